package biz.lanrevik.sdk.util;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Class helpers of the SDK: short class names, creating instances by name, listing the classes
 * of a package, and a null-safe equals.
 */
public class ClassUtil {

	/**
	 * The name of the class without its package, e.g. "SendEmail" for
	 * biz.lanrevik.apia.framework.command.local.SendEmail (a nested class keeps its "Outer$"
	 * part). Null for null.
	 */
	public static String getClassName(Class<?> clazz) {
		if (clazz == null) {
			return null;
		}
		String name = clazz.getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/**
	 * Creates an instance of the named class with its no-argument constructor, checking that it
	 * is of the expected type (ClassCastException if not).
	 */
	public static <T> T getInstance(String className, Class<T> expected) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		Class<?> clazz = Class.forName(className, true, getClassLoader());
		if (expected != null && !expected.isAssignableFrom(clazz)) {
			throw new ClassCastException(className + " is not a " + expected.getName());
		}
		try {
			return (T) clazz.getDeclaredConstructor().newInstance();
		} catch (NoSuchMethodException e) {
			InstantiationException ie = new InstantiationException(className + " has no constructor without arguments");
			ie.initCause(e);
			throw ie;
		} catch (java.lang.reflect.InvocationTargetException e) {
			InstantiationException ie = new InstantiationException("Constructor of " + className + " failed");
			ie.initCause(e.getCause());
			throw ie;
		}
	}

	/**
	 * The classes directly in the package (not in sub packages), from folders and jar files of
	 * the class path, inner classes included. A package that is not found gives an empty list.
	 */
	public static List<Class<?>> getClassesForPackage(String packageName) throws ClassNotFoundException, IOException {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		String path = packageName.replace('.', '/');
		ClassLoader loader = getClassLoader();
		Enumeration<URL> resources = loader.getResources(path);
		while (resources.hasMoreElements()) {
			URL url = resources.nextElement();
			URLConnection connection = url.openConnection();
			if (connection instanceof JarURLConnection) {
				JarFile jar = ((JarURLConnection) connection).getJarFile();
				Enumeration<JarEntry> entries = jar.entries();
				while (entries.hasMoreElements()) {
					String entry = entries.nextElement().getName();
					if (entry.startsWith(path + "/") && entry.endsWith(".class") && entry.indexOf('/', path.length() + 1) == -1) {
						addClass(classes, packageName, entry.substring(path.length() + 1), loader);
					}
				}
			} else if ("file".equals(url.getProtocol())) {
				File dir = new File(URLDecoder.decode(url.getPath(), "UTF-8"));
				String[] files = dir.list();
				for (int i = 0; files != null && i < files.length; i++) {
					if (files[i].endsWith(".class")) {
						addClass(classes, packageName, files[i], loader);
					}
				}
			}
		}
		return classes;
	}

	private static void addClass(List<Class<?>> classes, String packageName, String fileName, ClassLoader loader) throws ClassNotFoundException {
		String className = packageName + "." + fileName.substring(0, fileName.length() - ".class".length());
		Class<?> clazz = Class.forName(className, false, loader);
		if (!classes.contains(clazz)) {
			classes.add(clazz);
		}
	}

	private static ClassLoader getClassLoader() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return loader != null ? loader : ClassUtil.class.getClassLoader();
	}

	/**
	 * Null-safe equals: true when both are null or o1.equals(o2).
	 */
	public static boolean equals(Object o1, Object o2) {
		return o1 == null ? o2 == null : o1.equals(o2);
	}
}
