/*
 * Turns a textual workflow condition into an SQL boolean fragment. The public entry points
 * lowercase the condition and the current user, pool, task and step values, then have
 * ConditionParser build a node tree. resolveNode walks that tree depth first: it type-checks
 * operands, builds each node's text and SQL from its children, and calls resolveAttribute to look
 * up named attributes through AttributeDAO. The resulting SQL still holds placeholders such as
 * <<ENT>>, <<PRO>> and <<CURRUSER>>, which callers fill in. Parse and type errors surface as
 * WorkflowException with a message key and arguments.
 */
package com.talvalor.condition;

import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.condition.node.AdditiveNode;
import com.talvalor.condition.node.BaseFilterException;
import com.talvalor.condition.node.BoolScope;
import com.talvalor.condition.node.CharScope;
import com.talvalor.condition.node.CompareExpr;
import com.talvalor.condition.node.ComparisonScope;
import com.talvalor.condition.node.ConcatScope;
import com.talvalor.condition.node.ConditionParser;
import com.talvalor.condition.node.CurrentStepExpr;
import com.talvalor.condition.node.CurrentTaskExpr;
import com.talvalor.condition.node.CurrentTaskNode;
import com.talvalor.condition.node.DateLiteralExpr;
import com.talvalor.condition.node.ExpansionScope;
import com.talvalor.condition.node.LexicalError;
import com.talvalor.condition.node.MultiplicativeNode;
import com.talvalor.condition.node.NotExpr;
import com.talvalor.condition.node.NullScope;
import com.talvalor.condition.node.ParameterException;
import com.talvalor.dao.AttributeDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.util.SQLUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.workflow.WorkflowException;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class ConditionTranslator {

	public ConditionTranslator() {
	}

	/**
	 * Sample run that translates one fixed condition for environment 1 on a fresh connection and
	 * prints any failure's stack trace.
	 */
	public static void main(String args[]) {
		DBConnection con = null;
		try {
			con = DBManagerUtil.getApiaConnection();
			translateCondition(con, Integer.valueOf(1), "ent_att('A_LOGIN')=currentPool", "", "", "",
					"");
		} catch (WorkflowException localerror) {
			localerror.printStackTrace();
		} catch (DAOException exception) {
			exception.printStackTrace();
		} catch (DogmaException dogmaException) {
			dogmaException.printStackTrace();
		} finally {
			// Runs whether or not translation failed, so the connection is always released.
			DBManagerUtil.close(con);
		}
	}

	/**
	 * Returns null for an empty condition or when the built SQL is null or too long, otherwise the
	 * boolean SQL fragment; currentUser, currentPool, currentTask and currentStep are lowercased
	 * here, so callers must pass non-null values.
	 */
	public static String translateCondition(DBConnection db, Integer envId, String condition,
			String currentUser, String currentPool, String currentTask, String currentStep)
			throws DAOException, WorkflowException {
		if (StringUtil.isEmpty(condition)) {
			return null;
		}
		
		// strip an enclosing CDATA section
		if (condition.startsWith("<![CDATA[")) {
			condition = condition.substring("<![CDATA[".length());
			if( condition.endsWith("]]>") )
				condition = condition.substring(0, condition.length()-"]]>".length());
		}

		// The whole condition is lowercased before parsing, which is why attribute names are
		// uppercased again for lookup and string columns are compared through lower().
		ConditionParser parser = new ConditionParser(new StringReader(condition.toLowerCase()));
		BaseFilterException node;
		String localCurrentTask = currentTask.toLowerCase();
		String localCurrentStep = currentStep.toLowerCase();
		String localCurrentPool = currentPool.toLowerCase();
		String localCurrentUser = currentUser.toLowerCase();

		try {
			node = parser.parse();
			resolveNode(db, envId, node, localCurrentUser, localCurrentPool, localCurrentTask, localCurrentStep);
			// Only a boolean expression can serve as a condition; an arithmetic or bare attribute
			// expression fails here with msgCndBoolExp.
			if (node.getValueType() != ValueType.BOOLEAN) {
				throw new WorkflowException("msgCndBoolExp");
			}
			// A fragment of 1000 characters or more yields null rather than SQL, for example a
			// 1000-character fragment returns null and a 999-character one is returned.
			if (node.getSql() == null || node.getSql().length() >= 1000) {
				return null;
			} else {
				return node.getSql();
			}
		} catch (ParameterException e) {
			throw new WorkflowException("msgCndPar", e.getParameters());
		} catch (LexicalError le) {
			// Message arguments are, in order, the error line, the column, the offending character
			// and the text after it.
			List params = new ArrayList();
			params.add(Integer.toString(le.getErrorLine()));
			params.add(Integer.toString(le.getErrorColumn()));
			params.add("" + le.getCurrentChar());
			params.add(le.getErrorAfter());
			throw new WorkflowException("msgCndSyn", params);
		}
	}

	/**
	 * Same translation as translateCondition, but with no CDATA stripping and no length cap. A
	 * null task, pool or user becomes an empty string, while currentStep is lowercased as given.
	 */
	public static String translateConditionRaw(DBConnection db, Integer envId, String condition,
			String currentUser, String currentPool, String currentTask, String currentStep)
			throws DAOException, WorkflowException {
		ConditionParser parser = new ConditionParser(new StringReader(condition.toLowerCase()));

		String conditionString = null;
		String localCurrentTask = "";
		if (currentTask != null) {
			localCurrentTask = currentTask;
		}
		String localCurrentStep = currentStep;
		String localCurrentPool = "";
		if (currentPool != null) {
			localCurrentPool = currentPool;
		}
		String localCurrentUser = "";
		if (currentUser != null) {
			localCurrentUser = currentUser;
		}
		localCurrentTask = localCurrentTask.toLowerCase();
		localCurrentStep = localCurrentStep.toLowerCase();
		localCurrentPool = localCurrentPool.toLowerCase();
		localCurrentUser = localCurrentUser.toLowerCase();
		try {
			BaseFilterException node = parser.parse();
			resolveNode(db, envId, node, localCurrentUser, localCurrentPool, localCurrentTask, localCurrentStep);
			if (node.getValueType() != ValueType.BOOLEAN) {
				throw new WorkflowException("msgCndBoolExp");
			} else {
				conditionString = node.getSql();
				return conditionString;
			}
		} catch (ParameterException e) {
			throw new WorkflowException("msgCndPar", e.getParameters());
		} catch (LexicalError le) {
			List params = new ArrayList();
			params.add(Integer.toString(le.getErrorLine()));
			params.add(Integer.toString(le.getErrorColumn()));
			params.add("" + le.getCurrentChar());
			params.add(le.getErrorAfter());
			throw new WorkflowException("msgCndSyn", params);
		}
	}

	/**
	 * Fills in value type, display text and SQL on node and its whole subtree, children first, so
	 * each parent reads already resolved children.
	 */
	private static void resolveNode(DBConnection db, Integer envId, BaseFilterException node,
			String localCurrentUser, String localCurrentPool, String localCurrentTask,
			String localCurrentStep) throws WorkflowException, DAOException {
		int children = node.getNumChildren();
		if (children == 0)
			;
		else if (children == 1) {
			BaseFilterException child = node.getChild(0);
			resolveNode(db, envId, child, localCurrentUser, localCurrentPool, localCurrentTask,
					localCurrentStep);
			node.setValueType(child.getValueType());
			node.setText(child.getText());
			// Negation is written as "no row matches the child condition": the subquery over
			// operator returns null exactly when the child's SQL selects nothing.
			if (node instanceof NotExpr)
				node.setSql("((select distinct 1 from operator where ("
						+ child.getSql() + ")) is null)");
			else
				node.setSql(child.getSql());
		} else {
			// Operators sit at the odd indexes between operands, for example [a, +, b, +, c], so
			// children must be resolved before the pairs are folded.
			for (int i = 0; i < children; i++) {
				BaseFilterException child = node.getChild(i);
				resolveNode(db, envId, child, localCurrentUser, localCurrentPool, localCurrentTask,
						localCurrentStep);
			}

			// operands are folded left to right: after the first pair the node itself is the left operand
			BaseFilterException child1 = node.getChild(0);
			BaseFilterException child2 = null;
			// With [a, +, b, +, c], the first pass gives "a + b"; then child1 becomes node itself,
			// and the second pass gives "a + b + c".
			for (int child_index = 1; child_index < children; child_index += 2) {
				BaseFilterException sign = node.getChild(child_index);
				child2 = node.getChild(child_index + 1);
				if ((node instanceof AdditiveNode) || (node instanceof MultiplicativeNode)) {
					if (child1.getValueType() != ValueType.NUMBER) {
						Collection messageArgs = new ArrayList();
						messageArgs.add(child1.getText());
						throw new WorkflowException("msgCndNotNum", messageArgs);
					}
					if (child2.getValueType() != ValueType.NUMBER) {
						Collection messageArgs = new ArrayList();
						messageArgs.add(child2.getText());
						throw new WorkflowException("msgCndNotNum", messageArgs);
					}
					node.setValueType(ValueType.NUMBER);
				} else if (node instanceof CompareExpr) {
					// Operands must share a value type unless either side is a null literal, so a
					// comparison such as attribute = null passes this check.
					if ((child1.getValueType() != child2.getValueType()) && (child2.getValueType() != ValueType.NULL) && (child1.getValueType() != ValueType.NULL)) {
						Collection messageArgs = new ArrayList();
						messageArgs.add(child1.getText());
						messageArgs.add(child2.getText());
						throw new WorkflowException("msgCndNotSame", messageArgs);
					}
					// Because the folded left operand becomes the boolean node itself, a chained
					// comparison such as a < b < c fails here on its second pair.
					if ((child1.getValueType() == ValueType.BOOLEAN) || (child2.getValueType() == ValueType.BOOLEAN)) {
						Collection messageArgs = new ArrayList();
						messageArgs.add(child1.getText());
						messageArgs.add(child2.getText());
						throw new WorkflowException("msgCndNotCmpBool", messageArgs);
					}
					node.setValueType(ValueType.BOOLEAN);
				} else if (node instanceof ConcatScope) {
					if (child1.getValueType() != ValueType.BOOLEAN) {
						Collection messageArgs = new ArrayList();
						messageArgs.add(child1.getText());
						throw new WorkflowException("msgCndNotBool", messageArgs);
					}
					if (child2.getValueType() != ValueType.BOOLEAN) {
						Collection messageArgs = new ArrayList();
						messageArgs.add(child2.getText());
						throw new WorkflowException("msgCndNotBool", messageArgs);
					}
					node.setValueType(ValueType.BOOLEAN);
				}
				// Text is kept for error messages and SQL for the output; the null and inequality
				// cases below may replace this SQL.
				node.setText(child1.getText() + sign.getText() + child2.getText());
				node.setSql(child1.getSql() + " " + sign.getSql() + " " + child2.getSql());

				// comparisons against null become "is null" / "is not null"
				if (child2.getValueType() == ValueType.NULL) {
					// Operator 1 matches ValueType.CMP_EQ, so "= null" becomes "is null" and any
					// other operator becomes "is not null".
					if (sign.getOperator() == 1)
						node.setSql(child1.getSql() + " is null ");
					else {
						node.setSql(child1.getSql() + " is not null ");
					}
				} else if (child1.getValueType() == ValueType.NULL) {
					if (sign.getOperator() == 1)
						node.setSql(child2.getSql() + " is null ");
					else {
						node.setSql(child2.getSql() + " is not null ");
					}
				} else if ((sign != null) && ((sign instanceof ComparisonScope))) {
					// Operator 2 matches ValueType.CMP_NE: "a <> b" is rewritten as the negated
					// existence of a = b, using the same subquery form as NotExpr.
					if (sign.getOperator() == 2) {
						node.setSql("((select distinct 1 from operator where ("
								+ child1.getSql() + " = " + child2.getSql() + ")) is null)");
					}
				}
				child1 = node;
			}

		}

		// These per-kind rewrites run after any child handling; NullScope resolves a process
		// attribute and BoolScope an entity attribute.
		if ((node instanceof NullScope))
			resolveAttribute(db, envId, node, false);
		else if ((node instanceof BoolScope))
			resolveAttribute(db, envId, node, true);
		else if ((node instanceof ExpansionScope))
		{
			node.setText("(" + node.getText() + ")");
			node.setSql("(" + node.getSql() + ")");
		} else if ((node instanceof DateLiteralExpr)) {
			// The first and last characters of the literal's text are dropped as delimiters, and
			// the rest is parsed with the environment's prmtEnvFmtDate format; if parsing returns
			// null, the SQL is left unchanged.
			Date dateJava = ApiaTranslator
					.strToDate(
							node.getText().substring(1,
									node.getText().length() - 1), EnvParameters.getEnvParameter(envId, "prmtEnvFmtDate"));
			if (dateJava != null)
				node.setSql(SQLUtil.getInstance().getSQLDate(dateJava));
		} else if ((node instanceof CharScope)) {
			// Text carries the actual value for messages, while the SQL gets a placeholder for
			// callers to substitute.
			node.setText(localCurrentPool);
			node.setSql("<<CURRPOOL>>");
			node.setValueType(ValueType.STRING);
		} else if ((node instanceof CurrentTaskExpr)) {
			node.setText(localCurrentTask);
			node.setSql("<<CURRTASK>>");
			node.setValueType(ValueType.STRING);
		} else if ((node instanceof CurrentTaskNode)) {
			node.setText(localCurrentUser);
			node.setSql("<<CURRUSER>>");
			node.setValueType(ValueType.STRING);
		} else if ((node instanceof CurrentStepExpr)) {
			node.setText(localCurrentStep);
			node.setSql("<<CURRSTEP>>");
			node.setValueType(ValueType.STRING);
		}
	}

	/**
	 * Sets the node's value type and SQL from the attribute's stored type; if decodeString returns
	 * fewer than two elements, the node is left untouched.
	 */
	private static void resolveAttribute(DBConnection db, Integer envId, BaseFilterException node,
			boolean ent) throws WorkflowException, DAOException {
		String attByName = node.getText();
		// The element at index 1 is taken as the attribute name, for example a_login from
		// ent_att('a_login').
		String as[] = StringUtil.decodeString(attByName, "'");
		if (as.length > 1) {
			String attName = as[1];

			// Uppercased because the parser only ever saw lowercased text.
			FrmFldValueVo attVo = AttributeDAO.getInstance().getAttributeByName(db, envId,
					attName.toUpperCase());

			if (attVo == null) {
				List strList = new ArrayList();
				strList.add(attName);
				throw new WorkflowException("msgCndAttNotExi", strList);
			}
			// For example, a numeric entity attribute with id 42 ends up as "(select
			// ent_inst_att_num_value<<ENT>>att_id=42)".
			if (attVo.getAttType().equals(AttributeVo.TYPE_NUMERIC)) {
				node.setValueType(ValueType.NUMBER);
				if (ent)
					node.setSql("ent_inst_att_num_value");
				else
					node.setSql("pro_inst_att_num_value");
			} else if (attVo.getAttType().equals(AttributeVo.TYPE_STRING)) {
				node.setValueType(ValueType.STRING);
				if (ent)
					node.setSql("lower(ent_inst_att_str_value)");
				else
					node.setSql("lower(pro_inst_att_str_value)");
			} else if (attVo.getAttType().equals(AttributeVo.TYPE_DATE)) {
				node.setValueType(ValueType.DATE);
				if (ent)
					node.setSql("ent_inst_att_dte_value");
				else
					node.setSql("pro_inst_att_dte_value");
			}
			// <<ENT>> / <<PRO>> are placeholders completed later with the entity or process query
			if (ent)
				node.setSql("(select " + node.getSql() + "<<ENT>>att_id="
						+ attVo.getAttId() + ")");
			else
				node.setSql("(select " + node.getSql() + "<<PRO>>att_id="
						+ attVo.getAttId() + ")");
		}
	}
}
