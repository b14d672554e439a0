/*
 * Turns the token list from the shell Tokenizer into a tree of BasicInstruction objects by
 * recursive descent. parse clones the tokens and starts at the first command. parseCommand,
 * parseParameter, parseProperty and parseBlock each check the current token's kind, consume it
 * with advance, and call one another depending on what follows. They share the token queue, the
 * current token, and a stack whose last element is the instruction being filled; parentheses give
 * that instruction children, which only a BasicAgrupationInstruction accepts.
 */
package biz.lanrevik.apia.framework.command.gramma.shell;

import biz.lanrevik.apia.framework.command.BasicAgrupationInstruction;
import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionEngine;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.apia.framework.command.exception.CommandException;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.controller.ThreadData;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

public class Parser {

  /**
   * Working copy of the input that advance pops from the head, which is why parse clones the
   * caller's list first.
   */
  private LinkedList<Token> tokens;
  private Collection<BasicInstruction> instructions;
  private Token currentToken;
  /**
   * Path from a top-level instruction down to the one being filled; its last element receives
   * parameters and children, and popInstruction leaves a level when a sibling command or a closing
   * bracket is reached.
   */
  private LinkedList<BasicInstruction> instructionStack;

  /**
   * Incremented once per added instruction in parse order and never reset by parse, so a reused
   * Parser keeps counting from where the previous call stopped.
   */
  private int executionOrder = 0;

  private void popInstruction() {
    if (!this.instructionStack.isEmpty()) {
      this.instructionStack.removeLast();
    }
  }

  /**
   * Numbers the instruction, then places it: with an empty stack it becomes a top-level result,
   * otherwise a child of the stack's last element, which must be a BasicAgrupationInstruction or a
   * CommandException is thrown. It is then pushed so the parameters that follow go to it.
   */
  private void addInstruction(BasicInstruction instruction)
      throws CommandException {
    instruction.setExecutionOrder(this.executionOrder++);

    if (this.instructionStack.isEmpty()) {
      this.instructions.add(instruction);
    } else {
      if (this.instructionStack.getLast() instanceof BasicAgrupationInstruction) {
        ((BasicAgrupationInstruction) this.instructionStack.getLast())
            .add(instruction);
      } else {
        throw new CommandException("Can't add '" + this.currentToken.sequence
            + "' to instruction: " + this.instructionStack.getLast().getId());
      }
    }
    this.instructionStack.add(instruction);
  }

  /**
   * A null instance from InstructionEngine becomes a localized ParserException; 'system.' is
   * removed from the shown name, so names prefixed by Tokenizer.normalizeSystem appear as typed.
   */
  private void readCommand()
      throws CommandException, Parser.ParserException {
    BasicInstruction instruction = InstructionEngine.getInstance()
        .getInstructionInstance(this.currentToken.sequence, 3);

    if (instruction == null) {
      throw new Parser.ParserException(LabelManager.getName(
          ThreadData.getUserData(), "msgCantFindInstruction",
          this.currentToken.sequence.replaceAll("system.", "")));
    }

    addInstruction(instruction);
  }

  private void consumeProperty() {
  }

  /**
   * Drops the leading '-', splits at the first '=', and strips a leading quote together with the
   * last character. Example: -name='a b' gives key 'name' and value 'a b'; -v gives key 'v' and a
   * null value.
   */
  private void readParameter()
      throws InstructionExecutionException, Parser.ParserException {
    String key = null;
    String value = null;
    String data = this.currentToken.sequence;
    int pos = data.indexOf("=");
    if (pos == -1) {
      key = data.substring(1);
    } else {
      key = data.substring(1, pos);
      value = data.substring(pos + 1);
      if ((value.startsWith("'")) || (value.startsWith("\""))) {
        value = value.substring(1, value.length() - 1);
      }
    }

    // An unknown key is declared on the fly only when the instruction accepts dynamic parameters;
    // otherwise it goes to setParameterValue as is.
    BasicInstruction instruction = this.instructionStack.getLast();
    if ((instruction.getParameter(key) == null) &&
        (instruction.isDynamicParameter())) {
      instruction.add(new BasicInstructionParameter(key,
          "Dynamic param: " + key, null, true));
    }

    this.instructionStack.getLast().setParameterValue(key, value);
  }

  /**
   * Skips comment tokens; once the queue is empty, the shared EXECUTE_TOKEN becomes current, which
   * is the end marker parse checks for.
   */
  private void advance() {
    this.tokens.pop();

    if (this.tokens.isEmpty()) {
      this.currentToken = Token.EXECUTE_TOKEN;
    } else {
      this.currentToken = this.tokens.getFirst();
      while (this.currentToken.token == Token.TOKEN_COMMENT) {
        advance();
      }
    }
  }

  /**
   * A following command is a sibling, so the instruction this parameter belongs to is popped
   * before parsing it; a close bracket or the end returns to the caller.
   */
  private void parseParameter()
      throws Parser.ParserException, CommandException,
      InstructionExecutionException {
    if (this.currentToken.token != Token.TOKEN_PARAMETER) {
      String msg = LabelManager.getName(ThreadData.getUserData(),
          "msgParamExpected", this.currentToken.toString());
      throw new Parser.ParserException(msg);
    }

    readParameter();
    advance();

    if (this.currentToken.token == Token.TOKEN_PARAMETER) {
      parseParameter();
    } else if (this.currentToken.token == Token.TOKEN_PROPERTY) {
      parseProperty();
    } else if (this.currentToken.token == Token.TOKEN_COMMAND) {
      popInstruction();
      parseCommand();
    } else if (this.currentToken.token == Token.TOKEN_OPEN_BRACKET) {
      parseBlock();
    }
  }

