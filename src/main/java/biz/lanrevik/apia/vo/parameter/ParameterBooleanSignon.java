/*
 * A boolean parameter that inherits everything from ParameterBoolean except its script. For the
 * script it returns null rather than a string.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterBooleanSignon extends ParameterBoolean {

	private static final long serialVersionUID = -2625399788040313658L;

	public ParameterBooleanSignon(String imputtedName, String name, UserData imputtedUserRequest, boolean defaultValue) {
		super(imputtedName, name, imputtedUserRequest, defaultValue);
	}

	@Override
	public String generateJavaScript() {
		return null;
	}

}
