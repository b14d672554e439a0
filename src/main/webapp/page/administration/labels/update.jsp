<%-- Labels: the page of the forward "update" of LabelsAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.administration.LabelsAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Labels - update</title></head><body>
<h1>Labels - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "lblName", "lblDesc", "defaultLang") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "ajaxUploadFile", true, vo, "file") %>
<%= form(url, ids, "ajaxUploadFileStatus", true, vo) %>
<%= form(url, ids, "ajaxUploadStart", true, vo) %>
<%= form(url, ids, "clearNotFoundLabels", true, vo) %>
<%= form(url, ids, "loadLanguages", true, vo) %>
<%= form(url, ids, "startDownload", true, vo, "fileType", "exportAll") %>
<%= form(url, ids, "startRecording", true, vo) %>
<%= form(url, ids, "stopRecording", true, vo) %>
<%= form(url, ids, "viewNotFoundLabels", true, vo) %>
</body></html>
