package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.TransferChannelVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * @generated
 */
public abstract class AbstractTransferChannelDAO extends com.st.db.dataAccess.ConnectionDAO {

	private static I18N sqlBundle = new I18N("com.talvalor.dao.gen.TransferChannelDAO");

	/**@generated*/
 protected static final String SQL_CREATE = sqlBundle.getString("SQL_CREATE");
	/**@generated*/
 protected static final String SQL_FINDBYPRIMARYKEY = sqlBundle.getString("SQL_FINDBYPRIMARYKEY");
	/**@generated*/
 protected static final String SQL_UPDATE = sqlBundle.getString("SQL_UPDATE");
	/**@generated*/
 protected static final String SQL_DELETE = sqlBundle.getString("SQL_REMOVE");
	/**@generated*/
 protected static final String SQL_DELETE_LOGICAL = sqlBundle.getString("SQL_UPDATE");
	/**@generated*/
 protected static final String SQL_UPDATE_CMP = sqlBundle.getString("SQL_UPDATE_CMP");
	/**@generated*/
 protected static final String SQL_CREATE_LOG = sqlBundle.getString("SQL_CREATE_LOG");
/**@generated*/
// Sync types: 1 insert, 2 insert or update, 3 update, 4 update if changed, 5 delete, 6 logical delete; 0 afterwards
public void synchronizeDB(com.st.db.dataAccess.DBConnection con, TransferChannelVo valueObject, String user) throws DAOException {
if (valueObject.getEntitySyncType() == 1) {
	insertTransferChannel(con, valueObject, user);
}
else if (valueObject.getEntitySyncType() == 2) {
	upsertTransferChannel(con, valueObject, user);
}
else if (valueObject.getEntitySyncType() == 3) 
{
	updateTransferChannel(con, valueObject, user);
} 
else if (valueObject.getEntitySyncType() == 4) 
{
	updateTransferChannelIfChanged(con, valueObject, user);
}
			
if (valueObject.getEntitySyncType() == 5) {
	deleteTransferChannel(con, valueObject, user);
}

else if (valueObject.getEntitySyncType() == 6)
 {
	markTransferChannelDeleted(con, valueObject, user);
}
valueObject.setEntitySyncType(0);
		}
/**@generated*/
private void insertTransferChannel(com.st.db.dataAccess.DBConnection con, TransferChannelVo transferChannelVo, String user) throws DAOException {
	PreparedStatement stmt = null;

	try {
		stmt = StatementFactory.getStatement(getDBConnection(con), SQL_CREATE, true);

 if (transferChannelVo.getEnvId() != null) {
 stmt.setInt( 1, transferChannelVo.getEnvId() );
 } else {
 stmt.setNull( 1,  java.sql.Types.INTEGER);
 }
 transferChannelVo.setTraChaId(ObjectIDGenerator.getObjectId("TransferChannelVo"));
 
 if (transferChannelVo.getTraChaId() != null) {
 stmt.setInt( 2, transferChannelVo.getTraChaId() );
 } else {
 stmt.setNull( 2,  java.sql.Types.INTEGER);
 }
 
 stmt.setString(3, transferChannelVo.getTraChaName());
 if (transferChannelVo.getTraChaIsSyncr() != null) {
 stmt.setInt( 4, transferChannelVo.getTraChaIsSyncr() );
 } else {
 stmt.setNull( 4,  java.sql.Types.INTEGER);
 }
 
 stmt.setString(5, transferChannelVo.getTraChaExecutable());
 transferChannelVo.setRegUser(user);
 
 
 stmt.setString(6, transferChannelVo.getRegUser());
 
 // registration status 0 marks an active row
 transferChannelVo.setRegStatus(new Integer(0));
 
 stmt.setInt(7, transferChannelVo.getRegStatus());
 transferChannelVo.setRegDate(new Date());
 
 stmt.setTimestamp(8, new java.sql.Timestamp(transferChannelVo.getRegDate().getTime()));
 
		stmt.execute();
		insertLog(con, transferChannelVo, user, "I");
	} catch (SQLException e) {
		throw new DAOException(e, stmt.toString());
	} finally {
		try {
			stmt.close();
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}		
}
/**@generated*/
private void upsertTransferChannel(com.st.db.dataAccess.DBConnection con, TransferChannelVo transferChannelVo, String user) throws DAOException {
	TransferChannelVo transferChannelVoTest = getTransferChannelVo(con, transferChannelVo.getTraChaId());
	  if (transferChannelVoTest == null) {
		  insertTransferChannel(con, transferChannelVo, user);
	  }
	  else {
		// registration status 1 marks a logically deleted row
		if (!transferChannelVoTest.isSame(transferChannelVo) || transferChannelVoTest.getRegStatus().intValue() == 1) {
			updateTransferChannel(con, transferChannelVo, user);
		}
	  }
}

/**@generated*/
protected void insertLog(com.st.db.dataAccess.DBConnection con, TransferChannelVo transferChannelVo, String user, String operation) throws DAOException {
	if (!Parameters.mustLog()) {
		return;
	}
	
	PreparedStatement stmt = null;

	try {
		stmt = StatementFactory.getStatement(getDBConnection(con), SQL_CREATE_LOG, true);

 if (transferChannelVo.getEnvId() != null) {
 stmt.setInt( 1, transferChannelVo.getEnvId() );
 } else {
 stmt.setNull( 1,  java.sql.Types.INTEGER);
 }
 
 if (transferChannelVo.getTraChaId() != null) {
 stmt.setInt( 2, transferChannelVo.getTraChaId() );
 } else {
 stmt.setNull( 2,  java.sql.Types.INTEGER);
 }
 
 stmt.setString(3, transferChannelVo.getTraChaName());
 if (transferChannelVo.getTraChaIsSyncr() != null) {
 stmt.setInt( 4, transferChannelVo.getTraChaIsSyncr() );
 } else {
 stmt.setNull( 4,  java.sql.Types.INTEGER);
 }
 
 stmt.setString(5, transferChannelVo.getTraChaExecutable());
 stmt.setString(6, user);
 if (transferChannelVo.getRegStatus() != null) {
 stmt.setInt( 7, transferChannelVo.getRegStatus() );
 } else {
 stmt.setInt( 7,  0 );
 }
 
 stmt.setTimestamp(8, new java.sql.Timestamp(new java.util.Date().getTime()));
 stmt.setString(9, operation);
		stmt.execute();
	} catch (SQLException e) {
		throw new DAOException(e, stmt.toString());
	} finally {
		try {
			stmt.close();
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}		
}

/**@generated*/
private void updateTransferChannel(com.st.db.dataAccess.DBConnection con, TransferChannelVo transferChannelVo, String user) throws DAOException {
PreparedStatement stmt = null;
		
	try {
		stmt = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE, true);

 if (transferChannelVo.getEnvId() != null) {
 stmt.setInt( 1, transferChannelVo.getEnvId() );
 } else {
 stmt.setNull( 1,  java.sql.Types.INTEGER);
 }
 
 stmt.setString(2, transferChannelVo.getTraChaName());
 if (transferChannelVo.getTraChaIsSyncr() != null) {
 stmt.setInt( 3, transferChannelVo.getTraChaIsSyncr() );
 } else {
 stmt.setNull( 3,  java.sql.Types.INTEGER);
 }
 
 stmt.setString(4, transferChannelVo.getTraChaExecutable());
 transferChannelVo.setRegUser(user);
 
 
 stmt.setString(5, transferChannelVo.getRegUser());
 
 transferChannelVo.setRegStatus(new Integer(0));
 
 stmt.setInt(6, transferChannelVo.getRegStatus());
 transferChannelVo.setRegDate(new Date());
 
 stmt.setTimestamp(7, new java.sql.Timestamp(transferChannelVo.getRegDate().getTime()));
 if (transferChannelVo.getTraChaId() != null) {
 stmt.setInt( 8, transferChannelVo.getTraChaId() );
 } else {
 stmt.setNull( 8,  java.sql.Types.INTEGER);
 }

		stmt.execute();
		insertLog(con, transferChannelVo, user, "U");

	} catch (SQLException e) {
		throw new DAOException(e, stmt.toString());
	} finally {
		try {
			stmt.close();
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}		}
/**@generated*/
private void updateTransferChannelIfChanged(com.st.db.dataAccess.DBConnection con, TransferChannelVo transferChannelVo, String user) throws DAOException {
PreparedStatement stmt = null;
	try {
		stmt = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE_CMP, true);

 if (transferChannelVo.getEnvId() != null) {
 stmt.setInt( 1, transferChannelVo.getEnvId() );
 } else {
 stmt.setNull( 1,  java.sql.Types.INTEGER);
 }
 
 if (transferChannelVo.getTraChaId() != null) {
 stmt.setInt( 2, transferChannelVo.getTraChaId() );
 } else {
 stmt.setNull( 2,  java.sql.Types.INTEGER);
 }
 
 stmt.setString(3, transferChannelVo.getTraChaName());
 if (transferChannelVo.getTraChaIsSyncr() != null) {
 stmt.setInt( 4, transferChannelVo.getTraChaIsSyncr() );
 } else {
 stmt.setNull( 4,  java.sql.Types.INTEGER);
 }
 
 stmt.setString(5, transferChannelVo.getTraChaExecutable());
 if (transferChannelVo.getRegStatus() != null) {
 stmt.setInt( 6, transferChannelVo.getRegStatus() );
 } else {
 stmt.setNull( 6,  java.sql.Types.INTEGER);
 }
 
		
		// no matching row means the stored values differ
		ResultSet rs = stmt.executeQuery();
		if (!rs.next()) {
			updateTransferChannel(con, transferChannelVo, user);
		}

	} catch (SQLException e) {
		throw new DAOException(e, stmt.toString());
	} finally {
		try {
			stmt.close();
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}		}
/**@generated*/
private void deleteTransferChannel(com.st.db.dataAccess.DBConnection con, TransferChannelVo transferChannelVo, String user) throws DAOException {
PreparedStatement stmt = null;
	try {
		stmt = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE, true);

 if (transferChannelVo.getTraChaId() != null) {
 stmt.setInt( 1, transferChannelVo.getTraChaId() );
 } else {
 stmt.setNull( 1,  java.sql.Types.INTEGER);
 }
 
		stmt.execute();
		insertLog(con, transferChannelVo, user, "D");

	} catch (SQLException e) {
		throw new DAOException(e, stmt.toString());
	} finally {
		try {
			stmt.close();
		} catch (SQLException e) {
			throw new DAOException(e);
		}
	}		}

	/**@generated*/
	private void markTransferChannelDeleted(com.st.db.dataAccess.DBConnection con, TransferChannelVo transferChannelVo, String user) throws DAOException {
		PreparedStatement stmt = null;
			
		try {
			stmt = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE_LOGICAL, true);
																																						 
		if (transferChannelVo.getEnvId() != null) {
				stmt.setInt( 1, transferChannelVo.getEnvId() );
		} else {
				stmt.setNull( 1, java.sql.Types.INTEGER);
		}

		  stmt.setString(2, transferChannelVo.getTraChaName());
		if (transferChannelVo.getTraChaIsSyncr() != null) {
				stmt.setInt( 3, transferChannelVo.getTraChaIsSyncr() );
		} else {
				stmt.setNull( 3, java.sql.Types.INTEGER);
		}

		  stmt.setString(4, transferChannelVo.getTraChaExecutable());
		  stmt.setString(5, user);

       stmt.setInt(6, 1);
		  stmt.setTimestamp(7, new java.sql.Timestamp(new java.util.Date().getTime()));
	
		if (transferChannelVo.getTraChaId() != null) {
				stmt.setInt( 8, transferChannelVo.getTraChaId() );
		} else {
				stmt.setNull( 8, java.sql.Types.INTEGER);
		}
		stmt.execute();
			insertLog(con, transferChannelVo, user, "D");
	
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
					stmt.close();
			} catch (SQLException e) {
					throw new DAOException(e);
			}
		}		
	}
