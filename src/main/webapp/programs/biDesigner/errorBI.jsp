<%-- The BI designers' error page (biDesigner.CubeAction, DashboardAction, WidgetAction): the bean's messages
     and BI error (its BIErrMsg label). --%><%@ include file="/programs/administration/design.jspf" %><%
Object b = session.getAttribute("dBean");
String msg = b instanceof DogmaAbstractBean ? ((DogmaAbstractBean) b).getMessagesAsText(request, "") : "";
String bi = b instanceof DogmaAbstractNavigationBean ? ((DogmaAbstractNavigationBean) b).getBIErrMsg() : "";
%>
<html><head><title>BI</title></head><body>
<h1>BI</h1>
<p id="messages"><%= esc(msg) %></p>
<p id="error"><%= esc(bi) %> <%= esc(request.getParameter("error")) %></p>
</body></html>