package com.talvalor.ws.object;

/**
 * Result of a call: code (0 is success), message and additional message (the trace of an error).
 * Bean of the ApiaWS SOAP service (Axis 1 bean serializer).
 */
public class Result implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private int resultCode;

    private java.lang.String resultMessage;

    private java.lang.String additionalMsg;

    public Result() {
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public java.lang.String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(java.lang.String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public java.lang.String getAdditionalMsg() {
        return additionalMsg;
    }

    public void setAdditionalMsg(java.lang.String additionalMsg) {
        this.additionalMsg = additionalMsg;
    }

}
