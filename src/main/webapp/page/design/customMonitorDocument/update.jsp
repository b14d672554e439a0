<%-- Custom Monitor Document: the page of the forward "update" of CustomMonitorDocumentAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.CustomMonitorDocumentAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Custom Monitor Document - update</title></head><body>
<h1>Custom Monitor Document - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "cmbProject", "monDocName", "monDocTitle", "monDocDesc", "imgPath", "flagFilDocType", "filtersDocType", "flagFilName", "flagFilSize", "filtersSize", "flagFilRegUser", "filtersUser", "flagFilRegDate", "filtersDate", "flagFilDesc", "flagFilSrc", "cmbFilSrc", "flagFilTitSrc", "filtersSrcTit", "flagFilRegInst", "filtersRegInst", "flagFilCont", "flagFilDocMetadata", "filtersDocMetadata", "flagColDocType", "flagColName", "flagColSize", "flagColRegUser", "flagColRegDate", "flagAdtInfoDesc", "flagAdtInfoSrc", "flagAdtInfoSrcTit", "flagAdtInfoRegInst", "flagMdlInfoPer", "flagMdlInfoMet", "flagLockDoc", "flagShowDocsNoPerm", "flagGenPanel", "flagPrefilPerm") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "loadFilters", true, vo) %>
<%= form(url, ids, "loadFiltersMetadata", true, vo, "isLoad", "docTypeIds", "docMetadataValues") %>
</body></html>
