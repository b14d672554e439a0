/*
 * Builds client proxies for one SOAP port of an Axis JAX-RPC service. The endpoint address and the
 * port name are held in mutable fields. getApiaWS and getPort read those fields each time they
 * construct an ApiaWSSoapBindingStub bound to this service, so a changed address or name must be
 * set before the proxy is requested. setEndpointAddress accepts only the local port name ApiaWS,
 * and getPorts reports just that one port.
 */
package com.talvalor.ws.gen;

public class ApiaWSInterfaceServiceLocator extends org.apache.axis.client.Service implements com.talvalor.ws.gen.ApiaWSInterfaceService {

    public ApiaWSInterfaceServiceLocator() {
    }


    public ApiaWSInterfaceServiceLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    public ApiaWSInterfaceServiceLocator(java.lang.String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for ApiaWS
    private java.lang.String ApiaWS_address = "http://localhost:8080/Dogma2.0/services/ApiaWS";

    /**
     * The returned address is read again every time getApiaWS() or getPort(Class) builds a stub,
     * so setApiaWSEndpointAddress affects only stubs created after it.
     */
    public java.lang.String getApiaWSAddress() {
        return ApiaWS_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String ApiaWSWSDDServiceName = "ApiaWS";

    public java.lang.String getApiaWSWSDDServiceName() {
        return ApiaWSWSDDServiceName;
    }

    /**
     * Only stubs created after this call carry the new port name; stubs already handed out keep
     * the old one.
     */
    public void setApiaWSWSDDServiceName(java.lang.String name) {
        ApiaWSWSDDServiceName = name;
    }

    /**
     * A malformed stored address surfaces as a ServiceException wrapping the
     * MalformedURLException. Otherwise the result comes from getApiaWS(URL), which can be null.
     */
    public com.talvalor.ws.gen.ApiaWSInterface getApiaWS() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(ApiaWS_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getApiaWS(endpoint);
    }

    /**
     * A new stub is created on every call and tagged with the current WSDD service name as its
     * port name. An AxisFault during construction is swallowed and null is returned, so callers
     * must check for null rather than wait for an exception.
     */
    public com.talvalor.ws.gen.ApiaWSInterface getApiaWS(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            com.talvalor.ws.gen.ApiaWSSoapBindingStub _stub = new com.talvalor.ws.gen.ApiaWSSoapBindingStub(portAddress, this);
            _stub.setPortName(getApiaWSWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    /**
     * Stubs already created keep their old address; only later getApiaWS() or getPort(Class) calls
     * use this one.
     */
    public void setApiaWSEndpointAddress(java.lang.String address) {
        ApiaWS_address = address;
    }


    // Use to get a proxy class for ApiaWS
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // A stub is built only when the requested interface is ApiaWSInterface or a subtype of it.
        // Any throwable, including a malformed stored address or a NullPointerException from a
        // null interface, is rethrown as a ServiceException.
        try {
            if (com.talvalor.ws.gen.ApiaWSInterface.class.isAssignableFrom(serviceEndpointInterface)) {
                com.talvalor.ws.gen.ApiaWSSoapBindingStub _stub = new com.talvalor.ws.gen.ApiaWSSoapBindingStub(new java.net.URL(ApiaWS_address), this);
                _stub.setPortName(getApiaWSWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t) {
            throw new javax.xml.rpc.ServiceException(t);
        }
        // Reached when the interface is not ApiaWSInterface or a subtype, so no stub is built.
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * The QName's namespace is ignored; only its local part is compared.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        java.lang.String inputPortName = portName.getLocalPart();
        if ("ApiaWS".equals(inputPortName)) {
            // getApiaWS() ignores serviceEndpointInterface, so any interface argument gets the
            // ApiaWS stub here, or null if Axis faults.
            return getApiaWS();
        }
        else  {
            // Other port names still need an interface accepted by getPort(Class), and the stub
            // then carries the caller's QName instead of the WSDD name.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("http://www.apiasolutions.com/WebServices", "ApiaWSInterfaceService");
    }

    private java.util.HashSet ports = null;

    /**
     * The one-element set is built on the first call and reused; each call returns a fresh
     * iterator over it.
     */
    public java.util.Iterator getPorts() {
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("http://www.apiasolutions.com/WebServices", "ApiaWS"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        
// The comparison is exact and case-sensitive. Any other name, including null, throws a
// ServiceException.
if ("ApiaWS".equals(portName)) {
            setApiaWSEndpointAddress(address);
        }
        else 
{ // Unknown Port Name
            throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        // Only the local part is forwarded, so the namespace is not checked, and a null QName
        // throws NullPointerException here.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
