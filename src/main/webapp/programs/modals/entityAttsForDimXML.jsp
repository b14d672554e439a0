<%-- The tree of the cube's attributes of the entity (administration.EntitiesAction getTreeXMLForAddAttDim), as
     EntitiesBean builds it, by opt: 1 the redundant attributes, 2 the entity forms, 3 the entity forms of the
     task tskId of process proId, 4 the tasks of process proId, 5 the forms of task tskId in element proEleId,
     6 the attributes of form frmId, 7 the attributes of entity form frmId, 8 the processes without father,
     9 the subprocesses and tasks of process proId, 10 the processes; another opt, an empty ROWSET. --%><%@ page contentType="text/xml; charset=ISO-8859-1" pageEncoding="UTF-8" import="com.talvalor.bean.administration.EntitiesBean,com.talvalor.DogmaException" %><%!
static Integer id(HttpServletRequest request, String name) {
	String v = request.getParameter(name);
	return v == null || v.length() == 0 || "null".equals(v) ? null : Integer.valueOf(v);
}
%><%
EntitiesBean b = (EntitiesBean) session.getAttribute("dBean");
String opt = request.getParameter("opt");
String xml = null;
try {
	if ("1".equals(opt)) xml = b.getRedAttsForTreeXML(request);
	else if ("2".equals(opt)) xml = b.getEntFormsForTreeXML(request);
	else if ("3".equals(opt)) xml = b.getTskEntFormsForTreeXML(id(request, "proId"), id(request, "tskId"), request);
	else if ("4".equals(opt)) xml = b.getProTasksForTreeXML(id(request, "proId"), request);
	else if ("5".equals(opt)) xml = b.getFormsForTreeXML(id(request, "tskId"), id(request, "proEleId"), request);
	else if ("6".equals(opt)) xml = b.getAttsForTreeXML(id(request, "frmId"), request);
	else if ("7".equals(opt)) xml = b.getEntFormAttsForTreeXML(id(request, "frmId"), request);
	else if ("8".equals(opt)) xml = b.getProFathersForTreeXML(request);
	else if ("9".equals(opt)) xml = b.getSubProAndTskForTreeXML(id(request, "proId"), request);
	else if ("10".equals(opt)) xml = b.getProcessForTreeXML(request);
} catch (DogmaException e) {
	b.addMessage(e);
}
out.print(xml == null ? com.talvalor.XMLTags.XML_HEAD + "<ROWSET></ROWSET>" : xml);
%>
