/*
 * Reads and writes form-field records: it picks a database-specific subclass from the configured
 * implementation name, runs SQL text loaded once from an I18N resource keyed by this class name,
 * and writes a field together with its properties and event/business-class entries. Each query
 * method prepares a statement through StatementFactory on the connection from getDBConnection,
 * binds integer parameters in order, maps rows through createFrmFieldVo, and closes the statement
 * in finally. synchronizeDB sets the write order from the field's sync type: the field row is
 * written before its children, except with type 5, when it is written after them. Audit logging is
 * controlled by a static flag that is read once at class load.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractFrmFieldDAO;
import com.talvalor.dao.gen.ObjectIDGenerator;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldEvtBusClassVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public abstract class FrmFieldDAO extends AbstractFrmFieldDAO {


	public static boolean defaultLog = true;
	/**
	 * Evaluated once during class initialization, with defaultLog passed as the default argument;
	 * changing defaultLog afterwards does not change this flag.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("FrmFieldDAO",defaultLog);

	private static I18N i18n = new I18N(FrmFieldDAO.class.getName());

	/**
	 * The bind order in each method below must match the placeholders in the resource string it
	 * uses; a mismatch shows up only when the statement runs.
	 */
	private static String attFieldSql = i18n.getString("SQL_GET_FORM_FLD");
	private static String envFormFieldsSql = i18n.getString("SQL_GET_ENV_FORM_FLD");
	private static String anyFormFieldSql = i18n.getString("SQL_GET_ANY_FORM_FLD");
	private static String allFormFieldsSql = i18n.getString("SQL_GET_ALL_FORM_FLD");
	private static String removeUnusedBindingsSql = i18n.getString("SQL_REMOVE_UNUSED_BINDINGS");
	private static String frmFieldByAttIdSql = i18n.getString("SQL_GET_FRM_FLD_BY_ATT_ID");
		

	/**
	 * Returns the concrete Instance depending the DB_IMPLEMENTATION.
	 */

	public static FrmFieldDAO getInstance(){
		// Comparison is case-sensitive and null-safe because the constant is on the left; if
		// DB_IMPLEMENTATION matches none of the five names, null is returned.
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION))  
			return FrmFieldDAO_Ora.getInstance();
		if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION))  
			return FrmFieldDAO_Pgr.getInstance();
		if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION))  
			return FrmFieldDAO_Msq.getInstance();
        if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION))
            return FrmFieldDAO_MySql.getInstance();
        if ("DB2".equals(Configuration.DB_IMPLEMENTATION))
            return FrmFieldDAO_DB2.getInstance();

		return null;
	}
	

	@Override
	public void synchronizeDB(DBConnection dbc, FrmFieldVo frmFieldVo, String userName) throws DAOException{
      // Forwards manyInsert as false; that flag is passed on only to the event/business-class DAO.
      synchronizeDB(dbc,frmFieldVo,userName,false);
	} 


	public void synchronizeDB(DBConnection dbc, FrmFieldVo frmFieldVo, String userName,boolean manyInsert) throws DAOException{

		
		// With any type other than 5, the field row is written first and its children follow; with
		// type 5 this step is skipped and the row is written at the end of the method instead.
		if (frmFieldVo.getEntitySyncType() != 5){
			// insert/update frm_fld
			super.synchronizeDB(dbc, frmFieldVo,userName);
		}

		// properties
		if (frmFieldVo.getFormFieldsProperties() != null){
			for (FrmFldPropertyVo frmFldPropertyVo : frmFieldVo.getFormFieldsProperties()) {
				// getOwnerVo must be non-null whenever properties or events are present, because
				// both loops read the form id from it.
				frmFldPropertyVo.setFrmId(frmFieldVo.getOwnerVo().getFrmId());
				// Type 5 is copied to every property, but not to events, which keep their own sync
				// types.
				if (frmFieldVo.getEntitySyncType() == 5)
					frmFldPropertyVo.setEntitySyncType(5);
				
				FrmFldPropertyDAO.getInstance().synchronizeDB(dbc, frmFldPropertyVo,userName);
			}
		}
		

		// events-bc
		if (frmFieldVo.getFormFieldsEvents()!= null && frmFieldVo.getFormFieldsEvents().size()!=0){
			// primero los de tipo 5, luego el resto
			Collection<FrmFldEvtBusClassVo> coll = new ArrayList<FrmFldEvtBusClassVo>();
			// The event list is rebuilt with type-5 entries first and the others after, keeping
			// their relative order within each group, and it replaces the field's own collection.
			// Example: types [0,5,3,5] become [5,5,0,3].
			for (FrmFldEvtBusClassVo voItk : frmFieldVo.getFormFieldsEvents()) {
				if (voItk.getEntitySyncType() == 5)
					coll.add(voItk);
			}
			for (FrmFldEvtBusClassVo voItk : frmFieldVo.getFormFieldsEvents()) {
				if (voItk.getEntitySyncType() != 5)
					coll.add(voItk);
			}
			frmFieldVo.setFormFieldsEvents(coll);

			for (FrmFldEvtBusClassVo frmFldEvtBusClassVo : frmFieldVo.getFormFieldsEvents()) {
				// insertar el binding de forma generica
				if (frmFldEvtBusClassVo.getBindings() != null && frmFldEvtBusClassVo.getBindings().size()>0){
					// A new id is drawn for each event that has bindings, even if it goes unused.
					// Bindings without an id take the current oid, but a binding that already has
					// one replaces oid for the ones after it and for the event. Example: ids
					// [null,42,null] with new id N become [N,42,42], and the event gets 42.
					Integer oid = ObjectIDGenerator.getObjectId("BusClaParBindingVo");
					for (BusClaParBindingVo bindingVo : frmFldEvtBusClassVo.getBindings()) {
						if (bindingVo.getBusClaParBndId() == null)
							bindingVo.setBusClaParBndId(oid);
						else
							oid= bindingVo.getBusClaParBndId();
					}
					frmFldEvtBusClassVo.setBusClaParBndId(oid);
					// Only events that have bindings are affected; other sync types are left as
					// they are.
					if (frmFldEvtBusClassVo.getEntitySyncType() == 0)
						// forzar la insercion
						frmFldEvtBusClassVo.setEntitySyncType(3);
				}
				frmFldEvtBusClassVo.setFrmId(frmFieldVo.getOwnerVo().getFrmId());
				FrmFldEvtBusClassDAO.getInstance().synchronizeDB(dbc,frmFldEvtBusClassVo,userName,manyInsert);
			}				
		
		}

		if (frmFieldVo.getEntitySyncType() == 5){
			// delete frm_fld
			super.synchronizeDB(dbc, frmFieldVo,userName);
		}
	}

	public abstract Collection<FrmFieldVo> getFormsFieldsForForm(DBConnection dbc,Integer envId,Integer frmId) throws DAOException;
	public abstract Collection<FrmFieldVo> getCompleteFrmFld(DBConnection dbc,Integer envId, Integer frmId, boolean fieldsWithFatherId) throws DAOException;


	/**
	 * Does not move the cursor, so the caller must already be on a row. That row must contain all
	 * seven ATT_ columns, or getString throws an SQLException, which is wrapped in a DAOException.
	 */
	public FrmFieldVo getCompleteFrmFieldVo(DBConnection dbc, ResultSet rs) throws DAOException{

		FrmFieldVo vo = null;
		try {
			vo = this.createFrmFieldVo(dbc, rs);
			vo.setLabel(rs.getString("ATT_LABEL"));
			vo.setMask(rs.getString("ATT_MASK"));
			vo.setLength(rs.getString("ATT_LENGTH"));
			vo.setAttType(rs.getString("ATT_TYPE"));
			vo.setRegExp(rs.getString("ATT_REG_EXP"));
			vo.setAttDesc(rs.getString("ATT_DESC"));
			vo.setAttName(rs.getString("ATT_NAME"));

			return vo;
		} catch (SQLException sqle){
			throw new DAOException(sqle);
		}
	}

	/**
	 * Binds envId, frmEnvId and attid to positions 1 to 3 and reads only the first row. Returns
	 * null when there are no rows, and a null argument fails on intValue.
	 */
	public FrmFieldVo getAttField(DBConnection dbc, Integer envId,Integer frmEnvId,Integer attid) throws DAOException {
		PreparedStatement stt = null;  
		ResultSet rs = null;  
		FrmFieldVo vo = null;
		try {
			stt = StatementFactory.getStatement(getDBConnection(dbc), attFieldSql, true);
			stt.setInt(1,envId.intValue());
			stt.setInt(2,frmEnvId.intValue());
			stt.setInt(3,attid.intValue());
			rs = stt.executeQuery();
			if (rs.next())
				vo = getCompleteFrmFieldVo(dbc,rs);
			return vo;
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

	/**
	 * coll is created only when the first row arrives, so an empty result returns null, not an
	 * empty collection.
	 */
	public Collection<FrmFieldVo> getEnvFrmFields(DBConnection dbc,Integer envId)  throws DAOException{

		PreparedStatement stt = null;
		ResultSet rs = null;
		Collection<FrmFieldVo> coll = null;
		try {
			stt = StatementFactory.getStatement(getDBConnection(dbc), envFormFieldsSql, true);
			stt.setInt(1,envId.intValue());
			rs = stt.executeQuery();

			while(rs.next()){
				// creacion del objeto
				if (coll == null) coll = new ArrayList<FrmFieldVo>();
				coll.add(createFrmFieldVo(dbc,rs));
			}				
		} catch (SQLException sqle){
			throw new DAOException(sqle,stt.toString());
		} finally {
			try {
				stt.close();
			} catch (SQLException sqle){
				throw new DAOException(sqle);
			}
		}

		return coll;
	}


	/**
	 * Uses the same bindings as getAttField but only createFrmFieldVo, so the ATT_ columns are not
	 * mapped onto the result.
	 */
	@Override
	public FrmFieldVo getFrmFieldVo(DBConnection dbc, Integer envId,Integer frmEnvId, Integer frmFldId) throws DAOException{

		PreparedStatement stt = null;  
		ResultSet rs = null;  
		FrmFieldVo vo = null;
		try {
			stt = StatementFactory.getStatement(getDBConnection(dbc), anyFormFieldSql, true);
			stt.setInt(1,envId.intValue());
			stt.setInt(2,frmEnvId.intValue());
			stt.setInt(3,frmFldId.intValue());
			rs = stt.executeQuery();
			if (rs.next())
				vo = createFrmFieldVo(dbc,rs);
			return vo;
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
	 protected void insertLog(DBConnection dbc, FrmFieldVo vo, String action, String sqlContent) throws DAOException {
		 // When logActivity is false, nothing is logged for any action.
		 if (logActivity)
			 super.insertLog(dbc,vo,action,sqlContent);
	 }


	public Collection<FrmFieldVo> getAllFormFields(DBConnection dbc,
			Integer envId, Integer frmId) throws DAOException {

		
		PreparedStatement stt = null;
		ResultSet rs = null;
		Collection<FrmFieldVo> coll = null;
		try {
			stt = StatementFactory.getStatement(getDBConnection(dbc), allFormFieldsSql, true);
			stt.setInt(1,envId.intValue());
			stt.setInt(2,frmId.intValue());
			rs = stt.executeQuery();

			while(rs.next()){
				// creacion del objeto
				if (coll == null) coll = new ArrayList<FrmFieldVo>();
				FrmFieldVo vo = createFrmFieldVo(dbc,rs);
				// Attribute name and type are overwritten only when the column is non-null, so
				// whatever createFrmFieldVo set stays in place for rows where they are null.
				if (rs.getString("ATT_NAME")!=null) 
					vo.setAttName(rs.getString("ATT_NAME"));
				if (rs.getString("ATT_TYPE") != null)
					vo.setAttType(rs.getString("ATT_TYPE"));
				coll.add(vo);
			}				
		} catch (SQLException sqle){
			throw new DAOException(sqle,stt.toString());
		} finally {
			try {
				stt.close();
			} catch (SQLException sqle){
				throw new DAOException(sqle);
			}
		}

		return coll;
	}


    /**
     * Runs one statement bound to frmId and does not check the number of rows it affects.
     */
    public void removeUnusedBindings(DBConnection dbc,Integer frmId) throws DAOException {

        PreparedStatement stt = null;
        try {
            stt= StatementFactory.getStatement(getDBConnection(dbc),this.removeUnusedBindingsSql, true);
            stt.setInt(1,frmId.intValue());
            stt.execute();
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


	/**
	 * Maps only four attribute columns from the first matching row; length, regular expression and
	 * description, which getCompleteFrmFieldVo fills, stay unset.
	 */
	public FrmFieldVo getFrmFieldByAttId(DBConnection dbc, Integer envId,
			Integer frmEnvId, Integer attId) throws DAOException {
		
		PreparedStatement stt = null;  
		ResultSet rs = null;  
		FrmFieldVo frmFieldVo = null;
		try {
			stt = StatementFactory.getStatement(getDBConnection(dbc), frmFieldByAttIdSql, true);
			stt.setInt(1,envId.intValue());
			stt.setInt(2,frmEnvId.intValue());
			stt.setInt(3,attId.intValue());
			rs = stt.executeQuery();
			if (rs.next()){
				frmFieldVo = createFrmFieldVo(dbc,rs);
				// att_fld data
				frmFieldVo.setAttName(rs.getString("ATT_NAME"));
				frmFieldVo.setAttType(rs.getString("ATT_TYPE"));
				frmFieldVo.setLabel(rs.getString("ATT_LABEL"));
				frmFieldVo.setMask(rs.getString("ATT_MASK"));
			}
			return frmFieldVo;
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
