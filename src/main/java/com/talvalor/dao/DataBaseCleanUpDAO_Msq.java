/*
 * Deletes process instances and entity instances, or only their logs, from one environment, and
 * can write a SQL Server database backup. cleanUpDatabase and cleanUpLogs take the same path: they
 * collect process ids matching the process filters, and optionally the entity ids tied to those
 * processes. They then add entity ids matching the entity filters and every process id linked to
 * the collected entities. Finally they call one stored procedure per id, processes before
 * entities, in descending id order. All SQL text is read once from a message bundle into static
 * fields, and the single instance is reached through getInstance.
 */
package com.talvalor.dao;

import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.DateUtil;
import com.st.util.i18n.I18N;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

/**
 * Singleton built eagerly at class load; the private constructor keeps callers on getInstance.
 */
public class DataBaseCleanUpDAO_Msq extends DataBaseCleanUpDAO {

	/*
	 * *******************************************************************
	 * 
	 * Static Variables
	 * 
	 * *******************************************************************
	 */
	/**
	 * instance is the reference to this singleton class.
	 */
	private static DataBaseCleanUpDAO_Msq instance = new DataBaseCleanUpDAO_Msq();

	/**
	 * The location of the messages associated to this class.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.DataBaseCleanUpDAO");

	/** Sql statement used to the select process instances from the system */
	private static final String selectProcessInstancesSql = messages.getString("SQL_GET_PRO_INST");

	/** Sql statement used to select the entity instances from the system */
	private static final String selectEntityInstancesSql = messages.getString("SQL_GET_ENT_INST");

	/**
	 * Sql statement used to select the process instances which are connected to
	 * entity instances from the system
	 */
	private static final String processInstanceQuerySql = messages.getString("SQL_PRO_INSTANCE");

	/**
	 * The sql statement used to call the stored procedure residing in the db that
	 * deletes the entity instances from the system
	 */
	private static final String deleteEntityInstanceSql = messages.getString("DELETE_ENTITY_INSTANCE_MSQ");

	/** A sql statement used to delete the process instance by calling a stored procedure. */
	private static final String deleteProcessInstanceSql = messages.getString("DELETE_PROCESS_INSTANCE_MSQ");

	/** Sql statement string used to delete entity logs */
	private static final String deleteEntityLogsSql = messages.getString("DELETE_ENTITY_LOGS_MSQ");

	/** Sql statement string used to delete process logs */
	private static final String deleteProcessLogsSql = messages.getString("DELETE_PROCESS_LOGS_MSQ");

	/*
	 * *******************************************************************
	 * 
	 * Constructors
	 * 
	 * *******************************************************************
	 */

	/***************************************************************************
	 * Constructor.
	 **************************************************************************/
	private DataBaseCleanUpDAO_Msq() {
	}

	/**
	 * Returns the static instance of this DAO
	 */
	public static DataBaseCleanUpDAO getInstance() {

		// Always the same object, created when the class was initialised.
		return instance;
	}

