package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.UsrStylesVo;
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
 * <p>AbstractUsrStylesDAO is a class to manage the SQL statement creation. Query generation for UsrStyles.java
 * Data Access Object (DAO).</p>
 * <p>This class can be customized.</p>
 *
 */
public abstract class AbstractUsrStylesDAO extends ConnectionDAO {

	/**
	 * All SQL text comes from this resource bundle when the class loads. A missing key fails class
	 * initialisation, and the delete statement is read from the key SQL_REMOVE.
	 */
	private static I18N bundle = new I18N(
			"com.talvalor.dao.gen.UsrStylesDAO");

  	/**
   	* SQL to create a UsrStyles in the database. <p>SQL obtained from<BR>
   	* <code>com.talvalor.dao.gen.UsrStylesDAO</code> file.</p>
   	*/
  	protected static final String SQL_CREATE = bundle.getString("SQL_CREATE");

  	/**
   	* SQL to find a UsrStyles in the database. <p>SQL obtained from<BR>
   	* <code>com.talvalor.dao.gen.UsrStylesDAO</code> file.</p>
   	*/
  	protected static final String SQL_FINDBYPRIMARYKEY = bundle.getString("SQL_FINDBYPRIMARYKEY");

  	/**
   	* SQL to update a UsrStyles in the database. <p>SQL obtained from<BR>
   	* <code>com.talvalor.dao.gen.UsrStylesDAO</code> file.</p>
   	*/
  	protected static final String SQL_UPDATE = bundle.getString("SQL_UPDATE");

  	/**
   	* SQL to delete a UsrStyles in the database. <p>SQL obtained from<BR>
   	* <code>com.talvalor.dao.gen.UsrStylesDAO</code> file.</p>
   	*/
  	protected static final String SQL_DELETE = bundle.getString("SQL_REMOVE");

  	/**
   	* SQL to update a UsrStyles to indicate the logical delete in the database. <p>SQL obtained from<BR>
   	* <code>com.talvalor.dao.gen.UsrStylesDAO</code> file.</p>
   	*/
  	protected static final String SQL_DELETE_LOGICAL = bundle.getString("SQL_UPDATE");

  	/**
   	* SQL to update a UsrStyles in the database if the values are distintc. <p>SQL obtained from<BR>
   	* <code>com.talvalor.dao.gen.UsrStylesDAO</code> file.</p>
   	*/
  	protected static final String SQL_UPDATE_CMP = bundle.getString("SQL_UPDATE_CMP");

  	/**
   	* SQL to create a log for a UsrStyles in the database. <p>SQL obtained from<BR>
   	* <code>com.talvalor.dao.gen.UsrStylesDAO</code> file.</p>
   	*/
  	protected static final String SQL_CREATE_LOG = bundle.getString("SQL_CREATE_LOG");

  	public AbstractUsrStylesDAO() {
    	super();
  	}

  	/**
  	* Methods of persistence for UsrStylesVo.<br>
  	* type values depending on the operation  :
  	* <p>CREATE = 1	<br>
  	* SAVE = 2	<br>
  	* UPDATE = 3	<br>
  	* UPDATEIFCHANGED = 4	<br>
  	* DELETE = 5 <br>
  	* DELETE_LOGICAL = 6</p>
  	* @param con Connection object to specify the connection to the database.
  	* @param vo UsrStylesVo object that will contains the obtained data, or data to create/update.
  	* @throws com.st.db.dataAccess.DAOException
  	*/
  	public void synchronizeDB(DBConnection con, UsrStylesVo vo, String user) throws DAOException {
    	// Types 1 to 4 and types 5 and 6 form two separate chains. Any other value runs nothing,
    	// but the type is still reset to 0 afterwards. The reset is skipped when an operation
    	// throws, so the vo keeps its pending type.
    	if (vo.getEntitySyncType() == 1) {
      		insertStyle(con, vo, user);
    	} else if (vo.getEntitySyncType() == 2) {
      		saveStyle(con, vo, user);
    	} else if (vo.getEntitySyncType() == 3) {
      		updateStyle(con, vo, user);
    	} else if (vo.getEntitySyncType() == 4) {
      		updateStyleIfChanged(con, vo, user);
    	}

    	if (vo.getEntitySyncType() == 5) {
      		deleteStyle(con, vo, user);
    	} else if (vo.getEntitySyncType() == 6) {
      		deleteStyleLogical(con, vo, user);
    	}
    	// back to the initial state
    	vo.setEntitySyncType(0);
  	}

