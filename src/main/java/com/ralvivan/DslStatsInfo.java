/*
 * Turns the "adsl info --stats" output into eight rows in a fixed order: fast and interleaved
 * rates, maximum rate, utilisation, SNR margin, attenuation, transmit power and line quality. Each
 * helper reads the shared parsed map. When the connection standard is missing, the same rows come
 * from the helpers' default builders, so callers see one layout either way.
 */
package com.ralvivan;

import java.util.List;
import java.util.Map;

/**
 * DSL line statistics.
 */
public class DslStatsInfo extends DslInfoBase {


    /**
     * Created once and reused for every parse; each collect or load call replaces the map the
     * helper reads.
     */
    LineUtilization utilization = new LineUtilization();
    InterleaveInfo interleave = new InterleaveInfo();

    LineAttnInfo lineAttn = new LineAttnInfo();

    MaxSpeedInfo maxSpeed = new MaxSpeedInfo();
    SnrMarginInfo snrMargin = new SnrMarginInfo();
    TxPowerInfo txPower = new TxPowerInfo();



    QosInfo qos=new QosInfo();

    public DslStatsInfo(final List<Map<String, Object>> list) {
        super(list);

    }



    @Override
    public boolean parse(final List<String> datalist) {
        lines = datalist;
        values = toMap(datalist);
        rows.clear();

        // Conn_Standard comes from the renamed "Mode" line; without it every row gets zero or dash
        // defaults.
        if (!values.containsKey("Conn_Standard")) {

            fillDefaults();
            return true;
        }

        interleave.load(values);

        rows.add(interleave.buildFastRow());
        rows.add(interleave.buildInterleavedRow());

        rows.add(maxSpeed.collect(values)); //MaxSpeed
        rows.add(utilization.collect(values)); //Bi

        rows.add(snrMargin.collect(values));
        rows.add(lineAttn.collect(values));
        rows.add(txPower.collect(values)); //TxPower

        rows.add(qos.collect(values));

        // Eight rows are always added above, so this returns true.
        if (rows.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fills the rows with default values when the line has no connection standard.
     */
    private void fillDefaults() {

        rows.clear();

        rows.add(interleave.buildFastEmpty());
        rows.add(interleave.buildInterleavedEmpty());
        rows.add(maxSpeed.buildDefaultRow());
        rows.add(utilization.buildDefaultRow());
        rows.add(snrMargin.buildDefaultRow());
        rows.add(lineAttn.buildDefaultRow());
        rows.add(txPower.buildDefaultRow());

        //QoS
        rows.add(qos.buildDefaultRow());
    }





}
