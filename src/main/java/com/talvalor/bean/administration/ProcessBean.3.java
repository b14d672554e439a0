package com.talvalor.bean.administration;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.MonProFormVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProDocEventsVo;
import com.talvalor.vo.ProDocFieldsVo;
import com.talvalor.vo.ProNotMessageVo;
import com.talvalor.vo.ProNotificationVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Bean for process definitions
 */
public class ProcessBean extends DogmaAbstractNavigationBean {

    /** Process definition */
    private ProDefinitionVo processDefinition;
    /** List of notification pools*/
    private Collection createPools = new ArrayList();
    private Collection auxItems = new ArrayList();
    private Collection alertPools = new ArrayList();
    private Collection extraItems = new ArrayList();
    private ProNotMessageVo createMessage = null;
    private ProNotMessageVo endMessage = null;
    private ProNotMessageVo alertMessage = null;
    private ProNotMessageVo notMessageView = null;

    private Collection attributes;
    private Collection<ObjAccessVo> objAccesses;

    private CubeVo cube = null;
    private SchemaVo schema = null;
    private SchBusClaActivityVo busClaActivity = null;

    private boolean editMode;

    /**
     * This method will get the data from a submitted
     * form and set it into the vo.
     * @param request : Request sent by the form.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void getRequestData(HttpServletRequest request) {

        // processDefinition must already be set before this method runs; every step below writes
        // into it.
        processDefinition.setEnvId(getEnvId(request));

        // txtName must be present, since toUpperCase on a missing parameter throws. The name is
        // always stored in upper case.
        processDefinition.setProNameCmp(request.getParameter("txtName").toUpperCase());
        processDefinition.setProTitleCmp(request.getParameter("txtTitle"));
        processDefinition.setProDescCmp(request.getParameter("txtDesc"));
        // An empty path is stored as null, so "not set" has a single form.
        processDefinition.setImgPathCmp("".equals(request.getParameter("txtProjImg")) ? null : request.getParameter("txtProjImg"));
        // Browsers leave unchecked checkboxes out of the request, so the presence of a parameter
        // means the box is checked.
        processDefinition.setFlagValueCmp(9, (request.getParameter("chkMsgProc") != null));
        processDefinition.setFlagValueCmp(10, (request.getParameter("chkMsgEnt") != null));
        processDefinition.setFlagValueCmp(11, (request.getParameter("chkMsgCustom") != null));
        // The custom message is kept only while flag 11 is set; clearing the box also clears the
        // text.
        if (processDefinition.getFlagValue(11)) {
            processDefinition.setCustomMsgCmp(request.getParameter("txtCustomMsg"));
        } else {
            processDefinition.setCustomMsgCmp(null);
        }
        if (request.getParameter("txtProAction") != null && request.getParameter("txtProAction").length() > 0) {
            processDefinition.setProActionCmp(request.getParameter("txtProAction"));
        } else {
            processDefinition.setProActionCmp(null);
        }
        if (request.getParameter("txtProType") != null && request.getParameter("txtProType").length() > 0) {
            processDefinition.setProTypeCmp(request.getParameter("txtProType"));
        } else {
            processDefinition.setProTypeCmp(null);
        }

        if (request.getParameter("chkCat") != null && request.getParameter("chkCat").length() > 0) {
            // A non-empty value must be an integer, or Integer.valueOf throws
            // NumberFormatException.
            processDefinition.setClaTreIdCmp(Integer.valueOf(request.getParameter("chkCat")));
        } else {
            processDefinition.setClaTreIdCmp(null);
        }
        // when is checked hide the function
        processDefinition.setFlagValueCmp(3,
                                          request.getParameter("chkHidFun") != null);
        processDefinition.setFlagValueCmp(12,
                                          request.getParameter("chkCreateFun") != null);
        // Presence alone sets the flag, so an empty txtPerDel still counts as true.
        processDefinition.setFlagValueCmp(4, request.getParameter("txtPerDel") != null);
        processDefinition.setFlagValueCmp(13,
                                          request.getParameter("chkDontAllowCalChange") != null);

        if (request.getParameter("txtBusEnt") != null && request.getParameter("txtBusEnt").length() > 0) {
            BusEntProcessVo entityProcessVo = processDefinition.getEntityProcessVo();
            if (entityProcessVo != null) {
                // An existing link is changed only when the submitted id equals its current id. In
                // that case the begin and end states are cleared, so they have to be chosen again.
                if (entityProcessVo.getBusEntId().toString().equals(request.getParameter("txtBusEnt"))) {
                    entityProcessVo.setBusEntIdCmp(Integer.valueOf(request.getParameter("txtBusEnt")));
                    entityProcessVo.setBusEntProBeginEntStaId(null);
                    entityProcessVo.setBusEntProEndEntStaId(null);
                }
            } else {
                // A link is created only when none exists. It starts with sync type 1 and no begin
                // or end state.
                BusEntProcessVo vo = new BusEntProcessVo();
                vo.setEntitySyncType(1);
                vo.setEnvId(getEnvId(request));
                vo.setBusEntId(Integer.valueOf(request.getParameter("txtBusEnt")));
                processDefinition.setEntityProcessVo(vo);
            }
        }
        processDefinition.setQryIdCmp(getParInt(request, "qryId"));

        // si tiene un template custom se guarda ese
        if (getParStr(request, "txtCusTemplate") != null) {
            processDefinition.setProExeTemplateCmp(getParStr(request, "txtCusTemplate"));
        } else {
            processDefinition.setProExeTemplateCmp(getParStr(request, "txtTemplate"));
        }

        // The literal text "null" leaves the stored value unchanged rather than clearing it.
        if (!"null".equals(getParStr(request, "radIdeNum"))) {
            processDefinition.setProIdeNumCmp(getParStr(request, "radIdeNum"));
        }
        if (!"null".equals(getParStr(request, "radIdePre"))) {
            processDefinition.setProIdePreCmp(getParStr(request, "radIdePre"));
        }
        // si es de tipo fijo, lo guarda
        if ("F".equals(processDefinition.getProIdePre()) ||
            !("null".equals(getParStr(request, "txtIdePre")))) {
            processDefinition.setProIdePreFixCmp(getParStr(request, "txtIdePre"));
        }
        if (!"null".equals(getParStr(request, "radIdePos"))) {
            processDefinition.setProIdePosCmp(getParStr(request, "radIdePos"));
        }
        // si es de tipo fijo, lo guarda
        if ("F".equals(processDefinition.getProIdePos()) ||
            !("null".equals(getParStr(request, "txtIdePos")))) {
            processDefinition.setProIdePosFixCmp(getParStr(request, "txtIdePos"));
        }

        int days = 0;
        int hours= 0;

        if (request.getParameter("txtProDurMaxD") != null && request.getParameter("txtProDurMaxD").length() > 0) {
            days = getParInt(request, "txtProDurMaxD");
        }
        if (request.getParameter("txtProDurMaxH") != null && request.getParameter("txtProDurMaxH").length() > 0) {
            hours = getParInt(request, "txtProDurMaxH");
        }
        // The duration is stored in hours. For example, 2 days and 5 hours gives 2 * 24 + 5 = 53.
        // An empty or absent field counts as 0.
        processDefinition.setProMaxDurationCmp(days * 24 + hours);

        // Reset before reading the alert fields, so values from the maximum duration do not carry
        // over.
        days = 0;
        hours= 0;

        if (request.getParameter("txtProDurAleD") != null && request.getParameter("txtProDurAleD").length() > 0) {
            days = getParInt(request, "txtProDurAleD");
        }
        if (request.getParameter("txtProDurAleH") != null && request.getParameter("txtProDurAleH").length() > 0) {
            hours = getParInt(request, "txtProDurAleH");
        }

        processDefinition.setProAlertDurationCmp(days * 24 + hours);

        ProNotificationVo vo;
        Iterator iterator = null;
        boolean isEmptyNot = true;
        iterator = processDefinition.getProNotGeneric().keySet().iterator();
        // get notifications into the vo, for each category
        while (iterator.hasNext()) {
            vo = (ProNotificationVo) processDefinition.getProNotGeneric().get(iterator.next());
            vo.setEnvId(getEnvId(request));
            vo.setProNotOnCreateCmp(getParInt(request, "proCre" + vo.getProNotTo()));
            if (vo.getProNotOnCreate() != null && vo.getProNotOnCreate().intValue() == 0) {
                vo.setProNotOnCreateCmp(getParInt(request, "proCre" + vo.getProNotTo() + "L"));
            }
            vo.setProNotOnEndCmp(getParInt(request, "proEnd" + vo.getProNotTo()));
            if (vo.getProNotOnEnd() != null && vo.getProNotOnEnd().intValue() == 0) {
                vo.setProNotOnEndCmp(getParInt(request, "proEnd" + vo.getProNotTo() + "L"));
            }
            vo.setProNotOnAlertCmp(getParInt(request, "proAle" + vo.getProNotTo()));
            if (vo.getProNotOnAlert() != null && vo.getProNotOnAlert().intValue() == 0) {
                vo.setProNotOnAlertCmp(getParInt(request, "proAle" + vo.getProNotTo() + "L"));
            }
            vo.setProNotOnOverdueCmp(getParInt(request, "proOve" + vo.getProNotTo()));
            if (vo.getProNotOnOverdue() != null && vo.getProNotOnOverdue().intValue() == 0) {
                vo.setProNotOnOverdueCmp(getParInt(request, "proOve" + vo.getProNotTo() + "L"));
            }
            // This stays true only while every notification seen so far is empty. After the first
            // non-empty one it stays false for the rest of the loop.
            if (isEmptyNot) {
                isEmptyNot = vo.isEmpty();
            }

        }

        /* get the check of the alerts, or null if none */
        processDefinition.calculateProAlertType((request.getParameter("chkNotEma") != null),
            (request.getParameter("chkNotMes") != null),
            (request.getParameter("chkNotChat") != null));


