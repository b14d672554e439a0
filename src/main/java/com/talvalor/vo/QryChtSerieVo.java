package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractQryChtSerieVo;

/**
 * Value object class.
 */
public class QryChtSerieVo extends AbstractQryChtSerieVo{
	
	/** Serial version. */
	private static final long serialVersionUID = -411330453328176500L;
	
	/**
	 * QryChartVo.getSerie matches series on colName, attId and busClaParId.
	 */
	private String colName;
	private Integer attId;
	private Integer busClaParId;
	private QryColumnVo columnVo;
	
	/** Flag that indicates if one serie is still active. */
	private boolean valid = true;
	
	/** Flag that indicates that the serie has been confirmed by the user. */
	private boolean confirmed = false;
	
	/** Chart that contains the series. */
	private QryChartVo parent;
	
	/**
	 * Retrieves the attId.
	 * @return Integer
	 */
	public Integer getAttId() {
		return attId;
	}
	/**
	 * Sets the attId.
	 * @param attId The attId to set.
	 */
	public void setAttId(Integer attId) {
		this.attId = attId;
	}
	/**
	 * Retrieves the colName.
	 * @return String
	 */
	public String getColName() {
		return colName;
	}
	/**
	 * Sets the colName.
	 * @param colName The colName to set.
	 */
	public void setColName(String colName) {
		this.colName = colName;
	}
	/**
	 * Retrieves the columnVo.
	 * @return QryColumnVo
	 */
	public QryColumnVo getColumnVo() {
		return columnVo;
	}
	/**
	 * Sets the columnVo.
	 * @param columnVo The columnVo to set.
	 */
	public void setColumnVo(QryColumnVo columnVo) {
		this.columnVo = columnVo;
	}

	/**
	 * Retrieves the busClaParId.
	 * @return Integer
	 */
	public Integer getBusClaParId() {
		return busClaParId;
	}

	/**
	 * Sets the busClaParId.
	 * @param busClaParId The busClaParId to set.
	 */
	public void setBusClaParId(Integer busClaParId) {
		this.busClaParId = busClaParId;
	}

	/**
	 * Retrieves the valid.
	 * @return boolean
	 */
	public boolean isValid() {
		// Starts true. QryChartVo.removeNotValid detaches and removes every serie for which this
		// is false.
		return valid;
	}

	/**
	 * Sets the valid.
	 * @param valid The valid to set.
	 */
	public void setValid(boolean valid) {
		this.valid = valid;
	}
	
	/**
	 * Retrieves the confirmed. 
	 * @return  boolean 
	 */
	public boolean isConfirmed() {
		// Starts false, so QryChartVo.keepConfirmedSeries removes any serie that has not been set
		// confirmed.
		return confirmed;
	}

	/**
	 * Sets the confirmed. 
	 * @param confirmed The confirmed to set. 
	 */
	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}
	
	/**
	 * Retrieves the parent.
	 * @return QryChartVo
	 */
	public QryChartVo getParent() {
		return parent;
	}

	/**
	 * Sets the parent.
	 * @param parent The parent to set.
	 */
	public void setParent(QryChartVo parent) {
		// QryChartVo.addSerie sets this, and removeNotValid clears it.
		this.parent = parent;
	}
}
