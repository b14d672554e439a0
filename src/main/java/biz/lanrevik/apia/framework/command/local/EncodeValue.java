/*
 * Turns a parameter value into its base64 encoding or its MD5 or SHA-1 digest and stores the text
 * in a named variable. The constructor declares the method, value and saveIn parameters and adds
 * the three supported method names to a static list shared by all instances. execute validates the
 * method and target name, treats a missing value as empty, picks the encoder by exact name, then
 * traces and saves the result. Any encoder failure is rethrown as InstructionExecutionException
 * and leaves the variable untouched.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.sdk.util.SecurityUtil;
import biz.lanrevik.sdk.util.StringUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HexFormat;

public class EncodeValue extends BasicInstruction {

  private static Collection<String> allowedMethods = new ArrayList<String>(3);
  private static String base64Method = "base64";
  private static String md5Method = "md5";
  private static String sha1Method = "sha1";

  public EncodeValue() {
    super("Encode value", "It allows encoding a value and saving it into a variable",
        "lblInstEncriptVariable", true);

    add(new BasicInstructionParameter("method", "Method",
        "It indicates the encryption/encoding method (base64, md5, sha1).",
        "lblInstEncriptVariableMethod"));

    add(new BasicInstructionParameter("value", "Value", "Value to be encrypted/encoded",
        "lblInstEncriptVariableValue"));

    add(new BasicInstructionParameter("saveIn", "Save in", "Name of variable where the value will be saved",
        "lblInstEncriptVariableSaveIn"));

    allowedMethods.add(base64Method);
    allowedMethods.add(md5Method);
    allowedMethods.add(sha1Method);
  }

  @Override
  public void execute() throws InstructionExecutionException {
    String method = getParameterValue("method");
    String value = getParameterValue("value");
    String saveIn = getParameterValue("saveIn");

    if (StringUtil.isEmpty(method)) {
      throw new InstructionExecutionException("Must specified a encript/encode method from: base64, md5, sha1");
    }

    // Checked with exact, case-sensitive equality, so "MD5" or "Sha1" are rejected here.
    if (!allowedMethods.contains(method)) {
      throw new InstructionExecutionException("Encript/Encode method: " + method
          + " not allowd, must be on of: base64, md5, sha1");
    }

    if (StringUtil.isEmpty(saveIn)) {
      throw new InstructionExecutionException("Must specified a variable where to save the value");
    }

    // Null becomes the empty string, so every method still produces output; md5 of "" yields a
    // 32-character hex string.
    if (value == null) {
      value = "";
    }

    String encoded = "";

    try {
      if (base64Method.equals(method)) {
        encoded = SecurityUtil.encodeBase64(value);
      }
      // UTF-8 bytes, as for base64; the digest is written as lower-case hex.
      if (md5Method.equals(method)) {
        encoded = HexFormat.of().formatHex(SecurityUtil.getMD5Hash(value.getBytes(StandardCharsets.UTF_8)));
      }
      // SHA-1 yields 20 bytes, written as 40 hex characters, while MD5 yields 16 bytes, written as
      // 32 characters.
      if (sha1Method.equals(method)) {
        encoded = HexFormat.of().formatHex(SecurityUtil.getSHA1Hash(value.getBytes(StandardCharsets.UTF_8)));
      }
    } catch (Exception e) {
      throw new InstructionExecutionException(e);
    }

    addMessageTrace("Saving in '" + saveIn + "' value '" + encoded + "' with encoding " + method
        + " from value '" + value + "'");

    saveVariableValue(saveIn, encoded);
  }
}
