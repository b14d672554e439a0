<%-- Versions (administration.BPMNAction): the process's versions with the selection that recover and viewVersion read (chkSel<i>, hidProId<i>: the process and version), and the way back. --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.administration.BPMNBean" %><% Screen s = new Screen(request, "administration.BPMNAction"); BPMNBean b = (BPMNBean) s.bean; %>
<html><head><title>Versions</title></head><body>
<%= s.top("Versions") %>
<% Collection<?> versions = b.getVersions(request); %>
<%= withEncodedIds(s.list(versions, "hidPrjId=prjId", "recover", "viewVersion"), versions, "hidProId", "proId", "proVerId") %>
<%= s.op("backToPro") %>
<%= s.op("backToList") %>
</body></html>
