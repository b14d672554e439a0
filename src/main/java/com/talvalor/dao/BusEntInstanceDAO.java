package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.busClass.object.EntityFilter;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.gen.AbstractBusEntInstanceDAO;
import com.talvalor.dao.gen.GenericDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.ConsultBusEntInstancesVo;
import com.talvalor.vo.EntityInstanceRelationsVo;
import com.talvalor.vo.custom.BusEntInstCmbVo;
import com.talvalor.vo.custom.BusEntInstExportVo;
import com.talvalor.vo.custom.BusEntInstPanelResultVo;
import com.talvalor.vo.custom.BusEntUCVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.ExtBusEntInstanceVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.filter.BasicFilterVo;
import com.talvalor.vo.filter.BusEntInstFilterVo;
import com.talvalor.vo.filter.BusEntInstanceKBFilterVo;
import com.talvalor.vo.filter.EntInstFilterForComboVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;
import com.st.util.log.Log;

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
import java.util.Iterator;

/**
 * Abstract because paged listing, dependency lookup by entity, instance counting and the user-type
 * combo list are declared here without bodies and left to the dialect subclasses.
 */
public abstract class BusEntInstanceDAO extends AbstractBusEntInstanceDAO {
    /**
     * Fallback for logActivity when the configuration has no setting for this DAO; it is read
     * during class initialization, before logActivity, so changing it later does not alter
     * logActivity.
     */
    public static boolean defaultLog = true;
    /**
     * Evaluated once when the class loads; insertLog consults it, so activity logging for this DAO
     * is switched on or off by configuration rather than per call.
     */
    public static boolean logActivity = Configuration.logDAOActivity("BusEntInstanceDAO", defaultLog);  
    
    /**
     * Resource bundle that supplies every SQL text below, keyed by the constant name passed to
     * getString; each text is read once during class initialization.
     */
    private static I18N i18n = new I18N("com.talvalor.dao.BusEntInstanceDAO");
    
	/**
	 * Each loaded statement is tied to the method that uses it only by name, so the placeholders
	 * in the bundle text must match that method's bindings in number and order; sqlNextNumId, for
	 * example, is bound with environment and entity twice.
	 */
	private static String sqlStatusDependencies =
		i18n.getString("SQL_STATUS_DEPENDENCIES");

	private static String sqlIdentificationExists =
		i18n.getString("SQL_IDENTIFICATION_EXISTS");
	
	private static String sqlNextNumId =
		i18n.getString("SQL_NEXT_NUM_ID");

	private static String sqlGetByDesignation =
		i18n.getString("SQL_GET_BY_DESIGNATION");
    
    private static String sqlBusEntInstances =
	    i18n.getString("SQL_BUS_ENT_INSTANCES");
	
	private static String sqlBusEntInstancesList =
	    i18n.getString("SQL_BUS_ENT_INSTANCES_LIST");
	
	private static String sqlFindActiveEntities =
	    i18n.getString("SQL_FIND_ACTIVE_ENTITIES");
	
	private static String sqlFindActiveEntitiesForCombo =
	    i18n.getString("SQL_FIND_ACTIVE_ENTITIES_FOR_COMBO");
	
	private static String sqlBusEntityDependencies =
	    i18n.getString("SQL_BUS_ENT_INSTANCES");
	
	private static String sqlEnvDependencies =
	    i18n.getString("SQL_GET_ENV_DEPENDENCIES");
	
	private static String sqlEntityInstancesById =
	    i18n.getString("SQL_ENTITY_INSTANCES_BY_ID");
	
	private static String sqlFindEntitiesBySpecificAttributes =
	    i18n.getString("SQL_FIND_ENTITIES_BY_SP_ATT");
	
	private static String sqlGetInstIdByNum =
	    i18n.getString("SQL_GET_INST_ID_BY_NUM");
	
	private static String sqlGetInstIdByNumAll =
	    i18n.getString("SQL_GET_INST_ID_BY_NUM_ALL");
	
	private static String sqlGetInstByProInst =
	    i18n.getString("SQL_GET_INST_BY_PRO");
	
	private static String sqlHasUserActive =
	    i18n.getString("SQL_HAS_USER_ACTIVE");
	
	private static String sqlUserDependencies =
	    i18n.getString("SQL_GET_USER_DEPENDENCIES");
	
	private static String sqlUserUsage =
	    i18n.getString("SQL_GET_USER_USAGE");
	
	private static String sqlUcAreUsed =
	    i18n.getString("SQL_UC_ARE_USED");
	
	private static String sqlBlockEntityForId =
	    i18n.getString("SQL_BLOCK_ENTITY_FOR_ID");
	
	private static String sqlBusEntInstancesByEnv =
	    i18n.getString("SQL_BUS_ENT_INSTANCES_BY_ENV");
	
	private static String sqlGetInstByKey =
	    i18n.getString("SQL_GET_INST_BY_KEY");
	
	private static String sqlGetBusEntityInstance =
	    i18n.getString("SQL_GET_BUS_ENTITY_INSTANCE");
	
	private static String sqlGetBusEntityInstanceAll =
	    i18n.getString("SQL_GET_BUS_ENTITY_INSTANCE_ALL");
	
	private static String sqlBusEntInstancesByAttIds =
	    i18n.getString("SQL_BUS_ENT_INSTANCES_BY_ATT_IDS");
	
	private static String sqlNonProcessBusEntity =
	    i18n.getString("SQL_GET_NON_PROCESS_BUS_ENTITY");
	
	private static String sqlAllNonProcessBusEntity =
	    i18n.getString("SQL_GET_ALL_NON_PROCESS_BUS_ENTITY");
	
	private static String sqlGetInstIdByAttVal =
	    i18n.getString("SQL_GET_INST_ID_BY_ATT_VAL");
	
	private static String sqlCheckUserInstanceInUse =
	    i18n.getString("SQL_CHECK_USER_INSTANCE_IN_USE");
	
	private static final String sqlExistBusEntInstNumber =
	    i18n.getString("SQL_EXIST_BUS_ENT_INST_NUMBER");
	
	private static final String sqlCheckExistUserInstance =
	    i18n.getString("SQL_CHECK_EXIST_USER_INSTANCE");
	
	private static final String sqlGetBusEntityInstanceForBi =
	    i18n.getString("SQL_GET_BUS_ENTITY_INSTANCE_FOR_BI");
	
	private static final String sqlGetBusEntInstBasicDataForBi =
	    i18n.getString("SQL_GET_BUS_ENT_INST_BASIC_DATA_FOR_BI");
	
	private static final String sqlBusEntInstancesForFather =
	    i18n.getString("SQL_BUS_ENT_INSTANCES_FOR_FATHER");
	
	private static final String sqlExtBusEntInstances =
	    i18n.getString("SQL_EXT_BUS_ENT_INSTANCES");
	
	private static final String sqlExtFindByPrimaryKey =
	    i18n.getString("SQL_EXT_FINDBYPRIMARYKEY");

	/**
	 * Comparison fragments for getEntInstances, grouped by value kind tag (STR, NUM, DTE, REL) and
	 * by comparison; that method picks one fragment of each group according to the operator letter
	 * and joins them with OR. The first statement is protected, so subclasses can reach it.
	 */
	protected static final String SQL_GET_BUS_ENTITY_FOR_ALL_ATT_1 = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_1");
	private static final String sqlAllAttStrLike = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_STR_LIKE");
	private static final String sqlAllAttStrEq = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_STR_EQ");
	private static final String sqlAllAttStrNeq = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_STR_NEQ");
	private static final String sqlAllAttStrNlike = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_STR_NLIKE");
	private static final String sqlAllAttStrGt = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_STR_MO");
	private static final String sqlAllAttStrGe = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_STR_MOEQ");
	private static final String sqlAllAttStrLt = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_STR_LE");
	private static final String sqlAllAttStrLe = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_STR_LEEQ");
	private static final String sqlAllAttNumEq = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_NUM_EQ");
	private static final String sqlAllAttNumNeq = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_NUM_NEQ");
	private static final String sqlAllAttNumGt = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_NUM_MO");
	private static final String sqlAllAttNumGe = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_NUM_MOEQ");
	private static final String sqlAllAttNumLt = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_NUM_LE");
	private static final String sqlAllAttNumLe = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_NUM_LEEQ");
	private static final String sqlAllAttDteEq = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_DTE_EQ");
	private static final String sqlAllAttDteNeq = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_DTE_NEQ");
	private static final String sqlAllAttDteGt = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_DTE_MO");
	private static final String sqlAllAttDteGe = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_DTE_MOEQ");
	private static final String sqlAllAttDteLt = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_DTE_LE");
	private static final String sqlAllAttDteLe = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_DTE_LEEQ");
	private static final String sqlAllAttRelLike = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_REL_LIKE");
	private static final String sqlAllAttRelEq = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_REL_EQ");
	private static final String sqlAllAttRelNeq = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_REL_NEQ");
	private static final String sqlAllAttRelNlike = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_REL_NLIKE");
	private static final String sqlAllAttRelGt = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_REL_MO");
	private static final String sqlAllAttRelGe = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_REL_MOEQ");
	private static final String sqlAllAttRelLt = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_REL_LE");
	private static final String sqlAllAttRelLe = i18n.getString("SQL_GET_BUS_ENTITY_FOR_ALL_ATT_REL_LEEQ");
	/**
	 * Building blocks for getEntInstancesFilterByColumn when one attribute column is filtered:
	 * COL_ATT_1 and one of the two COL_ATT_2 variants are completed with the attribute id and
	 * value column names, and COL_ATT_3 starts either the second half of a union or the whole date
	 * query.
	 */
	protected static final String SQL_GET_BUS_ENTITY_FOR_COL_ATT_1 = i18n.getString("SQL_GET_BUS_ENTITY_FOR_COL_ATT_1");
	private static final String sqlColAtt2 = i18n.getString("SQL_GET_BUS_ENTITY_FOR_COL_ATT_2");
	private static final String sqlColAtt2Num = i18n.getString("SQL_GET_BUS_ENTITY_FOR_COL_ATT_2_NUM");
	protected static final String SQL_GET_BUS_ENTITY_FOR_COL_ATT_3 = i18n.getString("SQL_GET_BUS_ENTITY_FOR_COL_ATT_3");
	
	private static final String sqlEntityInstanceByNameNum =
	    i18n.getString("SQL_ENTITY_INSTANCE_BY_NAME_NUM");
	
	private static String sqlCategoryDependencies =
	    i18n.getString("SQL_GET_CAT_DEPENDENCIES");
		
	private static String sqlBusEntInstByCategory =
	    i18n.getString("SQL_GET_BUS_ENT_INST_CAT_BY_CAT");
	
	private static final String sqlCmbAttValues =
		i18n.getString("SQL_GET_CMB_ATT_VALUES");
	
	private static final String sqlEntityWithTitleAndDesc =
	    i18n.getString("SQL_GET_BUS_ENTITY_WITH_TITLE_AND_DESC");
	
	private static final String sqlBusEntInstVisibilities =
	    i18n.getString("SQL_GET_BUS_ENT_INST_VIS_BY_ENT_INST");
	
	private static final String sqlUserPools =
	    i18n.getString("SQL_GET_USER_POOLS");
	
	private static final String sqlBusEntInstancesPanel =
	    i18n.getString("SQL_GET_BUS_ENT_INSTANCES_PANEL");
	
	private static final String sqlBusEntInstanceKbSearch =
	    i18n.getString("SQL_GET_BUS_ENT_INSTANCE_KB_SEARCH");
	
	private static final String sqlBusEntInstanceWithCategoriesKbSearch =
	    i18n.getString("SQL_GET_BUS_ENT_INSTANCE_WITH_CATEGORIES_KB_SEARCH");
	
	private static final String sqlBusEntInstanceTranslation =
	    i18n.getString("SQL_GET_BUS_ENT_INSTANCE_TRANSLATION");
	
	private static final String sqlEntInstAndAttDocumentsDependency =
	    i18n.getString("SQL_ENT_INST_AND_ATT_DOCUMENTS_DEPENDENCY");
	
