/*
 * Persists one business-entity value object to a database table and reads it back, using statement
 * texts looked up by key from a message bundle. synchronizeDB is the entry point: it reads the
 * object's sync type, runs an insert, update, compare-then-update, physical delete or logical
 * delete, and resets the type to 0. Each write binds the object's fields by position into a
 * prepared statement that StatementFactory builds on the caller's connection. When
 * Parameters.mustLog() allows, a copy of the row then goes to a log statement tagged I, U or D.
 * getBusEntityVo and the two createBusEntityVo overloads turn a result-set row back into an
 * object, keeping SQL NULL integers as null.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.BusEntityVo;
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
 * Abstract and extending ConnectionDAO, so it is used through a subclass. The subclass can reuse
 * the protected SQL constants, insertLog and the row mappers, while the write methods are
 * reachable only through synchronizeDB.
 */
public abstract class AbstractBusEntityDAO extends ConnectionDAO 
{

	/**
	 * Bundle shared by all instances. The constants below are resolved once, when the class is
	 * initialised, so a changed bundle entry takes effect only after the class is loaded again.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.BusEntityDAO");	
	/**
	 * Insert text. insertRecord binds 53 placeholders: env id at 1, entity id at 2, the string
	 * fields at 3 to 12, the integer and flag fields after them, and user, status and timestamp at
	 * 51 to 53.
	 */
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	/**
	 * Lookup text taking env id at position 1 and entity id at position 2; getBusEntityVo maps
	 * only the first row it returns.
	 */
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	/**
	 * Update text with 53 placeholders: BusEntExeTemplate through BusEntCache at 1 to 38, user,
	 * status and timestamp at 39 to 41, name through IdePre at 42 to 50, CusDocMonId at 51, and
	 * the key pair at 52 and 53.
	 */
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");	
	/**
	 * Physical delete text, read from the bundle key SQL_REMOVE rather than SQL_DELETE;
	 * deleteRecord binds only the key pair into it.
	 */
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");	
	/**
	 * Reads the same bundle key as SQL_UPDATE, so a logical delete runs the update statement with
	 * the same 53-position layout. Only the values deleteLogically binds for user, status and
	 * timestamp differ.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	
	/**
	 * Comparison query used by updateIfChanged, taking 51 values: keys at 1 and 2, then the data
	 * columns, the vo's status at 50 and CusDocMonId at 51.
	 */
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	/**
	 * Log insert text with 54 placeholders: the same 53 positions as SQL_CREATE, plus the
	 * one-letter action code at 54.
	 */
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");
	
	/**
	 * Sincroniza el BusEntityVo con la base de datos.
	 * @param con
	 * @param vo
	 * @param user
	 * @throws DAOException
	 */
	public void synchronizeDB( DBConnection con, BusEntityVo vo, String user  ) throws DAOException 
	{
		// Write step: 1 inserts, 2 inserts or updates depending on what is stored, 3 updates
		// unconditionally, and 4 updates only when the comparison query finds a difference.
		// Example: a vo with sync type 2 whose key is not stored yet goes through insertOrUpdate
		// and ends in insertRecord.
		switch (vo.getEntitySyncType()) {
		case 1:
			insertRecord(con, vo, user);
			break;
		case 2:
			insertOrUpdate(con, vo, user);
			break;
		case 3:
			updateRecord(con, vo, user);
			break;
		case 4:
			updateIfChanged(con, vo, user);
			break;
		default:
			break;
		}
		// Delete step, reading the sync type a second time: 5 removes the row and 6 marks it with
		// status 1. Each value matches a case in only one of the two switches, so a single call
		// performs at most one action. Values such as 0 or 7 match no case and only reset the
		// type.
		switch (vo.getEntitySyncType()) {
		case 5:
			deleteRecord(con, vo, user);
			break;
		case 6:
			deleteLogically(con, vo, user);
			break;
		default:
			break;
		}
		// The reset makes a repeated call with the same object do nothing. If any branch throws,
		// this line is skipped and the sync type keeps its value.
		vo.setEntitySyncType(0);
	}
	
