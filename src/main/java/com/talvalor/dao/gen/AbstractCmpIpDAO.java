/*
 * Stores one CmpIpVo row, keyed by environment id, cmp id and starting IP, and chooses the action
 * from the VO's entitySyncType: insert, save, update, sync, physical delete or logical delete.
 * Each write binds the VO fields into a prepared statement whose SQL text comes from a resource
 * bundle. It stamps the user, a status of 0 and the current time, then calls insertLog, which
 * records the change when logging is on. saveCmpIp and syncCmpIpByCmp first read the database to
 * decide whether any write is needed. Logical delete keeps the row but writes REG_STATUS 1, and
 * saveCmpIp later treats that status as a reason to update even an otherwise identical row.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.CmpIpVo;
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

public abstract class AbstractCmpIpDAO extends ConnectionDAO {

	/**
	 * The SQL strings below are read once, at class load, from the bundle named here. Changing a
	 * statement means changing the bundle text and keeping its parameter order in step with the
	 * binding code.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.gen.CmpIpDAO");
    
    protected static final String SQL_CREATE =  i18n.getString("SQL_CREATE");
    
    protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");
    
    protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");
    
    /**
     * The constant is named DELETE but reads the SQL_REMOVE key.
     */
    protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");
    
    /**
     * Reads the same SQL_UPDATE key as SQL_UPDATE. So deleteCmpIpLogical must bind parameters in
     * exactly the order updateCmpIp does: CMP_IP_TO, user, status, date, then the three key
     * values.
     */
    protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
    
    /**
     * syncCmpIpByCmp runs this as a query, not as an update. It takes the three key values,
     * CMP_IP_TO and REG_STATUS.
     */
    protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");
    
    protected static final String SQL_CREATE_LOG =  i18n.getString("SQL_CREATE_LOG");    

    
    /**
     * Types 1 to 4 and types 5 to 6 sit in two separate if chains, but one value is tested, so at
     * most one branch runs. Any other value, including 0, writes nothing. The type is reset to 0
     * afterwards, so a second call with the same VO does nothing. If a branch throws DAOException,
     * the reset is skipped and the type stays set.
     */
    public void synchronizeDB(DBConnection connection, CmpIpVo cmpIpVo, String regUserName) throws DAOException {
    	
    	//Inclusao
    	if (cmpIpVo.getEntitySyncType() == 1) {
    		insertCmpIp(connection, cmpIpVo, regUserName);
    		
    	//Salvar (incluir/alterar)	
    	} else if (cmpIpVo.getEntitySyncType() == 2) {
    		saveCmpIp(connection, cmpIpVo, regUserName);
    		
    	//Alteracao	
    	} else if (cmpIpVo.getEntitySyncType() == 3) {
    		updateCmpIp(connection, cmpIpVo, regUserName);
    		
    	//Sincronizacao	
    	} else if (cmpIpVo.getEntitySyncType() == 4) {
    		syncCmpIpByCmp(connection, cmpIpVo, regUserName);
    	}

    	//Exclusao Fisica
    	if (cmpIpVo.getEntitySyncType() == 5) {
    		deleteCmpIp(connection, cmpIpVo, regUserName);
    		
    	//Exclusao Logica	
    	} else if (cmpIpVo.getEntitySyncType() == 6) {
    		deleteCmpIpLogical(connection, cmpIpVo, regUserName);
    	}
    	
    	//Regrava o entitySyncType
    	cmpIpVo.setEntitySyncType(0);
    	
    }
    
	
    /**
     * Binds seven parameters in this order: ENV_ID, CMP_ID, CMP_IP_FROM, CMP_IP_TO, user, status,
     * date. Null ids are sent as SQL NULL integers, and the IP strings are passed as they are.
     */
    private void insertCmpIp(DBConnection connection, CmpIpVo cmpIpVo, String regUserName)    throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE,
                                               true);
            
            int i = 0;
            i++;
            if (cmpIpVo.getEnvId() != null) ps.setInt(i, cmpIpVo.getEnvId());
	        else ps.setNull(i, Types.INTEGER);

            i++;
            if (cmpIpVo.getCmpId() != null) ps.setInt(i, cmpIpVo.getCmpId());
	        else ps.setNull(i, Types.INTEGER);

            i++;
            ps.setString(i, cmpIpVo.getCmpIpFrom());

            i++;
            ps.setString(i, cmpIpVo.getCmpIpTo());

            // The VO itself is changed here, so after the insert the caller sees the user, status
            // 0 and date that were written.
            i++;
            //Forca REG_USER com o usuario logado
            cmpIpVo.setRegUser(regUserName);
            ps.setString(i, cmpIpVo.getRegUser());

            i++;
            //Forca REG_STATUS com 0
            cmpIpVo.setRegStatus(new Integer(0));
            ps.setInt(i, cmpIpVo.getRegStatus());

            i++;
            //Forca REG_DATE com a data de hoje
            cmpIpVo.setRegDate(new java.util.Date());
            ps.setTimestamp(i, new Timestamp(cmpIpVo.getRegDate().getTime()));

            ps.execute();
            
            // The log is written only after execute succeeds. An SQLException from execute skips
            // it.
            insertLog(connection,cmpIpVo,regUserName,"I");
            
            
        }
        catch (SQLException e) {
            // ps.toString() is passed along so the DAOException carries the statement text in
            // place of the bare SQLException.
            throw new DAOException(e, ps.toString());
        }
        finally {
            try {
                // Close runs on every path. A failure to close is also wrapped in DAOException,
                // and that exception replaces any exception already thrown from the try block.
                ps.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    
	
    //Faz UPDATE ao inves de INSERT se ja existe o registro
    //So faz UPDATE se algum campo alterou (nao faz update de registro identico).
    private void saveCmpIp(DBConnection connection, CmpIpVo cmpIpVo, String regUserName) throws DAOException {
    	
        // Looks up the existing row by the same three key fields the statements use. Example: an
        // existing row with status 0 whose fields are equal per isSame causes no write at all. The
        // same row with status 1 is updated, which sets the status back to 0 and logs U.
        CmpIpVo oldCmpIpVo = getCmpIpVo(connection, cmpIpVo.getEnvId(), cmpIpVo.getCmpId(), cmpIpVo.getCmpIpFrom());
        
        if (oldCmpIpVo == null) {
        	insertCmpIp(connection, cmpIpVo, regUserName);
        } else {
        	// getRegStatus is unboxed here, so the row read back must carry a non-null REG_STATUS.
        	if (! oldCmpIpVo.isSame(cmpIpVo) || oldCmpIpVo.getRegStatus().intValue() == 1) {
        		updateCmpIp(connection, cmpIpVo, regUserName);
        	}        	    
        }
            
    }
    
    
    //Registrar atividade
    protected void insertLog(DBConnection connection, CmpIpVo cmpIpVo, String regUserName,String operationFlag)
    throws DAOException {

        // When Parameters.mustLog() is false, no statement is prepared and no log row is written.
        if (!Parameters.mustLog()) return;
        
        PreparedStatement ps = null;
        try {
            // Binds eight parameters: the row's key and CMP_IP_TO, then the user passed in, the
            // status (0 when the VO has none), the current time and the operation flag.
            ps = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE_LOG,
                                               true);
            
            int i = 0;
            i++;
            if (cmpIpVo.getEnvId() != null) ps.setInt(i, cmpIpVo.getEnvId());
	        else ps.setNull(i, Types.INTEGER);

            i++;
            if (cmpIpVo.getCmpId() != null) ps.setInt(i, cmpIpVo.getCmpId());
	        else ps.setNull(i, Types.INTEGER);

            i++;
            ps.setString(i, cmpIpVo.getCmpIpFrom());

            i++;
            ps.setString(i, cmpIpVo.getCmpIpTo());

            i++;
            //Forca REG_USER com o usuario logado
            ps.setString(i, regUserName);

            i++;
            if (cmpIpVo.getRegStatus() != null) ps.setInt(i, cmpIpVo.getRegStatus());
        	else ps.setInt(i, 0);

            i++;
            //Forca LOG_DATE com a data de hoje
            ps.setTimestamp(i, new Timestamp(new java.util.Date().getTime()));

            i++;
            // LOG_OPERATION: I-Inserido, U-Atualizado, D-Excluido
            ps.setString(i, operationFlag);
            
            ps.execute();
            
            
        }
        catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        }
        finally {
            try {
                ps.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    
    
    	
	}

    
    
	
    /**
     * The SET values come first (CMP_IP_TO, user, status 0, current date) and the three key fields
     * last for the WHERE match, so this method cannot change CMP_IP_FROM, ENV_ID or CMP_ID. Like
     * insert, it writes the user, status and date back into the VO before logging U.
     */
    private void updateCmpIp(DBConnection connection, CmpIpVo cmpIpVo, String regUserName)
      throws DAOException {
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE,
                                               true);
            
            int i = 0;
            i++;
            ps.setString(i, cmpIpVo.getCmpIpTo());

            i++;
            //Forca REG_USER com o usuario logado
            cmpIpVo.setRegUser(regUserName);
            ps.setString(i, cmpIpVo.getRegUser());

            i++;
            //Forca REG_STATUS com 0
            cmpIpVo.setRegStatus(new Integer(0));
            ps.setInt(i, cmpIpVo.getRegStatus());

    	    i++;
    	    //Forca REG_DATE com a data do sistema
    	    cmpIpVo.setRegDate(new java.util.Date());
    	    ps.setTimestamp(i, new Timestamp(cmpIpVo.getRegDate().getTime()));
            
            i++;
            if (cmpIpVo.getEnvId() != null) ps.setInt(i, cmpIpVo.getEnvId());
	        else ps.setNull(i, Types.INTEGER);

            i++;
            if (cmpIpVo.getCmpId() != null) ps.setInt(i, cmpIpVo.getCmpId());
	        else ps.setNull(i, Types.INTEGER);

            i++;
            ps.setString(i, cmpIpVo.getCmpIpFrom());

            ps.execute();
            // insertLog reads the VO after the status was forced to 0, so the log records 0.
            insertLog(connection,cmpIpVo,regUserName,"U");
            
        }
        catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        }
        finally {
            try {
                ps.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    
	
    //Sincronizar o update a partir do registro PAI
    //(somente) se pelos menos um dos campos tem alteracao. Senao nao faz nada!
    private void syncCmpIpByCmp(DBConnection connection, CmpIpVo cmpIpVo, String regUserName)
    throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE_CMP,
                                               true);
            
            int i = 0;
            i++;
            if (cmpIpVo.getEnvId() != null) ps.setInt(i, cmpIpVo.getEnvId());
	        else ps.setNull(i, Types.INTEGER);

            i++;
            if (cmpIpVo.getCmpId() != null) ps.setInt(i, cmpIpVo.getCmpId());
	        else ps.setNull(i, Types.INTEGER);

            i++;
            ps.setString(i, cmpIpVo.getCmpIpFrom());

            i++;
            ps.setString(i, cmpIpVo.getCmpIpTo());

            i++;
            // A null status is bound as SQL NULL here, whereas insertLog sends 0 for the same
            // case.
            if (cmpIpVo.getRegStatus() != null) ps.setInt(i, cmpIpVo.getRegStatus());
	        else ps.setNull(i, Types.INTEGER);

            // A returned row means the stored values already match and nothing is written. No row
            // leads to updateCmpIp, which also logs U.
            rs = ps.executeQuery();
            if (!rs.next()) {
            	//Se a query nao encontrou nenhum resultado, houve alteracao,
            	//entao atualiza o registro
            	updateCmpIp(connection, cmpIpVo, regUserName);
            }
            
        }
        catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        }
        finally {
            try {
                ps.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

	
	
	
    //Efetua EXCLUSAO FISICA do registro
    private void deleteCmpIp(DBConnection connection, CmpIpVo cmpIpVo, String regUserName) 
      throws DAOException {
        // Removes the row matching ENV_ID, CMP_ID and CMP_IP_FROM, then logs D with the VO's
        // values as they were before the delete.
        PreparedStatement ps = null;
        try {
            ps = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE,
                                               true);
            int i = 0;
            i++;
            if (cmpIpVo.getEnvId() != null) ps.setInt(i, cmpIpVo.getEnvId());
	        else ps.setNull(i, Types.INTEGER);
            i++;
            if (cmpIpVo.getCmpId() != null) ps.setInt(i, cmpIpVo.getCmpId());
	        else ps.setNull(i, Types.INTEGER);
            i++;
            ps.setString(i, cmpIpVo.getCmpIpFrom());
            
            ps.execute();
            insertLog(connection,cmpIpVo,regUserName,"D");
            
        }
        catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        }
        finally {
            try {
                ps.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    
    
    
    
    //Exclusao LOGICA (realiza UPDATE do registro)
    private void deleteCmpIpLogical(DBConnection connection, CmpIpVo cmpIpVo, String regUserName) 
      throws DAOException {
        PreparedStatement ps = null;
        try {
            // Reuses the update statement with status 1 instead of 0. Unlike updateCmpIp, it does
            // not write the user, status or date back into the VO.
            ps = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE_LOGICAL,
                                               true);
            int i = 0;
            i++;
            ps.setString(i, cmpIpVo.getCmpIpTo());
            
            i++;
            //Forca REG_USER com o usuario logado
            ps.setString(i, regUserName);

            i++;
            //Forca REG_STATUS com 1
            ps.setInt(i, 1);

    	    i++;
    	    //Forca REG_DATE com a data do sistema
    	    ps.setTimestamp(i, new Timestamp(new java.util.Date().getTime()));

            i++;
            if (cmpIpVo.getEnvId() != null) ps.setInt(i, cmpIpVo.getEnvId());
	        else ps.setNull(i, Types.INTEGER);
            i++;
            if (cmpIpVo.getCmpId() != null) ps.setInt(i, cmpIpVo.getCmpId());
	        else ps.setNull(i, Types.INTEGER);
            i++;
            ps.setString(i, cmpIpVo.getCmpIpFrom());

            ps.execute();
            
            // Logged as D, the same flag a physical delete uses. The log's REG_STATUS comes from
            // the VO, which this method leaves unchanged, so it is not necessarily the 1 written
            // above.
            insertLog(connection,cmpIpVo,regUserName,"D");
            
        }
        catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        }
        finally {
            try {
                ps.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    

    //Busca o VO pela chave, que vai ser usado para comparacao dos campos
    public CmpIpVo getCmpIpVo(DBConnection connection, Integer envId, Integer cmpId, String cmpIpFrom)
    throws DAOException {
        // Returns null when no row matches. If the query returns several rows, only the first is
        // read.
        CmpIpVo cmpIpVo = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = StatementFactory.getStatement(getDBConnection(connection),
                                               SQL_FINDBYPRIMARYKEY, true);
            int i = 0;
            i++;
            if (envId != null) ps.setInt(i, envId );
            else ps.setNull(i, Types.INTEGER);
            i++;
            if (cmpId != null) ps.setInt(i, cmpId );
            else ps.setNull(i, Types.INTEGER);
            i++;
            ps.setString(i, cmpIpFrom );
            rs = ps.executeQuery();
            if (rs.next()) {
            	cmpIpVo = createCmpIpVo(connection, rs);
            }
        }
        catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        }
        finally {
            try {
                ps.close();
            }
            catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return cmpIpVo;
    }

    
    
    /**
     * getInt returns 0 for SQL NULL, so each integer column is first read with getString and set
     * only when non-null. A NULL column therefore leaves the VO field null instead of 0. The
     * connection argument is not read.
     */
    protected CmpIpVo createCmpIpVo(DBConnection connection, ResultSet rs) throws
      DAOException, SQLException {
        CmpIpVo cmpIpVo = new CmpIpVo();

        if (rs.getString("ENV_ID") != null) cmpIpVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        if (rs.getString("CMP_ID") != null) cmpIpVo.setCmpId(new Integer(rs
                                                                           .
            getInt("CMP_ID")));
        cmpIpVo.setCmpIpFrom(rs.getString("CMP_IP_FROM"));
        cmpIpVo.setCmpIpTo(rs.getString("CMP_IP_TO"));
        cmpIpVo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null) cmpIpVo.setRegStatus(new Integer(rs
                                                                                   .
            getInt("REG_STATUS")));
        cmpIpVo.setRegDate(rs.getTimestamp("REG_DATE"));

        return cmpIpVo;
    }

    /**
     * Uses the same column mapping as the overload above but fills a VO supplied by the caller.
     * Fields whose integer column is NULL keep whatever value the VO already had, while the string
     * and date fields are always overwritten.
     */
    protected void createCmpIpVo(ResultSet rs, CmpIpVo cmpIpVo) throws
      DAOException, SQLException {

        if (rs.getString("ENV_ID") != null) cmpIpVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        if (rs.getString("CMP_ID") != null) cmpIpVo.setCmpId(new Integer(rs
                                                                           .
            getInt("CMP_ID")));
        cmpIpVo.setCmpIpFrom(rs.getString("CMP_IP_FROM"));
        cmpIpVo.setCmpIpTo(rs.getString("CMP_IP_TO"));
        cmpIpVo.setRegUser(rs.getString("REG_USER"));
        if (rs.getString("REG_STATUS") != null) cmpIpVo.setRegStatus(new Integer(rs
                                                                                   .
            getInt("REG_STATUS")));
        cmpIpVo.setRegDate(rs.getTimestamp("REG_DATE"));
    }

}
