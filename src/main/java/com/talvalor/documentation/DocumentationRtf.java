/*
 * Writes an RTF documentation file with iText's RtfWriter2 and supplies the lookups a
 * documentation generator needs. createDocument walks a list of layout elements, installs page
 * header and footer tables or forces page breaks according to each element's flags, and returns
 * the path of the written file. getItems maps an entity class name to the matching
 * DocumentationFinder query. getObjectName and getColumnLabel turn table and column names into
 * label keys that LabelManager translates for the view's label set and language.
 * addDocumentContent writes stored images, text documents, page breaks and ready-made iText
 * elements into an open document.
 */
package com.talvalor.documentation;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.document.DocumentAccessor;
import com.talvalor.document.DocumentManager;
import com.talvalor.documentation.instance.InfAttributeVo;
import com.talvalor.documentation.instance.InfBusEntityVo;
import com.talvalor.documentation.instance.InfEvtBusClassVo;
import com.talvalor.documentation.instance.InfProcessVo;
import com.talvalor.documentation.instance.InfTaskVo;
import com.talvalor.documentation.xml.ElementVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.custom.DocumentationVo;
import com.lowagie.text.Anchor;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Table;
import com.lowagie.text.rtf.RtfWriter2;
import com.st.util.FileUtil;
import com.st.util.labels.LabelManager;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Keeps no state between calls: the document, writer and stream all live inside createDocument.
 */
public class DocumentationRtf implements IDocumentationHelper{

	public DocumentationRtf() {

	}

	/**
	 * Elements are handled in their given order, and each one is checked for the header, footer,
	 * logo, objective and table-of-contents flags in that order. Only the first flag that holds is
	 * acted on, so an element flagged for both header and footer only sets the header. Exceptions
	 * from iText or file I/O propagate to the caller, which receives the file path rather than the
	 * file.
	 */
	public String createDocument(DocumentationVo filter, Collection<ElementVo> elements, IInformation vistaSel) throws Exception {
		// The name combines the Parameters.TMP_FILE_STORAGE folder, the current time in
		// milliseconds and the environment id. For example, time 1700 and environment 3 give
		// <folder>/1700_documentation_3.rtf.
		String 				documentPath 	= Parameters.TMP_FILE_STORAGE + File.separator + System.currentTimeMillis() + "_documentation_" + filter.getEnvId() + ".rtf";
		// Landscape A4 page; the four numbers are the left, right, top and bottom margins in
		// points.
		Document 			document 		= new Document (PageSize.A4.rotate(), 48, 24, 72, 90);

		// Opening the stream creates the file at that path, or truncates it if it already exists.
		FileOutputStream outputStream = new FileOutputStream(documentPath);

		// The writer must be attached before document.open(). The returned instance is not kept
		// because it registers itself as a listener of the document.
		RtfWriter2.getInstance(document, outputStream);
		document.open();
		for (ElementVo element : elements){
			Collection<Object> items = null;
			// The view selection is handed to each element before any of its flags are read, so
			// every query on the element sees the current selection.
			element.setFilter(vistaSel);
			if (element.mustAddHeader())
				addHeader(filter, element, document);
			else if (element.mustAddFooter())
				addFooter(filter, element, document);
			else if (element.mustAddLogo())
				addLogo(document, element.mustAddNewPage());
				else if (element.mustAddObjective())
					addObjective(document, element.mustAddNewPage());
				else if (element.mustAddToc())
					breakPageIf(document, element.mustAddNewPage());
			if (items != null)
				addDocumentContent(filter, document, items);
		}
		// Closing the document flushes the remaining RTF content to the stream, so the returned
		// path points at a completed file.
		document.close();
		return documentPath;
	}

