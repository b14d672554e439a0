/*
 * Builds downloadable exports of a business-monitor element and its related elements, and passes
 * query calls through to the MainExtractor singleton. export picks one of four writers by the type
 * string. Each writer takes the element's name, type label and properties, then the relations
 * returned by getToExport(elements), and writes them to a new file under
 * Configuration.TMP_FILE_STORAGE, returning that file's path. Labels come from LabelManager using
 * the user's label set and language, and getTypeLabel and getDirectionLabel turn element codes
 * into those labels. One eagerly created instance is shared through getInstance, and no per-call
 * state is kept in fields.
 */
package com.tortezo.query;

import com.tortezo.query.extractors.ElementVo;
import com.tortezo.query.extractors.MainExtractor;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.util.PdfGenerator;
import com.talvalor.vo.filter.MonBusinessSecurityFilter;
import com.st.db.dataAccess.DBConnection;
import com.st.util.FileUtil;
import com.st.util.labels.LabelManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Package-private, so only code in com.tortezo.query can reach getInstance.
 */
class MonitorBusinessService {

	/**
	 * Accepted values for the type argument of export; matching is exact and case-sensitive, so
	 * "Excel" or "PDF" match none of them.
	 */
	public final static String TYPE_EXCEL = "excel";
	public final static String TYPE_PDF = "pdf";
	public final static String TYPE_CSV = "csv";
	public final static String TYPE_TXT = "txt";

	/**
	 * Threshold for shortening the sheet title, but a longer title is cut to 28 characters, not
	 * 30: a 35-character title becomes 28, while a 30-character one is kept whole.
	 */
	private static final int MAX_SHEET_NAME_LENGTH = 30;

	/**
	 * Created when the class loads; getInstance always returns this object.
	 */
	private static MonitorBusinessService instance = new MonitorBusinessService();

	protected MonitorBusinessService() {
	}

	public static MonitorBusinessService getInstance() {
		return instance;
	}

	/**
	 * Resolves a label key in the user's label set and language; the Excel and PDF writers call
	 * LabelManager directly with the same arguments, so both routes give the same text.
	 */
	private String getLabel(String label, UserData userData) {
		return LabelManager.getName(userData.getLabelSetId(),
				userData.getLangId(), label);
	}

