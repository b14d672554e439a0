package biz.lanrevik.apia.web.tag.other;

import biz.lanrevik.apia.web.action.BasicListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.decoder.IDecoder;
import biz.lanrevik.apia.web.tag.BasicBodyTagSupport;
import biz.lanrevik.apia.web.tag.TagUtils;
import biz.lanrevik.sdk.db.BaseDbVo;
import biz.lanrevik.sdk.util.ClassUtil;
import biz.lanrevik.sdk.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import javax.servlet.jsp.JspException;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Either iterates the list results or shows a property of the object saved by the iteration,
 * depending on 'show'.
 */
public class ResultTag extends BasicBodyTagSupport {

	private static final String SHOW_RESULTS = "results";
	private static final String SHOW_FIELD = "field";
	private static final String SHOW_IS_SELECTED = "isSelected";
	private static final String SHOW_PAGE = "page";
	private static final String SHOW_PAGES = "pages";

	private static final long serialVersionUID = 805830803296926177L;

	private static String[] SHOW_OPTIONS = new String[] { SHOW_RESULTS, SHOW_FIELD, SHOW_IS_SELECTED, SHOW_PAGE,
			SHOW_PAGES };

	private String show;
	/**
	 * The field of the object (when iterating) to show
	 */
	private String field;
	private String decoder;
	/**
	 * The page attribute the iterated object is saved on. By default, the key
	 * is: resultObjId
	 */
	private String saveOn = "resultObjId";

	/**
	 * The page attribute holding the object whose field is shown. By default,
	 * the key is: resultObjId
	 */
	private String from = "resultObjId";

	private Iterator<? extends BaseDbVo> iterator;

	private BasicListBean<?> getListBean() {
		BasicBean basicBean = BasicListAction.staticRetrieveBean(this.http, "adminBean");
		if (basicBean instanceof BasicListBean<?>) {
			BasicListBean<?> basicList = (BasicListBean<?>) basicBean;
			return basicList;
		}
		return null;
	}

	/**
	 * Returns null when no page attribute exists under 'from'. Otherwise the property is read
	 * through PropertyUtils, and each reflection failure becomes a JspException.
	 */
	private Object getFieldValue() throws JspException {
		Object object = pageContext.getAttribute(this.from);
		if (object == null) {
			return null;
		}
		try {
			return PropertyUtils.getProperty(object, this.field);
		} catch (IllegalAccessException e) {
			throw new JspException(e);
		} catch (InvocationTargetException e) {
			throw new JspException(e);
		} catch (NoSuchMethodException e) {
			throw new JspException(e);
		}
	}

	/**
	 * Empty values and a missing decoder leave the value unchanged. Otherwise the decoder class is
	 * instantiated by name on every call.
	 */
	private String decodeValue(String value) throws JspException {
		if (StringUtil.isEmpty(value)) {
			return value;
		}
		if (StringUtil.isEmpty(this.decoder)) {
			return value;
		}
		IDecoder decoder;
		try {
			decoder = ClassUtil.getInstance(this.decoder, IDecoder.class);
		} catch (ClassNotFoundException e) {
			throw new JspException(e);
		} catch (InstantiationException e) {
			throw new JspException(e);
		} catch (IllegalAccessException e) {
			throw new JspException(e);
		}
		return decoder.decode(value);
	}

	/**
	 * Each pass flushes and clears the buffered body so the next pass does not repeat it.
	 * reEvaluateIteration then decides whether to loop again.
	 */
	public int doAfterBody() throws JspException {
		if (this.bodyContent != null) {
			writeHtml(this.bodyContent.getString());
			this.bodyContent.clearBody();
		}
		return reEvaluateIteration(this.iterator, this.saveOn);
	}

	@Override
	public int doStartTagLogic() throws JspException {
		String outValue = null;
		boolean evaluate = false;

		// Only "results" turns on evaluation. isSelected, page and pages are accepted but produce
		// no output here.
		if (SHOW_RESULTS.equals(this.show)) {
			evaluate = true;
			BasicListBean<?> listBean = getListBean();
			if (listBean != null && listBean.getResult() != null && listBean.getResult().getData() != null) {
				this.iterator = listBean.getResult().getData().iterator();
			}
		} else if (SHOW_FIELD.equals(this.show)) {
			Object object = getFieldValue();
			outValue = StringUtil.toString(object);
			outValue = decodeValue(outValue);
		} else if (SHOW_IS_SELECTED.equals(this.show) || SHOW_PAGE.equals(this.show) || SHOW_PAGES.equals(this.show)) {
			// Nothing
		} else {
			throw new JspException(TagUtils.createMessage("The attribute 'show' (" + this.show + ") must contain:",
					SHOW_OPTIONS));
		}
		int ret = evaluateIteration(evaluate ? EVAL_BODY_INCLUDE : SKIP_BODY, outValue, this.iterator, this.saveOn);
		return ret;
	}

	/**
	 * Process the end of this tag.
	 * 
	 * @exception JspException
	 *                if a JSP exception has occurred
	 */
	@Override
	public int doEndTag() throws JspException {

		// Removes the per-item page attribute so it is not seen after the tag. Show and iterator
		// are reset for the next use of the instance.
		if (this.iterator != null) {
			pageContext.removeAttribute(this.saveOn);
		}
		this.show = null;
		this.iterator = null;
		return super.doEndTag();

	}

	/**
	 * What to show
	 * 
	 * @param show
	 *            one of the supported show options
	 */
	public void setShow(String show) {
		this.show = show;
	}

	/**
	 * See {@link #field}
	 * 
	 * @param field
	 */
	public void setField(String field) {
		this.field = field;
	}

	/**
	 * The decoder applied to the shown field value.
	 * 
	 * @param decoder
	 *            The full name of the class. It must implement {@link IDecoder}
	 */
	public void setDecoder(String decoder) {
		this.decoder = decoder;
	}

	/**
	 * See {@link #saveOn}
	 * 
	 * @param saveOn
	 */
	public void setSaveOn(String saveOn) {
		this.saveOn = saveOn;
	}

	/**
	 * See {@link #from}
	 * 
	 * @param from
	 */
	public void setFrom(String from) {
		this.from = from;
	}

}