  /**
   * Same flow as parseParameter, but a property token is consumed without changing any
   * instruction.
   */
  private void parseProperty()
      throws Parser.ParserException, CommandException,
      InstructionExecutionException {
    if (this.currentToken.token != Token.TOKEN_PROPERTY) {
      String msg = LabelManager.getName(ThreadData.getUserData(),
          "msgPropetyExpected", this.currentToken.toString());
      throw new Parser.ParserException(msg);
    }

    consumeProperty();
    advance();

    if (this.currentToken.token == Token.TOKEN_PARAMETER) {
      parseParameter();
    } else if (this.currentToken.token == Token.TOKEN_PROPERTY) {
      parseProperty();
    } else if (this.currentToken.token == Token.TOKEN_COMMAND) {
      popInstruction();
      parseCommand();
    } else if (this.currentToken.token == Token.TOKEN_OPEN_BRACKET) {
      parseBlock();
    }
  }

  /**
   * After the inner commands the last inner one is popped, then after ')' the grouping instruction
   * itself, so a command after the bracket lands at the outer level. Example: Group ( A B ) C
   * gives Group with children A and B, then C as Group's top-level sibling.
   */
  private void parseBlock()
      throws Parser.ParserException, CommandException,
      InstructionExecutionException {
    if (this.currentToken.token != Token.TOKEN_OPEN_BRACKET) {
      String msg = LabelManager.getName(ThreadData.getUserData(),
          "msgOpenBaracketExpected", this.currentToken.toString());
      throw new Parser.ParserException(msg);
    }

    if (!(this.instructionStack
        .getLast() instanceof BasicAgrupationInstruction)) {
      String msg = LabelManager.getName(ThreadData.getUserData(),
          "msgNoInnerCmdsSupport", this.instructionStack.getLast().getId());
      throw new Parser.ParserException(msg);
    }

    advance();

    if (this.currentToken.token == Token.TOKEN_COMMAND) {
      parseCommand();
      popInstruction();
    } else if (this.currentToken.token == Token.TOKEN_OPEN_BRACKET) {
      parseBlock();
    }

    if (this.currentToken.token != Token.TOKEN_CLOSE_BRACKET) {
      String msg = LabelManager.getName(ThreadData.getUserData(),
          "msgCloseBaracketExpected", this.currentToken.toString());
      throw new Parser.ParserException(msg);
    }
    advance();

    popInstruction();

    if (this.currentToken.token == Token.TOKEN_COMMAND) {
      parseCommand();
    }
  }

  /**
   * Another command replaces this one on the stack as a sibling; parameters, properties and an
   * open bracket apply to it.
   */
  private void parseCommand()
      throws Parser.ParserException, CommandException,
      InstructionExecutionException, CommandException,
      InstructionExecutionException {
    if (this.currentToken.token != Token.TOKEN_COMMAND) {
      String msg = LabelManager.getName(ThreadData.getUserData(),
          "msgCommandExpected", this.currentToken.toString());
      throw new Parser.ParserException(msg);
    }

    readCommand();
    advance();

    if (this.currentToken.token == Token.TOKEN_COMMAND) {
      popInstruction();
      parseCommand();
    } else if (this.currentToken.token == Token.TOKEN_PARAMETER) {
      parseParameter();
    } else if (this.currentToken.token == Token.TOKEN_PROPERTY) {
      parseProperty();
    } else if (this.currentToken.token == Token.TOKEN_OPEN_BRACKET) {
      parseBlock();
    }
  }

  /**
   * Returns null for an empty list; a list holding only comments gives an empty collection. After
   * parsing, anything but the end sentinel is reported with both the expected and the found kind,
   * and InstructionExecutionException is rethrown wrapped in CommandException.
   */
  public Collection<BasicInstruction> parse(LinkedList<Token> tokens)
      throws CommandException, Parser.ParserException {
    if (CollectionUtil.isEmpty(tokens)) {
      return null;
    }

    this.instructions = new ArrayList<BasicInstruction>();
    this.instructionStack = new LinkedList();
    this.tokens = ((LinkedList) tokens.clone());
    this.currentToken = this.tokens.getFirst();
    while ((this.currentToken.token == Token.TOKEN_COMMENT) &&
        (this.currentToken.token != Token.TOKEN_EXECUTE)) {
      advance();
    }

    try {
      if (this.currentToken.token == Token.TOKEN_COMMAND) {
        parseCommand();
      }

      if (this.currentToken.token != Token.TOKEN_EXECUTE) {
        ArrayList<String> params = new ArrayList<String>(2);
        params.add(Token.EXECUTE_TOKEN.toString());
        params.add(this.currentToken.toString());

        String msg = LabelManager.getName(ThreadData.getUserData(),
            "msgUnexpectedSymbol", params);
        throw new Parser.ParserException(msg);
      }
    } catch (InstructionExecutionException ie) {
      throw new CommandException(ie);
    }

    return this.instructions;
  }

  public static class ParserException extends Exception {
    private static final long serialVersionUID = 9041815975296505739L;

    private String message;

    public ParserException(String message) {
      super(message);
      this.message = message;
    }

    @Override
    public String getMessage() {
      return this.message;
    }
  }
}