        // The name reads backwards: this is true when any of the four pools holds entries. Flag 5
        // is set only when an alert type was chosen and either a pool or a generic notification
        // has content.
        boolean notExists = false;
        if (createPools.size() > 0 || auxItems.size() > 0 || alertPools.size() > 0 ||
            extraItems.size() > 0) {
            notExists = true;
        }
        // set active notifications if has, and has types of alerts
        processDefinition.setFlagValueCmp(5,
                                          processDefinition.getProAlertType() != null && (notExists || !isEmptyNot));
        processDefinition.setProNotPoolCreate(createPools);
        processDefinition.setProNotPoolEnd(auxItems);
        processDefinition.setProNotPoolAlert(alertPools);
        processDefinition.setProNotPoolOverdue(extraItems);

        processDefinition.setProNotMessage(createMessage);

        processDefinition.setProNotMessage(endMessage);

        processDefinition.setProNotMessage(alertMessage);

        processDefinition.setProNotMessage(notMessageView);
        // get html map
        processDefinition.setProDefinitionXml(request.getParameter("txtMap"));


        // Empty hidden ids leave the slot unset, and an unset slot is skipped when the attribute
        // list is built below.
        processDefinition.setAttId1Cmp(getParInt(request, "hidAttId1"));
        processDefinition.setAttId2Cmp(getParInt(request, "hidAttId2"));
        processDefinition.setAttId3Cmp(getParInt(request, "hidAttId3"));
        processDefinition.setAttId4Cmp(getParInt(request, "hidAttId4"));
        processDefinition.setAttId5Cmp(getParInt(request, "hidAttId5"));
        processDefinition.setAttIdNum1Cmp(getParInt(request, "hidAttIdNum1"));
        processDefinition.setAttIdNum2Cmp(getParInt(request, "hidAttIdNum2"));
        processDefinition.setAttIdNum3Cmp(getParInt(request, "hidAttIdNum3"));
        processDefinition.setAttIdDte1Cmp(getParInt(request, "hidAttIdDte1"));
        processDefinition.setAttIdDte2Cmp(getParInt(request, "hidAttIdDte2"));
        processDefinition.setAttIdDte3Cmp(getParInt(request, "hidAttIdDte3"));

