/*
 * Renders a form grid field in three ways: as HTML table markup with generated JavaScript, as a
 * portlet variant of both, and as a PDF layout. Rows come from the per-row values held by the
 * grid's child field tags or, in query mode, from a named query's result rows. getHtml and
 * getHtmlPortlet first work out the mode, the paging state, the popup form and the event flags,
 * and store them in fields. The header, body and script builders then read those fields, so they
 * must run after that setup. The current page survives between requests in the form bean's grid
 * page map under the key frmId-fldId, which the nav methods and setCurrentPage also write.
 * Generated buttons either change the table in the browser or post the main form back to
 * execution.FormAction.do with an action name, form id, field id and parent description.
 */
package com.talvalor.bean.execution.formHelpers;

import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.bean.execution.EntInstanceBean;
import com.talvalor.bean.execution.ProInstanceBean;
import com.talvalor.bean.execution.TaskBean;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.IProperty;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.custom.EvtBusClassVo;
import com.talvalor.vo.IEvent;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.st.util.DateUtil;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.awt.Point;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Grid tag whose child tags are its columns. Each child holds a list of values, one per row, and
 * the grid walks the rows by calling setIndex on every child before asking it for markup. Because
 * the same child objects are reused for every row and for the hidden template row, the flags set
 * on them (forGrid, nameLess, gridReadOnly, readonly property) carry over from one call to the
 * next.
 */
public class HTMLGrid extends HTMLTag {
    private static final long serialVersionUID = -5737851614118854492L;

    /**
     * mode always holds one of these three codes once rendering starts. getHtml and getHtmlPortlet
     * start from MODE_INPUT and switch to MODE_READ_ONLY when the field or the form is read-only.
     * The query property then overrides both, so a read-only grid with a query still renders in
     * query mode.
     */
    private static final String MODE_READ_ONLY = "R";
    private static final String MODE_INPUT = "I";
    private static final String MODE_QUERY = "C";

    private String mode;
    /**
     * query and queryData are filled only by loadQuery, which runs in query mode. The query header
     * and body builders read both fields and iterate queryData, so they must be called after
     * loadQuery.
     */
    private QueryVo query;
    private Collection queryData;
    /**
     * Starts true and is switched off the first time a query value's type differs from its column
     * tag's value type. This latch makes the msgTipColInv message get added at most once per grid
     * instance, not once per mismatching cell.
     */
    private boolean columnTypesValid = true;
    /**
     * Collects modal input child tags while body rows are rendered. It is filled as a side effect
     * of getBodyRows and is never cleared within this class.
     */
    private ArrayList inputTags = new ArrayList();

    /**
     * Tag type codes that the body and print builders accept as grid cells. In body rows, a child
     * whose getTagType is not in this list gets a cell reading NOT ALLOWED TAG. It is left out of
     * the template row and the PDF output. The list is static and filled once when the class
     * loads.
     */
    private static ArrayList gridTagTypes = new ArrayList();

    static {
        gridTagTypes.add(new Integer(1));
        gridTagTypes.add(new Integer(2));
        gridTagTypes.add(new Integer(5));
        gridTagTypes.add(new Integer(3));
        gridTagTypes.add(new Integer(13));
        gridTagTypes.add(new Integer(7));
        gridTagTypes.add(new Integer(12));
        gridTagTypes.add(new Integer(11));
        gridTagTypes.add(new Integer(9));
        gridTagTypes.add(new Integer(15));
    }


    /**
     * Paging state set by getHtml or getHtmlPortlet. currentPage is 1-based and recordsPerPage
     * defaults to 5 unless the page size property sets it. totalRecords is recomputed from the
     * child values at the start of each render and bounds the rows drawn.
     */
    private boolean paged = false;
    private int recordsPerPage = 5;
    private int currentPage = 1;
    private int totalRecords = 0;
    /**
     * Set when the hide-checks property is T or true. It removes the select-all header checkbox
     * and the per-row checkboxes in query mode.
     */
    private boolean hideSelectAll = false;
    /**
     * Name of the popup form taken from the grid form property. When it is non-null, the grid adds
     * an edit or view column. It also makes child inputs read-only inside the grid and routes row
     * changes through the server.
     */
    private String popupFormName = null;
    /**
     * Set by the header builders when a child is an HTMLFile. getScript reads it afterwards to
     * choose server round trips over purely client-side row edits. In query mode the header
     * builders are not called, so it stays false.
     */
    private boolean hasFiles = false;

    /**
     * Set by loadEvents when the add, delete or sort grid event has Java business classes. Each of
     * these flags makes the matching button post the form to the server.
     */
    private boolean hasAddRowJavaEvent = false;
    private boolean hasRemoveRowJavaEvent = false;
    private boolean hasSortRowJavaEvent = false;

    /**
     * Set by loadEvents when the add, delete or sort grid event has JavaScript business classes.
     * Each of these flags makes the matching button call the generated fnc_ function and pulls in
     * scriptIncludes.
     */
    private boolean hasAddRowJsEvent = false;
    private boolean hasRemoveRowJsEvent = false;
    private boolean hasSortRowJsEvent = false;

    /**
     * JavaScript built by loadEvents. functionScripts holds one fnc_ function per event id and is
     * appended inside the script block. scriptIncludes holds one external script tag per business
     * class and is emitted before that block.
     */
    private StringBuffer functionScripts = new StringBuffer();
    private StringBuffer scriptIncludes = new StringBuffer();
    /**
     * Guards loadEvents so that the event flags and script buffers are built once per instance,
     * even though rendering may run several times.
     */
    private boolean eventsLoaded = false;
    /**
     * Filled by getQueryHeaderRow, with one entry per show column; true marks a column that is
     * displayed. It stays null when headings come from the first data row, and then the body shows
     * every column.
     */
    private boolean[] columnHidden = null;

    /**
     * tagType 14 identifies this tag to the shared HTMLTag code. cols is the colspan given to the
     * outer TD, so the grid spans four form columns.
     */
    public HTMLGrid() {
        super();
        rows = 1;
        cols = 4;
        tagType = 14;
    }

    /**
     * Builds the full grid cell: a wrapper div with a table holding the header and body, then a
     * navigation and button bar, then the generated script. The steps before the first append fix
     * the mode, the page, the page size and the popup form, which every builder below depends on.
     */
    @Override
    public String getHtml() {
        // Row count is recomputed on each render because child values change between requests. The
        // paging range, the hidden cantRegs counter and the totalRecords attributes all use this
        // value.
        totalRecords = getRowCount();

        // Loading events before any markup matters because getScript and the button branches read
        // the event flags and function buffers that loadEvents fills.
        if (!eventsLoaded) {
            loadEvents();
        }
        eventsLoaded = true;
        // Precedence is input first, then read-only, with query last so it wins.
        mode = MODE_INPUT;

        if (hasProperty(IProperty.PROPERTY_READONLY) || isFormReadOnly())
            mode = MODE_READ_ONLY;

        if (hasProperty(IProperty.PROPERTY_QUERY)) {
            mode = MODE_QUERY;
        }
        // si estoy anidado en query no pagino
        boolean nestedInQyery = true;
        // nestedInQyery stays true when the bean has no parent, or when the parent is neither an
        // entity instance bean nor a process instance bean. For those two parent types, it is true
        // only when that parent has a parent of its own that is neither a TaskBean nor an
        // EntInstanceBean.
        if (this.fBean.getParentBean() != null) {
            if (this.fBean.getParentBean() instanceof EntInstanceBean) {
                EntInstanceBean eib = (EntInstanceBean) this.fBean.getParentBean();
                nestedInQyery = eib.getParentBean() != null && !(eib.getParentBean() instanceof TaskBean) && !(eib.getParentBean() instanceof EntInstanceBean);
            } else if (this.fBean.getParentBean() instanceof ProInstanceBean) {
                ProInstanceBean pib = (ProInstanceBean) this.fBean.getParentBean();
                nestedInQyery = pib.getParentBean() != null && !(pib.getParentBean() instanceof TaskBean) && !(pib.getParentBean() instanceof EntInstanceBean);
            }
        }

        if (hasProperty(IProperty.PROPERTY_PAGED_GRID)) {
            paged = true;
            // The page number lives in the form bean's gridPages map under frmId-fldId, so it
            // survives between requests. A missing entry starts at page 1 and is stored at once.
            HashMap gridPages = this.fBean.getGridPages();
            String keyP = getFrmId().toString() + "-" + getFldId().toString();
            Integer pp = (Integer) gridPages.get(keyP);
            if (pp == null) {
                pp = new Integer(1);
                gridPages.put(keyP, pp);
            }
            // Normal paging applies unless the grid is nested and show-all is enabled, either by
            // the field property or by the global parameter. In that case every row goes on a
            // single page.
            if (!nestedInQyery || !(hasProperty(IProperty.PROPERTY_PAGED_GRID_SHOW_ALL_IN_MONITORS) || Parameters.PAGED_GRID_SHOW_ALL_IN_MONITORS)) {
                if (hasProperty(IProperty.PROPERTY_PAGED_GRID_SIZE))
                    recordsPerPage = getProperty(IProperty.PROPERTY_PAGED_GRID_SIZE).getFrmFldPrpNumValue().intValue();
                currentPage = pp.intValue();
                // The stored page is clamped because rows may have been removed since it was
                // saved. For example, stored page 4 with 12 rows at 5 per page gives 3 pages, so
                // page 3 is used. With no rows getTotalPages returns 0, the first clamp gives 0,
                // and the next line lifts it to 1.
                if (currentPage > getTotalPages()) currentPage = getTotalPages();
                if (currentPage == 0) currentPage = 1;
                gridPages.put(keyP, new Integer(currentPage));
            } else {
                // A page size of 100000 with page 1 puts every row on one page while still
                // counting as paged. The stored entry is reset to 1 to match.
                recordsPerPage = 100000;
                currentPage = 1;
                gridPages.put(keyP, new Integer(currentPage));
            }
        }

        if (hasProperty(IProperty.PROPERTY_GRID_HIDE_CHECKS)) {
            FrmFldPropertyVo prop = getProperty(IProperty.PROPERTY_GRID_HIDE_CHECKS);
            // Only the exact values T or true hide the checks; any other value leaves the
            // checkboxes shown.
            if ("T".equals(prop.getValue()) || "true".equals(prop.getValue())) hideSelectAll = true;
        }

        // The default height is 150 pixels. The property value is inserted as given, and px is
        // appended in the style.
        String height = "150";
        if (hasProperty(IProperty.PROPERTY_GRID_HEIGHT))
            height = getProperty(IProperty.PROPERTY_GRID_HEIGHT).getValue();

        FrmFldPropertyVo visible = getProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN);
        String styleVisible = "";
        // The grid-level hidden property hides the whole TD. The markup is still built, so scripts
        // can reach the hidden grid.
        if (visible != null && ("T".equals(visible.getFrmFldPrpStrValue()) || "true".equals(visible.getFrmFldPrpStrValue())))
            styleVisible = " style='display:none' ";

        FrmFldPropertyVo popupForm = getProperty(IProperty.PROPERTY_GRID_FORM);
        if (popupForm != null)
            this.popupFormName = popupForm.getValue();
        StringBuffer ret = new StringBuffer();
        String gridTitle = "";
        if (hasProperty(IProperty.PROPERTY_GRID_TITLE)) {
            gridTitle = getProperty(IProperty.PROPERTY_GRID_TITLE).getValue();
        }
        // The outer TD spans cols form columns; the constructor sets that to 4.
        ret.append("<TD " + styleVisible + " colspan='" + cols + "'  align=\"left\">\n");
        FrmFldPropertyVo group = getProperty(IProperty.PROPERTY_GRID_TITLE);
        if (group != null && group.getValue() != null && group.getValue().length() > 0)
            ret.append("<DIV   class='subTit'  >" + group.getValue() + "</DIV>");
        // The wrapper div and the table both carry the paging state, the file flag and the ids as
        // attributes, so the client scripts can read them. getGridId builds the element ids that
        // every generated function name also uses.
        ret.append("<div type=\"grid\" id='gridList" + getGridId() + "' style=\"height:" + height + "px;\"  gridTitle='" + gridTitle + "'  hasFiles='" + String.valueOf(hasFileFields()) + "' isPaged='" + String.valueOf(paged) + "' currentPage='" + String.valueOf(currentPage) + "' recordsPerPage='" + String.valueOf(recordsPerPage) + "' totalRecords='" + String.valueOf(totalRecords) + "' fldId ='" + fldId.toString() + "' frmId ='" + frmId.toString() + "' frmParent ='" + this.fBean.getParentBeanDesc() + "' >\n");
        ret.append("<table execGrid=\"true\" id='" + getGridName() + "' name='" + getGridName() + "'  class=\"tblDataGrid Grid\" rules=\"all\" cellpadding=\"0\" cellspacing=\"0\" hasFiles='" + String.valueOf(hasFileFields()) + "' isPaged='" + String.valueOf(paged) + "' currentPage='" + String.valueOf(currentPage) + "' recordsPerPage='" + String.valueOf(recordsPerPage) + "' totalRecords='" + String.valueOf(totalRecords) + "' fldId ='" + fldId.toString() + "' frmId ='" + frmId.toString() + "' frmParent ='" + this.fBean.getParentBeanDesc() + "' >\n");
        ret.append("<thead id=\"tHeadList\">\n");
        // In query mode, loadQuery must run before the header builder because getQueryHeaderRow
        // reads query and queryData. getHeaderRow is the step that sets hasFiles, so that flag is
        // only updated outside query mode.
        if (!MODE_QUERY.equals(mode)) {
            ret.append(getHeaderRow());
        } else {
            String propertyName = getProperty(IProperty.PROPERTY_QUERY).getValue();
            loadQuery(getFBean().getParentBean(), null, propertyName);
            ret.append(getQueryHeaderRow());
        }
        ret.append("</thead>\n");
        String isPaged = String.valueOf(paged);
        ret.append("<tbody id='tblBdy" + getGridId() + "' isPaged='" + isPaged + "' >\n");
        // Body rows match the header: child-value rows outside query mode, query result rows
        // inside it.
        if (!MODE_QUERY.equals(mode)) {
            ret.append(getBodyRows());
        } else {
            ret.append(getQueryBodyRows());
        }
        ret.append("</tbody>\n");
        ret.append("</table>\n");
        ret.append("</div>\n");
        ret.append("<table class=\"navBar\">\n");
        ret.append("<COL class=\"col1\"><COL class=\"col2\">\n");
        ret.append("<tr>\n");

