<%-- The process documentation that genDoc generated (BPMNProcessBean.getFilePathToDownload); with the request attribute "do" = "status" (genDocStatus), whether it is being built. --%><%@ page import="biz.lanrevik.apia.web.bean.design.BPMNProcessBean" %><%@ include file="/page/design/file.jspf" %><%
if (bean instanceof BPMNProcessBean) {
	BPMNProcessBean b = (BPMNProcessBean) bean;
	if ("status".equals(request.getAttribute("do"))) {
		response.setContentType("text/xml; charset=UTF-8");
		out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?><status building=\"" + b.buildProcessDocumentation + "\" file=\"" + (b.getFilePathToDownload() != null) + "\"/>");
	} else send(response, b.getFilePathToDownload(), name(b.getFilePathToDownload()), type(application, b.getFilePathToDownload()));
}
%>