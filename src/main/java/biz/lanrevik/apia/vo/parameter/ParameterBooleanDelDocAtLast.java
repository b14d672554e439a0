/*
 * Uses the inherited yes/no rendering and script unchanged.
 */
package biz.lanrevik.apia.vo.parameter;

import com.talvalor.UserData;

public class ParameterBooleanDelDocAtLast extends ParameterBoolean{
	
	private static final long serialVersionUID = 2938967372429803819L;

	public ParameterBooleanDelDocAtLast(String name, String label, UserData userData, boolean disabled) {
		super(name, label, userData, disabled);
	}
}
