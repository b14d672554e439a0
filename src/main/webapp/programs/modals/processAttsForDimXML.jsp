<%-- The tree of the process cube's attributes (administration.ProcessAction getTreeXMLForAddAttDim), as
     ProcessBean builds it, by opt: 1 the redundant attributes, 3 the entity forms and 5 the process forms of the
     task tskId of process proId, 6 the attributes of form frmId, 9 the subprocesses and tasks of process proId;
     another opt, an empty ROWSET. --%><%@ page contentType="text/xml; charset=ISO-8859-1" pageEncoding="UTF-8" import="com.talvalor.bean.administration.ProcessBean,com.talvalor.DogmaException" %><%!
static Integer id(HttpServletRequest request, String name) {
	String v = request.getParameter(name);
	return v == null || v.length() == 0 || "null".equals(v) ? null : Integer.valueOf(v);
}
%><%
ProcessBean b = (ProcessBean) session.getAttribute("dBean");
String opt = request.getParameter("opt");
String xml = null;
try {
	if ("1".equals(opt)) xml = b.getRedAttsForTreeXML(request);
	else if ("3".equals(opt)) xml = b.getEntFormsForTreeXML(id(request, "proId"), id(request, "tskId"), request);
	else if ("5".equals(opt)) xml = b.getProFormsForTreeXML(id(request, "proId"), id(request, "tskId"), request);
	else if ("6".equals(opt)) xml = b.getAttsForTreeXML(id(request, "frmId"), request);
	else if ("9".equals(opt)) xml = b.getSubProAndTskForTreeXML(id(request, "proId"), request);
} catch (DogmaException e) {
	b.addMessage(e);
}
out.print(xml == null ? com.talvalor.XMLTags.XML_HEAD + "<ROWSET></ROWSET>" : xml);
%>
