/*
 * Three plain constants with no fields; their declaration order fixes their ordinals.
 */
package com.valvovo.sdk.entity;

public enum CmdOpenStatus {
    NO_READ_WRITE_PERMISSION,
    OPEN_FAIL,
    BUSY
}
