/*
 * Runs the administration screen for shortened URLs. It lists stored entries page by page through
 * CoreFacade. It builds AJAX modal forms for creating an entry and for editing one. It handles the
 * create, update and delete actions by calling URLShortenerServices. Each action replies with a
 * confirmation form, or with an error text when a DogmaException is thrown, and a success reply
 * also carries a timed call that reloads the list. canCreate sets editionObject and getObjectId
 * reads it, so canCreate must run before getObjectId.
 */
package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.HttpRequestUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.URLShortenerServices;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ShortenedUrlsVo;
import com.talvalor.vo.filter.UrlShortenerFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

public class UrlShortenerBean extends BasicAdminBean<ShortenedUrlsVo>{

	/**
	 * Name of the client-side function that functionTimedCall invokes after each successful
	 * create, update or delete, so the list shows the change.
	 */
	private static final String reloadListFunction = "reloadList";
	
	private static final long serialVersionUID = 1776634740941925412L;
	
	/**
	 * Object under edition
	 */
	private ShortenedUrlsVo editionObject = null;
	
	
	public UrlShortenerBean(String chartSet) {
		super(chartSet);
	}

	/* 				Basic getters & setters 								*/
	public ShortenedUrlsVo getEditionObject() {
		return editionObject;
	}
	
	
	/* 				Basic Bean methods 								*/
	
	public Collection<?> getDependencies(HttpServletRequestResponse response,
			boolean force) {
		return null;
	}


	public boolean canCreate(HttpServletRequestResponse response) {
		// Each call replaces editionObject with an empty value object, so getObjectId returns the
		// id of that fresh object and not of a listed row.
		editionObject = new ShortenedUrlsVo();
		return true;
	}


	public boolean canUpdate(HttpServletRequestResponse response) {
		return false;
	}


	public AjaxXml confirm(HttpServletRequestResponse response) {
		return null;
	}


	public DeleteResultVo processDelete(HttpServletRequestResponse response) {
		return new DeleteResultVo();
	}


	public NavigationVo getDataList(HttpServletRequestResponse response) {

		try {
			// Pages are 1-based, so a zero or negative page is treated as the first page.
			if (currentPage <= 0) {
				currentPage = 1;
			}		
			int rows = Parameters.ROWS_PER_PAGE;
			// The row range is inclusive and 1-based; with 20 rows per page and page 3, lastRow is
			// 60 and firstRow is 41.
			int lastRow = currentPage * rows;
			int firstRow = lastRow - rows + 1;

			// The cast needs filter to be a UrlShortenerFilterVo, which initFilter sets.
			return CoreFacade.getInstance().getShortenedURLsList(firstRow, lastRow, (UrlShortenerFilterVo)filter);
			
		} catch (DogmaException e) {
			processException(response, e);
		}
		// Only reached after processException has handled a DogmaException; the empty NavigationVo
		// lets the list render with no rows.
		return new NavigationVo();
	}


	public void initFilter(HttpServletRequestResponse response) {
		filter = new UrlShortenerFilterVo();

	}


