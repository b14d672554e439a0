/*
 * Uses the inherited yes/no rendering and script unchanged.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterBooleanDocMonitor extends ParameterBoolean{
	
	private static final long serialVersionUID = 6497256784879732223L;

	public ParameterBooleanDocMonitor(String name, String label, UserData userData, boolean disabled) {
		super(name, label, userData, disabled);
	}
}
