/*
 * Builds item-level output for the panels: a preview form for a stored document, a pool-based
 * visibility check for an entity instance, and a display identifier assembled from an instance's
 * prefix, number and suffix. The preview loads the document through DocumentService, picks its
 * content by file extension and wraps the form in an AjaxXml load. The visibility check asks
 * EntityInstanceService for the instance's visibility rows and compares them with the user's
 * pools. User-facing text comes from LabelManager for the given user.
 */
package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.file.FileContentReader;
import biz.lanrevik.apia.file.FileContentException;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.FileUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.vo.BusEntInstVisibilityVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.DocumentVo;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;

public class ItemHelper {

	/**
	 * Shows preview for a document: images, text and office files
	 */
	public static AjaxXml previewDocument(Integer docId, final UserData userData) {
		// docVo stays null when the load throws, so a failed lookup ends in the same not-available
		// form as a missing document.
		DocumentVo docVo = null;
		try {
			docVo = DocumentService.getInstance().loadDocument(userData.getEnvironmentId(), docId, userData);
		} catch (DogmaException e) {
			e.printStackTrace();
		}
		if (docVo == null) {
			AjaxForm errForm = new AjaxForm("");
			errForm.addElement(AjaxElementFactory.columnText(ItemHelper.getLabelText("msgPreviewDocumentNotAvailable", userData)));
			return new AjaxXml(new AjaxLoad(errForm, true));
		}

		AjaxForm form;
		String txt = "";
		AjaxElement el;
		String filePath=docVo.getTmpFilePath();
		File file=new File(filePath);
		String extension;
		el = null;
		// Content is chosen only for an existing, readable regular file; otherwise el is still
		// null when it reaches addElement.
		if(file.exists() && file.isFile() && file.canRead()) {
			extension=FileUtil.getExtension(file.getName());
			try {
				if(FileUtil.isImage(extension)){
					// Images are copied under the application's images/tmp folder so they can be
					// served through ROOT_PATH, named by the document id followed directly by the
					// extension string.
					String dir=Parameters.APP_PATH+File.separator+"images"+File.separator+"tmp";
					
					// The folder must exist before the copy; mkdirs leaves an existing folder as
					// it is.
					new File(dir).mkdirs();
					File copyFile=new File(dir+File.separator+docVo.getDocId().toString()+extension);
					try {
						FileUtil.copy(new File(docVo.getTmpFilePath()), copyFile);
						el=AjaxElementFactory.image(Parameters.ROOT_PATH+"/images/tmp/"+docVo.getDocId().toString()+extension, userData);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else if(FileUtil.isText(extension) || FileUtil.isOffice(extension)) {
					// Text and office formats are read by the extractor registered for this
					// extension, then cleaned of characters StringUtil treats as unknown before
					// display.
					txt=FileContentReader.EXTRACTORS.get(extension).getContent(file);
					txt = StringUtil.removeUnknownChars(txt);
					el=AjaxElementFactory.columnText(txt);
				}else{
					txt=ItemHelper.getLabelText("msgPreviewDocumentNotAvailable", userData);
					el=AjaxElementFactory.columnText(txt);
				}
			} catch (FileContentException e) {
				e.printStackTrace();
			}
		}						
		// The form title is the document name, and its one button uses the "btnDow" label.
		form = new AjaxForm(docVo.getDocName());
		form.addElement(el);
		form.addButton(new AjaxButton(ItemHelper.getLabelText("btnDow", userData)));
		return new AjaxXml(new AjaxLoad(form, true));
	}

	/**
	 * @param userData
	 * @param busEntInstId
	 * @return true if this user can see this item, false if he cannot
	 */
	public static boolean validateItemVisibility(UserData userData, int busEntInstId) {
		Collection<BusEntInstVisibilityVo> coll = null;
		try {
			// A service error counts as not visible, so a failed lookup denies rather than grants.
			coll = EntityInstanceService.getInstance().getEntInstVisibilities(userData.getEnvironmentId(), busEntInstId);
		} catch (DogmaException e) {
			Log.error(StringUtil.toString(e));
			return false;
		}
		
		//vidljiv ako nema vidljivosti (a trebao bi buti vidljiv svima)
		if(coll==null || coll.isEmpty()) return true;
		
		// Returns true on the first row whose pool id is among the user's pools, e.g. pools {3,7}
		// with rows for pools 5 and 7 matches at 7; no match returns false.
		Integer[] poolIds = userData.getPoolIds();
		for (BusEntInstVisibilityVo v : coll) {
			if(Arrays.asList(poolIds).contains(v.getPoolId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Puts pre and an underscore before the standard identifier, e.g. "row" gives "row_" followed
	 * by it.
	 */
	public static String getItemId(String pre, BusEntInstanceVo ent) {
		return pre+"_"+getItemId(ent.getBusEntInstNamePre(), ent.getBusEntInstNameNum(), ent.getBusEntInstNamePos());
	}

	public static String getItemId(BusEntInstanceVo ent) {
		return getItemId(ent.getBusEntInstNamePre(), ent.getBusEntInstNameNum(), ent.getBusEntInstNamePos());
	}
	
	/**
	 * Builds prefix, separator, zero-padded number, separator, suffix, leaving out each absent
	 * part; e.g. pre "KB", num 7, pos null and width 4 give "KB" + separator + "0007".
	 */
	public static String getItemId(String pre, Integer num, String pos) {
		StringBuilder generatedIdentifier = new StringBuilder();
				
		if (num!=null) {
			generatedIdentifier.append(num);
		}
		
		// A width of zero or less turns padding off; a null num with a positive width becomes all
		// zeros, and a number longer than the width is kept whole.
		int NUMBER_OF_DIGITS_KB=Configuration.NUMBER_OF_DIGITS_KB;
		if(NUMBER_OF_DIGITS_KB>0){
			while(generatedIdentifier.length()<NUMBER_OF_DIGITS_KB){
				generatedIdentifier.insert(0, "0");
			}
		}
		if (pre!=null) {
			generatedIdentifier.insert(0,pre+Parameters.IDENTIFIER_SEPARATOR);
		}
		if (pos!=null) {
			generatedIdentifier.append(Parameters.IDENTIFIER_SEPARATOR+pos);
		}
		
		return generatedIdentifier.toString();
	}
	
	/**
	 * Label lookups in this class go through here with the caller's user data.
	 */
	public static String getLabelText(String key, UserData userData) {
		return LabelManager.getName(userData, key);
	}

}