	/**
	 * Each process filter is either null, meaning unrestricted, or a real value. If any of them
	 * holds its sentinel, the whole process selection is skipped. The sentinels are an empty
	 * array, "<NONE>" as the first element, the date from DateUtil.stringToDate(1, 1, 1900) and an
	 * id of -1. For example, processNames = {"<NONE>"} skips process selection even when
	 * processDate is set.
	 */
	public void cleanUpDatabase(DBConnection connection, String[] processNames, Date processDate, Integer processIdFrom, Integer processIdTo, String[] processConditons, String[] entityNames, Integer entityIdFrom, Integer entityIdTo, String[] entityConditions, Boolean includeEntities, Integer envId) throws DAOException {
		Collection entityInstanceList = new ArrayList();
		Collection processInstanceList = new ArrayList();
		if (((processNames != null && processNames.length > 0 && !"<NONE>".equals(processNames[0])) || (processNames == null)) && ((processConditons != null && processConditons.length > 0 && !processConditons[0].equals("<NONE>")) || (processConditons == null)) && ((processDate != null && !processDate.equals(DateUtil.stringToDate(1, 1, 1900))) || processDate == null) && ((processIdFrom != null && !processIdFrom.equals(-1)) || processIdFrom == null) && ((processIdTo != null && !processIdTo.equals(-1)) || processIdTo == null)) {
			// includeEntities is unboxed here, so it must not be null.
			if (includeEntities) {
				// The entity ids linked to the matching processes are gathered with exactly the
				// same filters as the process ids on the next step.
				entityInstanceList.addAll(getEntityInstancesOfProcesses(connection, processNames, processDate, processIdFrom, processIdTo, processConditons, envId));
			}
			processInstanceList.addAll(getProcessInstances(connection, processNames, processDate, processIdFrom, processIdTo, processConditons, envId));
		}
		// Same gate for the entity filters: null means unrestricted, while an empty array, a
		// leading "<NONE>" or an id of -1 skips entity selection.
		if ((entityNames == null || (entityNames.length > 0 && !entityNames[0].equals("<NONE>"))) && (entityConditions == null || (entityConditions.length > 0 && !entityConditions[0].equals("<NONE>"))) && (entityIdFrom == null || (!entityIdFrom.equals(-1))) && (entityIdTo == null || (!entityIdTo.equals(-1)))) {
			Collection entityIds = getEntityInstances(connection, entityNames, entityIdFrom, entityIdTo, entityConditions, envId);
			Iterator it = entityIds.iterator();

			while (it.hasNext()) {
				Integer integer = (Integer) it.next();
				// The contains check keeps each id once when the entity filters match entities
				// already linked to the selected processes.
				if (!entityInstanceList.contains(integer)) {
					entityInstanceList.add(integer);
				}
			}

		}
		// This runs even when both gates were skipped; an empty entity list then returns an empty
		// collection without any query.
		Collection c = getProcessInstancesOfEntities(connection, entityInstanceList, envId);
		Iterator processInstanceIter = c.iterator();
		while (processInstanceIter.hasNext()) {
			Integer integer = (Integer) processInstanceIter.next();
			if (!processInstanceList.contains(integer)) {
				processInstanceList.add(integer);
			}
		}
		// Every process instance is deleted before any entity instance.
		deleteProcessInstances(connection, processInstanceList);
		deleteEntityInstances(connection, entityInstanceList);
	}

	/**
	 * Deletes the given entity instances, highest id first.
	 */
	private void deleteEntityInstances(DBConnection db, Collection<Integer> entityInstanceList) throws DAOException {
		CallableStatement cs = null;
		try {
			Connection conn = getDBConnection(db);
			// Sorting ascending and then reversing gives descending order, e.g. [5, 12, 7] becomes
			// [12, 7, 5]. The casts require the ArrayList that cleanUpDatabase passes.
			Collections.sort((ArrayList) entityInstanceList);
			Collections.reverse((ArrayList) entityInstanceList);
			for (Integer entityInstance : entityInstanceList) {
				// A fresh statement is prepared and closed for each id. The finally block closes
				// the one still open when execute throws.
				cs = com.st.db.dataAccess.StatementFactory.getCallableStatement(conn, deleteEntityInstanceSql, true);
				cs.setInt(1, entityInstance.intValue());
				cs.execute();
				cs.close();
			}
		} catch (SQLException sqe) {
			// The statement text is attached to the wrapped exception to show which call failed.
			throw new DAOException(sqe, cs.toString());
		} finally {
			try {
				if (cs != null) {
					cs.close();
				}
			} catch (SQLException sqe) {
				throw new DAOException(sqe);
			}
		}
	}

	/**
	 * Deletes the given process instances, highest id first.
	 */
	private void deleteProcessInstances(DBConnection db, Collection<Integer> processInstanceList) throws DAOException {
		CallableStatement cs = null;
		try {
			Connection conn = getDBConnection(db);
			// Same descending order as for entities: the highest process id is deleted first.
			Collections.sort((ArrayList) processInstanceList);
			Collections.reverse((ArrayList) processInstanceList);
			for (Integer processInstance : processInstanceList) {
				// One stored procedure call per process id, with the id as its only parameter.
				cs = com.st.db.dataAccess.StatementFactory.getCallableStatement(conn, deleteProcessInstanceSql, true);
				cs.setInt(1, processInstance.intValue());
				cs.execute();
				cs.close();
			}
		} catch (SQLException sqe) {
			throw new DAOException(sqe, cs.toString());
		} finally {
			try {
				if (cs != null) {
					cs.close();
				}
			} catch (SQLException sqe) {
				throw new DAOException(sqe);
			}
		}
	}

