/*
 * Decides whether a workflow condition holds for a process instance and its business entity, by
 * one of two routes. The SQL route turns the condition into a SQL fragment, fills in
 * attribute-table and current pool, task, user and step placeholders, and runs it as a query
 * through GenericDAO. The parsed route runs the lowercased condition through ConditionParser, then
 * walks the tree bottom-up with resolveNodeValues, which assigns node values from literals,
 * context names, attribute lookups and the arithmetic, comparison and logical helpers, and reads
 * the Boolean left on the root. The collectAttributeNames methods parse the same way but gather
 * the attribute names referenced in the tree instead of evaluating it.
 */
package com.talvalor.condition;

import com.talvalor.condition.node.AdditiveNode;
import com.talvalor.condition.node.BaseFilterException;
import com.talvalor.condition.node.BoolScope;
import com.talvalor.condition.node.CharScope;
import com.talvalor.condition.node.CompareExpr;
import com.talvalor.condition.node.ConcatScope;
import com.talvalor.condition.node.ConditionParser;
import com.talvalor.condition.node.CurrentStepExpr;
import com.talvalor.condition.node.CurrentTaskExpr;
import com.talvalor.condition.node.CurrentTaskNode;
import com.talvalor.condition.node.DateLiteralExpr;
import com.talvalor.condition.node.IntScope;
import com.talvalor.condition.node.MultiplicativeNode;
import com.talvalor.condition.node.NotExpr;
import com.talvalor.condition.node.NullScope;
import com.talvalor.condition.node.StringLitScope;
import com.talvalor.EnvParameters;
import com.talvalor.dao.BusEntInstAttributeDAO;
import com.talvalor.dao.ProInstAttributeDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.gen.GenericDAO;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.workflow.WorkflowException;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;
import com.st.util.log.Log;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds no fields; all methods are static and share nothing but their arguments.
 */
public class ConditionEvaluator
{

    public ConditionEvaluator()
    {
    }

    /**
     * The fromApi flag picks the route: true evaluates SQL text, false parses and evaluates the
     * condition text in memory and ignores sqlCondition. Translation happens before the route is
     * chosen, so it also runs, and can fail, when fromApi is false. The entity instance id comes
     * from completeEntityVo when one is given.
     */
    public static boolean evaluateCondition(DBConnection connection, Integer envId, String logName, String condition, String sqlCondition, Integer processInstId, CompleteEntityVo completeEntityVo, CompleteProcessVo completeProcessVo, 
            boolean fromApi, String userTable, String poolTable, String taskTable, String stepTable)
        throws WorkflowException
    {
        try
        {
            // A caller-supplied sqlCondition skips translation; if both texts are null nothing is
            // translated and the SQL route receives null.
            if(condition != null && sqlCondition == null)
                sqlCondition = ConditionTranslator.translateConditionRaw(connection, envId, condition, userTable, poolTable, taskTable, stepTable);
        }
        catch(DAOException e)
        {
            // Database failures during translation surface as WorkflowException without the
            // msgCndEval key used by the other failure paths.
            throw new WorkflowException(e);
        }
        Integer busEntInstId = null;
        if(completeEntityVo != null)
            busEntInstId = completeEntityVo.getBusEntInstId();
        if(fromApi)
            return executeSqlCondition(connection, envId, logName, sqlCondition, processInstId, busEntInstId, completeEntityVo != null ? completeEntityVo.getAttributes() : null, completeProcessVo != null ? completeProcessVo.getAttributes() : null, userTable, poolTable, taskTable, stepTable);
        else
            return evaluateParsedCondition(connection, envId, condition, processInstId, busEntInstId, completeEntityVo, completeProcessVo, userTable, poolTable, taskTable, stepTable);
    }

    /**
     * Evaluates through the parser with no entity instance id; entity attributes then come from
     * completeEntityVo or the DAO.
     */
    public static boolean evaluateCondition(DBConnection connection, Integer envId, String condition, Integer processInstId, CompleteEntityVo completeEntityVo, CompleteProcessVo completeProcessVo, String userTable,
            String poolTable, String taskTable, String stepTable)
        throws WorkflowException
    {
        return evaluateParsedCondition(connection, envId, condition, processInstId, null, completeEntityVo, completeProcessVo, userTable, poolTable, taskTable, stepTable);
    }

