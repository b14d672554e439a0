/*
 * Replaces org.pentaho.reporting.engine.classic.core.MasterReport (Pentaho Reporting, a report engine not served by Maven Central). Part of a plain
 * stand-in: a report prints the rows of its data factory's query as one table.
 */
package org.pentaho.reporting.engine.classic.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.pentaho.reporting.libraries.resourceloader.ResourceManager;

/**
 * A report definition: its name, its data factory and its parameter values. The layout of the
 * definition file is not read; the report prints as one table.
 */
public class MasterReport {

	private final String name;
	private final ResourceManager resourceManager;
	private final Properties configuration = new Properties();
	private final Map<String, Object> parameterValues = new HashMap<String, Object>();
	private DataFactory dataFactory;

	public MasterReport(String name, ResourceManager resourceManager) {
		this.name = name;
		this.resourceManager = resourceManager;
	}

	public String getName() {
		return name;
	}

	public DataFactory getDataFactory() {
		return dataFactory;
	}

	public void setDataFactory(DataFactory dataFactory) {
		this.dataFactory = dataFactory;
	}

	/** The live parameter values by name. */
	public Map<String, Object> getParameterValues() {
		return parameterValues;
	}

	public Properties getConfiguration() {
		return configuration;
	}

	public ResourceManager getResourceManager() {
		return resourceManager;
	}
}
