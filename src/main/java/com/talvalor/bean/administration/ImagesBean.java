/*
 * Manages an image library: lists images as XML, uploads them to the database and to an
 * images/uploaded folder under the application path, removes them, and composes images with header
 * or footer overlays. Every file name taken from the request is resolved and checked with
 * isInsideFolder before a file is read or deleted. getHFImage takes paths whose folders are
 * separated by '_', and toFilePath turns them into file system paths. An upload sends the original
 * bytes to the facade and saves a possibly resized copy on disk under a time-based name, and
 * remove deletes the record before the file.
 */
package com.talvalor.bean.administration;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.util.FileUpload;
import com.talvalor.util.UploadDataX;
import com.talvalor.vo.ImagesVo;
import com.st.util.ImageUtils;
import com.st.util.XMLUtils;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ImagesBean extends DogmaAbstractBean {

    /**
     * Relative to Parameters.APP_PATH; remove and getFooteredImage build the same folder inline.
     */
    public static final String IMAGES_UPLOADED = "images" + File.separator + "uploaded";

    public String getImagesXML(HttpServletRequest request) {
        StringBuffer xml = new StringBuffer();
        xml.append(XMLUtils.getXmlDeclaration(this.getUserData(request).getEnvironmentId()));
        xml.append("<images>");
        try {
            for (ImagesVo image : CoreFacade.getInstance().getImages()) {
                // Every attribute value is escaped; both id and path come from the stored image
                // path, and path is a URL under ROOT_PATH joined with '/'.
                xml.append("<image name=\"" + escapeXml(image.getImgName()) + "\" id=\""
                        + escapeXml(image.getImgPath()) + "\" path=\"" + Parameters.ROOT_PATH + "/images/uploaded/"
                        + escapeXml(image.getImgPath()) + "\" description=\""
                        + escapeXml(image.getImgDescription()) + "\" />");
            }
        } catch (DogmaException ex) {
            // On a facade error the closing tag is still appended, giving an empty or partial
            // image list.
            this.addMessage(ex.getMessage());
        }
        xml.append("</images>");
        return xml.toString();
    }

    /**
     * Uploads images
     *
     * @param request
     * @return true if the image was succesfully uploaded
     */
    public boolean uploadImage(HttpServletRequest request) {
        try {
            // Saves the file posted under "imageName" to temporary storage and exposes the other
            // form fields and the saved file's path.
            UploadDataX uploadData = FileUpload.upload(request, "imageName", Parameters.TMP_FILE_STORAGE);
            Map fields = uploadData.getFields();
            String imageFileExtension = ImageUtils.getImageFileExtension(uploadData.getUploadedFilePath());
            Image currentImage = ImageUtils.loadFromFile(uploadData.getUploadedFilePath());
            // Only the copy saved on disk is resized and cropped to 50 by 50; the database
            // receives the uploaded file's bytes unchanged.
            if ("on".equals(fields.get("resize"))) {
                currentImage = ImageUtils.resizeImageAndCrop(currentImage, 50, 50, true);
            }
            // filename
            String filename = new Long(System.currentTimeMillis()).intValue() + "";
            // user data
            UserData ud = this.getUserData(request);

            String imageName = fields.get("imgName").toString();
            String imageDescription = fields.get("imgDesc").toString();
            // insert into database
            File file = new File(uploadData.getUploadedFilePath());
            // The buffer is sized from the temporary file's length, cast to int.
            byte[] buffer = new byte[(int) file.length()];
            FileInputStream fis = new FileInputStream(file);
            fis.read(buffer);
            fis.close();

            // The stored name is the low 32 bits of the current time in milliseconds plus the
            // detected extension, such as "123456789.png"; the disk copy below uses the same base
            // name and extension.
            CoreFacade.getInstance().addImage(ud.getUserId(), buffer, filename + "." + imageFileExtension, imageName,
                    imageDescription);
            // path
            ImageUtils.saveToFile(currentImage, Parameters.APP_PATH + File.separator + IMAGES_UPLOADED + File.separator
                    + filename, imageFileExtension);
            return true;

        } catch (FileNotFoundException e) {
            this.addMessage(e.getMessage());
        } catch (IOException e) {
            this.addMessage(e.getMessage());
        } catch (DogmaException e) {
            this.addMessage(e.getMessage());
        }
        return false;
    }

    /**
     * Remove an image
     *
     * @param request
     * @return true al borrar la imagen
     */
    public boolean remove(HttpServletRequest request) {
        boolean result = false;
        try {
            UserData ud = this.getUserData(request);
            // The image path is relative to the uploaded-images folder.
            String imgPath = request.getParameter("imgPath").toString();
            File folder = new File(Parameters.APP_PATH + File.separator + "images" + File.separator + "uploaded");
            String path = Parameters.APP_PATH + File.separator + "images" + File.separator + "uploaded"
                    + File.separator + imgPath;
            File image = new File(path);
            // Example: "../x.png" resolves outside the folder, so false is returned before the
            // database or disk is touched.
            if (!isInsideFolder(folder, image)) {
                return false;
            }
            // The record is removed first; if the facade throws, the file stays and false is
            // returned, and otherwise the result is whether the file deletion succeeded.
            CoreFacade.getInstance().removeImage(ud.getUserId(), imgPath);
            result = image.delete();
        } catch (DogmaException ex) {
            this.addMessage(ex.getMessage());
        }
        return result;
    }

    /**
     * Returns the destination image with the specified footer.
     *
     * @param request
     * @param response
     * @return The image with the footer
     */
    public Image getFooteredImage(HttpServletRequest request, HttpServletResponse response) {
        String imageFile = request.getParameter("image").toString();
        String footerFile = request.getParameter("footer").toString();
        File imagesFolder = new File(Parameters.APP_PATH + File.separator + "images" + File.separator + "uploaded");
        // Footers come from the image folder of the style named by the environment parameter
        // prmtEnvStyle.
        File footersFolder = new File(Parameters.APP_PATH + File.separator + "styles" + File.separator
                + EnvParameters.getEnvParameter(getEnvId(request), "prmtEnvStyle") + File.separator + "images");
        // Both names must resolve inside their own folder; otherwise no image is produced.
        if (!isInsideFolder(imagesFolder, new File(imagesFolder, imageFile)) || !isInsideFolder(footersFolder, new File(footersFolder, footerFile))) {
            return null;
        }
        // load destination image
        Image image = ImageUtils.loadFromFile(Parameters.APP_PATH + File.separator + "images" + File.separator
                + "uploaded" + File.separator + imageFile);
        // load footer image
        Image footer = ImageUtils.loadFromFile(Parameters.APP_PATH + File.separator + "styles" + File.separator
                + EnvParameters.getEnvParameter(getEnvId(request), "prmtEnvStyle") + File.separator
                + "images" + File.separator + footerFile);
        // resize footer image
        footer = ImageUtils.resizeImage(footer, 25, 25, true);
        // paste footer image
        if (image != null && footer != null) {
            // The footer is pasted only when both images loaded; otherwise the base image is
            // returned as loaded, possibly null.
            image = ImageUtils.pasteImages(image, footer, 25, 25, true);
        }
        return image;
    }

    public Image getHFImage(HttpServletRequest request, HttpServletResponse response) {
        // The image parameter uses '_' between folders, so "images_uploaded_a.png" becomes images,
        // uploaded and a.png joined with the platform separator, appended directly to APP_PATH.
        String imageFile = Parameters.APP_PATH + toFilePath(request.getParameter("image").toString());
        String footerAFile = request.getParameter("footerA");
        String footerBFile = request.getParameter("footerB");
        String headerAFile = request.getParameter("headerA");
        String headerBFile = request.getParameter("headerB");

        // every file must lie inside the application folder
        File appFolder = new File(Parameters.APP_PATH);
        // The image and each header or footer that was given must resolve inside the application
        // folder; absent ones are skipped, and any path outside returns null.
        for (String file : new String[] { request.getParameter("image").toString(), footerAFile, footerBFile, headerAFile, headerBFile }) {
            if (file != null && !isInsideFolder(appFolder, new File(Parameters.APP_PATH + toFilePath(file)))) {
                return null;
            }
        }
        // load destination image
        Image image = ImageUtils.loadFromFile(imageFile);

        // Headers and footers that were not requested stay null and are passed to pasteHFImages as
        // null.
        Image footerA = null;
        Image footerB = null;
        Image headerA = null;
        Image headerB = null;

        // load header and footer images
        if (footerAFile != null) {
            footerA = ImageUtils.loadFromFile(Parameters.APP_PATH + toFilePath(footerAFile.toString()));
        }
        if (footerBFile != null) {
            footerB = ImageUtils.loadFromFile(Parameters.APP_PATH + toFilePath(footerBFile.toString()));
        }
        if (headerAFile != null) {
            headerA = ImageUtils.loadFromFile(Parameters.APP_PATH + toFilePath(headerAFile.toString()));
        }
        if (headerBFile != null) {
            headerB = ImageUtils.loadFromFile(Parameters.APP_PATH + toFilePath(headerBFile.toString()));
        }
        // paste header and footer images
        image = ImageUtils.pasteHFImages(image, footerA, footerB, headerA, headerB, 30, true);

        return image;
    }

    /**
     * Delegates directly to ImageUtils.
     */
    public Image convertToGrayscale(BufferedImage image) {
        return ImageUtils.convertToGrayscale(image);
    }

    /**
     * Converts a path whose folders are separated by '_' into a file system path.
     */
    private String toFilePath(String path) {
        // Null passes through unchanged.
        if (path == null) {
            return null;
        }
        // Example: "a_b_c.png" becomes a/b/c.png on Unix; an underscore inside a file name is
        // split too, and String.split drops trailing empty pieces.
        String[] folders = path.split("_");
        String formatedPath = "";
        for (int i = 0; i < folders.length; i++) {
            formatedPath += folders[i];
            if (i < folders.length - 1) {
                formatedPath += File.separator;
            }
        }
        return formatedPath;
    }

    /**
     * Returns true if the file is located inside the given folder.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            // The trailing separator keeps a sibling such as /app/imagesX from matching the folder
            // /app/images; the folder itself does not count as inside.
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside.
            return false;
        }
    }

    /**
     * Escapes a value for use inside an XML attribute.
     */
    private static String escapeXml(String value) {
        // Null passes through, so concatenating it into an attribute produces the text "null".
        if (value == null) {
            return null;
        }
        // '&' is replaced first so the entities added by the later replacements are not escaped
        // again; for example, a<"b becomes a&lt;&quot;b.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&apos;");
    }
}
