package com.talvalor.bean.administration;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.XMLTags;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import com.st.util.StringUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

// Builds the XML fragments for the tree views of a business entity's processes,
// tasks, forms and attributes.
public class EntitiesBean extends DogmaAbstractNavigationBean {
     
    /**
     * All lookups use the environment and id of this entity. A fresh instance is the starting
     * value.
     */
    private BusEntityVo busEntity = new BusEntityVo();
        
    /**
     * Per-bean caches filled lazily by the tree methods. The bean keeps them for as long as it
     * lives.
     */
    HashMap hashProcessTask = null;
    HashMap hashSubProcess = null;
    HashMap hashFormAtts = null;
    HashMap hashAtts = null;
    HashMap hashEntityForms = null;    
    
    /**
     * Lists loaded on first use and reused while non-empty.
     */
    Collection redundantAttributes = null;
    Collection entityForms = null;
    Collection entityProcess = null;



    public String getXMLAttIds(String searchCriterea, HttpServletRequest request) {

        Collection attIds = new ArrayList();
        StringBuffer returnXML = new StringBuffer();
        String attributesId = "";
        String formsId = "";

        try {

            // The parameter holds attribute ids, then "·", then form ids, each list joined by "-".
            // For example "12-15·7" gives attributes 12 and 15 and form 7. Without a "·" no forms
            // are read.
            String strAttRandFrmId = (String) request.getParameter("str");

            // A string that starts with "·" leaves the attribute part empty, so no attribute ids
            // are read.
            attributesId = strAttRandFrmId.split("·")[0];

            if(strAttRandFrmId.indexOf("·")>=0)
                 formsId = strAttRandFrmId.split("·")[1];

            String[] attId = null;
            String[] frmId = null;

            if(!"".equals(attributesId))
                 attId = attributesId.split("-");

            if(!"".equals(formsId))
                 frmId = formsId.split("-");

            returnXML.append(XMLTags.XML_HEAD);
            returnXML.append("<ROWSET>");

            if (attId != null) {

                for (int iAtt = 0; iAtt < attId.length; iAtt++) {

                    // A non-numeric id throws NumberFormatException, which is not a DogmaException
                    // and so passes the catch below.
                    AttributeVo attVo = CoreFacade.getInstance().getAttributeByIdForBI(getEnvId(request), new Integer(attId[iAtt]));

                    if (attVo != null) {

                        AttributeVo auxAttVo = new AttributeVo();

                        auxAttVo.setAttId(attVo.getAttId());

                        // Rows are deduplicated by attribute id. The key is a fresh AttributeVo
                        // carrying only the id, so matching depends on AttributeVo.equals. The
                        // name must contain the upper-cased search text.
                        if (!attIds.contains(auxAttVo) && attVo.getAttName().indexOf(searchCriterea.toUpperCase())>=0) {

                            returnXML.append("<ROW>");

                            returnXML.append("<ATT_ID>");
                            returnXML.append(attVo.getAttId());
                            returnXML.append("</ATT_ID>");

                            returnXML.append("<ATT_NAME>");
                            returnXML.append(StringUtil.escapeXML(attVo.getAttName()));
                            returnXML.append("</ATT_NAME>");

                            returnXML.append("<ATT_LABEL>");
                            returnXML.append(StringUtil.escapeXML(attVo.getAttLabel()));
                            returnXML.append("</ATT_LABEL>");

                            returnXML.append("<ATT_TYPE>");
                            returnXML.append(StringUtil.escapeXML(attVo.getAttType()));
                            returnXML.append("</ATT_TYPE>");

                            returnXML.append("</ROW>");

                            attIds.add(auxAttVo);

                        }
                    }
                }
            }

            // Form fields come after the direct attributes, so an attribute listed both ways is
            // emitted once, with the values from the direct lookup.
            if (frmId != null) {

                for (int iFrmAtt = 0; iFrmAtt < frmId.length; iFrmAtt++) {

                    Collection frmFields = CoreFacade.getInstance().getFormAttributesForBI(getEnvId(request), new Integer(frmId[iFrmAtt]));

                    if (frmFields != null && frmFields.size() > 0) {

                        for (Iterator it = frmFields.iterator(); it.hasNext();) {
                            FrmFieldVo frmField = (FrmFieldVo)it.next();

                            if(frmField.getAttId() != null){
                                AttributeVo auxAttVo = new AttributeVo();
                                auxAttVo.setAttId(frmField.getAttId());

                                // The same dedup set and search rule apply here, so an attribute
                                // on several of the listed forms yields a single row.
                                if (!attIds.contains(auxAttVo) && frmField.getAttName().indexOf(searchCriterea.toUpperCase())>=0) {
                                    AttributeVo attVo = new AttributeVo();
                                    attVo.setAttId(frmField.getAttId());
                                    attVo.setAttType(frmField.getAttType());
                                    attVo.setAttName(frmField.getAttName());

                                    // A field without its own label falls back to the attribute
                                    // name.
                                    if( frmField.getLabel()==null){
                                        attVo.setAttLabel(frmField.getAttName());
                                    }

                                    attIds.add(auxAttVo);

                                    returnXML.append("<ROW>");

                                    returnXML.append("<ATT_ID>");
                                    returnXML.append(attVo.getAttId());
                                    returnXML.append("</ATT_ID>");

                                    returnXML.append("<ATT_NAME>");
                                    returnXML.append(StringUtil.escapeXML(attVo.getAttName()));
                                    returnXML.append("</ATT_NAME>");

                                    returnXML.append("<ATT_LABEL>");
                                    returnXML.append(StringUtil.escapeXML(attVo.getAttLabel()));
                                    returnXML.append("</ATT_LABEL>");

                                    returnXML.append("<ATT_TYPE>");
                                    returnXML.append(StringUtil.escapeXML(attVo.getAttType()));
                                    returnXML.append("</ATT_TYPE>");

                                    returnXML.append("</ROW>");


                                }
                            }
                        }
                    }
                }
            }

            returnXML.append("</ROWSET>");



        } catch (DogmaException e) {
            // Lookup failures are recorded as a message rather than thrown, and the text built so
            // far is still returned.
            this.addMessage(e);

        }

        return returnXML.toString();
    }

