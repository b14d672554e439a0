/*
 * Looks up the status rows of one business entity event type through a single shared instance. It
 * runs one query whose text is loaded once from the class's I18N bundle, and it binds environment,
 * entity and event type ids into it. Each row becomes a value object from the superclass factory,
 * with the status name column added.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractBusEntEvtStatusDAO;
import com.talvalor.vo.BusEntEvtStatusVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class BusEntEvtStatusDAO extends AbstractBusEntEvtStatusDAO  {
    /**
 *  Default activity log indicator
 */
public static boolean defaultLog = true;
    /**
 *  Log indicator for class:  BusEntEvtStatusDAO
 */
public static boolean logActivity = Configuration.logDAOActivity("BusEntEvtStatusDAO", defaultLog);

    private static final BusEntEvtStatusDAO instance = new BusEntEvtStatusDAO ();
    private static I18N i18n = new I18N("com.talvalor.dao.BusEntEvtStatusDAO");
    /**
     * Read once when the class loads; its placeholders must take environment, entity and event
     * type ids in that order.
     */
    private static String sqlGetBusEntEvtStatus = i18n.getString("SQL_GET_BUS_ENT_EVT_STATUS");

    /**
    * constructor 
    **/
    private BusEntEvtStatusDAO() {
	}

	/**
	 * <B> Gets instance </B>
	 **/
	public static BusEntEvtStatusDAO getInstance() {
		return instance;
	}
        
        
    /**
    * Returns the BusEntEvtStatusVo objects for an event type, or null if there are none
    * @param busEntEvtTypId
    * @return Collection<BusEntEvtStatusVo>
    **/
    public Collection<BusEntEvtStatusVo> getBusEntEvtStatus(DBConnection conn, Integer envId, Integer busEntId, Integer busEntEvtTypId) throws DAOException {        
        // Stays null until the first row arrives, so a query with no rows returns null rather than
        // an empty list, and callers must check for null.
        Collection<BusEntEvtStatusVo> versions = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
                      
        try {
            pstmt = StatementFactory.getStatement (getDBConnection(conn),sqlGetBusEntEvtStatus, true);
            int i = 1;
            // setInt unboxes each Integer, so a null id throws NullPointerException before the
            // query runs.
            pstmt.setInt(i++, envId);
            pstmt.setInt(i++, busEntId);
            pstmt.setInt(i++, busEntEvtTypId);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                if (versions == null) {
                    versions = new ArrayList<BusEntEvtStatusVo>();
                }
                BusEntEvtStatusVo busEntEvtStatusVo = createBusEntEvtStatusVo(conn,rs);
                busEntEvtStatusVo.setStaName(rs.getString("ENT_STA_NAME"));
                versions.add(busEntEvtStatusVo);
            }          
        } catch (SQLException se) {
            throw new DAOException(se, pstmt.toString());
        } finally {
            try {
                // Closing the statement also closes the ResultSet it produced, as JDBC specifies.
                pstmt.close();
            } catch(SQLException se) {
                throw new DAOException(se);
            }
        }      
        return versions;
    }
        
}