	private void insertRecord(DBConnection con, BusEntityVo vo, String user) throws DAOException	{
		
		PreparedStatement pst = null;
		
		try 
		{
			// The statement is built on the connection taken from the caller's DBConnection, so
			// the insert and the log insert that follows share that connection.
			pst = StatementFactory.getStatement ( ConnectionDAO.getDBConnection( con ), SQL_CREATE, true);
			
			// Every nullable Integer field is bound this way. A value goes in through setInt; a
			// null goes in as an SQL NULL of type INTEGER, because calling intValue() on null
			// would throw.
			if (vo.getEnvId() != null )
				pst.setInt(1, vo.getEnvId().intValue());
			else
				pst.setNull( 1, Types.INTEGER);
			
			// The id is always taken from ObjectIDGenerator under the key BusEntityVo and replaces
			// whatever id the vo carried, so an id set by the caller is never used for an insert.
			vo.setBusEntId( ObjectIDGenerator.getObjectId("BusEntityVo" ) );
			if (vo.getBusEntId() != null )
						pst.setInt(2, vo.getBusEntId().intValue());
					else
						pst.setNull( 2, Types.INTEGER);
			// String fields at 3 to 12 are bound without a null test. Positions must match the
			// placeholder order of SQL_CREATE, so adding a column means renumbering every later
			// position here and in insertLog.
			pst.setString(3, vo.getBusEntName());
			pst.setString(4, vo.getBusEntDesc());
			pst.setString(5, vo.getBusEntAdminType());
			pst.setString(6, vo.getImgPath());
			pst.setString(7, vo.getBusEntIdePos());
			pst.setString(8, vo.getBusEntIdePosFix());
			pst.setString(9, vo.getBusEntIdeNum());
			pst.setString(10, vo.getBusEntIdePreFix());
			pst.setString(11, vo.getBusEntIdePre());
			pst.setString(12, vo.getBusEntExeTemplate());
			if (vo.getBusEntAttCmb() != null )
				pst.setInt(13, vo.getBusEntAttCmb().intValue());
			else
				pst.setNull( 13, Types.INTEGER);
			pst.setString(14, vo.getBusEntAllowUpdInst());
			pst.setString(15, vo.getBusEntTitle());
			pst.setString(16, vo.getBusEntFlags());
			if (vo.getFncId() != null )
				pst.setInt(17, vo.getFncId().intValue());
			else
				pst.setNull( 17, Types.INTEGER);
			if (vo.getFncMonEntId() != null )
				pst.setInt(18, vo.getFncMonEntId().intValue());
			else
				pst.setNull( 18, Types.INTEGER);
			if (vo.getAttId1() != null )
				pst.setInt(19, vo.getAttId1().intValue());
			else
				pst.setNull( 19, Types.INTEGER);
			if (vo.getAttId2() != null )
				pst.setInt(20, vo.getAttId2().intValue());
			else
				pst.setNull( 20, Types.INTEGER);
			if (vo.getAttId3() != null )
				pst.setInt(21, vo.getAttId3().intValue());
			else
				pst.setNull( 21, Types.INTEGER);
			if (vo.getAttId4() != null )
				pst.setInt(22, vo.getAttId4().intValue());
			else
				pst.setNull( 22, Types.INTEGER);
			if (vo.getAttId5() != null )
				pst.setInt(23, vo.getAttId5().intValue());
			else
				pst.setNull( 23, Types.INTEGER);
			if (vo.getAttId6() != null )
				pst.setInt(24, vo.getAttId6().intValue());
			else
				pst.setNull( 24, Types.INTEGER);
			if (vo.getAttId7() != null )
				pst.setInt(25, vo.getAttId7().intValue());
			else
				pst.setNull( 25, Types.INTEGER);
			if (vo.getAttId8() != null )
				pst.setInt(26, vo.getAttId8().intValue());
			else
				pst.setNull( 26, Types.INTEGER);
			if (vo.getAttId9() != null )
				pst.setInt(27, vo.getAttId9().intValue());
			else
				pst.setNull( 27, Types.INTEGER);
			if (vo.getAttId10() != null )
				pst.setInt(28, vo.getAttId10().intValue());
			else
				pst.setNull( 28, Types.INTEGER);
			if (vo.getAttIdNum1() != null )
				pst.setInt(29, vo.getAttIdNum1().intValue());
			else
				pst.setNull( 29, Types.INTEGER);
			if (vo.getAttIdNum2() != null )
				pst.setInt(30, vo.getAttIdNum2().intValue());
			else
				pst.setNull( 30, Types.INTEGER);
			if (vo.getAttIdNum3() != null )
				pst.setInt(31, vo.getAttIdNum3().intValue());
			else
				pst.setNull( 31, Types.INTEGER);
			if (vo.getAttIdNum4() != null )
				pst.setInt(32, vo.getAttIdNum4().intValue());
			else
				pst.setNull( 32, Types.INTEGER);
			if (vo.getAttIdNum5() != null )
				pst.setInt(33, vo.getAttIdNum5().intValue());
			else
				pst.setNull( 33, Types.INTEGER);
			if (vo.getAttIdNum6() != null )
				pst.setInt(34, vo.getAttIdNum6().intValue());
			else
				pst.setNull( 34, Types.INTEGER);
			if (vo.getAttIdNum7() != null )
				pst.setInt(35, vo.getAttIdNum7().intValue());
			else
				pst.setNull( 35, Types.INTEGER);
			if (vo.getAttIdNum8() != null )
				pst.setInt(36, vo.getAttIdNum8().intValue());
			else
				pst.setNull( 36, Types.INTEGER);
			if (vo.getAttIdDte1() != null )
				pst.setInt(37, vo.getAttIdDte1().intValue());
			else
				pst.setNull( 37, Types.INTEGER);
			if (vo.getAttIdDte2() != null )
				pst.setInt(38, vo.getAttIdDte2().intValue());
			else
				pst.setNull( 38, Types.INTEGER);
			if (vo.getAttIdDte3() != null )
				pst.setInt(39, vo.getAttIdDte3().intValue());
			else
				pst.setNull( 39, Types.INTEGER);
			if (vo.getAttIdDte4() != null )
				pst.setInt(40, vo.getAttIdDte4().intValue());
			else
				pst.setNull( 40, Types.INTEGER);
			if (vo.getAttIdDte5() != null )
				pst.setInt(41, vo.getAttIdDte5().intValue());
			else
				pst.setNull( 41, Types.INTEGER);
			if (vo.getAttIdDte6() != null )
				pst.setInt(42, vo.getAttIdDte6().intValue());
			else
				pst.setNull( 42, Types.INTEGER);
			// The flags string sits at 43 among the integer positions. It holds the same slot in
			// insertLog and updateIfChanged, and slot 32 in the update layout.
			pst.setString(43, vo.getAttUcsFlags());
			if (vo.getAttItemTitle() != null )
				pst.setInt(44, vo.getAttItemTitle().intValue());
			else
				pst.setNull( 44, Types.INTEGER);
			if (vo.getAttItemDesc() != null )
				pst.setInt(45, vo.getAttItemDesc().intValue());
			else
				pst.setNull( 45, Types.INTEGER);
			if (vo.getDshId() != null )
				pst.setInt(46, vo.getDshId().intValue());
			else
				pst.setNull( 46, Types.INTEGER);
			if (vo.getPrjId() != null )
				pst.setInt(47, vo.getPrjId().intValue());
			else
				pst.setNull( 47, Types.INTEGER);
			if (vo.getCubeId() != null )
				pst.setInt(48, vo.getCubeId().intValue());
			else
				pst.setNull( 48, Types.INTEGER);
			if (vo.getBusEntCache() != null )
				pst.setInt(49, vo.getBusEntCache().intValue());
			else
				pst.setNull( 49, Types.INTEGER);
			if (vo.getCusDocMonId() != null )
				pst.setInt(50, vo.getCusDocMonId().intValue());
			else
				pst.setNull( 50, Types.INTEGER);
			// Registration data is written into the vo first and then bound from it, so the object
			// and the row agree: the given user, status 0 and the current time.
			vo.setRegUser(user);
			pst.setString(51, vo.getRegUser());
			vo.setRegStatus( new Integer(0));
			pst.setInt(52, vo.getRegStatus().intValue());
			vo.setRegDate( new Date());
			// The Timestamp is built from the same Date stored in the vo, so both carry the same
			// millisecond value.
			java.sql.Timestamp reg_dateS = new java.sql.Timestamp(vo.getRegDate().getTime());
			pst.setTimestamp(53, reg_dateS);

			// The log entry is written only after the insert has executed. An exception from
			// insertLog still reaches the caller as a DAOException, even though the insert already
			// ran.
			pst.execute();
			insertLog(con, vo, user, "I");
					
		}catch (SQLException e)	{
			// The wrapped exception carries the statement's toString(), so the statement text
			// appears in the error.
			throw new DAOException(e,  pst.toString()  );
		}	finally {
			// Runs on success and on failure alike; a failure to close is also turned into a
			// DAOException.
			try{pst.close();} catch(SQLException e) {throw new DAOException(e);}
		}
	
	}
	
	/**
	 * Reads the stored row with the vo's own key pair, then decides. No row means insert; a
	 * differing row, or one with status 1, means update. An identical row with any other status
	 * means nothing is written and no log entry is made.
	 */
	private void insertOrUpdate(DBConnection con, BusEntityVo vo, String user) throws DAOException {
		// The lookup uses the vo's current env id and entity id; if the entity id is null, the key
		// is bound as SQL NULL.
		BusEntityVo oldVo = getBusEntityVo(con, vo.getEnvId(), vo.getBusEntId());
		if ( oldVo == null )	{
			// Going through insertRecord replaces the vo's entity id with a newly generated one,
			// so the stored row will not carry the id the lookup used.
			insertRecord(con, vo, user);
		} else if (!oldVo.isSame(vo) || oldVo.getRegStatus().intValue()==1)	{
				// Status 1 is the value deleteLogically writes, so a logically deleted row is
				// updated even when its data is unchanged, and updateRecord sets its status back
				// to 0. Example: stored status 1 with isSame true still updates; stored status 0
				// with isSame true skips the write.
				updateRecord(con, vo, user);
		}
	}
		
