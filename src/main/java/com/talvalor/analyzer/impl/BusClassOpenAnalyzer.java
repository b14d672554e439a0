/*
 * Gives BasicOpenAnalyzer the line tests and keys for business-class markers. Start lines carry
 * "<--EXECUTE CLASS" and end lines carry "<--END EXECUTE CLASS", each after "[DEBUG]" and before
 * "---->". getTime is fixed at 0, so no duration is read from these lines.
 */
package com.talvalor.analyzer.impl;

import com.talvalor.analyzer.BasicAnalyzer;
import com.talvalor.analyzer.BasicOpenAnalyzer;

//*** DEBUG *** <--EXECUTE CLASS ESLCollectionBatch:  prepareCollectionNumbersResultSet----> ejecutando consulta en BD

public class BusClassOpenAnalyzer extends BasicOpenAnalyzer {
	private static BusClassOpenAnalyzer instance = new BusClassOpenAnalyzer();
	
	private BusClassOpenAnalyzer() {
		super();
	}
	
	public static BasicAnalyzer getInstance(){
		return instance;
	}
	 
	@Override
	public boolean isValidStartLine(String line) {
		int posDateLevel = line.indexOf("[DEBUG]");
		int posSearch = line.indexOf("<--EXECUTE CLASS");
		int posEndSearch = line.indexOf("---->");
		
		return posDateLevel != -1 && posSearch != -1 && posEndSearch != -1 && posDateLevel < posSearch && posSearch < posEndSearch;
	}

	@Override
	public boolean isValidEndLine(String line) {
		int posDateLevel = line.indexOf("[DEBUG]");
		int posSearch = line.indexOf("<--END EXECUTE CLASS ");
		int posEndSearch = line.indexOf("---->");
		
		return posDateLevel != -1 && posSearch != -1 && posEndSearch != -1 && posDateLevel < posSearch && posSearch < posEndSearch;
	}


	@Override
	protected String getKey(String line) {
		// Stops one character before "---->", then starts two characters past the last colon, so
		// "<--EXECUTE CLASS A: b : c ---->" gives "c".
		String key = line.substring(line.indexOf("<--") + 3, line.indexOf("---->") - 1);
		key = key.substring(key.lastIndexOf(":") + 2);
		
		return key;
	}
	
	@Override
	protected String getRealKey(String line) {
		String key = getKey(line);
		String realKey = line.substring(line.indexOf("<--") + 3, line.indexOf("---->") - 1);
		int posRKeyStart = realKey.indexOf(":") + 2;
		// The segment runs from two characters after the first colon to one before the last, so
		// the example above yields "c-b". With a single colon the end falls before the start and
		// the rest is used, so "A: run " gives "run-run".
		int posRKeyEnd = realKey.lastIndexOf(":") - 1;
		if(posRKeyEnd < 0 || posRKeyEnd < posRKeyStart)
			posRKeyEnd = realKey.length();
		
		realKey = realKey.substring(posRKeyStart, posRKeyEnd);
		
		return key + "-" + realKey;
	}

	@Override
	protected double getTime(String line) {
		return 0;
	}
}
