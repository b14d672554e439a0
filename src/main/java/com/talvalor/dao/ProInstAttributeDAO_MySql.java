/*
 * Provides one shared ProInstAttributeDAO instance via getInstance, adding nothing to the parent's
 * behaviour.
 */
package com.talvalor.dao;

public class ProInstAttributeDAO_MySql extends ProInstAttributeDAO {
	private static final ProInstAttributeDAO_MySql instance = new ProInstAttributeDAO_MySql();
	
	private ProInstAttributeDAO_MySql(){
	} 
	public static ProInstAttributeDAO getInstance() {
		return instance;
	}
}
