package biz.lanrevik.apia.web.bean.design;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.generic.IDocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.ProEleFormVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Clase que maneja todo el workflow.
 */
public class BPMNProcessBean extends BasicAdminBean<ProcessVo> implements IUploadBean, IPermissionBean, IDocumentBean, IDocTypePermittedBean
{
    private ProDefinitionVo proDefinition = null;
    /**
     * Attribute info per form id, filled on demand by buildAttsXml.
     */
    private HashMap<Integer, Collection<BusEntAttsInfoVo>> attsInfoByFormId = null;
    /**
     * Attribute info per attribute id, filled by buildAttsXml and read by getAttDefinition.
     */
    private HashMap<Integer, BusEntAttsInfoVo> attsInfoById = null;
    /**
     * Process element forms keyed by "envId_proId_proEleId".
     */
    private HashMap<String, Collection<ProEleFormVo>> formsByName = null;
    private Collection<AttributeVo> attributes = null;
    private Collection<ProEleFormVo> proEleForms = null;
    /**
     * Ids marked as selected in the attribute list built by buildAttsXml.
     */
    private Collection<Integer> selectedIds = null;

    /**
     * Carga los formularios del proceso.
     * 
     * @param response  El HttpServletRequestResponse con la informacion necesaria
     *                  para cargar los formularios del proceso.
     */
    private void buildProcessFormsXml(HttpServletRequestResponse response)
    {
        UserData userData = this.getUserData(response);
        Integer objId = this.getParameterAsInteger(response, "objId");
        Integer proId = this.getParameterAsInteger(response, "proId");
        Integer proEleId = this.getParameterAsInteger(response, "proEleId");
        Collection forms = null;
        Xml xml = new Xml("result");
        xml.addProperty("attFrom", (Object) "processForms"); //$NON-NLS-1$
        xml.addProperty("fromObjId", objId); //$NON-NLS-1$
        xml.addProperty("fromProId",  proId); //$NON-NLS-1$
        xml.addProperty("fromProEleId",  proEleId); //$NON-NLS-1$
        xml.setMainTag(true);

        if(this.formsByName == null)
        {
            this.formsByName = new HashMap();
        }
        // Cache key is envId_proId_proEleId, e.g. env 1, process 25, element 3 gives "1_25_3".
        this.proEleForms = this.formsByName.get(this.proDefinition.getEnvId().toString() + "_" + proId.toString() + "_" + proEleId.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // An empty cached collection counts as a miss, so an element without forms is fetched
        // again on every call.
        if(CollectionUtil.isEmpty(this.proEleForms))
        {
            // sino esta en sesion buscarlo desde un requerimiento Ajax
            try
            {
                this.proEleForms = CoreFacade.getInstance().getAllTaskProcessForms(this.getProcessVo().getEnvId(), proId, proEleId);
                this.formsByName.put(this.proDefinition.getEnvId().toString() + "_" + proId.toString() + "_" + proEleId.toString(), this.proEleForms); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            catch(DogmaException e)
            {
                processException(response, e);
                // After a failure no form nodes are added, but the result XML is still written to
                // the request below.
                this.proEleForms = null;
            }
        }
        if(CollectionUtil.notEmpty(this.proEleForms))
        {
            forms = new ArrayList();
            // The localized prefix is read once per call, not once per form.
            String formLabelPrefix = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblForm") + ": "; //$NON-NLS-1$ //$NON-NLS-2$
            String label = ""; //$NON-NLS-1$
            for(ProEleFormVo proEleForm : this.proEleForms)
            {
                if(proEleForm.getFrmId() != null)
                {
                    FormVo form;
                    try
                    {
                        form = CoreFacade.getInstance().getForm(this.proDefinition.getEnvId(), proEleForm.getFrmId());
                        // forms holds form ids only, so a form used by several entries appears
                        // once in the list.
                        if(form != null && !forms.contains(form.getFrmId()))
                        {
                            forms.add(form.getFrmId());
                            // Example label: "Form: F1 (Title - Desc)". The " - Desc" part is
                            // added only when the description is not empty.
                            label = formLabelPrefix + form.getFrmName() + " (" + form.getFrmTitle(); //$NON-NLS-1$
                            if(!StringUtil.isEmpty(form.getFrmDesc()))
                            {
                                label += " - " + form.getFrmDesc(); //$NON-NLS-1$
                            }
                            label += ")"; //$NON-NLS-1$
                            
                            Xml formXml = new Xml("li"); //$NON-NLS-1$
                            xml.addChild(formXml);
                            formXml.addProperty("label", (Object) label); //$NON-NLS-1$
                            formXml.addProperty("id", form.getFrmId()); //$NON-NLS-1$
                            formXml.addProperty("name", (Object) form.getFrmName()); //$NON-NLS-1$
                            formXml.addProperty("description", (Object) form.getFrmDesc()); //$NON-NLS-1$
                            formXml.addProperty("isTitle", (Object) "true"); //$NON-NLS-1$ //$NON-NLS-2$
                            formXml.addProperty("action", (Object) "processForm"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }
                    catch(DogmaException e)
                    {
                        // A form that fails to load is skipped, and the rest are still listed.
                        processException(response, e);
                    }
                }
            }
        }
        
        // The attribute is set on every call, even when the list is empty or a lookup failed.
        response.getRequest().setAttribute("ajaxXml", xml.generate()); //$NON-NLS-1$
    }

    /**
     * Popula la lista de nodos que contienen los atributos del formulario y la deja
     * como XML en el requerimiento.
     * 
     * @param response  El HttpServletRequestResponse con la informacion necesaria
     *                  para cargar la lista de atributos relacionados a los formularios como XML.
     */
    private void buildAttsXml(HttpServletRequestResponse response)
    {
        UserData userData = this.getUserData(response);
        String info = this.getParameterAsString(response, "info"); //$NON-NLS-1$
        Integer objId = this.getParameterAsInteger(response, "objId"); //$NON-NLS-1$
        Integer proId = this.getParameterAsInteger(response, "proId"); //$NON-NLS-1$
        Integer proEleId = this.getParameterAsInteger(response, "proEleId"); //$NON-NLS-1$
        Collection atts = null;
        Xml xml = new Xml("result"); //$NON-NLS-1$
        xml.addProperty("attFrom", (Object) info); //$NON-NLS-1$
        xml.addProperty("fromObjId",  objId); //$NON-NLS-1$
        xml.addProperty("fromProId",  proId); //$NON-NLS-1$
        xml.addProperty("fromProEleId",  proEleId); //$NON-NLS-1$
        xml.setMainTag(true);

        if(this.attsInfoByFormId == null)
        {
            this.attsInfoByFormId = new HashMap();
        }
        // The attribute cache is keyed by the form id sent as objId.
        atts = this.attsInfoByFormId.get(objId);
        // As with the forms, an empty cached list is fetched again.
        if(CollectionUtil.isEmpty(atts))
        {
            // sino esta en sesion buscarlo desde un requerimiento Ajax
            try
            {
                atts = CoreFacade.getInstance().getFormAttsInfo(this.getProcessVo().getEnvId(), objId);
                this.attsInfoByFormId.put(objId, atts);
            }
            catch(DogmaException e)
            {
                processException(response, e);
                atts = null;
            }
        }
        if(CollectionUtil.notEmpty(atts))
        {
            // The localized labels are read once, before the loop.
            String attPrefix = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblAtt") + ": "; //$NON-NLS-1$ //$NON-NLS-2$
            String tipPrefix = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTip") + ": "; //$NON-NLS-1$ //$NON-NLS-2$
            String obligatoryPrefix = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titObligatory") + ": "; //$NON-NLS-1$ //$NON-NLS-2$
            String entityPrefix = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblMapEntity") + ": "; //$NON-NLS-1$ //$NON-NLS-2$
            String dateLabel = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblDate"); //$NON-NLS-1$
            String numLabel = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblNum"); //$NON-NLS-1$
            String strLabel = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblStr"); //$NON-NLS-1$
            String label = ""; //$NON-NLS-1$
            String tooltip = ""; //$NON-NLS-1$

            for(Object element : atts)
            {
                BusEntAttsInfoVo att = (BusEntAttsInfoVo) element;
                
                if(att != null)
                {
                    if(this.attsInfoById == null)
                    {
                        this.attsInfoById = new HashMap();
                    }
                    // attsInfoById builds up across every form loaded in this bean. The first info
                    // seen for an id is kept, and getAttDefinition reads it later.
                    if(!this.attsInfoById.containsKey(att.getAttId()))
                    {
                        this.attsInfoById.put(att.getAttId(), att);
                    }
                    
                    Xml attXml = new Xml("li"); //$NON-NLS-1$
                    xml.addChild(attXml);
                    // Names, labels, descriptions and entity names are escaped before they go into
                    // the label and tooltip text.
                    label = attPrefix + StringUtil.escapeXML(att.getAttName()) + " (" + StringUtil.escapeXML(att.getAttLabel()); //$NON-NLS-1$
                    if(!StringUtil.isEmpty(att.getAttDesc()))
                    {
                        label += " - " + StringUtil.escapeXML(att.getAttDesc()); //$NON-NLS-1$
                    }
                    attXml.addProperty("label", (Object) (label + ")")); //$NON-NLS-1$ //$NON-NLS-2$
                    attXml.addProperty("id", att.getAttId()); //$NON-NLS-1$
                    attXml.addProperty("name", (Object) StringUtil.escapeXML(att.getAttName())); //$NON-NLS-1$
                    attXml.addProperty("description", (Object) StringUtil.escapeXML(att.getAttDesc())); //$NON-NLS-1$
                    attXml.addProperty("isTitle", (Object) "false"); //$NON-NLS-1$ //$NON-NLS-2$
                    // Type "D" shows the date label and "S" the string label. Any other non-null
                    // type shows the number label, and a null type adds no type part.
                    if(att.getAttType() != null)
                    {
                        if("D".equals(att.getAttType())) //$NON-NLS-1$
                        {
                            tooltip +=  "(" + tipPrefix + dateLabel; //$NON-NLS-1$
                        }
                        else if("S".equals(att.getAttType())) //$NON-NLS-1$
                        {
                            tooltip +=  "(" + tipPrefix + strLabel; //$NON-NLS-1$
                        }
                        else
                        {
                            tooltip += "(" + tipPrefix + numLabel; //$NON-NLS-1$
                        }
                    }
                    // With a null type the tooltip is still empty here, so it only gets its
                    // opening "(". Otherwise a separator follows the type part. Example: "(Tip:
                    // Date, Obligatory: true, Entity: Client)".
                    tooltip = StringUtil.isEmpty(tooltip) ? "(" : tooltip + ", "; //$NON-NLS-1$ //$NON-NLS-2$
                    tooltip += obligatoryPrefix + att.isObligatory();
                    if(!StringUtil.isEmpty(att.getMapEntity()))
                    {
                        tooltip += ", "; //$NON-NLS-1$
                        tooltip += entityPrefix + StringUtil.escapeXML(att.getMapEntity());
                    }
                    attXml.addProperty("tooltip", (Object) (tooltip + ")")); //$NON-NLS-1$ //$NON-NLS-2$
                    // selectedIds must already be set whenever the form has attributes, because it
                    // is read here for every attribute without a null check.
                    attXml.addProperty("selected", Boolean.valueOf(this.selectedIds.contains(att.getAttId())));
                    
                    // The tooltip is built with +=, so it must be cleared before the next
                    // attribute or the texts would run together.
                    tooltip = ""; //$NON-NLS-1$
                }
            }
        }
        
        response.getRequest().setAttribute("ajaxXml", xml.generate()); //$NON-NLS-1$
    }
    
    /**
     * Devuelve un vector con la informacion requerida para inicializar un atributo del negocio.
     * 
     * @param attId
     *            El identificador del atributo del negocio.
     * @return El vector con la informacion requerida para inicializar un atributo del negocio.
     */
    private String[] getAttDefinition(Integer attId)
    {
        // Negative ids are built-in fields and give 7 entries: id, name, label, type ("S" or "D"),
        // map entity id ("0"), map entity (""), and a group marker. The marker is -1 for PRO_
        // fields and -2 for BUS_ENT_ fields. Other ids give only the first 6 entries, so callers
        // must check the length before reading index 6. The result is null for a null id, an
        // unknown id, or a failed lookup.
        String[] def = null;

        if(attId != null)
        {
            switch(attId)
            {
                case -1:
                    def = new String[7];
                    def[0] = String.valueOf(-1);
                    def[1] = "PRO_IDENT"; //$NON-NLS-1$
                    def[2] = "PRO_IDENT"; //$NON-NLS-1$
                    def[3] = "S"; //$NON-NLS-1$
                    def[4] = "0"; //$NON-NLS-1$
                    def[5] = ""; //$NON-NLS-1$
                    def[6] = String.valueOf(-1);
                    break;
                case -2:
                    def = new String[7];
                    def[0] = String.valueOf(-2);
                    def[1] = "PRO_STATUS"; //$NON-NLS-1$
                    def[2] = "PRO_STATUS"; //$NON-NLS-1$
                    def[3] = "S"; //$NON-NLS-1$
                    def[4] = "0"; //$NON-NLS-1$
                    def[5] = ""; //$NON-NLS-1$
                    def[6] = String.valueOf(-1);
                    break;
                case -3:
                    def = new String[7];
                    def[0] = String.valueOf(-3);
                    def[1] = "PRO_CREATE_USER"; //$NON-NLS-1$
                    def[2] = "PRO_CREATE_USER"; //$NON-NLS-1$
                    def[3] = "S"; //$NON-NLS-1$
                    def[4] = "0"; //$NON-NLS-1$
                    def[5] = ""; //$NON-NLS-1$
                    def[6] = String.valueOf(-1);
                    break;
                case -4:
                    def = new String[7];
                    def[0] = String.valueOf(-4);
                    def[1] = "PRO_CREATE_DATE"; //$NON-NLS-1$
                    def[2] = "PRO_CREATE_DATE"; //$NON-NLS-1$
                    def[3] = "D"; //$NON-NLS-1$
                    def[4] = "0"; //$NON-NLS-1$
                    def[5] = ""; //$NON-NLS-1$
                    def[6] = String.valueOf(-1);
                    break;
                case -5:
                    def = new String[7];
                    def[0] = String.valueOf(-5);
                    def[1] = "PRO_TYPE_ID"; //$NON-NLS-1$
                    def[2] = "PRO_TYPE_ID"; //$NON-NLS-1$
                    def[3] = "S"; //$NON-NLS-1$
                    def[4] = "0"; //$NON-NLS-1$
                    def[5] = ""; //$NON-NLS-1$
                    def[6] = String.valueOf(-1);
                    break;
                case -6:
                    def = new String[7];
                    def[0] = String.valueOf(-6);
                    def[1] = "PRO_PRIORITY"; //$NON-NLS-1$
                    def[2] = "PRO_PRIORITY"; //$NON-NLS-1$
                    def[3] = "S"; //$NON-NLS-1$
                    def[4] = "0"; //$NON-NLS-1$
                    def[5] = ""; //$NON-NLS-1$
                    def[6] = String.valueOf(-1);
                    break;
                case -7:
                    def = new String[7];
                    def[0] = String.valueOf(-7);
                    def[1] = "PRO_END_DATE"; //$NON-NLS-1$
                    def[2] = "PRO_END_DATE"; //$NON-NLS-1$
                    def[3] = "D"; //$NON-NLS-1$
                    def[4] = "0"; //$NON-NLS-1$
                    def[5] = ""; //$NON-NLS-1$
                    def[6] = String.valueOf(-1);
                    break;
                case -11:
                    def = new String[7];
                    def[0] = String.valueOf(-11);
                    def[1] = "BUS_ENT_IDENT"; //$NON-NLS-1$
                    def[2] = "BUS_ENT_IDENT"; //$NON-NLS-1$
                    def[3] = "S"; //$NON-NLS-1$
                    def[4] = "0"; //$NON-NLS-1$
                    def[5] = ""; //$NON-NLS-1$
                    def[6] = String.valueOf(-2);
                    break;
                case -12:
                    def = new String[7];
                    def[0] = String.valueOf(-12);
                    def[1] = "BUS_ENT_STATUS"; //$NON-NLS-1$
                    def[2] = "BUS_ENT_STATUS"; //$NON-NLS-1$
                    def[3] = "S"; //$NON-NLS-1$
                    def[4] = "0"; //$NON-NLS-1$
                    def[5] = ""; //$NON-NLS-1$
                    def[6] = String.valueOf(-2);
                    break;
                case -13:
                    def = new String[7];
                    def[0] = String.valueOf(-13);
                    def[1] = "BUS_ENT_CREATE_USER"; //$NON-NLS-1$
                    def[2] = "BUS_ENT_CREATE_USER"; //$NON-NLS-1$
                    def[3] = "S"; //$NON-NLS-1$
                    def[4] = "0"; //$NON-NLS-1$
                    def[5] = ""; //$NON-NLS-1$
                    def[6] = String.valueOf(-2);
                    break;
                case -14:
                    def = new String[7];
                    def[0] = String.valueOf(-14);
                    def[1] = "BUS_ENT_CREATE_DATE"; //$NON-NLS-1$
                    def[2] = "BUS_ENT_CREATE_DATE"; //$NON-NLS-1$
                    def[3] = "D"; //$NON-NLS-1$
                    def[4] = "0"; //$NON-NLS-1$
                    def[5] = ""; //$NON-NLS-1$
                    def[6] = String.valueOf(-2);
                    break;
                default:
                    try
                    {
                        Integer attIdValue = null;
                        String attName = "";
                        String attLabel = "";
                        String attType = "";
                        Integer mapEntityId = null;
                        String mapEntity = "";
                        BusEntAttsInfoVo attInfo = null;

                        // Attributes cached by buildAttsXml take priority; this.attributes is
                        // searched only when the id is not in that cache.
                        if(this.attsInfoById != null && this.attsInfoById.size() > 0)
                        {
                            attInfo = this.attsInfoById.get(attId);
                        }
                        if(attInfo != null)
                        {
                            attIdValue = attInfo.getAttId();
                            attName = attInfo.getAttName();
                            attLabel = attInfo.getAttLabel();
                            attType = attInfo.getAttType();
                            if(attInfo.getMapEntity() != null)
                            {
                                // The entity id is resolved by name and written back onto the
                                // cached attInfo, so later reads of the same cached object see it.
                                // If no entity matches, the id already stored on attInfo is kept.
                                BusEntityVo busEntityByName = CoreFacade.getInstance().getBusEntityByName(attInfo.getMapEntity(), this.getProcessVo().getEnvId());
                                if(busEntityByName != null)
                                {
                                    attInfo.setMapEntityId(busEntityByName.getBusEntId());
                                }
                            }
                            
                            mapEntityId = attInfo.getMapEntityId();
                            mapEntity = attInfo.getMapEntity();
                        }
                        else if(CollectionUtil.notEmpty(this.attributes))
                        {
                            // The loop has no break, so every entry is scanned and the last one
                            // with a matching id wins.
                            for(AttributeVo attribute : this.attributes)
                            {
                                if(attribute.getAttId().intValue() == attId.intValue())
                                {
                                    attIdValue = attribute.getAttId();
                                    attName = attribute.getAttName();
                                    attLabel = attribute.getAttLabel();
                                    attType = attribute.getAttType();
                                }
                            }
                        }
                        if(attIdValue != null)
                        {
                            def = new String[6];
                            def[0] = String.valueOf(attIdValue);
                            def[1] = attName;
                            def[2] = attLabel;
                            def[3] = attType;
                            def[4] = mapEntityId != null ? String.valueOf(mapEntityId.intValue()): ""; //$NON-NLS-1$
                            def[5] = mapEntity != null ? mapEntity : "";
                        }
                    }
                    catch(DogmaException e)
                    {
                        // A failed entity lookup is reported as a message and the method returns
                        // null, not a partial definition.
                        this.addMessage(e);
                        def = null;
                    }
                    break;
            }
        }

        return def;
    }

    /**
     * Indica si los tiempos del proceso son validos o no.
     * 
     * @return true si los tiempos del proceso son validos, false en caso contrario.
     */
    private boolean isDurationValid()
    {
        // Both durations must be non-null. Equal values are valid: max 10 with alert 10 passes,
        // while max 5 with alert 10 fails.
        if(this.proDefinition.getProMaxDuration().intValue() < this.proDefinition.getProAlertDuration().intValue())
        {
            return false;
        }
        return true;
    }
    
    /**
     * Indica si ya existe un cubo con el nombre pasado por parametro.
     * 
     * @return True si ya existe un cubo con el nombre pasado por parametro, false en
     *         caso contrario.
     */
    private boolean existsCubeName(HttpServletRequestResponse response, String cubeName)
    {
        boolean bStatus = false;
        // validar si ya existe el cubo con el nombre ingresado
        try
        {
            Integer cubeId = null;
            // cubeId stays null when the definition has no cube yet.
            if(this.proDefinition != null && this.proDefinition.getCubeId() != null)
            {
                cubeId = this.proDefinition.getCubeId();
            }
            bStatus = CoreFacade.getInstance().existCubeName(cubeName, cubeId, this.proDefinition.getEnvId());
        }
        catch(DogmaException e)
        {
            // On failure the error is reported and the method answers false, as if the name were
            // free.
            this.processException(response, e);
        }
        
        return bStatus;
    }

    /**
     * Returns one part of a ';'-separated filter. Index 0 defaults to "ALL" and other indexes to
     * "". A null filter, an index past the end, and an empty part all give the default. Example
     * for "A;;C": index 0 gives "A", index 1 gives "", index 2 gives "C", and index 5 gives "".
     */
    private String getFilterPart(String filter, int index)
    {
        String value = ""; //$NON-NLS-1$
        if(index == 0)
        {
            value = "ALL"; //$NON-NLS-1$
        }
        
        if(filter == null)
        {
            return value;
        }
        
        String[] pieces = filter.split(";"); //$NON-NLS-1$
        
        // split descarta las partes vacias del final
        if(index < pieces.length && pieces[index] != null && !"".equals(pieces[index]))
        {
            value = pieces[index];
        }
        
        return value;
    }
}
