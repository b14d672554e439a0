<%-- The signatures of a document (DocumentAction viewSigns, docId): each signature, its verification (verifySignature: docId, signId) and its PKCS7 (downloadPKCS7: signId). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "DocumentAction"); com.talvalor.bean.DocumentBean doc = s.bean instanceof DogmaAbstractBean ? ((DogmaAbstractBean) s.bean).getDocumentBean(request) : null; %>
<html><head><title>Signatures</title></head><body>
<%= s.top("Signatures") %>
<%= rows(doc == null ? null : doc.getDocumentSignatures(request)) %>
<%= s.op("verifySignature", "docId", "signId") %>
<%= s.op("downloadPKCS7", "signId") %>
</body></html>
