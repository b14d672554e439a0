<%-- The uploaded images (administration.ImagesAction list): ImagesBean.getImagesXML. --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.bean.administration.ImagesBean" %><%
out.print(((ImagesBean) session.getAttribute("imagePickerBean")).getImagesXML(request));
%>