/*
 * Adds nothing to BaseHighSpeedListener, so every callback stays empty.
 */
package com.dalrevex.sdk;

public class MyHighSpeedListener extends BaseHighSpeedListener {

}
