/*
 * Serves project operations for the design layer through one shared instance: paged lists,
 * lookups, an XML list for finders, insert, update, removal and cloning the default project. Each
 * call passes the caller's DBConnection on to ProjectDAO or other DAOs and rethrows their
 * DAOException as DogmaException. Removal goes through canRemoveProject, which asks a fixed list
 * of DAOs whether anything in the environment refers to the project. getProjectDependencies asks
 * the same DAOs and merges what they return, so a caller can show what blocks a removal. Insert
 * and update first reject a duplicate name through existProject, and they write permission rows on
 * the same connection as the project.
 */
package com.tortezo.design;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.XMLTags;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dao.ProjectDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.filter.ProjectFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;

class ProjectService {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null and every caller
	 * shares this one object, which holds no other state.
	 */
	private static ProjectService instance = new ProjectService();

	/**
	 * Protected, so subclasses can still call it, while getInstance hands out the single static
	 * object.
	 */
	protected ProjectService() {
	}

	public static ProjectService getInstance() {
		return instance;
	}
	
	/**
	 * Returns true when no object of the environment depends on the project.
	 */
	private boolean canRemoveProject(DBConnection con, ProjectVo pVo)throws DogmaException{
		// Checks run in a fixed order and return at the first non-empty result, so the DAOs after
		// it are not queried. A null collection counts as no dependencies. Every query uses the
		// env id and project id carried by pVo.
		try {
			//Process
			Collection dependencies = com.talvalor.dao.ProcessDAO.getInstance().getProjDependencies(con, pVo.getEnvId(),pVo.getPrjId());
			if(dependencies != null && dependencies.size() > 0){
				return false;
			}
			//Task
			dependencies = com.talvalor.dao.TaskDAO.getInstance().getProjDependencies(con, pVo.getEnvId(),pVo.getPrjId());
			if(dependencies != null && dependencies.size() > 0){
				return false;
			}
			//Forms
			dependencies = com.talvalor.dao.FormDAO.getInstance().getProjDependencies(con, pVo.getEnvId(),pVo.getPrjId());
			if(dependencies != null && dependencies.size() > 0){
				return false;
			}	
			//Attribute Dependencies
			Collection attDeps = com.talvalor.dao.AttributeDAO.getInstance().getProjDependencies(con, pVo.getEnvId(),pVo.getPrjId());
			if(attDeps != null && attDeps.size() > 0){
				return false;
			}
			//Business Class Dependencies
			Collection busClaDeps = com.talvalor.dao.BusClassDAO.getInstance().getProjDependencies(con, pVo.getEnvId(),pVo.getPrjId());
			if(busClaDeps != null && busClaDeps.size() > 0){
				return false;
			}
			//Business Entity Status Dependencies
			Collection busEntSta = com.talvalor.dao.BusEntStatusDAO.getInstance().getProjDependencies(con, pVo.getEnvId(),pVo.getPrjId());
			if(busEntSta != null && busEntSta.size() > 0){
				return false;
			}
			//Classification Tree Dependencies
			Collection claTreeSta = com.talvalor.dao.ClaTreeDAO.getInstance().getProjDependencies(con, pVo.getEnvId(),pVo.getPrjId());
			if(claTreeSta != null && claTreeSta.size() > 0){
				return false;
			}
			//Database connection Dependencies
			Collection dbConDeps = com.talvalor.dao.DbConnectionDAO.getInstance().getProjDependencies(con, pVo.getEnvId(),pVo.getPrjId());
			if(dbConDeps != null && dbConDeps.size() > 0){
				return false;
			}
			//Queries Dependencies
			Collection quePlaDeps = com.talvalor.dao.QueryDAO.getInstance().getProjDependencies(con, pVo.getEnvId(),pVo.getPrjId());
			if(quePlaDeps != null && quePlaDeps.size() > 0){
				return false;
			}
			//Documents Dependencies
			Collection docDeps = com.talvalor.dao.DocumentDAO.getInstance().getProjDependencies(con, pVo.getEnvId(),pVo.getPrjId());
			if(docDeps != null && docDeps.size() > 0){
				return false;
			}
			//Business Entities Dependencies
			Collection busEntDeps = com.talvalor.dao.BusEntityDAO.getInstance().getProjDependencies(con, pVo.getEnvId(),pVo.getPrjId());
			if(busEntDeps != null && busEntDeps.size() > 0){
				return false;
			}
			//Roles Dependencies
			Collection rolesDeps = com.talvalor.dao.RoleDAO.getInstance().getProjDependencies(con, pVo.getEnvId(),pVo.getPrjId());
			if(rolesDeps != null && rolesDeps.size() > 0){
				return false;
			}
			//Business Monitor Class Dependencies
			Collection monBusDeps = com.talvalor.dao.MonBusinessDAO.getInstance().getProjDependencies(con, pVo.getEnvId(),pVo.getPrjId());
			if(monBusDeps != null && monBusDeps.size() > 0){
				return false;
			}
			//Scheduled tasks Dependencies
			dependencies = com.talvalor.dao.TaskSchedulerDAO.getInstance().getProjDependencies(con, pVo.getEnvId(),pVo.getPrjId());
			if(dependencies != null && dependencies.size() > 0){
				return false;
			}
			//Monitor Documents Dependencies
			Collection monDocDeps = com.talvalor.dao.MonDocumentDAO.getInstance().getProjDependencies(con, pVo.getEnvId(),pVo.getPrjId());
			if(monDocDeps != null && monDocDeps.size() > 0){
				return false;
			}
			// Custom parameters Dependencies
			Collection paramDeps = com.talvalor.dao.CustomParametersDAO.getInstance().getProjDependencies(con, pVo.getEnvId(),pVo.getPrjId());
			if(paramDeps != null && paramDeps.size() > 0){
				return false;
			}
			//Messages Templates
			Collection msgDeps = com.talvalor.dao.MessagesTemplatesDAO.getInstance().getProjDependencies(con, pVo.getEnvId(),pVo.getPrjId());
			if(msgDeps != null && msgDeps.size() > 0){
				return false;
			}
			// Reached only when every DAO returned null or an empty collection.
			return true;
		} catch (DAOException e) {
			// A DAO failure ends the check with an exception rather than false, so removeProjects
			// aborts instead of reporting the project as blocked.
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Runs two queries: the count for the filter first, then the page itself only when
	 * hasDataInCount reports rows. An empty result therefore costs one query and leaves the data
	 * unset.
	 */
	public com.talvalor.vo.NavigationVo getProjectsList(DBConnection con,Integer envId,Integer curUsrId,ProjectFilterVo vo) throws DogmaException{
		 
		com.talvalor.vo.NavigationVo ret = new com.talvalor.vo.NavigationVo();
		try {
			ret.setMaxCount(com.talvalor.dao.ProjectDAO.getInstance().getPagedListCount(con, envId, curUsrId, vo));
			if(ret.hasDataInCount()) {
				ret.setData(com.talvalor.dao.ProjectDAO.getInstance().getPagedList(con, envId, curUsrId, vo));
			}
		} catch (Exception e) {
			// Catches Exception, not only DAOException, so runtime errors from the DAO also reach
			// callers wrapped in DogmaException.
			throw new DogmaException(e);
		}
		return ret;
	}
	
	public Collection<BasicVo> getProjectDependencies(DBConnection con,
			Integer curEnvId, Integer prjId) throws DogmaException {
		try {
			// Concatenates each DAO's list into this new list in a fixed order and skips a null
			// from any DAO. The Process result is added after only a null check, and the others
			// after a size or CollectionUtil.notEmpty test. The content is the same either way,
			// because adding an empty collection changes nothing.
			Collection<BasicVo> dependencies = new ArrayList<BasicVo>();
			Collection continues;
			//Process
			continues = com.talvalor.dao.ProcessDAO.getInstance().getProjDependencies(con, curEnvId,	prjId);
			if(continues != null)
				dependencies.addAll(continues);
			//Task
			continues = com.talvalor.dao.TaskDAO.getInstance().getProjDependencies(con, curEnvId,	prjId);
			if(continues!= null && continues.size() > 0){
				dependencies.addAll(continues);
			}
			//Form
			continues = com.talvalor.dao.FormDAO.getInstance().getProjDependencies(con, curEnvId, prjId);
			if(continues!= null && continues.size() > 0){
				dependencies.addAll(continues);
			}
			//Attribute Dependencies
			continues = com.talvalor.dao.AttributeDAO.getInstance().getProjDependencies(con, curEnvId, prjId);
			if(continues!= null && continues.size() > 0){
				dependencies.addAll(continues);
			}
			//Business Class
			continues = com.talvalor.dao.BusClassDAO.getInstance().getProjDependencies(con, curEnvId, prjId);
			if(continues!= null && continues.size() > 0){
				dependencies.addAll(continues);
			}
			//Business Entity Status
			continues = com.talvalor.dao.BusEntStatusDAO.getInstance().getProjDependencies(con, curEnvId, prjId);
			if(continues!= null && continues.size() > 0){
				dependencies.addAll(continues);
			}
			//Classification Tree
			continues = com.talvalor.dao.ClaTreeDAO.getInstance().getProjDependencies(con, curEnvId, prjId);
			if(continues!= null && continues.size() > 0){
				dependencies.addAll(continues);
			}
			//Database Connection
			continues = com.talvalor.dao.DbConnectionDAO.getInstance().getProjDependencies(con, curEnvId, prjId);
			if(continues!= null && continues.size() > 0){
				dependencies.addAll(continues);
			}
			//Queries
			continues = com.talvalor.dao.QueryDAO.getInstance().getProjDependencies(con, curEnvId,prjId);
			if(continues!= null && continues.size() > 0){
				dependencies.addAll(continues);
			}
			//Document
			continues = com.talvalor.dao.DocumentDAO.getInstance().getProjDependencies(con, curEnvId, prjId);
			if(continues!= null && continues.size() > 0){
				dependencies.addAll(continues);
			}
			//Business Entity
			continues = com.talvalor.dao.BusEntityDAO.getInstance().getProjDependencies(con, curEnvId, prjId);
			if(continues!= null && continues.size() > 0){
				dependencies.addAll(continues);
			}
			//Role
			continues = com.talvalor.dao.RoleDAO.getInstance().getProjDependencies(con, curEnvId, prjId);
			if(continues!= null && continues.size() > 0){
				dependencies.addAll(continues);
			}
			//Task Scheduler
			continues = com.talvalor.dao.TaskSchedulerDAO.getInstance().getProjDependencies(con, curEnvId, prjId);
			if(continues!= null && continues.size() > 0){
				dependencies.addAll(continues);
			}
			//Business Monitor Class 
			continues = com.talvalor.dao.MonBusinessDAO.getInstance().getProjDependencies(con, curEnvId, prjId);
			if(continues!= null && continues.size() > 0){
				dependencies.addAll(continues);
			}
			//Monitor Documents
			continues = com.talvalor.dao.MonDocumentDAO.getInstance().getProjDependencies(con, curEnvId, prjId);
			if(continues!= null && continues.size() > 0){
				dependencies.addAll(continues);
			}
			//Parameters
			continues = com.talvalor.dao.CustomParametersDAO.getInstance().getProjDependencies(con, curEnvId, prjId);
			if(CollectionUtil.notEmpty(continues)){
				dependencies.addAll(continues);
			}
			//Messages Templates
			continues = com.talvalor.dao.MessagesTemplatesDAO.getInstance().getProjDependencies(con, curEnvId, prjId);
			if(CollectionUtil.notEmpty(continues)){
				dependencies.addAll(continues);
			}
			// An empty list means canRemoveProject would return true for the same env and project
			// ids, since both read the same DAOs and treat null and empty alike.
			return dependencies;
		} catch (Exception e){
			throw new DogmaException(e);
		}
	}
	
	public void insertProject(DBConnection con,ProjectVo vo, String usrId,Collection<ObjAccessVo> permissions, Integer envId) throws DogmaException{
		try {
			// existProject gets both the name and the project id of vo. A match raises msgPrjExi
			// with the name as its one message parameter, and nothing is written.
			if(com.talvalor.dao.ProjectDAO.getInstance().existProject(con,envId,vo.getPrjName(),vo.getPrjId())){
				ArrayList<String> params = new ArrayList<String>();
				params.add(vo.getPrjName());
				throw new DogmaException("msgPrjExi",params);
			}
			vo.setEntitySyncType(1);
			// The project row is written before the permissions because each permission reads
			// vo.getPrjId() afterwards, so any id that synchronizeDB puts on vo is the one they
			// receive.
			com.talvalor.dao.ProjectDAO.getInstance().synchronizeDB(con,vo, usrId);
			// Null or empty permissions leave the project without access rows. Each given row gets
			// the same sync type as the project and is pointed at the project's id.
			if(permissions != null && permissions.size() > 0){
				//Guardo los permisos que tiene este XF usuario
				for (ObjAccessVo obVo : permissions) {
					obVo.setEntitySyncType(1);
					obVo.setObjAccId(vo.getPrjId());
					com.talvalor.dao.ObjAccessDAO.getInstance().synchronizeDB(con,obVo,usrId);
				}
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}	
	}
	
	public void updateProject(DBConnection con,ProjectVo vo, String usrId,Collection<ObjAccessVo> permissions, Integer envId) throws DogmaException{
		try {
			// Same duplicate-name check as insertProject, passing the current project id along
			// with the name.
			if(com.talvalor.dao.ProjectDAO.getInstance().existProject(con,envId,vo.getPrjName(),vo.getPrjId())){
				ArrayList<String> params = new ArrayList<String>();
				params.add(vo.getPrjName());
				throw new DogmaException("msgPrjExi",params);
			}
			ObjAccessDAO objAccDao = ObjAccessDAO.getInstance();
			
			// Loads the stored permission rows for this project (third argument 19) so they can be
			// compared against the caller's list.
			Collection<ObjAccessVo> tmpObjAccess = objAccDao.getPermissions(con, vo.getEnvId(), vo.getPrjId(), 19);
			
			// Each object that compareCollections returns goes to synchronizeDB as it comes, so
			// the sync type it carries decides the write, and a null result writes no permissions.
			// Permissions are synchronized before the project row here, the reverse of
			// insertProject.
			Collection<ObjAccessVo> diffObjAccess = DogmaUtil.compareCollections(permissions, tmpObjAccess, 2, 5);
			if(diffObjAccess != null){
				for (ObjAccessVo objAccessVoTmp : diffObjAccess) {
					objAccDao.synchronizeDB(con, objAccessVoTmp, usrId);
				}
			}
			vo.setEntitySyncType(4);
			com.talvalor.dao.ProjectDAO.getInstance().synchronizeDB(con,vo, usrId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}	
	}
	
	/**
	 * Removes the given projects and returns the names of those that still have dependencies.
	 */
	public Collection<String> removeProjects(DBConnection con,Collection<ProjectVo> prjs, String userId, Integer envId) throws DogmaException{
		// Holds the names of projects refused because of dependencies. It starts empty, so a null
		// or empty input returns an empty list.
		Collection<String> aux = new ArrayList<String>();
		try {
			if(prjs != null){
				for (ProjectVo prjVo : prjs) {
					// Dependency checks use each ProjectVo's own env id, while the existence check
					// below uses the envId argument.
					if(canRemoveProject(con,prjVo)){
						// A project that passes the check but is no longer found is skipped
						// without being reported, so it appears neither as removed nor among the
						// returned names.
						if (ProjectDAO.getInstance().getProjectVo(con, envId, prjVo.getPrjId()) != null) {
							prjVo.setEntitySyncType(5);
							com.talvalor.dao.ProjectDAO.getInstance().synchronizeDB(con,prjVo,userId);
						}
					}else {
						aux.add(prjVo.getPrjName());
					}
				}
			} 
		} catch (DAOException e) {
			// A failure stops the loop. Projects handled before it have already gone through
			// synchronizeDB on con, and the names gathered so far are lost with the exception.
			throw new DogmaException(e);
		}
		return aux;
	}

	public Collection<ProjectVo> getAllProjects(DBConnection con, Integer envId) throws DogmaException{
		try {
			// Returns whatever the DAO returns, with no filtering or copying here.
			return com.talvalor.dao.ProjectDAO.getInstance().getAllProjects(con, envId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Takes prjId before envId but passes them to getProjectVo as envId, prjId, so callers must
	 * follow this method's order.
	 */
	public ProjectVo getProject(DBConnection con, Integer prjId, Integer envId)throws DogmaException{
		try {
			return com.talvalor.dao.ProjectDAO.getInstance().getProjectVo(con,envId,prjId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	public ProjectVo getProjectByName(DBConnection con, Integer envId, String projectName) throws DogmaException{
		try {
			// Looks the project up by name within the given environment.
			return com.talvalor.dao.ProjectDAO.getInstance().getProjectVoByName(con, envId, projectName);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Builds the finder response: the XML header, then a ROWSET with one ROW per project holding
	 * ENT_ID, ENT_NAME and ENT_DESC. A null or empty result still yields an empty ROWSET.
	 */
	public String getProjectsEnvXML(DBConnection con,String prjName, Integer envId) throws DogmaException{
		StringBuffer sb = new StringBuffer();
		try {
			sb.append(XMLTags.XML_HEAD);
			sb.append("<ROWSET>");
			// Requests at most Parameters.MAX_RESULT_MODAL projects, handing prjName to the finder
			// query as given.
			Collection<ProjectVo> prjs = com.talvalor.dao.ProjectDAO.getInstance().getFinderProjectsEnv(con,prjName,Parameters.MAX_RESULT_MODAL,envId);
			if(prjs != null){
				for (ProjectVo prjVo : prjs) {
					sb.append("<ROW>");
					// Only the name and description go through StringUtil.escapeXML; the id is
					// appended as it is.
					sb.append("<ENT_ID>").append(prjVo.getPrjId()).append("</ENT_ID>");
					sb.append("<ENT_NAME>").append(StringUtil.escapeXML(prjVo.getPrjName())).append("</ENT_NAME>");
					sb.append("<ENT_DESC>").append(StringUtil.escapeXML(prjVo.getPrjDesc())).append("</ENT_DESC>");
					sb.append("</ROW>");
				}
			}
			sb.append("</ROWSET>");
		} catch (DAOException e) {
			// On failure the partly built buffer is dropped and only the exception leaves.
			throw new DogmaException(e);
		}
		return sb.toString();
	}
	
	public void cloneDefaultProject(DBConnection con, Integer envId,String userId)throws DogmaException{
		try {
			// All of the cloning happens in the DAO on the given connection and user.
			ProjectDAO.getInstance().cloneDefaultProject(con, envId,userId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
}
