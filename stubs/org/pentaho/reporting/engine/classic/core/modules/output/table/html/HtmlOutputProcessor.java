/*
 * Replaces org.pentaho.reporting.engine.classic.core.modules.output.table.html.HtmlOutputProcessor (Pentaho Reporting, a report engine not served by Maven Central). Part of a plain
 * stand-in: a report prints the rows of its data factory's query as one table.
 */
package org.pentaho.reporting.engine.classic.core.modules.output.table.html;

/**
 * Where an HTML report goes: the printer that writes it.
 */
public abstract class HtmlOutputProcessor {

	private HtmlPrinter printer;

	public void setPrinter(HtmlPrinter printer) {
		this.printer = printer;
	}

	public HtmlPrinter getPrinter() {
		return printer;
	}
}
