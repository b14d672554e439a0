/*
 * Exposes a single shared ProInstAttributeDAO through getInstance; every query logic is inherited
 * unchanged.
 */
package com.talvalor.dao;

public class ProInstAttributeDAO_Msq extends ProInstAttributeDAO {
	private static final ProInstAttributeDAO_Msq instance = new ProInstAttributeDAO_Msq();
	
	private ProInstAttributeDAO_Msq(){
	} 
	public static ProInstAttributeDAO getInstance() {
		return instance;
	}
}
