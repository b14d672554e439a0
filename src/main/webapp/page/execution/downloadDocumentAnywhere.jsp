<%-- A document by the link that a business class gives (Document.getUrlForDownload) and that a short link
     (URLShortenerFilter, /shortUrl/doc/<envId>/<docId>) leads to: docId is "expiry-user-docId" as the link encrypts it
     (expiry in milliseconds, 0 for none; the user guest reads without permissions), envId; the file is sent as the old
     UI's /programs/documents/downloadDocumentAnywhere.jsp sends it. --%><%@ include file="/programs/gen/file.jspf" %><%@ page import="biz.lanrevik.apia.utils.AES,com.st.db.dataAccess.DBConnection,com.talvalor.UserData,com.talvalor.business.DocumentService,com.talvalor.dataAccess.DBManagerUtil,com.talvalor.vo.DocumentVo" %><%
String key = "12345678910111213141516171819200";
String[] token = AES.decrypt(request.getParameter("docId"), "APIA", key, key).split("-");
UserData user = new UserData();
user.setUserId(token[1]);
DocumentVo d = null;
if ("0".equals(token[0]) || Long.parseLong(token[0]) > System.currentTimeMillis()) {
	DBConnection con = DBManagerUtil.getApiaConnection();
	try {
		Integer envId = Integer.valueOf(request.getParameter("envId")), docId = Integer.valueOf(token[2]);
		d = "guest".equals(token[1]) ? DocumentService.getInstance().loadDocumentNoPermissions(con, envId, docId, user) : DocumentService.getInstance().loadDocument(con, envId, docId, user);
		DBManagerUtil.commit(con);
	} finally {
		DBManagerUtil.close(con);
	}
}
String type = d != null && "true".equals(request.getParameter("findContentType")) ? application.getMimeType(d.getDocName()) : null;
if (d == null) response.sendError(HttpServletResponse.SC_NOT_FOUND); else send(response, d.getTmpFilePath(), d.getDocName(), type == null ? "application/octet-stream" : type);
%>