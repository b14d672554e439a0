/*
 * Builds Axis SOAP stubs for one endpoint URL and port name, and offers helper methods that each
 * call one remote operation. Each test, associate and execute method follows the same path.
 * getStub builds a fresh stub through getApiaWS, and the method sets a 60-second timeout on it. It
 * then fills a UserData with the caller's login and a digest of their password, calls the
 * operation, and returns one message string taken from the response's result. No stub is kept
 * between calls. The endpoint URL and port name from the constructor are the only state the calls
 * share.
 */
package com.talvalor.ws;

import com.talvalor.ws.gen.ApiaWSInterface;
import com.talvalor.ws.gen.ApiaWSInterfaceService;
import com.talvalor.ws.gen.ApiaWSSoapBindingStub;
import com.talvalor.ws.object.Filter;
import com.talvalor.ws.object.Group;
import com.talvalor.ws.object.NewUser;
import com.talvalor.ws.object.Parameter;
import com.talvalor.ws.object.Parameters;
import com.talvalor.ws.object.Profile;
import com.talvalor.ws.object.UserData;
import com.st.util.CryptUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashSet;

import javax.xml.rpc.ServiceException;

import org.apache.axis.client.Service;

public class ApiaWsTester extends Service implements ApiaWSInterfaceService{

    
	private static final long VERSION_ID = 1L;
    /**
     * Held as text and parsed only when a stub is built, so a malformed URL surfaces on the first
     * remote call, not at construction.
     */
    private String endpointUrl = null;
    /**
     * Applied to every stub built from the configured URL, unless getPort(QName, Class) overrides
     * it with the name it was given.
     */
    private String portName = null;
    
    /**
     * Created empty here. getPorts adds the ApiaWS port name only when this field is null, so as
     * initialized the iterator it returns has no elements.
     */
    private HashSet portNames = new HashSet();
    
    
    /**
     * Stores both values without checking them; a null URL or name is only noticed when a stub is
     * built.
     */
    public ApiaWsTester(String URL,String NodeName)
    {
    	 endpointUrl = URL;
    	 portName = NodeName;
    }

    /**
     * Parses the stored URL on each call and wraps a MalformedURLException in ServiceException, so
     * a bad URL is reported rather than returned as null.
     */
    public ApiaWSInterface getApiaWS() 
    throws ServiceException 
    {
       URL urlEndpoint;
       try {
           urlEndpoint = new URL(endpointUrl);
       }
       catch (MalformedURLException e) {
           throw new ServiceException(e);
       }

       return getApiaWS(urlEndpoint);
    }

	/**
	 * Binds the new stub to this service instance. If the stub constructor throws AxisFault, this
	 * returns null instead of throwing, and getStub passes that null on to callers.
	 */
	public ApiaWSInterface getApiaWS(URL path) 
    throws ServiceException 
    {
       try {
    	   ApiaWSSoapBindingStub _stub = new ApiaWSSoapBindingStub(path, this);
           _stub.setPortName(portName);
           return _stub;
       }
       catch (org.apache.axis.AxisFault e) {
           return null;
       }
    }

    public java.lang.String getApiaWSAddress() {
        return endpointUrl;
    }

