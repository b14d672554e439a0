/*
 * Singleton service that reads and saves dataware settings. Each database method opens its own
 * connection from DBManagerUtil and closes it in a finally block. Read methods fetch attribute or
 * functionality rows through the DAOs and wrap any DAOException in DogmaException. Update methods
 * give each value object a sync type, pass it to the DAO's synchronizeDB on one connection, then
 * commit once or roll back. It also strips listed substrings from exception messages, and a
 * command-line entry point forwards six arguments to testConnection.
 */
package com.talvalor.business.analitic;

import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dao.EnvDwAttributeDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.EnvDwAttributeVo;
import com.talvalor.vo.FunctionalityVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;

public class DatawareService {
	
	private static final DatawareService instance = new DatawareService();
	public final String [] badWords = { "O3", "o3", "IdeaSoft", "Ideasoft", "ideasoft" };
	
	public static DatawareService getInstance(){
		return instance;
	}
	
    /**
     * Removes the bad words from the message.
     */
    public String processExceptionMessage(String message){
        // Each listed substring is removed in array order, and message must not be null because
        // indexOf is called on it directly.
        for(int i=0; i<badWords.length;i++) {
            if(message.indexOf(badWords[i])!=-1){
                message = StringUtil.replace(message, badWords[i], "");
            }
        }
        return message;
    }
	
	public Collection<EnvDwAttributeVo> getEnvironmentAttributes(Integer environmentId) throws DogmaException {
		DBConnection conn = null;
		Collection<EnvDwAttributeVo> dwEnvAttributes = new ArrayList<EnvDwAttributeVo>();
		try {
			conn = DBManagerUtil.getApiaConnection();
			dwEnvAttributes = EnvDwAttributeDAO.getInstance().getEnvAttributes(conn,environmentId);
			return dwEnvAttributes;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(conn);
		}
	}

	public void updateAttributes(Integer environmentId, Collection<EnvDwAttributeVo> attributes, UserData userData) throws DogmaException {
		DBConnection conn = null;
		try {
			conn = DBManagerUtil.getApiaConnection();

			// The sync type is chosen per attribute: 5 when isEmpty() is true, 1 when it has no
			// env id yet (the given environment id is filled in), and 3 otherwise.
			for(EnvDwAttributeVo attribute : attributes) {
				if(attribute.isEmpty()) {
					attribute.setEntitySyncType(5);
				} else if (attribute.getEnvId()==null) {
					attribute.setEntitySyncType(1);
					attribute.setEnvId(environmentId);
				} else {
					attribute.setEntitySyncType(3);
				}
				
				// An empty attribute that never had an env id is skipped, because the first branch
				// leaves its env id null; every other case reaches synchronizeDB.
				if(attribute.getEnvId()!=null)
					EnvDwAttributeDAO.getInstance().synchronizeDB(conn, attribute, userData.getUserId());
			}
			
			// The commit runs once after the whole loop, so a DAOException on any attribute rolls
			// back the batch.
			DBManagerUtil.commit(conn);
		} catch (DAOException e) {
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(conn);
		}
	}

	public void testConnection(String DW_DB_VENDOR, String DW_DB_NAME, String DW_DB_USERNAME, String DW_DB_PASSWORD, String DW_PORT_NUMBER, String DW_SCHEMA) throws DogmaException {
	}

	public Collection<FunctionalityVo> getDatawareFunctionalities() throws DogmaException {
		Collection<FunctionalityVo> functionalities = new ArrayList<FunctionalityVo>();
		DBConnection conn = null;
		try{
			conn = DBManagerUtil.getApiaConnection();
			functionalities = FunctionalityDAO.getInstance().getDatawareFunctionalities(conn, ".:- DATAWARE -:.");
			return functionalities;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(conn);
		}
	}

	public void updateDatawareFunctionalities(Collection<FunctionalityVo> functionalities, UserData userData) throws DogmaException {
		DBConnection conn = null;
		try {
			conn = DBManagerUtil.getApiaConnection();
			// Se obtienen todos las funcionalidades guardados
			Collection<FunctionalityVo> funcDB = FunctionalityDAO.getInstance().getDatawareFunctionalities(conn, ".:- DATAWARE -:.");
			// Se actualizan las funcionalidades
			for(FunctionalityVo fnc : DogmaUtil.compareCollections(functionalities, funcDB, 2, 5)) {
				// Upd Functionality
				if(fnc.getEntitySyncType()==5) {
					Collection dependencies = SecurityFacade.getInstance().getFunctionalityDependencies(conn, fnc.getFncId());
					if(dependencies != null && dependencies.size() > 0)
						throw new DogmaException("msgFncUsa");
				}
				FunctionalityDAO.getInstance().synchronizeDB(conn, fnc, userData.getUserId());
			}
			DBManagerUtil.commit(conn);
		} catch (DAOException e) {
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e);
		} catch (DogmaException de) {
			DBManagerUtil.rollback(conn);
			throw de;
		} finally {
			DBManagerUtil.close(conn);
		}
	}
	
	public static void main(String[] args) {
		try {
			// Needs at least six arguments, or indexing args throws
			// ArrayIndexOutOfBoundsException.
			DatawareService.getInstance().testConnection(args[0], args[1], args[2], args[3], args[4], args[5]);
		} catch (DogmaException e) {
			e.printStackTrace();
		}
	}
}
