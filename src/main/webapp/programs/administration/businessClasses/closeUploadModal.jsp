<%-- Class uploaded (administration.BusinessClassesAction): the file that BusinessClassesBean.uploadClassFile kept (the class's uploaded path and name) and the way back to the class. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.BusinessClassesAction"); %>
<html><head><title>Class uploaded</title></head><body>
<%= s.top("Class uploaded") %>
<%= table(s.call("getBusinessClassesVo")) %>
<%= s.op("backFirst") %>
</body></html>
