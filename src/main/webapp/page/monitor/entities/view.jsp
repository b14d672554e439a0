<%-- Entities: the page of the forward "view" of EntitiesAction (EntitiesAction). The bean that the action left (slot adminBean of the tab) is
     shown as tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.monitor.EntitiesAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicListBean ? ((BasicListBean<?>) bean).getFilter() : null;
%><!DOCTYPE html>
<html><head><title>Entities - view</title></head><body>
<h1>Entities - view</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "adtInfo", true, vo, "id", "pageNumber") %>
<%= form(url, ids, "ajaxLoadCurrent", true, vo) %>
<%= form(url, ids, "ajaxRemoveDocument", true, vo) %>
<%= form(url, ids, "ajaxUploadFile", true, vo, "file") %>
<%= form(url, ids, "ajaxUploadFileStatus", true, vo) %>
<%= form(url, ids, "ajaxUploadStart", true, vo) %>
<%= form(url, ids, "associateExistingFile", true, vo) %>
<%= form(url, ids, "attribute", true, vo, "id") %>
<%= form(url, ids, "checkLockDocument", true, vo) %>
<%= form(url, ids, "confirmDropModal", true, vo) %>
<%= form(url, ids, "downloadDocument", false, vo) %>
<%= form(url, ids, "filter", true, vo, "usrLogin", "dateFrom", "dateTo", "busEntId", "identPre", "identNum", "identPost", "dateCreatedFrom", "dateCreatedTo", "usrLoginCreated", "txtFilAttVal1", "txtFilAttVal2", "txtFilAttVal3", "txtFilAttVal4", "txtFilAttVal5", "txtFilAttVal6", "txtFilAttVal7", "txtFilAttVal8", "txtFilAttVal9", "txtFilAttVal10", "txtFilAttValNum1", "txtFilAttValNum2", "txtFilAttValNum3", "txtFilAttValNum4", "txtFilAttValNum5", "txtFilAttValNum6", "txtFilAttValNum7", "txtFilAttValNum8", "txtFilAttValDte1I", "txtFilAttValDte2I", "txtFilAttValDte3I", "txtFilAttValDte4I", "txtFilAttValDte5I", "txtFilAttValDte6I", "txtFilAttValDte1F", "txtFilAttValDte2F", "txtFilAttValDte3F", "txtFilAttValDte4F", "txtFilAttValDte5F", "txtFilAttValDte6F", "filEntNum") %>
<%= form(url, ids, "filterEntities", true, vo, "back", "busEntId", "dateFrom", "dateTo", "filter") %>
<%= form(url, ids, "getBusEntityInfoForMonDocument", true, vo, "id", "pageNumber") %>
<%= form(url, ids, "getDocTypeInformation", true, vo) %>
<%= form(url, ids, "getDocumentInfo", true, vo) %>
<%= form(url, ids, "goBack", false, vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "loadFolderStructure", true, vo) %>
<%= form(url, ids, "loadInstance", true, vo) %>
<%= form(url, ids, "lockDocument", true, vo) %>
<%= form(url, ids, "page", true, vo, "pageNumber") %>
<%= form(url, ids, "pageHistory", true, vo, "pageNumber") %>
<%= form(url, ids, "processDroppedFiles", true, vo) %>
<%= form(url, ids, "refresh", true, vo) %>
<%= form(url, ids, "reloadMetadata", true, vo) %>
<%= form(url, ids, "saveDroppedFiles", true, vo) %>
<%= form(url, ids, "sort", true, vo, "orderBy") %>
<%= form(url, ids, "sortAttribute", true, vo) %>
<%= form(url, ids, "toggleFav", true, vo) %>
<%= form(url, ids, "view", false, vo, "id", "dateFrom", "dateTo") %>
</body></html>
