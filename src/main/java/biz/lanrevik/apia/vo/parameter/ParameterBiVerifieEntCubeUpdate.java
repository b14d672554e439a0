/*
 * Renders a three-option select (0, 1, 2) for the stored value. The constructor's disabled flag
 * adds both the disabled attribute and the readonly class.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterBiVerifieEntCubeUpdate extends GlobalParameterVo{
	
	private static final long serialVersionUID = -2625399788040313658L;

	private boolean disabled;
	
	public ParameterBiVerifieEntCubeUpdate(String name, String label, UserData userData, boolean disabled) {
		super(name, label, userData);
		this.disabled = disabled;
	}

	@Override
	public String generateHtml() {
		StringBuffer select = new StringBuffer();
		select.append("<select "+getHtmlIdName()+" "+(disabled?"disabled":"")+" class=\""+ (disabled?"readonly ":"")+ "validate['required']\" >");
		// The equals calls run on the literals, so a null value renders with nothing selected, and
		// the browser shows the first option.
		select.append("<option value='0' " + ("0".equals(value)?"selected":"")+" >"+getLabelName("lblBIAutomatic")+"</option>");
		select.append("<option value='1' " + ("1".equals(value)?"selected":"")+" >"+getLabelName("lblBINever")+"</option>");
		select.append("<option value='2' " + ("2".equals(value)?"selected":"")+" >"+getLabelName("lblBIAlways")+"</option>");
		select.append("</select>");
		return select.toString();
	}
}
