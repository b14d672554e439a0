/*
 * Replaces org.pentaho.reporting.libraries.resourceloader.Resource (Pentaho Reporting, a report engine not served by Maven Central). Part of a plain
 * stand-in: a report prints the rows of its data factory's query as one table.
 */
package org.pentaho.reporting.libraries.resourceloader;

/**
 * A loaded resource.
 */
public class Resource {

	private final Object resource;

	Resource(Object resource) {
		this.resource = resource;
	}

	public Object getResource() {
		return resource;
	}
}
