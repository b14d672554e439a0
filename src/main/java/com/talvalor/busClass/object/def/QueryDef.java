/*
 * Wraps a query record that may be null; in that case every text getter returns null and both
 * column lists come back empty. The shown columns and the filter columns are turned into
 * QryColumnDef objects on first request and kept. Both column kinds share this object's connection
 * and user. The localized texts pass type code "Q" to the inherited helpers.
 */
package com.talvalor.busClass.object.def;

import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QueryVo;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class QueryDef extends BusClaObjectDef {
	
	private static final long serialVersionUID = 1909134043216233421L;
	
	private DBConnection dbConnection;
	
	private QueryVo queryVo;
	
	/**
	 * Caches for getShowColumns and getFilterColumns. Null means not built yet; once built, the
	 * same collection is returned on every later call.
	 */
	Collection<QryColumnDef> qryColumns = null;
	Collection<QryColumnDef> filterColumns = null;
	
	QueryDef(DBConnection dbConnection, Integer envId, QueryVo qryVo, UserData userData) {
		
		super(userData);		
		
		this.dbConnection = dbConnection;		
		this.queryVo = qryVo;			
		setEnvId(envId);
		
	}
	
	public String getType() throws BusClassException {
		
		// Every getter guards against a missing query record and returns null rather than failing.
		if(queryVo != null)
			return queryVo.getQryType();
		
		return null;
		
	}
	
	public String getViewName() throws BusClassException {
	
		if(queryVo != null)
			return queryVo.getQryViewName();
		
		return null;
		
	}
	
	public String getTitle() throws BusClassException {
		
		if(queryVo != null)
			return queryVo.getQryTitle();
		
		return null;
		
	}

	public String getDescription() throws BusClassException {
		
		if(queryVo != null)
			return queryVo.getQryDesc();
		
		return null;
		
	}

	public String getName() throws BusClassException {
		
		if(queryVo != null)
			return queryVo.getQryName();
		
		return null;
		
	}
	
	public String getSource() throws BusClassException {
		
		if(queryVo != null)
			return queryVo.getSource();
		
		return null;
		
	}
	
	public Collection<QryColumnDef> getShowColumns() throws BusClassException {
		
		// Built once. With no query record an empty list is cached, so a record that is missing
		// never triggers another build.
		if(qryColumns == null) {
			
			Collection<QryColumnDef> cols = new ArrayList<QryColumnDef>();
			
			if(queryVo != null) {
				
				// The record's column collection must not be null, since it is iterated directly.
				Collection<QryColumnVo> vos = queryVo.getShowColumns();
				
				Iterator<QryColumnVo> itCol = vos.iterator();
				
				while (itCol.hasNext()) {
					
					QryColumnVo qryColumnVo = itCol.next();
					
					QryColumnDef def = new QryColumnDef(dbConnection, qryColumnVo, getUserData());
					
					cols.add(def);
					
				}
				
			}
			
			qryColumns = cols;
			
		}
		
		return qryColumns;
		
	}

	public Collection<QryColumnDef> getFilterColumns() throws BusClassException {
				
		if(filterColumns == null) {
			
			Collection<QryColumnDef> cols = new ArrayList<QryColumnDef>();
			
			if(queryVo != null) {
				
				// Filter columns come from the record's where-user columns, not from the shown
				// columns.
				Collection<QryColumnVo> vos = queryVo.getWhereUserColumns();
				
				Iterator<QryColumnVo> itCol = vos.iterator();
				
				while (itCol.hasNext()) {
					
					QryColumnVo qryColumnVo = itCol.next();
					
					QryColumnDef def = new QryColumnDef(dbConnection, qryColumnVo, getUserData());
					
					cols.add(def);
					
				}
				
			}

						
			filterColumns = cols;
			
		}
		
		return filterColumns;
		
	}
	
	public String getTitle(String lang) throws BusClassException {
		
		// With no query record, both the name and the plain title passed here are null.
		return getTitle(lang, "Q", getName(), getTitle());
		
	}
	
	public String getDescription(String lang) throws BusClassException {
		
		return getDescription(lang, "Q", getName(), getDescription());
		
	}
		
}
