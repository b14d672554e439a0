/*
 * Maps objects to database rows through annotations. The class must carry ADBTable, and each
 * mapped field carries ADBColumn. parseElementTable reads annotated field values into an
 * ElementTable, and the insert, update, exists and delete methods build prepared SQL from its
 * lists. Each value is stored in a HashMap under the 1-based parameter index that matches its
 * placeholder. Insert and update append the audit columns reg_user, reg_status and reg_date.
 * getElements goes the other way, creating instances from result sets. Every method closes its own
 * statement and result set through DBConnectionLocal.closeRecursos but leaves the caller's
 * connection open.
 */
package com.dranenor.persistance.ref;

import com.dranenor.channel.object.MessageTransferRecievedInfo;
import com.dranenor.exception.TransferException;
import com.dranenor.log.LogMT;
import com.dranenor.persistance.db.DBConnectionLocal;
import com.dranenor.persistance.ref.e.ADBColumn;
import com.dranenor.persistance.ref.e.ADBTable;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class TransferElementRefDBDao {

	/**
	 * Each call adds a trailing comma to both buffers. The caller closes both lists with a final
	 * reg_date column and placeholder. Starting from counter 0, the value is stored under index 1
	 * and 1 is returned.
	 */
	private static int addToQueryInsertStatement(StringBuffer column, StringBuffer values, int counter, String field,
			Object value, HashMap<Integer, Object> objVals) {
		column.append(field + ",");
		values.append("?,");
		counter++;
		objVals.put(counter, value);
		return counter;
	}

	private static int addToQueryUpdateStatement(StringBuffer column, int counter, String field, Object value,
			HashMap<Integer, Object> objVals) {
		if (!(column.toString().isEmpty())) {
			column.append(", ");
		}
		// A null value is written as a literal null and consumes no placeholder. For a = 1, b =
		// null, c = 2 the text is "a = ? , b = null , c = ?" with indexes 1 and 2.
		if (value == null) {
			column.append(field + " = null ");
		} else {
			column.append(field + " = ? ");
			counter++;
			objVals.put(counter, value);
		}
		return counter;
	}

	/**
	 * Adds an equality condition joined with " and ". The value is always bound to a placeholder,
	 * including null.
	 */
	private static int addToQueryStatement(StringBuffer sqlWhere, int counter, String field, Object value,
			HashMap<Integer, Object> objVals) {

		if (!(sqlWhere.toString().isEmpty())) {
			sqlWhere.append(" and ");
		}
		sqlWhere.append(field + " = ? ");
		counter++;
		objVals.put(counter, value);

		return counter;
	}

	/*
	 * Parse to ElementTable a object of any class
	 */
	public static <T> ElementTable parseElementTable(T object) throws TransferException {

		// Only fields declared directly on the runtime class are read, so inherited annotated
		// fields are not mapped.
		Class<? extends Object> clase = object.getClass();

		ADBTable objDBTable = clase.getAnnotation(ADBTable.class);

		if (objDBTable == null) {
			throw new TransferException("as");
		}

		String nameTable = objDBTable.name();

		ElementTable elementTable = new ElementTable(nameTable);

		Field[] listFields = clase.getDeclaredFields();

		if (listFields != null) {
			for (Field field : listFields) {

				ADBColumn objDBColumn = field.getAnnotation(ADBColumn.class);

				if (objDBColumn != null) {
					String nameColumn = objDBColumn.name();
					ADBColumn.TypeColumn typeColumn = objDBColumn.type();
					boolean isNull = objDBColumn.isNull();
					boolean isPK = objDBColumn.isPK();

					Class<?> claseField = field.getType();
					Object value = null;

					try {
						// setAccessible lets private annotated fields be read.
						field.setAccessible(true);
						value = field.get(object);
					} catch (IllegalAccessException | IllegalArgumentException e) {
						LogMT.logGeneralError("error en TransferElementRefDBDao parseElementTable", e);
						throw new TransferException(e);
					}

					// A REL_TABLE column goes to its own list even when it is flagged as a primary
					// key. Any other column is sorted by isPK.
					if (value != null) {
						ElementColumnTable elemCol = new ElementColumnTable(nameColumn, isNull, isPK, typeColumn,
								(value));
						if (typeColumn == ADBColumn.TypeColumn.REL_TABLE) {
							elementTable.listRelTableColumns.add(elemCol);
						} else if (isPK) {
							elementTable.listColumnsPK.add(elemCol);
						} else {
							elementTable.listOtherColumns.add(elemCol);
						}
					} else {
						// A nullable field holding null is left out of every list. insertElement
						// then omits its column, and updateElement leaves the stored value
						// unchanged.
						if (!isNull) {
							throw new TransferException("Column " + nameColumn + " can't be null");
						}
					}
				}
			}
		}
		return elementTable;
	}

	/*
	 * inserts a row in the corresponding table. Receives a ElementTable
	 */
	public static void insertElement(Connection conn, ElementTable elementTable) throws TransferException {

		// With no key and no other columns, nothing is inserted and no statement is prepared.
		if (elementTable.listColumnsPK.isEmpty() && elementTable.listOtherColumns.isEmpty()) {
			return;
		}

		// Double quotes, single quotes and semicolons are removed from the table name before it is
		// placed in the SQL text. The same stripping is repeated in the other statements.
		StringBuffer query = new StringBuffer(
				"insert into " + elementTable.nameTable.replace("\"", "").replace("'", "").replace(";", ""));

		StringBuffer stringColumn = new StringBuffer("(");
		StringBuffer stringValues = new StringBuffer(" values (");

		PreparedStatement ps = null;

		int counterParam = 0;

		HashMap<Integer, Object> objVals = new HashMap<Integer, Object>();
		for (ElementColumnTable elementColumn : elementTable.listColumnsPK) {
			// Key columns come first and the other columns follow, so the placeholder indexes
			// follow the same order. With key id and column name the statement becomes "insert
			// into t(id,name,reg_user,reg_status,reg_date) values (?,?,?,?,?)" with five bound
			// values.
			counterParam = addToQueryInsertStatement(stringColumn, stringValues, counterParam, elementColumn.nameColumn,
					elementColumn.value, objVals);
		}

		for (ElementColumnTable elementColumn : elementTable.listOtherColumns) {
			counterParam = addToQueryInsertStatement(stringColumn, stringValues, counterParam, elementColumn.nameColumn,
					elementColumn.value, objVals);
		}

		counterParam = addToQueryInsertStatement(stringColumn, stringValues, counterParam, "reg_user", "mtransfer",
				objVals);
		counterParam = addToQueryInsertStatement(stringColumn, stringValues, counterParam, "reg_status", 0, objVals);

		// reg_date is appended by hand because it closes both parenthesised lists. It therefore
		// carries no trailing comma, and its timestamp is stored under the last index.
		stringColumn.append("reg_date)");

		stringValues.append("?)");
		counterParam++;
		objVals.put(counterParam, new java.sql.Timestamp(new java.util.Date().getTime()));

		query.append(stringColumn);
		query.append(stringValues);

		String myStm = query.toString();

		try {
			ps = conn.prepareStatement(myStm);
			for (int j = 1; j <= counterParam; j++) {
				ps.setObject(j, objVals.get(j));
			}

			ps.execute();
		} catch (SQLException e1) {
			LogMT.logGeneralError("error en TransferElementRefDBDao insertElement", e1);
			throw new TransferException(e1);
		} finally {
			DBConnectionLocal.closeRecursos(ps, null, null, null);
		}

	}

	/*
	 * Update the row in the corresponding table. Receives a ElementTable
	 */
	public static void updateElement(Connection conn, ElementTable elementTable) throws TransferException {

		StringBuffer query = new StringBuffer(
				"update " + elementTable.nameTable.replace("\"", "").replace("'", "").replace(";", "") + " set ");

		StringBuffer stringColumn = new StringBuffer("");
		StringBuffer sqlWhere = new StringBuffer("");

		PreparedStatement ps = null;

		int counterParam = 0;
		HashMap<Integer, Object> objVals = new HashMap<Integer, Object>();
		// Key columns are also written in the SET list, then bound again in the WHERE clause. With
		// key id = 7 and name = "x", indexes 1 to 5 fill the SET list and index 6 holds 7 for
		// "where id = ?".
		for (ElementColumnTable elementColumn : elementTable.listColumnsPK) {
			counterParam = addToQueryUpdateStatement(stringColumn, counterParam, elementColumn.nameColumn,
					elementColumn.value, objVals);
		}

		for (ElementColumnTable elementColumn : elementTable.listOtherColumns) {
			counterParam = addToQueryUpdateStatement(stringColumn, counterParam, elementColumn.nameColumn,
					elementColumn.value, objVals);
		}

		counterParam = addToQueryUpdateStatement(stringColumn, counterParam, "reg_user", "mtransfer", objVals);
		counterParam = addToQueryUpdateStatement(stringColumn, counterParam, "reg_status", 0, objVals);
		counterParam = addToQueryUpdateStatement(stringColumn, counterParam, "reg_date",
				new java.sql.Timestamp(new java.util.Date().getTime()), objVals);

		// The WHERE values are numbered after all SET values, matching the order of the
		// placeholders in the final text.
		for (ElementColumnTable elementColumn : elementTable.listColumnsPK) {
			counterParam = addToQueryStatement(sqlWhere, counterParam, elementColumn.nameColumn, elementColumn.value,
					objVals);
		}

		query.append(stringColumn);
		query.append(" where ");
		query.append(sqlWhere);

		String myStm = query.toString();

		try {
			ps = conn.prepareStatement(myStm);
			for (int j = 1; j <= counterParam; j++) {
				ps.setObject(j, objVals.get(j));
			}
			ps.executeUpdate();
		} catch (SQLException e1) {
			LogMT.logGeneralError("error en TransferElementRefDBDao updateElement", e1);
			throw new TransferException(e1);
		} finally {
			DBConnectionLocal.closeRecursos(ps, null, null, null);
		}

	}

	/*
	 * Verify that the row exists in the corresponding table receives a ElementTable
	 */
	public static boolean existElement(Connection conn, ElementTable elementTable) throws TransferException {

		// Without key columns there is nothing to identify the row, so false is returned without a
		// query.
		if (elementTable.listColumnsPK.isEmpty()) {
			return false;
		}

		int counterParam = 0;
		StringBuffer query = new StringBuffer(
				"select 1 from  " + elementTable.nameTable.replace("\"", "").replace("'", "").replace(";", "") + " ");

		StringBuffer sqlWhere = new StringBuffer("");

		PreparedStatement ps = null;
		ResultSet rs = null;

		HashMap<Integer, Object> objVals = new HashMap<Integer, Object>();
		for (ElementColumnTable elementColumn : elementTable.listColumnsPK) {

			counterParam = addToQueryStatement(sqlWhere, counterParam, elementColumn.nameColumn, elementColumn.value,
					objVals);

		}

		query.append(" where ");
		query.append(sqlWhere);

		String myStm = query.toString();

		try {

			ps = conn.prepareStatement(myStm);

			for (int j = 1; j <= counterParam; j++) {
				ps.setObject(j, (objVals.get(j)));
			}

			rs = ps.executeQuery();

			// One returned row is enough to report that the row exists.
			if (rs.next()) {
				return true;
			}
		} catch (SQLException e1) {
			LogMT.logGeneralError("error en TransferElementRefDBDao existElement", e1);
			throw new TransferException(e1);
		} finally {
			DBConnectionLocal.closeRecursos(ps, null, null, rs);
		}
		return false;
	}

	/*
	 * Delete the row from the corresponding table
	 */
	public static void deleteElement(Connection conn, ElementTable elementTable) throws TransferException {
		StringBuffer query = new StringBuffer(
				"delete from " + elementTable.nameTable.replace("\"", "").replace("'", "").replace(";", "") + " where ");

		StringBuffer sqlWhere = new StringBuffer("");

		PreparedStatement ps = null;

		int counterParam = 0;
		HashMap<Integer, Object> objVals = new HashMap<Integer, Object>();

		// The row is matched by its key columns when it has any. Otherwise it is matched by every
		// other column except the audit columns, which are compared by name without regard to
		// case.
		if (elementTable.listColumnsPK != null && elementTable.listColumnsPK.size() > 0) {
			for (ElementColumnTable elementColumn : elementTable.listColumnsPK) {

				counterParam = addToQueryStatement(sqlWhere, counterParam, elementColumn.nameColumn,
						elementColumn.value, objVals);

			}
		} else {
			for (ElementColumnTable elementColumn : elementTable.listOtherColumns) {
				if (!(elementColumn.nameColumn.equalsIgnoreCase("reg_user"))
						&& !(elementColumn.nameColumn.equalsIgnoreCase("reg_date"))
						&& !(elementColumn.nameColumn.equalsIgnoreCase("reg_status"))) {
					counterParam = addToQueryStatement(sqlWhere, counterParam, elementColumn.nameColumn,
							elementColumn.value, objVals);
				}
			}
		}

		query.append(sqlWhere);

		String myStm = query.toString();

		try {
			ps = conn.prepareStatement(myStm);
			for (int j = 1; j <= counterParam; j++) {
				ps.setObject(j, objVals.get(j));
			}
			ps.executeUpdate();
		} catch (SQLException e1) {
			LogMT.logGeneralError("error en TransferElementRefDBDao deleteElement", e1);
			throw new TransferException(e1);
		} finally {
			DBConnectionLocal.closeRecursos(ps, null, null, null);
		}

	}

	/*
	 * Generic method generates a query based on receiving HashMap contains the keys and values of the where The method
	 * generates an object of the specific type
	 */
	@SuppressWarnings("unchecked")
	public static <T> ArrayList<T> getElements(Connection conn, Class clase, HashMap<String, Object> hmWhereClausule)
			throws TransferException {

		// The raw Class parameter makes the cast necessary, and the unchecked cast to T below
		// depends on the caller passing the class that matches T.
		ADBTable objDBTable = (ADBTable) clase.getAnnotation(ADBTable.class);

		if (objDBTable == null) {
			throw new TransferException("as");
		}

		String nameTable = objDBTable.name();

		StringBuffer query = new StringBuffer(
				"select * from  " + nameTable.replace("\"", "").replace("'", "").replace(";", "") + " where ");

		StringBuffer sqlWhere = new StringBuffer("");

		PreparedStatement ps = null;
		ResultSet rs = null;

		int counterParam = 0;

		ArrayList<String> keys = new ArrayList<String>();
		// Map keys become column names in the SQL text, and map values are bound as parameters.
		// The keys list records the map's iteration order, so parameter j gets the value of keys[j
		// - 1].
		for (String s : hmWhereClausule.keySet()) {
			keys.add(s);
			if (sqlWhere.length() > 0) {
				sqlWhere.append(" and ");
			}
			sqlWhere.append(s);
			sqlWhere.append("= ? ");
			counterParam++;
		}

		query.append(sqlWhere);

		String myStm = query.toString();
		ArrayList<T> listReturn = new ArrayList<T>();
		try {
			ps = conn.prepareStatement(myStm);

			for (int j = 1; j <= counterParam; j++) {
				ps.setObject(j, hmWhereClausule.get(keys.get(j - 1)));
			}

			rs = ps.executeQuery();
			while (rs.next()) {
				// Class.newInstance needs an accessible no-argument constructor. Otherwise it
				// throws one of the caught exceptions, which is wrapped in a TransferException.
				T object = (T) clase.newInstance();

				setFieldsFromResultSet(object, rs);
				listReturn.add(object);
			}

		} catch (IllegalAccessException | SQLException | InstantiationException e1) {
			LogMT.logGeneralError("error en TransferElementRefDBDao getElements", e1);
			throw new TransferException(e1);
		} finally {
			DBConnectionLocal.closeRecursos(ps, null, null, rs);
		}

		return listReturn;
	}

	/*
	 * Generic method retrieves data from a resultset to assign it to the fields of the received object
	 */
	private static <T> void setFieldsFromResultSet(T object, ResultSet rs) throws TransferException {

		// Each annotated, non-REL_TABLE field is read from the result set by its column name. If
		// the JDBC value's type does not fit the field, field.set throws IllegalArgumentException,
		// which is wrapped in a TransferException.
		Field[] listFields = object.getClass().getDeclaredFields();
		if (listFields != null) {
			for (Field field : listFields) {
				ADBColumn objDBColumn = field.getAnnotation(ADBColumn.class);
				if (objDBColumn != null) {
					String nameColumn = objDBColumn.name();
					ADBColumn.TypeColumn typeColumn = objDBColumn.type();
					if (typeColumn != ADBColumn.TypeColumn.REL_TABLE) {
						try {
							Object value = rs.getObject(nameColumn);
							field.setAccessible(true);
							field.set(object, value);
						} catch (IllegalAccessException | IllegalArgumentException | SQLException e) {
							LogMT.logGeneralError("error en TransferElementRefDBDao setFieldsByRSQuery", e);
							throw new TransferException(e);
						}
					}
				}
			}
		}
	}

	/*
	 * Generic method to obtain the next value of a sequence table
	 */
	public static Integer getNextIdTransferElement(Connection conn, String nameSequence) throws TransferException {

		Integer result = 0;

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			// nextval(...) is the PostgreSQL sequence function. The sequence name is stripped of
			// quotes and semicolons before being placed in the string literal.
			ps = conn.prepareStatement(
					"SELECT nextval('" + nameSequence.replace("\"", "").replace("'", "").replace(";", "") + "')");
			rs = ps.executeQuery();
			// If no row comes back, the method returns 0.
			if (rs.next()) {
				result = rs.getInt("nextVal");
			}

		} catch (SQLException e1) {
			LogMT.logGeneralError("error en TransferElementRefDBDao getNextIdTransferElement", e1);
			throw new TransferException(e1);
		} finally {
			DBConnectionLocal.closeRecursos(ps, null, null, rs);
		}

		return result;

	}

	/*
	 * get list of received messages in error status to retry
	 */
	public static ArrayList<MessageTransferRecievedInfo> getRecievedMessageForRetry(Connection conn, Integer limit1,
			Integer limit2) throws TransferException {

		ArrayList<MessageTransferRecievedInfo> listReturn = new ArrayList<MessageTransferRecievedInfo>();
		// Selects active rows (reg_status = 0) whose status is "-1", newest received first. The
		// row count from limit2 is concatenated into the SQL text rather than bound as a
		// parameter.
		String query = "select * from mt_recieved_info where reg_status = 0 and env_id = ? and recieved_info_status = ? order by recieved_info_date_recieve desc limit "
				+ limit2;

		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			ps = conn.prepareStatement(query);
			// limit1 is bound as the env_id filter.
			ps.setInt(1, limit1);
			ps.setString(2, "-1");
			rs = ps.executeQuery();

			while (rs.next()) {
				listReturn.add(new MessageTransferRecievedInfo(rs.getInt("env_id"), rs.getString("remote_app_name_code"),
						rs.getInt("published_channel_id"), rs.getString("recieved_info_id_message"),
						rs.getString("recieved_info_status"), rs.getInt("recieved_info_retry"),
						rs.getTimestamp("recieved_info_date_recieve")));
			}

		} catch (SQLException e1) {
			LogMT.logGeneralError("error en TransferElementRefDBDao getRecievedMessageForRetry", e1);
			throw new TransferException(e1);
		} finally {
			DBConnectionLocal.closeRecursos(ps, null, null, rs);
		}
		return listReturn;
	}

}
