package com.st.util.i18n;

import com.st.util.CryptUtils;
import com.st.util.StringUtil;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;

/**
* Internationalization support
*/
public class I18N
{
	private String			bundleName;			//property file
	private ResourceBundle	bundle;				//property file
	private static ResourceBundle standardBundle;	//special property file for errorMessages and unknown keys	
	private static final String STANDARD_BUNDLE	= "com.st.util.i18n.msg.standard";
	private static final String MNEMONIC_SUFFIX	= "MN"; //suffix for mnemonic character of a key	

	/**
	* Static initializer for standard properties
	*/	
	static {
		try {
			// Loaded once per class; if missing, standardBundle stays null and getStdString then
			// returns every key unchanged.
			standardBundle		= ResourceBundle.getBundle(STANDARD_BUNDLE, Locale.getDefault(), I18N.class.getClassLoader());
		} catch (MissingResourceException mre) {
			System.err.println("st.util.I18N: can't find standard properties");
		} 
	}
	
	/**
	* Constructor 
	* Loads a Property file 
	*/

	public I18N(String bundleName)
	{
		loadBundle(bundleName);
	}

	/**
	* Constructor 
	* Loads a Property file 
	* Uses the given hashtable to cache the loaded property file
	*/
	public I18N(Hashtable<String,ResourceBundle> cachedBundles, String bundleName)
  {
  	// Only bundles that loaded are cached, so a missing bundle is looked up again by each new
  	// instance with that name.
  	Object o	 = cachedBundles.get(bundleName);
  	if (o == null){  //no cached property yet 
	  	loadBundle(bundleName);
	  	if (bundle != null)	cachedBundles.put(bundleName, bundle);
  	}
  	else {	//get cached property 
  		bundle 				= (ResourceBundle)o;
  		this.bundleName 	= bundleName;
  	}
  }

	/**
	* @param key name of a property
	* @return value of the property
	*/
	public String getString (String key)
	{
		// Lookup order is own bundle, then standard bundle, then the key itself; without an own
		// bundle the standard bundle is not consulted.
		if (bundle != null){ //normal property
			try { return bundle.getString(key); } 
			catch (MissingResourceException me){
				try { return getStdString(key); } //noch im standardbundle suchen
				catch (MissingResourceException me2){
					return key;
				}
			}
		}
		return key; //unbekannter Schlüssel
	}

	/**
	* Gibt alle Keys eines Bundles zurück
	* 	
  * @return Enumeration of Keys, null if no bundle was loaded
	*/
	public Enumeration<String>getKeys()
	{	
		if (bundle != null)
			return bundle.getKeys();
		return null; //kein Bundle geladen
	}
	
	/**
	* Liest den übergebenen Key aus den PropertyDateien und übergibt den Wert an MessageFormat 
  *
  * @param key name of a property
  * @param parms Objects for MessageFormat.format call
  * @return property value 
	*/ 

	public String getString (String key, Object[] parms)
	{
		String mask = getString(key); 
		// Reference comparison on purpose: a miss returns the very key object, so a found value
		// that merely equals the key text is still formatted.
		if (key != mask) return MessageFormat.format(mask, parms);
		else {
			//nicht gefunden
			return key + parms;
		}	
	}

	/**
	* Liest den übergebenen Key aus den PropertyDateien und übergibt den Wert an MessageFormat 
  *
  * @param key name of a property
  * @param val Object for MessageFormat.format call
  * @return property value 
	*/
	public String getString (String key, Object val)
	{
		Object[] parms = {val};
		return getString(key, parms);
	}

	/**
	* Liest den übergebenen Key aus den PropertyDateien und übergibt den Wert an MessageFormat 
  *
  * @param key name of a property
  * @param val1, val2 Objects for MessageFormat.format call
  * @return property value 
	*/
	public String getString(String key, Object val1, Object val2)
	{
		Object[] parms = {val1, val2};
		return getString(key, parms);
	}

	/**
	* Liest den übergebenen Key aus den PropertyDateien und übergibt den Wert an MessageFormat 
  *
  * @param key name of a property
  * @param val1, val2, val3 Objects for MessageFormat.format call
  * @return property value 
	*/

	public String getString(String key, Object val1, Object val2, Object val3)
	{
		Object[] parms = {val1, val2, val3};
		return getString(key, parms);
	}


