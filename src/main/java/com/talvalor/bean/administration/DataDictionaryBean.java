/*
 * Web-tier bean behind the data-dictionary administration screens. It lists attributes page by
 * page through a filter and loads one selected attribute with its access permissions. It also
 * inserts, updates, clones and removes attributes, imports attribute definitions from an uploaded
 * file or from database tables, and exports lists and dependency reports as text. Each operation
 * reads request parameters and calls the CoreFacade singleton, and the public operations turn the
 * facade's checked exception into a page message. The edited attribute, its permissions, the
 * filter, the dependency list and the chosen load source, connection and tables are kept in fields
 * across requests. As a result, getDbConnections must run before changeDb or doUploadDb can
 * resolve a connection, and the held attribute decides whether confirm updates or inserts.
 */
package com.talvalor.bean.administration;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.util.DownloadUtil;
import com.talvalor.util.UploadBeanX;
import com.talvalor.util.UploadDataX;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.EnvDwAttributeVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.custom.BusEntInstDepVo;
import com.talvalor.vo.custom.ProInstAttributeDataDicDepVo;
import com.talvalor.vo.filter.AttributeFilterVo;
import com.st.util.labels.LabelManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Paged list bean: gotoPage supplies each page of attributes, while the checkbox-driven actions
 * read the rows of the page that was shown using the inherited rowsPerPage.
 */
public class DataDictionaryBean extends DogmaAbstractNavigationBean {

    /**
     * Values compared with the "loadFrom" form field or parameter to choose between a file import
     * and a database import.
     */
    public static String LOAD_FROM_FILE = "File";
    public static String LOAD_FROM_DB = "Db";

    /**
     * Attribute filter shared by gotoPage, exportAttributesTxt and calculateWithoutDependencies;
     * initEnv initialises it and setFilter/setOrderBy fill it from the request.
     */
    private AttributeFilterVo filter = new AttributeFilterVo();
    /**
     * Attribute being edited; a null attId marks a new attribute, which confirm sends to include,
     * and any other value sends it to update.
     */
    private AttributeVo dataDictionaryVo = new AttributeVo();

    // whether the loaded attribute is already in use
    private boolean dataUsed = false;
    /**
     * Set with dataUsed by getDataDictionary from the facade, and reset to false by
     * clearDataDictionaryVo.
     */
    private boolean dataQueryUsed = false;

    /**
     * Mixed list of dependency objects of several value types, filled by calculateDependencies and
     * rendered by exportDepsTxt.
     */
    private Collection dependencies = null;

    /**
     * Import source shown on the screen; changeDb falls back to the file source when the request
     * gives none.
     */
    private String loadFrom = LOAD_FROM_FILE;
    /**
     * Raw collection of DbConnectionVo for the current environment; stays null until
     * getDbConnections succeeds, and getDbConnection finds nothing while it is null.
     */
    private Collection dbConnections = null;
    /**
     * Names of the tables followed by the views of the chosen connection, rebuilt by each changeDb
     * call.
     */
    private Collection<String> dbTables = null;
    /**
     * Chosen connection id, kept across requests; doUploadDb looks up the connection by this field
     * rather than by the uploaded form.
     */
    private Integer dbConId = null;

    /**
     * Permission entries that insertAttribute and updateAttribute receive with the attribute;
     * built by getRequestData and loaded by getDataDictionary.
     */
    private Collection<ObjAccessVo> colPermissions;

    /**
     * Imports attributes from the selected database tables, then reports what was not added
     * through the "msgDicNoAdd" message with three parameters in order: the first Integer, the
     * second Integer and an HTML list of every String in the result.
     */
    protected void doUploadDb(HttpServletRequest request,
            UploadDataX uploadData) throws DogmaException {
        try {
            // The table selector may arrive as one String or as a collection, so a single value is
            // wrapped in a list before the cast below.
            Object obj = uploadData.getFields().get("cmbDbTable");
            if (obj instanceof String) {
                String strAux = (String) obj;
                obj = new ArrayList<String>();
                ((Collection<String>) obj).add(strAux);
            }
            Collection<String> tableNames = (Collection<String>) obj;
            // Null when the connection list was never loaded or holds no entry with the stored id.
            DbConnectionVo dbVo = getDbConnection(dbConId);
            Collection collResult = CoreFacade
                    .getInstance()
                    .updateAttributes(dbVo, tableNames, getEnvId(request),
                            getUserId(request));
            // Marked complete before the result is examined, so rejected names still count as a
            // finished import.
            setOperationComplete();
            if (collResult != null && collResult.size() > 0) {
                Collection<String> col = new ArrayList<String>();
                StringBuffer buf = new StringBuffer();
                Integer oriDicCount = null;
                Integer addDicCount = null;
                // Example: a result of ["A", 10, "B", 3] gives oriDicCount 10, addDicCount 3 and a
                // buffer ".- A<br>.- B<br>"; Integers after the second one are ignored.
                for (Iterator it = collResult.iterator(); it.hasNext();) {
                    Object aux = it.next();
                    if (aux instanceof String) {
                        buf.append(".- " + ((String) aux) + "<br>");
                    } else if (aux instanceof Integer) {
                        if (oriDicCount == null) {
                            oriDicCount = (Integer) aux;
                        } else if (addDicCount == null) {
                            addDicCount = (Integer) aux;
                        }
                    }
                }
                col.add(oriDicCount.toString());
                col.add(addDicCount.toString());
                col.add(buf.toString());
                addMessage("msgDicNoAdd", col);
            }
        } catch (DogmaException re) {
            throw re;
        }
    }

