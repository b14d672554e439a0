/*
 * Builds the renderer for a parameter from a numeric type code, filling in defaults for any
 * arguments a particular renderer does not take. Each shorter create overload forwards to the
 * eight-argument one. That overload switches on the code and calls one createX method per
 * subclass.
 */
package com.talvalor.vo.parameters;

import com.talvalor.UserData;

public class StyleParametersFactory {

	/**
	 * Forwards through the five-argument overload with a null imageSrc.
	 */
	public static StyleParametersVo create(int type, String paramName, String value, UserData uData) {
		return create(type, paramName, null, value, uData);
	}
	
	/**
	 * Checkbox path where the caller chooses labelAfter. option is fixed false, so the label
	 * follows the box only when labelAfter is true.
	 */
	public static StyleParametersVo create(int type, String paramName, String onChange, boolean labelAfter, String value, UserData uData) {
		return create(type, paramName, null, false, onChange, labelAfter, value, uData);
	}
	
	public static StyleParametersVo create(int type, String paramName, String imageSrc, String value, UserData uData) {
		return create(type, paramName, imageSrc, false, null, false, value, uData);
	}

	/**
	 * Checkbox path where the caller chooses option. labelAfter is fixed false, so with option
	 * false the checkbox renders nothing.
	 */
	public static StyleParametersVo create(int type, String paramName, boolean option, String onChange,  String value, UserData uData) {
		return create(type, paramName, null, option, onChange, false, value, uData);
	}

	public static StyleParametersVo create(int type, String paramName, String imageSrc, boolean option, String onChange, boolean labelAfter, String value, UserData uData) {
		// Code 71 gives a checkbox, 72 a range, 73 a color palette, 74 a number input and 21 a
		// button. Any other code returns null. Arguments a chosen renderer does not use, such as
		// imageSrc for a range, are dropped.
		switch (type) {

		case 71:
			return createCheckbox(paramName, option, labelAfter, onChange, value, uData);

		case 72:
			return createRange(paramName, value, uData);

		case 73:
			return createColorPalette(paramName, imageSrc, value, uData);
			
		case 74:
			return createInputNumber(paramName, value, uData);
			
		case 21:
			return createButton(paramName, value, uData);
			
		default:
			return null;
		}
	}
	
	public static StyleParametersVo createCheckbox(String paramName, boolean option, boolean labelAfter, String onChange, String value, UserData uData) {
		return new ParameterCheckbox(paramName, value, option, labelAfter, onChange, uData);
	}
	
	public static StyleParametersVo createRange(String paramName, String value, UserData uData) {
		return new ParameterRange(paramName, value, uData);
	}
	
	public static StyleParametersVo createColorPalette(String paramName, String imageSrc, String value, UserData uData) {
		return new ParameterColorPalette(paramName, imageSrc, value, uData);
	}
	
	public static StyleParametersVo createInputNumber(String paramName, String value, UserData uData) {
		return new ParameterNumber(paramName, value, uData);
	}

	public static StyleParametersVo createButton(String paramName, String value, UserData uData) {
		return new ParameterButton(paramName, value, uData);
	}
}
