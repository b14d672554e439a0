package com.talvalor.busClass.object;

import com.tortezo.core.ApiFacade;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.dao.RolMappingDAO;
import com.talvalor.dao.RoleDAO;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.RolMappingVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

/**
 * <p><B>Description: </B>Role Object. This object is a vector which covering a role with pool. That is,
 * when a role is associated to a pool in a specific environment one role_index is generated,
 * with this role_index gets a row for table rol_mapping.</p>
 */
public class Role extends BusClaObject {
    
	private static final long serialVersionUID = 3437639349634772963L;

	private RolMappingVo rolMappingVo;

    private DBConnection connection;    

    public Role(DBConnection connection,
    		    RolMappingVo rolMappingVo,
    		    UserData userData) {
		super(userData);

		this.connection = connection;		
		this.rolMappingVo = rolMappingVo;
	}

	/***
     * This method gets the role name of this role mapping
     */
    public String getName() throws BusClassException {
        
    	try { 
    		// The name is read from the database on every call, not cached.
    		return RoleDAO.getInstance()
    		.getRoleVo(connection, rolMappingVo.getEnvId(), rolMappingVo.getRoleId()).getRolName();

        } catch (DAOException e) {
            throw new BusClassException(e);
        }
    }
    
    public Integer getRoleIndex(){
    	return this.rolMappingVo.getRolIndex();
    }
    
    /**
     * This method gets the Pool (group) of this role mapping
     */
    public Group getPool() throws BusClassException {
    	Group group = null;
    	
    	// A new Group is looked up by pool id on each call, with null as the second argument.
    	group = BusClaObjFactory.getGroup(connection, null, rolMappingVo.getPoolId());

    	return group;
    }
    
    /***
     * This method changes the Pool association of 
     * this rol mapping in the dogma table
     */
    public void changeGroup(String groupName) throws BusClassException {
        
    	try {
    		PoolVo poolVo = ApiFacade.getInstance().getPoolVo(connection, groupName);
    		
    		// An unknown group name raises error 8 before the mapping is touched.
    		if (poolVo == null) {
    			throw new BusClassException(8);
    		}
    		
    		// The pool id changes in memory first. If synchronizeDB throws, the vo keeps the new
    		// id anyway.
    		this.rolMappingVo.setPoolId(poolVo.getPoolId());
    		// Sync type 3 is the value this package uses to mark a vo for update.
    		this.rolMappingVo.setEntitySyncType(3);
        
    		RolMappingDAO.getInstance().synchronizeDB(connection, rolMappingVo, "busClass");
    	}catch (DAOException de) {
    		throw new BusClassException(de);
    	}
    }
}
