<%-- The documents of the screen's bean as XML (DocumentAction consult, delete, lock): the bean's messages and one document element per document. --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.bean.DogmaAbstractBean,com.talvalor.bean.DocumentBean,com.talvalor.vo.DocumentVo" %><%!
static String esc(Object o) {
	return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
}
%><%
Object bean = session.getAttribute("dBean");
DocumentBean doc = bean instanceof DogmaAbstractBean ? ((DogmaAbstractBean) bean).getDocumentBean(request) : null;
StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><documents>");
if (bean instanceof DogmaAbstractBean) sb.append("<messages>").append(esc(((DogmaAbstractBean) bean).getMessagesAsText(request, ""))).append("</messages>");
if (doc != null && doc.getDocuments() != null) for (DocumentVo d : doc.getDocuments())
	sb.append("<document id=\"").append(esc(d.getDocId())).append("\" name=\"").append(esc(d.getDocName())).append("\" desc=\"").append(esc(d.getDocDesc())).append("\" size=\"").append(esc(d.getDocSize())).append("\" />");
out.print(sb.append("</documents>"));
%>