package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractMonBusEntFormVo;

/**
 * Form and entity names are held only in this class. Nothing here keeps them in step with the base
 * class fields.
 */
public class MonBusEntFormVo extends AbstractMonBusEntFormVo {

	private static final long serialVersionUID = -3816619128310582923L;

	/**
	 * Nombre del formulario.
	 */
	private String frmName;

	/**
	 * Nombre de la entidad.
	 */
	private String busEntName;

	/**
	 * Constructor del objeto.
	 */
	public MonBusEntFormVo() {
	}

	/**
	 * Permite obtener el atributo del objeto de negocio.
	 * 
	 * @return frmName Atributo del objeto de negocio.
	 */
	public String getFrmName() {
		return frmName;
	}

	/**
	 * Permite establecer el valor del atributo del objeto de negocio.
	 * 
	 * @param frmName Atributo del objeto de negocio.
	 */
	public void setFrmName(String frmName) {
		this.frmName = frmName;
	}

	/**
	 * Permite obtener el atributo del objeto de negocio.
	 * 
	 * @return busEntName Atributo del objeto de negocio.
	 */
	public String getBusEntName() {
		return busEntName;
	}

	/**
	 * Permite establecer el valor del atributo del objeto de negocio.
	 * 
	 * @param busEntName Atributo del objeto de negocio.
	 */
	public void setBusEntName(String busEntName) {
		this.busEntName = busEntName;
	}
}
