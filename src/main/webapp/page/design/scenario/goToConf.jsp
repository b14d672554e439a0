<%-- Scenario: the page of the forward "goToConf" of ScenarioAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.ScenarioAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Scenario - goToConf</title></head><body>
<h1>Scenario - goToConf</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "simulate", true, vo, "id") %>
<%= form(url, ids, "forceSimulate", true, vo) %>
<%= form(url, ids, "genResult", true, vo, "showGeneralInformation", "showEscenarioInformation", "showEscenarioInformationPool", "showEscenarioInformationProcess", "showEscenarioInformationTareas", "showSimulationResult", "showSimulationResultProcess", "showSimulationResultProcessTimes", "showSimulationResultProcessTimesTable", "showSimulationResultProcessTimesChart1", "showSimulationResultProcessTimesChart2", "showSimulationResultProcessCostos", "showSimulationResultProcessCostosTable", "showSimulationResultProcessCostosChart", "showSimulationResultPool", "showSimulationResultPoolQueue", "showSimulationResultPoolQueueTable", "showSimulationResultPoolQueueChart1", "showSimulationResultPoolQueueChart2", "showSimulationResultPoolWork", "showSimulationResultPoolWorkTable", "showSimulationResultPoolWorkChart1", "showSimulationResultPoolWorkChart2", "showSimulationResultPoolCost", "showSimulationResultPoolCostTable", "showSimulationResultPoolCostChart", "showSimulationResultTask", "showSimulationResultTaskQueue", "showSimulationResultTaskQueueTable1", "showSimulationResultTaskQueueChart1", "showSimulationResultTaskQueueChart2", "showSimulationResultTaskQueueTable2", "showSimulationResultTaskQueueChart3", "showSimulationResultTaskWork", "showSimulationResultTaskWorkTable1", "showSimulationResultTaskWorkChart1", "showSimulationResultTaskWorkTable2", "showSimulationResultTaskWorkChart2", "showSimulationResultTaskWorkTable3", "showSimulationResultTaskWorkChart3", "showSimulationResultTaskCost", "showSimulationResultTaskCostTable", "showSimulationResultTaskCostChart") %>
<%= form(url, ids, "generatePdf", false, vo) %>
<%= form(url, ids, "startViewProcessMap", true, vo, "proId") %>
<%= form(url, ids, "list", true, vo) %>
</body></html>