	/**
	* Liest das MnemonicKey aus den PropertyDateien <key>MN
  *
  * @param property key 
  * @return property mnemonik value 
	*/
	public char getMnemonic(String key){
		// On a miss this gives the first character of key plus "MN"; an empty value throws
		// StringIndexOutOfBoundsException.
		return getString(key + MNEMONIC_SUFFIX).charAt(0);
	}
	
	/**
	* Liest den übergebenen Key aus der Standard-PropertyDatei;
	* ist der Key dort nicht vorhanden, wird er selbst zurückgeliefert
	* @param key Schlüssel
	*/
	public static String getStdString(String key){
		if (standardBundle == null) return key;//bleibt beim Fall kein Bundle bestehen
		try { return standardBundle.getString(key); } 
		catch (MissingResourceException me){
			return key;
		}
	}
	
/**
* load given properties file
  @param fileName
*/
	private void loadBundle(String fileName)
	{
		this.bundleName = fileName;
		// bundleName is kept even when loading fails; bundle is then null and every lookup returns
		// its key.
		try { bundle = ResourceBundle.getBundle(bundleName, Locale.getDefault(), getClass().getClassLoader());}
	  catch (MissingResourceException mre) {
	  	bundle = null;
		}
	}

	/**
	* wrapper for getString with default and test for empty ("" result)
	*/
	public static String getStringValue(I18N prop, String key, String deflt)
	{
		try {
			String value = prop.getString(key);
			// A value equal to the key counts as missing, because getString returns the key when
			// nothing is found.
			if (StringUtil.isEmpty(value) || key.equals(value))
				throw new MissingResourceException(key, null, null); 
			return value;
		}
		catch (MissingResourceException me){
			return deflt; //use deflt
		}
	}

	/**
	* wrapper for getString with CryptUtils.decript
	*/
	public static String getDecriptedValue(I18N prop, String key, String deflt)
	{
		// The default is decrypted as well, so deflt must be given in the form decript expects.
		return CryptUtils.decript( getStringValue( prop,key,deflt));
	}
	
	/**
	* wrapper for getString returns boolean, the key itself is used as default value
	*/
	public static boolean getBooleanValue(I18N prop, String key){
		// A missing key yields the key text, so the result is false unless the key itself reads as
		// true, e.g. key "Y".
		String value = getStringValue(prop, key, key);
		// True for "true" in any case via Boolean.valueOf and for "Y" or "y"; every other value is
		// false.
		return "true".equals(value) || Boolean.valueOf(value) || "Y".equalsIgnoreCase(value);
	}
	

	/**
	* wrapper for getString returns boolean
	*/
	public static boolean getBooleanValue(I18N prop, String key, boolean deflt){
		String value = getStringValue(prop, key, Boolean.toString(deflt));
		return "true".equals(value) || Boolean.valueOf(value) || "Y".equalsIgnoreCase(value);
	}
	
	/**
	* wrapper for getString returns int
	*/
	public static int getIntegerValue(I18N prop, String key, int deflt, boolean isNull)
	{
		try {
			String value 	= prop.getString(key);
			// With isNull set only a null value falls back; an empty or echoed key goes on to
			// parseInt, so missing key "42" returns 42 and missing key "abc" returns deflt.
			if (isNull) {
				if (value == null )
					throw new MissingResourceException(key, null, null); //use deflt
			} 
			else if (StringUtil.isEmpty(value) || key.equals(value))
				throw new MissingResourceException(key, null, null); //use deflt

			// Surrounding blanks are trimmed, so " 7 " gives 7; values outside int range throw
			// NumberFormatException and give deflt.
			return Integer.parseInt(value.trim());
		} 
		catch (NumberFormatException ne) { return deflt;} 
		catch (MissingResourceException me) { return deflt; }
	}

	/**
	* wrapper for getString returns int
	*/
	public static int getIntegerValue(I18N prop, String key, int deflt)
	{
		return getIntegerValue(prop, key, deflt, false);
	}
	
	
	public static long getLongValue(I18N prop, String key, long defaultVal)
	{
		try
	  {
				String value  = prop.getString(key);
				if (StringUtil.isEmpty(value) || key.equals(value))
					throw new MissingResourceException(key, null, null); //use deflt
				// No trim here, unlike getIntegerValue: " 7" fails to parse and returns
				// defaultVal.
				return Long.parseLong(value);
		} catch (NumberFormatException ne) {
			return defaultVal;
		} catch (MissingResourceException me) {
			return defaultVal;
		}
	}


}
