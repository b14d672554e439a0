/*
 * Records security-server operations as audit entries on the access logger. Each public static
 * method except the empty audit() follows the same steps. It checks
 * Configuration.SRV_SESSION_AUDIT and returns at once when auditing is off. Otherwise it builds a
 * multi-line, XML-like record whose first line names the operation. Then come one attribute line
 * per argument, written as name='value', and a closing "</>" line. The record goes to
 * SecurityServerLogger.debug under Configuration.ACCESS_LOGGER as a single string. String
 * arguments pass through trimToEmpty first, so a null argument still produces its attribute line,
 * with an empty value.
 */
package com.talvalor.security.business;

import com.talvalor.security.configuration.Configuration;
import com.talvalor.security.util.SecurityServerLogger;

/**
 * Writes audit records of security server operations to the access logger
 * when session auditing is enabled.
 */
public class AuditBusiness {


    public static void audit() {
  
    }
    
    /**
     * Writes six attributes in a fixed order: application, login, candidateid, host, port,
     * sessionid. For example, requestLogin("app", " bob ", null, "h1", 8080, "s1") gives
     * login='bob', candidateid='' and port='8080'.
     */
    public static void requestLogin( String application, String login, String candidateId, String host, int port, String sessionId) {

    	// The flag is tested before any string is built, so disabled auditing costs only this
    	// check and produces no logger call.
    	if ( !Configuration.SRV_SESSION_AUDIT ) {
    		
    		return;
    	}
    	
        StringBuilder al_tabdata = new StringBuilder();
        
        // The opening line carries the operation name and leaves the element open; each following
        // line adds one tab-indented attribute.
        al_tabdata.append("<audit operation='requestLogin'\n");
        al_tabdata.append("\tapplication='"+trimToEmpty(application)+"'\n");
        al_tabdata.append("\tlogin='"+trimToEmpty(login)+"'\n");
        al_tabdata.append("\tcandidateid='"+trimToEmpty(candidateId)+"'\n");
        al_tabdata.append("\thost='"+trimToEmpty(host)+"'\n");
        // port is an int, so it is appended as its decimal value with no trimming; zero or
        // negative values are written unchanged.
        al_tabdata.append("\tport='"+port+"'\n");
        al_tabdata.append("\tsessionid='"+trimToEmpty(sessionId)+"'\n");
        // Every record ends with this same closing line whatever its operation, so a reader of the
        // log must use the opening line to tell operations apart.
        al_tabdata.append("</>\n");
        
        // The whole record is passed in one call rather than line by line.
        SecurityServerLogger.debug(Configuration.ACCESS_LOGGER, al_tabdata.toString());
    }
    
    /**
     * Same attributes and order as requestLogin; only the operation name in the opening line
     * differs.
     */
    public static void requestLogout( String application, String login, String candidateId, String host, int port, String sessionId) {

    	if ( !Configuration.SRV_SESSION_AUDIT ) {
    		
    		return;
    	}
    	
        StringBuilder al_tabdata = new StringBuilder();
        
        al_tabdata.append("<audit operation='requestLogout'\n");
        al_tabdata.append("\tapplication='"+trimToEmpty(application)+"'\n");
        al_tabdata.append("\tlogin='"+trimToEmpty(login)+"'\n");
        al_tabdata.append("\tcandidateid='"+trimToEmpty(candidateId)+"'\n");
        al_tabdata.append("\thost='"+trimToEmpty(host)+"'\n");
        al_tabdata.append("\tport='"+port+"'\n");
        al_tabdata.append("\tsessionid='"+trimToEmpty(sessionId)+"'\n");
        al_tabdata.append("</>\n");
        
        SecurityServerLogger.debug(Configuration.ACCESS_LOGGER, al_tabdata.toString());
    }
    
