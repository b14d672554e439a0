<%-- The process instance shown in the process monitor with its tasks, as the XML that ProcessesBean.getProInstXML
     builds (ProcessesAction.xmlProDefinition). --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" import="biz.lanrevik.apia.web.action.BasicAction,biz.lanrevik.apia.web.bean.BasicBean,biz.lanrevik.apia.web.bean.BasicBeanStatic,biz.lanrevik.apia.web.bean.monitor.ProcessesBean,biz.lanrevik.sdk.util.HttpServletRequestResponse,com.talvalor.UserData" %><%
HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
UserData ud = BasicBeanStatic.getUserDataStatic(hsrr);
if (bean instanceof ProcessesBean && ud != null) {
	ProcessesBean pro = (ProcessesBean) bean;
	out.print(pro.getProInstXML(ud.getEnvironmentId(), pro.getProInstId(), ud.getStrLabelSetId(), pro.getProInstTasks(), pro.isVisMonOrder(), pro.isVisMonShuffle(), pro.isVisMonDebug()));
} else {
	out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?><result/>");
}
%>