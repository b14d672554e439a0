<%-- The attributes that the filter selects, as text (administration.DataDictionaryAction downloadTxt:
     DataDictionaryBean.exportAttributesTxt with the user's language and label set). --%><%@ page contentType="text/plain; charset=UTF-8" pageEncoding="UTF-8" import="com.talvalor.UserData,com.talvalor.bean.DogmaAbstractBean,com.talvalor.bean.administration.DataDictionaryBean" %><%
DataDictionaryBean b = (DataDictionaryBean) session.getAttribute("dBean");
UserData user = DogmaAbstractBean.getStaticUserData(request);
response.setHeader("Content-Disposition", "attachment; filename=\"dataDictionary.txt\"");
out.print(b.exportAttributesTxt(request, String.format("%04d%d", user.getLangId(), user.getLabelSetId())));
%>
