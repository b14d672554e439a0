package com.talvalor.ws.object;

/**
 * An attribute value sent to the service: the attribute name and its value (several values coded as one string).
 * Bean of the ApiaWS SOAP service (Axis 1 bean serializer).
 */
public class Attribute implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private java.lang.String name;

    private java.lang.String _value;

    public Attribute() {
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public java.lang.String get_value() {
        return _value;
    }

    public void set_value(java.lang.String _value) {
        this._value = _value;
    }

}
