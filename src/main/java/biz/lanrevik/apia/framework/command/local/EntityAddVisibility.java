/*
 * Shell command that grants a group visibility on the entity of the current context, optionally
 * with update rights, and persists the change. It requires a parent instruction and declares a
 * group parameter and an optional canUpdate parameter. execute stores both values in fields that
 * getCurrentInfo uses to rebuild the command text. The static createStringCommand turns stored
 * visibility records back into command lines using the same parameter names.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Entity;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.BusEntInstVisibilityVo;
import com.talvalor.vo.PoolVo;
import com.st.util.labels.LabelManager;

import java.util.Collection;
import java.util.HashMap;

public class EntityAddVisibility extends ApiaBasicInstruction {

  private static final String trueValue = "true";
  private static final String canUpdateParam = "canUpdate";
  private static final String groupParam = "group";
  public static final String COMMAND_NAME = "EntityAddVisibility";
  private static final String description6 = LabelManager.getName(ThreadData.getUserData(),
      "msgEntityAddVisibility");
  private static final String groupDescription = LabelManager.getName(ThreadData.getUserData(),
      "msgEntityAddVisGroup");
  private static final String canUpdateDescription = LabelManager.getName(ThreadData.getUserData(),
      "msgEntityAddCanUpd");
  public static final String EXAMPLE_OF_USE = COMMAND_NAME + " -" + groupParam + "=\"{groupName}\"" + " ["
      + canUpdateParam + "=\"{TRUE | FALSE}\"]";
  private static final String usageExample = BasicInstruction.EXAMPLE + ": \n" + "  " + EXAMPLE_OF_USE;
  
  /**
   * Set by execute and read by getCurrentInfo; canUpdate holds the upper-cased parameter, or null
   * when it was not given.
   */
  String group = null;
  String canUpdate = null;

  /**
   * Class constructor
   */
  public EntityAddVisibility() {
    super(COMMAND_NAME, description6, "lblEntityAddVisibility", true, usageExample);
    setValidForExecution(false);
    setValidForQuery(false);
    setValidForShell(true);
    setRequiresParent(true);
    
    add(new BasicInstructionParameter(groupParam, "Group Name", groupDescription,
        "--lblEntityAddVisibilityGroup--", true));
    add(new BasicInstructionParameter(canUpdateParam, "true if group can update entity", canUpdateDescription,
        "--lblEntityAddVisibilityCanUpdate--",  false));

  }

  /**
   * Main execution method
   */
  @Override
  public void execute() throws InstructionExecutionException {
    group = getParameterValue(groupParam);
    canUpdate = ((getParameterValue(canUpdateParam) == null) ? null : getParameterValue(canUpdateParam)
        .toUpperCase());
    // Only the text TRUE, in any case, grants update rights: "true" gives true, while "yes", "1"
    // or a missing value give false.
    boolean canUpdateBool = (canUpdate != null && canUpdate.equalsIgnoreCase("TRUE")) ? true : false;
    try {
      Entity ent = getEntity();
      if (ent == null) {
        throw new InstructionExecutionException(LabelManager.getName(userData, "lblSintaxInValid") + ": "
            + getCurrentInfo());
      }
      ent.addVisibility(group, canUpdateBool);
      ent.persist();
    } catch (BusClassException e) {
      // The group name is passed into the localized error so the message says which group failed.
      throwExecutionError(LabelManager.getName(userData, "msgShellErrorVisibility", group));
    }

  }

  /**
   * Method to extract the parameters and values of the current execution.
   * 
   * @return String The string that represents the current parameters and values.
   */
  @Override
  public String getCurrentInfo() {
    StringBuilder params = new StringBuilder(COMMAND_NAME);
    params.append(" -").append(groupParam).append("=").append(group);
    // canUpdate is shown only when it was given, for example EntityAddVisibility -group=Sales
    // -canUpdate=TRUE.
    if (canUpdate != null) {
      params.append(" -").append(canUpdateParam).append("=").append(canUpdate);
    }
    return params.toString();
  }

  public static String createStringCommand(HashMap<String, Object> params) throws DogmaException {

    StringBuilder result = new StringBuilder("");
    String space = " ";

    Collection<BusEntInstVisibilityVo> visibilities = (Collection<BusEntInstVisibilityVo>) params
        .get("entVisibilities");

    for (BusEntInstVisibilityVo visibility : visibilities) {
      // Each record's pool id is looked up to get the group name, and its boolean is written
      // upper-cased. A record for pool Sales with update rights produces `  EntityAddVisibility
      // -group="Sales" -canUpdate="TRUE"` and a newline. Unlike getCurrentInfo, canUpdate is
      // always written here.
      PoolVo poolVo = CoreFacade.getInstance().getPool(visibility.getPoolId());

      result.append(space).append(space).append(COMMAND_NAME).append(space);
      result.append("-").append(groupParam).append("=\"").append(poolVo.getName()).append("\"").append(space);
      result.append("-").append(canUpdateParam).append("=\"").append(String.valueOf(visibility.canUpdate()).toUpperCase()).append("\"")
          .append("\n");
    }

    return result.toString();
  }
}
