package com.talvalor.report;

import com.talvalor.vo.ReportVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DBConnection;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.pentaho.reporting.engine.classic.core.ClassicEngineBoot;
import org.pentaho.reporting.engine.classic.core.DataFactory;
import org.pentaho.reporting.engine.classic.core.MasterReport;
import org.pentaho.reporting.engine.classic.core.ReportProcessingException;
import org.pentaho.reporting.engine.classic.core.layout.output.AbstractReportProcessor;
import org.pentaho.reporting.engine.classic.core.modules.output.pageable.base.PageableReportProcessor;
import org.pentaho.reporting.engine.classic.core.modules.output.pageable.pdf.PdfOutputProcessor;
import org.pentaho.reporting.engine.classic.core.modules.output.table.base.FlowReportProcessor;
import org.pentaho.reporting.engine.classic.core.modules.output.table.base.StreamReportProcessor;
import org.pentaho.reporting.engine.classic.core.modules.output.table.html.AllItemsHtmlPrinter;
import org.pentaho.reporting.engine.classic.core.modules.output.table.html.FileSystemURLRewriter;
import org.pentaho.reporting.engine.classic.core.modules.output.table.html.HtmlOutputProcessor;
import org.pentaho.reporting.engine.classic.core.modules.output.table.html.HtmlPrinter;
import org.pentaho.reporting.engine.classic.core.modules.output.table.html.StreamHtmlOutputProcessor;
import org.pentaho.reporting.engine.classic.core.modules.output.table.xls.FlowExcelOutputProcessor;
import org.pentaho.reporting.libraries.repository.ContentLocation;
import org.pentaho.reporting.libraries.repository.DefaultNameGenerator;
import org.pentaho.reporting.libraries.repository.stream.StreamRepository;

/**
 * Defines a base class for all data report generators
 *
 */
public abstract class AbstractReportGenerator extends ConnectionDAO {

    /** Boots the reporting engine */
    public AbstractReportGenerator() {
        // Runs on every construction, so the engine is started before any subclass loads a report
        // definition or builds a processor.
        ClassicEngineBoot.getInstance().start();
    }

    /**
     * Retrieve the definition of the output report
     * 
     * @return The report definition
     */
    public abstract MasterReport getReportDefinition();

    /**
     * Retrieve the data factory that provides the data for the report 
     * 
     * @return The data factory that provides data for the report
     */
    public abstract DataFactory getDataFactory(DBConnection con, ReportVo inpVo);

    /**
     * Receive the parameters that will be used in the report
     *  
     * @return The report parameters, or <code>null</code> if there are none
     */
    public abstract Map<String, Object> getReportParameters();

    /**
     * Generate the report document output to a file
     * 
     * @param con             The connection parameter
     * @param po              Report Vo with parameter values
     * 
     * @param type            The output type to be generated
     * @param outputFile      The output file to be generated
     *  
     * @throws IllegalArgumentException If the output file is <code>null</code>
     * @throws IOException              If the output file cannot be created
     * @throws ReportProcessingException If the report cannot be generated due to an internal error
     *  
     * @see #generateReport(DBConnection, ReportVo, OutputType, OutputStream)
     */
    public void generateReport(DBConnection con, ReportVo po, OutputType type, File outputFile) throws IllegalArgumentException,
            IOException, ReportProcessingException {
        // Checked before the stream is opened, so a missing file argument creates nothing on disk.
        if (outputFile == null) {
            throw new IllegalArgumentException("The output file was not specified");
        }

        // Declared outside the try so the finally block can reach it; it stays null if the
        // FileOutputStream constructor throws, which is why close is guarded.
        OutputStream outputStream = null;

        try {
            // The output processors write to a stream, not a file.
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

            // The stream overload never closes the stream it is given, so this method owns it and
            // closes it in the finally block.
            this.generateReport(con, po, type, outputStream);
        }
        finally {
            if (outputStream != null) {
                // Closing the buffered stream flushes the bytes still held in its buffer; without
                // it the end of the document would be missing from the file.
                outputStream.close();
            }
        }
    }

