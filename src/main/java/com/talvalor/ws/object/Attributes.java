package com.talvalor.ws.object;

/**
 * The attributes of an entity or process instance sent to the service.
 * Bean of the ApiaWS SOAP service (Axis 1 bean serializer).
 */
public class Attributes implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Attribute[] attribute;

    public Attributes() {
    }

    public Attribute[] getAttribute() {
        return attribute;
    }

    public void setAttribute(Attribute[] attribute) {
        this.attribute = attribute;
    }

    public Attribute getAttribute(int i) {
        return this.attribute[i];
    }

    public void setAttribute(int i, Attribute _value) {
        this.attribute[i] = _value;
    }

}
