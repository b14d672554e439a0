/*
 * Renders a form definition and its attribute values as an HTML table in which fields appear as
 * text and markup rather than as inputs. It also builds the client-side pieces that go with a
 * form: event handler functions, property attribute strings and possibleValue option markup.
 * getFullHTML drives rendering: it fires the form load event, reads row and column counts from
 * form properties, places fields in fieldGrid, trims trailing empty rows, then walks each row and
 * passes each field to appendLabel and renderField. Values are read from, and added to, the
 * attributes map keyed by attribute id, which is shared with the caller and is also filled by
 * combo and tree population and by formula results. Event wiring collects function text and script
 * includes that getScript later emits, and many lookups use multipliedIndex minus one as the slot
 * of the current form instance.
 */
package biz.lanrevik.apia.web.bean.execution.pdfForms;

import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.execution.EntInstanceBean;
import biz.lanrevik.apia.web.bean.execution.ExecutionBean;
import biz.lanrevik.apia.web.bean.execution.FormBean;
import biz.lanrevik.apia.web.bean.execution.InitTaskBean;
import biz.lanrevik.apia.web.bean.execution.ProInstanceBean;
import biz.lanrevik.apia.web.bean.execution.TaskBean;
import biz.lanrevik.apia.web.bean.monitor.EntitiesBean;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.business.DocumentService;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.controller.ThreadData;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldEvtBusClassVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.FrmPropertyVo;
import com.talvalor.vo.IFldType;
import com.talvalor.vo.IProperty;
import com.talvalor.vo.ImagesVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.comparator.EventExecutionOrderComparator;
import com.talvalor.vo.custom.BusEntInstCmbVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.EvtBusClassVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.custom.TreeDataVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DBConnection;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

public class HTMLFormBean extends BasicBean implements EventExecuter , Comparable<FormBean>
{

	private static final long serialVersionUID156 = -5253793257552927273L;
	/**
	 * Form definition being rendered. createFormBean links it back to the owning form bean and
	 * copies the read-only flag onto it, so the definition and this bean stay in step.
	 */
	private FormVo formVo;

	/**
	 * Bean running the process or entity. fireEvent forwards to it, getParentBeanDesc derives the
	 * P or E tag from its type, and formula and default-value lookups reach instance data through
	 * it.
	 */
	private ExecutionBean executionBean;

	/**
	 * Layout size in cells. rowCount starts at 0, is set from the form rows property in
	 * getFullHTML and is then shrunk by removeEmptyRows. columnCount defaults to 4 when the form
	 * has no columns property.
	 */
	private int rowCount = 0;
	private int columnCount = 4;
	private FormBean formBean;

	/**
	 * Set at the end of getFullHTML. While it is true, handleFormEvents no longer fires the load
	 * event; resetFormLoaded clears it.
	 */
	private boolean formLoaded = false;

	private boolean processed = false;
	
	/**
	 * Instance number of a repeated form. Readers subtract one to get a zero-based slot in value
	 * and option lists, and hasBeenMultiplied tells whether this number applies at all.
	 */
	private int multipliedIndex = 0;
	private boolean multiplied = false;
	
	/**
	 * Attribute values keyed by attribute id, held by reference as given by the caller.
	 * Population, formula evaluation and other lookups put new entries into this same map, so the
	 * caller sees them too.
	 */
	HashMap<Integer, FrmFldValueVo> attributes;
	HashMap<Integer, DocumentVo> documents = new HashMap<Integer, DocumentVo>();
	
	/**
	 * Current first row of each paged grid, keyed by the grid field's frmFldId. getGridPage reads
	 * it and needs an entry for every paged grid it is asked about.
	 */
	HashMap<Integer, Integer> gridsStartIndex; 
	
	/**
	 * Accumulated JavaScript function text for field events. getScript emits all of it inside one
	 * script element.
	 */
	StringBuilder formScripting = new StringBuilder();
	/**
	 * Script include tags in the order first requested. includedScripts holds the same strings so
	 * addScriptInclude can skip repeats.
	 */
	StringBuilder scriptIncludes = new StringBuilder();
	private boolean editionForm = false;
	/**
	 * When set, buildFireEventScript adds fromEntQuery=true to the submit URL it builds.
	 */
	private boolean fromEntityQuery = false;
	private ArrayList<String> includedScripts = new ArrayList<String>();
	public boolean hasOnload = false;
	public boolean firstLoad = true;
	private boolean formClosed = false;
	private boolean readonlyForm = false;
	
	/**
	 * Cell map indexed [row][column]. A field with colspan or rowspan fills every cell it covers,
	 * and empty cells stay null.
	 */
	private FrmFieldVo[][] fieldGrid;
	
	public static final int DEFAULT_ROWS_PER_PAGE = 5;	
	
	public HTMLFormBean(FormBean formBean, ExecutionBean executionBean, FormVo formVo, HashMap<Integer, FrmFldValueVo> attributes, boolean readonly, UserData userData)throws  DogmaException{
		createFormBean(formBean, executionBean, formVo, attributes, readonly);
	}
	
	/**
	 * Stores the collaborators and links the definition back to formBean. The read-only flag is
	 * copied onto the definition, and attributes is kept by reference rather than copied.
	 * gridsStartIndex is recreated, so calling this again forgets grid paging positions.
	 */
	public void createFormBean(FormBean formBean, ExecutionBean executionBean, FormVo formVo, HashMap<Integer, FrmFldValueVo> attributes, boolean readonly) throws DogmaException
	{
		this.executionBean = executionBean;		
		this.formVo = formVo; 
		this.attributes = attributes;
		this.formBean = formBean;
		formVo.setNewFormBean(formBean); 
		this.readonlyForm = readonly;
		this.formVo.setReadOnly(readonly);
		this.gridsStartIndex = new HashMap<Integer, Integer>();
	}	
	
	/**
	 * Ubica los campos del formulario en la grilla de filas y columnas, ocupando las celdas de su colspan y rowspan
	 */
	private void fillFieldGrid()
	{
		// Requires rowCount and columnCount to be set first, which getFullHTML does from the form
		// properties. Nothing is built when the definition has no field collection.
		Collection<FrmFieldVo> fields = formVo.getFormFields();
		if(fields!=null)
		{
			// A fresh grid on each call, so cells from an earlier render do not carry over.
			fieldGrid = new FrmFieldVo[rowCount][columnCount];
			for(FrmFieldVo field : fields)
			{
				// colspan
				int colspan = 1;
				if(field.getProperty(IProperty.PROPERTY_COLSPAN)!=null)
				{
					String value = field.getProperty(IProperty.PROPERTY_COLSPAN).getValue();
					// An empty property value keeps the default span of 1. A non-numeric value
					// throws NumberFormatException, which propagates out of getFullHTML.
					if(!"".equals(value)) colspan = Integer.valueOf(value);
				}
				// rowspan
				int rowspan = 1;
				if(field.getProperty(IProperty.PROPERTY_ROWSPAN)!=null)
				{
					String value = field.getProperty(IProperty.PROPERTY_ROWSPAN).getValue();
					if(!"".equals(value)) rowspan = Integer.valueOf(value);
				}
				// Fills a rowspan-by-colspan block starting at the field's (posY, posX). Example:
				// posY 2, posX 1, colspan 2, rowspan 1 fills [2][1] and [2][2]. Positions plus
				// spans must stay inside rowCount by columnCount, or the write throws
				// ArrayIndexOutOfBoundsException. Where fields overlap, the later field in the
				// collection owns the cell.
				for(int i=0; i<rowspan; i++)
				{
					for(int j=0; j<colspan; j++)
					{
						fieldGrid[field.getFrmFldPosY()+i][field.getFrmFldPosX()+j] = field;
					}					
				}
			}			
		}
	}
		
	// Este es el HTML general mas el HTML del formulario
	public String getFullHTML(Collection<LanguageVo> languages, UserData userData)throws DogmaException
	{		
		//Dispara los eventos del formulario si corresponde. No los dispara si tiene las dos siguientes
		//propiedades de formulario: 
		//frmDontFire			- no se disparen los eventos
		//frmInvisible			- no se dispara el evento
		if (!hasProperty(IProperty.PROPERTY_DONT_FIRE_EVENTS_WHEN_INVISIBLE) || !hasProperty(IProperty.PROPERTY_FORM_INVISIBLE)){
			// handleFormEvents only fires the load event, and only before formLoaded is set.
			// Repeated calls on the same bean therefore do not fire it again until resetFormLoaded
			// is called.
			this.handleFormEvents();
		}
		
		getFormDefinition().setLanguage(userData.getLangId()); //Seteo esta propiedad para que pueda ser sincronizados los textos del formulario.
		TranslationManager.setTranslationByNumber(getFormDefinition());
		String title = getFormDefinition().getFrmTitle();

		// For the scheduler form, the stored title is passed through LabelManager.getName for the
		// user's language instead of being printed as stored.
		if("TASK_SCHEDULER_FORM".equals(getFormDefinition().getFrmName())){
			title = LabelManager.getName(userData, title);
		}
				
		// Form properties override the defaults, and a non-numeric rows or columns value throws
		// NumberFormatException. rowCount is reset here on every call, which undoes an earlier
		// removeEmptyRows trim, but only if the rows property exists.
		for(FrmPropertyVo property: getFormDefinition().getFormProperties())
		{
			// cantidad de columnas
			if(property.getPrpId().equals(IProperty.PROPERTY_FORM_COLS))
			{
				columnCount = Integer.parseInt(property.getValue());
			}
			// cantidad de filas
			if(property.getPrpId().equals(IProperty.PROPERTY_FORM_ROWS))
			{
				rowCount = Integer.parseInt(property.getValue());
			}
		}

		String extraAttrs = "";
		String colsClass = "";
		
		// Width classes exist only for 4 to 8 columns. Any other count leaves colsClass empty, and
		// the cells then carry only their base class.
		if(columnCount == 4)
		{
			colsClass +="itextFourCols";
		}
		else if(columnCount == 5)
		{
			colsClass +="itextFiveCols";				
		}
		else if(columnCount == 6)
		{
			colsClass +="itextSixCols";
		}
		else if(columnCount == 7)
		{
			colsClass +="itextSevenCols";
		}
		else if(columnCount == 8)
		{
			colsClass +="itextEightCols";
		}
		
		// Order matters here. The grid must be sized by the counts read above, and removeEmptyRows
		// reads the filled grid to cut trailing empty rows before the row loop relies on rowCount.
		fillFieldGrid();
		removeEmptyRows();
		
		// Output is two tables: a title table with a rule under the title, then the layout table
		// holding one TR per row that has something to draw.
		StringBuffer rtn = new StringBuffer();
		rtn.append("<TABLE class='itextFormTitle'> \n");
		rtn.append("<TR>\n");
		rtn.append("<TD>\n");
		rtn.append(title);
		rtn.append("<hr></hr>");
		rtn.append("</TD>\n");
		rtn.append("</TR>\n");
		rtn.append("</TABLE>\n");
		rtn.append("<TABLE class='itextFormLayout'> \n");
		
		for(int i=0;i<rowCount;i++)
		{
			StringBuffer row = new StringBuffer();
			row.append("<TR class='itextTr'> \n");
			
			// Occupied column indexes of row i, or null when the whole row is empty. An empty row
			// produces no cells and is later dropped.
			Collection<Integer> cols = getRowColumns(i);
			if(cols!=null)
			{
				for(Integer j : cols)
				{
					// A spanning field sits in every cell it covers, so the same field can come up
					// several times. Only the first pass draws it, because renderField marks it as
					// printed and the check below skips printed fields.
					FrmFieldVo curField = fieldGrid[i][j.intValue()];
				
					if(curField==null)
					{
						// An empty cell inside an occupied row keeps its column as a placeholder,
						// so later cells stay aligned.
						row.append("<TD class='itextEmpty "+colsClass+"' "+extraAttrs+"><DIV> &nbsp; </DIV></TD>");
					}
					else
					{

						// The default colspan comes from how many cells of the row are occupied
						// (see getColSpan). It is replaced by the field's own colspan property
						// when one is present. Example: columnCount 6 with three occupied cells
						// gives 2.
						Integer curColSpan = getColSpan(cols);
						Integer curRowSpan = 1;
						int isLayoutElement = 0;
						
						
						// Scans the field properties once. The last colspan or rowspan entry wins,
						// and any NOT_PRINT property marks the field as layout only, whatever its
						// value.
						for (FrmFldPropertyVo property : curField.getFormFieldsProperties()){
							// colspan
							if(property.getPrpId().equals(IProperty.PROPERTY_COLSPAN)){
								curColSpan = Integer.parseInt(property.getValue());
							}
							// rowspan
							if(property.getPrpId().equals(IProperty.PROPERTY_ROWSPAN)){
								curRowSpan = Integer.parseInt(property.getValue());
							}
							if(property.getPrpId().equals(IProperty.PROPERTY_NOT_PRINT)){
								isLayoutElement = 1;
							}
						}
					
						// Los elementos de layout, los captcha y los campos ya impresos no se dibujan
						if(isLayoutElement==0 && !curField.getFldTypId().equals(IFldType.TYPE_CAPTCHA) && !curField.isHtmlPrinted()){
							//Si el rowspan es grande hay que forzar a 1
							if(curRowSpan>2) 
							{
								curRowSpan = 1;
							}
							else if(curField.getFldTypId().intValue()==IFldType.TYPE_EDITOR || curField.getFldTypId().intValue()==IFldType.TYPE_TITLE)
							{
								//Editores y titulos forzar a 1 el rowspan
								curRowSpan = 1;
							}
						
							// The cell carries the computed spans and the same width class as
							// empty cells. The label goes above the value inside one container
							// DIV.
							row.append("<TD colspan='"+curColSpan+"' rowspan='"+curRowSpan+"' class='itextTd "+colsClass+"' >\n");
							row.append("<DIV class='divContainer'>\n");
											
							appendLabel(row,curField, userData);
								
							// Top-level fields render with instance index 0. Only grid children
							// are rendered with their own row index.
							renderField(curField, row, Integer.valueOf(0), userData, colsClass,extraAttrs , "");
							row.append("</DIV>\n");
						
							row.append("</TD>\n");
						}

					}
					
				}
			}
			
			row.append("</TR> \n");

			// Rows whose fields were all skipped hold only the TR tags, which contain no TD, so
			// they are left out of the table.
			if(row.toString().contains("TD"))
				rtn.append(row.toString());
		}
		
		// Trailing spacer row after the last field row.
		rtn.append("<tr><td>&nbsp;</td></tr>");
		rtn.append("</TABLE> \n");

		
		// Marks the form as rendered, so handleFormEvents stops firing the load event on later
		// calls.
		formLoaded = true;

		return rtn.toString();
		
	}
	
	// Devuelve las columnas ocupadas de una fila, o null si no tiene ninguna
	private Collection<Integer> getRowColumns(Integer row)
	{
		// Allocated lazily so that callers can test for null instead of an empty list. Example:
		// columnCount 4 with cells 0 and 2 filled returns [0, 2].
		Collection<Integer> cols = null;
		for(int i=0; i<columnCount; i++)
		{
			if(fieldGrid[row][i]!=null)
			{
				if(cols==null) 
				{
					cols = new ArrayList<Integer>();				
				}
				cols.add(i);
			}
		}
		return cols;
	}
	
	
	private Integer getColSpan(Collection<Integer> row)
	{
		// Maps the number of occupied cells in a row to a default colspan for the current column
		// count. With 4 or 5 columns, 3 to 5 cells give 1, 2 cells give 2 and 1 cell spans the
		// whole row. With 6 or 7 columns, 4 to 7 give 1, 3 give 2 and 2 give 3. With 8 columns, 5
		// to 8 give 1, 3 or 4 give 3 and 2 give 4. Any other count, and a null row, yield 0.
		if(row!=null) 
		{
			if(columnCount==4||columnCount==5)
			{
				if(row.size()==5||row.size()==4||row.size()==3)
					return 1;
				if(row.size()==2)
					return 2;
				if(row.size()==1)
					return columnCount;
			}
			else if(columnCount==6||columnCount==7)
			{
				if(row.size()==7||row.size()==6||row.size()==5||row.size()==4)
					return 1;
				if(row.size()==3)
					return 2;
				if(row.size()==2)
					return 3;
				if(row.size()==1)
					return columnCount;
			}
			else if(columnCount==8)
			{
				if(row.size()==8||row.size()==7||row.size()==6||row.size()==5)
					return 1;
				if(row.size()==4||row.size()==3)
					return 3;
				if(row.size()==2)
					return 4;
				if(row.size()==1)
					return columnCount;				
			}
		}
		return 0;
	}
	
	// Descuenta las filas vacias finales de la cantidad de filas
	private void removeEmptyRows()
	{
		// Walks from the last row upward and stops at the first row with any filled cell, so only
		// trailing empty rows are dropped. Empty rows in the middle stay counted and are skipped
		// later because they produce no cells. Example: rowCount 5 with rows 3 and 4 empty gives
		// 3.
		Integer numRows = rowCount;

		for(int i=rowCount-1; i>=0; i--)
		{
			boolean rowOk = false;
			for(int j=0; j<columnCount; j++)
			{
				rowOk = rowOk || fieldGrid[i][j]!=null;
				if(rowOk)
					break;
			}
			if(!rowOk)
				numRows--;
			else
				break;
		}
		
		rowCount = numRows;
	}
	
