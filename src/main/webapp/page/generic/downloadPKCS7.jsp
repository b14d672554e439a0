<%-- The PKCS#7 signature that a bean put in the session (PKCS7, named after PKCS7_FORM_NAME), as an attachment. --%><%@ include file="/page/generic/stream.jspf" %><%
sendBytes(response, (byte[]) session.getAttribute("PKCS7"), session.getAttribute("PKCS7_FORM_NAME") + ".p7s", "application/pkcs7-signature");
%>