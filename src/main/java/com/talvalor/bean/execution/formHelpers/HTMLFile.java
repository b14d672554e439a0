/*
 * Renders a form field that holds one attached document, as HTML table cells for the web form and
 * as a cell for a printed PDF. getHtml first resolves the row index and whether a file exists. It
 * then reads the field's tag value, which is either a saved document id or an unsaved DocumentVo,
 * and loads or caches the document on the form bean. It then emits the name, the lock status and a
 * fixed row of action icons (modify or upload, download, erase, lock, history, sign, verify). Each
 * icon is either clickable or greyed, depending on form properties and the permissions that
 * canRead and canModify derive from the document. Clickable icons call browser functions with the
 * form id, parent bean description, attribute id and row index.
 */
package com.talvalor.bean.execution.formHelpers;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.DocPermissionVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.IProperty;
import com.talvalor.vo.PoolVo;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.util.Collection;

/**
 * Field tag for a document attachment; the index, bean, user and environment state it reads all
 * come from HTMLTag.
 */
public class HTMLFile extends HTMLTag {

	private static final long serialVersionUID = -5213397592225971101L;

	/**
	 * One row and two columns: in a normal form the first column holds the label cell and the
	 * control cell spans cols - 1 = 1 column.
	 */
	public HTMLFile() {
		super();
		rows = 1;
		cols = 2;
		tagType = 9;
	}

	/**
	 * Reports whether the field at the current index has a document, either as an id in the tag
	 * value or as a DocumentVo on the bean. It also moves the index to the multiplied row, and
	 * getHtml relies on that because it calls this before reading the tag value.
	 */
	private boolean hasFile() {
		String docId = null;
		// Outside a grid, a multiplied bean places this field in row multipliedIndex - 1; for
		// example, multiplied index 3 sets index 2. Indexes 0 and 1 leave the index as it is.
		if (!isForGrid() && fBean != null && fBean.hasBeenMultiplied()) {
			if (fBean.getMultipliedIndex() > 1) {
				setIndex(fBean.getMultipliedIndex() - 1);
			}
		}
		// A DocumentVo tag value counts only when it already has a database id; an unsaved one
		// leaves docId null here.
		if (getTagValueAsObject(index) instanceof DocumentVo) {
			DocumentVo docVo = (DocumentVo) getTagValueAsObject(index);
			if (docVo != null && docVo.getDocId() != null) {
				docId = docVo.getDocId().toString();
			}
		}
		// A String tag value is taken as the raw document id; an empty string leaves docId null.
		if (getTagValueAsObject(index) instanceof String) {
			if (getTagValueAsObject(index).toString().length() > 0 && !"".equals((String) getTagValueAsObject(index))) {
				docId = (String) getTagValueAsObject(index);
			}
		}
		// A document already cached on the bean for this attribute and row wins over a database
		// lookup.
		DocumentVo docTemp = getFBean().getAttributeDocument(attId, index);
		if (docTemp == null) {
			try {
				// With no id, or an id that is not a number, Integer.valueOf throws
				// NumberFormatException; both that and a service failure are swallowed, so docTemp
				// stays null.
				docTemp = DocumentService.getInstance().getDocument(envId, Integer.valueOf(docId), userData);
			} catch (NumberFormatException e) {
			} catch (DogmaException e) {
			}
		}
		// True when either an id was found or a document object exists; for example, a tag value
		// of "42" gives true even if the lookup of 42 fails.
		if (docId == null && docTemp == null) {
			return false;
		}
		return true;
	}

