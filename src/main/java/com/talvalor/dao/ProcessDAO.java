/*
 * Reads and writes process definitions and their versions through JDBC. Every SQL text comes by
 * key from an I18N bundle and is loaded once, when the class is initialized. getInstance returns a
 * database-specific subclass chosen from Configuration.DB_IMPLEMENTATION. Most methods follow one
 * pattern: take a StatementFactory statement on getDBConnection(connection), bind positional
 * parameters, map rows with createProcessVo, close the statement in finally, and wrap any
 * SQLException in DAOException. synchronizeDB writes the process row, then stamps the resolved id
 * and version on each child collection and passes it to the matching child DAO;
 * getProcessDefinition rebuilds that graph from the same DAOs. resetNumbers runs a fixed delete,
 * clone, delete sequence over those tables.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.DogmaConstants;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractProEleBusEntFormDAO;
import com.talvalor.dao.gen.AbstractProEleBusEntStatusDAO;
import com.talvalor.dao.gen.AbstractProEleEvtBusClassDAO;
import com.talvalor.dao.gen.AbstractProEleFormDAO;
import com.talvalor.dao.gen.AbstractProElePoolDAO;
import com.talvalor.dao.gen.AbstractProEvtBusClassDAO;
import com.talvalor.dao.gen.AbstractProNotMessageDAO;
import com.talvalor.dao.gen.AbstractProNotPoolDAO;
import com.talvalor.dao.gen.AbstractProNotificationDAO;
import com.talvalor.dao.gen.AbstractProcessDAO;
import com.talvalor.dao.gen.ObjectIDGenerator;
import com.talvalor.util.SQLUtil;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProEleBusEntStatusVo;
import com.talvalor.vo.ProEleDependencyVo;
import com.talvalor.vo.ProEleEvtBusClassVo;
import com.talvalor.vo.ProEleFormVo;
import com.talvalor.vo.ProElePoolVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProEvtBusClassVo;
import com.talvalor.vo.ProNotMessageVo;
import com.talvalor.vo.ProNotPoolVo;
import com.talvalor.vo.ProNotificationVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.GruDepProcessVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.custom.ProTaskVo;
import com.talvalor.vo.filter.ProcessFilterVo;
import com.talvalor.workflow.WorkflowException;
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
import java.util.Map;

/**
 * Abstract because the paged listing, its count and one entity lookup are left to the dialect
 * subclasses that getInstance returns; the rest of the queries and the whole write path are shared
 * by all databases.
 */
public abstract class ProcessDAO extends AbstractProcessDAO {

	/**
	 * Passed as the default argument to Configuration.logDAOActivity. It is read only once, when
	 * logActivity below is initialized, so assigning it later has no effect on logging.
	 */
	public static boolean defaultLog = true;
	
	/**
	 * Gates the insertLog override: when false, no superclass insertLog call is made for inserts
	 * or for insertLogAfterInit. As a public, non-final static, it is shared by every instance and
	 * can be changed at run time.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("ProcessDAO", defaultLog);
	/**
	 * Bundle that holds every SQL string of this DAO. Each field below reads its key once during
	 * class initialization and never again, so all instances and dialect subclasses share the same
	 * texts.
	 */
	static private I18N messages13 = new I18N("com.talvalor.dao.ProcessDAO");
	/**
	 * Base query for getProcessesForEntity. That method may append an " and pro_action=?"
	 * condition, so the text must end where another AND condition can follow.
	 */
	static private String processesForEntitySql = messages13.getString("SQL_PROCESSES_FOR_ENTITY");
	static private String processesForEntityExeSql = messages13.getString("SQL_PROCESSES_FOR_ENTITY_EXE");
	/**
	 * Used as a pair with allProcessesOrderSql. getAllProcesses splices a pro_id_auto filter
	 * between the two, so this text has to stop before the ordering clause that the second one
	 * supplies.
	 */
	static private String allProcessesSql = messages13.getString("SQL_GET_ALL_PROCESSES");
	static private String allProcessesOrderSql = messages13.getString("SQL_GET_ALL_PROCESSES_2");
	static private String existProcessSql = messages13.getString("SQL_EXIST_PROCESS");
	/**
	 * getLastProVersion reads column 1 of the first row of this query as the latest version
	 * number.
	 */
	static private String nextProVersionSql = messages13.getString("SQL_GET_NEXT_PRO_VERSION");
	static private String proDefinitionSql = messages13.getString("SQL_GET_PRO_DEFINITION");
	static private String procsForPoolSql = messages13.getString("SQL_GET_PROCS_FOR_POOL");
	/**
	 * finderSql and finderNoEntitySql are alternatives chosen by the withEntity flag. Both take
	 * the environment id as parameter 1 and must accept AND conditions appended after them.
	 */
	static private String finderSql = messages13.getString("SQL_FINDER");
	static private String proStartSql = messages13.getString("SQL_GET_PRO_START");
	static private String proStartAndHiddenSql = messages13.getString("SQL_GET_PRO_START_AND_HIDDEN");
	static private String busEntDepInstSql = messages13.getString("SQL_GET_BUS_ENT_DEP_INST");
	static private String finderNoEntitySql = messages13.getString("SQL_FUNDER_NO_ENTITY");
	
	static private String deleteProVerSql = messages13.getString("SQL_DELETE_PRO_VER_ID");
	static private String processByIdSql = messages13.getString("SQL_GET_PROCESS_BY_ID");
	static private String processByProIdSql = messages13.getString("SQL_GET_PROCESS_BY_ID2");
	static private String processByNameSql = messages13.getString("SQL_GET_PROCESS_BY_NAME");
	static private String defaultProcessByNameSql = messages13.getString("SQL_GET_PROCESS_DEFAULT_BY_NAME");
	static private String procsForNotPoolSql = messages13.getString("SQL_GET_PROCS_FOR_NOT_POOL");
	static private final String taskDepsSql = messages13.getString("SQL_GET_TASK_DEPS");
	static private String classificationDepsSql = messages13.getString("SQL_CLASIFICATION_DEPS");
	static private String procInstanceSql = messages13.getString("SQL_GET_PROC_INSTANCE");
	/**
	 * Used both by getProcDependencies, which maps the rows, and by isProcessUsed, which only
	 * checks whether any row exists.
	 */
	static private String procDepsSql = messages13.getString("SQL_GET_PROC_DEPENDENCIES");
	static private String busClaDepsSql = messages13.getString("SQL_GET_BUS_CLA_DEP");
	static private String notDeletedProDefinitionSql = messages13.getString("SQL_GET_NOT_DEL_PRO_DEFINITION");
	static private String rolDepsSql = messages13.getString("SQL_GET_ROL_DEP");
	static private String attrDepsSql = messages13.getString("SQL_GET_ATTR_DEPENDENCIES");
	static private String oldVerProcessSql = messages13.getString("SQL_GET_OLD_VER_PROCESS");
	static private String subProcessesSql = messages13.getString("SQL_GET_SUB_PROCESSES");
	static private String subProcessesNoVerSql = messages13.getString("SQL_GET_SUB_PROCESSES_NO_VER");
	static private String proFathersSql = messages13.getString("SQL_GET_PRO_FATHERS");
	static private String poolProcessSql = messages13.getString("SQL_GET_POOL_PROCESS");
	static private String proVersionsSql = messages13.getString("SQL_GET_PRO_VERSIONS");
	static private String claTreeUsageSql = messages13.getString("SQL_GET_CLA_TREE_USAGE");
	static private String roleUsageSql = messages13.getString("SQL_GET_ROLE_USAGE");
	static private String finderSubProcessSql = messages13.getString("SQL_FINDER_SUB_PROCESS");
	static private String lastActiveProVersionSql = messages13.getString("SQL_GET_LAST_ACTIVE_PRO_VERSION");
	static private String projDepsSql = messages13.getString("SQL_GET_PROJ_DEPS");
	static private String processEqualByNameSql = messages13.getString("SQL_GET_PROCESS_EQUAL_BY_NAME");
	static private String processLikeByNameSql = messages13.getString("SQL_GET_PROCESS_LIKE_BY_NAME");
	/**
	 * The task and event lookups that getProDepsWithPool runs once for each process returned by
	 * procsForPoolSql. Each takes process id, version and pool id, plus an optional environment
	 * id.
	 */
	static private String procsTasksForPoolSql = messages13.getString("SQL_GET_PROCS_TASKS_FOR_POOL");
	static private String procsEventsForPoolSql = messages13.getString("SQL_GET_PROCS_EVENTS_FOR_POOL");
	
	static private String compProcessForEntInstanceSql = messages13.getString("SQL_GET_COMP_PROCESS_FOR_ENT_INSTANCE");
	static private String completedProcessForEntInstanceSql = messages13.getString("SQL_GET_COMPLETED_PROCESS_FOR_ENT_INSTANCE");
	
	static private String statusDepsSql = messages13.getString("SQL_STATUS_DEPENDENCIES");
	static private String queryDepsSql = messages13.getString("SQL_QUERY_DEPENDENCIES");
	static private String queryUsedSql = messages13.getString("SQL_QUERY_USED");
	static private String calDepsSql = messages13.getString("SQL_GET_CAL_DEPENDENCIES");
	static private String existUniqueIdSql = messages13.getString("SQL_EXIST_PROCESS_UNIQUE_ID");
	static private String deleteCubeIdSql = messages13.getString("SQL_DEL_CBE_ID");
	static private String processByCubeSql = messages13.getString("SQL_GET_PROCESS_BY_CUBE");
	static private String busProAttsInfoSql = messages13.getString("SQL_GET_BUS_PRO_ATTS_INFO");
	static private String busProAttsInfoTskSql = messages13.getString("SQL_GET_BUS_PRO_ATTS_INFO_TSK");
	static private String cbesUsedByProcSql = messages13.getString("SQL_GET_CBES_USED_BY_PROC");
	static private String userLockProcSql = messages13.getString("SQL_GET_USER_LOCK_PROC");

	static private String checkOutSql = messages13.getString("SQL_CHECK_OUT");
	static private String checkInSql = messages13.getString("SQL_CHECK_IN");
	static private String setProcessCubeIdSql = messages13.getString("SQL_SET_PROCESS_CUBE_ID");
	static private String cbesUsedByProInEnvSql = messages13.getString("SQL_GET_CBES_USED_BY_PRO_IN_ENV");
	static private String allProWithCbeInEnvSql = messages13.getString("SQL_GET_ALL_PRO_WITH_CBE_IN_ENV");
	static private String clonedProcessSql = messages13.getString("SQL_GET_CLONED_PROCESS");
	static private String updateProcessSql = messages13.getString("SQL_UPDATE_PROCESS");
	static private String allProWithCbeSql = messages13.getString("SQL_GET_ALL_PRO_WITH_CBE");
	static private String funcDepsSql = messages13.getString("SQL_GET_FUNC_DEPENDENCIES");
	static private String imagesDepsSql = messages13.getString("SQL_GET_IMAGES_DEPENDENCIES");
	static private String updateImgPathSql = messages13.getString("SQL_UPDATE_IMG_PATH");
	static private String processesRssSql = messages13.getString("SQL_GET_PROCESSES_RSS");
	static private String docTypeDepsSql = messages13.getString("SQL_GET_DOC_TYPE_DEPS");
	static private String schTskProcessesSql = messages13.getString("SQL_GET_SCH_TSK_PROCESSES");
		
	static private String processDocumentsDepSql = messages13.getString("SQL_PROCESS_DOCUMENTS_DEPENDENCY");

	//DELETE SQL
	static private String deleteBusEntProc1Sql = messages13.getString("SQL_DEL_BUS_ENT_PROC_1");
	/**
	 * This statement and its *1Sql neighbours form the first delete pass of resetNumbers. Each is
	 * bound with environment, process id and the caller's version, in that order.
	 */
	static private String deleteProDocument1Sql = messages13.getString("SQL_DEL_PRO_DOCUMENT_1");
	static private String deleteProEleBusEntForm1Sql = messages13.getString("SQL_DEL_PRO_ELE_BUS_ENT_FORM_1");
	static private String deleteProEleBusEntStatus1Sql = messages13.getString("SQL_DEL_PRO_ELE_BUS_ENT_STATUS_1");
	static private String deleteProEleDependency1Sql = messages13.getString("SQL_DEL_PRO_ELE_DEPENDENCY_1");
	static private String deleteProEleEvtBusClass1Sql = messages13.getString("SQL_DEL_PRO_ELE_EVT_BUS_CLASS_1");
	static private String deleteProEleForm1Sql = messages13.getString("SQL_DEL_PRO_ELE_FORM_1");
	static private String deleteProElePool1Sql = messages13.getString("SQL_DEL_PRO_ELE_POOL_1");
	static private String deleteProEvtBusClass1Sql = messages13.getString("SQL_DEL_PRO_EVT_BUS_CLASS_1");
	static private String deleteProNotification1Sql = messages13.getString("SQL_DEL_PRO_NOTIFICATION_1");
	static private String deleteProNotMessage1Sql = messages13.getString("SQL_DEL_PRO_NOT_MESSAGE_1");
	static private String deleteProNotPool1Sql = messages13.getString("SQL_DEL_PRO_NOT_POOL_1");
	static private String deleteProElement1Sql = messages13.getString("SQL_DEL_PRO_ELEMENT_1");
	static private String deleteProXpdlMap1Sql = messages13.getString("SQL_DEL_PRO_XPDL_MAP_1");
	static private String deleteProcess1Sql = messages13.getString("SQL_DEL_PROCESS_1");
	
	/**
	 * Clone statements for the middle pass of resetNumbers. They use the same three parameters as
	 * the deletes and run with the process row first and its children after.
	 */
	static private String cloneProcessSql = messages13.getString("SQL_CLONE_PROCESS");
	static private String cloneProXpdlMapSql = messages13.getString("SQL_CLONE_PRO_XPDL_MAP");
	static private String cloneProElementSql = messages13.getString("SQL_CLONE_PRO_ELEMENT");
	static private String cloneBusEntProcessSql = messages13.getString("SQL_CLONE_BUS_ENT_PROCESS");
	static private String cloneProDocumentSql = messages13.getString("SQL_CLONE_PRO_DOCUMENT");
	static private String cloneProEleBusEntFormSql = messages13.getString("SQL_CLONE_PRO_ELE_BUS_ENT_FORM");
	static private String cloneProEleBusEntStatusSql = messages13.getString("SQL_CLONE_PRO_ELE_BUS_ENT_STATUS");
	static private String cloneProEleDependencySql = messages13.getString("SQL_CLONE_PRO_ELE_DEPENDENCY");
	static private String cloneProEleEvtBusClassSql = messages13.getString("SQL_CLONE_PRO_ELE_EVT_BUS_CLASS");
	static private String cloneProEleFormSql = messages13.getString("SQL_CLONE_PRO_ELE_FORM");
	static private String cloneProElePoolSql = messages13.getString("SQL_CLONE_PRO_ELE_POOL");
	static private String cloneProEvtBusClassSql = messages13.getString("SQL_CLONE_PRO_EVT_BUS_CLASS");
	static private String cloneProNotificationSql = messages13.getString("SQL_CLONE_PRO_NOTIFICATION");
	static private String cloneProNotMessageSql = messages13.getString("SQL_CLONE_PRO_NOT_MESSAGE");
	static private String cloneProNotPoolSql = messages13.getString("SQL_CLONE_PRO_NOT_POOL");
	
