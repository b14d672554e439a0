/*
 * Persists ProElementVo rows through JDBC, with the SQL text loaded by key from a resource bundle
 * rather than written in the class. synchronizeDB is the entry point: it reads the VO's sync type,
 * dispatches to one write method, then resets the type to 0. insert, update, delete and
 * deleteLogical each bind their parameters by position, execute, and then call insertLog with a
 * one-letter DML code; insertLog writes a history row only when Parameters.mustLog() is true. Rows
 * are addressed by a four-part key of environment, process, process version and element id.
 * getProElementVo and createProElementVo turn a result row back into a VO.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProElementVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * Abstract base whose subclasses inherit the statement constants and the protected write methods.
 * Every method turns the DBConnection it receives into a JDBC connection through getDBConnection,
 * which is inherited from ConnectionDAO because it is not declared here.
 */
public abstract class AbstractProElementDAO extends ConnectionDAO {

	/**
	 *  Internationalization utility
	 */
	private static I18N i18n = new I18N(
			"com.talvalor.dao.gen.ProElementDAO");


	/**
	 * Each statement is looked up once, when the class loads, from the bundle named in i18n. The
	 * parameter indexes used below must match the placeholder order in those bundle texts, so
	 * reordering columns in the bundle means reordering the setXxx calls as well.
	 */
	protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
	/**
	 * SQL_DELETE is read from the SQL_REMOVE key, so the constant name and the bundle key differ.
	 */
	protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
	/**
	 * SQL_DELETE_LOGICAL reads the same SQL_UPDATE key as SQL_UPDATE. deleteLogical therefore
	 * binds the same 23 positions as update and differs only in the user, status and date values
	 * it supplies.
	 */
	protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");
	/**
	 * SQL_CREATE_LOG takes 24 parameters: the 23 that SQL_CREATE takes, in the same order, plus
	 * the DML code at the end.
	 */
	protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");

	/**
	 * Applies the pending change recorded in the VO's sync type: 1 inserts, 2 inserts or updates,
	 * 3 updates, 4 updates only when values changed, 5 deletes physically and 6 deletes logically.
	 * Any other value, 0 included, writes nothing. All writes go through aconnection.
	 */
	public void synchronizeDB(DBConnection aconnection,ProElementVo pro_element, String aReguser) throws DAOException 
	{

		// Codes 1 to 4 form one if-chain and codes 5 and 6 form a second, separate chain. A single
		// value can match only one branch across both, so at most one write runs per call.
		if (pro_element.getEntitySyncType() == 1){
			insert(aconnection,pro_element,aReguser);
		}
		else if (pro_element.getEntitySyncType() == 2){
			// Code 2 lets the stored row decide between an insert and an update.
			insertRelation(aconnection,pro_element,aReguser);
		}
		else if (pro_element.getEntitySyncType() == 3){
			update(aconnection,pro_element,aReguser);
		}
		else if (pro_element.getEntitySyncType() == 4){
			// Code 4 avoids both the write and its log row when the stored row already holds the
			// same values.
			updateCmp(aconnection,pro_element,aReguser);
		}

		if (pro_element.getEntitySyncType() == 5){
			// Code 5 removes the row; code 6 keeps it and sets its status to 1.
			delete(aconnection,pro_element,aReguser);
		}
		else if (pro_element.getEntitySyncType() == 6){
			deleteLogical(aconnection,pro_element,aReguser);
		}

		// The reset runs only after the write returns. If a write throws DAOException this line is
		// skipped and the VO keeps its code, so calling synchronizeDB again repeats the same
		// operation.
		pro_element.setEntitySyncType(0);
	}

