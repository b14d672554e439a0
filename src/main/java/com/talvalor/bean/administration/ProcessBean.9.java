package com.talvalor.bean.administration;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.XMLTags;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProEleFormVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import com.st.util.StringUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Builds comma-separated attribute id lists from data warehouse columns, and ROWSET XML for the
 * tree views. Each CoreFacade lookup result is cached in a map that lives as long as the bean.
 */
public class ProcessBean extends DogmaAbstractNavigationBean {
    private Collection dwColumns = null;
    // Set when a data warehouse column has no attribute origin
    private boolean attFromMissing = false;
    /**
     * Subprocesses keyed by process id, created on first use.
     */
    HashMap hashSubProcess = null;
    /**
     * Process elements keyed by process id, created on first use.
     */
    HashMap hashProcessTask = null;
    /**
     * Task entity forms keyed by "envId_proId_tskId", for example "1_20_300".
     */
    HashMap hashEntityForms = null;
    /**
     * Task process forms keyed by "envId_proId_tskId", for example "1_20_300".
     */
    HashMap hashProcessForms = null;
    /**
     * Form attributes keyed by form id, created on first use.
     */
    HashMap hashFormAtts = null;
    /**
     * Every attribute shown in any form tree, keyed by attribute id. When an id is seen more than
     * once, the first one is kept.
     */
    HashMap hashAtts = null;    
    /**
     * Starts empty so the first call to getRedAttsForTreeXML loads it.
     */
    Collection redundantAttributes = new ArrayList();
    
    /**
     * Returns the distinct ids of measure columns (dwType 2) whose attribute origin is -1, -2 or
     * 3, joined by commas. For example, ids 5, 7, 5 give "5,7". Returns "" when dwColumns is null
     * or empty.
     */
    public String getSelMsrAttIds(){
        String strAttIdToChain = "";
        if(dwColumns != null && dwColumns.size() > 0) {
            Iterator iter = dwColumns.iterator();
            ProcessDwColumnVo processDwColumnVo;
            while (iter.hasNext()) {
                processDwColumnVo = (ProcessDwColumnVo)iter.next();
                // The first column with no origin ends the scan and sets attFromMissing. Ids
                // gathered before it are still returned, and nothing here clears the flag again.
                if(processDwColumnVo.getAttFrom() == null){
                    attFromMissing = true;
                    break;                
                }else{
                    // getDwType is unboxed, so every column that has an origin must also have a
                    // dwType.
                    if(processDwColumnVo.getAttId() != null && processDwColumnVo.getDwType().intValue() == 2 && 
                       processDwColumnVo.getAttFrom() != null && (processDwColumnVo.getAttFrom().intValue() == -1 ||
                                                                 processDwColumnVo.getAttFrom().intValue() == -2 ||
                                                                 processDwColumnVo.getAttFrom().intValue() == 3)){
                        if("".equals(strAttIdToChain)) {
                            strAttIdToChain = processDwColumnVo.getAttId().toString();
                        }else{          
                            // An id that these string searches already find in the list is not
                            // appended again.
                            if(strAttIdToChain.equals(processDwColumnVo.getAttId().toString()) ||
                               strAttIdToChain.indexOf(processDwColumnVo.getAttId().toString()+",") >= 0 || 
                               strAttIdToChain.indexOf(","+processDwColumnVo.getAttId().toString()) >= 0 ||
                               strAttIdToChain.indexOf(","+processDwColumnVo.getAttId().toString()+",") >= 0){
                               
                            }else{
                                strAttIdToChain += ","+processDwColumnVo.getAttId().toString();
                            }
                        }
                    }
                }
            }
        }
        return strAttIdToChain;
    }
    
