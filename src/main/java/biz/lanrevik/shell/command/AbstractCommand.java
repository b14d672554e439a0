/*
 * Base for shell commands. It holds the user's session data, the command name and the last command
 * line. It also keeps a per-call token array with a parallel used-flag array: subclasses fill the
 * tokens with splitArgs, clear the flags with resetUsed and set them with markUsed, then check
 * allArgsUsed. Static builders turn text lines into a CommandResponse element holding the command
 * line, Open links and a ShowLines list, and buildShellResponse wraps several of these with a
 * count. Labels come from LabelManager for the current user, and loadFieldValues converts named
 * attribute values into typed field values over one database connection.
 */
package biz.lanrevik.shell.command;

import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dao.AttributeDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.labels.LabelManager;
import com.talvalor.vo.AttributeVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractCommand implements Command {


    // Constant
    protected static final String HELP_OPTION = "-h";
    protected static final String OPEN_OPTION = "-open";
    protected static final String ATT_OPTION = "-att";
    protected static final String EATT_OPTION = "-eatt";
    protected static final String PATT_OPTION = "-patt";
    protected static final String MAX_OPTION = "-max";
    protected static final String FILTERS_OPTION = "-filters";
    protected static final String PARAMS_OPTION = "-params";
    protected static final String BUS_ENT_INST_NUM_OPTION = "-busEntInstNum";
    protected static final String PRO_INST_NUM_OPTION = "-proInstNum";

    protected UserData userData;
    protected String name;
    protected String commandLine;

    /**
     * argUsed[i] becomes true once token args[i] has been consumed; both arrays belong to one
     * command line, so argUsed must be rebuilt whenever args changes.
     */
    protected String[] args;
    protected boolean[] argUsed;


    public void init() {
    }


    public AbstractCommand(String name, UserData userData) {
        this.name = name;
        this.userData = userData;
    }


    @Override
    public boolean matchesName(String name) {
        // The comparison is exact and case-sensitive, and names for which isEmptyTrim holds never
        // match.
        if (!StringUtil.isEmptyTrim(name)) {
            return name.equals(this.getName());
        } else {
            return false;
        }
    }


    @Override
    public String getName() {
        return this.name;
    }


    @Override
    public Collection<String> getSyntax() {
        Collection lines = new ArrayList();
        lines.add(getLabel("lblSintaxValid") + ":");
        return lines;
    }
    
    /**
     * Este metodo sirve para transformar una cadena en la que se encuentran
     * variables a fin de reemplazar dichas variables por su valor actual.
     * Las variables con las que se trabaja son:
     * {currentDate} 
     * {currentHour} 
     * {currentDateTime} 
     * {currentUser}  
     * @param string Cadena a analizar para reemplazar valores
     * @return Cadena con variables resueltas
     */

    @Override
    public String resolveVariables(String string)throws CommandException2{
    	if(!StringUtil.isEmpty(string)){
        	// One Date feeds all three patterns, so the date, hour and date-time placeholders in
        	// one string describe the same instant.
        	Date today = new Date();
    		string = StringUtil.replaceAll(string, "{currentDate}", new SimpleDateFormat("yyyy-MM-dd").format(today));
    		string = StringUtil.replaceAll(string, "{currentHour}", new SimpleDateFormat("HH:mm:ss").format(today));
    		string = StringUtil.replaceAll(string, "{currentDateTime}", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(today));
    		string = StringUtil.replaceAll(string, "{currentUser}", this.userData.getUserId());
        	string = StringUtil.replaceAll(string, "{currentUser}", this.userData.getEnvironmentName());
    	}    	
    	return string;    	
    }


    @Override
    public void setCommandLine(String cmdLine) {
        this.commandLine = cmdLine;
    }


    @Override
    public String getCommandLine() {
        // Callers get an empty string rather than null when no line has been set.
        return StringUtil.isEmpty(this.commandLine) ? "" : this.commandLine;
    }


    protected String[] splitArgs(String cmdLine) {
        return StringUtil.split(cmdLine, " ");
    }


    protected boolean isHelpFlag(String flag) {
        // Only the exact token "-h" counts; "-H" does not.
        return HELP_OPTION.equals(flag);
    }


    // Índices de argumentos utilizados.
    protected void resetUsed() {
        // With no args the flags stay null, which turns markUsed into a no-op.
        argUsed = null;
        if (args != null) {
            argUsed = new boolean[args.length];
            for (int index = 0; index < argUsed.length; index++) {
                argUsed[index] = false;
            }
        }
    }


    protected void markUsed(int index) {
        // An index past the end is ignored instead of throwing.
        if (argUsed != null && argUsed.length > index) {
            argUsed[index] = true;
        }
    }


    protected boolean allArgsUsed() {
        // No tokens at all counts as fully used; otherwise every token must be flagged, and a flag
        // array shorter than args fails the check.
        if (args != null && args.length > 0) {
            if (argUsed != null && argUsed.length >= args.length) {
                for (int index = 0; index < args.length; index++) {
                    if (!argUsed[index]) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }


    protected Integer findArg(String arg, int desde) {
        // Searches from desde onward and returns the first exact match's index; returns null when
        // there is none or desde is past the end. For example, tokens [list, -max, 5] with "-max"
        // from 0 give 1.
        if (args != null && args.length > desde) {
            for (int index = desde; index < args.length; index++) {
                if (args[index].equals(arg)) {
                    return index;
                }
            }
        }
        return null;
    }


    protected String getArg(int index) {
        // An out-of-range index gives null instead of an exception, so callers can probe optional
        // tokens directly.
        if (args != null && args.length > index) {
            return args[index];
        }
        return null;
    }


    protected Collection<String> getArgs(Integer desde) {
        return this.getArgsUntil(desde, null);
    }


    protected Collection<String> getArgsUntil(Integer desde, String hasta) {
        Collection<String> array = new ArrayList();
        // Collects tokens from desde up to, but not including, the first one equal to hasta. For
        // example, [q, -att, a, b, -max, 5] from 2 until "-max" gives [a, b]; a null hasta takes
        // the rest.
        if (args != null && args.length > desde) {
            for (int index = desde; index < args.length; index++) {
                if (hasta == null || !args[index].equals(hasta)) {
                    array.add(args[index]);
                } else {
                    break;
                }
            }
        }
        return array;
    }


    protected Xml buildSyntaxError() {
        // Like buildInvalidSyntaxResponse, but headed by the invalid-syntax label and without the
        // execution attribute.
        Collection lines = new ArrayList();
        lines.add(getLabel("lblSintaxInValid"));
        lines.addAll(this.getSyntax());
        return buildResponse(this, lines, null, null);
    }


    protected String replaceMapValues(String xml, HashMap<String, Object> mapValues) {
        // Each key is replaced through StringUtil.replaceAll by its value's string form, and null
        // values by an empty string; HashMap order is unspecified, so overlapping keys can give
        // different results.
        if (StringUtil.notEmpty(xml) && CollectionUtil.notEmpty(mapValues)) {
            for (Map.Entry<String, Object> entry : mapValues.entrySet()) {
                xml = StringUtil.replaceAll(xml, entry.getKey(), entry.getValue() != null ? entry.getValue().toString() : "");
            }
            return xml;
        } else {
            return xml;
        }
    }


    public static Xml buildResponse(Command command, Collection<String> lines) {
        return buildResponse(command, lines, null, null);
    }


    public static Xml buildResponse(String commandLine, Collection<String> lines) {
        return buildResponseWithLinks(commandLine, lines, (String) null, (String) null);
    }


    public static Xml buildResponse(Command command, Collection<String> lines, String url, String title) {
        // Uses the command's own line, which is empty rather than null when unset.
        return buildResponseWithLinks(command.getCommandLine(), lines, url, title);
    }


    public static Xml buildResponse(String commandLine, Collection<String> lines, Collection<String> urls, Collection<String> titles) {
        Xml xmlCommand = null;
        Xml xmlCommandResponse = null;
        Xml xmlShowLines = null;
        Xml xmlOpen = null;
        Xml xmlLines = null;
        xmlCommandResponse = new Xml(Command.RESPONSE_TAG);
        xmlCommand = new Xml(Command.COMMAND_TAG);
        xmlCommand.setContent(commandLine);
        xmlCommandResponse.addChild(xmlCommand);
        xmlShowLines = new Xml(Command.SHOW_LINES_TAG);
        // Each line becomes one Line element with outer whitespace trimmed, and blank lines stay
        // as empty Line elements so spacing in help text survives.
        if (CollectionUtil.notEmpty(lines)) {
            for (String line : lines) {
                String[] vals = line.split(": ");
                String val = null;
                xmlLines = new Xml(Command.LINE_TAG);
                xmlLines.setContent(!StringUtil.isEmptyTrim(line) ? line.trim() : "");
                xmlShowLines.addChild(xmlLines);
            }
        }
        // Links pair by position and are emitted only when both lists exist and have equal sizes.
        // Both lists must be ArrayLists because they are read by index through a cast, and the
        // Open elements end up before ShowLines.
        if (urls != null && titles != null && urls.size() == titles.size()) {
            for (int i = 0; i < urls.size(); i++) {
                String url = (String) ((ArrayList) urls).get(i);
                String title = (String) ((ArrayList) titles).get(i);

                xmlOpen = new Xml(Command.OPEN_TAG);
                if (!StringUtil.isEmptyTrim(url)) {
                    // Each attribute is added only when its value is not blank, and the title is
                    // escaped first.
                    xmlOpen.addProperty(Command.URL_ATTR, (Object) url);
                }
                if (!StringUtil.isEmptyTrim(title)) {
                    xmlOpen.addProperty(Command.TITLE_ATTR, (Object) com.st.util.StringUtil.escapeStr(title));
                }
                xmlCommandResponse.addChild(xmlOpen);

            }
        }

        xmlCommandResponse.addChild(xmlShowLines);
        return xmlCommandResponse;
    }


    public static Xml buildResponseWithLinks(String commandLine, Collection<String> lines, String url, String title) {
        // Wrapping the single url and title into one-element lists means these responses always
        // carry exactly one Open element, even when it has no attributes.
        Collection<String> urls = new ArrayList<String>(1);
        urls.add(url);
        Collection<String> titles = new ArrayList<String>(1);
        titles.add(title);
        return buildResponse(commandLine, lines, urls, titles);
    }


    public static Xml buildShellResponse(Collection<Xml> xmls) {
        Xml xml = null;
        int count = 0;
        xml = new Xml(Command.SHELL_RESPONSE_TAG);
        xml.setMainTag(true);
        if (CollectionUtil.notEmpty(xmls)) {
            // count is the number of wrapped responses, and "0" for null or empty input.
            count = xmls.size();
            for (Xml xml2 : xmls) {
                xml.addChild(xml2);
            }
        }
        xml.addProperty(Command.COUNT_ATTR, (Object) String.valueOf(count));
        return xml;
    }


    public static Xml buildResponse(Command command) {
        // The help response is the command's getHelp lines.
        return buildResponse(command, command.getHelp(), null, null);
    }


    public static Xml buildInvalidSyntaxResponse(Command command) {
        Xml xml = buildResponse(command, command.getSyntax(), null, null);
        // This attribute is added on top of the syntax lines, which is what sets it apart from the
        // plain help response.
        xml.addProperty("execution", (Object) "invalidSintax");
        return xml;
    }


    protected HashMap<Integer, FrmFldValueVo> loadFieldValues(LinkedHashMap<String, Collection<String>> fieldValuesString) throws DAOException, DogmaException {
        if (CollectionUtil.notEmpty(fieldValuesString)) {
            HashMap<Integer, FrmFldValueVo> result = null;
            FrmFldValueVo fldValueVo = null;
            // One connection serves every attribute lookup and is closed in the finally block even
            // when a lookup or conversion throws.
            DBConnection apiaConn = DBManagerUtil.getApiaConnection();
            try {
            for (Map.Entry<String, Collection<String>> entry :
                    fieldValuesString.entrySet()) {
                if (result == null) {
                    result = new HashMap<Integer, FrmFldValueVo>();
                }
                fldValueVo = buildFieldValue(apiaConn, this.userData.getEnvironmentId(), entry.getKey(), entry.getValue());
                // Two names that resolve to the same attribute id are merged by appending the
                // later value to the earlier object; empty input returns null, not an empty map.
                if (result.get(fldValueVo.getAttId()) == null) {
                    result.put(fldValueVo.getAttId(), fldValueVo);
                } else {
                    FrmFldValueVo vo =
                            result.get(fldValueVo.getAttId());
                    vo.addValue(fldValueVo.getValue());
                    result.put(fldValueVo.getAttId(), vo);
                }
            }
            } finally {
                DBManagerUtil.close(apiaConn);
            }
            return result;
        }
        return null;
    }


    private FrmFldValueVo buildFieldValue(DBConnection conn, Integer envId, String attName, Collection<String> attValStr) throws DAOException {
        FrmFldValueVo fieldValueVo;
        List<Object> attValues;
        // Values are converted by the attribute's stored type: strings as given, and dates and
        // numbers through DogmaUtil for this environment; values of any other type are dropped.
        fieldValueVo = AttributeDAO.getInstance().getAttributeByName(conn, envId, attName);
        fieldValueVo.setDirty(true);
        attValues = new ArrayList<Object>();
        if (attValStr != null) {
            for (String str :
                    attValStr) {
                if (AttributeVo.TYPE_STRING.equals(fieldValueVo.getAttType())) {
                    attValues.add(str);
                } else if (AttributeVo.TYPE_DATE.equals(fieldValueVo.getAttType())) {
                    attValues.add(DogmaUtil.stringToDate(envId, str));
                } else if (AttributeVo.TYPE_NUMERIC.equals(fieldValueVo.getAttType())) {
                    attValues.add(DogmaUtil.stringToDouble(envId, str));
                }
            }                    // for str
        }              // if attValStr

        // El campo tiene más de un valor?
        if (attValues.size() > 1) {
            fieldValueVo.setGridMode(true);
        } else {
            fieldValueVo.setGridMode(false);
        }
        // Cargamos el atributo con los nuevos valores.
        fieldValueVo.setValues(attValues);
        fieldValueVo.setDirty(true);
        return fieldValueVo;
    }


    protected String getLabel(String key) {
        // Plain label lookup with no substitution parameters.
        return getFormattedLabel(key, (Object[]) null);
    }


    protected String getFormattedLabel(String key, Object... params) {
        List<String> paramList = null;

        // Each parameter is turned into text with String.valueOf, so a null parameter becomes
        // "null"; with no parameters the label is parsed with a null list.
        if (params != null && params.length > 0) {
            paramList = new ArrayList(params.length);
            for (Object p : params) {
                paramList.add(String.valueOf(p));
            }
        }
        return StringUtil.parseMessage(LabelManager.getName(this.userData, key), paramList);
    }


}
