<%-- Scenario: the page of the forward "list" of ScenarioAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.ScenarioAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicListBean ? ((BasicListBean<?>) bean).getFilter() : null;
%><!DOCTYPE html>
<html><head><title>Scenario - list</title></head><body>
<h1>Scenario - list</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "filter", true, vo, "txtName", "txtDesc", "txtRegUser", "txtRegDate") %>
<%= form(url, ids, "sort", true, vo, "orderBy") %>
<%= form(url, ids, "page", true, vo, "pageNumber") %>
<%= form(url, ids, "refresh", true, vo) %>
<%= form(url, ids, "adtInfo", true, vo, "id") %>
<%= form(url, ids, "toggleFav", true, vo) %>
<%= form(url, ids, "create", false, vo) %>
<%= form(url, ids, "update", false, vo, "id") %>
<%= form(url, ids, "view", false, vo, "id") %>
<%= form(url, ids, "clone", true, vo, "id") %>
<%= form(url, ids, "confirmClone", true, vo, "simName", "simDesc") %>
<%= form(url, ids, "delete", true, vo, "id") %>
<%= form(url, ids, "loadDeps", true, vo, "id") %>
<%= form(url, ids, "downloadDeps", false, vo, "id") %>
<%= form(url, ids, "loadPermissions", true, vo) %>
<%= form(url, ids, "confGenModal", true, vo, "values") %>
<%= form(url, ids, "forceSimulate", true, vo) %>
<%= form(url, ids, "genResult", true, vo, "showGeneralInformation", "showEscenarioInformation", "showEscenarioInformationPool", "showEscenarioInformationProcess", "showEscenarioInformationTareas", "showSimulationResult", "showSimulationResultProcess", "showSimulationResultProcessTimes", "showSimulationResultProcessTimesTable", "showSimulationResultProcessTimesChart1", "showSimulationResultProcessTimesChart2", "showSimulationResultProcessCostos", "showSimulationResultProcessCostosTable", "showSimulationResultProcessCostosChart", "showSimulationResultPool", "showSimulationResultPoolQueue", "showSimulationResultPoolQueueTable", "showSimulationResultPoolQueueChart1", "showSimulationResultPoolQueueChart2", "showSimulationResultPoolWork", "showSimulationResultPoolWorkTable", "showSimulationResultPoolWorkChart1", "showSimulationResultPoolWorkChart2", "showSimulationResultPoolCost", "showSimulationResultPoolCostTable", "showSimulationResultPoolCostChart", "showSimulationResultTask", "showSimulationResultTaskQueue", "showSimulationResultTaskQueueTable1", "showSimulationResultTaskQueueChart1", "showSimulationResultTaskQueueChart2", "showSimulationResultTaskQueueTable2", "showSimulationResultTaskQueueChart3", "showSimulationResultTaskWork", "showSimulationResultTaskWorkTable1", "showSimulationResultTaskWorkChart1", "showSimulationResultTaskWorkTable2", "showSimulationResultTaskWorkChart2", "showSimulationResultTaskWorkTable3", "showSimulationResultTaskWorkChart3", "showSimulationResultTaskCost", "showSimulationResultTaskCostTable", "showSimulationResultTaskCostChart") %>
<%= form(url, ids, "generatePdf", false, vo) %>
<%= form(url, ids, "goToConf", false, vo) %>
<%= form(url, ids, "verifieXML", true, vo, "txtSimulation") %>
<%= form(url, ids, "viewProcessMap", false, vo) %>
</body></html>
