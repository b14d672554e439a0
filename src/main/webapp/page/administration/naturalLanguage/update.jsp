<%-- Natural Language: the page of the forward "update" of NaturalLanguageAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.administration.NaturalLanguageAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Natural Language - update</title></head><body>
<h1>Natural Language - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "natLangName", "natLangTitle", "natLangDesc", "selNatLangLang", "selNatLangType", "flagAllElems", "txtQuest", "txtAns", "objIdent", "objVersion") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "getCommandFunctionNames", true, vo) %>
<%= form(url, ids, "getDefaultQuestions", true, vo, "questType", "langId") %>
<%= form(url, ids, "getTableObjects", true, vo) %>
</body></html>
