package biz.lanrevik.apia.web.bean.design;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.web.bean.generic.IDocTypePermittedBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusEntInstAsociationVo;
import com.talvalor.vo.BusEntInstCategoryVo;
import com.talvalor.vo.BusEntInstVisibilityVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.custom.BusEntInstExportVo;
import com.st.util.ApiaTranslator;
import com.st.util.XMLUtils;
import com.st.util.labels.LabelManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Business bean for business Entities management
 *
 */
public class BusEntitiesBean extends BasicAdminBean<BusEntityVo> implements IUploadBean, IPermissionBean, IDocumentBean, IDocTypePermittedBean {
	/**
	 * Must be set before any method below runs, since each one reads it without a null check.
	 */
	private BusEntityVo busEntity = null;

	/**
	 * Creates confirm form for inicialization of Business Entity 
	 *
	 * @param response
	 * @return Ajax element representing this form
	 */
	private AjaxXml createInitConfirmXml(HttpServletRequestResponse response) {
		UserData ud = getUserData(response);
		// The confirm form posts back to the last called URL with action=confirmInit in the same
		// tab.
		AjaxForm form = new AjaxForm(LabelManager.getName(ud, "titEntNeg") + ": " + busEntity.getBusEntName(), "/" + BasicAction.getLastUrlCalled(response) + ".run?tabId=" + this.getTabId(response) + "&action=confirmInit&isAjax=true");
		form.setAjaxSumbit(true);
		form.addElement(AjaxElementFactory.columnText(LabelManager.getName(ud, "lblBusEnt") + ":&nbsp;" + busEntity.getBusEntName()));
		form.addElement(AjaxElementFactory.columnText(LabelManager.getName(ud, "lblBusEntInitInstCount") + ":&nbsp;" + busEntity.getBusEntInstCount()));
		form.addElement(AjaxElementFactory.columnText(LabelManager.getName(ud, "lblBusEntInitInstRelCount") + ":&nbsp;" + busEntity.getBusEntInstRelCount()));		
		form.addButton(new AjaxButton(LabelManager.getName(ud, "btnCon")));
		return new AjaxXml(new AjaxLoad(form));
	}

	
	/**
	 * Adds <BINDING> tags to business entity instance XML
	 * @param bindingsList Bindings parameters list
	 * @param s String buffer containing XML
	 */
	private void appendBindingsXml (Collection<BusClaParBindingVo> bindingsList, StringBuffer s){
		if (bindingsList!=null && bindingsList.size()>0){
			BusClaParBindingVo binding = null;
			Collection<BusClaParBindingVo> col = bindingsList;
			for (BusClaParBindingVo elBinding : col) {
				binding = elBinding;
				s.append("\t\t<BINDING ");
				s.append("param_id=\"" + binding.getBusClaParId() + "\" ");
				s.append("param_name=\"" + binding.getBusClaParName() + "\" ");
				s.append("param_type=\"" + binding.getBusClaParType() + "\" ");
				// The att_* attributes are written only when the parameter is bound to an
				// attribute.
				if (binding != null && binding.getAttId() != null) {
					s.append("att_id=\"" + binding.getAttId() + "\" ");
					s.append("att_name=\"" + binding.getAttName() + "\" ");
					s.append("att_type=\"" + binding.getBusClaParBndType() + "\" ");
				}

				// Only value-bound ("V") bindings carry a body with the value; every other binding
				// is written as a self-closing tag.
				if (binding != null && "V".equals(binding.getBusClaParBndType())) {
					s.append(">"+ binding.getValueAsString() +"</" + "BINDING" + ">" + "\n");
				} else {
					s.append("/>\n");
				}
			}
		}
	}

