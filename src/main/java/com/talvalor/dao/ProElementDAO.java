package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractProElementDAO;
import com.talvalor.dao.gen.ObjectIDGenerator;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.custom.ProElementDepVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * Clase para manipular objetos ProElementVo usando conexiones JDBC.
 */
public class ProElementDAO extends AbstractProElementDAO {

	protected static final String SQL_GET_PROCESS_ELEMENTS;

	public static boolean defaultLog = false;

	/**
	 * Read once at class load with defaultLog as the fallback, so assigning defaultLog afterwards
	 * does not change logging.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("ProElementDAO",defaultLog);

	/**
	 * The bundle must be created before the static block and the query fields below, since Java
	 * runs static initializers in source order.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.ProElementDAO");
	static 	{
		// Every query text in this class is read from the "com.talvalor.dao.ProElementDAO" bundle by
		// key, so each key must exist there.
		SQL_GET_PROCESS_ELEMENTS = messages.getString("SQL_GET_PROCESS_ELEMENTS");
	};
	private static final String sqlIsTaskUsed = messages.getString("SQL_IS_TASK_USED");
	private static final String sqlHasTaskBeenUsed = messages.getString("SQL_HAS_TASK_USED");
	private static final String sqlGetFirstTask = messages.getString("SQL_GET_FIRST_TASK");
	private static final String sqlGetCompleteProcElement = messages.getString("SQL_GET_COMPLETE_ELEMENT");
	private static final String sqlGetAllProcessElements = messages.getString("SQL_GET_ALL_PRO_ELEMENTS");
	private static final String sqlGetUserGroupDependencies = messages.getString("SQL_GET_USER_GROUP_DEPENDENCIES");
	private static final String sqlGetAfterFirstTask = messages.getString("SQL_GET_AFTER_FIRST_TASK");
	private static final String sqlGetFirstTaskId = messages.getString("SQL_GET_FIRST_TASK_ID");
	private static final String sqlGetFirstTaskIdByVer = messages.getString("SQL_GET_FIRST_TASK_ID_BY_VER");
	private static final String sqlGetProId = messages.getString("SQL_GET_PRO_ID");
	private static final String sqlGetAllSubProcess = messages.getString("SQL_GET_ALL_SUB_PROCESS");
	private static final String sqlGetProEleProType = messages.getString("SQL_GET_PRO_ELE_PRO_TYPE");
	private static final String sqlGetProcessElementsOrderTitle = messages.getString("SQL_GET_PROCESS_ELEMENTS_ORDER_TITLE");
	private static final String sqlIsProEleProTypeMapping = messages.getString("SQL_IS_PRO_ELE_PRO_TYPE_MAP");

	/**
	 * Created after all query strings are loaded, so the single instance never sees a null query.
	 */
	private static final ProElementDAO instance = new ProElementDAO();

	/**
	 * Obtiene la instancia de ProElementDAO.
	 * @return instancia de ProElementDAO.
	 */
	public static ProElementDAO getInstance() {
		return instance;
	}

	/**
	 * Devuelve la colección de elementos de proceso
	 * que cumplen las condiciones establecidas.
	 *
	 * @param envId Identificador del ambiente
	 * @param proId Identificador del proceso
	 * @param proVerId Identificador de la versión del proceso
	 * @return Colección de elementos de proceso
	 */
	public Collection<ProElementVo> getProcessElements(DBConnection dbCon,
									   Integer envId,
									   Integer proId,
									   Integer proVerId) throws DAOException {
		return getProcessElements(dbCon, envId, proId, proVerId, true);
	}

