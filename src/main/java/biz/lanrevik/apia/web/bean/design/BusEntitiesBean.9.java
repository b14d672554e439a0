package biz.lanrevik.apia.web.bean.design;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.DocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.generic.IDocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.ExternalGenerator;
import com.talvalor.bi.BIEngine;
import com.talvalor.vo.BusEntAttCmbVo;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.BusEntPanelFormVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.BusEntRelExtendedVo;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.MonBusEntFormVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.st.util.labels.LabelManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class BusEntitiesBean extends BasicAdminBean<BusEntityVo> implements IUploadBean, IPermissionBean, IDocumentBean, IDocTypePermittedBean {

    private BusEntityVo busEntity = null;
    private Collection<ObjAccessVo> objAccesses;
    private boolean creating = true;

    private UserData userData;

    private SchemaInfoVo schemaInfo = null;
    private CubeVo cube = null;
    private SchemaVo schema = null;
    private Collection<ProfileVo> profiles = null;
    private Collection<String> cubeAttNames = null;
    private Collection<EntityDwColumnVo> dwColumns = null;
    private SchBusClaActivityVo schBusClaActivity = null;

    private boolean canEdit = true;
    private Collection<DocumentVo> documents;
    private DocumentBean documentBean;
    private Collection<DocTypePermittedVo> docTypePermitted;

    HashMap hashProcessTask = null;
    HashMap hashSubProcess = null;
    HashMap hashFormAtts = null;
    HashMap hashAtts = null;
    Collection redundantAttributes = null;
    Collection entityForms = null;
    Collection entityProcess = null;

    // image name and image source of the entity icon
    private String cubeDescText = "";
    private String cubeTitleText = "";
    private String entityNote = "";
    private String entityLabel = "";
    private String entityAlias = "";
    private String entityOwner = "";
    private String entityCode = "";
    private String entityGroup = "";
    private String entityRole = "";
    private String entityScope = "";
    private String entityPath = "";
    private String entityKey = "";
    private String entityRef = "";
    private String entityStatus = "";
    private String entityFilter = "";
    private String entityMode = "";
    private String entityTarget = "";

    private String attIdsStr;
    private String attMeasureIdsStr;

    /**
     * These radio getters return HTML attribute fragments (" checked ", " disabled readonly ") or
     * an empty string. Each also stores its result in a field. Once the entity has instances, the
     * identifier options can no longer be changed.
     */
    public String getRadIdePreNoDisabled() {
        entityNote = "";
        if (busEntity.getHasInstance()) {
            entityNote = " disabled readonly ";
        }
        return entityNote;
    }

    public String getRadIdePreAllChecked() {
        entityLabel = "";
        if ("W".equals(busEntity.getBusEntIdePre())) {
            entityLabel = " checked ";
        }
        return entityLabel;
    }

    public String getRadIdePreAllDisabled() {
        entityAlias = "";
        if (busEntity.getHasInstance()) {
            entityAlias = " disabled readonly ";
        }
        return entityAlias;
    }

    public String getRadIdePreFixChecked() {
        entityOwner = "";
        if ("F".equals(busEntity.getBusEntIdePre())) {
            entityOwner = " checked ";
        }
        return entityOwner;
    }

    public String getRadIdePreFixDisabled() {
        entityCode = "";
        if (busEntity.getHasInstance()) {
            entityCode = " disabled readonly ";
        }
        return entityCode;
    }

    /**
     * An empty image path is written back into the entity as the default icon. Reading this
     * property therefore changes the entity.
     */
    public String getTxtProImgName() {
        if (com.st.util.StringUtil.isEmpty(busEntity.getImgPath())) {
            busEntity.setImgPath("enticon.png");
        }
        cubeDescText = busEntity.getImgPath();
        return cubeDescText;
    }

    /**
     * Uses the name stored by getTxtProImgName, so that getter must run first. Otherwise the
     * default icon path is returned.
     */
    public String getTxtProImgSrc() {
        String strSrc = Parameters.ROOT_PATH + "/" + "images/uploaded/";
        if (!cubeDescText.equals("")) {
            strSrc += cubeDescText;
        } else {
            strSrc += "enticon.png";
        }

        cubeTitleText = strSrc;
        return cubeTitleText;
    }

    public String getRadIdeNumAuto() {
        entityGroup = "";
        // A null numbering mode counts as "A", so exactly one option is still shown as selected
        // for a new entity.
        if (busEntity.getBusEntIdeNum() == null || "A".equals(busEntity.getBusEntIdeNum())) {
            entityGroup = " checked ";
        }
        return entityGroup;
    }

    public String getRadIdeNumReq() {
        entityRole = "";
        if ("W".equals(busEntity.getBusEntIdeNum())) {
            entityRole = " checked ";
        }
        return entityRole;
    }

    public String getRadIdeNumBoth() {
        entityScope = "";
        if ("B".equals(busEntity.getBusEntIdeNum())) {
            entityScope = " checked ";
        }
        return entityScope;
    }

    public String getRadIdeNumSame() {
        entityPath = "";
        if ("P".equals(busEntity.getBusEntIdeNum())) {
            entityPath = " checked ";
        }
        return entityPath;
    }

    public String getRadIdePosNoChecked() {
        entityKey = "";
        // A null suffix mode counts as "N" and is shown as selected.
        if (busEntity.getBusEntIdePos() == null || "N".equals(busEntity.getBusEntIdePos())) {
            entityKey = " checked ";
        }
        return entityKey;
    }

    /**
     * Unlike the prefix options, the suffix options are only disabled, without readonly.
     */
    public String getRadIdePosNoDisabled() {
        entityRef = "";
        if (busEntity.getHasInstance()) {
            entityRef = " disabled ";
        }
        return entityRef;
    }

    public String getRadIdePosAllChecked() {
        entityStatus = "";
        if ("W".equals(busEntity.getBusEntIdePos())) {
            entityStatus = " checked ";
        }
        return entityStatus;
    }

    public String getRadIdePosAllDisabled() {
        entityFilter = "";
        if (busEntity.getHasInstance()) {
            entityFilter = " disabled ";
        }
        return entityFilter;
    }

    public String getRadIdePosFixChecked() {
        entityMode = "";
        if ("F".equals(busEntity.getBusEntIdePos())) {
            entityMode = " checked ";
        }
        return entityMode;
    }

    public String getRadIdePosFixDisabled() {
        entityTarget = "";
        if (busEntity.getHasInstance()) {
            entityTarget = " disabled ";
        }
        return entityTarget;
    }

    public String getGenerateBusEntityUrl() {
        return ExternalGenerator.generateBusEntityUrl(userData, busEntity.getBusEntId());
    }

    private String entDefinitionXml;
    private String entStaDefinitionXml;

    public HashMap getHashFormAtts() {
        return hashFormAtts;
    }

    public void setHashFormAtts(HashMap hashFormAtts) {
        this.hashFormAtts = hashFormAtts;
    }

    public HashMap getHashProcessTask() {
        return hashProcessTask;
    }

    public void setHashProcessTask(HashMap hashProcessTask) {
        this.hashProcessTask = hashProcessTask;
    }

    public HashMap getHashAtts() {
        return hashAtts;
    }

    public void setHashAtts(HashMap hashAtts) {
        this.hashAtts = hashAtts;
    }

    public BusEntityVo getBusinessEntityVo() {
        return busEntity;
    }

    /**
     * Replaces the entity with an empty one, then regenerates both definition strings and resets
     * accesses and permitted document types. The default icon is set last.
     */
    public void clearBusinessEntityVo() {
        busEntity = new BusEntityVo();
        entDefinitionXml = generateEntDefinitionXML();
        objAccesses = new ArrayList<ObjAccessVo>();
        entStaDefinitionXml = generateEntStaDefinitionXML();
        docTypePermitted = new ArrayList<DocTypePermittedVo>();
        busEntity.setImgPath("enticon.png");
    }

    /**
     * Resets all cube and BI state. The three collections become empty lists rather than null, and
     * editing is enabled again.
     */
    public void clearCubeData() {
        schemaInfo = new SchemaInfoVo();
        cube = null;
        schema = null;
        profiles = null;
        cubeAttNames = null;
        dwColumns = null;
        schBusClaActivity = null;
        hashProcessTask = null;
        hashSubProcess = null;
        hashFormAtts = null;
        hashAtts = null;
        redundantAttributes = new ArrayList();
        entityForms = new ArrayList();
        entityProcess = new ArrayList();
        canEdit = true;
    }

    public Xml getStatuses(HttpServletRequestResponse response) {
        return buildStatusesXml(response);
    }

    /**
     * Each status in use by the entity is flagged fixed_ent, so it is marked as fixed in the
     * result.
     */
    private Xml buildStatusesXml(HttpServletRequestResponse response) {
        Xml xml = new Xml("result");
        Collection<BusEntStatusVo> statuses = busEntity.getBusEntStatus();
        if (CollectionUtil.notEmpty(statuses)) {
            for (BusEntStatusVo beStatusVo : statuses) {
                Xml xml2 = new Xml("status");
                xml2.addProperty("text", (Object) beStatusVo.getEntStaName());
                xml2.addProperty("id", (Object) String.valueOf(beStatusVo.getEntStaId().intValue()));
                if (busEntity.isStatusBeingUse(beStatusVo.getEntStaId())) {
                    xml2.addProperty("fixed_ent", (Object) "true");
                }
                xml.addChild("statuses", xml2);
            }
        }
        return xml;
    }

    public Xml getProcesses(HttpServletRequestResponse response) {
        return buildProcessesXml(response);
    }

    /**
     * Each process is flagged with whether it has instances. A lookup error counts as not
     * instanced, so one failure does not stop the list.
     */
    private Xml buildProcessesXml(HttpServletRequestResponse response) {
        Xml xml = new Xml("result");
        Collection<BusEntProcessVo> processes = busEntity.getBusEntProcesses();
        boolean instanciaProceso;
        if (CollectionUtil.notEmpty(processes)) {
            for (BusEntProcessVo processVo : processes) {
                instanciaProceso = false;
                try {
                    instanciaProceso = CoreFacade.getInstance().hasProcessInstanced(processVo.getEnvId(), processVo.getProId(), processVo.getProVerId());
                } catch (DogmaException ex) {
                    instanciaProceso = false;
                }
                Xml xml2 = new Xml("process");
                xml2.addProperty("text", (Object) processVo.getProName());
                xml2.addProperty("id", (Object) String.valueOf(processVo.getProId().intValue()));
                xml2.addProperty("hidProVerId", (Object) String.valueOf(processVo.getProVerId().intValue()));
                xml2.addProperty("instanced", instanciaProceso);
                xml.addChild("processes", xml2);
            }
        }
        return xml;
    }

    public Xml getForms(HttpServletRequestResponse response) {
        Xml xml = new Xml("result");
        Collection<BusEntFormVo> entityForms = busEntity.getBusEntForms();

        if (CollectionUtil.notEmpty(entityForms)) {
            for (BusEntFormVo formVo : entityForms) {
                Xml xml2 = new Xml("form");
                xml2.addProperty("text", (Object) formVo.getFrmName());
                // A form counts as selected when it has an order. Forms without one get an empty
                // "checked" value.
                xml2.addProperty("checked", (Object) (formVo.getBusEntFrmOrder() == null ? "" : "true"));
                xml2.addProperty("id", (Object) String.valueOf(formVo.getFrmId().intValue()));
                // Forms mapped to a process are flagged fixed_ent.
                if (busEntity.getBusEntFormProcessMap().get(formVo.getFrmId()) != null) {
                    xml2.addProperty("fixed_ent", (Object) "true");
                }
                xml.addChild("forms", xml2);
            }
        }
        return xml;
    }

    public Xml getFormsMon(HttpServletRequestResponse response) {
        Xml xml = new Xml("result");
        Collection<MonBusEntFormVo> monBusEntForms = busEntity.getMonBusEntForms();

        if (CollectionUtil.notEmpty(monBusEntForms)) {
            for (MonBusEntFormVo monBusEntFormVo : monBusEntForms) {
                Xml xml2 = new Xml("form");
                xml2.addProperty("text", (Object) monBusEntFormVo.getFrmName());
                xml2.addProperty("checked", (Object) (monBusEntFormVo.getBusEntFrmOrder() == null ? "" : "true"));
                xml2.addProperty("id", (Object) String.valueOf(monBusEntFormVo.getFrmId().intValue()));
                xml.addChild("forms", xml2);
            }
        }
        return xml;
    }

    public Xml getFormsPanel(HttpServletRequestResponse response) {
        Xml xml = new Xml("result");
        Collection<BusEntPanelFormVo> panelBusEntForms = busEntity.getPanelBusEntForms();

        if (CollectionUtil.notEmpty(panelBusEntForms)) {
            for (BusEntPanelFormVo panelFormVo : panelBusEntForms) {
                Xml xml2 = new Xml("form");
                xml2.addProperty("text", (Object) panelFormVo.getFrmName());
                xml2.addProperty("checked", (Object) (panelFormVo.getBusEntFrmOrder() == null ? "" : "true"));
                xml2.addProperty("id", (Object) String.valueOf(panelFormVo.getFrmId().intValue()));
                xml.addChild("forms", xml2);
            }
        }
        return xml;
    }

    public Xml getAttBusEntRelation(HttpServletRequestResponse response) {
        Xml xml = new Xml("result");
        Collection<BusEntAttCmbVo> busenAttRel = busEntity.getColBusEntAttCmb();

        if (CollectionUtil.notEmpty(busenAttRel)) {
            for (BusEntAttCmbVo _busEntAttCmbVo : busenAttRel) {
                Xml xml2 = new Xml("relation");
                xml2.addProperty("attId", _busEntAttCmbVo.getAttId());
                xml2.addProperty("attName", (Object) _busEntAttCmbVo.getAttName());
                xml2.addProperty("busEntId", _busEntAttCmbVo.getBusEntIdCmb());
                xml2.addProperty("busEntName", (Object) _busEntAttCmbVo.getRelatedEntName());
                xml.addChild("forms", xml2);
            }
        }
        return xml;
    }

    @Override
    public BaseXml loadCurrent(HttpServletRequestResponse response) {
        return documentBean.loadAll(response);
    }

    /**
     * Returns null for a null id, an empty or missing list, or an id that is not found.
     */
    @Override
    public DocumentVo getDocument(HttpServletRequestResponse request, Integer docId) {
        if (docId == null) {
            return null;
        }
        if (CollectionUtil.isEmpty(documents)) {
            return null;
        }
        for (DocumentVo vo : documents) {
            if (vo.getDocId().equals(docId)) {
                return vo;
            }
        }
        return null;
    }

    @Override
    public boolean processDocument(DocumentVo doc, HttpServletRequestResponse req) {
        if (documents == null) {
            documents = new ArrayList<DocumentVo>(1);
        }
        // Duplicate names are rejected only in create mode. An edited document keeps its own name
        // and would otherwise match itself.
        if (documents != null && documentBean.isCreateMode()) {
            for (DocumentVo vo : documents) {
                if (vo.getDocName().equals(doc.getDocName())) {
                    documentBean.addMessage("msgDocNamAlrExists");
                    return false;
                }
            }
        }
        boolean newDoc = false;
        if (doc.getDocId() == null) {
            int tempDocId = 0;
            for (DocumentVo vo : documents) {
                tempDocId = Math.min(tempDocId, vo.getDocId());
            }
            tempDocId--;
            doc.setDocId(tempDocId);
            newDoc = true;
        }
        // For an entity that already exists, the document is stored at once and added to the list
        // only when it is new. An edited document is already in the list. While the entity is
        // being created, the document is only kept in memory.
        if (!creating) {
            doc.setEnvId(busEntity.getEnvId());
            try {
                documentBean.insertDocument(req, doc, busEntity);
                if (newDoc) {
                    documents.add(doc);
                }
            } catch (DogmaException ex) {
                // A failed insert leaves the document out of the list and reports the error
                // through the document bean.
                documentBean.processException(req, ex);
                return false;
            }
        } else {
            documents.add(doc);
        }
        return true;
    }

    @Override
    public Collection<DocumentVo> getDocuments(HttpServletRequestResponse req) {
        return documents;
    }

    /**
     * An entity without an id gets an empty list and no lookup is made. Lookup errors are reported
     * as messages and also give an empty list, so callers never get null.
     */
    public Collection<BusEntRelExtendedVo> getEntityRelations(boolean goDeeper) {
        try {
            if (busEntity != null && busEntity.getBusEntId() != null) {
                return CoreFacade.getInstance().getBusEntityRelations(busEntity.getEnvId(), busEntity.getBusEntId(), goDeeper);
            } else {
                return new ArrayList<BusEntRelExtendedVo>();
            }
        } catch (DogmaException ex) {
            addMessage(ex);
            return new ArrayList<BusEntRelExtendedVo>();
        }
    }

    public Xml getRelDesc(HttpServletRequestResponse response) {
        return buildRelDescXml(response);
    }

    /**
     * Relations fetched with goDeeper set to true, written out under child property names.
     */
    private Xml buildRelDescXml(HttpServletRequestResponse response) {
        Xml xml = new Xml("result");
        Collection<BusEntRelExtendedVo> relExtended = getEntityRelations(true);
        if (CollectionUtil.notEmpty(relExtended)) {
            Xml xml2;
            for (BusEntRelExtendedVo busEntRelExtendedVo : relExtended) {
                xml2 = new Xml("desc");
                xml2.addProperty("txtEntNameChild", (Object) busEntRelExtendedVo.getEntityName());
                xml2.addProperty("txtEntNameChildRel", (Object) busEntRelExtendedVo.getBusEntIdRoleBCardinality());
                xml2.addProperty("txtEntNameChildRelNameB", (Object) busEntRelExtendedVo.getBusEntRelNameRoleB());
                xml2.addProperty("txtEntNameChildRelNameA", (Object) busEntRelExtendedVo.getBusEntRelNameRoleA());
                xml.addChild("descs", xml2);
            }

        }
        return xml;
    }

    public Xml getRelAnc(HttpServletRequestResponse response) {
        return buildRelAncXml(response);
    }

    /**
     * Relations fetched with goDeeper set to false, written out under father property names.
     */
    private Xml buildRelAncXml(HttpServletRequestResponse response) {
        Xml xml = new Xml("result");
        Collection<BusEntRelExtendedVo> relExtended = getEntityRelations(false);

        if (CollectionUtil.notEmpty(relExtended)) {
            Xml xml2;

            for (BusEntRelExtendedVo busEntRelExtendedVo : getEntityRelations(false)) {
                xml2 = new Xml("desc");
                xml2.addProperty("txtEntNameFather", (Object) busEntRelExtendedVo.getEntityName());
                xml2.addProperty("txtEntNameFatherRel", (Object) busEntRelExtendedVo.getBusEntIdRoleACardinality());
                xml2.addProperty("txtEntNameFatherRelNameA", (Object) busEntRelExtendedVo.getBusEntRelNameRoleA());
                xml2.addProperty("txtEntNameFatherRelNameB", (Object) busEntRelExtendedVo.getBusEntRelNameRoleB());
                xml.addChild("descs", xml2);
            }
        }
        return xml;
    }

    private String biMessage;

    /**
     * Checks run in order and the first match sets the message. Only the final "ok" branch fills
     * the cube name, title and description used by the getters below. Those getters therefore hold
     * data only after this method has run.
     */
    public String getBiMessage() {
        Integer entId = null;
        if (busEntity != null && busEntity.getBusEntId() != null) {
            entId = busEntity.getBusEntId();
        }
        if (Parameters.BI_INSTALLED && entId == null) {
            biMessage = LabelManager.getName("msgMustConfEntBefGenCube");
        } else if (!Parameters.BI_INSTALLED && this.getBusinessEntityVo().getCubeId() != null) {
            biMessage = LabelManager.getName("msgBINotInstalled");
        } else if (Parameters.BI_INSTALLED && !BIEngine.biCorrectlyInstalled()) {
            biMessage = BIEngine.getBIConfErrorMsg(userData.getStrLabelSetId());
        } else if (Parameters.BI_INSTALLED && BIEngine.biCorrectlyInstalled() && this.getBusinessEntityVo().getCubeId() != null && this.getCubeVo() == null) {
            biMessage = LabelManager.getName("msgEntCbeNotFound");
        } else if (Parameters.BI_INSTALLED && BIEngine.biCorrectlyInstalled()) {
            biMessage = "ok";
            cubeId = busEntity != null ? busEntity.getCubeId() : null;
            if (((busEntity.getBusEntId() != null) && (cubeId != null)) || ((busEntity.getBusEntId() != null) && (this.getCubeVo() != null))) {
                // hasCube is only ever set to true here and is never cleared, so it stays true for
                // the life of the bean.
                hasCube = true;
                cubeName = this.getCubeVo().getCubeName();
                cubeTitle = this.getCubeVo().getCubeTitle();
                // A null description leaves the previous value, which starts as an empty string.
                if (this.getCubeVo().getCubeDesc() != null) {
                    cubeDesc = this.getCubeVo().getCubeDesc();
                }
            }
        }
        return biMessage;
    }

    String cubeName = "";
    String cubeTitle = "";
    String cubeDesc = "";

    public String getCubeName() {
        return cubeName;
    }

    public String getCubeTitle() {
        return cubeTitle;
    }

    public String getCubeDesc() {
        return cubeDesc;
    }
    boolean hasCube = false;
    Integer cubeId = null;

    public boolean isHasCube() {
        return hasCube;
    }

    /**
     * Returns false when there is no entity or when loading cube data fails. The error is added as
     * a message. The definition strings are rebuilt only after the cube data loads.
     */
    public boolean getBusinessEntity(HttpServletRequestResponse response) {
        try {
            if (busEntity == null) {
                return false;
            }
            loadCubeData(response);
            entDefinitionXml = generateEntDefinitionXML();
            entStaDefinitionXml = generateEntStaDefinitionXML();
            return busEntity != null;
        } catch (DogmaException ex) {
            addMessage(ex);
        }
        return false;
    }

    public void setDocumentBean(DocumentBean documentBean) {
        this.documentBean = documentBean;
    }

    public String getAttIdsStr() {
        attIdsStr = getSelDimAttIds();
        return attIdsStr;
    }

    /**
     * Builds a comma-separated list of attribute ids from dw columns of type 2, without
     * duplicates. For columns with ids 7, 9, 7 the result is "7,9". An empty or null column list
     * gives "".
     */
    public String getAttMeasureIdsStr() {
        String tempAttIds = "";
        if (dwColumns != null && dwColumns.size() > 0) {
            for (EntityDwColumnVo column : dwColumns) {
                if (column.getDwType() == 2 && column.getAttId() != null) {
                    // The first id is taken as is. Later ids are appended only if the text checks
                    // find them neither alone nor next to a comma.
                    if ("".equals(tempAttIds)) {
                        tempAttIds = column.getAttId().toString();
                    } else if (!tempAttIds.equals(column.getAttId().toString())
                            && tempAttIds.indexOf(column.getAttId().toString() + ",") < 0
                            && tempAttIds.indexOf("," + column.getAttId().toString()) < 0
                            && tempAttIds.indexOf("," + column.getAttId().toString() + ",") < 0) {
                        tempAttIds += "," + column.getAttId().toString();
                    }
                }
            }
        }
        attMeasureIdsStr = tempAttIds;
        return attMeasureIdsStr;
    }

    public Xml addAttDimension(HttpServletRequestResponse response) {
        return buildAttDimensionXml(response);
    }

    /**
     * Builds the four fixed menu entries. Each label key is paired with its action, and the loop
     * order sets the menu order.
     */
    private Xml buildAttDimensionXml(HttpServletRequestResponse response) {
        UserData userData = getUserData(response);
        Xml xml = new Xml("result");
        for (int i = 1; i <= 4; i++) {
            String label = "";
            String action = "";
            switch (i) {
                case 1:
                    label = "sbtDatEntNeg";
                    action = "entityData";
                    break;
                case 2:
                    label = "sbtRedDatEntNeg";
                    action = "entityRedAtts";
                    break;
                case 3:
                    label = "sbtFrmDatEntNeg";
                    action = "actEntityForms";
                    break;
                case 4:
                    label = "sbtProFrmDatEntNegJer";
                    action = "entityProcessJer";
                    break;
            }

            Xml xml2 = new Xml("li");
            xml2.addProperty("text", (Object) LabelManager.getName(userData, label));
            xml2.addProperty("action", (Object) action);
            xml2.addProperty("tooltip", (Object) LabelManager.getToolTip(userData.getStrLabelSetId(), label));
            xml.addChild("lis", xml2);
        }
        xml.addProperty("title", (Object) LabelManager.getName(userData, "titVwEntAttsAsoc"));
        return xml;
    }
}
