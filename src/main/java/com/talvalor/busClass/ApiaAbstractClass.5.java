package com.talvalor.busClass;
import biz.lanrevik.apia.web.bean.execution.pdfForms.HTMLFormBean;
import biz.lanrevik.sdk.util.CollectionUtil;
import com.tortezo.core.ApiFacade;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.FormBean;
import com.talvalor.bean.execution.formHelpers.RTFFormConstants;
import com.talvalor.busClass.annotations.BusClass;
import com.talvalor.busClass.annotations.BusClassParameter;
import com.talvalor.busClass.object.Attribute;
import com.talvalor.busClass.object.Calendar;
import com.talvalor.busClass.object.Parameter;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Base class for business classes run by the engine. It holds the context of one execution: user
 * data, database connection, environment id, triggering event and the business class definition.
 * Subclasses reach this context through the package-level accessors below.
 */
public abstract class ApiaAbstractClass extends ConnectionDAO
{
    private UserData      	userData;
    private DBConnection  	apiaConn;
    private ExecutionVo			execution;
    private Integer 		envId;
    /**
     * Parameter definitions for this run. Queries fill it on demand in injectParameters when it is
     * still empty.
     */
    private Collection		busClaParameters;
    
    private void validateFieldType(String par, BusClassParameter.DataType type, Field field) throws BusClassException
    {
    	String fType = field.getType().getSimpleName();
    	
    	if ( fType.equals(Collection.class.getSimpleName()) )
    	{
    		// For Collection fields the element type is checked instead. The field must be
    		// declared with a type argument such as Collection<String>, otherwise this cast fails.
    		fType = ((Class)( (ParameterizedType) field.getGenericType()).getActualTypeArguments()[0]).getSimpleName();
    	}

    	//Alfanumérico (S) -> String    	
    	if ((par.equals("S") && (type.equals(BusClassParameter.DataType.STRING) || type.equals(BusClassParameter.DataType.INHERIT)) 
    			&& fType.equals(String.class.getSimpleName()) ) 
    	//numérico (N) -> Double
        || (par.equals("N") && (type.equals(BusClassParameter.DataType.DOUBLE)|| type.equals(BusClassParameter.DataType.INHERIT)) 
        		&& fType.equals(Double.class.getSimpleName()) ) 
    	//fecha (D), date / datetime -> Date
        || (par.equals("D") && (type.equals(BusClassParameter.DataType.DATE) || type.equals(BusClassParameter.DataType.DATETIME) || type.equals(BusClassParameter.DataType.INHERIT))
        		&& fType.equals(Date.class.getSimpleName()) ) 
    	//entero (I) -> Integer
        || (par.equals("I") && (type.equals(BusClassParameter.DataType.INTEGER)|| type.equals(BusClassParameter.DataType.INHERIT))
        		&& fType.equals(Integer.class.getSimpleName())) )
    	{
    		return;
    	}
    	throw new BusClassException(4);
    }
    