    /**
     * Returns one row per task of the process. A task id with no TaskVo found fails when the row
     * is written.
     */
    public String getProTasksForTreeXML(Integer proId, HttpServletRequest request) throws DogmaException
    {
        StringBuffer returnXML = new StringBuffer();

        returnXML.append(XMLTags.XML_HEAD);
        returnXML.append("<ROWSET>");

        // The cache is keyed by process id. A null result is stored, but the != null test treats
        // it as a miss, so it is fetched again on the next call. An empty collection stays cached.
        if(hashProcessTask==null) hashProcessTask = new HashMap();

        Collection proElements = null;

        if (hashProcessTask.get(proId)!=null) {
            proElements = (Collection)hashProcessTask.get(proId);
        }
        else {
            proElements = CoreFacade.getInstance().getProcessElements(busEntity.getEnvId(), proId);
            hashProcessTask.put(proId, proElements);
        }

        if(proElements!=null) {
            for(Iterator it = proElements.iterator(); it.hasNext(); ){
                ProElementVo proElement = (ProElementVo)it.next();

                // Only elements that carry a task produce a row. Other elements of the process are
                // skipped.
                if(proElement.getTskId()!=null) {
                    TaskVo task = CoreFacade.getInstance().getTask(busEntity.getEnvId(), proElement.getTskId());

                    returnXML.append("<ROW>");

                    returnXML.append("<TASK_ID>");
                    returnXML.append(task.getTskId().intValue());
                    returnXML.append("</TASK_ID>");

                    returnXML.append("<TASK_NAME>");
                    returnXML.append(StringUtil.escapeXML(task.getTskName()));
                    returnXML.append("</TASK_NAME>");

                    returnXML.append("<TASK_DESC>");
                    returnXML.append(StringUtil.escapeXML(task.getTskDesc()));
                    returnXML.append("</TASK_DESC>");

                    returnXML.append("<TASK_TITLE>");
                    returnXML.append(StringUtil.escapeXML(task.getTskTitle()));
                    returnXML.append("</TASK_TITLE>");

                    returnXML.append("<PRO_ELE_ID>");
                    returnXML.append(proElement.getProEleId().intValue());
                    returnXML.append("</PRO_ELE_ID>");

                    returnXML.append("<PRO_ID>");
                    returnXML.append(proElement.getProId().intValue());
                    returnXML.append("</PRO_ID>");

                    returnXML.append("</ROW>");
                }
            }
        }

        returnXML.append("</ROWSET>");

        return returnXML.toString();
    }

