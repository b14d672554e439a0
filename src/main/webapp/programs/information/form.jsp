<%-- Information on a form (InformationAction information, objVo, objId: FormBean.getFormInfo). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "InformationAction"); s.bean = null; %>
<html><head><title>Information</title></head><body>
<%= s.top("Information") %>
<%= table(com.talvalor.bean.administration.FormBean.getFormInfo(request)) %>
</body></html>