    /**
     * Injects the incoming parameter values into this instance's annotated fields, only for
     * business classes of type "P". Matching fields are appended to the caller's collection.
     * Returns true only when at least one annotated field was found, so false also covers "not
     * parametric" and "query without parameters".
     */
    private boolean injectParameters( Collection<Field> allAnnotatedFields ) throws Exception
    {
    	//solo al ejecutar clases de tipo parametrico
    	if ( !"P".equals( busClaVo.getBusClaType()) )
    	{
    		return false;
    	}
    	//Si es una consulta, obtenemos sus parametros.
    	//Solo si no se cargaron ya en la clase.
    	if ( this instanceof QueryAbstractClass
    			&& CollectionUtil.isEmpty(busClaParameters) )
    	{
    		busClaParameters = CoreFacade.getInstance().getBusClaParameters(getUserData().getEnvironmentId(), busClaVo.getBusClaId(), "", "");
    	}
    	// A query with no parameter definitions has nothing to inject, so it returns before the
    	// executable class is loaded.
    	if ( this instanceof QueryAbstractClass
    			&& CollectionUtil.isEmpty(busClaParameters) )
    	{
    		return false;
    	}
    	
    	//Recorremos la clase en busca de campos anotados.
    	Class busClass = BusClassFactory.loadClass(busClaVo.getBusClaExecutable());
    	
    	//Hay que tener en cuenta la herencia
    	if ( busClass.isAnnotationPresent(BusClass.class)
        		|| busClass.getSuperclass().equals(ApiaAbstractClass.class) )
    	{
    		try
    		{
    			boolean annot = false;
    			if ( !(this instanceof QueryAbstractClass)
						|| !CollectionUtil.isEmpty(busClaParameters) )
    			{
    				collectAnnotatedFields(allAnnotatedFields, busClass);
    				
    				annot = CollectionUtil.notEmpty(allAnnotatedFields); 
    				for ( Field field : allAnnotatedFields )
    				{
    		    		BusClassParameter parAnnotation = (BusClassParameter)field.getAnnotation(BusClassParameter.class);
    		   			// OUT-only parameters are results produced by the class, so nothing is
    		   			// injected into them.
    		   			if ( parAnnotation.inOut() == BusClassParameter.IOType.OUT )
    						continue;
    		   			
    		   			field.setAccessible(true);
    			   		Parameter value =  getParameter( parAnnotation.name() );
    					String fType = field.getType().getSimpleName();
    					
    					// The type check runs before any assignment, so a mismatch throws
    					// BusClassException(4) and leaves this field untouched. Fields handled
    					// earlier in the loop keep their new values.
    					this.validateFieldType(value.getType(), parAnnotation.type(), field);
    					
    					if ( fType.equals(Collection.class.getSimpleName()) )
    					{
    						// Only multiValued parameters get the full value list. Otherwise the
    						// single value is stored even though the field is declared as a
    						// Collection.
    						if ( parAnnotation.multiValued() )
    						{
    							field.set(this, value.getValues() );
    						}
    						else
    						{
    							field.set(this, value.getValue() );
    						}
    					}
    					else
    					{
					   		// A null value leaves a non-Collection field at whatever it already
					   		// held; it is not reset to null.
					   		if ( value.getValue() != null )
					   		{
						   		//Los parametros numericos llegan como Double.
				   				if ( !fType.equals(Integer.class.getSimpleName()) )
				   				{
				   					field.set(this, value.getValue() );
				   				}
				   				else
				   				{
				   					// Numeric parameters arrive as Double, so Integer fields take
				   					// the truncated value: 3.7 becomes 3 and -3.7 becomes -3.
				   					field.set(this, ((Double)value.getValue()).intValue() );
				   				}
					   		}
    					}
    				}
    			}
    			return annot;
	    	}
	    	catch (Exception e)
	    	{
	    		throw e;
	    	}
    	}
    	return false;
    }
    
    /**
     * Walks from the given class up through its superclasses and stops at ApiaAbstractClass.
     * Subclass fields are added before inherited ones. The class must extend ApiaAbstractClass, or
     * the walk runs past Object and fails on a null class.
     */
    private void collectAnnotatedFields(Collection<Field> allAnnotatedFields, Class<?> busClass)
    {
    	if (ApiaAbstractClass.class.equals(busClass))
    	{
    		//no voy a recorrer la clase abstracta
    	}
    	else
    	{
    		Field[] fields = busClass.getDeclaredFields();
	        for (Field field : fields)
	        {
	    		if ( field.isAnnotationPresent(BusClassParameter.class) )
	    		{
	    			// Queries collect every annotated field except IN-only ones. Other business
	    			// classes collect all annotated fields.
	    			if ( this instanceof QueryAbstractClass )
					{
						BusClassParameter annot = (BusClassParameter) field.getAnnotation(BusClassParameter.class);
						if ( annot.inOut() != BusClassParameter.IOType.IN )
						{
							allAnnotatedFields.add(field);//en consultas se omiten los de solo entrada.
						}
					}
	    			else
	    			{
	    				allAnnotatedFields.add(field);
	    			}
	    		}
	        }
	        collectAnnotatedFields(allAnnotatedFields, busClass.getSuperclass());
    	}
    }
    
    /**
     * Resolves the attribute a parameter is bound to. Binding type "E" reads the current entity
     * and "P" reads the current process. No binding, no attribute id, or any other binding type
     * gives null.
     */
    private Attribute getBindingAttribute( BusClaParameterVo par ) throws BusClassException
    {
    	//debe tener un atributo binding para poder dar valor al campo
    	if ( par.getBusClaParBinding() != null
    			&& par.getBusClaParBinding().getAttId() != null)
    	{
    		Attribute attr = null;
    		if( "E".equals( par.getBusClaParBinding().getBusClaParBndType() ) )
    		{    			
        		attr = this.getCurrentEntity().getAttribute( par.getBusClaParBinding().getAttName() );
    		} 
    		else if ( "P".equals(par.getBusClaParBinding().getBusClaParBndType()) )
    		{
    			// A process binding outside a process execution is an error (62), not a null
    			// result.
    			if ( getCurrentProcess() == null )
    			{
    				throw new BusClassException(62);
    			}
    			attr = this.getCurrentProcess().getAttribute( par.getBusClaParBinding().getAttName() );
    		}
    		return attr;
    	}
    	return null;
    }
    

    //ZONA DE HERENCIA ---START
    DBConnection getApiaConn()
	{
		return apiaConn;
	}
	
	private Object eventRealSource;
	
	Object getEventRealSource()
	{
		return eventRealSource;
	}

	private EventVo event;
	
	EventVo getEvent()
	{
		return event;
	}

	void setEvento(EventVo event)
	{
		this.event = event;
	}
	
