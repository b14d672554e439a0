<%-- The labels as a text file (LabelsBean.exportLangTxt). --%><%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" import="biz.lanrevik.apia.web.action.BasicAction,biz.lanrevik.apia.web.bean.BasicBean,biz.lanrevik.apia.web.bean.administration.LabelsBean,biz.lanrevik.sdk.util.HttpServletRequestResponse" %><%
HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
response.setHeader("Content-Disposition", "attachment; filename=\"labels.txt\"");
out.print(bean instanceof LabelsBean ? ((LabelsBean) bean).exportLangTxt(hsrr) : "");
%>