	/**
	 * Dispatches on the exact entity name, and several names share one query. FrmEvtBusClassVo,
	 * BusEntEvtBusClassVo, ProEvtBusClassVo and ProTskEvtBusClassVo all call getBusClaParRelation
	 * with false, while FrmFldEventVo passes true. The three query-column names reuse getQryColumn
	 * with S, F or U.
	 */
	public Collection <? extends IInformation> getItems (String entity, IInformation vistaSel) throws DogmaException {
		ArrayList <IInformation> vo = new ArrayList<IInformation>();
		if ("AttributeVo".equals(entity))
			return DocumentationFinder.getInstance().getAttributes(vistaSel);
		else if ("DbConnectionVo".equals(entity))
			return DocumentationFinder.getInstance().getDbConnections(vistaSel);
		else if ("BusClassVo".equals(entity))
			return DocumentationFinder.getInstance().getBusClasses(vistaSel);
		else if ("BusClaParameterVo".equals(entity))
			return DocumentationFinder.getInstance().getBusClaParameter(vistaSel);
		else if ("FormVo".equals(entity))
			return DocumentationFinder.getInstance().getForm(vistaSel);
		else if ("FrmPropertyVo".equals(entity))
			return DocumentationFinder.getInstance().getFrmProperty(vistaSel);
		else if ("FrmEvtBusClassVo".equals(entity))
			return DocumentationFinder.getInstance().getBusClaParRelation(vistaSel, false);
		else if ("FrmFieldVo".equals(entity))
			return DocumentationFinder.getInstance().getFrmField(vistaSel);
			else if ("FrmFldEventVo".equals(entity))
			return DocumentationFinder.getInstance().getBusClaParRelation(vistaSel, true);
		else if ("BusEntStatusVo".equals(entity))
			return DocumentationFinder.getInstance().getBusEntStatus(vistaSel);
		else if ("RoleVo".equals(entity))
			return DocumentationFinder.getInstance().getRoles(vistaSel);
		else if ("ClaTreeVo".equals(entity))
			return DocumentationFinder.getInstance().getClasifications(vistaSel);
		else if ("QueryVo".equals(entity))
			return DocumentationFinder.getInstance().getQuery(vistaSel);
			else if ("QryColumnVo".equals(entity))
			return DocumentationFinder.getInstance().getQryColumn(vistaSel, "S");
			else if ("QryColFilterVo".equals(entity))
			return DocumentationFinder.getInstance().getQryColumn(vistaSel, "F");
			else if ("QryColUsrFilterVo".equals(entity))
			return DocumentationFinder.getInstance().getQryColumn(vistaSel, "U");
			else if ("QryEventVo".equals(entity))
			return DocumentationFinder.getInstance().getQryEvents(vistaSel);
		else if ("QrySchedulerVo".equals(entity))
			return DocumentationFinder.getInstance().getQryScheduler(vistaSel);
		else if ("SchedulerVo".equals(entity))
			return DocumentationFinder.getInstance().getSchedulers(vistaSel);
		else if ("SchParamVo".equals(entity))
			return DocumentationFinder.getInstance().getSchParams(vistaSel);
		else if ("TaskVo".equals(entity))
			return DocumentationFinder.getInstance().getTasks(vistaSel);
		else if ("TskNotificationVo".equals(entity))
			return DocumentationFinder.getInstance().getTskNotifications(vistaSel);
			else if ("TskNotMessageVo".equals(entity))
			return DocumentationFinder.getInstance().getTskNotMessages(vistaSel);
			else if ("TskNotPoolVo".equals(entity))
			return DocumentationFinder.getInstance().getTskNotPools(vistaSel);
		else if ("BusEntityVo".equals(entity))
			return DocumentationFinder.getInstance().getBusEntities(vistaSel);
		else if ("BusEntEvtBusClassVo".equals(entity))
			return DocumentationFinder.getInstance().getBusClaParRelation(vistaSel, false);
		else if ("ProcessVo".equals(entity))
			return DocumentationFinder.getInstance().getProcesses(vistaSel);
			else if ("ProNotificationVo".equals(entity))
			return DocumentationFinder.getInstance().getProNotifications(vistaSel);
			else if ("ProNotMessageVo".equals(entity))
			return DocumentationFinder.getInstance().getProNotMessages(vistaSel);
			else if ("ProNotPoolVo".equals(entity))
			return DocumentationFinder.getInstance().getProNotPools(vistaSel);
			else if ("ProEvtBusClassVo".equals(entity))
			return DocumentationFinder.getInstance().getBusClaParRelation(vistaSel, false);
			else if ("ProConditionVo".equals(entity))
			return DocumentationFinder.getInstance().getProConditions(vistaSel);
			else if ("ProTskPoolVo".equals(entity))
			return DocumentationFinder.getInstance().getProTskPool(vistaSel);
			else if ("ProTskEvtBusClassVo".equals(entity))
			return DocumentationFinder.getInstance().getBusClaParRelation(vistaSel, false);
		// Reached for any name not listed above, including null. The caller then gets an empty,
		// modifiable list rather than null.
		return vo;
	}

