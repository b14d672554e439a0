/*
 * Keeps one row of a styles table, keyed by environment id and style name, in step with a StylesVo
 * according to the sync type the caller set on it. synchronizeDB picks one write path (insert,
 * upsert, update, compare-then-update, physical delete or logical delete), then sets the sync type
 * back to 0. Each write path binds its parameters in the order its SQL text expects and then, if
 * logging is on, writes a log row on the same connection. getStylesVo and the two createStylesVo
 * methods read a row back into a StylesVo. Subclasses share the SQL texts through the protected
 * constants.
 */
package com.talvalor.dao.gen;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.vo.StylesVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.activemq.util.ByteArrayInputStream;

public abstract class AbstractStylesDAO   extends ConnectionDAO {
    //Constants *****************************************************************
    private static I18N messages = new I18N("com.talvalor.dao.gen.StylesDAO");
    
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");  
    /**
     * This reads the same key as SQL_UPDATE, so a logical delete runs the plain update statement
     * and only differs in the values bound; the parameter order in markStyleDeleted must therefore
     * match updateStyle.
     */
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");  
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
    
    /**
     * Statement for the audit table; insertLog binds seven values to it, ending with the operation
     * code.
     */
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

    //Modifiers *****************************************************************
	/**
	 * The "synchronizeDB" method is such a synchronizing method that based entity synchronize type and transfer their to DB
	 */
	public void synchronizeDB(DBConnection dbConn, StylesVo stylesVo, String regUser) throws DAOException {
    	//If sync type is "INSERT"
    	if (stylesVo.getEntitySyncType() == 1){
    		// Types 1 to 4 and types 5 and 6 are tested in two separate chains, but a vo holds one
    		// type, so at most one branch runs; any other value, such as 0, writes nothing.
    		insertStyle(dbConn, stylesVo, regUser);                                    
    		//If sync type is "UPSERT"
    	}else if (stylesVo.getEntitySyncType() == 2){
    		upsertStyle(dbConn, stylesVo, regUser);                                    
    		//If sync type is "UPDATE"
    	}else if (stylesVo.getEntitySyncType() == 3){
    		updateStyle(dbConn, stylesVo, regUser);                                    
    		//If sync type is "UPDATE_IF_CHANGED"
    	}else if (stylesVo.getEntitySyncType() == 4){
    		updateIfChanged(dbConn, stylesVo, regUser);
    	}
    	//If sync type is "DELETE"
    	if (stylesVo.getEntitySyncType() == 5){
    		deleteStyle(dbConn, stylesVo, regUser);
    		//If sync type is "DELETE_LOGICAL"
    	}else if (stylesVo.getEntitySyncType() == 6){
    		markStyleDeleted(dbConn, stylesVo, regUser);
    	}
        //default sync type is "no action"
    	stylesVo.setEntitySyncType(0);
	}

	
	private void insertStyle(DBConnection conn, StylesVo stylesVo, String regUser) throws DAOException{
    	//Declare SQL statement
    	PreparedStatement pstmt = null;

        try {
            pstmt = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE, true);
            int i = 1;
            if (stylesVo.getEnvId() != null) {
                pstmt.setInt(i++, stylesVo.getEnvId().intValue());
            }
            else {
                pstmt.setNull(i++, Types.INTEGER);
            }
            pstmt.setString(i++, stylesVo.getStyleName());
            if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
              pstmt.setBinaryStream(i++,
                                    new ByteArrayInputStream(stylesVo.getStyleFiles()),
                                    stylesVo.getStyleFiles().length);
           }
            else {
                pstmt.setBytes(i++, stylesVo.getStyleFiles());
            }
            // set audit info
			stylesVo.setRegUser(regUser);
			pstmt.setString(i++, stylesVo.getRegUser());
            stylesVo.setRegStatus(new Integer(0));
			pstmt.setInt(i++, stylesVo.getRegStatus().intValue());
			stylesVo.setRegDate(new java.util.Date());
			pstmt.setTimestamp(i++, new java.sql.Timestamp(stylesVo.getRegDate().getTime()));

