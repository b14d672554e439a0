/*
 * Replaces org.pentaho.reporting.libraries.repository.DefaultNameGenerator (Pentaho Reporting, a report engine not served by Maven Central). Part of a plain
 * stand-in: a report prints the rows of its data factory's query as one table.
 */
package org.pentaho.reporting.libraries.repository;

/**
 * Names the content items of a location: a base name and a suffix ("index", "html" gives
 * index.html).
 */
public class DefaultNameGenerator {

	private final String name;

	public DefaultNameGenerator(ContentLocation location, String baseName, String suffix) {
		this.name = suffix == null ? baseName : baseName + "." + suffix;
	}

	public String generateName() {
		return name;
	}
}
