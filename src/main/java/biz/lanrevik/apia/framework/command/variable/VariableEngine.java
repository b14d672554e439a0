package biz.lanrevik.apia.framework.command.variable;

import biz.lanrevik.apia.framework.command.exception.CommandException;
import biz.lanrevik.apia.framework.command.gramma.variable.Parser;
import biz.lanrevik.apia.framework.command.gramma.variable.Token;
import biz.lanrevik.apia.framework.command.gramma.variable.Tokenizer;
import biz.lanrevik.sdk.configuration.ConfigurationParameter;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.controller.ThreadData;
import com.st.util.labels.LabelManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.commons.jexl2.Expression;
import org.apache.commons.jexl2.JexlContext;
import org.apache.commons.jexl2.JexlEngine;
import org.apache.commons.jexl2.MapContext;

/**
 * Static helpers that expand ${name} tokens using a map of VariableVo, with [property] access on
 * object variables and JEXL evaluation of conditions.
 */
public class VariableEngine {

    public final static String PARAM_START = "${";
    public final static String PARAM_END = "}";

    public final static String PROPERTY_START = "[";
    public final static String PROPERTY_END = "]";

    /**
     * It tokenizes and parses a string containing variables with the pattern {@value #PARAM_START}name{@value #PARAM_END}
     */
    private static LinkedList<Token> tokenize(String pattern) throws VariableEngineException {

        // The parser only validates the token sequence; the tokenizer's own tokens are returned.
        // Any failure becomes a VariableEngineException that carries the message but not the
        // cause.
        Tokenizer tokenizer = new Tokenizer();
        try {
            // It tokenizer the entire pattern using the Tokenizer
            tokenizer.tokenize(pattern);

            // Is parsed the recently created sequence of tokens using the parser.
            Parser parser = new Parser();
            parser.parse(tokenizer.getTokens());

        } catch (CommandException ce) {
            throw new VariableEngineException(ce.getMessage());

        } catch (Exception e) {
            throw new VariableEngineException(e.getMessage());
        }

        return tokenizer.getTokens();
    }

    /**
     * Strips the "${" and "}" markers, so "${a[b]}" yields "a[b]"; a non-variable token is
     * returned unchanged.
     */
    private static String getVariableName(Token variable) {
        return variable.isVariable()
            ? variable.sequence.substring(PARAM_START.length(), variable.sequence.length() - PARAM_END.length())
            : variable.sequence;
    }

    /**
     * It splits a pattern searchin for multiples variables with the pattern: ${varName}
     */
    public static Collection<String> getNames(String pattern) throws VariableEngineException {

        // Returns names in order of appearance, with duplicates kept and any [property] suffix
        // left in place.
        Collection<String> names = new ArrayList<String>();

        // Every token is validated and if it is a variable its name must be added to the variable name collection.
        Collection<Token> tokens = tokenize(pattern);

        // Validates each of the tokens
        if (CollectionUtil.notEmpty(tokens)) {
            for (Token token : tokens) {

                // Ignores tokens with no variables
                if (!token.isVariable()) {
                    continue;
                }

                names.add(getVariableName(token));
            }
        }

        return names;
    }

    /**
     * Is seprated the first level of properties that a variable name contain, this always returns an
     * collection with one element (the variable name) plus every of the properties involved in
     * its. For example: myobject[income][year]
     *
     * Turns to: [myobject, income, year]
     */
    public static Collection<String> getProperties(String varName) {

        // Worked example: for "a[b][c]" the first "[" is at 1, giving "a", then "b" from 2 to 3
        // and "c" from 5 to 6, so the result is [a, b, c]. Text between "]" and the next "[" is
        // skipped, and a "[" with no later "]" makes substring throw.
        Collection<String> properties = new ArrayList<String>(1);

        if (varName.indexOf(PROPERTY_START) == -1) {
            properties.add(varName);
            return properties;
        }

        int i = varName.indexOf(PROPERTY_START);
        int start = PROPERTY_START.length();

        properties.add(varName.substring(0, i));

        while (i != -1) {
            int j = varName.indexOf(PROPERTY_END, i);

            String property = varName.substring(i + start, j);
            properties.add(property);

            i = varName.indexOf(PROPERTY_START, j);
        }

        return properties;
    }

