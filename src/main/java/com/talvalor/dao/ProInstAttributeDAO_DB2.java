/*
 * Supplies one shared ProInstAttributeDAO instance through getInstance, inheriting all behaviour
 * from the parent class.
 */
package com.talvalor.dao;

public class ProInstAttributeDAO_DB2 extends ProInstAttributeDAO {
	private static final ProInstAttributeDAO_DB2 instance = new ProInstAttributeDAO_DB2();
	
	private ProInstAttributeDAO_DB2(){
	} 
	public static ProInstAttributeDAO getInstance() {
		return instance;
	}
}
