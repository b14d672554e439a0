/*
 * Builds the HTML control for one report-query filter from a QryColumnFilterVo and answers
 * questions about it for the page. getHtmlFilterColumn picks one of three builders from the column
 * definition's flags: a single-choice select, a multiple select, or text inputs. The text inputs
 * are one box, or for dates a from/to pair with optional time boxes. Every builder and most
 * predicates read through the filter field, so setFilter must run first; only isDate, isNumber and
 * isString answer false while it is null. toProcedure is the only other field that changes output,
 * dropping the 'to' half of a date range.
 */
package biz.lanrevik.apia.web.bean.query;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.controller.ThreadData;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

/**
 * A filter of a report query
 */
public class ColumnToFilter implements Serializable {

    private static final long serialVersionUID = -5592835486811529017L;
    /**
     * The wrapped filter definition and its current values; every rendering method dereferences
     * it.
     */
    private QryColumnFilterVo filter;
    /**
     * Held only for its getter and setter; nothing in this class reads it.
     */
    private boolean notAditionalFilter;
    /**
     * When true, buildInputHtml renders only the first date input, without the 'to' input of the
     * range.
     */
    private boolean toProcedure;

    /**
     * It's the change attribute of a filter control
     */
    private String onChangeAttribute() {
        // Every control built here except the 'to' time box gets this same handler; the
        // surrounding spaces keep it apart from the attributes appended on either side.
        return " onchange=\"suggestSearchButton();\" ";
    }

    /**
     * Null passes through unescaped, and string concatenation then writes it as the text null, so
     * a missing head or tooltip shows that word in the title attribute.
     */
    private static String escape(String text) {
        return text == null ? null : StringUtil.escapeXML(text);
    }

    /**
     * Renders a single-choice select whose option equal to the filter's current value is marked
     * selected. An empty option always comes first, even when the filter is required; the required
     * flag only adds a validation class.
     */
    private String buildComboHtml() {
        StringBuffer strHtml = new StringBuffer();
        String style = "";

        strHtml.append("<select ");

        strHtml.append("name=\"" + getId() + "\" ");
        strHtml.append("id=\"" + getId() + "\" ");
        strHtml.append("title=\"" + escape(getHead()) + "\" ");
        strHtml.append(onChangeAttribute());
        strHtml.append("class=\"");
        strHtml.append("queryFilter ");

        if (filter.isRequiered()) {
            strHtml.append("validate['required'] ");
        }
        if (filter.firesEventOnChange()) {
            strHtml.append("fireEventOnChange ");
        }
        strHtml.append("\" ");
        if (isReadonly()) {
            strHtml.append("disabled='true'");
        }
        strHtml.append(style);
        strHtml.append(">");

        strHtml.append("<option value=\"\"></option>");
        if (filter.getPossibleValues() != null) {
            Collection posValues = filter.getPossibleValues();
            if (filter.isSorted()) {
                // Sorts the list returned by getPossibleValues in place by upper-cased option
                // text, so "beta" comes before "Charlie" regardless of case; the cast requires
                // that list to be an ArrayList.
                Collections.sort((ArrayList) posValues, new Comparator() {
                    public int compare(Object obj1, Object obj2) {
                        CmbDataVo cmbVo1 = (CmbDataVo) obj1;
                        CmbDataVo cmbVo2 = (CmbDataVo) obj2;
                        return (cmbVo1.getText().toUpperCase().compareTo(cmbVo2.getText().toUpperCase()));
                    }

                });
            }
            Iterator iterator = posValues.iterator();
            CmbDataVo cmb;
            while (iterator.hasNext()) {
                cmb = (CmbDataVo) iterator.next();
                // Option values are strings, so they are converted to the filter value's type
                // before the equals test: a Double filter value makes the option parse with the
                // environment's number format, a Date filter value makes it parse as dd/MM/yyyy.
                // Empty option strings are left as they are and never equal a non-string value.
                Object myvalue = filter.getValue();
                Object value = cmb.getValue();
                if ((myvalue instanceof Double) && (value instanceof String) && !((String) value).equals("")) {
                    value = DogmaUtil.stringToDouble(ThreadData.getUserData().getEnvironmentId(), (String) value);
                }
                if ((myvalue instanceof Date) && (value instanceof String) && !((String) value).equals("")) {
                    // If parsing fails the option keeps its string and cannot equal the Date, so
                    // it stays unselected; Date.equals compares exact instants, so a filter date
                    // carrying a time of day does not match the midnight the option parses to.
                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                    try {
                        value = format.parse(value.toString());
                    } catch (ParseException e) {
                        // keep the unparsed value
                    }
                }
                // The value attribute keeps the raw option string; only the selection test uses
                // the converted value.
                strHtml.append("<option value=\"" + StringUtil.escapeXML(cmb.getValue()) + "\"" + (value.equals(myvalue) ? " selected" : "") + ">"
                        + StringUtil.escapeXML(cmb.getText()) + "</option>");
            }
        }

        strHtml.append("</select>");

        return strHtml.toString();
    }