    /**
     * Same six-attribute layout as requestLogin and requestLogout, tagged with operation
     * 'requestKill'.
     */
    public static void requestKill( String application, String login, String candidateId, String host, int port, String sessionId) {

    	if ( !Configuration.SRV_SESSION_AUDIT ) {
    		
    		return;
    	}
    	
        StringBuilder al_tabdata = new StringBuilder();
        
        al_tabdata.append("<audit operation='requestKill'\n");
        al_tabdata.append("\tapplication='"+trimToEmpty(application)+"'\n");
        al_tabdata.append("\tlogin='"+trimToEmpty(login)+"'\n");
        al_tabdata.append("\tcandidateid='"+trimToEmpty(candidateId)+"'\n");
        al_tabdata.append("\thost='"+trimToEmpty(host)+"'\n");
        al_tabdata.append("\tport='"+port+"'\n");
        al_tabdata.append("\tsessionid='"+trimToEmpty(sessionId)+"'\n");
        al_tabdata.append("</>\n");
        
        SecurityServerLogger.debug(Configuration.ACCESS_LOGGER, al_tabdata.toString());
    }
    
    /**
     * Extends the requestLogin layout with module and functionality, appended after sessionid, for
     * eight attributes in all.
     */
    public static void requestPermission( String application, String login, String candidateId, String host, int port, String sessionId, String module, String functionality) {

    	if ( !Configuration.SRV_SESSION_AUDIT ) {
    		
    		return;
    	}
    	
        StringBuilder al_tabdata = new StringBuilder();
        
        al_tabdata.append("<audit operation='requestPermission'\n");
        al_tabdata.append("\tapplication='"+trimToEmpty(application)+"'\n");
        al_tabdata.append("\tlogin='"+trimToEmpty(login)+"'\n");
        al_tabdata.append("\tcandidateid='"+trimToEmpty(candidateId)+"'\n");
        al_tabdata.append("\thost='"+trimToEmpty(host)+"'\n");
        al_tabdata.append("\tport='"+port+"'\n");
        al_tabdata.append("\tsessionid='"+trimToEmpty(sessionId)+"'\n");
        al_tabdata.append("\tmodule='"+trimToEmpty(module)+"'\n");
        al_tabdata.append("\tfunctionality='"+trimToEmpty(functionality)+"'\n");
        al_tabdata.append("</>\n");
        
        SecurityServerLogger.debug(Configuration.ACCESS_LOGGER, al_tabdata.toString());
    }
    
    /**
     * Records no login, host, port or session, only application, certificate and installdata; the
     * installData argument is written under the lowercase attribute name installdata.
     */
    public static void installCertificate( String application, String certificate, String installData) {
    	
    	if ( !Configuration.SRV_SESSION_AUDIT ) {
    		
    		return;
    	}
    	
        StringBuilder al_tabdata = new StringBuilder();
        
        al_tabdata.append("<audit operation='installCertificate'\n");
        al_tabdata.append("\tapplication='"+trimToEmpty(application)+"'\n");
        al_tabdata.append("\tcertificate='"+trimToEmpty(certificate)+"'\n");
        al_tabdata.append("\tinstalldata='"+trimToEmpty(installData)+"'\n");
        al_tabdata.append("</>\n");
        
        SecurityServerLogger.debug(Configuration.ACCESS_LOGGER, al_tabdata.toString());
    }
    
    /**
     * Same three attributes as installCertificate; only the operation name differs.
     */
    public static void updateCertificate( String application, String certificate, String installData) {
    	
    	if ( !Configuration.SRV_SESSION_AUDIT ) {
    		
    		return;
    	}
    	
        StringBuilder al_tabdata = new StringBuilder();
        
        al_tabdata.append("<audit operation='updateCertificate'\n");
        al_tabdata.append("\tapplication='"+trimToEmpty(application)+"'\n");
        al_tabdata.append("\tcertificate='"+trimToEmpty(certificate)+"'\n");
        al_tabdata.append("\tinstalldata='"+trimToEmpty(installData)+"'\n");
        al_tabdata.append("</>\n");
        
        SecurityServerLogger.debug(Configuration.ACCESS_LOGGER, al_tabdata.toString());
    }
    
    /**
     * Only the application is recorded for a certificate removal.
     */
    public static void removeCertificate( String application) {
    	
    	if ( !Configuration.SRV_SESSION_AUDIT ) {
    		
    		return;
    	}
    	
        StringBuilder al_tabdata = new StringBuilder();
        
        al_tabdata.append("<audit operation='removeCertificate'\n");
        al_tabdata.append("\tapplication='"+trimToEmpty(application)+"'\n");
        al_tabdata.append("</>\n");
        
        SecurityServerLogger.debug(Configuration.ACCESS_LOGGER, al_tabdata.toString());
    }
    
