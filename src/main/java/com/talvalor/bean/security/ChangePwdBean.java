/*
 * Changes the logged-in user's password after a series of checks on the request's "txtActPwd" and
 * "txtPwd". In order, it verifies the current password, rejects a new one whose digest is already
 * in the stored password range, and optionally runs a configured validation class. It then rejects
 * a new password that still logs in as the current one. The store that is written depends on
 * Parameters.AUTHENTICATION_METHOD: a digest through CoreFacade, LDAP, or an external validation
 * class. Every DogmaException becomes a page message and a false result.
 */
package com.talvalor.bean.security;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.busClass.userValidation.ApiaPasswordValidation;
import com.talvalor.busClass.userValidation.ApiaPasswordValidationException;
import com.talvalor.busClass.userValidation.ApiaUserValidation;
import com.talvalor.util.LDAPAccessor;
import com.st.util.CryptUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * Bean para cambi de clave.
 *
 */
public class ChangePwdBean  extends DogmaAbstractBean {
	
	/**
     * Permite al usuario cambiar su clave.
     *
     * @param request HttpServletRequest
     * @return true si la operaci se complet exitosamente, false en cualquier otro caso.
     */
	public boolean changePassword(HttpServletRequest request) {
		try { 
			// A checkLogin result of 1 with the current password stops the change with
			// "msgConActInc".
			if (CoreFacade.getInstance().checkLogin(getUserId(request), getUserFullId(request), request.getParameter("txtActPwd"))==1)
			{
				addMessage("msgConActInc");
				return false;
			} else if (CoreFacade.getInstance().checkPasswordInRange(getUserId(request), 
				CryptUtils.makePasswordDigest(getUserId(request), request.getParameter("txtPwd")))) {				
				addMessage("msgPwdAlreadyUsed");
				return false;
				}
				
			/** invocar la validacin externa segn presencia de parmetro*/
			if(Parameters.PWD_VALIDATION_CLASS != null && Parameters.PWD_VALIDATION_CLASS.length() > 0) {
				checkPasswordWithinClass(getUserId(request),request.getParameter("txtPwd"));
			}
			
			
			// Uses the overload with a false fourth argument. A result of 0 for the new password
			// stops the change with "msgPwdDebSerDifAct".
			if ( (CoreFacade.getInstance().checkLogin(getUserId(request), getUserFullId(request), request.getParameter("txtPwd"), false)==0) )
			    {
                    addMessage("msgPwdDebSerDifAct");
                    return false;
                }else {
                	// The "admin" user always takes the digest path, whatever the configured
                	// method.
                	if (Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_APIA) || "admin".equals(getUserId(request))) {
	                	String pwdDigest = CryptUtils.makePasswordDigest(getUserId(request), request.getParameter("txtPwd"));
	                	CoreFacade.getInstance().changeUserPwd(getUserId(request), pwdDigest);
	                	setOperationComplete();
	                	return true;
                	} else if (Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_APIA_LDAP) || 
                			Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_LDAP) && Parameters.AUTHENTICATION_FULL) {
                		new LDAPAccessor().changeUserPass(getUserId(request), request.getParameter("txtPwd"));
                		setOperationComplete();
	                	return true;
                	} else if (Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_EXT) || 
                			Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_EXT) && Parameters.AUTHENTICATION_FULL) {
                		
                		// The class named by AUTHENTICATION_CLASS is loaded and instantiated on
                		// each call. Any failure is wrapped in a DogmaException, which the outer
                		// catch turns into a message.
                		try{
                    		ApiaUserValidation extValidation = null;
                    		extValidation = (ApiaUserValidation) BusClassFactory.loadClass(Parameters.AUTHENTICATION_CLASS).newInstance();
	                		extValidation.changePassword(getUserId(request), request.getParameter("txtPwd"));
	                		setOperationComplete();
	                		return true;
                    	} catch( IllegalAccessException ex ) {
	            			ex.printStackTrace();
	            			throw new DogmaException( ex );
	            		} catch( InstantiationException ex ) {
	            			ex.printStackTrace();
	            			throw new DogmaException( ex );
	            		} catch( ClassNotFoundException ex ) {
	            			ex.printStackTrace();
	            			throw new DogmaException( ex );
	            		} catch( Exception ex ) {
	            			ex.printStackTrace();
	            			throw new DogmaException( ex );
	            		} catch ( Throwable th ) {
	            			th.printStackTrace();
	            			throw new DogmaException( th );
	            		}
                	} else {
                		// Other authentication methods return false without adding a message.
                		return false;
                	}
                }
		} catch (DogmaException ade) {			
			addMessage(ade);
			return false;
		}
	}
	
	/**
	 * Mtodo que permite aplicar la validacin externa de clave
	 * @param strUserId
	 * @param strPwd
	 * @throws DogmaException
	 */
	public void checkPasswordWithinClass(String strUserId,String strPwd) throws DogmaException {
	 try{
		   ApiaPasswordValidation clsPasswordVal = null;				
		   clsPasswordVal = (ApiaPasswordValidation)BusClassFactory.loadClass(Parameters.PWD_VALIDATION_CLASS).newInstance();
	       clsPasswordVal.validatePassword(strUserId,strPwd);	     	       				
       }catch(ApiaPasswordValidationException pwdEx) {
       		throw new DogmaException(pwdEx);
	   }catch( IllegalAccessException ex ) {
			ex.printStackTrace();
			throw new DogmaException( ex );
		} catch( InstantiationException ex ) {
			ex.printStackTrace();
			throw new DogmaException( ex );
		} catch( ClassNotFoundException ex ) {
			ex.printStackTrace();
			throw new DogmaException( ex );
		} catch( Exception ex ) {
			ex.printStackTrace();
			throw new DogmaException( ex );
		} catch ( Throwable th ) {
			th.printStackTrace();
			throw new DogmaException( th );
		} 
	}

}
