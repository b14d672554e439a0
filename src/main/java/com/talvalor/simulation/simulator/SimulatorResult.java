/*
 * Builds a PDF report of a finished simulation run from the processes, pools and tasks held by a
 * SimulatorEngine and its model, and writes it either to a file or to memory. Both generatePdf
 * entry points create a Document and a PdfWriter and pass them to buildDocument. buildDocument
 * opens the document, adds the title and then, following the boolean flags in
 * SimulatorResultOptions, goes down into the general, scenario and result sections. Each section
 * adds its own optional tables and 3D bar charts, and buildDocument closes the document at the
 * end. Every section uses the fonts, cell builders and number format held by the single shared
 * instance. The static convertTime helpers turn millisecond durations or Dates into day, hour and
 * minute text for the table cells.
 */
package com.talvalor.simulation.simulator;

import biz.lanrevik.sdk.util.DateUtil;

import com.talvalor.simulation.flow.elements.Pool;
import com.talvalor.simulation.flow.elements.PoolAsigment;
import com.talvalor.simulation.flow.elements.Process;
import com.talvalor.simulation.flow.elements.Task;
import com.talvalor.simulation.simulator.desmoj.PoolSimQueue;
import com.talvalor.simulation.simulator.desmoj.ProcessModel;
import com.talvalor.simulation.simulator.desmoj.TaskSimQueue;
import com.itextpdf.awt.DefaultFontMapper;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import desmoj.core.simulator.ProcessQueue;
import desmoj.core.simulator.SimTime;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.util.RelativeDateFormat;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Clase que se encarga de generar y mostrar la información sobre los 
 * resultados de una simulación.
 */
public class SimulatorResult {

  /**
   * The constructor configures these fonts once and every report reuses them. titleFont is for the
   * main heading, sectionFont and subsectionFont for headings, italicFont for the heading of each
   * result block, headerFont for table headers and labels, and bodyFont for data cells.
   */
  private Font titleFont     = new Font();
  private Font bodyFont      = new Font();
  private Font sectionFont   = new Font();
  private Font subsectionFont = new Font();
  private Font italicFont    = new Font();
  private Font headerFont    = new Font();
  /**
   * This is an AWT font, separate from the iText fonts, because JFreeChart draws legends and tick
   * labels through Graphics2D rather than through iText.
   */
  private java.awt.Font chartFont = null;
  /**
   * This default-locale format handles every cost, average, deviation and percentage figure, so
   * decimal and grouping separators follow the JVM locale. All reports built through the single
   * instance share it.
   */
  private NumberFormat numberFormat = NumberFormat.getInstance();

  /**
   * Created eagerly when the class loads. The constructor is private, so getInstance is the only
   * way to reach the report builders.
   */
  private static SimulatorResult instance = new SimulatorResult();
  
  /**
   * Chart size in PDF points. Both the template and the rectangle JFreeChart draws into use it, so
   * the chart fills its template exactly.
   */
  private static final long chartWidth = 600;
  private static final long chartHeight = 450;
  
  /**
   * Constructor
   */
  private SimulatorResult() {
    // 15pt bold underlined text in the darkest blue. The section styles below share a lighter
    // blue, which matches the light blue used for header cell backgrounds.
    titleFont.setSize(15);
    titleFont.setStyle(Font.BOLD|Font.UNDERLINE);
    titleFont.setColor(new BaseColor(23, 54, 93));

    // Only the size is set, so body text keeps iText's default style and colour.
    bodyFont.setSize(8);

    sectionFont.setStyle(Font.BOLD);
    sectionFont.setColor(new BaseColor(54, 95, 145));
    sectionFont.setSize(11);

    subsectionFont.setStyle(Font.UNDERLINE);
    subsectionFont.setColor(new BaseColor(54, 95, 145));
    subsectionFont.setSize(10);

    italicFont.setStyle(Font.ITALIC);
    italicFont.setColor(new BaseColor(54, 95, 145));
    italicFont.setSize(9);

    headerFont.setStyle(Font.BOLD);
    headerFont.setSize(8);
    
    // 8pt Arial for charts. addBarChart gives DefaultFontMapper to the template graphics, and that
    // mapper turns this AWT font into a PDF font when the chart is drawn.
    chartFont = new java.awt.Font("Arial", java.awt.Font.PLAIN, 8);
  }
  
  
  /**
   * Devuelve una instancia única de esta clase
   * @return instancia
   */
  public static SimulatorResult getInstance() {
    return instance;
  }
  

  /**
   * Convierte un tiempo expresado en milesimas de segundos en una expresión
   * de días, horas, minutos y segundos.
   * @param lDuration tiempo en milisegundos
   * @return tiempo expresado en una expresión de días, horas, minutos y segundos
   */
  public static String convertTime(double lDuration) {
    // Delegates with showSeconds fixed to false, so this overload never prints seconds. Java
    // widens a long to double here, so this overload also handles any single long argument, as in
    // the pool queue table. Example: 5,400,000 ms goes through convertDuration and prints "0d 1h
    // 30m ".
    return convertDuration(lDuration, false);
  }

  
  /**
   * Convierte un tiempo expresado en milesimas de segundos en una expresión
   * de días, horas, minutos y segundos.
   * @param lDuration tiempo en milisegundos
   * @param showSeconds muestra segundos (true)
   * @return tiempo expresado en una expresión de días, horas, minutos y segundos
   */
  public static String convertTime(long lDuration, boolean showSeconds) {
    // dFecha exists only so the default time zone can report its UTC offset at that instant.
    Date dFecha = new Date(new Double(lDuration).longValue());
    // Subtracts the default zone's offset so that Calendar, which reads fields in that same zone,
    // sees the duration as time counted from local midnight on 1 January 1970. Without the shift,
    // the hours would be off by the zone offset. Years are absolute (relative=false), so a
    // duration of 400 days lands in 1971 and prints "1971y 34d ...".
    return convertTime(new Date(new Double(lDuration).longValue() - TimeZone.getDefault().getOffset(dFecha.getTime())), showSeconds, false);
  }
  
  
  /**
   * Convierte un tiempo expresado en milesimas de segundos en una expresión
   * de días, horas, minutos y segundos.
   * @param lDuration tiempo en milisegundos
   * @param showSeconds muestra segundos (true)
   * @return tiempo expresado en una expresión de días, horas, minutos y segundos
   */
  private static String convertDuration(double lDuration, boolean showSeconds) {
    // Double.longValue truncates toward zero, so fractional milliseconds are dropped (1500.9
    // becomes 1500) before the same zone shift as convertTime(long, boolean).
    Date dFecha = new Date(new Double(lDuration).longValue());
    return convertTime(new Date(new Double(lDuration).longValue() - TimeZone.getDefault().getOffset(dFecha.getTime())), showSeconds, false);
  }

  
  /**
   * Convierte una fecha en un cadena de valores de días, horas, minutos y segundos.
   * @param dDate fecha a convertir
   * @return cadena de días, horas, minutos y segundos
   */
  public static String convertTime(Date dDate) {
    // Reads dDate's fields as they are: no time-zone shift, absolute years and no seconds. Callers
    // pass Dates produced by the experiment's toTrueDate directly.
    return convertTime(dDate, false, false);
  }
  
  /**
   * Convierte una fecha en un cadena de valores de días, horas, minutos y segundos.
   * @param dDate fecha a convertir
   * @param showSeconds muestra segundos
   * @param relative calcula los años como relativos a 1970.
   * @return cadena de días, horas, minutos y segundos
   */
  public static String convertTime(Date dDate, boolean showSeconds, boolean relative) {
    // A null date prints "N/A" instead of throwing, so a table cell is still produced.
    if (dDate == null)
      return "N/A";
    
    // The calendar uses the default time zone and locale. To get a pure duration, callers must
    // already have shifted the date by that zone's offset, as convertDuration does.
    Calendar oCal = GregorianCalendar.getInstance();
    oCal.setTime(dDate);
    
    StringBuffer sbBuff = new StringBuffer();
    // With relative set, the number of years since 1970 is printed, so a date in 1972 gives "2y ".
    // Without it, the calendar year itself is printed ("1972y "). In both modes nothing is printed
    // for 1970 or earlier years.
    if (relative) {
      if (oCal.get(Calendar.YEAR) > 1970)
        sbBuff.append((oCal.get(Calendar.YEAR) - 1970) + "y ");
    } else {
      if (oCal.get(Calendar.YEAR) > 1970)
        sbBuff.append(oCal.get(Calendar.YEAR) + "y ");
    }
      
    // DAY_OF_YEAR is 1 on 1 January, so one is subtracted to count whole elapsed days: 2 January
    // at 03:15 prints "1d 3h 15m ". Days count within the year only, so they start again after
    // each year boundary.
    sbBuff.append((oCal.get(Calendar.DAY_OF_YEAR) - 1) + "d ");
    sbBuff.append(oCal.get(Calendar.HOUR_OF_DAY) + "h ");
    sbBuff.append(oCal.get(Calendar.MINUTE) + "m ");
    
    // Seconds, when requested, follow the minutes. Every part ends with a space, so the result
    // always has a trailing space.
    if (showSeconds)
      sbBuff.append(oCal.get(Calendar.SECOND) + "s ");

    return sbBuff.toString();
  }

  /**
   * Genera una celda con información en un formato para 
   * ser utilizado como un títlo.
   * @param vData información a introducir
   * @param font fuente de la celda
   * @return celda generada
   */
  private PdfPCell headerCell(String vData, Font font) {
    // Header cells are centred and filled with the stronger light blue. Every cell builder here
    // removes borders, so table structure shows only through background colour.
    PdfPCell cell = new PdfPCell(new Phrase(vData, font));
    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
    cell.setBorder(Rectangle.NO_BORDER);
    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
    cell.setBackgroundColor(new BaseColor(198, 217, 241));
    return cell;
  }


  /**
   * Genera una celda con información en un formato para 
   * ser utilizado como etiqueta.
   * @param vData información a introducir
   * @param font fuente de la celda
   * @return celda generada
   */
  private PdfPCell labelCell(String vData, Font font) {
    // Right-aligned and unshaded, so each label sits against its value in the two-column general
    // information table.
    PdfPCell cell = new PdfPCell(new Phrase(vData, font));
    cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
    cell.setBorder(Rectangle.NO_BORDER);
    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
    return cell;
  }


