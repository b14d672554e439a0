/*
 * Reads and writes form definitions and their dependent rows (fields, field bindings, events,
 * event bindings, properties) through SQL text looked up by key via I18N when the class loads.
 * getInstance picks a database-specific subclass, and most query methods follow one pattern: take
 * a JDBC connection from the DBConnection, bind the environment id and one or more other ids, map
 * each row with createFormVo, and close the statement in finally. synchronizeDB writes a form and
 * its children in an order that depends on whether the form's sync type is 5. getCompleteForm does
 * the reverse: it loads each child list from its own DAO and links the children to fields and
 * events by matching ids.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractFormDAO;
import com.talvalor.dao.gen.ObjectIDGenerator;
import com.talvalor.util.DogmaUtil;
import com.talvalor.util.SQLUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmEvtBusClassVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldEntBindingVo;
import com.talvalor.vo.FrmFldEvtBusClassVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.FrmPropertyVo;
import com.talvalor.vo.PropertyVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import com.talvalor.vo.custom.EvtBusClassVo;
import com.talvalor.vo.custom.ProTskFormVo;
import com.talvalor.vo.filter.FormFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.CloneObject;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * DAO Class for manage all the forms of the application
 */
public abstract class FormDAO extends AbstractFormDAO{
	/**
	 * Fallback passed to Configuration.logDAOActivity. logActivity is computed once when the class
	 * loads, so assigning defaultLog later does not change logActivity.
	 */
	public static boolean defaultLog = true;
    /**
     * Checked by insertLog; when false, the parent's log insert is skipped for every operation.
     */
    public static boolean logActivity = Configuration.logDAOActivity("FormDAO",defaultLog);   

