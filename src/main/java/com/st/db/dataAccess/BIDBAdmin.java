/*
 * Keeps one DBManager per connection name in a static cache and builds missing ones on demand.
 * getBIDBManager picks the manager class from two things: the database type, taken from the
 * default configuration for BI_MANAGER or from the name's prefix otherwise, and the global pool
 * implementation setting. In APIABI mode the first miss also starts a PoolCleaner thread that
 * shares the cache. destroy disables further lookups and destroys every cached manager;
 * shutDownCleaner stops the cleaner.
 */
package com.st.db.dataAccess;

import com.talvalor.BIParameters;
import com.talvalor.Configuration;
import com.talvalor.dataAccess.DBManagerUtil;
import com.st.util.log.Log;

import java.util.HashMap;

/**
 * Administrador de conexiones a Base de datos
 */
public class BIDBAdmin {
    /**
     * Implementacion de pooling de conexiones APIA BI
     */
    public static final String POOL_IMPL_APIA_BI = "APIABI";
    /**
     * Implementacion de pooling de conexiones con Manager Jakarta DBCP {@link BIDBManagerDBCP}
     */
    public static final String POOL_IMPL_JAKARTA = "JAKARTA";
    /**
     * No se maneja pool de conexiones
     */
    public static final String POOL_IMPL_NONE = "NONE";
    /**
     * Nombre del DBManager de la conexion de APIA
     */
    public static final String BI_MANAGER_ID = "BI_MANAGER";
    /**
     * Set once the PoolCleaner thread has been started; it stays true after shutDownCleaner, so
     * the cleaner is never started again.
     */
    public static boolean startedCleaner = false;

    private static boolean enabled = true;
    /**
     * The default type, used by BI_MANAGER. Other names take the type from their prefix.
     */
    private static String dbImplementation = Configuration.DB_IMPLEMENTATION;
    /**
     * Cache of managers by name; PoolCleaner and BIDBConnViewer read this same map.
     */
    protected static HashMap<String, DBManager> managersMap = new HashMap<String, DBManager>();
    private static PoolCleaner poolCleaner;

    /**
     * Only disables the cleaner; cached managers are left as they are.
     */
    public static void shutDownCleaner() {
        if (startedCleaner) {
            poolCleaner.setEnabled(false);
        }
    }

    public static DBManager getBIDBManager(String name) throws DAOException {
        DBManager ret = null;
        // enabled turns false for good once destroy runs, so lookups after shutdown fail here.
        if (!enabled) {
            throw new DAOException("DBAdmin is not active for connections");
        }
        if (!DBManagerUtil.isActive) {
            throw new DAOException("DBAdmin is not active for connections");
        }
        ret = managersMap.get(name);
        if (ret == null) {
            String dbImplementation = BIDBAdmin.dbImplementation;
            // el nombre de la conexion comienza con el tipo de base de datos
            if (!BI_MANAGER_ID.equals(name)) {
                // Example: "POSTGRES·sales" gives "POSTGRES"; a name without · makes indexOf
                // return -1, so substring throws StringIndexOutOfBoundsException.
                dbImplementation = name.substring(0, name.indexOf("·"));
            }
            if (BIParameters.BIDB_POOL_IMPLEMENTATION.equals(POOL_IMPL_APIA_BI)) {
                // The cleaner is created lazily on the first cache miss in this mode and is handed
                // the live map rather than a copy.
                if (!startedCleaner) {
                    poolCleaner = new PoolCleaner();
                    poolCleaner.setMap(managersMap);
                    poolCleaner.start();
                    startedCleaner = true;
                }
                if ("ORACLE".equalsIgnoreCase(dbImplementation)) {
                    ret = new BIDBManagerOracle(name);
                    Log.debug("ORACLE DB MANAGER");
                } else if ("POSTGRES".equalsIgnoreCase(dbImplementation)) {
                    ret = new BIDBManagerPostgres(name);
                    Log.debug("POSTGRE DB MANAGER");
                } else if ("DB2".equalsIgnoreCase(dbImplementation)) {
                    ret = new BIDBManagerDB2(name);
                    Log.debug("DB2 DB MANAGER");
                } else if ("SQLSERVER".equalsIgnoreCase(dbImplementation)) {
                    ret = new BIDBManagerSQLServer(name);
                    Log.debug("SQL SERVER DB MANAGER");
                } else {
                    // Any other type, MYSQL included, is rejected in this mode and nothing is
                    // cached.
                    Log.error("Invalid Database Manager: " + dbImplementation);
                    throw new DAOException("Invalid Database Manager: " + dbImplementation);
                }


            } else if (BIParameters.BIDB_POOL_IMPLEMENTATION.equals(POOL_IMPL_NONE)) {
                if ("ORACLE".equalsIgnoreCase(dbImplementation)) {
                    ret = new DBManagerNoPoolOracle(name);
                    Log.debug("ORACLE DB MANAGER NO POOL");
                } else if ("POSTGRES".equalsIgnoreCase(dbImplementation)) {
                    ret = new DBManagerNoPoolPostgre(name);
                    Log.debug("POSTGRE DB MANAGER NO POOL");
                } else if ("DB2".equalsIgnoreCase(dbImplementation)) {
                    ret = new DBManagerNoPoolDB2(name);
                    Log.debug("DB2 DB MANAGER NO POOL");
                } else if ("SQLSERVER".equalsIgnoreCase(dbImplementation)) {
                    ret = new DBManagerNoPoolSQLServer(name);
                    Log.debug("SQL SERVER DB MANAGER NO POOL");
                } else {
                    Log.error("Invalid Database Manager: " + dbImplementation);
                    throw new DAOException("Invalid Database Manager: " + dbImplementation);
                }
            } else {
                // Any other pool setting, JAKARTA among them, uses the DBCP manager, which also
                // accepts MYSQL and validates the type itself.
                ret = new BIDBManagerDBCP(dbImplementation, name);
                if (name.equals(BI_MANAGER_ID)) {
                    System.out.println("- Creating pool for APIA connection");
                } else {
                    String[] aux = name.split("·");
                    // Four-part names report the fourth part as the connection, others the second:
                    // "ORACLE·a·b·c" prints c, "ORACLE·main" prints main.
                    if (aux.length == 4) {
                        System.out.println("- Creating pool for connection " + aux[3] + " of type " + aux[0]);
                    } else {
                        System.out.println("- Creating pool for connection " + aux[1] + " of type " + aux[0]);
                    }
                }
            }

            // Another thread may have cached a manager under this name meanwhile; the cached one
            // wins and this new one is dropped.
            ret = cacheManager(name, ret);
        }
        return ret;
    }


    /**
     * Cached managers are destroyed but stay in the map; since enabled is cleared first,
     * getBIDBManager throws from then on.
     */
    public static void destroy() {
        enabled = false;
        if (managersMap != null) {
            for (DBManager dbManager : managersMap.values()) {
                dbManager.destroy();
            }
        }
    }

    /**
     * Synchronized check-then-put, so concurrent misses for one name all end up with the single
     * manager stored first.
     */
    private static synchronized DBManager cacheManager(
            String name, DBManager man) throws DAOException {
        if (managersMap.containsKey(name)) {
            return managersMap.get(name);
        } else {
            managersMap.put(name, man);
            return man;
        }
    }

}
