package biz.lanrevik.apia.web;

import biz.lanrevik.sdk.util.ClassUtil;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.Parameters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Builds a link from an optional external base, folders, an action name and query parameters,
 * always in that order.
 */
public class LinkBuffer {

	private String actionName;
	private Collection<String> folders;
	private HashMap<String, Object> params;
	private boolean forExternal;

	public LinkBuffer() {

		// With no action name, toString emits only the base, the folders and the query.
		this.actionName = null;
		// LinkedHashMap keeps parameters in the order they were added. Re-adding a name replaces
		// its value but keeps its first position.
		this.params = new LinkedHashMap<String, Object>();
	}

	public LinkBuffer(String actionName) {

		// ".run" is appended here, so callers pass the bare name. A null name becomes "null.run".
		this.actionName = actionName + ".run";
		this.params = new LinkedHashMap<String, Object>();
	}

	public LinkBuffer(Class<?> clazz) {

		this.actionName = ClassUtil.getClassName(clazz) + ".run";
		this.params = new LinkedHashMap<String, Object>();
	}

	public LinkBuffer(Class<?> clazz, String prefix) {

		// The prefix goes directly before the class name with no separator. It must end with its
		// own "/" if one is wanted.
		this.actionName = StringUtil.noNull(prefix) + ClassUtil.getClassName(clazz) + ".run";
		this.params = new LinkedHashMap<String, Object>();
	}

	public LinkBuffer(Class<?> clazz, boolean forExternal) {

		this.actionName = ClassUtil.getClassName(clazz) + ".run";
		this.params = new LinkedHashMap<String, Object>();
		this.forExternal = forExternal;
	}

	public static String createLink(Class<?> actionClass, String paramName, String paramValue) {

		return LinkBuffer.createLink(actionClass, paramName, paramValue, false);
	}

	/**
	 * Generate a link to call and action class (or an extension of)
	 * 
	 * @param actionClass
	 *            Action class to link to
	 * @param paramName
	 *            Name of the parameter that wants to be 'sended' to the action
	 * @param paramValue
	 *            Value of the parameter that wants to be 'sended' to the action
	 * @param prefix
	 *            Path put before the action name
	 * @return Link to the action
	 */
	public static String createLink(Class<?> actionClass, String paramName, String paramValue, String prefix) {

		return LinkBuffer.createLink(actionClass, paramName, paramValue, false, prefix);
	}

	public static String createLink(Class<?> actionClass, String paramName, String paramValue, boolean externalFile) {

		return LinkBuffer.createLink(ClassUtil.getClassName(actionClass), paramName, paramValue, externalFile);
	}

	public static String createLink(Class<?> actionClass, String paramName, String paramValue, boolean externalFile,
			String prefix) {

		return LinkBuffer.createLink(ClassUtil.getClassName(actionClass), paramName, paramValue, externalFile, prefix);
	}

	/*
	 * Generate a link to call and action class (or an extension of)
	 * 
	 * @param actionName Name of the action, with the whole structure
	 * 
	 * @param paramName Name of the parameter that wants to be 'sended' to the
	 * action
	 * 
	 * @param paramValue Value of the parameter that wants to be 'sended' to the
	 * action
	 * 
	 * @return Link to the action
	 */

	public static String createLink(String actionName, String paramName, String paramValue) {

		return LinkBuffer.createLink(actionName, paramName, paramValue, false);
	}

	public static String createLink(String actionName, boolean externalFile) {

		StringBuffer link = new StringBuffer();

		if (externalFile) {

			link.append(Parameters.EXTERNAL_URL);

			// A single "/" is added only when the configured base lacks one. Stripping the leading
			// "/" from the action name below then avoids a double slash.
			if (!Parameters.EXTERNAL_URL.endsWith("/"))
				link.append("/");
		}

		// Only one leading slash is removed.
		if (actionName.startsWith("/"))
			actionName = actionName.substring(1);

		link.append(actionName);

		return link.toString();
	}

