package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractMessageResponseRelDAO;
import com.st.util.i18n.I18N;

/**
 * DAO class for message response relations.
 */
public class MessageResponseRelDAO
       extends AbstractMessageResponseRelDAO
    {
    // Constants
    /**
     * Bundle identifier to localize
     */
    private static I18N messageResponseRelBundle =
            new I18N("com.talvalor.dao.MessageResponseRelDAO");

    /**
     * Metodo que retorna una instancia de la clase
     *
     * @return Instancia de la clase
     */
    public static MessageResponseRelDAO getInstance()
        {
        return new MessageResponseRelDAO();
        }


    }
