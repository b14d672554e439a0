/*
 * Synchronizes rows of the business-entity relation table with BusEntRelatedVo objects, which are
 * keyed by environment id and the entity ids of roles A and B. synchronizeDB reads the vo's sync
 * type, sends it to one private write method, and then clears the type to 0. Each write gets a
 * prepared statement from StatementFactory on the connection that ConnectionDAO resolves, binds
 * the vo's fields by position, executes it, and then calls insertLog on the same dbConnection with
 * an action letter. All SQL text is read once from a message bundle when the class loads, and
 * reads map result rows back into vos through createBusEntRelatedVo.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.BusEntRelatedVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Clase abstracta con las operaciones de acceso a datos de las relaciones entre entidades de negocio.
 */
public abstract class AbstractBusEntRelatedDAO extends ConnectionDAO {

	
	
	
	/**
	 * Bundle holding the SQL text; every statement constant below is resolved from it once, during
	 * class initialization.
	 */
	private static I18N	messages				= new I18N( "com.talvalor.dao.gen.BusEntRelatedDAO" );	

	protected static final String  SQL_CREATE										= messages.getString( "SQL_CREATE" );	
	protected static final String  SQL_FINDBYPRIMARYKEY										= messages.getString( "SQL_FINDBYPRIMARYKEY" );	
	protected static final String  SQL_UPDATE										= messages.getString( "SQL_UPDATE" );	
	/**
	 * The physical delete is stored under the bundle key SQL_REMOVE, not SQL_DELETE.
	 */
	protected static final String  SQL_DELETE										= messages.getString( "SQL_REMOVE" );
	/**
	 * Reads the same bundle key as SQL_UPDATE, so a logical delete runs the update statement;
	 * markRelationDeleted binds the same ten positions as updateRelation but writes status 1.
	 */
	protected static final String  SQL_DELETE_LOGICAL										= messages.getString( "SQL_UPDATE" );
	/**
	 * Query used by updateIfDifferent: it binds the key and the compared fields, and any returned
	 * row means the stored record already matches.
	 */
	protected static final String  SQL_UPDATE_CMP										= messages.getString( "SQL_UPDATE_CMP" );
	protected static final String  SQL_CREATE_LOG = messages.getString( "SQL_CREATE_LOG" );
	
	/**
	 * Realiza la sincronizacion en la base de datos, dependiendo 
	 * del estado de sincronizacion en la base de datos que se especifique.
	 *
	 * @param dbConnection the db connection
	 * @param vo el vo a sincronizar.
	 * @throws DAOException
	 */

	public void synchronizeDB(DBConnection dbConnection, BusEntRelatedVo vo, String regUser) throws DAOException {		
		// Se hace la sincronizacion antes
		if (vo.getEntitySyncType() == 1) {
			// Type 1 always inserts, with no check for an existing row.
			createRelation( dbConnection,vo, regUser);
		} else if  (vo.getEntitySyncType() == 2) {
			// Type 2 inserts only when the key is absent, or revives a logically deleted row.
			saveRelation( dbConnection,vo, regUser );
		} else if  (vo.getEntitySyncType() == 3) {
			updateRelation( dbConnection,vo, regUser );
		} else if  (vo.getEntitySyncType() == 4) {	
			// Type 4 writes only when the stored row differs from the vo.
			updateIfDifferent( dbConnection,vo, regUser );
		}

		
		
		// The delete codes are tested in a separate chain, but a single type value can match only
		// one branch in the two chains together.
		if (vo.getEntitySyncType() == 5) {
			deleteRelation( dbConnection,vo, regUser);
		} else if  (vo.getEntitySyncType() == 6) {
			markRelationDeleted( dbConnection,vo, regUser);
		}
		
		// Resetting to 0 makes a second call a no-op, because 0 matches no branch; types outside 1
		// to 6 are also cleared without writing. An exception from a branch skips this reset, so
		// the vo keeps its pending type.
		vo.setEntitySyncType(0);
		
	}	
	
