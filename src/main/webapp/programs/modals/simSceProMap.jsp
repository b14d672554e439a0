<%-- The process map of the simulation scenario (administration.SimScenarioAction openProcessMap): the process
     being edited (SimScenarioBean's simSceProVo), its BPMN definition, the simulator's XML and the distribution
     types; the simulator's XML saved (updateSimulatorXML: xmlSimulator, proId), checked (verifieXML: txtSimulation), the scenario's
     XML confirmed (confirmProcessMap: scenarioXml) and the map closed (closeProcessMap). --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.administration.SimScenarioBean" %><% Screen s = new Screen(request, "administration.SimScenarioAction"); SimScenarioBean b = (SimScenarioBean) s.bean; %>
<html><head><title>Process map</title></head><body>
<%= s.top("Process map") %>
<%= table(b.getSimSceProVo()) %>
<h2>processXml</h2>
<pre id="processXml"><%= esc(b.getProcessXml()) %></pre>
<h2>compTypesXml</h2>
<pre id="compTypesXml"><%= esc(b.getCompTypesXml()) %></pre>
<%= s.form("updateSimulatorXML", "<input type=\"hidden\" name=\"proId\" value=\"" + esc(b.getActualProId()) + "\" /><textarea name=\"xmlSimulator\" rows=\"10\" cols=\"100\">" + esc(b.getSimulatorXml()) + "</textarea><br />") %>
<%= s.form("verifieXML", "<textarea name=\"txtSimulation\" rows=\"10\" cols=\"100\">" + esc(b.getSimulatorXml()) + "</textarea><br />") %>
<%= s.form("confirmProcessMap", "<textarea name=\"scenarioXml\" rows=\"10\" cols=\"100\">" + esc(b.getSimulatorXml()) + "</textarea><br />") %>
<%= s.op("closeProcessMap") %>
</body></html>
