<%-- A template of weeks (administration.TaskSchedulerAction loadTemplate: tempId, for the week txtWeekSel):
     what CoreFacade.loadTemplate reads, as XML. --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" import="java.util.*,com.tortezo.core.CoreFacade" %><%!
static String x(Object o) {
	return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
}
%><%
StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><template id=\"" + x(request.getParameter("tempId")) + "\" week=\"" + x(request.getParameter("txtWeekSel")) + "\">");
try {
	HashMap<?, ?> t = CoreFacade.getInstance().loadTemplate(Integer.valueOf(request.getParameter("tempId")));
	if (t != null) for (Map.Entry<?, ?> e : t.entrySet()) sb.append("<value key=\"" + x(e.getKey()) + "\">" + x(e.getValue()) + "</value>");
} catch (Exception e) {
	sb.append("<error>" + x(e.getMessage()) + "</error>");
}
out.print(sb.append("</template>"));
%>