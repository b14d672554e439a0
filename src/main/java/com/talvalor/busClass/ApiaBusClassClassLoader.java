package com.talvalor.busClass;

import biz.lanrevik.apia.log.LogHelper;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

/**
 * This class loader will attempt to find the class amongst the .jars and
 * .class files contained in the busclass attachment first; if it is not
 * possible to find it this way it will search the current thread's context
 * class loader and its ancestors, and then throw a ClassNotFoundException if
 * this fails also.
 * 
 */
public class ApiaBusClassClassLoader extends ClassLoader {

	/**
	 * This is a sub classloader that should have no parent, as we do not want
	 * it to attempt to resolve through parent loaders. The findClass method
	 * is implemented as public so can be accessed by our ApiaBusClassClassLoader.
	 */
	private static class BusClassLoader extends URLClassLoader {
		private ParentClassLoader parentLoader = null;
		public BusClassLoader(URL[] urls, ParentClassLoader parent) {
			// Null parent, so super.findClass searches only the attachment URLs.
			super(urls, null);
			this.parentLoader = parent;
		}
		@Override
		public Class<?> findClass(String name) throws ClassNotFoundException {
		    try {
		        // Returns a class this loader already defined; defining the same name twice would
		        // fail.
		        Class<?> cls = super.findLoadedClass(name); // check if the class is loaded
		        if (cls != null) return cls;
		        cls = super.findClass(name);
		        if (cls != null) {
		            System.out.println("- Business class " + name + " loaded with ApiaBusClassClassLoader");
		            LogHelper.logNoticeForUser("- Business class " + name + " loaded with ApiaBusClassClassLoader", null);        
		        }
		        return cls;
            } catch (ClassNotFoundException e) {
                // Not in the attachment: delegate to the context class loader through
                // ParentClassLoader.
                return this.parentLoader.loadClass(name);
            }
		}
	}

	/**
	 * Class loader exposing findClass() publicly.
	 */
	private static class ParentClassLoader extends ClassLoader {
		/**
		 * Its own findClass keeps the default ClassLoader behaviour and always throws, so lookups
		 * succeed only through its parent.
		 */
		public ParentClassLoader(ClassLoader parent) {
			super(parent);
		}
		@Override
		public Class<?> findClass(String name) throws ClassNotFoundException {
			return super.findClass(name);
		}
	}

	// Here we store the classloader that we want to delegate the search to.
	private BusClassLoader busClassLoader = null;

	/**
	 * Constucts the classloader, initializing it with the location of the attachment.
	 * @param urls
	 *            Locations of the .jar and .class files contained in the attachment
	 */
	public ApiaBusClassClassLoader(List<URL> urls) {
		// Constructs instance with the current context class loader of the current
		// thread as the parent of it.
		super(Thread.currentThread().getContextClassLoader());

		// Creates the sub-classloader that refers to our jar.
		URL[] jarLocations = urls.toArray(new URL[urls.size()]);
		// getParent() is the thread context class loader captured when this loader was built.
		this.busClassLoader = new BusClassLoader(jarLocations, new ParentClassLoader(this.getParent()));
	}

	/**
	 * Attempts to load the class, first it delegates the search to our
	 * internal classloader which will search through the .jar and .class
	 * files contained in the attachment and then through the parent
	 * classloaders; if it is unable to find it this way it falls back to
	 * the normal ClassLoader implementation.
	 */
	@Override
	protected synchronized Class<?> loadClass(
			String name, boolean resolve) throws ClassNotFoundException {

		// First, attempt to find the class through our internal classloader.
		try {
			// Attachment classes take precedence over same-named classes of the context loader.
			// The method is synchronized, so loads through one instance run one at a time.
			return this.busClassLoader.findClass(name);
		}
		catch (ClassNotFoundException e) {

			// We were unable to find the class using the attachment
			// or our parent classloaders so call the normal
			// ClassLoader implementation of loadClass as the last possible
			// source of loading the class.
			return super.loadClass(name, resolve);
		}
	}
}
