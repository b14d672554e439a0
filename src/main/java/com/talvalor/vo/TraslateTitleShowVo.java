/*
 * Serializable pair of title strings with two optional extra text fields, ordered by tTitleName
 * through Comparable so lists of them can be sorted.
 */
package com.talvalor.vo;

import java.io.Serializable;

public class TraslateTitleShowVo implements Serializable, Comparable<TraslateTitleShowVo>{

  private static final long serialVersionUID = 7770544315547161055L;
	
	private String vTitle;
	
	private String tTitleName;
	
	private String additionalInfo;
	
	private String additionalInfo2;
	
	/**
	 * The shorter constructors set the missing extra fields to "" rather than null, so their
	 * getters return non-null unless a setter later stores null.
	 */
	public TraslateTitleShowVo(String vTitle, String tTitleName) {
		this.vTitle = vTitle;
		this.tTitleName = tTitleName;
		this.additionalInfo = "";
		this.additionalInfo2 = "";
	}
	
	public TraslateTitleShowVo(String vTitle, String tTitleName, String additionalInfo) {
		this.vTitle = vTitle;
		this.tTitleName = tTitleName;
		this.additionalInfo = additionalInfo;
		this.additionalInfo2 = "";
	}
	
	public TraslateTitleShowVo(String vTitle, String tTitleName, String additionalInfo, String additionalInfo2) {
		this.vTitle = vTitle;
		this.tTitleName = tTitleName;
		this.additionalInfo = additionalInfo;
		this.additionalInfo2 = additionalInfo2;
	}
	
    public String getvTitle() {
        return vTitle;
    }

    public void setvTitle(String vTitle) {
        this.vTitle = vTitle;
    }

    public String gettTitleName() {
        return tTitleName;
    }

    public void settTitleName(String tTitleName) {
        this.tTitleName = tTitleName;
    }

    public String getAdditionalInfo() {
	  return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
	  this.additionalInfo = additionalInfo;
    }

    public String getAdditionalInfo2() {
	  return additionalInfo2;
    }

    public void setAdditionalInfo2(String additionalInfo2) {
	  this.additionalInfo2 = additionalInfo2;
    }

    /**
     * Provide an ordering method based on tTitleName.
     */
    @Override
    public int compareTo(TraslateTitleShowVo other) {
        // A null argument or a null name on either side gives 0, so such entries compare equal to
        // every other; otherwise String.compareTo orders by character code, so "Zeta" sorts before
        // "alpha".
        if (tTitleName != null && other != null && other.gettTitleName() != null)
            return tTitleName.compareTo(other.gettTitleName());

        return 0;
    }

}
