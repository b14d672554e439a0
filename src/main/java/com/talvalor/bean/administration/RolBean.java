/*
 * Backs the role administration pages: a paged and filterable role list, creating and updating
 * roles with per-pool permissions, removing roles in bulk, and reporting a role's dependencies.
 * getRequestData copies the submitted form into the held roleVo and colPermissions. confirm then
 * calls updateRole when roleVo already carries an id and includeRole when it does not. getRole
 * loads a selected role and its permissions into those same fields, so the edit form and a later
 * confirm share that state. List rows are addressed by index, from 0 up to rowsPerPage, through
 * the chkSel, hidStatusId and hidEnvId parameters. Every persistence call goes through CoreFacade,
 * and a DogmaException becomes a message plus a false, null or empty result where the method
 * returns one.
 */
package com.talvalor.bean.administration;

import biz.lanrevik.apia.vo.DeleteResultVo;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.filter.RolFilterVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;


public class RolBean extends DogmaAbstractNavigationBean {
    
    private static final long serialVersionUID = 7423774374507736534L;
    
    /**
     * Filled by calculateDependencies and read by exportDepsTxt, which renders only its ProcessVo
     * and ProInstanceVo entries.
     */
    private Collection dependencies = null;
    
    private RolFilterVo filter = new RolFilterVo();
    
    /**
     * Permissions of the role being edited; getRequestData rebuilds them from the form, and they
     * are passed together with roleVo to insertRole or updateRole.
     */
    private Collection<ObjAccessVo> colPermissions;
    
    private RoleVo roleVo = new RoleVo();

    /**
     * Lets the filter take its initial state from the request, after the base bean's environment
     * setup has run.
     */
    public void initEnv(HttpServletRequest request){
        super.initEnv(request);
        this.filter.init(request);                
    }
    
    
    public RoleVo getRoleVo() {
        return this.roleVo;
    }
    
    /**
     * Resets the form state so that a new role starts without an id, which sends the next confirm
     * down the insert path.
     */
    public void clearRoleVo() {
        this.roleVo = new RoleVo();
        this.colPermissions = new ArrayList<ObjAccessVo>();
    }


    
    /**
     * The request must be read first because that step rebuilds colPermissions. An id left on
     * roleVo by getRole selects updateRole; otherwise includeRole runs.
     */
    public boolean confirm(HttpServletRequest request) {
        this.getRequestData(request);
        if (this.roleVo != null && this.roleVo.getRolId() != null) {
            return this.updateRole(request);
        } else {
            return this.includeRole(request);
        }
    }
    
    
    public void getRequestData(HttpServletRequest request){
        // Role names are stored in upper case.
        this.roleVo.setRolName(request.getParameter("txtName").toUpperCase());
        this.roleVo.setRolDesc(request.getParameter("txtDesc"));
        // A project selection of "0", or no selection, means the role is not tied to a project.
        if (request.getParameter("selPrj")!=null && !request.getParameter("selPrj").equals("0")) {
            this.roleVo.setPrjIdCmp(Integer.valueOf(request.getParameter("selPrj")));
        } else {
            this.roleVo.setPrjIdCmp(null);
        }
        // With the checkbox on, the role inherits its project's permissions, and a single marker
        // entry takes the place of the per-pool rows.
        boolean usePrjPerms = "on".equals(request.getParameter("usePrjPerms"));
        this.colPermissions = new ArrayList<ObjAccessVo>();
        if (!usePrjPerms) {
            // The three hidden arrays are parallel: index i in each describes the same pool. For
            // pool ids [4,7], the read and modify values at positions 0 and 1 belong to pools 4
            // and 7.
            String[] poolIds = request.getParameterValues("hidPoolId");
            String[] readPerm = request.getParameterValues("hidRead");
            String[] modPerm = request.getParameterValues("hidMod");
            for (int i=0;poolIds!=null && i<poolIds.length;i++) {
                ObjAccessVo oaVo = new ObjAccessVo();
                oaVo.setEnvId(this.getEnvId(request));;
                // For a new role this id is still null at this point.
                oaVo.setObjAccId(this.roleVo.getRolId());
                oaVo.setFlagValue(ObjAccessVo.FLAG_ROLE, true);
                oaVo.setEntitySyncType(2);
                oaVo.setPoolId(new Integer(poolIds[i]));
                oaVo.setObjAccUsePrj(0);
                oaVo.setObjAccReadOnly(new Integer(readPerm[i]));
                oaVo.setObjAccReadWrite(new Integer(modPerm[i]));
                this.colPermissions.add(oaVo);
            }
        } else {
            ObjAccessVo oaVo = new ObjAccessVo();
            oaVo.setEnvId(this.getEnvId(request));;
            oaVo.setObjAccId(this.roleVo.getRolId());
            oaVo.setFlagValue(ObjAccessVo.FLAG_ROLE, true);
            oaVo.setEntitySyncType(2);

            // This marker entry has pool -1 and objAccUsePrj 1. getRole later checks objAccUsePrj
            // on the first loaded permission to decide whether to show the project's permissions
            // instead.
            oaVo.setPoolId(-1);
            oaVo.setObjAccUsePrj(1);
            this.colPermissions.add(oaVo);
        }
    }
    