    /**
     * Returns nothing; it only records that security information was requested for the
     * application.
     */
    public static void getSecurityInformation( String application) {
    	
    	if ( !Configuration.SRV_SESSION_AUDIT ) {
    		
    		return;
    	}
    	
        StringBuilder al_tabdata = new StringBuilder();
        
        al_tabdata.append("<audit operation='getSecurityInformation'\n");
        al_tabdata.append("\tapplication='"+trimToEmpty(application)+"'\n");
        al_tabdata.append("</>\n");
        
        SecurityServerLogger.debug(Configuration.ACCESS_LOGGER, al_tabdata.toString());
    }
    
    /**
     * Records application, host, port, sessionid and module, but no login or candidate id, unlike
     * the request* methods.
     */
    public static void getSessions( String application, String host, int port, String sessionId, String module) {
    	
    	if ( !Configuration.SRV_SESSION_AUDIT ) {
    		
    		return;
    	}
    	
        StringBuilder al_tabdata = new StringBuilder();
        
        al_tabdata.append("<audit operation='getSessions'\n");
        al_tabdata.append("\tapplication='"+trimToEmpty(application)+"'\n");
        al_tabdata.append("\thost='"+trimToEmpty(host)+"'\n");
        al_tabdata.append("\tport='"+port+"'\n");
        al_tabdata.append("\tsessionid='"+trimToEmpty(sessionId)+"'\n");
        al_tabdata.append("\tmodule='"+trimToEmpty(module)+"'\n");
        al_tabdata.append("</>\n");
        
        SecurityServerLogger.debug(Configuration.ACCESS_LOGGER, al_tabdata.toString());
    }
    
    /**
     * Single-attribute record, holding the application name only.
     */
    public static void getUnits( String application) {
    	
    	if ( !Configuration.SRV_SESSION_AUDIT ) {
    		
    		return;
    	}
    	
        StringBuilder al_tabdata = new StringBuilder();
        
        al_tabdata.append("<audit operation='getUnits'\n");
        al_tabdata.append("\tapplication='"+trimToEmpty(application)+"'\n");
        al_tabdata.append("</>\n");
        
        SecurityServerLogger.debug(Configuration.ACCESS_LOGGER, al_tabdata.toString());
    }
    
    /**
     * Single-attribute record with the application name, in the same layout as getUnits.
     */
    public static void getMaxNominatedUsers( String application) {
    	
    	if ( !Configuration.SRV_SESSION_AUDIT ) {
    		
    		return;
    	}
    	
        StringBuilder al_tabdata = new StringBuilder();
        
        al_tabdata.append("<audit operation='getMaxNominatedUsers'\n");
        al_tabdata.append("\tapplication='"+trimToEmpty(application)+"'\n");
        al_tabdata.append("</>\n");
        
        SecurityServerLogger.debug(Configuration.ACCESS_LOGGER, al_tabdata.toString());
    }
    
    /**
     * Single-attribute record with the application name, in the same layout as getUnits.
     */
    public static void getInitUnitSize( String application) {
    	
    	if ( !Configuration.SRV_SESSION_AUDIT ) {
    		
    		return;
    	}
    	
        StringBuilder al_tabdata = new StringBuilder();
        
        al_tabdata.append("<audit operation='getInitUnitSize'\n");
        al_tabdata.append("\tapplication='"+trimToEmpty(application)+"'\n");
        al_tabdata.append("</>\n");
        
        SecurityServerLogger.debug(Configuration.ACCESS_LOGGER, al_tabdata.toString());
    }
      
	/**
	 * Normalises every string attribute value. null becomes "", and otherwise String.trim strips
	 * leading and trailing characters at or below the space character. For example, "  s1\t"
	 * becomes "s1" and a value of only spaces becomes "".
	 */
	private static String trimToEmpty(String str) {

		if ( str == null ) {
			
			return("");
		}
		else {
			return(str.trim());
		}
	}
}
