package com.talvalor.bean;

import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.chat.web.external.websocket.ConfigurationLabelManager;
import biz.lanrevik.chat.web.external.websocket.LabelManager;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * This class helps to get the UrlParserLabelManager given the user information on the request.
 * @see UrlParserLabelManager
 *
 */
public class UrlParserConfigurationLabelManager extends ConfigurationLabelManager
{
	/**
	 * One label manager is cached per label set and language pair. Entries are never removed.
	 */
	private Map<String, LabelManager> labelManagers = new HashMap<String, LabelManager>();
	
	private static UrlParserConfigurationLabelManager instance = new UrlParserConfigurationLabelManager();
	
	/**
	 * Empty private constructor
	 */
	private UrlParserConfigurationLabelManager()
	{
		
	}
	
	/**
	 * Returns the singleton instance
	 * @return
	 */
	public static UrlParserConfigurationLabelManager getInstance()
	{
		return instance;
	}
	
	/**
	 * @param request the request from which the user data should be obtained
	 * @return the corresponding label manager
	 */
	public synchronized LabelManager getLabelManager(HttpServletRequest request)
	{
		com.talvalor.UserData userData = BasicBeanStatic.getUserDataStatic(request);
		// Example: label set 2 and language 1 give the key "2_1".
		String ulmKey = userData.getLabelSetId().toString() + "_" + userData.getLangId().toString();
		
		// A key mapped to null is treated as absent and rebuilt.
		if (labelManagers.containsKey(ulmKey) && labelManagers.get(ulmKey) != null)
		{
			return labelManagers.get(ulmKey);
		}
		else
		{
			labelManagers.put(ulmKey, new UrlParserLabelManager(userData.getLabelSetId(), userData.getLangId()));
			return labelManagers.get(ulmKey);
		}
	}

}
