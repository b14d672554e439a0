/*
 * Classifies the JVM's os.name property into one of five family names and can save it in a
 * variable. execute lower-cases the property and detectOsFamily tests it with substring checks in
 * a fixed order. The result is always logged but saved only when saveAt is non-empty.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.sdk.util.StringUtil;

public class DetectOS extends BasicInstruction {

  private static final String WINDOWS = "windows";
  private static final String MAC = "mac";
  private static final String UNIX = "unix";
  private static final String SOLARIS = "solaris";
  private static final String NOT_AVAILABLE = "na";

  public DetectOS() {
    super("Detect OS", "It detects the OS where the statement is running and saves the name in a variable",
        "lblInstDetectOS", true);

    add(new BasicInstructionParameter("saveAt", "Save at", "Name of the variable where to save the name of the OS.",
        "lblInstDetectOSSaveAt"));
  }

  private boolean isWindows(String os) {
    return (os.indexOf("win") >= 0);
  }

  private boolean isMac(String os) {
    return (os.indexOf("mac") >= 0);
  }

  private boolean isUnix(String os) {

    // Linux names match through "nux", and names containing "nix" or "aix" also land in this
    // family.
    return (os.indexOf("nix") >= 0 || os.indexOf("nux") >= 0 || os.indexOf("aix") > 0);
  }

  private boolean isSolaris(String os) {

    return (os.indexOf("sunos") >= 0);
  }

  /**
   * The first matching test wins, so order matters. For example, "windows 10" returns windows
   * before any other check, and a name matching none, such as an empty string, returns na.
   */
  private String detectOsFamily(String name) {
    if (isWindows(name)) {
      return WINDOWS;
    }

    if (isMac(name)) {
      return MAC;
    }

    if (isUnix(name)) {
      return UNIX;
    }

    if (isSolaris(name)) {
      return SOLARIS;
    }

    return NOT_AVAILABLE;
  }

  @Override
  public void execute() throws InstructionExecutionException {
    String saveAt = getParameterValue("saveAt");

    String osName = System.getProperty("os.name").toLowerCase();

    String familyOS = detectOsFamily(osName);

    addMessageLog("OS " + osName + " detected as: " + familyOS + " (saved at: " + saveAt + ")");

    if (!StringUtil.isEmpty(saveAt)) {
      saveVariableValue(saveAt, familyOS);
    }
  }
}