	/**
	 * Second delete pass of resetNumbers. These statements are bound with version 1 (idHisto), not
	 * the caller's version.
	 */
	static private String deleteBusEntProcess2Sql = messages13.getString("SQL_DEL_BUS_ENT_PROCESS_2");
	static private String deleteProDocument2Sql = messages13.getString("SQL_DEL_PRO_DOCUMENT_2");
	static private String deleteProEleBusEntForm2Sql = messages13.getString("SQL_DEL_PRO_ELE_BUS_ENT_FORM_2");
	static private String deleteProEleBusEntStatus2Sql = messages13.getString("SQL_DEL_PRO_ELE_BUS_ENT_STATUS_2");
	static private String deleteProEleDependency2Sql = messages13.getString("SQL_DEL_PRO_ELE_DEPENDENCY_2");
	static private String deleteProEleEvtBusClass2Sql = messages13.getString("SQL_DEL_PRO_ELE_EVT_BUS_CLASS_2");
	static private String deleteProEleForm2Sql = messages13.getString("SQL_DEL_PRO_ELE_FORM_2");
	static private String deleteProElePool2Sql = messages13.getString("SQL_DEL_PRO_ELE_POOL_2");
	static private String deleteProEvtBusClass2Sql = messages13.getString("SQL_DEL_PRO_EVT_BUS_CLASS_2");
	static private String deleteProNotification2Sql = messages13.getString("SQL_DEL_PRO_NOTIFICATION_2");
	static private String deleteProNotMessage2Sql = messages13.getString("SQL_DEL_PRO_NOT_MESSAGE_2");
	static private String deleteProNotPool2Sql = messages13.getString("SQL_DEL_PRO_NOT_POOL_2");
	static private String deleteProElement2Sql = messages13.getString("SQL_DEL_PRO_ELEMENT_2");
	static private String deleteProXpdlMap2Sql = messages13.getString("SQL_DEL_PRO_XPDL_MAP_2");
	static private String deleteProcess2Sql = messages13.getString("SQL_DEL_PROCESS_2");
	
	/**
	 * The monitoring-form and BPMN-timer statements come in the same three roles (first delete,
	 * clone, second delete) and are run by resetNumbers alongside the groups above.
	 */
	static private String deleteMonProForm1Sql = messages13.getString("SQL_DEL_MON_PRO_FORM_1");
	static private String cloneMonProFormSql = messages13.getString("SQL_CLONE_MON_PRO_FORM");
	static private String deleteMonProForm2Sql = messages13.getString("SQL_DEL_MON_PRO_FORM_2");
	
	static private String deleteBpmnTimerProc1Sql = messages13.getString("SQL_DEL_BPMN_TIMER_PROC_1");
	static private String cloneBpmnTimerProcSql = messages13.getString("SQL_CLONE_BPMN_TIMER_PROC");
	static private String deleteBpmnTimerProc2Sql = messages13.getString("SQL_DEL_BPMN_TIMER_PROC_2");
		
	/**
	 * Compares Configuration.DB_IMPLEMENTATION exactly and case-sensitively with five names. Any
	 * other value, including null, returns null; each branch delegates to that subclass's own
	 * getInstance.
	 */
	public static ProcessDAO getInstance() {
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
			return ProcessDAO_Ora.getInstance();
		else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
			return ProcessDAO_Pgr.getInstance();
		else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
			return ProcessDAO_Msq.getInstance();
		else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
			return ProcessDAO_MySql.getInstance();
		else if ("DB2".equals(Configuration.DB_IMPLEMENTATION))
			return ProcessDAO_DB2.getInstance();
		else 
			return null;
	}
	
	/**
	 * Adapter for callers that need a method throwing only DAOException: an SQLException from row
	 * mapping is wrapped without any SQL text attached.
	 */
	public ProcessVo createVo(ResultSet rs) throws DAOException {
		try{
			return createProcessVo(rs);
		}catch (SQLException e){
			throw new DAOException(e);
		}
	}
	
	/**
	 * Obtains a ProcessVo only if the process is not deleted.
	 */
	public ProcessVo getExistingProcessVo(DBConnection connection, Integer envId,
			Integer proId, Integer proVerId) throws DAOException {
		// Null ids are bound as SQL NULL rather than rejected, so the query's own NULL handling
		// decides what matches. Only the first row is mapped and any further rows are ignored;
		// null is returned when nothing matches.
		ProcessVo proDefVo = null;	
		PreparedStatement ps = null;
		try{
			ps = StatementFactory.getStatement(getDBConnection(connection), notDeletedProDefinitionSql, true);
			if (envId != null){
				ps.setInt(1, envId.intValue());
			}else{
				ps.setNull(1, Types.INTEGER);
			}
			if (proId != null){
				ps.setInt(2, proId.intValue());
			}else{
				ps.setNull(2, Types.INTEGER);
			}
			if (proVerId != null){
				ps.setInt(3, proVerId.intValue());
			}else{
				ps.setNull(3, Types.INTEGER);
			}

			ResultSet rs = ps.executeQuery();
			if (rs.next()){
				proDefVo = createProcessVo(rs);
			}			
			return proDefVo;
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			// The statement is closed on every path, including the normal return above. A failure
			// while closing is thrown as DAOException and replaces any exception already leaving
			// the try block.
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}
	}

	public void synchronizeDB(DBConnection connection, ProDefinitionVo proDefinitionVo, String userId)
			throws DAOException, WorkflowException {
		Integer proId = proDefinitionVo.getProId();
		Integer proVerId = proDefinitionVo.getProVerId();
		
		// Sync type 1 on the definition is copied as type 1 onto the elements and onto the
		// entity-process link. Dependencies, events, states, forms, pools, notifications and
		// process events keep their own types.
		boolean forceInsert = (proDefinitionVo.getEntitySyncType() == 1);

		// Resolves the version. A definition with neither id nor version starts at version 1. A
		// known process without a version gets one more than getLastProVersion: with stored
		// versions 1 to 3 it gets 4. An explicit proVerId is kept as given.
		if (proVerId == null){
			if (proId == null)
				proVerId = 1;
			else
				proVerId = getNextProVersion(connection, proDefinitionVo.getEnvId(), proDefinitionVo.getProId());
		}

		// A definition saved here without a temporary flag is marked DogmaConstants.DB_TRUE_INT
		// before any write, so the inserted or updated row carries that flag.
		if (proDefinitionVo.getProTemporary() == null){
			proDefinitionVo.setProTemporary(DogmaConstants.DB_TRUE_INT);
		}

		// For every type except 5, the process row is written first, so that insert can assign a
		// missing proId through ObjectIDGenerator before the id is stamped on the children. With
		// type 5 the row is written only at the end of the method, and proVerId on the definition
		// itself is not replaced by the resolved version.
		if (proDefinitionVo.getEntitySyncType() != 5){
			//insert or update the process
			proDefinitionVo.setProVerId(proVerId);
			// Type 1 uses this class's insert, which binds all fifty columns and fills a missing
			// proId. Every other type goes through the superclass synchronizeDB.
			if (proDefinitionVo.getEntitySyncType() == 1){
				insert(connection, proDefinitionVo, userId);
			}else{
				super.synchronizeDB(connection, proDefinitionVo, userId);
			}
			// Reads the id back after the write, so a newly assigned id reaches every child below
			// instead of the null the caller may have sent.
			proId = proDefinitionVo.getProId();
		}
		
		//Elements, sync before dependencies
		if (proDefinitionVo.getElements() != null){
			// All of the following children are processed only when the element list is non-null:
			// dependencies, element events, states, forms, entity forms and pools. A definition
			// without elements skips all of them even if they are filled. The entity link,
			// notifications and process events further down do not depend on this.
			ProElementDAO proElementDAO = ProElementDAO.getInstance();
			ProEleDependencyDAO proEleDepDAO = ProEleDependencyDAO.getInstance();
			for (ProElementVo proEleVo : proDefinitionVo.getElements()){
				proEleVo.setProId(proId);
				proEleVo.setProVerId(proVerId);
				// forceInsert is applied before the type-5 test, so under forceInsert no element
				// is held back for the final loop.
				if (forceInsert) proEleVo.setEntitySyncType(1);
				
				// Type-5 elements are skipped here and written in the last loop of this block,
				// after dependencies, events, states, forms, entity forms and pools.
				if (proEleVo.getEntitySyncType() != 5){
					proElementDAO.synchronizeDB(connection, proEleVo, userId);
					// publication
					if (proEleVo.getWsPublicationVo()!=null){
						// The publication's reference is set from the element id as read after
						// synchronizeDB returns, so a publication on a just-written element points
						// at the id the element now holds.
						proEleVo.getWsPublicationVo().setRefId(proEleVo.getProEleId());
					}
				}
			}
			
			//Dependencies
			if (proDefinitionVo.getEleDependencies() != null){
				// Maps element references to the element VOs just synchronized. Dependency
				// endpoints are resolved through this map, so from and to take the ids those
				// elements hold now. When the map is null, or a reference is not in it, the
				// dependency keeps the id it arrived with.
				Map<String, ? extends ProElementVo> proEleMap = proDefinitionVo.getProcessMap();
				
				for (ProEleDependencyVo proEleDepVo : proDefinitionVo.getEleDependencies()){
					proEleDepVo.setProId(proId);
					proEleDepVo.setProVerId(proVerId);
					
					if (proEleMap != null){
						//update from and to with the identifiers of the elements in the database
						ProElementVo fromProEle = proEleMap.get(proEleDepVo.getFromProEleReference());
						if (fromProEle != null){
							proEleDepVo.setProEleIdFrom(fromProEle.getProEleId());
						}
						ProElementVo toProEle = proEleMap.get(proEleDepVo.getToProEleReference());
						if (toProEle != null){
							proEleDepVo.setProEleIdTo(toProEle.getProEleId());
						}
					}
					proEleDepDAO.synchronizeDB(connection, proEleDepVo, userId);
				}				
			}
			
			//Events
			if (proDefinitionVo.getEleEvents() != null){
				AbstractProEleEvtBusClassDAO proEleEvtDAO = ProEleEvtBusClassDAO.getInstance();
				for (ProEleEvtBusClassVo proEleEvtBusClassVo : proDefinitionVo.getEleEvents()){
					proEleEvtBusClassVo.setProId(proId);
					proEleEvtBusClassVo.setProVerId(proVerId);
					
					// Bindings are written before the event row because the event has to carry the
					// binding id they return. For a type-1 event the incoming binding id is
					// cleared first, so BusClaParBindingDAO receives null instead of the id the VO
					// arrived with.
					if (proEleEvtBusClassVo.getBindings() != null){
						if (proEleEvtBusClassVo.getEntitySyncType() == 1)
							proEleEvtBusClassVo.setBusClaParBndId(null);
						
						proEleEvtBusClassVo.setBusClaParBndId(BusClaParBindingDAO.getInstance().synchronizeDB(
								connection, proEleEvtBusClassVo.getBusClaParBndId(), proEleEvtBusClassVo.getBindings(), userId));
						
						// A type-0 event is switched to type 3 once its binding id has been
						// rewritten. Events of other types keep their type, and events without
						// bindings are left untouched.
						if (proEleEvtBusClassVo.getEntitySyncType() == 0){
							proEleEvtBusClassVo.setEntitySyncType(3);
						}
					}
					
					proEleEvtDAO.synchronizeDB(connection, proEleEvtBusClassVo, userId);
				}
			}

			//Elements states
			if (proDefinitionVo.getEleStates() != null){
				AbstractProEleBusEntStatusDAO proEleBusEntStatusDAO = ProEleBusEntStatusDAO.getInstance();
				for (ProEleBusEntStatusVo proEleBusEntStatus : proDefinitionVo.getEleStates()){
					proEleBusEntStatus.setProId(proId);
					proEleBusEntStatus.setProVerId(proVerId);
					
					proEleBusEntStatusDAO.synchronizeDB(connection, proEleBusEntStatus, userId);
				}
			}

			//Elements - Forms
			if (proDefinitionVo.getEleForms() != null){
				AbstractProEleFormDAO proEleFormDAO = ProEleFormDAO.getInstance();
				for (ProEleFormVo proEleFormVo : proDefinitionVo.getEleForms()){
					proEleFormVo.setProId(proId);
					proEleFormVo.setProVerId(proVerId);
					
					proEleFormDAO.synchronizeDB(connection, proEleFormVo, userId);
				}
			}

			//Elements - Entity Forms
			if (proDefinitionVo.getEntForms() != null){
				AbstractProEleBusEntFormDAO proEleBusEntFormDAO = ProEleBusEntFormDAO.getInstance();
				for (ProEleBusEntFormVo proEleEntFormVo : proDefinitionVo.getEntForms()){
					proEleEntFormVo.setProId(proId);
					// The business entity id is taken from the definition's entity-process VO.
					// Entity forms therefore need getEntityProcessVo() to be non-null, and each
					// form's frmId to be non-null too, because it is unboxed in the comparisons
					// below.
					proEleEntFormVo.setBusEntId(proDefinitionVo.getEntityProcessVo().getBusEntId());
					proEleEntFormVo.setProVerId(proVerId);
					
					// Entity forms arriving with type 1 are rewritten to type 2 before either DAO
					// sees them. forceInsert does not reach these forms.
					if(proEleEntFormVo.getEntitySyncType() == 1){
						proEleEntFormVo.setEntitySyncType(2);
					}
					
					// Scheduled task forms are also registered as entity forms
					if(proEleEntFormVo.getFrmId().intValue() == FormVo.TSK_SCH_TAB_FORM_ID.intValue() || 
							proEleEntFormVo.getFrmId().intValue() == FormVo.TSK_SCH_FORM_ID.intValue()){
						if(proEleEntFormVo.getFrmId().intValue() == FormVo.TSK_SCH_TAB_FORM_ID.intValue()){
							BusEntFormVo tskSchTabForm = new BusEntFormVo();
							tskSchTabForm.setEnvId(proEleEntFormVo.getEnvId());
							tskSchTabForm.setBusEntFrmOrder(0);
							tskSchTabForm.setBusEntId(proEleEntFormVo.getBusEntId());
							tskSchTabForm.setFrmId(proEleEntFormVo.getFrmId());
							tskSchTabForm.setFrmName(proEleEntFormVo.getFrmName());
							tskSchTabForm.setEntitySyncType(2);
							BusEntFormDAO.getInstance().synchronizeDB(connection, tskSchTabForm, userId);
						}else if(proEleEntFormVo.getFrmId().intValue() == FormVo.TSK_SCH_FORM_ID.intValue()){
							BusEntFormVo tskSchForm = new BusEntFormVo();
							tskSchForm.setEnvId(proEleEntFormVo.getEnvId());
							tskSchForm.setBusEntFrmOrder(1);
							tskSchForm.setBusEntId(proEleEntFormVo.getBusEntId());
							tskSchForm.setFrmId(proEleEntFormVo.getFrmId());
							tskSchForm.setFrmName(proEleEntFormVo.getFrmName());
							tskSchForm.setEntitySyncType(2);
							BusEntFormDAO.getInstance().synchronizeDB(connection, tskSchForm, userId);
						}
					}
					proEleBusEntFormDAO.synchronizeDB(connection, proEleEntFormVo, userId);
				}
			}
			
			//Elements - Pools
			if (proDefinitionVo.getElePools() != null){
				AbstractProElePoolDAO proElePoolDAO = ProElePoolDAO.getInstance();
				for (ProElePoolVo proElePoolVo : proDefinitionVo.getElePools()){
					proElePoolVo.setProId(proId);
					proElePoolVo.setProVerId(proVerId);
					
					proElePoolDAO.synchronizeDB(connection, proElePoolVo, userId);
				}
			}
			
			//Elements skipped in the first loop are synchronized after everything else
			for (ProElementVo proEleVo : proDefinitionVo.getElements()){
				// Elements still marked 5 are written here with that type unchanged, now that
				// every other child collection of the block has been synchronized.
				if (proEleVo.getEntitySyncType() == 5){
					proElementDAO.synchronizeDB(connection, proEleVo, userId);	
				}
			}
			
		}
		
		//Entity - Process
		if (proDefinitionVo.getEntityProcessVo() != null){
			// forceInsert reaches the entity link as well. Its process id and version are set
			// after the process row was written, so a new process is linked under the id that
			// insert assigned.
			if (forceInsert) proDefinitionVo.getEntityProcessVo().setEntitySyncType(1);
			
			proDefinitionVo.getEntityProcessVo().setProId(proId);
			proDefinitionVo.getEntityProcessVo().setProVerId(proVerId);
			
			BusEntProcessDAO.getInstance().synchronizeDB(connection, proDefinitionVo.getEntityProcessVo(), userId);
		}

		//Process Notifications
		if (proDefinitionVo.getProNotGeneric() != null && proDefinitionVo.getProNotGeneric().values() != null){
			AbstractProNotificationDAO proNotificationDao = ProNotificationDAO.getInstance();
			for (ProNotificationVo proNotification : proDefinitionVo.getProNotGeneric().values()){
				proNotification.setProId(proId);
				proNotification.setProVerId(proVerId);
				
				proNotificationDao.synchronizeDB(connection, proNotification, userId);
			}
		}
		
		//Process Notification Pool
		if (proDefinitionVo.getProNotPools() != null){
			AbstractProNotPoolDAO proNotPoolDao = ProNotPoolDAO.getInstance();
			for (ProNotPoolVo proNotPoolVo : proDefinitionVo.getProNotPools()){
				proNotPoolVo.setProId(proId);
				proNotPoolVo.setProVerId(proVerId);
				
				proNotPoolDao.synchronizeDB(connection, proNotPoolVo, userId);
			}
		}
		
		//Process Notification Messages
		if (proDefinitionVo.getProNotMessages() != null
				&& proDefinitionVo.getProNotMessages().values() != null){
			AbstractProNotMessageDAO proNotMessageDao = ProNotMessageDAO.getInstance();
			for (ProNotMessageVo proNotMessage : proDefinitionVo.getProNotMessages().values()){
				// Messages are the only child in this method that also receive the definition's
				// environment id; the other children keep the environment they already carry.
				proNotMessage.setEnvId(proDefinitionVo.getEnvId());
				proNotMessage.setProId(proId);
				proNotMessage.setProVerId(proVerId);
				
				proNotMessageDao.synchronizeDB(connection, proNotMessage, userId);
			}
		}
		
		//Process Event
		if (proDefinitionVo.getProEvents() != null){
			AbstractProEvtBusClassDAO proEvtDao = ProEvtBusClassDAO.getInstance();
			for (ProEvtBusClassVo proEvtVo : proDefinitionVo.getProEvents()){
				proEvtVo.setProId(proId);
				proEvtVo.setProVerId(proVerId);
				
				// Unlike element events, process events keep their incoming binding id even under
				// type 1, and their type is not adjusted after the binding write.
				if (proEvtVo.getBindings() != null){
					proEvtVo.setBusClaParBndId(BusClaParBindingDAO.getInstance().synchronizeDB(
							connection, proEvtVo.getBusClaParBndId(), proEvtVo.getBindings(), userId));
				}
					
				proEvtDao.synchronizeDB(connection, proEvtVo, userId);
			}
		}
		
		// Deferred write of the process row for type 5. It runs after every child, with the proId
		// the caller supplied, because the id was never reread for this type.
		if (proDefinitionVo.getEntitySyncType() == 5){
			super.synchronizeDB(connection, proDefinitionVo, userId);
		}
	}

