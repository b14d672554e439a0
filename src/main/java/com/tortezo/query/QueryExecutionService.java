/*
 * Runs stored query definitions described by a QueryVo and turns their results into grid rows,
 * modal lookup pairs, XML rowsets, result-file lists and JFreeChart charts. A run fires the filter
 * event, picks a data connection (the application database or an external DbConnectionVo), builds
 * a WHERE clause from filter objects or a parameter map for procedures, fetches rows through
 * DataBaseService and stores them back on the QueryVo. Lookup columns then have entity instance
 * ids replaced by names before the before-show event is dispatched. The QueryVo is the shared
 * state: filter text, data and modal flags set here stay on it after each call.
 */
package com.tortezo.query;

import biz.lanrevik.apia.utils.ChartUtils;
import biz.lanrevik.apia.utils.CustomLabelGenerator;
import biz.lanrevik.apia.utils.charts.LanrevikChart;
import biz.lanrevik.apia.utils.charts.piecharts.PieChart2D;
import biz.lanrevik.apia.utils.charts.piecharts.PieChart3D;
import biz.lanrevik.apia.utils.charts.xycharts.BarChart;
import biz.lanrevik.apia.utils.charts.xycharts.LineChart;
import biz.lanrevik.apia.utils.charts.xycharts.WaterfallChart;
import biz.lanrevik.apia.web.bean.execution.EntInstanceBean;
import biz.lanrevik.apia.web.bean.execution.ExecutionBean;
import biz.lanrevik.apia.web.bean.execution.TaskBean;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.bean.query.QueryBean;
import com.talvalor.business.DataBaseService;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.business.querys.factory.QueryFactory;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.DbConnectionDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.util.DogmaUtil;
import com.talvalor.util.QueryUtil;
import com.talvalor.util.SQLUtil;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.QryChartVo;
import com.talvalor.vo.QryChtSerieVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.QryResultFileVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.st.util.log.Log;

import java.awt.Color;
import java.io.File;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.PieSectionLabelGenerator;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.renderer.category.WaterfallBarRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.ui.TextAnchor;
import org.jfree.util.SortOrder;

/**
 * Its only field is the eager singleton, so one instance serves all callers; every per-run value
 * travels in the QueryVo, connections and filter collections passed to each method.
 */
class QueryExecutionService
{

    /***************************************************************************
     * ATRIBUTES ***************************************************************
     **************************************************************************/

    private static QueryExecutionService instance = new QueryExecutionService();

    /***************************************************************************
     * CONSTRUCTOR *************************************************************
     **************************************************************************/

    protected QueryExecutionService()
    {
    }

    /**
     * Returns the instance created during class initialization; the JVM runs that initialization
     * once, so no lazy check or locking is needed here.
     */
    public static QueryExecutionService getInstance()
    {
        return instance;
    }

    /***************************************************************************
     * PRIVATE METHODS *********************************************************
     **************************************************************************/

    /**
     * Notifica el evento 27 de la consulta.
     */
    private void notifyQueryEvent27(DBConnection dataBaseConnection, DBConnection apiaConnection, ExecutionBean exeBean, QueryVo qryVo, UserData userData)
            throws DogmaException
    {
        // Builds the EVENT_QRY_FILTER event with the query as its source; callers fire it before
        // any SQL is built, so listeners can still change filters and flags on qryVo.
        EventVo event = new EventVo();
        event.setEvtId(EventVo.EVENT_QRY_FILTER);
        event.setEvtSource(qryVo);

        ExecutionVo data = new ExecutionVo();
        data.setQueryVo(qryVo);

        // Attaches the caller's execution context: a TaskBean's event data is read as an
        // ExecutionVo and supplies both entity and process, an EntInstanceBean's event data is the
        // CompleteEntityVo itself, and a null or other bean leaves only the query on the payload.
        if (exeBean != null)
        {
            if (exeBean instanceof TaskBean)
            {
                TaskBean tBean = (TaskBean) exeBean;
                data.setEntityVo(((ExecutionVo) tBean.getEventData()).getEntityVo());
                data.setProcessVo(((ExecutionVo) tBean.getEventData()).getProcessVo());
            } else if (exeBean instanceof EntInstanceBean)
            {
                EntInstanceBean eBean = (EntInstanceBean) exeBean;
                data.setEntityVo((CompleteEntityVo) eBean.getEventData());
            }
        }

        EventExecutor eventExecutor = EventExecutor.getInstance();
        // Any DogmaException thrown during dispatch propagates, so a failing listener stops the
        // run before any data is read.
        eventExecutor.dispatchEvent(dataBaseConnection, apiaConnection, event, data, userData);

    }

    /**
     * Notifica el evento 39 de la consulta con el filtro especial activado.
     * 
     * @param dataBaseConnection
     * @param apiaConnection
     * @param exeBean
     * @param qryVo
     * @param userData
     * @throws DogmaException
     */
    private void notifyQueryEventWithSpecialFilter(DBConnection dataBaseConnection, DBConnection apiaConnection, ExecutionBean exeBean, QueryVo qryVo, UserData userData)
            throws DogmaException
    {
        EventVo event = new EventVo();
        // Uses EVENT_QRY_BEFORE_GET_SQL; the modal path fires it after the WHERE text is stored,
        // and the grid paths fire it instead of building SQL, so listeners see the query just
        // before it is executed.
        event.setEvtId(EventVo.EVENT_QRY_BEFORE_GET_SQL);
        event.setEvtSource(qryVo);

        ExecutionVo data = new ExecutionVo();
        data.setQueryVo(qryVo);

        if (exeBean != null)
        {
            if (exeBean instanceof TaskBean)
            {
                TaskBean tBean = (TaskBean) exeBean;
                data.setEntityVo(((ExecutionVo) tBean.getEventData()).getEntityVo());
                data.setProcessVo(((ExecutionVo) tBean.getEventData()).getProcessVo());
            } else if (exeBean instanceof EntInstanceBean)
            {
                EntInstanceBean eBean = (EntInstanceBean) exeBean;
                data.setEntityVo((CompleteEntityVo) eBean.getEventData());
            }
        }

        // El filtro especial solo queda activo mientras se notifica el evento
        qryVo.setShowSpecialFilter(true);

        EventExecutor eventExecutor = EventExecutor.getInstance();
        eventExecutor.dispatchEvent(dataBaseConnection, apiaConnection, event, data, userData);
        // Clears the flag after dispatch so later rendering or runs on the same QueryVo do not
        // keep the special filter shown.
        qryVo.setShowSpecialFilter(false);
    }

    /**
     * Fires EVENT_QRY_EXECUTE with the same context payload. For source B queries the callers read
     * vo.getData() right after this call, so the rows are whatever listeners placed on the QueryVo
     * during dispatch.
     */
    private void notifyQueryEvent28(DBConnection dataBaseConnection, DBConnection apiaConnection, ExecutionBean exeBean, QueryVo qryVo, UserData userData)
            throws DogmaException
    {
        // Notifico el evento 28
        EventVo event = new EventVo();
        event.setEvtId(EventVo.EVENT_QRY_EXECUTE);
        event.setEvtSource(qryVo);
        ExecutionVo data = new ExecutionVo();
        data.setQueryVo(qryVo);

        if (exeBean != null)
        {
            if (exeBean instanceof TaskBean)
            {
                TaskBean tBean = (TaskBean) exeBean;
                data.setEntityVo(((ExecutionVo) tBean.getEventData()).getEntityVo());
                data.setProcessVo(((ExecutionVo) tBean.getEventData()).getProcessVo());
            } else if (exeBean instanceof EntInstanceBean)
            {
                EntInstanceBean eBean = (EntInstanceBean) exeBean;
                data.setEntityVo((CompleteEntityVo) eBean.getEventData());
            }
        }
        EventExecutor eventExecutor = EventExecutor.getInstance();
        eventExecutor.dispatchEvent(dataBaseConnection, apiaConnection, event, data, userData);
    }

    /**
     * Resuelve lookups y notifica el evento 40. Este metodo: 1- Obtiene el listado de
     * entidades que se encuentran en la consulta, de estas entidades obtiene el listado de instancias 2- Si
     * existen datos para cada entidad, obtiene los valores de esas entidades de todos los registros y
     * reemplaza los valores de la consulta por la representacion de la entidad. 3- Notifica el evento 40.
     * 
     * @param pool
     *            DBConnection
     * @param dogmaConnection
     *            DBConnection
     * @param exeBean
     *            ExecutionBean
     * @param vo
     *            QueryVo
     * @param userData
     *            UserData
     * @throws DogmaException
     */
    private void resolveLookupsAndNotifyEvent40(DBConnection pool, DBConnection dogmaConnection, ExecutionBean exeBean, QueryVo vo, UserData userData)
            throws DogmaException
    {

        // Obtengo los listados de instancias para las entidades en la consulta
        HashMap lookupMap = new HashMap();
        // Only show columns are considered; a null collection skips both passes and goes straight
        // to the event dispatch.
        Collection cols = vo.getShowColumns(); // Obtengo lista de valores en la consulta
        if (cols != null)
        {
            // Recorro las columnas y obtengo las entidades que existen en la consulta
            for (Iterator colsIter = cols.iterator(); colsIter.hasNext();)
            {
                QryColumnVo col = (QryColumnVo) colsIter.next();
                // Each business entity id is loaded at most once, even when several columns point
                // at the same entity; the loaded map is read below by Integer instance id and
                // yields the display name as a String.
                if ((col.getBusEntId() != null) && (!lookupMap.containsKey(col.getBusEntId())))
                {
                    // Obtengo las instancias de la entidad
                    HashMap entityInsts = QueryFactory.getInstance().loadEntityInstancesMap(pool, col.getEnvId(), col.getBusEntId());
                    // Si devolvi&oacute; valores lo agrego al mapa
                    if (entityInsts != null)
                    {
                        // A null result leaves the entity out of lookupMap, and the second pass
                        // then skips its columns, keeping their raw values.
                        lookupMap.put(col.getBusEntId(), entityInsts);
                    }
                }
            }
        }


        // Si se definieron entidades para alguna de las columnas en el mapa entonces
        // entonces modifico los valores del objeto QueryVo
        if (lookupMap.size() > 0)
        {
            // columna counts show columns in iteration order and is used as the cell index in
            // every row, so the order of getShowColumns must match the cell order of the data
            // rows.
            Collection colLs = cols; // Listado de columnas en la consulta
            int columna = 0;
            // Recorro el listado de columnas en la consulta
            for (Iterator colLsIter = colLs.iterator(); colLsIter.hasNext(); columna++)
            {
                QryColumnVo col = (QryColumnVo) colLsIter.next();
                if (col.getBusEntId() != null) // Indica que es un columna con lookup a una entidad
                {
                    HashMap entityInsts = (HashMap) lookupMap.get(col.getBusEntId());
                    if (entityInsts == null)
                    {
                        continue;
                    }
                    // Recorro las filas obteniendo los valores de las columnas y reemplazado el valor por
                    // el nombre de la entidad
                    Collection data = vo.getData();
                    if (data != null)
                    {
                        for (Iterator dataIter = data.iterator(); dataIter.hasNext();)
                        {
                            QryRowShowVo rowV = (QryRowShowVo) dataIter.next();
                            // The branches below handle Double, String, Date and Timestamp and
                            // treat any other type as Integer; null cells are left untouched.
                            Object valueAux = rowV.getValueStr(columna, true);

                            // Si no existe el valor en la BD entonces paso a la siguiente fila
                            if (valueAux == null)
                            {
                                continue;
                            }

                            // Si no es una fecha lo parseo
                            int entityInstId = -1;
                            // Dates and timestamps are never ids, so those rows are skipped. A
                            // String goes through three parsers in turn: Double.valueOf (15 gives
                            // 15), the environment's number format via DogmaUtil, then a
                            // comma-to-dot retry (15,0 becomes 15.0 and gives 15); text that fails
                            // all three keeps its value. intValue truncates, so 15.9 maps to
                            // instance 15.
                            if (!(valueAux instanceof Date) && !(valueAux instanceof Timestamp))
                            {
                                if (valueAux instanceof Double)
                                {
                                    entityInstId = ((Double) valueAux).intValue();
                                } else if (valueAux instanceof String)
                                {
                                    try
                                    {
                                        entityInstId = Double.valueOf((String) valueAux).intValue();
                                    } catch (NumberFormatException e)
                                    {
                                        try
                                        {
                                            entityInstId = DogmaUtil.stringToDouble(col.getEnvId(), (String) valueAux).intValue();
                                        } catch (Exception e2)
                                        {
                                            try
                                            {
                                                entityInstId = Double.valueOf(StringUtil.replaceAll((String) valueAux,
                                                        ",", ".")).intValue();
                                            } catch (NumberFormatException e3)
                                            {
                                                continue; // Ignora la fila
                                            }
                                        }
                                    }
                                } else
                                {
                                    // Se asume que el valor ya es un Integer
                                    entityInstId = ((Integer) valueAux).intValue();
                                }
                            } else // No es un tipo valido
                            {
                                continue;
                            }

                            // Reemplazar valor por el nombre de la instancia
                            String name = (String) entityInsts.get(new Integer(entityInstId));
                            if (name == null)
                            {
                                continue;
                            }
                            // The cell is overwritten in place on the QueryVo row, so after this
                            // call the column holds the name and the numeric id is no longer
                            // available from vo.getData().
                            rowV.setValue(columna, name);
                        }
                    }
                }
            }
        }

        // Notifico evento
        EventVo event = new EventVo();
        // EVENT_QRY_BEFORE_SHOW is fired after the substitution, so listeners receive rows that
        // already show instance names.
        event.setEvtId(EventVo.EVENT_QRY_BEFORE_SHOW);
        event.setEvtSource(vo);
        ExecutionVo data = new ExecutionVo();
        data.setQueryVo(vo);
        if (exeBean != null)
        {
            if (exeBean instanceof TaskBean)
            {
                TaskBean tBean = (TaskBean) exeBean;
                data.setEntityVo(((ExecutionVo) tBean.getEventData()).getEntityVo());
                data.setProcessVo(((ExecutionVo) tBean.getEventData()).getProcessVo());
            } else if (exeBean instanceof EntInstanceBean)
            {
                EntInstanceBean eBean = (EntInstanceBean) exeBean;
                data.setEntityVo((CompleteEntityVo) eBean.getEventData());
            }
        }
        EventExecutor eventExecutor = EventExecutor.getInstance();
        eventExecutor.dispatchEvent(pool, dogmaConnection, event, data, userData);

    }