	protected void insertLog( DBConnection con, BusEntityVo vo, String user, String action) throws DAOException
	{	
		// Logging is switched on or off for the whole program by Parameters.mustLog(); when it
		// returns false, nothing is prepared or executed.
		if (!Parameters.mustLog())
			return;
		
		PreparedStatement pst =null;
		try 
		{
			// Uses the same connection as the statement that just executed, so the log row is
			// written in that connection's session.
			pst = StatementFactory.getStatement ( ConnectionDAO.getDBConnection( con), SQL_CREATE_LOG, true);
	
			if (vo.getEnvId() != null )
					pst.setInt(1, vo.getEnvId().intValue());
				else
					pst.setNull( 1, Types.INTEGER);
				if (vo.getBusEntId() != null )
					pst.setInt(2, vo.getBusEntId().intValue());
				else
					pst.setNull( 2, Types.INTEGER);
			pst.setString(3, vo.getBusEntName());
			pst.setString(4, vo.getBusEntDesc());
			pst.setString(5, vo.getBusEntAdminType());
			pst.setString(6, vo.getImgPath());
			pst.setString(7, vo.getBusEntIdePos());
			pst.setString(8, vo.getBusEntIdePosFix());
			pst.setString(9, vo.getBusEntIdeNum());
			pst.setString(10, vo.getBusEntIdePreFix());
			pst.setString(11, vo.getBusEntIdePre());
			pst.setString(12, vo.getBusEntExeTemplate());
			if (vo.getBusEntAttCmb() != null )
					pst.setInt(13, vo.getBusEntAttCmb().intValue());
				else
					pst.setNull( 13, Types.INTEGER);
			pst.setString(14, vo.getBusEntAllowUpdInst());
			pst.setString(15, vo.getBusEntTitle());
			pst.setString(16, vo.getBusEntFlags());
			if (vo.getFncId() != null )
					pst.setInt(17, vo.getFncId().intValue());
				else
					pst.setNull( 17, Types.INTEGER);
			if (vo.getFncMonEntId() != null )
					pst.setInt(18, vo.getFncMonEntId().intValue());
				else
					pst.setNull( 18, Types.INTEGER);
			if (vo.getAttId1() != null )
					pst.setInt(19, vo.getAttId1().intValue());
				else
					pst.setNull( 19, Types.INTEGER);
			if (vo.getAttId2() != null )
					pst.setInt(20, vo.getAttId2().intValue());
				else
					pst.setNull( 20, Types.INTEGER);
			if (vo.getAttId3() != null )
					pst.setInt(21, vo.getAttId3().intValue());
				else
					pst.setNull( 21, Types.INTEGER);
			if (vo.getAttId4() != null )
					pst.setInt(22, vo.getAttId4().intValue());
				else
					pst.setNull( 22, Types.INTEGER);
			if (vo.getAttId5() != null )
					pst.setInt(23, vo.getAttId5().intValue());
				else
					pst.setNull( 23, Types.INTEGER);
			if (vo.getAttId6() != null )
					pst.setInt(24, vo.getAttId6().intValue());
				else
					pst.setNull( 24, Types.INTEGER);
			if (vo.getAttId7() != null )
					pst.setInt(25, vo.getAttId7().intValue());
				else
					pst.setNull( 25, Types.INTEGER);
			if (vo.getAttId8() != null )
					pst.setInt(26, vo.getAttId8().intValue());
				else
					pst.setNull( 26, Types.INTEGER);
			if (vo.getAttId9() != null )
					pst.setInt(27, vo.getAttId9().intValue());
				else
					pst.setNull( 27, Types.INTEGER);
			if (vo.getAttId10() != null )
					pst.setInt(28, vo.getAttId10().intValue());
				else
					pst.setNull( 28, Types.INTEGER);
			if (vo.getAttIdNum1() != null )
					pst.setInt(29, vo.getAttIdNum1().intValue());
				else
					pst.setNull( 29, Types.INTEGER);
			if (vo.getAttIdNum2() != null )
					pst.setInt(30, vo.getAttIdNum2().intValue());
				else
					pst.setNull( 30, Types.INTEGER);
			if (vo.getAttIdNum3() != null )
					pst.setInt(31, vo.getAttIdNum3().intValue());
				else
					pst.setNull( 31, Types.INTEGER);
			if (vo.getAttIdNum4() != null )
					pst.setInt(32, vo.getAttIdNum4().intValue());
				else
					pst.setNull( 32, Types.INTEGER);
			if (vo.getAttIdNum5() != null )
					pst.setInt(33, vo.getAttIdNum5().intValue());
				else
					pst.setNull( 33, Types.INTEGER);
			if (vo.getAttIdNum6() != null )
					pst.setInt(34, vo.getAttIdNum6().intValue());
				else
					pst.setNull( 34, Types.INTEGER);
			if (vo.getAttIdNum7() != null )
					pst.setInt(35, vo.getAttIdNum7().intValue());
				else
					pst.setNull( 35, Types.INTEGER);
			if (vo.getAttIdNum8() != null )
					pst.setInt(36, vo.getAttIdNum8().intValue());
				else
					pst.setNull( 36, Types.INTEGER);
			if (vo.getAttIdDte1() != null )
					pst.setInt(37, vo.getAttIdDte1().intValue());
				else
					pst.setNull( 37, Types.INTEGER);
			if (vo.getAttIdDte2() != null )
					pst.setInt(38, vo.getAttIdDte2().intValue());
				else
					pst.setNull( 38, Types.INTEGER);
			if (vo.getAttIdDte3() != null )
					pst.setInt(39, vo.getAttIdDte3().intValue());
				else
					pst.setNull( 39, Types.INTEGER);
			if (vo.getAttIdDte4() != null )
					pst.setInt(40, vo.getAttIdDte4().intValue());
				else
					pst.setNull( 40, Types.INTEGER);
			if (vo.getAttIdDte5() != null )
					pst.setInt(41, vo.getAttIdDte5().intValue());
				else
					pst.setNull( 41, Types.INTEGER);
			if (vo.getAttIdDte6() != null )
					pst.setInt(42, vo.getAttIdDte6().intValue());
				else
					pst.setNull( 42, Types.INTEGER);
			pst.setString(43, vo.getAttUcsFlags());
			if (vo.getAttItemTitle() != null )
					pst.setInt(44, vo.getAttItemTitle().intValue());
				else
					pst.setNull( 44, Types.INTEGER);
			if (vo.getAttItemDesc() != null )
					pst.setInt(45, vo.getAttItemDesc().intValue());
				else
					pst.setNull( 45, Types.INTEGER);
			if (vo.getDshId() != null )
					pst.setInt(46, vo.getDshId().intValue());
				else
					pst.setNull( 46, Types.INTEGER);
			if (vo.getPrjId() != null )
					pst.setInt(47, vo.getPrjId().intValue());
				else
					pst.setNull( 47, Types.INTEGER);
			if (vo.getCubeId() != null )
					pst.setInt(48, vo.getCubeId().intValue());
				else
					pst.setNull( 48, Types.INTEGER);
			if (vo.getBusEntCache() != null )
					pst.setInt(49, vo.getBusEntCache().intValue());
				else
					pst.setNull( 49, Types.INTEGER);
			if (vo.getCusDocMonId() != null )
					pst.setInt(50, vo.getCusDocMonId().intValue());
				else
					pst.setNull( 50, Types.INTEGER);
			// The user comes from the argument, not from vo.getRegUser(). This matters for logical
			// deletes, which do not update the vo's user.
			pst.setString(51, user);
			// Unlike the insert, a null status is logged as 0 instead of SQL NULL. Example: a vo
			// whose status was never set and is then deleted physically logs status 0.
			if (vo.getRegStatus() != null)
					pst.setInt(52, vo.getRegStatus().intValue());
				else
					pst.setInt(52, 0);
			// The log timestamp is the time of logging, not vo.getRegDate(), so it can differ
			// slightly from the row's registration time.
			java.sql.Timestamp reg_dateS = new java.sql.Timestamp((new Date()).getTime());
			pst.setTimestamp(53, reg_dateS);
			// Action code at position 54, the only position beyond the insert layout.
			pst.setString(54, action);
			
			pst.execute();	
		}catch (SQLException e)	{
			throw new DAOException(e,  pst.toString()  );
		}	finally {
			try{pst.close();} catch(SQLException e) {throw new DAOException(e);}
		}
		return;
	}	
	