	/**
	 * Adds one to getLastProVersion. Because that method returns 0 when no row or a NULL comes
	 * back, a process with no stored version gets version 1. Both ids must be non-null, since they
	 * are unboxed when bound.
	 */
	public Integer getNextProVersion(DBConnection connection, Integer envId, Integer proId) throws DAOException {
		return getLastProVersion(connection, envId, proId).intValue() + 1;
	}
	
	/**
	 * Reads column 1 of the first row. No row gives 0, and a SQL NULL there also gives 0, because
	 * ResultSet.getInt returns 0 for NULL. checkOut, checkIn, getProLockUser and lockProcess all
	 * act on the version this returns.
	 */
	public Integer getLastProVersion(DBConnection connection, Integer envId, Integer proId) throws DAOException {
		Integer proVersionId = 0;
		PreparedStatement ps = null;
		try{
			ps = StatementFactory.getStatement(getDBConnection(connection), nextProVersionSql, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, proId.intValue());
			ResultSet rs = ps.executeQuery();
			if (rs.next()){
				proVersionId = rs.getInt(1);
			}			
			return proVersionId;
		}catch (SQLException e){
			throw new DAOException(e, ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}
	}
	
 	/**
 	 * Same shape as getLastProVersion but over the query for the last active version, with the
 	 * same 0 result for no row or a NULL value.
 	 */
 	public Integer getLastActiveProVersion(DBConnection connection, Integer envId, Integer proId) throws DAOException {
		Integer proVersionId = 0;
		PreparedStatement ps = null;
		try{
			ps = StatementFactory.getStatement(getDBConnection(connection), lastActiveProVersionSql, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, proId.intValue());
			ResultSet rs = ps.executeQuery();
			if (rs.next()){
				proVersionId = rs.getInt(1);
			}			
			return proVersionId;
		}catch (SQLException e){
			throw new DAOException(e, ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}
	}
	
	public ProDefinitionVo getEmptyProcessDefinition(DBConnection connection, Integer envId, Integer proId, Integer proVerId, Integer paramNotMsgEvt, Integer paramNotMsgTstm) throws DAOException{
		// Loads the process row and its process-level attachments: notifications, notification
		// pools, messages, entity link, monitoring forms, document events and fields,
		// classification tree and functionality. Elements, dependencies, forms, pools and events
		// are not loaded. The process must exist, because setters are called directly on the
		// result of getProDefinitionVo.
		ProDefinitionVo proDefinitionVo = getProDefinitionVo(connection, envId, proId, proVerId);
		
		proDefinitionVo.setProNotGeneric(ProNotificationDAO.getInstance().getNotifcationsProcess(
				connection, envId, proId, proVerId), envId);
		
		proDefinitionVo.setProNotPools(ProNotPoolDAO.getInstance().getNotProcessPools(
				connection, envId, proId, proVerId));
		
		proDefinitionVo.setProNotMessages(ProNotMessageDAO.getInstance().getMessagesProcess(
				connection, envId, proId, proVerId), envId, paramNotMsgEvt, paramNotMsgTstm);
		
		proDefinitionVo.setEntityProcessVo(BusEntProcessDAO.getInstance().getBusEntityByProcess(
				connection, envId, proId, proVerId));

		proDefinitionVo.setMonProForms(MonProFormDAO.getInstance().getMonProcessForms(connection, envId, proId, proVerId, true));
		
		proDefinitionVo.setProDocEvents(ProDocEventsDAO.getInstance().getAllEventsForProcess(connection, envId, proId));

		proDefinitionVo.setProDocFields(ProDocFieldsDAO.getInstance().getProDocFieldsVo(connection, envId, proId));
		
		proDefinitionVo.setClaTreeVo(ClaTreeDAO.getInstance()
				.getClaTreeVo(connection, envId, proDefinitionVo.getClaTreId()));
		
		proDefinitionVo.setFunctionalityVo(FunctionalityDAO.getInstance()
				.getFunctionalityVo(connection, proDefinitionVo.getFncId()));
		// The profile lookup runs only when the functionality was found; otherwise this method
		// leaves fncInProfile unset. It is true when getFunctionalityDep returns at least one
		// entry.
		if (proDefinitionVo.getFunctionalityVo()!=null){
			Collection<?> profileTreeVo = ProfileDAO.getInstance()
					.getFunctionalityDep(connection, proDefinitionVo.getFncId());
			proDefinitionVo.setFncInProfile((profileTreeVo!=null&&profileTreeVo.size()>0));
		}
		
		return proDefinitionVo;
	}

	public ProDefinitionVo getProcessDefinition(DBConnection connection,
			Integer envId, Integer proId, Integer proVerId, Integer paramNotMsgEvt, Integer paramNotMsgTstm) throws DAOException {
		// Delegates with hiddenEntityForms false, which is passed only to the entity-form lookup.
		return getProcessDefinition(connection, envId, proId, proVerId, paramNotMsgEvt, paramNotMsgTstm, false);
	}
		
	public ProDefinitionVo getProcessDefinition(DBConnection connection,
			Integer envId, Integer proId, Integer proVerId, Integer paramNotMsgEvt, Integer paramNotMsgTstm, boolean hiddenEntityForms) throws DAOException {
		// Returns null without calling any child DAO when the process row is missing. Otherwise
		// each section below is filled by its own DAO on the same connection, one query set per
		// section.
		ProDefinitionVo proDefinitionVo = getProDefinitionVo(connection, envId, proId, proVerId);
		if (proDefinitionVo != null){
			//Elements events
			proDefinitionVo.setEleEvents(ProEleEvtBusClassDAO.getInstance()
					.getTaskEventsForProcess(connection, envId, proId, proVerId));
			
			proDefinitionVo.setEleStates(ProEleBusEntStatusDAO.getInstance().getProcessBusEntStatus(
					connection, envId, proId, proVerId));
			
			proDefinitionVo.setEleForms(ProEleFormDAO.getInstance().getProcessForms(
					connection, envId, proId, proVerId));
			
			proDefinitionVo.setElePools(ProElePoolDAO.getInstance().getProcessPools(
					connection, envId, proId, proVerId));
			
			// Dependencies
			proDefinitionVo.setEleDependencies(ProEleDependencyDAO.getInstance().getProcessDependencies(
					connection, envId, proId, proVerId));
			
			// Elements
			proDefinitionVo.setElements(ProElementDAO.getInstance().getProcessElements(
					connection, envId, proId, proVerId));

			// Entity forms
			proDefinitionVo.setEntForms(ProEleBusEntFormDAO.getInstance().getProcessEntityForms(
					connection, envId, proId, proVerId, hiddenEntityForms));
			
			//Process events
			proDefinitionVo.setProEvents(ProEvtBusClassDAO.getInstance().getProcessEvents(
					connection, envId, proId, proVerId));
			
			//Process Notification Pool
			proDefinitionVo.setProNotPools(ProNotPoolDAO.getInstance().getNotProcessPools(
					connection, envId, proId, proVerId));
			
			//Process Notification Generic
			proDefinitionVo.setProNotGeneric(ProNotificationDAO.getInstance().getNotifcationsProcess(
					connection, envId, proId, proVerId), envId);
			
			//Process Notification Messages
			proDefinitionVo.setProNotMessages(ProNotMessageDAO.getInstance().getMessagesProcess(
					connection, envId, proId, proVerId), envId, paramNotMsgEvt, paramNotMsgTstm);
			
			//Entity - Process
			proDefinitionVo.setEntityProcessVo(BusEntProcessDAO.getInstance().getBusEntityByProcess(
					connection, envId, proId, proVerId, false));
			
			//Gen attributes
			proDefinitionVo.setProAttributes(AttributeDAO.getInstance().getProcessGenAttributes(
					connection, envId, proId, proVerId));
			
			//Has it been instanced
			proDefinitionVo.setHasInstance(ProInstanceDAO.getInstance().hasProcessBeenInstancedNoVersion(
					connection, envId, proId));

			//ClaTreeVo reference
			proDefinitionVo.setClaTreeVo(ClaTreeDAO.getInstance()
					.getClaTreeVo(connection, envId, proDefinitionVo.getClaTreId()));
			
			proDefinitionVo.setMonProForms(MonProFormDAO.getInstance().getMonProcessForms(connection, envId, proId, proVerId, true));

			//FunctionalityVo reference
			proDefinitionVo.setFunctionalityVo(FunctionalityDAO.getInstance()
					.getFunctionalityVo(connection, proDefinitionVo.getFncId()));
			if (proDefinitionVo.getFunctionalityVo() != null){
				Collection<?> profileTreeVo = ProfileDAO.getInstance()
						.getFunctionalityDep(connection, proDefinitionVo.getFncId());
				proDefinitionVo.setFncInProfile(profileTreeVo != null && profileTreeVo.size() > 0);
			}
			
			//Documents events
			proDefinitionVo.setProDocEvents(ProDocEventsDAO.getInstance().getAllEventsForProcess(connection, envId, proId));

			//Documents fields
			proDefinitionVo.setProDocFields(ProDocFieldsDAO.getInstance().getProDocFieldsVo(connection, envId, proId));	

			//WS_PUBLICATION
			proDefinitionVo.setWsPublicationVo(WsPublicationDAO.getInstance().getProcessWS(connection, envId, proId));
			// Both lists are new on each load. The process-level publication is added first, then
			// each element's publication in the iteration order of getElements(); a null attribute
			// list adds nothing, so the two lists can differ in length.
			proDefinitionVo.setProWsPublications(new ArrayList<>());
			proDefinitionVo.setProWsAttributes(new ArrayList<>());
			if (proDefinitionVo.getWsPublicationVo()!=null){
				proDefinitionVo.getProWsPublications().add(proDefinitionVo.getWsPublicationVo());
				if (proDefinitionVo.getWsPublicationVo().getWsPublicationAttributes()!=null) {
				  proDefinitionVo.getProWsAttributes().addAll(proDefinitionVo.getWsPublicationVo().getWsPublicationAttributes());
				}
			}
			if (proDefinitionVo.getElements()!=null){
				for (ProElementVo proElement : proDefinitionVo.getElements() ){
					if (proElement.getWsPublicationVo()!=null){
						proDefinitionVo.getProWsPublications().add(proElement.getWsPublicationVo());
						if (proElement.getWsPublicationVo().getWsPublicationAttributes()!=null) {
						  proDefinitionVo.getProWsAttributes().addAll(proElement.getWsPublicationVo().getWsPublicationAttributes());
						}
					}
				}
			}
		}
		
		return proDefinitionVo;
	}

	/**
	 * Implemented by each dialect subclass, since paging syntax differs between databases. It
	 * takes the same filter as getPagedList so that the count and the page agree.
	 */
	abstract public Integer getPagedListCount(DBConnection connection, Integer envId, 
			Integer entId, ProcessFilterVo filter) throws DAOException;
	
	abstract public Collection<ProcessVo> getPagedList(DBConnection connection, Integer envId,
			Integer entId, ProcessFilterVo filter) throws DAOException;

	/**
	 * The name is uppercased before binding, and a null proId is sent as 0; any row returned means
	 * true. envId and proName must be non-null, since they are unboxed or uppercased before the
	 * query runs.
	 */
	public boolean existProcess(DBConnection connection, Integer envId, String proName, Integer proId) throws DAOException {		
		PreparedStatement ps = null;
		try{
			ps = StatementFactory.getStatement(getDBConnection(connection), existProcessSql, true);
			ps.setInt(1, envId.intValue());
			ps.setString(2, proName.toUpperCase());
			if (proId!=null)
			{
				ps.setInt(3, proId.intValue());
			}else{
				ps.setInt(3, 0);
			}
				
			ResultSet rs = ps.executeQuery();
			if (rs.next()){
				return true;
			}else{
				return false;
			}
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		
	}
	
	public Collection<ProcessVo> getAllProcesses(DBConnection connection, Integer envId) throws DAOException {		
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<ProcessVo> processes = new ArrayList<ProcessVo>();

		try{
			// The fixed pro_id_auto >= 1000 condition is placed between the base query and its
			// ordering clause, so rows with lower ids never reach the result. An empty list, never
			// null, comes back when nothing matches.
			ps = StatementFactory.getStatement(getDBConnection(connection), allProcessesSql + " and pro_id_auto >= 1000 " + allProcessesOrderSql, true);
			ps.setInt(1, envId.intValue());
			rs = ps.executeQuery();
			while (rs.next()){
				processes.add(createProcessVo(rs));
			}
			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}
		return processes;
	}
	
	public Collection<ProcessVo> getOldVersionProcesses(DBConnection connection, Integer envId, Integer proId, Integer proVersionId) throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<ProcessVo> processes = new ArrayList<ProcessVo>();

		try{
			// Parameters are environment, process id and version, in that order; each is unboxed,
			// so none may be null.
			ps = StatementFactory.getStatement(getDBConnection(connection), oldVerProcessSql, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, proId.intValue());
			ps.setInt(3, proVersionId.intValue());

			rs = ps.executeQuery();
			while (rs.next()){
				processes.add(createProcessVo(rs));
			}
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return processes;
	}
	
	abstract public Collection<ProcessVo> getGetAllProcWithInstForEntity(DBConnection connection, Integer envId, Integer entityId) throws DAOException;
	
	public Collection<ProcessVo> getProcDependencies(DBConnection connection, Integer envId, Integer proId) throws DAOException {		
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<ProcessVo> deps = new ArrayList<ProcessVo>();
		try{
			ps = StatementFactory.getStatement(getDBConnection(connection), procDepsSql, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, proId.intValue());
			rs = ps.executeQuery();
			// rs.next() is evaluated before the limit test, and count starts at -1. Rows are
			// therefore added while the count before incrementing is below MAX_DEPENDENCIES_SHOWN:
			// with a limit of 2, rows are taken at counts -1, 0 and 1, so at most limit + 1 rows
			// come back. The other dependency lookups in this class use the same loop.
			int count = -1;
			while ((rs.next()) && (count++ < Parameters.MAX_DEPENDENCIES_SHOWN)){
				deps.add(createProcessVo(rs));
			}	
			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return deps;
	}
	
	public Collection<ProcessVo> getBusEntityDependenciesInstance(DBConnection connection, Integer envId, Integer busEntId) throws DAOException {		
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<ProcessVo> deps = new ArrayList<ProcessVo>();
		try{
			// Same capped loop as getProcDependencies, keyed by environment and business entity
			// id.
			ps = StatementFactory.getStatement(getDBConnection(connection), busEntDepInstSql, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, busEntId.intValue());
			rs = ps.executeQuery();
			int count = -1;
			while ((rs.next()) && (count++ < Parameters.MAX_DEPENDENCIES_SHOWN)){
				deps.add(createProcessVo(rs));
			}	
			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return deps;
	}
	
	public Collection<ProcessVo> getProjDependencies(DBConnection connection, Integer envId, Integer prjId) throws DAOException {		
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<ProcessVo> deps = new ArrayList<ProcessVo>();
		try{
			// Same capped loop, keyed by environment and project id.
			ps = StatementFactory.getStatement(getDBConnection(connection), projDepsSql, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, prjId.intValue());
			rs = ps.executeQuery();
			int count = -1;
			while ((rs.next()) && (count++ < Parameters.MAX_DEPENDENCIES_SHOWN)){
				deps.add(createProcessVo(rs));
			}	
			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return deps;
	}
	
	public Collection<ProcessVo> getClasificationDependencies(DBConnection connection, Integer envId, Integer claTreId) throws DAOException {		
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<ProcessVo> deps = new ArrayList<ProcessVo>();
		try{
			// Same capped loop, keyed by environment and classification tree id.
			ps = StatementFactory.getStatement(getDBConnection(connection), classificationDepsSql, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, claTreId.intValue());
			rs = ps.executeQuery();
			int count = -1;
			while ((rs.next()) && (count++ < Parameters.MAX_DEPENDENCIES_SHOWN)){
				deps.add(createProcessVo(rs));
			}	
			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return deps;
	}
	
	public Collection<ProcessVo> getAttrDependencies(DBConnection connection, Integer envId, Integer attId) throws DAOException {		
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<ProcessVo> deps = new ArrayList<ProcessVo>();
		try{
			ps = StatementFactory.getStatement(getDBConnection(connection), attrDepsSql, true);
			// The attribute id is bound to placeholders 2 through 12 in turn, so the SQL text must
			// contain exactly twelve parameters with the environment first.
			ps.setInt(1, envId.intValue());
			ps.setInt(2, attId.intValue());
			ps.setInt(3, attId.intValue());
			ps.setInt(4, attId.intValue());
			ps.setInt(5, attId.intValue());
			ps.setInt(6, attId.intValue());
			ps.setInt(7, attId.intValue());
			ps.setInt(8, attId.intValue());
			ps.setInt(9, attId.intValue());
			ps.setInt(10, attId.intValue());
			ps.setInt(11, attId.intValue());
			ps.setInt(12, attId.intValue());

			rs = ps.executeQuery();
			int count = -1;
			while ((rs.next()) && (count++ < Parameters.MAX_DEPENDENCIES_SHOWN)){
				deps.add(createProcessVo(rs));
			}	
			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return deps;
	}
	
	public Collection<ProcessVo> getTaskDependencies(DBConnection connection, Integer envId, Integer tskId) throws DAOException {		
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<ProcessVo> deps = new ArrayList<ProcessVo>();
		try{
			// Same capped loop, keyed by environment and task id.
			ps = StatementFactory.getStatement(getDBConnection(connection),taskDepsSql, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, tskId.intValue());

			rs = ps.executeQuery();
			int count = -1;
			while ((rs.next()) && (count++ < Parameters.MAX_DEPENDENCIES_SHOWN)){
				deps.add(createProcessVo(rs));
			}	
			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return deps;
	}
	
	public Collection<ProcessVo> getProcessesForEntity(DBConnection connection, Integer envId, Integer entityId, String action) throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<ProcessVo> processes = new ArrayList<ProcessVo>();
		try{
			String processesForEntitySqlTot = processesForEntitySql;
			// A non-null action adds a pro_action condition bound as parameter 3; a null action
			// returns every matching process of the entity.
			if (action!=null){
				processesForEntitySqlTot = processesForEntitySql + " and pro_action=?";
			}
			ps = StatementFactory.getStatement(getDBConnection(connection), processesForEntitySqlTot, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, entityId.intValue());
			if (action!=null){
				ps.setString(3, action);
			}
			rs = ps.executeQuery();
			while (rs.next()){
				processes.add(createProcessVo(rs));
			}	
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return processes;
	}
	
	public Collection<ProcessVo> getProcessesForEntityExe(DBConnection connection, Integer envId, Integer entityId, String action, boolean noExe,String proTitle) throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<ProcessVo> processes = new ArrayList<ProcessVo>();
		try{
			String processesForEntitySqlTot = processesForEntityExeSql;
			// proTitle is always parameter 3, and the optional action becomes parameter 4. noExe
			// appends a literal filter with no parameters that keeps rows whose pro_flags is null
			// or whose fourth character is '0': for example '1100' passes and '1101' does not.
			if (action!=null){
				processesForEntitySqlTot = processesForEntitySqlTot + " and pro_action=?";
			}
			
			if (noExe){
				processesForEntitySqlTot = processesForEntitySqlTot + " and (pro_flags is null or pro_flags like '___0%')" ;
			}
			ps = StatementFactory.getStatement(getDBConnection(connection), processesForEntitySqlTot, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, entityId.intValue());
			ps.setString(3, proTitle);
			if (action!=null){
				ps.setString(4, action);
			}
			
			rs = ps.executeQuery();
			while (rs.next()){
				processes.add(createProcessVo(rs));
			}	
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return processes;
	}
	
	public ProDefinitionVo getProDefinitionVo(DBConnection connection, Integer envId, Integer proId, Integer proVerId) throws DAOException {
		ProDefinitionVo proDefVo = null;
		PreparedStatement ps = null;
		try{
			// Fills a new ProDefinitionVo through the two-argument createProcessVo, so the subtype
			// gets the same columns as a plain ProcessVo. Null ids are bound as SQL NULL, and no
			// row yields null.
			ps = StatementFactory.getStatement(getDBConnection(connection), proDefinitionSql, true);
			if (envId != null){
				ps.setInt(1, envId.intValue());
			}else{
				ps.setNull(1, Types.INTEGER);
			}
			if (proId != null){
				ps.setInt(2, proId.intValue());
			}else{
				ps.setNull(2, Types.INTEGER);
			}
			if (proVerId != null){
				ps.setInt(3, proVerId.intValue());
			}else{
				ps.setNull(3, Types.INTEGER);
			}

			ResultSet rs = ps.executeQuery();
			if (rs.next()){
				proDefVo = new ProDefinitionVo();
				createProcessVo(rs, proDefVo);
			}
			return proDefVo;
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}
	}
	
	public Collection<ProcessVo> getProcessForPool(DBConnection connection, Integer poolId, Integer envId) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<ProcessVo> processes = null;
		try{
			Connection conn = getDBConnection(connection);
			// Appends the two results on one connection: first the pool query, then the
			// notification-pool query. A process found by both appears twice. With an envId, " and
			// p.env_id = ?" is added to each, so both texts must alias the process table as p.
			// Null, not an empty list, is returned when both queries are empty.
			ps = StatementFactory.getStatement(conn, procsForPoolSql + (envId != null ? " and p.env_id = ?": ""), true);
			ps.setInt(1, poolId);
			if(envId != null){
				ps.setInt(2, envId);
			}
			rs = ps.executeQuery();
			while (rs.next()){
				if (processes== null){
					processes = new ArrayList<ProcessVo>();
				}
				
				processes.add(createProcessVo(rs));
			}
			
			// The first statement is closed before ps is reassigned; the finally block closes only
			// the second.
			ps.close();
			ps = StatementFactory.getStatement(conn, procsForNotPoolSql + (envId != null ? " and p.env_id = ?": ""), true);
			ps.setInt(1, poolId);
			if(envId != null){
				ps.setInt(2, envId);
			}
			rs = ps.executeQuery();
			while (rs.next()){
				if (processes== null){
					processes = new ArrayList<ProcessVo>();
				}				
				processes.add(createProcessVo(rs));
			}
			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return processes;
	}
		

	public Collection<ProcessVo> getFinderProcesses(DBConnection connection, Integer envId, String proName, Integer maxRows, boolean withEntity) 
	throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<ProcessVo> processes = new ArrayList<ProcessVo>();
		
		try{
			StringBuffer sbSql = new StringBuffer(); 
			
			// A non-empty name adds a LIKE on the uppercased text wrapped in %, so "ord" is bound
			// as "%ORD%". An empty or null name applies no name filter.
			boolean byName = proName != null && proName.length() > 0;
			if (byName){
				sbSql.append(" and pro_name like ?");
			}
			String sql = (withEntity ? finderSql : finderNoEntitySql) + sbSql.toString();
			ps = StatementFactory.getStatement(getDBConnection(connection),sql, true);
			ps.setInt(1,envId);
			if (byName){
				ps.setString(2, "%" + proName.toUpperCase() + "%");
			}
			rs = ps.executeQuery();
			int count = 0;
			while (rs.next()) {
				processes.add(createProcessVo(rs));
				// The row is added before the limit check. With maxRows 2, the counts after adding
				// are 1, 2 and then 3, so the loop stops after the third row. A null maxRows reads
				// every row.
				if(maxRows != null && maxRows.intValue()<(++count)) break;
			}
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally {
			try{
				ps.close();	
			}catch (SQLException e1){
				throw new DAOException(e1);
			}		
		}
		return processes;
	}

	/**
	 * Searches the processes whose name matches the given text.
	 * @param connection
	 * @param envId
	 * @param proName
	 * @return
	 * @throws DAOException
	 */
	public Collection<ProcessVo> getFinderProcessesByTitle(DBConnection connection, Integer envId, String proName) 
	throws DAOException {
		// Same name filter as getFinderProcesses, but always over finderSql and without any row
		// limit.
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<ProcessVo> processes = new ArrayList<ProcessVo>();
		
		try{
			StringBuffer sbSql = new StringBuffer(); 
			
			boolean byName = proName != null && proName.length() > 0;
			if (byName){
				sbSql.append(" and pro_name like ?");
			}
			String sql = finderSql + sbSql.toString();
			ps = StatementFactory.getStatement(getDBConnection(connection),sql, true);
			ps.setInt(1,envId);
			if (byName){
				ps.setString(2, "%" + proName.toUpperCase() + "%");
			}
			rs = ps.executeQuery();
			int count = 0;
			while (rs.next()) {
				processes.add(createProcessVo(rs));
			}
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally {
			try{
				ps.close();	
			}catch (SQLException e1){
				throw new DAOException(e1);
			}		
		}
		return processes;
	}
	
	public Collection<ProcessVo> getFinderBPMNProcesses(DBConnection connection, Integer envId, String proName, Integer maxRows, boolean withEntity) 
	throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<ProcessVo> processes = new ArrayList<ProcessVo>();
		
		try{
			StringBuffer sbSql = new StringBuffer(); 
			
			boolean byName = proName != null && proName.length() > 0;
			if (byName){
				sbSql.append(" and pro_name like ?");
			}
			// The is_bpmn condition is a literal added after the optional name filter, so the name
			// remains parameter 2. The row limit behaves as in getFinderProcesses.
			sbSql.append(" and is_bpmn = 1");
			
			String sql = (withEntity ? finderSql : finderNoEntitySql) + sbSql.toString();
			ps = StatementFactory.getStatement(getDBConnection(connection),sql, true);
			ps.setInt(1,envId);
			if (byName){
				ps.setString(2, "%" + proName.toUpperCase() + "%");
			}
			rs = ps.executeQuery();
			int count = 0;
			while (rs.next()) {
				processes.add(createProcessVo(rs));
				if(maxRows != null && maxRows.intValue()<(++count)) break;
			}
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally {
			try{
				ps.close();	
			}catch (SQLException e1){
				throw new DAOException(e1);
			}		
		}
		return processes;
	}
	public Collection<ProcessVo> getFinderSubProcesses(DBConnection connection, Integer envId, String proName) 
	throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<ProcessVo> processes = new ArrayList<ProcessVo>();
		
		try{
			StringBuffer sbSql = new StringBuffer(); 
			
			boolean byName = proName != null && proName.length() > 0;
			if (byName){
				sbSql.append(" and pro_name like ?");
			}
			// The ordering clause is appended last, after the optional name filter, so
			// finderSubProcessSql itself must not end with an ORDER BY.
			String sql = finderSubProcessSql + sbSql.toString() + " order by pro_name";
			ps = StatementFactory.getStatement(getDBConnection(connection),sql, true);
			ps.setInt(1,envId);
			if (byName){
				ps.setString(2, "%" + proName.toUpperCase() + "%");
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				processes.add(createProcessVo(rs));
			}
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally {
			try{
				ps.close();	
			}catch (SQLException e1){
				throw new DAOException(e1);
			}		
		}
		return processes;
	}

	public Collection<ProcessVo> getBusClassDependencies(DBConnection connection, Integer envId, Integer busClaId) throws DAOException {		
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<ProcessVo> deps = new ArrayList<ProcessVo>();
		try{
			// Same capped loop, keyed by environment and business class id.
			ps = StatementFactory.getStatement(getDBConnection(connection), busClaDepsSql, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, busClaId.intValue());

			rs = ps.executeQuery();
			int count = -1;
			while ((rs.next()) && (count++ < Parameters.MAX_DEPENDENCIES_SHOWN)){
				deps.add(createProcessVo(rs));
			}	
			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return deps;
	}
	
	public Collection<ProcessVo> getRolDependencies(DBConnection connection, Integer envId, Integer rolId) throws DAOException {		
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<ProcessVo> deps = new ArrayList<ProcessVo>();
		try{
			ps = StatementFactory.getStatement(getDBConnection(connection), rolDepsSql, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, rolId.intValue());

			rs = ps.executeQuery();
			int count = -1;
			while ((rs.next()) && (count++ < Parameters.MAX_DEPENDENCIES_SHOWN)){
				ProcessVo proVo= createProcessVo(rs);
				// Each dependency also carries tsk_name from the same row, so the query has to
				// return that column next to the process columns.
				proVo.setTaskName(rs.getString("tsk_name"));
				deps.add(proVo);
			}	
			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return deps;
	}
	
	public Collection<ProcessVo> getProStart(DBConnection connection, Integer envId, String init, String end, boolean startDate) throws DAOException {		
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<ProcessVo> proStarts = new ArrayList<ProcessVo>();
		try{
			// startDate picks proStartSql; false picks the other variant. init and end are bound
			// as strings, so their format must match whatever the SQL compares them with.
			ps = StatementFactory.getStatement(getDBConnection(connection), startDate?proStartSql: proStartAndHiddenSql, true);
			
			ps.setInt(1, envId.intValue());
			ps.setString(2, init);
			ps.setString(3, end);

			rs = ps.executeQuery();
			while (rs.next()){
				ProcessVo proVo = createProcessVo(rs);
				BusEntProcessVo busEntProcessVo = new BusEntProcessVo();
				// Each process gets a shallow BusEntProcessVo holding only BUS_ENT_ID. A NULL
				// there becomes 0 through getInt.
				busEntProcessVo.setBusEntId(rs.getInt("BUS_ENT_ID"));
				proVo.setEntityProcessVo(busEntProcessVo);
				proStarts.add(proVo);
			}	
			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return proStarts;
	}
	
	protected void insert(DBConnection connection, ProcessVo processVo, String userId) throws DAOException {
		PreparedStatement ps = null;
		try{
			// Binds the fifty placeholders of SQL_CREATE in its column order; positions here must
			// change in step with that statement and with insertKeepId.
			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE, true);
			if (processVo.getEnvId() != null){
				ps.setInt(1, processVo.getEnvId().intValue());
			}else{
				ps.setNull(1, Types.INTEGER);
			}
			// A missing proId is filled from ObjectIDGenerator before binding, so the caller's VO
			// holds the new id afterwards; synchronizeDB relies on this when it reads the id back.
			if (processVo.getProId() == null){
				processVo.setProId(ObjectIDGenerator.getObjectId("ProcessVo"));
			}
			if (processVo.getProId() != null){
				ps.setInt(2, processVo.getProId().intValue());
			}else{
				ps.setNull(2, Types.INTEGER);
			}
			if (processVo.getProVerId() != null){
				ps.setInt(3, processVo.getProVerId().intValue());
			}else{
				ps.setNull(3, Types.INTEGER);
			}
			ps.setString(4, processVo.getProName());
			ps.setString(5, processVo.getProTitle());
			ps.setString(6, processVo.getProDesc());
			ps.setString(7,processVo.getProType());
			ps.setString(8, processVo.getImgPath());				
			ps.setString(9, processVo.getProAction());
			if (processVo.getProMaxDuration() != null){
				ps.setInt(10, processVo.getProMaxDuration().intValue());
			}else{
				ps.setNull(10, Types.INTEGER);				
			}
			if (processVo.getProAlertDuration() != null){
				ps.setInt(11, processVo.getProAlertDuration().intValue());
			}else{
				ps.setNull(11, Types.INTEGER);				
			}
			ps.setString(12, processVo.getProAlertType());
			ps.setString(13, processVo.getProIdePre());
			ps.setString(14, processVo.getProIdePreFix());
			ps.setString(15, processVo.getProIdeNum());
			ps.setString(16, processVo.getProIdePos());
			ps.setString(17, processVo.getProIdePosFix());
			ps.setString(18, processVo.getProExeTemplate());

			ps.setString(19, processVo.getProFlags());
			if (processVo.getClaTreId() != null){
				ps.setInt(20, processVo.getClaTreId().intValue());
			}else{
				ps.setNull(20, Types.INTEGER);
			}
			if (processVo.getProTemporary() != null){
				ps.setInt(21, processVo.getProTemporary().intValue());
			}else{
				ps.setNull(21, Types.INTEGER);
			}
			if (processVo.getAttId1() != null){
				ps.setInt(22, processVo.getAttId1().intValue());
			}else{
				ps.setNull(22, Types.INTEGER);
			}
			if (processVo.getAttId2() != null){
				ps.setInt(23, processVo.getAttId2().intValue());
			}else{
				ps.setNull(23, Types.INTEGER);
			}
			if (processVo.getAttId3() != null){
				ps.setInt(24, processVo.getAttId3().intValue());
			}else{
				ps.setNull(24, Types.INTEGER);
			}
			if (processVo.getAttId4() != null){
				ps.setInt(25, processVo.getAttId4().intValue());
			}else{
				ps.setNull(25, Types.INTEGER);
			}
			if (processVo.getAttId5() != null){
				ps.setInt(26, processVo.getAttId5().intValue());
			}else{
				ps.setNull(26, Types.INTEGER);
			}
			if (processVo.getAttIdNum1() != null){
				ps.setInt(27, processVo.getAttIdNum1().intValue());
			}else{
				ps.setNull(27, Types.INTEGER);
			}
			if (processVo.getAttIdNum2() != null){
				ps.setInt(28, processVo.getAttIdNum2().intValue());
			}else{
				ps.setNull(28, Types.INTEGER);
			}
			if (processVo.getAttIdNum3() != null){
				ps.setInt(29, processVo.getAttIdNum3().intValue());
			}else{
				ps.setNull(29, Types.INTEGER);
			}
			if (processVo.getAttIdDte1() != null){
				ps.setInt(30, processVo.getAttIdDte1().intValue());
			}else{
				ps.setNull(30, Types.INTEGER);
			}
			if (processVo.getAttIdDte2() != null){
				ps.setInt(31, processVo.getAttIdDte2().intValue());
			}else{
				ps.setNull(31, Types.INTEGER);
			}
			if (processVo.getAttIdDte3() != null){
				ps.setInt(32, processVo.getAttIdDte3().intValue());
			}else{
				ps.setNull(32, Types.INTEGER);
			}
										
			if (processVo.getQryId() != null){
				ps.setInt(33, processVo.getQryId().intValue());
			}else{
				ps.setNull(33, Types.INTEGER);
			}
			
			// Se asocia el proyecto creado
			if (processVo.getPrjId() != null){
				ps.setInt(34, processVo.getPrjId().intValue());
			}else{
				ps.setNull(34, Types.INTEGER);
			}
			
			// Registration user, status 0 and the current time are written onto the VO as well as
			// bound, so the caller sees the same audit values that were stored.
			processVo.setRegUser(userId);
			ps.setString(35, processVo.getRegUser());
			processVo.setRegStatus(0);
			ps.setInt(36, processVo.getRegStatus().intValue());
			processVo.setRegDate(new Date());
			ps.setTimestamp(37, new Timestamp(processVo.getRegDate().getTime()));
			
			if (processVo.getCalendarId() != null){
				ps.setInt(38, processVo.getCalendarId().intValue());
			}else{
				ps.setNull(38, Types.INTEGER);
			}
			
			if (processVo.getProGruReasign() != null){
				ps.setInt(39, processVo.getProGruReasign().intValue());
			}else{
				ps.setNull(39, Types.INTEGER);
			}
			ps.setString(40, processVo.getProUniqueId());

			ps.setString(41, processVo.getProHeaderImage());
			ps.setString(42, processVo.getProFrontImage());

			if (processVo.getCubeId() != null){
				ps.setInt(43, processVo.getCubeId().intValue());
			}else{
				ps.setNull(43, Types.INTEGER);
			}
			
			ps.setString(44, processVo.getProLockUser());
			// A missing lock date is bound as NULL of type DATE, while a present one is sent as a
			// Timestamp.
			if(processVo.getProLockDate()!=null){
				ps.setTimestamp(45, new Timestamp(processVo.getProLockDate().getTime()));
			}else{
				ps.setNull(45, Types.DATE);
			}

			if (processVo.getIsBpmn() != null){
				ps.setInt(46, processVo.getIsBpmn());
			}else{
				ps.setNull(46, Types.INTEGER);
			}
			
			if (processVo.getFncId() != null){
				ps.setInt(47, processVo.getFncId().intValue());
			}else{
				ps.setNull(47, Types.INTEGER);
			}
			
			ps.setString(48, processVo.getCustomMsg());
			
			ps.setString(49, processVo.getProVerComment());
			
			if (processVo.getCusDocMonId() != null){
				ps.setInt(50, processVo.getCusDocMonId().intValue());
			}else{
				ps.setNull(50, Types.INTEGER);
			}
			
			ps.execute();
			// The log entry with operation "I" is written only after the insert succeeds, and only
			// when logActivity is true.
			insertLog(connection, processVo, userId, "I");
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		
	}
	
	public void deleteProcessVer(DBConnection connection, Integer envId, Integer proId, Integer proVerId) throws DAOException{
		PreparedStatement ps = null;
		try{
			// Environment, process id and version are bound in that order; each is auto-unboxed,
			// so none may be null.
			ps = StatementFactory.getStatement(getDBConnection(connection), deleteProVerSql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}				
	}
	
	@Override
	protected void insertLog(DBConnection connection, ProcessVo vo, String userId, String operationType)
	throws DAOException {
		// Every insert path in this class calls this method, so logActivity alone decides whether
		// the superclass log write happens.
		if (logActivity){
			super.insertLog(connection, vo, userId, operationType);		
		}
	}

	public ProcessVo getProcessByName(DBConnection connection, Integer envId, String proName) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs;
		ProcessVo processVo = null;
		try{
			boolean isDefault = false;
			// The literal DEFAULT_PROCESS, in any letter case, switches to its own query, and its
			// bus_ent_id column is never read. Other names are bound exactly as given.
			if (proName.equalsIgnoreCase("DEFAULT_PROCESS")){
				isDefault = true;
				ps = StatementFactory.getStatement(getDBConnection(connection), defaultProcessByNameSql, true);
			}else{
				ps = StatementFactory.getStatement(getDBConnection(connection), processByNameSql, true);
			}
			ps.setInt(1, envId.intValue());
			ps.setString(2, proName);
			rs = ps.executeQuery();
			if (rs.next()){
				processVo = createProcessVo(rs);
					
				//We want to know the business entity by process shallow, just looking the entityId without getting
				//all the information.
				processVo.setEntityProcessVo(new BusEntProcessVo());
				// bus_ent_id is read as a string and parsed, so a SQL NULL leaves busEntId unset
				// instead of turning into 0.
				if (!isDefault && rs.getString("bus_ent_id") != null){
					processVo.getEntityProcessVo().setBusEntId(Integer.valueOf(rs.getString("bus_ent_id")));
				}
			}			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return processVo;
	}
	
	public ProcessVo getProcessById(DBConnection connection, Integer envId, Integer proId) throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs;
		ProcessVo processVo = null;
		try{
			// Same shallow entity link as getProcessByName, with no special case for the default
			// process.
			ps = StatementFactory.getStatement(getDBConnection(connection), processByIdSql, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, proId.intValue());
			rs = ps.executeQuery();
			if (rs.next()){
				processVo = createProcessVo(rs);
				//We want to know the business entity by process shallow, just looking the entityId without getting
				//all the information.
				processVo.setEntityProcessVo(new BusEntProcessVo());
				if (rs.getString("bus_ent_id") != null){
					processVo.getEntityProcessVo().setBusEntId(Integer.valueOf(rs.getString("bus_ent_id")));
				}
			}			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return processVo;
	}

	public ProcessVo getProcessByProId(DBConnection connection, Integer envId, Integer proId) throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs;
		ProcessVo processVo = null;
		try{
			// Unlike getProcessById, no entity link is attached to the result.
			ps = StatementFactory.getStatement(getDBConnection(connection), processByProIdSql, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, proId.intValue());
			rs = ps.executeQuery();
			if (rs.next()){
				processVo = createProcessVo(rs);
			}			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return processVo;
	}
	
	public Collection<ProcessVo> getSubProcessess(DBConnection connection, Integer envId, Integer proId, Integer proVerId) throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<ProcessVo> allProcess = new ArrayList<ProcessVo>();
		try{
			// Version-specific variant; the overload below runs a query that takes no version.
			ps = StatementFactory.getStatement(getDBConnection(connection), subProcessesSql, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, proId.intValue());
			ps.setInt(3, proVerId.intValue());
			
			rs = ps.executeQuery();
			while (rs.next()){
				allProcess.add(createProcessVo(rs));
			}			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return allProcess;
	}
	
	public Collection<ProcessVo> getSubProcessess(DBConnection connection, Integer envId, Integer proId) throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<ProcessVo> allProcess = new ArrayList<ProcessVo>();
		try{
			ps = StatementFactory.getStatement(getDBConnection(connection), subProcessesNoVerSql, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, proId.intValue());
			
			rs = ps.executeQuery();
			while (rs.next()){
				allProcess.add(createProcessVo(rs));
			}			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return allProcess;
	}
	
	public Collection<Integer> getProFathers(DBConnection connection, Integer envId, Integer proId) throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<Integer> allProcess = new ArrayList<Integer>();
		try{
			ps = StatementFactory.getStatement(getDBConnection(connection), proFathersSql, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, proId.intValue());
			
			rs = ps.executeQuery();
			while (rs.next()){
				// getString is checked before getInt because getInt returns 0 for NULL, which
				// would otherwise add a 0 id to the result.
				if (rs.getString("PRO_ID") != null){
					allProcess.add(rs.getInt("PRO_ID"));
				}
			}			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return allProcess;
	}
	
	public Collection<Integer> getPoolProcess(DBConnection connection, Integer envId, Integer proId) throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<Integer> allProcess = new ArrayList<Integer>();
		try{
			ps = StatementFactory.getStatement(getDBConnection(connection), poolProcessSql, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, proId.intValue());
			
			rs = ps.executeQuery();
			while (rs.next()){
				// Same NULL guard as getProFathers.
				if (rs.getString("PRO_ID") != null){
					allProcess.add(rs.getInt("PRO_ID"));
				}
			}			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return allProcess;
	}
	
	public Collection<ProcessVo> getProcessVersions(DBConnection connection, Integer envId, Integer proId) throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<ProcessVo> allProcess = new ArrayList<ProcessVo>();
		try{
			ps = StatementFactory.getStatement(getDBConnection(connection), proVersionsSql, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, proId.intValue());
			
			rs = ps.executeQuery();
			while (rs.next()){
				allProcess.add(createProcessVo(rs));
			}			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return allProcess;
	}

	/**
	 * Ignores connection and maps the row like createVo(ResultSet). The image, document-type and
	 * scheduled-task lookups below use this form.
	 */
	public ProcessVo createVo(DBConnection connection, ResultSet rs) throws DAOException {
		try{
			return createProcessVo(rs);
		}catch (SQLException e){
			throw new DAOException(e);
		}
	}
	
	@Override
	public void createProcessVo(ResultSet rs, ProcessVo processVo) throws SQLException, DAOException {
		super.createProcessVo(rs, processVo);
	}

	public void lockProcess(DBConnection connection, Integer envId, Integer proId, String userId)
			throws DAOException {
		// Reloads the latest version, sets type 3 and writes it back. Because a ProcessVo is
		// passed, Java picks the inherited ProcessVo overload of synchronizeDB, not the
		// ProDefinitionVo one above.
		ProcessVo processVo = getProcessVo(connection, envId, proId, getLastProVersion(connection, envId, proId));
		processVo.setEntitySyncType(3);
		synchronizeDB(connection, processVo, userId);		
	}

	public boolean hasInstance(DBConnection connection, Integer envId, Integer proId) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs;
		try{
			// Any row means true; the query is keyed only by environment and process id, not by
			// version.
			ps = StatementFactory.getStatement(getDBConnection(connection), procInstanceSql, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, proId.intValue());
			rs = ps.executeQuery();
			if (rs.next()){
				return true;
			}else{
				return false;
			}
		}catch (SQLException e){
			throw new DAOException(e, ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
	}
	
	public boolean isProcessUsed(DBConnection connection, Integer envId, Integer proId) 
	throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs;
				
		//1. Process Instances
		Collection<?> proInst = ProInstanceDAO.getInstance().getProcDependencies(connection, envId, proId);
		// Stops at the first kind of use found: instances are checked before other processes, and
		// the second query runs only when no instance exists.
		if (proInst != null && proInst.size() > 0){
			return true;
		}
		
		//2. Other processes that depend on it
		try{
			ps = StatementFactory.getStatement(getDBConnection(connection), procDepsSql, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, proId.intValue());
			rs = ps.executeQuery();
			if (rs.next()){
				return true;
			}
		}catch (SQLException e){
			throw new DAOException(e, ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		
		return false;
	}
	
	public boolean getClaTreeUsage(DBConnection connection, Integer envId, Integer claTreId) 
	throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs;
		try{
			// Any row means true.
			ps = StatementFactory.getStatement(getDBConnection(connection), claTreeUsageSql, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, claTreId.intValue());
			rs = ps.executeQuery();
			if (rs.next()){
				return true;
			}else{
				return false;
			}
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
	}
	
	public boolean getRoleUsage(DBConnection connection, Integer envId, Integer roleId) 
	throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs;
		try{
			ps = StatementFactory.getStatement(getDBConnection(connection), roleUsageSql, true);
			// The environment id is bound twice, at parameters 1 and 2, before the role id.
			ps.setInt(1, envId.intValue());
			ps.setInt(2, envId.intValue());
			ps.setInt(3, roleId.intValue());
			rs = ps.executeQuery();
			if (rs.next()){
				return true;
			}else{
				return false;
			}
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
	}
	
	public ProcessVo ProForValidation(DBConnection connection, Integer envId, Integer proId) throws DAOException{
		return null;
	}
	
	public void insertKeepId(DBConnection connection, ProcessVo processVo, String userId) throws DAOException{
		PreparedStatement ps = null;
		try{
			
			// Only when both id and version are null is an id taken from the connection-aware
			// generator, with version 1. A null id with a set version falls through to the
			// connection-less generator below and keeps that version. Otherwise the caller's ids
			// are stored unchanged.
			if ((processVo.getProVerId() == null) && (processVo.getProId() == null)){
				processVo.setProId(ObjectIDGenerator.getObjectId(connection, "ProcessVo"));
				processVo.setProVerId(1);
			}

			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE, true);
			if (processVo.getEnvId() != null){
				ps.setInt(1, processVo.getEnvId().intValue());
			}else{
				ps.setNull(1, Types.INTEGER);
			}
			if (processVo.getProId() == null){
				processVo.setProId(ObjectIDGenerator.getObjectId("ProcessVo"));
			}
			if (processVo.getProId() != null){
				ps.setInt(2, processVo.getProId().intValue());
			}else{
				ps.setNull(2, Types.INTEGER);
			}
			if (processVo.getProVerId() != null){
				ps.setInt(3, processVo.getProVerId().intValue());
			}else{
				ps.setNull(3, Types.INTEGER);
			}
			ps.setString(4, processVo.getProName());
			ps.setString(5, processVo.getProTitle());
			ps.setString(6, processVo.getProDesc());
			ps.setString(7,processVo.getProType());
			ps.setString(8, processVo.getImgPath());				
			ps.setString(9, processVo.getProAction());
			if (processVo.getProMaxDuration() != null){
				ps.setInt(10, processVo.getProMaxDuration().intValue());
			}else{
				ps.setNull(10, Types.INTEGER);				
			}
			if (processVo.getProAlertDuration() != null){
				ps.setInt(11, processVo.getProAlertDuration().intValue());
			}else{
				ps.setNull(11, Types.INTEGER);				
			}
			ps.setString(12, processVo.getProAlertType());
			ps.setString(13, processVo.getProIdePre());
			ps.setString(14, processVo.getProIdePreFix());
			ps.setString(15, processVo.getProIdeNum());
			ps.setString(16, processVo.getProIdePos());
			ps.setString(17, processVo.getProIdePosFix());
			ps.setString(18, processVo.getProExeTemplate());

			ps.setString(19, processVo.getProFlags());
			if (processVo.getClaTreId() != null){
				ps.setInt(20, processVo.getClaTreId().intValue());
			}else{
				ps.setNull(20, Types.INTEGER);
			}
			if (processVo.getProTemporary() != null){
				ps.setInt(21, processVo.getProTemporary().intValue());
			}else{
				ps.setNull(21, Types.INTEGER);
			}
			if (processVo.getAttId1() != null){
				ps.setInt(22, processVo.getAttId1().intValue());
			}else{
				ps.setNull(22, Types.INTEGER);
			}
			if (processVo.getAttId2() != null){
				ps.setInt(23, processVo.getAttId2().intValue());
			}else{
				ps.setNull(23, Types.INTEGER);
			}
			if (processVo.getAttId3() != null){
				ps.setInt(24, processVo.getAttId3().intValue());
			}else{
				ps.setNull(24, Types.INTEGER);
			}
			if (processVo.getAttId4() != null){
				ps.setInt(25, processVo.getAttId4().intValue());
			}else{
				ps.setNull(25, Types.INTEGER);
			}
			if (processVo.getAttId5() != null){
				ps.setInt(26, processVo.getAttId5().intValue());
			}else{
				ps.setNull(26, Types.INTEGER);
			}
			if (processVo.getAttIdNum1() != null){
				ps.setInt(27, processVo.getAttIdNum1().intValue());
			}else{
				ps.setNull(27, Types.INTEGER);
			}
			if (processVo.getAttIdNum2() != null){
				ps.setInt(28, processVo.getAttIdNum2().intValue());
			}else{
				ps.setNull(28, Types.INTEGER);
			}
			if (processVo.getAttIdNum3() != null){
				ps.setInt(29, processVo.getAttIdNum3().intValue());
			}else{
				ps.setNull(29, Types.INTEGER);
			}
			if (processVo.getAttIdDte1() != null){
				ps.setInt(30, processVo.getAttIdDte1().intValue());
			}else{
				ps.setNull(30, Types.INTEGER);
			}
			if (processVo.getAttIdDte2() != null){
				ps.setInt(31, processVo.getAttIdDte2().intValue());
			}else{
				ps.setNull(31, Types.INTEGER);
			}
			if (processVo.getAttIdDte3() != null){
				ps.setInt(32, processVo.getAttIdDte3().intValue());
			}else{
				ps.setNull(32, Types.INTEGER);
			}
										
			if (processVo.getQryId() != null){
				ps.setInt(33, processVo.getQryId().intValue());
			}else{
				ps.setNull(33, Types.INTEGER);
			}
			
			// Se asocia el proyecto creado
			if (processVo.getPrjId() != null){
				ps.setInt(34, processVo.getPrjId().intValue());
			}else{
				ps.setNull(34, Types.INTEGER);
			}
			
			// Same audit write-back as insert: the VO ends up holding the user, status 0 and the
			// time that were bound.
			processVo.setRegUser(userId);
			ps.setString(35, processVo.getRegUser());
			processVo.setRegStatus(0);
			ps.setInt(36, processVo.getRegStatus().intValue());
			processVo.setRegDate(new Date());
			ps.setTimestamp(37, new Timestamp(processVo.getRegDate().getTime()));
			
			if (processVo.getCalendarId() != null){
				ps.setInt(38, processVo.getCalendarId().intValue());
			}else{
				ps.setNull(38, Types.INTEGER);
			}

			if (processVo.getProGruReasign() != null){
				ps.setInt(39, processVo.getProGruReasign().intValue());
			}else{
				ps.setNull(39, Types.INTEGER);
			}
			ps.setString(40, processVo.getProUniqueId());
			
			ps.setString(41, processVo.getProHeaderImage());
			ps.setString(42, processVo.getProFrontImage());

			if (processVo.getCubeId() != null){
				ps.setInt(43, processVo.getCubeId().intValue());
			}else{
				ps.setNull(43, Types.INTEGER);
			}
			
			ps.setString(44, processVo.getProLockUser());
			if(processVo.getProLockDate()!=null){
				ps.setTimestamp(45, new Timestamp(processVo.getProLockDate().getTime()));
			}else{
				ps.setNull(45, Types.DATE);
			}

			if (processVo.getIsBpmn() != null){
				ps.setInt(46, processVo.getIsBpmn());
			}else{
				ps.setNull(46, Types.INTEGER);
			}
			
			if (processVo.getFncId() != null){
				ps.setInt(47, processVo.getFncId().intValue());
			}else{
				ps.setNull(47, Types.INTEGER);
			}
			
			ps.setString(48, processVo.getCustomMsg());
			
			ps.setString(49, processVo.getProVerComment());
			if (processVo.getCusDocMonId() != null){
				ps.setInt(50, processVo.getCusDocMonId().intValue());
			}else{
				ps.setNull(50, Types.INTEGER);
			}
			ps.execute();
			
			insertLog(connection, processVo, userId, "I");
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
	}

	public ProcessVo getProcessEqualByName(DBConnection connection, Integer envId, String proName)
			throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs;
		ProcessVo processVo = null;
		try{
			ps = StatementFactory.getStatement(getDBConnection(connection), processEqualByNameSql, true);
			ps.setInt(1, envId.intValue());
			// The name is bound exactly as given, with no case change or wildcards; only the first
			// row is mapped.
			ps.setString(2, proName);
			rs = ps.executeQuery();
			if (rs.next()){
				processVo = createProcessVo(rs);
			}
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return processVo;
	}

	public Collection<ProcessVo> getProcessLikeByName(DBConnection connection, Integer envId, String proName, boolean notBpmn) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<ProcessVo> processes = null;
		try{
			// The name is bound as given, so any wildcards must come from the caller or from the
			// SQL text.
			ps = StatementFactory.getStatement(getDBConnection(connection), processLikeByNameSql, true);
			ps.setInt(1, envId.intValue());
			ps.setString(2, proName);
			rs = ps.executeQuery();
			while (rs.next()){
				// The list is created on the first row, before the BPMN filter. No rows gives
				// null, while rows that are all BPMN with notBpmn set give an empty list.
				if (processes == null){
					processes = new ArrayList<ProcessVo>();
				}
				
				ProcessVo pro = createProcessVo(rs);
				if(notBpmn){
					if(pro.getIsBpmn() != null && pro.getIsBpmn().intValue() == 1){
						continue;
					}
				}
				processes.add(pro);
			}
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return processes;
	}
	public Collection<CompleteProcessVo> getProcessesForEntityInstance(DBConnection connection, Integer envId, Integer entityInstanceId) throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<CompleteProcessVo> processVos = null;
		CompleteProcessVo completeProVo = null;
		try{
			ps = StatementFactory.getStatement(getDBConnection(connection), compProcessForEntInstanceSql, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, entityInstanceId);
			rs = ps.executeQuery();
			while (rs.next()){
			
				if (processVos == null){
					processVos = new ArrayList<CompleteProcessVo>();
				}			
				// Each row yields both the process and its instance. ProInstanceDAO.createVo maps
				// the instance from the same row, so the query must return the columns of both.
				// Null is returned when no row matches.
				completeProVo = new CompleteProcessVo();
				completeProVo.setProcess(createProcessVo(rs));
				completeProVo.setEnvId(envId);
				completeProVo.setProInstId(rs.getInt("pro_inst_id_auto"));
				completeProVo.setProcInstance(ProInstanceDAO.getInstance().createVo(connection, rs));
				processVos.add(completeProVo);
			}
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return processVos;
	}
	
	public Collection<CompleteProcessVo> getCompletedProcessesForEntityInstance(DBConnection connection, Integer envId, Integer entityInstanceId) throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<CompleteProcessVo> processVos = null;
		CompleteProcessVo completeProVo = null;
		try{
			ps = StatementFactory.getStatement(getDBConnection(connection), completedProcessForEntInstanceSql, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, entityInstanceId);
			rs = ps.executeQuery();
			while (rs.next()){

				if (processVos == null){
					processVos = new ArrayList<CompleteProcessVo>();
				}			
				// Same mapping as getProcessesForEntityInstance, over the query for completed
				// instances.
				completeProVo = new CompleteProcessVo();
				completeProVo.setProcess(createProcessVo(rs));
				completeProVo.setEnvId(envId);
				completeProVo.setProInstId(rs.getInt("pro_inst_id_auto"));
				completeProVo.setProcInstance(ProInstanceDAO.getInstance().createVo(connection, rs));
				processVos.add(completeProVo);
			}
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return processVos;
	}
	
	
	public Collection<ProcessVo> getStatusDependencies(DBConnection connection, Integer envId, Integer busEntStatusId) 
	throws DAOException {		
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<ProcessVo> deps = new ArrayList<ProcessVo>();
		try{
			// Same capped loop as getProcDependencies, keyed by environment and business entity
			// status id.
			ps = StatementFactory.getStatement(getDBConnection(connection), statusDepsSql, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, busEntStatusId.intValue());
			rs = ps.executeQuery();
			int count = -1;
			while ((rs.next()) && (count++ < Parameters.MAX_DEPENDENCIES_SHOWN)){
				deps.add(createProcessVo(rs));
			}	
			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return deps;
	}

	public Collection<ProcessVo> getQueryDependencies(DBConnection connection, Integer envId, Integer busQueId) 
	throws DAOException {		
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<ProcessVo> deps = new ArrayList<ProcessVo>();
		try{
			// Same capped loop, keyed by environment and query id.
			ps = StatementFactory.getStatement(getDBConnection(connection), queryDepsSql, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, busQueId.intValue());
			rs = ps.executeQuery();
			int count = -1;
			while ((rs.next()) && (count++ < Parameters.MAX_DEPENDENCIES_SHOWN)){
				deps.add(createProcessVo(rs));
			}	
			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return deps;
	}

	public boolean queryInProcess(DBConnection connection, Integer envId, Integer queryId) 
	throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs;
		
		try{
			// Only whether any row exists matters here.
			ps = StatementFactory.getStatement(getDBConnection(connection), queryUsedSql, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, queryId.intValue());
			
			rs = ps.executeQuery();
			if (rs.next()){
				return true;
			}else{
				return false;
			}
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}
	}

	public Collection<ProcessVo> getCalDependencies(DBConnection connection, Integer calId) 
	throws DAOException {		
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<ProcessVo> deps = new ArrayList<ProcessVo>();
		try{
			// Same capped loop, keyed by calendar id alone, with no environment filter.
			ps = StatementFactory.getStatement(getDBConnection(connection), calDepsSql, true);
			ps.setInt(1, calId.intValue());
			rs = ps.executeQuery();
			int count = -1;
			while ((rs.next()) && (count++ < Parameters.MAX_DEPENDENCIES_SHOWN)){
				deps.add(createProcessVo(rs));
			}	
			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return deps;
	}

	public Collection<GruDepProcessVo> getProDepsWithPool(DBConnection connection, Integer poolId, Integer envId) throws DAOException{

		PreparedStatement ps1 = null;
		PreparedStatement ps2 = null;
		PreparedStatement ps3 = null;
		ResultSet rs;
		ResultSet rs2;
		ResultSet rs3;
		Collection<GruDepProcessVo> grdDepProcessVos = null;
		try{
			Connection conn = getDBConnection(connection);
			// For each process tied to the pool, two more queries on the same connection collect
			// the task names and notification events that use the pool for that process id and
			// version. A project lookup and an environment lookup follow, so each process costs up
			// to four further calls. Null is returned when no process matches.
			ps1 = StatementFactory.getStatement(conn, procsForPoolSql + (envId != null ? " and p.env_id = ?": ""), true);
			ps1.setInt(1, poolId);
			if(envId != null){
				ps1.setInt(2, envId);
			}
			rs = ps1.executeQuery();

			while (rs.next()){
				if (grdDepProcessVos== null){
					grdDepProcessVos = new ArrayList<GruDepProcessVo>();
				}
				
				//Tareas
				ps2 = StatementFactory.getStatement(conn, procsTasksForPoolSql + (envId != null ? " and pep.env_id = ?": ""), true);
				ps2.setInt(1, rs.getInt("PRO_ID_AUTO"));
				ps2.setInt(2, rs.getInt("PRO_VER_ID"));
				ps2.setInt(3, poolId);
				if(envId != null){
					ps2.setInt(4, envId);
				}
				rs2 = ps2.executeQuery();
				Collection<String> taskName = new ArrayList<String>();
				while(rs2.next()){
					taskName.add(rs2.getString("TSK_NAME"));
				}
				ps2.close();
				ps2=null;
				
				//Eventos
				ps3 = StatementFactory.getStatement(conn, procsEventsForPoolSql + (envId != null ? " and pnp.env_id = ?": ""), true);
				ps3.setInt(1, rs.getInt("PRO_ID_AUTO"));
				ps3.setInt(2, rs.getInt("PRO_VER_ID"));
				ps3.setInt(3, poolId);
				if(envId != null){
					ps3.setInt(4, envId);
				}
				rs3 = ps3.executeQuery();
				Collection<String> procNotEvents= new ArrayList<String>();
				while(rs3.next()){
					procNotEvents.add(new String(rs3.getString("PRO_NOT_EVENT")));
				}
				ps3.close();
				ps3=null;
				
				//Nombre de proyecto
				String prjName =null;
				// PRJ_ID 0, which getInt also returns for NULL, skips the project lookup and
				// leaves the project name null.
				if(rs.getInt("PRJ_ID")!=0){
					prjName = ProjectDAO.getInstance().getProject(connection, rs.getInt("PRJ_ID"), envId).getPrjName();
				}
				EnvironmentVo env=EnvironmentDAO.getInstance().getEnvironmentVo(connection, rs.getInt("ENV_ID"));
				// The reassignment flag is true whenever PRO_GRU_REASIGN is not NULL, whatever its
				// value.
				grdDepProcessVos.add(new GruDepProcessVo(rs.getInt("PRO_ID_AUTO"), prjName, rs.getString("PRO_NAME"), rs.getInt("PRO_VER_ID"), procNotEvents, taskName, rs.getString("PRO_GRU_REASIGN")!=null, env.getEnvName()));
				
			}
			
		}catch (SQLException e){
			// Any SQLException, including one raised by the inner task or event query, is reported
			// with the outer statement's text.
			throw new DAOException(e,ps1.toString());
		}finally{
			try{
				if(ps3!=null){
					ps3.close();					
				}
				if(ps2!=null){
					ps2.close();					
				}
				if(ps1!=null){
					ps1.close();					
				}
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return grdDepProcessVos;
	}
	
	public void resetNumbers(DBConnection connection, Integer envId, Integer proId, Integer proVerId) throws DAOException{

		// Version value bound in the second delete pass. The first delete pass and the clone pass
		// use the caller's proVerId.
		int idHisto = 1;
		
		PreparedStatement ps = null;
		try{
			Connection conn = getDBConnection(connection);
			
			//1. MonProForm
			ps = StatementFactory.getStatement(conn, deleteMonProForm1Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//2. BusEntProcess
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteBusEntProc1Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//3. ProDocument
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProDocument1Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//4. ProEleBusEntForm
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProEleBusEntForm1Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//5. ProEleBusEntStatus
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProEleBusEntStatus1Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();

			//6. ProEleDependency
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProEleDependency1Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//7. ProEleEvtBusClass
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProEleEvtBusClass1Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//8. ProEleForm
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProEleForm1Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//9. ProElePool
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProElePool1Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//10. ProEvtBusClass
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProEvtBusClass1Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//11. ProNotification
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProNotification1Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();

			//12. ProNotMessage
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProNotMessage1Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//13. ProNotPool
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProNotPool1Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//14. ProElement
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProElement1Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//15. ProXpdlMap
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProXpdlMap1Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//16. BpmnTimerProc
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteBpmnTimerProc1Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//17. Process
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProcess1Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			/** CLONE **/
			//0. Process
			ps.close();
			// Clone pass: writes the process row first and then its children, the reverse of the
			// delete order. Every statement is keyed by the same environment, process and version.
			ps = StatementFactory.getStatement(conn, cloneProcessSql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();

			//1. BpmnTimerProc
			ps.close();
			ps = StatementFactory.getStatement(conn, cloneBpmnTimerProcSql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//2. ProXpdlMap
			ps.close();
			ps = StatementFactory.getStatement(conn, cloneProXpdlMapSql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//3. ProElement
			ps.close();
			ps = StatementFactory.getStatement(conn, cloneProElementSql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//4. BusEntProcess
			ps.close();
			ps = StatementFactory.getStatement(conn, cloneBusEntProcessSql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//5. ProDocument
			ps.close();
			ps = StatementFactory.getStatement(conn, cloneProDocumentSql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//6. ProEleBusEntForm
			ps.close();
			ps = StatementFactory.getStatement(conn, cloneProEleBusEntFormSql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//7. ProEleBusEntStatus
			ps.close();
			ps = StatementFactory.getStatement(conn, cloneProEleBusEntStatusSql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//8. ProEleDependency
			ps.close();
			ps = StatementFactory.getStatement(conn, cloneProEleDependencySql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//9. ProEleEvtBusClass
			ps.close();
			ps = StatementFactory.getStatement(conn, cloneProEleEvtBusClassSql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();

			//10. ProEleForm
			ps.close();
			ps = StatementFactory.getStatement(conn, cloneProEleFormSql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//11. ProElePool
			ps.close();
			ps = StatementFactory.getStatement(conn, cloneProElePoolSql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//12. ProEvtBusClass
			ps.close();
			ps = StatementFactory.getStatement(conn, cloneProEvtBusClassSql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//13. ProNotification
			ps.close();
			ps = StatementFactory.getStatement(conn, cloneProNotificationSql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//14. ProNotMessage
			ps.close();
			ps = StatementFactory.getStatement(conn, cloneProNotMessageSql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//15. ProNotPool
			ps.close();
			ps = StatementFactory.getStatement(conn, cloneProNotPoolSql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//16. MonProForm
			ps.close();
			ps = StatementFactory.getStatement(conn, cloneMonProFormSql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			/** Second delete pass **/
			//A. MonProForm
			ps.close();
			// Second pass: the same child tables and the process row again, this time bound with
			// idHisto as the version.
			ps = StatementFactory.getStatement(conn, deleteMonProForm2Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, idHisto);
			ps.execute();
			
			//B. BusEntProcess
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteBusEntProcess2Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, idHisto);
			ps.execute();
			
			//C. ProDocument
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProDocument2Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, idHisto);
			ps.execute();
			
			//D. ProEleBusEntForm
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProEleBusEntForm2Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, idHisto);
			ps.execute();
			
			//E. ProEleBusEntStatus
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProEleBusEntStatus2Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, idHisto);
			ps.execute();

			//F. ProEleDependency
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProEleDependency2Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, idHisto);
			ps.execute();
			
			//G. ProEleEvtBusClass
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProEleEvtBusClass2Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, idHisto);
			ps.execute();
			
			//H. ProEleForm
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProEleForm2Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, idHisto);
			ps.execute();
			
			//I. ProElePool
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProElePool2Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, idHisto);
			ps.execute();
			
			//J. ProEvtBusClass
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProEvtBusClass2Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, idHisto);
			ps.execute();
			
			//K. ProNotification
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProNotification2Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, idHisto);
			ps.execute();
			
			//L. ProNotMessage
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProNotMessage2Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, idHisto);
			ps.execute();

			//M. ProNotPool
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProNotPool2Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, idHisto);
			ps.execute();

			//N. ProElement
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProElement2Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, idHisto);
			ps.execute();
			
			//O. ProXpdlMap
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProXpdlMap2Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, idHisto);
			ps.execute();

			//16. BpmnTimerProc
			ps.close();
			// Unlike the other second-pass statements, the BPMN timer delete is bound with
			// proVerId rather than idHisto.
			ps = StatementFactory.getStatement(conn, deleteBpmnTimerProc2Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.execute();
			
			//P. Process
			ps.close();
			ps = StatementFactory.getStatement(conn, deleteProcess2Sql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, idHisto);
			ps.execute();
			
		}catch (SQLException e){
			// All statements run on one connection, and no commit is issued here. If a step fails
			// part-way, what happens to the earlier steps depends on the transaction handling of
			// the caller's connection.
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}				
	}

	public void removeCubeId(DBConnection connection, Integer envId, Integer proId,
			String userId) throws DAOException {
		PreparedStatement ps = null;
		try{
			// Keyed only by environment and process id, so it applies to every version the SQL
			// matches; userId is not bound.
			ps = StatementFactory.getStatement(getDBConnection(connection), deleteCubeIdSql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.execute();
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}				
	}

	/**
	 * 
	 * @param connection
	 * @param envId
	 * @param proUniqueId
	 * @param proId
	 * @return True in case that the uniqueId already exists
	 * @throws DAOException
	 */
	public boolean checkUniqueId(DBConnection connection, Integer envId, String proUniqueId, Integer proId) throws DAOException {		
		PreparedStatement ps = null;
		try{
			// The unique id is uppercased before binding. A null id is sent as a VARCHAR NULL and
			// a null proId as 0; any row means the id is already taken.
			ps = StatementFactory.getStatement(getDBConnection(connection), existUniqueIdSql, true);
			ps.setInt(1, envId.intValue());
			if (proUniqueId != null){
				ps.setString(2, proUniqueId.toUpperCase());
			}else{
				ps.setNull(2, Types.VARCHAR);
			}
			if (proId != null){
				ps.setInt(3, proId.intValue());
			}else{
				ps.setInt(3, 0);
			}
				
			ResultSet rs = ps.executeQuery();
			if (rs.next()){
				return true;
			}else{
				return false;
			}
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}
	}

	public ProcessVo getProVoFromCubeId(DBConnection connection, Integer envId, Integer cubeId) 
	throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs;
		ProcessVo processVo = null;
		try{
			ps = StatementFactory.getStatement(getDBConnection(connection), processByCubeSql, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, cubeId.intValue());
			rs = ps.executeQuery();
			if (rs.next()){
				processVo = createProcessVo(rs);
			}else{
				// The early return still runs the finally block, so the statement is closed on
				// this path too.
				return null;
			}			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return processVo;
	}
	
	/**
	 * This method returns a list of Objects BusEntAttsInfoVo. It gets all the
	 * information that exists in the process and element in the Business entity
	 * linked to it.
	 * 
	 * @param connection
	 * @param envId
	 * @param proId
	 * @param busEntId
	 * @return
	 * @throws DAOException
	 */
	public Collection<BusEntAttsInfoVo> getBusProAttsInfo(DBConnection connection, Integer envId, Integer proId, Integer busEntId)
			throws DAOException {
		Collection<BusEntAttsInfoVo> busEntAttsInfoVos = new ArrayList<BusEntAttsInfoVo>();
		PreparedStatement ps = null;
		try {
			// Environment and process id are bound twice, at 1-2 and again at 4-5, around the
			// nullable business entity id at 3.
			ps = StatementFactory.getStatement(getDBConnection(connection), busProAttsInfoSql, true);

			ps.setInt(1, envId);
			ps.setInt(2, proId);

			if (busEntId != null) {
				ps.setInt(3, busEntId.intValue());
			} else {
				ps.setNull(3, Types.INTEGER);
			}

			ps.setInt(4, envId);
			ps.setInt(5, proId);

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				BusEntAttsInfoVo busEntAttsVo = new BusEntAttsInfoVo();

				// Numeric columns are read as strings and parsed, so a NULL leaves the field unset
				// instead of becoming 0.
				if (rs.getString("att_id_auto") != null) {
					busEntAttsVo.setAttId(Integer.valueOf(rs.getString("att_id_auto")));
				}
				if (rs.getString("att_name") != null) {
					busEntAttsVo.setAttName(rs.getString("att_name"));
				}
				if (rs.getString("att_desc") != null) {
					busEntAttsVo.setAttDesc(rs.getString("att_desc"));
				}
				if (rs.getString("att_type") != null) {
					busEntAttsVo.setAttType(rs.getString("att_type"));
				}
				if (rs.getString("att_label") != null) {
					busEntAttsVo.setAttLabel(rs.getString("att_label"));
				}
				if (rs.getString("frm_id") != null) {
					busEntAttsVo.setFrmId(Integer.valueOf(rs.getString("frm_id")));
				}
				if (rs.getString("frm_name") != null) {
					busEntAttsVo.setForm(rs.getString("frm_name"));
				}
				if (rs.getString("obligatory") != null) {
					// True only for exactly "T" or "true"; "TRUE" or "F" give false, and NULL
					// leaves the flag unset.
					busEntAttsVo.setObligatory("T".equals(rs.getString("obligatory")) || "true".equals(rs.getString("obligatory")));
				}
				if (rs.getString("entity") != null) {
					busEntAttsVo.setMapEntity(rs.getString("entity"));
				}
				busEntAttsInfoVos.add(busEntAttsVo);
			}

		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
		return busEntAttsInfoVos;

	}
	
	public Collection<ProTaskVo> getBusProAttsInfoTsk(DBConnection connection, Integer envId, Integer proId, Integer proVerId)
			throws DAOException {
		Collection<ProTaskVo> proTaskVos = new ArrayList<ProTaskVo>();
		PreparedStatement ps = null;
		try {
			// Returns null, not an empty list, when proId is null. No statement is created in that
			// case, which is why the finally block checks ps for null.
			if (proId == null){
				return null;
			}
			ps = StatementFactory.getStatement(getDBConnection(connection), busProAttsInfoTskSql, true);

			// Environment, process id and version are bound twice in the same order, as parameters
			// 1-3 and 4-6.
			ps.setInt(1, envId);
			ps.setInt(2, proId);
			ps.setInt(3, proVerId);
			ps.setInt(4, envId);
			ps.setInt(5, proId);
			ps.setInt(6, proVerId);

			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				ProTaskVo proTaskVo = new ProTaskVo();

				if (rs.getString("pro_id_auto") != null) {
					proTaskVo.setProId(Integer.valueOf(rs.getString("pro_id_auto")));
				}
				if (rs.getString("pro_name") != null) {
					proTaskVo.setProName(rs.getString("pro_name"));
				}
				if (rs.getString("tsk_id_auto") != null) {
					proTaskVo.setTaskId(Integer.valueOf(rs.getString("tsk_id_auto")));
				}
				if (rs.getString("tsk_name") != null) {
					proTaskVo.setTaskName(rs.getString("tsk_name"));
				}
				proTaskVos.add(proTaskVo);
			}

		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
		return proTaskVos;

	}

	public Collection<Integer> getCbesUsedByProcess(DBConnection connection, Integer proId) 
	throws DAOException{

		PreparedStatement ps = null;
		ResultSet rs;
		Collection<Integer> cubeIds = new ArrayList<Integer>();
		try{
			ps = StatementFactory.getStatement(getDBConnection(connection), cbesUsedByProcSql, true);
			ps.setInt(1, proId);
			
			rs = ps.executeQuery();
			while (rs.next()){
				// Keyed by process id alone; each cube_id is parsed from its string value.
				cubeIds.add(Integer.valueOf(rs.getString("cube_id")));
			}			
		}catch (SQLException e){
			throw new DAOException(e, ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return cubeIds;
	}
	
	public void checkOut(DBConnection connection, Integer envId, Integer proId, String userId) 
	throws DAOException{
		PreparedStatement ps = null;
		try{	
			Connection conn = getDBConnection(connection);
			
			// Acts only on the latest version, as returned by getLastProVersion. userId and the
			// current time are bound first, then environment, version and process id.
			int proVerId = getLastProVersion(connection, envId, proId).intValue();

			ps = StatementFactory.getStatement(conn, checkOutSql, true);
			ps.setString(1, userId);
			ps.setTimestamp(2, new Timestamp(new Date().getTime()));
			ps.setInt(3, envId);
			ps.setInt(4, proVerId);
			ps.setInt(5, proId);
			ps.execute();
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}	
	}
	
	public void checkIn(DBConnection connection, Integer envId, Integer proId, String userId) 
	throws DAOException{
		PreparedStatement ps = null;
		try{			 
			Connection conn = getDBConnection(connection);
			
			// Same latest-version key as checkOut, with no user or time bound.
			int proVerId = getLastProVersion(connection, envId, proId).intValue();

			ps = StatementFactory.getStatement(conn, checkInSql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proVerId);
			ps.setInt(3, proId);
			ps.execute();
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
	}

	/**
	 * @param connection
	 * @param envId
	 * @param proId
	 * @return null if it is not locked, otherwise the user holding the lock
	 * @throws DAOException
	 */
	public String getProLockUser(DBConnection connection, Integer envId, Integer proId) 
	throws DAOException{
		// Reads pro_lock_user of the latest version. NULL, an empty string and a missing row are
		// all reported as null.
		PreparedStatement ps = null;
		ResultSet rs;
		try{	
			Connection conn = getDBConnection(connection);
			
			int proVerId = getLastProVersion(connection, envId, proId).intValue();

			ps = StatementFactory.getStatement(conn, userLockProcSql, true);
			ps.setInt(1, envId);
			ps.setInt(2, proVerId);
			ps.setInt(3, proId);
			
			rs = ps.executeQuery();
			if (rs.next()){
				if (rs.getString("pro_lock_user")==null || "".equals(rs.getString("pro_lock_user"))){
					return null;
				}else{
					return rs.getString("pro_lock_user");
				}
			}
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return null;
	}

	public void setProcessCubeId(DBConnection connection, Integer proId, Integer envId,
			Integer cbeId) throws DAOException{
		PreparedStatement ps = null;
		try{
			// The arguments arrive as process, environment, cube, but they are bound in the
			// reverse order: cube, environment, process.
			ps = StatementFactory.getStatement(getDBConnection(connection), setProcessCubeIdSql, true);
			ps.setInt(1, cbeId);
			ps.setInt(2, envId);
			ps.setInt(3, proId);
			ps.execute();
		}catch (SQLException e){
			throw new DAOException(e, ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}	
		
	}

	public Collection<Integer> getAllProcessCubes(DBConnection connection, Integer envId) 
	throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<Integer> cubeIds = new ArrayList<Integer>();
		try{
			// Keyed by environment only; each cube_id is parsed from its string value.
			ps = StatementFactory.getStatement(getDBConnection(connection), cbesUsedByProInEnvSql, true);
			ps.setInt(1, envId);
			rs = ps.executeQuery();
			while (rs.next()){
				cubeIds.add(Integer.valueOf(rs.getString("cube_id")));
			}			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return cubeIds;
	}
	
	public Collection<ProcessVo> getAllProcessWithCube(DBConnection connection, Integer envId) 
	throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<ProcessVo> processVos = new ArrayList<ProcessVo>();
		try{
			// A null envId delegates to the overload without an environment, so every process with
			// a cube is returned. That early return is why the finally block checks ps for null.
			if (envId == null){
				return getAllProcessWithCube(connection);
			}
			
			ps = StatementFactory.getStatement(getDBConnection(connection), allProWithCbeInEnvSql, true);
			ps.setInt(1, envId);
			rs = ps.executeQuery();
			while (rs.next()){
				processVos.add(createProcessVo(rs));
			}			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				if (ps != null){
					ps.close();
				}
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return processVos;
	}
	
	/**
	 * This method is used in the installation. To obtain all the process with
	 * cube associated. We don't use the DBConnection in this case 
	 * @param connection
	 * @param envId
	 * @return
	 * @throws DAOException
	 */
	public Collection<ProcessVo> getAllProcessWithCube(Connection connection, Integer envId) 
	throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<ProcessVo> processVos = new ArrayList<ProcessVo>();
		try{
			// A null envId delegates to the Connection overload without an environment, so this
			// call never reaches the DBConnection variants.
			if (envId == null){
				return getAllProcessWithCube(connection);
			}
			
			ps = StatementFactory.getStatement(connection, allProWithCbeInEnvSql, true);

			ps.setInt(1, envId);
			rs = ps.executeQuery();
			while (rs.next()){
				processVos.add(createProcessVo(rs));
			}			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				if (ps != null){
					ps.close();
				}
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return processVos;
	}
	
	public Collection<ProcessVo> getAllProcessWithCube(DBConnection connection) 
	throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<ProcessVo> processVos = new ArrayList<ProcessVo>();
		try{
			// Runs with no parameters over every environment.
			ps = StatementFactory.getStatement(getDBConnection(connection), allProWithCbeSql, true);
			rs = ps.executeQuery();
			while (rs.next()){
				processVos.add(createProcessVo(rs));
			}			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return processVos;
	}
	
	/**
	 * This method is used in the installation. To obtain all the process with
	 * cube associated. We don't use the DBConnection in this case 
	 * @param connection
	 * @return
	 * @throws DAOException
	 */	
	public Collection<ProcessVo> getAllProcessWithCube(Connection connection) 
	throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<ProcessVo> processVos = new ArrayList<ProcessVo>();
		try{
			ps = StatementFactory.getStatement(connection, allProWithCbeSql, true);
			rs = ps.executeQuery();
			while (rs.next()){
				processVos.add(createProcessVo(rs));
			}			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return processVos;
	}
	
	public ProcessVo getClonedProcess(DBConnection connection, Integer envId, String proName)
	throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs;
		ProcessVo processVo = null;
		try{
			// Only the first row is mapped; the name is bound as given.
			ps = StatementFactory.getStatement(getDBConnection(connection), clonedProcessSql, true);
			ps.setInt(1, envId);
			ps.setString(2, proName);
			rs = ps.executeQuery();
			if (rs.next()){
				processVo = createProcessVo(rs);
			}			
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return processVo;
	}

	public void updateProcessFunctionality(DBConnection connection,
			ProcessVo processVo, String userId) throws DAOException {
		PreparedStatement ps = null;
		try{			 
			Connection conn = getDBConnection(connection);

			// Only fncId is written, as NULL when unset. envId and proId must be set because they
			// are unboxed; userId is not used.
			ps = StatementFactory.getStatement(conn, updateProcessSql, true);
			if (processVo.getFncId()==null){
				ps.setNull(1, Types.INTEGER);
			}else{
				ps.setInt(1, processVo.getFncId());
			}
			ps.setInt(2, processVo.getEnvId());
			ps.setInt(3, processVo.getProId());
			ps.execute();
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}			
	}

	public Collection<ProcessVo> getFunctionalityDep(DBConnection connection, Integer fncId)
	throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<ProcessVo> deps = new ArrayList<ProcessVo>();
		try{
			// Same capped loop as getProcDependencies, keyed by functionality id.
			ps = StatementFactory.getStatement(getDBConnection(connection), funcDepsSql, true);
			ps.setInt(1, fncId);
			rs = ps.executeQuery();
			int count = -1;
			while ((rs.next()) && (count++ < Parameters.MAX_DEPENDENCIES_SHOWN)){
				deps.add(createProcessVo(rs));
			}				
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return deps;
	}

	public boolean hasFunctionalityWithImage(DBConnection connection, String imgPath)
	throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs;
		try{
			// Shares imagesDepsSql with getImagesDependencies; here only whether any row exists
			// matters.
			ps = StatementFactory.getStatement(getDBConnection(connection), imagesDepsSql, true);
			ps.setString(1, imgPath);
			
			rs = ps.executeQuery();
			if (rs.next()){
				return true;
			}
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return false;
	}

	public void updateImagePath(DBConnection connection, String oldValue, String newValue)
	throws DAOException {
		PreparedStatement ps = null;
		try{			 
			// The new value is bound at 1 and the old value at 2, the reverse of the argument
			// order.
			ps = StatementFactory.getStatement(getDBConnection(connection), updateImgPathSql, true);
			ps.setString(1, newValue);
			ps.setString(2, oldValue);
			ps.execute();
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}			
	}
	
	public Collection<ProcessVo> getProcessRSS(DBConnection connection, Integer envId)
	throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<ProcessVo> deps = new ArrayList<ProcessVo>();
		try{
			// Reads every matching process of the environment with no row limit.
			ps = StatementFactory.getStatement(getDBConnection(connection), processesRssSql, true);
			ps.setInt(1,envId);
			rs = ps.executeQuery();
			while (rs.next()) {
				deps.add(createProcessVo(rs));
			}				
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return deps;
	}
	
	public Collection<ProcessVo> getImagesDependencies(DBConnection connection,
			String imagesPath) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<ProcessVo> processVos = new ArrayList<ProcessVo>();
		try{
			// Same query as hasFunctionalityWithImage, but every row is mapped and no limit
			// applies.
			ps = StatementFactory.getStatement(getDBConnection(connection), imagesDepsSql, true);
			ps.setString(1,imagesPath);
			rs = ps.executeQuery();
			while (rs.next()) {
				processVos.add(createVo(connection, rs));
			}				
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return processVos;
	}
	
	public Collection<ProcessVo> getDocumentTypeDependencies(DBConnection connection,
			Integer docTypId) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs;
		Collection<ProcessVo> processVos = new ArrayList<ProcessVo>();
		try{
			// Keyed by document type id alone, with no environment filter and no row limit.
			ps = StatementFactory.getStatement(getDBConnection(connection), docTypeDepsSql, true);
			ps.setInt(1,docTypId);
			rs = ps.executeQuery();
			while (rs.next()) {
				processVos.add(createVo(connection, rs));
			}				
		}catch (SQLException e){
			throw new DAOException(e,ps.toString());
		}finally{
			try{
				ps.close();
			}catch (SQLException e1){
				throw new DAOException(e1);
			}
		}		
		return processVos;
	}
	
    public Collection<ProcessVo> getScheduledTaskProcesses(DBConnection connection, Integer envId,String startDate,String dueDate) throws DAOException {
	PreparedStatement ps = null;
	ResultSet rs;
	Collection<ProcessVo> processVos = new ArrayList<ProcessVo>();
	try{
	    // dueDate is bound before startDate, at parameters 2 and 3, which is the reverse of the
	    // argument order.
	    ps = StatementFactory.getStatement(getDBConnection(connection), schTskProcessesSql, true);
	    ps.setInt(1,envId.intValue());
	    ps.setString(2,dueDate);
	    ps.setString(3,startDate);
	    rs = ps.executeQuery();
	    while (rs.next()) {
		processVos.add(createVo(connection, rs));
	    }				
	}catch (SQLException e){
	    throw new DAOException(e,ps.toString());
	}finally{
	    try{
		ps.close();
	    }catch (SQLException e1){
		throw new DAOException(e1);
	    }
	}		
	return processVos;
    }

	public void insertLogAfterInit(DBConnection connection, ProcessVo processVo, String userId,
			String operationType) throws DAOException {
		// Public entry to the protected insertLog, so the logActivity switch still applies to
		// callers outside this class.
		insertLog(connection, processVo, userId, operationType);
	}
	
	public Collection<ProcessVo> getProcessDependsOnDocuments (DBConnection connection, Integer envId, Integer docId) throws DAOException {		
		Connection conn = getDBConnection(connection);
		Collection<ProcessVo> deps = new ArrayList<ProcessVo>();

		// try-with-resources closes the statement here, so no finally block is needed.
		try (PreparedStatement ps = StatementFactory.getStatement(conn, processDocumentsDepSql, true)) {
			ps.setInt(1, envId);
			ps.setInt(2, docId);
			
			ResultSet rs = ps.executeQuery();
			int count = -1;
			// Uses <= rather than the < of the other capped loops. With a limit of 2, rows are
			// taken at counts -1, 0, 1 and 2, so up to limit + 2 rows come back.
			while ((rs.next()) && (count++ <= Parameters.MAX_DEPENDENCIES_SHOWN)){
				deps.add(createProcessVo(rs));
			}	
			
		}catch (SQLException e){
			// Unlike the other methods, the wrapped exception carries no SQL text.
			throw new DAOException(e);
		}
	
		return deps;
	}
}
