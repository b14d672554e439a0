package biz.lanrevik.apia.web.tag.other;

import biz.lanrevik.apia.web.tag.BasicBodyTagSupport;
import biz.lanrevik.apia.web.tag.TagUtils;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.UserData;
import com.st.util.labels.LabelManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.jsp.JspException;

/**
 * Writes a label resolved through LabelManager for the user's label set and language, in the form
 * selected by 'show'.
 */
public class LabelTag extends BasicBodyTagSupport {

	private static final String SHOW_TEXT = "text";
	private static final String SHOW_TOOLTIP = "tooltip";
	private static final String SHOW_TEXT_ACCESS = "textAccess";
	private static final String SHOW_ACCESS_KEY = "accessKey";
	private static final String SHOW_SEPARATOR = "separator";
	private static final String SHOW_TEXT_FROM_CONSTANT = "textFromConstant";

	private static final long serialVersionUID = -7697967891646002055L;

	private static String[] SHOW_OPTIONS = new String[] { SHOW_TEXT, SHOW_TOOLTIP, SHOW_TEXT_ACCESS, SHOW_ACCESS_KEY,
			SHOW_SEPARATOR, SHOW_TEXT_FROM_CONSTANT };

	private String label;
	private String show;
	private boolean forHtml = false;
	private boolean forScript = false;

	private String result;

	private Collection<String> parameters;

	/**
	 * doStartTagLogic
	 * 
	 * @return int
	 * @throws JspException
	 */
	@Override
	public int doStartTagLogic() throws JspException {

		UserData userData = TagUtils.getUserData(http);

		// Parameters and result are reset on every start. This keeps a reused tag instance from
		// carrying over values from an earlier use.
		this.parameters = new ArrayList<String>();
		this.result = null;

		if (SHOW_TEXT.equals(this.show)) {
			String labelName = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), this.label);
			// Escapes both quote kinds so the text can sit inside a script string literal. The
			// tooltip branch below escapes only single quotes.
			if (this.forScript) {
				labelName = StringUtil.replace(labelName, "'", "\\'");
				labelName = labelName.replace("\"", "\\\"");
			}
			this.result = labelName;
		} else if (SHOW_TEXT_ACCESS.equals(this.show)) {
			this.result = LabelManager.getNameWAccess(userData.getLabelSetId(), userData.getLangId(), this.label);
		} else if (SHOW_ACCESS_KEY.equals(this.show)) {
			this.result = LabelManager.getAccessKey(userData.getLabelSetId(), userData.getLangId(), this.label);
		} else if (SHOW_TOOLTIP.equals(this.show)) {
			String tooltip = LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), this.label);
			if (this.forScript) {
				tooltip = StringUtil.replace(tooltip, "'", "\\'");
			}
			this.result = tooltip;
		} else if (SHOW_SEPARATOR.equals(this.show)) {
			this.result = ":";
		} else if (SHOW_TEXT_FROM_CONSTANT.equals(this.show)) {
			// The label is split at its last dot into class and field. For example, "a.b.C.NAME"
			// gives class "a.b.C" and field "NAME". The constant's value is then used as the label
			// key.
			String className = this.label.substring(0, this.label.lastIndexOf("."));
			String fieldName = this.label.substring(this.label.lastIndexOf(".") + 1);
			try {
				Class<?> clazz = Class.forName(className);
				Field field = clazz.getDeclaredField(fieldName);
				Object value = field.get(Object.class);
				if (value == null) {
					throw new JspException("The constant " + this.label + " does not have a value");
				}
				this.result = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), value.toString());
			} catch (Exception e) {
				throw new JspException("Invalid class:" + className + ", or invalid field: " + fieldName);
			}

		} else {
			throw new JspException(TagUtils.createMessage("The attribute 'show' (with value: " + this.show
					+ ") must contain:", SHOW_OPTIONS));
		}
		// The body is always included and output happens only in doEndTag, so parameters added
		// while the body runs are applied.
		return EVAL_BODY_INCLUDE;
	}

	/**
	 * doEndTag
	 * 
	 * @return int
	 * @throws JspException
	 */
	@Override
	public int doEndTag() throws JspException {
		this.label = null;
		this.show = null;
		// Parameters are substituted into the result first, then it is written honoring forHtml
		// and cleared. forHtml, forScript and the parameters are not reset here.
		this.result = StringUtil.parseMessage(this.result, this.parameters);
		writeHtml(this.result, this.forHtml);
		this.result = null;

		return super.doEndTag();
	}

	/**
	 * addParameter
	 * 
	 * @param val
	 *            String
	 */
	public void addParameter(String val) {
		// Created on demand because this can be called when parameters is still null, before any
		// start logic has run.
		if (this.parameters == null) {
			this.parameters = new ArrayList<String>();
		}
		this.parameters.add(val);
	}

	/**
	 * 
	 * @param labelVal
	 *            The label to show.
	 */
	public void setLabel(String labelVal) {
		this.label = labelVal;
	}

	/**
	 * What to show
	 * 
	 * @param showVal
	 *            one of the supported show options
	 */
	public void setShow(String showVal) {
		this.show = showVal;
	}
	
	/**
	 * Indicates if the label must be outputted HTML safe or not
	 * @param forHtml
	 * 				<code>true</code> if the label must be outputted in a HTML safe form
	 */
	public void setForHtml(boolean forHtml){
		this.forHtml = forHtml;
	}
	
	/**
	 * Indicates if the label must be outputted to be safe in understanding by a javascript or not
	 * @param forScript
	 * 			<code>true</code> if the label must be outputted to be safe in understanding by a javascript
	 */
	public void setForScript(boolean forScript){
		this.forScript = forScript;
	}

}
