<%-- The entity's forms and attributes to add to its cube (administration.EntitiesAction addAttDimension with
     forDimensions, addAttMeasure with forMeasures, getAttsInfo): the attributes already chosen, the tree read
     level by level (getTreeXMLForAddAttDim: opt as /programs/modals/entityAttsForDimXML.jsp reads it, proId, tskId,
     proEleId, frmId) and the chosen attributes and forms (getAtts: attId, frmId) whose ids go back to the cube editor. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.EntitiesAction"); boolean measures = "true".equals(request.getParameter("forMeasures")); %>
<html><head><title>Attributes</title></head><body>
<%= s.top(measures ? "Measure attributes" : "Dimension attributes") %>
<p id="selected"><%= esc(s.call(measures ? "getSelMeasureAttIds" : "getSelDimAttIds")) %></p>
<%= s.op("getTreeXMLForAddAttDim", "opt", "proId", "tskId", "proEleId", "frmId") %>
<%= s.op("getAtts", "attId", "frmId") %>
</body></html>
