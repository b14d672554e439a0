/*
 * Loads form definitions for one environment and builds each into a full object tree of fields,
 * events, business classes and properties. The two getCompleteForms variants and
 * getCompleteFormForBusClassAdd first select form rows. They collect the form ids with one "?"
 * placeholder per id, then pass the forms, the placeholder text and the ids to loadCompleteForm.
 * loadCompleteForm runs a fixed series of queries over those ids and attaches every row to the
 * matching form already in the list. getPagedListCount and getPagedList serve filtered, paged form
 * listings. All SQL comes from one resource bundle, read into static fields when the class loads.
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
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class FormDAO_Msq extends FormDAO {

	/**
	 * Single shared instance handed out by getInstance; the private constructor keeps other code
	 * from making more.
	 */
	private static final FormDAO_Msq INSTANCE = new FormDAO_Msq();

	/**
	 * Bundle holding every SQL text used here; all the static strings below are read from it once,
	 * at class initialization.
	 */
	private static I18N resources = new I18N(
	"com.talvalor.dao.FormDAO");
	private static String pagedListCountSql = resources
			.getString("SQL_MSQ_PAGED_LIST_COUNT");
	private static String pagedListSql = resources
			.getString("SQL_MSQ_PAGED_LIST");
	private static String entFormsForElementSql = resources
			.getString("SQL_MSQ_GET_ENT_FORMS_FOR_ELEMENT");
	private static String proFormsForElementSql = resources
			.getString("SQL_MSQ_GET_PRO_FORMS_FOR_ELEMENT");
	private static String entFormsSql = resources
			.getString("SQL_MSQ_GET_ENT_FORMS");
	private static String entFormsHiddenSql = resources
			.getString("SQL_MSQ_GET_ENT_FORMS_HIDDEN");
	private static String proFormsSql = resources
			.getString("SQL_MSQ_GET_PRO_FORMS");
	private static String entProFormsSql = resources
			.getString("SQL_MSQ_GET_ENT_PRO_FORMS");

	/**
	 * These texts are prefixes: loadCompleteForm appends the parenthesised placeholder list to
	 * each one, so each must end where an IN list can follow.
	 */
	private static String formFieldsSql = resources
			.getString("SQL_MSQ_FORM_FIELDS");
	private static String formFieldEventsSql = resources
			.getString("SQL_MSQ_FORM_FIELD_EVENTS");
	private static String formFieldPropertiesSql = resources
			.getString("SQL_MSQ_FORM_FIELD_PROPERTIES");
	/**
	 * Used as a pair: the IN list goes between this text and eventsClassesForForm2Sql;
	 * formEventsClassesSql and formEventsClasses2Sql are used the same way.
	 */
	private static String eventsClassesForFormSql = resources
			.getString("SQL_MSQ_EVENTS_CLASSES_FOR_FORM");
	private static String eventsClassesForForm2Sql = resources
			.getString("SQL_MSQ_EVENTS_CLASSES_FOR_FORM2");

	private static String formEventsSql = resources
			.getString("SQL_MSQ_FORM_EVENTS");
	private static String formPropertiesSql = resources
			.getString("SQL_MSQ_FORM_PROPERTIES");
	private static String formEventsClassesSql = resources
			.getString("SQL_MSQ_FORM_EVENTS_CLASSES");
	private static String formEventsClasses2Sql = resources
			.getString("SQL_MSQ_FORM_EVENTS_CLASSES2");
	
	private static String monBusEntFormsSql = resources
	.getString("SQL_MSQ_GET_MON_BUS_ENT_FORMS");
	private static String monProFormsSql = resources
	.getString("SQL_MSQ_GET_MON_PRO_FORMS");
	private static String pnlBusEntFormsSql = resources
	.getString("SQL_MSQ_GET_PNL_BUS_ENT_FORMS");


	private FormDAO_Msq() {
	}
	/**
	 * Returns the singleton typed as the FormDAO base class.
	 */
	public static FormDAO getInstance() {
		return INSTANCE;
	}

	/**
	 * Loads complete forms by name: one query finds the form rows whose frm_name is in frmNames
	 * for envId, then loadCompleteForm fills in the rest of each form.
	 */
	@Override
	public Collection<FormVo> getCompleteForms(DBConnection dbConnection,
								Integer envId, Collection<String> frmNames) throws DAOException {
		PreparedStatement stmt = null;
		Collection<FormVo> forms = null;
		forms = new ArrayList<FormVo>();
		try {
			// A null or empty name list returns an empty list before a connection is even
			// requested.
			if (frmNames == null || frmNames.size() == 0) {
				return forms;
			}
			// Un parametro por cada nombre de formulario
			String frmKeys = "(";
	        // Builds one placeholder per name, for example three names give "(?,?,?)"; only the
	        // count matters, so the names themselves are skipped here.
	        Iterator<String> it  = frmNames.iterator();
	        while (it.hasNext()) {
	        	it.next();
	        	if (frmKeys.length() == 1) {
	        		frmKeys += "?";
	        	} else {
	        		frmKeys += ",?";
	        	}
	        }
	        frmKeys += ")";
			Connection con = getDBConnection(dbConnection);
			// envId takes position 1 and the names take positions 2 onward, in the same iteration
			// order used to count the placeholders.
			stmt = StatementFactory.getStatement(con, "SELECT * FROM form WHERE env_id = ? and frm_name IN " + frmKeys, true);
			stmt.setInt(1, envId);
			int paramIndex = 2;
			for (String frmName : frmNames) {
				stmt.setString(paramIndex++, frmName);
			}
			ResultSet iRs = stmt.executeQuery();
			// A second placeholder list is built from the rows actually found, one "?" per row, so
			// it can be shorter than the name list when some names match nothing.
			StringBuffer frmIds = new StringBuffer();
			Collection<Integer> intFrmIds = new ArrayList<Integer>();
	        while (iRs.next()) {
	            if (frmIds.length() == 0) {
	                frmIds.append(" (");
	                frmIds.append("?");
	                // FRM_ID_AUTO is read as text and parsed, so it must hold a non-null number;
	                // the ids keep row order to line up with the placeholders.
	                intFrmIds.add(Integer.valueOf(iRs
	                        .getString("FRM_ID_AUTO")));
	            } else {
	                frmIds.append(",");
	                frmIds.append("?");
	                intFrmIds.add(Integer.valueOf(iRs
	                        .getString("FRM_ID_AUTO")));
	            }
	            FormVo frm = createFormVo(dbConnection, iRs);
	            forms.add(frm);
	        }
	        // The closing parenthesis is added only when at least one row opened the list, giving
	        // for two rows " (?,?) ".
	        if (frmIds.length() != 0) {
	            frmIds.append(") ");
	        }
			// No matching form means no follow-up queries; the empty list is returned as is.
			if (forms.size() == 0) {
				return forms;
			}
			return loadCompleteForm(con, envId, forms, frmIds.toString(), intFrmIds);
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	
	
	
	/**
	 * Loads complete forms by context: frmType picks which query selects the forms and which ids
	 * it binds. Every form also gets a 1-based display order and a multiplied flag.
	 */
	@Override
	public Collection<FormVo> getCompleteForms(DBConnection dbConnection, Integer envId,
			Integer entId, Integer proId, Integer eleId, Integer eleInsId, String frmType, boolean showHiddenForms) 
	throws DAOException {
		PreparedStatement stmt = null;
		Collection<FormVo> forms = null;
		forms = new ArrayList<FormVo>();
		try {
			StringBuffer frmIds = new StringBuffer();
			Collection<Integer> intFrmIds = new ArrayList<Integer>(); 
			Connection con = getDBConnection(dbConnection);
			// Parameter layouts by type: ENT_ELE binds env, entity, process, element and element
			// instance. PRO_ELE binds env, process, element and instance. PRO, ENT_PRO and
			// MON_PRO_FRM bind env, process and element. ENT, MON_BUS_ENT_FRM and PNL_BUS_ENT_FRM
			// bind env and entity.
			if ("ENT_ELE".equals(frmType)) {
				stmt = StatementFactory.getStatement(con, entFormsForElementSql, true);
				stmt.setInt(1, envId);
				stmt.setInt(2, entId);
				stmt.setInt(3, proId);
				stmt.setInt(4, eleId);
				stmt.setInt(5, eleInsId);
			} else if ("PRO_ELE".equals(frmType)) {
				stmt = StatementFactory.getStatement(con, proFormsForElementSql, true);
				stmt.setInt(1, envId);
				stmt.setInt(2, proId);
				stmt.setInt(3, eleId);
				stmt.setInt(4, eleInsId);
			} else if ("ENT".equals(frmType)) {
				// showHiddenForms only affects the ENT type, where it swaps in the query variant
				// that also returns hidden forms.
				stmt = StatementFactory.getStatement(con, showHiddenForms ? entFormsHiddenSql : entFormsSql, true);
				stmt.setInt(1, envId);
				stmt.setInt(2, entId);
			} else if ("PRO".equals(frmType)) {
				stmt = StatementFactory.getStatement(con, proFormsSql, true);				
				stmt.setInt(1, envId);
				stmt.setInt(2, proId);
				stmt.setInt(3, eleId);
			} else if ("ENT_PRO".equals(frmType)) {
				stmt = StatementFactory.getStatement(con, entProFormsSql, true);
				stmt.setInt(1, envId);
				stmt.setInt(2, proId);
				stmt.setInt(3, eleId);
			} else if ("MON_PRO_FRM".equals(frmType)) {
				stmt = StatementFactory.getStatement(con, monProFormsSql, true);
				stmt.setInt(1, envId);
				stmt.setInt(2, proId);
				stmt.setInt(3, eleId);
			} else if ("MON_BUS_ENT_FRM".equals(frmType)) {
				stmt = StatementFactory.getStatement(con, monBusEntFormsSql, true);
				stmt.setInt(1, envId);
				stmt.setInt(2, entId);
			} else if ("PNL_BUS_ENT_FRM".equals(frmType)) {
				stmt = StatementFactory.getStatement(con, pnlBusEntFormsSql, true);
				stmt.setInt(1, envId);
				stmt.setInt(2, entId);
			}
			// Forms are numbered in the order the query returns them, starting at 1.
			int order =1;
			ResultSet iRs = stmt.executeQuery();
			while (iRs.next()) {
				if (frmIds.length() == 0) {
					frmIds.append(" (");
					frmIds.append("?");
					intFrmIds.add(iRs.getInt("FRM_ID_AUTO"));
				} else {
					frmIds.append(",");
					frmIds.append("?");
					intFrmIds.add(iRs.getInt("FRM_ID_AUTO"));
				}
				FormVo frm = createFormVo(dbConnection, iRs);
				frm.setFrmOrder(order++);
				// Only some types carry extra columns. ENT_ELE and PRO_ELE read read-only, step id
				// and both condition columns, with the read-only and step values parsed from text
				// so they must be non-null numbers. ENT_PRO and PRO read only the condition SQL.
				if ("ENT_ELE".equals(frmType)) {
					frm.setProEleBusEntFrmReadonly(Integer.valueOf(iRs.getString("PRO_ELE_BUS_ENT_FRM_READONLY")));
					frm.setFrmStepId(Integer.valueOf(iRs.getString("PRO_ELE_BUS_ENT_FRM_STEP_ID")));
					frm.setFrmCond(iRs.getString("PRO_ELE_BUS_ENT_FRM_EVAL_COND"));
					frm.setFrmCondSql(iRs.getString("pro_ele_bus_ent_frm_eval_sql"));
					
				} else if ("PRO_ELE".equals(frmType)) {
					frm.setProEleFrmReadonly(Integer.valueOf(iRs.getString("PRO_ELE_FRM_READONLY")));
					frm.setFrmStepId(Integer.valueOf(iRs.getString("PRO_ELE_FRM_STEP_ID")));					
					frm.setFrmCond(iRs.getString("PRO_ELE_FRM_EVAL_COND"));
					frm.setFrmCondSql(iRs.getString("pro_ele_frm_eval_sql"));
					
				} else if ("ENT_PRO".equals(frmType)) {
					frm.setFrmCondSql(iRs.getString("pro_ele_bus_ent_frm_eval_sql"));
				} else if ("PRO".equals(frmType)) {
					frm.setFrmCondSql(iRs.getString("pro_ele_frm_eval_sql"));
				}
				// MULTIPLY is read for every type, so every query here must return it; only the
				// exact value "Y" sets the flag.
				frm.setMultiplied("Y".equals(iRs.getString("MULTIPLY")));
				forms.add(frm);
	        }
			if (frmIds.length() != 0) {
				frmIds.append(") ");
			}
			if (forms.size() == 0) {
				return forms;
			}
			return loadCompleteForm(con, envId, forms, frmIds.toString(), intFrmIds);
			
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
	 * Completes a single form by id: it wraps the form from getFormVo in a one-element list with
	 * the fixed clause "(?)" and its id, then returns the first element of the result. Only
	 * SQLException is wrapped; a DAOException passes through unchanged.
	 */
	@Override
	public FormVo getCompleteFormForBusClassAdd(DBConnection dbConnection,
			Integer envId, Integer frmAutoId) throws DAOException {
		try {
			Collection<FormVo> formVos = new ArrayList<FormVo>();
			formVos.add(getFormVo(dbConnection, envId, frmAutoId));
			Collection<Integer> frmIds = new ArrayList<Integer>();
			String inClause = "(?)";
			frmIds.add(frmAutoId);
			Connection con = getDBConnection(dbConnection);
			return  ((ArrayList<FormVo>) loadCompleteForm(con, envId, formVos, inClause, frmIds)).get(0);
					
		} catch (SQLException e) {
			throw new DAOException(e);
		}		
		
	}

	/**
	 * Fills in the forms in place, in seven steps: fields, field events, field properties, field
	 * event business classes, form events, form event business classes and form properties. Every
	 * query is the stored prefix plus inClause, bound with envId at position 1 and the id
	 * collection at position 2. Fields must be loaded first, because the field-level steps look
	 * fields up in each form's field list.
	 */
	@Override
	Collection<FormVo> loadCompleteForm(Connection con, Integer envId,
			Collection<FormVo> forms, String inClause, Collection<Integer> frmIds) throws SQLException, DAOException {
		PreparedStatement stmt = null;
		
		try {
			String strFrmIds = inClause;

			// Se obtienen los campos, agregando las propiedades, eventos y clases de negocio.
			String sql = formFieldsSql  + strFrmIds+ " order by f.frm_id,f.frm_fld_id_father, frm_fld_pos_x  ";
			// Fields are ordered by form, parent field and horizontal position, so each form's
			// fields arrive grouped and sorted left to right within a parent.
			stmt = StatementFactory.getStatement(con, sql, true);
			StatementUtil.set(stmt, 1, envId);
			StatementUtil.set(stmt, 2, frmIds);
			ResultSet iRs = stmt.executeQuery();
			while (iRs.next()) {
				FormVo frmKey = new FormVo();
				frmKey.setEnvId(envId);		
				frmKey.setFrmId(Integer.valueOf(iRs.getString("FRM_ID")));
				// The lookup key carries only envId and the row's FRM_ID, and the form it finds is
				// the same object later steps update.
				FormVo frm = DogmaUtil.getObject(forms, frmKey);
				if (frm.getFormFields() == null) {
					frm.setFormFields(new ArrayList<FrmFieldVo>());
				}
				FrmFieldVo frmField = new FrmFieldVo();
				frmField.setEnvId(envId);
				frmField.setFrmId(frmKey.getFrmId());
				frmField.setFrmFldId(Integer
						.valueOf(iRs.getString("FRM_FLD_ID")));
				// A non-null BUS_ENT_ID marks the field as bound to an entity and records which
				// one.
				if (iRs.getString("BUS_ENT_ID") != null) {
					frmField.setEntityBind(true);
					frmField.setEntityBindEntId(Integer.valueOf(iRs
							.getString("BUS_ENT_ID")));
				}
				frmField.setFldTypId(iRs.getInt("FLD_TYP_ID"));
				frmField.setRegUser(iRs.getString("REG_USER"));
				frmField.setRegStatus(iRs.getInt("REG_STATUS"));
				frmField.setRegDate(iRs.getTimestamp("REG_DATE"));
				// Nullable integer columns are first tested with getString, because JDBC getInt
				// returns 0 for SQL NULL and would hide a missing value.
				if (iRs.getString("ATT_ID") != null) {
					frmField.setAttId(iRs.getInt("ATT_ID"));
				}
				if (iRs.getString("FRM_FLD_ID_FATHER") != null) {
					frmField.setFrmFldIdFather(iRs
							.getInt("FRM_FLD_ID_FATHER"));
				}
				frmField.setFrmFldPosX(iRs.getInt("FRM_FLD_POS_X"));
				frmField.setFrmFldPosY(iRs.getInt("FRM_FLD_POS_Y"));
				frmField.setLabel(iRs.getString("ATT_LABEL"));
				frmField.setMask(iRs.getString("ATT_MASK"));
				frmField.setLength(iRs.getString("ATT_LENGTH"));
				frmField.setAttType(iRs.getString("ATT_TYPE"));
				frmField.setRegExp(iRs.getString("ATT_REG_EXP"));
				frmField.setAttDesc(iRs.getString("ATT_DESC"));
				frmField.setAttName(iRs.getString("ATT_NAME"));

				// Agregar al padre
				if (frmField.getFrmFldIdFather() != null) {
					// Only the form's top-level list is searched for the parent. A field is
					// attached only if its parent is a top-level field already read; otherwise the
					// row is added nowhere.
					for (FrmFieldVo mfield : frm.getFormFields()) {
						if (mfield.getFrmFldId().equals(
								frmField.getFrmFldIdFather())) {
							mfield.getFormFieldChilds().add(
									frmField);
						}
					}
				} else {
					frm.getFormFields().add(frmField);
				}
			}
			
			// The statement is closed before the variable is reused, so only the latest statement
			// is left for the finally block.
			stmt.close();
			// Se obtienen los eventos para cada campo
			sql = formFieldEventsSql + strFrmIds;
			stmt = StatementFactory.getStatement(con, sql, true);
			StatementUtil.set(stmt, 1, envId);
			StatementUtil.set(stmt, 2, frmIds);
			iRs = stmt.executeQuery();
			while (iRs.next()) {
				FormVo frmKey = new FormVo();
				frmKey.setEnvId(envId);
				frmKey.setFrmId(Integer.valueOf(iRs.getString("FRM_ID")));
				FormVo frm = DogmaUtil.getObject(forms, frmKey);
				if (frm.getFormFields() == null) {
					frm.setFormFields(new ArrayList<FrmFieldVo>());
				}
				FrmFieldVo ffKey = new FrmFieldVo();
				ffKey.setEnvId(envId);
				ffKey.setFrmId(frmKey.getFrmId());
				ffKey.setFrmFldId(Integer.valueOf(iRs.getString("FRM_FLD_ID")));
				FrmFieldVo frmField = DogmaUtil.getObject(frm.getFormFields(),
						ffKey);
				// The field is searched at two levels: the form's top-level fields first, then the
				// children of each top-level field in turn, stopping at the first match.
				if (frmField == null) {
					Iterator<FrmFieldVo> it = frm.getFormFields()
							.iterator();
					while (it.hasNext()) {
						frmField = DogmaUtil.getObject(it.next()
								.getFormFieldChilds(), ffKey);
						if (frmField != null) {
							break;
						}
					}
				}
				// The events list is created lazily on the first event row for a field; a field
				// without events keeps a null list.
				if (frmField.getFormFieldsEvents() == null) {
					frmField
							.setFormFieldsEvents(new ArrayList<FrmFldEvtBusClassVo>());
				}
				FrmFldEvtBusClassVo vo = new FrmFldEvtBusClassVo();
				vo.setEnvId(iRs.getInt("ENV_ID"));
				vo.setFrmId(iRs.getInt("FRM_ID"));
				vo.setEvtId(iRs.getInt("EVT_ID"));
				vo.setBusClaId(iRs.getInt("BUS_CLA_ID"));
				vo.setFrmFldEvtBusClaExecOrder(iRs
						.getInt("FRM_FLD_EVT_BUS_CLA_EXEC_ORDER"));
				vo.setRegUser(iRs.getString("REG_USER"));
				vo.setRegStatus(iRs.getInt("REG_STATUS"));
				vo.setRegDate(iRs.getTimestamp("REG_DATE"));
				vo.setFrmFldId(iRs.getInt("FRM_FLD_ID"));
				vo.setFrmFldEvtBcSkipCond(iRs
						.getString("FRM_FLD_EVT_BC_SKIP_COND"));
				vo.setFrmFldEvtBcSkipCondSql(iRs
						.getString("FRM_FLD_EVT_BC_SKIP_COND_SQL"));
				vo.setFrmFldEvtBusClassFlags(iRs
						.getString("FRM_FLD_EVT_BUS_CLASS_FLAGS"));

				frmField.getFormFieldsEvents().add(vo);
			}
			stmt.close();
			// Se obtienen las propiedades
			sql = formFieldPropertiesSql + strFrmIds;
			stmt = StatementFactory.getStatement(con, sql, true);
			StatementUtil.set(stmt, 1, envId);
			StatementUtil.set(stmt, 2, frmIds);
			iRs = stmt.executeQuery();
			while (iRs.next()) {
				FormVo frmKey = new FormVo();
				frmKey.setEnvId(envId);
				frmKey.setFrmId(Integer.valueOf(iRs.getString("FRM_ID")));
				FormVo frm = DogmaUtil.getObject(forms, frmKey);
				if (frm.getFormFields() == null) {
					frm.setFormFields(new ArrayList<FrmFieldVo>());
				}
				FrmFieldVo ffKey = new FrmFieldVo();
				ffKey.setEnvId(envId);
				ffKey.setFrmId(frmKey.getFrmId());
				ffKey.setFrmFldId(Integer.valueOf(iRs.getString("FRM_FLD_ID")));
				FrmFieldVo frmField = DogmaUtil.getObject(frm.getFormFields(),
						ffKey);
				// Same two-level field search as for events; properties attach to the field object
				// found.
				if (frmField == null) {
					// Es uno de los hijos
					Iterator<FrmFieldVo> it = frm.getFormFields()
							.iterator();
					while (it.hasNext()) {
						frmField = DogmaUtil.getObject(it.next()
								.getFormFieldChilds(), ffKey);
						if (frmField != null) {
							break;
						}
					}
				}
				if (frmField.getFormFieldsProperties() == null) {
					frmField
							.setFormFieldsProperties(new ArrayList<FrmFldPropertyVo>());
				}
				FrmFldPropertyVo vo = new FrmFldPropertyVo();
				vo.setEnvId(iRs.getInt("ENV_ID"));
				vo.setFrmId(iRs.getInt("FRM_ID"));
				vo.setPrpId(iRs.getInt("PRP_ID"));
				// The numeric value is boxed only when the column is non-null, so a NULL stays
				// null instead of becoming 0.
				if (iRs.getString("FRM_FLD_PRP_NUM_VALUE") != null) {
					vo.setFrmFldPrpNumValue(new Long(iRs
							.getLong("FRM_FLD_PRP_NUM_VALUE")));
				}
				vo.setFrmFldPrpStrValue(iRs.getString("FRM_FLD_PRP_STR_VALUE"));
				vo.setFrmFldPrpDteValue(iRs.getTimestamp("FRM_FLD_PRP_DTE_VALUE"));
				vo.setRegUser(iRs.getString("REG_USER"));
				vo.setRegStatus(iRs.getInt("REG_STATUS"));
				vo.setRegDate(iRs.getTimestamp("REG_DATE"));
				vo.setFrmFldId(iRs.getInt("FRM_FLD_ID"));

				frmField.getFormFieldsProperties().add(vo);
			}
			stmt.close();
			// Se obtienen las clases de negocio de los eventos de cada campo
	
				sql = eventsClassesForFormSql
						+ strFrmIds +  eventsClassesForForm2Sql;
				
				// Walks a flat join by control break and relies on rows for the same form, field,
				// event and class arriving together. The aux1 to aux4 variables hold the current
				// form, field, event and class ids as text, and each row is compared against them.
				stmt = StatementFactory.getStatement(con, sql, true);
				StatementUtil.set(stmt, 1, envId);
				StatementUtil.set(stmt, 2, frmIds);
				iRs = stmt.executeQuery();
				String aux1 = null;
				String aux2 = null;
				String aux3 = null;
				String aux4 = null;
				FrmFieldVo frmField = null;
				FormVo frm = null;
				EvtBusClassVo evt = null;
				BusClassVo busClass = null;
				while (iRs.next()) {
					// A new form resets all lower levels. For example, after form 1, field 10,
					// event 5, class 7, a row for form 2, field 10, event 5, class 7 still starts
					// a new field, event and class.
					if (!iRs.getString("FRM_ID").equals(aux1)) {
						aux1 = iRs.getString("FRM_ID");
						FormVo frmKey = new FormVo();
						frmKey.setEnvId(envId);
						frmKey.setFrmId(Integer.valueOf(aux1));
						frm = DogmaUtil.getObject(forms, frmKey);
						if (frm.getFormFields() == null) {
							frm.setFormFields(new ArrayList<FrmFieldVo>());
						}
						aux2 = null;
						aux3 = null;
						aux4 = null;
					}
					// A new field id looks up the field by the two-level search and resets event
					// and class, so the same event id under a different field creates a separate
					// event object.
					if (!iRs.getString("FRM_FLD_ID").equals(aux2)) {
						aux2 = iRs.getString("FRM_FLD_ID");
						FrmFieldVo ffKey = new FrmFieldVo();
						ffKey.setEnvId(envId);
						ffKey.setFrmId(frm.getFrmId());
						ffKey.setFrmFldId(Integer.valueOf(aux2));
						frmField = new FrmFieldVo();
						frmField = DogmaUtil.getObject(frm.getFormFields(),
								ffKey);
						if (frmField == null) {
							// Es uno de los hijos
							Iterator<FrmFieldVo> it = frm
									.getFormFields().iterator();
							while (it.hasNext()) {
								frmField = DogmaUtil.getObject(it.next()
										.getFormFieldChilds(), ffKey);
								if (frmField != null) {
									break;
								}
							}
						}
						if (frmField.getEventsBusClasses() == null) {
							frmField
									.setEventsBusClasses(new ArrayList<EvtBusClassVo>());
						}
						aux3 = null;
						aux4 = null;
					}
					// A new event id adds a fresh EvtBusClassVo to the current field and resets
					// the class marker, so its first class row always creates a class.
					if (!iRs.getString("EVT_ID").equals(aux3)) {
						aux3 = iRs.getString("EVT_ID");
						EvtBusClassVo vo = new EvtBusClassVo();
						vo.setEvtId(Integer.valueOf(aux3));
						vo.setFrmFldId(iRs.getInt("FRM_FLD_ID"));
						evt = vo;
						frmField.getEventsBusClasses().add(vo);
						aux4 = null;
					}
					// A new class id builds the class and files it in the event's JavaScript list
					// when BUS_CLA_TYPE equals TYPE_JSCPT_PROGRAMMING, or in the Java list
					// otherwise.
					if (!iRs.getString("BUS_CLA_ID_AUTO").equals(aux4)) {
						aux4 = iRs.getString("BUS_CLA_ID_AUTO");
						BusClassVo claVo = new BusClassVo();
						claVo.setEnvId(iRs.getInt("ENV_ID"));
						claVo.setBusClaId(iRs.getInt("BUS_CLA_ID_AUTO"));
						claVo.setBusClaExecutable(iRs
								.getString("BUS_CLA_EXECUTABLE"));
						claVo.setBusClaName(iRs.getString("BUS_CLA_NAME"));
						claVo.setBusClaFlags(iRs.getString("BUS_CLA_FLAGS"));

						if (BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(iRs.getString("BUS_CLA_TYPE"))) {
							evt.addBusClaJS(claVo);
						} else {
							evt.addBusClaJava(claVo);
						}
						busClass = claVo;
					}
					// Every row with a parameter id adds one parameter to the current class.
					// Repeated rows for the same class, such as three parameters, therefore add
					// three parameters but create only one class.
					if (iRs.getString("BUS_CLA_PAR_ID_AUTO") != null) {
						BusClaParameterVo claParVo = new BusClaParameterVo();
						claParVo.setBusClaParId(Integer.valueOf(iRs
								.getString("BUS_CLA_PAR_ID_AUTO")));
						claParVo.setBusClaParName(iRs
								.getString("BUS_CLA_PAR_NAME"));
						claParVo.setBusClaParType(iRs
								.getString("BUS_CLA_PAR_TYPE"));
						claParVo.setBusClaParInOut(iRs
								.getString("BUS_CLA_PAR_IN_OUT"));

						if (busClass.getBusClaParams() == null) {
							busClass.setBusClaParams(new ArrayList<BusClaParameterVo>());
						}
						busClass.getBusClaParams().add(claParVo);
						// The binding is optional, and each parameter holds at most one, taken
						// from the same row.
						if (iRs.getString("BUS_CLA_PAR_BND_ID") != null) {
							BusClaParBindingVo bndVo = new BusClaParBindingVo();

							bndVo.setBusClaParBndId(Integer.valueOf(iRs
									.getString("BUS_CLA_PAR_BND_ID")));
							bndVo.setBusClaParBndType(iRs
									.getString("BUS_CLA_PAR_BND_TYPE"));
							bndVo.setBusClaParBndValue(iRs
									.getString("BUS_CLA_PAR_BND_VALUE"));
							if (iRs.getString("ATT_ID") != null) {
								bndVo.setAttId(Integer.valueOf(iRs
										.getString("ATT_ID")));
							}
							claParVo.setBusClaParBinding(bndVo);
						}
					}
				}		
			
			stmt.close();
			// Se obtienen los eventos a nivel de formulario
			sql = formEventsSql + strFrmIds;
			stmt = StatementFactory.getStatement(con, sql, true);
			StatementUtil.set(stmt, 1, envId);
			StatementUtil.set(stmt, 2, frmIds);
			iRs = stmt.executeQuery();
			// Form-level event rows become FrmEvtBusClassVo entries appended in row order to the
			// form's event list, which is created on the first row.
			while (iRs.next()) {
				FormVo frmKey = new FormVo();
				frmKey.setEnvId(envId);
				frmKey.setFrmId(Integer.valueOf(iRs.getString("FRM_ID")));
				FormVo form = DogmaUtil.getObject(forms, frmKey);
				if (form.getFormEvents() == null) {
					form.setFormEvents(new ArrayList<FrmEvtBusClassVo>());
				}
				FrmEvtBusClassVo vo = new FrmEvtBusClassVo();
				vo.setEnvId(iRs.getInt("ENV_ID"));
				vo.setFrmId(iRs.getInt("FRM_ID"));
				vo.setEvtId(iRs.getInt("EVT_ID"));
				vo.setBusClaId(iRs.getInt("BUS_CLA_ID"));
				vo.setFrmEvtBusClaExecOrder(iRs
						.getInt("FRM_EVT_BUS_CLA_EXEC_ORDER"));
				vo.setRegUser(iRs.getString("REG_USER"));
				vo.setRegStatus(iRs.getInt("REG_STATUS"));
				vo.setRegDate(iRs.getTimestamp("REG_DATE"));
				vo.setFrmEvtBusClaSkipCond(iRs
						.getString("FRM_EVT_BUS_CLA_SKIP_COND"));
				vo.setFrmEvtBusClaSkipCondSql(iRs
						.getString("FRM_EVT_BUS_CLA_SKIP_COND_SQL"));
				form.getFormEvents().add(vo);
			}
			
			stmt.close();
			// Se obtienen las clases de negocio de los eventos a nivel de formulario
			sql = formEventsClassesSql
					+ strFrmIds + formEventsClasses2Sql;
			
			// Same control-break walk as the field-level version but with three levels, form,
			// event and class, since there is no field level.
			stmt = StatementFactory.getStatement(con, sql, true);
			StatementUtil.set(stmt, 1, envId);
			StatementUtil.set(stmt, 2, frmIds);
			iRs = stmt.executeQuery();
			aux1 = null;
			aux2 = null;
			aux3 = null;
			BusClassVo claVo = null;
			frm = null;
			evt = null;
			busClass = null;
			while (iRs.next()) {
				if (!iRs.getString("FRM_ID").equals(aux1)) {
					aux1 = iRs.getString("FRM_ID");
					FormVo frmKey = new FormVo();
					frmKey.setEnvId(envId);
					frmKey.setFrmId(Integer.valueOf(aux1));
					frm = DogmaUtil.getObject(forms, frmKey);
					if (frm.getFormEventsClasses() == null) {
						frm.setFormEventsClasses(new ArrayList<EvtBusClassVo>());
					}
					aux2 = null;
					aux3 = null;
				}
				if (!iRs.getString("EVT_ID").equals(aux2)) {
					aux2 = iRs.getString("EVT_ID");
					EvtBusClassVo vo = new EvtBusClassVo();
					vo.setEvtId(Integer.valueOf(aux2));
					// Form-level events use field id 0, setting them apart from field-level
					// events, which carry the real field id.
					vo.setFrmFldId(0);
					evt = vo;
					frm.getFormEventsClasses().add(vo);
					aux3 = null;
				}
				if (!iRs.getString("BUS_CLA_ID_AUTO").equals(aux3)) {
					aux3 = iRs.getString("BUS_CLA_ID_AUTO");
					claVo = new BusClassVo();
					claVo.setEnvId(iRs.getInt("ENV_ID"));
					claVo.setBusClaId(iRs.getInt("BUS_CLA_ID_AUTO"));
					claVo.setBusClaExecutable(iRs.getString("BUS_CLA_EXECUTABLE"));
					claVo.setBusClaName(iRs.getString("BUS_CLA_NAME"));
					claVo.setBusClaFlags(iRs.getString("BUS_CLA_FLAGS"));

					if (BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(iRs.getString("BUS_CLA_TYPE"))) {
						evt.addBusClaJS(claVo);
					} else {
						evt.addBusClaJava(claVo);
					}
					busClass = claVo;
				}
				if (iRs.getString("BUS_CLA_PAR_ID_AUTO") != null) {
					BusClaParameterVo claParVo = new BusClaParameterVo();
					claParVo.setBusClaParId(Integer.valueOf(iRs.getString("BUS_CLA_PAR_ID_AUTO")));
					claParVo.setBusClaParName(iRs.getString("BUS_CLA_PAR_NAME"));
					claParVo.setBusClaParType(iRs.getString("BUS_CLA_PAR_TYPE"));
					claParVo.setBusClaParInOut(iRs.getString("BUS_CLA_PAR_IN_OUT"));

					if (busClass.getBusClaParams() == null) {
						busClass.setBusClaParams(new ArrayList<BusClaParameterVo>());
					}
					busClass.getBusClaParams().add(claParVo);
					if (iRs.getString("BUS_CLA_PAR_BND_ID") != null) {
						BusClaParBindingVo bndVo = new BusClaParBindingVo();

						bndVo.setBusClaParBndId(Integer.valueOf(iRs.getString("BUS_CLA_PAR_BND_ID")));
						bndVo.setBusClaParBndType(iRs.getString("BUS_CLA_PAR_BND_TYPE"));
						bndVo.setBusClaParBndValue(iRs.getString("BUS_CLA_PAR_BND_VALUE"));
						if (iRs.getString("ATT_ID") != null) {
							bndVo.setAttId(Integer.valueOf(iRs
									.getString("ATT_ID")));
						}
						claParVo.setBusClaParBinding(bndVo);
					}
				}
			}
			stmt.close();
			// Se obtienen las propiedades a nivel de formulario
			sql = formPropertiesSql + strFrmIds;
			// Form properties are read last and appended to each form's property list; the numeric
			// value stays null when its column is NULL.
			stmt = StatementFactory.getStatement(con, sql, true);
			StatementUtil.set(stmt, 1, envId);
			StatementUtil.set(stmt, 2, frmIds);
			iRs = stmt.executeQuery();
			while (iRs.next()) {
				FormVo frmKey = new FormVo();
				frmKey.setEnvId(envId);
				frmKey.setFrmId(Integer.valueOf(iRs.getString("FRM_ID")));
				FormVo form = DogmaUtil.getObject(forms, frmKey);
				if (form.getFormFields() == null) {
					form.setFormFields(new ArrayList<FrmFieldVo>());
				}
				FrmPropertyVo vo = new FrmPropertyVo();
				vo.setEnvId(iRs.getInt("ENV_ID"));
				vo.setFrmId(iRs.getInt("FRM_ID"));
				vo.setPrpId(iRs.getInt("PRP_ID"));
				if (iRs.getString("FRM_PRP_NUM_VALUE") != null) {
					vo.setFrmPrpNumValue(new Long(iRs
							.getLong("FRM_PRP_NUM_VALUE")));
				}
				vo.setFrmPrpStrValue(iRs.getString("FRM_PRP_STR_VALUE"));
				vo.setFrmPrpDteValue(iRs.getTimestamp("FRM_PRP_DTE_VALUE"));
				vo.setRegUser(iRs.getString("REG_USER"));
				vo.setRegStatus(iRs.getInt("REG_STATUS"));
				vo.setRegDate(iRs.getTimestamp("REG_DATE"));
				vo.setPrpType(iRs.getString("PRP_TYPE"));
				form.getFormProperties().add(vo);
			}
			Collection<FormVo> formVos = forms;
			// The filled list is passed through setStepForms, and its result is what the caller
			// receives.
			formVos = setStepForms(formVos);
			return formVos;
		} catch (SQLException e) {
			// SQLException is rethrown unchanged so callers decide how to wrap it; the finally
			// block still closes the last statement.
			throw e;
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}

	/**
	 * Counts forms matching the filter: the filter's SQL text is appended to the count query and
	 * no parameters are bound. The first column of the first row is returned, or 0 when no row
	 * comes back.
	 */
	@Override
	public Integer getPagedListCount(DBConnection dbConnection,
			Integer envId, Integer usrId, FormFilterVo filters)
			throws DAOException {
		PreparedStatement stmt = null;
		ResultSet iRs = null;
		int count = 0;
		try {
			// " AND " is put in front only when the filter text is non-empty, so an empty filter
			// leaves the base query unchanged.
			StringBuffer filterCondition = new StringBuffer(filters.getSQLFilter());
			if (filterCondition.length() > 0) {
				filterCondition.insert(0, " AND ");
			}
			String sql = pagedListCountSql + filterCondition.toString();
			stmt = StatementFactory.getStatement(getDBConnection(dbConnection), sql, true);
			iRs = stmt.executeQuery();
			if (iRs.next()) {
				count = iRs.getInt(1);
			}
			return Integer.valueOf(count);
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
	 * Returns one page of forms through a callable statement bound with filter text, order text,
	 * start index and page size. PRJ_NAME is copied onto a form only when non-null.
	 */
	@Override
	public Collection<FormVo> getPagedList(DBConnection dbConnection, Integer initialIndex, 
			   Integer lastIndex, FormFilterVo filters) throws DAOException {
		Collection<FormVo> forms = new ArrayList<FormVo>();
		PreparedStatement cStmt = null;
		try {
			String sqlFilter = filters.getSQLFilter();
			// Empty filter or order text becomes null, and null is bound below as SQL NULL of type
			// VARCHAR instead of an empty string.
			if (sqlFilter.length()==0) {
				sqlFilter = null;
			}
			String sqlOrderBy = filters.getSQLOrder();
			if (sqlOrderBy.length()==0) {
				sqlOrderBy = null;
			}
			cStmt = StatementFactory.getCallableStatement(
					getDBConnection(dbConnection), pagedListSql, true);
			if (sqlFilter != null && sqlFilter.length() != 0) {
				cStmt.setString(1, sqlFilter.toString());
			} else {
				cStmt.setNull(1, Types.VARCHAR);
			}
			if (sqlOrderBy != null) {
				cStmt.setString(2, sqlOrderBy);
			} else {
				cStmt.setNull(2, Types.VARCHAR);
			}
			cStmt.setInt(3, initialIndex);
			// The page size counts both ends, so indexes 11 to 20 give 20 - 11 + 1 = 10 rows.
			cStmt.setInt(4, (lastIndex - initialIndex + 1));
			ResultSet rs = cStmt.executeQuery();
			FormVo vo = null;
			while (rs.next()) {
				vo = createFormVo(dbConnection, rs);
				if (rs.getString("PRJ_NAME") != null) {
					vo.setPrjName(rs.getString("PRJ_NAME"));
				}
				forms.add(vo);
			}
			return forms;
		} catch (SQLException e) {
			throw new DAOException(e, cStmt.toString());
		} finally {
			try {
				cStmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
}