	UserData getUserData()
	{
		return userData;
	}
	
	protected Integer getEnvId()
	{
		return envId;
	}

	/**
	 * Definition of the running business class. injectParameters reads its type, id and executable
	 * class name, so it must be set before parameters are injected.
	 */
	BusClassVo busClaVo;

//ZONA DE HERENCIA ---END
    
    //ZONA DE ACCESO A NEGOCIO------START--
	private ExecutionVo getExecution()
	{
		return execution;
	}
    //ZONA DE ACCESO A NEGOCIO------END---
	
	/**
	 * Adds a message to be showed to the user.
	 * If there are previous messages those will be preserved.
	 * 
	 * @param message
	 */
	public void addMessage( String message )
	{
		// The message list lives in UserData and is created on first use. Later calls append to
		// it, so messages added earlier in the same user data are kept.
		if( getUserData().getUserMessages() == null )
		{
			getUserData().setUserMessages( new ArrayList<String>() );
		}
		getUserData().getUserMessages().add(message);
	}
	
	/**
	 * Adds a message to be showed to the user.
	 * If there are previous messages those will be preserved.
	 * 
	 * <p><strong>Note:</strong>
	 * If you need to allow some HTML tags, use this pattern:
	 * <code>StringUtil.escapeHTML( YOUR_MESSAGE ).replaceAll( "&lt;br&gt;", "<br>" );</code>
	 * </p>
	 *             
	 * @param message to be escaped and displayed
	 * @see {@link com.st.util.StringUtil#escapeHTML(String)}
	 */
	public void addMessageEscapingHTML( String message )
	{
		if( getUserData().getUserMessages() == null )
		{
			getUserData().setUserMessages( new ArrayList<String>() );
		}
		getUserData().getUserMessages().add(StringUtil.escapeHTML(message));
	}
	
	/**
	 * Adds a message to be showed to the user.
	 * If there are previous messages those will be preserved.
	 * The message is HTML escaped and then its BBCode is parsed.
	 * 
	 * @param message
	 * @see {@link com.st.util.StringUtil#parseBBCode(String)}
	 */
	public void addMessageBBCode( String message )
	{
		if( getUserData().getUserMessages() == null )
		{
			getUserData().setUserMessages( new ArrayList<String>() );
		}
		// Escaping happens before BBCode parsing. That way HTML typed into the message is
		// neutralised, while the tags produced by BBCode stay markup. Reversing the order would
		// escape the BBCode output too.
		getUserData().getUserMessages().add(StringUtil.parseBBCode(StringUtil.escapeHTML(message)));
	}
	
	/**
	 * Retrieve all the messages that will be showed to the user.
	 * 
	 * @return <code>Collection&lt;String&gt;</code>
	 */
	public Collection<String> getMessages()
	{
		return getUserData().getUserMessages();
	}
  
	/**
	 * RTF generation is no longer supported; always throws.
	 * 
	 * @param processName
	 * @param processId
	 * @param forms
	 * @param logoPath
	 * @param headerText
	 * @throws BusClassException always
	 * @deprecated Use {@link #generateFormsPDF(String, Integer, Collection, String, String, boolean)} instead
	 */
	@Deprecated
	public String generateFormsRTF(String processName, Integer processId,
			Collection<String> forms, String logoPath, String headerText) throws BusClassException
	{
		throw new BusClassException("RTF format is deprecated");
	}
	
	/**
	 * Generates PDF document for selected forms
	 * 
	 * @param processName
	 * @param processId
	 * @param forms
	 * @param logoPath
	 * @param headerText
	 * @return <code>String</code>
	 * @see {@link #generateFormsPDF(String, Integer, Collection, String, String, boolean)}
	 */
	public String generateFormsPDF(String processName, Integer processId,
			Collection<String> forms, String logoPath, String headerText) throws BusClassException
	{
		return generateFormsPDF(processName, processId, forms, logoPath, headerText, true);
	}
	
	/**
	 * RTF generation is no longer supported; always throws.
	 * 
	 * @param processName
	 * @param processId
	 * @param forms
	 * @param logoPath
	 * @param headerText
	 * @param showPageNumbers
	 * @throws BusClassException always
	 * @deprecated Use {@link #generateFormsPDF(String, Integer, Collection, String, String)} instead
	 */
	@Deprecated
	public String generateFormsRTF(String processName, Integer processId,
			Collection<String> forms, String logoPath, String headerText, boolean showPageNumbers) throws BusClassException
	{
		throw new BusClassException("RTF format is deprecated");
	}
	
	/**
	 * Generates PDF document for selected forms
	 * 
	 * @param processName
	 * @param processId
	 * @param forms
	 * @param logoPath
	 * @param headerText
	 * @param showPageNumbers
	 * @return <code>String</code>
	 * @see {@link #generateFormsPDF(String, Integer, Collection, String, String)}
	 */	
	public String generateFormsPDF(String processName, Integer processId,
			Collection<String> forms, String logoPath, String headerText, boolean showPageNumbers) throws BusClassException
	{
		return renderFormsPdf(processName, forms, processId, logoPath, headerText, showPageNumbers);
	}

