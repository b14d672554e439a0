/*
 * Returns a single shared ProInstAttributeDAO from getInstance, relying entirely on the inherited
 * parent implementation.
 */
package com.talvalor.dao;

public class ProInstAttributeDAO_Ora extends ProInstAttributeDAO {
	private static final ProInstAttributeDAO_Ora instance = new ProInstAttributeDAO_Ora();
	
	private ProInstAttributeDAO_Ora(){
	} 
	public static ProInstAttributeDAO getInstance() {
		return instance;
	}
}
