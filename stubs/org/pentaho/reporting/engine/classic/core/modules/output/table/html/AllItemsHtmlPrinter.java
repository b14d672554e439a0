/*
 * Replaces org.pentaho.reporting.engine.classic.core.modules.output.table.html.AllItemsHtmlPrinter (Pentaho Reporting, a report engine not served by Maven Central). Part of a plain
 * stand-in: a report prints the rows of its data factory's query as one table.
 */
package org.pentaho.reporting.engine.classic.core.modules.output.table.html;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.pentaho.reporting.engine.classic.core.ReportProcessingException;
import org.pentaho.reporting.libraries.repository.ContentLocation;
import org.pentaho.reporting.libraries.repository.DefaultNameGenerator;
import org.pentaho.reporting.libraries.resourceloader.ResourceManager;

/**
 * Writes the whole report into the main content as one HTML page with a table.
 */
public class AllItemsHtmlPrinter implements HtmlPrinter {

	private ContentLocation content;

	public AllItemsHtmlPrinter(ResourceManager resourceManager) {
	}

	public void setContentWriter(ContentLocation location, DefaultNameGenerator names) {
		this.content = location;
	}

	public void setDataWriter(ContentLocation location, DefaultNameGenerator names) {
	}

	public void setUrlRewriter(FileSystemURLRewriter rewriter) {
	}

	public void print(String title, List<String> columns, List<Object[]> rows) throws ReportProcessingException {
		if (content == null)
			throw new ReportProcessingException("No content location for the HTML output");
		try {
			Writer w = new OutputStreamWriter(content.getOutputStream(), StandardCharsets.UTF_8);
			w.write("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + escape(title) + "</title></head><body>\n");
			w.write("<h1>" + escape(title) + "</h1>\n<table border=\"1\">\n<tr>");
			for (String c : columns)
				w.write("<th>" + escape(c) + "</th>");
			w.write("</tr>\n");
			for (Object[] row : rows) {
				w.write("<tr>");
				for (Object v : row)
					w.write("<td>" + escape(v == null ? "" : String.valueOf(v)) + "</td>");
				w.write("</tr>\n");
			}
			w.write("</table>\n</body></html>\n");
			w.flush();
		} catch (IOException e) {
			throw new ReportProcessingException("Cannot write HTML: " + e.getMessage(), e);
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
