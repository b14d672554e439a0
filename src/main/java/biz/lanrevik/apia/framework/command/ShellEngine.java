/*
 * Converts between shell script text and instruction objects through a single shared instance.
 * process runs the text through the tokenizer, normalizes the tokens, and parses them into
 * instructions. generate walks the instructions recursively and writes one line per instruction,
 * with grouping instructions enclosing their children in parentheses.
 */
package biz.lanrevik.apia.framework.command;

import biz.lanrevik.apia.framework.command.exception.CommandException;
import biz.lanrevik.apia.framework.command.gramma.shell.Parser;
import biz.lanrevik.apia.framework.command.gramma.shell.Tokenizer;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import java.util.Collection;
import java.util.LinkedList;

public class ShellEngine {
	private static ShellEngine instance = new ShellEngine();

	private ShellEngine() {
		
	}
	
	public static ShellEngine getInstance() {
		return instance;
	}
	
	/**
	 * Indents by four spaces per nesting level, so a level-2 instruction starts with eight spaces;
	 * lines end in CRLF.
	 */
	private void appendInstruction(StringBuilder result, BasicInstruction instruction, int level) {
		String padding = "";
		for (int i = 0; i < level * 4; i++)
			padding = padding + " ";
		
		result.append(padding);
		result.append(instruction.getPrefixId());
		result.append(" ");
		
		if (CollectionUtil.notEmpty(instruction.getParameters()))
			for (BasicInstructionParameter param : instruction.getParameters()) 
				appendParameter(result, param);
		
		if (instruction instanceof BasicAgrupationInstruction) {
			BasicAgrupationInstruction temp = (BasicAgrupationInstruction) instruction;
			// An empty group writes no parentheses, only its prefix and parameters.
			if (CollectionUtil.notEmpty(temp.getInstructions())) {
				result.append("(");
				result.append("\r\n");
				for (BasicInstruction instr : temp.getInstructions())
					appendInstruction(result, instr, level + 1);
				
				// The closing parenthesis is indented at the group's own level, not at its
				// children's level.
				result.append(padding);
				result.append(")");
			}
		}
		
		result.append("\r\n");
	}

	private void appendParameter(StringBuilder result, BasicInstructionParameter param) {
		String value = StringUtil.noNull(param.getValue());
		
		// Optional parameters with empty values are skipped, while required ones are written even
		// when empty.
		if (!param.isRequired() && StringUtil.isEmpty(value))
			return ;
		
		result.append("-");
		result.append(param.getId());
		result.append("=");
		// Uses a single quote unless the value contains one, in which case a double quote is used;
		// for example, the value it's is written as -id="it's".
		int limit = value.indexOf("'") == -1 ? '\'' : '"'; 
		result.append((char) limit);
		result.append(value);
		result.append((char) limit);
		result.append(" ");
	}
	
	/**
	 * A CommandException from tokenizing, normalizing or parsing is wrapped in a new
	 * CommandException; parser exceptions pass through unchanged.
	 */
	public Collection<BasicInstruction> process(String script) 
		throws CommandException, Parser.ParserException {
		
		Tokenizer tokenizer = new Tokenizer();
		
		try {
			LinkedList tokens = tokenizer.tokenize(script);
			
			tokenizer.normalizeSystem(tokens);
			Parser parser = new Parser();
			return parser.parse(tokens);
		}
		catch (CommandException ex) {
			throw new CommandException(ex);
		}
	}
	
	public String generate(Collection<BasicInstruction> instructions) {
		StringBuilder result = new StringBuilder();
		for (BasicInstruction instr : instructions) 
			appendInstruction(result, instr, 0);
		
		return result.toString();
	}
}
