/*
 * Builds XML requests for a separate security server, sends each over a TCP socket and turns the
 * single-line reply back into a Java object. Every public operation first checks two bypasses: the
 * static enforceSecurity flag, set once in the static initializer, and whether the current
 * thread's user data says the user logged in from a file. Either bypass returns a default value
 * without any network call. Otherwise the request goes through sendRequest, which needs a
 * Connection or DBConnection set beforehand to look up the server's host and port, and which may
 * query and restart the server before resending once through sendToServer. The database handles
 * are transient and can be cleared with cleanConnection before serialization.
 */
package com.talvalor.security.client;

import com.talvalor.Parameters;
import com.talvalor.controller.ThreadData;
import com.talvalor.security.ISecurityEnforcer;
import com.talvalor.security.business.SessionEntry;
import com.talvalor.security.configuration.Configuration;
import com.talvalor.security.exception.ExceptionFactory;
import com.talvalor.security.exception.SecurityServerException;
import com.talvalor.security.info.SecurityInformation;
import com.talvalor.security.manager.ServerQuery;
import com.talvalor.security.manager.ServerStart;
import com.st.db.dataAccess.DBConnection;
import com.st.util.Base64;
import com.st.util.XMLUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;

/**
 * Cliente de seguridad, interactua con el servidor de seguridad.
 * Si la enforceSecurity no esta activada, las operaciones no contactan
 * al servidor y se devuelven valores por defecto.
 */
public class SecurityClient implements Serializable {
	
	/**
	 * Flag que indica si se encuentra habilitada la enforceSecurity de la 
	 * aplicación. Si la clase com.talvalor.security.SecurityEnforcer puede
	 * cargarse, la enforceSecurity queda deshabilitada.
	 */
	private static boolean enforceSecurity = true;
	/**
	 * Identifica la licencia.
	 */
    private static String licencedTo = "";
    /**
     * Flag que indica si securityclient debe o no reiniciar el servidor de
     * seguridad cuando no responde.
     */
    private boolean doRestart = true;

    /**
     * DBConnection transient a la base de datos.
     */
    private transient DBConnection dbConnection = null;

    /**
     * Conexion transient a la base de datos.
     */
    private transient Connection connection = null;

    /**
     * Serial ID.
     */
    private static final long serialVersionUID = 1L;

    static {
    	// Enforcement starts on and is turned off only if the named class can be instantiated by
    	// reflection and can report its licence holder. Any Throwable, including a missing class,
    	// a failed cast or a failing getLicencedTo, leaves enforcement on.
    	enforceSecurity = true;
        // la clase se carga por reflexion.
        String classname ="com.talvalor.security.SecurityEnforcer";  
        try{
        	ISecurityEnforcer se = (ISecurityEnforcer)Class.forName(classname).newInstance();
        	licencedTo=se.getLicencedTo();
        	// Reached only after getLicencedTo returned, so licencedTo holds that value whenever
        	// enforcement is off.
        	enforceSecurity = false;
        }catch (Throwable e) {
        	enforceSecurity = true;
		}
    }
   
    /**
     * Constructor.
     */
    public SecurityClient() {
        // Restarting the server on failure is on by default; setDoRestart can turn it off before
        // any request is sent.
        this.doRestart = true;
    }

