<%-- Information on a cube (InformationAction information, objVo, objId: CubeBean.getCubeInfo). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "InformationAction"); s.bean = null; %>
<html><head><title>Information</title></head><body>
<%= s.top("Information") %>
<%= table(com.talvalor.bean.administration.CubeBean.getCubeInfo(request)) %>
</body></html>