	/**
	 * Looks for a public field visible on this class, including inherited and interface constants,
	 * whose static value equals the table name. It then reads the same-named public field of the
	 * DocumentationLabels instance as the label key. With no match, the table name itself becomes
	 * the key. Reflection failures return the raw table name without translation.
	 */
	public String getObjectName (String tableName, IInformation vistaSel) {
		try {
			String 	text = tableName;
			Field[] fields = this.getClass().getFields();
			Field 	field = null;
			// Field.get(null) reads a static value and throws NullPointerException for an instance
			// field, which the catch below turns into the raw table name. The loop stops at the
			// first match.
			for (int i=0; i<fields.length && field==null; i++)
				if (fields[i].get(null).equals(tableName))
					field = fields[i];
				if (field != null){
					// getField reports an absent field by throwing NoSuchFieldException, so that
					// case also ends in the catch returning the raw table name.
					Field labelsId = DocumentationLabels.getInstance().getClass().getField(field.getName());
					if (labelsId != null)
						text = (String)labelsId.get(null);
				}
				// Translation runs for both matched and unmatched names. A null view selection
				// throws NullPointerException here, which is caught and yields the untranslated
				// table name.
				return LabelManager.getName(vistaSel.getLabelSet(), vistaSel.getLangId(), text);
		}
		catch (IllegalArgumentException e){
			return tableName;
		}
		catch (IllegalAccessException e){
			return tableName;
		}
		catch (SecurityException e){
			return tableName;
		}
		catch (NoSuchFieldException e){
			return tableName;
		}
		catch (NullPointerException e){
			return tableName;
		}
		catch (Throwable e){
			throw e;
		}
	}

