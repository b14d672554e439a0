package com.tortezo.core;

import biz.lanrevik.apia.vo.DeleteResultVo;

import com.tortezo.bi.BIFacade;
import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.ImagesVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.SimSceProcessVo;
import com.talvalor.vo.SimScenarioVo;
import com.talvalor.vo.UsrDashboardVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.filter.AttributeFilterVo;
import com.talvalor.vo.filter.SimScenarioFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.Collection;

/**
* 
* Fachada de acceso a la lógica de negocio de APIA
*
*/
@SuppressWarnings("all")
public class CoreFacade {
	public Collection<BasicVo> getAttrDependencies(Integer attrId, Integer tenant) throws DogmaException{
		// Each read method opens its own connection before the try. If opening fails, no close is
		// attempted; once it is open, the finally always releases it. Reads never commit or roll
		// back.
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getAttrDependencies(con, attrId, tenant);
		}finally{
			DBManagerUtil.close(con);
		}
	}	
	
	public void checkAttrWithoutDependencies(AttributeFilterVo filter, Integer tenant) throws DogmaException{
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			DesignFacade.getInstance().checkAttributesWithoutDependencies(con, filter, tenant);
		}finally{
			DBManagerUtil.close(con);
		}
	}	
	
	public AttributeVo getDataDictionary(Integer attrId, Integer tenant) throws DogmaException{		
		DBConnection con = DBManagerUtil.getApiaConnection();
		// Delegates with this class's own connection. Neither attrId nor tenant is checked here,
		// so a null is passed on unchanged.
		try {
			return DesignFacade.getInstance().getDataDictionary(con, attrId, tenant);
		}finally{
			DBManagerUtil.close(con);
		}
		
	}	
	
	public boolean idDataUsed(Integer usrUid, Integer tenant) throws DogmaException{		
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().idDataUsed(con, usrUid, tenant);
		}finally{
			DBManagerUtil.close(con);
		}
		
	}	
	
	public boolean idDataQueryUsed(Integer usrUid, Integer tenant) throws DogmaException{		
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().idDataQueryUsed(con, usrUid, tenant);
		}finally{
			DBManagerUtil.close(con);
		}
		
	}	
	
	/**
	 * Devuelve un objeto de tipo <code>NavigationVo</code> que permite navegar la lista de atributos disponibles
	 */
	public NavigationVo getAttributeList(Integer from, Integer to, AttributeFilterVo filter) throws DogmaException{
		DBConnection con = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getAttributeList(con, from, to, filter);
		}finally{
			DBManagerUtil.close(con);
		}
	}
	
	public String exportAttributesExcel(Integer userId, String scripts, UserData user) throws DogmaException{
		DBConnection con = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().exportAttributesExcel(con, userId, scripts, user);
		}finally{
			DBManagerUtil.close(con);
		}
	}
	
	/**
	 * Devuelve los atributos relacionados con el objeto indicado.
	 */
	public Collection<AttributeVo> getAttributes(Integer objectID) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getAttributes(apiaCon, objectID);
		}finally{
			DBManagerUtil.close(apiaCon);
		}
	}
	
	//Obtener un atributo
	public AttributeVo getAttribute(Integer id, String type) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getAttribute(apiaCon, id, type);
		}finally{
			DBManagerUtil.close(apiaCon);
		}
	}
	
	//Obtener un formulario
	public FormVo getForm(Integer id, String formName) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getForm(apiaCon, id, formName);
		}finally{
			DBManagerUtil.close(apiaCon);
		}
	}
	
	/**
	 * Inserta un nuevo Atributo.
	 */
	public void insertAttribute(AttributeVo attribute, Collection<ObjAccessVo> acos, UserData user) throws DogmaException{
		// Every writer follows the same order: open, delegate, commit, and roll back on
		// DAOException or DogmaException. The finally closes the connection in every case.
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try {
			DesignFacade.getInstance().insertAttribute(apiaCon, attribute, acos, user);
			// The commit is inside the try, so a DAOException or DogmaException from either the
			// insert or the commit rolls the connection back. Either one is then rethrown wrapped
			// in a new DogmaException. The finally closes the connection whether the call
			// succeeded or not.
			DBManagerUtil.commit(apiaCon);
		} catch (DAOException exc) {
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(exc);
		}catch(DogmaException e){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(e);	
		}finally{
			DBManagerUtil.close(apiaCon);
		}
	}
	
	public Collection<Object> updateAttributes (DbConnectionVo cnntVo, Collection<String> attrNames, Integer processUid, String user) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection(); 
		try{
			// The result is held until the commit returns, so a caller never receives it for a
			// transaction that was rolled back.
			Collection<Object> resultObject = DesignFacade.getInstance().updateAttributes(apiaCon, cnntVo, attrNames, processUid, user);
			DBManagerUtil.commit(apiaCon);
			return resultObject;
		} catch (DAOException exc) {
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(exc);
		}catch(DogmaException e){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(e);	
		}finally{
			DBManagerUtil.close(apiaCon);
		}
	}
	
	public Collection<Object> updateAttributes (String from, Integer refCategory, String user) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection(); 
		try{
			// Same commit and rollback pattern as the other updateAttributes overload, taking a
			// source string and category instead of an external connection.
			Collection<Object> resultObject = DesignFacade.getInstance().updateAttributes(apiaCon, from, refCategory, user);
			DBManagerUtil.commit(apiaCon);
			return resultObject;
		} catch (DAOException exc) {
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(exc);
		}catch(DogmaException e){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(e);	
		}finally{
			DBManagerUtil.close(apiaCon);
		}
	}
	
	public void cloneAttribute(AttributeVo attr, UserData user) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try {
			DesignFacade.getInstance().cloneAttribute(apiaCon, attr, user);
			DBManagerUtil.commit(apiaCon);
		}catch (DAOException exc) {
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(exc);
		}catch(DogmaException e){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(e);	
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	/**
	 * Actualiza un atributo existente
	 */
	public void updateAttribute(AttributeVo attribute, Collection<ObjAccessVo> acos, UserData user) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try {
			DesignFacade.getInstance().updateAttribute(apiaCon, attribute, acos, user);
			DBManagerUtil.commit(apiaCon);
		} catch (DAOException exc) {
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(exc);
		}catch(DogmaException e){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(e);	
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	public DeleteResultVo removeDataDictionary(Collection<AttributeVo> attrs, UserData user) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			// The delete result is returned only after the commit has succeeded, following the
			// same rule as updateAttributes.
			DeleteResultVo deleteResult = DesignFacade.getInstance().removeDataDictionary(apiaCon, attrs, user);
			DBManagerUtil.commit(apiaCon);
			return deleteResult;
		}catch(DAOException exc){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(exc);
		}catch(DogmaException e){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(e);	
		}finally{
			DBManagerUtil.close(apiaCon);
		}
	}
	//Query: obtener el listado de tablas de una base de datos externa.
	public Collection<String> getTables(DbConnectionVo cnntVo) throws DogmaException{
		// con starts as null because it is only assigned inside the try. If reading cnntVo or
		// opening the connection throws, the finally still runs and passes null to close.
		DBConnection con = null;
		try {
			
			// A null cnntVo throws NullPointerException here, which the catch below does not
			// intercept.
			String dataBaseType = cnntVo.getDbConTypeName();
			
			con = DBManagerUtil.getApiaConnection(dataBaseType + "\u00b7" + "QUERYS" + cnntVo.getDbConName(), cnntVo.getDbConUser(),cnntVo.getDbConPassword(), cnntVo.getDbConString());

			// The same type string used in the connection name is handed to DesignFacade. This
			// method only reads, so nothing is committed or rolled back on this connection.
			return DesignFacade.getInstance().getTables(con, dataBaseType);
		}catch(DogmaException e){
			throw e;
		}finally{
			DBManagerUtil.close(con);
		}
	}	
	
	//Query: obtener el listado de vistas de una base de datos externa.
	public Collection<String> getViews(DbConnectionVo cnntVo) throws DogmaException{
		DBConnection con = null;
		try {
			
			String dataBaseType = cnntVo.getDbConTypeName();
			
			con = DBManagerUtil.getApiaConnection(dataBaseType + "\u00b7" + "QUERYS" + cnntVo.getDbConName(), cnntVo.getDbConUser(),cnntVo.getDbConPassword(), cnntVo.getDbConString());

			return DesignFacade.getInstance().getViews(con, dataBaseType);
		}catch(DogmaException e){
			throw e;
		}finally{
			DBManagerUtil.close(con);
		}
	}	
	
	public SimScenarioVo getSimScenario (Integer uid, Integer tenant, UserData user) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getSimScenario(apiaCon, uid, tenant, user);
		}finally{
			DBManagerUtil.close(apiaCon);
		}
		
	}
	
	public NavigationVo getSimScenarioList (Integer from, Integer to, SimScenarioFilterVo filter) throws DogmaException{
		
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getSimScenarioList(apiaCon, from, to, filter);
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	public SimSceProcessVo getSimScenarioFullProcessVo (Integer idProc, Integer idSimSce, Integer tenant, UserData user) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getFullSimSceProcessVo(apiaCon, idProc, idSimSce, tenant, user);
		}finally{
			DBManagerUtil.close(apiaCon);
		}
		
	}
	
	public void updateSimScenario (SimScenarioVo vo, Collection<ObjAccessVo> acos, UserData user) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			// Commit and rollback follow the same pattern as insertAttribute, including wrapping a
			// DogmaException in a new one.
			DesignFacade.getInstance().updateSimScenario(apiaCon, vo, acos, user);
			DBManagerUtil.commit(apiaCon);
		}catch (DAOException exc) {
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(exc);
		}catch(DogmaException e){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(e);	
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	public void insertSimScenario (SimScenarioVo vo, Collection<ObjAccessVo> acos, UserData user) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			DesignFacade.getInstance().insertSimScenario(apiaCon, vo, acos, user);
			DBManagerUtil.commit(apiaCon);
		}catch (DAOException exc) {
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(exc);
		}catch(DogmaException e){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(e);	
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}	
	
	public void cloneSimScenario(Integer from, SimScenarioVo to, UserData user) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			DesignFacade.getInstance().cloneSimScenario(apiaCon, from, to, user);
			DBManagerUtil.commit(apiaCon);
		}catch (DAOException exc) {
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(exc);
		}catch(DogmaException e){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(e);	
		}finally{
			DBManagerUtil.close(apiaCon);
		}
		
	}	
	
	public Collection<Object> removeSimScenario(Collection<SimScenarioVo> vos, UserData user) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			// The collection from DesignFacade is returned only after a successful commit. On
			// failure the caller gets a DogmaException instead.
			Collection<Object> resultObject =  DesignFacade.getInstance().removeSimScenario(apiaCon, vos, user);
			DBManagerUtil.commit(apiaCon);
			return resultObject;
		}catch (DAOException exc) {
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(exc);
		}catch(DogmaException e){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(e);	
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}	
	
	public Collection<SimScenarioVo> getScenariosProcess(Integer processUid, Integer scenarioUid) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getScenariosProcess(apiaCon, processUid, scenarioUid);
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}

	//Se remueve la asociación de proceso con simulación.
	public void removeProcessOfScenarios(Integer processUid, Integer scenarioUid, UserData user) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			DesignFacade.getInstance().removeProcessOfScenarios(apiaCon, processUid, scenarioUid, user);
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
		
	public boolean getImageDependencies(String imgName, UserData user) throws DogmaException{		
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{			
			boolean flag = DesignFacade.getInstance().getImageDependencies(apiaCon, imgName);
			return flag;
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	public Collection<BasicVo> getImageDependencies(String imgName) throws DogmaException{		
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{			
			return DesignFacade.getInstance().getImageDependenciesCol(apiaCon, imgName);
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	public Collection<ImagesVo> getImages () throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			// Equivalent to getImages(false).
			return DesignFacade.getInstance().getImages(apiaCon, false);
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	public Collection<ImagesVo> getImages (boolean getAll) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			// getAll is passed through unchanged. The no-argument overload fixes it to false.
			return DesignFacade.getInstance().getImages(apiaCon, getAll);
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	public Collection<ImagesVo> getImagesFilteredByName (String name) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getImagesFilteredByName(apiaCon, name);
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	public void addImage (String imgName, byte[] imgBytes, String oldName, String imgType, String imgResolution) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			// DesignFacade.addImage takes the bytes before the name, while this method takes the
			// name first. Keep this reordering if either signature changes.
			DesignFacade.getInstance().addImage(apiaCon, imgBytes, imgName, oldName, imgType, imgResolution);
			DBManagerUtil.commit(apiaCon);
		}catch(DAOException de){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(de);
		}catch(DogmaException e){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(e);	
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	public void removeImage (String imgName, String imageNamePng) throws DogmaException{		
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			DesignFacade.getInstance().removeImage(apiaCon, imgName, imageNamePng);
			DBManagerUtil.commit(apiaCon);
		}catch (DAOException exc) {
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(exc);
		} catch(DogmaException e){
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(e);
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	public ImagesVo getImageVo (String imgName) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			return DesignFacade.getInstance().getImageVo(apiaCon, imgName);
		}catch(DogmaException e){
			throw e;
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	public void updateImage (String imgName, ImagesVo vo, String modId) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			DesignFacade.getInstance().updateImage(apiaCon, imgName, vo, modId);
			DBManagerUtil.commit(apiaCon);
		}catch (DAOException e) {
			DBManagerUtil.rollback(apiaCon);
			throw new DogmaException(e);			
		} catch(DogmaException e){
			DBManagerUtil.rollback(apiaCon);
			// Unlike most writers in this class, a DogmaException is rethrown as it is after the
			// rollback, not wrapped. Callers see the original exception rather than one nested as
			// a cause.
			throw e;
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	/**
	 * Retorna el nombre de una vista cuya definición está errada.
	 * @param dwUid el id de la base de datos Data Warehouse configurada.
	 * @param svInfoVo información de los esquemas de tablas de dimensión y de hechos
	 * @return el nombre de una vista errada
	 */
	public String someViewWithError (Integer dwUid, SchemaInfoVo svInfoVo, UserData user) throws DogmaException{
		// Same array layout as checkViewsConsistency, index 0 then index 1. close(conns) releases
		// both, and no commit or rollback is done on either.
		DBConnection[] conns = DBManagerUtil.getBothConnection();
		DBConnection bwCon = conns[0];
		DBConnection dwCon = conns[1];
		try{
	      return BIFacade.getInstance().someViewWithError(dwCon, dwUid, svInfoVo, user);
	    }catch(DogmaException e){
	      throw e;
	    }finally{
			DBManagerUtil.close(conns);
		}
	}
	
	/**
	 * Verifica la consistencia de las vistas de la base de datos Data WareHouse.
	 * @param dwUid el id de la base de datos Data WareHouse configurada.
	 * @param svInfoVo información de los esquemas de tablas de dimensión y de hechos
	 * @return la colección con el nombre de la vistas con problemas
	 */
	public Collection<String> checkViewsConsistency (Integer dwUid, SchemaInfoVo svInfoVo, UserData user) throws DogmaException{
		// getBothConnection returns two connections in one array, kept here as bwCon at index 0
		// and dwCon at index 1. It is called before the try, so if it throws there is nothing to
		// close.
		DBConnection[] conns = DBManagerUtil.getBothConnection();
		DBConnection bwCon = conns[0];
		DBConnection dwCon = conns[1];
		try{
			// Both connections are passed on, which is why the commit and the rollback act on the
			// whole array.
			Collection<String> viewsCollection = BIFacade.getInstance().checkViewsConsistency(bwCon, dwCon, dwUid, svInfoVo, user);
			// commit and rollback take the whole array, so they act on both connections from
			// getBothConnection.
			DBManagerUtil.commit(conns);
			return viewsCollection;
		}catch (DAOException exc) {
			DBManagerUtil.rollback(conns);
			throw new DogmaException(exc);
		}catch(DogmaException e){
			DBManagerUtil.rollback(conns);
			// As in updateImage, the DogmaException is rethrown unwrapped after both connections
			// are rolled back.
			throw e;
		}finally{
			DBManagerUtil.close(conns);
		}		
	}
	
	public Collection<CubeVo> getCubesUsingEntityCube(Integer subprocessId, Integer cubeTypeId, Integer tenant) throws DogmaException{
		DBConnection biCon = DBManagerUtil.getBiConnection();
		try {
			return BIFacade.getInstance().getCubesUsingEntityCube(biCon, subprocessId, cubeTypeId, tenant);
		} catch(DogmaException e){
			// Only a DogmaException rolls the BI connection back, and it is then wrapped in a new
			// one. Any other exception goes straight to the finally and the close.
			DBManagerUtil.rollback(biCon);
			throw new DogmaException(e);
		}finally{
			DBManagerUtil.close(biCon);
		}		
	}
	
	public Collection<CubeVo> getCubesUsingProcessCube(Integer processId, Integer cubeTypeId, Integer tenant) throws DogmaException{
		DBConnection biCon = DBManagerUtil.getBiConnection();
		try {
			return BIFacade.getInstance().getCubesUsingProcessCube(biCon, processId, cubeTypeId, tenant);
		} catch(DogmaException e){
			DBManagerUtil.rollback(biCon);
			throw new DogmaException(e);
		}finally{
			DBManagerUtil.close(biCon);
		}		
	}
	
	public Collection<Object> verifyWidgetKPIBusClasses(WidgetVo vo) throws DogmaException{
		// This call and the one-argument executeWidgetQuery open no connection in this class.
		return BIFacade.getInstance().verifyWidgetKPIBusClasses(vo);
	}

	public Collection<Object> executeWidgetQuery(WidgetVo vo) throws DogmaException{
		return BIFacade.getInstance().executeWidgetQuery(vo);
	}
	
	/**
	 * The caller supplies both connections and keeps ownership of them. Nothing here commits,
	 * rolls them back or closes them.
	 */
	public Collection<Object> executeWidgetQuery(DBConnection operConnection, DBConnection biConnection, WidgetVo vo) throws DogmaException{
		return BIFacade.getInstance().executeWidgetQuery(operConnection, biConnection, vo);
	}
	
	public Collection<WidgetVo> getWidgetAll (boolean showAll) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetAll(apiaCon, showAll);
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	
	
	public Collection<DashboardVo> getAllDashboards (Integer dashboardType) throws DogmaException{
		
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getAllDashboards(apiaCon, dashboardType);
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	public Collection<DashboardVo> getAllLandingPageDashboards (Integer userId) throws DogmaException{
		
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getAllLandingPageDashboards(apiaCon, userId);
		}finally{
			DBManagerUtil.close(apiaCon);
		}		
	}
	
	public Collection<UsrDashboardVo> getAllPrfUsrDashboards(Integer userId, String profileUid) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			// profileUid is a String, while userId is an Integer. Both are passed on as they are.
			return BIFacade.getInstance().getAllPrfUsrDashboards(apiaCon, userId, profileUid);
		}finally{
			DBManagerUtil.close(apiaCon);
		}
		
	}
	
	public UsrDashboardVo getUsrDashboard(Integer dashboardUserUid, String profileUserUid, Integer dashboardUid) throws DogmaException{
		DBConnection apiaCon = DBManagerUtil.getApiaConnection();
		try{
			// The three identifiers are forwarded in the same order they are received.
			return BIFacade.getInstance().getUsrDashboard(apiaCon, dashboardUserUid, profileUserUid, dashboardUid);			
		}finally{
			DBManagerUtil.close(apiaCon);
		}
	}

	
}