	/**
	 * Writes a single-sheet .xls file and returns its path. countRows tracks the row and countCols
	 * the column, and countCols is reset after each row: to 0 normally, or to 1 inside a
	 * relation's property block, which indents that block by one column. Failures from jxl writing
	 * or from file I/O are wrapped in DogmaException.
	 */
	private String exportExcel(ElementVo element, Collection<ElementVo> elements,
			UserData userData) throws DogmaException{
		WritableWorkbook workbook = null;
		try {
			WorkbookSettings ws = new WorkbookSettings();
			ws.setLocale(new Locale("en", "EN"));
			ws.setInitialFileSize(1048576);
			// The path has the form <TMP_FILE_STORAGE>/<current millis>_<userId>_export.xls, for
			// example ending in _42_export.xls for user 42; the other writers build the same
			// pattern with their own extension.
			String ruta = Configuration.TMP_FILE_STORAGE + File.separator
					+ System.currentTimeMillis() + "_" + userData.getUserId()
					+ "_export.xls";

			workbook = Workbook.createWorkbook(new File(ruta), ws);

			// Headings use the bold, underlined titleFormat; every other cell, labels and values
			// alike, uses the right-aligned valueFormat.
			WritableFont titleFont = new WritableFont(WritableFont.ARIAL, 10);
			titleFont.setBoldStyle(WritableFont.BOLD);
			titleFont.setUnderlineStyle(UnderlineStyle.SINGLE);
			WritableCellFormat titleFormat = new WritableCellFormat(titleFont);

			WritableFont valueFont = new WritableFont(WritableFont.ARIAL, 10);
			WritableCellFormat valueFormat = new WritableCellFormat(valueFont);
			valueFormat.setAlignment(Alignment.RIGHT);

			String title = LabelManager.getName(userData.getLabelSetId(),
					userData.getLangId(), "titMonBusiness");

			if (title.length() > MAX_SHEET_NAME_LENGTH){
				title = title.substring(0, 28);
			}

			WritableSheet sheet = workbook.createSheet(title, 0);

			// Layout with two element properties: name on row 0, type on row 1, row 2 blank,
			// properties heading on row 3, properties on rows 4 and 5, row 6 blank, relations
			// heading on row 7, and the first relation starting on row 8.
			int countRows = 0;
			int countCols = 0;

			sheet.addCell(
					new Label(countCols++, countRows,
						LabelManager.getName(userData.getLabelSetId(),
							userData.getLangId(), "lblMonBusExpEleName"),
						valueFormat));
			sheet.addCell(new Label(countCols++, countRows, element.getName(),
					valueFormat));
			countCols = 0;

			countRows++;

			sheet.addCell(
					new Label(countCols++, countRows,
							LabelManager.getName(userData.getLabelSetId(),
									userData.getLangId(), "lblMonBusExpEleType"),
							valueFormat));
			sheet.addCell(new Label(countCols++, countRows, getTypeLabel(
					element, userData), valueFormat));
			countCols = 0;
			countRows++;
			// The second increment leaves one blank row before the properties section.
			countRows++;

			Collection<ElementVo.Property> properties = element
					.getAllProperties();

			// With no properties, no heading is written either, so rows 2 and 3 stay blank and the
			// relations heading lands on row 4.
			if (properties != null && properties.size() > 0) {

				sheet.addCell(
					new Label(countCols++, countRows,
						LabelManager.getName(userData.getLabelSetId(),
							userData.getLangId(), "sbtMonBusExpElePrps"),
						titleFormat));
				countCols = 0;
				countRows++;

				for (ElementVo.Property property : properties) {
					sheet.addCell(new Label(countCols++, countRows, property
							.getName(), valueFormat));
					sheet.addCell(new Label(countCols++, countRows, property
							.getValue(), valueFormat));
					countCols = 0;
					countRows++;
				}
			}

			countRows++;

			// The relations heading is written even when getToExport returns null or an empty
			// collection, unlike the properties heading.
			sheet.addCell(
					new Label(countCols++, countRows,
						LabelManager.getName(userData.getLabelSetId(),
							userData.getLangId(), "sbtMonBusExpEleRel"),
						titleFormat));
			countCols = 0;
			countRows++;

			// The element itself selects its relations from the full elements collection that was
			// passed to export.
			Collection<ElementVo> relations = element.getToExport(elements);

			if (relations != null && relations.size() > 0) {
				// Each relation takes three rows: its name, its type, and its direction, with the
				// dependency label in column 2 of the direction row.
				for (ElementVo relation : relations) {
					sheet.addCell(
							new Label(countCols++, countRows,
									LabelManager.getName(
											userData.getLabelSetId(),
											userData.getLangId(),
											"lblMonBusExpEleName"), valueFormat));
					sheet.addCell(new Label(countCols++, countRows, relation
							.getName(), valueFormat));
					countCols = 0;
					countRows++;

					sheet.addCell(
							new Label(countCols++, countRows,
									LabelManager.getName(
											userData.getLabelSetId(),
											userData.getLangId(),
											"lblMonBusExpEleType"), valueFormat));
					sheet.addCell(new Label(countCols++, countRows,
							getTypeLabel(relation, userData), valueFormat));
					countCols = 0;
					countRows++;

					sheet.addCell(
							new Label(countCols++, countRows,
									LabelManager.getName(
											userData.getLabelSetId(),
											userData.getLangId(),
											"lblMonBusExpEleDir"), valueFormat));
					sheet.addCell(new Label(countCols++, countRows,
							getDirectionLabel(relation, userData), valueFormat));
					sheet.addCell(new Label(countCols++, countRows, relation
							.getDepLabel(), valueFormat));
					countCols = 0;

					Collection<ElementVo.Property> relProperties = relation
							.getAllProperties();

					// The property block starts one row below the direction row and one column in,
					// so the heading sits in column 1 and the names and values sit in columns 1
					// and 2.
					if (relProperties != null && relProperties.size() > 0) {
						countCols++;
						countRows++;

						sheet.addCell(
								new Label(countCols++, countRows,
										LabelManager.getName(userData
												.getLabelSetId(), userData
												.getLangId(),
												"sbtMonBusExpElePrps"),
										titleFormat));
						countCols = 1;
						countRows++;

						for (ElementVo.Property property : relProperties) {
							sheet.addCell(new Label(countCols++, countRows,
									property.getName(), valueFormat));
							sheet.addCell(new Label(countCols++, countRows,
									property.getValue(), valueFormat));
							countCols = 1;
							countRows++;
						}
					}

					// Closes the relation. After a property block this leaves one blank row, but a
					// relation without properties is followed directly by the next one: with
					// direction on row 10, the next name goes on row 11.
					countCols = 0;
					countRows++;
				}
			}

			// The cells reach the file at write; close then releases the workbook, and only after
			// that is the path returned.
			workbook.write();
			workbook.close();

			return ruta;
		} catch (WriteException e) {
			throw new DogmaException(e);
        } catch (IOException e) {
			throw new DogmaException(e);
        }
	}