    /**
     * Imports attributes from an uploaded file and reports the result with the same "msgDicNoAdd"
     * message layout as doUploadDb.
     */
    protected void doUploadFile(HttpServletRequest request,
            UploadDataX uploadData) throws DogmaException {
        try {
            String strFileName = uploadData.getFileName();
            // The facade key is the session id, the "$$" separator and the file name; doUpload
            // passes the same session id and separator to uploadDocument when storing the file.
            String sessionAndFile = request.getSession().getId()
                    + "$$" + strFileName;
            Collection collResult = CoreFacade.getInstance().updateAttributes(
                    sessionAndFile, getEnvId(request), getUserId(request));
            setOperationComplete();
            if (collResult != null && collResult.size() > 0) {
                Collection<String> col = new ArrayList<String>();
                StringBuffer buf = new StringBuffer();
                Integer oriDicCount = null;
                Integer addDicCount = null;
                // The first Integer is kept as oriDicCount and the second as addDicCount; each
                // String becomes one ".- name<br>" entry of the HTML list.
                for (Iterator it = collResult.iterator(); it.hasNext();) {
                    Object aux = it.next();
                    if (aux instanceof String) {
                        buf.append(".- " + ((String) aux) + "<br>");
                    } else if (aux instanceof Integer) {
                        if (oriDicCount == null) {
                            oriDicCount = (Integer) aux;
                        } else if (addDicCount == null) {
                            addDicCount = (Integer) aux;
                        }
                    }
                }
                col.add(oriDicCount.toString());
                col.add(addDicCount.toString());
                col.add(buf.toString());
                addMessage("msgDicNoAdd", col);
            }
        } catch (DogmaException re) {
            throw re;
        }
    }

    /**
     * Linear search of the cached connections by id; returns null for a null id, an unloaded list
     * or no match.
     */
    protected DbConnectionVo getDbConnection(Integer dbConId) {
        DbConnectionVo dbVo = null;
        if (dbConnections != null && dbConId != null) {
            // The dbVo == null test stops the scan at the first match.
            for (Iterator it = dbConnections.iterator(); it.hasNext()
                    && dbVo == null;) {
                DbConnectionVo aux = (DbConnectionVo) it.next();
                if (dbConId.equals(aux.getDbConId())) {
                    dbVo = aux;
                }
            }
        }
        return dbVo;
    }

    /**
     * Parses the upload through UploadBeanX.upload, the default path without the request variant.
     */
    protected UploadDataX uploadDocument(HttpServletRequest request,
            String randomId) {
        return uploadDocument(request, randomId, false);
    }

