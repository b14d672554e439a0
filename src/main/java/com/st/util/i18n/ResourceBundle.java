package com.st.util.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Bundle of texts by key, read from properties files on the class path, with the lookup of
 * java.util.ResourceBundle: getBundle("a.b.name", locale, loader) reads a/b/name.properties,
 * then a/b/name_lang.properties and a/b/name_lang_COUNTRY.properties (each the parent of the
 * next; the files of the default locale are tried when the given one has none), and a key
 * missing from a bundle is looked up in its parents. The bundles are
 * PropertyResourceBundle instances, read fresh on each call.
 */
public abstract class ResourceBundle {

	/** The bundle of the less specific locale, asked for the keys this one lacks. */
	protected ResourceBundle parent;

	/** The value of the key in this bundle alone, or null. */
	protected abstract Object handleGetObject(String key);

	/** The keys of this bundle and of its parents. */
	public abstract Enumeration getKeys();

	public final Object getObject(String key) {
		Object obj = handleGetObject(key);
		if (obj == null && parent != null) {
			obj = parent.getObject(key);
		}
		if (obj == null) {
			throw new MissingResourceException("Can't find resource for key " + key, getClass().getName(), key);
		}
		return obj;
	}

	public final String getString(String key) {
		return (String) getObject(key);
	}

	protected void setParent(ResourceBundle parent) {
		this.parent = parent;
	}

	public static final ResourceBundle getBundle(String baseName) {
		return getBundle(baseName, Locale.getDefault(), null);
	}

	public static final ResourceBundle getBundle(String baseName, Locale locale) {
		return getBundle(baseName, locale, null);
	}

	/**
	 * The bundle of the locale; the class loader reads the files (the system class loader when
	 * null). Throws MissingResourceException when no file of the name exists.
	 */
	public static ResourceBundle getBundle(String baseName, Locale locale, ClassLoader loader) {
		if (baseName == null) {
			throw new NullPointerException("baseName");
		}
		ClassLoader cl = loader != null ? loader : new SystemClassLoader();
		Locale loc = locale != null ? locale : Locale.getDefault();
		ResourceBundle bundle = load(baseName, loc, cl);
		if (!hasOwnFiles(baseName, loc, cl) && !loc.equals(Locale.getDefault())) {
			bundle = load(baseName, Locale.getDefault(), cl);
		}
		if (bundle == null) {
			throw new MissingResourceException("Can't find bundle for base name " + baseName + ", locale " + loc, baseName + "_" + loc, "");
		}
		return bundle;
	}

	/** The most specific bundle found for the locale, chained to its parents; null when none exists. */
	private static ResourceBundle load(String baseName, Locale locale, ClassLoader loader) {
		String path = baseName.replace('.', '/');
		String[] suffixes = { "", "_" + locale.getLanguage(), "_" + locale.getLanguage() + "_" + locale.getCountry() };
		ResourceBundle result = null;
		String last = null;
		for (String suffix : suffixes) {
			if (suffix.endsWith("_") || suffix.equals(last)) continue;
			last = suffix;
			ResourceBundle b = read(path + suffix + ".properties", loader);
			if (b != null) {
				b.setParent(result);
				result = b;
			}
		}
		return result;
	}

	/** Whether a file of the locale's language or country exists, beside the base file. */
	private static boolean hasOwnFiles(String baseName, Locale locale, ClassLoader loader) {
		String path = baseName.replace('.', '/');
		String[] suffixes = { "_" + locale.getLanguage(), "_" + locale.getLanguage() + "_" + locale.getCountry() };
		for (String suffix : suffixes) {
			if (!suffix.endsWith("_") && read(path + suffix + ".properties", loader) != null) return true;
		}
		return false;
	}

	private static ResourceBundle read(String resource, ClassLoader loader) {
		InputStream in = loader.getResourceAsStream(resource);
		if (in == null) return null;
		try {
			try {
				return new PropertyResourceBundle(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
