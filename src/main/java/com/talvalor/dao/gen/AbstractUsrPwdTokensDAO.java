package com.talvalor.dao.gen;

import com.talvalor.vo.UsrPwdTokensVo;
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

/**
 * DAO base for the password-token entity. The token alone is the key for lookup and physical
 * delete, and every statement text comes from the UsrPwdTokensDAO resource bundle.
 */
public abstract class AbstractUsrPwdTokensDAO extends ConnectionDAO {

	/**
	* static I18N instance
	*/
	private static I18N sqlBundle = new I18N("com.talvalor.dao.gen.UsrPwdTokensDAO");
	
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
	public void synchronizeDB(DBConnection connection, UsrPwdTokensVo vo, String org) throws DAOException {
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
	 */
	private void insert(DBConnection connection, UsrPwdTokensVo vo, String organization) throws DAOException {
		
		PreparedStatement preparedStatement = null;
		try {
			preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),
			 			 SQL_CREATE, true);
			// Parameters are bound as token, login, then date, and this order must match
			// SQL_CREATE.
			preparedStatement.setString(1, vo.getUsrToken());
			preparedStatement.setString(2, vo.getUsrLogin());
			// The token date is taken from the vo as it is, and a null date is bound as SQL null
			// typed DATE.
			if (vo.getUsrTokenDate() != null) {
				preparedStatement.setTimestamp(3, new Timestamp(vo.getUsrTokenDate().getTime()));
			} else {
				preparedStatement.setNull(3, Types.DATE);
			}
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
	private void insertOrUpdate(DBConnection connection, UsrPwdTokensVo vo, String organization) throws DAOException {
		// Existence is checked by token only. A row with the same token but a different login or
		// date leads to an update, not a second insert.
		UsrPwdTokensVo voTmp = getUsrPwdTokensVo(connection, vo.getUsrToken());
		// When a row is found and isSame reports no difference, no statement is executed.
		if (voTmp == null) insert(connection, vo, organization);
		else if (!voTmp.isSame(vo)) update(connection, vo, organization);		
	}
			
	/**
	 * Effettua la UPDATE dell'istanza dell'oggetto vo sulla base dati.
	 */
	private void update(DBConnection connection, UsrPwdTokensVo vo, String organization) throws DAOException {
		
		PreparedStatement preparedStatement = null;
		try {
			preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),
			 			 SQL_UPDATE, true);
			// Here the token is bound last as parameter 3, after login and date. This order
			// differs from insert and must match the placeholders of SQL_UPDATE.
			preparedStatement.setString(1, vo.getUsrLogin());
			if (vo.getUsrTokenDate() != null) {
				preparedStatement.setTimestamp(2, new Timestamp(vo.getUsrTokenDate().getTime()));
			} else {
				preparedStatement.setNull(2, Types.DATE);
			}
			preparedStatement.setString(3, vo.getUsrToken());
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
	private void updateIfChanged(DBConnection connection, UsrPwdTokensVo vo, String organization) throws DAOException {
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try {
			preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),
			 			 SQL_UPDATE_CMP, true);
			// Token, login and date are all bound for the comparison, so a difference in any of
			// them leaves the result empty.
			preparedStatement.setString(1, vo.getUsrToken());
			preparedStatement.setString(2, vo.getUsrLogin());
			if (vo.getUsrTokenDate() != null) {
				preparedStatement.setTimestamp(3, new Timestamp(vo.getUsrTokenDate().getTime()));
			} else {
				preparedStatement.setNull(3, Types.DATE);
			}
			resultSet = preparedStatement.executeQuery();		
			// An empty result means no stored row matched the vo, and only then does the full
			// update run, on the same connection.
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
	private void delete(DBConnection connection, UsrPwdTokensVo vo, String organization) throws DAOException {
		PreparedStatement preparedStatement = null;
		try {
			preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),
			 			 SQL_DELETE, true);
			// The physical delete binds only the token.
			preparedStatement.setString(1, vo.getUsrToken());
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
	private void deleteLogical(DBConnection connection, UsrPwdTokensVo vo, String organization) throws DAOException {
		PreparedStatement preparedStatement = null;
		try {
			preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),
			 			 SQL_DELETE_LOGICAL, true);
			// SQL_DELETE_LOGICAL is read from the bundle key SQL_UPDATE, so it binds login, date
			// and token in the same order as update.
			preparedStatement.setString(1, vo.getUsrLogin());
			if (vo.getUsrTokenDate() != null) {
				preparedStatement.setTimestamp(2, new Timestamp(vo.getUsrTokenDate().getTime()));
			} else {
				preparedStatement.setNull(2, Types.DATE);
			}
			preparedStatement.setString(3, vo.getUsrToken());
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
	 * Riempie la entity  {@link UsrPwdTokensVo} con i valori letti in modo da 
	 * costruire un bean di classe UsrPwdTokensVo
	 * 
	 * @param connection
	 * @param resultSet
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected UsrPwdTokensVo createUsrPwdTokensVo(DBConnection connection,  ResultSet resultSet)
			throws DAOException, SQLException {

		UsrPwdTokensVo usrPwdTokensVo = new UsrPwdTokensVo();	

		// Column names must match those returned by the bundle queries. USR_TOKEN_DATE is read as
		// a Timestamp, so its time part is kept.
		usrPwdTokensVo.setUsrToken(resultSet.getString("USR_TOKEN"));
		usrPwdTokensVo.setUsrLogin(resultSet.getString("USR_LOGIN"));
		usrPwdTokensVo.setUsrTokenDate(resultSet.getTimestamp("USR_TOKEN_DATE"));

		return usrPwdTokensVo;
	}
	
	/**
	* Riempie la entity  {@link UsrPwdTokensVo} con i valori letti in modo da 
	* costruire un bean di classe UsrPwdTokensVo
	* 
	* @param resultSet
	* @param usrPwdTokensVo
	* @throws DAOException
	* @throws SQLException
	*/
	protected void createUsrPwdTokensVo(ResultSet resultSet, UsrPwdTokensVo usrPwdTokensVo) throws DAOException, SQLException {

		// Fills a vo supplied by the caller instead of creating a new one, and fields other than
		// these three are left untouched.
		usrPwdTokensVo.setUsrToken(resultSet.getString("USR_TOKEN"));
		usrPwdTokensVo.setUsrLogin(resultSet.getString("USR_LOGIN"));
		usrPwdTokensVo.setUsrTokenDate(resultSet.getTimestamp("USR_TOKEN_DATE"));
	}


	/** 
  
   Metodo per caricare l'entita' dal DB in funzione del valore della chiave primaria dell'entita'
    
  * @param usrToken : chiave primaria dell'entita' da caricare dal DB
  * @return : istanza valorizzata dell'entita', oppure null se non trovata
  */
  public UsrPwdTokensVo getUsrPwdTokensVo(DBConnection connection, String usrToken)
  		throws DAOException {

  	UsrPwdTokensVo usrPwdTokensVo = null;	
  	
  	PreparedStatement preparedStatement = null;
	ResultSet resultSet = null;
	try 
	{
		preparedStatement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),
				     SQL_FINDBYPRIMARYKEY, true);
				     
		// Only the token is bound, and it is the full key for this lookup.
		preparedStatement.setString(1, usrToken);
		resultSet = preparedStatement.executeQuery();

		// Only the first matching row is read, and null is returned when none matches.
		if (resultSet.next()) 
		{
			usrPwdTokensVo = createUsrPwdTokensVo(connection, resultSet);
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
	return usrPwdTokensVo;
  }

}