    /**
     * Same scan as getSelMsrAttIds, but keeps only measure columns whose origin is 1. A column
     * with no origin still ends the scan and sets attFromMissing.
     */
    public String getSelEntMsrAttIds(){
        String strlAttIdToChain = "";    
        if(dwColumns != null && dwColumns.size() > 0) {
            Iterator iter = dwColumns.iterator();
            ProcessDwColumnVo processDwColumnVo;
            while (iter.hasNext()) {
                processDwColumnVo = (ProcessDwColumnVo)iter.next();
                if(processDwColumnVo.getAttFrom() == null){
                    attFromMissing = true;
                    break;                
                }else{
                   if(processDwColumnVo.getAttId() != null && processDwColumnVo.getDwType().intValue() == 2 &&
                       processDwColumnVo.getAttFrom() != null && processDwColumnVo.getAttFrom().intValue() == 1){
                        if("".equals(strlAttIdToChain)) {
                            strlAttIdToChain = processDwColumnVo.getAttId().toString();
                        }else{
                            if(strlAttIdToChain.equals(processDwColumnVo.getAttId().toString()) ||
                               strlAttIdToChain.indexOf(processDwColumnVo.getAttId().toString()+",") >= 0 || 
                               strlAttIdToChain.indexOf(","+processDwColumnVo.getAttId().toString()) >= 0 ||
                               strlAttIdToChain.indexOf(","+processDwColumnVo.getAttId().toString()+",") >= 0){
                               
                            }else{                          
                                strlAttIdToChain += ","+processDwColumnVo.getAttId().toString();
                            }
                        }
                    } 
                }
            }
        }    
       return strlAttIdToChain;
    }
    
    /**
     * Same scan as getSelMsrAttIds, but keeps only measure columns whose origin is 2. A column
     * with no origin still ends the scan and sets attFromMissing.
     */
    public String getSelProMsrAttIds(){
        String strlAttIdToChain = "";  
        if(dwColumns != null && dwColumns.size() > 0) {
            Iterator iter = dwColumns.iterator();
            ProcessDwColumnVo processDwColumnVo;
            while (iter.hasNext()) {
                processDwColumnVo = (ProcessDwColumnVo)iter.next();
                if(processDwColumnVo.getAttFrom() == null){
                    attFromMissing = true;
                    break;                
                }else{
                    if(processDwColumnVo.getAttId() != null && processDwColumnVo.getDwType().intValue() == 2 &&
                    processDwColumnVo.getAttId() != null && 
                      processDwColumnVo.getAttFrom() != null && processDwColumnVo.getAttFrom().intValue() == 2){
                        if("".equals(strlAttIdToChain)) {
                            strlAttIdToChain = processDwColumnVo.getAttId().toString();
                        }else{                        
                            if(strlAttIdToChain.equals(processDwColumnVo.getAttId().toString()) ||
                               strlAttIdToChain.indexOf(processDwColumnVo.getAttId().toString()+",") >= 0 || 
                               strlAttIdToChain.indexOf(","+processDwColumnVo.getAttId().toString()) >= 0 ||
                               strlAttIdToChain.indexOf(","+processDwColumnVo.getAttId().toString()+",") >= 0){
                               
                            }else{                      
                                strlAttIdToChain += ","+processDwColumnVo.getAttId().toString();
                            }
                        }
                    }
               }
            }
        }    
        return strlAttIdToChain;
    }
    
    /**
     * Returns one ROW per redundant attribute of the current process. ATT_OBLIG is always false
     * and ATT_ENTMAPID is always empty, while the form attribute tree fills ATT_OBLIG and
     * ATT_ENTMAP from its data.
     */
    public String getRedAttsForTreeXML(HttpServletRequest request)throws DogmaException {
        StringBuffer sb = new StringBuffer();        
        sb.append(XMLTags.XML_HEAD);        
        sb.append("<ROWSET>");        
        // The list is fetched only while it is null or empty. Once a non-empty list is loaded it
        // is reused on every later call, and an empty result is fetched again each time.
        if(redundantAttributes == null || redundantAttributes.size() == 0){
            redundantAttributes = CoreFacade.getInstance().getProcessRedundantAttributes(getProcessVo().getEnvId(), getProcessVo().getProId());    
        }
        if(redundantAttributes != null && redundantAttributes.size() > 0){
            Iterator iter = redundantAttributes.iterator();
            AttributeVo formAttributeVo;
            while (iter.hasNext()) {
                formAttributeVo = (AttributeVo) iter.next();
                if (formAttributeVo != null) {                
                    sb.append("<ROW>");
                    sb.append("<ATT_ID>");                    
                    sb.append(formAttributeVo.getAttId().intValue());
                    sb.append("</ATT_ID>");
                    sb.append("<ATT_NAME>");
                    sb.append(StringUtil.escapeXML(formAttributeVo.getAttName()));
                    sb.append("</ATT_NAME>");
                    sb.append("<ATT_DESC>");
                    sb.append(StringUtil.escapeXML(formAttributeVo.getAttDesc()));
                    sb.append("</ATT_DESC>");
                    sb.append("<ATT_LABEL>");
                    sb.append(StringUtil.escapeXML(formAttributeVo.getAttLabel()));
                    sb.append("</ATT_LABEL>");
                    sb.append("<ATT_TYPE>");
                    sb.append(StringUtil.escapeXML(formAttributeVo.getAttType()));
                    sb.append("</ATT_TYPE>");
                    sb.append("<ATT_OBLIG>");
                    sb.append(false);
                    sb.append("</ATT_OBLIG>");
                    sb.append("<ATT_ENTMAPID>");
                    sb.append("</ATT_ENTMAPID>");
                    sb.append("</ROW>");
                }
            }
        }
        sb.append("</ROWSET>");
        
        return sb.toString();
    }
    
