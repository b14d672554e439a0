/*
 * Loads process, version and instance data as ProcessVerifierVo objects. One fixed SQL text, read
 * once from the com.talvalor.dao.ProcessVerifierDAO resource set, is run with no parameters, and
 * each row becomes a value object through createProcessVerifierVo. The statement is closed in
 * finally and SQLException is rethrown as DAOException with the statement text. Access goes
 * through one eagerly created instance behind a private constructor.
 */
package com.talvalor.dao;

import com.talvalor.vo.custom.ProcessVerifierVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class ProcessVerifierDAO extends ConnectionDAO {

    /**
     * Creates a new ProcessVerifierDAO
     */
    private ProcessVerifierDAO() {
        super();
    }

    /* Attributes */
    private static final ProcessVerifierDAO instance = new ProcessVerifierDAO();
    private static I18N resources = new I18N("com.talvalor.dao.ProcessVerifierDAO");
    private static String sqlProcessVerifier = resources.getString("SQL_PROCESS_VERIFIER");

    /**
     * Obtains the only instance of this class
     */
    public static ProcessVerifierDAO getInstance() {
        return instance;
    } 

    /**
     * Runs the query unfiltered and returns one value object per row, in the order the SQL returns
     * them; no rows give an empty collection.
     */
    public Collection<ProcessVerifierVo> getProcessToVerifier(DBConnection con) throws DAOException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<ProcessVerifierVo> colecc = new ArrayList<ProcessVerifierVo>();
        try {
            ps = StatementFactory.getStatement(getDBConnection(con), sqlProcessVerifier, true);
            rs = ps.executeQuery();
            while (rs.next()) {
                colecc.add(createProcessVerifierVo(con, rs));
            }
        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return colecc;
    } 
    
    /** Creates a ProcessVerifierVo that corresponds with the current record
     * of <code>resultSet</code>.
     * @return ProcessVerifierVo
     * @throws com.st.db.dataAccess.DAOException
     * @throws java.sql.SQLException
     */
    public ProcessVerifierVo createProcessVerifierVo(DBConnection con, ResultSet rs) throws DAOException, SQLException {
        ProcessVerifierVo ret = new ProcessVerifierVo();
        // ENV_ID, PRO_ID, PRO_VER_ID and, below, PRO_INST_ID are read with getInt directly, so a
        // NULL in them arrives as 0.
        ret.setEnvId(rs.getInt("ENV_ID"));
        ret.setProId(rs.getInt("PRO_ID"));
        ret.setProVerId(rs.getInt("PRO_VER_ID"));       
        // Nullable numeric columns are checked with getString first because JDBC getInt returns 0
        // for SQL NULL; on NULL the setter is skipped, so the value object keeps its own default
        // instead of a false zero.
        if (rs.getString("PRO_MAX_DURATION") != null) {
            ret.setProMaxDuration(rs.getInt("PRO_MAX_DURATION"));
        }
        if (rs.getString("PRO_ALERT_DURATION") != null) {
            ret.setProAlertDuration(rs.getInt("PRO_ALERT_DURATION"));
        }
        // String and timestamp getters already return null for SQL NULL, so these columns need no
        // check.
        ret.setProAlertType(rs.getString("PRO_ALERT_TYPE"));
        ret.setProInstId(rs.getInt("PRO_INST_ID"));
        ret.setProInstCreateUser(rs.getString("PRO_INST_CREATE_USER"));        
        ret.setProInstCreateDate(rs.getTimestamp("PRO_INST_CREATE_DATE"));
        ret.setProInstEndDate(rs.getTimestamp("PRO_INST_END_DATE"));
        if (rs.getString("PRO_INST_ALERT_WARN") != null) {
            ret.setProInstAlertWarn(rs.getInt("PRO_INST_ALERT_WARN"));
        }
        if (rs.getString("PRO_INST_ALERT_OVER") != null) {
            ret.setProInstAlertOver(rs.getInt("PRO_INST_ALERT_OVER"));
        }
        ret.setProFlags(rs.getString("PRO_FLAGS"));
        if (rs.getString("BUS_ENT_INST_ID")!=null){
          ret.setBusEntInstId(rs.getInt("BUS_ENT_INST_ID"));
        }
        if (rs.getString("BUS_ENT_ID")!=null){
          ret.setBusEntId(rs.getInt("BUS_ENT_ID"));
        }
        // Lower-case names work as well because JDBC column lookup by name ignores case.
        if (rs.getString("pro_inst_warn_date") != null) {
            ret.setProInstAlertDate(rs.getTimestamp("pro_inst_warn_date"));            
        }
        if (rs.getString("pro_inst_overdue_date")!= null) {
            ret.setProInstOverdueDate(rs.getTimestamp("pro_inst_overdue_date"));
        }
        if (rs.getString("pro_gru_reasign")!= null) {
            ret.setProGruReasign(rs.getInt("pro_gru_reasign"));
        }
        return ret;
    } 
}