    /**
     * Parses the lowercased condition into a tree, resolves it and returns the root's Boolean.
     * Pool, task and user names are lowercased and null becomes an empty string, so they line up
     * with the lowercased literals in the condition; the step name is lowercased later, when its
     * node is resolved, and may stay null.
     */
    private static boolean evaluateParsedCondition(DBConnection connection, Integer envId, String condition, Integer processInstId, Integer busEntInstId, CompleteEntityVo completeEntityVo, CompleteProcessVo completeProcessVo,
            String userTable, String poolTable, String taskTable, String stepTable)
        throws WorkflowException
    {
        ConditionParser conditionParser = new ConditionParser(new StringReader(condition.toLowerCase()));
        poolTable = poolTable != null ? poolTable.toLowerCase() : "";
        taskTable = taskTable != null ? taskTable.toLowerCase() : "";
        userTable = userTable != null ? userTable.toLowerCase() : "";
        try
        {
            BaseFilterException baseFilterException = conditionParser.parse();
            resolveNodeValues(connection, envId, processInstId, busEntInstId, baseFilterException, completeEntityVo, completeProcessVo, userTable, poolTable, taskTable, stepTable);
            // A root that resolution left without a value is an evaluation error; this throw is
            // caught below and rewrapped with the same key, as is the ClassCastException raised
            // when the root holds a non-Boolean value.
            if(baseFilterException.getValue() == null)
                throw new WorkflowException("msgCndEval");
            else
                return ((Boolean)baseFilterException.getValue()).booleanValue();
        }
        catch(Exception e)
        {
            throw new WorkflowException(e, "msgCndEval");
        }
    }

    /**
     * Runs the translated condition as a query. <<ENT>> and <<PRO>> expand to FROM clauses over
     * the entity and process attribute tables, restricted to this environment, the instance and
     * attribute index 1; the <<CURR...>> placeholders become quoted, lowercased literals. The
     * whole call is timed under the WF-CONDITION category.
     */
    private static boolean executeSqlCondition(DBConnection connection, Integer envId, String logName, String sqlCondition, Integer processInstId, Integer busEntInstId, HashMap entAttrs, HashMap proAttrs, String userTable, 
            String poolTable, String taskTable, String stepTable)
        throws WorkflowException
    {
        String perfUid = Log.startTimer(301025, logName, "WF-CONDITION");
        try
        {
            long startTime = System.currentTimeMillis();
            // An entity placeholder needs an entity instance id: with none and no process instance
            // the condition is false, otherwise the id is read from the process instance record.
            if(sqlCondition.indexOf("<<ENT>>") > -1 && busEntInstId == null)
                if(processInstId == null)
                    return false;
                else
                    busEntInstId = ProInstanceDAO.getInstance().getProInstanceVo(connection, envId, processInstId).getBusEntInstId();
            // Example: with envId 3 and processInstId 40, <<PRO>> becomes " from
            // pro_inst_attribute where env_id=3 and pro_inst_id=40 and att_index_id=1 and ", so
            // the text following the placeholder continues that WHERE clause.
            sqlCondition = StringUtil.replace(StringUtil.replace(sqlCondition, "<<ENT>>", " from bus_ent_inst_attribute where env_id=" + envId + " and bus_ent_inst_id=" + busEntInstId + " and att_index_id=1 and "), "<<PRO>>", " from pro_inst_attribute where env_id=" + envId + " and pro_inst_id=" + processInstId + " and att_index_id=1 and ");
            // The placeholder checks below test index > 0, which works as a presence test because
            // the statement begins with this select prefix, so no placeholder can sit at index 0.
            String sql = "select 1 from operator where " + sqlCondition;
            // Quotes inside the substituted values are doubled so they stay inside the SQL literal
            if(sql.indexOf("<<CURRPOOL>>") > 0)
                sql = StringUtil.replace(sql, "<<CURRPOOL>>", "'" + poolTable.toLowerCase().replace("'", "''") + "'");
            if(sql.indexOf("<<CURRTASK>>") > 0)
                sql = StringUtil.replace(sql, "<<CURRTASK>>", "'" + taskTable.toLowerCase().replace("'", "''") + "'");
            if(sql.indexOf("<<CURRUSER>>") > 0)
                sql = StringUtil.replace(sql, "<<CURRUSER>>", "'" + userTable.toLowerCase().replace("'", "''") + "'");
            if(sql.indexOf("<<CURRSTEP>>") > 0)
                sql = StringUtil.replace(sql, "<<CURRSTEP>>", "'" + stepTable.toLowerCase().replace("'", "''") + "'");
            // The elapsed time is logged only when the query returns without a DAOException.
            boolean conditionMet = GenericDAO.getInstance().executeConditon(connection, sql);
            Log.perfDebug(System.currentTimeMillis() - startTime, "WF-CONDITION");
            return conditionMet;
        }
        catch(DAOException e)
        {
            throw new WorkflowException(e, "msgCndEval");
        }
        finally
        {
            // Runs on every exit, including the early false return, so the timer started above is
            // stopped.
            Log.stopTimer(301025, perfUid);
        }
    }

