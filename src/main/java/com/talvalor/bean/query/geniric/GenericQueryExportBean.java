/*
 * Exports the results of a stored query as PDF, HTML, CSV or an Excel workbook for the user bound
 * to the current request. Every export first calls getCountToExport, which clears the query's
 * cached data and runs the query again through CoreFacade with a row limit. The refreshed paged
 * data is then handed to inherited converters such as queryDataToPdf or queryDataToExcel. All
 * exports read the shared queryVo field, so setQueryVo must be called before any of them. The PDF
 * paths also rebuild the properties map that getProperties exposes.
 */
package com.talvalor.bean.query.geniric;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.util.MonitorPDFGenerator;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.st.util.labels.LabelManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import jxl.format.Alignment;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class GenericQueryExportBean extends GenericQueryBean {


    /**
     * Compared case-insensitively with the request's count parameter; a missing parameter is
     * treated as this value.
     */
    private static final String ALL_KEYWORD = "all";


    /**
     * Executes the query again for export and returns the number of rows to export.
     */
    public Integer getCountToExport(HttpServletRequest request, QueryVo p_queryVo) throws DogmaException {
        // Only the exact keyword changes the limit; any other value, including a number, is never
        // parsed and leaves the MAX_RESULT_QUERY default in place.
        String maxCount = request.getParameter("count");
        Integer result = Parameters.MAX_RESULT_QUERY;

        if (maxCount == null) {
            maxCount = ALL_KEYWORD;
        }

        if (ALL_KEYWORD.equalsIgnoreCase(maxCount)) {
            result = Parameters.MAX_EXPORT_QUERY;
        }

        // Caps the limit at MAX_EXPORT_QUERY, so a MAX_RESULT_QUERY default larger than the export
        // cap cannot pass through.
        if (result.intValue() > Parameters.MAX_EXPORT_QUERY.intValue())
            result = Parameters.MAX_EXPORT_QUERY;

        // Clears the cached rows so the call below fills p_queryVo with a fresh result limited to
        // result rows, using the query's own filters and the request's environment and user. The
        // method returns that limit, not the number of rows actually fetched.
        p_queryVo.setData(null);
        CoreFacade.getInstance().getQueryExecutionData(p_queryVo.getFilters(), null, p_queryVo, this.getEnvId(request), result, getUserData(request));
        
        return result;
    }

    @Override
    public Collection gotoPage(int page, HttpServletRequest request) {
        return null;
    }

    /**
     * Returns true when the PDF data has been prepared and false on any exception, after recording
     * its text with addMessage.
     */
    public boolean generateQueryPdf(HttpServletRequest request) {
        try {
            // Uses the default label set and language when no user data is bound to the request,
            // and the user's own settings otherwise.
            Integer labelSetId = Parameters.DEFAULT_LABEL_SET;
            Integer langId = Parameters.DEFAULT_LANG;

            UserData userData = getUserData(request);
            if (userData != null) {
                labelSetId = userData.getLabelSetId();
                langId = userData.getLangId();
            }

            // Replaced on each call, so the map read through getProperties reflects the most
            // recent PDF export. It holds localized labels plus the query's title, description,
            // user id and the current time.
            properties = new HashMap();
            properties.put("titQry", LabelManager.getName(labelSetId, langId, "titQry"));
            properties.put("sbtQryInfo", LabelManager.getName(labelSetId, langId, "sbtQryInfo"));
            properties.put("lblNom", LabelManager.getName(labelSetId, langId, "lblTit"));
            properties.put("lblDes", LabelManager.getName(labelSetId, langId, "lblDes"));
            properties.put("sbtFil", LabelManager.getName(labelSetId, langId, "sbtFil"));
            properties.put("sbtRes", LabelManager.getName(labelSetId, langId, "sbtRes"));
            properties.put("lblUsu", LabelManager.getName(labelSetId, langId, "lblUsu"));
            properties.put("lblDate", LabelManager.getName(labelSetId, langId, "lblDate"));
            properties.put("consultaNombre", queryVo.getQryTitle());
            properties.put("consultaDescripcion", queryVo.getQryDesc());
            properties.put("usrLogin", userData.getUserId());
            properties.put("qryDate", new Date());

            // Each filter becomes a map whose nombre entry is the column heading and whose valor
            // entry is the filter text localized for the chosen label set and language. The
            // filtros key is added only when at least one filter exists.
            if (queryVo.getFilters().size() > 0) {
                Collection filtersInfo = new ArrayList();
                Iterator filters = queryVo.getFilters().iterator();
                while (filters.hasNext()) {
                    QryColumnFilterVo filter = (QryColumnFilterVo) filters.next();
                    Map filterInfo = new HashMap();
                    filterInfo.put("nombre", filter.getQryColumnVo().getQryColHeadName());
                    filterInfo.put("valor", filter.getText(labelSetId, langId));
                    filtersInfo.add(filterInfo);
                }
                properties.put("filtros", filtersInfo);
            }

            // Runs the query again here, so the rows exported are the fresh result and not what
            // the page showed before.
            Integer maxCount = getCountToExport(request, queryVo);

            if ((maxCount == null) || (maxCount.intValue() > Parameters.MAX_EXPORT_QUERY.intValue()))
                maxCount = Parameters.MAX_EXPORT_QUERY;

            // The data is taken only after getCountToExport has refilled queryVo.
            queryDataToPdf(queryVo.getPagedData(), queryVo, labelSetId, langId, properties, maxCount);

            return true;
        } catch (Exception e) {
            addMessage(e.toString());
            return false;
        }
    }
    
    
    /**
     * Builds the same properties and refreshed data as generateQueryPdf, then renders the PDF into
     * memory. It returns the bytes, or null after recording the exception text with addMessage.
     */
    public ByteArrayOutputStream generateQueryNewPdf(HttpServletRequest request) {
        try {
            Integer labelSetId = Parameters.DEFAULT_LABEL_SET;
            Integer langId = Parameters.DEFAULT_LANG;

            UserData userData = getUserData(request);
            if (userData != null) {
                labelSetId = userData.getLabelSetId();
                langId = userData.getLangId();
            }

            properties = new HashMap();
            properties.put("titQry", LabelManager.getName(labelSetId, langId, "titQry"));
            properties.put("sbtQryInfo", LabelManager.getName(labelSetId, langId, "sbtQryInfo"));
            properties.put("lblNom", LabelManager.getName(labelSetId, langId, "lblTit"));
            properties.put("lblDes", LabelManager.getName(labelSetId, langId, "lblDes"));
            properties.put("sbtFil", LabelManager.getName(labelSetId, langId, "sbtFil"));
            properties.put("sbtRes", LabelManager.getName(labelSetId, langId, "sbtRes"));
            properties.put("lblUsu", LabelManager.getName(labelSetId, langId, "lblUsu"));
            properties.put("lblDate", LabelManager.getName(labelSetId, langId, "lblDate"));
            properties.put("consultaNombre", queryVo.getQryTitle());
            properties.put("consultaDescripcion", queryVo.getQryDesc());
            properties.put("usrLogin", userData.getUserId());
            properties.put("qryDate", new Date());

            if (queryVo.getFilters().size() > 0) {
                Collection filtersInfo = new ArrayList();
                Iterator filters = queryVo.getFilters().iterator();
                while (filters.hasNext()) {
                    QryColumnFilterVo filter = (QryColumnFilterVo) filters.next();
                    Map filterInfo = new HashMap();
                    filterInfo.put("nombre", filter.getQryColumnVo().getQryColHeadName());
                    filterInfo.put("valor", filter.getText(labelSetId, langId));
                    filtersInfo.add(filterInfo);
                }
                properties.put("filtros", filtersInfo);
            }

            Integer maxCount = getCountToExport(request, queryVo);

            if ((maxCount == null) || (maxCount.intValue() > Parameters.MAX_EXPORT_QUERY.intValue()))
                maxCount = Parameters.MAX_EXPORT_QUERY;

            queryDataToPdf(queryVo.getPagedData(), queryVo, labelSetId, langId, properties, maxCount);

            MonitorPDFGenerator pdfGenerator = new MonitorPDFGenerator(labelSetId, langId);
            // Renders from queryVo.getData(), which getCountToExport refilled, with the same
            // maxCount cap and the shared properties map.
            ByteArrayOutputStream data = pdfGenerator.generatePDFQueries(queryVo.getData(), maxCount,properties,true);
            
            return data;
        } catch (DogmaException e) {
            addMessage(e.toString());
            return null;
        } catch (Exception e) {
            addMessage(e.toString());
            return null;
        }
    }


    /**
     * On a DogmaException the exception text is returned in place of the HTML, so callers cannot
     * tell an error from output by the return type alone.
     */
    public String generateQueryHtml(HttpServletRequest request) {
        try {
            StringBuffer result = new StringBuffer();

            UserData userData = this.getUserData(request);


            Integer maxCount = this.getCountToExport(request, this.queryVo);
            if ((maxCount == null) || (maxCount.intValue() > Parameters.MAX_EXPORT_QUERY.intValue()))
                maxCount = Parameters.MAX_EXPORT_QUERY;

            result.append(queryDataToHtml(this, queryVo.getPagedData(), queryVo, maxCount, userData));

            return result.toString();
        } catch (DogmaException e) {
            return e.toString();
        }
    }

    public String generateQueryCsv(HttpServletRequest request) {
        try {
            StringBuffer result = new StringBuffer();

            Integer maxCount = this.getCountToExport(request, this.queryVo);
            if ((maxCount == null) || (maxCount.intValue() > Parameters.MAX_EXPORT_QUERY.intValue()))
                maxCount = Parameters.MAX_EXPORT_QUERY;

            // Labels are resolved with the user's label set only, and a DogmaException is returned
            // as the CSV text.
            result.append(queryDataToCsv(queryVo.getPagedData(), queryVo, this.getUserData(request).getLabelSetId(), maxCount));

            return result.toString();
        } catch (DogmaException e) {
            return e.toString();
        }
    }

    /**
     * Writes one or more sheets into the supplied workbook, repeating the header block on each
     * sheet until queryDataToExcel reports that every row is written. JXL write errors are wrapped
     * in DogmaException.
     */
    public void generateQueryExcel(HttpServletRequest request, WritableWorkbook workbook) throws DogmaException {

        try {
            Integer labelSetId = this.getUserData(request).getLabelSetId();
            Integer langId = this.getUserData(request).getLangId();


            /** Primero se genera un encabezado **/
            /* Se definen los formatos necesarios para el Excel */
            WritableFont boldUnderlineFont = new WritableFont(WritableFont.ARIAL, 10);
            // Bold, underlined Arial 10 marks section headings; the right-aligned format below is
            // used for the label column.
            boldUnderlineFont.setBoldStyle(WritableFont.BOLD);
            boldUnderlineFont.setUnderlineStyle(UnderlineStyle.SINGLE);
            WritableCellFormat boldUnderlineFormat =
                new WritableCellFormat(boldUnderlineFont);

            WritableFont regularFont = new WritableFont(WritableFont.ARIAL, 10);
            WritableCellFormat rightOrientedFormat =
                new WritableCellFormat(regularFont);
            rightOrientedFormat.setAlignment(Alignment.RIGHT);


            Integer maxCount = this.getCountToExport(request, this.queryVo);
            if ((maxCount == null) || (maxCount.intValue() > Parameters.MAX_EXPORT_QUERY.intValue()))
                maxCount = Parameters.MAX_EXPORT_QUERY;

            // rowAux is the index of the next data row to write, and sheetAux is both the index of
            // the next sheet and the numeric suffix of its name.
            int rowAux = 0;
            int sheetAux = 0;
            do {
                String qryName = queryVo.getQryTitle();
                // The first sheet takes the bare query title and later ones add a suffix: with a
                // title Sales, the sheets are Sales, Sales_1 and Sales_2.
                if (sheetAux != 0) qryName += "_" + Integer.toString(sheetAux);
                WritableSheet sheet = workbook.createSheet(qryName, sheetAux++);
                // Gives row 0, which holds the sbtQryInfo heading, a height of zero.
                sheet.setRowView(0, 0);

                /** Primero se genera un encabezado **/
                int row = 0, col = 0;

                sheet.addCell(new Label(col, row, LabelManager.getName(labelSetId, langId, "sbtQryInfo"), boldUnderlineFormat));
                row++;
                sheet.addCell(new Label(col + 1, row, LabelManager.getName(labelSetId, langId, "lblTit") + ":", rightOrientedFormat));
                sheet.addCell(new Label(col + 2, row, queryVo.getQryTitle()));
                row++;

                sheet.addCell(new Label(col + 1, row, LabelManager.getName(labelSetId, langId, "lblDes") + ":", rightOrientedFormat));
                sheet.addCell(new Label(col + 2, row, queryVo.getQryDesc()));
                row++;
                // The second increment leaves row 3 blank, so the filter heading lands on row 4.
                row++;

                /** Se generan las seleccciones del usuario **/
                sheet.addCell(new Label(col, row, LabelManager.getName(labelSetId, langId, "sbtFil"), boldUnderlineFormat));
                row++;
                // Each filter takes one row, with its heading and a colon in column 1 and its text
                // in column 2.
                if (queryVo.getFilters().size() > 0) {

                    Iterator filters = queryVo.getFilters().iterator();
                    while (filters.hasNext()) {
                        QryColumnFilterVo filter = (QryColumnFilterVo) filters.next();
                        sheet.addCell(new Label(col + 1, row, filter.getQryColumnVo().getQryColHeadName() + ":", rightOrientedFormat));
                        sheet.addCell(new Label(col + 2, row, filter.getText(labelSetId, langId)));
                        row++;
                    }
                }
                // For example, with two filters they fill rows 5 and 6, row 7 stays blank, the
                // results heading goes on row 8 and data starts at row 9.
                row++;

                /* Se genera un encabezado para el sector que contendrá los datos de la consulta */
                sheet.addCell
                (new Label(col, row, LabelManager.getName(labelSetId, langId, "sbtRes"), boldUnderlineFormat));
                row++;


                // Returns -1 once all rows are written; otherwise continues on a new sheet
                rowAux = queryDataToExcel(rowAux, (ArrayList) (queryVo.getPagedData()), queryVo, this.getUserData(request).getLabelSetId(), sheet, row, maxCount);
            } while (rowAux != -1);
        } catch (RowsExceededException e) {
            throw new DogmaException(e);
        } catch (WriteException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Closes the filter panel state; setOpenFilter(false) has the same effect.
     */
    public void resetOpenFilter() {
        openFilter = false;
    }


    public void setQueryVo(QueryVo p_queryVo) {queryVo = p_queryVo;}

    public QueryVo getQueryVo() {return queryVo;}

    public Map getProperties() {return properties;}

    public boolean hasQueryHasBeenExecuted() {return queryExecuted;}

    public void setQueryHasBeenExecuted(boolean p_executed) {queryExecuted = p_executed;}

    public boolean isOpenFilter() {return openFilter;}

    public void setOpenFilter(boolean p_openFilter) {openFilter = p_openFilter;}

    /**
     * The query shared by every export method; it is refreshed in place by getCountToExport during
     * each export.
     */
    private QueryVo queryVo;
    /**
     * Built by the PDF exports and read by callers through getProperties; it stays null until a
     * PDF export has run.
     */
    private Map properties;
    /**
     * Stored and returned only through its accessors; no export method here reads or sets it.
     */
    private boolean queryExecuted;
    /**
     * Whether the filter panel is open; like queryExecuted, it is only stored and returned here.
     */
    private boolean openFilter;
}
