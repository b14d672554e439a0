<%-- Business Entities: the page of the forward "update" of BusinessEntitiesAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.BusinessEntitiesAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Business Entities - update</title></head><body>
<h1>Business Entities - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "txtName", "txtTitle", "txtDesc", "txtProjImg", "chkInit", "chkGenMonEntFnc", "flagShowFunc", "chckShowMeta", "chckShowPerm", "chckShowColPerm", "chckShowColMeta", "chckShowColFldStrc", "cmbType", "chckInst", "chckInstAlt", "chckInstDel", "showMonDoc", "showFldBttn", "showFldStrc", "cusMonSelect", "cmbAllowUpd", "txtUsrAdm", "chkTreeEnt", "flagEmbedSignature", "txtCusTemplate", "txtTemplate", "dsh", "radIdeNum", "radIdePre", "txtIdePre", "radIdePos", "txtIdePos", "chkProc", "hidProVerId", "cmbIniSta", "cmbEndSta", "chkForm", "ordForm", "showForm", "chkMonForm", "ordMonForm", "chkPanelForm", "ordPanelForm", "txtEntNameChild", "txtEntNameChildRel", "txtEntNameChildRelNameB", "txtEntNameChildRelNameA", "txtEntNameFather", "txtEntNameFatherRelNameA", "txtEntNameFatherRelNameB", "hidAttId1", "hidAttId2", "hidAttId3", "hidAttId4", "hidAttId5", "hidAttId6", "hidAttId7", "hidAttId8", "hidAttId9", "hidAttId10", "hidAttIdNum1", "hidAttIdNum2", "hidAttIdNum3", "hidAttIdNum4", "hidAttIdNum5", "hidAttIdNum6", "hidAttIdNum7", "hidAttIdNum8", "hidAttIdDte1", "hidAttIdDte2", "hidAttIdDte3", "hidAttIdDte4", "hidAttIdDte5", "hidAttIdDte6", "hidAttIdTitle", "hidAttIdDesc", "chkAttId1", "chkAttId2", "chkAttId3", "chkAttId4", "chkAttId5", "chkAttId6", "chkAttId7", "chkAttId8", "chkAttId9", "chkAttId10", "chkAttIdNum1", "chkAttIdNum2", "chkAttIdNum3", "chkAttIdNum4", "chkAttIdNum5", "chkAttIdNum6", "chkAttIdNum7", "chkAttIdNum8", "chkAttIdDte1", "chkAttIdDte2", "chkAttIdDte3", "chkAttIdDte4", "chkAttIdDte5", "chkAttIdDte6", "cmbAttText", "txtAttName1", "hidAttLabel1", "txtAttName2", "hidAttLabel2", "txtAttName3", "hidAttLabel3", "txtAttName4", "hidAttLabel4", "txtAttName5", "hidAttLabel5", "txtAttName6", "hidAttLabel6", "txtAttName7", "hidAttLabel7", "txtAttName8", "hidAttLabel8", "txtAttName9", "hidAttLabel9", "txtAttName10", "hidAttLabel10", "txtAttNameNum1", "hidAttLabelNum1", "txtAttNameNum2", "hidAttLabelNum2", "txtAttNameNum3", "hidAttLabelNum3", "txtAttNameNum4", "hidAttLabelNum4", "txtAttNameNum5", "hidAttLabelNum5", "txtAttNameNum6", "hidAttLabelNum6", "txtAttNameNum7", "hidAttLabelNum7", "txtAttNameNum8", "hidAttLabelNum8", "txtAttNameDte1", "hidAttLabelDte1", "txtAttNameDte2", "hidAttLabelDte2", "txtAttNameDte3", "hidAttLabelDte3", "txtAttNameDte4", "hidAttLabelDte4", "txtAttNameDte5", "hidAttLabelDte5", "txtAttNameDte6", "hidAttLabelDte6", "txtAttNameTitle", "hidAttLabelTitle", "txtAttNameDesc", "hidAttLabelDesc", "chkQryMod", "chkAutQry", "chkCod", "chkStatus", "txtAttId", "txtEntId", "txtMap", "txtEntityStateXML", "selPrj", "chkCreateCbe", "cmbUseCache", "txtBusEntCache") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "ajaxLoadCurrent", true, vo) %>
<%= form(url, ids, "ajaxRemoveDocument", true, vo, "docId") %>
<%= form(url, ids, "ajaxUploadFile", true, vo, "file", "selectedLanguage") %>
<%= form(url, ids, "ajaxUploadFileMER", true, vo, "file") %>
<%= form(url, ids, "ajaxUploadFileStatus", true, vo) %>
<%= form(url, ids, "ajaxUploadFileStatusMER", true, vo) %>
<%= form(url, ids, "ajaxUploadStart", true, vo) %>
<%= form(url, ids, "ajaxUploadStartDoc", true, vo, "docId", "useDocTypePermitted", "docTypePermittedObjType", "docTypePermittedObjId", "forceDocTypeId", "docTypeId", "newDoc") %>
<%= form(url, ids, "ajaxUploadStartMER", true, vo) %>
<%= form(url, ids, "associateExistingFile", true, vo, "cmbDocType", "uploadDocument", "docId", "docFolder", "docExpDate", "txtMetadata", "txtFreeMetadata", "txtLangId", "txtLangGroup", "elemType", "delayForDrop", "fromForm", "docDesc", "docAllowAllType", "docPoolId", "docPoolName", "docUserId", "docUsrLogin", "docPermType") %>
<%= form(url, ids, "checkCubeViews", true, vo, "txtName", "txtTitle", "txtDesc", "txtProjImg", "chkInit", "chkGenMonEntFnc", "flagShowFunc", "chckShowMeta", "chckShowPerm", "chckShowColPerm", "chckShowColMeta", "chckShowColFldStrc", "cmbType", "chckInst", "chckInstAlt", "chckInstDel", "showMonDoc", "showFldBttn", "showFldStrc", "cusMonSelect", "cmbAllowUpd", "txtUsrAdm", "chkTreeEnt", "flagEmbedSignature", "txtCusTemplate", "txtTemplate", "dsh", "radIdeNum", "radIdePre", "txtIdePre", "radIdePos", "txtIdePos", "chkProc", "hidProVerId", "cmbIniSta", "cmbEndSta", "chkForm", "ordForm", "showForm", "chkMonForm", "ordMonForm", "chkPanelForm", "ordPanelForm", "txtEntNameChild", "txtEntNameChildRel", "txtEntNameChildRelNameB", "txtEntNameChildRelNameA", "txtEntNameFather", "txtEntNameFatherRelNameA", "txtEntNameFatherRelNameB", "hidAttId1", "hidAttId2", "hidAttId3", "hidAttId4", "hidAttId5", "hidAttId6", "hidAttId7", "hidAttId8", "hidAttId9", "hidAttId10", "hidAttIdNum1", "hidAttIdNum2", "hidAttIdNum3", "hidAttIdNum4", "hidAttIdNum5", "hidAttIdNum6", "hidAttIdNum7", "hidAttIdNum8", "hidAttIdDte1", "hidAttIdDte2", "hidAttIdDte3", "hidAttIdDte4", "hidAttIdDte5", "hidAttIdDte6", "hidAttIdTitle", "hidAttIdDesc", "chkAttId1", "chkAttId2", "chkAttId3", "chkAttId4", "chkAttId5", "chkAttId6", "chkAttId7", "chkAttId8", "chkAttId9", "chkAttId10", "chkAttIdNum1", "chkAttIdNum2", "chkAttIdNum3", "chkAttIdNum4", "chkAttIdNum5", "chkAttIdNum6", "chkAttIdNum7", "chkAttIdNum8", "chkAttIdDte1", "chkAttIdDte2", "chkAttIdDte3", "chkAttIdDte4", "chkAttIdDte5", "chkAttIdDte6", "cmbAttText", "txtAttName1", "hidAttLabel1", "txtAttName2", "hidAttLabel2", "txtAttName3", "hidAttLabel3", "txtAttName4", "hidAttLabel4", "txtAttName5", "hidAttLabel5", "txtAttName6", "hidAttLabel6", "txtAttName7", "hidAttLabel7", "txtAttName8", "hidAttLabel8", "txtAttName9", "hidAttLabel9", "txtAttName10", "hidAttLabel10", "txtAttNameNum1", "hidAttLabelNum1", "txtAttNameNum2", "hidAttLabelNum2", "txtAttNameNum3", "hidAttLabelNum3", "txtAttNameNum4", "hidAttLabelNum4", "txtAttNameNum5", "hidAttLabelNum5", "txtAttNameNum6", "hidAttLabelNum6", "txtAttNameNum7", "hidAttLabelNum7", "txtAttNameNum8", "hidAttLabelNum8", "txtAttNameDte1", "hidAttLabelDte1", "txtAttNameDte2", "hidAttLabelDte2", "txtAttNameDte3", "hidAttLabelDte3", "txtAttNameDte4", "hidAttLabelDte4", "txtAttNameDte5", "hidAttLabelDte5", "txtAttNameDte6", "hidAttLabelDte6", "txtAttNameTitle", "hidAttLabelTitle", "txtAttNameDesc", "hidAttLabelDesc", "chkQryMod", "chkAutQry", "chkCod", "chkStatus", "txtAttId", "txtEntId", "txtMap", "txtEntityStateXML", "selPrj", "chkCreateCbe", "cmbUseCache", "txtBusEntCache", "txtCbeName", "txtCbeTitle", "txtCbeDesc", "hidAttName", "hidAttId", "hidAttType", "hidAllMembName", "hidDimEntDwColId", "txtMapEntityId", "txtDimName", "chkYear", "chkSem", "chkTrim", "chkMonth", "chkWeekDay", "chkDay", "chkHour", "chkMin", "chkSec", "hidAttMeasId", "hidAttMeasName", "hidAttMeasType", "hidMeasEntDwColId", "dispName", "selTypeMeasure", "selAgregator", "format", "formula", "visible", "chkPrf", "radSelected", "txtFchIni", "txtHorIni", "chkLodInMemAtStart") %>
<%= form(url, ids, "checkExistCbeName", true, vo, "cbeName") %>
<%= form(url, ids, "checkLockDocument", true, vo, "docId", "newElem", "fromABM", "newDoc") %>
<%= form(url, ids, "confirmDropModal", true, vo, "cmbDocType", "dropped", "docFolder", "docExpDate", "txtMetadata", "txtFreeMetadata", "txtLangId", "txtLangGroup", "elemType", "delayForDrop", "fromForm", "docDesc", "docAllowAllType", "docPoolId", "docPoolName", "docUserId", "docUsrLogin", "docId", "docPermType") %>
<%= form(url, ids, "confirmInit", true, vo) %>
<%= form(url, ids, "continueMER", false, vo) %>
<%= form(url, ids, "downloadDocument", false, vo, "version", "docId", "newElem", "fromABM", "newDoc") %>
<%= form(url, ids, "estimateTime", true, vo, "attId", "mapAtts") %>
<%= form(url, ids, "getAttBusEntRelation", true, vo) %>
<%= form(url, ids, "getCubeDeps", true, vo) %>
<%= form(url, ids, "getDocTypeInformation", true, vo) %>
<%= form(url, ids, "getDocumentInfo", true, vo, "customDocInfoUpdate", "prefix", "newElem", "docId", "fromABM", "newDoc") %>
<%= form(url, ids, "getForms", true, vo) %>
<%= form(url, ids, "getFormsForExport", true, vo, "id") %>
<%= form(url, ids, "getFormsMon", true, vo) %>
<%= form(url, ids, "getFormsPanel", true, vo) %>
<%= form(url, ids, "getLabels", false, vo) %>
<%= form(url, ids, "getProcesses", true, vo) %>
<%= form(url, ids, "getStatuses", true, vo) %>
<%= form(url, ids, "getTreeXMLForAddAttDim", true, vo, "opt", "proId", "proEleId", "frmId") %>
<%= form(url, ids, "getWidgetDeps", true, vo) %>
<%= form(url, ids, "initEntity", true, vo, "id") %>
<%= form(url, ids, "loadCubeProfiles", true, vo) %>
<%= form(url, ids, "loadDocTypePermitted", true, vo) %>
<%= form(url, ids, "loadFolderStructure", true, vo, "forList", "until") %>
<%= form(url, ids, "lockDocument", true, vo, "lock", "prefix", "docId", "newElem", "fromABM", "newDoc") %>
<%= form(url, ids, "merImport", false, vo, "fromList") %>
<%= form(url, ids, "processDroppedFiles", true, vo, "useDocTypePermitted", "docTypePermittedObjType", "docTypePermittedObjId", "dropped", "shown", "elemType") %>
<%= form(url, ids, "reloadMetadata", true, vo, "docTypeId", "newElem", "docId", "metadata") %>
<%= form(url, ids, "saveDroppedFiles", true, vo, "docId", "fromFormElem", "frmOut", "elemId", "docTypeId") %>
<%= form(url, ids, "setParamsMER", false, vo, "connectionsCombo", "loadFrom", "txtSep", "txtTemEnt", "txtTemPro", "txtNomTar", "txtNomRol", "txtAttPre", "chkAddCrePro", "chkAddAltPro", "chkAddQry", "cmbTipAdmDef", "cmbBindDefVal") %>
<%= form(url, ids, "upload", true, vo, "id") %>
<%= form(url, ids, "xmlAttributes", false, vo) %>
<%= form(url, ids, "xmlBindings", false, vo) %>
<%= form(url, ids, "xmlClasses", false, vo) %>
<%= form(url, ids, "xmlEvents", false, vo) %>
<%= form(url, ids, "xmlEventsDefinition", false, vo) %>
<%= form(url, ids, "xmlStaEventsDefinition", false, vo) %>
<%= form(url, ids, "xmlStates", false, vo) %>
<%= form(url, ids, "xmlValCondition", false, vo) %>
</body></html>