	/**
	 * Actualiza el registro vo en la base de datos
	 * @param con
	 * @param vo
	 * @param user
	 * @throws DAOException
	 */
	private void updateRecord(DBConnection con, BusEntityVo vo, String user) throws DAOException	
	{
		
		// Overwrites the stored row identified by the vo's env id and entity id with all of the
		// vo's fields. It sets the registration data to the caller's user, status 0 and now, then
		// writes the U log entry. Because status is always bound as 0, this also restores a row
		// that was marked with status 1.
		PreparedStatement pst = null;
		
		try	
		{
			// The position order differs from insertRecord: most data columns come first at 1 to
			// 38, and the key pair is bound last. The bundle text must list its placeholders in
			// exactly this order.
			pst = StatementFactory.getStatement ( ConnectionDAO.getDBConnection( con), SQL_UPDATE, true);
			
			pst.setString(1, vo.getBusEntExeTemplate());
			if (vo.getBusEntAttCmb() != null )
				pst.setInt(2, vo.getBusEntAttCmb().intValue());
			else
				pst.setNull( 2, Types.INTEGER);
			pst.setString(3, vo.getBusEntAllowUpdInst());
			pst.setString(4, vo.getBusEntTitle());
			pst.setString(5, vo.getBusEntFlags());
			if (vo.getFncId() != null )
				pst.setInt(6, vo.getFncId().intValue());
			else
				pst.setNull( 6, Types.INTEGER);
			if (vo.getFncMonEntId() != null )
				pst.setInt(7, vo.getFncMonEntId().intValue());
			else
				pst.setNull( 7, Types.INTEGER);
			if (vo.getAttId1() != null )
				pst.setInt(8, vo.getAttId1().intValue());
			else
				pst.setNull( 8, Types.INTEGER);
			if (vo.getAttId2() != null )
				pst.setInt(9, vo.getAttId2().intValue());
			else
				pst.setNull( 9, Types.INTEGER);
			if (vo.getAttId3() != null )
				pst.setInt(10, vo.getAttId3().intValue());
			else
				pst.setNull( 10, Types.INTEGER);
			if (vo.getAttId4() != null )
				pst.setInt(11, vo.getAttId4().intValue());
			else
				pst.setNull( 11, Types.INTEGER);
			if (vo.getAttId5() != null )
				pst.setInt(12, vo.getAttId5().intValue());
			else
				pst.setNull( 12, Types.INTEGER);
			if (vo.getAttId6() != null )
				pst.setInt(13, vo.getAttId6().intValue());
			else
				pst.setNull( 13, Types.INTEGER);
			if (vo.getAttId7() != null )
				pst.setInt(14, vo.getAttId7().intValue());
			else
				pst.setNull( 14, Types.INTEGER);
			if (vo.getAttId8() != null )
				pst.setInt(15, vo.getAttId8().intValue());
			else
				pst.setNull( 15, Types.INTEGER);
			if (vo.getAttId9() != null )
				pst.setInt(16, vo.getAttId9().intValue());
			else
				pst.setNull( 16, Types.INTEGER);
			if (vo.getAttId10() != null )
				pst.setInt(17, vo.getAttId10().intValue());
			else
				pst.setNull( 17, Types.INTEGER);
			if (vo.getAttIdNum1() != null )
				pst.setInt(18, vo.getAttIdNum1().intValue());
			else
				pst.setNull( 18, Types.INTEGER);
			if (vo.getAttIdNum2() != null )
				pst.setInt(19, vo.getAttIdNum2().intValue());
			else
				pst.setNull( 19, Types.INTEGER);
			if (vo.getAttIdNum3() != null )
				pst.setInt(20, vo.getAttIdNum3().intValue());
			else
				pst.setNull( 20, Types.INTEGER);
			if (vo.getAttIdNum4() != null )
				pst.setInt(21, vo.getAttIdNum4().intValue());
			else
				pst.setNull( 21, Types.INTEGER);
			if (vo.getAttIdNum5() != null )
				pst.setInt(22, vo.getAttIdNum5().intValue());
			else
				pst.setNull( 22, Types.INTEGER);
			if (vo.getAttIdNum6() != null )
				pst.setInt(23, vo.getAttIdNum6().intValue());
			else
				pst.setNull( 23, Types.INTEGER);
			if (vo.getAttIdNum7() != null )
				pst.setInt(24, vo.getAttIdNum7().intValue());
			else
				pst.setNull( 24, Types.INTEGER);
			if (vo.getAttIdNum8() != null )
				pst.setInt(25, vo.getAttIdNum8().intValue());
			else
				pst.setNull( 25, Types.INTEGER);
			if (vo.getAttIdDte1() != null )
				pst.setInt(26, vo.getAttIdDte1().intValue());
			else
				pst.setNull( 26, Types.INTEGER);
			if (vo.getAttIdDte2() != null )
				pst.setInt(27, vo.getAttIdDte2().intValue());
			else
				pst.setNull( 27, Types.INTEGER);
			if (vo.getAttIdDte3() != null )
				pst.setInt(28, vo.getAttIdDte3().intValue());
			else
				pst.setNull( 28, Types.INTEGER);
			if (vo.getAttIdDte4() != null )
				pst.setInt(29, vo.getAttIdDte4().intValue());
			else
				pst.setNull( 29, Types.INTEGER);
			if (vo.getAttIdDte5() != null )
				pst.setInt(30, vo.getAttIdDte5().intValue());
			else
				pst.setNull( 30, Types.INTEGER);
			if (vo.getAttIdDte6() != null )
				pst.setInt(31, vo.getAttIdDte6().intValue());
			else
				pst.setNull( 31, Types.INTEGER);
			pst.setString(32, vo.getAttUcsFlags());
			if (vo.getAttItemTitle() != null )
				pst.setInt(33, vo.getAttItemTitle().intValue());
			else
				pst.setNull( 33, Types.INTEGER);
			if (vo.getAttItemDesc() != null )
				pst.setInt(34, vo.getAttItemDesc().intValue());
			else
				pst.setNull( 34, Types.INTEGER);
			if (vo.getDshId() != null )
				pst.setInt(35, vo.getDshId().intValue());
			else
				pst.setNull( 35, Types.INTEGER);
			if (vo.getPrjId() != null )
				pst.setInt(36, vo.getPrjId().intValue());
			else
				pst.setNull( 36, Types.INTEGER);
			if (vo.getCubeId() != null )
				pst.setInt(37, vo.getCubeId().intValue());
			else
				pst.setNull( 37, Types.INTEGER);
			if (vo.getBusEntCache() != null )
				pst.setInt(38, vo.getBusEntCache().intValue());
			else
				pst.setNull( 38, Types.INTEGER);
			// As in the insert, the registration fields are set on the vo before being bound, so
			// the caller's object shows the new user, status 0 and update time.
			vo.setRegUser(user);
			pst.setString(39, vo.getRegUser());
			vo.setRegStatus( new Integer(0));
			pst.setInt(40, vo.getRegStatus().intValue());
			vo.setRegDate( new Date());
			java.sql.Timestamp reg_dateS = new java.sql.Timestamp(vo.getRegDate().getTime());
			pst.setTimestamp(41, reg_dateS);
			// Name through IdePre follow the registration fields at 42 to 50. deleteLogically uses
			// the same positions because it runs the same statement text.
			pst.setString(42, vo.getBusEntName());
			pst.setString(43, vo.getBusEntDesc());
			pst.setString(44, vo.getBusEntAdminType());
			pst.setString(45, vo.getImgPath());
			pst.setString(46, vo.getBusEntIdePos());
			pst.setString(47, vo.getBusEntIdePosFix());
			pst.setString(48, vo.getBusEntIdeNum());
			pst.setString(49, vo.getBusEntIdePreFix());
			pst.setString(50, vo.getBusEntIdePre());
			if (vo.getCusDocMonId() != null )
				pst.setInt(51, vo.getCusDocMonId().intValue());
			else
				pst.setNull( 51, Types.INTEGER);
			// Key pair last, at 52 and 53; a null key is bound as SQL NULL.
			if (vo.getEnvId() != null )
				pst.setInt(52, vo.getEnvId().intValue());
			else
				pst.setNull( 52, Types.INTEGER);
			if (vo.getBusEntId() != null )
				pst.setInt(53, vo.getBusEntId().intValue());
			else
				pst.setNull( 53, Types.INTEGER);

			// Logs after a successful update. updateIfChanged and insertOrUpdate reach the U entry
			// only through this method.
			pst.execute();
			insertLog(con, vo, user, "U");
		}catch (SQLException e)	{
			throw new DAOException(e,  pst.toString()  );
		}	finally {
			try{pst.close();} catch(SQLException e) {throw new DAOException(e);}
		}
	} 
	