	/**
	 * Returns the ids of the process instances connected to the given entity instances.
	 */
	private Collection<Integer> getProcessInstancesOfEntities(DBConnection db, Collection<Integer> entityInstanceList, Integer envId) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;

		StringBuffer query = null;
		Collection returnList = new ArrayList();
		Integer processInstance;

		try {
			query = new StringBuffer();
			// This suffix begins with WHERE and is appended directly to the bundle SQL, so that
			// SQL must end before any WHERE clause.
			query.append(" WHERE env_id = ? ");
			// With a null or empty list no statement is prepared and the empty list is returned.
			if (entityInstanceList != null && entityInstanceList.size() > 0) {
				String instances = "(";
				Iterator it = entityInstanceList.iterator();
				while (it.hasNext()) {
					Integer entityInstance = (Integer) it.next();
					String entityInstanceName = entityInstance.toString();
					// A length of 1 means only "(" has been written, so the first id gets no
					// comma: ids 4 and 9 give "(4,9)".
					if (instances.length() == 1) {
						instances = instances + entityInstanceName;
					} else {
						instances = instances + "," + entityInstanceName;
					}
				}

				instances = instances + ")";
				// The ids are inlined as numeric literals because their count varies; only env_id
				// is a bound parameter.
				query.append(" AND BUS_ENT_INST_ID in " + instances);
				String q = processInstanceQuerySql + query.toString();

				ps = com.st.db.dataAccess.StatementFactory.getStatement(getDBConnection(db), q, true);
				// envId is unboxed, so it must not be null.
				ps.setInt(1, envId);
				
				rs = ps.executeQuery();

				while (rs.next()) {
					// JDBC getInt returns 0 for an SQL NULL, so a NULL id would appear here as 0.
					processInstance = rs.getInt("pro_inst_id_auto");
					if (!returnList.contains(processInstance)) {
						returnList.add(processInstance);
					}
				}
			}
			return (ArrayList) returnList;
		} catch (SQLException sqe) {
			throw new DAOException(sqe, (ps != null) ? ps.toString() : "n/a");
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException sqe) {
				throw new DAOException(sqe);
			}
		}

	}

	/**
	 * Returns the ids of the process instances matching the given filters.
	 */
	private Collection<Integer> getProcessInstances(DBConnection db, String[] processNames, Date processDate, Integer processIdFrom, Integer processIdTo, String[] conditions, Integer envId) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		StringBuffer query = null;
		Collection returnList = new ArrayList();
		Integer processInstance;
		// Parameter 1 is always env_id, so optional parameters start at 2.
		int index = 2;
		try {
			query = new StringBuffer();

			// The suffix starts with AND and uses the alias pi, so the bundle select must already
			// end in a WHERE clause over a table aliased pi.
			query.append(" AND pi.env_id = ? ");
			if (processNames != null) {
				String procNames = "(";
				for (int x = 0; x < processNames.length; x++) {
					String processName = processNames[x];
					if (procNames.length() == 1) {
						// Names are upper-cased and single quotes doubled to form SQL literals:
						// ab'c becomes 'AB''C'. The gate in the callers only lets null or
						// non-empty arrays reach this point.
						procNames = procNames + "'" + processName.toUpperCase().replace("'", "''") + "'";
					} else {
						procNames = procNames + ",'" + processName.toUpperCase().replace("'", "''") + "'";
					}
				}

				procNames = procNames + ")";
				query.append(" AND pro_name in " + procNames + " ");
			}
			if (processDate != null) {
				// The cutoff is exclusive: only instances created strictly before processDate
				// match.
				query.append(" AND pro_inst_create_date < ? ");
			}

			// The range is applied only when both bounds are given and neither is -1. BETWEEN
			// includes both ends; with only one bound there is no id filter.
			if ((processIdFrom != null && processIdTo != null) && processIdFrom.intValue() != -1 && processIdTo.intValue() != -1) {
				query.append(" AND pro_inst_id_auto between ? and ? ");
			}

			if (conditions != null) {
				for (int x = 0; x < conditions.length; x++) {
					// Each condition is appended verbatim as a raw SQL fragment joined with AND,
					// and "<NONE>" entries are dropped.
					if (!"<NONE>".equals(conditions[x])) {
						query.append(" AND " + conditions[x]);
					}
				}
			}

			String q = selectProcessInstancesSql + query.toString();
			ps = com.st.db.dataAccess.StatementFactory.getStatement(getDBConnection(db), q, true);

			ps.setInt(1, envId);

			// Binding must follow the order in which placeholders were appended. With date and
			// range, the date is 2, from 3 and to 4; with only the range, from is 2 and to is 3.
			if (processDate != null) {
				ps.setTimestamp(index, new java.sql.Timestamp(processDate.getTime()));
				index++;
			}
			if ((processIdFrom != null && processIdTo != null) && processIdFrom.intValue() != -1 && processIdTo.intValue() != -1) {
				ps.setInt(index, processIdFrom.intValue());
				index++;
				ps.setInt(index, processIdTo.intValue());
				index++;
			}
			rs = ps.executeQuery();

			while (rs.next()) {
				processInstance = rs.getInt("pro_inst_id_auto");
				if (!returnList.contains(processInstance)) {
					returnList.add(processInstance);
				}
			}
			return (ArrayList) returnList;
		} catch (SQLException sqe) {
			throw new DAOException(sqe, (ps != null) ? ps.toString() : "n/a");
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException sqe) {
				throw new DAOException(sqe);
			}
		}

	}

	/**
	 * Returns the ids of the entity instances attached to the process instances matching the given filters.
	 */
	private Collection<Integer> getEntityInstancesOfProcesses(DBConnection db, String[] processNames, Date processDate, Integer processIdFrom, Integer processIdTo, String[] conditions, Integer envId) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		StringBuffer query = null;
		Collection returnList = new ArrayList();
		Integer entityInstance;
		int index = 2;

		try {
			query = new StringBuffer();
			query.append(" AND pi.env_id = ? ");
			if (processNames != null) {
				String procNames = "(";
				for (int x = 0; x < processNames.length; x++) {
					String processName = processNames[x];
					if (procNames.length() == 1) {
						procNames = procNames + "'" + processName.toUpperCase().replace("'", "''") + "'";
					} else {
						procNames = procNames + ",'" + processName.toUpperCase().replace("'", "''") + "'";
					}
				}
				procNames = procNames + ")";
				query.append(" AND pro_name in " + procNames + " ");
			}
			if (processDate != null) {
				query.append(" AND pro_inst_create_date < ? ");
			}
			if (processIdFrom != null && processIdTo != null) {
				query.append(" AND pro_inst_id_auto between ? and ? ");
			}

			if (conditions != null) {
				for (int x = 0; x < conditions.length; x++) {
					query.append(" AND " + conditions[x]);
				}
			}
			// This reuses the process select, so that select must also return bus_ent_inst_id.
			// Unlike getProcessInstances, the range is added whenever both bounds are non-null,
			// and every condition is appended, including "<NONE>".
			String q = selectProcessInstancesSql + query.toString();
			ps = com.st.db.dataAccess.StatementFactory.getStatement(getDBConnection(db), q, true);

			ps.setInt(1, envId);

			if (processDate != null) {
				ps.setTimestamp(index, new java.sql.Timestamp(processDate.getTime()));
				index++;
			}
			// This check must stay identical to the one at the range clause above so the
			// placeholder count matches the bound values.
			if (processIdFrom != null && processIdTo != null) {
				ps.setInt(index, processIdFrom.intValue());
				index++;
				ps.setInt(index, processIdTo.intValue());
				index++;
			}
			rs = ps.executeQuery();

			while (rs.next()) {
				// Each matching process row yields its entity id, and repeated ids are kept once.
				entityInstance = rs.getInt("bus_ent_inst_id");
				if (!returnList.contains(entityInstance)) {
					returnList.add(entityInstance);
				}
			}

			return (ArrayList) returnList;
		} catch (SQLException sqe) {
			throw new DAOException(sqe, ps.toString());
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException sqe) {
				throw new DAOException(sqe);
			}
		}

	}

	/**
	 * Returns the ids of the entity instances matching the given filters.
	 */
	private Collection<Integer> getEntityInstances(DBConnection db, String[] entityNames, Integer entityIdFrom, Integer entityIdTo, String[] conditions, Integer envId) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		StringBuffer query = null;
		Collection returnList = new ArrayList();
		Integer entityInstance;

		try {
			query = new StringBuffer();
			// Entity filters use the alias be and are ANDed onto the entity select, which must
			// already end in a WHERE clause.
			query.append(" AND be.env_id = ? ");
			if (entityNames != null) {
				String entNames = "(";
				for (int x = 0; x < entityNames.length; x++) {
					String entityName = entityNames[x];
					if (entNames.length() == 1) {
						entNames = entNames + "'" + entityName.toUpperCase().replace("'", "''") + "'";
					} else {
						entNames = entNames + ",'" + entityName.toUpperCase().replace("'", "''") + "'";
					}
				}
				entNames = entNames + ")";
				// Entity names get the same upper-casing and quote doubling as process names.
				query.append(" AND bus_ent_name in " + entNames + " ");
			}
			// Here the range needs only non-null bounds; -1 bounds are already kept out by the
			// callers' gate.
			if (entityIdFrom != null && entityIdTo != null) {
				query.append(" AND bus_ent_inst_id_auto between ? and ? ");
			}
			if (conditions != null) {
				for (int x = 0; x < conditions.length; x++) {
					query.append(" AND " + conditions[x]);
				}
			}
			String q = selectEntityInstancesSql + query.toString();
			ps = com.st.db.dataAccess.StatementFactory.getStatement(getDBConnection(db), q, true);

			ps.setInt(1, envId);
			if (entityIdFrom != null && entityIdTo != null) {
				// There is no date filter for entities, so the range always sits at fixed
				// positions 2 and 3.
				ps.setInt(2, entityIdFrom.intValue());
				ps.setInt(3, entityIdTo.intValue());
			}
			rs = ps.executeQuery();

			while (rs.next()) {
				// Entity ids come from bus_ent_inst_id_auto here, while the process-based lookup
				// reads bus_ent_inst_id.
				entityInstance = rs.getInt("bus_ent_inst_id_auto");
				if (!returnList.contains(entityInstance)) {
					returnList.add(entityInstance);
				}
			}

			return (ArrayList) returnList;
		} catch (SQLException sqe) {
			throw new DAOException(sqe, ps.toString());
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException sqe) {
				throw new DAOException(sqe);
			}
		}

	}

	public boolean createBackUp(DBConnection db, String userId, String password, String fullDbName, String directory, String fileName, String nameOfDB) throws DAOException {
		PreparedStatement ps = null;
		try {
			// This is the T-SQL BACKUP DATABASE statement. The database name is bracket-quoted
			// with ] doubled, and fileName becomes a quoted literal with ' doubled, used as the
			// server-side disk path. For example, a name of a]b becomes [a]]b].
			String sql = "BACKUP DATABASE [" + nameOfDB.replace("]", "]]") + "] TO DISK = '" + fileName.replace("'", "''") + "'";
			ps = com.st.db.dataAccess.StatementFactory.getStatement(getDBConnection(db), sql, true);

			ps.execute();
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		// Success returns true; any failure surfaces as a DAOException rather than false.
		return true;
	}

	/**
	 * Selection is identical to cleanUpDatabase, filter sentinels included, but the collected ids
	 * go to the log-deleting stored procedures instead of the instance-deleting ones.
	 */
	public void cleanUpLogs(DBConnection db, String[] processNames, Date processDate, Integer processIdFrom, Integer processIdTo, String[] conditions, String[] entityNames, Integer entityIdFrom, Integer entityIdTo, String[] entityConditions, Boolean includeEntities, Integer envId) throws DAOException {

		Collection entityInstanceList = new ArrayList();
		Collection processInstanceList = new ArrayList();
		// Process filters are null, or set without a sentinel, as in cleanUpDatabase; a leading
		// "<NONE>", an empty array, the 1 Jan 1900 date or -1 skips the process step.
		if (((processNames != null && processNames.length > 0 && !processNames[0].equals("<NONE>")) || (processNames == null)) && ((conditions != null && conditions.length > 0 && !conditions[0].equals("<NONE>")) || (conditions == null)) && ((processDate != null && !processDate.equals(DateUtil.stringToDate(1, 1, 1900))) || processDate == null) && ((processIdFrom != null && !processIdFrom.equals(-1)) || processIdFrom == null) && ((processIdTo != null && !processIdTo.equals(-1)) || processIdTo == null)) {
			if (includeEntities) {
				entityInstanceList.addAll(getEntityInstancesOfProcesses(db, processNames, processDate, processIdFrom, processIdTo, conditions, envId));
			}
			processInstanceList.addAll(getProcessInstances(db, processNames, processDate, processIdFrom, processIdTo, conditions, envId));
		}
		if ((entityNames == null || (entityNames.length > 0 && !entityNames[0].equals("<NONE>"))) && (entityConditions == null || (entityConditions.length > 0 && !entityConditions[0].equals("<NONE>"))) && (entityIdFrom == null || (!entityIdFrom.equals(-1))) && (entityIdTo == null || (!entityIdTo.equals(-1)))) {
			Collection entityIds = getEntityInstances(db, entityNames, entityIdFrom, entityIdTo, entityConditions, envId);
			Iterator it = entityIds.iterator();
			while (it.hasNext()) {
				Integer integer = (Integer) it.next();
				if (!entityInstanceList.contains(integer)) {
					entityInstanceList.add(integer);
				}
			}
		}
		// Process ids linked to the gathered entities are merged in, so their logs are removed as
		// well.
		Collection c = getProcessInstancesOfEntities(db, entityInstanceList, envId);
		Iterator processInstanceIter = c.iterator();
		while (processInstanceIter.hasNext()) {
			Integer integer = (Integer) processInstanceIter.next();
			if (!processInstanceList.contains(integer)) {
				processInstanceList.add(integer);
			}
		}
		// Process logs are removed before entity logs, mirroring the instance deletion order.
		deleteProcessLogs(db, processInstanceList);
		deleteEntityLogs(db, entityInstanceList);

	}

	/**
	 * Deletes the logs of the given entity instances.
	 */
	private void deleteEntityLogs(DBConnection db, Collection<Integer> entityInstanceList) throws DAOException {
		CallableStatement cs = null;
		try {
			Connection conn = getDBConnection(db);
			// The list is sorted descending, highest id first, as in deleteEntityInstances; the
			// casts need the ArrayList built by cleanUpLogs.
			Collections.sort((ArrayList) entityInstanceList);
			Collections.reverse((ArrayList) entityInstanceList);
			for (Integer entityInstance : entityInstanceList) {

				// One call per entity id; each statement is closed right after it runs.
				cs = com.st.db.dataAccess.StatementFactory.getCallableStatement(conn, deleteEntityLogsSql, true);
				cs.setInt(1, entityInstance.intValue());
				cs.execute();
				cs.close();
			}
		} catch (SQLException sqe) {
			// The failing statement's text is wrapped into the DAOException.
			throw new DAOException(sqe, cs.toString());
		} finally {
			try {
				if (cs != null) {
					cs.close();
				}
			} catch (SQLException sqe) {
				throw new DAOException(sqe);
			}
		}

	}

	/**
	 * Deletes the logs of the given process instances.
	 * @param db
	 * @param processInstanceList
	 * @throws DAOException
	 */
	private void deleteProcessLogs(DBConnection db, Collection<Integer> processInstanceList) throws DAOException {
		CallableStatement cs = null;
		try {
			Connection conn = getDBConnection(db);
			// Process ids are also handled in descending order before the per-id calls.
			Collections.sort((ArrayList) processInstanceList);
			Collections.reverse((ArrayList) processInstanceList);
			for (Integer processInstance : processInstanceList) {
				// Each process id gets its own stored procedure call to the log-deletion
				// procedure.
				cs = com.st.db.dataAccess.StatementFactory.getCallableStatement(conn, deleteProcessLogsSql, true);
				cs.setInt(1, processInstance.intValue());
				cs.execute();
				cs.close();
			}
		} catch (SQLException sqe) {
			throw new DAOException(sqe, cs.toString());
		} finally {
			try {
				if (cs != null) {
					cs.close();
				}
			} catch (SQLException sqe) {
				// A failure while closing the statement is rethrown as a DAOException.
				throw new DAOException(sqe);

			}
		}

	}

}