    /**
     * Asks the server whether the user may use a functionality. Permission is shown by returning
     * normally, since the reply object is discarded and a refusal can only arrive as a
     * SecurityServerException from sendRequest.
     */
    public void requestPermission(String application, String login, String candidateid, String host, int port, String sessionId, String country, String functionality) throws SecurityServerException {
    	if(!enforceSecurity){
    		return;
    	}else{
    		// The file-login check runs only when enforcement is on; such users skip the server
    		// entirely.
    		if(ThreadData.getUserData() != null && ThreadData.getUserData().isLogedFromFile()) return;
    	}
    	
    	// A module name without a dot gets the base. prefix, e.g. " ar " becomes "base.ar", while
    	// "x.ar" is left alone and null stays null, later sent as an empty attribute.
    	if (country != null) {
    		int idx = country.indexOf(".");
    		if (idx == -1) {
                country = "base."+country.trim();
            } 
        }
    	
        StringBuilder sb = new StringBuilder();
        sb.append("<request>");
        sb.append("<operation name='requestPermission'>");
        // Each value is trimmed and placed inside a single-quoted attribute; a null argument
        // becomes an empty attribute through trimOrEmpty.
        sb.append("<data application='" + trimOrEmpty(application) + "' ");
        sb.append("login='" + trimOrEmpty(login) + "' ");
        sb.append("candidateid='" + trimOrEmpty(candidateid) + "' ");
        sb.append("host='" + trimOrEmpty(host) + "' ");
        sb.append("port='" + port + "' ");
        sb.append("module='" + trimOrEmpty(country) + "' ");
        sb.append("functionality='"+trimOrEmpty(functionality)+"' ");
        sb.append("sessionid='" + trimOrEmpty(sessionId) + "' />");
        sb.append("</operation>");
        sb.append("</request>");
        sendRequest(sb.toString());
    }

    /**
     * Unlike most other requests, login and sessionId are not passed through trimOrEmpty, so a
     * null is written as the text null. The application value is fixed and host and port are sent
     * empty.
     */
    public void killUser(String login,String sessionId) throws SecurityServerException{
    	if(!enforceSecurity){
    		return;
    	}else{
    		if(ThreadData.getUserData() != null && ThreadData.getUserData().isLogedFromFile()) return;
    	}

        StringBuilder sb = new StringBuilder();
        sb.append("<request>");
        sb.append("<operation name='kill'>");
        sb.append("<data application='APIA' ");
        sb.append("login='" + login + "' ");
        sb.append("candidateid='' ");
        sb.append("host='' ");
        sb.append("port='' ");
        sb.append("sessionid='"+sessionId+"' />");
        sb.append("</operation>");
        sb.append("</request>");
        sendRequest(sb.toString());
    }
    
    /**
     * Here the file-login check comes before the flag check, but both bypasses return null. The
     * bare QUERY line is sent without an XML declaration, and any exception from sendRequest is
     * rethrown as a new SecurityServerException carrying only its message.
     */
    public String query() throws SecurityServerException {
    	if(ThreadData.getUserData() != null && ThreadData.getUserData().isLogedFromFile()) return null;
    	if(!enforceSecurity){
    		return null;
    	}
    	
        try {
            return sendRequest("QUERY").toString();
        } catch (Exception e) {
            throw new SecurityServerException(e.getMessage());
        }
    }

    /**
     * Registers the session with the server. It sends the same attributes as logout, and only the
     * operation name differs.
     */
    public void login(String application, String login, String candidateid, String host, int port, String sessionId) throws SecurityServerException {
    	if(!enforceSecurity){
    		return;
    	}else{
    		if(ThreadData.getUserData() != null && ThreadData.getUserData().isLogedFromFile()) return;
    	}
    	
        StringBuilder sb = new StringBuilder();
        sb.append("<request>");
        sb.append("<operation name='login'>");
        sb.append("<data application='" + trimOrEmpty(application) + "' ");
        sb.append("login='" + trimOrEmpty(login) + "' ");
        sb.append("candidateid='" + trimOrEmpty(candidateid) + "' ");
        sb.append("host='" + trimOrEmpty(host) + "' ");
        sb.append("port='" + port + "' ");
        sb.append("sessionid='" + trimOrEmpty(sessionId) + "' />");
        sb.append("</operation>");
        sb.append("</request>");
        sendRequest(sb.toString());
    }


    /**
     * Ends the session on the server, using the same attribute set as login.
     */
    public void logout(String application, String login, String candidateid, String host, int port, String sessionId) throws SecurityServerException {
    	if(!enforceSecurity){
    		return;
    	}else{
    		if(ThreadData.getUserData() != null && ThreadData.getUserData().isLogedFromFile()) return;
    	}

    	StringBuilder sb = new StringBuilder();
        sb.append("<request>");
        sb.append("<operation name='logout'>");
        sb.append("<data application='" + trimOrEmpty(application) + "' ");
        sb.append("login='" + trimOrEmpty(login) + "' ");
        sb.append("candidateid='" + trimOrEmpty(candidateid) + "' ");
        sb.append("host='" + trimOrEmpty(host) + "' ");
        sb.append("port='" + port + "' ");
        sb.append("sessionid='" + trimOrEmpty(sessionId) + "' />");
        sb.append("</operation>");
        sb.append("</request>");
        sendRequest(sb.toString());
    }    

