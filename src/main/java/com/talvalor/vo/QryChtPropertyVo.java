package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractQryChtPropertyVo;

/**
 * Value object class.
 */
public class QryChtPropertyVo extends AbstractQryChtPropertyVo{

	/** Serial version. */
	private static final long serialVersionUID = -4985670733335317907L;
	
	/** Chart that contains the property. */
	private QryChartVo parent;
	
	/**
	 * True only when the date, number and string values are all null; an empty string still counts
	 * as a value.
	 */
	public boolean isEmpty(){
		return (this.getQryChtPrpDteValue()==null)&&
		(this.getQryChtPrpNumValue()==null)&&(this.getQryChtPrpStrValue()==null);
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
		this.parent = parent;
	}
}
