package com.tortezo.query;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.core.CoreFacade;
import com.tortezo.design.DesignFacade;
import com.tortezo.design.ObjAccessService;
import com.tortezo.design.PanelService;
import com.tortezo.query.extractors.database.ApiaTestDataTable;
import com.tortezo.security.SecurityFacade;
import com.tortezo.security.TranslationService;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.business.DataBaseService;
import com.talvalor.business.querys.factory.QueryFactory;
import com.talvalor.dao.BusClaParameterDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.DashboardDAO;
import com.talvalor.dao.DataBaseDAO;
import com.talvalor.dao.DbConnectionDAO;
import com.talvalor.dao.DshPanelDAO;
import com.talvalor.dao.DshPnlParameterDAO;
import com.talvalor.dao.EnvPrfFunctionalityDAO;
import com.talvalor.dao.FormDAO;
import com.talvalor.dao.FrmFieldDAO;
import com.talvalor.dao.FrmFldPropertyDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dao.MonBusinessDAO;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dao.PanelDAO;
import com.talvalor.dao.PnlParameterDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.ProfileDAO;
import com.talvalor.dao.QryChartDAO;
import com.talvalor.dao.QryChtPropertyDAO;
import com.talvalor.dao.QryChtSerieDAO;
import com.talvalor.dao.QryColumnDAO;
import com.talvalor.dao.QryEvtBusClassDAO;
import com.talvalor.dao.QryNavReportDAO;
import com.talvalor.dao.QryNavigationDAO;
import com.talvalor.dao.QueryDAO;
import com.talvalor.dao.SchBusClaActivityDAO;
import com.talvalor.dao.UsrDshPnlParameterDAO;
import com.talvalor.dao.WsPubAttributeDAO;
import com.talvalor.dao.WsPublicationDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.util.DogmaUtil;
import com.talvalor.util.QueryUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.DshPanelVo;
import com.talvalor.vo.DshPnlParameterVo;
import com.talvalor.vo.EnvPrfFunctionalityVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PanelVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.QryChartVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryNavReportVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.talvalor.vo.WsPubAttributeVo;
import com.talvalor.vo.WsPublicationVo;
import com.talvalor.vo.filter.QueryFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.talvalor.vo.IEvent;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The only field is the singleton itself, so the one shared object keeps no state between calls;
 * each method works only on the connection, value objects and user data it receives.
 */
class QueryService {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static QueryService instance = new QueryService();

	/**
	 * Protected, so subclasses can call it; other callers obtain the shared object through
	 * getInstance.
	 */
	protected QueryService() {
		super();
	}

	public static QueryService getInstance() {
		return instance;
	}

	/**
	 * Walks the columns and stops at the first one whose data type equals type exactly and whose
	 * name equals name ignoring case, then stores value in it. A non-matching column resets colVo
	 * to null so the loop continues. With columns [("ENV_ID","N"), ("env_id","N")], only the first
	 * gets the value. A null collection or no match leaves everything unchanged. Calling
	 * type.equals rather than the reverse keeps a column with a null data type from throwing.
	 */
	private void setWhereColumnValue(Collection<QryColumnVo> columns,
			String name, String type, String value) {
		if (columns != null) {
			QryColumnVo colVo = null;
			Iterator<QryColumnVo> it = columns.iterator();
			while (it.hasNext() && colVo == null) {
				colVo = it.next();
				if (!type.equals(colVo.getQryColDataType())
						|| !name.equalsIgnoreCase(colVo.getQryColName())) {
					colVo = null;
				} else {
					colVo.setQryColValue(value);
				}
			}
		}
	}

	/**
	 * Only queries with FLAG_ALLOW_ATTRIBUTE get their numeric env_id where-column set to the
	 * query's own environment id. For example, environment 7 stores "7" in that column. getEnvId
	 * must not be null when the flag is on, because toString is called on it.
	 */
	private void applyEnvIdFilter(QueryVo queryVo) throws DogmaException {
		if (queryVo.getFlagValue(QueryVo.FLAG_ALLOW_ATTRIBUTE)) {
			setWhereColumnValue(queryVo.getWhereColumns(),
					"env_id", "N", queryVo
							.getEnvId().toString());
		}
	}

	/**
	 * Loads the stored version of the query through GenericQueryService, then synchronizes
	 * newQueryVo against it. For type "O" queries it also tears down the scheduler activity and
	 * the storage folder. Both removeQuery and initQuery rely on it. The query must exist in the
	 * database, because the loaded copy is used as the comparison base.
	 */
	private void synchronizeQuery(DBConnection connection, QueryVo newQueryVo,
			UserData userData) throws DAOException, DogmaException {
		QueryVo queryVo = GenericQueryService.getInstance().getQueryFor(
				1, connection, null, null,
				newQueryVo.getEnvId(), newQueryVo.getQryId(), false, userData,
				false);
		// The four child collections are cleared before compareToPersist, so the comparison and
		// the later synchronizeDB work on the query row alone and never on its columns, events,
		// actions or charts.
		newQueryVo.setColumns(null);
		newQueryVo.setEvents(null);
		newQueryVo.setActionsTo(null);
		newQueryVo.setCharts(null);
		// Compares against the stored copy with mode 5, then sets sync type 0 on the query itself.
		// The final QueryDAO.synchronizeDB therefore acts on whatever state compareToPersist left.
		newQueryVo.compareToPersist(queryVo, 5);
		newQueryVo.setEntitySyncType(0);

		// Type "O" queries carry a scheduler activity. Before the query is synchronized, the
		// activity and each of its parameter bindings are marked with sync type 5 and handed to
		// SecurityFacade.removeScheduler. If no activity is stored, this step is skipped and the
		// storage folder is left alone.
		if ("O".equals(newQueryVo.getQryType())) {
			SchBusClaActivityVo schBusClaActivityVo = SchBusClaActivityDAO
					.getInstance().getQryFullSchBusClaActivityVo(connection,
							newQueryVo.getEnvId(), newQueryVo.getQryId());
			if (schBusClaActivityVo != null) {
				schBusClaActivityVo
						.setEntitySyncType(5);
				Iterator<BusClaParBindingVo> it = schBusClaActivityVo
						.getParams().iterator();
				while (it.hasNext()) {
					(it.next()).setEntitySyncType(5);
				}
				// The scheduler is removed before the storage folder is deleted, so the folder is
				// only touched once the activity is gone.
				SecurityFacade.getInstance().removeScheduler(connection,
						schBusClaActivityVo, userData.getUserId());
				// Elimino todo lo relacionado con el scheduled query
				String filePath = Parameters.QUERY_STORAGE + "/"
						+ newQueryVo.getEnvId().toString() + "_"
						+ newQueryVo.getQryId().toString();
				
				// The folder path is QUERY_STORAGE plus "/" plus envId_qryId. Environment 3 and
				// query 17 give QUERY_STORAGE + "/3_17". Only the files directly inside are
				// deleted. File.delete removes the folder itself only when it is empty by then.
				File fileStorage = new File(filePath);
				if (fileStorage.exists()) {
					File[] files = fileStorage.listFiles();
					
					for (int i = 0; i < files.length; i++) {
						files[i].delete();						
					}
					fileStorage.delete();
				}
			}

		}
		// Runs for every query type, after any scheduler cleanup.
		QueryDAO.getInstance().synchronizeDB(connection, newQueryVo,
				userData.getUserId());
	}

