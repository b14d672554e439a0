package com.talvalor.ws.object;

/**
 * Answer of executeClass: the result and the output parameters of the business class.
 * Bean of the ApiaWS SOAP service (Axis 1 bean serializer).
 */
public class ClassResult implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Result result;

    private Parameters parameters;

    public ClassResult() {
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

}
