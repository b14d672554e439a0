package com.talvalor.ws.object;

/**
 * Answer of the calls that change data: the result and the instance touched.
 * Bean of the ApiaWS SOAP service (Axis 1 bean serializer).
 */
public class ExecResult implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Result result;

    private EntInstance entInstance;

    private ProInstance proInstance;

    public ExecResult() {
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public EntInstance getEntInstance() {
        return entInstance;
    }

    public void setEntInstance(EntInstance entInstance) {
        this.entInstance = entInstance;
    }

    public ProInstance getProInstance() {
        return proInstance;
    }

    public void setProInstance(ProInstance proInstance) {
        this.proInstance = proInstance;
    }

}