    /**
     * Renders a multiple select and marks every option whose value matches any of the filter's
     * values, compared as strings.
     */
    private String buildListboxHtml() {
        StringBuffer strHtml = new StringBuffer();
        String style = "";

        strHtml.append("<select ");

        strHtml.append("multiple ");

        strHtml.append("name=\"" + getId() + "\" ");
        strHtml.append("id=\"" + getId() + "\" ");
        strHtml.append("title=\"" + escape(getHead()) + "\" ");
        strHtml.append(onChangeAttribute());
        strHtml.append("class=\"");

        strHtml.append("queryFilter ");

        if (filter.isRequiered()) {
            strHtml.append("validate['required'] ");
        }
        if (filter.firesEventOnChange()) {
            strHtml.append("fireEventOnChange ");
        }

        strHtml.append("\" ");

        if (isReadonly()) {
            strHtml.append(" disabled='true'");
        }

        strHtml.append(style);
        strHtml.append(">");

        // Unlike the combo, the empty option appears only when the filter is not required.
        if (!filter.isRequiered()) {
            strHtml.append("<option value=\"\"></option>");
        }

        // With no values set, the inner loop below finds nothing and no option is selected.
        Collection values = filter.getValues();
        if (values == null) {
            values = new ArrayList();
        }

        if (filter.getPossibleValues() != null) {
            Collection posValues = filter.getPossibleValues();
            if (filter.isSorted()) {
                Collections.sort((ArrayList) posValues, new Comparator() {
                    public int compare(Object obj1, Object obj2) {
                        CmbDataVo cmbVo1 = (CmbDataVo) obj1;
                        CmbDataVo cmbVo2 = (CmbDataVo) obj2;
                        return (cmbVo1.getText().toUpperCase().compareTo(cmbVo2.getText().toUpperCase()));
                    }

                });
            }
            Iterator iterator = posValues.iterator();
            CmbDataVo cmb;
            while (iterator.hasNext()) {
                cmb = (CmbDataVo) iterator.next();
                // Each option scans the whole value list, so the cost is options times values;
                // found stays true once any value matches.
                boolean found = false;
                Iterator itValue = values.iterator();
                while (itValue.hasNext()) {
                    Object value = itValue.next();
                    if ((value != null) && (cmb.getValue() != null)) {
                        // Doubles are truncated to their integer part before comparing: 3.7
                        // becomes "3" and selects the option "3", never an option "3.7".
                        if (value instanceof Double) {
                            value = String.valueOf(((Double) value).intValue());
                        }

                        // Dates are compared in dd/MM/yyyy form, so their time of day is ignored.
                        if (value instanceof Date) {
                            value = new SimpleDateFormat("dd/MM/yyyy").format(value);
                        }

                        // Matching ignores case, so a value "abc" selects the option "ABC"; values
                        // of other types never match.
                        if ((value instanceof String) && cmb.getValue().equalsIgnoreCase((String) value)) {
                            found = true;
                        }
                    }
                }
                strHtml.append("<option value=\"" + StringUtil.escapeXML(cmb.getValue()) + "\"" + (found ? " selected" : "") + ">"
                        + StringUtil.escapeXML(cmb.getText()) + "</option>");
            }
        }

        strHtml.append("</select>");

        return strHtml.toString();
    }

