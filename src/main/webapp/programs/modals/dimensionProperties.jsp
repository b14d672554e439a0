<%-- The properties of a cube dimension (administration.EntitiesAction, ProcessAction, BPMNAction dimProperties):
     the name of its "all" member that the cube editor sent (allMembName), which the editor takes back. --%><%@ include file="/programs/administration/design.jspf" %>
<html><head><title>Dimension properties</title></head><body>
<h1>Dimension properties</h1>
<label>allMembName <input name="allMembName" value="<%= esc("null".equals(request.getParameter("allMembName")) ? "" : request.getParameter("allMembName")) %>" /></label>
</body></html>