    /**
     * Lists the attribute names a condition refers to, from both NullScope and BoolScope nodes,
     * uppercased, children before their parent and left to right. Duplicates are kept, and a node
     * whose text yields no name adds null. Parse errors become WorkflowException with key
     * msgCndEval.
     */
    public static ArrayList collectAttributeNames(String condition)
        throws WorkflowException
    {
        ConditionParser conditionParser = new ConditionParser(new StringReader(condition.toLowerCase()));
        try
        {
            BaseFilterException baseFilterException = conditionParser.parse();
            ArrayList arrayList = new ArrayList();
            collectNamesInto(baseFilterException, arrayList);
            return arrayList;
        }
        catch(Exception e)
        {
            throw new WorkflowException(e, "msgCndEval");
        }
    }

    /**
     * Same walk restricted to one node kind: BoolScope when useBoolScope is true, NullScope
     * otherwise. resolveNodeValues reads BoolScope names as business entity attributes and
     * NullScope names as process attributes, so the flag chooses entity or process names.
     */
    public static ArrayList<String> collectAttributeNames(String condition, boolean useBoolScope)
        throws WorkflowException
    {
        ConditionParser conditionParser = new ConditionParser(new StringReader(condition.toLowerCase()));
        try
        {
            BaseFilterException baseFilterException = conditionParser.parse();
            ArrayList arrayList = new ArrayList();
            collectNamesInto(baseFilterException, arrayList, useBoolScope);
            return arrayList;
        }
        catch(Exception e)
        {
            throw new WorkflowException(e, "msgCndEval");
        }
    }

    /**
     * Recursive collector; the single-child branch and the loop visit children the same way, so
     * names arrive in left-to-right order.
     */
    private static void collectNamesInto(BaseFilterException baseFilterException, ArrayList arrayList)
    {
        int iCount = baseFilterException.getChildCount();
        if(iCount != 0)
            if(iCount == 1)
                collectNamesInto(baseFilterException.getChild(0), arrayList);
            else
                for(int i = 0; i < iCount; i++)
                    collectNamesInto(baseFilterException.getChild(i), arrayList);
        // Reads the name the same way resolveAttributeValue does; with fewer than two decoded
        // parts null is added.
        if(baseFilterException instanceof NullScope || baseFilterException instanceof BoolScope)
        {
            String arr[] = StringUtil.decodeString(baseFilterException.getText(), "'");
            String sResult = null;
            if(arr.length > 1)
                sResult = arr[1].toUpperCase();
            arrayList.add(sResult);
        }
    }

    private static void collectNamesInto(BaseFilterException baseFilterException, ArrayList<String> arrayList, boolean useBoolScope)
    {
        int iCount = baseFilterException.getChildCount();
        if(iCount != 0)
            if(iCount == 1)
                collectNamesInto(baseFilterException.getChild(0), arrayList, useBoolScope);
            else
                for(int i = 0; i < iCount; i++)
                    collectNamesInto(baseFilterException.getChild(i), arrayList, useBoolScope);
        // && binds tighter than ||, so this reads as (not useBoolScope and NullScope) or
        // (useBoolScope and BoolScope).
        if(!useBoolScope && (baseFilterException instanceof NullScope) || useBoolScope && (baseFilterException instanceof BoolScope))
        {
            String arr[] = StringUtil.decodeString(baseFilterException.getText(), "'");
            String sResult = null;
            if(arr.length > 1)
                sResult = arr[1].toUpperCase();
            arrayList.add(sResult.toUpperCase());
        }
    }

