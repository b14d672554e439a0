/*
 * Reads and writes CodActionVo rows with the columns ENV_ID, ACT_ID and ACT_NAME, using SQL texts
 * loaded once from a message bundle, as an abstract base for a concrete DAO. synchronizeDB is the
 * entry point: it picks create, update, delete or a combined check from the value object's sync
 * type, then resets that type to 0. createOrUpdate reads the current row through getCodActionVo
 * and compares it with isSame, while updateIfDifferent asks the database through SQL_UPDATE_CMP.
 * create, update and deleteLogical bind env id, action id and action name as parameters 1 to 3,
 * using a SQL NULL integer when the env id is absent.
 */
package com.talvalor.automatic.export.dao.gen;

import com.talvalor.automatic.export.vo.CodActionVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class AbstractCodActionDAO extends ConnectionDAO {

    /**
     * The SQL texts below are read from this bundle once, when the class loads.
     */
    private static I18N messages = new I18N("com.talvalor.automatic.export.dao.gen.CodActionDAO");

    protected static final String SQL_CREATE             = messages.getString("SQL_CREATE"            );

    protected static final String SQL_FINDBYPRIMARYKEY   = messages.getString("SQL_FINDBYPRIMARYKEY"  );

    protected static final String SQL_UPDATE             = messages.getString("SQL_UPDATE"            );

    protected static final String SQL_DELETE             = messages.getString("SQL_REMOVE"            );

    /**
     * Reads the same bundle key as SQL_UPDATE, so deleteLogical runs the same statement text as
     * update.
     */
    protected static final String SQL_DELETE_LOGICAL     = messages.getString("SQL_UPDATE"            );

	protected static final String SQL_UPDATE_CMP         = messages.getString("SQL_UPDATE_CMP");

    protected static final String SQL_CREATE_LOG         = messages.getString("SQL_CREATE_LOG");

    /**
     * Types 1 to 4 go through the first chain and 5 and 6 through the second, so at most one
     * action runs. Any other value runs nothing but still gets reset.
     */
    public void synchronizeDB(DBConnection con, CodActionVo vo, String pUser) throws DAOException {

        // 1 create, 2 create or update, 3 update, 4 update if different, 5 delete, 6 logical delete
        if (vo.getEntitySyncType() == 1){
            create(con, vo, pUser);
        } else if (vo.getEntitySyncType() == 2){
            createOrUpdate(con, vo, pUser);
        } else if (vo.getEntitySyncType() == 3){
            update(con, vo, pUser);
        } else if (vo.getEntitySyncType() == 4){
            updateIfDifferent(con, vo, pUser);
        }

        if (vo.getEntitySyncType() == 5){
            delete(con, vo, pUser);
        } else if (vo.getEntitySyncType() == 6){
            deleteLogical(con, vo, pUser);
        }

        // Resetting to 0 marks the vo as handled, so a repeated call performs no action.
        vo.setEntitySyncType(0);
    }


    /**
     * The parameter order env id, act id, act name must match the placeholders in SQL_CREATE.
     */
    private void create(DBConnection con, CodActionVo vo, String pUser) throws DAOException {

    	PreparedStatement s = null;
        try {
            Connection conn = getDBConnection(con);
            s = StatementFactory.getStatement(conn, SQL_CREATE, true);

            if(vo.getEnvId() != null){
                s.setInt(1, vo.getEnvId());
            }else{
                s.setNull(1, java.sql.Types.INTEGER);
            }
            s.setString(2, vo.getActId());
            s.setString(3, vo.getActName());
            s.execute();
        } catch (SQLException e) {

            throw new DAOException(e, s.toString());
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
   }

 
    private void createOrUpdate(DBConnection con, CodActionVo vo, String pUser) throws DAOException {

        // getCodActionVo binds no parameters, so the row compared is the first one
        // SQL_FINDBYPRIMARYKEY returns. When that row equals vo, nothing is written.
        CodActionVo current = getCodActionVo(con);
        if (current == null){
            create(con, vo, pUser);
        }else if (!current.isSame(vo)){
            update(con, vo, pUser);
        }
    }
    
    private void update(DBConnection con, CodActionVo vo, String pUser) throws DAOException {

    	PreparedStatement s = null;
        try {
            Connection conn = getDBConnection(con);
            s = StatementFactory.getStatement(conn, SQL_UPDATE, true);

            if(vo.getEnvId() != null){
                s.setInt(1, vo.getEnvId());
            }else{
                s.setNull(1, java.sql.Types.INTEGER);
            }
            s.setString(2, vo.getActId());
            s.setString(3, vo.getActName());
            s.execute();
        } catch (SQLException e) {

            throw new DAOException(e, s.toString());
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
    }
    
    /**
     * Runs SQL_UPDATE_CMP as a query with the three values. Any returned row skips the write; only
     * an empty result calls update, which opens its own statement while this one is still open.
     */
    private void updateIfDifferent(DBConnection con, CodActionVo vo, String pUser) throws DAOException {

    	PreparedStatement s = null;
    	ResultSet rs = null;
        try {
            Connection conn = getDBConnection(con);
            s = StatementFactory.getStatement(conn, SQL_UPDATE_CMP, true);

            if(vo.getEnvId() != null){
                s.setInt(1, vo.getEnvId());
            }else{
                s.setNull(1, java.sql.Types.INTEGER);
            }
            s.setString(2, vo.getActId());
            s.setString(3, vo.getActName());

            rs = s.executeQuery();
            if ( ! rs.next() ) {
            	update(con, vo, pUser);        	
            }
        } catch (SQLException e) {

            throw new DAOException(e, s.toString());
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
    }
    
    /**
     * Runs SQL_REMOVE with no bound parameters, so the rows affected are fixed by the statement
     * text alone.
     */
    private void delete(DBConnection con, CodActionVo vo, String pUser) throws DAOException {

    	PreparedStatement s = null;
        try {
            Connection conn = getDBConnection(con);
            s = StatementFactory.getStatement(conn, SQL_DELETE, true);
            s.execute();
        } catch (SQLException e) {
            throw new DAOException(e, s.toString());
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
   }

    
    private void deleteLogical(DBConnection con, CodActionVo vo, String pUser) throws DAOException {

    	PreparedStatement s = null;
        try {
            Connection conn = getDBConnection(con);
            s = StatementFactory.getStatement(conn, SQL_DELETE_LOGICAL, true);

            if(vo.getEnvId() != null){
                s.setInt(1, vo.getEnvId());
            }else{
                s.setNull(1, java.sql.Types.INTEGER);
            }
            s.setString(2, vo.getActId());
            s.setString(3, vo.getActName());
            s.execute();
        } catch (SQLException e) {

            throw new DAOException(e, s.toString());
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
    }

    
	/**
	 * Returns the first row of SQL_FINDBYPRIMARYKEY mapped to a vo, or null when the query yields
	 * no rows.
	 */
	public CodActionVo getCodActionVo(DBConnection con) throws DAOException {

        CodActionVo vo = null;
    	PreparedStatement s = null;
    	ResultSet rs = null;
        try {
            Connection conn = getDBConnection(con);
            s = StatementFactory.getStatement(conn, SQL_FINDBYPRIMARYKEY, true);

            rs = s.executeQuery();
            if (rs.next()) {

                vo = createCodActionVo(con, rs);
            }
        } catch (SQLException e) {

            throw new DAOException(e, s.toString());
        } finally {
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }

        return vo;
	}

    
    /**
     * ENV_ID is checked with getString first because getInt turns SQL NULL into 0; a NULL leaves
     * the env id unset.
     */
    protected CodActionVo createCodActionVo(DBConnection con, ResultSet rs) throws DAOException, SQLException {
        CodActionVo vo = new CodActionVo();

        if (rs.getString("ENV_ID") != null){
        	vo.setEnvId(rs.getInt("ENV_ID"));
        }

        vo.setActId(rs.getString("ACT_ID"));
        vo.setActName(rs.getString("ACT_NAME"));

        return vo;
    }

    
    /**
     * Same mapping as above, but it fills a caller-supplied vo; a NULL ENV_ID leaves any env id
     * already on that vo unchanged.
     */
    protected void createCodActionVo(ResultSet rs, CodActionVo vo) throws DAOException, SQLException {


        if (rs.getString("ENV_ID") != null){
        	vo.setEnvId(rs.getInt("ENV_ID"));
        }

        vo.setActId(rs.getString("ACT_ID"));
        vo.setActName(rs.getString("ACT_NAME"));

    }



}
