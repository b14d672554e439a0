/*
 * Renders a section heading from the parameter's label. It has no wrapper, takes no input from
 * submission and contributes no ParametersVo.
 */
package biz.lanrevik.apia.vo.parameter;

import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.UserData;
import com.talvalor.vo.ParametersVo;

import java.util.Collection;

public class ParameterTitle extends GlobalParameterVo {

	private static final long	serialVersionUID	= -2625399788040313658L;

	public ParameterTitle(String name, String value, UserData uData) {
		super(name, value, uData);
		this.addLabel = false;
		this.isField = false;
	}
	
	@Override
	public String generateHtml() {
		StringBuffer html = new StringBuffer();
		html.append("<div class='title'>" + getLabel() + "</div>");
		return html.toString();
	}
	
	@Override
	public String getHtml() {
		// Skips the field wrapper and label, so only the title div is emitted.
		return generateHtml();
	}
	

	/**
	 * Nothing is read from the request, so the title never changes on submit.
	 */
	@Override
	public void setValue(HttpServletRequestResponse req) {
	}
	
	@Override
	public Collection<ParametersVo> getParametersVo() {
		return null;
	}
	
}