    /**
     * Builds a category dataset with one category per distinct value of the chart's X column and
     * one series per chart series: it first keeps one representative row per category, then
     * collects each series column across those rows, then adds the values to the dataset while
     * filling gaps.
     */
    static private DefaultCategoryDataset buildCategoryDataset(QryChartVo chartVo, Collection rows, Collection cols)
    {
        Collection series = chartVo.getSeries();
        Collection dataRows = new ArrayList();
        Iterator serIter = series.iterator();

        // Finds the X column's index in cols by matching qryColName; cell positions in every row
        // are assumed to follow the same column order.
        int columnXPos = 0;
        Iterator titRowIter = cols.iterator();
        for (boolean cont = true; titRowIter.hasNext() && cont;)
        {
            QryColumnVo colTitle = (QryColumnVo) titRowIter.next();
            if (colTitle.getQryColName().equals(chartVo.getQryColXVo().getQryColName()))
            {
                cont = false;
            } else
            {
                columnXPos++;
            }
        }

        Collection categories = new ArrayList();

        // A positive maxResultCount caps the number of categories kept; zero or less keeps all.
        // With a cap of 3 and X values A, A, B, C, D, the kept rows are the first A, then B and C.
        int maxItems = chartVo.getMaxResultCount();

        for (Iterator rowIter = rows.iterator(); rowIter.hasNext();)
        {
            QryRowShowVo col = (QryRowShowVo) rowIter.next();
            Iterator cellIter = col.getColumnas().iterator();
            Object cell = cellIter.next();
            for (int pos = 0; pos < columnXPos; pos++)
            {
                cell = cellIter.next();
            }
            // For non-date cells only the first row with a given X value is kept and later repeats
            // are ignored; dates and timestamps are stored as their toString text so they can
            // serve as category labels.
            if (!categories.contains(cell))
            {
                if (cell instanceof Timestamp)
                {
                    categories.add(((Timestamp) cell).toString());
                } else if (cell instanceof Date)
                {
                    categories.add(((Date) cell).toString());
                } else
                {
                    categories.add(cell);
                }

                dataRows.add(col);
                if (maxItems > 0 && dataRows.size() >= maxItems)
                {
                    break;
                }
            }
        }

        Collection rowLine;

        Collection finalRows = new ArrayList();

        // For each series, finds its column position by name and builds a line whose first element
        // is the series object followed by one value per kept row, aligned with the categories
        // list.
        while (serIter.hasNext())
        {
            QryColumnVo col;
            int columnSerPos = 0;
            QryChtSerieVo serie = (QryChtSerieVo) serIter.next();
            rowLine = new ArrayList();

            boolean cont = true;
            for (Iterator titColIter = cols.iterator(); titColIter.hasNext() && cont;)
            {
                col = (QryColumnVo) titColIter.next();
                if (col.getQryColName().equals(serie.getColName()))
                {
                    cont = false;
                } else
                {
                    columnSerPos++;
                }
            }

            rowLine.add(serie);
            for (Iterator rowIter = dataRows.iterator(); rowIter.hasNext();)
            {
                QryRowShowVo rowElem = (QryRowShowVo) rowIter.next();
                // A null cell becomes Integer 0 so the series still has a point there, while a
                // position past the row's end yields null, which the dataset step treats as a gap.
                rowLine.add(columnSerPos < rowElem.getColumnas().size()
                        ? (rowElem.getColumnas().get(columnSerPos) == null ? new Integer(0)
                                : rowElem.getColumnas().get(columnSerPos)) : null);
            }
            finalRows.add(rowLine);
        }

        DefaultCategoryDataset dataset = new DefaultCategoryDataset();

        for (Iterator lineIter = finalRows.iterator(); lineIter.hasNext();)
        {
            Collection line = (Collection) lineIter.next();
            Iterator elemIter = line.iterator();

            QryChtSerieVo serie = (QryChtSerieVo) elemIter.next();
            // A series plotted on the X column itself is skipped, since its values are the
            // category labels.
            if (!serie.getColName().equals(chartVo.getQryColXVo().getQryColName()))
            {
                Iterator catIter = categories.iterator();
                Object elem;

                // Para mostrar gaps en la serie del grafico
                Collection emptySeriesValues = new ArrayList();
                Double lastSeriesValue = null;

                Object lastCategory = null;
                while (catIter.hasNext())
                {
                    lastCategory = catIter.next();
                    elem = elemIter.next();

                    // Strings are parsed, Doubles used directly, and any other type, such as the
                    // Integer 0 put in for null cells, stays at 0. A String that does not parse
                    // skips that category without adding a value or closing a pending gap.
                    if (elem != null && lastCategory != null)
                    {
                        double value = 0;
                        String valueStr = "";
                        if (elem instanceof String)
                        {
                            try
                            {
                                value = Double.valueOf(((String) elem)).doubleValue();
                            } catch (Throwable e)
                            {
                                // Valor no numerico: se ignora
                                continue;
                            }
                        } else if (elem instanceof Double)
                        {
                            value = ((Double) elem).doubleValue();
                        }
                        // Category keys become text: Strings as they are, Doubles formatted for
                        // the chart's environment, and other types an empty label.
                        if (lastCategory instanceof String)
                        {
                            valueStr = (String) lastCategory;
                        } else if (lastCategory instanceof Double)
                        {
                            valueStr = DogmaUtil.doubleToString(chartVo.getEnvId(), (Double) lastCategory);
                        }
                        // Pending gap categories are filled by linear interpolation between the
                        // last and current values. With last value 10, two gaps and current value
                        // 40, the step is (40 - 10) / 3 = 10, so the gaps get 20 and 30 before 40
                        // is added. With no earlier value, every pending gap takes the current
                        // value.
                        if (emptySeriesValues.size() > 0) // Para mostrar gaps en la serie del grafico
                        {
                            Double actualSeriesValue = new Double(value);
                            double incValue = 0;
                            if (lastSeriesValue != null)
                            {
                                incValue = lastSeriesValue.doubleValue();
                            }
                            for (Iterator iter = emptySeriesValues.iterator(); iter.hasNext();)
                            {
                                Double value2;
                                if (lastSeriesValue != null)
                                {
                                    value2 = incValue + (actualSeriesValue.doubleValue() - lastSeriesValue.doubleValue())
                                            / (emptySeriesValues.size() + 1);
                                } else
                                {
                                    value2 = actualSeriesValue;
                                }

                                String categoryAux = (String) iter.next();
                                dataset.addValue(value2.doubleValue(), serie.getColName(), categoryAux);
                                incValue = value2.doubleValue();
                            }
                            emptySeriesValues = new ArrayList();
                        }

                        // Records the value for this category and remembers it as the start point
                        // for the next interpolation.
                        dataset.addValue(value, serie.getColName(), valueStr);
                        lastSeriesValue = new Double(value);

                    } else if (elem == null && lastCategory != null)// Para mostrar gaps en la serie del grafico
                    {
                        String valueStr = "";
                        if (lastCategory instanceof String)
                        {
                            valueStr = (String) lastCategory;
                        } else if (lastCategory instanceof Double)
                        {
                            valueStr = DogmaUtil.doubleToString(chartVo.getEnvId(), (Double) lastCategory);
                        }

                        // A null value queues the category label; it receives a value only when
                        // the next numeric point arrives or at the end of the series.
                        emptySeriesValues.add(valueStr);
                    }
                }

                // Para mostrar gaps al final de la serie del grafico
                if (emptySeriesValues.size() > 0)
                {
                    // Gaps after the last numeric point are flat: each takes lastSeriesValue,
                    // which is null when the series had no numeric point at all.
                    for (Iterator iter = emptySeriesValues.iterator(); iter.hasNext();)
                    {
                        String categoryAux = (String) iter.next();
                        dataset.addValue(lastSeriesValue, serie.getColName(), categoryAux);
                    }
                }

            }
        }
        return dataset;
    }

    /**
     * Builds a pie dataset from the first chart series, one slice per distinct X value. Unlike
     * buildCategoryDataset it has no row cap, keeps the raw X values without turning dates into
     * text, and does not fill gaps.
     */
    static private DefaultPieDataset buildPieDataset(QryChartVo chartVo, Collection rows, Collection cols)
    {
        Collection series = chartVo.getSeries();
        Collection dataRows = new ArrayList();
        Iterator rowIter = rows.iterator();
        Iterator serIter = series.iterator();
        int columnXPos;

        columnXPos = 0;
        Iterator titRowIter = cols.iterator();
        for (boolean cont = true; titRowIter.hasNext() && cont;)
        {
            QryColumnVo colTitle = (QryColumnVo) titRowIter.next();
            if (colTitle.getQryColName().equals(chartVo.getQryColXVo().getQryColName()))
            {
                cont = false;
            } else
            {
                columnXPos++;
            }
        }

        Collection categories = new ArrayList();

        while (rowIter.hasNext())
        {
            QryRowShowVo col = (QryRowShowVo) rowIter.next();
            Iterator cellIter = col.getColumnas().iterator();
            Object cell = cellIter.next();
            for (int pos = 0; pos < columnXPos; pos++)
            {
                cell = cellIter.next();
            }
            if (!categories.contains(cell))
            {
                categories.add(cell);
                dataRows.add(col);
            }
        }

        Collection rowLine;

        Collection finalRows = new ArrayList();

        while (serIter.hasNext())
        {
            int columnSerPos = 0;
            QryChtSerieVo serie = (QryChtSerieVo) serIter.next();
            rowLine = new ArrayList();

            boolean cont = true;
            for (Iterator titColIter = cols.iterator(); titColIter.hasNext() && cont;)
            {
                QryColumnVo col = (QryColumnVo) titColIter.next();
                if (col.getQryColName().equals(serie.getColName()))
                {
                    cont = false;
                } else
                {
                    columnSerPos++;
                }
            }

            rowLine.add(serie);
            for (Iterator rowIter2 = dataRows.iterator(); rowIter2.hasNext();)
            {
                QryRowShowVo rowElem = (QryRowShowVo) rowIter2.next();
                rowLine.add(columnSerPos > rowElem.getColumnas().size() ? null : rowElem.getColumnas().get(columnSerPos));
            }
            finalRows.add(rowLine);
        }

        DefaultPieDataset dataset = new DefaultPieDataset();

        // Agrega un objeto con la porcion del grafico de torta
        Iterator lineIter = finalRows.iterator();

        // solo se toma la primera porcion de serie
        if (lineIter.hasNext())
        {
            Collection line = (Collection) lineIter.next();
            Iterator elemIter = line.iterator();

            QryChtSerieVo serie = (QryChtSerieVo) elemIter.next();
            if (!serie.getColName().equals(chartVo.getQryColXVo().getQryColName()))
            {
                Iterator catIter = categories.iterator();
                Object elem;
                while (catIter.hasNext())
                {
                    Object cat = catIter.next();
                    elem = elemIter.next();
                    // A null value or null category gives no slice, while a String that does not
                    // parse becomes a zero slice instead of being skipped.
                    if (elem != null && cat != null)
                    {
                        double value = 0;
                        String valueStr = "";
                        if (elem instanceof String)
                        {
                            try
                            {
                                value = Double.valueOf(((String) elem)).doubleValue();
                            } catch (NumberFormatException e)
                            {
                                // Valor no numerico: se usa 0
                            }
                        } else if (elem instanceof Double)
                        {
                            value = ((Double) elem).doubleValue();
                        }
                        if (cat instanceof String)
                        {
                            valueStr = (String) cat;
                        } else if (cat instanceof Double)
                        {
                            valueStr = DogmaUtil.doubleToString(chartVo.getEnvId(), (Double) cat);
                        }
                        // setValue replaces any earlier slice with the same label, so two
                        // categories that format to the same text end up as one slice holding the
                        // later value.
                        dataset.setValue(valueStr, value);
                    }
                }
            }
        }
        return dataset;
    }

