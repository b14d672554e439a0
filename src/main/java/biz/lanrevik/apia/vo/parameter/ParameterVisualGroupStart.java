/*
 * Opens a div with class fieldGroup that only a later ParameterVisualGroupEnd closes. It has no
 * name, value, input or ParametersVo.
 */
package biz.lanrevik.apia.vo.parameter;

import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.UserData;
import com.talvalor.vo.ParametersVo;

import java.util.Collection;

public class ParameterVisualGroupStart extends GlobalParameterVo {

	private static final long	serialVersionUID	= -2625399788040313658L;

	public ParameterVisualGroupStart(UserData uData) {
		// No name or value is needed, because this entry only emits markup.
		super(null, null, uData);
		this.addLabel = false;
		this.isField = false;
	}
	
	@Override
	public String generateHtml() {
		StringBuffer html = new StringBuffer();
		html.append("<div class='fieldGroup'>");
		return html.toString();
	}
	
	@Override
	public String getHtml() {
		// Bypasses any wrapper so the opening tag is not enclosed, and fields that follow sit
		// inside the group.
		return generateHtml();
	}
	

	@Override
	public void setValue(HttpServletRequestResponse req) {
	}
	
	@Override
	public Collection<ParametersVo> getParametersVo() {
		return null;
	}
	
}