	/**
	 * Generates PDF document for selected forms (OLD FORMAT)
	 * 
	 * @param processName
	 * @param processId
	 * @param forms
	 * @param logoPath
	 * @param headerText
	 * @return <code>String</code>
	 * @deprecated Use {@link #generateFormsPDF(String, Integer, Collection, String, String, boolean)} instead
	 */
	@Deprecated
	public String generateFormsPDFOLDFormat(String processName, Integer processId,
			Collection<String> forms, String logoPath, String headerText) throws BusClassException
	{
		try 
		{
			final String rtfPath = Parameters.TMP_FILE_STORAGE + File.separator + System.currentTimeMillis() + "Forms" + ".pdf";
			Document document = new Document(PageSize.A4, 48, 24, 72, 90);
			
			//Page numbering is always on
			final boolean showPageNumbers = true;
			
			PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(rtfPath));
            
			document.open();
			//table to manage alignment
			PdfPTable table = new PdfPTable( 
					biz.lanrevik.sdk.util.StringUtil.notEmpty(logoPath) ? 2 : 1);
			
			//Cell that hold header data
			PdfPCell headerCell = new PdfPCell();
			headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
			headerCell.setBorder(PdfPCell.NO_BORDER);
            
			Chunk headerChunk = new Chunk(headerText, RTFFormConstants.DOC_HEADER);
			headerCell.addElement(headerChunk);
                        
			// showPageNumbers is fixed to true above, so the page and of labels are always added
			// and the else branch is not reached.
			if(showPageNumbers)
			{
				Chunk pagesChunk = new Chunk("\n" + " " + LabelManager.getName("lblRTFPage") + " ");
				headerCell.addElement(pagesChunk);
                
				Chunk ofChunk = new Chunk(" " + LabelManager.getName("lblRTFOf") + " ");
				headerCell.addElement(ofChunk);
			}
			else
				headerCell.addElement(new Chunk("\n" + " "));
                        
			if(biz.lanrevik.sdk.util.StringUtil.notEmpty(logoPath))
			{
				Image logo = Image.getInstance(logoPath);
				logo.setAlignment(Image.MIDDLE);
		                        
				PdfPCell logoCell = new PdfPCell();
				logoCell.addElement(new Chunk(logo, 0, 0));
				logoCell.setBorder(PdfPCell.NO_BORDER);
				logoCell.setHorizontalAlignment(Element.ALIGN_CENTER);
				logoCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
				if( biz.lanrevik.sdk.util.StringUtil.notEmpty(logoPath) )
				{
					table.addCell(logoCell);
				}
			}
			table.addCell(headerCell);
			table.setTotalWidth(100.0f);
                        
			final String templateSuffix = null;
			Collection<FormBean> formBeans =	
				EntityFormService.getInstance().createViewFormBeans(apiaConn, envId, getUserData(), processName, processId, forms);
			if(forms != null)
			{
				// Same ordering rule as the HTML variant: output follows the requested form names,
				// and each matching bean is printed once per name.
				for(String frmName:forms)
				{
					if(formBeans != null && formBeans.size()>0)
					{
						// Connection made available to the form printing code
						ThreadData.set("_printFormConn", apiaConn);
						for (FormBean formBean:formBeans)
						{
							if (frmName.equals(formBean.getFormDef().getFrmName()))
							{
								formBean.setEnvironmentId(envId);
								formBean.setEnvId(envId);
								formBean.getFormForPrint(document);
							}
						}
						ThreadData.set("_printFormConn", null);
					}
				}
			}
            
			document.close();
			
			return rtfPath;
		} 
		catch (IOException e) 
		{
			throw new BusClassException(e);
		} 
		catch (DocumentException e) 
		{
			throw new BusClassException(e);
		} 
		catch (Exception e) 
		{
			throw new BusClassException(e);
		} 
	}
		
	/**
	 * Metodo que genera un pdf a partir de un HTML con los formularios.
	 * Arma el HTML y lo convierte a pdf.
	 * @param processName
	 * @param forms
	 * @param processId
	 * @param logoPath
	 * @param headerText
	 * @param showPageNumbers
	 * @return ruta del pdf generado
	 * @throws BusClassException
	 */
	private String renderFormsPdf(String processName, Collection<String> forms,Integer processId,String logoPath, String headerText, boolean showPageNumbers) throws BusClassException 
	{
		try
		{	
			//Inicio html a convertir.
			StringBuffer html = new StringBuffer();
			html.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
			html.append("<html>\n");
			html.append("<head>\n");
			html.append("<title> Apia </title>\n");
			html.append("</head>\n");
			html.append("<body>\n");
			
			Collection<HTMLFormBean> htmlFormBeans = EntityFormService.getInstance().createHtmlFormBeans(apiaConn, envId, getUserData(), processName, processId, forms);
			
			if(forms != null)
			{
				// Forms are emitted in the order of the requested names, not the order of the
				// beans. A name matching several beans emits each of them. A name with no bean
				// adds nothing.
				for(String frmName:forms)
				{
					if(htmlFormBeans != null && htmlFormBeans.size()>0)
					{
						// Connection made available to the form printing code
						ThreadData.set("_printFormConn", apiaConn);
						for (HTMLFormBean htmlFormBean:htmlFormBeans)
						{
							if (frmName.equals(htmlFormBean.getFormDefinition().getFrmName()))
							{
								html.append(htmlFormBean.getFullHTML(null,getUserData()));
							}
						}
						ThreadData.set("_printFormConn", null);
					}
				}
			}
			
			html.append("</body>\n");
			html.append("</html>\n");
			
			// The output file name comes from the current time in milliseconds, so two calls in
			// the same millisecond get the same path.
			String pdf = Parameters.TMP_FILE_STORAGE + File.separator + System.currentTimeMillis() + "Forms" + ".pdf"; //donde vamos a guardar el pdf temporal.
			PdfHeaderFooter event = null;
			// Failures in this block are only printed. The path below is returned either way, so
			// callers cannot tell from the result whether the file was written completely.
			try 
			{
	            //Creando y configurando el evento
				//      	Para cada pagina del pdf.
	            event = 
	                new PdfHeaderFooter(logoPath, headerText, showPageNumbers, getUserData());
	            
	            //Output del pdf --------
              	FileOutputStream os = new FileOutputStream(new File(pdf));
              	
              	// Margen superior: compensar la altura del logotipo
              	float _2ndMargin = 100f;
            	// Top margin leaves room for the header drawn by the page event: 100 - 50 = 50
            	// points without a logo, 100 - 10 = 90 points with one.
            	if( logoPath == null || logoPath.length() == 0 )
            	{
            		_2ndMargin = _2ndMargin - 50f;
            	}else{
            		_2ndMargin = _2ndMargin - 10f;
            	}
            	
            	//Preparamos el documento.
            	Document document = new Document(PageSize.A4, 30, 30, _2ndMargin, 30);
            	
            	// The HTML is encoded with APP_ENCODING and the parser below is given the same
            	// charset. Both must change together or non-ASCII text is misread.
            	ByteArrayInputStream html_in =
            		new ByteArrayInputStream(html.toString().getBytes(Parameters.APP_ENCODING));
            	FileInputStream css_in =
            		new FileInputStream(Parameters.APP_PATH + "/css/base/administration.css"); 
        		
    			PdfWriter writer = PdfWriter.getInstance(document, os);
    			// The page event must be registered before the document is opened so that every
    			// page, including the first, gets the header and footer.
    			writer.setPageEvent(event);//Configurar el evento.
            	
            	document.open();
    			//El Pdf se genera aqui....
    			XMLWorkerHelper.getInstance().parseXHtml(writer, document, html_in, css_in, Charset.forName(Parameters.APP_ENCODING) );
    			document.close();
	        }catch(Exception ee){
	        	ee.printStackTrace();
	        }
			
			//Terminado el pdf...
			return pdf;
		}
		catch (DogmaException e) 
		{
			throw new BusClassException(e);
		}
	}
    
	/**
	 * Retrieve all the processes names for the environment
	 * @return <code>Collection&lt;String&gt;</code>
	 * @throws BusClassException 
	 */
	public Collection<String> getAllProcessesNames() throws BusClassException {
		try 
		{			
			ApiFacade fcd = ApiFacade.getInstance();
			Collection<ProcessVo> process =  fcd.getProcessEnv(this.apiaConn, this.getEnvId());
			Collection<String> names = new ArrayList<String>();
			// Process names follow the order of the collection returned by the facade.
			for (ProcessVo p : process) {
				names.add(p.getProName());
			}
			return names;
		} 
		catch (DogmaException e) 
		{
			throw new BusClassException(e);
		}
	}
	
	/**
	 * Method that retrieves the task names for a specific process of the environment.
	 * @param processName
	 * @param includePendingOnly
	 * @return <code>Collection&lt;String&gt;</code>
	 * @throws BusClassException
	 */
	public Collection<String> getProcessTasksNames(String processName, boolean includePendingOnly) throws BusClassException
	{
		try
		{
			ApiFacade fcd = ApiFacade.getInstance();
			Collection<TaskVo> values = fcd.getProcessTasksNames(this.apiaConn, this.getEnvId(), processName, includePendingOnly);
			Collection<String> names = new ArrayList<String>();
			// One name per returned task, in facade order. Duplicates are kept.
			for (TaskVo v : values)
			{
				names.add(v.getTskName());
			}
			return names;
		}
		catch (DogmaException e)
		{
			throw new BusClassException(e);
		}
	}

  /**
   * Retrieve a calcuated date according given calendar and period and added it to actual date. 
   * @param cal <code>Calendar</code> to be used in calculation
   * @param period duration
   * @return <code>Date</code> 
   * @see {@link com.talvalor.busClass.ApiaAbstractClass#calculateCalendarDate(Integer, int)}
   */
  public Date calculateCalendarDate(Calendar cal, int period)
    throws BusClassException
  {
	// Calls without minutes pass 0 minutes, and this overload skips the minutes check.
	return calculateCalendarDate(cal.getCalendarId(), period, 0);
  }
  
  /**
   * Retrieve a calcuated date according given calendar and period and added it to actual date. 
   * @param cal <code>Calendar</code> to be used in calculation
   * @param period duration
   * @param minutes must not exceed 59
   * @return <code>Date</code> 
   * @see {@link com.talvalor.busClass.ApiaAbstractClass#calculateCalendarDate(Integer, int, int)}
   */
  public Date calculateCalendarDate(Calendar cal, int period, int minutes)
  throws BusClassException
  {
	// Only the upper bound is checked. Values above 59 are rejected with error 27, while negative
	// minutes are passed through.
	if (minutes > 59)
	{
		throw new BusClassException(27);
	}
	return calculateCalendarDate(cal.getCalendarId(), period, minutes);
  }
  
  /**
   * Retrieve a calcuated date according given calendar and period 
   * @param cal <code>Calendar</code> to be used in calculation
   * @param date calculation start point  
   * @param period duration
   * @return <code>Date</code> 
   * @see {@link com.talvalor.busClass.ApiaAbstractClass#calculateCalendarDate(Integer, Date, int)}
   */
  public Date calculateCalendarDate(Calendar cal, Date date, int period)
    throws BusClassException
  {
	return calculateCalendarDate(cal.getCalendarId(),date, period, 0); 
  }
  
  /**
   * Retrieve a calcuated date according given calendar and date. 
   * @param cal <code>Calendar</code> to be used in calculation
   * @param date calculation start point
   * @param period duration
   * @param minutes must not exceed 59
   * @return <code>Date</code> 
   * @see {@link com.talvalor.busClass.ApiaAbstractClass#calculateCalendarDate(Integer, Date, int, int)}
   */
  public Date calculateCalendarDate(Calendar cal, Date date, int period, int minutes)
  throws BusClassException
{
	if (minutes > 59)
	{
		throw new BusClassException(27);
	}
	return calculateCalendarDate(cal.getCalendarId(),date, period, minutes); 
}
  /**
   * Retrieve a calculated date for the given calendar, adding the period to the current date.
   * @param calendarId
   * @param period
   * @throws BusClassException
   * @return <code>Date</code>
   */
  public Date calculateCalendarDate(Integer calendarId, int period)
    throws BusClassException
  {
	try
	{
	  // Start point is the current date; the overloads that take a Date use that date instead.
	  return ApiFacade.getInstance().calculateFinalDateProcess(this.apiaConn, calendarId, period,0);
	}
	catch (DogmaException ex)
	{
	  throw new BusClassException(ex);
	}
  }
  /**
   * Retrieve a calculated date for the given calendar, adding the period and minutes to the current date.
   * @param calendarId
   * @param period
   * @param minutes must not exceed 59
   * @throws BusClassException
   * @return <code>Date</code>
   */
  public Date calculateCalendarDate(Integer calendarId, int period, int minutes)
  throws BusClassException
	{
		try
		{
			if (minutes > 59)
			{
				throw new BusClassException(27);
			}
			return ApiFacade.getInstance().calculateFinalDateProcess(this.apiaConn, calendarId, period, minutes);
		}
		catch (DogmaException ex)
		{
			throw new BusClassException(ex);
		}
	}
  /**
   * Retrieve a calcuated date according given calendar and add to a given date period in days
   * @param calendarId
   * @param date calculation start point
   * @param period
   * @throws BusClassException
   * @return <code>Date</code>
   */
  public Date calculateCalendarDate(Integer calendarId, Date date,  int period)
    throws BusClassException
  {
	try
	{
	  return ApiFacade.getInstance().calculateFinalDateProcess(this.apiaConn, date, calendarId, period,0);
	}
	catch (DogmaException ex)
	{
	  throw new BusClassException(ex);
	}
  }
