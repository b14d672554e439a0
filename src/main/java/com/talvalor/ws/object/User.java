package com.talvalor.ws.object;

/**
 * A user, by login.
 * Bean of the ApiaWS SOAP service (Axis 1 bean serializer).
 */
public class User implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private java.lang.String name;

    public User() {
    }

    public User(
           java.lang.String name) {
           this.name = name;
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

}