    /**
     * certificate and installData are not trimmed, so a null value is written as the text null
     * inside the attribute.
     */
    public void installCertificate(String application, String certificate, String installData) throws SecurityServerException {
    	if(!enforceSecurity){
    		return;
    	}else{
    		if(ThreadData.getUserData() != null && ThreadData.getUserData().isLogedFromFile()) return;
    	}

    	StringBuilder sb = new StringBuilder();
        sb.append("<request>");
        sb.append("<operation name='installCertificate'>");
        sb.append("<data application='" + trimOrEmpty(application) + "' ");
        sb.append("certificate='" + certificate + "' ");
        sb.append("installdata='" + installData + "' />");
        sb.append("</operation>");
        sb.append("</request>");
        sendRequest(sb.toString());
    }
    
    /**
     * Builds the same message as installCertificate under a different operation name, with the
     * same untrimmed certificate and installData values.
     */
    public void updateCertificate(String application, String certificate, String installData) throws SecurityServerException {
    	if(!enforceSecurity){
    		return;
    	}else{
    		if(ThreadData.getUserData() != null && ThreadData.getUserData().isLogedFromFile()) return;
    	}

    	StringBuilder sb = new StringBuilder();
        sb.append("<request>");
        sb.append("<operation name='updateCertificate'>");
        sb.append("<data application='" + trimOrEmpty(application) + "' ");
        sb.append("certificate='" + certificate + "' ");
        sb.append("installdata='" + installData + "' />");
        sb.append("</operation>");
        sb.append("</request>");
        sendRequest(sb.toString());
    }
    
    /**
     * Sends only the application name. The reply is ignored, and failure is reported only by
     * exception.
     */
    public void removeCertificate(String application) throws SecurityServerException {
    	if(!enforceSecurity){
    		return;
    	}else{
    		if(ThreadData.getUserData() != null && ThreadData.getUserData().isLogedFromFile()) return;
    	}
    	
    	StringBuilder sb = new StringBuilder();
        sb.append("<request>");
        sb.append("<operation name='removeCertificate'>");
        sb.append("<data application='" + trimOrEmpty(application) + "' />");
        sb.append("</operation>");
        sb.append("</request>");
        sendRequest(sb.toString());
    }

    /**
     * Under either bypass it returns the licence holder read in the static block, with an expiry
     * built from the current time with its day, month and year replaced, so the time of day
     * differs from call to call.
     */
    public SecurityInformation getSecurityInformation(String application) throws SecurityServerException {
    	if(ThreadData.getUserData() != null && ThreadData.getUserData().isLogedFromFile()) {
    		Calendar date = Calendar.getInstance();
    		date.set(Calendar.DAY_OF_MONTH,1);
    		date.set(Calendar.MONTH,1);
    		date.set(Calendar.YEAR,2030);
    		return new SecurityInformation(SecurityClient.licencedTo, date.getTime());
    	}
    	if(enforceSecurity){
	    	StringBuilder sb = new StringBuilder();
	        sb.append("<request>");
	        sb.append("<operation name='getSecurityInformation'>");
	        sb.append("<data application='" + trimOrEmpty(application) + "' />");
	        sb.append("</operation>");
	        sb.append("</request>");
	        // The cast expects the decoded reply to be a SecurityInformation. A reply of two
	        // characters or fewer yields null, which passes the cast as null.
	        SecurityInformation ret = (SecurityInformation) sendRequest(sb.toString());
	        return ret;
    	}else{
    		Calendar date = Calendar.getInstance();
    		date.set(Calendar.DAY_OF_MONTH,1);
    		date.set(Calendar.MONTH,1);
    		date.set(Calendar.YEAR,2030);
    		return new SecurityInformation(SecurityClient.licencedTo, date.getTime());
    	}
    }

