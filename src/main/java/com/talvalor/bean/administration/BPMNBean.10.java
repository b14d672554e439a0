package com.talvalor.bean.administration;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.bean.simulation.DebuggerBean;
import com.talvalor.util.UploadBeanX;
import com.talvalor.util.UploadDataX;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.util.StringUtil;
import com.st.util.XMLUtils;
import com.st.util.labels.LabelManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Bean for process definitions.
 */
public class BPMNBean extends DogmaAbstractNavigationBean {

    private ProDefinitionVo processDefinition;
    private Collection<ObjAccessVo> objAccesses;
    private DebuggerBean debuggerBean;
    private String errorViews = "";
    private String cubeStatus = "";
    private Collection<String> cubePrfRestricted = null;
    private boolean cubeInconsistency = false;
    private boolean bpmnFlagEnabled = false;

    public Collection<String> getCubePrfRestricted() {
        return cubePrfRestricted;
    }

    /**
     * Gets header XML for forms and objects grid.
     * 
     * @param request
     *            http request
     * @return String header XML
     */
    public String getHeader(HttpServletRequest request) {
        StringBuffer xml = new StringBuffer();

        xml.append(XMLUtils.getXmlDeclaration(getEnvironmentId()));
        xml.append("<grid>");
        xml.append("<data>");
        xml.append("<level width=\"0\" name=\"id\" label=\"id\" type=\"label\"  />");
        // The name column takes the full width unless attribute columns follow. For attributes the
        // four visible widths are 32 + 32 + 22 + 12 = 98%.
        xml.append("<level width=\""
                + ("attributes".equals(request.getParameter("objectType")) ? "32%"
                        : "100%") + "\" name=\"name\" label=\"Name\" type=\"label\" />");
        if ("attributes".equals(request.getParameter("objectType"))) {
            xml.append("<level width=\"32%\" name=\"label\" label=\"Label\" type=\"label\" />");
            xml.append("<level width=\"22%\" name=\"type\" label=\"Type\" type=\"label\" />");
            xml.append("<level width=\"12%\" name=\"max\" label=\"Size\" type=\"label\" />");
        }

        // A zero-width column carries the filter value to the grid.
        if ("compensate".equals(request.getParameter("objectType"))) {
            xml.append("<level width=\"0\" name=\"label\" label=\"type\" type=\"label\" value=\""
                    + (request.getParameter("filter") != null
                            ? StringUtil.escapeXML(request.getParameter("filter")) : null)
                    + "\" />");
        }

        xml.append("</data>");
        xml.append("</grid>");

        return xml.toString();
    }

