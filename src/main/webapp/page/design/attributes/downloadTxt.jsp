<%-- The attributes as a text file (AttributesBean.exportAttributesTxt). --%><%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" import="biz.lanrevik.apia.web.action.BasicAction,biz.lanrevik.apia.web.bean.BasicBean,biz.lanrevik.apia.web.bean.design.AttributesBean,biz.lanrevik.sdk.util.HttpServletRequestResponse" %><%
HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
response.setHeader("Content-Disposition", "attachment; filename=\"attributes.txt\"");
out.print(bean instanceof AttributesBean ? ((AttributesBean) bean).exportAttributesTxt(hsrr) : "");
%>