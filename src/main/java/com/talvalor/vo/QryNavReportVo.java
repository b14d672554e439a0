package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractQryNavReportVo;

/**
 * Value object class.
 */
public class QryNavReportVo extends AbstractQryNavReportVo{

	/** Serial version. */
	private static final long serialVersionUID = 16147729925784178L;		

	/**
	 * Download mode codes, one letter each. They are static but not final, so any code can
	 * reassign them.
	 */
	public static String CHOSE_DOWNLOAD_OPTIONS               = "C";
	public static String DOWNLOAD_AS_EXCEL                    = "X";
	public static String DOWNLOAD_AS_PDF                      = "P";
	public static String DOWNLOAD_AS_HTML                     = "H";
	
	private String repName;
	private String repTitle;
	
	/**
	 * Retrieves the repTitle.
	 * @return String
	 */
	public String getRepTitle() {
		return repTitle;
	}

	/**
	 * Sets the repTitle.
	 * @param repTitle The repTitle to set.
	 */
	public void setRepTitle(String repTitle) {
		this.repTitle = repTitle;
	}
	
	/**
	 * Retrieves the repName.
	 * @return String
	 */
	public String getRepName() {
		return repName;
	}

	/**
	 * Sets the repName.
	 * @param repName The repName to set.
	 */
	public void setRepName(String repName) {
		this.repName = repName;
	}
}
