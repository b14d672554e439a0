/*
 * Holds the parts of an identifier (prefix, number, postfix and an optional procedure name) and
 * joins them into one string.
 */
package com.talvalor.busClass.object;

import com.talvalor.Parameters;

public class Identifier {

	//Prefijo que se agrega al id
	private String prefix;
	//Numerador
	private Integer number;
	//Postfijo que se agrega al id
	private String postfix;
	//Nomre del procedimiento, null si no tiene procedimiento.
	private String proName;
	
	public Identifier(String prefix, Integer number, String postfix) {
		super();
		this.prefix = prefix;
		this.number = number;
		this.postfix = postfix;
	}

	Identifier(String prefix, Integer number, String postfix,String proName) {
		super();
		this.prefix = prefix;
		this.number = number;
		this.postfix = postfix;
		this.proName = proName;
	}



	/**
	 * Joins the present parts with Parameters.IDENTIFIER_SEPARATOR. For example, prefix "INV",
	 * number 12 and no postfix give "INV", separator, "12". A null number leaves an empty middle,
	 * so a prefix and a postfix still each get a separator.
	 */
	public String getIdentifier() {
		String id = "";
		if (prefix != null) {
			id+=prefix+Parameters.IDENTIFIER_SEPARATOR;
		}
		
		id+=(number!=null?number.toString():"");
		
		if (postfix != null) {
			id+=Parameters.IDENTIFIER_SEPARATOR+postfix;
		}
		
		return id;
	}


	public String getPrefix() {
		return prefix;
	}

	public Integer getNumber() {
		return number;
	}

	public String getPostfix() {
		return postfix;
	}
	
	/**
	 * Returns the same field as getPostfix.
	 */
	public String getSuffix() {
		return postfix;
	}

	public String getProName() {
		return proName;
	}
	
	
	
}
