<%-- Documentation (administration.DocumentationAction): the last generation (its settings, whether it ended and its file) and the generate that DocumentationBean.prepareGeneration reads (txtTemplate or <CUSTOM> with txtCusTemplate, chkDocType, txtDocSite, txtDocTitle, txtDocName, and the true/false choices chkShowEmptyTitle, chkShowEmptyList, chkAddDocuments, chkAddImages). --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.DocumentationAction"); %>
<html><head><title>Documentation</title></head><body>
<%= s.top("Documentation") %>
<%= table(s.call("getDocumentationVo")) %>
<p>generated: <%= esc(s.call("isDocumentGenerated")) %>, file: <%= esc(s.call("getTempFile")) %></p>
<%= s.op("generate", "txtTemplate", "txtCusTemplate", "chkDocType=true", "txtDocSite", "txtDocTitle", "txtDocName", "chkShowEmptyTitle=true", "chkShowEmptyList=true", "chkAddDocuments=true", "chkAddImages=true") %>
</body></html>