    /**
     * Returns an empty list when bypassed, but null when the server replies with anything other
     * than a Collection, so callers must handle both results.
     */
    public Collection<SessionEntry> getSessions(String application, String host, int port, String sessionId, String login, String country, String functionality) throws SecurityServerException {
    	if(ThreadData.getUserData() != null && ThreadData.getUserData().isLogedFromFile()) return new ArrayList<SessionEntry>();
    	if(!enforceSecurity){
    		return new ArrayList<SessionEntry>();
    	}
		if (country != null) {
    		int idx = country.indexOf(".");
    		if (idx == -1) {
                country = "base."+country.trim();
            } 
        }
    	
    	StringBuilder sb = new StringBuilder();
        sb.append("<request>");
        sb.append("<operation name='getSessions'>");
        sb.append("<data application='" + trimOrEmpty(application) + "' ");
        sb.append("host='" + trimOrEmpty(host) + "' ");
        sb.append("port='" + port + "' ");
        sb.append("sessionid='" + trimOrEmpty(sessionId) + "' ");
        sb.append("login='" + trimOrEmpty(login) + "' ");
        sb.append("module='" + trimOrEmpty(country) + "' ");
        sb.append("functionality='"+trimOrEmpty(functionality)+"' />");
        sb.append("</operation>");
        sb.append("</request>");
        
        Object ret = sendRequest(sb.toString());
        // Only the Collection type is checked. The cast to SessionEntry elements is unchecked, so
        // elements of another type would surface only when the caller reads them.
        if(ret != null && (ret instanceof Collection)){
            return (Collection<SessionEntry>)ret;
        }
        return null;
    }

    /**
     * Follows the same pattern as getSessions: an empty list when bypassed, and null for a reply
     * that is not a Collection.
     */
    public Collection<String> getUnits(String application) throws SecurityServerException {
    	if(ThreadData.getUserData() != null && ThreadData.getUserData().isLogedFromFile()) return new ArrayList<String>();
    	if(!enforceSecurity){
    		return new ArrayList<String>();
    	}
    	
    	StringBuilder sb = new StringBuilder();
        sb.append("<request>");
        sb.append("<operation name='getUnits'>");
        sb.append("<data application='" + trimOrEmpty(application) + "' />");
        sb.append("</operation>");
        sb.append("</request>");
        Object ret = sendRequest(sb.toString());
        if(ret != null && (ret instanceof Collection)){
            return (Collection<String>)ret;
        }
        return null;
    }

    /**
     * Has the same bypass and reply handling as getUnits and differs only in the operation name.
     */
    public Collection<String> getInitUnitSize(String application) throws SecurityServerException {
    	if(ThreadData.getUserData() != null && ThreadData.getUserData().isLogedFromFile()) return new ArrayList<String>();
    	if(!enforceSecurity){
    		return new ArrayList<String>();
    	}
    	
    	StringBuilder sb = new StringBuilder();
        sb.append("<request>");
        sb.append("<operation name='getInitUnitSize'>");
        sb.append("<data application='" + trimOrEmpty(application) + "' />");
        sb.append("</operation>");
        sb.append("</request>");
        Object ret = sendRequest(sb.toString());
        if(ret != null && (ret instanceof Collection)){
            return (Collection<String>)ret;
        }
        return null;
    }

	/**
	 * Under a bypass it returns Integer.MAX_VALUE instead of a server value. A reply that is not
	 * an Integer yields null.
	 */
	public Integer getMaxNominatedUsers(String application) throws SecurityServerException{
		if(ThreadData.getUserData() != null && ThreadData.getUserData().isLogedFromFile()) return Integer.MAX_VALUE;
		if(!enforceSecurity){
			return Integer.MAX_VALUE;
		}
		
    	StringBuilder sb = new StringBuilder();
        sb.append("<request>");
        sb.append("<operation name='getMaxNominatedUsers'>");
        sb.append("<data application='" + trimOrEmpty(application) + "' />");
        sb.append("</operation>");
        sb.append("</request>");
        Object ret = sendRequest(sb.toString());
        if(ret != null && (ret instanceof Integer)){
            return (Integer)ret;
        }
        return null;
	}
	
