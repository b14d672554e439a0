/*
 * Builds a landscape documentation file from an ordered list of element descriptors and saves it
 * to temporary storage as .docx or .odt, depending on which document object the wrapper holds.
 * createDocument walks the elements and routes header, footer, logo, objective and
 * table-of-contents markers to private helpers. It hands every other element back to its own
 * createDocumentation, passing this generator as the helper. During that pass, the elements call
 * back into getItems, getDocuments, getObjectName and getColumnLabel to fetch data and localized
 * text. All output goes through the single DocumentWrapper given to the constructor, so one
 * generator produces one document.
 */
package com.talvalor.documentation;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.documentation.xml.ElementVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.custom.DocumentationVo;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.DocumentException;
import com.st.util.labels.LabelManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.odftoolkit.simple.TextDocument;

/**
 * The callback methods read the language and label set from the IInformation filter passed to
 * them, so every caller must provide a filter that carries both.
 */
public class DocumentationGenerator implements IDocumentationHelper {
	/**
	 * Holds the document being built. It is set only by the constructor and shared by
	 * createDocument and each private add helper.
	 */
	private DocumentWrapper documentWrapper = null;
	
	public DocumentationGenerator(DocumentWrapper documentWrapper) {
		this.documentWrapper = documentWrapper;
	}

	@Override
	public String createDocument(DocumentationVo vo, Collection<ElementVo> elements, IInformation filter) throws Exception {
		try {
			// The name is the storage directory, then the current time in milliseconds, then
			// "_documentation_", then the environment id. The extension is added once the document
			// type is known, so two calls in the same millisecond for the same environment get the
			// same path.
			String fileName = Parameters.TMP_FILE_STORAGE + File.separator + System.currentTimeMillis() + "_documentation_" +
						vo.getEnvId();
			
			// Landscape is set before any element writes, so all following content uses that
			// orientation.
			documentWrapper.setLandscape();
			boolean lastResult = false;
			int i = 0;
			boolean previousResult = true;
			
			for (ElementVo evo: elements) {
				// Each element gets the same filter before it is dispatched, so marker elements
				// can also use the filter in their must* checks.
				evo.setFilter(filter);
				// The must* checks run in a fixed order and the first true one wins. Marker
				// elements skip the counter i below, so they never count as the "first" or
				// "previous" documented element.
				if (evo.mustAddHeader()) {
					addHeader(vo, evo);
					continue;
				} else if (evo.mustAddFooter()) {
					addFooter(vo, evo);
					continue;
				} else if (evo.mustAddLogo()) {
					addLogo(evo.mustAddNewPage());
					continue;
				} else if (evo.mustAddObjective()) {
					addObjective(evo.mustAddNewPage());
					continue;
				} else if (evo.mustAddToc()) {
					addTableOfContents(evo.mustAddNewPage());
					continue;
				}
				
				// el último argumento depende del resultado del elemento documentado anteriormente
				if (i != 0) previousResult = lastResult;
				// Worked trace for the last argument, with content elements A returning true, B
				// false and C in that order. For A, i is 0, so the argument is true. For B,
				// previousResult takes A's true, so the argument is false. For C, previousResult
				// takes B's false, so the argument is true again. The -1 and false arguments are
				// fixed for every element.
				lastResult = evo.createDocumentation(this, vo.isShowEmptyTitle(), vo.isShowEmptyList(), -1, 
										documentWrapper, false, vo.isAddDocuments(), vo.isAddImages(), 
										(i == 0 || !previousResult));
				i++;
			}

			// The wrapper's document decides the format. XWPFDocument gives .docx and anything
			// else is cast to TextDocument, so any other type fails the cast with
			// ClassCastException.
			Object doc = documentWrapper.getDocument();
			
			if (doc instanceof XWPFDocument) {
				fileName += ".docx";
				// The stream is closed in the finally block even if write throws.
				FileOutputStream out = new FileOutputStream(fileName);
				try {
				    ((XWPFDocument)doc).write(out);
				} finally {
					out.close();
				}
			} else {
				fileName += ".odt";
				((TextDocument)doc).save(fileName);
			}
		    
		    // endDocument runs only after a successful save. When an exception reaches the catch,
		    // it is printed and rethrown and endDocument is skipped.
		    documentWrapper.endDocument();
			return fileName;
		} catch (Exception e) {
			System.out.print("Exception!");
			e.printStackTrace();
				
			throw e;
		}
	}

