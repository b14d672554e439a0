<%-- Artifact (administration.ArtifactAction): its values and the confirm that the bean reads (txtName, cmbType, txtGrpName, txtTextAnn, txtDatObjId, txtDatObjName, txtDatObjSta), back to the list. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.ArtifactAction"); Object vo = s.call("getArtifactVo"); %>
<html><head><title>Artifact</title></head><body>
<%= s.top("Artifact") %>
<%= table(vo) %>
<%= formWith(s, "confirm", vo, "", "txtName", "cmbType", "txtGrpName", "txtTextAnn", "txtDatObjId", "txtDatObjName", "txtDatObjSta") %>
<%= s.op("backToList") %>
</body></html>
