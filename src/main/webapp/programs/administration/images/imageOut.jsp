<%-- An image with a footer (administration.ImagesAction addFooter: ImagesBean.getFooteredImage) or with
     headers and footers (addHF: getHFImage), as PNG. --%><%@ page import="java.awt.Image,java.awt.image.BufferedImage,javax.imageio.ImageIO,com.talvalor.bean.administration.ImagesBean" %><%
ImagesBean b = (ImagesBean) session.getAttribute("imagePickerBean");
Image image = "addHF".equals(request.getParameter("action")) ? b.getHFImage(request, response) : b.getFooteredImage(request, response);
if (image == null) {
	response.sendError(HttpServletResponse.SC_NOT_FOUND);
	return;
}
BufferedImage png = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
png.getGraphics().drawImage(image, 0, 0, null);
out.clear();
response.setContentType("image/png");
ImageIO.write(png, "png", response.getOutputStream());
%>