<%-- The first task of the portlet's process (ProcessStartAction, bean apiaPortletBean: the started task):
     the task and its forms, and the operations the servlet runs on them: confirm, the wizard's steps
     (nextStep, lastStep), the form pages (navFirst, navPrev, navNext, navLast, gotoPage), the grid rows
     (onAddRow, onRemRow with removeIndexes and indexes, onSortRow; upRowOrder, downRowOrder, upPageOrder,
     downPageOrder) and the field events (fireFieldEvent). --%><%@ include file="/programs/portlet/common/portlet.jspf" %><%!
static String table(Object o) {
	if (o == null) return "";
	StringBuilder sb = new StringBuilder("<table border=\"1\"><caption>" + esc(o.getClass().getSimpleName()) + "</caption>");
	try {
		for (java.beans.PropertyDescriptor p : java.beans.Introspector.getBeanInfo(o.getClass(), Object.class).getPropertyDescriptors()) {
			Class<?> t = p.getPropertyType();
			if (p.getReadMethod() == null || t == null || !(t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class)) continue;
			try { sb.append("<tr><th>").append(esc(p.getName())).append("</th><td>").append(esc(p.getReadMethod().invoke(o))).append("</td></tr>"); } catch (Exception e) { /* not readable now */ }
		}
	} catch (Exception e) {
		sb.append("<tr><td>").append(esc(e)).append("</td></tr>");
	}
	return sb.append("</table>").toString();
}
%><%
String url = ctx + "/ProcessStartAction.portlet";
Collection<?> forms = bean instanceof DogmaAbstractBean ? ((DogmaAbstractBean) bean).getForms() : null;
%><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body>
<p id="messages"><%= esc(messages) %></p>
<%= table(bean) %>
<% if (forms != null) for (Object f : forms) { %><%= table(f) %><% } %>
<%= form(url, time, "confirm") %>
<%= form(url, time, "nextStep") %><%= form(url, time, "lastStep") %>
<%= form(url, time, "navFirst", "frmId", "fldId") %><%= form(url, time, "navPrev", "frmId", "fldId") %><%= form(url, time, "navNext", "frmId", "fldId") %><%= form(url, time, "navLast", "frmId", "fldId") %><%= form(url, time, "gotoPage", "frmId", "fldId", "pageNum") %>
<%= form(url, time, "onAddRow", "frmId", "fldId", "indexes", "pagedGrid") %><%= form(url, time, "onRemRow", "frmId", "fldId", "removeIndexes", "indexes", "pagedGrid") %><%= form(url, time, "onSortRow", "frmId", "fldId", "index", "upRowOrder", "downRowOrder", "pagedGrid") %>
<%= form(url, time, "upRowOrder", "frmId", "fldId", "index", "pagedGrid") %><%= form(url, time, "downRowOrder", "frmId", "fldId", "index", "pagedGrid") %><%= form(url, time, "upPageOrder", "frmId", "fldId", "index", "pagedGrid") %><%= form(url, time, "downPageOrder", "frmId", "fldId", "index", "pagedGrid") %>
<%= form(url, time, "fireFieldEvent", "frmId", "fldId", "evtId", "index", "attId") %>
</body></html>