    /**
     * Returns one ROWSET holding two row shapes. Subprocess rows come first and carry PRO_SUBPRO
     * true. Task rows follow and carry TASK_ID, PRO_ELE_ID and PRO_ID.
     */
    public String getSubProAndTskForTreeXML(Integer proId,HttpServletRequest request)throws DogmaException {
        StringBuffer sb = new StringBuffer();        
        sb.append(XMLTags.XML_HEAD);        
        sb.append("<ROWSET>");
        Collection subProcesses = null;
        if(hashSubProcess == null){
            hashSubProcess = new HashMap();
        }
        // The cache is keyed by process id alone. A null entry is looked up again, but an empty
        // collection is kept and reused.
        if(hashSubProcess.get(proId) != null){
            subProcesses = (Collection)hashSubProcess.get(proId);
        }else{
            subProcesses = CoreFacade.getInstance().getProcessLastVerSubProcessess(getProcessVo().getEnvId(), proId);
            hashSubProcess.put(proId, subProcesses);
        }
        if(subProcesses != null && subProcesses.size() > 0){
            Iterator iter = subProcesses.iterator();
            ProcessVo subProcessVo;
            while (iter.hasNext()) {
                subProcessVo = (ProcessVo) iter.next();
                if (subProcessVo != null) {                
                    sb.append("<ROW>");
                    sb.append("<PRO_ID>");                    
                    sb.append(subProcessVo.getProId().intValue());
                    sb.append("</PRO_ID>");
                    sb.append("<PRO_NAME>");
                    sb.append(subProcessVo.getProName());
                    sb.append("</PRO_NAME>");
                    sb.append("<PRO_DESC>");
                    sb.append(subProcessVo.getProDesc());
                    sb.append("</PRO_DESC>");
                    sb.append("<PRO_TITLE>");
                    sb.append(subProcessVo.getProTitle());
                    sb.append("</PRO_TITLE>");
                    sb.append("<PRO_SUBPRO>");
                    sb.append(true);
                    sb.append("</PRO_SUBPRO>");
                    sb.append("</ROW>");
                }
            }
        }
        Collection proElements = null;
        if(hashProcessTask == null){
            hashProcessTask = new HashMap();
        }
        if(hashProcessTask.get(proId) != null){
            proElements = (Collection)hashProcessTask.get(proId);
        }else{
            proElements = CoreFacade.getInstance().getProcessElements(getProcessVo().getEnvId(), proId);
            hashProcessTask.put(proId, proElements);
        }
        if(proElements != null){
            Iterator iter = proElements.iterator();
            ProElementVo proElementVo;
            while (iter.hasNext()) {
                proElementVo = (ProElementVo) iter.next();
                // Only elements with a task id produce a row. The task itself is fetched from
                // CoreFacade on every call, because only the element list is cached.
                if(proElementVo.getTskId() != null){
                    TaskVo taskVo = CoreFacade.getInstance().getTask(getProcessVo().getEnvId(), proElementVo.getTskId());     
                    sb.append("<ROW>");
                    sb.append("<TASK_ID>");                    
                    sb.append(taskVo.getTskId().intValue());
                    sb.append("</TASK_ID>");
                    sb.append("<TASK_NAME>");
                    sb.append(StringUtil.escapeXML(taskVo.getTskName()));
                    sb.append("</TASK_NAME>");
                    sb.append("<TASK_DESC>");
                    sb.append(StringUtil.escapeXML(taskVo.getTskDesc()));
                    sb.append("</TASK_DESC>");
                    sb.append("<TASK_TITLE>");
                    sb.append(StringUtil.escapeXML(taskVo.getTskTitle()));
                    sb.append("</TASK_TITLE>");
                    sb.append("<PRO_ELE_ID>");
                    sb.append(proElementVo.getProEleId().intValue());
                    sb.append("</PRO_ELE_ID>");
                    sb.append("<PRO_ID>");
                    sb.append(proElementVo.getProId().intValue());
                    sb.append("</PRO_ID>");
                    sb.append("</ROW>");
                }
            }
        }
        sb.append("</ROWSET>");
        
        return sb.toString();
    }
    
