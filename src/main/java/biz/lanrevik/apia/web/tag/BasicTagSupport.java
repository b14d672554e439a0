/*
 * Base for tags without a body, mirroring the body tag base. doStartTag fills http from the page
 * context and delegates to the subclass's doStartTagLogic, while writeHtml writes text, by default
 * after accent conversion.
 */
package biz.lanrevik.apia.web.tag;

import biz.lanrevik.apia.log.LogHelper;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

@SuppressWarnings("javadoc")
public abstract class BasicTagSupport extends TagSupport implements IBasicSupport, Tag {

	private static final long serialVersionUID = -880809826052272136L;

	protected HttpServletRequestResponse http;

	protected void writeHtml(String html) throws JspException {
		writeHtml(html, false);
	}

	/**
	 * @param html
	 * @param dontConvert If true, the String will not be converted thru {@link StringUtil#replaceHtmlAcents(String)}
	 * @throws JspException
	 */
	protected void writeHtml(String html, boolean dontConvert) throws JspException {
		// Null html is ignored, and an IOException from the page writer is rethrown as
		// JspException.
		try {
			if (html != null) {
				if (dontConvert) {
					pageContext.getOut().write(html);
				} else {
					pageContext.getOut().write(StringUtil.replaceHtmlAcents(html));
				}
			}
		} catch (IOException e) {
			throw new JspException(e);
		}
	}

	public abstract int doStartTagLogic() throws JspException;

	/**
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public final int doStartTag() throws JspException {
		// Unlike the body tag base, a failure here is only logged with the user's data before
		// being wrapped; it is not passed to BasicBeanStatic.storeException.
		try {
			this.http = new HttpServletRequestResponse(this.pageContext);
			return doStartTagLogic();
		} catch (Exception ex) {
			LogHelper.logExceptionForUser(ex, TagUtils.getUserData(this.http));
			throw new JspException(ex);
		}
	}

}