	public AjaxRow getListColumns(BasicVo vo,
			HttpServletRequestResponse response) {
		
		// Cells are added in display order: code, full URL, public short link, registering user
		// and registration date.
		ShortenedUrlsVo shrinkVo = (ShortenedUrlsVo)vo;
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		
		// Add the objects colums
		cells.add(new AjaxCell(shrinkVo.getShortUrlCode()));
		cells.add(new AjaxCell(shrinkVo.getShortUrlFullUrl()));
		
		// Shorten URL
		String currentUrl = response.getRequestURL().toString();
		// The short link is built from the current request URL: everything up to the last slash is
		// kept, then "/shortUrl/" and the code are appended. For example, .../apia/x.run with code
		// ab1 gives .../apia/shortUrl/ab1.
		cells.add(new AjaxCell(currentUrl.substring(0,currentUrl.lastIndexOf("/")) + "/shortUrl/" + shrinkVo.getShortUrlCode()));
		
		cells.add(new AjaxCell(shrinkVo.getRegUser()));
		cells.add(new AjaxCell(getDateAsString(response, shrinkVo.getRegDate())));
		
		AjaxRow row = new AjaxRow(cells);
		// The row id and the selected flag let the client match rows to entries and highlight the
		// ones held in the inherited selection, such as the entry just created or updated.
		row.addProperty("id", shrinkVo.getShortUrlId());
		row.addProperty("selected", (Object) BooleanUtils.toString(isSelected(shrinkVo.getShortUrlId())));
		
		return row;
	}


	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse response) {
		return null;
	}
	
	/* 				Duplicate Bean methods 								*/
	public boolean canClone(HttpServletRequestResponse response) {
		return false;
	}

	public AjaxXml prepareCloneModal(HttpServletRequestResponse response) {
		return null;
	}

	public AjaxXml confirmClone(HttpServletRequestResponse response) {
		return null;
	}
	
	/* 				Methods implemented 				*/

	/* Modals */
	public AjaxXml startCreateURL(HttpServletRequestResponse response){
		UserData user = getUserData(response);
		
		// The form posts back to this screen's action with action=confirmCreate for the same tab,
		// so confirmCreate handles the submit.
		AjaxForm form = new AjaxForm(LabelManager.getName(user, "titCreateURL"), "/apia.administration.UrlShortenerAction.run?tabId=" + getTabId(response) +  "&action=confirmCreate&isAjax=true");
		// The session token and tab id go as hidden fields so the posted request carries them.
		form.addElement(AjaxElementFactory.hidden("tokenId", user.getTokenId()));
		form.addElement(AjaxElementFactory.hidden("tabId", HttpRequestUtil.getStaticParameterAsString(response, "tabId")));
		form.setAjaxSumbit(true);
		form.setDoEscape(true);
		
		// The field is named txtUrl because confirmCreate reads that parameter.
		form.addElement(AjaxElementFactory.text("txtUrl" , LabelManager.getName(user, "lblUrl")));
		
		form.addButton(new AjaxButton(LabelManager.getName(user, "btnCon")));
		
		form.setAutoExpand(true); 
		form.setCloseAll(false);
		form.setShowErrors(false);
		
		return new AjaxXml(new AjaxLoad(form,true));
	}
	public AjaxXml startUpdate(HttpServletRequestResponse response){
		
		try {
			UserData user = getUserData(response);
			AjaxForm form = new AjaxForm(LabelManager.getName(user, "titUpdateURL"), "/apia.administration.UrlShortenerAction.run?tabId=" + getTabId(response) +  "&action=confirmUpdate&isAjax=true");
			form.addElement(AjaxElementFactory.hidden("tokenId", user.getTokenId()));
			form.addElement(AjaxElementFactory.hidden("tabId", HttpRequestUtil.getStaticParameterAsString(response, "tabId")));
			
			// The id comes from the request with null as default; it is echoed as a hidden field
			// so confirmUpdate receives the same id. A missing id is written as the text "null".
			Integer id = BasicBeanStatic.getStaticParameterAsInteger(response, "id", null);
			form.addElement(AjaxElementFactory.hidden("id" , String.valueOf(id)));
			
			form.setAjaxSumbit(true);
			form.setDoEscape(true);
			
			// Loads the stored entry so the txtUrl field is prefilled with its current full URL.
			ShortenedUrlsVo urlData = URLShortenerServices.getInstance().getShortUrlById(id);
			form.addElement(AjaxElementFactory.text("txtUrl" , LabelManager.getName(user, "lblUrl"), urlData.getShortUrlFullUrl()));
			
			
			form.addButton(new AjaxButton(LabelManager.getName(user, "btnCon")));
			
			form.setAutoExpand(true); 
			form.setCloseAll(false);
			form.setShowErrors(false);
			
			return new AjaxXml(new AjaxLoad(form,true));
		} catch (DogmaException e) {
			// Unlike getDataList, this method does not call processException; it prints the trace
			// and shows the message in an error modal.
			e.printStackTrace();
			
			AjaxText txt = new AjaxText(e.getMessage(),false);
			txt.setTitle("Exception");
			txt.setAddClass("modalError");

			return new AjaxXml(new AjaxLoad(txt));
		}
	}
	
	/* Actions */
	public AjaxXml confirmCreate(HttpServletRequestResponse response){
		
		try {
			UserData session = getUserData(response);
			
			String codeUrlString = BasicBeanStatic.getStaticParameterAsString(response, "txtUrl");
			// The service creates the entry from the submitted full URL, and the returned object
			// supplies the id selected below.
			ShortenedUrlsVo shrinkedUrl = URLShortenerServices.getInstance().shortenUrl(codeUrlString);
			
			AjaxForm form = new AjaxForm(LabelManager.getName(session, "titCreateURL"));					
			form.addElement(AjaxElementFactory.columnText(LabelManager.getName(session, "msgURLCreateOk")));
			form.setAutoExpand(true); 
			form.setCloseAll(false);
			form.setShowErrors(false);
			
			AjaxXml xml = new AjaxXml(new AjaxLoad(form,true));
			
			// Asks the client to call reloadList after a delay argument of 1000, so the
			// confirmation shows before the list refreshes.
			AjaxAction action = new AjaxAction("functionTimedCall");
			action.addParam(new AjaxParam("1000"));
			action.addParam(new AjaxParam(reloadListFunction));
			xml.addAction(action);	
			
			// Clearing the selection first leaves only the new entry selected after the reload.
			this.resetSelected();
			this.addSelected(shrinkedUrl.getShortUrlId());
			return xml;
		} catch (DogmaException e) {
			AjaxText txt = new AjaxText(e.getMessage(),false);
			txt.setTitle("Exception");
			txt.setAddClass("modalError");

			return new AjaxXml(new AjaxLoad(txt));
		}
	}
	
	public AjaxXml confirmUpdate(HttpServletRequestResponse response){
		try {
			UserData session = getUserData(response);
			
			Integer id = BasicBeanStatic.getStaticParameterAsInteger(response, "id", null);
			String url = BasicBeanStatic.getStaticParameterAsString(response, "txtUrl");
			// The id comes from the hidden field and the URL from the txtUrl field, both written
			// by startUpdate.
			URLShortenerServices.getInstance().updateShortenUrl(id, url);
			
			AjaxForm form = new AjaxForm(LabelManager.getName(session, "titUpdateURL"));					
			form.addElement(AjaxElementFactory.columnText(LabelManager.getName(session, "msgURLUpdatedOk")));
			form.setAutoExpand(true); 
			form.setCloseAll(false);
			form.setShowErrors(false);
			
			AjaxXml xml = new AjaxXml(new AjaxLoad(form,true));
			
			AjaxAction action = new AjaxAction("functionTimedCall");
			action.addParam(new AjaxParam("1000"));
			action.addParam(new AjaxParam(reloadListFunction));
			xml.addAction(action);	
			
			// Same selection rule as confirmCreate: only the edited entry stays selected.
			this.resetSelected();
			this.addSelected(id);
			return xml;
		} catch (DogmaException e) {
			AjaxText txt = new AjaxText(e.getMessage(),false);
			txt.setTitle("Exception");
			txt.setAddClass("modalError");

			return new AjaxXml(new AjaxLoad(txt));
		}
	}
	public AjaxXml deleteURL(HttpServletRequestResponse response){
		try {
			UserData session = getUserData(response);
			
			Integer id = BasicBeanStatic.getStaticParameterAsInteger(response, "id", null);			
			// The id comes from the request parameter. The selection is left unchanged here,
			// unlike create and update.
			URLShortenerServices.getInstance().removeShortenUrl(id);
			
			AjaxForm form = new AjaxForm(LabelManager.getName(session, "titRemoveURL"));					
			form.addElement(AjaxElementFactory.columnText(LabelManager.getName(session, "msgURLDeletedOk")));
			form.setAutoExpand(true); 
			form.setCloseAll(false);
			form.setShowErrors(false);
			
			AjaxXml xml = new AjaxXml(new AjaxLoad(form,true));
			
			AjaxAction action = new AjaxAction("functionTimedCall");
			action.addParam(new AjaxParam("1000"));
			action.addParam(new AjaxParam(reloadListFunction));
			xml.addAction(action);	
			
			return xml;
		} catch (DogmaException e) {
			AjaxText txt = new AjaxText(e.getMessage(),false);
			txt.setTitle("Exception");
			txt.setAddClass("modalError");

			return new AjaxXml(new AjaxLoad(txt));
		}
	}
	
	
	public Integer getObjectId() {
		// Depends on canCreate having set editionObject; before that it is null and this call
		// throws a NullPointerException.
		return editionObject.getShortUrlId();
	}
	public Integer getObjectId(BasicVo vo) {
		// Always returns null, whatever value object is passed.
		return null;
	}


	public String getObjectName(BasicVo vo) {
		return null;
	}
}
