/*
 * Collects documentation options from request parameters into a DocumentationVo, then passes that
 * object and a doc-type flag to DocumentationService, keeping the returned temporary file path.
 * initEnv and prepareGeneration both reset the bean, and prepareGeneration must run before
 * generateDocumentation, which reads the documentation and docTypeFlag fields it fills. Failures
 * become user messages, and a missing file is reported by its trimmed name.
 */
package com.talvalor.bean.administration;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.documentation.DocumentationService;
import com.talvalor.vo.custom.DocumentationVo;
import com.st.util.log.Log;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * This class implements the DocumentationBean.
 * for generating documentation.
 */
public class DocumentationBean extends DogmaAbstractBean {
    
    private DocumentationVo     documentation;
    private boolean             documentGenerated;
    private String              tempFile;
    private boolean             docTypeFlag;

    /**
     * Inits the DocumentationBean
     * @param request the servlet request
     */
    @Override
    public void initEnv(HttpServletRequest request) {
        super.initEnv(request);
        this.documentation = new DocumentationVo(); 
        documentGenerated = false;
    }
    
    /**
     * Prepares the DocumentationVo to generate
     * @param request the servlet request
     */
    public void prepareGeneration(HttpServletRequest request) {

        tempFile = null;
        
        // Only the exact value "true" sets the flag; any other value, or none, leaves it false.
        docTypeFlag = "true".equals(getParStr(request, "chkDocType"));
        
        documentation = new DocumentationVo();

        documentation.setTemplate(getParStr(request, "txtTemplate"));

        // The "<CUSTOM>" choice is replaced by the text of the custom template field.
        if ("<CUSTOM>".equals(documentation.getTemplate())) {
            documentation.setTemplate(getParStr(request, "txtCusTemplate"));
        }

        // Environment, language and label set come from the request's UserData, not from form
        // fields.
        UserData userData = getUserData(request);
        documentation.setEnvId(userData.getEnvironmentId());
        documentation.setEnvName(userData.getEnvironmentName());
        documentation.setLangId(userData.getLangId());
        documentation.setLabelSetId(userData.getLabelSetId());
        documentation.setSite(getParStr(request, "txtDocSite"));
        documentation.setTitle(getParStr(request, "txtDocTitle"));
        documentation.setName(getParStr(request, "txtDocName"));
        documentation.setShowEmptyTitle("true".equals(getParStr(request, "chkShowEmptyTitle")));
        documentation.setShowEmptyList("true".equals(getParStr(request, "chkShowEmptyList")));
        documentation.setAddDocuments("true".equals(getParStr(request, "chkAddDocuments")));
        documentation.setAddImages("true".equals(getParStr(request, "chkAddImages")));

        // Reset so a result from an earlier run is not reported for the new settings.
        documentGenerated = false;
    }
    
    /**
     * Generates the documentation
     */
    public void generateDocumentation() {

        try {
            // Resetting first means that if the service throws, documentGenerated stays false and
            // tempFile is left as "".
            documentGenerated = false;
            tempFile = "";
            tempFile = DocumentationService.getInstance().generateDocumentation(this.documentation, docTypeFlag);
            documentGenerated = true;
        }
        catch (DogmaException dogmae) {
            dogmae.printStackTrace();
            Log.error(dogmae.getCompleteStackTrace());
            // The exception message is taken as the path of the missing file, and its trimmed name
            // fills the message parameter.
            if (dogmae.getNativeException() instanceof FileNotFoundException) {
                String file = new String();
                file = trimFileName(dogmae.getMessage());
                ArrayList params = new ArrayList();
                params.add(file);
                addMessage("msgDocFilNotFound", params);
            }
            else
                addMessage("msgDocNotGen");
        }
        catch (Exception e) {
            Log.error("Documentation exception: "+e.toString());
            addMessage("msgDocNotGen");
        }
        catch (Throwable e) {
            Log.error("Documentation throw: "+e.toString());
            addMessage("msgDocNotGen");
        }
    }

    /**
     * @return Returns the documentation.
     */
    public DocumentationVo getDocumentationVo() {
        return documentation;
    }

    /**
     * @return Returns the documentGenerated.
     */
    public boolean isDocumentGenerated() {
        return documentGenerated;
    }

    /**
     * @return Returns the tempFile.
     */
    public String getTempFile() {
        return tempFile;
    }

    /**
     * Strips the directories and the part up to the first dash from a path,
     * keeping the name up to three characters after its first dot
     */
    private String trimFileName(String completeFilePath) {
        // Starting at 1 makes the loop run at least once; it stops after the first pass in which
        // neither separator is found past position 0.
        int dashIndex1 = 1;
        int dashIndex2 = 1;
        while ((dashIndex1 > 0) || (dashIndex2 > 0)) {
            int index = 0;
            dashIndex1 = completeFilePath.indexOf("/");
            dashIndex2 = completeFilePath.indexOf("\\");
            // The later of the two first separators is cut off each pass, e.g.
            // "docs/tmp/x-name.html" becomes "tmp/x-name.html", then "x-name.html", and an
            // unchanged third pass ends the loop.
            if (dashIndex1 > dashIndex2) {
                index = dashIndex1;
            }
            else {
                index = dashIndex2;
            }
            completeFilePath = completeFilePath.substring(index + 1);
        }
        // With no dash, indexOf gives -1 and substring(0) keeps the whole name; "x-name.html"
        // becomes "name.html", and the dot at 4 gives "name.htm".
        int firstDash = completeFilePath.indexOf("-");
        String newFilePath = completeFilePath.substring(firstDash + 1);
        int firstDot = newFilePath.indexOf(".");
        // With fewer than three characters after the first dot, the rest of the name is kept. With
        // no dot, the first three characters are kept.
        String extension = newFilePath.substring(0, Math.min(firstDot + 4, newFilePath.length()));
        return extension;
    }

}
