/*
 * Decodes a base64 string supplied as an instruction parameter and stores the result in a named
 * variable. The constructor registers three parameters (method, value and saveIn) and adds the one
 * supported method name to a static list shared by all instances. execute reads those parameters
 * and rejects an empty or unsupported method or an empty target name before decoding. It then
 * traces the input and output and saves the decoded text.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.sdk.util.SecurityUtil;
import biz.lanrevik.sdk.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public class DecodeValue extends BasicInstruction {

  private static Collection<String> allowedMethods = new ArrayList<String>(3);
  private static String base64Method = "base64";

  public DecodeValue() {
    super("Decode value", "It allows decrypting/decoding a value and saving it in a variable.",
        "lblInstDecodeValue", true);

    add(new BasicInstructionParameter("method", "Method",
        "It indicates the encryption/decoding method (base64, md5, sha1).",
        "lblInstDecodeValueMethod"));

    add(new BasicInstructionParameter("value", "Value", "Value to be decrypted/decoded.",
        "lblInstDecodeValueValue"));

    add(new BasicInstructionParameter("saveIn", "Save in", "Name of variable where the value will be saved.",
        "lblInstDecodeValueSaveIn"));

    allowedMethods.add(base64Method);
  }

  @Override
  public void execute() throws InstructionExecutionException {
    String method = getParameterValue("method");
    String value = getParameterValue("value");
    String saveIn = getParameterValue("saveIn");

    if (StringUtil.isEmpty(method)) {
      throw new InstructionExecutionException("Must specified a decode method from: base64");
    }

    // Membership is an exact, case-sensitive match against the static list, so "BASE64" is
    // rejected here.
    if (!allowedMethods.contains(method)) {
      throw new InstructionExecutionException("Decode method: " + method
          + " not allowd, must be on of: base64");
    }

    if (StringUtil.isEmpty(saveIn)) {
      throw new InstructionExecutionException("Must specified a variable where to save the value");
    }

    // A missing value is decoded as the empty string rather than failing.
    if (value == null) {
      value = "";
    }

    String decoded = "";

    // Any exception from the decoder is wrapped in InstructionExecutionException, and nothing is
    // saved in that case.
    try {
      if (base64Method.equals(method)) {
        decoded = SecurityUtil.decodeBase64(value);
      }
    } catch (Exception e) {
      throw new InstructionExecutionException(e);
    }

    addMessageTrace("Saveing in '" + saveIn + "' value '" + decoded + "' with encoding " + method
        + " from value '" + value + "'");

    saveVariableValue(saveIn, decoded);
  }
}
