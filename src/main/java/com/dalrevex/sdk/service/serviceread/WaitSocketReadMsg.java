/*
 * Marker type with no members; as an IServiceReadMsg, only its class carries meaning.
 */
package com.dalrevex.sdk.service.serviceread;

public class WaitSocketReadMsg implements IServiceReadMsg {
}
