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

/**
 * Data Access Objet for FormDAO
 */

public class FormDAO_MySql extends FormDAO {

	private static final FormDAO_MySql instance = new FormDAO_MySql();

	private static I18N messages72 = new I18N("com.talvalor.dao.FormDAO");

	private static String pagedListCountSql = messages72
			.getString("SQL_MYSQL_PAGED_LIST_COUNT");

	private static String pagedListSqlHead = messages72
			.getString("SQL_MYSQL_PAGED_LIST1");

	private static String pagedListSqlTail = messages72
			.getString("SQL_MYSQL_PAGED_LIST2");

	private static String entityFormsForElementSql = messages72
			.getString("SQL_MYSQL_GET_ENT_FORMS_FOR_ELEMENT");

	private static String processFormsForElementSql = messages72
			.getString("SQL_MYSQL_GET_PRO_FORMS_FOR_ELEMENT");

	private static String entityFormsSql = messages72
			.getString("SQL_MYSQL_GET_ENT_FORMS");

	private static String entityHiddenFormsSql = messages72
			.getString("SQL_MYSQL_GET_ENT_FORMS_HIDDEN");

	private static String processFormsSql = messages72
			.getString("SQL_MYSQL_GET_PRO_FORMS");

	private static String entityProcessFormsSql = messages72
			.getString("SQL_MYSQL_GET_ENT_PRO_FORMS");

	private static String formFieldsSql = messages72
			.getString("SQL_MYSQL_FORM_FIELDS");

	private static String formFieldEventsSql = messages72
			.getString("SQL_MYSQL_FORM_FIELD_EVENTS");

	private static String formFieldPropertiesSql = messages72
			.getString("SQL_MYSQL_FORM_FIELD_PROPERTIES");

	private static String formEventsClassesForFormSql = messages72
			.getString("SQL_MYSQL_EVENTS_CLASSES_FOR_FORM");

	private static String formEventsClassesForFormTailSql = messages72
			.getString("SQL_MYSQL_EVENTS_CLASSES_FOR_FORM2");

	private static String formEventsSql = messages72
			.getString("SQL_MYSQL_FORM_EVENTS");

	private static String formPropertiesSql = messages72
			.getString("SQL_MYSQL_FORM_PROPERTIES");

	private static String formEventsClassesSql = messages72
			.getString("SQL_MYSQL_FORM_EVENTS_CLASSES");

	private static String formEventsClassesTailSql = messages72
			.getString("SQL_MYSQL_FORM_EVENTS_CLASSES2");

	private static String monitorBusEntityFormsSql = messages72
			.getString("SQL_MYSQL_GET_MON_BUS_ENT_FORMS");

	private static String monitorProcessFormsSql = messages72
			.getString("SQL_MYSQL_GET_MON_PRO_FORMS");

	private static String panelBusEntityFormsSql = messages72
			.getString("SQL_MYSQL_GET_PNL_BUS_ENT_FORMS");

	private FormDAO_MySql() {
	}

