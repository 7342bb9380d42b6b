/*
 * Builds the DSL error counter rows CRC, HEC, FEC, OCD and INP, in that order. Each row comes from
 * its helper's toMap over the parsed values, or from the helpers' default maps when no input list
 * is given.
 */
package com.ralvivan;

import java.util.List;
import java.util.Map;

/**
 * DSL error counters.
 */
public class ErrorInfo extends DslInfoBase {

    private CrcInfo crcInfo =new CrcInfo();
    private FecInfo fecInfo=new FecInfo();
    private HecInfo hecInfo=new HecInfo();
    private NcdInfo ncdInfo=new NcdInfo();
    private OcdInfo ocdInfo=new OcdInfo();
    private SferrInfo sferrInfo=new SferrInfo();
    private InpInfo inpInfo=new InpInfo();

    public ErrorInfo(List<Map<String, Object>> list) {
        super(list);
    }



    @Override
    public boolean parse(List<String> datalist) {

        lines = datalist;
        values = toMap(datalist);
        rows.clear();


        boolean result = true;

        // toMap has already returned an empty map for a null list, and the defaults keep the same
        // five-row layout.
        if (datalist == null) {

            fillDefaults();
            return true;
        }

        rows.add(crcInfo.toMap(values));
        rows.add(hecInfo.toMap(values));
        rows.add(fecInfo.toMap(values));
        rows.add(ocdInfo.toMap(values));
        rows.add(inpInfo.toMap(values));

        // Five rows are added above, so parse returns true on every path.
        if(rows.size()<=0){
            result=false;
        }


        return result;
    }


    /**
     * Fills the rows with zero values when there is no data.
     */
    private void fillDefaults() {

        rows.clear();

        rows.add(crcInfo.toDefaultMap());
        rows.add(hecInfo.toDefaultMap());

        rows.add(fecInfo.toDefaultMap());

        rows.add(ocdInfo.toDefaultMap());
        rows.add(inpInfo.toDefaultMap());

    }



}
