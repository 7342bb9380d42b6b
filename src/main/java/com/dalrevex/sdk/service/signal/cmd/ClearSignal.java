/*
 * Overrides nothing, so it sends the base command from BaseSignal.
 */
package com.dalrevex.sdk.service.signal.cmd;

public class ClearSignal extends BaseSignal{

}
