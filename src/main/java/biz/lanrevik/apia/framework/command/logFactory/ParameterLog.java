package biz.lanrevik.apia.framework.command.logFactory;

import com.st.util.StringUtil;

/**
 * One "-name=\"value\"" entry of a command log, optionally wrapped by looks.
 */
public class ParameterLog {

    private String name = null;
    private String value = null;
    private LookLike looks = new LookLike();

    //	-----------------------------------------------------
    //	CONSTANTS
    //	-----------------------------------------------------

    private final static String ASSIGNMENT_START = "=\"";
    private final static String QUOTE = "\"";
    private final static String DASH = "-";

    //	-----------------------------------------------------
    //	PLACEHOLDERS
    //  These are useful to show just placeholders for the parameters.
    //	-----------------------------------------------------

    /** It can be used when the name of the object is a parameter */
    public final static String OBJECT_NAME = "{objectName}";

    /** It can be used when the business class prefix is a parameter */
    public final static String BUS_CLASS_PREFIX = "{busClassPrefix}";

    /** When the parameter may contains true or false as a value */
    public final static String BOOLEAN = "{TRUE | FALSE}";

    /** When a parameter is the name of another parameter */
    public final static String PARAMETER_NAME_ASSIGNMENT = "{parameterName}";

    /** When a parameter is the value referenced by another parameter */
    public final static String PARAMETER_VALUE_ASSIGNMENT = "{parameterValue}";

    /** When a parameter is the name of a attribute of a class */
    public final static String ATTRIBUTE_NAME_ASSIGNMENT = "{attributeName}";

    /** When a parameter is the value of a an attribute */
    public final static String ATTRIBUTE_VALUE_ASSIGNMENT = "{attributeValue}";

    /** When a parameter is the path of a file */
    public final static String PATH_ASSIGNMENT = "{absoulutePathFile}";

    /** When the APIA documentation can be downloaded with an url parameter */
    public final static String APIA_DOC_ASSIGNMENT = "{ApiaUrlForDownload}";

    /** When the index number is a parameter */
    public final static String INDEX_NUMBER_ASSIGNMENT = "{indexNumber}";

    /** When the variable name is a parameter */
    public final static String VARIABLE_NAME_ASSIGNMENT = "{VariableName}";

    /** When the text is a parameter */
    public final static String TEXT_ASSIGNMENT = "{text}";

    public final static String PREFIX = "{prefix}";

    public final static String NUMBER = "{number}";

    public final static String POSTFIX = PREFIX;

    public ParameterLog(String name, String value) {
        initialize(name, value, null);
    }

    public ParameterLog(String name, boolean value) {
        initialize(name, String.valueOf(value), null);
    }

    public ParameterLog(String name, boolean value, String look) {
        initialize(name, String.valueOf(value), look);
    }

    /**
     * A null Integer is rendered as the text "null", because String.valueOf(Object) is chosen
     * here.
     */
    public ParameterLog(String name, Integer value, String look) {
        initialize(name, String.valueOf(value), look);
    }

    public ParameterLog(String name, Integer value) {
        initialize(name, String.valueOf(value), null);
    }

    public ParameterLog(String name, String value, String look) {
        initialize(name, value, look);
    }

    /**
     * The constructors take at most one look; an empty look is ignored, and more can be added
     * through addLooks.
     */
    private void initialize(String name, String value, String look) {
        this.name = name;
        this.value = value;
        if (!StringUtil.isEmpty(look)) {
            addLooks(look);
        }
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        // The value is not escaped, so name "file" with value a"b renders as -file="a"b", and a
        // null value renders as -file="null".
        sb.append(DASH).append(name).append(ASSIGNMENT_START);
        sb.append(value);
        sb.append(QUOTE);

        // With the optional look, -file="a.txt" becomes [-file="a.txt"].
        return looks.apply(sb).toString();
    }

    public void addLooks(String... looks) {
        this.looks.add(looks);
    }
}