	/**
	 * Maps a column name to a label key, mostly by suffix, then translates it. Branch order
	 * decides overlaps: parentId ends with Id and gets lblNumero, and colDefValue ends with Value
	 * and then DefValue, so it gets lblQryValueDef. A null column name throws NullPointerException
	 * at the first endsWith.
	 */
	public String getColumnLabel (String tableName, IInformation vistaSel, String columnName){
		String text = null;
		// Names ending in Name pick a key by exact name, some only for certain view types. For
		// example, frmName gives lblFor only for an InfBusEntityVo, InfProcessVo or InfAttributeVo
		// selection; every other Name column becomes the generic lblNom.
		if (columnName.endsWith("Name")){
			if ("busAttName".equals(columnName))
				text = "lblAtt";
				else if ("evtName".equals(columnName))
				text = "lblEvent";
			else if("busAttName".equals(columnName))
				text = "lblAtt";
			else if("frmName".equals(columnName) && ((vistaSel instanceof InfBusEntityVo) || (vistaSel instanceof InfProcessVo) || (vistaSel instanceof InfAttributeVo)))
				text = "lblFor";
				else if("busEntName".equals(columnName) && ((vistaSel instanceof InfProcessVo) || (vistaSel instanceof InfAttributeVo)))
				text = "lblBusEnt";
			else if("rolName".equals(columnName) && (vistaSel instanceof InfTaskVo))
				text = "lblRole";
			else if("attName".equals(columnName) && (vistaSel instanceof InfEvtBusClassVo))
				text = "lblAtt";
				else
				text = "lblNom";
		}
		else if (columnName.endsWith("Desc"))
			text = "lblDes";
		else if (columnName.endsWith("Title"))
			text = "lblTit";
		else if (columnName.endsWith("Type"))
			text = "lblTip";
			else if (columnName.endsWith("Label"))
			text = "lblEti";
		else if (columnName.endsWith("Length"))
			text = "lblLar";
			else if (columnName.endsWith("Mask"))
				text = "lblMas";
			else if (columnName.endsWith("RegExp"))
				text = "lblExpReg";
			else if (columnName.equals("conString"))
				text = "lblConStr";
			else if (columnName.equals("conMax"))
				text = "lblMaxCanCon";
		else if (columnName.endsWith("InOut"))
			text = "lblInOut";
		else if (columnName.endsWith("Value")){
			// DefValue is tested inside the Value branch because every DefValue column also ends
			// with Value.
			if (columnName.endsWith("DefValue"))
				text = "lblQryValueDef";
				else
				text = "lblVal";
		}
			else if (columnName.endsWith("frmAttPosX"))
				text = "lblPositionX";
			else if (columnName.endsWith("frmAttPosY"))
				text = "lblPositionY";
			else if (columnName.endsWith("InGrid"))
				text = "lblInGrid";
			else if (columnName.endsWith("Id"))
				text = "lblNumero";
			else if (columnName.endsWith("Prop"))
				text = "lblProperty";
			else if (columnName.equals("busEntAtt"))
				text = "lblBusEntAtt";
			else if (columnName.equals("busEntAttCmb"))
				text = "lblAttTxtCmbEntNeg";
			else if (columnName.endsWith("Action"))
				text = "lblQryAction";
			else if (columnName.endsWith("Father"))
				text = "lblPad";
			else if (columnName.endsWith("Dest"))
				text = "lblDest";
			else if (columnName.endsWith("Event"))
			text = "lblEvent";
			else if (columnName.endsWith("Message"))
				text = "lblMen";
			else if (columnName.endsWith("Pool"))
				text = "lblPool";
			else if (columnName.equals("proAtt"))
				text = "lblProAtt";
			else if (columnName.equals("proEleFrom"))
				text = "lblProEleFrom";
			else if (columnName.equals("proEleTo"))
				text = "lblProEleTo";
			else if (columnName.endsWith("Cond"))
			text = "lblCondition";
			else if (columnName.endsWith("ReadOnly"))
			text = "lblReadOnly";
			else if (columnName.endsWith("Multiply"))
			text = "lblMulti";
		else if (columnName.endsWith("Source"))
			text = "lblQrySource";
		else if (columnName.endsWith("Show"))
			text = "lblShow";
		else if (columnName.endsWith("Order"))
			text = "lblOrd";
		else if (columnName.endsWith("Width"))
			text = "lblQryWidth";
		else if (columnName.endsWith("Hide"))
			text = "lblQryColHid";
		else if (columnName.endsWith("Required"))
			text = "lblReq";
		else if (columnName.endsWith("Combobox"))
			text = "lblQryShowCmb";
		else if (columnName.equals("colOnChange"))
			text = "lblQryExecOnCha";
		else if (columnName.equals("qryActTo"))
			text = "lblQry";
		else if (columnName.endsWith("Per"))
			text = "lblPeri";
		else if (columnName.endsWith("StartDate"))
			text = "lblFchIni";
		else if (columnName.endsWith("StartTime"))
			text = "lblHorIni";
		else if (columnName.equals("qryOffFormat"))
			text = "lblQryParamSave";
		else if (columnName.equals("qryOffPage"))
			text = "lblQryParamPag";
		else if (columnName.equals("qryOffCountReg"))
			text = "lblQryParamPagNum";
		else if (columnName.equals("qryOffRegPage"))
			text = "lblQryParamMaxNum";
		else if (columnName.equals("qryOffRes"))
			text = "lblQryParamRes";
		else if (columnName.equals("tskEvtAsi"))
			text = "lblEveTskAsi";
			else if (columnName.equals("tskEvtAdq"))
			text = "lblEveTskCom";
			else if (columnName.equals("tskEvtRel"))
			text = "lblEveTskRel";
			else if (columnName.equals("tskEvtCom"))
			text = "lblEveTskCom";
			else if (columnName.equals("tskEvtAle"))
			text = "lblEveTskAla";
			else if (columnName.equals("tskEvtOve"))
			text = "lblEveTskOver";
			else if (columnName.equals("tskEvtEle"))
			text = "lblEveTskEle";
			else if (columnName.equals("tskEvtDel"))
			text = "lblEveTskDel";
		else if (columnName.endsWith("Template"))
			text = "lblTem";
			else if (columnName.equals("proNotCre"))
			text = "lblEveProCre";
			else if (columnName.equals("proNotEnd"))
			text = "lblEveProEnd";
			else if (columnName.equals("proNotAle"))
			text = "lblEveProAlert";
			else if (columnName.equals("proNotOve"))
			text = "lblEveProOver";
			else if (columnName.equals("lblBusCla"))
			text = "lblBusClass";
			else if (columnName.equals("lblPar"))
			text = "lblPars";
			else if (columnName.equals("lblBind")||columnName.equals("parBnd"))
			text = "lblBind";
			else if (columnName.equals("lblPosition"))
			text = "lblPosition";
			else if (columnName.equals("lblEvents"))
			text = "lblEvent";
		// Only matched keys go through LabelManager; unmatched names come back raw. For example,
		// busAttName becomes lblAtt and then its translated text, while someFlag is returned as
		// someFlag.
		if (text == null)
			text = columnName;
		else
			text = translateLabel(vistaSel, text);
		return text;
	}