    /**
     * Renders text inputs for string, number and date filters. A date can get a time box, and
     * unless lstExpanded is true a second 'to' date with its own time box, whose ids append h, i
     * and ih to the filter id. When one end of a date range is required alone, each half is
     * wrapped in a labelled div and only the required half carries the required classes.
     */
    private String buildInputHtml(boolean lstExpanded) {
        StringBuffer strHtml = new StringBuffer("");
        String style = "";

        // DateFrom
        if (isDateFromRequiered()) {
            strHtml.append("<div class=\"filter required filterRequired \">");
            strHtml.append(LabelManager.getName("lblMonEntFilActFrom") + ": ");
        } else if (isDateToRequiered()) {
            strHtml.append("<div class=\"filter\">");
            strHtml.append(LabelManager.getName("lblMonEntFilActFrom") + ": ");
        }

        strHtml.append("<input ");

        strHtml.append("name='" + getId() + "' ");
        strHtml.append("id='" + getId() + "' ");
        strHtml.append("title=\"" + escape(getTitle()) + "\" ");
        strHtml.append(onChangeAttribute());
        strHtml.append("autocomplete=\"off\" ");
        strHtml.append("class=\"");

        strHtml.append("queryFilter ");

        // Read-only adds a readonly token to the class list here and a readOnly attribute after
        // the class closes; the selects and time boxes use disabled instead.
        if (isReadonly()) {
            strHtml.append(" readonly ");
        }

        // A date range requiring both ends, or only its from-end, marks this first input required
        // as well.
        if (filter.isRequiered() || (isDateFromRequiered()) || (bothDatesRequiered())) {
            strHtml.append("validate['required'] ");
        }

        if (filter.firesEventOnChange()) {
            strHtml.append("fireEventOnChange ");
        }

        if (isDate()) {
            strHtml.append("datePicker filterInputDate datePickerChecker ");
        }

        if (filter.isCheckForBtnView()) {
            strHtml.append("checkForView ");
        }

        strHtml.append("\" ");
        if (isReadonly()) {
            strHtml.append(" readOnly='true'");
        }

        strHtml.append(style);
        strHtml.append("type='text' ");

        // Non-date values use the filter's escaped string form; dates are formatted with the date
        // pattern of the current user's environment, read on each render.
        if (!isDate()) {
            strHtml.append("value=\"" + escape(filter.getValueAsString(0, false)) + "\" ");
        }

        else {
            String envFormatDate = EnvParameters.getEnvParameter(ThreadData.getUserData().getEnvironmentId(), "prmtEnvFmtDate");
            strHtml.append("value=\"" + ApiaTranslator.getDate(filter.getDateValue(0), envFormatDate) + "\" ");
        }

        // Only non-date inputs with a column attribute get a length limit, and a length of null or
        // 0 adds none.
        if (isDate()) {
        } else if (filter.getQryColumnVo().getAttributeVo() != null) {
            Integer maxLenght = filter.getQryColumnVo().getAttributeVo().getAttLength();
            if ((maxLenght != null) && (maxLenght.intValue() != 0)) {
                strHtml.append("maxlenght='" + maxLenght.toString() + "' ");
            }
        }

        // Size for date
        if (isDate()) {
            strHtml.append("size='10'   ");
        }

        // Only number filters whose attribute has a non-empty mask get a client-side pattern,
        // built from that mask and the environment's separators.
        if ((filter.getQryColumnVo().getAttributeVo() != null) && (filter.getQryColumnVo().getAttributeVo().getAttMask() != null)
                && filter.getQryColumnVo().getAttributeVo().getAttMask().length() > 0) {
            if (isNumber()) {
                strHtml.append(" maskRegExp=\"");
                // A missing decimal-separator parameter leaves char 0, which String.valueOf turns
                // into a one-character string, not an empty one; the thousands separator falls
                // back to char 0 the same way when its parameter is missing or empty.
                char decimalSeparator = 0;
                char groupSeparator = 0;
                if (EnvParameters.getEnvParameter(filter.getQryColumnVo().getEnvId(), "prmtEnvFmtDeimalSep") != null) {
                    decimalSeparator = EnvParameters.getEnvParameter(filter.getQryColumnVo().getEnvId(), "prmtEnvFmtDeimalSep").charAt(0);
                }

                if ((EnvParameters.getEnvParameter(filter.getQryColumnVo().getEnvId(), "prmtEnvFmtThousSep") == null)
                        || (EnvParameters.getEnvParameter(filter.getQryColumnVo().getEnvId(), "prmtEnvFmtThousSep").length() == 0)) {
                    groupSeparator = 0;
                } else {
                    groupSeparator = EnvParameters.getEnvParameter(filter.getQryColumnVo().getEnvId(), "prmtEnvFmtThousSep").charAt(0);
                }
                strHtml.append(StringUtil.calcNumericRegExpJS(filter.getQryColumnVo().getAttributeVo().getAttMask(), String.valueOf(decimalSeparator),
                        String.valueOf(groupSeparator)));
                strHtml.append("\" ");
            }
        }

        strHtml.append(">");

        // Closes the div opened before the input; the condition matches the one that opened it,
        // since both methods already imply a date.
        if ((isDateFromRequiered()) || (isDateToRequiered())) {
            strHtml.append("</div>");
        }

        // The time box shows the hour and minute of the first value, and validTime checks it when
        // it loses focus.
        if (isShowTime()) {
            strHtml.append("<input ");
            strHtml.append("type='text' ");
            strHtml.append(onChangeAttribute());
            strHtml.append("class=\"");
            strHtml.append("queryFilter dateTime ");

            if (filter.isRequiered() || isDateFromRequiered() || bothDatesRequiered()) {
                strHtml.append("validate['required'] ");
            }

            strHtml.append("\" ");

            if (isReadonly()) {
                strHtml.append(" disabled='true'");
            }

            strHtml.append("name='" + getId() + "h' ");
            strHtml.append("id='" + getId() + "h' ");
            strHtml.append("maxlength='5' ");
            strHtml.append("size='5' ");
            strHtml.append("value='" + filter.getHourMinute(filter.getValue(0)) + "' ");
            strHtml.append("onblur='validTime(this)' ");
            strHtml.append(">");
        }

        // DateTo
        if (!lstExpanded) {
            // A date filter rendered without toProcedure gets the 'to' half of the range, which
            // reads the second value.
            if (isDate()) {
                if (isDateToRequiered()) {
                    strHtml.append("<div class=\"filter required filterRequired \">");
                    strHtml.append(LabelManager.getName("lblMonEntFiLActTo") + ": ");
                } else if (isDateFromRequiered()) {
                    strHtml.append("<div class=\"filter\">");
                    strHtml.append(LabelManager.getName("lblMonEntFiLActTo") + ": ");
                } else {
                    // With neither end required alone, a plain dash separates the two dates
                    // instead of labelled divs.
                    strHtml.append("&nbsp; -  ");
                }

                strHtml.append("<input ");
                strHtml.append("name='" + getId() + "i' ");
                strHtml.append("id='" + getId() + "i' ");
                strHtml.append("title=\"" + escape(getHead()) + "\" ");
                strHtml.append(onChangeAttribute());
                strHtml.append("class=\"");
                strHtml.append("queryFilter ");
                if (filter.isRequiered() || isDateToRequiered() || bothDatesRequiered()) {
                    strHtml.append("validate['required'] ");
                }
                if (isDate()) {
                    strHtml.append("datePicker filterInputDate datePickerChecker");
                }

                if (isShowTime()) {
                    // Added only when the 'to' time box below is also rendered.
                    strHtml.append(" hasTimeTo ");
                }

                strHtml.append("\" ");
                if (isReadonly()) {
                    strHtml.append(" disabled='true'");
                }

                strHtml.append(style);
                strHtml.append("type='text' ");
                strHtml.append("class='txtDate' ");
                strHtml.append("size='10' ");

                String envFormatDate = EnvParameters.getEnvParameter(ThreadData.getUserData().getEnvironmentId(), "prmtEnvFmtDate");
                strHtml.append("value=\"" + ApiaTranslator.getDate(filter.getDateValue(1), envFormatDate) + "\" ");

                strHtml.append(">");

                if ((isDateFromRequiered()) || (isDateToRequiered())) {
                    strHtml.append("</div>");
                }

                if (isShowTime()) {
                    strHtml.append("<input ");
                    strHtml.append("type='text' ");
                    strHtml.append("class=\"");
                    strHtml.append("queryFilter dateTime ");

                    if (filter.isRequiered() || (isDateToRequiered()) || (bothDatesRequiered())) {
                        strHtml.append("validate['required'] ");
                    }

                    strHtml.append("\" ");

                    if (isReadonly()) {
                        strHtml.append(" disabled='true'");
                    }
                    strHtml.append("name='" + getId() + "ih' ");
                    strHtml.append("id='" + getId() + "ih' ");
                    strHtml.append("maxlength='5' ");
                    strHtml.append("size='5' ");
                    // Unlike the 'from' time box, this one carries a time mask and no onchange
                    // handler.
                    strHtml.append("p_mask=\"" + DogmaUtil.getHTMLTimeMask() + "\" ");
                    strHtml.append("value=\"" + filter.getHourMinute(filter.getValue(1)) + "\" ");
                    strHtml.append("onblur='validTime(this)' ");
                    strHtml.append(">");
                }
            }
        }

        return strHtml.toString();
    }

