package com.talvalor.ws.object;

/**
 * The credentials of the caller: login and password digest.
 * Bean of the ApiaWS SOAP service (Axis 1 bean serializer).
 */
public class UserData implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private java.lang.String usrLogin;

    private java.lang.String password;

    public UserData() {
    }

    public java.lang.String getUsrLogin() {
        return usrLogin;
    }

    public void setUsrLogin(java.lang.String usrLogin) {
        this.usrLogin = usrLogin;
    }

    public java.lang.String getPassword() {
        return password;
    }

    public void setPassword(java.lang.String password) {
        this.password = password;
    }

}