	/**
	 * Passes straight through to DocumentationFinder for the view's documents; a DogmaException
	 * propagates to the caller.
	 */
	public Collection<DocumentVo> getDocuments (IInformation vistaSel) throws DogmaException {
		return DocumentationFinder.getInstance().getDocuments(vistaSel);		
	}

	/**
	 * Looks up a label key in the view's label set and language; shared by the label methods.
	 */
	private String translateLabel (IInformation vistaSel, String text){
		return LabelManager.getName(vistaSel.getLabelSet(), vistaSel.getLangId(), text);
	}

	/**
	 * The header is a two-cell table: the filter's title and name on the left, and the small logo
	 * image from the application path on the right. The header group puts a single-space chunk in
	 * slot 0 and the table in slot 1.
	 */
	private void addHeader (DocumentationVo filter, ElementVo element, Document document) throws BadElementException, MalformedURLException, IOException{
		com.lowagie.text.rtf.headerfooter.RtfHeaderFooter header;

		Cell cellDescription = new Cell();
		// The header cells share the same background colour and light grey (192,192,192) borders,
		// and the footer repeats them.
		cellDescription.setBackgroundColor(new Color(0, 72, 104));
		cellDescription.setHorizontalAlignment(Element.ALIGN_LEFT);
		cellDescription.setBorderColor(new Color(192, 192, 192));
		cellDescription.add(new Chunk(filter.getTitle() + "\r\n" + filter.getName(), DocumentationRtfStyle.FONT_HEADER));

		// Image.getInstance reads the file as soon as it is called, so a missing logo raises an
		// IOException out of createDocument before any header is set.
		Image logoApia = Image.getInstance(Parameters.APP_PATH + "/images/apia_logo_small.bmp");
		logoApia.setAlignment (Element.ALIGN_RIGHT);
		Cell cellLogoApia = new Cell(logoApia);
		cellLogoApia.setBackgroundColor(new Color(0, 72, 104));
		cellLogoApia.setHorizontalAlignment(Element.ALIGN_RIGHT);
		cellLogoApia.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cellLogoApia.setBorderColor(new Color(192, 192, 192));

		Table table = new Table(2);
		table.setBorderColor (new Color(192, 192, 192));
		table.addCell(cellDescription);
		table.addCell(cellLogoApia);
		// setTableFitsPage keeps the table from splitting across pages, and setWidth takes a
		// percentage, so 100 spans the full text width.
		table.setTableFitsPage(true);
		table.setWidth(100);
		header = new com.lowagie.text.rtf.headerfooter.RtfHeaderFooter(table);
		com.lowagie.text.rtf.headerfooter.RtfHeaderFooterGroup headerGroup = new com.lowagie.text.rtf.headerfooter.RtfHeaderFooterGroup();
		headerGroup.setHeaderFooter(new com.lowagie.text.rtf.headerfooter.RtfHeaderFooter(new Chunk (' ')), 0);
		headerGroup.setHeaderFooter(header, 1);
		document.setHeader(headerGroup);
	}

