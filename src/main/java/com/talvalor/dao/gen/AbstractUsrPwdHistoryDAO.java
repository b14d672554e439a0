package com.talvalor.dao.gen;

import com.talvalor.vo.UsrPwdHistoryVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * DAO base for the password-history entity. Lookup, update and delete all bind login, password and
 * registration date, and every statement text comes from the UsrPwdHistoryDAO resource bundle.
 */
public abstract class AbstractUsrPwdHistoryDAO extends ConnectionDAO {

	/**
	* static I18N instance
	*/
	private static I18N sqlBundle = new I18N("com.talvalor.dao.gen.UsrPwdHistoryDAO");
	
	/**
	 * Template sql for insert
	 */
	protected static final String SQL_CREATE = sqlBundle.getString("SQL_CREATE");
	/**
	 * Template sql for findByPrimaryKey
	 */
	protected static final String SQL_FINDBYPRIMARYKEY = sqlBundle.getString("SQL_FINDBYPRIMARYKEY");
	/**
	 * Template sql for update
	 */
	protected static final String SQL_UPDATE = sqlBundle.getString("SQL_UPDATE");
	/**
	 * Template sql for delete
	 */
	protected static final String SQL_DELETE = sqlBundle.getString("SQL_REMOVE");
	/**
	 * Template sql for logical delete
	 */
	protected static final String SQL_DELETE_LOGICAL = sqlBundle.getString("SQL_UPDATE");
	/**
	 * Template sql for update compare
	 */
	protected static final String SQL_UPDATE_CMP = sqlBundle.getString("SQL_UPDATE_CMP");
	/**
	 * Template sql for create log
	 */
	protected static final String SQL_CREATE_LOG = sqlBundle.getString("SQL_CREATE_LOG");