    /**
     * It replaces every variable contained in a string with the given value,
     * the structure of a variable name always must be the next one:
     *
     * <b>${</b>NAME<b>}</b>
     */
    public static String replaceNames(String pattern, String value) throws VariableEngineException {

        // If no pattern exists it doesn't make sense to process it
        if (StringUtil.isEmpty(new String[] {pattern})) {
            // Every variable gets the same value, so "Hi ${a} ${b}" with "?" gives "Hi ? ?"; a
            // null value is written as "null".
            return pattern;
        }

        StringBuilder sb = new StringBuilder();

        Collection<Token> tokens = tokenize(pattern);

        // Validates each of the tokens
        if (CollectionUtil.notEmpty(tokens)) {
            for (Token token : tokens) {

                // If the token is a variable then the given value is written
                if (token.isVariable()) {
                    sb.append(value);

                    // If the token isn't a valid variable it simply writes its sequence
                } else {
                    sb.append(token.sequence);
                }
            }
        }

        return sb.toString();
    }

    public static Object processCondition(String pattern, Map<String, VariableVo> variables) throws VariableEngineException {

        // Variables are substituted as text before JEXL sees the expression, and the JEXL context
        // is empty, so only the substituted values take part.
        String expression = process(pattern, variables);

        Object ret = null;
        try {
            JexlEngine jexl = new JexlEngine();
            Expression e = jexl.createExpression(StringUtil.toString(expression));

            JexlContext jc = new MapContext();
            ret = e.evaluate(jc);

        } catch (Exception e) {
            throw new VariableEngineException("Error evaluating condition: "+pattern+". Error: "+e.getLocalizedMessage());
        }

        return ret;
    }

    /**
     * Returns the value of the given property of the object, or null if the object is null.
     */
    public static Object getObjectProperty(Object obj, String property) throws VariableEngineException {

        // A null object yields null, so a property chain stops quietly instead of failing.
        if (obj == null) {
            return obj;
        }

        try {
            // An IPropertyGetter answers for itself, and reflection is used only for other
            // objects.
            if (obj instanceof IPropertyGetter) {
                return ((IPropertyGetter)obj).getData(property);

            } else {
                // getDeclaredField sees only fields declared on the object's own class, not
                // inherited ones.
                Field field = obj.getClass().getDeclaredField(property);
                if (field != null) {
                    // Lets private fields be read.
                    field.setAccessible(true);
                    return field.get(obj);
                } else {
                    throw new VariableEngineException("Can't find property '"+property+"' in object: "+obj.getClass().getName());
                }
            }
        } catch(NoSuchFieldException nsfe) {
            throw new VariableEngineException("Can't find property '"+property+"' in object: "+obj.getClass().getName());
        } catch (Exception e) {
            throw new VariableEngineException("Error while getting value for property '"+property+"' in object: "+obj.getClass().getName(), e);
        }
    }

    /**
     * This is just for internal proccessing. It applies getable value of a VariableVo object, and if needed it replace all of
     * its properties with the correspondent values.
     */
    public static Object process(VariableVo var, Collection<String> properties, Map<String, VariableVo> variables) throws VariableEngineException {
        // A missing variable or null value gives null; the String overload turns that into empty
        // text.
        if (var == null || var.getValue() == null) {
            return null;
        }

        // Database Connections (type: DB_CONECTION)
        if (var.getType() == ConfigurationParameter.Type.DB_CONNECTION) {
            return var.getValue();
        }

        // Collection (type: COLLECTION)
        if (var.getType() == ConfigurationParameter.Type.COLLECTION) {
            return var.getValue();
        }

        // Object (type: OBJECT)
        if (var.getType() == ConfigurationParameter.Type.OBJECT) {
            Object value = null;

            // The first element of properties is the variable name itself and only loads the
            // value; later elements are field names, so [cmdbWebServer, server, name] reads
            // value.server.name. A null at any step ends with null, and a null or empty list also
            // gives null.
            if (properties != null) {
                for (String attr : properties) {
                    if (value == null) {
                        value = var.getValue();
                    } else {
                        value = getObjectProperty(value, attr);
                    }

                    if (value == null) {
                        return value;
                    }
                }
            }

            return value;
        }

        // String (type: STRING)
        String value = var.getValueAsString();
        // Types other than STRING return their string form without any expansion.
        if (var.getType() != ConfigurationParameter.Type.STRING) {
            return value;
        }

        if (StringUtil.isEmpty(new String[] {value})) {
            return value;
        }

        StringBuilder sb = new StringBuilder();

        try {
            Collection<Token> tokens = tokenize(value);
            // The flag is set while nested variables are expanded and is cleared in finally, even
            // when a lookup throws.
            var.setCalculateing(true);

            if (CollectionUtil.notEmpty(tokens)) {
                for (Token token : tokens) {
                    if (!token.isVariable()) {

                        // Is written the token value in the output buffer
                        sb.append(token.sequence);
                        continue;
                    }

                    String varName = getVariableName(token);

                    Collection<String> varProps = getProperties(varName);
                    // With no properties passed in, the full name, brackets included, is used as
                    // the key; otherwise the base name before the first "[" is used.
                    VariableVo variable = variables.get(properties == null ? varName : varProps.iterator().next());

                    // An undefined variable is an error
                    if (variable == null) {
                        // Here the error is plain text, while the String overload builds a
                        // translated label message.
                        throw new VariableEngineException("No variable define with name: "+varName+" in: "+value);
                    }

                    Object result = process(variable, varProps, variables);

                    // If the resulting Object isn't a String,
                    // is assumed that only its toString method is the correct way of obtaining its value.
                    if (!(result instanceof String)) {
                        result = StringUtil.toString(result);
                    }
                    sb.append(result);
                }
            }
        } finally {
            var.setCalculateing(false);
        }

        return sb.toString();
    }

