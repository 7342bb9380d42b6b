/*
 * The up column reads the local transmit power key and the down column reads the remote one, both
 * shown in dBm.
 */
package com.ralvivan;

class TxPowerStats extends DslLineStatsBase {
    public TxPowerStats() {
        name = "NameVl_TxPower";
        remoteKey = "Local Tx. Power(dB)";
        localKey = "Remote Tx.Power(dB)";
        unit = "dBm";
    }
}
