<%-- The documentation of a task's forms (administration.BPMNAction getTaskFormDoc: what BPMNBean.getTaskFormDoc
     built for taskid, in the request's doc). --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" %><%
Object doc = request.getAttribute("doc");
out.print(doc == null ? "<doc/>" : doc.toString());
%>