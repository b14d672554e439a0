/*
 * Stores and reads per-view navigation properties through VwPropertiesDAO, turning each
 * DAOException into a DogmaException. Button settings use property ids 50 to 66.
 * insertVwButtonProperties replaces a view's button rows with id 57 set to "false" plus a "true"
 * row for each requested id. getBtnAvailables reads those rows back as seventeen flags in id
 * order, each judged by checkPrpValue. A single instance is created when the class loads and is
 * returned by getInstance.
 */
package com.tortezo.bi;

import com.talvalor.DogmaException;
import com.talvalor.dao.VwPropertiesDAO;
import com.talvalor.vo.VwPropertiesVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;

public class VwPropertiesService {
	
	private static VwPropertiesService myInstance = new VwPropertiesService();
	
	protected VwPropertiesService(){
		
	}
	
	/**
	 * Obtiene la instancia de la clase
	 * @return
	 */
	public static VwPropertiesService getInstance(){
		return myInstance;
	}
	
	/**
	 * Sync type 1 is the same value insertVwDirectory sets before synchronizing a new directory
	 * row; no user is passed to the DAO here.
	 */
	private void insertVwProperty(DBConnection conn, VwPropertiesVo vw) throws DogmaException{
		try{
			vw.setEntitySyncType(1);
			VwPropertiesDAO.getInstance().synchronizeDB(conn, vw, null);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Rows are written one at a time in iteration order. A DogmaException from any row ends the
	 * loop, and rows already handed to the DAO are not undone by this method.
	 */
	public void insertVwProperties(DBConnection conn, Collection<VwPropertiesVo> vws) throws DogmaException{
		for (VwPropertiesVo nVw: vws){
			insertVwProperty(conn, nVw);
		}
	}
	
	public Collection<VwPropertiesVo> getVwProperties(DBConnection conn, Integer vwId) throws DogmaException{
		try{
			return VwPropertiesDAO.getInstance().getVwProperties(conn, vwId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	public VwPropertiesVo getVwProperty(DBConnection conn, Integer vwId, Integer navPropId) throws DogmaException{
		try{
			return  VwPropertiesDAO.getInstance().getCubeVwProperty(conn, vwId, navPropId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Deletes every property of the view, not only its button rows.
	 */
	public void removeVwProperties(DBConnection conn, Integer vwId) throws DogmaException{
		try{
			VwPropertiesDAO.getInstance().deleteVwProperties(conn, vwId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Each element of availableButtons must parse as an integer. Otherwise Integer.valueOf throws
	 * NumberFormatException, which is not caught here and is raised after the old button rows have
	 * already been deleted.
	 */
	public void insertVwButtonProperties(DBConnection conn, Integer vwId, String[] availableButtons, String userId) throws DogmaException{
		try{
			Collection<VwPropertiesVo> btnProps = new ArrayList<VwPropertiesVo>();
			Integer navPropId;
			
			//Borro Botones viejos
			VwPropertiesDAO.getInstance().deleteVwButtonsProperties(conn, vwId);
			
			// Crear buttons
			VwPropertiesVo actualVwPropertyVO = new VwPropertiesVo();
			// Id 57 is always stored as "false". It is absent from the branches below, so a "57"
			// in availableButtons is skipped and cannot turn it on.
			actualVwPropertyVO.setVwId(vwId);
			actualVwPropertyVO.setNavPropId(57);
			actualVwPropertyVO.setNavPropValue("false");
			btnProps.add(actualVwPropertyVO);
			
			// Setear los botones que se van a usar.
			for (int i = 0; i < availableButtons.length; i++) {
				// Example: {"50","57","63"} yields rows 57=false, 50=true and 63=true; "57" falls
				// through to continue.
				navPropId = Integer.valueOf(availableButtons[i]);
				VwPropertiesVo vwPropVO= new VwPropertiesVo();
				vwPropVO.setVwId(vwId);
				
				if (navPropId.intValue() == 50 ) {
					vwPropVO.setNavPropId(50);
					vwPropVO.setNavPropValue("true");
				} else if  (navPropId.intValue() == 51 ) {
					vwPropVO.setNavPropId(51);
					vwPropVO.setNavPropValue("true");
				} else if  (navPropId.intValue() == 52) {
					vwPropVO.setNavPropId(52);
					vwPropVO.setNavPropValue("true");
				} else if  (navPropId.intValue() == 53) {
					vwPropVO.setNavPropId(53);
					vwPropVO.setNavPropValue("true");
				} else if  (navPropId.intValue() == 54) {
					vwPropVO.setNavPropId(54);
					vwPropVO.setNavPropValue("true");
				} else if  (navPropId.intValue() == 55) {
					vwPropVO.setNavPropId(55);
					vwPropVO.setNavPropValue("true");
				} else if  (navPropId.intValue() == 56) {
					vwPropVO.setNavPropId(56);
					vwPropVO.setNavPropValue("true");
				} else if  (navPropId.intValue() == 58) {
					vwPropVO.setNavPropId(58);
					vwPropVO.setNavPropValue("true");
				} else if  (navPropId.intValue() == 59) {
					vwPropVO.setNavPropId(59);
					vwPropVO.setNavPropValue("true");
				} else if  (navPropId.intValue() == 60) {
					vwPropVO.setNavPropId(60);
					vwPropVO.setNavPropValue("true");
				} else if  (navPropId.intValue() == 61) {
					vwPropVO.setNavPropId(61);
					vwPropVO.setNavPropValue("true");
				} else if  (navPropId.intValue() == 62) {
					vwPropVO.setNavPropId(62);
					vwPropVO.setNavPropValue("true");
				} else if  (navPropId.intValue() == 63) {
					vwPropVO.setNavPropId(63);
					vwPropVO.setNavPropValue("true");
				} else if  (navPropId.intValue() == 64) {
					vwPropVO.setNavPropId(64);
					vwPropVO.setNavPropValue("true");
				} else if  (navPropId.intValue() == 65) {
					vwPropVO.setNavPropId(65);
					vwPropVO.setNavPropValue("true");
				} else if  (navPropId.intValue() == 66) {
					vwPropVO.setNavPropId(66);
					vwPropVO.setNavPropValue("true");
				} else {
					// Ids outside 50 to 66 are skipped, with no error. A repeated id adds its row
					// once per occurrence.
					continue;
				}
				
				btnProps.add(vwPropVO);
			}		
			// Rows are inserted only after every element has been parsed, so a bad value stops the
			// method before any new row is written.
			getInstance().insertVwProperties(conn,btnProps);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}		
	}
	
	public String getBtnAvailables(DBConnection conn, Integer vwId) throws DogmaException{
		String btnAvailables = "";
		Collection<VwPropertiesVo> vwButtons;
		
		try{
			vwButtons = VwPropertiesDAO.getInstance().getVwBtnProperties(conn, vwId);
			
			// Each line appends "true;" or "false;", so the result always has seventeen entries,
			// each ending in ';', with position k (from 0) holding id 50+k. Example: rows 57=false
			// and 50=true give "true;" first, "false;" in the eighth position and "false;"
			// elsewhere. Ids 63 to 66 are not defaulted here because the row list is not empty.
			btnAvailables = (checkPrpValue(vwButtons, 50, "true")) ? btnAvailables+"true"+";":btnAvailables+"false"+";";
			btnAvailables = (checkPrpValue(vwButtons, 51, "true")) ? btnAvailables+"true"+";":btnAvailables+"false"+";";
			btnAvailables = (checkPrpValue(vwButtons, 52, "true")) ? btnAvailables+"true"+";":btnAvailables+"false"+";";
			btnAvailables = (checkPrpValue(vwButtons, 53, "true")) ? btnAvailables+"true"+";":btnAvailables+"false"+";";
			btnAvailables = (checkPrpValue(vwButtons, 54, "true")) ? btnAvailables+"true"+";":btnAvailables+"false"+";";
			btnAvailables = (checkPrpValue(vwButtons, 55, "true")) ? btnAvailables+"true"+";":btnAvailables+"false"+";";
			btnAvailables = (checkPrpValue(vwButtons, 56, "true")) ? btnAvailables+"true"+";":btnAvailables+"false"+";";
			btnAvailables = (checkPrpValue(vwButtons, 57, "true")) ? btnAvailables+"true"+";":btnAvailables+"false"+";";
			btnAvailables = (checkPrpValue(vwButtons, 58, "true")) ? btnAvailables+"true"+";":btnAvailables+"false"+";";
			btnAvailables = (checkPrpValue(vwButtons, 59, "true")) ? btnAvailables+"true"+";":btnAvailables+"false"+";";
			btnAvailables = (checkPrpValue(vwButtons, 60, "true")) ? btnAvailables+"true"+";":btnAvailables+"false"+";";
			btnAvailables = (checkPrpValue(vwButtons, 61, "true")) ? btnAvailables+"true"+";":btnAvailables+"false"+";";
			btnAvailables = (checkPrpValue(vwButtons, 62, "true")) ? btnAvailables+"true"+";":btnAvailables+"false"+";";
			btnAvailables = (checkPrpValue(vwButtons, 63, "true")) ? btnAvailables+"true"+";":btnAvailables+"false"+";";
			btnAvailables = (checkPrpValue(vwButtons, 64, "true")) ? btnAvailables+"true"+";":btnAvailables+"false"+";";
			btnAvailables = (checkPrpValue(vwButtons, 65, "true")) ? btnAvailables+"true"+";":btnAvailables+"false"+";";
			btnAvailables = (checkPrpValue(vwButtons, 66, "true")) ? btnAvailables+"true"+";":btnAvailables+"false"+";";
		} catch (DAOException e) {
			throw new DogmaException(e);
		}		
		return btnAvailables;
	}
	
	/**
	 * A match needs both the id and the exact value, so a row 50="false" checked for "true"
	 * returns false. A null collection always gives false. An empty collection gives true only for
	 * ids 63 to 66.
	 */
	public boolean checkPrpValue(Collection<VwPropertiesVo> vwProps, Integer navPropId, String propValue){
		//Si no tiene propiedades, las propiedades 63 a 66 toman default = true
		if (vwProps != null){ 
			if (vwProps.size() > 0){
				for (VwPropertiesVo vwProp: vwProps){
					if (vwProp.getNavPropId().intValue() == navPropId.intValue() && propValue.equals(vwProp.getNavPropValue())){
						return true;
					}
				}
			} else {
				if (navPropId.intValue() == 63 || navPropId.intValue() == 64 || 
					navPropId.intValue() == 65 || navPropId.intValue() == 66){
					return true;
				}					
			}
		}
		return false;
	}
	
}
