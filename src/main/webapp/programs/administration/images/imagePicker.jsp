<%-- Image picker (administration.ImagesAction): the uploaded images as ImagesBean.getImagesXML lists them, and the same operations as the images' screen. --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.administration.ImagesBean" %><% Screen s = new Screen(request, "administration.ImagesAction"); ImagesBean b = (ImagesBean) session.getAttribute("imagePickerBean"); %>
<html><head><title>Image picker</title></head><body>
<%= s.top("Image picker") %>
<pre><%= esc(b.getImagesXML(request)) %></pre>
<%= s.op("list") %>
<%= s.op("add", "imgName", "imgDesc", "resize", "file:imageName") %>
<%= s.op("remove", "imgPath") %>
<%= s.op("picker") %>
<%= s.op("addFooter", "image", "footer") %>
<%= s.op("addHF", "image", "footerA", "footerB", "headerA", "headerB") %>
</body></html>