	@Override
	public Collection<? extends IInformation> getItems(String clase, IInformation filter) throws DogmaException {
		// An unrecognized name falls through every branch and returns this empty list instead of
		// null.
		Collection<? extends IInformation> rdo = new ArrayList<IInformation>();
		
		// The match is on the exact simple class name as a string, so names must match case and
		// spelling exactly.
		if ("AttributeVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getAttributes(filter);
		} else if ("DbConnectionVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getDbConnections(filter);
		} else if ("BusClassVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getBusClasses(filter);
		} else if ("BusClaParameterVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getBusClaParameter(filter);
		} else if ("FormVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getForm(filter);
		} else if ("FrmPropertyVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getFrmProperty(filter);
		} else if ("FrmEvtBusClassVo".equals(clase)) {
			// FrmEvtBusClassVo, BusEntEvtBusClassVo, ProEvtBusClassVo and ProTskEvtBusClassVo all
			// run this same query with false. Only FrmFldEventVo passes true.
			rdo = DocumentationFinder.getInstance().getBusClaParRelation(filter, false);
		} else if ("FrmFieldVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getFrmField(filter);
		} else if ("FrmFldEventVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getBusClaParRelation(filter, true);
		} else if ("BusEntStatusVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getBusEntStatus(filter);
		} else if ("RoleVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getRoles(filter);
		} else if ("ClaTreeVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getClasifications(filter);
		} else if ("QueryVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getQuery(filter);
		} else if ("QryColumnVo".equals(clase)) {
			// QryColumnVo, QryColFilterVo and QryColUsrFilterVo share one finder method and differ
			// only by the one-letter code passed with the filter.
			rdo = DocumentationFinder.getInstance().getQryColumn(filter, "S");
		} else if ("QryColFilterVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getQryColumn(filter, "F");
		} else if ("QryColUsrFilterVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getQryColumn(filter, "U");	
		} else if ("QryEventVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getQryEvents(filter);		
		} else if ("QrySchedulerVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getQryScheduler(filter);		
		} else if ("SchedulerVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getSchedulers(filter);		
		} else if ("SchParamVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getSchParams(filter);		
		} else if ("TaskVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getTasks(filter);		
		} else if ("TskNotificationVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getTskNotifications(filter);		
		} else if ("TskNotMessageVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getTskNotMessages(filter);		
		} else if ("TskNotPoolVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getTskNotPools(filter);		
		} else if ("BusEntityVo".equals(clase)) {
				rdo = DocumentationFinder.getInstance().getBusEntities(filter);
		} else if ("BusEntEvtBusClassVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getBusClaParRelation(filter, false);
		} else if ("ProcessVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getProcesses(filter);		
		} else if ("ProNotificationVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getProNotifications(filter);		
		} else if ("ProNotMessageVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getProNotMessages(filter);		
		} else if ("ProNotPoolVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getProNotPools(filter);		
		} else if ("ProEvtBusClassVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getBusClaParRelation(filter, false);
		} else if ("ProConditionVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getProConditions(filter);		
		} else if ("ProTskPoolVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getProTskPool(filter);		
		} else if ("ProTskEvtBusClassVo".equals(clase)) {
			rdo = DocumentationFinder.getInstance().getBusClaParRelation(filter, false);
		}
		
		return rdo;
	}
	
	@Override
	public String getObjectName(String key, IInformation filter) {
		try {
			String rdo = key;
			// getFields returns only public fields, including inherited ones such as interface
			// constants. They are read with get(null), which works for static fields.
			Field[] fields = getClass().getFields();
			Field field = null;
			java.lang.Object obj = null;
			
			// The loop stops at the first field whose value equals key. If any public field holds
			// null, obj.equals throws NullPointerException, and the method returns key.
			for (int i=0;i<fields.length && field == null;i++) {
				obj = fields[i].get(null);
				if (obj.equals(key)) field = fields[i];
			}
			
			if (field != null) {
				// The matched constant's name, not its value, is looked up on the
				// DocumentationLabels class. If that class has no such public field,
				// NoSuchFieldException also makes the method return key.
				field = DocumentationLabels.getInstance().getClass().getField(field.getName());
				if (field != null) {
					rdo = (String)field.get(null);
				}
			}
			
			// Whether or not a constant matched, the resulting text is passed through the label
			// manager. So a key with no matching constant is still used as a label name.
			rdo = getLabelSafe(filter.getLabelSet(), filter.getLangId(), rdo);
			return rdo;
		} catch (IllegalArgumentException e) {
			// Every listed exception gives back the raw key, including a null filter, which throws
			// NullPointerException at getLabelSet.
			return key;
		} catch (IllegalAccessException e) {
			return key;
		} catch (SecurityException e) {
			return key;
		} catch (NoSuchFieldException e) {
			return key;
		} catch (NullPointerException e) {
			return key;
		}
	}

