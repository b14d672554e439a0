/*
 * Backs the administration screen for the pool hierarchy, where each PoolHierarchyVo is one
 * father-to-child link between pools. The tree is global or limited to the user's environment,
 * fixed at init by whether an "environment" request parameter is present. loadStructure reloads
 * the tree and turns it into XML for the page, and confirm saves an edited tree posted back.
 * Uploads go through uploadStart, uploadFiles and uploadStatus, and exports go through
 * createModalExport and doExport. Upload, confirm and loadStructure replace poolHierarchies, and
 * the export writers read whatever was stored there last. Each writer records a temporary file
 * path and extension for the later download.
 */
package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.web.bean.BasicUploadBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFile;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFileException;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.PoolHierarchy;
import com.talvalor.UserData;
import com.talvalor.business.labels.PoolHierarchyParser;
import com.talvalor.business.labels.PoolHierarchyBusiness;
import com.talvalor.business.DocumentService;
import com.talvalor.business.DocumentValidatorFactory;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.OrganizationalUnitVo;
import com.talvalor.vo.PoolHierarchyVo;
import com.talvalor.vo.UserVo;
import com.st.util.XMLUtils;
import com.st.util.labels.LabelManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class HierarchicalStructureBean extends BasicFavoriteBean implements IUploadBean {

	private static final long serialVersionUID103 = -110058524835778058L;

	/**
	 * Names of client-side functions that the responses below ask the page to run, through
	 * AjaxFunction or a timed AjaxAction.
	 */
	private static final String ACTION_RELOAD = "doReload";
    private static final String ACTION_START_DOWNLOAD = "startDownload";
    private static final String ACTION_LOAD_STRUCTURE_KEEP_PANELS = "loadStructureKeepPanels";

    /**
     * Element and attribute names of the XML built by loadStructure, loadEnvironments and
     * loadUsers.
     */
    private static final String TAG_STRUCTURE = "structure";
    private static final String TAG_POOL = "pool";
    private static final String TAG_ENVIRONMENTS = "environments";
    private static final String TAG_ENVIRONMENT = "environment";
    private static final String TAG_USERS = "users";
    private static final String TAG_USER = "user";

    private static final String ATTR_NAME = "name";
    private static final String ATTR_TITLE = "title";
    private static final String ATTR_GLOBAL = "global";
    private static final String ATTR_ID_FATHER = "idFather";
    private static final String ATTR_DELETE = "delete";
    private static final String ATTR_STYLE = "style";
    private static final String ATTR_ENV_ID = "envId";

    /**
     * Names of request parameters read from the upload and export forms. PARAM_FILE_TYPE carries
     * one of the three *_TYPE values chosen in the export modal.
     */
    private static final String PARAM_DEL_STRUCT = "delStruct";
    private static final String PARAM_FORCE_CREATE = "forceCreate";
    private static final String PARAM_FILE = "file";
    private static final String PARAM_ONLY_ENV = "onlyEnv";
    private static final String EXCEL_TYPE = "excel";
    private static final String CSV_TYPE = "csv";
    private static final String XML_TYPE = "xml";
    private static final String PARAM_FILE_TYPE = "fileType";

    /**
     * Starts true and becomes false in init when the request carries an "environment" parameter.
     * It selects the global tree or the environment tree for loading, upload and confirm, and it
     * enables the only-environment export option.
     */
    private boolean modeGlobal = true;
    private boolean onlyView = false;
    /**
     * Parent-before-child list after loadHierarchy, or the list returned by upload or confirm.
     * getPoolHierarchyById and groupByFather both read this field.
     */
    private Collection<PoolHierarchyVo> poolHierarchies = null;
    /**
     * Organizational units keyed by pool id, rebuilt on each loadHierarchy and read by
     * loadStructure to fill the "unit" attribute.
     */
    private HashMap<Integer, OrganizationalUnitVo> organizationalUnitsById = null;

    /**
     * Upload options saved by uploadFiles and read later by uploadStatus once the upload listener
     * reports completion.
     */
    private String uploadedFileName = null;
    private boolean deleteStructure = false;
    private boolean forceCreate = false;

    /**
     * Path and extension of the last export file, set by a writer only after it finishes and
     * cleared by doExport when an export fails.
     */
    private String tmpFile = null;
    private String tmpFileExt = null;
    /**
     * User data captured at init, used by isEnable and by the labels of the upload result form.
     */
    private UserData sessionUserData;

    /**
     * Fills poolHierarchies and organizationalUnitsById from CoreFacade, then reorders the links
     * so that each father is output before its children wherever the fathers can be resolved. On
     * DogmaException it reports the error and leaves an empty tree.
     */
    private void loadHierarchy(HttpServletRequestResponse response) {
    	Collection<OrganizationalUnitVo> organizationalUnits;

        try {
            UserData ud = getUserData(response);
            
            // Global mode asks for all organizational units with a null environment. Environment
            // mode passes the current user's environment id to both calls.
            if (modeGlobal) {
                poolHierarchies = CoreFacade.getInstance().getGlobalTree();
                organizationalUnits = CoreFacade.getInstance().getAllOrganizationalUnits(null);
            }else{
        		poolHierarchies = CoreFacade.getInstance().getEnvTree(ud.getEnvironmentId());
        		organizationalUnits = CoreFacade.getInstance().getAllOrganizationalUnits(ud.getEnvironmentId());
            }

				// A later unit with the same pool id replaces an earlier one in this map.
				organizationalUnitsById = new HashMap<Integer, OrganizationalUnitVo>();
				if (organizationalUnits != null)
				for (OrganizationalUnitVo ou : organizationalUnits)
					organizationalUnitsById.put(ou.getPoolId(), ou);
			

            // Sort tree so that every parent comes before its children
            if (CollectionUtil.notEmpty(poolHierarchies)) {
                // Groups the links by father id; a null father becomes a null key, which HashMap
                // allows. Key -1 is added first so the get(-1) below never returns null, even when
                // no link hangs directly under the root.
                HashMap<Integer, Collection<PoolHierarchyVo>> groupedNodes = new HashMap<Integer, Collection<PoolHierarchyVo>>();
                groupedNodes.put(-1, new ArrayList<PoolHierarchyVo>());
                
                for (PoolHierarchyVo phvo : poolHierarchies) {
                    Collection<PoolHierarchyVo> tmpNodes = groupedNodes.get(phvo.getPoolIdFather());
                    if (tmpNodes==null) tmpNodes = new ArrayList<PoolHierarchyVo>();
                    tmpNodes.add(phvo);
                    groupedNodes.put(phvo.getPoolIdFather(), tmpNodes);
                }

                // Output starts with the children of -1. insertedNodes records every child id
                // already placed, so a group can be appended once its father appears.
                poolHierarchies = new ArrayList<PoolHierarchyVo>();
                Collection<Integer> insertedNodes = new ArrayList<Integer>();

                for (PoolHierarchyVo phvo : groupedNodes.get(-1)) {
                    poolHierarchies.add(phvo);
                    insertedNodes.add(phvo.getPoolIdChild());
                }
                groupedNodes.remove(-1);

                Iterator<Integer> it;
                Integer key;

                // Each outer pass appends exactly one group and removes its key, so the loop ends
                // after as many passes as there are remaining keys. For example, links 1 (father
                // -1), 2 (father 1) and 3 (father 2) give the order 1, 2, 3: 1 is seeded, key 1 is
                // found placed and adds 2, then key 2 is found placed and adds 3.
                while (CollectionUtil.notEmpty(groupedNodes.keySet())) {
                    it = groupedNodes.keySet().iterator();

                    while (it.hasNext()) {
                        key = it.next();

                        // When no remaining father id is placed (null or absent father), the last key
                        // scanned is taken as is, so each pass still removes one key.
                        if (insertedNodes.contains(key) || !it.hasNext()) {
                            for (PoolHierarchyVo phvo : groupedNodes.get(key)) {
                                poolHierarchies.add(phvo);
                                insertedNodes.add(phvo.getPoolIdChild());
                            }
                            groupedNodes.remove(key);
                            break;
                        }
                    }
                }
            }
        } catch (DogmaException de) {
            // The tree is reset to empty so that later readers such as loadStructure see no nodes
            // rather than a partial result.
            processException(response, de);
            poolHierarchies = new ArrayList<PoolHierarchyVo>();
        }
    }

    /**
     * Groups the stored links by father id, like the first step of loadHierarchy but without a
     * seeded -1 key. When no tree is loaded it returns an empty map, which the writers treat as
     * the tree holding only the root.
     */
    private HashMap<Integer, Collection<PoolHierarchyVo>> groupByFather(HttpServletRequestResponse response) {
        HashMap<Integer, Collection<PoolHierarchyVo>> groupedNodes = new HashMap<Integer, Collection<PoolHierarchyVo>>();

        if (CollectionUtil.notEmpty(poolHierarchies)) {
            Collection<PoolHierarchyVo> tmpNodes;

            for (PoolHierarchyVo phvo : poolHierarchies) {
                tmpNodes = groupedNodes.get(phvo.getPoolIdFather());
                if (tmpNodes==null) tmpNodes = new ArrayList<PoolHierarchyVo>();
                tmpNodes.add(phvo);
                groupedNodes.put(phvo.getPoolIdFather(), tmpNodes);
            }
        }
        return groupedNodes;
    }

    /**
     * For -1 it returns a new "Root" node that is not stored anywhere. Otherwise it scans
     * poolHierarchies for a link whose child id matches and returns the first one, or null. The
     * writers use it to name the father of each group and skip groups whose father is not found.
     */
    public PoolHierarchyVo getPoolHierarchyById(Integer poolId) {
        if (poolId==-1) {
            PoolHierarchyVo poolHierarchyVo = new PoolHierarchyVo();
            poolHierarchyVo.setPoolIdChild(-1);
            poolHierarchyVo.setPoolName("Root");
            return poolHierarchyVo;
        }

        if (CollectionUtil.notEmpty(poolHierarchies))
            for (PoolHierarchyVo phvo : poolHierarchies) {
                if (phvo.getPoolIdChild()==poolId.intValue()) return phvo;
            }
        return null;
    }

    /**
     * Writes the father, child and environment rows to an .xls file in temporary storage, named
     * after the HTTP session id, so each session overwrites its own previous export. Row 0 holds
     * the three localized headers and data starts at row 1. tmpFile is set only after write and
     * close succeed.
     */
    private void writeExcel(HttpServletRequestResponse response) throws DogmaException {
        UserData ud = getUserData(response);
        Integer labelSetId = ud.getLabelSetId();
        Integer langId = ud.getLangId();
        String fileName = Parameters.TMP_FILE_STORAGE + "/" + response.getSession().getId() + ".xls";
        int row = 1;
        WritableSheet sheet = null;
        WritableWorkbook workBook = null;

        try {
            WritableCellFormat yellow = new WritableCellFormat();
            yellow.setBackground(Colour.YELLOW);
            WorkbookSettings ws = new WorkbookSettings();
            // The workbook locale is fixed to English, whatever the user's language is.
            ws.setLocale(new Locale("en", "EN"));
            workBook = Workbook.createWorkbook(new File(fileName), ws);
            sheet = workBook.createSheet(LabelManager.getName(labelSetId, langId, "lblEstJer"), 0);

            HashMap<Integer, Collection<PoolHierarchyVo>> groupedNodes = groupByFather(response);
            PoolHierarchyVo firstLevelPool;
            Collection<PoolHierarchyVo> firstLevelPools;
            Boolean onlyEnv;

            sheet.addCell(new Label(0, 0, LabelManager.getName(labelSetId, langId, "lblFatherGroup"), yellow));
            sheet.addCell(new Label(1, 0, LabelManager.getName(labelSetId, langId, "lblChildGroup"), yellow));
            sheet.addCell(new Label(2, 0, LabelManager.getName(labelSetId, langId, "lblAmb"), yellow));

            // With no links loaded, the sheet holds the header and one "Root" row.
            if (groupedNodes.size()==0) {
                sheet.addCell(new Label(0, row, "Root", yellow));
            } else {
                // This is true only in environment mode with the onlyEnv checkbox ticked. Rows
                // whose environment name is null are then left out.
                onlyEnv = !modeGlobal && getParameterAsBoolean(response, PARAM_ONLY_ENV);
                Iterator<Integer> it = groupedNodes.keySet().iterator();
                List<Integer> list = new ArrayList<Integer>();
                while (it.hasNext()) list.add(it.next());
                // Father ids are sorted ascending so the rows come out grouped by father. For
                // example, keys {5, -1, 2} are written in the order -1 (named Root), 2, 5.
                Collections.sort(list);

                for (int poolId : list) {
                    firstLevelPool = getPoolHierarchyById(poolId);
                    if (firstLevelPool==null) continue;
                    firstLevelPools = groupedNodes.get(poolId);

                    if (CollectionUtil.notEmpty(firstLevelPools)) {
                        for (PoolHierarchyVo phvo : firstLevelPools) {
                            if (onlyEnv && phvo.getEnvName()==null) continue;
                            sheet.addCell(new Label(0, row, firstLevelPool.getPoolName(), yellow));
                            sheet.addCell(new Label(1, row, phvo.getPoolName(), yellow));
                            // The environment cell stays empty for pools that apply to all
                            // environments (getPoolAllEnvs() == 1).
                            if (phvo.getPoolAllEnvs() != 1) sheet.addCell(new Label(2, row, phvo.getEnvName(), yellow));
                            row++;
                        }
                    }
                }
            }
            // Errors from write or close, and from adding cells, are rethrown as DogmaException.
            workBook.write();
            workBook.close();
            tmpFile = fileName;
            tmpFileExt = ".xls";
        } catch (WriteException e) {
            throw new DogmaException(e);
        } catch (IOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Builds the same rows as writeExcel as text, with "<;>" between fields and CRLF after each
     * line, then writes it to a .txt file named after the session id. Unlike the Excel writer, it
     * always fills the environment field, using an empty string when the name is null.
     */
    private void writeText(HttpServletRequestResponse response) throws DogmaException {
        // Retrieve current user information
        UserData ud = getUserData(response);

        try {
            Integer labelSetId = ud.getLabelSetId();
            Integer langId = ud.getLangId();
            StringBuffer sb = new StringBuffer();
            String separator = "<;>";
            PoolHierarchyVo firstLevelPool;

            HashMap<Integer, Collection<PoolHierarchyVo>> groupedNodes = groupByFather(response);
            // Header line made of the three localized column labels.
            sb.append(LabelManager.getName(labelSetId, langId, "lblFatherGroup")).append(separator).append(LabelManager.getName(labelSetId, langId, "lblChildGroup")).append(separator).append(LabelManager.getName(labelSetId, langId, "lblAmb")).append("\r\n");
            Collection<PoolHierarchyVo> firstLevelPools;

            if (groupedNodes.size()==0) {
                // The empty-tree case gives "Root<;>" and then a line break.
                sb.append("Root").append(separator).append("\r\n");
            } else {
                Boolean onlyEnv = !modeGlobal && getParameterAsBoolean(response, PARAM_ONLY_ENV);

                Iterator<Integer> it = groupedNodes.keySet().iterator();
                List<Integer> list = new ArrayList<Integer>();
                while (it.hasNext()) list.add(it.next());
                Collections.sort(list);

                for (int poolId : list) {
                    firstLevelPool = getPoolHierarchyById(poolId);
                    if (firstLevelPool==null) continue;

                    firstLevelPools = groupedNodes.get(poolId);
                    if (CollectionUtil.notEmpty(firstLevelPools)) {
                        for (PoolHierarchyVo phvo : firstLevelPools) {
                            if (onlyEnv && phvo.getEnvName()==null) continue;
                            sb.append(firstLevelPool.getPoolName()).append(separator).append(phvo.getPoolName()).append(separator).append(phvo.getEnvName()==null?"":phvo.getEnvName()).append("\r\n");
                        }
                    }
                }
            }

            String fileName = Parameters.TMP_FILE_STORAGE + "/" + response.getSession().getId() + ".txt";
            File tmpDir = new File(Parameters.TMP_FILE_STORAGE);
            // The storage folder is created when missing. FileWriter then replaces any earlier
            // content of the session's file.
            if (!tmpDir.exists()) tmpDir.mkdirs();
            File tmpFile = new File(fileName);
            if (!tmpFile.exists()) tmpFile.createNewFile();
            FileWriter fw = new FileWriter(tmpFile);
            BufferedWriter bw = new BufferedWriter(fw);
            PrintWriter p = new PrintWriter(bw);
            p.print(sb.toString());
            // Closing the PrintWriter flushes the buffer and closes the FileWriter beneath it.
            p.close();

            // this. is needed because a local File named tmpFile hides the field here.
            this.tmpFile = fileName;
            tmpFileExt = ".txt";
        } catch (IOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Writes the same rows as <Group father child environment/> elements inside <Groups>, after an
     * XML declaration obtained for the user's environment. Names are XML-escaped, and a null
     * environment becomes an empty attribute. The file goes to temporary storage under the session
     * id, and the recorded extension is ".xml".
     */
    private void writeXml(HttpServletRequestResponse response) throws DogmaException {
        // Retrieve current user information
        UserData ud = getUserData(response);

        try {
            StringBuffer sb = new StringBuffer();
            sb.append(XMLUtils.getXmlDeclaration(ud.getEnvironmentId()));
            PoolHierarchyVo firstLevelPool;

            HashMap<Integer, Collection<PoolHierarchyVo>> groupedNodes = groupByFather(response);
            sb.append("<Groups>");
            Collection<PoolHierarchyVo> firstLevelPools;

            if (groupedNodes.size()==0) {
                // With no links loaded, the output holds one Group with father Root and an empty
                // child.
                sb.append("<Group father='Root' child=''/>");
            } else {
                Boolean onlyEnv = !modeGlobal && getParameterAsBoolean(response, PARAM_ONLY_ENV);

                Iterator<Integer> it = groupedNodes.keySet().iterator();
                List<Integer> list = new ArrayList<Integer>();
                while (it.hasNext()) list.add(it.next());
                Collections.sort(list);

                for (int poolId : list) {
                    firstLevelPool = getPoolHierarchyById(poolId);
                    if (firstLevelPool==null) continue;

                    firstLevelPools = groupedNodes.get(poolId);
                    if (CollectionUtil.notEmpty(firstLevelPools)) {
                        for (PoolHierarchyVo phvo : firstLevelPools) {
                            if (onlyEnv && phvo.getEnvName()==null) continue;
                            sb.append("<Group father='").append(com.st.util.StringUtil.escapeXML(firstLevelPool.getPoolName())).append("' child='").append(com.st.util.StringUtil.escapeXML(phvo.getPoolName())).append("' environment='").append(phvo.getEnvName()==null?"":com.st.util.StringUtil.escapeXML(phvo.getEnvName())).append("'/>");
                        }
                    }
                }
            }

            sb.append("</Groups>");

            String fileName = Parameters.TMP_FILE_STORAGE + "/" + response.getSession().getId() + ".csv";
            File tmpDir = new File(Parameters.TMP_FILE_STORAGE);
            if (!tmpDir.exists()) tmpDir.mkdirs();
            File tmpFile = new File(fileName);
            if (!tmpFile.exists()) tmpFile.createNewFile();
            FileWriter fw = new FileWriter(tmpFile);
            BufferedWriter bw = new BufferedWriter(fw);
            PrintWriter p = new PrintWriter(bw);
            p.print(sb.toString());
            p.close();

            this.tmpFile = fileName;
            tmpFileExt = ".xml";
        } catch (IOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Builds a response whose only content asks the page to run doReload.
     */
    private AjaxXml reloadXml(HttpServletRequestResponse response) {
        AjaxXml ajaxXml;
        AjaxFunction afunction = new AjaxFunction(ACTION_RELOAD);
        ajaxXml  = new AjaxXml(new AjaxLoad(afunction));
        return ajaxXml;
    }

    @Override
    public void init(HttpServletRequestResponse response) {
        if (response.getRequest().getParameter("environment")!=null) modeGlobal = false;
        super.init(response);
        sessionUserData = getUserData(response);
    }

    @Override
    public BaseXml uploadStart(HttpServletRequestResponse response) {
        UserData ud = getUserData(response);
        
        Collection collFields = new ArrayList();
        collFields.add(AjaxElementFactory.checkbox(PARAM_DEL_STRUCT, LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblDelHierarchy"), "", true));
        collFields.add(AjaxElementFactory.checkbox(PARAM_FORCE_CREATE, LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblForcePoolCreation"), "", false));

        return BasicUploadBean.prepareModalForUpload(response, "/apia.administration.HierarchicalStructureAction.run", PARAM_FILE, collFields,
                                                     LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "titHierUpl"),
                                                     LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblHierFile"));
    }

    @Override
    public void uploadFiles(HttpServletRequestResponse response) {
        try {
            HttpServletRequestFile request = new HttpServletRequestFile(response.getRequest(), Configuration.TMP_FILE_STORAGE, "sysListener");
            response.setRequest(request);
            request.setMaxSizeSupported(DocumentService.getInstance().getMaxFileSize().intValue());
            request.setValidation(new DocumentValidatorFactory().getDocumentValidatorInstance());
            request.startUploadOfFiles();
            deleteStructure = getParameterAsBoolean(response, PARAM_DEL_STRUCT);
            forceCreate     = getParameterAsBoolean(response, PARAM_FORCE_CREATE);

            uploadedFileName = getParameterAsString(response, PARAM_FILE);
            if (uploadedFileName!=null) {
                // Keeps only the text after the last server path separator. For example, with "/"
                // the value "a/b/h.xls" becomes "h.xls". Without a separator, lastIndexOf gives
                // -1, so the +1 keeps the whole string.
                uploadedFileName = uploadedFileName.substring(uploadedFileName.lastIndexOf(File.separator) + 1);
            }
            BasicUploadBean.fileUploadEnded(response);
        } catch (HttpServletRequestFileException hrfe) {
            // processException is called only when processFileException returns true.
            if (BasicUploadBean.processFileException(response, hrfe)) {
                processException(response, hrfe);
            }
        }
    }

    @Override
    public BaseXml uploadStatus(HttpServletRequestResponse response) {
        AjaxXml ajaxXml = BasicUploadBean.fileUploadStatus(response);

        if (BasicUploadBean.retrieveListenerStatus(response)==2) {
            try { Thread.sleep(200); } catch (InterruptedException ie) { }

            ajaxXml = new AjaxXml();
            UserData ud = getUserData(response);

            try {
                // A null environment id asks for a global import.
                Integer envId  = modeGlobal?null:ud.getEnvironmentId();
                Collection<String> messages = new ArrayList<String>();
                // The imported tree becomes poolHierarchies, and the callee adds any notices to
                // messages.
                poolHierarchies = CoreFacade.getInstance().uploadHierarchy(uploadedFileName, deleteStructure, envId, ud, forceCreate, messages);

                // When there are notices, a form lists them, and a timed action calls
                // loadStructureKeepPanels with the argument 1000. Without notices, the page is
                // simply reloaded.
                if (messages.size() > 0) {
                    AjaxForm ajaxForm = new AjaxForm(LabelManager.getName(sessionUserData, "titUploadFile"));

                    ajaxForm.setAutoExpand(true);
                    ajaxForm.setCloseAll(true);
                    ajaxForm.setAjaxSumbit(false);

                    ajaxForm.addElement(AjaxElementFactory.columnText(LabelManager.getName(sessionUserData, "msgHierStrUploadedOk")));
                    for ( String s : messages )
                        ajaxForm.addElement(AjaxElementFactory.columnText("- " + s));

                    ajaxXml  = new AjaxXml(new AjaxLoad(ajaxForm));
                    AjaxAction action = new AjaxAction("functionTimedCall");
                    AjaxParam param = new AjaxParam("1000");
                    action.addParam(param);
                    param = new AjaxParam(ACTION_LOAD_STRUCTURE_KEEP_PANELS);
                    action.addParam(param);
                    ajaxXml.addAction(action);
                } else
                    ajaxXml = reloadXml(response);
            } catch (DogmaException de) {
                // On failure the upload modal is built again and the localized error, filled in
                // with its parameters, is appended to its form. This relies on uploadStart
                // returning an AjaxXml whose first child under the null key is an AjaxLoad.
                ajaxXml = (AjaxXml) uploadStart(response);
                ((AjaxLoad) ajaxXml.getChilds().get(null).iterator().next()).getForm().addElement(AjaxElementFactory.columnText(StringUtil.parseMessage(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), de.getMessage()), de.getParams())));
            }
            // The listener is removed after either outcome, but only once status 2 has been
            // reached.
            BasicUploadBean.removeListener(response);
        }
        generateXmlMessages(response, ajaxXml);
        return ajaxXml;
    }

    /**
     * Reloads the tree and emits <structure>, starting with a synthetic Root pool that has id -1
     * and father "0". One pool element per link follows, in the parent-before-child order from
     * loadHierarchy. The generated XML is placed in the request attribute "ajaxXml".
     */
    public void loadStructure(HttpServletRequestResponse response) {
        loadHierarchy(response);

        Xml xml = new Xml(TAG_STRUCTURE);
        xml.setMainTag(true);

        Xml xmlChild = new Xml(TAG_POOL);
        xmlChild.addProperty("id", -1);
        xmlChild.addProperty(ATTR_ID_FATHER, (Object) "0");
        xmlChild.addProperty(ATTR_NAME, (Object) "Root");
        xmlChild.addProperty(ATTR_DELETE, (Object) "N");
        xmlChild.addProperty(ATTR_GLOBAL, true);
        xmlChild.addProperty(ATTR_ENV_ID, -1);
        xmlChild.addProperty(ATTR_STYLE, (Object) "N");
        xml.addChild(xmlChild);

        if (CollectionUtil.notEmpty(poolHierarchies))
            for (PoolHierarchyVo phvo : poolHierarchies) {
                xmlChild = new Xml(TAG_POOL);
                xmlChild.addProperty("id", phvo.getPoolIdChild());
                // A null father is written as "-1", which attaches the pool to Root.
                xmlChild.addProperty(ATTR_ID_FATHER, phvo.getPoolIdFather()!=null?(Object) phvo.getPoolIdFather():"-1");
                // The name becomes "name - description" when a description exists, and the result
                // is HTML-escaped.
                xmlChild.addProperty(ATTR_NAME, (Object) com.st.util.StringUtil.escapeHTML(phvo.getPoolName() + (StringUtil.notEmpty(phvo.getPoolDesc())?" - " + phvo.getPoolDesc() : "")));
                // The delete flag is always "Y" in global mode. In environment mode it is "Y" only
                // when the pool's environment id differs from GLOBAL_ENV_ID and getPoolAllEnvs()
                // is at most 1.
                xmlChild.addProperty(ATTR_DELETE, (Object) ((modeGlobal || (!PoolHierarchyVo.GLOBAL_ENV_ID.equals(phvo.getEnvId()) && phvo.getPoolAllEnvs()<=1))?"Y":"N"));
                xmlChild.addProperty(ATTR_GLOBAL, phvo.getPoolAllEnvs()==1);
                xmlChild.addProperty(ATTR_ENV_ID, phvo.getEnvId());
                // The OrganizationalUnitVo object itself is passed when the child pool has a unit;
                // otherwise an empty string is passed.
                if (organizationalUnitsById.containsKey(phvo.getPoolIdChild()))
                	xmlChild.addProperty("unit", organizationalUnitsById.get(phvo.getPoolIdChild()));
				else
                	xmlChild.addProperty("unit", (Object) "");
                // The style is "B" for pools in all environments and "I" for pools used in more
                // than one environment. For example, getPoolAllEnvs() 0 with an environment count
                // of 3 gives "I"; all other cases give "N".
                xmlChild.addProperty(ATTR_STYLE, (Object) (phvo.getPoolAllEnvs()==1?"B":(phvo.getPoolEnvCount()>1?"I":"N")));
                xml.addChild(xmlChild);
            }

        response.getRequest().setAttribute("ajaxXml", xml.generate());
    }

    /**
     * Parses the posted "xmlTree" into links and saves them through confirmHierarchy, with a null
     * environment in global mode. It stores the returned tree, reloads the shared PoolHierarchy
     * and asks the page to reload. On DogmaException it returns an empty AjaxXml carrying only the
     * error messages.
     */
    public AjaxXml confirm(HttpServletRequestResponse response) {
        AjaxXml xml = new AjaxXml();

        try {
            UserData ud = getUserData(response);
            PoolHierarchyParser poolHierarchyParser = new PoolHierarchyParser();
            ArrayList<PoolHierarchyVo> phv = (ArrayList<PoolHierarchyVo>) poolHierarchyParser.parsePoolHierarchy(getParameterAsString(response, "xmlTree"));
            
            Integer envId   = modeGlobal?null:ud.getEnvironmentId();
            poolHierarchies = CoreFacade.getInstance().confirmHierarchy(phv, envId, ud);
            
            // Recarga el arbol de jerarquia para el sistema
            PoolHierarchy.load();

            xml = reloadXml(response);
        } catch (DogmaException de) {
            processException(response, de);
        }

        generateXmlMessages(response, xml);
        return xml;
    }

    /**
     * Builds the export form posting to doExport with the current tabId, with Excel selected by
     * default. The only-environment checkbox is added only in environment mode, which matches the
     * writers, since they honour it only when modeGlobal is false.
     */
    public AjaxXml createModalExport(HttpServletRequestResponse response) {
        UserData ud = getUserData(response);
        AjaxForm ajaxForm = new AjaxForm(LabelManager.getName(ud.getStrLabelSetId(), "titExport"), "/apia.administration.HierarchicalStructureAction.run?tabId=" + getTabId(response) + "&action=doExport&isAjax=true");
        ajaxForm.setAjaxSumbit(true);
        // Create output type
        Collection<AjaxOption> options = new ArrayList<AjaxOption>(3);
        options.add(new AjaxOption(EXCEL_TYPE, LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblExcel")));
        options.add(new AjaxOption(CSV_TYPE, LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblCsv")));
        options.add(new AjaxOption(XML_TYPE, LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblXml")));
        ajaxForm.addElement(AjaxElementFactory.radio(PARAM_FILE_TYPE, EXCEL_TYPE, options));

        // Create option to download only environment info
        if (!modeGlobal)
            ajaxForm.addElement(AjaxElementFactory.checkbox(PARAM_ONLY_ENV, LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblOnlyEnvironment"), "", false));
        ajaxForm.addButton(new AjaxButton(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "btnCon"), ""));
        return new AjaxXml(new AjaxLoad(ajaxForm));
    }

    /**
     * "excel" selects the workbook and "xml" the XML writer. Any other value, null included,
     * selects the text writer. On success the page is asked to run startDownload. Any exception is
     * reported and clears the recorded temporary file.
     */
    public AjaxXml doExport(HttpServletRequestResponse response) {
        AjaxXml xml = new AjaxXml();
        String fileType = getParameterAsString(response, PARAM_FILE_TYPE);

        try {
            if (EXCEL_TYPE.equals(fileType)) writeExcel(response);
            else if (XML_TYPE.equals(fileType)) writeXml(response);
            else writeText(response);
            AjaxFunction afunction = new AjaxFunction(ACTION_START_DOWNLOAD);
            xml  = new AjaxXml(new AjaxLoad(afunction));
        } catch (Exception e) {
            processException(response, e);
            this.tmpFile = null;
            this.tmpFileExt = null;
        }
        generateXmlMessages(response, xml);
        return xml;
    }

    /**
     * Lists the environments of the pool given by the poolId parameter, with names and titles
     * XML-escaped. On error or when there are none, the <environments> element is left empty and
     * still placed in "ajaxXml".
     */
    public void loadEnvironments(HttpServletRequestResponse response) {
        Xml xml = new Xml(TAG_ENVIRONMENTS);
        xml.setMainTag(true);

        Xml xmlChild;
        Integer poolId = getParameterAsInteger(response, "poolId");

        try {
            Collection<EnvironmentVo> environments = PoolHierarchyBusiness.getInstance().getPoolEnvironments2(poolId);

            if (CollectionUtil.notEmpty(environments)) {
                for (EnvironmentVo envVo : environments) {
                    xmlChild = new Xml(TAG_ENVIRONMENT);
                    xmlChild.addProperty("id", envVo.getEnvId());
                    xmlChild.addProperty(ATTR_NAME, (Object) com.st.util.StringUtil.escapeXML(envVo.getEnvName()));
                    xmlChild.addProperty(ATTR_TITLE, (Object) com.st.util.StringUtil.escapeXML(envVo.getEnvTitle()));
                    xml.addChild(xmlChild);
                }
            }
        } catch (DogmaException de) {
            processException(response, de);
        }

        response.getRequest().setAttribute("ajaxXml", xml.generate());
    }

    /**
     * Lists the users of the pool given by poolId within the environment given by envId, using the
     * login as id. An error leaves <users> empty.
     */
    public void loadUsers(HttpServletRequestResponse response) {
        Xml xml = new Xml(TAG_USERS);
        xml.setMainTag(true);

        Xml xmlChild;
        Integer poolId = getParameterAsInteger(response, "poolId");
        Integer envId = getParameterAsInteger(response, ATTR_ENV_ID);

        try {
            Collection<UserVo> users = PoolHierarchyBusiness.getInstance().getPoolUsers(envId, poolId);

            if (CollectionUtil.notEmpty(users)) {
                for (UserVo usrVo : users) {
                    xmlChild = new Xml(TAG_USER);
                    xmlChild.addProperty("id", (Object) com.st.util.StringUtil.escapeXML(usrVo.getUsrLogin()));
                    xmlChild.addProperty(ATTR_NAME, (Object) com.st.util.StringUtil.escapeXML(usrVo.getUsrName()));
                    xml.addChild(xmlChild);
                }
            }
        } catch (DogmaException de) {
            processException(response, de);
        }

        response.getRequest().setAttribute("ajaxXml", xml.generate());
    }

    /**
     * Download name built from the last export's extension. For example, ".xls" gives
     * "poolHierarchy.xls".
     */
    public String getFileName() {
        return "poolHierarchy" + tmpFileExt;
    }

    /**
     * Global mode is always enabled. Environment mode needs the environment parameter
     * prmtEnvUsesHierarchy to equal exactly "true" for the environment of the user captured at
     * init.
     */
    public boolean isEnable() {
        return modeGlobal || "true".equals(EnvParameters.getEnvParameter(sessionUserData.getEnvironmentId(), "prmtEnvUsesHierarchy"));
    }

    public boolean isModeGlobal() {
        return modeGlobal;
    }

    public void setModeGlobal(boolean modeGlobal) {
        this.modeGlobal = modeGlobal;
    }

    public boolean isOnlyView() {
        return onlyView;
    }

    public void setOnlyView(boolean onlyView) {
        this.onlyView = onlyView;
    }

    public String getTmpFile() {
        return tmpFile;
    }

    public void setTmpFile(String tmpFile) {
        this.tmpFile = tmpFile;
    }

    public String getTmpFileExt() {
        return tmpFileExt;
    }

    public void setTmpFileExt(String tmpFileExt) {
        this.tmpFileExt = tmpFileExt;
    }

    /**
     * This IUploadBean operation, like the other folder and drop operations below it, returns null
     * or does nothing here. Only the single-file upload flow above does any work.
     */
    @Override
    public BaseXml loadFolderStructure(HttpServletRequestResponse response) {

    	return null;
    }

    @Override
    public BaseXml associateExistingFile(HttpServletRequestResponse response) {

    	return null;
    }

    @Override
    public void saveDroppedFiles(HttpServletRequestResponse response) {

    }

    @Override
    public BaseXml processDroppedFiles(HttpServletRequestResponse response) {

		return null;
	}

    @Override
    public BaseXml confirmDropModal(HttpServletRequestResponse response) {

		return null;
	}

    @Override
    public BaseXml getDocTypeInformation(HttpServletRequestResponse response) {

		return null;
	}
}
