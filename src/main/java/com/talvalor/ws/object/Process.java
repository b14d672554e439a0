package com.talvalor.ws.object;

/**
 * A process, by name.
 * Bean of the ApiaWS SOAP service (Axis 1 bean serializer).
 */
public class Process implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private java.lang.String name;

    public Process() {
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

}