    /**
     * Chooses the builder by flag: combo wins over listbox, and anything else becomes text inputs;
     * toProcedure is passed on so a procedure filter shows a single date.
     */
    public String getHtmlFilterColumn() {
        StringBuffer strHTML = new StringBuffer();

        if (isCombo()) {
            strHTML.append(buildComboHtml());
        } else if (isListbox()) {
            strHTML.append(buildListboxHtml());
        } else {
            strHTML.append(buildInputHtml(toProcedure));
        }

        return strHTML.toString();
    }

    public String getHtmlFilterAdditional() {
        // Additional filters render exactly like column filters.
        return getHtmlFilterColumn();
    }

    public String getId() {
        return filter.getFilterId();
    }

    public boolean isSorted() {
        // Reads flag 17 of the column definition; the combo and listbox builders consult
        // filter.isSorted() instead.
        return filter.getQryColumnVo().getFlagValue(17);
    }

    public boolean isDate() {
        // The three type tests are the only predicates that tolerate a null filter, answering
        // false.
        return (filter != null) && (QryColumnVo.COLUMN_DATA_DATE.equals(filter.getQryColumnVo().getQryColDataType()));
    }

    public boolean isNumber() {
        return (filter != null) && QryColumnVo.COLUMN_DATA_NUMBER.equals(filter.getQryColumnVo().getQryColDataType());
    }

