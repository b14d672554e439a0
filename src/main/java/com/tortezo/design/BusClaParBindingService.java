/*
 * Manages business class parameter bindings for an environment through one shared service
 * instance. deleteOrphanBindings collects the bindings in use by form fields, forms, processes,
 * process elements, entities and schedules. It subtracts them from all of the environment's
 * bindings and synchronizes each leftover with sync type 5 under the caller's user id. The two
 * getters pass straight to BusClaParBindingDAO, turning DAOException into DogmaException.
 */
package com.tortezo.design;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dao.BusClaParBindingDAO;
import com.talvalor.vo.BusClaParBindingVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;

class BusClaParBindingService {
	/**
	 * Eager singleton returned by getInstance.
	 */
	private static BusClaParBindingService instance = new BusClaParBindingService();
	
	protected BusClaParBindingService (){ 		
	}
	
	public static BusClaParBindingService getInstance(){
		return instance;
	}
	
	public void deleteOrphanBindings(DBConnection con, Integer envId, UserData udata) throws DogmaException{
		Collection<BusClaParBindingVo> delValues = null;
		// Accumulates the bindings still referenced by some object; a null result from any source
		// is skipped rather than added.
		Collection<BusClaParBindingVo> deleteBind = new ArrayList<BusClaParBindingVo>();
		try{
			Collection<BusClaParBindingVo> o = BusClaParBindingDAO.getInstance().getFrmFldBinding (con, envId); //formfields
			if (o != null) deleteBind.addAll(o);
			o = BusClaParBindingDAO.getInstance().getFrmBinding (con, envId); //screen forms
			if (o != null) deleteBind.addAll(o);
			o = BusClaParBindingDAO.getInstance().getProBinding (con, envId); //processes
			if (o != null) deleteBind.addAll(o);
			o = BusClaParBindingDAO.getInstance().getProEleBinding (con, envId); //process elements
			if (o != null) deleteBind.addAll(o); 
			o = BusClaParBindingDAO.getInstance().getBusEntBinding (con, envId); //entities
			if (o != null) deleteBind.addAll(o);
			o = BusClaParBindingDAO.getInstance().getSchBinding (con, envId); //schedules
			if (o != null) deleteBind.addAll(o);   
			//----------------- end get objects where is used--------------
			//get complete list of possible bindings...
			delValues = BusClaParBindingDAO.getInstance().getEnvBusClaParBindings(con, envId);
			// removeAll matches by the vo's equals, so a binding survives only if an in-use entry
			// compares equal to it. When no object uses any binding, every environment binding
			// goes on to be deleted.
			if (delValues != null) delValues.removeAll(deleteBind);
			
			if(delValues != null){
				for(BusClaParBindingVo currValue : delValues){
					// Each orphan is written on its own on the caller's connection, so a
					// DAOException partway leaves the earlier ones already synchronized.
					currValue.setEntitySyncType(5);
					BusClaParBindingDAO.getInstance().synchronizeDB(con, currValue, udata.getUserId());
				}
			} 
		}catch(DAOException e){
			throw new DogmaException (e);
		}		
	}	

	/** returns the business class parameter bindings*/
	public Collection<BusClaParBindingVo> getBusClaParBindings(DBConnection con, Integer envId, Integer visibility, Integer busClaId) throws DogmaException{
		try{ 
			// visibility and busClaId are forwarded unchanged to the DAO.
			return BusClaParBindingDAO.getInstance().getBusClaParBindings(con, envId, visibility, busClaId);
		} catch(DAOException e){
			throw new DogmaException (e);
		}
	}
	
	/**Get business class parameter bindings together with the parameter names*/
	public Collection<BusClaParBindingVo> getBusClaParBindWithParamName(DBConnection con, Integer envId, Integer visibility, Integer busClaId) throws DogmaException{
		try{
			return BusClaParBindingDAO.getInstance().getBusClaParBindWithParamName(con, envId, visibility, busClaId);
		}catch(DAOException e){
			throw new DogmaException (e);
		}
	}
}
