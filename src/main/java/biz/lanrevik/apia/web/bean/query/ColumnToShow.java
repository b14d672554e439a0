/*
 * Holds the display settings of one result column of a report query and renders its table header
 * cell. The two-argument constructor copies name, visibility, document and HTML handling, filter
 * avoidance, time display, width and tooltip from a QryColumnVo. The one-argument form leaves
 * these at defaults to be set through setters. The sort indicator comes from the shared
 * QueryExecutionBean, and an attached ColumnToFilter answers whether the column is required.
 */
package biz.lanrevik.apia.web.bean.query;

import biz.lanrevik.sdk.util.ClassUtil;

import com.st.util.StringUtil;

import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.filter.QryColumnFilterVo;

import java.io.Serializable;

/**
 * A column to show in the results of a report query
 */
public class ColumnToShow implements Serializable {

    private static final long serialVersionUID = -7868954677083903911L;
    /**
     * Supplies the current sort column and direction read by getSortStyle.
     */
    private QueryExecutionBean executionBean;
    private String colName;
    private String colNameUpper;
    private String colText;
    private String title;
    private Integer width;
    private String auxHidden;
    private boolean addHidden;
    private boolean showTime;
    private boolean showColumn;
    private boolean showAsMoreInfo;
    private boolean document;
    private boolean avoidFilter;
    private boolean html;
    private boolean autoFitWidthTitle;

    // FOR DEFINITIONS
    private QryColumnVo qryColumnVo;
    /**
     * Only stored and returned here.
     */
    private QryColumnFilterVo hasFilterPossibleValues;
    private ColumnToFilter filter;

    public ColumnToShow(QueryExecutionBean executionBean) {
        this.executionBean = executionBean;
    }

    /**
     * 
     * @param executionBean
     * @param columnVo
     */
    public ColumnToShow(QueryExecutionBean executionBean, QryColumnVo columnVo) {
        this.executionBean = executionBean;
        this.qryColumnVo = columnVo;
        this.setColName(columnVo.getQryColName());
        // The upper-cased name is what getSortStyle compares with the bean's current sort.
        this.setColNameUpper(columnVo.getQryColName().toUpperCase());
        this.setShowColumn(!columnVo.getFlagValue(QryColumnVo.FLAG_IS_HIDDEN));
        this.setShowAsMoreInfo(columnVo.getFlagValue(QryColumnVo.FLAG_SHOW_AS_MORE_INFO));
        this.setDocument(columnVo.getFlagValue(QryColumnVo.FLAG_IS_DOCUMENT));
        // A document column is always treated as HTML, whatever its own HTML flag says.
        if (this.isDocument()) {
            this.setHTML(true);
        } else {
            this.setHTML(columnVo.getFlagValue(QryColumnVo.FLAG_IS_HTML));
        }
        this.setAvoidFilter(columnVo.getFlagValue(QryColumnVo.FLAG_DONT_USE_AS_AUTOFILTER));
        this.setShowTime(columnVo.getFlagValue(QryColumnVo.FLAG_SHOW_TIME));
        this.setWidth(columnVo.getQryColWidth());
        // Flag 19 is read by index rather than through a named constant.
        this.setAutoFitWidthTitle(columnVo.getFlagValue(19));
        this.setTitle(columnVo.getQryColTooltip());
    }

    /**
     * It's the sort style
     */
    public String getSortStyle() {
        // Returns Down when this column is the current sort and orderType is true, Up when it is
        // false, and an empty string for any other column. Example: a current sort of "AMOUNT"
        // matches a column named "amount", because colNameUpper is what gets compared.
        String currentSort = executionBean.getCurrentSort();
        boolean orderType = executionBean.getOrderType();

        if (ClassUtil.equals(currentSort, this.colNameUpper)) {
            return (orderType ? "Down" : "Up");
        } else {
            return "";
        }
    }

    public String getHtmlTh() {
        // The header text comes from qryColumnVo, so this needs the two-argument constructor or
        // setQryColumnVo first. A hidden column still emits its cell, styled display:none. The
        // width uses the raw field, without the 150 default that getWidth supplies.
        StringBuilder htmlTh = new StringBuilder();
        htmlTh.append("<th align='center' ");
        htmlTh.append("id=\"header" + escape(this.colName) + "\" ");
        htmlTh.append("avoidFilter='" + this.avoidFilter + "' ");
        htmlTh.append("title=\"" + escape(this.title) + "\" ");
        htmlTh.append("style='width: " + this.width + "px;");
        if (!showColumn) {
            htmlTh.append("display:none");
        }
        htmlTh.append("'>");
        htmlTh.append(escape(qryColumnVo.getQryColHeadName()));
        htmlTh.append("</th>");

        return htmlTh.toString();
    }

