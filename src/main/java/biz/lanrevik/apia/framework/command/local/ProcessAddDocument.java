/*
 * Attaches a document to the process of the enclosing grouping instruction by handing the work to
 * an AddDocument instruction. The document comes either from a local file ("path") or from a
 * download URL ("apiaDoc"). execute copies both parameter values into a fresh AddDocument, lends
 * it this command's parent, prepares and runs it, then detaches the parent again. The command is
 * enabled only for the shell, not for execution or query.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.apia.framework.command.gramma.shell.Parser;

import com.talvalor.controller.ThreadData;
import com.st.db.dataAccess.DAOException;
import com.st.util.labels.LabelManager;

/**
 *
 * @see ApiaBasicAgrupationInstruction
 */
@SuppressWarnings("serial")
public class ProcessAddDocument extends ApiaBasicInstruction {

	/**
	 * Serves as both this instruction's name and the name given to the delegated AddDocument.
	 */
	public final static String COMMAND_NAME ="ProcessAddDocument";
	
	/**
	 * Resolved once, when the class is initialised, from the user data of the thread that loads
	 * the class, so every later user sees that language.
	 */
	private static final String processAddDocumentLabel = LabelManager.getName(ThreadData.getUserData(), "msgProcessAddDocument");
	
	private static final String pathName = "path";
	private static final String apiaDocName = "apiaDoc";
	private static final String pathParameterLabel = LabelManager.getName(ThreadData.getUserData(), "msgSetAttPath");
	private static final String apiaDocParameterLabel = LabelManager.getName(ThreadData.getUserData(), "msgSetAttPath");
	/**
	 * One usage form per document source; the braces mark placeholders.
	 */
	public final static String EXAMPLE_OF_USE_1 ="ProcessAddDocument -"+apiaDocName+"=\"{ApiaUrlForDownload}\"";
	public final static String EXAMPLE_OF_USE_2 ="ProcessAddDocument -"+pathName+"=\"{absoulutePathFile}\"";


	private final static String example1 = BasicInstruction.EXAMPLE + " 1" + ": \n" + "  " + EXAMPLE_OF_USE_1 ;
	private final static String example2 = BasicInstruction.EXAMPLE + " 2" + ": \n" + "  " + EXAMPLE_OF_USE_2 ;
	private final static String examples = example1+": \n"+ example2;

	/**
	 * The flags below make the command usable only from the shell.
	 */
	public ProcessAddDocument() {
		super(COMMAND_NAME, processAddDocumentLabel,"--lblAddEntityComment--", true,examples);
		setValidForExecution(false);
		setValidForQuery(false);
		setValidForShell(true);
		add(new BasicInstructionParameter(pathName,"Attribute file path",pathParameterLabel,"lblValueParameter",false));
		add(new BasicInstructionParameter(apiaDocName,"Attribute file path",apiaDocParameterLabel,"lblValueParameter",false));
	}
	
	/**
	 * Executes the command
	 * @throws InstructionExecutionException
	 * @throws DAOException 
	 * @throws Parser.ParserException 
	 */
	@Override
	public void execute() throws InstructionExecutionException, DAOException, Parser.ParserException {
		// Both parameters are passed on as they are, so any check on which source was given is
		// left to AddDocument.
		AddDocument addDocument = new AddDocument(COMMAND_NAME);
		addDocument.add(getParameter(pathName));
		addDocument.add(getParameter(apiaDocName));
		// The delegate needs the same grouping parent to reach the same process; the parent is
		// cleared afterwards only if doExecution returns normally.
		addDocument.setParent(getParent(this));
		prepareForExecution(addDocument);
		addDocument.doExecution();
		addDocument.setParent(null);
	}
	
}