        // At most 11 entries are added, in slot order: text 1-5, then number 1-3, then date 1-3.
        Collection collection = new ArrayList();
        AttributeVo attributeVo = null;
        if (processDefinition.getAttId1() != null) {
            attributeVo = new AttributeVo();
            attributeVo.setAttId(processDefinition.getAttId1());
            attributeVo.setAttName(getParStr(request, "txtAttName1"));
            collection.add(attributeVo);
        }
        if (processDefinition.getAttId2() != null) {
            attributeVo = new AttributeVo();
            attributeVo.setAttId(processDefinition.getAttId2());
            attributeVo.setAttName(getParStr(request, "txtAttName2"));
            collection.add(attributeVo);
        }
        if (processDefinition.getAttId3() != null) {
            attributeVo = new AttributeVo();
            attributeVo.setAttId(processDefinition.getAttId3());
            attributeVo.setAttName(getParStr(request, "txtAttName3"));
            collection.add(attributeVo);
        }
        if (processDefinition.getAttId4() != null) {
            attributeVo = new AttributeVo();
            attributeVo.setAttId(processDefinition.getAttId4());
            attributeVo.setAttName(getParStr(request, "txtAttName4"));
            collection.add(attributeVo);
        }
        if (processDefinition.getAttId5() != null) {
            attributeVo = new AttributeVo();
            attributeVo.setAttId(processDefinition.getAttId5());
            attributeVo.setAttName(getParStr(request, "txtAttName5"));
            collection.add(attributeVo);
        }
        if (processDefinition.getAttIdNum1() != null) {
            attributeVo = new AttributeVo();
            attributeVo.setAttId(processDefinition.getAttIdNum1());
            attributeVo.setAttName(getParStr(request, "txtAttNameNum1"));
            collection.add(attributeVo);
        }
        if (processDefinition.getAttIdNum2() != null) {
            attributeVo = new AttributeVo();
            attributeVo.setAttId(processDefinition.getAttIdNum2());
            attributeVo.setAttName(getParStr(request, "txtAttNameNum2"));
            collection.add(attributeVo);
        }
        if (processDefinition.getAttIdNum3() != null) {
            attributeVo = new AttributeVo();
            attributeVo.setAttId(processDefinition.getAttIdNum3());
            attributeVo.setAttName(getParStr(request, "txtAttNameNum3"));
            collection.add(attributeVo);
        }
        if (processDefinition.getAttIdDte1() != null) {
            attributeVo = new AttributeVo();
            attributeVo.setAttId(processDefinition.getAttIdDte1());
            attributeVo.setAttName(getParStr(request, "txtAttNameDte1"));
            collection.add(attributeVo);
        }
        if (processDefinition.getAttIdDte2() != null) {
            attributeVo = new AttributeVo();
            attributeVo.setAttId(processDefinition.getAttIdDte2());
            attributeVo.setAttName(getParStr(request, "txtAttNameDte2"));
            collection.add(attributeVo);
        }
        if (processDefinition.getAttIdDte3() != null) {
            attributeVo = new AttributeVo();
            attributeVo.setAttId(processDefinition.getAttIdDte3());
            attributeVo.setAttName(getParStr(request, "txtAttNameDte3"));
            collection.add(attributeVo);
        }
        processDefinition.setProAttributes(collection);