	public static String createAction(String actionName, boolean externalFile) {

		StringBuffer link = new StringBuffer();

		if (externalFile) {

			link.append(Parameters.EXTERNAL_URL);

			if (!Parameters.EXTERNAL_URL.endsWith("/"))
				link.append("/");
		}

		if (actionName.startsWith("/"))
			actionName = actionName.substring(1);

		link.append(actionName);
		link.append(".run");

		return link.toString();
	}

	public static String createLink(String actionName, String paramName, String paramValue, boolean linkForExternal) {

		return LinkBuffer.createLink(actionName, paramName, paramValue, linkForExternal, null);
	}

	/*
	 * Generates a link to an action, optionally put after the given path prefix.
	 */
	
	public static String createLink(
			String actionName, 
			String paramName, 
			String paramValue, 
			boolean linkForExternal, 
			String preFix) {

		StringBuffer link = new StringBuffer();

		if (linkForExternal) {

			link.append(Parameters.EXTERNAL_URL);

			if (!Parameters.EXTERNAL_URL.endsWith("/"))
				link.append("/");
		}
		
		// Unlike the shorter overloads, a leading "/" on actionName is not stripped here, and the
		// prefix is appended as given.
		if(StringUtil.notEmpty(preFix)) {
			link.append(preFix);
		}

		link.append(actionName);
		link.append(".run");

		// The query part appears only for a non-null value. Name and value are appended as given,
		// with no URL encoding.
		if (paramValue != null) {

			link.append("?");
			link.append(paramName);
			link.append("=");
			link.append(paramValue);
		}

		return link.toString();
	}

	public String parseValue(Object value) {

		// Null becomes "", so a parameter added with a null value still renders as "name=".
		if (value == null)
			return "";

		if (!(value instanceof String))
			return value.toString();

		return (String) value;
	}

	public void addParam(String paramName, Object paramValue) {

		this.params.put(paramName, paramValue);
	}

	public void addParam(String paramName, boolean paramValue) {

		// The boolean is autoboxed and renders as "true" or "false".
		this.params.put(paramName, paramValue);
	}

	public void removeParam(String paramName) {

		this.params.remove(paramName);
	}

	public void addParams(HashMap<String, String> params) {

		// A null map is ignored. Names already present are overwritten.
		if (params != null)
			this.params.putAll(params);
	}

	public void addFolder(String folderName) {

		if (this.folders == null)
			this.folders = new ArrayList<String>(1);

		this.folders.add(folderName);
	}

	@Override
	public String toString() {

		StringBuffer link = new StringBuffer();

		if (this.forExternal) {

			link.append(Parameters.EXTERNAL_URL);

			if (!Parameters.EXTERNAL_URL.endsWith("/"))
				link.append("/");
		}

		if (CollectionUtil.notEmpty(this.folders)) {

			// When not external the buffer is empty: lastIndexOf gives -1 and length()-1 is -1, so
			// no slash is added and the link starts with the first folder.
			if (link.lastIndexOf("/") != link.length() - 1)
				link.append("/");

			// Every folder is followed by "/". Folders a, b and action X.run give "a/b/X.run".
			for (String folderDsc : this.folders) {
				link.append(folderDsc);
				link.append("/");
			}
		}

		if (StringUtil.notEmpty(this.actionName))
			link.append(this.actionName);

		if (this.params.size() != 0) {
			link.append("?");

			Iterator<String> itParam = this.params.keySet().iterator();
			while (itParam.hasNext()) {
				String name = itParam.next();
				Object value = this.params.get(name);

				link.append(name);
				link.append("=");
				link.append(parseValue(value));

				// "&" goes only between parameters, never after the last.
				if (itParam.hasNext())
					link.append("&");
			}
		}

		return link.toString();
	}

	public boolean isForExternal() {

		return forExternal;
	}

	public void setForExternal(boolean forExternal) {

		this.forExternal = forExternal;
	}
}
