/*
 * Stores and reads campaign records in an Oracle database, and adds an audit-log row after each
 * insert and update. The insert, log and update methods pass source-code text through a temporary
 * CLOB. createClob builds it with DBMS_LOB, and freeClob frees it after the statement runs. insert
 * and update stamp the value object with the user, status 0 and the current time before binding
 * it, then call insertLog, which writes only when Parameters.mustLog() is true. updateCmp looks
 * for an identical stored row and calls update only if none exists. The paged methods build SQL by
 * joining bundle fragments with the filter object's SQL text.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.Parameters;
import com.talvalor.dao.gen.ObjectIDGenerator;
import com.talvalor.vo.CampaignVo;
import com.talvalor.vo.filter.CampaignFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.io.Writer;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import oracle.sql.CLOB;

/**
 * Oracle implementation for CampaignDAO.
 */
public class CampaignDAO_Ora extends CampaignDAO {
	/** Singleton instance */
	private static final CampaignDAO_Ora instance = new CampaignDAO_Ora();
	/** queries */
	private static I18N messages = new I18N("com.talvalor.dao.CampaignDAO");
    /**
     * SQL text read once from the message bundle when the class loads; getPagedListCount appends
     * the filter to it, so its WHERE clause must be open for an appended " AND ..." condition.
     */
    private static String pagedListCountQuery = messages.getString("SQL_ORA_PAGED_LIST_COUNT");
    /**
     * The head and tail are split so getPagedList can place the filter and ORDER BY between them;
     * together they take the two int parameters bound in getPagedList.
     */
    private static String pagedListHeadQuery = messages.getString("SQL_ORA_PAGED_LIST1");
    private static String pagedListTailQuery = messages.getString("SQL_ORA_PAGED_LIST2");
	
	/* Singleton access to the class */
	private CampaignDAO_Ora() {
		super();
	}

	/**
	 * Return the singleton instance of the class.
	 * 
	 * @return singleton instance of the class.
	 */
	public static CampaignDAO getInstance() {
		return instance;
	}
	
	/**
	 * Builds an Oracle temporary CLOB on the given connection that holds the whole text, and
	 * returns it closed but still allocated. The caller owns it and must free it with freeClob
	 * after the statement that uses it has run.
	 */
	private CLOB createClob(String text, Connection con) throws DAOException {
		CLOB clob = null;
		try {
    		/* create a temporary clob */
			CallableStatement cst = null;
			try {
	    		// DBMS_LOB.CREATETEMPORARY fills its first argument as an OUT parameter, so that
	    		// slot is registered as a CLOB and read back after execute.
	    		cst = con.prepareCall("{ call DBMS_LOB.CREATETEMPORARY(?, TRUE)}");
	    		cst.registerOutParameter(1, Types.CLOB);
	    		cst.execute();
	
	    		// The cast to oracle.sql.CLOB needs the Oracle JDBC driver, because open, close
	    		// and freeTemporary are methods of that class.
	    		clob = (CLOB)cst.getObject(1);
			} finally {
				if (cst != null)
					try {
						// A failure while closing the call is ignored so that it cannot mask the
						// result or the error of the creation itself.
						cst.close();
					} catch (Throwable e) {
					}
			}
    		
    		/* open it */
    		clob.open(CLOB.MODE_READWRITE);
    		
    		/* write in the value */
    		Writer objWriter = clob.getCharacterOutputStream();
    		// The writer is flushed and closed before the CLOB is closed, so that all characters
    		// reach the LOB before it is handed to the statement.
    		objWriter.write(text);
    		objWriter.flush();
    		objWriter.close();
    		clob.close();
    		
    		return clob;
        } catch (SQLException e) {
        	// On a SQL failure after creation, the temporary LOB is freed before rethrowing. If
        	// freeing also fails, that second error is thrown and replaces the original one.
        	if (clob != null) {
        		try {
            		clob.freeTemporary();
        		} catch (SQLException e2) {
        			throw new DAOException(e2);
        		}
        	}
        	e.printStackTrace();
        	throw new DAOException(e);
        } catch (Exception e) {
        	if (clob != null) {
        		try {
            		clob.freeTemporary();
        		} catch (SQLException e2) {
        			throw new DAOException(e2);
        		}
        	}
        	// Other failures, such as an IOException from the character writer, are wrapped the
        	// same way after the LOB is freed.
        	throw new DAOException(e);
		}
    }
	