    /**
     * Devuelve la lista de archivos que se generaron para una consulta. Busca en:
     * Parameters.QUERY_STORAGE + "/" envId"_"qryId Dentro del directorio
     * 
     * @param queryVo
     *            QueryVo
     * @exception DogmaException
     */
    public Collection<QryResultFileVo> getFileList(QueryVo queryVo) throws DogmaException
    {
        Collection files = new ArrayList();
        // Result files for a query live in QUERY_STORAGE/envId_qryId; environment 1 and query 25
        // give a folder named 1_25 under the storage path.
        String archName = Parameters.QUERY_STORAGE + "/" + queryVo.getEnvId().toString() + "_" + queryVo.getQryId().toString();
        File dir = new File(archName);
        if (!dir.exists())
        {
            // Creates the directory on first use so a query with no files returns an empty list;
            // the error branch below runs only if creation did not succeed.
            dir.mkdirs();
        }

        if (dir.exists())
        {
            File[] arch = dir.listFiles();
            // Ordena del mas reciente al mas antiguo
            Arrays.sort(arch, new Comparator()
            {
                public int compare(Object o1, Object o2)
                {
                    // Negating the comparison of lastModified values sorts newest first: a file
                    // modified at time 2000 comes before one modified at time 1000.
                    return -(Long.valueOf(((File) o1).lastModified())
                            .compareTo(new Long(((File) o2).lastModified())));

                }
            });
            for (int fil = 0; fil < arch.length; fil++)
            {
                File file = arch[fil];
                // Every entry returned by listFiles is wrapped, so subdirectories inside the
                // folder also appear in the list.
                files.add(new QryResultFileVo(file));
            }
        } else
        {
            Collection objects = new ArrayList();
            objects.add(archName);
            // The missing path is passed as the message argument of msgQryPathNotExist.
            throw new DogmaException("msgQryPathNotExist", objects);
        }
        return files;
    }

