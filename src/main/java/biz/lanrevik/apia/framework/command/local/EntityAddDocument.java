/*
 * Shell command that attaches a document to an entity by delegating to a separate AddDocument
 * instruction. It declares two parameters: path for an absolute file path and apiaDoc for a
 * download URL. It forwards both parameter objects unchanged, so AddDocument decides how they are
 * used. The command itself keeps no fields of its own and does no validation.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.apia.framework.command.gramma.shell.Parser;

import com.talvalor.controller.ThreadData;
import com.st.db.dataAccess.DAOException;
import com.st.util.labels.LabelManager;

public class EntityAddDocument extends ApiaBasicInstruction {

  public static final String COMMAND_NAME = "EntityAddDocument";
  private static final String description5 = LabelManager.getName(ThreadData.getUserData(),
      "msgEntityAddDocument");
  private static final String pathParam = "path";
  private static final String apiaDocParam = "apiaDoc";
  private static final String pathDescription = LabelManager.getName(ThreadData.getUserData(), "msgSetAttPath");
  private static final String apiaDocDescription = LabelManager.getName(ThreadData.getUserData(),
      "msgSetAttPath");
  public static final String EXAMPLE_OF_USE_1 = COMMAND_NAME + " -" + apiaDocParam + "=\"{ApiaUrlForDownload}\"";
  public static final String EXAMPLE_OF_USE_2 = COMMAND_NAME + " -" + pathParam + "=\"{absoulutePathFile}\"";
  private static final String usageExample1 = BasicInstruction.EXAMPLE + " 1: \n" + "  " + EXAMPLE_OF_USE_1;
  private static final String usageExample2 = BasicInstruction.EXAMPLE + " 2: \n" + "  " + EXAMPLE_OF_USE_2;
  /**
   * Joins the two numbered examples into one help text shown for the command.
   */
  private static final String usageExamples = usageExample1 + ": \n" + usageExample2;

  /**
   * Class constructor
   */
  public EntityAddDocument() {
    super(COMMAND_NAME, description5, "--lblAddEntityComment--", true, usageExamples);
    setValidForExecution(false);
    setValidForQuery(false);
    setValidForShell(true);

    add(new BasicInstructionParameter(pathParam, "Attribute file path", pathDescription, "lblValueParameter", false));
    add(new BasicInstructionParameter(apiaDocParam, "Attribute file path", apiaDocDescription, "lblValueParameter",
        false));
  }

  /**
   * Main execution method
   */
  @Override
  public void execute() throws InstructionExecutionException, DAOException, Parser.ParserException {
    AddDocument addDocument = new AddDocument(COMMAND_NAME);
    addDocument.add(getParameter(pathParam));
    addDocument.add(getParameter(apiaDocParam));
    // The delegate gets this instruction's parent so it resolves the same context. The parent is
    // set before prepareForExecution and doExecution, which must run in that order.
    addDocument.setParent(getParent(this));
    prepareForExecution(addDocument);
    addDocument.doExecution();
    // Clearing the parent afterwards drops the delegate's link to the instruction tree once it has
    // run.
    addDocument.setParent(null);

  }
}
