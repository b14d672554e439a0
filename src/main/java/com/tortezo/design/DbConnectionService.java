/*
 * Manages stored database connection definitions through one shared service object, turning each
 * DAOException into a DogmaException. Insert, update and clone first reject a name already used in
 * the environment. They then write the connection through DbConnectionDAO.synchronizeDB with a
 * sync type, and then write its ObjAccessVo permission rows through ObjAccessDAO. Removal checks
 * write access through DesignFacade and blocks on anything getDbConnDependencies finds: business
 * classes, queries, reports and, given a BI connection, cubes reached through schemas.
 * testConnection alone works outside the DBConnection the other methods take, opening and closing
 * a JDBC connection directly.
 */
package com.tortezo.design;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.bi.BIFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dao.BusClassDAO;
import com.talvalor.dao.DbConnectionDAO;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dao.QueryDAO;
import com.talvalor.dao.ReportDAO;
import com.talvalor.dao.SchemaDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.filter.DbConnectionFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.ibm.db2.jcc.DB2Driver;
import com.microsoft.sqlserver.jdbc.SQLServerDriver;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBAdmin;
import com.st.db.dataAccess.DBConnection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Collection;

import oracle.jdbc.driver.OracleDriver;

import org.postgresql.Driver;

class DbConnectionService {

	/**
	 * Created when the class loads; getInstance always hands back this same object.
	 */
	private static DbConnectionService dbConnectionServiceInstance = new DbConnectionService();

	protected DbConnectionService() {

	}

	public static DbConnectionService getInstance() {
		return dbConnectionServiceInstance;
	}