	/**
	 * Returns the largest number of stored values among the given fields, which is the number of
	 * rows a grid prints. Fields with no entry in attributes, or with a null value list, add
	 * nothing, and an empty collection gives 0.
	 */
	private Integer getMaxValueCount(Collection<FrmFieldVo> formFields){
		Integer maxColNumber = 0;
		
		for (FrmFieldVo field : formFields){
			
			FrmFldValueVo attVal = attributes.get(field.getAttId());
			if (attVal != null){
				Collection<?> values = attVal.getValues();
				if (values != null && values.size() > maxColNumber){
					maxColNumber = values.size();
				}
			}
						
			
		}
		
		return maxColNumber;
	}
	
	/**
	 * <p> Imprime las etiquetas de los campos de un formulario segun su tipo </p>    
	 * @param html
	 * @param field
	 * @param userData
	 */
	private void appendLabel(StringBuffer html, 
			FrmFieldVo field,
			UserData userData
			) 
	{
		switch (field.getFldTypId())
				{
	            case IFldType.TYPE_INPUT: // input
				case IFldType.TYPE_SELECT: // select
				case IFldType.TYPE_CHECK: // check
				case IFldType.TYPE_RADIO: // radio
				case IFldType.TYPE_AREA: // area
				case IFldType.TYPE_FILE: // file
				case IFldType.TYPE_MULIPLE: // multiple
				case IFldType.TYPE_PASSWORD: // password
				case IFldType.TYPE_EDITOR: // editor
				case IFldType.TYPE_TREE: // tree
					// Only value-carrying types get a label. Fields of any other type, such as
					// buttons, labels, titles, images, grids or links, fall to the default branch
					// and draw none.
					String labelStyle = "";
					Collection<FrmFldPropertyVo> properties = field.getFormFieldsProperties();
					// Only the first fontColor property is used. An empty or null color leaves the
					// label unstyled.
					for(FrmFldPropertyVo property:properties)
					{
						// fontColor
						if (property.getPrpId().intValue() == IProperty.PROPERTY_FONT_COLOR)
						{	
							labelStyle += property.getFrmFldPrpStrValue() != null && property.getFrmFldPrpStrValue().length() > 0 ? "style='color:" + property.getFrmFldPrpStrValue() + ";'" : "" ;									
							break;
						}
					}
					
					html.append("<DIV class='label' "+(labelStyle.length() > 0 ? labelStyle: "")+">\n");
					html.append("<b>" + getFieldLabel(field, userData) +"</b>:\n");
					html.append("<DIV style='height:10px;'></DIV>");
					html.append("</DIV>\n");
					
				break;
		
				default:
				break;
				}
		
	}
	
	/**
	 * The next three helpers each rebuild the whole style array and return one slot from it: 0 is
	 * the style attribute text, 1 is the value property and 2 is the CSS classes.
	 */
	private String getFieldStyle(FrmFieldVo field)
	{
		return getFieldStyles(field)[0];
	}
	
	private String getValueText(FrmFieldVo field)
	{
		return getFieldStyles(field)[1];
	}
	
	private String getFieldCssClass(FrmFieldVo field)
	{
		return getFieldStyles(field)[2];
	}
	
	/**
	 * Agrega el html para representar un campo de formulario
	 * @param field, campo a agregar en el template
	 * @param html, StringBuffer a contener la salida
	 * @param fireIndex, la instancia del campo a agregar al html
	 * @param userData
	 * @param colsClass
	 * @param extraAttrs
	 * @param blockStyles, estilos agregados al bloque del valor
	 * @return Devuelve el valor mostrado del campo, o vacio si ocurre un error
	 */
	private String renderField(FrmFieldVo field
			, StringBuffer html
			, Integer fireIndex
			, UserData userData
			, String colsClass
			, String extraAttrs
			, String blockStyles
			)
	{
		String value = "";
		try 
		{
			attributes.get(field.getAttId());
			
			// Each branch appends the field's markup and sets the returned text. Checks, titles,
			// images, grids, files and types without a branch leave the return value empty.
			switch (field.getFldTypId())
			{
			case IFldType.TYPE_INPUT: // input
				value = getDisplayValue(field, fireIndex, userData);
				appendTextBlock(html, getDisplayValue(field, fireIndex, userData), "", field,blockStyles );
				break;
				
			case IFldType.TYPE_AREA: // area
				value = getDisplayValue(field, fireIndex, userData);
				appendTextBlock(html, getDisplayValue(field, fireIndex, userData), "", field, blockStyles );
				break;
				
			case IFldType.TYPE_CHECK: // check
				// Checks print the localized Yes or No text. Only the exact string true counts as
				// checked.
				appendTextBlock(html, "true".equals(getDisplayValue(field, fireIndex, userData)) ? LabelManager.getName(userData, "lblYes"): LabelManager.getName(userData, "lblNo") ,"", field, blockStyles);
				break;

			case IFldType.TYPE_RADIO: // radio
			case IFldType.TYPE_SELECT: // select
				// Radios, selects and multiples print the text of the selected option.
				// getSelectedValue takes it from the generated option markup.
				appendTextBlock(html, getSelectedValue(field, userData, fireIndex) ,"", field, blockStyles );
				value = getSelectedValue(field, userData, fireIndex);
				break;
			case IFldType.TYPE_MULIPLE: // multiple
				appendTextBlock(html, getSelectedValue(field, userData, fireIndex) ,"", field, blockStyles );
				value = getSelectedValue(field, userData, fireIndex);
				break;
			case IFldType.TYPE_TREE: // tree
				// Tree text can contain line-break markup between node names, so it is appended as
				// markup rather than escaped text.
				appendMarkupBlock(html, getSelectedValue(field, userData, fireIndex) ,"", field, blockStyles );
				value = getSelectedValue(field, userData, fireIndex);
				break;				
			case IFldType.TYPE_BUTTON: // button
				// Buttons and labels print their value property in bold through appendStyledBlock.
				// The button variant adds the button class.
				appendStyledBlock(html, userData, field,"button", blockStyles);
				value = getFieldStyles(field)[1];
				break;
			case IFldType.TYPE_LABEL: // label
				appendStyledBlock(html, userData, field,blockStyles, blockStyles);
				value = getFieldStyles(field)[1];
				break;	
			case IFldType.TYPE_TITLE: // title
				appendStyledBlock(html, userData, field,"itextTitle", blockStyles);
				break;	
			case IFldType.TYPE_FILE: // file
				// File fields store a document id, and the document name is looked up on the
				// connection stored in ThreadData under _printFormConn. A value that is not a
				// number raises NumberFormatException; the catch turns it into an empty result
				// with nothing appended.
				DBConnection conn = (DBConnection) ThreadData.get("_printFormConn");
				String documentName = DocumentService.getInstance().getDocument(conn, field.getEnvId(), Integer.valueOf(getDisplayValue(field, fireIndex, userData)), userData).getDocName();
				appendTextBlock(html, documentName, "", field, blockStyles );
				break;	
			case IFldType.TYPE_PASSWORD: // password
				String strPassowrd = "";
				// Prints one asterisk per character of the display value, so only its length
				// shows.
				for(int i=0;i<getDisplayValue(field, fireIndex, userData).length();i++)
	                strPassowrd += "*";
				appendTextBlock(html, strPassowrd, "", field, blockStyles );
				value = strPassowrd;
				break;	
				
			case IFldType.TYPE_IMAGE: // image
				// The image source is the uploaded images folder under APP_PATH plus the file name
				// taken from the image property.
				String strImg = Parameters.APP_PATH+"/images/uploaded/";
				
				String styleImg = null;
				
				Collection<FrmFldPropertyVo> formFieldsProperties = field.getFormFieldsProperties();
				for(FrmFldPropertyVo property:formFieldsProperties)
				{
					// cssClass
					if (property.getPrpId().intValue() == IProperty.PROPERTY_CSS_CLASS)
					{						
						styleImg = property.getFrmFldPrpStrValue() != null && property.getFrmFldPrpStrValue().length() > 0 ? property.getFrmFldPrpStrValue(): "";
					}
					else if(property.getFrmFldPrpStrValue() != null && property.getFrmFldPrpStrValue().length() > 0)
					{
						// imageUrl: nombre del archivo de la imagen
						if (property.getPrpId().intValue() == IProperty.PROPERTY_IMAGE)
							strImg += property.getFrmFldPrpStrValue();											
						
					}
				}
				
				html.append("<DIV><img src='"+strImg+"' style='"+blockStyles+"'/>");
				html.append("</DIV>\n");
				
				break;
				
			case IFldType.TYPE_GRID: // grid
				// Grid fields print one block per row, up to the largest value count among the
				// child fields. Within each row, every visible child gets a styled DIV with its
				// label, followed by its value rendered at that row index.
				Collection<FrmFieldVo> childs = field.getFormFieldChilds();
				Integer ind = getMaxValueCount(childs);
				for (int index = 0; index < ind; index++) {
					int hasElements = 0;
					for (FrmFieldVo chField : childs)
					{
						// Se omiten los campos ocultos y los elementos de layout
						if (IFldType.TYPE_HIDDEN != chField.getFldTypId() && !hasLayoutFlag(chField))
						{
							hasElements++;
							// getFieldStyle returns style='...'. The substring between the first
							// and last quote keeps only the declarations, so they can be merged
							// into this DIV's own style. Example: style='font-weight:bold; '
							// yields font-weight:bold; .
							html.append("<DIV style='display:inline-block;float:left;margin:5px;"+this.getFieldStyle(chField).substring(this.getFieldStyle(chField).indexOf("'")+1, getFieldStyle(chField).lastIndexOf("'"))+"'>");
							html.append("&nbsp;");

							if (IFldType.TYPE_BUTTON != chField.getFldTypId()) // detect buttons 
							{
								String chFieldLabel = getFieldLabel(chField, userData);
								// A child without a label uses its own rendered text instead. That
								// text is produced into a scratch buffer so nothing is appended
								// twice. Buttons get neither a label nor this fallback.
								String labelHtml = chFieldLabel != null && chFieldLabel.length() > 0 ? "<b>" + chFieldLabel +"</b>":renderField(chField, new StringBuffer(), fireIndex, userData, colsClass, extraAttrs, "");
								if(labelHtml!=null&&labelHtml.length()>0) {
									html.append(labelHtml);
									html.append(": &nbsp; ");
								}
							}
												
							html.append("</DIV>");
							
							// The child is rendered at the grid row index, so its value comes from
							// that slot of its attribute values.
							renderField(chField, html, index, userData, colsClass, extraAttrs, "display:inline-block;float:left;margin:5px;");
						}
						// A spacer follows every child, including hidden ones.
						html.append("<DIV>&nbsp;</DIV>");
					}
					html.append(hasElements>0 ? "<hr></hr>":"");
					html.append("<DIV>&nbsp;</DIV>");
				}
				break;
			case IFldType.TYPE_HREF: // href
				// Link fields read the cssClass and value properties. A value containing http
				// becomes the target and any other value becomes the link text; the last matching
				// property wins. Without a target the href is #.
				Collection<FrmFldPropertyVo> formFldPrp = field.getFormFieldsProperties();
				String cssClassHref = null;
				String link = null;
				String linkLabel = null;
				for(FrmFldPropertyVo property:formFldPrp)
				{
					// cssClass
					if (property.getPrpId().intValue() == IProperty.PROPERTY_CSS_CLASS){														
						cssClassHref = property.getFrmFldPrpStrValue() != null && property.getFrmFldPrpStrValue().length() > 0 ? property.getFrmFldPrpStrValue(): "";
					// value: es el enlace si contiene http, sino el texto del enlace
					}else if (property.getPrpId().intValue() == IProperty.PROPERTY_VALUE && property.getFrmFldPrpStrValue() != null && property.getFrmFldPrpStrValue().length() > 0)
					{
						if(property.getFrmFldPrpStrValue().contains("http"))
							link = property.getFrmFldPrpStrValue();	
						else
							linkLabel = property.getFrmFldPrpStrValue();						
												
					}
				}
				appendMarkupBlock(html, StringUtil.unEscapeXML2(StringUtil.unEscapeFromHTML("<a href='"+(link!=null?link:"#")+"' class='"+cssClassHref+"'>"+linkLabel+"</a>")),"", field, blockStyles );
				value = getFieldStyles(field)[1];
			break;
			
			case IFldType.TYPE_EDITOR: // editor
				// Editor content is unescaped here and once more when appended, so the stored
				// markup renders as HTML.
				value = StringUtil.unEscapeXML2(StringUtil.unEscapeHTML(getDisplayValue(field, fireIndex, userData)));
				appendMarkupBlock(html, StringUtil.unEscapeXML2(StringUtil.unEscapeFromHTML(value)), "", field, blockStyles );
				break;
			
			default:
				break;
			}
			
			// Marks the field so getFullHTML skips the other cells it spans. On an exception this
			// is not reached, and an empty string is returned instead.
			field.setHtmlPrinted(true);	
			return value;
															
		} catch (DogmaException | NumberFormatException e) {
			return "";
		}
		
	}

	/**
	 * True when the field has any NOT_PRINT property, regardless of its value. This is the same
	 * test getFullHTML applies to top-level fields.
	 */
	private boolean hasLayoutFlag(FrmFieldVo field) {
		for(FrmFldPropertyVo property:field.getFormFieldsProperties()){
			if (property.getPrpId().equals(IProperty.PROPERTY_NOT_PRINT)){
				return true;
			}
		}
		return false;
	}

	 /**
	  * Reads the selected option back out of the possibleValue markup built by getSelectValues or
	  * getTreeSelectValues. For lists, the first element containing selected gives its inner text;
	  * example: <possibleValue selected='true' value='2'>Two</possibleValue> returns Two. Single
	  * and double quotes are stripped from the result, and the empty placeholder option yields an
	  * empty string.
	  */
	 private String getSelectedValue(FrmFieldVo field, UserData userData, Integer fireIndex)
	 {
		 String selectValues = null;
		 if(field!=null && field.getFldTypId().intValue()==IFldType.TYPE_TREE)
		 {
			 selectValues=getTreeSelectValues(field, userData);
		 } 
		 else
		 {
			 selectValues=getSelectValues(field,  false, fireIndex, false, userData);			 
		 }
		 
		 // The first pattern cuts the markup into spans that end at the first closing tag. patt2
		 // captures a span's inner text, and pattText captures the text attribute of each opening
		 // tag.
		 Pattern patt = Pattern.compile("<possibleValue.*?<\\/possibleValue>");
		 Pattern patt2 = Pattern.compile("<possibleValue.*>(.*)<\\/possibleValue>");
		 Pattern pattText = Pattern.compile("<possibleValue.*?text=(.*?)>");
		 Matcher matcher = patt.matcher(selectValues);
		 String retorno = "";
		 //Si es un arbol se concatenan los textos de los nodos hasta llegar al seleccionado
		 while(matcher.find())
		 {
			
			 String match = matcher.group();
		 	
			 if(match.contains("selected"))
			 {
				 // For trees, the matched span can hold several nested opening tags. Their text
				 // attributes are joined with a line break, up to and including the tag marked
				 // selected, and the remaining spans are ignored.
				 if(field.getFldTypId().intValue()==IFldType.TYPE_TREE)
				 {
					 Matcher matcherText = pattText.matcher(match);
					 retorno = "";
					 while(matcherText.find())
					 {
						 retorno+=toHtmlText(matcherText.group(1))+(matcherText.group().contains("selected")?"":" <br/>&nbsp; ");
						 
						 if(matcherText.group().contains("selected"))
							break;
					 }
					 break;
				 }
				 else
				 {
					 Matcher matcherValue = patt2.matcher(match);
					 
					 if(matcherValue.find())
					 {
						 retorno = matcherValue.group(1);
						 break;
					 }
				 }
			 }

		 }
		 
		 return retorno.replace("\"", "").replace("'", "");
	}
	