    /**
     * Devuelve los datos para mostrar para el campo de la consulta modal
     * 
     * @param pool
     *            DBConnection
     * @param dogmaConnection
     *            DBConnection
     * @param value
     *            Object
     * @param exeBean
     *            ExecutionBean
     * @param vo
     *            QueryVo
     * @param modalGridVerification
     *            boolean
     * @param usuario
     *            UserData
     * @return Collection
     * @throws DogmaException
     */
    public Collection<QryRowShowVo> getQueryDataModal(DBConnection pool, DBConnection dogmaConnection, Object value, ExecutionBean exeBean, QueryVo vo, boolean modalGridVerification, UserData usuario)
            throws DogmaException
    {

        // Runs the query as a modal lookup and reduces every returned row to two cells, the modal
        // value and its display text. The source C path builds SQL or procedure parameters around
        // the typed value; the source B path pushes the value into a matching filter and lets
        // event listeners supply rows.
        Collection data = new ArrayList();
        DBConnection dataConnection = null;

        try
        {
            // These modal flags are set on the shared QueryVo and are not cleared on return, so
            // later runs using the same object still see them.
            vo.setModalVerification(true);
            vo.setModalGridVerification(modalGridVerification);
            vo.setFilterModalText(value, true); // Enmascarar valor a buscar con %
            // Notifico el evento 27
            notifyQueryEvent27(pool, dogmaConnection, exeBean, vo, usuario);

            // EJECUTO CONSULTA MODAL BASE DE DATOS
            if ("C".equals(vo.getSource()))
            {
                String implementation;
                // A null or -1 connection id means the application database; this method then
                // opens its own connection, unlike the void getQueryData which reuses the pool.
                // Otherwise the external connection definition is loaded and a named connection is
                // obtained from its type, name, user, password and connection string.
                if (vo.getDbConId() == null || vo.getDbConId().intValue() == -1)
                {
                    // Obtengo conexion al APIA
                    dataConnection = DBManagerUtil.getApiaConnection();
                    implementation = Configuration.DB_IMPLEMENTATION;
                } else
                {
                    // Obtengo conexion a la base de datos donde se esta la consulta.
                    DbConnectionVo dbVo = DbConnectionDAO.getInstance()
                            .getDbConnectionVo(pool, usuario.getEnvironmentId(), vo.getDbConId());
                    implementation = dbVo.getDbConTypeName();
                    dataConnection = DBManagerUtil.getApiaConnection(implementation + "\u00b7QUERYS" + dbVo.getDbConName(), dbVo.getDbConUser(), dbVo.getDbConPassword(), dbVo.getDbConString());

                }

                // 1. Datos de FILTROS
                if (vo.getFlagValue(2))
                {

                    // Obtener el filtro para obtener los valores segun lo que se ingresa.
                    String textFilter = null;

                    // Si se arm&oacute; la grilla de frecuentes entonces verifica por el valor
                    // de la grilla, sino por el valor de la columna
                    String columnModalName = vo.isModalGridVerification() ? vo.getQryColIdModValue() : vo.getQryColIdModText();

                    // The typed-value condition is built only when a value was given and the modal
                    // column (the grid value column when modalGridVerification is true, the text
                    // column otherwise) exists among show columns; otherwise textFilter stays null
                    // and only the regular filters apply.
                    if (value != null && columnModalName != null)
                    {
                        QryColumnVo colFilter = QueryUtil.getColumn(vo.getShowColumns(), columnModalName);
                        if (colFilter != null)
                        {
                            if (colFilter.getAttId() != null)
                            {
                                // tableId 0 selects the entity-attribute prefixes in the
                                // QueryFactory arrays and 1 the other set; attFilter joins that
                                // table to the vw view on attribute id, env_id and instance id,
                                // and ends with AND so the value comparison can follow.
                                int tableId = (colFilter.getFlagValue(QryColumnVo.FLAG_IS_ENT_ATTRIBUTE)) ? 0 : 1;
                                String attFilter = " " + QueryFactory.instTablePre[tableId] + ".att_id = " + colFilter.getAttId().intValue() + " AND " + QueryFactory.instTablePre[tableId] + ".env_id = " + "vw" + ".env_id AND " + QueryFactory.instTablePre[tableId] + "." + QueryFactory.instId[tableId] + " = " + "vw" + "." + QueryFactory.instId[tableId] + " AND ";

                                String auxTextColumns = " " + QueryFactory.instTablePre[tableId] + "." + QueryFactory.instColPre[tableId] + "_";

                                if (AttributeVo.TYPE_STRING.equals(colFilter.getAttributeVo().getAttType()))
                                {
                                    // Text attributes use a prefix match: typing Ab yields
                                    // inst_att_str_value like 'Ab%', with the input passed through
                                    // escapeSQL first.
                                    textFilter = attFilter + auxTextColumns + "inst_att_str_value like '" + StringUtil.escapeSQL((String) value) + "%' ";
                                } else if (AttributeVo.TYPE_NUMERIC.equals(colFilter.getAttributeVo().getAttType()))
                                {
                                    // Numeric input is reduced to an int, so 12.7 matches 12;
                                    // other objects are parsed with Integer.valueOf, and a failed
                                    // parse sets value to null before it is concatenated.
                                    if (value instanceof Double)
                                    {
                                        value = ((Double) value).intValue();
                                    } else if (value instanceof Integer)
                                    {
                                        value = ((Integer) value).intValue();
                                    } else
                                    {
                                        try
                                        {
                                            value = Integer.valueOf(value.toString()).intValue();
                                        } catch (Exception e)
                                        {
                                            // Valor no numerico: no se agrega a la sentencia
                                            value = null;
                                        }
                                    }

                                    textFilter = attFilter + auxTextColumns + "inst_att_num_value = " + value;
                                } else
                                { // Se asume atributo de tipo fecha
                                    String dateAux = SQLUtil.getInstance().getSQLDate((Date) value);
                                    textFilter = attFilter + auxTextColumns + "inst_att_dte_value = " + dateAux;
                                }
                            } else
                            { // No son atributos
                                // Columns that are not attributes compare directly on qryColName;
                                // date columns compare the date part produced by timeStampToDate
                                // with the SQL date literal for the value.
                                if (QryColumnVo.COLUMN_DATA_DATE.equals(colFilter.getQryColDataType()))
                                {
                                    textFilter = " " + SQLUtil.getInstance().timeStampToDate(colFilter.getQryColName()) + " = " + SQLUtil.getInstance().getSQLDate((Date) value) + " ";
                                } else if (QryColumnVo.COLUMN_DATA_NUMBER.equals(colFilter.getQryColDataType()))
                                {
                                    if (value instanceof Double)
                                    {
                                        int nroVal = ((Double) value).intValue();
                                        textFilter = " " + colFilter.getQryColName() + " = " + nroVal + " ";
                                    } else if (value instanceof Integer)
                                    {
                                        int nroVal = ((Integer) value).intValue();
                                        textFilter = " " + colFilter.getQryColName() + " = " + nroVal + " ";
                                    } else
                                    {
                                        Integer nroVal = null;
                                        try
                                        {
                                            nroVal = Integer.valueOf(value.toString());
                                            textFilter = " " + colFilter.getQryColName() + " = " + nroVal.intValue() + " ";
                                        } catch (Exception e)
                                        {
                                            // A number column with text that does not parse as an
                                            // integer aborts the modal search with
                                            // msgQryModDataTypeError.
                                            throw new DogmaException("msgQryModDataTypeError");
                                        }
                                    }
                                } else if (QryColumnVo.COLUMN_DATA_STRING.equals(colFilter.getQryColDataType()))
                                {
                                    String strVal = (String) value;
                                    // XML escapes are undone before SQL escaping, so input that
                                    // arrives XML-encoded is matched by its actual characters
                                    // rather than by the entity text.
                                    strVal = StringUtil.unEscapeXML(strVal);
                                    strVal = StringUtil.escapeSQL(strVal);
                                    textFilter = " " + colFilter.getQryColName() + " like '" + strVal + "%' ";
                                } else
                                { // Otro tipo de dato
                                    // Any other data type contributes a blank condition, which is
                                    // still appended below.
                                    textFilter = " ";
                                }

                            }
                        }
                    }
                    // Borrar filtros previos.
                    StringBuffer sQl = new StringBuffer();

                    // addAnd stays true until the first non-empty clause, so AND is written only
                    // between clauses: clauses a and b join as a AND b.
                    boolean addAnd = true;

                    // True when the query has attribute columns; the flag is handed to every
                    // generateSQL call.
                    boolean isAttrQuery = vo.getAttColumnIds().size() > 0 ? true : false;
                    // One Date is shared by every filter so all date-relative conditions in this
                    // run use the same reference time.
                    Date nextDate = new Date();
                    ArrayList columnFunction = new ArrayList();
                    ArrayList filters = new ArrayList();
                    for (Iterator iterFilter = vo.getFilters().iterator(); iterFilter.hasNext();)
                    {
                        QryColumnFilterVo filterVo = (QryColumnFilterVo) iterFilter.next();

                        // Se omiten los filtros con funcion y, en la verificacion modal, los que
                        // ya tienen un valor en la columna.
                        if (filterVo.getFunction() != 0
                                || (vo.isModalVerification() && filterVo.getQryColumnVo().getQryColValue() != null
                                && !filterVo.getQryColumnVo().getQryColValue().equals("")))
                        {
                            // Function filters are left to the function-column step below; in
                            // modal verification, columns with a non-empty configured value are
                            // left out of the generated clauses.
                            continue;
                        }

                        // Cuando es valido, generar la parte correspondiente de la sentencia SQL.
                        String filterStr = filterVo.generateSQL(isAttrQuery, nextDate, columnFunction, filters, vo.isFreeSQL(), ThreadData.getUserData());
                        if ((filterStr != null) && (filterStr.trim().length() > 0))
                        {
                            if (addAnd == false)
                            {
                                sQl.append(" AND ");
                            } else
                            {
                                addAnd = false;
                            }
                            sQl.append(filterStr);
                        }
                    }

                    sQl.append(" ");

                    // Verificar posibles filtros en las consultas de APIA.
                    if ("T".equals(vo.getQryType()))
                    {
                        // For query type T the work mode defaults to R; any filter whose id
                        // contains WORK_MODE overrides it, and the last such filter wins.
                        String workMode = "R";
                        for (Iterator iterFilter = vo.getFilters().iterator(); iterFilter.hasNext();)
                        {
                            QryColumnFilterVo filterVo = (QryColumnFilterVo) iterFilter.next();
                            if (filterVo.getFilterId().indexOf("WORK_MODE") != -1)
                            {
                                workMode = (String) filterVo.getValue();
                            }
                        }

                        // With SHOW_MY_TASKS on and a mode other than R, the condition
                        // vw.usr_login = vw.users_pool is appended, preceded by AND when earlier
                        // clauses exist.
                        if (Parameters.SHOW_MY_TASKS)
                        {
                            // Modo todas
                            if (workMode != null && "R".equals(workMode))
                            {
                                ; // no agregarle el filtro. No me importan los pool de usuario.
                            }
                            // Solamente mis tareas
                            else
                            { // Modo propias
                                if (addAnd == false)
                                {
                                    sQl.append(" AND ");
                                }
                                Collection attColumns = vo.getAttColumns();
                                // Verificar si existen atributos.
                                if (attColumns != null && attColumns.size() > 0)
                                {
                                    sQl.append(" vw.usr_login = vw.users_pool");
                                } else
                                {
                                    sQl.append(" vw.usr_login = vw.users_pool");
                                }
                            }
                        }
                    } // Fin tratamiento especial de las tareas.

                    // The typed-value condition is joined with and only when other clauses exist:
                    // with a filter a = 1 and value Ab on a text column, the text becomes a = 1
                    // followed by and and the like 'Ab%' clause; with no other clauses it stands
                    // alone.
                    if (sQl.toString().trim().length() > 0)
                    {
                        if (textFilter != null)
                        {
                            sQl.append(" and " + textFilter);
                        }
                    } else if (textFilter != null)
                    {
                        sQl.append(textFilter);
                    }

                    // The WHERE text is stored before the special-filter event, so its listeners
                    // see and may adjust the final clause.
                    vo.setFilter(sQl.toString());
                    // 2. Notificar el evento de filtro especial.
                    notifyQueryEventWithSpecialFilter(pool, dogmaConnection, exeBean, vo, usuario);
                    // Generar filtros para funciones.
                    nextDate = new Date();
                    // Each function column gets a new filter object whose generateSQLFunction adds
                    // its entries to filters, using a fresh reference date.
                    for (Iterator iterColFunc = vo.getFunctionColumns().iterator(); iterColFunc.hasNext();)
                    {
                        QryColumnVo columnFunctionVo = (QryColumnVo) iterColFunc.next();
                        QryColumnFilterVo filterVo = new QryColumnFilterVo();
                        filterVo.setQryColumnVo(columnFunctionVo);
                        filterVo.setFunction(columnFunctionVo.getQryColFunction());
                        filterVo.setWhereTypeFilter(columnFunctionVo.getQryColTypeFilter());
                        filterVo.generateSQLFunction(columnFunctionVo.getQryColName(), nextDate, filters,
                                usuario);
                    }
                    // 3. Obtener datos de la consulta.
                    Collection filterCol = new ArrayList();
                    // The values passed to getDataView are the filter entries followed by the
                    // function-column entries, in that order; results are capped by
                    // MAX_RESULT_QUERY.
                    filterCol.addAll(filters);
                    filterCol.addAll(columnFunction);

                    data = DataBaseService.getInstance().getDataView(implementation, dataConnection, vo, filterCol,
                            true, // Libero datos luego de tenerlos
                            // en memoria
                            Parameters.MAX_RESULT_QUERY, null);
                } // 4. Datos de PROCEDIMIENTOS ALMACENADOS
                else
                { // Agrego los filtros del where via params y realizo el trabajo
                    // Procedure path: parameters come from the procedure's metadata and are keyed
                    // by upper-case name in a LinkedHashMap, so params.values() keeps the metadata
                    // order.
                    HashMap params = new LinkedHashMap();
                    Collection params2 = DataBaseService.getInstance()
                            .getProcedureParams(implementation, dataConnection, "", vo.getQryViewName());

                    // The modal text column id must contain the separator with a 1-based parameter
                    // position after it; if the part after the separator is 3, the third procedure
                    // parameter receives the typed value. params.size() + 1 is the position of the
                    // parameter about to be added, so exactly one parameter matches.
                    String[] splits = vo.getQryColIdModText().split("\u00b7");
                    int posColMod = Integer.parseInt(splits[1]);
                    for (Iterator i = params2.iterator(); i.hasNext();)
                    {
                        QryColumnVo col = (QryColumnVo) i.next();
                        QryColumnFilterVo filtroParam = new QryColumnFilterVo();
                        filtroParam.setQryColumnVo(col);

                        // Si se encuentra en la posicion marcada entonces se fija el valor
                        if (params.size() + 1 == posColMod)
                        {
                            filtroParam.setValue(value);
                        }
                        // Agrego el parametro a la conexion
                        params.put(col.getQryColName().toUpperCase(), filtroParam);
                    }

                    // Recorro las columnas de la consulta verificando si es parametro
                    // del procedimiento herramienta, y si lo es reemplazar el valor por
                    // defecto
                    for (Iterator iter = vo.getWhereColumns().iterator(); iter.hasNext();)
                    {
                        QryColumnVo colAux = (QryColumnVo) iter.next();
                        // Configured where columns supply defaults for parameters of the same
                        // name, matched case-insensitively through the upper-case keys; where
                        // columns with no matching parameter are ignored.
                        QryColumnFilterVo filterAux = (QryColumnFilterVo) params.get(colAux.getQryColName().toUpperCase());
                        if (filterAux != null)
                        {
                            filterAux.setDefaultValue(colAux.getQryColValue());
                        }
                    }

                    // Obtengo datos
                    data = DataBaseService.getInstance()
                            .getData(implementation, dataConnection, vo, params.values(), true, Parameters.MAX_RESULT_QUERY);
                }
            }

            // EJECUTO CONSULTA MODAL APIA
            else if ("B".equals(vo.getSource()))
            {
                // Obtengo la columna modal deseada
                QryColumnVo colModVo = QueryUtil.getQryColumnModalText(vo);
                // Si existe un filtro y dicho filtro corresponde a la columna modal
                // entonces se fija el valor ingresado.
                if (vo.getFilters() != null)
                {

                    for (Iterator iterFilter = vo.getFilters().iterator(); iterFilter.hasNext();)
                    {
                        QryColumnFilterVo filter = (QryColumnFilterVo) iterFilter.next();
                        // The typed value goes to the first filter whose business class parameter
                        // id equals the modal text column's, as a String, or null when nothing was
                        // typed.
                        if (colModVo.getBusClaParId() != null && colModVo.getBusClaParId().equals(filter.getQryColumnVo().getBusClaParId()))
                        {
                            Object aux = value;
                            filter.setFilterValue(aux != null ? aux.toString() : null, null, null, null, null);
                            break;
                        }
                    }
                }
                // Notifico el evento 28
                notifyQueryEvent28(pool, dogmaConnection, exeBean, vo, usuario);
                // Obtengo datos
                data = vo.getData();
            }
        } catch (DAOException e)
        {
            // DAO failures are wrapped as DogmaException; finally closes the data connection
            // opened here, and none is opened on the source B path.
            throw new DogmaException(e);
        } catch (DogmaException e)
        {
            throw e;
        } finally
        {
            if (dataConnection != null)
            {
                DBManagerUtil.close(dataConnection);
            }
        }
        // Adaptar el data a resultado del modal.
        Collection resData = new ArrayList();
        // Busco las posiciones modales
        int posModal[] = QueryUtil.getModalColPos(vo);

        // Recorro los resultados conformando valores.
        if (data != null)
        {
            // Each row is reduced to the cells at posModal[0] and posModal[1], and the scan stops
            // once both are non-null. With posModal {0, 2} and row [7, x, Ann], the result row is
            // [7, Ann]; when both positions are equal, both cells get the same value.
            for (Iterator iterRow = data.iterator(); iterRow.hasNext();)
            {
                QryRowShowVo rowData = (QryRowShowVo) iterRow.next();
                Object valueModal = null, valueText = null;
                int col = 0;
                for (Iterator iterCol = rowData.getColumnas().iterator(); iterCol.hasNext() && (valueModal == null || valueText == null); col++)
                {
                    Object obj = iterCol.next();
                    if (col == posModal[0] || col == posModal[1])
                    {
                        if (col == posModal[0])
                        {
                            valueModal = obj;
                        }
                        if (col == posModal[1])
                        {
                            valueText = obj;
                        }
                    }
                }
                // The result row is a new two-cell QryRowShowVo, so the source rows are not
                // modified.
                QryRowShowVo resRowData = new QryRowShowVo();
                resRowData.setColumnas(new ArrayList());
                resRowData.getColumnas().add(valueModal);
                resRowData.getColumnas().add(valueText);
                resData.add(resRowData);
            }
        }
        return resData;
    }