	@Override
	public String getColumnLabel(String viewName, IInformation filter, String columnName) {
		String label = null;
		
		// The branches are tested top to bottom and the first match wins. For example,
		// "colDefValue" fails every suffix before "Value", enters that branch, and the inner
		// DefValue test gives "lblQryValueDef". "parBnd" matches no suffix and reaches the
		// explicit equals test near the end.
		if (columnName.endsWith("Name")) {
			if ("busAttName".equals(columnName)) label = "lblAtt";
			else if ("evtName".equals(columnName)) label = "lblEvent";
			else if ("busAttName".equals(columnName)) label = "lblAtt";
			else label = "lblNom";
		} else if (columnName.endsWith("Desc")) {
			label = "lblDes";
		} else if (columnName.endsWith("Title")) {
			label = "lblTit";
		} else if (columnName.endsWith("Type")) {
			label = "lblTip";
		} else if (columnName.endsWith("Label")) {
			label = "lblEti";
		} else if (columnName.endsWith("Length")) {
			label = "lblLar";
		} else if (columnName.endsWith("Mask")) {
			label = "lblMas";
		} else if (columnName.endsWith("RegExp")) {
			label = "lblExpReg";
		} else if (columnName.equals("conString")) {
			label = "lblConStr";
		} else if (columnName.equals("conMax")) {
			label = "lblMaxCanCon";
		} else if (columnName.endsWith("InOut")) {
			label = "lblInOut";
		} else if (columnName.endsWith("Value")) {
			if (columnName.endsWith("DefValue")) {
				label = "lblQryValueDef";
			} else {
				label = "lblVal";
			}
		} else if (columnName.endsWith("frmAttPosX")) {
			label = "lblPositionX";
		} else if (columnName.endsWith("frmAttPosY")) {
			label = "lblPositionY";
		} else if (columnName.endsWith("InGrid")) {
			label = "lblInGrid";
		} else if (columnName.endsWith("Id")) {
			label = "lblNumero";
		} else if (columnName.endsWith("Prop")) {
			label = "lblProperty";
		} else if (columnName.equals("busEntAtt")) {
			label = "lblBusEntAtt";
		} else if (columnName.equals("busEntAttCmb")) {
			label = "lblAttTxtCmbEntNeg";
		} else if (columnName.endsWith("Action")) {
			label = "lblQryAction";
		} else if (columnName.endsWith("Father")) {
			label = "lblPad";
		} else if (columnName.endsWith("Dest")) {
			label = "lblDest";
		} else if (columnName.endsWith("Event")) {
			label = "lblEvent";
		} else if (columnName.endsWith("Message")) {
			label = "lblMen";
		} else if (columnName.endsWith("Pool")) {
			label = "lblPool";
		} else if (columnName.equals("proAtt")) {
			label = "lblProAtt";
		} else if (columnName.equals("proEleFrom")) {
			label = "lblProEleFrom";
		} else if (columnName.equals("proEleTo")) {
			label = "lblProEleTo";
		} else if (columnName.endsWith("Cond")) {
			label = "lblCondition";
		} else if (columnName.endsWith("ReadOnly")) {
			label = "lblReadOnly";
		} else if (columnName.endsWith("Multiply")) {
			label = "lblMulti";
		} else if (columnName.endsWith("Source")) {
			label = "lblQrySource";
		} else if (columnName.endsWith("Show")) {
			label = "lblShow";
		} else if (columnName.endsWith("Order")) {
			label = "lblOrd";
		} else if (columnName.endsWith("Width")) {
			label = "lblQryWidth";
		} else if (columnName.endsWith("Hide")) {
			label = "lblQryColHid";
		} else if (columnName.endsWith("Required")) {
			label = "lblReq";
		} else if (columnName.endsWith("Combobox")) {
			label = "lblQryShowCmb";
		} else if (columnName.equals("colOnChange")) {
			label = "lblQryExecOnCha";
		} else if (columnName.equals("qryActTo")) {
			label = "lblQry";
		} else if (columnName.endsWith("Per")) {
			label = "lblPeri";
		} else if (columnName.endsWith("StartDate")) {
			label = "lblFchIni";
		} else if (columnName.endsWith("StartTime")) {
			label = "lblHorIni";
		} else if (columnName.equals("qryOffFormat")) {
			label = "lblQryParamSave";
		} else if (columnName.equals("qryOffPage")) {
			label = "lblQryParamPag";
		} else if (columnName.equals("qryOffCountReg")) {
			label = "lblQryParamPagNum";
		} else if (columnName.equals("qryOffRegPage")) {
			label = "lblQryParamMaxNum";
		} else if (columnName.equals("qryOffRes")) {
			label = "lblQryParamRes";
		} else if (columnName.equals("tskEvtAsi")) {
			label = "lblEveTskAsi";
		} else if (columnName.equals("tskEvtAdq")) {
			label = "lblEveTskCom";
		} else if (columnName.equals("tskEvtRel")) {
			label = "lblEveTskRel";
		} else if (columnName.equals("tskEvtCom")) {
			label = "lblEveTskCom";
		} else if (columnName.equals("tskEvtAle")) {
			label = "lblEveTskAla";
		} else if (columnName.equals("tskEvtOve")) {
			label = "lblEveTskOver";
		} else if (columnName.equals("tskEvtEle")) {
			label = "lblEveTskEle";
		} else if (columnName.equals("tskEvtDel")) {
			label = "lblEveTskDel";
		} else if (columnName.endsWith("Template")) {
			label = "lblTem";
		} else if (columnName.equals("proNotCre")) {
			label = "lblEveProCre";
		} else if (columnName.equals("proNotEnd")) {
			label = "lblEveProEnd";
		} else if (columnName.equals("proNotAle")) {
			label = "lblEveProAlert";
		} else if (columnName.equals("proNotOve")) {
			label = "lblEveProOver";
		} else if (columnName.equals("lblBusCla")) {
			label = "lblBusClass";
		} else if (columnName.equals("lblPar")) {
			label = "lblPars";
		} else if (columnName.equals("lblBind") || columnName.equals("parBnd")) {
			label = "lblBind";
		} else if (columnName.equals("lblPosition")) {
			label = "lblPosition";
		} else if (columnName.equals("lblEvents")) {
			label = "lblEvent";
		}
		
		// An unmatched column name is returned as it is, without a label lookup.
		if (label == null) return columnName;
		
		// A matched label name is resolved for the filter's label set and language.
		return getLabelSafe(filter.getLabelSet(), filter.getLangId(), label);
	}