	/**
	 * Counts first and fetches the page only when nav.hasDataInCount() is true. With nothing
	 * matching, the result carries the max count but no data and the list query never runs.
	 */
	public NavigationVo getDbConnsList(DBConnection conn, Integer currentPageIndex,
			Integer elementsPerPage, DbConnectionFilterVo filterData) throws DogmaException {
		try {
			NavigationVo nav = new NavigationVo();
			nav.setMaxCount(
					DbConnectionDAO.getInstance().getPagedListCount(conn, currentPageIndex, elementsPerPage, filterData));
			if (nav.hasDataInCount()) {
				nav.setData(
						DbConnectionDAO.getInstance().getPagedList(conn, currentPageIndex, elementsPerPage, filterData));
			}
			return nav;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public String getDbConnName(DBConnection conn, Integer envId, Integer dbConId) throws DogmaException {
		try {
			return DbConnectionDAO.getInstance().getDbConnectionVo(conn, envId, dbConId).getDbConName();
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public boolean testConnection(DbConnectionVo vo) throws DogmaException {
		try {

			Connection con = null;
	
			if (DbConnectionVo.TYPE_ORACLE.equals(vo.getDbConType())) {
				if (!vo.getDbConString().startsWith("jdbc:oracle:thin:@")) {
					return false;
				}
				DriverManager.registerDriver(new OracleDriver());				
			}
			else if (DbConnectionVo.TYPE_SQLSERVER.equals(vo.getDbConType())) {
				if (!vo.getDbConString().startsWith("jdbc:sqlserver:")) {
					return false;
				}
				DriverManager.registerDriver(new SQLServerDriver());
			}
			else if (DbConnectionVo.TYPE_POSTGRE.equals(vo.getDbConType())) {
				if (!vo.getDbConString().startsWith("jdbc:postgresql:")) {
					return false;
				}
				DriverManager.registerDriver(new org.postgresql.Driver());
			}
			else if (DbConnectionVo.TYPE_MYSQL.equals(vo.getDbConType())) {
				if (!vo.getDbConString().startsWith("jdbc:mysql:")) {
					return false;
				}
				DriverManager.registerDriver(new com.mysql.jdbc.Driver());
			}
			else if (DbConnectionVo.TYPE_DB2.equals(vo.getDbConType())) {
				if (!vo.getDbConString().startsWith("jdbc:db2:")) {
					return false;
				}
				DriverManager.registerDriver(new com.ibm.db2.jcc.DB2Driver());
			}
				
			// Uses the user and password stored on the VO; the connection is closed immediately,
			// so only reachability and login are exercised.
			con = DriverManager.getConnection(vo.getDbConString(), vo.getDbConUser(), vo.getDbConPassword());
			con.close();
			
			// Reached only after a successful open and close; if getConnection throws, this block
			// is skipped.
			if (DbConnectionVo.TYPE_ORACLE.equals(vo.getDbConType())) {
				DriverManager.deregisterDriver(new OracleDriver());				
			}
			else if (DbConnectionVo.TYPE_SQLSERVER.equals(vo.getDbConType())) {
				DriverManager.deregisterDriver(new SQLServerDriver());
			}
			else if (DbConnectionVo.TYPE_POSTGRE.equals(vo.getDbConType())) {
				DriverManager.deregisterDriver(new org.postgresql.Driver());
			}
			else if (DbConnectionVo.TYPE_MYSQL.equals(vo.getDbConType())) {
				DriverManager.deregisterDriver(new com.mysql.jdbc.Driver());
			}
			else if (DbConnectionVo.TYPE_DB2.equals(vo.getDbConType())) {
				DriverManager.deregisterDriver(new com.ibm.db2.jcc.DB2Driver());
			}
			
			return true;
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * The name check passes null as the id, so any existing connection with this name in the
	 * user's environment fails with message key "msgDbConExi" and the name as its parameter.
	 */
	public void insertDbConn(DBConnection conn, DbConnectionVo dbCon, Collection<ObjAccessVo> oas, UserData ud)
			throws DogmaException {
		try {
			if (DbConnectionDAO.getInstance().existDbConnName(conn, ud.getEnvironmentId(), dbCon.getDbConName(), null)) {
				ArrayList<String> param = new ArrayList<String>();
				param.add(dbCon.getDbConName());
				throw new DogmaException("msgDbConExi", param);
			}

			dbCon.setEntitySyncType(1);
			// The environment comes from UserData, replacing whatever the VO carried.
			dbCon.setEnvId(ud.getEnvironmentId());
			DbConnectionDAO.getInstance().synchronizeDB(conn, dbCon, ud.getUserId());
			if (oas != null && oas.size() > 0) {
				for (ObjAccessVo oa : oas) {
					oa.setEntitySyncType(1);
					// Reads the id from dbCon after synchronizeDB has run, so permissions are
					// written only after the connection row.
					oa.setObjAccId(dbCon.getDbConId());

					ObjAccessDAO.getInstance().synchronizeDB(conn, oa, ud.getUserId());
				}
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public void updateDbConn(DBConnection conn, DbConnectionVo dbCon, Collection<ObjAccessVo> oas, UserData ud)
			throws DogmaException {
		try {
			// Unlike insert, this passes the connection's own id to the name check.
			if (DbConnectionDAO.getInstance().existDbConnName(conn, ud.getEnvironmentId(), dbCon.getDbConName(),
					dbCon.getDbConId())) {
				ArrayList<String> param = new ArrayList<String>();
				param.add(dbCon.getDbConName());
				throw new DogmaException("msgDbConExi", param);
			}

			dbCon.setEntitySyncType(3);
			DbConnectionDAO.getInstance().synchronizeDB(conn, dbCon, ud.getUserId());

			// After the row is written, drops the DBAdmin managers under three ids derived from
			// this connection. These are the generated id and the type name joined with "·QUERYS"
			// or "·BI" and the connection name.
			DBAdmin.removeDBManager(DBAdmin.generateManagerId(dbCon));
			DBAdmin.removeDBManager(dbCon.getDbConTypeName() + "\u00b7QUERYS" + dbCon.getDbConName());
			DBAdmin.removeDBManager(dbCon.getDbConTypeName() + "\u00b7BI" + dbCon.getDbConName());

			// Loads the stored permissions of object type 1 for this connection.
			// DogmaUtil.compareCollections then derives the rows to write against the submitted
			// oas. Each returned row is synchronized as it comes back, and a null result writes
			// nothing.
			Collection<ObjAccessVo> oldPermissions = ObjAccessDAO.getInstance().getPermissions(conn,
					dbCon.getEnvId(), dbCon.getDbConId(), Integer.valueOf(1));
			Collection<ObjAccessVo> changes = DogmaUtil.compareCollections(oas, oldPermissions, 2, 5);

			if (changes != null) {
				for (ObjAccessVo da : changes) {
					ObjAccessDAO.getInstance().synchronizeDB(conn, da, ud.getUserId());
				}
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Handles each selected connection on its own. Without write access its name goes to the
	 * permission list. With any dependency its name goes to the dependency list. Otherwise it is
	 * deleted with sync type 5 and counted. For example, three selected with one locked and one
	 * used by a report gives one deleted and one name in each list. doneOk is set only if the
	 * whole loop finishes.
	 */
	public DeleteResultVo removeDbConn(DBConnection conn, DBConnection biConn, Collection<DbConnectionVo> selectedVos,
			String userId) throws DogmaException {
		DeleteResultVo toret = new DeleteResultVo();
		try {
			for (DbConnectionVo dbCon : selectedVos) {
				if (DesignFacade.getInstance().checkUsrCanWrite(conn, dbCon.getEnvId(), dbCon.getDbConId(), dbCon.getPrjId(),
						1, userId)) {
					if (CollectionUtil.notEmpty(getDbConnDependencies(conn, biConn, dbCon.getEnvId(), dbCon.getDbConId()))) {
						toret.addCantDeleteDeps(dbCon.getDbConName());
					} else {
						dbCon.setEntitySyncType(5);
						DbConnectionDAO.getInstance().synchronizeDB(conn, dbCon, userId);
						toret.incDeleted();
					}
				} else {
					toret.addCantDeletePerm(dbCon.getDbConName());
				}
			}
			toret.setDoneOk(true);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		return toret;
	}

	public DbConnectionVo getDbConn(DBConnection conn, Integer envId, Integer dbConId) throws DogmaException {
		try {
			return DbConnectionDAO.getInstance().getDbConnectionVo(conn, envId, dbConId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public DbConnectionVo getDbConnForBI(DBConnection conn, Integer envId, Integer dbConId) throws DogmaException {
		try {
			return DbConnectionDAO.getInstance().getBIDbConnVo(conn, envId, dbConId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public void cloneDbConn(DBConnection conn, DbConnectionVo dbCon, UserData ud) throws DogmaException {
		try {
			if (DbConnectionDAO.getInstance().existDbConnName(conn, ud.getEnvironmentId(), dbCon.getDbConName(), null)) {
				ArrayList<String> param = new ArrayList<String>();
				param.add(dbCon.getDbConName());
				throw new DogmaException("msgDbConExi", param);
			}

			// Keeps the source connection's id so its permissions can still be read after the VO
			// has been written as a new entry.
			Integer oldId = dbCon.getDbConId();

			dbCon.setEntitySyncType(1);
			dbCon.setEnvId(ud.getEnvironmentId());
			DbConnectionDAO.getInstance().synchronizeDB(conn, dbCon, ud.getUserId());

			// Copies every permission of the source connection with sync type 1, putting
			// dbCon.getDbConId() as read after the write into each copy.
			Collection<ObjAccessVo> oas = DesignFacade.getInstance().getPermissions(conn, dbCon.getEnvId(), oldId,
					1);
			if (oas != null) {
				for (ObjAccessVo oa : oas) {
					oa.setEntitySyncType(1);
					oa.setObjIdCmp(dbCon.getDbConId());

					ObjAccessDAO.getInstance().synchronizeDB(conn, oa, ud.getUserId());
				}
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Returns connections across all environments; the overload below restricts to one envId.
	 */
	public Collection<DbConnectionVo> getDbConnectionList(DBConnection conn) throws DogmaException {
		try {
			return DbConnectionDAO.getInstance().getAllEnvDbConns(conn);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public Collection<DbConnectionVo> getDbConnectionList(DBConnection conn, Integer envId) throws DogmaException {
		try {
			return DbConnectionDAO.getInstance().getEnvDbConns(conn, envId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Concatenates results in a fixed order: business classes, queries, reports, then cubes.
	 * Nothing is removed as a duplicate across sources. A null biConn skips the cube lookup
	 * entirely. An empty result is what lets removeDbConn delete a connection.
	 */
	public Collection<? extends BasicVo> getDbConnDependencies(DBConnection conn, DBConnection biConn, Integer envId,
			Integer dbConId) throws DogmaException {
		try {
			Collection<BasicVo> toret = new ArrayList<BasicVo>();
			toret.addAll(BusClassDAO.getInstance().getDbConnDependencies(conn, envId, dbConId));
			toret.addAll(QueryDAO.getInstance().getDbConnDependencies(conn, envId, dbConId));
			toret.addAll(ReportDAO.getInstance().getDbConnDependencies(conn, envId, dbConId));
			if (biConn != null) {
				toret.addAll(getCubeDbConnDependencies(biConn, envId, dbConId));
			}
			return toret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Finds schemas on the BI connection that use this connection, then gathers every cube of each
	 * schema. contains() keeps a cube reached through two schemas to one entry, placed where it
	 * was first seen. Schemas with no cubes add nothing.
	 */
	public Collection<CubeVo> getCubeDbConnDependencies(DBConnection biConn, Integer envId, Integer dbConId)
			throws DogmaException {
		try {
			Collection<CubeVo> toret = new ArrayList<CubeVo>();
			Collection<SchemaVo> schemas = SchemaDAO.getInstance().getDbConnDependencies(biConn, envId, dbConId);
			for (SchemaVo schema : schemas) {
				Collection<CubeVo> cubes = BIFacade.getInstance().getSchemaCubeList(biConn, schema.getSchemaId());
				for (CubeVo cube : cubes) {
					if (!toret.contains(cube)) {
						toret.add(cube);
					}
				}
			}
			return toret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
}