  /**
   * Genera una celda con información en un formato normal.
   * @param vData información a introducir
   * @param font fuente de la celda
   * @return celda generada
   */
  private PdfPCell plainCell(String vData, Font font) {
    // The unshaded variant. Horizontal alignment stays at PdfPCell's default, so text is
    // left-aligned.
    return shadedCell(vData, font, false);
  }


  /**
   * Genera una celda con información en un formato normal.
   * @param vData información a introducir
   * @param font fuente de la celda
   * @param bShade aplica el color de fondo (true)
   * @return celda generada
   */
  private PdfPCell shadedCell(String vData, Font font, boolean bShade) {
    // A paler blue than the header cells. The reports use shaded cells for the name column that
    // starts each row.
    PdfPCell cell = new PdfPCell(new Phrase(vData, font));
    cell.setBorder(Rectangle.NO_BORDER);
    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
    if (bShade)
      cell.setBackgroundColor(new BaseColor(231, 239, 249));

    return cell;
  }


  /**
   * Genera una celda con información en un formato para 
   * un valor numérico.
   * @param vData información a introducir
   * @param font fuente de la celda
   * @return celda generada
   */
  private PdfPCell numberCell(String vData, Font font) {
    // Right alignment lines up digits. Some reports also use these cells for text values such as
    // the pool type or the unlimited label.
    PdfPCell cell = new PdfPCell(new Phrase(vData, font));
    cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
    cell.setBorder(Rectangle.NO_BORDER);
    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
    
    return cell;
  }

  
  /**
   * Genera una tabla vacia con el número de columnas indicado.
   * @param amountCells número de columnas
   * @param columnsWidths anchos relativos de las columnas
   * @return tabla empleada
   * @throws DocumentException error en el formato del documento
   */
  private PdfPTable createTable(int amountCells, int[] columnsWidths) throws DocumentException {
    // amountCells must equal columnsWidths.length, or setWidths throws DocumentException. Widths
    // are relative, so {20, 60, 20} gives the middle column 60% of the page width. Each row is
    // complete only after exactly amountCells cells are added, which is why the reports add blank
    // cells where data is missing.
    PdfPTable table = new PdfPTable(amountCells);
    table.setWidthPercentage(100);
    table.setWidths(columnsWidths);
    // 10pt of space before and after keeps consecutive tables, and a heading followed by a table,
    // visually apart.
    table.setSpacingBefore(10f);
    table.setSpacingAfter(10f);
    
    return table;
  }

  
  /**
   * Crea un gráfico de barras con los datos indicados.
   * @param document Documento sobre el que crear el gráfico
   * @param writer escritor del que se obtiene el contenido directo sobre el que dibujar
   * @param oData información a representar 
   * @param useMillisDataTime muestra el eje de valores como tiempos relativos (true)
   * @param title clave del título principal del gráfico
   * @param engine motor empleado para obtener los textos
   * @throws DocumentException error en el formato del documento
   */
  private void addBarChart(Document document, PdfWriter writer, DefaultCategoryDataset oData, boolean useMillisDataTime, String title, SimulatorEngine engine) 
      throws DocumentException {
    
    //Generate the graph
    JFreeChart chart = ChartFactory.createBarChart3D(
        SimulatorResultLabels.getText(title, engine),           // chart title 
        null,                                                   // domain axis label
        null,                                                   // range axis label
        oData,                                                  // data to use
        PlotOrientation.VERTICAL,                               // the plot orientation
        true,                                                   // include legend
        true,                                                   // tooltips
        false                                                   // urls
    );
    
    // Rows of the dataset become legend series and columns become the bar groups on the domain
    // axis. Callers therefore add values as (value, series label, element name), which groups each
    // process, pool or task's bars under its name. The legend border is removed.
    LegendTitle legend = chart.getLegend();
    legend.setItemFont(chartFont);
    legend.setBorder(0, 0, 0, 0);

    // A white background keeps the chart consistent with the white PDF page. The plot and its
    // renderer are fetched to adjust axes below.
    chart.setBackgroundPaint(Color.white);
    final CategoryPlot plot = chart.getCategoryPlot();
    final CategoryItemRenderer renderer = plot.getRenderer();
    
      
    chart.getCategoryPlot().setRenderer(renderer);
    
    // When useMillisDataTime is true, the numeric range axis is replaced by a DateAxis whose
    // RelativeDateFormat shows each value as elapsed time from the formatter's default base.
    // Callers must therefore pass milliseconds to those charts: 5,400,000 shows as one hour thirty
    // minutes. Zero days are hidden and seconds print with two digits.
    if (useMillisDataTime) {
        RelativeDateFormat format = new RelativeDateFormat();
        format.setShowZeroDays(false);
        format.setSecondFormatter(new DecimalFormat("00"));
        final DateAxis axis = new DateAxis();
        axis.setDateFormatOverride(format);
        plot.setRangeAxis(axis);
    }
    
    // Fonts are set after the optional axis replacement so that a new DateAxis also gets the 8pt
    // chart font. Setting them first would leave it with JFreeChart's default font.
    plot.getRangeAxis().setTickLabelFont(chartFont);
    plot.getDomainAxis().setTickLabelFont(chartFont);
    
    // The chart is drawn as vector graphics into a 600x450 PdfTemplate through an iText
    // Graphics2D. DefaultFontMapper maps the AWT fonts used by the chart to PDF fonts.
    PdfTemplate template = writer.getDirectContent().createTemplate(chartWidth, chartHeight);
    Graphics2D g2d = template.createGraphics(chartWidth, chartHeight, new DefaultFontMapper());
    Rectangle2D r2d = new Rectangle2D.Double(0, 0, chartWidth, chartHeight);
    chart.draw(g2d, r2d);
    // dispose must run before the template is wrapped and added, because it completes the
    // Graphics2D output into the template.
    g2d.dispose();
    
    // Wrapping the template in an Image lets it be placed like any other element: centred, with
    // 10pt of spacing.
    Image img = Image.getInstance(template);
    img.setSpacingBefore(10f);
    img.setSpacingAfter(10f);
    img.setAlignment(Element.ALIGN_CENTER);
    
    Paragraph p = new Paragraph();
    p.add(img);
    
    // The page breaks before and after put each chart on its own page, so a table and the chart
    // after it never share a page. iText does not start a new page when the current one is still
    // empty, so consecutive charts do not leave blank pages between them.
    document.newPage();
    document.add(p);
    document.newPage();
  }
  

  /**
   * Genera el documento con la información sobre el resultado de la simulación indicada.
   * @param engine motor con la información sobre la simulación
   * @param printOptions opciones de visualización
   * @param destinationFolder ruta en la que se almacenará el resultado
   * @return ruta del fichero generado
   * @throws Exception error capturado durante la creación del documento
   */
  public String generatePdf(SimulatorEngine engine, SimulatorResultOptions printOptions, String destinationFolder) throws Exception {
    
    // The name is unique only to the current millisecond, so two reports started in the same
    // millisecond in the same folder target the same path. destinationFolder is used as given and
    // must already exist for FileOutputStream to open the file.
    String fileName = destinationFolder + File.separator + "sim_result_" + System.currentTimeMillis() + ".pdf";
    
    // The file variant uses portrait A4, while the in-memory variant below uses landscape.
    Document document = new Document(PageSize.A4);
    // The stream is not closed here. buildDocument closes the document, which closes the writer
    // and, with iText's default settings, its output stream too.
    PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(fileName));
    
    buildDocument(engine, printOptions, document, writer);
    