    /**
     * Returns one ROW per distinct form reached through the entity forms of the given process and
     * task.
     */
    public String getEntFormsForTreeXML(Integer proId,Integer tskId,HttpServletRequest request)throws DogmaException {
        StringBuffer sb = new StringBuffer();        
        sb.append(XMLTags.XML_HEAD);        
        sb.append("<ROWSET>");
        Collection proEleBusEntFormVos = null;
        if(hashEntityForms == null){
            hashEntityForms = new HashMap();
        }
        // The key includes the environment id, so the same process and task in another environment
        // get their own cache entry.
        if(hashEntityForms.get(getProcessVo().getEnvId().toString()+"_"+proId.toString()+"_"+tskId.toString()) != null){
            proEleBusEntFormVos = (Collection)hashEntityForms.get(getProcessVo().getEnvId().toString()+"_"+proId.toString()+"_"+tskId.toString());
        }else{
            proEleBusEntFormVos = CoreFacade.getInstance().getAllTaskEntityForms(getProcessVo().getEnvId(),proId, tskId);
            hashEntityForms.put(getProcessVo().getEnvId().toString()+"_"+proId.toString()+"_"+tskId.toString(),proEleBusEntFormVos);
        }    
        // Holds the form ids already written. A form linked by several entries appears once, in
        // the position where it was first met.
        Collection formsProcessed = new ArrayList();
        if(proEleBusEntFormVos != null  && proEleBusEntFormVos.size() > 0){
            
            Iterator iter = proEleBusEntFormVos.iterator();
            ProEleBusEntFormVo proEleBusEntFormVo;
            while (iter.hasNext()) {
                proEleBusEntFormVo = (ProEleBusEntFormVo) iter.next();
                if(proEleBusEntFormVo.getFrmId() != null){
                    // A FormVo is fetched for every entry, including entries that repeat a form
                    // already written.
                    FormVo formVo = CoreFacade.getInstance().getForm(getProcessVo().getEnvId(), proEleBusEntFormVo.getFrmId());                                 
                    if(!formsProcessed.contains(formVo.getFrmId())) {
                        formsProcessed.add(formVo.getFrmId());                     
                        sb.append("<ROW>");
                        sb.append("<FORM_ID>");                    
                        sb.append(formVo.getFrmId().intValue());
                        sb.append("</FORM_ID>");
                        sb.append("<FORM_NAME>");
                        sb.append(formVo.getFrmName());
                        sb.append("</FORM_NAME>");
                        sb.append("<FORM_DESC>");
                        sb.append(formVo.getFrmDesc());
                        sb.append("</FORM_DESC>");
                        sb.append("<FORM_TITLE>");
                        sb.append(formVo.getFrmTitle());
                        sb.append("</FORM_TITLE>");       
                        sb.append("</ROW>");
                    }
                }
            }
        }
                
        sb.append("</ROWSET>");
        
        return sb.toString();
    }
    