    public boolean isString() {
        return (filter != null) && QryColumnVo.COLUMN_DATA_STRING.equals(filter.getQryColumnVo().getQryColDataType());
    }

    public boolean isReadonly() {
        return filter.getQryColumnVo().getFlagValue(12);
    }

    public boolean isRequired() {
        // True when any of flags 1, 21, 23 or 24 is set; the builders pick their required class
        // from filter.isRequiered() instead, so the two can disagree.
        return filter.getQryColumnVo().getFlagValue(1)
                || filter.getQryColumnVo().getFlagValue(21)
                || filter.getQryColumnVo().getFlagValue(23)
                || filter.getQryColumnVo().getFlagValue(24);
    }

    public boolean isShowTime() {
        // Time boxes appear only for date columns that also have flag 5.
        return isDate() && filter.getQryColumnVo().getFlagValue(5);
    }

    public boolean isCombo() {
        return filter.getQryColumnVo().getFlagValue(3);
    }

    public boolean isListbox() {
        return filter.getQryColumnVo().getFlagValue(10);
    }

    public boolean dontUserAutoFilter() {
        return filter.getQryColumnVo().getFlagValue(14);
    }

    public boolean isHidden() {
        return filter.isHidden();
    }

    public boolean isSpecial() {
        return filter.isSpecial();
    }