	/**
	 * Mirrors the header layout. The left cell holds the site as a link followed by the
	 * environment name; the right cell holds a current/total page counter such as Página 3/12.
	 */
	private void addFooter (DocumentationVo filter, ElementVo element, Document document) throws BadElementException{
		com.lowagie.text.rtf.headerfooter.RtfHeaderFooter footer;
		Cell cellDescription = new Cell();
		cellDescription.setBackgroundColor (new Color(0, 72, 104));
		cellDescription.setHorizontalAlignment (Element.ALIGN_LEFT);
		cellDescription.setBorderColor(new Color(192, 192, 192));
		// The anchor shows the site text and links to that same value.
		Anchor anchor = new Anchor (filter.getSite());
		anchor.setReference(filter.getSite());
		cellDescription.add(new Chunk ("Site: ", DocumentationRtfStyle.FONT_FOOTER));
		cellDescription.add(anchor);
		cellDescription.add(new Chunk ("\r\n", DocumentationRtfStyle.FONT_FOOTER));
		cellDescription.add(new Chunk ("Ambiente: " + filter.getEnvName(), DocumentationRtfStyle.FONT_FOOTER));
			
		Cell cellContenido = new Cell();
		cellContenido.setBackgroundColor (new Color(0, 72, 104));
		cellContenido.setHorizontalAlignment (Element.ALIGN_RIGHT);
		cellContenido.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cellContenido.setBorderColor(new Color(192, 192, 192));
		cellContenido.add(new Chunk ("Página ", DocumentationRtfStyle.FONT_FOOTER));
		// These are RTF fields, so the reader computes the page numbers when the file is
		// displayed, not when it is written.
		cellContenido.add(new com.lowagie.text.rtf.field.RtfPageNumber (DocumentationRtfStyle.FONT_FOOTER));
		cellContenido.add(new Chunk ("/", DocumentationRtfStyle.FONT_FOOTER));
		cellContenido.add(new com.lowagie.text.rtf.field.RtfTotalPageNumber (DocumentationRtfStyle.FONT_FOOTER));

		Table table = new Table(2);
		table.setBorderColor (new Color(192, 192, 192));
		table.addCell(cellDescription);
		table.addCell(cellContenido);
		table.setTableFitsPage(true);
		table.setWidth(100);
		footer = new com.lowagie.text.rtf.headerfooter.RtfHeaderFooter(table);
		com.lowagie.text.rtf.headerfooter.RtfHeaderFooterGroup footerGroup = new com.lowagie.text.rtf.headerfooter.RtfHeaderFooterGroup();
		// Slot 0 gets an empty paragraph and slot 1 the table, matching the slots used by the
		// header group.
		footerGroup.setHeaderFooter(new com.lowagie.text.rtf.headerfooter.RtfHeaderFooter(new Paragraph()), 0);
		footerGroup.setHeaderFooter(footer, 1);
		document.setFooter(footerGroup);
	}

	/**
	 * Breaks the page only when the element asks for it; createDocument uses this for
	 * table-of-contents elements.
	 */
	private void breakPageIf (Document document, boolean addNewPage) throws DocumentException{
		if (addNewPage)
			document.newPage();
	}

	private void addLogo (Document document, boolean addNewPage) throws DocumentException{
	}

	private void addObjective (Document document, boolean mustAddNewPage) throws DocumentException{
	}

	/**
	 * Walks a mixed collection. DocumentVo entries are written as centred images or as text
	 * paragraphs, depending on their name suffix and the filter flags. The string newPage forces a
	 * page break, any other iText Element is added as is, and all remaining objects are skipped.
	 */
	private void addDocumentContent (DocumentationVo filter, Document document, Collection<Object> images) throws DocumentException, DogmaException, IOException {
		// The document manager is fetched once per call, before the loop.
		DocumentManager 	documentManager = DocumentAccessor.getInstance().getDocumentManager(null);
		Image 				image=null;
		for (Object info : images){
			if (info instanceof DocumentVo){
				DocumentVo document2 = (DocumentVo)info;
				// The download depends only on the documents flag, independently of the image
				// check below. With images on and documents off, the image is still read from
				// storage.
				if (filter.isAddDocuments())
					documentManager.downloadDocument(document2, null);
				// Lower-casing makes the suffix checks case-insensitive, so Flow_Documentation.PNG
				// matches.
				String docName = document2.getDocName().toLowerCase();
				// Only names ending in documentation.jpg or documentation.png are treated as
				// images, and the text branch needs documentation.txt. Other documents may be
				// downloaded but are never written into the RTF.
				if (filter.isAddImages() && (docName.toLowerCase().endsWith("documentation.jpg") || docName.toLowerCase().endsWith("documentation.png"))){//Si son imagenes las incluye
					// The file path is the document storage root joined with the document's stored
					// relative path.
					image = Image.getInstance(Parameters.DOCUMENT_STORAGE + File.separator + document2.getDocPath());
					image.setAlignment(Image.ALIGN_CENTER);
					document.add(image);
					// An empty paragraph with zero spacing follows each image as a separator.
					Paragraph paragraph = new Paragraph();
					paragraph.setSpacingAfter(0);
					paragraph.setSpacingBefore(0);
					document.add(paragraph);
				}
				else if (filter.isAddDocuments() && docName.endsWith("documentation.txt")){
					// The whole text file is read into a single paragraph.
					Paragraph paragraph = new Paragraph (FileUtil.readFile(Parameters.DOCUMENT_STORAGE + File.separator + document2.getDocPath()));
					paragraph.setSpacingAfter(0);
					paragraph.setSpacingBefore(0);
					document.add(paragraph);
				}
			}
			else
			if (info instanceof String && "newPage".equals(info)){
				document.newPage();
			}
			else if (info instanceof com.lowagie.text.Element)
				document.add((com.lowagie.text.Element)info);
		}
	}
}