	private String getLabelSafe(Integer label, Integer lang, String labelName) {
		String rdo = labelName;
		
		// The result is exactly what LabelManager.getName returns for this label set, language and
		// name, so the first assignment to rdo has no effect on the output.
		rdo = LabelManager.getName(label, lang, labelName);
		
		return rdo;
	}

	@Override
	public Collection<DocumentVo> getDocuments(IInformation filter) throws DogmaException {
		// This delegates directly to the shared finder instance with the caller's filter.
		return DocumentationFinder.getInstance().getDocuments(filter);
	}
	
	private void addHeader(DocumentationVo vo, ElementVo evo) throws BadElementException, MalformedURLException, IOException {
		// The header shows the documentation title and name. The element descriptor is not
		// consulted.
		documentWrapper.addHeader(vo.getTitle(), vo.getName());
	}
	
	private void addFooter(DocumentationVo vo, ElementVo evo) throws BadElementException {
		// The footer shows the site and the environment name from the documentation settings.
		documentWrapper.addFooter(vo.getSite(), vo.getEnvName());
	}
	
	private void addTableOfContents(boolean addNewPage) throws DocumentException {
		// The table of contents is added at the point where its marker element appears in the
		// list.
		documentWrapper.addTableOfContents();
	}
	
	private void addLogo(boolean addNewPage) throws DocumentException {}
	
	private void addObjective(boolean addNewPage) throws DocumentException {}
}