/**
 * Retrieve a calcuated date according given calendar and add to a given date period in days and minutes
 * @param calendarId
 * @param date calculation start point
 * @param period in days to be added
 * @param minutes must not exceed 59
 * @throws BusClassException
 * @return <code>Date</code>
 */
public Date calculateCalendarDate(Integer calendarId, Date date,  int period, int minutes)
	  throws BusClassException
	{
		try
		{
			if (minutes > 59)
			{
				throw new BusClassException(27);
			}
			return ApiFacade.getInstance().calculateFinalDateProcess(this.apiaConn, date, calendarId, period,minutes);
		}
		catch (DogmaException ex)
		{
			throw new BusClassException(ex);
		}
	}
  /**
   * Retrieve labor days for a given calendar between two given dates
   * @param cal <code>Calendar</code> to be used
   * @param date1 start date
   * @param date2 end date
   * @throws BusClassException
   * @return <code>Double</code> 
   * @deprecated use {@link #getDaysBetweenTwoDates(Calendar, Date, Date)} 
   */
  @Deprecated
  public Double calculateCalendarLabDays(Calendar cal, Date date1, Date date2)
		  throws BusClassException
  {
	try
	{
	  // Kept for existing callers; this variant returns a Double, while getDaysBetweenTwoDates
	  // returns an Integer.
	  return ApiFacade.getInstance().getCalendarLaboralDays(this.apiaConn, cal.getCalendarId(),date1, date2);
	}
	catch (DogmaException ex)
	{
	  throw new BusClassException(ex);
	}
  }
  
	/**
	 * Returns the difference in days between two given dates using the given calendar to calculate it.
	 * @param cal
	 * @param date1Zero
	 * @param date2Last
	 * @throws BusClassException
	 */
	public Integer getDaysBetweenTwoDates(Calendar cal, Date date1Zero, Date date2Last)
	  throws BusClassException
  {
	try
	{
			// A null calendar is rejected with error 6 here and in the hours and minutes variants.
			// The other Calendar-based methods dereference cal directly and need a non-null
			// calendar.
			if (cal == null)
			{
				throw new BusClassException(6);
			}
	  return ApiFacade.getInstance().getDaysBetweenTwoDates(this.apiaConn, cal.getCalendarId(),date1Zero, date2Last);
	}
	catch (DogmaException ex)
	{
	  throw new BusClassException(ex);
	} 
  }
	
	/**
	 * Returns the difference in hours between two given dates using the given calendar to calculate it.
	 * @param cal
	 * @param date1Zero
	 * @param date2Last
	 * @throws BusClassException
	 */
	public Integer getHoursBetweenTwoDates(Calendar cal, Date date1Zero, Date date2Last)
		  throws BusClassException
  {
	try
	{
			if (cal == null)
			{
				throw new BusClassException(6);
			}
	  return ApiFacade.getInstance().getHoursBetweenTwoDates(this.apiaConn, cal.getCalendarId(),date1Zero, date2Last);
	}
	catch (DogmaException ex)
	{
	  throw new BusClassException(ex);
	} 
  }
	
	/**
	 * Returns the difference in minutes between two given dates using the given calendar to calculate it.
	 * @param cal
	 * @param date1Zero
	 * @param date2Last
	 * @throws BusClassException
	 */
	public Integer getMinutesBetweenTwoDates(Calendar cal, Date date1Zero, Date date2Last)
		  throws BusClassException
{
	try
	{
			if (cal == null)
			{
				throw new BusClassException(6);
			}
	  return ApiFacade.getInstance().getMinutesBetweenTwoDates(this.apiaConn, cal.getCalendarId(),date1Zero, date2Last);
	}
	catch (DogmaException ex)
	{
	  throw new BusClassException(ex);
	} 
}

	/**
	 * Returns the next laboral day in a given calendar
	 * @param cal
	 * @param offset
	 * @throws BusClassException
	 */
