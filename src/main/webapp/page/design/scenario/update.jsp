<%-- Scenario: the page of the forward "update" of ScenarioAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.ScenarioAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Scenario - update</title></head><body>
<h1>Scenario - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "chkPool", "selCantResType", "hidTxtCantRes", "selQueueType", "sceName", "sceDesc", "selCal", "txtSceFchIni", "txtSceHorIni", "endTypeSelected", "txtSceDatEnd", "txtSceHorEnd", "sceEndDays", "sceEndTrans", "sceEndProTrans", "selEndProcess", "useHistChk", "lblSampFrecuency", "txtHistFrecDatIni", "txtHistFrecHorIni", "txtHistFrecDatEnd", "txtHistFrecHorEnd", "chkProc") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "addProToBean", true, vo, "id") %>
<%= form(url, ids, "getSubprocess", true, vo, "proId") %>
<%= form(url, ids, "goToConf", false, vo) %>
<%= form(url, ids, "loadComboProcess", true, vo) %>
<%= form(url, ids, "loadPools", true, vo) %>
<%= form(url, ids, "loadProcess", true, vo) %>
<%= form(url, ids, "openGenModal", true, vo, "proId") %>
<%= form(url, ids, "refreshPools", true, vo, "proId") %>
<%= form(url, ids, "simulate", true, vo, "id") %>
<%= form(url, ids, "startViewProcessMap", true, vo, "proId") %>
<%= form(url, ids, "updateSimulatorXml", true, vo, "xmlSimulator") %>
<%= form(url, ids, "viewProcessMap", false, vo) %>
</body></html>
