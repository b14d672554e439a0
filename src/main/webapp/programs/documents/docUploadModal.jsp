<%-- A document of the screen's bean (DocumentAction new, update): its values and confirm, which posts the file (fileName), its description and who may read or modify it (DocumentBean.synchronizeDocument). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "DocumentAction"); com.talvalor.bean.DocumentBean doc = s.bean instanceof DogmaAbstractBean ? ((DogmaAbstractBean) s.bean).getDocumentBean(request) : null; %>
<html><head><title>Document</title></head><body>
<%= s.top("Document") %>
<%= table(doc == null ? null : doc.getSelectedDocument()) %>
<%= s.op("confirm", "file:fileName", "txtDesc", "chkAllowModify", "chkAllowRead") %>
</body></html>
