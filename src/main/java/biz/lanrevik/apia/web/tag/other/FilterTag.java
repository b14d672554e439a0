/*
 * Renders one filter field of the current list bean in a JSP. doStartTagLogic reads the filter
 * value at filterIndex and acts on the show attribute. It can write that value, include the body
 * only when the value matches, write a sort style for a column, or write a static constant named
 * by from and field. Included body content is flushed in doEndTag.
 */
package biz.lanrevik.apia.web.tag.other;

import biz.lanrevik.apia.web.action.BasicListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.tag.BasicBodyTagSupport;
import biz.lanrevik.apia.web.tag.TagUtils;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.UserData;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.filter.BasicFilterVo;
import com.st.util.ClassUtil;

import java.lang.reflect.Field;
import java.util.Date;

import javax.servlet.jsp.JspException;

public class FilterTag extends BasicBodyTagSupport {

	private static final String SHOW_VALUE = "value";
	private static final String SHOW_ESCAPED_VALUE = "escapedValue";
	private static final String SHOW_IF_VALUE = "ifValue";
	private static final String SHOW_SORT_STYLE = "sortStyle";
	private static final String SHOW_CONSTANT = "constant";

	private static final long serialVersionUID = 805830803296926177L;

	private static String[] SHOW_OPTIONS = new String[] { SHOW_VALUE, SHOW_IF_VALUE, SHOW_SORT_STYLE,
			SHOW_ESCAPED_VALUE };

	private String show;
	/**
	 * Position of the field within the bean's filter, passed to getFilterFieldValue.
	 */
	private int filterIndex;
	private String value;
	/**
	 * field and from name a static field and its fully qualified class, read by reflection for the
	 * constant and sortStyle options.
	 */
	private String field;
	private String from;

	/**
	 * The page attribute beanName picks the bean, falling back to adminBean when that attribute is
	 * missing, not a String, or empty.
	 */
	protected BasicBean getBasicBean() {
		Object beanNameObject = pageContext.getAttribute("beanName");
		if (beanNameObject == null) {
			beanNameObject = "adminBean";
		}
		if (!(beanNameObject instanceof String)) {
			beanNameObject = "adminBean";
		}
		if (StringUtil.isEmpty((String) beanNameObject)) {
			beanNameObject = "adminBean";
		}
		String beanName = (String) beanNameObject;
		return BasicListAction.staticRetrieveBean(http, beanName);
	}

	/**
	 * Returns null when the bean is not a list bean.
	 */
	private Object getFilterValue() {
		Object value = null;
		BasicBean basicBean = getBasicBean();
		if (basicBean instanceof BasicListBean<?>) {
			BasicListBean<?> basicListBean = (BasicListBean<?>) basicBean;
			BasicFilterVo filter = basicListBean.getFilter();
			value = filter.getFilterFieldValue(this.filterIndex);
		}
		return value;
	}

	/**
	 * Compares the filter's sort column with the column number held in the named constant.
	 * Example: sort field 3, constant "3" and descending order give Down, and ascending order
	 * gives Up. A constant of "5" gives null. A missing or non-numeric constant gives an empty
	 * string.
	 */
	private String getSortStyle() {
		String sortStyle = null;
		BasicBean bean = getBasicBean();
		if (bean instanceof BasicListBean<?>) {
			BasicListBean<?> basicList = (BasicListBean<?>) bean;
			BasicFilterVo filter = basicList.getFilter();
			try {
				int columnOrder = filter.getSortByField();
				int columnNumber = Integer.parseInt(getConstantValue());
				if (columnOrder != columnNumber) {
					return null;
				}
				if (filter.isSortByColumnDesc()) {
					sortStyle = "Down";
				} else {
					sortStyle = "Up";
				}
			} catch (JspException e) {
				return "";
			} catch (NumberFormatException e) {
				return "";
			}
		}
		return sortStyle;
	}