public Date getNextCalendarDay(Calendar cal, Integer offset)
  throws BusClassException
{
	try
	{
		// Overloads without a reference date start from the current moment. Overloads without
		// laboralCalendOnly pass true, so only laboral days count.
		return ApiFacade.getInstance().getNextCalendarDay(this.apiaConn, cal.getCalendarId(), new Date(), offset, true);
	}
	catch (DogmaException ex)
	{
	  throw new BusClassException(ex);
	}
}

	/**
	 * Returns the next laboral day in a given calendar.
	 * If the last parameter is true, only laboral dates will be checked.
	 * @param cal
	 * @param offset
	 * @param laboralCalendOnly
	 * @throws BusClassException
	 */
public Date getNextCalendarDay(Calendar cal, Integer offset, boolean laboralCalendOnly)
  throws BusClassException
{
	try
	{
		return ApiFacade.getInstance().getNextCalendarDay(this.apiaConn, cal.getCalendarId(), new Date(), offset, laboralCalendOnly);
	}
	catch (DogmaException ex)
	{
	  throw new BusClassException(ex);
	}
}

	/**
	 * Returns the next laboral day in a given calendar
	 * @param calendarId
	 * @param offset
	 * @throws BusClassException
	 */
public Date getNextCalendarDay(Integer calendarId, Integer offset)
  throws BusClassException
{
	try
	{
		return ApiFacade.getInstance().getNextCalendarDay(this.apiaConn, calendarId, new Date(), offset, true);
	}
	catch (DogmaException ex)
	{
	  throw new BusClassException(ex);
	}
}

	/**
	 * Returns the next laboral day in a given calendar.
	 * If the last parameter is true, only laboral dates will be checked.
	 * @param calendarId
	 * @param offset
	 * @param laboralCalendOnly
	 * @throws BusClassException
	 */
