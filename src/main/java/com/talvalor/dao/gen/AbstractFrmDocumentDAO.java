package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.FrmDocumentVo;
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
 * Data Access Object (DAO) - Abstract superclass.
 */
public abstract class AbstractFrmDocumentDAO extends ConnectionDAO {

	/**
	 * Statement texts are read once, when the class is initialised, from the resource bundle named
	 * here; every method below only picks one of these constants.
	 */
	private static I18N sqlResources = new I18N(
			"com.talvalor.dao.gen.FrmDocumentDAO");
	// SQLs.
	protected static final String SQL_CREATE = sqlResources.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = sqlResources.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = sqlResources.getString("SQL_UPDATE");
	/**
	 * The physical delete text is stored under the key SQL_REMOVE, not SQL_DELETE.
	 */
	protected static final String SQL_DELETE = sqlResources.getString("SQL_REMOVE");
	/**
	 * This reads the same key as SQL_UPDATE, so a logical delete runs the update statement;
	 * deleteLogically binds its parameters in the same order as updateRecord but with status 1.
	 */
	protected static final String SQL_DELETE_LOGICAL = sqlResources.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = sqlResources.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = sqlResources.getString("SQL_CREATE_LOG");
	

    /**
     * Dispatches on the vo's sync type: 1 insert, 2 insert or update, 3 update, 4 update unless a
     * match exists, 5 physical delete, 6 logical delete; any other value writes nothing.
     */
    public void synchronizeDB(DBConnection dbConn, FrmDocumentVo vo, String
        regUser) throws DAOException {
        if (vo.getEntitySyncType() == 1) {
            insertRecord(dbConn, vo, regUser);
        } else if (vo.getEntitySyncType() == 2) {
            insertOrUpdateRecord(dbConn, vo, regUser);
        } else if (vo.getEntitySyncType() == 3) {
            updateRecord(dbConn, vo, regUser);
        } else if (vo.getEntitySyncType() == 4) {
            updateIfChanged(dbConn, vo, regUser);
        }
		
        // A second chain handles the delete codes; since a vo has one sync type, at most one
        // branch of either chain runs.
        if (vo.getEntitySyncType() == 5) {
            deleteRecord(dbConn, vo, regUser);
        } else if (vo.getEntitySyncType() == 6) {
            deleteLogically(dbConn, vo, regUser);
        }
			// The reset happens even for unhandled codes, but not when a DAOException escapes
			// above, so a failed vo keeps its type and can be synchronised again.
			vo.setEntitySyncType(0);//reset the sync type once the object is synchronized
    }

	
    /**
     * Writes a new row with the three key values from the vo, then stamps the vo itself with the
     * caller's user, status 0 and the current time, so after the call the vo holds the same audit
     * values that were stored.
     */
    private void insertRecord(DBConnection dbCon, FrmDocumentVo vo, String regUser) throws DAOException {
        PreparedStatement ps = null;
        try{
            ps = StatementFactory.getStatement(getDBConnection(dbCon), SQL_CREATE, true);
			int i = 1;

			
			// Null keys are bound as SQL NULL of type INTEGER; parameter order here (env, frm,
			// doc, user, status, date) must match the placeholders in SQL_CREATE.
			if(vo.getEnvId() != null){
				ps.setInt(i++, vo.getEnvId().intValue());
			}
			else{
				ps.setNull(i++, Types.INTEGER);
			}

			
			if(vo.getFrmId() != null){
				ps.setInt(i++, vo.getFrmId().intValue());
			}
			else{
				ps.setNull(i++, Types.INTEGER);
			}

			
			if(vo.getDocId() != null){
				ps.setInt(i++, vo.getDocId().intValue());
			}
			else{
				ps.setNull(i++, Types.INTEGER);
			}

			
			vo.setRegUser(regUser);
			ps.setString(i++, vo.getRegUser());
			
			
			vo.setRegStatus(0);
			ps.setInt(i++, vo.getRegStatus().intValue());
			
			
			vo.setRegDate(new Date());
			ps.setTimestamp(i++, new Timestamp(vo.getRegDate().getTime()));
			

            //execute the statement to create the record
            ps.execute();

            // The log row is written only after the insert has executed, so a logging failure
            // raises DAOException although the insert itself already ran.
            insertLog(dbCon, vo, regUser, "I");//insert a line into the log table
        }catch (SQLException e) {
            // If getStatement failed, ps is still null and the message becomes the text "null".
            throw new DAOException(e, String.valueOf(ps));
        } finally {
            try {
                if (ps != null) ps.close();
            }catch(SQLException e) {
                throw new DAOException(e);
            }
        }
    }

	
	/**
	 * Reads the stored row by key first; no row leads to an insert, a row with status 1 is
	 * overwritten by updateRecord, and a row with any other status is left untouched.
	 */
	private void insertOrUpdateRecord(DBConnection dbCon, FrmDocumentVo vo, String regUser) throws DAOException {
		FrmDocumentVo originalVo = getFrmDocumentVo(dbCon, vo.getEnvId(), vo.getFrmId(), vo.getDocId());
		
		if(originalVo == null){
			insertRecord(dbCon, vo, regUser);
		}else if(originalVo.getRegStatus().intValue() == 1){
			updateRecord(dbCon, vo, regUser);
		}
	}

	
    /**
     * Appends one audit row with the vo's keys, the given user, the vo's status, the current time
     * and the action code ("I", "U" or "D"); when Parameters.mustLog() is false it returns before
     * touching the database.
     */
    protected void insertLog(DBConnection dbCon, FrmDocumentVo vo, String regUser, String action) throws DAOException{
		if (!Parameters.mustLog()){//nothing to do if logging is disabled
			return;
		}

        PreparedStatement ps = null;
        try{
            ps = StatementFactory.getStatement(getDBConnection(dbCon), SQL_CREATE_LOG, true);
			int i = 1;
			
			if(vo.getEnvId() != null){
				ps.setInt(i++, vo.getEnvId().intValue());
			}else{
				ps.setNull(i++, Types.INTEGER);
			}

			
			if(vo.getFrmId() != null){
				ps.setInt(i++, vo.getFrmId().intValue());
			}else{
				ps.setNull(i++, Types.INTEGER);
			}

			
			if(vo.getDocId() != null){
				ps.setInt(i++, vo.getDocId().intValue());
			}else{
				ps.setNull(i++, Types.INTEGER);
			}

			
	        ps.setString(i++, regUser);
	        
	        
			// A vo without a status is logged as status 0.
			if(vo.getRegStatus() != null){
				ps.setInt(i++, vo.getRegStatus().intValue());
			}else{
				ps.setInt(i++, 0);
			}

			
	        // A fresh time is taken here, so the log time can differ slightly from the regDate
	        // just written to the record.
	        ps.setTimestamp(i++, new Timestamp(new Date().getTime()));
			
	        
	        ps.setString(i++, action);

            ps.execute();
        }catch (SQLException e) {
            throw new DAOException(e, String.valueOf(ps));
        }finally {
            try{
				 if (ps != null) ps.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
        }
    }

	
    /**
     * Overwrites user, status (always 0) and time for the row with the vo's keys, mirroring those
     * values into the vo, then logs "U".
     */
    private void updateRecord(DBConnection dbCon, FrmDocumentVo vo, String regUser) throws DAOException{
        PreparedStatement ps = null;
        try{
            ps = StatementFactory.getStatement(getDBConnection(dbCon), SQL_UPDATE, true);
			int i = 1;
			
			vo.setRegUser(regUser);		
			ps.setString(i++, vo.getRegUser());
		
			vo.setRegStatus(0);
			ps.setInt(i++, vo.getRegStatus().intValue());
		
			vo.setRegDate(new Date());		
			ps.setTimestamp(i++, new Timestamp(vo.getRegDate().getTime()));
			
			// The key values are bound after the three audit values, so SQL_UPDATE must list its
			// placeholders in that order.
			if(vo.getEnvId() != null){
				ps.setInt(i++, vo.getEnvId().intValue());
			}else{
				ps.setNull(i++, Types.INTEGER);
			}

			if(vo.getFrmId() != null){
				ps.setInt(i++, vo.getFrmId().intValue());
			}else{
				ps.setNull(i++, Types.INTEGER);
			}

			if(vo.getDocId() != null){
				ps.setInt(i++, vo.getDocId().intValue());
			}else{
				ps.setNull(i++, Types.INTEGER);
			}

			ps.execute();

			insertLog(dbCon, vo, regUser, "U");//insert a line into the log table
        }catch(SQLException e) {
            throw new DAOException(e, String.valueOf(ps));
        }finally {
            try {
				if (ps != null) ps.close();
			}catch(SQLException e) {
				throw new DAOException(e);
			}
        }
    }

	
    /**
     * Looks for an existing match using the three keys plus the vo's current status, and only
     * calls updateRecord when the query returns no row.
     */
    private void updateIfChanged(DBConnection dbCon, FrmDocumentVo vo,
			String regUser) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;

        try{
			ps = StatementFactory.getStatement(getDBConnection(dbCon), SQL_UPDATE_CMP, true);
			int i = 1;

			if(vo.getEnvId() != null){
				ps.setInt(i++, vo.getEnvId().intValue());
			}else{
				ps.setNull(i++, Types.INTEGER);
			}

			if(vo.getFrmId() != null){
				ps.setInt(i++, vo.getFrmId().intValue());
			}else{
				ps.setNull(i++, Types.INTEGER);
			}

			if(vo.getDocId() != null){
				ps.setInt(i++, vo.getDocId().intValue());
			}else{
				ps.setNull(i++, Types.INTEGER);
			}

			
			// Status is bound last, as SQL NULL when the vo has none.
			if(vo.getRegStatus() != null){
				ps.setInt(i++, vo.getRegStatus().intValue());
			}else{
				ps.setNull(i++, Types.INTEGER);
			}

			rs = ps.executeQuery();
        
			// Any returned row ends the method without writing or logging; for example a vo with
			// keys 1, 2, 3 and status 0 whose match is found is left as it is.
			if(rs.next()){
				return;//if something has been found, then we don't have to update the vo
			}
			
			// updateRecord opens its own statement while this one is still open; both are closed
			// by their own finally blocks.
			updateRecord(dbCon, vo, regUser);
       
		}catch(SQLException e) {
            throw new DAOException(e, String.valueOf(ps));
        }finally {
            try {
				if (ps != null) ps.close();
			}catch(SQLException e) {
				throw new DAOException(e);
			}
        }
    }
	
	
   /**
    * Removes the row with the vo's keys and logs it with action "D"; the vo itself is not changed.
    */
   private void deleteRecord(DBConnection dbCon, FrmDocumentVo vo, String regUser) throws DAOException{
        PreparedStatement ps = null;
        try{
            ps = StatementFactory.getStatement(getDBConnection(dbCon), SQL_DELETE, true);
			int i = 1;
			
			
			if(vo.getEnvId() != null){
				ps.setInt(i++, vo.getEnvId().intValue());
			}else{
				ps.setNull(i++, Types.INTEGER);
			}

			
			if(vo.getFrmId() != null){
				ps.setInt(i++, vo.getFrmId().intValue());
			}else{
				ps.setNull(i++, Types.INTEGER);
			}

			
			if(vo.getDocId() != null){
				ps.setInt(i++, vo.getDocId().intValue());
			}else{
				ps.setNull(i++, Types.INTEGER);
			}

			ps.execute();

			insertLog(dbCon, vo, regUser, "D");//insert a line into the log table
        }catch(SQLException e) {
            throw new DAOException(e, String.valueOf(ps));
        }finally {
            try {
				if (ps != null) ps.close();
			}catch(SQLException e) {
				throw new DAOException(e);
			}
        }
    }

	
	/**
	 * Marks the row as deleted by writing the user, status 1 and the current time, without
	 * removing it; the vo's own fields are not updated.
	 */
	private void deleteLogically(DBConnection dbCon, FrmDocumentVo vo, String regUser) throws DAOException{
        PreparedStatement ps = null;
        try{
            ps = StatementFactory.getStatement(getDBConnection(dbCon), SQL_DELETE_LOGICAL, true);
			int i = 1;
			
			ps.setString(i++, regUser);
			ps.setInt(i++, 1);
			ps.setTimestamp(i++, new Timestamp(new Date().getTime()));
			
			if(vo.getEnvId() != null){
				ps.setInt(i++, vo.getEnvId().intValue());
			}else{
				ps.setNull(i++, Types.INTEGER);
			}

			
			if(vo.getFrmId() != null){
				ps.setInt(i++, vo.getFrmId().intValue());
			}else{
				ps.setNull(i++, Types.INTEGER);
			}

			
			if(vo.getDocId() != null){
				ps.setInt(i++, vo.getDocId().intValue());
			}else{
				ps.setNull(i++, Types.INTEGER);
			}

			ps.execute();
			
			// Both delete paths log action "D", so the log alone does not tell a physical from a
			// logical delete.
			insertLog(dbCon, vo, regUser, "D");//insert a line into the log table
        }catch(SQLException e) {
            throw new DAOException(e, String.valueOf(ps));
        }finally {
            try {
				if (ps != null) ps.close();
			}catch(SQLException e) {
				throw new DAOException(e);
			}
        }
    }

	
    /**
     * Looks up one row by its three keys, each bound as SQL NULL when the argument is null;
     * returns null when no row is found.
     */
    public FrmDocumentVo getFrmDocumentVo(DBConnection dbCon, Integer envId, Integer frmId, Integer docId) throws DAOException {
    	FrmDocumentVo vo = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = StatementFactory.getStatement(getDBConnection(dbCon), SQL_FINDBYPRIMARYKEY, true);
            int i = 1;

			
			if(envId != null){
				ps.setInt(i++, envId.intValue());
			}else{
				ps.setNull(i++, Types.INTEGER);
			}


			if(frmId != null){
				ps.setInt(i++, frmId.intValue());
			}else{
				ps.setNull(i++, Types.INTEGER);
			}


			if(docId != null){
				ps.setInt(i++, docId.intValue());
			}else{
				ps.setNull(i++, Types.INTEGER);
			}


            rs = ps.executeQuery();
            
            //create VO's
            if(rs.next()){
                // Only the first row is turned into a vo; further rows are ignored.
                vo = createFrmDocumentVo(dbCon, rs);
            }
           
        }catch (SQLException e) {
            throw new DAOException(e, String.valueOf(ps));
        }finally {
            try {
				if (ps != null) ps.close();
			}catch(SQLException e) {
				throw new DAOException(e);
			}
        }
		
