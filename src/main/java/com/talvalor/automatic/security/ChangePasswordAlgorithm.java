package com.talvalor.automatic.security;

import com.talvalor.Configuration;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.st.util.CryptUtils;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Class for forcing the use of the SHA-256 password hash algorithm.
 * The existing passwords must be changed. Users password will be initialized as users login and a flag will be turn on for force the change
 * at the first login.
 *
 */
public class ChangePasswordAlgorithm extends ApiaAbstractClass {

	/* Queries */
	private static final String forceSha256Sql = "INSERT INTO parameters (PARAMETER_ID, PARAMETER_VALUE) values ('prmtForceSHA256','true')";
	private static final String selectUsersSql = "SELECT * FROM users WHERE usr_login NOT IN ('busClass','guest')";
	private static final String updateUserPasswordSql = "UPDATE users SET usr_password=?, usr_flags=?, usr_last_pwd_change=?, usr_login_count=0, usr_block_desc=null WHERE usr_login=?";
	
	/**
	 * Switches to SHA-256 and records prmtForceSHA256 in the parameters table. Every user except
	 * busClass and guest gets their login as password, the flag at index 3 set, the login count
	 * reset and the block description cleared.
	 */
	@Override
	protected void executeClass() throws BusClassException {
		
		// Set the force SHA-256 property
		Configuration.PWD_CRYPT_ALG = "SHA-256";

		// Prepare the SQL Statement
		PreparedStatement prepStatement = null;
		ResultSet resultSet = null;
		
		try
		{
			try{
				// insert the parameter in the parameters table
				prepStatement = getCurrentConnection().prepareStatement(forceSha256Sql);
				prepStatement.execute();
				prepStatement.close();
				
				// Obtain the user list
				prepStatement = getCurrentConnection().prepareStatement(selectUsersSql);
				resultSet = prepStatement.executeQuery();
				
				// Iterate the user, update the password and set the flag at position 3 to 1, saying it must change it's password on the next login
				while (resultSet.next()){
					String usrLogin = resultSet.getString("usr_login");
					String usrFlags = resultSet.getString("usr_flags");
					
					// Create the digest for the users login. This is the new digest for the user, but forced to change.								
					String usrPassword = CryptUtils.makePasswordDigest(usrLogin,usrLogin);
					
					// Obtain current date										
					Date regDate = new Date();
					
					//Transform the flags
					String flagChar = "1";
					// Flags are padded with "0" to at least 3 characters, then index 3 is
					// replaced, or appended if the string ends there. For example "01" gives
					// "0101" and "00000" gives "00010".
					int position = 3;
					while(usrFlags.length() < position) usrFlags += "0";
					
					String result = usrFlags.substring(0,position) + flagChar + (position >= usrFlags.length()? "" : usrFlags.substring(position+1));
					usrFlags =result;
				
									
					// Update user: password, flag, last password change
					PreparedStatement updateStatement = getCurrentConnection().prepareStatement(updateUserPasswordSql);
					updateStatement.setString(1, usrPassword);
					updateStatement.setString(2, usrFlags);
					updateStatement.setTimestamp(3, new Timestamp(regDate.getTime()));
					updateStatement.setString(4, usrLogin);
					
					updateStatement.execute();
					updateStatement.close();
				}											
				
				prepStatement.close();				
			}catch (SQLException sqle)
			{
				//Exception loading the user ...throw a BusClass Exception
				throw new BusClassException(sqle);
			}
		}finally
		{
			try
			{
				prepStatement.close();
			}catch (SQLException e1)
			{
				throw new BusClassException(e1);
			}
		}		
	}
}
