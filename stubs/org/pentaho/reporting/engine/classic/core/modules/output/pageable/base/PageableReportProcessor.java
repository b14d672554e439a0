/*
 * Replaces org.pentaho.reporting.engine.classic.core.modules.output.pageable.base.PageableReportProcessor (Pentaho Reporting, a report engine not served by Maven Central). Part of a plain
 * stand-in: a report prints the rows of its data factory's query as one table.
 */
package org.pentaho.reporting.engine.classic.core.modules.output.pageable.base;

import java.util.List;

import org.pentaho.reporting.engine.classic.core.MasterReport;
import org.pentaho.reporting.engine.classic.core.ReportProcessingException;
import org.pentaho.reporting.engine.classic.core.layout.output.AbstractReportProcessor;
import org.pentaho.reporting.engine.classic.core.modules.output.pageable.pdf.PdfOutputProcessor;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Prints a report as a PDF (with iText): the title, then a table of the rows.
 */
public class PageableReportProcessor extends AbstractReportProcessor {

	private final PdfOutputProcessor output;

	public PageableReportProcessor(MasterReport report, PdfOutputProcessor output) {
		super(report);
		this.output = output;
	}

	protected void write(String title, List<String> columns, List<Object[]> rows) throws ReportProcessingException {
		Document document = new Document();
		try {
			PdfWriter.getInstance(document, output.getOutputStream()).setCloseStream(false);
			document.open();
			document.add(new Paragraph(title));
			if (!columns.isEmpty()) {
				PdfPTable table = new PdfPTable(columns.size());
				table.setHeaderRows(1);
				for (String c : columns)
					table.addCell(c);
				for (Object[] row : rows)
					for (Object v : row)
						table.addCell(v == null ? "" : String.valueOf(v));
				document.add(table);
			}
			document.close();
		} catch (DocumentException e) {
			throw new ReportProcessingException("Cannot write PDF: " + e.getMessage(), e);
		}
	}
}
