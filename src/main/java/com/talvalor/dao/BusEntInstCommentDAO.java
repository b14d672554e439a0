package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractBusEntInstCommentDAO;
import com.talvalor.vo.BusEntInstCommentVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class BusEntInstCommentDAO 
    extends AbstractBusEntInstCommentDAO 
{
	public static boolean defaultLog = true;
    public static boolean logActivity = Configuration.logDAOActivity("BusEntInstCommentDAO", defaultLog);
    
    private static final BusEntInstCommentDAO instance = new BusEntInstCommentDAO();
    private static I18N messages = new I18N("com.talvalor.dao.BusEntInstCommentDAO");
    
    private static String sqlGetByBusEntInst = messages.getString("SQL_GET_BUS_ENT_INST_COMM_BY_ENT_INST");
    
    /**
     * This method overrides the insertLog to validate if logs must be written or not.
     */
	@Override
	protected void insertLog(DBConnection connection, BusEntInstCommentVo vo, String insertLogType, String remoteUserName) throws DAOException {
        if (logActivity)
            super.insertLog(connection, vo, insertLogType, remoteUserName);
    }

    /**
     * @return Singleton instance of the class BusEntInstCommentDAO 
     */
    public static BusEntInstCommentDAO getInstance() {
        return instance;
    }
    
    /**
     * Private constructor of the singleton BusEntInstCommentDAO.
     */
    private BusEntInstCommentDAO() {
        super();
    }
    
    
    /**
     * @param DBConnection connection
     * @param busEntId, id of the business entity of the instance which comments we want to get.
     * @param instId, id of the instance which comments we want to get.
     * @return A collection of BusEntInstCommentVos that matches the given ids, ordered by registration date
     * @throws DAOException
     */
	public Collection<BusEntInstCommentVo> getBusEntInstCommentsByBusEntInstId(DBConnection connection, 
																				Integer busEntId,
																				Integer instId) throws DAOException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;					
        Collection<BusEntInstCommentVo> vos = new ArrayList<BusEntInstCommentVo>();
        try {
			statement = StatementFactory.getStatement(getDBConnection(connection), sqlGetByBusEntInst + " ORDER BY reg_date asc", true);
            statement.setInt(1, busEntId);	
            statement.setInt(2, instId);
            resultSet = statement.executeQuery();
            //Iterate to transform the resulset in the vos
            while ((resultSet != null) && (resultSet.next())) {
                BusEntInstCommentVo vo = createBusEntInstCommentVo(connection, resultSet);
                vos.add(vo);
            }
        } catch (SQLException sqle) {
	        throw new DAOException(sqle, statement.toString());
		} finally {
        	try {
		        	statement.close();
		    } catch (SQLException sqle) {
				throw new DAOException(sqle);
			}		        	
		}
        return vos;
	}

	/**
	 * Synchronize comments. For each vo to synchronize with the repository
	 * this method will call the single vo sync method of this DAO.
	 * 
	 * @param busEntInstId. Id of the instance the comments have to be related to
	 * @param connection.
	 * @throws DAOException.
	 */
	public void syncComments(DBConnection connection, Collection<BusEntInstCommentVo> busEntInstComVos, Integer busEntInstId, String remoteUser) throws DAOException {
		if (busEntInstComVos != null) {
			for (BusEntInstCommentVo busEntInstComVo : busEntInstComVos) {	
				syncComments(connection, busEntInstComVo, busEntInstId, remoteUser);
			}
		}	
	}
	
	/**
	 * Sync a single busEntInstComment Vo.
	 */
	public void syncComments(DBConnection connection, BusEntInstCommentVo busEntInstComVo, Integer busEntInstId, String remoteUser) throws DAOException {
		if (busEntInstComVo != null) {
			// sync type 1 marks a newly added comment
			if (busEntInstComVo.getEntitySyncType() == 1){
				busEntInstComVo.setRecentlyRelated(true);
			}

			//The comment has to be pointed to this busEntInstVo.
			busEntInstComVo.setBusEntInstId(busEntInstId);
				
			synchronizeDB(connection, busEntInstComVo, remoteUser);
		}	
	}
	
	/**
     * @param DBConnection connection
     * @param busEntId, id of the business entity of the instance which comments we want to get.
     * @param instId, id of the instance which comments we want to get.
     * @param numberCommentsToShow, maximum number of comments to return.
     * @return A collection of the newest BusEntInstCommentVos that match the given ids
     * @throws DAOException
     */
	public Collection<BusEntInstCommentVo> getBusEntInstCommentsByBusEntInstIdFiltered(DBConnection connection, 
																						Integer busEntId, 
																						Integer instId, 
																						Integer numberCommentsToShow) 
																						throws DAOException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;					
        Collection<BusEntInstCommentVo> vos = new ArrayList<BusEntInstCommentVo>();
        try {
			statement = StatementFactory.getStatement(getDBConnection(connection), sqlGetByBusEntInst + " ORDER BY bus_ent_inst_com_date DESC", true);
            statement.setInt(1, busEntId);	
            statement.setInt(2, instId);
            resultSet = statement.executeQuery();
            int numberRegisters = 0;
            //Iterate to transform the resultSet in the vos
            
            while ((resultSet != null) && (resultSet.next()) && (numberRegisters < numberCommentsToShow)) {
                BusEntInstCommentVo vo = createBusEntInstCommentVo(connection, resultSet);
                vos.add(vo);
                numberRegisters++;
            }
        } catch (SQLException sqle) {
	        throw new DAOException(sqle, statement.toString());
		} finally {
        	try {
		        	statement.close();
		    } catch (SQLException sqle) {
				throw new DAOException(sqle);
			}		        	
		}
        return vos;
	}
}
