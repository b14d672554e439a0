<%-- Information on a task (InformationAction information, objVo, objId: TaskBean.getProcessInfo). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "InformationAction"); s.bean = null; %>
<html><head><title>Information</title></head><body>
<%= s.top("Information") %>
<%= table(com.talvalor.bean.administration.TaskBean.getProcessInfo(request)) %>
</body></html>
