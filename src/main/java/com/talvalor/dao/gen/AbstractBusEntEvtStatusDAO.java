package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.BusEntEvtStatusVo;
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
 * This class offer services to manipulate the BusEntEvtStatusVo persistence.
 */

public abstract class AbstractBusEntEvtStatusDAO	extends ConnectionDAO {
	/**
	 * The SQL texts are read once from the resource bundle when the class is loaded. Each key
	 * below must exist in that bundle.
	 */
	private static I18N resources				= new I18N("com.talvalor.dao.gen.BusEntEvtStatusDAO");
	protected static final String SQL_CREATE				= resources.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY	= resources.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE				= resources.getString("SQL_UPDATE");
	/**
	 * The bundle key is SQL_REMOVE, not SQL_DELETE.
	 */
	protected static final String SQL_DELETE				= resources.getString("SQL_REMOVE");
	/**
	 * Logical delete reuses the SQL_UPDATE text, so deleteStatusLogically must bind the same ten
	 * parameters in the same order as updateStatus, changing only the values.
	 */
	protected static final String SQL_DELETE_LOGICAL		= resources.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP			= resources.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG			= resources.getString("SQL_CREATE_LOG");
	
	
	/**
	 * Este método permite salvar um objeto de uma só vez. Verifica o valor da
	 * propriedade 'entitySyncType' para escolher a operação
	 * necessária.
	 * 
	 * @param vo
	 *            objeto a ser salvo.
	 * @param regUser
	 *            usuário que realiza a operação.
	 * @throws DAOException
	 */
	public void synchronizeDB(DBConnection connection, com.talvalor.vo.BusEntEvtStatusVo vo, String regUser) throws DAOException {
		// Verificação para INCLUSÃO DE CASCADE
		if( vo.getEntitySyncType() == 1 )
			insertStatus(connection, vo, regUser);
		// Verificação para SALVAR DE CASCADE
		else if( vo.getEntitySyncType() == 2 )
			saveStatus(connection, vo, regUser);
		// Verificação para ATUALIZAÇÃO DE CASCADE
		else if( vo.getEntitySyncType() == 3 )
			updateStatus(connection, vo, regUser);
		// Verificação para ATUALIZAÇÃO CONDICIONAL DE CASCADE
		else if( vo.getEntitySyncType() == 4 )
			updateIfChanged(connection, vo, regUser);

		// Verificação para EXLUIR DE CASCADE
		if( vo.getEntitySyncType() == 5 )
			deleteStatus(connection, vo, regUser);
		// Verificação para EXCLUSÃO LÓGICA DE CASCADE
		else if( vo.getEntitySyncType() == 6 )
			deleteStatusLogically(connection, vo, regUser);
		// Em caso de erro o estado da persistência não deve ser resetado, pois
		// deve ficar igual ao anterior
		vo.setEntitySyncType(0);
	}
	