	/**
	 * Accepts null, because callers store a CLOB only when the source code is non-empty. Errors
	 * are swallowed so that the finally blocks calling it still go on to close their statements.
	 */
	private static void freeClob(CLOB clob) {
		if (clob != null)
			try {
				clob.freeTemporary();
			} catch (SQLException e) {
			}
	}
	
	/* (non-Javadoc)
	 * @see com.talvalor.dao.CampaignDAO#insert(com.st.db.dataAccess.DBConnection, com.talvalor.vo.CampaignVo, java.lang.String)
	 */
	@Override
	protected void insert(DBConnection dbCon, CampaignVo campaignVo, String user) throws DAOException {
		// Binds 21 parameters in the column order of SQL_CREATE: environment id, campaign id,
		// campaign fields, audit fields, then weekdays and conditions. Nullable numbers are bound
		// with setNull of the matching SQL type instead of a value.
		PreparedStatement stmt = null;
		CLOB srcClob = null;
		try {
			Connection con = getDBConnection(dbCon);
			stmt = StatementFactory.getStatement(con, SQL_CREATE, true);
			if (campaignVo.getEnvId() != null) {
				stmt.setInt(1, campaignVo.getEnvId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			// A fresh id from ObjectIDGenerator always replaces any id already in the value
			// object, so the caller reads the new key from campaignVo after the call.
			campaignVo.setCmpId(ObjectIDGenerator.getObjectId("CampaignVo"));
			if (campaignVo.getCmpId() != null) {
				stmt.setInt(2, campaignVo.getCmpId().intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			stmt.setString(3, campaignVo.getCmpName());
			stmt.setString(4, campaignVo.getCmpDescription());
			if (campaignVo.getCmpSource() != null) {
				stmt.setInt(5, campaignVo.getCmpSource().intValue());
			} else {
				stmt.setNull(5, Types.INTEGER);
			}
			stmt.setString(6, campaignVo.getCmpSrcImage());
			// Empty or null source code is bound as a null string, and no temporary CLOB is
			// created for it.
			if (StringUtil.isEmpty(campaignVo.getCmpSrcCode())) {
				stmt.setString(7, null);
			} else {
				srcClob = createClob(campaignVo.getCmpSrcCode(), con);
				stmt.setClob(7, srcClob);
			}
			stmt.setString(8, campaignVo.getCmpUrl());
			if (campaignVo.getCmpUrlTarget() != null) {
				stmt.setInt(9, campaignVo.getCmpUrlTarget().intValue());
			} else {
				stmt.setNull(9, Types.INTEGER);
			}
			stmt.setString(10, campaignVo.getCmpModules());
			stmt.setString(11, campaignVo.getCmpFlags());
			if (campaignVo.getCmpWeight() != null) {
				stmt.setInt(12, campaignVo.getCmpWeight().intValue());
			} else {
				stmt.setNull(12, Types.INTEGER);
			}
			if (campaignVo.getCmpClickCost() != null) {
				stmt.setDouble(13, campaignVo.getCmpClickCost().doubleValue());
			} else {
				stmt.setNull(13, Types.DOUBLE);
			}
			if (campaignVo.getCmpClickAmount() != null) {
				stmt.setInt(14, campaignVo.getCmpClickAmount().intValue());
			} else {
				stmt.setNull(14, Types.INTEGER);
			}
			if (campaignVo.getCmpAmountPaid() != null) {
				stmt.setDouble(15, campaignVo.getCmpAmountPaid().doubleValue());
			} else {
				stmt.setNull(15, Types.DOUBLE);
			}
			if (campaignVo.getCmpLocation() != null) {
				stmt.setInt(16, campaignVo.getCmpLocation().intValue());
			} else {
				stmt.setNull(16, Types.INTEGER);
			}
			
			// The audit values are written into the value object first and then bound from it, so
			// the caller sees the stored user, status 0 and time.
			campaignVo.setRegUser(user);
			stmt.setString(17, campaignVo.getRegUser());
			campaignVo.setRegStatus(new Integer(0));
			stmt.setInt(18, campaignVo.getRegStatus().intValue());
			campaignVo.setRegDate(new Date());
			stmt.setTimestamp(19, new Timestamp(campaignVo.getRegDate().getTime()));
			
			stmt.setString(20, campaignVo.getCmpWeekdays());
			stmt.setString(21, campaignVo.getCmpConditions());
			stmt.execute();
			
			// The log row is written on the same DBConnection after the insert has run; a failure
			// there still surfaces as a DAOException from insert.
			insertLog(dbCon, campaignVo, user, "I");
		} catch (SQLException e) {
			// The statement's string form is passed along with the error, for diagnosis.
			throw new DAOException(e, String.valueOf(stmt));
		} finally {
			// The CLOB is freed before the statement is closed. A close failure throws from
			// finally and would replace an exception raised in the try block.
			freeClob(srcClob);
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.talvalor.dao.CampaignDAO#insertLog(com.st.db.dataAccess.DBConnection, com.talvalor.vo.CampaignVo, java.lang.String, java.lang.String)
	 */
	@Override
	protected void insertLog(DBConnection dbCon, CampaignVo campaignVo, String user, String operation) throws DAOException {
		// Logging can be switched off globally. In that case no statement is prepared and no CLOB
		// is created.
		if (!Parameters.mustLog())
			return;
		
		PreparedStatement stmt = null;
		CLOB srcClob = null;
		try {
			Connection con = getDBConnection(dbCon);
			// Binds the same first 21 columns as insert, plus the operation code as parameter 22.
			stmt = StatementFactory.getStatement(con, SQL_CREATE_LOG, true);
			if (campaignVo.getEnvId() != null) {
				stmt.setInt(1, campaignVo.getEnvId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (campaignVo.getCmpId() != null) {
				stmt.setInt(2, campaignVo.getCmpId().intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			stmt.setString(3, campaignVo.getCmpName());
			stmt.setString(4, campaignVo.getCmpDescription());
			if (campaignVo.getCmpSource() != null) {
				stmt.setInt(5, campaignVo.getCmpSource().intValue());
			} else {
				stmt.setNull(5, Types.INTEGER);
			}
			stmt.setString(6, campaignVo.getCmpSrcImage());
			if (StringUtil.isEmpty(campaignVo.getCmpSrcCode())) {
				stmt.setString(7, null);
			} else {
				srcClob = createClob(campaignVo.getCmpSrcCode(), con);
				stmt.setClob(7, srcClob);
			}
			stmt.setString(8, campaignVo.getCmpUrl());
			if (campaignVo.getCmpUrlTarget() != null) {
				stmt.setInt(9, campaignVo.getCmpUrlTarget().intValue());
			} else {
				stmt.setNull(9, Types.INTEGER);
			}
			stmt.setString(10, campaignVo.getCmpModules());
			stmt.setString(11, campaignVo.getCmpFlags());
			if (campaignVo.getCmpWeight() != null) {
				stmt.setInt(12, campaignVo.getCmpWeight().intValue());
			} else {
				stmt.setNull(12, Types.INTEGER);
			}
			if (campaignVo.getCmpClickCost() != null) {
				stmt.setDouble(13, campaignVo.getCmpClickCost().doubleValue());
			} else {
				stmt.setNull(13, Types.DOUBLE);
			}
			if (campaignVo.getCmpClickAmount() != null) {
				stmt.setInt(14, campaignVo.getCmpClickAmount().intValue());
			} else {
				stmt.setNull(14, Types.INTEGER);
			}
			if (campaignVo.getCmpAmountPaid() != null) {
				stmt.setDouble(15, campaignVo.getCmpAmountPaid().doubleValue());
			} else {
				stmt.setNull(15, Types.DOUBLE);
			}
			if (campaignVo.getCmpLocation() != null) {
				stmt.setInt(16, campaignVo.getCmpLocation().intValue());
			} else {
				stmt.setNull(16, Types.INTEGER);
			}
			// The user argument is bound directly rather than campaignVo.getRegUser(); insert and
			// update set both to the same value.
			stmt.setString(17, user);
			if (campaignVo.getRegStatus() != null) {
				stmt.setInt(18, campaignVo.getRegStatus().intValue());
			} else {
				// A missing status is logged as 0, whereas updateCmp binds a missing status as SQL
				// NULL.
				stmt.setInt(18, 0);
			}
			// The log takes its own current time, so it may differ by a few milliseconds from the
			// REG_DATE stamped by insert or update.
			stmt.setTimestamp(19, new Timestamp(new Date().getTime()));
			stmt.setString(20, campaignVo.getCmpWeekdays());
			stmt.setString(21, campaignVo.getCmpConditions());
			// insert passes "I" and update passes "U".
			stmt.setString(22, operation);
			stmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(stmt));
		} finally {
			freeClob(srcClob);
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.talvalor.dao.CampaignDAO#update(com.st.db.dataAccess.DBConnection, com.talvalor.vo.CampaignVo, java.lang.String)
	 */
	@Override
	protected void update(DBConnection dbCon, CampaignVo campaignVo, String user) throws DAOException {
		// Parameter order differs from insert: the updated columns come first as 1 to 19, and the
		// environment id and campaign id come last as 20 and 21, which SQL_UPDATE uses to pick the
		// row.
		PreparedStatement stmt = null;
		CLOB srcClob = null;
		try {
			Connection con = getDBConnection(dbCon);
			stmt = StatementFactory.getStatement(con, SQL_UPDATE, true);
			stmt.setString(1, campaignVo.getCmpName());
			stmt.setString(2, campaignVo.getCmpDescription());
			if (campaignVo.getCmpSource() != null) {
				stmt.setInt(3, campaignVo.getCmpSource().intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			stmt.setString(4, campaignVo.getCmpSrcImage());
			if (StringUtil.isEmpty(campaignVo.getCmpSrcCode())) {
				stmt.setString(5, null);
			} else {
				srcClob = createClob(campaignVo.getCmpSrcCode(), con);
				stmt.setClob(5, srcClob);
			}
			stmt.setString(6, campaignVo.getCmpUrl());
			if (campaignVo.getCmpUrlTarget() != null) {
				stmt.setInt(7, campaignVo.getCmpUrlTarget().intValue());
			} else {
				stmt.setNull(7, Types.INTEGER);
			}
			stmt.setString(8, campaignVo.getCmpModules());
			stmt.setString(9, campaignVo.getCmpFlags());
			if (campaignVo.getCmpWeight() != null) {
				stmt.setInt(10, campaignVo.getCmpWeight().intValue());
			} else {
				stmt.setNull(10, Types.INTEGER);
			}
			if (campaignVo.getCmpClickCost() != null) {
				stmt.setDouble(11, campaignVo.getCmpClickCost().doubleValue());
			} else {
				stmt.setNull(11, Types.DOUBLE);
			}
			if (campaignVo.getCmpClickAmount() != null) {
				stmt.setInt(12, campaignVo.getCmpClickAmount().intValue());
			} else {
				stmt.setNull(12, Types.INTEGER);
			}
			if (campaignVo.getCmpAmountPaid() != null) {
				stmt.setDouble(13, campaignVo.getCmpAmountPaid().doubleValue());
			} else {
				stmt.setNull(13, Types.DOUBLE);
			}
			if (campaignVo.getCmpLocation() != null) {
				stmt.setInt(14, campaignVo.getCmpLocation().intValue());
			} else {
				stmt.setNull(14, Types.INTEGER);
			}

			// Same stamping as insert: the value object gets this user, status 0 and the current
			// time before binding.
			campaignVo.setRegUser(user);
			stmt.setString(15, campaignVo.getRegUser());
			campaignVo.setRegStatus(new Integer(0));
			stmt.setInt(16, campaignVo.getRegStatus().intValue());
			campaignVo.setRegDate(new Date());
			stmt.setTimestamp(17, new Timestamp(campaignVo.getRegDate().getTime()));
			
			stmt.setString(18, campaignVo.getCmpWeekdays());
			stmt.setString(19, campaignVo.getCmpConditions());
			if (campaignVo.getEnvId() != null) {
				stmt.setInt(20, campaignVo.getEnvId().intValue());
			} else {
				stmt.setNull(20, Types.INTEGER);
			}
			if (campaignVo.getCmpId() != null) {
				stmt.setInt(21, campaignVo.getCmpId().intValue());
			} else {
				stmt.setNull(21, Types.INTEGER);
			}
			stmt.execute();
			
			// Logs the updated state with operation "U".
			insertLog(dbCon, campaignVo, user, "U");
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(stmt));
		} finally {
			freeClob(srcClob);
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.talvalor.dao.CampaignDAO#updateCmp(com.st.db.dataAccess.DBConnection, com.talvalor.vo.CampaignVo, java.lang.String)
	 */
	@Override
	protected void updateCmp(DBConnection dbCon, CampaignVo campaignVo, String user) throws DAOException {
		// Binds 19 parameters: the insert layout without user and date, with the value object's
		// own status in slot 17. It then runs SQL_UPDATE_CMP as a query.
		PreparedStatement stmt = null;
		ResultSet rs = null;
		CLOB srcClob = null;
		try {
			Connection con = getDBConnection(dbCon);
			stmt = StatementFactory.getStatement(con, SQL_UPDATE_CMP, true);
			if (campaignVo.getEnvId() != null) {
				stmt.setInt(1, campaignVo.getEnvId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (campaignVo.getCmpId() != null) {
				stmt.setInt(2, campaignVo.getCmpId().intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			stmt.setString(3, campaignVo.getCmpName());
			stmt.setString(4, campaignVo.getCmpDescription());
			if (campaignVo.getCmpSource() != null) {
				stmt.setInt(5, campaignVo.getCmpSource().intValue());
			} else {
				stmt.setNull(5, Types.INTEGER);
			}
			stmt.setString(6, campaignVo.getCmpSrcImage());
			if (StringUtil.isEmpty(campaignVo.getCmpSrcCode())) {
				stmt.setString(7, null);
			} else {
				srcClob = createClob(campaignVo.getCmpSrcCode(), con);
				stmt.setClob(7, srcClob);
			}
			stmt.setString(8, campaignVo.getCmpUrl());
			if (campaignVo.getCmpUrlTarget() != null) {
				stmt.setInt(9, campaignVo.getCmpUrlTarget().intValue());
			} else {
				stmt.setNull(9, Types.INTEGER);
			}
			stmt.setString(10, campaignVo.getCmpModules());
			stmt.setString(11, campaignVo.getCmpFlags());
			if (campaignVo.getCmpWeight() != null) {
				stmt.setInt(12, campaignVo.getCmpWeight().intValue());
			} else {
				stmt.setNull(12, Types.INTEGER);
			}
			if (campaignVo.getCmpClickCost() != null) {
				stmt.setDouble(13, campaignVo.getCmpClickCost().doubleValue());
			} else {
				stmt.setNull(13, Types.DOUBLE);
			}
			if (campaignVo.getCmpClickAmount() != null) {
				stmt.setInt(14, campaignVo.getCmpClickAmount().intValue());
			} else {
				stmt.setNull(14, Types.INTEGER);
			}
			if (campaignVo.getCmpAmountPaid() != null) {
				stmt.setDouble(15, campaignVo.getCmpAmountPaid().doubleValue());
			} else {
				stmt.setNull(15, Types.DOUBLE);
			}
			if (campaignVo.getCmpLocation() != null) {
				stmt.setInt(16, campaignVo.getCmpLocation().intValue());
			} else {
				stmt.setNull(16, Types.INTEGER);
			}

			// A null status is bound as SQL NULL here, so the comparison query uses whatever NULL
			// handling SQL_UPDATE_CMP has.
			if (campaignVo.getRegStatus() != null) {
				stmt.setInt(17, campaignVo.getRegStatus().intValue());
			} else {
				stmt.setNull(17, Types.INTEGER);
			}
			
			stmt.setString(18, campaignVo.getCmpWeekdays());
			stmt.setString(19, campaignVo.getCmpConditions());
			// Any returned row is taken as an identical stored campaign, and no update is made.
			rs = stmt.executeQuery();

			/* update only if no identical row exists */
			if (!rs.next()) {
				// update prepares its own statement and its own CLOB. While it runs, the CLOB
				// created here is still allocated; it is freed afterwards in finally.
				update(dbCon, campaignVo, user);
			}
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(stmt));
		} finally {
			freeClob(srcClob);
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.talvalor.dao.CampaignDAO#createCampaignVo(com.st.db.dataAccess.DBConnection, java.sql.ResultSet)
	 */
	@Override
	protected CampaignVo createCampaignVo(DBConnection dbCon, ResultSet rs) throws DAOException, SQLException {
		// Builds a new value object from the current row of rs, which the caller must already have
		// positioned with next().
		CampaignVo campaignVo = new CampaignVo();
		
		/* fill bean */
		if (rs.getString("ENV_ID") != null)
		  campaignVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		if (rs.getString("CMP_ID_AUTO") != null)
		  campaignVo.setCmpId(new Integer(rs.getInt("CMP_ID_AUTO")));
		campaignVo.setCmpName(rs.getString("CMP_NAME"));
		campaignVo.setCmpDescription(rs.getString("CMP_DESCRIPTION"));
		if (rs.getString("CMP_SOURCE") != null)
		  campaignVo.setCmpSource(new Integer(rs.getInt("CMP_SOURCE")));
		campaignVo.setCmpSrcImage(rs.getString("CMP_SRC_IMAGE"));
		Clob clob = rs.getClob("CMP_SRC_CODE");
		if (clob != null)
		  campaignVo.setCmpSrcCode(clob.getSubString(1, (int)clob.length()));
		campaignVo.setCmpUrl(rs.getString("CMP_URL"));
		if (rs.getString("CMP_URL_TARGET") != null)
		  campaignVo.setCmpUrlTarget(new Integer(rs.getInt("CMP_URL_TARGET")));
		campaignVo.setCmpModules(rs.getString("CMP_MODULES"));
		campaignVo.setCmpFlags(rs.getString("CMP_FLAGS"));
		if (rs.getString("CMP_WEIGHT") != null)
		  campaignVo.setCmpWeight(new Integer(rs.getInt("CMP_WEIGHT")));
		if (rs.getString("CMP_CLICK_COST") != null)
		  campaignVo.setCmpClickCost(new Double(rs.getDouble("CMP_CLICK_COST")));
		if (rs.getString("CMP_CLICK_AMOUNT") != null)
		  campaignVo.setCmpClickAmount(new Integer(rs.getInt("CMP_CLICK_AMOUNT")));
		if (rs.getString("CMP_AMOUNT_PAID") != null)
		  campaignVo.setCmpAmountPaid(new Double(rs.getDouble("CMP_AMOUNT_PAID")));
		if (rs.getString("CMP_LOCATION") != null)
		  campaignVo.setCmpLocation(new Integer(rs.getInt("CMP_LOCATION")));
		campaignVo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null)
		  campaignVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		// The Timestamp is stored as the value object's Date.
		campaignVo.setRegDate(rs.getTimestamp("REG_DATE"));
		campaignVo.setCmpWeekdays(rs.getString("CMP_WEEKDAYS"));
		campaignVo.setCmpConditions(rs.getString("CMP_CONDITIONS"));
		
		return campaignVo;
	}

	/* (non-Javadoc)
	 * @see com.talvalor.dao.CampaignDAO#createCampaignVo(java.sql.ResultSet, com.talvalor.vo.CampaignVo)
	 */
	@Override
	protected void createCampaignVo(ResultSet rs, CampaignVo campaignVo) throws DAOException, SQLException {
		/* fill bean */
		if (rs.getString("ENV_ID") != null)
		  campaignVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		// Fills an existing value object. Numeric fields whose column is NULL are skipped and keep
		// their previous values, while string fields, the code and the date are overwritten, with
		// null when the column is NULL.
		if (rs.getString("CMP_ID_AUTO") != null)
		  campaignVo.setCmpId(new Integer(rs.getInt("CMP_ID_AUTO")));
		campaignVo.setCmpName(rs.getString("CMP_NAME"));
		campaignVo.setCmpDescription(rs.getString("CMP_DESCRIPTION"));
		if (rs.getString("CMP_SOURCE") != null)
		  campaignVo.setCmpSource(new Integer(rs.getInt("CMP_SOURCE")));
		campaignVo.setCmpSrcImage(rs.getString("CMP_SRC_IMAGE"));
		Clob clob = rs.getClob("CMP_SRC_CODE");
		if (clob != null)
		  campaignVo.setCmpSrcCode(clob.getSubString(1, (int)clob.length()));
		campaignVo.setCmpUrl(rs.getString("CMP_URL"));
		if (rs.getString("CMP_URL_TARGET") != null)
		  campaignVo.setCmpUrlTarget(new Integer(rs.getInt("CMP_URL_TARGET")));
		campaignVo.setCmpModules(rs.getString("CMP_MODULES"));
		campaignVo.setCmpFlags(rs.getString("CMP_FLAGS"));
		if (rs.getString("CMP_WEIGHT") != null)
		  campaignVo.setCmpWeight(new Integer(rs.getInt("CMP_WEIGHT")));
		if (rs.getString("CMP_CLICK_COST") != null)
		  campaignVo.setCmpClickCost(new Double(rs.getDouble("CMP_CLICK_COST")));
		if (rs.getString("CMP_CLICK_AMOUNT") != null)
		  campaignVo.setCmpClickAmount(new Integer(rs.getInt("CMP_CLICK_AMOUNT")));
		if (rs.getString("CMP_AMOUNT_PAID") != null)
		  campaignVo.setCmpAmountPaid(new Double(rs.getDouble("CMP_AMOUNT_PAID")));
		if (rs.getString("CMP_LOCATION") != null)
		  campaignVo.setCmpLocation(new Integer(rs.getInt("CMP_LOCATION")));
		campaignVo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null)
		  campaignVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		campaignVo.setRegDate(rs.getTimestamp("REG_DATE"));
		campaignVo.setCmpWeekdays(rs.getString("CMP_WEEKDAYS"));
		campaignVo.setCmpConditions(rs.getString("CMP_CONDITIONS"));
	}
	
	/* (non-Javadoc)
	 * @see com.talvalor.dao.CampaignDAO#getPagedListCount(com.st.db.dataAccess.DBConnection, java.lang.Integer, java.lang.Integer, com.talvalor.vo.filter.CampaignFilterVo)
	 */
	@Override
	public Integer getPagedListCount(DBConnection dbCon, Integer firstRow, Integer lastRow, CampaignFilterVo filterVo) throws DAOException {
		// Returns how many rows match the filter. The filter text is concatenated into the SQL, so
		// the filter object must supply valid SQL; firstRow and lastRow do not affect the count.
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int count = 0;
		
		StringBuffer filter = new StringBuffer(filterVo.getSQLFilter());
        // A non-empty filter is prefixed with " AND " so it extends the base query's conditions.
        // An empty filter leaves the base query unchanged.
        if (filter.length() > 0)
          filter.insert(0, " AND ");
		String query = pagedListCountQuery + filter.toString();
		     
		try {
			Connection con = getDBConnection(dbCon);
			stmt = StatementFactory.getStatement(con, query, true);
			rs = stmt.executeQuery();
	        // An empty result yields 0.
	        if (rs.next()) 
	          count = rs.getInt(1);

	        return count;
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(stmt));
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.talvalor.dao.CampaignDAO#getPagedList(com.st.db.dataAccess.DBConnection, java.lang.Integer, java.lang.Integer, com.talvalor.vo.filter.CampaignFilterVo)
	 */
	@Override
	public Collection<CampaignVo> getPagedList(DBConnection dbCon, Integer firstRow, Integer lastRow, CampaignFilterVo filterVo) throws DAOException {
		// Returns the rows from firstRow to lastRow (1-based, inclusive) that match the filter, in
		// the filter's order, as a new list that is empty when nothing matches.
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<CampaignVo> coll = new ArrayList<CampaignVo>();
		
		StringBuffer filter = new StringBuffer(filterVo.getSQLFilter());
        if (filter.length() > 0)
          filter.insert(0, " AND ");
        // An empty order string adds no ORDER BY; only the surrounding spaces remain in the query.
        String order = filterVo.getSQLOrder();
        if (order.length() > 0)
          order = " ORDER BY " + order;
		String query = pagedListHeadQuery + filter.toString() + " " + order + " " + pagedListTailQuery;
		     
		try {
			Connection con = getDBConnection(dbCon);
			stmt = StatementFactory.getStatement(con, query, true);
			// Parameter 1 is the row count and parameter 2 the number of rows skipped. For
			// example, firstRow 21 and lastRow 30 give 10 rows after skipping 20.
			int i = lastRow.intValue() - firstRow.intValue() + 1;
			stmt.setInt(1, i);
			stmt.setInt(2, firstRow.intValue() - 1);
			rs = stmt.executeQuery();
	        // Each row is mapped with createCampaignVo, which reads the CLOB column in full for
	        // every row.
	        while (rs.next()) 
			  coll.add(createCampaignVo(dbCon, rs));
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(stmt));
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return coll;
	}
}
