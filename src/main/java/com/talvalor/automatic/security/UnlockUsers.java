package com.talvalor.automatic.security;

import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Parameter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Unlocks users whose reg_status is 0, whose reg_date is older than UNLOCK_MINUTES, and whose 10th
 * flag character is "1". The LIKE pattern is exactly 10 characters, so flags of any other length
 * never match.
 */
public class UnlockUsers extends ApiaAbstractClass {

	/* SQL Query for selecting users that are locked */
	private static final String selectLockedUsersSql = "SELECT usr_login FROM users WHERE reg_date < ? and reg_status = 0 and usr_flags  like '_________1'";
	
	@Override
	protected void executeClass() throws BusClassException {
		
		/* Get the parameter, if not null, and convert it to int */
		Parameter parameter = getParameter("UNLOCK_MINUTES");
		int unlockMinutes = -1;
		if (parameter != null)
		{	
			try
			{
				unlockMinutes = ((Double)parameter.getValue()).intValue();
			}catch (NumberFormatException e)
			{
				throw new BusClassException("Parameter 'UNLOCK_MINUTES' is not a number");				
			}
		}
		// Both a missing parameter and a value of -1 mean no unlocking is done.
		if (unlockMinutes == -1)
		{
			// there is no need to get all users and comparing the reg_date
			return;
		}
		
		/* calculate the date in which to consider the users for unlocking */
		long time = System.currentTimeMillis();
		// The 60L keeps the product in long arithmetic. For example 30 minutes gives a cutoff of
		// now − 1,800,000 ms.
		long maxUnlockedTime = time - (unlockMinutes * 60L * 1000);	
		
		// Prepare the SQL Statement
		PreparedStatement prepStatement = null;
		ResultSet resultSet = null;
			
		try
		{
			try{
				prepStatement = getCurrentConnection().prepareStatement(selectLockedUsersSql);
				prepStatement.setTimestamp(1, new Timestamp(maxUnlockedTime));
				
				
				// Obtain the locked users
				resultSet = prepStatement.executeQuery();
				while (resultSet.next())
				{	
					// Unlocking goes through the user object, one user at a time, rather than
					// through a single SQL update.
					getUser(resultSet.getString("usr_login")).unLock();					
				}								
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