	/**
	 * Runs the comparison query with every field of the vo and calls updateRecord only when the
	 * query returns no row. The vo's user, status and date change only when that update actually
	 * runs.
	 */
	private void updateIfChanged(DBConnection con, BusEntityVo vo, String user) throws DAOException	{
		PreparedStatement pst = null;
		
		try {
			// Positions 1 to 49 follow the insert layout. Then come the vo's status at 50 and
			// CusDocMonId at 51, whereas the insert puts CusDocMonId at 50.
			pst = StatementFactory.getStatement ( ConnectionDAO.getDBConnection( con), SQL_UPDATE_CMP, true);

			if (vo.getEnvId() != null )
				pst.setInt(1, vo.getEnvId().intValue());
			else
				pst.setNull( 1, Types.INTEGER);
			if (vo.getBusEntId() != null )
				pst.setInt(2, vo.getBusEntId().intValue());
			else
				pst.setNull( 2, Types.INTEGER);
		pst.setString(3, vo.getBusEntName());
		pst.setString(4, vo.getBusEntDesc());
		pst.setString(5, vo.getBusEntAdminType());
		pst.setString(6, vo.getImgPath());
		pst.setString(7, vo.getBusEntIdePos());
		pst.setString(8, vo.getBusEntIdePosFix());
		pst.setString(9, vo.getBusEntIdeNum());
		pst.setString(10, vo.getBusEntIdePreFix());
		pst.setString(11, vo.getBusEntIdePre());
		pst.setString(12, vo.getBusEntExeTemplate());
		if (vo.getBusEntAttCmb() != null )
				pst.setInt(13, vo.getBusEntAttCmb().intValue());
			else
				pst.setNull( 13, Types.INTEGER);
		pst.setString(14, vo.getBusEntAllowUpdInst());
		pst.setString(15, vo.getBusEntTitle());
		pst.setString(16, vo.getBusEntFlags());
		if (vo.getFncId() != null )
				pst.setInt(17, vo.getFncId().intValue());
			else
				pst.setNull( 17, Types.INTEGER);
		if (vo.getFncMonEntId() != null )
				pst.setInt(18, vo.getFncMonEntId().intValue());
			else
				pst.setNull( 18, Types.INTEGER);
		if (vo.getAttId1() != null )
				pst.setInt(19, vo.getAttId1().intValue());
			else
				pst.setNull( 19, Types.INTEGER);
		if (vo.getAttId2() != null )
				pst.setInt(20, vo.getAttId2().intValue());
			else
				pst.setNull( 20, Types.INTEGER);
		if (vo.getAttId3() != null )
				pst.setInt(21, vo.getAttId3().intValue());
			else
				pst.setNull( 21, Types.INTEGER);
		if (vo.getAttId4() != null )
				pst.setInt(22, vo.getAttId4().intValue());
			else
				pst.setNull( 22, Types.INTEGER);
		if (vo.getAttId5() != null )
				pst.setInt(23, vo.getAttId5().intValue());
			else
				pst.setNull( 23, Types.INTEGER);
		if (vo.getAttId6() != null )
				pst.setInt(24, vo.getAttId6().intValue());
			else
				pst.setNull( 24, Types.INTEGER);
		if (vo.getAttId7() != null )
				pst.setInt(25, vo.getAttId7().intValue());
			else
				pst.setNull( 25, Types.INTEGER);
		if (vo.getAttId8() != null )
				pst.setInt(26, vo.getAttId8().intValue());
			else
				pst.setNull( 26, Types.INTEGER);
		if (vo.getAttId9() != null )
				pst.setInt(27, vo.getAttId9().intValue());
			else
				pst.setNull( 27, Types.INTEGER);
		if (vo.getAttId10() != null )
				pst.setInt(28, vo.getAttId10().intValue());
			else
				pst.setNull( 28, Types.INTEGER);
		if (vo.getAttIdNum1() != null )
				pst.setInt(29, vo.getAttIdNum1().intValue());
			else
				pst.setNull( 29, Types.INTEGER);
		if (vo.getAttIdNum2() != null )
				pst.setInt(30, vo.getAttIdNum2().intValue());
			else
				pst.setNull( 30, Types.INTEGER);
		if (vo.getAttIdNum3() != null )
				pst.setInt(31, vo.getAttIdNum3().intValue());
			else
				pst.setNull( 31, Types.INTEGER);
		if (vo.getAttIdNum4() != null )
				pst.setInt(32, vo.getAttIdNum4().intValue());
			else
				pst.setNull( 32, Types.INTEGER);
		if (vo.getAttIdNum5() != null )
				pst.setInt(33, vo.getAttIdNum5().intValue());
			else
				pst.setNull( 33, Types.INTEGER);
		if (vo.getAttIdNum6() != null )
				pst.setInt(34, vo.getAttIdNum6().intValue());
			else
				pst.setNull( 34, Types.INTEGER);
		if (vo.getAttIdNum7() != null )
				pst.setInt(35, vo.getAttIdNum7().intValue());
			else
				pst.setNull( 35, Types.INTEGER);
		if (vo.getAttIdNum8() != null )
				pst.setInt(36, vo.getAttIdNum8().intValue());
			else
				pst.setNull( 36, Types.INTEGER);
		if (vo.getAttIdDte1() != null )
				pst.setInt(37, vo.getAttIdDte1().intValue());
			else
				pst.setNull( 37, Types.INTEGER);
		if (vo.getAttIdDte2() != null )
				pst.setInt(38, vo.getAttIdDte2().intValue());
			else
				pst.setNull( 38, Types.INTEGER);
		if (vo.getAttIdDte3() != null )
				pst.setInt(39, vo.getAttIdDte3().intValue());
			else
				pst.setNull( 39, Types.INTEGER);
		if (vo.getAttIdDte4() != null )
				pst.setInt(40, vo.getAttIdDte4().intValue());
			else
				pst.setNull( 40, Types.INTEGER);
		if (vo.getAttIdDte5() != null )
				pst.setInt(41, vo.getAttIdDte5().intValue());
			else
				pst.setNull( 41, Types.INTEGER);
		if (vo.getAttIdDte6() != null )
				pst.setInt(42, vo.getAttIdDte6().intValue());
			else
				pst.setNull( 42, Types.INTEGER);
		pst.setString(43, vo.getAttUcsFlags());
		if (vo.getAttItemTitle() != null )
				pst.setInt(44, vo.getAttItemTitle().intValue());
			else
				pst.setNull( 44, Types.INTEGER);
		if (vo.getAttItemDesc() != null )
				pst.setInt(45, vo.getAttItemDesc().intValue());
			else
				pst.setNull( 45, Types.INTEGER);
		if (vo.getDshId() != null )
				pst.setInt(46, vo.getDshId().intValue());
			else
				pst.setNull( 46, Types.INTEGER);
		if (vo.getPrjId() != null )
				pst.setInt(47, vo.getPrjId().intValue());
			else
				pst.setNull( 47, Types.INTEGER);
		if (vo.getCubeId() != null )
				pst.setInt(48, vo.getCubeId().intValue());
			else
				pst.setNull( 48, Types.INTEGER);
		if (vo.getBusEntCache() != null )
				pst.setInt(49, vo.getBusEntCache().intValue());
			else
				pst.setNull( 49, Types.INTEGER);
		// Here a null status becomes SQL NULL, not 0 as in insertLog, so the status given to the
		// comparison is exactly the vo's.
		if (vo.getRegStatus() != null)
				pst.setInt(50, vo.getRegStatus().intValue());
			else
				pst.setNull( 50, Types.INTEGER);
		if (vo.getCusDocMonId() != null )
				pst.setInt(51, vo.getCusDocMonId().intValue());
			else
				pst.setNull( 51, Types.INTEGER);
			
		// Si la consulta de comparación no devuelve filas, el registro cambió y se actualiza
		ResultSet changed = pst.executeQuery();
		// Only the existence of a first row is tested; its columns are never read. updateRecord
		// runs while this statement and its result set are still open on the same connection.
		if ( ! changed.next() ){
			updateRecord(con, vo, user);
		}
		}	catch (SQLException e)	{
				throw new DAOException(e,  pst.toString()  );
		}	finally {
				try{pst.close();} catch(SQLException e) {throw new DAOException(e);}
		}
			
		return;
	}
	
	
	/**
	 * Borra un registro de la base de datos
	 * @param con
	 * @param vo
	 * @param user
	 * @throws DAOException
	 */
	private void deleteRecord(DBConnection con, BusEntityVo vo, String user) throws DAOException	
	{
		// Removes the row matching the vo's env id and entity id, using the bundle's SQL_REMOVE
		// text. It then writes a D log entry from the vo's current field values, which this method
		// does not modify.
		PreparedStatement pst = null;
		
		try	
		{
			pst = StatementFactory.getStatement ( ConnectionDAO.getDBConnection( con), SQL_DELETE, true);
											
			// Only the key pair is bound. No other vo field reaches the delete statement, though
			// all of them reach the log.
			if (vo.getEnvId() != null )
				pst.setInt(1, vo.getEnvId().intValue());
			else
				pst.setNull( 1, Types.INTEGER);
			if (vo.getBusEntId() != null )
				pst.setInt(2, vo.getBusEntId().intValue());
			else
				pst.setNull( 2, Types.INTEGER);

			// The log is written after the delete executes, so it records the values the caller's
			// object held, not those of the removed row.
			pst.execute();
			insertLog(con, vo, user, "D");
		}	catch (SQLException e)	{
			throw new DAOException(e, pst.toString() );
		}	finally {
			try{pst.close();} catch(SQLException e) {throw new DAOException(e);}
		}
	}
	
