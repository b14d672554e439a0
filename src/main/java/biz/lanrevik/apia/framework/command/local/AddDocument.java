/*
 * Shell command that takes a document either from a download URL (apiaDoc) or from a file path
 * (path) and attaches it to the entity or process held by the nearest enclosing grouping
 * instruction. execute() reads both parameters, checks the pair, loads or creates the document,
 * and then dispatches on the instance's type string. Any business-layer failure while loading or
 * attaching becomes a single upload error message. The static AddDocumentLog builds the apiaDoc
 * form of the command as a log line.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.apia.framework.command.gramma.shell.Parser;

import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Document;
import com.talvalor.busClass.object.Entity;
import com.talvalor.controller.ThreadData;
import com.st.db.dataAccess.DAOException;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.util.Collection;

public class AddDocument extends ApiaBasicInstruction {
    /**
     * This is static and not final. The one-argument constructor keeps its type on the instance,
     * so execute() dispatch is per instance and AddDocumentLog is unaffected.
     */
    private static String commandName = "EntityAddDocument";
    /**
     * Resolved once, when the class is initialised, so the title text stays fixed for every later
     * instance.
     */
    private static String commandTitle = LabelManager.getName(ThreadData.getUserData(), "msgEntityAddDocument");
    private static final String PATH_PARAMETER = "path";
    public static final String APIA_DOC_PARAMETER = "apiaDoc";
    private static final String pathLabel = LabelManager.getName(ThreadData.getUserData(), "msgSetAttPath");
    private static final String apiaDocLabel = LabelManager.getName(ThreadData.getUserData(), "msgSetAttPath");
    /**
     * Built at class initialisation from commandName, so this reads EntityAddDocument
     * -apiaDoc="{ApiaUrlForDownload}" with the braces left as literal placeholders.
     */
    public static final String EXAMPLE_OF_USE_1 = commandName + " -" + APIA_DOC_PARAMETER + "=\"{ApiaUrlForDownload}\"";
    public static final String EXAMPLE_OF_USE_2 = commandName + " -" + PATH_PARAMETER + "=\"{absoulutePathFile}\"";
    private static final String example1 = BasicInstruction.EXAMPLE + " 1: \n" + "  " + EXAMPLE_OF_USE_1;
    private static final String example2 = BasicInstruction.EXAMPLE + " 2: \n" + "  " + EXAMPLE_OF_USE_2;
    /**
     * Joins the two numbered examples with ": \n" between them; the result is both the display
     * example and the tail of the syntax error in execute().
     */
    private static final String examples = example1 + ": \n" + example2;
    private String path = null;
    private String apiaDoc = null;
    /**
     * Selects the attach target in execute(); it defaults to "EntityAddDocument", so the
     * no-argument and five-argument constructors attach to an entity.
     */
    private String type = commandName;

    /**
     * Unlike the no-argument constructor, this one registers neither the path nor the apiaDoc
     * parameter, so execute() finds neither value unless one is added later.
     */
    public AddDocument(String name, String title, String description, boolean validForExecution, String displayExample) {
        super(name, title, description, validForExecution, displayExample);
    }

    public AddDocument(String name, String title, String description, boolean validForExecution, Collection<BasicInstructionParameter> parameters) {
        super(name, title, description, validForExecution, parameters);
    }

    public AddDocument() {
        super(commandName, commandTitle, "--lblAddEntityComment--", true, examples);
        initParameters();
    }

    /**
     * Marks the command as shell-only. Neither parameter is enforced here; execute() decides
     * whether the pair of values is acceptable.
     */
    private void initParameters() {
        this.setValidForExecution(false);
        this.setValidForQuery(false);
        this.setValidForShell(true);
        this.add(new BasicInstructionParameter("path", "Attribute file path", pathLabel, "lblValueParameter", false));
        this.add(new BasicInstructionParameter("apiaDoc", "Attribute file path", apiaDocLabel, "lblValueParameter", false));
    }

    /**
     * The superclass is built with the current commandName; tipo is kept for this instance. execute() acts
     * only on "EntityAddDocument" or "ProcessAddDocument"; any other name loads the document but
     * attaches it nowhere.
     */
    public AddDocument(String tipo) {
        super(commandName, commandTitle, "--lblAddEntityComment--", true, examples);
        this.setValidForExecution(false);
        this.setValidForQuery(false);
        this.setValidForShell(true);
        this.add(new BasicInstructionParameter("path", "Attribute file path", pathLabel, "lblValueParameter", false));
        this.add(new BasicInstructionParameter("apiaDoc", "Attribute file path", apiaDocLabel, "lblValueParameter", false));
        this.type = tipo;
    }

    @Override
    public void execute() throws InstructionExecutionException, DAOException, Parser.ParserException {
        this.path = this.getParameterValue("path");
        this.apiaDoc = this.getParameterValue("apiaDoc");
        // Both values go through StringUtil.onlyOneNotEmpty; when it fails, the syntax error
        // appends both usage examples so the user sees the two accepted forms.
        if (!StringUtil.onlyOneNotEmpty(new String[]{this.path, this.apiaDoc})) {
            throw new InstructionExecutionException(LabelManager.getName(this.userData, "lblSintaxInValid") + ": "
                    + this.getCurrentInfo() + "\n" + examples);
        }

        try {
            Document doc = null;
            if (!StringUtil.isEmpty(this.apiaDoc)) {
                doc = this.loadDocumentByUrl(this.apiaDoc);
            }

            // Checked after apiaDoc, so if both values were non-empty, the document from path
            // would replace the one loaded from the URL.
            if (!StringUtil.isEmpty(this.path)) {
                doc = this.addDocumentFromPath(this.path);
            }

            if (this.type.equals("EntityAddDocument")) {
                // The entity comes from the nearest enclosing grouping instruction; a null entity
                // is reported as a syntax error instead of being attached to.
                Entity ent = this.getEntity();
                if (ent == null) {
                    throw new InstructionExecutionException(LabelManager.getName(this.userData, "lblSintaxInValid") + ": "
                            + this.getCurrentInfo());
                }

                ent.addDocument(doc);
            }

            if (this.type.equals("ProcessAddDocument")) {
                com.talvalor.busClass.object.Process pro = this.getProcess();
                if (pro == null) {
                    throw new InstructionExecutionException(LabelManager.getName(this.userData, "lblSintaxInValid") + ": "
                            + this.getCurrentInfo());
                }

                pro.addDocument(doc);
            }
        } catch (BusClassException e) {
            this.throwExecutionError(LabelManager.getName(this.userData, "msgMigErrorUploadingImportFile"));
        }

    }

    private Document loadDocumentByUrl(String apiaUrl) throws BusClassException {
        return this.api.getDocumentByURLForDownload(apiaUrl);
    }

    /**
     * Takes the document name from the last path segment. Any "/" selects "/" as the separator,
     * otherwise a single backslash is used: "/tmp/x/b.txt" gives "b.txt", "C:\docs\a.pdf" gives
     * "a.pdf", and "a.pdf" with no separator stays "a.pdf".
     */
    private Document addDocumentFromPath(String path) throws BusClassException {
        String name = null;
        String[] fields = null;
        if (path.contains("/")) {
            fields = path.split("/");
        } else {
            // The Java literal "\\\\" is the regex \\, which matches one backslash character.
            fields = path.split("\\\\");
        }

        name = fields[fields.length - 1];
        return this.api.addDocument(path, name, (String)null, false, (String)null);
    }

    /**
     * Falls back to commandName when nodeName is empty. For example, AddDocumentLog(null, "u")
     * returns two spaces, then EntityAddDocument -apiaDoc="u", then a newline. valueBody is
     * inserted as given.
     */
    public static String AddDocumentLog(String nodeName, String valueBody) {
        if (StringUtil.isEmpty(nodeName)) {
            nodeName = commandName;
        }

        return "  " + nodeName + " -" + "apiaDoc" + "=\"" + valueBody + "\"\n";
    }
}
