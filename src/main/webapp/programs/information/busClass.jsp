<%-- Information on a business class (InformationAction information, objVo, objId: BusinessClassesBean.getBusinessClassInfo). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "InformationAction"); s.bean = null; %>
<html><head><title>Information</title></head><body>
<%= s.top("Information") %>
<%= table(com.talvalor.bean.administration.BusinessClassesBean.getBusinessClassInfo(request)) %>
</body></html>
