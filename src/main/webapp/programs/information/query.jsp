<%-- Information on a query (InformationAction information, objVo QueryVo, objId: QueryBean.getQueryInfo). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "InformationAction"); s.bean = null; %>
<html><head><title>Information</title></head><body>
<%= s.top("Information") %>
<% com.talvalor.bean.query.QueryBean q = new com.talvalor.bean.query.QueryBean(); q.initEnv(request); %><%= table(q.getQueryInfo(request)) %>
</body></html>
