/*
 * Groups a process instance's process, identifier, creator, creation date and attributes into one
 * bean. Each setter stores the reference it is given and each getter returns that same reference,
 * so changes made through a returned object show up in this instance.
 */
package com.talvalor.ws.object;

/**
 * A process instance: process, identifier, creator, creation date (dd/mm/yyyy hh:mm:ss) and attributes.
 * Bean of the ApiaWS SOAP service (Axis 1 bean serializer).
 */
public class ProInstance implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Process process;

    private Identifier identifier;

    private Creator creator;

    /**
     * The creation date is a String, not a Date, so nothing here checks or parses its dd/mm/yyyy
     * hh:mm:ss form.
     */
    private java.lang.String createDate;

    private Attributes attributes;

    public ProInstance() {
    }

    public Process getProcess() {
        return process;
    }

    public void setProcess(Process process) {
        this.process = process;
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Identifier identifier) {
        this.identifier = identifier;
    }

    public Creator getCreator() {
        return creator;
    }

    public void setCreator(Creator creator) {
        this.creator = creator;
    }

    public java.lang.String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(java.lang.String createDate) {
        this.createDate = createDate;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

}
