package biz.lanrevik.apia.document;

import biz.lanrevik.apia.docperm.DocOwner;
import biz.lanrevik.apia.docperm.Document2;
import biz.lanrevik.apia.docperm.DocumentFilter;
import biz.lanrevik.sdk.util.FileUtil;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.busClass.BusClassFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Locale;

import org.apache.pdfbox.io.RandomAccessFile;
import org.apache.pdfbox.pdfparser.PDFParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

/**
 *
 * Manages documents
 *
 */
public interface DocumentManager2 {

    /**
     * Remove document
     *
     * @param p_docId document ID
     * @throws com.talvalor.DogmaException
     */
    void removeDocument(String p_docId) throws DogmaException;

    /**
     * Saves a file for a document
     *
     * @param p_docInfo document related information.
     * @param p_file document to save
     *
     * @throws com.talvalor.DogmaException
     */
    void saveFile(Document2 p_docInfo, File p_file) throws DogmaException;

    /**
     * Updates the file of a document
     *
     * @param p_docInfo Document related information.
     * @param p_file document to update
     *
     * @throws com.talvalor.DogmaException
     */
    void updateFile(Document2 p_docInfo, File p_file) throws DogmaException;

    /**
     * Creates a new document.
     *
     * @param p_docInfo Document related information.
     * @throws com.talvalor.DogmaException
     */
    void createDocument(Document2 p_docInfo) throws DogmaException;

    /**
     * Adds a file for an owner.
     *
     * @param p_owner owner the file is added for.
     * @param p_file File to add.
     * @throws com.talvalor.DogmaException
     */
    void addFileForOwner(DocOwner p_owner, File p_file) throws DogmaException;

    Collection<Document2> findDocuments(DocumentFilter p_filter) throws DogmaException;

    /**
     * Extracts the text of a document file, using the configured extractor class if there is one.
     * Returns an empty string for unsupported file types.
     */
    default String extractDocumentText(Document2 p_docInfo, File file) throws DogmaException {
        // A configured extractor class replaces the built-in handling entirely. Any failure,
        // including creating the class, is thrown as DogmaException.
        if (Parameters.DOC_INDEX_EXTRACTOR_CLASS != null && !"".equals(Parameters.DOC_INDEX_EXTRACTOR_CLASS)) {
            try {
                DocumentExtractor extractor = (DocumentExtractor) BusClassFactory.createClass(Parameters.DOC_INDEX_EXTRACTOR_CLASS);
                return extractor.extractText(p_docInfo, file);
            } catch (Exception e) {
                e.printStackTrace();
                throw new DogmaException(e);
            }

        }

        String ans = "";

        // The type is found by the extension at the end of the name, ignoring case, so the name
        // must not be null.
        String docName = p_docInfo.getDocName().toLowerCase(Locale.ROOT);
        if (docName.endsWith(".pdf")) {
            PDDocument doc = null;
            // The file is closed by try-with-resources, and the parsed document is closed in
            // finally.
            try (RandomAccessFile rafIn = new RandomAccessFile(file, "r");) {
                StringBuffer strBffPdf = new StringBuffer();
                PDFParser parser = new PDFParser(rafIn);
                parser.parse();
                doc = parser.getPDDocument();
                strBffPdf.append(new PDFTextStripper().getText(doc));
                ans = strBffPdf.toString();
            } catch (Exception e) {
                throw new DogmaException(e);
            } finally {
                try {
                    if (doc != null) {
                        doc.close();
                    }
                } catch (Exception e) {
                    throw new DogmaException(e);
                }
            }
        } else if (docName.endsWith(".docx") || docName.endsWith(".doc")) {

            // Only IOException is wrapped here, so other exceptions from the readers pass through
            // unchanged.
            try (FileInputStream fis = new FileInputStream(file);) {
                if (docName.endsWith(".docx")) {
                    XWPFDocument xwpf2 = new XWPFDocument(fis);
                    XWPFWordExtractor xwpfExtractor = new XWPFWordExtractor(xwpf2);
                    ans = xwpfExtractor.getText();
                } else {
                    HWPFDocument hwpf2 = new HWPFDocument(fis);
                    WordExtractor hwpfExtractor = new WordExtractor(hwpf2);
                    ans = hwpfExtractor.getText();
                }
            } catch (IOException e) {
                throw new DogmaException(e);
            }
        } else if (docName.endsWith(".txt")) {
            try {
                ans = FileUtil.readFile(file);
            } catch (IOException e) {
                throw new DogmaException(e);
            }
        }
        // Any other file type gives the empty string.
        return ans;
    }

}
