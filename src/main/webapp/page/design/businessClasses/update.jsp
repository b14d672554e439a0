<%-- Business Classes: the page of the forward "update" of BusinessClassesAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.BusinessClassesAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Business Classes - update</title></head><body>
<h1>Business Classes - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "chkExecByAjax", "cmbRestTypeTag", "cmbRestHttpMetTag", "txtJS", "txtParName", "chkPubWs", "bcName", "txtDesc", "cmbType", "chkDisabled", "connectionViews", "connectionProc", "connectionsCombo", "selPrj", "txtWsName", "txtExeQuery", "txtExeJava", "txtExeScript", "WSMethodName", "txtExe", "txtUrl", "txtAuthUsr", "chkBasicAuth", "txtAuthPwd", "chkWssUT", "txtWssUTUsr", "txtWssUTPwd", "chkWsAddressing", "txtWsAddTo", "txtWsAddAction", "chkWsSTS", "txtWsSTSUrl", "txtWsSTSIssuer", "txtWsSTSPolicy", "txtWsSTSRole", "txtWsSTSUserName", "txtWsSTSService", "txtWsSTSAlias", "txtWsSTSKSPath", "txtWsSTSKSPwd", "txtWsSTSTSPath", "txtWsSTSTSPwd", "cmbWSStrTag", "cmbWSNumTag", "cmbWSDteTag", "txtUri", "cmbRuleEngine", "txtRulePath", "txtRuleInput", "txtRuleOutput", "txtUploadedPath", "usePrjPerms", "hidPoolId", "hidRead", "hidMod", "cmbParType", "txtParId", "txtParDesc", "txtParSize", "cmbParInOut", "txtParReadOnly", "txtInOutReadOnly", "txtHasBinding", "txtParMulti", "txtChkMul", "txtChkDatetime") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "ajaxUploadFile", true, vo, "file", "chkCopyClass", "selClasses") %>
<%= form(url, ids, "ajaxUploadFileStatus", true, vo, "uploadAndCreate") %>
<%= form(url, ids, "ajaxUploadStart", true, vo, "uploadAndCreate") %>
<%= form(url, ids, "back", false, vo) %>
<%= form(url, ids, "exploreWsdl", true, vo, "txtUrl", "chkBasicAuth", "txtAuthUsr", "txtAuthPwd") %>
<%= form(url, ids, "loadParams", true, vo, "type", "connId", "view") %>
<%= form(url, ids, "loadWSParams", true, vo, "txtUrl", "txtExe", "type", "connId", "view") %>
<%= form(url, ids, "populateCombo", true, vo, "id", "views") %>
<%= form(url, ids, "processCompressedFile", true, vo) %>
<%= form(url, ids, "refreshWsdl", true, vo, "txtUrl", "txtExe", "type", "connId", "view") %>
<%= form(url, ids, "test", true, vo, "txtExe", "type", "txtName", "cmbRuleEngine", "txtRulePath", "txtRuleInput", "txtRuleOutput") %>
<%= form(url, ids, "testRestService", true, vo, "txtUri", "cmbType", "cmbRestTypeTag", "cmbRestHttpMetTag", "txtParValue", "cmbFilter", "filterPath", "txtJS", "txtParName", "cmbParType", "txtParId", "txtParDesc", "txtParSize", "cmbParInOut", "txtParReadOnly", "txtInOutReadOnly", "txtHasBinding", "txtParMulti", "txtChkMul", "txtChkDatetime") %>
</body></html>
