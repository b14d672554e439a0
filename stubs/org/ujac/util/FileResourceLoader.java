/*
 * Replaces org.ujac.util.FileResourceLoader (UJAC, served by no registry).
 */
package org.ujac.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Loads the resources a template names (images) from files under a root folder.
 */
public class FileResourceLoader {

	private final File root;

	public FileResourceLoader(String rootPath) {
		this.root = new File(rootPath);
	}

	/** The bytes of the resource; a relative name is taken under the root folder. */
	public byte[] loadResource(String name) throws IOException {
		File f = new File(name);
		if (!f.isAbsolute())
			f = new File(root, name);
		return Files.readAllBytes(f.toPath());
	}
}