    /**
     * Get data XML for forms and objects grid.
     * 
     * @param request
     *            http request
     * @return String data XML
     */
    @SuppressWarnings("unchecked")
    public String getData(HttpServletRequest request) {
        StringBuffer xml = new StringBuffer();
        Collection<CmbDataVo> data = null;
        Collection<AttributeVo> attData = null;
        String objectType = request.getParameter("objectType");
        String objectName = request.getParameter("objectName");

        xml.append(XMLUtils.getXmlDeclaration(getEnvironmentId()));
        xml.append("<grid>");
        xml.append("<values>");

        try {
            if ("form".equals(objectType)) {
                Integer busEntId = null;
                // A busEntId that is present must be numeric. Integer.valueOf throws
                // NumberFormatException, which is not a DogmaException and is not caught below.
                if (request.getParameter("busEntId") != null) {
                    busEntId = Integer.valueOf(request.getParameter("busEntId"));
                }
                // Form, role, subprocess, task and attribute lookups take the object name in upper
                // case. Group, activity, status and entity lookups take it as given.
                data = CoreFacade.getInstance().getBpmnFormsXML(
                        getEnvironmentId(), objectName.toUpperCase(), busEntId);
            } else if ("group".equals(objectType)) {
                data = CoreFacade.getInstance().getBpmnGroupsXML(
                        getEnvironmentId(), objectName);
            } else if ("roles".equals(objectType)) {
                data = CoreFacade.getInstance().getBpmnRolesXML(
                        getEnvironmentId(), objectName.toUpperCase());
            } else if ("subProcess".equals(objectType)) {
                data = CoreFacade.getInstance().getBpmnProcessesXML(
                        getEnvironmentId(), objectName.toUpperCase());
            } else if ("task".equals(objectType)) {
                data = CoreFacade.getInstance().getBmpnTasksXML(
                        getEnvironmentId(), objectName.toUpperCase());
            } else if ("activities".equals(objectType)) {
                data = CoreFacade.getInstance().getBpmnActivitiesXML(
                        getEnvironmentId(), objectName);
            } else if ("status".equals(objectType)) {
                Integer busEntId = null;
                if (request.getParameter("busEntId") != null) {
                    busEntId = Integer.valueOf(request.getParameter("busEntId"));
                }
                data = CoreFacade.getInstance().getBpmnStatusXML(
                        getEnvironmentId(), objectName, busEntId);
            } else if ("entities".equals(objectType)) {
                data = CoreFacade.getInstance().getBpmnEntitiesXML(
                        getEnvironmentId(), objectName);
            } else if ("attributes".equals(objectType)) {
                String attType = request.getParameter("attType");
                // A dash-separated list such as "N-S" runs one lookup per code and merges the rows
                // in list order. A leading dash (indexOf returns 0) sends the whole string to the
                // single lookup below.
                if (attType.indexOf("-") > 0) {
                    String[] arr = attType.split("-");
                    attData = CoreFacade.getInstance().getBpmnAttributesXML(
                            getEnvironmentId(), objectName.toUpperCase(),
                            getUserData(request).getLabelSetId(),
                            getUserData(request).getLangId(), arr[0]);
                    for (int i = 1; i < arr.length; i++) {
                        // Later codes are appended to the collection returned for the first code,
                        // so that collection must accept addAll.
                        attData.addAll(CoreFacade.getInstance()
                                .getBpmnAttributesXML(getEnvironmentId(),
                                        objectName.toUpperCase(),
                                        getUserData(request).getLabelSetId(),
                                        getUserData(request).getLangId(),
                                        arr[i]));
                    }
                } else {
                    attData = CoreFacade.getInstance().getBpmnAttributesXML(
                            getEnvironmentId(), objectName.toUpperCase(),
                            getUserData(request).getLabelSetId(),
                            getUserData(request).getLangId(), attType);
                }
            } else if ("compensate".equals(objectType)) {
                if ("subProcess".equals(request.getParameter("filter"))) {
                    data = CoreFacade.getInstance().getBpmnProcessesXML(
                            getEnvironmentId(), objectName.toUpperCase());
                } else {
                    data = CoreFacade.getInstance().getBpmnTasksXML(
                            getEnvironmentId(), objectName.toUpperCase());
                }
            }
            // Every type except attributes that filled data is written as id/name pairs, including
            // compensate, whose lookups also fill data.
            if (data != null && !"attributes".equals(objectType)) {
                CmbDataVo currentData = null;
                for (Iterator<CmbDataVo> it = data.iterator(); it.hasNext();) {
                    currentData = it.next();
                    xml.append("<value>");
                    xml.append("<level name=\"id\" value=\""
                            + StringUtil.escapeXML(currentData.getValue())
                            + "\"/>");

                    xml.append("<level name=\"name\" value=\""
                            + StringUtil.escapeXML(currentData.getText())
                            + "\"/>");
                    xml.append("</value>");
                }
            } else if ("attributes".equals(objectType)) {
                AttributeVo currentData = null;
                for (Iterator<AttributeVo> it = attData.iterator(); it
                        .hasNext();) {
                    currentData = it.next();
                    xml.append("<value>");
                    xml.append("<level name=\"id\" value=\""
                            + currentData.getAttId() + "\"/>");

                    xml.append("<level name=\"name\" value=\"" + (StringUtil
                            .escapeXML(currentData.getAttName())) + "\"/>");
                    xml.append("<level name=\"label\" value=\""
                            + StringUtil.escapeXML(currentData.getAttLabel())
                            + "\" />");

                    String type = "";
                    // Only the codes N, S and D map to a localized type label. Any other code
                    // leaves the type column empty.
                    if ("N".equals(currentData.getAttType())) {
                        type = StringUtil.escapeXML(LabelManager.getName(
                                getUserData(request).getLabelSetId(),
                                getUserData(request).getLangId(), "lblNum"));
                    }
                    if ("S".equals(currentData.getAttType())) {
                        type = StringUtil.escapeXML(LabelManager.getName(
                                getUserData(request).getLabelSetId(),
                                getUserData(request).getLangId(), "lblStr"));
                    }
                    if ("D".equals(currentData.getAttType())) {
                        type = StringUtil.escapeXML(LabelManager.getName(
                                getUserData(request).getLabelSetId(),
                                getUserData(request).getLangId(), "lblFec"));
                    }

                    xml.append("<level name=\"type\" value=\"" + type + "\" />");
                    // A null length is written as an empty value rather than the text null.
                    xml.append("<level name=\"max\" value=\""
                            + (currentData.getAttLength() != null ? currentData
                                    .getAttLength() : "") + "\" />");

                    xml.append("</value>");
                }
            } else if ("compensate".equals(objectType)) {
                AttributeVo currentData = null;
                String type = request.getParameter("filter");

                for (Iterator<AttributeVo> it = attData.iterator(); it
                        .hasNext();) {
                    currentData = it.next();
                    xml.append("<value>");
                    xml.append("<level name=\"id\" value=\""
                            + currentData.getAttId() + "\"/>");
                    xml.append("<level name=\"name\" value=\""
                            + StringUtil.escapeXML(currentData
                                    .getAttName()) + "\"/>");
                    xml.append("<level name=\"type\" value=\"" + type + "\" />");
                    xml.append("</value>");
                }
            }
        } catch (DogmaException e) {
            // The closing tags are still appended, so the caller gets well-formed XML holding the
            // rows written before the failure.
            addMessage(e);
        }

        xml.append("</values>");
        xml.append("</grid>");

        return xml.toString();
    }