    /**
     * Ejecuta una consulta y carga el resultado en el VO. Genera los filtros que se manejan en tiempo
     * de ejecucion.
     * 
     * @param pool
     *            DBConnection
     * @param dogmaConnection
     *            DBConnection
     * @param exeBean
     *            ExecutionBean
     * @param filters
     *            Collection
     * @param vo
     *            QueryVo
     * @param envId
     *            Integer
     * @param qryId
     *            Integer
     * @param usuario
     *            UserData
     * @param max_results
     *            Integer
     */
    public void getQueryData(DBConnection pool, DBConnection dogmaConnection, ExecutionBean exeBean,
            Collection<QryColumnFilterVo> filters, QueryVo vo, Integer envId, Integer qryId, UserData usuario, Integer max_results)
            throws DogmaException
    {

        // INICIO MEDICION DE PERFORMANCE DE LA EJECUCION DE UNA CONSULTA
        String startTimer = Log.startTimer(301011, vo.getQryName(), vo.getQryName());
        // reference feeds the elapsed time written by Log.perfDebug in finally, alongside the
        // start and stop timer pair.
        long reference = System.currentTimeMillis();

        DBConnection dataConnection = null;
        // poolUsed marks that dataConnection is the caller's pool, so finally does not close a
        // connection this method does not own.
        boolean poolUsed = false;
        Collection data = null;
        try
        {
            // Debug start and end markers bracket every run; the end marker is written in finally,
            // so it appears even when the run fails.
            Log.debug("<--EXECUTE QUERY : " + vo.getQryName() + "---->");
            // Notifico el evento de filtro antes de realizar la ejecucion.
            notifyQueryEvent27(pool, dogmaConnection, exeBean, vo, usuario);

            // EJECUTO CONSULTA BASES DE DATOS
            if ("C".equals(vo.getSource()))
            {
                String implementation = null;
                // Determinar si la consulta se ejecuta contra el APIA o una externa
                if (vo.getDbConId() == null || vo.getDbConId().intValue() == -1)
                {
                    // The application database reuses the caller's pool connection together with
                    // the configured DB implementation name.
                    implementation = Configuration.DB_IMPLEMENTATION;
                    dataConnection = pool;
                    poolUsed = true;
                } else
                {
                    // Obtengo conexion a la base de datos donde se esta la consulta.
                    DbConnectionVo dbVo = DbConnectionDAO.getInstance().getDbConnectionVo(pool, envId, vo.getDbConId());
                    implementation = dbVo.getDbConTypeName();
                    // External connections are obtained under a name built from the connection
                    // type, a separator, QUERYS and the connection name, and are closed in
                    // finally.
                    dataConnection = DBManagerUtil.getApiaConnection(implementation + "\u00b7QUERYS" + dbVo.getDbConName(),
                            dbVo.getDbConUser(), dbVo.getDbConPassword(), dbVo.getDbConString());
                }

                // Verificar si tiene un evento asociado, que se encargara de llenar los
                // resultados de la grilla.
                if (vo.getEvent(EventVo.EVENT_QRY_BEFORE_GET_SQL) != null)
                {
                    // Notificar el evento de filtro especial para que el pseudo-filtro
                    // tome los datos.
                    notifyQueryEventWithSpecialFilter(pool, dogmaConnection, exeBean, vo, usuario);
                    // When a BEFORE_GET_SQL event is registered, no WHERE text is built here: the
                    // special-filter event runs and the query's own filter values go straight to
                    // getDataView.
                    data = DataBaseService.getInstance()
                            .getDataView(
                                    implementation,
                                    dataConnection,
                                    vo,
                                    vo.getFilterValues(),
                                    true, // Libero datos luego de tenerlos en memoria
                                    qryId, max_results);
                } // 1. Datos de VISTAS Y/O TABLAS
                else if (vo.getFlagValue(2))
                {
                    // Borrar filtros previos y asignarle unos nuevos sin los filtros que no correspondan
                    StringBuffer sQl = new StringBuffer();

                    boolean addAnd = true;

                    boolean isAttrQuery = vo.getAttColumnIds().size() > 0 ? true : false;
                    Date nextDate = new Date();
                    ArrayList columnFunction = new ArrayList();
                    ArrayList filters2 = new ArrayList();
                    // With user-generated SQL the filter collection is not turned into clauses,
                    // and the stored filter stays blank unless task filtering adds to it.
                    if (!vo.isHasUserGeneratedSQL())
                    {
                        for (Iterator iterFilter = filters.iterator(); iterFilter.hasNext();)
                        {
                            QryColumnFilterVo filterVo = (QryColumnFilterVo) iterFilter.next();
                            // Cuando es valido, generar la parte correspondiente de la sentencia SQL.
                            String filterStr = filterVo.generateSQL(isAttrQuery, nextDate, columnFunction,
                                    filters2, vo.isFreeSQL(), usuario);
                            if ((filterStr != null) && (filterStr.trim().length() > 0))
                            {
                                if (addAnd == false)
                                {
                                    sQl.append(" AND ");
                                } else
                                {
                                    addAnd = false;
                                }
                                sQl.append(filterStr);
                            }
                        }
                    }

                    // The trailing space keeps a later AND from touching the last clause.
                    sQl.append(" ");

                    // Verificar posibles filtros en las consultas de APIA.
                    if ("T".equals(vo.getQryType()))
                    {
                        // Same WORK_MODE rule as the modal path: R by default, the last matching
                        // filter wins, and only a non-R mode with SHOW_MY_TASKS adds the
                        // users_pool condition.
                        String workMode = "R";
                        for (Iterator iterFilter = vo.getFilters().iterator(); iterFilter.hasNext();)
                        {
                            QryColumnFilterVo filterVo = (QryColumnFilterVo) iterFilter.next();
                            if (filterVo.getFilterId().indexOf("WORK_MODE") != -1)
                            {
                                workMode = (String) filterVo.getValue();
                            }
                        }

                        if (Parameters.SHOW_MY_TASKS)
                        {
                            // Modo ver las otras tareas mias y las mias.
                            if (workMode != null && "R".equals(workMode))
                            {
                                ; // no agregarle el filtro. No me importan los pool de usuario.
                            }
                            // Trata sus tareas
                            else
                            { // Modo propias
                                if (addAnd == false)
                                {
                                    sQl.append(" AND ");
                                }
                                Collection attColumns = vo.getAttColumns();
                                // Verificar si existen atributos.
                                if (attColumns != null && attColumns.size() > 0)
                                {
                                    sQl.append(" vw.usr_login = vw.users_pool");
                                } else
                                {
                                    sQl.append(" vw.usr_login = vw.users_pool");
                                }
                            }
                        }
                    } // Fin tratamiento especial de las tareas.
                    // Overwrites any filter text left on the QueryVo by an earlier run.
                    vo.setFilter(sQl.toString());

                    // Obtener datos de la consulta.
                    Collection filterCol = new ArrayList();
                    filterCol.addAll(filters2);
                    filterCol.addAll(columnFunction);
                    data = DataBaseService.getInstance().getDataView(implementation, dataConnection, vo,
                            filterCol,
                            true, qryId, max_results);
                } // 2. Datos de PROCEDIMIENTOS ALMACENADOS
                else
                { // Agrego los filtros del where via params y realizo el trabajo
                    // Metadata parameters are created first; caller filters then replace entries
                    // with the same upper-case column name, and filters for names the procedure
                    // does not declare are added as extra entries.
                    HashMap params = new LinkedHashMap();
                    Collection params2 = DataBaseService.getInstance()
                            .getProcedureParams(implementation, dataConnection, "", vo.getQryViewName());
                    for (Iterator i = params2.iterator(); i.hasNext();)
                    {
                        QryColumnVo col = (QryColumnVo) i.next();
                        QryColumnFilterVo filtroParam = new QryColumnFilterVo();
                        filtroParam.setQryColumnVo(col);
                        // Agrego el parametro a la conexion
                        params.put(col.getQryColName().toUpperCase(), filtroParam);
                    }
                    // Recorro los filtros, obteniendo los valores de las columnas.
                    for (Iterator iter = filters.iterator(); iter.hasNext();)
                    {
                        QryColumnFilterVo filter = (QryColumnFilterVo) iter.next();
                        if ((filter.getFunction() != QryColumnVo.FUNCTION_NONE))
                        {
                            // Filters carrying a function compute their value for this user before
                            // being passed as parameters.
                            filter.setFunctionValue(usuario);
                        }
                        QryColumnVo qryColVo = filter.getQryColumnVo();
                        String qryColumnName = qryColVo.getQryColName();
                        params.put(qryColumnName.toUpperCase(), filter);
                    }
                    // Recorro las columnas de la consulta verificando si es parametro
                    // del procedimiento herramienta, y si lo es reemplazar el valor por
                    // defecto
                    for (Iterator iter = vo.getWhereColumns().iterator(); iter.hasNext();)
                    {
                        QryColumnVo colAux = (QryColumnVo) iter.next();
                        QryColumnFilterVo filterAux = (QryColumnFilterVo) params.get(colAux.getQryColName().toUpperCase());
                        if (filterAux != null)
                        {
                            filterAux.setDefaultValue(colAux.getQryColValue());
                        }
                    }
                    // Parameters are passed in map order: metadata order first, then any extra
                    // filter entries in filter order.
                    data = DataBaseService.getInstance().getData(implementation, dataConnection, vo,
                            params.values(), true, qryId);
                }
            } // EJECUTO CONSULTA APIA
            else if ("B".equals(vo.getSource()))
            {
                // Notifico el evento 28
                notifyQueryEvent28(pool, dogmaConnection, exeBean, vo, usuario);
                data = vo.getData();
            }

            // Stores the rows on the QueryVo for both sources; for source B this writes back what
            // the event placed there, and for any other source it stores null.
            vo.setData(data);

            // Resuelvo lookups y notifico el evento 40
            resolveLookupsAndNotifyEvent40(pool, dogmaConnection, exeBean, vo, usuario);
        } catch (DAOException e)
        {
            throw new DogmaException(e);
        } catch (DogmaException e)
        {
            // Para SQL libre el mensaje de error es especifico por
            // errores de sintaxis
            if (vo.isFreeSQL())
            {
                ArrayList objects = new ArrayList(1);
                objects.add(e.getMessage());
                throw new DogmaException("msgQryBadFreeSql", objects);
            } else
            {
                throw e;
            }
        } finally
        {

            // MEDICION DE PERFORMANCE DE LA EJECUCION DE UNA CONSULTA
            long now = System.currentTimeMillis();
            long wait = now - reference;
            Log.perfDebug(wait, "QRY," + vo.getQryName());
            Log.debug("<--END EXECUTE QUERY : " + vo.getQryName() + "---->");
            Log.stopTimer(301011, startTimer);

            if (!poolUsed)
            {
                DBManagerUtil.close(dataConnection);
            }
        }
    }

