package com.talvalor.vo.tablesGen;

import java.io.Serializable;

/**
 * VO que almacena la información de una secuencia para la Base de Datos del sistema de BI
 */
public class BDSequenceVo implements Serializable{

	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 4774255460163412282L;
	private String name;
	/**
	 * startWith and increment are kept as strings. Nothing in this class parses or checks them as
	 * numbers.
	 */
	private String startWith;
	private String increment;
	
	/**
	 * Constructor por defecto
	 */
	public BDSequenceVo(){
		
	}
	
	/**
	 * Constructor con parametros
	 * @param name
	 * @param startWith
	 * @param increment
	 */
	public BDSequenceVo(String name, String startWith, String increment){
		this.name = name;
		this.startWith = startWith;
		this.increment = increment;
	}

	/**
	 * @return the increment
	 */
	public String getIncrement() {
		return increment;
	}

	/**
	 * @param increment the increment to set
	 */
	public void setIncrement(String increment) {
		this.increment = increment;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the startWith
	 */
	public String getStartWith() {
		return startWith;
	}

	/**
	 * @param startWith the startWith to set
	 */
	public void setStartWith(String startWith) {
		this.startWith = startWith;
	}
	
}
