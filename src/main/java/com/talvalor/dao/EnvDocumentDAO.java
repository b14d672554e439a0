/*
 * Exposes one shared instance of AbstractEnvDocumentDAO's inherited methods, plus a logging flag
 * read once from configuration with a default of false.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractEnvDocumentDAO;

public class EnvDocumentDAO extends AbstractEnvDocumentDAO {

    /**
     * Consulted only when logActivity is initialized, so later changes have no effect.
     */
    public static boolean defaultLog = false;
    public static boolean logActivity = Configuration.logDAOActivity("EnvDocumentDAO", defaultLog);

    //****************************************************************
    //                       S I N G L E T O N
    //****************************************************************
    private static final EnvDocumentDAO instance = new EnvDocumentDAO();
    private EnvDocumentDAO() {
    }
    public static EnvDocumentDAO getInstance() {
        return instance;
    }
}
