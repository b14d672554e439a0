/*
 * Computes the numeric value of a condition expression for an entity instance and a process
 * instance. The text is lowercased and parsed into a node tree, and evaluateNode walks it depth
 * first, storing each result as the node's payload so that the root's payload is the answer.
 * Attribute references are read by resolveAttribute, either from the caller's maps of
 * FrmFldValueVo or, when a map is null, through the entity or process attribute DAOs. Arithmetic
 * nodes fold their evaluated operands left to right with applyArithmetic.
 */
package com.talvalor.condition.eval;

import com.talvalor.dao.BusEntInstAttributeDAO;
import com.talvalor.dao.ProInstAttributeDAO;
import com.talvalor.parser.ASTNumber;
import com.talvalor.parser.ASTUnary;
import com.talvalor.parser.AdditiveExpressionNode;
import com.talvalor.parser.AdditiveOperatorNode;
import com.talvalor.parser.DateExpressionNode;
import com.talvalor.workflow.condition.parser.ExpressionNode;
import com.talvalor.parser.IntegerLiteralNode;
import com.talvalor.parser.MultExpressionNode;
import com.talvalor.workflow.condition.parser.MultOperatorNode;
import com.talvalor.parser.ProAttributeNode;
import com.talvalor.parser.RootNode;
import com.talvalor.parser.SimpleLangParser;
import com.talvalor.parser.TermNode;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.workflow.WorkflowException;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;

import java.io.StringReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

//
// Evaluates a condition expression against the attribute values of an entity instance
// and of a process instance. The expression is parsed into a tree; the children of each
// node are evaluated first and the results travel from the leaves up to the root, kept
// as the payload of each node.
//

public class ConditionEvaluator {
    /**
     * Public entry point; it only delegates to evaluateText. Either data map may be null, in which
     * case values are read from the database for the matching instance id.
     */
    public static Double evaluate(DBConnection dbConnection, Integer projectId, String expression, 
        Integer localInstanceId, Integer processInstanceId, HashMap localInstancesData, HashMap processInstancesData) 
        throws WorkflowException {
        return evaluateText(dbConnection, projectId, expression, localInstanceId, processInstanceId,
            localInstancesData, processInstancesData);
    }
    
    private static Double evaluateText(DBConnection dbConnection, Integer projectId, String expression, 
        Integer localInstanceId, Integer processInstanceId, HashMap localInstancesData, HashMap processInstancesData) 
        throws WorkflowException {
        // The expression is lowercased, so resolveAttribute uppercases attribute names for lookup
        // and lowercases string values to match.
        StringReader reader = new StringReader(expression.toLowerCase());
        SimpleLangParser parser = new SimpleLangParser(reader);
        
        try {
            ExpressionNode root = parser.parse();
            evaluateNode(dbConnection, projectId, localInstanceId, processInstanceId, root, 
                localInstancesData, processInstancesData);
            
            // A null root payload means nothing produced a value; the WorkflowException thrown
            // here is caught below and wrapped again with the same key.
            if (root.getPayload() == null) {
                throw new WorkflowException("msgCndEval");
            } else {
                // The cast requires a Double at the root; a string payload, such as a date or
                // string attribute, raises ClassCastException, which the handler below turns into
                // a WorkflowException.
                return (Double)root.getPayload();
            }
        } catch (Exception e) {
            // Every failure, including parse and DAO errors, is printed and rethrown as a
            // WorkflowException with the msgCndEval key, so callers see one exception type.
            e.printStackTrace();
            throw new WorkflowException(e, "msgCndEval");
        }
    }
    
