/*
 * Checks a condition expression before use: the text is lowercased and parsed, parser errors
 * become DogmaExceptions with position details, and validateNode walks the tree depth first. Each
 * attribute reference is looked up among the entity's attribute definitions, and its type code is
 * stored in the node's column field. Those codes travel up through single-child nodes so that
 * arithmetic nodes can reject operands that are not numeric. Each node's text is rebuilt from its
 * children for use in error messages.
 */
package com.talvalor.condition.eval;

import com.talvalor.DogmaException;
import com.talvalor.dao.AttributeDAO;
import com.talvalor.parser.ASTNumber;
import com.talvalor.parser.ASTUnary;
import com.talvalor.parser.AdditiveExpressionNode;
import com.talvalor.parser.AdditiveOperatorNode;
import com.talvalor.workflow.condition.parser.ExpressionNode;
import com.talvalor.workflow.condition.parser.ExpressionParseException;
import com.talvalor.parser.ExpressionSyntaxException;
import com.talvalor.parser.MultExpressionNode;
import com.talvalor.workflow.condition.parser.MultOperatorNode;
import com.talvalor.parser.ProAttributeNode;
import com.talvalor.parser.RootNode;
import com.talvalor.parser.SimpleLangParser;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.workflow.WorkflowException;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Validates condition expressions. The validation consists on:
 * - Verifies if the expression is syntaticaly correct;
 * - Verifies if all the attribuites names used in the expression actualy exests in the entity;
 * - Verifies if all attributes used in arithmetical operations are numeric;
 *
 */
public class ConditionValidator {
    
    /**
     * Returns normally when the expression is valid; lookup and type errors raised in validateNode
     * propagate to the caller.
     */
    public static void validate(DBConnection connection, Integer entityId, String expression) 
        throws DAOException, DogmaException {
        StringReader reader = new StringReader(expression.toLowerCase());
        SimpleLangParser parser = new SimpleLangParser(reader);
        
        try {
            ExpressionNode root = parser.parse();
            validateNode(connection, entityId, root);
        } catch (ExpressionParseException e) {
            // The parse exception supplies the values that fill the <TOK1> to <TOK4> placeholders
            // of the message.
            throw new DogmaException("Expression construction error in " +
                "term '<TOK1>' line <TOK2> and column <TOK3>. " +
                "Some possible values are:   <TOK4>", e.getErrorInfo());
        } catch (ExpressionSyntaxException e) {
            // The list order matches the placeholders: line, column, offending character, then the
            // text before it.
            List consts = new ArrayList();
            consts.add(Integer.toString(e.getLine()));
            consts.add(Integer.toString(e.getColumn()));
            consts.add(String.valueOf(e.getCharacter()));
            consts.add(e.getPrecedingText());            
            throw new DogmaException("Sintax error in line <TOK1>, column <TOK2>, " +
                "character '<TOK3>' which appears after '<TOK4>'.", consts);
        }
    }
    
    /**
     * The node's column field carries an OperandType code rather than a position. Children are
     * validated first, so their codes and texts are ready when the parent combines them.
     */
    private static void validateNode(DBConnection connection, Integer entityId, ExpressionNode node) 
        throws DogmaException, DAOException {
        // First, we validate children nodes...
        int count = node.getChildCount();
        if (count != 0) {
            if (count == 1) {
                ExpressionNode child = (ExpressionNode)node.getChild(0);
                validateNode(connection, entityId, child);
                // A single child passes its type code and text straight up.
                node.setColumn(child.getColumn());
                node.setText(child.getText());
            } else {
                //validating the children first
                for (int i = 0; i < count; i++) {
                    validateNode(connection, entityId, (ExpressionNode)node.getChild(i));
                }
                
                // operands of arithmetic expressions must be numeric; the node text is
                // rebuilt from its operands and operators, left to right
                int i = 0;
                ExpressionNode left = (ExpressionNode)node.getChild(0);
                Object payload = null;
                
                // Operands alternate with operators, and after the first pair the node itself
                // becomes the left operand; for children with texts a, *, b the node text becomes
                // a*b.
                while (i < count-1) {
                    ExpressionNode operator = (ExpressionNode)node.getChild(i+1);
                    ExpressionNode right = (ExpressionNode)node.getChild(i+2);

                    if (node instanceof AdditiveExpressionNode || 
                        node instanceof MultExpressionNode) {
                            // Each operand must carry a numeric or boolean code; a string-typed
                            // operand raises msgCndNotNum naming its rebuilt text.
                            if (left.getColumn() != OperandType.NUMERIC_TYPE &&
                                left.getColumn() != OperandType.BOOLEAN_TYPE) {
                                List consts = new ArrayList();
                                consts.add(left.getText());
                                throw new WorkflowException("msgCndNotNum", consts);
                            } else if (right.getColumn() != OperandType.NUMERIC_TYPE &&
                                right.getColumn() != OperandType.BOOLEAN_TYPE) {                                
                                List consts = new ArrayList();
                                consts.add(right.getText());
                                throw new WorkflowException("msgCndNotNum", consts);
                            }
                            
                            // Marking the checked node with BOOLEAN_TYPE lets it pass the operand
                            // check when it becomes the left side of the next pair or an operand
                            // of its parent.
                            node.setColumn(OperandType.BOOLEAN_TYPE);
                    }
                    
                    node.setText(left.getText() + operator.getText() + right.getText());
                    
                    i+=2;
                    left = node;
                }
            }
        }
        
        // then we validate current node...
        if (node instanceof AdditiveOperatorNode) {
            validateAttribute(connection, entityId, node, false);
        } else if (node instanceof ProAttributeNode) {
            validateAttribute(connection, entityId, node, true);
        } else if (node instanceof RootNode) {
            validateAttribute(connection, entityId, node, false);
        } else if (node instanceof ASTUnary) {
            validateAttribute(connection, entityId, node, true);
        } else if (node instanceof ASTNumber) {
            validateAttribute(connection, entityId, node, false);
        } else if (node instanceof MultOperatorNode) {
            validateAttribute(connection, entityId, node, true);
        }
    }
    
    /**
     * Looks up the uppercased name, the second element from StringUtil.decodeString, among the
     * entity's attributes. A missing attribute raises msgCndAttNotExi with the name as written.
     * Numeric and string attributes set the node's type code; other attribute types leave the code
     * unchanged. Text without such an element is accepted with no lookup.
     */
    private static void validateAttribute(DBConnection connection, Integer entityId, ExpressionNode node, boolean validateInstance) 
        throws WorkflowException, DAOException {
        Object payload = null;
        String[] args = StringUtil.decodeString(node.getText(), "'");
        Object id = null;
        
        if (args.length > 1) {
            String name = args[1];            
            FrmFldValueVo vo = null;
            
            // the attribute must exist in the entity; its type is kept in the node
            vo = AttributeDAO.getInstance().getAttributeByName(connection, entityId, name.toUpperCase());
            if (vo == null) {
                List consts = new ArrayList();
                consts.add(name);
                throw new WorkflowException("msgCndAttNotExi", consts);
            } else {
                if (vo.getAttType().equals(AttributeVo.TYPE_NUMERIC)) {
                    node.setColumn(OperandType.NUMERIC_TYPE);
                } else if (vo.getAttType().equals(AttributeVo.TYPE_STRING)) {
                    node.setColumn(OperandType.STRING_TYPE);
                }
            }
        } 
    }
}
