/*
 * Produces PDFs in two ways. toFile runs an HTML template through XmlToHtmlParser with the given
 * values and renders the resulting XHTML into a file with iText. toOutputStream fills a ujac
 * template through DocumentPrinter and returns the PDF bytes in memory. Both wrap I/O and template
 * errors in DogmaException.
 */
package com.talvalor.util;

import com.talvalor.DogmaException;
import com.talvalor.documentation.XmlToHtmlParser;
import com.itextpdf.text.Document;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;
import com.itextpdf.tool.xml.parser.XMLParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.ujac.print.DocumentHandlerException;
import org.ujac.print.DocumentPrinter;
import org.ujac.util.FileResourceLoader;

public class PdfGenerator {

    /**
     * Opens the template file and binds values to it. Resources the template refers to are loaded
     * relative to resourceLoaderRootPath, or the working directory when it is null, and Xerces
     * reads the XML.
     */
    private static DocumentPrinter createPrinter(String templatePath, String resourceLoaderRootPath, Map<String, Object> values)
            throws IOException {
        FileInputStream doc = new FileInputStream(templatePath);
        DocumentPrinter docPrinter = new DocumentPrinter(doc, values);
        docPrinter.setResourceLoader(new FileResourceLoader(resourceLoaderRootPath != null ? resourceLoaderRootPath : "./"));
        docPrinter.setXmlReaderClass("org.apache.xerces.parsers.SAXParser");
        return docPrinter;
    }

    public static void toFile(String outputFilePath, String htmlFile, String cssFile, Map<String, Object> values) throws DogmaException {
        try {
            FileInputStream fisHTML = new FileInputStream(htmlFile);
            FileOutputStream fos = new FileOutputStream((new File(outputFilePath)));
            XmlToHtmlParser xmlToHtmlParser = new XmlToHtmlParser();
            // values must actually be a HashMap, or this cast throws ClassCastException.
            xmlToHtmlParser.setElementsValues((HashMap) values);
            XMLParser parser = new XMLParser();
            parser.addListener(xmlToHtmlParser);
            parser.parse(fisHTML);
            System.out.println();
            Document document = xmlToHtmlParser.createDocument();
            PdfWriter writer = xmlToHtmlParser.createWriter(fos);

            // The document must be open before the XHTML is parsed into it, and closing it
            // afterwards finishes the PDF output.
            document.open();
            // render the HTML produced by the parser into the PDF document
            XMLWorkerHelper helper = XMLWorkerHelper.getInstance();
            // The generated HTML is turned back into bytes with the platform default charset
            // before rendering.
            helper.parseXHtml(writer, document, new ByteArrayInputStream(xmlToHtmlParser.getResult().getBytes()));
            document.close();
        }
        catch (FileNotFoundException e) {
            throw new DogmaException(e);
        }
        catch (IOException e) {
            throw new DogmaException(e);
        }
    }

    public static ByteArrayOutputStream toOutputStream(String templatePath, String resourceLoaderRootPath, Map<String, Object> values)
            throws DogmaException {
        try {
            ByteArrayOutputStream pdf = new ByteArrayOutputStream();
            // The whole PDF is buffered in memory, so its size sets the heap use.
            createPrinter(templatePath, resourceLoaderRootPath, values).printDocument(pdf);
    
            return pdf;
        }
        catch (FileNotFoundException e) {
            throw new DogmaException(e);
        }
        catch (IOException e) {
            throw new DogmaException(e);
        }
        catch (DocumentHandlerException e) {
            throw new DogmaException(e);
        }
    }
}