        // Both "0" and an absent value mean no calendar. Any other value must be numeric.
        if (request.getParameter("selCal") != null && !request.getParameter("selCal").equals("0")) {
            processDefinition.setCalendarIdCmp(Integer.valueOf(request.getParameter("selCal")));
        } else {
            processDefinition.setCalendarIdCmp(null);
        }

        if (request.getParameter("selPrj") != null && !request.getParameter("selPrj").equals("0")) {
            processDefinition.setPrjIdCmp(Integer.valueOf(request.getParameter("selPrj")));
        } else {
            processDefinition.setPrjIdCmp(null);
        }

        processDefinition.setFlagValueCmp(6,
                                          getParStr(request, "chkLibTas") != null);
        
        if (request.getParameter("chkReaGru") != null) {
            // When the box is checked, reaGroups must hold an integer, or Integer.valueOf throws.
            processDefinition.setProGruReasignCmp(Integer.valueOf(request.getParameter("reaGroups")));
        } else {
            processDefinition.setProGruReasignCmp(null);
        }
        
        // MonProFormVo
        attributes = new ArrayList();
        String chkMonForm[] = null;
        MonProFormVo monProFormVo;
        int order = 1;
        chkMonForm = request.getParameterValues("chkMonForm");
        request.getParameterValues("ordMonForm");
        if (chkMonForm != null) {
            for (int i = 0; i < chkMonForm.length; i++) {
                monProFormVo = new MonProFormVo();
                monProFormVo.setEnvId(getEnvId(request));
                monProFormVo.setFrmId(Integer.valueOf(chkMonForm[i]));
                monProFormVo.setProId(processDefinition.getProId());
                monProFormVo.setProVerId(processDefinition.getProVerId());
                monProFormVo.setProFrmOrder(order);
                order++;
                attributes.add(monProFormVo);
            }
        }

