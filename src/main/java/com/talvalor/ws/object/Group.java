package com.talvalor.ws.object;

/**
 * A group of users (pool).
 * Bean of the ApiaWS SOAP service (Axis 1 bean serializer).
 */
public class Group implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private java.lang.String name;

    private java.lang.String description;

    public Group() {
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public java.lang.String getDescription() {
        return description;
    }

    public void setDescription(java.lang.String description) {
        this.description = description;
    }

}
