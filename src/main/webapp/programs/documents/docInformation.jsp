<%-- Information on a document (DocumentAction information, docId). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "DocumentAction"); com.talvalor.bean.DocumentBean doc = s.bean instanceof DogmaAbstractBean ? ((DogmaAbstractBean) s.bean).getDocumentBean(request) : null; %>
<html><head><title>Document</title></head><body>
<%= s.top("Document") %>
<%= table(doc == null ? null : doc.getSelectedDocument()) %>
</body></html>
