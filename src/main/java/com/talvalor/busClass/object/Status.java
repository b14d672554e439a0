/*
 * Wraps one business-entity status for an environment and loads its value object lazily through
 * BusEntStatusDAO. A status is built from an already loaded value object, from an id, or from a
 * name. The first call to getInternalStatus, getName, getTitle or getDescription that finds no
 * loaded object runs loadStatus, and the result is cached in internalStatus for later calls.
 */
package com.talvalor.busClass.object;

import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.dao.BusEntStatusDAO;
import com.talvalor.vo.BusEntStatusVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;

public class Status extends BusClaObject{
	
	private DBConnection conn;
	private BusEntStatusVo internalStatus;
	private Integer statusId;
	private String statusName;
	
	Status(DBConnection conn, BusEntStatusVo internalStatus, UserData userData){
		super(userData);
		this.conn = conn;
		this.internalStatus = internalStatus;
		this.statusName = internalStatus.getEntStaName();
		this.setEnvId(internalStatus.getEnvId());
	}
	
	Status(DBConnection conn, Integer envId, Integer statusId, UserData userData){
		super(userData);
		this.conn = conn;
		this.statusId = statusId;
		this.setEnvId(envId);
	}
	
	Status(DBConnection conn, Integer envId, String statusName, UserData userData){
		super(userData);
		this.conn = conn;
		this.statusName = statusName;
		this.setEnvId(envId);
	}
	
	
	BusEntStatusVo getInternalStatus() throws BusClassException{
		if(this.internalStatus==null){
			loadStatus();
		}
		return this.internalStatus;
	}
	
	
	public String getName() throws BusClassException {
		if(this.internalStatus==null){
			loadStatus();
		}
		if(this.internalStatus!=null)
			return this.internalStatus.getEntStaName();
		return null;
	}
	
	/**
	 * A set name takes precedence over the id. The name query keeps only its first hit, and no hit
	 * raises error 49 carrying the name. The id lookup result is stored as returned, so a null
	 * leaves the status unloaded and the next accessor repeats the query.
	 */
	private void loadStatus() throws BusClassException{
		try {
			if(this.statusName!=null){
				Collection col= BusEntStatusDAO.getInstance().getFinderStatus(this.conn, this.getEnvId(), this.statusName, null, false);
				if(col!=null && col.size()>0){
					this.internalStatus = ((ArrayList<BusEntStatusVo>)col).get(0);
				}else{
					ArrayList<String> params = new ArrayList<String>();
					params.add(this.statusName);
					throw new BusClassException(49, params);
				}
			}else{
				this.internalStatus = BusEntStatusDAO.getInstance().getBusEntStatusVo(this.conn, this.getEnvId(), statusId);
			}
		} catch (DAOException e) {
			throw new BusClassException(e);
		}

	}


	public String getTitle(String languageId) throws BusClassException {
		this.internalStatus = getInternalStatus();
		if(this.internalStatus==null)
			return null;
		// Delegates to the inherited getTitle with the code "S", the status name and its stored
		// title.
		return getTitle(languageId, "S", this.internalStatus.getEntStaName(), this.internalStatus.getEntStaTitle());
	}


	public String getDescription(String languageId) throws BusClassException {
		this.internalStatus = getInternalStatus();
		if(this.internalStatus==null)
			return null;
		return getDescription(languageId, "S", this.internalStatus.getEntStaName(), this.internalStatus.getEntStaDesc());
	}
}