    /**
     * Each SQL string below is fetched once by key and kept as a template; the methods bind
     * positional parameters into it and some append extra SQL.
     */
    private static I18N i18n = new I18N("com.talvalor.dao.FormDAO");
    private static String allFormsSql = i18n.getString("SQL_GET_ALL_FORMS");
    private static String existFormSql = i18n.getString("SQL_EXIST_FORM");
    private static String finderSql = i18n.getString("SQL_FINDER");
    private static String busClaDepSql = i18n.getString("SQL_GET_BUS_CLA_DEP");
    private static String busEntFormsSql = i18n.getString("SQL_BUS_ENT_FORMS");
    private static String allPropertiesSql = i18n.getString("SQL_ALL_PROPERTIES");
    private static String allFormPropertiesSql = i18n.getString("SQL_ALL_FORM_PROPERTIES");
    private static String busEntDepSql = i18n.getString("SQL_GET_BUS_ENT_DEP");
    private static String proEleBusEntSql = i18n.getString("SQL_GET_ALL_PRO_ELE_BUS_ENT");
    private static String attrDependenciesSql = i18n.getString("SQL_GET_ATTR_DEPENDENCIES");
    private static String proTskFormsSql = i18n.getString("SQL_PRO_TSK_FORMS");
    private static String frmByNameSql = i18n.getString("SQL_GET_FRM_BY_NAME");
    private static String removeUnusedBindingsSql = i18n.getString("SQL_REMOVE_UNUSED_BINDINGS");
    private static String projDepsSql = i18n.getString("SQL_GET_PROJ_DEPS");
    private static String formViewDepsSql = i18n.getString("SQL_GET_FORM_VIEW_DEPS");
    private static String formFatherSql = i18n.getString("SQL_GET_FORM_FATHER"); 
    private static String existFrmUniqueIdSql = i18n.getString("SQL_EXIST_FRM_UNIQUE_ID");
    private static String allProcFormsSql = i18n.getString("SQL_GET_ALL_PROC_FORMS"); 
    private static String frmAttsInfoSql = i18n.getString("SQL_GET_FRM_ATTS_INFO");
    private static String imageDependenciesSql = i18n.getString("SQL_GET_IMAGE_DEPENDENCIES");
    private static String updateImgPathSql = i18n.getString("SQL_UPDATE_IMG_PATH");
    private static String busEntFrmProDepsSql = i18n.getString("SQL_GET_BUS_ENT_FRM_PRO_DEPS");
    private static String formDocumentsDependencySql = i18n.getString("SQL_FORM_DOCUMENTS_DEPENDENCY");
    
    
    /**
     * Compares Configuration.DB_IMPLEMENTATION exactly and case-sensitively against five names and
     * returns what the matching subclass's getInstance returns.
     */
    public static FormDAO getInstance() {
    	if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION )) {
            return FormDAO_Ora.getInstance();
        } else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION )) {
            return FormDAO_Pgr.getInstance();
        }else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION )) {
        	return FormDAO_Msq.getInstance();
        } else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
			return FormDAO_MySql.getInstance();
		}
		else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
			return FormDAO_DB2.getInstance();
		}
        // Any other value, such as "oracle" in lower case, yields null, so a caller that chains a
        // call on the result gets a NullPointerException.
        return null;
    }

    
    /**
     * Returns null, not an empty collection, when no row matches, because the list is only created
     * on the first row. Callers must check for null before iterating.
     */
    public Collection<FormVo> getAllForms(DBConnection dbCon, Integer envId, boolean searchSystemForm) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<FormVo> vos = null;
		Connection conn = null;
		try {
			conn = getDBConnection(dbCon);
			
			// When searchSystemForm is false, the text " and frm_id_auto > 999" is appended, so
			// the template must end in a WHERE clause that this can extend. A form with id 500 is
			// then left out, while id 1000 is kept.
			if (searchSystemForm)
				ps = StatementFactory.getStatement(conn,allFormsSql,true);
			else
				ps = StatementFactory.getStatement(conn,allFormsSql + " and frm_id_auto > 999 " ,true);
			// envId is auto-unboxed by setInt, so a null environment id throws
			// NullPointerException before the query runs.
			ps.setInt(1, envId);
			
			rs = ps.executeQuery();
			while (rs.next()) {
				if (vos == null) vos = new ArrayList<FormVo>();
				vos.add(createFormVo(dbCon,rs));
			}
		} catch (SQLException e) {
			// The statement's text goes into the exception so the failing SQL can be seen.
			throw new DAOException (e,ps.toString());
		}finally {
			try {ps.close();} catch (SQLException e) {
				throw new DAOException(e);}
		}
		return vos;
    }

    /**
     * Paging queries differ by database, so each subclass implements these two methods.
     */
    public abstract Integer getPagedListCount (DBConnection dbCon, Integer envId, Integer limit, FormFilterVo filter) throws DAOException;
    public abstract Collection<FormVo> getPagedList (DBConnection dbCon, Integer envId, Integer limit, FormFilterVo filter) throws DAOException;
    
    /**
     * Returns true as soon as the query yields any row; the row's content is never read.
     */
    public boolean existForm (DBConnection dbCon, Integer envId, String frmName, Integer frmId) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Connection conn = null;
		try {
			conn = getDBConnection(dbCon);
			ps = StatementFactory.getStatement(conn,existFormSql,true);
			ps.setInt(1, envId);
			// The name is upper-cased before it is bound, so the check only works if the stored or
			// compared names are upper-case too; a null frmName throws NullPointerException here.
			ps.setString(2, frmName.toUpperCase());
			// A null frmId is bound as 0, so the query always receives three values whether or not
			// the form already has an id.
			if (frmId != null) ps.setInt(3, frmId);
			else ps.setInt(3, 0);
			
			rs = ps.executeQuery();
			if (rs.next()) return true;
			else return false;
		} catch (SQLException e) {
			throw new DAOException (e,ps.toString());
		}finally {
			try {ps.close();} catch (SQLException e) {
				throw new DAOException(e);}
		}
    }

    /**
     * Uses refreshId false, which only affects how form fields are synchronized.
     */
    @Override
	public void synchronizeDB(DBConnection dbCon, FormVo vo, String userId) throws DAOException {
		synchronizeDB(dbCon,vo,userId,false);
	}

    @SuppressWarnings("unchecked")
	public void synchronizeDB(DBConnection dbCon, FormVo vo, String userId,boolean refreshId) throws DAOException {
		Collection<BusClaParBindingVo> eventBindings;
		// For a type 5 form this id is never re-read, so the children are stamped with the id the
		// caller supplied.
		Integer idForm = vo.getFrmId();
		
		if (vo.getEntitySyncType()!=5){
			super.synchronizeDB(dbCon, vo, userId);
			// Re-read after the parent write, so the children are stamped with whatever id the
			// form carries once it has been written.
			idForm = vo.getFrmId();
		}
		
		//If the form has fields, insert them
		if (vo.getFormFields()!=null)
			for (Iterator<FrmFieldVo> it = vo.getFormFields().iterator();it.hasNext();){
				FrmFieldVo voEl = it.next();
				voEl.setFrmId(idForm);
				FrmFieldDAO.getInstance().synchronizeDB(dbCon, voEl, userId, refreshId);
			}
		
		//If the form has fieldbinds, insert them
		if (vo.getFormFieldBinds()!=null)
			for (Iterator<FrmFldEntBindingVo> it = vo.getFormFieldBinds().iterator();it.hasNext();){
				FrmFldEntBindingVo voEl = it.next();
				voEl.setFrmId(idForm);
				FrmFldEntBindingDAO.getInstance().synchronizeDB(dbCon, voEl, userId);
			}

		//For a form of sync type 5 the bindings of the events are synchronized before the events
		if ((vo.getEntitySyncType()==5) && (vo.getFormEvents()!=null)){
			for (Iterator<FrmEvtBusClassVo> it = vo.getFormEvents().iterator();it.hasNext();){
				FrmEvtBusClassVo eVo = it.next();
				eventBindings = eVo.getBindings();
				if (eventBindings != null){
					for (Iterator<BusClaParBindingVo> it2 = eventBindings.iterator(); it2.hasNext();) {
						BusClaParBindingVo bVo = it2.next();
						bVo.setEntitySyncType(5);
						BusClaParBindingDAO.getInstance().synchronizeDB(dbCon, bVo, userId);
					}
				}
			}
		}

		//The events of sync type 5 are synchronized first
		if (vo.getFormEvents()!=null){

			// Stable partition: events with sync type 5 come first, then the rest, each group in
			// its original order. Events A(3), B(5), C(1), D(5) become B, D, A, C.
			Collection<FrmEvtBusClassVo> sortedFormEvents = new ArrayList<FrmEvtBusClassVo>();
			
			for (Iterator<FrmEvtBusClassVo> it = vo.getFormEvents().iterator();it.hasNext();){
				FrmEvtBusClassVo eVo = it.next();
				if (5 == eVo.getEntitySyncType()) sortedFormEvents.add(eVo); 
			}
			
			for (Iterator<FrmEvtBusClassVo> it = vo.getFormEvents().iterator();it.hasNext();){
				FrmEvtBusClassVo eVo = it.next();
				if (5 != eVo.getEntitySyncType()) sortedFormEvents.add(eVo);
			}
						
			// Replaces the form's event collection, so the caller's FormVo is left holding the
			// reordered list.
			vo.setFormEvents(sortedFormEvents);
			
			// Each event is stamped with the form id and written once here, whatever its sync
			// type.
			for (Iterator<FrmEvtBusClassVo> it = vo.getFormEvents().iterator();it.hasNext();){
				FrmEvtBusClassVo eVo = it.next();
				eVo.setFrmId(idForm);
				FrmEvtBusClassDAO.getInstance().synchronizeDB(dbCon, eVo, userId);
			}
		}
		
		//Save the bindings of the events; new bindings get a newly generated id
    	if ((vo.getEntitySyncType()!=5) && (vo.getFormEvents()!=null)){
			for (Iterator<FrmEvtBusClassVo> it = vo.getFormEvents().iterator();it.hasNext();){
				FrmEvtBusClassVo eVo = it.next();
				eventBindings = eVo.getBindings();
				if (eventBindings!= null && eventBindings.size()>0){
					// A new id is drawn once per event that has bindings, even if every binding
					// already has an id and the drawn id ends up unused.
					Integer idForEvent = ObjectIDGenerator.getObjectId("BusClaParBindingVo");
					for (Iterator<BusClaParBindingVo> it2 = eventBindings.iterator();it2.hasNext();){
						BusClaParBindingVo bVo = it2.next();
						// New bindings take the current idForEvent. An existing binding whose own
						// sync type is not 5 replaces idForEvent with its own id, so any new
						// binding after it joins that id. With bindings [existing 40, new], both
						// end on 40. With [new, existing 40], the new one keeps the drawn id while
						// the event ends on 40.
						if (bVo.getBusClaParBndId() == null) { //is a new binding, associate it to the new id event
							bVo.setBusClaParBndId(idForEvent);
						} else { //is a existing binding that we do not want to modify
							if (bVo.getEntitySyncType()!=5)
								idForEvent = bVo.getBusClaParBndId();
						}
						BusClaParBindingDAO.getInstance().synchronizeDB(dbCon, bVo, userId);
					}
					// The event takes the last value of idForEvent, which is the id of the last
					// existing non-type-5 binding if there was one.
					eVo.setBusClaParBndId(idForEvent);
					eVo.setEntitySyncType(3);
					FrmEvtBusClassDAO.getInstance().synchronizeDB(dbCon, eVo, userId);
				}
			}
    	}
    
    	//If the form has properties, insert them
		if (vo.getFormProperties()!=null)
			for (Iterator<FrmPropertyVo> it = vo.getFormProperties().iterator();it.hasNext();){
				FrmPropertyVo voEl = it.next();
				voEl.setFrmId(idForm);
				FrmPropertyDAO.getInstance().synchronizeDB(dbCon, voEl, userId);
			}

		// For type 5 the form row is written only here, after all of its children.
		if (vo.getEntitySyncType()==5){
			super.synchronizeDB(dbCon, vo, userId);
		}
	}
    
    public abstract Collection<FormVo> getCompleteForms(DBConnection dbCon, Integer envId, Integer frmId, Integer busEntId, Integer busClaId, Integer procId, String frmName, boolean customField)throws DAOException;
    
    public abstract Collection<FormVo> getCompleteForms(DBConnection dbCon, Integer envId, Collection<String> frmNames) throws DAOException;

    public abstract FormVo getCompleteFormForBusClassAdd (DBConnection dbCon, Integer envId, Integer busClaId) throws DAOException;

    /**
     * Builds the full form graph. The form and its flat child lists are loaded first, then field
     * events, field properties and field event classes are attached to their fields. Form events
     * and properties are loaded last and linked to bindings by binding id.
     */
    public FormVo getCompleteForm(DBConnection dbCon, Integer envId, Integer formId) throws DAOException {

		FormVo formVo = getFormVo(dbCon, envId, formId);
		// The field list must be loaded before the loops below, because each loop looks fields up
		// in it.
		formVo.setFormFields(FrmFieldDAO.getInstance().getFormsFieldsForForm(dbCon, envId, formId));
		formVo.setFormFieldsEvents(FrmFldEvtBusClassDAO.getInstance().getFrmFieldsEventsForForm(dbCon, envId, formId));
		formVo.setFormFieldsProperties(FrmFldPropertyDAO.getInstance().getFrmFieldsPropertiesForForm(dbCon, envId, formId));		
		formVo.setFormFieldBinds(FrmFldEntBindingDAO.getInstance().getFrmFieldsEntityBindForForm(dbCon, envId, formId));
		formVo.setEventsBnd(BusClaParBindingDAO.getInstance().getBusClaBndForForm(dbCon, envId, formId));

		// Each field event is attached to the field found by a probe FrmFieldVo that carries the
		// environment, form and field ids, looked up in the form's field list through
		// DogmaUtil.getObject.
		if (formVo.getFormFieldsEvents()!=null)
			for (Iterator<FrmFldEvtBusClassVo> it = formVo.getFormFieldsEvents().iterator();it.hasNext();){
				FrmFldEvtBusClassVo fieldEventsVo = it.next();
				FrmFieldVo fieldVoForSearch = new FrmFieldVo();
				fieldVoForSearch.setEnvId(envId);
				fieldVoForSearch.setFrmId(formId);
				fieldVoForSearch.setFrmFldId(fieldEventsVo.getFrmFldId());
				FrmFieldVo fieldVo = DogmaUtil.getObject(formVo.getFormFields(), fieldVoForSearch);
				if (fieldVo.getFormFieldsEvents() == null) fieldVo.setFormFieldsEvents(new ArrayList<FrmFldEvtBusClassVo>());
				fieldVo.getFormFieldsEvents().add(fieldEventsVo);
				
				// Field events without a binding id get no bindings. Otherwise every loaded
				// binding with an equal id is added, and the same binding object can end up in the
				// lists of several events.
				if (fieldEventsVo.getBusClaParBndId()!=null)
					if (formVo.getEventsBnd()!=null){
						Integer busClaBndId = fieldEventsVo.getBusClaParBndId();
						for (Iterator<BusClaParBindingVo> it2 = formVo.getEventsBnd().iterator();it2.hasNext();){
							BusClaParBindingVo bindingVo = it2.next();
							// equals is called on the binding's own id, so each loaded binding
							// must have a non-null BusClaParBndId.
							if (bindingVo.getBusClaParBndId().equals(busClaBndId)){
								if (fieldEventsVo.getBindings()==null) fieldEventsVo.setBindings(new ArrayList<BusClaParBindingVo>());
								fieldEventsVo.getBindings().add(bindingVo);
							}
						}
					}
			}
	
	
		// Field properties are attached to their fields by the same probe lookup used for field
		// events.
		if(formVo.getFormFieldsProperties()!=null)
			for (Iterator<FrmFldPropertyVo> it = formVo.getFormFieldsProperties().iterator();it.hasNext();){
				FrmFldPropertyVo fieldPropertyVo = it.next();
				FrmFieldVo fieldVoForSearch = new FrmFieldVo();
				fieldVoForSearch.setEnvId(envId);
				fieldVoForSearch.setFrmId(formId);
				fieldVoForSearch.setFrmFldId(fieldPropertyVo.getFrmFldId());
				FrmFieldVo fieldVo = DogmaUtil.getObject(formVo.getFormFields(), fieldVoForSearch);
				if (fieldVo.getFormFieldsProperties() == null) fieldVo.setFormFieldsProperties(new ArrayList<FrmFldPropertyVo>());
				fieldVo.getFormFieldsProperties().add(fieldPropertyVo);
			}
	
	
		// Event business classes are read separately and attached to their fields by field id, in
		// the order the DAO returns them.
		Collection<EvtBusClassVo> attClassesPropertyVos = FrmFldEvtBusClassDAO.getInstance().getFldEvtBusClasses(dbCon, envId, formId);
	
		if (attClassesPropertyVos != null){
			for(Iterator<EvtBusClassVo> it = attClassesPropertyVos.iterator(); it.hasNext();){
				EvtBusClassVo fieldProperyVo = it.next();
				FrmFieldVo fieldVoForSearch = new FrmFieldVo();
				fieldVoForSearch.setEnvId(envId);
				fieldVoForSearch.setFrmId(formId);
				fieldVoForSearch.setFrmFldId(fieldProperyVo.getFrmFldId());
	
				FrmFieldVo fieldVo = DogmaUtil.getObject(formVo.getFormFields(), fieldVoForSearch);
				if (fieldVo.getEventsBusClasses() == null)
					fieldVo.setEventsBusClasses(new ArrayList<EvtBusClassVo>());
				fieldVo.getEventsBusClasses().add(fieldProperyVo);
	
			}
		}	
		formVo.setFormEvents(FrmEvtBusClassDAO.getInstance().getFormsEventsForForm(dbCon, envId, formId));
		formVo.setFormProperties(FrmPropertyDAO.getInstance().getFormsPropertiesForForm(dbCon, envId, formId));
	
		// Form events are linked only when both lists were loaded. An event with a null binding id
		// never matches, because equals(null) is false.
		if (formVo.getFormEvents()!=null && formVo.getEventsBnd()!=null)
			for (Iterator<FrmEvtBusClassVo> it = formVo.getFormEvents().iterator();it.hasNext();){
				FrmEvtBusClassVo eventsVo = it.next();
				Integer busClaBndId = eventsVo.getBusClaParBndId();
				for (Iterator<BusClaParBindingVo> it2 = formVo.getEventsBnd().iterator();it2.hasNext();){
					BusClaParBindingVo bindingVo = it2.next();
					if (bindingVo.getBusClaParBndId().equals(busClaBndId)){
						if (eventsVo.getBindings()==null) eventsVo.setBindings(new ArrayList<BusClaParBindingVo>());
						eventsVo.getBindings().add(bindingVo);
					}
				}
			}
		
		return formVo;
	}

    /**
     * The row cap is checked after each row is added, and i is incremented before the comparison.
     * With limit 2, rows 1 and 2 pass and the loop stops after row 3 is added, so up to limit + 1
     * forms are returned. A null limit returns every row.
     */
    public Collection<FormVo> getFinderForms(DBConnection dbCon, int envId, String frmName, Integer limit) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<FormVo> vos = new ArrayList<FormVo>(); 
		Connection conn = null;
		try {
			StringBuffer conditions = new StringBuffer();
			// A null or empty name adds no filter. Otherwise the name is upper-cased, turned into
			// a LIKE clause by SQLUtil and appended to the template.
			if (frmName != null && frmName.length() > 0){
				conditions.append(" and frm_name " + SQLUtil.getInstance().addLike(frmName.toUpperCase()));
			}
	
			String statement = finderSql + conditions.toString();
			conn = getDBConnection(dbCon);
			ps = StatementFactory.getStatement(conn,statement,true);
			ps.setInt(1, envId);
	
			rs = ps.executeQuery();
			int i = 0;
			while (rs.next()) {
				vos.add(createFormVo(dbCon,rs));
				if(limit != null && limit < ++i)break;
			}
		} catch (SQLException e) {
			throw new DAOException (e,ps.toString());
		}finally {
			try {ps.close();} catch (SQLException e) {
				throw new DAOException(e);}
		}
		return vos;
    }

    /**
     * Returns the forms that depend on a business class, capped by
     * Parameters.MAX_DEPENDENCIES_SHOWN.
     */
    public Collection<FormVo> getBusClassDependencies(DBConnection dbCon,Integer envId, Integer busClaId) throws DAOException {
	PreparedStatement ps = null;
	ResultSet rs = null;
	Collection<FormVo> vos = new ArrayList<FormVo>(); 
	Connection conn = null;
	try {
	    conn = getDBConnection(dbCon);
	    ps = StatementFactory.getStatement(conn,busClaDepSql,true);
	    ps.setInt(1,envId);
	    ps.setInt(2, busClaId);
	    rs = ps.executeQuery();
	    // Starting at -1 with a post-increment, row k is admitted while k - 2 < MAX. With MAX =
	    // 10, up to 11 forms are returned. rs.next() runs first, so the cursor moves even for the
	    // row that ends the loop.
	    int i = -1;
	    while (rs.next() && i++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
	    	vos.add(createFormVo(dbCon, rs));
	    }
	    
	} catch (SQLException e) {
	    throw new DAOException (e,ps.toString());
	}finally {
	    try {ps.close();} catch (SQLException e) {throw new DAOException(e);}
	}
	return vos;
    } 
    
    /**
     * Binds the environment and the business entity and returns every matching row, with no cap.
     */
    public Collection<FormVo> getAllProEleBusEntForm (DBConnection dbCon,Integer envId, Integer busEntId) throws DAOException {
    	PreparedStatement ps = null;
    	ResultSet rs = null;
    	Collection<FormVo> vos = new ArrayList<FormVo>(); 
    	Connection conn = null;
    	try {
    		conn = getDBConnection(dbCon);
    		ps = StatementFactory.getStatement(conn,proEleBusEntSql,true);
    		
	    ps.setInt(1, envId);
	    ps.setInt(2, busEntId);
	    rs = ps.executeQuery();
	    while (rs.next()) {
	    	vos.add(createFormVo(dbCon, rs));
	    }
	} catch (SQLException e) {
		throw new DAOException (e, ps.toString());
	}finally {
		try {ps.close();} catch (SQLException e) {
			throw new DAOException(e);}
	}
	return vos;
    }    
    
	/**
	 * Same capped pattern as getBusClassDependencies, keyed by project id; up to
	 * MAX_DEPENDENCIES_SHOWN + 1 rows.
	 */
	public Collection<FormVo> getProjDependencies(DBConnection dbCon, Integer envId, Integer projId) throws DAOException {
    	PreparedStatement ps = null;
    	ResultSet rs = null;
    	Collection<FormVo> vos = new ArrayList<FormVo>(); 
    	Connection conn = null;
    	try {
    		conn = getDBConnection(dbCon);
    		ps = StatementFactory.getStatement(conn,projDepsSql,true);
    		ps.setInt(1, envId);
    		ps.setInt(2,projId);
    		rs = ps.executeQuery();
    		int i = -1;
    		while (rs.next() && i++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
    			vos.add(createFormVo(dbCon, rs));
    		}
    	} catch (SQLException e) {
    		throw new DAOException (e,ps.toString());
    	}finally {
    		try {ps.close();} catch (SQLException e) {
    			throw new DAOException(e);}
    	}
    	return vos;    
	}

    
    /**
     * Maps only the first row and returns null when there is none; any further rows are ignored.
     */
    public FormVo getFormFather (DBConnection dbCon,Integer envId, Integer frmId) throws DAOException {
	PreparedStatement ps = null;
	ResultSet rs = null;
	FormVo vos = null;
	Connection conn = null;
	try { 
		conn = getDBConnection(dbCon);
		ps = StatementFactory.getStatement(conn,formFatherSql,true);
		ps.setInt(1, envId);
		ps.setInt(2,frmId);
		rs = ps.executeQuery();
		
		if (rs.next()){
			vos = createFormVo(dbCon,rs);
			return vos;
		}
	} catch (SQLException e) {
		throw new DAOException (e,ps.toString());
	}finally {
		try {ps.close();} catch (SQLException e) {
			throw new DAOException(e);}
	}
	return null;    
    }    
    
    /**
     * Returns every form that depends on the attribute, with no row cap.
     */
    public Collection<FormVo> getAttrDependencies(DBConnection dbCon,Integer envId, Integer attId) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<FormVo> vos = new ArrayList<FormVo>(); 
		Connection conn = null;
		try {
		    conn = getDBConnection(dbCon);
		    ps = StatementFactory.getStatement(conn,attrDependenciesSql,true);
		    ps.setInt(1,envId);
		    ps.setInt(2, attId);
		    rs = ps.executeQuery();
		    while (rs.next()) {
		    	vos.add(createFormVo(dbCon, rs));
		    }
		} catch (SQLException e) {
		    throw new DAOException (e,ps.toString());
		}finally {
		    try {ps.close();} catch (SQLException e) {throw new DAOException(e);}
		}
		return vos;
    }
    
    /**
     * The query takes the environment and entity pair twice, in positions 1–2 and 3–4. Each result
     * also carries the attribute name from the att_name column. It is capped like the other
     * dependency lookups.
     */
    public Collection<FormVo> getBusEntDependencies(DBConnection dbCon,Integer envId, Integer busEntId) throws DAOException{
	PreparedStatement ps = null;
	ResultSet rs = null;
	Collection<FormVo> vos = new ArrayList<FormVo>();
	Connection conn = null;
	 
	try {
	    conn = getDBConnection(dbCon);
	    ps = StatementFactory.getStatement(conn,busEntDepSql,true);
	    ps.setInt(1,envId);
	    ps.setInt (2,busEntId);
	    ps.setInt(3,envId);
	    ps.setInt (4,busEntId);
	    rs = ps.executeQuery();
	    
	    int i = -1;
	    while (rs.next() && i++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
		FormVo vo = createFormVo(dbCon, rs);
		vo.setAttName(rs.getString("att_name"));
		vos.add(vo);
	    }
	} catch (SQLException e) {
	    throw new DAOException (e,ps.toString());
	}finally {
	    try {ps.close();} catch (SQLException e) {throw new DAOException(e);}
	}
	return vos;
    }

    /**
     * Forms of one business entity, optionally filtered by name. The ORDER BY clause is appended
     * after the name filter, so the template must end before any ordering.
     */
    public Collection<FormVo> getBusEntForms(DBConnection dbCon,Integer envId, Integer busEntId,  String frmName, boolean orderByName) throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<FormVo> vos = new ArrayList<FormVo>();
		Connection conn = null;

		try {
			StringBuffer conditions = new StringBuffer();
			if (frmName != null && frmName.length() > 0){
				conditions.append(" and frm_name " + SQLUtil.getInstance().addLike(frmName.toUpperCase()));
			}
			// orderByName picks frm_name; otherwise the entity's own form order column
			// bus_ent_frm_order is used.
			String statement = busEntFormsSql + conditions.toString() + " order by " +
								(orderByName ? "frm_name" : "bus_ent_frm_order" );
	
			conn = getDBConnection(dbCon);
			ps = StatementFactory.getStatement(conn,statement,true);
			ps.setInt (1,envId);
			ps.setInt (2,busEntId);
	
			rs = ps.executeQuery();
			while (rs.next()) {
				FormVo vo = createFormVo(dbCon, rs);
				// The two reserved task-schedule form ids are dropped after fetching, so the list
				// can be shorter than the row count. intValue requires every row to have a form
				// id.
				if (vo.getFrmId().intValue() != FormVo.TSK_SCH_TAB_FORM_ID.intValue() && vo.getFrmId().intValue() != FormVo.TSK_SCH_FORM_ID.intValue())
					vos.add(vo);
			}
		} catch (SQLException e) {
			throw new DAOException (e,ps.toString());
		}finally {
			try {ps.close();} catch (SQLException e) {
				throw new DAOException(e);}
		}
		return vos;
    }

	   /**
	    * Binds environment, business entity, process and task in that order, and maps each row
	    * with createProTskFormVo so the task-specific columns are read too.
	    */
	   public Collection<ProTskFormVo> getProTaskForms(DBConnection dbCon, Integer envId, Integer busEntId, Integer proId, Integer tskId) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<ProTskFormVo> vos = new ArrayList<ProTskFormVo>(); 
		Connection conn = null;
		try {
				conn = getDBConnection(dbCon);
				ps = StatementFactory.getStatement(conn,proTskFormsSql,true);
				ps.setInt(1,envId);
				ps.setInt (2,busEntId);
				ps.setInt (3,proId);
				ps.setInt (4,tskId);
				rs = ps.executeQuery();
			while (rs.next()) {
				vos.add(createProTskFormVo(dbCon, rs));
			}
		} catch (SQLException e) {
			throw new DAOException (e,ps.toString());
		}finally {
			try {ps.close();} catch (SQLException e) {
				throw new DAOException(e);}
		}
		return vos;    
	}
    
	@Override
	protected void insertLog(DBConnection dbCon, FormVo vo, String busEntDesc,String operation) throws DAOException {
		// The log row is written only when logActivity was true at class load.
		if (logActivity){
	    	super.insertLog(dbCon, vo, busEntDesc, operation);
	    }
	}
    
    /**
     * Uses the form-property query and createFormPropertyVo, which does not read FLD_TYP_ID, so
     * the template need not select that column.
     */
    public Collection<PropertyVo> getAllFormProperties (DBConnection dbCon) throws DAOException {
    	PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<PropertyVo> vos = new ArrayList<PropertyVo>(); 
		Connection conn = null;
		try {
			conn = getDBConnection(dbCon);			
			ps = StatementFactory.getStatement(conn,allFormPropertiesSql,true);
			rs = ps.executeQuery();
	
		    while (rs.next()) 
				vos.add(createFormPropertyVo (dbCon, rs));
		} catch (SQLException e) {
			throw new DAOException (e,ps.toString());
		}finally {
			try {ps.close();} catch (SQLException e) {
				throw new DAOException(e);}
		}
		return vos;
    }

    /**
     * Uses createPropertyVo, so this query must also return FLD_TYP_ID.
     */
    public Collection<PropertyVo> getAllProperties (DBConnection dbCon) throws DAOException {
    	PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<PropertyVo> vos = new ArrayList<PropertyVo>(); 
		Connection conn = null;
		try {
			conn = getDBConnection(dbCon);			
			ps = StatementFactory.getStatement(conn,allPropertiesSql,true);
			rs = ps.executeQuery();
	
			while (rs.next()) 
				vos.add(createPropertyVo (dbCon, rs));
		} catch (SQLException e) {
			throw new DAOException (e,ps.toString());
		}finally {
			try {ps.close();} catch (SQLException e) {
				throw new DAOException(e);}
		}
		return vos;
    }

    
    /**
     * Unlike existForm, the name is bound exactly as given, not upper-cased. Only the first
     * matching row is returned, or null when there is none.
     */
    public FormVo getFormByName(DBConnection dbCon, Integer envId, String frmName) throws DAOException {
    	PreparedStatement ps = null;
		ResultSet rs = null;
		Connection conn = null;

		try {
			conn = getDBConnection(dbCon);
			ps = StatementFactory.getStatement(conn,frmByNameSql,true);
			ps.setInt(1, envId);
			ps.setString(2, frmName);
			
			rs = ps.executeQuery();
			
			if (rs.next()) return createFormVo(dbCon, rs);
		} catch (SQLException e) {
			throw new DAOException (e,ps.toString());
		}finally {
			try {ps.close();} catch (SQLException e) {
				throw new DAOException(e);}
		}
		return null;
    }
    
    
    protected PropertyVo createPropertyVo(DBConnection dbCon, ResultSet rs) throws DAOException,SQLException {
    	PropertyVo vo = new PropertyVo();
		// JDBC getInt returns 0 for SQL NULL, so a null column becomes 0 rather than being left
		// unset.
		vo.setFldTypeId(rs.getInt("FLD_TYP_ID"));
		vo.setPrpId (rs.getInt("PRP_ID_AUTO"));
		vo.setPrpName(rs.getString("PRP_NAME"));
		vo.setPrpLength(rs.getInt("PRP_LENGTH"));
		vo.setPrpScope(rs.getString("PRP_SCOPE"));
		vo.setPrpType(rs.getString("PRP_TYPE"));
	
		return vo;
	}
	
    protected PropertyVo createFormPropertyVo(DBConnection dbCon, ResultSet rs) throws DAOException,SQLException {
		PropertyVo vo = new PropertyVo();
		vo.setPrpId (rs.getInt("PRP_ID_AUTO"));
		vo.setPrpName(rs.getString("PRP_NAME"));
		vo.setPrpLength(rs.getInt("PRP_LENGTH"));
		vo.setPrpScope(rs.getString("PRP_SCOPE"));
		vo.setPrpType(rs.getString("PRP_TYPE"));
	
		return vo;
    }

    /**
     * Package-private. Null input or a single form is returned unchanged. Otherwise every form is
     * kept in order, including duplicates, so the result is the same size as the input.
     */
    Collection<FormVo> setStepForms(Collection<FormVo> frms) throws DAOException{
    	Collection<FormVo> setStepForms = null;
    	try{
    		if (frms == null || frms.size() <= 1)
    			return frms;
    		setStepForms = new ArrayList<FormVo>();
    		FormVo setStepFormAux = null;
    		for (Iterator<FormVo> it = frms.iterator();it.hasNext();) {
    			FormVo formVo = it.next();
    			// contains relies on FormVo.equals. A later form equal to an earlier one gets deep
    			// copies of the earlier entry's fields, events, event classes and properties, so
    			// each duplicate owns separate objects rather than sharing them.
    			if (setStepForms.contains(formVo)){
    				setStepFormAux = DogmaUtil.getObject(setStepForms, formVo);
    				formVo.setFormFields(CloneObject.deepCopy(setStepFormAux.getFormFields()));
   					formVo.setFormEvents(CloneObject.deepCopy(setStepFormAux.getFormEvents()));
   					formVo.setFormEventsClasses(CloneObject.deepCopy(setStepFormAux.getFormEventsClasses()));
   					formVo.setFormProperties(CloneObject.deepCopy(setStepFormAux.getFormProperties()));
   			
	    		}
    			setStepForms.add(formVo);
    		}
		}catch (Exception e) {
			throw new DAOException(e);
		}
    		return setStepForms;
    	}

    /**
     * Delegates unchanged to the inherited mapper and exposes it as public.
     */
    @Override
    public FormVo createFormVo(DBConnection dbCon, ResultSet rs) throws DAOException, SQLException {
    	return super.createFormVo(dbCon, rs); 
    }
    
    /**
     * The base form columns are filled by the inherited createFormVo(rs, vo) overload; the task
     * columns are read afterwards.
     */
    public ProTskFormVo createProTskFormVo(DBConnection dbCon, ResultSet rs) throws DAOException,SQLException 
    {
		ProTskFormVo frmVo = new ProTskFormVo();
		createFormVo(rs, frmVo);
		// getString is checked first because getInt would turn NULL into 0; a null step id or
		// readonly flag leaves that property unset.
		if (rs.getString("pro_tsk_frm_step_id")!= null)
			frmVo.setProTskFrmStpeId(rs.getInt("pro_tsk_frm_step_id"));
		frmVo.setProTskFrmType(rs.getString("pro_tsk_frm_type"));
		if (rs.getString("pro_tsk_frm_readonly")!= null)
			frmVo.setProTskFrmReadonly(rs.getInt("pro_tsk_frm_readonly"));
		frmVo.setProTskFrmMultiply(rs.getString("pro_tsk_frm_multiply"));
		frmVo.setProTskFrmCond(rs.getString("pro_tsk_frm_cond"));
	
		return frmVo;
	}
    
    /**
     * Search all the information about a form this includes form fields, field binds, 
     * field properties, events, binds and form properties.
     */
	     abstract Collection<FormVo> loadCompleteForm(Connection conn,Integer envId,
				Collection<FormVo> forms, String frmName, Collection<Integer> formIdsPool)
			throws SQLException, DAOException; 
	
	     /**
	      * Executes one statement with only the environment id bound; nothing is returned.
	      */
	     public void removeUnusedBindings(DBConnection dbCon, Integer envId) throws DAOException{
		PreparedStatement ps = null;
		Connection conn = null;
		try {
		    conn = getDBConnection(dbCon);
		    ps = StatementFactory.getStatement(conn,removeUnusedBindingsSql,true);
		    ps.setInt(1,envId);
		    ps.execute();
		} catch (SQLException e) {
		    throw new DAOException (e,ps.toString());
		}finally {
		    try {ps.close();} catch (SQLException e) {throw new DAOException(e);}
		}
	    }

    /**
     * Uses the same query as getFormViewDependencies but builds lightweight forms holding only
     * environment, id, name and title. Each value is set only when its column is non-null. Up to
     * MAX_DEPENDENCIES_SHOWN + 1 rows.
     */
    public Collection<FormVo> getFormViewsToDelete(DBConnection dbCon,Integer envId, Integer frmId) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<FormVo> vos = new ArrayList<FormVo>();
		Connection conn = null;
		try {
		    conn = getDBConnection(dbCon);
		    ps = StatementFactory.getStatement(conn,formViewDepsSql,true);
		    ps.setInt(1,envId);
		    ps.setInt (2,frmId);
		    rs = ps.executeQuery();
		    int i = -1;
		    while (rs.next() && i++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
		    	FormVo vo = new FormVo();
		    	if(rs.getString("ENV_ID")!= null) vo.setEnvId(rs.getInt("ENV_ID"));
		    	if(rs.getString("FRM_ID_AUTO")!= null) vo.setFrmId(rs.getInt("FRM_ID_AUTO"));
		    	if(rs.getString("FRM_NAME")!= null) vo.setFrmName(rs.getString("FRM_NAME"));
		    	if(rs.getString("FRM_TITLE")!= null) vo.setFrmTitle(rs.getString("FRM_TITLE"));
		    	vos.add(vo);
		    }
		} catch (SQLException e) {
		    throw new DAOException (e,ps.toString());
		}finally {
		    try {ps.close();} catch (SQLException e) {throw new DAOException(e);}
		}
		return vos;
	    }

	    /**
	     * Each dependent row triggers a full getCompleteForm load through the configured subclass,
	     * so the cost grows with the number of dependents, up to MAX_DEPENDENCIES_SHOWN + 1.
	     */
	    public Collection<FormVo> getFormViewDependencies(DBConnection dbCon,Integer envId, Integer frmId) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<FormVo> vos = new ArrayList<FormVo>();
		Connection conn = null;
		try {
		    conn = getDBConnection(dbCon);
		    ps = StatementFactory.getStatement(conn,formViewDepsSql,true);
		    ps.setInt(1,envId);
		    ps.setInt (2,frmId);
		    rs = ps.executeQuery();
		    int i = -1;
		    while (rs.next() && i++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
			FormVo vo = createFormVo(dbCon, rs);
			vos.add(getInstance().getCompleteForm(dbCon, envId, vo.getFrmId()));
		    }
		} catch (SQLException e) {
		    throw new DAOException (e,ps.toString());
		}finally {
		    try {ps.close();} catch (SQLException e) {throw new DAOException(e);}
		}
		return vos;
    }
 
	/**
	 * Inline SQL restricted to rows with reg_status 0. ATT_ID is read with getInt, so a NULL
	 * attribute id is added as 0.
	 */
	public Collection<Integer> getFormAttIds(DBConnection dbCon,Integer envId, Integer frmId )  throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<Integer> vos = new ArrayList<Integer>();
		Connection conn = null;
		try {
		    conn = getDBConnection(dbCon);
		    String strStm = "Select * from frm_field where env_id = ? and frm_id = ? and reg_status = 0";
		    ps = StatementFactory.getStatement(conn,strStm,true);
		    ps.setInt(1,envId);
		    ps.setInt (2,frmId);
		    rs = ps.executeQuery();
		    while (rs.next()) {
		    	vos.add(rs.getInt("ATT_ID"));
		    }
		} catch (SQLException e) {
		    throw new DAOException (e,ps.toString());
		}finally {
		    try {ps.close();} catch (SQLException e) {throw new DAOException(e);}
		}
		return vos;
    }
	
	/**
	 * Same shape as existForm, but a null unique id is bound as SQL NULL rather than upper-cased,
	 * and a null frmId is bound as 0.
	 */
	public boolean checkUniqueId (DBConnection dbCon, Integer envId, String frmUniqueId, Integer frmId) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Connection conn = null;
		try {
			conn = getDBConnection(dbCon);
			ps = StatementFactory.getStatement(conn,existFrmUniqueIdSql,true);
			ps.setInt(1, envId);
			if(frmUniqueId != null)
				ps.setString(2, frmUniqueId.toUpperCase());
			else ps.setNull(2, Types.VARCHAR);
			if (frmId != null) ps.setInt(3, frmId);
			else ps.setInt(3, 0);
			
			rs = ps.executeQuery();
			if (rs.next()) return true;
			else return false;
		} catch (SQLException e) {
			throw new DAOException (e,ps.toString());
		}finally {
			try {ps.close();} catch (SQLException e) {
				throw new DAOException(e);}
		}
	}
	
	/**
	 * Each column is read as a string and copied only when non-null. Numeric ids are parsed with
	 * Integer.valueOf.
	 */
	public Collection<BusEntAttsInfoVo> getFormAttsInfo (DBConnection dbCon, Integer envId, Integer frmId) throws DAOException{
		Collection<BusEntAttsInfoVo> frmAttsInfo = new ArrayList<BusEntAttsInfoVo>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		Connection conn = null;

		try {
			conn = getDBConnection(dbCon);
			ps = StatementFactory.getStatement(conn, frmAttsInfoSql, true);
			ps.setInt(1, envId);
			ps.setInt(2, frmId);
			rs = ps.executeQuery();
			while (rs.next()) {
				BusEntAttsInfoVo attInfo = new BusEntAttsInfoVo();
				
				String aux = null;
							
				aux = rs.getString("att_id_auto");
				if (aux!=null) attInfo.setAttId(Integer.valueOf(aux));
				aux = rs.getString("att_name");
				if (aux!=null) attInfo.setAttName(aux);
				aux = rs.getString("att_desc");
				if (aux!=null) attInfo.setAttDesc(aux);
				aux = rs.getString("att_type");
				if (aux!=null) attInfo.setAttType(aux);
				aux = rs.getString("att_label");
				if (aux!=null) attInfo.setAttLabel(aux);
				aux = rs.getString("frm_id");
				if (aux!=null) attInfo.setFrmId(Integer.valueOf(aux));
				aux = rs.getString("frm_name");
				if (aux!=null) attInfo.setForm(aux);
				aux = rs.getString("obligatory");
				// Only "T" or "true" exactly count as obligatory, so "TRUE" or "1" give false.
				if (aux!=null) attInfo.setObligatory( "T".equals(aux) || "true".equals(aux));	
				aux = rs.getString("entity");
				if (aux!=null) attInfo.setMapEntity(aux);	
				frmAttsInfo.add(attInfo);
			}
		} catch (SQLException e) {
			throw new DAOException (e,ps.toString());
		}finally {
			try {ps.close();} catch (SQLException e) {
				throw new DAOException(e);}
		}
		
		return frmAttsInfo;
	}
	
	/**
	 * Builds a literal IN-style list from the ids and appends it to the template. Ids [7, 12] give
	 * "(7,12)". A null or empty list returns an empty collection without getting a connection.
	 */
	public Collection<FormVo> getAllElementForms (DBConnection dbCon, Integer envId, ArrayList<Integer> frmCon) throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<FormVo> vos = new ArrayList<FormVo>();
		Connection conn = null;
		
		try {
			
			if (frmCon!= null && frmCon.size()>0 ) {	
				conn = getDBConnection(dbCon);
				StringBuffer res = new StringBuffer();
				res.append("(");
				for (Iterator<Integer> it = frmCon.iterator(); it.hasNext();) {
					// Each id is turned into text with toString, so a null element throws
					// NullPointerException.
					res.append(it.next().toString());
					if (it.hasNext()) res.append(",");
				}
				if (res.lastIndexOf(",")==(res.length()-1))
					res.delete(res.length()-1,res.length());
				res.append(")");
				
				if (res.length()>2){
					ps = StatementFactory.getStatement(conn,allProcFormsSql+res,true);
					ps.setInt(1,envId);
					rs = ps.executeQuery();
			
					rs = ps.executeQuery();
					while (rs.next()) {
						vos.add(createFormVo(dbCon, rs));
					}
				}
			}
		} catch (SQLException e) {
			throw new DAOException (e,ps.toString());
		}finally {
			// ps is null when the list was empty and no statement was prepared, so it is checked
			// before closing.
			try {if (ps!=null)ps.close();} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
		return vos;	
	}
	
	 /**
     * Verifica si la imagen se está usando
     * 
     * @param dbCon - Conexion con la BBDD.
     * @param imgId - Identificador de la imagen.
     * @throws DAOException
     */	
	public boolean useImage (DBConnection dbCon, String imgId) throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs = null;
		Connection conn = null;
		
		try {
			conn = getDBConnection(dbCon);
			ps = StatementFactory.getStatement(conn,imageDependenciesSql,true);
			ps.setString(1, imgId);
			rs = ps.executeQuery();
			return rs.next();
		} catch (SQLException e) {
			throw new DAOException (e,ps.toString());
		}finally {
			try {ps.close();} catch (SQLException e) {
				throw new DAOException(e);}
		}
	}
	
	 /**
     * Actualiza el path de una imagen
     * 
     * @param dbCon - Conexion con la BBDD.
     * @param oldID - identificador antiguo de la imagen.
     * @param newID - identificador nuevo de la imagen.
     * @throws DAOException
     */	
	public void updateImagePath (DBConnection dbCon, String oldID, String newID) throws DAOException{
		PreparedStatement ps = null;
		Connection conn = null;
		try {
			conn = getDBConnection(dbCon);
			ps = StatementFactory.getStatement(conn, updateImgPathSql,true);
			// The new id is bound first and the old id second; this order must match the
			// placeholders in the update template.
			ps.setString(1, newID);
			ps.setString(2, oldID);
			
			ps.execute();
		} catch (SQLException e) {
			throw new DAOException (e,ps.toString());
		}finally {
			try {ps.close();} catch (SQLException e) {
				throw new DAOException(e);}
		}
	}
	
	 /**
     * Obtiene los formularios que usan la imagen
     * 
     * @param dbCon - Conexion con la BBDD.
     * @param imgId - Identificador de la imagen.
     * @throws DAOException
     */	
	public Collection<FormVo> getImagesDependencies (DBConnection dbCon, String imgId) throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<FormVo> vos = new ArrayList<FormVo>();
		Connection conn = null;

		try {
			conn = getDBConnection(dbCon);
			ps = StatementFactory.getStatement(conn,imageDependenciesSql,true);
			ps.setString(1, imgId);
			
			rs = ps.executeQuery();
			while (rs.next()) {
				vos.add(createFormVo(dbCon, rs));
			}
		} catch (SQLException e) {
			throw new DAOException (e,ps.toString());
		}finally {
			try {ps.close();} catch (SQLException e) {
				throw new DAOException(e);}
		}
		return vos;	
	}
    
    /**
     * Binds the environment and entity pair twice, like getBusEntDependencies, but returns every
     * row and no attribute name.
     */
    public Collection<FormVo> getBusEntFormsProDeps(DBConnection dbCon,	Integer envId, Integer busEntId) throws DAOException{
	PreparedStatement ps = null;
	ResultSet rs = null;
	Collection<FormVo> vos = new ArrayList<FormVo>();
	Connection conn = null;
	 
	try {
	    conn = getDBConnection(dbCon);
	    ps = StatementFactory.getStatement(conn,busEntFrmProDepsSql,true);
	    ps.setInt(1,envId);
	    ps.setInt (2,busEntId);
	    ps.setInt(3,envId);
	    ps.setInt (4,busEntId);
	    rs = ps.executeQuery();
	    
	    while (rs.next()) {
	    	vos.add(createFormVo(dbCon, rs));
	    }
	} catch (SQLException e) {
	    throw new DAOException (e,ps.toString());
	}finally {
	    try {ps.close();} catch (SQLException e) {throw new DAOException(e);}
	}
	return vos;    	
    }
    
    public Collection<FormVo> getFormDependsOnDocuments(DBConnection dbCon, Integer envId, Integer frmId) throws DAOException {
    	// The connection is obtained outside both try blocks.
    	Connection conn = getDBConnection(dbCon);
    	Collection<FormVo> formDeps = new ArrayList<FormVo>(); 
    	try {
	    	// try-with-resources closes the statement, and under JDBC closing a statement also
	    	// closes its ResultSet.
	    	try(PreparedStatement psFormDeps = StatementFactory.getStatement(conn,formDocumentsDependencySql,true)){
	    		
	    		psFormDeps.setInt(1, envId);
	    		psFormDeps.setInt(2, frmId);
				
	    		ResultSet rSet = psFormDeps.executeQuery();
				// Uses <= where the other capped lookups use <. Row k is admitted while k - 2 <=
				// MAX, so with MAX = 10 up to 12 forms are returned.
				int iCou = -1;
				while (rSet.next() && iCou++ <= Parameters.MAX_DEPENDENCIES_SHOWN){
					formDeps.add(createFormVo(dbCon, rSet));
				}
	    	}
		} catch (SQLException e) {
			// Unlike the other methods, the wrapped exception does not include the statement text.
			throw new DAOException (e);
		}
    	return formDeps;
	}
    
   
}
