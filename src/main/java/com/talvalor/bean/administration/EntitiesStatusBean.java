/*
 * Backs the administration screens that list, create, edit and delete business entity statuses and
 * show what depends on them. Form fields arrive as request parameters. confirm picks insert or
 * update by whether the held statusVo already has an id, and both paths rebuild the permission
 * collection before calling the core facade. The bean keeps state between requests: statusVo and
 * colPermissions for the edit form, dependencies for the last inspected row, and filter for paging
 * in gotoPage. getStatus loads a status so that a later confirm takes the update path, while
 * clearStatusVo resets the bean so that confirm inserts.
 */
package com.talvalor.bean.administration;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.filter.BusEntStatusFilterVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public class EntitiesStatusBean extends DogmaAbstractNavigationBean {
    /**
     * Result of the last calculateDependencies call; null until that runs, and read back by
     * getDependencies and exportDepsTxt.
     */
    private Collection dependencies = null;
    /**
     * Created once in the constructor, re-initialised from each request in initEnv, changed by
     * setFilter and setOrderBy, and passed to the facade by gotoPage.
     */
    private BusEntStatusFilterVo filter;
    // permissions per pool
    private Collection<ObjAccessVo> colPermissions;
    /**
     * Status being edited; a non-null id here makes confirm update instead of insert.
     */
    private BusEntStatusVo statusVo;

    /**
     * EntitiesStatusBean constructor
     */
    public EntitiesStatusBean() {
        super();
        filter = new BusEntStatusFilterVo();
        statusVo = new BusEntStatusVo();
    }

    /**
     * @param request
     * @see com.talvalor.bean.DogmaAbstractNavigationBean#initEnv(javax.servlet.http.HttpServletRequest)
     */
    @Override
    public void initEnv(HttpServletRequest request) {
        super.initEnv(request);
        // The base environment is set up first, then the filter reads its own state from the same
        // request.
        filter.init(request);
    }

    /**
     * Gets the BusEntStatusVo
     *
     * @return Returns a BusEntStatusVo
     */
    public BusEntStatusVo getStatusVo() {
        return statusVo;
    }

    /**
     * Clears the field BusEntStatusVo
     *
     */
    public void clearStatusVo() {
        // Fresh objects leave the id null, so the next confirm inserts; permissions become an
        // empty list rather than null for getColPermissions callers.
        statusVo = new BusEntStatusVo();
        colPermissions = new ArrayList<ObjAccessVo>();
    }

    /**
     * Insert status o Modify status
     *
     * @param request
     * @return true if the status was inserted
     */
    public boolean confirm(HttpServletRequest request) {
        // Example: after getStatus loaded status 12, confirm calls updateStatus; after
        // clearStatusVo the id is null and includeStatus runs.
        if (statusVo != null && statusVo.getEntStaId() != null) {
            return updateStatus(request);
        } else {
            return includeStatus(request);
        }
    }

    /**
     * Insert status
     *
     * @param request
     * @return true if the entity status was inserted
     */
    public boolean includeStatus(HttpServletRequest request) {
        try {
            // On insert the name is stored upper-cased, while updateStatus stores it as typed.
            statusVo.setEntStaName(request.getParameter("txtName").toUpperCase());
            // The description is set only when non-empty, so a blank field keeps whatever statusVo
            // already held.
            if (request.getParameter("txtDesc") != null && request.getParameter("txtDesc").length() > 0) {
                statusVo.setEntStaDesc(request.getParameter("txtDesc"));
            }
            // A project value of "0" means no project, stored as null.
            if (request.getParameter("selPrj") != null && !request.getParameter("selPrj").equals("0")) {
                statusVo.setPrjIdCmp(Integer.valueOf(request.getParameter("selPrj")));
            } else {
                statusVo.setPrjIdCmp(null);
            }
            // A checked box posts "on"; any other value or absence means per-pool permissions are
            // read from the hidden fields.
            boolean usePrjPerms = "on".equals(request.getParameter("usePrjPerms"));
            colPermissions = new ArrayList<ObjAccessVo>();
            if (!usePrjPerms) {
                // The three arrays are parallel by index. Example: hidPoolId ["3","7"], hidRead
                // ["1","0"], hidMod ["0","1"] yields two entries: pool 3 with read-only 1 and
                // read-write 0, and pool 7 with read-only 0 and read-write 1. The loop length
                // follows hidPoolId.
                String[] pollIds = request.getParameterValues("hidPoolId");
                String[] reads = request.getParameterValues("hidRead");
                String[] mods = request.getParameterValues("hidMod");
                for (int i = 0; i < pollIds.length; i++) {
                    ObjAccessVo objAccessVo = new ObjAccessVo();
                    objAccessVo.setEnvId(this.getEnvId(request));
                    // For a new status the id is still null at this point.
                    objAccessVo.setObjAccId(statusVo.getEntStaId());
                    objAccessVo.setFlagValue(ObjAccessVo.FLAG_STATUS, true);
                    objAccessVo.setEntitySyncType(2);
                    objAccessVo.setPoolId(Integer.valueOf(pollIds[i]));
                    objAccessVo.setObjAccUsePrj(0);
                    objAccessVo.setObjAccReadOnly(Integer.valueOf(reads[i]));
                    objAccessVo.setObjAccReadWrite(Integer.valueOf(mods[i]));
                    colPermissions.add(objAccessVo);
                }
            } else {
                // One entry with pool -1 and use-project 1 stands for all pools and marks the
                // status as taking its project's permissions.
                ObjAccessVo objAccessVo = new ObjAccessVo();
                objAccessVo.setEnvId(this.getEnvId(request));
                objAccessVo.setObjAccId(statusVo.getEntStaId());
                objAccessVo.setFlagValue(ObjAccessVo.FLAG_STATUS, true);
                objAccessVo.setEntitySyncType(2);
                objAccessVo.setPoolId(-1);
                objAccessVo.setObjAccUsePrj(1);
                colPermissions.add(objAccessVo);
            }
            // setOperationComplete and true are reached only when the facade call does not throw.
            CoreFacade.getInstance().insertStatus(this.statusVo, this.colPermissions, getUserData(request));
            setOperationComplete();
            return true;
        } catch (DogmaException ex) {
            // Clearing the id makes the next confirm retry as an insert instead of switching to
            // update.
            statusVo.setEntStaId(null);
            this.addMessage(ex);
            return false;
        }
    }

    /**
     * Update entity status
     *
     * @param request
     *            with the data entries
     * @return true if the entity status was updated
     */
    public boolean updateStatus(HttpServletRequest request) {
        try {
            // Unlike includeStatus, the description is overwritten every time, with null when the
            // field is absent.
            statusVo.setEntStaDesc(request.getParameter("txtDesc"));
            statusVo.setEntStaName(request.getParameter("txtName"));
            if (request.getParameter("selPrj") != null && !request.getParameter("selPrj").equals("0")) {
                statusVo.setPrjIdCmp(Integer.valueOf(request.getParameter("selPrj")));
            } else {
                statusVo.setPrjIdCmp(null);
            }
            boolean usePrjPerms = "on".equals(request.getParameter("usePrjPerms"));
            // Permissions are rebuilt entirely from the form, with the same rules as
            // includeStatus, so the facade receives the full new set.
            colPermissions = new ArrayList<ObjAccessVo>();
            if (!usePrjPerms) {
                String[] pollIds = request.getParameterValues("hidPoolId");
                String[] reads = request.getParameterValues("hidRead");
                String[] mods = request.getParameterValues("hidMod");
                for (int i = 0; i < pollIds.length; i++) {
                    ObjAccessVo objAccessVo = new ObjAccessVo();
                    objAccessVo.setEnvId(this.getEnvId(request));
                    objAccessVo.setObjAccId(statusVo.getEntStaId());
                    objAccessVo.setFlagValue(ObjAccessVo.FLAG_STATUS, true);
                    objAccessVo.setEntitySyncType(2);
                    objAccessVo.setPoolId(Integer.valueOf(pollIds[i]));
                    objAccessVo.setObjAccUsePrj(0);
                    objAccessVo.setObjAccReadOnly(Integer.valueOf(reads[i]));
                    objAccessVo.setObjAccReadWrite(Integer.valueOf(mods[i]));
                    colPermissions.add(objAccessVo);
                }
            } else {
                ObjAccessVo objAccessVo = new ObjAccessVo();
                objAccessVo.setEnvId(this.getEnvId(request));
                objAccessVo.setObjAccId(statusVo.getEntStaId());
                objAccessVo.setFlagValue(ObjAccessVo.FLAG_STATUS, true);
                objAccessVo.setEntitySyncType(2);
                objAccessVo.setPoolId(-1);
                objAccessVo.setObjAccUsePrj(1);
                colPermissions.add(objAccessVo);
            }

            CoreFacade.getInstance().updateStatus(this.statusVo, this.colPermissions, getUserData(request));
            setOperationComplete();
            return true;

        } catch (DogmaException ex) {
            // The id is kept, so a retried confirm still updates; the method then falls through to
            // false.
            this.addMessage(ex);
        }
        return false;
    }

    /**
     * Removes the entity status selected
     *
     * @param request
     */
    public void removeStatus(HttpServletRequest request) {
        try {
            Collection collStatus = new ArrayList();
            // Row i of the current page is selected when chkSel i is "on", and hidStatusId i holds
            // that row's status id.
            for (int i = 0; i < rowsPerPage; i++) {
                String ident = request.getParameter("chkSel" + i);
                if (ident != null && ident.equals("on")) {
                    BusEntStatusVo statusVo = new BusEntStatusVo();
                    statusVo.setEntStaId(Integer.valueOf(request.getParameter("hidStatusId" + i)));
                    // The id-only object is replaced by the matching full object from the current
                    // page list when one exists; otherwise only the id is sent for removal.
                    Collection coll = this.getList();
                    if (coll != null) {
                        for (Object obj : coll) {
                            BusEntStatusVo tmpStatus = (BusEntStatusVo) obj;
                            if (tmpStatus.getEntStaId().equals(statusVo.getEntStaId())) {
                                statusVo = tmpStatus;
                            }
                        }
                    }
                    collStatus.add(statusVo);
                }
            }
            // The facade result is converted and mapped onto one of the four message keys given
            // here.
            processMessages(convertDeleteResult(CoreFacade.getInstance().removeStatus(collStatus, getUserId(request))),
                    "msgOpOk", "msgStaListCantDeleted", "msgStaLisCantRem", "msgStaListNoBorNoPerms");
        } catch (DogmaException ex) {
            this.addMessage(ex);
        }
    }

    /**
     * Calculates the dependencies of the status selected
     *
     * @param request
     */
    public void calculateDependencies(HttpServletRequest request) {
        try {
            // Every checked row is queried in turn, so with several rows checked the last one
            // decides dependencies and the id.
            for (int i = 0; i < rowsPerPage; i++) {
                String ident = request.getParameter("chkSel" + i);
                if (ident != null && ident.equals("on")) {
                    dependencies = CoreFacade.getInstance().getStatusDependencies(
                            Integer.valueOf(request.getParameter("hidEnvId" + i)),
                            Integer.valueOf(request.getParameter("hidStatusId" + i)));
                    setId(request.getParameter("hidStatusId" + i));
                }
            }
        } catch (DogmaException ex) {
            this.addMessage(ex);
        }
    }

    /**
     * Gets the projects
     *
     * @param request
     * @return returns the projects collection
     */
    public Collection<ProjectVo> getProjects(HttpServletRequest request) {
        try {
            // Returns null after a facade error, with the message recorded.
            return CoreFacade.getInstance().getAllProjects(getUserData(request).getEnvironmentId());
        } catch (DogmaException ex) {
            this.addMessage(ex);
        }
        return null;
    }

    /**
     * Gets the dependencies of the current status
     *
     * @return Returns the dependencies
     */
    public Collection getDependencies() {
        return dependencies;
    }

    /**
     * Gets the entity status
     *
     * @param request
     * @return true if the status was succesfully calculated
     */
    public boolean getStatus(HttpServletRequest request) {
        try {
            // The last checked row wins; with no row checked, null environment and status ids go
            // to the facade.
            BusEntStatusVo status = new BusEntStatusVo();
            for (int i = 0; i < rowsPerPage; i++) {
                String ident = request.getParameter("chkSel" + i);
                if (ident != null && ident.equals("on")) {
                    status.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + i)));
                    status.setEntStaId(Integer.valueOf(request.getParameter("hidStatusId" + i)));
                    setId(request.getParameter("hidStatusId" + i));
                }
            }
            this.statusVo = CoreFacade.getInstance().getStatus(status.getEnvId(), status.getEntStaId());
            if (statusVo != null) {
                // The status's own permissions are fetched with object kind 4.
                colPermissions = CoreFacade.getInstance().getPermissions(getUserData(request).getEnvironmentId(),
                        statusVo.getEntStaId(), 4);
                // Example: a status in project 5 whose first permission entry has use-project 1
                // (or null) shows project 5's permissions, fetched with kind 19, instead of its
                // own.
                if (statusVo.getPrjId() != null && colPermissions.iterator().hasNext()) {
                    ObjAccessVo objVo = colPermissions.iterator().next();
                    if (objVo.getObjAccUsePrj() == null || objVo.getObjAccUsePrj() == 1) {
                        // the status uses its project's permissions
                        colPermissions = CoreFacade.getInstance().getPermissions(getUserData(request).getEnvironmentId(),
                                statusVo.getPrjId(), 19);
                    }
                }

            } else {
                // No status found: the operation is flagged as not allowed and false is returned.
                this.setOperationNotAllow();
            }
            return statusVo != null;
        } catch (DogmaException ex) {
            this.addMessage(ex);
        }
        return false;
    }

    /**
     * Sets the filter
     *
     * @param request
     */
    public void setFilter(HttpServletRequest request) {
        filter.setFilter(request);
    }

    /**
     * Sets the order by
     *
     * @param request
     */
    public void setOrderBy(HttpServletRequest request) {
        filter.setOrderBy(request);
    }

    /**
     * Gets the desired page
     *
     * @param page
     * @return the desired page
     */
    @Override
    public Collection gotoPage(int page, HttpServletRequest request) {
        try {
            // Rows are 1-based and inclusive; with 20 rows per page, page 3 asks for rows 41 to
            // 60.
            this.rowsPerPage = Parameters.ROWS_PER_PAGE;
            Integer endRow = page * this.rowsPerPage;
            Integer initRow = endRow - this.rowsPerPage + 1;
            NavigationVo nVo = CoreFacade.getInstance().getStatusList(initRow, endRow, filter);
            // The total count drives the paging controls for the filtered list.
            totalRecords = nVo.getMaxCount();
            fakedPage = false;
            return nVo.getData();
        } catch (DogmaException dae) {
            addMessage(dae);
        }
        // After an error, an empty list is returned rather than null.
        return new ArrayList();
    }

    /**
     * Gets the filter
     *
     * @return filter
     */
    public BusEntStatusFilterVo getFilter() {
        return filter;
    }

    /**
     * Exports txt dependencies
     *
     * @param language
     * @return exported txt dependencies
     */
    public String exportDepsTxt(HttpServletRequest request, String language) {
        StringBuffer txt = new StringBuffer();
        Collection coll = getDependencies();
        // Each kind gets its heading once, at its first occurrence, and later items are appended
        // in collection order; objects of other types are skipped. Lines end with CRLF, and an
        // empty or null dependency set yields an empty string.
        if (coll != null && coll.size() > 0) {
            boolean headsEnt = true;
            boolean headsIns = true;
            boolean headsPro = true;
            for (Object obj : coll) {
                if (obj instanceof BusEntityVo) {
                    if (headsEnt) {
                        txt.append("\r\n");
                        txt.append(LabelManager.getName(language, "sbtDepBusEnt") + ":");
                        headsEnt = false;
                        txt.append("\r\n");
                    }
                    txt.append(" - " + ((BusEntityVo) obj).getBusEntName());
                    txt.append("\r\n");

                } else if (obj instanceof BusEntInstanceVo) {
                    if (headsIns) {
                        txt.append("\r\n");
                        txt.append(LabelManager.getName(language, "sbtDepInsEnt") + ":");
                        headsIns = false;
                        txt.append("\r\n");
                    }
                    txt.append(" - " + ((BusEntInstanceVo) obj).getEntityIdentification());
                    txt.append("\r\n");

                } else if (obj instanceof ProcessVo) {
                    if (headsPro) {
                        txt.append("\r\n");
                        txt.append(LabelManager.getName(language, "sbtDepConPro") + ":");
                        headsPro = false;
                        txt.append("\r\n");
                    }
                    txt.append(" - " + ((ProcessVo) obj).getProName());
                    txt.append("\r\n");
                }
            }
        }
        return txt.toString();
    }

    /**
     * @return permisions
     */
    public Collection<ObjAccessVo> getColPermissions() {
        return colPermissions;
    }

    /**
     * @param colPermissions
     */
    public void setColPermissions(Collection<ObjAccessVo> colPermissions) {
        this.colPermissions = colPermissions;
    }

    public String getActualUser(HttpServletRequest request) {
        return this.getUserId(request);
    }

    /**
     * Read access is checked in the session user's environment with object kind 4 for the given
     * user; after a facade error the message is recorded and false is returned.
     */
    public boolean hasReadPermission(HttpServletRequest request, Integer objId, Integer poolId, String userId) {
        Integer envId = this.getUserData(request).getEnvironmentId();
        Boolean authorized = false;
        try {
            authorized = CoreFacade.getInstance().checkUsrCanRead(envId, objId, poolId, 4,
                    userId);
        } catch (DogmaException e) {
            addMessage(e);
        }
        return authorized;
    }

    /**
     * Same lookup as hasReadPermission, but for write access.
     */
    public boolean hasWritePermission(HttpServletRequest request, Integer objId, Integer poolId, String userId) {
        Integer envId = this.getUserData(request).getEnvironmentId();
        Boolean authorized = false;
        try {
            authorized = CoreFacade.getInstance().checkUsrCanWrite(envId, objId, poolId, 4,
                    userId);
        } catch (DogmaException e) {
            addMessage(e);
        }
        return authorized;
    }
}
