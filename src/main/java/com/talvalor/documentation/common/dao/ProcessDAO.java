package com.talvalor.documentation.common.dao;

import com.talvalor.documentation.common.vo.ProcessVo;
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

/**
 * Description: process dao
 */

public class ProcessDAO extends ConnectionDAO{

    /**
     * Single shared instance behind a private constructor, so callers go through getInstance().
     * The SQL texts are read once from the I18N bundle named after this class. Each statement's
     * placeholders must match the setInt order used below.
     */
    private static ProcessDAO c_instance;
    private static I18N c_msg;
    private static String c_busEntProcessSql, c_subProcessSql,c_allProcessSql;
    static{
        c_instance = new ProcessDAO();
        c_msg = new I18N( ProcessDAO.class.getName() );
        c_busEntProcessSql = c_msg.getString("SQL_GET_ALL_BUS_ENT_PROCESSES");
        c_subProcessSql = c_msg.getString("SQL_GET_SUB_PROCESSES");
        c_allProcessSql = c_msg.getString("SQL_GET_ALL_PROCESSES");
    }

    /**
     * get instance
     * @return ProcessDAO
     */
    public static ProcessDAO getInstance(){
        return c_instance;
    }

    private ProcessDAO(){}

    /**
     * get all processes
     * @param p_ds database connection
     * @param p_proId process id
     * @return Collection collection of ProcessVo
     * @throws DAOException
     */
    public Collection<ProcessVo> getAllProcesses(DBConnection p_ds,Integer p_proId)throws DAOException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Collection<ProcessVo> c_col = new ArrayList<ProcessVo>();
        try{
            // Only the statement is closed in finally. Under JDBC, closing a statement also closes
            // its ResultSet, so rs is not closed separately.
            pstmt = StatementFactory.getStatement(getDBConnection(p_ds),c_allProcessSql,true);
            // p_proId must not be null. intValue() on null throws NullPointerException before the
            // query runs.
            pstmt.setInt(1,p_proId.intValue());
            rs = pstmt.executeQuery();
            while( rs.next() ){
                ProcessVo vo = createProcessVo2(p_ds,rs);
                c_col.add(vo);
            }
        }catch(  SQLException  ex ){
            throw new DAOException(ex,pstmt.toString());
        }finally{
            try{  pstmt.close(); }catch(SQLException ex){ throw new DAOException(ex); } 
        }
        return c_col;
    }
    /**
     * get'em
     * @param p_ds database connection
     * @param p_levId temporal level id
     * @param p_entId business entity id
     * @return Collection
     * @throws DAOException
     */
    public Collection<ProcessVo> getAllBusEntProcesses(DBConnection p_ds,Integer p_levId,Integer p_entId)throws DAOException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Collection<ProcessVo> c_col = new ArrayList<ProcessVo>();
        try{
            pstmt = StatementFactory.getStatement(getDBConnection(p_ds),c_busEntProcessSql,true);
            pstmt.setInt(1,p_levId.intValue());
            pstmt.setInt(2,p_entId.intValue());
            rs = pstmt.executeQuery();
            while( rs.next() ){
                ProcessVo vo = createProcessVo2(p_ds,rs);
                c_col.add(vo);
            }
        }catch(  SQLException  ex ){
            throw new DAOException(ex,pstmt.toString());
        }finally{
            try{  pstmt.close(); }catch(SQLException ex){ throw new DAOException(ex); } 
        }
        return c_col;
    }
    /**
     * get sub processses
     * @param p_ds database connection
     * @param p_proId process id
     * @param p_levId temporal level id
     * @param p_entId business entity id
     * @return Collection
     * @throws DAOException
     */
    public Collection<ProcessVo> getSubProcessess(DBConnection p_ds,Integer p_proId,Integer p_levId,Integer p_entId)throws DAOException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Collection<ProcessVo> c_col = new ArrayList<ProcessVo>();
        try{
            pstmt = StatementFactory.getStatement(getDBConnection(p_ds),c_subProcessSql,true);
            // The order is process, temporal level, then business entity. It must match the
            // placeholders of SQL_GET_SUB_PROCESSES.
            pstmt.setInt(1,p_proId.intValue());
            pstmt.setInt(2,p_levId.intValue());
            pstmt.setInt(3,p_entId.intValue());
            rs = pstmt.executeQuery();
            ProcessVo c_vo = null;
            while( rs.next() ){
                c_vo = createProcessVo2(p_ds,rs);
                // This query must also return pro_ele_pro_type. The other two queries leave
                // subProType null.
                c_vo.setSubProType(rs.getString("pro_ele_pro_type"));
                c_col.add(c_vo);
            }
        }catch(  SQLException  ex ){
            throw new DAOException(ex,pstmt.toString());
        }finally{
            try{  pstmt.close(); }catch(SQLException ex){ throw new DAOException(ex); } 
        }
        return c_col;
    }

    /**
     * Base fields are filled by com.talvalor.dao.ProcessDAO, which is written fully qualified because
     * this class has the same simple name. Every query here must return the columns that method
     * reads, plus bus_ent_name.
     */
    private ProcessVo createProcessVo2(DBConnection p_ds,ResultSet rs) throws DAOException,SQLException {
        ProcessVo c_vo = new ProcessVo();
        com.talvalor.dao.ProcessDAO.getInstance().createProcessVo(rs,c_vo);
        c_vo.setBusEntName(rs.getString("bus_ent_name"));
        return c_vo;
    }
}
