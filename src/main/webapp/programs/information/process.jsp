<%-- Information on a process (InformationAction information, objVo, objId: ProcessBean.getProcessInfo). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "InformationAction"); s.bean = null; %>
<html><head><title>Information</title></head><body>
<%= s.top("Information") %>
<%= table(com.talvalor.bean.administration.ProcessBean.getProcessInfo(request)) %>
</body></html>
