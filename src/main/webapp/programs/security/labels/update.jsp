<%-- A label set (security.LabelsAction new, update, import): its values and languages; confirm and import post the set's form with a file (LabelBean.applyUploadForm: txtLblSetName, txtLblSetDesc, cmbLan, radDef, notDeleted; import reads the labels of cmbLan from the file); the labels of a language as text or Excel (langId). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.LabelsAction"); Object set = s.call("getLabelsSetsVo"); %>
<html><head><title>Label set</title></head><body>
<%= s.top("Label set") %>
<%= table(set) %>
<h2>Languages</h2><%= rows((Collection<?>) prop(set, "languages")) %>
<%= s.opFor("confirm", set, "txtLblSetName", "txtLblSetDesc", "cmbLan", "radDef", "notDeleted", "file:txtUpload") %>
<%= s.opFor("import", set, "txtLblSetName", "txtLblSetDesc", "cmbLan", "radDef", "notDeleted", "file:txtUpload") %>
<%= s.op("downloadTxt", "langId") %>
<%= s.op("downloadXls", "langId") %>
<%= s.op("backToList") %>
</body></html>