    /**
     * Post-order evaluation: children are resolved first, then the node's own value is set. A node
     * with one child takes over that child's value; a node with several children treats them as
     * operand, operator, operand and so on, folding them left to right with the helper chosen by
     * node type. Leaf types then get their value from their text, the context names or an
     * attribute lookup.
     */
    private static void resolveNodeValues(DBConnection connection, Integer envId, Integer processInstId, Integer busEntInstId, BaseFilterException baseFilterException, CompleteEntityVo completeEntityVo, CompleteProcessVo completeProcessVo,
            String userTable, String poolTable, String taskTable, String stepTable)
        throws WorkflowException, DAOException
    {
        int iCount = baseFilterException.getChildCount();
        if(iCount != 0)
            if(iCount == 1)
            {
                BaseFilterException child = baseFilterException.getChild(0);
                resolveNodeValues(connection, envId, processInstId, busEntInstId, child, completeEntityVo, completeProcessVo, userTable, poolTable, taskTable, stepTable);
                // Lets wrapper nodes pass their single child's value up; NotExpr relies on this
                // and inverts the copied value further down.
                baseFilterException.setValue(child.getValue());
            } else
            {
                for(int i = 0; i < iCount; i++)
                    resolveNodeValues(connection, envId, processInstId, busEntInstId, baseFilterException.getChild(i), completeEntityVo, completeProcessVo, userTable, poolTable, taskTable, stepTable);

                // Example: for a + b - c the children are [a, +, b, -, c] and iCount is 5. Step
                // i=0 stores a+b on this node; step i=2 reads op1 as this node and stores (a+b)-c.
                // The operator child contributes only its operator code.
                int i = 0;
                BaseFilterException op1 = baseFilterException.getChild(i);
                for(; i < iCount - 1; i += 2)
                {
                    BaseFilterException op = baseFilterException.getChild(i + 1);
                    BaseFilterException op2 = baseFilterException.getChild(i + 2);
                    // Additive and multiplicative nodes compute numbers, CompareExpr yields a
                    // comparison Boolean and ConcatScope combines Booleans; other multi-child node
                    // types are not given a value here.
                    if((baseFilterException instanceof AdditiveNode) || (baseFilterException instanceof MultiplicativeNode))
                        baseFilterException.setValue(computeArithmetic(op1, op2, op.getOperator()));
                    else
                    if(baseFilterException instanceof CompareExpr)
                        baseFilterException.setValue(compareValues(op1, op2, op.getOperator()));
                    else
                    if(baseFilterException instanceof ConcatScope)
                        baseFilterException.setValue(computeLogical(op1, op2, op.getOperator()));
                    op1 = baseFilterException;
                }

            }
        // Leaf values: NullScope resolves a process attribute and BoolScope a business entity
        // attribute; DateLiteralExpr drops its first character and last two and parses the rest
        // with the environment's prmtEnvFmtDate format; StringLitScope drops its first and last
        // characters; IntScope becomes a Double, matching the Double casts in computeArithmetic
        // and compareValues; CurrentTaskNode, CharScope and CurrentTaskExpr take the user, pool
        // and task names, and CurrentStepExpr the lowercased step name. NotExpr replaces the value
        // copied from its child with the opposite, read through its string form.
        if(baseFilterException instanceof NullScope)
            baseFilterException.setValue(resolveAttributeValue(connection, envId, processInstId, baseFilterException, false, completeEntityVo, completeProcessVo));
        else
        if(baseFilterException instanceof BoolScope)
            baseFilterException.setValue(resolveAttributeValue(connection, envId, processInstId, baseFilterException, true, completeEntityVo, completeProcessVo));
        else
        if(baseFilterException instanceof DateLiteralExpr)
            baseFilterException.setValue(ApiaTranslator.strToDate(baseFilterException.getText().substring(1, baseFilterException.getText().length() - 2), EnvParameters.getEnvParameter(envId, "prmtEnvFmtDate")));
        else
        if(baseFilterException instanceof StringLitScope)
            baseFilterException.setValue(baseFilterException.getText().substring(1, baseFilterException.getText().length() - 1));
        else
        if(baseFilterException instanceof IntScope)
            baseFilterException.setValue(Double.valueOf(baseFilterException.getText()));
        else
        if(baseFilterException instanceof CurrentTaskNode)
            baseFilterException.setValue(userTable);
        else
        if(baseFilterException instanceof CharScope)
            baseFilterException.setValue(poolTable);
        else
        if(baseFilterException instanceof CurrentTaskExpr)
            baseFilterException.setValue(taskTable);
        else
        if(baseFilterException instanceof CurrentStepExpr)
            baseFilterException.setValue(stepTable != null ? stepTable.toLowerCase() : null);
        else
        if(baseFilterException instanceof NotExpr)
            baseFilterException.setValue(Boolean.valueOf(!Boolean.valueOf(baseFilterException.getValue().toString()).booleanValue()));
    }