    /**
     * Ejecuta una consulta con navegacion y carga el resultado en el VO. Genera los filtros que se
     * manejan en tiempo de ejecucion.
     * 
     * @param pool
     *            DBConnection
     * @param dogmaConnection
     *            DBConnection
     * @param exeBean
     *            ExecutionBean
     * @param filters
     *            Collection
     * @param vo
     *            QueryVo
     * @param envId
     *            Integer
     * @param qryId
     *            Integer
     * @param usuario
     *            UserData
     * @param filterSecurity
     *            boolean
     * @param minRow
     *            int
     * @param maxRow
     *            int
     */
    public NavigationVo getQueryData(DBConnection pool, DBConnection dogmaConnection, ExecutionBean exeBean,
            Collection<QryColumnFilterVo> filters, QueryVo vo, Integer envId, Integer qryId, UserData usuario, boolean filterSecurity, int minRow, int maxRow)
            throws DogmaException
    {

        // INICIO MEDICION DE PERFORMANCE DE LA EJECUCION DE UNA CONSULTA
        String startTimer = Log.startTimer(301011, vo.getQryName(), vo.getQryName());
        long reference = System.currentTimeMillis();

        DBConnection dataConnection = null;
        Collection data = null;
        // Si esta seteado el flag, se puede hacer nav dentro. Sino, se hace.
        if (vo.getAttColumnIds().size() <= 0 && !vo.getFlagValue(4) && vo.getFlagValue(12))
        {
            minRow = -1;
            maxRow = -1;
        }
        try
        {
            Log.debug("<--EXECUTE QUERY : " + vo.getQryName() + "---->");
            // Notifico evento de filtro antes de realizar la ejecucion.
            notifyQueryEvent27(pool, dogmaConnection, exeBean, vo, usuario);

            // EJECUTO CONSULTA BASES DE DATOS
            // Determinar si la consulta se ejecuta contra el APIA o una externa
            String implementation;
            // Unlike the void overload, the application-database case opens a new connection here,
            // and finally closes it on every path.
            if (vo.getDbConId() == null || vo.getDbConId().intValue() == -1)
            {
                dataConnection = DBManagerUtil.getApiaConnection();
                implementation = Configuration.DB_IMPLEMENTATION;
            } else
            {
                // Obtengo conexion a la base de datos donde se esta la consulta.
                DbConnectionVo dbVo = DbConnectionDAO.getInstance().getDbConnectionVo(pool,
                        usuario.getEnvironmentId(), vo.getDbConId());
                implementation = dbVo.getDbConTypeName();
                dataConnection = DBManagerUtil.getApiaConnection(implementation + "\u00b7QUERYS" + dbVo.getDbConName(), dbVo.getDbConUser(), dbVo.getDbConPassword(),
                        dbVo.getDbConString());
            }

            // Verificar si tiene un evento asociado, que se
            // encargara de llenar los resultados de la grilla.
            if (vo.getEvent(EventVo.EVENT_QRY_BEFORE_GET_SQL) != null)
            {
                // Notificar el evento de filtro especial para que el pseudo-filtro
                // tome los datos.
                notifyQueryEventWithSpecialFilter(pool, dogmaConnection, exeBean, vo, usuario);
                // The event branch builds its own NavigationVo and returns early, skipping the
                // flag-based branches below.
                NavigationVo navigationVo = new NavigationVo();
                // En este caso no operamos sobre los filtros de la consulta, solamente se transfieren los
                // valores.
                data = DataBaseService.getInstance().getData(implementation, dataConnection, vo,
                        vo.getFilterValues(), true, // Libero datos luego de tenerlos en memoria
                        envId, qryId, Integer.valueOf(maxRow));
                // Trimming always starts at index 0 whatever minRow holds; the end bound is
                // maxRow, or maxRow + 1 when the query has an increment.
                if (minRow != -1 && maxRow != -1)
                {
                    int empty = 0;
                    if (!vo.getHasIncrement())
                    {
                        data = DogmaUtil.getSubCollection(data, empty, maxRow);
                    } else
                    {
                        data = DogmaUtil.getSubCollection(data, empty, maxRow + 1);
                    }
                }
                vo.setData(data);
                // Resuelvo lookups y notifico el evento 40
                resolveLookupsAndNotifyEvent40(pool, dogmaConnection, exeBean, vo, usuario);
                // obtengo el total de filas
                navigationVo.setData(data);
                // The total count runs as a separate query with the same filter values, so the
                // returned NavigationVo carries both the page and the full match count.
                navigationVo.setMaxCount(DataBaseService.getInstance().getCountData(implementation, dataConnection, vo,
                        vo.getFilterValues()));
                return navigationVo;

            } // 1. Datos de VISTAS Y/O TABLAS
            else if (vo.getFlagValue(2))
            {
                // Borrar filtros previos y asignarle unos nuevos sin los filtros que no correspondan
                StringBuffer sQl = new StringBuffer();
                boolean addAnd = true;

                boolean isAttrQuery = vo.getAttColumnIds().size() > 0 ? true : false;
                Date nextDate = new Date();
                ArrayList columnFunction = new ArrayList();
                ArrayList filters2 = new ArrayList();
                // A null filter collection is accepted here and simply yields no clauses.
                if (filters != null)
                {
                    for (Iterator iterFilter = filters.iterator(); iterFilter.hasNext();)
                    {
                        QryColumnFilterVo filterVo = (QryColumnFilterVo) iterFilter.next();

                        // Cuando es valido, generar la parte correspondiente de la sentencia SQL.
                        String filterStr = filterVo.generateSQL(isAttrQuery, nextDate, columnFunction, filters2,
                                vo.isFreeSQL(), usuario);
                        if ((filterStr != null) && (filterStr.trim().length() > 0))
                        {
                            if (addAnd == false)
                            {
                                sQl.append(" AND ");
                            } else
                            {
                                addAnd = false;
                            }
                            sQl.append(filterStr);
                        }
                    }
                }
                sQl.append(" ");

                // Verificar posibles filtros en las consultas de APIA.
                // El parametro "filterSecurity" indica si se filtran las tareas del usuario
                if ("T".equals(vo.getQryType()) && filterSecurity)
                {
                    if (addAnd == false)
                    {
                        sQl.append(" AND ");
                    }
                    Collection attColumns = vo.getAttColumns();
                    // Verificar si existen atributos.
                    if (attColumns != null && attColumns.size() > 0)
                    {
                        sQl.append(" vw.usr_login = vw.users_pool");
                    } else
                    {
                        sQl.append(" vw.usr_login = vw.users_pool");
                    }
                }
                vo.setFilter(sQl.toString());

                // 3. Obtener datos de la consulta.
                NavigationVo navigationVo = new NavigationVo();
                Collection filterCol = new ArrayList();
                filterCol.addAll(filters2);
                filterCol.addAll(columnFunction);
                navigationVo.setMaxCount(null);
                data = DataBaseService.getInstance().getData(implementation, dataConnection, vo, filterCol, true, // Libero datos
                        envId, qryId, Integer.valueOf(maxRow));
                // Same trimming rule as the event branch: the start is always 0 and the end is
                // maxRow, or maxRow + 1 with an increment.
                if (minRow != -1 && maxRow != -1)
                {
                    int empty = 0;
                    if (!vo.getHasIncrement())
                    {
                        data = DogmaUtil.getSubCollection(data, empty, maxRow);
                    } else
                    {
                        data = DogmaUtil.getSubCollection(data, empty, maxRow + 1);
                    }
                }
                // The trimmed rows are stored before the lookup step, so names are resolved only
                // for the returned page.
                vo.setData(data);

                // Resuelvo lookups y notifico el evento 40
                resolveLookupsAndNotifyEvent40(pool, dogmaConnection, exeBean, vo, usuario);

                navigationVo.setData(data);
                // Counts with the same combined value list used for the page query.
                navigationVo.setMaxCount(DataBaseService.getInstance().getCountData(implementation, dataConnection, vo, filterCol));
                return navigationVo;

            } // 2. Datos de PROCEDIMIENTOS ALMACENADOS
            else if (vo.getFlagValue(3))
            {
                // Agrego los filtros del where via params y realizo el trabajo
                HashMap params = new LinkedHashMap();
                Collection params2 = DataBaseService.getInstance().getProcedureParams(implementation,
                        dataConnection, "", vo.getQryViewName());
                for (Iterator i = params2.iterator(); i.hasNext();)
                {
                    QryColumnVo col = (QryColumnVo) i.next();
                    QryColumnFilterVo filtroParam = new QryColumnFilterVo();
                    filtroParam.setQryColumnVo(col);
                    // Agrego el parametro a la conexion
                    params.put(col.getQryColName().toUpperCase(), filtroParam);
                }
                // Recorro los filtros, obteniendo los valores de las columnas.
                for (Iterator iter = filters.iterator(); iter.hasNext();)
                {
                    QryColumnFilterVo filter = (QryColumnFilterVo) iter.next();
                    params.put(filter.getQryColumnVo().getQryColName().toUpperCase(), filter);
                }
                // Recorro las columnas de la consulta verificando si es parametro
                // del procedimiento y, si lo es, asigno el valor por defecto
                for (Iterator iter = vo.getWhereColumns().iterator(); iter.hasNext();)
                {
                    QryColumnVo colAux = (QryColumnVo) iter.next();
                    QryColumnFilterVo filterAux = (QryColumnFilterVo) params.get(colAux.getQryColName().toUpperCase());
                    if (filterAux != null)
                    {
                        filterAux.setDefaultValue(colAux.getQryColValue());
                    }
                }

                try
                { // La ejecucion por procedimiento no esta implementada
                    throw new DAOException("*** NOT IMPLEMENTED ***");
                } catch (DAOException e)
                {
                    // Formateo el mensaje para mostrar que codigo puede venir. Tomo el SQLException y
                    // recupero el mensaje del mismo
                    if (e.getNativeException() instanceof SQLException)
                    {
                        ArrayList objects = new ArrayList();
                        objects.add(vo.getQryName());
                        objects.add(vo.getQryViewName());
                        objects.add(((SQLException) e.getNativeException()).getMessage());
                        throw new DogmaException("msgQryErrExecSp", objects);
                    } else
                    {
                        throw e;
                    }
                }
            } else if (vo.getFlagValue(8))
            {
                // Indicamos a las reglas para que asignen el resultado a la consulta.
                notifyQueryEvent28(pool, dogmaConnection, exeBean, vo, usuario);
                // Hacer lookups
                resolveLookupsAndNotifyEvent40(pool, dogmaConnection, exeBean, vo, usuario);

                // Listeners fill the rows, so paging is done in memory: the slice of vo.getData()
                // starts at envId.intValue() and ends at maxRow, with qryId used as the end when
                // maxRow is -1.
                if (maxRow == -1)
                    maxRow = qryId;
                NavigationVo navigationVo = new NavigationVo();
                navigationVo.setMaxCount(null);

                // Recortar la lista, ya que no se le puede preguntar a la base por los datos.
                data = DogmaUtil.getSubCollection(vo.getData(), envId.intValue(), maxRow);
                navigationVo.setData(data);
                // maxCount reports the size of the returned slice, not of the whole row list.
                navigationVo.setMaxCount(CollectionUtil.size(data));
                return navigationVo;
            } else
            { // Nothing
                throw new DAOException("*** NOT IMPLEMENTED ***");
            }
        } catch (DAOException e)
        {
            throw new DogmaException(e);
        } finally
        {
            // MEDICION DE PERFORMANCE DE LA EJECUCION DE UNA CONSULTA
            long now = System.currentTimeMillis();
            long wait = now - reference;
            Log.perfDebug(wait, "QRY," + vo.getQryName());
            Log.debug("<--END EXECUTE QUERY : " + vo.getQryName() + "---->");
            Log.stopTimer(301011, startTimer);

            // The connection is always opened by this method, so it is closed on every exit.
            DBManagerUtil.close(dataConnection);
        }
    }

    /**
     * Este metodo retorna las columnas en el orden que deberian mostrarse el modal de la consulta
     * que no contiene la columna definida como columna modal.
     * 
     * @param pool
     *            DBConnection
     * @param wkbDbId
     *            Integer
     * @param vo
     *            QueryVo
     * @param usuario
     *            UserData
     * @return Collection
     * @throws DogmaException
     */
    public Collection<Object> getQueryModalShowColumn(DBConnection pool, Integer wkbDbId, QueryVo vo, UserData usuario)
            throws DogmaException
    {
        // Returns header names for a modal grid: configured show-column headers when present and
        // flag 4 is unset, otherwise the cells of the first row returned by a run that matches no
        // data.
        Collection datos = new ArrayList();
        DBConnection dataConnection = null;

        try
        {
            // Asignar las columnas que se mostraran.
            if (vo.getShowColumns() != null && vo.getShowColumns().size() > 0 && !vo.getFlagValue(4))
            {
                for (Iterator iter = vo.getShowColumns().iterator(); iter.hasNext();)
                {
                    QryColumnVo element = (QryColumnVo) iter.next();
                    datos.add(element.getQryColHeadName());
                }
            } else
            {
                // Obtener los nombres de las columnas
                String implementation;
                // Same connection choice as the modal path, keyed by wkbDbId instead of the
                // query's own connection id.
                if (wkbDbId == null || wkbDbId.intValue() == -1)
                {
                    // Obtengo conexion al APIA
                    dataConnection = DBManagerUtil.getApiaConnection();
                    implementation = Configuration.DB_IMPLEMENTATION;
                } else
                {
                    // Obtengo conexion a la base de datos donde se esta la consulta.
                    DbConnectionVo dbVo = DbConnectionDAO.getInstance().getDbConnectionVo(pool,
                            usuario.getEnvironmentId(), wkbDbId);
                    implementation = dbVo.getDbConTypeName();
                    dataConnection = DBManagerUtil.getApiaConnection(implementation + "\u00b7QUERYS" + dbVo.getDbConName(), dbVo.getDbConUser(),
                            dbVo.getDbConPassword(), dbVo.getDbConString());

                }
                Collection columns = null;
                // Consultas de base de datos
                if (vo.getFlagValue(2))
                {
                    // The always-false 1 = 2 condition means no data rows match; this filter text
                    // stays on the QueryVo after the call.
                    vo.setFilter(" 1 = 2 "); // Para que no retorne datos
                    columns = DataBaseService.getInstance().getDataView(implementation, dataConnection, vo,
                            null, true, // Libero datos luego de tenerlos en memoria
                            Parameters.MAX_RESULT_QUERY, null);
                } // Consultas por SP
                else
                {
                    // Procedure parameters are passed without values, only the metadata-built
                    // filter objects.
                    HashMap params = new LinkedHashMap();
                    Collection params2 = DataBaseService.getInstance().getProcedureParams(implementation,
                            dataConnection, "", vo.getQryViewName());
                    for (Iterator i = params2.iterator(); i.hasNext();)
                    {
                        QryColumnVo col = (QryColumnVo) i.next();
                        QryColumnFilterVo filtroParam = new QryColumnFilterVo();
                        filtroParam.setQryColumnVo(col);
                        // Agrego el parametro a la conexion
                        params.put(col.getQryColName().toUpperCase(), filtroParam);
                    }
                    // Obtengo los parametros de la consulta
                    columns = DataBaseService.getInstance().getData(implementation, dataConnection, vo,
                            params.values(), true, Parameters.MAX_RESULT_QUERY);
                }
                // Armo la lista con los encabezados de las columnas
                if (columns.iterator().hasNext())
                {
                    // The first returned row's cells are taken as the header list; an empty result
                    // gives an empty list.
                    QryRowShowVo row = (QryRowShowVo) columns.iterator().next();
                    Iterator iterHeads = row.getColumnas().iterator();
                    while (iterHeads.hasNext())
                    {
                        datos.add(iterHeads.next());
                    }
                }
            }
        } catch (DAOException e)
        {
            throw new DogmaException(e);
        } finally
        {
            // Closes the connection opened for the header run; the show-column branch opens none.
            DBManagerUtil.close(dataConnection);
        }
        return datos;
    }

