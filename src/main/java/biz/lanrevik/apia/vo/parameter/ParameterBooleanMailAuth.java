/*
 * Keeps the 'prmtMailAuthPassword' field in step with a boolean mail-authentication parameter. The
 * starting state is chosen in Java from the stored value, where only "true" enables the field.
 * Later changes are tracked by a client-side handler, and no change event is fired.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterBooleanMailAuth extends ParameterBoolean {

	private static final long serialVersionUID = -2625399788040313658L;

	public ParameterBooleanMailAuth(String imputtedName, String name, UserData imputtedUserRequest, boolean defaultValue) {
		super(imputtedName, name, imputtedUserRequest, defaultValue);
	}

	@Override
	public String generateJavaScript() {
		StringBuffer buffer = new StringBuffer();
		if ("true".equals(value)) {
			buffer.append("enableElement($('prmtMailAuthPassword'))\r\n");
		} else {
			buffer.append("disableElement($('prmtMailAuthPassword'))\r\n");
		}
		buffer.append("$('" + name + "').addEvent('change',function(e){" + "\r\n");
		// The handler tests the option's position, not its value: index 0 enables the password
		// field, and any other index disables it.
		buffer.append(" if(this.selectedIndex==0)" + "\r\n");
		buffer.append("    enableElement($('prmtMailAuthPassword'))" + "\r\n");
		buffer.append(" else" + "\r\n");
		buffer.append("    disableElement($('prmtMailAuthPassword'))" + "\r\n");
		buffer.append("});" + "\r\n");

		return buffer.toString();
	}

}