    /**
     * Returns the current value of a named attribute, or null when no name can be read or nothing
     * matches. In-memory attribute maps on the value objects are used when present; otherwise the
     * DAO loads the value by name for processInstId. String values are lowercased so they compare
     * against the lowercased condition text.
     */
    private static Object resolveAttributeValue(DBConnection connection, Integer envId, Integer processInstId, BaseFilterException baseFilterException, boolean isBusEntAtt, CompleteEntityVo completeEntityVo, CompleteProcessVo completeProcessVo)
        throws WorkflowException, DAOException
    {
        // The name is the second element StringUtil.decodeString returns for the node text and the
        // quote character; it is uppercased before lookup and matched exactly in findAttributeVo.
        String arr[] = StringUtil.decodeString(baseFilterException.getText(), "'");
        Object sResult = null;
        if(arr.length > 1)
        {
            String attName = arr[1].toUpperCase();
            FrmFldValueVo frmFldValueVo = null;
            if(isBusEntAtt)
            {
                if(completeEntityVo != null && completeEntityVo.getAttributes() != null)
                    frmFldValueVo = findAttributeVo(attName, completeEntityVo.getAttributes());
                else
                    frmFldValueVo = BusEntInstAttributeDAO.getInstance().getAttrValueByName(connection, envId, processInstId, attName);
            } else
            if(completeProcessVo != null && completeProcessVo.getAttributes() != null)
                frmFldValueVo = findAttributeVo(attName, completeProcessVo.getAttributes());
            else
                frmFldValueVo = ProInstAttributeDAO.getInstance().getAttrValueByName(connection, envId, processInstId, attName);
            if(frmFldValueVo != null)
                if(frmFldValueVo.getValue() instanceof String)
                    return ((String)frmFldValueVo.getValue()).toLowerCase();
                else
                    return frmFldValueVo.getValue();
        }
        return sResult;
    }

    /**
     * Linear scan of the map's values, not its keys, returning the first FrmFldValueVo whose
     * getAttName equals attName exactly, so case matters; null entries are skipped and null is
     * returned when nothing matches. With duplicate names, which one is found depends on HashMap
     * iteration order.
     */
    private static FrmFldValueVo findAttributeVo(String attName, HashMap attributes)
    {
        FrmFldValueVo attVo = null;
        FrmFldValueVo frmFldValueVo = null;
        Collection values = attributes.values();
        if(values != null)
        {
            Iterator it = values.iterator();
            do
            {
                if(!it.hasNext())
                    break;
                attVo = (FrmFldValueVo)it.next();
                if(attVo != null && attName.equals(attVo.getAttName()))
                {
                    frmFldValueVo = attVo;
                    break;
                }
            } while(true);
        }
        return frmFldValueVo;
    }

