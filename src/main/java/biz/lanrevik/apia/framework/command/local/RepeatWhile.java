/*
 * Loops over nested instructions guarded by a JEXL condition. The same check runs before the first
 * pass and again after each pass, so a condition that is false at the start skips the nested
 * instructions entirely.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicAgrupationInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.StringUtil;

import org.apache.commons.jexl2.Expression;
import org.apache.commons.jexl2.JexlEngine;
import org.apache.commons.jexl2.MapContext;

public class RepeatWhile extends BasicAgrupationInstruction {

	/**
	 * Basic setting for the instruction
	 */
	public RepeatWhile() {
		super(
				"Repeat while",
				"It repeats the execution of a series of instructions while the condition evaluates as true. First, the condition is evaluated; then, the instructions are executed.",
				"lblInstRepeatWhile",
				true, true);

		add(new BasicInstructionParameter("condition", "Condition", "Condition to evaluate", "lblInstRepeatWhileCondition"));

	}
	
	/**
	 * Creates the instruction with explicit settings
	 * @param name
	 * @param description
	 * @param labelKey
	 * @param hasParams
	 */
	public RepeatWhile(String name, String description, String labelKey, boolean hasParams) {
	    
	    super(name, description, labelKey, hasParams);
	
	}
	
	/**
	 * Parses the condition text with a new JexlEngine on every call and logs both the raw result
	 * and its boolean reading as trace messages; an empty condition fails before anything is
	 * parsed.
	 */
	private boolean evaluateCondition() throws InstructionExecutionException {
		String strCondition = getParameterValue("condition");

		if(StringUtil.isEmpty(strCondition)) {
			throw new InstructionExecutionException("The 'condition' can't be empty");
		}

		// Create an expression object
		Expression condition = new JexlEngine().createExpression(strCondition);

		// Empty context for the evaluation
		MapContext jc = new MapContext();
		
		addMessageTrace("Evaluating: " + strCondition);
		
		Object result = condition.evaluate(jc);
		
		boolean r = BooleanUtils.isTrue(result);
		
		addMessageTrace("Result: " + result + " - " + r);
		
		return r;
	}

	@Override
	protected boolean beforeExecution() throws InstructionExecutionException {
			return evaluateCondition();
	}

	/**
	 * Repeating the check after each pass is what stops the loop once the condition turns false.
	 */
	@Override
	protected boolean afterExecution() throws InstructionExecutionException {
	    return evaluateCondition();
		 
	}
	
	

}
