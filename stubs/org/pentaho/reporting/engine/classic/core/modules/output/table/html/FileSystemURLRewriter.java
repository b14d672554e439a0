/*
 * Replaces org.pentaho.reporting.engine.classic.core.modules.output.table.html.FileSystemURLRewriter (Pentaho Reporting, a report engine not served by Maven Central). Part of a plain
 * stand-in: a report prints the rows of its data factory's query as one table.
 */
package org.pentaho.reporting.engine.classic.core.modules.output.table.html;

/**
 * Turns the names of written items into links relative to the main content. The one-table
 * output has no linked items.
 */
public class FileSystemURLRewriter {
}