    /**
     * Only processes recorded under an already expanded parent count as sub-processes. Before any
     * call to getSubProAndTskForTreeXML the map is empty, and every process is reported as
     * top-level.
     */
    private boolean isSubProcess(Integer proId) {

        if (hashSubProcess!=null && hashSubProcess.size()>0) {
            Set set = hashSubProcess.keySet();
            for (Iterator it = set.iterator();it.hasNext();) {

                Integer key = (Integer)it.next();
                Collection subProcess = (Collection)hashSubProcess.get(key);
                if (subProcess.contains(proId))  {
                    return true;
                }

            }
        }

        return false;
    }

    public String getProFathersForTreeXML(HttpServletRequest request) throws DogmaException
    {
        StringBuffer returnXML = new StringBuffer();

        returnXML.append(XMLTags.XML_HEAD);
        returnXML.append("<ROWSET>");

        // The list is built once and reused. An empty or null result is looked up again on the
        // next call.
        if (entityProcess==null || entityProcess.size()==0) {
            Collection entProcess = CoreFacade.getInstance().getBusEntityProcesses(busEntity.getEnvId(), busEntity.getBusEntId());
            Iterator itr;
            if (entProcess!=null && entProcess.size()>0) {
                 itr = entProcess.iterator();
                 while (itr.hasNext()) {
                     if (entityProcess==null) {
                         entityProcess= new ArrayList();
                     }
                     BusEntProcessVo busEntProcess =  (BusEntProcessVo)itr.next();
                     // The process is fetched with the environment from the request, while the
                     // entity's processes are listed with the entity's own environment.
                     ProcessVo process = CoreFacade.getInstance().getProcess(getEnvId(request), busEntProcess.getProId(),null);
                     // A process linked to the entity more than once is added only once, as judged
                     // by ProcessVo.equals.
                     if (!entityProcess.contains(process)) {
                         entityProcess.add(process);
                     }

                 }
            }
        }

        if(entityProcess!=null && entityProcess.size()>0) {
            for(Iterator it = entityProcess.iterator(); it.hasNext(); ){
                ProcessVo process = (ProcessVo)it.next();

                // A null process from the lookup is skipped, as are processes already seen as
                // sub-processes.
                if (process!=null && !isSubProcess(process.getProId())) {
                    returnXML.append("<ROW>");
                    returnXML.append("<PRO_ID>");
                    returnXML.append(process.getProId().intValue());
                    returnXML.append("</PRO_ID>");
                    returnXML.append("<PRO_NAME>");
                    returnXML.append(process.getProName());
                    returnXML.append("</PRO_NAME>");
                    returnXML.append("<PRO_DESC>");
                    returnXML.append(process.getProDesc());
                    returnXML.append("</PRO_DESC>");
                    returnXML.append("<PRO_TITLE>");
                    returnXML.append(process.getProTitle());
                    returnXML.append("</PRO_TITLE>");
                    returnXML.append("<PRO_SUBPRO>");
                    returnXML.append(false);
                    returnXML.append("</PRO_SUBPRO>");
                    returnXML.append("</ROW>");
                }
            }
        }

        returnXML.append("</ROWSET>");
        return returnXML.toString();
    }

