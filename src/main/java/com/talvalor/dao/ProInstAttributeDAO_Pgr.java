/*
 * Hands out one shared ProInstAttributeDAO through getInstance, with all behaviour inherited from
 * the parent class.
 */
package com.talvalor.dao;

public class ProInstAttributeDAO_Pgr extends ProInstAttributeDAO {
	private static final ProInstAttributeDAO_Pgr instance = new ProInstAttributeDAO_Pgr();
	
	private ProInstAttributeDAO_Pgr(){
	} 
	public static ProInstAttributeDAO getInstance() {
		return instance;
	}
}
