/*
 * Turns query result rows into export formats: a map of PDF headers and cells, a full HTML report
 * page, CSV text, and cells written into a jxl Excel sheet. It also carries a query's filter
 * values between request parameters, a per-user cookie and the filter objects. Each exporter first
 * picks which columns to output and how to format them. When the query defines show columns, that
 * choice comes from their flags. Otherwise the first result row is read as the list of column
 * names and required columns are left out. The remaining rows are then walked with boolean arrays
 * indexed by source column position. saveCookieFilters and loadCookieFilters must agree on the
 * cookie layout and both name the cookie through createCookieName.
 */
package com.talvalor.bean.query.geniric;

import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.business.querys.factory.QueryColumns;
import com.talvalor.util.DownloadUtil;
import com.talvalor.util.QueryUtil;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.format.Colour;
import jxl.write.DateFormat;
import jxl.write.DateFormats;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Static exporters need no instance, while the filter and cookie methods use inherited request
 * helpers such as getParStr, getParInt, fmtHTMLObject and getEnvironmentId, so they need a bean
 * bound to the current request.
 */
public abstract class GenericQueryBean extends DogmaAbstractNavigationBean
{
    
    /** Cantidad maxima de registros por hoja de excel */
    public static final int MAX_ROWS_PER_SHEET = 65000;

    
    /**
     * The cookie value is a list of filters joined by COOKIE_FILTER_DELIM, each made of fields
     * joined by COOKIE_VALUE_DELIM. saveCookieFilters writes this layout and loadCookieFilters
     * splits it, so changing a delimiter here changes both sides and makes cookies already stored
     * unreadable.
     */
    protected static String COOKIE_NAME = "qry_";
    protected static String COOKIE_FILTER_DELIM = "^";
    protected static String COOKIE_VALUE_DELIM = "=";

    /**
     * Returns false only when some required column has the same name ignoring case. A null or
     * empty required list therefore makes every column count as absent and be exported. Exporters
     * store the result in copyCol, so required columns are hidden from the header-row path.
     */
    private static boolean isColumnAbsent(String stringColum, Collection requiredColumns) {
        if (requiredColumns != null && requiredColumns.size() > 0) {
        	QryColumnVo columna = null;
            Iterator reqCols = requiredColumns.iterator();
            //Iteramos las columnas requeridas.
            while (reqCols.hasNext()) {
            	columna = (QryColumnVo)reqCols.next();
            	//En caso de encontrar la columna, retornamos false.
            	if (columna.getQryColName().equalsIgnoreCase(stringColum))
            		return false;
            }
        }
        return true; 
    }
    
    /**
     * Verifica si el arreglo tiene el numero pasado por parametro.
     * @param numbers
     * @param number
     * @return boolean
     */
    public static boolean arrayHas(int[] numbers, int number) {
        // A null or empty array returns false without scanning, and otherwise the search is linear
        // and stops at the first match.
        if (numbers != null && numbers.length > 0) {
            for (int i = 0; i < numbers.length; i++) {
                if (numbers[i] == number) {
                    return true;
                }
            }
            return false;
        }
        else {
            return false;
        }
    }
    
