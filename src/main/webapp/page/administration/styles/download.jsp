<%-- The style's folder as a zip file (StylesBean.download). --%><%@ page import="biz.lanrevik.apia.web.bean.administration.StylesBean" %><%@ include file="/page/generic/file.jspf" %><%
if (bean instanceof StylesBean) send(response, ((StylesBean) bean).download(hsrr), "style.zip", "application/zip");
%>