    /**
     * Stores the uploaded "txtUpload" file in the temporary storage folder with no size limit and
     * returns the parsed form fields, file name and any exception in an UploadDataX. It returns
     * null when parsing yields nothing or when any exception is thrown, in which case the stack
     * trace is printed.
     */
    protected UploadDataX uploadDocument(HttpServletRequest request,
            String randomId, boolean useRequest) {
        try {
            // this bean upload the file and return in UploadDataX all
            // the data values, the exceptions, file name ...
            UploadDataX uploadData = null;
            UploadBeanX uploadBean = new UploadBeanX();
            uploadData = new UploadDataX();
            // The folder is created on demand, with any missing parent folders, so the first
            // upload on a fresh server still has a place to write.
            String pathname = Parameters.TMP_FILE_STORAGE;
            uploadBean.setFolderstore(pathname);
            File dir = new File(pathname);
            if (!dir.exists()) {
                dir.mkdirs();
            } // end if
            ArrayList urls = new ArrayList();
            // no max file size
            uploadBean.setFilesizelimit(UploadBeanX.NO_MAX_FILE_SIZE);
            // useRequest picks UploadBeanX.uploadWithRequest instead of upload; both receive the
            // same field name, randomId and "$$" separator.
            if (useRequest) {
                uploadData = uploadBean.uploadWithRequest(request,
                        "txtUpload", randomId,
                        "$$", urls);
            } else {
                uploadData = uploadBean.upload(request,
                        "txtUpload", randomId,
                        "$$", urls);
            }
            // An exception inside the upload data is shown to the user, but the data is still
            // returned, so callers go on using its fields.
            if (uploadData != null) {
                if (uploadData.getException() != null) {
                    addMessage(uploadData.getException());
                }
                return uploadData;
            }
            addMessage("ErrorConstants.UNABLE_TO_UPLOAD_FILE");
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    public boolean isDataUsed() {
        return dataUsed;
    }

    @Override
    public void initEnv(HttpServletRequest request) {
        super.initEnv(request);
        this.filter.init(request);
    }

    /**
     * Parses the multipart form first, because the "loadFrom" choice is itself one of the uploaded
     * fields, then dispatches to the file or database import. It returns true only when one of
     * them ran without a checked exception, and returns false with no message for an unknown
     * "loadFrom" value.
     */
    public boolean doUpload(HttpServletRequest request) {
        try {
            // first, upload the document to file system.
            UploadDataX uploadData = uploadDocument(request, request
                    .getSession().getId());
            if (uploadData != null) {
                if (LOAD_FROM_FILE.equals((String) uploadData.getFields().get(
                        "loadFrom"))) {
                    doUploadFile(request, uploadData);
                    return true;
                } else if (LOAD_FROM_DB.equals((String) uploadData.getFields()
                        .get("loadFrom"))) {
                    doUploadDb(request, uploadData);
                    return true;
                }
                return false;
            }
            addMessage("ErrorConstants.UNABLE_TO_UPLOAD_FILE");
            return false;
        } catch (DogmaException e) {
            addMessage(e);
            return false;
        }
    }

    /**
     * Loads the connection list of the user's environment into dbConnections; on failure the
     * previous list is kept and a message is added.
     */
    public void getDbConnections(HttpServletRequest request) {
        try {
            dbConnections = CoreFacade.getInstance().getDbConnectionList(
                    getEnvId(request));
        } catch (DogmaException re) {
            addMessage(re);
        }
    }

    /**
     * Records the chosen source and connection, then refills dbTables. When fromParameter is true,
     * plain request parameters are read. Otherwise the multipart form is parsed through
     * uploadDocument, and a missing "cmbDbConId" field keeps the previous dbConId. For example,
     * choosing connection 4 lists the tables of connection 4, then its views.
     */
    public void changeDb(HttpServletRequest request, boolean fromParameter) {
        try {
            if (fromParameter) {
                loadFrom = getParStr(request, "loadFrom");
                dbConId = getParInt(request, "cmbDbConId");
            } else {
                UploadDataX uploadData = uploadDocument(request, request
                        .getSession().getId());
                if (uploadData != null) {
                    HashMap fields = uploadData.getFields();
                    loadFrom = (String) fields.get("loadFrom");
                    String aux = (String) fields.get("cmbDbConId");
                    if (aux != null) {
                        // A non-numeric connection id throws NumberFormatException here, which the
                        // catch below does not handle.
                        dbConId = Integer.valueOf(aux);
                    }
                }
            }
            if (loadFrom == null) {
                loadFrom = LOAD_FROM_FILE;
            }
            // A fresh list on each call drops the tables of the previously chosen connection even
            // when no connection is now chosen.
            dbTables = new ArrayList<String>();
            if (dbConId != null) {
                DbConnectionVo dbVo = getDbConnection(dbConId);
                dbTables.addAll(CoreFacade.getInstance().getTables(dbVo));
                dbTables.addAll(CoreFacade.getInstance().getViews(dbVo));
            }
        } catch (DogmaException re) {
            addMessage(re);
        }
    }

    public AttributeVo getDataDictionaryVo() {
        return dataDictionaryVo;
    }

    /**
     * Prepares the bean for a new attribute: a null attId makes confirm insert, and an empty
     * permission list replaces any loaded one.
     */
    public void clearDataDictionaryVo() {
        dataDictionaryVo = new AttributeVo();
        dataUsed = false;
        dataQueryUsed = false;
        this.colPermissions = new ArrayList<ObjAccessVo>();
    }

    /**
     * Scans the shown rows for checked "chkSel" boxes and loads the dependencies of each checked
     * row, using its hidden "hidEnvId" and "hidAttrId" fields. Each checked row overwrites id and
     * dependencies, so with several rows checked the last one wins.
     */
    public void calculateDependencies(HttpServletRequest request) {
        try {
            String aux;
            for (int i = 0; i < this.rowsPerPage; i++) {
                aux = request.getParameter("chkSel" + i);
                if (aux != null && aux.equals("on")) {
                    this.setId(request.getParameter("hidAttrId" + i));
                    this.dependencies = CoreFacade.getInstance()
                            .getAttrDependencies(
                                    Integer.valueOf(request.getParameter("hidEnvId"+ i)),
                                    Integer.valueOf(request.getParameter("hidAttrId"+ i)));
                }
            }
        } catch (DogmaException re) {
            addMessage(re);
        }
    }

    /**
     * Runs the facade check for attributes without dependencies over the current filter and
     * environment; setFilter calls it when the no-dependencies checkbox is on.
     */
    public void calculateWithoutDependencies(HttpServletRequest request) {
        try {
            CoreFacade.getInstance()
                    .checkAttrWithoutDependencies(this.filter,
                            this.getEnvId(request));
        } catch (DogmaException re) {
            addMessage(re);
        }
    }

    public Collection getDependencies() {
        return this.dependencies;
    }

    /**
     * Routes to update when the held attribute has an id and to include otherwise, so the held
     * object must come from getDataDictionary for an edit or clearDataDictionaryVo for a new
     * entry.
     */
    public boolean confirm(HttpServletRequest request) {
        if (dataDictionaryVo != null && dataDictionaryVo.getAttId() != null) {
            return update(request);
        } else {
            return include(request);
        }
    }

    /**
     * Clones the held attribute under the upper-cased "txtName" value; all other fields come from
     * the held object as loaded, not from the request.
     */
    public boolean clone(HttpServletRequest request) {
        try {
            dataDictionaryVo.setAttName(request.getParameter("txtName").toUpperCase());
            CoreFacade.getInstance().cloneAttribute(dataDictionaryVo, this.getUserData(request));
            this.setOperationComplete();
        } catch (DogmaException re) {
            addMessage(re);
            return false;
        }
        return true;
    }
    
    /**
     * Inserts the held attribute with colPermissions after copying the request values in; returns
     * false with a message on failure.
     */
    public boolean include(HttpServletRequest request) {
        try {
            setRequestData(request);        
            CoreFacade.getInstance().insertAttribute(dataDictionaryVo, this.colPermissions, this.getUserData(request));
            this.setOperationComplete();
        } catch (DogmaException re) {
            // Clearing the id after a failed insert keeps the next confirm routed to include
            // rather than update.
            dataDictionaryVo.setAttId(null);
            addMessage(re);
            return false;
        }
        return true;
    }

    @Override
    public void getRequestData(HttpServletRequest request) {
        String aux;
        dataDictionaryVo.setAttName(request.getParameter("txtName").toUpperCase());
        dataDictionaryVo.setAttDesc(request.getParameter("txtDesc"));
        dataDictionaryVo.setAttLabel(request.getParameter("txtLabel"));
        // A non-empty length is parsed, an empty one clears the length, and an absent parameter
        // leaves the previous value unchanged.
        if (request.getParameter("txtLength") != null && request.getParameter("txtLength").length() > 0) {
            dataDictionaryVo.setAttLength(Integer.valueOf(request.getParameter("txtLength")));
        } else if (request.getParameter("txtLength") != null && request.getParameter("txtLength").length() == 0) {
            dataDictionaryVo.setAttLength(null);
        }
        dataDictionaryVo.setAttMask(request.getParameter("txtMask"));
        dataDictionaryVo.setAttRegExp(request.getParameter("txtRegExp"));
        dataDictionaryVo.setAttType(request.getParameter("cmbType"));
        // An absent project or the value "0" leaves the attribute without a project.
        if (request.getParameter("selPrj") != null && !request.getParameter("selPrj").equals("0")) {
            dataDictionaryVo.setPrjIdCmp(Integer.valueOf(request.getParameter("selPrj")));
        } else {
            dataDictionaryVo.setPrjIdCmp(null);
        }
        
        int usePrj;
        aux = request.getParameter("usePrjPerms");
        // A checkbox sends "on" only when ticked, so any other value, including null, means the
        // attribute uses its own per-pool permissions.
        usePrj = "on" .equals(aux) ? 1 : 0;
        colPermissions = new ArrayList<ObjAccessVo>();
        if (usePrj == 0) {
            String[] poolsId = request.getParameterValues("hidPoolId");
            String[] attrReadOnly = request.getParameterValues("hidRead");
            String[] attrReadWrite = request.getParameterValues("hidMod");
            ObjAccessVo objAccVo = null;
            // One entry per "hidPoolId" value, reading "hidRead" and "hidMod" at the same index.
            // For example, pools [3, 7], read [1, 0] and modify [0, 1] give pool 3 read-only and
            // pool 7 read-write. Both arrays must be at least as long as the pool array.
            for (int i = 0; poolsId != null && i < poolsId.length; i++) {
                objAccVo = new ObjAccessVo();
                objAccVo.setEnvId(this.getEnvId(request));
                objAccVo.setObjAccId(dataDictionaryVo.getAttId());
                objAccVo.setFlagValue(ObjAccessVo.FLAG_DATA_DICTIONARY, true);
                objAccVo.setEntitySyncType(2);                
                objAccVo.setPoolId(Integer.valueOf(poolsId[i]));
                objAccVo.setObjAccUsePrj(0);
                objAccVo.setObjAccReadOnly(Integer.valueOf(attrReadOnly[i]));
                objAccVo.setObjAccReadWrite(Integer.valueOf(attrReadWrite[i]));
                colPermissions.add(objAccVo);
            }
        } else {
            // A single marker entry with pool -1 stands for "use the project's permissions"
            // instead of per-pool rows.
            ObjAccessVo objAccVo = new ObjAccessVo();
            objAccVo.setEnvId(this.getEnvId(request));
            objAccVo.setObjAccId(dataDictionaryVo.getAttId());
            objAccVo.setFlagValue(ObjAccessVo.FLAG_DATA_DICTIONARY, true);
            objAccVo.setEntitySyncType(2);                
            // flag objAccUsePrj in 1, to indicate that use objAccParent
            // permissions and ignore its own permissions.
            objAccVo.setPoolId(-1);
            objAccVo.setObjAccUsePrj(1);
            colPermissions.add(objAccVo);
        }
    }

    /**
     * Updates the held attribute with colPermissions after copying the request values in; returns
     * false with a message on failure.
     */
    public boolean update(HttpServletRequest request) {
        try {
            setRequestData(request);                   
            CoreFacade.getInstance().updateAttribute(dataDictionaryVo, this.colPermissions, this.getUserData(request));
            this.setOperationComplete();
        } catch (DogmaException re) {
            addMessage(re);
            return false;
        }
        return true;
    }

    /**
     * Deletes every checked row of the shown page and lets processMessages pick the message keys
     * from the converted delete result.
     */
    public void remove(HttpServletRequest request) {
        try {
            Collection collAux = new ArrayList();
            for (int i = 0; i < this.rowsPerPage; i++) {
                String aux = request.getParameter("chkSel" + i);
                if (aux != null && aux.equals("on")) {
                    AttributeVo dicVo = new AttributeVo();
                    dicVo.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + i)));
                    dicVo.setAttId(Integer.valueOf(request.getParameter("hidAttrId" + i)));
                    // obtain whole object dicVo.
                    Collection lista = this.getList();
                    if (lista != null) {
                        for (Iterator it = lista.iterator(); it.hasNext();) {
                            AttributeVo dicAux = (AttributeVo) it.next();
                            if (dicAux.getEnvId().equals(dicVo.getEnvId())
                                    && dicAux.getAttId().equals(dicVo.getAttId())) {
                                dicVo = dicAux;
                            }
                        }
                    }
                    collAux.add(dicVo);
                }

            }
            this.processMessages(
                    convertDeleteResult(CoreFacade.getInstance().removeDataDictionary(
                            collAux, this.getUserData(request))),
                    "msgOpOk",
                    "msgDicListCantDeleted",
                    "msgDicListNoBor",
                    "msgDicListNoBorNoPerms");
        } catch (DogmaException re) {
            addMessage(re);
        }
    }

    /**
     * Returns every project of the user's environment, or null after adding a message when the
     * facade fails.
     */
    public Collection<ProjectVo> getProjects(HttpServletRequest request){
        try{
            return CoreFacade.getInstance().getAllProjects(getUserData(request).getEnvironmentId());
        }catch (DogmaException re){
            this.addMessage(re);
            return null;
        }
    }
    
    /**
     * Loads the checked row's attribute into the bean along with its usage flags and permissions,
     * and returns whether it exists. The last checked row wins, and a missing attribute marks the
     * operation as not allowed. The loaded attribute replaces the held one even when it is null.
     */
    public boolean getDataDictionary(HttpServletRequest request) {
        try {
            AttributeVo dic = new AttributeVo();
            for (int i = 0; i < this.rowsPerPage; i++) {
                String aux = request.getParameter("chkSel" + i);
                if (aux != null && aux.equals("on")) {
                    dic.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + i)));
                    dic.setAttId(Integer.valueOf(request.getParameter("hidAttrId" + i)));
                    this.setId(request.getParameter("hidAttrId" + i));
                }
            }
            dataDictionaryVo = CoreFacade.getInstance().getDataDictionary(dic.getEnvId(), dic.getAttId());
            if (dataDictionaryVo != null) {
                this.dataUsed = CoreFacade.getInstance().idDataUsed(dic.getEnvId(), dic.getAttId());
                this.dataQueryUsed = CoreFacade.getInstance().idDataQueryUsed(dic.getEnvId(), dic.getAttId());
                // The loaded name is stored as the old name before any edit changes attName.
                this.dataDictionaryVo.setAttOldName(dataDictionaryVo.getAttName());
                                
                // Permissions are first read for the attribute itself, with 0 as the last
                // argument.
                this.colPermissions = CoreFacade.getInstance().getPermissions(this.getUserData(request).getEnvironmentId(), dataDictionaryVo.getAttId(), 0);
                
                // For an attribute in a project whose first permission entry has a null or 1
                // usePrj flag, the project's permissions are shown instead, read with 19 as the
                // last argument.
                if ( dataDictionaryVo.getPrjId() != null ){
                    if ( this.colPermissions.iterator().hasNext() ){
                        ObjAccessVo objAcc = this.colPermissions.iterator().next(); 
                        if ( objAcc.getObjAccUsePrj() == null || objAcc.getObjAccUsePrj().intValue() == 1 ){
                            this.colPermissions = CoreFacade.getInstance().getPermissions(this.getUserData(request).getEnvironmentId(), dataDictionaryVo.getPrjId(), 19);
                        }
                    }
                }
                
            }
            if (dataDictionaryVo == null) {
                setOperationNotAllow();
            }
            return (dataDictionaryVo != null);
        } catch (DogmaException re) {
            addMessage(re);
        }
        return false;
    }

    /**
     * Fills the filter from the request; the no-dependencies checkbox also runs
     * calculateWithoutDependencies.
     */
    public void setFilter(HttpServletRequest request) {
        this.filter.setFilter(request);
        // if action is calculate records without dependencies then call related review method.
        if (this.filter.getChkNoDeps() != null
                && this.filter.getChkNoDeps().equals("on")) {
            calculateWithoutDependencies(request);
        }
    }

    public void setOrderBy(HttpServletRequest request) {
        this.filter.setOrderBy(request);
    }

    @Override
    public Collection gotoPage(int numberPage, HttpServletRequest request) {
        try {
            // rowsPerPage is reset here because the row scans in calculateDependencies, remove and
            // getDataDictionary read the same field.
            rowsPerPage = Parameters.ROWS_PER_PAGE;
            Integer toNum = numberPage * rowsPerPage;
            Integer fromNum = toNum - rowsPerPage + 1;
            NavigationVo navegacionVo = null;
            navegacionVo = CoreFacade.getInstance().getAttributeList(fromNum,
                    toNum, this.filter);
            totalRecords = navegacionVo.getMaxCount();
            fakedPage = false;
            return navegacionVo.getData();
        } catch (DogmaException re) {
            this.addMessage(re);
            return new ArrayList();
        }
    }

    /**
     * Returns the facade's export result for the current environment and session, or null after
     * adding a message.
     */
    public String exportAttributesExcel(HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().exportAttributesExcel(
                    getEnvId(request), request.getSession().getId(),
                    getUserData(request));
        } catch (DogmaException be) {
            addMessage(be);
            return null;
        }
    }

    /**
     * Builds a text export: one header line of seven label tooltips, then one line per attribute
     * the user may read. Lines end with CRLF and fields are joined by CSV_FIELD_SEPARATOR. Only
     * rows 1 to 5000 of the filtered list are read, and a facade failure appends its message after
     * whatever was already written.
     */
    public String exportAttributesTxt(HttpServletRequest request, String bundle) {
        StringBuffer sb = new StringBuffer();
        NavigationVo navegacionVo;
        try {
            navegacionVo = CoreFacade.getInstance().getAttributeList(1, 5000,
                    this.filter);
            Collection colAux = navegacionVo.getData();
            sb.append(DownloadUtil.fmtStr(LabelManager.getToolTip(bundle, "lblNom"), false));
            sb.append(Parameters.CSV_FIELD_SEPARATOR);
            sb.append(DownloadUtil.fmtStr(LabelManager.getToolTip(bundle, "lblDes"), false));
            sb.append(Parameters.CSV_FIELD_SEPARATOR);
            sb.append(DownloadUtil.fmtStr(LabelManager.getToolTip(bundle, "lblLab"), false));
            sb.append(Parameters.CSV_FIELD_SEPARATOR);
            sb.append(DownloadUtil.fmtStr(LabelManager.getToolTip(bundle, "lblTipDat"), false));
            sb.append(Parameters.CSV_FIELD_SEPARATOR);
            sb.append(DownloadUtil.fmtStr(LabelManager.getToolTip(bundle, "lblLar"), false));
            sb.append(Parameters.CSV_FIELD_SEPARATOR);
            sb.append(DownloadUtil.fmtStr(LabelManager.getToolTip(bundle, "lblMas"), false));
            sb.append(Parameters.CSV_FIELD_SEPARATOR);
            sb.append(DownloadUtil.fmtStr(LabelManager.getToolTip(bundle, "lblExpReg"), false));
            // The header keeps a separator after its last label, while data lines end without one.
            sb.append(Parameters.CSV_FIELD_SEPARATOR);

            sb.append("\r\n");
            if (colAux != null) {
                for (Iterator it = colAux.iterator(); it.hasNext();) {
                    AttributeVo aux = (AttributeVo) it.next();
                    // Each row is checked with the attribute's own id, its project id and 0 for
                    // the current user, so unreadable attributes are left out rather than
                    // reported.
                    if (CoreFacade.getInstance().checkUsrCanRead(
                            aux.getEnvId(),
                            aux.getAttId(),
                            aux.getPrjId(),
                            0, this.getUserData(request).getUserId())) {                        
                        sb.append(DownloadUtil.fmtStr(aux.getAttName(), false));
                        sb.append(Parameters.CSV_FIELD_SEPARATOR);
                        sb.append(DownloadUtil.fmtStr(aux.getAttDesc(), false));
                        sb.append(Parameters.CSV_FIELD_SEPARATOR);
                        sb.append(DownloadUtil.fmtStr(aux.getAttLabel(), false));
                        sb.append(Parameters.CSV_FIELD_SEPARATOR);
                        sb.append(DownloadUtil.fmtStr(aux.getAttType(), false));
                        sb.append(Parameters.CSV_FIELD_SEPARATOR);
                        sb.append(DownloadUtil.fmtInt(aux.getAttLength(), false));
                        sb.append(Parameters.CSV_FIELD_SEPARATOR);
                        sb.append(DownloadUtil.fmtStr(aux.getAttMask(), false));
                        sb.append(Parameters.CSV_FIELD_SEPARATOR);
                        sb.append(DownloadUtil.fmtStr(aux.getAttRegExp(), false));
                        sb.append("\r\n");
                    }
                }
            }
        } catch (DogmaException de) {
            this.addMessage(de);
            sb.append(de.getMessage());
        }
        return sb.toString();
    }

    public AttributeFilterVo getFilter() {
        return filter;
    }

    public Collection getDbConnections() {
        return dbConnections;
    }

    public Collection getDbTables() {
        return dbTables;
    }

    public String getLoadFrom() {
        return loadFrom;
    }

    public Integer getDbConId() {
        return dbConId;
    }

    public boolean isDataQueryUsed() {
        return dataQueryUsed;
    }

    /**
     * Writes the dependency list as text sections, printing each type's heading once, before the
     * first item of that type. Items are written in iteration order, so lines fall under the right
     * heading only when items of one type are adjacent. Objects of other types are skipped, and a
     * null or empty list gives an empty string.
     */
    public String exportDepsTxt(HttpServletRequest request, String bundle){
        StringBuffer sb = new StringBuffer();
        Collection aux = getDependencies();
        boolean insEnt                 = true;
        boolean insPro                 = true;
        boolean que                  = true;
        boolean conPro                 = true;
        boolean busEnt                  = true;
        boolean envDW                = true;
        boolean frm                  = true;
        boolean parBnd               = true;
        if ( aux != null && aux.size() > 0 ){
            Iterator it = aux.iterator();
            while (it.hasNext()){
                Object obj = it.next();
                if ( obj instanceof ProInstAttributeDataDicDepVo ){
                    if ( insPro ){
                        sb.append("\r\n");
                        sb.append(LabelManager.getName(bundle,"sbtDepInsPro")+":");
                        insPro = false;
                        sb.append("\r\n");                        
                    }
                    // A process instance shows its identification, followed by its process name in
                    // parentheses.
                    sb.append(" - "+ ((ProInstAttributeDataDicDepVo)obj).getEntityIdentification()+" (" +((ProInstAttributeDataDicDepVo)obj).getProName()+")");
                    sb.append("\r\n");                        
                }else if (obj instanceof BusEntInstDepVo){
                    if ( insEnt ){
                        sb.append("\r\n");
                        sb.append(LabelManager.getName(bundle,"sbtDepInsEnt")+":");                        
                        insEnt = false;
                        sb.append("\r\n");                        
                    }
                    sb.append(" - " +((BusEntInstDepVo)obj).getBusEntName());
                    sb.append("\r\n");                        
                }else if (obj instanceof QueryVo){
                    if ( que ){
                        sb.append("\r\n");
                        sb.append(LabelManager.getName(bundle,"sbtDepQue")+":");                        
                        que = false;
                        sb.append("\r\n");                        
                    }
                    sb.append(" - " +((QueryVo)obj).getQryName());
                    sb.append("\r\n");                        
                }else if (obj instanceof BusEntityVo){
                    if ( busEnt ){
                        sb.append("\r\n");
                        sb.append(LabelManager.getName(bundle,"sbtDepBusEnt")+":");                        
                        busEnt = false;
                        sb.append("\r\n");                        
                    }
                    sb.append(" - " +((BusEntityVo)obj).getBusEntName());                    
                    sb.append("\r\n");                        
                }else if (obj instanceof ProcessVo){
                    if ( conPro ){
                        sb.append("\r\n");
                        sb.append(LabelManager.getName(bundle,"sbtDepConPro")+":");
                        conPro = false;                        
                        sb.append("\r\n");                        
                    }
                    // A process shows its name followed by its version id in parentheses, with no
                    // space between them.
                    sb.append(" - " +((ProcessVo)obj).getProName() + "("+((ProcessVo)obj).getProVerId().toString() +")");
                    sb.append("\r\n");                        
                }else if (obj instanceof EnvDwAttributeVo){
                    if ( envDW ){
                        sb.append("\r\n");
                        sb.append(LabelManager.getName(bundle,"sbtDepEnvDW")+":");
                        envDW = false;                        
                        sb.append("\r\n");                        
                    }
                    sb.append(" - " +((EnvDwAttributeVo)obj).getEnvDwName());
                    sb.append("\r\n");                        
                }else if (obj instanceof FormVo){
                    if ( frm ){
                        sb.append("\r\n");
                        sb.append(LabelManager.getName(bundle,"sbtDepFrm")+":");
                        frm = false;                        
                        sb.append("\r\n");                        
                    }
                    sb.append(" - " +((FormVo)obj).getFrmName());
                    sb.append("\r\n");                        
                }else if (obj instanceof BusClaParBindingVo){
                    if ( parBnd ){
                        sb.append("\r\n");
                        sb.append(LabelManager.getName(bundle,"sbtDepParBnd")+":");
                        parBnd = false;                        
                        sb.append("\r\n");                        
                    }
                    // A parameter binding shows the class name and the parameter name, separated
                    // by " -  ".
                    sb.append(" - " +((BusClaParBindingVo)obj).getBusClaName() + " -  "+((BusClaParBindingVo)obj).getBusClaParName());
                    sb.append("\r\n");                        
                }
            }
        }
        return sb.toString();
    }

    public Collection<ObjAccessVo> getColPermissions() {
        return colPermissions;
    }

    /**
     * Replaces the entries that the next insert or update sends with the attribute.
     */
    public void setColPermissions(Collection<ObjAccessVo> colPermissions) {
        this.colPermissions = colPermissions;
    }
    
    public String getActualUser(HttpServletRequest request){
        return this.getUserId(request);
    }
    
    /**
     * Checks read access in the user's environment with 0 as the fourth argument, as
     * exportAttributesTxt does; false after adding a message on failure.
     */
    public boolean hasReadPermission ( HttpServletRequest request, Integer attId, Integer objControlId, String userId ){
        Integer envId = this.getUserData(request).getEnvironmentId();
        try{
            return CoreFacade.getInstance().checkUsrCanRead(envId, attId, objControlId, 0, userId);
        }catch(DogmaException de){
            this.addMessage(de);
            return false;
        }        
    }
    
    /**
     * Write-access counterpart of hasReadPermission with the same environment and arguments; false
     * after adding a message on failure.
     */
    public boolean hasWritePermission(HttpServletRequest request, Integer attId, Integer objControlId, String userId ){
        Integer envId = this.getUserData(request).getEnvironmentId();
        try{
            return CoreFacade.getInstance().checkUsrCanWrite(envId, attId, objControlId, 0, userId);
        }catch(DogmaException de){
            this.addMessage(de);
            return false;
        }        
    }

}
