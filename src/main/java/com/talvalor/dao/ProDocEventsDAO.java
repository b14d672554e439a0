package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractProDocEventsDAO;
import com.talvalor.vo.ProDocEventsVo;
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
 * Data access object for the events of process documents.
 */
public class ProDocEventsDAO extends AbstractProDocEventsDAO {

    public static boolean defaultLog = true;
    /**
     * Read once when the class is initialized, with defaultLog as the fallback passed in.
     */
    public static boolean logActivity = Configuration.logDAOActivity("ProDocEventsDAO",defaultLog);

    private static final ProDocEventsDAO instance = new ProDocEventsDAO();
    private static I18N i18n = new I18N("com.talvalor.dao.ProDocEventsDAO");

    /**
     * Must stay declared after i18n, because static fields initialize in textual order.
     */
    protected static final String SQL_GET_EVENTS_FOR_PROCESS = i18n.getString("SQL_GET_EVENTS_FOR_PROCESS");

    /**
     * Use this method to get an instance of this DA.
     * @return an instance of this DA
     */
    public static ProDocEventsDAO getInstance() {
        return instance;
    }

	/**
	 * Obtiene los eventos para el documento de un proceso
	 * 
	 * @param con
	 * @param env_id
	 * @param dst_id
	 * @return ArrayList con los eventos encontrados
	 * @throws DAOException
	 */
    public Collection<ProDocEventsVo> getAllEventsForProcess(DBConnection con, Integer env_id, Integer dst_id) throws DAOException {

	    Collection<ProDocEventsVo> result = new ArrayList<ProDocEventsVo>();
	    PreparedStatement pStmt = null;
	    ResultSet res = null;

	    try {
	        pStmt = StatementFactory.getStatement(getDBConnection(con), SQL_GET_EVENTS_FOR_PROCESS, true);
	        pStmt.setInt(1, env_id);
	        pStmt.setInt(2, dst_id);
	        res = pStmt.executeQuery();

	        while (res.next()) {
	        	result.add(createProDocEventsVo(con, res));
	        }
	    } catch (SQLException exc) {
	        throw new DAOException(exc, pStmt.toString());
	    } finally {
	        try {
	            pStmt.close();
	        } catch (SQLException exc) {
	            throw new DAOException(exc);
	        }
	    }
	    return result;
    }
}
