<%-- The AIML files that proceedDownload zipped (NaturalLanguageBean.getDirName). --%><%@ page import="biz.lanrevik.apia.web.bean.administration.NaturalLanguageBean" %><%@ include file="/page/generic/file.jspf" %><%
if (bean instanceof NaturalLanguageBean) send(response, ((NaturalLanguageBean) bean).getDirName(), "AIMLFiles.zip", "application/zip");
%>