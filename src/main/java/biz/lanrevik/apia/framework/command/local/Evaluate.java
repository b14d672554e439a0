/*
 * Evaluates a JEXL expression given as a parameter and stores the result in a named variable. Both
 * parameters are required and checked first. A new engine and an empty MapContext are built on
 * each call, so the expression sees no variables set by this instruction. The expression and its
 * result are logged before saving.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.BasicInstructionParameter;
import biz.lanrevik.apia.framework.command.InstructionExecutionException;

import org.apache.commons.jexl2.Expression;
import org.apache.commons.jexl2.JexlEngine;
import org.apache.commons.jexl2.MapContext;
import org.hsqldb.lib.StringUtil;

/**
 * <p>Instrucción que evalúa una expresión y guarda el resultado en una variable.</p>
 *  
 *
 */
public class Evaluate extends BasicInstruction {

	public Evaluate() {
		super("Evaluate expression", "It evaluates an expression and saves the result in a variable.", "lblInstEvaluate", true);

		add(new BasicInstructionParameter("expression", "Expression", "Expression to be evaluated", "lblInstEvaluateExpression"));
		add(new BasicInstructionParameter("saveOn", "Save in", "Name of variable where the result will be saved", "lblInstEvaluateSaveOn"));
	}

	@Override
	public void execute() throws InstructionExecutionException {
		final String expr = getParameterValue("expression");
		final String saveOn = getParameterValue("saveOn");

		// The expression is checked before the target variable, so a call missing both reports
		// only the expression.
		if (StringUtil.isEmpty(expr)) {
			throw new InstructionExecutionException("The 'expresion' can't be empty");
		}
		if (StringUtil.isEmpty(saveOn)) {
			throw new InstructionExecutionException("The name of the variable (saveOn) can't be empty");
		}

		// Create an expression object
		JexlEngine jexl = new JexlEngine();
		// Invalid syntax makes JEXL throw its own unchecked exception here, not
		// InstructionExecutionException.
		Expression e = jexl.createExpression(expr);

		// populate the context
		MapContext context = new MapContext();
		addMessageTrace("Evaluating: "+expr);
		// work it out
		Object o = e.evaluate(context);
		addMessageLog("Expression '"+expr+"' has result: "+o);
		
		// The result is saved as it is, including a null result.
		saveVariableValue(saveOn, o);
	}

}
