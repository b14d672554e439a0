<%-- Information on a classification (InformationAction information, objVo, objId: ClasificationBean.getClasificationInfo). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "InformationAction"); s.bean = null; %>
<html><head><title>Information</title></head><body>
<%= s.top("Information") %>
<%= table(com.talvalor.bean.administration.ClasificationBean.getClasificationInfo(request)) %>
</body></html>
