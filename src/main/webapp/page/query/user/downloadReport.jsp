<%-- The report of a user query that processDownloadReportModal produced (UserBean.getRepVo: its output path). --%><%@ page import="biz.lanrevik.apia.web.bean.query.UserBean" %><%@ include file="/page/generic/stream.jspf" %><%
BasicBean qryBean = BasicAction.staticRetrieveBean(hsrr, "queryBean");
com.talvalor.vo.ReportVo rep = qryBean instanceof UserBean ? ((UserBean) qryBean).getRepVo() : null;
String path = rep == null ? null : rep.getReportOutputPath();
send(response, path, path == null ? "" : new java.io.File(path).getName(), "application/octet-stream");
%>