/*
 * Builds script for a boolean queue parameter. Selecting 'true' enables the nine queue connection
 * fields, and any other value disables them. Change is fired once so the initial selection is
 * applied.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterBooleanUseQueue extends ParameterBoolean {

	private static final long serialVersionUID = -2625399788040313658L;

	public ParameterBooleanUseQueue(String imputtedName, String name, UserData imputtedUserRequest, boolean defaultValue) {
		super(imputtedName, name, imputtedUserRequest, defaultValue);
	}

	@Override
	public String generateJavaScript() {

		StringBuffer buffer = new StringBuffer();

		buffer.append("$('" + name + "').addEvent('change', function(evt) {" + "\r\n");
		buffer.append("\tvar value = this.options[this.selectedIndex].value;" + "\r\n");

		buffer.append("\tvar fields = ['prmtQueImpl','prmtQueServer','prmtQuePort','prmtQueUser','prmtQuePassword','prmtQueName','prmtQueSwiftRouter','prmtQueManager','prmtQueChannel'];" + "\r\n");

		buffer.append("\tif (value == 'true') {" + "\r\n");
		buffer.append("\t\tenableElements(fields);" + "\r\n");
		// After enabling, the implementation field's own change event is fired so any rules bound
		// to it can re-adjust the queue fields just enabled. The disabling branch skips this step.
		buffer.append("\t\tvar prmtQueImpl = $('prmtQueImpl');" + "\r\n");
		buffer.append("\t\tprmtQueImpl.fireEvent('change');" + "\r\n");
		buffer.append("\t} else {" + "\r\n");
		buffer.append("\t\tdisableElements(fields);" + "\r\n");
		buffer.append("\t}" + "\r\n");
		buffer.append("});" + "\r\n");

		buffer.append("$('" + name + "').fireEvent('change');" + "\r\n");

		return (buffer.toString());
	}

}