	public static FormDAO getInstance() {
		return instance;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talvalor.dao.FormDAO#getCompleteForms(com.st.db.dataAccess.DBConnection,
	 *      java.lang.Integer, java.util.Collection)
	 */
	@Override
	public Collection<FormVo> getCompleteForms(DBConnection dbConn,
			Integer envId, Collection<String> frmNames) throws DAOException {
		PreparedStatement stm = null;
		ResultSet rs = null;

		Collection<FormVo> forms = new ArrayList<FormVo>();

		if ((frmNames == null) || (frmNames.size() == 0))
			return (ArrayList<FormVo>) forms;

		// Creo predicado para el IN
		String predIn = "(";
		for (String uId : frmNames) {
			if (predIn.length() == 1)
				predIn = predIn + "?";
			else
				predIn = predIn + ",?";
		}
		predIn = predIn + ")";

		try {

			Connection con = getDBConnection(dbConn);
			stm = StatementFactory
					.getStatement(
							con,
							"SELECT * FROM form WHERE env_id = ? and frm_name IN "
									+ predIn, true);

			stm.setInt(1, envId);
			// Los nombres se pasan como parametros del IN
			int paramIdx = 2;
			for (String uId : frmNames) {
				stm.setString(paramIdx++, uId);
			}

			rs = stm.executeQuery();

			// ArrayList para guardar los frm_ids para los parametros de formFields
			StringBuffer sbForms = new StringBuffer();
			Collection<Integer> frmIds = new ArrayList<Integer>();
			
			// Recorro el ResultSet y seteo
			while (rs.next()) {
				if (sbForms.length() == 0) {
					sbForms.append(" (");
					sbForms.append("?");
					frmIds.add(Integer.valueOf(rs.getString("FRM_ID_AUTO")));
				} else {
					sbForms.append(",");
					sbForms.append("?");
					frmIds.add(Integer.valueOf(rs.getString("FRM_ID_AUTO")));
				}
					
				// Creo un form y lo seteo con los datos del ResultSet
				FormVo formVo = this.createFormVo(dbConn, rs);
				
				forms.add(formVo);				
			}
			
			if (sbForms.length() != 0)
				sbForms.append(") ");

			// Si no se encontraron forms
			if (forms.size() == 0)
				return (ArrayList<FormVo>) forms;

			forms = loadCompleteForm(con, envId, forms, sbForms.toString(), frmIds);

		} catch (SQLException e) {
			throw new DAOException(e, stm.toString());
		} finally {
			try {
				if (stm != null) {
					stm.close();
				}
			} catch (SQLException exc) {
				throw new DAOException(exc);
			}
		}
		return forms;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talvalor.dao.FormDAO#getCompleteForms(com.st.db.dataAccess.DBConnection,
	 *      java.lang.Integer, java.lang.Integer, java.lang.Integer,
	 *      java.lang.Integer, java.lang.Integer, java.lang.String, boolean)
	 */
	@Override
	public Collection<FormVo> getCompleteForms(DBConnection dbConn,
			Integer envId, Integer entityId, Integer processId,
			Integer elementId, Integer stepId, String type, boolean hidden) throws DAOException {

		PreparedStatement stm = null;
		ResultSet rs = null;

		Collection<FormVo> forms = new ArrayList<FormVo>();

		try {
			// ArrayList para guardar los frm_ids para los parametros de
			// formFields
			StringBuffer sbForms = new StringBuffer();
			Collection<Integer> frmIds = new ArrayList<Integer>();

			Connection con = getDBConnection(dbConn);
			if ("ENT_ELE".equals(type)) {
				stm = StatementFactory.getStatement(con,
						entityFormsForElementSql, true);

				stm.setInt(1, envId);
				stm.setInt(2, entityId);
				stm.setInt(3, processId);
				stm.setInt(4, elementId);
				stm.setInt(5, stepId);
			} else if ("PRO_ELE".equals(type)) {
				stm = StatementFactory.getStatement(con,
						processFormsForElementSql, true);

				stm.setInt(1, envId);
				stm.setInt(2, processId);
				stm.setInt(3, elementId);
				stm.setInt(4, stepId);
			} else if ("ENT".equals(type)) {
				stm = StatementFactory.getStatement(con, (hidden?entityHiddenFormsSql : entityFormsSql), true);

				stm.setInt(1, envId);
				stm.setInt(2, entityId);
			} else if ("PRO".equals(type)) {
				stm = StatementFactory.getStatement(con, processFormsSql, true);

				stm.setInt(1, envId);
				stm.setInt(2, processId);
				stm.setInt(3, elementId);
			} else if ("ENT_PRO".equals(type)) {
				stm = StatementFactory.getStatement(con,
						entityProcessFormsSql, true);

				stm.setInt(1, envId);
				stm.setInt(2, processId);
				stm.setInt(3, elementId);
			} else if ("MON_PRO_FRM".equals(type)) {
				stm = StatementFactory.getStatement(con,
						monitorProcessFormsSql, true);

				stm.setInt(1, envId);
				stm.setInt(2, processId);
				stm.setInt(3, elementId);
			} else if ("MON_BUS_ENT_FRM".equals(type)) {
				stm = StatementFactory.getStatement(con,
						monitorBusEntityFormsSql, true);

				stm.setInt(1, envId);
				stm.setInt(2, entityId);
			} else if ("PNL_BUS_ENT_FRM".equals(type)) {
				stm = StatementFactory.getStatement(con,
						panelBusEntityFormsSql, true);

				stm.setInt(1, envId);
				stm.setInt(2, entityId);
			}

			// Inicializo el orden de los formularios
			int frmOrder = 1;

			rs = stm.executeQuery();

			while (rs.next()) {
				if (sbForms.length() == 0) {
					sbForms.append(" (");
					sbForms.append("?");
					frmIds.add(Integer.valueOf(rs.getString("FRM_ID_AUTO")));
				} else {
					sbForms.append(",");
					sbForms.append("?");
					frmIds.add(Integer.valueOf(rs.getString("FRM_ID_AUTO")));
				}

				// Creo un form y lo seteo con los datos del ResultSet
				FormVo formVo = this.createFormVo(dbConn, rs);
				formVo.setFrmOrder(frmOrder++);

				if ("ENT_ELE".equals(type)) {
					formVo.setProEleBusEntFrmReadonly(Integer.valueOf(rs
							.getString("PRO_ELE_BUS_ENT_FRM_READONLY")));
					formVo.setFrmStepId(Integer.valueOf(rs
							.getString("PRO_ELE_BUS_ENT_FRM_STEP_ID")));
					formVo.setFrmCond(rs
							.getString("PRO_ELE_BUS_ENT_FRM_EVAL_COND"));
					formVo
							.setFrmCondSql(rs
									.getString("pro_ele_bus_ent_frm_eval_sql"));
				} else if ("PRO_ELE".equals(type)) {
					formVo.setProEleFrmReadonly(Integer.valueOf(rs
							.getString("PRO_ELE_FRM_READONLY")));
					formVo.setFrmStepId(Integer.valueOf(rs
							.getString("PRO_ELE_FRM_STEP_ID")));
					formVo.setFrmCond(rs
							.getString("PRO_ELE_FRM_EVAL_COND"));
					formVo.setFrmCondSql(rs
							.getString("pro_ele_frm_eval_sql"));
				} else if ("ENT_PRO".equals(type)) {
					formVo
							.setFrmCondSql(rs
									.getString("pro_ele_bus_ent_frm_eval_sql"));
				} else if ("PRO".equals(type)) {
					formVo.setFrmCondSql(rs
							.getString("pro_ele_frm_eval_sql"));
				}

				formVo.setMultiplied("Y".equals(rs.getString("MULTIPLY")));
				forms.add(formVo);
			}

			if (sbForms.length() != 0)
				sbForms.append(") ");

			// Si no se encontraron forms
			if (forms.size() == 0)
				return (ArrayList<FormVo>) forms;

			forms = loadCompleteForm(con, envId, forms, sbForms.toString(), frmIds);

		} catch (SQLException e) {
			throw new DAOException(e, stm.toString());
		} finally {
			try {
				stm.close();
			} catch (SQLException exc) {
				throw new DAOException(exc);
			}
		}
		return forms;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talvalor.dao.FormDAO#getCompleteFormForBusClassAdd(com.st.db.dataAccess.DBConnection,
	 *      java.lang.Integer, java.lang.Integer)
	 */
	@Override
	public FormVo getCompleteFormForBusClassAdd(DBConnection dbConn,
			Integer envId, Integer frmId) throws DAOException {
		try {
			// Variables
			Collection<FormVo> forms = new ArrayList<FormVo>();
			Collection<Integer> frmIds = new ArrayList<Integer>();

			// Obtengo el form
			FormVo formVo = this.getFormVo(dbConn, envId, frmId);
			forms.add(formVo);
			String inStrFrmIds = "(?)";
			frmIds.add(frmId);

			forms = loadCompleteForm(getDBConnection(dbConn), envId, forms, inStrFrmIds, frmIds);

			return ((ArrayList<FormVo>) forms).get(0);

		} catch (SQLException exc) {
			throw new DAOException(exc);
		}
	}

