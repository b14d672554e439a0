<%-- The chart of a user query that showChart chose (UserBean.getQryChartVo), drawn as a PNG image from the query's
     rows. --%><%@ page import="biz.lanrevik.apia.web.bean.query.UserBean,com.talvalor.vo.QryChartVo,com.talvalor.vo.QueryVo,com.tortezo.core.CoreFacade,org.jfree.chart.JFreeChart,org.jfree.chart.ChartUtilities" %><%@ include file="/page/generic/file.jspf" %><%
BasicBean qryBean = BasicAction.staticRetrieveBean(hsrr, "queryBean");
QryChartVo chart = qryBean instanceof UserBean ? ((UserBean) qryBean).getQryChartVo() : null;
JFreeChart image = null;
if (chart != null) {
	image = chart.getChart();
	QueryVo qry = ((UserBean) qryBean).getQueryVo();
	if (image == null && qry != null) image = CoreFacade.getInstance().getQueryExecutionChartData(chart, qry.getData(), qry.getColumns());
}
if (image == null) response.sendError(HttpServletResponse.SC_NOT_FOUND);
else {
	response.setContentType("image/png");
	ChartUtilities.writeChartAsPNG(response.getOutputStream(), image, 600, 400);
}
%>