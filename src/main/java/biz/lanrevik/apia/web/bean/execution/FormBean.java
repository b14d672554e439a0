/*
 * Keeps the run-time state of one form (its definition, the map of attribute values keyed by
 * attribute id, a cache of loaded documents and the first shown row of each grid) and turns it
 * into the XML the client draws, plus the JavaScript event functions collected in formScripting
 * and scriptIncludes. A render (getFullXML or getFullXMLforModal) first empties the script buffers
 * and fires the form load or reload events, then builds each field through buildFieldXml, which
 * also widens the column and row counts that the form header reports afterwards. Later AJAX calls
 * (processFieldSubmit, fireFieldEvent, processGridFieldAction, the document and signature
 * handlers) change the same attributes map in place. getAjaxUpdatedValues then reports only the
 * values and properties flagged as ajax-dirty and clears those flags. Event firing is always
 * forwarded to the owning execution bean, and file transfer work is handed to a DocumentBean built
 * around this bean.
 */
package biz.lanrevik.apia.web.bean.execution;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.DocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentWebDavBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmPropertyVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;
import com.st.util.translator.TranslationManager;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import com.tortezo.core.CoreFacade;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.vo.FrmFldPropertyVo;
import biz.lanrevik.sdk.util.CollectionUtil;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.FrmFldEvtBusClassVo;
import com.talvalor.vo.ImagesVo;
import com.talvalor.vo.MonDocumentVo;
import com.talvalor.vo.comparator.EventExecutionOrderComparator;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.EvtBusClassVo;
import com.talvalor.vo.custom.TreeDataVo;
import com.st.util.ApiaTranslator;
import java.util.Date;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.custom.BusEntInstCmbVo;
import java.util.Map;
import com.talvalor.controller.ThreadData;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import biz.lanrevik.apia.xml.Xml;
import com.talvalor.business.execution.EventExecutor;
import biz.lanrevik.apia.web.bean.monitor.EntitiesBean;
import com.talvalor.vo.gen.BasicVo;
import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.sdk.xml.BaseXml;
import com.talvalor.business.DocumentService;
import com.talvalor.document.DocumentException;
import com.talvalor.vo.DocLockVo;
import java.util.Objects;
import org.apache.commons.lang.StringUtils;
import com.talvalor.business.SignServices;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import com.talvalor.Configuration;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;
import java.text.SimpleDateFormat;
import biz.lanrevik.apia.signature.Document;
import biz.lanrevik.apia.signature.Form;
import biz.lanrevik.apia.signature.IApiaSignature;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import com.talvalor.vo.DocPermissionVo;
import com.talvalor.vo.IFldType;
import com.talvalor.vo.IProperty;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.UsrSignsVo;
import java.util.List;
import biz.lanrevik.apia.signature.Field;
import biz.lanrevik.apia.signature.FieldValueMap;
import com.lorvalio.WebDavInfo;
import java.io.File;
import java.util.Set;
import nl.captcha.Captcha;


/**
 * Field and form events are not executed here: both fireEvent overloads forward to the execution
 * bean, which must itself implement EventExecuter. Two beans count as equal when their form
 * definitions share a form id, and compareTo orders beans by step and then by form order.
 */
public class FormBean extends BasicBean implements EventExecuter, Comparable<FormBean>, IDocumentBean, IDocumentWebDavBean, Serializable{

	private static final long SERIAL_VERSION = -5253793257552927273L;
	/**
	 * The form definition being shown; createFormBean also hands this bean to it through
	 * setNewFormBean, and the read-only flag is copied onto it.
	 */
	private FormVo formDefinition;
	/**
	 * Owner of this form; it decides the "P"/"E" prefix used in client names, receives forwarded
	 * events and exceptions, and keeps the list of documents that need a signature.
	 */
	private ExecutionBean executionBean;
	/**
	 * One-based position of this form in a multiplied task; every read subtracts one to get the
	 * row index used for values, properties and fire indexes.
	 */
	private int multipliedIndex = 0;
	/**
	 * When true, every field, grids included, is drawn at multipliedIndex - 1 instead of at the
	 * grid's stored start index.
	 */
	private boolean beenMultiplied = false;

	/**
	 * Values of the form's attributes keyed by attribute id; the constructor stores the caller's
	 * map itself, so changes made here are seen by whoever passed it in, and many methods add
	 * missing entries on demand.
	 */
	HashMap<Integer,FrmFldValueVo> attributes;
	/**
	 * Cache of DocumentVo objects keyed by document id, filled whenever an attribute value holds a
	 * document id as a String and the full document has to be loaded.
	 */
	HashMap<Integer, DocumentVo> documents = new HashMap<Integer, DocumentVo>();
	/**
	 * Upload, lock, drag-and-drop and WebDAV requests are delegated to this helper; it is created
	 * after createFormBean so it can read the bean's state.
	 */
	private DocumentBean documentBean;
	/**
	 * First row shown for each grid, keyed by form field id; rendering clamps it to
	 * getGridMaxStartIndex, and grid actions and the required-field check move it.
	 */
	HashMap<Integer, Integer> gridsStartIndex;
	/**
	 * JavaScript function bodies produced while drawing fields and form events; getFullXML
	 * replaces it with an empty buffer, so getScript only returns what the last render produced.
	 */
	StringBuilder formScripting = new StringBuilder();
	/**
	 * Script tags for custom event classes, appended through addScriptInclude so the same tag is
	 * written only once per render.
	 */
	StringBuilder scriptIncludes = new StringBuilder();

	//signable form
	private boolean markedToSign=false;
	/**
	 * Read and written only through isSigned and setSigned, where it stands for the form's signed
	 * status.
	 */
	private boolean dirty = false;
	/**
	 * In edition mode the generated event code adds editionMode=true to the request and uses
	 * multipliedIndex - 1 as its default row instead of the current tab id.
	 */
	private boolean editionForm = false;
	/**
	 * Set from the fromEntQuery request parameter during a render and then echoed into every field
	 * event action URL built by buildEventActionScript.
	 */
	private boolean fromEntQueryFlag = false;
	/**
	 * Set from the fromWorkEntity request parameter and echoed into field event action URLs in the
	 * same way.
	 */
	private boolean fromWorkEntity = false;
	/**
	 * Script tags already written into scriptIncludes during the current render; addScriptInclude
	 * checks it to skip duplicates.
	 */
	private ArrayList<String> includedScripts = new ArrayList<String>();
	
	//Form events controller variables
	public boolean hasOnload=false;
	/**
	 * These flags are raised as a side effect of the getOn...Name methods, that is whenever a form
	 * event function is generated or named in a header; nothing here sets them back to false.
	 */
	public boolean hasOnReload=false;
	public boolean hasOnSubmit=false;
	public boolean hasOnBeforePrint=false;
	public boolean hasOnAfterPrint=false;
	/**
	 * While true, the collapsed state is taken straight from the closed form property; once false,
	 * it is only refreshed when that property is flagged as ajax-dirty.
	 */
	public boolean firstLoad = true;
	/**
	 * Collapsed state sent as prpFrmClosed; it comes from the closed form property during renders
	 * and from closeForm when the client toggles it.
	 */
	private boolean ajaxCheckedFlag = false;

	/**
	 * Passed in at construction and also pushed onto the form definition; a read-only form skips
	 * the required-signature handling and the captcha check.
	 */
	private boolean readOnly = false;
	/**
	 * Raised when a captcha field is drawn; isCaptchaValid only compares the answer while this is
	 * true.
	 */
	private boolean captchaRequired = false;

	/**
	 * Grid action names sent by the client in the gridAction parameter; processGridFieldAction
	 * compares the same strings written as literals.
	 */
	private static final String ACTION_ADD = "add";
	private static final String ACTION_DELETE = "delete";
	private static final String ACTION_UP = "up";
	private static final String ACTION_DOWN = "down";
	private static final String ACTION_UP_PAGE = "uppage";
	private static final String ACTION_DOWN_PAGE = "downpage";
	private static final String ACTION_FIRST = "first";
	private static final String ACTION_PREV = "prev";
	private static final String ACTION_NEXT = "next";
	private static final String ACTION_LAST = "last";
	private static final String ACTION_GOTO_PAGE = "gotopage";
	private static final String ACTION_REFRESH = "refresh";
	private static final String ACTION_CLEAR_PAGE = "clearPage";
	private static final String ACTION_CLEAR_GRID = "clearGrid";
	/**
	 * Same value as the literal 5 used everywhere a paged grid has no valid page-size property.
	 */
	public static final int DEFAULT_ROWS_PER_PAGE = 5;

	
	/**
	 * The usrData argument is not read; after createFormBean has set up the state, the
	 * DocumentBean is built around this bean.
	 */
	public FormBean(ExecutionBean executionBean, FormVo formDef, 
			HashMap<Integer, FrmFldValueVo> attributes, boolean readOnly, UserData usrData) throws DogmaException{
		 createFormBean(executionBean, formDef, attributes, readOnly);
		 this.documentBean = new DocumentBean(this);
	}
	
	/**
	 * Can be called again to point the bean at another definition and value map; each call also
	 * forgets every stored grid start index.
	 */
	public void createFormBean(ExecutionBean executionBean, FormVo formDef,
			HashMap<Integer, FrmFldValueVo> attributes, boolean readOnly) throws DogmaException{

		// All assignments come before setNewFormBean so the definition sees a bean that already
		// holds its new values.
		this.executionBean = executionBean;
		this.formDefinition = formDef;
		this.attributes = attributes;
		formDef.setNewFormBean(this);
		this.readOnly = readOnly;
		formDefinition.setReadOnly(readOnly);
		
		// start index of each multiple grid, keyed by field id
		gridsStartIndex = new HashMap<Integer, Integer>();
	}

	/**
	 * Renders the whole form: fires load or reload events, translates the definition, sorts the
	 * fields by position, builds each field's XML and then wraps them in an apiaForm element whose
	 * attributes depend on what the field pass computed. The performance timer is always stopped
	 * in the finally block, even when a step throws.
	 */
	public String getFullXML(HttpServletRequest request, HttpServletResponse response, Collection<LanguageVo> langs) {
		Log.debug("<--EXECUTE FORM : "+getFormDefinition().getFrmName()+"---->");
		String perfKey = Log.startTimer(301005,getFormDefinition().getFrmName(), getFormDefinition().getFrmName());
		try {
			// User data from the request decides the language, environment formats and labels for
			// the whole render.
			UserData usrData = getUserData(request,response); 
			long perfTime0 = System.currentTimeMillis();

			// Fresh buffers so the scripts returned by getScript belong to this render only; field
			// building below appends to them.
			formScripting = new StringBuilder();
			scriptIncludes = new StringBuilder();
			includedScripts = new ArrayList<String>();
			
			// The flags are only ever switched on here; a later request without the parameter
			// leaves them as they were.
			if ("true".equals(request.getParameter("fromEntQuery"))) {
				fromEntQueryFlag = true;
			}
			if ("true".equals(request.getParameter("fromWorkEntity"))) {
				fromWorkEntity = true;
			}
			// se ejecutan los eventos on load...
			if (!hasProperty(IProperty.PROPERTY_DONT_FIRE_EVENTS_WHEN_INVISIBLE) || !hasProperty(IProperty.PROPERTY_FORM_INVISIBLE) ) {
				// Events are skipped only when the form both has the don't-fire-when-invisible
				// property and is invisible.
				handleFormEvents(request, response);
			}

			//Set the FormVo to the actual Language
			getFormDefinition().setLanguage(usrData.getLangId());

			//translate the form to the actual language
			TranslationManager.setTranslationByNumber( getFormDefinition() );

			// The raw title is kept so the scheduler form can turn it into a label before it is
			// escaped for the XML attribute.
			String unescapedTitle = this.getFormDefinition().getFrmTitle();
			String formName = this.getFormDefinition().getFrmName();
			// Only for the form named TASK_SCHEDULER_FORM is the stored title used as a label key
			// and looked up for the user.
			if("TASK_SCHEDULER_FORM".equals( formName)) {
				unescapedTitle = LabelManager.getName( usrData, unescapedTitle );
			}
			// Escaped once here and reused in the header below.
			String frmTitle = StringUtil.escapeXML3( unescapedTitle );
			// A form property with id 79 sets the column count; a value that is not a number makes
			// parseInt throw out of this method.
			for(FrmPropertyVo property : this.getFormDefinition().getFormProperties()){

				// column numbers
				if(property.getPrpId().equals( 79 )){

					// This is only a starting value: buildFieldXml raises columns further when a
					// field plus its colspan reaches past it.
					this.columns=Integer.parseInt(property.getValue());
				}
			}

			// let's create the basic field columns.
			StringBuilder fields = new StringBuilder();

			// sort the fields by position
			Collection<FrmFieldVo> oFldSortedSet = this.getFormDefinition().getFormFields();
			// The sort key is posX * 100 + posY, so fields go by column and then by row; for
			// example (1, 3) gives 103 and comes before (2, 0), which gives 200. The key stays in
			// order only while posY is below 100, and the cast needs the definition to hold an
			// ArrayList.
			Collections.sort((ArrayList<FrmFieldVo>)oFldSortedSet, new Comparator<FrmFieldVo>() {
				
				public int compare(FrmFieldVo o1, FrmFieldVo o2) {
					return ((o1.getFrmFldPosX().intValue()*100+o1.getFrmFldPosY().intValue())<
							(o2.getFrmFldPosX().intValue()*100+o2.getFrmFldPosY().intValue()))?-1:((
							(o1.getFrmFldPosX().intValue()*100+o1.getFrmFldPosY().intValue())==
							(o2.getFrmFldPosX().intValue()*100+o2.getFrmFldPosY().intValue()))?0:1);
				}
				
			});
			// Each field's start index is the row of its first shown value: 0 for plain fields, a
			// clamped page start for grids, or the multiplied row.
			for(FrmFieldVo field : oFldSortedSet){
				// Stays 0 for every field that is neither multiplied nor a grid.
				int startIndex = 0;
				// A multiplied form shows every field, grids included, at its own row,
				// multipliedIndex - 1.
				if (this.hasBeenMultiplied()) {
					startIndex = this.getMultipliedIndex()-1;
				} else {
					// multiple grid
					if(field.getFldTypId().intValue() == IFldType.TYPE_GRID ) {
						// we get the starting index for the specific grid.
						if(gridsStartIndex.containsKey(field.getFrmFldId())) {
							// A stored start can be past the last page after rows were removed;
							// for example with a page size of 5 and 7 rows the largest start is 5,
							// so a stored 10 drops to 5.
							startIndex = gridsStartIndex.get(field.getFrmFldId()).intValue();

							// lets' get this grids lastIndex.
							int lastIndex = this.getGridMaxStartIndex(field);

							// The clamped value is written back so later grid actions start from a
							// valid page.
							if(startIndex > lastIndex) {
								startIndex = lastIndex;
								gridsStartIndex.put(field.getFrmFldId(), lastIndex);
							}
						} else {
							// it wasn't set, put a new one.
							gridsStartIndex.put(field.getFrmFldId(), new Integer(0));
						}			
					}
				}
				// The field XML has to be built before the header, because buildFieldXml raises
				// columns and maxPosY, which the header reports as cols and rows.
				fields.append(this.buildFieldXml(new HttpServletRequestResponse( request, response), field, false, startIndex, 0, true, usrData));

			}

			// The plain signable flag makes the form signable without requiring it; the required
			// flag, checked second, wins and also marks the form to sign.
			String signableForm = "false";
			String requiredSignableForm = "false";
			if(this.formDefinition.getFlagValue(FormVo.FLAG_SIGNABLE)){
				signableForm = "true";
				requiredSignableForm = "false";
			}
			// A required signature marks the form on every render, so an earlier unmark through
			// setMarkedToSign does not last past the next render.
			if(this.formDefinition.getFlagValue(FormVo.FLAG_SIGNABLE_REQ)){
				signableForm = "true";
				requiredSignableForm = "true";
				this.markedToSign=true;
			}

			// After the first load the collapsed state only changes when the closed property was
			// set through AJAX; the dirty flag is then cleared so the change is applied once.
			if(!this.firstLoad){
				Iterator iterator = this.getFormDefinition().getFormProperties().iterator();
				while(iterator.hasNext()){
					FrmPropertyVo tempProperty = (FrmPropertyVo) iterator.next();
					if(tempProperty.getPrpId().equals(IProperty.PROPERTY_FORM_CLOSED) && tempProperty.getAjaxDirty()){
						if(hasProperty(IProperty.PROPERTY_FORM_CLOSED)){
							this.ajaxCheckedFlag = true;
						}else{
							this.ajaxCheckedFlag = false;
						}
						tempProperty.unsetAjaxDirty();
						break;
					}
				}
			}else{
				// On first load a closed property only switches the flag on; it never switches an
				// earlier true back off.
				if(hasProperty(IProperty.PROPERTY_FORM_CLOSED)){
					this.ajaxCheckedFlag = true;
				}
			}

			// lets build the form input header.
			String langsAttribute = "";
			// The language list is only written when the definition's flag 3 is set and languages
			// were passed; for example two languages give langs='{1: 'English', 2: 'Spanish'}'
			// before escaping.
			if (langs!=null && langs.size()>0 && this.getFormDefinition().getFlagValue(3)) {
				String langsTmp = "";
				for (Iterator iter =  langs.iterator(); iter.hasNext();) {
					LanguageVo oLang = (LanguageVo)iter.next();
					if (langsTmp.length()>0) {
						langsTmp += ", ";
					}
					langsTmp += oLang.getLangId() + ": '" + oLang.getLangName() + "'";
				}
				// The whole list, quotes included, goes through escapeXML3 so it can sit inside a
				// single-quoted attribute.
				langsAttribute = "langs='" + StringUtil.escapeXML3( "{" + langsTmp + "}" ) + "'";
			}
			StringBuilder formData = new StringBuilder();
			// rows is maxPosY + 1 and getFormProperties writes only the true-valued named
			// properties; buildFormEventHeaders adds onload or onreload depending on formLoaded,
			// which is still its old value at this point.
			formData.append("<apiaForm"+
			                  " formName='"+formName+"'"+
					          " formTitle='"+frmTitle+"'"+
					          " id='"+this.getFormDefinition().getFrmId()+"'"+
					          " cols='"+this.columns+"'"+
					          " rows='"+(this.maxPosY+1)+"'"+""+
					          " "+this.getFormProperties()+""+
				              " prpFrmClosed='"+ajaxCheckedFlag+"'"+
				              " signableForm='"+signableForm+"'"+
				              " requiredSignableForm='"+requiredSignableForm+"'"+
				              " markedToSign='"+this.markedToSign+"'"+
				              " readOnly='"+this.readOnly+"'"+
				              " "+this.buildFormEventHeaders()+
				              langsAttribute+
				            ">");


			// let's add the fields..
			formData.append(fields.toString());

			// The closing tag is added after the fields so the result is one well-formed apiaForm
			// element.
			formData.append("</apiaForm>");
			// From here on the bean counts as loaded, so the next render fires reload events and
			// writes an onreload header instead of onload.
			formLoaded = true;

			// Logs the time spent on this render under the form's name.
			Log.perfDebug(System.currentTimeMillis()-perfTime0 , "FRM," + getFormDefinition().getFrmName());
			Log.debug("<--END EXECUTE FORM : "+getFormDefinition().getFrmName()+"---->");
			return formData.toString();
		} finally {
			// Runs whether the render returns or throws, so the timer started above is always
			// closed.
			Log.stopTimer(301005, perfKey);
		}
	}

	/**
	 * Renders the form for a modal editor of one multiplied row: the same steps as getFullXML, but
	 * fields are not sorted, grids are not paged and every field is drawn at modalIndex. The
	 * header also carries editModal and modalIndex.
	 */
	public String getFullXMLforModal(HttpServletRequest request,
			HttpServletResponse response, int modalIndex) {

		String perfKey = Log.startTimer(301005,getFormDefinition().getFrmName(), getFormDefinition().getFrmName());
		try {
			// As in getFullXML, the user data sets the language and formats for the whole modal
			// render.
			UserData usrData = getUserData(request,response);
			// Buffers are reset so getScript afterwards returns only the modal's scripts.
			formScripting = new StringBuilder();
			scriptIncludes = new StringBuilder();
			includedScripts = new ArrayList<String>();

			// se ejecutan los eventos on load...
			if (!hasProperty(IProperty.PROPERTY_DONT_FIRE_EVENTS_WHEN_INVISIBLE) || !hasProperty(IProperty.PROPERTY_FORM_INVISIBLE) ) {
				// Same rule as the full render: events are skipped only for a form that is both
				// invisible and marked not to fire when invisible.
				handleFormEvents(request, response);
			}

			//Translate the form
			getFormDefinition().setLanguage(usrData.getLangId());

			//translate the form to the actual language
			TranslationManager.setTranslationByNumber( getFormDefinition());

			// The scheduler title lookup done in getFullXML is not repeated here; the stored title
			// is only escaped.
			String unescapedTitle = this.getFormDefinition().getFrmTitle();
			String formName = this.getFormDefinition().getFrmName();
			String frmTitle = StringUtil.escapeXML3( unescapedTitle );
			// The property with id 79 sets the starting column count, as in the full render.
			for(FrmPropertyVo property : this.getFormDefinition().getFormProperties()){

				// column numbers
				if(property.getPrpId().equals( 79 )){

					this.columns=Integer.parseInt(property.getValue());
				}
			}

			// let's create the basic field columns.
			StringBuilder fields = new StringBuilder();
			// Fields are drawn in the definition's own order, without the position sort used by
			// getFullXML.
			for(FrmFieldVo field : this.getFormDefinition().getFormFields()){
				// Type id read once per field for the check below.
				int fldType = field.getFldTypId().intValue();

				// field types that cannot be shown in a multiplied task
				if(fldType == IFldType.TYPE_AREA
						|| fldType == IFldType.TYPE_EDITOR
						|| fldType == IFldType.TYPE_GRID
						|| fldType == IFldType.TYPE_MULIPLE) {
					// One unsupported field drops every field built so far and stops the loop, so
					// the modal shows a form without fields together with the warning.
					fields = new StringBuilder();
					// The warning goes to the owner through addMessage, with the escaped title
					// inside it.
					addMessage("ATENTION: \n The form " + frmTitle + " contains fields that can not be used in multiplied tasks and will not be displayed. Contact an administrator");
					// No field after the first unsupported one is looked at.
					break;
				}else{
					// Each supported field is drawn with modalIndex as its row and no row count.
					fields.append(this.buildFieldXml(new HttpServletRequestResponse(request, response), field, false, modalIndex, 0, true, usrData));
				}
			}

			String signableForm = "false";
			String requiredSignableForm = "false";
			if(this.formDefinition.getFlagValue(FormVo.FLAG_SIGNABLE)){
				signableForm = "true";
				requiredSignableForm = "false";
			}
			if(this.formDefinition.getFlagValue(FormVo.FLAG_SIGNABLE_REQ)){
				signableForm = "true";
				requiredSignableForm = "true";
				this.markedToSign=true;
			}

			// Same collapsed-state rules as in getFullXML.
			if(!this.firstLoad){
				Iterator iterator = this.getFormDefinition().getFormProperties().iterator();
				while(iterator.hasNext()){
					FrmPropertyVo tempProperty = (FrmPropertyVo) iterator.next();
					if(tempProperty.getPrpId().equals(IProperty.PROPERTY_FORM_CLOSED) && tempProperty.getAjaxDirty()){
						if(hasProperty(IProperty.PROPERTY_FORM_CLOSED)){
							this.ajaxCheckedFlag = true;
						}else{
							this.ajaxCheckedFlag = false;
						}
						tempProperty.unsetAjaxDirty();
						break;
					}
				}
			}else{
				if(hasProperty(IProperty.PROPERTY_FORM_CLOSED)){
					this.ajaxCheckedFlag = true;
				}
			}
			// The header is built after the fields so cols and rows include what the field pass
			// found.
			StringBuilder formData = new StringBuilder();
			// Unlike the full render there is no langs attribute, and editModal plus modalIndex
			// let the client tell this markup apart.
			formData.append("<apiaForm"+
			             " editModal='true'"+
			             " modalIndex='"+modalIndex+"'"+
					     " formName='"+formName+"'"+
					     " formTitle='"+frmTitle+"'"+
					     " id='"+this.getFormDefinition().getFrmId()+"'"+
					     " cols='"+this.columns+"'"+
				      	 " rows='"+(this.maxPosY+1)+"'"+
			             " "+this.getFormProperties()+""+
			             " prpFrmClosed='"+ajaxCheckedFlag+"'"+
			             " signableForm='"+signableForm+"'"+
			             " requiredSignableForm='"+requiredSignableForm+"'"+
			             " markedToSign='"+this.markedToSign+"'"+
			             " readOnly='"+this.readOnly+"'"+
			             " "+this.buildFormEventHeaders()+">");


			// let's add the fields..
			formData.append(fields.toString());

			formData.append("</apiaForm>");
			// A modal render also switches the bean to loaded, so the next render of either kind
			// fires reload events.
			formLoaded = true;
			return formData.toString();
		} finally {
			Log.stopTimer(301005,perfKey);
		}
	}
    /**
     * Bottom edge of the layout so far; buildFieldXml raises it to a field's y plus its rowspan,
     * and the header writes it as rows = maxPosY + 1.
     */
    private int maxPosY = 0;
    /**
     * Starts at 4 and is raised by the id 79 form property or by any field whose x plus colspan
     * reaches further.
     */
    private int columns = 4;

	/**
	 * Builds one field element: attributes for label, position, size, value, mask, properties and
	 * events, then options, grid header and child columns, and finally moves the layout bounds.
	 * Grid children are built by calling this method again with inGrid true and a row range, where
	 * multIdx is the first row and rowCount the number of rows. The english flag is passed on as
	 * the choice between escapeXML3 and escapeXML4 for values.
	 */
	private String buildFieldXml(HttpServletRequestResponse mReq, FrmFieldVo vo, boolean inGrid,
            int multIdx, int rowCount, boolean english, UserData userData) {
        // Each piece is appended in order; the opening tag stays open until all attributes have
        // been written.
        StringBuilder mReturn = new StringBuilder();
        // This user data, read from the request, is used for translation and formatting; the
        // userData argument is only used for signatures and grid queries.
        final UserData mData = getUserData(mReq);
        // Unknown type ids give an empty fieldType.
        final String fieldType = getFieldTypeName(vo.getFldTypId());
        mReturn.append("<field fieldType='" + fieldType + "' ");
        // A label changed at run time on the attribute value wins over the translated definition
        // label.
        if (vo.getAttId() != null && attributes != null) {
            FrmFldValueVo attValue = attributes.get(vo.getAttId());
            // isChangedLabel is set outside this bean; when it is true the stored label is sent as
            // is.
            if (attValue != null && attValue.isChangedLabel()) {
                // Escaped so a quote in the label cannot close the single-quoted attribute.
                mReturn.append(" attLabel='" + StringUtil.escapeXML3(attValue.getAttLabel()) + "' ");
            } else {
            	// The definition label is translated into the user's language and environment
            	// before it is written.
            	if (vo.getLabel() != null) {
				    // Translation changes the definition object itself, so later reads of
				    // vo.getLabel() return the translated text.
				    TranslationManager.setFormFieldTranslations(vo, mData.getLangId(),
			                mData.getEnvironmentId());
				    // Written only when the label is not null.
				    mReturn.append(" attLabel='" + StringUtil.escapeXML3(vo.getLabel()) + "' ");
				}
            }
        } else {
        	// Fields without an attribute, such as titles and buttons, use only the definition
        	// label.
        	if (vo.getLabel() != null) {
	            TranslationManager.setFormFieldTranslations(vo, mData.getLangId(),
	                    mData.getEnvironmentId());
	            mReturn.append(" attLabel='" + StringUtil.escapeXML3(vo.getLabel()) + "' ");
        	}
        }
        // A captcha field gets a second attLabel with the verification-code label and marks the
        // form as needing a captcha answer on submit.
        if (vo.getFldTypId().equals(IFldType.TYPE_CAPTCHA)) {
            mReturn.append(" attLabel='" + StringUtil.escapeXML3(LabelManager.getName("lblVerifCode")) + "' ");
            // isCaptchaValid only checks the captcha once this flag is up.
            captchaRequired = true;
        }
        // The field id is what the client sends back as fldId in events and grid actions.
        mReturn.append(" id='" + vo.getFrmFldId() + "' ");
        // Grid children have no position of their own; they are laid out as columns of their grid.
        if (!inGrid) {
            mReturn.append(" x='" + vo.getFrmFldPosX() + "' y='" + vo.getFrmFldPosY() + "'  ");
        }
        // Adds cols and rows from the span properties, or the full column count for grids and
        // editors.
        mReturn.append(getSizeAttributes(vo));
        // attId and attName are only written for fields bound to an attribute.
        if (vo.getAttId() != null) {
            mReturn.append(" attId='" + vo.getAttId() + "' ");
            mReturn.append(" attName='" + vo.getAttName() + "' ");
        }
        // An empty length is treated like no length.
        if (vo.getLength() != null && !"".equals(vo.getLength())) {
            mReturn.append(" length='" + vo.getLength() + "' ");
        }
        
        // serverEvent tells the client that at least one event of this field runs server classes.
        if (hasBusClassEvents(vo)) {
            mReturn.append(" serverEvent='true' ");
        }
        // forceSync is set for checks, selects, inputs with a default, and fields flagged by
        // addRow.
        if (requiresSynch(vo)) {
            mReturn.append(" forceSync='true' ");
        }
        
		// Row 0 of a plain field writes no multIdx; grid children carry their rows in the child
		// elements instead.
		if (!inGrid && multIdx > 0) {
            mReturn.append(" multIdx='" + multIdx + "' ");
        }

        // The attribute type is written even when it is null, in which case the text null appears.
        mReturn.append(" valueType='" + vo.getAttType() + "' ");
        // Raw value kept for the modal query lookup further down, so the lookup can compare
        // unescaped text.
        String xmlCache = "";
        // Only single-value fields get a value attribute; multiple selects, buttons, labels,
        // titles and grid children handle values elsewhere.
        if (inGrid == false && (IFldType.TYPE_MULIPLE != vo.getFldTypId()) && (IFldType.TYPE_BUTTON != vo.getFldTypId()) && (IFldType.TYPE_LABEL != vo.getFldTypId())
                && (IFldType.TYPE_TITLE != vo.getFldTypId())) {
            // The value property is looked up for this row first, then among the common
            // properties.
            FrmFldPropertyVo valueProp = getFieldProperty(vo, IProperty.PROPERTY_VALUE,
                    multIdx);
            // A link with a non-empty value property shows that text instead of the stored
            // attribute value.
            if (IFldType.TYPE_HREF == vo.getFldTypId() && valueProp != null && valueProp.getValue() != null
                    && !"".equals(valueProp.getValue())) {
                mReturn.append(" value='" + StringUtil.escapeXML3(valueProp.getValue()) + "' ");
            } else {
                // File fields carry their data in file_prp instead of a value attribute.
                if (IFldType.TYPE_FILE != vo.getFldTypId()) {
                    // Stays null unless a translation is used, which is what selects the fallback
                    // below.
                    String value = null;
                    // With the kb request parameter, inputs, areas and editors show the
                    // translation for the user's language when one exists.
                    if ((getParameterAsBoolean(mReq, "kb"))
                            && ((IFldType.TYPE_INPUT == vo.getFldTypId()) || (IFldType.TYPE_AREA == vo.getFldTypId()) || (IFldType.TYPE_EDITOR == vo.getFldTypId()))) {
                        // Returns null when there is no translation at this row, so the stored
                        // value is used instead.
                        value = getTranslatedFieldValue(vo, multIdx, english, mData);
                    }
                    // The escaped display value is written, while the raw value is kept in
                    // xmlCache for the modal lookup.
                    if (value == null) {
                        // Falls back to formula results and default values when nothing is stored.
                        value = getFieldValue(vo, multIdx, english, mData);
                        // Raw means unescaped for strings; dates and numbers are still formatted.
                        xmlCache = getRawFieldValue(vo, multIdx, english, mData, true);
                    } else {
                        // A translated value is already escaped and is used for the lookup as it
                        // is.
                        xmlCache = value;
                    }
                    // Removes control characters other than carriage return, line feed and tab,
                    // which XML 1.0 does not allow in attribute values.
                    value = value.replaceAll("[\\p{Cntrl}&&[^\r\n\t]]", "");
                    if (value != null) {
                        mReturn.append(" value='" + value + "' ");
                    }
                }
            }
        }
        // File fields always get an attribute entry flagged as a document, so later uploads find a
        // document holder.
        if (IFldType.TYPE_FILE == vo.getFldTypId()) {
            // The entry is only created when missing; an existing entry keeps its document flag.
            ensureAttribute(vo, true);
            // Per-row file data of grid children is written in the fieldValue loop further down.
            if (!inGrid) {
            	// Locks and marks the document when the field requires a signature; null means the
            	// field's common value at row 0.
            	applyRequiredSignature(vo, userData, null);
                // With kb, the document for the user's language is preferred, falling back to the
                // original document.
                if (getParameterAsBoolean(mReq, "kb")) {
                    mReturn.append(getTranslationFileProperties(vo, multIdx, mData));
                } else {
                    mReturn.append(getFileProperties(vo, multIdx, mData));
                }
            }
        }

        // Only inputs get a mask, since only they carry masked numeric or text entry.
        if (IFldType.TYPE_INPUT == vo.getFldTypId()) {
            mReturn.append(buildMaskAttributes(vo));
        }
        // Inputs and passwords carry the field's regular expression when one is set.
        if ((IFldType.TYPE_INPUT == vo.getFldTypId()) || (IFldType.TYPE_PASSWORD == vo.getFldTypId())) {
            mReturn.append(buildRegExpAttribute(vo));
        }

        // Options XML is written inside the element right after the opening tag is closed.
        String optionsXML = "";
        // Top-level selects, multiple selects and radios get one option list; grid children get
        // one list per row further down.
        if (!inGrid && ((IFldType.TYPE_SELECT == vo.getFldTypId()) || (IFldType.TYPE_MULIPLE == vo.getFldTypId()) || (IFldType.TYPE_RADIO == vo.getFldTypId()))) {
            // The english flag is passed as the ajax argument, which picks escapeXML3 over
            // escapeXML4 for option text.
            optionsXML = getSelectValues(mReq, vo, inGrid, multIdx, english, mData);
        } else if (IFldType.TYPE_TREE == vo.getFldTypId()) {
            // Trees get their nested options whether or not they sit inside a grid.
            optionsXML = getTreeSelectValues(mReq, vo, mData);
        }

        // Grid children are looked up under the Integer.MAX_VALUE key, which gives the
        // column-level element properties stored under that key plus the common ones; each row
        // gets its own properties further down.
        if (inGrid) {
            // Integer.MAX_VALUE is used as the key for properties that belong to the grid column
            // rather than to one row.
            mReturn.append(getFieldProperties(vo, Integer.MAX_VALUE));
        } else {
            mReturn.append(getFieldProperties(vo, multIdx));
        }
        // The trad attribute lists the languages that have a translation for this row.
        if ((IFldType.TYPE_INPUT == vo.getFldTypId()) || (IFldType.TYPE_AREA == vo.getFldTypId()) || (IFldType.TYPE_EDITOR == vo.getFldTypId())) {
            mReturn.append(getValueAttributes(vo, multIdx, mData));
        }
        // Also generates the field's event functions into formScripting as a side effect.
        mReturn.append(getEventAttributes(vo, mData));


        // The modal property links the field to a lookup query that finds the text shown for a
        // stored value.
        FrmFldPropertyVo qryProp = getFieldProperty(vo, IProperty.PROPERTY_MODAL);
        // Stays empty when the field has neither a modal property nor an entity binding.
        String queryId = "";
        // Entity-bound fields use the modal query when there is one, otherwise the entity's
        // default query.
        if (vo.isEntityBind()) {
            mReturn.append(" entityBind='true' ");
            // The property holds a modal name; it is resolved to an id and, on any failure, used
            // as it is.
            if (qryProp != null && qryProp.getValue() != null && !"".equals(qryProp.getValue())) {
                // Any exception during the name lookup leaves the raw property value as the query
                // id.
                try {
                    queryId = ""
                	+ CoreFacade.getInstance().getModalIdByName(qryProp.getValue(), mData.getEnvironmentId());
                } catch (Exception e) {
                	// The raw property value is used when the name cannot be resolved, which
                	// covers a property that already holds an id.
                	queryId = qryProp.getValue();
                }
            } else {
                // Without a modal property the query comes from the bound entity; a service
                // failure leaves null and adds a message.
                queryId = getEntityBindValue(mReq, vo.getEntityBindEntId());
            }
            // The client needs qryId to open the modal and to resolve typed values.
            mReturn.append(" qryId='" + queryId + "' ");
            // Show values for grid rows are computed row by row in the fieldValue loop.
            if (!inGrid) {
                // When the query result is stored, the shown text is the stored value at row 1 and
                // no query is run.
                if (isPropertyTrue(vo, IProperty.PROPERTY_STORE_MDL_QUERY_RESULT)) {
                    mReturn.append(" qry_show_value='" + getFieldValue(vo, 1, english, mData) + "' ");
                } else {
                    // Otherwise the query is run with the raw value to find the text to show.
                    mReturn.append(buildShowValue(mReq, vo, queryId, 0, xmlCache));
                }
            }
        } else if (qryProp != null && qryProp.getValue() != null && !"".equals(qryProp.getValue())) {
        	// Same name-to-id resolution as for entity-bound fields.
        	try {
                queryId = ""
            	+ CoreFacade.getInstance().getModalIdByName(qryProp.getValue(), mData.getEnvironmentId());
	        } catch (Exception e) {
	        	queryId = qryProp.getValue();
	        }
            // Fields that are neither entity-bound nor modal write no qryId.
            mReturn.append(" qryId='" + queryId + "' ");
            if (!inGrid) {

                if (isPropertyTrue(vo, IProperty.PROPERTY_STORE_MDL_QUERY_RESULT)) {
                    mReturn.append(" qry_show_value='" + getFieldValue(vo, 1, english, mData) + "' ");
                } else {
                    mReturn.append(buildShowValue(mReq, vo, queryId, 0, xmlCache));
                }
            }
        }
        
        // Default page size, replaced by the page-size property when it parses as a number.
        int pageSize = 5;
        // Total row count of a paged grid, used for page counts and for limiting the rows drawn.
        int rowCountNeeded = 0;
		// Non-zero marks the grid as paged for the child building below.
		int index = 0;
        // Only grids can be paged.
        if (IFldType.TYPE_GRID == vo.getFldTypId()) {
        	// The paged property counts as on when its value is "true" or "T".
        	FrmFldPropertyVo startProp = getFieldProperty(vo, IProperty.PROPERTY_PAGED_GRID);
        	// Any other value, including "1", leaves the grid unpaged.
        	if (startProp != null && ("true".equals(startProp.getValue()) || "T".equals(startProp.getValue()))){
        		// Switches the child building below to one page of rows.
        		index = 1;
                // The client uses startIndex to know which row the first shown one is.
                mReturn.append(" startIndex='" + multIdx + "'");
             
        		// Without a page-size property the default of 5 stays.
        		FrmFldPropertyVo pageSizeProp = getFieldProperty(vo, IProperty.PROPERTY_PAGED_GRID_SIZE);
        		if (pageSizeProp != null){
               
	        		try {
	        			// A value that is not a number is ignored and the default kept.
	        			pageSize = Integer.parseInt(pageSizeProp.getValue());
	        		} catch (NumberFormatException e) {
	        		}
        		}
        		// Also stores the row count on the field definition.
        		rowCountNeeded = computeRowCount(vo);
        		// Starts at 1 so a page size of 0 or less still reports one page.
        		int pages = 1;
        		// Only a positive page size splits rows into pages.
        		if (pageSize > 0){
        			// For example 12 rows with a page size of 5 give 2 whole pages here.
        			pages = rowCountNeeded / pageSize;
        			// The remainder of 2 rows adds a third page; an empty grid gets 0 from the
        			// division and is bumped to one page.
        			if ((rowCountNeeded % pageSize) > 0 || pages == 0){
        				pages++;
        			}
        		}
        		// For example multIdx 10 with a page size of 5 is page 3.
        		int curPage = (multIdx/pageSize)+1;
        		// curPage, pages and rowCount drive the client's pager.
        		mReturn.append(" curPage='" + curPage + "' pages='" +pages+ "' rowCount='" +rowCountNeeded+"'");

        	}
        }
        // Closes the opening tag; every later append is element content.
        mReturn.append(">");
        // Option lists go first inside the element.
        mReturn.append(optionsXML);

        // Set when this grid child has written fieldValue elements, so the button fallback below
        // is skipped.
        boolean hasValues = false;
        // Grid children write one fieldValue element per row from multIdx to multIdx + rowCount.
        if (inGrid) {
            // A child without an entry gets one so grid mode and later row values have a holder.
            if (attributes.get(vo.getAttId()) == null) {
                FrmFldValueVo attValue = new FrmFldValueVo();
                attValue.setAttId(vo.getAttId());
                attValue.setAttLabel(vo.getLabel());
                attValue.setAttMask(vo.getMask());
                attValue.setAttType(vo.getAttType());
                attValue.setAttName(vo.getAttName());
                attValue.setAttTransient(isPropertyTrue(vo, IProperty.PROPERTY_TRANSIENT));
                attValue.setValues(new ArrayList<>());
                attributes.put(vo.getAttId(), attValue);
            }
            // Grid mode is set on every render of a grid child, new or existing.
            attributes.get(vo.getAttId()).setGridMode(true);

            // List-like children get a row element per row, each with its own options and
            // selection.
            if ((IFldType.TYPE_SELECT == vo.getFldTypId())
                    || (IFldType.TYPE_MULIPLE == vo.getFldTypId())
                    || (IFldType.TYPE_RADIO == vo.getFldTypId())) {
                // One row per index in the requested range, whether or not a value is stored
                // there.
                for (int i = multIdx; i < multIdx + rowCount; i++) {
                    // Options are read per row, so row-specific lists filled by populate events
                    // are used.
                    String options = getSelectValues(mReq, vo, inGrid, i, english, mData);
                    // Each row element carries that row's properties and display value.
                    mReturn.append("<row " + getFieldProperties(vo, i) 
                    + " value='" + getFieldValue(vo, i, english, mData) + "'>");
                    mReturn.append(options);
                    mReturn.append("</row>");
                }
            } else if (attributes != null) {
            	// The entry exists at this point because it was created above when missing.
            	FrmFldValueVo attValue = attributes.get(vo.getAttId());
                if (attValue != null) {
                    // A null values list is handled in the else branch below with default texts.
                    if (attValue.getValues() != null) {
                        // Set before the loop so even an empty stored list counts as having
                        // values.
                        hasValues = true;
                        // Rows are drawn only as far as values are stored; the missing ones are
                        // padded after this loop.
                        for (int i = multIdx; i < multIdx + rowCount && i < attValue.getValues().size(); i++) {
                            String cacheXml = "";
                            // Links show the value property for the row when set, otherwise the
                            // stored value.
                            if (IFldType.TYPE_HREF == vo.getFldTypId()) {
                        		FrmFldPropertyVo valueProp = getFieldProperty(vo,
                        				IProperty.PROPERTY_VALUE, i);
                                String value;
                        		// The first condition repeats the enclosing type check, so only
                        		// the value property decides.
                        		if (IFldType.TYPE_HREF == vo.getFldTypId() && valueProp != null
                        				&& valueProp.getValue() != null
                        				&& !"".equals(valueProp.getValue())) {
                        			value = StringUtil.escapeXML3(valueProp.getValue());
                                } else {
                                	value = getFieldValue(vo, i, english, mData);
                                }
                            	mReturn.append("<fieldValue value='" + value + "' "
                            			+ getFieldProperties(vo, i) + " />");
                            } else if (IFldType.TYPE_FILE == vo.getFldTypId()) {
                                // With kb, file rows show the document of the user's language.
                                if (getParameterAsBoolean(mReq, "kb")) {
                                    mReturn.append("<fieldValue " + getFieldProperties(vo, i) + " "
                                    		+ getTranslationFileProperties(vo, i, mData) + " />");
                                } else {
                                	// The required signature is applied per row before the row's
                                	// file data is written, so the row shows its lock and sign
                                	// state.
                                	applyRequiredSignature(vo, userData, i);
                                    mReturn.append("<fieldValue " + getFieldProperties(vo, i) + " "
                                    		+ getFileProperties(vo, i, mData) + " />");
                                }
                            } else {
                                // Other children show the formatted value at this row.
                                String value = getFieldValue(vo, i, english, mData);

                                // Modal children add a show value found through the query, unless
                                // the query result is stored.
                                if (qryProp != null && qryProp.getValue() != null
                                        && !"".equals(qryProp.getValue())) {
                                    // The raw value is what the modal query compares against.
                                    cacheXml = getRawFieldValue(vo, i, english, mData, true);

                                    // Each row writes value, row properties, the show value and
                                    // the translation flags.
                                    mReturn.append("<fieldValue value='" + value + "' "
                                    		+ getFieldProperties(vo, i)
                                    		+ ((isPropertyTrue(vo, IProperty.PROPERTY_STORE_MDL_QUERY_RESULT)) ? ""
                                            : buildShowValue(mReq, vo, queryId, i, cacheXml)) + " "
                                            + getValueAttributes(vo, i, mData) + " />");
                                } else {
                                    // Entity-bound children without a modal property look up their
                                    // show value through the entity query.
                                    String showValue = "";
                                    // The unescaped value is passed so the lookup compares plain
                                    // text.
                                    if (vo.isEntityBind()) {
                                        showValue = buildShowValue(mReq, vo, queryId, 0,
                                                getFieldValue(vo, i, false, mData));
                                    }
                                    mReturn.append("<fieldValue value='" + value + "' "
                                    		+ getFieldProperties(vo, i) + " "
                                    		+ getValueAttributes(vo, i, mData) + " " + showValue + " />");
                                }
                            }
                        }
                        // When fewer values are stored than rows asked for, the rest are padded;
                        // for example multIdx 5, rowCount 5 and 7 stored values draw rows 5 and 6
                        // from values and pad rows 7 to 9.
                        if (attValue.getValues().size() < (multIdx + rowCount)) {
                            // The padding text is the common value property or, with the default
                            // property, the field's default.
                            FrmFldPropertyVo valueProp = getFieldProperty(vo,
                                    IProperty.PROPERTY_VALUE);
                            String v = "";
                            // Padding starts at whichever is later, the first requested row or the
                            // first unstored row.
                            for (int i = Math.max(multIdx, attValue.getValues().size());
                            		i < (multIdx + rowCount); i++) {
                                // The last chosen text is reused for every padded row, since v is
                                // only replaced, never reset.
                                if (valueProp != null) {
                                	v = StringUtil.escapeXML3(valueProp.getValue());
                                } else if (isPropertyTrue(vo, IProperty.PROPERTY_DEFAULT)) {
                                	v = getFieldValue(vo, i, english, mData);
                                }
                                mReturn.append("<fieldValue value='" + v + "' "
                                		+ getFieldProperties(vo, i) + " "
                                		+ getValueAttributes(vo, i, mData) + " />");
                            }
                        }
                    } else {
                        // A child whose entry has no value list shows the value property text, or
                        // an empty value, for every row.
                        hasValues = true;
                        FrmFldPropertyVo valueProp = getFieldProperty(vo,
                                IProperty.PROPERTY_VALUE);
                        String v = "";
                        for (int i = multIdx; i < multIdx + rowCount; i++) {
                            if (valueProp != null) {
                            	v = StringUtil.escapeXML3(valueProp.getValue());
                            } else {
                            	v = "";
                            }
                            mReturn.append("<fieldValue value='"
                            		+ v + "' " + getFieldProperties(vo, i) + " "
                            		+ getValueAttributes(vo, i, mData) + " />");
                        }
                    }
                } else if (isPropertyTrue(vo, IProperty.PROPERTY_DEFAULT)) {
                    hasValues = true;
                    for (int i = multIdx; i < multIdx + rowCount; i++) {
                            mReturn.append("<fieldValue value='" + getFieldValue(vo, i, english, mData) + "' />");
                    }
                }
            }
        }
        // Buttons in a grid with no values still get one fieldValue per row carrying the button
        // text.
        if (inGrid && IFldType.TYPE_BUTTON == vo.getFldTypId() && !hasValues) { 
            for (int i = multIdx; i < multIdx + rowCount; i++) { 
            	FrmFldPropertyVo valueProp = getFieldProperty(vo, IProperty.PROPERTY_VALUE);
            	String text = "";
            	if (valueProp != null) {
            		text = StringUtil.escapeXML3(valueProp.getValue());
            	}
            	mReturn.append("<fieldValue value='" + text + "'/>"); 
            }
        }
        // Grids are followed by their header and the child columns, or by rows taken from a query.
        if (IFldType.TYPE_GRID == vo.getFldTypId()) { 
            // A grid with a query property is filled from the query result instead of from its
            // children.
            FrmFldPropertyVo property = vo.getProperty(IProperty.PROPERTY_QUERY);
            // An empty query property falls through to the normal child-based grid.
            if (property != null && !property.getValue().equals("")) {
                mReturn.append(buildGridXml(loadQuery(property.getValue(), userData), userData)); 
            } else {
                // Header cells come from the child fields' labels and descriptions.
                mReturn.append(getGridHeader(mReq, vo.getFormFieldChilds()));
                // A paged grid draws only the rows of the current page.
                if (index != 0) {
                	// Rows left on the page; for example 12 rows, multIdx 10 and a page size of 5
                	// give a limit of 2.
                	int limit = pageSize;
	        		// Cut back when the page would go past the last row.
	        		if (multIdx + limit > rowCountNeeded){
	        			limit = rowCountNeeded - multIdx;
	        		}
    				// An empty grid with the include-first-row property still shows one blank row.
    				if (multIdx == 0 && limit == 0 && vo.hasProperty(IProperty.PROPERTY_INCLUDE_FIRST_ROW)) {
    					limit = 1;
    				}
                	// Each child column is drawn over the same row range.
                	if (vo.getFormFieldChilds() != null) {
                		
						for (FrmFieldVo child : vo.getFormFieldChilds()) {
							mReturn.append(buildFieldXml(mReq, child, true, multIdx, limit, english, userData));
						}
                	}
        		} else {
	                // Not paged: with a row count given, that range is drawn; otherwise all rows
	                // from 0 are drawn.
	                int curRow = 0;
	                // Set below from either the requested row count or the grid's full row count.
	                int rows;
	                // processGridFieldAction asks for one row when only the newly added row needs
	                // redrawing.
	                if (rowCount > 0) {
	                    // Only the requested rows are drawn.
	                    rows = rowCount;
	                    // The drawn range begins at the requested start instead of row 0.
	                    curRow = multIdx;
	                } else {
	                    // Full grid: all rows, with curRow left at 0.
	                    rows = computeRowCount(vo);
	                }
					// A grid without children writes only its header.
					if (vo.getFormFieldChilds() != null) {
				        for (FrmFieldVo child : vo.getFormFieldChilds()) {
				            mReturn.append(
                            		buildFieldXml(mReq, child, true,
		                                    curRow, rows, english, userData));
						}
					}
                }
            }
        }

        // Closes the field element opened at the start.
        mReturn.append("</field>");

        // Only top-level fields take up layout space.
        if (!inGrid) {
            // The right edge is x plus colspan, or x + 1 without a span; for example x 2 with
            // colspan 3 gives 5, so columns becomes at least 5.
            int posX = vo.getFrmFldPosX();
            // The colspan property is looked up among the common properties.
            FrmFldPropertyVo span = getFieldProperty(vo, IProperty.PROPERTY_COLSPAN);
            // A colspan without a number counts as a span of one.
            if (span != null && span.getFrmFldPrpNumValue() != null) {
            	posX += span.getFrmFldPrpNumValue().intValue();
            } else {
            	posX++;
            }
            // columns only grows, so the widest field sets the form's column count.
            if (posX > columns) {
            	columns = posX;
            }

            // The bottom edge is y plus rowspan, or y + 1 without a span.
            int posY = vo.getFrmFldPosY();
            span = getFieldProperty(vo, IProperty.PROPERTY_ROWSPAN);
            if (span != null && span.getFrmFldPrpNumValue() != null) {
            	posY += span.getFrmFldPrpNumValue().intValue();
            } else {
            	posY++;
            }
            // The header writes rows as maxPosY + 1.
            if (posY > maxPosY) {
                maxPosY = posY;
            }
        }
        return mReturn.toString();
    }

	/**
	 * Creates an attribute entry for a field that has none, copying label, mask, type and name
	 * from the definition; an existing entry is left unchanged, including its document flag.
	 */
	private void ensureAttribute(FrmFieldVo vo, boolean documentField) {
		// Only missing entries are created, so stored values are never replaced here.
		if (attributes.get(vo.getAttId()) == null) {
		    FrmFldValueVo attValue = new FrmFldValueVo();
		    if (vo != null) {
		        attValue.setAttLabel(vo.getLabel());
		        attValue.setAttMask(vo.getMask());
		        attValue.setAttType(vo.getAttType());
		        attValue.setAttName(vo.getAttName());
		    }
		    // The document flag is only set on entries created here.
		    attValue.setDocument(documentField);
		    attValue.setAttTransient(isPropertyTrue(vo, IProperty.PROPERTY_TRANSIENT));
		    attValue.setAttId(vo.getAttId());
		    attValue.setValues(new ArrayList<>());
		    attributes.put(vo.getAttId(), attValue);
		}
	}
	
	/**
	 * Builds the gridHeader element with one col per child field. For attribute fields the label
	 * is the changed label or the translated title, and the description is the translated
	 * description or the tooltip property. For other fields the grid-label or value property is
	 * used for both.
	 */
	private String getGridHeader(HttpServletRequestResponse request, Collection<FrmFieldVo> formFieldChilds) {
        UserData userData = getUserData(request);
	   	StringBuilder mReturn = new StringBuilder();
	   	// A grid without children gets no header element at all.
	   	if (formFieldChilds != null) {
	   		mReturn.append("<gridHeader>");
	   		for (FrmFieldVo vo: formFieldChilds) {
	   			String title = "";
	   			String colTitle = "";
	   	    	// Attribute-bound children take their header text from the attribute.
	   	    	if (vo.getAttId() != null) {
	   	            final FrmFldValueVo attValue = attributes.get(vo.getAttId());
	   	            // A label changed at run time wins over the translated one.
	   	            if (attValue != null && attValue.isChangedLabel()) {
	   	                title = attValue.getAttLabel();
	   	            } else {
	                    // Title and description are both translated for the user's environment and
	                    // language.
	                    title = TranslationManager.getAttTitle(vo.getAttName(), vo.getLabel(),
	                    		userData.getEnvironmentId(), userData.getLangId());
	   	            }
                    // The description is always translated, and then replaced by a non-empty
                    // tooltip below.
                    colTitle = TranslationManager.getAttDesc(vo.getAttName(), vo.getAttDesc(),
                    		userData.getEnvironmentId(), userData.getLangId());
	   	            // A non-empty tooltip property replaces the description.
	   	            if (vo.getProperty(IProperty.PROPERTY_TOOLTIP) != null
	   	            		&& vo.getProperty(IProperty.PROPERTY_TOOLTIP).getValue().length() > 0) {
		   	            	colTitle = vo.getProperty(IProperty.PROPERTY_TOOLTIP).getValue();
	   	            }      
	   	    	} else {
	   	    		// Fields without an attribute take both texts from their grid label or value
	   	    		// property.
	   	    		FrmFldPropertyVo text = getFieldProperty(vo, IProperty.PROPERTY_VALUE);
	   	    		// Buttons and labels prefer the grid-label property over their own value text.
	   	    		if (IFldType.TYPE_BUTTON == vo.getFldTypId() || IFldType.TYPE_LABEL == vo.getFldTypId()) {
	   	    			FrmFldPropertyVo label = getFieldProperty(vo, IProperty.PROPERTY_GRID_LABEL);
	   	    			if (label != null) {
	   	    				colTitle = label.getValue();
	   	    				title = label.getValue();
	   	    			} else if (text != null) {
	   	    				colTitle = text.getValue();
	   	    				title = text.getValue();
	   	    			}
	   	    		} else {
	   	    			if (text != null) {
	   	    				colTitle = text.getValue();
	   	    				title = text.getValue();
	   	    			}
	   	    		}
	   	    	}
	   	    	// The element's title attribute receives colTitle, the description or tooltip, and
	   	    	// its colTitle attribute receives title, the label.
	   	    	mReturn.append("<col title='" + StringUtil.escapeXML3(colTitle) + "' colTitle='" + StringUtil.escapeXML3(title) + "'/>");
	   		}
	   		mReturn.append("</gridHeader>");
	   	}
		return mReturn.toString();
	}

	/**
	 * Finds the default query of an entity for the user's environment; a service failure is
	 * reported as a message and gives null.
	 */
	private String getEntityBindValue(final HttpServletRequestResponse mReq, Integer entId) {
	    try {
	        Integer environmentId = getUserData(mReq).getEnvironmentId();
	        return EntityFormService.getInstance().getOneEntityQueryId(environmentId, entId);
	    } catch (DogmaException e) {
	        addMessage(e);
	        return null;
	    }
	}
	
	/**
	 * Row count of a grid is the longest value list among its attribute-bound children; for
	 * example children holding 3 and 5 values give 5. The count is stored on the field as well as
	 * returned.
	 */
	private int computeRowCount(FrmFieldVo vo) {
		int rowCount = 0;
		if (vo.getFormFieldChilds() != null) {
			for (FrmFieldVo child: vo.getFormFieldChilds()) {
				if (child.getAttId() != null) {
					FrmFldValueVo attValue = attributes.get(child.getAttId());
					if (attValue != null && attValue.getValues() != null
							&& attValue.getValues().size() > rowCount) {
						rowCount = attValue.getValues().size();
					}
				}
			}
		}
		// An empty grid with include-first-row counts as one row.
		if (rowCount == 0 && vo.hasProperty(IProperty.PROPERTY_INCLUDE_FIRST_ROW)) {
			rowCount = 1;
		}
		// Stores the count on the definition, which other code reads as the grid's row count.
		vo.setRowCount(new Integer(rowCount));
		return rowCount;
	}

  /**
   * Builds the possibleValue elements of a select, radio or multiple select for one row, with the
   * current values marked as selected. Entity-backed lists are refilled first and populate events
   * run before the list is read.
   */
  public String getSelectValues(HttpServletRequestResponse request, FrmFieldVo fieldVo, boolean grid, int index,
      boolean ajax, UserData data) {
    StringBuilder builder = new StringBuilder();
    // Entity-backed lists are rebuilt from the entity on every call.
    if (isPropertyTrue(fieldVo, IProperty.PROPERTY_ENTITY)) {
      FrmFldPropertyVo orderBy = getFieldProperty(fieldVo, IProperty.PROPERTY_ENTITY);
      // An empty first option is added unless the field forbids a null value or is a radio; the
      // grid flag makes the list per-row.
      populateEntity(fieldVo, orderBy.getValue(), !(isPropertyTrue(fieldVo, IProperty.PROPERTY_CMB_NO_NULL_VALUE))
          && !(fieldVo.getFldTypId().equals(IFldType.TYPE_RADIO)), grid, index, data);
    }
    // Populate events run after the entity fill, so server classes can change the list.
    populate(request, fieldVo, index, data);
    // Read after the events so their changes are seen.
    FrmFldValueVo fieldValue = this.attributes.get(fieldVo.getAttId());
    Collection possibleValues = null;
    if (fieldValue != null) {
      // In a grid the row's own list wins, then the list of the multiplied row, then the list
      // stored under Integer.MAX_VALUE.
      if (grid) {
        possibleValues = fieldValue.getPossibleValuesGrid(index);
        if (possibleValues != null) {
          possibleValues = fieldValue.getPossibleValuesGrid(index);
        } else {
          // Used when the row has no list of its own.
          possibleValues = fieldValue.getPossibleValues(getMultipliedIndex() - 1);
          if (possibleValues == null) {
            possibleValues = fieldValue.getPossibleValues(Integer.MAX_VALUE);
          }
        }
      } else {
        // Position of the current multiplied form, never below 0
        int multipliedIndex = getMultipliedIndex() - 1;
        // Outside multiplied forms the index would be -1, so it is held at 0.
        if (multipliedIndex < 0) {
          multipliedIndex = 0;
        }
        // The row's list comes first, then the one under Integer.MAX_VALUE, then the field's
        // shared list.
        possibleValues = fieldValue.getPossibleValues(multipliedIndex);
        if (possibleValues == null) {
          possibleValues = fieldValue.getPossibleValues(Integer.MAX_VALUE);
          if (possibleValues == null) {
            possibleValues = fieldValue.getPossibleValues();
          }
        }
      }
    }
    // Without any list, only the empty fallback option is written.
    if (possibleValues != null) {
      ArrayList<Object> values = new ArrayList<Object>();
      if (fieldValue != null) {
        // Selects and radios compare against the single current value, multiple selects against
        // all stored values.
        if ((fieldVo.getFldTypId().equals(IFldType.TYPE_SELECT)) || (fieldVo.getFldTypId().equals(IFldType.TYPE_RADIO))) {
          // A grid row compares against its own stored value.
          if (grid) {
            values.add(getFieldValueAt(fieldVo, index));
          } else {
            values.add(getFieldValue(fieldVo));
          }
        } else if (fieldVo.getFldTypId().equals(IFldType.TYPE_MULIPLE) && (fieldValue.getValues() != null)) {
          values.addAll(fieldValue.getValues());
        }
      }
      // Environment formats are needed to compare stored numbers and dates with option texts.
      Integer envId = data.getEnvironmentId();
      // The numeric format used to parse option texts before comparing them with stored numbers.
      String numericFmt = EnvParameters.getEnvParameter(envId, "prmtEnvFmtNumeric");
      // The decimal separator is the parameter's first character, or the null character when it is
      // missing.
      char decimalSep = EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep") != null
          ? EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep").charAt(0) : '\0';
      // An empty thousands parameter also gives the null character.
      char thousSep = ((EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep") != null)
          && (EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").length() != 0))
              ? EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").charAt(0) : '\0';
      // The date format used to parse option texts before comparing them with stored dates.
      String dateFmt = EnvParameters.getEnvParameter(envId, "prmtEnvFmtDate");
      // Each option is written once, marked when it matches one of the current values.
      for (CmbDataVo select : (Collection<CmbDataVo>) possibleValues) {
        String selected = "";
        // Matching stops at the first current value that selects this option.
        for (Object value : values) {
          // Numbers are compared after parsing the option text with the environment format; an
          // empty option value never matches a number.
          if (value instanceof Double && select.getValue() != null && select.getValue().length() != 0) {
            selected = (ApiaTranslator.strToDouble(select.getValue(), numericFmt, decimalSep, thousSep)
                .equals((Double) value)) ? "selected='true'" : "";
          }
          // Strings are compared exactly.
          if (value instanceof String) {
            selected = (select.getValue().equals((String) value)) ? "selected='true'" : "";
          }
          // Dates match when the parsed option text equals the stored date.
          if (value instanceof Date) {
            Date date = ApiaTranslator.strToDate(select.getValue(), dateFmt);
            selected = ((date != null) && date.equals((Date) value)) ? "selected='true'" : "";
          }
          // Without this break a later value could reset selected to empty.
          if (!"".equals(selected)) {
            break;
          }
        }
        // The ajax flag chooses escapeXML3 for value and text; otherwise escapeXML4 is used.
        if (ajax) {
          builder.append("<possibleValue " + selected + " value='" + StringUtil.escapeXML3(select.getValue()) + "'>"
              + StringUtil.escapeXML3(select.getText()) + "</possibleValue>");
        } else {
          builder.append("<possibleValue " + selected + " value='" + StringUtil.escapeXML4(select.getValue()) + "'>"
              + StringUtil.escapeXML4(select.getText()) + "</possibleValue>");
        }
      }
    }
    // An empty result becomes one empty, selected option so the client never receives an empty
    // list.
    if (builder.toString().length() == 0) {
      builder.append("<possibleValue selected='true' value=''></possibleValue>");
    }
    return builder.toString();
  }

  /**
   * Builds the nested option XML of a tree field; an entity-backed tree is rebuilt first and
   * populate events run at row 0.
   */
  public String getTreeSelectValues(HttpServletRequestResponse request, FrmFieldVo fieldVo, UserData data) {
    StringBuilder builder = new StringBuilder();
    Integer envId = data.getEnvironmentId();
    // Entity-backed trees are rebuilt from the entity on every call.
    if (isPropertyTrue(fieldVo, IProperty.PROPERTY_ENTITY)) {
      FrmFldPropertyVo orderBy = getFieldProperty(fieldVo, IProperty.PROPERTY_ENTITY);
      treePopulateEntity(envId, fieldVo, orderBy.getValue());
    }
    // Populate events always run for row 0.
    this.populate(request, fieldVo, 0, data);
    FrmFldValueVo fieldValue = this.attributes.get(fieldVo.getAttId());
    Collection possibleValues = null;
    if (fieldValue != null) {
      // Only the tree list is used; plain possible values are ignored.
      possibleValues = fieldValue.getTreePossibleValues();
    }
    if (possibleValues != null) {
      ArrayList values = new ArrayList();
      // Every stored value counts as selected, so multi-select trees show all of them.
      if ((fieldValue != null) && (fieldValue.getValues() != null)) {
        values.addAll(fieldValue.getValues());
      }
      String numericFmt = EnvParameters.getEnvParameter(envId, "prmtEnvFmtNumeric");
      char decimalSep = EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep") != null
          ? EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep").charAt(0) : '\0';
      char thousSep = '\0';
      if ((EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep") != null)
          && (EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").length() != 0)) {
        thousSep = EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").charAt(0);
      }
      // Each root node formats itself, and presumably its children, with the selected values and
      // environment formats.
      for (TreeDataVo select : (Collection<TreeDataVo>) possibleValues) {
        // Formatting uses the same environment number separators as select options.
        builder.append(select.formatAsPossibleValues(values, numericFmt, decimalSep, thousSep));
      }
    }
    return builder.toString();
  }

  /**
   * Current raw value of a field: row 0, or the multiplied row when the form is multiplied.
   */
  private Object getFieldValue(FrmFieldVo field) {
    // getFieldValueAt returns an empty String when nothing is stored there.
    return !hasBeenMultiplied() ? this.getFieldValueAt(field, 0) : this.getFieldValueAt(field, getMultipliedIndex() - 1);
  }

  /**
   * Retrieves a string with fields properties.
   */
  public String getFieldProperties(FrmFieldVo fldVo, int index) {
    // Builds properties='{name:&quot;...&quot;, ...}', an object literal whose quotes are written
    // as &quot; so it can sit inside a single-quoted attribute. Per-row properties for index come
    // first; common properties are added only when the same id was not already written. File
    // fields also get WebDAV edition, document-monitor and file-dialog entries.
    Collection<Integer> usedProperties = new ArrayList<Integer>();
    String nameFld = "";
    Boolean fldAllWebDav = null;
    boolean fldAltAllFields = false;
    StringBuilder fldProperties = new StringBuilder();
    fldProperties.append("properties='{");
    // The name property overrides the attribute name as the field's client name.
    FrmFldPropertyVo frmFldPropertyVo = getFieldProperty(fldVo, IProperty.PROPERTY_NAME);
    if (frmFldPropertyVo != null && frmFldPropertyVo.getValue() != null && !"".equals(frmFldPropertyVo.getValue())) {
      nameFld = frmFldPropertyVo.getValue();
    } else {
      nameFld = fldVo.getAttName();
    }
    // The name always comes first, so later entries can all start with a comma.
    fldProperties.append("name:&quot;" + StringUtil.escapeXML3(nameFld) + "&quot;");
    Collection<FrmFldPropertyVo> fProperties;
    // Per-row properties are keyed by row index, with Integer.MAX_VALUE used for grid columns.
    if (fldVo.getPropertiesByIndex().get(index) != null) {
      fProperties = fldVo.getPropertiesByIndex().get(index);
      if (fProperties != null) {
        for (FrmFldPropertyVo sp : fProperties) {
          // The require-signature property is only sent when signatures are checked for this
          // owner.
          if (sp.getPrpId().equals(IProperty.PROPERTY_REQUIRE_SIGNATURE) && !mustCheckRequiredSignature()) {
            continue;
          }
          String propertyName = getPropertyName(sp.getPrpId().intValue());
          if (propertyName != null) {
            fldProperties.append(", ");
            // Quotes in the value become &quot; before escapeXML3, so they cannot end the entry.
            String esc = StringUtil.replaceAll(sp.getValue(), "\"", "&quot;");
            fldProperties.append(propertyName + ":&quot;" + StringUtil.escapeXML3(esc) + "&quot;");
            // Recorded so the common property with the same id is skipped below.
            usedProperties.add(sp.getPrpId());
            // Images also get an alt entry with the image's description.
            if (sp.getPrpId().equals(IProperty.PROPERTY_IMAGE)) {
              try {
                ImagesVo img = CoreFacade.getInstance().getImageVo(sp.getValue());
                if (img != null) {
                  String imgDescription = StringUtil.replaceAll(img.getImgDescription(), "\"", "&quot;");
                  fldProperties.append(", alt:&quot;" + StringUtil.escapeXML3(imgDescription) + "&quot;");
                }
              } catch (DogmaException e1) {
                e1.printStackTrace();
              }
            }
            // Any tooltip property stops the description from being added as a tooltip below.
            if (sp.getPrpId().equals(IProperty.PROPERTY_TOOLTIP)) {
              fldAltAllFields = true;
            }
          }
        }
      }
    }
    // Properties common to all indexes, unless already written above
    if (fldVo.getFormFieldsProperties() != null) {
      // Common properties apply to every row.
      fProperties = fldVo.getFormFieldsProperties();
      for (FrmFldPropertyVo frmFldProperty : fProperties) {
        String propertyName = getPropertyName(frmFldProperty.getPrpId().intValue());
        // Properties without a client name are never written.
        if (propertyName != null && !usedProperties.contains(frmFldProperty.getPrpId())) {
          // The require-signature property is skipped unless signatures are checked.
          if (!(frmFldProperty.getPrpId().equals(IProperty.PROPERTY_REQUIRE_SIGNATURE)
              && !mustCheckRequiredSignature())) {
            // For the form with id 4, common property values are written without quote replacement
            // or escaping.
            if (this.formDefinition.getFrmId().equals(4)) {
              fldProperties.append(", ");
              fldProperties.append(propertyName + ":&quot;" + frmFldProperty.getValue() + "&quot;");
            } else {
              String esc = StringUtil.replaceAll(frmFldProperty.getValue(), "\"", "&quot;");
              // Allow-edition is turned into true or false: "1" is true, an empty value follows
              // the global WebDAV parameter and any other value is false.
              if (IProperty.PROPERTY_ALLOW_EDITION == frmFldProperty.getPrpId().intValue()) {
                fldAllWebDav = "1".equals(esc)
                    || (("".equals(esc) && Parameters.DOCUMENT_ALLOW_WEBDAV_EDITION));
                esc = Boolean.toString(fldAllWebDav.booleanValue());
              }
              // The document-monitor property is not written as a plain entry; the file block
              // below uses it.
              if (IProperty.PROPERTY_DOCUMENT_MONITOR != frmFldProperty.getPrpId().intValue()) {
                fldProperties.append(", ");
                fldProperties.append(propertyName + ":&quot;" + StringUtil.escapeXML3(esc) + "&quot;");
              }
            }
            // Images get an alt entry here too, even when the property came only from the common
            // list.
            if (frmFldProperty.getPrpId().equals(IProperty.PROPERTY_IMAGE)) {
              try {
                ImagesVo img = CoreFacade.getInstance().getImageVo(frmFldProperty.getValue());
                if (img != null) {
                  String imgDescription = StringUtil.replaceAll(img.getImgDescription(), "\"", "&quot;");
                  fldProperties.append(", alt:&quot;" + StringUtil.escapeXML3(imgDescription) + "&quot;");
                }
              } catch (DogmaException e) {
                e.printStackTrace();
              }
            }
            if (frmFldProperty.getPrpId().equals(IProperty.PROPERTY_TOOLTIP)) {
              fldAltAllFields = true;
            }
          }
        }
      }
    }
    // File fields without an allow-edition property still tell the client whether WebDAV edition
    // is allowed, from the global parameter.
    if ((IFldType.TYPE_FILE == fldVo.getFldTypId().intValue()) && (fldAllWebDav == null)) {
      fldProperties
          .append(", " + getPropertyName(IProperty.PROPERTY_ALLOW_EDITION) + ":&quot;" + Parameters.DOCUMENT_ALLOW_WEBDAV_EDITION
              + "&quot;");
    }
    // Without a tooltip property the attribute description is the tooltip.
    if (!fldAltAllFields) {
      fldProperties.append(", " + getPropertyName(IProperty.PROPERTY_TOOLTIP) + ":&quot;"
          + StringUtil.escapeXML(StringUtil.escapeXML5(fldVo.getAttDesc())) + "&quot;");
    }
    // File fields get extra entries for the document dialog.
    if (IFldType.TYPE_FILE == fldVo.getFldTypId().intValue()) {
      boolean active = false;
      Integer th = null;
      try {
        // Picking from the document monitor is on when the field has a monitor property, the
        // environment allows selecting documents in the system, or the global parameter allows it.
        if (fldVo.hasProperty(IProperty.PROPERTY_DOCUMENT_MONITOR)
            || EnvParameters.getEnvParameterBoolean(fldVo.getEnvId(), "prmtEnvAlSelDcInSys")
            || Parameters.DOCUMENT_ALLW_SEL_DOC_FRM_DOC_MON) {
          active = true;
          // A named monitor property is resolved to that monitor's id; an unknown name leaves no
          // id.
          if (fldVo.hasProperty(IProperty.PROPERTY_DOCUMENT_MONITOR)) {
            FrmFldPropertyVo allAcThPropertyVo = fldVo.getProperty(IProperty.PROPERTY_DOCUMENT_MONITOR);
            MonDocumentVo monitorDoc = CoreFacade.getInstance()
                .getMonitorDocumentVoByName(allAcThPropertyVo.getFrmFldPrpStrValue());
            th = (monitorDoc != null) ? monitorDoc.getMonDocId() : null;
          } else if (EnvParameters.getEnvParameterBoolean(fldVo.getEnvId(), "prmtEnvAlSelDcInSys")) {
            // The environment's chosen monitor id is used when the environment setting turned the
            // feature on.
            th = EnvParameters.getEnvParameterInteger(fldVo.getEnvId(), "prmtEnvSelDcInSys");
          } else if (Parameters.DOCUMENT_ALLW_SEL_DOC_FRM_DOC_MON) {
            // The global parameter alone uses monitor id 1.
            th = 1;
          }
        }
        // These file-dialog values are written without quotes, so they appear as bare values in
        // the object.
        if (fldVo.hasProperty(IProperty.PROPERTY_DOCUMENT_SHOW_FOLDERS_TREE_BTN)) {
          fldProperties.append(", " + getPropertyName(IProperty.PROPERTY_DOCUMENT_SHOW_FOLDERS_TREE_BTN) + ":" + fldVo.getProperty(IProperty.PROPERTY_DOCUMENT_SHOW_FOLDERS_TREE_BTN).getValue());
        }
        if (fldVo.hasProperty(IProperty.PROPERTY_DOCUMENT_SHOW_FOLDERS_TREE_STR)) {
          fldProperties.append(", " + getPropertyName(IProperty.PROPERTY_DOCUMENT_SHOW_FOLDERS_TREE_STR) + ":" + fldVo.getProperty(IProperty.PROPERTY_DOCUMENT_SHOW_FOLDERS_TREE_STR).getValue());
        }
        if (fldVo.hasProperty(IProperty.PROPERTY_DOCUMENT_NO_ALLOW_DRAG_DROP)) {
          fldProperties.append(", " + getPropertyName(IProperty.PROPERTY_DOCUMENT_NO_ALLOW_DRAG_DROP) + ":" + fldVo.getProperty(IProperty.PROPERTY_DOCUMENT_NO_ALLOW_DRAG_DROP).getValue());
        }
        if (fldVo.hasProperty(IProperty.PROPERTY_DOCUMENT_NO_SHOW_MODAL_ON_DROP)) {
          fldProperties.append(", " + getPropertyName(IProperty.PROPERTY_DOCUMENT_NO_SHOW_MODAL_ON_DROP) + ":" + fldVo.getProperty(IProperty.PROPERTY_DOCUMENT_NO_SHOW_MODAL_ON_DROP).getValue());
        }
        if (fldVo.hasProperty(IProperty.PROPERTY_DOCUMENT_SHOW_DESCRIPTION)) {
          fldProperties.append(", " + getPropertyName(IProperty.PROPERTY_DOCUMENT_SHOW_DESCRIPTION) + ":" + fldVo.getProperty(IProperty.PROPERTY_DOCUMENT_SHOW_DESCRIPTION).getValue());
        }
        // documentMonitorCus carries a monitor id; without one the client is told to use its
        // default monitor.
        if (active) {
          // The two entries are exclusive: an id gives documentMonitorCus, no id gives
          // documentMonitorDef.
          fldProperties.append((th != null) ? ", documentMonitorCus:" + th : ", documentMonitorDef:&quot;true&quot;");
        }
        if (fldVo.hasProperty(IProperty.PROPERTY_DOCUMENT_ROOT_FLD_TO_SHOW_FRM)) {
          fldProperties.append(", " + getPropertyName(IProperty.PROPERTY_DOCUMENT_ROOT_FLD_TO_SHOW_FRM) + ":" + fldVo.getProperty(IProperty.PROPERTY_DOCUMENT_ROOT_FLD_TO_SHOW_FRM).getValue());
        }
        if (fldVo.hasProperty(IProperty.PROPERTY_DOCUMENT_DEFAULT_FOLDER)) {
          fldProperties.append(", " + getPropertyName(IProperty.PROPERTY_DOCUMENT_DEFAULT_FOLDER) + ":" + fldVo.getProperty(IProperty.PROPERTY_DOCUMENT_DEFAULT_FOLDER).getValue());
        }
      } catch (DogmaException e) {
        e.printStackTrace();
      }
    }
    // Closes the object and the single-quoted attribute.
    fldProperties.append("}'");
    return fldProperties.toString();
  }

  /**
   * Retrieves form properties indicated.
   */
  public String getFormPropertiesForAjax() {
    // Reports form properties changed through AJAX: c="t" or c="f" for the closed state and v="t"
    // or v="f" for the hidden state. Each dirty flag is cleared once reported, so a change is sent
    // only once.
    String rt = "";
    if (getFormDefinition().getFormProperties() != null) {
      for (FrmPropertyVo p : getFormDefinition().getFormProperties()) {
        // The closed state also updates ajaxCheckedFlag so the next full render agrees with the
        // client.
        if (p.getPrpId().equals(IProperty.PROPERTY_FORM_CLOSED) && p.getAjaxDirty()) {
          ajaxCheckedFlag = hasProperty(IProperty.PROPERTY_FORM_CLOSED);
          p.unsetAjaxDirty();
          if (ajaxCheckedFlag) {
            rt += " c=\"t\"";
          } else {
            rt += " c=\"f\"";
          }
        } else if (p.getPrpId().equals(IProperty.PROPERTY_FORM_HIDDEN) && p.getAjaxDirty()) {
          p.unsetAjaxDirty();
          if (hasProperty(IProperty.PROPERTY_FORM_HIDDEN)) {
            rt += " v=\"t\"";
          } else {
            rt += " v=\"f\"";
          }
        }
      }
    }
    return rt;
  }

  /**
   * Retrieves form properties indicated.
   */
  public String getFormProperties() {
    // Lists the form properties whose value is "T" or "true" and that have a client name, each as
    // name:&quot;true&quot;; the closed state is left out because the header sends it as
    // prpFrmClosed.
    StringBuilder formProperties = new StringBuilder();
    formProperties.append("properties='{");
    if (getFormDefinition().getFormProperties() != null) {
      boolean first = true;
      for (FrmPropertyVo p : getFormDefinition().getFormProperties()) {
        // Properties set to anything other than "T" or "true" are left out rather than sent as
        // false.
        if (!p.getPrpId().equals(IProperty.PROPERTY_FORM_CLOSED)
            && (getPropertyName(p.getPrpId().intValue()) != null)
            && ("T".equals(p.getFrmPrpStrValue()) || "true".equals(p.getFrmPrpStrValue()))) {
          if (first) {
            first = false;
          } else {
            formProperties.append(", ");
          }
          String propertyName = getPropertyName(p.getPrpId().intValue());
          formProperties.append(propertyName + ":&quot;true&quot;");
        }
      }
    }
    formProperties.append("}'");
    return formProperties.toString();
  }

  /**
   * Current function bodies of form and field events.
   */
  private String getFormScripting() {
    return this.formScripting.toString();
  }

  /**
   * Script includes and the inline functions of the last render, ready to be put into the page
   * after the form markup.
   */
  public String getScript() {
    // Includes are written before the inline block, so the custom class files are referenced
    // before the generated functions that call them.
    StringBuilder script = new StringBuilder();
    script.append(this.scriptIncludes.toString());
    script.append("\n<script>");
    script.append(getFormScripting());
    script.append("</script>");
    return script.toString();
  }

  /**
   * Fires the field's events with id 5 for the current index; errors go to the execution bean.
   */
  protected void populate(HttpServletRequestResponse request, final FrmFieldVo fieldVo, final int index,
      final UserData data) {
    // Fires every populate event bound to the field, after setting its fire index, owner and form;
    // a DogmaException goes to the execution bean instead of the caller.
    try {
      if (fieldVo.getEventsBusClasses() != null) {
        for (EvtBusClassVo ee : fieldVo.getEventsBusClasses()) {
          // Only populate events are fired here; other events of the field are ignored.
          if (ee.getEvtId().intValue() == EventVo.EVENT_FLD_POPULATE) {
            // In a multiplied form the fire index is always the multiplied row, whatever index was
            // passed.
            if (this.hasBeenMultiplied()) {
              fieldVo.setFireIndex(getMultipliedIndex() - 1);
            } else {
              fieldVo.setFireIndex(index);
            }
            // The owner letter ("P", "E" or empty) tells the server classes which execution
            // context the field belongs to.
            fieldVo.setFieldOwner(this.getParentBeanDesc());
            EventVo event = new EventVo();
            event.setEvtId(ee.getEvtId());
            event.setEvtSource(fieldVo);
            fieldVo.setFormBean(this);
            fieldVo.setOwnerVo(this.getFormDefinition());
            // Forwarded to the execution bean, which runs the bound server classes.
            fireEvent(event, data);
          }
        }
      }
    } catch (DogmaException e) {
      // An exception stops the remaining populate events of this field.
      executionBean.processException(request, e);
    }
  }

  /**
   * Retrieves a string with fields size attributes.
   */
  private String getSizeAttributes(FrmFieldVo fldVo) {
    // Builds the cols and rows attributes from the span properties; grids and editors without a
    // colspan take the form's current column count.
    StringBuilder sizeAttribues = new StringBuilder();
    FrmFldPropertyVo fProperty = getFieldProperty(fldVo, IProperty.PROPERTY_COLSPAN);
    FrmFldPropertyVo fProperty2 = getFieldProperty(fldVo, IProperty.PROPERTY_ROWSPAN);
    // A colspan without a number is treated as missing.
    if ((fProperty != null) && (fProperty.getFrmFldPrpNumValue() != null)) {
      sizeAttribues.append(" cols='" + fProperty.getFrmFldPrpNumValue().intValue() + "' ");
    } else if ((IFldType.TYPE_GRID == fldVo.getFldTypId().intValue())
        || (IFldType.TYPE_EDITOR == fldVo.getFldTypId().intValue())) {
      // This reads columns as it stands when the field is drawn, which may still grow for later
      // fields.
      sizeAttribues.append(" cols='" + this.columns + "' ");
    }
    if ((fProperty2 != null) && (fProperty2.getFrmFldPrpNumValue() != null)) {
      sizeAttribues.append(" rows='" + fProperty2.getFrmFldPrpNumValue().intValue() + "' ");
    }
    return sizeAttribues.toString();
  }

  /**
   * Retrieves a string with fields event attributes.
   */
  private String getEventAttributes(FrmFieldVo fldVo, final UserData user) {
    // Writes one HTML event attribute per distinct event id, pointing to the generated function
    // fnc_<frmId>_<fldId>_<evtId>_<owner>, and generates those functions through
    // buildFieldEventScripts. Grid add, delete and sort events also get allAjax_<evtId>='true'
    // when every server class of the event may run through AJAX.
    ArrayList<Integer> usedEvents = new ArrayList<Integer>();
    StringBuilder eventAttribues = new StringBuilder();
    if (fldVo.getEventsBusClasses() != null) {
      // Sorts the field's own event list in place by execution order; the cast needs it to be an
      // ArrayList.
      Collections.sort((ArrayList<EvtBusClassVo>) fldVo.getEventsBusClasses(),
          EventExecutionOrderComparator.getInstance());
      for (EvtBusClassVo evt : fldVo.getEventsBusClasses()) {
        // An event id bound to several classes gets a single attribute.
        if (!usedEvents.contains(evt.getEvtId())) {
          usedEvents.add(evt.getEvtId());
          // Only these events are written as HTML event attributes
          if ((EventVo.EVENT_FLD_ONCLICK == evt.getEvtId().intValue())
              || (EventVo.EVENT_FLD_ONCHANGE == evt.getEvtId().intValue())
              || (EventVo.EVENT_FLD_ONMODALRETURN == evt.getEvtId().intValue())
              || (EventVo.EVENT_FLD_GRID_ADD == evt.getEvtId().intValue())
              || (EventVo.EVENT_FLD_GRID_DEL == evt.getEvtId().intValue())
              || (EventVo.EVENT_FLD_GRID_COLUMN_SELECT == evt.getEvtId().intValue())
              || (EventVo.EVENT_FLD_GRID_SORT == evt.getEvtId().intValue())) {
            // Only click, change, modal return and the grid events are wired as attributes;
            // others, such as populate, are fired by the server.
            eventAttribues.append(" " + EventVo.getHTMLEvent(evt.getEvtId().intValue()));
            eventAttribues.append("='");
            // The name must match the function header built in buildFieldEventScripts.
            eventAttribues.append("fnc_");
            eventAttribues.append(fldVo.getFrmId());
            eventAttribues.append("_");
            eventAttribues.append(fldVo.getFrmFldId());
            eventAttribues.append("_");
            eventAttribues.append(evt.getEvtId());
            eventAttribues.append("_");
            // The owner letter keeps process and entity functions apart when both show the same
            // form.
            eventAttribues.append(this.getParentBeanDesc());
            eventAttribues.append("' ");
          }
        }
      }
    }
    // Called here so the functions exist for any attribute written above.
    buildFieldEventScripts(fldVo, user);
    // Field type 14: mark the events whose business classes all pass the flag checks
    if (IFldType.TYPE_GRID == fldVo.getFldTypId().intValue() && fldVo.getEventsBusClasses() != null) {
      for (EvtBusClassVo evt : fldVo.getEventsBusClasses()) {
        if ((EventVo.EVENT_FLD_GRID_ADD == evt.getEvtId().intValue())
            || (EventVo.EVENT_FLD_GRID_DEL == evt.getEvtId().intValue())
            || (EventVo.EVENT_FLD_GRID_SORT == evt.getEvtId().intValue())) {
          // All stays true when the event has no server classes.
          boolean all = true;
          Collection<BusClassVo> busClasses = evt.getBusClassesJava();
          if (busClasses != null) {
            for (BusClassVo bc : busClasses) {
              // Any class not flagged for AJAX update makes the event false.
              all = bc.getFlagValue(BusClassVo.FLAG_UPDATE_AJAX);
              if (!all) {
                break;
              }
              // A field-level binding can also turn AJAX off for one class.
              for (FrmFldEvtBusClassVo fe : fldVo.getFormFieldsEvents()) {
                if (fe.getEvtId().equals(evt.getEvtId()) && fe.getBusClaId().equals(bc.getBusClaId())) {
                  all = fe.getFlagValue(FrmFldEvtBusClassVo.FLAG_AJAX);
                  if (!all) {
                    break;
                  }
                }
              }
              if (!all) {
                break;
              }
            }
          }
          // Only events where every class passed get the allAjax attribute.
          if (all) {
            eventAttribues.append(" allAjax_" + evt.getEvtId().intValue() + "='true'");
          }
        }
      }
    }
    return eventAttribues.toString();
  }

  /**
   * True when any event of the field has at least one server class.
   */
  private boolean hasBusClassEvents(FrmFieldVo fldVo) {
    if (fldVo.getEventsBusClasses() != null) {
      for (EvtBusClassVo evt : fldVo.getEventsBusClasses()) {
        if (!CollectionUtil.isEmpty(evt.getBusClassesJava())) {
          return true;
        }
      }
    }
    return false;
  }
	
	/**
	 * Orders entity combo entries by their number.
	 */
	class BusEntInstCmbVoNumComparator implements Comparator<BusEntInstCmbVo>{
		@Override
		public int compare(BusEntInstCmbVo o1, BusEntInstCmbVo o2) {
			// The comparison itself lives on BusEntInstCmbVo.
			return o1.compareToSortByNum(o2);
		}	
	}
	
	/**
	 * Orders entity combo entries by their text in the given language.
	 */
	class BusEntInstCmbVoLangComparator implements Comparator<BusEntInstCmbVo>{
		private int langId;
		public BusEntInstCmbVoLangComparator(int langId){
			this.langId = langId;
		}
		@Override
		public int compare(BusEntInstCmbVo o1, BusEntInstCmbVo o2) {
			// Passes the language id so translated texts are compared.
			return o1.compareToSort(o2,this.langId);
		}	
	}
	
	/**
	 * Writes one JavaScript function per event id of the field into formScripting. Every class
	 * binding with that id adds to the same body: a sync check, the client classes in try blocks,
	 * and then either an AJAX call to the server classes, a form submit or, for grid events, an
	 * object telling the caller whether to submit.
	 */
	private void buildFieldEventScripts(FrmFieldVo field, UserData u) {
		
		Integer evtId;
		StringBuilder init;
		StringBuilder execs;
		// For each event id: index 0 holds code written before the body, index 1 holds the body.
		HashMap<Integer, ArrayList<StringBuilder>> scriptsByEvent = new HashMap<Integer, ArrayList<StringBuilder>>();
		
		StringBuilder jsEvt;
		StringBuilder jsBus;
		
		// Fields without events add nothing to formScripting.
		if(field.getEventsBusClasses()!=null){
			// Sorted in place so classes run in their execution order.
			ArrayList<EvtBusClassVo> evts = (ArrayList<EvtBusClassVo>)field.getEventsBusClasses();
			Collections.sort(evts,EventExecutionOrderComparator.getInstance());
			BusClassVo busClass;
			String jsErrorMsg = "";
			Collection<String> msgParms;
			Collection<BusClassVo> evtBusClaJS;
			Collection<BusClassVo> evtBusClaJAVA;
			// Reset for each event that has server classes.
			boolean flagExec = true;
			// Several bindings with the same event id share one function, so their code is joined
			// in this order.
			for(EvtBusClassVo evtSolved: evts){
				evtId = evtSolved.getEvtId();
				// Reuses the buffers already made for this event id.
				ArrayList<StringBuilder> scriptParms = scriptsByEvent.get(evtId);
				// The two nulls are replaced with buffers just below.
				if(scriptParms==null) {
					scriptParms = new ArrayList<StringBuilder>(2);
					scriptParms.add(null);
					scriptParms.add(null);
				}
				init = null;
				execs = null;
				// Both slots always exist here, since the list is built with two entries.
				if(scriptParms.size()==2){
					init = scriptParms.get(0);
					execs = scriptParms.get(1);
				}
				if(init==null) init = new StringBuilder();
				if(execs==null) execs = new StringBuilder();
				scriptParms.set(0,init);
				scriptParms.set(1,execs);
				// Stored back so later bindings with the same id append to the same buffers.
				scriptsByEvent.put(evtId,scriptParms);
				
				// Each binding declares blnOk again at the start of its part of the body.
				execs.append("\tvar blnOk = true;\n");
				//Lanzamos los javascript
				evtBusClaJS = evtSolved.getBusClassesJS();
				// Client classes run inside the browser before any server work.
				if(evtBusClaJS!=null && evtBusClaJS.size()>0){
					// Client element id built from owner, form id and field id.
					String jsFieldId = getParentBeanDesc()+"_"+field.getFrmId()+"_"+field.getFrmFldId();
					// The generated code returns early when the sync check fails.
					execs.append("\tblnOk = SynchronizeFields.checkBeforeSync('"+jsFieldId+"');\n");
					execs.append("\tif(!blnOk) return;\n");
					execs.append("\tSynchronizeFields.preJSexec('"+jsFieldId+"');\n");
					
					Iterator<BusClassVo> itBus = evtBusClaJS.iterator();
					while (itBus.hasNext()) {
						busClass = itBus.next();
						// Disabled classes are left out of the generated code.
						if(busClass.getFlagValue(BusClassVo.FLAG_DISABLED)) continue;
						execs.append("\ttry {\n");
						execs.append("\t\tblnOk = blnOk && ");
						// Each class is called through its script header with evtSource as the
						// event source and owner letter; blnOk && stops the chain of results at
						// the first false.
						execs.append(busClass.getBusClaScriptFncHeader(getParentBeanDesc(),"evtSource"));
						execs.append("\t} catch(error) {\n");
						msgParms = new ArrayList<String>();
						msgParms.add(busClass.getBusClaName());
						// The label is filled with the class name; its <TOK2> marker is where the
						// browser error text is put.
						jsErrorMsg = biz.lanrevik.sdk.util.StringUtil.parseMessage(LabelManager.getName(u, "msgErrWidUsrBusCla"), msgParms); 
						execs.append("\t\tvar msg = '" + jsErrorMsg + "';\n");
						// The alert shows the text before the marker, the error message, then the
						// text after it.
						execs.append("\t\tvar split_msg = msg.split('<TOK2>');\n");
						execs.append("\t\talert(split_msg[0] + error.message + split_msg[1]);\n");
						execs.append("\t\tif(console) console.log(error.stack);\n");
						execs.append("\t}\n");
						jsBus = new StringBuilder();
						// Each class lives in customScripts/<executable>.js under the application
						// root and is loaded deferred.
						jsBus.append("<script defer src='").append(Parameters.ROOT_PATH).append("/customScripts/").append(busClass.getBusClaExecutable()).append(".js'></script>");
						// Duplicate tags are skipped, since several fields can use one class.
						addScriptInclude(jsBus.toString());//vemos si exite para no meterlo dos veces
					}	
					// Closes the client phase that preJSexec opened.
					execs.append("\tSynchronizeFields.posJSexec('"+jsFieldId+"');\n");
				}
				else{
					// Without client classes the code still runs the sync check and opens the
					// server phase.
					String jsFieldId = getParentBeanDesc()+"_"+field.getFrmId()+"_"+field.getFrmFldId();
					execs.append("\tblnOk = SynchronizeFields.checkBeforeSync('"+jsFieldId+"');\n");
					execs.append("\tif(!blnOk) return;\n");
					// preJAVAexec is the server-phase counterpart of preJSexec.
					execs.append("\tSynchronizeFields.preJAVAexec('"+jsFieldId+"');\n");
				}
				
				//lanzamos las clases custom
				evtBusClaJAVA = evtSolved.getBusClassesJava();
				// Server classes make the function talk to the server.
				if(evtBusClaJAVA!=null && evtBusClaJAVA.size()>0){
					// For grid add, delete and sort the function only returns; the client grid
					// action then submits, and the server runs the classes through
					// processGridFieldAction.
					if(evtSolved.getEvtId().intValue()==EventVo.EVENT_FLD_GRID_ADD || evtSolved.getEvtId().intValue()==EventVo.EVENT_FLD_GRID_DEL || evtSolved.getEvtId().intValue()==EventVo.EVENT_FLD_GRID_SORT){
						// submit: true tells the caller to send the grid action with the result of
						// the client checks.
						execs.append("return {submit: true, result: blnOk};\n");
					}else{
						// Server work only runs when the client classes did not refuse.
						execs.append("if(blnOk){\n");
						// syncJAVAexec wraps the server call in a callback.
						execs.append("SynchronizeFields.syncJAVAexec(function() {\n");
						Iterator<BusClassVo> itBus = evtBusClaJAVA.iterator();
						// Reset so one event's result does not carry over to the next.
						flagExec = true;
						while (itBus.hasNext()) {
							busClass = itBus.next();
							// Any class without the AJAX update flag makes the event fall back to
							// a full form submit.
							flagExec = busClass.getFlagValue(BusClassVo.FLAG_UPDATE_AJAX);
							if(!flagExec) break;
							//buscamos si este evt_bus no excluye la ejecuin de esta clase para este campo
							for(FrmFldEvtBusClassVo frm_evtBusCust:field.getFormFieldsEvents()){
								// Only bindings of this event and this class are looked at.
								if(!frm_evtBusCust.getEvtId().equals(evtSolved.getEvtId())) continue;
								if(!frm_evtBusCust.getBusClaId().equals(busClass.getBusClaId())) continue;
								// A binding without the AJAX flag turns AJAX off for this class on
								// this field.
								flagExec = frm_evtBusCust.getFlagValue(FrmFldEvtBusClassVo.FLAG_AJAX);
								if(!flagExec) break;
							}
							if(!flagExec) break;
						}
						// When every class allows AJAX, a background request runs them and the
						// response updates the fields in place.
						if(flagExec){
							// Grid column selection passes the id of the child field in the
							// clicked column.
							if(evtSolved.getEvtId().intValue()==EventVo.EVENT_FLD_GRID_COLUMN_SELECT){
								String fields = "";
								Collection<FrmFieldVo> childFields = field.getFormFieldChilds();
								if(childFields!= null && childFields.size()>0){
									for (FrmFieldVo frmFieldVo : childFields) {
										fields = fields + frmFieldVo.getFrmFldId() + ", ";
									}
									// Drops the trailing ", " left by the loop.
									fields = fields.substring(0, fields.length()-2);
								}
								// The client picks the child id with the selected column index.
								execs.append("var fldIds = ["+fields+"];\n");									
								// The firing field becomes an extra request parameter.
								execs.append("var firingField = '&firingField=' + fldIds[evtSource.selected_col_index]\n");
							}
							
							// The Request object runs on the client and sends the event to
							// fireFieldEvent.
							execs.append("new Request({\n");
							jsEvt = new StringBuilder();
							// isAjax=true makes the server answer with a result element instead of
							// a page.
							jsEvt.append("\turl: 'apia.execution.FormAction.run?action=fireFieldEvent&isAjax=true&frmParent=");
							jsEvt.append(getParentBeanDesc());
							jsEvt.append("&frmId=");
							jsEvt.append(field.getFrmId());
							jsEvt.append("&fldId=");
							jsEvt.append(field.getFrmFldId());
							// Edition mode is passed so the server can pick the right row.
							jsEvt.append((isEditionForm()?"&editionMode=true":""));
							jsEvt.append("&evtId=");
							jsEvt.append(evtSolved.getEvtId().toString());
							// The string is closed and reopened here so the client's firingField
							// variable is inserted into the URL.
							if(evtSolved.getEvtId().intValue()==EventVo.EVENT_FLD_GRID_COLUMN_SELECT){ jsEvt.append("' + firingField + '"); } 
							jsEvt.append("&attId=");
							jsEvt.append(field.getAttId());								
							jsEvt.append("&index=");
							// The row comes from the event source when it has one, otherwise 0;
							// TAB_ID_REQUEST is a client value appended to every request.
							jsEvt.append("' + ((evtSource && evtSource.index) ? evtSource.index : 0) + TAB_ID_REQUEST,\n");
							jsEvt.append("\tonSuccess: function(responseText, responseXML) {\n");
							jsEvt.append("\t\tif(responseXML && responseXML.childNodes && responseXML.childNodes.length) {\n");
							jsEvt.append("\t\t\tcheckErrors(responseXML);\n");
							// With two child nodes the answer is the second one.
							jsEvt.append("\t\t\tvar response = responseXML.childNodes.length == 1 ? responseXML.childNodes[0] : responseXML.childNodes[1];\n");
							// Only a result element with a success attribute updates the fields;
							// anything else shows the error label.
							jsEvt.append("\t\t\tif(response.tagName == 'result' && response.getAttribute('success'))\n");
							jsEvt.append("\t\t\t\tSynchronizeFields.updateClientValues(response);\n");
							jsEvt.append("\t\t\telse\n");
							jsEvt.append("\t\t\t\tshowMessage('").append(LabelManager.getName(u, "errExecBusClass")).append("');\n");
							jsEvt.append("\t\t} else {\n");
							jsEvt.append("\t\t\tshowMessage('").append(LabelManager.getName(u, "errExecBusClass")).append("');\n");
							jsEvt.append("\t\t}\n");
							// The loading panel is closed after any answer that reaches onSuccess.
							jsEvt.append("\t\tSYS_PANELS.closeLoading();\n");
							jsEvt.append("\t\t},\n");
							// A failed request shows the same error label.
							jsEvt.append("\tonFailure: function(xhr) { ");
							jsEvt.append("showMessage('").append(LabelManager.getName(u, "errExecBusClass")).append("'); ");
							jsEvt.append("}\n"); //FIN DE FAILURE
							jsEvt.append("}).send();");
						}else{
							// Without AJAX, the form's action is pointed at the event and the form
							// is submitted.
							jsEvt = new StringBuilder();
							// Sets the form action URL for this field and event.
							jsEvt.append(buildEventActionScript(field, evtSolved.getEvtId()));
							// The data-disabledCheck attribute is set on the form before the
							// submit.
							jsEvt.append("$('frmData').set('data-disabledCheck', 'true');\n");
							// The submit goes through the form's own submit handlers.
							jsEvt.append("$('frmData').fireEvent('submit');\n");					
						}			
						
						// The server part is wrapped in the syncJAVAexec callback opened above.
						execs.append(jsEvt);
						execs.append("});\n");
						execs.append("}\n");
					}					
				}else if(evtSolved.getEvtId().intValue()==EventVo.EVENT_FLD_GRID_ADD || evtSolved.getEvtId().intValue()==EventVo.EVENT_FLD_GRID_DEL || evtSolved.getEvtId().intValue()==EventVo.EVENT_FLD_GRID_SORT){
					// Grid events without server classes return submit: false, so the client
					// completes the grid action alone.
					execs.append("return {submit: false, result: blnOk};\n");
				}
			}
		}
		
		// Every event id's function is appended to this buffer before it goes into formScripting.
		StringBuilder script = new StringBuilder();

		StringBuilder fncHeader = null;

		// HashMap order, so functions appear in no fixed order; that does not matter since each is
		// called by name.
		Iterator<Map.Entry<Integer, ArrayList<StringBuilder>>> it = scriptsByEvent.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<Integer, ArrayList<StringBuilder>> evtScript = it.next();
			
			// The name matches the one written by getEventAttributes.
			fncHeader = new StringBuilder();
			fncHeader.append("\nfunction fnc_");
			fncHeader.append(field.getFrmId()); 
			fncHeader.append("_"); 
			fncHeader.append(field.getFrmFldId());
			fncHeader.append("_");
			fncHeader.append(evtScript.getKey());
			fncHeader.append("_");
			fncHeader.append(getParentBeanDesc());
			fncHeader.append("(evtSource){ \n "); 
			
			ArrayList<StringBuilder> parms = evtScript.getValue();
			// The init part is written before the body part.
			fncHeader.append(parms.get(0));
			fncHeader.append(parms.get(1));
			fncHeader.append("} \n ");
			script.append(fncHeader.toString());
		}
		
		// Added to the shared buffer; getScript later writes it inside a script element.
		formScripting.append(script.toString());
	}

	
	/**
	 * Builds the script that points the form's action to the field event
	 * and is followed by the form submission.
	 * 
	 * @return the event script
	 */	
	private String buildEventActionScript(FrmFieldVo fld, Integer evtId){
		
		// Builds the code that points the form at fireFieldEvent for this field and event, for a
		// full-form submit. The row index comes from the event source's absoluteIndex on the
		// client, with a default of 0, or multipliedIndex - 1 in edition mode.
		StringBuilder functScript = new StringBuilder();

		// Default row used when the client gives none.
		String index = "0";
				
		// An edition form edits one multiplied row, so that row is the default.
		if(isEditionForm()){
			index = String.valueOf(getMultipliedIndex() - 1);
		}
		// The client variable index holds the row to send.
		functScript.append("var index = ((evtSource && evtSource.absoluteIndex) ? evtSource.absoluteIndex : " + index + ");\n");
		
		// Grid column selection adds the clicked column's child field to the index text.
		if(evtId.equals(EventVo.EVENT_FLD_GRID_COLUMN_SELECT)){//gridField's Event
			String fields = "";
			Collection<FrmFieldVo> childFields = fld.getFormFieldChilds();
			if(childFields!= null && childFields.size()>0){
				for (FrmFieldVo frmFieldVo : childFields) {
					fields = fields + frmFieldVo.getFrmFldId() + ", ";
				}
				fields = fields.substring(0, fields.length()-2);
			}
			functScript.append("var fldIds = ["+fields+"];\n");									
			// Appending to index puts the firingField parameter right after the row in the URL.
			functScript.append("index += '&firingField=' + fldIds[evtSource.selected_col_index]\n");
		}
		
		// Sets the action of the form element with id frmData.
		functScript.append("$('frmData').setProperty('action', 'apia.execution.FormAction.run?action=fireFieldEvent&frmParent=");
		functScript.append(getParentBeanDesc());
		functScript.append("&frmId=");
		functScript.append(fld.getFrmId());
		functScript.append("&fldId=");
		functScript.append(fld.getFrmFldId());
		// Outside edition mode the active tab id of the client's tab component is sent.
		functScript.append((isEditionForm()?"&editionMode=true":"&currentTab=' + $('tabComponent').getActiveTabId() + '"));
		functScript.append("&evtId=");
		functScript.append(evtId.toString());
		functScript.append("&attId=");
		functScript.append(fld.getAttId());
		// The entity-query and work-entity flags of the last render are echoed back.
		functScript.append((this.fromEntQueryFlag?"&fromEntQuery=true":""));
		functScript.append((this.fromWorkEntity?"&fromWorkEntity=true":""));
		functScript.append("&index=");
		// The client index and the tab request suffix end the URL.
		functScript.append("' + index  + TAB_ID_REQUEST);\n");
		
		return functScript.toString();
	}
	
	/**
	 * Appends a script tag only when this exact tag has not been added since the last render
	 * reset.
	 */
	private void addScriptInclude(String jsInclude){
		// Compared as whole strings, so the same class file is included once.
		if(!includedScripts.contains(jsInclude)){
			includedScripts.add(jsInclude);
			this.scriptIncludes.append(jsInclude);
		}
	}
	
	/**
	 * Refills a select's options from an entity. With notAdd (the grid case) only the list for row
	 * index is replaced; otherwise the shared list and the list of the multiplied row, or row 0,
	 * are replaced. Entries are sorted by translated text when the sorted property is set,
	 * otherwise by number.
	 */
	protected void populateEntity(FrmFieldVo field, String entRef, boolean clearCombo, boolean notAdd, int index, UserData u){
		// Creates the attribute entry when missing, so the options have a holder.
		FrmFldValueVo attributeValue = attributes.get(field.getAttId());
		if(attributeValue==null){
			attributeValue = new FrmFldValueVo();
			attributeValue.setAttId(field.getAttId());
			attributeValue.setAttLabel(field.getLabel());
			attributeValue.setAttMask(field.getMask());
			attributeValue.setAttType(field.getAttType());
			attributeValue.setAttName(field.getAttName());
			attributeValue.setAttTransient(isPropertyTrue(field, IProperty.PROPERTY_TRANSIENT));
			attributeValue.setValues(new ArrayList<>());
			attributes.put(field.getAttId(), attributeValue);
		}

		// The entity reference is a field id when numeric, otherwise a field name.
		Collection<BusEntInstCmbVo> elems = getTranslatedEntityCmbValue(u.getEnvironmentId(), entRef);
		// Grid rows get their own list, leaving other rows' options alone.
		if(notAdd){
			// Replaced before filling so entries from an earlier call are dropped.
			attributeValue.setPossibleValues(index, new ArrayList<CmbDataVo>());
		}else{
			// Both the shared list and the row list are emptied.
			attributeValue.setPossibleValues(new ArrayList<CmbDataVo>());
			if(this.hasBeenMultiplied())
				attributeValue.setPossibleValues(this.getMultipliedIndex() - 1, new ArrayList<CmbDataVo>());
			else
				attributeValue.setPossibleValues(0, new ArrayList<CmbDataVo>());
		}
		// Refilling options is not reported as an AJAX change.
		attributeValue.unsetPossibleValueAjaxDirty();
		if(elems!=null)
		{
			CmbDataVo elem;
			Integer entId = null;

			// The optional empty first entry.
			if(clearCombo){
				elem = new CmbDataVo();
				elem.setText("");
				elem.setValue("");
				// The empty entry goes into the same list as the other entries.
				if(notAdd){
					attributeValue.addGridPossibleValue(index, elem);
				}else{
					attributeValue.addGridPossibleValue(getMultipliedIndex() - 1, elem);
				}
				attributeValue.unsetPossibleValueAjaxDirty();
			}
			
			// Sorted property: alphabetical in the user's language; otherwise by entity number.
			if(isPropertyTrue(field, IProperty.PROPERTY_SORTED))
				Collections.sort((ArrayList<BusEntInstCmbVo>)elems, new BusEntInstCmbVoLangComparator(u.getLangId()));
			else
				Collections.sort((ArrayList<BusEntInstCmbVo>)elems, new BusEntInstCmbVoNumComparator());

			// Each entity instance becomes one option whose value is the instance value.
			for (BusEntInstCmbVo entCmbVo : elems) {
				elem = new CmbDataVo();
				elem.setValue(entCmbVo.getValue());
				// Text preference: translation for the language, then the plain text, then the
				// identification built from prefix, number and postfix.
				String txt = entCmbVo.getTextTranslation(u.getLangId());
				if(txt==null || "".equals(txt)){
					txt = entCmbVo.getText();
				}
				
				// A non-empty text is used as it is.
				if(txt!=null && !"".equals(txt)){
					elem.setText(txt);
				}
				
				// Without any text, the identification built from prefix, number and postfix is
				// shown.
				if(txt==null || "".equals(txt)){
					elem.setText(BusEntInstanceVo.getEntityIdentification(entCmbVo.getPrefix(), entCmbVo.getNumber(), entCmbVo.getPostfix()));
				}
				// Marks the option as coming from an entity.
				elem.setFromEntity(true);
				if(notAdd){
					attributeValue.addGridPossibleValue(index, elem);
					attributeValue.unsetPossibleValueAjaxDirty();
				}else{
					attributeValue.addGridPossibleValue(getMultipliedIndex() - 1, elem);
					attributeValue.unsetPossibleValueAjaxDirty();
				}
				// The first entity id found is recorded as the related entity.
				if(entId==null) entId = entCmbVo.getBusEntId();
			}
			
			// Left as the first element's entity; with no elements the related entity is set to
			// null.
			attributeValue.setEntityRelated(entId);
		}
	}
	
	
	/**
	 * Rebuilds a tree field's nodes from entity instances, each naming its parent through
	 * getTreeValue. Only nodes that end up under a root with no parent value are kept. For example
	 * A (no parent), C (parent B) and B (parent A) in that order: C waits in alone, B joins A, and
	 * then C is moved under B.
	 */
	protected void treePopulateEntity(Integer environment, FrmFieldVo field, String entRef){
		FrmFldValueVo attributeValue = attributes.get(field.getAttId());
		if(attributeValue==null){
			attributeValue = new FrmFldValueVo();
			attributeValue.setAttId(field.getAttId());
			attributeValue.setAttLabel(field.getLabel());
			attributeValue.setAttMask(field.getMask());
			attributeValue.setAttType(field.getAttType());
			attributeValue.setAttName(field.getAttName());
			attributeValue.setAttTransient(isPropertyTrue(field, IProperty.PROPERTY_TRANSIENT));
			attributeValue.setValues(new ArrayList<>());
			attributes.put(field.getAttId(), attributeValue);
		}

		// A numeric reference is looked up by field id, anything else by field name.
		Collection<BusEntInstCmbVo> elems = null;
		// The environment id is passed first in both overloads.
		try{
			elems = getEntityInstances(environment, Integer.valueOf(entRef));
		}catch(NumberFormatException c){
			// A name lookup is used when the reference is not a number.
			elems = getEntityInstances(environment, entRef);
		}
		if(elems!=null)
		{
			// Sorted by number so parents usually come before children.
			Collections.sort((ArrayList<BusEntInstCmbVo>)elems, new BusEntInstCmbVoNumComparator());
			
			Integer entId = null;
			TreeDataVo itN;
			
			// Nodes whose parent has not been found yet, keyed by their own value.
			HashMap<String, TreeDataVo> alone = new HashMap<String, TreeDataVo>();
			// Root nodes, keyed by value; only these become the tree.
			HashMap<String, TreeDataVo> master = new HashMap<String, TreeDataVo>();
			for (BusEntInstCmbVo entCmbVo : elems) {
				
				// Text is the instance text, or its identification when empty.
				if(entCmbVo.getText()!=null && !"".equals(entCmbVo.getText())){
					
					itN = new TreeDataVo(entCmbVo.getValue(), entCmbVo.getText());
				}else {
					itN = new TreeDataVo(entCmbVo.getValue(), BusEntInstanceVo.getEntityIdentification(entCmbVo.getPrefix(), entCmbVo.getNumber(), entCmbVo.getPostfix()));
				}
				// The parent value links a node to the node with that value.
				String prnt = entCmbVo.getTreeValue();
				itN.setParentValue(prnt);
				// Without a parent value the node is a root.
				if(prnt==null || prnt.equals("")){
					//a dependiente nadie lo espera,se queda quieto
					master.put(entCmbVo.getValue(), itN);
				} else if(master.containsKey(prnt)){
					//ya estoy en info masters
					TreeDataVo mas = master.get(prnt);
					// A direct child of a known root is attached to it.
					mas.addNode(itN);
				} else if(!alone.containsKey(prnt)){
					//no le siendo ningun master mi padre estar en el solitario? (alone)
					boolean addedToMaster = false;
					// Otherwise each waiting subtree is searched for the parent.
					for (TreeDataVo it_alone : alone.values()) {
						// contains returns the node with that value anywhere in the subtree, or
						// null.
						TreeDataVo mastr = it_alone.contains(prnt);
						if(mastr!=null){
							//mi papa estaba solo y ahora vamos a agregarlo como hijo de un master
							mastr.addNode(itN);
							addedToMaster = true;
							break;
						}
					}
					// Then each root's subtree is searched.
					if(!addedToMaster){
						//buscamos si algun master me contiene, estonces agregarme a ese master
						boolean foundInParent = false;
						// A parent found deeper in a root's subtree takes the node.
						for (TreeDataVo def : master.values()) {
							TreeDataVo tmp = def.contains(prnt);
							if(tmp!=null){
								tmp.addNode(itN);
								foundInParent = true;
								break;
							}
						}
						// Not found anywhere, so the node waits in alone.
						if(!foundInParent){
							//estoy solo, agrego solo
							alone.put(entCmbVo.getValue(), itN);
						}
					}
				}else if(alone.containsKey(prnt)){
					//ya lo conozco pero le soy dependiente se lo agrego
					TreeDataVo mas = alone.get(prnt);
					// A waiting node that is itself the parent takes the new node.
					mas.addNode(itN);
				}
				
				// Copied to an array because matching nodes are removed while looping.
				Object parentColection[] = alone.values().toArray();
				// Every waiting node whose parent is the new node is moved under it.
				for (int i = parentColection.length-1; i >= 0; i--) {
					TreeDataVo element = (TreeDataVo)parentColection[i]; 
					// The waiting node's parent value is matched against the new node's value.
					if(entCmbVo.getValue().equals(element.getParentValue())){
						itN.addNode(element);
						alone.remove(element.getValue());
					}
				}
				if(entId==null) entId = entCmbVo.getBusEntId();
			}
			//master tiene solo valores que realmente son maters
			Collection<TreeDataVo> col = master.values();

			// Waiting nodes that never found a parent are not included.
			attributeValue.setTreePossibleValues(new ArrayList<TreeDataVo>(col));
			
			// The first entity id met is stored as the related entity.
			attributeValue.setEntityRelated(entId);
		}
	}

	/**
	 * Runs a formula through the entity form service with the current entity, and process, values;
	 * any owner other than an entity instance or a process instance under a TaskBean gives null.
	 */
	public Double executeFormula(String formula) throws DogmaException {
		// The environment comes from the thread's user data, not from a request.
		Integer environmentId = ThreadData.getUserData().getEnvironmentId();
		// An entity owner passes no process id and only entity attributes.
		if (executionBean instanceof EntInstanceBean) {
			EntInstanceBean entInstanceBean = (EntInstanceBean) executionBean;
			return EntityFormService.getInstance().computeFormResult(environmentId, formula, null,
					entInstanceBean.getCompEntity().getBusEntInstId(), entInstanceBean.getEntityAttributes(), null);
		} else if (executionBean instanceof ProInstanceBean) {
			ProInstanceBean proInstanceBean = (ProInstanceBean) executionBean;
			// A process owner only computes when its parent bean is a TaskBean, whose execution
			// data supplies both sets of values.
			if (proInstanceBean.getParentBean() instanceof TaskBean) {
				TaskBean taskBean = (TaskBean) proInstanceBean.getParentBean();
				CompleteEntityVo entityCmp = taskBean.executionVo.getEntityVo();
				CompleteProcessVo pspVo = taskBean.executionVo.getProcessVo();
				return EntityFormService.getInstance().computeFormResult(environmentId, formula,
						pspVo.getProInstId(), entityCmp.getBusEntInstId(), entityCmp.getAttributes(),
						pspVo.getAttributes());
			}
		}
		// Reached when the owner is neither an entity instance nor a process instance under a
		// TaskBean. Callers then get null, so the field keeps its stored value.
		return null;
	}

	/**
	 * The display value of the field, escaped for the page (getRawFieldValue without avoidHtml).
	 */
	private String getFieldValue(FrmFieldVo f, int rowNum, boolean skipXmlCheck, UserData userData) {
		// Escaped display value; raw values are only returned through getRawFieldValue with
		// avoidHtml.
		return getRawFieldValue(f, rowNum, skipXmlCheck, userData, false);
	}

	/**
	 * This function gives the given field a correct rendering.
	 * The rendering depends on environment settings, the field type, attribute type, etc.
	 * @param f the given field
	 * @param rowNum the row number, if the field belongs to a grid
	 * @param skipXmlCheck whether string values are escaped with escapeXML3 instead of escapeXML4
	 * @param userData the current user's data
	 * @param avoidHtml whether string values are returned without escaping
	 * @return the value to display
	 */
	private String getRawFieldValue(FrmFieldVo f, int rowNum, boolean skipXmlCheck, UserData userData, boolean avoidHtml) {
		// A formula result, when there is one, replaces any stored value.
		Double fieldFormula = null;
		// if the field is a formula we want to show the result of the formula
		FrmFldPropertyVo fieldFormulaProp = this.getFieldProperty(f, IProperty.PROPERTY_FIELD_FORMULA);
		// An empty formula text is ignored.
		if (fieldFormulaProp != null && fieldFormulaProp.getFrmFldPrpStrValue() != null
				&& fieldFormulaProp.getFrmFldPrpStrValue().length() > 0) {
			try {
				// A failing formula is printed and the field falls back to its stored value.
				fieldFormula = this.executeFormula(fieldFormulaProp.getFrmFldPrpStrValue());
			} catch (DogmaException e) {
				e.printStackTrace();
			}
		}

		// A formula result is also stored into the attribute at rowNum and marked dirty, so the
		// computed number is saved with the form.
		if (fieldFormula != null) {
			String dateFormat = EnvParameters.getEnvParameter(userData.getEnvironmentId(),
					"prmtEnvFmtNumeric");
			char decimalSep = EnvParameters.getEnvParameter(userData.getEnvironmentId(),
					"prmtEnvFmtDeimalSep") != null ? EnvParameters.getEnvParameter(userData
					.getEnvironmentId(), "prmtEnvFmtDeimalSep").charAt(0) : 0;
			char thousSep = EnvParameters.getEnvParameter(userData.getEnvironmentId(),
					"prmtEnvFmtThousSep") != null
					&& EnvParameters.getEnvParameter(userData.getEnvironmentId(),
					"prmtEnvFmtThousSep").length() != 0 ? EnvParameters
					.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep").charAt(
					0) : 0;
			// Without a value map the result is still shown, only not stored.
			if (this.attributes != null) {
				FrmFldValueVo fValVo = this.attributes.get(f.getAttId());
				if (fValVo == null) {
					fValVo = new FrmFldValueVo();

					if (f != null) {
						fValVo.setAttLabel(f.getLabel());
						fValVo.setAttMask(f.getMask());
						fValVo.setAttType(f.getAttType());
						fValVo.setAttName(f.getAttName());
					}
					fValVo.setAttTransient(this.isPropertyTrue(f, IProperty.PROPERTY_TRANSIENT));
					fValVo.setAttId(f.getAttId());
					fValVo.setValues(new ArrayList<Object>());
					this.attributes.put(f.getAttId(), fValVo);
				}
				// Marked dirty so the computed value counts as changed.
				fValVo.setDirty(true);
				// Stores the number at this row.
				fValVo.addValue(fieldFormula, rowNum);
			}
			// Shown with the environment's number format and separators.
			return StringUtil.escapeXML3(ApiaTranslator.getDouble(fieldFormula, dateFormat, decimalSep, thousSep));
		} else if (this.attributes != null) {
			FrmFldValueVo fValVo = this.attributes.get(f.getAttId());
			if (fValVo != null) {
				ArrayList<Object> ll = fValVo.getValues();
				// Only rows that exist in the value list are read; others fall through to the
				// default.
				if (ll != null && ll.size() > 0 && ll.size() > rowNum) {
					// text areas and editors: all stored values are joined
					if (f.getFldTypId().intValue() == IFldType.TYPE_AREA
							|| f.getFldTypId().intValue() == IFldType.TYPE_EDITOR) {
						// Text areas and editors join all stored values into one text, whatever
						// rowNum is.
						String ret = "";
						for (Object s : ll) {
							if (s != null) {
								ret += s.toString();
							}
						}
						return StringUtil.escapeXML3(ret);
					}
					// The stored object's type chooses the formatting.
					Object obj = ll.get(rowNum);
					// Strings are returned raw with avoidHtml, otherwise escaped with escapeXML3
					// or escapeXML4 as skipXmlCheck chooses.
					if (obj instanceof String) {
						if (avoidHtml)
							return obj.toString();
						else {
							// skipXmlCheck picks escapeXML3 over escapeXML4.
							if (skipXmlCheck) {
								return StringUtil.escapeXML3(obj.toString());
							} else {
								return StringUtil.escapeXML4(obj.toString());
							}
						}
					} else if (obj instanceof Date) {
						// Dates use the environment's date format.
						return StringUtil.escapeXML3(DogmaUtil.dateToString(userData.getEnvironmentId(),
								(Date) obj));
					} else if (obj instanceof Double) {
						String dateFormat = EnvParameters.getEnvParameter(userData.getEnvironmentId(),
								"prmtEnvFmtNumeric");
						char decimalSep = EnvParameters.getEnvParameter(userData.getEnvironmentId(),
								"prmtEnvFmtDeimalSep") != null ? EnvParameters.getEnvParameter(userData
								.getEnvironmentId(), "prmtEnvFmtDeimalSep").charAt(0) : 0;
						char thousSep = EnvParameters.getEnvParameter(userData.getEnvironmentId(),
								"prmtEnvFmtThousSep") != null
								&& EnvParameters.getEnvParameter(userData.getEnvironmentId(),
								"prmtEnvFmtThousSep").length() != 0 ? EnvParameters
								.getEnvParameter(userData.getEnvironmentId(),
										"prmtEnvFmtThousSep").charAt(0) : 0;
						// With a mask, the number uses DecimalFormat with the environment's
						// separators; for example mask "#,##0.00" with ',' as decimal and '.' as
						// grouping shows 1234.5 as "1.234,50".
						if (obj != null && f.getMask() != null && f.getMask().length() > 0) {
							DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
							decimalFormatSymbols.setDecimalSeparator(decimalSep);
							decimalFormatSymbols.setGroupingSeparator(thousSep);

							// The mask is used as a DecimalFormat pattern.
							DecimalFormat decimalFormat = new DecimalFormat(f.getMask(),
									decimalFormatSymbols);
							return StringUtil.escapeXML3((decimalFormat.format(((Double) obj).doubleValue())));
						} else if (obj != null) {
							// Without a mask the environment's numeric format is used.
							return StringUtil.escapeXML3(ApiaTranslator.getDouble(((Double) obj),
									dateFormat, decimalSep, thousSep));
						}
					}
				}
			}
		}

		// default value property, applied to inputs, hidden fields and text areas
		FrmFldPropertyVo fieldDefaultProp = this.getFieldProperty(f, IProperty.PROPERTY_DEFAULT);
		// Reached when nothing usable is stored, including a null at this row; only inputs, hidden
		// fields and text areas use the default property.
		if ((f.getFldTypId().intValue() == IFldType.TYPE_INPUT
				|| f.getFldTypId().intValue() == IFldType.TYPE_HIDDEN || f.getFldTypId().intValue() == IFldType.TYPE_AREA)
				&& fieldDefaultProp != null && fieldDefaultProp.getValue().length() > 0) {
			// <TODAY> gives today's date in environment format, but not for numeric attributes.
			if ("<TODAY>".equals(fieldDefaultProp.getValue()) && !AttributeVo.TYPE_NUMERIC.equals(f.getAttType())) {
				return StringUtil.escapeXML3(DogmaUtil.dateToString(userData.getEnvironmentId(), new Date()));
			} else if ("<CURRENT_USER>".equals(fieldDefaultProp.getValue()) && AttributeVo.TYPE_STRING.equals(f.getAttType())) {
				return StringUtil.escapeXML3(userData.getUserId());
			} else if ("<CURRENT_ENVIRONMENT>".equals(fieldDefaultProp.getValue()) && AttributeVo.TYPE_STRING.equals(f.getAttType())) {
				return StringUtil.escapeXML3(userData.getEnvironmentName());
			} else if ("<CURRENT_PROCESS_IDENTIFIER>".equals(fieldDefaultProp.getValue())
					&& AttributeVo.TYPE_STRING.equals(f.getAttType())) {
				// The process identifier comes from the process owner, or through the parent task
				// of an entity owner.
				if (this.executionBean instanceof ProInstanceBean) {
					return StringUtil.escapeXML3(((ProInstanceBean) this.executionBean).getCompProcess()
							.getProcInstance().getIdentification());
				} else if (this.executionBean instanceof EntInstanceBean) {
					EntInstanceBean entInstanceBean = (EntInstanceBean) this.executionBean;
					if (entInstanceBean.getParentBean() instanceof InitTaskBean) {
						return StringUtil.escapeXML3(((InitTaskBean) entInstanceBean.getParentBean())
								.getProInstanceBean().getCompProcess().getProcInstance().getIdentification());
					} else if (entInstanceBean.getParentBean() instanceof TaskBean) {
						return StringUtil.escapeXML3(((TaskBean) entInstanceBean.getParentBean())
								.getProInstanceBean().getCompProcess().getProcInstance().getIdentification());
					}
				}
			} else if ("<CURRENT_ENTITY_IDENTIFIER>".equals(fieldDefaultProp.getValue())
					&& AttributeVo.TYPE_STRING.equals(f.getAttType())) {
				if (this.executionBean instanceof ProInstanceBean) {
					ProInstanceBean proInstanceBean = (ProInstanceBean) this.executionBean;
					if (proInstanceBean.getParentBean() instanceof InitTaskBean) {
						return StringUtil.escapeXML3(((InitTaskBean) proInstanceBean.getParentBean())
								.getEntInstanceBean().getCompEntity().getEntInstanceVo().getEntityIdentification());
					} else if (proInstanceBean.getParentBean() instanceof TaskBean) {
						return StringUtil.escapeXML3(((TaskBean) proInstanceBean.getParentBean())
								.getEntInstanceBean().getCompEntity().getEntInstanceVo().getEntityIdentification());
					}
				} else if (this.executionBean instanceof EntInstanceBean) {
					return StringUtil.escapeXML3(((EntInstanceBean) this.executionBean).getCompEntity()
							.getEntInstanceVo().getEntityIdentification());
				}
			} else if (AttributeVo.TYPE_NUMERIC.equals(f.getAttType())) {
				// A numeric default is only used when it parses as a number; otherwise the field
				// is empty.
				try {
					Double.parseDouble(fieldDefaultProp.getValue());
					return StringUtil.escapeXML3((fieldDefaultProp.getValue()));
				} catch (NumberFormatException nfe) {
					return "";
				}
			} else {
				return StringUtil.escapeXML3(fieldDefaultProp.getValue());
			}
		}
		// Any default token whose owner cannot supply a value also ends here.
		return "";
	}

	private String getTranslatedFieldValue(FrmFieldVo fieldDefinition, int rowNum,
			boolean skipXmlCheck, UserData userData) {
		// Translated value of the field in the user's language, or null so the caller can fall
		// back to the stored value.
		if (this.attributes != null) {
			FrmFldValueVo fValVo = this.attributes.get(fieldDefinition.getAttId());
			// Only entries with translations are looked at.
			if (fValVo != null && fValVo.getTranslations() != null) {
				// liste mit den übersetzten feldern
				ArrayList<String> transList = (ArrayList<String>) fValVo.getTranslations().get(userData.getLangId());
				// The row must exist and hold a translation.
				if (transList != null && transList.size() > 0 && transList.size() > rowNum
						&& transList.get(rowNum) != null) {
					// Areas and editors join every translated value, as they do with stored
					// values.
					if (fieldDefinition.getFldTypId().intValue() == IFldType.TYPE_AREA
							|| fieldDefinition.getFldTypId().intValue() == IFldType.TYPE_EDITOR) {
						// line for text field
						String ret = "";
						for (String s : transList) {
							if (s != null) {
								ret += s;
							}
						}
						return StringUtil.escapeXML3(ret);
					} else {
						if (skipXmlCheck) {
							return StringUtil.escapeXML3((transList.get(rowNum)));
						} else {
							return StringUtil.escapeXML4((transList.get(rowNum)));
						}
					}
				}
			}
		}
		// Null means no translation, not an empty translation.
		return null;
	}

	/**
	 * this method gets the value of an attribute, considering the row number
	 * @param f the field
	 * @param rowNum the row number
	 * @return the stored value, or an empty string if there is none
	 */
	private Object getFieldValueAt(FrmFieldVo f, int rowNum) {
		// Raw stored object at a row, or an empty String when there is no entry or the row does
		// not exist.
		if (this.attributes != null) {
			FrmFldValueVo fValVo = this.attributes.get(f.getAttId());
			if (fValVo != null) {
				ArrayList<Object> ll = fValVo.getValues();
				// The size checks keep reads inside the list.
				if (ll != null && ll.size() > 0 && ll.size() > rowNum) {
					return ll.get(rowNum);
				}
			}
		}
		// An empty String lets callers compare it with option texts without a null check.
		return "";
	}

	/**
	 * Method which delivers if a certain property has a true value.
	 * 
	 * @param f the field
	 * @param propertyId the property id
	 * @return true if the property is set to a true value, false otherwise
	 */
	private boolean isPropertyTrue(FrmFieldVo f, int propertyId) {
		// A missing answer counts as false.
		Boolean b = this.hasObjectProperty(f, propertyId);
		if (b == null)
			return false;
		return b;
	}

	/**
	 * Returns the entity instance combo values of the entity given by entityId, filtered by the named field.
	 * On error the message is added and null is returned.
	 * @param entityId the entity id
	 * @param evalName the field name
	 * @return the combo values
	 */
	public Collection<BusEntInstCmbVo> getEntityInstances(Integer entityId, String evalName) {
		// The first argument is handed on unchanged; treePopulateEntity passes the environment id
		// in it.
		try {
			return EntityFormService.getInstance().getEntityInstanceCombos(entityId, evalName);
		} catch (DogmaException ex) {
			this.addMessage(ex);
			return null;
		}
	}
	
	/**
	 * Returns the entity instance combo values of the entity given by entityId, filtered by the field with the given id.
	 * On error the message is added and null is returned.
	 * @param entityId the entity id
	 * @param fieldId the field id
	 * @return the combo values
	 */
	public Collection<BusEntInstCmbVo> getEntityInstances(Integer entityId, Integer fieldId) {
		// Same as the name overload, but the field is given by id.
		try {
			return EntityFormService.getInstance().getEntityInstanceCombosById(entityId, fieldId);
		} catch (DogmaException ex) {
			this.addMessage(ex);
			return null;
		}
	}


	public Collection<BusEntInstCmbVo> getTranslatedEntityCmbValue(Integer entityId,
			Integer entityFragmentId) {

		// Cached combo entries for a numeric field reference.
		try {
			return EntityFormService.getInstance()
					.getCachedEntityCombos(entityId, entityFragmentId);
		} catch (DogmaException ex) {
			this.addMessage(ex);
			return null;
		}
	}

	public Collection<BusEntInstCmbVo> getTranslatedEntityCmbValue(Integer entityId, String field) {

		// A reference that parses as a number is a field id; anything else is a field name.
		Integer fieldId = null;
		// A non-numeric reference leaves fieldId null.
		try {
			fieldId = Integer.valueOf(field);
		} catch (NumberFormatException ex) {
		}
		try {
			// The name lookup is used when the reference is not numeric.
			if (fieldId == null) {
				return EntityFormService.getInstance().getCachedEntityCombosByName(entityId, field);
			} else {
				return EntityFormService.getInstance().getCachedEntityCombos(entityId, fieldId);
			}
		} catch (DogmaException ex) {
			this.addMessage(ex);
			return null;
		}
	}

	/**
	 * Answers for row 0.
	 */
	public Boolean hasObjectProperty(FrmFieldVo f, int propertyId) {
		// The row argument is passed on but only the common properties are read.
		return this.hasObjectProperty(f, propertyId, 0);
	}

	/**
	 * For the listed boolean properties, "T" or "true" (any case) is true, and "F", "false" or an
	 * empty value is false; any other value moves on to the next property with the same id. Any
	 * other property counts as true just by being present, and a missing one is false.
	 */
	public Boolean hasObjectProperty(FrmFieldVo f, int propertyId, int rowId) {
		// Only the common properties are searched; the rowId argument is not used.
		if (f.getFormFieldsProperties() != null) {
			for (FrmFldPropertyVo p : f.getFormFieldsProperties()) {
				// The first property with the id decides, unless its value is not a recognised
				// boolean.
				if (p.getPrpId().intValue() == propertyId) {
					switch (p.getPrpId()) {
						// boolean properties: "T"/"true" is set, "F"/"false"/"" is not set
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
						case IProperty.PROPERTY_ALLOW_EDITION:
						case IProperty._CAN_DELETE_LINE:
						case IProperty._CAN_ADD_LINE:
						case IProperty._CAN_ALTER_ORDER:
						case IProperty._CAN_DELETE_LINES:
						case IProperty.PROPERTY_MODAL_DISABLED:
							// "T" is case-sensitive while "true" and "false" are not.
							if (("T").equals(p.getFrmFldPrpStrValue())
									|| "true".equalsIgnoreCase(p.getFrmFldPrpStrValue())) {
								return true;
							} else if ("F".equals(p.getFrmFldPrpStrValue())
									|| "false".equalsIgnoreCase(p.getFrmFldPrpStrValue())
									|| "".equalsIgnoreCase(p.getFrmFldPrpStrValue())) {
								return false;
							} else {
								// An unrecognised value skips to the next property with the same
								// id.
								continue;
							}
						// Non-boolean properties are true whenever they exist.
						default:
							return true;
					}
				}
			}
		}
		// No property with the id means false.
		return Boolean.FALSE;
	}
	
	/**
	 * -1 skips the per-row lookup.
	 */
	private FrmFldPropertyVo getFieldProperty(FrmFieldVo f, int propertyId) {
		// Only the common properties are searched with -1.
		return this.getFieldProperty(f, propertyId, -1);
	}

	/**
	 * A row index of 0 or more checks that row's properties first, then the common ones.
	 */
	private FrmFldPropertyVo getFieldProperty(FrmFieldVo f, int propertyId, int rowId) {
		// Per-row properties override the common ones for that row.
		if (rowId >= 0) {
			Collection<FrmFldPropertyVo> props = f.getPropertiesByIndex().get(rowId);
			if (props != null) {
				for (FrmFldPropertyVo p : props) {
					if (p.getPrpId().intValue() == propertyId) {
						return p;
					}
				}
			}
		}
		// Common properties are the fallback for every row.
		if (f.getFormFieldsProperties() != null) {
			for (FrmFldPropertyVo p : f.getFormFieldsProperties()) {
				if (p.getPrpId().intValue() == propertyId) {
					return p;
				}
			}
		}
		return null;
	}

	/**
	 * Maps a type id to the fieldType name the client uses.
	 */
	private String getFieldTypeName(int elementtype) {
		switch (elementtype) {
			case IFldType.TYPE_INPUT:
				return "input";

			case IFldType.TYPE_MULIPLE:
				return "multiple";

			case IFldType.TYPE_CHECK:
				return "check";

			case IFldType.TYPE_RADIO:
				return "radio";

			case IFldType.TYPE_SELECT:
				return "select";

			case IFldType.TYPE_BUTTON:
				return "button";

			case IFldType.TYPE_AREA:
				return "area";

			case IFldType.TYPE_TITLE:
				return "title";

			case IFldType.TYPE_LABEL:
				return "label";

			case IFldType.TYPE_HIDDEN:
				return "hidden";

			case IFldType.TYPE_PASSWORD:
				return "password";
			case IFldType.TYPE_GRID:
				return "grid";
			case IFldType.TYPE_FILE:
				return "file";
			case IFldType.TYPE_IMAGE:
				return "image";
			case IFldType.TYPE_HREF:
				return "href";
			case IFldType.TYPE_EDITOR:
				return "editor";
			case IFldType.TYPE_TREE:
				return "tree";
			case IFldType.TYPE_CAPTCHA:
				return "captcha";
		}

		// Unknown types give an empty name.
		return "";
	}

	/**
	 * Client name of each property; a null result means the property is never sent.
	 */
	private String getPropertyName(int propertyId) {

		// getFieldProperties, getFormProperties and getAjaxUpdatedValues skip properties mapped to
		// null here.
		switch (propertyId) {
			case IProperty.PROPERTY_SIZE:
				return "size";
			case IProperty.PROPERTY_COLSPAN:
				return "colspan";
			case IProperty.PROPERTY_ROWSPAN:
				return "rowspan";
			case IProperty.PROPERTY_VALUE:
				return "value";
			case IProperty.PROPERTY_MODAL:
				return "modal";
			case IProperty.PROPERTY_READONLY:
				return "readonly";
			case IProperty.PROPERTY_DISABLED:
				return "disabled";
			case IProperty.PROPERTY_CHECKED:
				return "checked";
			case IProperty.PROPERTY_REQUIRED:
				return "required";
			case IProperty.PROPERTY_BOLD:
				return "bold";
			case IProperty.PROPERTY_UNDERLINED:
				return "underlined";
			case IProperty.PROPERTY_ALIGNMENT:
				return "alignment";
			case IProperty.PROPERTY_ROWS:
				return "fieldRows";
			case IProperty.PROPERTY_FONT_COLOR:
				return "fontColor";
			case IProperty.PROPERTY_IMAGE:
				return "imageUrl";
			case IProperty.PROPERTY_QUERY:
				return "gridQuery";
			case IProperty.PROPERTY_COL_WIDTH:
				return "colWidth";
			case IProperty.PROPERTY_VISIBILITY_HIDDEN:
				return "visibilityHidden";
			case IProperty.PROPERTY_GRID_HEIGHT:
				return "gridHeight";
			case IProperty.PROPERTY_FORM_INVISIBLE:
				return "frmInvisible";
			case IProperty.PROPERTY_FORM_HIDDEN:
				return "frmHidden";
			case IProperty.PROPERTY_FORM_CLOSED:
				return "frmClosed";
			case IProperty.PROPERTY_HIDE_GRID_BTN:
				return "hideGridButtons";
			case IProperty.PROPERTY_GRID_LABEL:
				return "gridColTitle";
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

			case IProperty.PROPERTY_PAGED_GRID:
				return "paged";
			case IProperty.PROPERTY_PAGED_GRID_SIZE:
				return "pagedGridSize";
			case IProperty.PROPERTY_GRID_ALTER_IN_LAST_PAGE:
				return "alterOnlyLastPage";
			case IProperty.PROPERTY_GRID_HIDE_BTN_ORDER:
				return "hideOrderButton";
			case IProperty.PROPERTY_GRID_HIDE_BTN_INCLUDE:
				return "hideIncludeButton";
			case IProperty.PROPERTY_URL:
				return "url";
			case IProperty.PROPERTY_NOT_PRINT:
				return "noPrint";
			case IProperty.PROPERTY_NO_DOWNLOAD:
				return "noDownload";
			case IProperty.PROPERTY_NO_ERASE:
				return "noErase";
			case IProperty.PROPERTY_NO_LOCK:
				return "noLock";
			case IProperty.PROPERTY_NO_HISTORY:
				return "noHistory";

			case IProperty.PROPERTY_REGEXP_MESSAGE:
				return "regExpMessage";

			case IProperty.PROPERTY_INPUT_AS_TEXT:
				return "inputAsText";

			case IProperty.PROPERTY_NO_MODIFY:
				return "noModify";

			case IProperty.PROPERTY_RADIOBUTTON_DONT_BREAK_LINE:
				return "dontBreakRadio";

			case IProperty.PROPERTY_GRID_HIDE_BTN_ADD:
				return "hideAddButton";
			case IProperty.PROPERTY_GRID_HIDE_BTN_DEL:
				return "hideDelButton";
			case IProperty.PROPERTY_HIDE_SIGN_ICONS:
				return "hideSignButtons";
			case IProperty.PROPERTY_HIDE_DOC_PERMISSIONS:
				return "hideDocPermissions";
			case IProperty.PROPERTY_VERIFY_SIGNATURE_ONLY:
				return "verifySignatureOnly";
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
			case IProperty.PROPERTY_MAX_REG_GRID:
				return "maxRecords";

			case IProperty.PROPERTY_REQUIRE_TRADUCTION:
				return "reqTrad";
			case IProperty.PROPERTY_REQUIRE_SIGNATURE:
				return "reqSign";

			case IProperty.PROPERTY_HIGHLIGHT_FORM:
				return "frmHighlight";
			case IProperty.PROPERTY_DONT_FIRE_EVENTS_WHEN_INVISIBLE:
				return "frmDontFire";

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
			case IProperty.PROPERTY_SHOW_TOOLTIP_AS_HELP:
				return "tooltipHelp";
			case IProperty.PROPERTY_DISPLAY_NONE:
				return "displayNone";
			case IProperty.PROPERTY_ALLOW_EDITION:
				return "allowEdition";
			
			case IProperty.PROPERTY_MODAL_DISABLED:
				return "modalDisabled";
				
			// File Dialog properties 
			case IProperty.PROPERTY_DOCUMENT_SHOW_FOLDERS_TREE_BTN:
				return "fileShwFoldTreeBtn";
			case IProperty.PROPERTY_DOCUMENT_NO_ALLOW_DRAG_DROP:
				return "fileNoAllwDnD";
			case IProperty.PROPERTY_DOCUMENT_NO_SHOW_MODAL_ON_DROP:
				return "fileDntShwDocMdlOnDrop";
			case IProperty.PROPERTY_DOCUMENT_SHOW_DESCRIPTION:
				return "fileShowDesc";
			case IProperty.PROPERTY_DOCUMENT_SHOW_FOLDERS_TREE_STR:
				return "fileShwFoldTreeStr";
			case IProperty.PROPERTY_DOCUMENT_ROOT_FLD_TO_SHOW_FRM:
				return "fileRootFolder";
			case IProperty.PROPERTY_DOCUMENT_DEFAULT_FOLDER:
				return "fileDefFolder";
			case IProperty.PROPERTY_DOCUMENT_SHOW_EXP_DATE:
				return "fileExpDate";
			case IProperty.PROPERTY_DOCUMENT_DONT_SHOW_MON_DOC:
				return "fileNotShowDocMon";
			case IProperty.PROPERTY_DOCUMENT_COLLAPSE_PERMITS:
				return "fileCollapsePermission";
			case IProperty.PROPERTY_DOCUMENT_COLLAPSE_METADATA:
				return "fileCollapseMetadata";
			case IProperty.PROPERTY_DOCUMENT_COLLAPSE_FOLDER_STRC:
				return "fileCollapseFldStrc";
			// Properties without a client name stay on the server only.
			default:
				return null;
		}
	}
	
	
	/**
	 * Obtiene los valores recibidos desde el cliente y lanza el evento a ser ejecutado.
	 */
	public void fireFieldEvent(HttpServletRequestResponse req){
		
		// Clears earlier messages, copies the request data into the execution bean, finds the
		// field by attId or by fldId and fires the event; grid add, delete and sort are handled as
		// grid actions instead. Errors go to the execution bean.
		clearMessages();
		// Any DogmaException from the steps below is handed to the execution bean.
		try{
			
			//paso el request a executionBean
			executionBean.getRequestData(req);
			
			// attId wins over fldId when both are sent.
			Integer attId = this.getParameterAsInteger(req, "attId");
			Integer fldId = this.getParameterAsInteger(req, "fldId");
			Integer evtId = this.getParameterAsInteger(req,"evtId");
			
			// The row the client reports for the event.
			int index = this.getParameterAsInteger(req, "index");
			
			FrmFieldVo fld; 
			// Fields without an attribute, like buttons, are found by field id.
			if(attId!=null)
				fld = this.getFormFieldByAttribute(attId);
			else	
				fld = this.getFormFieldById(fldId);
			
			
			//Para los eventos de grilla 60, 61 y 62 se procesa la acción de grilla en lugar de disparar el evento
			if (evtId.equals(EventVo.EVENT_FLD_GRID_ADD) || evtId.equals(EventVo.EVENT_FLD_GRID_DEL) || evtId.equals(EventVo.EVENT_FLD_GRID_SORT)){
				// Grid actions both change rows and fire their events through addRow, removeRow
				// and the move methods; no XML is needed here.
				this.processGridFieldAction(req, false);
				return;
			}
			
			
			// A multiplied form fires at its own row; otherwise at the client's row.
			if(this.beenMultiplied){
				fld.setFireIndex(this.getMultipliedIndex()-1);
			}else if(fld.getFrmFldIdFather()!=null){
				fld.setFireIndex(index);
			}else
				fld.setFireIndex(index);
			
			// The field's query is cleared before firing.
			fld.setQuery(null);
			EventVo evt = new EventVo();
			evt.setEvtId(evtId);
			
			// Column selection also carries the child field of the clicked column as a second
			// source.
			if(EventVo.EVENT_FLD_GRID_COLUMN_SELECT==evtId){
				// The child is found by the firingField parameter.
				FrmFieldVo fldSecondTabPage = getFormFieldById(getParameterAsInteger(req,"firingField"));
				// -1 marks the child as not tied to one row.
				fldSecondTabPage.setFireIndex(Integer.valueOf("-1"));
				fldSecondTabPage.setOwnerVo(this.getFormDefinition());
				
				// The grid field keeps the column's child as its child event source.
				fld.setChildEvtSource(fldSecondTabPage);
			}
			
			evt.setEvtSource(fld);
			fld.setFormBean(this);
			fld.setOwnerVo(this.getFormDefinition());
			fld.setFieldOwner(this.getParentBeanDesc());
			
			// The owner letter is also put on the event itself.
			evt.setEvtFrmOwner(this.getParentBeanDesc());

			UserData userData = getUserData(req);
			// The bean's value map is passed so server classes work on the live values.
			this.fireEvent(evt, userData, this.attributes);
		}catch(DogmaException e) {
			// Exceptions are reported through the execution bean, not returned.
			executionBean.processException(req, e);
		}
	}
	
	
	/**
	 * Actualiza los valores de un campo en la estructura de <em>attributes</em>,
	 * que contiene en memoria los campos del formulario y sus posibles valores.
	 */
	public Xml processFieldSubmit(HttpServletRequestResponse req){
		
		// Stores values sent by the client into the attribute. Older submits are ignored by
		// timestamp, a language id sends the values to translations, and several values fill
		// consecutive rows from index. Modal fields also update their related entity.
		Xml xml = new Xml("result");
		
		UserData userData = getUserData(req);
		
		try{
			
			clearMessages();
			
			// The attribute being submitted.
			Integer attId = getParameterAsInteger(req, "attId");
			
			Integer index = getParameterAsInteger(req, "index");
			// Several values fill rows index, index + 1 and so on.
			String[] values = getParameterAsArray(req, "value");
			Integer langId = getParameterAsInteger(req, "langId");
			// clearValues empties the stored values, or translations, before the new ones are
			// written.
			Boolean clearValues = getParameterAsBoolean(req, "clearValues");
			
			// Missing entries are created so a first submit always has a holder.
			FrmFldValueVo attr = attributes.get(attId);
			FrmFieldVo fldVo = this.getFormFieldByAttribute(attId);
			
			// A new entry copies its description from the field when the field is found.
			if(attr==null){
				attr = new FrmFldValueVo();
				if(fldVo != null){
					
					attr.setAttLabel(fldVo.getLabel());
					attr.setAttMask(fldVo.getMask());
					attr.setAttType(fldVo.getAttType());
					attr.setAttName(fldVo.getAttName());
				}
				attr.setAttTransient(isPropertyTrue(fldVo, IProperty.PROPERTY_TRANSIENT));
				attr.setAttId(attId);
				attr.setValues(new ArrayList());
				attributes.put(attId, attr);
			}
			
			// Submits can arrive out of order; the timestamp lets the newer one win.
			Long submitTimestamp = null;
			String sTimestamp = getParameterAsString(req, "timestamp");
			// Without a timestamp every submit is applied.
			if( sTimestamp!=null ){
				submitTimestamp = Long.valueOf( getParameterAsString(req, "timestamp") );
				
				// Timestamps are kept per row.
				Long lastSubmitTimestamp = attr.getTimestamp(index);
				// An older submit is acknowledged but not applied; for example a stored 200 and an
				// incoming 150 leave the value as it is.
				if(lastSubmitTimestamp!=null && lastSubmitTimestamp>submitTimestamp){
					xml.addProperty("success", (Object) "true");
					return xml;
				}
				
				// Recorded before the values so a later, older request is refused.
				attr.setTimestamp(index, submitTimestamp);
			}

			
			
			// With a language id the values are translations and the stored values are not
			// touched.
			if(langId!=null){
				// Clearing walks from the end and sets each translation to null.
				if(clearValues){
					if(attr.getTranslations()!=null){
						Collection translations = (Collection) attr.getTranslations().get(langId);
						if(translations!=null){
							// Goes from the last row to the first.
							for( int iTrans=translations.size()-1 ; iTrans>=0 ; iTrans-- ){
								attr.addTranslation(iTrans, langId, null, true);
							}
						}
					}
				}
				
				// Empty strings are stored as null translations.
				if(values!=null){
					Integer newIndex = new Integer(index);
					for(String value:values){
						// An empty value removes the translation of that row.
						if("".equals(value))
							attr.addTranslation(newIndex, langId, null, true);
						else
							attr.addTranslation(newIndex, langId, value, true);
						// Each further value goes to the next row.
						newIndex++;
					}
				}
				// Translations return here, so dirty flags and entity links below are left as they
				// were.
				xml.addProperty("success", (Object) "true");
				return xml;
			}
			
			
			// Clearing sets every stored value to null, from the last row to the first.
			if(clearValues){
				if(attr.getValues()!=null){
					// Goes from the last row to the first.
					for( int iValue=attr.getValues().size()-1 ;  iValue>=0 ; iValue-- ){
						attr.addValue(null, iValue );
					}
				}
			}
			
			
			// With no values, only clearValues has an effect.
			if(values!=null){
				// A single value goes to index.
				if(values.length==1){
					setFieldValueFromSubmit(values[0], index, attr, userData, false);
					// si está informado vacío, pueden haber sido borradas las traducciones y hay que eliminarlas
					if( values[0]==null || values[0].length()==0 ){
						// An emptied value may have had its translations removed on the client, so
						// they are dropped for that row.
						attr.clearTranslations(index);
					}
				}else{
					// For a top-level modal field, the second value is stored unconverted.
					boolean isFirstGridRowSingle = isPropertyTrue(fldVo, IProperty.PROPERTY_MODAL) && fldVo.getFrmFldIdFather()==null;
					Integer newIndex = new Integer(index);
					for(String value:values){
						// Only the value at row 1 is stored unconverted when that condition holds.
						setFieldValueFromSubmit(value, newIndex, attr, userData, isFirstGridRowSingle && newIndex==1 );
						newIndex++;
					}
				}
			}else if(clearValues){
				// Clearing with no values also drops every translation.
				attr.clearAllTranslations();
			}
			// Marked dirty so the values are saved, and ajax-dirty is cleared since the client
			// already shows them.
			attr.setDirty(true);
			// The client sent these values, so there is nothing to echo back.
			attr.unsetAjaxDirty();
			
			//Entity Related
			FrmFldPropertyVo entityId = getFieldProperty(fldVo, IProperty.PROPERTY_MODAL);
			// Modal fields whose property names an MDL_ modal relate the attribute to that entity.
			if( entityId!=null ){
				try{
					// The text after the first four characters is the entity name.
					if( entityId.getFrmFldPrpStrValue()!=null && entityId.getFrmFldPrpStrValue().indexOf("MDL_")>-1 ){
						// The entity id is looked up by name in the property's environment.
						attr.setEntityRelated( EntityFormService.getInstance().getBusEntityIdByName(entityId.getEnvId(), entityId.getFrmFldPrpStrValue().substring(4, entityId.getFrmFldPrpStrValue().length())) );
						
						ExecutionBean execBean = getExecutionBean(req);
						// Top-level fields relate only row zero unless the task's current element
						// has its own index; grid children always relate every row.
						if(fldVo.getFrmFldIdFather()==null){
							if(execBean instanceof TaskBean){
								TaskBean tareaBean = (TaskBean)execBean;
								// A task element with an index means the field belongs to a
								// multiplied element.
								if(tareaBean.currentElement!=null && tareaBean.currentElement.getProEleInstIndex()!=null){
									attr.setEntityRelatedOnlyIndexZero(false);
								}else{
									attr.setEntityRelatedOnlyIndexZero(true);
								}
							}else{
								attr.setEntityRelatedOnlyIndexZero(true);
							}
						}else{
							// Grid children relate every row.
							attr.setEntityRelatedOnlyIndexZero(false);
						}
					}
				}catch(DogmaException e){
					
				}
			}
			
			
			// Success is reported even when the entity lookup failed, since that failure is
			// ignored.
			xml.addProperty("success", (Object) "true");
			return xml;
		}catch(Exception e){
			// Any other failure is returned as an error entry inside the result.
			e.printStackTrace();
			Xml xmlErr = new Xml("error");
			xmlErr.addProperty("message", (Object) e.getMessage());
			xml.addChild("errors", xmlErr);
			return xml;
		}
	}
	
	
	/**
	 * Toma el valor recibido desde el cliente y lo asigna a un campo del formulario, en su expresión
	 * lógica. O sea, si es un campo numérico le asigna un {@link Double}.
	 */
	public void setFieldValueFromSubmit(String valueStr, Integer index, FrmFldValueVo fldVal, UserData userData, boolean readIsSingle){
		// Turns submitted text into the attribute's stored type and stores it at index; empty text
		// stores null. Attribute types other than numeric, string and date store nothing.
		if(AttributeVo.TYPE_NUMERIC.equals(fldVal.getAttType())){
			Double value;
			// Numbers parse with the field mask when it has one, otherwise with the environment's
			// numeric format.
			if(valueStr!=null && valueStr.length()>0){
				// readIsSingle stores the text unchanged even for numeric attributes.
				if(readIsSingle){
					fldVal.addValue( valueStr, index);
				}else{
					// The field mask, when present, replaces the environment format.
					String format = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtNumeric");
					if(fldVal.getAttMask()!=null && fldVal.getAttMask().length()!=0)
						format = fldVal.getAttMask();
					// Missing separators become the null character.
					char decimal = (char)0;
					if(EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDeimalSep")!=null)
						decimal =  EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDeimalSep").charAt(0);
					char thousand = (char)0;
					if(EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep")!=null && EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep").length()!=0)
						thousand = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep").charAt(0);

					
					// Parses with the chosen format and separators.
					value = ApiaTranslator.strToDouble(valueStr, format, decimal, thousand);
					fldVal.addValue(value, index);
				}
			} else {
				// Empty text stores null.
				fldVal.addValue(null, index);
			}
		}

		// Strings are stored as they are; an empty one stores null.
		if(AttributeVo.TYPE_STRING.equals(fldVal.getAttType())){
			if(valueStr!=null && valueStr.length()>0){
				fldVal.addValue(valueStr, index);
			} else {
				fldVal.addValue(null, index);
			}
		}
		
		// Dates parse with the environment's date format, and text that does not parse stores
		// whatever strToDate returns for it.
		if(AttributeVo.TYPE_DATE.equals(fldVal.getAttType())){
			String format = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate");
			// No empty check here; strToDate receives the text as it came.
			fldVal.addValue( ApiaTranslator.strToDate(valueStr, format), index );
		}

	}


	/**
	 * Se encarga de invocar a las acciones disponibles de un campo del tipo
	 * grilla, si se recibe el <em>boolean</em> en <b>true</b>, además
	 * de invocar a las acciones, da el formato de {@link Xml} a la respuesta.<br>
	 * En caso de que ocurra algún error, se genera la respuesta tambien en este formato.
	 */
	public Xml processGridFieldAction(HttpServletRequestResponse req, boolean returnXmlGrid){
		// Applies a grid action to the field given by fldId, moves the page start when the grid is
		// paged, stores the new start in gridsStartIndex and, when asked, returns the grid redrawn
		// as XML. Failures are reported as a sysExceptions entry rather than thrown.
		UserData userData = getUserData(req);
		Xml xml = new Xml("result");
		// Any exception below becomes a sysExceptions entry in the answer.
		try{
			clearMessages();
			Integer fldId = getParameterAsInteger(req, "fldId");
			String gridAction = getParameterAsString(req, "gridAction");
			
			// Several rows can be selected; the first one also guides the page move.
			Integer[] rowIdArr = getParameterAsArrayInt(req, "rowId");
			Integer rowId = new Integer(0);
			// Without selected rows the first row counts as row 0.
			try{
				rowId = rowIdArr[0];
			} catch(Exception e) {}

			// Current page start sent by the client.
			Integer indexRow = getParameterAsInteger(req, "startIndex");
			int index = 0;
			if (indexRow != null)
				index = indexRow.intValue();
			
			// Grid actions address the grid by field id.
			FrmFieldVo field = this.getFormFieldById(fldId);
			
			// Set when the page start changed, which also rules out the single-row redraw below.
			boolean changePage = false;
			Integer cantRowsToAdd = null;
			// Adds the requested number of rows, each firing the add event.
			if( "add".equals(gridAction) ){
				cantRowsToAdd = getParameterAsInteger(req, "cantRowsToAdd");
				// A missing cantRowsToAdd parameter makes this loop throw.
				for (int i = 0; i < cantRowsToAdd.intValue(); i++) {
					addRow(field, userData);
				}
				// Paged grids jump to the page holding the new last row.
				FrmFldPropertyVo frmProp = getFieldProperty(field, IProperty.PROPERTY_PAGED_GRID);
				if(frmProp != null){
					String value = frmProp.getValue();
					if( "T".equals(value) || "true".equals(value) ){
						// Row count after the adds.
						int cantRows = computeRowCount(field);
						
						// Page size, with 5 kept when the property is missing or not a number.
						int inicio = 5;
						FrmFldPropertyVo propCantFilas = getFieldProperty(field, IProperty.PROPERTY_PAGED_GRID_SIZE); 
						if(propCantFilas!=null){
							try{
								inicio = Integer.parseInt(propCantFilas.getValue());
							}catch(NumberFormatException e){
								//no se hace nada, queda el 5
							}
						}
						// Steps by pages; for example 12 rows with 5 per page go 0, 5, 10 and stop
						// at 10.
						while(index+inicio<cantRows)
							index += inicio;
						changePage = true;
					}
				}
			} else if ("delete".equals(gridAction)){
				// Each selected row is removed in turn, and each removal fires the delete event.
				for (Integer r : rowIdArr) {
					removeRow(field, r, userData);
				}
				FrmFldPropertyVo frmProp = getFieldProperty(field, IProperty.PROPERTY_PAGED_GRID);
				if(frmProp != null){
					String value = frmProp.getValue();
					if( "T".equals(value) || "true".equals(value) ){
						int inicio = 5;
						FrmFldPropertyVo propCantFilas = getFieldProperty(field, IProperty.PROPERTY_PAGED_GRID_SIZE); 
						if(propCantFilas!=null){
							try{
								inicio = Integer.parseInt(propCantFilas.getValue());
							}catch(NumberFormatException e){
								//no se hace nada, queda el 5
							}
						}
						// Row count after removal.
						int cantRows = computeRowCount(field);
						// A selected row past the end is pulled back to the last row.
						if(rowId>=cantRows)
							rowId = cantRows-1;
						//calculo index
						index = rowId / inicio;
						// Rounds down to the page start; for example row 7 with 5 per page starts
						// at 5.
						index*=inicio;
						if(index<0)
							index = 0;
						changePage = true;
					}
				}
			} else if ("up".equals(gridAction)){
				
				// Each selected row swaps with the one above it.
				for (Integer r : rowIdArr) {
					moveRowUp(field, r, userData);
				}
				FrmFldPropertyVo frmProp = getFieldProperty(field, IProperty.PROPERTY_PAGED_GRID);
				if(frmProp != null){
					String value = frmProp.getValue();
					if( "T".equals(value) || "true".equals(value) ){
						// The page follows the moved row one place up.
						rowId--;
						int inicio = 5;
						FrmFldPropertyVo propCantFilas = getFieldProperty(field, IProperty.PROPERTY_PAGED_GRID_SIZE); 
						if(propCantFilas!=null){
							try{
								inicio = Integer.parseInt(propCantFilas.getValue());
							}catch(NumberFormatException e){
								//no se hace nada, queda el 5
							}
						}
						//calculo index
						index = rowId / inicio;
						// Rounds down to the start of that row's page.
						index*=inicio;
						changePage = true;
					}
				}
			} else if ("down".equals(gridAction)){

				for (Integer r : rowIdArr) {
					moveRowDown(field, r, userData);
				}
				FrmFldPropertyVo frmProp = getFieldProperty(field, IProperty.PROPERTY_PAGED_GRID);
				if(frmProp != null){
					String value = frmProp.getValue();
					if( "T".equals(value) || "true".equals(value) ){
						// The page follows the moved row one place down.
						rowId++;
						int inicio = 5;
						FrmFldPropertyVo propCantFilas = getFieldProperty(field, IProperty.PROPERTY_PAGED_GRID_SIZE); 
						if(propCantFilas!=null){
							try{
								inicio = Integer.parseInt(propCantFilas.getValue());
							}catch(NumberFormatException e){
								//no se hace nada, queda el 5
							}
						}
						//calculo index
						index = rowId / inicio;
						index*=inicio;					
						changePage = true;
					}
				}
			} else if ("uppage".equals(gridAction)){

				// Moving a page up only works on paged grids.
				FrmFldPropertyVo frmProp = getFieldProperty(field, IProperty.PROPERTY_PAGED_GRID);
				if(frmProp != null){
					String value = frmProp.getValue();
					if( "T".equals(value) || "true".equals(value) ){
						
						int cantFilas = 5;
						FrmFldPropertyVo propCantFilas = getFieldProperty(field, IProperty.PROPERTY_PAGED_GRID_SIZE); 
						if(propCantFilas!=null){
							try{
								cantFilas = Integer.parseInt(propCantFilas.getValue());
							}catch(NumberFormatException e){
								//no se hace nada, queda el 5
							}
						}
						
						// Rows on the first page cannot move up a page.
						if(rowId>=cantFilas){
							// Each row swaps with the row one page above it.
							for (Integer r : rowIdArr) {
								shiftRowValues(field,r, cantFilas );
							}
							//calculo index
							rowId-=cantFilas;
							// Rounds down to the start of the new page.
							index = rowId / cantFilas;
							index*=cantFilas;
						}
						changePage = true;
					}
				}
			} else if ("downpage".equals(gridAction)){
				FrmFldPropertyVo frmProp = getFieldProperty(field, IProperty.PROPERTY_PAGED_GRID);
				if(frmProp != null){
					String value = frmProp.getValue();
					if( "T".equals(value) || "true".equals(value) ){
						
						int cantFilas = 5;
						FrmFldPropertyVo propCantFilas = getFieldProperty(field, IProperty.PROPERTY_PAGED_GRID_SIZE); 
						if(propCantFilas!=null){
							try{
								cantFilas = Integer.parseInt(propCantFilas.getValue());
							}catch(NumberFormatException e){
								//no se hace nada, queda el 5
							}
						}
						
						// Counts rows already sent to the end.
						int cross = 0;
						// Each selected row moves one page down or to the end.
						for (Integer r : rowIdArr) {
							// A row moved to the end shifts later rows up by one, so the later
							// selected ids are reduced by the number already moved.
							if(moveRowBy(field,r-cross,cantFilas))
								cross++;
						}
						//calculo index
						rowId+=cantFilas;
						// Shows the page of the first row after the move.
						index = rowId / cantFilas;
						index*=cantFilas;
						changePage = true;
					}
				}
			} else if ("first".equals(gridAction)){
				// The first page always starts at row 0.
				index = 0;
				changePage = true;
			} else if ("prev".equals(gridAction)){
				FrmFldPropertyVo prop = getFieldProperty(field, IProperty.PROPERTY_PAGED_GRID_SIZE);
				int cantFilas = 5;
				if(prop!=null){
					try{
						cantFilas = Integer.parseInt(prop.getValue());
					}catch(NumberFormatException e){
						cantFilas = 5;
					}
				}
				// Staying on the first page when there is no earlier page.
				if((index-cantFilas)>=0)
					index-=cantFilas;
				changePage = true;
			} else if ("next".equals(gridAction)){
				// Next and last need the current row count.
				int cantTotal = computeRowCount(field);
				FrmFldPropertyVo prop = getFieldProperty(field, IProperty.PROPERTY_PAGED_GRID_SIZE);
				int cantFilas = 5;
				if(prop!=null){
					try{
						cantFilas = Integer.parseInt(prop.getValue());
					}catch(NumberFormatException e){
						cantFilas = 5;
					}
				}
				// Moves only when a further page exists.
				if((index+cantFilas)<cantTotal)
					index+=cantFilas;
				changePage = true;
			} else if ("last".equals(gridAction)){
				// Row count for the last page.
				int cantTotal = computeRowCount(field);
				FrmFldPropertyVo prop = getFieldProperty(field, IProperty.PROPERTY_PAGED_GRID_SIZE);
				int cantFilas = 5;
				if(prop!=null){
					try{
						cantFilas = Integer.parseInt(prop.getValue());
					}catch(NumberFormatException e){
						cantFilas = 5;
					}
				}
				// Steps to the last page start; for example 12 rows with 5 per page end at 10.
				while( (index+cantFilas)<cantTotal)
					index+=cantFilas;
				changePage = true;
			} else if ("gotopage".equals(gridAction)){
				// Page numbers start at 1.
				Integer page = getParameterAsInteger(req, "page");
				if(page!=null){
					FrmFldPropertyVo prop = getFieldProperty(field, IProperty.PROPERTY_PAGED_GRID_SIZE);
					int cantFilas = 5;
					if(prop!=null){
						try{
							cantFilas = Integer.parseInt(prop.getValue());
						}catch(NumberFormatException e){
							cantFilas = 5;
						}
					}
					// Page 3 with 5 per page starts at row 10; no bounds check is done here, the
					// render clamps it later.
					index = (page-1)*cantFilas;
				}
				changePage =true; 
			} else if ("refresh".equals(gridAction)){
				// Refresh without a page keeps the current start.
				Integer page = getParameterAsInteger(req, "page");
				if(page!=null){
					FrmFldPropertyVo prop = getFieldProperty(field, IProperty.PROPERTY_PAGED_GRID_SIZE);
					int cantFilas = 5;
					if(prop!=null){
						try{
							cantFilas = Integer.parseInt(prop.getValue());
						}catch(NumberFormatException e){
							cantFilas = 5;
						}
					}
					// Same start computation as gotopage.
					index = (page-1)*cantFilas;
					changePage =true; 
				}
				
			} else if ("clearPage".equals(gridAction)){
				
				FrmFldPropertyVo frmProp = getFieldProperty(field, IProperty.PROPERTY_PAGED_GRID);
				if(frmProp != null){
					String value = frmProp.getValue();
					if( "T".equals(value) || "true".equals(value) ){
						
						// Clearing a page needs the page number.
						Integer page = getParameterAsInteger(req, "page");
						if(page!=null){
							FrmFldPropertyVo prop = getFieldProperty(field, IProperty.PROPERTY_PAGED_GRID_SIZE);
							int cantFilas = 5;
							if(prop!=null){
								try{
									cantFilas = Integer.parseInt(prop.getValue());
								}catch(NumberFormatException e){
									cantFilas = 5;
								}
							}
							// Start of the page to clear.
							index = (page-1)*cantFilas;
							// Empties the values of every row on that page.
							clearRowRange(field, index , cantFilas);
						}
						changePage =true; 
					}
				}
			} else if ("clearGrid".equals(gridAction)){
				// clearReadonly set to "true" also empties read-only columns.
				String clearReadonly = getParameterAsString(req, "clearReadonly");
				// Empties every row of the grid.
				clearFieldValues(field, "true".equals(clearReadonly));
			} 

			// Stored for every action, even ones that did not move the page.
			gridsStartIndex.put(field.getFrmFldId(), index);
			
			
			// Callers that only need the side effects pass false.
			if(returnXmlGrid){
				// Row count after the action.
				int cantRows = computeRowCount(field);
				String fieldXml = "";

				// Adding a single row to an unpaged grid with no enabled add class redraws only
				// that row.
				if( "add".equals(gridAction) && !changePage && cantRowsToAdd == 1 && !(EventExecutor.getInstance().hasEnabledClass(field,null, EventVo.EVENT_FLD_GRID_ADD))){
					// Draws only the last row, which is the new one.
					fieldXml = this.buildFieldXml(req, field, false, cantRows-1, 1, false, userData);
					xml.addProperty("only_added_row", (Object) "true");
				}else{
					// Otherwise the whole grid is redrawn from the new start.
					fieldXml = this.buildFieldXml(req, field, false, index, 0, false, userData);
				}

				
				xml.addProperty("success", (Object) "true");
				xml.addProperty("gridXml", (Object) fieldXml);
				// The client receives the new row count with the XML.
				xml.addProperty("rowCount", cantRows);
			}
			// Returned with or without grid XML.
			return xml;
		}catch(Exception ex){
			ex.printStackTrace();
			// The exception text is sent back as a system exception.
			Xml xmlEx = new Xml("exception");
			xmlEx.addProperty("text", (Object) ex.getMessage());
			xml.addChild("sysExceptions", xmlEx);
			return xml;
			
		}
		
	}
	//Whether the form has already been loaded once (a later load is a reload)
	private boolean formLoaded = false;
	//Whether the form has been processed
	private boolean fromEntQuery = false;

	/**
	 * Adds one row to a grid: each attribute-bound child gets an empty value at the end and is
	 * marked to force sync, then the add event fires with the new row as its fire index.
	 */
	@SuppressWarnings("unused")
	private void addRow(FrmFieldVo attachedTo, UserData ud) throws DogmaException {
		// The new row's index equals the current row count.
		int lastRow = computeRowCount(attachedTo);
		// Children flagged here write forceSync='true' the next time they are drawn.
		for (FrmFieldVo cAt : attachedTo.getFormFieldChilds()) {
			cAt.setForceSynch(true);
			Integer attId=cAt.getAttId();
			if (attId != null) {
				FrmFldValueVo fieldValueVo = attributes.get(attId);
				// Children with no entry get one, described from the field found by attribute id.
				if (fieldValueVo == null) {
					fieldValueVo = new FrmFldValueVo();
					FrmFieldVo aField = this.getFormFieldByAttribute(attId);
					if (aField  != null) {
						fieldValueVo.setAttLabel(aField.getLabel());
						fieldValueVo.setAttMask(aField.getMask());
						fieldValueVo.setAttType(aField.getAttType());
						fieldValueVo.setAttName(aField.getAttName());
					}
					fieldValueVo.setAttTransient(isPropertyTrue(aField, IProperty.PROPERTY_TRANSIENT));
					fieldValueVo.setAttId(attId);
					fieldValueVo.setValues(new ArrayList<Object>());
					attributes.put(attId, fieldValueVo);
				}

				// Stores null at the new row, or for date attributes whatever strToDate gives for
				// null.
				setFieldValueFromSubmit(null, lastRow, fieldValueVo, ud, false);
				// Dirty so the new row is saved, with ajax-dirty cleared since the client redraws
				// the grid.
				fieldValueVo.setDirty(true);
				fieldValueVo.unsetAjaxDirty();
			}
		}
		// The row count is set before the event so server classes see the new row.
		attachedTo.setRowCount(lastRow + 1);
		attachedTo.setQuery(null);
		// Server classes receive the new row as the event index.
		attachedTo.setFireIndex(lastRow);
		attachedTo.setFormBean(this);
		attachedTo.setOwnerVo(this.getFormDefinition());
		attachedTo.setFieldOwner(getParentBeanDesc());

		// The add event runs after the row exists.
		EventVo ev = new EventVo();
		ev.setEvtId(EventVo.EVENT_FLD_GRID_ADD);
		ev.setEvtSource(attachedTo);
		ev.setEvtFrmOwner(getParentBeanDesc());
		// The live value map is passed to the event.
		fireEvent(ev, ud, attributes);

		return;
	}

	/**
	 * Removes a row from every attribute-bound child, drops any required signature on documents in
	 * that row, and fires the delete event with the removed row as fire index.
	 */
	private void removeRow(FrmFieldVo attachedTo, Integer rowNum, UserData ud) throws DogmaException {
		// Row count before removal.
		int lastRow = computeRowCount(attachedTo);
		for (FrmFieldVo cAt : attachedTo.getFormFieldChilds()) {
			Integer attId=cAt.getAttId();
			if (attId != null) {
				FrmFldValueVo fieldValueVo = attributes.get(attId);
				if (fieldValueVo != null) {
					// Only document children under a signature-checking owner drop a required
					// signature.
					if (fieldValueVo.isDocument() && mustCheckRequiredSignature()) {
						// The document is a DocumentVo or its id as a String.
						Object oDid = fieldValueVo.getValue(rowNum.intValue());
						if (oDid != null) {
							Integer dId = null;
							// A DocumentVo gives its id directly.
							if (oDid instanceof DocumentVo) {
								dId = ((DocumentVo)oDid).getDocId();
							} else {
								dId = Integer.valueOf((String)oDid);
							}
							// The execution bean no longer waits for this document's signature.
							executionBean.removeRequiredSignature(dId);
						}
					}
					// Later rows move up by one.
					fieldValueVo.removeIndex(rowNum);
					fieldValueVo.setDirty(true);
					fieldValueVo.unsetAjaxDirty();
					// Translations are removed for the same row so they stay aligned with the
					// values.
					fieldValueVo.removeTranslations(rowNum);
				}
			}
		}
		// Row count before the event, so server classes see the shrunk grid.
		attachedTo.setRowCount(lastRow - 1);
		attachedTo.setQuery(null);
		// The removed row is the event index.
		attachedTo.setFireIndex(rowNum);

		EventVo ev = new EventVo();
		ev.setEvtId(EventVo.EVENT_FLD_GRID_DEL);
		ev.setEvtSource(attachedTo);
		ev.setEvtFrmOwner(getParentBeanDesc());
		// Fired after the rows have been removed.
		fireEvent(ev, ud, attributes);

		return;
	}

	/**
	 * Swaps a row with the one above it in every child; the first row and single-row grids are
	 * left as they are, but the sort event still fires.
	 */
	private void moveRowUp(FrmFieldVo attachedTo, Integer rowNumS, UserData ud) throws DogmaException {
		int lastRow = computeRowCount(attachedTo);
		int rowNum = rowNumS.intValue();
		// Row 0 has no row above it.
		if ( (rowNum > 0) && (lastRow > 1)) {
			for (FrmFieldVo cAt : attachedTo.getFormFieldChilds()) {
				Integer attId=cAt.getAttId();
				if (attId != null) {
					FrmFldValueVo fieldValueVo = attributes.get(attId);
					if (fieldValueVo != null) {
						// Translations are swapped too, so they stay with their values.
						fieldValueVo.swapIndex(rowNum, rowNum-1);
						fieldValueVo.setDirty(true);
						fieldValueVo.unsetAjaxDirty();
						// Keeps translations in step with the swapped values.
						fieldValueVo.swapTranslationIndex(rowNum, rowNum-1);
					}
				}
			}
		}
		// Cleared and fired even when nothing moved.
		attachedTo.setQuery(null);
		attachedTo.setFireIndex(rowNumS);

		// Sort event with the original row as index.
		EventVo ev = new EventVo();
		ev.setEvtId(EventVo.EVENT_FLD_GRID_SORT);
		ev.setEvtSource(attachedTo);
		ev.setEvtFrmOwner(getParentBeanDesc());
		fireEvent(ev, ud, attributes);

		return;
	}

	/**
	 * Swaps a row with the one below it; the last row is left as it is, but the sort event still
	 * fires.
	 */
	private void moveRowDown(FrmFieldVo attachedTo, Integer rowNumS, UserData ud) throws DogmaException {
		int lastRow = computeRowCount(attachedTo);
		int rowNum = rowNumS.intValue();
		// The last row has no row below it.
		if ( (lastRow > 1) && (rowNum < (lastRow - 1)) ) {
			for (FrmFieldVo cAt : attachedTo.getFormFieldChilds()) {
				Integer attId=cAt.getAttId();
				if (attId != null) {
					FrmFldValueVo fieldValueVo = attributes.get(attId);
					if (fieldValueVo != null) {
						// Values and translations swap together.
						fieldValueVo.swapIndex(rowNum, rowNum+1);
						fieldValueVo.setDirty(true);
						fieldValueVo.unsetAjaxDirty();
						fieldValueVo.swapTranslationIndex(rowNum, rowNum+1);
					}
				}
			}
		}

		attachedTo.setQuery(null);
		attachedTo.setFireIndex(rowNumS);

		EventVo ev = new EventVo();
		ev.setEvtId(EventVo.EVENT_FLD_GRID_SORT);
		ev.setEvtSource(attachedTo);
		ev.setEvtFrmOwner(getParentBeanDesc());
		fireEvent(ev, ud, attributes);

		return;
	}

	/**
	 * Swaps a row with the row shift places above it; both rows change place and no event fires.
	 */
	private void shiftRowValues(FrmFieldVo attachedTo, Integer rowNumS, int shift) {
		int rowNum = rowNumS.intValue();
		// Rows closer than shift to the top are left as they are.
		if ( (rowNum-shift) >= 0) {
			for (FrmFieldVo cAt : attachedTo.getFormFieldChilds()) {
				Integer attId=cAt.getAttId();
				if (attId != null) {
					FrmFldValueVo fieldValueVo = attributes.get(attId);
					if (fieldValueVo != null) {
						// Swapped rather than shifted, so the other row moves down by the same
						// distance.
						fieldValueVo.swapIndex(rowNum, rowNum-shift);
						fieldValueVo.setDirty(true);
						fieldValueVo.unsetAjaxDirty();
						fieldValueVo.swapTranslationIndex(rowNum, rowNum-shift);
					}
				}
			}
		}
		return;
	}

	/**
	 * Swaps a row with the row shift places below it when that row exists; otherwise takes the row
	 * out and puts it last, returning true so the caller can adjust later row ids. For example
	 * with 12 rows, row 9 moved by 5 would reach 14, past row 11, so it is moved to the end.
	 */
	private boolean moveRowBy(FrmFieldVo attachedTo, Integer rowNumS, int shift) {
		int lastRow = computeRowCount(attachedTo);
		int rowNum = rowNumS.intValue();
		// The target row must exist for a swap.
		if ( (lastRow > 1) && ( (rowNum+shift) <= (lastRow - 1)) ) {
			for (FrmFieldVo cAt : attachedTo.getFormFieldChilds()) {
				Integer attId=cAt.getAttId();
				if (attId != null) {
					FrmFldValueVo fieldValueVo = attributes.get(attId);
					if (fieldValueVo != null) {
						// Same swap as the other move methods.
						fieldValueVo.swapIndex(rowNum, rowNum+shift);
						fieldValueVo.setDirty(true);
						fieldValueVo.unsetAjaxDirty();
						fieldValueVo.swapTranslationIndex(rowNum, rowNum+shift);
					}
				}
			}
		} else if (lastRow > 1) {
			// Moving past the end: the row becomes the last one
			for (FrmFieldVo cAt : attachedTo.getFormFieldChilds()) {
				Integer attId=cAt.getAttId();
				if (attId != null) {
					FrmFldValueVo fieldValueVo = attributes.get(attId);
					if (fieldValueVo != null) {
						// Only the values move to the end; translations are left in place.
						Object o = fieldValueVo.getValue(rowNum);
						// Removing shifts later rows up by one.
						fieldValueVo.removeIndex(rowNum);
						// The value goes into the last row.
						fieldValueVo.addValue(o, lastRow-1);
						fieldValueVo.setDirty(true);
					}
				}
			}
			// True tells processGridFieldAction that later rows shifted.
			return true;
		}

		// A swap or a grid of one row leaves other rows in place.
		return false;
	}

	/**
	 * Sets rows from startRow to startRow + stopRow - 1 to null; stopRow is a row count, not an
	 * end row.
	 */
	private void clearRowRange(FrmFieldVo attachedTo, int startRow, int stopRow) {
		// Rows past the grid's end are never touched.
		int lastRow = computeRowCount(attachedTo);

		for (FrmFieldVo cAt : attachedTo.getFormFieldChilds()) {
			Integer attId=cAt.getAttId();
			if (attId != null) {
				FrmFldValueVo fieldValueVo = attributes.get(attId);
				if (fieldValueVo != null) {
					// Stops at the end of the range or at the last row, whichever comes first.
					for (int i=startRow; (i<(startRow+stopRow)) && (i<lastRow); i++) {
						// The row stays in place with an empty value.
						fieldValueVo.setNullValue(i);
					}
					fieldValueVo.setDirty(true);
				}
			}
		}

		return;
	}

	/**
	 * Empties every row of every child; unless forced, children whose read-only property is true
	 * are kept.
	 */
	private void clearFieldValues(FrmFieldVo attachedTo, boolean forced) {
		int lastRow = computeRowCount(attachedTo);
		for (FrmFieldVo cAt : attachedTo.getFormFieldChilds()) {
			Integer attId=cAt.getAttId();
			if (attId != null) {
				FrmFldValueVo fieldValueVo = attributes.get(attId);
				if (fieldValueVo != null) {
					// Forced clears read-only columns too.
					if (forced) {
						for (int i=0; i<lastRow; i++) {
							fieldValueVo.setNullValue(i);
						}
						fieldValueVo.setDirty(true);
					} else {
						// Read-only means "true" or "T"; any other value, or none, lets the column
						// be cleared.
						FrmFldPropertyVo ffp = cAt.getProperty(IProperty.PROPERTY_READONLY);
						// Columns without a read-only value of "true" or "T" are cleared.
						if ( (ffp==null) || (ffp.getFrmFldPrpStrValue()==null) || (!(ffp.getFrmFldPrpStrValue().equals("true") || ffp.getFrmFldPrpStrValue().equals("T"))) ) {
							for (int i=0; i<lastRow; i++) {
								fieldValueVo.setNullValue(i);
							}
							fieldValueVo.setDirty(true);
						}
					}
				}
			}
		}
		return;
	}

	/**
	 * Forwards to the execution bean; with no owner the event is dropped.
	 */
	@Override
	public void fireEvent(EventVo event, UserData ud) throws DogmaException {
		// The owner must implement EventExecuter for this cast.
		if(executionBean!=null){
			((EventExecuter) executionBean).fireEvent(event, ud);
		}
	}

	/**
	 * Same forwarding, passing the value map server classes should work on.
	 */
	@Override
	public void fireEvent(EventVo event, UserData ud,	HashMap<Integer, FrmFldValueVo> attributes) throws DogmaException {
		if(executionBean!=null){
			((EventExecuter) executionBean).fireEvent(event, ud, attributes);
		}
	}

	/**
	 * Events fired by this bean have no event data of their own.
	 */
	@Override
	public BasicVo getEventData() {
		// Always null.
		return null;
	}

	/**
	 * Event data is discarded.
	 */
	@Override
	public void setEventData(BasicVo vo) {}

	/**
	 * Get form field (or child if exits) by att id
	 * @param id
	 * @return
	 */
	public FrmFieldVo getFormFieldByAttribute(Integer id) {
		// Searches top-level fields and their direct children for the attribute id, in definition
		// order; deeper levels are not searched.
		Collection<FrmFieldVo> collection = this.getFormDefinition().getFormFields();
		if (collection != null) {
			// A top-level match returns before its children are searched.
			for (FrmFieldVo cAtt : collection) {
				if (cAtt.getAttId() != null && cAtt.getAttId().equals(id)) {
					return cAtt;
				} else {
					// Only direct children are searched.
					if (null != cAtt.getFormFieldChilds()) {
						for (FrmFieldVo cAtt1 : cAtt.getFormFieldChilds()) {
							if (cAtt1.getAttId() != null && cAtt1.getAttId().equals(id)) {
								return cAtt1;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Get form field (or child if exits) by field id
	 * @param id
	 * @return
	 */
	public FrmFieldVo getFormFieldById(Integer id) {
		// Same search as getFormFieldByAttribute, by field id instead.
		Collection<FrmFieldVo> collection =this.getFormDefinition().getFormFields();
		if (collection != null) {
			for (FrmFieldVo cAtt : collection) {
				if (cAtt.getFrmFldId() != null && cAtt.getFrmFldId().equals(id)) {
					return cAtt;
				} else {
					Collection<FrmFieldVo> collectionChilds =cAtt.getFormFieldChilds();
					if (null != collectionChilds) {
						for (FrmFieldVo cAtt1 : collectionChilds) {
							if (cAtt1.getFrmFldId() != null && cAtt1.getFrmFldId().equals(id)) {
								return cAtt1;
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Get a collection of att ids (of form field or child)
	 * @return
	 */
	public ArrayList<Integer> getFormFieldAttIds() {
		// Attribute ids of top-level fields, plus those of children of fields that have no
		// attribute of their own.
		ArrayList<Integer> al = new ArrayList<Integer>();
		Collection<FrmFieldVo> collection = getFormDefinition().getFormFields();
		if (collection != null) {
			for (FrmFieldVo cAtt : collection) {
				// A field with its own attribute hides its children's attributes from this list.
				if (cAtt.getAttId() != null) {
					al.add(cAtt.getAttId());
				} else {
					// Children are only read when the parent has no attribute.
					if (null != cAtt.getFormFieldChilds()) {
						for (FrmFieldVo cAtt1 : cAtt.getFormFieldChilds()) {
							if (cAtt1.getAttId() != null) {
								al.add(cAtt1.getAttId());
							}
						}
					}
				}
			}
		}
		return al;
	}

	/**
	 * Get description for parent bean
	 * @return
	 */
	public String getParentBeanDesc() {
		// "P" for process owners, "E" for entity owners, empty otherwise; used in every generated
		// function name and event request to tell owners apart.
		if (executionBean instanceof ProInstanceBean) {
			return "P";
		} else if (executionBean instanceof EntInstanceBean) {
			return "E";
		} else if (executionBean instanceof EntitiesBean) {
			return "E";
		}
		// Owners of other types give an empty text.
		return "";
	}

	/**
	 * get the form headers with action onload or onreload
	 * @return String with the headers
	 */
	private String buildFormEventHeaders() {
		// Writes onload before the first load and onreload after it, using the function name
		// without its "()" as the attribute value.
		String evt = "";
		Collection<EvtBusClassVo> formEventsClsOnForm = getFormDefinition().getFormEventsClasses();
		if (formEventsClsOnForm != null) {
			for (EvtBusClassVo ev : formEventsClsOnForm) {
				// == on the event id compares the Integer with an int constant, so the id is
				// unboxed.
				if ((ev.getEvtId() == EventVo.EVENT_FRM_ONLOAD) && !formLoaded) {
					// getOnLoadHeader also raises hasOnload.
					evt += " onload = '"+this.getOnLoadHeader()+"' ";
				} else if ((ev.getEvtId() == EventVo.EVENT_FRM_ONRELOAD) && formLoaded) {
					// After the first load the reload handler is named instead.
					evt += " onreload = '"+this.getOnReloadHeader()+"' ";
				}
			}
		}
		return evt;	
	}

	/**
	 * Fires the form's java load/reload events and builds the javascript functions of the form events
	 */
	public void handleFormEvents(HttpServletRequest request, HttpServletResponse response) {
		// Fires the server classes of the load event on first render, or of the reload event
		// later, and generates the client functions of every form event. It then calls
		// getAjaxUpdatedValues, whose nodes are dropped here but whose pass clears the ajax-dirty
		// flags it reports on.
		UserData ud = this.getUserData(request);
		// A form without event bindings does nothing here, including the ajax pass.
		if (getFormDefinition().getFormEventsClasses()!=null) {
			for (EvtBusClassVo evt : getFormDefinition().getFormEventsClasses()) {
				// Server classes run only for load and reload events.
				if ((evt.getEvtId() == EventVo.EVENT_FRM_ONLOAD) || (evt.getEvtId() == EventVo.EVENT_FRM_ONRELOAD)) {
					if (evt.getBusClassesJava()!=null) {
						EventVo event = new EventVo();
						event.setEvtId(evt.getEvtId());
						// The form's fire index is the multiplied row, or -1 when not multiplied.
						getFormDefinition().setFireIndex(getMultipliedIndex()-1);
						getFormDefinition().setParentBeanDesc(getParentBeanDesc());
						getFormDefinition().setNewFormBean(this);
						
						// The form definition itself is the event source.
						event.setEvtSource(getFormDefinition());
						// Server classes are told whether the call came from the monitor.
						event.setFromMonitor("true".equals(request.getParameter("isFromMonitor")));
						// Load fires only before the first completed render.
						if (!formLoaded && evt.getEvtId() == EventVo.EVENT_FRM_ONLOAD) {
							try {
								fireEvent(event, ud);
							} catch (DogmaException e) {
								executionBean.processException(new HttpServletRequestResponse(request, response), e);
							}
						}
						// Reload fires only once a render has finished.
						if (formLoaded && evt.getEvtId() == EventVo.EVENT_FRM_ONRELOAD) {
							try {
								fireEvent(event, ud);
							} catch (DogmaException e) {
								executionBean.processException(new HttpServletRequestResponse(request, response), e);
							}
						}
						// This branch is only reached for load or reload ids.
						if (evt.getEvtId() == EventVo.EVENT_FRM_ONSUBMIT) {
							try {
								fireEvent(event, ud);
							} catch (DogmaException e) {
								executionBean.processException(new HttpServletRequestResponse(request, response), e);
							}
						}
					}
					// Function types: 2 load, 19 reload, 3 submit, 63 before print, 64 after
					// print, as buildEventFunction maps them.
					if (evt.getEvtId() == EventVo.EVENT_FRM_ONLOAD) {
						// The load function is written whether or not the event has server
						// classes.
						buildEventFunction(2, evt.getBusClassesJS(), ud);
					}
					if (evt.getEvtId() == EventVo.EVENT_FRM_ONRELOAD) {
						buildEventFunction(19, evt.getBusClassesJS(), ud);
					}
				}
				// Submit and print functions only hold client classes.
				if (evt.getEvtId() == EventVo.EVENT_FRM_ONSUBMIT) {
					buildEventFunction(3, evt.getBusClassesJS(), ud);
				}
				// Before-print and after-print functions hold client classes only, like submit.
				if (evt.getEvtId() == EventVo.EVENT_FRM_ONBEFORE_PRINT) {
					buildEventFunction(63, evt.getBusClassesJS(), ud);
				}
				if (evt.getEvtId() == EventVo.EVENT_FRM_ONAFTER_PRINT) {
					buildEventFunction(64, evt.getBusClassesJS(), ud);
				}
			}

			// Clears the ajax-dirty flags the load classes set, since the full render already
			// shows those values.
			getAjaxUpdatedValues(new HttpServletRequestResponse(request, response), ud.getEnvironmentId());
		}
	}

	/**
	 * Build the event action function code for javascript
	 * @param typeEvent depends of the event: on submit, on load, on reload, before print or after print
	 * @param classes list of classes for that form event
	 */
	private void buildEventFunction(int typeEvent, Collection<BusClassVo> classes, UserData ud) {
		//if there are no classes there aren't added actions
		boolean isOnSubmit = false;
		// Writes function form_<frmId>_<type>() that runs the given client classes in order and
		// returns the combined result, or just returns true when there are none or the form is
		// invisible. Type 2 is load, 3 submit, 19 reload, 63 before print and 64 after print.
		boolean isOnLoad = false;
		boolean isOnReload = false;
		boolean isOnBeforePrint = false;
		boolean isOnAfterPrint = false;
		// Starts with the function header for the given type.
		StringBuilder eventHeader = new StringBuilder();
		// Each type code picks the function name and raises the matching has-flag.
		if(typeEvent == 2){
			eventHeader.append("\nfunction "+getOnLoadName()+" {\n");
			isOnLoad = true;
		} else if(typeEvent == 3) {
			eventHeader.append("\nfunction "+getOnSubmitName()+" {\n");
			isOnSubmit = true;
		} else if(typeEvent == 19) {
			eventHeader.append("\nfunction "+getOnReloadName()+" {\n");
			isOnReload = true;
		} else if(typeEvent == 63) {
			eventHeader.append("\nfunction "+getOnBeforePrintName()+" {\n");
			isOnBeforePrint = true;
		} else if(typeEvent == 64) {
			eventHeader.append("\nfunction "+getOnAfterPrintName()+" {\n");
			isOnAfterPrint = true;
		} 
		
		//Build event action
		if(classes!=null && classes.size()>0 && !hasProperty(IProperty.PROPERTY_FORM_INVISIBLE)){
			// Starts as true and is combined with each class's result.
			eventHeader.append("\tvar blnReturn = true;\n");
			// currentClass<owner> holds the running class's name on the client.
			eventHeader.append("\tcurrentClass"+getParentBeanDesc()+"=\"\";\n");
			// Opens the client phase of field sync, closed by posJSexec.
			eventHeader.append("\tSynchronizeFields.preJSexec();\n");
			for(BusClassVo bus : classes){
				// Disabled classes are left out.
				if(!bus.getFlagValue(BusClassVo.FLAG_DISABLED)){
					eventHeader.append("\tcurrentClass"+getParentBeanDesc()+"=\""+bus.getBusClaName()+"\";\n");	
					eventHeader.append("\ttry {\n");
					// & evaluates both sides, so every class runs even after one returns false,
					// and the result is only true when all were true.
					eventHeader.append("\t\tblnReturn = blnReturn & ");
					// For the five form events the source is the form found by name and owner; any
					// other type would use this.
					eventHeader.append(bus.getBusClaScriptFncHeader(this.getParentBeanDesc(), (isOnSubmit||isOnLoad||isOnReload||isOnAfterPrint||isOnBeforePrint)?"ApiaFunctions.getForm('"+getFormDefinition().getFrmName()+"', '"+getParentBeanDesc()+"')":"this"));
					eventHeader.append("\t} catch(error) {\n");
					//The following line is to popup an alert with the error message from java Script imported.		      					
					Collection<String> map = new ArrayList<String>();
					map.add(bus.getBusClaName());
					// The label's <TOK2> marker splits around the browser error text.
					eventHeader.append("\t\tvar msg = '"+biz.lanrevik.sdk.util.StringUtil.parseMessage(LabelManager.getName(ud, "msgErrWidUsrBusCla"), map)+"';\n");
					// The alert text is split around the browser error.
					eventHeader.append("\t\tvar split_msg = msg.split('<TOK2>');\n");
					eventHeader.append("\t\talert(split_msg[0] + error.message + split_msg[1]);\n");
					eventHeader.append("\t\tif(console) console.log(error.stack);\n");
					eventHeader.append("\t}\n");

					//JS classes are included as scripts
					addScriptInclude("<script defer src='"+Parameters.ROOT_PATH+"/customScripts/"+bus.getBusClaExecutable()+".js'></script>");
				}
			}
			
			// Closes the client phase opened by preJSexec.
			eventHeader.append("\tSynchronizeFields.posJSexec();\n");
			// The combined result lets the caller stop, for example, a submit.
			eventHeader.append("\treturn blnReturn;\n");
		} else{
			//If no scripts return true anyhow
			eventHeader.append("\treturn true;\n");
		}
		// Closes the function.
		eventHeader.append("}\n");

		// Added to the same buffer as the field functions.
		formScripting.append(eventHeader.toString());
	}

	/**
	 * True when a form property with the id has the value "T" or "true".
	 */
	public boolean hasProperty(int propertyId) {
		if (getFormDefinition().getFormProperties()!=null) {
			for (FrmPropertyVo prop1 : getFormDefinition().getFormProperties()) {
				if (prop1.getPrpId()==propertyId) {
					// Any other value, even "1", counts as not set.
					if ("T".equals(prop1.getFrmPrpStrValue()) || "true".equals(prop1.getFrmPrpStrValue())) {
						return true;
					}
				}
			}
		}
		return false;
	}	
	/**
	 * Naming the function also records that the form has one.
	 */
	public String getOnLoadName() {
		// Side effect read by whoever checks hasOnload.
		hasOnload = true;
		return "form_" + this.getFormDefinition().getFrmId() + "_OnLoad()";
	}
	/**
	 * The name without "()"; for form 12 this gives "form_12_OnLoad".
	 */
	public String getOnLoadHeader() {
		String tmp = getOnLoadName();
		// Drops the last two characters, the "()".
		return (tmp!=null && tmp.length()>0)?tmp.substring(0, tmp.length()-2):"";
	}
	/**
	 * Same pattern for the reload function.
	 */
	public String getOnReloadName() {
		hasOnReload = true;
		return "form_" + this.getFormDefinition().getFrmId() + "_OnReload()";
	}
	/**
	 * Also raises hasOnReload through getOnReloadName.
	 */
	public String getOnReloadHeader() {
		String tmp = getOnReloadName();
		return (tmp!=null && tmp.length()>0)?tmp.substring(0, tmp.length()-2):"";
	}
	/**
	 * Same pattern for the submit function.
	 */
	public String getOnSubmitName() {
		hasOnSubmit = true;
		return "form_" + this.getFormDefinition().getFrmId() + "_OnSubmit()";
	}
	/**
	 * Same pattern for the before-print function.
	 */
	public String getOnBeforePrintName() {
		hasOnBeforePrint = true;
		return "form_" + this.getFormDefinition().getFrmId() + "_OnBeforePrint()";
	}
	/**
	 * Same pattern for the after-print function.
	 */
	public String getOnAfterPrintName() {
		hasOnAfterPrint = true;
		return "form_" + this.getFormDefinition().getFrmId() + "_OnAfterPrint()";
	}

	/**
	 * The definition set by createFormBean.
	 */
	public FormVo getFormDefinition() {
		return formDefinition;
	}

	/**
	 * One-based; callers subtract one for the row.
	 */
	public int getMultipliedIndex() {
		return multipliedIndex;
	}

	/**
	 * The setter stores the value as given.
	 */
	public void setMultipliedIndex(int multipliedIndex) {
		this.multipliedIndex = multipliedIndex;
	}

	/**
	 * True while the form is shown as a multiplied task row.
	 */
	public boolean hasBeenMultiplied() {
		return beenMultiplied;
	}

	/**
	 * Only changes the flag; multipliedIndex has to be set separately.
	 */
	public void setHasBeenMultiplied(boolean beenMultiplied) {
		this.beenMultiplied = beenMultiplied;
	}

	/**
	 * Orders forms by step and then by form order, using step * 1000 + order; for example step 2
	 * order 3 gives 2003, after step 1 order 999 at 1999. A missing step counts as 0.
	 */
	@Override
	public int compareTo(FormBean o) {
		// A null step is treated as step 0.
		Integer stepId1 = 0;
		Integer stepId2 = 0;
		if (this.getFormDefinition().getFrmStepId() != null) {
			stepId1 = this.getFormDefinition().getFrmStepId();
		}
		if (o.getFormDefinition().getFrmStepId() != null) {
			stepId2 = o.getFormDefinition().getFrmStepId();
		}
		// Orders of 1000 or more would overlap the next step's range.
		Integer i1 = (stepId1)*1000 + this.getFormDefinition().getFrmOrder();
		Integer i2 = (stepId2)*1000 + o.getFormDefinition().getFrmOrder();
		// Integer comparison of the two keys.
		return i1.compareTo(i2);
	}

	/**
	 * Whether the form has been processed
	 * @return
	 */
	public boolean isProcessed() {
		// Backed by fromEntQuery, which only these two methods use, not by fromEntQueryFlag.
		return fromEntQuery;
	}

	/**
	 * Sets the processed flag.
	 */
	public void setProcessed(boolean processed) {
		this.fromEntQuery = processed;
	}

	/**
	 * Step of the form, or null when it has none.
	 */
	public Integer getFormStepId() {
		return this.getFormDefinition().getFrmStepId();
	}
	
	/**
	 * Equality looks only at the form id, so beans for different owners of the same form are
	 * equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof FormBean) {
			FormBean fb = (FormBean) o;
			// A form without an id would make this throw.
			if (fb.getFormDefinition().getFrmId().equals(this.getFormDefinition().getFrmId())){
				return true;
			}
		}
		return false;
	}

	/**
	 * Messages go to the owner, which shows them; without an owner they are dropped.
	 */
	@Override
	public void addMessage(DogmaException dogmaException) {
		if (executionBean!=null) {
			executionBean.addMessage(dogmaException);
		}
	}

    // Fires the java business classes bound to form event 3
    public void fireOnSubmit(boolean fireBySave, boolean fireByConfirm, boolean fireByNextStep, boolean fireByPrevStep, UserData userData) throws DogmaException{
        // Fires the server classes bound to the form's submit event, with the reason for the
        // submit recorded on the definition. Confirm and next step first check the required grid
        // fields, which throws before any class runs.
        if (getFormDefinition()!=null){
            // Invisible forms marked not to fire skip everything, including the required check.
            if (getFormDefinition().hasProperty(IProperty.PROPERTY_DONT_FIRE_EVENTS_WHEN_INVISIBLE)&&getFormDefinition().hasProperty(IProperty.PROPERTY_FORM_INVISIBLE)){
                return;
            }            
            // Saving and going back do not check required fields.
            if (fireByConfirm||fireByNextStep){
                // Throws msgReq for the first empty required grid value and moves that grid to the
                // page holding it.
                checkRequiredFields();
            }            
            // Only bindings with server classes fire.
            Collection<EvtBusClassVo> eventBusClasses = getFormDefinition().getFormEventsClasses();
            if(eventBusClasses!=null){
                EvtBusClassVo evtBusClass = null;
                Iterator<EvtBusClassVo> iEvtBusClass = eventBusClasses.iterator();
                while(iEvtBusClass.hasNext()){
                    evtBusClass = iEvtBusClass.next();
                    Collection<?> eventBusJavas = evtBusClass.getBusClassesJava();
                    if (eventBusJavas!=null && eventBusJavas.size()!=0){
                    	// Each submit binding fires its own event.
                    	if (evtBusClass.getEvtId().intValue() == EventVo.EVENT_FRM_ONSUBMIT) {                    		
                    		EventVo event = new EventVo();
                    		event.setEvtId(EventVo.EVENT_FRM_ONSUBMIT);
                    		// Flags tell the server classes which action caused the submit.
                    		getFormDefinition().setParentBeanDesc(getParentBeanDesc());
                            getFormDefinition().setFireByConfirm(fireByConfirm);
                            getFormDefinition().setFireBySave(fireBySave);        
                            getFormDefinition().setFireByNextStep(fireByNextStep);
                            getFormDefinition().setFireByPrevStep(fireByPrevStep);
                            getFormDefinition().setNewFormBean(this);
                            event.setEvtSource(getFormDefinition());
                            // Forwarded to the execution bean.
                            this.fireEvent(event, userData);
                	    }
                    }
                }
            }
        }
    }

    /**
     * True after the first render has finished.
     */
    public boolean isFormLoaded() {
		return formLoaded;
	}

	/**
	 * Lets the next render fire load events and write onload again.
	 */
	public void resetFormLoaded() {
		// Reset to false.
		this.formLoaded = false;
	}
	
	/**
	 * Collects the parameters a modal query needs to know its source field: attId, index, frmId
	 * and the parent owner. A given index replaces the request's index with index - 1.
	 */
	public static HashMap<String, Object> generateModalEventSourceHashMap(HttpServletRequest request, Integer parseInt) {
		// No request means no map.
		if (request==null) return null;
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("attId", request.getParameter("attId"));
		if (parseInt==null) result.put("index", request.getParameter("index"));
		else result.put("index", String.valueOf(parseInt.intValue()-1));
		result.put("frmId", request.getParameter("frmId"));
		// parent wins over frmParent when both are sent.
		if (request.getParameter("parent")!=null) result.put("parent",request.getParameter("parent"));
		else result.put("parent",request.getParameter("frmParent"));
		return result;
	}

	/**
	 * The id of the form definition.
	 */
	public Integer getFormId(){
		return this.formDefinition.getFrmId();
	}


    /**
     * Sets the allowed and forbidden extensions from the target field before the upload starts;
     * both are reset first so limits from an earlier field are not carried over.
     */
    @Override
    public BaseXml uploadStart(HttpServletRequestResponse req){
    	// The target field is found by attribute id among top-level fields and their children.
    	Integer attId = getParameterAsInteger(req,"attId");
    	// Reset before looking up the field, so a field without limits allows every extension.
    	this.documentBean.setPrmtAllowedExtensions("");
    	this.documentBean.setPrmtProhibitedExtensions("");

    	// Without attId the upload starts with no limits.
    	if (attId!=null){
    		FrmFieldVo ffv = null;
    		Collection<FrmFieldVo> c = this.getFormDefinition().getFormFields();
    		Iterator<FrmFieldVo> it = c.iterator();
    		// Stops at the first top-level field whose own or child attribute matches.
    		while(it.hasNext()){
    			FrmFieldVo v = it.next();
    			// A top-level match can still be replaced by a matching child.
    			if (attId.equals(v.getAttId())) ffv = v;
    			// Children are checked even after the parent matched.
    			if (v.getFormFieldChilds()!=null){
    				Iterator<FrmFieldVo> it2 = v.getFormFieldChilds().iterator();
    				while(it2.hasNext()){
    	    			FrmFieldVo v1 = it2.next();
    	    			if (attId.equals(v1.getAttId())){
    	    				ffv = v1;
    	    				break;
    	    			}
    				}
    			}
    			// Stops the outer loop once a match was found.
    			if (ffv!=null) break;
    		}
    		if (ffv!=null){
    			// Limits come from the permitted and forbidden file type properties.
    			if (ffv.hasProperty(IProperty.PROPERTY_PERMITED_FILE_TYPES)) this.documentBean.setPrmtAllowedExtensions( ffv.getProperty(IProperty.PROPERTY_PERMITED_FILE_TYPES).getValue() );
    			if (ffv.hasProperty(IProperty.PROPERTY_FORBIDDEN_FILE_TYPES)) this.documentBean.setPrmtProhibitedExtensions( ffv.getProperty(IProperty.PROPERTY_FORBIDDEN_FILE_TYPES).getValue() );
    		}
    		
    	}

        // The upload itself runs in the document bean.
        return this.documentBean.uploadStart(req);
    }
    /**
     * Handled by the document bean.
     */
    @Override
    public void uploadFiles(HttpServletRequestResponse req){
        this.documentBean.uploadFiles(req);
    }
    /**
     * Handled by the document bean.
     */
    @Override
    public BaseXml uploadStatus(HttpServletRequestResponse req){
        return this.documentBean.uploadStatus(req);
    }

    /**
     * Finds a document for WebDAV: a new document with a negative id stored in the attribute
     * first, then a cached one with a WebDAV temporary path, and otherwise one loaded from the
     * service.
     */
    @Override
    public DocumentVo getDocumentDownloadForWebDav(HttpServletRequestResponse req){
    	// User data for the service load below.
    	UserData userData = getUserData(req);
        Integer docId = this.getParameterAsInteger(req, "docId");
        Integer attId, index;

        // Without docId nothing is returned.
        if (docId != null) {
            try {
                attId = this.getParameterAsInteger(req, "attId");
                index = this.getParameterAsInteger(req, "index");
                FrmFldValueVo frmFldValueVo = this.attributes.get(attId);
            	DocumentVo doc =null;
            	// Only a DocumentVo value at the row can be a new, unsaved document.
            	if(frmFldValueVo!=null && frmFldValueVo.getValue(index.intValue()) instanceof DocumentVo){
            		doc = (DocumentVo) frmFldValueVo.getValue(index.intValue());
            		// Negative ids are documents not saved yet, so only the in-memory object
            		// exists.
            		if ( doc.getDocId().intValue() < 0){
            			return doc;
            		}
            	}
            	// A cached document being edited through WebDAV carries its temporary path.
            	doc = this.documents.get(docId);
            	// Only the edited copy, with its temporary path, is returned from the cache.
            	if (doc != null && doc.getWebDavTmpFilePath()!=null) {
            		return doc;
            	}
                // Loaded from the document service; the last argument differs from
                // getDocumentDownload.
                return DocumentService.getInstance().loadDocument(userData.getEnvironmentId(), docId, userData, true);

            } catch (DogmaException ex) {
                this.addMessage(ex);
                // Errors are reported both as a message and through the owner.
                this.executionBean.processException(req, ex);
            }

        }
        return null;
    }

    
    /**
     * Same search as the WebDAV variant, but docId arrives encrypted with the user's token, as
     * getFileProperties writes it in downloadDocId.
     */
    public DocumentVo getDocumentDownload(HttpServletRequestResponse req){
    	UserData userData = getUserData(req);
        // Decryption uses the same token that encrypted the id, so an id encrypted for another
        // token does not decrypt here.
        Integer docId = Integer.valueOf(AES.decrypt(getParameterAsString(req, "docId", false), userData.getTokenId()));
        Integer attId, index;

        if (docId != null) {
            try {
                attId = this.getParameterAsInteger(req, "attId");
                index = this.getParameterAsInteger(req, "index");
                FrmFldValueVo frmFldValueVo = this.attributes.get(attId);
            	DocumentVo doc =null;
            	// New documents not saved yet are returned from memory.
            	if(frmFldValueVo!=null && frmFldValueVo.getValue(index.intValue()) instanceof DocumentVo){
            		doc = (DocumentVo) frmFldValueVo.getValue(index.intValue());
            		if ( doc.getDocId().intValue() < 0){
            			return doc;
            		}
            	}
            	doc = this.documents.get(docId);
            	if (doc != null && doc.getWebDavTmpFilePath()!=null) {
            		return doc;
            	}
                // Loaded without the extra flag used for WebDAV.
                return DocumentService.getInstance().loadDocument(userData.getEnvironmentId(), docId, userData);

            } catch (DogmaException ex) {
                this.addMessage(ex);
                this.executionBean.processException(req, ex);
            }

        }
        return null;
    }

    /**
     * Returns the document stored at the attribute's row. A stored id String is resolved through
     * the cache or the service, and the translations at the same row are loaded into the cache at
     * the same time.
     */
    @Override
    public DocumentVo getDocument(HttpServletRequestResponse req, Integer docId){
    	// A null id or an empty value map gives null.
    	if (docId == null){
    		return null;    		
    	}

    	// No stored values means no document.
    	if (CollectionUtil.isEmpty(attributes)) {
    		return null;
    	}
    	UserData userData =getUserData(req);
    	Integer attId, index;
        attId = this.getParameterAsInteger(req, "attId");
        index = this.getParameterAsInteger(req, "index");

        FrmFldValueVo frmFldValueVo = this.attributes.get(attId);
        if (frmFldValueVo == null) {
			return null;
		}
        // The row comes from the index parameter.
        Object value = frmFldValueVo.getValue(index.intValue());
	    // A stored DocumentVo is returned as is, whatever docId says.
	    if (value instanceof DocumentVo){
	    	return (DocumentVo) value;
	    }
	    else if (value instanceof String){
	    	try {
				// A cached document is returned without a service call.
				if (this.documents!=null && this.documents.containsKey(docId)){
					return this.documents.get(docId);
				}else{
					if (documents==null) {
						this.documents = new HashMap<Integer, DocumentVo>();
					}
					DocumentVo doc = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), docId, userData);
					this.documents.put(docId, doc);
					// Loads the translations at this row too, so later lookups find them cached.
					if (frmFldValueVo.getDocumentTranslations()!=null){

        				Iterator<Map.Entry<Integer, Collection<DocumentVo>>> it = frmFldValueVo.getDocumentTranslations().entrySet().iterator();
        				while (it.hasNext()) {
        					Map.Entry<Integer, Collection<DocumentVo>> pair = it.next();
        			        Collection<DocumentVo> docs = pair.getValue();

        			        // Languages without a translation at this row are skipped.
        			        if (docs== null || index >= docs.size() ){
        			        	continue;
        			        }

        					// The translation at this row.
        					DocumentVo doc2 =( (ArrayList<DocumentVo>) docs).get(index);

        					if (doc2!=null) {
        						// Entries may only carry an id, so the full document is loaded.
        						doc2 = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), doc2.getDocId(), userData);
        		    			this.documents.put(doc2.getDocId(), doc2);
        					}

        			    }
        			}
					return doc;
				}
			} catch (NumberFormatException | DogmaException e) {
				// Errors give null without a message.
				return null;
			}
	    }
	    return null;

    }

    /**
     * Stores an uploaded document in the attribute's row, or among the translations when the
     * document has a language. A new document gets its id from the owner's currentDocId counter,
     * which is then decremented so each new one differs. Names must differ from the original and
     * the other translations, and a field that requires a signature marks the document.
     */
    @Override
    public boolean processDocument(DocumentVo document, HttpServletRequestResponse req) {
        // New documents take the next temporary id from the owner.
        if(document.getDocId()==null){
            // The same id is kept as the temporary id.
            document.setDocId(this.executionBean.currentDocId);
            document.setTmpDocId(this.executionBean.currentDocId);
            // Decremented so the next new document gets another id.
            this.executionBean.currentDocId--;
        }else{
        	// An existing document loses its WebDAV temporary path once stored again.
        	document.setWebDavTmpFilePath(null);
        }

        Integer attId, index;
        attId = this.getParameterAsInteger(req, "attId");
        index = this.getParameterAsInteger(req, "index");

        // Missing entries are created and described from the field.
        FrmFldValueVo frmFldValueVo = this.attributes.get(attId);
        if (frmFldValueVo == null) {
            frmFldValueVo = new FrmFldValueVo();
            FrmFieldVo frmField = this.getFormFieldByAttribute(attId);
            if (frmField != null) {
                frmFldValueVo.setAttLabel(frmField.getLabel());
                frmFldValueVo.setAttMask(frmField.getMask());
                frmFldValueVo.setAttType(frmField.getAttType());
                frmFldValueVo.setAttName(frmField.getAttName());
            }
            frmFldValueVo.setAttTransient(this.isPropertyTrue(frmField, IProperty.PROPERTY_TRANSIENT));
            frmFldValueVo.setAttId(attId);
            frmFldValueVo.setValues(new ArrayList<Object>());
            this.attributes.put(attId, frmFldValueVo);
        }
        // A language id means the document is a translation of the original.
        if(document.getLangId()!=null){
        	DocumentVo actualDocument = null;
        	try {
        		// The original document is a DocumentVo or an id String looked up in the cache.
        		Object docAttId = frmFldValueVo.getValue();
        		if (docAttId instanceof DocumentVo ){
        			actualDocument = (DocumentVo) docAttId;
        		}else if (docAttId instanceof String ){
        			// An id String is looked up in the cache only.
        			actualDocument = this.documents.get(Integer.valueOf((String) frmFldValueVo.getValue()));
        		}

			} catch (Exception e) {
				e.printStackTrace();
			}

            if (actualDocument != null) {
                // A translation cannot share the original's name; the message is set on the
                // document bean.
                if (actualDocument.getDocName().equals(document.getDocName())) {
                	this.documentBean.addMessage("msgDocNamAlrExists");
                    return false;
                }

                // Nor can it share the name of another translation, other than itself.
                if (frmFldValueVo.getDocumentTranslations() != null && frmFldValueVo.getDocumentTranslations().values() != null) {

    				Iterator<Collection<DocumentVo>> it = frmFldValueVo.getDocumentTranslations().values().iterator();

    	            while (it.hasNext()) {
    	            	Collection<DocumentVo> docs =it.next();

    	            	if (docs == null) continue;

    	            	for (DocumentVo doc: docs) {
    	            		// The same document, by id, may keep its own name.
    	            		if (doc != null && (!Objects.equals(doc.getDocId(), document.getDocId())) &&(doc.getDocName().equals(document.getDocName())) ){
    	            			this.documentBean.addMessage("msgDocNamAlrExists");
    	            			return false;
    	            		}
    	            	}
    	            }

    			}
            }
            // Translations are stored per row and language.
            frmFldValueVo.addDocumentTranslation(index, document.getLangId(), document,true);
            // Cached so later lookups by id find it.
            this.documents.put(document.getDocId(), document);
        } else {
            // The original document goes into the row and the attribute is marked dirty.
            frmFldValueVo.addValue(document, index.intValue());
            frmFldValueVo.setDirty(true);
        }

        // The attribute is always flagged as holding documents after this.
        frmFldValueVo.setDocument(true);

        //Agrego el docId a la lista de docs que tienen que firmarse
        if (this.mustCheckRequiredSignature()) {
        	// Signature handling only applies under a task.
        	FrmFieldVo field = this.getFormFieldByAttribute(attId);
        	// The require-signature property is looked up for this row, then among the common
        	// properties.
        	FrmFldPropertyVo signProperty = this.getFieldProperty(field, IProperty.PROPERTY_REQUIRE_SIGNATURE, index.intValue());
        	// Only the value "true" counts here; "T" does not.
        	if (signProperty!=null && signProperty.getValue()!=null && Boolean.TRUE.toString().equals(signProperty.getValue())) {
        		document.setMarkedToSign(true);
            	// The marked document is also kept in the attribute's list of documents to sign.
            	frmFldValueVo.putAuxDocument(index,document);
            	boolean embedSignature = false;
            	embedSignature = isEmbedSignature(field);
            	if (embedSignature){
            		frmFldValueVo.setEmbedSignature(true);
            	}
            	// The owner keeps the id in its list of documents needing a signature.
            	this.executionBean.addRequiredSignature(document.getDocId());
            	this.executionBean.addFrmTitleByDocSigned(document.getDocId(),this.getFormDefinition().getFrmTitle());
        	}
        }
    	return true;


    }

    /**
     * Returns all translations of one language, or the single document at the row when no language
     * is given.
     */
    @Override
    public Collection<DocumentVo> getDocuments(HttpServletRequestResponse req){
    	Collection<DocumentVo> c = new ArrayList<>();
    	Integer attId = getParameterAsInteger(req, "attId");
    	Integer index = getParameterAsInteger(req, "index");
    	Integer langId = getParameterAsInteger(req, "langId");
    	FrmFldValueVo vo = attributes.get(attId);
		    // The value at the row is cast to DocumentVo, so an id String there makes this throw.
		    if (langId!=null) c.addAll(vo.getDocumentTranslations().get(langId));
		    else c.add((DocumentVo) vo.getValue(index.intValue()));
    	return c;
    }

    /**
     * Handled by the document bean.
     */
    @Override
    public BaseXml loadCurrent(HttpServletRequestResponse req){
        // Loading current documents is delegated.
        return this.documentBean.loadAll(req);
    }

    /**
     * Removes a document from a field row, or a translation when a language is given. A document
     * locked by another user, or with a translation locked by another user, is refused and the
     * lock owner reported. Otherwise the value is cleared, its translations deleted and the stored
     * document deleted, and any signature requirement dropped.
     */
    @Override
    public BaseXml removeDocument(HttpServletRequestResponse req) {
        UserData userData = getUserData(req);
        Xml xml = new Xml("general");
        try {
            Integer docId = this.getParameterAsInteger(req, "docId");
            Integer attId = this.getParameterAsInteger(req, "attId");
            Integer index = this.getParameterAsInteger(req, "index");
            Integer langId = getParameterAsInteger(req, "langId");

            // The attribute holding the document.
            FrmFldValueVo frmFldValueVo = this.attributes.get(attId);

            this.clearMessages();
            // Translations are removed without touching the original.
            if (langId != null) {
            	// The translation at the row for that language.
            	DocumentVo translation = (DocumentVo) ((Collection<?>)frmFldValueVo.getDocumentTranslations().get(langId.intValue())).toArray()[index.intValue()];
            	// Saved translations are reloaded to see their lock.
            	if (docId > 0) {
            		try {
            			translation = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), docId, userData);
					} catch (DocumentException e) {
						// A translation already gone is simply cleared.
						if ("msgDocNotExists".equals(e.getMessage())){
							frmFldValueVo.addDocumentTranslation(index, langId, null, true);
			                frmFldValueVo.addTranslation(index, langId, null, false);
			                if (this.documents != null) {
			                    this.documents.remove(docId);
			                }
			                xml.addProperty("success", (Object) "true");
			                return xml;
						}
						else throw e;
					}
            	}
                // No document at that position means no change and no success flag.
                if (translation != null) {
                    DocLockVo lock;
                    // A lock held by another user stops the removal.
                    if ((lock = translation.getDocLock()) != null && !lock.getUsrLogin().equals(userData.getUserId())) {
                        xml.addProperty("success", (Object) "false");
                        xml.addProperty("locked", (Object) "true");
                        xml.addProperty("usr", (Object) lock.getUsrLogin());
                        Collection<String> parameters = new ArrayList<String>();
                        parameters.add(lock.getUsrLogin());
                        xml.addProperty("lockedBy", (Object) biz.lanrevik.sdk.util.StringUtil.parseMessage(LabelManager.getName(userData, "msgProLockBy2"), parameters));
                        return xml;
                    }

                    // Both the document translation and the text translation at the row are
                    // cleared.
                    frmFldValueVo.addDocumentTranslation(index, langId, null, true);
                    frmFldValueVo.addTranslation(index, langId, null, false);
                    // Only saved translations are deleted from the store.
                    if (this.documents != null && docId > 0) {
                        this.documents.remove(docId);
                        DocumentService.getInstance().deleteDocument(userData.getEnvironmentId(), docId, this.getFormDefinition(), userData);
                    }

                    xml.addProperty("success", (Object) "true");
                }
                return xml;
            }

            // The original document is a DocumentVo or is loaded from the service by id.
            DocumentVo doc;
            // A stored DocumentVo is used directly.
            if (frmFldValueVo.getValue(index.intValue()) instanceof DocumentVo){
    			doc = (DocumentVo) frmFldValueVo.getValue(index.intValue());
    		}else {
    			doc = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), docId, userData);
    		}
            
            // No document found means no change and no success flag.
            if (doc != null) {
                DocLockVo lock;
                // A lock held by another user stops the removal.
                if ((lock = doc.getDocLock()) != null && !lock.getUsrLogin().equals(userData.getUserId())) {
                    xml.addProperty("success", (Object) "false");
                    xml.addProperty("locked", (Object) "true");
                    xml.addProperty("usr", (Object) lock.getUsrLogin());
                    Collection<String> parameters = new ArrayList<String>();
                    parameters.add(lock.getUsrLogin());
                    xml.addProperty("lockedBy", (Object) biz.lanrevik.sdk.util.StringUtil.parseMessage(LabelManager.getName(userData, "msgProLockBy2"), parameters));
                    return xml;
                }

                // Any translation locked by another user also stops it.
                DocLockVo docLock = this.findForeignDocLock(frmFldValueVo, userData.getUserId());
                if (docLock != null) {
                    xml.addProperty("success", (Object) "false");
                    xml.addProperty("locked", (Object) "true");
                    xml.addProperty("docLangId", docLock.getDocLangId());
                    xml.addProperty("usr", (Object) docLock.getUsrLogin());
                    Collection<String> parameters = new ArrayList<String>();
                    parameters.add(docLock.getUsrLogin());
                    xml.addProperty("lockedBy", (Object) biz.lanrevik.sdk.util.StringUtil.parseMessage(LabelManager.getName(userData, "msgDocTraLocOthUsr"), parameters));
                    return xml;
                }

                // Clears the value at the row with a null.
                this.setFieldValueFromSubmit(null, index, frmFldValueVo, userData, false);
                // Every translated document of the field with an id above 1000 is deleted from the
                // store.
                this.deleteTranslatedDocuments(frmFldValueVo, userData);
                // Translations at the row are cleared.
                frmFldValueVo.clearTranslations(index.intValue());
                frmFldValueVo.setDirty(true);


                // Only ids above 1000 are deleted from the store.
                if (this.documents != null && docId > 1000) {
                    this.documents.remove(docId);
                    DocumentService.getInstance().deleteDocument(userData.getEnvironmentId(), docId, this.getFormDefinition(), userData);
                }

                // When signing happens on the client, the document and its copy in the sign list
                // are unmarked.
                if (Parameters.DIGITAL_SIGN_IN_CLIENT) {
	                doc.setMarkedToSign(false);
                    // Only the first matching entry is unmarked.
                    for (DocumentVo auxDoc:frmFldValueVo.getAuxDocsForSign()) {
                    	if (auxDoc==null || auxDoc.getDocId()==null) continue;
                    	if (auxDoc.getDocId().equals(docId)) {
                    		auxDoc.setMarkedToSign(false);
                    		break;
                    	}
                    }
                }
                // The owner stops waiting for this document's signature.
                this.executionBean.removeRequiredSignature(doc.getDocId());
                xml.addProperty("success", (Object) "true");
            }

        } catch (Exception ex) {
        	// Errors are returned as an error entry.
        	ex.printStackTrace();
            Xml error = new Xml("error");
            error.addProperty("message", (Object) ex.getMessage());
            xml.addChild("errors", error);
        }
        return xml;
    }

    /**
     * This bean always serves editable documents.
     */
    @Override
    public boolean isForInformation() {
        return false;
    }

    /**
     * Builds mask attributes for an input. A numeric attribute with the API mask, or otherwise the
     * plain mask, gets a regular expression from the environment separators plus decimalZeroes and
     * cantDecimals; a non-numeric field with a mask sends the mask text.
     */
    private String buildMaskAttributes(FrmFieldVo object) {
    	Integer envId = object.getEnvId();
		String mask = "";
		// The API mask is preferred over the plain mask.
		if (AttributeVo.TYPE_NUMERIC.equals(object.getAttType()) && object.getAPIMask()!=null && !"".equals(object.getAPIMask())){
			// The regular expression follows the environment's decimal and thousands separators
			// and whether thousands are separated.
			mask = StringUtil.calcNumericRegExp(object.getAPIMask(), EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep"), EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep"), "true".equals(EnvParameters.getEnvParameter(envId, "prmtEnvSeparateThou")));
			// Drops the first and the last character of the computed expression.
			mask = mask.substring(1,mask.length()).substring(0, mask.length()-2);
			// Counts every '0' in the mask; for example "#,##0.00" has 3.
			int decZeroes = StringUtils.countMatches(object.getAPIMask(), "0");
			// Characters after the last '.'; for "#,##0.00" that is 2.
			int cantDec = object.getAPIMask().substring(object.getAPIMask().lastIndexOf('.')+1).length();
			// All three go into one attribute string.
			mask = ((" mask='"+StringUtil.escapeXML3(mask)+"' decimalZeroes='"+decZeroes+"' cantDecimals='"+String.valueOf(cantDec))+"' ");
		}else if (AttributeVo.TYPE_NUMERIC.equals(object.getAttType()) && object.getMask()!=null && !"".equals(object.getMask())){
			mask = StringUtil.calcNumericRegExp(object.getMask(), EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep"), EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep"), "true".equals(EnvParameters.getEnvParameter(envId, "prmtEnvSeparateThou")));
			mask = mask.substring(1,mask.length()).substring(0, mask.length()-2);
			int decZeroes = StringUtils.countMatches(object.getMask(), "0");
			int cantDec = object.getMask().substring(object.getMask().lastIndexOf('.')+1).length();
			mask = ((" mask='"+StringUtil.escapeXML3(mask)+"' decimalZeroes='"+decZeroes+"' cantDecimals='"+String.valueOf(cantDec))+"' ");
		}else if (object.getMask()!=null && !"".equals(object.getMask())){
			// Non-numeric masks are sent as their text.
			mask = (" mask='"+StringUtil.escapeXML3(object.getMask())+"' ");
		}
		return mask;
	}
   	
	
	
	/**
	 * Empty when the field has no regular expression.
	 */
	private String buildRegExpAttribute(FrmFieldVo frmfldvo) {
		if (frmfldvo.getRegExp() == null || "".equals(frmfldvo.getRegExp()))
			return "";		
		// Escaped twice, first with escapeXML3 and then with escapeXML.
		return " regExp='" + StringUtil.escapeXML(StringUtil.escapeXML3(frmfldvo.getRegExp())) + "' ";
	}
	
	/**
     * Returns the file properties of a field in textual form
     *
     * @param frmfldvo          The field
     * @param seq               Index of the value in the field
     * @param data              Information about the logged user
     *
     * @return                  Textual file properties of the field 
     */
	
	public String getFileProperties(FrmFieldVo frmfldvo, int seq, UserData data) { 
		// Builds file_prp='{ 0: {...}, <langId>: {...} }' for one row: key 0 describes the
		// original document and each other key a translation. Each entry carries id, encrypted
		// download id, read and edit rights, lock state, name, size, sign mark, and optional
		// description and preview path.
		StringBuilder sbProp = new StringBuilder();
		StringBuilder sbDocs = new StringBuilder();
		
		// Only attributes flagged as documents produce file_prp.
		if (attributes != null) {
			FrmFldValueVo fldValue = attributes.get(frmfldvo.getAttId());
			// Other attributes give an empty string.
			if (fldValue != null && fldValue.isDocument()) { 
				// Entries live inside a single-quoted attribute, so their own quotes are written
				// as &quot;.
				sbDocs.append("file_prp='{ ");
				
				// The row's value is a DocumentVo or a document id as a String.
				Object oContent = fldValue.getValue(seq);
				if (oContent != null) {
					// Key 0 holds the original document.
					if (oContent instanceof DocumentVo) {
						// The original's entry.
						sbProp.append("0: {");					

						DocumentVo vo = (DocumentVo)oContent;
						// The id the client uses for lock and sign requests.
						sbProp.append("docId: &quot;" + vo.getDocId() + "&quot;, ");
						// The download id is encrypted with the current thread user's token;
						// getDocumentDownload decrypts it.
						sbProp.append("downloadDocId: &quot;"+ AES.encrypt(String.valueOf(vo.getDocId()), ThreadData.getUserData().getTokenId()) + "&quot;, ");

						// canRead and canEdit are only written when true.
						if (canReadDocument(vo, data))
		       				sbProp.append("canRead: true, ");

		     			if (canEditDocument(vo, data))
		       				sbProp.append("canEdit: true, ");

						// lock is "me", "true" or "false".
						sbProp.append("lock: &quot;" + getDocLock(vo, data) + "&quot;, ");      				
						if (vo.getDocLock() != null)
		       				sbProp.append("lockedBy: &quot;" + vo.getDocLock().getUsrLogin() + "&quot;, ");

		        		// Double quotes in the name become single quotes before escaping.
		        		sbProp.append("name: &quot;" + StringUtil.escapeXML3(vo.getDocName().replaceAll("\"", "\'")) + "&quot;, ");
		        		sbProp.append("size: &quot;" + vo.getDocSize() + "&quot;, ");

		        		// sign appears only for marked documents.
		        		if (vo.isMarkedToSign())
		        			sbProp.append("sign:&quot;true&quot;, ");

						if (frmfldvo.hasProperty(IProperty.PROPERTY_DOCUMENT_SHOW_DESCRIPTION) && vo.getDocDesc() != null)
							sbProp.append("description: &quot;" + StringUtil.escapeXML3(vo.getDocDesc()) + " &quot;, ");

		        		try {
		        			// The preview path points to the image preview page with the
		        			// document's temporary file.
		        			if (frmfldvo.hasProperty(IProperty.PROPERTY_FILE_PREVIEW)) {
		        				sbProp.append("preview:&quot;page/execution/previewImage.jsp?tmpPath=" + StringUtil.escapeXML3(vo.getWebTmpFilePath(data).replace("\\", "\\\\")) + "&quot;");
		        			}
		        		} catch (DogmaException e) {
		        			// A failed preview keeps the entry with an empty preview.
		        			this.addMessage(e);
		        			sbProp.append("preview:&quot;&quot;");
		        		}
		        		sbProp.append("} ");
					}
					else if (oContent instanceof String) {
						// An id String is loaded through the cache or the service.
						try{
							// An empty value throws here and is skipped below.
							int docId = Integer.parseInt((String)oContent);
							DocumentVo vo = null;

		       				// Cached documents avoid a service call.
		       				if (documents != null && documents.containsKey(docId))
		       					vo = documents.get(docId);
		       				else {
		       					if (documents == null)
		       						documents = new HashMap<Integer, DocumentVo>();
		       					// Loaded once and cached.
		       					vo = DocumentService.getInstance().getDocument(data.getEnvironmentId(), docId, data);
							  									
		       					documents.put(docId, vo);
		 						
		 						// Translations at this row are loaded and put back into the
		 						// attribute in full.
		 						if (fldValue.getDocumentTranslations() != null) {
		       						for(Map.Entry<Integer, Collection<DocumentVo>> entry : fldValue.getDocumentTranslations().entrySet()){
		       							Integer key = entry.getKey();
		       							Collection<DocumentVo> c = entry.getValue();
		       							// Only languages with a translation at this row.
		       							if(c != null && seq < c.size()){
		       								DocumentVo v = ((ArrayList<DocumentVo>)c).get(seq);
		       								if(v != null){
		       									DocumentVo trans = DocumentService.getInstance().getDocument(data.getEnvironmentId(), v.getDocId(), data);
		       									documents.put(trans.getDocId(), trans);
		       									// Replaces the stored entry with the full document.
		       									fldValue.addDocumentTranslation(seq, key, trans, false);	       									
		       								}		       								
		       							}
		       						}
		 						}	
		       				}

       						// A failed load leaves no entry.
       						if (vo != null) {
       							sbProp.append("0: {");
								sbProp.append("docId: &quot;" + vo.getDocId() + "&quot;, ");
								sbProp.append("downloadDocId: &quot;"+ AES.encrypt(String.valueOf(vo.getDocId()), ThreadData.getUserData().getTokenId()) + "&quot;, ");


								if (canReadDocument(vo, data))
		       						sbProp.append("canRead: true, ");

		     					if (canEditDocument(vo, data))
		       						sbProp.append("canEdit: true, ");

								sbProp.append("lock: &quot;" + getDocLock(vo, data) + "&quot;, ");      				
								if (vo.getDocLock() != null)
		       						sbProp.append("lockedBy: &quot;" + vo.getDocLock().getUsrLogin() + "&quot;, ");

		        				sbProp.append("name:&quot;" + StringUtil.escapeXML3(vo.getDocName().replaceAll("\"", "\'")) + "&quot;, ");	
								sbProp.append("size:&quot;" + vo.getDocSize() + "&quot;, ");

		        				if (vo.isMarkedToSign())
		        					sbProp.append("sign:&quot;true&quot;, ");

		        				if (frmfldvo.hasProperty(IProperty.PROPERTY_DOCUMENT_SHOW_DESCRIPTION) && vo.getDocDesc() != null)
		        					sbProp.append("description: &quot;" + StringUtil.escapeXML3(vo.getDocDesc()) + " &quot;, ");
		        				
		        				if (frmfldvo.hasProperty(IProperty.PROPERTY_FILE_PREVIEW)) {
		        					sbProp.append("preview:&quot;page/execution/previewImage.jsp?tmpPath=" + vo.getWebTmpFilePath(data).replace("\\", "\\\\") + "&quot;");
		        				}
		        				sbProp.append("} ");
       						}
		       			} catch (NumberFormatException e) {
		       				// Ignore! the property is simply empty
		       			}
		       			catch (DogmaException e) {
		       				// A service failure drops the whole file_prp.
		       				this.addMessage(e);
		       				// Returns an empty string so the field shows no document data.
		       				return "";
		        		}
					}
				}

				// Each translation at this row gets an entry keyed by its language id.
				HashMap<Integer, Collection<DocumentVo>> docsTrans = fldValue.getDocumentTranslations();
				if(docsTrans != null){
					for(Map.Entry<Integer, Collection<DocumentVo>> entry : docsTrans.entrySet()){
						Collection<DocumentVo> c = entry.getValue();
						// Languages without a translation at this row are skipped.
						if(c != null && seq < c.size()){
							DocumentVo v = ((ArrayList<DocumentVo>)c).get(seq);
							if(v != null){
								// Entries with only an id are loaded, through the cache first.
								if(v.getDocName() == null){
									Integer dId = v.getDocId();
									// Looked up in the cache first.
									v = documents.get(dId);
		       						if (v == null) {
		       							try {
		       								v = DocumentService.getInstance().getDocument(data.getEnvironmentId(), dId, data);
		       								documents.put(v.getDocId(), v);
		       							} catch(DogmaException de) {
		       								de.printStackTrace();
		       							}
		       						}
								}
								// A translation that could not be loaded is left out.
								if(v != null){
									// A comma separates it from the previous entry.
									if(sbProp.length() > 0)
										sbProp.append(", ");
									// The key is the language id.
									sbProp.append(entry.getKey() + ": {");

									sbProp.append("docId: &quot;" + v.getDocId() + "&quot;, ");
									sbProp.append("downloadDocId: &quot;"+ AES.encrypt(String.valueOf(v.getDocId()), ThreadData.getUserData().getTokenId()) + "&quot;, ");
									if (canReadDocument(v, data))
		       							sbProp.append("canRead: true, ");
		     						if (canEditDocument(v, data))
		       							sbProp.append("canEdit: true, ");

									sbProp.append("lock: &quot;" + getDocLock(v, data) + "&quot;, ");      				
									if (v.getDocLock() != null)
		       							sbProp.append("lockedBy: &quot;" + v.getDocLock().getUsrLogin() + "&quot;, ");

		        					sbProp.append("name:&quot;" + StringUtil.escapeXML3(v.getDocName()) + "&quot;, ");
         							sbProp.append("size:&quot;" + v.getDocSize() + "&quot;, ");
		        					if (v.isMarkedToSign())
		        						sbProp.append("sign:&quot;true&quot;, ");
		        					if (frmfldvo.hasProperty(IProperty.PROPERTY_DOCUMENT_SHOW_DESCRIPTION) && v.getDocDesc() != null)
		        						sbProp.append("description: &quot;" + StringUtil.escapeXML3(v.getDocDesc()) + " &quot;, ");
		        					try {
		        						if (frmfldvo.hasProperty(IProperty.PROPERTY_FILE_PREVIEW)) {
		        							sbProp.append("preview:&quot;page/execution/previewImage.jsp?tmpPath=" + StringUtil.escapeXML3(v.getWebTmpFilePath(data).replace("\\", "\\\\")) + "&quot;");
		        						}
		        					} catch (DogmaException e) {
		        						this.addMessage(e);
		        						sbProp.append("preview:&quot;&quot;");
		        					}
	        						sbProp.append("} ");									
								}
							}
						}
					}
				}
				// The collected entries go inside the object.
				sbDocs.append(sbProp);
				// Closes the object and the attribute.
				sbDocs.append("}' ");
			}
		}
		// Empty when the attribute does not hold documents.
		return sbDocs.toString();
	}
	
	/**
     * Returns the file properties of a field in textual form, preferring the
     * translated document for the user's language
     *
     * @param frmfldvo          The field
     * @param seq               Index of the value in the field
     * @param data              Information about the logged user
     *
     * @return                  Textual file properties of the field 
     */
	
	public String getTranslationFileProperties(FrmFieldVo frmfldvo, int seq, UserData data) { 
		// Like getFileProperties, but key 0 describes the translation for the user's language when
		// there is one, and the original document otherwise; other languages are not listed.
		StringBuilder sbProp = new StringBuilder();
		StringBuilder sbDocs = new StringBuilder();
		
		if (this.attributes != null) {
			FrmFldValueVo fldValue = this.attributes.get(frmfldvo.getAttId());
			if (fldValue != null && fldValue.isDocument()) { 
				sbDocs.append("file_prp='{ ");
				// Only the user's language is looked at.
				HashMap<Integer, Collection<DocumentVo>> docsTrans = fldValue.getDocumentTranslations();
				if(docsTrans != null){
					// Translations for the user's language.
					Collection<DocumentVo> c = docsTrans.get(data.getLangId());
					// The row must exist in that language's list.
					if(c != null && c.size() > 0 && c.size() > seq){
						DocumentVo v = ((ArrayList<DocumentVo>)c).get(seq);
						if(v != null){
							// Entries with only an id are loaded, through the cache first.
							if(v.getDocName() == null){
								Integer dId = v.getDocId();
								v = this.documents.get(dId);
		       					if (v == null) {
		       						try {
		       							v = DocumentService.getInstance().getDocument(data.getEnvironmentId(), dId, data);
			       						documents.put(v.getDocId(), v);
		       						} catch(DogmaException de) {
		       							de.printStackTrace();
		       						}
		       					}
							}
			
							if (v != null) {
							// The translation takes key 0.
							sbProp.append("0: {");
							sbProp.append("docId: &quot;" + v.getDocId() + "&quot;, ");
							sbProp.append("downloadDocId: &quot;"+ AES.encrypt(String.valueOf(v.getDocId()), ThreadData.getUserData().getTokenId()) + "&quot;, ");
							if (canReadDocument(v, data))
		       					sbProp.append("canRead: true, ");
		     				if (canEditDocument(v, data))
		       					sbProp.append("canEdit: true, ");

							sbProp.append("lock: &quot;" + getDocLock(v, data) + "&quot;, ");      				
							if (v.getDocLock() != null)
		       					sbProp.append("lockedBy: &quot;" + v.getDocLock().getUsrLogin() + "&quot;, ");

		        			sbProp.append("name:&quot;" + StringUtil.escapeXML3(v.getDocName()) + "&quot;, ");
         					sbProp.append("size:&quot;" + v.getDocSize() + "&quot;, ");
		        			if (v.isMarkedToSign())
		        				sbProp.append("sign:&quot;true&quot;, ");
     						if (frmfldvo.hasProperty(IProperty.PROPERTY_DOCUMENT_SHOW_DESCRIPTION) && v.getDocDesc() != null)
								sbProp.append("description: &quot;" + StringUtil.escapeXML3(v.getDocDesc()) + " &quot;, ");
		        			try {
		        				if (frmfldvo.hasProperty(IProperty.PROPERTY_FILE_PREVIEW)) {
		        					sbProp.append("preview:&quot;page/execution/previewImage.jsp?tmpPath=" + StringUtil.escapeXML3(v.getWebTmpFilePath(data).replace("\\", "\\\\")) + "&quot;");
		        				}
		        			} catch (DogmaException e) {
		        				this.addMessage(e);
		        				sbProp.append("preview:&quot;&quot;");
		        			}
	        				sbProp.append("} ");		
							}
						}
					}
				}
				// Nothing written means no usable translation, so the original is used.
				if(sbProp.length() == 0){
					/*Si no se pudo agregar un documento con la traducción anterior se agrega el documento original cmo se hace normaĺmente.*/
					Object oContent = fldValue.getValue(seq);
					if (oContent != null) {
						if (oContent instanceof DocumentVo) {
							sbProp.append("0: {");					

							DocumentVo vo = (DocumentVo)oContent;
							sbProp.append("docId: &quot;" + vo.getDocId() + "&quot;, ");
							sbProp.append("downloadDocId: &quot;"+ AES.encrypt(String.valueOf(vo.getDocId()), ThreadData.getUserData().getTokenId()) + "&quot;, ");
        		
							if (canReadDocument(vo, data))
		        				sbProp.append("canRead: true, ");

		     				if (canEditDocument(vo, data))
		        				sbProp.append("canEdit: true, ");

							sbProp.append("lock: &quot;" + getDocLock(vo, data) + "&quot;, ");      				
							if (vo.getDocLock() != null)
		        				sbProp.append("lockedBy: &quot;" + vo.getDocLock().getUsrLogin() + "&quot;, ");

		        			sbProp.append("name: &quot;" + StringUtil.escapeXML3(vo.getDocName()) + "&quot;, ");
		        			sbProp.append("size: &quot;" + vo.getDocSize() + "&quot;, ");
            	
		        			if (vo.isMarkedToSign())
		        				sbProp.append("sign:&quot;true&quot;, ");


		        			try {
		        				if (frmfldvo.hasProperty(IProperty.PROPERTY_FILE_PREVIEW)) {
		        					sbProp.append("preview:&quot;page/execution/previewImage.jsp?tmpPath=" + StringUtil.escapeXML3(vo.getWebTmpFilePath(data).replace("\\", "\\\\")) + "&quot;");
		        				}
		        			} catch (DogmaException e) {
		        				this.addMessage(e);
		        				sbProp.append("preview:&quot;&quot;");
		        			}
		        			sbProp.append("} ");
						}
						else if (oContent instanceof String) {
							// An empty value throws and is skipped.
							try{
								int docId = Integer.parseInt((String)oContent);
								DocumentVo vo = null;

		       					if (documents != null && documents.containsKey(docId))
		       						vo = documents.get(docId);
		       					else {
		       						if (documents == null)
		       							documents = new HashMap<Integer, DocumentVo>();
		       						vo = DocumentService.getInstance().getDocument(data.getEnvironmentId(), docId, data);
							  									
		       						documents.put(docId, vo);
		       					}

       							if (vo != null) {
       								sbProp.append("0: {");
									sbProp.append("docId: &quot;" + vo.getDocId() + "&quot;, ");
									sbProp.append("downloadDocId: &quot;"+ AES.encrypt(String.valueOf(vo.getDocId()), ThreadData.getUserData().getTokenId()) + "&quot;, ");

									if (canReadDocument(vo, data))
		       							sbProp.append("canRead: true, ");

		     						if (canEditDocument(vo, data))
		       							sbProp.append("canEdit: true, ");

									sbProp.append("lock: &quot;" + getDocLock(vo, data) + "&quot;, ");      				
									if (vo.getDocLock() != null)
		       							sbProp.append("lockedBy: &quot;" + vo.getDocLock().getUsrLogin() + "&quot;, ");

		        					sbProp.append("name:&quot;" + StringUtil.escapeXML3(vo.getDocName()) + "&quot;, ");	
									sbProp.append("size:&quot;" + vo.getDocSize() + "&quot;, ");

		        					if (frmfldvo.hasProperty(IProperty.PROPERTY_FILE_PREVIEW)) {
		        						sbProp.append("preview:&quot;page/execution/previewImage.jsp?tmpPath=" + vo.getWebTmpFilePath(data).replace("\\", "\\\\") + "&quot;");
		        					}
		        					sbProp.append("} ");
       							}
		       				} catch (NumberFormatException e) {
		       					// Ignore! the property is simply empty
		       				}
		       				catch (DogmaException e) {
		       					this.addMessage(e);
		       					// A service failure drops the whole file_prp.
		       					return "";
		        			}
						}
					}
				}
				// Closes the object.
				sbDocs.append(sbProp);
				sbDocs.append("}' ");
			}
		}
		return sbDocs.toString();
	}	
	
	/**
     * Gets-up the data to be digitally signed
     * 
     * @param data  Information about the logged user
     * 
     * @return The string with the parameters necessary to sign the form
     */
	@Deprecated
	public String prepareFormDataToSign(UserData data) {
 
    	// Data to sign is built from this form's attribute values only, as listed by the service.
    	try {
    		HashMap<Integer, FrmFldValueVo> mAtt;
		    mAtt = new HashMap<Integer, FrmFldValueVo>();
        	// Attribute ids belonging to the form.
        	Collection<Integer> ids = EntityFormService.getInstance().getFormAttIds(formDefinition.getEnvId(), getFormId());
    		
    		if(ids != null){
    			Iterator<Integer> iter = ids.iterator();
    			while(iter.hasNext()){
    				Integer attId = iter.next();
					// Attributes with no entry are added with a null value.
					mAtt.put(attId, attributes.get(attId));
    			}
    		}
    		// The signing service turns the values into signing data.
    		return SignServices.prepareFormData(mAtt, data);
    	} catch (DogmaException e) {
    		this.addMessage(e);
    		return "";
    	}
	} 
	
	/**
     * Gets-up the data to be digitally signed
     * 
     * @param requestResponse   Information about a WEB request and the respective response
     * 
     * @return The string with the parameters necessary to sign the field
     */
	@Deprecated
	public String prepareFieldDataToSign(HttpServletRequestResponse requestResponse) {
		// Builds signing data for one document of a field: the original at the row or, with a
		// language, the translation at the row, loaded through the cache when only its id is
		// known.
		UserData data = this.getUserData(requestResponse);
		
		try {
			// The field is given by id.
			FrmFieldVo frmfldvo = getFormFieldById(getParameterAsInteger(requestResponse, "fldId"));
			DocumentVo vo = null;
			// The attribute holding the documents.
			FrmFldValueVo fldValue = attributes.get(frmfldvo.getAttId());
			int seq = getParameterAsInt(requestResponse, "index");
			Integer langId = getParameterAsInteger(requestResponse, "langId");
			// Without a language the original document at the row is used.
			if(langId == null){ //If languageId is null, then try to get docId from original document otherwise try to get it from translating document.
				if (fldValue.getValue(seq) instanceof DocumentVo)
		   			vo = (DocumentVo)fldValue.getValue(seq);
		   		else {
		   			// An id String is resolved through the cache or the service.
		   			Integer docId = Integer.valueOf((String)fldValue.getValue(seq));
		   			vo = documents.get(docId);
		   			if (vo == null) {
		   				vo = DocumentService.getInstance().getDocument(data.getEnvironmentId(), docId, data);
		   				documents.put(docId, vo);
		   			}
		   		}
			}
			else{
				// The translation at the row for that language.
				Object trans = fldValue.getDocumentTranslations().get(langId).toArray()[seq];
				if(trans instanceof DocumentVo){
					vo = (DocumentVo)trans;
					// An entry with no name only carries an id.
					if(vo.getDocName() == null){ // Only the id is known: load the full document
						Integer docId = vo.getDocId();
						vo = documents.get(docId);
		   				if (vo == null) {
		   					vo = DocumentService.getInstance().getDocument(data.getEnvironmentId(), docId, data);
		   					documents.put(docId, vo);
		   				}
					}
				}
				else{
					// A String translation is an id.
					Integer docId = Integer.valueOf((String)trans);
					vo = documents.get(docId);
		   			if (vo == null) {
		   				vo = DocumentService.getInstance().getDocument(data.getEnvironmentId(), docId, data);
		   				documents.put(docId, vo);
		   			}
				}
			}
   			// The signing service builds the data from the document.
   			return SignServices.prepareDocumentData(vo, data);
		} catch (DogmaException e) {
			this.addMessage(e);
			this.executionBean.processException(requestResponse, e);
			return "";
		}
	} 
	
	/**
	 * Get the status of the signature for this form
	 * 
	 * @return True if this form has been already signed
	 */
	public boolean isSigned()
	{
		// Backed by the dirty field.
		return dirty;
	}
	
	/**
	 * Change the status of the signature for the form
	 * 
	 * @param dirty True if this form has been already signed
	 */
	public void setSigned(boolean dirty)
	{
		// Sets the dirty field.
		this.dirty = dirty;
	}
	
	/**
	 * Get the status of the the marking of the form
	 * 
	 * @return True if this form has been marked
	 */
	public boolean isMarkedToSign()
	{
		// Whether the form is marked to be signed.
		return markedToSign;
	}
	
	/**
	 * Change the status of the the marking of the form
	 * 
	 * @param markedToSign True if this form is marked
	 */
	public void setMarkedToSign(boolean markedToSign)
	{
		// Rendering sets it to true again for forms whose signature is required.
		this.markedToSign = markedToSign;
	}
		
	/**
	 * Get the status for a form
	 * 
	 * @return True if the form property 67 is set to "T" or "true"
	 */
	public boolean onlyVerifySignature() {

		// Obtain the form properties
		if(this.formDefinition.getFormProperties() != null && this.formDefinition.getFormProperties().size() > 0) {
			
			// The first matching property with a true value decides.
			for(FrmPropertyVo fPropVo : this.formDefinition.getFormProperties()) {
				
				// == compares the Integer id with an int constant, so the id is unboxed.
				if(fPropVo.getPrpId() == IProperty.PROPERTY_VERIFY_SIGNATURE_ONLY && ("T".equals(fPropVo.getFrmPrpStrValue()) || "true".equals(fPropVo.getFrmPrpStrValue())))
					return true;
			}
		}
		return false;
	}

	/**
	 * Mark/Unmark the form to sign 
	 * Unmarking a form whose signature is required returns an error
	 * @param requestResponse   Information about a WEB request and the respective response
	 * 
	 * @return The result of the operation
	 */
	public BaseXml markToSign(HttpServletRequestResponse requestResponse) {
		
		// Marks or unmarks the form for signing from the sign parameter; a form whose signature is
		// required cannot be unmarked, and that attempt returns an error entry.
		Xml result = new Xml("result");

		try{
			this.clearMessages();
			// A missing parameter fails without changing anything.
			Boolean sign = getParameterAsBoolean(requestResponse, "sign");
			// success false without an error entry.
			if(sign == null) {
				result.addProperty("success", (Object) "false");
				return result;
			}
			else if(sign) {
				this.setMarkedToSign(true);
			} else {
				
				// Required signatures refuse the unmark.
				if(this.formDefinition.getFlagValue(FormVo.FLAG_SIGNABLE_REQ)) {
					Xml errorXml = new Xml("error");					
					errorXml.addProperty("message", (Object) "Se intenta desmarcar la firma para un formulario con firma requerida");
					result.addChild("errors", errorXml);
					return result;
				}
				// Unmark allowed for optional signatures.
				this.setMarkedToSign(false);
			}

			result.addProperty("success", (Object) "true");

		} catch(Exception e){
			e.printStackTrace();
			Xml errorXml = new Xml("error");					
			errorXml.addProperty("message", (Object) e.getMessage());
			result.addChild("errors", errorXml);
		}

		return result;
	}
	
	/**
	 * Not used by this bean.
	 */
	@Override
	public DocumentVo downloadDocument(HttpServletRequestResponse requestResponse) {
		// Always null.
		return null;
	}

	/**
	 * Not used by this bean.
	 */
	@Override
	public BaseXml getDocumentInfo(HttpServletRequestResponse requestResponse) {
		return null;
	}

	/**
	 * Locks a document through the document bean unless it is marked to sign, in which case a
	 * message explains why it cannot change. For non-negative ids the cached copy then takes the
	 * new lock state.
	 */
	@Override
	public BaseXml lockDocument(HttpServletRequestResponse req){
    	
		// Id of the document to lock.
		Integer docId = getParameterAsInteger (req, "docId");
		
		// Only cached documents can be checked for a sign mark.
		DocumentVo actualDocumentVo = documents.get(docId);
		
		
		// A marked document cannot be locked or unlocked.
		if (actualDocumentVo != null && actualDocumentVo.isMarkedToSign()){
			
			AjaxXml res = new AjaxXml() ;
			Xml msg = new Xml ("message") ;
			msg.addProperty ("text", (Object) LabelManager.getName (getUserData (req), "msgCantActFileMarkSign")) ;
			res.addChild ("sysMessages", msg) ;
			return res ;
			
		}else {
			
			// The lock itself is done by the document bean.
			BaseXml res = documentBean.lockDocument(req);
		
			// Negative ids are new documents with no stored lock to read back.
			if (docId.intValue()>=0) {
				
				try {
					// Reads the document again to get its current lock.
					DocumentVo newDocumentVo = documentBean.getDocumentVo (req);

					// The cache takes the new lock so file_prp shows it.
					if ( actualDocumentVo != null ) {
						actualDocumentVo.setDocLock(newDocumentVo.getDocLock ());
					}
				} catch (DogmaException e) {
					this.addMessage (e);
				}
			
			}

			return res;
			
		}

		
	}

	/**
	 * Handled by the document bean.
	 */
	@Override
	public void reloadMetadata ( HttpServletRequestResponse req ) {
		documentBean.reloadMetadata ( req );
	}

	/**
	 * Handled by the document bean.
	 */
	@Override
	public BaseXml checkLockDocument(HttpServletRequestResponse req){
    	return documentBean.checkLockDocument(req);
	}
	
	/**
	 * Guarda si el formulario está colapsado según el parámetro "collapse".
	 */
	public BaseXml closeForm(HttpServletRequestResponse req) {
		// Stores the collapsed state sent by the client, so the next render writes it as
		// prpFrmClosed.
		Xml raiz = new Xml("result");
		try {
			clearMessages();
			
			// Missing collapse fails without a change.
			Boolean collapsed = getParameterAsBoolean( req, "collapse");
			// success false without an error entry.
			if (collapsed == null ) {
				raiz.addProperty("success", (Object) "false");
				return raiz;
			}
			// The flag follows the sent value.
			if ( collapsed.booleanValue() ) {
				ajaxCheckedFlag = true;
			} else {
				ajaxCheckedFlag = false;
			}
			raiz.addProperty("success", (Object) "true");
			
			return raiz;
		} catch (Exception e) {
			
			e.printStackTrace();
			Xml xml = new Xml("error");
			xml.addProperty("message", (Object) e.getMessage());
			raiz.addChild ("errors", xml);
			return raiz;
			
		}
	}
	
	/**
	 * Sets a form property from prpId and prpValue, adding a new property when the form has none
	 * with that id.
	 */
	public BaseXml setFormProperty(HttpServletRequestResponse req) {
		Xml raiz = new Xml("result");
		try {
			clearMessages();
			
			// A missing id fails without a change.
			String id = getParameterAsString( req, "prpId");
			if (id == null ) {
				raiz.addProperty("success", (Object) "false");
				return raiz;
			}
			
			try {
				// A non-numeric id gives success false.
				Integer prpId = new Integer(id);
				
				String value = getParameterAsString( req, "prpValue");
				
				FrmPropertyVo setPropetyForm = null;
				Collection <FrmPropertyVo> formProperties = this.getFormDefinition().getFormProperties();
				
				// Stops at the first property with the id.
				Iterator <FrmPropertyVo> formPropertiesIterator = formProperties.iterator();
				// Each miss is reset to null so the loop continues.
				while ( formPropertiesIterator.hasNext() && setPropetyForm==null ) {
					setPropetyForm = formPropertiesIterator.next();
					if (setPropetyForm.getPrpId().intValue() != prpId.intValue()) {
						setPropetyForm = null;
					}
				}
				// No property with this id yet, so one is added.
				if (setPropetyForm == null) {
					FrmPropertyVo vo = new FrmPropertyVo();
					vo.setFrmId(this.getFormDefinition().getFrmId());
					vo.setPrpId(prpId);
					vo.setFrmPrpStrValue(value);
					// Added to the definition's own collection.
					formProperties.add(vo);
				} else {
					// The existing property's value is replaced; its ajax-dirty flag is not set
					// here.
					setPropetyForm.setFrmPrpStrValue(value);
				}
				raiz.addProperty("success", (Object) "true");
				return raiz;
			} catch (NumberFormatException nfe) {
				// A non-numeric id gives success false.
				raiz.addProperty("success", (Object) "false");
				return raiz;
			}
		} catch (Exception e) {
			
			e.printStackTrace();
			Xml xml = new Xml("error");
			xml.addProperty("message", (Object) e.getMessage());
			raiz.addChild ("errors", xml);
			return raiz;
			
		}
	}
	/**
	 * Si se esta usando el formulario para editar o no.
	 */
	public void setEditionForm(boolean editionForm) {
		// Changes the event URLs and default row written by later renders.
		this.editionForm = editionForm;
	}
	
	/**
	 * Si se esta usando el formulario para editar o no.
	 */
	public boolean isEditionForm() {
		// Whether the form edits one multiplied row.
		return editionForm;
	}


	/**
	 * Loads a query definition for a grid's query property through the core facade; failure adds a
	 * message and gives null.
	 */
	private QueryVo loadQuery(String query_id,UserData userData)	{

		QueryVo qry = null;
		try {
			// The first argument, 2, and a null event source are passed as they are.
			qry = CoreFacade.getInstance().getQueryFor(2, executionBean, null,userData.getEnvironmentId(), query_id, userData);
		} catch (DogmaException e) {
			this.addMessage(e);
		}
		return qry;

	}

	/**
	 * Draws a query result as a grid: a gridHeader built from the query's show columns or from its
	 * first data row, then one label field per shown column holding a fieldValue per row.
	 */
	private String buildGridXml( QueryVo query,UserData userData) {
		// No query gives no grid content.
		if (query == null) {
			return "";
		}

		StringBuilder headerXml = new StringBuilder("<gridHeader>");

		// Read before the query runs below; used only for the header fallback.
		Collection <QryRowShowVo> pageGridRows = query.getData();
		boolean []showColumnsArray = null;
		boolean []integerColumnsArray = null;

		// Show columns build the header unless the query's flag 4 is set.
		if ((query.getAllShowColumns().size() > 0) &&  (!query.getFlagValue(4))){
			int i =0;
			Iterator <QryColumnVo> showColumnsDefinition = query.getAllShowColumns().iterator();
			showColumnsArray = new boolean[query.getAllShowColumns().size()];
			integerColumnsArray = new boolean[query.getAllShowColumns().size()];
			while (showColumnsDefinition.hasNext()) {
				QryColumnVo col = showColumnsDefinition.next();
				// A column with flag 0 is hidden; the others get a header cell.
				if (col.getFlagValue( 0 )){
					showColumnsArray[i] = false;
				}
				else{
					// Only shown columns get a header cell.
					headerXml.append ("<col  colTitle='"+StringUtil.escapeXML3(col.getQryColHeadName()) + "'/>");
					showColumnsArray[i] = true;
				}
				// A column with flag 16 shows numbers as integers.
				if (col.getFlagValue( 16 ))
					integerColumnsArray[i] = true;
				else
					integerColumnsArray[i] = false;
				i++;
			}
		}
		else {
			//Obtengo las cabeceras
			Iterator <QryRowShowVo> pagedRowsIterator = pageGridRows.iterator();
			// Without show columns the first row's values become the header texts.
			if (pagedRowsIterator.hasNext()) {
				// The first row's values are the header texts.
				Iterator <Object> rowIterator = pagedRowsIterator.next().getColumnas().iterator();
				while (rowIterator.hasNext()) {
					Object obj  = rowIterator.next();
					if(obj instanceof String)
						headerXml.append ("<col colTitle='"+StringUtil.escapeXML3((String)obj) + "'/>");
					else if (obj instanceof Double )
						headerXml.append ("<col colTitle='"+StringUtil.escapeXML3(((Double)obj).toString()) + "'/>");
					else if (obj instanceof Date )
						headerXml.append ("<col colTitle='"+StringUtil.escapeXML3(((Date)obj).toString()) + "'/>");
				}
			}

		}

		// Closes the header.
		headerXml.append("</gridHeader>");

		try {
			// Runs the query; a failure drops the whole grid.
			CoreFacade.getInstance().getQueryExecutionData(query.getFilters(),executionBean,query,userData.getEnvironmentId(),userData);
		} catch (DogmaException e) {
			e.printStackTrace();
			this.addMessage(e);
			return "";
		}

		/**
		 * Formato numérico y separadores del entorno
		 */
		String numeric_format = EnvParameters.getEnvParameter(query.getEnvId(),"prmtEnvFmtNumeric");
		// Environment separators for numbers; missing ones become the null character.
		char decimal_sep = (EnvParameters.getEnvParameter(query.getEnvId(),"prmtEnvFmtDeimalSep") != null ? EnvParameters.getEnvParameter(query.getEnvId(),"prmtEnvFmtDeimalSep").charAt(0) : 0);
		char thousand_sep ;
		if (EnvParameters.getEnvParameter(query.getEnvId(),"prmtEnvFmtThousSep") != null && EnvParameters.getEnvParameter(query.getEnvId(),"prmtEnvFmtThousSep").length()!=0)
			thousand_sep = EnvParameters.getEnvParameter(query.getEnvId(),"prmtEnvFmtThousSep").charAt(0) ;
		else
			thousand_sep = 0;

		/**
		 * Formato de fecha
		 */
		String date_format = EnvParameters.getEnvParameter(query.getEnvId(),"prmtEnvFmtDate");

		// Rows after the query has run.
		Iterator <QryRowShowVo> pagedRowsIterator = query.getData().iterator();

		// Si la lista de showColumns está vacía se salta la primera iteración
		boolean first;
		// With no show columns the first row served as the header, so it is skipped.
		first = query.getShowColumns().size() == 0;

		// Esta lista contiene el xml de cada columna, accesible mediante get(index)
		ArrayList <StringBuilder> cols = new ArrayList <StringBuilder>();

		/**
		 * Para cada línea iteramos todos los valores en las línea, en 
		 * la misma iteración vamos creando el código XML de esa celda
		 */
		while (pagedRowsIterator.hasNext()) {

			// Skips only that first row.
			if (first) {
				first = false;
				continue;
			}

			// Values of one row, in column order.
			Iterator <Object> rowIterator = pagedRowsIterator.next().getColumnas().iterator();

			// i counts all columns, shown counts only the shown ones.
			int i = 0;
			// Shown columns in this row so far.
			int shown = 0;
			while (rowIterator.hasNext()) {

				Object columna = rowIterator.next();

				// Comprobamos si debemos mostrar la columna
				if (showColumnsArray != null && !showColumnsArray[i]) {
					// Hidden columns take no field.
					i++;
					continue;
				}

				// Se crea un <field> por cada columna mostrada
				if (cols.size() == shown) {
					// The first row creates one field per shown column, with ids 1000 + column
					// index.
					cols.add(new StringBuilder("<field fieldType='label' id='" + (1000 + i) + "'>"));
				}

				// xml de fieldValue =======================================================================
				StringBuilder xmlField = cols.get(shown);
				// Each row adds one fieldValue to its column's field.
				xmlField.append("<fieldValue ");
				// Value of field
				Object fieldValue  = columna;
				// Null values and blank strings show as "&nbsp;".
				String field_show_value = "&nbsp;";
				
				// Null and blank values show as &nbsp;.
				if (fieldValue != null) {
					if(fieldValue instanceof String) {
						if(((String)fieldValue).trim().length() > 0)
							field_show_value = StringUtil.escapeXML3 ((String)fieldValue);
					} else if (fieldValue instanceof Double ) {
						// Integer columns drop the fraction; for example 12.7 shows as 12.
						if (integerColumnsArray != null && integerColumnsArray[i] )
							field_show_value = StringUtil.escapeXML3 (String.valueOf (((Double)fieldValue).intValue()));
						else
							field_show_value = StringUtil.escapeXML3 (ApiaTranslator.getDouble (((Double)fieldValue), numeric_format, decimal_sep, thousand_sep));
					} else if (fieldValue instanceof Date ) {
						field_show_value = StringUtil.escapeXML3 (ApiaTranslator.getDate (((Date)fieldValue), date_format));
					} else {
						// Other value types show as the text UNKNOWN TYPE.
						field_show_value = "UNKNOWN TYPE";
					}
				}
				// Closes the fieldValue.
				xmlField.append("value='"+field_show_value+"'/>");
				shown++;
				// fin del fieldValue ======================================================================

				i++;

			}
		}
		// se cierran los <field> =======================================================================
		for (StringBuilder sb : cols) {
			// Each column's field is closed and appended after the header.
			sb.append("</field>");
			headerXml.append(sb.toString());
		}

		// Header and columns together.
		return headerXml.toString();
	}
	/**
	 * Runs a modal query with the field's value and returns qry_show_value with the text to show.
	 * The text comes from the second column of the first row whose first column matches the value,
	 * or of the last row when none matches. The envId argument is not used.
	 */
	private String buildShowValue(HttpServletRequestResponse req, FrmFieldVo formField, String queryId, int envId, String value) {
		
		// An empty value shows nothing and runs no query.
		if ( value == null || "".equals ( value ) ) {
			return "";
		}
		
		UserData userData = getUserData (req);
		
		Integer query_id = null;
		int userEnvId = userData.getEnvironmentId();
		QueryVo qry = null;
		try {
			// A numeric query id is loaded by id, anything else by name.
			query_id = Integer.parseInt(queryId);
			// The first argument, 3, marks a different use from the grid query.
			qry = CoreFacade.getInstance().getQueryFor(3, executionBean, null, userEnvId, query_id, userData);
		}
		  catch (NumberFormatException e){
			  try {
				// Loaded by name when the id is not a number.
				qry = CoreFacade.getInstance().getQueryFor(3, executionBean, null, userEnvId, queryId, userData);
			} catch (DogmaException e1) {
				executionBean.processException (req, e1);
				this.addMessage(e1);
			}
		}
		catch (DogmaException e) {
			executionBean.processException (req, e);
			this.addMessage(e);
		}
		
		// No query means no show value.
		if (qry == null) {
			return "";
		}
		// The first part, before the middle-dot separator, is the id of the column the value is
		// compared with.
		String qryColIdModValue = qry.getQryColIdModValue();
		// Only the first part of the value column reference is used.
		String colId = qryColIdModValue.split("·")[0]; 
		Iterator <QryColumnVo> showColumnsDefinition = qry.getShowColumns().iterator();
		QryColumnVo col = null;
		
		String dataType = "";
		
		while (showColumnsDefinition.hasNext()) {
			col = showColumnsDefinition.next();
			// Finds that column's data type to convert the value.
			if (col.getQryColId().toString().equals(colId)) {
				dataType = col.getQryColDataType();
				break;
			}
		}
		
		/**
		 * Formato de fecha
		 */
		String date_format = EnvParameters.getEnvParameter(userEnvId,"prmtEnvFmtDate");
		/**
		 * Formato numérico y separadores del entorno
		 */
		String numeric_format = EnvParameters.getEnvParameter(userEnvId,"prmtEnvFmtNumeric");
		char decimal_sep = (EnvParameters.getEnvParameter(userEnvId,"prmtEnvFmtDeimalSep") != null ? EnvParameters.getEnvParameter(userEnvId,"prmtEnvFmtDeimalSep").charAt(0) : 0);
		char thousand_sep ;
		if (EnvParameters.getEnvParameter(userEnvId,"prmtEnvFmtThousSep") != null && EnvParameters.getEnvParameter(userEnvId,"prmtEnvFmtThousSep").length()!=0)
			thousand_sep = EnvParameters.getEnvParameter(userEnvId,"prmtEnvFmtThousSep").charAt(0) ;
		else
			thousand_sep = 0;
		
		// Valor convertido al tipo de la columna para ejecutar la consulta
		Object queryValue = value;
		
		// The value is converted to the column's type before the query runs.
		if(QryColumnVo.COLUMN_DATA_NUMBER.equals(dataType)) {
			try{
				// Numbers parse with the environment format.
				queryValue = ApiaTranslator.strToDouble(value, numeric_format, decimal_sep, thousand_sep);
				// A value that cannot be parsed becomes Double.MAX_VALUE before the lookup.
				if (queryValue == null) {
					// Stands in for a number that did not parse.
					queryValue = Double.MAX_VALUE;
				}
			} catch (NumberFormatException nfe){
				nfe.printStackTrace();
			}
		} else if (QryColumnVo.COLUMN_DATA_DATE.equals(dataType)) {
			// Dates parse with the environment date format.
			queryValue = ApiaTranslator.strToDate(value, date_format);
		} else if (QryColumnVo.COLUMN_DATA_STRING.equals(dataType) ) {
			
			// For the two database implementations named here, backslashes in string values are
			// doubled twice before the query.
			if (Configuration.DB_IMPLEMENTATION.equals("POSTGRES") || Configuration.DB_IMPLEMENTATION.equals("MYSQL")){
				
				// Each backslash becomes four.
				value = StringUtil.replaceAll(value, "\\", "\\\\\\\\");
			}
			queryValue = value;
		}

		Collection <QryRowShowVo> lookUpData = null;
		try {
			// Runs the modal query with the converted value.
			lookUpData = CoreFacade.getInstance().getQueryExecutionDataModal(queryValue, executionBean, qry, true, userData);
		} catch (DogmaException e) {
			executionBean.processException (req, e);
			this.addMessage(e);
		}

		String field_show_value = "";

		ArrayList <QryRowShowVo> a = new ArrayList<QryRowShowVo>();
		if (lookUpData != null) {
			a.addAll(lookUpData);
		}

		// El texto mostrado es la segunda columna de la fila cuyo primer valor coincide con el buscado,
		// o de la última fila si ninguna coincide
		for (int index = 0; (a != null) && (a.size() > index); index++) {
			// Each row's first column is the value and its second the text to show.
			ArrayList <Object> lookUpRow = a.get(index).getColumnas();
			Object rowValue = lookUpRow.get(0);

			// The text is taken from every row visited, so the last row scanned supplies it when
			// none matches.
			if (lookUpRow.size() > 1) {
				if (lookUpRow.get(1) == null) {
					field_show_value = "";
				} else if (lookUpRow.get(1) instanceof Double) {
					field_show_value = ApiaTranslator.getDouble (((Double)lookUpRow.get(1)), numeric_format, decimal_sep, thousand_sep);
				}
				else if (lookUpRow.get(1) instanceof Date ) {
					field_show_value = ApiaTranslator.getDate((Date)lookUpRow.get(1), date_format);
				}
				else {
					field_show_value = StringUtil.escapeXML3(lookUpRow.get(1).toString());
				}
			}

			// A string match on the first column ends the search.
			if(rowValue instanceof String && rowValue.toString().equals(value)) {
				break;
			}
			// Number rows compare with the value parsed in the environment format.
			if(rowValue instanceof Double) {
				
				try {
					// Stops at the first number equal to the parsed value.
					if  (rowValue.equals(ApiaTranslator.strToDouble(value, numeric_format, decimal_sep, thousand_sep))) { 
						break;
					}
				} catch (NumberFormatException e) {}
			}
			else if (rowValue instanceof Date && (new SimpleDateFormat(date_format).format((Date)rowValue)).equals(value)) {
				break;
			}
		}

		// Returned as an attribute text with leading and trailing spaces.
		return " qry_show_value='" + field_show_value + "' ";
	}
	
	/**
	 * Checks a value typed into a modal field against the modal query and returns the matching
	 * value and show text. An empty value returns empty results; no match returns a result without
	 * success or ret_value.
	 */
	public BaseXml checkedModalField(HttpServletRequestResponse req){
		Xml raiz = new Xml("result");

		UserData userData = this.getUserData(req);
		Integer envId = userData.getEnvironmentId();
		
		// Text the user typed.
		String value = getParameterAsString (req, "value");
		Integer fId = getParameterAsInteger ( req, "fldId" );
		Integer qryId =  getParameterAsInteger(req, "qryId");
		Integer finder = getParameterAsInteger(req, "index");
		Boolean forGrid = getParameterAsBoolean(req, "forGrid");
		
		// An empty value clears the field without a query.
		if ( value.equals ("")) {
			raiz.addProperty("success", (Object) "true");
			Xml ret_value = new Xml("ret_value");
			ret_value.addProperty("value", (Object) "");
			ret_value.addProperty("show_value", (Object) "");
			raiz.addChild (ret_value);

			return raiz;
		}
		
		// The field the value belongs to.
		FrmFieldVo returning = this.getFormFieldById(fId);
		
		// For grids with a stored query result, the value column is compared; otherwise the text
		// column is.
		Boolean isForGrid = forGrid && isPropertyTrue(returning, IProperty.PROPERTY_STORE_MDL_QUERY_RESULT);
		
		QueryVo qry = null;
		try {
			// The query receives the modal's source field as its event source.
			qry = CoreFacade.getInstance().getQueryFor(3, executionBean, generateModalEventSourceHashMap ( req.getRequest() , finder), envId, qryId, userData);
		}
		  catch (NumberFormatException e){
			  try {
				qry = CoreFacade.getInstance().getQueryFor(3, executionBean, generateModalEventSourceHashMap ( req.getRequest() , finder), envId, qryId, userData);
			} catch (DogmaException e1) {
				this.addMessage(e1);
			}
		}
		catch (DogmaException e) {
			this.addMessage(e);		
		}
		
		String qryColIdModValue = "";
		// Picks the column the value is compared with.
		if (isForGrid != null && isForGrid.booleanValue())
			qryColIdModValue = qry.getQryColIdModValue();
		else 
			qryColIdModValue = qry.getQryColIdModText();

		// The part before the middle-dot separator is the column id.
		String colId = qryColIdModValue.split("·")[0]; 
		Iterator <QryColumnVo> showColumnsDefinition = qry.getShowColumns().iterator();
		QryColumnVo col = null;
		
		// The value column's flag 16 decides whether values are sent as integers.
		String qryColIsModValue = qry.getQryColIdModValue();
		String valueColId = qryColIsModValue.split("·")[0];
		boolean intValues = false;
		String dataType = "";
		
		// Reads the compared column's type and the value column's integer flag in one pass.
		while (showColumnsDefinition.hasNext()) {
			col = showColumnsDefinition.next();
			if (col.getQryColId().toString().equals(colId)) {
				dataType = col.getQryColDataType();
			}
			
			if (col.getQryColId().toString().equals(valueColId)) {
				// Flag 16 on the value column sends whole numbers.
				intValues = col.getFlagValue(16);
			}
		}
		
		Collection <QryRowShowVo> lookUpData = null;
		
		Object oldValue = null;
		
		// Text comparison passes the typed value as it is.
		if (!isForGrid) {
			try {
				oldValue = value;
				// Service errors leave no rows and are not reported.
				lookUpData = CoreFacade.getInstance().getQueryExecutionDataModal(value, executionBean, qry, isForGrid, userData);
			} catch (DogmaException e1) {
			}
		}
		else if (dataType.equals(returning.getAttType( )) || 
				(dataType.equals(QryColumnVo.COLUMN_DATA_NUMBER) &&  returning.getAttType( ).equals(AttributeVo.TYPE_STRING))) {
			
			// For grids the value is converted when the column type matches the field type, or
			// when a number column feeds a string field.
			if (QryColumnVo.COLUMN_DATA_DATE.equals(dataType)) {
				oldValue = ApiaTranslator.strToDate(value, EnvParameters.getEnvParameter(envId,"prmtEnvFmtDate"));
			} else if (QryColumnVo.COLUMN_DATA_NUMBER.equals(dataType)){
				if ( returning.getAttType( ).equals(AttributeVo.TYPE_STRING) ) {
					oldValue = value;
				} else {
					// A numeric field parses the typed text as a Double.
					oldValue = new Double(value);
				}
			}
			else
				oldValue = value;
			
			// An empty string runs no query.
			if( !(oldValue instanceof String) || (oldValue != null && ((String)oldValue).length()!=0))
			try {
				// Runs the modal query with the converted value.
				lookUpData = CoreFacade.getInstance().getQueryExecutionDataModal(oldValue, executionBean, qry, isForGrid, userData);
			} catch (DogmaException e1) {
			}
		}

		/**
		 * Formato numérico y separadores del entorno
		 */
		String numeric_format = EnvParameters.getEnvParameter(envId,"prmtEnvFmtNumeric");
		char decimal_sep = (EnvParameters.getEnvParameter(envId,"prmtEnvFmtDeimalSep") != null ? EnvParameters.getEnvParameter(envId,"prmtEnvFmtDeimalSep").charAt(0) : 0);
		char thousand_sep ;
		if (EnvParameters.getEnvParameter(envId,"prmtEnvFmtThousSep") != null && EnvParameters.getEnvParameter(envId,"prmtEnvFmtThousSep").length()!=0)
			thousand_sep = EnvParameters.getEnvParameter(envId,"prmtEnvFmtThousSep").charAt(0) ;
		else
			thousand_sep = 0;
		
		// Copied so rows can be read by position.
		ArrayList <QryRowShowVo> a = new ArrayList<QryRowShowVo>();
		if (lookUpData != null) {
			a.addAll(lookUpData);
		}

		// Se busca la fila cuyo último valor coincide con el buscado; si ninguna coincide se toma la primera
		ArrayList <Object> lookUpRow = null;
		// Looks for a row whose last column equals the value; when none does, the first row is
		// used once the last index is reached.
		for (int index = 0; lookUpRow == null && (a != null) && (a.size() > index); index++) {
			ArrayList <Object> row = a.get(index).getColumnas();
			// The last column of each row is compared.
			Object airValue = row.get(row.size() - 1);
			
			// Only String cells can match here.
			if (airValue instanceof String && airValue.toString().equals(oldValue.toString())) {
				lookUpRow = row;
				break;
			}
			// Falls back to the first row after the last one was checked.
			if (a.size() - 1 == index) {
				lookUpRow = a.get(0).getColumnas();
			}
		}
		
		String value2 = "";
		String show_value = "";
		// Set to false when the chosen row does not match the value.
		boolean foundIt = true;

		if (lookUpRow != null) {
			// Grids compare the value with column 0, other fields with column 1.
			int valueIndex = isForGrid.booleanValue() ? 0 : 1;
			// Number cells are compared as Doubles.
			if (lookUpRow.get(valueIndex) instanceof Double) {
				try {
					// Equal numbers return the value and the second column as show text.
					if (lookUpRow.get(valueIndex).equals(new Double(oldValue.toString())) && lookUpRow.size() > 1) {
						// Integer columns drop the fraction.
						if (intValues) {
							value2 = String.valueOf(((Double)lookUpRow.get(0)).intValue());
							show_value = lookUpRow.get(1).toString();
						} else {
							value2 = ApiaTranslator.getDouble ((Double)lookUpRow.get(0), numeric_format, decimal_sep, thousand_sep);
							show_value = lookUpRow.get(1).toString();
						}
					}
				} catch (Exception e) {
					foundIt = false;
				}
			} else if (lookUpRow.get(valueIndex).toString().equals(oldValue.toString())) {
				if (lookUpRow.size() > 1) {
					// Number values use integer or environment formatting; others use their text.
					if (lookUpRow.get(0) instanceof Double) {
						if (intValues) {
							value2 = String.valueOf(((Double)lookUpRow.get(0)).intValue());
						} else {
							value2 = ApiaTranslator.getDouble ((Double)lookUpRow.get(0), numeric_format, decimal_sep, thousand_sep);
						}
					} else {
						value2 = lookUpRow.get(0).toString();
					}
					// The second column is the text to show.
					show_value = lookUpRow.get(1).toString();
				}
			} else {
				foundIt = false;
			}
		} else {
			foundIt = false;
		}
		
		// Only a match writes success and ret_value.
		if (foundIt) {
			raiz.addProperty("success", (Object) "true");
			Xml ret_value = new Xml("ret_value");
			ret_value.addProperty("value", (Object) value2);
			ret_value.addProperty("show_value", (Object) show_value);
			raiz.addChild (ret_value);
		}

		// Without a match the result has neither success nor ret_value.
		return raiz;
	}
	
	/** 
	 * Verifica que los campos requeridos de las grillas no estén vacíos y produce una excepción si lo están.
	 * @throws DogmaException si algún campo requerido de una grilla está vacío.
	 */
	private void checkRequiredFields() throws DogmaException {
		
		//properties del form que omiten la verificación
		if(formDefinition.getFormProperties() != null) {
			// A hidden or invisible form skips the check.
			for(FrmPropertyVo prop : formDefinition.getFormProperties()){
				// == unboxes the Integer id for the comparison.
				if(prop.getPrpId() == IProperty.PROPERTY_FORM_HIDDEN) {
					if("T".equals(prop.getFrmPrpStrValue()) || "true".equals(prop.getFrmPrpStrValue())) {
						return;
					}
				} else
				if(prop.getPrpId() == IProperty.PROPERTY_FORM_INVISIBLE) {
					if("T".equals(prop.getFrmPrpStrValue()) || "true".equals(prop.getFrmPrpStrValue())) {
						return;
					}					
				}
			} 
		}
		
		//verifica required fields
		Collection<FrmFieldVo> fields = formDefinition.getFormFields();
		// Only paged grids with children are checked, and only when not told to skip the
		// server-side check.
		if(fields != null) {			
			for(FrmFieldVo fld :  fields){
				// Only grids with children are checked.
				if(fld.getFldTypId() == IFldType.TYPE_GRID && fld.getFormFieldChilds() != null) { //grilla
					// Both properties must be set to "true" values as hasProperty with true reads
					// them.
					if(fld.hasProperty(IProperty.PROPERTY_PAGED_GRID, true) && !fld.hasProperty(IProperty.PROPERTY_GRID_NOT_VERIFY_REQ_SERVER, true)) {
						// Empty grids pass.
						int rowCount = computeRowCount(fld);
						if(rowCount>0) {
							
							for(FrmFieldVo child :  fld.getFormFieldChilds()){								
								// Only required, attribute-bound children are checked.
								if(child.hasProperty(IProperty.PROPERTY_REQUIRED, true) && child.getAttId() != null) {
									// -1 means every row has a value.
									int index = findEmptyValueIndex(child, rowCount);
									if(index != -1) {
										// Page size, 5 unless the property has a number.
										int maxFldByPage = 5; 
										FrmFldPropertyVo pag = fld.getProperty(IProperty.PROPERTY_PAGED_GRID_SIZE);
																				
										if(pag != null && pag.getFrmFldPrpNumValue()!= null) {
											maxFldByPage = pag.getFrmFldPrpNumValue().intValue();
										}
										
										// One-based from here.
										index++;
										
										// For example row index 6 becomes 7; with 5 per page, 7 /
										// 5 gives 1 and the remainder makes it page 2.
										int page=1;
										// Rows on the first page stay on page 1.
										if(index> maxFldByPage) {
											page= index / maxFldByPage;
											if((index % maxFldByPage)>0) {
												page++;
											}
										}
																				
										//se posiciona la grilla en la página del valor vacío
										gridsStartIndex.put(fld.getFrmFldId(), ((page -1) * maxFldByPage));
										Collection <String> params= new ArrayList<String>();
										String msg = formDefinition.getFrmTitle() + " - " + child.getLabel();
										params.add(msg);
										// The message names the form and the field.
										throw new DogmaException("msgReq", params);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/** Busca el primer valor vacío para los fields que son repetibles
	 * @param fld el field del cual se quiere verificar el atributo.
	 * @param rowCount la cantidad de filas de la grilla
	 * @return el primer índice con un valor vacío (-1 si tienen datos los rowCount que vinieron)
	 */
	private int findEmptyValueIndex(FrmFieldVo fld, int rowCount) {
		// First empty row of a grid child's values, or -1 when all rowCount rows hold something.
		Integer attId = fld.getAttId();
		FrmFldValueVo vo = attributes.get(attId);
		// A child with no values counts as empty at row 0.
		if(vo.getValues() != null && vo.getValues().size() > 0){
			int index=0;
			for(Object ob: vo.getValues()) {
				boolean nullValid=true;
				// A per-row required property can switch the check off for that row.
				if(fld.hasProperty(IProperty.PROPERTY_REQUIRED, index)) {
					nullValid= fld.getPropertyValue(IProperty.PROPERTY_REQUIRED, index);
				}
				// Null and empty text count as empty.
				if(		(ob== null || ob.toString().length()==0) &&
						nullValid) {
					return index;
				}
				index++;
			}
			// Rows past the stored values count as empty.
			if(index<rowCount) {
				return index;
			}
			return -1;
		} else {
			// No values means row 0 is the first empty one.
			return 0;
		}
	}

	// ################################################### GESTIÓN DE FIRMAS #################################################
		
	/**
	 * Devuelve las firmas del formulario actual 
	 * @param request
	 * @return la lista de firmas del formulario
	 */
	public Collection<UsrSignsVo> getFormSignatures(HttpServletRequest request) {
		// Reads the form's signatures for the owning process or entity instance; an owner with no
		// instance id yet gives an empty list.
		UserData userData = getUserData(request);	
		
		try {
			
			// Process owners are read with "P".
			if(executionBean instanceof ProInstanceBean){
	    		ProInstanceBean objeto = (ProInstanceBean)executionBean;
	    	    if(objeto.getProInstId() != null) {
	    	    	return SignServices.getInstance().getFormSignatures(userData.getEnvironmentId(), objeto.getProInstId(), getFormId(), "P"); 
	    	    }
	        }else if(executionBean instanceof EntitiesBean){

	    		// EntitiesBean owners are read with "E".
	    		EntitiesBean objeto = (EntitiesBean)executionBean;
	    	    if(objeto.busEntInstVo.getBusEntInstId() != null) {
	    	    	return SignServices.getInstance().getFormSignatures(userData.getEnvironmentId(), objeto.busEntInstVo.getBusEntInstId(), getFormId(), "E"); 
	    	    }
	    	    
			} else {

				// Any other owner is cast to EntInstanceBean.
				EntInstanceBean objeto = (EntInstanceBean)executionBean;
	    	    if(objeto.getBusEntInstId() != null) {
	    	    	return SignServices.getInstance().getFormSignatures(userData.getEnvironmentId(), objeto.getBusEntInstId(), getFormId(), "E"); 
	    	    }
			}
			

		} catch (DogmaException e) {
			addMessage(e);
		}
		
		return new ArrayList<UsrSignsVo>();
	}


	/** 
	 * Deja el PKCS7 de la firma en la sesión, para descargarlo con la servlet que se suele usar para las bajadas
	 * @param httpServletRequestResponse
	 */
	public void downloadPKCS7(HttpServletRequestResponse httpServletRequestResponse) {
		// Puts the signature's PKCS7 bytes and the form name in the session for the download
		// servlet to pick up.
		try {
			byte[] bs = SignServices.getInstance().downloadPKCS7(getUserData(httpServletRequestResponse).getEnvironmentId(), getParameterAsInteger(httpServletRequestResponse, "signId"));
			// Stored under a fixed session key, so a later download replaces it.
			httpServletRequestResponse.getSession().setAttribute("PKCS7", bs);
			httpServletRequestResponse.getSession().setAttribute("PKCS7_FORM_NAME", getFormDefinition().getFrmName());
		} catch (DogmaException e) {
			Log.error(e.getMessage());
		}
	}
	
	/**
	 * Devuelve las firmas del field actual
	 * @param fieldAttId
	 * @param index 
	 * @param langId
	 * @param userData
	 * @return las firmas de los documento del field y del index indicados
	 */
	public Collection<UsrSignsVo> getFieldSignatures(Integer fieldAttId, Integer index, Integer langId, UserData userData) {
		
		try {
					
			// Finds the document at the row, or the translation when a language is given, and
			// reads its signatures for the owning process or entity.
			FrmFldValueVo fieldVal = attributes.get(fieldAttId);

			DocumentVo document =null;
			//obtiene el documento
			if(langId == null) {
				// A String value is an id loaded from the service.
				Object object = fieldVal.getValue(index.intValue());
				if(object instanceof DocumentVo) {
					document = (DocumentVo)object;
				} else {
					// Loaded from the service, not the cache.
					Integer id = Integer.valueOf((String)fieldVal.getValue(index.intValue()));
					document = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), id, userData);					
				}
				
			} else {
				// Translations are read by language and row.
				Collection<?> docs = (Collection<?>)fieldVal.getDocumentTranslations().get(langId.intValue());
				
				Object vo = docs.toArray()[index.intValue()];				
				
				document = (DocumentVo)vo;				
			}
				
			if(document.getDocId() != null) {
				if(executionBean instanceof ProInstanceBean){
		    		ProInstanceBean objeto = (ProInstanceBean)executionBean;
		    	    if(objeto.getProInstId() != null) {
		    					    		
		    	    	return SignServices.getInstance().getDocumentSignatures(userData.getEnvironmentId(), objeto.getProInstId(), document.getDocId(), "P"); 
		    	    }
		         }else if(executionBean instanceof EntInstanceBean){

		    		EntInstanceBean objeto = (EntInstanceBean)executionBean;
		    	    if(objeto.getBusEntInstId() != null) {
		    	    	return SignServices.getInstance().getDocumentSignatures(userData.getEnvironmentId(), objeto.getBusEntInstId(), document.getDocId(), "E"); 		    	    	
		    	    }
		    	    
				}
			}

		} catch (DogmaException e) {
			addMessage(e);
		}
		
		return new ArrayList<UsrSignsVo>();
	}
	
	/**
	 * Verifica la firma de un documento de un field
	 * @param httpServletRequestResponse
	 * @return formulario con el resultado de la verificación
	 */
	@SuppressWarnings("unchecked")
	public AjaxXml verifyFieldSignature(HttpServletRequestResponse httpServletRequestResponse) {
		// Verifies one signature of a field's document; any error becomes a single not-verified
		// result, so the client always receives a result.
		UserData userData = getUserData(httpServletRequestResponse);
		List<IApiaSignature.VerificationResult> results= null;
		
		try {
			// The field is given by id.
			FrmFieldVo fld = getFormFieldById(getParameterAsInteger(httpServletRequestResponse, "fldId"));			
			FrmFldValueVo fieldVal = attributes.get(fld.getAttId());
			int index = getParameterAsInt(httpServletRequestResponse, "index"); 
			Integer langId = getParameterAsInteger(httpServletRequestResponse, "langId"); 
			
			DocumentVo document =null;
			//obtiene el documento
			if(langId == null) {
				Object object = fieldVal.getValue(index);
				if(object instanceof DocumentVo) {
					document = (DocumentVo)object;
				} else {
					// Cached documents avoid a service call.
					Integer id = Integer.valueOf((String)fieldVal.getValue(index));
					//verifica si ya se leyó el documento
					document = documents.get(id);
					if(document==null) {
						document = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), id, userData);
						documents.put(id, document);
					}
				}
			} else {
				
				Object vo1 = ((Collection<?>)fieldVal.getDocumentTranslations().get(langId)).toArray()[index];
				
				if(vo1 instanceof DocumentVo) {
					document = (DocumentVo)vo1;
					if(document.getDocName()==null) {
						Integer id= document.getDocId();
						//verifica si ya se leyó el documento
						document=documents.get(id);
						if(document==null) {
							document = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), id,userData);
							documents.put(id, document);
						}
					}
				} else {
					Integer id = Integer.valueOf((String)vo1);
					//verifica si ya se leyó el documento
					document=documents.get(id);
					if(document==null) {
						document = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), id,userData);
						documents.put(id, document);
					}
				}
			}
				    
		    // The document origin follows the owner letter.
		    if("P".equals(getParentBeanDesc())){
		    	results = SignServices.getInstance().verifiySignature(document, Document.DocumentOrigin.PROCESS_ATTRIBUTE, getParameterAsInteger(httpServletRequestResponse, "signId"),userData);
		    }else{
		    	results = SignServices.getInstance().verifiySignature(document, Document.DocumentOrigin.ENTITY_ATTRIBUTE, getParameterAsInteger(httpServletRequestResponse, "signId"),userData);
		    }
		    

		} catch (DogmaException e) {
			addMessage(e);
			results = new ArrayList<IApiaSignature.VerificationResult>();
			results.add(IApiaSignature.VerificationResult.SIGNATURE_NOT_VERIFIED);
		}
		
		
				
		AjaxText ajaxText = processSignatureVerificationResult(results, userData);
		AjaxXml ajaxXml = new AjaxXml(new AjaxLoad(ajaxText, true));

		return ajaxXml;
	}
	

	/**  
	 * Verifica la firma del formulario actual
	 * @param httpServletRequestResponse
	 * @return formulario con el resultado de la verificación
	 */
	@SuppressWarnings("unchecked")
	public AjaxXml verifySignature(HttpServletRequestResponse httpServletRequestResponse) {
		// Verifies one signature of the whole form built by getSignForm.
		UserData userData = getUserData(httpServletRequestResponse);
		List<IApiaSignature.VerificationResult> results= null;
		
		try {
			
			// The form is rebuilt from current values for the check.
			Form form = getSignForm(getFormDefinition().getParentBeanDesc(), userData);			    
			
		    
		    // Verified against the signature given by signId.
		    results = SignServices.getInstance().verifiySignature(form, getParameterAsInteger(httpServletRequestResponse, "signId"),userData);

		} catch (DogmaException e) {
			addMessage(e);
			results = new ArrayList<IApiaSignature.VerificationResult>();
			results.add(IApiaSignature.VerificationResult.SIGNATURE_NOT_VERIFIED);
		}
		
				
		AjaxText ajaxText = processSignatureVerificationResult(results, userData);
		AjaxXml ajaxXml = new AjaxXml(new AjaxLoad(ajaxText, true));

		return ajaxXml;
	}
	
	// ################################################### GESTIÓN DE DOCUMENTOS #################################################
	
	/**El usuario puede ver el doucmento 
	 * @param docVo
	 * @param user
	 * @return true si el usuario tiene permiso de lectura
	 */
	public boolean canReadDocument(DocumentVo docVo,UserData user){
		// Read rights: "R" allow-all, or a read permission for one of the user's pools or the
		// user's own login. Edit permissions do not grant read here.
		if (docVo != null && docVo.getDocAllowAll() !=null && docVo.getDocAllowAll().equals("R")){
			return true;
		}
		
		// Every read permission triggers its own pool lookup.
		if (docVo != null && docVo.getDocPermissions() !=null){
			for (DocPermissionVo dopervoc:docVo.getDocPermissions()){
				// Only read permissions are looked at.
				if(dopervoc.getDocPerType().equals("R")){
					
					Collection<PoolVo> usrPools;
					try {
						// A failed pool lookup denies access.
						usrPools = CoreFacade.getInstance().getUserPools(user.getUserId());
					} catch (DogmaException e) {
						e.printStackTrace();
						addMessage(e);
						return false;
					}  
					
					// Any pool the user is in grants it.
					for (PoolVo poolVo: usrPools){
						if (dopervoc.getPoolId()!= null && dopervoc.getPoolId().equals(poolVo.getPoolId())){
							return true;
						}
					}
					// A permission naming the user grants it.
					if (dopervoc.getUsrLogin()!= null && dopervoc.getUsrLogin().equals(user.getUserId())){
						return true;
					}
					
				}
			}
		}
		
		return false;
		
	}
	
	public boolean canEditDocument(DocumentVo docVo,UserData user){
		
		// Edit rights: "M" allow-all, or an edit permission for one of the user's pools or login.
		if (docVo != null && docVo.getDocAllowAll() !=null && docVo.getDocAllowAll().equals("M")){
			return true;
		}
		
		if (docVo != null && docVo.getDocPermissions() !=null){
			for (DocPermissionVo dopervoc:docVo.getDocPermissions()){
				// Only edit permissions are looked at.
				if(dopervoc.getDocPerType().equals("M")){
					
					Collection<PoolVo> usrPools = null;
					try {
						usrPools = CoreFacade.getInstance().getUserPools(user.getUserId());
					} catch (DogmaException e) {
						e.printStackTrace();
						addMessage(e);
						return false;
					}  
					
					for (PoolVo poolVo: usrPools){
						if (dopervoc.getPoolId()!= null && dopervoc.getPoolId().equals(poolVo.getPoolId())){
							return true;
						}
					}
					if (dopervoc.getUsrLogin()!= null && dopervoc.getUsrLogin().equals(user.getUserId())){
						return true;
					}
				}
			}
			
			
		}
		
		return false;
		
	}
	
	/**
	 * "me" when the user holds the lock, "true" for someone else, "false" when unlocked.
	 */
	public String getDocLock(DocumentVo docVo,UserData user){
		
		// A document without a lock gives "false".
		if (docVo.getDocLock()!= null){
			if (user.getUserId().equals(docVo.getDocLock().getUsrLogin())){
				return "me";
			}
			return "true";
		}else{
			return "false";
		}
	}
	
	/** Marca o desmarca el documento de un campo para ser firmado
	 * @return la respuesta ajax a la activación o desactivación
	 */
	@SuppressWarnings("unchecked")
	public AjaxXml signField(HttpServletRequestResponse httpServletRequestResponse) {
		// Toggles the sign mark of a field's document, or of a translation with a language id, and
		// returns the new state in markedToSign. A field that requires a signature under a task
		// cannot be unmarked; signing is only supported on the client.
		AjaxXml xml = new AjaxXml();		
		UserData userData = getUserData(httpServletRequestResponse);
			
		DocumentVo docVo = null;
		
		try{
			// The phrase parameter is read but not used.
			getParameterAsString(httpServletRequestResponse, "usrPhrase");
			FrmFieldVo fld = getFormFieldById(getParameterAsInteger(httpServletRequestResponse, "fldId"));
			FrmFldValueVo fieldVal = attributes.get(fld.getAttId());
			int index = getParameterAsInt(httpServletRequestResponse, "index"); 
			Integer langId = getParameterAsInteger(httpServletRequestResponse, "langId"); 
			boolean isValid=true;
						
			// Without a language the original document at the row is used.
			if(langId == null) {
				// An id String is resolved through the sign list, then the cache, then the
				// service.
				if(!(fieldVal.getValue(index) instanceof DocumentVo)){
					// Looked up in the sign list first.
					Integer id = Integer.valueOf((String)fieldVal.getValue(index));					
					//buscar el docvo en el auxiliar de documentos para firma
					for(DocumentVo doc: fieldVal.getAuxDocsForSign()){
						if(doc != null && doc.getDocId() != null && doc.getDocId().equals(id)){
							docVo = doc;
							break;
						}
					}
					// A cached document is added to the sign list.
					if(docVo==null && documents.containsKey(id)) {
						docVo = documents.get(id);
						fieldVal.putAuxDocument(index, docVo);
					}
					
					// Otherwise the document is loaded and stored in both lists.
					if(docVo == null){
						docVo = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), id, userData);
						fieldVal.putAuxDocument(index, docVo);
						documents.put(id, docVo);
					}					
		
				} else {
					// A stored DocumentVo is used directly.
					docVo = (DocumentVo)fieldVal.getValue(index);
				}
			} else {
				// A translation at the row.
				Object vo1 = ((Collection<?>)fieldVal.getDocumentTranslations().get(langId)).toArray()[index];
								
				if(vo1 instanceof DocumentVo) {
					docVo = (DocumentVo)vo1;
					// An entry with only an id is loaded and put back in full.
					if(docVo.getDocName() == null){	
						DocumentVo docVo1=documents.get(docVo.getDocId());
						if(docVo1!=null) {
							docVo = docVo1;
						}  else {
							docVo = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), docVo.getDocId(),userData);
						}
						fieldVal.addDocumentTranslation(index, langId, docVo, false);
					}
					
					// The translation joins the sign list for its language.
					fieldVal.putAuxDocumentTrad(langId, index, docVo);
					
				} else {
					// A String translation is looked up in the translation sign list first.
					Integer id = Integer.valueOf((String)vo1);
					List<DocumentVo> docList = (List<DocumentVo>)fieldVal.getAuxDocsForSignTrad().get(langId);
					if(docList != null) {
						docVo = (DocumentVo)docList.toArray()[index];
					}
					if(docVo == null){
						docVo = DocumentService.getInstance().getDocument(userData.getEnvironmentId(), id, userData);
						fieldVal.putAuxDocumentTrad(langId, index, docVo);
					}					
				}
			}
			
			// A marked document is unmarked, an unmarked one marked.
			if(docVo.isMarkedToSign()){
				//desmarca
				if(!Parameters.DIGITAL_SIGN_IN_CLIENT){
					throw new UnsupportedOperationException("Firma digital en el servidor no soportada en 3.0");
				}
				FrmFldPropertyVo vo = getFieldProperty(fld, IProperty.PROPERTY_REQUIRE_SIGNATURE);
				// Only the value "true" blocks the unmark.
				if(mustCheckRequiredSignature() && vo!=null && vo.getValue()!=null && "true".equals(vo.getValue())) {
					AjaxText ajaxText = new AjaxText(LabelManager.getName(userData, "msgCantActFileReqSign"), true);
					ajaxText.setAddClass("modalWarning");
					AjaxXml ajaxXml = new AjaxXml(new AjaxLoad(ajaxText));
					ajaxXml.addProperty("markedToSign", "true");
					return ajaxXml;
				}
				// Unmarked.
				docVo.setMarkedToSign(false);
				// The client action receives the single parameter "5".
				AjaxAction ajaxATemp2 = new AjaxAction("ajaxHiddeAll");
				ajaxATemp2.addParam(new AjaxParam("5"));
				xml.addAction(ajaxATemp2);
			} else {
				//marca
				if(!Parameters.DIGITAL_SIGN_IN_CLIENT){
					throw new UnsupportedOperationException("Firma digital en el servidor no soportada en 3.0");
				}
				// Marked.
				docVo.setMarkedToSign(true);
				
				// The embedded-signature choice follows the field.
				if(isEmbedSignature(fld)) {
					fieldVal.setEmbedSignature(true);
				}
				
				
				if(!isValid){
					AjaxText ajaxText = new AjaxText(LabelManager.getName(userData, "msgFormMarkedSign"), true);
					ajaxText.setAddClass("modalWarning");
					xml = new AjaxXml(new AjaxLoad(ajaxText));
				} else {
					AjaxAction ajaxATemp2 = new AjaxAction("ajaxHiddeAll");
					ajaxATemp2.addParam(new AjaxParam("5"));
					xml.addAction(ajaxATemp2);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			processException(httpServletRequestResponse, e);
			xml = new AjaxXml();
		}
		
		
		// The owner's list of forms with signed documents follows the new state.
		if(docVo != null) {
			// Marked documents record the form title.
			if (docVo.isMarkedToSign()){
				xml.addProperty("markedToSign", "true");
				// The owner records this form's title for the document.
				this.executionBean.addFrmTitleByDocSigned(docVo.getDocId(), this.getFormDefinition().getFrmTitle());
			}else{
				xml.addProperty("markedToSign", "false");
				this.executionBean.removeFrmTitleByDocSigned(docVo.getDocId());
			}
		}
		
		return xml;
	}
	
	/**
	 * Temporary web path of a document image, with backslashes doubled for the client; a negative
	 * id is read from the attribute row, others from the service.
	 */
	public String getImageWebTempPath(HttpServletRequestResponse httpServletRequestResponse){
		// A missing docId gives an empty path.
		Integer docId = getParameterAsInt(httpServletRequestResponse, "docId");
		DocumentVo docVo = null;
		if(docId != null) { 
			try {
				//un docId negativo se toma del valor del atributo del formulario
				if(docId <0) {
					Integer attId = getParameterAsInteger(httpServletRequestResponse, "attId");
					Integer index = getParameterAsInteger(httpServletRequestResponse, "index");
					Integer languageId = getParameterAsInteger(httpServletRequestResponse, "langId");				
					FrmFldValueVo value =  attributes.get(attId);
		    		if(languageId == null){
		    			docVo = (DocumentVo)value.getValue(index.intValue());				
		    		} else {
		    			Collection<?> translatedDocs = (Collection<?>)value.getDocumentTranslations().get(languageId.intValue());
		    			Object object = translatedDocs.toArray()[index.intValue()];				
		    			docVo = (DocumentVo)object;		    			
		    		}
				} else{	
					// Stored documents are loaded from the service.
					docVo = DocumentService.getInstance().getDocument(getUserData(httpServletRequestResponse).getEnvironmentId(), docId, getUserData(httpServletRequestResponse));					
				}
				
				// Backslashes are doubled for use in client code.
				return docVo.getWebTmpFilePath(getUserData(httpServletRequestResponse)).replace("\\", "\\\\");
				
			} catch (DogmaException e) {
				addMessage(e);
				e.printStackTrace();
			}
		}
		return "";
	}
		

	
	/**
	 * Reads attId and index from the request.
	 */
	public FrmFieldVo getSourceForModal(HttpServletRequest request) {
		return getSourceForModal(request.getParameter("attId"), request.getParameter("index"));
	}

	
	/**
	 * Finds the field a modal was opened from and sets its fire index and owner; "null" and
	 * "undefined" count as a missing index, so row 0 is used.
	 */
	public FrmFieldVo getSourceForModal(String attId, String index) {
		Integer att = null;
		// An empty or "null" attId leaves att null.
		if(attId != null && attId.length() > 0 && !"null".equals(attId)) {
			att = Integer.valueOf(attId);
		
		}
		int indexParsed = 0;
		// Only a numeric index is parsed.
		if(index != null && !"null".equals(index) && !"undefined".equals(index)) {
			indexParsed = Integer.parseInt(index);
		}
		
		// Looked up by attribute id.
		FrmFieldVo fld = getFormFieldByAttribute(att);
		// The fire index tells server classes which row opened the modal.
		fld.setFireIndex(indexParsed);
		
		fld.setFieldOwner(getParentBeanDesc());
		return fld;
	}

	/**
	 * Fields whose changes the client sends at once: flagged by addRow, checks, selects, and
	 * inputs with a default.
	 */
	private boolean requiresSynch(FrmFieldVo fld) {
		return fld.isForceSynch() ||
				IFldType.TYPE_CHECK==fld.getFldTypId() || 
				IFldType.TYPE_SELECT== fld.getFldTypId() || 
				(IFldType.TYPE_INPUT==fld.getFldTypId() && fld.hasProperty(IProperty.PROPERTY_DEFAULT));
	}

	/**
	 * Whether the form is read-only.
	 */
	public boolean isReadonlyForm() {
		return readOnly;
	}

	/**
	 * Only the flag changes; the definition keeps its own read-only setting.
	 */
	public void setReadonlyForm(boolean b) {
		this.readOnly=b;
	}
	
	/**
	 * Builds one <b i="fldId"> node per field that changed since the last call. A grid changes as
	 * r="g"; files and trees send their full XML with r="f"; other fields send values in <c>,
	 * changed properties in <e> and possible values in <g>. Every dirty flag reported is cleared,
	 * so each change goes out once.
	 */
	public Collection<String> getAjaxUpdatedValues( HttpServletRequestResponse req, Integer envId)
	{
		// User data for formatting and field XML.
		UserData userData = getUserData(req);
		Collection<String> nodes = new ArrayList<String>();
		// Number format for values written in <d>.
		String type = EnvParameters.getEnvParameter(envId, "prmtEnvFmtNumeric");
		char decimalMark = EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep")!= null ? EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep").charAt(0) : 0 ;
		char thousandSeparator = EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep")!= null  &&  EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").length()!=0
											? EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").charAt(0) :0;
		
		for(FrmFieldVo vo : getFormDefinition().getFormFields())
		{
			// The field's attribute entry, or null.
			FrmFldValueVo value = attributes.get(vo.getAttId());
			int startIndex =0;
			// Row used for values and translation flags: the multiplied row, or the grid's clamped
			// start.
			if(hasBeenMultiplied())
			{
				startIndex = getMultipliedIndex()-1;
			}
			else if(vo.getFldTypId().intValue() == IFldType.TYPE_GRID &&  gridsStartIndex.containsKey(vo.getFrmFldId()))
			{
				// Clamped like in getFullXML.
				startIndex = gridsStartIndex.get(vo.getFrmFldId()).intValue();
				int maxValue = getGridMaxStartIndex(vo);
				if(startIndex > maxValue)
				{
					startIndex = maxValue;
					gridsStartIndex.put(vo.getFrmFldId(), maxValue);
				}
			}
			// Translation flags for the row go on the node.
			String translatedFieldsXml = getValueAttributes(vo, startIndex, userData);
			// Opening of the node; it is only kept when something changed.
			String xml = "<b i=\"" + vo.getFrmFldId() + "\"   " + translatedFieldsXml;
			// Set by any changed value, property or option.
			boolean newXmlNeeded = false;
			
			// Grids report only that they changed; their content is not sent in this node.
			if(IFldType.TYPE_GRID == vo.getFldTypId().intValue()){
				//Grid
				for(FrmFldPropertyVo property: vo.getFormFieldsProperties()){
					// A dirty grid property counts as a change.
					if(property.isAjaxDirty()){
						property.setAjaxDirty(false);
						newXmlNeeded = true;
					}
				}
				
				// Dirty child values, option lists and properties count too.
				for(FrmFieldVo fw : vo.getFormFieldChilds()){
					FrmFldValueVo v = attributes.get(fw.getAttId());
					if(v != null && v.isAjaxDirty()){
						v.unsetAjaxDirty();
						newXmlNeeded = true;
					}
					if(v != null && v.isPossibleValueAjaxDirty()){
						v.unsetPossibleValueAjaxDirty();
						newXmlNeeded = true;
					}
					
					for(FrmFldPropertyVo property: fw.getFormFieldsProperties()){
						if(property.isAjaxDirty()){
							property.setAjaxDirty(false);
							newXmlNeeded = true;
						}
					}
					
					// Per-row properties of each child are checked as well.
					HashMap<Integer, Collection<FrmFldPropertyVo>> map = fw.getPropertiesByIndex();
					if(map.size() > 0){
						Iterator it = map.entrySet().iterator();
						while (it.hasNext())
						{
							Map.Entry pairs = (Map.Entry)it.next();
							Collection<FrmFldPropertyVo> collProps = (Collection<FrmFldPropertyVo>) pairs.getValue();
							for (FrmFldPropertyVo property: collProps){
								if(property.isAjaxDirty()){
									property.setAjaxDirty(false);
									newXmlNeeded = true;
								}
							}
						}
					}
				
				}
				// Closed with r="g" only when something changed.
				if(newXmlNeeded){
					// r="g" marks a grid change.
					xml+=" r=\"g\">";
				}
			}else{
				// File and tree fields without a value entry are resent when a property changed.
				if((null == value) && ((IFldType.TYPE_FILE == vo.getFldTypId().intValue()) || (IFldType.TYPE_TREE == vo.getFldTypId().intValue())) ){
					for(FrmFldPropertyVo property: vo.getFormFieldsProperties()){
						if(property.isAjaxDirty()){
							property.setAjaxDirty(false);
							newXmlNeeded = true;
						}
					}
					
					if(newXmlNeeded){
						// r="f" means the field's full XML follows.
						xml+=" r=\"f\">";
						xml+= buildFieldXml( req, vo, false, hasBeenMultiplied()?getMultipliedIndex()-1:0,0,
								false, userData );
						
					}

				}
				// A dirty value is sent: files and trees as full XML, other fields as a list of
				// values.
				if(value != null && value.isAjaxDirty() )	{
					//rescribir el value completo solo si no es documento o link
					if((IFldType.TYPE_FILE == vo.getFldTypId().intValue()) || (IFldType.TYPE_TREE == vo.getFldTypId().intValue()) ){
						// Files and trees are resent whole.
						xml+=" r=\"f\">";
						xml+= buildFieldXml( req, vo, false, hasBeenMultiplied()?getMultipliedIndex()-1:0,0, false, userData );
					}
					else{
						// Other fields close the tag and list values.
						xml+= ">";
						// One <d> per stored value.
						String valStr="<c>";
						if(value.getValues() != null){
							for(Object val : (Collection)value.getValues()){
								valStr+="<d ";
								if(val == null){
									valStr+="v=\"\" />";
								}else{
									// Dates go as epoch milliseconds.
									if(val instanceof Date){
										// getTime gives epoch milliseconds.
										valStr+="v=\"" + ((Date)val).getTime() + "\" />";
									}else if(val instanceof Double){
										// Numbers use the environment format.
										valStr+="v=\"" + ApiaTranslator.getDouble((Double)val, type, decimalMark, thousandSeparator) + "\" />";
									}else{
										// Other values are escaped with escapeXML2 for the
										// double-quoted attribute.
										valStr+="v=\"" + StringUtil.escapeXML2(val.toString()) +"\" />";
									}
								}
							}
						}
						xml+=valStr;
						xml+="</c>";
					}
					// A dirty value always produces a node.
					newXmlNeeded = true;
					// Cleared so the value is not sent again.
					value.unsetAjaxDirty();
				}else if (value != null && ( (IFldType.TYPE_FILE == vo.getFldTypId().intValue()) || (IFldType.TYPE_TREE == vo.getFldTypId().intValue())) )	{
					for(FrmFldPropertyVo property: vo.getFormFieldsProperties())
					{
						if(property.isAjaxDirty())
						{
							property.setAjaxDirty(false);
							newXmlNeeded = true;
						}
					}
				
					// Outside edition forms, file and tree fields with a value are resent on every
					// call.
					if(!newXmlNeeded && !isEditionForm())
					{
						value.isPossibleValueAjaxDirty();
						// Forces the node.
						newXmlNeeded = true;
						value.unsetPossibleValueAjaxDirty();
					}
					
					if(newXmlNeeded)
					{
						xml+=" r=\"f\">";
						xml+= buildFieldXml( req, vo, false, hasBeenMultiplied()?getMultipliedIndex()-1:0,0,
								false, userData );
						
					}
					
				} else {//agregar empty
				// No value change: an empty <c k="t"/> placeholder.
				xml += "><c k=\"t\"/>";
				}
				
				// File and tree fields carry their properties inside the full XML instead.
				if(IFldType.TYPE_FILE != vo.getFldTypId().intValue() && IFldType.TYPE_TREE != vo.getFldTypId().intValue())
				{
					String tempXml = "<e>";
					Collection<FrmFldPropertyVo> propertiesVo;
					
					// Edition forms read the multiplied row's properties; others read row 0 or,
					// when row 0 has none, the common properties.
					if(isEditionForm() && vo.getPropertiesByIndex().containsKey(multipliedIndex-1))
					{
						// Properties of the multiplied row.
						propertiesVo = vo.getPropertiesByIndex().get(multipliedIndex-1);

					}else
					{
						// Row 0 first.
						propertiesVo = vo.getPropertiesByIndex().get(0);
						if(propertiesVo == null || propertiesVo.size()==0)
						{
							propertiesVo = vo.getFormFieldsProperties();
						}
					}

					// Each dirty property becomes an <f> with its client name and value.
					for(FrmFldPropertyVo property: propertiesVo)
					{
						if(property.isAjaxDirty())
						{
							// i is the property's client name.
							String propertiesStr="<f ";
							propertiesStr+="i=\"" + getPropertyName(property.getPrpId().intValue()) +"\" ";
							propertiesStr+="v=\"" + StringUtil.escapeXML2(property.getValue()) +"\"";
							propertiesStr+="/>";
							newXmlNeeded = true;
							tempXml += propertiesStr;
							property.setAjaxDirty(false);
						}
					}
					xml+= tempXml+"</e>";
				}

				// Changed option lists of selects, multiple selects and radios are resent.
				if((IFldType.TYPE_MULIPLE == vo.getFldTypId().intValue() || IFldType.TYPE_SELECT == vo.getFldTypId().intValue() || IFldType.TYPE_RADIO == vo.getFldTypId().intValue()) && value != null && value.isPossibleValueAjaxDirty()  )
				{
					// One <h> per option with value and text.
					String posxml="<g>";
					// The entry's current index first, then Integer.MAX_VALUE, then the shared
					// list.
					Collection<CmbDataVo> values = value.getPossibleValues(value.getIndex());
					if(values == null)
					{
						values = value.getPossibleValues(Integer.MAX_VALUE);
						if(values ==  null){
							values = value.getPossibleValues();
						}
					}
					
					if(values != null )
					{
						for(CmbDataVo cmb : values)
						{
							posxml +="<h v=\"" + StringUtil.escapeXML2(String.valueOf(cmb.getValue())) + "\" ";
							posxml +="t=\"" + StringUtil.escapeXML2(cmb.getText())+ "\" ";
							posxml += "/>";
						}
					}
					xml+=posxml+"</g>";
					newXmlNeeded = true;
					value.unsetPossibleValueAjaxDirty();
				}
			}	
			
			
			
			// Only changed fields are returned.
			if(newXmlNeeded)
			{
				
				xml +="</b>";
				nodes.add(xml);
			}
		}
		return nodes;
	}
	
	//Particular Unicamente para los archivos
	public String getFileXmlAjaxReload(HttpServletRequestResponse req)
	{
		// Redraws one file field by attribute id and wraps it in a result element with an XML
		// declaration.
		int attId = getParameterAsInt(req, "attId");
		String ret = "";
		int index =0;
		// A multiplied form draws its own row.
		if(hasBeenMultiplied())
		{
			index = getMultipliedIndex()-1;
		}
		// Only top-level fields are searched.
		for (FrmFieldVo vo: getFormDefinition().getFormFields())
		{
			// The int attId is boxed for the comparison.
			if(vo.getAttId()!= null && vo.getAttId().equals(attId)){
				ret = buildFieldXml(req, vo, false, index, 0, false, getUserData(req));
				break;
			}
		}
		// An unknown field gives an empty result element.
		return "<?xml version=\"1.0\" encoding=\"iso-8859-1\"?><result success=\"ok\">" + ret + "</" + "result" +  ">";
	}
	
	/**
	 * Replaces the cache with an empty map; values already stored keep their objects.
	 */
	public void clearDocuments()
	{
		// A new map, so holders of the old one keep it.
		documents = new HashMap<Integer, DocumentVo>();
	}
	
	/**
	 * The cache itself, not a copy.
	 */
	public HashMap<Integer, DocumentVo> getDocuments()
	{
		return documents;
	}
	
	/**
	 * The map itself, not a copy.
	 */
	public HashMap<Integer, Integer> getGridsStartIndex()
	{
		return gridsStartIndex;
	}

	
	/**
	 * Current page number of a grid: start index / page size + 1; for example start 10 with 5 per
	 * page is page 3. A grid without a stored start makes the lookup throw.
	 */
	public int getGridPage(FrmFieldVo field)
	{
		// 0 when there is no valid page-size property.
		int pageSize = 0; 
		FrmFldPropertyVo sizeProperty =  getFieldProperty(field, IProperty.PROPERTY_PAGED_GRID_SIZE);
		
		if(sizeProperty  != null){
			try{
				pageSize = Integer.parseInt(sizeProperty.getValue());
			} catch (NumberFormatException e){}
		}
		
		int rowCount = computeRowCount(field);
			
	
		int lastPageCount = 1;
		if (pageSize > 0)
		{
			lastPageCount = rowCount / pageSize;
			if (rowCount % pageSize > 0 || lastPageCount == 0)
				lastPageCount++;
		}
		// The stored start of the grid.
		int startIndex = gridsStartIndex.get(field.getFrmFldId()).intValue();
		// Page number from the stored start.
		return startIndex / pageSize + 1;
	}
	
	/**
	 * Largest valid start of a paged grid: the start of the page holding the last row. For example
	 * 12 rows with 5 per page give (11 / 5) * 5 = 10, exactly 10 rows give 5, and an empty grid
	 * gives 0.
	 */
	public int getGridMaxStartIndex(FrmFieldVo field){
		
		// 0 when there is no valid page-size property.
		int pageSize = 0; 
		FrmFldPropertyVo sizeProperty =  getFieldProperty(field, IProperty.PROPERTY_PAGED_GRID_SIZE);
		
		if(sizeProperty  != null){
			try{
				pageSize = Integer.parseInt(sizeProperty.getValue());
			} catch (NumberFormatException e){}
		}
		
		int rowCount = computeRowCount(field);
		int maxStartIndex;
		
		// Without a positive page size the start is always 0.
		if (pageSize > 0)
		{
			// Rounds the last row's index down to its page start.
			maxStartIndex = rowCount > 0 ? ((rowCount - 1) / pageSize) * pageSize : 0;
		}
		else
		{
			// An unpaged grid always starts at row 0.
			maxStartIndex = 0;
		}
		return maxStartIndex;
	}
		
	/**
	 * Returns the stored translations of a field in one language: the one at index when given,
	 * otherwise all of them; an index past the list gives an empty value.
	 */
	public AjaxXml getFieldTranslations(HttpServletRequestResponse req){
		AjaxXml ajaxRequest = new AjaxXml();

		try{
			// The field is given by id.
			FrmFieldVo field = getFormFieldById(getParameterAsInteger(req, "fldId"));
			
			FrmFldValueVo value = attributes.get(field.getAttId());
			Integer index = getParameterAsInteger(req, "index");
			int langId = getParameterAsInt(req, "langId");
			// A missing entry is created first.
			if(value == null) {
				
				value = new FrmFldValueVo();
				
				if (field != null)
				{
					value.setAttLabel(field.getLabel());
					value.setAttMask (field.getMask());
					value.setAttType (field.getAttType());
					value.setAttName(field.getAttName());
				}
				
				value.setAttTransient(isPropertyTrue(field,IProperty.PROPERTY_TRANSIENT));
				value.setAttId(field.getAttId());
				value.setValues(new ArrayList<Object>());
				attributes.put(field.getAttId(),value);
			}
			// Without translations the answer carries an empty value.
			if(value.getTranslations() != null && value.getTranslations().get(langId) != null){
				Collection values = (Collection) value.getTranslations().get(langId);
				// With an index only that row is returned.
				if(index != null){
					Xml valuesXml = new Xml("value");
					Object[] valuesForIndex = values.toArray(); 
					// An index past the list gives an empty value.
					if(valuesForIndex.length > index){
						valuesXml.addChild(valuesForIndex[index]);
					}else{
						valuesXml.addChild("");
					}
					ajaxRequest.addChild("values", valuesXml);
				}else {
					// Without index all translations are sent.
					Xml valuesXml = new Xml("value");
					valuesXml.addChild(values);
					ajaxRequest.addChild("values", valuesXml);
				}
					
			}else{
				Xml valuesXml = new Xml("value");
				valuesXml.addChild("");
				ajaxRequest.addChild("values", valuesXml);
			}
			
			ajaxRequest.addProperty("success", "true");
		}catch (Exception e) {
			e.printStackTrace();
			processException(req, e);
			ajaxRequest = new AjaxXml();
		}

		return ajaxRequest;
	}

	/**
	 * Handled by the document bean.
	 */
	@Override
	public BaseXml updateWebDavDocument(HttpServletRequestResponse req) {
		return documentBean.updateWebDavDocument(req);
	}
	
	/**
	 * Handled by the document bean.
	 */
	@Override
	public BaseXml isWebDavDocumentLocked(HttpServletRequestResponse req) {
		return documentBean.isWebDavDocumentLocked(req);
	}
	
	/**
	 * Records the WebDAV temporary path on a cached document and, when attId is given, stores that
	 * document at the attribute's row, marking it dirty and as a document.
	 */
	@Override
	public void updateDocumentWebDavTmpPath(Integer docId, Integer attId,Integer index, String tmpPath) {
		// Only cached documents are updated.
		DocumentVo documentVo = documents.get(docId);
		
		if (documentVo != null){
			// The temporary path is kept on the cached copy.
			documentVo.setWebDavTmpFilePath(tmpPath); 
			if(attId != null)
			{
				FrmFldValueVo value = attributes.get(attId);
				if(value != null){
					// Replaces the row's value, which may have been an id String, with the
					// document object.
					value.addValue(documentVo, index);
					value.setDirty(true);
					value.setDocument(true);
					
				}
			}
		}
	}

	/*
	 * Segun la session del usuario construye una Collection con los documentos bloqueados.
	 */
	public Collection<DocumentVo> getWebDavDocumentsLocked(HttpServletRequestResponse req) {
		
		// Cached documents that the user's session holds locked through WebDAV.
		UserData userData = getUserData(req);
		String userSession = userData.getSessionId();
		Collection<DocumentVo> documentsLocked = new ArrayList<DocumentVo>();
		// Only documents already in the cache are checked.
		for (Integer docId : documents.keySet()){
			// The lock check is keyed by session id and document id.
			if (WebDavInfo.isWebDavDocumentLocked(userSession, docId)){
				documentsLocked.add(documents.get(docId));
			}
		}
			
		return documentsLocked;
	}

	
	/**
	 * Builds trad='{1: true , 3: true}' listing the languages with a non-empty translation at the
	 * row; attributes without translations write nothing.
	 */
	private String getValueAttributes(FrmFieldVo field, int index, UserData userData){
		StringBuilder str = new StringBuilder();
		FrmFldValueVo value = attributes.get(field.getAttId());
		boolean firstTime = true;
		if (value != null )
		{
			// Translations keyed by language id.
			HashMap <Integer, Collection<String>> translations =  value.getTranslations();
			if (translations != null){
				// A translation map always writes the attribute, even with no language listed.
				str.append(" trad='{");
				for (Integer lang: translations.keySet())
				{

					Collection attrtranslations =  translations.get(lang);
					// Languages without this row are skipped.
					if(attrtranslations != null && attrtranslations.size() > index){
						Object[] array = attrtranslations.toArray();
						String val =  (String) array[index]; 
						// Only non-empty translations count.
						if (val != null  && ! "".equals(val))
						{
							if(!firstTime){
								str.append(" , ");
							}
							//solo se indica que el idioma tiene traduccion
							str.append(lang.toString() +": true");
							firstTime = false;
						}
					}
					
				}
				// Closes the object and the attribute.
				str.append("}'");
			}
			
		}
	
		return str.toString();
	}
	
	/**
	 * Builds the signing model of the form: one Field per attribute of the form, where document
	 * fields carry their files' temporary paths and other fields their values.
	 */
	public Form getSignForm(String token, UserData userData) throws DogmaException{
		
		FieldValueMap fieldValueMap = new FieldValueMap();
		// Attribute ids belonging to the form.
		Collection<Integer> fieldIds = EntityFormService.getInstance().getFormAttIds(formDefinition.getEnvId(), getFormId());
		if (fieldIds != null){
			for (Integer attrId: fieldIds){
				// Attributes with no entry are kept with a null value.
				fieldValueMap.put(attrId, attributes.get(attrId));
			}
		}
		
		// One Field per attribute.
		Collection<Field> fields = new ArrayList<Field>();
		if (fieldValueMap != null){
			for (Integer attrId: fieldValueMap.keySet()){
				FrmFldValueVo fldValueVo = attributes.get(attrId);
				Field field = null;
				// Attributes with no entry become empty, non-document fields.
				if (fldValueVo != null){
					Collection values = fldValueVo.getValues();
					if (values != null && values.size() > 0){
						
						// Si contiene al menos un documento, por ahora se asume que todos son adjuntos, sino estarian vacios.
						if (fldValueVo.isDocument()){
							// Documents are signed through their files.
							Collection<Object> paths = new ArrayList<Object>();
							
							for(Object v: values){
								if(v == null){
									continue;
								}
								DocumentVo docVo;
								
								// A DocumentVo is used as is; an id String is loaded.
								if (v instanceof DocumentVo){
									docVo = (DocumentVo) v;
								}else{
									// Loaded from the service by id.
									docVo = DocumentService.getInstance().loadDocument(userData.getEnvironmentId(), Integer.valueOf((String) v),userData);
								}
								
								// Documents without a temporary file are loaded again to get one.
								String tmpPath = docVo.getTmpFilePath();
								// A missing or empty path means the file is not yet available
								// locally.
								if(tmpPath == null || tmpPath.length() == 0){
									docVo =DocumentService.getInstance().loadDocument(docVo.getEnvId(), docVo.getDocId(), userData);
									tmpPath = docVo.getTmpFilePath();	
								}
								// The temporary path stands for the file in the signed data.
								paths.add(tmpPath);
							}
							// Marked as a document field.
							field = new Field(attrId, true, paths);
						}else{
							// Other values go in as stored.
							field = new Field(attrId, false, values);
						}
						
						fields.add(field);
					}else{
						// An empty entry keeps its document flag.
						field = new Field(attrId, fldValueVo.isDocument(), new ArrayList());
						fields.add(field);
					}
				}else {
					// No entry gives an empty, non-document field.
					field = new Field(attrId, false, new ArrayList());
					fields.add(field);
				}
			}
		}
		
		
		// The token identifies this signing request.
		return new Form(formDefinition.getFrmId(), token, fields);
	}
	
	/**
	 * Signing data of the form, built from getSignForm.
	 */
	public HashMap<String, String> getDataToSignForm(String token, UserData userData) throws DogmaException{
	
		Form form = getSignForm(token, userData);
		
		// The signing service turns the form model into the data map.
		return SignServices.getInstance().getDataToSignForm(form);
	}
	
	/**
	 * Replaces the file of the document with id key by the signed file, searching every document
	 * attribute's values and then its translations; returns true at the first match. A negative
	 * key only updates the temporary file and size; a positive one also marks a new version and
	 * the attribute as dirty.
	 */
	public boolean updateDocumentForSignature(Integer key, String pathFileSigned){
		
		if (attributes != null){
			Collection<FrmFldValueVo> fldValues = attributes.values();
			if (fldValues != null){
				for (FrmFldValueVo fldValue: fldValues){
					// Only document attributes are searched.
					if (fldValue.isDocument()){
						Collection values = fldValue.getValues();//obtengo los archivos de este campo
						if (values != null){
							for (int index=0 ; index < values.size(); index++){
								Object obj = fldValue.getValue(index);
								if (obj != null){
									DocumentVo doc = null;
									if (obj instanceof DocumentVo){
										doc = (DocumentVo) obj;
									}else if (obj instanceof String){
										// An id String is replaced in the value list by its cached
										// document.
										doc = documents.get(Integer.valueOf((String) obj));
										if (doc != null){
											// The cached object takes the id's place in the row.
											fldValue.addValue(doc, index);
										}
									}
									
									// Only the document with the given id is updated.
									if (doc != null && doc.getDocId().equals(key)){
										// Unsaved documents only get the new file and size.
										if (key < 0){
											doc.setTmpFilePath(pathFileSigned);
											doc.setDocSize(new File(pathFileSigned).length());
										}else {
											// Saved documents get a placeholder path, the new
											// file, size and date, and are saved as a new version.
											doc.setDocPath("PATH");
											doc.setTmpFilePath(pathFileSigned);
											doc.setDocSize(new File(pathFileSigned).length());
											doc.setRegDate(new Date());
											doc.setNewVersion(true);
											fldValue.setDirty(true);
										}
										
										// Only the first match is updated.
										return true;
									}
								}
							}
						}
						
						// Translations are searched after all values of the attribute.
						HashMap<Integer, Collection<DocumentVo>> translations = fldValue.getDocumentTranslations();
						if(translations != null){
							Collection<Collection<DocumentVo>> lstTransDoc = translations.values();
							if(lstTransDoc != null){
								for (Collection<DocumentVo> lstDoc : lstTransDoc){
									if (lstDoc != null){
										Iterator<DocumentVo> itDoc = lstDoc.iterator();
										while (itDoc.hasNext()){
											DocumentVo doc = itDoc.next();
											// Translation documents are matched by id too.
											if (doc != null && doc.getDocId().equals(key)){
												if (key < 0){
													doc.setTmpFilePath(pathFileSigned);
													doc.setDocSize(new File(pathFileSigned).length());
												}else {
													doc.setDocPath("PATH");
													doc.setTmpFilePath(pathFileSigned);
													doc.setDocSize(new File(pathFileSigned).length());
													doc.setRegDate(new Date());
													doc.setNewVersion(true);
													fldValue.setDirty(true);
													// Translation changes are flagged on both the
													// attribute and the document.
													fldValue.setTransDirty(true);
													doc.setTransDirty(true);
												}
												
												return true;
											
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// No document with that id.
		return false;
	}

	/**
	 * Check existence of the required signature property, then marks the
	 * file-like values as required and sets them as docLock
	 * 
	 * @param field
	 * @param userData
	 * @param applyToRow
	 *            if not null, only the given row index will be processed
	 */
	private void applyRequiredSignature(FrmFieldVo field, UserData userData, Integer applyToRow) {
		// Applies a field's require-signature property to its document: "true" or "T" adds a
		// required signature, locks the document, stores a local lock and marks it; "false" or "F"
		// reverses all of that. It does nothing unless signatures are checked and the form is
		// editable.
		if (!mustCheckRequiredSignature())
			return;

		// Read-only forms never lock or mark documents.
		if (isReadonlyForm())
			return;

		FrmFldPropertyVo property;

		// Without a row the common property decides.
		if (applyToRow == null) {
			property = getFieldProperty(field, IProperty.PROPERTY_REQUIRE_SIGNATURE);
		} else {
			property = getFieldProperty(field, IProperty.PROPERTY_REQUIRE_SIGNATURE, applyToRow.intValue());
		}

		// "true" or "T" requires the signature.
		if (property != null && property.getValue() != null && ("true".equals(property.getValue()) || "T".equals(property.getValue()))) {

			// The entry holding the document.
			FrmFldValueVo value = attributes.get(field.getAttId());
			Object valueObj;
			// Without a row the field's single value is used.
			if (applyToRow == null)
				valueObj = value.getValue();
			else
				valueObj = value.getValue(applyToRow.intValue());

			if (valueObj != null) {
				try {
					DocumentVo document;

					// A DocumentVo or an id String are both accepted.
					if (valueObj instanceof DocumentVo) {
						document = (DocumentVo) valueObj;
						// The owner waits for this document's signature.
						executionBean.addRequiredSignature(document.getDocId());
					} else {
						// An id String is parsed and its document loaded once into the cache.
						int docId = Integer.parseInt((String) valueObj);
						executionBean.addRequiredSignature(docId);
						// Cached documents avoid a service call.
						document = this.documents.get(docId);
						if (document == null) {
							document = DocumentService.getInstance().loadDocument(userData.getEnvironmentId(), Integer.valueOf(docId), userData);
							documents.put(document.getDocId(), document);
						}
					}

					// Only saved documents are locked in the store.
					if (document.getDocId() > 0) {
						try {
							// A lock failure stops before the local lock and mark.
							DocumentService.getInstance().setDocumentLock(userData.getEnvironmentId(), document.getDocId(), userData, true);
						} catch (DogmaException e) {
							addMessage(e);
							return;
						}
					}
					// The in-memory lock shows the user as holder.
					DocLockVo lock = new DocLockVo();
					lock.setDocLockDate(new Date());
					lock.setEnvId(document.getEnvId());
					lock.setUsrLogin(userData.getUserId());
					document.setDocLock(lock);

					// Marcar el documento
					document.setMarkedToSign(true);
					// The embedded-signature choice follows the field.
					if (this.isEmbedSignature(field))
						value.setEmbedSignature(true);
					// Without a row the document goes in slot 0 of the sign list.
					if (applyToRow == null)
						value.putAuxDocument(0, document);
					else
						value.putAuxDocument(applyToRow, document);
					// The owner records this form's title for the document.
					executionBean.addFrmTitleByDocSigned(document.getDocId(), getFormDefinition().getFrmTitle());
				} catch (DogmaException e) {
					addMessage(e);
				}
			}
		} else if (property != null && property.getValue() != null && ("false".equals(property.getValue()) || "F".equals(property.getValue()))) {
			/*
			 * Es necesario ajustar el estado del attachment para reflejar que
			 * no se requiere firma.
			 */
			FrmFldValueVo value = attributes.get(field.getAttId());
			// "false" or "F" reverses the requirement for an existing document.
			Object valueObj;
			if (applyToRow == null)
				valueObj = value.getValue();
			else
				valueObj = value.getValue(applyToRow.intValue());

			if (valueObj != null) {
				try {
					DocumentVo document;

					if (valueObj instanceof DocumentVo) {
						document = (DocumentVo) valueObj;
						// The owner no longer waits for this document.
						executionBean.removeRequiredSignature(document.getDocId());
					} else {
						int docId = Integer.parseInt((String) valueObj);
						executionBean.removeRequiredSignature(docId);
						document = this.documents.get(docId);
						if (document == null) {
							document = DocumentService.getInstance().loadDocument(userData.getEnvironmentId(), Integer.valueOf(docId), userData);
							documents.put(document.getDocId(), document);
						}
					}

					if (document.getDocId() > 0) {
						try {
							// The stored lock is released for saved documents.
							DocumentService.getInstance().setDocumentLock(userData.getEnvironmentId(), document.getDocId(), userData, false);
						} catch (DogmaException e) {
							addMessage(e);
							return;
						}
					}
					// The local lock is removed.
					document.setDocLock(null);

					// Desmarcar el documento
					document.setMarkedToSign(false);
					if (this.isEmbedSignature(field))
						value.setEmbedSignature(true);
					if (applyToRow == null)
						value.putAuxDocument(0, document);
					else
						value.putAuxDocument(applyToRow, document);
					// The form title is removed from the owner's list.
					executionBean.removeFrmTitleByDocSigned(document.getDocId());
				} catch (DogmaException e) {
					addMessage(e);
				}
			}
		}
	}

	/**
	 * Checks whether the required signature property should be evaluated
	 */
	public boolean mustCheckRequiredSignature() {
		// Signature checks apply only when the owner is an entity or process instance opened from
		// a TaskBean.
		if (executionBean instanceof EntInstanceBean) {
			EntInstanceBean temp = (EntInstanceBean) executionBean;
			// The owner's parent must be a task.
			if (temp.getParentBean() != null && temp.getParentBean() instanceof TaskBean)
				return true;
		} else if (executionBean instanceof ProInstanceBean) {
			ProInstanceBean temp = (ProInstanceBean) executionBean;
			if (temp.getParentBean() != null && temp.getParentBean() instanceof TaskBean)
				return true;
		}
		// Any other owner skips signature checks.
		return false;
	}

	/**
	 * Returns true if required signature should be embbeded into the file.
	 */
	private boolean isEmbedSignature(FrmFieldVo field) {
		// "1" embeds, any other non-empty value does not, and an empty or missing property follows
		// the global setting.
		FrmFldPropertyVo embedSignatureProperty = getFieldProperty(field, IProperty.PROPERTY_EMBEDED_SIGNATURE);
		// Only a non-empty property overrides the global setting.
		if (embedSignatureProperty != null && embedSignatureProperty.getValue() != null && !"".equals(embedSignatureProperty.getValue()))
			if ("1".equals(embedSignatureProperty.getValue()))
				return true;
			else
				return false;
		else
			return Parameters.EMBEDDED_SIGNATURE;
	}

	/**
	 * Marks the field to sign.
	 * 
	 * @param attId
	 * @param row
	 * @param value
	 * @throws DogmaException
	 */
	public void markFieldToSign(int attId, int row, boolean value) throws DogmaException {
		// Marks or unmarks a field's document at a row; the first argument is used as a field id.
		// A required signature under a task cannot be unmarked, and the owner's list of forms with
		// signed documents follows the final state.
		UserData userData = ThreadData.getUserData();
		DocumentVo document = null;

		// Looked up by field id.
		FrmFieldVo field = getFormFieldById(attId);

		// Para el caso de los campos de tipo file
		FrmFldValueVo valueFileObj = attributes.get(field.getAttId());

		// Rows without a value are left as they are.
		if (valueFileObj.getValue(row) != null) {
			if (valueFileObj.getValue(row) instanceof DocumentVo) {
				// Es un objeto DocumentVo
				document = (DocumentVo) valueFileObj.getValue(row);
			} else {
				// An id String is resolved through the sign list, then the cache, then the
				// service.
				Integer docId = Integer.valueOf((String) valueFileObj.getValue(row));
				// The sign list is searched first.
				for (DocumentVo doc : valueFileObj.getAuxDocsForSign()) {
					if (doc != null && doc.getDocId() != null && doc.getDocId().equals(docId)) {
						document = doc;
						break;
					}
				}

				// The cache comes next, and the hit is added to the sign list.
				if (document == null) {
					if (documents.containsKey(docId)) {
						document = documents.get(docId);
						valueFileObj.putAuxDocument(row, document);
					}
				}

				// Loaded last, and kept in both lists.
				if (document == null) {
					document = DocumentService.getInstance().loadDocument(userData.getEnvironmentId(), docId, userData);
					valueFileObj.putAuxDocument(row, document);
					documents.put(docId, document);
				}
			}

			// Unmarking is refused when the field requires a signature and checks apply.
			if (document.isMarkedToSign() && !value) {
				// Only the value "true" blocks the unmark.
				FrmFldPropertyVo property = getFieldProperty(field, IProperty.PROPERTY_REQUIRE_SIGNATURE);
				// Any condition failing lets the unmark go through.
				if (!mustCheckRequiredSignature() || property == null || property.getValue() == null || !"true".equals(property.getValue()))
					document.setMarkedToSign(false);
			} else if (!document.isMarkedToSign() && value) {
				// Marking also applies the embedded-signature choice.
				document.setMarkedToSign(true);
				if (this.isEmbedSignature(field))
					valueFileObj.setEmbedSignature(true);
			}

			// The owner's list follows the final mark.
			if (document != null) {
				if (document.isMarkedToSign())
					executionBean.addFrmTitleByDocSigned(document.getDocId(), getFormDefinition().getFrmTitle());
				else
					executionBean.removeFrmTitleByDocSigned(document.getDocId());
			}
		}
	}

	/**
	 * Returns true if the captcha is not required or the given answer is
	 * correct.
	 * 
	 * @param request
	 * @param userData
	 */
	public boolean isCaptchaValid(HttpServletRequest request, UserData userData) {
		// Read-only, hidden and invisible forms pass; otherwise, when a captcha was drawn, the
		// answer is checked against the Captcha stored in the session.
		if (isReadonlyForm())
			// Read only forms don't have captcha.
			return true;

		// Si esta presente la propiedad para anular la validación
		if (getFormDefinition().getFormProperties() != null)
			for (FrmPropertyVo prop : getFormDefinition().getFormProperties())
				if ((prop.getPrpId().equals(IProperty.PROPERTY_FORM_HIDDEN) || prop.getPrpId().equals(IProperty.PROPERTY_FORM_INVISIBLE)))
					if ("T".equals(prop.getFrmPrpStrValue()) || "true".equals(prop.getFrmPrpStrValue()))
						return true;

		// Only forms that drew a captcha field check an answer.
		if (captchaRequired) {
			// The same key names the request parameter and the session attribute: tab id, owner
			// letter, "_" and form id.
			String randomString = ThreadData.get("tabId") + getParentBeanDesc() + "_" + getFormId();
			// The user's answer.
			String captcha_string = request.getParameter(randomString);
			// The captcha stored in the session under that key.
			Captcha captcha = (Captcha) userData.getSession().getAttribute(randomString);
			// The stored captcha checks the answer.
			return captcha.isCorrect(captcha_string);
		} else {
			return true;
		}
	}

	/**
	 * Returns the document values whose id is negative.
	 */
	public Collection<DocumentVo> getPendingDocuments() {
		// Every stored DocumentVo with a negative id, that is documents not saved yet, across all
		// attributes.
		Collection<DocumentVo> result = new ArrayList<DocumentVo>();
		Collection<FrmFldValueVo> coll = attributes.values();
		// Empty maps and lists give an empty result.
		if (CollectionUtil.notEmpty(coll)) {
			for (FrmFldValueVo vo : coll) {
				Collection<Object> coll2 = vo.getValues();
				if (CollectionUtil.notEmpty(coll2)) {
					for (Object obj : coll2) {
						if (obj instanceof DocumentVo) {
							// Only negative ids are pending.
							if (((DocumentVo) obj).getDocId() < 0)
								result.add((DocumentVo) obj);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * First translation of the attribute locked by a user other than userId, with its language id
	 * set on the returned lock; null when none is.
	 */
	private DocLockVo findForeignDocLock(FrmFldValueVo vo, String userId) throws DogmaException {
		// Attributes without translations give null.
		if (vo.getDocumentTranslations() != null) {
			Collection<Collection<DocumentVo>> coll = vo.getDocumentTranslations().values();
			if (CollectionUtil.notEmpty(coll))
				for (Collection<DocumentVo> coll2 : coll)
					if (CollectionUtil.notEmpty(coll2))
						for (DocumentVo transDoc : coll2)
							if (transDoc != null) {
								CoreFacade cf = CoreFacade.getInstance();
								// The lock is read from the store, not from the cached document.
								DocLockVo lockInfo = cf.getDocLockVo(transDoc.getEnvId(), transDoc.getDocId());
								if (lockInfo == null)
									continue;
								// Locks held by the user themselves are ignored.
								if (lockInfo.getUsrLogin().equals(userId))
									continue;
								// The language lets the client say which translation is locked.
								lockInfo.setDocLangId(transDoc.getLangId());
								return lockInfo;
							}
		}
		return null;
	}

	/**
	 * Deletes every stored document whose id appears among the attribute's text translations and
	 * is above 1000; documents already gone are ignored.
	 */
	private void deleteTranslatedDocuments(FrmFldValueVo vo, UserData userData) throws DogmaException {
		// Attributes without translations delete nothing.
		if (vo.getTranslations() != null) {
			Collection<Collection<String>> coll = vo.getTranslations().values();
			if (CollectionUtil.notEmpty(coll))
				for (Collection<String> coll2 : coll)
					if (CollectionUtil.notEmpty(coll2))
						for (String docId : coll2) {
							if (docId == null)
								continue;
							// Each translation text is read as a document id.
							Integer idDoc = Integer.valueOf(docId);
							// Only ids above 1000 are deleted.
							if (idDoc > 1000){
								try{
									DocumentService.getInstance().deleteDocument(userData.getEnvironmentId(),idDoc, getFormDefinition(), userData);
								} catch (DogmaException de){
									// A document already removed does not stop the loop.
									if (!"msgDocNotExists".equals(de.getMessage()))
										throw de;
								}
							}
						}
		}
	}

	/**
	 * Always null.
	 */
	public AjaxXml getDocumentInformation(HttpServletRequestResponse request) {
		return null;
	}

	/**
	 * Sets the target field's allowed and forbidden extensions, both reset first, then lets the
	 * document bean save the dropped files.
	 */
	@Override
	public void saveDroppedFiles(HttpServletRequestResponse request) {
		// The target field is found the same way as in uploadStart.
		Integer attId = this.getParameterAsInteger(request, "attId");

		// Reset so limits from another field are not reused.
		documentBean.setPrmtAllowedExtensions("");
		documentBean.setPrmtProhibitedExtensions("");

		// Without attId the drop has no limits.
		if (attId != null) {
			// Buscar el campo;
			FrmFieldVo field = null; 
			
			// Top-level fields and their direct children are searched.
			Iterator<FrmFieldVo> flds = this.getFormDefinition().getFormFields().iterator();
			
			while (flds.hasNext()) {
				FrmFieldVo tmp = flds.next();
				// A top-level match can be replaced by a matching child.
				if(attId.equals(tmp.getAttId()))
					field = tmp;
				// Children are checked even after the parent matched.
				if (tmp.getFormFieldChilds() != null) {
					for (FrmFieldVo tmpChild : tmp.getFormFieldChilds()) {
						if (attId.equals(tmpChild.getAttId())) {
							field = tmpChild;
							break;
						}
					}
				}
				// Stops at the first field that matched.
				if (field != null)
					break;
			}

			if (field != null) {
				// 62: allowed extensions, 63: prohibited extensions
				if (field.hasProperty(IProperty.PROPERTY_PERMITED_FILE_TYPES))
					documentBean.setPrmtAllowedExtensions(field.getProperty(IProperty.PROPERTY_PERMITED_FILE_TYPES).getValue());
				if (field.hasProperty(IProperty.PROPERTY_FORBIDDEN_FILE_TYPES))
					documentBean.setPrmtProhibitedExtensions(field.getProperty(IProperty.PROPERTY_FORBIDDEN_FILE_TYPES).getValue());
			}
		}

		// The files are saved by the document bean with the limits set above.
		documentBean.saveDroppedFiles(request);
	}

	/**
	 * Handled by the document bean.
	 */
	@Override
	public BaseXml processDroppedFiles(HttpServletRequestResponse request) {
		return documentBean.processDroppedFiles(request);
	}

	/**
	 * Handled by the document bean.
	 */
	@Override
	public BaseXml confirmDropModal(HttpServletRequestResponse request) {
		return documentBean.confirmDropModal(request);
	}

	/**
	 * Sets the same extension limits as saveDroppedFiles before asking the document bean for
	 * document type information.
	 */
	@Override
	public BaseXml getDocTypeInformation(HttpServletRequestResponse request) {
		// The target field's attribute id.
		Integer attId = this.getParameterAsInteger(request, "attId");

		documentBean.setPrmtAllowedExtensions("");
		documentBean.setPrmtProhibitedExtensions("");

		if (attId != null) {
			// Buscar el campo;
			FrmFieldVo field = null;
			
			Iterator<FrmFieldVo> flds = this.getFormDefinition().getFormFields().iterator();
			
			while (flds.hasNext()) {
				FrmFieldVo tmp = flds.next();
				if(attId.equals(tmp.getAttId()))
					field = tmp;
				if (tmp.getFormFieldChilds() != null) {
					for (FrmFieldVo tmpChild : tmp.getFormFieldChilds()) {
						if (attId.equals(tmpChild.getAttId())) {
							field = tmpChild;
							break;
						}
					}
				}
				if (field != null)
					break;
			}

			if (field != null) {
				// 62: allowed extensions, 63: prohibited extensions
				if (field.hasProperty(IProperty.PROPERTY_PERMITED_FILE_TYPES))
					documentBean.setPrmtAllowedExtensions(field.getProperty(IProperty.PROPERTY_PERMITED_FILE_TYPES).getValue());
				if (field.hasProperty(IProperty.PROPERTY_FORBIDDEN_FILE_TYPES))
					documentBean.setPrmtProhibitedExtensions(field.getProperty(IProperty.PROPERTY_FORBIDDEN_FILE_TYPES).getValue());
			}
		}

		// Answers with the limits of the field just found.
		return documentBean.getDocTypeInformation(request);
	}

	/**
	 * Handled by the document bean.
	 */
	@Override
	public BaseXml associateExistingFile(HttpServletRequestResponse request) {
		return documentBean.associateExistingFile(request);
	}

	/**
	 * Handled by the document bean.
	 */
	@Override
	public BaseXml loadFolderStructure(HttpServletRequestResponse request) {
		return documentBean.loadFolderStructure(request);
	}
}
