<%-- A process or task image of the inbox (parameter image: a file of the uploaded images folder). --%><%@ page import="com.talvalor.Parameters" %><%
String image = request.getParameter("image");
java.io.File file = image == null || image.indexOf('/') >= 0 || image.indexOf('\\') >= 0 ? null : new java.io.File(Parameters.APP_PATH + "/images/uploaded/" + image);
if (file == null || !file.isFile()) response.sendError(HttpServletResponse.SC_NOT_FOUND);
else {
	String type = application.getMimeType(image);
	response.setContentType(type == null ? "image/png" : type);
	response.setContentLength((int) file.length());
	java.nio.file.Files.copy(file.toPath(), response.getOutputStream());
}
%>