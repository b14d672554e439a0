/*
 * Renders a parameter as a clickable div instead of an input. getHtml returns just that div
 * markup, setValue ignores the request, and getParametersVo returns null rather than a collection.
 */
package biz.lanrevik.apia.vo.parameter;

import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.UserData;
import com.talvalor.vo.ParametersVo;

import java.util.Collection;

public class ParameterButton extends GlobalParameterVo {

	private static final long serialVersionUID = -2625399788040313658L;
	/**
	 * When StringUtil.notEmpty holds for this, the div also gets the actionButton class. Either
	 * way it is written into the action attribute through StringUtil.noNull.
	 */
	private String action = null;

	public ParameterButton(String imputtedName, String name, UserData imputtedUserRequest, String action) {
		super(imputtedName, name, imputtedUserRequest);
		this.action = action;
	}

	/**
	 * This constructor also clears addLabel and isField. The action constructor leaves both as the
	 * parent set them.
	 */
	public ParameterButton(String imputtedName, String name, UserData imputtedUserRequest) {
		super(imputtedName, name, imputtedUserRequest);

		this.addLabel = false;
		this.isField = false;
	}

	@Override
	public String generateHtml() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<div " + getHtmlIdName() + " class='button " + (StringUtil.notEmpty(action) ? "actionButton " : "") + "' title='" + getTooltip() + "' action='" + StringUtil.noNull(action) + "'>" + getLabel() + "</div>");

		return buffer.toString();
	}

	@Override
	public String getHtml() {
		return generateHtml();
	}

	@Override
	public void setValue(HttpServletRequestResponse imputtedJspUtils) {
	}

	@Override
	public Collection<ParametersVo> getParametersVo() {
		return null;
	}
}