public Date getNextCalendarDay(Integer calendarId, Integer offset, boolean laboralCalendOnly)
  throws BusClassException
{
	try
	{
		return ApiFacade.getInstance().getNextCalendarDay(this.apiaConn, calendarId, new Date(), offset, laboralCalendOnly);
	}
	catch (DogmaException ex)
	{
	  throw new BusClassException(ex);
	}
}

	/**
	 * Returns the next laboral day in a given calendar with an increment of days
	 * @param cal
	 * @param referenceDate
	 * @param offset
	 * @throws BusClassException
	 */
public Date getNextCalendarDay(Calendar cal, Date referenceDate, Integer offset)
  throws BusClassException
{
	try
	{
		return ApiFacade.getInstance().getNextCalendarDay(this.apiaConn, cal.getCalendarId(), referenceDate, offset, true);
	}
	catch (DogmaException ex)
	{
	  throw new BusClassException(ex);
	}
}

	/**
	 * Returns the next laboral day in a given calendar with an increment of days.
	 * If the last parameter is true, only laboral dates will be checked.
	 * @param cal
	 * @param referenceDate
	 * @param offset
	 * @param laboralCalendOnly
	 * @throws BusClassException
	 */
public Date getNextCalendarDay(Calendar cal, Date referenceDate,
		Integer offset, boolean laboralCalendOnly) throws BusClassException {
	try {
		return ApiFacade.getInstance().getNextCalendarDay(this.apiaConn,
				cal.getCalendarId(), referenceDate, offset, laboralCalendOnly);
	} catch (DogmaException ex) {
		throw new BusClassException(ex);
	}
}

	/**
	 * Returns the next laboral day in a given calendar with an increment of days
	 * @param calendarId
	 * @param referenceDate
	 * @param offset
	 * @throws BusClassException
	 */
