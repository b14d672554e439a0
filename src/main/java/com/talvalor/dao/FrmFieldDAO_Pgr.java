/*
 * Reads the fields of one form through a single shared instance, using SQL text fetched from an
 * I18N lookup at class load. getCompleteFrmFld turns a joined result, where one field can span
 * several rows, into one value object per field, gathering that field's properties and events from
 * those rows. getFormsFieldsForForm builds one object per row and also places a copy of each row
 * that names a father field into that father's child list. Both methods bind the environment id
 * and then the form id as the two query parameters, and they close the statement before returning.
 */
package com.talvalor.dao;

import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldEvtBusClassVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class FrmFieldDAO_Pgr extends FrmFieldDAO {

	private static final FrmFieldDAO_Pgr instance = new FrmFieldDAO_Pgr();

	/**
	 * The I18N lookup is built from FrmFieldDAO's class name, not this class's, so all three query
	 * keys are resolved there.
	 */
	private static I18N i18n72 = new I18N(FrmFieldDAO.class.getName());
	private static String formFieldsQuery = i18n72.getString("SQL_GET_FORM_FIELDS_PGR");
	private static String completeFormFieldsQuery = i18n72.getString("SQL_GET_COMPLETE_FORM_FIELDS_PGR");
	private static String completeFormFieldsChildsQuery = i18n72.getString("SQL_GET_COMPLETE_FORM_FIELDS_CHILDS_PGR");

	private FrmFieldDAO_Pgr() {
	}

	public static FrmFieldDAO getInstance() {
		return instance;
	}

	/**
	 * The childs flag picks which of the two complete-field queries runs. Both queries take the
	 * same two parameters and are read with the same column names, and the returned list keeps the
	 * order in which each field first appears in the rows.
	 */
	@Override
	public Collection<FrmFieldVo> getCompleteFrmFld(DBConnection dbConnection, Integer envId, Integer frmId, boolean childs) throws DAOException {
		PreparedStatement ps = null;
		Connection dbConn = null;
		Collection<FrmFieldVo> formFields = new ArrayList<FrmFieldVo>();
		try {
			dbConn = FrmFieldDAO.getDBConnection(dbConnection);
			if (!childs) {
				ps = StatementFactory.getStatement(dbConn, completeFormFieldsQuery, true);
			} else {
				ps = StatementFactory.getStatement(dbConn, completeFormFieldsChildsQuery, true);
			}

			ps.setInt(1, envId.intValue());
			ps.setInt(2, frmId.intValue());
			ResultSet rs = ps.executeQuery();

			while (rs.next()) {

				// Each row repeats the field columns and adds at most one property and one event.
				// The contains test relies on FrmFieldVo's equality to keep a single list entry
				// per field across those rows.
				FrmFieldVo frmFieldVo = new FrmFieldVo();
				frmFieldVo.setEnvId(rs.getInt("ENV_ID"));
				frmFieldVo.setFrmId(rs.getInt("FRM_ID"));
				frmFieldVo.setFrmFldId(rs.getInt("FRM_FLD_ID"));
				frmFieldVo.setFldTypId(rs.getInt("FLD_TYP_ID"));
				frmFieldVo.setAttId(rs.getInt("ATT_ID"));
				frmFieldVo.setAttName(rs.getString("ATT_NAME"));
				frmFieldVo.setFrmFldPosX(rs.getInt("FRM_FLD_POS_X"));
				frmFieldVo.setFrmFldPosY(rs.getInt("FRM_FLD_POS_Y"));
				frmFieldVo.setLabel(rs.getString("ATT_LABEL"));
				// The father id is read as a string so that SQL NULL leaves it unset instead of
				// becoming the 0 that getInt would return.
				if (rs.getString("FRM_FLD_ID_FATHER") != null)
					frmFieldVo.setFrmFldIdFather(Integer.valueOf(rs.getString("FRM_FLD_ID_FATHER")));
				if (!formFields.contains(frmFieldVo)) {
					formFields.add(frmFieldVo);
				}

				// salvamos la referencia a frmFieldVo que esta almacenada en la coleccion
				frmFieldVo = (DogmaUtil.getObject(formFields, frmFieldVo));

				// propiedades
				if (rs.getString("PRP_ID") != null) {
					FrmFldPropertyVo frmFldPropVo = new FrmFldPropertyVo();
					frmFldPropVo.setEnvId(frmFieldVo.getEnvId());
					frmFldPropVo.setFrmId(frmFieldVo.getFrmId());
					frmFldPropVo.setFrmFldId(frmFieldVo.getFrmFldId());
					frmFldPropVo.setPrpId(rs.getInt("PRP_ID"));
					frmFldPropVo.setPrpType(rs.getString("PRP_TYPE"));
					// Optional value columns are tested with getString first, because getLong and
					// getInt return 0 for SQL NULL and would make "no value" look like zero.
					if (rs.getString("FRM_FLD_PRP_NUM_VALUE") != null) {
						frmFldPropVo.setFrmFldPrpNumValue(new Long(rs.getLong("FRM_FLD_PRP_NUM_VALUE")));
					}
					if (rs.getString("FRM_FLD_PRP_STR_VALUE") != null) {
						frmFldPropVo.setFrmFldPrpStrValue(rs.getString("FRM_FLD_PRP_STR_VALUE"));
					}
					if (rs.getString("FRM_FLD_PRP_DTE_VALUE") != null) {
						frmFldPropVo.setFrmFldPrpDteValue(rs.getDate("FRM_FLD_PRP_DTE_VALUE"));
					}
					frmFldPropVo.setPrpName(rs.getString("PRP_NAME"));
					// Properties are added with a duplicate check, like events below. A
					// property repeated across rows, such as one per joined event, is added only
					// once.
					if (!frmFieldVo.getFormFieldsProperties().contains(frmFldPropVo)) {
						frmFieldVo.getFormFieldsProperties().add(frmFldPropVo);
					}
				}

				// eventos
				if (rs.getString("EVT_ID") != null) {
					// The event object carries only the field's environment id, not its form or
					// field ids, and the contains check below compares it through its own
					// equality.
					FrmFldEvtBusClassVo frmFldEvtBusClassVo = new FrmFldEvtBusClassVo();
					frmFldEvtBusClassVo.setEnvId(frmFieldVo.getEnvId());
					frmFldEvtBusClassVo.setEvtId(rs.getInt("EVT_ID"));
					frmFldEvtBusClassVo.setBusClaId(rs.getInt("BUS_CLA_ID"));
					frmFldEvtBusClassVo.setFrmFldEvtBusClaExecOrder(rs.getInt("FRM_FLD_EVT_BUS_CLA_EXEC_ORDER"));
					frmFldEvtBusClassVo.setEvtName(rs.getString("EVT_NAME"));
					frmFldEvtBusClassVo.setBusClaName(rs.getString("BUS_CLA_NAME"));
					if (rs.getString("BUS_CLA_PAR_BND_ID") != null) {
						frmFldEvtBusClassVo.setBusClaParBndId(Integer.valueOf(rs.getString("BUS_CLA_PAR_BND_ID")));
					}
					if (rs.getString("FRM_FLD_EVT_BC_SKIP_COND") != null) {
						frmFldEvtBusClassVo.setFrmFldEvtBcSkipCond(rs.getString("FRM_FLD_EVT_BC_SKIP_COND"));
					}
					if (rs.getString("FRM_FLD_EVT_BUS_CLASS_FLAGS") != null) {
						frmFldEvtBusClassVo.setFrmFldEvtBusClassFlags(rs.getString("FRM_FLD_EVT_BUS_CLASS_FLAGS"));
					}
					Collection<FrmFldEvtBusClassVo> frmFieldsEvtBusClasses = frmFieldVo.getFormFieldsEventsBusClasses();
					if (!frmFieldsEvtBusClasses.contains(frmFldEvtBusClassVo)) {
						frmFieldsEvtBusClasses.add(frmFldEvtBusClassVo);
					}
				}

			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return formFields;
	}

	/**
	 * Every row becomes a top-level entry through the inherited getCompleteFrmFieldVo, so a child
	 * field appears both in the returned list and under its father.
	 */
	@Override
	public Collection<FrmFieldVo> getFormsFieldsForForm(DBConnection dbConnection, Integer envId, Integer frmId) throws DAOException {
		PreparedStatement ps = null;
		Connection dbConn = null;
		Collection<FrmFieldVo> formFields = new ArrayList<FrmFieldVo>();
		try {
			dbConn = FrmFieldDAO.getDBConnection(dbConnection);
			ps = StatementFactory.getStatement(dbConn, formFieldsQuery, true);
			ps.setInt(1, envId.intValue());
			ps.setInt(2, frmId.intValue());
			ResultSet rs = ps.executeQuery();

			while (rs.next()) {
				formFields.add(getCompleteFrmFieldVo(dbConnection, rs));
				if (rs.getString("FRM_FLD_ID_FATHER") != null) {
					// The scan covers only fields already added, so a child is linked only when
					// its father came earlier in the row order, and a fresh object is built for
					// each candidate compared. For example, with rows A (id 1) and then B (id 2,
					// father 1), reading B adds B to the list and a separate copy of B to A's
					// children.
					for (FrmFieldVo tmpFrmFieldVo : formFields) {
						FrmFieldVo newFrmFieldVo = null;
						newFrmFieldVo = getCompleteFrmFieldVo(dbConnection, rs);
						if (tmpFrmFieldVo.getFrmFldId().equals(newFrmFieldVo.getFrmFldIdFather()))
							tmpFrmFieldVo.getFormFieldChilds().add(newFrmFieldVo);
					}
				}
			}
		} catch (SQLException sqle) {
			throw new DAOException(sqle, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return formFields;
	}


}
