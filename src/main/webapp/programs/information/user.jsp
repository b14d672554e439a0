<%-- Information on a user (InformationAction information, objVo, objId: UserBean.getUserInfo). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "InformationAction"); s.bean = null; %>
<html><head><title>Information</title></head><body>
<%= s.top("Information") %>
<%= table(com.talvalor.bean.security.UserBean.getUserInfo(request)) %>
</body></html>