        // "on" is the value a browser sends for a checked checkbox that has no value attribute.
        boolean usePrjPerms = "on".equals(request.getParameter("usePrjPerms"));

        objAccesses = new ArrayList();

        // hidPoolId, hidRead and hidMod are parallel arrays read with the same index. If hidRead
        // or hidMod is shorter than hidPoolId, the loop fails.
        if (!usePrjPerms) {
            String hidPoolId[] = request.getParameterValues("hidPoolId");
            String hidRead[] = request.getParameterValues("hidRead");
            String hidMod[] = request.getParameterValues("hidMod");
            if (hidPoolId != null) {
                for (int i = 0; i < hidPoolId.length; i++) {
                    ObjAccessVo objAccessVo = new ObjAccessVo();
                    objAccessVo.setEnvId(getEnvId(request));
                    objAccessVo.setObjAccId(processDefinition.getProId());
                    objAccessVo.setFlagValue(10, true);
                    objAccessVo.setEntitySyncType(2);
                    objAccessVo.setPoolId(Integer.valueOf(hidPoolId[i]));
                    objAccessVo.setObjAccUsePrj(0);
                    objAccessVo.setObjAccReadOnly(Integer.valueOf(hidRead[i]));
                    objAccessVo.setObjAccReadWrite(Integer.valueOf(hidMod[i]));
                    objAccesses.add(objAccessVo);
                }
            }
        } else {
            // When project permissions are used, a single row with pool -1 and use-project 1
            // stands for all pools. Any per-pool rows submitted are ignored.
            ObjAccessVo objAccessVo = new ObjAccessVo();
            objAccessVo.setEnvId(getEnvId(request));
            objAccessVo.setObjAccId(processDefinition.getProId());
            objAccessVo.setFlagValue(10, true);
            objAccessVo.setEntitySyncType(2);
            objAccessVo.setPoolId(-1);
            objAccessVo.setObjAccUsePrj(1);
            objAccesses.add(objAccessVo);
        }

        // An empty document id is stored as null, the same as when the field is absent.
        processDefinition.setProUniqueId(
            "".equals(request.getParameter("txtDocID")) ? null : request.getParameter("txtDocID"));
        processDefinition.setFlagValueCmp(7, request.getParameter("txtDocIncFront") !=
                                          null);
        processDefinition.setFlagValueCmp(8, request.getParameter("txtDocIncHead") !=
                                          null);

        processDefinition.setProHeaderImage("".equals(request.getParameter("txtProjHeadImg")) ? null :
                                            request.getParameter("txtProjHeadImg"));
        processDefinition.setProFrontImage("".equals(request.getParameter("txtProjFrontImg")) ? null :
                                           request.getParameter("txtProjFrontImg"));

        // The fields object is created on first use so the setters below always have a target. An
        // existing object is updated in place.
        if (processDefinition.getProDocFields() == null) {
            processDefinition.setProDocFields(new ProDocFieldsVo());
        }