	/**
	 * Crea relation.
	 *
	 * @param dbConnection the db connection
	 * @param vo el vo para crear.
	 * @throws DAOException
	 */

	private void createRelation(DBConnection dbConnection, BusEntRelatedVo bus, String regUser ) throws DAOException {
		PreparedStatement ps = null;
		try {
			// The positions 1 to 10 bound below follow the column order of SQL_CREATE: key fields
			// first, then cardinalities, registration data and role names.
			ps = StatementFactory.getStatement( ConnectionDAO.getDBConnection( dbConnection ), SQL_CREATE, true );
			// Each nullable Integer key is bound as SQL NULL when absent, because setInt needs a
			// primitive value.
			if (bus.getEnvId() != null) {
				ps.setInt( 1, bus.getEnvId() );
			} else {
				ps.setNull( 1, java.sql.Types.INTEGER );
			}
			if (bus.getBusEntIdRoleA() != null) {
				ps.setInt( 2, bus.getBusEntIdRoleA() );
			} else {
				ps.setNull( 2, java.sql.Types.INTEGER );
			}
			if (bus.getBusEntIdRoleB() != null) {
				ps.setInt( 3, bus.getBusEntIdRoleB() );
			} else {
				ps.setNull( 3, java.sql.Types.INTEGER );
			}
			ps.setString( 4, bus.getBusEntIdRoleACardinality());
			ps.setString( 5, bus.getBusEntIdRoleBCardinality());
			// Se coloca el usuario de registro
			bus.setRegUser(regUser);
			ps.setString( 6, bus.getRegUser());
			bus.setRegStatus( 0 );					
			ps.setInt( 7, bus.getRegStatus() );
			bus.setRegDate(new java.util.Date());
			ps.setTimestamp( 8, new java.sql.Timestamp( bus.getRegDate().getTime() ) );
			ps.setString( 9, bus.getBusEntRelNameRoleA());
			ps.setString( 10, bus.getBusEntRelNameRoleB());
			ps.execute();
			// The log is written only after the insert succeeds; if the insert throws, no log row
			// is created.
			insertLog(dbConnection, bus, regUser, "I");
		} catch (SQLException se) {
			throw new DAOException( se, ps.toString() );
		} finally {
			try {
				ps.close();
			} catch (SQLException se1) {
				throw new DAOException( se1 );
			}
		}
	}	
	
	/**
	 * Guarda  relation.
	 *
	 * @param dbConnection the db connection
	 * @param vo el vo para guardar.
	 * @throws DAOException
	 */

	private void saveRelation(DBConnection dbConnection, BusEntRelatedVo bus, String regUser) throws DAOException {		
		// Se obtiene el estado en la base de datos
		BusEntRelatedVo busActual = getBusEntRelatedVo(dbConnection, bus.getEnvId(), bus.getBusEntIdRoleA(),bus.getBusEntIdRoleB());

		// No row for the key: insert it as new.
		if (busActual == null) {
			createRelation( dbConnection, bus, regUser);
		} else {
			// Si ya existe con borrado logico lo actualiza
			if (busActual.getRegStatus().intValue() == 1) {
				// Only a row with status 1 (logically deleted) is rewritten; an existing row with
				// any other status is left unchanged and nothing is logged.
				updateRelation( dbConnection, bus, regUser);
			}
		}
	}	
	
	/**
	 * Crea un log para las operaciones de sincronizacion.
	 *
	 * @param dbConnection the db connection
	 * @param object el object a loggear.
	 * @param regUser usuario
	 * @param logAction accion del log
	 * @throws DAOException
	 */

