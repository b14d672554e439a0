/*
 * Keeps one DBManager per manager id in a static map and creates each one lazily on first request.
 * getDBManager picks the class from the configured pool mode and from the database type, which is
 * the id's prefix up to the first middle dot or the configured default for the two fixed ids.
 * generateManagerId builds ids in that format. destroy() turns off all later lookups and destroys
 * every registered manager. In POOL_IMPL_APIA mode the first creation also starts a PoolCleaner
 * that shares the same map.
 */
package com.st.db.dataAccess;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.DbConnectionVo;
import com.st.util.log.Log;

import java.util.HashMap;

public class DBAdmin {
	public final static String POOL_IMPL_APIA="APIA";
	public final static String POOL_IMPL_JAKARTA="JAKARTA";
	public final static String POOL_IMPL_NONE="NONE";

	public final static String DOGMA_MANAGER_ID = "DOGMA_MANAGER";
	public final static String BI_MANAGER_ID = "BI_MANAGER";

	/**
	 * Set after the PoolCleaner starts; shutDownCleaner only acts when it is true.
	 */
	public static boolean startedCleaner=false;
	/**
	 * Cleared by destroy(); from then on every getDBManager call throws.
	 */
	private static boolean active=true;
	private static String dbType=Configuration.DB_IMPLEMENTATION;
	/**
	 * The same map object is handed to PoolCleaner, so entries added or removed here are visible
	 * to the cleaner.
	 */
	protected static HashMap<String, DBManager> managersMap = new HashMap<String, DBManager>();
	private static PoolCleaner poolCleaner;
	
	
	/**
	 * Only disables the cleaner; startedCleaner stays true, so no new cleaner is started later.
	 */
	public static void shutDownCleaner(){
		  if(startedCleaner){
			  poolCleaner.setEnabled(false);
		  }
	}

	
	/**
	 * Joins type prefix, envId, dbConId and dbConName with the middle dot, e.g. type SQLSERVER,
	 * env 1, id 5, name Main gives "SQLSERVER·1·5·Main". A type none of the checks match leaves
	 * the empty string.
	 */
	public static String generateManagerId(DbConnectionVo vo) throws DogmaException{
		String managerId="";
		if(DbConnectionVo.TYPE_ORACLE.equals(vo.getDbConType()))
			managerId = "ORACLE\u00b7" + vo.getEnvId() + "\u00b7" + vo.getDbConId()+ "\u00b7" + vo.getDbConName();
		if(DbConnectionVo.TYPE_POSTGRE.equals(vo.getDbConType()))
			managerId = "POSTGRES\u00b7" + vo.getEnvId() + "\u00b7" + vo.getDbConId()+ "\u00b7" + vo.getDbConName();
		if(DbConnectionVo.TYPE_SQLSERVER.equals(vo.getDbConType()))
			managerId = "SQLSERVER\u00b7" + vo.getEnvId() + "\u00b7" + vo.getDbConId()+ "\u00b7" + vo.getDbConName();
		if(DbConnectionVo.TYPE_MYSQL.equals(vo.getDbConType()))
			managerId="MYSQL\u00b7"+vo.getEnvId()+"\u00b7"+vo.getDbConId()+"\u00b7"+vo.getDbConName();
		if(DbConnectionVo.TYPE_DB2.equals(vo.getDbConType()))
			managerId="DB2\u00b7"+vo.getEnvId()+"\u00b7"+vo.getDbConId()+"\u00b7"+vo.getDbConName();
        return managerId;
	}
	
