/*
 * DB2 variant of the form-field DAO, kept as one eagerly created singleton. Its SQL comes from the
 * parent class's I18N resource under keys ending in _PGR. getCompleteFrmFld turns a joined result
 * into field objects with nested property and event lists. getFormsFieldsForForm builds a flat
 * list and also attaches copies of child fields to their fathers.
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

public class FrmFieldDAO_DB2 extends FrmFieldDAO {

	private static final FrmFieldDAO_DB2  instance = new FrmFieldDAO_DB2();
	/**
	 * Named after FrmFieldDAO, not this class, so the keys are looked up in the parent's resource.
	 */
	private static I18N i18n = new I18N(FrmFieldDAO.class.getName());
	private static String formFieldsSql = i18n.getString("SQL_GET_FORM_FIELDS_PGR");
	private static String completeFormFieldsSql = i18n.getString("SQL_GET_COMPLETE_FORM_FIELDS_PGR");
	private static String completeFormFieldsChildsSql = i18n.getString("SQL_GET_COMPLETE_FORM_FIELDS_CHILDS_PGR");

	private FrmFieldDAO_DB2(){}

	public static FrmFieldDAO getInstance() {
		return instance;
	}

	/**
	 * Returns an empty list, not null, when there are no rows. A true flag selects the CHILDS
	 * query; both queries bind envId and then frmId.
	 */
	@Override
	public Collection<FrmFieldVo> getCompleteFrmFld(DBConnection dbc, Integer envId,
			Integer frmId,boolean fieldsWithNotFatherId) throws DAOException {

		PreparedStatement stt = null;  
		ResultSet rs = null;  
		Collection<FrmFieldVo> coll = new ArrayList<FrmFieldVo>();
		try {
			Connection conn =  getDBConnection(dbc);

			if (!fieldsWithNotFatherId)
				stt = StatementFactory.getStatement(conn, completeFormFieldsSql, true);
			else
				stt = StatementFactory.getStatement(conn, completeFormFieldsChildsSql, true);

			stt.setInt(1,envId.intValue());
			stt.setInt(2,frmId.intValue());
			rs = stt.executeQuery();
			while(rs.next()){
				
				FrmFieldVo vo = new FrmFieldVo();
				// field 
				vo.setEnvId(rs.getInt("ENV_ID"));
				vo.setFrmId(rs.getInt("FRM_ID"));
				vo.setFrmFldId(rs.getInt("FRM_FLD_ID"));
				vo.setFldTypId(rs.getInt("FLD_TYP_ID"));
				vo.setAttId(rs.getInt("ATT_ID"));
				vo.setAttName(rs.getString("ATT_NAME")); // DA helper
				vo.setFrmFldPosX(rs.getInt("FRM_FLD_POS_X"));
				vo.setFrmFldPosY(rs.getInt("FRM_FLD_POS_Y"));
				vo.setLabel(rs.getString("ATT_LABEL"));
				// Read as a string so that SQL NULL stays null; getInt would return 0.
				if (rs.getString("FRM_FLD_ID_FATHER") !=null)
					vo.setFrmFldIdFather(Integer.valueOf(rs.getString("FRM_FLD_ID_FATHER")));
				// A field repeats on several rows, once for each joined property or event.
				// contains, which depends on FrmFieldVo.equals, keeps one entry per field, and
				// DogmaUtil.getObject returns the entry in coll that matches vo, so children from
				// every row are added to that entry.
				if (!coll.contains(vo))
					coll.add(vo);

				FrmFieldVo field = DogmaUtil.getObject(coll,vo);

				// Properties
				if (rs.getString("PRP_ID") != null){
					FrmFldPropertyVo prpVo = new FrmFldPropertyVo();
					prpVo.setEnvId(field.getEnvId());
					prpVo.setFrmId(field.getFrmId());
					prpVo.setFrmFldId(field.getFrmFldId());
					prpVo.setPrpId(rs.getInt("PRP_ID"));
					prpVo.setPrpType(rs.getString("PRP_TYPE"));
					// Tested with getString because getLong returns 0 for SQL NULL, which would
					// set a zero value instead of leaving it unset.
					if (rs.getString("FRM_FLD_PRP_NUM_VALUE") != null)
						prpVo.setFrmFldPrpNumValue(new Long(rs.getLong("FRM_FLD_PRP_NUM_VALUE")));
					if (rs.getString("FRM_FLD_PRP_STR_VALUE") != null)
						prpVo.setFrmFldPrpStrValue(rs.getString("FRM_FLD_PRP_STR_VALUE"));
					if (rs.getString("FRM_FLD_PRP_DTE_VALUE") != null)
						prpVo.setFrmFldPrpDteValue(rs.getDate("FRM_FLD_PRP_DTE_VALUE"));
					prpVo.setPrpName(rs.getString("PRP_NAME"));
					// Properties are de-duplicated, like events below.
					if (!field.getFormFieldsProperties().contains(prpVo))
						field.getFormFieldsProperties().add(prpVo);
				}

				// Events-Bc
				if (rs.getString("EVT_ID") != null){
					FrmFldEvtBusClassVo evtVo  = new FrmFldEvtBusClassVo();
					evtVo.setEnvId(field.getEnvId());
					evtVo.setEvtId(rs.getInt("EVT_ID"));
					evtVo.setBusClaId(rs.getInt("BUS_CLA_ID"));
					evtVo.setFrmFldEvtBusClaExecOrder(rs.getInt("FRM_FLD_EVT_BUS_CLA_EXEC_ORDER"));
					evtVo.setEvtName(rs.getString("EVT_NAME")); // DA HELPER
					evtVo.setBusClaName(rs.getString("BUS_CLA_NAME"));//DA HELPER
					// Same null-preserving string read as FRM_FLD_ID_FATHER, so a missing binding
					// id stays null.
					if (rs.getString("BUS_CLA_PAR_BND_ID")!=null)
						evtVo.setBusClaParBndId(Integer.valueOf(rs.getString("BUS_CLA_PAR_BND_ID")));
					if (rs.getString("FRM_FLD_EVT_BC_SKIP_COND")!=null)
						evtVo.setFrmFldEvtBcSkipCond(rs.getString("FRM_FLD_EVT_BC_SKIP_COND"));
					if (rs.getString("FRM_FLD_EVT_BUS_CLASS_FLAGS")!=null)
						evtVo.setFrmFldEvtBusClassFlags(rs.getString("FRM_FLD_EVT_BUS_CLASS_FLAGS"));
					if (!field.getFormFieldsEventsBusClasses().contains(evtVo))
						field.getFormFieldsEventsBusClasses().add(evtVo);
				}
				
			}
			return coll;
		} catch (SQLException sqle){
			throw new DAOException(sqle,stt.toString());
		} finally {
			try {
				stt.close();
			} catch (SQLException sqle){
				throw new DAOException(sqle);
			}
		}

	}




	@Override
	public Collection<FrmFieldVo> getFormsFieldsForForm(DBConnection dbc,Integer envId,Integer frmId) throws DAOException{

		PreparedStatement stt = null;  
		ResultSet rs = null;  
		Collection<FrmFieldVo> coll = new ArrayList<FrmFieldVo>();
		try {
			stt = StatementFactory.getStatement(getDBConnection(dbc), formFieldsSql, true);
			stt.setInt(1,envId.intValue());
			stt.setInt(2,frmId.intValue());
			// getting all of the entries
			rs = stt.executeQuery();
			// Each row, child rows included, is added to the top-level list. For a row with a
			// father, a fresh copy is built for every entry in coll, and it is added to the entry
			// whose id equals its father id. Example: rows A(id 1) and B(id 2, father 1) give coll
			// [A,B], with a copy of B in A's children. A father is found only if its row came
			// earlier.
			while(rs.next()){
				// adding the element
				coll.add(getCompleteFrmFieldVo(dbc,rs));
				if (rs.getString("FRM_FLD_ID_FATHER")!=null){				
					// is a child element
					for (FrmFieldVo father: coll) {
						FrmFieldVo child = null;
						child = getCompleteFrmFieldVo(dbc,rs);
						if (father.getFrmFldId().equals(child.getFrmFldIdFather())){
							father.getFormFieldChilds().add(child);
						}
					}
				}
			}
			return coll;
		} catch (SQLException sqle){
			throw new DAOException(sqle,stt.toString());
		} finally {
			try {
				stt.close();
			} catch (SQLException sqle){
				throw new DAOException(sqle);
			}
		}
		
	}

}
