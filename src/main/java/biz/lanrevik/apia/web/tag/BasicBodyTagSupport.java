/*
 * Base for body tags. doStartTag builds the request/response wrapper into http, then hands control
 * to the subclass's doStartTagLogic. Any exception is logged and stored before being rethrown as a
 * JspException. Subclasses write through writeHtml and drive iteration with evaluateIteration from
 * doStartTagLogic and reEvaluateIteration from doAfterBody; both methods publish the current
 * element as a page attribute.
 */
package biz.lanrevik.apia.web.tag;

import biz.lanrevik.apia.log.LogHelper;
import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

@SuppressWarnings("javadoc")
public abstract class BasicBodyTagSupport extends BodyTagSupport implements IBasicSupport, Tag {

	private static final long serialVersionUID = -880809826052272136L;

	/**
	 * Set at the start of each doStartTag, so it can be used from doStartTagLogic onward.
	 */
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
		// A null html writes nothing. Unless dontConvert is set, the text passes through
		// StringUtil.replaceHtmlAcents before reaching the page writer, and write failures surface
		// as JspException.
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

	/**
	 * Writes the html when the status is SKIP_BODY; otherwise stores the iterator's next element under saveOn.
	 */
	protected int evaluateIteration(int status, String html, Iterator<?> iterator, String saveOn) throws JspException {
		// SKIP_BODY writes html and is returned unchanged. Any other status consults the iterator
		// instead, so html is not written while iterating. A null element removes the attribute
		// rather than storing null, and an absent or exhausted iterator gives SKIP_BODY.
		if (status == SKIP_BODY) {
			writeHtml(html);
		} else {
			if (iterator != null && iterator.hasNext()) {
				Object obj = iterator.next();
				if (obj == null) {
					pageContext.removeAttribute(saveOn);
				} else {
					pageContext.setAttribute(saveOn, obj);
				}
				status = EVAL_BODY_INCLUDE;
			} else {
				if (saveOn != null) {
					pageContext.removeAttribute(saveOn);
				}
				status = SKIP_BODY;
			}
		}
		return status;
	}

	/**
	 * Stores the iterator's next element under saveOn, asking for another body evaluation while elements remain.
	 */
	protected int reEvaluateIteration(Iterator<?> iterator, String saveOn) {
		if (iterator != null) {
			if (iterator.hasNext()) {
				Object object = iterator.next();
				if (object == null) {
					pageContext.removeAttribute(saveOn);
				} else {
					pageContext.setAttribute(saveOn, object);
				}
				// EVAL_BODY_AGAIN makes the container run the body again and call doAfterBody once
				// more, until the iterator runs out.
				return EVAL_BODY_AGAIN;
			} else {
				pageContext.removeAttribute(saveOn);
			}
		}
		return SKIP_BODY;
	}

	/**
	 * @see #doStartTag()
	 */
	public abstract int doStartTagLogic() throws JspException;

	/**
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	public final int doStartTag() throws JspException {
		// http is assigned before doStartTagLogic so that both the subclass and the error path can
		// use it. A failure is logged with the user's data and handed to
		// BasicBeanStatic.storeException before being wrapped.
		try {
			this.http = new HttpServletRequestResponse(this.pageContext);
			return doStartTagLogic();
		} catch (Exception ex) {
			LogHelper.logExceptionForUser(ex, TagUtils.getUserData(this.http));
			BasicBeanStatic.storeException(this.http, ex);
			throw new JspException(ex);
		}
	}

}
