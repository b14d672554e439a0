<%-- The main frame in the style grey (EnvParameters prmtEnvStyle, StylesBean): the old front end's frame. --%><%@ include file="/frames/frames.jsp" %>
