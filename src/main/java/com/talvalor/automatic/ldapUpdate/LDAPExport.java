/*
 * Pushes database users into the LDAP directory when LDAP is the configured authentication method.
 * executeClass loads all users from UserDAO over one connection and looks each login up through a
 * single LDAPAccessor. It updates the directory entry if one is found and creates it otherwise,
 * then commits and closes the connection in finally.
 */
package com.talvalor.automatic.ldapUpdate;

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

public class LDAPExport extends ApiaAbstractClass {

	protected void executeClass()
	                         throws BusClassException {
		
		// Any other authentication method makes the run a no-op, before a connection is opened.
		if(!Parameters.AUTHENTICATION_LDAP.equals(Parameters.AUTHENTICATION_METHOD))
		{
			return;
		}
		
		DBConnection conn = null;
		Iterator itUsers =  null;
		LDAPAccessor ldapAccessor = new LDAPAccessor();
		try{
			conn = DBManagerUtil.getApiaConnection();
			Collection userCollection = UserDAO.getInstance().getAllUsers(conn);
			itUsers = userCollection.iterator();
			while(itUsers.hasNext())
			{
				UserVo userVO = (UserVo)itUsers.next();
				userVO.setUsrPassword(userVO.getUsrLogin());
				UserData reglas= ldapAccessor.getLDAPUser(userVO.getUsrLogin());
				// A non-null lookup result means the login already exists in the directory.
				if(reglas!=null)
					ldapAccessor.updateUser(userVO, false);
				else
					ldapAccessor.createUser(userVO);
				
			}
			DBManagerUtil.commit(conn);
		}
		catch(Exception e){
			throw new BusClassException(e);
		}
		finally
		{
			DBManagerUtil.close( conn );
		}
	}

}
