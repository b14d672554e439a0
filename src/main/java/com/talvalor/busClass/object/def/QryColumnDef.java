/*
 * Gives a read-only view of one query column record. The boolean methods each read one named flag
 * from the record. The localized title and description pick a type code from the column type,
 * using the header name as the lookup key.
 */
package com.talvalor.busClass.object.def;

import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.vo.QryColumnVo;
import com.st.db.dataAccess.DBConnection;

public class QryColumnDef extends BusClaObjectDef{
	
	private static final long serialVersionUID = -608303318938728013L;
	
	private QryColumnVo qryColumnVo;
	
	/**
	 * Only the record and the user data are kept; no connection is stored.
	 */
	QryColumnDef(DBConnection dbConnection, QryColumnVo vo, UserData userData) throws BusClassException {
		
		super(userData);	
		
		qryColumnVo = vo;
		
	}
	
	/**
	 * Each flag method delegates to getFlagValue with a QryColumnVo constant, so flag decoding
	 * lives in the record class.
	 */
	public boolean isHidden() throws BusClassException {

		return qryColumnVo.getFlagValue(QryColumnVo.FLAG_IS_HIDDEN);
		
	}
	
	public boolean isCombo() throws BusClassException {
		
		return qryColumnVo.getFlagValue(QryColumnVo.FLAG_IS_COMBO);
		
	}

	public boolean isRequiered() throws BusClassException {
		
		return qryColumnVo.getFlagValue(QryColumnVo.FLAG_IS_REQUIERED);
		
	}

	public boolean dontExport() throws BusClassException {
		
		return qryColumnVo.getFlagValue(QryColumnVo.FLAG_DONT_EXPORT);
		
	}
	
	public boolean show2Columns() throws BusClassException {
		
		return qryColumnVo.getFlagValue(QryColumnVo.FLAG_SHOW_2_COLUMNS);
		
	}
	
	public boolean showTime() throws BusClassException {
		
		return qryColumnVo.getFlagValue(QryColumnVo.FLAG_SHOW_TIME);
		
	}
	
	public boolean upperCase() throws BusClassException {
		
		return qryColumnVo.getFlagValue(QryColumnVo.FLAG_USE_UPPERCASE);
		
	}
	
	public String getName() throws BusClassException {
		
		return qryColumnVo.getQryColName();
		
	}

	/**
	 * Type "S" maps to code "O" and "U" maps to "I". Any other type, including null, returns the
	 * header name with no lookup. For both mapped types the header name is passed as both the key
	 * and the plain title.
	 */
	public String getTitle(String lang) throws BusClassException {
		
		String name = qryColumnVo.getQryColHeadName();
		
		if("S".equals(qryColumnVo.getQryColType())){
			
			return getTitle(lang, "O", name, name);
			
		}else if("U".equals(qryColumnVo.getQryColType())){
			
			return getTitle(lang, "I", name, name);
			
		}else{
			
			return name;
			
		}
		
	}
	
	/**
	 * Uses the same type mapping, but passes the tooltip as the plain text. For unmapped types it
	 * returns the column name, not the header name.
	 */
	public String getDescription(String lang) throws BusClassException {
		
		String name = qryColumnVo.getQryColHeadName();
		
		if("S".equals(qryColumnVo.getQryColType())){
			
			return getDescription(lang, "O", name, qryColumnVo.getQryColTooltip());
			
		}else if("U".equals(qryColumnVo.getQryColType())){
			
			return getDescription(lang, "I", name, qryColumnVo.getQryColTooltip());
			
		}else{
			
			return getName();
			
		}
		
	}

}