public Date getNextCalendarDay(Integer calendarId, Date referenceDate, Integer offset)
  throws BusClassException
{
	try
	{
		return ApiFacade.getInstance().getNextCalendarDay(this.apiaConn, calendarId, referenceDate, offset, true);
	}
	catch (DogmaException ex)
	{
	  throw new BusClassException(ex);
	}
}

	/**
	 * Returns the next laboral day in a given calendar with an increment of days.
	 * If the last parameter is true, only laboral dates will be checked.
	 * @param calendarId
	 * @param referenceDate
	 * @param offset
	 * @param laboralCalendOnly
	 * @throws BusClassException
	 */
public Date getNextCalendarDay(Integer calendarId, Date referenceDate,
		Integer offset, boolean laboralCalendOnly) throws BusClassException {
	try {
		return ApiFacade.getInstance().getNextCalendarDay(this.apiaConn,
				calendarId, referenceDate, offset, laboralCalendOnly);
	} catch (DogmaException ex) {
		throw new BusClassException(ex);
	}
}

/**
 * Returns the next laboral day after today in a given calendar.
 * 
 * @param cal
 * @throws BusClassException
 */
public Date getNextCalendarDay(Calendar cal)
		throws BusClassException {
	try {
		// Without an offset, the step is one day from now.
		return ApiFacade.getInstance().getNextCalendarDay(this.apiaConn,
				cal.getCalendarId(), new Date(), 1, true);
	} catch (DogmaException ex) {
		throw new BusClassException(ex);
	}
}
	
	/**
	 * Returns the next day after today in a given calendar.
	 * If the last parameter is true, only laboral dates will be checked.
	 * 
	 * @param cal
	 * @param laboralCalendOnly
	 * @throws BusClassException
	 */
public Date getNextCalendarDay(Calendar cal, boolean laboralCalendOnly)
		throws BusClassException {
	try {
		return ApiFacade.getInstance().getNextCalendarDay(this.apiaConn,
				cal.getCalendarId(), new Date(), 1, laboralCalendOnly);
	} catch (DogmaException ex) {
		throw new BusClassException(ex);
	}
}

	/**
	 * Returns the next laboral day after today in a given calendar.
	 * 
	 * @param calendarId
	 * @throws BusClassException
	 */
public Date getNextCalendarDay(Integer calendarId)
  throws BusClassException
{
	try
	{
		return ApiFacade.getInstance().getNextCalendarDay(this.apiaConn, calendarId, new Date(), 1, true);
	}
	catch (DogmaException ex)
	{
	  throw new BusClassException(ex);
	}
}
	
}
