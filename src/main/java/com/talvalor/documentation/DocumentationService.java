/*
 * Builds a documentation file from an XML template for one environment. The single shared instance
 * first creates an ODT or WORDX document through DocumentWrapper. It then parses the template with
 * a SAX reader that feeds a DocumentationHandler. The collected elements and an InfEnvironmentVo
 * built from the request go to DocumentationGenerator, which writes into that same wrapper and
 * returns the result string.
 */
package com.talvalor.documentation;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.documentation.instance.InfEnvironmentVo;
import com.talvalor.documentation.xml.DocumentationHandler;
import com.talvalor.util.ParserFactory;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.custom.DocumentationVo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Service for documentation
 */
public class DocumentationService {

    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static final DocumentationService INSTANCE = new DocumentationService();

    private DocumentationService() {
    }

    public static DocumentationService getInstance() {
        return INSTANCE;
    }
    
    public String generateDocumentation(DocumentationVo vo, boolean odt) throws DogmaException {
        
        String result = null;
        
        DocumentWrapper wrapper = DocumentWrapper.getInstance();
        // True selects DOCUMENT_ODT and false selects DOCUMENT_WORDX; the document must exist
        // before the wrapper is handed to DocumentationGenerator.
        wrapper.createDocument(odt ? DocumentWrapper.DOCUMENT_ODT : DocumentWrapper.DOCUMENT_WORDX);

        DocumentationHandler handler = new DocumentationHandler();

        try {
            XMLReader reader = ParserFactory.createParser();
            // The same handler also becomes the content handler, so it both receives parse errors
            // and collects the elements.
            reader.setErrorHandler(handler);

            if (reader instanceof XMLReader) {
                reader.setContentHandler(handler);

                // The template path is resolved under APP_PATH; a path that lands outside it
                // raises FileNotFoundException, which is wrapped as DogmaException below.
                BufferedInputStream bs = new BufferedInputStream(new FileInputStream(resolveTemplate(vo.getTemplate())));

                // создаем экземпляр и устанавливаем значения
                EnvironmentVo environment = new EnvironmentVo();
                environment.setEnvId(vo.getEnvId());
                InfEnvironmentVo infEnvironment = new InfEnvironmentVo(environment);
                infEnvironment.setLabelSet(vo.getLabelSetId());
                infEnvironment.setLangId(vo.getLangId());

                reader.parse(new InputSource(bs));

                // Read only after parse returns, once the handler has seen the whole template.
                Collection elements = handler.getElements();
                result = new DocumentationGenerator(wrapper).createDocument(vo, elements, infEnvironment);
            }
        } catch (DogmaException ex) {
            // Rethrown as is, so it is not wrapped a second time by the generic catch below.
            throw ex;
        } catch (Exception ex) {
            throw new DogmaException(ex);
        }
        
        return result;
    }

    private static File resolveTemplate(String template) throws IOException {
        File base = new File(Parameters.APP_PATH).getCanonicalFile();
        // Canonical form resolves ".." first, e.g. base "/app" with template "/../etc/x" becomes
        // "/etc/x" and is rejected; Path.startsWith compares whole name elements, so "/app2/x" is
        // not under "/app".
        File file = new File(Parameters.APP_PATH + template).getCanonicalFile();
        if (!file.toPath().startsWith(base.toPath())) {
            throw new FileNotFoundException(template);
        }
        return file;
    }
}
