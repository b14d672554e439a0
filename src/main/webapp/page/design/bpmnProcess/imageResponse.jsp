<%-- BPMN Process: the answer of processImageUpload, the text that BPMNProcessBean.handleImagePacket left in the request
     attribute msg (success=1&...). --%><%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" %><%
Object msg = request.getAttribute("msg");
out.print(msg == null ? "" : msg);
%>