    public int getFunction() {
        return filter.getFunction();
    }

    public boolean getShowAsAdditionalFilter() {
        return filter.getQryColumnVo().getFlagValue(19);
    }

    public boolean hasValue() {
        // For a date range the required ends decide: both required needs both values, one required
        // end needs that value, otherwise either value suffices. Example: both ends required with
        // only a from date gives false. These checks use the filter's flags directly, without the
        // isDate test the wrappers below add.
        Object val1 = filter.getValue(0);
        Object val2 = filter.getValue(1);

        if (filter.isDateRequiered()) {
            return (val1 != null) && (val2 != null);
        } else if (filter.isDateFromRequiered()) {
            return (val1 != null);
        } else if (filter.isDateToRequiered()) {
            return (val2 != null);
        }

        return (val1 != null) || (val2 != null);
    }

    public String getName() {
        return filter.getQryColumnVo().getQryColName();
    }

    public String getTitle() {
        return filter.getQryColumnVo().getQryColTooltip();
    }

    public String getHead() {
        return filter.getQryColumnVo().getQryColHeadName();
    }

    // GETTERS Y SETTERS

    /**
     * @return the filter
     */
    public QryColumnFilterVo getFilter() {
        return filter;
    }

    /**
     * @param filter
     *            the filter to set
     */
    public void setFilter(QryColumnFilterVo filter) {
        this.filter = filter;
    }

    /**
     * @return the notAditionalFilter
     */
    public boolean isNotAditionalFilter() {
        return notAditionalFilter;
    }

    /**
     * @param notAditionalFilter
     *            the notAditionalFilter to set
     */
    public void setNotAditionalFilter(boolean notAditionalFilter) {
        this.notAditionalFilter = notAditionalFilter;
    }

    /**
     * @return the toProcedure
     */
    public boolean isToProcedure() {
        return toProcedure;
    }

    /**
     * @param toProcedure
     *            the toProcedure to set
     */
    public void setToProcedure(boolean toProcedure) {
        this.toProcedure = toProcedure;
    }

    public boolean getIsRequired() {
        return isRequired();
    }

    public boolean isDateFromRequiered() {
        // These wrappers add the isDate check, so a non-date column never reports a required date
        // end.
        return isDate() && filter.isDateFromRequiered();
    }

    public boolean isDateToRequiered() {
        return isDate() && filter.isDateToRequiered();
    }

    public boolean bothDatesRequiered() {
        return isDate() && filter.isDateRequiered();
    }

    public boolean dateNotRequiered() {
        return isDate() && filter.isDateNotRequiered();
    }

    public boolean getIsDateRequired() {
        // True when one end is required alone; a range requiring both ends is reported by
        // getBothDatesRequiered, not here.
        return isDateFromRequiered() || isDateToRequiered();
    }

    public boolean getIsDateFromRequiered() {
        return isDateFromRequiered();
    }

    public boolean getIsDateToRequiered() {
        return isDateToRequiered();
    }

    public boolean getBothDatesRequiered() {
        return bothDatesRequiered();
    }

    public boolean getNotDateRequired() {
        return dateNotRequiered();
    }

    public boolean getIsEntMonitor() {
        QueryVo queryVo = null;
        try {
            // Loads the query definition through CoreFacade on every call; a DogmaException leaves
            // it null and the result false.
            queryVo = CoreFacade.getInstance().getQueryVo(ThreadData.getUserData().getEnvironmentId(), filter.getQryColumnVo().getQryId(), false);
        } catch (DogmaException e) {
            // nothing to do
        }
        return (queryVo != null) && queryVo.getQryType().equals("5");
    }

    public boolean getIsDate() {
        return isDate();
    }

}
