<%-- The versions of a document (DocumentAction history, docId), each to download (download with version). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "DocumentAction"); com.talvalor.bean.DocumentBean doc = s.bean instanceof DogmaAbstractBean ? ((DogmaAbstractBean) s.bean).getDocumentBean(request) : null; %>
<html><head><title>Document history</title></head><body>
<%= s.top("Document history") %>
<%= rows(doc == null ? null : doc.getDocumentHistory(request)) %>
<%= s.op("download", "docId", "version") %>
</body></html>