	/**
	 * Devuelve la colección de elementos de proceso
	 * que cumplen las condiciones establecidas.
	 *
	 * @param envId Identificador del ambiente
	 * @param proId Identificador del proceso
	 * @param proVerId Identificador de la versión del proceso
	 * @param visibleOnly true usa la consulta por defecto; false ordena por título y deja al final los elementos sin tsk_unique_id
	 * @return Colección de elementos de proceso
	 */
	public Collection<ProElementVo> getProcessElements(DBConnection dbCon,
									   Integer envId,
									   Integer proId,
									   Integer proVerId,
									   boolean visibleOnly) throws DAOException {
		Connection connection = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Collection<ProElementVo> votos = null;
		Collection<ProElementVo> nonVisibles = null;
		try {
			connection = getDBConnection(dbCon);

			// The two queries must take the same three parameters in the same order, because the
			// binding below is shared.
			if (visibleOnly)
			{
				stmt = StatementFactory.getStatement(connection, SQL_GET_PROCESS_ELEMENTS, true);
			}
			else 
			{
				stmt = StatementFactory.getStatement(connection, sqlGetProcessElementsOrderTitle, true);
			}
			
			if (envId != null) {
				stmt.setInt(1, envId.intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (proId != null) {
				stmt.setInt(2, proId.intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (proVerId != null) {
				stmt.setInt(3, proVerId.intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}	
			rs = stmt.executeQuery();
			while (rs.next()) {
				if (votos == null) {
					votos = new ArrayList<ProElementVo>();					
				}
				
				if (nonVisibles == null) {
					nonVisibles = new ArrayList<ProElementVo>();					
				}
				
				ProElementVo vo = mapProElementVo(dbCon, rs);
				// The web service publication is loaded only for elements that have a task, with
				// one extra query per such row.
				if (vo.getTskId() != null) {
					vo.setWsPublicationVo(WsPublicationDAO.getInstance().getTaskWS(dbCon, envId, vo.getProEleId()));
				}

				// When false, rows with a non-empty tsk_unique_id keep the query order and the
				// rest are appended after them. For example, rows A(no id), B(id), C(id) come back
				// as B, C, A.
				if (visibleOnly)
				{
					votos.add(vo);
				}
				else
				{
					if (rs.getString("tsk_unique_id") != null 
							&& rs.getString("tsk_unique_id").length() > 0)
					{
						votos.add(vo);
					}
					else
					{
						nonVisibles.add(vo);
					}
				}
				
				
			}
			
			// Both lists are defaulted so that an empty result gives an empty list, never null.
			if(votos == null){
				votos = new ArrayList<ProElementVo>();					
			}
			
			if (nonVisibles == null) {
				nonVisibles = new ArrayList<ProElementVo>();					
			}
			
			votos.addAll(nonVisibles);
		} catch (SQLException ex) {
			throw new DAOException(ex, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return (ArrayList<ProElementVo>) votos;
	}

	/**
	 * Verifica si una tarea esta siendo utilizada por las multiplicidades de un proceso
	 *
	 * @param proId Identificador del proceso
	 * @param tskId Identificador de la tarea
	 * @return true si la consulta devuelve algún registro
	 */
	public boolean isTaskUsed(DBConnection dbCon, Integer proId, Integer tskId) throws DAOException {
		Connection connection = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			connection = getDBConnection(dbCon);

			stmt = StatementFactory.getStatement(connection, sqlIsTaskUsed, true);

			// Both ids must be non-null; the method is true as soon as any row matches.
			stmt.setInt(1, proId.intValue());
			stmt.setInt(2, tskId.intValue());

			rs = stmt.executeQuery();
			if (rs.next()) {
				return true;
			}
			return false;
		} catch (SQLException ex) {
			throw new DAOException(ex, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Verifica si una tarea esta siendo utilizada por cualquier elemento de proceso
	 *
	 * @param dbCon Conexion
	 * @param proId Identificador del proceso
	 * @param tskId Identificador de la tarea
	 * @return true si la consulta devuelve algún registro
	 */
	public boolean hasTaskBeenUsed(DBConnection dbCon, Integer proId, Integer tskId) throws DAOException {
		Connection connection = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			connection = getDBConnection(dbCon);

			stmt = StatementFactory.getStatement(connection, sqlHasTaskBeenUsed, true);

			// Both ids must be non-null; the method is true as soon as any row matches.
			stmt.setInt(1, proId.intValue());
			stmt.setInt(2, tskId.intValue());

			rs = stmt.executeQuery();
			if (rs.next()) {
				return true;
			}
			return false;
		} catch (SQLException ex) {
			throw new DAOException(ex, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Verifica si un proceso posee en algun elemento una multiplicidad (el tipo del proceso)
	 *
	 * @param envId Identificador del ambiente
	 * @param proId Identificador del proceso
	 * @param proVerId Identificador de la versión del proceso
	 * @return true si el primer registro tiene pro_ele_pro_type "M"
	 */
	public boolean isProEleProTypeMapping(DBConnection dbCon, Integer envId, Integer proId, Integer proVerId) throws DAOException {
		Connection connection = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			connection = getDBConnection(dbCon);

			stmt = StatementFactory.getStatement(connection, sqlGetProEleProType, true);

			// All three ids must be non-null.
			stmt.setInt(1, envId.intValue());
			stmt.setInt(2, proId.intValue());
			stmt.setInt(3, proVerId.intValue());

			rs = stmt.executeQuery();
			// Only the first row is inspected, and "M" is compared ignoring case; no row or a null
			// type gives false.
			if (rs.next()) {
				String proEleProType = rs.getString("pro_ele_pro_type");
				if (proEleProType != null && proEleProType.equalsIgnoreCase("M")) {
					return true;
				}
			}
			return false;
		} catch (SQLException ex) {
			throw new DAOException(ex, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Devuelve el elemento de la primera tarea de la última
	 * versión del proceso.
	 *
	 * @param envId Identificador del ambiente
	 * @param proId Identificador del proceso
	 * @return Elemento de la primera tarea.
	 */
	public ProElementVo getFirstTask(DBConnection dbCon,
								   Integer envId,
								   Integer proId) throws DAOException {
		// Resolves the latest version first, so the result follows whatever version is current at
		// call time.
		Integer proVerId = ProcessDAO.getInstance().getLastProVersion(dbCon, envId, proId);
		return getFirstTask(dbCon, envId, proId, proVerId);
	}

	/**
	 * Devuelve el elemento de la primera tarea del proceso.
	 *
	 * @param envId Identificador del ambiente
	 * @param proId Identificador del proceso
	 * @param proVerId Identificador de la versión del proceso
	 * @return Elemento de la primera tarea.
	 */
	public ProElementVo getFirstTask(DBConnection dbCon,
								   Integer envId,
								   Integer proId,
                                   Integer proVerId) throws DAOException {
		Connection connection = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			connection = getDBConnection(dbCon);

			stmt = StatementFactory.getStatement(connection, sqlGetFirstTask, true);

			// The query uses environment, process and version twice, so positions 4 to 6 repeat 1
			// to 3; a null id is bound as SQL NULL in both places.
			if (envId != null) {
				stmt.setInt(1, envId.intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (proId != null) {
				stmt.setInt(2, proId.intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (proVerId != null) {
				stmt.setInt(3, proVerId.intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}

			if (envId != null) {
				stmt.setInt(4, envId.intValue());
			} else {
				stmt.setNull(4, Types.INTEGER);
			}
			if (proId != null) {
				stmt.setInt(5, proId.intValue());
			} else {
				stmt.setNull(5, Types.INTEGER);
			}
			if (proVerId != null) {
				stmt.setInt(6, proVerId.intValue());
			} else {
				stmt.setNull(6, Types.INTEGER);
			}

			rs = stmt.executeQuery();
			// Only the first row is mapped; no row gives null.
			if (rs.next()) {
				return mapProElementVo(dbCon, rs);
			}
			return null;
		} catch (SQLException ex) {
			throw new DAOException(ex, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Devuelve el proEleId de la tarea que esta pegada a un inicial,
	 * luego del inicial
	 *
	 * @return ProEleId
	 */
	public Integer getAfterFirstTask(DBConnection dbCon,
									   Integer envId,
									   Integer proId,
									   Integer proVerId) throws DAOException {
		Connection connection = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			connection = getDBConnection(dbCon);

			stmt = StatementFactory.getStatement(connection, sqlGetAfterFirstTask, true);

			// envId must be non-null; process and version may be null and are bound as SQL NULL.
			stmt.setInt(1, envId.intValue());
			if (proId != null) {
				stmt.setInt(2, proId.intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (proVerId != null) {
				stmt.setInt(3, proVerId.intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}

			rs = stmt.executeQuery();
			if (rs.next()) {
				// Returns the target element of the first row only, or null when there is none.
				return new Integer(rs.getInt("pro_ele_id_to"));
			}
			return null;
		} catch (SQLException ex) {
			throw new DAOException(ex, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Devuelve el identificador del elemento del proceso que
	 * es el paso inicial.
	 *
	 * @param envId Identificador del ambiente
	 * @param proId Identificador del proceso
	 * @param proVerId Identificador de la versión del proceso
	 * @return ProEleId.
	 */
	public Integer getFirstTaskId(DBConnection dbCon,
								   Integer envId,
								   Integer proId,
								   Integer proVerId) throws DAOException {
		Connection connection = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			connection = getDBConnection(dbCon);

			// Without a version the by-process query is used and takes only two parameters;
			// position 3 is bound only for the by-version query.
			stmt = StatementFactory.getStatement(connection,
					(proVerId == null) ? sqlGetFirstTaskId : sqlGetFirstTaskIdByVer, true);

			// envId must be non-null.
			stmt.setInt(1, envId.intValue());
			if (proId != null) {
				stmt.setInt(2, proId.intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (proVerId != null) {
				stmt.setInt(3, proVerId.intValue());
			}

			rs = stmt.executeQuery();
			if (rs.next()) {
				return new Integer(rs.getInt("pro_ele_id_auto"));
			}
			return null;
		} catch (SQLException ex) {
			throw new DAOException(ex, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Carga el objeto con la información necesaria para que
	 * se puedan mostrar los datos del objeto.
	 *
	 * @param envId Entero que contiene el identificador del ambiente
	 * @param proId Entero que contiene el identificador del proceso
	 * @param proVerId Entero que contiene el identificador de la version del proceso
	 * @param proEleId Entero que contiene el identificador del elemento de proceso
	 * @return Vo con la información recuperada
	 */
	public ProElementVo getCompleteProcElementVo(DBConnection dbCon,
											Integer envId,
											Integer proId,
											Integer proVerId,
											Integer proEleId) throws DAOException {
		Connection connection = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			connection = getDBConnection(dbCon);

			stmt = StatementFactory.getStatement(connection, sqlGetCompleteProcElement, true);

			// All four ids must be non-null; only the first row is mapped.
			stmt.setInt(1, envId.intValue());
			stmt.setInt(2, proId.intValue());
			stmt.setInt(3, proVerId.intValue());
			stmt.setInt(4, proEleId.intValue());

			rs = stmt.executeQuery();
			if (rs.next()) {
				return mapProElementVo(dbCon, rs);
			}
			return null;
		} catch (SQLException ex) {
			throw new DAOException(ex, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Adds the joined names and titles to the base columns. The result set must carry all the
	 * columns read here, which only the queries passed to this method provide.
	 */
	private ProElementVo mapProElementVo(DBConnection dbCon, ResultSet rs) throws DAOException, SQLException {
		// The base mapping is given no connection, unlike getAllProcessElements.
		ProElementVo vo = createProElementVo(null, rs);
		vo.setProcessName(rs.getString("PRO_NAME"));
		vo.setProEleProName(rs.getString("PRO_ELE_PRO_NAME"));
		vo.setProEleProTitle(rs.getString("PRO_ELE_PRO_TITLE"));
		vo.setTskName(rs.getString("TSK_NAME"));
		vo.setMultiplierName(rs.getString("ATT_NAME"));
		vo.setAttBusEntName(rs.getString("ATT_NAME_ENT"));
		// A null TSK_TITLE leaves the title as the base mapping set it.
		if (rs.getString("TSK_TITLE") != null) {
			vo.setTskTitle(rs.getString("TSK_TITLE"));
		}
		vo.setTskFlags(rs.getString("TSK_FLAGS"));
        vo.setRolName(rs.getString("ROL_NAME"));
        vo.setProEleSkipCondition(rs.getString("PRO_ELE_SKIP_CONDITION"));
        vo.setProEleSkipConditionSqlCmp(rs.getString("PRO_ELE_SKIP_CONDITION_SQL"));

		return vo;
	}

	/**
	 * Maps base columns only, without the joined names; returns null, not an empty list, when no
	 * row matches.
	 */
	public Collection<ProElementVo> getAllProcessElements(DBConnection dbCon
        								,Integer envId
                                        ,Integer proId) throws DAOException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<ProElementVo> votos = null;

        try {
            connection = getDBConnection(dbCon);

            stmt = StatementFactory.getStatement(connection, sqlGetAllProcessElements, true);

            if (envId != null) {
                stmt.setInt(1, envId.intValue());
            } else {
                stmt.setNull(1, Types.INTEGER);
            }
            if (proId != null) {
                stmt.setInt(2, proId.intValue());
            } else {
                stmt.setNull(2, Types.INTEGER);
            }

            rs = stmt.executeQuery();
            while (rs.next()) {
                if (votos == null) {
                    votos = new ArrayList<ProElementVo>();
                }
                votos.add(createProElementVo(dbCon, rs));
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return (ArrayList<ProElementVo>) votos;
    }

    protected void
    insertLog(DBConnection dbCon,
    		  com.talvalor.vo.ProElementVo vo,
    		  String regUser,
    		  String regOperation) throws DAOException
    {
    	// Rows reach the log table only when activity logging is on for this DAO.
    	if (logActivity)
    		super.insertLog(dbCon, vo, regUser, regOperation);
    }
    
    
    /**
     * Always returns a list, empty when nothing matches.
     */
    public Collection<ProElementDepVo> getUserGroupDependencies(DBConnection dbCon, String userGroup, Integer envId ) throws DAOException {
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<ProElementDepVo> votos = new ArrayList<ProElementDepVo>();

        try {
            connection = getDBConnection(dbCon);

            // The appended filter relies on the base query aliasing the process table as p and
            // ending in a WHERE clause, and it adds parameter 2 only when envId is given.
            stmt = StatementFactory.getStatement(connection, sqlGetUserGroupDependencies + ((envId != null) ? " and p.env_id = ?" : ""), true);

            stmt.setString(1, userGroup);
            if (envId!=null){
            	stmt.setInt(2, envId);
            }

            rs = stmt.executeQuery();
            while (rs.next()) {
            	ProElementDepVo vo = new ProElementDepVo();
            	vo.setEnvId( rs.getInt("ENV_ID") );
            	vo.setTskName( rs.getString("TSK_NAME") );
            	vo.setProName( rs.getString("PRO_NAME") );
            	vo.setEnvName( rs.getString("ENV_NAME") );
            	// Ids are read as strings and parsed, so a null or non-numeric value throws
            	// NumberFormatException.
            	vo.setProId( new Integer( rs.getString("PRO_ID_AUTO") ) );
            	vo.setProVerId( new Integer( rs.getString("PRO_VER_ID") ) );
            	votos.add( vo );
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return (ArrayList<ProElementDepVo>) votos;
    }

    public Integer getProId(DBConnection dbCon, Integer envId, Integer proVerId) throws DAOException {
		Connection connection = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			connection = getDBConnection(dbCon);

			stmt = StatementFactory.getStatement(connection, sqlGetProId, true);

			stmt.setInt(1, envId.intValue());
			stmt.setInt(2, proVerId.intValue());

			rs = stmt.executeQuery();
			if (rs.next()) {
				return new Integer(rs.getInt("pro_id"));
			}
			return null;
		} catch (SQLException ex) {
			throw new DAOException(ex, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}    	
    }
    
    /**
     * Applies the pending operation named by the entity sync type: 1 insert, 2 relation insert, 3
     * update, 4 component update, 5 delete, 6 logical delete. The types are exclusive, so at most
     * one runs, and any other value runs nothing.
     */
    public void
    synchronizeDB(DBConnection dbCon, ProElementVo vo,
    			  String regUser) throws DAOException {

 		// verifica si tiene un sync pendiente

        if ( vo.getEntitySyncType() == 1 )	{
			// hace el insert en la base
        	insert(dbCon, vo, regUser);
		}

        else if ( vo.getEntitySyncType() == 2)	{
			// hace el insert de la relacion en la base
        	super.insertRelation(dbCon, vo, regUser);
		}

		else if ( vo.getEntitySyncType() == 3 ) 	{
			// hace el update en la base
			super.update(dbCon, vo, regUser);
		}

		else if (vo.getEntitySyncType() == 4) {
			// hace el update en la base
			super.updateCmp(dbCon, vo, regUser);
		}
		
		
		// This chain is separate from the one above, but no value can match both.
		if (vo.getEntitySyncType() == 5)	{
			// elimina el registro de la base
			super.delete(dbCon, vo, regUser);
		} else if (vo.getEntitySyncType() == 6) {
			super.deleteLogical(dbCon, vo, regUser);
		}

        // indica que no tiene sincronizacion pendiente
        vo.setEntitySyncType(0) ;
    }

    
	/**
	 * Parameter positions 1 to 23 must follow the column order of SQL_CREATE.
	 */
	protected void insert(DBConnection dbCon, com.talvalor.vo.ProElementVo vo, String regUser) throws DAOException {
		Connection connection = null;
		PreparedStatement stmt = null;

		try {
			connection = getDBConnection(dbCon);

			stmt = StatementFactory.getStatement(connection, SQL_CREATE, true);

			if (vo.getEnvId() != null) {
				stmt.setInt(1, vo.getEnvId().intValue());
			} else {
				stmt.setNull(1, Types.INTEGER);
			}
			if (vo.getProId() != null) {
				stmt.setInt(2, vo.getProId().intValue());
			} else {
				stmt.setNull(2, Types.INTEGER);
			}
			if (vo.getProVerId() != null) {
				stmt.setInt(3, vo.getProVerId().intValue());
			} else {
				stmt.setNull(3, Types.INTEGER);
			}
			// A new id is always generated, so any proEleId already on the vo is replaced and
			// stays on it after the insert.
			vo.setProEleId(new Integer(ObjectIDGenerator.getObjectId("ProElementVo")));
			if (vo.getProEleId() != null) {
				stmt.setInt(4, vo.getProEleId().intValue());
			} else {
				stmt.setNull(4, Types.INTEGER);
			}
			if (vo.getProEleStart() != null) {
				stmt.setInt(5, vo.getProEleStart().intValue());
			} else {
				stmt.setNull(5, Types.INTEGER);
			}
			if (vo.getProEleEnd() != null) {
				stmt.setInt(6, vo.getProEleEnd().intValue());
			} else {
				stmt.setNull(6, Types.INTEGER);
			}
			if (vo.getProEleProId() != null) {
				stmt.setInt(7, vo.getProEleProId().intValue());
			} else {
				stmt.setNull(7, Types.INTEGER);
			}
			if (vo.getProEleIteration() != null) {
				stmt.setInt(8, vo.getProEleIteration().intValue());
			} else {
				stmt.setNull(8, Types.INTEGER);
			}
			stmt.setString(9, vo.getProEleDesignXml());
			if (vo.getProEleMultiplier() != null) {
				stmt.setInt(10, vo.getProEleMultiplier().intValue());
			} else {
				stmt.setNull(10, Types.INTEGER);
			}
			if (vo.getProEleAttBusEnt() != null) {
				stmt.setInt(11, vo.getProEleAttBusEnt().intValue());
			} else {
				stmt.setNull(11, Types.INTEGER);
			}
			stmt.setString(12, vo.getProEleProType());
			if (vo.getProEleMultValue() != null) {
				stmt.setInt(13, vo.getProEleMultValue().intValue());
			} else {
				stmt.setNull(13, Types.INTEGER);
			}
			stmt.setString(14, vo.getProEleFlags());
			if (vo.getTskId() != null) {
				stmt.setInt(15, vo.getTskId().intValue());
			} else {
				stmt.setNull(15, Types.INTEGER);
			}
			if (vo.getOpeId() != null) {
				stmt.setInt(16, vo.getOpeId().intValue());
			} else {
				stmt.setNull(16, Types.INTEGER);
			}
			if (vo.getRolId() != null) {
				stmt.setInt(17, vo.getRolId().intValue());
			} else {
				stmt.setNull(17, Types.INTEGER);
			}
			// Fills the audit fields on the vo itself, status 0 and date now, so the caller sees
			// what was stored.
			vo.setRegUser(regUser);
			stmt.setString(18, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			stmt.setInt(19, vo.getRegStatus());
			vo.setRegDate(new Date());
			stmt.setTimestamp(20, new Timestamp(vo.getRegDate().getTime()));
			if (vo.getTskSchId() != null) {
                stmt.setInt(21, vo.getTskSchId().intValue());
            } else {
                stmt.setNull(21, Types.INTEGER);
            }
			if (vo.getProEleSkipCondition() != null) {
                stmt.setString(22, vo.getProEleSkipCondition());
            } else {
                stmt.setString(22, null);
            }
			if (vo.getProEleSkipConditionSql() != null) {
                stmt.setString(23, vo.getProEleSkipConditionSql());
            } else {
                stmt.setString(23, null);
            }
			
			stmt.execute();
			// The log entry is written only after the insert succeeds, with operation "I".
			insertLog(dbCon, vo, regUser, "I");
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
	 * Fills subProcessMap from father process id to the ids of its direct child processes, then
	 * repeats for newly found children until none are left. Only the latest version of each
	 * process and only elements with a child process are considered. An empty or null proIds list
	 * runs no query.
	 */
	public void getAllSubProcess(DBConnection dbCon
			                    ,HashMap<Integer, Collection<Integer>> subProcessMap 
								,Integer envId
								,Collection<Integer> proIds) throws DAOException {
		Connection connection = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			connection = getDBConnection(dbCon);

			Integer proFatherId = null;
			Collection<Integer> proChilds = new ArrayList<Integer>();
			Collection<Integer> proIdsToFind = new ArrayList<Integer>();

			String sql = sqlGetAllSubProcess ;
			if(proIds != null && proIds.size() > 0){
				// One placeholder per process id; for 3 ids this gives "?,?,?" bound at positions
				// 2 to 4, after envId at position 1.
				String paramQ = "?";
				for(int i = 1; i < proIds.size(); i++){
					paramQ += ",?";
				}
				
				stmt = StatementFactory.getStatement(connection, sql + " and pro_id in (" + paramQ + ") and pro_ele_pro_id is not null and pro_ver_id in (select max(pro_ver_id) from process x where x.pro_id_auto = pe.pro_id) order by pro_father_id", true);

				stmt.setInt(1, envId.intValue());
				int i = 2;
				for (Integer proInt : proIds){
					stmt.setInt(i, proInt);
					i++;
				}
				rs = stmt.executeQuery();
				// Si hay sub-procesos configurados, los agrega al mapa
				if (rs.next()) {
					proFatherId = rs.getInt("pro_father_id");
					Integer idChild = rs.getInt("pro_child_id");
					proChilds.add(idChild);
					// A child is searched again only if it was not in this round's ids, is not yet
					// a key in the map, and the father maps the child's type.
					if (!proIds.contains(idChild)
							&& !subProcessMap.containsKey(idChild)) 
					{
						//Verifica si el proceso padre modela el tipo del hijo
						if(isSubProTypeMapping(dbCon, envId, proFatherId, idChild)){
							proIdsToFind.add(idChild);
						}
					}
				}
				
				// Rows are ordered by pro_father_id, so all children of one father come as one
				// run. The list is stored when the father changes, and the last run is stored
				// after the loop.
				while (rs.next()) {
					Integer newProFatherId = rs.getInt("pro_father_id");
					//Se verifica si es hijo del proceso anterior
					Integer idChild = null;
					if (newProFatherId.intValue() == proFatherId.intValue()) {
						idChild = rs.getInt("pro_child_id");
						proChilds.add(idChild);
					} else {
						// Se agrega los procesos encontrados con el padre en
						// una posicion del mapa
						subProcessMap.put(proFatherId, proChilds);
						proFatherId = newProFatherId;
						proChilds = new ArrayList<Integer>();
						idChild = rs.getInt("pro_child_id");
						proChilds.add(idChild);
					}
					
					if (!proIds.contains(idChild)
							&& !subProcessMap.containsKey(idChild)) {
						//Verifica si el proceso padre modela el tipo del hijo
						if(isSubProTypeMapping(dbCon, envId, proFatherId, idChild)){
							proIdsToFind.add(idChild);
						}
					}
				}
				if (proFatherId != null) {
					subProcessMap.put(proFatherId, proChilds);
				}
			}

			// Si tiene sub-procesos, los debe buscar
			if (proIdsToFind.size() > 0) {
				// Each call goes one level deeper. Skipping children that are already map keys is
				// what keeps a cycle from repeating the same lookups.
				getAllSubProcess(dbCon, subProcessMap, envId, proIdsToFind);
			}
			
		} catch (SQLException ex) {
			throw new DAOException(ex, stmt.toString());
		} finally {
			try {
				// stmt stays null when proIds is empty, so it is checked before closing.
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}	
	
	/**
	 * Verifica si un proceso padre posee en algun elemento una multiplicidad (el tipo del proceso)
	 *
	 * @param envId Identificador del ambiente
	 * @param proId Identificador del proceso padre
	 * @param searchProId Identificador del proceso hijo
	 * @return true si la consulta devuelve algún registro
	 */
	public boolean isSubProTypeMapping(DBConnection dbCon, Integer envId, Integer proId 
			, Integer searchProId) throws DAOException {
		Connection connection = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			connection = getDBConnection(dbCon);

			stmt = StatementFactory.getStatement(connection, sqlIsProEleProTypeMapping, true);

			// The query uses environment and father process twice, so positions 4 and 5 repeat 1
			// and 2; all three ids must be non-null.
			stmt.setInt(1, envId.intValue());
			stmt.setInt(2, proId.intValue());
			stmt.setInt(3, searchProId.intValue());
			stmt.setInt(4, envId.intValue());
			stmt.setInt(5, proId.intValue());

			rs = stmt.executeQuery();
			if (rs.next()) {
				return true;
			}
			return false;
		} catch (SQLException ex) {
			throw new DAOException(ex, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}    
}
