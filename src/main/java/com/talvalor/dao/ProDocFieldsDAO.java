package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractProDocFieldsDAO;

/**
 * Data access object for the fields of process documents.
 */
public class ProDocFieldsDAO extends AbstractProDocFieldsDAO {

    /**
     * Shared instance created at class load, and always the one getInstance returns.
     */
    private static final ProDocFieldsDAO instance = new ProDocFieldsDAO();

    /**
     * Use this method to get an instance of this DA.
     * @return an instance of this DA
     */
    public static ProDocFieldsDAO getInstance() {
        return instance;
    }
}
