<%-- Users: the page of the forward "update" of UsersAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.administration.UsersAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Users - update</title></head><body>
<h1>Users - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "hidProfile", "hidEnv", "hidPool", "hidOrgRole", "hidGenPool", "envUsrStyle", "comboDefaultStyle", "usrPwd", "usrLogin", "usrLongLogin", "usrName", "usrEmail", "usrComments", "usrCertId", "chkResetLastLogin", "usrNotAct", "usrResetPwd", "usrPwdNevExp", "usrWS", "flagPubRSS", "flagAvoidChatAccess", "usrAvdVig", "usrAllwOrgUnit", "usrDescBlock", "usrSimPoolType", "usrSimCal", "usrSimPoolCostH", "usrSimPoolCostF") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "addPool", true, vo) %>
<%= form(url, ids, "addProfile", true, vo) %>
<%= form(url, ids, "ajaxUploadFile", true, vo, "file") %>
<%= form(url, ids, "ajaxUploadFileStatus", true, vo) %>
<%= form(url, ids, "ajaxUploadFileStatusImage", true, vo) %>
<%= form(url, ids, "ajaxUploadImageFile", true, vo, "file") %>
<%= form(url, ids, "ajaxUploadStart", true, vo) %>
<%= form(url, ids, "ajaxUploadStartImage", true, vo) %>
<%= form(url, ids, "confClone", true, vo, "txtLogin", "txtName", "txtPwd", "txtComments", "txtEmail") %>
<%= form(url, ids, "confReactivateClone", true, vo, "txtLogin", "txtName", "txtPwd", "txtComments", "txtEmail") %>
<%= form(url, ids, "getUserEnvironments", true, vo) %>
<%= form(url, ids, "getUserGenPools", true, vo) %>
<%= form(url, ids, "getUserOrgRoles", true, vo) %>
<%= form(url, ids, "getUserPools", true, vo, "disableHie") %>
<%= form(url, ids, "getUserProfiles", true, vo, "disableHie") %>
<%= form(url, ids, "getUserStyles", true, vo) %>
<%= form(url, ids, "initEnv", false, vo) %>
<%= form(url, ids, "reactivateUser", true, vo) %>
<%= form(url, ids, "removePool", true, vo) %>
<%= form(url, ids, "removeProfile", true, vo) %>
</body></html>
