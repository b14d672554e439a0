/*
 * Copies directory data back into the database when LDAP authentication is configured. For each
 * user whose login is found in LDAP, executeClass overwrites the name, email and comments with the
 * directory values and synchronizes the record through UserDAO on one connection. Users absent
 * from LDAP are left untouched. The batch commits once; any failure rolls back and is rethrown as
 * BusClassException.
 */
package com.talvalor.automatic.ldapUpdate;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.userValidation.UserData;
import com.talvalor.dao.UserDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.util.LDAPAccessor;
import com.talvalor.vo.UserVo;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;
import java.util.Iterator;

public class LDAPUpdate extends ApiaAbstractClass {

	protected void executeClass()
	                         throws BusClassException {
		if(!Parameters.AUTHENTICATION_LDAP.equals(Parameters.AUTHENTICATION_METHOD))
		{
			return;
		}
		
		DBConnection conn = null;
		Iterator itUsers =  null;
		try{
			conn = DBManagerUtil.getApiaConnection();
			Collection userCollection = UserDAO.getInstance().getAllUsers(conn);
			// A null collection skips both the loop and the commit; the connection is still closed
			// in finally.
			if(userCollection!=null)
			{
				itUsers = userCollection.iterator();
				while(itUsers.hasNext())
				{
					UserVo userVO = (UserVo)itUsers.next();
	
					UserData reglas= new LDAPAccessor().getLDAPUser(userVO.getUsrLogin());
	
					if(reglas!=null)
					{
						userVO.setUsrName(reglas.getUserName());
						userVO.setUsrEmail(reglas.getUserEMail());
						userVO.setUsrComments(reglas.getUserComments());
						
						userVO.setEntitySyncType(3);
						UserDAO.getInstance().synchronizeDB(conn, userVO, "busClass");
						
					}
				}
				DBManagerUtil.commit(conn);
			}
		}
		catch(Exception e){
			try {
				if(conn!=null)
				{
					DBManagerUtil.rollback( conn );
				}
			} catch (DogmaException e1) {
				// A failed rollback still surfaces the original exception rather than the rollback
				// error.
				throw new BusClassException(e);
			}
			throw new BusClassException(e);
		}
		finally
		{
			DBManagerUtil.close( conn );
		}
	}

}