    /**
     * Emits the sub-process rows of proId, with PRO_SUBPRO true, followed by its task rows, all in
     * one ROWSET.
     */
    public String getSubProAndTskForTreeXML(Integer proId, HttpServletRequest request) throws DogmaException
    {
        StringBuffer returnXML = new StringBuffer();

        returnXML.append(XMLTags.XML_HEAD);

        returnXML.append("<ROWSET>");

        // Filling this map also feeds isSubProcess, so each expansion here changes what
        // getProFathersForTreeXML lists afterwards.
        if(hashSubProcess==null) hashSubProcess = new HashMap();

        Collection subProcess = null;

        if (hashSubProcess.get(proId)!=null) {
            subProcess = (Collection)hashSubProcess.get(proId);
        }
        else {
            subProcess = CoreFacade.getInstance().getProcessLastVerSubProcessess(busEntity.getEnvId(), proId);
            hashSubProcess.put(proId, subProcess);
        }

        if(subProcess!=null && subProcess.size()>0) {
            for(Iterator it = subProcess.iterator(); it.hasNext(); ){
                ProcessVo process = (ProcessVo)it.next();
                 if (process!=null) {
                     returnXML.append("<ROW>");
                          returnXML.append("<PRO_ID>");
                          returnXML.append(process.getProId().intValue());
                          returnXML.append("</PRO_ID>");
                          returnXML.append("<PRO_NAME>");
                          returnXML.append(process.getProName());
                          returnXML.append("</PRO_NAME>");
                          returnXML.append("<PRO_DESC>");
                          returnXML.append(process.getProDesc());
                          returnXML.append("</PRO_DESC>");
                          returnXML.append("<PRO_TITLE>");
                          returnXML.append(process.getProTitle());
                          returnXML.append("</PRO_TITLE>");
                          returnXML.append("<PRO_SUBPRO>");
                          returnXML.append(true);
                          returnXML.append("</PRO_SUBPRO>");
                     returnXML.append("</ROW>");
                 }
            }
        }

        // This shares the proId-keyed cache with getProTasksForTreeXML, so whichever method runs
        // first supplies the elements for both.
        if(hashProcessTask==null) hashProcessTask = new HashMap();

        Collection proElements = null;

        if (hashProcessTask.get(proId)!=null) {
            proElements = (Collection)hashProcessTask.get(proId);
        }
        else {
            proElements = CoreFacade.getInstance().getProcessElements(busEntity.getEnvId(), proId);
            hashProcessTask.put(proId, proElements);
        }

        if(proElements!=null) {
            for(Iterator it = proElements.iterator(); it.hasNext(); ){

                ProElementVo proElement = (ProElementVo)it.next();

                if(proElement.getTskId()!=null) {

                    TaskVo task = CoreFacade.getInstance().getTask(busEntity.getEnvId(), proElement.getTskId());

                    returnXML.append("<ROW>");

                    returnXML.append("<TASK_ID>");
                    returnXML.append(task.getTskId().intValue());
                    returnXML.append("</TASK_ID>");

                    returnXML.append("<TASK_NAME>");
                    returnXML.append(StringUtil.escapeXML(task.getTskName()));
                    returnXML.append("</TASK_NAME>");

                    returnXML.append("<TASK_DESC>");
                    returnXML.append(StringUtil.escapeXML(task.getTskDesc()));
                    returnXML.append("</TASK_DESC>");

                    returnXML.append("<TASK_TITLE>");
                    returnXML.append(StringUtil.escapeXML(task.getTskTitle()));
                    returnXML.append("</TASK_TITLE>");

                    returnXML.append("<PRO_ELE_ID>");
                    returnXML.append(proElement.getProEleId().intValue());
                    returnXML.append("</PRO_ELE_ID>");

                    returnXML.append("<PRO_ID>");
                    returnXML.append(proElement.getProId().intValue());
                    returnXML.append("</PRO_ID>");

                    returnXML.append("</ROW>");
                }
            }
        }

        returnXML.append("</ROWSET>");

        return returnXML.toString();
    }

