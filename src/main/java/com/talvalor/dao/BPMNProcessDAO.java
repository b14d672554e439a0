/*
 * Stores BPMN process definitions and exports them as XPDL packages. synchronizeDB writes a
 * ProDefinitionVo within the caller's connection in a fixed order: the process row, then its
 * elements, then the rows that point at elements, then deferred element writes, the entity master
 * row, notifications, process events and the start timer. A process marked 5 has its own row
 * written last instead of first. The export side reads a stored version back and builds either a
 * standard or an extended XPDL document with XMLBeans: transitions first, then activities in three
 * passes (nodes, performer pools, sub-process stubs and loop conditions), then participants.
 * generateXPDLFile validates that document before writing it as UTF-8, getTaskFormDoc returns form
 * markup for one task, and getInstance picks the database-specific subclass.
 */
package com.talvalor.dao;

import biz.lanrevik.x2009.apiaXPDL21.ActivityDocument;
import biz.lanrevik.x2009.apiaXPDL21.ApiaEventDocument;
import biz.lanrevik.x2009.apiaXPDL21.ApiaEventsDocument;
import biz.lanrevik.x2009.apiaXPDL21.ApiaProEventDocument;
import biz.lanrevik.x2009.apiaXPDL21.ApiaProEventsDocument;
import biz.lanrevik.x2009.apiaXPDL21.ApiaTskStateDocument;
import biz.lanrevik.x2009.apiaXPDL21.ApiaTskStatesDocument;
import biz.lanrevik.x2009.apiaXPDL21.BusClaParBindingDocument;
import biz.lanrevik.x2009.apiaXPDL21.BusClaParBindingsDocument;
import biz.lanrevik.x2009.apiaXPDL21.BusEntProcessDocument;
import biz.lanrevik.x2009.apiaXPDL21.FormRefDocument;
import biz.lanrevik.x2009.apiaXPDL21.FormsRefDocument;
import biz.lanrevik.x2009.apiaXPDL21.PerformerDocument;
import biz.lanrevik.x2009.apiaXPDL21.SubFlowDocument;
import biz.lanrevik.x2009.apiaXPDL21.TaskDocument;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.dao.gen.AbstractProEleBusEntFormDAO;
import com.talvalor.dao.gen.AbstractProEleBusEntStatusDAO;
import com.talvalor.dao.gen.AbstractProEleEvtBusClassDAO;
import com.talvalor.dao.gen.AbstractProEleFormDAO;
import com.talvalor.dao.gen.AbstractProElePoolDAO;
import com.talvalor.dao.gen.AbstractProEvtBusClassDAO;
import com.talvalor.dao.gen.AbstractProNotMessageDAO;
import com.talvalor.dao.gen.AbstractProNotPoolDAO;
import com.talvalor.dao.gen.AbstractProNotificationDAO;
import com.talvalor.util.SQLUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BpmnTimerProcessVo;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmDocEventsVo;
import com.talvalor.vo.IFldType;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProDocFieldsVo;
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
import com.talvalor.vo.TskDocFieldsVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.IEvent;
import com.talvalor.workflow.WorkflowException;
import com.talvalor.xpdl.ExportXPDL;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.StringUtil;
import com.st.util.i18n.I18N;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;
import org.wfmc.x2008.xpdl21.ActivitiesDocument;
import org.wfmc.x2008.xpdl21.ActivitySetDocument;
import org.wfmc.x2008.xpdl21.ActivitySetsDocument;
import org.wfmc.x2008.xpdl21.ConnectorGraphicsInfoDocument;
import org.wfmc.x2008.xpdl21.CoordinatesDocument;
import org.wfmc.x2008.xpdl21.EndEventDocument;
import org.wfmc.x2008.xpdl21.EventDocument;
import org.wfmc.x2008.xpdl21.ImplementationDocument;
import org.wfmc.x2008.xpdl21.LoopDocument;
import org.wfmc.x2008.xpdl21.LoopMultiInstanceDocument;
import org.wfmc.x2008.xpdl21.LoopStandardDocument;
import org.wfmc.x2008.xpdl21.ObjectDocument;
import org.wfmc.x2008.xpdl21.PackageDocument;
import org.wfmc.x2008.xpdl21.PackageHeaderDocument;
import org.wfmc.x2008.xpdl21.PackageType;
import org.wfmc.x2008.xpdl21.ParticipantDocument;
import org.wfmc.x2008.xpdl21.ParticipantTypeDocument;
import org.wfmc.x2008.xpdl21.ParticipantsDocument;
import org.wfmc.x2008.xpdl21.PerformersDocument;
import org.wfmc.x2008.xpdl21.PoolDocument;
import org.wfmc.x2008.xpdl21.ProcessType;
import org.wfmc.x2008.xpdl21.RouteDocument;
import org.wfmc.x2008.xpdl21.StartEventDocument;
import org.wfmc.x2008.xpdl21.TransitionDocument;
import org.wfmc.x2008.xpdl21.TransitionsDocument;
import org.wfmc.x2008.xpdl21.WorkflowProcessesDocument;

/**
 * Database-specific subclasses are reached through getInstance and must implement
 * updateXPDLComplete; the SQL texts below are shared by all of them.
 */
public abstract class BPMNProcessDAO extends ProcessDAO {
	/**
	 * Fallback value passed to Configuration.logDAOActivity together with this DAO's name, so that
	 * logActivity is computed once when the class loads.
	 */
	public static boolean defaultLog = false;
	public static boolean logActivity = Configuration.logDAOActivity("BPMNProcessDAO", defaultLog);

	/**
	 * Each SQL text below is read by key into a static field once, when the class loads, so later
	 * bundle changes are not seen by these fields.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.BPMNProcessDAO");
	private static String sqlDeleteProVerIdFromProXpdlMap = i18n.getString("SQL_DEL_PRO_VER_ID_FROM_PRO_XPDL_MAP");
	private static String sqlGetProVersions = i18n.getString("SQL_GET_PRO_VERSIONS");
	private static String sqlGetArtifactUsage = i18n.getString("SQL_GET_ARTIFACT_USAGE");
	private static String sqlFinderSubProcess = i18n.getString("SQL_FINDER_SUB_PROCESS");
	private static String sqlGetProcessLikeByName = i18n.getString("SQL_GET_PROCESS_LIKE_BY_NAME");
	private static String sqlGetArtifactDep = i18n.getString("SQL_GET_ARTIFACT_DEP");
	/**
	 * Declared protected so that the database-specific subclasses can use it.
	 */
	protected static String SQL_UPDATE_PROC_MAP = i18n.getString("SQL_UPDATE_PROC_MAP");
	private static String sqlXpdlTransitions1 = i18n.getString("SQL_XPDL_TRANSITIONS_1");
	private static String sqlXpdlTransitions2 = i18n.getString("SQL_XPDL_TRANSITIONS_2");
	/**
	 * Bind counts for the export queries, as used below: activities and process events take
	 * environment, process and version; element events, performers and loop conditions add the
	 * element id; act forms takes eight values; cols, atts, form events, fields and grids take
	 * environment and form; atts2 takes those two twice; width, read-only, required and field
	 * events take environment, form and field.
	 */
	private static String sqlXpdlActivities = i18n.getString("SQL_XPDL_ACTIVITIES");
	private static String sqlXpdlActForms = i18n.getString("SQL_XPDL_ACT_FORMS");
	private static String sqlXpdlActFormsCols = i18n.getString("SQL_XPDL_ACT_FORMS_COLS");
	private static String sqlXpdlActFormsAtts = i18n.getString("SQL_XPDL_ACT_FORMS_ATTS");
	private static String sqlXpdlActFormsAtts2 = i18n.getString("SQL_XPDL_ACT_FORMS_ATTS2");
	private static String sqlXpdlActFormsEvts = i18n.getString("SQL_XPDL_ACT_FORMS_EVTS");
	private static String sqlXpdlActFormsFlds = i18n.getString("SQL_XPDL_ACT_FORMS_FLDS");
	private static String sqlXpdlActFormsFldsTableWidth = i18n.getString("SQL_XPDL_ACT_FORMS_FLDS_TABLE_WIDTH");
	private static String sqlXpdlProEvts = i18n.getString("SQL_XPDL_PRO_EVTS");
	private static String sqlXpdlProEleEvts = i18n.getString("SQL_XPDL_PRO_ELE_EVTS");
	private static String sqlXpdlPerformers = i18n.getString("SQL_XPDL_PERFORMERS");
	private static String sqlXpdlTranCondition = i18n.getString("SQL_XPDL_TRAN_CONDITION");
	private static String sqlXpdlActFormFldRo = i18n.getString("SQL_XPDL_ACT_FORM_FLD_RO");
	private static String sqlXpdlActFormFldReq = i18n.getString("SQL_XPDL_ACT_FORM_FLD_REQ");
	private static String sqlXpdlActFormsFldEvts = i18n.getString("SQL_XPDL_ACT_FORMS_FLD_EVTS");
	private static String sqlXpdlActFormsGrids = i18n.getString("SQL_XPDL_ACT_FORMS_GRIDS");

