/*
 * Holds the data of a user to create or update as a plain bean whose setters store each value
 * unchanged and whose getters return it; nothing is checked or derived here.
 */
package com.talvalor.ws.object;

/**
 * A user to create or update.
 * Bean of the ApiaWS SOAP service (Axis 1 bean serializer).
 */
public class NewUser implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private java.lang.String loggin;

    /**
     * The password is kept as the plain string it is given, and since the field is not transient
     * it is written out with the others when the object is serialized.
     */
    private java.lang.String password;

    private java.lang.String name;

    private java.lang.String email;

    private java.lang.String comments;

    public NewUser() {
    }

    public java.lang.String getLoggin() {
        return loggin;
    }

    public void setLoggin(java.lang.String loggin) {
        this.loggin = loggin;
    }

    public java.lang.String getPassword() {
        return password;
    }

    public void setPassword(java.lang.String password) {
        this.password = password;
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public java.lang.String getEmail() {
        return email;
    }

    public void setEmail(java.lang.String email) {
        this.email = email;
    }

    public java.lang.String getComments() {
        return comments;
    }

    public void setComments(java.lang.String comments) {
        this.comments = comments;
    }

}
