package biz.lanrevik.chat.web.external.websocket;

import javax.servlet.http.HttpServletRequest;

/**
 * Gives the label manager that fits the user of a request (its label set and language).
 */
public abstract class ConfigurationLabelManager
{
	public abstract LabelManager getLabelManager(HttpServletRequest request);
}