	/**
	 * Obtiene verticalente un form con todos sus campos
	 * 
	 * @param con
	 *            con
	 * @param envId
	 *            envId
	 * @param forms
	 *            forms
	 * @param inStrFrmIds
	 *            inStrFrmIds
	 * @param frmIds 
	 * 			  frmIds     
	 * @return forms
	 * @throws SQLException
	 *             SQLException
	 * @throws DAOException
	 *             DAOException
	 */
	@Override
	Collection<FormVo> loadCompleteForm(Connection con, Integer envId,
			Collection<FormVo> forms, String inStrFrmIds, Collection<Integer> frmIds)
			throws SQLException, DAOException {
		// Variables
		PreparedStatement stm = null;
		ResultSet rs = null;
		
		try {

			// Obtengo los campos del form
			stm = StatementFactory.getStatement(con, formFieldsSql
					+ inStrFrmIds + " order by f.frm_id,f.frm_fld_id_father, frm_fld_pos_x  ", true);
			StatementUtil.set(stm, 1, envId);
			StatementUtil.set(stm, 2, frmIds);
			rs = stm.executeQuery();

			// Recorro el ResultSet y lo agrego a sus forms correspondientes
			while (rs.next()) {
				FormVo finder = new FormVo();
				finder.setEnvId(envId);
				finder.setFrmId(Integer.valueOf(rs.getString("FRM_ID")));
				FormVo formTemp = DogmaUtil.getObject(forms, finder);

				// Verifico que la lista de campos de este form este creada
				if (formTemp.getFormFields() == null) {
					formTemp.setFormFields(new ArrayList<FrmFieldVo>());
				}

				// Seteo la informacion del campo
				FrmFieldVo frmFldVo = new FrmFieldVo();
				frmFldVo.setEnvId(envId);
				frmFldVo.setFrmId(finder.getFrmId());
				frmFldVo.setFrmFldId(Integer.valueOf(rs.getString("FRM_FLD_ID")));
				if (rs.getString("BUS_ENT_ID") != null) {
					frmFldVo.setEntityBind(true);
					frmFldVo
							.setEntityBindEntId(Integer.valueOf(rs.getString("BUS_ENT_ID")));
				}
				frmFldVo.setFldTypId(rs.getInt("FLD_TYP_ID"));
				frmFldVo.setRegUser(rs.getString("REG_USER"));
				frmFldVo.setRegStatus(rs.getInt("REG_STATUS"));
				frmFldVo.setRegDate(rs.getTimestamp("REG_DATE"));
				if (rs.getString("ATT_ID") != null) {
					frmFldVo.setAttId(rs.getInt("ATT_ID"));
				}
				if (rs.getString("FRM_FLD_ID_FATHER") != null) {
					frmFldVo.setFrmFldIdFather(rs.getInt("FRM_FLD_ID_FATHER"));
				}
				frmFldVo.setFrmFldPosX(rs.getInt("FRM_FLD_POS_X"));
				frmFldVo.setFrmFldPosY(rs.getInt("FRM_FLD_POS_Y"));
				frmFldVo.setLabel(rs.getString("ATT_LABEL"));
				frmFldVo.setMask(rs.getString("ATT_MASK"));
				frmFldVo.setLength(rs.getString("ATT_LENGTH"));
				frmFldVo.setAttType(rs.getString("ATT_TYPE"));
				frmFldVo.setRegExp(rs.getString("ATT_REG_EXP"));
				frmFldVo.setAttDesc(rs.getString("ATT_DESC"));
				frmFldVo.setAttName(rs.getString("ATT_NAME"));

				if (frmFldVo.getFrmFldIdFather() != null) {
					for (FrmFieldVo field : formTemp.getFormFields()) {
						if (field.getFrmFldId()
								.equals(frmFldVo.getFrmFldIdFather())) {
							field.getFormFieldChilds().add(frmFldVo);
						}
					}
				} else {
					// Lo agrego a la lista de campos
					formTemp.getFormFields().add(frmFldVo);
				}

			}

			stm.close();

			// Obtengo los eventos de los campos del form
			stm = StatementFactory.getStatement(con, formFieldEventsSql
					+ inStrFrmIds, true);
			StatementUtil.set(stm, 1, envId);
			StatementUtil.set(stm, 2, frmIds);
			rs = stm.executeQuery();

			// Recorro el ResultSet y lo agrego a sus respectivos campos
			while (rs.next()) {
				FormVo finder = new FormVo();
				finder.setEnvId(envId);
				finder.setFrmId(Integer.valueOf(rs.getString("FRM_ID")));
				FormVo formTemp = DogmaUtil.getObject(forms, finder);

				// Verifico que la lista de campos de este form este creada
				if (formTemp.getFormFields() == null) {
					formTemp.setFormFields(new ArrayList<FrmFieldVo>());
				}

				FrmFieldVo finderCompo = new FrmFieldVo();
				finderCompo.setEnvId(envId);
				finderCompo.setFrmId(finder.getFrmId());
				finderCompo.setFrmFldId(Integer.valueOf(rs.getString("FRM_FLD_ID")));

				// Busco en la lista de componentes del formulario
				FrmFieldVo frmFldVo = DogmaUtil
						.getObject(formTemp.getFormFields(), finderCompo);

				if (frmFldVo == null) {
					// Busco en los campos hijos del componente
					for (FrmFieldVo field : formTemp.getFormFields()) {
						frmFldVo = DogmaUtil.getObject(field.getFormFieldChilds(), finderCompo);
						if (frmFldVo != null) {
							break;
						}
					}
				}

				// Verifico que la lista de eventos de este campo este creada
				if (frmFldVo.getFormFieldsEvents() == null) {
					frmFldVo.setFormFieldsEvents(new ArrayList<FrmFldEvtBusClassVo>());
				}

				// Seteo la informacion del evento
				FrmFldEvtBusClassVo frmFldEvtBcVo = new FrmFldEvtBusClassVo();
				frmFldEvtBcVo.setEnvId(rs.getInt("ENV_ID"));
				frmFldEvtBcVo.setFrmId(rs.getInt("FRM_ID"));
				frmFldEvtBcVo.setEvtId(rs.getInt("EVT_ID"));
				frmFldEvtBcVo.setBusClaId(rs.getInt("BUS_CLA_ID"));
				frmFldEvtBcVo.setFrmFldEvtBusClaExecOrder(rs
						.getInt("FRM_FLD_EVT_BUS_CLA_EXEC_ORDER"));
				frmFldEvtBcVo.setRegUser(rs.getString("REG_USER"));
				frmFldEvtBcVo.setRegStatus(rs.getInt("REG_STATUS"));
				frmFldEvtBcVo.setRegDate(rs.getTimestamp("REG_DATE"));
				frmFldEvtBcVo.setFrmFldId(rs.getInt("FRM_FLD_ID"));
				frmFldEvtBcVo.setFrmFldEvtBcSkipCond(rs
						.getString("FRM_FLD_EVT_BC_SKIP_COND"));
				frmFldEvtBcVo.setFrmFldEvtBcSkipCondSql(rs
						.getString("FRM_FLD_EVT_BC_SKIP_COND_SQL"));
				frmFldEvtBcVo.setFrmFldEvtBusClassFlags(rs
						.getString("FRM_FLD_EVT_BUS_CLASS_FLAGS"));

				frmFldVo.getFormFieldsEvents().add(frmFldEvtBcVo);

			}

			stm.close();

			// Obtengo las propiedades de los campos del form
			stm = StatementFactory.getStatement(con, formFieldPropertiesSql
					+ inStrFrmIds, true);
			StatementUtil.set(stm, 1, envId);
			StatementUtil.set(stm, 2, frmIds);
			rs = stm.executeQuery();

			// Recorro el ResultSet y lo agrego a sus respectivos campos
			while (rs.next()) {
				FormVo finder = new FormVo();
				finder.setEnvId(envId);
				finder.setFrmId(Integer.valueOf(rs.getString("FRM_ID")));
				FormVo formTemp = DogmaUtil.getObject(forms, finder);

				// Verifico que la lista de campos de este form este creada
				if (formTemp.getFormFields() == null) {
					formTemp.setFormFields(new ArrayList<FrmFieldVo>());
				}

				FrmFieldVo finderCompo = new FrmFieldVo();
				finderCompo.setEnvId(envId);
				finderCompo.setFrmId(finder.getFrmId());
				finderCompo.setFrmFldId(Integer.valueOf(rs.getString("FRM_FLD_ID")));

				// Busco en la lista de componentes del formulario
				FrmFieldVo frmFldVo = DogmaUtil
						.getObject(formTemp.getFormFields(), finderCompo);

				if (frmFldVo == null) {
					// Busco en los campos hijos del componente
					for (FrmFieldVo field : formTemp.getFormFields()) {
						frmFldVo = DogmaUtil.getObject(field.getFormFieldChilds(), finderCompo);
						if (frmFldVo != null) {
							break;
						}
					}
				}

				// Verifico que la lista de propiedades de este campo este creada
				if (frmFldVo.getFormFieldsProperties() == null) {
					frmFldVo.setFormFieldsProperties(new ArrayList<FrmFldPropertyVo>());
				}

				// Seteo la informacion de la propiedad
				FrmFldPropertyVo frmFldPropVo = new FrmFldPropertyVo();
				frmFldPropVo.setEnvId(rs.getInt("ENV_ID"));
				frmFldPropVo.setFrmId(rs.getInt("FRM_ID"));
				frmFldPropVo.setPrpId(rs.getInt("PRP_ID"));
				if (rs.getString("FRM_FLD_PRP_NUM_VALUE") != null) {
					frmFldPropVo.setFrmFldPrpNumValue(new Long(rs.getLong("FRM_FLD_PRP_NUM_VALUE")));
				}
				frmFldPropVo.setFrmFldPrpStrValue(rs.getString("FRM_FLD_PRP_STR_VALUE"));
				frmFldPropVo.setFrmFldPrpDteValue(rs.getTimestamp("FRM_FLD_PRP_DTE_VALUE"));
				frmFldPropVo.setRegUser(rs.getString("REG_USER"));
				frmFldPropVo.setRegStatus(rs.getInt("REG_STATUS"));
				frmFldPropVo.setRegDate(rs.getTimestamp("REG_DATE"));
				frmFldPropVo.setFrmFldId(rs.getInt("FRM_FLD_ID"));

				frmFldVo.getFormFieldsProperties().add(frmFldPropVo);

			}

			stm.close();

			// Obtengo los eventos y clases de negocio asociados a los campos del form
			stm = StatementFactory.getStatement(con,
					formEventsClassesForFormSql + inStrFrmIds
							+ formEventsClassesForFormTailSql, true);
			StatementUtil.set(stm, 1, envId);
			StatementUtil.set(stm, 2, frmIds);
			
			
			rs = stm.executeQuery();

			// Variables para guardar los objetos temporales
			BusClassVo busClaVo = null;
			EvtBusClassVo evtBusClaVo = null;
			FrmFieldVo frmFldVo = null;
			FormVo formTemp = null;
			String frmId = null;
			String frmFldId = null;
			String evtId = null;
			String busClaId = null;

			// Recorro el ResultSet y lo agrego a sus respectivos campos
			while (rs.next()) {
				// Cambió el formulario?
				if (!rs.getString("FRM_ID").equals(frmId)) {
					frmId = rs.getString("FRM_ID");

					// Obtengo el objeto de este identificador
					FormVo finder = new FormVo();
					finder.setEnvId(envId);
					finder.setFrmId(Integer.valueOf(frmId));
					formTemp = DogmaUtil.getObject(forms, finder);

					// Verifico que la lista de campos de este form este creada
					if (formTemp.getFormFields() == null)
						formTemp.setFormFields(new ArrayList<FrmFieldVo>());

					// Null los demás
					frmFldId = null;
					evtId = null;
					busClaId = null;
				}

				// Cambió el campo del formulario?
				if (!rs.getString("FRM_FLD_ID").equals(frmFldId)) {
					frmFldId = rs.getString("FRM_FLD_ID");

					// Obtengo el objeto de este identificador
					FrmFieldVo finder = new FrmFieldVo();
					finder.setEnvId(envId);
					finder.setFrmId(formTemp.getFrmId());
					finder.setFrmFldId(Integer.valueOf(frmFldId));
					FrmFieldVo finderCompo = new FrmFieldVo();

					// Busco en la lista de componentes del formulario
					finderCompo = DogmaUtil.getObject(formTemp.getFormFields(),
							finder);

					if (finderCompo == null) {
						// Busco en los campos hijos del componente
						for (FrmFieldVo field : formTemp.getFormFields()) {
							finderCompo = DogmaUtil.getObject(field.getFormFieldChilds(), finder);
							if (finderCompo != null) {
								break;
							}
						}
					}
					frmFldVo = finderCompo;

					// Verifico que la lista de eventos de este campo este
					// creada
					if (frmFldVo.getEventsBusClasses() == null) {
						frmFldVo.setEventsBusClasses(new ArrayList<EvtBusClassVo>());
					}

					// Null evtId y busClaId
					evtId = null;
					busClaId = null;

				}

				// Cambió el evento?
				if (!rs.getString("EVT_ID").equals(evtId)) {
					evtId = rs.getString("EVT_ID");

					// Obtengo el objeto de este identificador
					Integer finder = Integer.valueOf(evtId);
					evtBusClaVo = new EvtBusClassVo();
					evtBusClaVo.setEvtId(finder);
					evtBusClaVo.setFrmFldId(rs.getInt("FRM_FLD_ID"));
					frmFldVo.getEventsBusClasses().add(evtBusClaVo);

					// Null busClaId
					busClaId = null;

				}

				// Cambió la clase de negocio?
				// Se verifica la info de la clase de negocio y parámetros de
				// entrada y salida
				// En un mismo objeto busClaVo
				if (!rs.getString("BUS_CLA_ID_AUTO").equals(busClaId)) {
					busClaId = rs.getString("BUS_CLA_ID_AUTO");

					// Obtengo el objeto de este identificador
					busClaVo = new BusClassVo();
					busClaVo.setEnvId(rs.getInt("ENV_ID"));
					busClaVo
							.setBusClaId(rs.getInt("BUS_CLA_ID_AUTO"));
					busClaVo.setBusClaExecutable(rs
							.getString("BUS_CLA_EXECUTABLE"));
					busClaVo.setBusClaName(rs.getString("BUS_CLA_NAME"));
					busClaVo.setBusClaFlags(rs.getString("BUS_CLA_FLAGS"));

					// Lo agrego al evento correspondiente
					if (BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(rs.getString("BUS_CLA_TYPE"))) {
						evtBusClaVo.addBusClaJS(busClaVo);
					} else {
						evtBusClaVo.addBusClaJava(busClaVo);
					}
				}

				// Se verifica nulo porque la clase puede no tener parametros
				// asociados
				// Genero el objeto parametros de negocio asociado a su clase
				if (rs.getString("BUS_CLA_PAR_ID_AUTO") != null) {
					BusClaParameterVo finder = new BusClaParameterVo();
					finder.setBusClaParId(Integer.valueOf(rs
							.getString("BUS_CLA_PAR_ID_AUTO")));
					finder.setBusClaParName(rs.getString("BUS_CLA_PAR_NAME"));
					finder.setBusClaParType(rs.getString("BUS_CLA_PAR_TYPE"));
					finder.setBusClaParInOut(rs.getString("BUS_CLA_PAR_IN_OUT"));

					// Verifico si tiene parametros asociados
					if (busClaVo.getBusClaParams() == null) {
						busClaVo.setBusClaParams(new ArrayList<BusClaParameterVo>());
					}
					busClaVo.getBusClaParams().add(finder);

					// Verifico el binding
					if (rs.getString("BUS_CLA_PAR_BND_ID") != null) {
						// Genero el objeto del binding del parametro
						BusClaParBindingVo binding = new BusClaParBindingVo();
						binding.setBusClaParBndId(Integer.valueOf(rs
								.getString("BUS_CLA_PAR_BND_ID")));
						binding.setBusClaParBndType(rs
								.getString("BUS_CLA_PAR_BND_TYPE"));
						binding.setBusClaParBndValue(rs
								.getString("BUS_CLA_PAR_BND_VALUE"));
						if (rs.getString("ATT_ID") != null) {
							binding.setAttId(Integer.valueOf(rs
									.getString("ATT_ID")));
						}
						finder.setBusClaParBinding(binding);
					}
				}

			}

			stm.close();

			// Obtengo los eventos asociados al form
			stm = StatementFactory.getStatement(con, formEventsSql
					+ inStrFrmIds, true);
			StatementUtil.set(stm, 1, envId);
			StatementUtil.set(stm, 2, frmIds);
			rs = stm.executeQuery();

			// Recorro el ResultSet y lo agrego a sus respectivos campos
			while (rs.next()) {
				FormVo finder = new FormVo();
				finder.setEnvId(envId);
				finder.setFrmId(Integer.valueOf(rs.getString("FRM_ID")));
				FormVo formVo = DogmaUtil.getObject(forms, finder);

				// Verifico que la lista de eventos de este formulario este
				// creada
				if (formVo.getFormEvents() == null) {
					formVo.setFormEvents(new ArrayList<FrmEvtBusClassVo>());
				}

				// Seteo la informacion del eventos del formulario
				FrmEvtBusClassVo frmEvtBcVo = new FrmEvtBusClassVo();
				frmEvtBcVo.setEnvId(rs.getInt("ENV_ID"));
				frmEvtBcVo.setFrmId(rs.getInt("FRM_ID"));
				frmEvtBcVo.setEvtId(rs.getInt("EVT_ID"));
				frmEvtBcVo.setBusClaId(rs.getInt("BUS_CLA_ID"));
				frmEvtBcVo.setFrmEvtBusClaExecOrder(rs
						.getInt("FRM_EVT_BUS_CLA_EXEC_ORDER"));
				frmEvtBcVo.setRegUser(rs.getString("REG_USER"));
				frmEvtBcVo.setRegStatus(rs.getInt("REG_STATUS"));
				frmEvtBcVo.setRegDate(rs.getTimestamp("REG_DATE"));
				frmEvtBcVo.setFrmEvtBusClaSkipCond(rs
						.getString("FRM_EVT_BUS_CLA_SKIP_COND"));
				frmEvtBcVo.setFrmEvtBusClaSkipCondSql(rs
						.getString("FRM_EVT_BUS_CLA_SKIP_COND_SQL"));

				formVo.getFormEvents().add(frmEvtBcVo);

			}

			// Reinicio las variables temporales
			busClaVo = null;
			evtBusClaVo = null;
			formTemp = null;
			frmId = null;
			frmFldId = null;
			evtId = null;
			busClaId = null;

			stm.close();

			// Obtengo las clases de negocio asociadas a los eventos del
			// formulario
			stm = StatementFactory.getStatement(con, formEventsClassesSql
					+ inStrFrmIds + formEventsClassesTailSql, true);
			StatementUtil.set(stm, 1, envId);
			StatementUtil.set(stm, 2, frmIds);
			rs = stm.executeQuery();

			// Recorro el ResultSet y lo agrego a sus respectivos campos
			while (rs.next()) {
				// Cambió el formulario?
				if (!rs.getString("FRM_ID").equals(frmId)) {
					frmId = rs.getString("FRM_ID");

					// Obtengo el objeto de este identificador
					FormVo finder = new FormVo();
					finder.setEnvId(envId);
					finder.setFrmId(Integer.valueOf(frmId));
					formTemp = DogmaUtil.getObject(forms, finder);

					// Verifico que la lista de eventos de este formulario este
					// creada
					if (formTemp.getFormEventsClasses() == null)
						formTemp.setFormEventsClasses(new ArrayList<EvtBusClassVo>());

					// Null los demás
					evtId = null;
					busClaId = null;
				}

				// Cambió el evento?
				if (!rs.getString("EVT_ID").equals(evtId)) {
					evtId = rs.getString("EVT_ID");

					// Obtengo el objeto de este identificador
					Integer finder = Integer.valueOf(evtId);
					evtBusClaVo = new EvtBusClassVo();
					evtBusClaVo.setEvtId(finder);
					evtBusClaVo.setFrmFldId(0);
					formTemp.getFormEventsClasses().add(evtBusClaVo);

					// Null busClaId
					busClaId = null;

				}

				// Cambió la clase de negocio?
				// Se verifica la info de la clase de negocio y parámetros de
				// entrada y salida
				// En un mismo objeto busClaVo
				if (!rs.getString("BUS_CLA_ID_AUTO").equals(busClaId)) {
					busClaId = rs.getString("BUS_CLA_ID_AUTO");

					// Obtengo el objeto de este identificador
					busClaVo = new BusClassVo();
					busClaVo.setEnvId(rs.getInt("ENV_ID"));
					busClaVo
							.setBusClaId(rs.getInt("BUS_CLA_ID_AUTO"));
					busClaVo.setBusClaExecutable(rs
							.getString("BUS_CLA_EXECUTABLE"));
					busClaVo.setBusClaName(rs.getString("BUS_CLA_NAME"));
					busClaVo.setBusClaFlags(rs.getString("BUS_CLA_FLAGS"));

					// Lo agrego al evento correspondiente
					if (BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(rs.getString("BUS_CLA_TYPE"))) {
						evtBusClaVo.addBusClaJS(busClaVo);
					} else {
						evtBusClaVo.addBusClaJava(busClaVo);
					}

				}

				// Se verifica nulo porque la clase puede no tener parametros
				// asociados
				// Genero el objeto parametros de negocio asociado a su clase
				if (rs.getString("BUS_CLA_PAR_ID_AUTO") != null) {
					BusClaParameterVo finder = new BusClaParameterVo();
					finder.setBusClaParId(Integer.valueOf(rs
							.getString("BUS_CLA_PAR_ID_AUTO")));
					finder.setBusClaParName(rs.getString("BUS_CLA_PAR_NAME"));
					finder.setBusClaParType(rs.getString("BUS_CLA_PAR_TYPE"));
					finder.setBusClaParInOut(rs.getString("BUS_CLA_PAR_IN_OUT"));

					// Verifico si tiene parametros asociados
					if (busClaVo.getBusClaParams() == null) {
						busClaVo.setBusClaParams(new ArrayList<BusClaParameterVo>());
					}
					busClaVo.getBusClaParams().add(finder);

					// Verifico el binding
					if (rs.getString("BUS_CLA_PAR_BND_ID") != null) {
						// Genero el objeto del binding del parametro
						BusClaParBindingVo binding = new BusClaParBindingVo();
						binding.setBusClaParBndId(Integer.valueOf(rs
								.getString("BUS_CLA_PAR_BND_ID")));
						binding.setBusClaParBndType(rs
								.getString("BUS_CLA_PAR_BND_TYPE"));
						binding.setBusClaParBndValue(rs
								.getString("BUS_CLA_PAR_BND_VALUE"));
						if (rs.getString("ATT_ID") != null) {
							binding.setAttId(Integer.valueOf(rs
									.getString("ATT_ID")));
						}
						finder.setBusClaParBinding(binding);
					}
				}

			}

			stm.close();

			// Obtengo las propiedades del form
			stm = StatementFactory.getStatement(con, formPropertiesSql
					+ inStrFrmIds, true);
			StatementUtil.set(stm, 1, envId);
			StatementUtil.set(stm, 2, frmIds);
			rs = stm.executeQuery();

			// Recorro el ResultSet y lo agrego a sus propiedades
			// Correspondientes
			while (rs.next()) {
				FormVo finder = new FormVo();
				finder.setEnvId(envId);
				finder.setFrmId(Integer.valueOf(rs.getString("FRM_ID")));
				FormVo formVo = DogmaUtil.getObject(forms, finder);

				// Verifico que la lista de campos de este form este creada
				if (formVo.getFormFields() == null) {
					formVo.setFormFields(new ArrayList<FrmFieldVo>());
				}

				// Seteo la informacion de la propiedad
				FrmPropertyVo frmPropVo = new FrmPropertyVo();
				frmPropVo.setEnvId(rs.getInt("ENV_ID"));
				frmPropVo.setFrmId(rs.getInt("FRM_ID"));
				frmPropVo.setPrpId(rs.getInt("PRP_ID"));
				if (rs.getString("FRM_PRP_NUM_VALUE") != null) {
					frmPropVo.setFrmPrpNumValue(new Long(rs.getLong("FRM_PRP_NUM_VALUE")));
				}
				frmPropVo.setFrmPrpStrValue(rs.getString("FRM_PRP_STR_VALUE"));
				frmPropVo.setFrmPrpDteValue(rs.getTimestamp("FRM_PRP_DTE_VALUE"));
				frmPropVo.setRegUser(rs.getString("REG_USER"));
				frmPropVo.setRegStatus(rs.getInt("REG_STATUS"));
				frmPropVo.setRegDate(rs.getTimestamp("REG_DATE"));
				frmPropVo.setPrpType(rs.getString("PRP_TYPE"));

				formVo.getFormProperties().add(frmPropVo);

			}

			// Seteo el formulario con lo ultimo de formsStep
			return setStepForms(forms);

		} catch (SQLException exc) {
			throw exc;
		} finally {
			try {
				stm.close();
			} catch (SQLException exc) {
				throw new DAOException(exc);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talvalor.dao.FormDAO#getPagedListCount(com.st.db.dataAccess.DBConnection,
	 *      java.lang.Integer, java.lang.Integer,
	 *      com.talvalor.vo.filter.FormFilterVo)
	 */
	@Override
	public Integer getPagedListCount(DBConnection dbConn, Integer first,
			Integer last, FormFilterVo filter) throws DAOException {
		PreparedStatement stm = null;
		ResultSet rs = null;
		int count = 0;

		try {
			// Creo la sentencia junto al filtro
			StringBuffer sb = new StringBuffer(filter.getSQLFilter());
			if (sb.length() > 0)
				sb.insert(0, " AND ");

			StringBuffer sql = new StringBuffer();
			sql.append(pagedListCountSql).append(sb.toString());

			// Obtengo el PreparedStatement
			stm = StatementFactory.getStatement(getDBConnection(dbConn), sql
					.toString(), true);

			rs = stm.executeQuery();

			if (rs.next()) {
				count = rs.getInt(1);
			}

		} catch (SQLException e) {
			throw new DAOException(e, stm.toString());
		} finally {
			try {
				stm.close();
			} catch (SQLException exc) {
				throw new DAOException(exc);
			}
		}
		return count;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.talvalor.dao.FormDAO#getPagedList(com.st.db.dataAccess.DBConnection,
	 *      java.lang.Integer, java.lang.Integer,
	 *      com.talvalor.vo.filter.FormFilterVo)
	 */
	@Override
	public Collection<FormVo> getPagedList(DBConnection dbConn, Integer first,
			Integer last, FormFilterVo filter) throws DAOException {
		PreparedStatement stm = null;
		ResultSet rs = null;
		Collection<FormVo> forms = new ArrayList<FormVo>();

		try {
			// Creo la sentencia junto al filtro
			StringBuffer filterSQL = new StringBuffer(filter.getSQLFilter());
			if (filterSQL.length() > 0)
				filterSQL.insert(0, " AND ");
			String order = filter.getSQLOrder();
			if (order.length() > 0)
				order = " ORDER BY " + order;
			StringBuffer sql = new StringBuffer();
			sql.append(pagedListSqlHead).append(filterSQL.toString()).append(
					" ").append(order).append(" ").append(pagedListSqlTail);

			// Obtengo el PreparedStatement
			stm = StatementFactory.getStatement(getDBConnection(dbConn),
					sql.toString(), true);
			stm.setInt(1, ((last.intValue() - first.intValue()) + 1));
			stm.setInt(2, (first.intValue() - 1));

			rs = stm.executeQuery();

			// Para guardar el FormVo temporal
			FormVo formVo = null;

			// Recorro el ResultSet y seteo
			while (rs.next()) {
				// Creo un form y lo seteo con los datos del ResultSet
				formVo = this.createFormVo(dbConn, rs);
				if (rs.getString("PRJ_NAME") != null) {
					formVo.setPrjName(rs.getString("PRJ_NAME"));
				}
				forms.add(formVo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, stm.toString());
		} finally {
			try {
				stm.close();
			} catch (SQLException exc) {
				throw new DAOException(exc);
			}
		}
		return (ArrayList<FormVo>) forms;
	}
}