  	/**
  	* It allows to create in the database a new row corresponding with the data contained
  	* in this instance.
  	* @param con a <code>Connection</code> object to specify the connection to the database.
  	* @param vo an object that contains the client to insert into the database.
  	* @throws com.st.db.dataAccess.DAOException
  	*/
  	private void insertStyle(DBConnection con, UsrStylesVo vo, String user) throws DAOException {
    	PreparedStatement stmt = null;

    	try	{
      		stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_CREATE, true);

      		// A null env id is bound as SQL NULL. Unboxing it directly would throw instead.
      		if (vo.getEnvId() != null) {
        		stmt.setInt(1, vo.getEnvId().intValue());
      		} else {
        		stmt.setNull(1, Types.INTEGER);
      		}

      		stmt.setString(2, vo.getUsrLogin());
      		stmt.setString(3, vo.getStyleName());
      		// The audit fields are written to the vo before binding, so after the call the
      		// caller's vo holds the same user, status 0 and date that were stored.
      		vo.setRegUser(user);
      		stmt.setString(4, vo.getRegUser());
      		vo.setRegStatus(new Integer(0));
      		stmt.setInt(5, vo.getRegStatus().intValue());
      		vo.setRegDate(new java.util.Date());
      		stmt.setTimestamp(6, new Timestamp(vo.getRegDate().getTime()));
      		stmt.execute();
      		// The log row is written on the same connection only after the insert has run. A
      		// failure while logging surfaces as a DAOException from this method even though the
      		// insert already executed.
      		insertLog(con, vo, user, "I");
    	} catch (SQLException e) {
      		// The statement text is attached to the exception so the failing SQL can be seen.
      		throw new DAOException(e, stmt.toString());
    	} finally {
      		try {
        		stmt.close();
      		} catch (SQLException e) {
        		throw new DAOException(e);
      		}
    	}
  	}

  	/**
  	*	It allows to create/update in the database a new row corresponding with the data contained
  	*	in this instance.<p>
  	*	This method verifies if exists a row whit the same primary key,
  	*	and the values of the data member are different than obtained from the database.</p>
  	*	@param con Connection object to specify the connection to the database.
  	*	@param vo UsrStylesVo object that will contains the client to obtain from the database.
  	* @throws com.st.db.dataAccess.DAOException.
  	*/
  	private void saveStyle(DBConnection con, UsrStylesVo vo, String user) throws DAOException {
    	UsrStylesVo auxVo = getUsrStylesVo(con, vo.getEnvId(), vo.getUsrLogin(), vo.getStyleName());
    	if (auxVo == null) {
      		insertStyle(con, vo, user);
    	} else if (!auxVo.isSame(vo) || auxVo.getRegStatus().intValue() == 1) {
      		updateStyle(con, vo, user);
    	}
  	}

  	/**
   	* Logs a change to a UsrStyles row.
   	*/
  	protected void insertLog(DBConnection con, UsrStylesVo vo, String user, String operation) throws DAOException {
   		// When logging is switched off, every operation skips its log row and returns without
   		// touching the database.
   		if (!Parameters.mustLog()) {
			return;
		}

    	PreparedStatement stmt = null;

    	try	{
      		stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_CREATE_LOG, true);

      		if (vo.getEnvId() != null) {
        		stmt.setInt(1, vo.getEnvId().intValue());
      		} else {
        		stmt.setNull(1, Types.INTEGER);
      		}

      		stmt.setString(2, vo.getUsrLogin());
      		stmt.setString(3, vo.getStyleName());
      		stmt.setString(4, user);
      		// A null status is logged as 0 rather than NULL.
      		if (vo.getRegStatus() != null) {
        		stmt.setInt(5, vo.getRegStatus().intValue());
      		} else {
        		stmt.setInt(5, 0);
      		}
      		// The log time is taken now, so it may differ slightly from the REG_DATE stored on the
      		// row.
      		stmt.setTimestamp(6, new Timestamp((new java.util.Date()).getTime()));
      		stmt.setString(7, operation);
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

  	/**
   	* It updates in the database a row corresponding with the data contained
   	* in this instance.
   	* @param con Connection object to specify the connection to the database.
   	* @param vo UsrStylesVo object that will contains the client to obtain from the database.
   	* @throws com.st.db.dataAccess.DAOException.
   	*/
  	private void updateStyle(DBConnection con, UsrStylesVo vo, String user) throws DAOException {
    	PreparedStatement stmt = null;

    	try	{
      		stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE, true);
      		// The new style name is bound first. The env id and login bound last identify the row
      		// to change.
      		vo.setRegUser(user);
      		stmt.setString(1, vo.getStyleName());
      		stmt.setString(2, vo.getRegUser());
      		vo.setRegStatus(new Integer(0));
      		stmt.setInt(3, vo.getRegStatus().intValue());
      		vo.setRegDate(new java.util.Date());
      		stmt.setTimestamp(4, new Timestamp(vo.getRegDate().getTime()));

      		if (vo.getEnvId() != null) {
        		stmt.setInt(5, vo.getEnvId().intValue());
      		} else {
        		stmt.setNull(5, Types.INTEGER);
      		}

      		stmt.setString(6, vo.getUsrLogin());
      		stmt.execute();
      		insertLog(con, vo, user, "U");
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

  	/**
   	* It updates in the database a row corresponding with the data contained
   	* in this instance.<p>This method verifies if exists a row whit the same primary key,
   	* and the values of the data member are different than obtained from the database.</p>
   	* @param con a <code>Connection</code> object to specify the connection to the database.
   	* @param vo an object that contains the client to obtain from the database.
   	* @throws com.st.db.dataAccess.DAOException.
   	*/
  	private void updateStyleIfChanged(DBConnection con, UsrStylesVo vo, String user) throws DAOException {
    	PreparedStatement stmt = null;
    	ResultSet rs = null;

    	try	{
      		stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE_CMP, true);

      		if (vo.getEnvId() != null) {
        		stmt.setInt(1, vo.getEnvId().intValue());
      		} else {
        		stmt.setNull(1, Types.INTEGER);
      		}

      		stmt.setString(2, vo.getUsrLogin());
      		if (vo.getRegStatus() != null) {
        		stmt.setInt(3, vo.getRegStatus().intValue());
      		} else {
        		stmt.setNull(3, Types.INTEGER);
      		}

      		// A returned row means the stored values already match. Only an empty result leads to
      		// a full updateStyle, which also writes the log.
      		rs = stmt.executeQuery();
      		if (!rs.next()) {
        		updateStyle(con, vo, user);
      		}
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

  	/**
   	* It deletes in the database a row corresponding with the primary key contained
   	* in this instance.
   	* @param con a <code>Connection</code> object to specify the connection to the database.
   	* @param vo an object that contains the client to obtain from the database.
   	* @throws com.st.db.dataAccess.DAOException
   	*/
  	private void deleteStyle(DBConnection con, UsrStylesVo vo, String user) throws DAOException {
    	PreparedStatement stmt = null;

    	try	{
      		// Only the env id and login are bound to identify the row.
      		stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_DELETE, true);

      		if (vo.getEnvId() != null) {
        		stmt.setInt(1, vo.getEnvId().intValue());
      		} else {
        		stmt.setNull(1, Types.INTEGER);
      		}

      		stmt.setString(2, vo.getUsrLogin());
      		stmt.execute();
      		insertLog(con, vo, user, "D");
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

  	/**
   	* It updates in the database the status to 1 of a row corresponding
   	* with the primary key contained in this instance.
   	* @param con a <code>Connection</code> object to specify the connection to the database.
   	* @param vo an object that contains the client to obtain from the database.
   	* @throws com.st.db.dataAccess.DAOException
   	*/
  	private void deleteStyleLogical(DBConnection con, UsrStylesVo vo, String user) throws DAOException {
    	PreparedStatement stmt = null;

    	try	{
      		// This uses the same statement text as updateStyle, so the parameters must be bound in
      		// the same order: style name, user, status, date, env id, login. Here the status is 1
      		// and the vo itself is left unchanged.
      		stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_DELETE_LOGICAL, true);
      		stmt.setString(1, vo.getStyleName());
      		stmt.setString(2, user);
      		stmt.setInt(3, 1);
      		stmt.setTimestamp(4, new Timestamp((new java.util.Date()).getTime()));

      		if (vo.getEnvId() != null) {
        		stmt.setInt(5, vo.getEnvId().intValue());
      		} else {
        		stmt.setNull(5, Types.INTEGER);
      		}

      		stmt.setString(6, vo.getUsrLogin());
      		stmt.execute();
      		// This is logged with the same "D" code as a physical delete, so the log does not tell
      		// the two kinds of delete apart.
      		insertLog(con, vo, user, "D");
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

  	/**
  	*	It obtains from the database the UsrStylesVo object for which the key subject is the
  	*	one specified on this VO.
  	* @param con a <code>Connection</code> object to specify the connection to the database.
  	* @param envId Integer object wich contains environment's id.
  	* @param usrLogin String object wich contains user's id.
  	* @param styleName String object wich contains object's id.
  	* @throws com.st.db.dataAccess.DAOException.
  	* @return UsrStylesVo, object which contains the data obtained from the database.
  	*/
  	public UsrStylesVo getUsrStylesVo(DBConnection con, Integer envId, String usrLogin, String styleName) throws DAOException {
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	UsrStylesVo vo = null;

    	try	{
      		stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);

      		if (envId != null) {
        		stmt.setInt(1, envId.intValue());
      		} else {
        		stmt.setNull(1, Types.INTEGER);
      		}

      		// Only the env id and login are bound as the lookup key. The styleName argument is not
      		// passed to the statement.
      		stmt.setString(2, usrLogin);
      		rs = stmt.executeQuery();
      		if (rs.next()) {
        		vo = createUsrStylesVo(con, rs);
      		}
      		return vo;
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


  	/**
   	* It creates a UsrStylesVo object and assigns the values obtained from a RecordSet .
   	* @param rs ResultSet object.
   	* @throws com.st.db.dataAccess.DAOException.
   	* @throws java.sql.SQLException
   	* @return UsrStylesVo object.
   	*/
  	protected UsrStylesVo createUsrStylesVo(DBConnection con, ResultSet rs) throws DAOException, SQLException {
    	UsrStylesVo vo = new UsrStylesVo();
    	// getInt returns 0 for SQL NULL. Checking getString first keeps a NULL column as a null
    	// Integer, so it is not mistaken for 0.
    	if (rs.getString("ENV_ID") != null) {
      		vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
    	}
    	vo.setUsrLogin(rs.getString("USR_LOGIN"));
    	vo.setStyleName(rs.getString("STYLE_NAME"));
    	vo.setRegUser(rs.getString("REG_USER"));
    	if (rs.getString("REG_STATUS") != null) {
      		vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
    	}
    	vo.setRegDate(rs.getTimestamp("REG_DATE"));
    	return vo;
  	}

  	/**
   	* It assigns to a UsrStylesVo the values obtained from a RecordSet .
   	* @param rs ResultSet object.
   	* @param vo UsrStylesVo object.
   	* @throws com.st.db.dataAccess.DAOException.
   	* @throws java.sql.SQLException
   	*/
  	protected void createUsrStylesVo(ResultSet rs, UsrStylesVo vo) throws DAOException, SQLException {
    	// Unlike the other overload, this fills an existing vo. When ENV_ID or REG_STATUS is NULL,
    	// the vo keeps whatever value it already held for that field.
    	if(rs.getString("ENV_ID") != null)
      		vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
    	vo.setUsrLogin(rs.getString("USR_LOGIN"));
    	vo.setStyleName(rs.getString("STYLE_NAME"));
    	vo.setRegUser(rs.getString("REG_USER"));
    	if(rs.getString("REG_STATUS") != null)
      		vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
    	vo.setRegDate(rs.getTimestamp("REG_DATE"));
  	}
}
