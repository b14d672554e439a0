package biz.lanrevik.apia.framework.splash.panels.configuration;

import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Contains panel configuration parameter
 */
public class PanelConfigurationParameterVo {

    /**
     * Input
     */
    public static final String TYPE_INPUT = "text";


    /**
     * Password
     */
    public static final String TYPE_PASSWORD = "password";

    /**
     * Checkbox
     */
    public static final String TYPE_CHECKBOX = "checkbox";

    /**
     * Hidden
     */
    public static final String TYPE_HIDDEN = "hidden";

    /**
     * Empty
     */
    public static final String TYPE_EMPTY = "empty";

    /**
     * Select
     */
    public static final String TYPE_SELECT = "select";

    /**
     * Select multiple
     */
    public static final String TYPE_SELECT_MULTIPLE = "selectMultiple";

    /**
     * Text
     */
    public static final String TYPE_TEXT = "2column";

    private String type;
    private String name;
    private String text;
    private String value;
    private boolean selected;
    private boolean readOnly;
    private Collection<String> values;
    private String onChange;

    private Collection<PanelConfiguration.PanelConfigurationSelectOption> options;


    /**
     * Initializes a new instance of the PanelConfigurationParameterVo class.
     * The parameter name is generated.
     * @param type parameter type
     * @param text text
     */
    public PanelConfigurationParameterVo(String type, String text) {
        this.type = type;
        // The name comes from the current time in milliseconds. Two parameters created in the same
        // millisecond get the same name.
        this.name = "txt" + System.currentTimeMillis();
        this.text = text;
    }

    /**
     * Initializes a new instance of the PanelConfigurationParameterVo class.
     * @param type parameter type
     * @param name parameter name
     * @param text text
     * @param value value
     */
    public PanelConfigurationParameterVo(String type, String name, String text, String value) {
        this.type = type;
        this.name = name;
        this.text = text;
        this.value = value;
    }


    /**
     * Initializes a new instance of the PanelConfigurationParameterVo class.
     * @param type parameter type
     * @param name parameter name
     * @param text text
     * @param value value
     * @param readOnly is read only
     */
    public PanelConfigurationParameterVo(String type, String name, String text, String value, boolean readOnly) {
        this.type = type;
        this.name = name;
        this.text = text;
        this.value = value;
        this.readOnly = readOnly;
    }

    /**
     * Initializes a new instance of the PanelConfigurationParameterVo class.
     * @param type parameter type
     * @param name parameter name
     * @param text text
     * @param selected checked
     */
    public PanelConfigurationParameterVo(String type, String name, String text, boolean selected) {
        this.type = type;
        this.name = name;
        this.text = text;
        // The checkbox value is fixed at "true". Whether the box is checked is held in selected.
        this.value = "true";
        this.selected = selected;
    }

    /**
     * Initializes a new instance of the PanelConfigurationParameterVo class.
     * @param type parameter type
     * @param name parameter name
     * @param text text
     * @param value value
     * @param options options
     */
    public PanelConfigurationParameterVo(String type, String name, String text, String value, Collection<PanelConfiguration.PanelConfigurationSelectOption> options) {
        this.type = type;
        this.name = name;
        this.text = text;
        this.value = value;
        this.options = options;
    }


    /**
     * Initializes a new instance of the PanelConfigurationParameterVo class.
     * @param type parameter type
     * @param name parameter name
     * @param text text
     * @param value value
     * @param options options
     * @param onChange on change JS function
     */
    public PanelConfigurationParameterVo(String type, String name, String text, String value, Collection<PanelConfiguration.PanelConfigurationSelectOption> options, String onChange) {
        this.type = type;
        this.name = name;
        this.text = text;
        this.value = value;
        this.onChange = onChange;
        this.options = options;
    }