        processDefinition.getProDocFields().setEnvId(getEnvId(request));
        // Only the area contents go through truncateText; the descriptions below are stored as
        // sent.
        processDefinition.getProDocFields().setProDocObjCmp(truncateText(request.getParameter("areaObj")));
        processDefinition.getProDocFields().setProDocField1(truncateText(request.getParameter("areaDoc1")));
        processDefinition.getProDocFields().setProDocField2(truncateText(request.getParameter("areaDoc2")));
        processDefinition.getProDocFields().setProDocField3(truncateText(request.getParameter("areaDoc3")));
        processDefinition.getProDocFields().setProDocField4(truncateText(request.getParameter("areaDoc4")));
        processDefinition.getProDocFields().setProDocField5(truncateText(request.getParameter("areaDoc5")));
        processDefinition.getProDocFields().setProDocField6(truncateText(request.getParameter("areaDoc6")));
        processDefinition.getProDocFields().setProDocField7(truncateText(request.getParameter("areaDoc7")));
        processDefinition.getProDocFields().setProDocField8(truncateText(request.getParameter("areaDoc8")));
        processDefinition.getProDocFields().setProDocField9(truncateText(request.getParameter("areaDoc9")));
        processDefinition.getProDocFields().setProDocField10(truncateText(request.getParameter("areaDoc10")));
        processDefinition.getProDocFields().setProDocField11(truncateText(request.getParameter("areaDoc11")));
        processDefinition.getProDocFields().setProDocField12(truncateText(request.getParameter("areaDoc12")));
        processDefinition.getProDocFields().setProDocField13(truncateText(request.getParameter("areaDoc13")));
        processDefinition.getProDocFields().setProDocField14(truncateText(request.getParameter("areaDoc14")));
        processDefinition.getProDocFields().setProDocField15(truncateText(request.getParameter("areaDoc15")));

        processDefinition.getProDocFields().setProDocField1Desc(request.getParameter("txtDoc1"));
        processDefinition.getProDocFields().setProDocField2Desc(request.getParameter("txtDoc2"));
        processDefinition.getProDocFields().setProDocField3Desc(request.getParameter("txtDoc3"));
        processDefinition.getProDocFields().setProDocField4Desc(request.getParameter("txtDoc4"));
        processDefinition.getProDocFields().setProDocField5Desc(request.getParameter("txtDoc5"));
        processDefinition.getProDocFields().setProDocField6Desc(request.getParameter("txtDoc6"));
        processDefinition.getProDocFields().setProDocField7Desc(request.getParameter("txtDoc7"));
        processDefinition.getProDocFields().setProDocField8Desc(request.getParameter("txtDoc8"));
        processDefinition.getProDocFields().setProDocField9Desc(request.getParameter("txtDoc9"));
        processDefinition.getProDocFields().setProDocField10Desc(request.getParameter("txtDoc10"));
        processDefinition.getProDocFields().setProDocField11Desc(request.getParameter("txtDoc11"));
        processDefinition.getProDocFields().setProDocField12Desc(request.getParameter("txtDoc12"));
        processDefinition.getProDocFields().setProDocField13Desc(request.getParameter("txtDoc13"));
        processDefinition.getProDocFields().setProDocField14Desc(request.getParameter("txtDoc14"));
        processDefinition.getProDocFields().setProDocField15Desc(request.getParameter("txtDoc15"));


        // Eventos
        processDefinition.setProDocEvents(new ArrayList());

