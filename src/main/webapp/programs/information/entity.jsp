<%-- Information on a entity (InformationAction information, objVo, objId: EntitiesBean.getBusinessEntityInfo). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "InformationAction"); s.bean = null; %>
<html><head><title>Information</title></head><body>
<%= s.top("Information") %>
<%= table(com.talvalor.bean.administration.EntitiesBean.getBusinessEntityInfo(request)) %>
</body></html>