	/**
	 * Marks the row by rewriting it through the update statement with status 1, the given user and
	 * the current time, then logs D. Unlike updateRecord, it does not copy user, status or date
	 * into the vo.
	 */
	private void deleteLogically(DBConnection con, BusEntityVo vo,  String user) throws DAOException	{	
		PreparedStatement pst = null;
		
		try
		{
			// SQL_DELETE_LOGICAL holds the same text as SQL_UPDATE, so positions 1 to 38 and 42 to
			// 53 are bound exactly as in updateRecord.
			pst = StatementFactory.getStatement ( ConnectionDAO.getDBConnection( con), SQL_DELETE_LOGICAL, true);
			
			pst.setString(1, vo.getBusEntExeTemplate());
			if (vo.getBusEntAttCmb() != null )
				pst.setInt(2, vo.getBusEntAttCmb().intValue());
			else
				pst.setNull( 2, Types.INTEGER);
			pst.setString(3, vo.getBusEntAllowUpdInst());
			pst.setString(4, vo.getBusEntTitle());
			pst.setString(5, vo.getBusEntFlags());
			if (vo.getFncId() != null )
				pst.setInt(6, vo.getFncId().intValue());
			else
				pst.setNull( 6, Types.INTEGER);
			if (vo.getFncMonEntId() != null )
				pst.setInt(7, vo.getFncMonEntId().intValue());
			else
				pst.setNull( 7, Types.INTEGER);
			if (vo.getAttId1() != null )
				pst.setInt(8, vo.getAttId1().intValue());
			else
				pst.setNull( 8, Types.INTEGER);
			if (vo.getAttId2() != null )
				pst.setInt(9, vo.getAttId2().intValue());
			else
				pst.setNull( 9, Types.INTEGER);
			if (vo.getAttId3() != null )
				pst.setInt(10, vo.getAttId3().intValue());
			else
				pst.setNull( 10, Types.INTEGER);
			if (vo.getAttId4() != null )
				pst.setInt(11, vo.getAttId4().intValue());
			else
				pst.setNull( 11, Types.INTEGER);
			if (vo.getAttId5() != null )
				pst.setInt(12, vo.getAttId5().intValue());
			else
				pst.setNull( 12, Types.INTEGER);
			if (vo.getAttId6() != null )
				pst.setInt(13, vo.getAttId6().intValue());
			else
				pst.setNull( 13, Types.INTEGER);
			if (vo.getAttId7() != null )
				pst.setInt(14, vo.getAttId7().intValue());
			else
				pst.setNull( 14, Types.INTEGER);
			if (vo.getAttId8() != null )
				pst.setInt(15, vo.getAttId8().intValue());
			else
				pst.setNull( 15, Types.INTEGER);
			if (vo.getAttId9() != null )
				pst.setInt(16, vo.getAttId9().intValue());
			else
				pst.setNull( 16, Types.INTEGER);
			if (vo.getAttId10() != null )
				pst.setInt(17, vo.getAttId10().intValue());
			else
				pst.setNull( 17, Types.INTEGER);
			if (vo.getAttIdNum1() != null )
				pst.setInt(18, vo.getAttIdNum1().intValue());
			else
				pst.setNull( 18, Types.INTEGER);
			if (vo.getAttIdNum2() != null )
				pst.setInt(19, vo.getAttIdNum2().intValue());
			else
				pst.setNull( 19, Types.INTEGER);
			if (vo.getAttIdNum3() != null )
				pst.setInt(20, vo.getAttIdNum3().intValue());
			else
				pst.setNull( 20, Types.INTEGER);
			if (vo.getAttIdNum4() != null )
				pst.setInt(21, vo.getAttIdNum4().intValue());
			else
				pst.setNull( 21, Types.INTEGER);
			if (vo.getAttIdNum5() != null )
				pst.setInt(22, vo.getAttIdNum5().intValue());
			else
				pst.setNull( 22, Types.INTEGER);
			if (vo.getAttIdNum6() != null )
				pst.setInt(23, vo.getAttIdNum6().intValue());
			else
				pst.setNull( 23, Types.INTEGER);
			if (vo.getAttIdNum7() != null )
				pst.setInt(24, vo.getAttIdNum7().intValue());
			else
				pst.setNull( 24, Types.INTEGER);
			if (vo.getAttIdNum8() != null )
				pst.setInt(25, vo.getAttIdNum8().intValue());
			else
				pst.setNull( 25, Types.INTEGER);
			if (vo.getAttIdDte1() != null )
				pst.setInt(26, vo.getAttIdDte1().intValue());
			else
				pst.setNull( 26, Types.INTEGER);
			if (vo.getAttIdDte2() != null )
				pst.setInt(27, vo.getAttIdDte2().intValue());
			else
				pst.setNull( 27, Types.INTEGER);
			if (vo.getAttIdDte3() != null )
				pst.setInt(28, vo.getAttIdDte3().intValue());
			else
				pst.setNull( 28, Types.INTEGER);
			if (vo.getAttIdDte4() != null )
				pst.setInt(29, vo.getAttIdDte4().intValue());
			else
				pst.setNull( 29, Types.INTEGER);
			if (vo.getAttIdDte5() != null )
				pst.setInt(30, vo.getAttIdDte5().intValue());
			else
				pst.setNull( 30, Types.INTEGER);
			if (vo.getAttIdDte6() != null )
				pst.setInt(31, vo.getAttIdDte6().intValue());
			else
				pst.setNull( 31, Types.INTEGER);
			pst.setString(32, vo.getAttUcsFlags());
			if (vo.getAttItemTitle() != null )
				pst.setInt(33, vo.getAttItemTitle().intValue());
			else
				pst.setNull( 33, Types.INTEGER);
			if (vo.getAttItemDesc() != null )
				pst.setInt(34, vo.getAttItemDesc().intValue());
			else
				pst.setNull( 34, Types.INTEGER);
			if (vo.getDshId() != null )
				pst.setInt(35, vo.getDshId().intValue());
			else
				pst.setNull( 35, Types.INTEGER);
			if (vo.getPrjId() != null )
				pst.setInt(36, vo.getPrjId().intValue());
			else
				pst.setNull( 36, Types.INTEGER);
			if (vo.getCubeId() != null )
				pst.setInt(37, vo.getCubeId().intValue());
			else
				pst.setNull( 37, Types.INTEGER);
			if (vo.getBusEntCache() != null )
				pst.setInt(38, vo.getBusEntCache().intValue());
			else
				pst.setNull( 38, Types.INTEGER);

			// User, status 1 and the current time fill positions 39 to 41, where updateRecord
			// binds the vo's new user, 0 and its new date. Status 1 is the value insertOrUpdate
			// later treats as needing an update.
			pst.setString(39, user);
			pst.setInt(40, 1);
			java.sql.Timestamp reg_dateS = new java.sql.Timestamp((new Date()).getTime());
			pst.setTimestamp(41, reg_dateS);
			
			pst.setString(42, vo.getBusEntName());
			pst.setString(43, vo.getBusEntDesc());
			pst.setString(44, vo.getBusEntAdminType());
			pst.setString(45, vo.getImgPath());
			pst.setString(46, vo.getBusEntIdePos());
			pst.setString(47, vo.getBusEntIdePosFix());
			pst.setString(48, vo.getBusEntIdeNum());
			pst.setString(49, vo.getBusEntIdePreFix());
			pst.setString(50, vo.getBusEntIdePre());

			if (vo.getCusDocMonId() != null )
				pst.setInt(51, vo.getCusDocMonId().intValue());
			else
				pst.setNull( 51, Types.INTEGER);
			// Key pair last, as in updateRecord, so the same stored row is rewritten rather than a
			// new one created.
			if (vo.getEnvId() != null )
				pst.setInt(52, vo.getEnvId().intValue());
			else
				pst.setNull( 52, Types.INTEGER);
			if (vo.getBusEntId() != null )
				pst.setInt(53, vo.getBusEntId().intValue());
			else
				pst.setNull( 53, Types.INTEGER);

			// The vo still holds its earlier status, so insertLog records that status (or 0 if it
			// is null), not the 1 just written.
			pst.execute();
			insertLog(con, vo, user, "D");
		}	catch (SQLException e)	{
			throw new DAOException(e, pst.toString() );
		} finally {
			try{pst.close();} catch(SQLException e) {throw new DAOException(e);}
		}
	}


