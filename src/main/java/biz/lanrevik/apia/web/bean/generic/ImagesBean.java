package biz.lanrevik.apia.web.bean.generic;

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
	 * Path to directory which stores uploaded images
	 */
	public static final String IMAGES_UPLOADED = "images"+File.separator+"uploaded";
	
	/**
	 * Returns XML with available images
	 */
	public String getImagesXML(HttpServletRequest request) {
		StringBuffer buff = new StringBuffer();
		buff.append(XMLUtils.getXmlDeclaration(getUserData(request).getEnvironmentId()));
		buff.append("<images>");
		try {
			for (ImagesVo image : CoreFacade.getInstance().getImages()) {
				buff.append("<image name=\""+escapeXml(image.getImgName())+"\" id=\""+escapeXml(image.getImgPath())+"\" path=\""+Parameters.ROOT_PATH+"/images/uploaded/" + escapeXml(image.getImgPath()) + "\" description=\"" + escapeXml(image.getImgDescription()) + "\" />");
			}
		} catch (DogmaException e) {
			addMessage(e.getMessage());
		}
		buff.append("</images>");
		return buff.toString();
	}
	
	/**
	 * Saves uploaded images, adds them to the database and resizes them if requested.
	 */
	public boolean uploadImage(HttpServletRequest request) {
		try {
			UploadDataX uploadDataX = FileUpload.upload(request, "imageName", Parameters.TMP_FILE_STORAGE);
			Map fields = uploadDataX.getFields();
			String ext = ImageUtils.getImageFileExtension(uploadDataX.getUploadedFilePath());
			Image image = ImageUtils.loadFromFile(uploadDataX.getUploadedFilePath());
			
			if ("on".equals(fields.get("resize"))) {
				// Resize image
				image = ImageUtils.resizeImageAndCrop(image, 50, 50, true);
			}
			
			String newFileName = new Long(System.currentTimeMillis()).intValue()+"";
			
			/*
			 *  add image to database
			 */
			UserData usrData = getUserData(request);
			String imgName = fields.get("imgName").toString();
			String imgDesc = fields.get("imgDesc").toString();
			File file = new File(uploadDataX.getUploadedFilePath());
			byte[] imgByte = new byte[(int)file.length()];
		    FileInputStream fis = new FileInputStream(file);
		    fis.read(imgByte);
		    fis.close();
			CoreFacade.getInstance().addImage(usrData.getUserId(), imgByte, newFileName+"."+ext, imgName, imgDesc); 
			
			ImageUtils.saveToFile(image, Parameters.APP_PATH + File.separator + IMAGES_UPLOADED + File.separator + newFileName, ext);
			return true;
		} catch (FileNotFoundException e) {
			addMessage(e.getMessage());
		} catch (IOException e) {
			addMessage(e.getMessage());
		} catch (DogmaException e) {
			addMessage(e.getMessage());
		}
		return false;
	}
	
	/**
	 * Removes image with path from request param "imgPath"
	 * @param request
	 * @return true if image is removed successfully
	 */
	public boolean remove(HttpServletRequest request) {
		boolean deleted = false;
		try {
			UserData usrData = getUserData(request);
			String imgPath = request.getParameter("imgPath").toString();
			File uploadDir = new File(Parameters.APP_PATH + File.separator + "images" + File.separator + "uploaded");
			String absolutePath = Parameters.APP_PATH + File.separator + "images" + File.separator + "uploaded" + File.separator +imgPath;
			File file = new File(absolutePath);
			if (!isInsideDirectory(uploadDir, file)) {
				return false;
			}
			/*
			 * Remove image from server
			 */
			CoreFacade.getInstance().removeImage(usrData.getUserId(), imgPath); 
			
			/* 
			 * Remove image from file system
			 */
			deleted = file.delete();
		} catch (DogmaException e) {
			addMessage(e.getMessage());
		} catch (IOException e) {
			addMessage(e.getMessage());
		}
		return deleted;
	}
	
	/**
	 * Tries to combine image in request parameter "image" with footer in request parameter "footer"
	 * @return Combine image with footer
	 */
	public Image getFooteredImage(HttpServletRequest request, HttpServletResponse response) {
        String imageName = request.getParameter("image").toString();
        String footerName = request.getParameter("footer").toString();
        if (!isInsideDirectory(Parameters.APP_PATH + File.separator + "images" + File.separator + "uploaded",
        		Parameters.APP_PATH + File.separator + "images" + File.separator + "uploaded" + File.separator + imageName)
        		|| !isInsideDirectory(Parameters.APP_PATH + File.separator + "css" + File.separator + "base" + File.separator + "img",
        		Parameters.APP_PATH + File.separator + "css" + File.separator + "base" + File.separator + "img" + File.separator + footerName))
        	return null;
        Image image = ImageUtils.loadFromFile(Parameters.APP_PATH + File.separator + "images" + File.separator + "uploaded"+ File.separator + imageName);
        Image footer = ImageUtils.loadFromFile(
        		Parameters.APP_PATH + File.separator + "css" + File.separator + "base" + File.separator + "img" + File.separator + footerName);

        /* Takes image from project's ${prmtEnvStyle}/img directory. If there isn't any image, then takes image from Parameters.APP_PATH/css/base/img */
        File file = new File(Parameters.APP_PATH + File.separator + "css" + File.separator + 
        		EnvParameters.getEnvParameter(getEnvId(request), "prmtEnvStyle") + File.separator + "img" + File.separator + footerName);
        if (file != null && file.exists())
        	footer = ImageUtils.loadFromFile(Parameters.APP_PATH + File.separator + "css" + File.separator + 
            		EnvParameters.getEnvParameter(getEnvId(request), "prmtEnvStyle") + File.separator + "img" + File.separator + footerName);

        if (image != null && footer != null) {
    		image = ImageUtils.pasteImages(image, footer, 28, 25, true);
        }

        return image;
	}
	
	/**
	 * Tries to combine image in request parameter "image" with footers in request parameters "footerA" and "footerB"
	 * and headers in request parameters "headerA" and "headerB"
	 * @return Combined image with headers and footers
	 */
	public Image getHFImage(HttpServletRequest request, HttpServletResponse response) {
        String imagePath = Parameters.APP_PATH + toPath(request.getParameter("image").toString());
        String footerAPath = request.getParameter("footerA");
        String footerBPath = request.getParameter("footerB");
        String headerAPath = request.getParameter("headerA");
        String headerBPath = request.getParameter("headerB");
        if (!isInsideDirectory(Parameters.APP_PATH, imagePath))
        	return null;
        Image image = ImageUtils.loadFromFile(imagePath);
        Image footerA = null;
        Image footerB = null;
        Image headerA = null;
        Image headerB = null;
        
        /* Load footer image */
        if (footerAPath != null && isInsideDirectory(Parameters.APP_PATH, Parameters.APP_PATH + toPath(footerAPath.toString())))
        	footerA = ImageUtils.loadFromFile(Parameters.APP_PATH + toPath(footerAPath.toString()));
        
        /* Load footer image */
        if (footerBPath != null && isInsideDirectory(Parameters.APP_PATH, Parameters.APP_PATH + toPath(footerBPath.toString())))
        	footerB = ImageUtils.loadFromFile(Parameters.APP_PATH + toPath(footerBPath.toString()));

        /* Load header image */
        if (headerAPath != null && isInsideDirectory(Parameters.APP_PATH, Parameters.APP_PATH + toPath(headerAPath.toString())))
        	headerA = ImageUtils.loadFromFile(Parameters.APP_PATH + toPath(headerAPath.toString()));

        /* Load header image */
        if (headerBPath != null && isInsideDirectory(Parameters.APP_PATH, Parameters.APP_PATH + toPath(headerBPath.toString())))
        	headerB = ImageUtils.loadFromFile(Parameters.APP_PATH + toPath(headerBPath.toString()));
                    	        
        return ImageUtils.pasteHFImages(image, footerA, footerB, headerA, headerB, 30, true);
	}
	
	/**
	 * Converts the given image to grayscale
	 * @param image source image
	 * @return grayscale version of the image
	 */
	public Image convertToGrayscale(BufferedImage image) {
		return ImageUtils.convertToGrayscale(image);
	}
	
	/**
	 * Returns true if the given file is located inside the given directory
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
	}
	
	/**
	 * Returns true if the given path is located inside the given directory
	 */
	private static boolean isInsideDirectory(String dir, String path) {
		try {
			return isInsideDirectory(new File(dir), new File(path));
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Escapes special XML characters in the given text
	 */
	private static String escapeXml(String s) {
		if (s == null)
			return null;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	/**
	 * Converts string in format of dogma save to path
	 * Ex: path1_path2_path3.test to path1/path2/path3.test
	 */
	private String toPath(String str) {
		if (str == null)
			return null;
		String[] pathParts = str.split("_");
		String path = "";
		for (int i=0; i<pathParts.length; i++) {
			path = path + pathParts[i];
			if (i < pathParts.length-1)
				path = path + File.separator;
		}
		return path;
	}

}
