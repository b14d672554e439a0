<%-- The processes that can run on an entity (execution.EntInstanceAction getProcess; busEntId, proAct),
     as XML. --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" import="java.util.Collection,com.talvalor.bean.execution.EntInstanceBean,com.talvalor.vo.ProcessVo,com.st.util.StringUtil" %><%
Object bean = session.getAttribute("dBean");
Collection<?> list = bean instanceof EntInstanceBean ? ((EntInstanceBean) bean).getProcessesForEntity(request, true, false) : null;
StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><processes>");
if (list != null) for (Object o : list) {
	ProcessVo p = (ProcessVo) o;
	xml.append("<process id=\"").append(p.getProId()).append("\" name=\"").append(StringUtil.escapeXML(p.getProName())).append("\" title=\"").append(StringUtil.escapeXML(p.getProTitle())).append("\" />");
}
out.print(xml.append("</processes>"));
%>
