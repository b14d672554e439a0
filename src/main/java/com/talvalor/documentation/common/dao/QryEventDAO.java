/*
 * Loads query events for one temporal level and business entity. getQryEvents runs a single SQL
 * statement and hands each result row to createQryEvent, which builds one QryEventVo from it. The
 * SQL text is looked up by key from an I18N bundle named after this class, in the static block
 * that also creates the singleton, so it is read once when the class loads. Callers reach the
 * instance through getInstance.
 */
package com.talvalor.documentation.common.dao;

import com.talvalor.dao.BusClassDAO;
import com.talvalor.dao.EventDAO;
import com.talvalor.dao.QryEvtBusClassDAO;
import com.talvalor.documentation.common.vo.QryEventVo;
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
 * Description: qry evt dao
 */

public class QryEventDAO extends ConnectionDAO{

    private static QryEventDAO c_instance;
    private static I18N c_msg;
    private static String c_qryEventsSql;
    static{
        c_instance = new QryEventDAO();
        c_msg = new I18N( QryEventDAO.class.getName() );
        c_qryEventsSql = c_msg.getString("SQL_GET_QRY_EVENTS");
    }

    /**
     * get instance
     * @return QryEventDAO
     */
    public static QryEventDAO getInstance(){
        return c_instance;
    }

    private QryEventDAO(){}

    /**
     * get qry events
     * @param p_ds database connection
     * @param p_levId temporal level id
     * @param p_entId business entity id
     * @return Collection
     * @throws DAOException
     */
    public Collection<QryEventVo> getQryEvents(DBConnection p_ds,Integer p_levId,Integer p_entId)throws DAOException {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        Collection<QryEventVo> c_col = new ArrayList<QryEventVo>();
        try{
            pstmt = StatementFactory.getStatement(getDBConnection(p_ds),c_qryEventsSql,true);
            // Parameter 1 is the level id and parameter 2 the entity id, so the query text must
            // list its placeholders in that order. A null id throws NullPointerException at
            // intValue before the query runs.
            pstmt.setInt(1,p_levId.intValue());
            pstmt.setInt(2,p_entId.intValue());
            rs = pstmt.executeQuery();
            while( rs.next() ){
                QryEventVo vo = createQryEvent(p_ds,rs);
                c_col.add(vo);
            }
        }catch(  SQLException  ex ){
            // SQL failures are rethrown as DAOException carrying the statement's text, so the
            // failing query can be seen by whoever handles the exception.
            throw new DAOException(ex,pstmt.toString());
        }finally{
            try{  pstmt.close(); }catch(SQLException ex){ throw new DAOException(ex); } 
        }
        return c_col;
    }
    /**
     * create qry event
     * @param p_ds database connection
     * @param p_rs ResultSet
     * @return QryEventVo
     * @throws DAOException
     * @throws SQLException
     */
    public QryEventVo createQryEvent(DBConnection p_ds,ResultSet p_rs)throws DAOException,SQLException{
        QryEventVo c_vo = new QryEventVo();
        // The same current row of p_rs goes to three row mappers of other DAOs, so the query must
        // return every column that each of them reads. Their three results are joined into one
        // QryEventVo.
        c_vo.setBusClaVo(BusClassDAO.getInstance().createVo(p_ds,p_rs));
        c_vo.setEvtVo(QryEvtBusClassDAO.getInstance().createQryEvtBusClassVo(p_ds,p_rs));
        c_vo.setEventVo(EventDAO.getInstance().createEventVo(p_ds,p_rs));
        return c_vo;
    }
}
