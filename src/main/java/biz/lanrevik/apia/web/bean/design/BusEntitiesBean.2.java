package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.generic.DocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.IDocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.web.bean.generic.PermissionBean;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntAttCmbVo;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.BusEntPanelFormVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.BusEntRelatedVo;
import com.talvalor.vo.BusEntStaRelationVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.MonBusEntFormVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Admin bean for designing one business entity: its fields and flags, attribute slots, forms,
 * processes, relations, states, cube and permissions.
 */
public class BusEntitiesBean extends BasicAdminBean<BusEntityVo> implements IUploadBean, IPermissionBean, IDocumentBean,
        IDocTypePermittedBean {

    private BusEntityVo busEntity = null;

    private String entDefinitionXml;
    private String entStaDefinitionXml;

    /**
     * Rebuilt on every read of the request and keyed to busEntity's id and environment.
     */
    private Collection<BusEntProcessVo> processes;
    private Collection<BusEntFormVo> forms2;
    private Collection<MonBusEntFormVo> monEntityForms;
    private Collection<BusEntPanelFormVo> panelForms;
    private Collection<BusEntRelatedVo> relatedEntities;
    private Collection<BusEntStaRelationVo> staRelations;

    /**
     * A null cube means no cube is linked. When the cube box is unchecked, this field decides
     * whether anything must be deleted.
     */
    private CubeVo cube = null;

    private SchemaVo schema = null;

    private SchBusClaActivityVo schBusClaActivity = null;

    /**
     * Copies the submitted design form into busEntity and rebuilds every related collection from
     * scratch. busEntity must already be set before this is called. Nothing from an earlier read
     * survives in processes, forms, monitor forms, panel forms, relations, state links or combo
     * attributes.
     */
    private void readEntityFromRequest(HttpServletRequestResponse response, boolean processPermissions) {
        UserData userData = getUserData(response);
        // The name is stored upper-case, and the related-entity lookups below upper-case their
        // input the same way. The request must carry txtName, since it is upper-cased without a
        // null check.
        busEntity.setBusEntNameCmp(getParameterAsString(response, "txtName").toUpperCase());
        busEntity.setBusEntTitleCmp(getParameterAsString(response, "txtTitle"));
        busEntity.setBusEntDescCmp(getParameterAsString(response, "txtDesc"));
        // An empty image path is stored as null, so "no image" has a single representation.
        busEntity.setImgPathCmp("".equals(getParameterAsString(response, "txtProjImg")) ? null
                : getParameterAsString(response, "txtProjImg"));
        busEntity.setFlagValue(4, "on".equals(getParameterAsString(response, "chkInit", false)));
        busEntity.setFlagValue(5, "on".equals(getParameterAsString(response, "chkGenMonEntFnc", false)));
        busEntity.setFlagValue(12, "on".equals(getParameterAsString(response, "flagShowFunc", false)));
        busEntity.setFlagValue(15, "on".equals(getParameterAsString(response, "chckShowMeta", false)));
        busEntity.setFlagValue(14, "on".equals(getParameterAsString(response, "chckShowPerm", false)));
        busEntity.setFlagValue(18, "on".equals(getParameterAsString(response, "chckShowColPerm", false)));
        busEntity.setFlagValue(20, "on".equals(getParameterAsString(response, "chckShowColMeta", false)));
        busEntity.setFlagValue(19, "on".equals(getParameterAsString(response, "chckShowColFldStrc", false)));
        boolean allowInstance = false;
        boolean allowInstanceAlter = false;
        boolean allowInstanceDelete = false;
        // A missing type defaults to "F", which is the type the instance options below depend on.
        if (getParameterAsString(response, "cmbType") == null) {
            busEntity.setBusEntAdminTypeCmp("F");
        } else {
            busEntity.setBusEntAdminTypeCmp(getParameterAsString(response, "cmbType"));
        }
        // Instance options only apply to entities administered through forms
        if (busEntity.getBusEntAdminType().equals("F")) {
            allowInstance = "on".equals(getParameterAsString(response, "chckInst", false));
            allowInstanceAlter = "on".equals(getParameterAsString(response, "chckInstAlt", false));
            allowInstanceDelete = "on".equals(getParameterAsString(response, "chckInstDel", false));
        }
        // These flags are always written, so changing the admin type away from "F" clears all
        // three instance options.
        busEntity.setFlagValue(9, allowInstance);
        busEntity.setFlagValue(10, allowInstanceAlter);
        busEntity.setFlagValue(11, allowInstanceDelete);
        busEntity.setFlagStringValue(13, getParameterAsString(response, "showMonDoc", false));
        busEntity.setFlagStringValue(17, getParameterAsString(response, "showFldBttn", false));
        busEntity.setFlagStringValue(16, getParameterAsString(response, "showFldStrc", false));
        busEntity.setCusDocMonId(getParameterAsInteger(response, "cusMonSelect"));
        busEntity.setBusEntAllowUpdInstCmp(getParameterAsString(response, "cmbAllowUpd"));
        busEntity.setBusEntUserAdminType("on".equals(getParameterAsString(response, "txtUsrAdm")));
        busEntity.setFlagValue(6, "on".equals(getParameterAsString(response, "chkTreeEnt")));
        // A missing allow-update choice defaults to "N".
        if (busEntity.getBusEntAllowUpdInst() == null) {
            busEntity.setBusEntAllowUpdInstCmp("N");
        }
        // Embedded signature: empty = off, "1" = flags 7 and 8, "2" = flag 7 only
        String embedSignature = getParameterAsString(response, "flagEmbedSignature");
        // Any other value, including a missing parameter, leaves flags 7 and 8 as they were.
        if ("".equals(embedSignature)) {
            busEntity.setFlagValue(7, false);
            busEntity.setFlagValue(8, false);
        } else if ("1".equals(embedSignature)) {
            busEntity.setFlagValue(7, true);
            busEntity.setFlagValue(8, true);
        } else if ("2".equals(embedSignature)) {
            busEntity.setFlagValue(7, true);
            busEntity.setFlagValue(8, false);
        }
        // A custom template, when sent, takes precedence over the standard template selection.
        if (getParameterAsString(response, "txtCusTemplate") != null) {
            busEntity.setBusEntExeTemplateCmp(getParameterAsString(response, "txtCusTemplate"));
        } else {
            busEntity.setBusEntExeTemplateCmp(getParameterAsString(response, "txtTemplate"));
        }
        busEntity.setDshId(getParameterAsInteger(response, "dsh"));
        busEntity.setBusEntIdeNumCmp(getParameterAsString(response, "radIdeNum"));
        // Prefix and suffix settings are applied only while the entity has no instances; once
        // instances exist, the stored values are kept and these fields are ignored.
        if (!busEntity.getHasInstance()) {
            busEntity.setBusEntIdePreCmp(getParameterAsString(response, "radIdePre"));
            busEntity.setBusEntIdePreFixCmp(getParameterAsString(response, "txtIdePre"));
            busEntity.setBusEntIdePosCmp(getParameterAsString(response, "radIdePos"));
            busEntity.setBusEntIdePosFixCmp(getParameterAsString(response, "txtIdePos"));
        }
        processes = new ArrayList<>();
        // Process links are collected only for admin types "B" and "P". For any other type the
        // list stays empty.
        if (busEntity.getBusEntAdminType().equals("B") || busEntity.getBusEntAdminType().equals("P")) {
            String[] procIds = getParameterAsArray(response, "chkProc");
            String[] proVerIds = getParameterAsArray(response, "hidProVerId");
            if (procIds != null) {
                for (int i = 0; i < procIds.length; i++) {
                    BusEntProcessVo vo = new BusEntProcessVo();
                    vo.setEnvId(userData.getEnvironmentId());
                    vo.setProId(Integer.valueOf(procIds[i]));
                    // hidProVerId is read by the same index as chkProc, so it needs at least as
                    // many entries. A non-numeric id throws here and stops the read with busEntity
                    // only partly updated.
                    vo.setProVerId(Integer.valueOf(proVerIds[i]));
                    // The state combos are named after the process id. For example, process 42
                    // reads cmbIniSta42 and cmbEndSta42.
                    vo.setBusEntProBeginEntStaId(getParameterAsInteger(response, "cmbIniSta" + vo.getProId().toString()));
                    vo.setBusEntProEndEntStaId(getParameterAsInteger(response, "cmbEndSta" + vo.getProId().toString()));
                    vo.setBusEntId(busEntity.getBusEntId());
                    processes.add(vo);
                }
            }
        }
        forms2 = new ArrayList<>();
        String[] formIds = getParameterAsArray(response, "chkForm");
        getParameterAsArray(response, "ordForm");
        // Orders follow each form's position in the chkForm array.
        int formOrder = 1;
        if (formIds != null) {
            for (int i = 0; i < formIds.length; i++) {
                BusEntFormVo vo = new BusEntFormVo();
                vo.setEnvId(userData.getEnvironmentId());
                vo.setFrmId(Integer.valueOf(formIds[i]));
                vo.setBusEntId(busEntity.getBusEntId());
                // Only visible forms get an order
                if (getParameterAsString(response, "showForm" + formIds[i]) != null) {
                    // Forms get consecutive orders in request order, skipping hidden ones. For
                    // example, forms A shown, B hidden and C shown get 1, null and 2.
                    vo.setBusEntFrmOrder(formOrder);
                    formOrder++;
                } else {
                    vo.setBusEntFrmOrder(null);
                }
                forms2.add(vo);
            }
        }
        monEntityForms = new ArrayList<>();
        String[] monFormIds = getParameterAsArray(response, "chkMonForm");
        getParameterAsArray(response, "ordMonForm");
        // Every monitor form is ordered, numbered 1..n in request order.
        int monFormOrder = 1;
        if (monFormIds != null) {
            for (int i = 0; i < monFormIds.length; i++) {
                MonBusEntFormVo vo = new MonBusEntFormVo();
                vo.setEnvId(userData.getEnvironmentId());
                vo.setFrmId(Integer.valueOf(monFormIds[i]));
                vo.setBusEntId(busEntity.getBusEntId());
                vo.setBusEntFrmOrder(monFormOrder);
                monFormOrder++;
                monEntityForms.add(vo);
            }
        }
        panelForms = new ArrayList<>();
        String[] panelFormIds = getParameterAsArray(response, "chkPanelForm");
        getParameterAsArray(response, "ordPanelForm");
        // Every panel form is ordered, numbered 1..n in request order.
        int panelFormOrder = 1;
        if (panelFormIds != null) {
            for (int i = 0; i < panelFormIds.length; i++) {
                BusEntPanelFormVo vo = new BusEntPanelFormVo();
                vo.setEnvId(userData.getEnvironmentId());
                vo.setFrmId(Integer.valueOf(panelFormIds[i]));
                vo.setBusEntId(busEntity.getBusEntId());
                vo.setBusEntFrmOrder(panelFormOrder);
                panelFormOrder++;
                panelForms.add(vo);
            }
        }
        relatedEntities = new ArrayList<>();
        String[] childNames = getParameterAsArray(response, "txtEntNameChild");
        String[] childCardinalities = getParameterAsArray(response, "txtEntNameChildRel");
        String[] childRelNamesB = getParameterAsArray(response, "txtEntNameChildRelNameB");
        String[] childRelNamesA = getParameterAsArray(response, "txtEntNameChildRelNameA");
        if (childNames != null) {
            for (int i = 0; i < childNames.length; i++) {
                BusEntityVo vo = null;
                try {
                    vo = CoreFacade.getInstance()
                            .getBusEntity(userData.getEnvironmentId(), childNames[i].toUpperCase());
                } catch (DogmaException e) {
                    addMessage(e);
                }
                // A lookup that throws leaves vo null, so the user gets both the exception message
                // and the "no existe" message for that name.
                if (vo == null) {
                    addMessage("La entidad " + childNames[i].toUpperCase() + " no existe ");
                } else {
                    BusEntRelatedVo relation = new BusEntRelatedVo();
                    relation.setEnvId(userData.getEnvironmentId());
                    // In a child relation this entity is role A with cardinality "1", and the
                    // child's cardinality comes from the form.
                    relation.setBusEntIdRoleA(busEntity.getBusEntId());
                    relation.setBusEntIdRoleB(vo.getBusEntId());
                    relation.setBusEntIdRoleACardinality("1");
                    // The cardinality and relation-name arrays are read by the same index as
                    // txtEntNameChild and must be at least as long. Unlike the father arrays
                    // below, they are not checked for null.
                    relation.setBusEntIdRoleBCardinality(childCardinalities[i]);
                    relation.setBusEntRelNameRoleB(childRelNamesB[i]);
                    relation.setBusEntRelNameRoleA(childRelNamesA[i]);
                    relatedEntities.add(relation);
                }
            }
        }
        String[] fatherNames = getParameterAsArray(response, "txtEntNameFather");
        String[] fatherRelNamesA = getParameterAsArray(response, "txtEntNameFatherRelNameA");
        String[] fatherRelNamesB = getParameterAsArray(response, "txtEntNameFatherRelNameB");
        if (fatherNames != null) {
            for (int i = 0; i < fatherNames.length; i++) {
                BusEntityVo vo = null;
                try {
                    vo = CoreFacade.getInstance()
                            .getBusEntity(userData.getEnvironmentId(), fatherNames[i].toUpperCase());
                } catch (DogmaException e) {
                    addMessage(e);
                }
                if (vo == null) {
                    addMessage("La entidad " + fatherNames[i].toUpperCase() + " no existe ");
                } else {
                    BusEntRelatedVo relation = new BusEntRelatedVo();
                    relation.setEnvId(userData.getEnvironmentId());
                    // In a father relation this entity is role B, and both sides are fixed at
                    // cardinality "1". Relation names are optional here.
                    relation.setBusEntIdRoleB(busEntity.getBusEntId());
                    relation.setBusEntIdRoleA(vo.getBusEntId());
                    relation.setBusEntIdRoleACardinality("1");
                    relation.setBusEntIdRoleBCardinality("1");
                    if (fatherRelNamesA != null) {
                        relation.setBusEntRelNameRoleA(fatherRelNamesA[i]);
                    }
                    if (fatherRelNamesB != null) {
                        relation.setBusEntRelNameRoleB(fatherRelNamesB[i]);
                    }
                    relatedEntities.add(relation);
                }
            }
        }
        busEntity.setAttId1Cmp(getParameterAsInteger(response, "hidAttId1"));
        busEntity.setAttId2Cmp(getParameterAsInteger(response, "hidAttId2"));
        busEntity.setAttId3Cmp(getParameterAsInteger(response, "hidAttId3"));
        busEntity.setAttId4Cmp(getParameterAsInteger(response, "hidAttId4"));
        busEntity.setAttId5Cmp(getParameterAsInteger(response, "hidAttId5"));
        busEntity.setAttId6Cmp(getParameterAsInteger(response, "hidAttId6"));
        busEntity.setAttId7Cmp(getParameterAsInteger(response, "hidAttId7"));
        busEntity.setAttId8Cmp(getParameterAsInteger(response, "hidAttId8"));
        busEntity.setAttId9Cmp(getParameterAsInteger(response, "hidAttId9"));
        busEntity.setAttId10Cmp(getParameterAsInteger(response, "hidAttId10"));
        busEntity.setAttIdNum1Cmp(getParameterAsInteger(response, "hidAttIdNum1"));
        busEntity.setAttIdNum2Cmp(getParameterAsInteger(response, "hidAttIdNum2"));
        busEntity.setAttIdNum3Cmp(getParameterAsInteger(response, "hidAttIdNum3"));
        busEntity.setAttIdNum4Cmp(getParameterAsInteger(response, "hidAttIdNum4"));
        busEntity.setAttIdNum5Cmp(getParameterAsInteger(response, "hidAttIdNum5"));
        busEntity.setAttIdNum6Cmp(getParameterAsInteger(response, "hidAttIdNum6"));
        busEntity.setAttIdNum7Cmp(getParameterAsInteger(response, "hidAttIdNum7"));
        busEntity.setAttIdNum8Cmp(getParameterAsInteger(response, "hidAttIdNum8"));
        busEntity.setAttIdDte1Cmp(getParameterAsInteger(response, "hidAttIdDte1"));
        busEntity.setAttIdDte2Cmp(getParameterAsInteger(response, "hidAttIdDte2"));
        busEntity.setAttIdDte3Cmp(getParameterAsInteger(response, "hidAttIdDte3"));
        busEntity.setAttIdDte4Cmp(getParameterAsInteger(response, "hidAttIdDte4"));
        busEntity.setAttIdDte5Cmp(getParameterAsInteger(response, "hidAttIdDte5"));
        busEntity.setAttIdDte6Cmp(getParameterAsInteger(response, "hidAttIdDte6"));
        busEntity.setAttItemTitleCmp(getParameterAsInteger(response, "hidAttIdTitle"));
        busEntity.setAttItemDescCmp(getParameterAsInteger(response, "hidAttIdDesc"));
        // Unique-constraint slots are indexed in a fixed order: 0-9 are text attributes 1-10,
        // 10-17 are numeric 1-8, and 18-23 are date 1-6. A new slot would shift every index after
        // it.
        busEntity.setUniqueConstraint(0, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttId1")));
        busEntity.setUniqueConstraint(1, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttId2")));
        busEntity.setUniqueConstraint(2, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttId3")));
        busEntity.setUniqueConstraint(3, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttId4")));
        busEntity.setUniqueConstraint(4, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttId5")));
        busEntity.setUniqueConstraint(5, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttId6")));
        busEntity.setUniqueConstraint(6, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttId7")));
        busEntity.setUniqueConstraint(7, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttId8")));
        busEntity.setUniqueConstraint(8, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttId9")));
        busEntity.setUniqueConstraint(9, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttId10")));
        busEntity.setUniqueConstraint(10, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdNum1")));
        busEntity.setUniqueConstraint(11, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdNum2")));
        busEntity.setUniqueConstraint(12, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdNum3")));
        busEntity.setUniqueConstraint(13, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdNum4")));
        busEntity.setUniqueConstraint(14, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdNum5")));
        busEntity.setUniqueConstraint(15, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdNum6")));
        busEntity.setUniqueConstraint(16, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdNum7")));
        busEntity.setUniqueConstraint(17, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdNum8")));
        busEntity.setUniqueConstraint(18, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdDte1")));
        busEntity.setUniqueConstraint(19, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdDte2")));
        busEntity.setUniqueConstraint(20, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdDte3")));
        busEntity.setUniqueConstraint(21, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdDte4")));
        busEntity.setUniqueConstraint(22, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdDte5")));
        busEntity.setUniqueConstraint(23, BooleanUtils.isTrue(getParameterAsBoolean(response, "chkAttIdDte6")));
        // A missing combo attribute is stored as null.
        if (getParameterAsInteger(response, "cmbAttText") != null) {
            busEntity.setBusEntAttCmb(getParameterAsInteger(response, "cmbAttText"));
        } else {
            busEntity.setBusEntAttCmb(null);
        }
        // The attribute list is rebuilt in a fixed order: text 1-10, numeric 1-8, date 1-6, title,
        // then description. Only slots whose hidden id was sent are included. An attribute placed
        // in two slots appears twice.
        Collection collection = new ArrayList<>();
        Object o = null;
        if (busEntity.getAttId1() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttId1());
            vo.setAttName(getParameterAsString(response, "txtAttName1"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabel1"));
            collection.add(vo);
        }
        if (busEntity.getAttId2() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttId2());
            vo.setAttName(getParameterAsString(response, "txtAttName2"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabel2"));
            collection.add(vo);
        }
        if (busEntity.getAttId3() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttId3());
            vo.setAttName(getParameterAsString(response, "txtAttName3"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabel3"));
            collection.add(vo);
        }
        if (busEntity.getAttId4() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttId4());
            vo.setAttName(getParameterAsString(response, "txtAttName4"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabel4"));
            collection.add(vo);
        }
        if (busEntity.getAttId5() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttId5());
            vo.setAttName(getParameterAsString(response, "txtAttName5"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabel5"));
            collection.add(vo);
        }
        if (busEntity.getAttId6() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttId6());
            vo.setAttName(getParameterAsString(response, "txtAttName6"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabel6"));
            collection.add(vo);
        }
        if (busEntity.getAttId7() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttId7());
            vo.setAttName(getParameterAsString(response, "txtAttName7"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabel7"));
            collection.add(vo);
        }
        if (busEntity.getAttId8() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttId8());
            vo.setAttName(getParameterAsString(response, "txtAttName8"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabel8"));
            collection.add(vo);
        }
        if (busEntity.getAttId9() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttId9());
            vo.setAttName(getParameterAsString(response, "txtAttName9"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabel9"));
            collection.add(vo);
        }
        if (busEntity.getAttId10() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttId10());
            vo.setAttName(getParameterAsString(response, "txtAttName10"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabel10"));
            collection.add(vo);
        }
        if (busEntity.getAttIdNum1() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdNum1());
            vo.setAttName(getParameterAsString(response, "txtAttNameNum1"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelNum1"));
            collection.add(vo);
        }
        if (busEntity.getAttIdNum2() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdNum2());
            vo.setAttName(getParameterAsString(response, "txtAttNameNum2"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelNum2"));
            collection.add(vo);
        }
        if (busEntity.getAttIdNum3() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdNum3());
            vo.setAttName(getParameterAsString(response, "txtAttNameNum3"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelNum3"));
            collection.add(vo);
        }
        if (busEntity.getAttIdNum4() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdNum4());
            vo.setAttName(getParameterAsString(response, "txtAttNameNum4"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelNum4"));
            collection.add(vo);
        }
        if (busEntity.getAttIdNum5() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdNum5());
            vo.setAttName(getParameterAsString(response, "txtAttNameNum5"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelNum5"));
            collection.add(vo);
        }
        if (busEntity.getAttIdNum6() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdNum6());
            vo.setAttName(getParameterAsString(response, "txtAttNameNum6"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelNum6"));
            collection.add(vo);
        }
        if (busEntity.getAttIdNum7() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdNum7());
            vo.setAttName(getParameterAsString(response, "txtAttNameNum7"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelNum7"));
            collection.add(vo);
        }
        if (busEntity.getAttIdNum8() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdNum8());
            vo.setAttName(getParameterAsString(response, "txtAttNameNum8"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelNum8"));
            collection.add(vo);
        }
        if (busEntity.getAttIdDte1() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdDte1());
            vo.setAttName(getParameterAsString(response, "txtAttNameDte1"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelDte1"));
            collection.add(vo);
        }
        if (busEntity.getAttIdDte2() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdDte2());
            vo.setAttName(getParameterAsString(response, "txtAttNameDte2"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelDte2"));
            collection.add(vo);
        }
        if (busEntity.getAttIdDte3() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdDte3());
            vo.setAttName(getParameterAsString(response, "txtAttNameDte3"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelDte3"));
            collection.add(vo);
        }
        if (busEntity.getAttIdDte4() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdDte4());
            vo.setAttName(getParameterAsString(response, "txtAttNameDte4"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelDte4"));
            collection.add(vo);
        }
        if (busEntity.getAttIdDte5() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdDte5());
            vo.setAttName(getParameterAsString(response, "txtAttNameDte5"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelDte5"));
            collection.add(vo);
        }
        if (busEntity.getAttIdDte6() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttIdDte6());
            vo.setAttName(getParameterAsString(response, "txtAttNameDte6"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelDte6"));
            collection.add(vo);
        }
        if (busEntity.getAttItemTitle() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttItemTitle());
            vo.setAttName(getParameterAsString(response, "txtAttNameTitle"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelTitle"));
            collection.add(vo);
        }
        if (busEntity.getAttItemDesc() != null) {
            AttributeVo vo = new AttributeVo();
            vo.setAttId(busEntity.getAttItemDesc());
            vo.setAttName(getParameterAsString(response, "txtAttNameDesc"));
            vo.setAttLabel(getParameterAsString(response, "hidAttLabelDesc"));
            collection.add(vo);
        }
        busEntity.setBusEntAttributes(collection);
        // Flag 0 is left unchanged while the entity is a modal dependency.
        if (!busEntity.isModalDependency()) {
            busEntity.setFlagValue(0, "on".equals(getParameterAsString(response, "chkQryMod")));
        }
        busEntity.setFlagValue(2, "on".equals(getParameterAsString(response, "chkAutQry")));
        busEntity.setFlagValue(3, "on".equals(getParameterAsString(response, "chkCod")));
        staRelations = new ArrayList<>();
        String[] statusIds = getParameterAsArray(response, "chkStatus");
        if (statusIds != null) {
            for (int i = 0; i < statusIds.length; i++) {
                BusEntStaRelationVo vo = new BusEntStaRelationVo();
                vo.setEntStaId(Integer.valueOf(statusIds[i]));
                vo.setBusEntId(busEntity.getBusEntId());
                vo.setEnvId(userData.getEnvironmentId());
                staRelations.add(vo);
            }
        }
        String[] cmbAttIds = getParameterAsArray(response, "txtAttId");
        String[] cmbEntIds = getParameterAsArray(response, "txtEntId");
        // The combo-attribute list is replaced on every read, even when no rows are sent.
        busEntity.setColBusEntAttCmb(new ArrayList<>());
        // A row whose ids don't parse, or that has no matching txtEntId entry, is skipped without
        // a message. The other rows are still kept.
        if (cmbAttIds != null) {
            for (int i = 0; i < cmbAttIds.length; i++) {
                try {
                    BusEntAttCmbVo vo = new BusEntAttCmbVo();
                    vo.setEnvId(userData.getEnvironmentId());
                    vo.setBusEntId(busEntity.getBusEntId());
                    vo.setAttId(Integer.valueOf(cmbAttIds[i]));
                    vo.setBusEntIdCmb(Integer.valueOf(cmbEntIds[i]));
                    busEntity.getColBusEntAttCmb().add(vo);
                } catch (Exception e) {}
            }
        }
        entDefinitionXml = getParameterAsString(response, "txtMap");
        entStaDefinitionXml = getParameterAsString(response, "txtEntityStateXML");
        // A missing, empty or "0" project selection all mean no project.
        if (getParameterAsString(response, "selPrj") != null && !getParameterAsString(response, "selPrj").equals("0")
                && !getParameterAsString(response, "selPrj").equals("")) {
            busEntity.setPrjIdCmp(Integer.valueOf(getParameterAsString(response, "selPrj")));
        } else {
            busEntity.setPrjIdCmp(null);
        }
        if (getParameterAsString(response, "chkCreateCbe") != null
                && "on".equals(getParameterAsString(response, "chkCreateCbe"))) {
            createCube(response);
        } else if (cube != null) {
            // The cube was unchecked: drop the existing one
            if (deleteCubeData(userData.getUserId())) {
                // The cube references are cleared only after the delete succeeds. On failure the
                // cube stays linked and an error message is added instead.
                busEntity.setCubeId(null);
                schema = null;
                cube = null;
                schBusClaActivity = null;
            } else {
                addMessage("Error al eliminar el cubo");
            }
        }
        // A cache choice of 0 stores no cache value. Any other choice stores the number from
        // txtBusEntCache.
        if (getParameterAsInt(response, "cmbUseCache") == 0) {
            busEntity.setBusEntCache(null);
        } else {
            busEntity.setBusEntCache(getParameterAsInt(response, "txtBusEntCache"));
        }
        // Permissions run last and only on request, after every entity field has been read. Both
        // processors receive this bean.
        if (processPermissions) {
            PermissionBean.getInstance().processHttp(response, this);
            new DocTypePermittedBean().processHttp(response, this);
        }
    }

    /**
     * Deletes the linked cube's data through the core facade. cube must be non-null here. A
     * DogmaException becomes a user message and a false result, so callers never see it thrown.
     */
    private boolean deleteCubeData(String userId) {
        try {
            return CoreFacade.getInstance()
                    .deleteSchemaProcessOrEntityCubeData(busEntity, busEntity.getEnvId(), schema, schBusClaActivity,
                            cube.getCubeName(), userId);
        } catch (DogmaException e) {
            addMessage(e);
            return false;
        }
    }

    /**
     * Reports whether any entry of ids parses to id. A null array gives false. Entries are
     * compared as numbers, so "007" matches 7. A non-numeric entry throws NumberFormatException.
     */
    private boolean containsId(String[] ids, int id) {
        if (ids == null) {
            return false;
        }
        for (int i = 0; i < ids.length; i++) {
            if (id == Integer.valueOf(ids[i]).intValue()) {
                return true;
            }
        }
        return false;
    }

}
