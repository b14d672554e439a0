package com.talvalor.ws.gen;

/**
 * Client-side service of ApiaWS: hands out the stub of its one port (ApiaWSInterfaceServiceLocator).
 */
public interface ApiaWSInterfaceService extends javax.xml.rpc.Service {
    public java.lang.String getApiaWSAddress();

    public com.talvalor.ws.gen.ApiaWSInterface getApiaWS() throws javax.xml.rpc.ServiceException;

    public com.talvalor.ws.gen.ApiaWSInterface getApiaWS(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
