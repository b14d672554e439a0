/*
 * Reflection helpers that load classes by name, list or find their public methods, create
 * instances through the no-argument constructor and invoke methods. getClassesForPackage finds the
 * classes of a package on the classpath, both inside jar files and in plain directories.
 */
package com.talvalor.util;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;

public class ReflectionUtils {
	public Method[] getClassMethods(String className) throws ClassNotFoundException {
		Class<?> syscfgCls = Class.forName(className);
		return syscfgCls.getMethods();
	}

	public Method getMethodByName(String className, String methodName, Class<?>[] args) throws SecurityException,
	NoSuchMethodException, ClassNotFoundException {
		Class<?> syscfgCls = Class.forName(className);
		return syscfgCls.getMethod(methodName, args);
	}

	public Object createInstance(String className) throws ClassNotFoundException, InstantiationException,
	IllegalAccessException {
		Class<?> syscfgCls = Class.forName(className);
		return syscfgCls.newInstance();
	}

	public Object invoke(Object clsParent, Method m, Object[] parameters) throws IllegalArgumentException,
	IllegalAccessException, InvocationTargetException {
		// setAccessible(true) lets a method that is not public be invoked as well.
		m.setAccessible(true);
		return m.invoke(clsParent, parameters);
	}

	public Class<?> getReturnType(Method m) {
		return m.getReturnType();
	}

	/**
	 * Resources are found through the thread's context class loader, but each class is loaded with
	 * Class.forName, which uses the loader that defined this class and runs static initialisers.
	 */
	public static List<Class<?>> getClassesForPackage(String packageName) throws ClassNotFoundException {
		ArrayList<File> directories = new ArrayList<File>();
		List<Class<?>> classes;
		classes = new ArrayList<Class<?>>();
		try {
			ClassLoader cld = Thread.currentThread().getContextClassLoader();
			if (cld == null) {
				throw new ClassNotFoundException("Can't get class loader.");
			}
			// A package name such as "a.b" is turned into the resource path "a/b", and every
			// classpath entry holding that path is visited.
			Enumeration<URL> resources = cld.getResources(packageName.replace('.', '/'));
			while (resources.hasMoreElements()) {
				URL res = resources.nextElement();
				if (res.getProtocol().equalsIgnoreCase("jar")) {
					for (JarEntry jarentry : Collections.list(((JarURLConnection) res.openConnection()).getJarFile().entries())) {
						// A jar is scanned over all its entries, so classes in sub-packages are
						// included as well, while nested classes, whose names contain "$", are
						// skipped.
						if (jarentry.getName().startsWith(packageName.replace('.', '/')) && jarentry.getName().endsWith(".class") && !jarentry.getName().contains("$")) {
							// Dropping the last 6 characters removes ".class", so "a/b/C.class"
							// becomes "a.b.C".
							String classPath = jarentry.getName().replace("/", ".").substring(0, jarentry.getName().length() - 6);
							System.out.println(classPath);
							classes.add(Class.forName(classPath));
						}
					}
				} else
					directories.add(new File(URLDecoder.decode(res.getPath(), "UTF-8")));
			}
		} catch (NullPointerException nPE) {
			throw new ClassNotFoundException(packageName + " does not appear to be a valid package (Null pointer exception)");
		} catch (UnsupportedEncodingException encex) {
			throw new ClassNotFoundException(packageName + " does not appear to be a valid package (Unsupported encoding)");
		} catch (IOException ioex) {
			throw new ClassNotFoundException("IOException was thrown when trying to get all resources for " + packageName);
		}
		// Directories are collected first and listed only after all resources have been seen. Only
		// the files directly inside each directory are taken, and names containing "$" are kept
		// here.
		for (File directory : directories) {
			if (directory.exists()) {
				for (String file : directory.list()) {
					if (file.endsWith(".class")) {
						classes.add(Class.forName(packageName + '.' + file.substring(0, file.length() - 6)));
					}
				}
			} else {
				// A directory path that does not exist on disk ends the scan with
				// ClassNotFoundException, losing any classes already found.
				throw new ClassNotFoundException(packageName + " (" + directory.getPath() + ") does not appear to be a valid package");
			}
		}
		return classes;
	}
}
