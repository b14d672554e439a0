/*
 * Holds one panel's settings: the constructor fixes id, from, join and request for good, while
 * style and the other settings can change later through setters. No method checks or copies its
 * argument, so a null passes through as given.
 */
package biz.lanrevik.chat.web.external.websocket;

/**
 * Settings of one external chat panel, registered under the panel's id: who answers (from), the
 * room to join, the request text, the style, which fields the visitor fills in and the default
 * subject.
 */
public class ConfigurationInformation
{
	private String id;
	private String from;
	private String join;
	private String request;
	private String style;
	/**
	 * The three request flags start false, so the panel asks the visitor for nothing until a
	 * setter turns one on.
	 */
	private boolean requestName;
	private boolean requestEmail;
	private boolean requestSubject;
	/**
	 * Null until set; nothing here ties it to requestSubject.
	 */
	private String defaultSubject;
	private String additionalFields;

	public ConfigurationInformation(String id, String from, String join, String request, String style)
	{
		this.id = id;
		this.from = from;
		this.join = join;
		this.request = request;
		this.style = style;
	}

	public String getId()
	{
		return id;
	}

	public String getFrom()
	{
		return from;
	}

	public String getJoin()
	{
		return join;
	}

	public String getRequest()
	{
		return request;
	}

	public String getStyle()
	{
		return style;
	}

	/**
	 * Style is the only constructor value that can be replaced after creation.
	 */
	public void setStyle(String style)
	{
		this.style = style;
	}

	public boolean isRequestName()
	{
		return requestName;
	}

	public void setRequestName(boolean requestName)
	{
		this.requestName = requestName;
	}

	public boolean isRequestEmail()
	{
		return requestEmail;
	}

	public void setRequestEmail(boolean requestEmail)
	{
		this.requestEmail = requestEmail;
	}

	public boolean isRequestSubject()
	{
		return requestSubject;
	}

	public void setRequestSubject(boolean requestSubject)
	{
		this.requestSubject = requestSubject;
	}

	public String getDefaultSubject()
	{
		return defaultSubject;
	}

	public void setDefaultSubject(String defaultSubject)
	{
		this.defaultSubject = defaultSubject;
	}

	public String getAdditionalFields()
	{
		return additionalFields;
	}

	public void setAdditionalFields(String additionalFields)
	{
		this.additionalFields = additionalFields;
	}
}
