/*
 * Renders a dependency taken from the page attribute named by from. show chooses the label of a
 * dependency class (groupName), the HTML-escaped name of a dependency (text), or body evaluation
 * (groups, elements). Output and body handling go through the base class's evaluateIteration and
 * reEvaluateIteration, with elements stored under saveOn. doEndTag clears the per-use state.
 */
package biz.lanrevik.apia.web.tag.other;

import biz.lanrevik.apia.vo.IDependency;
import biz.lanrevik.apia.web.action.BasicListAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.tag.BasicBodyTagSupport;
import biz.lanrevik.apia.web.tag.TagUtils;

import com.st.util.labels.LabelManager;

import java.util.Iterator;

import javax.servlet.jsp.JspException;

public class DependencyTag extends BasicBodyTagSupport {

	private static final String groupsKey = "groups";
	private static final String elementsKey = "elements";
	private static final String groupNameKey = "groupName";
	private static final String textKey = "text";

	private static final long serialVersionUID = 805830803296926177L;

	private static String[] showValues = {groupsKey, elementsKey, textKey};

	private String show;
	/**
	 * Both default to the shared RESULT_OBJ_ID, so unless one is set the tag reads from the same
	 * page attribute it would store its own element under.
	 */
	private String saveOn = RESULT_OBJ_ID;
	private String from = RESULT_OBJ_ID;

	private Iterator<?> iterator;

	private BasicAdminBean<?> retrieveAdminBean() {
		BasicBean bean = BasicListAction.staticRetrieveBean(this.http, "adminBean");
		if (bean instanceof BasicAdminBean) {
			return (BasicAdminBean<?>) bean;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private Class<IDependency> retrieveDependencyClass() {
		// Only a Class instance is accepted; anything else, including a missing attribute, gives
		// null.
		Object obj = this.pageContext.getAttribute(this.from);
		if (obj instanceof Class) {
			return (Class<IDependency>) obj;
		}
		return null;
	}

	private static String escapeHtml(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&':
					sb.append("&amp;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				case '\'':
					sb.append("&#39;");
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}

	private IDependency retrieveDependency() {
		Object obj = this.pageContext.getAttribute(this.from);
		if (obj instanceof IDependency) {
			return (IDependency) obj;
		}
		return null;
	}

	@Override
	public int doStartTagLogic() throws JspException {
		String content = null;
		int newStatus = SKIP_BODY;
		boolean reEvaluate = false;
		// groups and elements only request the body. groupName and text build content and keep
		// SKIP_BODY, which makes evaluateIteration write that content. Any other value, including
		// a missing show, fails with a message such as "The attribute 'show' (x) must contain:
		// groups, elements or text".
		if (groupsKey.equals(this.show)) {
			newStatus = EVAL_BODY_INCLUDE;
		} else if (groupNameKey.equals(this.show)) {
			content = LabelManager.getClassName(retrieveDependencyClass());
		} else if (elementsKey.equals(this.show)) {
			newStatus = EVAL_BODY_INCLUDE;
		} else if (textKey.equals(this.show)) {
			IDependency dependency = retrieveDependency();
			// A missing dependency gives an empty string, which produces no output.
			content = dependency != null ? escapeHtml(dependency.getName()) : "";
		} else {
			throw new JspException(TagUtils.createMessage("The attribute 'show' ("
					+ this.show + ") must contain:", showValues));
		}

		// Enrutar la idea de iteracion, si el dato de salida es reevaluable
		return reEvaluate ? newStatus : evaluateIteration(newStatus, content, this.iterator,
				this.saveOn);
	}

	/**
	 * @see javax.servlet.jsp.tagext.IterationTag#doAfterBody()
	 */
	public int doAfterBody() throws JspException {
		// bodyContent is only present when the body was buffered. Its text is copied to the page
		// and then cleared so the next pass does not repeat it.
		if (bodyContent != null) {
			writeHtml(bodyContent.getString());
			bodyContent.clearBody();
		}
		return reEvaluateIteration(this.iterator, this.saveOn);
	}

	@Override
	public int doEndTag() throws JspException {
		// show and iterator are reset so that a handler instance reused by the container starts
		// clean. The saveOn attribute is removed only when an iterator was in use.
		if (this.iterator != null) {
			this.pageContext.removeAttribute(this.saveOn);
		}
		this.show = null;
		this.iterator = null;
		return super.doEndTag();
	}

	/**
	 * @param show the show to set
	 */
	public void setShow(String show) {
		this.show = show;
	}

	/**
	 * @param saveOn the saveOn to set
	 */
	public void setSaveOn(String saveOn) {
		this.saveOn = saveOn;
	}

	/**
	 * @param from the from to set
	 */
	public void setFrom(String from) {
		this.from = from;
	}

}
