/*
 * Builds the ADSL physical-layer summary: parse turns the lines into the inherited value map, then
 * refills the caller's rows list with eight rows in a fixed order (fast rate, interleaved rate,
 * max speed, speed utilisation, SNR margin, attenuation, transmit power, QoS), or with their zero
 * versions when no lines are given. validate reuses the lines kept by the last parse to build the
 * bit-load table.
 */
package com.ralvivan;

import java.util.List;
import java.util.Map;

public class AdslLayerParser extends AbstractParser {
    SpeedUtilizationStats speedUtilization = new SpeedUtilizationStats();
    RateStats rates = new RateStats();
    LineAttenStats lineAtten = new LineAttenStats();
    MaxSpeedStats maxSpeed = new MaxSpeedStats();
    SnrMarginStats snrMargin = new SnrMarginStats();
    TxPowerStats txPower = new TxPowerStats();
    QosLevelStats qosLevel = new QosLevelStats();
    BitLoadTableParser bitLoadTable = new BitLoadTableParser();

    public AdslLayerParser(List<Map<String, Object>> data) {
        super(data);
    }

    @Override
    public boolean parse(List<String> lines) {
        this.lines = lines;
        this.values = this.buildMap(lines);
        // Clearing in place keeps the list the caller passed in, so that list must be non-null.
        this.rows.clear();
        if (lines == null) {
            // Null input still yields the same eight-row layout, all zeroed, so row positions
            // match the normal path.
            this.fillDefaults();
            return true;
        } else {
            for (int i = 0; i < lines.size(); ++i) {
                Object line = lines.get(i);
                XdslLog.logInfo("AD猫：物理层数据解析", line instanceof String ? lines.get(i) : "数据不是一个合法的String");
            }

            // load must run before fastRow and interleavedRow read from rates.
            this.rates.load(this.values);
            this.rows.add(this.rates.fastRow());
            this.rows.add(this.rates.interleavedRow());
            this.rows.add(this.maxSpeed.fillRow(this.values));
            this.rows.add(this.speedUtilization.fillRow(this.values));
            this.rows.add(this.snrMargin.fillRow(this.values));
            this.rows.add(this.lineAtten.fillRow(this.values));
            this.rows.add(this.txPower.fillRow(this.values));
            this.rows.add(this.qosLevel.fillRow(this.values));
            // Eight rows have just been added, so this is true here.
            return this.rows.size() > 0;
        }
    }

    private void fillDefaults() {
        this.rows.clear();
        this.rows.add(this.rates.zeroFastRow());
        this.rows.add(this.rates.zeroInterleavedRow());
        this.rows.add(this.maxSpeed.zeroRow());
        this.rows.add(this.speedUtilization.zeroRow());
        this.rows.add(this.snrMargin.zeroRow());
        this.rows.add(this.lineAtten.zeroRow());
        this.rows.add(this.txPower.zeroRow());
        this.rows.add(this.qosLevel.zeroRow());
    }

    public boolean validate(List<Map<String, Object>> table) {
        // Before any parse the stored lines are null.
        return this.bitLoadTable.parseBitTable(this.lines, table);
    }
}