	/**
	 * Builds the markup for the label cell (outside a grid) and the control cell. Its content
	 * depends on the tag value: a non-empty saved id loads the document and shows working icons;
	 * an empty id shows only an upload icon; a missing id shows a pending, unsaved DocumentVo or
	 * an upload icon. Service errors are added to the bean's messages and the partial markup is
	 * still returned.
	 */
	@Override
	public String getHtml() {
		// These flags are read from the properties shown, not from the property their names
		// suggest: `hidden` comes from the disabled property and `disabled` from the
		// hide-doc-permissions property. The rest of the method uses them under these names.
		boolean readOnly = hasProperty(IProperty.PROPERTY_READONLY);//readonly
		boolean hidden = hasProperty(IProperty.PROPERTY_DISABLED);//hidden
		boolean disabled = hasProperty(IProperty.PROPERTY_HIDE_DOC_PERMISSIONS);//disabled
		String display = "";
		String displayTD = "";
		// Outside a grid, visibility:hidden keeps the cell's space in the layout. Inside a grid,
		// the inner elements are removed with display:none, and the cell itself is hidden only
		// when the column header also carries the property.
		if (hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN)) {
			if (!forGrid) {
				display = "visibility:hidden;";
				displayTD = "visibility:hidden;";
			} else {
				// The header check spans startIndex to endIndex; if no header has the property,
				// the cell stays visible but loses its vertical padding, so the empty row
				// collapses.
				FrmFldPropertyVo temp = getPropertyForHeader(startIndex, endIndex, IProperty.PROPERTY_VISIBILITY_HIDDEN);
				if (temp != null) {
					displayTD = "display:none;";
				} else {
					displayTD = "padding-top:0px; padding-bottom:0px;";
				}
				display = "display:none;";
			}
		}
		// Display-none is checked after visibility-hidden, so when both are set the element style
		// ends up display:none.
		if (hasProperty(IProperty.PROPERTY_DISPLAY_NONE)) {//hidden
			display = "display:none;";
			FrmFldPropertyVo temp = getPropertyForHeader(startIndex, endIndex, IProperty.PROPERTY_DISPLAY_NONE);
			if (temp != null) {
				displayTD = "display:none;";
			}
		}
		StringBuffer sb = new StringBuffer();
		// In a grid there is no label cell; the label moves into the req_desc attribute of the
		// marker input instead.
		if (!forGrid) {
			sb.append("<TD style='" + display + "' rowspan='" + rows + "' title='");
			sb.append((getDesc() != null) ? getDesc() : "");
			sb.append("'>");
			sb.append(getLabel());
			sb.append("</TD>");
		} else {
			setModeGrid(true);
		}
		// Default cols of 2 gives colspan 1 here.
		sb.append("<TD style='white-space:nowrap;"+displayTD+"' rowspan='" + rows + "' colspan='" + (cols - 1) + "'>");
		String id = "";
		// Client scripts can read the hiddenFile marker: it holds "fileexist" when hasFile found a
		// document, otherwise it is empty.
		if (hasFile()) {
			id = "fileexist";
		}
		sb.append("<INPUT type=\"hidden\" id='hiddenFile' value=\"" + id + "\"");
		if (forGrid) {
			sb.append(" req_desc=\"" + getLabel() + "\" ");
		}
		sb.append(" parentFormId=\"" + getFrmId() + "\" ");
		// A required field is only flagged for client validation when it is visible; a field
		// hidden by either property never gets p_required.
		if (hasProperty(IProperty.PROPERTY_REQUIRED))
		{
			if(!hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN) && !hasProperty(IProperty.PROPERTY_DISPLAY_NONE)){
				sb.append(" p_required=\"true\" formName=\"" + getFBean().getFormDef().getFrmTitle() + "\" />");
			} else {
				sb.append(" />");
			}
		}
		else
		{
			sb.append(" />");
		}
				
		// Icon titles are localized through the user's label set and language.
		String prpModify = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "prpModify");

		String prpUpload = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "prpUpload");

		String prpDownload = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "prpDownload");

		String prpHistory = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "prpHistory");

		String prpLock = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "prpLock");

		String prpErase = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "prpErase");

		String prpSign = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "prpSign");

		String prpVerify = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "prpVerify");

		// Hiding sign icons removes both the sign and the verify icons in every branch below, not
		// just greys them.
		boolean canSign = true;
		if (hasProperty(IProperty.PROPERTY_HIDE_SIGN_ICONS))
			canSign = false;

		try {

			// docToUpload picks the branch below: non-null and non-empty means a saved document,
			// empty string means an empty row, null means no id yet. A DocumentVo without an id
			// leaves it null.
			String docToUpload = null;
			if (getTagValueAsObject(index) instanceof DocumentVo) {
				DocumentVo docVo = (DocumentVo) getTagValueAsObject(index);
				if (docVo != null && docVo.getDocId() != null) {
					docToUpload = docVo.getDocId().toString();
				}
			}
			if (getTagValueAsObject(index) instanceof String) {
				docToUpload = (String) getTagValueAsObject(index);
			}

			boolean locked = false;

			// Hidden input that carries the field's value under its real name and id; it is reused
			// in several branches, so it is built once here.
			StringBuffer inputHidden = new StringBuffer();
			inputHidden.append("<INPUT type=\"hidden\" name=\"");
			inputHidden.append(getInputName());
			inputHidden.append("\" ");
			inputHidden.append("id=\"");
			inputHidden.append(getInputId());
			inputHidden.append("\" ");

			// The value sent back is the hashCode of the document's stored path (saved document)
			// or of its temp file path (unsaved one), as a decimal string. With no cached document
			// it stays empty.
			String doc=""; 
			if(getFBean().getAttributeDocument(attId, index)!=null){
				if(getFBean().getAttributeDocument(attId, index).getDocId()!=null){
					doc=getFBean().getAttributeDocument(attId, index).getDocPath();
				} else {
					doc= getFBean().getAttributeDocument(attId, index).getTmpFilePath();
				}
					doc=String.valueOf(doc.hashCode());
			}
			inputHidden.append(" value=\"");
			inputHidden.append(doc);
			inputHidden.append("\" ");
			
			if(forGrid) {
				inputHidden.append(" rowIdInputName='"+getRowIdInputName()+"' ");
			}

			// The parent bean description is attached so client code can tell which nested form
			// the input belongs to.
			inputHidden.append(" frmParent='"+getFBean().getParentBeanDesc()+"' ");
			
			inputHidden.append(" />");
			

			// JavaScript prefix that defines idx for the click handlers. In a grid it is computed
			// at click time from the row (findRowIndex(this) - 2); otherwise it is fixed, for
			// example multiplied index 3 gives "var idx = 2;". The initial "0" is always
			// overwritten.
			String idx="0";
			if (forGrid) {
				idx="var idx =  findRowIndex(this)-2;";
			} else {
				if(fBean!=null && fBean.getMultipliedIndex()>1) {
					int multIndex = fBean.getMultipliedIndex();
					multIndex=multIndex-1;
					idx="var idx = "+String.valueOf(multIndex)+";";
				}
				else
					idx="var idx = 0;";
			}

			// The five hide flags use 0 for "show the icon": a missing property or a value of "F"
			// or "false" gives 0. Only a property set to any other value gives 1 and suppresses
			// the icon completely.
			if (docToUpload != null) {
				int modify = 1;
				FrmFldPropertyVo property = getProperty(IProperty.PROPERTY_HIDE_DOC_UPLOAD);
				if (property == null || "F".equals(property.getValue()) || "false".equals(property.getValue())) {
					modify = 0;
				}
				
				int download = 1;
				property = getProperty(IProperty.PROPERTY_HIDE_DOC_DOWNLOAD);
				if (property == null || "F".equals(property.getValue()) || "false".equals(property.getValue())) {
					download = 0;
				}
				
				int erase = 1;
				property = getProperty(IProperty.PROPERTY_HIDE_DOC_ERASE);
				if (property == null || "F".equals(property.getValue()) || "false".equals(property.getValue())) {
					erase = 0;
				}
				
				int lock = 1;
				property = getProperty(IProperty.PROPERTY_HIDE_DOC_LOCK);
				if (property == null || "F".equals(property.getValue()) || "false".equals(property.getValue())) {
					lock = 0;
				}
				
				int history = 1;
				property = getProperty(IProperty.PROPERTY_HIDE_DOC_HISTORY);
				if (property == null || "F".equals(property.getValue()) || "false".equals(property.getValue())) {
					history = 0;
				}
				// A non-empty id is a saved document and is loaded from the document service. An
				// id that is not a number makes Integer.valueOf throw NumberFormatException, which
				// the catch below does not handle.
				if (!docToUpload.equals("")) {
					DocumentVo document = DocumentService.getInstance().getDocument(envId, Integer.valueOf(docToUpload), userData);
					// The loaded document is cached on the bean only if none is there yet, so an
					// unsaved replacement already attached to the row is kept.
					if (fBean.getAttributeDocument(attId, index) == null) {
						fBean.setAttributeDocument(attId, index, document);
					}
					// `locked` is true when the document has no lock at all; the lock-status image
					// below is drawn only when it is false, meaning a lock exists.
					if (document.getDocLock() == null) {
						locked = true;
					}
					// `lockedByUser` is set when a lock exists and its owner's login differs from
					// the current user id.
					boolean lockedByUser = false;
					if (document.getDocLock() != null && !document.getDocLock().getUsrLogin().equals(fBean.getUserData().getUserId())) {
						lockedByUser = true;
					}
					// alt encodes the lock state for the client. It is the owner's login when
					// another user holds the lock, "[true]" when the current user holds it, and
					// empty when there is no lock.
					String alt = "";
					if (document.getDocLock() != null) {
						if (lockedByUser) {
							alt = document.getDocLock().getUsrLogin();
						} else {
							alt = "[true]";
						}
					}

					// The document name is escaped because it is user-supplied text placed
					// directly into the markup.
					if (forGrid) {
						sb.append("<div grid=\"true\" style='" + display + "'>" + escapeHtml(document.getDocName()) + "</div>");
					} else {
						sb.append("<div>" + escapeHtml(document.getDocName()) + "</div>");
					}
					if (!locked) {
						sb.append("<DIV>");
						// lock.gif marks a lock held by the current user; lock2.gif marks another
						// user's lock and shows that user's login as its tooltip.
						if (alt.equals("[true]")) {
							sb.append("<img border=0 src=\"" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/lock.gif\"");
							if(forGrid){
								sb.append("style='"+display+"';");
								sb.append(" grid='true' ");
							}
							sb.append(">");
						} else {
							sb.append("<img border=\"0\" src=\"" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/lock2.gif\" title=\"" + alt + "\"");
							if(forGrid){
								sb.append("style='"+display+"';");
								sb.append(" grid='true' ");
							}
							sb.append(">");
						}
						sb.append("</DIV>");

					}

					// For a saved document the value input comes after the name and lock image,
					// not inside the name div as in the unsaved branch.
					sb.append(inputHidden);
					// The canXVisible flags are the reverse of the hide flags: 1 means the action
					// may be offered. They are 1 when the matching "no" property is missing or set
					// to "F" or "false".
					int canModifyVisible = 0;
					FrmFldPropertyVo property2 = getProperty(IProperty.PROPERTY_NO_MODIFY);
					if (property2 == null || "F".equals(property2.getValue()) || "false".equals(property2.getValue())) {
						canModifyVisible = 1;
					}
					int canDownloadVisible = 0;
					property2 = getProperty(IProperty.PROPERTY_NO_DOWNLOAD);
					if (property2 == null || "F".equals(property2.getValue()) || "false".equals(property2.getValue())) {
						canDownloadVisible = 1;
					}
					int canEraseVisible = 0;
					property2 = getProperty(IProperty.PROPERTY_NO_ERASE);
					if (property2 == null || "F".equals(property2.getValue()) || "false".equals(property2.getValue())) {
						canEraseVisible = 1;
					}

					int canHistoryList = 0;
					property2 = getProperty(IProperty.PROPERTY_NO_HISTORY);
					if (property2 == null || "F".equals(property2.getValue()) || "false".equals(property2.getValue())) {
						canHistoryList = 1;
					}
					int canLock = 0;
					property2 = getProperty(IProperty.PROPERTY_NO_LOCK);
					if (property2 == null || "F".equals(property2.getValue()) || "false".equals(property2.getValue())) {
						canLock = 1;
					}
					// Each action follows the same rule. Its hide flag decides whether an icon
					// appears at all, and the remaining conditions decide whether it is clickable
					// or drawn at 30% opacity with no handler.
					if (modify == 0) {
						// Modify needs the action allowed, a writable form and field, a false
						// `hidden` flag and modify permission on the document.
						if (canModifyVisible != 0 && !isFormReadOnly() && !readOnly && !hidden && (canModify(document, userData))) {
							// When the current user holds the lock, the modal variant is used and
							// also gets the document id and the `disabled` flag; otherwise the
							// plain update call gets the lock owner in alt.
							if (alt.equals("[true]")) {
								sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " style='cursor:pointer;cursor:hand;");
								if(forGrid){
									sb.append(display);
								}
								sb.append("' border=0 onclick=' "+idx+"; updateFileDocumentModal(idx,\"" + getFrmId() + "\",\"" + getFBean().getParentBeanDesc() + "\",\"" + getAttId() + "\",\"" + document.getDocId() + "\",\""+ disabled + "\",\"" + (getFBean().isPopulateGrid() || getFBean().inModal) + "\",\"" + alt + "\")' src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/modify.gif' title='" + prpModify + "'>");
							} else {
								sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " style='cursor:pointer;cursor:hand;");
								if(forGrid){
									sb.append(display);
								}
								sb.append("' border=0 onclick=' "+idx+"; updateFileDocument(idx,\"" + getFrmId() + "\",\"" + getFBean().getParentBeanDesc() + "\",\"" + getAttId() + "\",\"" + (getFBean().isPopulateGrid() || getFBean().inModal) + "\",\"" + alt + "\");' src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/modify.gif' title='" + prpModify + "'>");
							}
						} else {
							// Greyed copy of the same icon: same image and title, 30% opacity, no
							// onclick.
							sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " border=0 src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/modify.gif' style='opacity: 0.3;filter:alpha(opacity=30);");
							if(forGrid){
								sb.append(display);
							}
							sb.append("' title='" + prpModify + "'>");
						}
					}

					if (download == 0) {
						// Download ignores read-only settings and needs only read or modify
						// permission, since it does not change the document.
						if (canDownloadVisible != 0 && !hidden && (canRead(document, userData) || canModify(document, userData))) {
							sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " style='cursor:pointer;cursor:hand;");
							if(forGrid){
								sb.append(display);
							}
							sb.append("' border=0 onclick='downloadFileDocument(\"" + getFrmId() + "\",\"" + getFBean().getParentBeanDesc() + "\",\"" + document.getDocId() + "\",\"" + (getFBean().isPopulateGrid() || getFBean().inModal) + "\");' src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/download.gif' title='" + prpDownload + "'>");
						} else {
							sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " border=0 src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/download.gif' style='opacity: 0.3;filter:alpha(opacity=30);");
							if(forGrid){
								sb.append(display);
							}
							sb.append("' title='" + prpDownload + "'>");
						}
					}
					
					if (erase == 0) {
						// Erase is greyed if the form or field is read-only, erase is not allowed,
						// `hidden` is set, or the user lacks modify permission.
						if (isFormReadOnly() || canEraseVisible == 0 || readOnly || hidden || !canModify(document, userData)) {
							sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " border=0 src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/eraser.gif' style='opacity: 0.3;filter:alpha(opacity=30);");
							if(forGrid){
								sb.append(display);
							}
							sb.append("' title='" + prpErase + "'>");
						} else {
							sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " style='cursor:pointer;cursor:hand;");
							if(forGrid){
								sb.append(display);
							}
							sb.append("' border=0 onclick=' "+idx+";eraseFileDocument(idx,\"" + getFrmId() + "\",\"" + getFBean().getParentBeanDesc() + "\",\"" + getAttId() + "\",\"" + document.getDocId() + "\",\"" + (getFBean().isPopulateGrid() || getFBean().inModal) + "\",\"" + alt + "\");' src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/eraser.gif' title='" + prpErase + "'>");
						}
					}
					
					if (lock == 0) {
						if (isFormReadOnly() ||  canLock == 0  || readOnly || hidden || !canModify(document, userData)) {
							sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " border=0 src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/lock.gif' style='opacity: 0.3;filter:alpha(opacity=30);");
							if(forGrid){
								sb.append(display);
							}
							sb.append("' title='" + prpLock + "'>");
						} else {
							sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " style='cursor:pointer;cursor:hand;");
							if(forGrid){
								sb.append(display);
							}
							// The lock handler also receives `locked`, which tells the client
							// whether the document had no lock when the page was built.
							sb.append("' border=0 onclick='lockFileDocument(\"" + getFrmId() + "\",\"" + getFBean().getParentBeanDesc() + "\",\"" + getAttId() + "\",\"" + document.getDocId() + "\",\"" + (getFBean().isPopulateGrid() || getFBean().inModal) + "\",\"" + alt + "\",\"" + locked + "\");' src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/lock.gif' title='" + prpLock + "'>");
						}
					}
					
					if (history == 0) {
						// History, like download, is offered to readers and does not depend on the
						// form or field being read-only.
						if (canHistoryList == 0 || hidden || !(canModify(document, userData) || canRead(document, userData))) {
							sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " border=0 src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/history.gif' style='opacity: 0.3;filter:alpha(opacity=30);");
							if(forGrid){
								sb.append(display);
							}
							sb.append("' title='" + prpHistory + "'>");
						} else {
							sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " style='cursor:pointer;cursor:hand;");
							if(forGrid){
								sb.append(display);
							}
							sb.append("' border=0 onclick='showFileDocumentHistory(\"" + document.getDocId() + "\",\"" + (getFBean().isPopulateGrid() || getFBean().inModal) + "\");' src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/history.gif' title='" + prpHistory + "'>");
						}
					}
					
					// When modify is not allowed or the form or field is read-only, sign and
					// verify are both shown greyed.
					if (canModifyVisible == 0 || isFormReadOnly() || readOnly || hidden) {
						if (canSign) {
							sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " border=0 src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/sign.gif' style='opacity: 0.3;filter:alpha(opacity=30);");
							if(forGrid){
								sb.append(display);
							}
							sb.append("' title='" + prpSign + "'>");
							sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " border=0 src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/verify.gif' style='opacity: 0.3;filter:alpha(opacity=30);");
							if(forGrid){
								sb.append(display);
							}
							sb.append("' title='" + prpVerify + "'>");
						}
					} else {

						// Reaching this branch already means modify is allowed, the form and field
						// are writable and `hidden` is false, so only modify permission on the
						// document decides. Without it neither sign nor verify appears.
						if (!isFormReadOnly() && !readOnly && canModify(document, userData)) {
							// Signing is offered only to the holder of the document's lock; any
							// other lock state greys the sign icon.
							if (alt.equals("[true]")) {
								if (!getFBean().isPopulateGrid()) {

									if (canSign) {
										sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " style='cursor:pointer;cursor:hand;");
										if(forGrid){
											sb.append(display);
										}
										sb.append("' border=0 onclick='");
										// The last argument is true when signing is not done in
										// the client. The sixth argument is "true" outside a
										// populated grid and "false" inside one, which is the only
										// difference between the two blocks.
										if (!Parameters.DIGITAL_SIGN_IN_CLIENT) {
											sb.append("digitalSignDocument(\"" + index + "\",\"" + getFrmId() + "\",\"" + getFBean().getParentBeanDesc() + "\",\"" + getFldId() + "\",\"" + (getFBean().isPopulateGrid() || getFBean().inModal) + "\",\"true\",\"" + Parameters.FORM_QRY_MODAL_WIDTH + "\",\"" + Parameters.FORM_QRY_MODAL_HEIGHT + "\",true)");
										} else {
											sb.append("digitalSignDocument(\"" + index + "\",\"" + getFrmId() + "\",\"" + getFBean().getParentBeanDesc() + "\",\"" + getFldId() + "\",\"" + (getFBean().isPopulateGrid() || getFBean().inModal) + "\",\"true\",\"" + Parameters.FORM_QRY_MODAL_WIDTH + "\",\"" + Parameters.FORM_QRY_MODAL_HEIGHT + "\",false)");
										}
										sb.append("' src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/sign.gif' title='" + prpSign + "'>");
									}

								} // POPULATE GRID
								else {
									if (canSign) {
										sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " style='cursor:pointer;cursor:hand;");
										if(forGrid){
											sb.append(display);
										}
										sb.append("' border=0 onclick='");
										if (!Parameters.DIGITAL_SIGN_IN_CLIENT) {
											sb.append("digitalSignDocument(\"" + index + "\",\"" + getFrmId() + "\",\"" + getFBean().getParentBeanDesc() + "\",\"" + getFldId() + "\",\"" + (getFBean().isPopulateGrid() || getFBean().inModal) + "\",\"false\",\"" + Parameters.FORM_QRY_MODAL_WIDTH + "\",\"" + Parameters.FORM_QRY_MODAL_HEIGHT + "\",true)");
										} else {
											sb.append("digitalSignDocument(\"" + index + "\",\"" + getFrmId() + "\",\"" + getFBean().getParentBeanDesc() + "\",\"" + getFldId() + "\",\"" + (getFBean().isPopulateGrid() || getFBean().inModal) + "\",\"false\",\"" + Parameters.FORM_QRY_MODAL_WIDTH + "\",\"" + Parameters.FORM_QRY_MODAL_HEIGHT + "\",false)");
										}
										sb.append("' src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/sign.gif' title='" + prpSign + "'>");
									}
								}
							} else if (canSign) {
								// Document not locked by the current user: sign is greyed, but
								// verify below is still active.
								sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " border=0 src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/sign.gif' style='opacity: 0.3;filter:alpha(opacity=30);");
								if(forGrid){
									sb.append(display);
								}
								sb.append("' title='" + prpSign + "'>");
							}
							// Viewing existing signatures is offered whenever the user may modify
							// the document, whatever its lock state.
							if (canSign) {
								sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " style='cursor:pointer;cursor:hand;");
								if(forGrid){
									sb.append(display);
								}
								sb.append("' border=0 onclick='viewFieldSigns(\"" + index + "\",\"" + getFrmId() + "\",\"" + getFBean().getParentBeanDesc() + "\",\"" + getFldId() + "\",\"" + (getFBean().isPopulateGrid() || getFBean().inModal) + "\",\"" + Parameters.FORM_QRY_MODAL_WIDTH + "\",\"" + Parameters.FORM_QRY_MODAL_HEIGHT + "\");' src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/verify.gif' title='" + prpVerify + "'>");
							}
						}
					}

				} else {
					// REGISTER WITH NO DOC AVAILABLE
					sb.append(inputHidden);
					// An empty id means the row has no document yet, so upload replaces modify.
					// Every other icon is greyed because there is nothing to act on.
					if (modify == 0) {
						// Upload only checks that the form and field are writable and `hidden` is
						// false; no document permissions exist yet.
						if (isFormReadOnly() || readOnly || hidden) {
							sb.append("<img " + ((forGrid) ? " grid='true' " : "") +" border=0 src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/upload.gif' style='opacity: 0.3;filter:alpha(opacity=30);");
							if(forGrid){
								sb.append(display);
							}
							sb.append("' title='" + prpUpload + "'>");
						} else {
							sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " style='cursor:pointer;cursor:hand;");
							if(forGrid){
								sb.append(display);
							}
							sb.append("' border=0 onclick=' "+idx+";uploadFileDocument(idx,\"" + getFrmId() + "\",\"" + getFBean().getParentBeanDesc() + "\",\"" + getAttId() + "\",\"" + (getFBean().isPopulateGrid() || getFBean().inModal) + "\",\"" + disabled + "\");' src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/upload.gif' title='" + prpUpload + "'>");
						}
					}
					if (download == 0) {
						sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " border=0 src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/download.gif' style='opacity: 0.3;filter:alpha(opacity=30);");
						if(forGrid){
							sb.append(display);
						}
						sb.append("' title='" + prpDownload + "'>");
					}
					if (erase == 0) {
						sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " border=0 src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/eraser.gif' style='opacity: 0.3;filter:alpha(opacity=30);");
						if(forGrid){
							sb.append(display);
						}
						sb.append("' title='" + prpErase + "'>");
					}
					if (lock == 0) {
						sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " border=0 src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/lock.gif' style='opacity: 0.3;filter:alpha(opacity=30);");
						if(forGrid){
							sb.append(display);
						}
						sb.append("' title='" + prpLock + "'>");
					}
					if (history == 0) {
						sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " border=0 src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/history.gif' style='opacity: 0.3;filter:alpha(opacity=30);");
						if(forGrid){
							sb.append(display);
						}
						sb.append("' title='" + prpHistory + "'>");
					}
					// Sign and verify are shown greyed as placeholders, so the icon row keeps the
					// same width as in rows that have a document.
					if (canSign) {
						sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " border=0 src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/sign.gif' style='opacity: 0.3;filter:alpha(opacity=30);");
						if(forGrid){
							sb.append(display);
						}
						sb.append("' title='" + prpSign + "'>");
						sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " border=0 src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/verify.gif' style='opacity: 0.3;filter:alpha(opacity=30);");
						if(forGrid){
							sb.append(display);
						}
						sb.append("' title='" + prpVerify + "'>");
					}
				}

			} else {
				// NOT A DOC YET
				DocumentVo docVo = getFBean().getAttributeDocument(attId, index);
				// No saved id, so the pending document is taken from the bean's cache or, failing
				// that, from the tag value itself.
				if (docVo == null) {
					docVo = (DocumentVo) getTagValueAsObject(index);
				}

				// The hide flags are computed the same way as in the saved-document branch.
				int modify = 1;
				FrmFldPropertyVo property = getProperty(IProperty.PROPERTY_HIDE_DOC_UPLOAD);
				if (property == null || "F".equals(property.getValue()) || "false".equals(property.getValue())) {
					modify = 0;
				}
				int download = 1;
				property = getProperty(IProperty.PROPERTY_HIDE_DOC_DOWNLOAD);
				if (property == null || "F".equals(property.getValue()) || "false".equals(property.getValue())) {
					download = 0;
				}
				int erase = 1;
				property = getProperty(IProperty.PROPERTY_HIDE_DOC_ERASE);
				if (property == null || "F".equals(property.getValue()) || "false".equals(property.getValue())) {
					erase = 0;
				}
				int lock = 1;
				property = getProperty(IProperty.PROPERTY_HIDE_DOC_LOCK);
				if (property == null || "F".equals(property.getValue()) || "false".equals(property.getValue())) {
					lock = 0;
				}
				int history = 1;
				property = getProperty(IProperty.PROPERTY_HIDE_DOC_HISTORY);
				if (property == null || "F".equals(property.getValue()) || "false".equals(property.getValue())) {
					history = 0;
				}

				if (docVo != null) {

					// The pending document's name is shown with the value input inside the same
					// div.
					if (forGrid) {
						sb.append("<DIV grid=\"true\" style='" + display + "'>" + inputHidden + escapeHtml(docVo.getDocName()) + "</DIV>");
					} else {
						sb.append("<DIV>" + inputHidden + escapeHtml(docVo.getDocName()) + "</DIV>");
					}
					// An unsaved document cannot be modified in place; its modify icon is always
					// greyed.
					if (modify == 0) {
						sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " border=0 src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") +
								"/images/modify.gif' style='opacity: 0.3;filter:alpha(opacity=30);");
						if(forGrid){
							sb.append(display);
						}
						sb.append("' title='" + prpModify + "'>");
					}
					if (download == 0) {
						sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " style='cursor:pointer;cursor:hand;");
						if(forGrid){
							sb.append(display);
						}
						// Unsaved files are downloaded from temporary storage by row index
						// (getIndex()) and attribute id, not by document id.
						sb.append("' border=0 onclick='downloadTMPDocument(\"" + getIndex() + "\",\"" + getFrmId() + "\",\"" + getFBean().getParentBeanDesc() + "\",\"" + getAttId() + "\",\"" + (getFBean().isPopulateGrid() || getFBean().inModal) + "\");' src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/download.gif' title='" + prpDownload + "'>");
					}
					if (erase == 0) {
						// Here the erase check tests only whether the no-erase property is
						// present. A value of "F" or "false" therefore still greys the icon,
						// unlike the value test used for saved documents.
						if (isFormReadOnly() || hasProperty(IProperty.PROPERTY_NO_ERASE) || readOnly || hidden) {
							sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " border=0 src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") +
									"/images/eraser.gif' style='opacity: 0.3;filter:alpha(opacity=30);");
							if(forGrid){
								sb.append(display);
							}
							sb.append("' title='" + prpErase + "'>");
						} else {
							sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " style='cursor:pointer;cursor:hand;");
							if(forGrid){
								sb.append(display);
							}
							// Erasing a pending file passes null for both the document id and the
							// lock state, since neither exists yet.
							sb.append("' border=0 onclick=' "+idx+";eraseFileDocument(idx,\"" + getFrmId() + "\",\"" + getFBean().getParentBeanDesc() + "\",\"" + getAttId() + "\",null,\"" + (getFBean().isPopulateGrid() || getFBean().inModal) + "\",null);' src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/eraser.gif' title='" + prpErase + "'>");
						}
					}
					// Lock and history need a stored document, so for a pending file they are
					// always greyed.
					if (lock == 0) {
						sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " border=0 src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") +
								"/images/lock.gif' style='opacity: 0.3;filter:alpha(opacity=30);");
						if(forGrid){
							sb.append(display);
						}
						sb.append("' title='" + prpLock + "'>");
					}
					if (history == 0) {
						sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " border=0 src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") +
								"/images/history.gif' style='opacity: 0.3;filter:alpha(opacity=30);");
						if(forGrid){
							sb.append(display);
						}
						sb.append("' title='" + prpHistory + "'>");
					}
					// A pending document may be signed whenever the form and field are writable
					// and `hidden` is false, without lock or permission checks.
					if (!isFormReadOnly() && !readOnly && !hidden && canSign) {
						if (!getFBean().isPopulateGrid()) {
							if (canSign) {
								sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " style='cursor:pointer;cursor:hand;");
								if(forGrid){
									sb.append(display);
								}
								sb.append("' border=0 onclick='");
								if (!Parameters.DIGITAL_SIGN_IN_CLIENT) {
									sb.append("digitalSignDocument(\"" + index + "\",\"" + getFrmId() + "\",\"" + getFBean().getParentBeanDesc() + "\",\"" + getFldId() + "\",\"" + (getFBean().isPopulateGrid() || getFBean().inModal) + "\",\"true\",\""
											+ Parameters.FORM_QRY_MODAL_WIDTH + "\",\"" + Parameters.FORM_QRY_MODAL_HEIGHT + "\",true)");
								} else {
									sb.append("digitalSignDocument(\"" + index + "\",\"" + getFrmId() + "\",\"" + getFBean().getParentBeanDesc() + "\",\"" + getFldId() + "\",\"" + (getFBean().isPopulateGrid() || getFBean().inModal) + "\",\"true\",\""
											+ Parameters.FORM_QRY_MODAL_WIDTH + "\",\"" + Parameters.FORM_QRY_MODAL_HEIGHT + "\",false)");
								}
								sb.append("' src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/sign.gif' title='" + prpSign + "'>");
							}
						} else {
							if (canSign) {
								sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " style='cursor:pointer;cursor:hand;");
								if(forGrid){
									sb.append(display);
								}
								sb.append("' border=0 onclick='");
								if (!Parameters.DIGITAL_SIGN_IN_CLIENT) {
									sb.append("digitalSignDocument(\"" + index + "\",\"" + getFrmId() + "\",\"" + getFBean().getParentBeanDesc() + "\",\"" + getFldId() + "\",\"" + (getFBean().isPopulateGrid() || getFBean().inModal) + "\",\"false\",\""
											+ Parameters.FORM_QRY_MODAL_WIDTH + "\",\"" + Parameters.FORM_QRY_MODAL_HEIGHT + "\",true)");
								} else {
									sb.append("digitalSignDocument(\"" + index + "\",\"" + getFrmId() + "\",\"" + getFBean().getParentBeanDesc() + "\",\"" + getFldId() + "\",\"" + (getFBean().isPopulateGrid() || getFBean().inModal) + "\",\"false\",\""
											+ Parameters.FORM_QRY_MODAL_WIDTH + "\",\"" + Parameters.FORM_QRY_MODAL_HEIGHT + "\",false)");
								}
								sb.append("' src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/sign.gif' title='" + prpSign + "'>");
							}
						}
					}

					// Verify depends only on the read-only field flag here; `hidden` and a
					// read-only form do not grey it.
					if (readOnly) {
						if (canSign) {
							sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " border=0 src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/verify.gif' style='opacity: 0.3;filter:alpha(opacity=30);");
							if(forGrid){
								sb.append(display);
							}
							sb.append("' title='" + prpVerify + "'>");
						}
					} else {
						if (canSign) {
							sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " style='cursor:pointer;cursor:hand;");
							if(forGrid){
								sb.append(display);
							}
							sb.append("' border=0 onclick='viewFieldSigns(\"" + index + "\",\"" + getFrmId() + "\",\"" + getFBean().getParentBeanDesc() + "\",\"" + getFldId() + "\",\"" + (getFBean().isPopulateGrid() || getFBean().inModal) + "\",\""
									+ Parameters.FORM_QRY_MODAL_WIDTH + "\",\"" + Parameters.FORM_QRY_MODAL_HEIGHT + "\");' src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/verify.gif' title='" + prpVerify + "'>");
						}
					}

				} else {
					// REGISTER WITH NO DOC AVAILABLE
					sb.append(inputHidden);
					// Same empty-row rendering as for an empty id: an active upload icon when
					// writable, greyed placeholders for everything else.
					if (modify == 0) {
						if (isFormReadOnly() || readOnly || hidden) {
							sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " border=0 src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/upload.gif' style='opacity: 0.3;filter:alpha(opacity=30);");
							if(forGrid){
								sb.append(display);
							}
							sb.append("' title='" + prpUpload + "'>");
						} else {
							sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " style='cursor:pointer;cursor:hand;");
							if(forGrid){
								sb.append(display);
							}
							sb.append("' border=0 onclick=' "+idx+";uploadFileDocument(idx,\"" + getFrmId() + "\",\"" + getFBean().getParentBeanDesc() + "\",\"" + getAttId() + "\",\"" + (getFBean().isPopulateGrid() || getFBean().inModal) + "\",\"" + disabled + "\");' src='" + Parameters.ROOT_PATH + "/styles/" +
									EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/upload.gif' title='" + prpUpload + "'>");
						}
					}
					if (download == 0) {
						sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " border=0 src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/download.gif' style='opacity: 0.3;filter:alpha(opacity=30);");
						if(forGrid){
							sb.append(display);
						}
						sb.append("' title='" + prpDownload + "'>");
					}
					if (erase == 0) {
						sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " border=0 src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/eraser.gif' style='opacity: 0.3;filter:alpha(opacity=30);");
						if(forGrid){
							sb.append(display);
						}
						sb.append("' title='" + prpErase + "'>");
					}
					if (lock == 0) {
						sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " border=0 src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/lock.gif' style='opacity: 0.3;filter:alpha(opacity=30);");
						if(forGrid){
							sb.append(display);
						}
						sb.append("' title='" + prpLock + "'>");
					}
					if (history == 0) {
						sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " border=0 src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/history.gif' style='opacity: 0.3;filter:alpha(opacity=30);");
						if(forGrid){
							sb.append(display);
						}
						sb.append("' title='" + prpHistory + "'>");
					}
					if (canSign) {
						sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " border=0 src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/sign.gif' style='opacity: 0.3;filter:alpha(opacity=30);");
						if(forGrid){
							sb.append(display);
						}
						sb.append("' title='" + prpSign + "'>");
						sb.append("<img " + ((forGrid) ? " grid='true' " : "") + " border=0 src='" + Parameters.ROOT_PATH + "/styles/" + EnvParameters.getEnvParameter(envId, "prmtEnvStyle") + "/images/verify.gif' style='opacity: 0.3;filter:alpha(opacity=30);");
						if(forGrid){
							sb.append(display);
						}
						sb.append("' title='" + prpVerify + "'>");
					}
				}
			}
		} catch (DogmaException e) {
			// A service failure is reported through the bean's messages. The markup built so far
			// is kept, and the row id and the closing tag below are still appended.
			fBean.addMessage(e);
		}
		
		// Grid rows and paged-grid forms need the row id posted back. A grid uses the current
		// index; a paged multiplied form uses multiplied index - 1, the same row that hasFile
		// selected.
		if (forGrid || fBean.populatePagedGrid != null) {
			if (forGrid){
				sb.append("<input type=hidden name='"+ getRowIdInputName()
							+ "' value=\"" + getRowId(index)+"\">");
			}
			else {
				sb.append("<input type=hidden name='"+ getRowIdInputName()
						+ "' value=\"" + getRowId(fBean.getMultipliedIndex()-1)+"\">");
			}
		}

		// Closes the control cell opened before the marker input.
		sb.append("</TD>");

		return sb.toString();

	}

	/**
	 * Grants read access when the document allows read to everyone, or when any permission of type
	 * "R" names one of the user's pools or the user's login. It returns false for a null document
	 * or a document without permissions. Read-only grants count here; getHtml checks canModify
	 * alongside it for download and history.
	 */
	public boolean canRead(DocumentVo docVo, UserData user) throws DogmaException {
		// Check general permission first, then the user's pools and then
		// the user invoking the document
		boolean allowed = false;
		// An allow-all value of the modify type does not satisfy this check; only the read type
		// does.
		if(docVo != null && docVo.getDocAllowAll() != null && docVo.getDocAllowAll().equals(DocPermissionVo.DOC_PER_TYPE_READ)){
			return true;
		}
		if (docVo != null && docVo.getDocPermissions() != null) {
			Collection<DocPermissionVo> permissions = docVo.getDocPermissions();
			for (DocPermissionVo permission : permissions) {
				// Permissions of any other type are skipped. The user's pools are fetched again
				// for each read permission checked.
				if (permission.getDocPerType().equals("R")) {
					Collection<PoolVo> pools = CoreFacade.getInstance().getUserPools(user.getUserId());
					for (PoolVo pool : pools) { // First check pool permission
						if (permission.getPoolId() != null && permission.getPoolId().equals(pool.getPoolId())) {
							allowed = true;
							return allowed;
						}
					}

					// A permission can name a pool, a login or both; the pool match is tried
					// first, then the login.
					if (permission.getUsrLogin() != null && permission.getUsrLogin().equals(user.getUserId())) {// Secondly
																												// check
																												// user
																												// permission
						allowed = true;
						return allowed;
					}
				}
			}
		}
		return allowed;
	}

	/**
	 * Same algorithm as canRead, but for the modify type ("M" entries and the modify allow-all
	 * value). A read grant never implies modify, so a reader gets no modify, erase, lock or sign
	 * actions.
	 */
	public boolean canModify(DocumentVo docVo, UserData user) throws DogmaException {

		// Check general permission first, then the user's pools and then
		// the user invoking the document
		boolean allowed = false;
		// Only the modify allow-all value grants access here.
		if(docVo != null && docVo.getDocAllowAll() != null && docVo.getDocAllowAll().equals(DocPermissionVo.DOC_PER_TYPE_MODIFY)){
			return true;
		}
		if (docVo != null && docVo.getDocPermissions() != null) {

			Collection<DocPermissionVo> permissions = docVo.getDocPermissions();
			for (DocPermissionVo permission : permissions) {
				// Each modify permission triggers its own pool lookup; the first pool or login
				// match returns true right away.
				if (permission.getDocPerType().equals("M")) {
					Collection<PoolVo> pools = CoreFacade.getInstance().getUserPools(user.getUserId());
					for (PoolVo pool : pools) { // First check pool permission
						if (permission.getPoolId() != null && permission.getPoolId().equals(pool.getPoolId())) {
								allowed = true;
								return allowed;
						}
					}
					if (permission.getUsrLogin() != null && permission.getUsrLogin().equals(user.getUserId())) {// Secondly
																												// check
																												// user
																												// permission
						allowed = true;
						return allowed;
					}
				}
			}
		}
		return allowed;
	}
	
	/**
	 * Adds this field to the printed PDF table as a single borderless cell holding the label, a
	 * line break and the document name. If the field is marked not-to-print, it adds an empty
	 * borderless cell spanning the field's rows instead.
	 */
	@Override
	public void getHtmlPrint(PdfPTable table) throws BadElementException {
		// The empty cell keeps the row span, so the table layout stays aligned when the field is
		// left out.
		if (hasProperty(IProperty.PROPERTY_NOT_PRINT)) {
			PdfPCell itemCell = new PdfPCell();
			itemCell.setRowspan(rows);
			itemCell.setBorder(0); // no border
			table.addCell(itemCell);
		} else {
			// A non-null tag value that is not a DocumentVo is taken, via toString, as a document
			// id to look up.
			String sDocId = null;
			if(getTagValueAsObject(index)!=null) {
				sDocId = getTagValueAsObject(index).toString();
			}
			DocumentVo docVo = null;
			// A DocumentVo tag value is used directly and cancels the id lookup.
			if (getTagValueAsObject(index) instanceof DocumentVo) {
				docVo = (DocumentVo) getTagValueAsObject(index);
				sDocId = null;
			}
			if (sDocId != null) {
				try {
					// The tag's environment id is preferred; when it is null the bean's
					// environment id is used.
					Integer envId = this.envId == null ? getFBean().getEnvironmentId() : this.envId;
					// The lookup runs on the connection stored in thread data under
					// "_printFormConn", the one shared by the form print.
					DBConnection conn = (DBConnection)ThreadData.get("_printFormConn");
					// An id that is not a number or a service failure is only logged; docVo stays
					// null and the printed name is empty.
					docVo = DocumentService.getInstance().getDocument(conn, envId, Integer.valueOf(sDocId), userData);
				} catch (NumberFormatException e) {
					Log.error(StringUtil.toString(e));
				} catch (DogmaException e) {
					Log.error(StringUtil.toString(e));
				}
			}
			PdfPCell labelCell = new PdfPCell(new Paragraph(getLabel(), RTFFormConstants.INPUT_VALUE));
			labelCell.setRowspan(rows);
			labelCell.setBorder(0); // no border

			PdfPCell itemCell = null;
			String docName = "";
			if(docVo != null) {
				itemCell = new PdfPCell();
				itemCell.setPhrase(new Phrase(docVo.getDocName()));
				docName = docVo.getDocName();
			} else {
				itemCell = new PdfPCell();				
			}
			itemCell.setBorder(0); // no border
			itemCell.setRowspan(rows);
			itemCell.setColspan(cols-1);
			
			// The printed content is label, a newline, then the document name, in the label and
			// value fonts; an empty name prints just the label.
			Paragraph paragraph = new Paragraph();
			paragraph.add(new Chunk(getLabel(), RTFFormConstants.INPUT_LABEL));
			paragraph.add(new Chunk("\n"));
			paragraph.add(new Chunk(docName, RTFFormConstants.INPUT_VALUE));
			PdfPCell cell =  new PdfPCell(paragraph);
			cell.setBorder(0); // no border
			table.addCell(cell);
		}
	}
	
	/**
	 * Portlet rendering is not offered for file fields; the fixed text is returned instead of
	 * markup.
	 */
	@Override
	public String getHtmlPortlet(String location) {
		return "NOT SUPPORTED";
	}

	/**
	 * Both quote characters are escaped so the text stays inert inside either attribute quoting.
	 * For example, a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;. A null input is returned as null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// Capacity starts at the input length and grows as entities lengthen the output; for
		// example, each '&' adds four characters.
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
}
