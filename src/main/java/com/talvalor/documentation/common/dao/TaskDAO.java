/*
 * Reads the tasks of a process for a given process, temporal level and business entity. The SQL is
 * looked up by key from an I18N bundle named after this class when the class loads. Each row is
 * filled into a TaskVo by the inherited createTaskVo and then extended with the process element
 * id, role name and attribute name.
 */
package com.talvalor.documentation.common.dao;

import com.talvalor.dao.gen.AbstractTaskDAO;
import com.talvalor.documentation.common.vo.TaskVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class TaskDAO extends AbstractTaskDAO{

    private static TaskDAO c_instance;
    private static I18N c_msg;
    private static String c_allProcessTasksSql;
    static{
        c_instance = new TaskDAO();
        c_msg = new I18N( TaskDAO.class.getName() );
        c_allProcessTasksSql = c_msg.getString("SQL_GET_ALL_PROCESS_TASKS");
    }
    /**
     * gain instance
     * @return TaskDAO
     */
    public static TaskDAO getInstance(){
        return c_instance;
    }

    private TaskDAO(){}

    /**
     * gain'em
     * @param p_ds database connection
     * @param p_proId process id
     * @param p_levId temporal level id
     * @param p_entId business entity id
     * @return collection
     * @throws DAOException
     */
    public Collection<TaskVo> getAllProcessTasks(DBConnection p_ds,Integer p_proId,Integer p_levId,Integer p_entId)throws DAOException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Collection<TaskVo> c_col = new ArrayList<TaskVo>();
        try{
            pstmt = StatementFactory.getStatement(getDBConnection(p_ds),c_allProcessTasksSql,true);
            // Placeholders are bound in the order process id, level id, entity id. A null id
            // throws NullPointerException at intValue.
            pstmt.setInt(1,p_proId.intValue());
            pstmt.setInt(2,p_levId.intValue());
            pstmt.setInt(3,p_entId.intValue());
            rs = pstmt.executeQuery();
            TaskVo c_vo = null;
            while( rs.next() ){
                c_vo = new TaskVo();
                createTaskVo(rs,c_vo);
                // getString is checked first because getInt returns 0 for SQL NULL. This way a
                // NULL pro_ele_id_auto leaves proEleId null rather than setting it to 0.
                if( rs.getString("pro_ele_id_auto") != null ) {
                    c_vo.setProEleId(rs.getInt("pro_ele_id_auto"));
                }
                c_vo.setRolName(rs.getString("rol_name"));
                // A non-null att_name makes TaskVo.isMultiplier return true for this task.
                c_vo.setAttName(rs.getString("att_name"));
                c_col.add(c_vo);
            }
        }catch(  SQLException  ex ){
            throw new DAOException(ex,pstmt.toString());
        }finally{
            try{  pstmt.close(); }catch(SQLException ex){ throw new DAOException(ex); } 
        }
        return c_col;
    }
}