	/**
	 * Collects labels and element data into a map, renders the monitorBusiness.xml template under
	 * Parameters.APP_PATH to a PDF file, and returns the file's path. The template reads labels
	 * under their own label keys, eleName and eleType for the element, eleProperties as a list of
	 * prpName/prpValue maps, and eleRelations as a list of maps, one per relation.
	 */
	private String exportPdf(ElementVo element, Collection<ElementVo> elements,
			UserData userData) throws DogmaException{
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("titMonBusiness", LabelManager.getName(userData
				.getLabelSetId(), userData.getLangId(), "titMonBusiness"));
		values.put("lblMonBusExpEleName",
				LabelManager.getName(userData.getLabelSetId(), userData
						.getLangId(), "lblMonBusExpEleName"));
		values.put("lblMonBusExpEleType",
				LabelManager.getName(userData.getLabelSetId(), userData
						.getLangId(), "lblMonBusExpEleType"));
		values.put("sbtMonBusExpElePrps",
				LabelManager.getName(userData.getLabelSetId(), userData
						.getLangId(), "sbtMonBusExpElePrps"));
		values.put("sbtMonBusExpEleRel",
				LabelManager.getName(userData.getLabelSetId(), userData
						.getLangId(), "sbtMonBusExpEleRel"));
		values.put("lblMonBusExpEleDir",
				LabelManager.getName(userData.getLabelSetId(), userData
						.getLangId(), "lblMonBusExpEleDir"));

		values.put("eleName", element.getName());
		values.put("eleType", getTypeLabel(element, userData));

		Collection<ElementVo.Property> elementProperties = element
				.getAllProperties();

		// eleProperties is put only when there is at least one property, so with none the key is
		// absent rather than empty; eleRelations follows the same rule.
		if (elementProperties != null && elementProperties.size() > 0) {
			Map<Object, Object> rowValues;
			Collection<Map<Object, Object>> properties = new ArrayList<Map<Object, Object>>();

			for (ElementVo.Property property : elementProperties) {
				rowValues = new HashMap<Object, Object>();
				rowValues.put("prpName", property.getName());
				rowValues.put("prpValue", property.getValue());
				properties.add(rowValues);
			}

			values.put("eleProperties", properties);
		}

		// Uses the same relation selection as the other writers, so every format lists the same
		// relations.
		Collection<ElementVo> elementRelations = element.getToExport(elements);

		if (elementRelations != null && elementRelations.size() > 0) {
			Map<Object, Object> rowValues;
			Collection<Map<Object, Object>> relations = new ArrayList<Map<Object, Object>>();

			for (ElementVo relation : elementRelations) {
				rowValues = new HashMap<Object, Object>();

				rowValues.put("eleName", relation.getName());
				rowValues.put("eleType", getTypeLabel(relation, userData));
				rowValues.put("eleDirection", getDirectionLabel(relation,
						userData));
				// A missing dependency label becomes an empty string here, whereas the Excel
				// writer hands it to the cell unchanged.
				rowValues.put(
						"eleDepLabel",
						relation.getDepLabel() == null ? "" : relation
								.getDepLabel());

				Collection<ElementVo.Property> relProperties = relation
						.getAllProperties();

				// elePrpCount is 0 for both a null and an empty property collection; a relation
				// with three properties gets 3 together with an eleProperties list of three maps.
				rowValues
						.put("elePrpCount", relProperties != null ? relProperties
								.size()
								: 0);

				if (relProperties != null && relProperties.size() > 0) {
					Map<Object, Object> rowPrpValues;
					Collection<Map<Object, Object>> relPrps = new ArrayList<Map<Object, Object>>();

					for (ElementVo.Property property : relProperties) {
						rowPrpValues = new HashMap<Object, Object>();

						rowPrpValues.put("prpName", property.getName());
						rowPrpValues.put("prpValue", property.getValue());

						relPrps.add(rowPrpValues);
					}

					rowValues.put("eleProperties", relPrps);
				}

				relations.add(rowValues);
			}

			values.put("eleRelations", relations);
		}

		String templatePath = Parameters.APP_PATH
				+ "/templates/monitorBusiness.xml";
		// No font setting is handed to the generator.
		String fonts = null;
		String temp = Configuration.TMP_FILE_STORAGE + File.separator
				+ System.currentTimeMillis() + "_" + userData.getUserId()
				+ "_export.pdf";
		try {
			PdfGenerator.toFile(temp, templatePath, fonts, values);
		} catch (DogmaException e) {
			throw new DogmaException(e);
		}
		return temp;
	}

