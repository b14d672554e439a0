/*
 * Describes one custom parameter: its type code, its stored value and a flags string, where each
 * character at a FLAG_* index is '1' when that flag is on. getValue and getValueAsString both use
 * the type code to pick the field to read: the numeric, date or string field, or a Boolean derived
 * from the string field for the combo and checkbox types. getFlags, setFlags and the flag helpers
 * all read and write the same parFlags string held by the base class.
 */
package com.talvalor.vo;

import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.util.interfaces.IFlags;

import com.talvalor.EnvParameters;
import com.talvalor.vo.gen.AbstractCustomParametersVo;
import com.st.util.ApiaTranslator;
import com.st.util.DateFormatException;
import com.st.util.DateUtil;
import com.st.util.labels.LabelManager;

public class CustomParametersVo extends AbstractCustomParametersVo implements IFlags{

	private static final long serialVersionUID = -8108651130386360326L;

	//Tipos de datos
	public static final String CUS_PAR_STRING = "S";
	public static final String CUS_PAR_INTEGER = "I";
	public static final String CUS_PAR_DATE = "D";
	public static final String CUS_PAR_BOOL_CMB = "B";
	public static final String CUS_PAR_CHECKBOX = "C";

	// Flags
	public static final int FLAG_REQUIRED = 0;
	public static final int FLAG_READONLY = 1;

    private String prjName;

	/**
	 * Maps a type code to its translated label through LabelManager; calling equals on the
	 * constant keeps a null type safe, and null or an unknown code gives "".
	 */
	public static String getLabelType(String type) {
		if (CUS_PAR_INTEGER.equals(type)) {
			return LabelManager.getName("lblInt");
		} else if (CUS_PAR_DATE.equals(type)) {
			return LabelManager.getName("lblFec");
		} else if (CUS_PAR_STRING.equals(type)) {
			return LabelManager.getName("lblStr");
		} else if (CUS_PAR_BOOL_CMB.equals(type)) {
			return LabelManager.getName("lblCombobox");
		} else if (CUS_PAR_CHECKBOX.equals(type)) {
			return LabelManager.getName("lblCheckbox");
		}
		return "";
	}

	@Override
	public String toString() {
		return getParName();
	}

	@Override
	public String getLblDeps() {
		return "mnuAdmCustParam";
	}

    public String getFlags() {
            return getParFlags();
    }

    public void setFlags(String flags) {
            setParFlags(flags);
    }
       
    /**
     * Reads one flag position: for example, flags "01" and FLAG_READONLY (1) gives true, while a
     * null string or one too short for the index gives false instead of throwing.
     */
    public static boolean getFlagValue(String flags, int flag) {
		if (flags != null && flags.length() >= (flag + 1)) {
			return (flags.charAt(flag) == '1');
		} else {
			return false;
		}
    }


    /**
     * Both the combo and checkbox types keep their value as text in parValStr and return it as a
     * Boolean; an unknown type returns null.
     */
    public Object getValue() {
		if (CUS_PAR_INTEGER.equals(getParType()))
			return getParValNum();
		else if (CUS_PAR_DATE.equals(getParType()))
			return getParValDte();
		else if (CUS_PAR_STRING.equals(getParType()))
			return getParValStr();
		else if (CUS_PAR_BOOL_CMB.equals(getParType()))
			return BooleanUtils.isTrue(getParValStr());
		else if (CUS_PAR_CHECKBOX.equals(getParType()))
			return BooleanUtils.isTrue(getParValStr());
		return null;
	}

	public String getValueAsString() {
		return getValueAsString(null);
	}

	/**
	 * Devuelve el valor del parámetro como String, apto para utilizar en
	 * estructuras XML.
	 * 
	 * @param envId
	 * @return
	 */
	public String getValueAsString(Integer envId) {
		// Starts as null so that any branch leaving it unset ends up as "" below.
		String ret = null;
		if (CUS_PAR_INTEGER.equals(getParType())) {
			if (getParValNum() != null)
				ret = String.valueOf(getParValNum());
		} else if (CUS_PAR_DATE.equals(getParType())) {
			if (getParValDte() != null) {
				try {
					// With an environment id, dates use that environment's "prmtEnvFmtDate"
					// format; without one, DateUtil formats the date with '/' as the separator.
					if (envId != null) {
						String dateFormat = EnvParameters.getEnvParameter(envId, "prmtEnvFmtDate");
						ret = ApiaTranslator.getDate(getParValDte(), dateFormat);
					} else {
						ret = DateUtil.dateToString(getParValDte(), '/', false);
					}
				} catch (DateFormatException e) {
					ret = null;
				}
			}
		} else if (CUS_PAR_STRING.equals(getParType())) {
			ret = getParValStr();
		} else if (CUS_PAR_BOOL_CMB.equals(getParType())) {
			ret = String.valueOf(BooleanUtils.isTrue(getParValStr()));
		} else if (CUS_PAR_CHECKBOX.equals(getParType())) {
			ret = String.valueOf(BooleanUtils.isTrue(getParValStr()));
		}
		// Null values, unknown types and failed date formatting all come out as "", so the result
		// is never null.
		if (ret == null)
			ret = "";
		return ret;
	}

	/**
	 * Obtiene el valor del flag indicado
	 * 
	 * @param flag
	 * @return
	 */
	public boolean getFlagValue(int flag) {
		return getFlagValue(getParFlags(), flag);
	}

	/**
	 * Writes '1' or '0' at the flag index, padding with '0' first; for example, flags "1" with
	 * flag 3 set true is padded to "100" and becomes "1001", and null with flag 2 becomes "001".
	 */
	public void setFlagValue(int flag, boolean value) {
		String flags = super.getParFlags();
		String set = "0";
		if (value) {
			set = "1";
		}
		if (flags == null) {
			StringBuffer flagsStr = new StringBuffer();
			for (int i = 0; i <= flag; i++) {
				flagsStr.append("0");
			}
			flags = flagsStr.toString();
		} else {
			// Pads only up to length flag, because the new character is then added at position
			// flag.
			while (flags.length() < flag) {
				flags += "0";
			}
		}
		setParFlags(flags.substring(0, flag) + set
				+ ((flag >= flags.length()) ? "" : flags.substring(flag + 1)));
	}

    /**
     * Returns the name only when StringUtil.notEmpty accepts it, otherwise null.
     */
    public String getPrjName() {
        if (StringUtil.notEmpty(prjName)){
            return prjName;
        }
        return null;
    }

    public void setPrjName(String prjName) {
        this.prjName = prjName;
    }
}