    return fileName;
  }

  /**
   * Genera en memoria el documento con la información sobre el resultado de la simulación indicada.
   * @param engine motor con la información sobre la simulación
   * @param printOptions opciones de visualización
   * @return flujo con el contenido del documento generado
   * @throws Exception error capturado durante la creación del documento
   */
  public ByteArrayOutputStream generatePdf(SimulatorEngine engine, SimulatorResultOptions printOptions) throws Exception {

    // rotate swaps A4's width and height, giving the widest tables (up to eleven columns) more
    // room than the file variant has.
    Document document = new Document(PageSize.A4.rotate());
    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    PdfWriter writer = PdfWriter.getInstance(document, baos);
    
    buildDocument(engine, printOptions, document, writer);
    
    // The stream is returned after buildDocument has closed the document, so it already holds the
    // complete PDF. toByteArray gives its bytes.
    return baos;
  }
  
  /**
   * Adds up to three top-level sections in a fixed order: general information, scenario,
   * simulation results. Both generatePdf variants rely on this method both opening and closing the
   * document.
   */
  private void buildDocument(SimulatorEngine engine, SimulatorResultOptions printOptions, Document document, PdfWriter writer) throws DocumentException {
    
    // open must come before any add. The writer must already be attached through
    // PdfWriter.getInstance, as both callers do.
    document.open();

    // The centred title is always written, even if every section flag is off.
    Paragraph p = new Paragraph(SimulatorResultLabels.getText("titSimResult", engine), titleFont);
    p.setAlignment(Element.ALIGN_CENTER);
    p.setSpacingAfter(10f);
    document.add(p);
    
    if (printOptions.showGeneralInformation)
      addGeneralInfo(engine, document, writer);

    // A break goes in only when both neighbouring sections are printed. Example: general off,
    // scenario on, results on gives no break here and one break before the results.
    if (printOptions.showGeneralInformation && printOptions.showEscenarioInformation)
      document.newPage();

    if (printOptions.showEscenarioInformation)
      addScenarioInformation(engine, document, writer, printOptions);

    // The results page break depends on any earlier section having printed, so the results never
    // start on a page after an empty one.
    if ((printOptions.showGeneralInformation || printOptions.showEscenarioInformation) && printOptions.showSimulationResult)
      document.newPage();

    if (printOptions.showSimulationResult)
      addSimulationResults(engine, document, writer, printOptions);

    // Closing writes the PDF trailer. Without it the file or byte stream would hold an incomplete
    // document.
    document.close();
  }


  /**
   * Agrega al documento información sobre los resultados de la simulación.
   * @param engine motor con la información sobre la simulación
   * @param document documento sobre el que añadir los datos
   * @param writer escritor del documento
   * @throws DocumentException error en el formato del documento
   */
  private void addSimulationResults(SimulatorEngine engine, Document document, PdfWriter writer, SimulatorResultOptions printOptions) throws DocumentException {
    // Blocks follow in the order process, pool, task, each controlled by its own flag. Unlike the
    // top-level sections, no page break is forced between these blocks, though every chart inside
    // them still gets its own page.
    document.add(new Paragraph(SimulatorResultLabels.getText("titSimInfoEsc", engine), sectionFont));
    
    if (printOptions.showSimulationResultProcess)
      addProcessResults(engine, document, writer, printOptions);

    if (printOptions.showSimulationResultPool)
      addPoolResults(engine, document, writer, printOptions);
    
    if (printOptions.showSimulationResultTask)
      addTaskResults(engine, document, writer, printOptions);
  }



  /**
   * Agrega información sobre las configuraciones necesarias para la simulación.
   * @param engine motor con la información sobre la simulación
   * @param document documento sobre el que añadir los datos
   * @param writer escritor del documento
   * @throws DocumentException error en el formato del documento
   */
  private void addScenarioInformation(SimulatorEngine engine, Document document, PdfWriter writer, SimulatorResultOptions printOptions) throws DocumentException {
    
    // Overviews come in the order pool, process, task. They run on in one page flow with no breaks
    // between them.
    document.add(new Paragraph(SimulatorResultLabels.getText("titSimRestEsc", engine), sectionFont));
    
    if (printOptions.showEscenarioInformationPool)
      addPoolOverview(engine, document, writer);    

    if (printOptions.showEscenarioInformationProcess)
      addProcessOverview(engine, document, writer);
    
    if (printOptions.showEscenarioInformationTareas)
      addTaskOverview(engine, document, writer);
  }
  

  /**
   * Agrega los resultados sobre las tareas.
   * @param engine motor con todos los datos sobre la simulación
   * @param document documento sobre el que escribir la información
   * @param writer escritor del documento
   * @throws DocumentException en el formato del documento.
   */
  private void addTaskResults(SimulatorEngine engine, Document document, PdfWriter writer, SimulatorResultOptions printOptions) throws DocumentException {
    
    // The subheading is added even when all three task blocks are turned off.
    document.add(new Paragraph(SimulatorResultLabels.getText("sbtSimRestTask", engine), subsectionFont));

    if (printOptions.showSimulationResultTaskQueue)
      addTaskQueue(engine, document, writer, printOptions);
    
    // Same break rule as buildDocument: queue, then work, then cost, with a break only when
    // something has already been printed.
    if (printOptions.showSimulationResultTaskQueue && printOptions.showSimulationResultTaskWork)
      document.newPage();

    if (printOptions.showSimulationResultTaskWork)
      addTaskWork(engine, document, writer, printOptions);
    
    // Example: queue and cost on, work off gives no break at the previous check and one break here
    // before the costs.
    if ((printOptions.showSimulationResultTaskQueue || printOptions.showSimulationResultTaskWork) && printOptions.showSimulationResultTaskCost)
      document.newPage();

    if (printOptions.showSimulationResultTaskCost)
      addTaskCosts(engine, document, writer, printOptions);
  }


  /**
   * Agrega los resultados sobre las pool.
   * @param engine motor con todos los datos sobre la simulación
   * @param document documento sobre el que escribir la información
   * @param writer escritor del documento
   * @throws DocumentException en el formato del documento.
   */
  private void addPoolResults(SimulatorEngine engine, Document document, PdfWriter writer, SimulatorResultOptions printOptions) throws DocumentException {
    
    // The subheading is always added. The blocks follow the order queue, work, cost.
    document.add(new Paragraph(SimulatorResultLabels.getText("sbtSimRestPool", engine), subsectionFont));
      
    if (printOptions.showSimulationResultPoolQueue)
      addPoolQueue(engine, document, writer, printOptions);

    // A break between queue and work only when both are printed.
    if (printOptions.showSimulationResultPoolQueue && printOptions.showSimulationResultPoolWork)
      document.newPage();
    
    if (printOptions.showSimulationResultPoolWork)
      addPoolWork(engine, document, writer, printOptions);      

    // A break before costs only if the queue or work block came first. With only costs selected,
    // they follow the subheading directly.
    if ((printOptions.showSimulationResultPoolQueue || printOptions.showSimulationResultPoolWork) && printOptions.showSimulationResultPoolCost)
      document.newPage();

    if (printOptions.showSimulationResultPoolCost)
      addPoolCosts(engine, document, writer, printOptions);      
      
  }
  

  /**
   * Agrega los resultados sobre los procesos.
   * @param engine motor con todos los datos sobre la simulación
   * @param document documento sobre el que escribir la información
   * @param writer escritor del documento
   * @throws DocumentException en el formato del documento.
   */
  private void addProcessResults(SimulatorEngine engine, Document document, PdfWriter writer, SimulatorResultOptions printOptions) throws DocumentException {
    
    // The subheading is always added. The blocks follow the order times, then costs.
    document.add(new Paragraph(SimulatorResultLabels.getText("sbtSimRestProcess", engine), subsectionFont));
      
    if (printOptions.showSimulationResultProcessTimes)
      addProcessTimes(engine, document, writer, printOptions);    
    
    // A break only when both blocks print, so costs alone follow the subheading directly.
    if (printOptions.showSimulationResultProcessTimes && printOptions.showSimulationResultProcessCostos)
      document.newPage();

    if (printOptions.showSimulationResultProcessCostos)
      addProcessCosts(engine, document, writer, printOptions);
  }
  
  
  /**
   * Genera tabla con resumen sobre las tareas existentes en el escenario.
   * @param engine motor con todos los datos sobre la simulación
   * @param document documento donde añadir la información
   * @param writer escritor del documento
   * @throws DocumentException en el formato del documento.
   */
  private void addTaskOverview(SimulatorEngine engine, Document document, PdfWriter writer) throws DocumentException {
    document.add(new Paragraph(SimulatorResultLabels.getText("sbtSimRestTask", engine), subsectionFont));
    
    // One row per task of each process, in the order the engine and each process return them. Each
    // row adds exactly five cells to match the five headers.
    PdfPTable table = createTable(5, new int[] { 20, 20, 10, 30, 20 }); //PROCESS, TASK, QUEUE, COMPLETION, POOLS

    table.addCell(headerCell(SimulatorResultLabels.getText("lblSimProcess", engine), headerFont));
    table.addCell(headerCell(SimulatorResultLabels.getText("lblSimTask", engine), headerFont));
    table.addCell(headerCell(SimulatorResultLabels.getText("lblSimQueueType", engine), headerFont));
    table.addCell(headerCell(SimulatorResultLabels.getText("lblSimCompl", engine), headerFont));
    table.addCell(headerCell(SimulatorResultLabels.getText("lblSimPools", engine), headerFont));

    Iterator<Process> itProcesses = engine.getProcesses().iterator();
    while (itProcesses.hasNext()) {
      Process current = itProcesses.next();
      
      Iterator<Task> itTasks = current.getElementsTask().iterator();
      while (itTasks.hasNext()) {
        Task currentTask = itTasks.next();
        
        // The process name is repeated on every one of its task rows, and both name cells are
        // shaded.
        table.addCell(shadedCell(current.getName(), bodyFont, true));
        table.addCell(shadedCell(currentTask.getName(), bodyFont, true));
        // Strategy code 0 prints FIFO. Any other code prints LIFO.
        table.addCell(plainCell(currentTask.getSimQueueStrategy() == 0 ? SimulatorResultLabels.FIFO : SimulatorResultLabels.LIFO, bodyFont));
        
        // A task without a completion distribution gets an empty cell, so the row still has five
        // cells.
        if (currentTask.getCompleteDistTime() != null)
          table.addCell(plainCell(currentTask.getCompleteDistTime().toString(), bodyFont));
        else
          table.addCell(plainCell("", bodyFont));
        
        // All the task's pool assignments go into one cell, one per line.
        StringBuffer sbPools = new StringBuffer();
        Iterator<PoolAsigment> itPools = currentTask.getPools().iterator();

        while (itPools.hasNext()) {
          PoolAsigment currentPool = itPools.next();
          // -1 marks an assignment without activation probability
          if (currentPool.getProbActive() == -1.0)
            continue;
          
          // The separator goes only between entries. A single pool therefore has no leading break,
          // and a task whose assignments are all skipped gets an empty cell.
          if (sbPools.length() > 0)
            sbPools.append(SimulatorResultLabels.NEW_LINE);
          
          // The probability is a fraction shown as a percentage: 0.25 prints "name (% 25.0)". The
          // product is a double concatenated as it is, so 0.07 prints 7.000000000000001.
          sbPools.append(currentPool.getPool().getName() + " (% " + (currentPool.getProbActive()*100) + ")");
          
        }
        
        table.addCell(plainCell(sbPools.toString(), bodyFont));
      }
    }

    document.add(table);
  }
  

  /**
   * Genera tabla con resumen sobre las pool existentes en el escenario.
   * @param engine motor con todos los datos sobre la simulación
   * @param document documento donde añadir la información
   * @param writer escritor del documento
   * @throws DocumentException en el formato del documento.
   */
  private void addPoolOverview(SimulatorEngine engine, Document document, PdfWriter writer) throws DocumentException {
    document.add(new Paragraph(SimulatorResultLabels.getText("sbtSimRestPool", engine), subsectionFont));

    // Rows come from the model's pool queues, each pairing a pool with its simulation queue. Every
    // row adds seven cells to match the headers.
    PdfPTable table = createTable(7, new int[] { 20, 10, 10, 10, 15, 15, 20 }); //POOL, TYPE, USERS, QUEUE, COST, COST/HOUR, CALENDAR

    table.addCell(headerCell(SimulatorResultLabels.getText("lblSimPool", engine), headerFont));
    table.addCell(headerCell(SimulatorResultLabels.getText("lbblSimType", engine), headerFont));
    table.addCell(headerCell(SimulatorResultLabels.getText("lblSimUsers", engine), headerFont));
    table.addCell(headerCell(SimulatorResultLabels.getText("lblSimQueueType", engine), headerFont));
    table.addCell(headerCell(SimulatorResultLabels.getText("lblSimCostAsig", engine), headerFont));
    table.addCell(headerCell(SimulatorResultLabels.getText("lblSimCostWorkHour", engine), headerFont));
    table.addCell(headerCell(SimulatorResultLabels.getText("lblSimCalendar", engine), headerFont));

    Iterator<PoolSimQueue> itPools = engine.getModel().getPoolQueue().iterator();
    while (itPools.hasNext()) {
      PoolSimQueue currentQueue = itPools.next();
      // The queue supplies the strategy text. The pool supplies name, type, users, costs and
      // calendar.
      ProcessQueue current = currentQueue.getQueue();
      Pool currentPool = currentQueue.getPool();
      
      table.addCell(shadedCell(currentPool.getName(), bodyFont, true));
      // Type 0 prints the human label. Any other value prints the automatic label.
      table.addCell(numberCell(currentPool.getType() == 0 ? SimulatorResultLabels.getText("lblSimHuman", engine) : SimulatorResultLabels.getText("lblSimAutomatic", engine), bodyFont));
      
      // -1 users means unlimited
      if (currentPool.getUsers() == -1)
        table.addCell(numberCell(SimulatorResultLabels.getText("lblSimUnlimited", engine), bodyFont));
      else
        table.addCell(numberCell(Integer.toString(currentPool.getUsers()), bodyFont));
      
      // The DESMO-J queue reports its strategy as text, so no code-to-label mapping is needed
      // here.
      table.addCell(plainCell(current.getQueueStrategy(), bodyFont));
      // Costs use Double.toString rather than numberFormat, so they print with a dot and no
      // grouping (for example 1250.5) regardless of locale.
      table.addCell(numberCell(SimulatorResultLabels.STRING_MONEY_SPACE + Double.toString(currentPool.getCostFix()), bodyFont));
      table.addCell(numberCell(SimulatorResultLabels.STRING_MONEY_SPACE + Double.toString(currentPool.getCostTime()), bodyFont));
      // getCalendar must not return null here. Calling getName on null would throw and stop the
      // whole report.
      table.addCell(plainCell(currentPool.getCalendar().getName(), bodyFont));
    }

    document.add(table);
  }


  /**
   * Genera tabla con resumen sobre los procesos existentes en el escenario.
   * @param engine motor con todos los datos sobre la simulación
   * @param document documento donde añadir la información
   * @param writer escritor del documento
   * @throws DocumentException en el formato del documento.
   */
  private void addProcessOverview(SimulatorEngine engine, Document document, PdfWriter writer) throws DocumentException {
    document.add(new Paragraph(SimulatorResultLabels.getText("sbtSimRestProcess", engine), subsectionFont));

    // Three columns: name, a text description of the generator, and the generator calendar.
    PdfPTable table = createTable(3, new int[] { 20, 60, 20 });

    table.addCell(headerCell(SimulatorResultLabels.getText("lblSimName", engine), headerFont));
    table.addCell(headerCell(SimulatorResultLabels.getText("lblSimGenerator", engine), headerFont));
    table.addCell(headerCell(SimulatorResultLabels.getText("lblSimCalendar", engine), headerFont));

    Iterator<Process> it = engine.getProcesses().iterator();
    while (it.hasNext()) {
      Process current = it.next();
      table.addCell(shadedCell(current.getName(), bodyFont, true));
      
      // generator type: 0 frequency, 2 amount, 1 on demand, -1 disabled
      switch (current.getGeneratorType()) {
        // Every generator type must be one of the four cases below. Any other value adds no cell
        // in this column, which would move the calendar into the generator column and shift every
        // later row.
        case 0:
          // Frequency generators show the label followed by the distribution text built by
          // ProcessModel.createDistributionInformation.
          table.addCell(plainCell(SimulatorResultLabels.getText("lblSimFrecuence", engine) + SimulatorResultLabels.STRING_SPACE + ProcessModel.createDistributionInformation(current.getProGenDistribution()), bodyFont));
          break;
        case 2:
          // Amount generators show the label followed by the configured amount, concatenated as it
          // is.
          table.addCell(plainCell(SimulatorResultLabels.getText("lblSimAmountTranc", engine) + SimulatorResultLabels.STRING_SPACE + current.getGeneratorAmount(), bodyFont));
          break;
        case 1:
          // On-demand generators list their start pools one per line after the label. An empty
          // list leaves only the label and a space.
          StringBuffer sbPools = new StringBuffer();
          Iterator<Pool> itPools = current.getStartPools().iterator();
          
          while (itPools.hasNext()) {
            Pool currentPool = itPools.next();
            
            if (sbPools.length() > 0)
              sbPools.append(SimulatorResultLabels.NEW_LINE);
            
            sbPools.append(currentPool.getName());
          }
          
          table.addCell(plainCell(SimulatorResultLabels.getText("lblSimOnDemandGroup", engine) + SimulatorResultLabels.STRING_SPACE + sbPools.toString(), bodyFont));
          
          break;
        case -1:
          table.addCell(plainCell(SimulatorResultLabels.getText("lblSimDesabled", engine), bodyFont));
          break;
      }

      // A missing calendar gives an empty cell, so every row still ends with its third cell.
      if (current.getGeneratorCalendar() != null)
        table.addCell(plainCell(current.getGeneratorCalendar().getName(), bodyFont));
      else
        table.addCell(plainCell(SimulatorResultLabels.STRING_EMPTY, bodyFont));
    }

    document.add(table);
  }




  /**
   * Agrega información sobre los costes generados por la ejecución de los procesos.
   * @param engine motor con todos los datos sobre la simulación
   * @param document documento donde añadir la información
   * @param writer escritor del documento
   * @throws DocumentException en el formato del documento.
   */
  private void addProcessCosts(SimulatorEngine engine, Document document, PdfWriter writer, SimulatorResultOptions printOptions) throws DocumentException {
    document.add(new Paragraph(SimulatorResultLabels.getText("sbtSimTimes", engine), italicFont));

    // Table and chart are independent options. A null table or dataset below means that part is
    // skipped.
    PdfPTable table = printOptions.showSimulationResultProcessCostosTable ? createTable(7, new int[] { 20, 15, 15, 13, 12, 12, 12 }) : null;

    if (table != null) {
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimName", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimInstCreated", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimInstCompleted", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimCostWorkTotal", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimCostWorkMax", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimCostWorkMin", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimCostWorkAvg", engine), headerFont));
    }
    
    // The dataset exists only when the cost chart is requested. It is filled in the same pass as
    // the table.
    DefaultCategoryDataset oData = printOptions.showSimulationResultProcessCostosChart ? new DefaultCategoryDataset() : null;
    
    Iterator<Process> it = engine.getProcesses().iterator();
    while (it.hasNext()) {
      Process current = it.next();
      
      if (table != null) {
        table.addCell(shadedCell(current.getName(), bodyFont, true));
      
        // A process without instances still gets a full row: its name, the no-instances text and
        // five blank cells, seven in all. Every row must reach seven cells, or later values would
        // land in the wrong columns.
        if (!current.hasInstances()) {
          table.addCell(plainCell(SimulatorResultLabels.getText("lblSimNoInstances", engine), bodyFont));
          for(int x=0; x<5; x++)
            table.addCell(numberCell(SimulatorResultLabels.STRING_EMPTY, bodyFont));
          continue;
        }
      } else {
        // Without a table, processes without instances are still skipped, so they never add chart
        // values.
        if (!current.hasInstances())
          continue;
      }
      
      if (table != null) {
        // "Created" counts the process's instances. "Completed" uses the amount recorded in its
        // work statistic.
        table.addCell(numberCell(Integer.toString(current.getInstances().size()), bodyFont));
        table.addCell(numberCell(Integer.toString(current.getStatWork().getAmount().intValue()), bodyFont));
  
        // Whether cost figures appear depends on the cycle statistic having data, not on the cost
        // statistic. The chart below uses the same test, so table and chart cover the same
        // processes. Otherwise four blank cells complete the row.
        if (current.getStatCiclo().hasInformation()) {
          table.addCell(numberCell(SimulatorResultLabels.STRING_MONEY_SPACE + numberFormat.format(current.getCostWork().getTotal()), bodyFont));
          table.addCell(numberCell(SimulatorResultLabels.STRING_MONEY_SPACE + numberFormat.format(current.getCostWork().getMax()), bodyFont));
          table.addCell(numberCell(SimulatorResultLabels.STRING_MONEY_SPACE + numberFormat.format(current.getCostWork().getMin()), bodyFont));
          table.addCell(numberCell(SimulatorResultLabels.STRING_MONEY_SPACE + numberFormat.format(current.getCostWork().getAvg()), bodyFont));
        } else {
          table.addCell(plainCell("", bodyFont));
          table.addCell(plainCell("", bodyFont));
          table.addCell(plainCell("", bodyFont));
          table.addCell(plainCell("", bodyFont));
        }        
      }
      
      // Each qualifying process adds four bars (total, max, min, average) grouped under its name,
      // on a plain numeric axis because costs are not durations.
      if (oData != null && current.getStatCiclo().hasInformation()) {
        oData.addValue(current.getCostWork().getTotal(), SimulatorResultLabels.getText("lblSimCostWorkTotal", engine), current.getName());
        oData.addValue(current.getCostWork().getMax(), SimulatorResultLabels.getText("lblSimCostWorkMax", engine), current.getName());
        oData.addValue(current.getCostWork().getMin(), SimulatorResultLabels.getText("lblSimCostWorkMin", engine), current.getName());
        oData.addValue(current.getCostWork().getAvg(), SimulatorResultLabels.getText("lblSimCostWorkAvg", engine), current.getName());
      }
    }
    
    if (table != null)
      document.add(table);

    // As in every chart call here, the title key is resolved against printOptions.getOwner()
    // rather than the engine argument.
    if (oData != null)
      addBarChart(document, writer, oData, false, "sbtSimCostosChart1", printOptions.getOwner());    
  }


  /**
   * Agrega información sobre los costes de la pool.
   * @param engine motor con todos los datos sobre la simulación
   * @param document documento donde añadir la información
   * @param writer escritor del documento
   * @throws DocumentException en el formato del documento.
   */
  private void addPoolCosts(SimulatorEngine engine, Document document, PdfWriter writer, SimulatorResultOptions printOptions) throws DocumentException {
    document.add(new Paragraph(SimulatorResultLabels.getText("sbtSimRestCost", engine), italicFont));

    // Four equal columns: name, work cost, availability cost, total cost.
    PdfPTable table = printOptions.showSimulationResultPoolCostTable ? createTable(4, new int[] { 25, 25, 25, 25 }) : null;

    if (table != null) {
    
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimName", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimCostWork", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimCostAvai", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimCostActv", engine), headerFont));
    }
    
    DefaultCategoryDataset oData = printOptions.showSimulationResultPoolCostChart ? new DefaultCategoryDataset() : null;
    
    Iterator<PoolSimQueue> it = engine.getModel().getPoolQueue().iterator();
    while (it.hasNext()) {
      PoolSimQueue currentQueue = it.next();
      Pool current = currentQueue.getPool();
      
      // There is no statistic check here, so every pool adds three values, including pools that
      // did no work. The work cost is computed for the engine's experiment.
      if (oData != null) {
        oData.addValue(current.getCostWork(engine.getExperiment()), SimulatorResultLabels.getText("lblSimCostWork", engine), current.getName());
        oData.addValue(current.getCostAvailable(), SimulatorResultLabels.getText("lblSimCostAvai", engine), current.getName());
        oData.addValue(current.getCostTotal(), SimulatorResultLabels.getText("lblSimCostActv", engine), current.getName());
      }
      
      if (table != null) {
      
        table.addCell(shadedCell(current.getName(), bodyFont, true));
        // getCostWork is called again for the table with the same experiment. Unlike the
        // overview's raw costs, these figures go through numberFormat.
        table.addCell(numberCell(SimulatorResultLabels.STRING_MONEY_SPACE + numberFormat.format(current.getCostWork(engine.getExperiment())), bodyFont));
        table.addCell(numberCell(SimulatorResultLabels.STRING_MONEY_SPACE + numberFormat.format(current.getCostAvailable()), bodyFont));
        table.addCell(numberCell(SimulatorResultLabels.STRING_MONEY_SPACE + numberFormat.format(current.getCostTotal()), bodyFont));
      }
    }

    if (table != null)
      document.add(table);
    
    if (oData != null)
      addBarChart(document, writer, oData, false, "lblSimPoolCostChart", printOptions.getOwner());
  }


  /**
   * Agrega información sobre el trabajo realizado por las pool.
   * @param engine motor con todos los datos sobre la simulación
   * @param document documento donde añadir la información
   * @param writer escritor del documento
   * @throws DocumentException en el formato del documento.
   */
  private void addPoolWork(SimulatorEngine engine, Document document, PdfWriter writer, SimulatorResultOptions printOptions) throws DocumentException {
    document.add(new Paragraph(SimulatorResultLabels.getText("sbtSimRestWork", engine), italicFont));
    
    // Nine columns: name, five statistic columns (total, count, min, max, average) and three state
    // times (active, available, inactive).
    PdfPTable table = printOptions.showSimulationResultPoolWorkTable ? createTable(9, new int[] { 20, 10, 10, 10, 10, 10, 10, 10, 10 }) : null; 

    if (table != null) {
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimName", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeWork", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimTskCompleted", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeMin", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeMax", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeAvg", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeAct", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeDisp", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeInact", engine), headerFont));
    }

    // Chart 1 plots the statistic's min, max and average on a plain axis. Chart 2 plots the three
    // state times on the duration axis.
    DefaultCategoryDataset oData1 = printOptions.showSimulationResultPoolWorkChart1 ? new DefaultCategoryDataset() : null;
    DefaultCategoryDataset oData2 = printOptions.showSimulationResultPoolWorkChart2 ? new DefaultCategoryDataset() : null;
    
    Iterator<PoolSimQueue> it = engine.getModel().getPoolQueue().iterator();
    while (it.hasNext()) {
      PoolSimQueue currentQueue = it.next();
      Pool current = currentQueue.getPool();
      
      // Pools whose statistic has no data are left out of the first chart but still appear in the
      // second.
      if (oData1 != null && current.getStatistics().hasInformation()) {
        oData1.addValue(current.getStatistics().getMin(), SimulatorResultLabels.getText("lblSimTimeMin", engine), current.getName());
        oData1.addValue(current.getStatistics().getMax(), SimulatorResultLabels.getText("lblSimTimeMax", engine), current.getName());
        oData1.addValue(current.getStatistics().getAvg(), SimulatorResultLabels.getText("lblSimTimeAvg", engine), current.getName());
      }

      if (oData2 != null) {
        // Negative times are clamped to 0 in this chart and in the table cells below.
        oData2.addValue(current.getTimeActive() >= 0 ? current.getTimeActive() : 0, SimulatorResultLabels.getText("lblSimTimeAct", engine), current.getName());
        oData2.addValue(current.getTimeAvailable() >= 0 ? current.getTimeAvailable() : 0, SimulatorResultLabels.getText("lblSimTimeDisp", engine), current.getName());
        oData2.addValue(current.getTimeInactive() >= 0 ? current.getTimeInactive() : 0, SimulatorResultLabels.getText("lblSimTimeInact", engine), current.getName());
      }

      if (table != null) {
        table.addCell(shadedCell(current.getName(), bodyFont, true));
        
        // Statistic figures are simulation-time values. The experiment's toTrueDate turns them
        // into Dates, and convertTime(Date) prints those Dates' fields without the zone shift.
        // With no data, five blank cells keep the row at nine.
        if (current.getStatistics().hasInformation()) {
          table.addCell(plainCell(convertTime(engine.getExperiment().toTrueDate(new SimTime(current.getStatistics().getTotal().doubleValue()))), bodyFont));
          table.addCell(numberCell(Integer.toString(current.getStatistics().getAmount().intValue()), bodyFont));
          table.addCell(plainCell(convertTime(engine.getExperiment().toTrueDate(new SimTime(current.getStatistics().getMin().doubleValue()))), bodyFont));
          table.addCell(plainCell(convertTime(engine.getExperiment().toTrueDate(new SimTime(current.getStatistics().getMax().doubleValue()))), bodyFont));
          table.addCell(plainCell(convertTime(engine.getExperiment().toTrueDate(new SimTime(current.getStatistics().getAvg().doubleValue()))), bodyFont));
        } else {
          table.addCell(plainCell("", bodyFont));
          table.addCell(plainCell("", bodyFont));
          table.addCell(plainCell("", bodyFont));
          table.addCell(plainCell("", bodyFont));
          table.addCell(plainCell("", bodyFont));
        }
        
        // These times are passed as plain numbers to convertTime(double), which treats them as
        // milliseconds and applies the zone shift. Example: 7,200,000 prints "0d 2h 0m ".
        table.addCell(plainCell(convertTime(current.getTimeActive() >= 0 ? current.getTimeActive() : 0), bodyFont));
        table.addCell(plainCell(convertTime(current.getTimeAvailable() >= 0 ? current.getTimeAvailable() : 0), bodyFont));
        table.addCell(plainCell(convertTime(current.getTimeInactive() >= 0 ? current.getTimeInactive() : 0), bodyFont));
      }
    }

    if (table != null)
      document.add(table);

    if (oData1 != null)
      addBarChart(document, writer, oData1, false, "lblSimPoolWorkChart1", printOptions.getOwner());
      
    if (oData2 != null)
      addBarChart(document, writer, oData2, true, "lblSimPoolWorkChart2", printOptions.getOwner());
  }


  /**
   * Agrega información sobre los costes generados por la ejecución de las tareas.
   * @param engine motor con todos los datos sobre la simulación
   * @param document documento donde añadir la información
   * @param writer escritor del documento
   * @throws DocumentException en el formato del documento.
   */
  private void addTaskCosts(SimulatorEngine engine, Document document, PdfWriter writer, SimulatorResultOptions printOptions) throws DocumentException {
    document.add(new Paragraph(SimulatorResultLabels.getText("sbtSimRestCosts", engine), italicFont));

    // Five equal columns. Rows come from the model's task queues, not from the processes.
    PdfPTable table = printOptions.showSimulationResultTaskCostTable ? createTable(5, new int[] { 20, 20, 20, 20, 20 }) : null;
    
    if (table != null) {
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimName", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimCostMin", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimCostMax", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimCostAvg", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimCostTotal", engine), headerFont));
    }
    
    DefaultCategoryDataset oData = printOptions.showSimulationResultTaskCostChart ? new DefaultCategoryDataset() : null;
    
    Iterator<TaskSimQueue> it = engine.getModel().getTaskQueue().iterator();
    while (it.hasNext()) {
      TaskSimQueue currentQueue = it.next();
      Task current = currentQueue.getTask();
      
      // Tasks without cost data are left out of the chart and get four blank cells in the table.
      if (oData != null && current.getCostWork().hasInformation()) {
        oData.addValue(current.getCostWork().getMin(), SimulatorResultLabels.getText("lblSimCostMin", engine), current.getName());
        oData.addValue(current.getCostWork().getMax(), SimulatorResultLabels.getText("lblSimCostMax", engine), current.getName());
        oData.addValue(current.getCostWork().getAvg(), SimulatorResultLabels.getText("lblSimCostAvg", engine), current.getName());
        oData.addValue(current.getCostWork().getTotal(), SimulatorResultLabels.getText("lblSimCostTotal", engine), current.getName());
      }
      
      if (table != null) {
        table.addCell(shadedCell(current.getName(), bodyFont, true));
        
        if (current.getCostWork().hasInformation()) {
          // Unlike the other cost tables, these figures use plainCell, so they are left-aligned
          // instead of right-aligned.
          table.addCell(plainCell(SimulatorResultLabels.STRING_MONEY_SPACE + numberFormat.format(current.getCostWork().getMin()), bodyFont));
          table.addCell(plainCell(SimulatorResultLabels.STRING_MONEY_SPACE + numberFormat.format(current.getCostWork().getMax()), bodyFont));
          table.addCell(plainCell(SimulatorResultLabels.STRING_MONEY_SPACE + numberFormat.format(current.getCostWork().getAvg()), bodyFont));
          table.addCell(plainCell(SimulatorResultLabels.STRING_MONEY_SPACE + numberFormat.format(current.getCostWork().getTotal()), bodyFont));
        } else {
          table.addCell(plainCell("", bodyFont));
          table.addCell(plainCell("", bodyFont));
          table.addCell(plainCell("", bodyFont));
          table.addCell(plainCell("", bodyFont));
        }
      }
    }

    if (table != null)
      document.add(table);
    
    if (oData != null)
      addBarChart(document, writer, oData, false, "lblSimTskCostChart", printOptions.getOwner());
  }
  

  /**
   * Agrega información sobre los tiempos de trabajo, espera y servicio de las tareas.
   * @param engine motor con todos los datos sobre la simulación
   * @param document documento donde añadir la información
   * @param writer escritor del documento
   * @throws DocumentException en el formato del documento.
   */
  private void addTaskWork(SimulatorEngine engine, Document document, PdfWriter writer, SimulatorResultOptions printOptions) throws DocumentException {
    document.add(new Paragraph(SimulatorResultLabels.getText("sbtSimRestWorkTime", engine), italicFont));

    // Three independent table-and-chart pairs follow: work, wait and service time. Each pair makes
    // its own pass over the task queues and adds its table before its chart.
    PdfPTable table1 = printOptions.showSimulationResultTaskWorkTable1 ? createTable(5, new int[] { 20, 20, 20, 20, 20 }) : null; 
    
    if (table1 != null) {
      table1.addCell(headerCell(SimulatorResultLabels.getText("lblSimName", engine), headerFont));
      table1.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeWorkTotal", engine), headerFont));
      table1.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeWorkMin", engine), headerFont));
      table1.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeWorkMax", engine), headerFont));
      table1.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeWorkAvg", engine), headerFont));
    }
    
    DefaultCategoryDataset oData1 = printOptions.showSimulationResultTaskWorkChart1 ? new DefaultCategoryDataset() : null;
    
    Iterator<TaskSimQueue> it = engine.getModel().getTaskQueue().iterator();
    while (it.hasNext()) {
      TaskSimQueue currentQueue = it.next();
      Task current = currentQueue.getTask();
      
      // Chart values are the raw statistic figures on the duration axis (true below), so they are
      // read as milliseconds. The table cells instead go through toTrueDate.
      if (oData1 != null && current.getStatWorked().hasInformation()) {
        oData1.addValue(current.getStatWorked().getTotal(), SimulatorResultLabels.getText("lblSimTimeWorkTotal", engine), current.getName());
        oData1.addValue(current.getStatWorked().getMin(), SimulatorResultLabels.getText("lblSimTimeWorkMin", engine), current.getName());
        oData1.addValue(current.getStatWorked().getMax(), SimulatorResultLabels.getText("lblSimTimeWorkMax", engine), current.getName());
        oData1.addValue(current.getStatWorked().getAvg(), SimulatorResultLabels.getText("lblSimTimeWorkAvg", engine), current.getName());
      }
      
      if (table1 != null) {
        table1.addCell(shadedCell(current.getName(), bodyFont, true));
    
        // With no work data, four blank cells keep the row at five.
        if (current.getStatWorked().hasInformation()) {
          table1.addCell(plainCell(convertTime(engine.getExperiment().toTrueDate(new SimTime(current.getStatWorked().getTotal().doubleValue()))), bodyFont));
          table1.addCell(plainCell(convertTime(engine.getExperiment().toTrueDate(new SimTime(current.getStatWorked().getMin().doubleValue()))), bodyFont));
          table1.addCell(plainCell(convertTime(engine.getExperiment().toTrueDate(new SimTime(current.getStatWorked().getMax().doubleValue()))), bodyFont));
          table1.addCell(plainCell(convertTime(engine.getExperiment().toTrueDate(new SimTime(current.getStatWorked().getAvg().doubleValue()))), bodyFont));
        } else {
          table1.addCell(plainCell("", bodyFont));
          table1.addCell(plainCell("", bodyFont));
          table1.addCell(plainCell("", bodyFont));
          table1.addCell(plainCell("", bodyFont));
        }
      }
    }
    
    if (table1 != null)
      document.add(table1);
    
    // This chart is placed after the first table and before the second table is even built, so
    // each pair stays together in the output.
    if (oData1 != null)
      addBarChart(document, writer, oData1, true, "lblSimTskWorkChart1", printOptions.getOwner());

    PdfPTable table2 = printOptions.showSimulationResultTaskWorkTable2 ? createTable(5, new int[] { 20, 20, 20, 20, 20 }) : null;
    
    if (table2 != null) {
      table2.addCell(headerCell(SimulatorResultLabels.getText("lblSimName", engine), headerFont));
      table2.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeWaitTotal", engine), headerFont));
      table2.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeWaitMin", engine), headerFont));
      table2.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeWaitMax", engine), headerFont));
      table2.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeWaitAvg", engine), headerFont));
    }
    
    DefaultCategoryDataset oData2 = printOptions.showSimulationResultTaskWorkChart2 ? new DefaultCategoryDataset() : null;
    
    // Assigning a fresh iterator restarts the pass from the first task queue. The previous
    // iterator is already exhausted.
    it = engine.getModel().getTaskQueue().iterator();
    while (it.hasNext()) {
      TaskSimQueue currentQueue = it.next();
      Task current = currentQueue.getTask();
      
      // Same layout as the work block, using the wait statistic.
      if (oData2 != null && current.getStatWait().hasInformation()) {
        oData2.addValue(current.getStatWait().getTotal(), SimulatorResultLabels.getText("lblSimTimeWaitTotal", engine), current.getName());
        oData2.addValue(current.getStatWait().getMin(), SimulatorResultLabels.getText("lblSimTimeWaitMin", engine), current.getName());
        oData2.addValue(current.getStatWait().getMax(), SimulatorResultLabels.getText("lblSimTimeWaitMax", engine), current.getName());
        oData2.addValue(current.getStatWait().getAvg(), SimulatorResultLabels.getText("lblSimTimeWaitAvg", engine), current.getName());
      }
      
      if (table2 != null) {
        table2.addCell(shadedCell(current.getName(), bodyFont, true));
        
        if (current.getStatWait().hasInformation()) {
          table2.addCell(plainCell(convertTime(engine.getExperiment().toTrueDate(new SimTime(current.getStatWait().getTotal().doubleValue()))), bodyFont));
          table2.addCell(plainCell(convertTime(engine.getExperiment().toTrueDate(new SimTime(current.getStatWait().getMin().doubleValue()))), bodyFont));
          table2.addCell(plainCell(convertTime(engine.getExperiment().toTrueDate(new SimTime(current.getStatWait().getMax().doubleValue()))), bodyFont));
          table2.addCell(plainCell(convertTime(engine.getExperiment().toTrueDate(new SimTime(current.getStatWait().getAvg().doubleValue()))), bodyFont));
        } else {
          table2.addCell(plainCell("", bodyFont));
          table2.addCell(plainCell("", bodyFont));
          table2.addCell(plainCell("", bodyFont));
          table2.addCell(plainCell("", bodyFont));
        }
      }
    }
    
    if (table2 != null)
      document.add(table2);

    if (oData2 != null)
      addBarChart(document, writer, oData2, true, "lblSimTskWorkChart2", printOptions.getOwner());

    PdfPTable table3 = printOptions.showSimulationResultTaskWorkTable3 ? createTable(5, new int[] { 20, 20, 20, 20, 20 }) : null;
    
    if (table3 != null) {
      table3.addCell(headerCell(SimulatorResultLabels.getText("lblSimName", engine), headerFont));
      table3.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeServTotal", engine), headerFont));
      table3.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeServMin", engine), headerFont));
      table3.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeServMax", engine), headerFont));
      table3.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeServAvg", engine), headerFont));
    }
    
    DefaultCategoryDataset oData3 = printOptions.showSimulationResultTaskWorkChart3 ? new DefaultCategoryDataset() : null;
    
    // A third pass for the service statistic. Its structure matches the two passes above.
    it = engine.getModel().getTaskQueue().iterator();
    while (it.hasNext()) {
      TaskSimQueue currentQueue = it.next();
      Task current = currentQueue.getTask();
      
      if (oData3 != null && current.getStatService().hasInformation()) {
        oData3.addValue(current.getStatService().getTotal(), SimulatorResultLabels.getText("lblSimTimeServTotal", engine), current.getName());
        oData3.addValue(current.getStatService().getMin(), SimulatorResultLabels.getText("lblSimTimeServMin", engine), current.getName());
        oData3.addValue(current.getStatService().getMax(), SimulatorResultLabels.getText("lblSimTimeServMax", engine), current.getName());
        oData3.addValue(current.getStatService().getAvg(), SimulatorResultLabels.getText("lblSimTimeServAvg", engine), current.getName());
      }
  
      if (table3 != null) {
        table3.addCell(shadedCell(current.getName(), bodyFont, true));
        
        if (current.getStatService().hasInformation()) {
          table3.addCell(plainCell(convertTime(engine.getExperiment().toTrueDate(new SimTime(current.getStatService().getTotal().doubleValue()))), bodyFont));
          table3.addCell(plainCell(convertTime(engine.getExperiment().toTrueDate(new SimTime(current.getStatService().getMin().doubleValue()))), bodyFont));
          table3.addCell(plainCell(convertTime(engine.getExperiment().toTrueDate(new SimTime(current.getStatService().getMax().doubleValue()))), bodyFont));
          table3.addCell(plainCell(convertTime(engine.getExperiment().toTrueDate(new SimTime(current.getStatService().getAvg().doubleValue()))), bodyFont));
        } else {
          table3.addCell(plainCell("", bodyFont));
          table3.addCell(plainCell("", bodyFont));
          table3.addCell(plainCell("", bodyFont));
          table3.addCell(plainCell("", bodyFont));
        }
      }
    }
  
    if (table3 != null)
      document.add(table3);
    
    if (oData3 != null)
      addBarChart(document, writer, oData3, true, "lblSimTskWorkChart3", printOptions.getOwner());
  }


  /**
   * Agrega información sobre los datos de las colas de las tareas.
   * @param engine motor con todos los datos sobre la simulación
   * @param document documento donde añadir la información
   * @param writer escritor del documento
   * @throws DocumentException en el formato del documento.
   */
  private void addTaskQueue(SimulatorEngine engine, Document document, PdfWriter writer, SimulatorResultOptions printOptions) throws DocumentException {
    document.add(new Paragraph(SimulatorResultLabels.getText("sbtSimRestQueue", engine), italicFont));
    
    // Ten equal columns. For each task queue, the DESMO-J queue supplies length and wait
    // statistics and the task supplies the row name.
    PdfPTable table1 = printOptions.showSimulationResultTaskQueueTable1 ? createTable(10, new int[] { 10, 10, 10, 10, 10, 10, 10, 10, 10, 10 }) : null;

    if (table1 != null) {
      table1.addCell(headerCell(SimulatorResultLabels.getText("lblSimName", engine), headerFont));
      table1.addCell(headerCell(SimulatorResultLabels.getText("lblSimQueueType", engine), headerFont));
      table1.addCell(headerCell(SimulatorResultLabels.getText("lblSimAmountMin", engine), headerFont));
      table1.addCell(headerCell(SimulatorResultLabels.getText("lblSimAmountMax", engine), headerFont));
      table1.addCell(headerCell(SimulatorResultLabels.getText("lblSimAmountOnEnd", engine), headerFont));
      table1.addCell(headerCell(SimulatorResultLabels.getText("lblSimAmountAvg", engine), headerFont));
      table1.addCell(headerCell(SimulatorResultLabels.getText("lblSimAmountDesv", engine), headerFont));
      table1.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeDesv", engine), headerFont));
      table1.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeWaitMax", engine), headerFont));
      table1.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeWaitAvg", engine), headerFont));
    }
    
    DefaultCategoryDataset oData1 = printOptions.showSimulationResultTaskQueueChart1 ? new DefaultCategoryDataset() : null;
    DefaultCategoryDataset oData2 = printOptions.showSimulationResultTaskQueueChart2 ? new DefaultCategoryDataset() : null;
    
    Iterator<TaskSimQueue> it = engine.getModel().getTaskQueue().iterator();
    while (it.hasNext()) {
      TaskSimQueue currentQueue = it.next();
      ProcessQueue current = currentQueue.getQueue();
      Task currenTask = currentQueue.getTask();
      
      // Chart 1 shows queue lengths (minimum, maximum, length at the end of the run, average) on a
      // plain axis.
      if (oData1 != null) {
        oData1.addValue(current.minLength(), SimulatorResultLabels.getText("lblSimAmountMin", engine), currenTask.getName());
        oData1.addValue(current.maxLength(), SimulatorResultLabels.getText("lblSimAmountMax", engine), currenTask.getName());
        oData1.addValue(current.length(), SimulatorResultLabels.getText("lblSimAmountOnEnd", engine), currenTask.getName());
        oData1.addValue(current.averageLength(), SimulatorResultLabels.getText("lblSimAmountAvg", engine), currenTask.getName());
      }
      
      // Chart 2 takes the raw SimTime values of the wait statistics and draws them on the duration
      // axis.
      if (oData2 != null) {
        oData2.addValue(current.stdDevWaitTime().getTimeValue(), SimulatorResultLabels.getText("lblSimTimeDesv", engine), currenTask.getName());
        oData2.addValue(current.maxWaitTime().getTimeValue(), SimulatorResultLabels.getText("lblSimTimeWaitMax", engine), currenTask.getName());
        oData2.addValue(current.averageWaitTime().getTimeValue(), SimulatorResultLabels.getText("lblSimTimeWaitAvg", engine), currenTask.getName());
      }
      
      if (table1 != null) {
        table1.addCell(shadedCell(currenTask.getName(), bodyFont, true));
        table1.addCell(plainCell(current.getQueueStrategy(), bodyFont));
        table1.addCell(numberCell(Integer.toString(current.minLength()), bodyFont));
        table1.addCell(numberCell(Integer.toString(current.maxLength()), bodyFont));
        table1.addCell(numberCell(Integer.toString(current.length()), bodyFont));
        // Average and deviation of length go through numberFormat. The three wait times go through
        // toTrueDate and convertTime(Date).
        table1.addCell(numberCell(numberFormat.format(current.averageLength()), bodyFont));
        table1.addCell(numberCell(numberFormat.format(current.stdDevLength()), bodyFont));
        table1.addCell(plainCell(convertTime(engine.getExperiment().toTrueDate(new SimTime(current.stdDevWaitTime().getTimeValue()))), bodyFont));
        table1.addCell(plainCell(convertTime(engine.getExperiment().toTrueDate(new SimTime(current.maxWaitTime().getTimeValue()))), bodyFont));
        table1.addCell(plainCell(convertTime(engine.getExperiment().toTrueDate(new SimTime(current.averageWaitTime().getTimeValue()))), bodyFont));
      }
    }

    if (table1 != null)
      document.add(table1);
    
    if (oData1 != null)
      addBarChart(document, writer, oData1, false, "lblSimTskQueueChart1", printOptions.getOwner());

    if (oData2 != null)
      addBarChart(document, writer, oData2, true, "lblSimTskQueueChart2", printOptions.getOwner());

    // The second table has five cells per row: name, pending, waited, total and percentage.
    PdfPTable table2 = printOptions.showSimulationResultTaskQueueTable2 ? createTable(5, new int[] { 20, 20, 20, 20, 20 }) : null;

    if (table2 != null) {
      table2.addCell(headerCell(SimulatorResultLabels.getText("lblSimName", engine), headerFont));
      table2.addCell(headerCell(SimulatorResultLabels.getText("lblSimPending", engine), headerFont));
      table2.addCell(headerCell(SimulatorResultLabels.getText("lblSimWaited", engine), headerFont));
      table2.addCell(headerCell(SimulatorResultLabels.getText("lblSimTotal", engine), headerFont));
      table2.addCell(headerCell(SimulatorResultLabels.getText("lblSimPorcWaited", engine), headerFont));
    }
    
    // The third dataset uses the same flag as the second chart, so those two charts always appear
    // together or not at all.
    DefaultCategoryDataset oData3 = printOptions.showSimulationResultTaskQueueChart2 ? new DefaultCategoryDataset() : null;
    
    it = engine.getModel().getTaskQueue().iterator();
    while (it.hasNext()) {
      TaskSimQueue currentQueue = it.next();
      ProcessQueue current = currentQueue.getQueue();
      Task currentTask = currentQueue.getTask();
      
      if (oData3 != null) {
        oData3.addValue(currentTask.getAmountPending(), SimulatorResultLabels.getText("lblSimPending", engine), currentTask.getName());
        oData3.addValue(currentTask.getAmountWaited(), SimulatorResultLabels.getText("lblSimWaited", engine), currentTask.getName());
        oData3.addValue(currentTask.getPorcentajePending(), SimulatorResultLabels.getText("lblSimTotal", engine), currentTask.getName());
      }
      
      if (table2 != null) {
        // This row uses the queue's own name, while the other task tables use the task name.
        table2.addCell(shadedCell(current.getName(), bodyFont, true));
        table2.addCell(numberCell(Integer.toString(currentTask.getAmountPending()), bodyFont));
        table2.addCell(numberCell(Integer.toString(currentTask.getAmountWaited()), bodyFont));
        // The total column is the amount recorded in the task's worked statistic.
        table2.addCell(numberCell(Integer.toString(currentTask.getStatWorked().getAmount().intValue()), bodyFont));
        table2.addCell(numberCell(numberFormat.format(currentTask.getPorcentajePending()), bodyFont));
      }
    }

    if (table2 != null)
      document.add(table2);

    if (oData3 != null)
      addBarChart(document, writer, oData3, false, "lblSimTskQueueChart3", printOptions.getOwner());
  }


  /**
   * Agrega información sobre los datos de las colas de las pools.
   * @param engine motor con todos los datos sobre la simulación
   * @param document documento donde añadir la información
   * @param writer escritor del documento
   * @throws DocumentException en el formato del documento.
   */
  private void addPoolQueue(SimulatorEngine engine, Document document, PdfWriter writer, SimulatorResultOptions printOptions) throws DocumentException {
    document.add(new Paragraph(SimulatorResultLabels.getText("sbtSimRestQueue", engine), italicFont));

    // Eleven columns whose relative widths add up to 109. Only the proportions matter to iText.
    PdfPTable table = printOptions.showSimulationResultPoolQueueTable ? createTable(11, new int[] { 10, 9, 10, 7, 7, 7, 10, 10, 13, 13, 13 }) : null;

    if (table != null) {
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimName", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimAmount", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimQueueType", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimAmountMin", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimAmountMax", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimAmountOnEnd", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimAmountAvg", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimAmountDesv", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeDesv", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeWaitMax", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeWaitAvg", engine), headerFont));
    }
    
    DefaultCategoryDataset oData1 = printOptions.showSimulationResultPoolQueueChart1 ? new DefaultCategoryDataset() : null;
    DefaultCategoryDataset oData2 = printOptions.showSimulationResultPoolQueueChart2 ? new DefaultCategoryDataset() : null;
    
    Iterator<PoolSimQueue> it = engine.getModel().getPoolQueue().iterator();
    while (it.hasNext()) {
      PoolSimQueue poolQueue = it.next();
      ProcessQueue current = poolQueue.getQueue();
      Pool currenPool = poolQueue.getPool();
      
      if (oData1 != null) {
        oData1.addValue(current.minLength(), SimulatorResultLabels.getText("lblSimAmountMin", engine), currenPool.getName());
        oData1.addValue(current.maxLength(), SimulatorResultLabels.getText("lblSimAmountMax", engine), currenPool.getName());
        oData1.addValue(current.length(), SimulatorResultLabels.getText("lblSimAmountOnEnd", engine), currenPool.getName());
        oData1.addValue(current.averageLength(), SimulatorResultLabels.getText("lblSimAmountAvg", engine), currenPool.getName());
      }
      
      if (oData2 != null) {
        // An infinite wait statistic is plotted as 0. Otherwise toTrueDate converts it, and the
        // resulting epoch-millisecond value is plotted on the duration axis.
        oData2.addValue(Double.isInfinite(current.stdDevWaitTime().getTimeValue()) ? 0 : engine.getExperiment().toTrueDate(current.stdDevWaitTime()).getTime(), SimulatorResultLabels.getText("lblSimTimeDesv", engine), currenPool.getName());
        oData2.addValue(Double.isInfinite(current.maxWaitTime().getTimeValue()) ? 0 : engine.getExperiment().toTrueDate(current.maxWaitTime()).getTime(), SimulatorResultLabels.getText("lblSimTimeWaitMax", engine), currenPool.getName());
        oData2.addValue(Double.isInfinite(current.averageWaitTime().getTimeValue()) ? 0 : engine.getExperiment().toTrueDate(current.averageWaitTime()).getTime(), SimulatorResultLabels.getText("lblSimTimeWaitAvg", engine), currenPool.getName());
      }
      
      if (table != null) {
        table.addCell(shadedCell(currenPool.getName(), bodyFont, true));
        // Users are printed raw, so a pool with -1 users shows "-1" here, while the overview shows
        // the unlimited label.
        table.addCell(numberCell(Integer.toString(currenPool.getUsers()), bodyFont));
        table.addCell(plainCell(current.getQueueStrategy(), bodyFont));
        table.addCell(numberCell(Integer.toString(current.minLength()), bodyFont));
        table.addCell(numberCell(Integer.toString(current.maxLength()), bodyFont));
        table.addCell(numberCell(Integer.toString(current.length()), bodyFont));
        table.addCell(numberCell(numberFormat.format(current.averageLength()), bodyFont));
        table.addCell(numberCell(numberFormat.format(current.stdDevLength()), bodyFont));
        // getTime returns a long, which selects the one-argument convertTime(double): minute
        // resolution, no seconds, with the zone shift.
        table.addCell(plainCell(convertTime(engine.getExperiment().toTrueDate(current.stdDevWaitTime()).getTime()), bodyFont));
        table.addCell(plainCell(convertTime(engine.getExperiment().toTrueDate(current.maxWaitTime()).getTime()), bodyFont));
        table.addCell(plainCell(convertTime(engine.getExperiment().toTrueDate(current.averageWaitTime()).getTime()), bodyFont));
      }
    }

    if (table != null)
      document.add(table);
    
    if (oData1 != null)
      addBarChart(document, writer, oData1, false, "lblSimPoolQueueChart1", printOptions.getOwner());
    
    if (oData2 != null)
      addBarChart(document, writer, oData2, true, "lblSimPoolQueueChart2", printOptions.getOwner());
  }


  /**
   * Agrega información sobre los tiempos del comportamiento en los procesos.
   * @param engine motor con todos los datos sobre la simulación
   * @param document documento donde añadir la información
   * @param writer escritor del documento
   * @throws DocumentException en el formato del documento.
   */
  private void addProcessTimes(SimulatorEngine engine, Document document, PdfWriter writer, SimulatorResultOptions printOptions) throws DocumentException {
    document.add(new Paragraph(SimulatorResultLabels.getText("sbtSimTimes", engine), italicFont));

    // Nine columns: name, created, completed, three work-time columns and three cycle-time
    // columns.
    PdfPTable table = printOptions.showSimulationResultProcessTimesTable ? createTable(9, new int[] { 15, 12, 13, 10, 10, 10, 10, 10, 10 }) : null;

    if (table != null) {
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimName", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimInstCreated", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimInstCompleted", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeWorkMax", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeWorkMin", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeWorkAvg", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeCicloMax", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeCicloMin", engine), headerFont));
      table.addCell(headerCell(SimulatorResultLabels.getText("lblSimTimeCicloAvg", engine), headerFont));
    }
    
    DefaultCategoryDataset oData1 = printOptions.showSimulationResultProcessTimesChart1 ? new DefaultCategoryDataset() : null;
    DefaultCategoryDataset oData2 = printOptions.showSimulationResultProcessTimesChart2 ? new DefaultCategoryDataset() : null;
    
    Iterator<Process> it = engine.getProcesses().iterator();
    while (it.hasNext()) {
      Process current = it.next();

      if (table != null) {
        table.addCell(shadedCell(current.getName(), bodyFont, true));
      
        if (!current.hasInstances()) {
          table.addCell(plainCell(SimulatorResultLabels.getText("lblSimNoInstances", engine), bodyFont));
          // Name plus the no-instances text plus seven blanks makes the nine cells the row needs.
          for(int x=0; x<7; x++)
            table.addCell(numberCell(SimulatorResultLabels.STRING_EMPTY, bodyFont));
          continue;
        }
      } else {
        if (!current.hasInstances())
          continue;
      }
      
      // Work statistics go into chart 1 as raw values. Cycle statistics go into chart 2 after
      // toTrueDate conversion. Each is added only when its statistic has data.
      if (oData1 != null  && current.getStatWork().hasInformation()) {
        oData1.addValue(current.getStatWork().getMax().doubleValue(), SimulatorResultLabels.getText("lblSimTimeWorkMax", engine), current.getName());
        oData1.addValue(current.getStatWork().getMin().doubleValue(), SimulatorResultLabels.getText("lblSimTimeWorkMin", engine), current.getName());
        oData1.addValue(current.getStatWork().getAvg().doubleValue(), SimulatorResultLabels.getText("lblSimTimeWorkAvg", engine), current.getName());
      }
      
      if (oData2 != null && current.getStatCiclo().hasInformation()) {
        oData2.addValue(engine.getExperiment().toTrueDate(new SimTime(current.getStatCiclo().getMax().doubleValue())).getTime(), SimulatorResultLabels.getText("lblSimTimeCicloMax", engine), current.getName());
        oData2.addValue(engine.getExperiment().toTrueDate(new SimTime(current.getStatCiclo().getMin().doubleValue())).getTime(), SimulatorResultLabels.getText("lblSimTimeCicloMin", engine), current.getName());
        oData2.addValue(engine.getExperiment().toTrueDate(new SimTime(current.getStatCiclo().getAvg().doubleValue())).getTime(), SimulatorResultLabels.getText("lblSimTimeCicloAvg", engine), current.getName());
      }
      
      if (table != null) {
        table.addCell(numberCell(Integer.toString(current.getInstances().size()), bodyFont));
        table.addCell(numberCell(Integer.toString(current.getStatWork().getAmount().intValue()), bodyFont));
      
        if (current.getStatWork().hasInformation()){
          // Work times go straight to convertTime(double) as milliseconds. The cycle times below
          // go through toTrueDate and convertTime(Date) instead.
          table.addCell(plainCell(convertTime(current.getStatWork().getMax().doubleValue()), bodyFont));
          table.addCell(plainCell(convertTime(current.getStatWork().getMin().doubleValue()), bodyFont));
          table.addCell(plainCell(convertTime(current.getStatWork().getAvg().doubleValue()), bodyFont));
        } else {
          table.addCell(plainCell("", bodyFont));
          table.addCell(plainCell("", bodyFont));
          table.addCell(plainCell("", bodyFont));
        }
  
        // With no cycle data, three blank cells keep the row at nine.
        if (current.getStatCiclo().hasInformation()) {
          table.addCell(plainCell(convertTime(engine.getExperiment().toTrueDate(new SimTime(current.getStatCiclo().getMax().doubleValue()))), bodyFont));
          table.addCell(plainCell(convertTime(engine.getExperiment().toTrueDate(new SimTime(current.getStatCiclo().getMin().doubleValue()))), bodyFont));
          table.addCell(plainCell(convertTime(engine.getExperiment().toTrueDate(new SimTime(current.getStatCiclo().getAvg().doubleValue()))), bodyFont));
        } else {
          table.addCell(plainCell("", bodyFont));
          table.addCell(plainCell("", bodyFont));
          table.addCell(plainCell("", bodyFont));
        }
      }
    }

    if (table != null)
      document.add(table);

    // Both charts use the duration axis, so their values are read as milliseconds.
    if (oData1 != null)
      addBarChart(document, writer, oData1, true, "sbtSimTimesChart1", printOptions.getOwner());
        
    if (oData2 != null)
      addBarChart(document, writer, oData2, true, "sbtSimTimesChart2", printOptions.getOwner());
  }

  
  /**
   * A two-column label/value table listing scenario name, simulation time, simulated span, and
   * start and end dates.
   */
  private void addGeneralInfo(SimulatorEngine engine, Document document, PdfWriter writer) throws DocumentException {
    document.add(new Paragraph(SimulatorResultLabels.getText("sbtSimInfoGen", engine), sectionFont));

    PdfPTable table = createTable(2, new int[] { 30, 70 }); //NAME, VALUE

    table.addCell(labelCell(SimulatorResultLabels.getText("lblSimEscName", engine) + SimulatorResultLabels.STRING_2_DOTS, headerFont));
    table.addCell(plainCell(engine.getName(), bodyFont));
    
    table.addCell(labelCell(SimulatorResultLabels.getText("lblSimTimeSim", engine) + SimulatorResultLabels.STRING_2_DOTS, headerFont));
    // Simulation time is printed with seconds shown.
    table.addCell(plainCell(convertTime(engine.getSimTime(), true), bodyFont));

    table.addCell(labelCell(SimulatorResultLabels.getText("lblSimTimeSimulated", engine) + SimulatorResultLabels.STRING_2_DOTS, headerFont));
    // The simulated span is end minus start in milliseconds, passed through
    // SimulatorEngine.adjustTimeZone. It is printed with relative years, so a span longer than a
    // year shows "1y ..." instead of a calendar year. Only the three-argument convertTime(Date,
    // boolean, boolean) fits this call.
    table.addCell(plainCell(convertTime(SimulatorEngine.adjustTimeZone(engine.getSimDateEnd().getTime() - engine.getSimDateStart().getTime()), false, true), bodyFont));

    table.addCell(labelCell(SimulatorResultLabels.getText("lblSimDateStart", engine) + SimulatorResultLabels.STRING_2_DOTS, headerFont));
    // The quoted characters are literal separators, giving for example 05/03/2021 14:07:09.
    table.addCell(plainCell(DateUtil.formatDateTime(engine.getSimDateStart(), "dd'/'MM'/'yyyy HH':'mm':'ss"), bodyFont));

    table.addCell(labelCell(SimulatorResultLabels.getText("lblSimDateEnd", engine) + SimulatorResultLabels.STRING_2_DOTS, headerFont));
    table.addCell(plainCell(DateUtil.formatDateTime(engine.getSimDateEnd(), "dd'/'MM'/'yyyy HH':'mm':'ss"), bodyFont));

    // The table already spans 100% of the width, so left alignment matters only if the width
    // percentage changes.
    table.setHorizontalAlignment(Element.ALIGN_LEFT);
    
    document.add(table);
  }
}