	/**
	 * Writes lines joined by Parameters.CSV_FIELD_SEPARATOR with CRLF endings and saves them under
	 * an _export.txt name, just like the text writer. There are no heading lines. First comes the
	 * element's name and type, then one name/value line per property. Each relation then gets a
	 * line of name, type, direction and, when present, dependency label, followed by its property
	 * lines.
	 */
	private String exportCsv(ElementVo element, Collection<ElementVo> elements,
			UserData userData) throws DogmaException {

		StringBuffer content = new StringBuffer();

		content.append(element.getName() + Parameters.CSV_FIELD_SEPARATOR
				+ getTypeLabel(element, userData));
		content.append("\r\n");

		Collection<ElementVo.Property> properties = element.getAllProperties();

		if (properties != null && properties.size() > 0) {
			for (ElementVo.Property property : properties) {
				content.append(property.getName()
						+ Parameters.CSV_FIELD_SEPARATOR + property.getValue());
				content.append("\r\n");
			}
		}

		Collection<ElementVo> relations = element.getToExport(elements);

		if (relations != null && relations.size() > 0) {
			for (ElementVo relation : relations) {
				content.append(relation.getName());
				content.append(Parameters.CSV_FIELD_SEPARATOR
						+ getTypeLabel(relation, userData));
				content.append(Parameters.CSV_FIELD_SEPARATOR
						+ getDirectionLabel(relation, userData));

				// A null dependency label drops the fourth field, so relation lines have either
				// three or four fields.
				if (relation.getDepLabel() != null) {
					content.append(Parameters.CSV_FIELD_SEPARATOR
							+ relation.getDepLabel());
				}

				content.append("\r\n");

				Collection<ElementVo.Property> relProperties = relation
						.getAllProperties();

				if (relProperties != null && relProperties.size() > 0) {
					for (ElementVo.Property property : relProperties) {
						content.append(property.getName()
								+ Parameters.CSV_FIELD_SEPARATOR
								+ property.getValue());
						content.append("\r\n");
					}

					// A blank line follows only a relation that has properties, and one more blank
					// line closes the whole relations section.
					content.append("\r\n");
				}
			}

			content.append("\r\n");
		}

		String temp = Configuration.TMP_FILE_STORAGE + File.separator
				+ System.currentTimeMillis() + "_" + userData.getUserId()
				+ "_export.txt";

		try {
			FileUtil.saveFile(content.toString(), temp);
		} catch (IOException e) {
			throw new DogmaException(e);
		}

		return temp;
	}