    /**
     * Applies one arithmetic operator to two Double values, counting a null operand as 0.0. Codes:
     * 1 adds, 2 subtracts, 3 multiplies, 4 divides; another code returns operand1 unchanged. A
     * non-Double value fails the cast and is rethrown as WorkflowException.
     */
    private static Object computeArithmetic(BaseFilterException operand1, BaseFilterException operand2, int operator)
        throws WorkflowException
    {
        try
        {
            double dbOp1 = operand1.getValue() != null ? ((Double)operand1.getValue()).doubleValue() : 0.0D;
            double dbOp2 = operand2.getValue() != null ? ((Double)operand2.getValue()).doubleValue() : 0.0D;
            if(operator == 1)
                dbOp1 = dbOp1 + dbOp2;
            if(operator == 3)
                dbOp1 *= dbOp2;
            // Double division: 5/0 gives Infinity and 0/0 gives NaN rather than an exception.
            if(operator == 4)
                dbOp1 /= dbOp2;
            if(operator == 2)
                dbOp1 = dbOp1 - dbOp2;
            return Double.valueOf(dbOp1);
        }
        catch(Exception e)
        {
            throw new WorkflowException(e);
        }
    }

    /**
     * Compares two resolved values and returns a Boolean. Codes: 1 equal, 2 not equal, 3 greater,
     * 4 less, 5 greater or equal, 6 less or equal.
     */
    private static Object compareValues(BaseFilterException operand1, BaseFilterException operand2, int operator)
        throws WorkflowException
    {
        try
        {
            if(operand1.getValue() != null && operand2.getValue() != null)
            {
                int iResult = 0;
                // The comparison type follows operand1: Double, then String, else Date; operand2
                // must hold the same type or the cast fails and becomes WorkflowException. Strings
                // compare lexicographically, and literals, attribute values and context names are
                // lowercased upstream, so "B" and "b" read as equal.
                if(operand1.getValue() instanceof Double)
                    iResult = ((Double)operand1.getValue()).compareTo((Double)operand2.getValue());
                else
                if(operand1.getValue() instanceof String)
                    iResult = ((String)operand1.getValue()).compareTo((String)operand2.getValue());
                else
                    iResult = ((Date)operand1.getValue()).compareTo((Date)operand2.getValue());
                switch(operator)
                {
                case 1:
                    return Boolean.valueOf(iResult == 0);

                case 2:
                    return Boolean.valueOf(iResult != 0);

                case 3:
                    return Boolean.valueOf(iResult > 0);

                case 4:
                    return Boolean.valueOf(iResult < 0);

                case 5:
                    return Boolean.valueOf(iResult >= 0);

                case 6:
                    return Boolean.valueOf(iResult <= 0);
                }
            }
            // Both null: code 1 is true, code 2 is false and every other code is true, so null >=
            // null and null < null both hold.
            if(operand1.getValue() == null && operand2.getValue() == null)
            {
                if(operator == 1)
                    return new Boolean(true);
                if(operator == 2)
                    return new Boolean(false);
                else
                    return new Boolean(true);
            }
            // Exactly one null: code 2 is true and every other code, including the ordering ones,
            // is false.
            if(operand1.getValue() != null && operand2.getValue() == null || operand1.getValue() == null && operand2.getValue() != null)
            {
                if(operator == 1)
                    return new Boolean(false);
                if(operator == 2)
                    return new Boolean(true);
                else
                    return new Boolean(false);
            } else
            {
                // Reached only when both values are non-null but the operator code is outside 1 to
                // 6.
                return Boolean.valueOf(false);
            }
        }
        catch(Exception e)
        {
            throw new WorkflowException(e);
        }
    }

    /**
     * Combines two Boolean values: code 1 is AND, code 2 is OR. A null on either side gives false
     * whatever the operator, so an OR with one missing side is false as well.
     */
    private static Object computeLogical(BaseFilterException operand1, BaseFilterException operand2, int operator)
        throws WorkflowException
    {
        try
        {
            if(operand1.getValue() != null && operand2.getValue() != null)
            {
                switch(operator)
                {
                case 1:
                    return Boolean.valueOf(((Boolean)operand1.getValue()).booleanValue() && ((Boolean)operand2.getValue()).booleanValue());

                case 2:
                    return Boolean.valueOf(((Boolean)operand1.getValue()).booleanValue() || ((Boolean)operand2.getValue()).booleanValue());
                }
                // Unrecognised operator codes also give false.
                return Boolean.valueOf(false);
            } else
            {
                return Boolean.valueOf(false);
            }
        }
        catch(Exception e)
        {
            throw new WorkflowException(e);
        }
    }
}
