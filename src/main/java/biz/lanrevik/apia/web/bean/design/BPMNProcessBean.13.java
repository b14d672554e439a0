package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.apia.web.bean.DocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.generic.IDocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.web.bean.simulation.DebuggerBean;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.ErrMessageVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskSchedulerVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.FlashImageParser;
import com.st.util.StringUtil;
import com.st.util.XMLUtils;
import com.st.util.labels.Label;
import com.st.util.labels.LabelManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BPMNProcessBean extends BasicAdminBean<ProcessVo> implements IUploadBean, IPermissionBean,IDocumentBean, IDocTypePermittedBean{

    private ProDefinitionVo proDefinition = null;

    private DocumentBean documentBean; 
    private boolean firstLoad = true;

    private boolean readOnly = false;

    private boolean canCreate = false;

    private DebuggerBean debugger;

    public boolean buildProcessDocumentation;

    FlashImageParser processImageParser;

    String filePathToDownload;

    int operationType;

    Collection<Integer> processList;

    ProDefinitionVo oldProcess;

    int oldOpeType;
    
    public String getBindingsXML(HttpServletRequest request, HttpServletResponse response) {

        UserData uData = getUserData(request, response);
        Integer environmentId = uData.getEnvironmentId();

        StringBuffer tempXml = new StringBuffer();
        tempXml.append(XMLUtils.getXmlDeclaration(environmentId));
        tempXml.append("<bindings>");
        tempXml.append("<values>");
        try {
            Collection<BusClaParameterVo> collection = null;
            collection = CoreFacade.getInstance().getBpmnBindingsXML(environmentId, Integer.valueOf(request.getParameter("clsId")));
            if (collection != null) {
                BusClaParameterVo par = null;
                Iterator it = collection.iterator();
                while (it.hasNext()) {
                    par = (BusClaParameterVo)it.next();
                    tempXml.append("<value>");
                     tempXml.append("<level name=\"id\" value=\"" + par.getBusClaParId() + "\" />");
                    tempXml.append("<level name=\"param\" value=\"" +  StringUtil.escapeXML(par.getBusClaParName()) + "\" />");
                    tempXml.append("<level name=\"type\" value=\"" + StringUtil.escapeXML(par.getBusClaParType()) + "\" />");
                    String inout = "";
                    if("I".equals(par.getBusClaParInOut()))
                        inout = "input";
                    else if("Z".equals(par.getBusClaParInOut()))
                        inout = "input-output";
                    else if("O".equals(par.getBusClaParInOut()))
                        inout = "output";
                    tempXml.append("<level name=\"inout\" value=\"" + StringUtil.escapeXML(inout) + "\" />");
                    tempXml.append("</value>");
                }
            }
        } catch(DogmaException e) {
            addMessage(e);
        }
        tempXml.append("</values>");
        tempXml.append("</bindings>");
        return tempXml.toString();
    }

    public String getEventsXML(HttpServletRequest request, HttpServletResponse response) {

        UserData uData = getUserData(request, response);
        Integer environmentId = uData.getEnvironmentId();

        StringBuffer tempXml = new StringBuffer();
        tempXml.append(XMLUtils.getXmlDeclaration(environmentId));
        tempXml.append("<data>");
        try {
            Collection<CmbDataVo> collection = null;
            String scope = request.getParameter("evtScope");
            collection = CoreFacade.getInstance().getBpmnEventsXML(scope, null);
            if (collection != null) {
                CmbDataVo itemSource = null;
                Iterator<CmbDataVo> it = collection.iterator();
                while (it.hasNext()) {
                    itemSource = (CmbDataVo)it.next();
                    tempXml.append("<event id=\"" + StringUtil.escapeXML(itemSource.getValue()) + "\"  name=\"" +
                                   StringUtil.escapeXML(itemSource.getText()) + "\" />");
                }
            }
        } catch(DogmaException e) {
            addMessage(e);
        }
        tempXml.append("</data>");
        return tempXml.toString();
    }

    public String getClassesXML(HttpServletRequest request, HttpServletResponse response) {

        UserData uData = getUserData(request, response);
        Integer environmentId = uData.getEnvironmentId();

        StringBuffer tempXml = new StringBuffer();
        tempXml.append(XMLUtils.getXmlDeclaration(environmentId));
        tempXml.append("<data>");
        try {
            Collection<CmbDataVo> collection = null;
            if (request.getParameter("wsClasses") != null)
                collection = CoreFacade.getInstance().getBpmnWSClassesXML(environmentId);
            else {
                collection = CoreFacade.getInstance().getBpmnClassesXML(environmentId);
            }
            if (collection != null) {
                CmbDataVo itemSource = null;
                Iterator<CmbDataVo> it = collection.iterator();
                while (it.hasNext()) {
                    itemSource = (CmbDataVo)it.next();
                    tempXml.append("<event id=\"" + StringUtil.escapeXML(itemSource.getValue()) + "\"  name=\"" +
                                    StringUtil.escapeXML(itemSource.getText()) + "\" />");
                }
            }
        } catch(DogmaException e) {
            addMessage(e);
        }
        tempXml.append("</data>");
        return tempXml.toString();
    }

    public String getClassesDescriptionXML(HttpServletRequest request, HttpServletResponse response) {

        UserData uData = getUserData(request, response);
        Integer environmentId = uData.getEnvironmentId();

        StringBuffer tempXml = new StringBuffer();
        tempXml.append(XMLUtils.getXmlDeclaration(environmentId));
        tempXml.append("<data>");
        try {
            Collection<BusClassVo> collection = null;
            collection = CoreFacade.getInstance().getBpmnClassesDescriptionXML(environmentId);
            if (collection != null) {
                BusClassVo itemSource = null;
                Iterator<BusClassVo> it = collection.iterator();
                while (it.hasNext()) {
                    itemSource = (BusClassVo)it.next();
                    tempXml.append("<event id=\"" + itemSource.getBusClaId() + "\"  name=\"" +
                                    StringUtil.escapeXML(itemSource.getBusClaName()) + "\" desc=\"" +
                                    StringUtil.escapeXML(itemSource.getBusClaDesc()) + "\"/>");
                }
            }
        } catch(DogmaException e) {
            addMessage(e);
        }
        tempXml.append("</data>");
        return tempXml.toString();
    }


    public String getStatusXML(HttpServletRequest request, HttpServletResponse response) {

        UserData uData = getUserData(request, response);
        Integer environmentId = uData.getEnvironmentId();

        StringBuffer tempXml = new StringBuffer();
        tempXml.append(XMLUtils.getXmlDeclaration(environmentId));
        tempXml.append("<data>");
        if (request.getParameter("busEntId") != null) {
            Integer busENtid = Integer.valueOf(request.getParameter("busEntId"));
            try {
                Collection<CmbDataVo> collection = null;
                collection = CoreFacade.getInstance().getBpmnStatusXML(environmentId, null, busENtid);
                if (collection != null) {
                    CmbDataVo itemSource = null;
                    Iterator<CmbDataVo> it = collection.iterator();
                    while (it.hasNext()) {
                        itemSource = (CmbDataVo)it.next();
                        tempXml.append("<status id=\"" +StringUtil.escapeXML(itemSource.getValue()) + "\"  name=\"" +
                                        StringUtil.escapeXML(itemSource.getText()) + "\" />");
                    }
                }
            } catch(DogmaException e) {
                addMessage(e);
            }
        }
        tempXml.append("</data>");
        return tempXml.toString();
    }

    public Collection<TaskSchedulerVo> getTaskSchedulers(HttpServletRequest request, HttpServletResponse response) {

        UserData uData = getUserData(request, response);
        Integer environmentId = uData.getEnvironmentId();

        Collection<TaskSchedulerVo> collection = null;
        try {
            collection = CoreFacade.getInstance().getAllTaskSchedulers(environmentId,false);
        } catch(DogmaException e) {
            addMessage(e);
        }
        return collection;
    }

    public String evalCondXML(HttpServletRequest request, HttpServletResponse response) {
        try {

            UserData uData = getUserData(request, response);
            Integer environmentId = uData.getEnvironmentId();
            String value = getParStr(request, "value");
            CoreFacade.getInstance().validateBpmnCondition(environmentId, value);
            StringBuilder sb = new StringBuilder("");
            sb.append(XMLTags.XML_HEAD);
            sb.append("<MESSAGE>");
            sb.append("</MESSAGE>");

            return sb.toString();
        } catch (DogmaException e) {
            addMessage(e);
        }
        return null;
    }

    public Collection<ProElementVo> getProcTasks(HttpServletRequest request, HttpServletResponse response) {

        UserData uData = getUserData(request, response);
        Integer environmentId = uData.getEnvironmentId();

        Collection<ProElementVo> collection = null;
        if ( request.getParameter("proc_id") != null) {
            Integer procId = Integer.parseInt(request.getParameter("proc_id").toString());
            try {
                collection = CoreFacade.getInstance().getAllProcTasks(environmentId, procId);
            } catch(DogmaException e) {
                addMessage(e);
            }
        }
        return collection;
    }

    public String getParStr(HttpServletRequest request, String key) {
        return request.getParameter(key) != null ? request.getParameter(key).equals("") ? null : request.getParameter(key) : null;
    }

    public Integer getParInt(HttpServletRequest request, String key) {
        return request.getParameter(key) != null ? request.getParameter(key).equals("") ? null : Integer.valueOf(request.getParameter(key)) : null;
    }

    public void handleImagePacket(HttpServletRequestResponse cntx) {
        String message="";
        String mode = getParameterAsString(cntx, "mode");
        if ("getImageHandle".equals(mode)) {
            this.processImageParser = new FlashImageParser();
            String fileHandle = cntx.getSession().getId();
            String fileName = Parameters.APP_PATH + File.separator + "images" + File.separator + "tmp" + File.separator + fileHandle+".png";
            new File(Parameters.APP_PATH + File.separator + "images" + File.separator + "tmp").mkdirs();
            int width = getParameterAsInt(cntx, "width");
            int height = getParameterAsInt(cntx, "height");
            this.processImageParser.init(width, height, fileName);
            message += "success=1&uniqueID="+fileHandle;
        } else if ("default".equals(mode)) {
            String bitmapString = getParameterAsString(cntx, "bitmapString");
            this.processImageParser.handlePackage(bitmapString);
            message += "success=1&sentBytes="+bitmapString.length();
        } else if ("save".equals(mode)) {
            message += "success=1";
        } else if ("dropImageHandle".equals(mode)) {
            message += "success=1";
        }
        cntx.getRequest().setAttribute("msg",message);
    }

    public AjaxXml genDoc(HttpServletRequestResponse cntx) {
        AjaxXml xml = new AjaxXml();
        try {
            this.buildProcessDocumentation = Boolean.TRUE;
            Integer proId = proDefinition.getProId();
            Integer proVerId = proDefinition.getProVerId();
            fillFromRequest(cntx, true);
            proDefinition.setProId(proId);
            proDefinition.setProVerId(proVerId);
            int domWidth=0;
            int domHeight=0;
            //image
            if (processImageParser.getWidth()>600 && processImageParser.getWidth()>processImageParser.getHeight()) {
                processImageParser.rotateImage();
                domWidth = processImageParser.getHeight();
                domHeight = processImageParser.getWidth();
            } else {
                domHeight = processImageParser.getHeight();
                domWidth = processImageParser.getWidth();
            }
            
            if (domWidth>600) {
                domHeight = domHeight*600/domWidth;
                domWidth = 600;
            }
            
            if (domHeight>800) {
                domWidth = domWidth*800/domHeight;
                domHeight = 800;
            }
            String serverName = cntx.getRequest().getServerName();
            String serverPort = String.valueOf(cntx.getRequest().getServerPort());
            UserData uSer = getUserData(cntx);
            filePathToDownload = CoreFacade.getInstance().generateProcessDocumentation(uSer.getEnvironmentId(), proId, uSer, serverName, serverPort, cntx.getRequest().getSession().getId(), domHeight, domWidth);
        } catch (DogmaException e) {
            processException(cntx, e);
            this.buildProcessDocumentation = false;
        } catch (Exception e) {
            processException(cntx, e);
            this.buildProcessDocumentation = false;
        } catch (Throwable e) {
            processException(cntx, new DogmaException(e));
            this.buildProcessDocumentation = false;
        }
        AjaxFunction f = new AjaxFunction("startDownload("+ this.buildProcessDocumentation +")");
        AjaxLoad l = new AjaxLoad(f);
        xml = new AjaxXml(l);
        generateXmlMessages(cntx,xml);
        return xml;
    }

    public AjaxXml genDocStatusStart(HttpServletRequestResponse cntx) {
        AjaxXml xml = new AjaxXml();
        this.buildProcessDocumentation = true;
        xml = AjaxXml.getJustCloseAllAjaxXml();
        generateXmlMessages(cntx,xml);
        return xml;
    }

    public AjaxXml viewProcess(HttpServletRequestResponse cntx) {
        AjaxXml xml = new AjaxXml();
        Integer proId = getParameterAsInteger(cntx, "proId");
        if (operationType != 3) {
            if (processList == null)
                processList = new ArrayList<Integer>();
            oldOpeType = operationType;
            if (firstLoad) {
                clearProcessVo(cntx);
            } else if (!firstLoad && !readOnly && !canCreate){
                loadBpmnDefinition(cntx);
            }
            if(operationType!=2) fillFromRequest(cntx,true);
            oldProcess = this.proDefinition;
            operationType = 3;
        }
        processList.add(proId);
        UserData uData = getUserData(cntx);
        Integer langId = uData.getLangId();
        Integer labelSetId = uData.getLabelSetId();
        try {
            proDefinition = CoreFacade.getInstance().getProcessDefinition(uData.getEnvironmentId(), proId, null, labelSetId, langId);
            proDefinition.generateProDefinitionXml();
            xml = AjaxXml.getJustCloseAllAjaxXml();
        } catch (DogmaException e) {
            processException(cntx, e);
        }
        generateXmlMessages(cntx,xml);
        return xml;
    }

    public String getFilePathToDownload() {
        return this.filePathToDownload;
    }

    public void setBuildProcessDocumentation(boolean flag) {
        this.buildProcessDocumentation = flag;
    }

    public boolean hasMessages() {
        return (this.getMessages() != null && this.getMessages().size() > 0);
    }

    public String getBindingsXML(HttpServletRequestResponse cntx) {
        try {
            UserData uData = getUserData(cntx);
            return CoreFacade.getInstance().getFlashXmlBindingsXML(uData.getEnvironmentId(), getParameterAsInteger(cntx, "claId"), uData.getStrLabelSetId());
        } catch(DogmaException e) {
            addMessage(e);
        }
        return null;
    }

    public String getMessagesAsXml(HttpServletRequestResponse cntx) {
        StringBuffer sb = new StringBuffer();
        sb.append(XMLTags.XML_HEAD);
        boolean hasException = CollectionUtil.notEmpty(BasicBeanStatic.getExceptions(cntx, true));
        if (this.getMessages() != null || hasException) {
            UserData uSer = getUserData(cntx);
            if (uSer == null) {
                uSer = new UserData();
                uSer.setLabelSetId(Parameters.DEFAULT_LABEL_SET);
                uSer.setLangId(Parameters.DEFAULT_LANG);
            }
            if (hasException)
                sb.append("<EXCEPTION>");
            else
                sb.append("<MESSAGE>");

            if (this.getMessages() != null) {
                for (ErrMessageVo msg : this.getMessages()) {
                    Collection<Object> params = new ArrayList<Object>();
                    if (msg.getParams() != null)
                        for (Object param : msg.getParams()) {
                            if (param instanceof Label) {
                                Label label = (Label) param;
                                params.add(com.st.util.labels.LabelManager.getName(uSer.getLabelSetId(), uSer.getLangId(), label.getId()));
                            } else
                                params.add(param);
                        }
                    String errMessage = com.st.util.labels.LabelManager.getName(uSer.getLabelSetId(), uSer.getLangId(), StringUtil.parseMessage(msg.getMsg(), params));
                    sb.append(StringUtil.escapeHTML("(*) " + StringUtil.parseMessage(errMessage, params) + "\n"));
                }
            } else {
                if (hasException) {
                    DogmaException e = new DogmaException((Throwable) ((ArrayList) BasicBeanStatic.getExceptions(cntx, true)).get(0));
                    sb.append(e.getMessage());
                } else
                    sb.append("No exception message");
            }

            if (hasException)
                sb.append("</EXCEPTION>");
            else
                sb.append("</MESSAGE>");
        }
        return sb.toString();
    }

    public String getCustomTasksXML(HttpServletRequest request) {
        try {
            UserData uSer = getUserData(request);
            return CoreFacade.getInstance().getFlashXmlCustomTasks(uSer.getEnvironmentId(), getParStr(request, "name"));
        } catch (DogmaException e) {
            addMessage(e);
        }
        return null;
    }

    public String getBusEntFormsXML(HttpServletRequest request) {
        try {
            UserData uSer = getUserData(request);
            return CoreFacade.getInstance().getFlashXmlBusEntForms(uSer.getEnvironmentId(), getParInt(request, "entId"), getParStr(request, "name"));
        } catch(DogmaException e) {
            addMessage(e);
        }
        return null;
    }

    public String getEventsXML(HttpServletRequest request) {
        try {
            String type = request.getParameter("type");
            if("1".equals(type))
                return CoreFacade.getInstance().getFlashXmlEventsXML("P", getParStr(request, "name"));
            else
                return CoreFacade.getInstance().getFlashXmlEventsXML("T", getParStr(request, "name"));
        } catch(DogmaException e) {
            addMessage(e);
        }
        return null;
    }

    public String getPoolsXML(HttpServletRequest request) {
        try {
            UserData uSer = getUserData(request);
            return CoreFacade.getInstance().getFlashXmlPools(uSer.getEnvironmentId(), getParStr(request, "name"));
        } catch(DogmaException e) {
            addMessage(e);
        }
        return null;
    }

    public String getProcessesXML(HttpServletRequest request) {
        try {
            UserData uSer = getUserData(request);
            return CoreFacade.getInstance().getFlashXmlProcesses(uSer.getEnvironmentId(), getParStr(request, "name"));
        } catch(DogmaException e) {
            addMessage(e);
        }
        return null;
    }

    public String getProDefinitionXMLProVo() {
         if (this.proDefinition != null) {
             return this.proDefinition.getProDefinitionXml();
         }
         return null;
    }

    public String getFormsXML(HttpServletRequest request) {
        try {
            UserData uSer = getUserData(request);
            return CoreFacade.getInstance().getFlashXmlForms(uSer.getEnvironmentId(), getParStr(request, "name"));
        } catch(DogmaException e) {
            addMessage(e);
        }
        return null;
    }

    public String getWSAttributesXML(HttpServletRequest request) {
        try {
            UserData uSer = getUserData(request);
            return CoreFacade.getInstance().getFlashXmlWSAttributes(uSer.getEnvironmentId(), getParStr(request, "name"), uSer.getLabelSetId(), uSer.getLangId());
        } catch(DogmaException e) {
            addMessage(e);
        }
        return null;
    }

    public String getRolesXML(HttpServletRequest request) {
        try {
            UserData uSer = getUserData(request);
            return CoreFacade.getInstance().getFlashXmlRoles(uSer.getEnvironmentId(), getParStr(request, "name"));
        } catch(DogmaException e) {
            addMessage(e);
        }
        return null;
    }

    public String getStatusXML(HttpServletRequest request) {
        try {
            UserData uSer = getUserData(request);
            return CoreFacade.getInstance().getFlashXmlStatus(uSer.getEnvironmentId(), getParInt(request, "entId"));
        } catch(DogmaException e) {
            addMessage(e);
        }
        return null;
    }

    public String getTasksXML(HttpServletRequest request) {
        try {
            UserData uSer = getUserData(request);
            return CoreFacade.getInstance().getFlashXmlTasks(uSer.getEnvironmentId(), getParStr(request, "name"));
        } catch(DogmaException e) {
            addMessage(e);
        }
        return null;
    }

    public String getTaskFormDoc(HttpServletRequestResponse cntx) {
    	Integer proId = proDefinition.getProId();
    	Integer proVerId = proDefinition.getProVerId();
    	String docId = "";
    	try {
    		if (proId!=null && proVerId!=null) {
    			UserData uSer = getUserData(cntx);
    			docId = CoreFacade.getInstance().getTaskFormDoc(uSer.getEnvironmentId(), proId, proVerId, this.getParameterAsInteger(cntx, "taskid"));
    		}
    	} catch(DogmaException e){
    		addMessage(e);
    	}
    	return docId;
    }

    public boolean initDebugger(HttpServletRequestResponse cntx) {
        boolean out = false;
        debugger = null;
        this.clearCubeData();
        if (this.proDefinition != null) {
            debugger = new DebuggerBean();
            out = debugger.initDebugger(cntx,proDefinition);
        }

        return out;
    }

    public String getDebuggerXml() {
        return debugger.getXmlResult();
    }

    public boolean executeAction(HttpServletRequestResponse cntx) {
        return debugger.executeAction(cntx);
    }

    @Override
    public void saveDroppedFiles(HttpServletRequestResponse cntx) {
        documentBean.saveDroppedFiles(cntx);
    }

    @Override
    public BaseXml processDroppedFiles(HttpServletRequestResponse cntx){
        return documentBean.processDroppedFiles(cntx);
    }

    @Override
    public BaseXml confirmDropModal(HttpServletRequestResponse cntx){
        return documentBean.confirmDropModal(cntx);
    }

    @Override
    public BaseXml getDocTypeInformation(HttpServletRequestResponse cntx) {
        return documentBean.getDocTypeInformation(cntx);
    }

    @Override
    public BaseXml associateExistingFile(HttpServletRequestResponse cntx) {
        return documentBean.associateExistingFile(cntx);
    }

    @Override
    public BaseXml loadFolderStructure(HttpServletRequestResponse cntx) {
        return documentBean.loadFolderStructure(cntx);
    }

    @Override
    public Integer getObjectId(BasicVo vo) {
        ProcessVo procesVo = (ProcessVo) vo;
        return procesVo.getProId();
    }

    @Override
    public String getObjectName(BasicVo vo) {
        ProcessVo procesVo = (ProcessVo) vo;
        return procesVo.getProName();
    }

    public String getFlagStringUseMonDoc() {
        return this.proDefinition.getFlagStringValue(18);
    }

    public String getFlagStringFldBttn() {
        return this.proDefinition.getFlagStringValue(22);
    }

    public String getFlagStringFldStrc() {
        return this.proDefinition.getFlagStringValue(21);
    }
}