	/**
	 * Writes a readable report with labelled fields and CRLF endings. The properties and relations
	 * sections appear only when non-empty, and each properties heading carries a count; with two
	 * properties, for example, the heading is followed by " (2)".
	 */
	private String exportTxt(ElementVo element, Collection<ElementVo> elements,
			UserData userData) throws DogmaException {

		StringBuffer content = new StringBuffer();

		// The first line reads "<name label>: <name> (<type label>: <type>)", followed by an empty
		// line.
		content.append(getLabel("lblMonBusExpEleName", userData) + ": "
				+ element.getName());
		content.append(" (" + getLabel("lblMonBusExpEleType", userData) + ": "
				+ getTypeLabel(element, userData) + ")");
		content.append("\r\n");
		content.append("\r\n");

		Collection<ElementVo.Property> properties = element.getAllProperties();

		if (properties != null && properties.size() > 0) {
			content.append(getLabel("sbtMonBusExpElePrps", userData) + " ("
					+ properties.size() + ")");
			content.append("\r\n");

			for (ElementVo.Property property : properties) {
				content.append(property.getName() + ": " + property.getValue());
				content.append("\r\n");
			}

			content.append("\r\n");
		}

		Collection<ElementVo> relations = element.getToExport(elements);

		if (relations != null && relations.size() > 0) {
			// Unlike the Excel writer, this heading is written only when there is at least one
			// relation.
			content.append(getLabel("sbtMonBusExpEleRel", userData));
			content.append("\r\n");

			for (ElementVo relation : relations) {
				content.append(getLabel("lblMonBusExpEleName", userData) + ": "
						+ relation.getName());
				content.append(" (" + getLabel("lblMonBusExpEleType", userData)
						+ ": " + getTypeLabel(relation, userData) + ")");
				content.append(" ("
						+ getLabel("lblMonBusExpEleDir", userData) + ": "
						+ getDirectionLabel(relation, userData) + ")");

				// The dependency label is appended as one more bracketed part only when it is
				// non-null.
				if (relation.getDepLabel() != null) {
					content.append(" ("
							+ getLabel("lblMonBusExpEleDir", userData) + ": "
							+ relation.getDepLabel() + ")");
				}

				content.append("\r\n");

				Collection<ElementVo.Property> relProperties = relation
						.getAllProperties();

				if (relProperties != null && relProperties.size() > 0) {
					content.append(getLabel("sbtMonBusExpElePrps", userData)
							+ " (" + relProperties.size() + ")");
					content.append("\r\n");

					for (ElementVo.Property property : relProperties) {
						content.append(property.getName() + ": "
								+ property.getValue());
						content.append("\r\n");
					}

					content.append("\r\n");
				}
			}
		}

		String temp = Configuration.TMP_FILE_STORAGE + File.separator
				+ System.currentTimeMillis() + "_" + userData.getUserId()
				+ "_export.txt";

		try {
			FileUtil.saveFile(content.toString(), temp);
		} catch (IOException e) {
			throw new DogmaException(e);
		}

		return temp;
	}

