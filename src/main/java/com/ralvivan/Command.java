package com.ralvivan;

/**
 * ONU 命令请求：{@link OnuDefaults} 的六个字段（portIndex、deviceName、onuInfo、lastErrorCode、
 * timeoutMs、fieldNames）加上其默认值，由各驱动的请求模板继承。
 */
public abstract class Command extends OnuDefaults {
}