	/**
	 * salva todos los datos de un query
	 * 
	 * @param connection
	 *            conexion activa, si es una transaccion null sin commit
	 * @param queryVo
	 * @throws DogmaException
	 */
	private void saveQuery(DBConnection connection, QueryVo queryVo,
			UserData userData) throws DogmaException {
		// Re-validates and re-persists an existing query, along with its functionality and changed
		// columns. regenerateQuerys and updateQueryWithAttribute use it. The steps run in order:
		// derive the source, resolve the possible types, validate, apply the env_id filter, work
		// out the view type and modal values, create or update the functionality, write the query,
		// then write the column differences. Any DAOException becomes a DogmaException, so a
		// failure part way leaves earlier writes to the caller's transaction handling.
		try {
			// Must run first, because getSource() is read a few lines below to decide whether
			// business-class parameters are needed for validation.
			QueryUtil.determinateSource(queryVo);
			QueryFactory.getInstance().determinatePosibleTypes(connection,
					queryVo, userData);
			Collection params = null;
			// For source "B" the query must have an EVENT_QRY_EXECUTE event, because its
			// business-class id selects the parameters that checkValidQuery validates against. For
			// other sources params stays null.
			if ("B".equals(queryVo.getSource())) {
				params = BusClaParameterDAO.getInstance().getBusClaParameters(
						connection,
						userData.getEnvironmentId(),
						queryVo.getEvent(Integer.valueOf(IEvent.EVENT_QRY_EXECUTE))
								.getBusClaId());
			}
			// Validation runs before anything is written, so an invalid query throws without
			// touching the functionality or the query row.
			QueryFactory.getInstance().checkValidQuery(queryVo, params);
			applyEnvIdFilter(queryVo);
			determinateViewType(connection, queryVo, userData);
			QueryUtil.determinateModalValues(queryVo);
			// Sync type 3 is set here, before the functionality branch. QueryDAO.synchronizeDB
			// below then writes the query with that type.
			queryVo.setEntitySyncType(3);
			Integer fncId = queryVo.getFncId();
			// With no functionality yet, one is created only for the types accepted by
			// canHaveFunctionality, and its new id is stored on the query before the query row is
			// written. For other types fncId stays null.
			if (fncId == null) {
				if (canHaveFunctionality(queryVo)) {
					FunctionalityVo funcVo = new FunctionalityVo();
					funcVo.setEntitySyncType(1);
					funcVo.setFncAllEnv(0);
					funcVo.setEnvId(userData.getEnvironmentId());
					// The generated name is "QRY_" followed by the current millisecond count, so
					// two functionalities built in the same millisecond get the same name.
					funcVo
							.setFncName("QRY_"
									+ System.currentTimeMillis());
					funcVo.setFncTitle(queryVo.getQryTitle());
					funcVo.setFncToolTip(queryVo.getQryDesc());
					funcVo.setFncType(FunctionalityVo.FNC_TYPE_LEAVE);
					funcVo.setFncAllEnv(0);
					funcVo.setFncDesc(".:- AUTO GENERATED -:.");
					// The order is asked for under funcVo.getFncIdFather(). In this branch no
					// father has been set on the new object, so the lookup uses whatever default
					// FunctionalityVo carries.
					funcVo.setFncOrder(FunctionalityDAO.getInstance()
							.getFunctionalityNextOrder(connection,
									queryVo.getEnvId(), funcVo.getFncIdFather()));
					funcVo.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, true);
					funcVo.setFlagValue(FunctionalityVo.FLAG_IF_QRY_FNC,
							true);
					funcVo.setFlagValue(FunctionalityVo.FLAG_DONT_SHOW_IN_MENU,
							queryVo.getFlagValue(QueryVo.FLAG_HIDDE_FUNCTIONALITY));
					// The URL is built from the query type and the query id already on queryVo, so
					// the functionality points at this query as soon as it is saved.
					funcVo.setFncUrl(SecurityFacade.getInstance()
							.createUrlQuery(queryVo.getQryType(),
									queryVo.getQryId()));
					FunctionalityDAO.getInstance().synchronizeDB(connection,
							funcVo, userData.getUserId());
					queryVo.setFncId(funcVo.getFncId());
				}
			} else {
				// An existing functionality gets sync type 3, a fresh URL and the hide-in-menu
				// flag copied from FLAG_HIDDE_FUNCTIONALITY. If the lookup returns null, nothing
				// is written for it and the query keeps its fncId.
				FunctionalityVo fncVo = FunctionalityDAO.getInstance()
						.getFunctionalityVo(connection, fncId);
				if (fncVo != null) {
					fncVo.setEntitySyncType(3);
					fncVo.setFncUrl(SecurityFacade.getInstance()
							.createUrlQuery(queryVo.getQryType(),
									queryVo.getQryId()));
					fncVo.setFlagValue(FunctionalityVo.FLAG_DONT_SHOW_IN_MENU,
							queryVo.getFlagValue(QueryVo.FLAG_HIDDE_FUNCTIONALITY));
					FunctionalityDAO.getInstance().synchronizeDB(connection,
							fncVo, userData.getUserId());
				}
			}
			// The query row is written before the columns, so columns synchronized below can carry
			// the query's id and environment.
			QueryDAO.getInstance().synchronizeDB(connection, queryVo,
					userData.getUserId());

			// Get the old query columns from persistence and update in DB if
			// necessary
			Collection oldColumns = QryColumnDAO.getInstance()
					.getQueryColumns(connection, queryVo.getEnvId(),
							queryVo.getQryId());

			// compareCollections is given the new columns, the stored ones and the codes 1 and 5.
			// Each column it returns is stamped with the query id and environment and then
			// synchronized. A null result means no column is written.
			Collection colsToUpdate = DogmaUtil.compareCollections(queryVo
					.getColumns(), oldColumns, 1,
					5);
			if (colsToUpdate != null) {
				Iterator colsToUpdateIt = colsToUpdate.iterator();
				while (colsToUpdateIt.hasNext()) {
					QryColumnVo col = (QryColumnVo) colsToUpdateIt.next();
					col.setQryId(queryVo.getQryId());
					col.setEnvId(queryVo.getEnvId());
					QryColumnDAO.getInstance().synchronizeDB(connection, col,
							userData.getUserId());
				}
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Delegates to QueryUtil.determinateViewType; only queryVo affects the result.
	 */
	private void determinateViewType(DBConnection connection,
			QueryVo queryVo, UserData userData) throws DogmaException {
		QueryUtil.determinateViewType(queryVo);
	}

	/**
	 * A query gets a menu functionality only for types Q, E, T, O, P, 5 and N. A null type yields
	 * false, because each test calls equals on the literal. insertQuery, saveQuery, updateQuery,
	 * cloneQuery, updateClonedQuerys and the delete checks all branch on this.
	 */
	public boolean canHaveFunctionality(QueryVo queryVo) {
		return "Q".equals(queryVo.getQryType())
				|| "E".equals(queryVo.getQryType())
				|| "T".equals(queryVo.getQryType())
				|| "O".equals(queryVo.getQryType())
				|| "P".equals(queryVo.getQryType())
				|| "5".equals(queryVo.getQryType())
				|| "N".equals(queryVo.getQryType());
	}

	/**
	 * Accepts the same types as canHaveFunctionality plus "Y". For example, a type "Y" query may
	 * have a panel but no functionality. A null type returns false.
	 */
	public boolean canHavePanel(QueryVo queryVo) {
		boolean result = false;
		String type = queryVo.getQryType();
		if (type != null) {
			result = "Q".equals(type) || "E".equals(type)
					|| "T".equals(type) || "O".equals(type)
					|| "P".equals(type) || "N".equals(type)
					|| "Y".equals(type) || "5".equals(type);
		}

		return result;
	}

	/**
	 * Collects the objects that depend on or are bound to a query: its business entity,
	 * functionality profiles, form field properties that reference it by name (kind 10) or by id
	 * (kind 25), navigations to it, processes, business monitors and dashboards using its panel.
	 * An unknown query yields an empty list rather than null.
	 */
	public Collection<? extends BasicVo> getDependencies(DBConnection connection,
			Integer envId, Integer qryId) throws DogmaException {
		Collection<BasicVo> dep = new ArrayList<BasicVo>();
		try {
			QueryVo queryVo = QueryDAO.getInstance().getQueryVo(connection,
					envId, qryId);
			// Returning early keeps every later step from dereferencing a missing query.
			if (queryVo == null) {
				return dep;
			}

			// For types "A" and "Y", the entity name is the query name minus its first four
			// characters. For example, "ENT_Customer" gives "Customer". If no entity has that
			// name, the entity linked to the query id is tried instead. Names shorter than four
			// characters would throw here.
			if (queryVo != null
					&& ("A".equals(queryVo
							.getQryType()) || "Y"
							.equals(queryVo.getQryType()))) {
				String entityName = queryVo.getQryName().substring(4);
				BusEntityVo busEntity = CoreFacade.getInstance()
						.getBusEntityByName(entityName, envId);

				if (busEntity != null) {
					dep.add(busEntity);
				} else {
					busEntity = CoreFacade.getInstance().getBusEntityByQuery(
							envId, queryVo.getQryId());

					if (busEntity != null) {
						dep.add(busEntity);
					}
				}

			}

			// Profiles that use the query's functionality are added only when it has one.
			if (queryVo.getFncId() != null) {
				dep.addAll(ProfileDAO.getInstance().getFunctionalityDep(
						connection, envId, queryVo.getFncId()));
			}

			// Kind 10 looks up properties by query name. Each hit is enriched with its form and
			// field before being added, so callers can show where the query is used.
			Collection<FrmFldPropertyVo> properties = FrmFldPropertyDAO
					.getInstance().getPropertyDep(connection, envId,
							queryVo.getQryName(),
							10);

			if (properties != null && properties.size() > 0) {
				Iterator<FrmFldPropertyVo> itProperties = properties.iterator();
				while (itProperties.hasNext()) {
					FrmFldPropertyVo fmr = itProperties.next();
					fmr.setFormVo(FormDAO.getInstance().getFormVo(connection,
							envId, fmr.getFrmId()));
					fmr
							.setFrmFieldVo(FrmFieldDAO
									.getInstance()
									.getAttField(connection, envId,
											fmr.getFrmId(), fmr.getFrmFldId()));
					dep.add(fmr);
				}
			}
			// The same enrichment for kind 25, which is looked up by query id instead of name.
			properties = FrmFldPropertyDAO.getInstance().getPropertyDep(
					connection, envId, qryId,
					25);

			if (properties != null && properties.size() > 0) {
				Iterator<FrmFldPropertyVo> itProperties = properties.iterator();
				while (itProperties.hasNext()) {
					FrmFldPropertyVo fmr = itProperties.next();
					fmr.setFormVo(FormDAO.getInstance().getFormVo(connection,
							envId, fmr.getFrmId()));
					fmr
							.setFrmFieldVo(FrmFieldDAO
									.getInstance()
									.getAttField(connection, envId,
											fmr.getFrmId(), fmr.getFrmFldId()));
					dep.add(fmr);
				}
			}

			
			
			// Navigation, process and monitor dependencies are appended as the DAOs return them,
			// without removing duplicates.
			dep.addAll(QueryDAO.getInstance().getQueryNavigationTo(connection,
					queryVo.getEnvId(), queryVo.getQryId()));

			dep.addAll(ProcessDAO.getInstance().getQueryDependencies(
					connection, envId, queryVo.getQryId()));

			dep.addAll(MonBusinessDAO.getInstance().getQueryDependencies(
					connection, envId, queryVo.getQryId()));

			// Dashboards are consulted only when the query has a panel, since the lookup is keyed
			// on the panel id.
			if(queryVo.getPnlId() != null) { 
				dep.addAll(DashboardDAO.getInstance().getPanelDependencies(connection, envId, queryVo.getPnlId()));
			} 
			

		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		return dep;
	}

	/**
	 * Gets a list of the stored procedures from user selected Data Base
	 * Accepts a null argument (local dB)
	 * 
	 * @param connection
	 * @param dbConId Database connection code
	 * @param userData user data
	 * @return a collections of String with the name of the procedures
	 * @throws DogmaException
	 */
	public Collection<String> getDbProcedureList(DBConnection connection,
			Integer dbConId, UserData userData) throws DogmaException {
		// Lists stored procedures for a connection and passes the prefix "SP_QRY_" to
		// DataBaseService.getProcedures. When dbConId is null or -1, the platform's own connection
		// and Configuration.DB_IMPLEMENTATION are used. Otherwise the connection record is read
		// from the user's environment. In both cases a new connection is opened, and the finally
		// block closes it. The caller's connection is only used for the lookup.
		String dbName = null;
		DBConnection dbConnection = null;
		try {
			// -1 is treated the same as null, so a UI "no database" choice of -1 never reaches the
			// DAO lookup.
			if (dbConId == null || dbConId.intValue() == -1) { //No DB selected, try to do it in the local DB
				
				dbConnection = DBManagerUtil.getApiaConnection();
				dbName = Configuration.DB_IMPLEMENTATION;
			}
			else {
				DbConnectionVo dbConnectionVo = DbConnectionDAO.getInstance()
						.getDbConnectionVo(connection,
								userData.getEnvironmentId(), dbConId);
				dbName = dbConnectionVo.getDbConTypeName();
				dbConnection = DBManagerUtil.getApiaConnection(dbName
						+ "\u00b7QUERYS" + dbConnectionVo.getDbConName(),
						dbConnectionVo.getDbConUser(), dbConnectionVo
						.getDbConPassword(), dbConnectionVo.getDbConString());
			}
			// Returning inside the try still runs the finally, so the opened connection is closed
			// after the list is built.
			return DataBaseService.getInstance().getProcedures(
					dbName, dbConnection, "SP_QRY_");
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			
			// Closes the connection this method opened, never the caller's connection.
			DBManagerUtil.close(dbConnection);
		}
	}

	/**
	 * Gets a list of the views from user selected Data Base
	 * Accepts a null argument (local dB)
	 * 
	 * @param connection
	 * @param dbConId Database connection code
	 * @param userData user data
	 * @return a collections of String with the name of the views
	 * @throws DogmaException
	 */
	public Collection<String> getDbViewList(DBConnection connection,
			Integer dbConId, UserData userData) throws DogmaException {
		// Same connection selection and closing as getDbProcedureList, but asks
		// DataBaseService.getViews for views, passing the two prefixes "VW_QRY_" and "SY_QRY_".
		String dbName = null;
		DBConnection dbConnection = null;
		try {
			if (dbConId == null || dbConId.intValue() == -1) { //No DB selected, try to do it in the local DB
				
				dbConnection = DBManagerUtil.getApiaConnection();
				dbName = Configuration.DB_IMPLEMENTATION;
			}
			else {
				DbConnectionVo dbConnectionVo = DbConnectionDAO.getInstance()
						.getDbConnectionVo(connection,
								userData.getEnvironmentId(), dbConId);
				dbName = dbConnectionVo.getDbConTypeName();
				dbConnection = DBManagerUtil.getApiaConnection(dbName
						+ "\u00b7QUERYS"
						+ dbConnectionVo.getDbConName(), dbConnectionVo
						.getDbConUser(), dbConnectionVo.getDbConPassword(),
						dbConnectionVo.getDbConString());
			}
			// The DB type name is passed along so DataBaseService can query the right catalog for
			// the chosen connection.
			return DataBaseService.getInstance().getViews(
				dbName,
				dbConnection,
				"VW_QRY_",
				"SY_QRY_");
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			
			DBManagerUtil.close(dbConnection);
		}
	}

	/**
	 * Realiza el insert en base datos de un query y su metadata relacionado
	 * 
	 * @param connection
	 *            conexion activa, si es una transaccion null sin commit
	 * @param queryVo
	 * @throws DogmaException
	 */
	public void insertQuery(DBConnection connection, QueryVo queryVo, Collection<ObjAccessVo> accesses, 
			UserData userData) throws DogmaException {
		// Defaults synchronizeNavigations to true, so the reserved-prefix name check always runs
		// through this overload.
		this.insertQuery(connection, queryVo, accesses, userData, true);
	}
	
	/**
	 * Realiza el insert en base datos de un query y su metadata relacionado
	 * 
	 * @param connection
	 *            conexion activa, si es una transaccion null sin commit
	 * @param queryVo
	 * @throws DogmaException
	 */
	public void insertQuery(DBConnection connection, QueryVo queryVo, 
			Collection<ObjAccessVo> accesses, 
			UserData userData, boolean synchronizeNavigations) throws DogmaException {
		// Inserts a new query and everything built around it. It checks the name, validates the
		// query, creates the functionality and writes the query row. Then it fills in what needs
		// the new query id: the functionality URL, scheduler parameters, modal column ids,
		// web-service publication, permissions, auto panel and reports. Later steps read
		// queryVo.getQryId() as the id set by the first QueryDAO.synchronizeDB, so that write must
		// stay ahead of them.
		try {

			// With synchronizeNavigations true, names starting with "MDL_" or "ENT_" in any case
			// are rejected with msgQryNamePrefix. Callers passing false can create queries with
			// those prefixes.
			if(synchronizeNavigations) {
				String qryName = queryVo.getQryName().toUpperCase();
				if (qryName.startsWith("MDL_") || qryName.startsWith("ENT_")) {
					List<String> params = new ArrayList<String>();
					params.add("\"MDL_\", \"ENT_\"");
					throw new DogmaException("msgQryNamePrefix", params);
				}
			}

			// Passing null as the last argument checks the name against every query in the
			// environment, because there is no own id to exclude yet.
			if (QueryDAO.getInstance().existQueryName(connection,
					queryVo.getEnvId(), queryVo.getQryName(), null)) {
				List<String> params = new ArrayList<String>();
				params.add(queryVo.getQryName());
				throw new DogmaException("msgQryExi", params);
			}
			Collection params = null;
			if ("B".equals(queryVo.getSource())) {
				params = BusClaParameterDAO.getInstance().getBusClaParameters(
						connection,
						userData.getEnvironmentId(),
						queryVo.getEvent(Integer.valueOf(IEvent.EVENT_QRY_EXECUTE))
								.getBusClaId());
			}
			QueryFactory.getInstance().checkValidQuery(queryVo, params);
			determinateViewType(connection, queryVo, userData);

			FunctionalityVo fncVo = null;
			Integer fncId = null;
			// The functionality is saved before the query so its id can go into the query row. Its
			// URL needs the query id, so the functionality is synchronized a second time further
			// down with sync type 3.
			if (canHaveFunctionality(queryVo)) {
				fncVo = new FunctionalityVo();
				fncVo.setEntitySyncType(1);
				fncVo.setFncAllEnv(0);
				fncVo.setEnvId(queryVo.getEnvId());
				// The name is "QRY_" plus the current millisecond count. getFncIdFather is set
				// just before the order lookup so the new entry is ordered among its siblings.
				fncVo.setFncName("QRY_" + System.currentTimeMillis());
				fncVo.setFncTitle(queryVo.getQryTitle());
				fncVo
						.setFncIdFather(QueryFactory.getInstance()
								.getFunctionalityFatherId(queryVo));
				fncVo.setFncOrder(FunctionalityDAO.getInstance()
						.getFunctionalityNextOrder(connection, queryVo.getEnvId(), fncVo.getFncIdFather()));
				fncVo.setFncToolTip(queryVo.getQryDesc());
				fncVo.setFncType(FunctionalityVo.FNC_TYPE_LEAVE);
				fncVo.setFncAllEnv(0);
				fncVo.setFncDesc(".:- AUTO GENERATED -:.");
				fncVo.setFncGroup(3);
				fncVo.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, true);
				fncVo.setFlagValue(FunctionalityVo.FLAG_IF_QRY_FNC, true);
				fncVo.setFlagValue(FunctionalityVo.FLAG_DONT_SHOW_IN_MENU, queryVo.getFlagValue(QueryVo.FLAG_HIDDE_FUNCTIONALITY));
				fncVo.setImgPath(queryVo.getImgPath());
				FunctionalityDAO.getInstance().synchronizeDB(connection, fncVo,
						userData.getUserId());
				fncId = fncVo.getFncId();
			} else {
				// Types without a functionality drop any fncId, except "Y", which keeps the one it
				// arrived with.
				if ("Y".equals(queryVo.getQryType())) {
					fncId = queryVo.getFncId();
				} else {
					fncId = null;
				}

			}

			// setEnvId with its own value leaves the environment unchanged.
			queryVo.setEntitySyncType(1);
			queryVo.setEnvId(queryVo.getEnvId());
			queryVo.setFncId(fncId);
			// -1 is the "no external database" marker used elsewhere in this service. It is stored
			// as null.
			if (Integer.valueOf(-1).equals(queryVo.getDbConId())) {
				queryVo.setDbConId(null);
			}
			// Comparing against an empty QueryVo with mode 5 prepares the whole object for the
			// insert that follows. The false passed to synchronizeDB is the same flag later calls
			// set to true.
			queryVo.compareToPersist(new QueryVo(), 5);
			QueryDAO.getInstance().synchronizeDB(connection, queryVo,
					userData.getUserId(), false);

			// Now that the query has an id, the functionality URL can be built. Sync type 3 makes
			// this second write act on the record created above.
			if (fncVo != null) {
				fncVo.setFncUrl(SecurityFacade.getInstance().createUrlQuery(
						queryVo.getQryType(), queryVo.getQryId()));
				fncVo.setEntitySyncType(3);
				FunctionalityDAO.getInstance().synchronizeDB(connection, fncVo,
						userData.getUserId());
			}

			// Type "O" must carry a SchBusClaActivityVo. When present, the paramEnvId and
			// paramQryId bindings receive the environment and new query id as text. The scheduler
			// is inserted only after the query exists.
			if ("O".equals(queryVo.getQryType())) {
				if (queryVo.getSchBusClaActivityVo().getParameter(
						"paramEnvId") != null) {
					queryVo.getSchBusClaActivityVo().getParameter(
							"paramEnvId").setBusClaParBndValueCmp(
							queryVo.getEnvId().toString());
				}
				if (queryVo.getSchBusClaActivityVo().getParameter(
						"paramQryId") != null) {
					queryVo.getSchBusClaActivityVo().getParameter(
							"paramQryId")
							.setBusClaParBndValueCmp(
									queryVo.getQryId().toString());
				}
				SecurityFacade.getInstance().insertScheduler(connection,
						queryVo.getSchBusClaActivityVo(), false, userData);
			}
			// Si es un query de tipo modal en este caso deberá asignar el id de
			// la columna
			if ("M".equals(queryVo.getQryType())
					|| "A"
							.equals(queryVo.getQryType())) {
				// For "M" the stored positions are 1-based and "A" positions are used as 0-based
				// indexes. Value position 2 selects show column index 1 on an "M" query and index
				// 2 on an "A" query. A position outside the show columns throws
				// IndexOutOfBoundsException.
				ArrayList showColumnsList = queryVo.getShowColumns();
				QryColumnVo columnIdValue = null;
				QryColumnVo columnIdText = null;
				if ("M".equals(queryVo.getQryType())) {
					columnIdValue = (QryColumnVo) showColumnsList.get(queryVo
							.getPosColIdModValue() - 1);
					columnIdText = (QryColumnVo) showColumnsList.get(queryVo
							.getPosColIdModText() - 1);
				} else {
					columnIdValue = (QryColumnVo) showColumnsList.get(queryVo
							.getPosColIdModValue());
					columnIdText = (QryColumnVo) showColumnsList.get(queryVo
							.getPosColIdModText());
				}
				// Each stored value joins the column id, a middle dot and the matching position
				// parameter. Column 45 with parameter 2 gives "45·2". The query is written again
				// with type 3 so both values are saved.
				String colIdWithModal = columnIdValue.getQryColId().toString()
						+ "\u00b7" + queryVo.getPosColIdModValueParam();
				String colIdWithText = columnIdText.getQryColId().toString()
						+ "\u00b7" + queryVo.getPosColIdModTextParam();
				queryVo.setQryColIdModValue(colIdWithModal);
				queryVo.setQryColIdModText(colIdWithText);
				queryVo.setEntitySyncType(3);
				QueryDAO.getInstance().synchronizeDB(connection, queryVo,
						userData.getUserId(), true);
			}
			
			// A publication with sync type 5 has its attributes synchronized first with type 5,
			// then the publication itself. Any other publication is linked to this query, checked
			// for a unique name and saved before its attributes, because the attributes take the
			// publication id.
			if (queryVo.getWsPublicationVo() != null){
				if (queryVo.getWsPublicationVo().getEntitySyncType() == 5){
					if (queryVo.getWsPublicationVo().getWsPublicationAttributes() != null) {
						for(WsPubAttributeVo wsAtr : queryVo.getWsPublicationVo().getWsPublicationAttributes() ){
							wsAtr.setEntitySyncType(5);
							WsPubAttributeDAO.getInstance().synchronizeDB(connection, wsAtr, userData.getUserId());
						}
					}
					
					WsPublicationDAO.getInstance().synchronizeDB(connection, queryVo.getWsPublicationVo(), userData.getUserId());
				} else {
					queryVo.getWsPublicationVo().setRefId(queryVo.getQryId());
					DesignFacade.getInstance().checkWsUniqueName(connection, queryVo.getWsPublicationVo());
					WsPublicationDAO.getInstance().synchronizeDB(connection, queryVo.getWsPublicationVo(), userData.getUserId());

					// Only columns of type "U" are matched to attributes, by exact name. An
					// attribute is written once for each column it matches, and attributes
					// matching no column are not written here.
					for (QryColumnVo column : queryVo.getColumns()){
						if(column.getQryColType().equals("U"))  {
							if (queryVo.getWsPublicationVo().getWsPublicationAttributes() != null) {
								for(WsPubAttributeVo wsAtr : queryVo.getWsPublicationVo().getWsPublicationAttributes() ){
									if (wsAtr.getAttName().equals(column.getQryColName())){
										wsAtr.setWsPubId(queryVo.getWsPublicationVo().getWsPubId());
										wsAtr.setAttId(column.getQryColId());
										WsPubAttributeDAO.getInstance().synchronizeDB(connection, wsAtr, userData.getUserId());
									}
								}
							}	
						}	
					}
				}
			}

			// Each supplied permission gets sync type 1 and the new query id in objAccId before it
			// is written. A null or empty collection writes nothing.
			if (accesses!=null  &&
				accesses.size() > 0){
				for(ObjAccessVo objAccessVo: accesses){
					objAccessVo.setEntitySyncType(1);
					objAccessVo.setObjAccId(queryVo.getQryId());
					ObjAccessDAO.getInstance().synchronizeDB(connection, objAccessVo, userData.getUserId());
				}
			}
					
			//actualizacion del panel
			if (queryVo.getFlagValue(QueryVo.FLAG_AUTO_GEN_PANEL)){

				// FLAG_AUTO_GEN_PANEL on a type that canHavePanel rejects throws
				// msgQryTypeNoPanel. Everything above has already been passed to the connection by
				// then.
				if (!canHavePanel(queryVo)){
					throw new DogmaException("msgQryTypeNoPanel");
				}
				
				// The panel is synchronized before buildPanelParameters, because each parameter
				// copies panelVo.getPnlId().
				PanelVo panelVo = createPanel(queryVo);
				PanelDAO.getInstance().synchronizeDB(connection, panelVo, userData.getUserId());
				
				// A null map means every parameter has a null id, so each one is a new record.
				Collection<PnlParameterVo> parameters = buildPanelParameters(connection, panelVo, queryVo, null);
				
				if (CollectionUtil.notEmpty(parameters)){
					for (PnlParameterVo parameterVo : parameters) {
						PnlParameterDAO.getInstance().synchronizeDB(connection, parameterVo, userData.getUserId());
					}
				}
				
				// The query is written a third time to store the new panel link.
				queryVo.setPnlId(panelVo.getPnlId());
				queryVo.setEntitySyncType(3);
				QueryDAO.getInstance().synchronizeDB(connection, queryVo, userData.getUserId(), true);
			}
			
			// Reports are inserted only when action 9 is set on the query. Each report gets sync
			// type 1 and the new query id.
			if (queryVo.getAction(9)){
				for(QryNavReportVo reportVo: queryVo.getQryReports()){
					reportVo.setEntitySyncType(1);				
					reportVo.setQryId(queryVo.getQryId());					

					QryNavReportDAO.getInstance().synchronizeDB(connection,reportVo, userData.getUserId());
				}
			}
			
		} catch (DAOException e) {
			throw new DogmaException(e);
		} catch (DogmaException e) {
			// Passes DogmaException through unchanged, so only DAOException is wrapped.
			throw e;
		}
	}

	/**
	 * Checks if the query can delete its functionality
	 * 
	 * @param connection
	 * @param queryVo
	 * @throws DogmaException
	 */
	public void checkCanDeleteFunctionality(DBConnection connection,
			QueryVo queryVo) throws DogmaException {
		// Throws msgQryNoDelFnc when the query still has a functionality, its type no longer
		// qualifies for one, and SecurityFacade says that functionality cannot be deleted. In
		// every other case it returns normally.
		try {
			if (queryVo.getFncId() != null && !canHaveFunctionality(queryVo)) {
				if (!SecurityFacade.getInstance().canDeleteFunctionality(
						connection, queryVo.getEnvId(), queryVo.getFncId())) {
					List<String> params = new ArrayList<String>();
					params.add(queryVo.getQryName());
					throw new DogmaException("msgQryNoDelFnc", params);
				}
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		} catch (DogmaException e) {
			throw e;
		}
	}

	/**
	 * Tests the free SQL of the query. The SQL is executed without returning
	 * data and each shown column and its type is compared to the result.
	 * If the execution fails, or a column or its type does not match, this
	 * method throws an exception.
	 * 
	 * @param queryVo
	 * @throws DogmaException if there was an sql execution exception, or
	 *             columns does not match
	 */
	public void testFreeSQL(DBConnection connection, QueryVo queryVo,
			UserData userData) throws DogmaException {

		//If query has a data base selected try to do it with the selected
		boolean sqlInSelectedDb = (queryVo.getDbConId() != null && queryVo.getDbConId().intValue() != -1);
		// Without a selected database the caller's connection is used and left open. With one, a
		// new connection is opened here and closed in the finally block.
		DBConnection dbConnection = connection;
		String dbName = Configuration.DB_IMPLEMENTATION;
		if(sqlInSelectedDb) {
			
			DbConnectionVo dbConnectionVo = null;
			// A failed lookup or connection raises msgQryTstErrCon without the original exception
			// attached.
			try {
				dbConnectionVo = DbConnectionDAO.getInstance().getDbConnectionVo(connection,
					queryVo.getEnvId(), queryVo.getDbConId());
				dbName = dbConnectionVo.getDbConTypeName();
				dbConnection = DBManagerUtil.getApiaConnection(
					dbName
					+ "\u00b7QUERYS"
					+ dbConnectionVo.getDbConName(), dbConnectionVo
					.getDbConUser(), dbConnectionVo.getDbConPassword(),
					dbConnectionVo.getDbConString());
			} catch (DAOException e) {
				throw new DogmaException("msgQryTstErrCon"); //$NON-NLS-1$
			} catch (DogmaException de) {
				throw new DogmaException("msgQryTstErrCon"); //$NON-NLS-1$
			}
		}
		
		// When the SQL has neither GROUP BY nor ORDER BY (matched with any whitespace and in any
		// case), " WHERE 1=2 " or " AND 1=2 " is appended, chosen by
		// FLAG_ADD_WHERE_TO_USR_FILTERS. For example, "SELECT a FROM t" becomes "SELECT a FROM t
		// WHERE 1=2 ", which returns column metadata and no rows.
		StringBuffer sqlBuf = new StringBuffer();
		sqlBuf.append(queryVo.getFreeSQL());
		//if query does not have group by or order by clause, I'll add to get only headers (and not the data)
		String upperSQL = queryVo.getFreeSQL().toUpperCase();
		// split returning a single piece means the pattern was not found. It runs on the
		// uppercased copy, so "group by" also counts.
		if (upperSQL.split("GROUP\\s+BY").length == 1 &&
			upperSQL.split("ORDER\\s+BY").length == 1) {
			sqlBuf.append(" ");
			sqlBuf.append(queryVo.getFlagValue(QueryVo.FLAG_ADD_WHERE_TO_USR_FILTERS)?
				"WHERE ":"AND "); //$NON-NLS-1$ //$NON-NLS-2$
			sqlBuf.append("1=2 ");
		}
		Collection whereUserColumns = queryVo.getWhereUserColumns(); 
		Collection functionColumns = queryVo.getFunctionColumns();
		Collection allColumns = new ArrayList();
		if (whereUserColumns != null) {
			allColumns.addAll(whereUserColumns);
		}
		if (functionColumns != null) {
			allColumns.addAll(functionColumns);
		}
		// Each user filter and function column adds "AND <name> is null ". The column names are
		// appended directly after the previous text, so the generated SQL must already end with a
		// space or clause where they attach.
		Iterator itFilter = allColumns.iterator();
		while (itFilter.hasNext()) {
			QryColumnVo filter = (QryColumnVo) itFilter.next();
			sqlBuf.append("AND ");
			sqlBuf.append(filter.getQryColName());
			sqlBuf.append(" is null ");
		}
		// The data table is built with the DB type name and the final SQL, then run on the
		// connection chosen above.
		ApiaTestDataTable table = new ApiaTestDataTable(
			dbName,
			sqlBuf.toString());
		try {
			table.execute(
				DataBaseDAO.getDBConnection(dbConnection));
			Collection qryColumns = queryVo.getShowColumns();
			Collection invalidNames = new ArrayList();
			Collection invalidTypes = new ArrayList();
			if (qryColumns != null && qryColumns.size()>0) {
				Iterator itCol = qryColumns.iterator();
				while (itCol.hasNext()) {
					QryColumnVo column = (QryColumnVo) itCol.next();
					//Column names are looked up in lowercase
					String name = column.getQryColName().toLowerCase();
					// Lookups use the lowercased name. A column missing from the result goes into
					// invalidNames, and continue skips its type check.
					if (table.getColumnPosition(name) == -1) {
						invalidNames.add(column.getQryColName());
						continue;
					}
					// A null type or one different from the declared data type goes into
					// invalidTypes.
					String type = table.getColumnType(name);
					if (type == null
						|| !type.equals(column.getQryColDataType())) {
						invalidTypes.add(column.getQryColName());
					}
				}
			}
		
			// Bad names and bad types are each joined with ", ". A null join result is normalised
			// to "" so the length checks cannot throw.
			String sInvalidNames = StringUtil.join(
						invalidNames.toArray(new String[0]), ", ");
			String sInvalidTypes = StringUtil.join(
						invalidTypes.toArray(new String[0]), ", ");
			sInvalidNames = (sInvalidNames == null) ? "" : sInvalidNames;
			sInvalidTypes = (sInvalidTypes == null) ? "" : sInvalidTypes;
			// With both lists non-empty, msgQryTstErrColType carries two parameters, names first.
			// Otherwise msgQryTstErrCol or msgQryTstErrType carries one. With nothing wrong the
			// method returns normally.
			if (sInvalidNames.length() > 0
				&& sInvalidTypes.length() > 0) {
				Collection params = new ArrayList(2);
				params.add(sInvalidNames);
				params.add(sInvalidTypes);
				throw new DogmaException("msgQryTstErrColType", params); //$NON-NLS-1$
			} else if (sInvalidNames.length() > 0) {
				Collection params = new ArrayList(1);
				params.add(sInvalidNames);
				throw new DogmaException("msgQryTstErrCol", params); //$NON-NLS-1$
			} else if (sInvalidTypes.length() > 0) {
				Collection params = new ArrayList(1);
				params.add(sInvalidTypes);
				throw new DogmaException("msgQryTstErrType", params); //$NON-NLS-1$
			}
		} catch (SQLException e) {
			// An SQL failure reports the exact SQL that was run plus the driver message.
			Collection params = new ArrayList(1);
			params.add(sqlBuf.toString());
			params.add(e.getMessage());
			throw new DogmaException("msgQryTstErrSql", params); //$NON-NLS-1$
		} finally {
			// Only a connection this method opened is closed.
			if (sqlInSelectedDb) {
				DBManagerUtil.close(dbConnection);
			}
		}
	}

	/**
	 * Realiza la actualizacion en base datos de un query y su metadata
	 * relacionado
	 * 
	 * @param connection
	 * @param queryVo
	 * @throws DogmaException
	 */
	public void updateQuery(DBConnection connection, QueryVo queryVo, 
			boolean updateProfiles, Collection<ObjAccessVo> accesses,
			UserData userData, boolean synchronizeNavigations) throws DogmaException {
		// Updates an existing query. It validates the name and what the change is allowed to
		// affect, reconciles the functionality, and writes the query against its stored version.
		// It then synchronizes the scheduler, renamed property references, modal column ids,
		// web-service publication, permissions, panel and parameters, and reports. The stored copy
		// is read before the query is rewritten, so it reflects the old state that the panel
		// decisions compare against.
		try {
			if(synchronizeNavigations) {
				// The prefix rule only applies when the stored name does not already start with
				// "MDL_" or "ENT_". Renaming "ENT_X" to "ENT_Y" is allowed. Renaming "Sales" to
				// "MDL_Sales" throws msgQryNamePrefix.
				QueryVo stockQry = QueryFacade.getInstance().getQueryFor(connection, 1, 
						null, null, queryVo.getEnvId(), queryVo.getQryId(), userData);
				if ((!stockQry.getQryName().toUpperCase().startsWith("MDL_") && //$NON-NLS-1$
						!stockQry.getQryName().toUpperCase().startsWith("ENT_"))) { //$NON-NLS-1$
					String qryName = queryVo.getQryName().toUpperCase();
					if (qryName.startsWith("MDL_") || qryName.startsWith("ENT_")) { //$NON-NLS-1$ //$NON-NLS-2$
						List<String> params = new ArrayList<String>();
						params.add("\"MDL_\", \"ENT_\""); //$NON-NLS-1$
						throw new DogmaException("msgQryNamePrefix", params); //$NON-NLS-1$
					}
				}
			}
			
			// The name check excludes the query's own id and uses the user's environment, so
			// keeping the same name never fails.
			if (QueryDAO.getInstance().existQueryName(connection, userData.getEnvironmentId(), queryVo.getQryName(), queryVo.getQryId())) {
				List<String> params = new ArrayList<String>();
				params.add(queryVo.getQryName());
				throw new DogmaException("msgQryExi", params); //$NON-NLS-1$
			}

			// Types "M" and "A" cannot be updated while queryHasProfileFunctionality reports a
			// profile functionality for them.
			if (("M".equals(queryVo.getQryType()) || 
				 "A".equals(queryVo.getQryType()))
					&& QueryDAO.getInstance().queryHasProfileFunctionality(
							connection, queryVo.getEnvId(),
							queryVo.getQryId())) {
				List<String> params = new ArrayList<String>();
				params.add(queryVo.getQryName());
				throw new DogmaException("msgQryNoUdp", params); //$NON-NLS-1$
			}

			// When a non-"Y" query keeps a functionality it no longer qualifies for, that
			// functionality must be deletable. Otherwise msgQryNoDelFnc is raised before anything
			// is written.
			if (!"Y".equals(queryVo.getQryType())
					&& queryVo.getFncId() != null
					&& !canHaveFunctionality(queryVo)) {
				if (!SecurityFacade.getInstance().canDeleteFunctionality(
						connection, queryVo.getEnvId(), queryVo.getFncId())) {
					List<String> params = new ArrayList<String>();
					params.add(queryVo.getQryName());
					throw new DogmaException("msgQryNoDelFnc", params); //$NON-NLS-1$
				}
			}
			// For types other than "M" and "A", a query whose id is used as a kind 10 form
			// property value cannot be updated.
			if (!"M".equals(queryVo.getQryType())
					&& !"A"
							.equals(queryVo.getQryType())
					&& FrmFldPropertyDAO.getInstance()
							.propertyValueUsed(
									connection,
									queryVo.getEnvId(),
									queryVo.getQryId(),
									10)) {
				List<String> params = new ArrayList<String>();
				params.add(queryVo.getQryName());
				throw new DogmaException("msgQryNoUdp", params); //$NON-NLS-1$
			}
			// Same business-class parameter lookup as saveQuery: a "B" source needs an
			// EVENT_QRY_EXECUTE event.
			Collection params = null;
			if ("B".equals(queryVo.getSource())) {
				params = BusClaParameterDAO.getInstance().getBusClaParameters(
						connection,
						userData.getEnvironmentId(),
						queryVo.getEvent(Integer.valueOf(IEvent.EVENT_QRY_EXECUTE))
								.getBusClaId());
			}
			QueryFactory.getInstance().checkValidQuery(queryVo, params);
			determinateViewType(connection, queryVo, userData);

			FunctionalityVo fncVo = null;
			Integer fncId = queryVo.getFncId();
			// An existing functionality on a non-"Y" query is either marked with sync type 5 and
			// detached (fncId becomes null) or refreshed and written immediately. A "Y" query
			// keeps its fncId untouched and fncVo stays null.
			if (fncId != null) {
				if (!"Y".equals(queryVo.getQryType())) {
					fncVo = FunctionalityDAO.getInstance()
							.getFunctionalityVo(connection, fncId);
					if (!canHaveFunctionality(queryVo)) {
						fncVo.setEntitySyncType(5);
						fncId = null;
					} else {
						fncVo.setEntitySyncType(3);
						fncVo.setEnvId(queryVo.getEnvId());
						// A null environment on the query marks the functionality as shared by all
						// environments (1). Otherwise it is tied to one environment (0).
						if (queryVo.getEnvId() == null) {
							fncVo.setFncAllEnv(1);
						} else {
							fncVo.setFncAllEnv(0);
						}
						fncVo.setFncTitle(queryVo.getQryTitle());
						fncVo.setFncToolTip(queryVo.getQryDesc());
						// The father is recalculated only when the query asks for its hierarchy to
						// be updated, so menu placement is otherwise kept.
						if (queryVo.isUpdateFuncHierarchy()) {
							fncVo.setFncIdFather(QueryFactory.getInstance()
									.getFunctionalityFatherId(queryVo));
						}
						fncVo.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV,
								true);
						fncVo.setFlagValue(
								6, true);
						fncVo.setFlagValue(FunctionalityVo.FLAG_DONT_SHOW_IN_MENU, queryVo.getFlagValue(QueryVo.FLAG_HIDDE_FUNCTIONALITY));
						FunctionalityDAO.getInstance().synchronizeDB(
								connection, fncVo, userData.getUserId());
					}
				}
			} else {
				// With no functionality yet, a qualifying type gets a new one like insertQuery
				// builds, but the environment comes from the user data.
				if (canHaveFunctionality(queryVo)) {
					fncVo = new FunctionalityVo();
					fncVo.setEntitySyncType(1);
					fncVo.setFncAllEnv(0);
					fncVo.setEnvId(userData.getEnvironmentId());
					fncVo.setFncName("QRY_"
							+ System.currentTimeMillis());
					fncVo.setFncTitle(queryVo.getQryTitle());
					fncVo.setFncIdFather(QueryFactory.getInstance()
							.getFunctionalityFatherId(queryVo));
					fncVo.setFncOrder(FunctionalityDAO.getInstance()
							.getFunctionalityNextOrder(
									connection, queryVo.getEnvId(), fncVo.getFncIdFather()));
					fncVo.setFncToolTip(queryVo.getQryDesc());
					fncVo.setFncType(FunctionalityVo.FNC_TYPE_LEAVE);
					fncVo.setFncAllEnv(0);
					fncVo.setFncDesc(".:- AUTO GENERATED -:.");
					fncVo.setFncGroup(3);
					fncVo
							.setFlagValue(5,
									true);
					fncVo.setFlagValue(FunctionalityVo.FLAG_IF_QRY_FNC,
							true);
					fncVo.setFlagValue(FunctionalityVo.FLAG_DONT_SHOW_IN_MENU, queryVo.getFlagValue(QueryVo.FLAG_HIDDE_FUNCTIONALITY));
					FunctionalityDAO.getInstance().synchronizeDB(connection,
							fncVo, userData.getUserId());
					fncId = fncVo.getFncId();
				} else {
					fncId = null;
				}
			}
			// The stored query is re-read here, before the query is rewritten. It serves both as
			// the compareToPersist base and as the old state for the panel branch.
			QueryVo stockVo = QueryFacade.getInstance().getQueryFor(
					connection, 1, null,
					null, queryVo.getEnvId(), queryVo.getQryId(),
					userData);
			// The query is moved to the user's environment, whatever environment it carried.
			queryVo.setEnvId(userData.getEnvironmentId());
			queryVo.setFncId(fncId);
			if (Integer.valueOf(-1).equals(queryVo.getDbConId())) {
				queryVo.setDbConId(null);
			}
			// FLAG_UPDATED records the updateProfiles argument. An empty or null image falls back
			// to "fncConsultas.gif".
			queryVo.compareToPersist(stockVo, 5);
			queryVo.setEntitySyncType(3);
			queryVo.setFlagValue(QueryVo.FLAG_UPDATED, updateProfiles);
			if (queryVo.getImgPath() == null
					|| "".equals(queryVo.getImgPath())){ //$NON-NLS-1$
				queryVo.setImgPath("fncConsultas.gif"); //$NON-NLS-1$
			}
			
			// The query is written with the new fncId before the functionality's second write. A
			// functionality marked with type 5 is therefore processed after the query row stops
			// pointing at it.
			QueryDAO.getInstance().synchronizeDB(connection, queryVo,
					userData.getUserId(), false);

			// A functionality kept by the query gets the URL and image set and sync type 3. One
			// marked with type 5 is passed on as it is.
			if (fncVo != null) {
				if (5 != fncVo.getEntitySyncType()) {
					fncVo.setFncUrl(SecurityFacade.getInstance()
							.createUrlQuery(queryVo.getQryType(),
									queryVo.getQryId()));
					fncVo.setImgPath(queryVo.getImgPath());
					fncVo.setEntitySyncType(3);
				}
				FunctionalityDAO.getInstance().synchronizeDB(connection, fncVo,
						userData.getUserId());
			}
			boolean clearStorage = false;
			// A type "O" query has its paramEnvId and paramQryId bindings set, then is inserted
			// when its scheduler id is null and updated otherwise. Both bindings must exist,
			// because their setters are called without a null check.
			if ("O".equals(queryVo.getQryType())) {
				queryVo.getSchBusClaActivityVo().getParameter(
						"paramEnvId").setBusClaParBndValueCmp(
						queryVo.getEnvId().toString());
				queryVo.getSchBusClaActivityVo().getParameter(
						"paramQryId").setBusClaParBndValueCmp(
						queryVo.getQryId().toString());
				if (queryVo.getSchBusClaActivityVo().getSchBusClaId() == null) {
					SecurityFacade.getInstance().insertScheduler(connection,
							queryVo.getSchBusClaActivityVo(), false, userData);
				} else {
					SecurityFacade.getInstance().updateScheduler(connection,
							queryVo.getSchBusClaActivityVo(), userData);
				}
			} else {
				// A query that left type "O" but still carries a scheduler has it removed. Its
				// storage folder is deleted only later, once clearStorage is checked.
				if (queryVo.getSchBusClaActivityVo() != null) {

					SecurityFacade.getInstance().removeScheduler(connection,
							queryVo.getSchBusClaActivityVo(), userData.getUserId());
					// Elimino todo lo relacionado con el scheduled query
					
					clearStorage = true;
				}
			}

			// When the name changed, kind 10 property values holding the old name are rewritten to
			// the new one.
			if (!queryVo.getQryName().equals(queryVo.getOldName())) {
				FrmFldPropertyDAO.getInstance().updateOldPropertyName(
						connection, queryVo.getEnvId(),
						10,
						queryVo.getOldName(), queryVo.getQryName());
			}
			// Si es un query modal se reasigna el id de las columnas de
			// valor y de texto
			if ("M".equals(queryVo.getQryType())
					|| "A".equals(queryVo
							.getQryType())) {
				// Both kinds use the stored positions directly as 0-based indexes into the show
				// columns. The result has the same "id·param" form that insertQuery stores.
				ArrayList showColumnsList = queryVo.getShowColumns();
				QryColumnVo columnIdValue = (QryColumnVo) showColumnsList
						.get(queryVo.getPosColIdModValue());
				QryColumnVo columnIdText = (QryColumnVo) showColumnsList
						.get(queryVo.getPosColIdModText());
				String colIdWithModal = columnIdValue.getQryColId().toString()
						+ "\u00b7" + queryVo.getPosColIdModValueParam();
				String colIdWithText = columnIdText.getQryColId().toString()
						+ "\u00b7" + queryVo.getPosColIdModTextParam();
				queryVo.setQryColIdModValue(colIdWithModal);
				queryVo.setQryColIdModText(colIdWithText);
				queryVo.setEntitySyncType(3);
				QueryDAO.getInstance().synchronizeDB(connection, queryVo,
						userData.getUserId(), true);
			}

			// Deletes the QUERY_STORAGE/envId_qryId folder the same way synchronizeQuery does.
			// This runs after the query and scheduler writes.
			if (clearStorage) {
				String filePath = Parameters.QUERY_STORAGE + "/"
						+ queryVo.getEnvId().toString() + "_"
						+ queryVo.getQryId().toString();
				
				File fileStorage = new File(filePath);
				if (fileStorage.exists()) {
					File[] files = fileStorage.listFiles();
					
					for (int i = 0; i < files.length; i++) {
						files[i].delete();						
					}
					fileStorage.delete();
				}
				
			}
			
			// A type 5 publication is removed attribute by attribute and then itself. Otherwise
			// the publication is linked, name-checked and saved. Every attribute is then written,
			// with its publication and column ids filled in from the last "U" column of the same
			// name.
			if (queryVo.getWsPublicationVo() != null){
				if (queryVo.getWsPublicationVo().getEntitySyncType() == 5){
					if (queryVo.getWsPublicationVo().getWsPublicationAttributes() != null) {
						for(WsPubAttributeVo wsAtr : queryVo.getWsPublicationVo().getWsPublicationAttributes() ){
							wsAtr.setEntitySyncType(5);
							WsPubAttributeDAO.getInstance().synchronizeDB(connection, wsAtr, userData.getUserId());
						}
					}
					
					WsPublicationDAO.getInstance().synchronizeDB(connection, queryVo.getWsPublicationVo(), userData.getUserId());
				} else {
					queryVo.getWsPublicationVo().setRefId(queryVo.getQryId());
					DesignFacade.getInstance().checkWsUniqueName(connection, queryVo.getWsPublicationVo());
					WsPublicationDAO.getInstance().synchronizeDB(connection, queryVo.getWsPublicationVo(), userData.getUserId());
					if (queryVo.getWsPublicationVo().getWsPublicationAttributes() != null) {
						for(WsPubAttributeVo wsAtr : queryVo.getWsPublicationVo().getWsPublicationAttributes() ){
							for (QryColumnVo column : queryVo.getColumns()){
								if(column.getQryColType().equals("U") &&				
								  (wsAtr.getAttName().equals(column.getQryColName())) )  {
									wsAtr.setWsPubId(queryVo.getWsPublicationVo().getWsPubId());
									wsAtr.setAttId(column.getQryColId());
								}

							}
							WsPubAttributeDAO.getInstance().synchronizeDB(connection, wsAtr, userData.getUserId());
						}
					}	
				}
			}
			
			// The stored permissions of object type 11 are compared with the supplied accesses,
			// using the codes 2 and 5. Only the differences returned are synchronized.
			Collection<ObjAccessVo> privBase = ObjAccessDAO
				.getInstance()
				.getPermissions(
							connection,
							queryVo.getEnvId(),
							queryVo.getQryId(),
							Integer.valueOf(11));
			//Sync object access
			Collection<ObjAccessVo> objectToUpdate = DogmaUtil
					.compareCollections(
							accesses,
							privBase,
							2,
							5);
		
			if (objectToUpdate!=null){
				for(ObjAccessVo objAccVo: objectToUpdate){
					ObjAccessDAO.getInstance().synchronizeDB(connection,
								objAccVo, userData.getUserId());
				}
			}
			
			// Remove the panel if the user no longer wants it generated
			if (stockVo.getFlagValue(QueryVo.FLAG_AUTO_GEN_PANEL) && !queryVo.getFlagValue(QueryVo.FLAG_AUTO_GEN_PANEL)){
				
				// Panel handling depends on the flag in the stored and new versions. Old on, new
				// off: remove. Old off, new on: create. On in both: refresh. Off in both: nothing
				// happens. In the removal case, parameters go first, then the query's link, then
				// the panel itself.
				PanelVo panelVo = PanelDAO.getInstance().getPanelVo(connection, queryVo.getEnvId(), stockVo.getPnlId());
				
				//deletes panel parameters
				Collection<PnlParameterVo> parameters = CoreFacade.getInstance().getPanelParameters(stockVo.getEnvId(), stockVo.getPnlId());
				
				if (CollectionUtil.notEmpty(parameters)){
					for (PnlParameterVo parameterVo : parameters) {
						parameterVo.setEntitySyncType(5);
						PnlParameterDAO.getInstance().synchronizeDB(connection, parameterVo, userData.getUserId());
					}
				}
				
				//deletes the link between query and panel
				queryVo.setPnlId(null);
				// The query is rewritten with a null panel id before the panel is removed.
				queryVo.setEntitySyncType(3);
				QueryDAO.getInstance().synchronizeDB(connection, queryVo, userData.getUserId());

				
				//finally delete de panel
				if (panelVo != null){
					panelVo.setEntitySyncType(5);
					PanelDAO.getInstance().synchronizeDB(connection, panelVo, userData.getUserId());
				}
				
			} 
			//Generate a new panel if query did not have one
			else if (!stockVo.getFlagValue(QueryVo.FLAG_AUTO_GEN_PANEL) && queryVo.getFlagValue(QueryVo.FLAG_AUTO_GEN_PANEL)) {

				// A newly requested panel follows the insertQuery sequence: type check, create and
				// write the panel, then its parameters, then store the link on the query.
				if (!canHavePanel(queryVo)){
					throw new DogmaException("msgQryTypeNoPanel");
				}
				
				PanelVo panelVo = createPanel(queryVo);
				
				PanelDAO.getInstance().synchronizeDB(connection, panelVo, userData.getUserId());
				
				Collection<PnlParameterVo> parameters = buildPanelParameters(connection, panelVo, queryVo, null);
				
				if (CollectionUtil.notEmpty(parameters)){
					for (PnlParameterVo parameterVo : parameters) {
						PnlParameterDAO.getInstance().synchronizeDB(connection, parameterVo, userData.getUserId());
					}
				}
				
				queryVo.setPnlId(panelVo.getPnlId());
				queryVo.setEntitySyncType(3);
				QueryDAO.getInstance().synchronizeDB(connection, queryVo, userData.getUserId());								
			}
			// If the panel is generated on both versions
			// Synchronize parameters changes
			else if(stockVo.getFlagValue(QueryVo.FLAG_AUTO_GEN_PANEL) && queryVo.getFlagValue(QueryVo.FLAG_AUTO_GEN_PANEL)){							
				// The type is checked again even when the panel already exists, so changing to a
				// type without panel support fails here.
				if(!canHavePanel(queryVo)){
					throw new DogmaException("msgQryTypeNoPanel");
				}
								
				// The panel's name, title, description and code are refreshed from the query.
				// Everything below runs only if the panel still exists.
				PanelVo panelVo = PanelDAO.getInstance().getPanelVo(connection, queryVo.getEnvId(), stockVo.getPnlId());
				if (panelVo != null){
					panelVo.setPnlTitle(queryVo.getQryTitle());
					panelVo.setPnlName(queryVo.getQryName());
					panelVo.setPnlDesc(queryVo.getQryDesc());
					panelVo.setPnlCode(queryVo.getQryId().toString());
					panelVo.setEntitySyncType(3);
					PanelDAO.getInstance().synchronizeDB(connection, panelVo, userData.getUserId());
				
				// The stored parameters are indexed by name. buildPanelParameters reuses their
				// ids, so compareCollections can match old and new parameters.
				Collection<PnlParameterVo> oldParams = PnlParameterDAO.getInstance().getPanelParameters(connection, panelVo.getEnvId(), panelVo.getPnlId());
				
				HashMap<String, PnlParameterVo> oldParamsMap = new HashMap<String, PnlParameterVo>();								
				
				if (CollectionUtil.notEmpty(oldParams)){
					for(PnlParameterVo parameter : oldParams){
						oldParamsMap.put(parameter.getPnlParName(), parameter);
					}
				}
				
				Collection<PnlParameterVo> newParams = buildPanelParameters(connection, panelVo, queryVo, oldParamsMap);
				
				// compareCollections is given the rebuilt parameters, the stored ones and the
				// codes 1 and 5. The parameters it returns are written in order. Before a type 5
				// parameter is written, its uses in dashboards are handled first.
				Collection<PnlParameterVo> paramsToSync = DogmaUtil.compareCollections(newParams, oldParams, 1, 5);
				
				if (CollectionUtil.notEmpty(paramsToSync)) {
					Collection<DashboardVo> usedIn = DashboardDAO.getInstance().getPanelDependencies(connection, panelVo.getEnvId(), panelVo.getPnlId());
					for(PnlParameterVo parameter : paramsToSync){
						// For a parameter marked 5, every dashboard that uses this panel is
						// scanned. In each dashboard panel, the per-user values of the parameter
						// and then the dashboard's own value are marked 5 and written. The panel
						// parameter follows them.
						if (5 == parameter.getEntitySyncType()) {
							if (CollectionUtil.notEmpty(usedIn)){
								for(DashboardVo usedInDash : usedIn) {
									Collection<DshPanelVo> dashUsedIn = DshPanelDAO.getInstance().getDshPanelsByDashPanel(
										connection, 
										userData.getEnvironmentId(), 
										usedInDash.getDashboardId(),
										panelVo.getPnlId());
									if (CollectionUtil.notEmpty(dashUsedIn)) {
										for(DshPanelVo usedInDashPnl : dashUsedIn) {
											Collection<UsrDshPnlParameterVo> usrDashPnlParams = UsrDshPnlParameterDAO.getInstance().getUsrDshPnlParametersByDshPnl(
												connection, 
												userData.getEnvironmentId(), 
												usedInDash.getDashboardId(), 
												panelVo.getPnlId(), 
												parameter.getPnlParId(), 
												usedInDashPnl.getDshPnlId());
												
											if (CollectionUtil.notEmpty(usrDashPnlParams)){
												for(UsrDshPnlParameterVo usedUserParam : usrDashPnlParams) {
													usedUserParam.setEntitySyncType(5);
													UsrDshPnlParameterDAO.getInstance().synchronizeDB(connection,usedUserParam, userData.getUserId());
												}
											}
											
											DshPnlParameterVo dashParam = DshPnlParameterDAO.getInstance().getDshPnlParameterVo(
												connection, 
												userData.getEnvironmentId(), 
												usedInDash.getDashboardId(), 
												panelVo.getPnlId(), 
												parameter.getPnlParId(), 
												usedInDashPnl.getDshPnlId());
											
											if (dashParam != null) {
												dashParam.setEntitySyncType(5);
												DshPnlParameterDAO.getInstance().synchronizeDB(connection,dashParam,userData.getUserId());
											}
											
										}
									}
								}								 
							}
						}
						// Runs for each returned parameter, after any dashboard entries for it
						// were processed.
						PnlParameterDAO.getInstance().synchronizeDB(connection, parameter, userData.getUserId());
					}
				}			
				}
			}
			
			
			Integer qryId = queryVo.getQryId();
			
			// The reports on queryVo are compared with the stored ones using the codes 1 and 5,
			// and only the returned reports are written.
			Collection<QryNavReportVo> oldReports = QryNavReportDAO.getInstance().getAllReportsByQryId(connection, qryId, queryVo.getEnvId());
			
						
			Collection<QryNavReportVo> reportsToUpdate = DogmaUtil.compareCollections(queryVo.getQryReports(), oldReports, 1, 5);
			
			if (reportsToUpdate != null && reportsToUpdate.size()>0) {
				for (QryNavReportVo reportVo : reportsToUpdate ) {
					QryNavReportDAO.getInstance().synchronizeDB(connection, reportVo, userData.getUserId());
				}
			}
		
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Actualiza los querys de un entorno clonado, creando sus
	 * funcionalidades y planificaciones
	 * 
	 * @param connection
	 * @param envId
	 * @param srcEnvId
	 * @throws DogmaException
	 */
	public void updateClonedQuerys(DBConnection connection, Integer envId,
			Integer srcEnvId, boolean updateProfiles, HashMap<Integer,Integer> functConverter, UserData userData) throws DogmaException {
		// Rebuilds the functionality and scheduler links of every query in a newly cloned
		// environment. For a qualifying query with a functionality, it inserts a new functionality
		// under a remapped father and optionally copies its profile links. For type "O" it copies
		// the scheduler activity from srcEnvId. Every query is then re-derived and written with
		// sync type 3. functConverter is read and extended as the loop goes, so later queries see
		// earlier mappings.
		try {
			Collection<QueryVo> querys = QueryDAO.getInstance().getAllQuerys(
					connection, envId, true, false);
			Iterator<QueryVo> it = querys.iterator();
			FunctionalityVo fncVo = null;
			while (it.hasNext()) {
				fncVo = null;
				QueryVo queryVo = it.next();
				// Only a query that has a functionality and a qualifying type gets a new one. Type
				// "O" queries with no functionality take the scheduler branch instead.
				if (queryVo.getFncId() != null && canHaveFunctionality(queryVo)) {
					FunctionalityVo oldFnc = FunctionalityDAO.getInstance()
							.getFunctionalityVo(connection, queryVo.getFncId());
					// The father comes from the old functionality, or from QueryFactory when that
					// record is missing. If functConverter maps it, the mapped id is used. With an
					// entry 40→90, a functionality under father 40 gets father 90.
					Integer fncIdFh = oldFnc == null ? QueryFactory
							.getInstance().getFunctionalityFatherId(queryVo): oldFnc.getFncIdFather();
					if (functConverter.containsKey(fncIdFh)){
						fncIdFh = functConverter.get(fncIdFh);
					} 
					fncVo = new FunctionalityVo();
					fncVo.setEntitySyncType(1);
					fncVo.setFncAllEnv(0);
					fncVo.setEnvId(queryVo.getEnvId());
					// The old name is kept when the old record exists. The title falls back to the
					// query name when there is no title.
					fncVo.setFncName(oldFnc != null ? oldFnc.getFncName()
							: "QRY_" + System.currentTimeMillis());
					fncVo.setFncTitle(queryVo.getQryTitle() != null ? queryVo
							.getQryTitle()
							: queryVo.getQryName());
					fncVo.setFncIdFather(fncIdFh);
					fncVo.setFncOrder(FunctionalityDAO.getInstance()
							.getFunctionalityNextOrder(connection,
									queryVo.getEnvId(), fncIdFh));
					fncVo.setFncToolTip(queryVo.getQryDesc());
					fncVo.setFncType(FunctionalityVo.FNC_TYPE_LEAVE);
					fncVo.setFncAllEnv(0);
					fncVo.setFncDesc(".:- AUTO GENERATED -:.");
					fncVo.setImgPath(queryVo.getImgPath());
					fncVo.setFncUrl(SecurityFacade.getInstance()
							.createUrlQuery(queryVo.getQryType(),
									queryVo.getQryId()));
					fncVo.setFncGroup(3);
					fncVo.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, true);
					fncVo.setFlagValue(FunctionalityVo.FLAG_IF_QRY_FNC,
							true);
					fncVo.setFlagValue(FunctionalityVo.FLAG_DONT_SHOW_IN_MENU, queryVo.getFlagValue(QueryVo.FLAG_HIDDE_FUNCTIONALITY));
					if (Integer.valueOf(-1).equals(queryVo.getDbConId())){
						queryVo.setDbConId(null);
					}
					// The new functionality is written with its URL already set, because the query
					// id is known in a cloned environment.
					FunctionalityDAO.getInstance().synchronizeDB(connection,
							fncVo, userData.getUserId());
					// Recording old id → new id lets later queries whose father is this
					// functionality be placed under its copy.
					if (oldFnc != null) {
						functConverter.put(oldFnc.getFncId(), fncVo.getFncId());
					}
					// Profile links are read under the query's old fncId and inserted again (type
					// 1) for the new functionality.
					if (updateProfiles) {
						Collection funcProfilesBase = EnvPrfFunctionalityDAO
								.getInstance().getAllEnvFnctionalityProfiles(
										connection, queryVo.getEnvId(),
										queryVo.getFncId());
						if (funcProfilesBase != null) {
							Iterator itFuncProfile = funcProfilesBase.iterator();
							while (itFuncProfile.hasNext()) {
								EnvPrfFunctionalityVo prfFncVo = (EnvPrfFunctionalityVo) itFuncProfile
										.next();
								prfFncVo
										.setEntitySyncType(1);
								prfFncVo.setEnvId(fncVo.getEnvId());
								prfFncVo.setFncId(fncVo.getFncId());
								EnvPrfFunctionalityDAO.getInstance()
										.synchronizeDB(connection, prfFncVo,
												userData.getUserId());
							}
						}
					}
				} else if ("O".equals(queryVo.getQryType())) {
					// The activity is read from the source environment and written with the target
					// environment set for insertion. The lookup must find an activity, because its
					// result is used without a null check.
					SchBusClaActivityVo schBusClaActivityVo = SchBusClaActivityDAO.getInstance().getQryFullSchBusClaActivityVo(connection, srcEnvId, queryVo.getQryId());
					schBusClaActivityVo.setEnvIdForInsert(envId);
					SchBusClaActivityDAO.getInstance().synchronizeDB(connection, schBusClaActivityVo, userData.getUserId());
				}
				// A UserData copy points at the cloned environment and keeps the caller's user id,
				// so the view-type step sees the target environment.
				QueryUtil.determinateSource(queryVo);
				UserData newUserData = new UserData();
				newUserData.setEnvironmentId(envId);
				newUserData.setUserId(userData.getUserId());
				applyEnvIdFilter(queryVo);
				determinateViewType(connection, queryVo, newUserData);

				// The new functionality id replaces the old one only when a functionality was
				// created. Otherwise the cloned fncId stays.
				if (fncVo != null) {
					queryVo.setFncId(fncVo.getFncId());
				}

				queryVo.setEntitySyncType(3);
				
				QueryDAO.getInstance().synchronizeDB(connection, queryVo,
						userData.getUserId());
			}
			
		} catch (DAOException e) {
			throw new DogmaException(e);
		}

	}

	/**
	 * Realiza el insert en base datos de un query y su metadata relacionado
	 * 
	 * @param connection
	 *            conexion activa, si es una transaccion null sin commit
	 * @param queryVo
	 * @throws DogmaException
	 */
	public void cloneQuery(DBConnection connection, Integer previousEnvId,
			QueryVo queryVo, UserData userData) throws DogmaException {
		// Creates a copy of a query under a new id. The name is checked, type "A" becomes "M", and
		// a functionality is inserted. The query is then saved, followed by its scheduler copy,
		// modal ids, permissions, panel, translations and reports. Old records are reached through
		// ids captured before the insert.
		try {

			String qryName = queryVo.getQryName().toUpperCase();

			// Captured before synchronizeDB, because the later code treats queryVo.getQryId() as
			// the copy's id and still needs the original for translations.
			Integer previousId = queryVo.getQryId();

			// Unlike insertQuery, the reserved-prefix check always applies here.
			if (qryName.startsWith("MDL_") || qryName.startsWith("ENT_")) { //$NON-NLS-1$ //$NON-NLS-2$
				List<String> params = new ArrayList<String>();
				params.add("\"MDL_\", \"ENT_\""); //$NON-NLS-1$
				throw new DogmaException("msgQryNamePrefix", params); //$NON-NLS-1$
			}

			if (QueryDAO.getInstance().existQueryName(connection,
					userData.getEnvironmentId(), queryVo.getQryName(), null)) {
				List<String> params = new ArrayList<String>();
				params.add(queryVo.getQryName());
				throw new DogmaException("msgQryExi", params); //$NON-NLS-1$
			}

			// Type "A" copies become "M", so only the "M" modal branch below can run.
			if ("A".equals(queryVo.getQryType())) {
				queryVo.setQryType("M");
			}

			FunctionalityVo fncVo = null;
			Integer fncId = null;
			// fncId is null at this point, so only canHaveFunctionality decides whether the copy
			// gets a new functionality.
			if (fncId == null && canHaveFunctionality(queryVo)) {
				fncVo = new FunctionalityVo();
				fncVo.setEntitySyncType(1);
				fncVo.setFncAllEnv(0);
				fncVo.setEnvId(userData.getEnvironmentId());
				fncVo.setFncName("QRY_"
						+ System.currentTimeMillis());
				fncVo.setFncTitle(queryVo.getQryTitle());
				fncVo.setFncIdFather(QueryFactory.getInstance()
						.getFunctionalityFatherId(queryVo));
				fncVo.setFncOrder(FunctionalityDAO.getInstance()
						.getFunctionalityNextOrder(connection, queryVo.getEnvId(), fncVo.getFncIdFather()));
				fncVo.setFncToolTip(queryVo.getQryDesc());
				fncVo.setFncType(FunctionalityVo.FNC_TYPE_LEAVE);
				fncVo.setFncAllEnv(0);
				fncVo.setFncDesc(".:- AUTO GENERATED -:.");
				fncVo.setFncGroup(3);
				fncVo.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, true);
				fncVo.setFlagValue(FunctionalityVo.FLAG_IF_QRY_FNC, true);
				FunctionalityDAO.getInstance().synchronizeDB(connection, fncVo,
						userData.getUserId());
				fncId = fncVo.getFncId();

			}

			queryVo.setEntitySyncType(1);
			queryVo.setEnvId(userData.getEnvironmentId());
			queryVo.setFncId(fncId);
			if (Integer.valueOf(-1).equals(queryVo.getDbConId())) {
				queryVo.setDbConId(null);
			}
			// The copy is compared against an empty QueryVo and inserted with sync type 1, in the
			// user's environment.
			queryVo.compareToPersist(new QueryVo(), 5);
			QueryDAO.getInstance().synchronizeDB(connection, queryVo,
					userData.getUserId(), false);

			// The functionality URL is filled in only now that the copy has an id.
			if (fncVo != null) {
				fncVo.setFncUrl(SecurityFacade.getInstance().createUrlQuery(
						queryVo.getQryType(), queryVo.getQryId()));
				fncVo.setEntitySyncType(3);
				FunctionalityDAO.getInstance().synchronizeDB(connection, fncVo,
						userData.getUserId());
			}

			// The copied scheduler takes the query name, and paramQryId is bound to the new id
			// with setBusClaParBndValue. The activity's binding id is cleared, along with each
			// parameter's, so the scheduler is inserted as new records. It is saved with status
			// -1.
			if ("O".equals(queryVo.getQryType())) {
				queryVo.getSchBusClaActivityVo().setSchName(queryVo.getQryName());
				queryVo.getSchBusClaActivityVo().getParameter(
						"paramQryId").setBusClaParBndValue(
						queryVo.getQryId().toString());
				queryVo.getSchBusClaActivityVo().setBusClaParBndId(null);
				queryVo.getSchBusClaActivityVo().setSchActStatus(-1);

				if (queryVo.getSchBusClaActivityVo() != null
						&& queryVo.getSchBusClaActivityVo().getParams() != null) {
					for (BusClaParBindingVo buff : queryVo
							.getSchBusClaActivityVo().getParams()) {
						buff.setBusClaParBndId(null);
					}
				}
				SecurityFacade.getInstance().insertScheduler(connection,
						queryVo.getSchBusClaActivityVo(), false, userData);
			}
			// Si es un query de tipo modal en este caso deberá asignar el id de
			// la columna
			if ("M".equals(queryVo.getQryType())) {
				// Positions are used directly as 0-based indexes, and the result has the same
				// "id·param" form.
				ArrayList showColumnsList = queryVo.getShowColumns();
				QryColumnVo columnIdValue = (QryColumnVo) showColumnsList
						.get(queryVo.getPosColIdModValue());
				QryColumnVo columnIdText = (QryColumnVo) showColumnsList
						.get(queryVo.getPosColIdModText());
				String colIdWithModal = columnIdValue.getQryColId().toString()
						+ "\u00b7" + queryVo.getPosColIdModValueParam();
				String colIdWithText = columnIdText.getQryColId().toString()
						+ "\u00b7" + queryVo.getPosColIdModTextParam();
				queryVo.setQryColIdModValue(colIdWithModal);
				queryVo.setQryColIdModText(colIdWithText);
				queryVo.setEntitySyncType(3);
				QueryDAO.getInstance().synchronizeDB(connection, queryVo,
						userData.getUserId());
			}
			// The permissions returned for object type 11 are inserted again (type 1), with the
			// copy's id in ObjIdCmp.
			Collection<ObjAccessVo> accesses = DesignFacade.getInstance().getPermissions(connection, queryVo.getEnvId(),previousEnvId, 11);
			if (accesses != null) {
				Iterator<ObjAccessVo>itAc = accesses.iterator();
				while(itAc.hasNext()){
					ObjAccessVo acCopy=itAc.next();
					acCopy.setEntitySyncType(1);				
					acCopy.setObjIdCmp(queryVo.getQryId());			
					ObjAccessDAO.getInstance().synchronizeDB(connection, acCopy, userData.getUserId());
				}
			}
			
			//actualizacion del panel
			if (queryVo.getFlagValue(QueryVo.FLAG_AUTO_GEN_PANEL)){			
				// Unlike insertQuery and updateQuery, there is no canHavePanel check before the
				// panel is created.
				PanelVo panelVo = createPanel(queryVo);
				PanelDAO.getInstance().synchronizeDB(connection, panelVo, userData.getUserId());
				
				Collection<PnlParameterVo> parameters = buildPanelParameters(connection, panelVo, queryVo, null);
				
				if (CollectionUtil.notEmpty(parameters)){
					for (PnlParameterVo parameterVo : parameters) {
						PnlParameterDAO.getInstance().synchronizeDB(connection, parameterVo, userData.getUserId());
					}
				}
				
				queryVo.setPnlId(panelVo.getPnlId());
				queryVo.setEntitySyncType(3);
				QueryDAO.getInstance().synchronizeDB(connection, queryVo, userData.getUserId(), true);
			}

			// The original is read from the user's environment by previousId, with its columns. It
			// must exist, because its fields are read without a null check.
			QueryVo oldQueryVo = CoreFacade.getInstance().getQueryVo(
					userData.getEnvironmentId(),
					previousId,
					true);

			//Translations for this query
			TranslationService.getInstance().cloneTranslation(
					connection, userData.getEnvironmentId(), previousId, queryVo.getQryId(), "Q");
			// Translations are copied under kind "Q" for the query, "U" for the functionality and
			// "N" for the panel, each only when the original had one.
			if (oldQueryVo.getFncId() != null) {
				TranslationService.getInstance().cloneTranslation(
						connection, userData.getEnvironmentId(), oldQueryVo.getFncId(), queryVo.getFncId(), "U");
			}
			if (oldQueryVo.getPnlId() != null) {
				TranslationService.getInstance().cloneTranslation(
						connection, userData.getEnvironmentId(), oldQueryVo.getPnlId(), queryVo.getPnlId(), "N");
			}
			
			//Translations for query columns
			Collection<QryColumnVo> oldQryConls = oldQueryVo.getColumns();
			Collection<QryColumnVo> newQryConls = queryVo.getColumns();
			
			if (oldQryConls != null && newQryConls != null) {
				Iterator<QryColumnVo> oldIt = oldQryConls.iterator();
				Iterator<QryColumnVo> newIt = newQryConls.iterator();
				
				// Columns are paired by position, so the old and new collections must be in the
				// same order. Pairing stops at the shorter one. Type "U" columns copy translations
				// as "I", all others as "O".
				while (oldIt.hasNext() && newIt.hasNext()) {
					QryColumnVo osldCol = oldIt.next();
					QryColumnVo newCol = newIt.next();
					if (osldCol.getQryColType().equals("U")){						
						TranslationService.getInstance().cloneTranslation(
								connection, userData.getEnvironmentId(), osldCol.getQryColId(), newCol.getQryColId(), "I");
					} else {
						TranslationService.getInstance().cloneTranslation(
								connection, userData.getEnvironmentId(), osldCol.getQryColId(), newCol.getQryColId(), "O");
					}
				}
			}	
			
			// Copies the reports of the query
		    Collection<QryNavReportVo> reports = QryNavReportDAO.getInstance().getAllReportsByQryId(connection, oldQueryVo.getQryId(), oldQueryVo.getEnvId());
		    // Each report of the original is inserted again (type 1), pointing at the copy.
		    if (reports != null && reports.size()>0) {
			    for (QryNavReportVo report : reports) {
			    	report.setQryId(queryVo.getQryId());
			    	report.setEntitySyncType(1);
			    	QryNavReportDAO.getInstance().synchronizeDB(connection, report, userData.getUserId());
			    }
			   
		    }

		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Se encarga de regenerar la entidad de los querys indicados en 'qryId'
	 * Recorre los querys que tienen como id 'qryId' (o todos los del entorno
	 * si no se indica ninguno) y los persiste en base datos, regenerando las
	 * entidades.
	 * 
	 * @param connection
	 * @param envId
	 *            entorno al cual pertenecen los querys
	 * @param qryId
	 *            id de los querys
	 * @param userData
	 * @throws DAOException
	 * @throws DogmaException
	 */
	public void regenerateQuerys(DBConnection connection, Integer envId,
			Collection<Integer> qryId, UserData userData) throws DAOException,
			DogmaException {
		// A null or empty id list regenerates every query in the environment. Otherwise only the
		// listed ids are loaded.
		Collection<QueryVo> querysCol = null;
		if (qryId ==null || qryId.size() == 0){
		  querysCol = QueryDAO.getInstance().getAllQuerys(connection, envId, true, false);
		}  else {
		  querysCol = QueryDAO.getInstance().getQuerys(connection, envId, qryId);	
		}
		for (QueryVo queryVo: querysCol) {
			// Queries the user cannot write (object type 11) are skipped silently. The rest go
			// through saveQuery.
			if (DesignFacade.getInstance().checkUsrCanWrite(
				connection, queryVo.getEnvId(),
				queryVo.getQryId(),	queryVo.getPrjId(),
				11,
				userData.getUserId())) {
				saveQuery(connection, queryVo, userData);
			}
		}	
	}

	/**
	 * Removes a set of querys
	 * @param connection
	 * @param idList collection with the querys to delete
	 * @param userData
	 * @throws DogmaException
	 */
	public Collection<Object> removeQuery(DBConnection connection, Collection<QueryVo> idList, UserData userData) throws DogmaException {
		// Returns a three-element list in fixed order: names that could not be removed, names the
		// user may not write, and the count removed. Callers read the list by position. A null
		// idList gives [[], [], 0].
		Collection<Object> result = new ArrayList<Object>();
		int removed = 0;
		Collection<String> notRemoved = new ArrayList<String>(); 
		Collection<String> notAllowed = new ArrayList<String>();
		
		try {
			if (idList != null) {
				for(QueryVo queryVo : idList) {
					// removeQuery is called with false, so "A" queries and entity queries bound to
					// an entity with FLAG_HAS_AUTOMATIC_QUERY end up in notRemoved.
					if (DesignFacade.getInstance().checkUsrCanWrite(
							connection, queryVo.getEnvId(),
							queryVo.getQryId(),	queryVo.getPrjId(),
							11,
							userData.getUserId())) {
						if(!removeQuery(connection, queryVo, userData, false)) {
							notRemoved.add(queryVo.getQryName());
						} else {
							removed++;
						}
					} 
					else {
						notAllowed.add(queryVo.getQryName());
					}
				}
			}
			// The order of these adds is the contract with callers.
			result.add(notRemoved);
			result.add(notAllowed);
			result.add(removed);
		} catch(DogmaException e) {
			throw e;
		}
		return result;
	}
	
	/**
	 * Returns false at the first rule that blocks deletion, and true when none applies. It has no
	 * side effects.
	 */
	public boolean checkDelete(DBConnection connection, QueryVo queryVo, boolean allowDeleteModalsAndEntities) throws DogmaException{
		try {
			// "A" queries can only go when the caller allows modals and entities.
			if ("A".equals(queryVo.getQryType()) && !allowDeleteModalsAndEntities){
				return false;
			}
			// Types other than "M", "A" and "Y" are blocked while a profile uses their
			// functionality.
			if (!"M".equals(queryVo.getQryType()) &&
			  !"A".equals(queryVo.getQryType()) &&
			   !"Y".equals(queryVo.getQryType()) &&  
				QueryDAO.getInstance().queryHasProfileFunctionality(
					connection, queryVo.getEnvId(), queryVo.getQryId())) {				
					return false;				
			}
			
			// "M" and "A" are blocked while their name is a form property value of kind 10 or 25.
			if (("M".equals(queryVo.getQryType()) ||
					"A".equals(queryVo.getQryType())) &&
				FrmFldPropertyDAO.getInstance().propertyValueUsed(
							connection,
							queryVo.getEnvId(),
							queryVo.getQryName(),
							10)) {				
				return false;				
			}
			
			if (("M".equals(queryVo.getQryType()) ||
					"A".equals(queryVo.getQryType())) &&
				FrmFldPropertyDAO.getInstance().propertyValueUsed(
									connection,
									queryVo.getEnvId(),
									queryVo.getQryName(),
									25)) {
				
				return false;
			}

			
			//Querys used in processes
			if (("C".equals(queryVo.getQryType()) ||
					"L".equals(queryVo.getQryType())) &&
					ProcessDAO.getInstance().queryInProcess(connection, queryVo.getEnvId(), queryVo.getQryId())) {
				return false;
			}

			// A query that other queries navigate to cannot be removed.
			Collection navigationTo = QryNavigationDAO.getInstance().getCallFrom(connection, queryVo.getEnvId(), queryVo.getQryId());
			if (navigationTo != null && navigationTo.size()>0) {
				return false;
			}
			
			//Deleting query de entity
			
			//Entity querys can not be deleted when their entity is static
			if((("A".equals(queryVo.getQryType()) || 
				 "Y".equals(queryVo.getQryType())) && 
				 !allowDeleteModalsAndEntities)) {
				
				// The entity name is the query name minus four characters. An entity flagged
				// FLAG_HAS_AUTOMATIC_QUERY keeps its query unless the caller allows it.
				String entityName = queryVo.getQryName().substring(4);
				BusEntityVo busEntity = 
					BusEntityDAO.getInstance().getBusEntityByName(connection,
							queryVo.getEnvId(),
							entityName);
				if(busEntity != null){
					if(busEntity.getFlagValue(BusEntityVo.FLAG_HAS_AUTOMATIC_QUERY)){
						return false;
					}
				}					
			}
			
			// if the query generates panel check if the panel is part of a dashboard
			if (queryVo.getFlagValue(QueryVo.FLAG_AUTO_GEN_PANEL)) {
				Collection<? extends BasicVo> usedInDash = PanelService.getInstance().getPanelDependencies(
					connection, queryVo.getEnvId(), queryVo.getPnlId());
				if (CollectionUtil.notEmpty(usedInDash)){
					return false;
				}
			}
			
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		
		return true;
	}
	
	public boolean removeQuery(DBConnection connection, QueryVo queryVo, UserData userData, boolean allowDeleteModalsAndEntities) throws DogmaException{
		
		try {
			// A query already missing in the user's environment counts as removed, so the bulk
			// caller adds it to the removed count.
			QueryVo query = QueryFacade.getInstance().getQueryVo(connection, userData.getEnvironmentId(), queryVo.getQryId(), false);
			if (query ==null){
				return true;
			}
	
			// All later steps use the queryVo that was passed in, not the copy just loaded.
			if (!checkDelete(connection, queryVo, allowDeleteModalsAndEntities)){
				return false;
			}
			// Privileges of object type 11 go first, then the publication and its attributes, each
			// attribute before the publication.
			ObjAccessService.getInstance().deleteTypePrivileges(connection,
			queryVo.getEnvId(),
			queryVo.getQryId(),
			11);
			
			
			WsPublicationVo wsPublicationVo = DesignFacade.getInstance().getWsQuery(connection, queryVo.getEnvId(), queryVo.getQryId());
			
			
			if (wsPublicationVo != null){
				wsPublicationVo.setEntitySyncType(5);
				if (wsPublicationVo.getWsPublicationAttributes() != null) {
					for(WsPubAttributeVo wsAtr : wsPublicationVo.getWsPublicationAttributes() ){
						wsAtr.setEntitySyncType(5);
						WsPubAttributeDAO.getInstance().synchronizeDB(connection, wsAtr, userData.getUserId());
					}
				}
				
				WsPublicationDAO.getInstance().synchronizeDB(connection, wsPublicationVo, userData.getUserId());
			}

			// Clears the scheduler and storage for type "O" and resynchronizes the query before
			// its panel, reports and row are removed.
			synchronizeQuery(connection, queryVo, userData);
			//Borrando el panel del query
			if (queryVo.getFlagValue(QueryVo.FLAG_AUTO_GEN_PANEL)) {
				//desvinculando panel de query
				Integer panelId = queryVo.getPnlId();
				// The panel link is cleared and written first, then the parameters are marked 5,
				// then the panel.
				queryVo.setPnlId(null);
				queryVo.setEntitySyncType(3);
				QueryDAO.getInstance().synchronizeDB(connection, queryVo, userData.getUserId(), true);
				
				//borrando panel parameters
				Collection<PnlParameterVo> parameters = CoreFacade.getInstance().getPanelParameters(queryVo.getEnvId(), panelId);
				
				if (CollectionUtil.notEmpty(parameters)){
					for (PnlParameterVo parameterVo : parameters) {
						parameterVo.setEntitySyncType(5);
						PnlParameterDAO.getInstance().synchronizeDB(connection, parameterVo, userData.getUserId());
					}
				}
				
				// The panel is looked up in the user's environment. A missing panel is skipped.
				PanelVo panelVo = PanelDAO.getInstance().getPanelVo(connection, userData.getEnvironmentId(), panelId);
				
				if(panelVo != null) {
					panelVo.setEntitySyncType(5);
					PanelDAO.getInstance().synchronizeDB(connection, panelVo, userData.getUserId());
				}
			
			}
			
			// Reports are looked up by query id in the user's environment and each is written with
			// type 5.
			Collection<QryNavReportVo> reportsToDelete = QryNavReportDAO.getInstance().getAllReportsByQryId(connection, queryVo.getQryId(), userData.getEnvironmentId());
			if (reportsToDelete != null && reportsToDelete.size()>0) {
				for (QryNavReportVo report : reportsToDelete) {
					report.setEntitySyncType(5);
					QryNavReportDAO.getInstance().synchronizeDB(connection, report, userData.getUserId());
				}
			}
			
			// The child collections are cleared so the final type 5 write concerns only the query
			// row.
			queryVo.setColumns(null);
			queryVo.setEvents(null);
			queryVo.setActionsTo(null);
			queryVo.setCharts(null);
			queryVo.setEntitySyncType(5);
			QueryDAO.getInstance().synchronizeDB(connection, queryVo,
					userData.getUserId());
				
			// The functionality is processed after the query, with sync type 5. It must exist,
			// because its result is used without a null check.
			if (queryVo.getFncId() != null) {
				FunctionalityVo fncVo = FunctionalityDAO.getInstance()
						.getFunctionalityVo(connection, queryVo.getFncId());
				fncVo.setEntitySyncType(5);
				FunctionalityDAO.getInstance().synchronizeDB(connection, fncVo,
						userData.getUserId());
				
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		return true;
	}

	/**
	 * Initialize a query
	 * 
	 * @param connection
	 * @param qryId
	 *            id del query
	 * @throws DogmaException
	 */
	public void initQuery(DBConnection connection, Integer envId,
			Integer qryId, String userId) throws DogmaException {
		// Builds a UserData from envId and userId and runs synchronizeQuery on the stored query.
		// The query must exist, because the loaded value is used without a null check.
		try {
			UserData userData = new UserData();
			userData.setUserId(userId);
			userData.setEnvironmentId(envId);
			QueryVo queryVo = QueryDAO.getInstance().getQueryVo(connection,
					envId, qryId);
			synchronizeQuery(connection, queryVo, userData);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Gets all querys by type
	 * 
	 * @param connection
	 * @param envId
	 *            entorno
	 * @param qryType
	 *            Tipo query
	 * @return una colleccion de QueryVo
	 * @throws DogmaException
	 */
	public Collection<QueryVo> getQuerysByType(DBConnection connection,
			Integer envId, String qryType) throws DogmaException {
		try {
			// Thin wrapper; only DAOException is turned into DogmaException.
			return QueryDAO.getInstance().getQuerysByType(connection, envId,
					qryType);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}

	}

	/**
	 * Gets all querys by functionality id
	 * 
	 * @param connection
	 * @param envId
	 * @param fncId
	 * @return Coleccion de QueryVo
	 * @throws DogmaException
	 */
	public Collection<QueryVo> getQueryByFncId(DBConnection connection, Integer envId,
			Integer fncId) throws DogmaException {
		try {
			// Thin wrapper; any query tied to fncId in the environment is returned as the DAO
			// gives it.
			return QueryDAO.getInstance().getQueryByFncId(connection, envId,
					fncId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * method to get the query list paged filtered by type, if type is empty it is getting all
	 * 
	 * @param connection
	 * @param envId
	 * @param maxCount
	 * @param queryFilterVo
	 * @return NavigationVo with count and query list if have data
	 * @throws DogmaException
	 */
	public NavigationVo getQuerysList(DBConnection connection,
			Integer envId, Integer maxCount, QueryFilterVo queryFilterVo)
			throws DogmaException {
		// The total is computed first, and the page is loaded only when hasDataInCount reports
		// rows. Any Exception, not just DAOException, is wrapped.
		try {
			NavigationVo navigationVo = new NavigationVo();
			navigationVo.setMaxCount(QueryDAO.getInstance()
					.getPagedListCount(connection, envId, maxCount, queryFilterVo));
			if (navigationVo.hasDataInCount()) {
				navigationVo.setData(QueryDAO.getInstance().getPagedList(
						connection, envId, maxCount, queryFilterVo));
			}
			return navigationVo;
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Gets the columns of a database view in XML format
	 * 
	 * @param con
	 *            database connection
	 * @param dbConId
	 *            Indicate the db connection from were to get the view
	 * @param viewName
	 *            Name of the view
	 * @param owner
	 *            Schema (owner) name of the view (cannot be null)
	 * @param implementation
	 * 				DB implementation name (used only to retrieve equivalent data types between databases)
	 * @param userData
	 * @return XML with the name and data type of each column
	 * @throws DogmaException
	 */
	public String getDbViewColumnsXML(DBConnection con, Integer dbConId,
			String viewName, String owner, String implementation, UserData userData) throws DogmaException {

		// Output is XML_HEAD followed by <ROWSET>, with one
		// <ROW><QRY_COL_NAME>…</QRY_COL_NAME><QRY_COL_TYPE>…</QRY_COL_TYPE></ROW> per column and
		// both values escaped. A null result gives an empty ROWSET.
		StringBuffer result = new StringBuffer();
		result.append(XMLTags.XML_HEAD);
		result.append("<ROWSET>"); //$NON-NLS-1$
		Collection<QryColumnVo> columns = GenericQueryService.getInstance().getViewColumns(con,  dbConId, viewName, owner, userData, implementation);
		if (columns != null) {
			Iterator<QryColumnVo> it = columns.iterator();
			while (it.hasNext()) {
				QryColumnVo col = it.next();
				result.append("<ROW>"); //$NON-NLS-1$
				result.append("<QRY_COL_NAME>"); //$NON-NLS-1$
				result.append(StringUtil.escapeXML(col.getQryColName()));
				result.append("</QRY_COL_NAME>"); //$NON-NLS-1$
				result.append("<QRY_COL_TYPE>"); //$NON-NLS-1$
				result.append(StringUtil.escapeXML(col.getQryColDataType()));
				result.append("</QRY_COL_TYPE>"); //$NON-NLS-1$
				result.append("</ROW>"); //$NON-NLS-1$
			}
		}
		result.append("</ROWSET>"); //$NON-NLS-1$
		return result.toString();
	}

	/**
	 * Gets the columns of a database view
	 * 
	 * @param con
	 *            database connection
	 * @param dbConId
	 *            Indicate the db connection from were to get the view
	 * @param viewName
	 *            Name of the view
	 * @param owner
	 *            Schema (owner) name of the view (cannot be null)
	 * @param implementation
	 * 				DB implementation name (used only to retrieve equivalent data types between databases)
	 * @param userData
	 * @return Collection of QryColumnVo data type is 'Datafield type' name, and 'Qry column data type' code
	 * @throws DogmaException
	 */
	public Collection<QryColumnVo> getDbViewColumns(DBConnection con, Integer dbConId,
			String viewName, String owner, String implementation, UserData userData) throws DogmaException {
		// Same lookup as the XML variant, returned as value objects.
		return GenericQueryService.getInstance().getViewColumns(con,  dbConId, viewName, owner, userData, implementation);
	}
	


	/**
	 * Verifica si un query de tipo entidad existe a partir de su nombre
	 * 
	 * @param connection
	 * @param envId
	 * @param entityName
	 *            nombre el cual corresponde con el nombre de la entidad a la
	 *            cual se le actualiza su query
	 * @return true si el query existe caso contrario no
	 * @throws DogmaException
	 */
	public boolean isQueryEntityModal(DBConnection connection, Integer envId,
			String entityName) throws DogmaException {
		// True exactly when getQueryEntityModalByName returns a query for that entity name.
		try {
			QueryVo queryVo = null;
			queryVo = QueryDAO.getInstance().getQueryEntityModalByName(
					connection,
					envId,
					entityName);
			if (queryVo == null){
				return false;
			}
			return true;

		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Gets the params of a database procedure
	 * 
	 * @param con
	 * 				Database connection
	 * @param dbConId
	 *            Indicate the db connection from were to get the procedure
	 * @param procedureName
	 *            Nombre del procedimiento almacenado
	 * @param owner
	 *            Schema (owner) name of the procedure
	 * @param userData
	 *            User connection data  
	 * @return Collection of QryColumnVo data type is 'Datafield type' name, and 'Qry column data type' code
	 * @throws DogmaException
	 */
	public Collection<QryColumnVo> getDbProcedureParam(DBConnection con, Integer dbConId,
			String procedureName, String owner, UserData userData) throws DogmaException {
		// Same connection rules as getDbProcedureList: null or -1 means the platform's database,
		// and the connection opened here is closed in finally.
		String dbName = null;
		DBConnection dbConnection = null;
		try {
			if (dbConId == null || dbConId.intValue() == -1){ //No db selected try to do it in the local DB
				
				dbConnection = DBManagerUtil.getApiaConnection();
				dbName = Configuration.DB_IMPLEMENTATION;
			}
			else{
				DbConnectionVo dbConnectionVo = DbConnectionDAO.getInstance().getDbConnectionVo(con,  userData.getEnvironmentId(), dbConId);
				dbName = dbConnectionVo.getDbConTypeName();
				dbConnection = DBManagerUtil.getApiaConnection(
						dbName
						+ "\u00b7QUERYS"
						+ dbConnectionVo.getDbConName(),
						dbConnectionVo.getDbConUser(),
						dbConnectionVo.getDbConPassword(),
						dbConnectionVo.getDbConString());
			}
			
			return DataBaseService.getInstance().getProcedureParams(
					dbName,
					dbConnection,
					procedureName, owner);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {			
			DBManagerUtil.close(dbConnection);
		}
	}

	/**
	 * Gets the params of a database procedure in XML format
	 * 
	 * @param con
	 *            database connection
	 * @param dbConId
	 *            Indicate the db connection from were to get the procedure
	 * @param procedureName
	 *            Nombre del procedimiento almacenado
	 * @return XML with the name and data type of each param
	 * @throws DogmaException
	 */
	public String getDbProcedureParamXML(DBConnection con, Integer dbConId,
			String procedureName, String owner, UserData userData) throws DogmaException {

		// Builds the same ROWSET layout as getDbViewColumnsXML from getDbProcedureParam, one ROW
		// per parameter.
		StringBuffer result = new StringBuffer();
		result.append(XMLTags.XML_HEAD);
		result.append("<ROWSET>"); //$NON-NLS-1$
		Collection<QryColumnVo> columns = getDbProcedureParam(con, dbConId, procedureName, owner, userData);
		if (columns != null) {
			Iterator<QryColumnVo> it = columns.iterator();
			while (it.hasNext()) {
				QryColumnVo col = it.next();
				result.append("<ROW>"); //$NON-NLS-1$
				result.append("<QRY_COL_NAME>"); //$NON-NLS-1$
				result.append(StringUtil.escapeXML(col.getQryColName()));
				result.append("</QRY_COL_NAME>"); //$NON-NLS-1$
				result.append("<QRY_COL_TYPE>"); //$NON-NLS-1$
				result.append(StringUtil.escapeXML(col.getQryColDataType()));
				result.append("</QRY_COL_TYPE>"); //$NON-NLS-1$
				result.append("</ROW>"); //$NON-NLS-1$
			}
		}
		result.append("</ROWSET>"); //$NON-NLS-1$
		return result.toString();
	}

	/**
	 * Busca todos los querys relacionados con un atributo y los actualiza
	 * 
	 * @param connection
	 * @param attrVo
	 * 			  informacion relacionada con el atributo que se va modificar
	 * @param userData
	 *            User data  
	 * @throws DogmaException
	 */
	public void updateQueryWithAttribute(DBConnection connection,
			AttributeVo attrVo, UserData userData) throws DogmaException {
		// For each query using the attribute, every column bound to its id takes the attribute's
		// current name. The query is then saved again through saveQuery. Renaming attribute 12 to
		// "TOTAL" renames every column with attId 12.
		try {
			Collection<QueryVo> querysUsedIn = QueryDAO.getInstance().getQuerysWithAttribute(connection, attrVo.getEnvId(), attrVo.getAttId());
			if (querysUsedIn != null && querysUsedIn.size() > 0){
				Iterator<QueryVo> itUsedIn = querysUsedIn.iterator();
				while (itUsedIn.hasNext()){
					QueryVo usedIn = itUsedIn.next();
					for (QryColumnVo col: usedIn.getColumns()){
						if (attrVo.getAttId().equals(col.getAttId())){
							col.setQryColName(attrVo.getAttName());
						}
					}
					// saveQuery re-validates the whole query, so a rename can make an existing
					// query fail validation.
					saveQuery(connection, usedIn, userData);
				}
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Adapts and saves the functionality to the query type. In case that query
	 * do not needs this elements it returns null, if query needs a funtionality
	 * it create it and adapt the params
	 * 
	 * @param connection
	 * @param queryVo
	 * @param userData
	 * @return
	 * @throws DAOException
	 */
	public FunctionalityVo updateFunctionality(DBConnection connection,
			QueryVo queryVo, UserData userData) throws DAOException {
		// Returns null without writing when the query has no fncId or is type "M" or "A".
		// Otherwise the functionality is synchronized and returned.
		FunctionalityVo result = null;
		if (queryVo.getFncId() == null
				|| "M".equals(queryVo.getQryType())
				|| "A".equals(queryVo.getQryType())) {
			return result;
		}
		result = FunctionalityDAO.getInstance().getFunctionalityVo(connection,
				queryVo.getFncId());
		// A fncId that points at no record produces a new functionality (type 1), and queryVo
		// keeps its old fncId.
		if (result == null) {
			result = new FunctionalityVo();
			result.setEntitySyncType(1);
			result.setFncAllEnv(0);
			result.setFncName("QRY_" + System.currentTimeMillis());
			result.setFncTitle(queryVo.getQryTitle());
			result.setFncIdFather(QueryFactory.getInstance()
					.getFunctionalityFatherId(queryVo));
			result.setFncOrder(FunctionalityDAO.getInstance()
					.getFunctionalityNextOrder(connection,
							queryVo.getEnvId(), result.getFncIdFather()));
			result.setFncToolTip(queryVo.getQryDesc());
			result.setFncType(FunctionalityVo.FNC_TYPE_LEAVE);
			result.setFncAllEnv(0);
			result.setFncDesc(".:- AUTO GENERATED -:.");
			result.setFncGroup(3);
			result.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, true);
			result.setFlagValue(FunctionalityVo.FLAG_IF_QRY_FNC, true);
		} else {
			// An existing record gets sync type 3 and a recalculated father.
			result.setEntitySyncType(3);
			result
					.setFncIdFather(QueryFactory.getInstance().getFunctionalityFatherId(
									queryVo));
		}
		// URL, environment and image are refreshed in both cases before the write.
		result.setEnvId(queryVo.getEnvId());
		result.setFncUrl(SecurityFacade.getInstance().createUrlQuery(
				queryVo.getQryType(), queryVo.getQryId()));
		result.setImgPath(queryVo.getImgPath());
		FunctionalityDAO.getInstance().synchronizeDB(connection, result,
				userData.getUserId());
		return result;
	}

	/**
	 * Gets a collections of querys for the requested procType
	 * 
	 * @param connection
	 * @param envId
	 * @param processType
	 *            Process type
	 * @return Collection of QueryVo
	 * @throws DogmaException
	 */
	public Collection<QueryVo> getProcessQuerys(DBConnection connection,
			Integer envId, String processType, Integer pnlId) throws DogmaException {
		try {
			// Process type "Z" selects query type "C" and "A" selects "L". Any other value passes
			// "" to the DAO.
			String type = "";
			if ("Z".equals(processType)) {
				type = "C";
			} else if ("A".equals(processType)) {
				type = "L";
			}
			return QueryDAO.getInstance().getEntityQuery(connection, envId,
					type, pnlId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Devuelve en formato XML la lista de querys para el requested procType
	 * 
	 * @param connection
	 * @param envId
	 * @param processType
	 *            Tipo de proceso
	 * @return Lista en formato xml
	 * @throws DogmaException
	 */
	public String getProcessQuerysXML(DBConnection connection, Integer envId,
			String processType, Integer pnlId) throws DogmaException {
		// ROWSET XML with one ROW per query.
		StringBuffer xml = new StringBuffer();
		xml.append(XMLTags.XML_HEAD);
		xml.append("<ROWSET>"); //$NON-NLS-1$
		Collection<QueryVo> querys = getProcessQuerys(connection, envId,
				processType, pnlId);
		if (querys != null) {
			Iterator<QueryVo> it = querys.iterator();
			while (it.hasNext()) {
				QueryVo qry = it.next();
				xml.append("<ROW>"); //$NON-NLS-1$
				// The ENV_ID and ENV_NAME tags hold the query id and query name. Only the name is
				// escaped.
				xml.append("<ENV_ID>"); //$NON-NLS-1$
				xml.append(qry.getQryId());
				xml.append("</ENV_ID>"); //$NON-NLS-1$
				xml.append("<ENV_NAME>"); //$NON-NLS-1$
				xml.append(StringUtil.escapeXML(qry.getQryName()));
				xml.append("</ENV_NAME>"); //$NON-NLS-1$
				xml.append("</ROW>"); //$NON-NLS-1$
			}
		}
		xml.append("</ROWSET>"); //$NON-NLS-1$
		return xml.toString();
	}
	

	/**
	 * Utilized to get the id of a modal from the apia framework by name
	 * 
	 * @param connection
	 * @param qryName query name (funcionality + module) i.e. MDL_Users
	 * @param envId
	 * @return the id of the modal
	 * @throws DogmaException
	 */
	public Integer getModalIdByName(DBConnection connection, String qryName, int envId) throws DogmaException {
		try {
			// The query must exist, because getQryId is called on the lookup result.
			return QueryDAO.getInstance().getQueryByName(connection, Integer.valueOf(envId), qryName).getQryId();
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	
	public QueryVo getQueryVoByName(DBConnection connection, String qryName, int envId) throws DogmaException {
		// Same lookup without taking the id, so null is returned when no query matches.
		try {
			return QueryDAO.getInstance().getQueryByName(connection, Integer.valueOf(envId), qryName);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Devuelve en formato XML el id y el nombre de todos los query que
	 * contenga el filtro especificado
	 * @param connection
	 * @param qryName
	 *            texto para vincular en la consulta
	 * @param qryType
	 *            el tipo de query
	 * @param envId
	 *            entidad al que vinculara el texto parametrizado 'qryName'
	 * @return String en formato xml
	 * @throws DogmaException
	 */
	public String getQuerysXML(DBConnection connection, String qryName, String qryType, int envId)
			throws DogmaException {
		// ROWSET XML of QUERY_ID and QUERY_NAME for queries matching qryName, capped at
		// Parameters.MAX_RESULT_MODAL.
		try {
			StringBuffer xml = new StringBuffer();
			xml.append(XMLTags.XML_HEAD);
			xml.append("<ROWSET>"); //$NON-NLS-1$
			// A null type defaults to "Q".
			if (qryType == null) {
				qryType = "Q";
			}
			Collection<QueryVo> querys = QueryDAO.getInstance().getQueryByName(
					connection, Integer.valueOf(envId), qryName, qryType,
					Parameters.MAX_RESULT_MODAL);

			if (querys != null) {
				Iterator<QueryVo> it = querys.iterator();
				while (it.hasNext()) {
					QueryVo qry = it.next();
					xml.append("<ROW>"); //$NON-NLS-1$
					xml.append("<QUERY_ID>"); //$NON-NLS-1$
					xml.append(qry.getQryId());
					xml.append("</QUERY_ID>"); //$NON-NLS-1$
					xml.append("<QUERY_NAME>"); //$NON-NLS-1$
					xml.append(StringUtil.escapeXML(qry.getQryName()));
					xml.append("</QUERY_NAME>"); //$NON-NLS-1$
					xml.append("</ROW>"); //$NON-NLS-1$
				}
			}
			xml.append("</ROWSET>"); //$NON-NLS-1$

			return xml.toString();
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Gets all querys
	 * 
	 * @param connection
	 * @param eliminateNavigationOnly flag to add a final condition to to not show querys
	 * 					type Navigations
	 * @return una colleccion de QueryVo
	 * @throws DogmaException
	 */
	public Collection<QueryVo> getAllQuerys(DBConnection connection, Integer envId,
			boolean loadCharts, boolean eliminateNavigationOnly) throws DogmaException {
		try {
			// Thin wrapper passing both flags straight to the DAO.
			return QueryDAO.getInstance().getAllQuerys(connection, envId, loadCharts, eliminateNavigationOnly);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	/**
	 * Gets all querys that have charts
	 * 
	 * @param connection
	 * @param eliminateNavigationOnly flag to add a final condition to to not show querys
	 * 					type Navigations
	 * @return una colleccion de QueryVo
	 * @throws DogmaException
	 */
	public Collection<QueryVo> getAllQuerysWithGraph(DBConnection connection, Integer envId,
			boolean loadCharts, boolean eliminateNavigationOnly) throws DogmaException {
		// Filters the full list by charts, with one chart lookup per query. An empty or null list
		// gives an empty result.
		Collection<QueryVo> queryVos = new ArrayList<QueryVo>();
		try {
			Collection<QueryVo> allQueryVo = QueryDAO.getInstance().getAllQuerys(connection, envId, loadCharts, eliminateNavigationOnly);
			
			if (allQueryVo != null && allQueryVo.size() > 0 ) {
				for (QueryVo queryVo : allQueryVo) {
					// Each chart collection must be non-null, because size() is called on it
					// directly.
					Collection<QryChartVo> charts = QryChartDAO.getInstance().getQueryCharts(connection, queryVo.getEnvId(), queryVo.getQryId());
					if (charts.size() > 0) {
						queryVos.add(queryVo);
					}
				}
			}
			
			return queryVos;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public Collection<QryChartVo> getQueryCharts(DBConnection connection, Integer envId, Integer qryId) throws DogmaException {
		// Thin wrapper around QryChartDAO.getQueryCharts.
		try {
			return QryChartDAO.getInstance().getQueryCharts(connection, envId, qryId);
			
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Gets the user filters of the query in XML format
	 * 
	 * @param connection
	 * @param envId
	 * @param qryId
	 * @return the user filters of the query
	 * @throws DogmaException
	 */
	public String getQryUserFiltersXML(DBConnection connection, Integer envId,
			Integer qryId) throws DogmaException {
		// The columns are loaded separately, because getQueryVo returns the query without them and
		// getWhereUserColumns works on the loaded columns.
		try {
			StringBuffer xml = new StringBuffer();
			xml.append(XMLTags.XML_HEAD);
			xml.append("<ROWSET>"); //$NON-NLS-1$

			QueryVo queryVo = QueryDAO.getInstance().getQueryVo(connection,
					envId, qryId);
			// The query must exist, because setColumns is called on the lookup result.
			queryVo.setColumns(QryColumnDAO.getInstance().getQueryColumns(
					connection, envId, qryId));
			Collection userFilters = queryVo.getWhereUserColumns();
			if (userFilters != null) {
				Iterator it = userFilters.iterator();
				while (it.hasNext()) {
					QryColumnVo buffer = (QryColumnVo) it.next();
					xml.append("<ROW>"); //$NON-NLS-1$
					xml.append("<QRY_COL_ID>"); //$NON-NLS-1$
					xml.append(buffer.getQryColId());
					xml.append("</QRY_COL_ID>"); //$NON-NLS-1$
					xml.append("<QRY_COL_NAME>"); //$NON-NLS-1$
					xml.append(StringUtil.escapeXML(buffer.getQryColName()));
					xml.append("</QRY_COL_NAME>"); //$NON-NLS-1$
					xml.append("<QRY_COL_TYPE>"); //$NON-NLS-1$
					xml.append(StringUtil.escapeXML(buffer.getQryColDataType()));
					xml.append("</QRY_COL_TYPE>"); //$NON-NLS-1$
					xml.append("<QRY_COL_VALUE>"); //$NON-NLS-1$
					xml.append(StringUtil.escapeXML(buffer.getQryColValue()));
					xml.append("</QRY_COL_VALUE>"); //$NON-NLS-1$
					xml.append("<QRY_COL_REQ>"); //$NON-NLS-1$
					// QRY_COL_REQ holds the boolean flag as the text "true" or "false".
					xml.append(buffer.getFlagValue(QryColumnVo.FLAG_IS_REQUIERED));
					xml.append("</QRY_COL_REQ>"); //$NON-NLS-1$
					xml.append("</ROW>"); //$NON-NLS-1$
				}
			}
			xml.append("</ROWSET>"); //$NON-NLS-1$
			return xml.toString();
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Gets the user filters of the query
	 * 
	 * @param connection
	 * @param envId
	 * @param qryId
	 * @return the user filters of the query
	 * @throws DogmaException
	 */
	public Collection<QryColumnVo> getQryUserFilters(DBConnection connection, Integer envId,
			Integer qryId) throws DogmaException {
		// Same loading as the XML variant, returning the user filter columns themselves.
		try {
			QueryVo queryVo = QueryDAO.getInstance().getQueryVo(connection,
					envId, qryId);
			queryVo.setColumns(QryColumnDAO.getInstance().getQueryColumns(
					connection, envId, qryId));
			Collection userFilters = queryVo.getWhereUserColumns();
			return userFilters;

		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Gets the QryColumn vo by received id
	 * 
	 * @param connection
	 * @param envId
	 * @param qryColId
	 * @return the query column
	 * @throws DogmaException
	 */
	public QryColumnVo getQryColumnById(DBConnection connection, Integer envId,
			Integer qryColId) throws DogmaException {
		try {
			// Thin wrapper around QryColumnDAO.getQryColumnVo.
			return QryColumnDAO.getInstance().getQryColumnVo(connection, envId, qryColId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Gets the user columns of the query in XML format
	 * 
	 * @param connection
	 * @param envId
	 * @param qryId
	 * @return the user columns of the query
	 * @throws DogmaException
	 */
	public String getQryUserColumnsXML(DBConnection connection, Integer envId,
			Integer qryId) throws DogmaException {
		// ROWSET XML of the visible and hidden user columns. QRY_COL_HID holds the hidden flag as
		// "true" or "false".
		try {
			StringBuffer xml = new StringBuffer();
			xml.append(XMLTags.XML_HEAD);
			xml.append("<ROWSET>"); //$NON-NLS-1$

			Collection userColumns = QryColumnDAO.getInstance()
					.getQueryShowAndHidColumns(connection, envId, qryId);
			if (userColumns != null) {
				Iterator it = userColumns.iterator();
				while (it.hasNext()) {
					QryColumnVo buffer = (QryColumnVo) it.next();
					xml.append("<ROW>"); //$NON-NLS-1$
					xml.append("<QRY_COL_ID>"); //$NON-NLS-1$
					xml.append(buffer.getQryColId());
					xml.append("</QRY_COL_ID>"); //$NON-NLS-1$
					xml.append("<QRY_COL_NAME>"); //$NON-NLS-1$
					xml.append(StringUtil.escapeXML(buffer.getQryColName()));
					xml.append("</QRY_COL_NAME>"); //$NON-NLS-1$
					xml.append("<QRY_COL_TYPE>"); //$NON-NLS-1$
					xml.append(StringUtil.escapeXML(buffer.getQryColDataType()));
					xml.append("</QRY_COL_TYPE>"); //$NON-NLS-1$
					xml.append("<QRY_COL_HID>"); //$NON-NLS-1$
					xml.append(buffer.getFlagValue(QryColumnVo.FLAG_IS_HIDDEN));
					xml.append("</QRY_COL_HID>"); //$NON-NLS-1$
					xml.append("</ROW>"); //$NON-NLS-1$
				}
			}
			xml.append("</ROWSET>"); //$NON-NLS-1$
			return xml.toString();
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Gets the user columns of the query 
	 * 
	 * @param connection
	 * @param envId
	 * @param qryId
	 * @return the user columns of the query
	 * @throws DogmaException
	 */
	public Collection<QryColumnVo> getQryUserColumns(DBConnection connection, Integer envId,
			Integer qryId) throws DogmaException {
		// Returns the DAO's visible and hidden columns unchanged.
		try {
			Collection<QryColumnVo> userColumns = QryColumnDAO.getInstance()
					.getQueryShowAndHidColumns(connection, envId, qryId);
			return userColumns;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Columns are attached only when setColumns is true. Otherwise the caller gets whatever the
	 * base lookup fills.
	 */
	public QueryVo getQueryVo(DBConnection connection, Integer envId,
			Integer qryId, boolean setColumns) throws DogmaException {
		try {
			QueryVo queryVo = QueryDAO.getInstance().getQueryVo(connection,
					envId, qryId);
			// The query must exist when columns are requested, because setColumns is called on it.
			if(setColumns) {
				queryVo.setColumns(QryColumnDAO.getInstance().getQueryColumns(
						connection, envId, qryId));
			}
			return queryVo;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Same filtered lookup as getQuerysXML, returned as value objects.
	 */
	public Collection<QueryVo> getQuerys(DBConnection connection,
			String qryName, String qryType, int envId)
			throws DogmaException {
		try {
			if (qryType == null) {
				qryType = "Q";
			}
			return QueryDAO.getInstance().getQueryByName(connection,
					Integer.valueOf(envId), qryName, qryType,
					Parameters.MAX_RESULT_MODAL);
			
		} catch (DAOException e) {
			throw new DogmaException(e);
		} 
	}

	/**
	 * Gets the querys that have charts
	 * 
	 * @param connection
	 * @param envId
	 * @return una colleccion de QueryVo
	 * @throws DogmaException
	 */
	public Collection<QueryVo> getQuerysWithCharts(DBConnection connection, int envId) throws DogmaException {
		try {
			// Thin wrapper around QueryDAO.getQuerysWithCharts.
			return QueryDAO.getInstance().getQuerysWithCharts(connection, envId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * 	Creates a panel from query information
	 * @param queryVo
	 * @return
	 */
	private PanelVo createPanel(QueryVo queryVo) {
		
		// The panel copies the query's environment, name, title and description, and its code is
		// the query id as text. The query must already have an id. The panel has no id until
		// PanelDAO synchronizes it with sync type 2, so callers write it before building
		// parameters.
		PanelVo panelVo = new PanelVo();
		panelVo.setEnvId(queryVo.getEnvId());
		panelVo.setPnlName(queryVo.getQryName());
		panelVo.setPnlTitle(queryVo.getQryTitle());
		panelVo.setPnlDesc(queryVo.getQryDesc());
		panelVo.setPnlType("7");
		panelVo.setPnlExecutable("biz.lanrevik.apia.framework.splash.panels.QueryPanelExecutionClass");
		panelVo.setPnlCode(queryVo.getQryId().toString());
		panelVo.setFlagValue(PanelVo.PNL_FLAG_ACTIVE, true);
		panelVo.setFlagValue(PanelVo.FLAG_CAN_REFRESH, true);
		panelVo.setFlagValue(PanelVo.FLAG_REFRESH_ON_TAB_FOCUS, true);
		// Sync type 2 is used only for panels created by this method.
		panelVo.setEntitySyncType(2);
		
		return panelVo;
	}
	
	/**
	 * Builds the parameters required for the panel genereted by query
	 * @param panelVo
	 * @param queryVo
	 * @return
	 * @throws DAOException 
	 */
	private Collection<PnlParameterVo> buildPanelParameters(DBConnection connection, PanelVo panelVo, QueryVo queryVo, HashMap<String, PnlParameterVo> map) throws DAOException {
		
		// Returns the parameters a query panel needs, always including PNL_PRMT_QUERY_CANT. Type
		// "O" adds PNL_PRMT_QUERY_VIEW. Each "U" filter column adds one parameter named by its
		// header. An "O" query with one date filter "From" yields three parameters: CANT (N), VIEW
		// (T) and From (D).
		Collection<PnlParameterVo> parameters = new ArrayList<PnlParameterVo>();
		
		// A null map means no existing parameters, so every id stays null.
		if (map == null) {
			map = new HashMap<String, PnlParameterVo>();
		}
		
		PnlParameterVo parameterVo = new PnlParameterVo();
		parameterVo.setEnvId(panelVo.getEnvId());
		parameterVo.setPnlId(panelVo.getPnlId());
		// Reusing an existing id by name lets compareCollections in updateQuery match the rebuilt
		// parameter with its stored row.
		parameterVo.setPnlParId(map.containsKey("PNL_PRMT_QUERY_CANT") ? map.get("PNL_PRMT_QUERY_CANT").getPnlParId() : null);
		parameterVo.setPnlParName("PNL_PRMT_QUERY_CANT");
		parameterVo.setPnlParTitle("lblCantValues");
		parameterVo.setPnlParDesc("lblCantValues");
		parameterVo.setPnlParType("N");
		parameterVo.setPnlParSource("E");
		parameterVo.setPnlParViewType(0);
		parameterVo.setEntitySyncType(1);

		parameters.add(parameterVo);

		if("O".equals(queryVo.getQryType())){
			parameterVo = new PnlParameterVo();
			parameterVo.setEnvId(panelVo.getEnvId());
			parameterVo.setPnlId(panelVo.getPnlId());
			parameterVo.setPnlParId(map.containsKey("PNL_PRMT_QUERY_VIEW") ? map.get("PNL_PRMT_QUERY_VIEW").getPnlParId() : null);
			parameterVo.setPnlParName("PNL_PRMT_QUERY_VIEW");
			parameterVo.setPnlParTitle("lblPnlTableFormat");
			parameterVo.setPnlParDesc("lblPnlTableFormat");
			parameterVo.setPnlParType("T");
			parameterVo.setPnlParSource("E");
			parameterVo.setPnlParViewType(2);
			parameterVo.setEntitySyncType(1);
			parameters.add(parameterVo);
		}
		
		// Filter parameters come from the stored "U" columns of the query, not from queryVo's
		// in-memory columns.
		Collection<QryColumnVo> userFilters = QryColumnDAO.getInstance().getQueryColumns(connection, queryVo.getEnvId(), queryVo.getQryId(), "U");
				
		if (CollectionUtil.notEmpty(userFilters)) {
			for(QryColumnVo column : userFilters) {
				parameterVo = new PnlParameterVo();
				parameterVo.setEnvId(panelVo.getEnvId());
				parameterVo.setPnlId(panelVo.getPnlId());
				// Parameters are keyed by column header name, so two filters with the same header
				// share one stored id.
				parameterVo.setPnlParId(map.containsKey(column.getQryColHeadName()) ? map.get(column.getQryColHeadName()).getPnlParId() : null);
				parameterVo.setPnlParName(column.getQryColHeadName());
				parameterVo.setPnlParTitle(column.getQryColHeadName());
				parameterVo.setPnlParDesc(column.getQryColTooltip());
				
				// String maps to "T", number to "N" and date to "D". Any other data type keeps the
				// default "T".
				String paramType = "T";
							
				if(QryColumnVo.COLUMN_DATA_STRING.equals(column.getQryColDataType())) {
					paramType = "T";
				} else if (QryColumnVo.COLUMN_DATA_NUMBER.equals(column.getQryColDataType())){
					paramType = "N";
				} else if (QryColumnVo.COLUMN_DATA_DATE.equals(column.getQryColDataType())){
					paramType = "D";
				} 
				
				parameterVo.setPnlParType(paramType);
				parameterVo.setPnlParSource("E");
				parameterVo.setPnlParViewType(0);
				parameterVo.setEntitySyncType(1);
				parameters.add(parameterVo);
			}			
		}
			
		
		return parameters;
		
	}

	public Collection<String> getQryViewNameUsed(DBConnection connection,
			Integer envId) throws DogmaException {
		try {
			// Thin wrapper around QueryDAO.getQryViewNameUsed.
			return QueryDAO.getInstance().getQryViewNameUsed(connection, envId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * deletes all the panel queries for a given environment
	 */
	public void deletePanelQueriesByEnvId(DBConnection con, Integer envId) throws DogmaException {
		// For each query attached to a panel in the environment, it deletes event bindings, chart
		// properties, chart series, charts and columns, and the QUERY row last. A null result
		// deletes nothing.
		try {
			Collection<QueryVo> queries = QueryDAO.getInstance().getQueriesAssociatedWithPanels(con, envId);
	
			if (queries != null) {
				for (QueryVo queryVo : queries) {
					// Each delete goes straight through a DAO by id, bypassing the functionality,
					// panel and permission handling used by removeQuery.
					Integer qryId = queryVo.getQryId();
					// Eliminates the qry_evt_bus_class records
					QryEvtBusClassDAO.getInstance().deleteByQryId(con, envId, qryId);

					// Eliminates the QRY_CHT_PROPERTY records
					QryChtPropertyDAO.getInstance().deleteByQryId(con, envId, qryId);

					// Eliminates the QRY_CHT_SERIE records
					QryChtSerieDAO.getInstance().deleteByQryId(con, envId, qryId);

					// Eliminates the QRY_CHART records
					QryChartDAO.getInstance().deleteByQryId(con, envId, qryId);

					// Eliminates the QRY_COLUMN records
					QryColumnDAO.getInstance().deleteByQryId(con, envId, qryId);

					// Eliminates the QUERY record
					QueryDAO.getInstance().deleteByQryId(con, envId, qryId);
				}
			}

		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Gets the father query id of a query
	 * @param connection
	 * @param envId
	 * @param qryId
	 * @return
	 * @throws DogmaException
	 */
	public Integer getQueryFatherID(DBConnection connection, Integer envId, Integer qryId)
	throws DogmaException {
		try {
			// Thin wrapper around QueryDAO.getQueryFatherId.
			return QueryDAO.getInstance().getQueryFatherId(connection, envId, qryId);
		}
		catch(DAOException e) {
			throw new DogmaException(e);
		}
	}


	public Collection<QryNavReportVo> getAllReportsByQryId(
			DBConnection connection, Integer qryId, Integer envId)
			throws DogmaException {
		try {
			// Note the argument order: query id before environment id, passed as given to the DAO.
			return QryNavReportDAO.getInstance().getAllReportsByQryId(connection, qryId, envId);
		}
		catch(DAOException e) {
			throw new DogmaException(e);
		}
	}

}
