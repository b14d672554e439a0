/*
 * Runs a log analysis for the current user and remembers where the report went. init builds a
 * fresh AnalyzerConfiguration from the user's label set and language. analyze then copies the
 * request's form values into it, hands it to LogAnalyzer, and records the returned file location
 * and a success flag for the page to read.
 */
package com.talvalor.bean.security;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.business.labels.LogAnalyzer;
import com.talvalor.vo.analyzer.AnalyzerConfiguration;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

public class AnalyzerBean extends DogmaAbstractNavigationBean {
	private AnalyzerConfiguration configuration;
	private String fileLocation;
	private boolean reportGenerated;
	
	@Override
	public Collection gotoPage(int i, HttpServletRequest request) {
		return null;
	}
	
	/**
	 * Builds the configuration lazily if init was never called, then overwrites the formats, time
	 * format and date range from the request on every call.
	 */
	private void fillConfiguration(HttpServletRequest request) {
		if (configuration == null) {		
    		UserData userData = getUserData(request);
    		configuration = new AnalyzerConfiguration(userData.getLabelSetId(), userData.getLangId());
		}

		configuration.initFormats();
		
		configuration.setTimeFormat(getParameter(request, "anaTimeFromat"));
		configuration.setDateFrom(getParDate(request, "anaDateFrom"));
		configuration.setDateTo(getParDate(request, "anaDateTo"));
		
		HashMap alerts = configuration.getExcedeTimes();
		Double d;
		// Replaces the value of each existing alert type, so the map keeps the same keys. A type
		// "X" with no "timeX" parameter gets 0.0.
		for(String type : (Set<String>) alerts.keySet()) {
			d = getParDbl(request, "time" + type);
			if (d == null ) d = 0D;
			alerts.put(type, d);
		}
	}

	public void init(HttpServletRequest request) {
		initEnv(request);
		fileLocation = null;
		UserData userData = getUserData(request);
		configuration = new AnalyzerConfiguration(userData.getLabelSetId(), userData.getLangId());
	}
	public void analyze(HttpServletRequest request) {
		try{
			// Cleared first, so a DogmaException leaves it false. fileLocation is set only on
			// success and otherwise keeps its previous value.
			reportGenerated = false;
			fillConfiguration(request);
			fileLocation = LogAnalyzer.getInstance().analyze(configuration);
			reportGenerated = true;
		} catch (DogmaException de) {
			addMessage(de);
		}
	}
	public String getFileLocation() {
		return fileLocation;
	}
	
	public AnalyzerConfiguration getConfiguration() {
		return configuration;
	}
	public boolean isReportGenerated() {
		return reportGenerated;
	}
}