    /**
     * Ejecuta la consulta y devuelve el resultado en formato XML.
     */
    public String getQueryDataXML(DBConnection pool, DBConnection dogmaConnection, Integer wkbDbId, ExecutionBean exeBean,
            Collection<QryColumnFilterVo> filters, QueryVo vo, UserData usuario)
            throws DogmaException
    {

        DBConnection dataConnection = null;
        try
        { // Ejecutar la consulta con un resultado mas que el maximo del modal
            // Fills vo.getData() through the void getQueryData, passing MAX_RESULT_MODAL + 1 in
            // the qryId position and null as max_results.
            getQueryData(pool, dogmaConnection, exeBean, filters, vo, vo.getEnvId(),
                    Integer.valueOf(Parameters.MAX_RESULT_MODAL.intValue() + 1), usuario, null);

            Collection data = vo.getData();
            int posModal[] = QueryUtil.getModalColPos(vo);
            // Types M and A are rendered as modal rows, which prepend the display and select
            // columns to each row.
            boolean isModal = ("M".equals(vo.getQryType()) || "A".equals(vo.getQryType()));
            StringBuffer xmll = new StringBuffer();
            StringBuffer xmltag = new StringBuffer();
            // Para la grilla, generar de a 2 valores.
            String colSelect = "";
            String colDisplay = "";
            QueryBean qryBean = new QueryBean();
            // QueryBean is used only for environment-aware formatting of cell values.
            qryBean.setEnvironmentId(vo.getEnvId());

            xmll.append(XMLTags.XML_HEAD);
            xmll.append("<ROWSET>");
            if (data != null)
            {
                // Per-column format flags: asDates from column flag 5 and asNumeric from flag 11,
                // sized to all show columns but filled by walking getShowColumns in order. Without
                // show columns they stay all false.
                boolean asDates[] = new boolean[data.size()];
                boolean asNumeric[] = new boolean[data.size()];
                if (vo.getShowColumns() != null && vo.getShowColumns().size() > 0)
                {
                    asDates = new boolean[vo.getAllShowColumns().size()];
                    asNumeric = new boolean[vo.getAllShowColumns().size()];
                    int i = 0;
                    for (Iterator iterCol = vo.getShowColumns().iterator(); iterCol.hasNext(); i++)
                    {
                        QryColumnVo col = (QryColumnVo) iterCol.next();
                        asDates[i] = col.getFlagValue(5);
                        asNumeric[i] = col.getFlagValue(11);
                    }
                }
                boolean isFirstRow = true;
                for (Iterator iterRows = data.iterator(); iterRows.hasNext();)
                {
                    QryRowShowVo row = (QryRowShowVo) iterRows.next();
                    // Si es la primera fila de una consulta modal con modo infinito,
                    // solo se ajustan los formatos a la cantidad de columnas y no se muestra
                    if (isFirstRow && isModal && vo.getHasIncrement())
                    {
                        isFirstRow = false;
                        int cols = CollectionUtil.size(row.getColumnas());
                        if (cols > asDates.length)
                        {
                            boolean datesAux[] = new boolean[cols];
                            boolean numericsAux[] = new boolean[cols];
                            for (int ind = 0; ind < asDates.length; ind++)
                            {
                                datesAux[ind] = asDates[ind];
                                numericsAux[ind] = asNumeric[ind];
                            }
                            asDates = datesAux; // para mantener el formato date si es una agregado
                            // dinamico de columnas
                            asNumeric = numericsAux;
                        }
                        continue;
                    }
                    xmll.append("<ROW>");
                    int col = 0;

                    // Generar valor para obtener modal.
                    xmltag.delete(0, xmltag.length());

                    for (Iterator iterCols = row.getColumnas().iterator(); iterCols.hasNext(); col++)
                    {
                        Object cell = iterCols.next();
                        if (col == posModal[0] || col == posModal[1])
                        {
                            if (col == posModal[0])
                            {
                                // Modal cells holding a Double are written as their int part, so
                                // 12.0 becomes 12; other values use fmtHTMLObject, and all text is
                                // XML-escaped.
                                if (cell instanceof Double)
                                {
                                    colDisplay = "<COL>" + (cell != null ? StringUtil.escapeXML(String.valueOf(((Double) cell).intValue())) : "") + "</COL>";
                                } else
                                {
                                    colDisplay = "<COL>" + (cell != null ? StringUtil.escapeXML(qryBean.fmtHTMLObject(cell)) : "") + "</COL>";
                                }
                            }
                            if (col == posModal[1])
                            {
                                if (cell instanceof Double)
                                {
                                    colSelect = "<COL>" + (cell != null ? StringUtil.escapeXML(String.valueOf(((Double) cell).intValue())) : "") + "</COL>";
                                } else
                                {
                                    colSelect = "<COL>" + (cell != null ? StringUtil.escapeXML(qryBean.fmtHTMLObject(cell)) : "") + "</COL>";
                                }
                            }
                        }

                        xmltag.append("<COL>");
                        if (cell != null)
                        {
                            // Date and Timestamp cells in a date-flagged column use fmtDateTime;
                            // everything else goes through fmtHTMLObject with the column's numeric
                            // flag. A null cell still writes an empty COL element, keeping
                            // positions aligned.
                            if (col < asDates.length && asDates[col] && (cell instanceof Date || cell instanceof Timestamp))
                            {
                                xmltag.append(StringUtil.escapeXML(qryBean.fmtDateTime((Date) cell)));
                            } else
                            {
                                xmltag.append(StringUtil.escapeXML(qryBean.fmtHTMLObject(cell, "", col < asNumeric.length && asNumeric[col])));
                            }
                        }
                        xmltag.append("</COL>");
                    }

                    if (isModal)
                    {
                        // Modal rows get the display column then the select column in front of the
                        // regular cells, such as COL 12 then COL Ann; both are reset so a
                        // following row never reuses them.
                        xmltag.insert(0, colDisplay + colSelect);
                        colDisplay = "";
                        colSelect = "";
                    }

                    xmll.append(xmltag.toString());
                    xmll.append("</ROW>");
                }
            }

            // A null or empty data set still yields a well-formed ROWSET with no ROW elements.
            xmll.append("</ROWSET>");
            return xmll.toString();
        } catch (DogmaException e)
        {
            throw e;
        } finally
        {
            DBManagerUtil.close(dataConnection);
        }
    }

