package com.talvalor.ws.object;

/**
 * An entity, by name.
 * Bean of the ApiaWS SOAP service (Axis 1 bean serializer).
 */
public class Entity implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private java.lang.String name;

    public Entity() {
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

}