	private String getConstantValue() throws JspException {
		try {
			Class<?> clazz = Class.forName(this.from);
			Field valueField = clazz.getDeclaredField(this.field);
			// For a static field the argument is ignored. A non-static field throws, and the catch
			// below turns that into a JspException.
			Object value = valueField.get(Object.class);
			if (value == null) {
				return null;
			}
			return value.toString();
		} catch (Throwable e) {
			throw new JspException("The class " + this.from + " does not contain a constant called " + this.field);
		}
	}

	@Override
	public int doStartTagLogic() throws JspException {
		String outValue = null;
		int ret = SKIP_BODY;
		boolean writeOutput = true;

		Object filterValue = getFilterValue();

		// ifValue writes nothing itself; it only decides whether the body is included.
		if (SHOW_IF_VALUE.equals(this.show)) {
			writeOutput = false;
			String compareValue = this.value;
			if (StringUtil.notEmpty(this.value)) {
				// A value of the form scope:name, with scope page, request or session, is replaced
				// by that attribute's string form. With any other prefix the raw text is compared.
				if (this.value.indexOf(":") != -1) {
					String[] values = StringUtil.split(value, ":");
					if ("page".equals(values[0])) {
						compareValue = StringUtil.toString(pageContext.getAttribute(values[1]));
					}
					if ("request".equals(values[0])) {
						compareValue = StringUtil.toString(pageContext.getRequest().getAttribute(values[1]));
					}
					if ("session".equals(values[0])) {
						compareValue = StringUtil.toString(pageContext.getSession().getAttribute(values[1]));
					}
				}
			}
			if (ClassUtil.equals(StringUtil.toString(filterValue), compareValue)) {
				ret = EVAL_BODY_INCLUDE;
			}
		} else if (SHOW_VALUE.equals(this.show)) {
			UserData userData = BasicBeanStatic.getUserDataStatic(this.http);
			// Dates are formatted for the user's environment, and other values are HTML-escaped.
			if (filterValue instanceof Date) {
				Date date = (Date) filterValue;
				outValue = DogmaUtil.dateToString(userData.getEnvironmentId(), date);
			} else {
				outValue = com.st.util.StringUtil.escapeHTML(StringUtil.toString(filterValue));
			}
		} else if (SHOW_ESCAPED_VALUE.equals(this.show)) {
			UserData userData = BasicBeanStatic.getUserDataStatic(this.http);
			if (filterValue instanceof Date) {
				Date date = (Date) filterValue;
				outValue = DogmaUtil.dateToString(userData.getEnvironmentId(), date);
			} else {
				outValue = com.st.util.StringUtil.escapeHTML( StringUtil.toString(filterValue));
			}
		} else if (SHOW_SORT_STYLE.equals(this.show)) {
			outValue = getSortStyle();
		} else if (SHOW_CONSTANT.equals(this.show)) {
			outValue = getConstantValue();
		} else {
			// Any other show value, including null, is rejected.
			throw new JspException(TagUtils.createMessage("The attribute 'show' (" + this.show + ") must contain:",
					SHOW_OPTIONS));
		}

		if (writeOutput) {
			writeHtml(outValue);
		}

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
		// Writes the included body and clears it so it is not written twice.
		if (this.bodyContent != null) {
			writeHtml(this.bodyContent.getString());
			this.bodyContent.clearBody();
		}
		// Only show is reset here, so each use of the tag must set it again.
		this.show = null;
		return super.doEndTag();
	}

	/**
	 * What to show
	 * 
	 * @param paramShow
	 *            one of the supported show options
	 */
	public void setShow(String paramShow) {
		this.show = paramShow;
	}

	public void setFilter(int filterIndex) {
		this.filterIndex = filterIndex;
	}

	/**
	 * @param value
	 *            The value to compare. Not used if 'show' is not 'ifValue'
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public void setField(String field) {
		this.field = field;
	}

	public void setFrom(String from) {
		this.from = from;
	}

}
