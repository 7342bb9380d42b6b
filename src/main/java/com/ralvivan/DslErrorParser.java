/*
 * Builds the error-counter rows by passing the parsed key/value map to each counter helper's
 * collect method, one row per helper, into the shared rows list. Without input lines, it fills the
 * list with each helper's default row instead.
 */
package com.ralvivan;

import java.util.List;
import java.util.Map;

public class DslErrorParser extends DslParser
{

	public DslErrorParser(List<Map<String, Object>> values)
	{
		super(values);
	}

	private CrcInfo2 crcInfo = new CrcInfo2();
	private FecInfo2 fecInfo = new FecInfo2();
	private HecInfo2 hecInfo = new HecInfo2();
	private NcdInfo2 ncdInfo = new NcdInfo2();
	private OcdInfo2 ocdInfo = new OcdInfo2();
	private SfErrInfo2 sferrInfo = new SfErrInfo2();
	private InpInfo2 inpInfo = new InpInfo2();
	private UasInfo uasInfo = new UasInfo();
	private EsInfo esInfo = new EsInfo();
	private LcdInfo lcdInfo = new LcdInfo();
	private LofInfo lofInfo = new LofInfo();
	private LosInfo losInfo = new LosInfo();
	private SesInfo sesInfo = new SesInfo();

	@Override
	public boolean parse(String cmd, List<String> lines)
	{
		this.lines = lines;
		values = parseLines(cmd, lines);
		rows.clear();

		// Null lines give an empty map, so the default rows are used and the call always reports
		// success.
		if (lines == null) {
		    	collectAll();
			return true;
		}
		rows.add(crcInfo.collect(values));
		rows.add(hecInfo.collect(values));
		rows.add(fecInfo.collect(values));
		rows.add(ocdInfo.collect(values));
		rows.add(inpInfo.collect(values));
		rows.add(uasInfo.collect(values));
		rows.add(esInfo.collect(values));
		rows.add(sesInfo.collect(values));
		rows.add(lcdInfo.collect(values));
		rows.add(losInfo.collect(values));
		rows.add(lofInfo.collect(values));

		return rows.size() > 0 ? true : false;
	}

	/**
	 * Adds the default rows of the same eleven helpers. From the sixth row on, the order differs
	 * from parse (es, ses, uas, los, lof, lcd), so row positions depend on which path ran.
	 */
	private void collectAll() 
	{
		rows.clear();
		rows.add(crcInfo.buildDefaultRow());
		rows.add(hecInfo.buildDefaultRow());
		rows.add(fecInfo.buildDefaultRow());
		rows.add(ocdInfo.buildDefaultRow());
		rows.add(inpInfo.buildDefaultRow());
		
		rows.add(esInfo.buildDefaultRow());
		rows.add(sesInfo.buildDefaultRow());
		
		rows.add(uasInfo.buildDefaultRow());
		rows.add(losInfo.buildDefaultRow());
		rows.add(lofInfo.buildDefaultRow());
		rows.add(lcdInfo.buildDefaultRow());

	}

};
