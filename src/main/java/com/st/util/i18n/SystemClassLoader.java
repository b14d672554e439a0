package com.st.util.i18n;

import java.io.InputStream;
import java.net.URL;

/**
 * class loader that delegates loading of classes and resources
 * to the system class loader
 */
class SystemClassLoader extends ClassLoader  {

	/**
	 * Always resolves through the system class loader, bypassing any parent; resolve is ignored.
	 */
	protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
		return findSystemClass(name);
	}
	
	public InputStream getResourceAsStream(String name)
	{
		return ClassLoader.getSystemResourceAsStream(name);
	}
	
	public URL getResource(String name)	{
		return ClassLoader.getSystemResource(name);
	}

}