    /**
     * Carga en el mapa los encabezados y celdas de los resultados de una consulta para generar un PDF.
     * @param data: resultados de una consulta
     * @param vo:
     * @param labelSetId:
     * @param langId:
     * @param params: mapa donde se cargan los datos
     * @param maxRecords: maximo numero de registros
     */
    public static void queryDataToPdf(Collection data, QueryVo vo, Integer labelSetId, Integer langId, Map params, Integer maxRecords) {
        // A null collection skips all building and only puts the noData label. An empty but
        // non-null collection still puts columns, headers and celdas, with no cells.
        if (data != null)
        {
            Iterator it = data.iterator();
            Collection headers = new ArrayList();
            boolean[] copyCol = null;
            boolean[] htmlCols = null;
            boolean[] intCols = null;
            int cantCols = 0;
            boolean[] onlyDate;
            // Unlike the HTML, CSV and Excel exporters, this branch checks only that show columns
            // exist, not flag 4. The arrays are sized from getAllShowColumns, so a column's flags
            // sit at its position in that list. Because the row iterator is not advanced here,
            // every result row becomes data.
            if (vo.getShowColumns().size() > 0)
            {
                int col = 0;
                Iterator itCol = vo.getAllShowColumns().iterator();
                onlyDate = new boolean[vo.getAllShowColumns().size()];
                copyCol = new boolean[vo.getAllShowColumns().size()];
                htmlCols = new boolean[vo.getAllShowColumns().size()];
                intCols = new boolean[vo.getAllShowColumns().size()];
                boolean[] onlyHora = new boolean[vo.getAllShowColumns().size()];
                while (itCol.hasNext())
                {
                    QryColumnVo qCol = (QryColumnVo)itCol.next();
                    // A column is exported only when it lacks FLAG_DONT_EXPORT and has a non-empty
                    // header. Its header text is what is shown, and cantCols counts those headers.
                    if (!qCol.getFlagValue(QryColumnVo.FLAG_DONT_EXPORT)
                            && qCol.getQryColHeadName()!=null
                            && !"".equals(qCol.getQryColHeadName())
                            )
                    {
                        headers.add(qCol.getQryColHeadName());
                        cantCols++;
                        copyCol[col] = true;
                    }
                    // Formatting flags are recorded for every position, exported or not, so the
                    // index matches the position of the value inside each row's column list.
                    onlyDate[col] = qCol.getFlagValue(QryColumnVo.FLAG_SHOW_TIME);
                    htmlCols[col] = qCol.getFlagValue(QryColumnVo.FLAG_IS_HTML);
                    intCols[col] = qCol.getFlagValue(QryColumnVo.FLAG_SHOW_AS_INTEGER);
                    onlyHora[col] = qCol.getFlagValue(QryColumnVo.FLAG_IS_DOCUMENT);
                    col++;
                }
            }
            else
            {
                // Without show columns, the first row's values are taken as column names and that
                // row is consumed here, so data output starts at the second row. htmlCols and
                // intCols stay null on this path, which is why the cell loop checks them for null,
                // and onlyDate is all false.
                onlyDate = new boolean[data.size()];
                if (it.hasNext())
                {
                    QryRowShowVo tmpRow = (QryRowShowVo)it.next();
                    Collection requiredColumns = QueryColumns.getInstance().getRequiereColumns(vo);
                    Iterator colIt = tmpRow.getColumnas().iterator();
                    int col = 0;
                    String columna;
                    onlyDate = new boolean[tmpRow.getColumnas().size()];
                    copyCol = new boolean[tmpRow.getColumnas().size()];
                    while (colIt.hasNext()) {
                        columna = (String) colIt.next();
                        // Required columns from QueryColumns are hidden. The rest become headers
                        // in the order they appear in the first row.
                        copyCol[col] = isColumnAbsent(columna, requiredColumns);
                        if( copyCol[col] ) {
                            headers.add(columna);
                        }
                        col++;
                    }
                }
            }
            // The caller's PDF template reads columns (number of headers), headers (array), celdas
            // (all kept cells in row-major order, so every columns entries form one row), and
            // optionally moreData or noData.
            params.put("columns", headers.size());
            params.put("headers", headers.toArray());
            Collection cells = new ArrayList();
            int rowIdx = 0;
            while (it.hasNext())
            {
                Iterator itTmpRow = ((QryRowShowVo)it.next()).getColumnas().iterator();
                int col = 0;
                while (itTmpRow.hasNext())
                {
                    Object obj = itTmpRow.next();
                    // Positions with copyCol false are skipped but still advance col, so later
                    // values keep lining up with their flags.
                    if( copyCol[col] ) {
                        if( onlyDate[col] && (obj instanceof Date || obj instanceof Timestamp) ) {
                            // A Date or Timestamp gets FmtDateTimeFormatted only when the column
                            // has FLAG_SHOW_TIME. Every other date goes through FmtHTMLObject with
                            // the environment id.
                            cells.add(FmtDateTimeFormatted((Date)obj, ""));
                        } else if( obj!=null && obj instanceof String && htmlCols!=null && htmlCols[col] ) {
                            // The non-greedy pattern turns each tag into one space, then each
                            // &nbsp; into a space, so "<b>A</b>&nbsp;B" becomes " A  B".
                            cells.add(((String)obj).replaceAll("\\<.*?\\>"," ").replaceAll("&nbsp;"," "));
                        } else if( obj!=null && obj instanceof Double && intCols!=null && intCols[col] ) {
                            // intValue truncates toward zero, so 3.9 is written as "3" and -3.9 as
                            // "-3".
                            cells.add(String.valueOf(((Double)obj).intValue()));
                        } else {
                            cells.add(FmtHTMLObject(vo.getEnvId(), obj));
                        }
                    }
                    col++;
                }
                // rowIdx is compared after the increment, so a maxRecords of 5 writes rows until
                // five have been emitted. A value of zero or below never matches, and every row is
                // written.
                rowIdx++;
                
                // Si se especifica un numero maximo de registro se termina la ejecucion.
                if (maxRecords != null && rowIdx == maxRecords.intValue())
                    break;
            }
            params.put("celdas", cells);
            // The moreData label is added whenever the loop ended with rowIdx equal to maxRecords.
            if (maxRecords != null && rowIdx == maxRecords.intValue())
                params.put("moreData", LabelManager.getName(labelSetId, langId, "lblMoreData"));
            return;
        }
        params.put("noData", LabelManager.getName(labelSetId, langId, "lblNoData"));
    }
    
