<%-- BPMN Process: the answer of getTaskFormDoc, the document id that BPMNProcessBean.getTaskFormDoc finds for the task
     (parameter taskid) of the process in design. --%><%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" import="biz.lanrevik.apia.web.action.BasicAction,biz.lanrevik.apia.web.bean.BasicBean,biz.lanrevik.apia.web.bean.design.BPMNProcessBean,biz.lanrevik.sdk.util.HttpServletRequestResponse" %><%
HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
out.print(bean instanceof BPMNProcessBean ? ((BPMNProcessBean) bean).getTaskFormDoc(hsrr) : "");
%>