    public String getFormsForTreeXML(Integer taskId, Integer proEleId, HttpServletRequest request) throws DogmaException
    {
        StringBuffer returnXML = new StringBuffer();

        returnXML.append(XMLTags.XML_HEAD);
        returnXML.append("<ROWSET>");

        if(hashEntityForms==null) hashEntityForms = new HashMap();

        // This local list shadows the entityForms field, so the cache of getEntFormsForTreeXML is
        // not touched.
        Collection entityForms = null;

        // The key combines environment, task and element, e.g. env 1, task 5, element 9 gives
        // "1_5_9". A null taskId or proEleId throws NullPointerException here.
        if (hashEntityForms.get(busEntity.getEnvId().toString()+"_"+taskId.toString() +"_"+proEleId.toString())!=null) {
            entityForms = (Collection)hashEntityForms.get(busEntity.getEnvId().toString()+"_"+taskId.toString() +"_"+proEleId.toString());
        }
        else {
            entityForms = CoreFacade.getInstance().getAllTaskEntityForms(busEntity.getEnvId(), taskId, proEleId);
            hashEntityForms.put(busEntity.getEnvId().toString()+"_"+taskId.toString() + "_"+proEleId.toString(), entityForms);
        }

        Collection formsId = new ArrayList();

        if(entityForms!=null && entityForms.size()>0) {
            for(Iterator it = entityForms.iterator(); it.hasNext(); ){
                ProEleBusEntFormVo proEleEntityForm = (ProEleBusEntFormVo)it.next();
                if(proEleEntityForm.getFrmId()!=null) {
                    FormVo form = CoreFacade.getInstance().getForm(busEntity.getEnvId(), proEleEntityForm.getFrmId());

                    // A form bound several times to the same task element is listed once.
                    if (!formsId.contains(form.getFrmId())) {
                        formsId.add(form.getFrmId());

                        returnXML.append("<ROW>");

                        returnXML.append("<FORM_ID>");
                        returnXML.append(form.getFrmId().intValue());
                        returnXML.append("</FORM_ID>");

                        returnXML.append("<FORM_NAME>");
                        returnXML.append(form.getFrmName());
                        returnXML.append("</FORM_NAME>");

                        returnXML.append("<FORM_DESC>");
                        returnXML.append(form.getFrmDesc());
                        returnXML.append("</FORM_DESC>");

                        returnXML.append("<FORM_TITLE>");
                        returnXML.append(form.getFrmTitle());
                        returnXML.append("</FORM_TITLE>");

                        returnXML.append("</ROW>");
                    }
                }
            }
        }

        returnXML.append("</ROWSET>");

        return returnXML.toString();
    }


    /**
     * Returns one row per attribute on the form, with its obligatory flag and entity mapping.
     */
    public String getAttsForTreeXML(Integer formId, HttpServletRequest request) throws DogmaException
    {
        StringBuffer returnXML = new StringBuffer();

        returnXML.append(XMLTags.XML_HEAD);
        returnXML.append("<ROWSET>");

        if (hashFormAtts==null) hashFormAtts = new HashMap();

        Collection formAtts = null;

        // The cache is keyed by form id alone. The environment is taken from busEntity, so entries
        // assume the entity does not change.
        if (hashFormAtts.get(formId)!=null) {
            formAtts = (Collection)hashFormAtts.get(formId);
        }
        else {
            formAtts = CoreFacade.getInstance().getFormAttsInfo(busEntity.getEnvId(), formId);
            hashFormAtts.put(formId, formAtts);
        }

        if(formAtts!=null && formAtts.size()>0) {
            for(Iterator it = formAtts.iterator(); it.hasNext(); ){
                BusEntAttsInfoVo formAtt = (BusEntAttsInfoVo)it.next();
                // hashAtts keeps the first info object seen for each attribute id across all forms
                // expanded so far. Later forms do not replace it.
                if (hashAtts==null) hashAtts = new HashMap();
                if (hashAtts.get(formAtt.getAttId())==null) hashAtts.put(formAtt.getAttId(), formAtt);
                if(formAtt!=null) {
                    returnXML.append("<ROW>");
                        returnXML.append("<ATT_ID>");
                        returnXML.append(formAtt.getAttId().intValue());
                        returnXML.append("</ATT_ID>");
                        returnXML.append("<ATT_NAME>");
                        returnXML.append(StringUtil.escapeXML(formAtt.getAttName()));
                        returnXML.append("</ATT_NAME>");
                        returnXML.append("<ATT_DESC>");
                        returnXML.append(StringUtil.escapeXML(formAtt.getAttDesc()));
                        returnXML.append("</ATT_DESC>");
                        returnXML.append("<ATT_LABEL>");
                        returnXML.append(StringUtil.escapeXML(formAtt.getAttLabel()));
                        returnXML.append("</ATT_LABEL>");
                        returnXML.append("<ATT_TYPE>");
                        returnXML.append(StringUtil.escapeXML(formAtt.getAttType()));
                        returnXML.append("</ATT_TYPE>");
                        returnXML.append("<ATT_OBLIG>");
                        returnXML.append(formAtt.isObligatory());
                        returnXML.append("</ATT_OBLIG>");
                        returnXML.append("<ATT_ENTMAP>");
                        returnXML.append(StringUtil.escapeXML(formAtt.getMapEntity()));
                        returnXML.append("</ATT_ENTMAP>");
                    returnXML.append("</ROW>");
                }
            }
        }

        returnXML.append("</ROWSET>");

        return returnXML.toString();
    }