        String btnStyle = "";
        String upDownStyle = "";
        String addStyle = "";
        // The permission properties first mark buttons disabled. The hide properties checked
        // afterwards overwrite that style with display:none, so hiding wins when both are present.
        if (hasProperty(IProperty._CAN_ADD_LINE))
            addStyle = " disabled ";
        if (hasProperty(IProperty._CAN_DELETE_LINES))
            btnStyle = " disabled ";
        if (hasProperty(IProperty._CAN_ALTER_ORDER))
            upDownStyle = " disabled ";
        if (hasProperty(IProperty.PROPERTY_GRID_HIDE_BTN_ORDER))
            upDownStyle = " style='display:none' ";
        if (hasProperty(IProperty.PROPERTY_GRID_HIDE_BTN_DEL))
            btnStyle = " style='display:none' ";
        if (hasProperty(IProperty.PROPERTY_GRID_HIDE_BTN_ADD))
            addStyle = " style='display:none' ";
        // The include-hide property hides both the add and the delete buttons, whatever was set
        // above.
        if (hasProperty(IProperty.PROPERTY_GRID_HIDE_BTN_INCLUDE)) {
            btnStyle = " style='display:none' ";
            addStyle = " style='display:none' ";
        }
        // The bar cells are emitted in input mode, or in any mode when the grid is not nested. A
        // nested grid that is read-only or in query mode gets an empty bar row.
        boolean lastPage = false;
        if (MODE_INPUT.equals(mode) || !nestedInQyery) {
            ret.append("<td align=left>\n");
            // Page navigation appears only for paged grids that do not hide grid buttons. The
            // go-to box shows the current page over the total, and shows 1 when there are no pages
            // so the text never reads 1/0.
            if (!hasProperty(IProperty.PROPERTY_HIDE_GRID_BTN) && paged) {
                ret.append("<button type='button' onclick='btnFirst" + getGridId() + "_click()'>&lt;&lt;</button>\n");
                ret.append("<button type='button' onclick='btnPrev" + getGridId() + "_click()'>&lt;</button>\n");
                ret.append("&nbsp;<input type=\"text\" size=\"2\" name=\"txtGoTo" + getGridId() + "\" maxlength=\"5\" onchange=\"btnGoTo" + getGridId() + "_click()\" onkeypress=\"doGoToPage(event);\" value=\"" + currentPage + "\" tmpVal=\"" + currentPage + "\"> /" + (getTotalPages() != 0 ? getTotalPages() : 1) + "&nbsp;");
                ret.append("<button type='button' onclick='btnNext" + getGridId() + "_click()'>&gt;</button>\n");
                ret.append("<button type='button' onclick='btnLast" + getGridId() + "_click()'>&gt;&gt;</button>\n");
                // lastPage is true on the final page, and also for an empty grid on page 1 with
                // zero pages, so rows can still be added to an empty grid.
                lastPage = currentPage == getTotalPages() || (currentPage == 1 && getTotalPages() == 0);
            }
            ret.append("</td>\n");
            ret.append("<td>\n");
            // Editing buttons need input mode and visible grid buttons. When the grid is paged
            // with the alter-in-last-page property, they appear only on the last page; otherwise
            // they appear on every page.
            if (MODE_INPUT.equals(mode) && !hasProperty(IProperty.PROPERTY_HIDE_GRID_BTN) && (!paged || !hasProperty(IProperty.PROPERTY_GRID_ALTER_IN_LAST_PAGE) || (paged && hasProperty(IProperty.PROPERTY_GRID_ALTER_IN_LAST_PAGE) && lastPage))) {
                ret.append("<button type='button' " + upDownStyle + " onclick='btnUp" + getGridId() + "_click()'>" + LabelManager.getName(getUserData().getLabelSetId(), getUserData().getLangId(), "btnUp") + "</button>\n");
                ret.append("<button type='button' " + upDownStyle + "  onclick='btnDown" + getGridId() + "_click()'>" + LabelManager.getName(getUserData().getLabelSetId(), getUserData().getLangId(), "btnDown") + "</button>\n");

                if (paged) {
                    ret.append("<button type='button' " + upDownStyle + " onclick='btnUpPage" + getGridId() + "_click()'>" + LabelManager.getName(getUserData().getLabelSetId(), getUserData().getLangId(), "btnUpPage") + "</button>\n");
                    ret.append("<button type='button' " + upDownStyle + "  onclick='btnDownPage" + getGridId() + "_click()'>" + LabelManager.getName(getUserData().getLabelSetId(), getUserData().getLangId(), "btnDownPage") + "</button>\n");
                }
                if (!paged || !hasProperty(IProperty.PROPERTY_GRID_ALTER_IN_LAST_PAGE) || (paged && hasProperty(IProperty.PROPERTY_GRID_ALTER_IN_LAST_PAGE) && lastPage))
                    ret.append("<button type='button' " + addStyle + "  onclick='btnAdd" + getGridId() + "_click()'>" + LabelManager.getName(getUserData().getLabelSetId(), getUserData().getLangId(), "btnAgr") + "</button>\n");
                ret.append("<button type='button' " + btnStyle + "  onclick='btnRem" + getGridId() + "_click()'>" + LabelManager.getName(getUserData().getLabelSetId(), getUserData().getLangId(), "btnEli") + "</button>\n");
                // cantRegs holds the row count that the add and remove scripts adjust on the
                // client and compare against the maximum-rows property.
                ret.append("<INPUT type=hidden name='cantRegs" + getGridId() + "' id='cantRegs" + getGridId() + "' value='" + String.valueOf(totalRecords) + "'>\n");
            }
            ret.append("</td>\n");
        }
        ret.append("</tr>\n");
        ret.append("</table>\n");
        // The script is appended last because it reads hasFiles. getHeaderRow sets that flag while
        // building the header above.
        ret.append(getScript());
        ret.append("</TD>\n");
        return ret.toString();
    }

    /**
     * Produces the grid's script block. Every function name is suffixed with getGridId, so several
     * grids on one page do not collide. Each branch mirrors a button emitted by getHtml, and the
     * branches depend on paged, mode, popupFormName, hasFiles and the six event flags.
     */
    private String getScript() {
        StringBuffer scriptBuffer = new StringBuffer();
        // External business-class scripts are included only when at least one JavaScript grid
        // event exists, since only those events call into them.
        if (hasAddRowJsEvent || hasRemoveRowJsEvent || hasSortRowJsEvent) {
            scriptBuffer.append(scriptIncludes.toString());
        }
        scriptBuffer.append("<script language='javascript'>\n");
        // The go-to handler first records the server-rendered current page as tmpVal. Each
        // validation failure then restores the box to that page instead of leaving a bad value.
        if (paged) {
            scriptBuffer.append("function btnGoTo" + getGridId() + "_click(){");
            scriptBuffer.append("document.getElementById(\"txtGoTo" + getGridId() + "\").setAttribute(\"tmpVal\"," + currentPage + ");");
            // An empty or non-numeric entry raises the lblGridNotNum alert and returns. The next
            // check also blocks navigation while required grid cells are unfilled.
            scriptBuffer.append("if(document.getElementById(\"txtGoTo" + getGridId() + "\").value.length == 0 || !isNumericBln(document.getElementById(\"txtGoTo" + getGridId() + "\").value)){alert(\"" + LabelManager.getName(getUserData().getLabelSetId(), getUserData().getLangId(), "lblGridNotNum") + "\");document.getElementById(\"txtGoTo" + getGridId() + "\").value = document.getElementById(\"txtGoTo" + getGridId() + "\").getAttribute(\"tmpVal\");return;}");
            scriptBuffer.append("if(!validateRequiredInGrid('gridList" + getGridId() + "')){document.getElementById(\"txtGoTo" + getGridId() + "\").value = document.getElementById(\"txtGoTo" + getGridId() + "\").getAttribute(\"tmpVal\");return;}");
            // inModal is true when the bean populates a grid or is itself in a modal. pageNum is
            // read from the box when the script runs, not when it is generated.
            scriptBuffer.append("document.getElementById(\"frmMain\").action = \"execution.FormAction.do?action=gotoPage&frmId=" + getFrmId() + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&fldId=" + getFldId() + "&frmParent=" + getFBean().getParentBeanDesc() + "&pageNum=\"+document.getElementById(\"txtGoTo" + getGridId() + "\").value;");
            scriptBuffer.append("setDispatcherId(document.getElementById(\"gridList" + getGridId() + "\"));\n");
            scriptBuffer.append("submitFormReload(document.getElementById(\"frmMain\"));");
            scriptBuffer.append("}");
        }
        // Row editing handlers exist only in input mode with visible grid buttons, matching the
        // condition under which getHtml draws those buttons.
        if (MODE_INPUT.equals(mode) && !hasProperty(IProperty.PROPERTY_HIDE_GRID_BTN)) {
            scriptBuffer.append("\t function btnAdd" + getGridId() + "_click(){\n");
            FrmFldPropertyVo fPropGridMax = getProperty(IProperty.PROPERTY_MAX_REG_GRID);
            if (fPropGridMax != null && fPropGridMax.getFrmFldPrpNumValue() != null) {
                // With a maximum-rows property, the counter in cantRegs is checked first. For
                // example, a maximum of 10 with 10 rows alerts msgMaxRegReached and returns; with
                // 9 rows the counter becomes 10 and the add goes ahead.
                scriptBuffer.append("\t\t if(parseInt(document.getElementById('cantRegs" + getGridId() + "').value)+1 > " + fPropGridMax.getFrmFldPrpNumValue() + "){\n");
                scriptBuffer.append("\t\t\t alert('" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgMaxRegReached") + "');\n");
                scriptBuffer.append("\t\t\t return;\n");
                scriptBuffer.append("\t\t }else{");
                scriptBuffer.append("\t\t\t document.getElementById('cantRegs" + getGridId() + "').value = parseInt(document.getElementById('cantRegs" + getGridId() + "').value)+1;\n");
                scriptBuffer.append("\t\t }");
            }


            // A purely client-side add clones the hidden firstTr template row. It is used only
            // when there are no file columns and no Java add event, since both of those need the
            // server to create the row.
            if (!hasFiles && !hasAddRowJavaEvent) {
                scriptBuffer.append("\t\t htmlGridAdd(\"gridList" + getGridId() + "\",\"firstTr" + getGridId() + "\");\n");
            }
            // Calls the function that loadEvents generates under event key 60 for this form and
            // field, passing the clicked element.
            if (hasAddRowJsEvent) {

                scriptBuffer.append("fnc_");
                scriptBuffer.append(frmId);
                scriptBuffer.append("_");
                scriptBuffer.append(fldId);
                scriptBuffer.append("_");
                scriptBuffer.append(60);
                scriptBuffer.append("(this); ");
            }
            // A Java add event posts onAddRow with the event id and the paging flag, and reloads
            // the form through submitFormReload.
            if (hasAddRowJavaEvent) {
                scriptBuffer.append("setDispatcherId(document.getElementById(\"gridList" + getGridId() + "\"));\n");
                scriptBuffer.append("document.getElementById(\"frmMain\").action = \"execution.FormAction.do?action=onAddRow&fldId=" + getFldId() + "&evtId=" + 60 + "&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&pagedGrid=" + paged + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&frmParent=" + getFBean().getParentBeanDesc() + "\";");
                scriptBuffer.append("submitFormReload(document.getElementById(\"frmMain\"));");
            }
            // File columns without a Java add event post addNewRow, so the server creates the row.
            if (hasFiles && !hasAddRowJavaEvent) {
                scriptBuffer.append("setDispatcherId(document.getElementById(\"gridList" + getGridId() + "\"));\n");
                scriptBuffer.append("document.getElementById(\"frmMain\").action = \"execution.FormAction.do?action=addNewRow&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&pagedGrid=" + String.valueOf(paged) + "&frmParent=" + getFBean().getParentBeanDesc() + "\";");
                scriptBuffer.append("submitFormReload(document.getElementById(\"frmMain\"));");
            }
            scriptBuffer.append("\t }\n");
            scriptBuffer.append("\t function btnRem" + getGridId() + "_click(){\n");
            // strIds comes from the grid element's getSelected, and the counter drops by the
            // number of selected items before any removal happens.
            scriptBuffer.append("\t var strIds=document.getElementById(\"gridList" + getGridId() + "\").getSelected();\n");
            scriptBuffer.append("\t if(document.getElementById(\"gridList" + getGridId() + "\").selectedItems.length > 0){\n");
            scriptBuffer.append("\t\t document.getElementById('cantRegs" + getGridId() + "').value = parseInt(document.getElementById('cantRegs" + getGridId() + "').value)-document.getElementById(\"gridList" + getGridId() + "\").selectedItems.length;\n");
            scriptBuffer.append("\t}\n");

            // Client-side removal applies only with no file columns and no popup form. A paged
            // grid uses the paged removal routine, while an unpaged grid removes the rows
            // directly.
            if (!hasFiles && popupFormName == null) {
                if (!paged) {
                    scriptBuffer.append("\t\t document.getElementById('gridList" + getGridId() + "').removeSelectedHTMLGrid();\n");
                } else
                    scriptBuffer.append("\t\t document.getElementById('gridList" + getGridId() + "').removeSelectedHTMLPagedGrid();\n");
            }
            // Calls the function that loadEvents generates under event key 61, if any. This
            // happens after any client-side removal.
            if (hasRemoveRowJsEvent) {
                scriptBuffer.append("fnc_");
                scriptBuffer.append(frmId);
                scriptBuffer.append("_");
                scriptBuffer.append(fldId);
                scriptBuffer.append("_");
                scriptBuffer.append(61);
                scriptBuffer.append("(this); \n");
            }
            // The fragment closes the generated JavaScript string, concatenates strIds, and
            // reopens the string, so the selected indexes reach the server URL at click time.
            String indexes = "&removeIndexes=true&indexes=\" + strIds + \"";
            // Server removal is chosen in this order: popup form without a Java event, Java event
            // without a popup, Java event with a popup, and file columns alone. Each posts only
            // when strIds is non-empty and otherwise shows GNR_CHK_AT_LEAST_ONE.
            if (popupFormName != null && !hasRemoveRowJavaEvent) {
                scriptBuffer.append("if(strIds!=\"\"){\n");
                scriptBuffer.append("document.getElementById(\"frmMain\").action = \"execution.FormAction.do?action=removeIndexes&hasFiles=" + hasFiles + "&indexes=\" + strIds + \"&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&frmParent=" + getFBean().getParentBeanDesc() + "&pagedGrid=" + String.valueOf(paged) + (hasFiles ? indexes : "") + "\";\n");
                scriptBuffer.append("setDispatcherId(document.getElementById(\"gridList" + getGridId() + "\"));\n");
                scriptBuffer.append("submitFormReload(document.getElementById(\"frmMain\"));\n");
                scriptBuffer.append("} else{\n");
                scriptBuffer.append("alert(GNR_CHK_AT_LEAST_ONE);\n");
                scriptBuffer.append("}\n");
            } else if (hasRemoveRowJavaEvent && popupFormName == null) {
                scriptBuffer.append("if(strIds!=\"\"){\n");
                scriptBuffer.append("document.getElementById(\"frmMain\").action = \"execution.FormAction.do?action=onRemRow&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&frmParent=" + getFBean().getParentBeanDesc() + "&evtId=" + 61 + "&pagedGrid=" + String.valueOf(paged) + (hasFiles ? indexes : "") + "\";\n");
                scriptBuffer.append("setDispatcherId(document.getElementById(\"gridList" + getGridId() + "\"));\n");
                scriptBuffer.append("submitFormReload(document.getElementById(\"frmMain\"));\n");
                scriptBuffer.append("} else{\n");
                scriptBuffer.append("alert(GNR_CHK_AT_LEAST_ONE);\n");
                scriptBuffer.append("}\n");
            } else if (hasRemoveRowJavaEvent && popupFormName != null) {
                scriptBuffer.append("if(strIds!=\"\"){\n");
                scriptBuffer.append("document.getElementById(\"frmMain\").action = \"execution.FormAction.do?action=removeIndexes&hasFiles=" + hasFiles + "&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&frmParent=" + getFBean().getParentBeanDesc() + "&evtId=" + 61 + "&pagedGrid=" + String.valueOf(paged) + indexes + "\";\n");
                scriptBuffer.append("setDispatcherId(document.getElementById(\"gridList" + getGridId() + "\"));\n");
                scriptBuffer.append("submitFormReload(document.getElementById(\"frmMain\"));\n");
                scriptBuffer.append("} else{\n");
                scriptBuffer.append("alert(GNR_CHK_AT_LEAST_ONE);\n");
                scriptBuffer.append("}\n");
            } else if (hasFiles) {
                scriptBuffer.append("if(strIds!=\"\"){\n");
                scriptBuffer.append("document.getElementById(\"frmMain\").action = \"execution.FormAction.do?action=removeIndexes&hasFiles=" + hasFiles + "&indexes=\" + strIds + \"&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&pagedGrid=" + String.valueOf(paged) + "&evtId=" + 61 + "&frmParent=" + getFBean().getParentBeanDesc() + "\";\n");
                scriptBuffer.append("setDispatcherId(document.getElementById(\"gridList" + getGridId() + "\"));\n");
                scriptBuffer.append("submitFormReload(document.getElementById(\"frmMain\"));\n");
                scriptBuffer.append("} else{\n");
                scriptBuffer.append("alert(GNR_CHK_AT_LEAST_ONE);\n");
                scriptBuffer.append("}\n");
            }
            scriptBuffer.append("\t }\n");
            scriptBuffer.append("\t function btnUp" + getGridId() + "_click(){\n");
            // Table row indexes count the single header row as 0 and the hidden template row as 1,
            // so data rows start at rowIndex 2. aux = rowIndex - 1 is therefore the 1-based data
            // position.
            scriptBuffer.append("currRow" + getGridId() + "=document.getElementById(\"gridList" + getGridId() + "\").selectedItems[0];\n");
            // rowIndex above 2 keeps the first data row from moving up. For example, the third
            // data row has rowIndex 4, so aux is 3.
            scriptBuffer.append("\t\t if (currRow" + getGridId() + "!=null && (currRow" + getGridId() + " != null) && (currRow" + getGridId() + ".rowIndex > 2)) { \n");
            scriptBuffer.append("var aux = currRow" + getGridId() + ".rowIndex-1;");
            scriptBuffer.append("if(aux==1){return;}");
            if (popupFormName == null && !hasSortRowJavaEvent && !hasFiles)
                scriptBuffer.append("\t\t swap(document.getElementById(\"tblBdy" + getGridId() + "\"),currRow" + getGridId() + ".rowIndex-2,currRow" + getGridId() + ".rowIndex - 1); \n");
            scriptBuffer.append("\t\t\t currRow" + getGridId() + "=null;\n");
            // After a move, the selected-row variable is cleared and checkSecondTR is called with
            // the secondTr id that getBodyRows puts on the first visible data row.
            scriptBuffer.append("\t\t\t checkSecondTR('tblBdy" + getGridId() + "','secondTr" + getGridId() + "');");
            // Calls the function generated under event key 62 for this grid, if the sort event has
            // JavaScript classes.
            if (hasSortRowJsEvent) {
                scriptBuffer.append("fnc_");
                scriptBuffer.append(frmId);
                scriptBuffer.append("_");
                scriptBuffer.append(fldId);
                scriptBuffer.append("_");
                scriptBuffer.append(62);
                scriptBuffer.append("(this); ");
            }
            // Server reordering follows the same precedence as removal: popup without a sort Java
            // event, sort Java event without a popup, both, then file columns alone. Each variant
            // sends aux as the index.
            if (popupFormName != null && !hasSortRowJavaEvent) {
                scriptBuffer.append("document.getElementById(\"frmMain\").action = \"execution.FormAction.do?action=upRowOrder&upRowOrder=true&index=\" + aux + \"&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&pagedGrid=" + String.valueOf(paged) + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&frmParent=" + getFBean().getParentBeanDesc() + "\";");
                scriptBuffer.append("setDispatcherId(document.getElementById(\"gridList" + getGridId() + "\"));\n");
                scriptBuffer.append("submitFormReload(document.getElementById(\"frmMain\"));");
            } else if (hasSortRowJavaEvent && popupFormName == null) {
                scriptBuffer.append("document.getElementById(\"frmMain\").action = \"execution.FormAction.do?action=onSortRow&upRowOrder=true&index=\" + aux + \"&fldId=" + getFldId() + "&evtId=" + 62 + "&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&pagedGrid=" + String.valueOf(paged) + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&frmParent=" + getFBean().getParentBeanDesc() + "\";");
                scriptBuffer.append("setDispatcherId(document.getElementById(\"gridList" + getGridId() + "\"));\n");
                scriptBuffer.append("submitFormReload(document.getElementById(\"frmMain\"));");
            } else if (hasSortRowJavaEvent && popupFormName != null) {
                scriptBuffer.append("document.getElementById(\"frmMain\").action = \"execution.FormAction.do?action=onSortRow&upRowOrder=true&index=\" + aux + \"&fldId=" + getFldId() + "&evtId=" + 62 + "&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&pagedGrid=" + String.valueOf(paged) + "&frmParent=" + getFBean().getParentBeanDesc() + "\";");
                scriptBuffer.append("setDispatcherId(document.getElementById(\"gridList" + getGridId() + "\"));\n");
                scriptBuffer.append("submitFormReload(document.getElementById(\"frmMain\"));");
            } else if (hasFiles) {
                scriptBuffer.append("document.getElementById(\"frmMain\").action = \"execution.FormAction.do?action=upRowOrder&upRowOrder=true&index=\" + aux + \"&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&pagedGrid=" + String.valueOf(paged) + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&frmParent=" + getFBean().getParentBeanDesc() + "\";");
                scriptBuffer.append("setDispatcherId(document.getElementById(\"gridList" + getGridId() + "\"));\n");
                scriptBuffer.append("submitFormReload(document.getElementById(\"frmMain\"));");
            }
            scriptBuffer.append("\t\t} \n");
            scriptBuffer.append("\t }\n");

            scriptBuffer.append("\t function btnDown" + getGridId() + "_click(){\n");
            scriptBuffer.append("currRow" + getGridId() + "=document.getElementById(\"gridList" + getGridId() + "\").selectedItems[0];\n");
            // The tbody holds the template row plus n data rows, so its length is n + 1 and the
            // last data row has rowIndex n + 1. The test stops that row from moving down; with 4
            // data rows, the row at rowIndex 5 is refused.
            scriptBuffer.append("\t\t if (currRow" + getGridId() + "!=null && (currRow" + getGridId() + " != null) && (currRow" + getGridId() + ".rowIndex < document.getElementById(\"tblBdy" + getGridId() + "\").rows.length)) {\n");
            scriptBuffer.append("var aux = currRow" + getGridId() + ".rowIndex-1;");
            if (popupFormName == null && !hasSortRowJavaEvent && !hasFiles)
                scriptBuffer.append("\t\t\t swap(document.getElementById(\"tblBdy" + getGridId() + "\"),currRow" + getGridId() + ".rowIndex - 1,currRow" + getGridId() + ".rowIndex);\n");
            scriptBuffer.append("\t\t\t currRow" + getGridId() + "=null;\n");
            scriptBuffer.append("\t\t\t checkSecondTR('tblBdy" + getGridId() + "','secondTr" + getGridId() + "');");
            if (hasSortRowJsEvent) {
                scriptBuffer.append("fnc_");
                scriptBuffer.append(frmId);
                scriptBuffer.append("_");
                scriptBuffer.append(fldId);
                scriptBuffer.append("_");
                scriptBuffer.append(62);
                scriptBuffer.append("(this); ");
            }
            if (popupFormName != null && !hasSortRowJavaEvent) {
                scriptBuffer.append("document.getElementById(\"frmMain\").action = \"execution.FormAction.do?action=downRowOrder&index=\" + aux + \"&downRowOrder=true&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&pagedGrid=" + String.valueOf(paged) + "&frmParent=" + getFBean().getParentBeanDesc() + "\";");
                scriptBuffer.append("setDispatcherId(document.getElementById(\"gridList" + getGridId() + "\"));\n");
                scriptBuffer.append("submitFormReload(document.getElementById(\"frmMain\"));");
            } else if (hasSortRowJavaEvent && popupFormName == null) {
                scriptBuffer.append("document.getElementById(\"frmMain\").action = \"execution.FormAction.do?action=onSortRow&index=\" + aux + \"&downRowOrder=true&fldId=" + getFldId() + "&evtId=" + 62 + "&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&pagedGrid=" + String.valueOf(paged) + "&frmParent=" + getFBean().getParentBeanDesc() + "\";");
                scriptBuffer.append("setDispatcherId(document.getElementById(\"gridList" + getGridId() + "\"));\n");
                scriptBuffer.append("submitFormReload(document.getElementById(\"frmMain\"));");
            } else if (hasSortRowJavaEvent && popupFormName != null) {
                scriptBuffer.append("document.getElementById(\"frmMain\").action = \"execution.FormAction.do?action=onSortRow&index=\" + aux + \"&downRowOrder=true&index=\" + aux + \"&fldId=" + getFldId() + "&evtId=" + 62 + "&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&pagedGrid=" + String.valueOf(paged) + "&frmParent=" + getFBean().getParentBeanDesc() + "\";");
                scriptBuffer.append("setDispatcherId(document.getElementById(\"gridList" + getGridId() + "\"));\n");
                scriptBuffer.append("submitFormReload(document.getElementById(\"frmMain\"));");
            } else if (hasFiles) {
                scriptBuffer.append("document.getElementById(\"frmMain\").action = \"execution.FormAction.do?action=downRowOrder&index=\" + aux + \"&downRowOrder=true&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&pagedGrid=" + String.valueOf(paged) + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&frmParent=" + getFBean().getParentBeanDesc() + "\";");
                scriptBuffer.append("setDispatcherId(document.getElementById(\"gridList" + getGridId() + "\"));\n");
                scriptBuffer.append("submitFormReload(document.getElementById(\"frmMain\"));");
            }
            scriptBuffer.append("\t\t}\n");
            scriptBuffer.append("\t }\n");


            scriptBuffer.append("\t function btnUpPage" + getGridId() + "_click(){\n");
            scriptBuffer.append("\t\t currRow" + getGridId() + "=document.getElementById(\"gridList" + getGridId() + "\").selectedItems[0];\n");
            // Page moves accept any data row, since rowIndex 2 or more passes the greater-than-1
            // test. They always go to the server as upPageOrder with the 1-based position aux,
            // because the row crosses into another page.
            scriptBuffer.append("\t\t if (currRow" + getGridId() + "!=null && (currRow" + getGridId() + " != null) && (currRow" + getGridId() + ".rowIndex > 1)) { \n");
            scriptBuffer.append("\t\t\t var aux = currRow" + getGridId() + ".rowIndex-1;");
            scriptBuffer.append("\t\t\t document.getElementById(\"frmMain\").action = \"execution.FormAction.do?action=upPageOrder&upRowOrder=true&index=\" + aux + \"&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&pagedGrid=" + String.valueOf(paged) + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&frmParent=" + getFBean().getParentBeanDesc() + "\";");
            scriptBuffer.append("setDispatcherId(document.getElementById(\"gridList" + getGridId() + "\"));\n");
            scriptBuffer.append("\t\t\t submitFormReload(document.getElementById(\"frmMain\"));");
            scriptBuffer.append("\t\t} \n");
            scriptBuffer.append("\t }\n");

            scriptBuffer.append("\t function btnDownPage" + getGridId() + "_click(){\n");
            scriptBuffer.append("\t\t currRow" + getGridId() + "=document.getElementById(\"gridList" + getGridId() + "\").selectedItems[0];\n");
            // For moving down a page, the bound is length + 1, so every data row including the
            // last passes. The server receives downPageOrder and the same aux position.
            scriptBuffer.append("\t\t if (currRow" + getGridId() + "!=null && (currRow" + getGridId() + " != null) && (currRow" + getGridId() + ".rowIndex < document.getElementById(\"tblBdy" + getGridId() + "\").rows.length+1)) {\n");
            scriptBuffer.append("\t\t\t var aux = currRow" + getGridId() + ".rowIndex-1;");
            scriptBuffer.append("\t\t\t document.getElementById(\"frmMain\").action = \"execution.FormAction.do?action=downPageOrder&index=\" + aux + \"&downRowOrder=true&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&pagedGrid=" + String.valueOf(paged) + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&frmParent=" + getFBean().getParentBeanDesc() + "\";");
            scriptBuffer.append("setDispatcherId(document.getElementById(\"gridList" + getGridId() + "\"));\n");
            scriptBuffer.append("\t\t\t submitFormReload(document.getElementById(\"frmMain\"));");
            scriptBuffer.append("\t\t}\n");
            scriptBuffer.append("\t }\n");
        }
        // Each navigation button posts its own action (navFirst, navPrev, navNext or navLast).
        // Clamping happens in the matching server-side nav method, not in the browser.
        if (paged) {
            scriptBuffer.append("\t function btnFirst" + getGridId() + "_click(){\n");
            scriptBuffer.append("document.getElementById(\"frmMain\").action = \"execution.FormAction.do?action=navFirst&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&frmParent=" + getFBean().getParentBeanDesc() + "\";");
            scriptBuffer.append("setDispatcherId(document.getElementById(\"gridList" + getGridId() + "\"));\n");
            scriptBuffer.append("submitFormReload(document.getElementById(\"frmMain\"));");
            scriptBuffer.append("}\n");
            scriptBuffer.append("\t function btnPrev" + getGridId() + "_click(){\n");
            scriptBuffer.append("document.getElementById(\"frmMain\").action = \"execution.FormAction.do?action=navPrev&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&frmParent=" + getFBean().getParentBeanDesc() + "\";");
            scriptBuffer.append("setDispatcherId(document.getElementById(\"gridList" + getGridId() + "\"));\n");
            scriptBuffer.append("submitFormReload(document.getElementById(\"frmMain\"));");
            scriptBuffer.append("}\n");
            scriptBuffer.append("\t function btnNext" + getGridId() + "_click(){\n");
            scriptBuffer.append("document.getElementById(\"frmMain\").action = \"execution.FormAction.do?action=navNext&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&frmParent=" + getFBean().getParentBeanDesc() + "\";");
            scriptBuffer.append("setDispatcherId(document.getElementById(\"gridList" + getGridId() + "\"));\n");
            scriptBuffer.append("submitFormReload(document.getElementById(\"frmMain\"));");
            scriptBuffer.append("}\n");
            scriptBuffer.append("\t function btnLast" + getGridId() + "_click(){\n");
            scriptBuffer.append("document.getElementById(\"frmMain\").action = \"execution.FormAction.do?action=navLast&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&frmParent=" + getFBean().getParentBeanDesc() + "\";");
            scriptBuffer.append("setDispatcherId(document.getElementById(\"gridList" + getGridId() + "\"));\n");
            scriptBuffer.append("submitFormReload(document.getElementById(\"frmMain\"));");
            scriptBuffer.append("}\n");
        }
        if (popupFormName != null) {
            // Opens the popup form for the row holding the clicked button. The script climbs from
            // the button to its enclosing TR to find the row.
            scriptBuffer.append("function fncPopulateGrid" + getGridId() + "(btn){");
            scriptBuffer.append("var row = btn.parentNode;while(row.tagName!=\"TR\"){row=row.parentNode;}");
            // Subtracting 2 for the header and template rows gives the 0-based row on the current
            // page.
            scriptBuffer.append("var rowIndex = row.rowIndex - 2; ");
            if (paged) {
                // For a paged grid, the offset of the rendered page is added as a constant. On
                // page 2 with 5 rows per page the offset is 5, so the third row on that page
                // becomes index 7.
                scriptBuffer.append("rowIndex = " + ((currentPage * recordsPerPage) - recordsPerPage) + " + rowIndex; ");
                // A button without withData="true", as in the template row, turns rowIndex into
                // its negative; for example 7 becomes -7. The modal then gets a negative index
                // instead of an existing row's.
                scriptBuffer.append("if(btn.getAttribute('withData')!=\"true\"){rowIndex = rowIndex-rowIndex-rowIndex;}");
            }
            boolean modalReadOnly = false;
            if (MODE_READ_ONLY.equals(mode))
                modalReadOnly = true;
            scriptBuffer.append("var rets = openModal(\"/ViewEntityFormsAction.do?action=showGridMdl&pagedGrid=" + paged + "&frmId=" + frmId + "&frmName=" + popupFormName + "&modalReadOnly=" + modalReadOnly + "&parent=" + this.fBean.getParentBeanDesc() + "&frmParent=" + this.fBean.getParentBeanDesc() + "&rowIndex=\" + rowIndex, " + Parameters.FORM_QRY_MODAL_WIDTH + ", " + Parameters.FORM_QRY_MODAL_HEIGHT + "); \n ");
            scriptBuffer.append("var doAfter=function(rets){");
            // In read-only mode, the close callback is left empty, so values returned from the
            // modal are not loaded back into the grid.
            if (!MODE_READ_ONLY.equals(mode))
                scriptBuffer.append("loadGridData(rets," + String.valueOf(hasFiles) + ",btn," + getFrmId() + "," + getFldId() + ")");
            scriptBuffer.append("} \n");
            // The modal's result is handled in its onclose callback, which passes returnValue to
            // doAfter.
            scriptBuffer.append("rets.onclose=function(){ doAfter(rets.returnValue);} \n");
            scriptBuffer.append("} \n");
        }
        scriptBuffer.append("\t var currRow" + getGridId() + ";\n");
        // Tracks the row used by the move buttons. Checking a box makes its row current; the
        // checkbox sits in a TD inside the TR, hence parentNode twice.
        scriptBuffer.append("\t function chk_" + getGridId() + "_onclick(obj){\n");
        scriptBuffer.append("\t\t if(obj.checked==true || obj.checked=='true'){");
        scriptBuffer.append("\t\t\t currRow" + getGridId() + "=obj.parentNode.parentNode;\n");
        scriptBuffer.append("\t\t } else {");
        // On uncheck, the script scans every element named with the grid id and makes the last
        // checked one current. If none is checked, currRow keeps its previous row.
        scriptBuffer.append("\t\t\t\tvar col = document.getElementsByName('" + getGridId() + "');\n");
        scriptBuffer.append("\t\t\tfor(i=0;i<col.length;i++){\n");
        scriptBuffer.append("\t\t\t\tif(col[i].checked == true || col[i].checked == 'true'){\n");
        scriptBuffer.append("\t\t\t\t\tcurrRow" + getGridId() + "=col[i].parentNode.parentNode;\n");
        scriptBuffer.append("\t\t\t\t}\n");
        scriptBuffer.append("\t\t\t}\n");
        scriptBuffer.append("\t\t}\n");
        scriptBuffer.append("\t }\n");

        // The event functions built by loadEvents go inside the same script block, so the fnc_
        // calls above can resolve them.
        scriptBuffer.append(functionScripts);
        scriptBuffer.append("</script>\n");

        return scriptBuffer.toString();
    }

    /**
     * Portlet version of the grid script. Every id and function name has frameName appended so
     * that copies in different portlet frames stay apart. Handlers change the frame's frmApia form
     * action and submit through submitForm. Adding rows, removing rows and sorting always go
     * through the server here.
     */
    public String getScriptingPortlet(String frameName) {
        StringBuffer scriptBuffer = new StringBuffer();
        if (hasAddRowJsEvent || hasRemoveRowJsEvent || hasSortRowJsEvent) {
            scriptBuffer.append(scriptIncludes.toString());
        }
        scriptBuffer.append("<script language='javascript' type='text/javascript'>\n");
        if (paged) {
            scriptBuffer.append("function btnGoTo" + getGridId() + frameName + "_click(){");
            // The query string is appended with += to whatever action the portlet form already
            // has.
            scriptBuffer.append("document.getElementById('frmApia" + frameName + "').action += \"?action=gotoPage&frmId=" + getFrmId() + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&fldId=" + getFldId() + "&frmParent=" + getFBean().getParentBeanDesc() + "&pageNum=\"+document.getElementById(\"txtGoTo" + getGridId() + frameName + "\").value;");
            scriptBuffer.append("submitForm('gotoPage','" + frameName + "');");
            scriptBuffer.append("}");
            scriptBuffer.append("\t function btnFirst" + getGridId() + frameName + "_click(){\n");
            scriptBuffer.append("document.getElementById('frmApia" + frameName + "').action += \"?action=navFirst&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&frmParent=" + getFBean().getParentBeanDesc() + "\";");
            scriptBuffer.append("submitForm(null,'" + frameName + "');");
            scriptBuffer.append("}\n");
            scriptBuffer.append("\t function btnPrev" + getGridId() + frameName + "_click(){\n");
            scriptBuffer.append("document.getElementById('frmApia" + frameName + "').action += \"?action=navPrev&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&frmParent=" + getFBean().getParentBeanDesc() + "\";");
            scriptBuffer.append("submitForm(null,'" + frameName + "');");
            scriptBuffer.append("}\n");
            scriptBuffer.append("\t function btnNext" + getGridId() + frameName + "_click(){\n");
            scriptBuffer.append("document.getElementById('frmApia" + frameName + "').action += \"?action=navNext&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&frmParent=" + getFBean().getParentBeanDesc() + "\";");
            scriptBuffer.append("submitForm(null,'" + frameName + "');");
            scriptBuffer.append("}\n");
            scriptBuffer.append("\t function btnLast" + getGridId() + frameName + "_click(){\n");
            scriptBuffer.append("document.getElementById('frmApia" + frameName + "').action += \"?action=navLast&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&frmParent=" + getFBean().getParentBeanDesc() + "\";");
            scriptBuffer.append("submitForm(null,'" + frameName + "');");
            scriptBuffer.append("}\n");
        }
        if (MODE_INPUT.equals(mode) && !hasProperty(IProperty.PROPERTY_HIDE_GRID_BTN)) {
            scriptBuffer.append("\t function btnAdd" + getGridId() + frameName + "_click(){\n");
            FrmFldPropertyVo fPropGridMax = getProperty(IProperty.PROPERTY_MAX_REG_GRID);
            if (fPropGridMax != null && fPropGridMax.getFrmFldPrpNumValue() != null) {
                scriptBuffer.append("\t\t if(parseInt(document.getElementById('cantRegs" + getGridId() + frameName + "').value)+1 > " + fPropGridMax.getFrmFldPrpNumValue() + "){\n");
                scriptBuffer.append("\t\t\t alert('" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgMaxRegReached") + "');\n");
                scriptBuffer.append("\t\t\t return false;\n");
                scriptBuffer.append("\t\t }else{");
                scriptBuffer.append("\t\t\t document.getElementById('cantRegs" + getGridId() + frameName + "').value = parseInt(document.getElementById('cantRegs" + getGridId() + frameName + "').value)+1;\n");
                scriptBuffer.append("\t\t }");
            }

            // Any add goes to the server as onAddRow, unless the grid has file columns without a
            // Java event; then addNewRow is used.
            if (!hasFiles || hasAddRowJavaEvent) {
                scriptBuffer.append("document.getElementById('frmApia" + frameName + "').action += \"?action=onAddRow&fldId=" + getFldId() + "&evtId=" + 60 + "&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&pagedGrid=" + paged + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&frmParent=" + getFBean().getParentBeanDesc() + "\";\n");
                scriptBuffer.append("submitForm(null,'" + frameName + "');\n");
            }
            if (hasFiles && !hasAddRowJavaEvent) {
                scriptBuffer.append("document.getElementById('frmApia" + frameName + "').action += \"?action=addNewRow&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&pagedGrid=" + String.valueOf(paged) + "&frmParent=" + getFBean().getParentBeanDesc() + "\";");
                scriptBuffer.append("submitForm(null,'" + frameName + "');");
            }
            scriptBuffer.append("\t }\n");
            scriptBuffer.append("\t function btnRem" + getGridId() + frameName + "_click(){\n");

            // Row checkboxes are named with the grid id and frameName. The template row's checkbox
            // carries an _hidden suffix, so it is never collected here.
            scriptBuffer.append("\t var checkboxes = document.getElementsByName('" + getGridId() + frameName + "');");
            scriptBuffer.append("\t var strIds = \"\";");
            scriptBuffer.append("\t var strIdsCount = 0;");
            scriptBuffer.append("\t if (checkboxes != null) {");
            scriptBuffer.append("\t   for (var i = 0; i < checkboxes.length; i++) {");
            scriptBuffer.append("\t     if (checkboxes[i].checked) {");
            // Checked values are joined with dashes; for example, the checked boxes with values 2
            // and 4 give "2-4". Each checked row is removed from the DOM at once, and the counter
            // drops by the number found.
            scriptBuffer.append("\t       if (strIds.length > 0) strIds += \"-\";");
            scriptBuffer.append("\t       strIds += checkboxes[i].value;");
            scriptBuffer.append("\t       strIdsCount ++;");
            scriptBuffer.append("\t       var toDelete = checkboxes[i].parentNode;");
            scriptBuffer.append("\t       while (toDelete.tagName.toLowerCase() != \"tr\") toDelete = toDelete.parentNode;");
            scriptBuffer.append("\t       toDelete.parentNode.removeChild(toDelete);");
            scriptBuffer.append("\t     }");
            scriptBuffer.append("\t   }");
            scriptBuffer.append("\t }");
            scriptBuffer.append("\t if(strIdsCount > 0){");
            scriptBuffer.append("\t\t document.getElementById('cantRegs" + getGridId() + frameName + "').value = parseInt(document.getElementById('cantRegs" + getGridId() + frameName + "').value)-strIdsCount;\n");
            scriptBuffer.append("\t}\n");

            String indexes = "&removeIndexes=true&indexes=\" + strIds + \"";

            scriptBuffer.append("if(strIds!=\"\"){");
            // The removal always posts onRemRow with event id 61 and the dash-joined indexes, and
            // alerts GNR_CHK_AT_LEAST_ONE when nothing was checked.
            scriptBuffer.append("document.getElementById('frmApia" + frameName + "').action += \"?action=onRemRow&indexes=\" + strIds + \"&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&frmParent=" + getFBean().getParentBeanDesc() + "&evtId=" + 61 + "&pagedGrid=" + String.valueOf(paged) + (indexes) + "\";");
            scriptBuffer.append("submitForm(null,'" + frameName + "');");
            scriptBuffer.append("} else{");
            scriptBuffer.append("alert(GNR_CHK_AT_LEAST_ONE);");
            scriptBuffer.append("}");

            scriptBuffer.append("\t }\n");
            scriptBuffer.append("\t function btnUp" + getGridId() + frameName + "_click(){\n");

            // The loop counts boxes from 1 and keeps the position of the checked one. Exactly one
            // box must be checked; with zero or several the handler returns false without posting.
            scriptBuffer.append("\t var checkboxes = document.getElementsByName('" + getGridId() + frameName + "');");
            scriptBuffer.append("\t var currRow = 0;");
            scriptBuffer.append("\t var countSelected = 0;");
            scriptBuffer.append("\t if (checkboxes != null) {");
            scriptBuffer.append("\t   var idRow = 0;");
            scriptBuffer.append("\t   for (var i = 0; i < checkboxes.length; i++) {");
            scriptBuffer.append("\t     idRow++;");
            scriptBuffer.append("\t     if (checkboxes[i].checked) {");
            scriptBuffer.append("\t       countSelected ++;");
            scriptBuffer.append("\t       currRow = idRow;");
            scriptBuffer.append("\t     }");
            scriptBuffer.append("\t   }");
            scriptBuffer.append("\t }");
            scriptBuffer.append("\t if (countSelected != 1) { return false; } ");

            // The first row cannot move up; any other single checked row posts onSortRow with its
            // 1-based position.
            scriptBuffer.append("\t if(currRow==1){return;}");
            scriptBuffer.append("document.getElementById('frmApia" + frameName + "').action += \"?action=onSortRow&upRowOrder=true&index=\" + currRow + \"&fldId=" + getFldId() + "&evtId=" + 62 + "&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&pagedGrid=" + String.valueOf(paged) + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&frmParent=" + getFBean().getParentBeanDesc() + "\";");
            scriptBuffer.append("submitForm(null,'" + frameName + "');");
            scriptBuffer.append("\t }\n");

            scriptBuffer.append("\t function btnDown" + getGridId() + frameName + "_click(){\n");

            scriptBuffer.append("\t var checkboxes = document.getElementsByName('" + getGridId() + frameName + "');");
            scriptBuffer.append("\t var currRow = 0;");
            scriptBuffer.append("\t var countSelected = 0;");
            scriptBuffer.append("\t var idRow = 0;");
            scriptBuffer.append("\t if (checkboxes != null) {");
            scriptBuffer.append("\t   for (var i = 0; i < checkboxes.length; i++) {");
            scriptBuffer.append("\t     idRow++;");
            scriptBuffer.append("\t     if (checkboxes[i].checked) {");
            scriptBuffer.append("\t       countSelected ++;");
            scriptBuffer.append("\t       currRow = idRow;");
            scriptBuffer.append("\t     }");
            scriptBuffer.append("\t   }");
            scriptBuffer.append("\t }");
            scriptBuffer.append("\t if (countSelected != 1) { return false; } ");
            // After the loop, idRow equals the number of boxes, so a check on the last row stops a
            // move down.
            scriptBuffer.append("\t if(currRow==idRow){return;}");
            scriptBuffer.append("document.getElementById('frmApia" + frameName + "').action += \"?action=onSortRow&index=\" + currRow + \"&downRowOrder=true&fldId=" + getFldId() + "&evtId=" + 62 + "&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&pagedGrid=" + String.valueOf(paged) + "&frmParent=" + getFBean().getParentBeanDesc() + "\";");
            scriptBuffer.append("submitForm(null,'" + frameName + "');");
            scriptBuffer.append("\t }\n");


            // Page moves use the same single-selection test but have no first-row or last-row
            // guard, leaving the boundary handling to the server actions upPageOrder and
            // downPageOrder.
            scriptBuffer.append("\t function btnUpPage" + getGridId() + frameName + "_click(){\n");

            scriptBuffer.append("\t var checkboxes = document.getElementsByName('" + getGridId() + frameName + "');");
            scriptBuffer.append("\t var currRow = 0;");
            scriptBuffer.append("\t var countSelected = 0;");
            scriptBuffer.append("\t if (checkboxes != null) {");
            scriptBuffer.append("\t   var idRow = 0;");
            scriptBuffer.append("\t   for (var i = 0; i < checkboxes.length; i++) {");
            scriptBuffer.append("\t     idRow++;");
            scriptBuffer.append("\t     if (checkboxes[i].checked) {");
            scriptBuffer.append("\t       countSelected ++;");
            scriptBuffer.append("\t       currRow = idRow;");
            scriptBuffer.append("\t     }");
            scriptBuffer.append("\t   }");
            scriptBuffer.append("\t }");
            scriptBuffer.append("\t if (countSelected != 1) { return false; } ");

            scriptBuffer.append("document.getElementById('frmApia" + frameName + "').action += \"?action=upPageOrder&upRowOrder=true&index=\" + currRow + \"&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&pagedGrid=" + String.valueOf(paged) + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&frmParent=" + getFBean().getParentBeanDesc() + "\";");
            scriptBuffer.append("submitForm(null,'" + frameName + "');");
            scriptBuffer.append("\t }\n");

            scriptBuffer.append("\t function btnDownPage" + getGridId() + frameName + "_click(){\n");

            scriptBuffer.append("\t var checkboxes = document.getElementsByName('" + getGridId() + frameName + "');");
            scriptBuffer.append("\t var currRow = 0;");
            scriptBuffer.append("\t var countSelected = 0;");
            scriptBuffer.append("\t var idRow = 0;");
            scriptBuffer.append("\t if (checkboxes != null) {");
            scriptBuffer.append("\t   for (var i = 0; i < checkboxes.length; i++) {");
            scriptBuffer.append("\t     idRow++;");
            scriptBuffer.append("\t     if (checkboxes[i].checked) {");
            scriptBuffer.append("\t       countSelected ++;");
            scriptBuffer.append("\t       currRow = idRow;");
            scriptBuffer.append("\t     }");
            scriptBuffer.append("\t   }");
            scriptBuffer.append("\t }");
            scriptBuffer.append("\t if (countSelected != 1) { return false; } ");
            scriptBuffer.append("document.getElementById('frmApia" + frameName + "').action += \"?action=downPageOrder&index=\" + currRow + \"&downRowOrder=true&frmId=" + getFrmId() + "&fldId=" + getFldId() + "&pagedGrid=" + String.valueOf(paged) + "&inModal=" + (getFBean().isPopulateGrid() || getFBean().inModal) + "&frmParent=" + getFBean().getParentBeanDesc() + "\";");
            scriptBuffer.append("submitForm(null,'" + frameName + "');");
            scriptBuffer.append("\t }\n");
        }

        scriptBuffer.append("</script>\n");
        return scriptBuffer.toString();
    }


    /**
     * Builds the single header row for value rows. There is a hidden first cell matching the
     * hidden first TD of every body row, an optional edit or view column when a popup form is set,
     * and one TH per child. getScript relies on this header being exactly one row for its rowIndex
     * arithmetic.
     */
    private String getHeaderRow() {
        StringBuffer retHeader = new StringBuffer();
        retHeader.append("<tr>");
        retHeader.append("<th scope=\"col\" style='display:none;width:0px'></th>");
        if (popupFormName != null) {
            if (MODE_READ_ONLY.equals(mode))
                retHeader.append("<th scope=\"col\"  style='width:50px'>" + LabelManager.getName(getUserData().getLabelSetId(), getUserData().getLangId(), "btnView") + "</th>");
            else
                retHeader.append("<th scope=\"col\"  style='width:50px'>" + LabelManager.getName(getUserData().getLabelSetId(), getUserData().getLangId(), "lblEdi") + "</th>");
        }

        // When the grid has a column select event, each visible heading becomes a link that posts
        // columnSelect for that child field.
        boolean hasEventVo = this.hasEvent(IEvent.EVENT_FLD_GRID_COLUMN_SELECT);

        if (getChildFields() != null) {
            Iterator chlds = getChildFields().iterator();
            HTMLTag tag = null;
            FrmFldPropertyVo fFP = null;
            String titulo = null;
            String tituloeng = null;
            int indexStartRow = 0;
            // The visible row range uses the same formula as the body. For page 3 with 5 rows per
            // page and 12 records, the range is 10 to 15, clamped to 12, so rows 10 and 11 are
            // shown.
            int indexEndRow = totalRecords;
            if (paged) {
                indexStartRow = (currentPage * recordsPerPage) - recordsPerPage;
                indexEndRow = (currentPage * recordsPerPage);
                if (indexEndRow > totalRecords) indexEndRow = totalRecords;
            }
            while (chlds.hasNext()) {
                tag = (HTMLTag) chlds.next();
                String tamano = "style='width:150px'";
                // Scanning the children here sets hasFiles, which the script generated later in
                // getHtml depends on.
                if (tag instanceof HTMLFile)
                    hasFiles = true;
                if (tag instanceof HTMLCheck) {
                    if (tag.hasProperty(IProperty.PROPERTY_COL_WIDTH)) {
                        FrmFldPropertyVo fFPCol = tag.getProperty(IProperty.PROPERTY_COL_WIDTH);
                        // A width containing % is used as given; any other width gets px appended.
                        // For example, "20%" stays a percentage and "80" becomes 80px. Check
                        // columns default to 28px and all others to 150px.
                        String w = "style='width:" + fFPCol.getValue();
                        if (fFPCol.getValue().indexOf("%") < 0) w += "px";
                        tamano = w + "'";
                    } else {
                        tamano = "style='width:28px'";
                    }
                } else if (tag.hasProperty(IProperty.PROPERTY_COL_WIDTH)) {
                    FrmFldPropertyVo fFPCol = tag.getProperty(IProperty.PROPERTY_COL_WIDTH);
                    String w = "style='width:" + fFPCol.getValue();
                    if (fFPCol.getValue().indexOf("%") < 0) w += "px";
                    tamano = w + "'";
                }
                titulo = "";
                tituloeng = "";
                // Fields without an attribute take their heading from the value property. Buttons
                // prefer the grid label property and fall back to the value property. Fields with
                // an attribute get a translated title and description for the user's language.
                if (tag.getAttId() == null) {
                    fFP = tag.getProperty(IProperty.PROPERTY_VALUE);
                    if (tag instanceof HTMLButton) {
                        FrmFldPropertyVo fFPBut = tag.getProperty(IProperty.PROPERTY_GRID_LABEL);
                        if (fFPBut != null) {
                            tituloeng = fFPBut.getValue();
                            titulo = fFPBut.getValue();
                        } else if (fFP != null) {
                            tituloeng = fFP.getValue();
                            titulo = fFP.getValue();
                        }
                    } else {
                        if (fFP != null) {
                            tituloeng = fFP.getValue();
                            titulo = fFP.getValue();
                        }
                    }
                } else {
                    titulo = TranslationManager.getAttTitle(tag.getName(), tag.getLabelForGrid(), envId, tag.getUserData().getLangId());
                    tituloeng = TranslationManager.getAttDesc(tag.getName(), tag.getDesc(), envId, tag.getUserData().getLangId());
                }
                // A column is hidden when either the visibility-hidden or the display-none
                // property is T or true over the visible rows. The query is made with the start
                // and end of the visible range.
                FrmFldPropertyVo fFPHid = tag.getPropertyForHeader(indexStartRow, indexEndRow, IProperty.PROPERTY_VISIBILITY_HIDDEN);
                boolean hidden = false;
                if (fFPHid != null && ("T".equals(fFPHid.getFrmFldPrpStrValue()) || "true".equals(fFPHid.getFrmFldPrpStrValue()))) {
                    hidden = true;
                }
                FrmFldPropertyVo inputHidden = tag.getPropertyForHeader(indexStartRow, indexEndRow, IProperty.PROPERTY_DISPLAY_NONE);
                if (inputHidden != null && ("T".equals(inputHidden.getFrmFldPrpStrValue()) || "true".equals(inputHidden.getFrmFldPrpStrValue()))) {
                    hidden = true;
                }
                // Hidden columns and HTMLHidden children still get a TH with display:none, so the
                // column count stays aligned with the body cells.
                if (tag instanceof HTMLHidden || hidden)
                    retHeader.append("<th scope=\"col\" style='display:none'></th>");
                else {
                    if (hasEventVo) {
                        // The link's index is Integer.MAX_VALUE, the same index used for the
                        // template row, so it points at no data row.
                        titulo = "<a href='#nowhere' onclick='document.getElementById(\"frmMain\").action = \"execution.FormAction.do?action=columnSelect&evtId=65&index=" + Integer.MAX_VALUE + "&frmId=" + getFrmId() + "&firingField=" + tag.getFldId() + "&fldId=" + getFldId() + "&frmParent=" + getFBean().getParentBeanDesc() + "\";submitFormReload(document.getElementById(\"frmMain\"));'>" + titulo + "</a>";
                    }

                    retHeader.append("<th class='gridHeader' scope=\"col\"  " + tamano + " title='" + (tituloeng != null ? tituloeng : "") + "'>" + titulo + "</th>");
                }
            }
        }
        retHeader.append("</tr>");
        return retHeader.toString();
    }

    /**
     * Portlet header variant. Its first visible cell is a select-all checkbox for the frame's row
     * checkboxes. Unlike getHeaderRow, it always appends px to column widths, checks only the
     * visibility-hidden property, and does not use the button label property.
     */
    private String getPortletHeaderRow(String frameName) {
        StringBuffer retHeader = new StringBuffer();
        retHeader.append("<tr>");
        retHeader.append("<th scope=\"col\" style='display:none;width:0px'></th>");
        retHeader.append("<th style='width:28px'><input type=\"checkbox\" onclick=\"chkAllGrid('" + getGridId() + frameName + "')\"></th>");
        boolean hasEventVo = this.hasEvent(IEvent.EVENT_FLD_GRID_COLUMN_SELECT);

        if (getChildFields() != null) {
            Iterator chlds = getChildFields().iterator();
            HTMLTag tag = null;
            FrmFldPropertyVo fFP = null;
            String titulo = null;
            String tituloeng = null;
            int indexStartRow = 0;
            int indexEndRow = totalRecords;
            if (paged) {
                indexStartRow = (currentPage * recordsPerPage) - recordsPerPage;
                indexEndRow = (currentPage * recordsPerPage);
                if (indexEndRow > totalRecords) indexEndRow = totalRecords;
            }
            while (chlds.hasNext()) {
                tag = (HTMLTag) chlds.next();
                String tamano = "style='width:150px'";
                if (tag instanceof HTMLFile)
                    hasFiles = true;
                if (tag instanceof HTMLCheck) {
                    if (tag.hasProperty(IProperty.PROPERTY_COL_WIDTH)) {
                        FrmFldPropertyVo fFPCol = tag.getProperty(IProperty.PROPERTY_COL_WIDTH);
                        tamano = "style='width:" + fFPCol.getValue() + "px'";
                    } else {
                        tamano = "style='width:28px'";
                    }
                } else
                    if (tag.hasProperty(IProperty.PROPERTY_COL_WIDTH)) {
                        FrmFldPropertyVo fFPCol = tag.getProperty(IProperty.PROPERTY_COL_WIDTH);
                        tamano = "style='width:" + fFPCol.getValue() + "px'";
                    }
                titulo = "";
                tituloeng = "";
                if (tag.getAttId() == null) {
                    fFP = tag.getProperty(IProperty.PROPERTY_VALUE);
                    if (fFP != null) {
                        tituloeng = fFP.getValue();
                        titulo = fFP.getValue();
                    }
                } else {
                    titulo = TranslationManager.getAttTitle(tag.getName(), tag.getLabelForGrid(), envId, tag.getUserData().getLangId());
                    tituloeng = TranslationManager.getAttDesc(tag.getName(), tag.getDesc(), envId, tag.getUserData().getLangId());
                }

                FrmFldPropertyVo fFPHid = tag.getPropertyForHeader(indexStartRow, indexEndRow, IProperty.PROPERTY_VISIBILITY_HIDDEN);
                boolean hidden = false;
                if (fFPHid != null && ("T".equals(fFPHid.getFrmFldPrpStrValue()) || "true".equals(fFPHid.getFrmFldPrpStrValue()))) {
                    hidden = true;
                }
                if (tag instanceof HTMLHidden || hidden)
                    retHeader.append("<th scope=\"col\" style='display:none'></th>");
                else {
                    if (hasEventVo) {
                        titulo = "<a href='#nowhere' onclick='document.getElementById(\"frmMain\").action = \"execution.FormAction.do?action=columnSelect&evtId=65&index=" + Integer.MAX_VALUE + "&frmId=" + getFrmId() + "&firingField=" + tag.getFldId() + "&fldId=" + getFldId() + "&frmParent=" + getFBean().getParentBeanDesc() + "\";submitFormReload(document.getElementById(\"frmMain\"));'>" + titulo + "</a>";
                    }

                    retHeader.append("<th class='gridHeader' scope=\"col\"  " + tamano + " title='" + tituloeng + "'>" + titulo + "</th>");
                }
            }
        }
        retHeader.append("</tr>");
        return retHeader.toString();
    }

    /**
     * Builds the hidden template row first, then one TR per visible row. Each child is
     * reconfigured and rendered for every row, so the state set on the child objects here changes
     * what their own getHtml returns.
     */
    private String getBodyRows() {
        StringBuffer retBody = new StringBuffer();
        if (getChildFields() != null) {
            // fila oculta que sirve de plantilla para agregar filas con JS
            Iterator chlds = getChildFields().iterator();
            // The template row is the row that htmlGridAdd clones in the browser. It must stay the
            // first tbody row, because the up, down and popup scripts subtract 2 from rowIndex to
            // account for it.
            retBody.append("<tr name=firstTr id='firstTr" + getGridId() + "' style='display:none;'>\n");
            // A hidden first cell in every row mirrors the hidden first header cell, keeping the
            // columns aligned.
            retBody.append("<TD style=\"display:none;width:0px;\"><input type=\"hidden\" id=\"checkSel\" /><input type=\"hidden\" id=\"" + getGridId() + "\" /></TD>\n");
            if (popupFormName != null) {
                retBody.append("<td align=canter>");
                retBody.append("<button TYPE='button' onclick='fncPopulateGrid" + getGridId() + "(this)' >");
                if (MODE_READ_ONLY.equals(mode))
                    retBody.append(LabelManager.getName(getUserData().getLabelSetId(), getUserData().getLangId(), "btnView"));
                else
                    retBody.append(LabelManager.getName(getUserData().getLabelSetId(), getUserData().getLangId(), "lblEdi"));
                retBody.append("</button></td>\n");
            }

            HTMLTag tag = null;
            while (chlds.hasNext()) {
                tag = (HTMLTag) chlds.next();
                // The template renders only accepted tag types. It is marked nameless and given
                // index Integer.MAX_VALUE so it matches no data row.
                if (gridTagTypes.contains(new Integer(tag.getTagType()))) {
                    tag.setForGrid(true);
                    tag.setIndex(Integer.MAX_VALUE);
                    tag.setNameLess(true);
                    if (MODE_INPUT.equals(this.mode)) {
                        tag.setGridReadOnly(false);
                    } else {
                        tag.setGridReadOnly(true);
                    }
                    // In the template, the popup form makes non-select inputs read-only and flags
                    // them as grid-form fields. Selects are instead told they populate a grid.
                    tag.setFormReadOnly(isFormReadOnly());
                    if (popupFormName != null) {
                        if (tag instanceof HTMLSelect) {
                            ((HTMLSelect) tag).setPopulateGrid(true);
                        } else {
                            tag.setProperty(IProperty.PROPERTY_READONLY, true);
                            tag.setForGridForm(true);
                        }
                    }

                    retBody.append(tag.getHtml());
                    if (tag instanceof HTMLInput && tag.hasProperty(IProperty.PROPERTY_MODAL)) {
                        if (inputTags != null && !inputTags.contains(tag.getInputName()))
                            inputTags.add(tag);
                    }
                }
            }
            retBody.append("</tr>");
            if (MODE_INPUT.equals(mode) && totalRecords == 0) {
            }
            int indexStartRow = 0;
            int indexEndRow = totalRecords;
            if (paged) {
                indexStartRow = (currentPage * recordsPerPage) - recordsPerPage;
                indexEndRow = (currentPage * recordsPerPage);
                if (indexEndRow > totalRecords) indexEndRow = totalRecords;
            }
            // Only the rows of the current page are drawn; the range runs from indexStartRow up
            // to, but not including, indexEndRow.
            for (int row = indexStartRow; row < indexEndRow; row++) {
                // The first drawn row gets the secondTr id that checkSecondTR in the generated
                // script looks for.
                if (row == indexStartRow)
                    retBody.append("<tr name=secondTr id='secondTr" + getGridId() + "' ");
                else
                    retBody.append("<tr ");
                // Rows carrying the per-row _CAN_DELETE_LINE property get an x_disabled attribute
                // that the client can check.
                if (hasProperty(row, IProperty._CAN_DELETE_LINE))
                    retBody.append(" x_disabled='true' ");
                retBody.append(">\n");
                retBody.append("<TD style=\"display:none;width:0px;\"><input type=\"hidden\" id=\"checkSel\" /><input type=\"hidden\" id=\"" + getGridId() + "\" /></TD>\n");

                if (popupFormName != null) {
                    retBody.append("<td align=center>");
                    retBody.append("<button type='button' onclick='fncPopulateGrid" + getGridId() + "(this)' withData=\"true\">");
                    if (MODE_READ_ONLY.equals(mode))
                        retBody.append(LabelManager.getName(getUserData().getLabelSetId(), getUserData().getLangId(), "btnView"));
                    else
                        retBody.append(LabelManager.getName(getUserData().getLabelSetId(), getUserData().getLangId(), "lblEdi"));
                    retBody.append("</button></td>\n");
                }
                // The iterator is recreated for each row because the children must be walked once
                // per row.
                chlds = getChildFields().iterator();
                while (chlds.hasNext()) {
                    tag = (HTMLTag) chlds.next();
                    // setIndex runs before the type check, so even rejected tags point at the
                    // current row.
                    tag.setIndex(row);
                    if (gridTagTypes.contains(new Integer(tag.getTagType()))) {
                        tag.setForGrid(true);
                        tag.setNameLess(false);
                        if (MODE_INPUT.equals(this.mode)) {
                            tag.setGridReadOnly(false);
                            if (tag instanceof HTMLFile) tag.setProperty(IProperty.PROPERTY_READONLY, false);
                            // In input mode, each child learns the visible index range (inclusive,
                            // hence end minus one) and renders its own editable widget. File
                            // inputs are made writable again here, undoing any read-only flag set
                            // in an earlier pass.
                            tag.setIndexRange(indexStartRow, indexEndRow - 1);

                            if (popupFormName != null) {
                                if (tag instanceof HTMLSelect) {
                                    ((HTMLSelect) tag).setPopulateGrid(true);
                                } else {
                                    tag.setProperty(IProperty.PROPERTY_READONLY, true);
                                }
                            }

                            retBody.append(tag.getHtml());
                            if (tag instanceof HTMLInput && tag.hasProperty(IProperty.PROPERTY_MODAL)) {
                                if (inputTags != null && !inputTags.contains(tag.getInputName())) {
                                    inputTags.add(tag);
                                }
                            }
                        } else if (MODE_READ_ONLY.equals(this.mode)) {
                            tag.setGridReadOnly(true);
                            if (tag instanceof HTMLFile) {
                                tag.setProperty(IProperty.PROPERTY_READONLY, true);
                            }
                            // In read-only mode, hidden, select, check, button, password and file
                            // children still render their own widgets. Every other type is shown
                            // as text in a span.
                            if ((tag instanceof HTMLHidden || tag instanceof HTMLSelect || tag instanceof HTMLCheck || tag instanceof HTMLButton || tag instanceof HTMLPassword || tag instanceof HTMLFile)) {
                                retBody.append(tag.getHtml());
                            } else {
                                String styleInline = "";
                                String tituloeng = "";
                                // Text cells take a per-row colour and a per-row tooltip from the
                                // child's row properties.
                                FrmFldPropertyVo fFPStyle = tag.getProperty(row, IProperty.PROPERTY_VALUE_COLOR);
                                if (fFPStyle != null) {
                                    styleInline = " style='color:" + fFPStyle.getValue() + "'";
                                }
                                FrmFldPropertyVo fFPDesc = tag.getProperty(row, IProperty.PROPERTY_TOOLTIP);
                                if (fFPDesc != null) {
                                    tituloeng = fFPDesc.getFrmFldPrpStrValue();
                                }
                                // Column hiding uses the same range-based properties as the
                                // header, so the header cells and body cells agree. The plain
                                // hidden property only hides the inner span.
                                FrmFldPropertyVo fFPHid = tag.getPropertyForHeader(indexStartRow, indexEndRow, IProperty.PROPERTY_VISIBILITY_HIDDEN);
                                String hiddentd = "";
                                String hiddenspan = "";
                                if (fFPHid != null && ("T".equals(fFPHid.getFrmFldPrpStrValue()) || "true".equals(fFPHid.getFrmFldPrpStrValue()))) {
                                    hiddentd = "style='display:none'";
                                }
                                FrmFldPropertyVo inputHidden = tag.getPropertyForHeader(indexStartRow, indexEndRow, IProperty.PROPERTY_DISPLAY_NONE);
                                if (inputHidden != null && ("T".equals(inputHidden.getFrmFldPrpStrValue()) || "true".equals(inputHidden.getFrmFldPrpStrValue()))) {
                                    hiddentd = "style='display:none'";
                                }
                                if (tag.hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN)) {
                                    hiddenspan = "style='display:none'";
                                }

                                retBody.append("<td " + hiddentd + " class='clsGrid' align='center' " + styleInline + " title='" + tituloeng + "'>");
                                retBody.append("<span " + hiddenspan + " grid='true' id='" + tag.getInputId() + "' name='" + tag.getName() + "'>");
                                // A null or empty value becomes &nbsp;, so the cell keeps its
                                // height.
                                retBody.append((tag.getTagValue(row) != null && !tag.getTagValue(row).equals("") ? getFBean().fmtHTMLObject(tag.getTagValue(row)) : "&nbsp;"));
                                retBody.append("</span>");
                                retBody.append("</td>");
                            }
                        }
                    } else {
                        retBody.append("<td>NOT ALLOWED TAG</td>\n");
                    }
                }
                retBody.append("</tr>\n");
            }
        }
        return retBody.toString();
    }

    /**
     * Portlet body variant. Its template row carries an _hidden checkbox and each data row a
     * numbered checkbox whose value is its 1-based position on the page, which the portlet scripts
     * send as indexes. In input mode it does not set grid read-only or the index range on the
     * children.
     */
    private String getPortletBodyRows(String frameName) {
        StringBuffer retBody = new StringBuffer();
        if (getChildFields() != null) {
            // fila oculta que sirve de plantilla para agregar filas con JS
            Iterator chlds = getChildFields().iterator();
            retBody.append("<tr name=firstTr id='firstTr" + getGridId() + frameName + "' style='display:none;'>\n");
            retBody.append("<TD><input type=\"checkbox\" name='" + getGridId() + frameName + "_hidden' id=\"checkSel" + frameName + "_hidden\" value='0' /></TD>");
            HTMLTag tag = null;
            while (chlds.hasNext()) {
                tag = (HTMLTag) chlds.next();
                if (gridTagTypes.contains(new Integer(tag.getTagType()))) {
                    tag.setForGrid(true);
                    tag.setIndex(Integer.MAX_VALUE);
                    tag.setNameLess(true);
                    if (popupFormName != null) {
                        if (tag instanceof HTMLSelect) {
                            ((HTMLSelect) tag).setPopulateGrid(true);
                        } else {
                            tag.setProperty(IProperty.PROPERTY_READONLY, true);
                            tag.setForGridForm(true);
                        }
                    }

                    retBody.append(tag.getHtmlPortlet(frameName));
                }
            }
            retBody.append("</tr>");
            if (MODE_INPUT.equals(mode) && totalRecords == 0) {
            }
            int indexStartRow = 0;
            int indexEndRow = totalRecords;
            if (paged) {
                indexStartRow = (currentPage * recordsPerPage) - recordsPerPage;
                indexEndRow = (currentPage * recordsPerPage);
                if (indexEndRow > totalRecords) indexEndRow = totalRecords;
            }
            int cntCheckClient = 1;
            for (int row = indexStartRow; row < indexEndRow; row++) {
                if (row == indexStartRow) {
                    retBody.append("<tr name=secondTr id='secondTr" + getGridId() + frameName + "'>\n");
                } else {
                    retBody.append("<tr ");
                    retBody.append(">\n");
                }
                // cntCheckClient starts at 1 and counts drawn rows, so checkbox values restart at
                // 1 on every page.
                retBody.append("<TD><input type=\"checkbox\" name='" + getGridId() + frameName + "' id=\"checkSel" + getGridId() + frameName + cntCheckClient + "\" value='" + cntCheckClient + "' /></TD>");
                cntCheckClient++;
                chlds = getChildFields().iterator();
                while (chlds.hasNext()) {
                    tag = (HTMLTag) chlds.next();
                    if (gridTagTypes.contains(new Integer(tag.getTagType()))) {
                        tag.setForGrid(true);
                        tag.setNameLess(false);
                        tag.setIndex(row);
                        if (MODE_INPUT.equals(this.mode)) {
                            if (popupFormName != null) {
                                if (tag instanceof HTMLSelect) {
                                    ((HTMLSelect) tag).setPopulateGrid(true);
                                } else {
                                    tag.setProperty(IProperty.PROPERTY_READONLY, true);
                                }
                            }

                            retBody.append(tag.getHtmlPortlet(frameName));
                        } else if (MODE_READ_ONLY.equals(this.mode)) {
                            tag.setGridReadOnly(true);
                            if (tag instanceof HTMLFile) {
                                tag.setProperty(IProperty.PROPERTY_READONLY, true);
                            }
                            if ((tag instanceof HTMLHidden || tag instanceof HTMLSelect || tag instanceof HTMLCheck || tag instanceof HTMLButton || tag instanceof HTMLPassword || tag instanceof HTMLFile)) {
                                // In read-only mode, widget-type children render through getHtml
                                // rather than getHtmlPortlet. Hidden-property text children render
                                // through getHtmlPortlet, and the rest become plain TD text.
                                retBody.append(tag.getHtml());
                            } else {
                                if (tag.hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN)) {
                                    retBody.append(tag.getHtmlPortlet(frameName));
                                } else {
                                    String styleInline = "";
                                    String tituloeng = "";
                                    FrmFldPropertyVo fFPStyle = tag.getProperty(row, IProperty.PROPERTY_VALUE_COLOR);
                                    if (fFPStyle != null) {
                                        styleInline = " style='color:" + fFPStyle.getValue() + "'";
                                    }
                                    FrmFldPropertyVo fFPDesc = tag.getProperty(row, IProperty.PROPERTY_TOOLTIP);
                                    if (fFPDesc != null) {
                                        tituloeng = fFPDesc.getFrmFldPrpStrValue();
                                    }

                                    retBody.append("<td class='grid' align='center' " + styleInline + " title='" + tituloeng + "'>" + (tag.getTagValue(row) != null && !tag.getTagValue(row).equals("") ? getFBean().fmtHTMLObject(tag.getTagValue(row)) : "&nbsp;") + "</td>\n");

                                }
                            }
                        }
                    } else {
                        retBody.append("<td>NOT ALLOWED TAG</td>\n");
                    }
                }
                retBody.append("</tr>\n");
            }
        }
        return retBody.toString();
    }

    /**
     * Loads the named query through the form bean, clears any cached data on it, fills it again
     * with its own filters, and keeps the result rows in queryData. The query must exist, since
     * getFilters is called on the result straight away.
     */
    private void loadQuery(DogmaAbstractBean parent, HashMap filterValues, String queryName) {

        query = getFBean().getQueryByName(parent, filterValues, queryName);

        Collection filters = query.getFilters();

        query.setData(null);

        getFBean().getQueryData(parent, query, filters);
        queryData = query.getData();

    }


    /**
     * Builds the query header. Headings come from the query's show-column metadata when there is
     * any and flag 4 is not set. Otherwise the first result row supplies them as text, and
     * getQueryBodyRows skips that row.
     */
    private String getQueryHeaderRow() {
        StringBuffer retHeader = new StringBuffer();
        retHeader.append("<tr>\n");

        // The select-all box is left out when hideSelectAll is set, matching the body, which then
        // draws no row checkboxes.
        if (MODE_QUERY.equals(mode) && !hideSelectAll)
            retHeader.append("<th style='width:28px'><input type=\"checkbox\" onclick=\"chkAllGrid('" + getGridId() + "')\"></th>");

        Iterator rows = this.queryData.iterator();
        String heading = null;
        if (query.getAllShowColumns().size() > 0 && !query.getFlagValue(4)) {
            Iterator cols = query.getAllShowColumns().iterator();
            QryColumnVo qryColVo = null;
            int current = 0;
            // The array is rebuilt on each render with one slot per show column, hidden or not, so
            // the body can index it by source column position.
            columnHidden = new boolean[query.getAllShowColumns().size()];
            while (cols.hasNext()) {
                qryColVo = (QryColumnVo) cols.next();
                if (!qryColVo.getFlagValue(QryColumnVo.FLAG_IS_HIDDEN)) {
                    retHeader.append("<th  style=\"width:" + qryColVo.getQryColWidth() + "px\">" + this.getFBean().fmtHTML(qryColVo.getQryColHeadName()) + "</th>\n");
                    columnHidden[current] = true;
                } else {
                    columnHidden[current] = false;
                }
                current++;
            }
        } else if (rows.hasNext()) {
            QryRowShowVo firstRowVo = (QryRowShowVo) rows.next();
            Collection cols = firstRowVo.getColumnas();
            Iterator colsIter = cols.iterator();
            while (colsIter.hasNext()) {
                heading = getFBean().fmtHTMLObject(colsIter.next());
                retHeader.append("<th style=\"width:150px;\">" + heading + "</th>\n");
            }
        }
        retHeader.append("</tr>\n");
        return retHeader.toString();
    }

    /**
     * Portlet query header. It always has a select-all box, uses getShowColumns, and skips hidden
     * columns without recording them.
     */
    private String getPortletQueryHeaderRow(String frameName) {
        StringBuffer retHeader = new StringBuffer();
        retHeader.append("<tr>\n");
        retHeader.append("<th style='width:28px'><input type=\"checkbox\" onclick=\"chkAllGrid('" + getGridId() + "','" + frameName + "')\"></th>");

        Iterator rows = this.queryData.iterator();
        String heading = null;
        if (query.getShowColumns().size() > 0 && !query.getFlagValue(4)) {
            Iterator cols = null;
            cols = query.getShowColumns().iterator();
            QryColumnVo qryColVo = null;
            while (cols.hasNext()) {
                qryColVo = (QryColumnVo) cols.next();
                if (!qryColVo.getFlagValue(QryColumnVo.FLAG_IS_HIDDEN))
                    retHeader.append("<th  style=\"width:" + qryColVo.getQryColWidth() + "px\">" + this.getFBean().fmtHTML(qryColVo.getQryColHeadName()) + "</th>\n");
            }
        } else if (rows.hasNext()) {
            QryRowShowVo firstRowVo = (QryRowShowVo) rows.next();
            Collection cols = firstRowVo.getColumnas();
            Iterator colsIter = cols.iterator();
            while (colsIter.hasNext()) {
                heading = getFBean().fmtHTMLObject(colsIter.next());
                retHeader.append("<th style=\"width:150px;\">" + heading + "</th>\n");
            }
        }
        retHeader.append("</tr>\n");
        return retHeader.toString();
    }


    /**
     * Builds one TR per query result row. Each row has a checkbox cell marked checked when the row
     * matches stored grid values, followed by the cells of the shown columns.
     */
    private String getQueryBodyRows() {
        // Nothing is rendered for a print bean.
        if (fBean.isForPrint()) return "";
        StringBuffer retBody = new StringBuffer();
        Iterator rows = this.queryData.iterator();
        ArrayList chlds = (ArrayList) getChildFields();
        int cont = 0;
        // When there are no show columns, or flag 4 is set, the first row supplied the headings
        // and is skipped here.
        boolean first = query.getShowColumns().size() == 0 || query.getFlagValue(4);
        QryRowShowVo rowVo = null;
        while (rows.hasNext()) {
            rowVo = (QryRowShowVo) rows.next();
            if (first) {
                first = false;
                continue;
            }
            retBody.append("<tr>\n");
            String currentValue = null;
            String type = null;
            StringBuffer rowField = new StringBuffer();
            Iterator cols = rowVo.getColumnas().iterator();
            Object colVal = null;
            ArrayList rowColumns = rowVo.getColumnas();
            int current = 0;
            // hiddenCount counts every source column from 0, so it indexes columnHidden the same
            // way the header filled it. current counts only shown columns and pairs each one with
            // the child tag at that position.
            int hiddenCount = -1;
            while (cols.hasNext()) {
                colVal = cols.next();
                hiddenCount++;
                if (columnHidden != null && !columnHidden[hiddenCount]) continue;
                rowField.append("<td>");
                type = "";

                // The value type is worked out from the Java class: Double gives N, String gives
                // S, and either date class gives D. Any other class, or null, leaves the type
                // empty.
                if (colVal instanceof Double) {
                    type = "N";
                } else if (colVal instanceof String) {
                    type = "S";
                } else if (colVal instanceof Date || colVal instanceof java.sql.Date) {
                    type = "D";
                }
                currentValue = getFBean().fmtHTMLObject(colVal, "&nbsp;");
                if (fBean.isForPrint()) {
                    if ("N".equals(type))
                        currentValue = "1234";
                    else if ("S".equals(type))
                        currentValue = "abc";
                    else
                        currentValue = "02/01/1970";
                } else {

                    // A non-null value whose paired child has an attribute emits a hidden input.
                    // The input is named X and carries the child's input name in name2, with the
                    // formatted value. Children past the end of the list are ignored.
                    if (colVal != null && chlds != null && chlds.size() > current) {
                        HTMLTag aTag = (HTMLTag) chlds.get(current);
                        if (aTag.getAttId() != null) {
                            // A type that differs from the child's value type adds msgTipColInv
                            // once, then sets columnTypesValid so no further message is added.
                            if (!aTag.getValueType().equals(type) && columnTypesValid) {
                                columnTypesValid = false;
                                getFBean().addMessage("msgTipColInv");
                            }
                            rowField.append("<input type='hidden' name2='" + aTag.getInputName() + "' name='X' value=\"" + currentValue + "\">");
                        }
                    }
                }

                current++;

                rowField.append(currentValue);
                rowField.append("</td>\n");
            }
            // isRowSelected compares the whole row, including hidden columns, against the stored
            // grid values.
            boolean sel = isRowSelected(rowColumns, chlds);
            String checked = "";
            if (sel) checked = " checked ";
            StringBuffer checkCell = new StringBuffer();
            // The checkbox calls checkGridInputs on click. It uses the grid id as both its id and
            // its name, which chkAllGrid in the header also uses.
            if (MODE_QUERY.equals(mode) && !hideSelectAll && !fBean.isForPrint()) {
                checkCell.append("<td><input class=\"clsBorderCheck\" type=\"checkbox\" id=\"" + getGridId() + "\" name=\"" + getGridId() + "\" onclick='checkGridInputs(this)' " + checked + "></td>\n");
            }
            retBody.append(checkCell.toString());
            retBody.append(rowField.toString());
            retBody.append("</tr>\n");
            cont++;
            if (fBean.isForPrint()) break;
        }
        return retBody.toString();
    }

    /**
     * Portlet query body. Unlike the HTML version, it renders every column, including hidden ones.
     * It also draws the checkbox in query mode whatever hideSelectAll says, and does not check for
     * print.
     */
    private String getPortletQueryBodyRows(String frameName) {
        StringBuffer retBody = new StringBuffer();
        Iterator rows = this.queryData.iterator();
        ArrayList chlds = (ArrayList) getChildFields();
        int cont = 0;
        boolean first = query.getShowColumns().size() == 0 || query.getFlagValue(4);
        QryRowShowVo rowVo = null;
        while (rows.hasNext()) {
            rowVo = (QryRowShowVo) rows.next();
            if (first) {
                first = false;
                continue;
            }
            retBody.append("<tr>\n");
            String currentValue = null;
            String type = null;
            StringBuffer rowField = new StringBuffer();
            Iterator cols = rowVo.getColumnas().iterator();
            Object colVal = null;
            ArrayList rowColumns = rowVo.getColumnas();
            int current = 0;
            while (cols.hasNext()) {
                colVal = cols.next();
                rowField.append("<td>");
                type = "";

                if (colVal instanceof Double) {
                    type = "N";
                } else if (colVal instanceof String) {
                    type = "S";
                } else if (colVal instanceof Date || colVal instanceof java.sql.Date) {
                    type = "D";
                }
                currentValue = getFBean().fmtHTMLObject(colVal, "&nbsp;");
                if (colVal != null && chlds != null && chlds.size() > current) {
                    HTMLTag aTag = (HTMLTag) chlds.get(current);
                    if (aTag.getAttId() != null) {
                        if (!aTag.getValueType().equals(type) && columnTypesValid) {
                            columnTypesValid = false;
                            getFBean().addMessage("msgTipColInv");
                        }
                        rowField.append("<input type='hidden' name2='" + aTag.getInputName() + "' name='X' value=\"" + currentValue + "\">");
                    }
                }


                current++;

                rowField.append(currentValue);
                rowField.append("</td>\n");
            }
            boolean sel = isRowSelected(rowColumns, chlds);
            String checked = "";
            if (sel) checked = " checked ";
            StringBuffer checkCell = new StringBuffer();
            if (MODE_QUERY.equals(mode)) {
                checkCell.append("<td><input type=\"checkbox\" id=\"" + getGridId() + "\" name=\"" + getGridId() + "\" " + checked + "></td>\n");
            }
            retBody.append(checkCell.toString());
            retBody.append(rowField.toString());
            retBody.append("</tr>\n");
            cont++;
        }
        return retBody.toString();
    }

    /**
     * Returns true when some stored grid row matches the query row. For each of the totalRecords
     * rows, the values of children that have an attribute are collected in order and compared with
     * the query columns by position. Extra query columns are ignored.
     */
    private boolean isRowSelected(Collection rowColumns, ArrayList chlds) {
        for (int val = 0; val < this.totalRecords; val++) {
            ArrayList arrVal = new ArrayList();
            Object field = null;
            // With no attribute children, arrVal is empty, every comparison is skipped, and the
            // first stored row counts as a match. With totalRecords at 0, the method returns
            // false.
            for (int pos = 0; pos < chlds.size(); pos++) {

                HTMLTag childTag = (HTMLTag) chlds.get(pos);
                if (childTag.getAttId() != null) {
                    field = childTag.getTagValueAsObject(val);
                    arrVal.add(field);
                }
            }

            boolean encontro = true;
            int pos = 0;
            Object aColVal = null;
            for (Iterator it = rowColumns.iterator(); it.hasNext(); ) {
                aColVal = it.next();
                if (pos < arrVal.size()) {
                    // Dates are compared through DateUtil's string form with a slash separator. A
                    // failure, such as a stored value that is not a Date, counts as no match.
                    if (aColVal instanceof Date) {
                        try {
                            encontro &= (DateUtil.dateToString((Date) arrVal.get(pos), '/', false).equals(DateUtil.dateToString((Date) aColVal, '/', false)));

                        } catch (Exception e) {
                            encontro = false;
                        }
                    } else {
                        // Other values must be non-null and equal. A null stored value never
                        // matches, even against a null column.
                        encontro = encontro & ((arrVal != null && arrVal.get(pos) != null && arrVal.get(pos).equals(aColVal)));
                    }
                }
                pos++;
            }
            if (encontro) {
                return true;
            }
        }
        return false;
    }

    /**
     * Row count is the longest value list among the children. For file children, the full list
     * size is counted only when the number of non-null values alone already exceeds the current
     * maximum. For example, [x, null, null] against a current maximum of 0 gives 3, but against a
     * maximum of 2 it is ignored.
     */
    private int getRowCount() {
        int cantidad = 0;
        if (getChildFields() != null) {
            Iterator fields = getChildFields().iterator();
            HTMLTag tag = null;
            while (fields.hasNext()) {
                tag = (HTMLTag) fields.next();
                if (tag.getTagValues() != null && tag.getTagValues().size() > 0) {
                    if (tag.getTagValues().size() > cantidad) {
                        if (tag instanceof HTMLFile) {
                            if (countNonNull(tag.getTagValues()) > cantidad) {
                                cantidad = tag.getTagValues().size();
                            }
                        } else {
                            cantidad = tag.getTagValues().size();
                        }
                    } else if (tag instanceof HTMLHref) {

                        // A hyperlink child whose value list is not longer than the current count
                        // can still extend it through its per-index properties. The highest
                        // integer key plus one becomes the count, so keys 0 and 4 give 5 rows.
                        HashMap properties = tag.getPropertiesByIndex();

                        Object key = null;
                        Integer val = null;
                        if (properties.keySet() != null) {
                            Iterator chlds = properties.keySet().iterator();

                            while (chlds.hasNext()) {
                                key = chlds.next();

                                val = (Integer) key;
                                if (val.intValue() >= cantidad)
                                    cantidad = val.intValue() + 1;
                            }
                        }
                    }
                }
            }
        }
        return cantidad;
    }

    /**
     * Counts the non-null elements, and gives 0 for a null collection.
     */
    private int countNonNull(Collection col) {
        int cont = 0;
        if (col != null) {
            Iterator val = col.iterator();
            while (val.hasNext()) {
                if (val.next() != null) cont++;
            }
        }
        return cont;
    }


    /**
     * Builds the id fragment frm_parent_frmId_fldId. It is used in element ids, in checkbox names
     * and as the suffix of every generated JavaScript function, so the parent description and ids
     * must be valid in those places.
     */
    private String getGridId() {
        StringBuffer resp = new StringBuffer();
        resp.append("frm");
        resp.append("_");
        resp.append(this.fBean.getParentBeanDesc());
        resp.append("_");
        resp.append(getFrmId());
        resp.append("_");
        resp.append(getFldId());
        return resp.toString();
    }


    /**
     * Extends the grid id pattern with the attribute id and tag type, then adds _T or _F depending
     * on whether the tag is rendered inside a grid.
     */
    @Override
    public String getInputName() {
        StringBuffer resp = new StringBuffer();
        resp.append("frm");
        resp.append("_");
        resp.append(this.fBean.getParentBeanDesc());
        resp.append("_");
        resp.append(getFrmId());
        resp.append("_");
        resp.append(getAttId());
        resp.append("_");
        resp.append(getFldId());
        resp.append("_");
        resp.append(this.getTagType());
        if (forGrid)
            resp.append("_T");
        else
            resp.append("_F");
        return resp.toString();
    }


    /**
     * Joins the form name and the field's name property with underscores, and turns spaces in both
     * into underscores. A missing name property leaves an empty second part, as in Order_ for form
     * Order.
     */
    public String getGridName() {
        StringBuffer resp = new StringBuffer();
        resp.append(StringUtil.replace(frmName, " ", "_"));
        resp.append("_");
        String name = "";
        FrmFldPropertyVo fFP = getProperty(IProperty.PROPERTY_NAME);
        if (fFP != null && fFP.getFrmFldPrpStrValue() != null) name = fFP.getFrmFldPrpStrValue();
        resp.append(StringUtil.replace(name, " ", "_"));
        return resp.toString();
    }

    /**
     * Walks the field's events once. It sets the Java and JavaScript flags for the add, delete and
     * sort grid events, groups the JavaScript business classes by event id, and then writes one
     * fnc_ function per event id plus one script include per class.
     */
    private void loadEvents() {
        // The buffers are recreated so that a second call cannot append duplicate functions.
        this.functionScripts = new StringBuffer();
        this.scriptIncludes = new StringBuffer();
        HashMap mapEvts = new HashMap();
        Collection vos = this.getEvents();
        if (vos != null) {
            Iterator chlds = vos.iterator();
            EvtBusClassVo evtVo = null;

            Collection busClasses = null;
            while (chlds.hasNext()) {
                evtVo = (EvtBusClassVo) chlds.next();
                // The flags are combined with OR, so several entries for the same event id add to
                // each other instead of replacing one another.
                if (evtVo.getEvtId().intValue() == IEvent.EVENT_FLD_GRID_ADD) {
                    hasAddRowJavaEvent = hasAddRowJavaEvent || (evtVo.getBusClassesJava() != null && evtVo.getBusClassesJava().size() != 0);
                    hasAddRowJsEvent = hasAddRowJsEvent || (evtVo.getBusClassesJS() != null && evtVo.getBusClassesJS().size() != 0);
                }
                if (evtVo.getEvtId().intValue() == IEvent.EVENT_FLD_GRID_DEL) {
                    hasRemoveRowJavaEvent = hasRemoveRowJavaEvent || (evtVo.getBusClassesJava() != null && evtVo.getBusClassesJava().size() != 0);
                    hasRemoveRowJsEvent = hasRemoveRowJsEvent || (evtVo.getBusClassesJS() != null && evtVo.getBusClassesJS().size() != 0);
                }
                if (evtVo.getEvtId().intValue() == IEvent.EVENT_FLD_GRID_SORT) {
                    hasSortRowJavaEvent = hasSortRowJavaEvent || (evtVo.getBusClassesJava() != null && evtVo.getBusClassesJava().size() != 0);
                    hasSortRowJsEvent = hasSortRowJsEvent || (evtVo.getBusClassesJS() != null && evtVo.getBusClassesJS().size() != 0);
                }

                // An event's classes are added to any already gathered for its id. The list is
                // stored only when the event has a JavaScript class collection, so Java-only
                // events produce no function.
                busClasses = (Collection) mapEvts.get(evtVo.getEvtId());
                if (busClasses == null)
                    busClasses = new ArrayList();
                if (evtVo.getBusClassesJS() != null) {
                    busClasses.addAll(evtVo.getBusClassesJS());
                    mapEvts.put(evtVo.getEvtId(), busClasses);
                }
            }
        }


        Iterator evts = mapEvts.keySet().iterator();
        Integer key = null;
        Collection evtClasses = null;
        while (evts.hasNext()) {
            key = (Integer) evts.next();
            evtClasses = (Collection) mapEvts.get(key);
            if (evtClasses != null && evtClasses.size() > 0) {
                // The function is named fnc_frmId_fldId_eventId and takes evtSource. The fixed ids
                // 60, 61 and 62 that getScript calls must match these keys.
                functionScripts.append("function fnc_");
                functionScripts.append(frmId);
                functionScripts.append("_");
                functionScripts.append(fldId);
                functionScripts.append("_");
                functionScripts.append(key);
                functionScripts.append("(evtSource){ ");
                functionScripts.append("var blnOk = true;\n");

                BusClassVo busClaVo = null;

                Iterator classes = evtClasses.iterator();
                while (classes.hasNext()) {

                    busClaVo = (BusClassVo) classes.next();

                    // Each business class contributes a call through its script function header,
                    // and blnOk combines the results with a bitwise AND.
                    functionScripts.append(" var blnx = ");
                    functionScripts.append(busClaVo.getBusClaScriptFncHeader(getFBean().getParentBeanDesc(), "evtSource"));
                    functionScripts.append("blnOk = blnOk & blnx;\n");

                    // Each class adds a deferred script tag loading its executable from
                    // customScripts under the root path. getScript emits these only when a
                    // JavaScript grid event exists.
                    scriptIncludes.append("<script DEFER language=\"javascript\" src='" + Parameters.ROOT_PATH + "/customScripts/" + busClaVo.getBusClaExecutable() + ".js'></script>");
                }
                functionScripts.append("}");

            }
        }
    }

    /**
     * Writes the grid into a PDF table. It starts with eight blank-line cells, then an optional
     * title cell spanning eight columns. For each stored row, it lets each printable child add its
     * own cells, then pads the row and adds eight more blank-line cells.
     */
    @Override
    public void getHtmlPrint(PdfPTable pTable) throws BadElementException {
        totalRecords = getRowCount();
        Font formTitle = RTFFormConstants.FORM_TITLE;
        Paragraph newLine = new Paragraph("", formTitle);
        newLine.add(Chunk.NEWLINE);
        // The same cell object is added eight times, giving one full blank line in an eight-column
        // table.
        PdfPCell cell = new PdfPCell(newLine);
        cell.setBorder(Rectangle.NO_BORDER);
        pTable.addCell(cell);
        pTable.addCell(cell);
        pTable.addCell(cell);
        pTable.addCell(cell);
        pTable.addCell(cell);
        pTable.addCell(cell);
        pTable.addCell(cell);
        pTable.addCell(cell);
        FrmFldPropertyVo group = null;
        if (hasProperty(IProperty.PROPERTY_GRID_TITLE)) {
            group = getProperty(IProperty.PROPERTY_GRID_TITLE);
            String grp = group.getValue();

            Paragraph p2 = new Paragraph("", formTitle);
            p2.add(grp);
            p2.add(Chunk.NEWLINE);
            p2.add(Chunk.NEWLINE);
            PdfPCell cellGrp = new PdfPCell(p2);
            cellGrp.setColspan(8);
            cellGrp.setBorder(Rectangle.BOTTOM);
            pTable.addCell(cellGrp);
        }
        try {
            HTMLTag tag = null;
            // All rows print, not just one page. Buttons, images, fields with the not-print
            // property and tag types outside the accepted list are skipped.
            for (int row = 0; row < totalRecords; row++) {
                Iterator chlds = this.getChildFields().iterator();
                int cont = 0;
                while (chlds.hasNext()) {
                    tag = (HTMLTag) chlds.next();
                    tag.setIndex(row);
                    tag.setForGrid(true);
                    if (!(tag instanceof HTMLButton || tag instanceof HTMLImage)) {
                        if (!tag.hasProperty(IProperty.PROPERTY_NOT_PRINT)) {
                            if (gridTagTypes.contains(new Integer(tag.getTagType()))) {
                                tag.getHtmlPrint(pTable);
                                cont++;
                            }
                        }
                    }
                }
                // Código para rellenar filas con recuadros
                int cantLines = 0;
                // Reads the table class's declared field named curPosition by reflection and takes
                // its y value as cantLines. When the field is absent or null, cantLines stays 0.
                Field[] campos = pTable.getClass().getDeclaredFields();

                for (Field campo : campos) {
                    campo.setAccessible(true);
                    if (campo.getName().equals("curPosition")) {
                        Point pt = (Point) campo.get(pTable);
                        if (pt != null) {
                            cantLines = pt.y;
                            break;
                        }
                    }
                }
                // Adds empty cells until eight are reached, counting from cantLines; for example,
                // cantLines 3 gives five empty cells.
                for (int i = cantLines; i < 8; i++) {
                    cell = new PdfPCell();
                    cell.setBorder(Rectangle.NO_BORDER);
                    pTable.addCell(cell);
                }

                newLine = new Paragraph("", formTitle);
                newLine.add(Chunk.NEWLINE);
                cell = new PdfPCell(newLine);
                cell.setBorder(Rectangle.NO_BORDER);
                pTable.addCell(cell);
                pTable.addCell(cell);
                pTable.addCell(cell);
                pTable.addCell(cell);
                pTable.addCell(cell);
                pTable.addCell(cell);
                pTable.addCell(cell);
                pTable.addCell(cell);

            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as any child is an HTMLFile. It does not depend on the hasFiles field.
     */
    private boolean hasFileFields() {
        if (getChildFields() != null) {
            Iterator fields = getChildFields().iterator();
            HTMLTag aTag = null;
            while (fields.hasNext()) {
                aTag = (HTMLTag) fields.next();
                if (aTag instanceof HTMLFile) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Computes the page count by rounding up: 12 rows at 5 per page give 2 full pages plus a
     * remainder, so 3. With no rows it returns 0, which callers lift to 1. recordsPerPage must be
     * positive, and it is the value set by the latest render of this instance.
     */
    public int getTotalPages() {
        int cantTotPages = 0;
        int cantt = this.getRowCount();
        cantTotPages = cantt / recordsPerPage;
        if (cantt % recordsPerPage != 0)
            cantTotPages++;
        return cantTotPages;
    }

    /**
     * Stores the requested page in the grid page map after clamping it to 1..total pages, without
     * touching currentPage. With zero pages, the first clamp gives 0 and the second gives 1. The
     * next render reads the stored value.
     */
    public void setCurrentPage(int paramCurrentPage) {
        HashMap gridPages = fBean.getGridPages();
        if (paramCurrentPage > getTotalPages()) paramCurrentPage = getTotalPages();
        if (paramCurrentPage < 1) paramCurrentPage = 1;
        gridPages.put(getFrmId().toString() + "-" + getFldId().toString(), new Integer(paramCurrentPage));
    }

    /**
     * The nav methods change currentPage and store it under the same frmId-fldId key that getHtml
     * reads. The next render then shows the chosen page.
     */
    public void navFirst() {
        currentPage = 1;
        fBean.getGridPages().put(getFrmId().toString() + "-" + getFldId().toString(), new Integer(currentPage));
    }

    /**
     * Stepping back from page 1 stays on page 1.
     */
    public void navPrev() {
        currentPage--;
        if (currentPage <= 0) currentPage = 1;
        fBean.getGridPages().put(getFrmId().toString() + "-" + getFldId().toString(), new Integer(currentPage));
    }

    /**
     * Stepping past the last page stays on it. With zero pages this stores 0, which the next
     * render turns into 1.
     */
    public void navNext() {
        currentPage++;
        if (currentPage > getTotalPages()) currentPage = getTotalPages();
        fBean.getGridPages().put(getFrmId().toString() + "-" + getFldId().toString(), new Integer(currentPage));
    }

    /**
     * Jumps to the total page count, which is 0 for an empty grid; the next render lifts that to
     * 1.
     */
    public void navLast() {
        currentPage = getTotalPages();
        fBean.getGridPages().put(getFrmId().toString() + "-" + getFldId().toString(), new Integer(currentPage));
    }

    /**
     * Portlet counterpart of getHtml. It uses the same mode and button rules, but pages whenever
     * the paged property is set, with no show-all case for nested grids. Ids get frameName
     * appended, buttons are input elements, and the script comes from getScriptingPortlet.
     */
    @Override
    public String getHtmlPortlet(String frameName) {
        totalRecords = getRowCount();

        if (!eventsLoaded) loadEvents();
        eventsLoaded = true;
        mode = MODE_INPUT;

        if (hasProperty(IProperty.PROPERTY_READONLY) || isFormReadOnly())
            mode = MODE_READ_ONLY;

        if (hasProperty(IProperty.PROPERTY_QUERY)) {
            mode = MODE_QUERY;
        }

        // The page size is read before the stored page is clamped, because getTotalPages depends
        // on it.
        if (hasProperty(IProperty.PROPERTY_PAGED_GRID)) {
            paged = true;
            if (hasProperty(IProperty.PROPERTY_PAGED_GRID_SIZE))
                recordsPerPage = getProperty(IProperty.PROPERTY_PAGED_GRID_SIZE).getFrmFldPrpNumValue().intValue();
        }
        // The stored page is clamped the same way as in getHtml: down to the page count, and up
        // from 0 to 1.
        if (paged) {
            HashMap gridPages = fBean.getGridPages();
            String keyP = getFrmId().toString() + "-" + getFldId().toString();
            Integer pp = (Integer) gridPages.get(keyP);
            if (pp == null) {
                pp = new Integer(1);
                gridPages.put(keyP, pp);
            }
            currentPage = pp.intValue();
            if (currentPage > getTotalPages()) currentPage = getTotalPages();
            if (currentPage == 0) currentPage = 1;
            gridPages.put(keyP, new Integer(currentPage));
        }

        String height = "150";
        // The grid height and title come from getPropertyValue, which is given 150 and an empty
        // string as its second argument.
        height = getPropertyValue(IProperty.PROPERTY_GRID_HEIGHT, "150");

        FrmFldPropertyVo visible = getProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN);
        String styleVisible = "";
        if (visible != null && ("T".equals(visible.getFrmFldPrpStrValue()) || "true".equals(visible.getFrmFldPrpStrValue())))
            styleVisible = " style='display:none' ";

        // The current popupFormName is given as the second argument, so a name found in an earlier
        // render is passed along as that argument.
        popupFormName = getPropertyValue(IProperty.PROPERTY_GRID_FORM, popupFormName);
        String gridTitle = "";
        gridTitle = getPropertyValue(IProperty.PROPERTY_GRID_TITLE, "");
        StringBuffer ret = new StringBuffer();

        ret.append("<TD " + styleVisible + " colspan='" + cols + "'  align=\"left\">\n");

        // The wrapper div adds overflow:auto. The table id gets frameName appended, but its name
        // attribute does not.
        ret.append("<div id='gridList" + getGridId() + frameName + "' style=\"height:" + height + "px; overflow:auto;\"  gridTitle='" + gridTitle + "'  hasFiles='" + String.valueOf(hasFileFields()) + "' isPaged='" + String.valueOf(paged) + "' currentPage='" + String.valueOf(currentPage) + "' recordsPerPage='" + String.valueOf(recordsPerPage) + "' totalRecords='" + String.valueOf(totalRecords) + "' fldId ='" + fldId.toString() + "' frmId ='" + frmId.toString() + "' frmParent ='" + this.fBean.getParentBeanDesc() + "' >\n");
        ret.append("<table id='" + getGridName() + frameName + "' name='" + getGridName() + "'  class=\"datagird grid\" rules=\"all\" cellpadding=\"0\" cellspacing=\"0\" hasFiles='" + String.valueOf(hasFileFields()) + "' isPaged='" + String.valueOf(paged) + "' currentPage='" + String.valueOf(currentPage) + "' recordsPerPage='" + String.valueOf(recordsPerPage) + "' totalRecords='" + String.valueOf(totalRecords) + "' fldId ='" + fldId.toString() + "' frmId ='" + frmId.toString() + "' frmParent ='" + this.fBean.getParentBeanDesc() + "' >\n");

        ret.append("<thead id=\"tHeadList" + frameName + "\">\n");
        if (!MODE_QUERY.equals(mode)) {

            ret.append(getPortletHeaderRow(frameName));
        } else {
            String propertyName = getProperty(IProperty.PROPERTY_QUERY).getValue();
            loadQuery(getFBean().getParentBean(), null, propertyName);
            ret.append(getPortletQueryHeaderRow(frameName));
        }
        ret.append("</thead>\n");
        String isPaged = String.valueOf(paged);
        ret.append("<tbody id='tblBdy" + getGridId() + frameName + "' isPaged='" + isPaged + "' >\n");
        if (!MODE_QUERY.equals(mode)) {
            ret.append(getPortletBodyRows(frameName));
        } else {
            ret.append(getPortletQueryBodyRows(frameName));
        }
        ret.append("</tbody>\n");
        ret.append("</table>\n");
        ret.append("</div>\n");
        ret.append("<table class=\"navBar\">\n");
        ret.append("<COL class=\"col1\"><COL class=\"col2\">\n");
        ret.append("<tr>\n");


        String addStyle = "";
        String upDownStyle = "";
        String btnStyle = "";
        if (hasProperty(IProperty._CAN_ADD_LINE))
            addStyle = " disabled ";
        if (hasProperty(IProperty._CAN_DELETE_LINES))
            btnStyle = " disabled ";
        if (hasProperty(IProperty._CAN_ALTER_ORDER))
            upDownStyle = "disabled ";

        if (hasProperty(IProperty.PROPERTY_GRID_HIDE_BTN_ORDER))
            upDownStyle = " style='display:none' ";
        if (hasProperty(IProperty.PROPERTY_GRID_HIDE_BTN_ADD))
            addStyle = " style='display:none' ";
        if (hasProperty(IProperty.PROPERTY_GRID_HIDE_BTN_DEL))
            btnStyle = " style='display:none' ";

        if (hasProperty(IProperty.PROPERTY_GRID_HIDE_BTN_INCLUDE)) {
            addStyle = " style='display:none' ";
            btnStyle = " style='display:none' ";
        }
        boolean lastPage = false;
        // This nesting test matches getHtml, but here it only decides whether the bar cells
        // appear, not how the grid is paged.
        boolean nestedInQyery = true;
        if (this.fBean.getParentBean() != null) {
            if (this.fBean.getParentBean() instanceof EntInstanceBean) {
                EntInstanceBean eib = (EntInstanceBean) this.fBean.getParentBean();
                nestedInQyery = eib.getParentBean() != null && !(eib.getParentBean() instanceof TaskBean) && !(eib.getParentBean() instanceof EntInstanceBean);
            } else if (this.fBean.getParentBean() instanceof ProInstanceBean) {
                ProInstanceBean pib = (ProInstanceBean) this.fBean.getParentBean();
                nestedInQyery = pib.getParentBean() != null && !(pib.getParentBean() instanceof TaskBean) && !(pib.getParentBean() instanceof EntInstanceBean);
            }
        }
        if (MODE_INPUT.equals(mode) || !nestedInQyery) {
            ret.append("<td align=left>\n");
            if (!hasProperty(IProperty.PROPERTY_HIDE_GRID_BTN) && paged) {
                ret.append("<input type='button' onclick='btnFirst" + getGridId() + frameName + "_click()' value='&lt;&lt;'>\n");
                ret.append("<input type='button' onclick='btnPrev" + getGridId() + frameName + "_click()' value='&lt;'>\n");
                // The go-to box keeps the plain name and gets a frame-suffixed id;
                // getScriptingPortlet reads the box by that id.
                ret.append("&nbsp;<input type=\"text\" size=\"2\" name=\"txtGoTo" + getGridId() + "\" id=\"txtGoTo" + getGridId() + frameName + "\" maxlength=\"5\" onchange=\"btnGoTo" + getGridId() + frameName + "_click()\" value=\"" + currentPage + "\"> /" + (getTotalPages() != 0 ? getTotalPages() : 1) + "&nbsp;");
                ret.append("<input type='button' onclick='btnNext" + getGridId() + frameName + "_click()' value='&gt;'>\n");
                ret.append("<input type='button' onclick='btnLast" + getGridId() + frameName + "_click()' value='&gt;&gt;'>\n");

                lastPage = (currentPage == getTotalPages() || (currentPage == 1 && getTotalPages() == 0));
            }
            ret.append("</td>\n");
            ret.append("<td>\n");
            // los botones unicamente se ven en la ultima pagina
            if (MODE_INPUT.equals(mode) && !hasProperty(IProperty.PROPERTY_HIDE_GRID_BTN) && (!paged || !hasProperty(IProperty.PROPERTY_GRID_ALTER_IN_LAST_PAGE) || (paged && hasProperty(IProperty.PROPERTY_GRID_ALTER_IN_LAST_PAGE) && lastPage))) {
                ret.append("<input type='button' " + upDownStyle + " onclick='btnUp" + getGridId() + frameName + "_click()' value='" + LabelManager.getName(getUserData().getLabelSetId(), getUserData().getLangId(), "btnUp") + "'>\n");
                ret.append("<input type='button' " + upDownStyle + " onclick='btnDown" + getGridId() + frameName + "_click()' value='" + LabelManager.getName(getUserData().getLabelSetId(), getUserData().getLangId(), "btnDown") + "'>\n");
                if (paged) {
                    ret.append("<input type='button' " + upDownStyle + " onclick='btnUpPage" + getGridId() + frameName + "_click()' value='" + LabelManager.getName(getUserData().getLabelSetId(), getUserData().getLangId(), "btnUpPage") + "'>\n");
                    ret.append("<input type='button' " + upDownStyle + " onclick='btnDownPage" + getGridId() + frameName + "_click()' value='" + LabelManager.getName(getUserData().getLabelSetId(), getUserData().getLangId(), "btnDownPage") + "'>\n");
                }
                if (!paged || !hasProperty(IProperty.PROPERTY_GRID_ALTER_IN_LAST_PAGE) || (paged && hasProperty(IProperty.PROPERTY_GRID_ALTER_IN_LAST_PAGE) && lastPage))
                    ret.append("<input type='button' " + addStyle + " onclick='btnAdd" + getGridId() + frameName + "_click()' value='" + LabelManager.getName(getUserData().getLabelSetId(), getUserData().getLangId(), "btnAgr") + "'>\n");
                ret.append("<input type='button' " + btnStyle + " onclick='btnRem" + getGridId() + frameName + "_click()' value='" + LabelManager.getName(getUserData().getLabelSetId(), getUserData().getLangId(), "btnEli") + "'>\n");
                ret.append("<INPUT type=hidden name='cantRegs" + getGridId() + "' id='cantRegs" + getGridId() + frameName + "' value='" + String.valueOf(totalRecords) + "'>\n");
            }
            ret.append("</td>\n");
        }
        ret.append("</tr>\n");
        ret.append("</table>\n");
        ret.append(getScriptingPortlet(frameName));
        ret.append("</TD>\n");
        return ret.toString();
    }
}
