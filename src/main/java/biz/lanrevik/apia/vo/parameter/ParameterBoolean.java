/*
 * Renders a yes/no select for a stored text value, which subclasses reuse while adding their own
 * change script. The disabled flag, fixed at construction, adds the disabled attribute and the
 * readonly class.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterBoolean extends GlobalParameterVo{
	
	private static final long serialVersionUID = -2625399788040313658L;

	private boolean disabled;
	
	public ParameterBoolean(String name, String label, UserData userData, boolean disabled) {
		super(name, label, userData);
		this.disabled = disabled;
	}

	@Override
	public String generateHtml() {
		StringBuffer select = new StringBuffer();
		select.append("<select "+getHtmlIdName()+" "+(disabled?"disabled":"")+" class=\""+ (disabled?"readonly ":"")+ "validate['required']\" >");
		// Matching is exact and case-sensitive: null, "" or "TRUE" all add a selected blank
		// option, so no yes or no is preselected.
		if (value == null || ( ! "true".equals(value) && ! "false".equals(value))){
			select.append("<option value='' selected></option>");
		}
		select.append("<option value='true' "+("true".equals(value) ?"selected":"")+" >"+getLabelName("lblYes")+"</option>");
		select.append("<option value='false' "+("false".equals(value)?"selected":"")+" >"+getLabelName("lblNo")+"</option>");
		select.append("</select>");
		return select.toString();
	}
}
