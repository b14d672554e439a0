<%-- Images (administration.ImagesAction): the uploaded images (list answers them as XML) and the operations: add (multipart: imgName, imgDesc, resize, the file imageName), remove (imgPath), the picker, and an image with footers or headers (addFooter: image, footer; addHF: image, footerA, footerB, headerA, headerB). --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.ImagesAction"); %>
<html><head><title>Images</title></head><body>
<%= s.top("Images") %>
<%= s.op("list") %>
<%= s.op("add", "imgName", "imgDesc", "resize", "file:imageName") %>
<%= s.op("remove", "imgPath") %>
<%= s.op("picker") %>
<%= s.op("addFooter", "image", "footer") %>
<%= s.op("addHF", "image", "footerA", "footerB", "headerA", "headerB") %>
</body></html>