    /**
     * It replaces every variable in the string ${varName} with its correspondent value in variables list. If the
     * variable is not found, a VariableEngineException is thrown.<br>
     * <br>
     * Properties of an object variable can be referenced:<br>
     * ${myObject[value1][value2]}
     */
    public static String process(String value, Map<String, VariableVo> variables) throws VariableEngineException {

        // If no string exists it doesn't make sense to process it
        if (StringUtil.isEmpty(new String[] {value})) {
            return value;
        }

        // Each ${...} is resolved by its base name and then expanded through process(VariableVo,
        // ...), which follows properties and nested string variables.
        Collection<Token> tokens = tokenize(value);
        StringBuilder sb = new StringBuilder();

        if (CollectionUtil.notEmpty(tokens)) {
            for (Token token : tokens) {
                if (!token.isVariable()) {

                    // Is written the token value in the output buffer
                    sb.append(token.sequence);
                    continue;
                }

                String varName = getVariableName(token);

                Collection<String> varProps = getProperties(varName);
                VariableVo variable = variables.get(varProps.iterator().next());

                // An undefined variable is an error
                if (variable == null) {
                    ArrayList<String> p = new ArrayList<String>(2);
                    p.add(varName);					p.add(value);
                    // The label receives the full variable name and the whole input string as its
                    // two arguments.
                    String msg = LabelManager.getName(ThreadData.getUserData(), "msgNoVariableDefined", p);
                    throw new VariableEngineException(msg);
                }
                Object result = process(variable, varProps, variables);

                // A null value is written as an empty string
                if (result == null) {
                    // A null result is written as empty text instead of "null".
                    result = "";
                }

                // If the resulting Object isn't a String,
                // is assumed that only its toString method is the correct way of obtaining its value.
                if (!(result instanceof String)) {
                    result = StringUtil.toString(result);
                }
                sb.append(result);
            }
        }

        return sb.toString();
    }

    /**
     * Plain object read by reflection in main; server nests a second Test so that a two-level
     * property chain can be followed.
     */
    public static class Test {
        String name;
        Test server;

        Test(String name) {
            this.name = name;
        }
        Test(String name, String server) {
            this.name = name;
            this.server = new Test(server);
        }
    }

    /**
     * Sample run: ${cmbdServer[name]} resolves to "name" and ${cmdbWebServer[server][name]}
     * resolves to "name server".
     */
    public static void main(String[] args) throws Exception {

        String value = "El nombre de la CMDB es ${cmbdServer[name]} que est\u00c3\u00a1 en el servidor ${cmdbWebServer[server][name]}";

        Map<String, VariableVo> variables = new HashMap<String, VariableVo>(2);

        variables.put("cmbdServer", new VariableVo("cmbdServer", ConfigurationParameter.Type.OBJECT, new Test("name")));
        variables.put("cmdbWebServer", new VariableVo("cmdbWebServer", ConfigurationParameter.Type.OBJECT, new Test("name web server", "name server")));

        System.out.println(process(value, variables));
    }
}