    /**
     * Gets Events XML for event selection.
     * 
     * @param request
     *            http request
     * @return String XML
     */
    @SuppressWarnings("unchecked")
    public String getEventsXML(HttpServletRequest request) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(XMLUtils.getXmlDeclaration(getEnvironmentId()));
        buffer.append("<data>");
        try {
            CmbDataVo currentEvent = null;
            // The event scope comes from the request, not from the bean's environment.
            String environment = request.getParameter("evtScope");
            Collection<CmbDataVo> events = CoreFacade.getInstance()
                    .getBpmnEventsXML(environment, null);
            if (events != null) {
                for (Iterator<CmbDataVo> it = events.iterator(); it.hasNext();) {
                    currentEvent = it.next();
                    // Each entry is an event element with escaped id and name attributes, and
                    // getClassesXML emits the same shape.
                    buffer.append("<event id=\""
                            + StringUtil.escapeXML(currentEvent.getValue())
                            + "\"" + "  name=\""
                            + StringUtil.escapeXML(currentEvent.getText())
                            + "\" />");
                }
            }
        } catch (DogmaException e) {
            addMessage(e);
        }
        buffer.append("</data>");
        return buffer.toString();
    }

    /**
     * Gets Java classes XML list for imported tasks.
     * 
     * @param request
     *            http request
     * @return String XML
     */
    @SuppressWarnings("unchecked")
    public String getClassesXML(HttpServletRequest request) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(XMLUtils.getXmlDeclaration(getEnvironmentId()));
        buffer.append("<data>");
        try {
            CmbDataVo currentCls = null;
            Collection<CmbDataVo> classes = null;
            // Only the presence of wsClasses matters; any value, even an empty one, selects
            // web-service classes.
            if (request.getParameter("wsClasses") != null) {
                classes = CoreFacade.getInstance().getBpmnWSClassesXML(
                        getEnvironmentId());
            } else {
                classes = CoreFacade.getInstance().getBpmnClassesXML(
                        getEnvironmentId());
            }
            if (classes != null) {
                for (Iterator<CmbDataVo> it = classes.iterator(); it.hasNext();) {
                    currentCls = it.next();
                    buffer.append("<event id=\""
                            + StringUtil.escapeXML(currentCls.getValue())
                            + "\"" + "  name=\""
                            + StringUtil.escapeXML(currentCls.getText())
                            + "\" />");
                }
            }
        } catch (DogmaException e) {
            addMessage(e);
        }
        buffer.append("</data>");
        return buffer.toString();
    }

    /**
     * Gets Bindings XML.
     * 
     * @param request
     *            http request
     * @return String XML
     */
    @SuppressWarnings("unchecked")
    public String getBindingsXML(HttpServletRequest request) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(XMLUtils.getXmlDeclaration(getEnvironmentId()));
        buffer.append("<bindings>");
        buffer.append("<values>");
        try {
            BusClaParameterVo currentBind = null;
            Collection<BusClaParameterVo> bindings = CoreFacade.getInstance()
                    .getBpmnBindingsXML(getEnvironmentId(),
                            Integer.valueOf(request.getParameter("clsId")));
            if (bindings != null) {
                for (Iterator<BusClaParameterVo> it = bindings.iterator(); it
                        .hasNext();) {
                    currentBind = it.next();

                    buffer.append("<value>");
                    buffer.append("<level name=\"id\" value=\""
                            + currentBind.getBusClaParId() + "\" />");
                    buffer.append("<level name=\"param\" value=\""
                            + StringUtil.escapeXML(currentBind.getBusClaParName())
                            + "\" />");
                    buffer.append("<level name=\"type\" value=\""
                            + StringUtil.escapeXML(currentBind.getBusClaParType())
                            + "\" />");

                    String inout = "";
                    if ("I".equals(currentBind.getBusClaParInOut())) {
                        inout = "input";
                    } else if ("Z".equals(currentBind.getBusClaParInOut())) {
                        inout = "input-output";
                    } else if ("O".equals(currentBind.getBusClaParInOut())) {
                        inout = "output";
                    }
                    buffer.append("<level name=\"inout\" value=\""
                            + StringUtil.escapeXML(inout) + "\" />");
                    buffer.append("</value>");
                }
            }
        } catch (DogmaException e) {
            addMessage(e);
        }
        buffer.append("</values>");
        buffer.append("</bindings>");
        return buffer.toString();
    }

    /**
     * Add an element to the data structure.
     * 
     * @param request
     *            http request
     */
    public void addElement(HttpServletRequest request) {
        // Only an explicitly empty name stops the add. A request without a name parameter still
        // goes on to the type dispatch.
        if (request.getParameter("name") != null
                && "".equals(request.getParameter("name"))) {
            return;
        }
        // An unknown or missing type adds nothing.
        String type = request.getParameter("type");
        if ("form".equals(type)) {
            newForm(request);
        } else if ("group".equals(type)) {
            newGroup(request);
        } else if ("roles".equals(type)) {
            newRole(request);
        } else if ("attributes".equals(type)) {
            newAttribute(request);
        } else if ("subProcess".equals(type)) {
            newProcess(request);
        } else if ("task".equals(type)) {
            newTask(request);
        }
    }

    /**
     * Do upload for a process definition file.
     * 
     * @param request
     *            http request
     * @return boolean if process definition upload is successful of not
     */
    public boolean doXPDLUpload(HttpServletRequest request) {
        try {
            boolean isApiaProcess = false;
            boolean isWebServiceProcess = false;
            boolean assignExistingEntity = false;
            Integer defaultBusEntId = null;
            String defaultBusEntName = null;

            UploadDataX xdata = uploadFile(request, request.getSession()
                    .getId());

            if (xdata.getFields().get("cmbType") != null) {
                // The combo value is compared, ignoring case, with the label text in the user's
                // label set and language. The upload form must therefore submit the displayed
                // text, not a code. If neither label matches, both flags stay false.
                if (xdata
                        .getFields()
                        .get("cmbType")
                        .toString()
                        .equalsIgnoreCase(
                                LabelManager.getName(
                                        getUserData(request).getLabelSetId(),
                                        getUserData(request).getLangId(),
                                        "lblXpdlApia"))) {
                    // XPDL from Apia
                    isApiaProcess = true;
                } else if (xdata
                        .getFields()
                        .get("cmbType")
                        .toString()
                        .equalsIgnoreCase(
                                LabelManager.getName(
                                        getUserData(request).getLabelSetId(),
                                        getUserData(request).getLangId(),
                                        "lblXpdlFacilis"))) {
                    isWebServiceProcess = true;
                }
            }

            if (xdata.getFields().get("cmbEnt") != null) {
                if (xdata
                        .getFields()
                        .get("cmbEnt")
                        .toString()
                        .equalsIgnoreCase(
                                LabelManager.getName(
                                        getUserData(request).getLabelSetId(),
                                        getUserData(request).getLangId(),
                                        "lblProExiEnt"))) {
                    // Import with existing entity
                    if (xdata.getFields().get("busEnts") != null
                            && xdata.getFields().get("busEnts").toString()
                                    .length() > 0) {
                        defaultBusEntId = Integer.valueOf(xdata.getFields()
                                .get("busEnts").toString());
                        assignExistingEntity = true;
                    }
                } else if (xdata
                        .getFields()
                        .get("cmbEnt")
                        .toString()
                        .equalsIgnoreCase(
                                LabelManager.getName(
                                        getUserData(request).getLabelSetId(),
                                        getUserData(request).getLangId(),
                                        "lblProNewEnt"))) {
                    // With a new entity selected, a non-empty entName is passed as the default
                    // entity name. This branch also sets assignExistingEntity.
                    if (xdata.getFields().get("entName") != null
                            && xdata.getFields().get("entName").toString()
                                    .length() > 0) {
                        defaultBusEntName = xdata.getFields().get("entName")
                                .toString();
                        assignExistingEntity = true;
                    }
                }
            }

            if (xdata != null) {
                importXpdlFile(request, xdata, isApiaProcess,
                        isWebServiceProcess, assignExistingEntity,
                        defaultBusEntId, defaultBusEntName);
            } else {
                addMessage("ErrorConstants.UNABLE_TO_UPLOAD_FILE");
                return false;
            }
            // True only means no DogmaException was thrown. Messages from the upload or the import
            // can still have been added.
            return true;
        } catch (DogmaException e2) {
            // The import also adds msgImportConflicts before rethrowing, so a failed import shows
            // both messages.
            addMessage(e2);
            return false;
        }
    }

    /**
     * Upload a file.
     * 
     * @param request
     *            http request
     * @param sessionId
     *            session id
     * @return UploadDataX uploaded file
     */
    private UploadDataX uploadFile(HttpServletRequest request, String sessionId) {
        return uploadFileWithRequest(request, sessionId, false);
    }

    private UploadDataX uploadFileWithRequest(HttpServletRequest request,
            String sessionId, boolean useMultipart) {
        UploadDataX xdata = null;
        try {
            UploadBeanX upl = new UploadBeanX();
            xdata = new UploadDataX();
            String fileSdtorage = Parameters.TMP_FILE_STORAGE;
            // Uploads are kept in the shared temporary storage folder, which is created on first
            // use.
            upl.setFolderstore(fileSdtorage);

            File temp = new File(fileSdtorage);
            if (!temp.exists()) {
                temp.mkdirs();
            }

            ArrayList<String> fileExtensions = new ArrayList<String>();
            // The size limit is lifted and the extension list is left empty.
            upl.setFilesizelimit(UploadBeanX.NO_MAX_FILE_SIZE);

            if (useMultipart) {
                // The stored name is sessionId + "$$" + file name. importXpdlFile rebuilds this
                // exact path, so the separator must stay the same in both places.
                xdata = upl.uploadWithRequest(request, "txtUpload", sessionId,
                        "$$", fileExtensions);
            } else {
                xdata = upl.upload(request, "txtUpload", sessionId, "$$",
                        fileExtensions);
            }
            if (xdata != null) {
                // An exception reported by the upload is shown as a message, but the upload data
                // is still returned to the caller.
                if (xdata.getException() != null) {
                    addMessage(xdata.getException());
                }
            } else {
                addMessage("ErrorConstants.UNABLE_TO_UPLOAD_FILE");
                return null;
            }
        } catch (Exception e2) {
            // Any failure during upload yields null instead of an exception.
            e2.printStackTrace();
            return null;
        }
        return xdata;

    }

    /**
     * Import process definiton from XPDL file.
     * 
     * @param request
     *            http request
     * @param xdata
     *            uploaded file
     * @param isApiaProcess
     *            if XPDL file is from Apia
     * @param isWebServiceProcess
     *            is XPDL file is web service
     * @throws DogmaException
     *             dogma exception
     */
    private void importXpdlFile(HttpServletRequest request, UploadDataX xdata,
            boolean isApiaProcess, boolean isWebServiceProcess,
            boolean assignExistingEntity, Integer defaultBusEntId,
            String defaultBusEntName) throws DogmaException {
        String fileName = xdata.getFileName();
        // This rebuilds the path written by uploadFileWithRequest. For example, session "AB12" and
        // file "p.xpdl" give TMP_FILE_STORAGE/AB12$$p.xpdl.
        String filePath = Parameters.TMP_FILE_STORAGE + File.separator
                + request.getSession().getId() + "$$" + fileName;
        try {
            // The map name is read from the request parameters, not from the uploaded form fields.
            String txtMap = request.getParameter("txtMap");

            importXpdlProcess(request, filePath, txtMap, isApiaProcess,
                    isWebServiceProcess, assignExistingEntity, defaultBusEntId,
                    defaultBusEntName);

            // The operation is marked complete only after the import returned without an
            // exception.
            setOperationComplete();
        } catch (DogmaException e) {
            addMessage("msgImportConflicts");
            throw e;
        }
    }

    /**
     * Process definition from XDPL file.
     * 
     * @param request
     *            http request
     * @param filePath
     *            full path to XPDL file
     * @param mapName
     *            file to map BPMN elements
     * @param isApiaProcess
     *            if XPDL file is from Apia
     * @param isWebServiceProcess
     *            is XPDL file is web service
     * @throws DogmaException
     *             dogma exception
     */
    private void importXpdlProcess(HttpServletRequest request, String filePath,
            String mapName, boolean isApiaProcess, boolean isWebServiceProcess,
            boolean assignExistingEntity, Integer defaultBusEntId,
            String defaultBusEntName) throws DogmaException {
        try {
            UserData ud = getUserData(request);
            String txtZipMsg = CoreFacade.getInstance()
                    .importBpmnXPDLProcess(ud, filePath, mapName, isApiaProcess,
                            isWebServiceProcess, assignExistingEntity,
                            defaultBusEntId, defaultBusEntName, null);

            // A non-null result from the import is shown to the user as a message.
            if (txtZipMsg != null) {
                addMessage(txtZipMsg);
            }
        } catch (DogmaException e) {
            throw e;
        }
    }

    /**
     * Export process definition to XPDL format.
     * 
     * @param request
     *            http request
     * @throws DogmaException
     *             dogma exception
     */
    public void exportProcessXPDL(HttpServletRequest request)
            throws DogmaException {
        try {
            // There is one export file per session, so a repeated export in the same session
            // reuses the same name.
            String filename = Parameters.TMP_FILE_STORAGE + File.separator
                    + request.getSession().getId() + ".xpdl";
            UserData ud = getUserData(request);

            CoreFacade.getInstance().exportBpmnXPDLProcess(request,
                    getProcessVo(), ud, filename, true);
        } catch (DogmaException e) {
            throw e;
        }

    }

    /**
     * Gets the cube inconsistency flag; when it is set, the process DW
     * columns are removed first.
     * 
     * @return if the process cube is inconsistent
     */
    public boolean isCubeInconsistency(HttpServletRequest request) {
        // This getter has a side effect. Each call made while the flag is set removes the process
        // DW columns again, because the flag is not cleared here. A failed removal is reported and
        // the flag is still returned.
        if (cubeInconsistency) {
            try {
                CoreFacade.getInstance().removeSchemaProcessDwColumns(
                        getProcessVo().getProId(), getProcessVo().getEnvId(),
                        getUserData(request).getUserId());
            } catch (DogmaException e) {
                addMessage(e);
            }
        }
        return cubeInconsistency;
    }

    /**
     * Sets cube inconsistency flag.
     * 
     * @param cubeInc
     */
    public void setCubeInconsistency(boolean cubeInc) {
        this.cubeInconsistency = cubeInc;
    }

    /**
     * Inits process debugger.
     * 
     * @param request
     *            http request
     * @return if debugger was initied successfully
     */
    public boolean initDebugger(HttpServletRequest request) {
        // Any previous debugger is discarded first, so a failed process load leaves debuggerBean
        // null.
        setOperationType(4);
        debuggerBean = null;
        clearCubeData();

        if (loadProcess(request, false)) {
            debuggerBean = new DebuggerBean();
            // The debugger runs against the process definition that loadProcess just loaded.
            return debuggerBean.initDebugger(request, processDefinition);
        } else {
            return false;
        }

    }

    /**
     * Executes an action in the debugger.
     * 
     * @param request
     *            http request
     * @return if the action was executed or not
     */
    public boolean executeAction(HttpServletRequest request) {
        // Requires a prior initDebugger call that created the debugger; otherwise debuggerBean is
        // null.
        return debuggerBean.executeAction(request);
    }

    /**
     * Gets debugger XML.
     * 
     * @return XML
     */
    public String getDebuggerXml() {
        return debuggerBean.getXmlResult();
    }

    /**
     * Compensation types XML; always empty.
     * 
     * @param request
     *            http request
     * @return String xml
     */
    public String generateCompTypesXml(HttpServletRequest request) {
        return "";
    }

    public String getCubeName(Integer cubeId) {
        // Returns an empty name when no cube has this id. A lookup error yields the
        // msgBIErrProHasCube label instead.
        String cubeName = "";
        try {
            CubeVo cube = CoreFacade.getInstance().getCubeById(cubeId);
            if (cube != null) {
                cubeName = cube.getCubeName();
            }

        } catch (DogmaException e) {
            cubeName = LabelManager.getName("msgBIErrProHasCube");
        }
        return cubeName;

    }

    public String getCubeTitle(Integer cubeId) {
        // Returns an empty title when no cube has this id. A lookup error yields the
        // msgBIErrProHasCube label instead.
        String cubeTitle = "";
        try {
            CubeVo cube = CoreFacade.getInstance().getCubeById(cubeId);
            if (cube != null) {
                cubeTitle = cube.getCubeTitle();
            }

        } catch (DogmaException e) {
            cubeTitle = LabelManager.getName("msgBIErrProHasCube");
        }
        return cubeTitle;

    }

    /**
     * The scenario-deletion flag is stored in bpmnFlagEnabled.
     */
    public boolean isMustDeleteScenarios() {
        return bpmnFlagEnabled;
    }

    public void setMustDeleteScenarios(boolean mustDeleteScenarios) {
        this.bpmnFlagEnabled = mustDeleteScenarios;
    }

    @SuppressWarnings("unchecked")
    public String getCubeDependencies() {

        // Stays null when the process has no cube or no other cube uses it. Otherwise the names
        // are comma-joined, for example "Sales, Stock".
        String dependencies = null;

        // The outer catch also covers a process definition that is not loaded. In that case the
        // names gathered so far, or null, are returned.
        try {
            try {
                if (processDefinition.getCubeId() != null) {
                    Collection<CubeVo> cubes = CoreFacade.getInstance()
                            .getCubesUsingProcessCube(processDefinition.getProId(),
                                    processDefinition.getEnvId(),
                                    processDefinition.getCubeId());
                    if (cubes != null && cubes.size() > 0) {
                        for (CubeVo cube : cubes) {
                            if (dependencies == null) {
                                dependencies = cube.getCubeName();
                            } else {
                                dependencies += ", " + cube.getCubeName();
                            }
                        }
                    }
                }
            } catch (DogmaException e) {
                addMessage(e);
            }
        } catch (Throwable tr) {
            // any other failure returns the dependencies collected so far
        }

        return dependencies;
    }

    public Collection getTaskSchedulers(HttpServletRequest request) {

        Integer envId = getEnvId(request);

        // Stays null when the lookup fails.
        Collection result = null;

        try {
            result = CoreFacade.getInstance().getAllTaskSchedulers(envId, false);

        } catch (DogmaException e) {
            addMessage(e);
        }

        return result;
    }

    public Collection getProcTasks(HttpServletRequest request) {

        Integer envId = getEnvId(request);

        // Stays null when proc_id is missing. A non-numeric proc_id makes parseInt throw before
        // the lookup.
        Collection result = null;
        if (request.getParameter("proc_id") != null) {

            Integer procId = Integer.parseInt(request.getParameter("proc_id")
                    .toString());

            try {
                result = CoreFacade.getInstance().getAllProcTasks(envId,
                        procId);

            } catch (DogmaException e) {
                addMessage(e);
            }

        }

        return result;
    }

    public Collection<ObjAccessVo> getColPermissions() {
        return objAccesses;
    }

    public void setColPermissions(Collection<ObjAccessVo> _objAccesses) {
        this.objAccesses = _objAccesses;
    }

    public String getTaskFormDoc(HttpServletRequest request) {

        Integer envid = getEnvId(request);
        // Requires a loaded process definition.
        Integer procId = processDefinition.getProId();
        Integer proc_version_id = processDefinition.getProVerId();
        // taskid is required and must be numeric; otherwise the Integer constructor throws
        // NumberFormatException.
        Integer taskId = new Integer(request.getParameter("taskid"));
        
        // Stays empty when the process or version id is null, or when the lookup fails.
        String result = "";

        try {
            if (procId != null && proc_version_id != null) {
                result = CoreFacade
                        .getInstance()
                        .getTaskFormDoc(envid, procId, proc_version_id, taskId);
            }
        } catch (DogmaException e) {
            addMessage(e);
        }

        return result;
    }

    public String getErrorViews() {
        return errorViews;
    }
    
    /**
     * The next action is the cube status value.
     */
    public String getNextAction(){
        return cubeStatus;
    }
       
}