    /**
     * Returns one ROW per distinct form reached through the process forms of the given process and
     * task. The cache and de-duplication follow getEntFormsForTreeXML.
     */
    public String getProFormsForTreeXML(Integer proId,Integer tskId,HttpServletRequest request)throws DogmaException {
        StringBuffer sb = new StringBuffer();        
        sb.append(XMLTags.XML_HEAD);        
        sb.append("<ROWSET>");
        Collection proEleFormVos = null;
        if(hashProcessForms == null){
            hashProcessForms = new HashMap();
        }
        if(hashProcessForms.get(getProcessVo().getEnvId().toString()+"_"+proId.toString()+"_"+tskId.toString()) != null){
            proEleFormVos = (Collection)hashProcessForms.get(getProcessVo().getEnvId().toString()+"_"+proId.toString()+"_"+tskId.toString());
        }else{
            proEleFormVos = CoreFacade.getInstance().getAllTaskProcessForms(getProcessVo().getEnvId(),proId, tskId);
            hashProcessForms.put(getProcessVo().getEnvId().toString()+"_"+proId.toString()+"_"+tskId.toString(),proEleFormVos);
        }
        // Holds the form ids already written, so a form linked by several process elements is
        // listed once.
        Collection formsProcessed = new ArrayList();        
        if(proEleFormVos != null  && proEleFormVos.size() > 0){
            
            Iterator iter = proEleFormVos.iterator();
            ProEleFormVo proEleFormVo;
            while (iter.hasNext()) {
                proEleFormVo = (ProEleFormVo) iter.next();                
                if(proEleFormVo.getFrmId() != null){
                    FormVo formVo = CoreFacade.getInstance().getForm(getProcessVo().getEnvId(), proEleFormVo.getFrmId());                                   
                    if(!formsProcessed.contains(formVo.getFrmId())) {
                        formsProcessed.add(formVo.getFrmId());
                        sb.append("<ROW>");
                        sb.append("<FORM_ID>");                    
                        sb.append(formVo.getFrmId().intValue());
                        sb.append("</FORM_ID>");
                        sb.append("<FORM_NAME>");
                        sb.append(formVo.getFrmName());
                        sb.append("</FORM_NAME>");
                        sb.append("<FORM_DESC>");
                        sb.append(formVo.getFrmDesc());
                        sb.append("</FORM_DESC>");
                        sb.append("<FORM_TITLE>");
                        sb.append(formVo.getFrmTitle());
                        sb.append("</FORM_TITLE>");                
                        sb.append("</ROW>");
                    }
                }
            }
        }
        sb.append("</ROWSET>");
        
        return sb.toString();
    }
    
    /**
     * Returns one ROW per attribute of the form. Each attribute is also recorded in hashAtts,
     * which gathers the attributes of every form tree requested through this bean.
     */
    public String getAttsForTreeXML(Integer formId,HttpServletRequest request)throws DogmaException {
        StringBuffer sb = new StringBuffer();        
        sb.append(XMLTags.XML_HEAD);        
        sb.append("<ROWSET>");
        Collection formAttributeVos = null;
        if(hashFormAtts == null){
            hashFormAtts = new HashMap();
        }
        // A null cache entry is looked up again. An empty collection is cached and yields an empty
        // ROWSET.
        if(hashFormAtts.get(formId) != null){
            formAttributeVos = (Collection) hashFormAtts.get(formId);
        }else{
            formAttributeVos = CoreFacade.getInstance().getFormAttsInfo(getProcessVo().getEnvId(), formId); 
            hashFormAtts.put(formId,formAttributeVos);
        }
        
        if(formAttributeVos != null  && formAttributeVos.size() > 0){
            
            Iterator iter = formAttributeVos.iterator();
            BusEntAttsInfoVo formAttributeVo;
            while (iter.hasNext()) {
                formAttributeVo = (BusEntAttsInfoVo) iter.next();
                if(hashAtts == null){
                    hashAtts = new HashMap();
                }
                // put is skipped for an id that is already present, so the attribute from the
                // first form seen stays in the map.
                if(hashAtts.get(formAttributeVo.getAttId()) == null){
                    hashAtts.put(formAttributeVo.getAttId(),formAttributeVo);
                }
                    
                if (formAttributeVo != null) {                
                    sb.append("<ROW>");
                    sb.append("<ATT_ID>");                    
                    sb.append(formAttributeVo.getAttId().intValue());
                    sb.append("</ATT_ID>");
                    sb.append("<ATT_NAME>");
                    sb.append(StringUtil.escapeXML(formAttributeVo.getAttName()));
                    sb.append("</ATT_NAME>");
                    sb.append("<ATT_DESC>");
                    sb.append(StringUtil.escapeXML(formAttributeVo.getAttDesc()));
                    sb.append("</ATT_DESC>");
                    sb.append("<ATT_LABEL>");
                    sb.append(StringUtil.escapeXML(formAttributeVo.getAttLabel()));
                    sb.append("</ATT_LABEL>");
                    sb.append("<ATT_TYPE>");
                    sb.append(StringUtil.escapeXML(formAttributeVo.getAttType()));
                    sb.append("</ATT_TYPE>");
                    sb.append("<ATT_OBLIG>");
                    sb.append(formAttributeVo.isObligatory());
                    sb.append("</ATT_OBLIG>");
                    sb.append("<ATT_ENTMAP>");
                    sb.append(StringUtil.escapeXML(formAttributeVo.getMapEntity()));
                    sb.append("</ATT_ENTMAP>");
                    sb.append("</ROW>");
                }
            }
        }
        sb.append("</ROWSET>");
        
        return sb.toString();
    }
}