			pstmt.execute();
			// DB log  Create
			insertLog(conn, stylesVo, regUser, "I");

        } catch (SQLException sqle) {
            DAOException de = new DAOException(sqle, pstmt.toString());
            throw de;
        } finally {
            try {
                pstmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
	}

	
	private void upsertStyle(DBConnection conn, StylesVo stylesVo, String regUser) throws DAOException {
		// The stored row is read first so that an unchanged row costs no write and no log entry.
		StylesVo vo = getStylesVo(conn, stylesVo.getEnvId(), stylesVo.getStyleName());
		
		// No row found means the style is new. A found row is rewritten if its values differ from
		// the vo or its status is 1, the value markStyleDeleted writes; for example, a style
		// deleted logically and synced again with the same files gets updateStyle, which sets the
		// status back to 0. Otherwise nothing is written.
		if (vo == null) {
			insertStyle(conn, stylesVo, regUser);
		} else if (!vo.isSame(stylesVo) || vo.getRegStatus().intValue() == 1) {
            // if the vo changed or is marked for deletion,
            // update the row
			updateStyle(conn, stylesVo, regUser);
		}
	}


    protected void insertLog(DBConnection conn, StylesVo stylesVo,
                             final String user, final String opType) throws DAOException {
    	//Before logging, check if turning on log function
    	if(!Parameters.mustLog()) return;

    	//Declare SQL statement
    	PreparedStatement pstmt = null;

        try {
    
            pstmt = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE_LOG, true);
			int i = 1;
            if (stylesVo.getEnvId() != null) {
                pstmt.setInt(i++, stylesVo.getEnvId().intValue());
            }
            else {
                pstmt.setNull(i++, Types.INTEGER);
            }
            pstmt.setString(i++, stylesVo.getStyleName());
            // The Oracle branch passes the bytes as a stream with an explicit length; other
            // databases get the array directly. The same split appears in each method that writes
            // STYLE_FILES.
            if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
              pstmt.setBinaryStream(i++,
                                    new ByteArrayInputStream(stylesVo.getStyleFiles()),
                                    stylesVo.getStyleFiles().length);
           }
            else {
				pstmt.setBytes(i++, stylesVo.getStyleFiles());
            }
            // set audit info
			pstmt.setString(i++, user);//user id
			// A vo that was never saved can have no status, so 0 is logged in that case.
			if (stylesVo.getRegStatus() != null) {//registry status
			  pstmt.setInt(i++, stylesVo.getRegStatus().intValue());
			}
			else {
			  pstmt.setInt(i++, 0);
			}
			// The log row gets its own current time rather than the vo's registration date, so it
			// can differ slightly from the date written to the main row.
			pstmt.setTimestamp(i++, new java.sql.Timestamp(new java.util.Date().getTime()));//reg date
			// Callers pass "I" for insert, "U" for update and "D" for both physical and logical
			// delete.
			pstmt.setString(i++, opType);

			pstmt.execute();

        } catch (SQLException sqle) {
            DAOException de = new DAOException(sqle, pstmt.toString());
            throw de;
        } finally {
            try {
                pstmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
	}

	
	private void updateStyle(DBConnection conn, StylesVo stylesVo, String regUser) throws DAOException{
    	//Declare SQL statement
    	PreparedStatement pstmt = null;

        try {
            pstmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE, true);
			// The SET values come first and the key values last, because in this statement the key
			// columns are in the WHERE clause rather than being updated.
			int i = 1;
            if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
              pstmt.setBinaryStream(i++,
                                    new ByteArrayInputStream(stylesVo.getStyleFiles()),
                                    stylesVo.getStyleFiles().length);
           }
            else {
                pstmt.setBytes(i++, stylesVo.getStyleFiles());
            }
            // set audit info
			stylesVo.setRegUser(regUser);
			pstmt.setString(i++, stylesVo.getRegUser());
            stylesVo.setRegStatus(new Integer(0));
			pstmt.setInt(i++, stylesVo.getRegStatus().intValue());
			stylesVo.setRegDate(new java.util.Date());
			pstmt.setTimestamp(i++, new java.sql.Timestamp(stylesVo.getRegDate().getTime()));
            // primary (where) clause
            if (stylesVo.getEnvId() != null) {
                pstmt.setInt(i++, stylesVo.getEnvId().intValue());
            }
            else {
                pstmt.setNull(i++, Types.INTEGER);
            }
            pstmt.setString(i++, stylesVo.getStyleName());

			pstmt.execute();
			// DB log  Create
			insertLog(conn, stylesVo, regUser, "U");

        } catch (SQLException sqle) {
            DAOException de = new DAOException(sqle, pstmt.toString());
            throw de;
        } finally {
            try {
                pstmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
	}

	
	private void updateIfChanged(DBConnection conn, StylesVo styles, String regUser) throws DAOException {
    	//Declare SQL statement
    	PreparedStatement pstmt = null;
        ResultSet rs = null;

        try {
            // The compare query receives both key values and the current content and status;
            // updateIfChanged only needs to know whether it returns any row.
            pstmt = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE_CMP, true);
            int i = 1;
            if (styles.getEnvId() != null) {
                pstmt.setInt(i++, styles.getEnvId().intValue());
            }
            else {
                pstmt.setNull(i++, Types.INTEGER);
            }
            pstmt.setString(i++, styles.getStyleName());
            if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
              pstmt.setBinaryStream(i++,
                                    new ByteArrayInputStream(styles.getStyleFiles()),
                                    styles.getStyleFiles().length);
           }
            else {
				pstmt.setBytes(i++, styles.getStyleFiles());
            }
			// Unlike insertLog, a missing status is bound here as SQL NULL rather than 0.
			if (styles.getRegStatus() != null) {
			  pstmt.setInt(i++, styles.getRegStatus().intValue());
			}
			else {
			  pstmt.setNull(i++, Types.INTEGER);
			}

			rs = pstmt.executeQuery();
			//update if not equal (no matching row found)
			if (!rs.next()) {
			  updateStyle(conn, styles, regUser);
			}

          }catch(SQLException sqle) {
              DAOException de = new DAOException(sqle, pstmt.toString());
              throw de;                        
          }
          finally {
              try {
                pstmt.close();
            }
            catch (SQLException ex) {
              throw new DAOException(ex);
            }
          }
	}

	
	private void deleteStyle(DBConnection conn, StylesVo stylesVo, String regUser) throws DAOException{
    	//Declare SQL statement
    	PreparedStatement pstmt = null;

        try {
    
            // Only the two key values are bound; the vo's other fields matter only for the log row
            // written afterwards.
            pstmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE, true);
			int i = 1;
            if (stylesVo.getEnvId() != null) {
                pstmt.setInt(i++, stylesVo.getEnvId().intValue());
            }
            else {
                pstmt.setNull(i++, Types.INTEGER);
            }
            pstmt.setString(i++, stylesVo.getStyleName());

			pstmt.execute();
			// DB log  Create
			insertLog(conn, stylesVo, regUser, "D");

        } catch (SQLException sqle) {
            DAOException de = new DAOException(sqle, pstmt.toString());
            throw de;
        } finally {
            try {
                pstmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
	}

	
	private void markStyleDeleted(DBConnection conn, StylesVo stylesVo, String regUser) throws DAOException {
    	//Declare SQL statement
    	PreparedStatement pstmt = null;

        try {
    
            pstmt = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE_LOGICAL, true);
			int i = 1;
            // Files, user, status and date come first and the key comes last, the same order
            // updateStyle uses, because both run the same statement text.
            if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
              pstmt.setBinaryStream(i++,
                                    new ByteArrayInputStream(stylesVo.getStyleFiles()),
                                    stylesVo.getStyleFiles().length);
           }
            else {
				pstmt.setBytes(i++, stylesVo.getStyleFiles());
            }
            // set audit info
			pstmt.setString(i++, regUser);
			// status 1 marks the row for deletion
			pstmt.setInt(i++, 1);
			pstmt.setTimestamp(i++, new java.sql.Timestamp(new java.util.Date().getTime()));
            // primary (where) clause
            if (stylesVo.getEnvId() != null) {
                pstmt.setInt(i++, stylesVo.getEnvId().intValue());
            }
            else {
                pstmt.setNull(i++, Types.INTEGER);
            }
            // The vo's audit fields are left untouched here, so insertLog records the vo's own
            // status rather than the 1 just written.
            pstmt.setString(i++, stylesVo.getStyleName());

			pstmt.execute();
			// DB log  Create
			insertLog(conn, stylesVo, regUser, "D");

        } catch (SQLException sqle) {
            DAOException de = new DAOException(sqle, pstmt.toString());
            throw de;
        } finally {
            try {
                pstmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
	}

    /**
     * Find Styles for a given key.
     * @param envId the key column 'ENV_ID'
     * @param styleName the key column 'STYLE_NAME'
     * @return Styles
     */
    public StylesVo getStylesVo(DBConnection conn, final Integer envId, final String styleName)
        throws DAOException
    {
      StylesVo styles = null;
      ResultSet rs = null;
      PreparedStatement pstmt = null;

      try {

        // Both key columns are bound in the same order as in the write methods: environment id
        // first, then style name.
        pstmt = StatementFactory.getStatement(getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);
        int i = 1;
        if (envId != null) {
            pstmt.setInt(i++, envId.intValue());
        }
        else {
            pstmt.setNull(i++, Types.INTEGER);
        }
        pstmt.setString(i++, styleName);

        rs = pstmt.executeQuery();
        // Only the first matching row is read; when there is none, the method returns null, which
        // upsertStyle treats as a new style.
        if (rs.next()) {
          styles = createStylesVo(conn, rs);
        }
      } catch (SQLException sqle) {
          DAOException de = new DAOException(sqle, pstmt.toString());
          throw de;
      } finally {
        // Clean up JDBC resources
        try {
          pstmt.close();
        } catch (SQLException ex) {
                    throw new DAOException(ex);
        }
      }

      return styles;
   }


    protected StylesVo createStylesVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException {
      	StylesVo stylesResultVo = new StylesVo();

        // ENV_ID is first read as a string because getInt returns 0 for SQL NULL; the check keeps
        // a null column as a null Integer instead of 0.
        if (rs.getString("ENV_ID") != null) stylesResultVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		stylesResultVo.setStyleName(rs.getString("STYLE_NAME"));
		stylesResultVo.setStyleFiles(rs.getBytes("STYLE_FILES"));
		stylesResultVo.setRegUser(rs.getString("REG_USER"));
        // The same null test applies to REG_STATUS, so upsertStyle's status check only sees real
        // stored values.
        if (rs.getString("REG_STATUS") != null) stylesResultVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));

		stylesResultVo.setRegDate(rs.getTimestamp("REG_DATE"));

      	return stylesResultVo;
    }
    /**
     * Fills a vo that the caller supplies with the same columns as the method above. A null ENV_ID
     * or REG_STATUS leaves the vo's previous value in place rather than clearing it.
     */
    protected void createStylesVo(ResultSet rs, StylesVo stylesResultVo) throws DAOException, SQLException {

        if (rs.getString("ENV_ID") != null) stylesResultVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		stylesResultVo.setStyleName(rs.getString("STYLE_NAME"));
		stylesResultVo.setStyleFiles(rs.getBytes("STYLE_FILES"));
		stylesResultVo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null) stylesResultVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));

		stylesResultVo.setRegDate(rs.getTimestamp("REG_DATE"));

    }
  
}
