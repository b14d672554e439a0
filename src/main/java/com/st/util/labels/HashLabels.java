/*
 * Keeps labels in one map keyed by the string labelSetId-id-langId, the same format setLabel
 * builds from a Label, and answers name, tool tip and access-key lookups for a key. The
 * one-argument getters read the fixed set 1, language 1 entry. The three-argument getters read the
 * requested set and language and report each lookup to LabelManager as found, not found or not in
 * that language. init must run before any other call, because it creates the map.
 */
package com.st.util.labels;

import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class HashLabels {

  private HashMap<String,Label> labelMap;

  public void init() {
    labelMap = new HashMap<String,Label>();
  }

  public String getToolTip(String key) {
  	// Fixed key for set 1, language 1, e.g. key "save" gives "1-save-1"; the entry must exist,
  	// since l is dereferenced directly.
  	String incLabel = "1-"+ key + "-" + "1";
  	Label l = labelMap.get(incLabel);
  	String s = l.getToolTip();
  	LabelManager.addAsFound(key);
  	return s;
  }

  public String getName(String key) {
  	String incLabel = "1-"+ key + "-" +"1";
  	Label l = labelMap.get(incLabel);
  	String s = l.getName();
  	LabelManager.addAsFound(key);
  	return s;
  }

    public String getAccessKey(String key) {
  	String incLabel = "1-"+ key + "-" +"1";
  	Label l = labelMap.get(incLabel);
  	return l.getAccessKey();
  }
  
  
  public String getToolTip(Integer labelSetId, Integer langId, String key) {
  	String labelKey = labelSetId + "-" + key + "-" + langId;
  	Label l = labelMap.get(labelKey);
  	String s = l.getToolTip();
  	// A label without a tool tip falls back to its name; getName does its own found/not-found
  	// reporting, so addAsFound is only called here when a tool tip exists.
  	if (s == null) {
  		s = getName(labelSetId, langId, key);
  	}
  	else {
  		LabelManager.addAsFound(key);
  	}
  	return s;
  }
  
  public String getName(Integer labelSetId, Integer langId, String key) {
  	String labelKey = labelSetId + "-" + key + "-" + langId;
  	Label l = labelMap.get(labelKey);
  	// Tries the set and language entry first; the set 1, language 1 entry is checked only to tell
  	// an undefined key from one missing in langId, and in both cases the returned text comes from
  	// LabelManager.
  	if (l == null) {
	    	String incLabel = "1-"+ key + "-" +"1";
	    	l = labelMap.get(incLabel);
			if (l == null) {
				// Key is not defined at all
				return LabelManager.addAsNotFound(key);
			}
			else {
				// Key is defined for language 1 but not for langId
				return LabelManager.addAsNotInLanguage(key);
			}

		}
  	else {	// String ist vorhanden
  		String s = l.getName();
  		LabelManager.addAsFound(key);
  		return s;
  	}
  }
  
  public String getAccessKey(Integer labelSetId, Integer langId, String key) {
  	// Automatic access keys apply only to keys starting with btn while the parameter is on; they
  	// are kept per user, taken from the thread's uData or, without it, from a new UserData with id
  	// admin.
  	if (Parameters.LABELS_USE_ACCESSKEY && key.startsWith("btn")) {
  		
	    	UserData userData = (UserData) ThreadData.get ("uData");
	    	if (userData == null) {
	    		userData = new UserData();
	    		userData.setUserId("admin");
	    	}
	    	
  		HashMap<String,String> userAccessMap = LabelManager.userAccessLabels.get(userData.getUserId());
  		if (userAccessMap == null) {
  			userAccessMap = new HashMap<String,String>();
  			LabelManager.userAccessLabels.put(userData.getUserId(),userAccessMap);
  		}
  		// An access key already assigned to this user for this key is reused, so it stays the same
  		// across calls.
  		String ak = userAccessMap.get(key);
  		if (ak != null) {
  			return ak;
  		}
  		// pick the first character of the name not yet used as access key by this user
  		String accessKey = new String("");
  		Collection<String> userKeys = LabelManager.userAccessKeys.get(userData.getUserId());
  		if (userKeys == null) {
  			userKeys = new ArrayList<String>();
  		}
  		String value =String.valueOf(getName(labelSetId, langId, key));
  		
  		// Picks the first character of the name that the user has not taken yet, records it
  		// upper-cased so that "s" and "S" clash, and ends the loop by setting i to the length.
  		// Example: taken {S}, name "Save" gives "a"; if every character is taken, accessKey stays
  		// empty.
  		for (int i=0; i<value.length(); i++) {
  			if (userKeys.size() == 0 || !userKeys.contains(String.valueOf(value.charAt(i)).toUpperCase())) {
  				userKeys.add(String.valueOf(value.charAt(i)).toUpperCase());
  				accessKey = String.valueOf(value.charAt(i));
  				i = value.length();
  			}
  		} // innere for
  		if (accessKey == null) { accessKey = String.valueOf(value.charAt(0));}

  		if (userAccessMap.get(key) == null) {
  			 userAccessMap.put(key, accessKey);
  		}

  		return accessKey;
  	} // if
  	
  	String labelKey = labelSetId + "-" + key + "-" + langId;
  	Label l = labelMap.get(labelKey);
	String s = l.getAccessKey();
	// Without a stored access key, the first character of the resolved name is used, e.g. name
	// "Open" gives "O".
	if (s == null) {
		StringBuffer ret = new StringBuffer();
		ret.append(getName(labelSetId, langId, key).charAt(0));
		return ret.toString();
	} 
	else { return s; }
  }
  
  public void setLabel(Label l) {
  	// Same key format as the lookups, e.g. set 2, id "save", language 3 gives "2-save-3"; a later
  	// label with the same three parts replaces the earlier one.
  	String labelKey = l.getLabelSetId() + "-" + l.getId() + "-" + l.getLangId();
  	labelMap.put(labelKey, l);
  }
  
  public Label getLabel(Integer labelSetId, String key, Integer langId) {
  	String labelKey = labelSetId + "-" + key + "-" + langId;
  	Label l = labelMap.get(labelKey);
  	return l;
  }

  
  
}
