package com.talvalor.ws.object;

/**
 * The creator of an instance.
 * Bean of the ApiaWS SOAP service (Axis 1 bean serializer).
 */
public class Creator implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private User user;

    public Creator() {
    }

    public Creator(
           User user) {
           this.user = user;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