    /**
     * Devuelve una instancia de la implementacion de la clase segun el motor de base de datos
     * en utilizacion.
     *
     * @return Una instancia de la implementacion de la clase segun el motor de base de datos.
     */
    public static BusEntInstanceDAO getInstance() {
    	// The choice depends only on Configuration.DB_IMPLEMENTATION, compared exactly and
    	// case-sensitively with five names; each branch returns what the matching dialect
    	// subclass's own getInstance yields.
    	if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
    		return BusEntInstanceDAO_Ora.getInstance();
    	} else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
    		return BusEntInstanceDAO_Pgr.getInstance();
    	} else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
    		return BusEntInstanceDAO_Msq.getInstance();
    	} else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
    		return BusEntInstanceDAO_MySql.getInstance();
    	} else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
    		return BusEntInstanceDAO_DB2.getInstance();
    	}
		// Any other value, null included, gives null, so a caller that chains a call on the result
		// gets a NullPointerException under an unsupported setting.
		return null;
    } // getInstance
    
    /**
     * Synchronizes an instance and its relations on one connection for one user. Where the
     * instance's own synchronization happens depends on its sync type: for type 5 it runs after
     * all relations, for every other type before them.
     */
    public void synchronizeDB(DBConnection connection, BusEntInstanceVo vo, Collection<EntityInstanceRelationsVo> b_relations, String user) throws DAOException {
    	if (vo.getEntitySyncType() != 5) {
    		synchronizeDB(connection, vo, user);
    	}
        
        // A null relation collection skips this step; each relation goes through
        // EntityInstanceRelationsDAO with the same connection and user, in the collection's
        // iteration order.
        if (b_relations != null) {
	        Iterator<EntityInstanceRelationsVo> iter = b_relations.iterator();
	        while (iter.hasNext()) {
	            EntityInstanceRelationsDAO.getInstance().synchronizeDB(connection, iter.next(), user);
	        }
        }
        
        // Type 5 defers the instance's own synchronization until all of its relations have been
        // processed.
        if (vo.getEntitySyncType() == 5) {
    		synchronizeDB(connection, vo, user);
    	}
    }

    /**
     * Realiza una accion sobre un objeto segun lo indicado en el vo que recibe como parametro
     *
     * @param vo Value Object con los informacion del objeto a tratar.
     * @param user Login del usuario que ejecuta la accion.
     */
    @Override
    public void synchronizeDB(DBConnection connection, BusEntInstanceVo vo, String user) throws DAOException {
        // Ya se que va a ser un insert completa los datos faltantes
        if (vo.getEntitySyncType() == 1) {
            // For sync type 1 the creation date is the current time and the creation user is the
            // acting login, both set on the value object before the number check and before
            // delegation.
            vo.setBusEntInstCreateData(new Date());
            vo.setBusEntInstCreateUser(user);
        }
        
        // Sync types 1 to 4 require a name number; when it is null the call is refused before the
        // database is touched. Any other type, such as 5, passes through even without one.
        if ((vo.getEntitySyncType() == 1 || vo.getEntitySyncType() == 3 ||
        		vo.getEntitySyncType() == 2 || vo.getEntitySyncType() == 4)
        		&& vo.getBusEntInstNameNum() == null) {
        	// The exception is thrown and caught at once only so it can be logged at debug level
        	// with its stack trace; the same instance is then rethrown to the caller.
        	try {
        		throw new DAOException("Entity numeration error");	
        	} catch(DAOException e) {
        		Log.debug("Entity numeration error", e);
        		throw e;
        	}
		} else {
			// With the number present, or not required, the generated base class carries out the
			// action for this sync type.
			super.synchronizeDB(connection, vo, user);
		}
        
    } // synchronizeDB
    
    @Override
    protected void insert(DBConnection connection, BusEntInstanceVo vo, String usuario) throws DAOException {
    	// Retries the insert when the database rejects the name number through the unique
    	// constraint UC_ENTITY_INST_NUM, that is, when the number is already in the table. Each
    	// retry allocates a new number with getNextNumId and tries again with the same value
    	// object.
    	boolean ucViolated = false;
    	int tries = 0;
    	do {
	    	ucViolated = false;
	    	try {
	    		// Each attempt reuses the same value object, whose name number may have been
	    		// replaced by the previous pass through the loop.
	    		super.insert(connection, vo, usuario);
	    	} catch (DAOException e) {
	    		// la idea deberia ser verificar si ya existe
	    		ucViolated = (e.getMessage().indexOf("UC_ENTITY_INST_NUM") != -1);
		    	// A violation is recognised only by the constraint name appearing in the exception
		    	// message; any other failure is rethrown at once. The counter allows at most four
		    	// attempts: violations seen with tries 0, 1 and 2 renumber and loop, and a fourth
		    	// violation, seen with tries equal to 3, is rethrown.
		    	if (tries == 3 || !ucViolated) {
		    		throw e;
		    	}
	    	}
	    	if (ucViolated) {
				// volver a generar el id
				tries++;
				// al siguiente
				try {
					// Passing the rejected number lets getNextNumId drop it from the connection's
					// temporary numbers before a new one is allocated and reserved. A
					// DogmaException from allocation is wrapped so callers only see DAOException.
					vo.setBusEntInstNameNum(getNextNumId(connection, vo.getEnvId(), vo.getBusEntId(), vo.getBusEntInstNameNum()));
				} catch (DogmaException e) {
					throw new DAOException(e);
				}
			}
    	} while (ucViolated && tries < 4);
    }

	/**
	 * Lists instances of an environment that depend on the given status, for display; only a
	 * bounded number of rows is read.
	 */
	public Collection<BusEntInstanceVo> getStatusDependencies(DBConnection connection, Integer envId, Integer statusId) throws DAOException {
    	Collection<BusEntInstanceVo> result = new ArrayList<BusEntInstanceVo>();
    	PreparedStatement stmt = null;
    	try {
    		Connection con = getDBConnection(connection);
	        stmt = StatementFactory.getStatement(con, sqlStatusDependencies, true);
	        stmt.setInt(1, envId);
	        stmt.setInt(2, statusId);
            ResultSet rs = stmt.executeQuery();
            // Row cap: cont starts at -1 and is compared before its increment, so up to
            // MAX_DEPENDENCIES_SHOWN + 1 rows are added. With a cap of 2, rows are added at cont
            // -1, 0 and 1, and 2 < 2 ends the loop; rs.next() is evaluated first, so one further
            // row is fetched but not used.
            int cont = -1;
        	while (rs.next() && cont++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
        		result.add(createBusEntInstanceVo(connection, rs));
        	}
    	} catch (SQLException ex) {
			throw new DAOException(ex, stmt.toString());
		} finally {
			try {
			    stmt.close();
			} catch (SQLException ex) {
            	throw new DAOException(ex);
			}
		}
		return result;
    }
    
	/**
	 * Lists instances that reference the user login, optionally in one environment only, each also
	 * carrying its entity name from BUS_ENT_NAME; the row cap works as in getStatusDependencies.
	 */
	public Collection<BusEntInstanceVo> getUserDependencies(DBConnection connection, String userLogin, Integer envId) throws DAOException {
    	Collection<BusEntInstanceVo> result = new ArrayList<BusEntInstanceVo>();
    	PreparedStatement stmt = null;
    	try {
    		Connection con = getDBConnection(connection);
	        // The environment condition is appended only when envId is given, and parameter 2 is
	        // bound only in that case, which keeps the statement text and its bindings in step.
	        stmt = StatementFactory.getStatement(con, sqlUserDependencies + (envId != null ? " and bei.env_id = ?" : ""), true);
	        stmt.setString(1, userLogin);
	        if (envId != null) stmt.setInt(2, envId);
            ResultSet rs = stmt.executeQuery();
            int cont = -1;
        	while (rs.next() && cont++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
        		BusEntInstanceVo vo = createBusEntInstanceVo(connection, rs);
        		vo.setBusEntName(rs.getString("BUS_ENT_NAME"));
        		result.add(vo);
        	}
    	} catch (SQLException ex) {
			throw new DAOException(ex, stmt.toString());
		} finally {
			try {
			    stmt.close();
			} catch (SQLException ex) {
            	throw new DAOException(ex);
			}
		}
		return result;
    }    
    
    /**
     * Builds the row object for paged listing: the base instance fields come from
     * createBusEntInstanceVo(rs, vo), then ten string, eight numeric and six date attribute label
     * columns, the status name and the entity type data, so the row must contain all of those
     * columns.
     */
    protected ConsultBusEntInstancesVo createConsultBusEntInstancesVo(DBConnection connection, ResultSet rs) throws DAOException {
    	try {
    		ConsultBusEntInstancesVo vo = new ConsultBusEntInstancesVo();
    		
    		createBusEntInstanceVo(rs, vo);
    		
    		vo.setBusEntAttLabel1(rs.getString("bus_ent_att_label_1"));
    		vo.setBusEntAttLabel2(rs.getString("bus_ent_att_label_2"));
    		vo.setBusEntAttLabel3(rs.getString("bus_ent_att_label_3"));
        	vo.setBusEntAttLabel4(rs.getString("bus_ent_att_label_4"));
        	vo.setBusEntAttLabel5(rs.getString("bus_ent_att_label_5"));
        	vo.setBusEntAttLabel6(rs.getString("bus_ent_att_label_6"));
        	vo.setBusEntAttLabel7(rs.getString("bus_ent_att_label_7"));
        	vo.setBusEntAttLabel8(rs.getString("bus_ent_att_label_8"));
        	vo.setBusEntAttLabel9(rs.getString("bus_ent_att_label_9"));
        	vo.setBusEntAttLabel10(rs.getString("bus_ent_att_label_10"));
        	
        	vo.setBusEntAttLabelNum1(rs.getString("bus_ent_att_label_num_1"));
        	vo.setBusEntAttLabelNum2(rs.getString("bus_ent_att_label_num_2"));
        	vo.setBusEntAttLabelNum3(rs.getString("bus_ent_att_label_num_3"));
        	vo.setBusEntAttLabelNum4(rs.getString("bus_ent_att_label_num_4"));
        	vo.setBusEntAttLabelNum5(rs.getString("bus_ent_att_label_num_5"));
        	vo.setBusEntAttLabelNum6(rs.getString("bus_ent_att_label_num_6"));
        	vo.setBusEntAttLabelNum7(rs.getString("bus_ent_att_label_num_7"));
        	vo.setBusEntAttLabelNum8(rs.getString("bus_ent_att_label_num_8"));
        	
        	vo.setBusEntAttLabelDte1(rs.getString("bus_ent_att_label_dte_1"));
        	vo.setBusEntAttLabelDte2(rs.getString("bus_ent_att_label_dte_2"));
        	vo.setBusEntAttLabelDte3(rs.getString("bus_ent_att_label_dte_3"));
        	vo.setBusEntAttLabelDte4(rs.getString("bus_ent_att_label_dte_4"));
        	vo.setBusEntAttLabelDte5(rs.getString("bus_ent_att_label_dte_5"));
        	vo.setBusEntAttLabelDte6(rs.getString("bus_ent_att_label_dte_6"));
        	
    		vo.setEntityStatus(new BusEntStatusVo());
    		vo.getEntityStatus().setEntStaName(rs.getString("ENT_STA_NAME"));
    		
    		vo.setEntityType(new BusEntityVo());
    		vo.getEntityType().setBusEntName(rs.getString("BUS_ENT_NAME"));
    		vo.getEntityType().setBusEntTitle(rs.getString("BUS_ENT_TITLE"));
    		vo.getEntityType().setBusEntAdminType(rs.getString("BUS_ENT_ADMIN_TYPE"));
    		// Loads the entity's attribute definitions with one more query for every row mapped,
    		// using the environment and entity ids that createBusEntInstanceVo has just filled in;
    		// this is why the base fields are read first.
    		vo.getEntityType().setBusEntAttributes(AttributeDAO.getInstance().getEntityAttributes(connection, vo.getEnvId(), vo.getBusEntId()));
    		
    		return vo;
    	} catch (SQLException ex) {
    		throw new DAOException(ex);	
    	} catch (DAOException e) {
    		throw e;
    	}
    }

	/**
	 * Paged listing is left to the dialect subclasses, which receive the same arguments for the
	 * count and for the page itself.
	 */
	public abstract Integer getPagedListCount(DBConnection connection, Integer envId, Integer userId, Integer userPoolId, BasicFilterVo filter) throws DAOException;
	
	public abstract Collection<ConsultBusEntInstancesVo> getPagedList(DBConnection connection, Integer envId, Integer userId, Integer userPoolId, BasicFilterVo filter) throws DAOException;
    
    public abstract Collection<BusEntInstanceVo> getBusEntInstDependencies(DBConnection connection, Integer envId, Integer busEntId) throws DAOException;
    
    /**
     * Unwraps the JDBC connection and delegates to the Connection overload; the catch block only
     * rethrows.
     */
    public Collection<BusEntInstanceVo> getBusEntInstances(DBConnection connection, Integer envId, Integer busEntId) throws DAOException {
    	try {
	        return getBusEntInstances(getDBConnection(connection), envId, busEntId);
    	} catch (DAOException e) {
    		throw e;
    	}
    }
    
    public Collection<BusEntInstanceVo> getBusEntInstances(DBConnection connection, Integer envId, Integer busEntId, boolean activeOnly) throws DAOException {
    	try {
	        return getBusEntInstances(getDBConnection(connection), envId, busEntId, activeOnly);
    	} catch (DAOException e) {
    		throw e;
    	}
    }
    
    /**
     * Lists instances matching a filter object whose getSQLFilter and getSQLOrder supply condition
     * and order text; no parameters are bound, so any values must already be part of the filter's
     * SQL text.
     */
    public Collection<BusEntInstanceVo> getBusEntInstances(DBConnection connection, BusEntInstFilterVo filter) throws DAOException {
        Collection<BusEntInstanceVo> result = new ArrayList<BusEntInstanceVo>();
        PreparedStatement pst = null;
        try {
	    	// A non-empty filter is joined to the loaded statement with AND, so that statement
	    	// must already carry a WHERE clause; an empty filter adds nothing.
	    	StringBuffer where = new StringBuffer(filter.getSQLFilter());
	    	if (where.length() > 0) {
	    		where.insert(0, " AND ");
	    	}
        	// A null order leaves the result unordered; otherwise the filter's text follows ORDER
        	// BY.
        	String orderBy = filter.getSQLOrder();
        	if (orderBy != null) {
        		orderBy = " ORDER BY " + orderBy;
        	} else {
        		orderBy = "";
        	}
        	// Example: filter text bei.reg_status=0 and order bus_ent_inst_name_num produce the
        	// loaded text followed by " AND bei.reg_status=0  ORDER BY bus_ent_inst_name_num".
        	String sql = sqlBusEntInstancesList + where.toString() + " " + orderBy;
	        pst = StatementFactory.getStatement(getDBConnection(connection), sql, true);
            ResultSet rs = pst.executeQuery();
            while (rs.next()) {
                result.add(createBusEntInstanceVo(connection, rs));
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } catch (DAOException e) {
        	throw e;
		} finally {
			try {
			    pst.close();
			} catch (SQLException ex) {
            	throw new DAOException(ex);
			}
		}
        return result;
    }
    
    /**
     * The Connection overload called here is the one taking a father instance id, chosen because
     * the fourth argument is an Integer.
     */
    public Collection<BusEntInstanceVo> getBusEntInstancesForFather(DBConnection connection, Integer envId, Integer busEntId, Integer fatherInstId) throws DAOException {
    	try {
	        return getBusEntInstances(getDBConnection(connection), envId, busEntId, fatherInstId);
    	} catch (DAOException e) {
    		throw e;
    	}
    }
    
    /**
     * Delegates to the export query; a Collection as fourth argument selects that overload instead
     * of the father-instance one.
     */
    public Collection<BusEntInstExportVo> getBusEntInstances(DBConnection connection, Integer envId, Integer busEntId, Collection<Integer> attIds) throws DAOException {
    	try {
	        return getBusEntInstances(getDBConnection(connection), envId, busEntId, attIds);
    	} catch (DAOException e) {
    		throw e;
    	}
    }
    
	/**
	 * Calls the activeOnly overload with false, so instances of every registration status are
	 * returned.
	 */
	public Collection<BusEntInstanceVo> getBusEntInstances(Connection connection, Integer envId, Integer busEntId)	throws DAOException {
    	return getBusEntInstances(connection, envId, busEntId, false);
    }
    
    public Collection<BusEntInstanceVo> getBusEntInstances(Connection connection, Integer envId, Integer busEntId, boolean activeOnly) throws DAOException {
        Collection<BusEntInstanceVo> result = new ArrayList<BusEntInstanceVo>();
        PreparedStatement pst = null;
        try {
            // With activeOnly the statement gains bei.reg_status=0; without it every row of the
            // entity in the environment comes back. Parameters are environment then entity, and a
            // null for either fails when unboxed by intValue.
            String sql = sqlBusEntInstances + (activeOnly ? " and bei.reg_status=0" : "");
            pst = StatementFactory.getStatement(connection, sql, true);
            pst.setInt(1, envId.intValue());
            pst.setInt(2, busEntId.intValue());
            ResultSet rs = pst.executeQuery();
            while (rs.next()) {
                // A null DBConnection is passed to the mapper because this overload only holds a
                // raw JDBC Connection.
                result.add(createBusEntInstanceVo((DBConnection)null, rs));
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
        return result;
    }
    
    /**
     * Lists active instances for a combo box, replacing the display text with the translation for
     * the current user's language whenever that translation exists.
     */
    public Collection<BusEntInstanceVo> getActiveBusEntInstances(DBConnection connection, Integer envId, Integer busEntId) throws DAOException {
    	Connection con = getDBConnection(connection);
        
        Collection<BusEntInstanceVo> result = new ArrayList<BusEntInstanceVo>();
        PreparedStatement pst = null;
        try {
        	// The entity definition is read first because its combo text attribute id is the third
        	// statement parameter.
        	BusEntityVo busEntVo = BusEntityDAO.getInstance().getBusEntityVo(connection, envId, busEntId);
            pst = StatementFactory.getStatement(con, sqlFindActiveEntitiesForCombo, true);
            pst.setInt(1, envId);
            pst.setInt(2, busEntId);
            pst.setInt(3, busEntVo.getAttIdTextCmb());
            ResultSet rs = pst.executeQuery();
            while (rs.next()) {
            	BusEntInstanceVo item = createBusEntInstanceVo((DBConnection)null, rs);
            	// The language of the user bound to the current thread is mapped through
            	// EntityFormService's forward map to a column suffix; if the map gave 3, the
            	// column ent_inst_att_tran_3 would be read. A null translation keeps the
            	// untranslated combo value.
            	Integer langStringId = EntityFormService.getInstance().getForwardIdMap().get(ThreadData.getUserData().getLangId());
            	String translation = rs.getString("ent_inst_att_tran_" + langStringId);
            	if (translation != null) {
            		item.setAttValueCmb(translation);
            	}
            	result.add(item);
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
        return result;
    }
    
    /**
     * Lists instances of an entity linked to a father instance; the binding order is environment,
     * father, entity, and the loaded text must expect that order.
     */
    public Collection<BusEntInstanceVo> getBusEntInstances(Connection con, Integer envId, Integer busEntId, Integer fatherInstId) throws DAOException {
        Collection<BusEntInstanceVo> result = new ArrayList<BusEntInstanceVo>();
        PreparedStatement pst = null;
        try {
            pst = StatementFactory.getStatement(con, sqlBusEntInstancesForFather, true);
            pst.setInt(1, envId.intValue());
            pst.setInt(2, fatherInstId.intValue());
            pst.setInt(3, busEntId.intValue());
            ResultSet rs = pst.executeQuery();
            while (rs.next()) {
                result.add(createBusEntInstanceVo((DBConnection)null, rs));
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
        return result;
    }

	/**
     * Devuelve un objeto extendido de la clase a travees de su clave primaria.
     *
     * @param envId valor del campo envId de la clase.
     * @param busEntId valor del campo busEntId de la clase.
     * @return Objeto extendido de la clase solicitado.
     */
    public ExtBusEntInstanceVo getExtBusEntInstanceVo(DBConnection connection, Integer envId, Integer busEntId) throws DAOException {
        // Returns null when no row matches; null keys are bound as SQL NULL instead of being
        // rejected.
        ExtBusEntInstanceVo result = null;
        PreparedStatement pst = null;
        try {
            pst = StatementFactory.getStatement(getDBConnection(connection), sqlExtFindByPrimaryKey, true);
            if (envId != null) {
                pst.setInt(1, envId);
            } else {
                pst.setNull(1, Types.INTEGER);
            }
            if (busEntId != null) {
                pst.setInt(2, busEntId);
            } else {
                pst.setNull(2, Types.INTEGER);
            }
            ResultSet rs = pst.executeQuery();
            if (rs.next()) {
                result = createExtBusEntInstanceVo(connection, rs);
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
        return result;
    } // getExtBusEntInstanceVo
    
    /**
     * The Connection overload does the work; this method only unwraps the connection.
     */
    public Collection<ExtBusEntInstanceVo> getExtBusEntInstances(DBConnection connection, Integer envId, Integer busEntId) throws DAOException {
    	try {
	        return getExtBusEntInstances(getDBConnection(connection), envId, busEntId);
    	} catch (DAOException e) {
    		throw e;
    	}
    }
	/**
	 * Same pattern as getBusEntInstances, but each row is wrapped as an extended object that also
	 * carries the optional image path.
	 */
	public Collection<ExtBusEntInstanceVo> getExtBusEntInstances(Connection con, Integer envId, Integer busEntId)	throws DAOException {
        Collection<ExtBusEntInstanceVo> result = new ArrayList<ExtBusEntInstanceVo>();
        PreparedStatement pst = null;
        try {
            pst = StatementFactory.getStatement(con, sqlExtBusEntInstances, true);
            pst.setInt(1, envId.intValue());
            pst.setInt(2, busEntId.intValue());
            ResultSet rs = pst.executeQuery();
            while (rs.next()) {
                result.add(createExtBusEntInstanceVo((DBConnection)null, rs));
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
        return result;
    }
    
    /**
     * Exports attribute values of all active instances of an entity, one row per instance and
     * attribute, optionally limited to given attribute ids; rows come ordered by name number and
     * attribute id.
     */
    public Collection<BusEntInstExportVo> getBusEntInstances(Connection con, Integer envId, Integer busEntId, Collection<Integer> attIds) throws DAOException {
        Collection<BusEntInstExportVo> result = new ArrayList<BusEntInstExportVo>();
        PreparedStatement pst = null;
        try {
            // agregar los ids de los atributos ordenados
            String sql = "select bei.bus_ent_inst_id_auto,bei.bus_ent_inst_name_num, beia.* " +
                				"from  bus_ent_instance bei left outer join bus_ent_inst_attribute beia " +
                					"on (beia.env_id=bei.env_id and beia.bus_ent_inst_id = bei.bus_ent_inst_id_auto and beia.att_index_id = 1 ";
            // One placeholder per attribute id is added inside the join condition. For attIds [7,
            // 9] the text gains " and beia.att_id in (?,?)", the ids are bound at 1 and 2, and
            // environment and entity follow at 3 and 4. A null or empty collection adds no
            // condition, and environment and entity land at 1 and 2.
            if (attIds != null && attIds.size() > 0) {
            	sql = sql + " and beia.att_id in (";
            	boolean first = true;
            	for (int cont = 0; cont < attIds.size(); cont++) {
            		if (first) {
                		sql = sql + "?";
                		first = !first;
                	} else {
                		sql = sql + ",?";
                	}
            	}
        		sql = sql + ")";
            }
        	// This closes the join condition opened above, whether or not the id list was added.
        	sql = sql + ") where  bei.env_id = ? and bei.bus_ent_id = ? and bei.reg_status=0 and beia.reg_status=0 order by bus_ent_inst_name_num, att_id";
            pst = StatementFactory.getStatement(con, sql, true);
            // cont carries the next parameter position across the id loop, so the environment and
            // entity bindings follow the last id.
            int cont = 1;
            if (attIds != null && attIds.size() > 0) {
	            for (Iterator<Integer> iter = attIds.iterator(); iter.hasNext(); cont++) {
	            	pst.setInt(cont, iter.next().intValue());
	            }
            }
            pst.setInt(cont++, envId.intValue());
            pst.setInt(cont++, busEntId.intValue());
            ResultSet rs = pst.executeQuery();
            while (rs.next()) {
            	result.add(createBusEntInstExportVo(rs));
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
        return result;
    }
    
    /**
     * Maps one export row. Each value is copied only when its column is not null, checked through
     * getString, because getDouble returns 0 for SQL NULL and would turn a missing number into
     * zero.
     */
    private BusEntInstExportVo createBusEntInstExportVo(ResultSet rs) throws DAOException, SQLException {
		BusEntInstExportVo vo = new BusEntInstExportVo();
		vo.setBusEntInstId(rs.getInt("BUS_ENT_INST_ID_AUTO"));
		vo.setBusEntInstNameNum(rs.getInt("BUS_ENT_INST_NAME_NUM"));
		vo.setAttId(rs.getInt("ATT_ID"));
		if (rs.getString("ENT_INST_ATT_NUM_VALUE") != null) {
			vo.setAttNumValue(rs.getDouble("ENT_INST_ATT_NUM_VALUE"));
		}
		if (rs.getString("ENT_INST_ATT_STR_VALUE") != null) {
			vo.setAttStrValue(rs.getString("ENT_INST_ATT_STR_VALUE"));
		}
		if (rs.getString("ENT_INST_ATT_DTE_VALUE") != null) {
			vo.setAttDteValue(rs.getTimestamp("ENT_INST_ATT_DTE_VALUE"));
		}
		// The ten translation columns are copied the same way; a missing translation leaves its
		// field unset.
		if (rs.getString("ENT_INST_ATT_TRAN_1") != null) {
			vo.setAttTranslation1(rs.getString("ENT_INST_ATT_TRAN_1"));
		}
		if (rs.getString("ENT_INST_ATT_TRAN_2") != null) {
			vo.setAttTranslation2(rs.getString("ENT_INST_ATT_TRAN_2"));
		}
		if (rs.getString("ENT_INST_ATT_TRAN_3") != null) {
			vo.setAttTranslation3(rs.getString("ENT_INST_ATT_TRAN_3"));
		}
		if (rs.getString("ENT_INST_ATT_TRAN_4") != null) {
			vo.setAttTranslation4(rs.getString("ENT_INST_ATT_TRAN_4"));
		}
		if (rs.getString("ENT_INST_ATT_TRAN_5") != null) {
			vo.setAttTranslation5(rs.getString("ENT_INST_ATT_TRAN_5"));
		}
		if (rs.getString("ENT_INST_ATT_TRAN_6") != null) {
			vo.setAttTranslation6(rs.getString("ENT_INST_ATT_TRAN_6"));
		}
		if (rs.getString("ENT_INST_ATT_TRAN_7") != null) {
			vo.setAttTranslation7(rs.getString("ENT_INST_ATT_TRAN_7"));
		}
		if (rs.getString("ENT_INST_ATT_TRAN_8") != null) {
			vo.setAttTranslation8(rs.getString("ENT_INST_ATT_TRAN_8"));
		}
		if (rs.getString("ENT_INST_ATT_TRAN_9") != null) {
			vo.setAttTranslation9(rs.getString("ENT_INST_ATT_TRAN_9"));
		}
		if (rs.getString("ENT_INST_ATT_TRAN_10") != null) {
			vo.setAttTranslation10(rs.getString("ENT_INST_ATT_TRAN_10"));
		}
		return vo;
    }

    /**
     * Returns the id of the first instance found for an attribute value, or null when none
     * matches. A null environment or entity is bound as SQL NULL, while attVal is unboxed and must
     * not be null.
     */
    public Integer getBusEntInstIdByAttVal(DBConnection connection, Integer envId, Integer busEntId, Integer attVal) throws DAOException {
        PreparedStatement pst = null;
        try {
            pst = StatementFactory.getStatement(getDBConnection(connection), sqlGetInstIdByAttVal, true);
            if (envId != null) {
                pst.setInt(1, envId);
            } else {
                pst.setNull(1, Types.INTEGER);
            }
            if (busEntId != null) {
                pst.setInt(2, busEntId);
            } else {
                pst.setNull(2, Types.INTEGER);
            }
            pst.setInt(3, attVal);
            ResultSet rs = pst.executeQuery();
            if (rs.next()) {
                return rs.getInt("BUS_ENT_INST_ID_AUTO");
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
        return null;
    } // getBusEntInstIdByAttVal
    
    /**
     * Shortcut that passes activeOnly as false.
     */
    public Integer getBusEntInstIdByDesig(DBConnection connection, Integer envId, Integer busEntId, Integer busEntInstNum) throws DAOException {
    	return getBusEntInstIdByDesig(connection, envId, busEntId, busEntInstNum, false);
    }
    
    /**
     * Returns the id of the first instance with the given name number, or null when none matches;
     * each null key is bound as SQL NULL.
     */
    public Integer getBusEntInstIdByDesig(DBConnection connection, Integer envId, Integer busEntId, Integer busEntInstNum, boolean activeOnly) throws DAOException {
        PreparedStatement pst = null;
        try {
        	String sql = sqlGetInstIdByNum + (activeOnly ? "" : " AND reg_status=0");
            pst = StatementFactory.getStatement(getDBConnection(connection), sql, true);
            if (envId != null) {
                pst.setInt(1, envId);
            } else {
                pst.setNull(1, Types.INTEGER);
            }
            if (busEntId != null) {
                pst.setInt(2, busEntId);
            } else {
                pst.setNull(2, Types.INTEGER);
            }
            if (busEntInstNum != null) {
                pst.setInt(3, busEntInstNum);
            } else {
                pst.setNull(3, Types.INTEGER);
            }
            ResultSet rs = pst.executeQuery();
            if (rs.next()) {
                return rs.getInt("BUS_ENT_INST_ID_AUTO");
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
        return null;
    } // getBusEntInstIdByDesig
    
    /**
     * Same lookup as getBusEntInstIdByDesig, but with the statement loaded for the ALL variant and
     * no registration-status condition added in code.
     */
    public Integer getBusEntInstIdByDesigAll(DBConnection connection, Integer envId, Integer busEntId, Integer busEntInstNum) throws DAOException {
        PreparedStatement pst = null;
        try {
            pst = StatementFactory.getStatement(getDBConnection(connection), sqlGetInstIdByNumAll, true);
            if (envId != null) {
                pst.setInt(1, envId);
            } else {
                pst.setNull(1, Types.INTEGER);
            }
            if (busEntId != null) {
                pst.setInt(2, busEntId);
            } else {
                pst.setNull(2, Types.INTEGER);
            }
            if (busEntInstNum != null) {
                pst.setInt(3, busEntInstNum);
            } else {
                pst.setNull(3, Types.INTEGER);
            }
            ResultSet rs = pst.executeQuery();
            if (rs.next()) {
                return rs.getInt("BUS_ENT_INST_ID_AUTO");
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
        return null;
    } // getBusEntInstIdByDesigAll

    /**
     * Fetches one instance by environment and instance id, or null when it does not exist.
     */
    public BusEntInstanceVo getBusEntById(DBConnection connection, Integer envId, Integer busEntInstId) throws DAOException {
        BusEntInstanceVo result = null;
        PreparedStatement pst = null;
        try {
            pst = StatementFactory.getStatement(getDBConnection(connection), sqlGetInstByKey, true);
            if (envId != null) {
                pst.setInt(1, envId);
            } else {
                pst.setNull(1, Types.INTEGER);
            }
            if (busEntInstId != null) {
                pst.setInt(2, busEntInstId);
            } else {
                pst.setNull(2, Types.INTEGER);
            }
            ResultSet rs = pst.executeQuery();
            if (rs.next()) {
                result = createBusEntInstanceVo(connection, rs);
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
        return result;
    } // getBusEntById
    
    /**
     * Shortcut that passes activeOnly as false.
     */
    public BusEntInstanceVo getBusEntByDesig(DBConnection connection, Integer envId, String busEntName, String namePre, Integer numId, String namePos) throws DAOException {
    	return getBusEntByDesig(connection, envId, busEntName, namePre, numId, namePos, false);
    }
    
    /**
     * Finds an instance by its designation: the name number is always a condition, while prefix,
     * suffix and entity name are added only when non-empty, so an empty string or null means any
     * value.
     */
    public BusEntInstanceVo getBusEntByDesig(DBConnection connection, Integer envId, String busEntName, String namePre, Integer numId, String namePos, boolean activeOnly) throws DAOException {
        BusEntInstanceVo result = null;
        PreparedStatement pst = null;
        try {
        	StringBuffer sql = new StringBuffer();
        	if (namePre != null && namePre.length() > 0) {
                sql.append(" and bus_ent_inst_name_pre = ?");
            }
            if (namePos != null && namePos.length() > 0) {
            	sql.append(" and bus_ent_inst_name_pos = ?");
            }
            if (busEntName != null && busEntName.length() > 0) {
            	sql.append(" and bus_ent_name = ?");
            }
            
            String sqlFull = sqlGetByDesignation + sql.toString() + (activeOnly ? "" : " and bei.reg_status=0");
        	
            pst = StatementFactory.getStatement(getDBConnection(connection), sqlFull, true);
            
            if (envId != null) {
                pst.setInt(1, envId);
            } else {
                pst.setNull(1, Types.INTEGER);
            }
            if (numId != null) {
                pst.setInt(2, numId);
            } else {
                pst.setNull(2, Types.INTEGER);
            }
            // Optional values are bound from position 3 in the order their conditions were
            // appended: prefix, suffix, entity name. With only a suffix and an entity name given,
            // the suffix goes to 3 and the name to 4.
            int cont = 3;
            if (namePre != null && namePre.length() > 0) {
                pst.setString(cont++, namePre);
            }
            if (namePos != null && namePos.length() > 0) {
                pst.setString(cont++, namePos);
            }
            if (busEntName != null && busEntName.length() > 0) {
                pst.setString(cont++, busEntName);
            }
            ResultSet rs = pst.executeQuery();
            if (rs.next()) {
                result = createBusEntInstanceVo(connection, rs);
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
        return result;
    } // getBusEntByDesig
    
    /**
     * Fetches the instance with a given name number within an entity, or null; all three keys are
     * unboxed and must be non-null.
     */
    public BusEntInstanceVo getEntInstanceByNum(DBConnection connection, Integer envId, Integer busEntId, Integer nameNum) throws DAOException {
        PreparedStatement pst = null;
        BusEntInstanceVo vo = null;
        try {
            pst = StatementFactory.getStatement(getDBConnection(connection), sqlEntityInstanceByNameNum, true);
            pst.setInt(1, envId);
            pst.setInt(2, busEntId);
            pst.setInt(3, nameNum);
            ResultSet rs = pst.executeQuery();
            if (rs.next()) {
            	vo = createBusEntInstanceVo(connection, rs);
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
        return vo;
    } // getEntInstanceByNum
    

	/**
	 * True when the dialect's count is positive; the count is unboxed and must not be null.
	 */
	public boolean getEntityHasInstance(DBConnection connection, Integer envId, Integer busEntId) throws DAOException {
		return getBusEntInstancesCount(connection, envId, busEntId).intValue() > 0;
	}
	
	public abstract Integer getBusEntInstancesCount(DBConnection connection, Integer envId, Integer busEntId) throws DAOException;
    
    /**
     * Skips the activity log row entirely when logActivity is false; otherwise the generated base
     * class writes it.
     */
    @Override
    protected void insertLog(DBConnection connection, BusEntInstanceVo vo, String user, String type) throws DAOException {
        if (logActivity) {
            super.insertLog(connection, vo, user, type);
        }
    }//insertLog

	public abstract Collection<BusEntInstCmbVo> getEntitiesInstances(DBConnection connection, Integer envId, String userType) throws DAOException;
	
    /**
     * Lists the instances of one entity as combo entries carrying the designation parts, combo
     * text, tree value and both ids, one entry per row.
     */
    public Collection<BusEntInstCmbVo> getEntitiesInstances(DBConnection connection, Integer envId, Integer busEntId) throws DAOException {
    	PreparedStatement pst = null;
    	Collection<BusEntInstCmbVo> result = new ArrayList<BusEntInstCmbVo>();
    	try {
    		pst = StatementFactory.getStatement(getDBConnection(connection), sqlEntityInstancesById, true);
    		pst.setInt(1, envId);
    		pst.setInt(2, busEntId);
    		ResultSet rs = pst.executeQuery();
    		while (rs.next()) {
    			BusEntInstCmbVo vo = new BusEntInstCmbVo();
    			vo.setBusEntName(rs.getString("BUS_ENT_NAME"));
    			vo.setPrefix(rs.getString("BUS_ENT_INST_NAME_PRE"));
    			vo.setNumber(rs.getInt("BUS_ENT_INST_NAME_NUM"));
    			vo.setPostfix(rs.getString("BUS_ENT_INST_NAME_POS"));
    			vo.setText(rs.getString("ATT_VALUE_CMB"));
    			vo.setTreeValue(rs.getString("ATT_VALUE_2"));
    			vo.setBusEntInstId(rs.getInt("BUS_ENT_INST_ID_AUTO"));
    			vo.setBusEntId(rs.getInt("BUS_ENT_ID_AUTO"));
    			result.add(vo);
    		}
    	} catch (SQLException e) {
    		throw new DAOException(e, pst.toString());
    	} finally {
    		try {
    			pst.close();
    		} catch (SQLException ex) {
    			throw new DAOException(ex);
    		}
    	}
    	return result;
    }
    
    /**
     * Lists the instances of an environment for dependency display, capped as in
     * getStatusDependencies, each with its entity name added.
     */
    public Collection<BusEntInstanceVo> getEnvironmentDependencies(DBConnection connection, Integer envId) throws DAOException {
    	Collection<BusEntInstanceVo> result = new ArrayList<BusEntInstanceVo>();
    	PreparedStatement stmt = null;
    	try {
    		Connection con = getDBConnection(connection);
	        stmt = StatementFactory.getStatement(con, sqlEnvDependencies, true);
	        stmt.setInt(1, envId);
            ResultSet rs = stmt.executeQuery();
            int cont = -1;
        	while (rs.next() && cont++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
        		BusEntInstanceVo vo = createBusEntInstanceVo(connection, rs);
        		vo.setBusEntName(rs.getString("bus_ent_name"));
        		result.add(vo);
        	}
    	} catch (SQLException ex) {
			throw new DAOException(ex, stmt.toString());
		} finally {
			try {
			    stmt.close();
			} catch (SQLException ex) {
            	throw new DAOException(ex);
			}
		}
		return result;
    }
    
    /**
     * Public mapper for callers outside this class; a SQLException raised while reading the row
     * becomes a DAOException.
     */
    public BusEntInstanceVo createVo(DBConnection connection,ResultSet rs) throws DAOException{
    	try {
            return createBusEntInstanceVo(connection, rs);
        } catch (SQLException ex) {
            throw new DAOException(ex);
        }
    }
    
    /**
     * Finds the instance linked to a process instance, or null when there is none.
     */
    public BusEntInstanceVo getBusEntInstByProInst(DBConnection connection, Integer envId, Integer processInstId) throws DAOException {
        BusEntInstanceVo result = null;
        PreparedStatement pst = null;
        try {
            pst = StatementFactory.getStatement(getDBConnection(connection), sqlGetInstByProInst, true);
            if (envId != null) {
                pst.setInt(1, envId);
            } else {
                pst.setNull(1, Types.INTEGER);
            }
            if (processInstId != null) {
                pst.setInt(2, processInstId);
            } else {
                pst.setNull(2, Types.INTEGER);
            }
            ResultSet rs = pst.executeQuery();
            if (rs.next()) {
                result = createBusEntInstanceVo(connection, rs);
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
        return result;
    } // getBusEntInstByProInst

    /**
     * True as soon as the statement returns any row; the environment condition and its parameter
     * are added only when envId is given.
     */
    public boolean userHasActiveInstances(DBConnection connection, String userLogin, Integer envId) throws DAOException {
    	PreparedStatement pst = null;
        try {
            pst = StatementFactory.getStatement(getDBConnection(connection), sqlHasUserActive + (envId != null ? " and env_id = ? " : ""), true);
            pst.setString(1, userLogin);
            if (envId != null) {
                pst.setInt(2, envId);
            }
            ResultSet rs = pst.executeQuery();
            return rs.next();
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
    }

    /**
     * True when the statement returns at least one row for the login.
     */
    public boolean getUserUsage(DBConnection connection, String userLogin) throws DAOException {
    	PreparedStatement pst = null;
        try {
            pst = StatementFactory.getStatement(getDBConnection(connection), sqlUserUsage, true);
            pst.setString(1, userLogin);
            ResultSet rs = pst.executeQuery();
            return rs.next();
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
    }

	/**
	 * Checks unique-constraint values: returns true when any row matches the given combination of
	 * attribute values. Each BusEntUCVo adds one condition on its attribute column, and the loaded
	 * text takes environment, entity and instance id as parameters 1 to 3.
	 */
	public boolean verifieUC(DBConnection connection, Integer envId, Integer busEntId, Integer busEntInstId, Collection<BusEntUCVo> values) throws DAOException  {
		PreparedStatement pst = null;
        try {
        	Connection conn = getDBConnection(connection);
        	String sql = sqlUcAreUsed;
            
            // The column name comes from the value object and is written into the text; a null
            // value becomes "is null" and takes no parameter, so the binding loop below must skip
            // it too.
            if (values != null) {
                for (Iterator<BusEntUCVo> iter = values.iterator(); iter.hasNext();) {
                    BusEntUCVo element = iter.next();
                    if (element.getValue() != null) {
                    	sql = sql + " and " + element.getAttribute() + " = ?";
                    } else {
                    	sql = sql + " and " + element.getAttribute() + " is null";
                    }  
                }
            }	
        	
            pst = StatementFactory.getStatement(conn, sql, true);
            if (envId != null) {
                pst.setInt(1, envId);
            }
            if (busEntId != null) {
                pst.setInt(2, busEntId);
            }
            //Para el update, las ucs que no han cambiado el valor y están cargadas
            if (busEntInstId != null) {
                pst.setInt(3, busEntInstId);
            }
            
            // Value parameters start at 4. For values 10.0 on A, null on B and "x" on C the text
            // gains " and A = ? and B is null and C = ?", 10.0 is bound at 4, B is skipped and "x"
            // goes to 5. Dates are bound as java.sql.Date, which drops the time of day.
            int cont = 4;
            if (values != null) {
                for (Iterator<BusEntUCVo> iter = values.iterator(); iter.hasNext();) {
                    BusEntUCVo element = iter.next();
                    if (element.getValue() instanceof Double) {
                        pst.setDouble(cont, ((Double) element.getValue()).doubleValue());
                    } else if (element.getValue() instanceof String) {
                        pst.setString(cont, (String) element.getValue());
                    } else if (element.getValue() instanceof java.util.Date) {
                        pst.setDate(cont, new java.sql.Date(((Date) element.getValue()).getTime()));
                    // los valores nulos no tienen parametro
                    } else if (element.getValue() == null) {
                    	// continue skips the increment, so the next value keeps the same position.
                    	continue;
                    }
                    cont++;
                }
            }
            ResultSet rs = pst.executeQuery();
            return rs.next();
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
	}
	
	/**
	 * Opens a dedicated connection, runs the statement loaded as SQL_BLOCK_ENTITY_FOR_ID for the
	 * environment and entity, and returns that connection without committing. The caller owns it
	 * and must hand it to unblockEntityInstance, which commits and closes; the numbering methods
	 * keep it open while they read and reserve a number.
	 */
	DBConnection blockEntityInstance(Integer envId, Integer busEntId) throws DAOException, DogmaException {
        try {
        	// The connection comes from DBManagerUtil and not from the caller, so the block and
        	// its reservation are committed apart from the caller's transaction.
        	DBConnection conn = DBManagerUtil.getApiaConnection();
        	PreparedStatement pst = null;
	        try {
	            pst = StatementFactory.getStatement(getDBConnection(conn), sqlBlockEntityForId, true);
	            pst.setInt(1, envId);
	            pst.setInt(2, busEntId);
	            pst.execute();
	        } catch (SQLException ex) {
	        	// On failure the connection is released here, because the caller never receives
	        	// it.
	        	unblockEntityInstance(conn);
				throw new DAOException(ex, pst.toString());
	        } finally {
	            try {
	                if (pst != null) {
	                    pst.close();
	                }
	            } catch (SQLException ex) {
	            	throw new DAOException(ex);
	            }
			}
	        return conn;
        } catch (DogmaException e) {
        	throw e;
        } catch (DAOException e) {
        	throw e;
        } catch (Exception e) {
        	throw new DAOException(e);
        }
    } // blockEntityInstance
    
    /**
     * Commits and then closes the given connection; close runs even when commit fails, and a null
     * connection is ignored.
     */
    void unblockEntityInstance(DBConnection conn)throws DAOException {
    	if( conn != null ) {
            try {
            	DBManagerUtil.commit(conn);
            } catch( DAOException dae ) {
        		throw dae;
            } finally {
            	DBManagerUtil.close(conn);
            }
        }
    }

    /**
     * Lists instances depending on an entity, capped as in getStatusDependencies; each gets a bare
     * entity type that carries only the name.
     */
    public Collection<BusEntInstanceVo> getBusEntityDependencies(DBConnection connection, Integer envId, Integer busEntId) throws DAOException {
    	Collection<BusEntInstanceVo> result = new ArrayList<BusEntInstanceVo>();
    	PreparedStatement stmt = null;
    	try {
    		Connection con = getDBConnection(connection);
	        stmt = StatementFactory.getStatement(con, sqlBusEntityDependencies, true);
	        stmt.setInt(1, envId);
	        stmt.setInt(2,busEntId);
            ResultSet rs = stmt.executeQuery();
            int cont = -1;
        	while (rs.next() && cont++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
        		BusEntInstanceVo vo = createBusEntInstanceVo(connection, rs);
        		BusEntityVo busVo = new BusEntityVo();
            	if (rs.getString("bus_ent_name") != null) {
            		busVo.setBusEntName(rs.getString("bus_ent_name"));
            	}
        		vo.setEntityType(busVo);
        		result.add(vo);
        	}
    	} catch (SQLException ex) {
			throw new DAOException(ex, stmt.toString());
		} finally {
			try {
			    stmt.close();
			} catch (SQLException ex) {
            	throw new DAOException(ex);
			}
		}
		return result;
    }
    
    /**
     * Devuelve un conjunto de Value Objects con instancias dado el environment
     *
     * @param envId Identificador del environment
     */
    public Collection<BusEntInstanceVo> getBusEntInstancesByEnv(DBConnection connection, Integer envId) throws DAOException {
        // Lists every instance row of an environment returned by the statement; envId is unboxed
        // and must not be null.
        Collection<BusEntInstanceVo> result = new ArrayList<BusEntInstanceVo>();
        PreparedStatement pst = null;
        try {
            pst = StatementFactory.getStatement(getDBConnection(connection), sqlBusEntInstancesByEnv, true);
            pst.setInt(1, envId.intValue());
            ResultSet rs = pst.executeQuery();
            while (rs.next()) {
                result.add(createBusEntInstanceVo(connection, rs));
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
        return result;
    } // getBusEntInstancesByEnv   
    
    /**
     * Drops the given number from the connection's temporary numbers for this entity before
     * allocating a new one, so a number being given up does not stay recorded.
     */
    public Integer getNextNumId(DBConnection connection, Integer envId, Integer busEntId, Integer value) throws DAOException, DogmaException {

        connection.removeTmpObjNumber(envId, "E", busEntId, value);
    	
    	return getNextNumId(connection, envId, busEntId);
    }
    
    /**
     * Allocates a name number for an entity in an environment. While the entity is blocked on a
     * separate connection, the statement returns used numbers, the number after the first run of
     * consecutive values is chosen and reserved through GenericDAO on that connection, and after
     * the commit it is recorded as temporary on the caller's connection.
     */
    public Integer getNextNumId(DBConnection connection, Integer envId, Integer busEntId) throws DAOException, DogmaException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        
        Integer result = Integer.valueOf(1); // si no hay numeros devuelve 1
        Integer mayor = null;
        // Blocking happens before the try, so a failure there leaves nothing for the finally block
        // to release.
        DBConnection busEntIConn = blockEntityInstance(envId, busEntId);
        try {
            pst = StatementFactory.getStatement(getDBConnection(busEntIConn), sqlNextNumId, true);
            pst.setInt(1, envId);
            pst.setInt(2, busEntId);
            // Environment and entity are bound twice, at 1–2 and at 3–4, matching two uses in the
            // loaded text.
            pst.setInt(3, envId);
            pst.setInt(4, busEntId);
            rs = pst.executeQuery();
            // Rows with a null number are ignored. mayor tracks the last value of a run of
            // consecutive numbers; with values read as 1, 2, 3, 7, mayor is 3 when 7 breaks the
            // run, so the result is 4; with 1, 2, 3 it is also 4, and with values starting at 5 it
            // is 6, since numbers below the first are never considered.
            while (rs.next()) {
                if (rs.getString(1) != null) {
                    if (mayor == null ||
                            rs.getInt(1) <= mayor.intValue() + 1) {
                        mayor = Integer.valueOf(rs.getInt(1));
                    } else {
                        // encontramos un hueco!!
                        result = Integer.valueOf(rs.getInt(1) + 1);
                        break;
                    }
                }
            }
            
            // debe ser el siguiente al mayor
            if (mayor != null) {
                // Whenever any non-null number was read, the result is mayor + 1; otherwise the
                // initial 1 stands.
                result = Integer.valueOf(mayor.intValue() + 1);
            }
            // The reservation is made on the blocking connection, so it is committed when the
            // block is released.
            GenericDAO.getInstance().reserveNumber(busEntIConn, envId, "E", busEntId, result);
        } catch (SQLException ex) {
        	ex.printStackTrace();
			throw new DAOException(ex, pst.toString()); 
        } finally {
            try {
            	// Releasing the block commits the reservation; only afterwards is the number
            	// recorded as temporary on the caller's own connection.
            	unblockEntityInstance(busEntIConn);
            	connection.addTmpObjNumber(envId, "E", busEntId, result);
                if (pst != null) {
                    pst.close();
                }
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
        return result;
    } // getNextNumId
    
    
    /**
     * True when any instance of the entity already uses the name number; this check neither blocks
     * nor reserves.
     */
    public boolean idExists(DBConnection connection, Integer envId, Integer busEntId, Integer nameNum) throws DAOException {
        PreparedStatement pst = null;
        try {
            pst = StatementFactory.getStatement(getDBConnection(connection), sqlExistBusEntInstNumber, true);
            pst.setInt(1, envId);
            pst.setInt(2, busEntId);
            pst.setInt(3, nameNum);
            ResultSet rs = pst.executeQuery();
            return rs.next();
        } catch (SQLException ex) {
			throw new DAOException(ex);
        } finally {
            try {
                if (pst != null) {
                    pst.close();
                }
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
    }
    
    /**
     * Returns the ids of instances linked to the login, or null rather than an empty collection
     * when there are none. When envId is given its value is written into the statement text as a
     * literal instead of being bound.
     */
    public Collection<Integer> existsUserInstance(DBConnection connection, Integer envId, String userLogin) throws DAOException {
        PreparedStatement pst = null;
        try {
        	Connection con = getDBConnection(connection);
        	String sql = sqlCheckExistUserInstance;
            
            if (envId != null){
            	sql = sql + " and be.env_id = " + envId.intValue();	
            }	
        	
        	
            pst = StatementFactory.getStatement(con, sql, true);
            pst.setString(1, userLogin);
            ResultSet rs = pst.executeQuery();
            Collection<Integer> bis = new ArrayList<Integer>();
            int cont = 0;
            while (rs.next()){
            	bis.add(rs.getInt("BUS_ENT_INST_ID_AUTO"));
            	cont++;
            }
            if (cont > 0){
            	return bis;
            }
            else {
            	return null;
            }
        } catch (SQLException ex) {
			throw new DAOException(ex);
        } finally {
            try {
                if (pst != null) {
                    pst.close();
                }
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
    }

    
	/**
	 * True when the statement returns a row; the binding order is login, entity, name number.
	 */
	public boolean checkUserInstanceInUse(DBConnection connection, String login, Integer nameNum, Integer busEntId) throws DAOException, DogmaException {
        PreparedStatement pst = null;
        try {
            pst = StatementFactory.getStatement(getDBConnection(connection), sqlCheckUserInstanceInUse, true);
            pst.setString(1, login);
            pst.setInt(2, busEntId);
            pst.setInt(3, nameNum);
            ResultSet rs = pst.executeQuery();
            if (rs.next())
            	return true;
            else
            	return false;
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                if (pst != null) {
                    pst.close();
                }
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
    } // checkUserInstanceInUse
    
    
    
	/**
	 * Checks, while the entity is blocked, whether the value object's name number is taken by
	 * another instance. A row that belongs to the same instance id is not a conflict, so an
	 * existing instance can keep its number. When no row exists the number is reserved, and unless
	 * there was a conflict it is recorded as temporary on the caller's connection after the block
	 * is released.
	 */
	public boolean idExists(DBConnection connection, BusEntInstanceVo vo) throws DAOException, DogmaException {
        PreparedStatement pst = null;
        boolean existsName = false;
        DBConnection busEntIConn = blockEntityInstance(vo.getEnvId(), vo.getBusEntId());
        try {
            pst = StatementFactory.getStatement(getDBConnection(busEntIConn), sqlIdentificationExists, true);
            pst.setInt(1, vo.getEnvId());
            // The literal "E" is the same type code this class passes to reserveNumber and to the
            // temporary-number calls.
            pst.setString(2, "E");
            pst.setInt(3, vo.getBusEntId());
            pst.setInt(4, vo.getBusEntInstNameNum());
            ResultSet rs = pst.executeQuery();
            if (rs.next()) {
            	// Example: an update of instance 12 that keeps number 5 finds the row for 12 and
            	// reports no conflict; a new instance, whose id is null, asking for number 5
            	// reports a conflict.
            	if (vo.getBusEntInstId() != null && rs.getInt("BUS_ENT_INST_ID") == vo.getBusEntInstId().intValue()) {
            		existsName = false;
            	} else {
            		existsName = true;
            	}
            } else {
            	// reservar el numero
            	GenericDAO.getInstance().reserveNumber(busEntIConn, vo.getEnvId(), "E", vo.getBusEntId(), vo.getBusEntInstNameNum());
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                // Releasing the block commits any reservation made above before the temporary
                // number is recorded.
                unblockEntityInstance(busEntIConn);
                // el numero temporal no se registra si ya lo usa otra instancia
                if (!existsName) {
                	connection.addTmpObjNumber(vo.getEnvId(), "E", vo.getBusEntId(), vo.getBusEntInstNameNum());
                }
                if (pst != null) {
                    pst.close();
                }
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
        return existsName;
    }
    
    /**
     * Fetches one instance by environment, entity and instance id, or null; null keys are bound as
     * SQL NULL.
     */
    public BusEntInstanceVo getBusEntInstanceVo(DBConnection connection, Integer envId, Integer entId, Integer instId) throws DAOException {
    	BusEntInstanceVo result = null;
        PreparedStatement pst = null;
        try {
            pst = StatementFactory.getStatement(getDBConnection(connection), sqlGetBusEntityInstance, true);
            if (envId != null) {
                pst.setInt(1, envId);
            } else {
                pst.setNull(1, Types.INTEGER);
            }
            if (entId != null) {
                pst.setInt(2, entId);
            } else {
                pst.setNull(2, Types.INTEGER);
            }
            if (instId != null) {
                pst.setInt(3, instId);
            } else {
                pst.setNull(3, Types.INTEGER);
            }
            ResultSet rs = pst.executeQuery();
            if (rs.next()) {
                result = createBusEntInstanceVo(connection, rs);
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
        return result;
    }

    
    /**
     * Same as getBusEntInstanceVo, but with the ALL variant of the statement.
     */
    public BusEntInstanceVo getBusEntInstanceVoAll(DBConnection connection, Integer envId, Integer entId, Integer instId) throws DAOException {
    	BusEntInstanceVo result = null;
        PreparedStatement pst = null;
        try {
            pst = StatementFactory.getStatement(getDBConnection(connection), sqlGetBusEntityInstanceAll, true);
            if (envId != null) {
                pst.setInt(1, envId);
            } else {
                pst.setNull(1, Types.INTEGER);
            }
            if (entId != null) {
                pst.setInt(2, entId);
            } else {
                pst.setNull(2, Types.INTEGER);
            }
            if (instId != null) {
                pst.setInt(3, instId);
            } else {
                pst.setNull(3, Types.INTEGER);
            }
            ResultSet rs = pst.executeQuery();
            if (rs.next()) {
                result = createBusEntInstanceVo(connection, rs);
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
        return result;
    }
    
    
	/**
     * Obtiene las instancias de entidades que no son de proceso
     *
     * @param envId Identificador del environment de la tabla
     * @param busEntId Idenfiticador de la entidad a buscar, si es null se buscan todas
     * @return Instancias encontradas.
     */    
	public Collection<BusEntInstanceVo> getNonProcessBusEntities(DBConnection connection, Integer envId, Integer busEntId) throws DAOException {
        // A null busEntId switches to the statement for all entities, which takes only the
        // environment parameter.
        Collection<BusEntInstanceVo> result = new ArrayList<BusEntInstanceVo>();
        PreparedStatement pst = null;
        try {
        	Connection conn = getDBConnection(connection);
            if (busEntId == null) {
            	pst = StatementFactory.getStatement(conn, sqlAllNonProcessBusEntity, true);
            	pst.setInt(1, envId);
            } else {
            	pst = StatementFactory.getStatement(conn, sqlNonProcessBusEntity, true);
            	pst.setInt(1, envId);
            	pst.setInt(2, busEntId);
            }
            ResultSet rs = pst.executeQuery();
            while (rs.next()) {
                result.add(createBusEntInstanceVo(connection, rs));
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
        return result;
    }
    
    
	/**
	 * Searches instances of an entity definition with a list of attribute filters, each turned
	 * into one AND condition on a numbered attribute column. The column family is chosen by the
	 * Java type of the filter value and the operator by its one-letter filter type.
	 */
	public Collection<BusEntInstanceVo> findEntitesBySpecificAttributes(DBConnection connection, Integer entityDefId, Integer envId, Collection<EntityFilter> filterToApply) throws DAOException {
        PreparedStatement pst = null;
        try {
            String sql = sqlFindEntitiesBySpecificAttributes;
            Collection<Object> args = new ArrayList<Object>();
            String operator = "";
            if (filterToApply != null) {
                for (Iterator<EntityFilter> iter = filterToApply.iterator(); iter.hasNext();) {
                    EntityFilter element = iter.next();
                    operator = "";
                    if ("D".equals(element.getFilterType())) {
                        operator = "!=?";
                    } else if ("E".equals(element.getFilterType())) {
                        operator = "=?";
                    } else if ("L".equals(element.getFilterType())) {
                        operator = "<?";
                    } else if ("S".equals(element.getFilterType())) {
                        operator = "<=?";
                    } else if ("I".equals(element.getFilterType())) {
                        operator = " like ?";
                    } else if ("K".equals(element.getFilterType())) {
                        operator = " not like ?";
                    } else if ("W".equals(element.getFilterType())) {
                        operator = " like ?";
                    } else if ("M".equals(element.getFilterType())) {
                        operator = ">?";
                    } else if ("O".equals(element.getFilterType())) {
                        operator = ">=?";
                    } else if ("T".equals(element.getFilterType())) {
                        operator = " IS NOT NULL";
                    } else if ("N".equals(element.getFilterType())) {
                        operator = " IS NULL";
                    }
                    // Example: type E, index 2 and value "x" append " AND att_value_2=?" and add
                    // "x" to the arguments; a Double with type M and index 1 appends " AND
                    // att_value_num_1>?".
                    sql = sql + " AND ";
                    if (element.getValue() instanceof String) {
                    	sql = sql + "att_value_" + element.getIndex() + operator;
                    } else if (element.getValue() instanceof Double) {
                    	sql = sql + "att_value_num_" + element.getIndex() + operator;
                    } else if (element.getValue() instanceof java.util.Date) {
                    	sql = sql + "att_value_dte_" + element.getIndex() + operator;
                    }
                    
                    if (!"T".equals(element.getFilterType()) &&
                    		!"N".equals(element.getFilterType())) {
	                    if ("I".equals(element.getFilterType()) ||
	                    		"K".equals(element.getFilterType())) {
	                    	args.add("%" + element.getValue() + "%");
	                    } else if ("W".equals(element.getFilterType())) {
	                        args.add(element.getValue() + "%");
	                    } else {
	                    	args.add(element.getValue());
	                    }
                    }
                }	
            }	
        	
            // Parameters 1 and 2 are the entity definition and the environment; the collected
            // arguments follow from 3 in filter order.
            pst = StatementFactory.getStatement(getDBConnection(connection), sql, true);
            if (entityDefId != null) {
                pst.setInt(1, entityDefId);
            } else {
                pst.setNull(1, Types.INTEGER);
            }
            if (envId != null) {
                pst.setInt(2, envId);
            } else {
                pst.setNull(2, Types.INTEGER);
            }
            // Each argument is bound by its runtime type; dates become java.sql.Date, without the
            // time of day.
            int cont = 3;
            for (Iterator<Object> iter = args.iterator(); iter.hasNext(); cont++) {
            	Object element = iter.next();
            	if (element instanceof String) {
            		pst.setString(cont, element.toString());
            	} else if (element instanceof Double)  {
            		pst.setDouble(cont, ((Double)element).doubleValue());
            	} else if (element instanceof java.util.Date) {
            		pst.setDate(cont, new java.sql.Date(((java.util.Date)element).getTime()));
            	}
            }
            ResultSet rs = pst.executeQuery();
            Collection<BusEntInstanceVo> bis = new ArrayList<BusEntInstanceVo>(); 
            while (rs.next()){
            	bis.add(this.createBusEntInstanceVo(connection, rs));
            }
            return bis;
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
    }
    
    
    /**
     * Accepts either connection type and dispatches on its runtime class; any other object, null
     * included, gives null.
     */
    public BusEntInstanceVo getBusEntInstanceVoForBI(Object con, Integer envId, Integer entId, Integer instId) throws DAOException {
    	if(con instanceof DBConnection) {
    		return getBusEntInstanceVoForBI(getDBConnection((DBConnection)con), envId, entId, instId);
    	} else if(con instanceof Connection) {
    		return getBusEntInstanceVoForBI((Connection)con, envId, entId, instId);
    	} else {
    		return null;
    	}
    }
    
    /**
     * Unwraps and delegates to the JDBC Connection overload.
     */
    public BusEntInstanceVo getBusEntInstanceVoForBI(DBConnection con, Integer envId, Integer entId, Integer instId) throws DAOException {
    	return getBusEntInstanceVoForBI(getDBConnection(con), envId, entId, instId);
    }
    
    /**
     * Fetches one instance for BI use, or null; the mapper receives a null DBConnection because
     * only a raw connection is available.
     */
    public BusEntInstanceVo getBusEntInstanceVoForBI(Connection con, Integer envId, Integer entId, Integer instId) throws DAOException {
    	BusEntInstanceVo result = null;
        PreparedStatement pst = null;
        try {
            pst = StatementFactory.getStatement(con, sqlGetBusEntityInstanceForBi, true);
            if (envId != null) {
                pst.setInt(1, envId);
            } else {
                pst.setNull(1, Types.INTEGER);
            }
            if (entId != null) {
                pst.setInt(2, entId);
            } else {
                pst.setNull(2, Types.INTEGER);
            }
            if (instId != null) {
                pst.setInt(3, instId);
            } else {
                pst.setNull(3, Types.INTEGER);
            }
            ResultSet rs = pst.executeQuery();
            if (rs.next()) {
                result = createBusEntInstanceVo((DBConnection)null, rs);
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
        return result;
    }
    
    
    /**
     * Returns a list of four elements in fixed order: instance id, creation user, creation
     * timestamp and status name, the last possibly null. When no row matches the list is empty.
     */
    public Collection<Object> getBusEntInstBasicData(DBConnection connection, Integer envId, Integer instId) throws DAOException {
    	PreparedStatement pst = null;
    	Connection conn = getDBConnection(connection);	
    	Collection<Object> coll = null;
    	coll = new ArrayList<Object>();
            try {
                pst = StatementFactory.getStatement(conn, sqlGetBusEntInstBasicDataForBi, true);
                if (envId != null) {
                    pst.setInt(1, envId);
                } else {
                    pst.setNull(1, Types.INTEGER);
                }
                if (instId != null) {
                    pst.setInt(2, instId);
                } else {
                    pst.setNull(2, Types.INTEGER);
                }
                ResultSet rs = pst.executeQuery();
                if (rs.next()) {
                    coll.add(Integer.valueOf(rs.getString("BUS_ENT_INST_ID_AUTO")));
                    coll.add(rs.getString("BUS_ENT_INST_CREATE_USER"));
                    coll.add(rs.getTimestamp("BUS_ENT_INST_CREATE_DATA"));
                    if (rs.getString("ENT_STA_NAME") != null) {
                    	coll.add(rs.getString("ENT_STA_NAME"));
                    } else {
                    	coll.add(null);
                    }
                }
            } catch (SQLException ex) {
    			throw new DAOException(ex, pst.toString());
            } finally {
                try {
                    pst.close();
                } catch (SQLException ex) {
                	throw new DAOException(ex);
                }
    		}
    	return coll;
    }
    
    /**
     * Lists raw instance rows selected entirely by the filter's SQL text; no parameters are bound.
     */
    public Collection<BusEntInstanceVo> getEntInstances(DBConnection connection, EntInstFilterForComboVo filter) throws DAOException {
        Collection<BusEntInstanceVo> result = new ArrayList<BusEntInstanceVo>();
        PreparedStatement pst = null;
        try {
	    	StringBuffer where = new StringBuffer(filter.getSQLFilter());
	    	if (where.length() > 0) {
	    		where.insert(0, " WHERE ");
	    	}
        	String orderBy = filter.getSQLOrder();
        	// Unlike getBusEntInstances(filter), the order text is tested by length, so the filter
        	// must return an empty string rather than null when no order is wanted.
        	if (orderBy.length() > 0) {
        		orderBy = " ORDER BY " + orderBy;
        	}
        	String sql = "select * from bus_ent_instance " + where.toString() + orderBy;
	        pst = StatementFactory.getStatement(getDBConnection(connection), sql, true);
            ResultSet rs = pst.executeQuery();
            while (rs.next()) {
                result.add(createBusEntInstanceVo(connection, rs));
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } catch (DAOException e) {
        	throw e;
		} finally {
			try {
			    pst.close();
			} catch (SQLException ex) {
            	throw new DAOException(ex);
			}
		}
        return result;
    }
    
    /**
     * Searches instances of an entity for one value across all attributes: the string, numeric and
     * date forms are each compared with the operator letter and joined with OR, and a string that
     * parses as an integer is also compared with the name number.
     */
    public Collection<BusEntInstanceVo> getEntInstances(DBConnection connection, Integer attId, Integer busEntId, String strValue, Double numValue, Date dteValue, String selOper) throws DAOException {
        Collection<BusEntInstanceVo> result = new ArrayList<BusEntInstanceVo>();
        PreparedStatement pst = null;
        try {
        	
        	String sql = SQL_GET_BUS_ENTITY_FOR_ALL_ATT_1;
        	String sqlAttCols = "";
        
        	// Integer.valueOf also throws NumberFormatException for a null string, so a missing or
        	// non-integer strValue leaves nameNum null and drops the name-number comparison.
        	Integer nameNum = null;
        	try {
        		nameNum = Integer.valueOf(strValue);
        	} catch (NumberFormatException nfe) {
        	}
        	
        	String sqlStr = "";
        	String sqlNum = "";
        	String sqlDte = "";
        	String sqlRel = "";
            
	    	// si es igual utilizar numeracion o instances de str, num y dte
	    	if ("I".equals(selOper)) {
	    		// Each operator letter picks one fragment per value kind; the pattern letters I, W
	    		// and K still use equality or inequality for numbers and dates, and the
	    		// name-number comparison follows the same rule.
	    		sqlStr = sqlAllAttStrLike;
	    		sqlNum = sqlAllAttNumEq;
	    		sqlDte = sqlAllAttDteEq;
	    		sqlRel = sqlAllAttRelLike;
	    		if (nameNum != null) {
	    			sqlAttCols = "bus_ent_inst_name_num = ?";
	    		}
	    	} else if ("E".equals(selOper)) {
	    		sqlStr = sqlAllAttStrEq;
	    		sqlNum = sqlAllAttNumEq;
	    		sqlDte = sqlAllAttDteEq;
	    		sqlRel = sqlAllAttRelEq;
	    		if (nameNum != null) {
	    			sqlAttCols = "bus_ent_inst_name_num = ?";
	    		}
	    	} else if ("D".equals(selOper)) {
	    		sqlStr = sqlAllAttStrNeq;
	    		sqlNum = sqlAllAttNumNeq;
	    		sqlDte = sqlAllAttDteNeq;
	    		sqlRel = sqlAllAttRelNeq;
	    		if (nameNum != null) {
	    			sqlAttCols = "bus_ent_inst_name_num != ?";
	    		}
	    	} else if ("W".equals(selOper)) {
	    		sqlStr = sqlAllAttStrLike;
	    		sqlNum = sqlAllAttNumEq;
	    		sqlDte = sqlAllAttDteEq;
	    		sqlRel = sqlAllAttRelLike;
	    		if (nameNum != null) {
	    			sqlAttCols = "bus_ent_inst_name_num = ?";
	    		}
	    	} else if ("K".equals(selOper)) {
	    		sqlStr = sqlAllAttStrNlike;
	    		sqlNum = sqlAllAttNumNeq;
	    		sqlDte = sqlAllAttDteNeq;
	    		sqlRel = sqlAllAttRelNlike;
	    		if (nameNum != null) {
	    			sqlAttCols = "bus_ent_inst_name_num != ?";
	    		}
	    	} else if ("M".equals(selOper)) {
	    		sqlStr = sqlAllAttStrGt;
	    		sqlNum = sqlAllAttNumGt;
	    		sqlDte = sqlAllAttDteGt;
	    		sqlRel = sqlAllAttRelGt;
	    		if (nameNum != null) {
	    			sqlAttCols = "bus_ent_inst_name_num > ?";
	    		}
	    	} else if ("O".equals(selOper)) {
	    		sqlStr = sqlAllAttStrGe;
	    		sqlNum = sqlAllAttNumGe;
	    		sqlDte = sqlAllAttDteGe;
	    		sqlRel = sqlAllAttRelGe;
	    		if (nameNum != null) {
	    			sqlAttCols = "bus_ent_inst_name_num >= ?";
	    		}
	    	} else if ("L".equals(selOper)) {
	    		sqlStr = sqlAllAttStrLt;
	    		sqlNum = sqlAllAttNumLt;
	    		sqlDte = sqlAllAttDteLt;
	    		sqlRel = sqlAllAttRelLt;
	    		if (nameNum != null) {
	    			sqlAttCols = "bus_ent_inst_name_num < ?";
	    		}
	    	} else if ("S".equals(selOper)) {
	    		sqlStr = sqlAllAttStrLe;
	    		sqlNum = sqlAllAttNumLe;
	    		sqlDte = sqlAllAttDteLe;
	    		sqlRel = sqlAllAttRelLe;
	    		if (nameNum != null) {
	    			sqlAttCols = "bus_ent_inst_name_num <= ?";
	    		}
	    	} else {
	    		// Any letter outside D, E, I, K, L, M, O, S and W is rejected before a statement
	    		// is prepared.
	    		throw new DAOException("FILTRO NO VALIDO");
	    	}
        	
        	// A string adds both the STR and REL fragments; each value kind present adds its
        	// fragment after OR, so the group reads name number, STR, REL, NUM, DTE in that order.
        	if (strValue != null) {
	    		if (sqlAttCols.length() > 0) {
	    			sqlAttCols = sqlAttCols + " or ";
	    		}
	    		sqlAttCols = sqlAttCols + sqlStr;
	    		sqlAttCols = sqlAttCols + " or " + sqlRel;
	    	}
	    	if (numValue != null) {
	    		if (sqlAttCols.length() > 0) {
	    			sqlAttCols = sqlAttCols + " or ";
	    		}
	    		sqlAttCols = sqlAttCols + sqlNum;
	    	}
	    	if (dteValue != null) {
	    		if (sqlAttCols.length() > 0) {
	    			sqlAttCols = sqlAttCols + " or ";
	    		}
	    		sqlAttCols = sqlAttCols + sqlDte;
	    	}

	    	// The OR group is wrapped in parentheses so it joins the base conditions as one AND
	    	// term; with no value at all the base statement runs unfiltered.
	    	if (sqlAttCols.length() > 0) {
	    		sql = sql + " and (" + sqlAttCols + ")";
	    	}
	        pst = StatementFactory.getStatement(getDBConnection(connection), sql, true);
	        pst.setInt(1, attId);
	        pst.setInt(2, busEntId);
	        // Parameters 1 and 2 are the attribute and entity ids; value parameters start at 3 and
	        // follow the order of the OR group.
	        int cont = 3;
	        if (nameNum != null) {
	        	pst.setInt(cont, nameNum);
	        	cont++;
	        }	    
	        // The string is bound eleven times, covering the placeholders of the STR and REL
	        // fragments together; numbers are bound eight times and dates six, so the fragment
	        // texts must hold exactly those counts. Example: strValue "42" with E binds 42 at 3
	        // and "42" at 4 through 14.
	        if (strValue != null) {
	        	String posParam = strValue;
	        	if ("W".equals(selOper)) {
	        		// like
	        		posParam = posParam + '%';
	        	} else if ("I".equals(selOper) || "K".equals(selOper)) {
		        	posParam = '%' + posParam + '%';
		        }
		        pst.setString(cont, posParam);
		        pst.setString(cont + 1, posParam); // rel
		        
		        pst.setString(cont + 2, posParam);
		        pst.setString(cont + 3, posParam);
		        pst.setString(cont + 4, posParam);
		        pst.setString(cont + 5, posParam);
		        pst.setString(cont + 6, posParam);
		        pst.setString(cont + 7, posParam);
		        pst.setString(cont + 8, posParam);
		        pst.setString(cont + 9, posParam);
		        pst.setString(cont + 10, posParam);
		        cont += 11;
	        }
	        if (numValue != null) {
		        pst.setDouble(cont, numValue);
		        
		        pst.setDouble(cont + 1, numValue);
		        pst.setDouble(cont + 2, numValue);
		        pst.setDouble(cont + 3, numValue);
		        pst.setDouble(cont + 4, numValue);
		        pst.setDouble(cont + 5, numValue);
		        pst.setDouble(cont + 6, numValue);
		        pst.setDouble(cont + 7, numValue);
		        cont += 8;
	        }
	        // The date is bound as a Timestamp, keeping the time of day, unlike the java.sql.Date
	        // bindings in the other search methods.
	        if (dteValue != null) {
		        pst.setTimestamp(cont, new Timestamp(dteValue.getTime()));
		        
		        pst.setTimestamp(cont + 1, new Timestamp(dteValue.getTime()));
		        pst.setTimestamp(cont + 2, new Timestamp(dteValue.getTime()));
		        pst.setTimestamp(cont + 3, new Timestamp(dteValue.getTime()));
		        pst.setTimestamp(cont + 4, new Timestamp(dteValue.getTime()));
		        pst.setTimestamp(cont + 5, new Timestamp(dteValue.getTime()));
	        }
	        
            ResultSet rs = pst.executeQuery();
            while (rs.next()) {
                result.add(createBusEntInstanceVo(connection, rs));
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } catch (DAOException e) {
        	throw e;
		} finally {
			try {
			    pst.close();
			} catch (SQLException ex) {
            	throw new DAOException(ex);
			}
		}
        return result;
    }
    
    /**
     * Searches instances on one selected column with an operator letter. The column is the name
     * number ("id"), the combo value ("cmbVal"), or a numbered string, numeric or date attribute
     * column given as ATT_STR_n, ATT_NUM_n or ATT_DTE_n. For attribute columns a second query on
     * the same column is added with UNION unless id is true, and several unmatched inputs return
     * an empty list instead of an error.
     */
    public Collection<BusEntInstanceVo> getEntInstancesFilterByColumn(DBConnection connection, Integer attId, Integer busEntId, String strValue, Double numValue, Date dteValue, String selectedColumn, String selOper, boolean id) throws DAOException { 
        Collection<BusEntInstanceVo> result = new ArrayList<BusEntInstanceVo>();
        PreparedStatement pst = null;
        try {
        	String sql = SQL_GET_BUS_ENTITY_FOR_ALL_ATT_1;
        	String sqlAttCols = "";
        	String sqlStr = "";
        	String sqlNum = "";
        	String sqlDte = "";
        	String sqlWhere = "";
        	String sqlId = "";
        	String sqlWhere2 = "";
        	// union starts true and is cleared by id, by the "id" column and by "cmbVal", so only
        	// attribute columns searched with id false get the second query.
        	boolean union = true;
        	
        	if(id){
        		union = false;
        	}
        	
	    	Integer nameNum = null;
	    	// A non-integer value for the name-number column returns the empty result without
	    	// querying.
	    	if("id".equals(selectedColumn)){
	    		try {
	    			nameNum = Integer.valueOf(strValue);
	    			sqlNum = "bus_ent_inst_name_num";
	    			union = false;
	        	} catch (NumberFormatException nfe) {
	        		return result;
	        	}
	    	}else if("cmbVal".equals(selectedColumn)){
	    		sqlStr = "att_value_cmb";
	    		union = false;
	    	}else if(selectedColumn.startsWith("ATT_STR_")){
	    		String[] attIds = selectedColumn.split("ATT_STR_");
	    		checkColumnIndex(attIds[1]);
	    		sqlStr = "bei.att_value_" + attIds[1];
	    		sqlWhere = "att_id_" + attIds[1];
	    		sqlWhere2 = "att_value_" + attIds[1];
	    		sqlAttCols = SQL_GET_BUS_ENTITY_FOR_COL_ATT_1;
	    		sqlId = " bei.att_value_" + attIds[1];
	    	}
	    	else if(selectedColumn.startsWith("ATT_NUM_")){
	    		String[] attIds = selectedColumn.split("ATT_NUM_");
	    		checkColumnIndex(attIds[1]);
	    		sqlNum = "bei.att_value_num_" + attIds[1];
	    		sqlWhere = "att_id_num_" + attIds[1];
	    		sqlWhere2 = "att_value_num_" + attIds[1];
	    		sqlAttCols = SQL_GET_BUS_ENTITY_FOR_COL_ATT_1;
	    		sqlId = " bei.att_value_num_" + attIds[1];
	    	}
	    	else if(selectedColumn.startsWith("ATT_DTE_")){
	    		String[] attIds = selectedColumn.split("ATT_DTE_");
	    		checkColumnIndex(attIds[1]);
	    		sqlDte = "bei.att_value_dte_" + attIds[1];
	    		sqlWhere = "att_id_dte_" + attIds[1];
	    		sqlWhere2 = "att_value_dte_" + attIds[1];
	    		sqlAttCols = SQL_GET_BUS_ENTITY_FOR_COL_ATT_1;
	    		sqlId = " bei.att_value_dte_" + attIds[1];
	    	}else{
	    		throw new DAOException("COLUMNA NO VALIDA");	
	    	}
	    	// For attribute columns the statement is rebuilt from the COL_ATT fragments with the
	    	// attribute id and value column names; the NUM variant of the second fragment serves
	    	// numeric columns.
	    	if(sqlAttCols.length()>0){
	    		if(sqlNum.length()>0){
	    			sql = sqlAttCols + sqlWhere + " " + sqlColAtt2Num + sqlWhere2;
	    		}
	    		else{
	    			sql = sqlAttCols + sqlWhere + " " + sqlColAtt2 + sqlWhere2;
	    		}
	    	}
	    	// si es igual utilizar numeracion o instances de str, num y dte
	    	if ("I".equals(selOper)) {
		    	// Each operator builds the condition for the one column kind that was set. For an
		    	// attribute column with id false it compares both bei2.att_value_cmb and the
		    	// column itself, with id true only att_value_cmb; numeric and date values compared
		    	// with att_value_cmb are cast to character varying(255). sqlId gets the same
		    	// operator for the union half.
		    	if (sqlStr.length() > 0){
		    		if(sqlAttCols.length()>0){
		    			if(id){
		    				sqlStr = "(bei2.att_value_cmb" +  " like ?" + ")";
		    			}
		    			else{
		    				sqlStr = "(bei2.att_value_cmb" + " like ?" + " or " + sqlStr + " like ?)";
		    			}
		    		}
		    		else{
		    			sqlStr = sqlStr + " like ?";
		    		}
		    		sqlId = sqlId + " like ?";
		    	}
		    	else if (sqlNum.length() > 0){
		    		if(sqlAttCols.length()>0 && id){
		    			sqlNum = "(bei2.att_value_cmb" + " like ? " + ")";
		    		}
		    		else if(sqlAttCols.length()>0){
		    			sqlNum = "(bei2.att_value_cmb" + " = cast(? as character varying(255)) or " + sqlNum + " = ?)";
		    		}
		    		else{
		    			sqlNum = sqlNum + " = ?";
		    		}
		    		sqlId = sqlId + " = ?";
		    	}
		    	else if(sqlDte.length() > 0){
		    		if(sqlAttCols.length()>0){
		    			if(id){
		    				sqlDte = "(bei2.att_value_cmb" + " = cast(? as character varying(255))" + ")"; 
		    			}
		    			else{
		    				sqlDte = "(bei2.att_value_cmb" + " = cast(? as character varying(255))" + " or " + sqlDte + " = ?)";
		    			}
		    		}
		    		else{
		    			sqlDte = sqlDte + " = ?";
		    		}
		    		sqlId = sqlId + " = ?";
		    	}
	    	}
	    
	    	else if ("E".equals(selOper)) {
	    		if (sqlStr.length() > 0){
		    		if(sqlAttCols.length() > 0){
		    			if(id){
		    				sqlStr = "(bei2.att_value_cmb" + " = ?" + ")";
		    			}
		    			else{
		    				sqlStr = "(bei2.att_value_cmb" + " = ?" + " or " + sqlStr + " = ?)";
		    			}
		    		}
		    		else{
		    			sqlStr = sqlStr + " = ?";
		    		}
		    		sqlId = sqlId + " = ?";
		    	}
		    	else if (sqlNum.length() > 0){
		    		if(sqlAttCols.length()>0 && id){
		    			sqlNum = "(bei2.att_value_cmb" + " = ?" + ")";
		    		}
		    		else if(sqlAttCols.length()>0){
		    			sqlNum = "(bei2.att_value_cmb" + " = cast(? as character varying(255))" + " or " + sqlNum + " = ?)";
		    		}
		    		else{
		    			sqlNum = sqlNum + " = ?";
		    		}
		    		sqlId = sqlId + " = ?";
		    	}
		    	else if(sqlDte.length() > 0){
		    		if(sqlAttCols.length()>0){
		    			if(id){
		    				sqlDte = "(bei2.att_value_cmb" + " = cast(? as character varying(255))" + ")"; 
		    			}
		    			else{
		    				sqlDte = "(bei2.att_value_cmb" + " = cast(? as character varying(255))" + " or " + sqlDte + " = ?)";
		    			}
		    		}
		    		else{
		    			sqlDte = sqlDte + " = ?";
		    		}
		    		sqlId = sqlId + " = ?";
		    	}
	    	}
	    	
	    	else if ("D".equals(selOper)) {
	    		if (sqlStr.length() > 0){
		    		if(sqlAttCols.length() > 0){
		    			if(id){
		    				sqlStr = "(bei2.att_value_cmb" + " != ?" + ")";
		    			}
		    			else{
		    				sqlStr = "(bei2.att_value_cmb" + " != ?" + " or " + sqlStr + " != ?" + ")";
		    			}
		    		}
		    		else{
		    			sqlStr = sqlStr + " != ?";
		    		}
		    		sqlId = sqlId + " != ?";
		    	}
		    	else if (sqlNum.length() > 0){
		    		if(sqlAttCols.length()>0 && id){
		    			sqlNum = "(bei2.att_value_cmb" + " != ?" + ")";
		    		}
		    		else if(sqlAttCols.length()>0){
		    			sqlNum = "(bei2.att_value_cmb" + " != cast(? as character varying(255))" + " or " + sqlNum + " != ?)";
		    		}
		    		else{
		    			sqlNum = sqlNum + " != ?";
		    		}
		    		sqlId = sqlId + " != ?";
		    	}
		    	else if(sqlDte.length() > 0){
		    		if(sqlAttCols.length()>0){
		    			if(id){
		    				sqlDte = "(bei2.att_value_cmb" + " != cast(? as character varying(255))" + ")";
		    			}
		    			else{
		    				sqlDte = "(bei2.att_value_cmb" + " != cast(? as character varying(255))" + " or " + sqlDte + " != ?)";
		    			}
		    		}
		    		else{
		    			sqlDte = sqlDte + " != ?";
		    		}
		    		sqlId = sqlId + " != ?";
		    	}
	    	}else if ("W".equals(selOper)) {
	    		if (sqlStr.length() > 0){
		    		if(sqlAttCols.length()>0){
		    			if(id){
		    				sqlStr = "(bei2.att_value_cmb" + " like ?" + ")";
		    			}
		    			else{
		    				sqlStr = "(bei2.att_value_cmb" + " like ?" + " or " +  sqlStr + " like ?)";
		    			}
		    		}
		    		else{
		    			sqlStr = sqlStr + " like ?";
		    		}
		    		sqlId = sqlId + " like ?";
	    		}
	    		else if (sqlNum.length() > 0){
	    			if(sqlAttCols.length()>0 && id){
	    				sqlNum = "(bei2.att_value_cmb" + " like ?)";
	    			}
		    		else if(sqlAttCols.length()>0){
		    			sqlNum = "(bei2.att_value_cmb" + " = cast(? as character varying(255)) or " + sqlNum + " = ?)";
		    		}
	    			else{
	    				sqlNum = sqlNum + " = ?";
	    			}
		    		sqlId = sqlId + " = ?";
		    	}
		    	else if(sqlDte.length() > 0){
		    		if(sqlAttCols.length()>0){
		    			if(id){
		    				sqlDte = "(bei2.att_value_cmb" + " = cast(? as character varying(255))" + ")";
		    			}
		    			else{
		    				sqlDte = "(bei2.att_value_cmb" + " = cast(? as character varying(255))" + " or " + sqlDte + " = ?)";
		    			}
		    		}
		    		else{
		    			sqlDte = sqlDte + " = ?";
		    		}
		    		sqlId = sqlId + " = ?";
		    	}
	    	}else if ("K".equals(selOper)) {
	    		if (sqlStr.length() > 0){
		    		if(sqlAttCols.length()>0){
		    			if(id){
		    				sqlStr = "(bei2.att_value_cmb" + " not like ?" + ")";
		    			}
		    			else{
		    				sqlStr = "(bei2.att_value_cmb" + " not like ?" + " or " + sqlStr + " not like ?)";
		    			}
		    		}
		    		else{
		    			sqlStr = sqlStr + " not like ?";
		    		}
		    		sqlId = sqlId + " not like ?";
		    	}
		    	else if (sqlNum.length() > 0){
		    		if(sqlAttCols.length() > 0 && id){
		    			sqlNum = "(bei2.att_value_cmb" + " not like ?" + ")";
		    		}
		    		else if(sqlAttCols.length() > 0){
		    			sqlNum = "(bei2.att_value_cmb" + " != cast(? as character varying(255))" + " or " + sqlNum + " != ?)";
		    		}
		    		else{
		    			sqlNum = sqlNum + " != ?";
		    		}
		    		sqlId = sqlId + " != ?";
		    	}
		    	else if(sqlDte.length() > 0){
		    		if(sqlAttCols.length()>0){
		    			if(id){
		    				sqlDte = "(bei2.att_value_cmb" + " != cast(? as character varying(255))" + ")";
		    			}
		    			else{
		    				sqlDte = "(bei2.att_value_cmb" + " != cast(? as character varying(255))" + " or " + sqlDte + " != ?)";
		    			}
		    		}
		    		else{
		    			sqlDte = sqlDte + " != ?";
		    		}
		    		sqlId = sqlId + " != ?";
		    	}
	    	}else if ("M".equals(selOper)) {
	    		// The ordering operators M, O, L and S need a numeric or date value; with neither,
	    		// the method returns an empty list even for string columns.
	    		if (numValue == null && dteValue == null){
	    			return result;
	    		}
	    		if (sqlStr.length() > 0){
	    			if(sqlAttCols.length()>0){
	    				if(id){
	    					sqlStr = "(bei2.att_value_cmb" + " > ?" + ")";
	    				}
	    				else{
	    					sqlStr = "(bei2.att_value_cmb" + " > ?" + " or " + sqlStr + " > ?)";
	    				}
	    			}
	    			else{
	    				sqlStr = sqlStr + " > ?";
	    			}
	    			sqlId = sqlId + " > ?";
		    	}
	    		else if (sqlNum.length()>0){
	    			if(sqlAttCols.length()>0){
	    				if(id){
	    					sqlNum = "(bei2.att_value_cmb" + " > cast(? as character varying(255))" + ")";
	    				}
	    				else{
	    					sqlNum = "(bei2.att_value_cmb" + " > cast(? as character varying(255))" + " or " + sqlNum + " > ?)"; 
	    				}
	    			}
	    			else{
	    				sqlNum = sqlNum + " > ?";
	    			}
	    			sqlId = sqlId + " > ?";
	             }
	    		else if(sqlDte.length() > 0){
	    			if(sqlAttCols.length()>0){
	    				if(id){
		    				sqlDte = "(bei2.att_value_cmb" + " > cast(? as character varying(255))" + ")";
		    			}
		    			else{
		    				sqlDte = "(bei2.att_value_cmb" + " > cast(? as character varying(255))" + " or " + sqlDte + " > ?)";
		    			}
	    			}
	    			else{
	    				sqlDte = sqlDte + " > ?";
	    			}
	    			sqlId = sqlId + " > ?";
	    		}
	    	}else if ("O".equals(selOper)) {
	    		if (numValue == null && dteValue == null){
	    			return result;
	    		}
	    		if (sqlStr.length() > 0){
	    			if(sqlAttCols.length()>0){
	    				if(id){
	    					sqlStr = "(bei2.att_value_cmb" + " >= ?" + ")";
	    				}
	    				else{
	    					sqlStr = "(bei2.att_value_cmb" + " >= ?" + " or " + sqlStr + " >= ?)";
	    				}
	    			}
	    			else{
	    				sqlStr = sqlStr + " >= ?";
	    			}
	    			sqlId = sqlId + " >= ?";
		    	}
	    		else if (sqlNum.length()>0){
	    			if(sqlAttCols.length()>0){
	    				if(id){
	    					sqlNum = "(bei2.att_value_cmb" + " >= cast(? as character varying(255))" + ")";
	    				}
	    				else{
	    					sqlNum = "(bei2.att_value_cmb" + " >= cast(? as character varying(255))" + " or " + sqlNum + " >= ?)";
	    				}
	    			}
	    			else{
	    				sqlNum = sqlNum + " >= ?";
	    			}
	    			sqlId = sqlId + " >= ?";
	             }
	    		else if(sqlDte.length() > 0){
	    			if(sqlAttCols.length()>0){
	    				if(id){
		    				sqlDte = "(bei2.att_value_cmb" + " >= cast(? as character varying(255))" + ")";
		    			}
		    			else{
		    				sqlDte = "(bei2.att_value_cmb" + " >= cast(? as character varying(255))" + " or " + sqlDte + " >= ?)";
		    			}
	    			}
	    			else{
	    				sqlDte = sqlDte + " >= ?";
	    			}
	    			sqlId = sqlId + " >= ?";
	    		}
	    	}else if ("L".equals(selOper)) {
	    		if (numValue == null && dteValue == null){
	    			return result;
	    		}
	    		if (sqlStr.length() > 0){
	    			if(sqlAttCols.length()>0){
	    				if(id){
	    					sqlStr = "(bei2.att_value_cmb" + " < ?" + ")";
	    				}
	    				else{
	    					sqlStr = "(bei2.att_value_cmb" + " < ?" + " or " + sqlStr + " < ?)";
	    				}
	    			}
	    			else{
	    				sqlStr = sqlStr + " < ?";
	    			}
	    			sqlId = sqlId + " < ?";
		    	}
	    		else if (sqlNum.length()>0){
	    			if(sqlAttCols.length()>0){
	    				if(id){
	    					sqlNum = "(bei2.att_value_cmb" + " < cast(? as character varying(255))" + ")";
	    				}
	    				else{
	    					sqlNum = "(bei2.att_value_cmb" + " < cast(? as character varying(255))" + " or " + sqlNum + " < ?)";
	    				}
	    			}
	    			else{
	    				sqlNum = sqlNum + " < ?";
	    			}
	    			sqlId = sqlId + " < ?";
	             }
	    		else if(sqlDte.length() > 0){
	    			if(sqlAttCols.length()>0){
	    				if(id){
		    				sqlDte = "(bei2.att_value_cmb" + " < cast(? as character varying(255))" + ")";
		    			}
		    			else{
		    				sqlDte = "(bei2.att_value_cmb" + " < cast(? as character varying(255))" + " or " + sqlDte + " < ?)";
		    			}
	    			}
	    			else{
	    				sqlDte = sqlDte + " < ?";
	    			}
	    			sqlId = sqlId + " < ?";
	    		}
	    	}else if ("S".equals(selOper)) {
	    		if (numValue == null && dteValue == null){
	    			return result;
	    		}
	    		if (sqlStr.length() > 0){
	    			if(sqlAttCols.length() > 0){
	    				if(id){
	    					sqlStr = "(bei2.att_value_cmb" + " <= ?" + ")";
	    				}
	    				else{
	    					sqlStr = "(bei2.att_value_cmb" + " <= ?" + " or " + sqlStr + " <= ?)";
	    				}
	    			}
	    			else{
	    				sqlStr = sqlStr + " <= ?";
	    			}
	    			sqlId = sqlId + " <= ?";
		    	}
	    		else if (sqlNum.length()>0){
	    			if(sqlAttCols.length() > 0){
	    				if(id){
	    					sqlNum = "(bei2.att_value_cmb" + " <= cast(? as character varying(255))" + ")";
	    				}
	    				else{
	    					sqlNum = "(bei2.att_value_cmb" + " <= cast(? as character varying(255))" + " or " + sqlNum + " <= ?)";
	    				}
	    			}
	    			else{
	    				sqlNum = sqlNum + " <= ?";
	    			}
	    			sqlId = sqlId + " <= ?";
	             }
	    		else if(sqlDte.length() > 0){
	    			if(sqlAttCols.length() > 0){
	    				if(id){
		    				sqlDte = "(bei2.att_value_cmb" + " <= cast(? as character varying(255))" + ")";
		    			}
		    			else{
		    				sqlDte = "(bei2.att_value_cmb" + " <= cast(? as character varying(255))" + " or " + sqlDte + " <= ?)";
		    			}
	    			}
	    			else{
	    				sqlDte = sqlDte + " <= ?";
	    			}
	    			sqlId = sqlId + " <= ?";
	    		}
	    	}
	    	else {
	    		// Any other operator letter is rejected.
	    		throw new DAOException("Invalid Filter");
	    	}
	    	
	    	// Each condition is appended only when the value of that kind was supplied, so a null
	    	// value leaves the base query without that condition.
	    	if (strValue != null  && sqlStr.length()>0) {
	    		sql = sql + " and " + sqlStr;
	    	}
	    	if (numValue != null && sqlNum.length()>0) {
	    		sql = sql + " and " + sqlNum;
	    	}
	    	if (dteValue != null && sqlDte.length()>0) {
	    		sql = sql + " and " + sqlDte;
	    	}
	    	
	    	// For date attribute columns no union is formed: the whole statement is replaced by
	    	// the COL_ATT_3 query plus the date condition, and the date is bound at position 3
	    	// further down.
	    	if(union){
	    		if(sqlAttCols.length()>0 && sqlDte.length()>0){
	    			sql = SQL_GET_BUS_ENTITY_FOR_COL_ATT_3 + sqlId;
	    		}
	    		else{
	    			sql = sql + " union " + SQL_GET_BUS_ENTITY_FOR_COL_ATT_3 + sqlId;
	    		}
	    	}

	        pst = StatementFactory.getStatement(getDBConnection(connection), sql, true);
	        pst.setInt(1, attId);
	        pst.setInt(2, busEntId);
	        int cont = 3;
	        if (sqlStr.length()>0) {
	        	if ("W".equals(selOper)) {
		    		// like
	        		pst.setString(cont, strValue + '%');
	        		if(sqlAttCols.length()>0 && !id){
	        			pst.setString(cont+1, strValue + '%');
	        		}
		    	}else if ("I".equals(selOper) || "K".equals(selOper)) {
	        		pst.setString(cont, '%' + strValue + '%');
	        		if(sqlAttCols.length()>0 && !id){
	        			pst.setString(cont+1, '%' + strValue + '%');
	        		}
		        }
	        	else if ("D".equals(selOper)){
	        		pst.setString(cont, strValue);
	        		if(sqlAttCols.length()>0 && !id){
	        			pst.setString(cont+1, strValue);
	        		}
	        	}else{
	        		pst.setString(cont, strValue);
	        		if(sqlAttCols.length()>0 && !id){
	        			pst.setString(cont+1, strValue);
	        		}
	        	}
	        }
	        else if (sqlNum.length()>0) {
	        	// The name-number column binds the parsed integer, with a second copy only when an
	        	// attribute query is set, which the "id" column never has.
	        	if(nameNum != null){
	        		pst.setInt(cont, nameNum);
		        	if(sqlAttCols.length()>0){
		        		pst.setInt(cont + 1, nameNum);
		        	}   
	        	}
	        	else{
	        		if(numValue == null){
	        			return result;
	        		}
	        		if ("W".equals(selOper) && id) {
			    		// like
		        		pst.setString(cont, strValue + '%');
			    	}else if ("I".equals(selOper) && id) {
			        	pst.setString(cont, '%' + strValue + '%');
			        }
		        	else if ("K".equals(selOper) && id){
		        		pst.setString(cont, '%' + strValue + '%');
		        	}
		        	else if (id && ("D".equals(selOper) || "E".equals(selOper))){
		        		pst.setString(cont, strValue);
		        	}
		        	else{
		        		pst.setDouble(cont, numValue);
		        	}
		        	if(sqlAttCols.length()>0 && !id){
		        		pst.setDouble(cont+1, numValue);
		        	}  
	        	}
	        }
	        else if(dteValue == null && sqlDte.length()>0){
	        	// A date column without dteValue returns an empty list.
	        	return result;
	        }
	        else if(!union && sqlDte.length()>0){
	        	pst.setTimestamp(cont, new Timestamp(dteValue.getTime()));
	        }
	        
	        if(union){
	        	// The union half starts at position 4, or 5 when the first half has two value
	        	// placeholders, and binds attribute id, entity id and the value again. Example:
	        	// ATT_STR_3, E, "abc", id false binds 1 attId, 2 busEntId, 3 and 4 "abc", then 5
	        	// attId, 6 busEntId, 7 "abc".
	        	int suma = 4;
	        	if(sqlAttCols.length()>0){
	        		suma = suma + 1;
	        	}
	        	if(sqlStr.length()>0){
	        		//agregar los campos del segundo sql para los ids
	        		pst.setInt(suma, attId);
        			pst.setInt(suma + 1, busEntId);
		        	if ("W".equals(selOper)) {
		        		pst.setString(suma + 2, strValue + '%');
			    	}
		        	else if ("I".equals(selOper) || "K".equals(selOper)) {
		        		pst.setString(suma + 2, '%' + strValue + '%');
			        }else{
		        		pst.setString(suma + 2, strValue);
		        	}
	        	}
	        	else if(sqlNum.length()>0){
	        		pst.setInt(suma, attId);
	        		pst.setInt(suma + 1, busEntId);
	        		pst.setDouble(suma + 2, numValue);
	        	}
	        	else if(sqlDte.length()>0){
	    	        // For date columns the statement is only the COL_ATT_3 query, so the date goes
	    	        // to position 3 after the attribute and entity ids bound above.
	    	        pst.setTimestamp(3, new Timestamp(dteValue.getTime()));
	    	    }
	        }
	        
            ResultSet rs = pst.executeQuery();
            while (rs.next()) {
                result.add(createBusEntInstanceVo(connection, rs));
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } catch (DAOException e) {
        	throw e;
		} finally {
			try {
			    if (pst != null) {
			        pst.close();
			    }
			} catch (SQLException ex) {
            	throw new DAOException(ex);
			}
		}
        return result;
    }
    
    
    
    
    
    /**
     * Requires the column index taken from the column selector to be non-empty and made only of
     * the digits 0 to 9, since it is written into the SQL text; "12" passes, while "1a" or ""
     * throws.
     */
    private static void checkColumnIndex(String index) throws DAOException {
    	if (index == null || index.length() == 0) {
    		throw new DAOException("COLUMNA NO VALIDA");
    	}
    	for (int i = 0; i < index.length(); i++) {
    		char c = index.charAt(i);
    		if (c < '0' || c > '9') {
    			throw new DAOException("COLUMNA NO VALIDA");
    		}
    	}
    }
    
    /**
     * Loads attribute values for grid display, grouped as instance id, then attribute id, then
     * field value. Without busEntInstId it reads all active instances of the entity; with it, the
     * instances of the entity related to that instance as the b side of bus_ent_inst_relation.
     * Only values at index 1 are read.
     */
    public HashMap<Integer, HashMap<Integer, FrmFldValueVo>> getEntInstancesForGrid(DBConnection connection, Integer envId, Integer busEntId, Integer busEntInstId, Collection<Integer> attIds) throws DAOException {           
        PreparedStatement pst = null;
        try {
			HashMap<Integer, HashMap<Integer, FrmFldValueVo>> retorno = new HashMap<Integer, HashMap<Integer, FrmFldValueVo>>();

			// The attribute ids are written into the IN list as integer literals joined by commas;
			// [4, 9] gives 4,9.
			StringBuffer concatAtts = new StringBuffer();
			for (Integer attId : attIds) {
				
				if (concatAtts.length() != 0) {
					concatAtts.append(",");
				}
				concatAtts.append(String.valueOf(attId));
			}
			// The two branches differ only in the row source and in a third parameter for the
			// related instance; both end with the same ordering that the grouping below needs.
			if(busEntInstId == null) {
				String sqlFields = "select beia.*, a.att_type, a.att_label,a.att_mask, a.att_name from " + 
			    		"bus_ent_inst_attribute beia, bus_ent_instance bei, attribute a " +
			    		"where beia.env_id=? and bei.bus_ent_id=? and beia.att_index_id = 1 and bei.env_id=beia.env_id and " +
			    		"bei.bus_ent_inst_id_auto = beia.bus_ent_inst_id and a.env_id=bei.env_id and a.att_id_auto = beia.att_id " +
			    		"and bei.reg_status=0 " +
			    		"and att_id in (" +
			    		concatAtts.toString() +
			    		") order by bus_ent_inst_id";
				
				pst = StatementFactory.getStatement(getDBConnection(connection), sqlFields, true);
				pst.setInt(1, envId);
				pst.setInt(2, busEntId);
		        } else {
					String sqlFields = "select beia.*, a.att_type, a.att_label,a.att_mask, a.att_name from bus_ent_inst_relation beir, bus_ent_instance bei_b, bus_ent_inst_attribute beia, attribute a " +
			    		"where beir.env_id=? and bei_b.bus_ent_id=? and beir.bus_ent_ins_id_a = ? and beir.env_id = bei_b.env_id and beir.bus_ent_ins_id_b = bei_b.bus_ent_inst_id_auto " +
			    		"and beia.env_id = bei_b.env_id and beia.bus_ent_inst_id = bei_b.bus_ent_inst_id_auto and beia.att_index_id = 1 " +
			    		"and a.env_id=bei_b.env_id and a.att_id_auto = beia.att_id " +
			    		"and att_id in (" +
			    		concatAtts.toString() +
			    		") order by bus_ent_inst_id  ";
					pst = StatementFactory.getStatement(getDBConnection(connection), sqlFields, true);
					pst.setInt(1, envId);
					pst.setInt(2, busEntId);
					pst.setInt(3, busEntInstId);
		        }

				ResultSet rsFields = pst.executeQuery();
				HashMap<Integer, FrmFldValueVo> fldsVals = null;
				// Grouping relies on the ORDER BY bus_ent_inst_id in the text: a new inner map
				// starts whenever the instance id changes, so the rows of one instance must be
				// contiguous. The starting value 0 only marks that no group has begun.
				Integer busEntInstIdAux = 0;
				while (rsFields.next()) {
					if(busEntInstIdAux.intValue() != Integer.valueOf(rsFields.getString("BUS_ENT_INST_ID")).intValue()) {
						busEntInstIdAux = Integer.valueOf(rsFields.getString("BUS_ENT_INST_ID"));
						fldsVals = new HashMap<Integer, FrmFldValueVo>();
						retorno.put(busEntInstIdAux, fldsVals);
					}
					// One FrmFldValueVo per attribute within an instance; further rows for the
					// same attribute add to the same object.
					FrmFldValueVo fldVal = fldsVals.get(Integer.valueOf(rsFields.getString("ATT_ID")));
					if (fldVal == null) {
						fldVal = new FrmFldValueVo();
						fldVal.setAttId(Integer.valueOf(rsFields.getString("ATT_ID")));
						fldsVals.put(Integer.valueOf(rsFields.getString("ATT_ID")), fldVal);
					}
					
					String attType = rsFields.getString("ATT_TYPE");

					// Only the first non-null value kind is stored, checked in the order string,
					// number, date, document id; a document id also marks the field as a document.
					// The position is ATT_INDEX_ID minus 1, so index 1 lands at 0.
					if (rsFields.getString("ENT_INST_ATT_STR_VALUE") != null) {
						fldVal.addValue(rsFields.getString("ENT_INST_ATT_STR_VALUE"), (Integer.parseInt(rsFields.getString("ATT_INDEX_ID"))-1));
					} else if (rsFields.getString("ENT_INST_ATT_NUM_VALUE") != null) {
						fldVal.addValue(Double.valueOf(rsFields.getString("ENT_INST_ATT_NUM_VALUE")), (Integer.parseInt(rsFields.getString("ATT_INDEX_ID"))-1));
					} else if (rsFields.getTimestamp("ENT_INST_ATT_DTE_VALUE") != null) {
						fldVal.addValue(rsFields.getTimestamp("ENT_INST_ATT_DTE_VALUE"), (Integer.parseInt(rsFields.getString("ATT_INDEX_ID"))-1));
					} else  if (rsFields.getString("ENT_INST_ATT_DOC_ID") != null) {
						fldVal.setDocument(true);
						fldVal.addValue(rsFields.getString("ENT_INST_ATT_DOC_ID"), (Integer.parseInt(rsFields.getString("ATT_INDEX_ID"))-1));
					}
					
					// Row id, label, name, mask and type are set on every row, so the last row
					// read for an attribute decides them.
					fldVal.addRowId(rsFields.getInt("ATT_ROW_ID_AUTO"), (Integer.parseInt(rsFields.getString("ATT_INDEX_ID"))-1));
					fldVal.setAttLabel(rsFields.getString("ATT_LABEL"));
					fldVal.setAttName(rsFields.getString("ATT_NAME"));
					fldVal.setAttMask(rsFields.getString("ATT_MASK"));
					fldVal.setAttType(attType);
				}
			return retorno;
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                if (pst != null) {
                    pst.close();
                }
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
    }
    
    /**
     * Same grouping as getEntInstancesForGrid, but only for instances related to busEntInstId; a
     * null id returns an empty map without querying.
     */
    public HashMap<Integer, HashMap<Integer, FrmFldValueVo>> getEntInstanceForField(DBConnection connection, Integer envId, Integer busEntId, Integer busEntInstId, Collection<Integer> attIds) throws DAOException {           
        PreparedStatement pst = null;
        try {
			HashMap<Integer, HashMap<Integer, FrmFldValueVo>> retorno = new HashMap<Integer, HashMap<Integer, FrmFldValueVo>>();

			if(busEntInstId == null) {
				return retorno;
			}

			StringBuffer concatAtts = new StringBuffer();
			for (Integer attId : attIds) {
				if (concatAtts.length() != 0) {
					concatAtts.append(",");
				}
				concatAtts.append(String.valueOf(attId));
			}

					String sqlFields = "select beia.*, a.att_type, a.att_label,a.att_mask, a.att_name from bus_ent_inst_relation beir, bus_ent_instance bei_b, bus_ent_inst_attribute beia, attribute a " +
			    		"where beir.env_id=? and bei_b.bus_ent_id=? and beir.bus_ent_ins_id_a = ? and beir.env_id = bei_b.env_id and beir.bus_ent_ins_id_b = bei_b.bus_ent_inst_id_auto " +
			    		"and beia.env_id = bei_b.env_id and beia.bus_ent_inst_id = bei_b.bus_ent_inst_id_auto and beia.att_index_id = 1 " +
			    		"and a.env_id=bei_b.env_id and a.att_id_auto = beia.att_id " +
			    		"and att_id in (" +
			    		concatAtts.toString() +
			    		") order by bus_ent_inst_id  ";
					pst = StatementFactory.getStatement(getDBConnection(connection), sqlFields, true);
					pst.setInt(1, envId);
					pst.setInt(2, busEntId);
					pst.setInt(3, busEntInstId);

				ResultSet rsFields = pst.executeQuery();
				HashMap<Integer, FrmFldValueVo> fldsVals = null;
				Integer busEntInstIdAux = 0;
				while (rsFields.next()) {
					if(busEntInstIdAux.intValue() != Integer.valueOf(rsFields.getString("BUS_ENT_INST_ID")).intValue()) {
						busEntInstIdAux = Integer.valueOf(rsFields.getString("BUS_ENT_INST_ID"));
						fldsVals = new HashMap<Integer, FrmFldValueVo>();
						retorno.put(busEntInstIdAux, fldsVals);
					}
					FrmFldValueVo fldVal = fldsVals.get(Integer.valueOf(rsFields.getString("ATT_ID")));
					if (fldVal == null) {
						fldVal = new FrmFldValueVo();
						fldVal.setAttId(Integer.valueOf(rsFields.getString("ATT_ID")));
						fldsVals.put(Integer.valueOf(rsFields.getString("ATT_ID")), fldVal);
					}

					String attType = rsFields.getString("ATT_TYPE");
					if (rsFields.getString("ENT_INST_ATT_STR_VALUE") != null) {
						fldVal.addValue(rsFields.getString("ENT_INST_ATT_STR_VALUE"), (Integer.parseInt(rsFields.getString("ATT_INDEX_ID"))-1));
					} else if (rsFields.getString("ENT_INST_ATT_NUM_VALUE") != null) {
						fldVal.addValue(Double.valueOf(rsFields.getString("ENT_INST_ATT_NUM_VALUE")), (Integer.parseInt(rsFields.getString("ATT_INDEX_ID"))-1));
					} else if (rsFields.getTimestamp("ENT_INST_ATT_DTE_VALUE") != null) {
						fldVal.addValue(rsFields.getTimestamp("ENT_INST_ATT_DTE_VALUE"), (Integer.parseInt(rsFields.getString("ATT_INDEX_ID"))-1));
					} else  if (rsFields.getString("ENT_INST_ATT_DOC_ID") != null) {
						fldVal.setDocument(true);
						fldVal.addValue(rsFields.getString("ENT_INST_ATT_DOC_ID"), (Integer.parseInt(rsFields.getString("ATT_INDEX_ID"))-1));
					}

					fldVal.addRowId(rsFields.getInt("ATT_ROW_ID_AUTO"), (Integer.parseInt(rsFields.getString("ATT_INDEX_ID"))-1));
					fldVal.setAttLabel(rsFields.getString("ATT_LABEL"));
					fldVal.setAttName(rsFields.getString("ATT_NAME"));
					fldVal.setAttMask(rsFields.getString("ATT_MASK"));
					fldVal.setAttType(attType);
				}
			return retorno;
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                if (pst != null) {
                    pst.close();
                }
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
    }
    
    /**
     * Wraps the base mapping in the extended object and sets the image path only when its column
     * is not null.
     */
    protected ExtBusEntInstanceVo createExtBusEntInstanceVo(DBConnection connection, ResultSet rs) throws DAOException, SQLException {
        ExtBusEntInstanceVo retorno = new ExtBusEntInstanceVo(createBusEntInstanceVo(connection, rs));
        if (rs.getString("IMG_PATH") != null) {
        	retorno.setImgPath(rs.getString("IMG_PATH"));
        }
        return retorno;
    }
    
    /**
     * Lists instances depending on a category, capped as in getStatusDependencies, with processId
     * bound as the second parameter; each result carries a bare entity type holding only the name.
     */
    public Collection<BusEntInstanceVo> getCategoryDependencies(DBConnection connection, Integer envId, Integer processId) throws DAOException {
    	Collection<BusEntInstanceVo> result = new ArrayList<BusEntInstanceVo>();
    	PreparedStatement stmt = null;
    	try {
    		Connection con = getDBConnection(connection);
	        stmt = StatementFactory.getStatement(con, sqlCategoryDependencies, true);
	        stmt.setInt(1, envId);
	        stmt.setInt(2,processId);
            ResultSet rs = stmt.executeQuery();
            int cont = -1;
        	while (rs.next() && cont++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
        		BusEntInstanceVo vo = createBusEntInstanceVo(connection, rs);
        		BusEntityVo busVo = new BusEntityVo();
            	if (rs.getString("bus_ent_name") != null) {
            		busVo.setBusEntName(rs.getString("bus_ent_name"));
            	}
        		vo.setEntityType(busVo);
        		result.add(vo);
        	}
    	} catch (SQLException ex) {
			throw new DAOException(ex, stmt.toString());
		} finally {
			try {
			    stmt.close();
			} catch (SQLException ex) {
            	throw new DAOException(ex);
			}
		}
		return result;
    }
    
    /**
     * Fetches one instance together with its title and description columns for a panel, or null
     * when none matches.
     */
    public BusEntInstanceVo getEntInstanceForPanel(DBConnection connection, Integer envId, Integer busEntInstId) throws DAOException {
    	BusEntInstanceVo vo = null; 
    	PreparedStatement pst = null;
        try {
            pst = StatementFactory.getStatement(getDBConnection(connection), sqlEntityWithTitleAndDesc, true);
            if (envId != null) {
                pst.setInt(1, envId);
            } else {
                pst.setNull(1, Types.INTEGER);
            }
            if (busEntInstId != null) {
            	pst.setInt(2, busEntInstId);
            } else {
                pst.setNull(2, Types.INTEGER);
            }
            ResultSet rs = pst.executeQuery();
            if (rs.next()){
            	vo = createBusEntInstanceVo(connection,rs);
            	vo.setTitle(rs.getString("title"));
            	vo.setDescription(rs.getString("description"));
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
        return vo;
    } // getEntInstanceForPanel
    
    
	
	/**
	 * Lists the instances attached to a category; both ids are unboxed and must not be null.
	 */
	public Collection<BusEntInstanceVo> getBusEntInstByCategoryId(DBConnection connection, Integer envId, Integer categoryId) throws DAOException {
		PreparedStatement pst = null;
        Collection<BusEntInstanceVo> result = new ArrayList<BusEntInstanceVo>();
        try {
            pst = StatementFactory.getStatement(getDBConnection(connection), sqlBusEntInstByCategory, true);
            pst.setInt(1, envId);
            pst.setInt(2, categoryId);
            ResultSet rs = pst.executeQuery();
            while (rs.next()) {
                result.add(createBusEntInstanceVo(connection, rs));
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
        return result;
    }
	
	/**
	 * Returns the combo display value of one instance, or the instance id as text when no row
	 * matches.
	 */
	public String getEntityAttCmbValue(DBConnection connection, Integer envId, Integer busEntId, Integer instId) throws DAOException {
        PreparedStatement pst = null;
        try {
        	Connection conn = getDBConnection(connection);
        	// The combo attribute column is chosen by appending busEntId to att_id_ in the
        	// statement text; the binding order is instance, then environment.
        	String sql = " and cmb_id.att_id = cmb_id.att_id_" + busEntId.toString();
            pst = StatementFactory.getStatement(conn, sqlCmbAttValues + sql.toString(), true);
            pst.setInt(1, instId);
            pst.setInt(2, envId);
            ResultSet rs = pst.executeQuery();
            if (rs.next()) {
                return rs.getString("att_value_cmb");
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
        return instId.toString();
    }
	
	/**
	 * Decides whether a user may see an instance through pool membership, using two queries: the
	 * instance's visibility pools and the user's pools. An instance with no visibility pools is
	 * visible to everyone; otherwise the user must share at least one pool with it.
	 */
	public boolean validateBusEntInstVisibilities(DBConnection connection, Integer envId, Integer busEntInstId, String userLogin) throws DAOException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        Collection<Integer> visibilities = new ArrayList<Integer>();
        Collection<Integer> userPools = new ArrayList<Integer>();
        try {
        	Connection con = getDBConnection(connection);	
        	pst = StatementFactory.getStatement(con, sqlBusEntInstVisibilities, true);
            pst.setInt(1, envId);
            pst.setInt(2, busEntInstId);
            rs = pst.executeQuery();
            while(rs.next()){
            	visibilities.add(rs.getInt("POOL_ID"));
            }
            // The first statement and result set are closed before the variables are reused for
            // the second query.
            pst.close();
            rs.close();
            
            pst = StatementFactory.getStatement(con, sqlUserPools, true);
            pst.setString(1, userLogin);
            rs = pst.executeQuery();
            while(rs.next()){
            	userPools.add(rs.getInt("POOL_ID"));
            }
            if(visibilities != null && !visibilities.isEmpty()){
	            for(Integer i : visibilities){
	            	if(userPools.contains(i)){
	            		return true;
	            	}
	            }
	            return false;
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
            try {
            	pst.close();
            	rs.close();	
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
		}
        // Reached only when the instance has no visibility pools.
        return true;
    }
	
	/**
	 * Lists visible instances for panels in the statement's order, up to countNotes of them.
	 * Visibility is checked per row with validateBusEntInstVisibilities, which runs two more
	 * queries each time, and rows the user cannot see do not count toward the limit.
	 */
	public Collection<BusEntInstanceVo> getEntInstancesForPanels(DBConnection connection, Integer countNotes, BasicFilterVo filter, Integer envId, String userLogin, Integer langId) throws DAOException {
    	PreparedStatement pst = null;
    	try {
    		// The filter's environment is cleared before its SQL text is produced; the environment
    		// reaches the query only as parameter 1 of the panel statement.
    		if(filter instanceof BusEntInstFilterVo) {
    			((BusEntInstFilterVo)filter).setEnvId(null);
    		}
	    	StringBuffer where = new StringBuffer(filter.getSQLFilter());
	    	if (where.length() > 0) {
	    		where.insert(0, " AND ");
	    	}
        	String orderBy = filter.getSQLOrder();
        	if (orderBy != null) {
        		orderBy = " ORDER BY " + orderBy;
        	} else {
        		orderBy = "";
        	}
            String sql = sqlBusEntInstancesPanel + where.toString() + " " + orderBy;
	        pst = StatementFactory.getStatement(getDBConnection(connection), sql, true);
	        pst.setInt(1, envId);
            ResultSet rs = pst.executeQuery();
            Collection<BusEntInstanceVo> result = new ArrayList<BusEntInstanceVo>();
            int cont = 0;
            while(rs.next()) {
            	// Once countNotes visible rows are collected the loop keeps reading but adds
            	// nothing; a null countNotes fails when unboxed.
            	if(cont<countNotes && validateBusEntInstVisibilities(connection, envId, rs.getInt("BUS_ENT_INST_ID_AUTO"), userLogin)) {
	                BusEntInstanceVo vo = createBusEntInstanceVo(connection, rs);
	                // The language-specific column, such as title2 for language 2, wins over the
	                // plain one; a missing description falls back to the title.
	                String title = (rs.getString("title"+langId) != null ? rs.getString("title"+langId) : rs.getString("title"));
	                String description = (rs.getString("description"+langId) != null ? rs.getString("description"+langId) : rs.getString("description"));
	                if(description == null) {
	                	description = title;
	                }
	                vo.setTitle(title);
	                vo.setDescription(description);
	                result.add(vo);
	                cont++;
            	}
            }
            return result;
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } catch (DAOException e) {
    		throw e;
    	} finally {
    		try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
    	}
    }
	
	/**
	 * Runs the knowledge-base panel search and keeps only rows visible to the login passed as
	 * string. No parameters are bound, so all values must be in the filter's SQL text.
	 */
	public Collection<BusEntInstPanelResultVo> getBusEntInstancesForPanelSearch(DBConnection connection, BusEntInstanceKBFilterVo busEntInstKbFilter, String string) throws DAOException {
    	PreparedStatement pst = null;
    	Collection<BusEntInstPanelResultVo> result = new ArrayList<BusEntInstPanelResultVo>();
    	try {
	    	StringBuffer where = new StringBuffer(busEntInstKbFilter.getSQLFilter());
        	String orderBy = busEntInstKbFilter.getSQLOrder();
        	if (orderBy != null) {
        		orderBy = " ORDER BY " + orderBy;
        	} else {
        		orderBy = "";
        	}   
            // The text is the filter's select, then the base statement with or without categories
            // depending on whether the filter has a category, then the filter's condition text and
            // its order.
            String sql = busEntInstKbFilter.getSQLSelect() + (busEntInstKbFilter.getCategory() == null ? sqlBusEntInstanceKbSearch : sqlBusEntInstanceWithCategoriesKbSearch)+ where.toString() + " " + orderBy;
	        pst = StatementFactory.getStatement(getDBConnection(connection), sql, true);
            ResultSet rs = pst.executeQuery();
            int cont = 0;
            while(rs.next()) {
            	// The environment for the visibility check is the value of filter field 4, cast to
            	// Integer.
            	if(validateBusEntInstVisibilities(connection, (Integer)busEntInstKbFilter.getFilterFieldValue(4), rs.getInt("BUS_ENT_INST_ID_AUTO"), string)) {
	                BusEntInstPanelResultVo vo = new BusEntInstPanelResultVo();
	                
	                // Numeric columns are tested through getString first, so SQL NULL leaves the
	                // field unset instead of becoming 0.
	                if(rs.getString("BUS_ENT_INST_ID_AUTO") != null){
	                	vo.setBusEntInstId(rs.getInt("BUS_ENT_INST_ID_AUTO"));
	                }
	                vo.setPrefix(rs.getString("BUS_ENT_INST_NAME_PRE"));
	                
	                if(rs.getString("BUS_ENT_INST_NAME_NUM") != null){
	                	vo.setNumber(rs.getInt("BUS_ENT_INST_NAME_NUM"));
	                }
	                vo.setPostfix(rs.getString("BUS_ENT_INST_NAME_POS"));
	                vo.setRegDate(rs.getTimestamp("REG_DATE"));
	                	
	                if(rs.getString("KB_TITLE") != null){
	                	vo.setTitle(rs.getString("KB_TITLE"));
	                }
	                if(rs.getString("KB_DESC") != null){
	                	vo.setDescription(rs.getString("KB_DESC"));
	                }
	                if(rs.getString("DSH_ID") != null){
	                	vo.setDshId(rs.getInt("DSH_ID"));
	                }
	                result.add(vo);
            	}
            }
            return result;
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } finally {
    		try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
    	}
    }
	
	/**
	 * Fetches one instance through the panel statement narrowed by instance id, choosing title and
	 * description by language as getEntInstancesForPanels does; it returns null when no row
	 * matches.
	 */
	public BusEntInstanceVo getBusEntInstanceWithKBInfo(DBConnection connection, Integer envId, Integer busEntInstId, String string, Integer langId) throws DAOException {
    	PreparedStatement pst = null;
    	BusEntInstanceVo vo = null;
        try {
        	String sql = sqlBusEntInstancesPanel + " and bus_ent_inst_id_auto = ?";
            pst = StatementFactory.getStatement(getDBConnection(connection), sql, true);
            pst.setInt(1, envId);
            pst.setInt(2, busEntInstId);
            ResultSet rs = pst.executeQuery();
            if(rs.next()) {
            	vo = createBusEntInstanceVo(connection, rs);
                String title = (rs.getString("title"+langId) != null ? rs.getString("title"+langId) : rs.getString("title"));
                String description = (rs.getString("description"+langId) != null ? rs.getString("description"+langId) : rs.getString("description"));
                if(description == null) {
                	description = title;
                }
                vo.setTitle(title);
                vo.setDescription(description);
            }
        } catch (SQLException ex) {
			throw new DAOException(ex, pst.toString());
        } catch (DAOException e) {
    		throw e;
    	} finally {
    		try {
                pst.close();
            } catch (SQLException ex) {
            	throw new DAOException(ex);
            }
    	}
        return vo;
    }
	
	/**
	 * Uses the language of the user bound to the current thread.
	 */
	public Collection<CmbDataVo> getBusEntInstancesTranslated(DBConnection connection, Integer envId, Integer busEntId, Integer entId) {
    	return getBusEntInstancesTranslated(connection, envId, busEntId, entId, null);
	}
    	
    /**
     * Builds combo entries for one entity's instances: the key is the name number as text, and the
     * label is the translation for the language, falling back to att_value_cmb when the
     * translation is null or empty.
     */
    public Collection<CmbDataVo> getBusEntInstancesTranslated(DBConnection connection, Integer envId, Integer busEntId, Integer entId, Integer langId) {
    	if(langId == null) {
    		langId = ThreadData.getUserData().getLangId();
		}
    	Integer fwdLangStringId = EntityFormService.getInstance().getForwardIdMap().get(langId);
    	PreparedStatement pst = null;
        ResultSet rs = null;
        Collection<CmbDataVo> result = null;
		// Every exception is swallowed, so the method returns what was collected so far, and null
		// when no row was read or the query failed before the first row; callers must handle null
		// rather than an empty collection.
		try {
			pst = StatementFactory.getStatement(getDBConnection(connection), sqlBusEntInstanceTranslation, true);
	        pst.setInt(1, envId);
	        pst.setInt(2, busEntId);
	        pst.setInt(3, entId);
	        rs = pst.executeQuery();
	        String translation = null;
	        while (rs.next()) {
	        	if (result == null) {
	        		result = new ArrayList<CmbDataVo>();
	        	}
	        	translation = null;
	        	translation = rs.getString("ent_inst_att_tran_" + fwdLangStringId);
	        	if (translation == null || translation.length() == 0) {
	        		translation = rs.getString("att_value_cmb");
	        	}
	            result.add(new CmbDataVo(String.valueOf(rs.getInt("bus_ent_inst_name_num")), translation));
	        }
        } catch (Exception e) {
        	// los errores se ignoran y se devuelve lo obtenido hasta el momento
        } finally {
        	try {
        		if (rs != null) {
        			rs.close();
        		}
        		if (pst != null) {
        			pst.close();
        		}
        	} catch (SQLException e) {
        	}
        }
		return result;
    }
	
    /**
     * Lists what the document dependency statement returns for an entity, each entry holding only
     * entity name, name number, prefix and registration status; try-with-resources closes the
     * statement.
     */
    public Collection<BusEntInstanceVo> getBusEntInstDependsOnDocuments(DBConnection connection, Integer envId, Integer busEntId) throws DAOException {
    	Connection con = getDBConnection(connection);
        Collection<BusEntInstanceVo> result = new ArrayList<BusEntInstanceVo>();
    	try (PreparedStatement stmt = StatementFactory.getStatement(con, sqlEntInstAndAttDocumentsDependency, true)){
    		stmt.setInt(1, envId);
            stmt.setInt(2, busEntId);
            // Environment and entity are bound twice, at 1–2 and at 3–4, for two uses in the
            // statement.
            stmt.setInt(3, envId);
            stmt.setInt(4, busEntId);
            ResultSet rs = stmt.executeQuery();
            int cont = -1;
        	// With <= the cap admits one more row than the other dependency methods: rows are
        	// added for cont from -1 through MAX_DEPENDENCIES_SHOWN, that is
        	// MAX_DEPENDENCIES_SHOWN + 2 rows, four with a cap of 2.
        	while (rs.next() && cont++ <= Parameters.MAX_DEPENDENCIES_SHOWN) {
        		BusEntInstanceVo vo = new BusEntInstanceVo();

        		vo.setBusEntName(rs.getString("bus_ent_name"));
        		vo.setBusEntInstNameNum(rs.getInt("bus_ent_inst_name_num"));
    			vo.setBusEntInstNamePre(rs.getString("bus_ent_inst_name_pre"));
    			vo.setRegStatus(rs.getInt("reg_status"));
    			result.add(vo);
        	}
        	return result;
    	} catch (SQLException e) {
    		throw new DAOException(e);
		}
		
    }
}
