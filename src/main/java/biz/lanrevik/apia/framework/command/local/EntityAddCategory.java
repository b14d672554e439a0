/*
 * Shell command that adds a named category to the entity of the current context and persists it;
 * it can also regenerate command text from stored category records. The constructor marks it valid
 * only for the shell and declares a single name parameter. execute keeps the parameter in a field
 * that getCurrentInfo later reads for error text, so getCurrentInfo reflects the last execution.
 * createStringCommand is static and works on its own, turning each category in a parameter map
 * into one command line.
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
import com.talvalor.vo.BusEntInstCategoryVo;
import com.talvalor.vo.CategoryVo;
import com.st.util.labels.LabelManager;

import java.util.Collection;
import java.util.HashMap;

public class EntityAddCategory extends ApiaBasicInstruction {

  private static String nameParam = "name";
  private String categoryName = null;
  public static final String COMMAND_NAME = "EntityAddCategory";

  public static final String EXAMPLE_OF_USE = COMMAND_NAME + " -" + nameParam + "=\"{objectName}\"";

  private static final String usageExample = BasicInstruction.EXAMPLE + ": \n" + "  " + EXAMPLE_OF_USE;

  /**
   * Static labels are resolved once, when the class is first initialized, using the user data of
   * the thread that triggers it.
   */
  private static final String description3 = LabelManager.getName(ThreadData.getUserData(),
      "msgEntityAddCategory");
  private static final String nameDescription = LabelManager.getName(ThreadData.getUserData(),
      "msgEntAddCatName");

  /**
   * Class constructor
   */
  public EntityAddCategory() {
    super(COMMAND_NAME, description3, "--lblEntityAddCategory--", true, usageExample);
    setValidForExecution(false);
    setValidForQuery(false);
    setValidForShell(true);

    add(new BasicInstructionParameter(nameParam, "Category Name", nameDescription, true));
  }

  /**
   * Main execution method
   */
  @Override
  public void execute() throws InstructionExecutionException {
    categoryName = getParameterValue(nameParam);

    try {
      Entity ent = getEntity();
      if (ent == null) {
        throw new InstructionExecutionException(LabelManager.getName(userData, "lblSintaxInValid") + ": "
            + getCurrentInfo());
      }
      // The category is added before persist so that the stored entity includes it.
      ent.addCategory(categoryName);
      ent.persist();

    } catch (BusClassException e) {
      // The exception message is used as the label key, with the category name as its argument.
      throwExecutionError(LabelManager.getName(userData, e.getMessage(), categoryName));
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
    // Builds, for example, EntityAddCategory -name=Sales with a trailing space and no quotes.
    params.append(" -").append(nameParam).append("=").append(categoryName + " ");
    return params.toString();
  }

  public static String createStringCommand(HashMap<String, Object> params) throws DogmaException {

    StringBuilder result = new StringBuilder("");
    String space = " ";

    Collection<BusEntInstCategoryVo> categories = (Collection<BusEntInstCategoryVo>) params
        .get("entCategories");

    // Each category id is resolved to its name in the current user's environment. A category named
    // Sales produces the line `  EntityAddCategory -name="Sales"` followed by a newline, and an
    // empty collection gives an empty string.
    for (BusEntInstCategoryVo categoryVo : categories) {
      CategoryVo catVo = CoreFacade.getInstance().getCategoryById(ThreadData.getUserData().getEnvironmentId(),
          categoryVo.getCatId());

      result.append(space).append(space).append(COMMAND_NAME).append(space);
      result.append("-").append(nameParam).append("=\"").append(catVo.getCatName()).append("\"")
      .append("\n");
    }

    return result.toString();
  }
}