    /**
     * Initializes a new instance of the PanelConfigurationParameterVo class.
     * @param type parameter type
     * @param name parameter name
     * @param text text
     * @param values values
     * @param options options
     */
    public PanelConfigurationParameterVo(String type, String name, String text, Collection<String> values, Collection<PanelConfiguration.PanelConfigurationSelectOption> options) {
        this.type = type;
        this.name = name;
        this.text = text;
        this.values = values;
        this.options = options;
    }

    /**
     * Parse panel configuration parameter to AjaxElement
     * @param namePrefix prefix added to the parameter name
     * @return AjaxElement
     */
    public AjaxElement convertToElement(String namePrefix) {
        // Only select and selectMultiple get dedicated elements. Every other type, including
        // password, hidden, checkbox, text and empty, becomes a generic AjaxElement whose input
        // type is the type string. Names are prefixed: prefix "p1_" and name "url" give "p1_url".
        AjaxElement element;
        if(TYPE_SELECT.equals(getType())) {
            element = AjaxElementFactory.select(namePrefix + getName(), getText(), getValue());
            // With null or empty options the select is built with no options. Options keep the
            // order of the collection.
            if(CollectionUtil.notEmpty(options)) {
                for(PanelConfiguration.PanelConfigurationSelectOption item : options) {
                    element.addOption(new AjaxOption(item.getValue(), item.getText()));
                }
            }
        } else if(TYPE_SELECT_MULTIPLE.equals(getType())) {
            element = AjaxElementFactory.multiple(namePrefix + getName(), getText());
            if(CollectionUtil.notEmpty(options)) {
                for(PanelConfiguration.PanelConfigurationSelectOption item : options) {
                    element.addOption(new AjaxOption(item.getValue(), item.getText()));
                }
            }
            // Each selected value is added separately. Only values is read here, not value, so a
            // multiple select filled with setValue alone shows no selection.
            if(CollectionUtil.notEmpty(values)) {
                for(String item : values) {
                    element.addValue(new AjaxText(item));
                }
            }
        } else {
            // The value is HTML-escaped first and then passed through escapeStr. A null name
            // yields the prefix followed by "null".
            element = new AjaxElement(getText(), getType(), namePrefix + getName(), namePrefix + getName(), StringUtil.escapeStr(StringUtil.escapeHTML(getValue())), false, selected);
        }
        // onChange and readOnly are applied to any type. Only the select-with-onChange constructor
        // sets onChange, and only the readOnly constructors set readOnly.
        if(onChange != null) {
            element.setOnChange(onChange);
        }
        if(readOnly) {
            element.setReadOnly(true);
        }
        return element;
    }


    /**
     * Clear all values
     */
    public void clearValues() {
        // Clears value and values. selected, options and the other fields are kept.
        value = null;
        values = null;
    }

    /**
     * Get parameter type
     * @return parameter type
     */
    public String getType() {
        return type;
    }

    /**
     * Set parameter type
     * @param type parameter type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Get parameter name
     * @return parameter name
     */
    public String getName() {
        return name;
    }

    /**
     * Set parameter name
     * @param name parameter name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get parameter text
     * @return parameter text
     */
    public String getText() {
        return text;
    }

    /**
     * Set parameter text
     * @param text parameter text
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Get parameter value.
     * @return parameter value
     */
    public String getValue() {
        return value;
    }

    /**
     * Set parameter value.
     * @param value parameter value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Set parameter values.
     * @param values parameter values
     */
    public void setValues(Collection<String> values) {
        this.values = values;
    }

    /**
     * Get parameter values.
     * @return parameter values
     */
    public Collection<String> getValues() {
        // When values is null or empty and value is set, this wraps value in a one-element list
        // and stores it. For example, value "a" gives ["a"], and later calls return that same
        // list. A later setValue does not update it. When both are null, this returns null.
        if(CollectionUtil.isEmpty(values) && value != null) {
            values = new ArrayList<String>(1);
            values.add(value);
        }
        return values;
    }

    /**
     * Check if parameter is selected.
     * @return true if parameter is selected
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Set selected.
     * @param selected select parameter
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
