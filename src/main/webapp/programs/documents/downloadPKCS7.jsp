<%-- A signature's PKCS7 data (DocumentAction downloadPKCS7, signId: DocumentBean.getPcks7). --%><%@ page import="com.talvalor.bean.DogmaAbstractBean,com.talvalor.bean.DocumentBean" %><%
Object bean = session.getAttribute("dBean");
byte[] data = bean instanceof DogmaAbstractBean ? ((DogmaAbstractBean) bean).getDocumentBean(request).getPcks7() : null;
if (data == null) response.sendError(HttpServletResponse.SC_NOT_FOUND);
else {
	response.setContentType("application/pkcs7-signature");
	response.setHeader("Content-Disposition", "attachment; filename=\"signature.p7s\"");
	response.getOutputStream().write(data);
}
%>