        return vo;
    }

	
    /**
     * Create a vo using the current cursor of a resultset.
     * @param dbCon
     * @param rs
     * @return FrmDocumentVo
     * @throws DAOException
     * @throws SQLException
     */
    protected FrmDocumentVo createFrmDocumentVo(DBConnection dbCon, ResultSet rs) throws DAOException, SQLException {
    	FrmDocumentVo vo = new FrmDocumentVo();
				
		// The column is first read as a string because getInt returns 0 for SQL NULL; this check
		// keeps a NULL key as null in the vo instead of 0.
		if(rs.getString("ENV_ID")!= null){
			vo.setEnvId(rs.getInt("ENV_ID"));
		}
			
		if(rs.getString("FRM_ID")!= null){
			vo.setFrmId(rs.getInt("FRM_ID"));
		}
			
		if(rs.getString("DOC_ID")!= null){
			vo.setDocId(rs.getInt("DOC_ID"));
		}
			
		// User and date are copied directly, so NULL columns give null fields.
		vo.setRegUser(rs.getString("REG_USER"));
			
		if(rs.getString("REG_STATUS")!= null){
			vo.setRegStatus(rs.getInt("REG_STATUS"));
		}
			
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
			return vo;
    }
	
	
    /**
     * Fill the given vo using the current cursor of a resultset.
     * @param rs
     * @param vo
     * @throws DAOException
     * @throws SQLException
     */
    protected void createFrmDocumentVo(ResultSet rs, FrmDocumentVo vo) throws DAOException, SQLException {	
		// Unlike the other overload, this fills a caller's vo: a NULL key or status column leaves
		// the vo's previous value in place, while user and date are always overwritten, with null
		// when the column is NULL.
		if(rs.getString("ENV_ID")!= null){
			vo.setEnvId(rs.getInt("ENV_ID"));
		}
			
		if(rs.getString("FRM_ID")!= null){
			vo.setFrmId(rs.getInt("FRM_ID"));
		}
			
		if(rs.getString("DOC_ID")!= null){
			vo.setDocId(rs.getInt("DOC_ID"));
		}
			
		vo.setRegUser(rs.getString("REG_USER"));
			
		if(rs.getString("REG_STATUS")!= null){
			vo.setRegStatus(rs.getInt("REG_STATUS"));
		}
			
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
    }
	
}
