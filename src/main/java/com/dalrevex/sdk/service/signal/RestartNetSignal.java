/*
 * Subclass of BaseSignal with no members of its own, so all of its behaviour comes from
 * BaseSignal.
 */
package com.dalrevex.sdk.service.signal;

import com.dalrevex.sdk.service.signal.cmd.BaseSignal;

public class RestartNetSignal extends BaseSignal {

}