	/**
	 * Maps the element's type code to a label by exact, case-sensitive match; an unknown or null
	 * code yields an empty string rather than null, so "EI" gives the lblBusEntInst label while
	 * "ei" gives "".
	 */
	private String getTypeLabel(ElementVo element, UserData userData) {
		if ("E".equals(element.getType())) {
			return getLabel("lblBusEnt", userData);
		} else if ("EI".equals(element.getType())) {
			return getLabel("lblBusEntInst", userData);
		} else if ("P".equals(element.getType())) {
			return getLabel("lblEjeNomPro", userData);
		} else if ("PI".equals(element.getType())) {
			return getLabel("lblProInst", userData);
		} else if ("T".equals(element.getType())) {
			return getLabel("lblEjeTar", userData);
		} else if ("O".equals(element.getType())) {
			return getLabel("lblEjeGruTar", userData);
		} else if ("U".equals(element.getType())) {
			return getLabel("lblEjeUsu", userData);
		}

		return "";
	}

	/**
	 * Same scheme for getViewDirection against the ElementVo direction constants; any other value,
	 * null included, gives an empty string.
	 */
	private String getDirectionLabel(ElementVo element, UserData userData) {
		if (ElementVo.DIRECTION_IN.equals(element.getViewDirection())) {
			return getLabel("lblMonBusDirIn", userData);
		} else if (ElementVo.DIRECTION_OUT.equals(element.getViewDirection())) {
			return getLabel("lblMonBusDirOut", userData);
		} else if (ElementVo.DIRECTION_NA.equals(element.getViewDirection())) {
			return getLabel("lblMonBusDirNa", userData);
		}

		return "";
	}

	/**
	 * Extracts the element and serialises it with toXml(true); info must not be null, because its
	 * toString is called to build the key.
	 */
	public String extractXml(DBConnection conn, Integer entityId,
			String entityType, Integer info, MonBusinessSecurityFilter filter,
			UserData userData) throws DogmaException {

		return MainExtractor.getInstance().extract(conn, entityId,
				entityType, info.toString(), filter).toXml(true);
	}

	/**
	 * Same extraction as extractXml but returns the ElementVo itself; elementInstanceId is
	 * converted with toString and so must be non-null.
	 */
	public ElementVo extractCenterElement(DBConnection conn,
			Integer entityId, String entityType, Integer elementInstanceId,
			MonBusinessSecurityFilter filter, UserData userData)
			throws DogmaException {
		return MainExtractor.getInstance().extract(conn, entityId, entityType,
				elementInstanceId.toString(), filter);
	}

	/**
	 * Delegates directly, so a DogmaException from the extractor reaches the caller unchanged.
	 */
	public ElementVo filterElementInstances(DBConnection conn,
			Integer entityId, ElementVo element,
			MonBusinessSecurityFilter filter, String sortField,
			String sortOrder, String search) throws DogmaException {

		return MainExtractor.getInstance().filterElementInstances(conn,
				entityId, element, filter, sortField, sortOrder, search);
	}

	public Collection<ElementVo> find(DBConnection conn, Integer entityId,
			String entityType, String search, MonBusinessSecurityFilter filter,
			UserData userData) throws DogmaException {

		return MainExtractor.getInstance().find(conn, entityId, entityType,
				search, filter);
	}

	/**
	 * Dispatches on the exact type string to one writer and returns the generated file's path, or
	 * null when type matches none of the four constants, including when type is null.
	 */
	public String export(String type, ElementVo element,
			Collection<ElementVo> elements, UserData userData)
			throws DogmaException {

		if (TYPE_EXCEL.equals(type)) {
			return exportExcel(element, elements, userData);
		} else if (TYPE_PDF.equals(type)) {
			return exportPdf(element, elements, userData);
		} else if (TYPE_CSV.equals(type)) {
			return exportCsv(element, elements, userData);
		} else if (TYPE_TXT.equals(type)) {
			return exportTxt(element, elements, userData);
		}

		return null;
	}
}
