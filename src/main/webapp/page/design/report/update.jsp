<%-- Report: the page of the forward "update" of ReportAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.ReportAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Report - update</title></head><body>
<h1>Report - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "processHttp", "repName", "repTitle", "repDesc", "txtImgPath", "cmbSrc", "selConn", "repQryName", "repQuery", "repBusClaExec", "par_name", "par_desc", "par_type", "par_def_sel_value", "par_default_value", "par_req_hid", "selPerPoolPermRW", "hidPerPoolId") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "ajaxUploadFile", true, vo, "file") %>
<%= form(url, ids, "ajaxUploadFileStatus", true, vo, "isBusClaExec") %>
<%= form(url, ids, "ajaxUploadStart", true, vo, "isBusClaExec") %>
<%= form(url, ids, "downloadFile", false, vo) %>
<%= form(url, ids, "sqlTest", true, vo, "onConfirm", "isBusClaExec", "file", "busClaExec", "repName", "repTitle", "repDesc", "txtImgPath", "cmbSrc", "selConn", "repQryName", "repQuery", "repBusClaExec", "par_name", "par_desc", "par_type", "par_def_sel_value", "par_default_value", "par_req_hid", "selPerPoolPermRW", "hidPerPoolId") %>
</body></html>
