<%-- Published web services (configuration.WsAction init and its operations): the processes, business classes and queries published, the obsolete ones; publish (envId, pubId, wss, wssUser), unpublish (envId, pubId), unpublishDeleted (wsName), unpublishAll. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "configuration.WsAction"); com.talvalor.bean.configuration.WsBean b = (com.talvalor.bean.configuration.WsBean) s.bean; %>
<html><head><title>Web services</title></head><body>
<%= s.top("Web services") %>
<h2>Processes</h2><%= rows(b.getProWSList()) %><h2>Business classes</h2><%= rows(b.getBusClassWSList()) %><h2>Queries</h2><%= rows(b.getQueryWSList()) %><h2>Obsolete</h2><%= rows(b.getDeletedWs(com.talvalor.bean.DogmaAbstractBean.getStaticUserData(request))) %>
<%= s.op("publish", "envId", "pubId", "wss", "wssUser") %>
<%= s.op("unpublish", "envId", "pubId") %>
<%= s.op("unpublishDeleted", "wsName") %>
<%= s.op("unpublishAll") %>
</body></html>
