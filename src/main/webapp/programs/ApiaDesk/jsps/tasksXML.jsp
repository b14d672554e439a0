<%-- The desk's task feed (execution.TasksListAction init with xml; listType R: the session's lBeanReady, I:
     lBeanInproc): the list's messages and paging, and one task element per row with its simple values. --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" import="java.beans.Introspector,java.beans.PropertyDescriptor,com.talvalor.bean.DogmaAbstractNavigationBean" %><%!
static String esc(Object o) {
	return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
}
%><%
String type = "R".equals(request.getParameter("listType")) ? "R" : "I";
Object bean = session.getAttribute("R".equals(type) ? "lBeanReady" : "lBeanInproc");
StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tasks listType=\"" + type + "\"");
if (bean instanceof DogmaAbstractNavigationBean) {
	DogmaAbstractNavigationBean b = (DogmaAbstractNavigationBean) bean;
	sb.append(" page=\"").append(b.getPageNumber()).append("\" pages=\"").append(b.getTotalPages()).append("\" rows=\"").append(b.getTotalRows()).append("\">");
	sb.append("<messages>").append(esc(b.getMessagesAsText(request, ""))).append("</messages>");
	if (b.getList() != null) for (Object o : b.getList()) {
		sb.append("<task");
		for (PropertyDescriptor p : Introspector.getBeanInfo(o.getClass(), Object.class).getPropertyDescriptors()) {
			Class<?> t = p.getPropertyType();
			if (p.getReadMethod() == null || t == null || !(t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || java.util.Date.class.isAssignableFrom(t))) continue;
			Object v;
			try { v = p.getReadMethod().invoke(o); } catch (Exception e) { continue; }
			if (v != null) sb.append(" ").append(p.getName()).append("=\"").append(esc(v)).append("\"");
		}
		sb.append(" />");
	}
} else sb.append(">");
out.print(sb.append("</tasks>"));
%>
