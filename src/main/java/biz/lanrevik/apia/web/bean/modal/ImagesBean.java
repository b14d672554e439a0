/*
 * Builds an XML list of uploaded images for an AJAX response: listImages fetches the images
 * through CoreFacade, turns each into an "image" element, and stores the generated XML in the
 * "ajaxXml" request attribute.
 */
package biz.lanrevik.apia.web.bean.modal;

import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.vo.ImagesVo;
import com.st.util.StringUtil;

import java.util.Collection;
import java.util.Iterator;

public class ImagesBean extends BasicBean {
	private static final long serialVersionUID = 2037880549454881782L;

	/**
	 * Costruttore di default.
	 *
	 */
	public ImagesBean() {
		super();
	}

	public void listImages(HttpServletRequestResponse response) {
		ImagesVo iVo;
		Xml xImg, xml = new Xml("images");
		
		xml.setMainTag(true);
		
		try {
			Collection<ImagesVo> images = CoreFacade.getInstance().getImages();
			if(CollectionUtil.notEmpty(images)) {
				for(Iterator<ImagesVo> i = images.iterator(); i.hasNext(); ) {
					iVo = i.next();
					
					xImg = new Xml("image");
					xImg.addProperty("name", (Object) iVo.getImgName());
					xImg.addProperty("id", (Object) iVo.getImgPath());
					// The stored image path is both the element id and the tail of the URL, so
					// "a.png" gives ROOT_PATH + "/images/uploaded/a.png".
					xImg.addProperty("path", (Object) (Parameters.ROOT_PATH + "/images/uploaded/" + iVo.getImgPath()));
					xImg.addProperty("description", (Object) StringUtil.escapeHTML(iVo.getImgDescription()));					
					
					xml.addChild(xImg);
				}
			}
		} catch(DogmaException e) {
			processException(response, e);
		}
		
		// This runs after a DogmaException too, so the attribute is still set, holding whatever
		// elements were added before the failure.
		response.getRequest().setAttribute("ajaxXml",xml.generate());
	}

}
