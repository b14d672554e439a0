package biz.lanrevik.chat.web.external.websocket;

/**
 * Texts of the external chat pages, by label key, in one label set and language.
 */
public abstract class LabelManager
{
	public abstract String getText(String labelKey);
}