	/**
	 * Returns if the uploaded file is CSV, XML or XLS 
	 * @param fileName Name of the uploaded file
	 * @return true if the file name ends with .csv, .xml or .xls
	 */
	private boolean isImportableFile(String fileName) {
		if (StringUtil.notEmpty(fileName)){
			// The extension check is case sensitive, so "DATA.CSV" returns false.
			if(fileName.endsWith(".csv")||fileName.endsWith(".xml")||fileName.endsWith(".xls")) {
				return true;
			} else {
			    return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Build data matrix for exports
	 * @param response Report response
	 * @param additionalColumnPositions [0]: Visibility, [1]: Categories, [2]:Associations
	 * @return Map representing the matrix
	 * @throws DogmaException 
	 */
	private HashMap<Integer, HashMap<Integer, Collection<String>>> buildExportData(HttpServletRequestResponse response, Integer[] additionalColumnPositions) throws DogmaException {
		UserData ud = getUserData(response);
		HashMap<Integer, HashMap<Integer, Collection<String>>> map = new HashMap<Integer, HashMap<Integer, Collection<String>>>();
		
	 	String formIdsAsString = getParameterAsString(response, "forms"); 
		String attIdsAsString = getParameterAsString(response, "atts");
		
		boolean showVisibility = getParameterAsBoolean(response, "chkVis");
		boolean showCategories = getParameterAsBoolean(response, "chkCat");
		boolean showAssociations = getParameterAsBoolean(response, "chkAsoc");
		
		String [] formIdsArray = null;
		String [] attIdsArray = null;
		
		if (StringUtil.notEmpty(formIdsAsString)) {
			formIdsArray = StringUtil.split(formIdsAsString, ";");
		}
		if (StringUtil.notEmpty(attIdsAsString)) {
			attIdsArray = StringUtil.split(attIdsAsString, ";");
		}
				
		int rowIndex = 0;
		int colIndex = 0;
		
		HashMap<Integer, Integer> attColumnsIndex = new HashMap<Integer, Integer>();
		HashMap<String, Integer> instRowsIndex = new HashMap<String, Integer>();
		HashMap<Integer, Collection<String>> rowHeaders = new HashMap<Integer, Collection<String>>();
		
		Collection<Integer> attList = new ArrayList<Integer>();
		if (formIdsArray != null && formIdsArray.length > 0) {
			for (int i=0; i<formIdsArray.length; i++) {
				if(!"".equals(formIdsArray[i])) {
					// A form id that is not a number throws NumberFormatException.
					Collection<AttributeVo> availableAttsCol = CoreFacade.getInstance().getFormAttributes(ud.getEnvironmentId(), Integer.valueOf(formIdsArray[i]));
					if (availableAttsCol!=null){
						for (AttributeVo att : availableAttsCol) {
							// Duplicates are skipped and first-seen order is kept, so attributes
							// from forms come before the ones listed in "atts". This order becomes
							// the column order.
							if (!attList.contains(att.getAttId())) {
								attList.add(att.getAttId());
							}
						}								
					}
				}
			}
		}
		if (attIdsArray != null && attIdsArray.length > 0) {
			for (int i=0; i<attIdsArray.length; i++) {
				if (!attList.contains(Integer.valueOf(attIdsArray[i])) && !"".equals(attIdsArray[i])) {
					attList.add(Integer.valueOf(attIdsArray[i]));
				}
			}
		}
		Collection<BusEntInstExportVo> instancesList = CoreFacade.getInstance().getBusEntityInstances(ud.getEnvironmentId(), this.busEntity.getBusEntId(), attList);
		ArrayList<String> firstRowRowHeader = new ArrayList<String>();
		firstRowRowHeader.add(CoreFacade.getInstance().getBusEntity(ud.getEnvironmentId(), this.busEntity.getBusEntId()).getBusEntName());
		// Column 0 of the header row holds the entity name. Attribute columns start at 1.
		rowHeaders.put(colIndex++, firstRowRowHeader);
		for (Integer attId:attList) {
			if (attColumnsIndex.get(attId) == null) {
				ArrayList<String> rowHeader = new ArrayList<String>();
				rowHeader.add(CoreFacade.getInstance().getAttributeByIdForBI(ud.getEnvironmentId(), attId).getAttName());
				rowHeaders.put(colIndex, rowHeader);
				attColumnsIndex.put(attId, colIndex++);
			}
		}
		
		if(showVisibility) {
			ArrayList<String> rowHeader = new ArrayList<String>(1);
			rowHeader.add("#VISIBILITY");
			// The extra columns follow the attributes, and their positions are reported back to
			// the caller. Example: two attributes with visibility and associations checked gives
			// columns 1 and 2 for the attributes, 3 for visibility and 4 for associations, so the
			// positions are {3,-1,4}.
			additionalColumnPositions[0] = colIndex;
			rowHeaders.put(colIndex++, rowHeader);
		}
		if(showCategories) {
			ArrayList<String> rowHeader = new ArrayList<String>(1);
			rowHeader.add("#CATEGORIES");
			additionalColumnPositions[1] = colIndex;
			rowHeaders.put(colIndex++, rowHeader);
		}
		if(showAssociations) {
			ArrayList<String> rowHeader = new ArrayList<String>(1);
			rowHeader.add("#ASSOCIATIONS");
			additionalColumnPositions[2] = colIndex;
			rowHeaders.put(colIndex++, rowHeader);				
		}
		map.put(rowIndex, rowHeaders);
		rowIndex++;
		
		// Each entry is one instance/attribute pair, and rows are keyed by the instance
		// name-number. One row can therefore collect several entries.
		if (instancesList!=null){
			for (BusEntInstExportVo inst:instancesList) {
				HashMap<Integer, Collection<String>> instRowMap;
				if (instRowsIndex.get(inst.getBusEntInstNameNum()) == null) {
					// A new instance gets the next free row. The number of distinct instances seen
					// so far plus one gives 1 for the first instance, 2 for the second, and so on.
					rowIndex = instRowsIndex.keySet().size() + 1;
					instRowMap = new HashMap<Integer, Collection<String>>();
					ArrayList<String> firstColCell = new ArrayList<String>();
					firstColCell.add(inst.getBusEntInstNameNum().toString());
					instRowMap.put(0, firstColCell);
					instRowsIndex.put(inst.getBusEntInstNameNum(), rowIndex);
				} else {
					instRowMap = map.get(rowIndex);
				}
				// Entries with no attribute still create the row and still fill the extra columns.
				if (inst.getAttId() != null && inst.getAttId() > 0) { //Export attribute only if have any
					colIndex = attColumnsIndex.get(inst.getAttId());
					rowIndex =instRowsIndex.get(inst.getBusEntInstNameNum());
					// Index 0 holds the base value and 1 to 10 hold the translations. The export
					// uses the selected language id as the index into this list.
					ArrayList<String> colValues = new ArrayList<String>();
					if (inst.getAttStrValue() != null) {
						colValues.add(inst.getAttStrValue());
						colValues.add(inst.getAttTranslation1());
						colValues.add(inst.getAttTranslation2());
						colValues.add(inst.getAttTranslation3());
						colValues.add(inst.getAttTranslation4());
						colValues.add(inst.getAttTranslation5());
						colValues.add(inst.getAttTranslation6());
						colValues.add(inst.getAttTranslation7());
						colValues.add(inst.getAttTranslation8());
						colValues.add(inst.getAttTranslation9());
						colValues.add(inst.getAttTranslation10());
						instRowMap.put(colIndex, colValues);
					} else if (inst.getAttNumValue() != null) {
						// Numeric and date cells hold one element, so they are exported only when
						// the selected language id is 0. Otherwise they come out blank.
						colValues.add(inst.getAttNumValue().toString());
						instRowMap.put(colIndex, colValues);
					} else if (inst.getAttDteValue() != null) {
						// Dates are formatted with the environment's date format parameter.
						String envDateFmt = EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtDate");
						colValues.add(ApiaTranslator.getDate(inst.getAttDteValue(), envDateFmt));
						instRowMap.put(colIndex, colValues);
					} else {
						colValues.add("");
						instRowMap.put(colIndex, colValues);
					}
				}
				if(showVisibility) {
					Collection<BusEntInstVisibilityVo> visibilityList = CoreFacade.getInstance().getBusEntityInstanceVisibility(ud.getEnvironmentId(), inst.getBusEntInstId());
					Collection<String> visibilityAsString = new ArrayList<String>();
					if (visibilityList!=null){
						for (BusEntInstVisibilityVo visibility:visibilityList) {
							// Each visibility is written as "pool#canUpdate", and the list is
							// later joined with commas.
							visibilityAsString.add(visibility.getPoolName() + "#" + visibility.canUpdate());
						}
					}
					// This is recomputed for every entry of the same instance and overwrites the
					// same cell.
					instRowMap.put(additionalColumnPositions[0], visibilityAsString);
				}
				if (showCategories) {
					Collection<BusEntInstCategoryVo> categoryList = CoreFacade.getInstance().getBusEntityInstanceCategories(ud.getEnvironmentId(), inst.getBusEntInstId());
					Collection<String> categoryListAsString = new ArrayList<String>();
					if (categoryList!=null){
						for (BusEntInstCategoryVo category:categoryList) {
							categoryListAsString.add(category.getCategoryName());
						}
					}
					instRowMap.put(additionalColumnPositions[1], categoryListAsString);
				}
				if (showAssociations) {
					Collection<BusEntInstAsociationVo> associationList = CoreFacade.getInstance().getBusEntityInstanceAssociations(ud.getEnvironmentId(), inst.getBusEntInstId());
					Collection<String> associationListAsString = new ArrayList<String>();
					if (associationList!=null){
						for (BusEntInstAsociationVo association:associationList) {
							BusEntInstanceVo busEntityInstance = CoreFacade.getInstance().getBusEntInstance(ud.getEnvironmentId(), association.getBusEntInstIdB(), ud);
							BusEntityVo busEntityVo = CoreFacade.getInstance().getBusEntity(ud.getEnvironmentId(), busEntityInstance.getBusEntId());
							// Each association is written as
							// "entityName#instanceNameNum#associationName".
							associationListAsString.add(busEntityVo.getBusEntName() + "#" + busEntityInstance.getBusEntInstNameNum() + "#" + association.getBusEntInstAsocName());
						}
					}				
					instRowMap.put(additionalColumnPositions[2], associationListAsString);
				}				
				map.put(rowIndex, instRowMap);				
			}
		}
		return map;	
		
	}
	
	/**
	 * Write a excel file with dictionary data and formated colomns
	 * @param response Request response of dictionary to export
	 * @return Path to temporary file. 
	 */
	private String writeExcelFile(HttpServletRequestResponse response) {
		UserData userData = getUserData(response);
		Integer labelSetId = userData.getLabelSetId();
		Integer langId = userData.getLangId();

		Integer translationLangId = getParameterAsInteger(response, "selectedLanguage");

		// The file is named after the session id, so a later export in the same session overwrites
		// it.
		String path = Parameters.TMP_FILE_STORAGE + "/" + response.getSession().getId() + ".xls";
		int rowNumber = 0;
		try {			
			WritableCellFormat	cellFormat = new WritableCellFormat();			
		    cellFormat.setBackground(Colour.BLACK);
			WorkbookSettings settings = new WorkbookSettings();
			Locale locale = new Locale("en", "EN");
			settings.setLocale(locale);
		    File file = new File (path);
			String sheetName = "";
			// The sheet name gets a " - language" suffix only when a translation language is
			// selected. If that lookup fails, the sheet keeps the plain label.
			if (translationLangId > 0) {
				try {
					sheetName = " - " + CoreFacade.getInstance().getLanguage(translationLangId).getLangName(); 
					
				} catch (DogmaException e) {
					e.printStackTrace();
				}
			}
			
			WritableWorkbook workbook = Workbook.createWorkbook(file, settings);
			WritableSheet sheet = workbook.createSheet(LabelManager.getName(labelSetId, langId, "sbtDatDic") + sheetName, 0);
			try {
				// -1 marks an extra column that is not exported. It never equals a real column,
				// because columns start at 0.
				Integer [] additionalColumnPositions = {-1,-1,-1}; // [0]:Visibility, [1]:Categories, [2]:Associations
				HashMap<Integer, HashMap<Integer, Collection<String>>> matrix = this.buildExportData(response, additionalColumnPositions);
				// Rows are read by index 0..size-1, which relies on the row keys being contiguous
				// from 0.
				for(rowNumber=0;rowNumber<matrix.size(); rowNumber++){
					HashMap<Integer, Collection<String>> rowMap = matrix.get(rowNumber);
					Iterator<Integer> colIt = rowMap.keySet().iterator();
					List<Integer> orderedKeySet = new ArrayList<Integer>();
					while (colIt.hasNext()) {
						orderedKeySet.add(colIt.next());
					}
					// HashMap key order is unspecified, so the keys are sorted to write cells left
					// to right.
					Collections.sort(orderedKeySet);
					for (Integer keyInt:orderedKeySet) {
						int columnIndex = keyInt.intValue();
						ArrayList<String> cell = (ArrayList<String>) rowMap.get(columnIndex);
						String cellContent = "";
						// Row 0 and column 0 hold a single plain string with no translations.
						if (rowNumber == 0 || columnIndex == 0) { // In first  column or first row just write cell content which dont have any translations
							cellContent = cell.get(0);	
						} else if (columnIndex == additionalColumnPositions[0] || columnIndex == additionalColumnPositions[1] || columnIndex == additionalColumnPositions[2]) {
							for (int j=0;j<cell.size();j++){
								cellContent += cell.get(j);
								if (j < cell.size() - 1) cellContent += ",";
							}
						} else {
							// If the language index is beyond the list, the cell stays empty.
							if (translationLangId < cell.size()) {
								cellContent = cell.get(translationLangId);
							}
						}
						Label cellHeader = new Label(columnIndex, rowNumber, cellContent, cellFormat);
						sheet.addCell(cellHeader);						
					}
				}
			} catch (DogmaException e) {
				// The error text is written at the row that failed, and the workbook is still
				// written and returned, so the user sees the error inside the file.
				processException(response, e);				
				//Write error on excel file to make user aware in case of export dont see any error
				Label cell = new Label(0, rowNumber, "ERROR: " + e.getMessage());
				sheet.addCell(cell);
			}

			workbook.write();
			workbook.close();
		} catch (WriteException e) {
			processException(response, e);
			// A null path tells the caller the file could not be produced.
			path = null;
		} catch (IOException e) {
			processException(response, e);
			path = null;
		}
		return path;
	}
	
	/**
	 * Write a XML file with dictionary instances data
	 * @param response Request response of dictionary to export
	 * @return Path to temporary file. 
	 */
	private String writeXmlFile(HttpServletRequestResponse response) {
		Integer translationLangId = getParameterAsInteger(response, "selectedLanguage");
		StringBuffer sb = new StringBuffer();
		sb.append(XMLUtils.getXmlDeclaration(getUserData(response).getEnvironmentId()));
		sb.append("\r\n");
		int rowNumber = 0;
		try {	
			Integer [] additionalColumnPositions = {-1,-1,-1}; // [0]:Visibility, [1]:Categories, [2]:Associations
			HashMap<Integer, HashMap<Integer, Collection<String>>> matrix = this.buildExportData(response, additionalColumnPositions);
			HashMap<Integer, Collection<String>> headerRow = matrix.get(0);
			// The entity name comes from header cell [0][0]. Row 0 is skipped below, so the
			// rowNumber == 0 branch never applies here.
			sb.append("<Entity entName='" + ((ArrayList<String>) headerRow.get(0)).get(0) + "'>");
			sb.append("\r\n");
			for(rowNumber=1;rowNumber<matrix.size(); rowNumber++){
				HashMap<Integer, Collection<String>> currentRow  = matrix.get(rowNumber);
				String entInstNum = ((ArrayList<String>) currentRow.get(0)).get(0);
				sb.append("   <EntInstance entNum='" + entInstNum + "'>");

				Iterator<Integer> colIt = currentRow.keySet().iterator();
				List<Integer> orderedKeySet = new ArrayList<Integer>();
				while (colIt.hasNext()) {
					orderedKeySet.add(colIt.next());
				}
				// Sorting fixes the element order within each instance to the column order.
				Collections.sort(orderedKeySet);
				for (Integer keyInt:orderedKeySet) {
					int colNumber = keyInt.intValue();
					ArrayList<String> cell = (ArrayList<String>) currentRow.get(colNumber);
					// The header text of the column becomes the element name: the attribute name,
					// or "#VISIBILITY", "#CATEGORIES" or "#ASSOCIATIONS".
					ArrayList<String> headerCell = (ArrayList<String>) headerRow.get(colNumber);
					String cellContent = "";
					String tagName = headerCell.get(0);
					if (rowNumber == 0 || colNumber == 0) { // In first  column or first row just write cell content which dont have any translations
						cellContent = cell.get(0);	
					} else if (colNumber == additionalColumnPositions[0] || colNumber == additionalColumnPositions[1] || colNumber == additionalColumnPositions[2]) {
						for (int j=0;j<cell.size();j++){
							cellContent += cell.get(j);
							if (j < cell.size() - 1) cellContent += ",";
						}
					} else {
						if (translationLangId < cell.size()) {
							cellContent = cell.get(translationLangId);
						}
					}
					// Column 0 is already written as the entNum attribute, so it gets no element.
					if (colNumber != 0) {
						sb.append("\r\n");
						sb.append("\t     <" + tagName + ">");
						sb.append(cellContent);
						sb.append("</" + tagName + ">");
					}
				}
				sb.append("\r\n");
				sb.append("   </EntInstance>");
				sb.append("\r\n");
			}
			sb.append("</Entity>");
		} catch (DogmaException e) {
			processException(response, e);
			// On error the message is appended to the partial XML, and the file is still written
			// with that text.
			sb.append(e.getMessage());
		}
		String path = Parameters.TMP_FILE_STORAGE + "/" + response.getSession().getId() + ".xml";
		FileWriter fstream = null;
		BufferedWriter out = null;
		PrintWriter writer = null;
		try {
			// The storage directory is created if missing, since FileWriter does not create parent
			// directories.
			File f = new File(Parameters.TMP_FILE_STORAGE);
		    if (!f.exists()) {
		    	f.mkdirs();
		    }
			File file = new File(path);
		    if (!file.exists()) {
		    	file.createNewFile();
		    }
			fstream = new FileWriter(file);
			out = new BufferedWriter(fstream);
			writer = new PrintWriter(out);
			writer.print(sb.toString());
		} catch (IOException e) {
			processException(response, e);
			path = null;
		} finally {
			// Closing the PrintWriter also closes the streams it wraps. The later closes are kept
			// for the case where the writer was never built.
			if (writer != null) writer.close();
			try {
				if (out != null) out.close();
				if (fstream != null) fstream.close();
			} catch (IOException e) {

			}
		}
		return path;
	
	}

}
