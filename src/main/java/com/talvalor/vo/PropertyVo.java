/*
 * Holds a property with a field type id and an untyped value, and maps numeric property and
 * element codes to the text names used for them. The static block fills the yes/no property
 * collection from the supertypes once, when the class loads. getProperty and getElementType are
 * plain lookups that return an empty string for unlisted codes.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractPropertyVo;

import java.util.Arrays;

/**
 * Value object class.
 */
public class PropertyVo extends AbstractPropertyVo implements IProperty{


	/** Serial version. */
	private static final long serialVersionUID = -8613267341513379272L;
	
	private Integer fldTypeId;

	/**
	 * Untyped value: callers must cast it back to whatever type they stored.
	 */
	private Object prpValue;

	public final static String SCOPE_FORM = "F";
	public final static String SCOPE_FIELD = "I";
	public final static String SCOPE_QUERY_CHART = "C";

	public static final String TYPE_NUMERIC ="N";
	public static final String TYPE_STRING ="S";
	public static final String TYPE_DATE ="D";
	
	static {
		// Runs once at class initialization and appends the array entries to PROPERTIES_YESNO, so
		// the collection is filled before any instance exists.
		PROPERTIES_YESNO.addAll(Arrays.asList(PROPERTYS_YESNOARRAY));
	}
	
	/**
	 * Translates a property code constant to its attribute name, e.g. PROPERTY_FONT_COLOR gives
	 * "font-color". Any other code gives an empty string rather than null.
	 */
	public static String getProperty(int pName){
		switch (pName) {
		case PROPERTY_SIZE:
			return "size";
		case PROPERTY_READONLY:
			return "readonly";
		case PROPERTY_DISABLED:
			return "disabled";
		case PROPERTY_FONT_COLOR:
			return "font-color";
		case PROPERTY_VALUE:
			return "value";
		default:
			return "";
		}		
	}
	public Integer getFldTypeId() {
		return fldTypeId;
	}

	public void setFldTypeId(Integer fldTypeId) {
		this.fldTypeId = fldTypeId;
	}

	/**
	 * Classifies an element type number into the editor kind used for it, e.g. 37 gives "color",
	 * 15 gives "align" and 91 gives "modal". Codes 8 and 9 and every unlisted number all give an
	 * empty string, so callers cannot tell these cases apart by the result.
	 */
	public String getElementType(int nElementType){
		switch (nElementType) {
			
			case 1:
			case 6:
			case 12:
			case 16:
			case 19:
			case 20:
			case 21:
			case 22:
			case 24:
			case 27:
			case 34:
			case 35:
			case 38:
			case 46:
			case 53:
			case 54:
			case 56:
			case 61:
			case 62:
			case 63:
			case 65:
			case 85:
			case 88:
			case 89:
			case 90:
				return "input";
				
			case 2:
			case 3:
			case 4:
			case 7:
			case 13:
			case 14:
			case 17:
			case 18:
			case 28:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 36:
			case 39:
			case 40:
			case 42:
			case 43:
			case 44:
			case 45:
			case 47:
			case 51:
			case 52:
			case 55:
			case 57:
			case 58:
			case 59:
			case 60:
			case 64:
			case 66:
			case 68:
			case 69:
			case 70:
			case 71:
			case 72:
			case 73:
			case 74:
			case 75:
			case 76:
			case 77:
			case 81:
			case 82:
			case 83:
			case 84:
			case 86:
			case 87:
			case 92:
			case 93:
				return "checkbox";
				
			case 5:
			case 37:
				return "color";
				
			case 8:
			case 9:
				return "";
				
			case 10:
			case 11:
			case 25:
			case 91:
				return "modal";
				
			case 15:
			return "align";
			

			default:
				break;
		}
		return "";
	}
	public Object getPrpValue() {
		return prpValue;
	}

	public void setPrpValue(Object prpValue) {
		this.prpValue = prpValue;
	}	
}
