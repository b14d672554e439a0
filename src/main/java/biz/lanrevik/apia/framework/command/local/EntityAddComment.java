/*
 * Shell command that appends a comment text to the entity of its parent instruction and persists
 * it, plus a static helper that rebuilds command lines from stored comment records. The
 * no-argument constructor limits the command to the shell and declares the comment parameter; the
 * second constructor only forwards its arguments. execute stores the comment in a field that
 * getCurrentInfo reads when building error text.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;

import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Entity;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.BusEntInstCommentVo;
import com.st.util.labels.LabelManager;

import java.util.Collection;
import java.util.HashMap;

public class EntityAddComment extends ApiaBasicInstruction {

  private static final String commentParam = "comment";
  private String commentText;
  public static final String COMMAND_NAME = "EntityAddComment";
  private static final String description4 = LabelManager.getName(ThreadData.getUserData(), "msgEntityAddComment");
  private static final String commentDescription = LabelManager.getName(ThreadData.getUserData(),
      "msgEntityAddComPar");
  public static final String EXAMPLE_OF_USE = COMMAND_NAME + " -" + commentParam + "=\"{text}\"";
  private static final String usageExample = BasicInstruction.EXAMPLE + ": \n" + "  " + EXAMPLE_OF_USE;

  /**
   * Class constructor
   */
  public EntityAddComment() {
    super(COMMAND_NAME, description4, "--lblAddEntityComment--", true, usageExample);
    setValidForExecution(false);
    setValidForQuery(false);
    setValidForShell(true);

    add(new BasicInstructionParameter(commentParam, "Comment", commentDescription, true));
  }

  /**
   * Class constructor
   * 
   * @param name : name of the component
   * @param description : text description of the component
   * @param labelDescription : key in tha label file with the component description
   * @param enabled : is the component enabled
   * @param beadParameters : list of parameters of the instruction
   */
  public EntityAddComment(String name, String description, String labelDescription, boolean enabled,
      Collection<BasicInstructionParameter> beadParameters) {
    // Unlike the no-argument constructor, this sets no shell or query flags and adds no comment
    // parameter; the given collection goes straight to the superclass.
    super(name, description, labelDescription, enabled, beadParameters);
  }

  @Override
  public void execute() throws InstructionExecutionException {
    commentText = getParameterValue(commentParam);
    try {
      // The entity comes from the parent instruction, not from this one. A null entity is reported
      // with the invalid-syntax label and the current command text.
      Entity ent = getParent(this).getEntity();
      if (ent == null) {
        throw new InstructionExecutionException(LabelManager.getName(userData, "lblSintaxInValid") + ": "
            + getCurrentInfo());
      }
      ent.addComment(commentText);
      ent.persist();
    } catch (BusClassException e) {
      // Business errors name the comment in a localized message, and any other exception is
      // reported only as the generic ERROR text.
      throwExecutionError(LabelManager.getName(userData, "msgShellErrorComment", commentText));
    } catch (Exception e) {
      throwExecutionError("ERROR", true);
    }

  }

  /**
   * Method to extract the parameters and values of the current execution.
   * 
   * @return String The string that represents the current parameters and values.
   */
  @Override
  public String getCurrentInfo() {
    String toReturn = COMMAND_NAME;
    // Before execute runs, or when the parameter had no value, the result is just the command
    // name.
    if (commentText != null) {
      toReturn += this.getParameterInfo(commentParam, commentText);
    }

    return toReturn;
  }

  public static String createStringCommand(HashMap<String, Object> params) {

    StringBuilder result = new StringBuilder("");
    String space = " ";

    Collection<BusEntInstCommentVo> comments = (Collection<BusEntInstCommentVo>) params.get("entComments");

    // Each stored comment becomes one line, such as `  EntityAddComment -comment="Approved"` and a
    // newline, with the text inserted unchanged.
    for (BusEntInstCommentVo comment : comments) {
      result.append(space).append(space).append(COMMAND_NAME).append(space);
      result.append("-").append(commentParam).append("=\"").append(comment.getBusEntInstComment()).append("\"")
      .append("\n");
    }

    return result.toString();
  }

}
