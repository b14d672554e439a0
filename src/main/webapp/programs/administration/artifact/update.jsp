<%-- Artifact (administration.ArtifactAction): its values and the confirm that the bean reads (txtName, cmbType, txtGrpName, txtTextAnn, txtDatObjId, txtDatObjName, txtDatObjSta), back to the list. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.ArtifactAction"); Object vo = s.call("getArtifactVo"); %>
<html><head><title>Artifact</title></head><body>
<%= s.top("Artifact") %>
<%= table(vo) %>
<%-- an empty txtDatObjId is not sent: the artifact's data object id is a number or none --%>
<%= formWith(s, "confirm", vo, "", "txtName", "cmbType", "txtGrpName", "txtTextAnn", "txtDatObjId", "txtDatObjName", "txtDatObjSta").replace("<form ", "<form onsubmit=\"if(!this.txtDatObjId.value)this.txtDatObjId.disabled=true\" ") %>
<%= s.op("backToList") %>
</body></html>