	public static DBManager getDBManager(String managerId) throws DAOException {
		if(!active)
			throw new DAOException("DBAdmin is not active for connections");
		if(!DBManagerUtil.isActive)
			throw new DAOException("DBAdmin is not active for connections");

		
		// The lookup is not synchronized, so two threads can both build a manager; registerManager
		// keeps whichever was registered first and both callers get that instance back.
		DBManager manager = managersMap.get(managerId);


		if (manager == null) {
			// Takes the prefix before the first middle dot. An id without one makes
			// substring(0,-1) throw. The two fixed ids use the default dbType,
			// Configuration.DB_IMPLEMENTATION.
			String dbType = DBAdmin.dbType;
			if(!DOGMA_MANAGER_ID.equals(managerId) && !BI_MANAGER_ID.equals(managerId))
				dbType=managerId.substring(0,managerId.indexOf("\u00b7"));


			// POOL_IMPL_APIA builds pooled managers, POOL_IMPL_NONE builds unpooled ones, and any
			// other value goes to DBManagerDBCP.
			if (Configuration.DB_POOL_IMPLEMENTATION.equals(POOL_IMPL_APIA)) {
				if (!startedCleaner) {
					poolCleaner = new PoolCleaner();
					poolCleaner.setMap(managersMap);
					poolCleaner.start();
					startedCleaner = true;
				}

				// Only ORACLE, POSTGRES and SQLSERVER (in any case) are accepted here, so MYSQL or
				// DB2 ids from generateManagerId throw a DAOException in this mode and in the
				// unpooled one.
				if ("ORACLE".equalsIgnoreCase(dbType)) {
					manager = new DBManagerOracle(managerId);
					Log.debug("ORACLE DB MANAGER");
				}
				else if ("POSTGRES".equalsIgnoreCase(dbType)) {
					manager = new DBManagerPostgre(managerId);
					Log.debug("POSTGRE DB MANAGER");
				}
				else if ("SQLSERVER".equalsIgnoreCase(dbType)) {
					manager = new DBManagerSQLServer(managerId);
					Log.debug("SQL SERVER DB MANAGER");
				}
				else {
					Log.error("Invalid Database Manager: "+dbType);
					throw new DAOException("Invalid Database Manager: "+dbType);
				}
			} else if (Configuration.DB_POOL_IMPLEMENTATION.equals(POOL_IMPL_NONE)) {

				if ("ORACLE".equalsIgnoreCase(dbType)) {
					manager = new DBManagerNoPoolOracle(managerId);
					Log.debug("ORACLE DB MANAGER NO POOL");
				}
				else if ("POSTGRES".equalsIgnoreCase(dbType)) {
					manager = new DBManagerNoPoolPostgre(managerId);
					Log.debug("POSTGRE DB MANAGER NO POOL");
				}
				else if ("SQLSERVER".equalsIgnoreCase(dbType)) {
					manager = new DBManagerNoPoolSQLServer(managerId);
					Log.debug("SQL SERVER DB MANAGER NO POOL");
				}
				else {
					Log.error("Invalid Database Manager: "+dbType);
					throw new DAOException("Invalid Database Manager: "+dbType);
				}
			} else {
				// Accepts any dbType without checking it; the messages below only describe which
				// pool is being created.
				manager = new DBManagerDBCP(dbType, managerId);

				if (managerId.equals(DBAdmin.DOGMA_MANAGER_ID)) {
					System.out.println("- Creating pool for APIA connection");

				} else if (managerId.equals(DBAdmin.BI_MANAGER_ID)) {
					System.out.println("- Creating pool for APIA BI connection");

				} else {
					// The -1 limit keeps empty trailing fields. A four-part id such as
					// "SQLSERVER·1·5·Main" prints "Main of type SQLSERVER"; other lengths print
					// the second field.
					String[] split =managerId.split("\u00b7", -1);
					if (split.length == 4) {
						System.out.println("- Creating pool for connection "+ split[3]+" of type "+split[0]);
					} else {
						System.out.println("- Creating pool for connection "+ split[1]+" of type "+split[0]);
					}
				}
			}
			manager = registerManager(managerId, manager);
		}

		return manager;
	}


	/**
	 * The map is not cleared: managers stay registered, but getDBManager refuses them because
	 * active is false.
	 */
	public static void destroy(){
		active=false;
		if (managersMap != null) {
			for (DBManager element : managersMap.values()) {
				element.destroy();
			}
		}
	}

	/**
	 * The synchronized check-then-put makes concurrent registration of one id end with a single
	 * shared manager.
	 */
	private static synchronized DBManager registerManager(String managerId, DBManager newManager) throws DAOException {

		if (managersMap.containsKey(managerId)) {
			return managersMap.get(managerId);
		}

		managersMap.put(managerId, newManager);
		return newManager;
	}

	/**
	 * Only unregisters the manager; it is not destroyed here, and the next lookup creates a fresh
	 * one.
	 */
	public static synchronized void removeDBManager(String managerId) throws DAOException {
		if (managersMap.containsKey(managerId))
			managersMap.remove(managerId);
	}

	
	
	
}
