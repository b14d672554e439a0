/*
 * Serves strings from a properties stream that the constructor loads once, and looks keys up
 * directly in that table. When a parent bundle is set, listing the keys yields this bundle's keys
 * first, then the parent's, skipping any parent key this bundle also defines so that an overridden
 * key is not listed twice.
 */
package com.st.util.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

public class PropertyResourceBundle extends ResourceBundle {
	private Properties properties = new Properties();
	public PropertyResourceBundle(InputStream st) throws IOException {
		properties.load(st);
	}
	
	public Object handleGetObject(String key) {
		return properties.get(key);
	}

	public Enumeration<Object> getKeys() {
		if (parent!= null){
			final Enumeration e1 = properties.keys();
			final Enumeration<?> e2 = parent.getKeys();
			
 			// Lookahead enumeration: next holds the element to hand out next, and hasMoreElements
 			// fills it by calling nextElement, whose first return value (the initial null) is
 			// discarded.
 			return new Enumeration<Object>() {
				Object next = null; // next elemement to be returned or null if next is not yet identified
				
				public boolean hasMoreElements() {
					if (next == null) nextElement();
				    return next != null;
				}
			
				public Object nextElement() {
					Object result = next;
					if (e1.hasMoreElements())
						next = e1.nextElement();
					else {
						next = null;
						// Loops because a parent key may be skipped; next stays null only once the
						// parent is exhausted, which ends the enumeration.
						while (next == null && e2.hasMoreElements()){
							next = e2.nextElement(); 
							// keys defined in this bundle are skipped in the parent
							if (properties.containsKey(next)) 
								next = null;
						}
					}
					return result;
				}
				
			};
		}
		else return properties.keys();
	}
}
