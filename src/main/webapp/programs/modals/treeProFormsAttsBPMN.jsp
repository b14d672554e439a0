<%-- The BPMN process's forms and attributes to add to its cube (administration.BPMNAction addAttDimension,
     addAttMeasure): the attributes already chosen (attIds, of entities attEntIds, of the process attProIds),
     the tree read level by level (getTreeXMLForAddAttDim: opt as /programs/modals/processAttsForDimXMLBPMN.jsp reads
     it, proId, tskId, frmId) and the chosen attributes and forms (getAtts: attId, frmId) whose ids go back to the cube editor. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.BPMNAction"); %>
<html><head><title>Attributes</title></head><body>
<%= s.top("Attributes") %>
<table border="1"><% for (String p : new String[] { "attIds", "attEntIds", "attProIds" }) { %><tr><th><%= p %></th><td id="<%= p %>"><%= esc("null".equals(request.getParameter(p)) ? "" : request.getParameter(p)) %></td></tr><% } %></table>
<%= s.op("getTreeXMLForAddAttDim", "opt", "proId", "tskId", "frmId") %>
<%= s.op("getAtts", "attId", "frmId") %>
</body></html>