    /**
     * Convierte los resultados de una consulta a HTML.
     * @param bean
     * @param data: resultados de una consulta
     * @param vo:
     * @param maxRecords:
     * @return java.lang.String
     */
    public static String queryDataToHtml(GenericQueryBean bean, Collection data, QueryVo vo, Integer maxRecords, UserData userData ) {
        // The whole page is built in one StringBuffer: a title, an information table (environment,
        // title, description, current date, user), a filter grid, then a results table. Label text
        // comes from LabelManager for the user's label set and language, and query or user values
        // pass through bean.fmtHTML.
        Iterator it = data.iterator();
        StringBuffer out = new StringBuffer();
        	
        Integer labelSetId = userData.getLabelSetId();
        Integer langId = userData.getLangId();
        
        out.append("<html>");
        out.append("<head>");
        out.append("<title>"+ LabelManager.getName(labelSetId, langId, "titSys") +" - "+ LabelManager.getName(labelSetId, langId, "sbtStaRep") +" - "+ bean.fmtHTML(userData.getEnvironmentName()) +"</title>");
        out.append("<style type=\"text/css\">");
        out.append("body { font-family: verdana; font-size: 10px; }");
        out.append("td { font-family: verdana; font-size: 10px; }");
        out.append("</style>");
        out.append("</head>");
        out.append("<body>");
        out.append("<b>"+ LabelManager.getName(labelSetId, langId, "sbtQryInfo") +"</b><br>");
        out.append("<hr>");
        out.append("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
        out.append("<tr>");
        out.append("<td>"+ LabelManager.getName(labelSetId, langId, "lblAmb") +":</td><td>"+ bean.fmtHTML(userData.getEnvironmentName()) +"</td>");
        out.append("<td></td><td></td>");
        out.append("</tr>");
        out.append("<tr>");
        out.append("<td>"+ LabelManager.getName(labelSetId, langId, "lblTit") +":</td><td>"+ bean.fmtHTML(vo.getQryTitle()) +"</td>");
        out.append("<td>"+ LabelManager.getName(labelSetId, langId, "lblDes") +":</td><td>"+ bean.fmtHTML(vo.getQryDesc()) +"</td>");
        out.append("</tr>");
        out.append("<tr>");
        out.append("<td>"+ LabelManager.getName(labelSetId, langId, "lblDate") +":</td><td>"+ bean.fmtHTML(new Date()) +"</td>");
        out.append("<td>"+ LabelManager.getName(labelSetId, langId, "lblConUsu") +":</td><td>"+ bean.fmtHTML(userData.getUserName()) +"</td>");
        out.append("</tr>");
        out.append("</table>");
        out.append("<br>");
        
        // Mostrar los filtros.
        if(vo.getFilters() != null)
        {
        	out.append("<b>"+ LabelManager.getName(labelSetId, langId, "sbtFil") +"</b><br>");
	        out.append("<hr>");
	        out.append("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=\"100%\">");
	        // The first row of four empty 25% cells fixes the column widths for the label and
	        // value pairs that follow.
	        out.append("<tr><td width=\"25%\">&nbsp;</td><td width=\"25%\">&nbsp;</td><td width=\"25%\">&nbsp;</td><td width=\"25%\">&nbsp;</td></tr>");
	        // Iterar sobre todos los filtros.
	        QryColumnFilterVo filter = null;
	        Iterator iFiltros = vo.getFilters().iterator();
	        int contFiltros = 0;
	        while(iFiltros.hasNext())
	        {
	        	filter = (QryColumnFilterVo)iFiltros.next();
	        	// No cargar los filtros que tengan funcion.
	        	if (filter.getFunction()!=QryColumnVo.FUNCTION_NONE) { continue; }
	        	// No cargar los filtros ocultos.
	        	if (filter.isHidden()) { continue; }
	        	if((contFiltros % 2) == 0)
		        	out.append("<tr>");
        		out.append("<td title=\""+ bean.fmtHTML(filter.getQryColumnVo().getQryColTooltip()) +"\">"+ bean.fmtHTML(filter.getQryColumnVo().getQryColHeadName()) +":</td>");
        		// The filter text is produced by the filter for the user's label set and language,
        		// with &nbsp; passed to fmtHTML as the second argument.
        		out.append("<td>"+ bean.fmtHTML(filter.getText(labelSetId, langId), "&nbsp;") +"</td>");
        		if((contFiltros % 2) != 0)
        			out.append("</tr>");
        		contFiltros++;
	        }
	        
	        out.append("</table>");
	        out.append("<br>");
        }
        
        // Fin de localizacion de filtros.
        
        
        
        out.append("<b>"+ LabelManager.getName(labelSetId, langId, "sbtRes") +"</b><br>");
        out.append("<hr>");
        out.append("<table cellpadding=\"0\" cellspacing=\"0\" border=\"1\">");
        out.append("<tr>");
        QryRowShowVo tmpRow;
        Iterator itCol;
        Iterator itTmpRow;
        boolean[] onlyDate = null;
        boolean[] copyCol = null;
        boolean[] htmlCols = null;
        boolean[] intCols = null;
        QryColumnVo qCol;
        Collection requiredColumns = null;
        // Show columns decide the layout unless flag 4 is set on the query. In that case the query
        // goes to the header-row path, as it also does when there are no show columns.
        if (vo.getShowColumns().size() > 0 && !vo.getFlagValue(4))
        {
            int col = 0;
            itCol = vo.getAllShowColumns().iterator();
            onlyDate = new boolean[vo.getAllShowColumns().size()];
            copyCol = new boolean[vo.getAllShowColumns().size()];
            htmlCols = new boolean[vo.getAllShowColumns().size()];
            intCols = new boolean[vo.getAllShowColumns().size()];
            boolean[] onlyHora = new boolean[vo.getAllShowColumns().size()];
            // Recorremos todos los ShowColumns.
            while (itCol.hasNext())
            {
            	qCol = (QryColumnVo)itCol.next();
	                if (!qCol.getFlagValue(QryColumnVo.FLAG_DONT_EXPORT)
	                		&& qCol.getQryColHeadName()!=null
	                		&& !"".equals(qCol.getQryColHeadName())
	                		)
	                {
	                	// Inside this condition FLAG_DONT_EXPORT is already false, so the
	                	// assignment always stores true. Columns that fail the condition keep the
	                	// array default of false.
	                	copyCol[col] = !qCol.getFlagValue(QryColumnVo.FLAG_DONT_EXPORT);
	                }
	                if( copyCol[col] ) {
	                    // Header cells carry the column tooltip as title and the configured column
	                    // width in pixels.
	                    out.append("<td align=\"center\" title=\""+ bean.fmtHTML(qCol.getQryColTooltip()) +"\" style=\"width:"+ qCol.getQryColWidth() +"px;\"><b>"+ bean.fmtHTML(qCol.getQryColHeadName()) +"</b></td>");
                    }
	                onlyDate[col] = qCol.getFlagValue(QryColumnVo.FLAG_SHOW_TIME);
	                htmlCols[col] = qCol.getFlagValue(QryColumnVo.FLAG_IS_HTML);
	                intCols[col] = qCol.getFlagValue(QryColumnVo.FLAG_SHOW_AS_INTEGER);
	                onlyHora[col] = qCol.getFlagValue(QryColumnVo.FLAG_IS_DOCUMENT);
	                col++;
            }
        }
        else if (it.hasNext())
        {
        	requiredColumns = QueryColumns.getInstance().getRequiereColumns(vo);
        	
            Iterator colIt;
            tmpRow = (QryRowShowVo)it.next();
            colIt = tmpRow.getColumnas().iterator();
            int col = 0;
            String columna;
            onlyDate = new boolean[tmpRow.getColumnas().size()];
            copyCol = new boolean[tmpRow.getColumnas().size()];
            while (colIt.hasNext()) {
            	columna = (String) colIt.next();
            	copyCol[col] = isColumnAbsent(columna, requiredColumns);
                if( copyCol[col] ) {
                	out.append("<td align=\"center\" title=\""+ bean.fmtHTML(columna) +"\" style=\"width:width:150px;\">"+ bean.fmtHTML(columna) +"</td>");
                }
	            col++;
            }
        }
        out.append("</tr>");
        int rowIdx = 0;
        int rowIdx2 = 0;
        while (it.hasNext())
        {
        	tmpRow = (QryRowShowVo)it.next();
            itTmpRow = tmpRow.getColumnas().iterator();
            Object obj = null;
            int col = 0;
            out.append("<tr>"); 
            while (itTmpRow.hasNext())
            {
            	obj = itTmpRow.next();
                if( copyCol[col] ) {
                	// Strings in HTML-flagged columns are appended without escaping so their
                	// markup renders inside the cell. Other values go through fmtHTMLObject, or
                	// fmtDateTime for Date values in FLAG_SHOW_TIME columns.
                	if( htmlCols!=null && htmlCols[col] && obj!=null && obj instanceof String ) {
                        out.append("<td>"+ ((String)obj) +"</td>");
                	} else if( obj!=null && obj instanceof Double && intCols!=null && intCols[col] ) {
                        out.append("<td>"+ String.valueOf(((Double)obj).intValue()) +"</td>");
                	} else {
                        out.append("<td>"+ (onlyDate[col] && obj!=null && obj instanceof Date ? bean.fmtDateTime((Date)obj) : bean.fmtHTMLObject(obj, "&nbsp;")) +"</td>");
                	}
                }
                col++;
            }
            out.append("</tr>");
            rowIdx++;
            
            // Si se especifica un numero maximo de registro se termina la ejecucion.
            rowIdx2++;
            // rowIdx2 counts emitted data rows and ends the table once it equals maxRecords. A
            // null, zero or negative limit lets every row through.
            if (maxRecords != null && rowIdx2 == maxRecords.intValue())
                break;
        }
        out.append("</table>");
        out.append("</body>");
        out.append("</html>");
        return out.toString();
    }
    
    /**
     * Convierte los resultados de una consulta a CSV
     * @param data: resultados de una consulta
     * @param vo:
     * @param maxRecords: 
     * @return java.lang.String
     */
    public static String queryDataToCsv(Collection data, QueryVo vo, Integer labelSetId, Integer maxRecords) {
        // Produces one header line and one line per row, each ended by CRLF. Every kept field,
        // header or value, is followed by Parameters.CSV_FIELD_SEPARATOR, so each line ends with a
        // separator.
        Iterator it = data.iterator();
        StringBuffer out = new StringBuffer();
        QryRowShowVo tmpRow;
        Iterator itCol;
        Iterator itTmpRow;
        boolean[] onlyDate = null;
        boolean[] copyCol = null;
        boolean[] htmlCols = null;
        boolean[] intCols = null;
        QryColumnVo qCol;
        Collection requiredColumns = null;
        // Column selection follows the same two paths as the HTML exporter, with the same
        // show-column condition including flag 4.
        if ( vo.getShowColumns().size() > 0 && !vo.getFlagValue(4))
        {
            int col = 0;
            itCol = vo.getAllShowColumns().iterator();
            onlyDate = new boolean[vo.getAllShowColumns().size()];
            copyCol = new boolean[vo.getAllShowColumns().size()];
            htmlCols = new boolean[vo.getAllShowColumns().size()];
            intCols = new boolean[vo.getAllShowColumns().size()];
            boolean[] onlyHora = new boolean[vo.getAllShowColumns().size()];
            while (itCol.hasNext())
            {
            		qCol = (QryColumnVo)itCol.next();
	                // The if has no braces, so only the copyCol assignment depends on it. The
	                // header append below runs for every column but writes only where copyCol is
	                // true.
	                if (!qCol.getFlagValue(QryColumnVo.FLAG_DONT_EXPORT)
	                		&& qCol.getQryColHeadName()!=null
	                		&& !"".equals(qCol.getQryColHeadName())
	                		)
                	copyCol[col] = !qCol.getFlagValue(QryColumnVo.FLAG_DONT_EXPORT);
                	
	                if( copyCol[col] ) {
	                    // Header names go through DownloadUtil.fmtStr with true as the second
	                    // argument, while data strings use the one-argument form.
	                    out.append(DownloadUtil.fmtStr(qCol.getQryColHeadName(), true));
	                    out.append(Parameters.CSV_FIELD_SEPARATOR);
	                }
	                onlyDate[col] = qCol.getFlagValue(QryColumnVo.FLAG_SHOW_TIME);
	                htmlCols[col] = qCol.getFlagValue(QryColumnVo.FLAG_IS_HTML);
	                intCols[col] = qCol.getFlagValue(QryColumnVo.FLAG_SHOW_AS_INTEGER);
	                onlyHora[col] = qCol.getFlagValue(QryColumnVo.FLAG_IS_DOCUMENT);
	                col++;
            }
        }
        else if (it.hasNext())
        {
        	// On this path the first row is read as column names and consumed, and required
        	// columns are left out of both the header and the data.
        	requiredColumns = QueryColumns.getInstance().getRequiereColumns(vo);
        	
            Iterator colIt;
            tmpRow = (QryRowShowVo)it.next();
            colIt = tmpRow.getColumnas().iterator();
            int col = 0;
            String columna;
            onlyDate = new boolean[tmpRow.getColumnas().size()];
            copyCol = new boolean[tmpRow.getColumnas().size()];
            while (colIt.hasNext()) {
            	columna = (String) colIt.next();
            	copyCol[col] = isColumnAbsent(columna, requiredColumns);
                if( copyCol[col] ) {
                	out.append(DownloadUtil.fmtStr(columna, true));
                	out.append(Parameters.CSV_FIELD_SEPARATOR);
                }
	            col++;
            }
        }
        out.append("\r\n");
        Object objCol = null;
        int rowIdx = 0;
        int rowIdx2 = 0;
        while (it.hasNext())
        {
        	tmpRow = (QryRowShowVo)it.next();
            itTmpRow = tmpRow.getColumnas().iterator();
            int col = 0;
            while (itTmpRow.hasNext())
            {
                objCol = itTmpRow.next();
                // A kept value of any type other than Double, String, Date or Timestamp, including
                // null, writes nothing. The separator is still appended, leaving an empty field
                // that keeps the columns aligned.
                if( copyCol[col] ) {
                	if( objCol instanceof Double ) {
                        if( intCols != null && intCols[col] )
                            out.append(DownloadUtil.fmtInt(Integer.valueOf(((Double)objCol).intValue())));
                        else
                        	out.append(FmtHTMLObject(vo.getEnvId(),objCol));
                    } else if( objCol instanceof String ) {
                    	 if(htmlCols != null && htmlCols[col] )
                    		 out.append(DownloadUtil.fmtStr(((String)objCol).replaceAll("\\<.*?\\>"," ").replaceAll("&nbsp;"," ")));
                    	 else
                    		 out.append(DownloadUtil.fmtStr((String)objCol));
                    } else if( objCol instanceof java.util.Date || objCol instanceof java.sql.Timestamp ) {
                        // Columns with FLAG_SHOW_TIME keep date and time through fmtDateTime.
                        // Other dates are written by fmtDate.
                        if( onlyDate[col] )
                            out.append(DownloadUtil.fmtDateTime((java.util.Date)objCol));
                        else
                            out.append(DownloadUtil.fmtDate((java.util.Date)objCol));
                    }
                    out.append(Parameters.CSV_FIELD_SEPARATOR);
                }
                col++;
            }
            out.append("\r\n");
            rowIdx++;
            
            // Si se especifica un numero maximo de registro se termina la ejecucion.
            rowIdx2++;
            // As in the HTML exporter, output stops after maxRecords data lines when the limit is
            // positive.
            if (maxRecords != null && rowIdx2 == maxRecords.intValue())
                break;
            
        }        
        return out.toString();
    }
    
    /**
     * Convierte los resultados de una consulta a Excel (XLS).
     * @param skipRows: numero desde el cual se procesaran los registros.
     * @param rs: resultados de una consulta
     * @param vo:
     * @param sheet: instancia de la hoja de excel a utilizar
     * @param lastRow: ultima fila utilizada
     * @param maxRecords: maximo numero de registros
     * @return int: posicion desde la cual continuar en otra hoja, o -1 si no hay que continuar
     */
    public static int queryDataToExcel(int skipRows, ArrayList rs, QueryVo vo, Integer labelSetId, WritableSheet sheet, int lastRow, Integer maxRecords) throws DogmaException 
    {
    	// Writes a header at row lastRow and data below it into the given sheet. On a later call,
    	// skipRows tells it which result rows were already written. jxl write failures are wrapped
    	// into DogmaException.
    	try {
	        Iterator it = rs.iterator();
	        int col = 0;
	        // This format only sets a 25% gray background. It is used for header cells, which get
	        // no other styling.
	        WritableCellFormat cfBold = new WritableCellFormat();
	        cfBold.setBackground(Colour.GRAY_25);
	        int[] colWidth = null;
	        boolean[] dateColumn = null;
	        boolean[] copyCol = null;
	        boolean[] htmlCols = null;
	        boolean[] intCols = null;
	        QryColumnVo qCol;
	        Collection requiredColumns = null;
	        // Header cells are written to consecutive sheet columns starting at 0, counting only
	        // kept columns. The flag arrays stay indexed by source position, so sheet column col
	        // and source index j differ once a column is skipped.
	        if (vo.getShowColumns().size() > 0 && !vo.getFlagValue(4))
	        {
	        	int j = 0;
	            colWidth = new int[vo.getAllShowColumns().size()];
	            dateColumn = new boolean[vo.getAllShowColumns().size()];
	            copyCol = new boolean[vo.getAllShowColumns().size()];
	            htmlCols = new boolean[vo.getAllShowColumns().size()];
	            intCols = new boolean[vo.getAllShowColumns().size()];
	            boolean[] onlyHora = new boolean[vo.getAllShowColumns().size()];
	            for (Iterator iteratorAux = vo.getAllShowColumns().iterator(); iteratorAux.hasNext();j++)
	            {
	        		qCol = (QryColumnVo)iteratorAux.next();
	        		dateColumn[j] = qCol.getFlagValue(QryColumnVo.FLAG_SHOW_TIME);
	                if (!qCol.getFlagValue(QryColumnVo.FLAG_DONT_EXPORT)
	                		&& qCol.getQryColHeadName()!=null
	                		&& !"".equals(qCol.getQryColHeadName())
	                		)
	                	copyCol[j] = !qCol.getFlagValue(QryColumnVo.FLAG_DONT_EXPORT);
                	
	                htmlCols[j] = qCol.getFlagValue(QryColumnVo.FLAG_IS_HTML);
	                intCols[j] = qCol.getFlagValue(QryColumnVo.FLAG_SHOW_AS_INTEGER);
	                onlyHora[j] = qCol.getFlagValue(QryColumnVo.FLAG_IS_DOCUMENT);
	                
	        		if( copyCol[j] ) {
	        			sheet.addCell(new Label(col, lastRow, qCol.getQryColHeadName(), cfBold));
	        			col++;
		            }
	            }
	            // Starts each kept column's width from the length of its header text in row
	            // lastRow. The array is sized by the number of written columns.
	            colWidth = processMaxColumnWidth(new int[col], sheet, lastRow);
	        }
	        else if (it.hasNext())
	        {
	        	// The first row is consumed as the header names, so cantRestoRows below counts
	        	// data rows only. On this path colWidth is indexed by source position and starts
	        	// from the header lengths.
	        	requiredColumns = QueryColumns.getInstance().getRequiereColumns(vo);
	            Iterator colIt;
	            QryRowShowVo tmpRow = (QryRowShowVo)it.next();
	            colIt = tmpRow.getColumnas().iterator();
	            int idx = 0;
	            String columna;
	            dateColumn = new boolean[tmpRow.getColumnas().size()];
	            copyCol = new boolean[tmpRow.getColumnas().size()];
	            colWidth = new int[tmpRow.getColumnas().size()];
	            while (colIt.hasNext())
	            {
	            	columna = (String) colIt.next();
	            	copyCol[idx] = isColumnAbsent(columna, requiredColumns);
	                if( copyCol[idx] ) {
	        			sheet.addCell(new Label(col, lastRow, columna, cfBold));
	        			if (colWidth[idx] < sheet.getCell(col, lastRow).getContents().length())
	                        colWidth[idx] = sheet.getCell(col, lastRow).getContents().length();
	        			col++;
		            }
	            idx++;
	            }
	        }
	        // Marcamos el lugar donde termina el encabezado para las hojas de excel.
	        sheet.getSettings().setVerticalFreeze(lastRow + 1);
	        col = 0;
	        lastRow++;
	        QryRowShowVo tmpRow;
	        Iterator itTmpRow;
	        Object objCol = null;
	        int cantRestoRows = 0;
	        boolean limiteAlcanzado = false;
	        DateFormat customShortDate = null;
	        WritableCellFormat excelDate = null;
	        WritableCellFormat excelDatefz = null;
	        // Cells in FLAG_SHOW_TIME columns use this date and time pattern. Other dates use
	        // jxl's built-in FORMAT1.
	        customShortDate = new DateFormat ("dd/MM/yyyy HH:mm:ss.000");
	        excelDate = new WritableCellFormat (customShortDate);
	        excelDatefz = new WritableCellFormat(DateFormats.FORMAT1);						
	        while (it.hasNext())
	        {
	        	tmpRow = (QryRowShowVo)it.next();
	            // cantRestoRows counts every row taken from the iterator, written or skipped. Rows
	            // numbered below skipRows, and entries already set to null, are passed over.
	            cantRestoRows++;
	            if (cantRestoRows < skipRows || tmpRow == null)
	                continue;
	            
	            // Si se llega al numero maximo de filas por hoja de excel se termina la ejecucion.
	            if (lastRow >= MAX_ROWS_PER_SHEET)
	            	break;
	            
	            // Si se especifica un numero maximo (del Indice) de registro se termina la ejecucion.
	            if (maxRecords != null && (cantRestoRows-1) == maxRecords.intValue()) {
	            	limiteAlcanzado = true;
	                break;
	            }

	            itTmpRow = tmpRow.getColumnas().iterator();
	            int insertCol = 0;
	            while (itTmpRow.hasNext())
	            {
	                objCol = itTmpRow.next();
	                // insertCol follows the source position for the flags, while col follows the
	                // sheet column and advances only for kept values.
	                if( copyCol[insertCol] ) {
	                	if( objCol instanceof Double ) {
	                		if( intCols != null && intCols[insertCol] )
	                			sheet.addCell(new jxl.write.Number(col, lastRow, ((Double)objCol).intValue()));
	                		else 
	                			sheet.addCell(new Label(col, lastRow, FmtHTMLObject(vo.getEnvId(),objCol)));
	                    } else if( objCol instanceof String ) {
	                    	if(htmlCols != null && htmlCols[insertCol] )
	                    		sheet.addCell(new Label(col, lastRow, ((String)objCol).replaceAll("\\<.*?\\>"," ").replaceAll("&nbsp;"," ")));
	                    	else
	                    		sheet.addCell(new Label(col, lastRow, (String)objCol));
	                    } else if( objCol instanceof java.util.Date || objCol instanceof java.sql.Timestamp ) {
	                    	if( dateColumn[insertCol] )
	                    		sheet.addCell(new DateTime(col, lastRow, (java.util.Date)objCol, excelDate));
	                    	else
	                    		sheet.addCell(new DateTime(col, lastRow, (java.util.Date)objCol, excelDatefz));
	                    }
	                    // Widths grow to the longest content seen in each sheet column, measured
	                    // in characters of the cell's displayed contents.
	                    if (sheet.getCell(col, lastRow).getContents() != null && colWidth[col] < sheet.getCell(col, lastRow).getContents().length())
	                        colWidth[col] = sheet.getCell(col, lastRow).getContents().length();
	                    col++;
	                }
	                insertCol++;
	            }
	            // Clears the list entry at index skipRows once a row is written, and later passes
	            // skip null entries. skipRows then moves forward one step for each written row.
	            if(skipRows > 0 && skipRows < rs.size())
	            	rs.set(skipRows, null);
	            col = 0;
	            lastRow++;
	            skipRows++;
	        }
	        // Columns 0 to 2 keep the sheet's default width. Only later columns get the computed
	        // widths.
	        for (int idx = 0; idx < colWidth.length; idx++)
	        {
	            if (idx > 2)
	                sheet.setColumnView(idx, colWidth[idx]);
	        }
	        
	        // Si quedan registros sin procesar y no se alcanzo el maximo de registros,
	        // se retorna la posicion desde la cual continuar; si no, -1.
	       	return (!limiteAlcanzado && it.hasNext() ? cantRestoRows : -1);
    	} catch (RowsExceededException e) { throw new DogmaException(e); 
    	} catch (WriteException e) { throw new DogmaException(e); }
    }
    
    /**
     * Calcula las columnas mas largas para luego hacer el insert en el bloque.
     * @param colWidth
     * @param sheet
     * @param lastRow
     * @return int[]
     */
    protected static int[] processMaxColumnWidth(int[] colWidth, WritableSheet sheet, int lastRow) {
        // For each index, keeps the larger of the value passed in and the length of the cell at
        // (idx, lastRow). Cells that are missing or have null contents leave the value unchanged.
        for (int idx = 0; idx < colWidth.length; idx++)
        {
            if ((sheet.getCell(idx, lastRow) != null && sheet.getCell(idx, lastRow).getContents() != null) && sheet.getCell(idx, lastRow).getContents().length() > colWidth[idx])
                colWidth[idx] = sheet.getCell(idx, lastRow).getContents().length();
        }
        return colWidth;
    }

    /**
     * Each filter reads up to five request parameters derived from its id. For id "f3" these are
     * f3 and f3h for the two values, f3i and f3ih for the ignore-case flags, and f3t for the
     * integer type. List-combo filters instead take every value sent under f3 as a list.
     */
    protected void setQueryFilter(HttpServletRequest request, QueryVo queryVo)
    {
        Iterator itFilters = queryVo.getFilters().iterator();
        QryColumnFilterVo filter;
        while (itFilters.hasNext())
        {
            filter = (QryColumnFilterVo)itFilters.next();
            String val1 = getParStr(request, filter.getFilterId());
            String val2 = getParStr(request, filter.getFilterId()+"h");
            // En caso de que tenga una bandera especial de "Ignore Case".
            String val1ignCase = getParStr(request, filter.getFilterId()+"i");
            String val2ignCase = getParStr(request, filter.getFilterId()+"ih");
            Integer type = getParInt(request, filter.getFilterId()+"t");

            if (!filter.getQryColumnVo().getFlagValue(QryColumnVo.FLAG_IS_LISTCOMBO))
            	filter.setFilterValue(val1, val2, val1ignCase, val2ignCase, type);
            else
                filter.setFilterValues(request.getParameterValues(filter.getFilterId()));
        }
    }
	
	protected String createCookieName(HttpServletRequest request, QueryVo queryVo)
	{
		// The name joins COOKIE_NAME, an underscore, the environment id, the query name and the
		// user id. Spaces are replaced by underscores, and the String hashCode is returned in
		// decimal. Because COOKIE_NAME ends in "_", environment 1, query "My Q" and user "u" give
		// "qry__1_My_Q_u" before hashing. Hash codes can be negative, so names may start with "-".
		String userName = getUserIdForCookie(request);
        String qryName = COOKIE_NAME + "_" + queryVo.getEnvId().toString() + "_" + queryVo.getQryName() + "_" + userName;

        // Se usa el hashCode del nombre como nombre del cookie.
        qryName = StringUtil.replaceAll(qryName, " ", "_");
        return String.valueOf(qryName.hashCode());
	}
    
    protected void loadCookieFilters(HttpServletRequest request, QueryVo queryVo)
    {
    	// Si se esta olvidando siempre se olvida sin importar lo demas.
    	if (Parameters.FORGET_QUERY_COOKIE_FILTERS || queryVo.getFlagValue(18)) {
    		return;
    	} else {
	        Cookie[] cookies = request.getCookies();
	        String cookieName = createCookieName(request, queryVo);
    	
	        String cookieValue = null;
	        if (cookies != null)
	        {
	            for (int i = 0; i < cookies.length; i++)
	            {
	                Cookie cookie = cookies[i];
	                // Only the first cookie whose name matches is used. If decoding fails with an
	                // unsupported encoding, the error is logged and the search goes on through the
	                // remaining cookies.
	                if (cookie.getName().equals(cookieName))
	                {
	                	try {
                            if (URLDecoder.decode(cookie.getValue(), Parameters.APP_ENCODING)==null) {
                                cookieValue = "";
                                break;
                            }
	                		cookieValue = new String(URLDecoder.decode(cookie.getValue(), Parameters.APP_ENCODING));
	                		break;
	                  } catch (UnsupportedEncodingException ex) {
	                    Log.error(StringUtil.toString(ex));
	                  }
	                }
	            }
	        }
	        // An absent cookie leaves cookieValue null and every filter untouched. An empty value
	        // is split into no usable entries.
	        if (cookieValue != null)
	        {
	            // Separa cada uno de los filtros.
	            String[] filters = StringUtil.split(cookieValue, COOKIE_FILTER_DELIM);
	            for (int i = 0; filters != null && i < filters.length; i++)
	            {
	                // Separa los atributos, valores y tipos de cada uno de los filtros.
	                String[] filter = StringUtil.split(filters[i], COOKIE_VALUE_DELIM, true);
	                try
	                {
	                	QryColumnFilterVo f = QueryUtil.getFilterById(queryVo, filter[0]);
	                	String value1 = filter[1];
	                	String value1ignCase = filter[2];
	                	Integer type = Integer.valueOf(filter[3]);	                	
	                	f.setFilterValue(StringUtil.unEscapeCookie2(value1), null, value1ignCase, null, type);
	                } catch (Exception ex) { }
	            }
	        }
    	}
    }
    
    protected void saveCookieFilters(HttpServletRequest request, HttpServletResponse response, QueryVo queryVo)
    {
    	// Si se esta olvidando siempre se olvida sin importar lo demas.
    	if (Parameters.FORGET_QUERY_COOKIE_FILTERS || queryVo.getFlagValue(18)) {
    		return;
    	} else {
	        Collection filters = queryVo.getFilters();
	        StringBuffer cookieValue = new StringBuffer();
	        if (filters != null)
	        {
	            Iterator itFilters = filters.iterator();
	            QryColumnFilterVo filter;
	            Object value;
	            while (itFilters.hasNext())
	            {
	                filter = (QryColumnFilterVo)itFilters.next();
	                value = null;
	                // Only filters that are neither empty nor special are stored. Each one adds
	                // "id=first=second=type", and entries are joined with "^", so two stored
	                // filters look like "a=x==1^b=y=z=2" before escaping.
	                if (!filter.isEmpty() && !filter.isSpecial())
	                {
			 				//guardo el filtro por cookie.
	                    if (cookieValue.length() > 0)
	                        cookieValue.append(COOKIE_FILTER_DELIM);
	                    cookieValue.append(filter.getFilterId());
	                    cookieValue.append(COOKIE_VALUE_DELIM);
	                    value = filter.getValue(0);
	                    String val = "";
	                    if (value != null && value instanceof Double)
	                    {
			        		// A Double first value is formatted with the environment's numeric
			        		// pattern, decimal separator and thousands separator parameters. A
			        		// separator that is missing (or, for thousands, empty) is passed as
			        		// character 0.
			        		val = ApiaTranslator.getDouble((Double)value, EnvParameters.getEnvParameter(getEnvironmentId(), "prmtEnvFmtNumeric"), (EnvParameters.getEnvParameter(getEnvironmentId(), "prmtEnvFmtDeimalSep")!=null?EnvParameters.getEnvParameter(getEnvironmentId(), "prmtEnvFmtDeimalSep").charAt(0):0), (EnvParameters.getEnvParameter(getEnvironmentId(), "prmtEnvFmtThousSep")==null || EnvParameters.getEnvParameter(getEnvironmentId(), "prmtEnvFmtThousSep").length()==0?0:EnvParameters.getEnvParameter(getEnvironmentId(), "prmtEnvFmtThousSep").charAt(0)));
			 		}
	                    else
	                    {
	                    	val = fmtHTMLObject(value);
	                    }
	                    // A null value leaves its slot empty but still writes the following
	                    // delimiter, so every entry keeps all four fields.
	                    if (filter.getValue(0)!=null)
	                    	cookieValue.append(StringUtil.escapeCookie2(val));
	                    
	                    cookieValue.append(COOKIE_VALUE_DELIM);
	                    val = "";
	                    value = filter.getValue(1);
	                    // The second value, when it is a Double, uses plain toString rather than
	                    // the environment format applied to the first value.
	                    if (value != null && value instanceof Double)
	                       val = value.toString();
	                    else
	                    	val = fmtHTMLObject(value);
	                    if (filter.getValue(1)!=null)
	                    	cookieValue.append(StringUtil.escapeCookie2(val));
	                    
	                    // Guardamos el tipo de campo de la query.
	                    cookieValue.append(COOKIE_VALUE_DELIM);
	                    cookieValue.append(filter.getFilterType().intValue());
	                }
	            }
	        }
	        String cookieName = createCookieName(request,queryVo);
	        // The cookie is written even when no filter qualified, so its empty value replaces the
	        // one stored earlier under the same name.
	        Cookie cookie =  new Cookie(cookieName,null);
	        try  {
	        	// Toda la información se encodea
	        	
	        	cookie.setValue(URLEncoder.encode(cookieValue.toString(), Parameters.APP_ENCODING));
	        } catch(UnsupportedEncodingException ex) {
	        
	        Log.error(StringUtil.toString(ex));
	        }
	        cookie.setPath(Parameters.WEB_ROOT_PATH);
	        // 9999999 seconds is about 115.7 days. The cookie path is set to the web root so that
	        // every page under it gets the same cookie.
	        cookie.setMaxAge(9999999);

	        response.addCookie(cookie);
    	}
    }
    
    /**
     * Busca un filter por nombre de columna en un QueryVo.
     * @param colName: - this is the name of the column
     * @param vo: - this is the object with all data for the query.
     * @return the filter that contains the name. Null if it does not exists.
     */
    private QryColumnFilterVo findFilterByColumnName(String colName, QueryVo vo) {
        // Returns the first filter whose column name matches ignoring case, so for duplicate names
        // only the earliest filter is found.
        Iterator iter = vo.getFilters().iterator();
        QryColumnFilterVo filter = null;
        while (iter.hasNext()) {
            filter = (QryColumnFilterVo)iter.next();
            if (colName.equalsIgnoreCase(filter.getQryColumnVo().getQryColName())) {
                return filter;
            }
        }
        return null;
    }
    
    /**
     * Busca en los arrays de columnas y valores; para asignar los valores recibidos a los filtros.
     * @param request
     * @param vo
     */
    protected void setQueryFilterByReq(HttpServletRequest request, QueryVo vo) {
        // hidColName and hidValue are paired by index, so callers must send both in the same order
        // with at least as many values as names. A matched filter gets only its first value, with
        // type 1, and unknown column names are ignored.
        String[] arrayHidCol = request.getParameterValues("hidColName");
        String[] arrayHidId = request.getParameterValues("hidValue");
        QryColumnFilterVo filter;
        for (int i = 0; i < arrayHidCol.length; i++) {
            filter = findFilterByColumnName(arrayHidCol[i], vo);
            if (filter != null) {
                filter.setFilterValue(arrayHidId[i], null, null, null, 1);
            }
        }
    }
   

}