	/**
	 * Builds three outputs from the field properties in one pass. The first is an inline style
	 * attribute, always wrapped as style='...'. The second is the value property prefixed with a
	 * space, or null when absent. The third is the CSS class list, each class prefixed with a
	 * space. Example: bold true and then valueColor red give style='font-weight:bold; color:red;'.
	 */
	private String[] getFieldStyles(FrmFieldVo field)
	{
		Collection<FrmFldPropertyVo> properties = field.getFormFieldsProperties();

		String styles = "style='";
		String value = null;
		String cssClass = "";
		for(FrmFldPropertyVo property:properties)
		{			
			switch (property.getPrpId())
			{
				case IProperty.PROPERTY_BOLD: // bold
					styles += "true".equals(property.getFrmFldPrpStrValue()) ? "font-weight:bold; " :"" ;
					break;
				case IProperty.PROPERTY_FONT_COLOR: // fontColor
					//SOLO APLICO COLOR DE FUENTE A ETIQUETAS TITULO Y BOTONES
					if(field.getFldTypId().intValue() == IFldType.TYPE_LABEL || field.getFldTypId().intValue() == IFldType.TYPE_TITLE  ||field.getFldTypId().intValue() == IFldType.TYPE_BUTTON)
						styles += property.getFrmFldPrpStrValue() != null && property.getFrmFldPrpStrValue().length() > 0 ? "color:" + property.getFrmFldPrpStrValue() + "; " :"";
					break;
				case IProperty.PROPERTY_VALUE_COLOR: // valueColor
					styles += property.getFrmFldPrpStrValue() != null && property.getFrmFldPrpStrValue().length() > 0 ? "color:" + property.getFrmFldPrpStrValue() + ";" :"";						
					break;
				case IProperty.PROPERTY_UNDERLINED: // underlined
					// The word underline in the style text is what the append helpers test to wrap
					// content in U tags.
					styles += "true".equals(property.getFrmFldPrpStrValue()) ? "text-decoration:underline" :"";
					break;
				case IProperty.PROPERTY_ALIGNMENT: // alignment
					//Alignment -> 0 left | 1 center | otro right
					styles += "0".equals(property.getFrmFldPrpStrValue()) ? "text-alignment:left;":"1".equals(property.getFrmFldPrpStrValue()) ? "text-alignment:center;":"text-alignment:rigth;";
					break;
				case IProperty.PROPERTY_VALUE: // value
					value = property.getFrmFldPrpStrValue() != null && property.getFrmFldPrpStrValue().length() > 0 ? " " + property.getFrmFldPrpStrValue() :"";
					break;
				case IProperty.PROPERTY_CSS_CLASS: // cssClass
					cssClass += property.getFrmFldPrpStrValue() != null && property.getFrmFldPrpStrValue().length() > 0 ? " " + property.getFrmFldPrpStrValue() :"";
					break;
				default:
					break;
			}			

		}		
		
		styles += "'";
		
		return new String[]{styles, value, cssClass}; 
	}
	
	/**
	 * Reopens the style attribute by cutting it before its closing quote, appends fieldProps as
	 * extra declarations and closes it again. Example: style='color:red; ' plus
	 * display:inline-block; gives style='color:red; display:inline-block;'. The value property is
	 * printed in bold, and titles get a rule under it.
	 */
	private void appendStyledBlock(StringBuffer html, UserData userData, FrmFieldVo field, String fieldTypeClass, String fieldProps) {
		String[] allStyles = this.getFieldStyles(field);
		html.append("<DIV "+(allStyles[0]).substring(0, (allStyles[0]).lastIndexOf("'"))+fieldProps+"' class='"+allStyles[2]+" "+fieldTypeClass+"'>\n");
		html.append((allStyles[0].contains("underline")?"<U>":"")+"<b>"+ allStyles[1] +"</b>" + (allStyles[0].contains("underline")?"</U>":""));
		html.append("<DIV style='height:10px;'></DIV>");
		if(field.getFldTypId().intValue()==IFldType.TYPE_TITLE)
			html.append("<hr></hr>");
		html.append("</DIV>\n");
	}
	
	/**
	 * Same wrapper as appendStyledBlock, but the given value goes through toHtmlText so it prints
	 * as text.
	 */
	private void appendTextBlock(StringBuffer html, String value, String fieldTypeClass, FrmFieldVo field, String fieldProps) {
		
		String[] allStyles = this.getFieldStyles(field);
		html.append("<DIV "+(allStyles[0]).substring(0, (allStyles[0]).lastIndexOf("'"))+fieldProps+"' class='"+allStyles[2]+" "+fieldTypeClass+"'>\n");
		html.append((allStyles[0].contains("underline")?"<U>":"")+ toHtmlText( value ) + (allStyles[0].contains("underline")?"</U>":"")
				);
		html.append("<DIV style='height:10px;'></DIV>");
		html.append("</DIV>\n");
	}
	
	/**
	 * Same wrapper, but the markup is appended unchanged, for content that must render as HTML
	 * such as links, trees and editor text.
	 */
	private void appendMarkupBlock(StringBuffer html, String markup, String fieldTypeClass, FrmFieldVo field, String fieldProps) {
		String[] allStyles = this.getFieldStyles(field);
		html.append("<DIV "+(allStyles[0]).substring(0, (allStyles[0]).lastIndexOf("'"))+fieldProps+"' class='"+allStyles[2]+" "+fieldTypeClass+"'>\n");
		html.append((allStyles[0].contains("underline")?"<U>":"")+ markup + (allStyles[0].contains("underline")?"</U>":""));
		html.append("<DIV style='height:10px;'></DIV>");
		html.append("</DIV>\n");
	}
	
	/**
	 * Undoes HTML and XML escaping first, then applies escapeXML3 once.
	 */
	private String toHtmlText(String value) {
		return StringUtil.escapeXML3(StringUtil.unEscapeXML2(StringUtil.unEscapeFromHTML(value)));
	}
	
	/**
	* Devuelve la etiqueta del campo
	* @param field
	* @param userData
	* @return
	*/
	private String getFieldLabel(FrmFieldVo field, UserData userData)
	{
		StringBuffer buff = new StringBuffer();
		
		// With no attribute id or no value map, the definition label is used after translations
		// for the user's language have been applied to the field. If no label is found, the result
		// is an empty string.
		if(field.getAttId() == null || attributes == null)
		{
			if(field.getLabel() != null)
			{
				TranslationManager.setFormFieldTranslations(field
	            		, userData.getLangId()
	            		, field.getEnvId()
	            		);
				buff.append(field.getLabel());
			}
		}
		else
		{
			FrmFldValueVo fldValueVo = attributes.get(field.getAttId());
			if(fldValueVo != null && fldValueVo.isChangedLabel())
			{
				//Si ya posee una label seteado y este se cambio, este tendra prioridad.
				buff.append(fldValueVo.getAttLabel());
			}
			else if(field.getLabel() != null)
			{
				TranslationManager.setFormFieldTranslations(field
	            		, userData.getLangId()
	            		, field.getEnvId()
	            		);
				buff.append(field.getLabel());
			}
			
		}
		return buff.toString();
	}
	
	/**
	 * Devuelve el valor por de defecto para la propiedad dato de un campo en el fomulario
	 * @param field
	 * @return
	 */
	private String getFieldDefaultValue(FrmFieldVo field, UserData userData)
	{
		String value = null;
		//tipos grilla, multiple, boton, etiqueta y titulo no aplican
		if (field.getFldTypId().intValue() == IFldType.TYPE_GRID || IFldType.TYPE_MULIPLE == field.getFldTypId().intValue() || IFldType.TYPE_BUTTON == field.getFldTypId().intValue()
				||IFldType.TYPE_LABEL == field.getFldTypId().intValue() || IFldType.TYPE_TITLE == field.getFldTypId().intValue())
		{
			return null;
		}
		
		// Links use their value property as is, and files get no default. Inputs, areas and
		// editors prefer the translation at index 0 for the user's language; other types, and
		// inputs without a translation, use the formatted stored value.
		FrmFldPropertyVo property = findProperty(field, IProperty.PROPERTY_VALUE, 0);
		if (IFldType.TYPE_HREF == field.getFldTypId().intValue() && property != null && property.getValue() != null && !"".equals(property.getValue())) // hiperlink
		{
			value = property.getValue();
		}
		else if (IFldType.TYPE_FILE != field.getFldTypId().intValue()) // documentos
		{
			if (IFldType.TYPE_INPUT == field.getFldTypId().intValue() || IFldType.TYPE_AREA == field.getFldTypId().intValue() || IFldType.TYPE_EDITOR == field.getFldTypId().intValue())
			{
				value = getTranslatedValue(field, 0, userData);
			}
			if (value == null)
			{
				value = getDisplayValue(field, 0, userData);
			}
		}
		return value;
	}
	
	
	private void ensureAttribute(FrmFieldVo fieldVo, boolean isDocument)
	{
		FrmFldValueVo attrValue = attributes.get(fieldVo.getAttId());
		if(attrValue==null)
		{
			attrValue = new FrmFldValueVo(); 
			if (fieldVo!=null)
			{ 
				attrValue.setAttLabel(fieldVo.getLabel());
				attrValue.setAttMask(fieldVo.getMask());
				attrValue.setAttType(fieldVo.getAttType());
				attrValue.setAttName(fieldVo.getAttName());	
			}

			attrValue.setDocument(isDocument);
			attrValue.setAttTransient(hasBooleanProperty(fieldVo, IProperty.PROPERTY_TRANSIENT));
			attrValue.setAttId(fieldVo.getAttId());
			attrValue.setValues(new ArrayList<Object>());
			attributes.put(fieldVo.getAttId(), attrValue);
			
		}
	}
	
	private String getEnvironmentParameter(HttpServletRequestResponse request, Integer parameterId)
	{
		String value = null;
		try
		{
			value = EntityFormService.getInstance().getOneEntityQueryId(getUserData(request).getEnvironmentId(), parameterId);
		}
		catch (DogmaException e)
		{
			addMessage(e);
		}
		return value;
	}
	
	private int computeRowCount(FrmFieldVo field)
	{
		// A grid's row count is the longest value list among its children that have an attribute
		// id. includeFirstRow turns 0 into 1, so an empty grid still shows one row. The result is
		// also stored on the field.
		int rowCount = 0;
		if (field.getFormFieldChilds() != null)
		{
			for (FrmFieldVo fieldChild : field.getFormFieldChilds())
			{
				if(fieldChild.getAttId()!=null)
				{
					FrmFldValueVo attrValue = attributes.get(fieldChild.getAttId());
					if (attrValue != null && attrValue.getValues() != null && attrValue.getValues().size() > rowCount)
					{
						rowCount = attrValue.getValues().size();
					}
				}
			}
		}
		
		// includeFirstRow
		if (rowCount == 0 && field.hasProperty(IProperty.PROPERTY_INCLUDE_FIRST_ROW))
		{
			rowCount = 1;
		}
		
		field.setRowCount(new Integer(rowCount));
		return rowCount;
	}
	
	
	/**
	 * Devuelve una lista de opciones de comboboxes y seleccion de checks radios etc.
	 * @param field
	 * @param ajax
	 * @param fireIndex
	 * @param useXml3Escape 
	 * @param userData
	 * @return
	 */
	public String getSelectValues(FrmFieldVo field, boolean ajax, int fireIndex, boolean useXml3Escape, UserData userData)
	{
		StringBuilder selectValues  = new StringBuilder();

		// Fills the option list first. Entity-backed fields load entity instances, with an empty
		// first option unless cmbNoNullValue is set or the field is a radio. Other fields fire
		// their populate event.
		if(!hasBooleanProperty(field, IProperty.PROPERTY_ENTITY))
		{
			populate(field, fireIndex, userData);
		}
		else
		{
			populateEntity(field, getProperty(field, IProperty.PROPERTY_ENTITY).getValue(), (!hasBooleanProperty(field, IProperty.PROPERTY_CMB_NO_NULL_VALUE) && !field.getFldTypId().equals(IFldType.TYPE_RADIO)), ajax, fireIndex, userData);							
		}
		
		FrmFldValueVo attrValue = attributes.get(field.getAttId());
		
		Collection<CmbDataVo> cmbData = null;
		if (attrValue != null){
			if (ajax)
			{
				if (attrValue.getPossibleValuesGrid(fireIndex) != null){ //Si tiene un grid especifico lo usa, si no obtiene el multiplicado o en su defecto la ultima posicion. 
					cmbData = attrValue.getPossibleValuesGrid(fireIndex);
				}else{
					// Without a per-grid list, ajax calls fall back to the slot of the current
					// instance and then to the Integer.MAX_VALUE slot.
					cmbData = attrValue.getPossibleValues(getMultipliedIndex() - 1);
					if(cmbData == null){
						cmbData = attrValue.getPossibleValues(Integer.MAX_VALUE);
					}	
					
				}
			}
			else
			{
				// Full renders clamp the instance slot at 0, then try the Integer.MAX_VALUE slot,
				// then the list without an index.
				int index = getMultipliedIndex() - 1;
				if(index < 0) index = 0;
				cmbData = attrValue.getPossibleValues(index);
				
				if(cmbData == null){
					cmbData = attrValue.getPossibleValues(Integer.MAX_VALUE);
					if(cmbData == null){
						cmbData = attrValue.getPossibleValues();
					}	
				}
			}			
		}


		if(cmbData != null)
		{
			ArrayList<Object> selectedValues = new ArrayList<Object>();

			if (attrValue != null)
			{
				// Selects and radios have one selected value: the current instance's value on a
				// full render, or the value at fireIndex for ajax calls. Multiples mark every
				// stored value.
				if (field.getFldTypId().equals(IFldType.TYPE_SELECT) || field.getFldTypId().equals(IFldType.TYPE_RADIO))
				{
					//Para los combos y radios
					if(!ajax)
					{
						selectedValues.add(getCurrentFieldValue(field));
					}
					else
					{
						selectedValues.add(getValueAt(field, fireIndex));
					}
				}
				else if (field.getFldTypId().equals(IFldType.TYPE_MULIPLE))
				{
					//Para los multiples comboboxes
					if(attrValue.getValues()!=null) selectedValues.addAll(attrValue.getValues());
				}
			}
			
			// The environment numeric format and separators are read so that Double values can be
			// compared with option values stored as text. A missing decimal or thousands separator
			// parameter becomes the NUL character.
			String decimalStr = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtNumeric");
			
			char decimalSep = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDeimalSep") != null ? EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDeimalSep").charAt(0) : '\0'; 
			
			char thousSep = '\0';
			
			if(EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep") != null && EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep").length() != 0)
			{
				thousSep = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep").charAt(0);
			}
			