	/**
	 * Este método implementa a inclusão da instancia BusEntEvtStatusVo no banco.
	 * 
	 * @param connection
	 *            conexão com o banco.
	 * @param vo
	 *            vo com os da instancia para persistir.
	 * @param regUser
	 *            usuário que realiza a operação.
	 * @throws DAOException
	 */
	private void insertStatus(DBConnection connection, com.talvalor.vo.BusEntEvtStatusVo vo, String regUser) throws DAOException {
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE, true);
			// Parameters 1 to 4 are the key (envId, busEntId, entStaId, evtId) in this order. A
			// null key part is bound as an INTEGER NULL.
			if( vo.getEnvId() != null)
				statement.setInt(1, vo.getEnvId().intValue());
			else
				statement.setNull(1, Types.INTEGER);
			if( vo.getBusEntId() != null)
				statement.setInt(2, vo.getBusEntId().intValue());
			else
				statement.setNull(2, Types.INTEGER);
			if( vo.getEntStaId() != null)
				statement.setInt(3, vo.getEntStaId().intValue());
			else
				statement.setNull(3, Types.INTEGER);
			if( vo.getEvtId() != null)
				statement.setInt(4, vo.getEvtId().intValue());
			else
				statement.setNull(4, Types.INTEGER);
			if( vo.getBusEntStaOrder() != null)
				statement.setInt(5, vo.getBusEntStaOrder().intValue());
			else
				statement.setNull(5, Types.INTEGER);
			statement.setString(6, vo.getBusEntStaEvalCond());
			statement.setString(7, vo.getBusEntStaEvalSql());
			// regUser, regStatus and regDate are written back into the vo before binding. The
			// caller's vo then holds the stored values, and insertLog sees regStatus 0.
			vo.setRegUser(regUser);
			statement.setString(8, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			statement.setInt(9, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			statement.setTimestamp(10, new Timestamp(vo.getRegDate().getTime()));

			// The log row is written only after this statement executes. If insertLog throws, the
			// insert has already run, and undoing it depends on the connection's transaction
			// handling.
			statement.execute();
			
			// Insere um Log
			insertLog(connection, vo, regUser, "I");
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch( SQLException e ) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Este método implementa o SAVE (createOrUpdate) da instancia
	 * BusEntEvtStatusVo no banco.
	 * 
	 * @param connection
	 *            conexão com o banco.
	 * @param vo
	 *            vo com os da instancia para salvar.
	 * @param regUser
	 *            usuário que realiza a operação.
	 * @throws DAOException
	 */
	private void saveStatus(DBConnection connection, com.talvalor.vo.BusEntEvtStatusVo vo, String regUser) throws DAOException {
		// Verifica se já existe no banco
		com.talvalor.vo.BusEntEvtStatusVo busEntEvtStatusVo = getBusEntEvtStatusVo(connection, vo.getEnvId(), vo.getBusEntId(), vo.getEntStaId(), vo.getEvtId());
		// A null result means the key has no row, so the vo is inserted. An existing row is
		// updated only when it differs from the vo (isSame) or has regStatus 1. Because the update
		// writes regStatus 0, it also restores a logically deleted row.
		if( busEntEvtStatusVo == null ) {
			// Não está cadastrado ainda. Realiza uma inclusão
			insertStatus(connection, vo, regUser);
		} else {
			// Está cadastrado no banco. Verifica se houve modificações ou exclusão lógica
			if( !busEntEvtStatusVo.isSame(vo) || busEntEvtStatusVo.getRegStatus().intValue() == 1 ) {
				// Realiza uma atualização
				updateStatus(connection, vo, regUser);
			}
		}
	}
	
	/**
	 * Este método implementa a inclusão na tabela de log de uma instancia
	 * BusEntEvtStatusVo.
	 * 
	 * @param connection
	 *            conexão com o banco.
	 * @param vo
	 *            com informações para inserção.
	 * @param regUser
	 *            usuário que realiza a operação.
	 * @param action
	 *            ação realizada. I - Inclusão, U - Atualização, D - Exclusão
	 * @throws DAOException
	 */
	protected void insertLog(DBConnection connection, com.talvalor.vo.BusEntEvtStatusVo vo, String regUser, String action) throws DAOException {
		// Verifica se o log deve ser ou não efetuado.
		if( !Parameters.mustLog() ) 
			return;
		
		PreparedStatement statement = null;
		try {
			// Parameters 1 to 7 copy the vo's data columns. Parameter 8 is the regUser argument,
			// 10 is the time of logging and 11 is the action code.
			statement = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE_LOG, true);
			if( vo.getEnvId() != null)
				statement.setInt(1, vo.getEnvId().intValue());
			else
				statement.setNull(1, Types.INTEGER);
			if( vo.getBusEntId() != null)
				statement.setInt(2, vo.getBusEntId().intValue());
			else
				statement.setNull(2, Types.INTEGER);
			if( vo.getEntStaId() != null)
				statement.setInt(3, vo.getEntStaId().intValue());
			else
				statement.setNull(3, Types.INTEGER);
			if( vo.getEvtId() != null)
				statement.setInt(4, vo.getEvtId().intValue());
			else
				statement.setNull(4, Types.INTEGER);
			if( vo.getBusEntStaOrder() != null)
				statement.setInt(5, vo.getBusEntStaOrder().intValue());
			else
				statement.setNull(5, Types.INTEGER);
			statement.setString(6, vo.getBusEntStaEvalCond());
			statement.setString(7, vo.getBusEntStaEvalSql());
			// The regUser argument is used, not vo.getRegUser(). For updateStatus and insertStatus
			// they are equal because the vo was just set, but deleteStatus leaves the vo
			// untouched.
			statement.setString(8, regUser);
			// A null regStatus is logged as 0, not as NULL.
			if( vo.getRegStatus() != null)
				statement.setInt(9, vo.getRegStatus().intValue());
			else
				statement.setInt(9, 0);
			// This is the time the log row is written, which can differ from the vo's regDate by
			// the time taken to execute the main statement.
			statement.setTimestamp(10, new Timestamp( (new Date()).getTime()));
			statement.setString(11, action);

			statement.execute();
			
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch( SQLException e ) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Este método implementa a atualização da instancia BusEntEvtStatusVo no
	 * banco.
	 * 
	 * @param connection
	 *            conexão com o banco.
	 * @param vo
	 *            vo com as informações para atualizar.
	 * @param regUser
	 *            usuário que realiza a operação.
	 * @throws DAOException
	 */
	private void updateStatus(DBConnection connection, com.talvalor.vo.BusEntEvtStatusVo vo, String regUser) throws DAOException {
		PreparedStatement statement = null;
		try {
			// Parameters 1 to 6 are the SET values and 7 to 10 are the key in the WHERE clause.
			// The order must match the SQL_UPDATE text, which SQL_DELETE_LOGICAL also uses.
			statement = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE, true);		
			if( vo.getBusEntStaOrder() != null)
				statement.setInt(1, vo.getBusEntStaOrder().intValue());
			else
				statement.setNull(1, Types.INTEGER);
			statement.setString(2, vo.getBusEntStaEvalCond());
			statement.setString(3, vo.getBusEntStaEvalSql());
			vo.setRegUser(regUser);
			statement.setString(4, vo.getRegUser());
			// Every update resets regStatus to 0 and stamps the current user and time.
			vo.setRegStatus(new Integer(0));
			statement.setInt(5, vo.getRegStatus().intValue());
			vo.setRegDate(new Date());
			statement.setTimestamp(6, new Timestamp(vo.getRegDate().getTime()));
			if( vo.getEnvId() != null)
				statement.setInt(7, vo.getEnvId().intValue());
			else
				statement.setNull(7, Types.INTEGER);
			if( vo.getBusEntId() != null)
				statement.setInt(8, vo.getBusEntId().intValue());
			else
				statement.setNull(8, Types.INTEGER);
			if( vo.getEntStaId() != null)
				statement.setInt(9, vo.getEntStaId().intValue());
			else
				statement.setNull(9, Types.INTEGER);
			if( vo.getEvtId() != null)
				statement.setInt(10, vo.getEvtId().intValue());
			else
				statement.setNull(10, Types.INTEGER);

			statement.execute();
			
			// Insere um Log
			insertLog(connection, vo, regUser, "U");
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch( SQLException e ) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Este método permite atualizar um objeto do banco somente se algum dos
	 * campos foi alterado.
	 * 
	 * @param connection
	 *            conexão com o banco.
	 * @param vo
	 *            VO com as informações para atualizar o banco de dados.
	 * @param regUser
	 *            usuário que realiza a operação.
	 * @throws DAOException
	 *             Erro de persistência.
	 */
	private void updateIfChanged(DBConnection connection, com.talvalor.vo.BusEntEvtStatusVo vo, String regUser) throws DAOException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			// SQL_UPDATE_CMP is a query, not an update. A returned row means the stored row
			// already matches these eight values, so nothing is written. When no row matches,
			// including when the key has no row at all, updateStatus runs, and it never inserts.
			statement = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE_CMP, true);
			if( vo.getEnvId() != null) {
				statement.setInt(1, vo.getEnvId().intValue());
			} else {
				statement.setNull(1, Types.INTEGER);
			}
			if( vo.getBusEntId() != null) {
				statement.setInt(2, vo.getBusEntId().intValue());
			} else {
				statement.setNull(2, Types.INTEGER);
			}
			if( vo.getEntStaId() != null) {
				statement.setInt(3, vo.getEntStaId().intValue());
			} else {
				statement.setNull(3, Types.INTEGER);
			}
			if( vo.getEvtId() != null) {
				statement.setInt(4, vo.getEvtId().intValue());
			} else {
				statement.setNull(4, Types.INTEGER);
			}
			if( vo.getBusEntStaOrder() != null) {
				statement.setInt(5, vo.getBusEntStaOrder().intValue());
			} else {
				statement.setNull(5, Types.INTEGER);
			}
			statement.setString(6, vo.getBusEntStaEvalCond());
			statement.setString(7, vo.getBusEntStaEvalSql());
			// A null regStatus is bound as SQL NULL for the comparison. insertLog binds 0 in the
			// same case.
			if( vo.getRegStatus() != null) {
				statement.setInt(8, vo.getRegStatus().intValue());
			} else {
				statement.setNull(8, Types.INTEGER);
			}

			resultSet = statement.executeQuery();
			if( !resultSet.next() ) {
				updateStatus(connection, vo, regUser);
			}
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch( SQLException e ) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Este método implementa a exclusão da instancia BusEntEvtStatusVo no banco.
	 * 
	 * @param connection
	 *            conexão com o banco.
	 * @param vo
	 *            vo com as informações da instancia a ser excluida.
	 * @param regUser
	 *            usuário que realiza a operação.
	 * @throws DAOException
	 */
	private void deleteStatus(DBConnection connection, com.talvalor.vo.BusEntEvtStatusVo vo, String regUser) throws DAOException {
		PreparedStatement statement = null;
		try {
			// Physical delete by the four-column key, logged with action "D".
			statement = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE, true);
			if( vo.getEnvId() != null)
				statement.setInt(1, vo.getEnvId().intValue());
			else
				statement.setNull(1, Types.INTEGER);
			if( vo.getBusEntId() != null)
				statement.setInt(2, vo.getBusEntId().intValue());
			else
				statement.setNull(2, Types.INTEGER);
			if( vo.getEntStaId() != null)
				statement.setInt(3, vo.getEntStaId().intValue());
			else
				statement.setNull(3, Types.INTEGER);
			if( vo.getEvtId() != null)
				statement.setInt(4, vo.getEvtId().intValue());
			else
				statement.setNull(4, Types.INTEGER);
			
			statement.execute();
			
			// Insere um Log
			insertLog(connection, vo, regUser, "D");
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch( SQLException e ) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Este método implementa a exclusão 'lógica' da instancia BusEntEvtStatusVo no banco.
	 * 
	 * @param connection
	 *            conexão com o banco.
	 * @param vo
	 *            vo com as informações da instancia a ser excluida.
	 * @param regUser
	 *            usuário que realiza a operação.
	 * @throws DAOException
	 */
	private void deleteStatusLogically(DBConnection connection, com.talvalor.vo.BusEntEvtStatusVo vo, String regUser) throws DAOException {
		PreparedStatement statement = null;
		try {
			statement = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE_LOGICAL, true);		
			if( vo.getBusEntStaOrder() != null)
				statement.setInt(1, vo.getBusEntStaOrder().intValue());
			else
				statement.setNull(1, Types.INTEGER);
			statement.setString(2, vo.getBusEntStaEvalCond());
			statement.setString(3, vo.getBusEntStaEvalSql());
			// Unlike updateStatus, the vo's regUser, regStatus and regDate are not changed here.
			// Only the bound values carry the user, status 1 and the current time.
			statement.setString(4, regUser);
			// 1 marca o registro como excluído logicamente
			statement.setInt(5, 1);
			statement.setTimestamp(6, new Timestamp( (new Date()).getTime()));
			if( vo.getEnvId() != null)
				statement.setInt(7, vo.getEnvId().intValue());
			else
				statement.setNull(7, Types.INTEGER);
			if( vo.getBusEntId() != null)
				statement.setInt(8, vo.getBusEntId().intValue());
			else
				statement.setNull(8, Types.INTEGER);
			if( vo.getEntStaId() != null)
				statement.setInt(9, vo.getEntStaId().intValue());
			else
				statement.setNull(9, Types.INTEGER);
			if( vo.getEvtId() != null)
				statement.setInt(10, vo.getEvtId().intValue());
			else
				statement.setNull(10, Types.INTEGER);
			
			// Logged with action "D", the same code as a physical delete.
			statement.execute();
			
			// Insere um Log
			insertLog(connection, vo, regUser, "D");
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch( SQLException e ) {
				throw new DAOException(e);
			}
		}
	}
	/**
	 * Returns null when no row has this key. If several rows match, only the first is mapped.
	 */
	public BusEntEvtStatusVo getBusEntEvtStatusVo(DBConnection connection, Integer envId , Integer busEntId , Integer entStaId , Integer evtId ) throws DAOException {
		BusEntEvtStatusVo result = null;
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = StatementFactory.getStatement(getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);
			if( envId != null)
				statement.setInt(1, envId.intValue());
			else
				statement.setNull(1, Types.INTEGER);
			if( busEntId != null)
				statement.setInt(2, busEntId.intValue());
			else
				statement.setNull(2, Types.INTEGER);
			if( entStaId != null)
				statement.setInt(3, entStaId.intValue());
			else
				statement.setNull(3, Types.INTEGER);
			if( evtId != null)
				statement.setInt(4, evtId.intValue());
			else
				statement.setNull(4, Types.INTEGER);
			
			resultSet = statement.executeQuery();
			if( resultSet.next() ) {
				result = createBusEntEvtStatusVo(connection, resultSet);
			}
		} catch (SQLException e) {
			throw new DAOException(e, statement.toString());
		} finally {
			try {
				statement.close();
			} catch( SQLException e ) {
				throw new DAOException(e);
			}
		}
		return result;
	}
	
	/**
	 * Nullable integer columns are tested with getString before getInt because getInt returns 0
	 * for SQL NULL. This keeps a missing value as null in the vo instead of turning it into 0.
	 */
	protected BusEntEvtStatusVo createBusEntEvtStatusVo(DBConnection connection, ResultSet resultSet) throws DAOException, SQLException
	{
		BusEntEvtStatusVo vo = new BusEntEvtStatusVo();
		if( resultSet.getString("ENV_ID") != null)
			vo.setEnvId(new Integer( resultSet.getInt("ENV_ID")));
		if( resultSet.getString("BUS_ENT_ID") != null)
			vo.setBusEntId(new Integer( resultSet.getInt("BUS_ENT_ID")));
		if( resultSet.getString("ENT_STA_ID") != null)
			vo.setEntStaId(new Integer( resultSet.getInt("ENT_STA_ID")));
		if( resultSet.getString("EVT_ID") != null)
			vo.setEvtId(new Integer( resultSet.getInt("EVT_ID")));
		if( resultSet.getString("BUS_ENT_STA_ORDER") != null)
			vo.setBusEntStaOrder(new Integer( resultSet.getInt("BUS_ENT_STA_ORDER")));
		vo.setBusEntStaEvalCond(resultSet.getString("BUS_ENT_STA_EVAL_COND"));
		vo.setBusEntStaEvalSql(resultSet.getString("BUS_ENT_STA_EVAL_SQL"));
		vo.setRegUser(resultSet.getString("REG_USER"));
		if( resultSet.getString("REG_STATUS") != null)
			vo.setRegStatus(new Integer( resultSet.getInt("REG_STATUS")));
		vo.setRegDate(resultSet.getTimestamp("REG_DATE"));
		return vo;
	}
	
	/**
	 * Fills an existing vo. Integer fields whose column is NULL keep their previous value, while
	 * string and timestamp fields are always overwritten, even with null.
	 */
	protected void createBusEntEvtStatusVo(ResultSet resultSet, BusEntEvtStatusVo vo) throws DAOException, SQLException
	{
		if( resultSet.getString("ENV_ID") != null)
			vo.setEnvId(new Integer( resultSet.getInt("ENV_ID")));
		if( resultSet.getString("BUS_ENT_ID") != null)
			vo.setBusEntId(new Integer( resultSet.getInt("BUS_ENT_ID")));
		if( resultSet.getString("ENT_STA_ID") != null)
			vo.setEntStaId(new Integer( resultSet.getInt("ENT_STA_ID")));
		if( resultSet.getString("EVT_ID") != null)
			vo.setEvtId(new Integer( resultSet.getInt("EVT_ID")));
		if( resultSet.getString("BUS_ENT_STA_ORDER") != null)
			vo.setBusEntStaOrder(new Integer( resultSet.getInt("BUS_ENT_STA_ORDER")));
		vo.setBusEntStaEvalCond(resultSet.getString("BUS_ENT_STA_EVAL_COND"));
		vo.setBusEntStaEvalSql(resultSet.getString("BUS_ENT_STA_EVAL_SQL"));
		vo.setRegUser(resultSet.getString("REG_USER"));
		if( resultSet.getString("REG_STATUS") != null)
			vo.setRegStatus(new Integer( resultSet.getInt("REG_STATUS")));
		vo.setRegDate(resultSet.getTimestamp("REG_DATE"));
	}
}