    /**
     * Genera el grafico de la consulta con los datos indicados.
     */
    public JFreeChart getChartData(QryChartVo vo, Collection<QryRowShowVo> rows, Collection<QryColumnVo> cols) throws DogmaException
    {
        // Builds a JFreeChart from query rows: properties 49, 48 and 50 turn on the legend,
        // gridlines and item labels when they equal on; the chart type picks the dataset and chart
        // class, then series colors, plot styling and axis visibility are applied.
        LanrevikChart chart = null;
        boolean showLegend = false;
        boolean showLines = false;
        boolean showItemLabels = false;
        CategoryPlot categoryPlot = null;
        CategoryItemRenderer renderer = null;
        try
        {
            if (vo.getStrProperty(49) != null)
            {
                showLegend = vo.getStrProperty(49).equals("on");
            }
            if (vo.getStrProperty(48) != null)
            {
                showLines = vo.getStrProperty(48).equals("on");
            }
            if (vo.getStrProperty(50) != null)
            {
                showItemLabels = vo.getStrProperty(50).equals("on");
            }
            switch (Integer.valueOf(vo.getQryChtType()))
            {
                case 0: // Barras verticales
                    // Types 0 to 3 share buildCategoryDataset, so the category cap and gap filling
                    // behave the same across bar, line and waterfall charts.
                    DefaultCategoryDataset dataset = buildCategoryDataset(vo, rows, cols);
                    switch (Integer.valueOf(vo.getQryChtSubtype()))
                    {
                        case 1: // 2D
                            chart = ChartUtils.getBarChart2D(dataset, vo.getQryChtTitle(), vo.getQryChtTitleX(),
                                    vo.getQryChtTitleY(), PlotOrientation.VERTICAL, showLegend, false, false);
                            break;
                        case 2: // 3D
                            chart = ChartUtils.getBarChart3D(dataset, vo.getQryChtTitle(), vo.getQryChtTitleX(),
                                    vo.getQryChtTitleY(), PlotOrientation.VERTICAL, showLegend, false, false);
                            break;
                        default:
                            break;
                    }

                    // A color schema, when given, is set on the chart wrapper; without one,
                    // per-series colors are applied further down.
                    if (vo.getQryChtColSchema() != null && !"0".equals(vo.getQryChtColSchema()))
                    {
                        chart.setColorSchema(vo.getQryChtColSchema());
                    }

                    ((BarChart) chart).setApiaDefaultFormat();

                    break;
                case 1: // Barras horizontales
                    dataset = buildCategoryDataset(vo, rows, cols);
                    switch (Integer.valueOf(vo.getQryChtSubtype()))
                    {
                        case 1:
                            chart = ChartUtils.getBarChart2D(dataset, vo.getQryChtTitle(), vo.getQryChtTitleX(),
                                    vo.getQryChtTitleY(), PlotOrientation.HORIZONTAL, showLegend, false, false);
                            break;
                        case 2:
                            chart = ChartUtils.getBarChart3D(dataset, vo.getQryChtTitle(), vo.getQryChtTitleX(),
                                    vo.getQryChtTitleY(), PlotOrientation.HORIZONTAL, showLegend, false, false);
                            break;
                        default:
                            break;
                    }

                    if (vo.getQryChtColSchema() != null && !"".equals(vo.getQryChtColSchema()))
                    {
                        chart.setColorSchema(vo.getQryChtColSchema());
                    }

                    ((BarChart) chart).setApiaDefaultFormat();

                    break;
                case 2: // Lineas
                    dataset = buildCategoryDataset(vo, rows, cols);
                    chart = ChartUtils.getLineChart(dataset, vo.getQryChtTitle(), vo.getQryChtTitleX(),
                            vo.getQryChtTitleY(), showLegend);

                    if (vo.getQryChtColSchema() != null && !"".equals(vo.getQryChtColSchema()))
                    {
                        chart.setColorSchema(vo.getQryChtColSchema());
                    }

                    ((LineChart) chart).setApiaDefaultFormat();

                    break;
                case 3: // Cascada vertical
                    dataset = buildCategoryDataset(vo, rows, cols);
                    chart = ChartUtils.getWaterfallChart(dataset, vo.getQryChtTitle(), vo.getQryChtTitleX(),
                            vo.getQryChtTitleY(), PlotOrientation.VERTICAL, showLegend, true, false);

                    if (vo.getQryChtColSchema() != null && !"".equals(vo.getQryChtColSchema()))
                    {
                        chart.setColorSchema(vo.getQryChtColSchema());
                    }

                    ((WaterfallChart) chart).setApiaDefaultFormat();

                    break;
                case 4: // Torta
                    DefaultPieDataset pieDataset = buildPieDataset(vo, rows, cols);
                    switch (Integer.valueOf(vo.getQryChtSubtype()))
                    {
                        case 1:
                            // Pie charts take the pie dataset and then receive its keys for
                            // default formatting.
                            chart = ChartUtils.getPieChart2D(pieDataset, vo.getQryChtTitle(), true);

                            if (vo.getQryChtColSchema() != null && !"".equals(vo.getQryChtColSchema()))
                            {
                                chart.setColorSchema(vo.getQryChtColSchema());
                            }

                            ((PieChart2D) chart).setApiaDefaultFormat(pieDataset.getKeys());

                            break;
                        case 2:
                            chart = ChartUtils.getPieChart3D(pieDataset, vo.getQryChtTitle(), true);

                            if (vo.getQryChtColSchema() != null && !"".equals(vo.getQryChtColSchema()))
                            {
                                chart.setColorSchema(vo.getQryChtColSchema());
                            }

                            ((PieChart3D) chart).setApiaDefaultFormat(pieDataset.getKeys());

                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }

            // El tipo de torta los datos de los labels se obtienen de una forma
            // diferente
            if (Integer.valueOf(vo.getQryChtType()).intValue() != 4)
            {
                // Obtengo categoria plot
                categoryPlot = chart.getChart().getCategoryPlot();

                // Si no esta definido un schema de color entonces se
                // inicializan los colores de las series
                if (vo.getQryChtColSchema() == null || "0".equals(vo.getQryChtColSchema()))
                {
                    // Without a schema, each series with a color string of seven characters is
                    // painted with it, reading hex pairs after the first character: #FF8000 gives
                    // red 255, green 128, blue 0.
                    switch (Integer.valueOf(vo.getQryChtType()).intValue())
                    {
                        case 0:
                        case 1:
                            switch (Integer.valueOf(vo.getQryChtSubtype()))
                            {
                                case 1:
                                    renderer = (BarRenderer) categoryPlot.getRenderer();
                                    // Si se deben mostrar los labels de los items
                                    // de routeamos de renderer
                                    if (showItemLabels)
                                    {
                                        // The standard label generator is installed only when item
                                        // labels are requested.
                                        renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
                                    }

                                    // Si esta definido el font en la configuracion, entonces
                                    // lo asigno al renderer
                                    if (Configuration.APIA_TTF_FONT != null)
                                    {
                                        // A configured TrueType font, when present, replaces the
                                        // renderer's base label font.
                                        renderer.setBaseItemLabelFont(Configuration.APIA_TTF_FONT);
                                    }

                                    // colorAux counts only series that have a color, so renderer
                                    // indexes shift when one lacks it: if the first series has
                                    // none and the second is #00FF00, renderer series 0 is painted
                                    // green.
                                    int colorAux = 0;
                                    for (Iterator iter = vo.getSeries().iterator(); iter.hasNext();)
                                    {

                                        QryChtSerieVo ser = (QryChtSerieVo) iter.next();

                                        if (ser.getQryChtSerColor() == null || ser.getQryChtSerColor().equals(""))
                                        {
                                            continue;
                                        }

                                        int red = Integer.parseInt(ser.getQryChtSerColor().substring(1, 3), 16);
                                        int green = Integer.parseInt(ser.getQryChtSerColor().substring(3, 5), 16);
                                        int blue = Integer.parseInt(ser.getQryChtSerColor().substring(5, 7), 16);

                                        // Con ese valor indico que se debe mostrar el label
                                        if (showItemLabels)
                                        {
                                            // With item labels on, each colored series gets
                                            // centered labels and the current theme is reapplied
                                            // to the chart.
                                            renderer.setSeriesPositiveItemLabelPosition(colorAux, new ItemLabelPosition(ItemLabelAnchor.CENTER, TextAnchor.CENTER));

                                            renderer.setSeriesItemLabelsVisible(colorAux, true);
                                            ChartUtilities.applyCurrentTheme(chart.getChart());
                                        }

                                        // Se inicializa el color de la serie
                                        renderer.setSeriesPaint(colorAux, new Color(red, green, blue));
                                        colorAux++;
                                    }
                                    break;
                                case 2:
                                    BarRenderer3D renderer3D = (BarRenderer3D) categoryPlot.getRenderer();

                                    // Si se deben mostrar los labels de los items
                                    // de routeamos de renderer
                                    if (showItemLabels)
                                    {
                                        renderer3D.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
                                    }

                                    // Si esta definido el font en la configuracion, entonces
                                    // lo asigno al renderer
                                    if (Configuration.APIA_TTF_FONT != null)
                                    {
                                        renderer3D.setBaseItemLabelFont(Configuration.APIA_TTF_FONT);
                                    }

                                    colorAux = 0;
                                    for (Iterator iter = vo.getSeries().iterator(); iter.hasNext();)
                                    {

                                        QryChtSerieVo ser = (QryChtSerieVo) iter.next();

                                        if (ser.getQryChtSerColor() == null || ser.getQryChtSerColor().equals(""))
                                        {
                                            continue;
                                        }

                                        int red = Integer.parseInt(ser.getQryChtSerColor().substring(1, 3), 16);
                                        int green = Integer.parseInt(ser.getQryChtSerColor().substring(3, 5), 16);
                                        int blue = Integer.parseInt(ser.getQryChtSerColor().substring(5, 7), 16);

                                        // Con ese valor indico que se debe mostrar el label
                                        if (showItemLabels)
                                        {
                                            renderer3D.setSeriesPositiveItemLabelPosition(colorAux, new ItemLabelPosition(ItemLabelAnchor.CENTER, TextAnchor.CENTER));

                                            renderer3D.setSeriesItemLabelsVisible(colorAux, true);
                                            ChartUtilities.applyCurrentTheme(chart.getChart());
                                        }

                                        // Se inicializa el color de la serie
                                        renderer3D.setSeriesPaint(colorAux, new Color(red, green, blue));
                                        colorAux++;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 2:
                            renderer = (LineAndShapeRenderer) categoryPlot.getRenderer();

                            // Si se deben mostrar los labels de los items
                            // de routeamos de renderer
                            if (showItemLabels)
                            {
                                renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
                            }

                            // Si esta definido el font en la configuracion, entonces
                            // lo asigno al renderer
                            if (Configuration.APIA_TTF_FONT != null)
                            {
                                renderer.setBaseItemLabelFont(Configuration.APIA_TTF_FONT);
                            }

                            int colorAux = 0;
                            for (Iterator iter = vo.getSeries().iterator(); iter.hasNext();)
                            {

                                QryChtSerieVo ser = (QryChtSerieVo) iter.next();

                                if (ser.getQryChtSerColor() == null || ser.getQryChtSerColor().equals(""))
                                {
                                    continue;
                                }

                                int red = Integer.parseInt(ser.getQryChtSerColor().substring(1, 3), 16);
                                int green = Integer.parseInt(ser.getQryChtSerColor().substring(3, 5), 16);
                                int blue = Integer.parseInt(ser.getQryChtSerColor().substring(5, 7), 16);

                                // Con ese valor indico que se debe mostrar el label
                                if (showItemLabels)
                                {
                                    renderer.setSeriesPositiveItemLabelPosition(colorAux, new ItemLabelPosition(ItemLabelAnchor.CENTER, TextAnchor.CENTER));

                                    renderer.setSeriesItemLabelsVisible(colorAux, true);
                                    ChartUtilities.applyCurrentTheme(chart.getChart());
                                }

                                // Se inicializa el color de la serie
                                renderer.setSeriesPaint(colorAux, new Color(red, green, blue));
                                colorAux++;
                            }
                            break;
                        case 3:
                            // Waterfall charts read only the first series color and use it for the
                            // first, positive, negative and last bars alike.
                            WaterfallBarRenderer renderer2 = (WaterfallBarRenderer) categoryPlot.getRenderer();

                            // Si se deben mostrar los labels de los items
                            // de routeamos de renderer
                            if (showItemLabels)
                            {
                                renderer2.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
                            }

                            // Si esta definido el font en la configuracion, entonces
                            // lo asigno al renderer
                            if (Configuration.APIA_TTF_FONT != null)
                            {
                                renderer2.setBaseItemLabelFont(Configuration.APIA_TTF_FONT);
                            }

                            // Solo se toma la primera serie
                            Iterator serIter = vo.getSeries().iterator();
                            // An empty series list leaves the waterfall renderer's own colors.
                            if (serIter.hasNext())
                            {

                                QryChtSerieVo ser = (QryChtSerieVo) serIter.next();

                                if (ser.getQryChtSerColor() != null && !ser.getQryChtSerColor().equals(""))
                                {
                                    int red = Integer.parseInt(ser.getQryChtSerColor().substring(1, 3), 16);
                                    int green = Integer.parseInt(ser.getQryChtSerColor().substring(3, 5), 16);
                                    int blue = Integer.parseInt(ser.getQryChtSerColor().substring(5, 7), 16);

                                    // Con ese valor indico que se debe mostrar el label
                                    if (showItemLabels)
                                    {
                                        renderer2.setSeriesPositiveItemLabelPosition(0, new ItemLabelPosition(ItemLabelAnchor.CENTER, TextAnchor.CENTER));

                                        renderer2.setSeriesItemLabelsVisible(0, true);
                                        ChartUtilities.applyCurrentTheme(chart.getChart());
                                    }

                                    // Se inicializa el color de la serie
                                    renderer2.setFirstBarPaint(new Color(red, green, blue));
                                    renderer2.setPositiveBarPaint(new Color(red, green, blue));
                                    renderer2.setNegativeBarPaint(new Color(red, green, blue));
                                    renderer2.setLastBarPaint(new Color(red, green, blue));
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Parametros propios del plot
                categoryPlot.setRangeGridlinesVisible(showLines);
                categoryPlot.setRowRenderingOrder(SortOrder.ASCENDING);
                // Fondo blanco plot
                categoryPlot.setBackgroundPaint(Color.WHITE);

                // Configuro colores de las lineas del grafico
                categoryPlot.setRangeGridlinePaint(Color.GRAY);

                // Si viene seteado el flag de showItemLabel tengo que rutear la forma como muestro los
                // valores
                // y si hay color definido no se utilizan los labels que vienen por defecto.
                if (showItemLabels && vo.getQryChtColSchema() != null && !"0".equals(vo.getQryChtColSchema()))
                {
                    // With a color schema and item labels, labels are set at renderer level: bar
                    // and waterfall charts get the standard generator centered, line charts get
                    // CustomLabelGenerator.
                    switch (Integer.valueOf(vo.getQryChtType()).intValue())
                    {
                        case 0:
                        case 1:
                        case 3:
                            renderer = chart.getChart().getCategoryPlot().getRenderer();
                            renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
                            renderer.setBasePositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.CENTER, TextAnchor.CENTER));
                            renderer.setBaseItemLabelsVisible(true);
                            break;
                        case 2:
                            LineAndShapeRenderer renderer3 = (LineAndShapeRenderer) chart.getChart().getCategoryPlot().getRenderer();
                            renderer3.setBaseItemLabelGenerator(new CustomLabelGenerator());
                            renderer3.setBaseItemLabelsVisible(true);
                            break;
                        default:
                            break;
                    }
                }

                // Si no se solicita mostrar el eje X se lo oculta.
                boolean showDomainAxis = true;
                // Properties 101 and 102 hide the X and Y axes unless they equal on; when absent,
                // both axes stay visible.
                if (vo.getStrProperty(101) != null)
                {
                    showDomainAxis = vo.getStrProperty(101).equals("on");
                }
                if (!showDomainAxis)
                {
                    categoryPlot.getDomainAxis().setVisible(false);
                }

                // Si no se solicita mostrar el eje Y se lo oculta.
                boolean showRangeAxis = true;
                if (vo.getStrProperty(102) != null)
                {
                    showRangeAxis = vo.getStrProperty(102).equals("on");
                }
                if (!showRangeAxis)
                {
                    categoryPlot.getRangeAxis().setVisible(false);
                }
            } else if (!showItemLabels) // Si no se muestran los items quitar los labels generados
            {
                ((PiePlot) chart.getChart().getPlot()).setLabelGenerator(null);
            }

            if (showLegend)
            {
                // The legend comes from the chart wrapper and is added only when property 49 is
                // on.
                chart.getChart().addLegend(chart.getLegend());
            }
        } catch (Exception e)
        {
            // Any exception while building, such as a bad type number or color string, is wrapped
            // in DogmaException.
            throw new DogmaException(e);
        }

        return chart.getChart();
    }

    /**
     * Pie section label generator producing key = value text, for example North = 12.5; a null
     * dataset gives a null label and no attributed label is produced.
     */
    static class CustomPieLabelGenerator implements PieSectionLabelGenerator
    {
        /**
         * Generates a section label.
         * 
         * @param dataset
         *            the dataset.
         * @param key
         *            the section key.
         *            
         * @return The section label.
         */
        public String generateSectionLabel(PieDataset dataset, Comparable key)
        {
            String result = null;
            if (dataset != null)
            {
                // The key is rendered with toString and the value with the dataset Number's
                // toString.
                result = key.toString() + " = " + dataset.getValue(key).toString();
            }
            return result;
        }

        @Override
        public AttributedString generateAttributedSectionLabel(PieDataset dataset, Comparable key)
        {
            return null;
        }
    }
}