	/**
	 *  insert
	 */
	protected void insert(DBConnection aconnection,ProElementVo pro_element, String aReguser) throws DAOException
	{
		// stmt starts as null so the finally block can reach it. The inner try wraps SQLException
		// in DAOException together with the statement text, and the outer finally closes the
		// statement on both the success and the failure path.
		PreparedStatement stmt = null;
		try {
            try
            {

                // Parameters 1 to 23 are bound in the INSERT placeholder order. The key columns
                // come first, then element data, then the registration columns at 18 to 20, and
                // the task schedule and skip-condition columns last.
                stmt = StatementFactory.getStatement(getDBConnection(aconnection),SQL_CREATE,true);

				//ENV_ID fkkey
                if (pro_element.getEnvId() != null)
                {
                    // Nullable integers need the setNull branch with Types.INTEGER because setInt
                    // takes a primitive int, and unboxing a null Integer throws
                    // NullPointerException. The same pattern repeats for every integer column
                    // below.
                    stmt.setInt(1, pro_element.getEnvId());
                }
                else
                {
                    stmt.setNull (1, Types.INTEGER);
                }

				//PRO_ID fkkey
                if (pro_element.getProId() != null)
                {
                    stmt.setInt(2, pro_element.getProId());
                }
                else
                {
                    stmt.setNull (2, Types.INTEGER);
                }

				//PRO_VER_ID fkkey
                if (pro_element.getProVerId() != null)
                {
                    stmt.setInt(3, pro_element.getProVerId());
                }
                else
                {
                    stmt.setNull (3, Types.INTEGER);
                }

				//PRO_ELE_ID_AUTO 
				Integer iValue = ObjectIDGenerator.getObjectId("ProElementVo");
				// A fresh id from ObjectIDGenerator overwrites any element id already in the VO,
				// so insert does not reuse the id it was given. The caller sees the stored id in
				// the VO afterwards.
				pro_element.setProEleId(iValue); 
				if (pro_element.getProEleId() != null)
				{
					// The new id goes to position 4, the last part of the four-part key that
					// update, delete and getProElementVo bind.
					stmt.setInt(4, pro_element.getProEleId());
                }
                else
                {
                    stmt.setNull (4, Types.INTEGER);
                }

				//PRO_ELE_START 
                if (pro_element.getProEleStart() != null)
                {
                    stmt.setInt(5, pro_element.getProEleStart());
                }
                else
                {
                    stmt.setNull (5, Types.INTEGER);
                }

				//PRO_ELE_END 
                if (pro_element.getProEleEnd() != null)
                {
                    stmt.setInt(6, pro_element.getProEleEnd());
                }
                else
                {
                    stmt.setNull (6, Types.INTEGER);
                }

				//PRO_ELE_PRO_ID 
                if (pro_element.getProEleProId() != null)
                {
                    stmt.setInt(7, pro_element.getProEleProId());
                }
                else
                {
                    stmt.setNull (7, Types.INTEGER);
                }

				//PRO_ELE_ITERATION 
                if (pro_element.getProEleIteration() != null)
                {
                    stmt.setInt(8, pro_element.getProEleIteration());
                }
                else
                {
                    stmt.setNull (8, Types.INTEGER);
                }

				//PRO_ELE_DESIGN_XML 
                            stmt.setString(9, pro_element.getProEleDesignXml());

				//PRO_ELE_MULTIPLIER 
                if (pro_element.getProEleMultiplier() != null)
                {
                    stmt.setInt(10, pro_element.getProEleMultiplier());
                }
                else
                {
                    stmt.setNull (10, Types.INTEGER);
                }

				//PRO_ELE_ATT_BUS_ENT 
                if (pro_element.getProEleAttBusEnt() != null)
                {
                    stmt.setInt(11, pro_element.getProEleAttBusEnt());
                }
                else
                {
                    stmt.setNull (11, Types.INTEGER);
                }

				//PRO_ELE_PRO_TYPE 
                            stmt.setString(12, pro_element.getProEleProType());

				//PRO_ELE_MULT_VALUE 
                if (pro_element.getProEleMultValue() != null)
                {
                    stmt.setInt(13, pro_element.getProEleMultValue());
                }
                else
                {
                    stmt.setNull (13, Types.INTEGER);
                }

				//PRO_ELE_FLAGS 
                            stmt.setString(14, pro_element.getProEleFlags());

				//TSK_ID fkkey
                if (pro_element.getTskId() != null)
                {
                    stmt.setInt(15, pro_element.getTskId());
                }
                else
                {
                    stmt.setNull (15, Types.INTEGER);
                }

				//OPE_ID fkkey
                if (pro_element.getOpeId() != null)
                {
                    stmt.setInt(16, pro_element.getOpeId());
                }
                else
                {
                    stmt.setNull (16, Types.INTEGER);
                }

				//ROL_ID fkkey
                if (pro_element.getRolId() != null)
                {
                    stmt.setInt(17, pro_element.getRolId());
                }
                else
                {
                    stmt.setNull (17, Types.INTEGER);
                }
					
				//REG_USER 
				pro_element.setRegUser(aReguser);
                            // The registration user, status 0 and current time are stored in the
                            // VO before binding, so after the call the VO matches what the new row
                            // holds.
                            stmt.setString(18, pro_element.getRegUser());

				//REG_STATUS 
				pro_element.setRegStatus(new Integer(0));
                // Status 0 is the value that insert and update write. deleteLogical writes 1, and
                // insertRelation treats a stored 1 as needing an update.
                stmt.setInt(19, pro_element.getRegStatus());
					
				//REG_DATE 
				pro_element.setRegDate(new Date());
                // The java.util.Date becomes a Timestamp so the time of day is kept in the column.
                // The VO keeps the same instant.
                stmt.setTimestamp(20, new Timestamp(pro_element.getRegDate().getTime()));

                // TSK_SCH_ID fkkey
                if (pro_element.getTskSchId() != null) {
                    stmt.setInt(21, pro_element.getTskSchId());
                } else {
                    stmt.setNull(21, Types.INTEGER);
                }

				//PRO_ELE_SKIP_CONDITION 
                            stmt.setString(22, pro_element.getProEleSkipCondition());

				//PRO_ELE_SKIP_CONDITION_SQL 
                            stmt.setString(23, pro_element.getProEleSkipConditionSql());

                // The log row is written only after the insert succeeds, on the same connection.
                // It therefore carries the generated id and the registration values just set.
                stmt.execute();

                insertLog(aconnection,pro_element,aReguser,"I");	
            }
            catch(SQLException e)
            {
                // The DAOException carries stmt.toString() so the failing statement can be
                // identified.
                throw new DAOException(e,stmt.toString());
            }
        } finally {
            try {
                // A close failure is also wrapped in DAOException. Because it is thrown from
                // finally, it replaces any exception already thrown from the try block.
                stmt.close ();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
	}//insert

	/**
	 *  insertRelation
	 */
	protected void insertRelation(DBConnection aconnection,ProElementVo pro_element, String aReguser) throws DAOException 
	{

		// Looks up the stored row by the VO's four key parts, including the element id the caller
		// supplied.
		ProElementVo pro_element_bdd = getProElementVo(aconnection,pro_element.getEnvId(),pro_element.getProId(),pro_element.getProVerId(),pro_element.getProEleId());
		// With no row found, control falls back to insert. insert assigns a new element id, so the
		// id used for this lookup is replaced.
		if (pro_element_bdd == null){
			insert(aconnection,pro_element,aReguser);
		}
		else{
			// An existing row is rewritten only when isSame reports a difference or the row
			// carries status 1. update resets the status to 0, which brings a logically deleted
			// row back. For example, identical values with status 0 cause neither an update nor a
			// log row.
			if (!pro_element_bdd.isSame(pro_element) || pro_element_bdd.getRegStatus().intValue() == 1){
				update(aconnection,pro_element,aReguser);
			}
		}
	}

	/**
	 *  insertLog
	 */
	protected void insertLog(DBConnection aconnection,ProElementVo pro_element, String aReguser, String astyDml) throws DAOException
	{
		// Logging is switched on and off globally through Parameters. When mustLog() is false, no
		// statement is prepared.
		if (!Parameters.mustLog())
			return;

		PreparedStatement stmt = null;
		try {
            try
            {
                // Positions 1 to 23 mirror insert and position 24 holds the DML code. Unlike
                // insert, nothing in this method writes back into the VO.
                stmt = StatementFactory.getStatement(getDBConnection(aconnection),SQL_CREATE_LOG,true);

				//env id
                if (pro_element.getEnvId() != null){
                    // An absent key part is logged as NULL rather than 0, the same null handling
                    // that insert uses.
                    stmt.setInt(1,pro_element.getEnvId());
                }else{
                    stmt.setNull(1, Types.INTEGER);
                }

				//pro id
                if (pro_element.getProId() != null){
                    stmt.setInt(2,pro_element.getProId());
                }else{
                    stmt.setNull(2, Types.INTEGER);
                }

				//pro ver id
                if (pro_element.getProVerId() != null){
                    stmt.setInt(3,pro_element.getProVerId());
                }else{
                    stmt.setNull(3, Types.INTEGER);
                }

				//pro ele id
                	if (pro_element.getProEleId() != null){
                    stmt.setInt(4,pro_element.getProEleId());
                }else{
                    stmt.setNull(4, Types.INTEGER);
                }

				//PRO_ELE_START 
                if (pro_element.getProEleStart() != null){
                    stmt.setInt(5,pro_element.getProEleStart());
                }else{
                    stmt.setNull(5, Types.INTEGER);
                }

				//PRO_ELE_END 
                if (pro_element.getProEleEnd() != null){
                    stmt.setInt(6,pro_element.getProEleEnd());
                }else{
                    stmt.setNull(6, Types.INTEGER);
                }

				//PRO_ELE_PRO_ID 
                if (pro_element.getProEleProId() != null){
                    stmt.setInt(7,pro_element.getProEleProId());
                }else{
                    stmt.setNull(7, Types.INTEGER);
                }

				//PRO_ELE_ITERATION 
                if (pro_element.getProEleIteration() != null){
                    stmt.setInt(8,pro_element.getProEleIteration());
                }else{
                    stmt.setNull(8, Types.INTEGER);
                }

				//PRO_ELE_DESIGN_XML 
                            stmt.setString(9,pro_element.getProEleDesignXml());

				//PRO_ELE_MULTIPLIER 
                if (pro_element.getProEleMultiplier() != null){
                    stmt.setInt(10,pro_element.getProEleMultiplier());
                }else{
                    stmt.setNull(10, Types.INTEGER);
                }

				//PRO_ELE_ATT_BUS_ENT 
                if (pro_element.getProEleAttBusEnt() != null){
                    stmt.setInt(11,pro_element.getProEleAttBusEnt());
                }else{
                    stmt.setNull(11, Types.INTEGER);
                }

				//PRO_ELE_PRO_TYPE 
                            stmt.setString(12,pro_element.getProEleProType());

				//PRO_ELE_MULT_VALUE 
                if (pro_element.getProEleMultValue() != null){
                    stmt.setInt(13,pro_element.getProEleMultValue());
                }else{
                    stmt.setNull(13, Types.INTEGER);
                }

				//PRO_ELE_FLAGS 
                            stmt.setString(14,pro_element.getProEleFlags());

				//TASK id
                	if (pro_element.getTskId() != null){
                    stmt.setInt(15,pro_element.getTskId());
                }else{
                    stmt.setNull(15, Types.INTEGER);
                }

				//OPE_ID fkkey
                if (pro_element.getOpeId() != null){
                    stmt.setInt(16,pro_element.getOpeId());
                }else{
                    stmt.setNull(16, Types.INTEGER);
                }

				//role id
                	if (pro_element.getRolId() != null){
                    stmt.setInt(17,pro_element.getRolId());
                }else{
                    stmt.setNull(17, Types.INTEGER);
                }					

				//user
                stmt.setString(18, aReguser);

				//status
				if (pro_element.getRegStatus() != null)
                    stmt.setInt(19,pro_element.getRegStatus());
                else
                    stmt.setInt(19,0);
				//date
                stmt.setTimestamp(20, new Timestamp(new Date().getTime()));

                // TSK_SCH_ID fkkey
                if (pro_element.getTskSchId() != null) {
                    stmt.setInt(21, pro_element.getTskSchId());
                } else {
                    stmt.setNull(21, Types.INTEGER);
                }

				//PRO_ELE_SKIP_CONDITION 
                            stmt.setString(22,pro_element.getProEleSkipCondition());

				//PRO_ELE_SKIP_CONDITION_SQL 
                            stmt.setString(23,pro_element.getProEleSkipConditionSql());

                stmt.setString(24,astyDml);
                // A DAOException raised here is not an SQLException, so it skips the caller's
                // catch block and leaves the calling write method after that method's own
                // statement has already executed.
                stmt.execute();
            }
            catch(SQLException e)
            {
                throw new DAOException(e,stmt.toString());
            }
        } finally {
            try {
                stmt.close ();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
	}


	/**
	 *  update
	 */
	protected void update(DBConnection aconnection,ProElementVo pro_element, String aReguser) throws DAOException
	{
		PreparedStatement stmt = null;
		try {
            try
            {
                // Positions 1 to 19 are the SET values in this order: task schedule id, the two
                // skip conditions, element data, then user, status and date. Positions 20 to 23
                // are the WHERE key. This order differs from insert, so bind positions cannot be
                // copied between the two methods.
                stmt = StatementFactory.getStatement(getDBConnection(aconnection),SQL_UPDATE,true);

                // TSK_SCH_ID fkkey
                if (pro_element.getTskSchId() != null) {
                    stmt.setInt(1, pro_element.getTskSchId());
                } else {
                    stmt.setNull(1, Types.INTEGER);
                }

				//PRO_ELE_SKIP_CONDITION 
                            stmt.setString(2, pro_element.getProEleSkipCondition());

				//PRO_ELE_SKIP_CONDITION_SQL 
                            stmt.setString(3, pro_element.getProEleSkipConditionSql());

				//PRO_ELE_START 
                if (pro_element.getProEleStart() != null)
                {
                    stmt.setInt(4, pro_element.getProEleStart());
                }
                else
                {
                    stmt.setNull (4, Types.INTEGER);
                }

				//PRO_ELE_END 
                if (pro_element.getProEleEnd() != null)
                {
                    stmt.setInt(5, pro_element.getProEleEnd());
                }
                else
                {
                    stmt.setNull (5, Types.INTEGER);
                }

				//PRO_ELE_PRO_ID 
                if (pro_element.getProEleProId() != null)
                {
                    stmt.setInt(6, pro_element.getProEleProId());
                }
                else
                {
                    stmt.setNull (6, Types.INTEGER);
                }

				//PRO_ELE_ITERATION 
                if (pro_element.getProEleIteration() != null)
                {
                    stmt.setInt(7, pro_element.getProEleIteration());
                }
                else
                {
                    stmt.setNull (7, Types.INTEGER);
                }

				//PRO_ELE_DESIGN_XML 
                            stmt.setString(8, pro_element.getProEleDesignXml());

				//PRO_ELE_MULTIPLIER 
                if (pro_element.getProEleMultiplier() != null)
                {
                    stmt.setInt(9, pro_element.getProEleMultiplier());
                }
                else
                {
                    stmt.setNull (9, Types.INTEGER);
                }

				//PRO_ELE_ATT_BUS_ENT 
                if (pro_element.getProEleAttBusEnt() != null)
                {
                    stmt.setInt(10, pro_element.getProEleAttBusEnt());
                }
                else
                {
                    stmt.setNull (10, Types.INTEGER);
                }

				//PRO_ELE_PRO_TYPE 
                            stmt.setString(11, pro_element.getProEleProType());

				//PRO_ELE_MULT_VALUE 
                if (pro_element.getProEleMultValue() != null)
                {
                    stmt.setInt(12, pro_element.getProEleMultValue());
                }
                else
                {
                    stmt.setNull (12, Types.INTEGER);
                }

				//PRO_ELE_FLAGS 
                            stmt.setString(13, pro_element.getProEleFlags());

				//TSK_ID fkkey
                if (pro_element.getTskId() != null)
                {
                    stmt.setInt(14, pro_element.getTskId());
                }
                else
                {
                    stmt.setNull (14, Types.INTEGER);
                }

				//OPE_ID fkkey
                if (pro_element.getOpeId() != null)
                {
                    stmt.setInt(15, pro_element.getOpeId());
                }
                else
                {
                    stmt.setNull (15, Types.INTEGER);
                }

				//ROL_ID fkkey
                if (pro_element.getRolId() != null)
                {
                    stmt.setInt(16, pro_element.getRolId());
                }
                else
                {
                    stmt.setNull (16, Types.INTEGER);
                }
					
				//REG_USER 
				pro_element.setRegUser(aReguser);
                            // As in insert, the user, status 0 and current date are stored in the
                            // VO first. A row that deleteLogical had marked with status 1
                            // therefore goes back to 0 here.
                            stmt.setString(17, pro_element.getRegUser());

				//REG_STATUS 
				pro_element.setRegStatus(new Integer(0));
                stmt.setInt(18, pro_element.getRegStatus());
					
				//REG_DATE 
				pro_element.setRegDate(new Date());
                stmt.setTimestamp(19, new Timestamp(pro_element.getRegDate().getTime()));

                // The key parts are bound last to match the WHERE placeholders. The element id is
                // used exactly as stored in the VO and is not regenerated.
                if (pro_element.getEnvId() != null) {
                    stmt.setInt(20, pro_element.getEnvId());
                } else {
                    stmt.setNull(20, Types.INTEGER);
                }
                if (pro_element.getProId() != null) {
                    stmt.setInt(21, pro_element.getProId());
                } else {
                    stmt.setNull(21, Types.INTEGER);
                }
                if (pro_element.getProVerId() != null) {
                    stmt.setInt(22, pro_element.getProVerId());
                } else {
                    stmt.setNull(22, Types.INTEGER);
                }
                if (pro_element.getProEleId() != null) {
                    stmt.setInt(23, pro_element.getProEleId());
                } else {
                    stmt.setNull(23, Types.INTEGER);
                }

                // The update count is not read, so an update that matches no row still goes on to
                // insertLog.
                stmt.execute();

				// Logged as U with the values just written into the VO.
				insertLog(aconnection,pro_element,aReguser,"U");					
            }
            catch(SQLException e)
            {
                throw new DAOException(e,stmt.toString());
            }
        } finally {
            try {
                stmt.close ();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
	}//method


	/**
	 *  updateCmp
	 */
	protected void updateCmp(DBConnection aconnection,ProElementVo pro_element, String aReguser) throws DAOException 
	{
		PreparedStatement stmt = null;
		// rs is read only once, to test whether a matching row exists.
		ResultSet rs = null;
		try {
            try
            {
                // The compare query takes the key at positions 1 to 4 and the values to compare at
                // 5 to 21. User and date are not bound, so a change in only those fields never
                // triggers an update.
                stmt = StatementFactory.getStatement(getDBConnection(aconnection),SQL_UPDATE_CMP,true);

                if (pro_element.getEnvId() != null) {
                    stmt.setInt(1, pro_element.getEnvId());
                } else {
                    stmt.setNull(1, Types.INTEGER);
                }
                if (pro_element.getProId() != null) {
                    stmt.setInt(2, pro_element.getProId());
                } else {
                    stmt.setNull(2, Types.INTEGER);
                }
                if (pro_element.getProVerId() != null) {
                    stmt.setInt(3, pro_element.getProVerId());
                } else {
                    stmt.setNull(3, Types.INTEGER);
                }
                if (pro_element.getProEleId() != null) {
                    stmt.setInt(4, pro_element.getProEleId());
                } else {
                    stmt.setNull(4, Types.INTEGER);
                }


				//PRO_ELE_START 
                if (pro_element.getProEleStart() != null)
                {
                    stmt.setInt(5, pro_element.getProEleStart());
                }
                else
                {
                    stmt.setNull (5, Types.INTEGER);
                }

				//PRO_ELE_END 
                if (pro_element.getProEleEnd() != null)
                {
                    stmt.setInt(6, pro_element.getProEleEnd());
                }
                else
                {
                    stmt.setNull (6, Types.INTEGER);
                }

				//PRO_ELE_PRO_ID 
                if (pro_element.getProEleProId() != null)
                {
                    stmt.setInt(7, pro_element.getProEleProId());
                }
                else
                {
                    stmt.setNull (7, Types.INTEGER);
                }

				//PRO_ELE_ITERATION 
                if (pro_element.getProEleIteration() != null)
                {
                    stmt.setInt(8, pro_element.getProEleIteration());
                }
                else
                {
                    stmt.setNull (8, Types.INTEGER);
                }

				//PRO_ELE_DESIGN_XML 
                            stmt.setString(9, pro_element.getProEleDesignXml());

				//PRO_ELE_MULTIPLIER 
                if (pro_element.getProEleMultiplier() != null)
                {
                    stmt.setInt(10, pro_element.getProEleMultiplier());
                }
                else
                {
                    stmt.setNull (10, Types.INTEGER);
                }

				//PRO_ELE_ATT_BUS_ENT 
                if (pro_element.getProEleAttBusEnt() != null)
                {
                    stmt.setInt(11, pro_element.getProEleAttBusEnt());
                }
                else
                {
                    stmt.setNull (11, Types.INTEGER);
                }

				//PRO_ELE_PRO_TYPE 
                            stmt.setString(12, pro_element.getProEleProType());

				//PRO_ELE_MULT_VALUE 
                if (pro_element.getProEleMultValue() != null)
                {
                    stmt.setInt(13, pro_element.getProEleMultValue());
                }
                else
                {
                    stmt.setNull (13, Types.INTEGER);
                }

				//PRO_ELE_FLAGS 
                            stmt.setString(14, pro_element.getProEleFlags());

				//TSK_ID fkkey
                if (pro_element.getTskId() != null)
                {
                    stmt.setInt(15, pro_element.getTskId());
                }
                else
                {
                    stmt.setNull (15, Types.INTEGER);
                }

				//OPE_ID fkkey
                if (pro_element.getOpeId() != null)
                {
                    stmt.setInt(16, pro_element.getOpeId());
                }
                else
                {
                    stmt.setNull (16, Types.INTEGER);
                }

				//ROL_ID fkkey
                if (pro_element.getRolId() != null)
                {
                    stmt.setInt(17, pro_element.getRolId());
                }
                else
                {
                    stmt.setNull (17, Types.INTEGER);
                }

				//REG_STATUS 
                if (pro_element.getRegStatus() != null)
                {
                    // The stored status is part of the comparison. A row at status 1 compared with
                    // a VO at status 0 does not match, so the row is treated as changed.
                    stmt.setInt(18, pro_element.getRegStatus());
                }
                else
                {
                    stmt.setNull (18, Types.INTEGER);
                }
       
                // TSK_SCH_ID fkkey
                if (pro_element.getTskSchId() != null) {
                    stmt.setInt(19, pro_element.getTskSchId());
                } else {
                    stmt.setNull(19, Types.INTEGER);
                }

				//PRO_ELE_SKIP_CONDITION 
                            stmt.setString(20, pro_element.getProEleSkipCondition());

				//PRO_ELE_SKIP_CONDITION_SQL 
                            stmt.setString(21, pro_element.getProEleSkipConditionSql());

                // update only when no row with identical values exists
                rs = stmt.executeQuery();
                // No matching row means the stored row differs or does not exist. update then runs
                // on a second statement while this one is still open, and it writes its own U log
                // row.
                if (!rs.next())
                {
                    update(aconnection,pro_element,aReguser);
                }

            }
            catch(SQLException e)
            {
                throw new DAOException(e,stmt.toString());
            }
        } finally {
            try {
                // Closing stmt also closes rs, as JDBC requires.
                stmt.close ();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }				
	}//method


	/**
	 *  delete
	 */
	protected void delete(DBConnection aconnection,ProElementVo pro_element, String aReguser) throws DAOException 
	{
		PreparedStatement stmt = null;
		try {
            try
            {
                // Only the four key parts are bound, in the same env, process, version, element
                // order as the lookup query.
                stmt = StatementFactory.getStatement(getDBConnection(aconnection),SQL_DELETE,true);

                if (pro_element.getEnvId() != null)
                {
                    stmt.setInt(1, pro_element.getEnvId());
                }
                else
                {
                    stmt.setNull       (1, Types.INTEGER);
                }
                if (pro_element.getProId() != null)
                {
                    stmt.setInt(2, pro_element.getProId());
                }
                else
                {
                    stmt.setNull       (2, Types.INTEGER);
                }
                if (pro_element.getProVerId() != null)
                {
                    stmt.setInt(3, pro_element.getProVerId());
                }
                else
                {
                    stmt.setNull       (3, Types.INTEGER);
                }
                if (pro_element.getProEleId() != null)
                {
                    stmt.setInt(4, pro_element.getProEleId());
                }
                else
                {
                    stmt.setNull       (4, Types.INTEGER);
                }
						

                // The row count is not read, so deleting a key that has no row still writes a D
                // log when logging is on.
                stmt.execute();

				// The D log row is built from the caller's VO, because the deleted row can no
				// longer be read.
				insertLog(aconnection,pro_element,aReguser,"D");				
            }
            catch(SQLException e)
            {
                throw new DAOException(e,stmt.toString());
            }
        } finally {
            try {
                stmt.close ();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }	
	}//method


	/**
	 *  deleteLogical
	 */
	protected void deleteLogical(DBConnection aconnection,ProElementVo pro_element, String aReguser) throws DAOException
	{

		PreparedStatement stmt = null;
		try {
            try
            {
                // Uses the update statement layout, with SET values at 1 to 19 and the key at 20
                // to 23. The row stays in the table with status 1 bound at position 18.
                stmt = StatementFactory.getStatement(getDBConnection(aconnection),SQL_DELETE_LOGICAL,true);

                // TSK_SCH_ID 
                if (pro_element.getTskSchId() != null)
                {
                    stmt.setInt(1, pro_element.getTskSchId());
                }
                else
                {
                    stmt.setNull       (1, Types.INTEGER);
                }

				//PRO_ELE_SKIP_CONDITION 
                            stmt.setString(2, pro_element.getProEleSkipCondition());

				//PRO_ELE_SKIP_CONDITION_SQL 
                            stmt.setString(3, pro_element.getProEleSkipConditionSql());

				//PRO_ELE_START 
                if (pro_element.getProEleStart() != null)
                {
                    stmt.setInt(4, pro_element.getProEleStart());
                }
                else
                {
                    stmt.setNull (4, Types.INTEGER);
                }

				//PRO_ELE_END 
                if (pro_element.getProEleEnd() != null)
                {
                    stmt.setInt(5, pro_element.getProEleEnd());
                }
                else
                {
                    stmt.setNull (5, Types.INTEGER);
                }

				//PRO_ELE_PRO_ID 
                if (pro_element.getProEleProId() != null)
                {
                    stmt.setInt(6, pro_element.getProEleProId());
                }
                else
                {
                    stmt.setNull (6, Types.INTEGER);
                }

				//PRO_ELE_ITERATION 
                if (pro_element.getProEleIteration() != null)
                {
                    stmt.setInt(7, pro_element.getProEleIteration());
                }
                else
                {
                    stmt.setNull (7, Types.INTEGER);
                }

				//PRO_ELE_DESIGN_XML 
                            stmt.setString(8, pro_element.getProEleDesignXml());

				//PRO_ELE_MULTIPLIER 
                if (pro_element.getProEleMultiplier() != null)
                {
                    stmt.setInt(9, pro_element.getProEleMultiplier());
                }
                else
                {
                    stmt.setNull (9, Types.INTEGER);
                }

				//PRO_ELE_ATT_BUS_ENT 
                if (pro_element.getProEleAttBusEnt() != null)
                {
                    stmt.setInt(10, pro_element.getProEleAttBusEnt());
                }
                else
                {
                    stmt.setNull (10, Types.INTEGER);
                }

				//PRO_ELE_PRO_TYPE 
                            stmt.setString(11, pro_element.getProEleProType());

				//PRO_ELE_MULT_VALUE 
                if (pro_element.getProEleMultValue() != null)
                {
                    stmt.setInt(12, pro_element.getProEleMultValue());
                }
                else
                {
                    stmt.setNull (12, Types.INTEGER);
                }

				//PRO_ELE_FLAGS 
                            stmt.setString(13, pro_element.getProEleFlags());

				//TSK_ID fkkey
                if (pro_element.getTskId() != null)
                {
                    stmt.setInt(14, pro_element.getTskId());
                }
                else
                {
                    stmt.setNull (14, Types.INTEGER);
                }

				//OPE_ID fkkey
                if (pro_element.getOpeId() != null)
                {
                    stmt.setInt(15, pro_element.getOpeId());
                }
                else
                {
                    stmt.setNull (15, Types.INTEGER);
                }

				//ROL_ID fkkey
                if (pro_element.getRolId() != null)
                {
                    stmt.setInt(16, pro_element.getRolId());
                }
                else
                {
                    stmt.setNull (16, Types.INTEGER);
                }
					
				//REG_USER 
                            stmt.setString(17, aReguser);

				//REG_STATUS (logically deleted)
                stmt.setInt(18, 1);
					
				//REG_DATE 
                stmt.setTimestamp(19, new Timestamp(new Date().getTime()));

                // Unlike update, this method binds the user, status and date directly and leaves
                // the VO unchanged. The VO's status therefore stays at whatever the caller set.
                if (pro_element.getEnvId() != null) {
                    stmt.setInt(20, pro_element.getEnvId());
                } else {
                    stmt.setNull(20, Types.INTEGER);
                }
                if (pro_element.getProId() != null) {
                    stmt.setInt(21, pro_element.getProId());
                } else {
                    stmt.setNull(21, Types.INTEGER);
                }
                if (pro_element.getProVerId() != null) {
                    stmt.setInt(22, pro_element.getProVerId());
                } else {
                    stmt.setNull(22, Types.INTEGER);
                }
                if (pro_element.getProEleId() != null) {
                    stmt.setInt(23, pro_element.getProEleId());
                } else {
                    stmt.setNull(23, Types.INTEGER);
                }

                // As with update, the row count is not read before logging.
                stmt.execute();

				// Logged as D, the same code a physical delete uses. The logged status comes from
				// the VO, which this method did not set to 1.
				insertLog(aconnection,pro_element,aReguser,"D");		
            }
            catch(SQLException e)
            {
                throw new DAOException(e,stmt.toString());
            }
        } finally {
            try {
                stmt.close ();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
	}

	/**
	 * Method 'getProElementVo'
	 * 
	 */
	public ProElementVo getProElementVo(DBConnection aconnection,Integer env_id,Integer pro_id,Integer pro_ver_id,Integer pro_ele_id) throws DAOException 
	{

		PreparedStatement stmt = null;
		ResultSet rs = null;

		// Stays null when the query returns no row, and insertRelation relies on that null to
		// choose an insert.
		ProElementVo pro_element = null;
		try {
            try
            {
                // The four arguments are bound in the same env, process, version, element order
                // that update and delete use for their keys.
                stmt = StatementFactory.getStatement(getDBConnection(aconnection),SQL_FINDBYPRIMARYKEY,true);

            
                if (env_id!=null)
                {
                    stmt.setInt(1,env_id.intValue());
                }
                else
                {
                    stmt.setNull (1,Types.INTEGER);
                }
                if (pro_id!=null)
                {
                    stmt.setInt(2,pro_id.intValue());
                }
                else
                {
                    stmt.setNull (2,Types.INTEGER);
                }
                if (pro_ver_id!=null)
                {
                    stmt.setInt(3,pro_ver_id.intValue());
                }
                else
                {
                    stmt.setNull (3,Types.INTEGER);
                }
                if (pro_ele_id!=null)
                {
                    stmt.setInt(4,pro_ele_id.intValue());
                }
                else
                {
                    stmt.setNull (4,Types.INTEGER);
                }

                // An empty result is not an error; it shows up as next() returning false.
                rs = stmt.executeQuery();

                // Only the first row is mapped; any further rows are ignored.
                if(rs.next())
                {
                    // Mapping is delegated to createProElementVo, so a column added to the table
                    // must be added there before lookups and isSame comparisons can see it.
                    pro_element =  createProElementVo(aconnection,rs);
                }
            }
            catch(SQLException e)
            {
                throw new DAOException(e,stmt.toString());
            }
        } finally {
            try {
                // Closing the statement also releases rs.
                stmt.close ();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    return pro_element;
	}

	/** 
	 * Method 'createProElementVo'
	 * 
	 */
	protected ProElementVo createProElementVo(DBConnection aconnection,ResultSet rs) throws DAOException, SQLException
	{
		// Maps one result row into a new VO by column label. The caller must already have moved rs
		// onto a row with next().
		ProElementVo pro_element = new ProElementVo();

		// ENV_ID
		if (rs.getString("ENV_ID") !=null)
		{
		 // getString is checked first because getInt returns 0 for SQL NULL. A NULL column leaves
		 // the field null, while a stored 0 gives Integer 0. Every integer column below uses this
		 // test.
		 pro_element.setEnvId (new Integer(rs.getInt("ENV_ID")));
		}

		// PRO_ID
		if (rs.getString("PRO_ID") !=null)
		{
		 pro_element.setProId (new Integer(rs.getInt("PRO_ID")));
		}

		// PRO_VER_ID
		if (rs.getString("PRO_VER_ID") !=null)
		{
		 pro_element.setProVerId (new Integer(rs.getInt("PRO_VER_ID")));
		}

		// PRO_ELE_ID_AUTO
		if (rs.getString("PRO_ELE_ID_AUTO") !=null)
		{
		 // The PRO_ELE_ID_AUTO column fills the VO's element id, the same field that insert sets
		 // from ObjectIDGenerator.
		 pro_element.setProEleId (new Integer(rs.getInt("PRO_ELE_ID_AUTO")));
		}

		// PRO_ELE_START
		if (rs.getString("PRO_ELE_START") !=null)
		{
		 pro_element.setProEleStart (new Integer(rs.getInt("PRO_ELE_START")));
		}

		// PRO_ELE_END
		if (rs.getString("PRO_ELE_END") !=null)
		{
		 pro_element.setProEleEnd (new Integer(rs.getInt("PRO_ELE_END")));
		}

		// PRO_ELE_PRO_ID
		if (rs.getString("PRO_ELE_PRO_ID") !=null)
		{
		 pro_element.setProEleProId (new Integer(rs.getInt("PRO_ELE_PRO_ID")));
		}

		// PRO_ELE_ITERATION
		if (rs.getString("PRO_ELE_ITERATION") !=null)
		{
		 pro_element.setProEleIteration (new Integer(rs.getInt("PRO_ELE_ITERATION")));
		}

		// PRO_ELE_DESIGN_XML
		pro_element.setProEleDesignXml(rs.getString("PRO_ELE_DESIGN_XML"));

		// PRO_ELE_MULTIPLIER
		if (rs.getString("PRO_ELE_MULTIPLIER") !=null)
		{
		 pro_element.setProEleMultiplier (new Integer(rs.getInt("PRO_ELE_MULTIPLIER")));
		}

		// PRO_ELE_ATT_BUS_ENT
		if (rs.getString("PRO_ELE_ATT_BUS_ENT") !=null)
		{
		 pro_element.setProEleAttBusEnt (new Integer(rs.getInt("PRO_ELE_ATT_BUS_ENT")));
		}

		// PRO_ELE_PRO_TYPE
		pro_element.setProEleProType(rs.getString("PRO_ELE_PRO_TYPE"));

		// PRO_ELE_MULT_VALUE
		if (rs.getString("PRO_ELE_MULT_VALUE") !=null)
		{
		 pro_element.setProEleMultValue (new Integer(rs.getInt("PRO_ELE_MULT_VALUE")));
		}

		// PRO_ELE_FLAGS
		pro_element.setProEleFlags(rs.getString("PRO_ELE_FLAGS"));

		// TSK_ID
		if (rs.getString("TSK_ID") !=null)
		{
		 pro_element.setTskId (new Integer(rs.getInt("TSK_ID")));
		}

		// OPE_ID
		if (rs.getString("OPE_ID") !=null)
		{
		 pro_element.setOpeId (new Integer(rs.getInt("OPE_ID")));
		}

		// ROL_ID
		if (rs.getString("ROL_ID") !=null)
		{
		 pro_element.setRolId (new Integer(rs.getInt("ROL_ID")));
		}

		// REG_USER
		pro_element.setRegUser(rs.getString("REG_USER"));

		// REG_STATUS
		if (rs.getString("REG_STATUS") !=null)
		{
		 pro_element.setRegStatus (new Integer(rs.getInt("REG_STATUS")));
		}

		// REG_DATE
		pro_element.setRegDate (rs.getTimestamp("REG_DATE"));

        // TSK_SCH_ID
        if (rs.getString("TSK_SCH_ID") != null) {
            // Same null test as above, so a NULL TSK_SCH_ID leaves tskSchId null in the new VO.
            pro_element.setTskSchId(new Integer(rs.getInt("TSK_SCH_ID")));
        }

		// PRO_ELE_SKIP_CONDITION
		pro_element.setProEleSkipCondition(rs.getString("PRO_ELE_SKIP_CONDITION"));

		// PRO_ELE_SKIP_CONDITION_SQL
		pro_element.setProEleSkipConditionSql(rs.getString("PRO_ELE_SKIP_CONDITION_SQL"));

        // String and timestamp columns are copied directly from getString and getTimestamp, which
        // return null for SQL NULL themselves.
        return pro_element;
	}

	/** 
	 * Method 'createProElementVo'
	 * 
	 */
	protected void createProElementVo(ResultSet rs,ProElementVo pro_element) throws DAOException, SQLException
	{

		// ENV_ID
		if (rs.getString("ENV_ID") !=null)
		{
		 // This overload fills a VO the caller supplies instead of creating one. Integer fields
		 // are set only when their column is not NULL, so a NULL column keeps the VO's earlier
		 // value. String and date fields are always overwritten, with null when their column is
		 // NULL.
		 pro_element.setEnvId (new Integer(rs.getInt("ENV_ID")));
		}

		// PRO_ID
		if (rs.getString("PRO_ID") !=null)
		{
		 pro_element.setProId (new Integer(rs.getInt("PRO_ID")));
		}

		// PRO_VER_ID
		if (rs.getString("PRO_VER_ID") !=null)
		{
		 pro_element.setProVerId (new Integer(rs.getInt("PRO_VER_ID")));
		}

		// PRO_ELE_ID_AUTO
		if (rs.getString("PRO_ELE_ID_AUTO") !=null)
		{
		 // For example, if the VO already holds proEleId 7 and the row's PRO_ELE_ID_AUTO is NULL,
		 // proEleId stays 7.
		 pro_element.setProEleId (new Integer(rs.getInt("PRO_ELE_ID_AUTO")));
		}

		// PRO_ELE_START
		if (rs.getString("PRO_ELE_START") !=null)
		{
		 pro_element.setProEleStart (new Integer(rs.getInt("PRO_ELE_START")));
		}

		// PRO_ELE_END
		if (rs.getString("PRO_ELE_END") !=null)
		{
		 pro_element.setProEleEnd (new Integer(rs.getInt("PRO_ELE_END")));
		}

		// PRO_ELE_PRO_ID
		if (rs.getString("PRO_ELE_PRO_ID") !=null)
		{
		 pro_element.setProEleProId (new Integer(rs.getInt("PRO_ELE_PRO_ID")));
		}

		// PRO_ELE_ITERATION
		if (rs.getString("PRO_ELE_ITERATION") !=null)
		{
		 pro_element.setProEleIteration (new Integer(rs.getInt("PRO_ELE_ITERATION")));
		}

		// PRO_ELE_DESIGN_XML
		pro_element.setProEleDesignXml(rs.getString("PRO_ELE_DESIGN_XML"));

		// PRO_ELE_MULTIPLIER
		if (rs.getString("PRO_ELE_MULTIPLIER") !=null)
		{
		 pro_element.setProEleMultiplier (new Integer(rs.getInt("PRO_ELE_MULTIPLIER")));
		}

		// PRO_ELE_ATT_BUS_ENT
		if (rs.getString("PRO_ELE_ATT_BUS_ENT") !=null)
		{
		 pro_element.setProEleAttBusEnt (new Integer(rs.getInt("PRO_ELE_ATT_BUS_ENT")));
		}

		// PRO_ELE_PRO_TYPE
		pro_element.setProEleProType(rs.getString("PRO_ELE_PRO_TYPE"));

		// PRO_ELE_MULT_VALUE
		if (rs.getString("PRO_ELE_MULT_VALUE") !=null)
		{
		 pro_element.setProEleMultValue (new Integer(rs.getInt("PRO_ELE_MULT_VALUE")));
		}

		// PRO_ELE_FLAGS
		pro_element.setProEleFlags(rs.getString("PRO_ELE_FLAGS"));

		// TSK_ID
		if (rs.getString("TSK_ID") !=null)
		{
		 pro_element.setTskId (new Integer(rs.getInt("TSK_ID")));
		}

		// OPE_ID
		if (rs.getString("OPE_ID") !=null)
		{
		 pro_element.setOpeId (new Integer(rs.getInt("OPE_ID")));
		}

		// ROL_ID
		if (rs.getString("ROL_ID") !=null)
		{
		 pro_element.setRolId (new Integer(rs.getInt("ROL_ID")));
		}

		// REG_USER
		pro_element.setRegUser(rs.getString("REG_USER"));

		// REG_STATUS
		if (rs.getString("REG_STATUS") !=null)
		{
		 pro_element.setRegStatus (new Integer(rs.getInt("REG_STATUS")));
		}

		// REG_DATE
		pro_element.setRegDate (rs.getTimestamp("REG_DATE"));

        // TSK_SCH_ID
        if (rs.getString("TSK_SCH_ID") != null) {
            // The same rule applies here: a NULL TSK_SCH_ID keeps the VO's current task schedule
            // id.
            pro_element.setTskSchId(new Integer(rs.getInt("TSK_SCH_ID")));
        }

		// PRO_ELE_SKIP_CONDITION
		pro_element.setProEleSkipCondition(rs.getString("PRO_ELE_SKIP_CONDITION"));

		// PRO_ELE_SKIP_CONDITION_SQL
		pro_element.setProEleSkipConditionSql(rs.getString("PRO_ELE_SKIP_CONDITION_SQL"));

	}


}
