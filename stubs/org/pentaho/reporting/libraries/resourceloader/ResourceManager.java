/*
 * Replaces org.pentaho.reporting.libraries.resourceloader.ResourceManager (Pentaho Reporting, a report engine not served by Maven Central). Part of a plain
 * stand-in: a report prints the rows of its data factory's query as one table.
 */
package org.pentaho.reporting.libraries.resourceloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.pentaho.reporting.engine.classic.core.MasterReport;

/**
 * Loads report definitions.
 */
public class ResourceManager {

	/** Registers the loaders of the standard resource kinds; MasterReport is the one kind here. */
	public void registerDefaults() {
	}

	/**
	 * Loads the resource at the URL as the given type. A MasterReport is named after the file
	 * (without its extension); the file must be readable.
	 */
	public Resource createDirectly(Object key, Class target) throws IOException {
		if (target != MasterReport.class)
			throw new IOException("Cannot load resources of type " + target.getName());
		URL url = key instanceof URL ? (URL) key : new URL(String.valueOf(key));
		try (InputStream in = url.openStream()) {
			if (in.read() < 0)
				throw new IOException("Empty report definition: " + url);
		}
		String name = url.getPath().substring(url.getPath().lastIndexOf('/') + 1);
		if (name.lastIndexOf('.') > 0)
			name = name.substring(0, name.lastIndexOf('.'));
		return new Resource(new MasterReport(name, this));
	}
}
