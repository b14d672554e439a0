package com.tortezo.design;

import biz.lanrevik.apia.vo.DeleteResultVo;

import com.tortezo.core.CoreFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.busClass.QueryAbstractClass;
import com.talvalor.busClass.RulesEngineGetOutput;
import com.talvalor.busClass.RulesEngineSetInput;
import com.talvalor.business.DataBaseService;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.dao.BusClaParBindingDAO;
import com.talvalor.dao.BusClaParameterDAO;
import com.talvalor.dao.BusClassDAO;
import com.talvalor.dao.BusClassWsStsDAO;
import com.talvalor.dao.BusEntEvtBusClassDAO;
import com.talvalor.dao.DbConnectionDAO;
import com.talvalor.dao.FormDAO;
import com.talvalor.dao.FrmFldEvtBusClassDAO;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dao.ProEleEvtBusClassDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.QryColumnDAO;
import com.talvalor.dao.QueryDAO;
import com.talvalor.dao.SchBusClaActivityDAO;
import com.talvalor.dao.WidgetDAO;
import com.talvalor.dao.WsPubAttributeDAO;
import com.talvalor.dao.WsPublicationDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.util.DeepCopy;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusClassWsStsVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.WsPubAttributeVo;
import com.talvalor.vo.custom.WsParameterVo;
import com.talvalor.vo.filter.BusClassFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.talvalor.ws.WsdlUtils.WSDLDownload;
import com.talvalor.ws.WsdlUtils.WsdlAnalizer;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.FileUtil;
import com.st.util.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Service with all logic for business class management.
 */
class BusinessClassesService {

	/**
	 * This is the only instance of the BusinessClassService.
	 */
	private static BusinessClassesService sharedInstance = new BusinessClassesService();

	/**
	 * Constructor of the business classes service.
	 */
	protected BusinessClassesService() {
		super();
	}

	/**
	 * Gets the static instance of this object.
	 * @return Returns the shared instance of the BusinessClassesService.
	 */
	public static BusinessClassesService getInstance() {
		// The single instance is created eagerly when the class loads, so every caller shares it.
		return BusinessClassesService.sharedInstance;
	}
	
	/**
 	 * Toggles the entity flag that indicates if this class can be executed
 	 * @param connection Connection used for communicating with the database
 	 * @param busClass class to toggle enablement
 	 * @param data User data holder
 	 * @throws DogmaException
 	 */
 	private void toggleEnabled(DBConnection connection, BusClassVo busClass, UserData data) throws DogmaException, DAOException{
 		// A user who fails this check is skipped silently, and no error is raised.
 		boolean canUpdate= DesignFacade.getInstance().checkUsrCanWrite(connection,busClass.getEnvId(),busClass.getBusClaId(),busClass.getPrjId(),2,data.getUserId());
 		if(canUpdate){
	 		// Flag 0 is inverted, so toggling the same class twice restores its original state.
	 		if (busClass.getFlagValue(BusClassVo.FLAG_DISABLED))
	 			busClass.setFlagValue(BusClassVo.FLAG_DISABLED, false);
			else 
				busClass.setFlagValue(BusClassVo.FLAG_DISABLED, true);
	
			busClass.setEntitySyncType(3);
			BusClassDAO.getInstance().synchronizeDB(connection, busClass, data.getUserId());
			// Caches are cleared so that forms pick up the new state without waiting for expiry.
			EntityFormService.clearCaches();
 		}
 	}