    /**
     * Generate the report document output to the specified output stream
     * 
     * @param outputStream    The output stream to generate the document to
     * @param type            The output type the stream is for
     * @throws ReportProcessingException 
     */
    public void generateReport(DBConnection con, ReportVo po, OutputType type, OutputStream outputStream)
            throws IllegalArgumentException, ReportProcessingException {
        // Rejected before the report definition or data factory is requested, so no work is done
        // for a missing stream.
        if (outputStream == null) {
            throw new IllegalArgumentException("The output stream was not specified");
        }

        MasterReport report = getReportDefinition();

        // Create the data factory that will be used to extract the data model for the report
        DataFactory dataFactory = this.getDataFactory(con, po);
        // A null factory leaves in place whatever data factory the report definition already
        // carries.
        if (dataFactory != null) {
            report.setDataFactory(dataFactory);
        }

        // Generate the desired output
        PageableReportProcessor proc = null;

        Map<String, Object> repParams = this.getReportParameters();

        // A null map means no parameters. Each entry overwrites a value of the same name already
        // held by the definition.
        if (null != repParams) {
            for (String key : repParams.keySet()) {
                report.getParameterValues().put(key, repParams.get(key));
            }
        }

        // Declared outside the try so the finally block closes the processor whatever output type
        // was chosen and whether or not processing fails.
        AbstractReportProcessor processor = null;
        try {
            // A null type throws NullPointerException here. A constant added to OutputType needs
            // its own case, or processor is still null when processReport is called.
            switch (type) {
                case PDF:
                    PdfOutputProcessor outputProcessor =
                            new PdfOutputProcessor(report.getConfiguration(), outputStream, report.getResourceManager());
                    proc = new PageableReportProcessor(report, outputProcessor);
                    processor = proc;
                    break;
                case EXCEL:
                    FlowExcelOutputProcessor target =
                            new FlowExcelOutputProcessor(report.getConfiguration(), outputStream, report.getResourceManager());
                    processor = new FlowReportProcessor(report, target);
                    break;
                case HTML:
                    // Wraps the caller's stream as the root of a repository, so the HTML written
                    // to that root goes to the stream.
                    ContentLocation dataLocation = new StreamRepository(outputStream).getRoot();

                    // The processor that runs the whole reporting engine to generate the required
                    // report output.
                    StreamHtmlOutputProcessor streamHtmlOutputProcessor =
                            new StreamHtmlOutputProcessor(report.getConfiguration());

                    HtmlPrinter printer = new AllItemsHtmlPrinter(report.getResourceManager());
                    // The main content item is named index.html inside the stream repository.
                    printer.setContentWriter(dataLocation, new DefaultNameGenerator(dataLocation, "index", "html")); //$NON-NLS-1$ //$NON-NLS-2$

                    // no separate location for data files
                    printer.setDataWriter(null, null);

                    printer.setUrlRewriter(new FileSystemURLRewriter());

                    final HtmlOutputProcessor outProcessor = (HtmlOutputProcessor) streamHtmlOutputProcessor;
                    outProcessor.setPrinter(printer);
                    processor = new StreamReportProcessor(report, streamHtmlOutputProcessor);
                    break;
            }

            // Runs the whole report; any ReportProcessingException propagates after the finally
            // block has closed the processor.
            processor.processReport();
        }
        finally {
            if (processor != null) {
                processor.close();
            }
        }
    }

    /**
     * Defines the variants of report output types
     */
    public enum OutputType {
        /** The report should be generated at PDF */
        PDF,
        /** The report should be generated as an Excel spreasdsheet */
        EXCEL,
        /**
         * The report is written as HTML with no separate location for data files.
         */
        HTML;
    }
}
