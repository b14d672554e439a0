package com.talvalor.ws.object;

/**
 * The parameters of a query or business class.
 * Bean of the ApiaWS SOAP service (Axis 1 bean serializer).
 */
public class Parameters implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Parameter[] parameter;

    public Parameters() {
    }

    public Parameter[] getParameter() {
        return parameter;
    }

    public void setParameter(Parameter[] parameter) {
        this.parameter = parameter;
    }

    public Parameter getParameter(int i) {
        return this.parameter[i];
    }

    public void setParameter(int i, Parameter _value) {
        this.parameter[i] = _value;
    }

}
