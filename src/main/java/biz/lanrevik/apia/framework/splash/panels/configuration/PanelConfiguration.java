package biz.lanrevik.apia.framework.splash.panels.configuration;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Panel configuration shown in panel administration.
 */
public class PanelConfiguration implements Serializable {
    private static final long serialVersionUID = -5020640353210462858L;

    /**
     * Declared as HashMap but always holds a LinkedHashMap, so iteration follows insertion order.
     * Re-adding an existing name replaces its parameter but keeps the original position.
     */
    private HashMap<String, PanelConfigurationParameterVo> parameters;

    /**
     * Initializes a new instance of the PanelConfiguration class.
     */
    public PanelConfiguration() {
        parameters = new LinkedHashMap<String, PanelConfigurationParameterVo>();
    }

    /**
     * Create PanelConfigurationSelectOption. This is used to create options for a select.
     * @param value value of an option
     * @param text text shown in an options
     * @return PanelConfigurationSelectOption
     */
    public PanelConfigurationSelectOption newPanelConfigurationSelectOption(String value, String text) {
        return new PanelConfigurationSelectOption(value, text);
    }

    /**
     * Get all panel configuration parameters.
     * @return all panel configuration parameters
     */
    public HashMap<String, PanelConfigurationParameterVo> getParameters() {
        // Returns the live map, so callers' changes affect this configuration. removeAll swaps in
        // a new map, so a reference taken before it keeps the old entries.
        return parameters;
    }


    /**
     * Remove a parameter
     * @param name name of a parameter
     */
    public void remove(String name) {
        parameters.remove(name);
    }


    /**
     * Removes all parameters
     */
    public void removeAll() {
        // A new map is assigned rather than the old one being cleared. Maps already handed out by
        // getParameters are left untouched.
        parameters = new LinkedHashMap<String, PanelConfigurationParameterVo>();
    }

    /**
     * Add input.
     *
     * @param name Name
     * @param text Label
     * @param value Value
     */
    public void addInput(String name, String text, String value) {
        // Every add method keys by name. A second add with the same name overwrites the first.
        parameters.put(name, new PanelConfigurationParameterVo(PanelConfigurationParameterVo.TYPE_INPUT, name, text, value));
    }

    /**
     * Add input.
     *
     * @param name Name
     * @param text Label
     * @param value Value
     * @param readOnly true for read only
     */
    public void addInput(String name, String text, String value, boolean readOnly) {
        parameters.put(name, new PanelConfigurationParameterVo(PanelConfigurationParameterVo.TYPE_INPUT, name, text, value, readOnly));
    }


    /**
     * Add password.
     *
     * @param name Name
     * @param text Label
     * @param value Value
     */
    public void addPassword(String name, String text, String value) {
        parameters.put(name, new PanelConfigurationParameterVo(PanelConfigurationParameterVo.TYPE_PASSWORD, name, text, value));
    }

    /**
     * Add password.
     *
     * @param name Name
     * @param text Label
     * @param value Value
     * @param readOnly true for read only
     */
    public void addPassword(String name, String text, String value, boolean readOnly) {
        parameters.put(name, new PanelConfigurationParameterVo(PanelConfigurationParameterVo.TYPE_PASSWORD, name, text, value, readOnly));
    }


    /**
     * Add select.
     * @param name Name
     * @param text Text
     * @param value Value
     * @param options Options
     */
    public void addSelect(String name, String text, String value, Collection<PanelConfigurationSelectOption> options) {
        parameters.put(name, new PanelConfigurationParameterVo(PanelConfigurationParameterVo.TYPE_SELECT, name, text, value, options));
    }


    /**
     * Add select
     * @param name Name
     * @param text Text
     * @param value Value
     * @param options Options
     * @param onChange on change JS function
     */
    public void addSelect(String name, String text, String value, Collection<PanelConfigurationSelectOption> options, String onChange) {
        parameters.put(name, new PanelConfigurationParameterVo(PanelConfigurationParameterVo.TYPE_SELECT, name, text, value, options, onChange));
    }

    /**
     * Add select multiple.
     * @param name Name
     * @param text Text
     * @param values Values
     * @param options Options
     */
    public void addSelectMultiple(String name, String text, Collection<String> values, Collection<PanelConfigurationSelectOption> options) {
        parameters.put(name, new PanelConfigurationParameterVo(PanelConfigurationParameterVo.TYPE_SELECT_MULTIPLE, name, text, values, options));
    }

    /**
     * Add hidden
     * @param name Name
     * @param text Text
     * @param value Value
     */
    public void addHidden(String name, String text, String value) {
        parameters.put(name, new PanelConfigurationParameterVo(PanelConfigurationParameterVo.TYPE_HIDDEN, name, text, value));
    }

    /**
     * Add empty.
     * @param name name
     */
    public void addEmpty(String name) {
        // The parameter is stored with null name, text and value, so only the map key records the
        // name. convertToElement then names it the prefix followed by "null".
        parameters.put(name, new PanelConfigurationParameterVo(PanelConfigurationParameterVo.TYPE_EMPTY, null, null, null));
    }

    /**
     * Add checkbox
     * @param name Name
     * @param text text
     * @param selected is checkbox selected
     */
    public void addCheckbox(String name, String text, boolean selected) {
        // The stored value is always "true". The checked state is carried by selected.
        parameters.put(name, new PanelConfigurationParameterVo(PanelConfigurationParameterVo.TYPE_CHECKBOX, name, text, selected));
    }

    /**
     * Add panel configuration parameter which show only a text.
     * @param text text
     */
    public void addText(String text) {
        // The text itself is the map key, so adding the same text twice leaves one entry. The
        // stored parameter gets a generated name that differs from this key.
        parameters.put(text, new PanelConfigurationParameterVo(PanelConfigurationParameterVo.TYPE_TEXT, text));
    }


    /**
     * Get value of a parameter.
     * @param name parameter name
     * @return value
     */
    public String getValue(String name) {
        PanelConfigurationParameterVo item = parameters.get(name);
        // Returns null both for an unknown name and for a parameter without a value.
        return item != null ? item.getValue() : null;
    }

    /**
     * Get values of a parameter.
     * @param name parameter name
     * @return values
     */
    public Collection<String> getValues(String name) {
        PanelConfigurationParameterVo item = parameters.get(name);
        // For a single-value parameter this returns a one-element list built from its value; see
        // PanelConfigurationParameterVo.getValues.
        return item != null ? item.getValues() : null;
    }



    /**
     * Select option
     */
    public static class PanelConfigurationSelectOption {
        private String value;
        private String text;

        /**
         * Initializes a new instance of the PanelConfigurationSelectOption class.
         * @param value option value
         * @param text text that will be shown in select options
         */
        public PanelConfigurationSelectOption(String value, String text) {
            this.value = value;
            this.text = text;
        }

        /**
         * Get option value
         * @return option value
         */
        String getValue() {
            return value;
        }

        /**
         * Get text shown in option
         * @return text
         */
        String getText() {
            return text;
        }
    }
}