	/**
	 * Returns the business class list from the given environment.<br>
	 * 
	 * @param connection Connection used to communicate with the database.
	 * @param envId Environment ID of the business classes to list.
	 * @param prjId project id to filter.
	 * @param busClassFilter Filter for search functionality in business class management
	 * 
	 * @return Returns a {@link NavigationVo} with the total count and the requested page of
	 * business classes from the given environment.
	 * @throws DogmaException if an exception is generated from the business object layer.
	 */
	public NavigationVo getBusinessClassesList(DBConnection connection, Integer
			envId,
			Integer prjId, BusClassFilterVo busClassFilter)
			throws DogmaException {
		try {
			
			NavigationVo nav = new NavigationVo();
			int count = BusClassDAO.getInstance().getPagedListCount(connection, envId, prjId, busClassFilter);
			nav.setMaxCount(count);
			
			// The page itself is fetched only when the count reports data, so an empty result
			// costs a single count query.
			if (nav.hasDataInCount()){
				nav.setData(BusClassDAO.getInstance().getPagedList(connection, envId, prjId, busClassFilter));
			}
			
			return nav;
		}
		catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Gets all database connections for the current environment 
	 * @param connection Connection to the database 
	 * @param envId Environment id of the database connections to retrieve
	 * @return Collection of database connections
	 * @throws DogmaException
	 */
	public Collection<DbConnectionVo> getConnections(DBConnection connection, Integer envId) throws DogmaException{
		try{
			return DbConnectionDAO.getInstance().getEnvDbConns(connection, envId);
		}catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Returns a collection of objects which are dependant (used) of a business class
	 * @param connDesEngine Connection to the database
	 * @param connMetaData Connection to the meta data schema
	 * @param envionmentId Environment id of business class
	 * @param busClaId Business class id
	 * @return Collection of dependent objects
	 * @throws DogmaException
	 */
	public Collection<? extends BasicVo> getBusClaDependencies(DBConnection connDesEngine, DBConnection connMetaData,  Integer envionmentId, Integer busClaId) throws DogmaException {
		try{
			Collection<BasicVo> deps = new ArrayList<BasicVo>();
			deps.addAll(FormDAO.getInstance().getBusClassDependencies(connDesEngine, envionmentId, busClaId));
			deps.addAll(FrmFldEvtBusClassDAO.getInstance().getBusClassDependencies(connDesEngine, envionmentId, busClaId));
			deps.addAll(ProcessDAO.getInstance().getBusClassDependencies(connDesEngine, envionmentId, busClaId));
			deps.addAll(ProEleEvtBusClassDAO.getInstance().getBusClassDependencies(connDesEngine, envionmentId, busClaId));
			deps.addAll(SchBusClaActivityDAO.getInstance().getBusClassDependencies(connDesEngine, envionmentId, busClaId));
			deps.addAll(BusEntEvtBusClassDAO.getInstance().getBusClassDependencies(connDesEngine, envionmentId, busClaId));
			deps.addAll(QueryDAO.getInstance().getBusClassDependencies(connDesEngine, envionmentId, busClaId));

			// Widget dependencies are included only when isBiSecure() is true.
			// removeBusinessClasses gates its widget check the same way.
			if (DBManagerUtil.isBiSecure()){
				deps.addAll(WidgetDAO.getInstance().getBusClassDependencies(connDesEngine, envionmentId, busClaId));
			}
				
			return deps;
		}catch (DAOException e){
			throw new DogmaException(e);
		}
	}
	
	
	/**
	 * Inserts a new Business Class into the database.<br>
	 * 
	 * @param connection Connection used to communicate with the database.
	 * @param newBusClass Business class to be created.
	 * @param functionName Body of the script function of the business class.
	 * @param accesses Collection with the permissions of new class.
	 * @param data Object with relevant information from the user executing
	 * the operation.
	 * 
	 * @throws DogmaException if an exception is generated from the business object layer.
	 */
	public void insertBusinessClass(DBConnection connection, BusClassVo newBusClass, String functionName, Collection<ObjAccessVo> accesses, UserData data) throws DogmaException {
		insertBusinessClass(connection, newBusClass, functionName, accesses, data, true, false);
	}
	
	/**
	 * Inserts a new Business Class into the database.<br>
	 * 
	 * @param connection Connection used to communicate with the database.
	 * @param newBusClass Business class to be created.
	 * @param functionName Body of the script function of the business class.
	 * @param accesses Collection with the permissions of new class.
	 * @param data Object with relevant information from the user executing
	 * the operation.
	 * @param copyUpload Says if the uploaded class file should be copied to its destination
	 * @param recreate If set to true the uploaded class file is neither copied nor deleted
	 * 
	 * @throws DogmaException if an exception is generated from the business object layer.
	 */
	public void insertBusinessClass(DBConnection connection, BusClassVo newBusClass, String functionName, Collection<ObjAccessVo> accesses, UserData data, boolean copyUpload, 
					boolean recreate) throws DogmaException {

		String dest = "";
		try {
			// A null id means no class is excluded from the duplicate-name check. The update path
			// passes its own id so that a class does not collide with itself.
			if (BusClassDAO.getInstance().existClassName(connection, data.getEnvironmentId(), newBusClass.getBusClaName(), null)){
				ArrayList<Serializable> tmp = new ArrayList<Serializable>();
				tmp.add(newBusClass.getBusClaName());
				throw new DogmaException("msgBusClaExi", tmp);
			}
			
			// JavaScript business class
			if(BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(newBusClass.getBusClaType())){
				// JavaScript executables are prefixed with the environment name, with spaces
				// turned into underscores. Environment "My Env" and executable "calc" give
				// "My_Env_calc". The startsWith test keeps a re-saved name from being prefixed
				// twice.
				String environmentName = SecurityFacade.getInstance().getEnvironment(connection, newBusClass.getEnvId()).getEnvName().replace(' ', '_');
				if (newBusClass.getBusClaExecutable()!=null && !newBusClass.getBusClaExecutable().startsWith(environmentName)){
					newBusClass.setBusClaExecutable(environmentName + "_" + newBusClass.getBusClaExecutable());
				}
				// The JavaScript executable name must be unique across the whole table. This check
				// takes no environment id, unlike the class-name check.
				if (BusClassDAO.getInstance().existJSName(connection, newBusClass.getBusClaExecutable(), null)){
					ArrayList<Serializable> tmp = new ArrayList<Serializable>();
					tmp.add(newBusClass.getBusClaExecutable());
					newBusClass.setEnvName(environmentName);
					throw new DogmaException("msgBusClaExiJS", tmp);
				}
			}
			
			// WSDL business class
			if(BusClassVo.TYPE_COMPLEX_WEB_SERVICE.equals(newBusClass.getBusClaType())){
				String environmentName = SecurityFacade.getInstance().getEnvironment(connection, newBusClass.getEnvId()).getEnvName().replace(' ', '_');
				// The WSDL is fetched into a temporary file, copied to
				// customScripts/wsdl/<env>_<name>.wsdl, and the temporary file is then removed.
				// The view is stored as a path relative to APP_PATH.
				String sourceUrl = WSDLDownload.fileUrl(newBusClass.getBusClaUrl(), newBusClass.getFlagValue(1), newBusClass.getBusClaAuthUsr(), newBusClass.getBusClaAuthPwd());
				String destUrl = Parameters.APP_PATH + File.separator + "customScripts" + File.separator + "wsdl" + File.separator + environmentName + "_" + newBusClass.getBusClaName()+".wsdl";
				checkPathInFolder(Parameters.APP_PATH + File.separator + "customScripts" + File.separator + "wsdl", destUrl);
				
				// Now copy the file locally
				FileUtil.deleteFile(destUrl);
				FileUtil.copyFile(sourceUrl, destUrl, true);
				
				newBusClass.setBusClaView(File.separator + "customScripts" + File.separator + "wsdl" + File.separator + environmentName + "_" + newBusClass.getBusClaName()+".wsdl");
								
				// Delete the temp file
				FileUtil.deleteFile(sourceUrl);
			}
			
			// Java class business classes with an uploaded class file
			if((BusClassVo.TYPE_JAVA_PROGRAMMING.equals(newBusClass.getBusClaType()) || BusClassVo.TYPE_QRY_FILTER.equals(newBusClass.getBusClaType())) && !newBusClass.getUploadedFilePath().equals("")){
				dest = Configuration.APP_PATH 
					+ File.separator 
					+ "WEB-INF" 
					+ File.separator
					+ "classes-bc";
				
				// The dotted executable name maps to a class-file path. "com.acme.Calc" becomes
				// WEB-INF/classes-bc/com/acme/Calc.class.
				for (String path: newBusClass.getBusClaExecutable().split("\\.")){
					dest += File.separator + path; 
				}
				
				dest += ".class";
				
				checkPathInFolder(Configuration.APP_PATH + File.separator + "WEB-INF" + File.separator + "classes-bc", dest);
				// Any previous class file is always removed. A copy happens only when copyUpload
				// is true and recreate is false. The upload is deleted whenever recreate is false,
				// even when it was not copied.
				FileUtil.deleteFile(dest);
				if (copyUpload && !recreate){
					FileUtil.copyFile(newBusClass.getUploadedFilePath(), dest, true);
				}
				
				if (!recreate){
					FileUtil.deleteFile(newBusClass.getUploadedFilePath());
				}
			}
			
			newBusClass.setEntitySyncType(1);
			newBusClass.setEnvId(data.getEnvironmentId());
			// The parameters are diffed against no stored set, so every parameter is prepared for
			// insertion together with the class.
			Collection<BusClaParameterVo> newParams = DogmaUtil.compareCollections(newBusClass.getBusClaParams(), null);
			newBusClass.setBusClaParams(newParams);
			// The class is saved before the publication, attributes, statistics and permissions,
			// because all of them read the class and parameter ids after this call.
			BusClassDAO.getInstance().synchronizeDB(connection, newBusClass, data.getUserId());
			
			// Generates the script source code of the java script BC
			if (functionName!=null && functionName.length()>0 && newBusClass.hasFunctionName()){
				this.writeFunctionScript(newBusClass.getEnvId(), newBusClass, functionName);
			}
			
			// Insert the BusClass as a WebService, if it is the case.
			if(newBusClass.getWsPublicationVo()!=null && newBusClass.getWsPublicationVo().getEntitySyncType()!=0){
				newBusClass.getWsPublicationVo().setRefId(newBusClass.getBusClaId());
				newBusClass.getWsPublicationVo().setEntitySyncType(1);
				WsServices.getInstance().checkUniqueName(connection, newBusClass.getWsPublicationVo());
				WsPublicationDAO.getInstance().synchronizeDB(connection, newBusClass.getWsPublicationVo(), data.getUserId());
				if(newBusClass.getWsPublicationVo().getWsPublicationAttributes()!=null){
					for(WsPubAttributeVo pub: newBusClass.getWsPublicationVo().getWsPublicationAttributes()){
						pub.setWsPubId(newBusClass.getWsPublicationVo().getWsPubId());
						pub.setEntitySyncType(1);
						// Attributes are linked to parameters by exact name, and the first match
						// wins. An attribute with no matching parameter is saved without its
						// attribute id being set.
						for(BusClaParameterVo par: newBusClass.getBusClaParams()){
							if(par.getBusClaParName().equals(pub.getAttName())){
								pub.setAttId(par.getBusClaParId());
								break;
							}
						}
						WsPubAttributeDAO.getInstance().synchronizeDB(connection, pub, data.getUserId());
					}
				}
			}
			
			// Insert BusClass WS Statistics info if required
			if(newBusClass.getFlagValue(5) || newBusClass.getFlagValue(4)){
				BusClassWsStsVo wsStsVo = newBusClass.getWsStsVo();
				wsStsVo.setEntitySyncType(1);
				wsStsVo.setEnvId(newBusClass.getEnvId());
				wsStsVo.setBusClaId(newBusClass.getBusClaId());
				BusClassWsStsDAO.getInstance().synchronizeDB(connection, wsStsVo, data.getUserId());
			}

			// Saves all the permissions for the project.
			if (accesses!=null && accesses.size()>0){
				for (ObjAccessVo aux : accesses){
					aux.setEntitySyncType(1);
					aux.setObjAccId(newBusClass.getBusClaId());
					ObjAccessDAO.getInstance().synchronizeDB(connection, aux, data.getUserId());
				}
			}
			
		} catch (DAOException e) {
			throw new DogmaException(e);
		} catch (IOException e){
			throw new DogmaException(e);
		}
	}

	/**
	 * Test if a Business Class can be executed, verifies if the corresponding
	 * files or libraries exists and are in the expected classes. 
	 * 
	 * @param busClaVo Business class to be tested.
	 * @param name Name of the business class to use in the error exception if not found.
	 * @throws DogmaException if an exception is generated.
	 */
	public void testBusinessClass(BusClassVo busClaVo, String name) throws DogmaException {

		// tmp carries the given name into every error this method raises, while the rules-engine
		// checks use tmp1 to tmp3 to name the part that failed.
		ArrayList<Serializable> tmp = new ArrayList<Serializable>();
		tmp.add(name);
		
		try {
			
			// JavaScript business class
			if (BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(busClaVo.getBusClaType())){
				
				// A JavaScript class passes when customScripts/<functionName>.js exists. The
				// file's content is not checked.
				File f = new File(Parameters.APP_PATH + File.separator + "customScripts" + File.separator + busClaVo.getFunctionName() + ".js");
				
				if (!f.exists()){
					throw new DogmaException("msgBusClaNotFound", tmp);
				}
				
			// Rules engine business class
			}else if (BusClassVo.TYPE_BUSINESS_RULE.equals(busClaVo.getBusClaType())){
				
				ArrayList<Serializable> tmp1 = new ArrayList<Serializable>();
				tmp1.add(busClaVo.getBusClaRulesInput());
				ArrayList<Serializable> tmp2 = new ArrayList<Serializable>();
				tmp2.add(busClaVo.getBusClaRulesOutput());
				ArrayList<Serializable> tmp3 = new ArrayList<Serializable>();
				tmp3.add(busClaVo.getBusClaRulesRulePath());
				
				try {
					// The input and output class names must load, instantiate through a
					// no-argument constructor, and implement RulesEngineSetInput and
					// RulesEngineGetOutput respectively.
					if (!(BusClassFactory.loadClass(busClaVo.getBusClaRulesInput()).newInstance() instanceof RulesEngineSetInput)){
						
						throw new DogmaException("msgBusClaTypNotFound", tmp1);
						
					}
				} catch (ClassNotFoundException e) {
					throw new DogmaException("msgBusClaNotFound", tmp1);
				
				} catch (IllegalAccessException e) { 
					throw new DogmaException("msgBusClaNotFound", tmp1);
				
				} catch (InstantiationException e) { 
					throw new DogmaException("msgBusClaNotFound", tmp1);
				}
	
	
				try {
					if (!(BusClassFactory.loadClass(busClaVo.getBusClaRulesOutput()).newInstance() instanceof RulesEngineGetOutput)){
						
						throw new DogmaException("msgBusClaTypNotFound", tmp2);
						
					}
				} catch (ClassNotFoundException e) {
					throw new DogmaException("msgBusClaNotFound", tmp2);
				
				} catch (IllegalAccessException e) { 
					throw new DogmaException("msgBusClaNotFound", tmp2);
				
				} catch (InstantiationException e) { 
					throw new DogmaException("msgBusClaNotFound", tmp2);
				}
	
				
				// The rule path is resolved relative to APP_PATH and must exist.
				File f = new File(Parameters.APP_PATH + File.separator + busClaVo.getBusClaRulesRulePath());
				
				if (!f.exists()){
					throw new DogmaException("msgBusClaNotFound", tmp3);
				}
				
			// WSDL business class
			}else if (BusClassVo.TYPE_COMPLEX_WEB_SERVICE.equals(busClaVo.getBusClaType())){
				
				try{
					// A WSDL class passes when its methods can be read from the URL.
					// Authentication is used whenever a user name is set.
					WsdlAnalizer.getInstance().getMethods(
							busClaVo.getBusClaUrl(), 
							busClaVo.getBusClaAuthUsr()!=null, 
							busClaVo.getBusClaAuthUsr(), 
							busClaVo.getBusClaAuthPwd());
				}catch (Exception e){
					throw new DogmaException("msgBusClaNotFound", tmp);
				}				
			}else{
				
				if (busClaVo.getBusClaExecutable()==null){
					// Not valid Business Class
					
					throw new DogmaException("msgBusClaTypNotFound", tmp); // El tipo de clase no existe
				}else{
				
					// Every other type must name a class that loads and instantiates. Type P must
					// extend QueryAbstractClass or ApiaAbstractClass, and type F must extend
					// QueryAbstractClass. Any other type passes once its class instantiates.
					Object newBusClass = BusClassFactory.loadClass(busClaVo.getBusClaExecutable()).newInstance();
					
					if (BusClassVo.TYPE_JAVA_PROGRAMMING.equals(busClaVo.getBusClaType())){
						if (!(newBusClass instanceof QueryAbstractClass || newBusClass instanceof ApiaAbstractClass)){
							throw new DogmaException("msgBusClaTypNotFound", tmp); // El tipo de clase no existe
						}
					}else if(BusClassVo.TYPE_QRY_FILTER.equals(busClaVo.getBusClaType())){
						
						if (!(newBusClass instanceof QueryAbstractClass)){
							throw new DogmaException("msgBusClaTypNotFound", tmp); // El tipo de clase no existe
						}
					}
				}
			}
			
			
		} catch (ClassNotFoundException e) {
			throw new DogmaException("msgBusClaNotFound", tmp); // La business class no se encontro
		
		} catch (IllegalAccessException e) {
			throw new DogmaException("msgBusClaNotFound", tmp); // La business class no se encontro
		
		} catch (InstantiationException e) {
			throw new DogmaException("msgBusClaNotFound", tmp); // La business class no se encontro
		}catch (Throwable e) {
			throw new DogmaException("msgBusClaTypNotFound", tmp);
		}
	}
	
	/**
	 * Method that test a set of business classes by id
	 * @param connection Connection used to communicate with the database
	 * @param environmentId Environment id of the business classes to be tested
	 * @param data User data holder
	 * @param listBusClaIds List of business class ids to be tested
	 * @return List of errors of the business classes which failed the test, or null if there is no business class to test
	 * @throws DogmaException if an exception is generated.
	 */
	public Collection<DogmaException> testListBusinessClass(DBConnection connection, Integer environmentId, UserData data, Collection<Integer> listBusClaIds) throws DogmaException{
		Collection<DogmaException> listErrors = null;
		Collection <BusClassVo> lBusClassAux=null;
		try {
			lBusClassAux = BusClassDAO.getInstance().getAllTesteableBusClass(connection, environmentId,listBusClaIds);
		}catch (DAOException e) {
			throw new DogmaException(e);
		}
		
		// The DAO result must not be null. When it is empty, null is returned rather than an empty
		// list. Every class is tested, and failures are collected instead of stopping at the first
		// one.
		if(lBusClassAux.size()>0){
		listErrors =  new ArrayList<DogmaException>();
		for (BusClassVo busClaVo : lBusClassAux) {
			try{
				testBusinessClass(busClaVo, busClaVo.getBusClaName());
			}catch(DogmaException e){
				listErrors.add(e);
			}
		}
		}
		return listErrors;

	}

	
	/**
	 * Updates an business class into the database.<br>
	 * 
	 * @param connection Connection used to communicate with the database.
	 * @param busClass Business class to be updated.
	 * @param functionName Body of the script function of the business class.
	 * @param accesses Collection with the permissions of new class.
	 * @param data Object with relevant information from the user executing
	 * the operation.
	 * 
	 * @throws DogmaException if an exception is generated from the business object layer.
	 */
	public void updateBusinessClass(DBConnection connection, BusClassVo busClass, String functionName, Collection<ObjAccessVo> accesses, UserData data) throws DogmaException{
		updateBusinessClass(connection, busClass, functionName, accesses, data, true, false);
	}
	
	
	/**
	 * Updates a business class into the database.<br>
	 * 
	 * @param connection Connection used to communicate with the database.
	 * @param busClass Business class to be updated.
	 * @param functionName Body of the script function of the business class.
	 * @param accesses Collection with the permissions of new class.
	 * @param data Object with relevant information from the user executing
	 * the operation.
	 * @param copyUpload Says if the uploaded class file should be copied to its destination
	 * @param recreate If set to true the uploaded class file is neither copied nor deleted
	 * 
	 * @throws DogmaException if an exception is generated from the business object layer.
	 */
	public void updateBusinessClass(DBConnection connection, BusClassVo busClass, String functionName, Collection<ObjAccessVo> accesses, UserData data, boolean copyUpload, boolean recreate) throws DogmaException{
		String dest = "";
		try {
			Collection<BusClaParameterVo> existingParameters = BusClaParameterDAO.getInstance().getBusClaParameters(connection, busClass.getEnvId(), busClass.getBusClaId());
			// The incoming parameters are diffed against the stored ones. Entries marked with sync
			// type 5, the value the delete paths here use, are gathered in paramsToRemove for the
			// binding cleanup below.
			Collection<BusClaParameterVo> newParameters = DogmaUtil.compareCollections(busClass.getBusClaParams(), existingParameters);
			busClass.setBusClaParams(newParameters);
			Collection<BusClaParameterVo> paramsToRemove = new ArrayList<BusClaParameterVo>();
			
			for (BusClaParameterVo aux : newParameters){
				if (aux.getEntitySyncType()==5){
					paramsToRemove.add(aux);
					
					// Removing a parameter that a query still uses aborts the whole update with
					// msgBusParamInUseByQry.
					if (BusClassDAO.getInstance().paramUsedInQuery(connection, data.getEnvironmentId(), aux.getBusClaId(), aux.getBusClaParId())){
						ArrayList<Serializable> tmp = new ArrayList<Serializable>();
						tmp.add(aux.getBusClaParName());
						throw new DogmaException("msgBusParamInUseByQry", tmp); 
					}
					
				}
				
				// A changed parameter that a query uses pushes its new name and type into that
				// query's column, keeping the two in step.
				if (aux.getEntitySyncType()==3 && BusClassDAO.getInstance().paramUsedInQuery(connection, data.getEnvironmentId(), aux.getBusClaId(), aux.getBusClaParId())){
					QryColumnVo column = new QryColumnVo();
					column.setQryColName(aux.getBusClaParName());
					column.setQryColDataType(aux.getBusClaParType());
					column.setEnvId(aux.getEnvId());
					column.setBusClaParId(aux.getBusClaParId());
					QryColumnDAO.getInstance().updateParams(connection, column, data.getUserId());
				}
			}
		
			// The class's own id is excluded, so keeping the current name is allowed.
			if (BusClassDAO.getInstance().existClassName(connection, data.getEnvironmentId(), busClass.getBusClaName(), busClass.getBusClaId())){
				ArrayList<Serializable> tmp = new ArrayList<Serializable>();
				tmp.add(busClass.getBusClaName());
				throw new DogmaException("msgBusClaExi", tmp);
			}
			
			
			// JavaScript business class
			if(BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(busClass.getBusClaType())){
				String environmentName = SecurityFacade.getInstance().getEnvironment(connection, busClass.getEnvId()).getEnvName().replace(' ', '_');
				if (busClass.getBusClaExecutable()!=null && !busClass.getBusClaExecutable().startsWith(environmentName)){
					busClass.setBusClaExecutable(environmentName + "_" + busClass.getBusClaExecutable());
				}
				if (BusClassDAO.getInstance().existJSName(connection, busClass.getBusClaExecutable(), busClass.getBusClaId())){
					ArrayList<Serializable> tmp = new ArrayList<Serializable>();
					tmp.add(busClass.getBusClaExecutable());
					throw new DogmaException("msgBusClaExiJS", tmp);
				}
			}	
			
			// Replacing the uploaded class file is handled here only for type P. The copy and
			// delete rules match insertBusinessClass.
			if(BusClassVo.TYPE_JAVA_PROGRAMMING.equals(busClass.getBusClaType()) && !busClass.getUploadedFilePath().equals("")){
				
				dest = Configuration.APP_PATH 
					+ File.separator 
					+ "WEB-INF" 
					+ File.separator
					+ "classes-bc";
				
				for (String path: busClass.getBusClaExecutable().split("\\.")){
					dest += File.separator + path; 
				}
				
				dest += ".class";
				
				checkPathInFolder(Configuration.APP_PATH + File.separator + "WEB-INF" + File.separator + "classes-bc", dest);
				FileUtil.deleteFile(dest);
				if (copyUpload && !recreate){
					FileUtil.copyFile(busClass.getUploadedFilePath(), dest, true);
				}
				
				if (!recreate){
					FileUtil.deleteFile(busClass.getUploadedFilePath());
				}
			}
			
			// WSDL business class
			if(BusClassVo.TYPE_COMPLEX_WEB_SERVICE.equals(busClass.getBusClaType())){
				String environmentName = SecurityFacade.getInstance().getEnvironment(connection, busClass.getEnvId()).getEnvName().replace(' ', '_');
				String sourceUrl = WSDLDownload.fileUrl(busClass.getBusClaUrl(), busClass.getFlagValue(BusClassVo.FLAG_BASIC_AUTH), busClass.getBusClaAuthUsr(), busClass.getBusClaAuthPwd());
				String destUrl = Parameters.APP_PATH + File.separator + "customScripts" + File.separator + "wsdl" + File.separator + environmentName + "_" + busClass.getBusClaName()+".wsdl";
				checkPathInFolder(Parameters.APP_PATH + File.separator + "customScripts" + File.separator + "wsdl", destUrl);
				
				// Now copy the file locally
				FileUtil.deleteFile(destUrl);
				FileUtil.copyFile(sourceUrl, destUrl, true);
				
				busClass.setBusClaView(File.separator + "customScripts" + File.separator + "wsdl" + File.separator + environmentName + "_" + busClass.getBusClaName()+".wsdl");
				
				// Delete the temp file
				FileUtil.deleteFile(sourceUrl);
			}
			
			// For type W, bindings of the removed parameters are dropped before the class is
			// saved.
			if(BusClassVo.TYPE_WEB_SERVICE.equals(busClass.getBusClaType())){
				
				for (BusClaParameterVo aux: paramsToRemove){
					BusClaParBindingDAO.getInstance().removeParamBindings(connection, busClass.getEnvId(), busClass.getBusClaId(), aux.getBusClaParId());
				}
				
			}
			
			// Saves the business class
			busClass.setEntitySyncType(3);
			busClass.setEnvId(data.getEnvironmentId());
			BusClassDAO.getInstance().synchronizeDB(connection, busClass, data.getUserId());
			
			if (functionName!=null && functionName.length()>0 && busClass.hasFunctionName()){
				this.writeFunctionScript(busClass.getEnvId(), busClass, functionName);
			}

			// Insert the BusClass as a WebService, if it is the case.
			if(busClass.getWsPublicationVo()!=null){
				// A publication added during this edit takes the class id as its reference.
				if(busClass.getWsPublicationVo().getEntitySyncType()==1){
					busClass.getWsPublicationVo().setRefId(busClass.getBusClaId());
				}
				// A publication being removed is not saved here. It is removed only after its
				// attributes are processed below, in the same order removeBusinessClasses uses.
				if (busClass.getWsPublicationVo().getEntitySyncType()!=5){
					WsServices.getInstance().checkUniqueName(connection, busClass.getWsPublicationVo());
					WsPublicationDAO.getInstance().synchronizeDB(connection, busClass.getWsPublicationVo(), data.getUserId());
				}
				if(busClass.getWsPublicationVo().getWsPublicationAttributes()!=null){
					for(WsPubAttributeVo pub: busClass.getWsPublicationVo().getWsPublicationAttributes()){
						// A newly added attribute gets the publication id and is switched to sync
						// type 2 only when a parameter with the same name exists. An unmatched
						// attribute keeps type 1.
						if (pub.getEntitySyncType()==1){
							pub.setWsPubId(busClass.getWsPublicationVo().getWsPubId());
							for(BusClaParameterVo par: busClass.getBusClaParams()){
								if(par.getBusClaParName().equals(pub.getAttName())){
									pub.setAttId(par.getBusClaParId());
									pub.setEntitySyncType(2);
									break;
								}
							}
						}
						WsPubAttributeDAO.getInstance().synchronizeDB(connection, pub, data.getUserId());
					}
				}	
				if(busClass.getWsPublicationVo().getEntitySyncType()==5){
					WsPublicationDAO.getInstance().synchronizeDB(connection, busClass.getWsPublicationVo(), data.getUserId());
				}
			}
			
			// Set BusClass WS Statistics info if required
			if(busClass.getFlagValue(BusClassVo.FLAG_WS_STS) || busClass.getFlagValue(BusClassVo.FLAG_WS_ADDRESSING)){
				BusClassWsStsVo wsStsVo = busClass.getWsStsVo();
				// The statistics row is saved with sync type 2 here, while insertion uses 1. When
				// flag 4 or 5 is set, getWsStsVo() must not be null.
				wsStsVo.setEntitySyncType(2);
				wsStsVo.setEnvId(busClass.getEnvId());
				wsStsVo.setBusClaId(busClass.getBusClaId());
				BusClassWsStsDAO.getInstance().synchronizeDB(connection, wsStsVo, data.getUserId());
			}
			
			Collection<ObjAccessVo> oldPermissions = ObjAccessDAO.getInstance().getPermissions(connection, busClass.getEnvId(), busClass.getBusClaId(), Integer.valueOf(2));
			// Permissions are diffed against the stored ones and only the resulting changes are
			// saved. A null result means nothing is written.
			Collection<ObjAccessVo> perms = DogmaUtil.compareCollections(accesses, oldPermissions, 2, 5);
			if (perms!=null){
				for (ObjAccessVo aux : perms){
					ObjAccessDAO.getInstance().synchronizeDB(connection, aux, data.getUserId());
				}
			}
			
			// Clears cache for new updates
			EntityFormService.clearCaches();

		} catch (DAOException e) {
			throw new DogmaException(e);
		} catch (IOException e){
			throw new DogmaException(e);
		}
	}
	
	
	/**
	 * Clones a business class
	 * @param connection Connection to the database
	 * @param busClaId Business class id (not used, the id of the given value object is used)
	 * @param newBusClaVo Business class value object to be inserted
	 * @param data User data holder
	 * @throws DogmaException
	 */
	@SuppressWarnings("unchecked")
	public void cloneBusinessClass(DBConnection connection, Integer busClaId, BusClassVo newBusClaVo, UserData data)throws DogmaException{
	
		try {
			// The clone is a deep copy, so the caller's object stays unchanged if any check below
			// throws. Only the final copyProperties writes the result back.
			BusClassVo cloneBusClaVo = DeepCopy.copy(newBusClaVo);
			// The source ids are captured before the insert. Later steps still need the original
			// class, while cloneBusClaVo is read for the clone's own id.
			Integer originalBusClaId = cloneBusClaVo.getBusClaId();
			Integer originalEnvId = cloneBusClaVo.getEnvId();
			cloneBusClaVo.setEntitySyncType(1);
			
			if (BusClassDAO.getInstance().existClassName(connection, data.getEnvironmentId(), cloneBusClaVo.getBusClaName(), null)){
				ArrayList<Serializable> tmp = new ArrayList<Serializable>();
				tmp.add(cloneBusClaVo.getBusClaName());
				throw new DogmaException("msgBusClaExi", tmp);
			}
			
			// JavaScript business class
			if(BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(cloneBusClaVo.getBusClaType())){
				String environmentName = SecurityFacade.getInstance().getEnvironment(connection, cloneBusClaVo.getEnvId()).getEnvName().replace(' ', '_');
				if (cloneBusClaVo.getBusClaExecutable()!=null && !cloneBusClaVo.getBusClaExecutable().startsWith(environmentName)){
					cloneBusClaVo.setBusClaExecutable(environmentName + "_" + cloneBusClaVo.getBusClaExecutable());
				}
				if (BusClassDAO.getInstance().existJSName(connection, cloneBusClaVo.getBusClaExecutable(), cloneBusClaVo.getBusClaId())){
					ArrayList<Serializable> tmp = new ArrayList<Serializable>();
					tmp.add(cloneBusClaVo.getBusClaExecutable());
					throw new DogmaException("msgBusClaExiJS", tmp);
				}
			}	
			
			cloneBusClaVo.setEnvId(data.getEnvironmentId());
			BusClassDAO.getInstance().synchronizeDB(connection,cloneBusClaVo,data.getUserId());	
			// The source class is re-read only to locate its script file for copyScriptFile.
			BusClassVo newBusClass = BusClassDAO.getInstance().getBusClassVo(connection, originalEnvId, originalBusClaId);
			if(BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(cloneBusClaVo.getBusClaType()))
				this.copyScriptFile(newBusClass, cloneBusClaVo);
			
			// The clone receives the same permissions as its source class, re-pointed at the
			// clone's id.
			Collection<ObjAccessVo> newAccesses = DesignFacade.getInstance().getPermissions(connection, originalEnvId, originalBusClaId, 2);
			// Saves all the permissions for the project.
			if (newAccesses!=null){
				for (ObjAccessVo aux : newAccesses){
					aux.setEntitySyncType(1);
					aux.setObjIdCmp(cloneBusClaVo.getBusClaId());
					ObjAccessDAO.getInstance().synchronizeDB(connection, aux, data.getUserId());
				}
			}
 			// BeanUtils copies from the second argument into the first, so the caller's object
 			// ends up holding the saved clone, including its id.
 			BeanUtils.copyProperties(newBusClaVo, cloneBusClaVo);
		}catch (DAOException e) {
			throw new DogmaException(e);
		} catch (InvocationTargetException e) {
			throw new DogmaException(e);
		} catch (IllegalAccessException e) {
			throw new DogmaException(e);
		}
	 
	}
	
	/**
	 * Removes a group of business classes.
	 * 
	 * @param connection Connection used to communicate with the database.
	 * @param connDesEngine Connection used to communicate to meta data schema
	 * @param busClassesToDelete Business classes to be deleted.
	 * @param data Object with relevant information from the user executing
	 * the operation.
	 * 
	 * @return Returns an object storing information of the execution of this
	 * operation like: how many business classes were actually deleted or
	 * if the business classes cannot be deleted because of their 
	 * dependencies.
	 * @throws DogmaException if an exception is generated from the business object layer.
	 */
	public DeleteResultVo removeBusinessClasses(DBConnection connection, DBConnection connDesEngine, Collection<BusClassVo> busClassesToDelete, UserData data) throws DogmaException{
		DeleteResultVo delVo = new DeleteResultVo();
		
		try {
			if (busClassesToDelete!=null){
				for (BusClassVo aux : busClassesToDelete){
					// A user without permission is reported through addCantDeletePerm, and that
					// class is skipped.
					boolean canDelete = DesignFacade.getInstance().checkUsrCanWrite(connection,aux.getEnvId(),aux.getBusClaId(),aux.getPrjId(),2,data.getUserId());
					if(canDelete){
						// A class that is still in use is reported as a dependency and kept.
						// Widget usage is checked as well, but only when isBiSecure() is true.
						boolean used = BusClassDAO.getInstance().isBusinessClassUsed(connection, aux.getEnvId(), aux.getBusClaId());
						
						if (used){
							delVo.addCantDeleteDeps(aux.getBusClaName());
						}else{
							if (DBManagerUtil.isBiSecure()){
								boolean usedInWidget = BusClassDAO.getInstance().isBusinessClassUsedInWidget(connection, aux.getEnvId(), aux.getBusClaId());
								if (usedInWidget){
									delVo.addCantDeleteDeps(aux.getBusClaName());
									continue;
								}
							}
							
							// Delete the Java script which contains the code of the Business Class
							if (aux.hasFunctionName()){
								File f = new File(Parameters.APP_PATH + File.separator + "customScripts" + File.separator + aux.getFunctionName() + ".js");
								try {
									// A script path that resolves outside customScripts aborts the
									// whole batch. Classes handled before it have already been
									// removed.
									checkPathInFolder(Parameters.APP_PATH + File.separator + "customScripts", f.getPath());
								} catch (IOException e) {
									throw new DogmaException(e);
								}
								f.delete();
							}
							
							// Delete all the busclass parameters bindings
							Collection<BusClaParBindingVo> paramsBindings = BusClaParBindingDAO.getInstance().getBindingsForClass(connection, aux.getEnvId(), aux.getBusClaId());						
							if (paramsBindings!=null){
								for (BusClaParBindingVo aux2 : paramsBindings){
									aux2.setEntitySyncType(5);
									BusClaParBindingDAO.getInstance().synchronizeDB(connection, aux2, data.getUserId());
								}
							}
							
							// Delete all the business class parameters
							Collection<BusClaParameterVo> parameters = BusClaParameterDAO.getInstance().getBusClaParameters(connection, aux.getEnvId(), aux.getBusClaId());
							if (parameters!=null){
								for (BusClaParameterVo aux2 : parameters){
									aux2.setEntitySyncType(5);
									BusClaParameterDAO.getInstance().synchronizeDB(connection, aux2, data.getUserId());
								}
							}
							
							aux.setEntitySyncType(5);
							BusClassDAO.getInstance().synchronizeDB(connection, aux, data.getUserId());
							
							// The class is counted as deleted once its row is removed, before its
							// publication is cleaned up.
							delVo.incDeleted();
							
							// Publication attributes are removed before the publication that owns
							// them.
							if(aux.getWsPublicationVo()!=null){
								if(aux.getWsPublicationVo().getWsPublicationAttributes()!=null){
									for(WsPubAttributeVo pub1: aux.getWsPublicationVo().getWsPublicationAttributes()){
										pub1.setEntitySyncType(5);
										WsPubAttributeDAO.getInstance().synchronizeDB(connection, pub1, data.getUserId());
									}
								}	
								aux.getWsPublicationVo().setEntitySyncType(5);
								WsPublicationDAO.getInstance().synchronizeDB(connection, aux.getWsPublicationVo(), data.getUserId());
							}
						}
					}else{
						delVo.addCantDeletePerm(aux.getBusClaName());
					}
				}
			}
			delVo.setDoneOk(true);
			
			return delVo;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	
	/**
	 * Gets the information of a business class.
	 * 
	 * @param connection Connection used to communicate to the database.
	 * @param metaDataConnection Connection used to communicate to the meta data schema.
	 * @param envId Environment ID of the business classes to list.
	 * @param busClaId Identifier of the business class to retrieve.
	 * 
	 * @return Returns the information of the business class or NULL if there is no business class.
	 * @throws DogmaException if an exception is generated.
	 */
	public BusClassVo getBusinessClass(DBConnection connection, DBConnection metaDataConnection, Integer envId, Integer busClaId) throws DogmaException{
		try{
			
			BusClassVo busClaVo =  BusClassDAO.getInstance().getCompleteBusClassVo(connection, metaDataConnection, envId, busClaId);
			if(busClaVo!= null){
				busClaVo.setWsPublicationVo(WsPublicationDAO.getInstance().getBusClassWS(connection, envId, busClaId));
				// Get BusClass WS statistics info
				busClaVo.setWsStsVo(BusClassWsStsDAO.getInstance().getBusClassWsStsVo(connection, envId, busClaId));
				// An empty statistics object stands in when no row exists, so a class that is
				// returned never has a null getWsStsVo().
				if(busClaVo.getWsStsVo() == null){
					busClaVo.setWsStsVo(new BusClassWsStsVo());
				}
			}
			
			return busClaVo;
		}catch (DAOException e){
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Gets the business classes matching the given filter.
	 * 
	 * @param connection Connection used to communicate to the database.
	 * @param filterVo Filter of the business classes to retrieve.
	 * 
	 * @return Returns the business classes matching the filter.
	 * @throws DogmaException if an exception is generated.
	 */
	public Collection<BusClassVo> getBusinessClasses(DBConnection connection, BusClassFilterVo filterVo) throws DogmaException {
		try{
			return BusClassDAO.getInstance().getAllBusClass(connection, filterVo);
		} catch (DAOException e){
			throw new DogmaException(e);
		}
	}


	public Collection<BusClassVo> getBusinessClassesScheduler(DBConnection connection, BusClassFilterVo filterVo) throws DogmaException {
		try{
			return BusClassDAO.getInstance().getAllBusClassScheduler(connection, filterVo);
		} catch (DAOException e){
			throw new DogmaException(e);
		}
	}
	
	
	
	/**
	 * Gets the information of a business class of the specified type.
	 * 
	 * @param connection Connection used to communicate to the database.
	 * @param envId Identifier of the environment that owns the business class to retrieve.
	 * @param busClassType Type of the business class.
	 * 
	 * @return Returns the information of the business class or NULL if there is no business class.
	 * @throws DogmaException if an exception is generated.
	 */
	public BusClassVo getBusinessClassByType(DBConnection connection, Integer envId, String busClassType) throws DogmaException{
		try {
			return BusClassDAO.getInstance().getCompleteBusClassVo(connection, envId, busClassType);
		}catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Gets the information of the business classes of the specified type.
	 * 
	 * @param connection Connection used to communicate to the database.
	 * @param envId Identifier of the environment that owns the business class to retrieve.
	 * @param busClassType Type of the business class.
	 * 
	 * @return Returns a collection of information of the business classes of the specified type or an empty collection if there is no business class.
	 * @throws DogmaException if an exception is generated.
	 */
	public Collection<BusClassVo> getBusinessClassesByType(DBConnection connection, Integer envId, String busClassType) throws DogmaException{
		try {
			return BusClassDAO.getInstance().getCompleteBusClassesVo(connection, envId, busClassType);
		}catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	
	/**
	 * Gets the information of a business class by its name.
	 * 
	 * @param connection Connection used to communicate to the database.
	 * @param envId Identifier of the environment that owns the business class to retrieve.
	 * @param busClaName Name of the business class to retrieve.
	 * 
	 * @return Returns the information of the business class or NULL if there is no business class.
	 * @throws DogmaException if an exception is generated.
	 */
	public BusClassVo getBusinessClassByName(DBConnection connection, Integer envId, String busClaName) throws DogmaException{
		try{
			BusClassVo value = BusClassDAO.getInstance().getBusClassByName(connection, envId, busClaName);
			if (value==null){
				return null;
			}
			return value;
		}catch (DAOException e){
			throw new DogmaException(e);
		}
	}
	
	
	/**
	 * Gets the ID of a business class by its name.
	 * 
	 * @param connection Connection used to communicate to the database.
	 * @param envId Identifier of the environment that owns the business class to retrieve.
	 * @param busClaName Name of the business class to retrieve.
	 * 
	 * @return Returns the ID of the business class or NULL if the business class could not be found or NULL if there is no business class.
	 * @throws DogmaException if an exception is generated.
	 */
	public Integer getBusinessClassIdByName(DBConnection connection, Integer envId, String busClaName) throws DogmaException{
		try{
			BusClassVo auxVo = BusClassDAO.getInstance().getBusClassByName(connection, envId, busClaName);
			if (auxVo==null){
				return null;
			}
			return auxVo.getBusClaId();
		}catch (DAOException e){
			throw new DogmaException(e);
		}
	}
	
	
	/**
	 * Verifies that the given path lies within the given folder.
	 * @param folder Base folder
	 * @param path Path of the file
	 * @throws IOException if the path points outside the folder
	 */
	private static void checkPathInFolder(String folder, String path) throws IOException {
		// Every file written, copied or deleted under customScripts or classes-bc goes through
		// this check first, so a name that resolves outside the folder raises an IOException
		// before any file is touched.
		String folderPath = new File(folder).getCanonicalPath();
		String filePath = new File(path).getCanonicalPath();
		// Appending the separator stops a sibling folder that shares the prefix from passing. For
		// folder /app/customScripts, the path /app/customScriptsOld/x.js fails and
		// /app/customScripts/x.js passes. Both sides are made canonical first, so ".." segments
		// and links are judged by where they really point.
		String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
		if (!filePath.startsWith(prefix)) {
			throw new IOException("Invalid file path: " + path);
		}
	}
	
	/**
	 * Saves the JavaScript function script that this business class have.
	 * 
	 * @param environmentId Environment ID to which this business class belongs.
	 * @param busClassVo Business class to which the function's script will be associated.
	 * @param code Code of the function script.
	 * @throws DogmaException if an exception is generated while writing the file.
	 */
	private void writeFunctionScript(Integer environmentId, BusClassVo busClassVo, String code) throws DogmaException{
		
		StringBuffer function = new StringBuffer();
		
		// The leading newline puts the function header on the second line of the file.
		// copyScriptFile relies on that layout when it rewrites the header of a cloned script.
		function.append("\n");
		function.append("function ");
		// Flag 6 selects the plain function name for the declaration. Otherwise the name is built
		// from the environment and class ids. The file itself is always named after
		// getFunctionName(), whichever name is declared inside.
		if(busClassVo.getFlagValue(BusClassVo.FLAG_USE_NAME_FOR_FUNC))
			function.append(busClassVo.getFunctionName());
		else
			function.append(BusClassVo.getFunctionNameWithID(busClassVo.getEnvId(), busClassVo.getBusClaId()));
		function.append("("); 
		
		// evtSource is always the first argument, followed only by input parameters in collection
		// order. With two inputs whose scripting names are a and b, the header reads "(evtSource,
		// a, b)".
		function.append("evtSource");
		if (busClassVo.getBusClaParams()!=null){
			for (BusClaParameterVo auxParam : busClassVo.getBusClaParams()){
				if (auxParam.isInput()){			
					function.append(", " + auxParam.getNameForScripting());
				}
			}
		}
		
		function.append(")");	
		function.append(" { " + "\r\n");
		
		function.append(code);
		
		// The appended return makes the function yield true when the user code falls through
		// without returning.
		function.append("\r\n" + "return true; // END");
		function.append("\r\n" + "} // END" + "\r\n");
		
		try {
			new File(Parameters.APP_PATH + File.separator + "customScripts").mkdirs();
			// The file is recreated on every save, so the whole script is rewritten from the
			// stored body and the current parameters.
			File file = new File(Parameters.APP_PATH + File.separator + "customScripts" + File.separator + busClassVo.getFunctionName() + ".js");
			checkPathInFolder(Parameters.APP_PATH + File.separator + "customScripts", file.getPath());
			Writer newScriptFile = new OutputStreamWriter(new FileOutputStream(file), Parameters.APP_ENCODING);
			newScriptFile.write(function.toString());
			newScriptFile.close();
		} catch (IOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Copies the script file from the old busness class to the cloned one
	 * @param oldBusinessClass Original business class
	 * @param newBusinessClass Cloned business class to be copied from the original 
	 * @throws DogmaException
	 */
	private void copyScriptFile(BusClassVo oldBusinessClass, BusClassVo newBusinessClass)throws DogmaException{
		try{
			File oldFile = new File(Parameters.APP_PATH + File.separator + "customScripts" + File.separator + oldBusinessClass.getFunctionName() + ".js");
			File newFile = new File(Parameters.APP_PATH + File.separator + "customScripts" + File.separator + newBusinessClass.getFunctionName() + ".js");
			checkPathInFolder(Parameters.APP_PATH + File.separator + "customScripts", oldFile.getPath());
			checkPathInFolder(Parameters.APP_PATH + File.separator + "customScripts", newFile.getPath());
			
			if(oldFile.exists()){
				// An existing target script is never overwritten. Cloning fails with
				// msgBusClaCloneFileExist, and a missing source fails with msgBusClaNoFile.
				if(!newFile.exists()){
					FileReader fr = new FileReader(oldFile);
					FileWriter fw = new FileWriter(newFile);
					BufferedReader br =  new BufferedReader(fr);
					String line = null;
					// The first line is empty, the second one is the function header
					if((line = br.readLine())!=null)
						line = br.readLine();
					
					fw.write("\n");
					// The header is rebuilt with the clone's ids, keeping the text between the
					// first "(" and the first ")". For example, environment 3 and class 12 turn
					// "function fnc_3_7(evtSource, a) { " into "function fnc_3_12(evtSource, a) {
					// ".
					String functionName = "fnc_" + newBusinessClass.getEnvId().toString() + "_" + newBusinessClass.getBusClaId().toString();
					// If the source file has fewer than two lines, no header is written and only
					// the leading newline ends up in the copy.
					if(line!=null)						
						fw.write("function " + functionName + "(" + line.substring(line.indexOf("(")+1,line.indexOf(")")) + ") { \n");

					// Lines are written back with "\n", so "\r\n" endings from writeFunctionScript
					// become "\n" in the copy.
					while((line=br.readLine())!=null){
						fw.write(line+"\n");
					}
					
					fr.close();
					fw.close();
				}else{
					throw new DogmaException("msgBusClaCloneFileExist");
				}
			}else{
				throw new DogmaException("msgBusClaNoFile");
			}
		}catch (IOException e) {
			throw new DogmaException(e);
		}
			
	}
	
	/**
	 * Gets the list of all database views.
	 * @param connection Connection to the database
	 * @param dbConConnectionId Identifier of the connection to the database
	 * @param data User data holder
	 * @return Collection of all database views
	 * @throws DogmaException
	 */
	public Collection<String> getDbViewList(DBConnection connection, Integer dbConConnectionId, UserData data) throws DogmaException{
		
		DBConnection dbCon = null;
		try{
			String implementation;
			// A null id or -1 means the default connection and configured implementation.
			// Otherwise a pool keyed by type, "·QUERYS" and the connection name is used with the
			// stored credentials.
			if (dbConConnectionId!=null && dbConConnectionId.intValue()!=-1){
				DbConnectionVo conVo = DbConnectionDAO.getInstance().getDbConnectionVo(connection, data.getEnvironmentId(), dbConConnectionId);
				implementation = conVo.getDbConTypeName();
				dbCon = DBManagerUtil.getApiaConnection(implementation+"\u00b7"+"QUERYS" + conVo.getDbConName(), conVo.getDbConUser(), conVo.getDbConPassword(), conVo.getDbConString());
			}else{
				dbCon = DBManagerUtil.getApiaConnection();
				implementation = Configuration.DB_IMPLEMENTATION;
			}
			
			return DataBaseService.getInstance().getViews(implementation, dbCon, "", "");
		}catch (DAOException e) {
			throw new DogmaException(e);
		} catch (DogmaException e) {
			throw e;
		} finally {
			// The default connection is also obtained here, so it is closed in every case.
			DBManagerUtil.close(dbCon);
		}
	}
	
	/**
	 * Tests the database connection
	 * @param connection Connection to the database
	 * @param dbConConnectionId Database connection id of the connection to be tested
	 * @param data User data holder
	 * @return True if connection is successful, false otherwise
	 * @throws DogmaException
	 */
	public boolean testConnection(DBConnection connection, Integer dbConConnectionId, UserData data) throws DogmaException{
		try {
			// A null id or -1 is reported as false without querying anything.
			if(dbConConnectionId==null || dbConConnectionId.intValue() == -1){
				return false;
			}
			DbConnectionVo dbConn = DbConnectionDAO.getInstance().getDbConnectionVo(connection, data.getEnvironmentId(), dbConConnectionId);
			if(!CoreFacade.getInstance().testConnection(dbConn))
				return false;
			
		} catch (DAOException e) {
			// DAO and Dogma failures are reported as false rather than thrown.
			return false;
		} catch (DogmaException e) {
			return false;
		}	
		return true;
	}
	
	/**
	 * Gest all of the procedures existing
	 * @param connection Connection to the database
	 * @param dbConConnectionId Database connection id 
	 * @param data User data holder
	 * @return Collection of all procedures
	 * @throws DogmaException
	 */
	public Collection<String> getDbProcedureList(DBConnection connection, Integer dbConConnectionId, UserData data) throws DogmaException{
		DBConnection dbCon = null;
		try{
			String implementation;
			if (dbConConnectionId!=null && dbConConnectionId.intValue()!=-1){
				DbConnectionVo conVo = DbConnectionDAO.getInstance().getDbConnectionVo(connection, data.getEnvironmentId(), dbConConnectionId);
				implementation = conVo.getDbConTypeName();
				dbCon = DBManagerUtil.getApiaConnection(implementation+"\u00b7"+"QUERYS" + conVo.getDbConName(), conVo.getDbConUser(), conVo.getDbConPassword(), conVo.getDbConString());
			}else{
				dbCon = DBManagerUtil.getApiaConnection();
				implementation = Configuration.DB_IMPLEMENTATION;
			}
			
			return DataBaseService.getInstance().getProcedures(implementation, dbCon, "");
		}catch (DAOException e) {
			throw new DogmaException(e);
		} catch (DogmaException e) {
			throw e;
		} finally {
			DBManagerUtil.close(dbCon);
		}
	}
	
	/**
	 * Gets the columns from either views or procedures
	 * @param connection Connection to the database 
	 * @param envId Environment id of the database connection
	 * @param dbConId Database connection id 
	 * @param objectName Name of the procedure or view
	 * @param isView True if is view false if it is procedure
	 * @param currColumns Current columns the procedure or view has
	 * @param instance Instance id to be used to get procedure's params
	 * @return Collection of all columns from the procedure or view
	 * @throws DogmaException
	 */
	public Collection<BusClaParameterVo> getColumns(DBConnection connection, Integer envId, Integer dbConId, String objectName, boolean isView, Collection<BusClaParameterVo> currColumns, String instance) throws DogmaException{
		DBConnection dbCon = null;
		try{
			String implementation;
			if (dbConId!=null && dbConId.intValue()!=-1){
				DbConnectionVo conVo = DbConnectionDAO.getInstance().getDbConnectionVo(connection, envId, dbConId);
				implementation = conVo.getDbConTypeName();
				dbCon = DBManagerUtil.getApiaConnection(implementation+"\u00b7"+"QUERYS" + conVo.getDbConName(), conVo.getDbConUser(), conVo.getDbConPassword(), conVo.getDbConString());
			}else{
				dbCon = DBManagerUtil.getApiaConnection();
				implementation = Configuration.DB_IMPLEMENTATION;
			}
			
			Collection<QryColumnVo> columns = null;
			if(isView){
				columns = DataBaseService.getInstance().getViewColumns(implementation, dbCon,null,objectName);
			}else{
				Collection<QryColumnVo> params = DataBaseService.getInstance().getProcedureParams(implementation, dbCon, null, objectName);
				
				if (params==null){
					params = new ArrayList<QryColumnVo>();
				}
				columns = DataBaseService.getInstance().getProcedureColumns(implementation, dbCon, null, objectName, params, instance);
				// A null entry separates the input parameters from the output columns
				params.add(null);
				// The list returned by getProcedureParams is extended in place and then reused as
				// the combined result. The marker must sit between the parameters and the columns
				// for the direction switch below to work.
				params.addAll(columns);
				columns = params;
			}
			
			Collection<BusClaParameterVo> res = new ArrayList<BusClaParameterVo>();
			
			if (columns!=null){
				// Procedure rows start as input ("I") and switch to output ("O") at the null
				// marker. For example, params [p1, p2] and columns [c1] become [p1, p2, null, c1],
				// which gives p1 and p2 as "I" and c1 as "O". Views have no marker, so every view
				// column keeps a null direction.
				String inOut = isView?null:"I";
				for (QryColumnVo col : columns){
					if (col==null){
						inOut = "O";
						continue;
					}
					
					BusClaParameterVo param = new BusClaParameterVo();
					param.setBusClaParLength(col.getQryColWidth());
					param.setBusClaParName(col.getQryColName());
					param.setBusClaParType(col.getQryColDataType());
					param.setBusClaParInOut(inOut);
					param.setReadOnly(true);
					// An existing parameter with the same name and type replaces the new one, so
					// its stored id and settings survive a column refresh. The length, direction
					// and read-only values set just above reach the result only for columns with
					// no match.
					param = findMatchingParameter(currColumns,param);
					res.add(param);
				}
			}
			
			return res; 
		} catch (DAOException e) {
			// SQL errors raised while reading metadata reach the caller as msgQryErrColSp carrying
			// the driver's message. Other DAO failures are wrapped unchanged.
			if(e.getNativeException() instanceof SQLException){
				ArrayList<Serializable> tmp = new ArrayList<Serializable>();
				tmp.add(((SQLException)e.getNativeException()).getMessage());
				throw new DogmaException("msgQryErrColSp", tmp);
			}else{
				throw new DogmaException(e);	
			}
		} catch (DogmaException e) {
			// A DogmaException that wraps a DAOException is also converted to msgQryErrColSp, so
			// both failure paths show the user the same message key.
			if(e.getNativeException() instanceof DAOException){
				ArrayList<Serializable> tmp = new ArrayList<Serializable>();
				tmp.add(((DAOException)e.getNativeException()).getMessage());
				throw new DogmaException("msgQryErrColSp", tmp);
			}else{
				throw e;	
			}
		}finally {
			DBManagerUtil.close(dbCon);
		}
	}
	
	/**
	 * Finds a matching parameter within the list of current parameters.
	 * @param currParams The list of current parameters.
	 * @param newParam The parameter we are looking for.
	 * @return The instance from the current parameters list.
	 */
	private BusClaParameterVo findMatchingParameter(Collection<BusClaParameterVo> currParams, BusClaParameterVo newParam){
		if (currParams!=null){
			for (BusClaParameterVo aux : currParams){
				// Name and type must both match, so a renamed column or a changed data type
				// produces a new parameter. Stored entries with a null name or type never match.
				if (aux.getBusClaParName()!=null && aux.getBusClaParName().equals(newParam.getBusClaParName())
					&& aux.getBusClaParType()!=null && aux.getBusClaParType().equals(newParam.getBusClaParType())){
					// This is the matching one
					
					return aux;
				}
			}
		}
		
		return newParam;
	}
	/**
	 * Get a XML with the list of business class parameters.
	 * 
	 * @param connection Connection used to communicate with the database.
	 * @param envId Environment ID of the business classes to list.
	 * @param busClaId Identifier of the business class.
	 * @param paramName Starting substring of the names of the parameters to return.
	 * @param paramInOut Indicates if the 'In' parameters, the 'Out' parameters or both will be returned.
	 * 
	 * @return Returns a XML string with information of the business class parameters.
	 * @throws DogmaException if an exception is generated from the business object layer.
	 */
	public String getBusClaParametersXML(DBConnection connection, Integer envId, Integer busClaId, String paramName, String paramInOut) throws DogmaException{
		
		try {
			
			Collection<BusClaParameterVo> parameters = BusClaParameterDAO.getInstance().getBusClaParameters(connection, envId, busClaId, paramName, paramInOut);
			// Names, labels, types and directions are XML-escaped, while ids are appended as plain
			// numbers. A null parameter list yields an empty <ROWSET>.
			StringBuffer xml = new StringBuffer();
			xml.append(XMLTags.XML_HEAD);
			xml.append("<ROWSET>");
			if (parameters!=null){
				for (BusClaParameterVo auxVo : parameters){
					xml.append("<ROW>");
					xml.append("<ATT_ID>");
					xml.append(auxVo.getBusClaParId());
					xml.append("</ATT_ID>");
					xml.append("<ATT_NAME>");
					xml.append(StringUtil.escapeXML(auxVo.getBusClaParName()));
					xml.append("</ATT_NAME>");
					xml.append("<ATT_LABEL>");
					xml.append(StringUtil.escapeXML(auxVo.getBusClaParDesc()));
					xml.append("</ATT_LABEL>");
					xml.append("<ATT_TYPE>");
					xml.append(StringUtil.escapeXML(auxVo.getBusClaParType()));
					xml.append("</ATT_TYPE>");
					xml.append("<ATT_INOUT>");
					xml.append(StringUtil.escapeXML(auxVo.getBusClaParInOut()));
					xml.append("</ATT_INOUT>");
					xml.append("</ROW>");
				}
			}
			xml.append("</ROWSET>");
			return xml.toString();
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Gets the Business Class parameters whose name starts with the specified string and with the specified filter if it requires.
	 * 
	 * @param connection Connection used to communicate with the database.
	 * @param envId Environment ID of the business class.
	 * @param busClaId Identifier of the business class.
	 * @param paramName String that indicates the string with the starting substring of the attribute name that has to be returned.
	 * @param paramInOut String that indicates if only the 'In' parameters, only the 'Out' parameters or both will be returned.
	 * 
	 * @return Returns a collection of businessClassParameters VO's.
	 * @throws DogmaException if an exception is generated using the business object.
	 */
	public Collection<BusClaParameterVo> getBusClaParameters(DBConnection connection, Integer envId, Integer busClaId, String paramName, String paramInOut) throws DogmaException{
		try{
			return BusClaParameterDAO.getInstance().getBusClaParameters(connection, envId, busClaId, paramName, paramInOut);
		} catch(DAOException e){
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Get a XML with the list of business classes.
	 * 
	 * @param connection Connection used to communicate with the database.
	 * @param name Name of the business classes to filter. 
	 * @param envId Environment ID of the business classes to list.
	 * 
	 * @return Returns a XML string with information of the business classes.
	 * @throws DogmaException if an exception is generated from the business object layer.
	 */
	public String getBusClassXML(DBConnection connection, String name, Integer envId) throws DogmaException{
		try {
			// Only the id and escaped name of each class matching the name filter are emitted. A
			// null result yields an empty <ROWSET>.
			StringBuffer strXML = new StringBuffer();
			strXML.append(XMLTags.XML_HEAD);
			strXML.append("<ROWSET>");			
				
			BusClassFilterVo filterVo = new BusClassFilterVo();
			filterVo.setName(name);
			filterVo.setEnvId(envId);
			Collection<BusClassVo> busClas = BusClassDAO.getInstance().getAllBusClass(connection, filterVo);
			if (busClas!=null){
					for (BusClassVo aux : busClas){
						
						strXML.append("<ROW>");
						strXML.append("<BUS_CLA_ID>");
						strXML.append(aux.getBusClaId());
						strXML.append("</BUS_CLA_ID>");
						strXML.append("<BUS_CLA_NAME>");
						strXML.append(StringUtil.escapeXML(aux.getBusClaName()));
						strXML.append("</BUS_CLA_NAME>");
						strXML.append("</ROW>");
				}
			}
			strXML.append("</ROWSET>");
			return strXML.toString();
		} catch (DAOException e){
			throw new DogmaException(e);
		}
	}

	/**
	 * Retrieve a list of methods from the WSDL file.
	 * 
	 * @param sourceFile URL of the WSDL file.
	 * @param isAuth Indicate if the WSDL file is password protected. 
	 * @param userName User name required for the WSDL file.
	 * @param password Password required for the WSDL file.
	 * 
	 * @return Returns a list of WSDL methods. 
	 * @throws DogmaException if an exception is generated when retrieving 
	 * the list of WSDL.
	 */
	public Collection<String> getWsMethods(String sourceFile, boolean isAuth, String userName, String password) throws DogmaException{
		return WsdlAnalizer.getInstance().getMethods(sourceFile, isAuth, userName, password);
	}

	/**
	 * Retrieve a list of parameters for a given WSDL method.
	 * 
	 * @param sourceFile URL of the WSDL file.
	 * @param methodName Name of the WSDL method.
	 * @param isAuth Indicate if the WSDL file is password protected. 
	 * @param userName User name required for the WSDL file.
	 * @param password Password required for the WSDL file.
	 * 
	 * @return Returns a list of parameters of the WSDL method. 
	 * @throws DogmaException if an exception is generated when retrieving 
	 * the list of parameters of the WSDL method.
	 */
	public Collection<WsParameterVo> getWsParams(String sourceFile, String methodName, boolean isAuth, String userName, String password)throws DogmaException{
		return WsdlAnalizer.getInstance().getParameters(sourceFile, methodName, isAuth, userName, password);
	}
	

	/**
	 * Get all the Java Procedure Business Classes that belong to the given project.
	 * 
	 * @param connection Connection used to communicate to the database.
	 * @param envId Environment ID of the business classes to list.
	 * @param prjIds Project ids of the projects to filter.
	 * 
	 * @return Returns a {@link Collection} with all the business classes that belong to the given project.
	 * @throws DogmaException if an exception is generated from the business object layer.
	 */
	public Collection<BusClassVo> getAllProcBusClasses(DBConnection connection, Integer envId, ArrayList<Integer> prjIds)throws DogmaException{
		try {
			return BusClassDAO.getInstance().getAllProcBusClasses(connection, envId, prjIds);
		}catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	
	/**
	 * Disables / Enables already existant business classes to be run for the site.
	 * 
	 * @param connection Connection used to communicate with the database.
	 * @param listBusClaVo Business classes to enable or disable.
	 * @param data User data holder
	 * @throws DogmaException if an exception is catched.
	 */
	public void enableDisable(DBConnection connection, Collection<BusClassVo> listBusClaVo, UserData data) throws DogmaException{
		try{
			for(BusClassVo busClaVo : listBusClaVo)
				toggleEnabled(connection, busClaVo, data);
			
		} catch(DAOException e){
			throw new DogmaException(e);
		}
	}
	
	public void enableDisable(DBConnection connection, Integer environmentId, Collection<Integer> busClasIds, UserData data) throws DogmaException {
		try{
			BusClassVo busClass;
			// Classes are toggled one at a time. If a DAO call fails partway through, the classes
			// already toggled stay changed.
			for (Integer busClaId : busClasIds){
				busClass = BusClassDAO.getInstance().getBusClassVo(connection, environmentId, busClaId);
				toggleEnabled(connection, busClass, data);
			}
		} catch(DAOException e){
			throw new DogmaException(e);
		}
	
	}
	
	public void updateAllBusClassScript(DBConnection connection, Integer newEnvironmentId, String newBusClaScript, Integer ownerId, Boolean onlyIPP) throws DogmaException{
		try{
			BusClassDAO.getInstance().updateAllBusClassScript(connection, newEnvironmentId, newBusClaScript, ownerId, onlyIPP);
		}catch(DAOException e){
			throw new DogmaException(e);
		}
	}
	
	public void updateBusClassScript(DBConnection connection, BusClassVo busClassVo, Integer newEnvironmentId, String newBusClaScript, Integer ownerId) throws DogmaException{
		try {
			BusClassDAO.getInstance().updateBusClassScript(connection, busClassVo, newEnvironmentId, newBusClaScript, ownerId);
		} catch(DAOException e){
			throw new DogmaException(e);
		}
	}
	
	public Collection<String> checkIfBusClassParamInUsrQry(DBConnection connection, Integer environmentId, String busClaParName) throws DogmaException{
		try {
			return BusClassDAO.getInstance().checkIfBusClassParamInUsrQry(connection, environmentId, busClaParName);
		} catch (DAOException e){
			throw new DogmaException(e);
		}
	}
}