    private static String escape(String text) {
        return text == null ? null : StringUtil.escapeXML(text);
    }

    public Integer getWidth() {
        // Columns without a width report 150 pixels.
        return this.width == null ? Integer.valueOf(150) : this.width;
    }

    // SETTERS Y GETTERS

    /**
     * @return the colName
     */
    public String getColName() {
        return colName;
    }

    /**
     * @return the colNameUpper
     */
    public String getColNameUpper() {
        return colNameUpper;
    }

    /**
     * @return the colText
     */
    public String getColText() {
        // With a column definition the head name wins and setColText is ignored; colText is used
        // only by columns built without one.
        return qryColumnVo == null ? colText : qryColumnVo.getQryColHeadName();
    }

    /**
     * @param colText the colText to set
     */
    public void setColText(String colText) {
        if (qryColumnVo == null) {
            this.colText = colText;
        }
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return the filter
     */
    public ColumnToFilter getFilter() {
        return filter;
    }

    /**
     * @param filter the filter to set
     */
    public void setFilter(ColumnToFilter filter) {
        this.filter = filter;
    }

    /**
     * @return the auxHidden
     */
    public String getAuxHidden() {
        return auxHidden;
    }

    /**
     * @param auxHidden the auxHidden to set
     */
    public void setAuxHidden(String auxHidden) {
        this.auxHidden = auxHidden;
    }

    /**
     * @return the addHidden
     */
    public boolean isAddHidden() {
        return addHidden;
    }

    /**
     * @param addHidden the addHidden to set
     */
    public void setAddHidden(boolean addHidden) {
        this.addHidden = addHidden;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    /**
     * @return the showColumn
     */
    public boolean isShowColumn() {
        return showColumn;
    }

    /**
     * @param showColumn the showColumn to set
     */
    public void setShowColumn(boolean showColumn) {
        this.showColumn = showColumn;
    }

    public boolean isShowAsMoreInfo() {
        return showAsMoreInfo;
    }

    /**
     * 
     * @param showAsMoreInfo
     */
    public void setShowAsMoreInfo(boolean showAsMoreInfo) {
        this.showAsMoreInfo = showAsMoreInfo;
    }

    public boolean getShowAsMoreInfo() {
        return showAsMoreInfo;
    }

    /**
     * @return the avoidFilter
     */
    public boolean isAvoidFilter() {
        return avoidFilter;
    }

    /**
     * @param avoidFilter the avoidFilter to set
     */
    public void setAvoidFilter(boolean avoidFilter) {
        this.avoidFilter = avoidFilter;
    }

    public boolean isHTML() {
        return html;
    }

    public void setHTML(boolean html) {
        this.html = html;
    }

    /**
     * @return the qryColumnVo
     */
    public QryColumnVo getQryColumnVo() {
        return qryColumnVo;
    }

    /**
     * @param qryColumnVo the qryColumnVo to set
     */
    public void setQryColumnVo(QryColumnVo qryColumnVo) {
        this.qryColumnVo = qryColumnVo;
    }

    /**
     * @return the hasFilterPossibleValues
     */
    public QryColumnFilterVo getHasFilterPossibleValues() {
        return hasFilterPossibleValues;
    }

    /**
     * @param hasFilterPossibleValues the hasFilterPossibleValues to set
     */
    public void setHasFilterPossibleValues(QryColumnFilterVo hasFilterPossibleValues) {
        this.hasFilterPossibleValues = hasFilterPossibleValues;
    }

    /**
     * @param colName the colName to set
     */
    public void setColName(String colName) {
        this.colName = colName;
    }

    /**
     * @param colNameUpper the colNameUpper to set
     */
    public void setColNameUpper(String colNameUpper) {
        this.colNameUpper = colNameUpper;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @param width the width to set
     */
    public void setWidth(Integer width) {
        this.width = width;
    }

    public boolean getIsRequired() {
        // False when no filter is attached.
        return filter != null && filter.isRequired();
    }

    public boolean getCanOrder() {
        // Ordering is allowed for columns without a definition, or whose definition has no
        // attribute id.
        return qryColumnVo == null || qryColumnVo.getAttId() == null;
    }

    public boolean isDocument() {
        return this.document;
    }

    public void setDocument(boolean isDocument) {
        this.document = isDocument;
    }

    public boolean isAutoFitWidthTitle() {
        return autoFitWidthTitle;
    }

    public void setAutoFitWidthTitle(boolean autoFitWidthTitle) {
        this.autoFitWidthTitle = autoFitWidthTitle;
    }

}