    public boolean includeRole(HttpServletRequest request) {
        try {
            CoreFacade.getInstance().insertRole(roleVo,this.colPermissions,this.getUserData(request));
            // After insertRole returns, the project is set on roleVo again from selPrj, where "0"
            // or an absent value means no project.
            if (request.getParameter("selPrj")!=null && !request.getParameter("selPrj").equals("0")) {
                this.roleVo.setPrjIdCmp(Integer.valueOf(request.getParameter("selPrj")));
            } else {
                this.roleVo.setPrjIdCmp(null);
            }
            this.setOperationComplete();
            return true;
        } catch(DogmaException e) {
            // Clearing the id on failure keeps the next confirm on the insert path.
            this.roleVo.setRolId(null);
            this.addMessage(e);
            return false;
		}
    }

    public Collection<ProjectVo> getProjects(HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getAllProjects(this.getUserData(request).getEnvironmentId());
        } catch (DogmaException e) {
            this.addMessage(e);
            return null;
        }        
    }
        

    public boolean updateRole(HttpServletRequest request) {
		try {
			CoreFacade.getInstance().updateRole(roleVo,this.colPermissions,this.getUserData(request));
            this.setOperationComplete();
			return true;
		} catch (DogmaException e) {
			addMessage(e);
            return false;
		}
    }

    /**
     * Collects every checked row into one batch. Each id is replaced by the matching RoleVo from
     * the current page list when one exists; otherwise the batch holds a RoleVo carrying only the
     * id.
     */
    public void removeRole(HttpServletRequest request) {
		try {
	        Collection toDelete = new ArrayList();
	        for (int i=0; i < rowsPerPage; i++){
	            String sel = request.getParameter("chkSel"+i);
	            if (sel != null && sel.equals("on")){
	                RoleVo roleVo = new RoleVo();
	                roleVo.setRolId(Integer.valueOf(request.getParameter("hidStatusId"+i)));
	                Collection list = this.getList();
	                if (list != null) {
	                    for (Iterator it = list.iterator(); it.hasNext();) {
	                        RoleVo temp = (RoleVo)it.next();
	                        if (temp.getRolId().equals(roleVo.getRolId())) {
	                            roleVo = temp;
	                        }
	                    }
	                }
	                toDelete.add(roleVo);
	            }
	        }
            DeleteResultVo result = null;
            result = CoreFacade.getInstance().removeRole(toDelete,this.getUserId(request));
            // The delete result is turned into messages, with one success key followed by three
            // failure keys, passed to processMessages in this order.
            this.processMessages(this.convertDeleteResult(result),"msgOpOk",
            "msgRolListCantDeleted",
            "msgRolLisTieIns",
            "msgRolListNoBorNoPerms");
            
		} catch (DogmaException e) {
			addMessage(e);
		}
        
    }
    
    /**
     * When several rows are checked, each one overwrites dependencies and the id, so only the last
     * checked row's dependencies remain.
     */
    public void calculateDependencies(HttpServletRequest request) {
        try {
            for (int i=0; i < rowsPerPage; i++){
                String sel = request.getParameter("chkSel"+i);
                
                if (sel != null && sel.equals("on")){
                    this.dependencies = CoreFacade.getInstance().getRoleDependencies(
                    Integer.valueOf(request.getParameter("hidEnvId"+i)),
                    Integer.valueOf(request.getParameter("hidStatusId"+i)));
                    this.setId(request.getParameter("hidStatusId"+i));
                }
            }
        } catch (DogmaException e) {
            this.addMessage(e);
        }
    }
    
    public Collection getDependencies(){
        return this.dependencies;
    }


    /**
     * The last checked row chooses the role. With no row checked, the env and role ids passed to
     * getRole stay null. The method returns true only when a role is found.
     */
    public boolean getRole(HttpServletRequest request) {
		try {
			RoleVo roleVo = new RoleVo();
			for (int i=0; i < rowsPerPage; i++) {
				String sel = request.getParameter("chkSel"+i);
				if (sel != null && sel.equals("on")) {
					roleVo.setEnvId(Integer.valueOf(request.getParameter("hidEnvId"+i)));
					roleVo.setRolId(Integer.valueOf(request.getParameter("hidStatusId"+i)));
					this.setId(request.getParameter("hidStatusId"+i));
				}
			}
			this.roleVo = CoreFacade.getInstance().getRole(roleVo.getEnvId(),roleVo.getRolId());
            if (this.roleVo != null) {
                colPermissions = CoreFacade.getInstance().getPermissions(this.getUserData(request).getEnvironmentId(),this.roleVo.getRolId(),6);
                // If the role belongs to a project and its first permission has objAccUsePrj null
                // or 1, the project's permissions replace the role's own.
                if (this.roleVo.getPrjId() != null && colPermissions.iterator().hasNext()) {
                    ObjAccessVo perm = colPermissions.iterator().next();
                    // the role uses the permissions of its project
                    if (perm.getObjAccUsePrj() == null || perm.getObjAccUsePrj().intValue() == 1) {
                        colPermissions = CoreFacade.getInstance().getPermissions(this.getUserData(request).getEnvironmentId(),this.roleVo.getPrjId(),19);
                    }
                }
            } else {
                // A role that is not found marks the operation as not allowed, and the method then
                // returns false.
                this.setOperationNotAllow();
            }

			return this.roleVo != null;

		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}

    }
    
    public void setFilter(HttpServletRequest request){
        this.filter.setFilter(request);
        
    }
    
    public void setOrderBy(HttpServletRequest request){
        this.filter.setOrderBy(request);
    }
    
    /**
     * Page numbers start at 1: with 20 rows per page, page 3 asks for rows 41 to 60. totalRecords
     * receives the overall count for the pager.
     */
    public Collection gotoPage(int page, HttpServletRequest request){
		try {
	        this.rowsPerPage = Parameters.ROWS_PER_PAGE;
	        Integer toRow = page*this.rowsPerPage;
	        Integer fromRow = toRow-this.rowsPerPage+1;
	        Object sp = null;
	                NavigationVo navVo = CoreFacade.getInstance().getRoleList(fromRow, toRow,this.filter);
	                this.totalRecords = navVo.getMaxCount();
	                this.fakedPage = false;
	                return navVo.getData();
		} catch (DogmaException e) {
                        addMessage(e);
			return new ArrayList();
        }
    }

    public RolFilterVo getFilter() {
        return filter;
    }

    
    /**
     * Builds a plain-text report with CRLF line ends. A labelled heading is printed once, before
     * the first process task, and another once, before the first process instance, followed by one
     * " - " line per entry. Entries of other types are skipped, and null or empty dependencies
     * give an empty report.
     */
    public String exportDepsTxt(HttpServletRequest request, String lang){
        StringBuffer out = new StringBuffer();
        Collection deps = this.getDependencies();
        boolean first1 = true;
        boolean first2 = true;
        if (deps != null && deps.size()>0) {
           for (Iterator it = deps.iterator(); it.hasNext();) {
            	Object element = it.next();
            	if (element instanceof ProcessVo) {
					if (first1) {
						out.append("\r\n");
						out.append(LabelManager.getName(lang,"sbtDepProTsk")+":");
						first1 = false;
						out.append("\r\n");
					}
			    	// Process entries are written as "name(version) - task".
			    	out.append(" - "+((ProcessVo)element).getProName() + "(" + ((ProcessVo)element).getProVerId() + ") - " + ((ProcessVo)element).getTaskName());
					out.append("\r\n");
				} else if (element instanceof ProInstanceVo) {
					if (first2) {
						out.append("\r\n");
						out.append(LabelManager.getName(lang,"sbtDepInsPro")+":");
						first2 = false;
						out.append("\r\n");
					}
			    	out.append(" - "+((ProInstanceVo)element).getIdentification() + " (" + ((ProInstanceVo)element).getProName() + ")");
					out.append("\r\n");
				}
			}
        }
        return out.toString();
    }


    public Collection<ObjAccessVo> getColPermissions() {
        return this.colPermissions;
    }

    public void setColPermissions(Collection<ObjAccessVo> colPermissions) {
        this.colPermissions = colPermissions;
    }
    
    public String getActualUser(HttpServletRequest request) {
        return this.getUserId(request);
    }
    
    /**
     * Asks the facade using the request user's environment and the fixed type 6. A facade error is
     * reported and counts as no permission.
     */
    public boolean hasReadPermission(HttpServletRequest request, Integer objAccId, Integer objAccType, String userId) {        
        Integer envId = this.getUserData(request).getEnvironmentId();
        try {
            return CoreFacade.getInstance().checkUsrCanRead(envId, objAccId, objAccType, 6,userId) ? true : false;
        } catch(DogmaException e) {
            this.addMessage(e);
            return false;
        }
    }

    /**
     * Works like hasReadPermission, but checks write access; an error also yields false.
     */
    public boolean hasWritePermission(HttpServletRequest request, Integer objAccId, Integer objAccType, String userId) {
        Integer envId = this.getUserData(request).getEnvironmentId();
        try {
            return CoreFacade.getInstance().checkUsrCanWrite(envId, objAccId, objAccType, 6,userId) ? true : false;
        } catch(DogmaException e) {
            this.addMessage(e);
            return false;
        }
    }

}
