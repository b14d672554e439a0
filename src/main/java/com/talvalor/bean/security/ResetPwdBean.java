package com.talvalor.bean.security;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.bean.DogmaAbstractBean;

import javax.servlet.http.HttpServletRequest;

/**
 * Bean para el reseteo de passwords del sistema.
 */
public class ResetPwdBean extends DogmaAbstractBean {

    /** Indica si la contraseña tiene auto generada. */
    private boolean modeAutogenerate = false;

    /**
     * Inicializacion del bean.
     */
    public ResetPwdBean() {

    }

    /**
     * Metodo que resetea la contraseña del usuario.
     * @return boolean indica si la operacion tuvo exito.
     * @param request request recibido por la pagina.
     */
    public boolean resetPassword(HttpServletRequest request) {
        try {
            String login = request.getParameter("txtUsu");
            String pwd = request.getParameter("txtPwd");
            // Checkboxes are sent only when checked, so a present parameter means selected,
            // whatever its value.
            boolean modeUpdate = request.getParameter("chkReset") != null;
            boolean sendMail = request.getParameter("chkMail") != null;
            // Autogeneration comes from the bean setting, not from the request.
            boolean auto = this.modeAutogenerate;
            boolean ret = CoreFacade.getInstance().resetPassword(request, auto, login, pwd, modeUpdate, sendMail,  getUserData(request));
            // The operation is flagged complete only when the facade reports success. A false
            // result and an exception both return false.
            if (ret) {
                setOperationComplete();
            }
            return ret;
        } catch (DogmaException de) {
            addMessage(de);
        }
        return false;
    }

    /**
     * Indica si esta seteado el modo autogenerate.
     * @return boolean indica el valor de modeAutogenerate.
     */
    public boolean isModeAutogenerate() {
        return this.modeAutogenerate;
    }

    /**
     * Setea el modo autogenerate.
     * @param auto boolean indica si selecciono la opcion de auto generar la contraseña.
     */
    public void setModeAutogenerate(boolean auto) {
        this.modeAutogenerate = auto;
    }
}
