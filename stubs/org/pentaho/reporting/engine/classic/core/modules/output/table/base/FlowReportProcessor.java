/*
 * Replaces org.pentaho.reporting.engine.classic.core.modules.output.table.base.FlowReportProcessor (Pentaho Reporting, a report engine not served by Maven Central). Part of a plain
 * stand-in: a report prints the rows of its data factory's query as one table.
 */
package org.pentaho.reporting.engine.classic.core.modules.output.table.base;

import java.io.IOException;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.pentaho.reporting.engine.classic.core.MasterReport;
import org.pentaho.reporting.engine.classic.core.ReportProcessingException;
import org.pentaho.reporting.engine.classic.core.layout.output.AbstractReportProcessor;
import org.pentaho.reporting.engine.classic.core.modules.output.table.xls.FlowExcelOutputProcessor;

/**
 * Prints a report as an Excel workbook (with POI): one sheet named after the report, a header
 * row and the rows; numbers stay numbers.
 */
public class FlowReportProcessor extends AbstractReportProcessor {

	private final FlowExcelOutputProcessor output;

	public FlowReportProcessor(MasterReport report, FlowExcelOutputProcessor output) {
		super(report);
		this.output = output;
	}

	protected void write(String title, List<String> columns, List<Object[]> rows) throws ReportProcessingException {
		try (HSSFWorkbook workbook = new HSSFWorkbook()) {
			Sheet sheet = workbook.createSheet(title.replaceAll("[\\\\/?*\\[\\]:]", "_"));
			Row header = sheet.createRow(0);
			for (int c = 0; c < columns.size(); c++)
				header.createCell(c).setCellValue(columns.get(c));
			for (int r = 0; r < rows.size(); r++) {
				Row row = sheet.createRow(r + 1);
				Object[] values = rows.get(r);
				for (int c = 0; c < values.length; c++) {
					Object v = values[c];
					if (v instanceof Number)
						row.createCell(c).setCellValue(((Number) v).doubleValue());
					else
						row.createCell(c).setCellValue(v == null ? "" : String.valueOf(v));
				}
			}
			workbook.write(output.getOutputStream());
		} catch (IOException e) {
			throw new ReportProcessingException("Cannot write Excel: " + e.getMessage(), e);
		}
	}
}
