package com.talvalor.bean.administration;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.ClaTreeVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.TaskSchedulerVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.filter.ProjectFilterVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**  
The bean provides the methods to work with dogma system projects.<p> 

 *
*/
// *Instance variables*
//- filter: It has a  ProjectFilterVo with the filter parameters to search projects.
//- projectVo: A ProjectVo with the selected project information.
//- dependencies: A collection with the project dependencies when user ask for dependencies 
//				information.
//- colPermissions: The pool permissions of the selected project.

public class ProjectBean extends DogmaAbstractNavigationBean {

	/**
	 * Kept across requests; setFilter and setOrderBy update it in place, and gotoPage stamps the
	 * environment on it before each query.
	 */
	private ProjectFilterVo filter = new ProjectFilterVo();
	private ProjectVo projectVo = new ProjectVo();
	/**
	 * Stays null until calculateDependencies succeeds, and getDependencies returns it as is.
	 */
	private Collection dependencies = null;
	private Collection<ObjAccessVo> colPermissions;
		
	/*Constructors*/

	public ProjectBean() {
		super();
	}

	/**
	 * Returns the project selected by user to see information or updating
	 * information.
	 * 
	 * @return ProjectVo with the project info.
	 */
  
	public ProjectVo getProjectVo() {
		return projectVo;
	}

  /**
   * Clears project information.
   */
	public void clearProjectVo() {
		// Permissions become an empty list rather than null, so a new project starts with no pool
		// permissions.
		this.projectVo = new ProjectVo();
		this.colPermissions = new ArrayList<ObjAccessVo>();
	}

	public void setFilter(HttpServletRequest req) {
		filter.setFilter(req);
	}

	public void setOrderBy(HttpServletRequest req) {
		filter.setOrderBy(req);
	}

	/**
	 * Loads the dependencies of the selected project.
	 */
	public void calculateDependencies(HttpServletRequest req) {
		try {
			// Scans every row of the page, so when several rows are checked the last one wins for
			// both the id and the dependencies.
			for (int i = 0; i < rowsPerPage; i++) {
				String aux = req.getParameter("chkSel" + i);
				if (aux != null && aux.equals("on")) {
					this.setId(req.getParameter("hidProjectId" + i));
					this.dependencies = CoreFacade.getInstance().getProjectDependencies(getEnvId(req), Integer.valueOf(req.getParameter("hidProjectId" + i)));
				}
			}
		} catch (DogmaException e) {
			addMessage(e);
		}			
	}

 /**
  * Returns the actual dependencies of selected project
  * @return Collection dependencies for selected project
  */
	public Collection getDependencies() {
		return dependencies;
	}

	@Override
	public Collection gotoPage(int goTo, HttpServletRequest req) {

		Collection list = null;
		try {
			rowsPerPage = Parameters.ROWS_PER_PAGE;

			// Builds a 1-based inclusive row range; with 20 rows per page, page 3 asks for rows 41
			// to 60.
			Integer max = Integer.valueOf(rowsPerPage * goTo);
			Integer min = Integer.valueOf(max.intValue() - rowsPerPage + 1);
			filter.setEnvId(getEnvId(req));

			NavigationVo navigation = CoreFacade.getInstance().getProjectsList(min, max, filter);
			this.totalRecords = navigation.getMaxCount();
			this.fakedPage = false;
			list = navigation.getData();
		} catch (DogmaException e) {
			addMessage(e);
			// On failure the page is an empty list, never null, and the error goes to the
			// messages.
			list = new ArrayList();
		}
		return list;
	}

	public boolean confirm(HttpServletRequest req) {
		// A project with an id is updated; one without is inserted.
		if (this.projectVo != null && this.projectVo.getPrjId() != null)
			return update(req);
		else
			return include(req);
	}

	/*Administration*/

	/**
	 * Includes a new project on the project list using the information of the projectVo ProjectVo
	 * @param HttpServletRequest: It is needed to read the information filled by the user.
	 * @return true: if there is no problems inserting the project
	 * @return false: if there is any problem inserting the project
	 */
	public boolean include(HttpServletRequest req) {
		try {
			readProjectFromRequest(req);
			CoreFacade.getInstance().insertProject(projectVo, getUserId(req), colPermissions, getEnvId(req));
			setOperationComplete();
			return true;
		} catch (DogmaException e) {
			// Clears the id so a retry through confirm takes the insert path again instead of
			// updating.
			projectVo.setPrjId(null);
			addMessage(e);
			return false;
		}
	}