    /**
     * Returns the entity's redundant attributes, loaded from the entity's environment and id.
     */
    public String getRedAttsForTreeXML(HttpServletRequest request) throws DogmaException
    {
        StringBuffer returnXML = new StringBuffer();

        returnXML.append(XMLTags.XML_HEAD);
        returnXML.append("<ROWSET>");

        // The list is loaded once per bean and reloaded only while it is null or empty.
        if (redundantAttributes==null || redundantAttributes.size()==0 ) {
            redundantAttributes = CoreFacade.getInstance().getBusEntityRedundantAttributes(busEntity.getEnvId(), busEntity.getBusEntId());
        }

        if(redundantAttributes!=null && redundantAttributes.size()>0) {
            for(Iterator it = redundantAttributes.iterator(); it.hasNext(); ){
                AttributeVo formAtt = (AttributeVo)it.next();
                if(formAtt!=null) {
                    returnXML.append("<ROW>");
                        returnXML.append("<ATT_ID>");
                        returnXML.append(formAtt.getAttId().intValue());
                        returnXML.append("</ATT_ID>");
                        returnXML.append("<ATT_NAME>");
                        returnXML.append(StringUtil.escapeXML(formAtt.getAttName()));
                        returnXML.append("</ATT_NAME>");
                        returnXML.append("<ATT_DESC>");
                        returnXML.append(StringUtil.escapeXML(formAtt.getAttDesc()));
                        returnXML.append("</ATT_DESC>");
                        returnXML.append("<ATT_LABEL>");
                        returnXML.append(StringUtil.escapeXML(formAtt.getAttLabel()));
                        returnXML.append("</ATT_LABEL>");
                        returnXML.append("<ATT_TYPE>");
                        returnXML.append(StringUtil.escapeXML(formAtt.getAttType()));
                        returnXML.append("</ATT_TYPE>");
                        returnXML.append("<ATT_OBLIG>");
                        // These rows always report not obligatory and carry an empty ATT_ENTMAPID
                        // element.
                        returnXML.append(false);
                        returnXML.append("</ATT_OBLIG>");
                        returnXML.append("<ATT_ENTMAPID>");
                        returnXML.append("</ATT_ENTMAPID>");
                    returnXML.append("</ROW>");
                }
            }
        }

        returnXML.append("</ROWSET>");

        return returnXML.toString();
    }

    public String getEntFormsForTreeXML(HttpServletRequest request) throws DogmaException
    {
        StringBuffer returnXML = new StringBuffer();

        returnXML.append(XMLTags.XML_HEAD);
        returnXML.append("<ROWSET>");

        // The list is loaded once and reloaded only while empty. Unlike getFormsForTreeXML, forms
        // are not deduplicated.
        if (entityForms==null || entityForms.size()==0 ) {
            entityForms = CoreFacade.getInstance().getBusEntityForms(busEntity.getEnvId(), busEntity.getBusEntId());
        }

        if(entityForms!=null && entityForms.size()>0) {
            for(Iterator it = entityForms.iterator(); it.hasNext(); ){
                BusEntFormVo entForm = (BusEntFormVo)it.next();
                // Each form is read in the environment stored on its link, not that of busEntity.
                // Links whose form is not found produce no row.
                FormVo form = CoreFacade.getInstance().getForm(entForm.getEnvId(), entForm.getFrmId());
                if(form!=null) {
                    returnXML.append("<ROW>");

                    returnXML.append("<FORM_ID>");
                    returnXML.append(form.getFrmId().intValue());
                    returnXML.append("</FORM_ID>");

                    returnXML.append("<FORM_NAME>");
                    returnXML.append(form.getFrmName());
                    returnXML.append("</FORM_NAME>");

                    returnXML.append("<FORM_DESC>");
                    returnXML.append(form.getFrmDesc());
                    returnXML.append("</FORM_DESC>");

                    returnXML.append("<FORM_TITLE>");
                    returnXML.append(form.getFrmTitle());
                    returnXML.append("</FORM_TITLE>");

                    returnXML.append("</ROW>");
                }
            }
        }

        returnXML.append("</ROWSET>");

        return returnXML.toString();
    }



}