	/**
	 * Lee un registro por su clave primaria de la base de datos.
	 * @param con
	 * @param envId
	 * @param busEntId
	 * @return BusEntityVo (null si no lo encuentra)
	 * @throws DAOException
	 */
	public BusEntityVo getBusEntityVo( DBConnection con, Integer envId,Integer busEntId ) throws DAOException
	{
		// Looks up one row by env id and entity id and maps it with createBusEntityVo; the result
		// is null when the query returns no row.
		BusEntityVo vo = null;
		
		PreparedStatement pst = null;
		ResultSet rs = null;

		try
		{
			pst = StatementFactory.getStatement ( ConnectionDAO.getDBConnection( con), SQL_FINDBYPRIMARYKEY, true);
			
			// A null key argument is bound as SQL NULL of type INTEGER rather than throwing.
			if (envId != null )
				pst.setInt(1, envId.intValue());
			else
				pst.setNull( 1, Types.INTEGER);
			if (busEntId != null )
				pst.setInt(2, busEntId.intValue());
			else
				pst.setNull( 2, Types.INTEGER);
			
			rs = pst.executeQuery();
			// Only the first row is mapped; any further rows are ignored.
			if (rs.next())
			{
				// Uses the overload that builds a new object, so every integer column that is NULL
				// stays null in the result.
				vo = createBusEntityVo(con, rs);
			}
		}	catch (SQLException e)	{
			throw new DAOException(e, pst.toString());
		}	finally {
			try{pst.close();} catch(SQLException e) {throw new DAOException(e);}
		}
		return vo;
	}
	/**
	 * Lee la fila actual del ResultSet y extrae los valores para formar un objeto BusEntityVo.
	 * No llama a rs.next.
	 * @param con
	 * @param rs
	 * @return BusEntityVo
	 * @throws SQLException
	 */
	
	protected BusEntityVo createBusEntityVo( DBConnection con, ResultSet rs) throws DAOException, SQLException
	{
		// Builds a fresh vo from the row the cursor currently points at; the caller must have
		// positioned the cursor with next() beforehand.
		BusEntityVo vo = new BusEntityVo();

		// getInt returns 0 for an SQL NULL, so each integer column is first read as a string, and
		// the setter runs only when that string is non-null. Example: ENV_ID NULL leaves envId
		// null, while ENV_ID 0 sets it to 0.
		if (rs.getString("ENV_ID") != null)
			vo.setEnvId( new Integer( rs.getInt("ENV_ID") ) );
		// The entity id is read from column BUS_ENT_ID_AUTO, whose name does not match the field
		// name.
		if (rs.getString("BUS_ENT_ID_AUTO") != null)
			vo.setBusEntId( new Integer(rs.getInt("BUS_ENT_ID_AUTO") ) );
		// String columns are copied as returned, so a NULL column gives a null field.
		vo.setBusEntName( rs.getString("BUS_ENT_NAME") );
		vo.setBusEntDesc( rs.getString("BUS_ENT_DESC") );
		vo.setBusEntAdminType( rs.getString("BUS_ENT_ADMIN_TYPE") );
		vo.setImgPath( rs.getString("IMG_PATH") );
		vo.setBusEntIdePos( rs.getString("BUS_ENT_IDE_POS") );
		vo.setBusEntIdePosFix( rs.getString("BUS_ENT_IDE_POS_FIX") );
		vo.setBusEntIdeNum( rs.getString("BUS_ENT_IDE_NUM") );
		vo.setBusEntIdePreFix( rs.getString("BUS_ENT_IDE_PRE_FIX") );
		vo.setBusEntIdePre( rs.getString("BUS_ENT_IDE_PRE") );
		vo.setBusEntExeTemplate( rs.getString("BUS_ENT_EXE_TEMPLATE") );
		if (rs.getString("BUS_ENT_ATT_CMB") != null)
			vo.setBusEntAttCmb( new Integer( rs.getInt("BUS_ENT_ATT_CMB") ) );
		vo.setBusEntAllowUpdInst( rs.getString("BUS_ENT_ALLOW_UPD_INST") );
		vo.setBusEntTitle( rs.getString("BUS_ENT_TITLE") );
		vo.setBusEntFlags( rs.getString("BUS_ENT_FLAGS") );
		if (rs.getString("FNC_ID") != null)
			vo.setFncId( new Integer( rs.getInt("FNC_ID") ) );
		if (rs.getString("FNC_MON_ENT_ID") != null)
			vo.setFncMonEntId( new Integer( rs.getInt("FNC_MON_ENT_ID") ) );
		if (rs.getString("ATT_ID_1") != null)
			vo.setAttId1( new Integer( rs.getInt("ATT_ID_1") ) );
		if (rs.getString("ATT_ID_2") != null)
			vo.setAttId2( new Integer( rs.getInt("ATT_ID_2") ) );
		if (rs.getString("ATT_ID_3") != null)
			vo.setAttId3( new Integer( rs.getInt("ATT_ID_3") ) );
		if (rs.getString("ATT_ID_4") != null)
			vo.setAttId4( new Integer( rs.getInt("ATT_ID_4") ) );
		if (rs.getString("ATT_ID_5") != null)
			vo.setAttId5( new Integer( rs.getInt("ATT_ID_5") ) );
		if (rs.getString("ATT_ID_6") != null)
			vo.setAttId6( new Integer( rs.getInt("ATT_ID_6") ) );
		if (rs.getString("ATT_ID_7") != null)
			vo.setAttId7( new Integer( rs.getInt("ATT_ID_7") ) );
		if (rs.getString("ATT_ID_8") != null)
			vo.setAttId8( new Integer( rs.getInt("ATT_ID_8") ) );
		if (rs.getString("ATT_ID_9") != null)
			vo.setAttId9( new Integer( rs.getInt("ATT_ID_9") ) );
		if (rs.getString("ATT_ID_10") != null)
			vo.setAttId10( new Integer( rs.getInt("ATT_ID_10") ) );
		if (rs.getString("ATT_ID_NUM_1") != null)
			vo.setAttIdNum1( new Integer( rs.getInt("ATT_ID_NUM_1") ) );
		if (rs.getString("ATT_ID_NUM_2") != null)
			vo.setAttIdNum2( new Integer( rs.getInt("ATT_ID_NUM_2") ) );
		if (rs.getString("ATT_ID_NUM_3") != null)
			vo.setAttIdNum3( new Integer( rs.getInt("ATT_ID_NUM_3") ) );
		if (rs.getString("ATT_ID_NUM_4") != null)
			vo.setAttIdNum4( new Integer( rs.getInt("ATT_ID_NUM_4") ) );
		if (rs.getString("ATT_ID_NUM_5") != null)
			vo.setAttIdNum5( new Integer( rs.getInt("ATT_ID_NUM_5") ) );
		if (rs.getString("ATT_ID_NUM_6") != null)
			vo.setAttIdNum6( new Integer( rs.getInt("ATT_ID_NUM_6") ) );
		if (rs.getString("ATT_ID_NUM_7") != null)
			vo.setAttIdNum7( new Integer( rs.getInt("ATT_ID_NUM_7") ) );
		if (rs.getString("ATT_ID_NUM_8") != null)
			vo.setAttIdNum8( new Integer( rs.getInt("ATT_ID_NUM_8") ) );
		if (rs.getString("ATT_ID_DTE_1") != null)
			vo.setAttIdDte1( new Integer( rs.getInt("ATT_ID_DTE_1") ) );
		if (rs.getString("ATT_ID_DTE_2") != null)
			vo.setAttIdDte2( new Integer( rs.getInt("ATT_ID_DTE_2") ) );
		if (rs.getString("ATT_ID_DTE_3") != null)
			vo.setAttIdDte3( new Integer( rs.getInt("ATT_ID_DTE_3") ) );
		if (rs.getString("ATT_ID_DTE_4") != null)
			vo.setAttIdDte4( new Integer( rs.getInt("ATT_ID_DTE_4") ) );
		if (rs.getString("ATT_ID_DTE_5") != null)
			vo.setAttIdDte5( new Integer( rs.getInt("ATT_ID_DTE_5") ) );
		if (rs.getString("ATT_ID_DTE_6") != null)
			vo.setAttIdDte6( new Integer( rs.getInt("ATT_ID_DTE_6") ) );
		vo.setAttUcsFlags( rs.getString("ATT_UCS_FLAGS") );
		if (rs.getString("ATT_ITEM_TITLE") != null)
			vo.setAttItemTitle( new Integer( rs.getInt("ATT_ITEM_TITLE") ) );
		if (rs.getString("ATT_ITEM_DESC") != null)
			vo.setAttItemDesc( new Integer( rs.getInt("ATT_ITEM_DESC") ) );
		if (rs.getString("DSH_ID") != null)
			vo.setDshId( new Integer( rs.getInt("DSH_ID") ) );
		if (rs.getString("PRJ_ID") != null)
			vo.setPrjId( new Integer( rs.getInt("PRJ_ID") ) );
		if (rs.getString("CUBE_ID") != null)
			vo.setCubeId( new Integer( rs.getInt("CUBE_ID") ) );
		if (rs.getString("BUS_ENT_CACHE") != null)
			vo.setBusEntCache( new Integer( rs.getInt("BUS_ENT_CACHE") ) );
		// The int from getInt goes to the setter without the new Integer wrapping used for the
		// other integer columns; the NULL test still applies.
		if (rs.getString("CUS_DOC_MON_ID") != null)
			vo.setCusDocMonId( rs.getInt("CUS_DOC_MON_ID") );
		vo.setRegUser( rs.getString("REG_USER") );
		if (rs.getString("REG_STATUS") != null)
			vo.setRegStatus( new Integer( rs.getInt("REG_STATUS") ) );
		// getTimestamp returns null for a NULL column, so no test is needed; the Timestamp becomes
		// the vo's date.
		vo.setRegDate( rs.getTimestamp("REG_DATE") );

		return vo;
	}
				