        ProDocEventsVo proDocEventsVo;
        if (request.getParameter("txtEvtCre") != null &&
            request.getParameter("txtEvtCre").length() > 0) {
            proDocEventsVo = new ProDocEventsVo();
            proDocEventsVo.setEnvId(getEnvId(request));
            proDocEventsVo.setEvtId(12);
            proDocEventsVo.setEvtDoc(request.getParameter("txtEvtCre"));
            processDefinition.getProDocEvents().add(proDocEventsVo);
        }
        if (request.getParameter("txtEvtFin") != null &&
            request.getParameter("txtEvtFin").length() > 0) {
            proDocEventsVo = new ProDocEventsVo();
            proDocEventsVo.setEnvId(getEnvId(request));
            proDocEventsVo.setEvtId(13);
            proDocEventsVo.setEvtDoc(request.getParameter("txtEvtFin"));
            processDefinition.getProDocEvents().add(proDocEventsVo);
        }
        if (request.getParameter("txtEvtCan") != null &&
            request.getParameter("txtEvtCan").length() > 0) {
            proDocEventsVo = new ProDocEventsVo();
            proDocEventsVo.setEnvId(getEnvId(request));
            proDocEventsVo.setEvtId(14);
            proDocEventsVo.setEvtDoc(request.getParameter("txtEvtCan"));
            processDefinition.getProDocEvents().add(proDocEventsVo);
        }
        if (request.getParameter("txtEvtSus") != null &&
            request.getParameter("txtEvtSus").length() > 0) {
            proDocEventsVo = new ProDocEventsVo();
            proDocEventsVo.setEnvId(getEnvId(request));
            proDocEventsVo.setEvtId(33);
            proDocEventsVo.setEvtDoc(request.getParameter("txtEvtSus"));
            processDefinition.getProDocEvents().add(proDocEventsVo);
        }
        if (request.getParameter("txtEvtRea") != null &&
            request.getParameter("txtEvtRea").length() > 0) {
            proDocEventsVo = new ProDocEventsVo();
            proDocEventsVo.setEnvId(getEnvId(request));
            proDocEventsVo.setEvtId(34);
            proDocEventsVo.setEvtDoc(request.getParameter("txtEvtRea"));
            processDefinition.getProDocEvents().add(proDocEventsVo);
        }
        if (request.getParameter("txtEvtAtr") != null &&
            request.getParameter("txtEvtAtr").length() > 0) {
            proDocEventsVo = new ProDocEventsVo();
            proDocEventsVo.setEnvId(getEnvId(request));
            proDocEventsVo.setEvtId(15);
            proDocEventsVo.setEvtDoc(request.getParameter("txtEvtAtr"));
            processDefinition.getProDocEvents().add(proDocEventsVo);
        }
        if (request.getParameter("txtEvtVen") != null &&
            request.getParameter("txtEvtVen").length() > 0) {
            proDocEventsVo = new ProDocEventsVo();
            proDocEventsVo.setEnvId(getEnvId(request));
            proDocEventsVo.setEvtId(16);
            proDocEventsVo.setEvtDoc(request.getParameter("txtEvtVen"));
            processDefinition.getProDocEvents().add(proDocEventsVo);
        }
        if (request.getParameter("txtEvtRol") != null &&
            request.getParameter("txtEvtRol").length() > 0) {
            proDocEventsVo = new ProDocEventsVo();
            proDocEventsVo.setEnvId(getEnvId(request));
            proDocEventsVo.setEvtId(35);
            proDocEventsVo.setEvtDoc(request.getParameter("txtEvtRol"));
            processDefinition.getProDocEvents().add(proDocEventsVo);
        }
        if (request.getParameter("txtEvtDet") != null &&
            request.getParameter("txtEvtDet").length() > 0) {
            proDocEventsVo = new ProDocEventsVo();
            proDocEventsVo.setEnvId(getEnvId(request));
            proDocEventsVo.setEvtId(31);
            proDocEventsVo.setEvtDoc(request.getParameter("txtEvtDet"));
            processDefinition.getProDocEvents().add(proDocEventsVo);
        }
        // Edit mode is on only when the value is exactly "true". Any other value, or no value at
        // all, turns it off.
        if (request.getParameter("firstConf") != null && "true".equals(request.getParameter("firstConf"))) {
            editMode = true;
        } else {
            editMode = false;
        }

        // A checked box creates the cube. Otherwise an existing cube is deleted. State is cleared
        // only if the deletion succeeds; on failure a message is added and the references are
        // kept.
        if (request.getParameter("chkCreateCbe") != null && "on".equals(request.getParameter("chkCreateCbe"))) {
            createCube(request);
        } else if (cube != null) {
            // This flag is set before the deletion is tried, so it stays set even when the
            // deletion fails.
            processDefinition.setCubeUpdate(true);
            if (deleteProcessCubeData(getUserData(request).getUserId())) {
                processDefinition.setCubeId(null);
                schema = null;
                cube = null;
                busClaActivity = null;
            } else {
                addMessage("Error al eliminar el cubo");
            }
        }
    }

}