	/**
	 * Applies the operation selected by the entity sync type of the vo:
	 * 1 insert, 2 insert or update, 3 update, 4 update if changed,
	 * 5 physical delete, 6 logical delete. The sync type is reset to 0 afterwards.
	 */
	public void synchronizeDB(DBConnection connection, UsrPwdHistoryVo vo, String org) throws DAOException {
		// Codes 1 to 4 and codes 5 and 6 are tested in two separate chains. Since a vo holds a
		// single code, at most one operation runs, and any other code runs nothing.
		if (vo.getEntitySyncType() == 1) {
			insert(connection, vo, org);
		}
		else if (vo.getEntitySyncType() == 2) {
			insertOrUpdate(connection, vo, org);
		}
		else if (vo.getEntitySyncType() == 3) {
			update(connection, vo, org);
		}
		else if (vo.getEntitySyncType() == 4) {
			updateIfChanged(connection, vo, org);
		}
		if (vo.getEntitySyncType() == 5) {
			delete(connection, vo, org);
		}
		else if (vo.getEntitySyncType() == 6) {
			deleteLogical(connection, vo, org);
		}
		// The code is cleared even when it matched no operation, so a second call on the same vo
		// executes nothing.
		vo.setEntitySyncType(0);
	}
	/**
	 * Effettua la INSERT dell'istanza dell'oggetto vo nella base dati.
	 * La data di registrazione viene impostata alla data corrente.
	 */
	private void insert(DBConnection connection, UsrPwdHistoryVo vo, String organization) throws DAOException {
		
		PreparedStatement preparedStatement = null;
		try {
			preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),
			 			 SQL_CREATE, true);
			// Parameters are bound by position: login, password, then date. The order must match
			// the placeholders of SQL_CREATE.
			preparedStatement.setString(1, vo.getUsrLogin());
			preparedStatement.setString(2, vo.getUsrPassword());
			// The vo's registration date is overwritten with the current time before binding.
			// After the call the vo holds the stored date, not the one the caller set.
			vo.setRegDate(new Date());
			preparedStatement.setTimestamp(3, new Timestamp(vo.getRegDate().getTime()));
			preparedStatement.execute();
		}
		catch (SQLException se) {
			// The statement text is passed to the DAOException along with the SQL error.
			throw new DAOException(se, preparedStatement.toString());				
		} finally 
		{
		    try {
	        	  preparedStatement.close();
	        }
	        catch (SQLException e)
	        {
	          	throw new DAOException(e);
	        }
		}
	}

	/**
	 * Effettua la INSERT dell'istanza dell'oggetto vo nella base dati, se non esiste, altrimenti aggiorna UPDATE i dati
	 * dell'oggetto sulla base dati se sono cambiati.
	 */
	private void insertOrUpdate(DBConnection connection, UsrPwdHistoryVo vo, String organization) throws DAOException {
		// The lookup uses the vo's current login, password and date as the key, and a null date is
		// bound as SQL null.
		UsrPwdHistoryVo voTmp = getUsrPwdHistoryVo(connection, vo.getUsrLogin(), vo.getUsrPassword(), vo.getRegDate());
		// When a row is found and isSame reports no difference, no statement is executed.
		if (voTmp == null) insert(connection, vo, organization);
		else if (!voTmp.isSame(vo)) update(connection, vo, organization);		
	}
			
	/**
	 * Effettua la UPDATE dell'istanza dell'oggetto vo sulla base dati.
	 */
	private void update(DBConnection connection, UsrPwdHistoryVo vo, String organization) throws DAOException {
		
		PreparedStatement preparedStatement = null;
		try {
			preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),
			 			 SQL_UPDATE, true);
			preparedStatement.setString(1, vo.getUsrLogin());
			preparedStatement.setString(2, vo.getUsrPassword());
			// A null date is bound as SQL null typed DATE. A non-null date is bound as a
			// Timestamp, so its time of day is kept.
			if (vo.getRegDate() != null) {
				preparedStatement.setTimestamp(3, new Timestamp(vo.getRegDate().getTime()));
			} else {
				preparedStatement.setNull(3, Types.DATE);
			}
			preparedStatement.execute();
		}
		catch (SQLException se) {
			throw new DAOException(se, preparedStatement.toString());
		} finally 
		{
		    try {
	        	  preparedStatement.close();
	        }
	        catch (SQLException e)
	        {
	          	throw new DAOException(e);
	        }
		}		
	}

	/**
	 * Esegue la UPDATE solo se la query di confronto non trova alcuna riga.
	 */
	private void updateIfChanged(DBConnection connection, UsrPwdHistoryVo vo, String organization) throws DAOException {
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),
			 			 SQL_UPDATE_CMP, true);
			// Only login and password are bound for the comparison, so the date plays no part in
			// deciding whether to update.
			preparedStatement.setString(1, vo.getUsrLogin());
			preparedStatement.setString(2, vo.getUsrPassword());
			resultSet = preparedStatement.executeQuery();		
			// An empty result means no stored row matched, and only then does the full update run,
			// on the same connection.
			if (!resultSet.next()) 
			   update(connection, vo, organization);
		}
		catch (SQLException se) {
			throw new DAOException(se, preparedStatement.toString());
		} finally 
		{		
		    try {
	        	  preparedStatement.close();
	        }
	        catch (SQLException e)
	        {
	          	throw new DAOException(e);
	        }
		}		
	}

	/**
	 * Effettua la DELETE dell'istanza dell'oggetto vo dalla base dati.
	 */
	private void delete(DBConnection connection, UsrPwdHistoryVo vo, String organization) throws DAOException {
		PreparedStatement preparedStatement = null;
		try {
			preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),
			 			 SQL_DELETE, true);
			// The physical delete binds all three values, with the same null handling for the date
			// as update.
			preparedStatement.setString(1, vo.getUsrLogin());
			preparedStatement.setString(2, vo.getUsrPassword());
			if (vo.getRegDate() != null) {
				preparedStatement.setTimestamp(3, new Timestamp(vo.getRegDate().getTime()));
			} else {
				preparedStatement.setNull(3, Types.DATE);
			}
			preparedStatement.execute();
		}
		catch (SQLException se) {
			throw new DAOException(se, preparedStatement.toString());
		} finally 
		{
		    try {
	        	  preparedStatement.close();
	        }
	        catch (SQLException e)
	        {
	          	throw new DAOException(e);
	        }
		}
	}

	/**
	 * Effettua la DELETE logica dell'istanza dell'oggetto vo dalla base dati.
	 */
	private void deleteLogical(DBConnection connection, UsrPwdHistoryVo vo, String organization) throws DAOException {
		PreparedStatement preparedStatement = null;
		try {
			preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),
			 			 SQL_DELETE_LOGICAL, true);
			// SQL_DELETE_LOGICAL is read from the bundle key SQL_UPDATE, so it binds the same
			// three parameters in the same order as update.
			preparedStatement.setString(1, vo.getUsrLogin());
			preparedStatement.setString(2, vo.getUsrPassword());
			if (vo.getRegDate() != null) {
				preparedStatement.setTimestamp(3, new Timestamp(vo.getRegDate().getTime()));
			} else {
				preparedStatement.setNull(3, Types.DATE);
			}
			preparedStatement.execute();
		}
		catch (SQLException se) {
			throw new DAOException(se, preparedStatement.toString());
		} finally 
		{
		    try {
	        	  preparedStatement.close();
	        }
	        catch (SQLException e)
	        {
	          	throw new DAOException(e);
	        }
		}
	}


	/**
	 * Riempie la entity  {@link UsrPwdHistoryVo} con i valori letti in modo da 
	 * costruire un bean di classe UsrPwdHistoryVo
	 * 
	 * @param connection
	 * @param resultSet
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected UsrPwdHistoryVo createUsrPwdHistoryVo(DBConnection connection,  ResultSet resultSet)
			throws DAOException, SQLException {

		UsrPwdHistoryVo usrPwdHistoryVo = new UsrPwdHistoryVo();	

		// Column names must match those returned by the bundle queries. REG_DATE is read as a
		// Timestamp, so its time part is kept.
		usrPwdHistoryVo.setUsrLogin(resultSet.getString("USR_LOGIN"));
		usrPwdHistoryVo.setUsrPassword(resultSet.getString("USR_PASSWORD"));
		usrPwdHistoryVo.setRegDate(resultSet.getTimestamp("REG_DATE"));

		return usrPwdHistoryVo;
	}
	
	/**
	* Riempie la entity  {@link UsrPwdHistoryVo} con i valori letti in modo da 
	* costruire un bean di classe UsrPwdHistoryVo
	* 
	* @param resultSet
	* @param usrPwdHistoryVo
	* @throws DAOException
	* @throws SQLException
	*/
	protected void createUsrPwdHistoryVo(ResultSet resultSet, UsrPwdHistoryVo usrPwdHistoryVo) throws DAOException, SQLException {

		// Fills a vo supplied by the caller instead of creating a new one, and fields other than
		// these three are left untouched.
		usrPwdHistoryVo.setUsrLogin(resultSet.getString("USR_LOGIN"));
		usrPwdHistoryVo.setUsrPassword(resultSet.getString("USR_PASSWORD"));
		usrPwdHistoryVo.setRegDate(resultSet.getTimestamp("REG_DATE"));
	}


	/** 
  
   Metodo per caricare l'entita' dal DB in funzione del valore della chiave primaria dell'entita'
    
  * @param usrLogin, usrPassword, regDate : chiave primaria dell'entita' da caricare dal DB
  * @return : istanza valorizzata dell'entita', oppure null se non trovata
  */
  public UsrPwdHistoryVo getUsrPwdHistoryVo(DBConnection connection, String usrLogin, String usrPassword, java.util.Date regDate)
  		throws DAOException {

  	UsrPwdHistoryVo usrPwdHistoryVo = null;	
  	
  	PreparedStatement preparedStatement = null;
	ResultSet resultSet = null;
	try 
	{
		preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),
				     SQL_FINDBYPRIMARYKEY, true);
				     
		preparedStatement.setString(1, usrLogin);
		preparedStatement.setString(2, usrPassword);
		// A null date is bound as SQL null typed DATE rather than skipped, so the parameter count
		// always matches the query.
		if (regDate != null) {
			preparedStatement.setTimestamp(3, new Timestamp(regDate.getTime()));
		} else {
			preparedStatement.setNull(3, Types.DATE);
		}
		resultSet = preparedStatement.executeQuery();

		// Only the first matching row is read, and null is returned when none matches.
		if (resultSet.next()) 
		{
			usrPwdHistoryVo = createUsrPwdHistoryVo(connection, resultSet);
		}
	}
	catch (SQLException e) {
		throw new DAOException(e, preparedStatement.toString());
	} finally 
	{
		try {
           	preparedStatement.close();
        }
        catch (SQLException e)
        {
          	throw new DAOException(e);
        }
	}
	return usrPwdHistoryVo;
  }

}
