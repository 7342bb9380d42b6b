package com.valvovo.sdk.entity;

import unnamed.PoeStatus;

/**
 * PPPoE拨号结果
 * The dial result handed to PPPoEListener: the same fields as the dialler's PoeStatus (LAN and
 * WAN address, gateway, two DNS servers).
 */
public class PPPoEEntity extends PoeStatus {
}
