/*
 * Declares one method, which returns whom the licence is issued to.
 */
package com.talvalor.security;

public interface ISecurityEnforcer {

	
	String getLicencedTo();
}
