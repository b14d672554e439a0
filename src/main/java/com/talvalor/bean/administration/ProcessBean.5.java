package com.talvalor.bean.administration;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.custom.ProAdmResultVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.custom.TskDefinitionVo;
import com.talvalor.vo.filter.ProcessFilterVo;
import com.st.util.FlashImageParser;
import com.st.util.labels.LabelManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * Bean for process administration and development.<br>
 * </p>
 * 
 * @see com.talvalor.vo.ProcessVo
 */
public class ProcessBean extends DogmaAbstractNavigationBean {

    private ProcessFilterVo processFilter = new ProcessFilterVo();

    private ProDefinitionVo proDefinition;

    private ProAdmResultVo admResult;

    private int operationType = 0;

    private Collection<ObjAccessVo> objAccesses;

    private Boolean buildProcessDocumentation = null;

    private FlashImageParser imageParser;

    // ====== XML ==========================================================================================



    /**
     * Generate XML representing application controlled field mapped by a WebService parameter
     * 
     * @param request
     * @return XML string
     */
    public String getWSAttributesXML(HttpServletRequest request) {
        try {            
            UserData userData = getUserData(request);
            return CoreFacade.getInstance().getFlashXmlWSAttributes(getEnvId(request), getParStr(request, "name"),
                    userData.getLabelSetId(), userData.getLangId());
        } catch (DogmaException e) {
            addMessage(e);
            return null;
        }
    }

    