	// Reads the project data and its pool permissions from the request.
	private void readProjectFromRequest(HttpServletRequest req) {
		// The name is stored trimmed and upper-cased.
		projectVo.setPrjName(req.getParameter("txtName").trim().toUpperCase());
		projectVo.setPrjDesc(req.getParameter("txtDesc"));
		projectVo.setEnvId(getEnvId(req));

		// Rebuilt from the request on every insert or update, so permissions not posted are
		// dropped.
		colPermissions = new ArrayList<ObjAccessVo>();
		String[] poolIds = req.getParameterValues("hidPoolId");
		String[] poolRead = req.getParameterValues("hidRead");
		String[] poolMod = req.getParameterValues("hidMod");

		// The three pool arrays are read by position, so hidPoolId, hidRead and hidMod must be
		// posted in the same order and count.
		for (int i = 0; poolIds != null && i < poolIds.length; i++) {
			ObjAccessVo temp = new ObjAccessVo();
			temp.setEnvId(getEnvId(req));
			// On insert the project id is still null here.
			temp.setObjAccId(projectVo.getPrjId());
			// The same 19 is passed to getPermissions in getProject; keep the two in step.
			temp.setFlagValue(ObjAccessVo.FLAG_PROJECT, true);
			temp.setPoolId(Integer.valueOf(poolIds[i]));
			temp.setObjAccReadOnly(Integer.valueOf(poolRead[i]));
			temp.setObjAccReadWrite(Integer.valueOf(poolMod[i]));
			temp.setEntitySyncType(2);
			colPermissions.add(temp);
		}
	}

	/**
	 * Updates the project selected on the project list using the information of the projectVo ProjectVo
	 * @param HttpServletRequest: It is needed to read the information filled by the user.
	 * @return true: if there is no problems updating the project
	 * @return false: if there is any problem updating the project
	 */
	public boolean update(HttpServletRequest req) {
		try {
			readProjectFromRequest(req);

			CoreFacade.getInstance().updateProject(projectVo, getUserId(req), colPermissions, getEnvId(req));
			setOperationComplete();
			return true;
		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}
	}

