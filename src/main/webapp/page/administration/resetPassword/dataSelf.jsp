<%-- Reset Password: the page of the forward "dataSelf" of ResetPasswordAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.administration.ResetPasswordAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = null;
%><!DOCTYPE html>
<html><head><title>Reset Password - dataSelf</title></head><body>
<h1>Reset Password - dataSelf</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "init", false, vo, "autogenerate", "self") %>
<%= form(url, ids, "toggleFav", true, vo) %>
<%= form(url, ids, "confirm", true, vo, "usrLogin", "oldUsrPwd", "newUsrPwd", "chkEnvEma") %>
<%= form(url, ids, "resetPasswordWthMail", true, vo, "usrLogin") %>
<%= form(url, ids, "userSelected", true, vo, "usrLogin") %>
</body></html>