    /**
     * Builds a stub only when the requested class is ApiaWSInterface or a subtype of it. Any
     * failure inside, including a bad URL or a null class, is rethrown wrapped in
     * ServiceException.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) 
        throws javax.xml.rpc.ServiceException {
        try {
            if (com.talvalor.ws.gen.ApiaWSInterface.class.isAssignableFrom(serviceEndpointInterface)) {
                com.talvalor.ws.gen.ApiaWSSoapBindingStub _stub 
                          = new com.talvalor.ws.gen.ApiaWSSoapBindingStub(new java.net.URL(endpointUrl), this);
                _stub.setPortName(portName);
                return _stub;
            }
        }
        catch (Throwable t) {
            throw new javax.xml.rpc.ServiceException(t);
        }
        // Reached only when the class is not assignable to ApiaWSInterface.
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * A null QName falls back to matching by class. A local part of "ApiaWS" returns the
     * configured stub whatever the class. Any other name builds a stub by class and then renames
     * its port to the given QName.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) 
          throws javax.xml.rpc.ServiceException 
    {
        if (portName == null) {
                return getPort(serviceEndpointInterface);
        }
        // The parameter portName shadows the field here, so this reads the caller's QName, not the
        // configured port name.
        String inputPortName = portName.getLocalPart();
        if ("ApiaWS".equals(inputPortName)) {
            return getApiaWS();
        }
        else  {
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    /**
     * Uses the same namespace as the port name that getPorts would add.
     */
    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("http://www.vendor.example/WebServices", "ApiaWSInterfaceService");
    }

    public java.util.Iterator getPorts() {
        if (portNames == null) 
        {
        	portNames = new HashSet();
        	portNames.add(new javax.xml.namespace.QName("http://www.vendor.example/WebServices", "ApiaWS"));
        }
        return portNames.iterator();
    }
    
    
    /**
     * The cast holds because getApiaWS(URL) only ever builds an ApiaWSSoapBindingStub; a null from
     * a failed build passes through unchanged.
     */
    private ApiaWSSoapBindingStub getStub() throws ServiceException{
    	ApiaWSSoapBindingStub _stub = null;
        _stub = (ApiaWSSoapBindingStub)this.getApiaWS();
        return _stub;
    }
    
    /**
     * Sends an empty parameter list with the query and, unlike the other helpers, returns the
     * result's additional message instead of its result message.
     */
    public String testQuery(String org,String query,String usrLogin,String password) throws RemoteException, ServiceException{
    	
    	Parameters params;
    	ApiaWSSoapBindingStub stub = getStub();
    	// 60000 milliseconds is a 60-second limit per call; every helper sets the same value on
    	// its own fresh stub.
    	stub.setTimeout(60000);
		params = new Parameters();
		// An empty array rather than null, so the request carries an explicitly empty parameter
		// list.
		params.setParameter(new Parameter[0]);
		
		UserData usrData = new UserData();
		usrData.setUsrLogin(usrLogin);
		// Only a digest built from the login and the password is sent, never the raw password. The
		// same two steps are repeated in every helper.
		usrData.setPassword(CryptUtils.makePasswordDigest(usrLogin,password));
		
		// If the response or its result is null, this chained call throws NullPointerException
		// instead of returning null.
		return stub.executeQuery(org,query,params,usrData).getResult().getAdditionalMsg();
    	
    }
    
    /**
     * Same request shape as testQuery, but it runs a class through executeClass and returns the
     * result message.
     */
    public String testBusClass(String org,String className,String usrLogin,String password) throws RemoteException, ServiceException{
    	
    	Parameters params;
    	ApiaWSSoapBindingStub stub = getStub();
    	stub.setTimeout(60000);
		params = new Parameters();
		params.setParameter(new Parameter[0]);
		
		UserData usrData = new UserData();
		usrData.setUsrLogin(usrLogin);
		usrData.setPassword(CryptUtils.makePasswordDigest(usrLogin,password));
		
		return stub.executeClass(org,className,params,usrData).getResult().getResultMessage();
    	
    }

    /**
     * Takes two sets of credentials. loggin, pass and the other details describe the user to
     * create, while usrLogin and usrPassword authenticate the caller.
     */
    public String testCreateUser(String org,String loggin,String pass,String name,String email,String comments,String usrLogin,String usrPassword) throws RemoteException, ServiceException
    {
    	ApiaWSSoapBindingStub stub = getStub();
    	stub.setTimeout(60000);
		NewUser newUsr = new NewUser();
		newUsr.setComments(comments);
		newUsr.setEmail(email);
		newUsr.setLoggin(loggin);
		newUsr.setName(name);
		// The new user's password goes into NewUser exactly as given; only the caller's password
		// in UserData is digested.
		newUsr.setPassword(pass);
		
		UserData usrData = new UserData();
		usrData.setUsrLogin(usrLogin);
		usrData.setPassword(CryptUtils.makePasswordDigest(usrLogin,usrPassword));
		
		return stub.createUser(org,newUsr,usrData).getResult().getResultMessage();
    }
    
    public String testRemoveUser(String org,String loggin,String usrLogin,String usrPassword) throws RemoteException, ServiceException
    {
    	ApiaWSSoapBindingStub stub = getStub();
    	stub.setTimeout(60000);
		UserData usrData = new UserData();
		usrData.setUsrLogin(usrLogin);
		usrData.setPassword(CryptUtils.makePasswordDigest(usrLogin,usrPassword));
		
		return stub.removeUser(org,loggin,usrData).getResult().getResultMessage();
    }
    
    /**
     * Builds the same NewUser shape as testCreateUser; loggin identifies which user the update
     * applies to.
     */
    public String testUpdateUser(String org,String loggin,String pass,String name,String email,String comments,String usrLogin,String usrPassword) throws RemoteException, ServiceException
    {
    	ApiaWSSoapBindingStub stub = getStub();
    	stub.setTimeout(60000);
		NewUser newUsr = new NewUser();
		newUsr.setComments(comments);
		newUsr.setEmail(email);
		newUsr.setLoggin(loggin);
		newUsr.setName(name);
		newUsr.setPassword(pass);
		
		UserData usrData = new UserData();
		usrData.setUsrLogin(usrLogin);
		usrData.setPassword(CryptUtils.makePasswordDigest(usrLogin,usrPassword));
		
		return stub.updateUser(org,newUsr,usrData).getResult().getResultMessage();
    }
    
    public String testCreateGroup(String org,String name,String description,String usrLogin,String usrPassword) throws RemoteException, ServiceException
    {
    	ApiaWSSoapBindingStub stub = getStub();
    	stub.setTimeout(60000);
		Group group = new Group();
		group.setName(name);
		group.setDescription(description);
		
		UserData usrData = new UserData();
		usrData.setUsrLogin(usrLogin);
		usrData.setPassword(CryptUtils.makePasswordDigest(usrLogin,usrPassword));
		
		return stub.createGroup(org,group,usrData).getResult().getResultMessage();
    }
    
    public String testRemoveGroup(String org,String name,String usrLogin,String usrPassword) throws RemoteException, ServiceException
    {
    	ApiaWSSoapBindingStub stub = getStub();
    	stub.setTimeout(60000);
		
		UserData usrData = new UserData();
		usrData.setUsrLogin(usrLogin);
		usrData.setPassword(CryptUtils.makePasswordDigest(usrLogin,usrPassword));
		
		return stub.removeGroup(org,name,usrData).getResult().getResultMessage();
    }
    
    /**
     * oldName selects the existing group, while the Group object carries the new name and
     * description to store.
     */
    public String testUpdateGroup(String org,String oldName,String newName,String description,String usrLogin,String usrPassword) throws RemoteException, ServiceException
    {
    	ApiaWSSoapBindingStub stub = getStub();
    	stub.setTimeout(60000);
		
		Group group = new Group();
		group.setName(newName);
		group.setDescription(description);
		
		UserData usrData = new UserData();
		usrData.setUsrLogin(usrLogin);
		usrData.setPassword(CryptUtils.makePasswordDigest(usrLogin,usrPassword));
		
		return stub.updateGroup(org,oldName,group,usrData).getResult().getResultMessage();
    }
    
    public String testCreateProfile(String org,String name,String description,String usrLogin,String usrPassword) throws RemoteException, ServiceException
    {
    	ApiaWSSoapBindingStub stub = getStub();
    	stub.setTimeout(60000);
		Profile profile = new Profile();
		profile.setName(name);
		profile.setDescription(description);
		
		UserData usrData = new UserData();
		usrData.setUsrLogin(usrLogin);
		usrData.setPassword(CryptUtils.makePasswordDigest(usrLogin,usrPassword));
		
		return stub.createProfile(org,profile,usrData).getResult().getResultMessage();
    }
    
    public String testRemoveProfile(String org,String name,String usrLogin,String usrPassword) throws RemoteException, ServiceException
    {
    	ApiaWSSoapBindingStub stub = getStub();
    	stub.setTimeout(60000);
		
		UserData usrData = new UserData();
		usrData.setUsrLogin(usrLogin);
		usrData.setPassword(CryptUtils.makePasswordDigest(usrLogin,usrPassword));
		
		return stub.removeProfile(org,name,usrData).getResult().getResultMessage();
    }
    
    /**
     * As with groups, oldName selects the profile and the Profile object carries the replacement
     * name and description.
     */
    public String testUpdateProfile(String org,String oldName,String newName,String description,String usrLogin,String usrPassword) throws RemoteException, ServiceException
    {
    	ApiaWSSoapBindingStub stub = getStub();
    	stub.setTimeout(60000);
		
		Profile profile = new Profile();
		profile.setName(newName);
		profile.setDescription(description);
		
		UserData usrData = new UserData();
		usrData.setUsrLogin(usrLogin);
		usrData.setPassword(CryptUtils.makePasswordDigest(usrLogin,usrPassword));
		
		return stub.updateProfile(org,oldName,profile,usrData).getResult().getResultMessage();
    }
    
    /**
     * loggin names the user to link and group names the target group. The caller's own credentials
     * travel separately in UserData.
     */
    public String associateUserToGroup(String org,String loggin,String group,String usrLogin,String usrPassword) throws RemoteException, ServiceException
    {
    	ApiaWSSoapBindingStub stub = getStub();
    	stub.setTimeout(60000);
		
		UserData usrData = new UserData();
		usrData.setUsrLogin(usrLogin);
		usrData.setPassword(CryptUtils.makePasswordDigest(usrLogin,usrPassword));
		
		return stub.associateUserToGroup(org,loggin,group,usrData).getResult().getResultMessage();
    }
    
    public String desassociateUserToGroup(String org,String loggin,String group,String usrLogin,String usrPassword) throws RemoteException, ServiceException
    {
    	ApiaWSSoapBindingStub stub = getStub();
    	stub.setTimeout(60000);
		
		UserData usrData = new UserData();
		usrData.setUsrLogin(usrLogin);
		usrData.setPassword(CryptUtils.makePasswordDigest(usrLogin,usrPassword));
		
		return stub.desassociateUserToGroup(org,loggin,group,usrData).getResult().getResultMessage();
    }
    
    /**
     * Same pattern as the group association, with a profile name in place of the group name.
     */
    public String associateUserToProfile(String org,String loggin,String profile,String usrLogin,String usrPassword) throws RemoteException, ServiceException
    {
    	ApiaWSSoapBindingStub stub = getStub();
    	stub.setTimeout(60000);
		
		UserData usrData = new UserData();
		usrData.setUsrLogin(usrLogin);
		usrData.setPassword(CryptUtils.makePasswordDigest(usrLogin,usrPassword));
		
		return stub.associateUserToProfile(org,loggin,profile,usrData).getResult().getResultMessage();
    }
    
    public String desassociateUserToProfile(String org,String loggin,String profile,String usrLogin,String usrPassword) throws RemoteException, ServiceException
    {
    	ApiaWSSoapBindingStub stub = getStub();
    	stub.setTimeout(60000);
		
		UserData usrData = new UserData();
		usrData.setUsrLogin(usrLogin);
		usrData.setPassword(CryptUtils.makePasswordDigest(usrLogin,usrPassword));
		
		return stub.desassociateUserToProfile(org,loggin,profile,usrData).getResult().getResultMessage();
    }
    
    /**
     * The Filter is passed through unchanged; a null filter is sent as null.
     */
    public String executeReadyTaskList(String org,Filter filter,String usrLogin,String usrPassword) throws RemoteException, ServiceException
    {
    	ApiaWSSoapBindingStub stub = getStub();
    	stub.setTimeout(60000);
		
		UserData usrData = new UserData();
		usrData.setUsrLogin(usrLogin);
		usrData.setPassword(CryptUtils.makePasswordDigest(usrLogin,usrPassword));
		
		return stub.executeReadyTaskList(org,filter,usrData).getResult().getResultMessage();
    }

    /**
     * Same request as executeReadyTaskList, but it calls executeAcquiredTaskList.
     */
    public String executeAcquiredTaskList(String org,Filter filter,String usrLogin,String usrPassword) throws RemoteException, ServiceException
    {
    	ApiaWSSoapBindingStub stub = getStub();
    	stub.setTimeout(60000);
		
		UserData usrData = new UserData();
		usrData.setUsrLogin(usrLogin);
		usrData.setPassword(CryptUtils.makePasswordDigest(usrLogin,usrPassword));
		
		return stub.executeAcquiredTaskList(org,filter,usrData).getResult().getResultMessage();
    }
    
}
