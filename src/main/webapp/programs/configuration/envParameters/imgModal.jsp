<%-- The splash images (configuration.EnvParametersAction imgListModal): the stored images, a new one (addSplashImg: the file imageName, imgName, imgDesc, resize) and the removal of one (removeSplashImg: imgPath). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "configuration.EnvParametersAction"); %>
<html><head><title>Splash images</title></head><body>
<%= s.top("Splash images") %>
<pre id="images"><%= esc(((com.talvalor.bean.configuration.EnvParametersBean) s.bean).splashImgListXml(request)) %></pre>
<%= s.op("addSplashImg", "file:imageName", "imgName", "imgDesc", "resize") %>
<%= s.op("removeSplashImg", "imgPath") %>
</body></html>