    /**
     * Establece la conexion a la base de datos.
     * @param connection Connection
     */
    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    /**
     * Establece la conexion a la base de datos.
     * @param connection DBConnection
     */
    public void setDBConnection(DBConnection connection) {
        this.dbConnection = connection;
    }

    /**
     * Pone en null la connection y la dbconnection del security client.
     * Sirve para serializar.
     */
    public void cleanConnection() {
        this.dbConnection = null;
        this.connection = null;
    }

	/**
	 * Indica si se debe reiniciar el servidor de seguridad cuando no responde.
	 * 
	 * @return true si se reinicia el servidor.
	 */
    public boolean getDoRestart() {
		return doRestart;
	}

	/**
	 * Establece si se debe reiniciar el servidor de seguridad cuando no responde.
	 * 
	 * @param doRestart true para reiniciar el servidor.
	 */
	public void setDoRestart(boolean doRestart) {
		this.doRestart = doRestart;
	}

	/**
	 * Keeps null out of the request text for most attributes, e.g. null becomes "" and "  abc "
	 * becomes "abc".
	 */
	private String trimOrEmpty(String param) {
        if (param == null) {
            return "";
        }
        return param.trim();
    }

    /**
     * Resolves host:port through the database and sends once. On any failure it queries the server
     * up to SRV_CNX_ATTEMPS times, and when doRestart is set it starts the server and sleeps
     * SRV_CNX_ATTEMPS_DELAY ms after each failed query. A final query must then succeed before the
     * request is resent.
     */
    private Object sendRequest(String request) throws SecurityServerException {
        Object ret = null;
        boolean connected = false;
        String hostPort = null;
        // DBConnection takes precedence over Connection when both are set; with neither, the call
        // fails before any network work.
        if (this.dbConnection != null) {
            hostPort = ServerQuery.getHostPort(this.dbConnection);
        } else if (this.connection != null) {
            hostPort = ServerQuery.getHostPort(connection);
        } else {
        	throw new SecurityServerException("msgSecSerNullDatabaseConnection");
        }
        if (hostPort != null) {
            // hostPort must contain a colon, e.g. "srv:9000" gives host "srv" and port 9000; a
            // non-numeric port throws NumberFormatException.
            String host = hostPort.substring(0, hostPort.indexOf(":"));
            int port = Integer.parseInt(hostPort.substring(hostPort.indexOf(":") + 1));
            Object objectRes = null;
            try {
                objectRes = sendToServer(host, port, request);
            } catch (Exception e) {
                //No pudo conectarse al server
                int it = 0;
                it = Configuration.SRV_CNX_ATTEMPS;
                long delay = Configuration.SRV_CNX_ATTEMPS_DELAY;
                // connected is false on entry, so the loop ends after a successful query or when
                // the attempts run out. For example, with three attempts and every query failing,
                // the server is started three times.
                while (!connected && it > 0) {
                    try {
                        if (this.dbConnection != null) {
                            ServerQuery.query(this.dbConnection);
                        } else if (this.connection != null) {
                            ServerQuery.query(this.connection);
                        } else {
                        	throw new SecurityServerException("msgSecSerNullDatabaseConnection");
                        }
                        connected = true;
                    } catch (SecurityServerException fail) {
                        // With doRestart off, failed queries only count down the attempts, with no
                        // restart and no delay between them.
                        if (this.doRestart) {
                            connected = false;
                            if (this.dbConnection != null) {
                                ServerStart.start(this.dbConnection);
                            } else if (this.connection != null) {
                                ServerStart.start(this.connection);
                            } else {
                            	throw new SecurityServerException("msgSecSerNullDatabaseConnection");
                            }
                            try {
                                Thread.sleep(delay);
                            } catch (InterruptedException ie) {
                            }
                        }
                        // The counter drops only on a failed query; a successful one ends the loop
                        // through connected.
                        it--;
                    }
                }
                // This check runs even if the loop succeeded, so the server must answer once more
                // before the request is resent.
                try {
                    if (this.dbConnection != null) {
                        ServerQuery.query(this.dbConnection);
                    } else if (this.connection != null) {
                        ServerQuery.query(this.connection);
                    } else {
                    	throw new SecurityServerException("msgSecSerNullDatabaseConnection");
                    }
                    connected = true;
                } catch (SecurityServerException e1) {
                    connected = false;
                }
                if (!connected) {
                	throw new SecurityServerException("msgSecSerErrorConnectingServer");
                }
                // The resend is not wrapped, so its exception goes straight to the caller with no
                // further retry.
                objectRes = sendToServer(host, port, request);
            }
            ret = objectRes;
        } else {
            throw new SecurityServerException("no pudo conseguir server y port");
        }
        return ret;
    }