    /**
     * Leaves the subtree's value in the node's payload. A single child's payload is copied up.
     * Several children are all evaluated and then folded as operand, operator, operand. Afterwards
     * the node's own kind may replace the payload with an attribute value or a literal.
     */
    private static void evaluateNode(DBConnection dbConnection, Integer projectId, Integer localInstanceId, 
        Integer processInstanceId, ExpressionNode node, HashMap localInstanceData, HashMap processInstanceData) 
        throws WorkflowException, DAOException {
        
        // First, we evaluate children nodes...
        
        int count = node.getChildCount();
        if (count != 0) {
            if (count == 1) {
                ExpressionNode child = (ExpressionNode)node.getChild(0);
                evaluateNode(dbConnection, projectId, localInstanceId, processInstanceId, child, 
                    localInstanceData, processInstanceData);
                node.setPayload(child.getPayload());
            } else {
                //evaluating the children first
                for (int i = 0; i < count; i++) {
                    evaluateNode(dbConnection, projectId, localInstanceId, processInstanceId, 
                        (ExpressionNode)node.getChild(i), localInstanceData, processInstanceData);    
                }
                
                // the operands are combined pairwise with their operators, left to right

                int i = 0;
                ExpressionNode left = (ExpressionNode)node.getChild(0);
                // After the first pair the node itself becomes the left operand, so its payload
                // accumulates left to right: for children 8, -, 3, -, 2 the payload is 5 and then
                // 3.
                while (i < count-1) {
                    ExpressionNode operator = (ExpressionNode)node.getChild(i+1);
                    ExpressionNode right = (ExpressionNode)node.getChild(i+2);

                    // Only additive and multiplicative nodes get a payload from this loop.
                    if (node instanceof AdditiveExpressionNode || node instanceof MultExpressionNode) {
                        node.setPayload(applyArithmetic(left, right, operator.getValue()));
                    } 

                    i+=2;
                    left = node;
                }
            }
        }
        
        // then we evaluate current node...
        
        if (node instanceof AdditiveOperatorNode) {
            // The attribute kinds differ in two flags: process lookup with processInstanceId
            // (false) or entity lookup with localInstanceId (true), and whether all values are
            // summed (last argument). This branch reads one process value.
            node.setPayload(resolveAttribute(dbConnection, projectId, processInstanceId, node, false, 
                localInstanceData, processInstanceData, false));
        } else if (node instanceof ProAttributeNode) {
            node.setPayload(resolveAttribute(dbConnection, projectId, localInstanceId, node, true, 
                localInstanceData, processInstanceData, false));
        } else if (node instanceof RootNode) {
            node.setPayload(resolveAttribute(dbConnection, projectId, processInstanceId, node, false, 
                localInstanceData, processInstanceData, false));
        } else if (node instanceof ASTUnary) {
            node.setPayload(resolveAttribute(dbConnection, projectId, localInstanceId, node, true, 
                localInstanceData, processInstanceData, false));
        } else if (node instanceof ASTNumber) {
            // Process attribute with summing set, so the payload is the total of all its values;
            // the MultOperatorNode branch does the same for an entity attribute.
            node.setPayload(resolveAttribute(dbConnection, projectId, processInstanceId, node, false, 
                localInstanceData, processInstanceData, true));
        } else if (node instanceof MultOperatorNode) {
            node.setPayload(resolveAttribute(dbConnection, projectId, localInstanceId, node, true,
                localInstanceData, processInstanceData, true));
        } else if (node instanceof DateExpressionNode) {
            // the payload is the text without its enclosing quotes
            node.setPayload(node.getText().substring(1, node.getText().length()-1));
        } else if (node instanceof IntegerLiteralNode) { 
            // Literal text becomes a Double, e.g. "12" gives 12.0; text that is not a number makes
            // Double.valueOf throw, and evaluateText wraps the error.
            node.setPayload(Double.valueOf(node.getText()));            
        } else if (node instanceof TermNode) { 
            node.setPayload(Double.valueOf(node.getText()));            
        }
    }
    
    /**
     * A null payload counts as 0, so null + 4 gives 4.0. Each code is tested against the
     * OperandType constants; a code matching none returns the left value unchanged. Division
     * follows Java double rules, so dividing by 0 gives Infinity or NaN, not an exception.
     */
    private static Object applyArithmetic(ExpressionNode left, ExpressionNode right, int operator) throws WorkflowException {
        try {
            // A non-Double payload, such as a lowercased string, fails this cast and is rethrown
            // as a WorkflowException.
            double leftValue = left.getPayload() != null ? ((Double)left.getPayload()).doubleValue() : 0d;
            double rightValue = right.getPayload() != null ? ((Double)right.getPayload()).doubleValue() : 0d;
            
            double result = leftValue;
            if (operator == OperandType.ADD) result = result + rightValue;
            if (operator == OperandType.MULTIPLY) result = result * rightValue;
            if (operator == OperandType.DIVIDE) result = result / rightValue;
            if (operator == OperandType.SUBTRACT) result = result - rightValue;
            
            return result;
        } catch (Exception e) {
            throw new WorkflowException(e);
        }
    }    
    
