package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractQryNavigationVo;

/**
 * Value object class.
 */
public class QryNavigationVo extends AbstractQryNavigationVo{
	
	/** Serial version. */
	private static final long serialVersionUID = -3365682762076902383L;
	

    /**
     * Position 0 in qryNavFlags.
     */
    public static final int FLAG_ALLOW_USER_SELECT_AUTO_FILTER    = 0;   
	
    private String qryToName;
	private String qryToTitle;
    
    /**
     * Reads flags through QryColumnVo, so a null string or a short string gives false.
     */
    public boolean getFlagValue(int flagPos) {
		return QryColumnVo.getFlagValue(getQryNavFlags(),flagPos);
	}

	public static boolean getFlagValue(String flags,int flagPos) {
		return QryColumnVo.getFlagValue(flags,flagPos);
	}

	/**
	 * Uses the same padding rule as QryColumnVo.setFlagValue. For example, null flags with
	 * position 2 set true give "001", and "1" with position 3 gives "1001".
	 */
	public void setFlagValue(int flagPos, boolean value) {
		
		final String charFlags = super.getQryNavFlags();
		final String charValue = value?"1":"0";	
		int i;
		final StringBuffer sb = new StringBuffer();
		
		if (charFlags == null) {			
			for (i = 0; i <= flagPos; i++)
				sb.append("0");
			
		} else {
			sb.append(charFlags);
			while (sb.length() < flagPos)
				sb.append("0");
		}
		
		final String tmp = sb.toString();
		setQryNavFlags(tmp.substring(0, flagPos) + charValue + (flagPos >= tmp.length()?tmp.substring(tmp.length()):tmp.substring(flagPos + 1)));
	}

	/**
	 * Retrieves the qryToName.
	 * @return String
	 */
	public String getQryToName() {
		return qryToName;
	}

	/**
	 * Sets the qryToName.
	 * @param qryToName The qryToName to set.
	 */
	public void setQryToName(String qryToName) {
		this.qryToName = qryToName;
	}

	/**
	 * Retrieves the qryToTitle.
	 * @return String
	 */
	public String getQryToTitle() {
		return qryToTitle;
	}

	/**
	 * Sets the qryToTitle.
	 * @param qryToTitle The qryToTitle to set.
	 */
	public void setQryToTitle(String qryToTitle) {
		this.qryToTitle = qryToTitle;
	}
}