    /**
     * Opens a new socket for each request, writes the request followed by a newline, and reads
     * exactly one reply line decoded with Parameters.APP_ENCODING. A reply starting with OK
     * carries a Base64-serialized object after those two characters, and one starting with RUNNING
     * is returned as the line itself.
     */
    private Object sendToServer(String host, int port, String request) throws SecurityServerException {
    	
    	Object objectRet = null;
    	
    	// Only the QUERY request goes out without the XML declaration prepended.
    	String trama = "QUERY".equals(request)?request:XMLUtils.getXmlDeclaration(null)+request;
    	
        try {
        		
                  Socket s = new Socket(host, port);
                  s.setReuseAddress(true);
                  OutputStream os = s.getOutputStream();
                  BufferedOutputStream bos = new BufferedOutputStream(os);
                  // Request bytes use the platform default charset, while the reply is read with
                  // Parameters.APP_ENCODING.
                  bos.write(trama.getBytes());
                  bos.write("\n".getBytes());
                  bos.flush();
                  // Recibir la respuesta del servidor
                  InputStream is = s.getInputStream();
                  InputStreamReader isr = new InputStreamReader(is,Parameters.APP_ENCODING);
                  BufferedReader br = new BufferedReader(isr);
                  String m = br.readLine();
                  // Any other reply is an error. The text before ## and the text after it go to
                  // ExceptionFactory, e.g. "ERR##detail" gives "ERR" and "detail"; without ## the
                  // whole line goes into the message.
                  if ((m == null || !m.startsWith("OK")) && (!m.startsWith("RUNNING"))) {
                        if (m.indexOf("##") != -1) {
                              throw ExceptionFactory.getInstance(m.substring(0, m.indexOf("##")),
                                          m.substring(m.indexOf("##") + 2));
                        } else {
                        	throw new SecurityServerException("msgSecSerErrorExecutingOperation: "+m);
                        }
                  }
                  // Finaliza el uso de los recursos IO
                  if(bos!=null){
                	  // The streams and the socket are closed before decoding, which works because
                	  // the reply line is already held in m.
                	  bos.close();
                  }
                  if(br!=null){
                	  br.close();
                  }
                  if(isr!=null){
                	  isr.close();
                  }
                  if(is!=null){
                	  is.close();
                  }
                  if(os!=null){
                	  os.close();                	  
                  }
                  s.close();

                  // A bare OK has length 2 and maps to null, the result for operations that return
                  // nothing.
                  if (m.length() <= 2) {
                        objectRet = null;
                  } else {
                	  if(m.startsWith("RUNNING")){
                		  objectRet = m;
                	  }else{
	                      // salta el prefijo OK
	                      Object o = Base64.decodeToObject(m.substring(2));
	                      objectRet = o;
                	  }
                  }
            	

        } catch (UnknownHostException e) {
              // Both connection errors report the target host and port in the message, e.g.
              // "msgSecSerErrorConnectingServer: srv:9000. " followed by the cause.
              throw new SecurityServerException("msgSecSerErrorConnectingServer: " + host + ":" + port + ". " + e.getMessage());
        } catch (IOException e) {
              throw new SecurityServerException("msgSecSerErrorConnectingServer: " + host + ":" + port + ". " + e.getMessage());
        }
        return objectRet;
    }
    
	/**
	 * Exposes the flag fixed by the static initializer; no code in this class changes it
	 * afterwards.
	 */
	public static boolean isEnforceSecurity() {
		return enforceSecurity;
	}
}
