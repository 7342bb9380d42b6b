package com.ralvivan;

import java.util.List;
import java.util.Map;

public class DslErrorParser extends DslParser
{

	public DslErrorParser(List<Map<String, Object>> values)
	{
		super(values);
	}

	/**
	 * The helpers are fields, so a cached parser reuses the same instances on every parse.
	 */
	private CrcInfo2 errorCounts = new CrcInfo2();
	private FecInfo2 lineErrors = new FecInfo2();
	private HecInfo2 crcErrors = new HecInfo2();
	private NcdInfo2 hecErrors = new NcdInfo2();
	private OcdInfo2 fecErrors = new OcdInfo2();
	private SfErrInfo2 fecCorrected = new SfErrInfo2();
	private InpInfo2 uncorrectedErrors = new InpInfo2();
	private UasInfo unrecoverable = new UasInfo();
	private EsInfo retrains = new EsInfo();
	private LcdInfo sesCounts = new LcdInfo();
	private LofInfo lossCounts = new LofInfo();
	private LosInfo ratioCounts = new LosInfo();
	private SesInfo resyncCounts = new SesInfo();

	/**
	 * Rebuilds rows in the shared output list. It adds eleven collected rows from parsed output,
	 * or eleven default rows when lines is null.
	 */
	@Override
	public boolean parse(String cmd, List<String> lines)
	{
		this.lines = lines;
		values = parseLines(cmd, lines);
		rows.clear();

		if (lines == null) {
		    	collectAll();
			return true;
		}
		rows.add(errorCounts.collect(values));
		rows.add(crcErrors.collect(values));
		rows.add(lineErrors.collect(values));
		rows.add(fecErrors.collect(values));
		rows.add(uncorrectedErrors.collect(values));
		rows.add(unrecoverable.collect(values));
		rows.add(retrains.collect(values));
		rows.add(resyncCounts.collect(values));
		rows.add(sesCounts.collect(values));
		rows.add(ratioCounts.collect(values));
		rows.add(lossCounts.collect(values));

		return rows.size() > 0 ? true : false;
	}

	/**
	 * Builds placeholder rows for when no command output is available, from the same eleven
	 * helpers that parse uses.
	 */
	private void collectAll() 
	{
		rows.clear();
		rows.add(errorCounts.buildDefaultRow());
		rows.add(crcErrors.buildDefaultRow());
		rows.add(lineErrors.buildDefaultRow());
		rows.add(fecErrors.buildDefaultRow());
		rows.add(uncorrectedErrors.buildDefaultRow());
		
		rows.add(retrains.buildDefaultRow());
		rows.add(resyncCounts.buildDefaultRow());
		
		rows.add(unrecoverable.buildDefaultRow());
		rows.add(ratioCounts.buildDefaultRow());
		rows.add(lossCounts.buildDefaultRow());
		rows.add(sesCounts.buildDefaultRow());

	}

};