	protected void insertLog(DBConnection dbConnection, BusEntRelatedVo object, String regUser, String logAction) throws DAOException {
		// When logging is off, every write method still completes, but no log rows are produced.
		if (!Parameters.mustLog()) {
			// Si no se deben guardar datos de log termina
			return;
		}		
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement( ConnectionDAO.getDBConnection( dbConnection ), SQL_CREATE_LOG, true );
			if (object.getEnvId() != null) {
				ps.setInt( 1, object.getEnvId() );
			} else {
				ps.setNull( 1, java.sql.Types.INTEGER );
			}
			if (object.getBusEntIdRoleA() != null) {
				ps.setInt( 2, object.getBusEntIdRoleA() );
			} else {
				ps.setNull( 2, java.sql.Types.INTEGER );
			}
			if (object.getBusEntIdRoleB() != null) {
				ps.setInt( 3, object.getBusEntIdRoleB() );
			} else {
				ps.setNull( 3, java.sql.Types.INTEGER );
			}
			ps.setString( 4, object.getBusEntIdRoleACardinality());
			ps.setString( 5, object.getBusEntIdRoleBCardinality());
			// Uses the regUser argument, not the vo's field; the two match after create and update
			// because those methods copy it into the vo first.
			ps.setString( 6, regUser);
			// A vo without a status is logged as 0. After markRelationDeleted this is the vo's own
			// status, because that method writes 1 to the table without setting it on the vo.
			if (object.getRegStatus() != null) {
				ps.setInt( 7, object.getRegStatus() );
			} else {
				ps.setInt( 7, 0 );
			}
			// The log gets its own timestamp, taken now, rather than the vo's regDate.
			ps.setTimestamp( 8, new java.sql.Timestamp( new Date().getTime() ) );
			ps.setString( 9, object.getBusEntRelNameRoleA());
			ps.setString( 10, object.getBusEntRelNameRoleB());
			// The action letter is "I" for insert, "U" for update, or "D" for both physical and
			// logical delete.
			ps.setString( 11, logAction);
			ps.execute();
		} catch (SQLException se) {
			throw new DAOException( se, ps.toString() );
		} finally {
			try {
				ps.close();
			} catch (SQLException se1) {
				throw new DAOException( se1 );
			}
		}
	}

	/**
	 * Actualiza relation.
	 *
	 * @param dbConnection the db connection
	 * @param vo el vo a actualizar.
	 * @throws DAOException
	 */

	private void updateRelation(DBConnection dbConnection, BusEntRelatedVo bus, String regUser) throws DAOException {
		PreparedStatement ps = null;
		try {
			// SQL_UPDATE takes the new values in positions 1 to 7 and the key in positions 8 to
			// 10, so the key is bound last.
			ps = StatementFactory.getStatement( ConnectionDAO.getDBConnection( dbConnection ), SQL_UPDATE, true );			
			ps.setString( 1, bus.getBusEntIdRoleACardinality());
			ps.setString( 2, bus.getBusEntIdRoleBCardinality());
			// Se coloca el usuario de registro
			bus.setRegUser(regUser);
			ps.setString( 3, bus.getRegUser());
			// Setting status 0 here is what revives a logically deleted row when saveRelation
			// calls this method.
			bus.setRegStatus( 0 );					
			ps.setInt( 4, bus.getRegStatus() );
			bus.setRegDate(new java.util.Date());
			ps.setTimestamp( 5, new java.sql.Timestamp( bus.getRegDate().getTime() ) );
			ps.setString( 6, bus.getBusEntRelNameRoleA());
			ps.setString( 7, bus.getBusEntRelNameRoleB());
			if (bus.getEnvId() != null) {
				ps.setInt( 8, bus.getEnvId() );
			} else {
				ps.setNull( 8, java.sql.Types.INTEGER );
			}
			if (bus.getBusEntIdRoleA() != null) {
				ps.setInt( 9, bus.getBusEntIdRoleA() );
			} else {
				ps.setNull( 9, java.sql.Types.INTEGER );
			}
			if (bus.getBusEntIdRoleB() != null) {
				ps.setInt( 10, bus.getBusEntIdRoleB() );
			} else {
				ps.setNull( 10, java.sql.Types.INTEGER );
			}
			ps.execute();
			insertLog(dbConnection, bus, regUser, "U");
		} catch (SQLException se) {
			throw new DAOException( se, ps.toString() );
		} finally {
			try {
				ps.close();
			} catch (SQLException se1) {
				throw new DAOException( se1 );
			}
		}
	}	
	
	/**
	 * Actualiza solo si los compos son diferentes  relation.
	 *
	 * @param dbConnection the db connection
	 * @param vo el vo para actualizar.
	 * @throws DAOException
	 */

	private void updateIfDifferent(DBConnection dbConnection, BusEntRelatedVo bus, String regUser) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = StatementFactory.getStatement( ConnectionDAO.getDBConnection( dbConnection ), SQL_UPDATE_CMP, true );			
			
			// Positions 1 to 8 bind the key, the cardinalities, the status and the role names. The
			// registering user and date are not bound, so they play no part in the comparison.
			if (bus.getEnvId() != null) {
				ps.setInt( 1, bus.getEnvId() );
			} else {
				ps.setNull( 1, java.sql.Types.INTEGER );
			}
			if (bus.getBusEntIdRoleA() != null) {
				ps.setInt( 2, bus.getBusEntIdRoleA() );
			} else {
				ps.setNull( 2, java.sql.Types.INTEGER );
			}
			if (bus.getBusEntIdRoleB() != null) {
				ps.setInt( 3, bus.getBusEntIdRoleB() );
			} else {
				ps.setNull( 3, java.sql.Types.INTEGER );
			}			
			ps.setString( 4, bus.getBusEntIdRoleACardinality());
			ps.setString( 5, bus.getBusEntIdRoleBCardinality());
			
			// A vo without a status is compared as NULL instead of 0, which is unlike insertLog's
			// default.
			if (bus.getRegStatus() != null) {
				ps.setInt( 6, bus.getRegStatus() );
			} else {
				ps.setNull( 6, java.sql.Types.INTEGER );
			}

			ps.setString( 7, bus.getBusEntRelNameRoleA());
			ps.setString( 8, bus.getBusEntRelNameRoleB());


			rs = ps.executeQuery();
			
			// Example: if the vo's cardinalities, status and names all equal the stored row, a row
			// comes back and neither the update nor a log entry happens. If any field differs, or
			// the key is missing, no row comes back and updateRelation runs.
			if (rs.next()) {
				// Nada se actualiza se igual el registro
			} else {
				updateRelation( dbConnection, bus, regUser);
			}
		} catch (SQLException se) {
			throw new DAOException( se, ps.toString() );
		} finally {
			try {
				ps.close();
			} catch (SQLException se1) {
				throw new DAOException( se1 );
			}
		}
	}	
	
	/**
	 * Elimina una relacion.
	 *
	 * @param dbConnection the db connection
	 * @param vo el vo a eliminar.
	 * @throws DAOException
	 */

	private void deleteRelation(DBConnection dbConnection, BusEntRelatedVo bus, String regUser) throws DAOException {
		PreparedStatement ps = null;
		try {
			// Removes the row by key alone; the vo's other fields are used only in the log entry
			// written after it.
			ps = StatementFactory.getStatement( ConnectionDAO.getDBConnection( dbConnection ), SQL_DELETE, true );			
			if (bus.getEnvId() != null) {
				ps.setInt( 1, bus.getEnvId() );
			} else {
				ps.setNull( 1, java.sql.Types.INTEGER );
			}
			if (bus.getBusEntIdRoleA() != null) {
				ps.setInt( 2, bus.getBusEntIdRoleA() );
			} else {
				ps.setNull( 2, java.sql.Types.INTEGER );
			}
			if (bus.getBusEntIdRoleB() != null) {
				ps.setInt( 3, bus.getBusEntIdRoleB() );
			} else {
				ps.setNull( 3, java.sql.Types.INTEGER );
			}
			ps.execute();
			insertLog(dbConnection, bus, regUser, "D");
		} catch (SQLException se) {
			throw new DAOException( se, ps.toString() );
		} finally {
			try {
				ps.close();
			} catch (SQLException se1) {
				throw new DAOException( se1 );
			}
		}
	}	
	
	
	/**
	 * Marca una relacion como eliminado.
	 *
	 * @param dbConnection the db connection
	 * @param vo el vo  a marcar.
	 * @throws DAOException
	 */

	private void markRelationDeleted(DBConnection dbConnection, BusEntRelatedVo bus, String regUser ) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement( ConnectionDAO.getDBConnection( dbConnection ), SQL_DELETE_LOGICAL, true );			
			ps.setString( 1, bus.getBusEntIdRoleACardinality());
			ps.setString( 2, bus.getBusEntIdRoleBCardinality());
			ps.setString( 3, regUser);
			// Status 1 is the logical-delete marker that saveRelation checks when deciding whether
			// to revive a row.
			ps.setInt( 4, 1 );//Borrado logico
			// Also stamps the row with the current user and time, and overwrites the cardinalities
			// and names with the vo's values.
			ps.setTimestamp( 5, new java.sql.Timestamp( new java.util.Date().getTime() ) );
			ps.setString( 6, bus.getBusEntRelNameRoleA());
			ps.setString( 7, bus.getBusEntRelNameRoleB());
			if (bus.getEnvId() != null) {
				ps.setInt( 8, bus.getEnvId() );
			} else {
				ps.setNull( 8, java.sql.Types.INTEGER );
			}
			if (bus.getBusEntIdRoleA() != null) {
				ps.setInt( 9, bus.getBusEntIdRoleA() );
			} else {
				ps.setNull( 9, java.sql.Types.INTEGER );
			}
			if (bus.getBusEntIdRoleB() != null) {
				ps.setInt( 10, bus.getBusEntIdRoleB() );
			} else {
				ps.setNull( 10, java.sql.Types.INTEGER );
			}
			ps.execute();
			insertLog(dbConnection, bus, regUser, "D");
		} catch (SQLException se) {
			throw new DAOException( se, ps.toString() );
		} finally {
			try {
				ps.close();
			} catch (SQLException se1) {
				throw new DAOException( se1 );
			}
		}
	}
	
	/**
	 * Obtiene los datos para un(a) busEntRelatedVo.
	 * 
	 * @param envId
	 * @param busEntIdRoleA
	 * @param busEntIdRoleB
	 */
 
	public BusEntRelatedVo getBusEntRelatedVo(DBConnection dbConnection, Integer envId , Integer busEntIdRoleA , Integer busEntIdRoleB) throws DAOException {
		// Stays null when no row matches the key; callers such as saveRelation treat null as
		// absent.
		BusEntRelatedVo busEntRelatedVo = null;
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement( ConnectionDAO.getDBConnection( dbConnection ), SQL_FINDBYPRIMARYKEY, true );
			if (envId != null) {
			  	ps.setInt( 1, envId );
            } else {
                ps.setNull( 1, java.sql.Types.INTEGER );
            }
			if (busEntIdRoleA != null) {
			  	ps.setInt( 2, busEntIdRoleA );
            } else {
                ps.setNull( 2, java.sql.Types.INTEGER );
            }
			if (busEntIdRoleB != null) {
			  	ps.setInt( 3, busEntIdRoleB );
            } else {
                ps.setNull( 3, java.sql.Types.INTEGER );
            }
			ResultSet rs = ps.executeQuery();
			// Only the first returned row is mapped.
			if (rs.next()) {
				busEntRelatedVo = createBusEntRelatedVo(dbConnection, rs);
			}
		} catch (SQLException se) {
			throw new DAOException( se, ps.toString() );
		} finally {
			try {
				ps.close();
			} catch (SQLException se1) {
				throw new DAOException( se1 );
			}
		}
		return busEntRelatedVo;
	}

	/**
	 * Crea un(a) busEntRelatedVo.
	 *
	 * @return busEntRelatedVo (busEntRelatedVo)
	 * 
	 * @param rs
	 *            java.sql.ResultSet
	 * @throws DAOException 
	 * @exception java.sql.SQLException
	 */
	 protected BusEntRelatedVo createBusEntRelatedVo( DBConnection dbConnection, ResultSet rs )  throws DAOException, SQLException {
		BusEntRelatedVo busEntRelatedVo = new BusEntRelatedVo();
		  	// Each column is first read as a string because getInt returns 0 for SQL NULL; the
		  	// check keeps absent ids and status as null in the vo instead of 0.
		  	if (rs.getString("ENV_ID") != null) {
				  	busEntRelatedVo.setEnvId(rs.getInt("ENV_ID"));
				} 
		  	if (rs.getString("BUS_ENT_ID_ROLE_A") != null) {
				  	busEntRelatedVo.setBusEntIdRoleA(rs.getInt("BUS_ENT_ID_ROLE_A"));
				} 
		  	if (rs.getString("BUS_ENT_ID_ROLE_B") != null) {
				  	busEntRelatedVo.setBusEntIdRoleB(rs.getInt("BUS_ENT_ID_ROLE_B"));
				} 
			  	// String and timestamp columns are copied directly, so a SQL NULL becomes null in
			  	// the vo.
			  	busEntRelatedVo.setBusEntIdRoleACardinality(rs.getString("BUS_ENT_ID_ROLE_A_CARDINALITY"));	
			  	busEntRelatedVo.setBusEntIdRoleBCardinality(rs.getString("BUS_ENT_ID_ROLE_B_CARDINALITY"));	
			  	busEntRelatedVo.setRegUser(rs.getString("REG_USER"));	
		  	if (rs.getString("REG_STATUS") != null) {
				  	busEntRelatedVo.setRegStatus(rs.getInt("REG_STATUS"));
				} 
			  	busEntRelatedVo.setRegDate( rs.getTimestamp("REG_DATE"));	
			  	busEntRelatedVo.setBusEntRelNameRoleA(rs.getString("BUS_ENT_REL_NAME_ROLE_A"));	
			  	busEntRelatedVo.setBusEntRelNameRoleB(rs.getString("BUS_ENT_REL_NAME_ROLE_B"));	
		return busEntRelatedVo;
	}
	 
		/**
		 * Crea un(a) busEntRelatedVo dado un result set y asigna los valores sobre un busEntRelatedVo existente.
		 *
	 */
		 protected void createBusEntRelatedVo( ResultSet rs, BusEntRelatedVo busEntRelatedVo )  throws DAOException, SQLException {
			  	// Fills a vo the caller already holds. Integer fields whose columns are NULL keep
			  	// their previous values, while the string and date fields below are always
			  	// overwritten, with null when the column is NULL.
			  	if (rs.getString("ENV_ID") != null) {
					  	busEntRelatedVo.setEnvId(rs.getInt("ENV_ID"));
					} 
			  	if (rs.getString("BUS_ENT_ID_ROLE_A") != null) {
					  	busEntRelatedVo.setBusEntIdRoleA(rs.getInt("BUS_ENT_ID_ROLE_A"));
					} 
			  	if (rs.getString("BUS_ENT_ID_ROLE_B") != null) {
					  	busEntRelatedVo.setBusEntIdRoleB(rs.getInt("BUS_ENT_ID_ROLE_B"));
					} 
				  	busEntRelatedVo.setBusEntIdRoleACardinality(rs.getString("BUS_ENT_ID_ROLE_A_CARDINALITY"));	
				  	busEntRelatedVo.setBusEntIdRoleBCardinality(rs.getString("BUS_ENT_ID_ROLE_B_CARDINALITY"));	
				  	busEntRelatedVo.setRegUser(rs.getString("REG_USER"));	
			  	if (rs.getString("REG_STATUS") != null) {
					  	busEntRelatedVo.setRegStatus(rs.getInt("REG_STATUS"));
					} 
				  	busEntRelatedVo.setRegDate( rs.getTimestamp("REG_DATE"));	
				  	busEntRelatedVo.setBusEntRelNameRoleA(rs.getString("BUS_ENT_REL_NAME_ROLE_A"));	
				  	busEntRelatedVo.setBusEntRelNameRoleB(rs.getString("BUS_ENT_REL_NAME_ROLE_B"));	
		}
 
}
