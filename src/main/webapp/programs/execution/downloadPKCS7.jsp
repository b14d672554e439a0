<%-- A signature in PKCS#7 (execution.FormAction downloadPKCS7; the form's FormBean.getPcks7). --%><%@ include file="/programs/execution/download.jspf" %><%@ page import="com.talvalor.bean.DogmaAbstractBean,com.talvalor.bean.execution.FormBean" %><%
Object bean = session.getAttribute("xBean") != null ? session.getAttribute("xBean") : session.getAttribute("dBean");
FormBean f = bean instanceof DogmaAbstractBean ? ((DogmaAbstractBean) bean).getFormBean(request) : null;
send(response, f == null ? null : f.getPcks7(), "signature.p7s", "application/pkcs7-signature");
%>