    /**
     * 
     * @param request
     * @return XML string
     */
    public String getFormsXML(HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getFlashXmlForms(getEnvId(request), getParStr(request, "name"));
        } catch (DogmaException e) {
            addMessage(e);
            return null;
        }
    }

    /**
     * 
     * @param request
     * @return XML string
     */
    public String getPoolsXML(HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getFlashXmlPools(getEnvId(request), getParStr(request, "name"));
        } catch (DogmaException e) {
            addMessage(e);
            return null;
        }
    }

    /**
     * Generates process design XML for designer
     * 
     * @param request
     * @return Process'es XML pictogram
     */
    public String getProDefinitionXML(HttpServletRequest request) {
        return proDefinition.getProDefinitionXml();
    }

    /**
     * Generates process design XML for report
     * 
     * @param request
     * @return Empty process pictogram or process definition pictogram
     */
    public String getProDefinitionForPrintXML(HttpServletRequest request) {       
        try {
            // we use the original definition, has not been loaded.
            if (proDefinition.getProId() == null) {
                StringBuffer sb = new StringBuffer();
                sb.append(XMLTags.XML_HEAD);
                sb.append("\n<PROCESS_DEFINITION>\n");
                sb.append("\t<ELEMENT");
                sb.append(" type=\"I\" ");
                sb.append(" id=\"1\">\n");
                sb.append("\t\t<INIT_MARK/>\n");
                sb.append("<DESIGN");
                sb.append(" x=\"150\" y=\"150\"/>\n");
                sb.append("\t</ELEMENT>\n");
                sb.append("\t<ELEMENT");
                sb.append(" type=\"E\" ");
                sb.append(" id=\"2\">\n");
                sb.append("\t\t<END_MARK/>\n");
                sb.append("\t\t<DESIGN");
                sb.append(" x=\"250\" y=\"150\"/>\n");
                sb.append("\t</ELEMENT>\n");
                sb.append("</PROCESS_DEFINITION>\n");
                return sb.toString();
            }

            return CoreFacade.getInstance().getProcessDefinitionForPrint(
                    getUserData(request).getEnvironmentId(), 
                    proDefinition.getProId(), 
                    proDefinition.getProVerId(), 
                    getUserData(request).getLabelSetId(), 
                    getUserData(request).getLangId());
                    
        } catch (DogmaException e) {
            addMessage(e);
            return "";
        }
    }

    /**
     * Get all processes in selected environment and their folders, entity-folders and groups as XML
     * string.
     * 
     * @param request
     * @return XML string
     */
    public String getProcessesXML(HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getFlashXmlProcesses(getEnvId(request), getParStr(request, "name"));
        } catch (DogmaException e) {
            addMessage(e);
            return null;
        }
    }

    /**
     * 
     * @param request
     * @return XML string
     */
    public String getRolesXML(HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getFlashXmlRoles(getEnvId(request), getParStr(request, "name"));
        } catch (DogmaException e) {
            addMessage(e);
            return null;
        }
    }

    /**
     * 
     * @param request
     * @return XML string
     */
    public String getTasksXML(HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getFlashXmlTasks(getEnvId(request), getParStr(request, "name"));
        } catch (DogmaException e) {
            addMessage(e);
            return null;
        }
    }

    /**
     * 
     * @param request
     * @return XML string
     */
    public String getCustomTasksXML(HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getFlashXmlCustomTasks(getEnvId(request), getParStr(request, "name"));
        } catch (DogmaException e) {
            addMessage(e);
            return null;
        }
    }

    public String evalCondXML(HttpServletRequest request) {
        try {

            CoreFacade.getInstance().validateProcessCondition(getEnvId(request), getParStr(request, "value")); 
            

            return XMLTags.XML_HEAD + "<MESSAGE>" + "</MESSAGE>";

        } catch (DogmaException e) {
            addMessage(e);
            return null;
        }

    }

    public String getStatusXML(HttpServletRequest request) {
        try {
            return CoreFacade.getInstance().getFlashXmlStatus(getEnvId(request), getParInt(request, "entId"));
        } catch (DogmaException e) {
            addMessage(e);
            return null;
        }
    }

    // ====== GETTERS & SETTERS ============================================================================
    /**
     * @return the proDefinition
     */
    public ProDefinitionVo getProcessVo() {
        return proDefinition;
    }

    /**
     * 
     * @param request
     */
    public void clearProcess(HttpServletRequest request) {        
        proDefinition = new ProDefinitionVo();
        // init blank pictogram
        proDefinition.generateProDefinitionXml();
        proDefinition.setProNotGeneric(null, getEnvironmentId());
        proDefinition.setProNotMessages(null, getEnvId(request), getUserData(request).getLabelSetId(), getUserData(request).getLangId());
        proDefinition.setEntitySyncType(1);
        objAccesses = new ArrayList<ObjAccessVo>();
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    /**
     * @return the processFilter
     */
    public ProcessFilterVo getFilter() {
        return processFilter;
    }

    /**
     * @return the result
     */
    public ProAdmResultVo getResultVo() {
        return admResult;
    }

    public String exportDepsTxt(HttpServletRequest request, String labelSet) {
        StringBuffer sb = new StringBuffer();
        Collection deps = getProcDependencies(request);
       
        if (deps != null && deps.size() > 0) {
            boolean procH = true;
            boolean insH = true;
            boolean entH = true;
            boolean widH = true;
            boolean cubeH = true;
            for (Object dep : deps) {
                if (dep instanceof ProcessVo) {
                    if (procH) {
                        sb.append("\r\n");
                        sb.append(LabelManager.getName(labelSet, "sbtDepConPro") + ":");
                        procH = false;
                        sb.append("\r\n");
                    }
                    sb.append(" - " + ((ProcessVo) dep).getProName() + " (" + ((ProcessVo) dep).getProVerId() + ")");
                    sb.append("\r\n");
                }
                else if (dep instanceof ProInstanceVo) {
                    if (insH) {
                        sb.append("\r\n");
                        sb.append(LabelManager.getName(labelSet, "sbtDepInsPro") + ":");
                        insH = false;
                        sb.append("\r\n");
                    }
                    sb.append(" - " + ((ProInstanceVo) dep).getIdentification() + " ("
                            + ((ProInstanceVo) dep).getProcess().getProName() + ")");
                    sb.append("\r\n");
                }
                else if (dep instanceof BusEntProcessVo) {
                    if (entH) {
                        sb.append("\r\n");
                        sb.append(LabelManager.getName(labelSet, "lblEntAso") + ":");
                        entH = false;
                        sb.append("\r\n");
                    }
                    sb.append(" - " + ((BusEntProcessVo) dep).getEntName() + " ("
                            + ((BusEntProcessVo) dep).getBusEntId() + ")");
                    sb.append("\r\n");
                }
                else if (dep instanceof WidgetVo) {
                    if (widH) {
                        sb.append("\r\n");
                        sb.append(LabelManager.getName(labelSet, "sbtDepWidgets") + ":");
                        widH = false;
                        sb.append("\r\n");
                    }
                    sb.append(" - " + ((WidgetVo) dep).getWidName());
                    sb.append("\r\n");
                }
                else if (dep instanceof CubeVo) {
                    if (cubeH) {
                        sb.append("\r\n");
                        sb.append(LabelManager.getName(labelSet, "sbtDepCubes") + ":");
                        cubeH = false;
                        sb.append("\r\n");
                    }
                    sb.append(" - " + ((CubeVo) dep).getCubeName());
                    sb.append("\r\n");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Creates a new Task.
     * 
     * @param request its "name" parameter is the name of the new task.
     * @return true if the task was created, false otherwise
     */
    public boolean newTask(HttpServletRequest request) {
        int l = 0;
        String name = request.getParameter("name").toUpperCase();

        TskDefinitionVo tsk = new TskDefinitionVo();
        tsk.setEnvId(getEnvId(request));
        tsk.setTskName(name);
        tsk.setTskTitle(name);
        tsk.setTskNotGeneric(new ArrayList(), getEnvId(request));
        boolean inserted = false;
        try {
            CoreFacade.getInstance().insertTask(tsk, null, null, null, getUserData(request));
            inserted = true;
        } catch (DogmaException e) {
            
        }
        return inserted;
    }
    
    /**
     * Creates a new Role.
     * 
     * @param request its "name" parameter is the name of the new role.
     * @return true if the role was created, false otherwise
     */
    public boolean newRole(HttpServletRequest request) {
        int l = 0;
        String name = request.getParameter("name").toUpperCase();

        RoleVo rol = new RoleVo();
        rol.setRolName(name);
        boolean inserted = false;
        try {
            CoreFacade.getInstance().insertRole(rol, null, getUserData(request));
            inserted = true;
        } catch (DogmaException e) {
            
        }
        return inserted;
    }

    /**
     * Creates a new Process.
     * 
     * @param request its "name" parameter is the name of the new process.
     * @return true if the process was created, false otherwise
     */
    public boolean newProcess(HttpServletRequest request) {
        int l = 0;
        String name = request.getParameter("name").toUpperCase();

        ProDefinitionVo process = new ProDefinitionVo();
        process.setProName(name);
        process.setProTitle(name);
        process.setEnvId(getEnvId(request));
        process.setProTemporary(DogmaConstants.DB_FALSE_INT);
        process.setProDefinitionXml("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><PROCESS_DEFINITION><EVENTS/><ELEMENT type=\"E\" id=\"1698\"><END_MARK/><DESIGN y=\"88\" x=\"220\"/></ELEMENT><ELEMENT pro_ele_id=\"1691\" type=\"I\" id=\"1691\"><INIT_MARK/><DESIGN y=\"88\" x=\"88\"/><DEPENDENCY id=\"1698\"/></ELEMENT></PROCESS_DEFINITION>");
        process.setProAction("C");
        process.setProType("A");
        boolean inserted = false;
        try {
            CoreFacade.getInstance().insertProcess(process, null,null,null, false,null,null,null,null,null,false, false, null, getUserData(request));
            inserted = true;
        } catch (DogmaException e) {
            
        }
        return inserted;
    }

    /**
     * Creates a new Form.
     * 
     * @param request its "name" parameter is the name of the new form, "type" its type and, for
     *        entity forms, "entId" the entity.
     * @return true if OK or false if was not possible to create the form
     */
    public boolean newForm(HttpServletRequest request) {
        int l = 0;
        String name = request.getParameter("name").toUpperCase();
        String type = request.getParameter("type").toUpperCase();

        boolean inserted = false;
        try {
            FormVo frm = new FormVo();
            frm.setFrmName(name);
            frm.setFrmTitle(name);
            CoreFacade.getInstance().includeForm(frm, "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><FORM_LAYOUT><EVENTS /></FORM_LAYOUT>", null, null,getUserData(request));
            
            if ("E".equals(type) && request.getParameter("entId") != null) {
                BusEntFormVo ebForm = new BusEntFormVo();
                ebForm.setFrmId(frm.getFrmId());
                Integer entId = Integer.valueOf(request.getParameter("entId").toString());

                ebForm.setBusEntId(entId);
                ebForm.setEnvId(getEnvId(request));

                // load the entity and attach the new form to it
                BusEntityVo entVo = CoreFacade.getInstance().getBusEntity(getEnvId(request), entId, false);
                if (entVo.getBusEntForms() == null) {
                    entVo.setBusEntForms(new ArrayList<BusEntFormVo>());
                }
                entVo.getBusEntForms().add(ebForm);
                // load staff entities of entVo
                Collection staffEntRelVoColl = CoreFacade.getInstance().getBusEntityStaRelations(getEnvId(request), entId);
                Collection permissions = CoreFacade.getInstance().getPermissions(getEnvId(request), entId, 5);
                String entityXml = XMLTags.XML_HEAD + "<" + "ENTITY_DEFINITION" + "><" + "EVENTS" + "/></" + "ENTITY_DEFINITION" + ">";
                String entityXmlCopy = XMLTags.XML_HEAD + "<" + "ENTITY_DEFINITION" + "><" + "EVENTS" + "/></" + "ENTITY_DEFINITION" + ">"; 
                CoreFacade.getInstance().updateBusEntity(entVo,
                        entVo.getBusEntProcesses(), entVo.getBusEntForms(),
                        entVo.getMonBusEntForms(), entVo.getPanelBusEntForms(),
                        new ArrayList(), staffEntRelVoColl, entityXml,
                        entityXmlCopy, null, null, null, null, null, null, false,
                        true, null, permissions, getUserData(request));

            }
            else {
                CoreFacade.getInstance().includeForm(frm, "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?><FORM_LAYOUT><EVENTS /></FORM_LAYOUT>", null, null,getUserData(request));
            }
            
            
            
            inserted = true;
        } catch (DogmaException e) {
            
        }
        return inserted;
    }

    /**
     * Creates a new Pool (group).
     * 
     * @param request its "name" parameter is the name of the new group.
     * @return true if the group was created, false otherwise
     */
    public boolean newGroup(HttpServletRequest request) {
        int l = 0;
        String name = request.getParameter("name").toUpperCase();

        boolean inserted = false;
        try {
            PoolVo poolVo = new PoolVo();
            poolVo.setPoolName(name);
            poolVo.setPoolGenerated(0 + "");
            poolVo.setPoolAllEnvs(0);
            Collection envsColl = new ArrayList();
            envsColl.add( getEnvId(request) );
            
            CoreFacade.getInstance().insertPool(poolVo, envsColl, getUserData(request), false, false);
            inserted = true;
        } catch (DogmaException e) {
            
        }
        return inserted;
    }
    
    public void handleImagePacket(HttpServletRequest request){
        String msg = "";
        if ("getImageHandle".equals(request.getParameter("mode").toString())) {
            
            imageParser = new FlashImageParser();
            
            String uniqueID = request.getSession().getId();
            String path = Parameters.APP_PATH + File.separator + "images" + File.separator + "tmp" + File.separator + uniqueID +".png";
            
             new File(Parameters.APP_PATH + File.separator + "images" + File.separator + "tmp").mkdirs();
            imageParser.init(Integer.parseInt(request.getParameter("width").toString()),
                    Integer.parseInt(request.getParameter("height").toString()), path);
            
            
            msg = "success=1&uniqueID=" + uniqueID;
        }
        else if ("default".equals(request.getParameter("mode").toString())) {
            String package_ = request.getParameter("bitmapString");
            imageParser.handlePackage(package_);
            
            msg = "success=1&sentBytes=" + package_.length();
           
        }
        else if ("save".equals(request.getParameter("mode").toString())) {
            msg = "success=1";
            
        }
        else if ("dropImageHandle".equals(request.getParameter("mode").toString())) {
           
            msg = "success=1";
            
        }
        
        request.setAttribute("msg", msg);
    }
    
    public int getImageHeight(){
        return imageParser.getHeight();
    }
    
    public int getImageWidth(){
        return imageParser.getWidth();
    }
    
    public String genDoc(HttpServletRequest request){
        try{
            buildProcessDocumentation = Boolean.TRUE;
            Integer id = getProcessVo().getProId();
            Integer v = getProcessVo().getProVerId();
            
            clearProcess(request);
            setRequestData(request);
            getProcessVo().setProId(id);
            getProcessVo().setProVerId(v);
        
           
            
            int imgWidth = 0;
            int imgHeight = 0;
            
            //We have to do this adjustments because process documentation is design for printing purpose as a result, portrait is the best choice.
            //Maximum width should be around 600px and 800px maximum.
            
            if (imageParser.getWidth() > 600 && imageParser.getWidth() > imageParser.getHeight()){
                imageParser.rotateImage();
                imgWidth = imageParser.getHeight();
                imgHeight = imageParser.getWidth();
            }
            else{
                imgWidth = imageParser.getWidth();
                imgHeight = imageParser.getHeight();
            }
            
            if (imgWidth>600) {
                imgHeight = imgHeight * 600 / imgWidth;
                imgWidth = 600;
            }
            if (imgHeight > 800) {
                imgWidth = imgWidth * 800 / imgHeight;
                imgHeight = 800;
            }
            
            String hostName = request.getServerName();
            String port = String.valueOf(request.getServerPort());

            return CoreFacade.getInstance().generateProcessDocumentation(getEnvId(request), id, getUserData(request), hostName, port, request.getSession().getId(), imgHeight, imgWidth);
            
        }
        catch(DogmaException e){
            addMessage(e);
            buildProcessDocumentation = Boolean.FALSE;
            return null;
        }
        catch(Exception ex){
            addMessage(new DogmaException(ex));
            buildProcessDocumentation = Boolean.FALSE;
            return null;
        }
        catch(Throwable t){
            addMessage(new DogmaException(t));
            buildProcessDocumentation = Boolean.FALSE;
            return null;
        }
    }
    
    
    public void createAttribute(HttpServletRequest request){
        AttributeVo att = new AttributeVo();
        UserData userData = getUserData(request);
        String name = getParStr(request, "name");
        
        att.setAttLabel(name.toUpperCase());
        att.setAttName(name.toUpperCase());
        att.setAttType("S");
        
        try {
            CoreFacade.getInstance().insertAttribute(att, null, userData);
        } catch (DogmaException e) {
            e.printStackTrace();
        }
    }
    
}
