package com.ralvivan;

import java.util.List;
import java.util.Map;

public class AdslLayerParser extends AbstractParser {
    SpeedUtilizationStats physicalLayer = new SpeedUtilizationStats();
    RateStats lineInfo = new RateStats();
    LineAttenStats channelInfo = new LineAttenStats();
    MaxSpeedStats atmInfo = new MaxSpeedStats();
    SnrMarginStats alarmInfo = new SnrMarginStats();
    TxPowerStats statsInfo = new TxPowerStats();
    QosLevelStats linkInfo = new QosLevelStats();
    BitLoadTableParser validator = new BitLoadTableParser();

    public AdslLayerParser(List<Map<String, Object>> data) {
        super(data);
    }

    @Override
    public boolean parse(List<String> lines) {
        this.lines = lines;
        this.values = this.buildMap(lines);
        // rows must be non-null; this constructor does not replace a null list.
        this.rows.clear();
        if (lines == null) {
            this.fillDefaults();
            return true;
        } else {
            for (int i = 0; i < lines.size(); ++i) {
                Object line = lines.get(i);
                XdslLog.logInfo("AD猫：物理层数据解析", line instanceof String ? lines.get(i) : "数据不是一个合法的String");
            }

            // load must run before fastRow and interleavedRow read from lineInfo.
            this.lineInfo.load(this.values);
            // The eight rows follow the same order as fillDefaults, so each position holds the
            // same kind of row on both paths.
            this.rows.add(this.lineInfo.fastRow());
            this.rows.add(this.lineInfo.interleavedRow());
            this.rows.add(this.atmInfo.fillRow(this.values));
            this.rows.add(this.physicalLayer.fillRow(this.values));
            this.rows.add(this.alarmInfo.fillRow(this.values));
            this.rows.add(this.channelInfo.fillRow(this.values));
            this.rows.add(this.statsInfo.fillRow(this.values));
            this.rows.add(this.linkInfo.fillRow(this.values));
            // Always true here, since eight rows were added.
            return this.rows.size() > 0;
        }
    }

    private void fillDefaults() {
        this.rows.clear();
        this.rows.add(this.lineInfo.zeroFastRow());
        this.rows.add(this.lineInfo.zeroInterleavedRow());
        this.rows.add(this.atmInfo.zeroRow());
        this.rows.add(this.physicalLayer.zeroRow());
        this.rows.add(this.alarmInfo.zeroRow());
        this.rows.add(this.channelInfo.zeroRow());
        this.rows.add(this.statsInfo.zeroRow());
        this.rows.add(this.linkInfo.zeroRow());
    }

    public boolean validate(List<Map<String, Object>> table) {
        // Uses the lines from the last parse; null before any parse.
        return this.validator.parseBitTable(this.lines, table);
    }
}
