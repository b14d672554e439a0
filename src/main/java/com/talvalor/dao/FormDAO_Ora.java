/*
 * Loads form definitions from an Oracle database and assembles each form with its fields, child
 * fields, events, business classes, class parameters, parameter bindings and properties. The
 * public entry points first read the base form rows by name, by a context type or by id. While
 * doing so they collect each form id into a list of "?" placeholders and a matching id collection
 * kept in the same order. loadCompleteForm then runs one query per kind of detail, each restricted
 * by envId and that IN clause, and attaches the rows to the forms already collected, so the base
 * forms must be loaded first. The paged methods build count and page queries from a filter's SQL
 * fragment and ordering.
 */
package com.talvalor.dao;

import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmEvtBusClassVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldEvtBusClassVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.FrmPropertyVo;
import com.talvalor.vo.custom.EvtBusClassVo;
import com.talvalor.vo.filter.FormFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.StatementUtil;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Oracle variant of FormDAO, used as a single shared instance; the SQL text for each query is read
 * once, at class load, from a resource bundle and kept in static strings.
 */
public class FormDAO_Ora extends FormDAO{

	/**
	 * Shared instance returned by getInstance; the constructor is private, so code outside this
	 * class cannot create others.
	 */
	private static final FormDAO_Ora instance = new FormDAO_Ora();
	/**
	 * Bundle whose keys supply the SQL strings below; static initializers run in declaration
	 * order, so it exists before those fields read from it.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.FormDAO");

	/**
	 * Count and page query pieces; a filter's WHERE fragment and ORDER BY clause are inserted
	 * between the start and end parts of the page query.
	 */
	private static String pagedListCountSql = i18n.getString("SQL_ORA_PAGED_LIST_COUNT");
	private static String pagedListSqlStart = i18n.getString("SQL_ORA_PAGED_LIST1");
	private static String pagedListSqlEnd = i18n.getString("SQL_ORA_PAGED_LIST2");
	
	/**
	 * Base form queries for the type-driven getCompleteForms; each must return FRM_ID_AUTO,
	 * MULTIPLY and the type-specific columns that the row loop reads.
	 */
	private static String entityFormsForElementSql = i18n.getString("SQL_ORA_GET_ENT_FORMS_FOR_ELEMENT");
	private static String processFormsForElementSql = i18n.getString("SQL_ORA_GET_PRO_FORMS_FOR_ELEMENT");
	private static String entityFormsSql = i18n.getString("SQL_ORA_GET_ENT_FORMS");
	private static String entityFormsHiddenSql = i18n.getString("SQL_ORA_GET_ENT_FORMS_HIDDEN");
	private static String processFormsSql = i18n.getString("SQL_ORA_GET_PRO_FORMS");
	private static String entityProcessFormsSql = i18n.getString("SQL_ORA_GET_ENT_PRO_FORMS");
	
	/**
	 * Detail queries for loadCompleteForm; each is completed by appending the IN clause of form
	 * ids, and the two tail parts are appended after that clause.
	 */
	private static String formFieldsSql = i18n.getString("SQL_ORA_FORM_FIELDS");
	
	private static String formFieldEventsSql = i18n.getString("SQL_ORA_FORM_FIELD_EVENTS");
	private static String formFieldPropertiesSql = i18n.getString("SQL_ORA_FORM_FIELD_PROPERTIES");
	
	private static String eventsClassesForFormSql = i18n.getString("SQL_ORA_EVENTS_CLASSES_FOR_FORM");

	private static String eventsClassesForFormTailSql = i18n.getString("SQL_ORA_EVENTS_CLASSES_FOR_FORM2");
	
	private static String formEventsSql = i18n.getString("SQL_ORA_FORM_EVENTS");
	
	private static String formPropertiesSql = i18n.getString("SQL_ORA_FORM_PROPERTIES");
	
	private static String formEventsClassesSql = i18n.getString("SQL_ORA_FORM_EVENTS_CLASSES");

	private static String formEventsClassesTailSql = i18n.getString("SQL_ORA_FORM_EVENTS_CLASSES2");
	
	/**
	 * Queries chosen by the MON_PRO_FRM, MON_BUS_ENT_FRM and PNL_BUS_ENT_FRM types.
	 */
	private static String monitorBusEntityFormsSql = i18n.getString("SQL_ORA_GET_MON_BUS_ENT_FORMS");
	private static String monitorProcessFormsSql = i18n.getString("SQL_ORA_GET_MON_PRO_FORMS");
	private static String panelBusEntityFormsSql = i18n.getString("SQL_ORA_GET_PNL_BUS_ENT_FORMS");
	

	/**
	 * Constructor
	 */
	private FormDAO_Ora(){
	}

	/**
	 * Returns the shared instance, typed as the base FormDAO.
	 */
	public static FormDAO getInstance() {
		return instance;
	}
	
	/**
	 * Loads complete forms by name within environment envId. For example, three names build
	 * "(?,?,?)"; position 1 gets envId and positions 2 to 4 get the names in iteration order. A
	 * null or empty name collection returns an empty list without querying, and names that match
	 * no form are simply absent from the result.
	 */
	@Override
	public Collection<FormVo> getCompleteForms(DBConnection _conn, Integer envId, Collection<String> frmNames) throws DAOException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<FormVo> forms = new ArrayList<FormVo>();
		