	/**
	 * Removes the project / project's from the project list.<p> 
	 * In case of error an error message is shown, and if there is some projects that have
	 * some dependency on it will be posible to see this dependencies.
	 * @param HttpServletRequest: It is needed to read the information filled by the user.
	 */
	public void remove(HttpServletRequest req) {
		try {
			Collection<ProjectVo> colProjects = new ArrayList<ProjectVo>();
			for (int i = 0; i < rowsPerPage; i++) {
				String aux = req.getParameter("chkSel" + i);
				if (aux != null && aux.equals("on")) {
					ProjectVo setTmpProject = new ProjectVo();
					// Starts with only the id; it is replaced by the full project when that id is
					// on the current page list.
					setTmpProject.setPrjId(Integer.valueOf(req.getParameter("hidProjectId" + i)));

					Iterator prjIt;
					Collection listPrj = getList();
					if (listPrj != null) {
						prjIt = listPrj.iterator();
						while (prjIt.hasNext()) {
							ProjectVo myPrj = (ProjectVo) prjIt.next();
							if (myPrj.getPrjId().equals(setTmpProject.getPrjId())) {
								setTmpProject = myPrj;
							}
						}
					}
					colProjects.add(setTmpProject);
				}
			}

			Collection masterList = null;
			masterList = CoreFacade.getInstance().removeProjects(colProjects, getUserId(req), getEnvId(req));
			// A non-empty result means the removal did not complete: names are joined into one
			// message and exceptions are reported one by one.
			if (masterList != null && masterList.size() > 0) {
				String projectDep = "";
				boolean first = true;
				Iterator i = masterList.iterator();
				while (i.hasNext()) {
					Object o = i.next();
					if (o instanceof String && first) {
						projectDep = (String) o;
						first = false;
					} else if (o instanceof String && !first) {
						// Yields a list such as "A, B, C" for the message parameter.
						projectDep = projectDep + ", " + o;
					} else if (o instanceof DogmaException) {
						addMessage((DogmaException) o);
					}
				}
				Collection params = new ArrayList();
				params.add(projectDep);
				addMessage(new DogmaException("msgPrjLisHasDeps", params));
			} else {
				// Only an empty or null result counts as success.
				this.setOperationComplete();
			}
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	/**
	 * Loads on the projectVo information belonging the project selected by user on projects window.
	 * @param HttpServletRequest: It is needed to read the information filled by the user.
	 * @return true: if there is no problems loading the project information
	 * @return false: if there is any problem loading the project information
	 */
	public boolean getProject(HttpServletRequest req) {
		try {
			ProjectVo tmpProjectVo = new ProjectVo();
			// When several rows are checked the last one is loaded; when none is, a null id is
			// passed to getProject.
			for (int i = 0; i < rowsPerPage; i++) {
				String aux = req.getParameter("chkSel" + i);
				if (aux != null && aux.equals("on")) {
					tmpProjectVo.setPrjId(Integer.valueOf(req.getParameter("hidProjectId" + i)));
					this.setId(req.getParameter("hidProjectId" + i));
				}
			}
			projectVo = null;
			projectVo = CoreFacade.getInstance().getProject(tmpProjectVo.getPrjId(), getEnvId(req));

			if (projectVo != null) {
				// Permissions are only loaded for a project that was found.
				colPermissions = CoreFacade.getInstance().getPermissions(getUserData(req).getEnvironmentId(), projectVo.getPrjId(), 19);
			} else {
				// A missing project leaves projectVo null and is reported as not allowed.
				setOperationNotAllow();
			}
			return (projectVo != null);
		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}
	}

	/**
	 * Returns the filter set used to bring all the projects
	 * @return ProjectFilterVo
	 */
	public ProjectFilterVo getFilter() {
		return filter;
	}
	
	public String exportDepsTxt(HttpServletRequest req, String language){
		StringBuffer depsText = new StringBuffer();
		Collection deps = getDependencies();
		// A null or empty collection gives an empty string.
		if (deps != null && deps.size()>0){
			//Initialize the flags to control which deps are being analized to write header information.
			boolean firstProc = true;
			boolean firstForm = true;
			boolean firstTask = true;
			boolean firstAtt = true;
			boolean firstBusCl = true;
			boolean firstSta = true;
			boolean firstClaTre = true;
			boolean firstConn = true;
			boolean firstQry = true;
			boolean firstDocument = true;
			boolean firstEntity = true;
			boolean firstRol = true;
			boolean firstTskScher = true;
			
			Iterator itDep = deps.iterator();
			while (itDep.hasNext()) {
				Object oDep = itDep.next();
				
				if (oDep instanceof ProcessVo ){
					if (firstProc){
						// Each heading is preceded by a blank line and followed by a line break;
						// lines end in CRLF.
						depsText.append("\r\n");
						depsText.append(LabelManager.getName(language, "sbtDepPro") + ":");
						firstProc = false;
						depsText.append("\r\n");
					}
					// Processes also show their version id, e.g. " - NAME (2)".
					depsText.append(" - " + ((ProcessVo)oDep).getProName() + " (" + ((ProcessVo)oDep).getProVerId() + ")");
					depsText.append("\r\n");
					continue; 
				}else if (oDep instanceof FormVo){
					if (firstForm){
						depsText.append("\r\n");
						depsText.append(LabelManager.getName(language, "sbtDepFrm") + ":");
						firstForm = false;
						depsText.append("\r\n");
					}
					depsText.append(" - " + ((FormVo)oDep).getFrmName());
					depsText.append("\r\n");
					continue;
					
				}else if (oDep instanceof TaskVo ){
					if (firstTask){
						depsText.append("\r\n");
						depsText.append(LabelManager.getName(language, "sbtDepTsk") + ":");
						firstTask = false;
						depsText.append("\r\n");
					}
					depsText.append(" - " + ((TaskVo)oDep).getTskName());
					depsText.append("\r\n");
					continue;	
					
				}else if (oDep instanceof AttributeVo ){
					if (firstAtt){
						depsText.append("\r\n");
						depsText.append(LabelManager.getName(language, "sbtDepAtt") + ":");
						firstAtt = false;
						depsText.append("\r\n");
					}
					depsText.append(" - " + ((AttributeVo)oDep).getAttName());
					depsText.append("\r\n");
					continue;	
					
				}else if (oDep instanceof BusClassVo ){
					if (firstBusCl){
						depsText.append("\r\n");
						depsText.append(LabelManager.getName(language, "sbtDepBusCla") + ":");
						firstBusCl = false;
						depsText.append("\r\n");
					}
					depsText.append(" - " + ((BusClassVo)oDep).getBusClaName());
					depsText.append("\r\n");
					continue;			
					
				}else if (oDep instanceof BusEntStatusVo ){
					if (firstSta){
						depsText.append("\r\n");
						depsText.append(LabelManager.getName(language, "sbtDepSta") + ":");
						firstSta = false;
						depsText.append("\r\n");
					}
					depsText.append(" - " + ((BusEntStatusVo)oDep).getEntStaName());
					depsText.append("\r\n");
					continue;	
					
				}else if (oDep instanceof ClaTreeVo ){
					if (firstClaTre){
						depsText.append("\r\n");
						depsText.append(LabelManager.getName(language, "sbtDepConCla") + ":");
						firstClaTre = false;
						depsText.append("\r\n");
					}
					depsText.append(" - " + ((ClaTreeVo)oDep).getClaTreName());
					depsText.append("\r\n");
					continue;			
					
				}else if (oDep instanceof DbConnectionVo){
					if (firstConn){
						depsText.append("\r\n");
						depsText.append(LabelManager.getName(language, "sbtDepConex") + ":");
						firstConn = false;
						depsText.append("\r\n");
					}
					depsText.append(" - " + ((DbConnectionVo)oDep).getDbConName());
					depsText.append("\r\n");
					continue;	
					
				}else if (oDep instanceof QueryVo){
					if (firstQry){
						depsText.append("\r\n");
						depsText.append(LabelManager.getName(language, "sbtDepConQry") + ":");
						firstQry = false;
						depsText.append("\r\n");
					}
					depsText.append(" - " + ((QueryVo)oDep).getQryName());
					depsText.append("\r\n");
					continue;	
					
				}else if (oDep instanceof DocumentVo){
					if (firstDocument){
						depsText.append("\r\n");
						depsText.append(LabelManager.getName(language, "sbtDepDoc") + ":");
						firstDocument = false;
						depsText.append("\r\n");
					}
					depsText.append(" - " + ((DocumentVo)oDep).getDocName());
					depsText.append("\r\n");
					continue;	
					
				}else if (oDep instanceof BusEntityVo){
					if (firstEntity){
						depsText.append("\r\n");
						depsText.append(LabelManager.getName(language, "sbtDepBusEntFor") + ":");
						firstEntity = false;
						depsText.append("\r\n");
					}
					depsText.append(" - " + ((BusEntityVo)oDep).getBusEntName());
					depsText.append("\r\n");
					continue;			
					
				}else if (oDep instanceof RoleVo){
					if (firstRol){
						depsText.append("\r\n");
						depsText.append(LabelManager.getName(language, "sbtDepRol") + ":");
						firstRol = false;
						depsText.append("\r\n");
					}
					depsText.append(" - " + ((RoleVo)oDep).getRolName());
					depsText.append("\r\n");
					continue;			
					
				}else if (oDep instanceof TaskSchedulerVo){
					if (firstTskScher){
						depsText.append("\r\n");
						depsText.append(LabelManager.getName(language, "sbtDepTskSch") + ":");
						firstTskScher = false;
						depsText.append("\r\n");
					}
					depsText.append(" - " + ((TaskSchedulerVo)oDep).getTskSchName());
					depsText.append("\r\n");
				}
			}
		}
		return depsText.toString();
	}

	public Collection<ObjAccessVo> getColPermissions() {
		// Null until a project is loaded, cleared or saved.
		return colPermissions;
	}

	public void setColPermissions(Collection<ObjAccessVo> colPermissions) {
		this.colPermissions = colPermissions;
	}

	public String getActualUser(HttpServletRequest req){
		return getUserId(req);
	}

}
