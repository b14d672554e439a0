package com.talvalor.bean.administration;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.ReportVo;
import com.talvalor.vo.filter.DbConnectionFilterVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class ConnectionsBean extends DogmaAbstractNavigationBean {

    /**
     * Db connection filter data
     */
    private DbConnectionFilterVo filter = new DbConnectionFilterVo();

    /**
     * Var to store a Db connection data VO
     */
    private DbConnectionVo dbConnectionsVo = new DbConnectionVo();

    /**
     * dependencies collection
     */
    private Collection dependencies = null;

    /**
     * Object that stores the object permissions
     */
    private Collection<ObjAccessVo> colPermissions;

    /**
    * This method initializes any environment variable
    *
    * @param request   Containing user parameters
    */
    @Override
    public void initEnv(final HttpServletRequest request) {
        super.initEnv(request);
        filter.init(request);
    }

    /**
    * Gets the Db connection VO
    *
    * @return   A DbConnectionVo
    */
    public DbConnectionVo getDbConnectionsVo() {
        return dbConnectionsVo;
    }

    /**
    * This method resets the Db connection VO to its default pool values
    */
    public void clearDbConnectionsVo() {
        // Default pool settings for a new form: minimum 1, maximum 10, idle 1 and wait 1000. The
        // permissions are emptied as well.
        dbConnectionsVo = new DbConnectionVo();
        dbConnectionsVo.setDbConMinCon(1);
        dbConnectionsVo.setDbConMaxCon(10);
        dbConnectionsVo.setDbConIdleCon(1);
        dbConnectionsVo.setDbConWaitCon(1000);
        colPermissions = new ArrayList<ObjAccessVo>();
    }

    /**
     * This method set up the user filter criteria.
     *
     * @param request the Http request
     */
    public void setFilter(final HttpServletRequest request) {
        filter.setFilter(request);
    }

    /**
     * This method set up the sort filter criteria.
     *
     * @param request the Http request
     */
    public void setOrderBy(final HttpServletRequest request) {
        filter.setOrderBy(request);
    }

    /**
    * This method retrieves information about Db connections.
    *
    * @param page The current page
    * @param request Request passed as parameter
    *
    * @return A vector containing  information about Db connections.
    */
    @Override
    public Collection gotoPage(final int page, final HttpServletRequest request) {
        try {
            // rowsPerPage is set here. The checkbox loops in calculateDependencies, remove and
            // getDbConnection scan chkSel0 up to rowsPerPage - 1, so they rely on this value.
            rowsPerPage = Parameters.ROWS_PER_PAGE;
            // Rows are 1-based and inclusive: page 3 with 20 rows per page gives endRow 60 and
            // startRow 41.
            final Integer endRow = (page * rowsPerPage);
            final Integer startRow = (endRow.intValue() - rowsPerPage) + 1;
            Collection colDbConnections = null;
            final NavigationVo  navDbJoins = CoreFacade.getInstance().getDbConnsList(startRow, endRow, filter);
            // totalRecords comes from the query's total count, not from the size of this page.
            totalRecords = navDbJoins.getMaxCount();
            fakedPage = false;
            colDbConnections = navDbJoins.getData();
            return colDbConnections;
        } catch (DogmaException exc) {
            addMessage(exc);
            // On failure an empty list is returned instead of null, so the page renders with only
            // the error message.
            return new ArrayList();
        }
    }

    /**
     * This method loads  information about database dependencies
     *
     * @param request the Http request
     */
    public void calculateDependencies(final HttpServletRequest request) {
        String param = "";
        try {
            // When several rows are checked, the last one wins for both the id and the
            // dependencies. When none is checked, the previous dependencies stay. Only
            // DogmaException becomes a message; a missing or non-numeric id raises
            // NumberFormatException to the caller.
            for (int i = 0; i < this.rowsPerPage; i++) {
                param = request.getParameter("chkSel" + i);
                if (param != null) {
                    if (param.equals("on")) {
                        this.setId(request.getParameter("hidDbConnId" + i));
                        this.dependencies = CoreFacade.getInstance().getDbConnDependencies(Integer.valueOf(request.getParameter("hidEnvId" + i)),
                                             Integer.valueOf(request.getParameter("hidDbConnId" + i)));
                    }
                }
            }
        } catch (DogmaException exc) {
            this.addMessage(exc);
        }
    }

    /**
     * This method retrieves the information about database dependencies
     */
    public Collection getDependencies() {
        return this.dependencies;
    }

    /**
    * It is used to validate a form(Insert or Update).
    *
    * @param request Request passed as parameter
    * @return  The result
    */
    public boolean confirm(final HttpServletRequest request) {
        // A VO with an id is an existing connection and is updated; otherwise it is inserted.
        if ((dbConnectionsVo != null) && (dbConnectionsVo.getDbConId() != null)) {
            return update(request);
        } else {
            return include(request);
        }
    }

    /**
     * This method tests a new connection
     *
     * @param request Request passed as parameter
     */
    public void testConnection(final HttpServletRequest request) {

        // stores form data in vo
        setRequestData(request);

        // calls method
        try {
            // A false result and an exception give different labels. For an exception, its message
            // is passed as the label parameter.
            if (CoreFacade.getInstance().testConnection(dbConnectionsVo)) {
                addMessage("lblTestDBOk");
            } else {
                addMessage("msgDbConStrMis");
            }
        } catch (DogmaException exc) {
            final Collection labelParameters = new ArrayList();
            labelParameters.add(exc.getMessage());
            addMessage("lblTestDBNoOk", labelParameters);
        }
    }

    /**
    * This methods clones a new database connection
    *
    * @param request Request passed as parameter
    * @return  The result
    */
    public boolean clone(final HttpServletRequest request) {
        try {
            // Only the name comes from the form. Every other field is taken from the VO currently
            // held by the bean, upper-cased the same way as in getRequestData.
            dbConnectionsVo.setDbConName(request.getParameter("txtName").toUpperCase());
            CoreFacade.getInstance().cloneDbConn(dbConnectionsVo, getUserData(request));
            setOperationComplete();
            return true;
        } catch (DogmaException exc) {
            addMessage(exc);
            return false;
        }
    }

    /**
     * This method returns the projects available in the environment
     *
     * @param  request    Object which encapsulates the request sent by the client
     * @return Collection
     */
    public Collection<ProjectVo> getProjects(final HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getAllProjects(getUserData(request).getEnvironmentId());
        } catch (DogmaException e) {
            this.addMessage(e);
            // Returns null on failure after adding the message, so callers must handle null.
            return null;
        }
    }

    /**
     * Validates and returns form elements
     *
     * @param request  the Http request
     */
    @Override
    public void getRequestData(final HttpServletRequest request) {
        // Names are stored upper-cased. A missing txtName throws NullPointerException.
        dbConnectionsVo.setDbConName((request.getParameter("txtName")).toUpperCase());
        dbConnectionsVo.setDbConDesc(request.getParameter("txtDesc"));
        dbConnectionsVo.setDbConType(request.getParameter("cmbType"));
        dbConnectionsVo.setDbConString(request.getParameter("txtConnString"));
        dbConnectionsVo.setDbConUser(request.getParameter("txtConnUser"));

        //an existing connection keeps its stored password when the placeholder value is submitted
        if ((dbConnectionsVo.getDbConId() == null) || !("00000000000000000000000000000000000000".equals(request.getParameter("txtConnPwd")))) {
            dbConnectionsVo.setDbConPassword(request.getParameter("txtConnPwd"));
        }

        // The pool sizes must be numeric; anything else throws NumberFormatException, which is not
        // a DogmaException.
        dbConnectionsVo.setDbConMinCon(Integer.valueOf(request.getParameter("txtConnMin")));
        dbConnectionsVo.setDbConMaxCon(Integer.valueOf(request.getParameter("txtConnMax")));
        dbConnectionsVo.setDbConIdleCon(Integer.valueOf(request.getParameter("txtConnMaxIdle")));
        dbConnectionsVo.setDbConWaitCon(Integer.valueOf(request.getParameter("txtConnMaxWait")));

        // An absent selPrj or the value "0" means no project, so the project is set to null.
        if ((request.getParameter("selPrj") != null) && !request.getParameter("selPrj").equals("0")) {
            dbConnectionsVo.setPrjIdCmp(Integer.valueOf(request.getParameter("selPrj")));
        } else {
            dbConnectionsVo.setPrjIdCmp(null);
        }

        //stores the entity permissions
        final boolean usePrjPerms = "on".equals(request.getParameter("usePrjPerms"));
        // The list is rebuilt on every call, so entries from an earlier submission never carry
        // over.
        colPermissions = new ArrayList<ObjAccessVo>();
        if (usePrjPerms == false) {
            String[] poolId = request.getParameterValues("hidPoolId");
            final String[] readPermission = request.getParameterValues("hidRead");
            final String[] writePermission = request.getParameterValues("hidMod");
            // hidPoolId, hidRead and hidMod are index-aligned. hidRead and hidMod need at least as
            // many values as hidPoolId. If hidPoolId is absent, no permission is stored.
            for (int i = 0; poolId != null && i < poolId.length; i++) {
                final ObjAccessVo permission = new ObjAccessVo();
                permission.setEnvId(getEnvId(request));
                // For a new connection the id is still null here.
                permission.setObjAccId(dbConnectionsVo.getDbConId());
                permission.setFlagValue(ObjAccessVo.FLAG_DB_CONNECTION, true);
                permission.setEntitySyncType(2);
                permission.setPoolId(Integer.valueOf(poolId[i]));
                permission.setObjAccUsePrj(0);
                permission.setObjAccReadOnly(Integer.valueOf(readPermission[i]));
                permission.setObjAccReadWrite(Integer.valueOf(writePermission[i]));
                colPermissions.add(permission);
            }
        } else {
            // Project permissions are stored as a single entry with pool -1 and the use-project
            // flag set to 1, in place of per-pool rows.
            final ObjAccessVo permission = new ObjAccessVo();
            permission.setEnvId(getEnvId(request));
            permission.setObjAccId(dbConnectionsVo.getDbConId());
            permission.setFlagValue(ObjAccessVo.FLAG_DB_CONNECTION, true);
            permission.setEntitySyncType(2);
            permission.setPoolId(-1);
            permission.setObjAccUsePrj(1);
            colPermissions.add(permission);
        }
    }


    /**
     * This method inserts a new database connection
     *
     * @param request  Object which encapsulates the request sent by the client
     * @return         Whether the operation succeeded
     */
    public boolean include(final HttpServletRequest request) {
        try {
            // stores form data in vo
            setRequestData(request);
            CoreFacade.getInstance().insertDbConn(dbConnectionsVo, this.colPermissions, getUserData(request));
            setOperationComplete();
            return true;
        } catch (DogmaException exc) {
            // The id is cleared so a later confirm call still routes to include instead of update.
            dbConnectionsVo.setDbConId(null);
            addMessage(exc);
            return false;
        }
    }

    /**
     * This method updates database connection information
     *
     * @param request  Object which encapsulates the request sent by the client
     * @return  Whether the operation succeeded
     */
    public boolean update(final HttpServletRequest request) {
        try {
            // stores form data in vo
            setRequestData(request);
            CoreFacade.getInstance().updateDbConn(dbConnectionsVo, this.colPermissions, getUserData(request));
            setOperationComplete();
            return true;
        } catch (DogmaException exc) {
            addMessage(exc);
            return false;
        }
    }

    /**
     * This method removes the selected database connections
     *
     * @param request Request passed as parameter
     */
    public void remove(final HttpServletRequest request) {
        try {
            DbConnectionVo vo;
            Collection colDelete = new ArrayList();

            String param = "";
            for (int i = 0; i < rowsPerPage; i++) {
                param = request.getParameter("chkSel" + i);
                if (param != null) {
                    if (param.equals("on")) {
                        vo = new DbConnectionVo();
                        vo.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + i)));
                        vo.setDbConId(Integer.valueOf(request.getParameter("hidDbConnId" + i)));
                        // When the checked row matches an element of the current list by
                        // environment and id, that fuller element is sent. Otherwise only
                        // environment and id are set.
                        Collection col = this.getList();
                        if (col != null) {
                            Iterator it = col.iterator();
                            while (it.hasNext()) {
                                DbConnectionVo vo2 = (DbConnectionVo) it.next();
                                if (vo2.getEnvId().equals(vo.getEnvId()) && vo2.getDbConId().equals(vo.getDbConId())) {
                                    vo = vo2;
                                }
                            }
                        }
                        colDelete.add(vo);
                    }
                }
            }
            // The per-row results are converted and reported with these labels in order: success,
            // cannot delete, connection in use, and msgDbListNoBorNoPerms.
            colDelete = convertDeleteResult(CoreFacade.getInstance().removeDbConn(colDelete, getUserId(request)));
            processMessages(colDelete, "msgOpOk", "msgDbListCantDeleted", "msgDbListConUsed", "msgDbListNoBorNoPerms");

        } catch (DogmaException exc) {
            addMessage(exc);
        }
    }

    /**
     * This method retrieves a Database connection from the database
     *
     * @param request Request passed as parameter
     * @return Returns whether the Database connection exists
     */
    public boolean getDbConnection(final HttpServletRequest request) {
        try {
            DbConnectionVo vo = new DbConnectionVo();
            String param = "";
            for (int i = 0; i < rowsPerPage; i++) {
                param = request.getParameter("chkSel" + i);
                if (param != null) {
                    if (param.equals("on")) {
                        // As in calculateDependencies, the last checked row decides which
                        // connection is loaded.
                        vo.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + i)));
                        vo.setDbConId(Integer.valueOf(request.getParameter("hidDbConnId" + i)));
                        this.setId(request.getParameter("hidDbConnId" + i));
                    }
                }
            }
            // If no row was checked, the VO still holds null environment and id, and those nulls
            // are what get passed to the lookup.
            dbConnectionsVo = CoreFacade.getInstance().getDbConn(vo.getEnvId(), vo.getDbConId());
            if (dbConnectionsVo != null) {
                colPermissions = CoreFacade.getInstance().getPermissions(getUserData(request).getEnvironmentId(),
                                             dbConnectionsVo.getDbConId(), 1);
                //checks if the object uses project permissions
                if ((dbConnectionsVo.getPrjId() != null) && colPermissions.iterator().hasNext()) {
                    final ObjAccessVo permission = colPermissions.iterator().next();
                    if ((permission.getObjAccUsePrj() == null) || (permission.getObjAccUsePrj().intValue() == 1)) {
                        colPermissions = CoreFacade.getInstance().getPermissions(getUserData(request).getEnvironmentId(),
                                                     dbConnectionsVo.getPrjId(), 19);
                    }
                }
            } else {
                // A missing connection is reported as not allowed, and the method returns false.
                setOperationNotAllow();
            }
            return (dbConnectionsVo != null);
        } catch (DogmaException exc) {
            addMessage(exc);
            return false;
        }
    }

    /**
     * Gets the Db connection filter
     *
     * @return DbConnectionFilterVo
     */
    public DbConnectionFilterVo getFilter() {
        return filter;
    }

    /**
     * This method exports database dependencies to txt
     *
     * @param request Request passed as parameter
     * @param locale Locale
     */

    public String exportDepsTxt(final HttpServletRequest request, final String locale) {

        StringBuffer sbt = new StringBuffer();
        // This local shadows the field but reads the same value through the getter.
        Collection dependencies = getDependencies();

        // A null or empty dependency collection yields an empty string. Lines end with CRLF.
        if ((dependencies != null) && (dependencies.size() > 0)) {
            // Business classes
            boolean firstBusClaIteration = true;
            // Queries
            boolean firstQueryIteration = true;
            // Reports
            boolean firstReportIteration = true;
            // Cubes
            boolean firstCubeIteration = true;

            String busName, quyName, repName, cubName = null;
            // Each caption is written once, before the first element of its type. Output is
            // grouped only when the collection keeps elements of one type together. Elements of
            // other types are skipped.
            for (final Iterator iter = dependencies.iterator(); iter.hasNext();) {
                final Object element = iter.next();
                if (element instanceof BusClassVo) {
                    // Business classes caption
                    if (firstBusClaIteration) {
                        sbt.append("\r\n");
                        sbt.append(LabelManager.getName(locale, "sbtDepBusCla") + ":");
                        firstBusClaIteration = false;
                        sbt.append("\r\n");
                    }
                    busName = " - " + ((BusClassVo) element).getBusClaName();
                    sbt.append(busName);
                    sbt.append("\r\n");
                } else if (element instanceof QueryVo) {
                    // Queries
                    if (firstQueryIteration) {
                        sbt.append("\r\n");
                        sbt.append(LabelManager.getName(locale, "sbtDepQue") + ":");
                        firstQueryIteration = false;
                        sbt.append("\r\n");
                    }
                    quyName = " - " + ((QueryVo) element).getQryName();
                    sbt.append(quyName);
                    sbt.append("\r\n");
                } else if (element instanceof ReportVo) {
                    // Reports
                    if (firstReportIteration) {
                        sbt.append("\r\n");
                        sbt.append(LabelManager.getName(locale, "sbtDepRep") + ":");
                        firstReportIteration = false;
                        sbt.append("\r\n");
                    }
                    repName = " - " + ((ReportVo) element).getRepName();
                    sbt.append(repName);
                    sbt.append("\r\n");
                } else if (element instanceof CubeVo) {
                    // Cubes
                    if (firstCubeIteration) {
                        sbt.append("\r\n");
                        sbt.append(LabelManager.getName(locale, "sbtDepCubes") + ":");
                        firstCubeIteration = false;
                        sbt.append("\r\n");
                    }
                    cubName = " - " + ((CubeVo) element).getCubeName();
                    sbt.append(cubName);
                    sbt.append("\r\n");
                }
            }
        }
        return sbt.toString();

    }

    /**
    * This method retuns the connection permissions
    *
    * @return Collection
    */
    public Collection<ObjAccessVo> getColPermissions() {
        return colPermissions;
    }

    /**
     * This method sets the object connection permissions
     *
     * @param colPermissions   Set the object permissions
     */
    public void setColPermissions(final Collection<ObjAccessVo> colPermissions) {
        this.colPermissions = colPermissions;
    }

    /**
     * This method returns the actual user name
     *
     * @param request  the Http request
     * @return String
     */
    public String getActualUser(final HttpServletRequest request) {
        return getUserId(request);
    }

    /**
     * This method checks if the connection can be read by the user
     *
     * @param request  the Http request
     * @param objId
     * @param envId
     * @param userId
     * @return boolean
     */
    public boolean hasReadPermission(final HttpServletRequest request, final Integer objId, final Integer envId, final String userId) {
        // The session's environment is passed alongside the object's own envId. On error the
        // message is added and false is returned.
        final Integer actualEnv = getUserData(request).getEnvironmentId();
        try {
            return CoreFacade.getInstance().checkUsrCanRead(actualEnv, objId, envId, 1, userId);
        } catch (DogmaException exc) {
            addMessage(exc);
        }
        return false;
    }

    /**
     * This method checks if the connection can be written by the user
     *
     * @param request  the Http request
     * @param objId
     * @param envId
     * @param userId
     * @return boolean
     */
    public boolean hasWritePermission(final HttpServletRequest request, final Integer objId, final Integer envId, final String userId) {
        // Same pattern as hasReadPermission: on error, the message is added and write access is
        // refused.
        final Integer actualEnv = getUserData(request).getEnvironmentId();
        try {
            return CoreFacade.getInstance().checkUsrCanWrite(actualEnv, objId, envId, 1, userId);
        } catch (DogmaException exc) {
            addMessage(exc);
        }
        return false;
    }
}
