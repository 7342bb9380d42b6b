/*
 * Parses nothing itself: it validates its own rows against the cached params parser, and reports
 * false until that parser has been built.
 */
package com.ralvivan;

import java.util.List;
import java.util.Map;

public class DslRouteCommand extends AbstractParser {
	
	public DslRouteCommand(List<Map<String, Object>> ignored) {
		super(ignored);
	}
	
	@Override
	public boolean parse(List<String> lines) {
		AdslLayerParser parser = (AdslLayerParser) DslCommandFactory.getCachedCommand(DslCommandFactory.DslRequestId.idDslParams);
		if (parser == null) {
			return false;
		}
		
		return parser.validate(rows);
	}

}