			for (CmbDataVo cmbDataVo  : cmbData)
			{
								
				String selected = "";
				for(Object object : selectedValues)
				{
					
					if(object instanceof Double)					//Si el valor es nulo no pregunto porque fallaria
					{
						if(cmbDataVo.getValue() != null && cmbDataVo.getValue().length() != 0)
						{    	
							selected = ApiaTranslator.strToDouble(cmbDataVo.getValue(), decimalStr, decimalSep, thousSep).equals((Double)object) ? "selected='true'" : "";
						}
					}
															
					if(object instanceof String)
					{
						selected = cmbDataVo.getValue().equals((String)object) ? "selected='true'" : "";
					}
					
					// Stops at the first selected value that matches this option. Without the
					// break, a later non-matching value would reset selected to empty.
					if(!"".equals(selected)) break;
											
				}

				// The two branches differ only in which StringUtil escaper is applied to the
				// option value and text.
				if(useXml3Escape)
				{
					selectValues.append("<possibleValue " + selected + " value='" + StringUtil.escapeXML3(cmbDataVo.getValue()) + "'>" + StringUtil.escapeXML3(cmbDataVo.getText())+ "</possibleValue>");	
				}
				else
				{
					selectValues.append("<possibleValue " + selected + " value='" + StringUtil.escapeXML4(cmbDataVo.getValue()) + "'>" + StringUtil.escapeXML4(cmbDataVo.getText())+ "</possibleValue>");
				}
			
			}
			
		}
		
		//Si no posee valores posibles agrega uno vacio
		if(selectValues.toString().length()==0)
		{
			selectValues.append("<possibleValue selected='true' value=''>" + "</possibleValue>");
		}
		
		return selectValues.toString();
	}
	

	public String getTreeSelectValues(FrmFieldVo field, UserData userData)
	{
		// Follows the same flow as getSelectValues, but for trees. Entity-backed trees are rebuilt
		// from entity instances, and others fire the populate event at index 0. Each stored root
		// node is formatted through formatAsPossibleValues with all stored values as the
		// selection. With no tree data the result is an empty string.
		StringBuilder treeAsHTML  = new StringBuilder();
					
		Integer envId = userData.getEnvironmentId();
		
		if(hasBooleanProperty(field, IProperty.PROPERTY_ENTITY))
		{
			treePopulateEntity(envId, field, getProperty(field, IProperty.PROPERTY_ENTITY).getValue());
		}
		else
		{
			populate(field, 0, userData);	
		}
		
		FrmFldValueVo attrValue = attributes.get(field.getAttId());		
				
		Collection<TreeDataVo> treeData = null;
		
		if(attrValue != null)
		{
			treeData = attrValue.getTreePossibleValues();				
		}		
				
		if(treeData != null)
		{
			ArrayList<Object> selectedValues = new ArrayList<Object>();		

			if (attrValue != null && attrValue.getValues() != null)
			{
				//Para los arboles
				selectedValues.addAll(attrValue.getValues());
			}				
			
			String decimalStr = EnvParameters.getEnvParameter(envId, "prmtEnvFmtNumeric");
			
			char decimalSep = EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep") != null ? EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep").charAt(0) : '\0'; 
			
			char thousSep = '\0';
			
			if(EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep") != null && EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").length() != 0)
			{
				thousSep = EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").charAt(0);
			}
			
			for(TreeDataVo treePosition : treeData)
			{
				treeAsHTML.append(treePosition.formatAsPossibleValues(selectedValues, decimalStr, decimalSep, thousSep));		                
			}
			
		}
		
		return treeAsHTML.toString();
	}
	
	private Object getCurrentFieldValue(FrmFieldVo field)
	{
		// Uses slot 0 for a form shown once, otherwise the slot for the current instance,
		// multipliedIndex minus one. getValueAt returns an empty string when the slot has no
		// value.
		Object curValue = null;
		
		if(!hasBeenMultiplied())
		{			
			curValue = getValueAt(field, 0);	
		}
		else
		{					
			curValue = getValueAt(field, getMultipliedIndex() - 1);	
		}		
		
		return curValue;
	}
	
	public String getFieldProperties(FrmFieldVo fieldVo, int index)
	{
		// Builds a properties='{...}' attribute holding name:value pairs quoted with &quot;. The
		// name pair comes first, from the name property or else the attribute name. Row-specific
		// properties for index follow, then field-level ones not already given for the row, then a
		// tooltip from the attribute description when none was set. Example:
		// properties='{name:&quot;AMOUNT&quot;, required:&quot;true&quot;,
		// tooltip:&quot;Total&quot;}'.
		String separator = ", ";
		final String escapedDblQ = "&quot;";
		int hasTooltip = 0;
		Collection<Integer> propertiesFound = new ArrayList<Integer>();
		StringBuilder properties = new StringBuilder();
		
		properties.append("properties='{");
		String imagePath = "";
		
		//Por defecto setea la propiedad name con el nombre del atributo
		FrmFldPropertyVo propName = getProperty(fieldVo, IProperty.PROPERTY_NAME);
		String propertyName = "";
		
		if(propName == null || propName.getValue()==null || "".equals(propName.getValue()))
		{
			propertyName = fieldVo.getAttName();
		}
		else
		{
			propertyName = propName.getValue();	
		}

		properties.append("name:" + escapedDblQ + StringUtil.escapeXML3(propertyName) + escapedDblQ);
		
		if(fieldVo.getPropertiesByIndex().get(index) != null)
		{
			Collection<FrmFldPropertyVo> props = fieldVo.getPropertiesByIndex().get(index);
			
			if (props != null)
			{
				for(FrmFldPropertyVo property : props)
				{			
					String name = getPropertyName(property.getPrpId());

					// Properties that have no client name in getPropertyName are left out.
					if((name) != null)
					{
						properties.append(separator);			
						String value = StringUtil.replaceAll(property.getValue(), "\"", escapedDblQ);
						properties.append(name + ":" + escapedDblQ + StringUtil.escapeXML3(value) + escapedDblQ);
						
						// Recorded so the field-level loop below does not emit the same property
						// again, which means the row value wins.
						propertiesFound.add(property.getPrpId());
						
						// imageUrl
						if(property.getPrpId().equals(IProperty.PROPERTY_IMAGE))
						{
							try
							{
								ImagesVo image = CoreFacade.getInstance().getImageVo(property.getValue());												
															
								if(image != null)
								{
									imagePath = StringUtil.replaceAll(image.getImgDescription(), "\"", escapedDblQ);
									properties.append(separator+"alt:"+ escapedDblQ + StringUtil.escapeXML3(imagePath) + escapedDblQ);
								}													
							} 	
							catch (DogmaException e)
							{
								e.printStackTrace();
							}
						}
						
						// tooltip
						if(property.getPrpId().equals(IProperty.PROPERTY_TOOLTIP))
						{
							hasTooltip = 1;
						}
					}
				}
			}		
		}
		
		if (fieldVo.getFormFieldsProperties() != null)
		{
			for(FrmFldPropertyVo property : fieldVo.getFormFieldsProperties())
			{			
				String name = getPropertyName(property.getPrpId());
				if(name != null && !propertiesFound.contains(property.getPrpId()))
				{
					properties.append(separator);
					if (formVo.getFrmId().equals(4))	//En el formulario 4 no se escapan las comillas dobles.
					{
						properties.append(name + ":" + escapedDblQ + property.getValue() + escapedDblQ);
					}
					else
					{
						String value = StringUtil.replaceAll(property.getValue(), "\"", escapedDblQ);
						properties.append(name + ":" + escapedDblQ + StringUtil.escapeXML3(value) + escapedDblQ);
					}
					
					// imageUrl
					if(property.getPrpId().equals(IProperty.PROPERTY_IMAGE))
					{
						try
						{
							ImagesVo image = CoreFacade.getInstance().getImageVo(property.getValue());												
														
							if(image != null)
							{
								imagePath = StringUtil.replaceAll(image.getImgDescription(), "\"", escapedDblQ);
								properties.append(separator+"alt:"+ escapedDblQ + StringUtil.escapeXML3(imagePath) + escapedDblQ);
							}													
						} 	
						catch (DogmaException e)
						{
							e.printStackTrace();
						}
					}
					// tooltip
					if(property.getPrpId().equals(IProperty.PROPERTY_TOOLTIP))
					{
						hasTooltip = 1;
					}
				}
			}
		}		
		
		if(hasTooltip==0){
			properties.append(", "+getPropertyName(IProperty.PROPERTY_TOOLTIP) + ":" + escapedDblQ + StringUtil.escapeXML(StringUtil.escapeXML5(fieldVo.getAttDesc())) + escapedDblQ);
		}
		
		properties.append("}'");
		
		return properties.toString();
	}
					
	public String getFormPropertiesForAjax()
	{
		// Reports only frmClosed and frmHidden properties flagged as changed, as c and v
		// attributes with t or f. Each flag is cleared, so a change is sent once, and formClosed
		// is refreshed along the way. Example: a form that was just closed yields c="t".
		String ajax = "";
		
		//Informo las propiedades frmClosed y frmHidden que hayan cambiado
		if(getFormDefinition().getFormProperties()!=null )
		{
			for(FrmPropertyVo property: getFormDefinition().getFormProperties())
			{
				// frmClosed
				if(property.getPrpId().equals(IProperty.PROPERTY_FORM_CLOSED) && property.getAjaxDirty())
				{
					formClosed = hasProperty(IProperty.PROPERTY_FORM_CLOSED);	
					
					property.unsetAjaxDirty();
					
					if(formClosed)
					{
						ajax += " c=\"t\"";
					}						
					else
					{
						ajax += " c=\"f\"";
					}							
				}
				// frmHidden
				else if(property.getPrpId().equals(IProperty.PROPERTY_FORM_HIDDEN) && property.getAjaxDirty())
				{
					property.unsetAjaxDirty();
					if(hasProperty(IProperty.PROPERTY_FORM_HIDDEN))
					{
						ajax += " v=\"t\"";							
					}
					else
					{
						ajax += " v=\"f\"";
					}							
				}
										
			}
		}
		
		return ajax;
	}
	
	public String getFormProperties()
	{
		// Lists form properties that have a client name and a value of T or true, except
		// frmClosed, as name:&quot;true&quot; pairs. more puts the separator before every pair but
		// the first. Example: properties='{frmHidden:&quot;true&quot;}', and with none the result
		// is properties='{}'.
		boolean more = false;
		StringBuilder properties = new StringBuilder();
		properties.append("properties='{");
		
		
		if(getFormDefinition().getFormProperties()!=null )
		{
			for(FrmPropertyVo property: getFormDefinition().getFormProperties())
			{
				if(!property.getPrpId().equals(IProperty.PROPERTY_FORM_CLOSED) && getPropertyName(property.getPrpId())!=null && ("T".equals(property.getFrmPrpStrValue()) || "true".equals(property.getFrmPrpStrValue())))
				{
					if(more)
					{
						properties.append(", ");
					}
					else
					{
						more = true;
					}
					
					properties.append(getPropertyName(property.getPrpId()) + ":&quot;true&quot;");
				}
			}
		}		
				  
		properties.append("}'");
		
		return properties.toString();
	}
	
	private String getFormScripting()
	{
		return formScripting.toString();
	}
	
	public String getScript()
	{
		// Include tags come first, then one script element with every function that
		// buildFieldScripts has added since this bean was created.
		StringBuffer script = new StringBuffer();
		
		script.append(scriptIncludes.toString());
		script.append("\n<script>");
		script.append(getFormScripting());
		script.append("</script>");
		
		return script.toString();
	}
	
	protected void populate(FrmFieldVo fieldVo, int fireIndex, UserData userData)
	{
		// Fires the field's populate event once per matching event entry. Before each firing, the
		// field records its instance slot (multipliedIndex minus one when multiplied, else
		// fireIndex), the owner E and the form definition. A DogmaException is stored as a message
		// and stops the remaining entries.
		try
		{
			if (fieldVo.getEventsBusClasses() != null)
			{
				for (EvtBusClassVo evtBusClass : fieldVo.getEventsBusClasses())
				{			
					if(evtBusClass.getEvtId().intValue() == EventVo.EVENT_FLD_POPULATE)
					{
						if(hasBeenMultiplied())
						{
							fieldVo.setFireIndex(getMultipliedIndex()-1);
						}
						else
						{
							fieldVo.setFireIndex(fireIndex);
						}
						
						fieldVo.setFieldOwner("E");
						
						EventVo evtVo = new EventVo();
						evtVo.setEvtId(evtBusClass.getEvtId());
						evtVo.setEvtSource(fieldVo);
						
						fieldVo.setOwnerVo(getFormDefinition());
						fireEvent(evtVo, userData);
					}
				}
			}
		} 
		catch (DogmaException e)
		{
			this.addMessage(e);
		}
	}

	private String getColsRowsAttributes(FrmFieldVo field)
	{
		// Builds cols and rows attributes from the numeric colspan and rowspan values. Grids and
		// editors without a colspan span the full column count.
		StringBuilder colsRowsAttrs = new StringBuilder();
		//Por propiedad
		FrmFldPropertyVo property = getProperty(field, IProperty.PROPERTY_COLSPAN);
		FrmFldPropertyVo propertyRows = getProperty(field, IProperty.PROPERTY_ROWSPAN);
		
		if(property!=null&&property.getFrmFldPrpNumValue()!=null)
		{
			colsRowsAttrs.append(" cols='"+property.getFrmFldPrpNumValue().intValue()+"' ");
		}
		else if(IFldType.TYPE_GRID == field.getFldTypId().intValue() || IFldType.TYPE_EDITOR == field.getFldTypId().intValue())
		{			
			colsRowsAttrs.append(" cols='"+columnCount+"' ");
		}
		if(propertyRows!=null&&propertyRows.getFrmFldPrpNumValue()!=null)
		{
			colsRowsAttrs.append(" rows='"+propertyRows.getFrmFldPrpNumValue().intValue()+"' ");
		}	
		
		return colsRowsAttrs.toString();
	}
	
	private String getEventAttributes(FrmFieldVo field, UserData userData)
	{
		// Each event id yields at most one handler attribute, even when several entries share it.
		// The entries are first sorted in place by execution order.
		ArrayList<Integer> addedEvents = new ArrayList<Integer>();
		StringBuilder eventAttributes = new StringBuilder();
		
			if(field.getEventsBusClasses()!=null)
			{
			    Collections.sort((ArrayList) field.getEventsBusClasses(), EventExecutionOrderComparator.getInstance());
				for (EvtBusClassVo evtBusClass : field.getEventsBusClasses()){
					
					if (!addedEvents.contains(evtBusClass.getEvtId())){
						addedEvents.add(evtBusClass.getEvtId());
					}else{
						continue;
					}
					// Solo estos eventos se asocian como atributo del campo
					if(EventVo.EVENT_FLD_ONCLICK == evtBusClass.getEvtId().intValue() || EventVo.EVENT_FLD_ONCHANGE == evtBusClass.getEvtId().intValue() || EventVo.EVENT_FLD_ONMODALRETURN == evtBusClass.getEvtId().intValue() || EventVo.EVENT_FLD_GRID_ADD == evtBusClass.getEvtId().intValue() || EventVo.EVENT_FLD_GRID_DEL == evtBusClass.getEvtId().intValue() || EventVo.EVENT_FLD_GRID_COLUMN_SELECT == evtBusClass.getEvtId().intValue() || EventVo.EVENT_FLD_GRID_SORT == evtBusClass.getEvtId().intValue())
					{		
						// Handler names follow fnc_<frmId>_<fldId>_<evtId>_<P|E>, matching the
						// functions that buildFieldScripts writes. Example: form 12, field 3,
						// event 5 under a process bean gives fnc_12_3_5_P.
						eventAttributes.append(" " + EventVo.getHTMLEvent(evtBusClass.getEvtId().intValue()) + "='");			
						eventAttributes.append("fnc_");			
						eventAttributes.append(field.getFrmId());
						eventAttributes.append("_");
						eventAttributes.append(field.getFrmFldId());
						eventAttributes.append("_");
						eventAttributes.append(evtBusClass.getEvtId());
						eventAttributes.append("_");
						eventAttributes.append(getParentBeanDesc());
						eventAttributes.append("' ");
					}
				}
			}
			// Function text is generated here for every event of the field, not only for the
			// events turned into attributes above.
			buildFieldScripts(field, userData);
			
			/**
			* Para las grillas se verifica por cada evento si todas sus clases de negocio java
			* habilitan el llamado ajax
			*/
			if(field.getFldTypId().intValue() == IFldType.TYPE_GRID){
				// For grid add, delete and sort events, allAjax_<evtId>='true' is added only when
				// every Java business class has the update-ajax flag and every matching
				// field-event binding has the ajax flag. An event without Java classes counts as
				// all-ajax.
				for (EvtBusClassVo evtBusClass : field.getEventsBusClasses())
				{	
					if(evtBusClass.getEvtId().intValue() != EventVo.EVENT_FLD_GRID_ADD && evtBusClass.getEvtId().intValue() != EventVo.EVENT_FLD_GRID_DEL && evtBusClass.getEvtId().intValue() != EventVo.EVENT_FLD_GRID_SORT){
						continue;
					}
					boolean blnOK = true;
					Collection<BusClassVo> javaBusClasses = evtBusClass.getBusClassesJava();
					if (javaBusClasses != null) {
						for (BusClassVo busClassVo : javaBusClasses) {
							blnOK = busClassVo.getFlagValue(BusClassVo.FLAG_UPDATE_AJAX);
							if (!blnOK) {
								break;
							} else {
								Collection<FrmFldEvtBusClassVo> busClassesProperties = field.getFormFieldsEvents();

								for (FrmFldEvtBusClassVo formFldEvtBusClassVo : busClassesProperties) {
									//Coincide el id del evento y la clase de negocio, ahora se verifica si el valor de la propiedad
									if (formFldEvtBusClassVo.getEvtId().equals(evtBusClass.getEvtId()) && formFldEvtBusClassVo.getBusClaId().equals(busClassVo.getBusClaId())) {
										blnOK = formFldEvtBusClassVo.getFlagValue(FrmFldEvtBusClassVo.FLAG_AJAX);
										if (!blnOK) {
											break;
										}
									}
								}
							}
							if (!blnOK) {
								break;
							}
						}
					}
					if (blnOK) {					
						eventAttributes.append(" allAjax_" + evtBusClass.getEvtId().intValue() + "='true'");					
					}
				}
			}
				
				return eventAttributes.toString();
	}

	private boolean hasJavaBusinessClasses(FrmFieldVo fieldVo) {
		if(fieldVo.getEventsBusClasses()!=null) {
			for (EvtBusClassVo evtBusClass : fieldVo.getEventsBusClasses())
			{
					if(!CollectionUtil.isEmpty(evtBusClass.getBusClassesJava())) {
						return true;
					}
			}
		}
		return false;
	}

	private void buildFieldScripts(FrmFieldVo fieldVo, UserData userData)
	{
		// Maps each event id to a pair of builders, header then body. Entries that share an event
		// id append to the same body, so one function per event holds the code of all of them in
		// execution order.
		HashMap<Integer, ArrayList<StringBuilder>> eventScripts = new HashMap<Integer, ArrayList<StringBuilder>>();
		
		if(fieldVo.getEventsBusClasses()!=null)
		{
				// Sorting the field's own list in place keeps the generated code in execution
				// order.
				Collections.sort((ArrayList) fieldVo.getEventsBusClasses(), EventExecutionOrderComparator.getInstance());
				StringBuilder heather = null;
				StringBuilder body = null;
				
				ArrayList<StringBuilder> eventScripting = null;
				
				for (EvtBusClassVo evtBusClass : fieldVo.getEventsBusClasses())
				{
						eventScripting = eventScripts.get(evtBusClass.getEvtId());
						
						if(eventScripting == null)
						{
							eventScripting = new ArrayList<StringBuilder>(2);
							eventScripting.add(null);
							eventScripting.add(null);
						}
						
						heather = null;
						body = null;
										
						if (eventScripting.size() == 2)
						{
							heather = eventScripting.get(0);
							body = eventScripting.get(1);
						}
						
						if (heather == null)
						{	
							heather = new StringBuilder();
						}

						if (body == null){
							body = new StringBuilder();
						}
						
						
						eventScripting.set(0, heather);
						eventScripting.set(1, body);
						eventScripts.put(evtBusClass.getEvtId(), eventScripting);
					
					// blnOk combines the results of the JavaScript classes with &&, so once it is
					// false the remaining class expressions are not evaluated.
					body.append("\tvar blnOk = true;\n");
				
					if (evtBusClass.getBusClassesJS() != null && evtBusClass.getBusClassesJS().size() > 0)
					{
						// The preJSexec and posJSexec calls bracket the JavaScript classes and are
						// keyed by parent tag, form id and field id; events with no JavaScript
						// classes get preJAVAexec instead.
						String eventVar = getParentBeanDesc() + "_" + fieldVo.getFrmId() + "_" + fieldVo.getFrmFldId();
						body.append("\tSynchronizeFields.preJSexec('"+eventVar+"');\n");
						
						for(BusClassVo busClaJs :  evtBusClass.getBusClassesJS())
						{
							// Disabled classes are skipped entirely, including their script
							// include.
							if(!busClaJs.getFlagValue(BusClassVo.FLAG_DISABLED))
							{
								body.append("\ttry {\n");
								
								body.append("\t\tblnOk = blnOk && ");
								body.append(busClaJs.getBusClaScriptFncHeader(getParentBeanDesc(), "evtSource"));
								
								body.append("\t} catch(error) {\n");
								
								Collection<String> variables = new ArrayList<String>();
								variables.add(busClaJs.getBusClaName());
								// The localized error text is split on <TOK2>, and the JavaScript
								// error message is inserted between the two halves.
								body.append("\t\tvar msg = '"+biz.lanrevik.sdk.util.StringUtil.parseMessage(LabelManager.getName(userData, "msgErrWidUsrBusCla"), variables)+"';\n");
								body.append("\t\tvar split_msg = msg.split('<TOK2>');\n");
								body.append("\t\talert(split_msg[0] + error.message + split_msg[1]);\n");
								body.append("\t\tif(console) console.log(error.stack);\n");
								body.append("\t}\n");
								
								// Each class's script file is included once per bean, however many
								// fields or events use it.
								addScriptInclude("<script defer src='" + Parameters.ROOT_PATH + "/customScripts/" + busClaJs.getBusClaExecutable() + ".js'></script>");
							}
							
			            }
						
						body.append("\tSynchronizeFields.posJSexec('"+eventVar+"');\n");
					}
					else {
						String eventVar = getParentBeanDesc() + "_" + fieldVo.getFrmId() + "_" + fieldVo.getFrmFldId();
						body.append("\tSynchronizeFields.preJAVAexec('"+eventVar+"');\n");
					}
					
					
					if (evtBusClass.getBusClassesJava() != null && evtBusClass.getBusClassesJava().size() > 0)
					{	
						// Grid add, delete and sort handlers return a result object instead of
						// calling the server here. submit is true when Java classes exist and
						// false when none do.
						if (EventVo.EVENT_FLD_GRID_ADD == evtBusClass.getEvtId().intValue() || EventVo.EVENT_FLD_GRID_DEL == evtBusClass.getEvtId().intValue() || EventVo.EVENT_FLD_GRID_SORT == evtBusClass.getEvtId().intValue())
						{
							body.append("return {submit: true, result: blnOk};\n");
						}
						else
						{
							body.append("if(blnOk){\n");
							body.append("SynchronizeFields.syncJAVAexec(function() {\n");
							
							Collection<BusClassVo> busClassesJava = evtBusClass.getBusClassesJava();
							// The server call goes over ajax only if every Java class allows ajax
							// updates and no matching field-event binding turns ajax off.
							// Otherwise the whole form is submitted.
							boolean ajaxable = true;
							
							for (BusClassVo busClassJava : busClassesJava) {
								ajaxable = busClassJava.getFlagValue(BusClassVo.FLAG_UPDATE_AJAX);
								
								if(!ajaxable){
									break;
								}else{
									Collection<FrmFldEvtBusClassVo> busClassesProperties = fieldVo.getFormFieldsEvents();
									
									for (FrmFldEvtBusClassVo formFldEvtBusClassVo : busClassesProperties) {
										//Coincide el id del evento y la clase de negocio, ahora se verifica si el valor de la propiedad
										if (formFldEvtBusClassVo.getEvtId().equals(evtBusClass.getEvtId()) && formFldEvtBusClassVo.getBusClaId().equals(busClassJava.getBusClaId())){				
											ajaxable = formFldEvtBusClassVo.getFlagValue(FrmFldEvtBusClassVo.FLAG_AJAX);
										
											if(!ajaxable)
												break;
										}
									}									
									if(!ajaxable){
										break;
									}
								}
							}
							if (ajaxable){
								// For column selection, the firing field is the child whose
								// position matches evtSource.selected_col_index. Example: children
								// 7, 8 and 9 give fldIds = [7, 8, 9], and selected_col_index 1
								// fires field 8.
								if(evtBusClass.getEvtId().intValue()==EventVo.EVENT_FLD_GRID_COLUMN_SELECT){
									String selectedFieldIds = "";
									Collection<FrmFieldVo> formFields = fieldVo.getFormFieldChilds();
									if (formFields != null && formFields.size()>0){
										for (FrmFieldVo formField : formFields){
											selectedFieldIds += formField.getFrmFldId()+", ";
										}
										selectedFieldIds = selectedFieldIds.substring(0,selectedFieldIds.length()-2);
									}
									body.append("var fldIds = [" + selectedFieldIds+ "];\n");
									body.append("var firingField = '&firingField=' + fldIds[evtSource.selected_col_index]\n");
								}
								// The request fires the event on the server for the row in
								// evtSource.index, or 0 when absent, and applies the returned
								// values through SynchronizeFields.updateClientValues. A response
								// without a success result, or a failed request, shows the
								// errExecBusClass label.
								body.append("new Request({\n");
								body.append("\turl: 'apia.execution.FormAction.run?action=fireFieldEvent&isAjax=true&frmParent="+getParentBeanDesc()+"&frmId="+ fieldVo.getFrmId() + "&fldId=" + fieldVo.getFrmFldId() + (isEditionForm() ? "&editionMode=true" : "") + "&evtId=" +evtBusClass.getEvtId().toString()+(evtBusClass.getEvtId().intValue()==EventVo.EVENT_FLD_GRID_COLUMN_SELECT?"' + firingField + '":"")+"&attId="+ fieldVo.getAttId() + "&index=' + ((evtSource && evtSource.index) ? evtSource.index : 0) + TAB_ID_REQUEST,\n");
								body.append("\tonSuccess: function(responseText, responseXML) {\n");
								body.append("\t\tif(responseXML && responseXML.childNodes && responseXML.childNodes.length) {\n");
								body.append("\t\t\tcheckErrors(responseXML);\n");
								body.append("\t\t\tvar response = responseXML.childNodes.length == 1 ? responseXML.childNodes[0] : responseXML.childNodes[1];\n");
								body.append("\t\t\tif(response.tagName == 'result' && response.getAttribute('success'))\n");
								body.append("\t\t\t\tSynchronizeFields.updateClientValues(response);\n");
								body.append("\t\t\telse\n");
								body.append("\t\t\t\tshowMessage('"+LabelManager.getName(userData, "errExecBusClass")+"');\n");
								body.append("\t\t} else {\n");
								body.append("\t\t\tshowMessage('"+LabelManager.getName(userData, "errExecBusClass")+"');\n");
								body.append("\t\t}\n");	
								body.append("\t\tSYS_PANELS.closeLoading();\n");
								body.append("\t\t},\n");
								body.append("\tonFailure: function(xhr) { showMessage('"+LabelManager.getName(userData, "errExecBusClass")+"'); }\n");
								body.append("}).send();");
							}else{
								
								// Non-ajax path: sets the form action to the fire-event URL, sets
								// disabledCheck on frmData and submits the form.
								body.append(buildFireEventScript(fieldVo, evtBusClass.getEvtId()));								
								body.append("$('frmData').disabledCheck = true;\n");
								body.append("$('frmData').fireEvent('submit');\n");
							}
							body.append("});\n");
							body.append("}\n");
						}						
					}
					else {
						if (EventVo.EVENT_FLD_GRID_ADD == evtBusClass.getEvtId().intValue() || EventVo.EVENT_FLD_GRID_DEL == evtBusClass.getEvtId().intValue() || EventVo.EVENT_FLD_GRID_SORT == evtBusClass.getEvtId().intValue()){
							body.append("return {submit: false, result: blnOk};\n");
						}
					}
				}
		}
		
		StringBuilder fieldScripts = new StringBuilder();
		
		ArrayList<StringBuilder> scripts = null;
		
		// Writes one function per event id, in HashMap iteration order, named like the attributes
		// built by getEventAttributes.
		for (Map.Entry<Integer, ArrayList<StringBuilder>> entry : eventScripts.entrySet())
	    {
			fieldScripts.append("\nfunction fnc_");
			fieldScripts.append(fieldVo.getFrmId());
			fieldScripts.append("_");
			fieldScripts.append(fieldVo.getFrmFldId());
			fieldScripts.append("_");
			fieldScripts.append(entry.getKey());
			fieldScripts.append("_");				
			fieldScripts.append(getParentBeanDesc());
			fieldScripts.append("(evtSource){ \n ");
			
						
			scripts = entry.getValue();
			
			fieldScripts.append((CharSequence) scripts.get(0));
	        fieldScripts.append((CharSequence) scripts.get(1));
	        fieldScripts.append("} \n ");
	    }
		
		formScripting.append(fieldScripts.toString());
	}
	
	private String buildFireEventScript(FrmFieldVo field, Integer eventId){
		StringBuilder script = new StringBuilder();

		// index holds the row number. For column selection it also gets the firing field appended
		// as an extra query parameter. Example: row 2 with firing field 8 puts
		// index=2&firingField=8 in the URL.
		script.append("var index = ((evtSource && evtSource.index) ? evtSource.index : 0);\n");
		
		if(eventId.equals(EventVo.EVENT_FLD_GRID_COLUMN_SELECT)){
			String selectedFieldIds = "";
			Collection<FrmFieldVo> formFields = field.getFormFieldChilds();
			if (formFields != null && formFields.size()>0){
				for (FrmFieldVo formField : formFields){
					selectedFieldIds += formField.getFrmFldId()+", ";
				}
				selectedFieldIds = selectedFieldIds.substring(0,selectedFieldIds.length()-2);
			}
			script.append("var fldIds = [" + selectedFieldIds+ "];\n");
			script.append("index += '&firingField=' + fldIds[evtSource.selected_col_index]\n");
		}
		
		// Edition forms add editionMode=true. Other forms pass the id of the active tab, read from
		// tabComponent when the script runs.
		script.append("$('frmData').setProperty('action', 'apia.execution.FormAction.run?action=fireFieldEvent&frmParent="+getParentBeanDesc()+"&frmId="+ field.getFrmId() + "&fldId=" + field.getFrmFldId() + (isEditionForm() ? "&editionMode=true" : "&currentTab=' + $('tabComponent').getActiveTabId() + '")+"&evtId=" + eventId.toString() + "&attId=" + field.getAttId() + (fromEntityQuery ? "&fromEntQuery=true" : "") + "&index=' + index  + TAB_ID_REQUEST);\n");
		
		return script.toString();
	}
	
	private void addScriptInclude(String script)
	{
		// Duplicates are decided by exact string comparison.
		if(!includedScripts.contains(script))
		{
			includedScripts.add(script);
			scriptIncludes.append(script);
		}
	}
	
	
	
	protected void populateEntity(FrmFieldVo fieldVo, String value, boolean empty, boolean ajax, int fireIndex, UserData userData)
	{
		// Creates the attribute entry when it is missing, so the option lists have somewhere to be
		// stored.
		FrmFldValueVo attrValue = attributes.get(fieldVo.getAttId());
		if(attrValue==null)
		{
			attrValue = new FrmFldValueVo(); 
			attrValue.setAttId(fieldVo.getAttId());
			attrValue.setAttLabel(fieldVo.getLabel());
			attrValue.setAttMask(fieldVo.getMask());
			attrValue.setAttType(fieldVo.getAttType());
			attrValue.setAttName(fieldVo.getAttName());
			attrValue.setAttTransient(hasBooleanProperty(fieldVo, IProperty.PROPERTY_TRANSIENT));
			attrValue.setValues(new ArrayList<Object>());
			attributes.put(fieldVo.getAttId(), attrValue);
		}
		
		
		// A numeric entity value is looked up by id and anything else by name. A failed lookup
		// leaves the lists cleared and empty.
		Collection<BusEntInstCmbVo> busEntityInstances = getTranslatedEntityCmbValue(userData.getEnvironmentId(), value);		 
		
		// Clears old options first. Ajax calls reset only the slot for fireIndex, while full
		// renders reset the plain list and the current instance slot.
		if (ajax)
		{
			attrValue.setPossibleValues(fireIndex, new ArrayList<CmbDataVo>());
		}
		else
		{
			attrValue.setPossibleValues(new ArrayList<CmbDataVo>());
			if (hasBeenMultiplied()){
				attrValue.setPossibleValues((getMultipliedIndex()-1),new ArrayList<CmbDataVo>());
			}else{
				attrValue.setPossibleValues(0,new ArrayList<CmbDataVo>());
			}
		}
		attrValue.unsetPossibleValueAjaxDirty();
		
		if(busEntityInstances != null)
		{
			CmbDataVo lineData = new CmbDataVo();
			
			// Agrega una opcion vacia al comienzo
			if(empty)
			{
				lineData.setText(""); 
				lineData.setValue("");
				if (ajax)
				{
					attrValue.addGridPossibleValue(fireIndex, lineData);
				}
				else
				{
					attrValue.addGridPossibleValue((getMultipliedIndex()-1),lineData);
				}
				attrValue.unsetPossibleValueAjaxDirty();
			}
			
			// The sorted property orders options by text in the user's language; otherwise
			// instances are ordered by number.
			if(hasBooleanProperty(fieldVo, IProperty.PROPERTY_SORTED))
			{
				Collections.sort((ArrayList<BusEntInstCmbVo>)busEntityInstances, new BusEntInstCmbVoLangComparator(userData.getLangId().intValue()));
			}
			else
			{
				Collections.sort((ArrayList<BusEntInstCmbVo>)busEntityInstances, new BusEntInstCmbVoNumComparator());
			}
			
			Integer busEntId = null;
			for (BusEntInstCmbVo busEntinst : busEntityInstances)
			{
				lineData = new CmbDataVo();
				lineData.setValue(busEntinst.getValue());
				
				// Option text falls back from the translation, to the stored text, to the
				// identification built from prefix, number and postfix.
				String strText = busEntinst.getTextTranslation(userData.getLangId());				
				if(strText == null || "".equals(strText))
				{
					strText = busEntinst.getText();
					if(strText == null || "".equals(strText))
					{
						strText = BusEntInstanceVo.getEntityIdentification(busEntinst.getPrefix(), busEntinst.getNumber(), busEntinst.getPostfix());
					}
				}
				
				lineData.setText(strText);
				lineData.setFromEntity(true);
				
				
				if (ajax)
				{
					attrValue.addGridPossibleValue(fireIndex, lineData);
					attrValue.unsetPossibleValueAjaxDirty();
				}
				else
				{
					attrValue.addGridPossibleValue((getMultipliedIndex()-1),lineData);
					attrValue.unsetPossibleValueAjaxDirty();
				}
				
				// The related entity is taken from the first instance after sorting.
				if (busEntId == null) busEntId = busEntinst.getBusEntId();
			}
			
			attrValue.setEntityRelated(busEntId);
			
			
		}
	}

	
	protected void treePopulateEntity(Integer environmentId, FrmFieldVo fieldVo, String value)
	{
		// Builds a tree of entity instances from a flat list in which each instance names its
		// parent through its tree value. Roots go into buffer, and nodes whose parent has not yet
		// been placed wait in pending.
		FrmFldValueVo attrValue = attributes.get(fieldVo.getAttId());
		if(attrValue==null)
		{
			attrValue = new FrmFldValueVo(); 
			attrValue.setAttId(fieldVo.getAttId());
			attrValue.setAttLabel(fieldVo.getLabel());
			attrValue.setAttMask(fieldVo.getMask());
			attrValue.setAttType(fieldVo.getAttType());
			attrValue.setAttName(fieldVo.getAttName());
			attrValue.setAttTransient(hasBooleanProperty(fieldVo, IProperty.PROPERTY_TRANSIENT));
			attrValue.setValues(new ArrayList<Object>());
			attributes.put(fieldVo.getAttId(), attrValue);
		}
		
		Collection<BusEntInstCmbVo> busEntityInstances = null;
		
		try
		{
			// A numeric value selects the entity by id. NumberFormatException falls back to a
			// lookup by name.
			busEntityInstances = getEntityInstances(environmentId, Integer.valueOf(value)); 
		}
		catch(NumberFormatException e)
		{
			busEntityInstances = getEntityInstances(environmentId, value);
		}
		
		if(busEntityInstances != null)
		{
			Collections.sort((ArrayList<BusEntInstCmbVo>)busEntityInstances, new BusEntInstCmbVoNumComparator());
			
			Integer busEntId = null;		
			
			// Nodos cuyo padre todavia no fue encontrado
			HashMap<String, TreeDataVo> pending = new HashMap<String, TreeDataVo>();
			// Nodos raiz del arbol
			HashMap<String, TreeDataVo> buffer = new HashMap<String, TreeDataVo>();	
			
			for (BusEntInstCmbVo busEntinst : busEntityInstances)
			{
				TreeDataVo treePosition = null;
				
				if(busEntinst.getText()!= null && !"".equals(busEntinst.getText()))
					treePosition = new TreeDataVo(busEntinst.getValue(), busEntinst.getText());
				else
					treePosition = new TreeDataVo(busEntinst.getValue(),  BusEntInstanceVo.getEntityIdentification(busEntinst.getPrefix(), busEntinst.getNumber(), busEntinst.getPostfix()));								
				
				String treeValue = busEntinst.getTreeValue();
				treePosition.setParentValue(treeValue);
				
				if(treeValue != null && !treeValue.equals(""))
				{					
					// A child is attached directly to a root when possible, else to a pending node
					// with that key, else to any node found inside the pending or root subtrees.
					// Failing all of these, it waits in pending under its own value.
					if(buffer.containsKey(treeValue))
					{						
						buffer.get(treeValue).addNode(treePosition);
					}
					else
					{											
						if(!pending.containsKey(treeValue))
						{														
							boolean find = false;
							
							for(TreeDataVo nodo : pending.values())
							{
								TreeDataVo aux = nodo.contains(treeValue);
								
								if(aux != null)
								{
									aux.addNode(treePosition);
									find = true;
									
									break;
								}
								
							}
							
							if(!find)
							{							
								for(TreeDataVo nodo : buffer.values())
								{
									TreeDataVo aux = nodo.contains(treeValue);
									
									if(aux != null)
									{
										aux.addNode(treePosition);
										find = true;
										
										break;
									}
									
								}
							}
							
							if(!find)
							{
								pending.put(busEntinst.getValue(), treePosition);
							}
							
						}
						else
						{
							pending.get(treeValue).addNode(treePosition);
						}
						
					}
					
				}
				else
					buffer.put(busEntinst.getValue(), treePosition);
				
				// Adopta los nodos pendientes que son hijos del nodo actual
				Object[]aux = pending.values().toArray();
				// Example: after sorting, A is a root, then C names B, then B names A. A goes to
				// buffer, C waits in pending, and B attaches under A and then adopts C, leaving A
				// > B > C.
				for(int i = aux.length - 1; i>=0 ; i--)
				{
					TreeDataVo element = (TreeDataVo) aux[i];
					
					if(busEntinst.getValue().equals(element.getParentValue()))
					{
						treePosition.addNode(element);
						pending.remove(element.getValue());
					}
				}
				
				if (busEntId == null) busEntId = busEntinst.getBusEntId();
			}
				
			// Only root subtrees are kept. A node whose parent never appears in the list stays in
			// pending and is left out.
			attrValue.setTreePossibleValues(new ArrayList<TreeDataVo>(buffer.values()));
	
			attrValue.setEntityRelated(busEntId);
			
		}
	}
	

	private String getDisplayValue(FrmFieldVo fieldVo, int fireIndex, UserData userData)
	{
		// Passes escape false, so stored strings are run through escapeXML4.
		String value = formatFieldValue(fieldVo, fireIndex, userData, false);
		
		return value;
	}
		
	private String formatFieldValue(FrmFieldVo fieldVo, int fireIndex,
			UserData userData, boolean escape) {
		
		// Resolution order: formula result, then the stored value at fireIndex, then the default
		// property, else an empty string.
		Double dTmp = null;
		FrmFldPropertyVo property = getProperty(fieldVo, IProperty.PROPERTY_FIELD_FORMULA);
		
		// Si el campo tiene formula se calcula el valor
		if(property != null && property.getFrmFldPrpStrValue() != null && property.getFrmFldPrpStrValue().length() > 0)
		{
			// A formula failure is printed, and the field falls back to its stored or default
			// value.
			try {
		    	dTmp = executeFormula(property.getFrmFldPrpStrValue());
		    } catch (DogmaException e) {
		    	e.printStackTrace();
		    }
			
		}
		
		if(dTmp != null)
		{
			String decimalStr = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtNumeric");
			char decimalSep = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDeimalSep") != null ? EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDeimalSep").charAt(0) : '\0'; 
			char thousSep = '\0';
			
			if(EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep") != null && EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep").length() != 0)
			{
				thousSep = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep").charAt(0);
			}
			
			if(attributes != null)
			{
				FrmFldValueVo attrValue = attributes.get(fieldVo.getAttId());
				if(attrValue==null)
				{
					attrValue = new FrmFldValueVo(); 
					if (fieldVo!=null)
					{ 
						attrValue.setAttLabel(fieldVo.getLabel());
						attrValue.setAttMask(fieldVo.getMask());
						attrValue.setAttType(fieldVo.getAttType());
						attrValue.setAttName(fieldVo.getAttName());
					}
					attrValue.setAttTransient(hasBooleanProperty(fieldVo, IProperty.PROPERTY_TRANSIENT));
					attrValue.setAttId(fieldVo.getAttId());
					attrValue.setValues(new ArrayList<Object>());
					attributes.put(fieldVo.getAttId(), attrValue);
				}
				
				// The computed number is also added to the attribute's values with fireIndex,
				// creating the entry when needed.
				attrValue.addValue(dTmp, fireIndex);
			}
			
			return StringUtil.escapeXML3(ApiaTranslator.getDouble(dTmp, decimalStr, decimalSep, thousSep));
		}
		else if(attributes != null)
		{
			FrmFldValueVo attrValue = attributes.get(fieldVo.getAttId());
			if(attrValue!= null)
			{
				//Busco si el atributo tiene valor, en cuyo caso devuelvo para un grid la celda correspondiente dado el numero de fila		
				ArrayList<?> values =  attrValue.getValues();
				
				// Needs a value at fireIndex. Areas and editors then return all values
				// concatenated; other types use the single value at fireIndex.
				if(values != null && values.size() > 0 && values.size() > fireIndex )
				{
					//Para areas y editores se concatenan todos los valores
					if(fieldVo.getFldTypId().intValue() == IFldType.TYPE_AREA || fieldVo.getFldTypId().intValue() == IFldType.TYPE_EDITOR)
					{
						String value = "";
						for (Object object : values)
						{
							if (object!=null) value += object.toString();
						}
						return StringUtil.escapeXML3(value);
					}
					
					Object fieldValue = values.get(fireIndex);
					
					if(fieldValue instanceof String)
					{
						// With escape true the raw string is returned; otherwise escapeXML4 is
						// applied.
						return escape ? fieldValue.toString() : StringUtil.escapeXML4(fieldValue.toString());
					}
					if(fieldValue instanceof Date)
					{
						return StringUtil.escapeXML3(DogmaUtil.dateToString(userData.getEnvironmentId(), (Date)fieldValue));
					}
					if(fieldValue instanceof Double)
					{
						String decimalFormat = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtNumeric");
						
						char decimalSepr = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDeimalSep") != null ? EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDeimalSep").charAt(0) : '\0'; 
						
						char thousSepr = '\0';
						
						if(EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep") != null && EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep").length() != 0)
						{
							thousSepr = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep").charAt(0);
						}
						
						// A mask is applied through DecimalFormat with the environment separators.
						// Example: mask #,##0.00 with a comma as decimal separator and a dot as
						// grouping separator turns 1234.5 into 1.234,50.
						if(fieldValue != null &&
								fieldVo.getMask() != null && fieldVo.getMask().length() > 0)
						{
							DecimalFormatSymbols sm = new DecimalFormatSymbols();
							sm.setDecimalSeparator(decimalSepr);
							sm.setGroupingSeparator(thousSepr);
							
							DecimalFormat df = new DecimalFormat(fieldVo.getMask(), sm);
							
							return StringUtil.escapeXML3(df.format(((Double)fieldValue).doubleValue()));
						}
						else if (fieldValue != null){
							return StringUtil.escapeXML3(ApiaTranslator.getDouble(((Double)fieldValue), decimalFormat, decimalSepr, thousSepr));
						}
					}
				}
			}
		}
		
		// Valor por defecto del campo
		FrmFldPropertyVo defaultProperty = getProperty(fieldVo, IProperty.PROPERTY_DEFAULT);
		// Defaults apply only to inputs, hidden fields and areas with a non-empty default
		// property. The token cases need a string attribute, except <TODAY>, which needs a
		// non-numeric one. When the bean type gives no identifier, the result is an empty string.
		if((fieldVo.getFldTypId().intValue() == IFldType.TYPE_INPUT 
				|| fieldVo.getFldTypId().intValue() == IFldType.TYPE_HIDDEN
				|| fieldVo.getFldTypId().intValue() == IFldType.TYPE_AREA)
				&& defaultProperty != null && defaultProperty.getValue().length()>0)
		{
			if("<TODAY>".equals(defaultProperty.getValue()) && !AttributeVo.TYPE_NUMERIC.equals(fieldVo.getAttType()))
			{
				return StringUtil.escapeXML3(DogmaUtil.dateToString(userData.getEnvironmentId(), new Date()));
			} 
			else if("<CURRENT_USER>".equals(defaultProperty.getValue()) && AttributeVo.TYPE_STRING.equals(fieldVo.getAttType()))
			{
				return StringUtil.escapeXML3(userData.getUserId());
			} 
			else if("<CURRENT_ENVIRONMENT>".equals(defaultProperty.getValue()) && AttributeVo.TYPE_STRING.equals(fieldVo.getAttType()))
			{
				return StringUtil.escapeXML3(userData.getEnvironmentName());
			}
			else if("<CURRENT_PROCESS_IDENTIFIER>".equals(defaultProperty.getValue()) && AttributeVo.TYPE_STRING.equals(fieldVo.getAttType()))
			{
				// The process identifier comes from the process bean, or from the process bean of
				// the task that owns an entity bean.
				if(executionBean instanceof ProInstanceBean)				
				{	
					ProInstanceBean proBean = (ProInstanceBean) this.executionBean;
					return StringUtil.escapeXML3(proBean.getCompProcess().getProcInstance().getIdentification());
				}
				else if (executionBean instanceof EntInstanceBean)
				{
					EntInstanceBean entBean = (EntInstanceBean) this.executionBean;
					
					if(entBean.getParentBean() instanceof InitTaskBean)
					{	
						return StringUtil.escapeXML3(((InitTaskBean) entBean.getParentBean()).getProInstanceBean().getCompProcess().getProcInstance().getIdentification());						
					}
					else if(entBean.getParentBean() instanceof TaskBean)
					{
						return StringUtil.escapeXML3(((TaskBean) entBean.getParentBean()).getProInstanceBean().getCompProcess().getProcInstance().getIdentification());
					}
				}
			
			}
			else if("<CURRENT_ENTITY_IDENTIFIER>".equals(defaultProperty.getValue()) && AttributeVo.TYPE_STRING.equals(fieldVo.getAttType()))
			{
				// The entity identifier comes from the entity bean, or from the entity bean of the
				// task that owns a process bean.
				if(executionBean instanceof ProInstanceBean)				
				{	
					ProInstanceBean proBean = (ProInstanceBean) this.executionBean;
					
					if(proBean.getParentBean() instanceof InitTaskBean)
					{	
						return StringUtil.escapeXML3(((InitTaskBean)  proBean.getParentBean()).getEntInstanceBean().getCompEntity().getEntInstanceVo().getEntityIdentification());
					}
					else if (proBean.getParentBean() instanceof TaskBean)
					{																
						return StringUtil.escapeXML3(((TaskBean)  proBean.getParentBean()).getEntInstanceBean().getCompEntity().getEntInstanceVo().getEntityIdentification());
					}
				}
				else if (executionBean instanceof EntInstanceBean)
				{
					return StringUtil.escapeXML3(((EntInstanceBean)  executionBean).getCompEntity().getEntInstanceVo().getEntityIdentification());
				}
			}
			else if (AttributeVo.TYPE_NUMERIC.equals(fieldVo.getAttType()))
			{
				// Numeric defaults are returned only if they parse as a double; otherwise the
				// result is empty.
				try
				{
					Double.parseDouble(defaultProperty.getValue());					
					return StringUtil.escapeXML3(defaultProperty.getValue());
				} 
				catch (NumberFormatException e)
				{

				}
				return "";
			}
			else
				return StringUtil.escapeXML3(defaultProperty.getValue());
		}
		return "";
	}
	
	
	
	
	public Double executeFormula(String formula) throws DogmaException
	{
		// Uses the environment of the user bound to the current thread. Entity beans compute from
		// the entity attributes. Process beans need a TaskBean parent and compute from both
		// process and entity attributes. Any other case returns null, which formatFieldValue
		// treats as no formula result.
		Integer envId = ThreadData.getUserData().getEnvironmentId();
		
		if(executionBean instanceof EntInstanceBean)
		{
			EntInstanceBean bean = (EntInstanceBean) executionBean;
	 		return EntityFormService.getInstance().computeFormResult(envId, formula, null, bean.getCompEntity().getBusEntInstId(), bean.getEntityAttributes(), null);				
		}
		else if(executionBean instanceof ProInstanceBean)
		{
			ProInstanceBean bean = (ProInstanceBean) executionBean;
			if(bean.getParentBean() instanceof TaskBean)
			{	
				TaskBean taskBean = (TaskBean)  bean.getParentBean();
				CompleteEntityVo entityVo = taskBean.getExecutionVo().getEntityVo();
				CompleteProcessVo processVo = taskBean.getExecutionVo().getProcessVo();
				
				return EntityFormService.getInstance().computeFormResult(envId, formula, processVo.getProInstId(), entityVo.getBusEntInstId(), entityVo.getAttributes(), processVo.getAttributes());
			}				
		}
		return null;
	}
	
	
	private String getTranslatedValue(FrmFieldVo fieldVo, int fireIndex, UserData userData)
	{
		// Translations are looked up by language id as a list indexed like the values. Areas and
		// editors join all entries, and other fields return the one at fireIndex. Null means no
		// translation, so callers can fall back.
		if(attributes != null)
		{
			FrmFldValueVo attrValue = attributes.get(fieldVo.getAttId());
			if(attrValue != null && attrValue.getTranslations()!=null)
			{
	            ArrayList<String> transValues = (ArrayList<String>) attrValue.getTranslations().get(userData.getLangId());
				
				if(transValues != null && transValues.size() > 0 && transValues.size() > fireIndex)
				{
					if( transValues.get(fireIndex)!= null)
					{
						if(fieldVo.getFldTypId().intValue() == IFldType.TYPE_AREA || fieldVo.getFldTypId().intValue() == IFldType.TYPE_EDITOR)
						{
							String value = "";
							for (String string : transValues)
							{
								if (string!=null) value += string;
							}
							return value;
						}
						else
						{
							return transValues.get(fireIndex);
						}
						
					}
				}
		
			}
		}
		return null;
		
	}
		
	private Object getValueAt(FrmFieldVo fieldVo, int index)
	{
		// Returns an empty string, not null, when the attribute or slot is missing, so select
		// matching compares against an empty value.
		if(attributes != null)
		{
			FrmFldValueVo attrValue = attributes.get(fieldVo.getAttId());
			if(attrValue != null)
			{
	            ArrayList<?> values =  attrValue.getValues();
							
				if(values != null && values.size() > 0 && values.size() > index)
				{
					return values.get(index);
				}
			}
		}
		return "";
	}
	
	private boolean hasBooleanProperty(FrmFieldVo field, int pPropId)
	{
		// A null answer from hasObjectProperty counts as false.
		Boolean rtn =  hasObjectProperty(field, pPropId);
		return rtn == null ? false : rtn.booleanValue();
	}
	

	public Collection<BusEntInstCmbVo> getEntityInstances(Integer environmentId, String searchValue)
	{
		// Service errors are stored as messages and give null, which callers treat as no
		// instances.
		Collection<BusEntInstCmbVo> result = null;
		try {
			result = EntityFormService.getInstance().getEntityInstanceCombos(environmentId, searchValue);
		} catch (DogmaException e) {
			addMessage(e);
		}
		return result;
	}
	
	public Collection<BusEntInstCmbVo> getEntityInstances(Integer environmentId, Integer searchValue)
	{
		Collection<BusEntInstCmbVo>result = null;
		try
		{
			result= EntityFormService.getInstance().getEntityInstanceCombosById(environmentId, searchValue);
		} catch (DogmaException e)
		{
			addMessage(e);
		}
		return result;
	}
	
	public Collection<BusEntInstCmbVo> getTranslatedEntityCmbValue(Integer environmentId, Integer searchValue)
	{
		Collection<BusEntInstCmbVo>result = null;
		try
		{
			result= EntityFormService.getInstance().getCachedEntityCombos(environmentId, searchValue);
		} catch (DogmaException e)
		{
			addMessage(e);
		}
		return result;
	}
	
	public Collection<BusEntInstCmbVo> getTranslatedEntityCmbValue(Integer environmentId, String searchValue)
	{
		Collection<BusEntInstCmbVo> result = null;
		// Numeric text is treated as an entity id for the cached lookup; any other text is looked
		// up by name.
		Integer searchValueInt = null;
		try{
			searchValueInt = Integer.valueOf(searchValue);
		}catch(NumberFormatException e){
			// no es un identificador numerico, se busca por nombre
		}
		try
		{
			if (searchValueInt != null){
				result = EntityFormService.getInstance().getCachedEntityCombos(environmentId, searchValueInt);
			}else{
				result = EntityFormService.getInstance().getCachedEntityCombosByName(environmentId, searchValue);
			}
			
		} catch (DogmaException e){
			addMessage(e);
		}
		return result;
	}
	
	public Boolean hasObjectProperty(FrmFieldVo field, int pPropId)
	{
		return hasObjectProperty(field, pPropId, 0);
	}
	
	public Boolean hasObjectProperty(FrmFieldVo field, int pPropId, int index)
	{
		// For flag properties the value decides. T, or true in any case, gives true; F, false or
		// empty gives false; any other value moves on to the next property with the same id, and
		// with none left the result is FALSE. Any other property id counts as present, whatever
		// its value.
		if(field.getFormFieldsProperties()!=null)
		{			
			for(FrmFldPropertyVo frmProperty:field.getFormFieldsProperties())
			{
				if(frmProperty.getPrpId().intValue()==pPropId)
				{
					switch(frmProperty.getPrpId()){
					// Propiedades booleanas
					case IProperty.PROPERTY_READONLY: 
					case IProperty.PROPERTY_FORM_INVISIBLE: 
					case IProperty.PROPERTY_DISABLED:
					case IProperty.PROPERTY_REQUIRED: 
					case IProperty.PROPERTY_BOLD: 
					case IProperty.PROPERTY_UNDERLINED: 
					case IProperty.PROPERTY_CHECKED: 
					case IProperty.PROPERTY_SORTED: 
					case IProperty.PROPERTY_FORM_HIDDEN:
					case IProperty.PROPERTY_FORM_CLOSED: 
					case IProperty.PROPERTY_HIDE_GRID_BTN: 
					case IProperty.PROPERTY_VISIBILITY_HIDDEN: 
					case IProperty.PROPERTY_INPUT_AS_TEXT: 
					case IProperty.PROPERTY_NO_DOWNLOAD: 
					case IProperty.PROPERTY_NO_ERASE: 
					case IProperty.PROPERTY_NO_LOCK: 
					case IProperty.PROPERTY_NO_HISTORY: 
					case IProperty.PROPERTY_CMB_NO_NULL_VALUE:
					case IProperty.PROPERTY_GRID_HIDE_BTN_ORDER: 
					case IProperty.PROPERTY_GRID_HIDE_BTN_INCLUDE: 
					case IProperty.PROPERTY_PAGED_GRID: 
					case IProperty.PROPERTY_NO_MODIFY: 
					case IProperty.PROPERTY_HIDE_SIGN_ICONS: 
					case IProperty.PROPERTY_RADIOBUTTON_DONT_BREAK_LINE: 
					case IProperty.PROPERTY_HIDE_DOC_PERMISSIONS: 
					case IProperty.PROPERTY_VERIFY_SIGNATURE_ONLY: 
					case IProperty.PROPERTY_GRID_HIDE_BTN_ADD: 
					case IProperty.PROPERTY_GRID_HIDE_BTN_DEL: 
					case IProperty.PROPERTY_HIDE_DOC_UPLOAD: 
					case IProperty.PROPERTY_HIDE_DOC_DOWNLOAD: 
					case IProperty.PROPERTY_HIDE_DOC_ERASE: 
					case IProperty.PROPERTY_HIDE_DOC_LOCK: 
					case IProperty.PROPERTY_HIDE_DOC_HISTORY: 
					case IProperty.PROPERTY_DISPLAY_NONE:
					case IProperty._CAN_DELETE_LINE:
					case IProperty._CAN_ADD_LINE:
					case IProperty._CAN_ALTER_ORDER:
					case IProperty._CAN_DELETE_LINES:
					case IProperty.PROPERTY_MODAL_DISABLED:
							if ("T".equals(frmProperty.getFrmFldPrpStrValue()) || "true".equalsIgnoreCase(frmProperty.getFrmFldPrpStrValue()))
							{
								return true;
							}
							else if ("F".equals(frmProperty.getFrmFldPrpStrValue()) || "false".equalsIgnoreCase(frmProperty.getFrmFldPrpStrValue()) || "".equalsIgnoreCase(frmProperty.getFrmFldPrpStrValue()))
							{
								return false;
							}
						continue;
					default:
						return true;
					}
				}
			}
		}
		return Boolean.FALSE;
	}
	
	/**
	 * Index -1 skips row-specific properties and searches field-level ones only.
	 */
	private FrmFldPropertyVo getProperty(FrmFieldVo field, int pPropId)
	{
		return findProperty(field, pPropId, -1);
	}

	private FrmFldPropertyVo findProperty(FrmFieldVo field, int pPropId, int index)
	{
		// Row-specific properties for index win over field-level ones with the same id. The result
		// is null when neither has the property.
		if(index >= 0)
		{
			Collection<FrmFldPropertyVo> indexedProperties = field.getPropertiesByIndex().get(index);
			
			if(indexedProperties != null)
			{
				for(FrmFldPropertyVo property:indexedProperties)
				{
					if(property.getPrpId().intValue()==pPropId)
					{
						return property;
						
					}
				}
			}
		}
		
		if(field.getFormFieldsProperties()!=null)
		{			
			for(FrmFldPropertyVo property:field.getFormFieldsProperties())
			{
				if(property.getPrpId().intValue()==pPropId)
				{
					return property;
					
				}
			}
		}		
		return null;
	}
	
	
	@SuppressWarnings("unused")
	private String getTypeName(int fldTypId)
	{		
		switch(fldTypId)
		{
		case IFldType.TYPE_INPUT:
			return "input";
		case IFldType.TYPE_SELECT:
			return "select";
		case IFldType.TYPE_CHECK:
			return "check";
		case IFldType.TYPE_RADIO:
			return "radio";
		case IFldType.TYPE_BUTTON:
			return "button";
		case IFldType.TYPE_AREA:
			return "area";
		case IFldType.TYPE_LABEL:
			return "label";
		case IFldType.TYPE_TITLE:
			return "title";
		case IFldType.TYPE_FILE:
			return "file";
		case IFldType.TYPE_MULIPLE:
			return "multiple";
		case IFldType.TYPE_HIDDEN:
			return "hidden";
		case IFldType.TYPE_PASSWORD:
			return "password";
		case IFldType.TYPE_IMAGE:
			return "image";
		case IFldType.TYPE_GRID:
			return "grid";
		case IFldType.TYPE_HREF:
			return "href";
		case IFldType.TYPE_EDITOR:
			return "editor";
		case IFldType.TYPE_TREE:
			return "tree";
		case IFldType.TYPE_CAPTCHA:
			return "captcha";
		default:
			return "";
		}
	}
	
	/**
	 * Client-side names used in properties attributes. Ids not listed return null, and callers
	 * omit those properties.
	 */
	private String getPropertyName(int prpId)
	{	
		switch(prpId)
		{
		case IProperty.PROPERTY_SIZE:
			return "size";
		case IProperty.PROPERTY_READONLY:
			return "readonly";
		case IProperty.PROPERTY_FORM_INVISIBLE:
			return "frmInvisible";
		case IProperty.PROPERTY_DISABLED:
			return "disabled";
		case IProperty.PROPERTY_FONT_COLOR:
			return "fontColor";
		case IProperty.PROPERTY_VALUE:
			return "value";
		case IProperty.PROPERTY_REQUIRED:
			return "required";
		case IProperty.PROPERTY_COLSPAN:
			return "colspan";
		case IProperty.PROPERTY_ROWSPAN:
			return "rowspan";
		case IProperty.PROPERTY_MODAL:
			return "modal";
		case IProperty.PROPERTY_ROWS:
			return "fieldRows";
		case IProperty.PROPERTY_BOLD:
			return "bold";
		case IProperty.PROPERTY_UNDERLINED:
			return "underlined";
		case IProperty.PROPERTY_ALIGNMENT:
			return "alignment";
		case IProperty.PROPERTY_CHECKED:
			return "checked";
		case IProperty.PROPERTY_IMAGE:
			return "imageUrl";
		case IProperty.PROPERTY_COL_WIDTH:
			return "colWidth";
		case IProperty.PROPERTY_QUERY:
			return "gridQuery";
		case IProperty.PROPERTY_GRID_HEIGHT:
			return "gridHeight";
		case IProperty.PROPERTY_FORM_HIDDEN:
			return "frmHidden";
		case IProperty.PROPERTY_FORM_CLOSED:
			return "frmClosed";
		case IProperty.PROPERTY_HIDE_GRID_BTN:
			return "hideGridButtons";
		case IProperty.PROPERTY_VISIBILITY_HIDDEN:
			return "visibilityHidden";
		case IProperty.PROPERTY_TRANSIENT:
			return "transient";
		case IProperty.PROPERTY_GRID_TITLE:
			return "gridTitle";
		case IProperty.PROPERTY_TOOLTIP:
			return "tooltip";
		case IProperty.PROPERTY_FORM_TAB:
			return "frmTab";
		case IProperty.PROPERTY_VALUE_COLOR:
			return "valueColor";
		case IProperty.PROPERTY_GRID_FORM:
			return "gridForm";
		case IProperty.PROPERTY_INPUT_AS_TEXT:
			return "inputAsText";
		case IProperty.PROPERTY_NO_DOWNLOAD:
			return "noDownload";
		case IProperty.PROPERTY_NO_ERASE:
			return "noErase";
		case IProperty.PROPERTY_NO_LOCK:
			return "noLock";
		case IProperty.PROPERTY_NO_HISTORY:
			return "noHistory";
		case IProperty.PROPERTY_URL:
			return "url";
		case IProperty.PROPERTY_GRID_HIDE_BTN_ORDER:
			return "hideOrderButton";
		case IProperty.PROPERTY_GRID_HIDE_BTN_INCLUDE:
			return "hideIncludeButton";
		case IProperty.PROPERTY_REGEXP_MESSAGE:
			return "regExpMessage";
		case IProperty.PROPERTY_PAGED_GRID:
			return "paged";
		case IProperty.PROPERTY_PAGED_GRID_SIZE:
			return "pagedGridSize";
		case IProperty.PROPERTY_GRID_ALTER_IN_LAST_PAGE:
			return "alterOnlyLastPage";
		case IProperty.PROPERTY_NO_MODIFY:
			return "noModify";
		case IProperty.PROPERTY_HIDE_SIGN_ICONS:
			return "hideSignButtons";
		case IProperty.PROPERTY_MAX_REG_GRID:
			return "maxRecords";
		case IProperty.PROPERTY_RADIOBUTTON_DONT_BREAK_LINE:
			return "dontBreakRadio";
		case IProperty.PROPERTY_GRID_LABEL:
			return "gridColTitle";
		case IProperty.PROPERTY_HIDE_DOC_PERMISSIONS:
			return "hideDocPermissions";
		case IProperty.PROPERTY_VERIFY_SIGNATURE_ONLY:
			return "verifySignatureOnly";
		case IProperty.PROPERTY_GRID_HIDE_BTN_ADD:
			return "hideAddButton";
		case IProperty.PROPERTY_GRID_HIDE_BTN_DEL:
			return "hideDelButton";
		case IProperty.PROPERTY_HIGHLIGHT_FORM:
			return "frmHighlight";
		case IProperty.PROPERTY_DONT_FIRE_EVENTS_WHEN_INVISIBLE:
			return "frmDontFire";
		case IProperty.PROPERTY_HIDE_DOC_UPLOAD:
			return "hideDocUpload";
		case IProperty.PROPERTY_HIDE_DOC_DOWNLOAD:
			return "hideDocDownload";
		case IProperty.PROPERTY_HIDE_DOC_ERASE:
			return "hideDocErase";
		case IProperty.PROPERTY_HIDE_DOC_LOCK:
			return "hideDocLock";
		case IProperty.PROPERTY_HIDE_DOC_HISTORY:
			return "hideDocHistory";
		case IProperty.PROPERTY_PRINT_HORIZONTAL:
			return "printHorizontal";
		case IProperty.PROPERTY_STORE_MDL_QUERY_RESULT:
			return "storeMdlQryResult";
		case IProperty.PROPERTY_INCLUDE_FIRST_ROW:
			return "includeFirstRow";
		case IProperty.PROPERTY_FILE_PREVIEW:
			return "filePreview";
		case IProperty.PROPERTY_HEIGHT:
			return "height";
		case IProperty.PROPERTY_TREE_MULTISELECT:
			return "multiselect";
		case IProperty.PROPERTY_TREE_SEL_PARENT:
			return "selParent";
		case IProperty.PROPERTY_TREE_PARENT_ICON:
			return "parentIcon";
		case IProperty.PROPERTY_TREE_LEAF_ICON:
			return "leafIcon";
		case IProperty.PROPERTY_CSS_CLASS:
			return "cssClass";
		case IProperty.PROPERTY_DOC_TYPE:
			return "docType";
		case IProperty.PROPERTY_HIDE_DOC_METADATA:
			return "hideDocMetadata";
		case IProperty.PROPERTY_REQUIRE_TRADUCTION:
			return "reqTrad";
		case IProperty.PROPERTY_REQUIRE_SIGNATURE:
			return "reqSign";
		case IProperty.PROPERTY_SHOW_TOOLTIP_AS_HELP:
			return "tooltipHelp";
		case IProperty.PROPERTY_DISPLAY_NONE:
			return "displayNone";
		default:
			return null;
		}
	}

	@Override
	public void fireEvent(EventVo eventVo, UserData userData)	throws DogmaException
	{
		// The execution bean must implement EventExecuter or the cast fails. With no bean, the
		// event is dropped.
		if(executionBean!=null) ((EventExecuter)executionBean).fireEvent(eventVo, userData);
	}

	@Override
	public void fireEvent(EventVo eventVo, UserData userData, HashMap<Integer, FrmFldValueVo> formFldValueVo)
			throws DogmaException {
		if(executionBean!=null) ((EventExecuter)executionBean).fireEvent(eventVo, userData, formFldValueVo);
	}

	@Override
	public BasicVo getEventData() 
	{
		return null;
	}

	@Override
	public void setEventData(BasicVo eventData)
	{
	}
	
	public FrmFieldVo getFormFieldByAttribute(Integer id)
	{
		// Searches top-level fields and one level of their children, returning the first match, or
		// null when there is none.
		FrmFieldVo field = null;
		Collection<FrmFieldVo> formFields = this.getFormDefinition().getFormFields();
		if (formFields != null){
			for (FrmFieldVo formField : formFields)
			{
				if (formField.getAttId() != null && formField.getAttId().equals(id)){
					return formField;
				}
				
				if (formField.getFormFieldChilds() != null){
					for (FrmFieldVo childField : formField.getFormFieldChilds()){
						if (childField.getAttId() != null && childField.getAttId().equals(id)){
							return childField;
						}
					}
				}
			}
		}
		return field;
	}
	
	public FrmFieldVo getFormFieldById(Integer id)
	{
		// Same search as getFormFieldByAttribute, but matching on the form field id.
		FrmFieldVo field = null;
		Collection<FrmFieldVo> formFields = this.getFormDefinition().getFormFields();
		if (formFields != null){
			for (FrmFieldVo formField : formFields)
			{
				if (formField.getFrmFldId() != null && formField.getFrmFldId().equals(id)){
					return formField;
				}
				
				if (formField.getFormFieldChilds() != null){
					for (FrmFieldVo childField : formField.getFormFieldChilds()){
						if (childField.getFrmFldId() != null && childField.getFrmFldId().equals(id)){
							return childField;
						}
					}
				}
			}
		}
		return field;
	}
	
	public ArrayList<Integer> getFormFieldAttIds(){
		// Children are consulted only when their parent has no attribute id of its own.
		ArrayList<Integer> aux = new ArrayList<Integer>();
		Collection<FrmFieldVo> formFields = this.getFormDefinition().getFormFields();
		if (formFields != null){
			for (FrmFieldVo formField : formFields)
			{
				if (formField.getAttId() != null){
					aux.add(formField.getAttId());
				}else{ 
					if (formField.getFormFieldChilds() != null){
						for (FrmFieldVo childField : formField.getFormFieldChilds()){
							if (childField.getAttId() != null){
								aux.add(childField.getAttId());
							}
						}
					}
				}
			}
		}
		
		return aux;
	}
	
	
	public String getParentBeanDesc(){
		// Tag used in handler names and request URLs: P for a process bean, E for entity beans,
		// and empty otherwise.
		if (this.executionBean instanceof ProInstanceBean){
			return "P";
		}else if(this.executionBean instanceof EntInstanceBean){
			return "E";
		}else if(this.executionBean instanceof EntitiesBean){
			return "E";
		}else{
			return "";
		}
	}
	
	public void handleFormEvents() throws DogmaException
	{
		// Load and reload entries with Java classes both update the definition's fire index,
		// parent tag and form bean. Only the load event is fired, and only before formLoaded is
		// set; reload entries just prepare the definition.
		UserData userData = ThreadData.getUserData();
		if(this.getFormDefinition().getFormEventsClasses()!= null){
			
			for(EvtBusClassVo evtBusCla : this.getFormDefinition().getFormEventsClasses())
			{
				if (evtBusCla.getEvtId().intValue() == EventVo.EVENT_FRM_ONLOAD || evtBusCla.getEvtId().intValue() == EventVo.EVENT_FRM_ONRELOAD)
				{
					if(evtBusCla.getBusClassesJava() != null)
					{
						EventVo eventToFire = new EventVo();
						eventToFire.setEvtId(evtBusCla.getEvtId());
						this.getFormDefinition().setFireIndex(getMultipliedIndex()-1);
						this.getFormDefinition().setParentBeanDesc(this.getParentBeanDesc());
						this.getFormDefinition().setNewFormBean(formBean);
						eventToFire.setEvtSource(this.getFormDefinition());
						
						// Solo se dispara el evento 2 y antes de que el formulario sea cargado
						if (!formLoaded && evtBusCla.getEvtId().intValue() == EventVo.EVENT_FRM_ONLOAD)
						{
							this.fireEvent(eventToFire, userData);
						}
					}
				}
			}
		}				
		}
	
	public boolean hasProperty(int pPropId)
	{
		// Form-level flag test that is true only for a value of exactly T or true.
		if(getFormDefinition().getFormProperties()!=null )
		{
			for(FrmPropertyVo property: getFormDefinition().getFormProperties())
			{
				if(property.getPrpId().intValue()==pPropId &&("T".equals(property.getFrmPrpStrValue()) || "true".equals(property.getFrmPrpStrValue())))
				{
					return true;
				}
			}
		}
		return false;
	}

	public FormVo getFormDefinition() {
		return formVo;
	}
	
	public int getMultipliedIndex(){
		return multipliedIndex;
	}
	
	
	public void setMultipliedIndex(int index){
		this.multipliedIndex = index;
	}

	public boolean hasBeenMultiplied(){
		return this.multiplied;
	}
	
	public void setHasBeenMultiplied(boolean multiplied){
		this.multiplied = multiplied;
	}

	@Override
	public int compareTo(FormBean other) {
		// Orders forms by step, then by form order, packed as step times 1000 plus order, with a
		// missing step counting as 0. Example: step 1 order 20 gives 1020 and sorts before step 2
		// order 5 at 2005. Orders of 1000 or more reach into the next step's range.
		Integer thisStepId = 0;
		Integer otherStepId = 0;
		
		if (this.getFormDefinition().getFrmStepId() != null){
			thisStepId = this.getFormDefinition().getFrmStepId();
		}
		
		if (other.getFormDefinition().getFrmStepId() != null){
			otherStepId = other.getFormDefinition().getFrmStepId();
		}
		
		return Integer.valueOf(thisStepId.intValue()*1000 + this.getFormDefinition().getFrmOrder().intValue()).compareTo(Integer.valueOf(otherStepId.intValue()*1000 + other.getFormDefinition().getFrmOrder().intValue()));
	}

	public boolean isProcessed() {
		return processed;
	}

	public void setProcessed(boolean processed) {
		this.processed = processed;
	}
	
	public Integer getFormStepId(){
		return this.getFormDefinition().getFrmStepId();
	}
	
	@Override
	public boolean equals(Object obj) {
		// Equality holds only against a FormBean, and only when its form id matches this form's
		// id.
		if (obj instanceof FormBean && ((FormBean)obj).getFormDefinition().getFrmId().equals(this.getFormDefinition().getFrmId())){
			return true;
		}else{
			return false;
		}
	}

	
	/**
	* @return the formLoaded
	*/
	public boolean isFormLoaded() {
		return formLoaded;
	}

	public void resetFormLoaded(){
		this.formLoaded = false; 
	}
	
	/**
	 * Orders entity combo entries by their number.
	 */
	class BusEntInstCmbVoNumComparator implements Comparator<BusEntInstCmbVo>
	{
		@Override
		public int compare(BusEntInstCmbVo object1, BusEntInstCmbVo object2)
		{
			return object1.compareToSortByNum(object2);
		}
		
	}
	
	/**
	 * Orders entity combo entries by their text in the given language.
	 */
	class BusEntInstCmbVoLangComparator implements Comparator<BusEntInstCmbVo>
	{
		private int langId;
		
		
		public BusEntInstCmbVoLangComparator(int langId) {
			this.langId = langId;
		}


		@Override
		public int compare(BusEntInstCmbVo object1, BusEntInstCmbVo object2)
		{
			return object1.compareToSort(object2, Integer.valueOf(langId));
		}
		
	}
	
	
	public static HashMap<String, Object> generateModalEventSourceHashMap(HttpServletRequest request, Integer fireIndex){
		// Collects attId, index, frmId and parent from the request. A given fireIndex is one-based
		// and is stored zero-based, so 3 becomes 2. parent falls back to frmParent, and a null
		// request gives null.
		if(request!=null){

			HashMap<String, Object> evtSourceData = new HashMap<String, Object>();
			evtSourceData.put("attId", request.getParameter("attId"));
			if(fireIndex==null)
				evtSourceData.put("index", request.getParameter("index"));
			else
				evtSourceData.put("index", String.valueOf(fireIndex.intValue()-1));
			evtSourceData.put("frmId", request.getParameter("frmId"));
			evtSourceData.put("parent", request.getParameter("parent") != null ? request.getParameter("parent") : request.getParameter("frmParent"));

			return evtSourceData;
		}
		return null;
	}
	
	
	public Integer getFormId(){
		return this.formVo.getFrmId();
	}

	public void setEditionForm(boolean editionForm){
		this.editionForm = editionForm;
	}
	
	public boolean isEditionForm(){
		return this.editionForm;
	}
	
	private QueryVo loadQuery(String value, UserData userData)
	{
		QueryVo query = null;
		try
		{
			query = CoreFacade.getInstance().getQueryFor(2, executionBean, null, userData.getEnvironmentId(), value, userData);
		} catch (DogmaException e)
		{
			addMessage(e);
		}
		return query;
	}
	
	private String getQueryShowValue(HttpServletRequestResponse request, FrmFieldVo fieldVo, String data, int fireIndex, String value)
	{
		
		// Looks up the display text for a stored value through an entity query whose id is passed
		// in data. An empty value returns an empty string without querying.
		if(value == null || "".equals(value))
			return "";
		
		UserData userData = getUserData(request);
		
		Integer entQryId = Integer.parseInt(data);
		
		QueryVo query = null;
		String colDataType = "";
		
		int envId = userData.getEnvironmentId();
		try
		{
			try
			{
				query = CoreFacade.getInstance().getQueryFor(3, executionBean, null, envId, entQryId, userData);
			}
			catch (NumberFormatException e)
			{
				query = CoreFacade.getInstance().getQueryFor(3, executionBean, null, envId, entQryId, userData);
			}
		} catch (DogmaException e)
		{
			executionBean.processException(request, e);
			addMessage(e);
		}
		
		// The display column id is the part of QryColIdModValue before the first separator. That
		// column's data type decides how value is converted for the query.
		String colDataTypeIdyFind = query.getQryColIdModValue().split("\u00b7")[0];
		for (QryColumnVo queryColumn : query.getShowColumns())
		{
			if(queryColumn.getQryColId().toString().equals(colDataTypeIdyFind))
			{
				colDataType = queryColumn.getQryColDataType();
				break;
			}
		}
		
		String dateTransIdentifier = EnvParameters.getEnvParameter(envId, "prmtEnvFmtDate");
		String decimalStr = EnvParameters.getEnvParameter(envId, "prmtEnvFmtNumeric");
		char decimalSep = EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep") != null ? EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep").charAt(0) : '\0'; 
		char thousSep = '\0';
		
		if(EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep") != null && EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").length() != 0)
		{
			thousSep = EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").charAt(0);
		}
		
		Object valueObj = value;
		
		if(QryColumnVo.COLUMN_DATA_NUMBER.equals(colDataType))
		{
			try
			{
				valueObj = ApiaTranslator.strToDouble(value, decimalStr, decimalSep, thousSep);
			} catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
		}
		else if(QryColumnVo.COLUMN_DATA_DATE.equals(colDataType))
		{
			valueObj = ApiaTranslator.strToDate(value, dateTransIdentifier);
		}
		else if(QryColumnVo.COLUMN_DATA_STRING.equals(colDataType))
		{
			// On these databases, backslashes in string values are escaped before the query runs.
			if(Configuration.DB_IMPLEMENTATION.equals("POSTGRES") || Configuration.DB_IMPLEMENTATION.equals("MYSQL"))
			{
				value = StringUtil.replaceAll(value, "\\", "\\\\\\\\");
			}				
			valueObj = value;
		}
		
		Collection<QryRowShowVo> resultList = null;
		
		try {
			resultList = CoreFacade.getInstance().getQueryExecutionDataModal(valueObj, executionBean, query, true, userData);
		} catch (DogmaException e) {
			executionBean.processException(request, e);
			addMessage(e);
		}
		
		String showValue = "";
		
		ArrayList<QryRowShowVo> scrollList = new ArrayList<QryRowShowVo>();
		if(resultList != null)
		{
			scrollList.addAll(resultList);
		}
		
		ArrayList<Object> columns = null;
		
		// Recorre las filas hasta encontrar la que coincide con el valor, tomando el valor a mostrar de la segunda columna
		for(int i=0; scrollList != null 
				&& scrollList.size() > i;i++) 
		{								
			columns  = scrollList.get(i).getColumnas();
								
			Object objectFromQuery = columns.get(0);
			
			if(columns.size() > 1)
			{
				if(columns.get(1)==null)
				{
					showValue = "";
				}
				else if(columns.get(1) instanceof Double)
				{
					showValue = ApiaTranslator.getDouble((Double) columns.get(1), decimalStr, decimalSep, thousSep);
				}
				else if(columns.get(1) instanceof Date)
				{
					showValue = ApiaTranslator.getDate((Date)columns.get(1), dateTransIdentifier);															
				}
				else
				{
					showValue = StringUtil.escapeXML3(columns.get(1).toString());
				}
								
			}

				// showValue is updated on every row before the match test, so when no row matches,
				// the last row's second column is returned.
				if(objectFromQuery instanceof String && objectFromQuery.toString().equals(value))
					break;
				else if(objectFromQuery instanceof Double)
				{
					try {
						if(((Double) objectFromQuery).equals(ApiaTranslator.strToDouble(value, decimalStr, decimalSep, thousSep))){
							break;
						}
					} catch (NumberFormatException e) {
					}
				}
				else if(objectFromQuery instanceof Date)
				{
					if(new SimpleDateFormat(dateTransIdentifier).format((Date)objectFromQuery).equals(value))
					{
						break;	
					}		
				}
		}
				
		// The result is a ready-made attribute, qry_show_value='...', to be placed inside a tag.
		return " qry_show_value='"+showValue+"' ";
	}

	private int findFirstEmptyIndex(FrmFieldVo fieldVo, int rowCount)
	{
		// Finds the first slot that is empty and required, where required defaults to true and a
		// row-specific required property overrides it. Example: values a, empty, b give 1. With no
		// such slot, it returns the value count if that is below rowCount, else -1; with no
		// values, 0. Example: two filled values and rowCount 4 give 2.
		Integer attId = fieldVo.getAttId();
		
		FrmFldValueVo entityAttr = attributes.get(attId);				
		
		if (entityAttr.getValues() != null && entityAttr.getValues().size() > 0){
			int index = 0;
			for (Object value : entityAttr.getValues()){
				boolean required = true;
				
				// Si la propiedad required esta definida para la fila se usa su valor
				if(fieldVo.hasProperty(IProperty.PROPERTY_REQUIRED, index)){
					required = fieldVo.getPropertyValue(IProperty.PROPERTY_REQUIRED, index);
				}
				
				if((value == null || value.toString().length() == 0) && required){
					return index;
				}else{
					index += 1; 
				}
			}
			
			if (index<rowCount){
				return index;	
			}else{
				return -1;
			}
			
		}else{
			return 0;
		}
	}

	public String getImageWebTempPath(HttpServletRequestResponse request)
	{
		// Negative ids name documents held only in the attribute values, picked by index, or by
		// language and index in the document translations. Other ids are read through
		// DocumentService.
		Integer docId = this.getParameterAsInt(request, "docId");
		DocumentVo documentVo = null;
		if (docId != null){
	        try{
	        	// Los documentos con identificador negativo se obtienen de los valores del atributo
	        	if (docId.intValue() < 0)
	        	{
	        		Integer attId = getParameterAsInteger(request, "attId");
	        		Integer index = getParameterAsInteger(request, "index");
	        		Integer langId = getParameterAsInteger(request, "langId");
	        		FrmFldValueVo attrValue = attributes.get(attId);
	        		if (langId == null)
	        		{
	        			documentVo = (DocumentVo) attrValue.getValue(index.intValue());
	        		}
	        		else
	        		{
	        			documentVo = (DocumentVo) ((Collection<?>) attrValue.getDocumentTranslations().get(langId.intValue())).toArray()[index.intValue()];
	        		}
	        	}
	        	else
	        	{
	        		documentVo = DocumentService.getInstance().getDocument(getUserData(request).getEnvironmentId(), docId, getUserData(request));
	        	}
	            
	                // Each backslash is doubled. Example: C:\tmp\a.png becomes C:\\tmp\\a.png.
	                return documentVo.getWebTmpFilePath(getUserData(request)).replace("\\", "\\\\");
               
	         }catch(DogmaException e){
	        	 addMessage(e);
	             e.printStackTrace();
	             return "";
	         }
		}else{
			return "";
		}
	}

	public FrmFieldVo getSourceForModal(HttpServletRequest request){
		return getSourceForModal(request.getParameter("attId"), request.getParameter("index"));
	}
	
	public FrmFieldVo getSourceForModal(String attIdStr, String indexStr){
		// The strings null and undefined from the client count as missing, and a missing index
		// means 0. The found field is tagged with that index and with the parent tag before it is
		// returned.
		Integer attId = null;
		if (attIdStr != null && attIdStr.length() > 0 && !"null".equals(attIdStr))
		{
			attId = Integer.valueOf(attIdStr);
		}
		
		int index = 0;
		if (indexStr != null && !"null".equals(indexStr) && !"undefined".equals(indexStr))
		{
			index = Integer.parseInt(indexStr);
		}
		FrmFieldVo fieldVo = this.getFormFieldByAttribute(attId);
		fieldVo.setFireIndex(index);
		fieldVo.setFieldOwner(getParentBeanDesc());
		return fieldVo;
	}

	public boolean isReadonlyForm() {
		return readonlyForm;
	}

	public void setReadonlyForm(boolean readonlyForm) {
		this.readonlyForm = readonlyForm;
	}
	
	public HashMap<Integer, Integer> getGridsStartIndex()
	{
		return gridsStartIndex;
	}
	
	public int getGridPage(FrmFieldVo field)
	{
		// Returns the one-based page number of the grid's current start row. A missing or
		// unparseable pagedGridSize means the grid is unpaged, which gives 1. Example: 12 rows
		// with page size 5 give 3 pages; start row 10 is page 3, and a start row past the end is
		// clamped to 3. Paged grids need an entry in gridsStartIndex.
		int pageSize = 0;
		
		// pagedGridSize
		FrmFldPropertyVo property = getProperty(field, IProperty.PROPERTY_PAGED_GRID_SIZE);
		if(property != null)
		{
			try
			{
				pageSize = Integer.parseInt(property.getValue());
			}
			catch(NumberFormatException e)
			{}
		}
		int rowCount = computeRowCount(field);
		int pageCount = 1;
		if(pageSize > 0)
		{
			pageCount = rowCount / pageSize;
			// Rounds up, and keeps at least one page even when there are no rows.
			if(rowCount % pageSize > 0 || pageCount == 0) pageCount++;
		}
		return pageSize > 0 ? Math.min(gridsStartIndex.get(field.getFrmFldId()).intValue() / pageSize + 1, pageCount) : pageCount;
	}
	
	public int getGridMaxStartIndex(FrmFieldVo field)
	{
		// Returns the first row of the last page. Example: 12 rows with page size 5 give 10. No
		// rows, or no page size, gives 0.
		int pageSize = 0;
		
		// pagedGridSize
		FrmFldPropertyVo property = getProperty(field, IProperty.PROPERTY_PAGED_GRID_SIZE);
		if(property != null)
		{
			try
			{
				pageSize = Integer.parseInt(property.getValue());
			}
			catch(NumberFormatException e)
			{}
		}
		int rowCount = computeRowCount(field);
		int maxPageRow = 0;
		if(pageSize > 0)
		{
			maxPageRow = rowCount > 0 ? ((rowCount - 1) / pageSize) * pageSize : 0;
		}
		return maxPageRow;
	}
}