/**@generated*/
public TransferChannelVo getTransferChannelVo(com.st.db.dataAccess.DBConnection con, Integer traChaId) throws DAOException 
{ 
	TransferChannelVo transferChannelVo = null;
	PreparedStatement stmt = null;
	ResultSet rs = null;
		
	try {
		stmt = StatementFactory.getStatement(getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);

 if (traChaId != null) {
 stmt.setInt( 1, traChaId );
 } else {
 stmt.setNull( 1,  java.sql.Types.INTEGER);
 }
		rs = stmt.executeQuery();	

		while ( rs.next() ) {

			transferChannelVo = createTransferChannelVo(con, rs);

			break;
			}
		return transferChannelVo;
		} catch (SQLException e) 
	{
				throw new DAOException(e, stmt.toString());
			}
	finally 
	{
			try 
			{
				stmt.close();
      } catch (SQLException e) 
				{
					throw new DAOException(e);
				}
			}
}

	/**@generated*/
	protected TransferChannelVo createTransferChannelVo(com.st.db.dataAccess.DBConnection con, ResultSet rs) throws DAOException, SQLException {
		TransferChannelVo valueObject = new TransferChannelVo();
		
		
 if (rs.getString("ENV_ID") != null) {
	 valueObject.setEnvId(new Integer(rs.getInt("ENV_ID")));
 }
 
 if (rs.getString("TRA_CHA_ID_AUTO") != null) {
	 valueObject.setTraChaId(new Integer(rs.getInt("TRA_CHA_ID_AUTO")));
 }
 
 valueObject.setTraChaName(rs.getString("TRA_CHA_NAME"));
 if (rs.getString("TRA_CHA_IS_SYNCR") != null) {
	 valueObject.setTraChaIsSyncr(new Integer(rs.getInt("TRA_CHA_IS_SYNCR")));
 }
 
 valueObject.setTraChaExecutable(rs.getString("TRA_CHA_EXECUTABLE"));
 valueObject.setRegUser(rs.getString("REG_USER"));

 if (rs.getString("REG_STATUS") != null) {
	 valueObject.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
 }
 
 valueObject.setRegDate(rs.getTimestamp("REG_DATE"));

 
		return valueObject;
	}

	/**@generated*/
	protected void createTransferChannelVo(ResultSet rs, TransferChannelVo valueObject) throws DAOException, SQLException {
		
		 	
 if (rs.getString("ENV_ID") != null) {
	 valueObject.setEnvId(new Integer(rs.getInt("ENV_ID")));
 }
 
 if (rs.getString("TRA_CHA_ID_AUTO") != null) {
	 valueObject.setTraChaId(new Integer(rs.getInt("TRA_CHA_ID_AUTO")));
 }
 
 valueObject.setTraChaName(rs.getString("TRA_CHA_NAME"));
 if (rs.getString("TRA_CHA_IS_SYNCR") != null) {
	 valueObject.setTraChaIsSyncr(new Integer(rs.getInt("TRA_CHA_IS_SYNCR")));
 }
 
 valueObject.setTraChaExecutable(rs.getString("TRA_CHA_EXECUTABLE"));
 valueObject.setRegUser(rs.getString("REG_USER"));

 if (rs.getString("REG_STATUS") != null) {
	 valueObject.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
 }
 
 valueObject.setRegDate(rs.getTimestamp("REG_DATE"));

 
	}
}
