<%-- The labels of the user's label set and language (LabelManager), as XML for the process monitor's graph
     (ProcessesAction.getLabels). --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" import="biz.lanrevik.apia.web.bean.BasicBeanStatic,biz.lanrevik.sdk.util.HttpServletRequestResponse,com.talvalor.UserData,com.talvalor.vo.LabelsVo,com.st.util.labels.LabelManager" %><%!
static String esc(Object o) {
	return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
}
%><%
UserData ud = BasicBeanStatic.getUserDataStatic(new HttpServletRequestResponse(request, response));
out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?><labels>");
java.util.Collection<LabelsVo> labels = ud == null ? null : LabelManager.getLabelsRegistration(ud.getLabelSetId(), ud.getLangId());
if (labels != null) for (LabelsVo l : labels) out.print("<label id=\"" + esc(l.getLblId()) + "\">" + esc(l.getLblName()) + "</label>");
out.print("</labels>");
%>