    /**
     * The name is the second element StringUtil.decodeString returns for the node text with a
     * quote delimiter; without it the result is 0. When the text has a comma, the number between
     * the last comma and the last closing parenthesis is the value index, so text ending in ",2)"
     * reads index 2; otherwise index 0.
     */
    private static Object resolveAttribute(DBConnection dbConnection, Integer projectId, Integer entityInstanceId, 
        ExpressionNode node, boolean isEntityInstance, HashMap localInstanceData, HashMap processInstanceData, boolean summ) 
        throws WorkflowException, DAOException {
        String[] args = StringUtil.decodeString(node.getText(), "'");
        int index = 0;
        
        if (node.getText().indexOf(",") > 0) {
            index = Integer.parseInt(node.getText().substring(node.getText().lastIndexOf(",")+1, node.getText().lastIndexOf(")")));
        }
        
        Object payload = null;
        if (args.length > 1) {
            String name = args[1];            
            FrmFldValueVo vo = null;
            
            // figure the attribute according to it being from the entity itself or from the process.
            name = name.toUpperCase();
            
            // A non-null map is used even if it lacks the name. The DAO is used only when the map
            // is null. If both the map and the id are null, nothing is looked up and the result is
            // 0.
            if (isEntityInstance) {
                if (localInstanceData != null) { // first preference the local instance data container
                    vo = findAttributeByName(name, localInstanceData);
                } else if (entityInstanceId != null) { // otherwise we use the instance id
                    vo = BusEntInstAttributeDAO.getInstance().getAttrValueByName(dbConnection, projectId,
                        entityInstanceId, name);
                }
                
            } else {
                if (processInstanceData != null) { // first preference the process instance data container
                    vo = findAttributeByName(name, processInstanceData);
                } else if (entityInstanceId != null) { // otherwise we use the instance id
                    vo = ProInstAttributeDAO.getInstance().getAttrValueByName(dbConnection, projectId, 
                        entityInstanceId, name);
                }
            }
            
            if (vo != null) {
                // The type test uses the attribute's default value, while the value returned is
                // the one at the parsed index.
                if (vo.getValue() instanceof String) {  
                    // strings are normalized to lowercase, like the expression itself
                    payload = ((String)vo.getValue(index)).toLowerCase();
                } else {
                    if (!summ) {
                        payload = vo.getValue(index);
                    } else {
                        // Summation ignores the index and adds each non-null element; every
                        // element must be a Double or the cast fails.
                        double total = 0;
                        
                        Collection coll = vo.getValues();
                        
                        if (coll != null) {
                            Iterator iter = coll.iterator();
                            Double elem;
                            while (iter.hasNext()) {
                                elem = (Double)iter.next();
                                if (elem != null) {
                                    total += elem;
                                }
                            }
                        }
                        payload = total;
                    }
                }
            } else { // attribute named <name> not found
                // A missing attribute evaluates as 0 rather than failing.
                payload = new Double(0);                  
            }
        } else {
            payload = new Double(0);
        }

        return payload;
    }
    
    /**
     * Linear search over the map's values by attribute name; the keys are not used, and the name
     * must already be uppercase to match. If several entries share a name, HashMap iteration order
     * decides which one is returned.
     */
    private static FrmFldValueVo findAttributeByName(String name, HashMap instanceData) {
        FrmFldValueVo vo = null;
        Collection vos = instanceData.values();
        
        if (vos != null) {
            Iterator iter = vos.iterator();
            
            while (iter.hasNext()) {
                vo = (FrmFldValueVo)iter.next();

                if (name.equals(vo.getAttName())) {
                    return vo;
                }
            }
        }
        
        return null;
    }
}