		try {
			if (frmNames != null && frmNames.size() != 0) {
				// one bind parameter per form name
				String frmNamesList = "(";
				for(String name : frmNames) {
					// A length of 1 means only "(" is present so far, so the first placeholder
					// gets no leading comma.
					if (frmNamesList.length() == 1)
						frmNamesList += "?";
					else
						frmNamesList += ",?";
				}
				frmNamesList += ")";

				// The JDBC connection comes from the wrapper through FormDAO.getDBConnection and
				// is shared by every query of this call, including the detail queries.
				Connection conn = FormDAO.getDBConnection(_conn);
				String sql = "SELECT * FROM form WHERE env_id = ? and frm_name IN " + frmNamesList;
				ps = StatementFactory.getStatement(conn,sql, true);
				ps.setInt(1, envId);
				int paramIndex = 2;
				// Iterates the same collection again, so bind positions follow the same order as
				// the placeholders built above.
				for(String name : frmNames) {
					ps.setString(paramIndex++, name);
				}
				rs = ps.executeQuery();

				// Builds a second IN clause, of form ids, for the detail queries; each id goes
				// into frmIdsCol in the same row order as its placeholder, because the detail
				// queries bind the ids by position.
				StringBuffer frmIdsClause = new StringBuffer();
				Collection<Integer> frmIdsCol = new ArrayList<Integer>();
				while (rs.next()) {
                    if (frmIdsClause.length() == 0) {
                        frmIdsClause.append(" (");
                        frmIdsClause.append("?");
                        // FRM_ID_AUTO is read as text and converted with Integer.valueOf, so the
                        // column must hold a numeric value.
                        frmIdsCol.add(Integer.valueOf(rs.getString("FRM_ID_AUTO")));
                    } else {
                        frmIdsClause.append(",");
                        frmIdsClause.append("?");
                        frmIdsCol.add(Integer.valueOf(rs.getString("FRM_ID_AUTO")));
                    }
                    // Forms and ids are appended in the same iteration, so the nth form lines up
                    // with the nth id.
                    forms.add(createFormVo(_conn, rs));
				}
				// The clause is closed only when at least one row was read; with no rows the
				// method returns before loadCompleteForm runs.
				if (frmIdsClause.length() != 0) {
		                frmIdsClause.append(") ");
				}
				if (forms.size() == 0) {
					return forms;
				}
				// The forms in this list are filled in place by the detail queries, and the list
				// returned comes from loadCompleteForm.
				return loadCompleteForm(conn, envId, forms, frmIdsClause.toString(), frmIdsCol);
			}
		} catch (SQLException e) {
			// The SQL error is wrapped together with the statement text.
			throw new DAOException(e, ps.toString());
		} finally {
					try {
						if (ps != null)
							ps.close();
					} catch (SQLException e) {
						throw new DAOException(e);
					}
		}
		return forms;
	}

	/**
	 * Loads complete forms for one context chosen by type. Each type selects its query and binds a
	 * fixed sequence of ids: ENT binds envId and busEntId, while ENT_ELE binds five values.
	 * hideDash matters only for ENT. Rows get frmOrder 1, 2, 3 in query order. The two element
	 * types also copy a readonly flag, a step id and condition columns, while ENT_PRO and PRO copy
	 * only the condition SQL.
	 */
	@Override
	public Collection<FormVo> getCompleteForms(DBConnection _conn, Integer envId, Integer busEntId, Integer proId,
                                               Integer busEleId, Integer busEleEntId, String type, boolean hideDash)
            throws DAOException {
		PreparedStatement ps = null;
		Collection<FormVo> forms = new ArrayList<FormVo>();

		//order in the query must match the order of the collection and the inclause
		String frmIdsClause = new String();
		try {
			frmIdsClause = "";
		Collection<Integer> frmIdsCol = new ArrayList<Integer>();			
		Connection conn = FormDAO.getDBConnection(_conn);
		
		// setInt unboxes the Integer arguments, so every id that the chosen type binds must be
		// non-null.
		if ("ENT_ELE".equals(type)) {
			ps = StatementFactory.getStatement(conn,entityFormsForElementSql, true);
			ps.setInt(1,envId);
			ps.setInt(2,busEntId);
			ps.setInt(3,proId);
			ps.setInt(4,busEleId);
			ps.setInt(5,busEleEntId);				
		} else if ("PRO_ELE".equals(type)) {
			ps = StatementFactory.getStatement(conn,processFormsForElementSql, true);
			ps.setInt(1,envId);
			ps.setInt(2,proId);
			ps.setInt(3,busEleId);
			ps.setInt(4,busEleEntId);				
		} else if ("ENT".equals(type)) {
			// hideDash switches ENT between two variants of the entity form query; both variants
			// take the same two parameters.
			String sql=(hideDash ? entityFormsHiddenSql : entityFormsSql);
			ps = StatementFactory.getStatement(conn,sql, true);
			ps.setInt(1,envId);
			ps.setInt(2,busEntId);				
		} else if ("PRO".equals(type)) {
			ps = StatementFactory.getStatement(conn,processFormsSql, true);
			ps.setInt(1,envId);
			ps.setInt(2,proId);
			ps.setInt(3,busEleId);				
		} else if ("ENT_PRO".equals(type)) {
			ps = StatementFactory.getStatement(conn,entityProcessFormsSql, true);
			ps.setInt(1,envId);
			ps.setInt(2,proId);
			ps.setInt(3,busEleId);				
		} else if ("MON_PRO_FRM".equals(type)) {
			ps = StatementFactory.getStatement(conn,monitorProcessFormsSql, true);
			ps.setInt(1,envId);
			ps.setInt(2,proId);
			ps.setInt(3,busEleId);				
		}else if ("MON_BUS_ENT_FRM".equals(type)) {
			ps = StatementFactory.getStatement(conn,monitorBusEntityFormsSql, true);
			ps.setInt(1,envId);
			ps.setInt(2,busEntId);				
		}else if ("PNL_BUS_ENT_FRM".equals(type)) {
			ps = StatementFactory.getStatement(conn,panelBusEntityFormsSql, true);
			ps.setInt(1,envId);
			ps.setInt(2,busEntId);				
		}

		FormVo formVo = null;
		ResultSet rs = null;
		// Position counter; the first row read gets order 1.
		int order = 1;
		rs = ps.executeQuery();
		while (rs.next()) {
			// Same placeholder building as the name-based overload; here the ids are read with
			// getInt.
			if (frmIdsClause.length() == 0) {
				frmIdsClause += " (";
				frmIdsClause += "?";
				frmIdsCol.add(rs.getInt("FRM_ID_AUTO"));
			} else {
				frmIdsClause += ",";
				frmIdsClause += "?";
				frmIdsCol.add(rs.getInt("FRM_ID_AUTO"));
			}

			// frmOrder records the position of each row in the result, so the order of the
			// selected query decides how forms are numbered.
			formVo = createFormVo(_conn, rs);
			formVo.setFrmOrder(order++);			
			
			if ("ENT_ELE".equals(type)){
				// Element-scoped rows carry, for the form at that element, the readonly flag, the
				// step id, and the evaluation condition both as text and as SQL.
				formVo.setProEleBusEntFrmReadonly(Integer.valueOf(rs.getString("PRO_ELE_BUS_ENT_FRM_READONLY")));
				formVo.setFrmStepId(Integer.valueOf(rs.getString("PRO_ELE_BUS_ENT_FRM_STEP_ID")));
				formVo.setFrmCond(rs.getString("PRO_ELE_BUS_ENT_FRM_EVAL_COND"));
				formVo.setFrmCondSql(rs.getString("pro_ele_bus_ent_frm_eval_sql"));
			} else if ("PRO_ELE".equals(type)) {
				formVo.setProEleFrmReadonly(Integer.valueOf(rs.getString("PRO_ELE_FRM_READONLY")));
				formVo.setFrmStepId(Integer.valueOf(rs.getString("PRO_ELE_FRM_STEP_ID")));
				formVo.setFrmCond(rs.getString("PRO_ELE_FRM_EVAL_COND"));
				formVo.setFrmCondSql(rs.getString("pro_ele_frm_eval_sql"));
			} else if ("ENT_PRO".equals(type)){
				formVo.setFrmCondSql(rs.getString("pro_ele_bus_ent_frm_eval_sql"));
			} else if ("PRO".equals(type)) {
				formVo.setFrmCondSql(rs.getString("pro_ele_frm_eval_sql"));
			}
			// Any MULTIPLY value other than "Y", including null, marks the form as not multiplied.
			formVo.setMultiplied("Y".equals(rs.getString("MULTIPLY")));
			
			forms.add(formVo);
		}
		if (frmIdsClause.length() != 0)
			frmIdsClause += ") ";
		if (forms.size() == 0)
			return forms;		
		// Detail loading receives the ids in the same order in which their placeholders were
		// appended.
		return loadCompleteForm(conn, envId, forms,frmIdsClause, frmIdsCol);
		} catch(SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
                    
	}


	/**
	 * Obtencion de formluario y sus campos, asignacion de eventos-class y propiedades para definicion de clases
	 * 
	 */
	@Override
	public FormVo getCompleteFormForBusClassAdd(DBConnection _conn, Integer envId, Integer frmId) throws DAOException {
		// Reads one form by id with getFormVo and runs the detail loading with the one-placeholder
		// clause "(?)" bound to frmId. The first element of the result is returned, and the cast
		// relies on loadCompleteForm returning an ArrayList.
		try {
			Collection<FormVo> colecForm = new ArrayList<FormVo>();					
			colecForm.add(getFormVo(_conn, envId, frmId));

			//order in the query must match the order of the collection and the inclause
			String frmIdsClause = "(?)";
			Collection<Integer> frmIdsCol = new ArrayList<Integer>();	
			frmIdsCol.add(frmId);				
			Connection conn = FormDAO.getDBConnection(_conn);
		
			// The list passed in holds only the one form, so the detail queries attach every row
			// to it.
			colecForm = loadCompleteForm(conn, envId, colecForm,frmIdsClause, frmIdsCol);			
			return ((ArrayList<FormVo>) colecForm).get(0);
		} catch(SQLException e) {
			throw new DAOException(e);
		}	
	}



	/**
	 * Obtencion de formluario y sus campos, asignacion de eventos-class y propiedades
	 * 
	 */
	@Override
	Collection<FormVo> loadCompleteForm(Connection conn, Integer envId, Collection<FormVo> colForms,
                                        String frmIdsClause, Collection<Integer> frmIdsColParam)
            throws SQLException, DAOException {
			
		// fields			
		PreparedStatement ps = null;
		// Fields are ordered by form, then by parent id descending, then by x position. In Oracle
		// a descending sort puts NULLs first, so each form's top-level fields are read before its
		// children, and each child can find its parent already in the list.
		String SQL=formFieldsSql +frmIdsClause + " order by f.frm_id,f.frm_fld_id_father desc, frm_fld_pos_x  ";

		try {
		
			ps=StatementFactory.getStatement(conn,SQL, true);
			// Position 1 is envId, and the id collection is passed to StatementUtil.set at
			// position 2; it has to line up with the placeholders in frmIdsClause.
			StatementUtil.set(ps,1,envId);
			StatementUtil.set(ps,2,frmIdsColParam);
			ResultSet rs=ps.executeQuery();
			while (rs.next()) {
				FormVo parentForm, tempForm = new FormVo();
				tempForm.setEnvId(envId);
				tempForm.setFrmId(Integer.valueOf(rs.getString("FRM_ID")));
				// The key FormVo carries only envId and frmId; DogmaUtil.getObject finds the
				// matching form among those loaded by the caller, and that form's field list is
				// created on first use.
				parentForm= DogmaUtil.getObject(colForms, tempForm);
				if (parentForm.getFormFields() == null) {
					parentForm.setFormFields(new ArrayList<FrmFieldVo>());
				}
				FrmFieldVo frmField = new FrmFieldVo();
				frmField.setEnvId(envId);
				// The field takes envId and the form id from the key, and these, with FRM_FLD_ID,
				// are what later lookups set on their key fields.
				frmField.setFrmId(tempForm.getFrmId());
				frmField.setFrmFldId(Integer.valueOf(rs.getString("FRM_FLD_ID")));
				// A non-null BUS_ENT_ID marks the field as bound to that entity; otherwise the
				// binding values stay unset.
				if(rs.getString("BUS_ENT_ID")!=null ) {
				    frmField.setEntityBind(true);
                    frmField.setEntityBindEntId(Integer.valueOf(rs.getString("BUS_ENT_ID")));
                }			
				frmField.setFldTypId(rs.getInt("FLD_TYP_ID"));
				frmField.setRegUser(rs.getString("REG_USER"));
				frmField.setRegStatus(rs.getInt("REG_STATUS"));
				frmField.setRegDate(rs.getTimestamp("REG_DATE"));
				if(rs.getString("ATT_ID")!=null){
					frmField.setAttId(rs.getInt("ATT_ID"));				
				}
				// getString is checked before getInt because getInt returns 0 for SQL NULL; this
				// keeps absent ids null rather than 0, which matters here because a null parent
				// marks a top-level field.
				if(rs.getString("FRM_FLD_ID_FATHER")!=null){
					frmField.setFrmFldIdFather(rs.getInt("FRM_FLD_ID_FATHER"));				
				}
				frmField.setFrmFldPosX(rs.getInt("FRM_FLD_POS_X"));
				frmField.setFrmFldPosY(rs.getInt("FRM_FLD_POS_Y"));
				
				// attributes
				frmField.setLabel(rs.getString("ATT_LABEL"));
				frmField.setMask(rs.getString("ATT_MASK"));
				frmField.setLength(rs.getString("ATT_LENGTH"));
				frmField.setAttType(rs.getString("ATT_TYPE"));
				frmField.setRegExp(rs.getString("ATT_REG_EXP"));
				frmField.setAttDesc(rs.getString("ATT_DESC"));
				frmField.setAttName(rs.getString("ATT_NAME"));

				//si es un campo hijo ubicarlo y agregarlo
				if(frmField.getFrmFldIdFather()!=null){
				    for(Iterator<FrmFieldVo> rootIter=parentForm.getFormFields().iterator();rootIter.hasNext();){
				        FrmFieldVo frmFieldRoot=rootIter.next();
				        if(frmFieldRoot.getFrmFldId().equals(frmField.getFrmFldIdFather())){
				        	frmFieldRoot.getFormFieldChilds().add(frmField);
				        }
				    }				    
				}
				//caso normal
				else{
					parentForm.getFormFields().add(frmField);				    
				}
			}
			// Each statement is closed before the next one is prepared in the same variable; the
			// finally block closes whichever statement was prepared last.
			ps.close();

			// field events
			SQL=formFieldEventsSql + frmIdsClause;
			ps=StatementFactory.getStatement(conn,SQL, true);
			StatementUtil.set(ps,1,envId);
			StatementUtil.set(ps,2,frmIdsColParam);
			rs=ps.executeQuery();
			while (rs.next()) {
                FormVo tempForm = new FormVo();
                tempForm.setEnvId(envId);
                tempForm.setFrmId(Integer.valueOf(rs.getString("FRM_ID")));
                FormVo frmAux = DogmaUtil.getObject(colForms, tempForm);

                if (frmAux.getFormFields() == null) {
                    frmAux.setFormFields(new ArrayList<FrmFieldVo>());
                }

                FrmFieldVo ffAuxKey = new FrmFieldVo();
                ffAuxKey.setEnvId(envId);
                ffAuxKey.setFrmId(tempForm.getFrmId());
                ffAuxKey.setFrmFldId(Integer.valueOf(rs.getString("FRM_FLD_ID")));
                FrmFieldVo ffAux = null;
                
                // The field is looked up first among the top-level fields, then inside each
                // top-level field's children, stopping at the first match.
                ffAux = DogmaUtil.getObject(frmAux.getFormFields(), ffAuxKey);
                
                //si no fue encontrado como campo padre, probar en los hijos
                if(ffAux==null){
                    for(Iterator<FrmFieldVo> i=frmAux.getFormFields().iterator();i.hasNext();){
                        FrmFieldVo ffAuxChild=i.next();
                        ffAux = DogmaUtil.getObject(ffAuxChild.getFormFieldChilds(), ffAuxKey);
                        if(ffAux!=null){
                            break;
                        }
                    }                    
                }
                
                // A field's event list is created on first use, so fields with no events keep
                // whatever list they had.
                if (ffAux.getFormFieldsEvents() == null) {
                	ffAux.setFormFieldsEvents(new ArrayList<FrmFldEvtBusClassVo>());
                }
                FrmFldEvtBusClassVo frmFieldEvent = new FrmFldEvtBusClassVo();
                // Copies one event-to-class assignment, including its execution order, skip
                // condition text, skip condition SQL and flags, onto the field.
                frmFieldEvent.setEnvId(rs.getInt("ENV_ID"));
                frmFieldEvent.setFrmId(rs.getInt("FRM_ID"));
                frmFieldEvent.setEvtId(rs.getInt("EVT_ID"));
                frmFieldEvent.setBusClaId(rs.getInt("BUS_CLA_ID"));
                frmFieldEvent.setFrmFldEvtBusClaExecOrder(rs.getInt("FRM_FLD_EVT_BUS_CLA_EXEC_ORDER"));
                frmFieldEvent.setRegUser(rs.getString("REG_USER"));
                frmFieldEvent.setRegStatus(rs.getInt("REG_STATUS"));
                frmFieldEvent.setRegDate(rs.getTimestamp("REG_DATE"));
                frmFieldEvent.setFrmFldId(rs.getInt("FRM_FLD_ID"));

                frmFieldEvent.setFrmFldEvtBcSkipCond(rs.getString("FRM_FLD_EVT_BC_SKIP_COND"));
                frmFieldEvent.setFrmFldEvtBcSkipCondSql(rs.getString("FRM_FLD_EVT_BC_SKIP_COND_SQL"));
                frmFieldEvent.setFrmFldEvtBusClassFlags(rs.getString("FRM_FLD_EVT_BUS_CLASS_FLAGS"));
                ffAux.getFormFieldsEvents().add(frmFieldEvent);
			}

			ps.close();

			// field properties
			SQL = formFieldPropertiesSql + frmIdsClause;
			ps = StatementFactory.getStatement(conn,SQL, true);
			StatementUtil.set(ps,1,envId);
			StatementUtil.set(ps,2,frmIdsColParam);
			rs = ps.executeQuery();
			while (rs.next()) {
				FormVo tempForm =new FormVo();
				tempForm.setEnvId(envId);
				tempForm.setFrmId(Integer.valueOf(rs.getString("FRM_ID")));
				FormVo frmAux = DogmaUtil.getObject(colForms, tempForm);

				if (frmAux.getFormFields() == null) {
					frmAux.setFormFields(new ArrayList<FrmFieldVo>());
				}

				FrmFieldVo ffAuxKey = new FrmFieldVo();
				ffAuxKey.setEnvId(envId);
				ffAuxKey.setFrmId(tempForm.getFrmId());
				ffAuxKey.setFrmFldId(Integer.valueOf(rs.getString("FRM_FLD_ID")));
				FrmFieldVo ffAux = null;
				
				ffAux = DogmaUtil.getObject(frmAux.getFormFields(), ffAuxKey);
				
				//si no fue encontrado como campo padre, probar en los hijos
				if(ffAux==null){
				    for (Iterator<FrmFieldVo> i = frmAux.getFormFields().iterator(); i.hasNext();) {
						FrmFieldVo ffAuxChild=i.next();
						ffAux = DogmaUtil.getObject(ffAuxChild.getFormFieldChilds(), ffAuxKey);
						if(ffAux!=null){
						    break;
						}
				    }				    
				}
				
				if(ffAux.getFormFieldsProperties() == null) {
					ffAux.setFormFieldsProperties(new ArrayList<FrmFldPropertyVo>());
				}
				
				FrmFldPropertyVo frmFieldProperty = new FrmFldPropertyVo();

				frmFieldProperty.setEnvId(rs.getInt("ENV_ID"));
				frmFieldProperty.setFrmId(rs.getInt("FRM_ID"));
				frmFieldProperty.setPrpId(rs.getInt("PRP_ID"));
				// Same NULL check as for the ids: without it a NULL numeric value would become 0L
				// instead of staying null.
				if(rs.getString("FRM_FLD_PRP_NUM_VALUE")!=null) {
					frmFieldProperty.setFrmFldPrpNumValue(new Long(rs.getLong("FRM_FLD_PRP_NUM_VALUE")));
				}
				frmFieldProperty.setFrmFldPrpStrValue(rs.getString("FRM_FLD_PRP_STR_VALUE"));
				frmFieldProperty.setFrmFldPrpDteValue(rs.getTimestamp("FRM_FLD_PRP_DTE_VALUE"));
				frmFieldProperty.setRegUser(rs.getString("REG_USER"));
				frmFieldProperty.setRegStatus(rs.getInt("REG_STATUS"));
				frmFieldProperty.setRegDate(rs.getTimestamp("REG_DATE"));
				frmFieldProperty.setFrmFldId(rs.getInt("FRM_FLD_ID"));
				ffAux.getFormFieldsProperties().add(frmFieldProperty);
			}

			ps.close();

			// field Events-BusinessClass
			SQL = eventsClassesForFormSql + frmIdsClause + eventsClassesForFormTailSql;
			ps = StatementFactory.getStatement(conn,SQL, true);
			StatementUtil.set(ps,1,envId);
			StatementUtil.set(ps,2,frmIdsColParam);
			rs = ps.executeQuery();
			String lastFormId = null;
			String lastFormFldId = null;
			FrmFieldVo lastFrmFld = null;
			String lastEvtId = null;
			EvtBusClassVo lastEvt = null;
			String lastBusClaId = null;
			BusClassVo lastBusCla = null;
			FormVo lastForm = null;

				
			

			while (rs.next()) {
				
			    //obtencion del form
                if (!rs.getString("FRM_ID").equals(lastFormId)) {
                	lastFormId = rs.getString("FRM_ID");
                    FormVo tempForm = new FormVo();
                    tempForm.setEnvId(envId);
                    tempForm.setFrmId(Integer.valueOf(lastFormId));     
                    lastForm = DogmaUtil.getObject(colForms, tempForm);
    				if (lastForm.getFormFields() == null) {
    					lastForm.setFormFields(new ArrayList<FrmFieldVo>());
    				}
    				lastFormFldId = null;
    				lastEvtId = null;
    				lastBusClaId = null;
                }
			    
				//obtencion del campo
				if (!rs.getString("FRM_FLD_ID").equals(lastFormFldId)) {
					lastFormFldId = rs.getString("FRM_FLD_ID");
					
					FrmFieldVo ffAuxKey = new FrmFieldVo();
					ffAuxKey.setEnvId(envId);
					ffAuxKey.setFrmId(lastForm.getFrmId());
					ffAuxKey.setFrmFldId(Integer.valueOf(lastFormFldId));
					FrmFieldVo ffAux = new FrmFieldVo();

					ffAux = DogmaUtil.getObject(lastForm.getFormFields(), ffAuxKey);
	                //si no fue encontrado como campo padre, probar en los hijos
	                if(ffAux==null){
	                    for (Iterator<FrmFieldVo> i = lastForm.getFormFields().iterator(); i.hasNext();) {
	                        FrmFieldVo ffAuxChild=i.next();
	                        ffAux = DogmaUtil.getObject(ffAuxChild.getFormFieldChilds(), ffAuxKey);
	                        if(ffAux!=null){
	                            break;
	                        }
	                    }                    
	                }
					// The matched field receives every later event until the field id changes; its
					// event list is created on first use.
					lastFrmFld = ffAux;
					if (lastFrmFld.getEventsBusClasses() == null) {
						lastFrmFld.setEventsBusClasses(new ArrayList<EvtBusClassVo>());
					}
					lastEvtId = null;
					lastBusClaId = null;
				}
				
				//obtencion del evento
				if (!rs.getString("EVT_ID").equals(lastEvtId)) {
					// Each change of event id creates a new EvtBusClassVo that records the field
					// id it belongs to and is appended to the field's list.
					lastEvtId = rs.getString("EVT_ID");
					Integer evtId = Integer.valueOf(lastEvtId);
					lastEvt = new EvtBusClassVo();
					lastEvt.setEvtId(evtId);
					lastEvt.setFrmFldId(rs.getInt("FRM_FLD_ID"));
					lastFrmFld.getEventsBusClasses().add(lastEvt);
					lastBusClaId = null;
				}

				//obtencion de la clase y parametros
				if (!rs.getString("BUS_CLA_ID_AUTO").equals(lastBusClaId)) {
					lastBusClaId = rs.getString("BUS_CLA_ID_AUTO");
					lastBusCla = new BusClassVo();
					lastBusCla.setEnvId(rs.getInt("ENV_ID"));
					lastBusCla.setBusClaId(rs.getInt("BUS_CLA_ID_AUTO"));
					lastBusCla.setBusClaExecutable(rs.getString("BUS_CLA_EXECUTABLE"));
					lastBusCla.setBusClaName(rs.getString("BUS_CLA_NAME"));
					lastBusCla.setBusClaFlags(rs.getString("BUS_CLA_FLAGS"));
					// Classes whose BUS_CLA_TYPE equals TYPE_JSCPT_PROGRAMMING go to the event's
					// JS list; any other type, including null, goes to the Java list.
					if(BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(rs.getString("BUS_CLA_TYPE"))){
						lastEvt.addBusClaJS(lastBusCla);	
					}else{
					    lastEvt.addBusClaJava(lastBusCla);	
					}
					
				} 

				
				// A NULL parameter id means the row carries only the class, so no parameter is
				// added and the class's parameter list stays as it was.
				if (rs.getString("BUS_CLA_PAR_ID_AUTO")!=null) {
					BusClaParameterVo busClaParameter = new BusClaParameterVo();
					busClaParameter.setBusClaParId(Integer.valueOf(rs.getString("BUS_CLA_PAR_ID_AUTO")));
					busClaParameter.setBusClaParName(rs.getString("BUS_CLA_PAR_NAME"));
					busClaParameter.setBusClaParType(rs.getString("BUS_CLA_PAR_TYPE"));
					busClaParameter.setBusClaParInOut(rs.getString("BUS_CLA_PAR_IN_OUT"));
					if (lastBusCla.getBusClaParams() == null) {
						lastBusCla.setBusClaParams(new ArrayList<BusClaParameterVo>());
					}			
					lastBusCla.getBusClaParams().add(busClaParameter);
		
					// obtencion del binding
					if(rs.getString("BUS_CLA_PAR_BND_ID") != null) {
					    BusClaParBindingVo busClaParameterBinding= new BusClaParBindingVo();
					    busClaParameterBinding.setBusClaParBndId(Integer.valueOf(rs.getString("BUS_CLA_PAR_BND_ID")));
					    busClaParameterBinding.setBusClaParBndType(rs.getString("BUS_CLA_PAR_BND_TYPE"));
					    busClaParameterBinding.setBusClaParBndValue(rs.getString("BUS_CLA_PAR_BND_VALUE"));
						if(rs.getString("ATT_ID") != null) {
						    busClaParameterBinding.setAttId(Integer.valueOf(rs.getString("ATT_ID"))); 
						}						
					    busClaParameter.setBusClaParBinding(busClaParameterBinding);
					}
				}				
			}
			ps.close();

			// form events
			//busco los eventos y los agrego al colForm			
			SQL = formEventsSql + frmIdsClause;
			ps = StatementFactory.getStatement(conn,SQL, true);
			StatementUtil.set(ps,1,envId);
			StatementUtil.set(ps,2,frmIdsColParam);
			rs = ps.executeQuery();
			while (rs.next()) {
                FormVo tempForm = new FormVo();
                tempForm.setEnvId(envId);
                tempForm.setFrmId(Integer.valueOf(rs.getString("FRM_ID")));
                FormVo frmAux = DogmaUtil.getObject(colForms, tempForm);

                if (frmAux.getFormEvents() == null) {
                	frmAux.setFormEvents(new ArrayList<FrmEvtBusClassVo>());
                }
                FrmEvtBusClassVo frmEventBus = new FrmEvtBusClassVo();
                frmEventBus.setEnvId(rs.getInt("ENV_ID"));
                frmEventBus.setFrmId(rs.getInt("FRM_ID"));
                frmEventBus.setEvtId(rs.getInt("EVT_ID"));
                frmEventBus.setBusClaId(rs.getInt("BUS_CLA_ID"));
                frmEventBus.setFrmEvtBusClaExecOrder(rs.getInt("FRM_EVT_BUS_CLA_EXEC_ORDER"));
                frmEventBus.setRegUser(rs.getString("REG_USER"));
                frmEventBus.setRegStatus(rs.getInt("REG_STATUS"));
                frmEventBus.setRegDate(rs.getTimestamp("REG_DATE"));
                frmEventBus.setFrmEvtBusClaSkipCond(rs.getString("FRM_EVT_BUS_CLA_SKIP_COND"));
                frmEventBus.setFrmEvtBusClaSkipCondSql(rs.getString("FRM_EVT_BUS_CLA_SKIP_COND_SQL"));
                frmAux.getFormEvents().add(frmEventBus);
			}
			// The trackers are cleared so the next grouped loop starts without a form, event or
			// class carried over from the field loop.
			lastFormId = null;
			lastFormFldId = null;
			lastFrmFld = null;
			lastEvtId = null;
			lastEvt = null;
			lastBusClaId = null;
			lastBusCla = null;
			lastForm = null;
			ps.close();


			// form Events-BusinessClass
			SQL = formEventsClassesSql + frmIdsClause + formEventsClassesTailSql;
			ps = StatementFactory.getStatement(conn,SQL, true);
			StatementUtil.set(ps,1,envId);
			StatementUtil.set(ps,2,frmIdsColParam);
			rs = ps.executeQuery();
			while (rs.next())	{
				
			    //obtencion del form
                if (!rs.getString("FRM_ID").equals(lastFormId)) {
                	lastFormId = rs.getString("FRM_ID");
                    FormVo tempForm = new FormVo();
                    tempForm.setEnvId(envId);
                    tempForm.setFrmId(Integer.valueOf(lastFormId));     
                    lastForm = DogmaUtil.getObject(colForms, tempForm);
    				if (lastForm.getFormEventsClasses() == null) {
    					lastForm.setFormEventsClasses(new ArrayList<EvtBusClassVo>());
    				}
    				lastFormFldId = null;
    				lastEvtId = null;
    				lastBusClaId = null;
                }
			    
				//obtencion del evento
				if (!rs.getString("EVT_ID").equals(lastEvtId)) {
					lastEvtId = rs.getString("EVT_ID");
					Integer evtId = Integer.valueOf(lastEvtId);
					lastEvt = new EvtBusClassVo();
					lastEvt.setEvtId(evtId);
					// 0 stands for "no field" in these form-level events, where the field loop
					// stores the row's field id instead.
					lastEvt.setFrmFldId(0);
					lastForm.getFormEventsClasses().add(lastEvt);
					lastBusClaId = null;
				}

				//obtencion de la clase y parametros
				if (!rs.getString("BUS_CLA_ID_AUTO").equals(lastBusClaId)) {
					lastBusClaId = rs.getString("BUS_CLA_ID_AUTO");
					lastBusCla = new BusClassVo();
					lastBusCla.setEnvId(rs.getInt("ENV_ID"));
					lastBusCla.setBusClaId(rs.getInt("BUS_CLA_ID_AUTO"));
					lastBusCla.setBusClaExecutable(rs.getString("BUS_CLA_EXECUTABLE"));
					lastBusCla.setBusClaName(rs.getString("BUS_CLA_NAME"));
					lastBusCla.setBusClaFlags(rs.getString("BUS_CLA_FLAGS"));
					// Same JS or Java split as in the field loop: only TYPE_JSCPT_PROGRAMMING goes
					// to the JS list.
					if(BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(rs.getString("BUS_CLA_TYPE"))){
						lastEvt.addBusClaJS(lastBusCla);
					}else{
						lastEvt.addBusClaJava(lastBusCla);
					}
					
				} 
				
				if(rs.getString("BUS_CLA_PAR_ID_AUTO")!=null){
					BusClaParameterVo busClaParameter = new BusClaParameterVo();
					busClaParameter.setBusClaParId(Integer.valueOf(rs.getString("BUS_CLA_PAR_ID_AUTO")));
					busClaParameter.setBusClaParName(rs.getString("BUS_CLA_PAR_NAME"));
					busClaParameter.setBusClaParType(rs.getString("BUS_CLA_PAR_TYPE"));
					busClaParameter.setBusClaParInOut(rs.getString("BUS_CLA_PAR_IN_OUT"));
					if (lastBusCla.getBusClaParams() == null) {
						lastBusCla.setBusClaParams(new ArrayList<BusClaParameterVo>());
					}			
					lastBusCla.getBusClaParams().add(busClaParameter);
		
					// obtencion del binding
					if(rs.getString("BUS_CLA_PAR_BND_ID") != null) {
					    BusClaParBindingVo busClaParameterBinding= new BusClaParBindingVo();
					    busClaParameterBinding.setBusClaParBndId(Integer.valueOf(rs.getString("BUS_CLA_PAR_BND_ID")));
					    busClaParameterBinding.setBusClaParBndType(rs.getString("BUS_CLA_PAR_BND_TYPE"));
					    busClaParameterBinding.setBusClaParBndValue(rs.getString("BUS_CLA_PAR_BND_VALUE"));
						if(rs.getString("ATT_ID") != null) {
						    busClaParameterBinding.setAttId(Integer.valueOf(rs.getString("ATT_ID"))); 
						}						
					    busClaParameter.setBusClaParBinding(busClaParameterBinding);
					}
				}				
			}
			ps.close();

			// form properties
			SQL = formPropertiesSql + frmIdsClause;
			ps=StatementFactory.getStatement(conn,SQL, true);
			StatementUtil.set(ps,1,envId);
			StatementUtil.set(ps,2,frmIdsColParam);
			rs = ps.executeQuery();
			while (rs.next()) {
				FormVo tempForm = new FormVo();
				tempForm.setEnvId(envId);
				tempForm.setFrmId(Integer.valueOf(rs.getString("FRM_ID")));
				FormVo frmAux = DogmaUtil.getObject(colForms, tempForm);

				if (frmAux.getFormFields() == null) {
					frmAux.setFormFields(new ArrayList<FrmFieldVo>());
				}
				FrmPropertyVo frmProperty = new FrmPropertyVo();

				frmProperty.setEnvId(rs.getInt("ENV_ID"));
				frmProperty.setFrmId(rs.getInt("FRM_ID"));
				frmProperty.setPrpId(rs.getInt("PRP_ID"));
				// The numeric value stays null when the column is NULL instead of becoming 0L.
				if(rs.getString("FRM_PRP_NUM_VALUE")!=null) {
					frmProperty.setFrmPrpNumValue(new Long(rs.getLong("FRM_PRP_NUM_VALUE")));
				}
				frmProperty.setFrmPrpStrValue(rs.getString("FRM_PRP_STR_VALUE"));
				frmProperty.setFrmPrpDteValue(rs.getTimestamp("FRM_PRP_DTE_VALUE"));
				frmProperty.setRegUser(rs.getString("REG_USER"));
				frmProperty.setRegStatus(rs.getInt("REG_STATUS"));
				frmProperty.setRegDate(rs.getTimestamp("REG_DATE"));
				frmProperty.setPrpType(rs.getString("PRP_TYPE"));
				
				frmAux.getFormProperties().add(frmProperty);
			}

			// After all detail queries, the filled forms go through the inherited setStepForms,
			// and its result is what callers receive.
			return setStepForms(colForms);
		}catch (SQLException e) {
			// SQLException is rethrown unchanged; the public callers in this class wrap it in
			// DAOException.
			throw e;
		} finally {
					try {
						ps.close();
					} catch (SQLException e) {
						throw new DAOException(e);
					}
		}
	}
	/**
	 * Counts forms for a filter. A non-empty filter fragment gets " AND " prepended so that it
	 * extends the count query's WHERE clause, and if the query returns no row the count is 0.
	 */
	@Override
	public Integer getPagedListCount(DBConnection _conn, Integer startRow, Integer endRow, FormFilterVo filter)
            throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		int rowsQty = 0;
		
		try {
			StringBuffer where = new StringBuffer(filter.getSQLFilter());
			if (where.length() > 0) {
				where.insert(0, " AND ");
			}
			String sql = pagedListCountSql + where.toString();
			
			Connection conn = FormDAO.getDBConnection(_conn);
			ps = StatementFactory.getStatement(conn, sql, true);
			rs = ps.executeQuery();
			if (rs.next()) {
				rowsQty = rs.getInt(1);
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
		
		return Integer.valueOf(rowsQty);
	}
	/**
	 * Returns one page of forms that match the filter. For example, startRow 11 and endRow 20 bind
	 * 10 at position 1, the number of rows in the inclusive range, and 10 at position 2, the
	 * number of rows before the page.
	 */
	@Override
	public Collection<FormVo> getPagedList(DBConnection _conn, Integer startRow, Integer endRow, FormFilterVo filter)
            throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Collection<FormVo> forms = new ArrayList<FormVo>();

		try {
			StringBuffer where = new StringBuffer(filter.getSQLFilter());
			if (where.length() > 0) {
				where.insert(0, " AND ");
			}
			String orderBy = filter.getSQLOrder();
			// An empty order leaves out ORDER BY, so the row order is whatever the page query
			// itself gives.
			if (orderBy.length() > 0) {
				orderBy = " ORDER BY " + orderBy;
			}
			String sql = pagedListSqlStart + where.toString() + " " + orderBy + " " + pagedListSqlEnd;
			
			Connection conn = FormDAO.getDBConnection(_conn);
			ps = StatementFactory.getStatement(conn, sql, true);
			ps.setInt(1,endRow.intValue() - startRow.intValue() + 1);
			ps.setInt(2,startRow.intValue() - 1);
			rs = ps.executeQuery();
			FormVo formVo = null;
			while (rs.next()) {
				formVo = createFormVo(_conn, rs);
				// PRJ_NAME is copied only when present; otherwise the form's project name is left
				// untouched.
				if (rs.getString("PRJ_NAME") != null) {
					formVo.setPrjName(rs.getString("PRJ_NAME"));
				}
				forms.add(formVo);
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
		
		return forms;

	}
}
