/*
 * Abstract base whose only member, getApiaConn, returns the parent's connection unchanged.
 */
package com.talvalor.busClass;

import com.st.db.dataAccess.DBConnection;

public abstract class DepecreatedApiaAbstractClass extends ApiaAbstractClass
{

    /**
     * Obtener una conexión.
     * 
     * @return Conexión.
     */
    @Override
    protected DBConnection getApiaConn()
    {
        return super.getApiaConn();
    }
}