	/**
	 * Chooses the subclass by an exact, case-sensitive match of Configuration.DB_IMPLEMENTATION
	 * against ORACLE, POSTGRES, SQLSERVER, MYSQL or DB2. Any other value, null included, falls
	 * through to null, so callers must be ready for a null result.
	 */
	public static BPMNProcessDAO getInstance() {
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))
			return BPMNProcessDAO_Ora.getInstance();
		else
		if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))
			return BPMNProcessDAO_Pgr.getInstance();
		else
		if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))
			return BPMNProcessDAO_Msq.getInstance();
		else
		if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
			return BPMNProcessDAO_MySql.getInstance();
		else
		if ("DB2".equals(Configuration.DB_IMPLEMENTATION))
			return BPMNProcessDAO_DB2.getInstance();
		return null;
	}

	/**
	 * Writes a whole process definition. Children must come after the process row so that they
	 * receive its proId and proVerId, and dependencies must come after elements so that the
	 * reference map already holds element ids. Sync code 1 on the definition forces code 1 onto
	 * most child collections, and code 5 moves the process write to the very end.
	 */
	@SuppressWarnings("unchecked")
	public void synchronizeDB(DBConnection dbConnection, ProDefinitionVo vo, UserData userData) throws DAOException, WorkflowException, DogmaException {
		// Local keys that every child below is stamped with; they are refreshed from vo after the
		// process row is written.
		Integer proId = vo.getProId();
		Integer proVerId = vo.getProVerId();

		// Se debe sincronizar el proceso
		// Se deben sincronizar todos los nodos
		// Se deben sincronizar las dependencias

		// Forzar todos los inserts
		boolean forceAllInsert = false;
		// Code 1 on the definition propagates: elements, dependencies, element events, states,
		// forms, entity forms, pools, the entity row and process events are all written with code
		// 1, the same code that sends the process itself to insert.
		if (vo.getEntitySyncType() == 1)
			forceAllInsert = true;

		// Calculo de la nueva version
		if (proVerId == null) {
			// Version numbering: with no proVerId, a definition with no proId gets version 1,
			// otherwise it gets the next version that getNextProVersion reports for the
			// environment and process. An explicit proVerId is kept as it is.
			if (proId == null)
				proVerId = 1;
			else
				proVerId = getNextProVersion(dbConnection, vo.getEnvId(), vo.getProId());
		}

		// A missing temporary flag defaults to DogmaConstants.DB_TRUE_INT before the row is
		// written.
		if (vo.getProTemporary() == null)
			vo.setProTemporary(DogmaConstants.DB_TRUE_INT);

		// For any code other than 5 the process row is written here, before any child: code 1
		// through the inherited insert, any other code through the inherited synchronizeDB. For
		// code 5 this block is skipped and the inherited synchronizeDB runs at the end of the
		// method, after every child and the timer.
		if (vo.getEntitySyncType() != 5) {
			vo.setProVerId(proVerId);
			if (vo.getEntitySyncType() == 1)
				super.insert(dbConnection, vo, userData.getUserId());
			else
				super.synchronizeDB(dbConnection, vo, userData.getUserId());

			// Se obtienen el proId y el proVerId actualizados del proceso
			proId = vo.getProId();
			// Children are stamped with these refreshed values, so a process inserted without keys
			// hands on whatever keys the write stored on vo.
			proVerId = vo.getProVerId();
		}

		// Los nodos
		if (vo.getElements() != null) {
			// Every element-related collection below (dependencies, element events, states, forms,
			// entity forms, pools and the deferred element loop) is nested inside this null check,
			// so when getElements() is null none of them is written, even if present.
			ProElementDAO eleDao = ProElementDAO.getInstance();
			ProEleDependencyDAO eleDepDao = ProEleDependencyDAO.getInstance();
			// First pass over the elements: each gets the process keys, is forced to code 1 when
			// requested, and is written unless it carries code 5; code-5 elements are written only
			// in the final loop of this block, after every collection that may refer to them.
			for(ProElementVo eleVo : vo.getElements()) {
				eleVo.setProId(proId);
				eleVo.setProVerId(proVerId);
				if (forceAllInsert)
					eleVo.setEntitySyncType(1);
				if (eleVo.getEntitySyncType() != 5) {
					// The element write is what gives eleVo its proEleId, so copying that id into
					// the WsPublicationVo as its refId has to stay after this call.
					eleDao.synchronizeDB(dbConnection, eleVo, userData.getUserId());
					// La publicación WS todavía no conocía el proEleId
					if (eleVo.getWsPublicationVo() != null)
						eleVo.getWsPublicationVo().setRefId(eleVo.getProEleId());
				}
			}

			// Las dependencias
			if (vo.getEleDependencies() != null) {
				// getProcessMap maps the client's reference codes to element VOs; because those
				// VOs were written above, the lookups return their new proEleIds. A reference
				// missing from the map, or a null map, leaves that endpoint of the dependency as
				// it was.
				Map codeMap = vo.getProcessMap();
				for(ProEleDependencyVo eleDepVo : vo.getEleDependencies()) {
					eleDepVo.setProId(proId);
					eleDepVo.setProVerId(proVerId);

					/*
					 * Se deben setear los extremos del arco en función de los
					 * códigos que se asignaron como referencia en el cliente
					 */
					if (codeMap != null) {
						ProElementVo fromTmpVo = (ProElementVo) codeMap.get(eleDepVo.getFromProEleReference());
						if (fromTmpVo != null)
							eleDepVo.setProEleIdFrom(fromTmpVo.getProEleId());

						ProElementVo toTmpVo = (ProElementVo) codeMap.get(eleDepVo.getToProEleReference());
						if (toTmpVo != null)
							eleDepVo.setProEleIdTo(toTmpVo.getProEleId());
					}

					if (forceAllInsert)
						eleDepVo.setEntitySyncType(1);
					// Dependencies keep the sync code sent with them unless forced to 1; no
					// default is applied here.
					eleDepDao.synchronizeDB(dbConnection, eleDepVo, userData.getUserId());
				}
			}

			// ProEleEvtBusClass (inputs y outputs de los procesoelementos)
			if (vo.getEleEvents() != null) {
				// Parameter bindings are written before the event because their DAO returns the
				// binding-set id that the event row stores. An event whose bindings are null keeps
				// the busClaParBndId it already had.
				AbstractProEleEvtBusClassDAO dao = ProEleEvtBusClassDAO.getInstance();
				for(ProEleEvtBusClassVo proEleEvtBusClassVo : vo.getEleEvents()) {
					proEleEvtBusClassVo.setProId(proId);
					proEleEvtBusClassVo.setProVerId(proVerId);

					if (proEleEvtBusClassVo.getBindings() != null) {
						BusClaParBindingDAO bindingDao = BusClaParBindingDAO.getInstance();
						Integer busClaParBndId = bindingDao.synchronizeDB(dbConnection, proEleEvtBusClassVo.getBusClaParBndId(), proEleEvtBusClassVo.getBindings(), userData.getUserId());
						proEleEvtBusClassVo.setBusClaParBndId(busClaParBndId);
					}
					// Only element events get this default: code 0 becomes 3 before the write,
					// while a forced insert still takes precedence.
					if (forceAllInsert)
						proEleEvtBusClassVo.setEntitySyncType(1);
					else if (proEleEvtBusClassVo.getEntitySyncType() == 0)
						proEleEvtBusClassVo.setEntitySyncType(3);

					dao.synchronizeDB(dbConnection, proEleEvtBusClassVo, userData.getUserId());
				}
			}

			// ProEleBusEntStatus
			if (vo.getEleStates() != null) {
				// States, forms, entity forms and pools follow one pattern: stamp process id and
				// version, force code 1 when requested, then write through the collection's DAO.
				AbstractProEleBusEntStatusDAO dao = ProEleBusEntStatusDAO.getInstance();
				for(ProEleBusEntStatusVo proEleBusEntStatusVo : vo.getEleStates()) {
					proEleBusEntStatusVo.setProId(proId);
					proEleBusEntStatusVo.setProVerId(proVerId);
					if (forceAllInsert)
						proEleBusEntStatusVo.setEntitySyncType(1);
					dao.synchronizeDB(dbConnection, proEleBusEntStatusVo, userData.getUserId());
				}
			}

			// ProEleForm
			if (vo.getEleForms() != null) {
				AbstractProEleFormDAO dao = ProEleFormDAO.getInstance();
				for(ProEleFormVo proEleFormVo : vo.getEleForms()) {
					proEleFormVo.setProId(proId);
					proEleFormVo.setProVerId(proVerId);
					if (forceAllInsert)
						proEleFormVo.setEntitySyncType(1);
					dao.synchronizeDB(dbConnection, proEleFormVo, userData.getUserId());
				}
			}

			// ProEleBusEntForm
			if (vo.getEntForms() != null) {
				AbstractProEleBusEntFormDAO dao = ProEleBusEntFormDAO.getInstance();
				for(ProEleBusEntFormVo proEleBusEntFormVo : vo.getEntForms()) {
					proEleBusEntFormVo.setProId(proId);
					// The entity id comes from the definition's entity-process VO, so entity forms
					// require getEntityProcessVo() to be non-null; frmId must be non-null too,
					// because it is unboxed in the checks below.
					proEleBusEntFormVo.setBusEntId(vo.getEntityProcessVo().getBusEntId());
					proEleBusEntFormVo.setProVerId(proVerId);
					if (forceAllInsert)
						proEleBusEntFormVo.setEntitySyncType(1);

					// Se agregan las entidades conocidas del sistema
					if (proEleBusEntFormVo.getFrmId().intValue() == FormVo.TSK_SCH_TAB_FORM_ID.intValue() || proEleBusEntFormVo.getFrmId().intValue() == FormVo.TSK_SCH_FORM_ID.intValue()) {
						if (proEleBusEntFormVo.getFrmId().intValue() == FormVo.TSK_SCH_TAB_FORM_ID.intValue()){
							BusEntFormVo busEntFormVo = new BusEntFormVo();
							busEntFormVo.setEnvId(proEleBusEntFormVo.getEnvId());
							busEntFormVo.setBusEntFrmOrder(0);
							busEntFormVo.setBusEntId(proEleBusEntFormVo.getBusEntId());
							busEntFormVo.setFrmId(proEleBusEntFormVo.getFrmId());
							busEntFormVo.setFrmName(proEleBusEntFormVo.getFrmName());
							busEntFormVo.setEntitySyncType(2);
							BusEntFormDAO busEntFormDao = BusEntFormDAO.getInstance();
							busEntFormDao.synchronizeDB(dbConnection, busEntFormVo, userData.getUserId());
						} else
						if (proEleBusEntFormVo.getFrmId().intValue() == FormVo.TSK_SCH_FORM_ID.intValue()) {
							BusEntFormVo busEntFormVo = new BusEntFormVo();
							busEntFormVo.setEnvId(proEleBusEntFormVo.getEnvId());
							busEntFormVo.setBusEntFrmOrder(1);
							busEntFormVo.setBusEntId(proEleBusEntFormVo.getBusEntId());
							busEntFormVo.setFrmId(proEleBusEntFormVo.getFrmId());
							busEntFormVo.setFrmName(proEleBusEntFormVo.getFrmName());
							busEntFormVo.setEntitySyncType(2);
							BusEntFormDAO busEntFormDao = BusEntFormDAO.getInstance();
							busEntFormDao.synchronizeDB(dbConnection, busEntFormVo, userData.getUserId());
						}
					}

					// The element-to-entity-form row is written for every entry, built-in form or
					// not, after the entity form row when there is one.
					dao.synchronizeDB(dbConnection, proEleBusEntFormVo, userData.getUserId());
				}
			}

			// ProElePool
			if (vo.getElePools() != null) {
				AbstractProElePoolDAO dao = ProElePoolDAO.getInstance();
				for(ProElePoolVo proElePoolVo : vo.getElePools()) {
					proElePoolVo.setProId(proId);
					proElePoolVo.setProVerId(proVerId);
					if (forceAllInsert)
						proElePoolVo.setEntitySyncType(1);
					dao.synchronizeDB(dbConnection, proElePoolVo, userData.getUserId());
				}
			}

			// Los elementos eliminados se sincronizan al final
			for(ProElementVo eleVo : vo.getElements()) {
				if (eleVo.getEntitySyncType() == 5)
					eleDao.synchronizeDB(dbConnection, eleVo, userData.getUserId());
			}
		}

		// Se actualiza la tabla maestra
		if (vo.getEntityProcessVo() != null) {
			// The entity master row is written after the element block with the final keys; it is
			// skipped when the definition has no entity-process VO.
			if (forceAllInsert)
				vo.getEntityProcessVo().setEntitySyncType(1);

			vo.getEntityProcessVo().setProId(proId);
			vo.getEntityProcessVo().setProVerId(proVerId);
			BusEntProcessDAO.getInstance().synchronizeDB(dbConnection, vo.getEntityProcessVo(), userData.getUserId());
		}

		// Notifications, pool notifications and messages are written outside the element block, so
		// they are saved even when getElements() is null. They keep the sync codes sent with them;
		// the forced-insert flag is not applied to them.
		if (vo.getProNotGeneric() != null && vo.getProNotGeneric().values() != null) {
			AbstractProNotificationDAO dao = ProNotificationDAO.getInstance();
			for(ProNotificationVo proNotificationVo : vo.getProNotGeneric().values()) {
				proNotificationVo.setProId(proId);
				proNotificationVo.setProVerId(proVerId);
				dao.synchronizeDB(dbConnection, proNotificationVo, userData.getUserId());
			}
		}

		// Las pool
		if (vo.getProNotPools() != null) {
			AbstractProNotPoolDAO dao = ProNotPoolDAO.getInstance();
			for(ProNotPoolVo proNotPoolVo : vo.getProNotPools()) {
				proNotPoolVo.setProId(proId);
				proNotPoolVo.setProVerId(proVerId);
				dao.synchronizeDB(dbConnection, proNotPoolVo, userData.getUserId());
			}
		}

		// Messages also receive the definition's environment id, which the other notification rows
		// are not given here.
		if (vo.getProNotMessages() != null && vo.getProNotMessages().values() != null) {
			AbstractProNotMessageDAO dao = ProNotMessageDAO.getInstance();
			for(ProNotMessageVo proNotMessageVo : vo.getProNotMessages().values()) {
				proNotMessageVo.setEnvId(vo.getEnvId());
				proNotMessageVo.setProId(proId);
				proNotMessageVo.setProVerId(proVerId);
				dao.synchronizeDB(dbConnection, proNotMessageVo, userData.getUserId());
			}
		}

		// ProEventBusClass (inputs y outputs del proceso)
		if (vo.getProEvents() != null) {
			// Process events mirror element events: their bindings are written first so that the
			// event stores the returned binding-set id, then the event row itself. There is no
			// 0-to-3 default here.
			AbstractProEvtBusClassDAO dao = ProEvtBusClassDAO.getInstance();
			for(ProEvtBusClassVo proEvtBusClassVo : vo.getProEvents()) {
				proEvtBusClassVo.setProId(proId);
				proEvtBusClassVo.setProVerId(proVerId);

				if (proEvtBusClassVo.getBindings() != null) {
					BusClaParBindingDAO bindingDao = BusClaParBindingDAO.getInstance();
					Integer busClaParBndId = bindingDao.synchronizeDB(dbConnection, proEvtBusClassVo.getBusClaParBndId(), proEvtBusClassVo.getBindings(), userData.getUserId());
					proEvtBusClassVo.setBusClaParBndId(busClaParBndId);
				}
				if (forceAllInsert)
					proEvtBusClassVo.setEntitySyncType(1);
				dao.synchronizeDB(dbConnection, proEvtBusClassVo, userData.getUserId());
			}
		}

		// El timer
		BpmnTimerProcessDAO.getInstance().deleteForProcess(dbConnection, vo.getProId(), vo.getEnvId(), userData.getUserId());
		// The timers of the process were just deleted unconditionally, so a definition without an
		// initial timer ends with none. A new timer is created only when the first start lies in
		// the future or the cycle is positive: a first start already past with cycle 0 creates
		// nothing, while the same start with cycle 60 creates one. getFirstStart must be non-null
		// whenever hasInitTimer is true.
		if (vo.hasInitTimer()) {
			Date ahora = new Date();
			if (vo.getFirstStart().after(ahora) || vo.getCycle() > 0) {
				// Written with sync code 1. The prefix, number and posfix fields and their target
				// counterparts are explicitly set to null.
				BpmnTimerProcessVo bpmnTimer = new BpmnTimerProcessVo();
				bpmnTimer.setEntitySyncType(1);
				bpmnTimer.setBpmnTimerProId(proId);
				bpmnTimer.setBpmnTimerProVerId(proVerId);
				bpmnTimer.setEnvId(vo.getEnvId());
				bpmnTimer.setBpmnTimerFirstExec(vo.getFirstStart());
				bpmnTimer.setBpmnTimerLastExec(vo.getLastExec());
				bpmnTimer.setBpmnTimerCycle(vo.getCycle());
				bpmnTimer.setBpmnTimerPrefix(null);
				bpmnTimer.setBpmnTimerNumber(null);
				bpmnTimer.setBpmnTimerPosfix(null);
				bpmnTimer.setBpmnTimerTargetPrefix(null);
				bpmnTimer.setBpmnTimerTargetNumber(null);
				bpmnTimer.setBpmnTimerTargetPosfix(null);
				BpmnTimerProcessDAO.getInstance().synchronizeDB(dbConnection, bpmnTimer, userData.getUserId());
			}
		}

		// A code-5 definition ends with the process row itself, after all children and the timer
		// have been handled.
		if (vo.getEntitySyncType() == 5) {
			super.synchronizeDB(dbConnection, vo, userData.getUserId());
		}
	}

	/**
	 * Lists the environment's processes that can be chosen as sub-processes, ordered by name.
	 * Filters are appended as 'and' fragments, so the base query must already end in a condition
	 * and have the environment id as its only placeholder; the name becomes placeholder 2 only
	 * when it is non-empty.
	 */
	@Override
	public Collection<ProcessVo> getFinderSubProcesses(DBConnection dbConnection, Integer envId, String proName) throws DAOException {
		ArrayList<ProcessVo> lista = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		StringBuffer where = new StringBuffer();
		ResultSet resultSet = null;
		try{
			lista = new ArrayList<ProcessVo>();
			connection = getDBConnection(dbConnection);
			boolean filterByName = proName != null && proName.length() > 0;
			// A name such as 'inv' is bound as '%INV%': upper-cased and wrapped in wildcards on
			// both sides.
			if (filterByName)
				where.append(" and pro_name like ? ");

			// When the configuration does not allow non-BPMN sub-processes, only processes with a
			// row in pro_xpdl_map are listed.
			if (!Configuration.BPMN_CAN_USE_NON_BPMN_SUBPROCESSES)
				where.append(" and pro_id_auto in (select pro_id from pro_xpdl_map) ");

			String sql = sqlFinderSubProcess + where.toString() + " order by pro_name";

			preparedStatement = StatementFactory.getStatement(connection, sql, true);
			preparedStatement.setInt(1, envId);
			if (filterByName)
				preparedStatement.setString(2, "%" + proName.toUpperCase() + "%");
			resultSet = preparedStatement.executeQuery();
			while(resultSet.next())
				lista.add(createProcessVo(resultSet));
		}catch(SQLException e) {
			throw new DAOException(e, preparedStatement.toString());
		} finally {
			try{
				preparedStatement.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		return (Collection<ProcessVo>)lista;
	}

	/**
	 * Lists the processes that depend on an artifact, binding the environment and then the
	 * artifact id; each VO also carries the task name from the same row.
	 */
	public Collection<ProcessVo> getArtifactDependencies(DBConnection dbConnection, Integer envId, Integer artId) throws DAOException {
		ArrayList<ProcessVo> lista = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try{
			lista = new ArrayList<ProcessVo>();
			connection = getDBConnection(dbConnection);

			preparedStatement = StatementFactory.getStatement(connection, sqlGetArtifactDep, true);
			preparedStatement.setInt(1, envId);
			preparedStatement.setInt(2, artId);
			resultSet = preparedStatement.executeQuery();

			// The counter starts at -1 and is compared before it is incremented, so rows are taken
			// while the old value is below Parameters.MAX_DEPENDENCIES_SHOWN: with a limit of 3
			// the values -1, 0, 1 and 2 pass and four rows are returned. next() runs before the
			// check, so one more row is fetched and dropped.
			int recordCount = -1;
			while(resultSet.next() && recordCount++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
				ProcessVo processVo = createProcessVo(resultSet);
				processVo.setTaskName(resultSet.getString("tsk_name"));
				lista.add(processVo);
			}
		}catch(SQLException e) {
			throw new DAOException(e, preparedStatement.toString());
		} finally {
			try{
				preparedStatement.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		return (Collection<ProcessVo>)lista;
	}

	/**
	 * Runs the version delete statement with environment, process and version bound in that order;
	 * it returns nothing and reports failures as DAOException.
	 */
	public void deleteVersionProXpdlMap(DBConnection dbConnection, Integer envId, Integer proId, Integer proVerId) throws DAOException {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		try {
			connection = getDBConnection(dbConnection);
			preparedStatement = StatementFactory.getStatement(connection, sqlDeleteProVerIdFromProXpdlMap, true);
			preparedStatement.setInt(1, envId);
			preparedStatement.setInt(2, proId);
			preparedStatement.setInt(3, proVerId);
			preparedStatement.execute();
		} catch(SQLException e) {
			throw new DAOException(e, preparedStatement.toString());
		} finally {
			try {
				preparedStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Returns one ProcessVo per row of the versions query for the process, in the order the query
	 * gives, or an empty list when nothing matches.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Collection<ProcessVo> getProcessVersions(DBConnection dbConnection, Integer envId, Integer proId) throws DAOException {
		ArrayList<ProcessVo> versions = null;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try{
			versions = new ArrayList<ProcessVo>();
			connection = getDBConnection(dbConnection);

			preparedStatement = StatementFactory.getStatement(connection, sqlGetProVersions, true);
			preparedStatement.setInt(1, envId);
			preparedStatement.setInt(2, proId);
			resultSet = preparedStatement.executeQuery();

			while(resultSet.next())
				versions.add(createProcessVo(resultSet));
		}catch(SQLException e) {
			throw new DAOException(e, preparedStatement.toString());
		} finally {
			try{
				preparedStatement.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		return (Collection<ProcessVo>)versions;
	}

	/**
	 * Builds the package, validates it against its XMLBeans schema and only then writes fileName.
	 * isStandard picks the standard XPDL types, which do not use envIdDestino or loggedEnvId; the
	 * extended types pass both on to sub-process lookups. Every failure, including the validation
	 * DogmaException thrown inside the try, reaches the caller wrapped in a further DogmaException
	 * by the generic catch.
	 */
	public void generateXPDLFile(DBConnection dbConnection, Integer envId, ProDefinitionVo proDefinitionVo, boolean isStandard, String fileName, Integer envIdDestino, Integer loggedEnvId) throws DogmaException {
		PrintWriter writer = null;
		XmlOptions validateOptions;
		try {
			if (isStandard) {
				org.wfmc.x2008.xpdl21.PackageDocument packageDoc = getXPDLWorkflowProcStandard(dbConnection, envId, proDefinitionVo);
				validateOptions = new XmlOptions();
				ArrayList<XmlError> errorList = new ArrayList<XmlError>();
				// The error listener collects every validation error; each one becomes a
				// 'Message:' line and a 'Location of invalid XML:' line holding the XML text at
				// the error's cursor.
				validateOptions.setErrorListener(errorList);
				boolean isValid = packageDoc.validate(validateOptions);
				StringBuffer sb;
				if (!isValid) {
					sb = new StringBuffer();
					for (int i = 0; i < errorList.size(); i++) {
						XmlError error = errorList.get(i);
						sb.append('\n');
						sb.append("Message: " + error.getMessage() + '\n');
						sb.append("Location of invalid XML: " +  error.getCursorLocation().xmlText() + '\n');
					}
					throw new DogmaException(sb.toString());
				} else {
					// The XML declaration is printed by hand ahead of the document's string form.
					// PrintWriter does not throw on write failures, so checkError after the writes
					// is what turns a failed write into an exception.
					writer = new PrintWriter(new File(fileName), "UTF-8");
					writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					writer.println(packageDoc);
					if (writer.checkError())
						throw new DogmaException("Ocurrió un error escribiendo el archivo XPDL de exportación.");
				}
			} else {
				// Same validate-then-write sequence, applied to the extended document built with
				// the destination and logged environment ids.
				biz.lanrevik.x2009.apiaXPDL21.PackageDocument packageDoc = getXPDLWorkflowProcExtended(dbConnection, envId, proDefinitionVo, envIdDestino, loggedEnvId);
				validateOptions = new XmlOptions();
				ArrayList<XmlError> errorList = new ArrayList<XmlError>();
				validateOptions.setErrorListener(errorList);
				boolean isValid = packageDoc.validate(validateOptions);
				StringBuffer sb;
				if (!isValid) {
					sb = new StringBuffer();
					for (int i = 0; i < errorList.size(); i++) {
						XmlError error = errorList.get(i);
						sb.append('\n');
						sb.append("Message: " + error.getMessage() + '\n');
						sb.append("Location of invalid XML: " +  error.getCursorLocation().xmlText() + '\n');
					}
					throw new DogmaException(sb.toString());
				} else {
					writer = new PrintWriter(new File(fileName), "UTF-8");
					writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					writer.println(packageDoc);
					if (writer.checkError())
						throw new DogmaException("Ocurrió un error escribiendo el archivo XPDL de exportación.");
				}
			}
		} catch (FileNotFoundException e) {
			throw new DogmaException(e);
		} catch (UnsupportedEncodingException e) {
			throw new DogmaException(e);
		} catch (Exception e) {
			throw new DogmaException(e);
		}finally {
			// The writer is closed on every path; when validation fails it was never opened, so no
			// file is created.
			if (writer != null)
				writer.close();
		}
	}

	/**
	 * Assembles a standard XPDL package for one process version: header, one main pool, one
	 * workflow process holding transitions and activities, and an optional documentation object
	 * built from the documentation fields and the process events. Transitions are built before
	 * activities because their result is handed to the activity builder.
	 */
	public PackageDocument getXPDLWorkflowProcStandard(DBConnection dBConnection, Integer envId, ProDefinitionVo proDefinitionVo) throws DAOException {
		Connection connection = null;
		ResultSet resultSet = null;
		PreparedStatement preparedStatement = null;
		PackageDocument packageDoc = null;
		try{
			connection = getDBConnection(dBConnection);
			// Main document
			packageDoc = PackageDocument.Factory.newInstance();
			// Actual package
			PackageType packageType = packageDoc.addNewPackage();
			Date ahora = new Date();
			// The package id joins process id, version and the current time in milliseconds:
			// process 12 version 3 gives '12_3_' followed by the millisecond count, so two exports
			// of one version get different ids.
			packageType.setId(proDefinitionVo.getProId() + "_" + proDefinitionVo.getProVerId() + "_" + ahora.getTime());
			// Header
			PackageHeaderDocument.PackageHeader packageHeader = packageType.addNewPackageHeader();
			packageHeader.addNewXPDLVersion().setStringValue(ExportXPDL.VAL_XPDL_VERSION);
			packageHeader.addNewVendor().setStringValue("ACME");
			packageHeader.addNewCreated().setStringValue(ahora.toString());

			// The single pool is marked main with its boundary hidden, refers to the process by
			// id, sits at (0, 0), and has the id process_version, e.g. '12_3'.
			PoolDocument.Pool poolDoc = packageType.addNewPools().addNewPool();
			poolDoc.setBoundaryVisible(false);
			poolDoc.setMainPool(true);
			poolDoc.setProcess(proDefinitionVo.getProId().toString());
			poolDoc.setId(proDefinitionVo.getProId() + "_" + proDefinitionVo.getProVerId());
			CoordinatesDocument.Coordinates coordinates = poolDoc.addNewNodeGraphicsInfos().addNewNodeGraphicsInfo().addNewCoordinates();
			coordinates.setXCoordinate(0);
			coordinates.setYCoordinate(0);

			WorkflowProcessesDocument.WorkflowProcesses workflowProcesses = packageType.addNewWorkflowProcesses();
			ProcessType xpdlProcessType = workflowProcesses.addNewWorkflowProcess();
			xpdlProcessType.setId(proDefinitionVo.getProId().toString());
			xpdlProcessType.setName(proDefinitionVo.getProName());
			// Header del proceso
			xpdlProcessType.addNewProcessHeader();
			// getXPDLProcTransitionsStandard attaches the transitions to xpdlProcessType itself;
			// what it returns is the parenthesised list of origin element ids.
			String transitionsXml = getXPDLProcTransitionsStandard(dBConnection, envId, proDefinitionVo, xpdlProcessType);
			getXPDLProcActivitiesStandard(dBConnection, envId, proDefinitionVo, xpdlProcessType, workflowProcesses, packageType, transitionsXml);

			// Atributos adicionales
			boolean shouldHasDocumentation = false;

			// Documentación del proceso
			String xpdlComplete = "";
			// The documentation is markup already escaped as &lt;, &gt; and &quot; inside a plain
			// string, so it is stored as text content of the Documentation element rather than as
			// child elements.
			String proDoc = getProcessDocumentation(dBConnection, envId, proDefinitionVo.getProId());
			if (proDoc.length() > 0) {
				shouldHasDocumentation = true;
				xpdlComplete += "&lt;documentation&gt;" + proDoc + "&lt;/documentation&gt;";
			}

			// Eventos
			String strSql = sqlXpdlProEvts;
			// Process events are bound by environment, process and version. Each row adds an event
			// entry with event name, class name and class description, the description written
			// empty when null; the events block is kept only when at least one row exists.
			preparedStatement = StatementFactory.getStatement(connection, strSql, true);
			preparedStatement.setInt(1, envId);
			preparedStatement.setInt(2, proDefinitionVo.getProId());
			preparedStatement.setInt(3, proDefinitionVo.getProVerId());
			resultSet = preparedStatement.executeQuery();

			String xpdlCompleteEvents = "&lt;events&gt;";
			boolean atLeastOne = false;
			while(resultSet.next()){
				xpdlCompleteEvents += "&lt;event ";
				xpdlCompleteEvents += "evtName=&quot;" + resultSet.getString("evt_name") + "&quot; ";
				xpdlCompleteEvents += "busClaName=&quot;" + resultSet.getString("bus_cla_name") + "&quot; ";
				String busClaDesc = resultSet.getString("bus_cla_desc");
				if (busClaDesc == null)
					busClaDesc = "";
				xpdlCompleteEvents += "busClaDesc=&quot;" + busClaDesc + "&quot; ";
				xpdlCompleteEvents += "/&gt;";
				atLeastOne = true;
				shouldHasDocumentation = true;
			}
			xpdlCompleteEvents += "&lt;/events&gt;";
			if (atLeastOne)
				xpdlComplete += xpdlCompleteEvents;

			// The object is added only when documentation text or at least one event was found,
			// and its id comes from generateUniqueId. With no documentation fields and two events,
			// its text is '&lt;events&gt;', two event entries, then '&lt;/events&gt;'.
			if (shouldHasDocumentation) {
				ObjectDocument.Object xpdlObject = xpdlProcessType.addNewObject();
				xpdlObject.setId(generateUniqueId().toString());
				xpdlObject.addNewDocumentation().setStringValue(xpdlComplete);
			}
		}catch(SQLException e) {
			throw new DAOException(e, preparedStatement.toString());
		} finally {
			try{
				preparedStatement.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		return packageDoc;
	}

	/**
	 * Builds a plain-text summary of the process documentation: the objective line, then one line
	 * per filled numbered field. The result is empty when no documentation row exists.
	 */
	private String getProcessDocumentation(DBConnection dBConnection, Integer envId, Integer proId) throws DAOException {
		String proDoc = "";
		ProDocFieldsVo proDocFieldsVo;
		try {
			proDocFieldsVo = ProDocFieldsDAO.getInstance().getProDocFieldsVo(dBConnection, envId, proId);
			if (proDocFieldsVo != null) {
				String proDocObj = proDocFieldsVo.getProDocObj();
				if (proDocObj != null && proDocObj.length() > 0)
					proDoc += "Objetivo del proceso: " + proDocObj + " \n";

				// Each numbered pair is printed when either the name or its description is
				// non-empty, as 'name: description'; a null side prints as 'null' through string
				// concatenation, so name 'Scope' with a null description gives 'Scope: null'
				// followed by a space and a newline.
				String proDocField1 = proDocFieldsVo.getProDocField1();
				String proDocField1Desc = proDocFieldsVo.getProDocField1Desc();
				if (((proDocField1 != null) && (proDocField1.length() > 0)) || ((proDocField1Desc != null) && (proDocField1Desc.length() > 0)))
					proDoc += proDocField1 + ": " + proDocField1Desc + " \n";

				String proDocField2 = proDocFieldsVo.getProDocField2();
				String proDocField2Desc = proDocFieldsVo.getProDocField2Desc();
				if (((proDocField2 != null) && (proDocField2.length() > 0)) || ((proDocField2Desc != null) && (proDocField2Desc.length() > 0)))
					proDoc += proDocField2 + ": " + proDocField2Desc + " \n";

				String proDocField3 = proDocFieldsVo.getProDocField3();
				String proDocField3Desc = proDocFieldsVo.getProDocField3Desc();
				if (((proDocField3 != null) && (proDocField3.length() > 0)) || ((proDocField3Desc != null) && (proDocField3Desc.length() > 0)))
					proDoc += proDocField3 + ": " + proDocField3Desc + " \n";

				String proDocField4 = proDocFieldsVo.getProDocField4();
				String proDocField4Desc = proDocFieldsVo.getProDocField4Desc();
				if (((proDocField4 != null) && (proDocField4.length() > 0)) || ((proDocField4Desc != null) && (proDocField4Desc.length() > 0)))
					proDoc += proDocField4 + ": " + proDocField4Desc + " \n";

				String proDocField5 = proDocFieldsVo.getProDocField5();
				String proDocField5Desc = proDocFieldsVo.getProDocField5Desc();
				if (((proDocField5 != null) && (proDocField5.length() > 0)) || ((proDocField5Desc != null) && (proDocField5Desc.length() > 0)))
					proDoc += proDocField5 + ": " + proDocField5Desc + " \n";

				String proDocField6 = proDocFieldsVo.getProDocField6();
				String proDocField6Desc = proDocFieldsVo.getProDocField6Desc();
				if (((proDocField6 != null) && (proDocField6.length() > 0)) || ((proDocField6Desc != null) && (proDocField6Desc.length() > 0)))
					proDoc += proDocField6 + ": " + proDocField6Desc + " \n";

				String proDocField7 = proDocFieldsVo.getProDocField7();
				String proDocField7Desc = proDocFieldsVo.getProDocField7Desc();
				if (((proDocField7 != null) && (proDocField7.length() > 0)) || ((proDocField7Desc != null) && (proDocField7Desc.length() > 0)))
					proDoc += proDocField7 + ": " + proDocField7Desc + " \n";

				String proDocField8 = proDocFieldsVo.getProDocField8();
				String proDocField8Desc = proDocFieldsVo.getProDocField8Desc();
				if (((proDocField8 != null) && (proDocField8.length() > 0)) || ((proDocField8Desc != null) && (proDocField8Desc.length() > 0)))
					proDoc += proDocField8 + ": " + proDocField8Desc + " \n";

				String proDocField9 = proDocFieldsVo.getProDocField9();
				String proDocField9Desc = proDocFieldsVo.getProDocField9Desc();
				if (((proDocField9 != null) && (proDocField9.length() > 0)) || ((proDocField9Desc != null) && (proDocField9Desc.length() > 0)))
					proDoc += proDocField9 + ": " + proDocField9Desc + " \n";

				String proDocField10 = proDocFieldsVo.getProDocField10();
				String proDocField10Desc = proDocFieldsVo.getProDocField10Desc();
				if (((proDocField10 != null) && (proDocField10.length() > 0)) || ((proDocField10Desc != null) && (proDocField10Desc.length() > 0)))
					proDoc += proDocField10 + ": " + proDocField10Desc + " \n";

				String proDocField11 = proDocFieldsVo.getProDocField11();
				String proDocField11Desc = proDocFieldsVo.getProDocField11Desc();
				if (((proDocField11 != null) && (proDocField11.length() > 0)) || ((proDocField11Desc != null) && (proDocField11Desc.length() > 0)))
					proDoc += proDocField11 + ": " + proDocField11Desc + " \n";

				String proDocField12 = proDocFieldsVo.getProDocField12();
				String proDocField12Desc = proDocFieldsVo.getProDocField12Desc();
				if (((proDocField12 != null) && (proDocField12.length() > 0)) || ((proDocField12Desc != null) && (proDocField12Desc.length() > 0)))
					proDoc += proDocField12 + ": " + proDocField12Desc + " \n";

				String proDocField13 = proDocFieldsVo.getProDocField13();
				String proDocField13Desc = proDocFieldsVo.getProDocField13Desc();
				if (((proDocField13 != null) && (proDocField13.length() > 0)) || ((proDocField13Desc != null) && (proDocField13Desc.length() > 0)))
					proDoc += proDocField13 + ": " + proDocField13Desc + " \n";

				String proDocField14 = proDocFieldsVo.getProDocField14();
				String proDocField14Desc = proDocFieldsVo.getProDocField14Desc();
				if (((proDocField14 != null) && (proDocField14.length() > 0)) || ((proDocField14Desc != null) && (proDocField14Desc.length() > 0)))
					proDoc += proDocField14 + ": " + proDocField14Desc + " \n";

				String proDocField15 = proDocFieldsVo.getProDocField15();
				String proDocField15Desc = proDocFieldsVo.getProDocField15Desc();
				if (((proDocField15 != null) && (proDocField15.length() > 0)) || ((proDocField15Desc != null) && (proDocField15Desc.length() > 0)))
					proDoc += proDocField15 + ": " + proDocField15Desc + " \n";
			}
		} catch (DAOException e) {
			throw e;
		}
		return proDoc;
	}

	/**
	 * Builds a plain-text summary of a task's documentation: the generic description, then a
	 * basic-course block and an alternate-course block. A block's title appears only when at least
	 * one of its three fields is non-empty, and inside it only non-empty fields get a line; with
	 * only the task actions 'Review' set, the result is a newline, 'Curso básico', then 'Acciones
	 * de la tarea: Review'.
	 */
	private String getTaskDocumentation(DBConnection dBConnection, Integer envId, Integer tskId) throws DAOException {
		String tskDoc = "";
		TskDocFieldsVo tskDocFieldsVo;
		try {
			tskDocFieldsVo = TskDocFieldsDAO.getInstance().getTskDocFieldsVo(dBConnection, envId, tskId);
			if (tskDocFieldsVo != null) {
				String tskDocDesc = tskDocFieldsVo.getTskDocDesc();
				if ((tskDocDesc != null) && (tskDocDesc.length() > 0))
					tskDoc += "Descripción genérica: " + tskDocDesc + " \n";

				// Si hay cualquier dato en cualquiera de estos campos se debe mostrar el titulo
				String tskDocActMan = tskDocFieldsVo.getTskDocActMan();
				String tskDocActTar = tskDocFieldsVo.getTskDocActTar();
				String tskDocActManPos = tskDocFieldsVo.getTskDocActManPos();
				if (((tskDocActMan != null) && (tskDocActMan.length() > 0)) ||
					((tskDocActTar != null) && (tskDocActTar.length() > 0)) ||
					((tskDocActManPos != null) && (tskDocActManPos.length() > 0))
					) {
					tskDoc += "\nCurso básico \n";
					if ((tskDocActMan != null) && (tskDocActMan.length() > 0)) {
						tskDoc += "Acciones manuales anteriores: " + tskDocActMan + " \n";
					}

					if ((tskDocActTar != null) && (tskDocActTar.length() > 0)) {
						tskDoc += "Acciones de la tarea: " + tskDocActTar + " \n";
					}

					if ((tskDocActManPos != null) && (tskDocActManPos.length() > 0)) {
						tskDoc += "Acciones manuales posteriores: " + tskDocActManPos + " \n";
					}
				}

				// Si hay cualquier dato en cualquiera de estos campos se debe mostrar el titulo
				String tskDocActManAnt = tskDocFieldsVo.getTskDocActManAnt();
				// The alternate block reads the Ant, TarAlt and ManPosAlt fields and reuses the
				// same three line labels as the basic block.
				String tskDocActTarAlt = tskDocFieldsVo.getTskDocActTarAlt();
				String tskDocActManPosAlt = tskDocFieldsVo.getTskDocActManPosAlt();
				if (((tskDocActManAnt != null) && (tskDocActManAnt.length() > 0)) ||
					((tskDocActTarAlt != null) && (tskDocActTarAlt.length() > 0)) ||
					((tskDocActManPosAlt != null) && (tskDocActManPosAlt.length() > 0))
					) {
					tskDoc += "\nCurso alternativo \n";
					if ((tskDocActManAnt != null) && (tskDocActManAnt.length() > 0)) {
						tskDoc += "Acciones manuales anteriores: " + tskDocActManAnt + " \n";
					}

					if ((tskDocActTarAlt != null) && (tskDocActTarAlt.length() > 0)) {
						tskDoc += "Acciones de la tarea: " + tskDocActTarAlt + " \n";
					}

					if ((tskDocActManPosAlt != null) && (tskDocActManPosAlt.length() > 0)) {
						tskDoc += "Acciones manuales posteriores: " + tskDocActManPosAlt + " \n";
					}
				}
			}
		} catch (DAOException e) {
			throw e;
		}
		return tskDoc;
	}

	/**
	 * Builds the extended package with the same header and single main pool as the standard one,
	 * but the process also carries its id, version, name, type and action, plus extension elements
	 * for the entity-process link and process events taken from proDefinitionVo. Transitions come
	 * first because the activity builder receives their result; envIdDestino and loggedEnvId are
	 * only passed through to sub-process lookups.
	 */
	public biz.lanrevik.x2009.apiaXPDL21.PackageDocument getXPDLWorkflowProcExtended(DBConnection dBConnection, Integer envId, ProDefinitionVo proDefinitionVo, Integer envIdDestino, Integer loggedEnvId) throws DAOException, DogmaException {
		// Main document
		biz.lanrevik.x2009.apiaXPDL21.PackageDocument packageDoc = biz.lanrevik.x2009.apiaXPDL21.PackageDocument.Factory.newInstance();
		// Actual package
		biz.lanrevik.x2009.apiaXPDL21.PackageType packageType = packageDoc.addNewPackage();
		Date ahora = new Date();
		packageType.setId(proDefinitionVo.getProId() + "_" + proDefinitionVo.getProVerId() + "_" + ahora.getTime());
		// Header
		PackageHeaderDocument.PackageHeader packageHeader = packageType.addNewPackageHeader();
		packageHeader.addNewXPDLVersion().setStringValue(ExportXPDL.VAL_XPDL_VERSION);
		packageHeader.addNewVendor().setStringValue("ACME");
		packageHeader.addNewCreated().setStringValue(ahora.toString());

		// Same main pool as the standard export: hidden boundary, origin coordinates and the
		// process_version id.
		PoolDocument.Pool poolDoc = packageType.addNewPools().addNewPool();
		poolDoc.setBoundaryVisible(false);
		poolDoc.setMainPool(true);
		poolDoc.setProcess(proDefinitionVo.getProId().toString());
		poolDoc.setId(proDefinitionVo.getProId() + "_" + proDefinitionVo.getProVerId());
		CoordinatesDocument.Coordinates coordinates = poolDoc.addNewNodeGraphicsInfos().addNewNodeGraphicsInfo().addNewCoordinates();
		coordinates.setXCoordinate(0);
		coordinates.setYCoordinate(0);

		biz.lanrevik.x2009.apiaXPDL21.WorkflowProcessesDocument.WorkflowProcesses workflowProcesses = packageType.addNewWorkflowProcesses();

		biz.lanrevik.x2009.apiaXPDL21.ProcessType xpdlProcessType = workflowProcesses.addNewWorkflowProcess();
		xpdlProcessType.setId(proDefinitionVo.getProId().toString());
		xpdlProcessType.setName(proDefinitionVo.getProName());

		// Habilitadas de la WS
		xpdlProcessType.setProId(BigInteger.valueOf(proDefinitionVo.getProId()));
		xpdlProcessType.setProVerId(BigInteger.valueOf(proDefinitionVo.getProVerId()));
		xpdlProcessType.setProName(proDefinitionVo.getProName());
		xpdlProcessType.setProType(proDefinitionVo.getProType());
		xpdlProcessType.setProAction(proDefinitionVo.getProAction());

		// Header del proceso
		xpdlProcessType.addNewProcessHeader();

		String transitionsXml = getXPDLProcTransitionsExtended(dBConnection, envId, proDefinitionVo, xpdlProcessType);
		getXPDLProcActivitiesExtended(dBConnection, envId, proDefinitionVo, xpdlProcessType, workflowProcesses, packageType, transitionsXml, envIdDestino, loggedEnvId);

		// Extensions de los atributos de la entidad y la tabla maestra
		xpdlProcessType.addNewApiaExtensions();
		// The entity-process link and the process events come from the in-memory definition, not
		// from the database.
		addBusEntProcess(xpdlProcessType, proDefinitionVo);

		// Extensions
		addProEvents(xpdlProcessType, proDefinitionVo);

		// Extensions
		packageType.addNewApiaExtensions();

		return packageDoc;
	}

	/**
	 * Adds the entity-process element only when the definition has one. busEntId is unboxed
	 * unconditionally and must be non-null; the entity name and the begin and end state ids are
	 * optional and written only when present.
	 */
	private void addBusEntProcess(biz.lanrevik.x2009.apiaXPDL21.ProcessType xpdlProcessType, ProDefinitionVo proDefinitionVo) {
		BusEntProcessVo busEntProcessVo = proDefinitionVo.getEntityProcessVo();
		if (busEntProcessVo != null) {
			BusEntProcessDocument.BusEntProcess xpdlBusEntProcess = xpdlProcessType.addNewBusEntProcess();
			xpdlBusEntProcess.setBusEntId(BigInteger.valueOf(busEntProcessVo.getBusEntId()));
			if (busEntProcessVo.getEntName() != null)
				xpdlBusEntProcess.setBusEntName(busEntProcessVo.getEntName());
			if (busEntProcessVo.getBusEntProBeginEntStaId() != null)
				xpdlBusEntProcess.setBusEntProBeginEntStaId(BigInteger.valueOf(busEntProcessVo.getBusEntProBeginEntStaId()));
			if (busEntProcessVo.getBusEntProEndEntStaId() != null)
				xpdlBusEntProcess.setBusEntProEndEntStaId(BigInteger.valueOf(busEntProcessVo.getBusEntProEndEntStaId()));
		}
	}

	/**
	 * Scans every entity-state row and keeps those whose proEleId, as a string, equals the
	 * activity id. The states container is created at the first match and reused after, so a task
	 * with no match gets no container. busEntId, entStaId and evtId are unboxed and must be
	 * non-null; only the order is optional. Each call walks the whole collection, so the export
	 * makes activities × states comparisons.
	 */
	private void addTaskStates(Collection<ProEleBusEntStatusVo> collEleStates, TaskDocument.Task xpdlTask, ProDefinitionVo proDefinitionVo, String xpdlActID) {
		if (collEleStates != null && collEleStates.size() > 0) {
			for(ProEleBusEntStatusVo eleStateVo : collEleStates) {
				if (eleStateVo.getProEleId().toString().equals(xpdlActID)) {
					ApiaTskStatesDocument.ApiaTskStates xpdlTskStates = null;
					if (xpdlTask.isSetApiaTskStates())
						xpdlTskStates = xpdlTask.getApiaTskStates();
					else
						xpdlTskStates = xpdlTask.addNewApiaTskStates();

					ApiaTskStateDocument.ApiaTskState xpdlTskState = xpdlTskStates.addNewApiaTskState();
					xpdlTskState.setBusEntId(BigInteger.valueOf(eleStateVo.getBusEntId()));
					xpdlTskState.setEntStaId(BigInteger.valueOf(eleStateVo.getEntStaId()));
					xpdlTskState.setStaName(eleStateVo.getStaName());
					xpdlTskState.setEvtId(BigInteger.valueOf(eleStateVo.getEvtId()));
					xpdlTskState.setEvtName(eleStateVo.getEvtName());
					if (eleStateVo.getProEleBusEntStaOrder() != null)
						xpdlTskState.setProEleBusEntStaOrder(BigInteger.valueOf(eleStateVo.getProEleBusEntStaOrder()));
					xpdlTskState.setProEleBusEntStaEvalCond(eleStateVo.getProEleBusEntStaEvalCond());
					xpdlTskState.setProEleBusEntStaEvalSql(eleStateVo.getProEleBusEntStaEvalSql());
					xpdlTskState.setConditionDoc(eleStateVo.getProEleBusEntStaDoc());
				}
			}
		}
	}

	/**
	 * Adds a process-form reference of type P for each form row of the activity, under the task
	 * when one is given, otherwise under the sub-flow. One of the two must be non-null whenever a
	 * row matches, since the reference is added to the chosen container. frmId is required; step,
	 * read-only flag, order, multiplier, condition, SQL and documentation are copied only when
	 * non-null.
	 */
	private void addFormRefs(Collection<ProEleFormVo> collEleForms, TaskDocument.Task xpdlTask, SubFlowDocument.SubFlow xpdlSubFlow, ProDefinitionVo proDefinitionVo, String xpdlActID) {
		if (collEleForms != null && collEleForms.size() > 0) {
			for(ProEleFormVo eleFormVo : collEleForms) {
				if (eleFormVo.getProEleId().toString().equals(xpdlActID)) {
					// Tarea de usuario
					FormsRefDocument.FormsRef xpdlFormsRef = null;
					if (xpdlTask != null) {
						if (xpdlTask.isSetFormsRef())
							xpdlFormsRef = xpdlTask.getFormsRef();
						else
							xpdlFormsRef = xpdlTask.addNewFormsRef();
					}
					else {
						// Proceso
						if (xpdlSubFlow != null) {
							if (xpdlSubFlow.isSetFormsRef())
								xpdlFormsRef = xpdlSubFlow.getFormsRef();
							else
								xpdlFormsRef = xpdlSubFlow.addNewFormsRef();
						}
					}
					FormRefDocument.FormRef xpdlFormRef = xpdlFormsRef.addNewFormRef();
					xpdlFormRef.setFrmId(BigInteger.valueOf(eleFormVo.getFrmId()));
					xpdlFormRef.setFrmName(eleFormVo.getFrmName());
					xpdlFormRef.setFrmType(FormRefDocument.FormRef.FrmType.P);
					if (eleFormVo.getProEleFrmStepId() != null)
						xpdlFormRef.setProEleFrmStepId(BigInteger.valueOf(eleFormVo.getProEleFrmStepId()));
					if (eleFormVo.getProEleFrmReadonly() != null)
						xpdlFormRef.setProEleFrmReadOnly(BigInteger.valueOf(eleFormVo.getProEleFrmReadonly()));
					if (eleFormVo.getProEleFrmOrder() != null)
						xpdlFormRef.setProEleFrmOrder(BigInteger.valueOf(eleFormVo.getProEleFrmOrder()));
					if (eleFormVo.getProEleFrmMultiply() != null)
						xpdlFormRef.setProEleFrmMultiply(eleFormVo.getProEleFrmMultiply());
					if (eleFormVo.getProEleFrmEvalCond() != null)
						xpdlFormRef.setProEleFrmEvalCond(eleFormVo.getProEleFrmEvalCond());
					if (eleFormVo.getProEleFrmEvalSql() != null)
						xpdlFormRef.setProEleFrmEvalSql(eleFormVo.getProEleFrmEvalSql());
					if (eleFormVo.getProEleFrmDoc() != null)
						xpdlFormRef.setConditionDoc(eleFormVo.getProEleFrmDoc());
				}
			}
		}
	}

	/**
	 * Entity-form twin of addFormRefs: type E plus the entity id, with the ProEleBusEntFrm fields
	 * written to the same XML attributes as process forms. Both methods append to one shared
	 * container, and callers run addFormRefs first, so process forms come before entity forms.
	 */
	private void addBusEntFormRefs(Collection<ProEleBusEntFormVo> collEleBusEntForms, TaskDocument.Task xpdlTask, SubFlowDocument.SubFlow xpdlSubFlow, ProDefinitionVo proDefinitionVo, String xpdlActID) {
		if (collEleBusEntForms != null && collEleBusEntForms.size() > 0) {
			for(ProEleBusEntFormVo eleBusEntFormVo : collEleBusEntForms) {
				if (eleBusEntFormVo.getProEleId().toString().equals(xpdlActID)) {
					FormsRefDocument.FormsRef xpdlFormsRef = null;
					if (xpdlTask != null) {
						if (xpdlTask.isSetFormsRef())
							xpdlFormsRef = xpdlTask.getFormsRef();
						else
							xpdlFormsRef = xpdlTask.addNewFormsRef();
					}
					else {
						if (xpdlSubFlow != null) {
							if (xpdlSubFlow.isSetFormsRef())
								xpdlFormsRef = xpdlSubFlow.getFormsRef();
							else
								xpdlFormsRef = xpdlSubFlow.addNewFormsRef();
						}
					}
					FormRefDocument.FormRef xpdlFormRef = xpdlFormsRef.addNewFormRef();
					xpdlFormRef.setFrmId(BigInteger.valueOf(eleBusEntFormVo.getFrmId()));
					xpdlFormRef.setFrmName(eleBusEntFormVo.getFrmName());
					xpdlFormRef.setFrmType(FormRefDocument.FormRef.FrmType.E);
					xpdlFormRef.setBusEntId(BigInteger.valueOf(eleBusEntFormVo.getBusEntId()));
					if (eleBusEntFormVo.getProEleBusEntFrmStepId() != null)
						xpdlFormRef.setProEleFrmStepId(BigInteger.valueOf(eleBusEntFormVo.getProEleBusEntFrmStepId()));
					if (eleBusEntFormVo.getProEleBusEntFrmReadonly() != null)
						xpdlFormRef.setProEleFrmReadOnly(BigInteger.valueOf(eleBusEntFormVo.getProEleBusEntFrmReadonly()));
					if (eleBusEntFormVo.getProEleBusEntFrmOrder() != null)
						xpdlFormRef.setProEleFrmOrder(BigInteger.valueOf(eleBusEntFormVo.getProEleBusEntFrmOrder()));
					if (eleBusEntFormVo.getProEleBusEntFrmMultiply() != null)
						xpdlFormRef.setProEleFrmMultiply(eleBusEntFormVo.getProEleBusEntFrmMultiply());
					if (eleBusEntFormVo.getProEleBusEntFrmEvalCond() != null)
						xpdlFormRef.setProEleFrmEvalCond(eleBusEntFormVo.getProEleBusEntFrmEvalCond());
					if (eleBusEntFormVo.getProEleBusEntFrmEvalSql() != null)
						xpdlFormRef.setProEleFrmEvalSql(eleBusEntFormVo.getProEleBusEntFrmEvalSql());
					if (eleBusEntFormVo.getProEleBusEntFrmDoc() != null)
						xpdlFormRef.setConditionDoc(eleBusEntFormVo.getProEleBusEntFrmDoc());
				}
			}
		}
	}

	/**
	 * Copies the element events of one activity, matched by comparing proEleId as a string with
	 * the activity id; the events container is created at the first match. Event id, class id and
	 * execution order are unboxed and required; names and the binding-set id are optional.
	 * Non-empty bindings go into one bindings element per event, each binding copying class and
	 * parameter ids plus any optional fields that are set.
	 */
	private void addActivityEvents(Collection<ProEleEvtBusClassVo> collProEleEvtBusClass, ActivityDocument.Activity xpdlActivity, ProDefinitionVo proDefinitionVo) {
		if (collProEleEvtBusClass != null && collProEleEvtBusClass.size() > 0) {
			for(ProEleEvtBusClassVo proEleEvtBusClassVo : collProEleEvtBusClass) {
				if (proEleEvtBusClassVo.getProEleId().toString().equals(xpdlActivity.getId())) {
					ApiaEventsDocument.ApiaEvents apiaEvents = null;
					if (xpdlActivity.isSetApiaEvents())
						apiaEvents = xpdlActivity.getApiaEvents();
					else
						apiaEvents = xpdlActivity.addNewApiaEvents();

					ApiaEventDocument.ApiaEvent apiaEvent = apiaEvents.addNewApiaEvent();
					apiaEvent.setEvtId(BigInteger.valueOf(proEleEvtBusClassVo.getEvtId()));
					if (proEleEvtBusClassVo.getEvtName() != null)
						apiaEvent.setEvtName(proEleEvtBusClassVo.getEvtName());
					apiaEvent.setBusClaId(BigInteger.valueOf(proEleEvtBusClassVo.getBusClaId()));
					if (proEleEvtBusClassVo.getBusClaName() != null)
						apiaEvent.setBusClaName(proEleEvtBusClassVo.getBusClaName());
					if (proEleEvtBusClassVo.getBusClaParBndId() != null)
						apiaEvent.setBusClaParBndId(BigInteger.valueOf(proEleEvtBusClassVo.getBusClaParBndId()));
					apiaEvent.setProEleEvtBusClaExecOrder(BigInteger.valueOf(proEleEvtBusClassVo.getProEleEvtBusClaExeOrder()));

					// Los atributos (habilitadas de la WS)
					Collection bindings = proEleEvtBusClassVo.getBindings();
					if (bindings != null && bindings.size() > 0) {
						BusClaParBindingsDocument.BusClaParBindings busClaParBindings = apiaEvent.addNewBusClaParBindings();
						Iterator itBindings = bindings.iterator();
						while(itBindings.hasNext()) {
							BusClaParBindingVo busClaParBindingVo = (BusClaParBindingVo)itBindings.next();
							BusClaParBindingDocument.BusClaParBinding busClaParBinding = busClaParBindings.addNewBusClaParBinding();
							busClaParBinding.setBusClaId(BigInteger.valueOf(busClaParBindingVo.getBusClaId()));
							busClaParBinding.setBusClaParId(BigInteger.valueOf(busClaParBindingVo.getBusClaParId()));
							if (busClaParBindingVo.getBusClaParName() != null)
								busClaParBinding.setBusClaParName(busClaParBindingVo.getBusClaParName());
							if (busClaParBindingVo.getBusClaParType() != null)
								busClaParBinding.setBusClaParType(busClaParBindingVo.getBusClaParType());
							if (busClaParBindingVo.getBusClaParBndId() != null)
								busClaParBinding.setBusClaParBndId(BigInteger.valueOf(busClaParBindingVo.getBusClaParBndId()));
							if (busClaParBindingVo.getBusClaParBndType() != null)
								busClaParBinding.setBusClaParBndType(busClaParBindingVo.getBusClaParBndType());
							if (busClaParBindingVo.getBusClaParBndValue() != null)
								busClaParBinding.setBusClaParBndValue(busClaParBindingVo.getBusClaParBndValue());
							if (busClaParBindingVo.getAttId() != null)
								busClaParBinding.setAttId(BigInteger.valueOf(busClaParBindingVo.getAttId()));
							if (busClaParBindingVo.getAttName() != null)
								busClaParBinding.setAttName(busClaParBindingVo.getAttName());
							if (busClaParBindingVo.getAttLabel() != null)
								busClaParBinding.setAttLabel(busClaParBindingVo.getAttLabel());
						}
					}
				}
			}
		}
	}

	/**
	 * Process-level twin of addActivityEvents: no id matching, a single events element for the
	 * whole process created only when the collection is non-empty, and the same required and
	 * optional fields for events and bindings.
	 */
	private void addProEvents(biz.lanrevik.x2009.apiaXPDL21.ProcessType apiaXpdlProcessType, ProDefinitionVo proDefinitionVo) {
		// Los eventos del proceso
		Collection proEvents = proDefinitionVo.getProEvents();
		if (proEvents != null && proEvents.size() > 0) {
			ApiaProEventsDocument.ApiaProEvents apiaProEvts = apiaXpdlProcessType.addNewApiaProEvents();
			Iterator itProEvents = proEvents.iterator();
			while(itProEvents.hasNext()) {
				ProEvtBusClassVo proEvtBusClassVo = (ProEvtBusClassVo)itProEvents.next();
				ApiaProEventDocument.ApiaProEvent apiaProEvt = apiaProEvts.addNewApiaProEvent();
				apiaProEvt.setEvtId(BigInteger.valueOf(proEvtBusClassVo.getEvtId()));
				if (proEvtBusClassVo.getEvtName() != null)
					apiaProEvt.setEvtName(proEvtBusClassVo.getEvtName());
				apiaProEvt.setBusClaId(BigInteger.valueOf(proEvtBusClassVo.getBusClaId()));
				if (proEvtBusClassVo.getBusClaName() != null)
					apiaProEvt.setBusClaName(proEvtBusClassVo.getBusClaName());
				if (proEvtBusClassVo.getBusClaParBndId() != null)
					apiaProEvt.setBusClaParBndId(BigInteger.valueOf(proEvtBusClassVo.getBusClaParBndId()));
				apiaProEvt.setProEvtBusClaExecOrder(BigInteger.valueOf(proEvtBusClassVo.getProEvtBusClaExeOrder()));

				// Los atributos (habilitadas de la WS)
				Collection bindings = proEvtBusClassVo.getBindings();
				if (bindings != null && bindings.size() > 0) {
					BusClaParBindingsDocument.BusClaParBindings busClaParBindings = apiaProEvt.addNewBusClaParBindings();
					Iterator itBindings = bindings.iterator();
					while(itBindings.hasNext()) {
						BusClaParBindingVo busClaParBindingVo = (BusClaParBindingVo)itBindings.next();
						BusClaParBindingDocument.BusClaParBinding busClaParBinding = busClaParBindings.addNewBusClaParBinding();
						busClaParBinding.setBusClaId(BigInteger.valueOf(busClaParBindingVo.getBusClaId()));
						busClaParBinding.setBusClaParId(BigInteger.valueOf(busClaParBindingVo.getBusClaParId()));
						if (busClaParBindingVo.getBusClaParName() != null)
							busClaParBinding.setBusClaParName(busClaParBindingVo.getBusClaParName());
						if (busClaParBindingVo.getBusClaParType() != null)
							busClaParBinding.setBusClaParType(busClaParBindingVo.getBusClaParType());
						if (busClaParBindingVo.getBusClaParBndId() != null)
							busClaParBinding.setBusClaParBndId(BigInteger.valueOf(busClaParBindingVo.getBusClaParBndId()));
						if (busClaParBindingVo.getBusClaParBndType() != null)
							busClaParBinding.setBusClaParBndType(busClaParBindingVo.getBusClaParBndType());
						if (busClaParBindingVo.getBusClaParBndValue() != null)
							busClaParBinding.setBusClaParBndValue(busClaParBindingVo.getBusClaParBndValue());
						if (busClaParBindingVo.getAttId() != null)
							busClaParBinding.setAttId(BigInteger.valueOf(busClaParBindingVo.getAttId()));
						if (busClaParBindingVo.getAttName() != null)
							busClaParBinding.setAttName(busClaParBindingVo.getAttName());
						if (busClaParBindingVo.getAttLabel() != null)
							busClaParBinding.setAttLabel(busClaParBindingVo.getAttLabel());
					}
				}
			}
		}
	}

	/**
	 * Ids already handed out by generateUniqueId, kept for the life of this DAO instance, so every
	 * export run through the same instance gets distinct object ids.
	 */
	private HashSet<Integer> usedRandomIds = new HashSet<Integer>();
	/**
	 * Derives a pseudo-random int from the clock: the millisecond count without its first four
	 * characters forms a nine-digit number, its first two characters form a divisor, and two
	 * random factors scale the result. With 123456789, factor 0.5, divisor 17 and factor 0.4:
	 * 61728394.5 / 17 ≈ 3631082.03, × 0.4 ≈ 1452432.81, truncated to 1452432. A value already in
	 * usedRandomIds makes the method call itself for a fresh draw.
	 */
	private Integer generateUniqueId() {
		Integer i;
		String strCurrentTimeInMillis = String.valueOf(System.currentTimeMillis());
		String str1 = strCurrentTimeInMillis.substring(4);
		Integer intCurrentTimeInMillis = Integer.valueOf(str1);
		if (intCurrentTimeInMillis.toString().length() < 9) {
			while(str1.length() < 9)
				str1 = str1 + str1 + "1";
		}
		String str2 = strCurrentTimeInMillis.substring(0, 2);
		double random = Math.random();
		// Redrawing any value below 0.1 keeps each random factor in [0.1, 1).
		while(random < 0.1)
			random = Math.random();
		double d = Integer.valueOf(str1).intValue() * random;
		Integer integer = Integer.valueOf(str2);
		random = Math.random();
		while(random < 0.1)
			random = Math.random();
		double dDiv = d / integer * random;
		i = Double.valueOf(dDiv).intValue();
		if (usedRandomIds.add(i))
			return i;
		return generateUniqueId();
	}

	/**
	 * Fills xpdlProcessType with activities in three passes. First, each element row becomes a
	 * route, task, sub-process or start/end event with coordinates; second, performer pools are
	 * queried for each task; third, tasks get performer names, sub-flows and blocks get one stub
	 * each, and standard loops get their condition. Pools found in the second pass become role
	 * participants of the package.
	 */
	public void getXPDLProcActivitiesStandard(DBConnection dBConnection, Integer envId, ProDefinitionVo proDefinitionVo, ProcessType xpdlProcessType, WorkflowProcessesDocument.WorkflowProcesses xpdlWorkflowProcesses, PackageType xpdlPackageType, String transitionsXml) throws DAOException {
		org.wfmc.x2008.xpdl21.ActivityDocument.Activity xpdlActivity = null;
		Connection connection = null;
		ResultSet resultSet = null;
		PreparedStatement preparedStatement = null;
		PreparedStatement preparedStatementForms = null;
		PreparedStatement preparedStatementForm = null;
		PreparedStatement preparedStatementEvents = null;
		String strSql;

		// Las actividades
		ActivitiesDocument.Activities xpdlActivities = ActivitiesDocument.Activities.Factory.newInstance();
		// Both maps are keyed by element id: poolTskHash holds each element's performer pools,
		// empty until the second pass, and activityPoolHash records whether the element is a task
		// that needs performers.
		HashMap<Integer, ArrayList<PoolVo>> poolTskHash = new HashMap<Integer, ArrayList<PoolVo>>();
		HashMap<Integer, Boolean> activityPoolHash = new HashMap<Integer, Boolean>();

		// Las pools (roles)
		HashMap<Integer, PoolVo> poolHash = new HashMap<Integer, PoolVo>();
		// pools holds the distinct pool ids and poolHash maps each one to the first PoolVo seen
		// for it; together they build the participants list.
		HashSet<Integer> pools = new HashSet<Integer>();
		try{
			connection = getDBConnection(dBConnection);
			strSql = sqlXpdlActivities;
			preparedStatement = StatementFactory.getStatement(connection, strSql, true);
			preparedStatement.setInt(1, envId);
			preparedStatement.setInt(2, proDefinitionVo.getProId());
			preparedStatement.setInt(3, proDefinitionVo.getProVerId());
			resultSet = preparedStatement.executeQuery();
			xpdlActivity = null;
			while(resultSet.next()) {
				xpdlActivity = xpdlActivities.addNewActivity();
				// The element id becomes the activity id as a string; later lookups here and in
				// the transitions match on that string form.
				Integer proEleIdAuto = resultSet.getInt("pro_ele_id_auto");
				xpdlActivity.setId(proEleIdAuto.toString());
				// Every element gets an empty pool list here, task or not; only tasks are filled
				// in the second pass.
				poolTskHash.put(proEleIdAuto, new ArrayList<PoolVo>());
				// An element with neither start nor end flag is a node, one with either flag is an
				// event. Among nodes, ope_id marks a gateway, then tsk_id a task, then
				// pro_ele_pro_id a sub-process, checked in that order.
				if (resultSet.getObject("pro_ele_start") == null && resultSet.getObject("pro_ele_end") == null) {
					if (resultSet.getObject("ope_id") != null) {
						// Actividad de enrutamiento
						RouteDocument.Route xpdlRoute = xpdlActivity.addNewRoute();

						// Gateway operator ids: 1 and 4 become exclusive data-based gateways, 2
						// parallel, 3 and 5 inclusive; any other id leaves the route with no
						// gateway type.
						if (resultSet.getInt("ope_id") == 1 || resultSet.getInt("ope_id") == 4) {
							xpdlRoute.setGatewayType(RouteDocument.Route.GatewayType.EXCLUSIVE);
							xpdlRoute.setExclusiveType(RouteDocument.Route.ExclusiveType.DATA);
						}
						else if (resultSet.getInt("ope_id") == 2) {
							xpdlRoute.setGatewayType(RouteDocument.Route.GatewayType.PARALLEL);
						} else if (resultSet.getInt("ope_id") == 3 || resultSet.getInt("ope_id") == 5) {
							xpdlRoute.setGatewayType(RouteDocument.Route.GatewayType.INCLUSIVE);
						}
						// Gateways, sub-processes and events are marked false so that the second
						// pass queries no performers for them.
						activityPoolHash.put(proEleIdAuto, false);
					} else {
						if (resultSet.getObject("tsk_id") != null) {
							// Tarea
							xpdlActivity.addNewImplementation().addNewTask().addNewTaskUser();
							xpdlActivity.setName(resultSet.getString("tsk_name"));
							// A multiplier of exactly 1 makes the task a parallel multi-instance
							// that waits for all instances, with the loop counter taken from
							// pro_ele_mult_value when it is not null.
							if (resultSet.getObject("pro_ele_multiplier") != null && resultSet.getInt("pro_ele_multiplier")==1) {
								// Se define el loop-multi-instance
								LoopMultiInstanceDocument.LoopMultiInstance xpdlLoopMultiInstance = xpdlActivity.addNewLoop().addNewLoopMultiInstance();
								xpdlLoopMultiInstance.setMIOrdering(LoopMultiInstanceDocument.LoopMultiInstance.MIOrdering.PARALLEL);
								xpdlLoopMultiInstance.setMIFlowCondition(LoopMultiInstanceDocument.LoopMultiInstance.MIFlowCondition.ALL);
								if (resultSet.getObject("pro_ele_mult_value") != null) {
									BigInteger loopCounter = BigInteger.valueOf(resultSet.getInt("pro_ele_mult_value"));
									xpdlLoopMultiInstance.setLoopCounter(loopCounter);
								}
							}
							activityPoolHash.put(proEleIdAuto, true);

							// Para el caso que se necesite pueden activarse atributos adicionales
							String xpdlComplete = "";
							boolean shouldHasDocumentation = false;

							// Documentación de la tarea
							String tskDoc = getTaskDocumentation(dBConnection, envId, Integer.valueOf(resultSet.getObject("tsk_id").toString()));
							// The task's documentation object gathers, in order, the task
							// documentation, a forms block and an events block, all as escaped
							// markup text; each part is included only when it has content.
							if (tskDoc.length() > 0) {
								shouldHasDocumentation = true;
								xpdlComplete += "&lt;documentation&gt;" + tskDoc + "&lt;/documentation&gt;";
							}

							// Los formularios
							strSql = sqlXpdlActForms;
							// The forms query binds environment, process, version and element id
							// twice in that order, eight placeholders in all; getTaskFormDoc runs
							// the same query with its tskId in the element positions.
							preparedStatementForms = StatementFactory.getStatement(connection, strSql, true);
							preparedStatementForms.setInt(1, envId);
							preparedStatementForms.setInt(2, proDefinitionVo.getProId());
							preparedStatementForms.setInt(3, proDefinitionVo.getProVerId());
							preparedStatementForms.setInt(4, proEleIdAuto);
							preparedStatementForms.setInt(5, envId);
							preparedStatementForms.setInt(6, proDefinitionVo.getProId());
							preparedStatementForms.setInt(7, proDefinitionVo.getProVerId());
							preparedStatementForms.setInt(8, proEleIdAuto);
							ResultSet resultSetForms = preparedStatementForms.executeQuery();

							String xpdlCompleteForms = "&lt;forms&gt;";
							boolean hasAtLeastAForm = false;
							while(resultSetForms.next()) {
								String form = "&lt;form ";
								String frmType = resultSetForms.getString("frm_type");
								// Only types E and P, compared case-insensitively, produce a
								// frmType attribute; any other type omits it. frm_type must be
								// non-null here.
								if (frmType.equalsIgnoreCase("E"))
									form += "frmType=&quot;E&quot; ";
								else
									if (frmType.equalsIgnoreCase("P"))
									form += "frmType=&quot;P&quot; ";

								form += "frmName=&quot;" + resultSetForms.getString("frm_name") + "&quot; ";
								// En formulario externo puede no tener título
								String frmTitle = resultSetForms.getString("frm_title");
								if (frmTitle == null)
									frmTitle = "";
								form += "frmTitle=&quot;" + frmTitle + "&quot; ";
								String frmDesc = resultSetForms.getString("frm_desc");
								if (frmDesc == null)
									frmDesc = "";
								form += "frmDesc=&quot;" + frmDesc + "&quot; ";

								// Consulto por las columnas del formulario
								preparedStatementForm = StatementFactory.getStatement(connection, sqlXpdlActFormsCols, true);
								preparedStatementForm.setInt(1, envId);
								preparedStatementForm.setInt(2, resultSetForms.getInt("frm_id"));
								ResultSet resultSetFormCols = preparedStatementForm.executeQuery();
								// The column count comes from the first row of the columns query,
								// or 4 when the query returns none.
								if (resultSetFormCols.next())
									form += "frmCols=&quot;" + resultSetFormCols.getInt("frm_prp_num_value") + "&quot; ";
								else
									form += "frmCols=&quot;4&quot; ";
								resultSetFormCols.close();
								preparedStatementForm.close();

								// getInt returns 0 for SQL NULL, so a missing step or order is
								// written as 0.
								Integer frmStepId = resultSetForms.getInt("pro_ele_frm_step_id");
								Integer frmOrder = resultSetForms.getInt("pro_ele_frm_order");
								form += "frmStepId=&quot;" + frmStepId + "&quot; ";
								form += "frmOrder=&quot;" + frmOrder + "&quot; ";

								// Consulto por los atributos del formulario
								preparedStatementForm = StatementFactory.getStatement(connection, sqlXpdlActFormsAtts, true);
								preparedStatementForm.setInt(1, envId);
								preparedStatementForm.setInt(2, resultSetForms.getInt("frm_id"));
								ResultSet resultSetAttrs = preparedStatementForm.executeQuery();

								String xpdlAttributes = "";
								boolean hasAttributes = false;
								// Grid numbering state is created per form, so numbering starts
								// again at 1 in each form.
								HashSet<Integer> formFieldsIds = new HashSet<Integer>();
								HashMap<Integer, Integer> formFieldsIndexes = new HashMap<Integer, Integer>();
								int fieldIndex = 0;
								while(resultSetAttrs.next()) {
									xpdlAttributes += "&lt;attribute ";
									// El nombre sirve para identificarlos en el Modelador
									xpdlAttributes += "attName=&quot;" + resultSetAttrs.getString("att_name") + "&quot; ";
									// El label debe tener la etiqueta visual del campo
									xpdlAttributes += "attLabel=&quot;" + resultSetAttrs.getString("att_label") + "&quot; ";
									String attDesc = resultSetAttrs.getString("att_desc");
									if (attDesc == null)
										attDesc = "";
									// La descripción del campo
									xpdlAttributes += "attTooltip=&quot;" + attDesc + "&quot; ";
									// El tipo de dato
									String attType = resultSetAttrs.getString("att_type");
									// Types equal to the three AttributeVo constants become
									// String, Number or Date; any other value is written
									// unchanged. att_type must be non-null here.
									if (attType.equals(AttributeVo.TYPE_STRING))
										attType = "String";
									else
									if (attType.equals(AttributeVo.TYPE_NUMERIC))
										attType = "Number";
									else
									if (attType.equals(AttributeVo.TYPE_DATE))
										attType = "Date";
									xpdlAttributes += "datatype=&quot;" + attType + "&quot; ";
									// La expresión regular de validación
									String regExp = resultSetAttrs.getString("att_reg_exp");
									if (regExp == null)
										regExp = "";
									xpdlAttributes += "regExp=&quot;" + regExp + "&quot; ";
									// El tipo de campo
									Integer fldTypId = resultSetAttrs.getInt("fld_typ_id");
									// Field type ids map to display names; an id matching none of
									// the listed IFldType constants falls back to Input, the same
									// as TYPE_INPUT.
									if (fldTypId.intValue() == IFldType.TYPE_INPUT)
										xpdlAttributes += "fieldtype=&quot;Input&quot; ";
									else
									if (fldTypId.intValue() == IFldType.TYPE_SELECT)
										xpdlAttributes += "fieldtype=&quot;ComboBox&quot; ";
									else
										if (fldTypId.intValue() == IFldType.TYPE_CHECK)
										xpdlAttributes += "fieldtype=&quot;CheckBox&quot; ";
									else
										if (fldTypId.intValue() == IFldType.TYPE_RADIO)
										xpdlAttributes += "fieldtype=&quot;Radio Button&quot; ";
									else
										if (fldTypId.intValue() == IFldType.TYPE_MULIPLE)
										xpdlAttributes += "fieldtype=&quot;ListBox&quot; ";
									else
										if (fldTypId.intValue() == IFldType.TYPE_AREA)
										xpdlAttributes += "fieldtype=&quot;Text Area&quot; ";
									else
										if (fldTypId.intValue() == IFldType.TYPE_FILE)
										xpdlAttributes += "fieldtype=&quot;File Input&quot; ";
									else
										if (fldTypId.intValue() == IFldType.TYPE_EDITOR)
										xpdlAttributes += "fieldtype=&quot;Editor&quot; ";
									else
										if (fldTypId.intValue() == IFldType.TYPE_PASSWORD)
										xpdlAttributes += "fieldtype=&quot;Password&quot; ";
									else
										if (fldTypId.intValue() == IFldType.TYPE_TREE)
										xpdlAttributes += "fieldtype=&quot;Tree&quot; ";
									else
									xpdlAttributes += "fieldtype=&quot;Input&quot; ";

									// Grilla - Número. Valor padre
									Integer frmFldIdFather = resultSetAttrs.getInt("frm_fld_id_father");
									// getInt yields 0 for a NULL father, so the null test always
									// passes and 0 marks a plain field. Each distinct father id
									// gets the next grid number in order of first appearance
									// within the form: fathers 0, 55, 55, 80 give grid '', 1, 1,
									// 2.
									if (frmFldIdFather != null && frmFldIdFather.intValue() != 0) {
										if (formFieldsIds.add(frmFldIdFather)) {
											// Indice creciente para la grilla dentro del formulario
											fieldIndex++;
											formFieldsIndexes.put(frmFldIdFather, fieldIndex);
										}
										Integer gridNumber = formFieldsIndexes.get(frmFldIdFather);
										xpdlAttributes += "grid=&quot;" + gridNumber + "&quot; ";
									} else
										xpdlAttributes += "grid=&quot;&quot; ";

									// Cierro el atributo
									xpdlAttributes += "/&gt;";
									hasAttributes = true;
								}

								// A form with no attributes is self-closed; otherwise its
								// attributes are nested inside it.
								if (!hasAttributes)
									form += "/&gt;";
								else
									form += "&gt;" + xpdlAttributes + "&lt;/form&gt;";

								xpdlCompleteForms += form;
								hasAtLeastAForm = true;
								shouldHasDocumentation = true;
							}
							xpdlCompleteForms += "&lt;/forms&gt;";
							// Closing the statement also closes this task's forms result set; the
							// next task creates a new statement.
							preparedStatementForms.close();

							// Eventos
							strSql = sqlXpdlProEleEvts;
							// Element events are bound by environment, process, version and
							// element id.
							preparedStatementEvents = StatementFactory.getStatement(connection, strSql, true);
							preparedStatementEvents.setInt(1, envId);
							preparedStatementEvents.setInt(2, proDefinitionVo.getProId());
							preparedStatementEvents.setInt(3, proDefinitionVo.getProVerId());
							preparedStatementEvents.setInt(4, proEleIdAuto);
							ResultSet resultSetEvents = preparedStatementEvents.executeQuery();

							String xpdlCompleteEvents = "&lt;events&gt;";
							boolean atLeastOne = false;
							while(resultSetEvents.next()){
								xpdlCompleteEvents += "&lt;event ";
								xpdlCompleteEvents += "evtName=&quot;" + resultSetEvents.getString("evt_name") + "&quot; ";
								xpdlCompleteEvents += "busClaName=&quot;" + resultSetEvents.getString("bus_cla_name") + "&quot; ";
								String busClaDesc = resultSetEvents.getString("bus_cla_desc");
								if (busClaDesc == null)
									busClaDesc = "";
								xpdlCompleteEvents += "busClaDesc=&quot;" + busClaDesc + "&quot; ";
								xpdlCompleteEvents += "/&gt;";
								atLeastOne = true;
								shouldHasDocumentation = true;
							}
							xpdlCompleteEvents += "&lt;/events&gt;";
							// The events block is appended after the closing forms tag inside the
							// same string, so an element with events but no forms still carries an
							// empty forms block ahead of them, e.g.
							// '&lt;forms&gt;&lt;/forms&gt;&lt;events&gt;…'.
							if (atLeastOne)
								xpdlCompleteForms += xpdlCompleteEvents;
							preparedStatementEvents.close();

							if (hasAtLeastAForm || atLeastOne)
								xpdlComplete += xpdlCompleteForms;

							if (shouldHasDocumentation) {
								ObjectDocument.Object xpdlObject = xpdlActivity.addNewObject();
								xpdlObject.setId(generateUniqueId().toString());
								xpdlObject.addNewDocumentation().setStringValue(xpdlComplete);
							}
						} else {
							// Sub-process type M becomes an embedded block whose activity set id
							// is the sub-process id; every other type becomes a sub-flow call with
							// that id and the process name. pro_ele_pro_type must be non-null.
							if (resultSet.getObject("pro_ele_pro_id") != null) {
								// Una actividad de subproceso
								String proName = resultSet.getString("pro_name");
								xpdlActivity.setName(proName);
								if (resultSet.getString("pro_ele_pro_type").equals("M")) {
									// Subproceso embebido en la notación BPMN
									xpdlActivity.addNewBlockActivity2().setActivitySetId(String.valueOf(resultSet.getInt("pro_ele_pro_id")));
								} else {
									// Llamado a otro proceso
									org.wfmc.x2008.xpdl21.SubFlowDocument.SubFlow xpdlSubFlow = xpdlActivity.addNewImplementation().addNewSubFlow();
									xpdlSubFlow.setId(String.valueOf(resultSet.getInt("pro_ele_pro_id")));
									xpdlSubFlow.setName(proName);
								}

								// Sub-processes with multiplier 1 get a parallel multi-instance
								// loop; otherwise iteration 1 gives a standard loop tested after
								// each run, whose condition is filled in during the third pass.
								if (resultSet.getObject("pro_ele_multiplier") != null && resultSet.getInt("pro_ele_multiplier")==1) {
									// Se define el loop-multi-instance
									LoopDocument.Loop xpdlLoop = xpdlActivity.addNewLoop();
									xpdlLoop.setLoopType(LoopDocument.Loop.LoopType.MULTI_INSTANCE);
									LoopMultiInstanceDocument.LoopMultiInstance xpdlLoopMultiInstance = xpdlLoop.addNewLoopMultiInstance();
									xpdlLoopMultiInstance.setMIOrdering(LoopMultiInstanceDocument.LoopMultiInstance.MIOrdering.PARALLEL);
									xpdlLoopMultiInstance.setMIFlowCondition(LoopMultiInstanceDocument.LoopMultiInstance.MIFlowCondition.ALL);
									if (resultSet.getObject("pro_ele_mult_value") != null) {
										BigInteger loopCounter = BigInteger.valueOf(resultSet.getInt("pro_ele_mult_value"));
										xpdlLoopMultiInstance.setLoopCounter(loopCounter);
									}
								} else {
									if (resultSet.getObject("pro_ele_iteration") != null && resultSet.getInt("pro_ele_iteration")==1) {
										// Se define el loop estándar
										LoopDocument.Loop xpdlLoop = xpdlActivity.addNewLoop();
										xpdlLoop.setLoopType(LoopDocument.Loop.LoopType.STANDARD);
										LoopStandardDocument.LoopStandard xpdlLoopStandard = xpdlLoop.addNewLoopStandard();
										xpdlLoopStandard.setTestTime(LoopStandardDocument.LoopStandard.TestTime.AFTER);
									}
								}
								activityPoolHash.put(proEleIdAuto, false);
							}
						}
					}
				} else {
					// Un evento
					EventDocument.Event eventBase = xpdlActivity.addNewEvent();
					// A start flag of 1 is checked before the end flag; a row whose flags are
					// non-null but neither equals 1 gets an event element with no start or end
					// child.
					if (resultSet.getInt("pro_ele_start") == 1) {
						// El evento es un inicio
						StartEventDocument.StartEvent startEvent = eventBase.addNewStartEvent();
						startEvent.setImplementation(StartEventDocument.StartEvent.Implementation.OTHER);
						startEvent.setTrigger(StartEventDocument.StartEvent.Trigger.NONE);
					} else if (resultSet.getInt("pro_ele_end") == 1) {
						// El evento es un fin
						EndEventDocument.EndEvent endEvent = eventBase.addNewEndEvent();
						endEvent.setImplementation(EndEventDocument.EndEvent.Implementation.OTHER);
						endEvent.setResult(EndEventDocument.EndEvent.Result.NONE);
					}
					activityPoolHash.put(proEleIdAuto, false);
				}

				// Coordenadas del nodo
				ArrayList<Double> coordenadas;
				// Every row of any kind gets node coordinates parsed from pro_ele_design_xml,
				// which must be non-null and contain quoted x and y values.
				coordenadas = parseCoordinates(resultSet.getString("pro_ele_design_xml"));
				CoordinatesDocument.Coordinates coordinates = xpdlActivity.addNewNodeGraphicsInfos().addNewNodeGraphicsInfo().addNewCoordinates();
				coordinates.setXCoordinate(coordenadas.get(0));
				coordinates.setYCoordinate(coordenadas.get(1));
			}

			// The variables are reused for the per-task performer queries. Each earlier statement
			// is closed before its variable is reassigned.
			resultSet = null;
			// Second pass: only elements recorded as tasks query their performers. Each query
			// first closes the statement held in the variable, which on the first call is the
			// already-read activity statement. HashMap order means tasks are visited in no fixed
			// order.
			xpdlActivity = null;
			Set pooolEntry = poolTskHash.entrySet();
			Iterator iterator = pooolEntry.iterator();
			while(iterator.hasNext()) {
				Map.Entry entry = (Map.Entry)iterator.next();
				Integer taskId = (Integer)entry.getKey();
				Boolean isTask = activityPoolHash.get(taskId);

				// En función del la actividad se asigna el performer
				if (isTask) {
					strSql = sqlXpdlPerformers;
					preparedStatement.close();
					preparedStatement = StatementFactory.getStatement(connection, strSql, true);
					preparedStatement.setInt(1, envId);
					preparedStatement.setInt(2, proDefinitionVo.getProId());
					preparedStatement.setInt(3, proDefinitionVo.getProVerId());
					preparedStatement.setInt(4, taskId);
					resultSet = preparedStatement.executeQuery();
					ArrayList<PoolVo> arrayList = new ArrayList<PoolVo>();
					while(resultSet.next()) {
						Integer poolId = resultSet.getInt("pool_id_auto");
						String poolName = resultSet.getString("pool_name");
						PoolVo poolVo = new PoolVo();
						poolVo.setPoolId(poolId);
						poolVo.setPoolName(poolName);
						arrayList.add(poolVo);
						// A pool shared by several tasks is stored once in poolHash, under the
						// PoolVo built for the first task that listed it.
						if (pools.add(poolId))
							poolHash.put(poolId, poolVo);
					}
					// The pools are added to the list created for this element in the first pass.
					poolTskHash.get(taskId).addAll(arrayList);
				}
			}

			// Se obtienen las actividades
			HashSet<String> uniqueSubProcs = new HashSet<String>();
			HashSet<String> uniqueBlockProcs = new HashSet<String>();
			// Third pass over the finished activities: performers for tasks, one stub per sub-flow
			// name or block name, and loop conditions for every activity.
			for (org.wfmc.x2008.xpdl21.ActivityDocument.Activity activityItem : xpdlActivities.getActivityArray()) {
				// Se obtiene la actividad
				xpdlActivity = activityItem;
				Integer proEleId = Integer.valueOf(xpdlActivity.getId());
				// Se obtienen sus implemetaciones y los actores (pools)
				if (xpdlActivity.isSetImplementation()) {
					ImplementationDocument.Implementation xpdlImplementation = xpdlActivity.getImplementation();
					if (xpdlImplementation.isSetTask()) {
						PerformersDocument.Performers performersDoc = null;
						ArrayList<PoolVo> poolList = poolTskHash.get(proEleId);
						// A task with no pools gets no performers element at all.
						if ((poolList != null) && (poolList.size() > 0)) {
							performersDoc = xpdlActivity.addNewPerformers();
							Iterator<PoolVo> performersIterator = poolList.iterator();
							while(performersIterator.hasNext()) {
								// Uno o más pools
								PoolVo poolVo = performersIterator.next();
								performersDoc.addNewPerformer().setStringValue(poolVo.getPoolName());
							}
						}
					} else if (xpdlImplementation.isSetSubFlow()){
						// ACA HAY UN SUB-PROCESO
						if (uniqueSubProcs.add(xpdlImplementation.getSubFlow().getName().toUpperCase())) {
							// Reached only for the first sub-flow with a given upper-cased name:
							// calls to 'Invoice' and later 'INVOICE' produce one bare workflow
							// process with the first call's id and name, even when their ids
							// differ.
							ProcessType xpdlSubProc = xpdlWorkflowProcesses.addNewWorkflowProcess();
							xpdlSubProc.addNewProcessHeader();
							xpdlSubProc.setId(xpdlImplementation.getSubFlow().getId());
							xpdlSubProc.setName(xpdlImplementation.getSubFlow().getName());
						}
					}
				} else if (xpdlActivity.isSetBlockActivity2()) {
					// ACA HAY UN PROCESO BLOQUE
					ActivitySetsDocument.ActivitySets xpdlActivitySets = null;
					// The activity-sets container is created at the first block activity; one
					// activity set is added per distinct upper-cased block name, carrying the
					// block's activity set id.
					if (!xpdlProcessType.isSetActivitySets())
						xpdlActivitySets = xpdlProcessType.addNewActivitySets();
					else
						xpdlActivitySets = xpdlProcessType.getActivitySets();

					// Un solo activity set por nombre de subproceso
					if (uniqueBlockProcs.add(xpdlActivity.getName().toUpperCase())) {
						ActivitySetDocument.ActivitySet xpdlActivitySet = xpdlActivitySets.addNewActivitySet();
						xpdlActivitySet.setId(xpdlActivity.getBlockActivity2().getActivitySetId());
						xpdlActivitySet.setName(xpdlActivity.getName());
					}
				}

				// Condición de los loops estándar
				strSql = sqlXpdlTranCondition;
				// The loop-condition query runs for every activity with its id; only the first
				// row's condition is used, trimmed, and only when the activity has a standard loop
				// and the condition is not empty.
				preparedStatement.close();
				preparedStatement = StatementFactory.getStatement(connection, strSql, true);
				preparedStatement.setInt(1, envId);
				preparedStatement.setInt(2, proDefinitionVo.getProId());
				preparedStatement.setInt(3, proDefinitionVo.getProVerId());
				preparedStatement.setInt(4, Integer.valueOf(xpdlActivity.getId()));
				ResultSet resultSetTmp = preparedStatement.executeQuery();
				if (resultSetTmp.next()) {
					String condition = resultSetTmp.getString("pro_ele_dep_eval_cond");
					if (condition != null)
						condition = condition.trim();
					if (xpdlActivity.isSetLoop() && xpdlActivity.getLoop().isSetLoopStandard() && condition != null && condition.length() > 0)
						xpdlActivity.getLoop().getLoopStandard().setLoopCondition2(condition);
				}
			}

			// Each distinct pool becomes a role participant of the package, iterated from the
			// pools set, so participant order is not fixed.
			if (poolHash != null && poolHash.size() > 0) {
				ParticipantsDocument.Participants participantsDoc = xpdlPackageType.addNewParticipants();
				Iterator<Integer> iteratorPools = pools.iterator();
				while(iteratorPools.hasNext()) {
					Integer key = iteratorPools.next();
					// Uno o más pools
					ParticipantDocument.Participant participantDoc = participantsDoc.addNewParticipant();
					PoolVo poolTmpVo = poolHash.get(key);
					participantDoc.setId(poolTmpVo.getPoolId().toString());
					participantDoc.setName(poolTmpVo.getPoolName());
					participantDoc.addNewParticipantType().setType(ParticipantTypeDocument.ParticipantType.Type.ROLE);
				}
			}
			// Activities are attached to the process only after all three passes, so the attached
			// list carries every change made above.
			xpdlProcessType.setActivities(xpdlActivities);
		}catch(SQLException e) {
			throw new DAOException(e, preparedStatement.toString());
		} finally {
			try{
				if (preparedStatementEvents != null)
					preparedStatementEvents.close();
				if (preparedStatementForm != null)
					preparedStatementForm.close();
				if (preparedStatementForms != null)
					preparedStatementForms.close();
				if (preparedStatement != null)
					preparedStatement.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Linear search by element id using equals; returns null when no element matches. The
	 * collection must be non-null.
	 */
	public ProElementVo getProEleVo(Collection<ProElementVo> collProEleVo, Integer proEleIdAuto) {
		Iterator<ProElementVo> it = collProEleVo.iterator();
		while(it.hasNext()) {
			ProElementVo tmpVo = it.next();
			if (tmpVo.getProEleId().equals(proEleIdAuto))
				return tmpVo;
		}
		return null;
	}

	/**
	 * Extended counterpart of getXPDLProcActivitiesStandard using the same three passes. Rows are
	 * matched against the definition's elements; each activity records its element type code and
	 * keys; tasks and sub-flows take form references, entity states and multiplier attributes from
	 * the in-memory definition; sub-flow stubs are filled from the sub-process's own loaded
	 * definition; and loop conditions keep their documentation.
	 */
	public void getXPDLProcActivitiesExtended(
			DBConnection dBConnection,
			Integer envId,
			ProDefinitionVo proDefinitionVo,
			biz.lanrevik.x2009.apiaXPDL21.ProcessType xpdlProcessType,
			biz.lanrevik.x2009.apiaXPDL21.WorkflowProcessesDocument.WorkflowProcesses xpdlWorkflowProcesses,
			biz.lanrevik.x2009.apiaXPDL21.PackageType xpdlPackageType,
			String transitionsXml,
			Integer envIdDestino,
			Integer loggedEnvId) throws DAOException, DogmaException {

		ActivityDocument.Activity xpdlActivity = null;
		Connection connection = null;
		ResultSet resultSet = null;
		PreparedStatement preparedStatement = null;
		String strSql;

		// Las actividades
		biz.lanrevik.x2009.apiaXPDL21.ActivitiesDocument.Activities xpdlActivities = biz.lanrevik.x2009.apiaXPDL21.ActivitiesDocument.Activities.Factory.newInstance();
		HashMap<Integer, ArrayList<PoolVo>> poolTskHash = new HashMap<Integer, ArrayList<PoolVo>>();
		HashMap<Integer, Boolean> activityPoolHash = new HashMap<Integer, Boolean>();

		// Las pools (roles)
		HashMap<Integer, PoolVo> poolHash = new HashMap<Integer, PoolVo>();
		HashSet<Integer> pools = new HashSet<Integer>();

		// These in-memory collections are scanned again for each activity by the add helpers; they
		// come from the definition, not from the database.
		Collection<ProElementVo> collProEleVo = proDefinitionVo.getElements();
		Collection<ProEleEvtBusClassVo> collProEleEvtBusClass = proDefinitionVo.getEleEvents();
		Collection<ProEleFormVo> collEleForms = proDefinitionVo.getEleForms();
		Collection<ProEleBusEntFormVo> collEleBusEntForms = proDefinitionVo.getEntForms();
		Collection<ProEleBusEntStatusVo> collEleStates = proDefinitionVo.getEleStates();

		// Unlike the standard export, sub-flow stubs are deduplicated by sub-process id and blocks
		// by activity set id, not by upper-cased name.
		HashSet<String> uniqueSubProcs = new HashSet<String>();
		HashSet<String> uniqueBlockProcs = new HashSet<String>();
		try {
			connection = getDBConnection(dBConnection);
			strSql = sqlXpdlActivities;
			preparedStatement = StatementFactory.getStatement(connection, strSql, true);
			preparedStatement.setInt(1, envId);
			preparedStatement.setInt(2, proDefinitionVo.getProId());
			preparedStatement.setInt(3, proDefinitionVo.getProVerId());
			resultSet = preparedStatement.executeQuery();
			xpdlActivity = null;
			while(resultSet.next()) {
				// The node is appended before the lookup below; when the definition has no element
				// with this id, the node stays in the list with no id, type or coordinates.
				xpdlActivity = xpdlActivities.addNewActivity();
				Integer proEleIdAuto = resultSet.getInt("pro_ele_id_auto");

				ProElementVo proElementVo = getProEleVo(collProEleVo, proEleIdAuto);
				if (proElementVo != null) {

					xpdlActivity.setId(proEleIdAuto.toString());
					xpdlActivity.setProEleId(BigInteger.valueOf(proEleIdAuto));
					xpdlActivity.setProId(BigInteger.valueOf(proDefinitionVo.getProId()));
					xpdlActivity.setProVerId(BigInteger.valueOf(proDefinitionVo.getProVerId()));
					// Only matched elements get a pool list, so the second pass never visits
					// unmatched rows.
					poolTskHash.put(proEleIdAuto, new ArrayList<PoolVo>());

					if (resultSet.getObject("pro_ele_start") == null && resultSet.getObject("pro_ele_end") == null) {
						if (resultSet.getObject("ope_id") != null) {
							// Actividad de enrutamiento
							biz.lanrevik.x2009.apiaXPDL21.RouteDocument.Route xpdlRoute = xpdlActivity.addNewRoute();

							// Element type codes as set here: G for routes, T for tasks, B for
							// embedded blocks, S for sub-flow calls and E for events.
							xpdlActivity.setElementType(ActivityDocument.Activity.ElementType.G);
							if (resultSet.getInt("ope_id") == 1 || resultSet.getInt("ope_id") == 4) {
								xpdlRoute.setGatewayType(biz.lanrevik.x2009.apiaXPDL21.RouteDocument.Route.GatewayType.EXCLUSIVE);
								xpdlRoute.setExclusiveType(biz.lanrevik.x2009.apiaXPDL21.RouteDocument.Route.ExclusiveType.DATA);
							}
							else if (resultSet.getInt("ope_id") == 2) {
								xpdlRoute.setGatewayType(biz.lanrevik.x2009.apiaXPDL21.RouteDocument.Route.GatewayType.PARALLEL);
							} else if (resultSet.getInt("ope_id") == 3 || resultSet.getInt("ope_id") == 5) {
								xpdlRoute.setGatewayType(biz.lanrevik.x2009.apiaXPDL21.RouteDocument.Route.GatewayType.INCLUSIVE);
							}
							activityPoolHash.put(proEleIdAuto, false);
						} else {
							if (resultSet.getObject("tsk_id") != null) {
								// Tarea
								String strTaskName = resultSet.getString("tsk_name");
								xpdlActivity.setName(strTaskName);
								TaskDocument.Task xpdlTask = xpdlActivity.addNewImplementation().addNewTask();
								xpdlTask.setTskId(BigInteger.valueOf(resultSet.getInt("tsk_id")));
								xpdlTask.setTskName(strTaskName);

								xpdlActivity.setElementType(ActivityDocument.Activity.ElementType.T);

								// The task user and the task each get an extension container, even
								// when nothing else is put into them.
								xpdlTask.addNewTaskUser().addNewApiaExtensions();
								xpdlTask.addNewApiaExtensions();

								// Se agregan las referencias a los formularios
								addFormRefs(collEleForms, xpdlTask, null, proDefinitionVo, xpdlActivity.getId());
								// Process forms are added before entity forms, so they come first
								// in the shared forms container; entity state assignments follow.
								addBusEntFormRefs(collEleBusEntForms, xpdlTask, null, proDefinitionVo, xpdlActivity.getId());

								// Para la asignación de los estados de la entidad
								addTaskStates(collEleStates, xpdlTask, proDefinitionVo, xpdlActivity.getId());

								// Se define el loop-multi-instance para los diferentes multiplicadores
								if (resultSet.getObject("pro_ele_multiplier") != null) {
									// Any non-null multiplier, not only 1, creates a parallel
									// multi-instance loop; here pro_ele_multiplier is written as
									// the multiplier attribute id, with its name from
									// att_name_multiply.
									biz.lanrevik.x2009.apiaXPDL21.LoopDocument.Loop xpdlLoop = xpdlActivity.addNewLoop();
									biz.lanrevik.x2009.apiaXPDL21.LoopMultiInstanceDocument.LoopMultiInstance xpdlLoopMultiInstance = xpdlLoop.addNewLoopMultiInstance();
									xpdlLoopMultiInstance.setMIOrdering(biz.lanrevik.x2009.apiaXPDL21.LoopMultiInstanceDocument.LoopMultiInstance.MIOrdering.PARALLEL);
									xpdlLoopMultiInstance.setMIFlowCondition(biz.lanrevik.x2009.apiaXPDL21.LoopMultiInstanceDocument.LoopMultiInstance.MIFlowCondition.ALL);

									// Atributo del multiplicador
									xpdlLoopMultiInstance.setMultiplierAttId(BigInteger.valueOf(resultSet.getInt("pro_ele_multiplier")));
									xpdlLoopMultiInstance.setMultiplierAttName(resultSet.getString("att_name_multiply"));
								}
								activityPoolHash.put(proEleIdAuto, true);
							} else {
								if (resultSet.getObject("pro_ele_pro_id") != null) {
									// Una actividad de subproceso
									String proName = resultSet.getString("pro_name");
									xpdlActivity.setName(proName);
									String proType = resultSet.getString("pro_ele_pro_type");
									if (proType.equals("M")) {
										// Subproceso embebido en la notación BPMN
										xpdlActivity.addNewBlockActivity().setActivitySetId(String.valueOf(resultSet.getInt("pro_ele_pro_id")));
										xpdlActivity.setElementType(ActivityDocument.Activity.ElementType.B);
									} else {
										// Llamado a otro proceso
										biz.lanrevik.x2009.apiaXPDL21.SubFlowDocument.SubFlow xpdlSubFlow = xpdlActivity.addNewImplementation().addNewSubFlow();
										xpdlSubFlow.setId(String.valueOf(resultSet.getInt("pro_ele_pro_id")));
										xpdlSubFlow.setName(proName);

										// Sub-process types: S and J are synchronous, A and K
										// asynchronous; J and K also set the skip-first-task flag
										// and the matching skip value of the extended execution.
										// Any other type besides M leaves execution and skip
										// unset.
										if (proType.equals("S") || proType.equals("J")) {
											// Proceso sincrónico
											xpdlSubFlow.setExecution(biz.lanrevik.x2009.apiaXPDL21.SubFlowDocument.SubFlow.Execution.SYNCHR);

											if (proType.equals("J"))
												xpdlSubFlow.setApiaExecution(biz.lanrevik.x2009.apiaXPDL21.SubFlowDocument.SubFlow.ApiaExecution.SYNCHR_SKIP);
											else
												xpdlSubFlow.setApiaExecution(biz.lanrevik.x2009.apiaXPDL21.SubFlowDocument.SubFlow.ApiaExecution.SYNCHR);

											xpdlSubFlow.setSkipFirstTask(proType.equals("J") ? true:false);
										} else
											if (proType.equals("A") || proType.equals("K")) {
											xpdlSubFlow.setExecution(biz.lanrevik.x2009.apiaXPDL21.SubFlowDocument.SubFlow.Execution.ASYNCHR);

											if (proType.equals("K"))
												xpdlSubFlow.setApiaExecution(biz.lanrevik.x2009.apiaXPDL21.SubFlowDocument.SubFlow.ApiaExecution.ASYNCHR_SKIP);
											else
												xpdlSubFlow.setApiaExecution(biz.lanrevik.x2009.apiaXPDL21.SubFlowDocument.SubFlow.ApiaExecution.ASYNCHR);

											xpdlSubFlow.setSkipFirstTask(proType.equals("K") ? true:false);
										}

										// Las propiedades para los procesos llamados como actividades
										xpdlSubFlow.addNewApiaExtensions();

										// Se agregan las refrencias a los formularios
										addFormRefs(collEleForms, null, xpdlSubFlow, proDefinitionVo, xpdlActivity.getId());
										addBusEntFormRefs(collEleBusEntForms, null, xpdlSubFlow, proDefinitionVo, xpdlActivity.getId());

										// The optional entity attribute of a called process is
										// written with its id and name only when
										// pro_ele_att_bus_ent is not null.
										if (resultSet.getObject("pro_ele_att_bus_ent") != null) {
											// Elementos adicionales
											xpdlSubFlow.setProEleAttBusEntId(BigInteger.valueOf(resultSet.getInt("pro_ele_att_bus_ent")));
											xpdlSubFlow.setProEleAttBusEntName(resultSet.getString("att_name_bus_ent"));
										}
										xpdlActivity.setElementType(ActivityDocument.Activity.ElementType.S);
									}

									// Se define el loop-multi-instance
									if (resultSet.getObject("pro_ele_multiplier") != null) {
										// Sub-processes, embedded or called, use the same
										// multiplier rule as tasks but also set the multi-instance
										// loop type; without a multiplier, iteration 1 gives a
										// standard loop tested after each run.
										biz.lanrevik.x2009.apiaXPDL21.LoopDocument.Loop xpdlLoop = xpdlActivity.addNewLoop();
										xpdlLoop.setLoopType(biz.lanrevik.x2009.apiaXPDL21.LoopDocument.Loop.LoopType.MULTI_INSTANCE);
										biz.lanrevik.x2009.apiaXPDL21.LoopMultiInstanceDocument.LoopMultiInstance xpdlLoopMultiInstance = xpdlLoop.addNewLoopMultiInstance();
										xpdlLoopMultiInstance.setMIOrdering(biz.lanrevik.x2009.apiaXPDL21.LoopMultiInstanceDocument.LoopMultiInstance.MIOrdering.PARALLEL);
										xpdlLoopMultiInstance.setMIFlowCondition(biz.lanrevik.x2009.apiaXPDL21.LoopMultiInstanceDocument.LoopMultiInstance.MIFlowCondition.ALL);

										// Atributo del multiplicador
										xpdlLoopMultiInstance.setMultiplierAttId(BigInteger.valueOf(resultSet.getInt("pro_ele_multiplier")));
										xpdlLoopMultiInstance.setMultiplierAttName(resultSet.getString("att_name_multiply"));
									} else {
										if (resultSet.getObject("pro_ele_iteration") != null && resultSet.getInt("pro_ele_iteration")==1) {
											// Se define el loop estándar
											biz.lanrevik.x2009.apiaXPDL21.LoopDocument.Loop xpdlLoop = xpdlActivity.addNewLoop();
											xpdlLoop.setLoopType(biz.lanrevik.x2009.apiaXPDL21.LoopDocument.Loop.LoopType.STANDARD);
											biz.lanrevik.x2009.apiaXPDL21.LoopStandardDocument.LoopStandard xpdlLoopStandard = xpdlLoop.addNewLoopStandard();
											xpdlLoopStandard.setTestTime(biz.lanrevik.x2009.apiaXPDL21.LoopStandardDocument.LoopStandard.TestTime.AFTER);
										}
									}
									activityPoolHash.put(proEleIdAuto, false);
								}
							}
						}
					} else {
						// Un evento
						biz.lanrevik.x2009.apiaXPDL21.EventDocument.Event xpdlEvent = xpdlActivity.addNewEvent();

						xpdlActivity.setElementType(ActivityDocument.Activity.ElementType.E);

						if (resultSet.getInt("pro_ele_start") == 1) {
							// El evento es un inicio
							biz.lanrevik.x2009.apiaXPDL21.StartEventDocument.StartEvent startEvent = xpdlEvent.addNewStartEvent();
							startEvent.setImplementation(biz.lanrevik.x2009.apiaXPDL21.StartEventDocument.StartEvent.Implementation.OTHER);
							startEvent.setTrigger(biz.lanrevik.x2009.apiaXPDL21.StartEventDocument.StartEvent.Trigger.NONE);
						} else if (resultSet.getInt("pro_ele_end") == 1) {
							// El evento es un fin
							biz.lanrevik.x2009.apiaXPDL21.EndEventDocument.EndEvent endEvent = xpdlEvent.addNewEndEvent();
							endEvent.setImplementation(biz.lanrevik.x2009.apiaXPDL21.EndEventDocument.EndEvent.Implementation.OTHER);
							endEvent.setResult(biz.lanrevik.x2009.apiaXPDL21.EndEventDocument.EndEvent.Result.NONE);
						}
						activityPoolHash.put(proEleIdAuto, false);
					}

					// Coordenadas del nodo
					ArrayList<Double> coordenadas;
					coordenadas = parseCoordinates(resultSet.getString("pro_ele_design_xml"));
					CoordinatesDocument.Coordinates coordinates = xpdlActivity.addNewNodeGraphicsInfos().addNewNodeGraphicsInfo().addNewCoordinates();
					coordinates.setXCoordinate(coordenadas.get(0));
					coordinates.setYCoordinate(coordenadas.get(1));

					// Every matched activity gets an extensions element and then its element
					// events from the in-memory definition.
					xpdlActivity.addNewApiaExtensions();
					addActivityEvents(collProEleEvtBusClass, xpdlActivity, proDefinitionVo);
				}
			}

			resultSet = null;
			xpdlActivity = null;
			Set pooolEntry = poolTskHash.entrySet();
			Iterator iterator = pooolEntry.iterator();
			while(iterator.hasNext()) {
				Map.Entry entry = (Map.Entry)iterator.next();
				Integer taskId = (Integer)entry.getKey();
				Boolean isTask = activityPoolHash.get(taskId);

				// En función del la actividad se asigna el performer
				if (isTask) {
					strSql = sqlXpdlPerformers;
					preparedStatement.close();
					preparedStatement = StatementFactory.getStatement(connection, strSql, true);
					preparedStatement.setInt(1, envId);
					preparedStatement.setInt(2, proDefinitionVo.getProId());
					preparedStatement.setInt(3, proDefinitionVo.getProVerId());
					preparedStatement.setInt(4, taskId);
					resultSet = preparedStatement.executeQuery();
					ArrayList<PoolVo> arrayList = new ArrayList<PoolVo>();
					while(resultSet.next()) {
						Integer poolId = resultSet.getInt("pool_id_auto");
						String poolName = resultSet.getString("pool_name");
						// Same as the standard pass, plus the pool_generated value kept on each
						// PoolVo.
						String poolGenerated = resultSet.getString("pool_generated");
						PoolVo poolVo = new PoolVo();
						poolVo.setPoolId(poolId);
						poolVo.setPoolName(poolName);
						poolVo.setPoolGenerated(poolGenerated);
						arrayList.add(poolVo);
						if (pools.add(poolId))
							poolHash.put(poolId, poolVo);
					}
					poolTskHash.get(taskId).addAll(arrayList);
				}
			}

			// Se obtienen las actividades
			for (ActivityDocument.Activity activityItem : xpdlActivities.getActivityArray()) {
				// Se obtiene la actividad
				xpdlActivity = activityItem;
				// actId is the string id set in the first pass and keys the pool lookup below.
				String actId = xpdlActivity.getId();

				// Se obtienen sus implemetaciones y los actores (pools)
				if (xpdlActivity.isSetImplementation()) {
					biz.lanrevik.x2009.apiaXPDL21.ImplementationDocument.Implementation xpdlImplementation = xpdlActivity.getImplementation();
					if (xpdlImplementation.isSetTask()) {

						Collection<ProElePoolVo> elePools = proDefinitionVo.getElePools();
						if (elePools != null) {
							for(ProElePoolVo proElePoolVo : elePools) {
								if (proElePoolVo.getProEleId().toString().equals(actId)) {
									// TIENE POOL ASIGNADO
									Integer poolId = proElePoolVo.getPoolId();
									String poolName = proElePoolVo.getPoolName();
								}
							}
						}

						biz.lanrevik.x2009.apiaXPDL21.PerformersDocument.Performers performersDoc = null;
						ArrayList<PoolVo> poolList = poolTskHash.get(Integer.valueOf(actId));
						// Every task has an entry in poolTskHash, so every task gets a performers
						// element, even an empty one, unlike the standard export which needs at
						// least one pool. Each performer carries the pool name as text, the pool
						// id, and the name again as an attribute when not null.
						if (poolList != null) {
							performersDoc = xpdlActivity.addNewPerformers();
							Iterator<PoolVo> performersIterator = poolList.iterator();
							while(performersIterator.hasNext()) {
								// Uno o más pools
								PoolVo poolVo = performersIterator.next();
								PerformerDocument.Performer performerDoc = performersDoc.addNewPerformer();
								performerDoc.setStringValue(poolVo.getPoolName());
								performerDoc.setPerfId(BigInteger.valueOf(poolVo.getPoolId()));
								if (poolVo.getPoolName() != null)
									performerDoc.setPerfName(poolVo.getPoolName());
							}
						}
					} else if (xpdlImplementation.isSetSubFlow()){
						// Pueden existir recursiones infinitas en el XPDL
						if (!uniqueSubProcs.contains(xpdlImplementation.getSubFlow().getId())) {
							// ACA HAY UN SUB-PROCESO
							ProDefinitionVo subProVo = CoreFacade.getInstance().getProcessDefinition(envId, Integer.valueOf(xpdlImplementation.getSubFlow().getId()), null, envIdDestino, loggedEnvId);
							// Solo si existe la definición del subproceso
							if (subProVo != null) {
								// The id is recorded only when a definition was found, so a
								// sub-process without a definition is looked up again at each
								// activity that calls it and never gets a stub.
								uniqueSubProcs.add(xpdlImplementation.getSubFlow().getId());
								// The stub takes its id and name from the sub-flow and its process
								// id, version, name, type and action from the loaded definition.
								biz.lanrevik.x2009.apiaXPDL21.ProcessType xpdlSubProc = xpdlWorkflowProcesses.addNewWorkflowProcess();
								xpdlSubProc.addNewProcessHeader();
								xpdlSubProc.setId(xpdlImplementation.getSubFlow().getId());
								xpdlSubProc.setName(xpdlImplementation.getSubFlow().getName());

								// Hablitadas en la WS
								xpdlSubProc.setProId(BigInteger.valueOf(subProVo.getProId()));
								xpdlSubProc.setProVerId(BigInteger.valueOf(subProVo.getProVerId()));
								xpdlSubProc.setProName(subProVo.getProName());
								xpdlSubProc.setProType(subProVo.getProType());
								xpdlSubProc.setProAction(subProVo.getProAction());

								xpdlSubProc.addNewApiaExtensions();
							}
						}
					}
				} else if (xpdlActivity.isSetBlockActivity()) {
					// One activity set per distinct activity set id, named after the first block
					// activity that uses it; the container is created on first need.
					if (!uniqueBlockProcs.contains(xpdlActivity.getBlockActivity().getActivitySetId())) {
						uniqueBlockProcs.add(xpdlActivity.getBlockActivity().getActivitySetId());
						biz.lanrevik.x2009.apiaXPDL21.ActivitySetsDocument.ActivitySets xpdlActivitySets = null;
						if (!xpdlProcessType.isSetActivitySets())
							xpdlActivitySets = xpdlProcessType.addNewActivitySets();
						else
							xpdlActivitySets = xpdlProcessType.getActivitySets();

						biz.lanrevik.x2009.apiaXPDL21.ActivitySetDocument.ActivitySet xpdlActivitySet = xpdlActivitySets.addNewActivitySet();
						xpdlActivitySet.setId(xpdlActivity.getBlockActivity().getActivitySetId());
						xpdlActivitySet.setName(xpdlActivity.getName());
					}
				}

				// Esto es para los loops estándard con evaluación de condición
				strSql = sqlXpdlTranCondition;
				// Same loop-condition query as the standard export; the condition's trimmed
				// documentation is also written, but only when the condition itself is written and
				// the documentation is not blank.
				preparedStatement.close();
				preparedStatement = StatementFactory.getStatement(connection, strSql, true);
				preparedStatement.setInt(1, envId);
				preparedStatement.setInt(2, proDefinitionVo.getProId());
				preparedStatement.setInt(3, proDefinitionVo.getProVerId());
				preparedStatement.setInt(4, Integer.valueOf(xpdlActivity.getId()));
				ResultSet resultSetTmp = preparedStatement.executeQuery();
				if (resultSetTmp.next()) {
					// La condición y el comentario
					String condition = resultSetTmp.getString("pro_ele_dep_eval_cond");
					String condDoc = resultSetTmp.getString("pro_ele_dep_doc");
					if (xpdlActivity.isSetLoop() && xpdlActivity.getLoop().isSetLoopStandard() && condition != null && condition.trim().length() > 0) {
						xpdlActivity.getLoop().getLoopStandard().setLoopCondition2(condition.trim());
						if (condDoc != null && condDoc.trim().length() > 0) {
							xpdlActivity.getLoop().getLoopStandard().setConditionDoc(condDoc.trim());
						}
					}
				}
			}

			// Pueden exisitr tanto pools definidos (con nombre) como generados
			if (poolHash != null && poolHash.size() > 0) {
				biz.lanrevik.x2009.apiaXPDL21.ParticipantsDocument.Participants participantsDoc = xpdlPackageType.addNewParticipants();
				Iterator<Integer> iteratorPools = pools.iterator();
				while(iteratorPools.hasNext()) {
					Integer key = iteratorPools.next();
					// Uno o más pools
					biz.lanrevik.x2009.apiaXPDL21.ParticipantDocument.Participant participantDoc = participantsDoc.addNewParticipant();
					PoolVo poolTmpVo = poolHash.get(key);
					participantDoc.setId(poolTmpVo.getPoolId().toString());
					participantDoc.setName(poolTmpVo.getPoolName());
					participantDoc.addNewParticipantType().setType(ParticipantTypeDocument.ParticipantType.Type.ROLE);
				}
			}

			// Activities are attached only after all three passes, so every later change is part
			// of what the process holds.
			xpdlProcessType.setActivities(xpdlActivities);
		} catch(SQLException e) {
			throw new DAOException(e, preparedStatement.toString());
		} catch(NumberFormatException e) {
			// A non-numeric activity or sub-flow id raises NumberFormatException from
			// Integer.valueOf, and it is rethrown here as a DogmaException.
			throw new DogmaException(e);
		} catch (DogmaException e) {
			throw e;
		} finally {
			try {
				// Only this one statement variable is used in this method, so closing it releases
				// the last query; each earlier one was closed before being replaced.
				preparedStatement.close();
			} catch(SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Builds one transition per dependency in the in-memory definition, skipping those whose from
	 * and to ids are equal, then reads the involved nodes from the database to draw each connector
	 * between the two nodes' offset positions. Returns the parenthesised list of origin ids. Both
	 * ids of every dependency must be non-null, since they are compared with equals and turned
	 * into strings.
	 */
	public String getXPDLProcTransitionsStandard(DBConnection dBConnection, Integer envId, ProDefinitionVo proDefinitionVo, ProcessType xpdlProcessType) throws DAOException {
		String strSql;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		TransitionDocument.Transition xpdlTransition = null;
		TransitionsDocument.Transitions xpdlTransitions = TransitionsDocument.Transitions.Factory.newInstance();
		// tmpHash1 collects every endpoint id and tmpHash2 only origin ids, each without
		// duplicates.
		HashSet<Integer> tmpHash1 = new HashSet<Integer>();
		HashSet<Integer> tmpHash2 = new HashSet<Integer>();
		HashMap<String, ArrayList<Double>> coordinatesForNodes = new HashMap<String, ArrayList<Double>>();
		Collection<ProEleDependencyVo> eleDependencies = proDefinitionVo.getEleDependencies();
		if (eleDependencies != null) {
			Iterator<ProEleDependencyVo> it = eleDependencies.iterator();
			while(it.hasNext()) {
				ProEleDependencyVo elementDependencyVo = it.next();
				Integer proEleIdFrom = elementDependencyVo.getProEleIdFrom();
				Integer proEleIdTo = elementDependencyVo.getProEleIdTo();
				// Se ignoran las dependencias hacia sí mismas
				if (!proEleIdFrom.equals(proEleIdTo)) {
					String proEleDepName = elementDependencyVo.getProEleDepName();
					tmpHash1.add(proEleIdFrom);
					tmpHash2.add(proEleIdFrom);
					tmpHash1.add(proEleIdTo);
					xpdlTransition = xpdlTransitions.addNewTransition();
					// The transition id is from_to, e.g. '14_22'. A non-null condition becomes the
					// expression text even when it is blank.
					xpdlTransition.setId(proEleIdFrom + "_" + proEleIdTo);
					if (proEleDepName != null && proEleDepName.trim().length() > 0)
						xpdlTransition.setName(proEleDepName.trim());
					xpdlTransition.setFrom(proEleIdFrom.toString());
					xpdlTransition.setTo(proEleIdTo.toString());
					String proEleDepEvalCond = elementDependencyVo.getProEleDepEvalCond();
					// Si posee condición
					if (proEleDepEvalCond != null) {
						xpdlTransition.addNewCondition().addNewExpression().set(XmlString.Factory.newValue(proEleDepEvalCond));
					}
				}
			}
		}
		String fromIds = null;
		try {
			connection = getDBConnection(dBConnection);
			String front = (sqlXpdlTransitions2);
			// Todos los nodos de las transiciones
			String end = "( ";
			// The id lists are spliced into the SQL text after sqlXpdlTransitions2: each id is
			// followed by ', ' and the last two characters are cut, so ids 7 and 9 give '( 7, 9
			// )', in set order.
			Iterator<Integer> it = tmpHash1.iterator();
			while(it.hasNext())
				end += it.next() + ", ";
			end = end.substring(0, end.length()-2);
			end += " )";
			// Los nodos de origen de las transiciones
			String from = "( ";
			Iterator<Integer> itFrom = tmpHash2.iterator();
			while(itFrom.hasNext())
				from += itFrom.next() + ", ";
			from = from.substring(0, from.length()-2);
			from += " )";
			// The node query therefore binds only environment, process and version, with the
			// endpoint ids inline.
			strSql = front + end;
			preparedStatement = StatementFactory.getStatement(connection, strSql, true);
			preparedStatement.setInt(1, envId);
			preparedStatement.setInt(2, proDefinitionVo.getProId());
			preparedStatement.setInt(3, proDefinitionVo.getProVerId());
			resultSet = preparedStatement.executeQuery();
			while(resultSet.next()) {
				Integer proEleIdAuto = resultSet.getInt("pro_ele_id_auto");

				// El tipo de nodo via coordenadas
				ArrayList<Double> coordenadas;
				coordenadas = parseCoordinates(resultSet.getString("pro_ele_design_xml"));

				// Connector anchors: task and sub-process nodes are shifted by (+45, +30) from
				// their stored position, events and gateways by (+15, +15), so a task stored at
				// (100, 200) is anchored at (145, 230); a node that is none of these keeps its
				// position.
				if ((resultSet.getObject("pro_ele_start")==null && resultSet.getObject("pro_ele_end") == null && resultSet.getObject("ope_id") == null)) {
					// Si tiene una propiedad que indica que es una actividad de tarea o subproceso
					if (resultSet.getObject("pro_ele_pro_id") != null || resultSet.getObject("tsk_id") != null) {
						Double xODouble = coordenadas.get(0) + 45;
						Double yODouble = coordenadas.get(1) + 30;
						coordenadas.set(0, xODouble);
						coordenadas.set(1, yODouble);
					}
				} else	{
					// Eventos y compuertas
					Double xODouble = coordenadas.get(0) + 15;
					Double yODouble = coordenadas.get(1) + 15;
					coordenadas.set(0, xODouble);
					coordenadas.set(1, yODouble);
				}
				coordinatesForNodes.put(proEleIdAuto.toString(), coordenadas);
			}
			// Each connector gets two coordinate points, first the origin node's anchor and then
			// the target's, looked up by the string ids stored on the transition.
			for (TransitionDocument.Transition transitionItem : xpdlTransitions.getTransitionArray()) {
				xpdlTransition = transitionItem;
				ArrayList<Double> fromCoords = coordinatesForNodes.get(xpdlTransition.getFrom());
				ArrayList<Double> toCoords = coordinatesForNodes.get(xpdlTransition.getTo());
				ConnectorGraphicsInfoDocument.ConnectorGraphicsInfo connectorInfo = xpdlTransition.addNewConnectorGraphicsInfos().addNewConnectorGraphicsInfo();
				CoordinatesDocument.Coordinates coordinates = connectorInfo.addNewCoordinates();
				coordinates.setXCoordinate(fromCoords.get(0));
				coordinates.setYCoordinate(fromCoords.get(1));
				coordinates = connectorInfo.addNewCoordinates();
				coordinates.setXCoordinate(toCoords.get(0));
				coordinates.setYCoordinate(toCoords.get(1));
			}
			xpdlProcessType.setTransitions(xpdlTransitions);
			// The origin list is assigned only after the transitions are attached; when an
			// exception is thrown the caller gets it instead of a value.
			fromIds = from;
		}catch(SQLException e) {
			throw new DAOException(e, preparedStatement.toString());
		} finally {
			try{
				preparedStatement.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		return fromIds;
	}

	/**
	 * Same construction as the standard transitions, plus, from each dependency, the trimmed
	 * condition documentation for conditioned transitions and the execution order and type when
	 * set.
	 */
	public String getXPDLProcTransitionsExtended(DBConnection dBConnection, Integer envId, ProDefinitionVo proDefinitionVo, biz.lanrevik.x2009.apiaXPDL21.ProcessType xpdlProcessType) throws DAOException {
		String strSql;
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		biz.lanrevik.x2009.apiaXPDL21.TransitionDocument.Transition xpdlTransition = null;
		biz.lanrevik.x2009.apiaXPDL21.TransitionsDocument.Transitions xpdlTransitions = biz.lanrevik.x2009.apiaXPDL21.TransitionsDocument.Transitions.Factory.newInstance();
		HashSet<Integer> tmpHash1 = new HashSet<Integer>();
		HashSet<Integer> tmpHash2 = new HashSet<Integer>();
		HashMap<String, ArrayList<Double>> coordinatesForNodes = new HashMap<String, ArrayList<Double>>();
		Collection<ProEleDependencyVo> eleDependencies = proDefinitionVo.getEleDependencies();
		if (eleDependencies != null) {
			Iterator<ProEleDependencyVo> it = eleDependencies.iterator();
			while(it.hasNext()) {
				ProEleDependencyVo elementDependencyVo = it.next();
				Integer proEleIdFrom = elementDependencyVo.getProEleIdFrom();
				Integer proEleIdTo = elementDependencyVo.getProEleIdTo();
				// Se ignoran las dependencias hacia sí mismas
				if (!proEleIdFrom.equals(proEleIdTo)) {
					String proEleDepName = elementDependencyVo.getProEleDepName();
					tmpHash1.add(proEleIdFrom);
					tmpHash2.add(proEleIdFrom);
					tmpHash1.add(proEleIdTo);
					xpdlTransition = xpdlTransitions.addNewTransition();
					xpdlTransition.setId(proEleIdFrom + "_" + proEleIdTo);
					if (proEleDepName != null && proEleDepName.trim().length() > 0)
						xpdlTransition.setName(proEleDepName.trim());
					xpdlTransition.setFrom(proEleIdFrom.toString());
					xpdlTransition.setTo(proEleIdTo.toString());
					String proEleDepEvalCond = elementDependencyVo.getProEleDepEvalCond();
					// Si posee condición
					if (proEleDepEvalCond != null) {
						xpdlTransition.addNewCondition().addNewExpression().set(XmlString.Factory.newValue(proEleDepEvalCond));
						String proEleDepDoc = elementDependencyVo.getProEleDepDoc();
						if (proEleDepDoc != null && proEleDepDoc.trim().length() > 0)
							xpdlTransition.setConditionDoc(proEleDepDoc.trim());
					}
					// Execution order and type are written whenever they are set, whether or not
					// the transition has a condition.
					if (elementDependencyVo.getProEleDepExecOrder() != null)
						xpdlTransition.setExecutionOrder(BigInteger.valueOf(elementDependencyVo.getProEleDepExecOrder()));
					if (elementDependencyVo.getProEleDepType() != null)
						xpdlTransition.setType(elementDependencyVo.getProEleDepType());
				}
			}
		}
		String fromIds = null;
		try {
			connection = getDBConnection(dBConnection);
			String front = (sqlXpdlTransitions2);
			// Todos los nodos de las transiciones
			String end = "( ";
			Iterator<Integer> it = tmpHash1.iterator();
			while(it.hasNext())
				end += it.next() + ", ";
			end = end.substring(0, end.length()-2);
			end += " )";
			// Los nodos de origen de las transiciones
			String from = "( ";
			Iterator<Integer> itFrom = tmpHash2.iterator();
			while(itFrom.hasNext())
				from += itFrom.next() + ", ";
			from = from.substring(0, from.length()-2);
			from += " )";
			strSql = front + end;
			preparedStatement = StatementFactory.getStatement(connection, strSql, true);
			preparedStatement.setInt(1, envId);
			preparedStatement.setInt(2, proDefinitionVo.getProId());
			preparedStatement.setInt(3, proDefinitionVo.getProVerId());
			resultSet = preparedStatement.executeQuery();
			while(resultSet.next()) {
				Integer proEleIdAuto = resultSet.getInt("pro_ele_id_auto");

				// El tipo de nodo via coordenadas
				ArrayList<Double> coordenadas;
				coordenadas = parseCoordinates(resultSet.getString("pro_ele_design_xml"));

				if ((resultSet.getObject("pro_ele_start")==null && resultSet.getObject("pro_ele_end") == null && resultSet.getObject("ope_id") == null)) {
					// Si tiene una propiedad que indica que es una actividad de tarea o subproceso
					if (resultSet.getObject("pro_ele_pro_id") != null || resultSet.getObject("tsk_id") != null) {
						Double xODouble = coordenadas.get(0) + 45;
						Double yODouble = coordenadas.get(1) + 30;
						coordenadas.set(0, xODouble);
						coordenadas.set(1, yODouble);
					}
				} else	{
					// Eventos y compuertas
					Double xODouble = coordenadas.get(0) + 15;
					Double yODouble = coordenadas.get(1) + 15;
					coordenadas.set(0, xODouble);
					coordenadas.set(1, yODouble);
				}
				coordinatesForNodes.put(proEleIdAuto.toString(), coordenadas);
			}
			for (biz.lanrevik.x2009.apiaXPDL21.TransitionDocument.Transition transitionItem : xpdlTransitions.getTransitionArray()) {
				xpdlTransition = transitionItem;
				ArrayList<Double> fromCoords = coordinatesForNodes.get(xpdlTransition.getFrom());
				ArrayList<Double> toCoords = coordinatesForNodes.get(xpdlTransition.getTo());
				ConnectorGraphicsInfoDocument.ConnectorGraphicsInfo connectorInfo = xpdlTransition.addNewConnectorGraphicsInfos().addNewConnectorGraphicsInfo();
				CoordinatesDocument.Coordinates coordinates = connectorInfo.addNewCoordinates();
				coordinates.setXCoordinate(fromCoords.get(0));
				coordinates.setYCoordinate(fromCoords.get(1));
				coordinates = connectorInfo.addNewCoordinates();
				coordinates.setXCoordinate(toCoords.get(0));
				coordinates.setYCoordinate(toCoords.get(1));
			}
			xpdlProcessType.setTransitions(xpdlTransitions);
			fromIds = from;
		}catch(SQLException e) {
			throw new DAOException(e, preparedStatement.toString());
		} finally {
			try{
				preparedStatement.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		return fromIds;
	}

	/**
	 * Reads x and y from the first 'x=' and 'y=' occurrences in a design XML string, skipping the
	 * attribute name, equals sign and opening quote and reading up to the next quote. For the
	 * sample element shown below it returns [1150.0, 280.0], x first. The string must be non-null
	 * and hold both attributes as quoted numbers.
	 */
	private ArrayList<Double> parseCoordinates(String xml) {
		String yStr;
		double x;
		double y;
		int start = xml.indexOf("y=");
		start += 3;
		int end = xml.indexOf("\"", start);
		yStr = xml.substring(start, end);
		start = xml.indexOf("x=");
		start += 3;
		end = xml.indexOf("\"", start);
		String xStr = xml.substring(start, end);

		// xML: <XPTPetriNetStateSymbol> <DiagramElement xsi:type="cmn:XPOSLDiagramNode" Height="20" Width="20" x="1150" y="280"/>
		x = Double.valueOf(xStr);
		y = Double.valueOf(yStr);
		ArrayList<Double> coordenadas = new ArrayList<Double>();
		coordenadas.add(x);
		coordenadas.add(y);
		return coordenadas;
	}

	/**
	 * Returns true when the usage query yields at least one row; the environment id is bound to
	 * the first two placeholders and the artifact id to the third.
	 */
	public boolean getArtifactUsage(DBConnection dbConnection, Integer envId, Integer artId) throws DAOException {
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		boolean used = false;
		try{
			connection = getDBConnection(dbConnection);
			preparedStatement = StatementFactory.getStatement(connection, sqlGetArtifactUsage, true);
			preparedStatement.setInt(1, envId);
			preparedStatement.setInt(2, envId);
			preparedStatement.setInt(3, artId);
			ResultSet resultSet = preparedStatement.executeQuery();
			if (resultSet.next())
				used = true;
		}catch(SQLException e) {
			throw new DAOException(e, preparedStatement.toString());
		} finally {
			try{
				preparedStatement.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		return used;
	}

	/**
	 * Builds XML text with real tags for every form of a task: per form its attributes with type,
	 * grid, editability, required flag and field events, then form events, raw field layout and
	 * event documentation. Unlike the activity export, titles, descriptions, attribute names and
	 * labels are escaped with StringUtil.escapeXML, and Button, Label and Title field types get
	 * names of their own.
	 */
	public String getTaskFormDoc(DBConnection dBConnection, Integer envId, Integer proId, Integer proVerId, Integer tskId) throws DAOException {
		String forms = "";
		Connection connection = null;
		PreparedStatement preparedStatementForm = null;
		ResultSet resultSetFormCols = null;

		ResultSet resultSetForms = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSetAttrs = null;
		PreparedStatement preparedStatementRO = null;
		PreparedStatement preparedStatementREQ = null;
		PreparedStatement preparedStatementGRIDNAME = null;
		ResultSet resultSetREQ = null;
		try{
			connection = getDBConnection(dBConnection);
			// Formularios
			preparedStatement = StatementFactory.getStatement(connection, sqlXpdlActForms, true);
			preparedStatement.setInt(1, envId);
			preparedStatement.setInt(2, proId);
			preparedStatement.setInt(3, proVerId);
			preparedStatement.setInt(4, tskId);
			preparedStatement.setInt(5, envId);
			preparedStatement.setInt(6, proId);
			preparedStatement.setInt(7, proVerId);
			preparedStatement.setInt(8, tskId);
			resultSetForms = preparedStatement.executeQuery();

			// The result is '<forms>', one form element per row of the forms query, then
			// '</forms>'; with no forms it is '<forms></forms>'.
			forms = "<forms>";
			while(resultSetForms.next()) {
				String form = "<form ";
				String frmType = resultSetForms.getString("frm_type");
				if (frmType.equalsIgnoreCase("E"))
					form += "frmType=\"E\" ";
				else
					if (frmType.equalsIgnoreCase("P"))
					form += "frmType=\"P\" ";

				form += "frmName=\"" + resultSetForms.getString("frm_name") + "\" ";
				// En formulario externo puede no tener título
				String frmTitle = resultSetForms.getString("frm_title");
				if (frmTitle == null)
					frmTitle = "";
				form += "frmTitle=\"" + StringUtil.escapeXML(frmTitle) + "\" ";
				String frmDesc = resultSetForms.getString("frm_desc");
				if (frmDesc == null)
					frmDesc = "";
				form += "frmDesc=\"" + StringUtil.escapeXML(frmDesc) + "\" ";

				// Consulto por las columnas del formulario
				preparedStatementForm = StatementFactory.getStatement(connection, sqlXpdlActFormsCols, true);
				preparedStatementForm.setInt(1, envId);
				preparedStatementForm.setInt(2, resultSetForms.getInt("frm_id"));
				resultSetFormCols = preparedStatementForm.executeQuery();
				if (resultSetFormCols.next())
					form += "frmCols=\"" + resultSetFormCols.getInt("frm_prp_num_value") + "\" ";
				else
					form += "frmCols=\"4\" ";
				resultSetFormCols.close();
				preparedStatementForm.close();

				Integer frmStepId = resultSetForms.getInt("pro_ele_frm_step_id");
				Integer frmOrder = resultSetForms.getInt("pro_ele_frm_order");
				form += "frmStepId=\"" + frmStepId + "\" ";
				form += "frmOrder=\"" + frmOrder + "\" ";

				// Consulto por las grillas del formulario
				preparedStatementGRIDNAME = StatementFactory.getStatement(connection, sqlXpdlActFormsGrids, true);
				preparedStatementGRIDNAME.setInt(1, envId);
				preparedStatementGRIDNAME.setInt(2, resultSetForms.getInt("frm_id"));
				ResultSet resultSetGridNames = preparedStatementGRIDNAME.executeQuery();
				HashMap<Integer, String> gridsName = new HashMap<Integer, String>();
				while(resultSetGridNames.next()) {
					Integer frmFldId = resultSetGridNames.getInt("frm_fld_id");
					String fld_prp_value = resultSetGridNames.getString("frm_fld_prp_str_value");
					gridsName.put(frmFldId, fld_prp_value);
				}
				resultSetGridNames.close();
				preparedStatementGRIDNAME.close();

				// Consulto por los atributos del formulario
				preparedStatementForm = StatementFactory.getStatement(connection, sqlXpdlActFormsAtts2, true);
				preparedStatementForm.setInt(1, envId);
				preparedStatementForm.setInt(2, resultSetForms.getInt("frm_id"));
				preparedStatementForm.setInt(3, envId);
				preparedStatementForm.setInt(4, resultSetForms.getInt("frm_id"));
				resultSetAttrs = preparedStatementForm.executeQuery();

				String xpdlAttributes = "";
				boolean hasAttributes = false;
				HashSet<Integer> formFieldsIds = new HashSet<Integer>();
				HashMap<Integer, Integer> formFieldsIndexes = new HashMap<Integer, Integer>();
				// Grid numbering starts again at 1 for each form.
				int fieldIndex = 0;
				while(resultSetAttrs.next()) {
					xpdlAttributes += "<attribute ";
					// El nombre sirve para identificarlos en el Modelador
					xpdlAttributes += "attName=\"" + StringUtil.escapeXML(resultSetAttrs.getString("att_name")) + "\" ";
					// El label debe tener la etiqueta visual del campo
					xpdlAttributes += "attLabel=\"" + StringUtil.escapeXML(resultSetAttrs.getString("att_label")) + "\" ";
					String attDesc = resultSetAttrs.getString("att_desc");
					if (attDesc == null)
						attDesc = "";
					// La descripción del campo
					xpdlAttributes += "attTooltip=\"" + StringUtil.escapeXML(attDesc) + "\" ";
					// El tipo de dato
					String attType = resultSetAttrs.getString("att_type");
					if (attType == null)
						attType = "";
					// A null type becomes an empty string first, so missing or unknown types are
					// written unchanged instead of failing.
					if (attType.equals(AttributeVo.TYPE_STRING))
						attType = "String";
					else
					if (attType.equals(AttributeVo.TYPE_NUMERIC))
						attType = "Number";
					else
					if (attType.equals(AttributeVo.TYPE_DATE))
						attType = "Date";
					xpdlAttributes += "datatype=\"" + attType + "\" ";
					// La expresión regular de validación
					String regExp = resultSetAttrs.getString("att_reg_exp");
					if (regExp == null)
						regExp = "";
					xpdlAttributes += "regExp=\"" + regExp + "\" ";
					// El tipo de campo
					Integer fldTypId = resultSetAttrs.getInt("fld_typ_id");
					// Unmatched field type ids fall back to Input, the same name as TYPE_INPUT.
					if (fldTypId.intValue() == IFldType.TYPE_INPUT)
						xpdlAttributes += "fieldtype=\"Input\" ";
					else
					if (fldTypId.intValue() == IFldType.TYPE_SELECT)
						xpdlAttributes += "fieldtype=\"ComboBox\" ";
					else
						if (fldTypId.intValue() == IFldType.TYPE_CHECK)
						xpdlAttributes += "fieldtype=\"CheckBox\" ";
					else
						if (fldTypId.intValue() == IFldType.TYPE_RADIO)
						xpdlAttributes += "fieldtype=\"Radio Button\" ";
					else
						if (fldTypId.intValue() == IFldType.TYPE_MULIPLE)
						xpdlAttributes += "fieldtype=\"ListBox\" ";
					else
						if (fldTypId.intValue() == IFldType.TYPE_AREA)
						xpdlAttributes += "fieldtype=\"Text Area\" ";
					else
						if (fldTypId.intValue() == IFldType.TYPE_FILE)
						xpdlAttributes += "fieldtype=\"File Input\" ";
					else
						if (fldTypId.intValue() == IFldType.TYPE_EDITOR)
						xpdlAttributes += "fieldtype=\"Editor\" ";
					else
						if (fldTypId.intValue() == IFldType.TYPE_PASSWORD)
						xpdlAttributes += "fieldtype=\"Password\" ";
					else
						if (fldTypId.intValue() == IFldType.TYPE_BUTTON)
						xpdlAttributes += "fieldtype=\"Button\" ";
					else
						if (fldTypId.intValue() == IFldType.TYPE_LABEL)
						xpdlAttributes += "fieldtype=\"Label\" ";
					else
						if (fldTypId.intValue() == IFldType.TYPE_TITLE)
						xpdlAttributes += "fieldtype=\"Title\" ";
					else
						if (fldTypId.intValue() == IFldType.TYPE_TREE)
						xpdlAttributes += "fieldtype=\"Tree\" ";
					else
						xpdlAttributes += "fieldtype=\"Input\" ";

					// Se agrega el id del campo
					Integer fieldId = resultSetAttrs.getInt("frm_fld_id");
					// Each attribute also carries its field id, the same id used by the read-only,
					// required and field-event queries below.
					xpdlAttributes += "fieldId=\"" + fieldId + "\" ";

					// Grilla - Número. Valor padre
					Integer frmFldIdFather = resultSetAttrs.getInt("frm_fld_id_father");
					// Grid numbering works as in the activity export; a grid column whose father
					// has no name entry gets gridName 'X', while a plain field gets empty grid and
					// gridName values.
					if (frmFldIdFather != null && frmFldIdFather.intValue() != 0) {
						if (formFieldsIds.add(frmFldIdFather)) {
							// Indice creciente para la grilla dentro del formulario
							fieldIndex++;
							formFieldsIndexes.put(frmFldIdFather, fieldIndex);
						}
						Integer gridNumber = formFieldsIndexes.get(frmFldIdFather);
						xpdlAttributes += "grid=\"" + gridNumber + "\" ";

						// Grilla - Nombre
						if (gridsName.containsKey(frmFldIdFather)) {
							String fld_prp_value = gridsName.get(frmFldIdFather);
							xpdlAttributes += "gridName=\"" + StringUtil.escapeXML(fld_prp_value) + "\" ";
						} else
							xpdlAttributes += "gridName=\"X\" ";
					} else {
						xpdlAttributes += "grid=\"\" ";
						xpdlAttributes += "gridName=\"\" ";
					}

					// Los labels no son editables
					if (fldTypId.intValue() == IFldType.TYPE_LABEL) {
						xpdlAttributes += "editable=\"false\" ";
					} else {
						// readonly real
						preparedStatementRO = StatementFactory.getStatement(connection, sqlXpdlActFormFldRo, true);
						preparedStatementRO.setInt(1, envId);
						preparedStatementRO.setInt(2, resultSetForms.getInt("frm_id"));
						preparedStatementRO.setInt(3, resultSetAttrs.getInt("frm_fld_id"));
						ResultSet resultSetRO = preparedStatementRO.executeQuery();
						if (resultSetRO.next())
							xpdlAttributes += "editable=\"false\" ";
						else
							xpdlAttributes += "editable=\"true\" ";
						resultSetRO.close();
						preparedStatementRO.close();
					}

					// Esto son los atributos requeridos
					preparedStatementREQ = StatementFactory.getStatement(connection, sqlXpdlActFormFldReq, true);
					// Required is true exactly when the required query returns a row; every field,
					// labels included, runs this query.
					preparedStatementREQ.setInt(1, envId);
					preparedStatementREQ.setInt(2, resultSetForms.getInt("frm_id"));
					preparedStatementREQ.setInt(3, resultSetAttrs.getInt("frm_fld_id"));
					resultSetREQ = preparedStatementREQ.executeQuery();
					if (resultSetREQ.next())
						xpdlAttributes += "required=\"true\" ";
					else
						xpdlAttributes += "required=\"false\" ";
					resultSetREQ.close();
					preparedStatementREQ.close();

					// Cierro el atributo
					xpdlAttributes += ">";

					// The opening attribute tag already ends with '>', so field events are nested
					// inside only when at least one exists, and the element is always closed with
					// '</attribute>'.
					PreparedStatement psEventsFld = StatementFactory.getStatement(connection, sqlXpdlActFormsFldEvts, true);
					psEventsFld.setInt(1, envId);
					psEventsFld.setInt(2, resultSetForms.getInt("frm_id"));
					psEventsFld.setInt(3, resultSetAttrs.getInt("frm_fld_id"));
					ResultSet rsEventsFld = psEventsFld.executeQuery();

					String xpdlCompleteEventsFld = "";
					while(rsEventsFld.next()) {
						xpdlCompleteEventsFld += "<event ";
						xpdlCompleteEventsFld += "busClaDesc=\"" + StringUtil.escapeXML(rsEventsFld.getString("bus_cla_desc")) + "\" ";
						xpdlCompleteEventsFld += "busClaName=\"" + rsEventsFld.getString("bus_cla_name") + "\" ";
						xpdlCompleteEventsFld += "evtExecOrder=\"" + rsEventsFld.getString("frm_fld_evt_bus_cla_exec_order") + "\" ";
						xpdlCompleteEventsFld += "evtName=\"" + rsEventsFld.getString("evt_name") + "\" ";
						xpdlCompleteEventsFld += "/>";
					}
					rsEventsFld.close();
					psEventsFld.close();

					// Lo agrego al menos un evento
					if (xpdlCompleteEventsFld.length() > 0)
						xpdlAttributes += "<events>" + xpdlCompleteEventsFld + "</events>";

					// Cierro el campo
					xpdlAttributes += "</attribute>";
					hasAttributes = true;
				}
				resultSetAttrs.close();
				preparedStatementForm.close();

				// Eventos al formulario
				String xpdlCompleteEventsForm = "<events>";
				// Form events use their own query on environment and form id; the events block is
				// kept only when it has rows.
				PreparedStatement psEventsForm = StatementFactory.getStatement(connection, sqlXpdlActFormsEvts, true);
				psEventsForm.setInt(1, envId);
				psEventsForm.setInt(2, resultSetForms.getInt("frm_id"));
				ResultSet rsEventsForm = psEventsForm.executeQuery();

				boolean hasEvents = false;
				while(rsEventsForm.next()){
					xpdlCompleteEventsForm += "<event ";
					xpdlCompleteEventsForm += "busClaDesc=\"" + StringUtil.escapeXML(rsEventsForm.getString("bus_cla_desc")) + "\" ";
					xpdlCompleteEventsForm += "busClaName=\"" + rsEventsForm.getString("bus_cla_name") + "\" ";
					xpdlCompleteEventsForm += "evtExecOrder=\"" + rsEventsForm.getString("frm_evt_bus_cla_exec_order") + "\" ";
					xpdlCompleteEventsForm += "evtName=\"" + rsEventsForm.getString("evt_name") + "\" ";
					xpdlCompleteEventsForm += "/>";
					hasEvents = true;
				}
				xpdlCompleteEventsForm += "</events>";
				rsEventsForm.close();
				psEventsForm.close();

				// Los campos (título, edit, tree, combo, etc)
				String xpdlCompleteFields = "<fields>";
				PreparedStatement psFields = StatementFactory.getStatement(connection, sqlXpdlActFormsFlds, true);
				psFields.setInt(1, envId);
				psFields.setInt(2, resultSetForms.getInt("frm_id"));
				ResultSet rsFields = psFields.executeQuery();

				boolean hasFields = false;
				while(rsFields.next()){
					xpdlCompleteFields += "<field ";

					// Field rows are written raw: type, id, position, father and attribute id as
					// stored, and a NULL read through getString prints as 'null'.
					String typId = rsFields.getString("fld_typ_id");
					xpdlCompleteFields += "type=\"" + typId + "\" ";
					xpdlCompleteFields += "id=\"" + rsFields.getString("frm_fld_id") + "\" ";
					xpdlCompleteFields += "x=\"" + rsFields.getString("frm_fld_pos_x") + "\" ";
					xpdlCompleteFields += "y=\"" + rsFields.getString("frm_fld_pos_y") + "\" ";
					// Si es un campo simple el grid tiene null
					xpdlCompleteFields += "grid=\"" + rsFields.getString("frm_fld_id_father") + "\" ";
					// Si es un campo simple o minimizable el att_id tiene null
					xpdlCompleteFields += "att_id=\"" + rsFields.getString("att_id") + "\" ";

					// Si el tipo es una tabla se incluye el ancho
					if ("14".equals(typId)) {
						// Type '14' is compared as a string; for it the width query runs with
						// environment, form and field id, and a width is written only when a row
						// comes back.
						PreparedStatement psWidth = StatementFactory.getStatement(connection, sqlXpdlActFormsFldsTableWidth, true);
						psWidth.setInt(1, envId);
						psWidth.setInt(2, resultSetForms.getInt("frm_id"));
						psWidth.setInt(3, rsFields.getInt("frm_fld_id"));
						ResultSet rsWidth = psWidth.executeQuery();
						if (rsWidth.next())
							xpdlCompleteFields += "width=\"" + rsWidth.getInt("frm_fld_prp_num_value") + "\" ";
						rsWidth.close();
						psWidth.close();
					}

					xpdlCompleteFields += "/>";
					hasFields = true;
				}
				xpdlCompleteFields += "</fields>";
				rsFields.close();
				psFields.close();

				// ---------------------------------------------------------------------
				// Documentación de los eventos asociados al formulario
				// ---------------------------------------------------------------------
				String xpdlEventsDoc = "<evtDocs>";
				boolean hasEventsDoc = false;
				try {
					// Event documentation comes from CoreFacade rather than SQL. A DogmaException
					// there is printed and swallowed, so the form is still written, only without
					// its evtDocs block.
					CoreFacade facade = CoreFacade.getInstance();
					Collection<FrmDocEventsVo> formEvents = facade.getFormDocumentation(envId, resultSetForms.getInt("frm_id"));
					if (formEvents != null) {
						for(FrmDocEventsVo vo : formEvents) {
							hasEventsDoc = true;
							xpdlEventsDoc += "<evtDoc ";

							// Atributo indicativo del evento
							if (vo.getEvtId().equals(IEvent.EVENT_FRM_ONLOAD)) {
								// Form-level event ids set frm true and a named evt; field-level
								// ids set frm false, a named evt and the escaped object id as fld.
								// An event id matching none of the listed constants gets only the
								// txt attribute, and getEvtId must be non-null.
								xpdlEventsDoc += " frm=\"true\" evt=\"ONLOAD\" ";
							} else
								if (vo.getEvtId().equals(IEvent.EVENT_FRM_ONRELOAD)) {
									xpdlEventsDoc += " frm=\"true\" evt=\"ONRELOAD\" ";
								} else
									if (vo.getEvtId().equals(IEvent.EVENT_FRM_ONSUBMIT)) {
									xpdlEventsDoc += " frm=\"true\" evt=\"ONSUBMIT\" ";
								} else
									if (vo.getEvtId().equals(IEvent.EVENT_FRM_ONBEFORE_PRINT)) {
									xpdlEventsDoc += " frm=\"true\" evt=\"ONBEFOREPRINT\" ";
								} else
									if (vo.getEvtId().equals(IEvent.EVENT_FRM_ONAFTER_PRINT)) {
									xpdlEventsDoc += " frm=\"true\" evt=\"ONAFTERPRINT\" ";
								} else
									if (vo.getEvtId().equals(IEvent.EVENT_FLD_ONCHANGE)) {
									xpdlEventsDoc += " frm=\"false\" evt=\"ONCHANGE\" fld=\"" + StringUtil.escapeXML(vo.getObjId()) + "\" ";
								} else
									if (vo.getEvtId().equals(IEvent.EVENT_FLD_ONCLICK)) {
									xpdlEventsDoc += " frm=\"false\" evt=\"ONCLICK\" fld=\"" + StringUtil.escapeXML(vo.getObjId()) + "\" ";
								} else
									if (vo.getEvtId().equals(IEvent.EVENT_FLD_POPULATE)) {
									xpdlEventsDoc += " frm=\"false\" evt=\"ONPOPULATE\" fld=\"" + StringUtil.escapeXML(vo.getObjId()) + "\" ";
								} else
									if (vo.getEvtId().equals(IEvent.EVENT_FLD_ONMODALRETURN)) {
									xpdlEventsDoc += " frm=\"false\" evt=\"ONMODALRETURN\" fld=\"" + StringUtil.escapeXML(vo.getObjId()) + "\" ";
								} else
									if (vo.getEvtId().equals(IEvent.EVENT_FLD_GRID_ADD)) {
									xpdlEventsDoc += " frm=\"false\" evt=\"ONROWADD\" fld=\"" + StringUtil.escapeXML(vo.getObjId()) + "\" ";
								} else
									if (vo.getEvtId().equals(IEvent.EVENT_FLD_GRID_DEL)) {
									xpdlEventsDoc += " frm=\"false\" evt=\"ONROWDEL\" fld=\"" + StringUtil.escapeXML(vo.getObjId()) + "\" ";
								} else
									if (vo.getEvtId().equals(IEvent.EVENT_FLD_GRID_SORT)) {
									xpdlEventsDoc += " frm=\"false\" evt=\"ONROWSORT\" fld=\"" + StringUtil.escapeXML(vo.getObjId()) + "\" ";
								}

							xpdlEventsDoc += "txt=\"" + StringUtil.escapeXML(vo.getEvtDoc()) + "\"/>";
						}
					}
				} catch(DogmaException e) {
					// Se ignora el error y se continúa con el formulario
					e.printStackTrace();
				}

				// When any of the four sections has content the form tag ends with '>' and later
				// '</form>', otherwise it self-closes; sections follow in the order attributes,
				// form events, fields, event docs, so a form with only events becomes '<form
				// …><events>…</events></form>'.
				xpdlEventsDoc += "</evtDocs>";
				// Agrego el nombre, el título y la descripción de formulario
				form += ((hasAttributes || hasEvents || hasFields || hasEventsDoc) ? ">" : "/>");
				// Agrego los atributos
				form += (hasAttributes ? xpdlAttributes : "");
				// Agrego los eventos del formulario
				form += (hasEvents ? xpdlCompleteEventsForm : "");
				// Agrego los campos
				form += (hasFields ? xpdlCompleteFields : "");
				// Documentación del evento
				form += (hasEventsDoc ? xpdlEventsDoc : "");
				// Cierro el formulario
				form += ((hasAttributes || hasEvents || hasFields || hasEventsDoc) ? "</form>" : "");
				// Agrego el texto acumulado
				forms += form;
			}
			forms += "</forms>";
		}catch(SQLException e) {
			throw new DAOException(e, preparedStatement.toString());
		} finally {
			try{
				if (preparedStatementREQ != null) preparedStatementREQ.close();
				if (preparedStatementGRIDNAME != null) preparedStatementGRIDNAME.close();
				if (preparedStatementRO != null) preparedStatementRO.close();
				if (preparedStatementForm != null) preparedStatementForm.close();
				if (preparedStatement != null) preparedStatement.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		return forms;
	}

	/**
	 * Returns the processes matched by the name query; the name is bound exactly as given, with no
	 * wildcards added, so callers supply any pattern they need. With no matching rows the result
	 * is null, not an empty collection.
	 */
	public Collection<ProcessVo> getProcessLikeByName(DBConnection dbConnection, Integer envId, String name) throws DAOException {
		ArrayList<ProcessVo> processList = null;
		PreparedStatement preparedStatement = null;
		try{
			processList = null;
			Connection connection = getDBConnection(dbConnection);
			preparedStatement = StatementFactory.getStatement(connection, sqlGetProcessLikeByName, true);
			preparedStatement.setInt(1, envId);
			preparedStatement.setString(2, name);
			ResultSet resultSet = preparedStatement.executeQuery();
			while(resultSet.next()){
				if (processList == null)
					processList = new ArrayList<ProcessVo>();
				ProcessVo processVo = createProcessVo(resultSet);
				processList.add(processVo);
			}
		}catch(SQLException e) {
			throw new DAOException(e, preparedStatement.toString());
		} finally {
			try{
				preparedStatement.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		return (Collection<ProcessVo>)processList;
	}

	/**
	 * Left to the database-specific subclasses; receives the connection, a name, the XPDL text and
	 * the definition.
	 */
	public abstract void updateXPDLComplete(DBConnection dbConnection, String name, String xpdl, ProDefinitionVo proDefinitionVo) throws DAOException, DogmaException;

	/**
	 * Loaded by key like the other statements, but declared next to the only method that uses it.
	 */
	private static String sqlExistProcessAndBpmnProcess = i18n.getString("SQL_EXIST_PROCESS_AND_BPMN_PROCESS");

	/**
	 * Verifica si hay procesos tradicionales y BPMN definidos
	 * @param dBConnection
	 * @param envId
	 * @return true si hay mas de un proceso definido con distinto tipo (BPMN o tradicional)
	 * @throws DAOException
	 */
	public boolean existProcessAndBPMNProcess(DBConnection dBConnection, Integer envId) throws DAOException {
		// All rows with IS_BPMN NULL or 0 together count once, each row with 1 counts once, and
		// other values not at all; the result is true when the count exceeds one. Rows 0, 0, 1
		// give 2 and true; rows 1, 1 also give 2 and true; rows 0, 0, 0 give 1 and false.
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		Integer procesos = 0;
		try{
			connection = getDBConnection(dBConnection);
			preparedStatement =  StatementFactory.getStatement(connection, sqlExistProcessAndBpmnProcess, true);
			preparedStatement.setInt(1, envId);
			ResultSet resultSet = preparedStatement.executeQuery();
			boolean tradicionalFound = false;

			while(resultSet.next()){
				// getInt returns 0 for SQL NULL, so the null checks on isBPMN never fire and NULL
				// is handled exactly like 0.
				Integer isBPMN = resultSet.getInt("IS_BPMN");
				// El primer proceso tradicional
				if (tradicionalFound == false && (isBPMN == null || isBPMN.intValue() == 0)) {
					procesos++;
					tradicionalFound = true;
				}

				// Cada proceso BPMN
				if (isBPMN != null && isBPMN.intValue() == 1)
					procesos++;
			}
		}catch(SQLException e){
			throw new DAOException(e, preparedStatement.toString());
		} finally {
			try{
				preparedStatement.close();
			}catch(SQLException e){
				throw new DAOException(e);
			}
		}
		return (procesos > 1);
	}
}
