<%-- Import XPDL (administration.BPMNAction): the XPDL file and the confirmImpXPDL that BPMNBean.doXPDLUpload reads from its multipart form (txtUpload; cmbType, the label of the kind of process; cmbEnt, entName, busEnts: the entity). --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.BPMNAction"); %>
<html><head><title>Import XPDL</title></head><body>
<%= s.top("Import XPDL") %>
<%= s.op("confirmImpXPDL", "cmbType", "cmbEnt", "entName", "busEnts", "file:txtUpload") %>
<%= s.op("backToList") %>
</body></html>
