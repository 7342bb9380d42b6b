package com.ralvivan;

import java.text.ParseException;

/**
 * 可以看作作用于{@link CommandInvoker}的命令助手
 *
 */
public interface OnuCommandHandler {
    /**
     * 要使用指定的CommandInvoker来执行命令时，此方法会被回调，此方法中要将命令设置并提交给此CommandInvoker执行
     *
     * @param e 执行命令的CommandInvoker
     */
    void execute(CommandInvoker e);

    /**
     * 要解析设备的回复时，此方法会被回调。
     *
     * @return 解析结果
     */
    <V> V parseResponse(String rawResponse) throws ParseException;

    /**
     * Returns the command text sent to the device; each handler decides how many entries argus
     * must hold.
     */
    String buildCommand(Object... argus);
}
