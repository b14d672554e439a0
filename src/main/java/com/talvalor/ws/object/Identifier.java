package com.talvalor.ws.object;

/**
 * The identifier of an instance: prefix, number and postfix.
 * Bean of the ApiaWS SOAP service (Axis 1 bean serializer).
 */
public class Identifier implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private java.lang.String prefix;

    private int _value;

    private java.lang.String postfix;

    public Identifier() {
    }

    public java.lang.String getPrefix() {
        return prefix;
    }

    public void setPrefix(java.lang.String prefix) {
        this.prefix = prefix;
    }

    public int get_value() {
        return _value;
    }

    public void set_value(int _value) {
        this._value = _value;
    }

    public java.lang.String getPostfix() {
        return postfix;
    }

    public void setPostfix(java.lang.String postfix) {
        this.postfix = postfix;
    }

}
