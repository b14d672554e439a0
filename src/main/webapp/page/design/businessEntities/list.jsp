<%-- Business Entities: the page of the forward "list" of BusinessEntitiesAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.BusinessEntitiesAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicListBean ? ((BasicListBean<?>) bean).getFilter() : null;
%><!DOCTYPE html>
<html><head><title>Business Entities - list</title></head><body>
<h1>Business Entities - list</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "filter", true, vo, "txtName", "txtDesc", "cmbType", "txtTitle", "selPrj", "prjName", "txtRegUser", "txtRegDate", "cubeType") %>
<%= form(url, ids, "sort", true, vo, "orderBy") %>
<%= form(url, ids, "page", true, vo, "pageNumber") %>
<%= form(url, ids, "refresh", true, vo) %>
<%= form(url, ids, "adtInfo", true, vo, "id") %>
<%= form(url, ids, "toggleFav", true, vo) %>
<%= form(url, ids, "create", false, vo) %>
<%= form(url, ids, "update", false, vo, "id") %>
<%= form(url, ids, "view", false, vo, "id") %>
<%= form(url, ids, "clone", true, vo, "id") %>
<%= form(url, ids, "confirmClone", true, vo, "busEntName", "chkCloneCbe") %>
<%= form(url, ids, "delete", true, vo, "id") %>
<%= form(url, ids, "loadDeps", true, vo, "id") %>
<%= form(url, ids, "downloadDeps", false, vo, "id") %>
<%= form(url, ids, "loadPermissions", true, vo) %>
<%= form(url, ids, "addAttDimension", true, vo) %>
<%= form(url, ids, "addAttMeasure", true, vo) %>
<%= form(url, ids, "confirmMER", true, vo) %>
<%= form(url, ids, "continueMER", false, vo) %>
<%= form(url, ids, "dimProperties", true, vo, "txtAllMembName") %>
<%= form(url, ids, "doExport", true, vo, "exportType", "selectedLanguage", "forms", "atts", "chkVis", "chkCat", "chkAsoc") %>
<%= form(url, ids, "download", false, vo) %>
<%= form(url, ids, "getAttsInfo", true, vo, "forDimensions", "forMeasures", "attId") %>
<%= form(url, ids, "getProcessDeps", true, vo, "id") %>
<%= form(url, ids, "getRelAnc", true, vo) %>
<%= form(url, ids, "getRelDesc", true, vo) %>
<%= form(url, ids, "loadCubeRestrictedProfiles", true, vo) %>
<%= form(url, ids, "loadDimensions", true, vo) %>
<%= form(url, ids, "loadDims", true, vo, "prfName", "cbeName", "txtDimName") %>
<%= form(url, ids, "loadMeasures", true, vo) %>
<%= form(url, ids, "merImport", false, vo, "fromList") %>
<%= form(url, ids, "processMER", true, vo) %>
<%= form(url, ids, "readMERState", true, vo) %>
<%= form(url, ids, "refreshAttributes", true, vo, "fromModal", "resetFilter", "orderBy", "timestamp") %>
<%= form(url, ids, "regCube", true, vo, "id") %>
<%= form(url, ids, "reloadAfterReload", true, vo) %>
<%= form(url, ids, "removeAllEntDwCol", true, vo) %>
<%= form(url, ids, "removeEntDwCol", true, vo, "forDimension", "forMeasure", "id", "attId", "dwName") %>
<%= form(url, ids, "removeNoAccProfile", true, vo, "prfName") %>
<%= form(url, ids, "saveDimsRestrictions", true, vo, "prfName", "hidDims", "cbeName") %>
<%= form(url, ids, "saveMERState", true, vo, "str") %>
<%= form(url, ids, "saveParams", true, vo, "id", "count", "chkCreation", "selTypeAdm", "chkIgnoreNumPK", "chkCreateModal", "cmbFinder", "entNewName", "entPrefix", "txtPoolName", "chkFrm", "chkQry", "chkProCre", "chkProAlt", "cmbAdmHij", "txtRelNameChild", "chkCard", "cmbAdmPad", "txtRelNamePad") %>
<%= form(url, ids, "setParamsMER", false, vo, "connectionsCombo", "loadFrom", "txtSep", "txtTemEnt", "txtTemPro", "txtNomTar", "txtNomRol", "txtAttPre", "chkAddCrePro", "chkAddAltPro", "chkAddQry", "cmbTipAdmDef", "cmbBindDefVal") %>
<%= form(url, ids, "showModalMER", true, vo, "pool", "isSave") %>
<%= form(url, ids, "testConnection", true, vo, "id") %>
</body></html>
