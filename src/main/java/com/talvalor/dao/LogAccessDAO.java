/*
 * Eagerly created singleton over the generated AbstractLogAccessDAO; the private constructor
 * leaves getInstance as its only access point.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractLogAccessDAO;

public class LogAccessDAO extends AbstractLogAccessDAO {

    private static final LogAccessDAO	instance	= new LogAccessDAO();
    
    private LogAccessDAO() {
    }

    public static LogAccessDAO getInstance() {
        return instance;
    }

}