	/**
	 * Fills an existing vo from the current row instead of creating one. For an integer column
	 * that is NULL the setter is skipped, so the vo keeps its previous value there. String columns
	 * and the date are always overwritten, with null when the column is NULL. Example: a vo with
	 * attId1 5, read from a row whose ATT_ID_1 is NULL, keeps 5.
	 */
	protected void createBusEntityVo( ResultSet rs, BusEntityVo vo) throws DAOException, SQLException
	{

		if (rs.getString("ENV_ID") != null)
			vo.setEnvId( new Integer( rs.getInt("ENV_ID") ) );
		if (rs.getString("BUS_ENT_ID_AUTO") != null)
			vo.setBusEntId(new Integer( rs.getInt("BUS_ENT_ID_AUTO") ) );
		vo.setBusEntName( rs.getString("BUS_ENT_NAME") );
		vo.setBusEntDesc( rs.getString("BUS_ENT_DESC") );
		vo.setBusEntAdminType( rs.getString("BUS_ENT_ADMIN_TYPE") );
		vo.setImgPath( rs.getString("IMG_PATH") );
		vo.setBusEntIdePos( rs.getString("BUS_ENT_IDE_POS") );
		vo.setBusEntIdePosFix( rs.getString("BUS_ENT_IDE_POS_FIX") );
		vo.setBusEntIdeNum( rs.getString("BUS_ENT_IDE_NUM") );
		vo.setBusEntIdePreFix( rs.getString("BUS_ENT_IDE_PRE_FIX") );
		vo.setBusEntIdePre( rs.getString("BUS_ENT_IDE_PRE") );
		vo.setBusEntExeTemplate( rs.getString("BUS_ENT_EXE_TEMPLATE") );
		if (rs.getString("BUS_ENT_ATT_CMB") != null)
			vo.setBusEntAttCmb(new Integer( rs.getInt("BUS_ENT_ATT_CMB") ) );
		vo.setBusEntAllowUpdInst( rs.getString("BUS_ENT_ALLOW_UPD_INST") );
		vo.setBusEntTitle( rs.getString("BUS_ENT_TITLE") );
		vo.setBusEntFlags( rs.getString("BUS_ENT_FLAGS") );
		if (rs.getString("FNC_ID") != null)
			vo.setFncId( new Integer( rs.getInt("FNC_ID") ) );
		if (rs.getString("FNC_MON_ENT_ID") != null)
			vo.setFncMonEntId( new Integer( rs.getInt("FNC_MON_ENT_ID") ) );
		if (rs.getString("ATT_ID_1") != null)
			vo.setAttId1( new Integer( rs.getInt("ATT_ID_1") ) );
		if (rs.getString("ATT_ID_2") != null)
			vo.setAttId2( new Integer( rs.getInt("ATT_ID_2") ) );
		if (rs.getString("ATT_ID_3") != null)
			vo.setAttId3( new Integer( rs.getInt("ATT_ID_3") ) );
		if (rs.getString("ATT_ID_4") != null)
			vo.setAttId4( new Integer( rs.getInt("ATT_ID_4") ) );
		if (rs.getString("ATT_ID_5") != null)
			vo.setAttId5( new Integer( rs.getInt("ATT_ID_5") ) );
		if (rs.getString("ATT_ID_6") != null)
			vo.setAttId6( new Integer( rs.getInt("ATT_ID_6") ) );
		if (rs.getString("ATT_ID_7") != null)
			vo.setAttId7( new Integer( rs.getInt("ATT_ID_7") ) );
		if (rs.getString("ATT_ID_8") != null)
			vo.setAttId8( new Integer( rs.getInt("ATT_ID_8") ) );
		if (rs.getString("ATT_ID_9") != null)
			vo.setAttId9( new Integer( rs.getInt("ATT_ID_9") ) );
		if (rs.getString("ATT_ID_10") != null)
			vo.setAttId10( new Integer( rs.getInt("ATT_ID_10") ) );
		if (rs.getString("ATT_ID_NUM_1") != null)
			vo.setAttIdNum1( new Integer( rs.getInt("ATT_ID_NUM_1") ) );
		if (rs.getString("ATT_ID_NUM_2") != null)
			vo.setAttIdNum2( new Integer( rs.getInt("ATT_ID_NUM_2") ) );
		if (rs.getString("ATT_ID_NUM_3") != null)
			vo.setAttIdNum3( new Integer( rs.getInt("ATT_ID_NUM_3") ) );
		if (rs.getString("ATT_ID_NUM_4") != null)
			vo.setAttIdNum4( new Integer( rs.getInt("ATT_ID_NUM_4") ) );
		if (rs.getString("ATT_ID_NUM_5") != null)
			vo.setAttIdNum5( new Integer( rs.getInt("ATT_ID_NUM_5") ) );
		if (rs.getString("ATT_ID_NUM_6") != null)
			vo.setAttIdNum6( new Integer( rs.getInt("ATT_ID_NUM_6") ) );
		if (rs.getString("ATT_ID_NUM_7") != null)
			vo.setAttIdNum7( new Integer( rs.getInt("ATT_ID_NUM_7") ) );
		if (rs.getString("ATT_ID_NUM_8") != null)
			vo.setAttIdNum8( new Integer( rs.getInt("ATT_ID_NUM_8") ) );
		if (rs.getString("ATT_ID_DTE_1") != null)
			vo.setAttIdDte1( new Integer( rs.getInt("ATT_ID_DTE_1") ) );
		if (rs.getString("ATT_ID_DTE_2") != null)
			vo.setAttIdDte2( new Integer( rs.getInt("ATT_ID_DTE_2") ) );
		if (rs.getString("ATT_ID_DTE_3") != null)
			vo.setAttIdDte3( new Integer( rs.getInt("ATT_ID_DTE_3") ) );
		if (rs.getString("ATT_ID_DTE_4") != null)
			vo.setAttIdDte4( new Integer( rs.getInt("ATT_ID_DTE_4") ) );
		if (rs.getString("ATT_ID_DTE_5") != null)
			vo.setAttIdDte5( new Integer( rs.getInt("ATT_ID_DTE_5") ) );
		if (rs.getString("ATT_ID_DTE_6") != null)
			vo.setAttIdDte6( new Integer( rs.getInt("ATT_ID_DTE_6") ) );
		vo.setAttUcsFlags( rs.getString("ATT_UCS_FLAGS") );
		if (rs.getString("ATT_ITEM_TITLE") != null)
			vo.setAttItemTitle( new Integer( rs.getInt("ATT_ITEM_TITLE") ) );
		if (rs.getString("ATT_ITEM_DESC") != null)
			vo.setAttItemDesc( new Integer( rs.getInt("ATT_ITEM_DESC") ) );
		if (rs.getString("DSH_ID") != null)
			vo.setDshId( new Integer( rs.getInt("DSH_ID") ) );
		if (rs.getString("PRJ_ID") != null)
			vo.setPrjId( new Integer( rs.getInt("PRJ_ID") ) );
		if (rs.getString("CUBE_ID") != null)
			vo.setCubeId( new Integer( rs.getInt("CUBE_ID") ) );
		if (rs.getString("BUS_ENT_CACHE") != null)
			vo.setBusEntCache( new Integer( rs.getInt("BUS_ENT_CACHE") ) );
		if (rs.getString("CUS_DOC_MON_ID") != null)
			vo.setCusDocMonId( rs.getInt("CUS_DOC_MON_ID") );
		vo.setRegUser( rs.getString("REG_USER") );
		if (rs.getString("REG_STATUS") != null)
			vo.setRegStatus( new Integer( rs.getInt("REG_STATUS") ) );
		vo.setRegDate( rs.getTimestamp("REG_DATE") );

	}

}
