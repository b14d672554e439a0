package biz.lanrevik.apia.web.bean.execution;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.DocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentWebDavBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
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

/**
 * Renders one form of an execution as an apiaForm XML element. It keeps per-form render state
 * between requests: grid paging positions, the signing mark and the closed flag.
 */
public class FormBean extends BasicBean implements EventExecuter, Comparable<FormBean>, IDocumentBean, IDocumentWebDavBean, Serializable{

	private static final long SERIAL_VERSION = -5253793257552927273L;
	private FormVo formDefinition;
	private ExecutionBean executionBean;
	private int maxPosY=0, columns=4;
	private boolean formLoaded = false, fromEntQuery=false;
	private int multipliedIndex = 0;
	private boolean beenMultiplied = false;

	HashMap<Integer,FrmFldValueVo> attributes;
	HashMap<Integer, DocumentVo> documents = new HashMap<Integer, DocumentVo>();
	private DocumentBean documentBean;
	HashMap<Integer, Integer> gridsStartIndex;
	StringBuilder formScripting = new StringBuilder();
	StringBuilder scriptIncludes = new StringBuilder();

	//signable form
	private boolean markedToSign=false;
	private boolean dirty = false;
	private boolean editionForm = false;
	private boolean fromEntQueryFlag = false;
	private boolean fromWorkEntity = false;
	private ArrayList<String> includedScripts = new ArrayList<String>();
	
	//Form events controller variables
	public boolean hasOnload=false;
	public boolean hasOnReload=false;
	public boolean hasOnSubmit=false;
	public boolean hasOnBeforePrint=false;
	public boolean hasOnAfterPrint=false;
	public boolean firstLoad = true;
	private boolean ajaxCheckedFlag = false;

	private boolean readOnly = false;
	private boolean captchaRequired = false;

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
	public static final int DEFAULT_ROWS_PER_PAGE = 5;

	
	public FormBean(ExecutionBean executionBean, FormVo formDef, 
			HashMap<Integer, FrmFldValueVo> attributes, boolean readOnly, UserData usrData) throws DogmaException{
		 createFormBean(executionBean, formDef, attributes, readOnly);
		 this.documentBean = new DocumentBean(this);
	}
	
	public void createFormBean(ExecutionBean executionBean, FormVo formDef,
			HashMap<Integer, FrmFldValueVo> attributes, boolean readOnly) throws DogmaException{

		this.executionBean = executionBean;
		this.formDefinition = formDef;
		this.attributes = attributes;
		// Links the definition back to this bean and pushes the read-only state into it, so both
		// sides agree before any rendering.
		formDef.setNewFormBean(this);
		this.readOnly = readOnly;
		formDefinition.setReadOnly(readOnly);
		
		// start index of each multiple grid, keyed by field id
		gridsStartIndex = new HashMap<Integer, Integer>();
	}

	public String getFullXML(HttpServletRequest request, HttpServletResponse response, Collection<LanguageVo> langs) {
		Log.debug("<--EXECUTE FORM : "+getFormDefinition().getFrmName()+"---->");
		String perfKey = Log.startTimer(301005,getFormDefinition().getFrmName(), getFormDefinition().getFrmName());
		try {
			UserData usrData = getUserData(request,response); 
			long perfTime0 = System.currentTimeMillis();

			// Reset on every render so scripts and includes from an earlier render are not emitted
			// twice.
			formScripting = new StringBuilder();
			scriptIncludes = new StringBuilder();
			includedScripts = new ArrayList<String>();
			
			// These flags are only ever set to true here, so they stay true for the rest of this
			// bean's life.
			if ("true".equals(request.getParameter("fromEntQuery"))) {
				fromEntQueryFlag = true;
			}
			if ("true".equals(request.getParameter("fromWorkEntity"))) {
				fromWorkEntity = true;
			}
			// se ejecutan los eventos on load...
			if (!hasProperty(71) || !hasProperty(3) ) {
				handleFormEvents(request, response);
			}

			//Set the FormVo to the actual Language
			getFormDefinition().setLanguage(usrData.getLangId());

			//translate the form to the actual language
			TranslationManager.setTranslationByNumber( getFormDefinition() );

			String unescapedTitle = this.getFormDefinition().getFrmTitle();
			String formName = this.getFormDefinition().getFrmName();
			// For this form the stored title is a label key, resolved for the user before it is
			// escaped.
			if("TASK_SCHEDULER_FORM".equals( formName)) {
				unescapedTitle = LabelManager.getName( usrData, unescapedTitle );
			}
			String frmTitle = StringUtil.escapeXML3( unescapedTitle );
			for(FrmPropertyVo property : this.getFormDefinition().getFormProperties()){

				// column numbers
				if(property.getPrpId().equals( 79 )){

					// Throws NumberFormatException on a non-numeric value. If property 79 occurs
					// twice, the last one wins.
					this.columns=Integer.parseInt(property.getValue());
				}
			}

			// let's create the basic field columns.
			StringBuilder fields = new StringBuilder();

			// sort the fields by position
			Collection<FrmFieldVo> oFldSortedSet = (Collection<FrmFieldVo>)this.getFormDefinition().getFormFields();
			// Sorts the definition's own field list in place, so later readers see it in position
			// order. The cast needs getFormFields to hold an ArrayList, or a ClassCastException is
			// thrown.
			Collections.sort((ArrayList<FrmFieldVo>)oFldSortedSet, new Comparator<FrmFieldVo>() {
				
				public int compare(FrmFieldVo o1, FrmFieldVo o2) {
					// The key is posX*100+posY, so X=2,Y=3 gives 203 and sorts after X=1,Y=99
					// (199). It orders by X then Y only while posY stays below 100; X=1,Y=100 ties
					// with X=2,Y=0.
					return ((o1.getFrmFldPosX().intValue()*100+o1.getFrmFldPosY().intValue())<
							(o2.getFrmFldPosX().intValue()*100+o2.getFrmFldPosY().intValue()))?-1:((
							(o1.getFrmFldPosX().intValue()*100+o1.getFrmFldPosY().intValue())==
							(o2.getFrmFldPosX().intValue()*100+o2.getFrmFldPosY().intValue()))?0:1);
				}
				
			});
			for(FrmFieldVo field : oFldSortedSet){
				int startIndex = 0;
				// A multiplied form uses multipliedIndex-1 as the start row of every field, so
				// index 3 starts at row 2. Stored grid positions are not read in that case.
				if (this.hasBeenMultiplied()) {
					startIndex = this.getMultipliedIndex()-1;
				} else {
					// multiple grid
					if(field.getFldTypId().intValue() == 14 ) {
						// we get the starting index for the specific grid.
						if(gridsStartIndex.containsKey(field.getFrmFldId())) {
							startIndex = gridsStartIndex.get(field.getFrmFldId()).intValue();

							// lets' get this grids lastIndex.
							int lastIndex = this.getGridMaxStartIndex(field);

							// The stored page start can pass the grid's last start when rows
							// shrink. It is clamped and written back so the next render starts
							// from the same valid row.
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
				fields.append(this.buildFieldXml(new HttpServletRequestResponse( request, response), field, false, startIndex, 0, true, usrData));

			}

			String signableForm = "false";
			String requiredSignableForm = "false";
			if(this.formDefinition.getFlagValue(0)){
				signableForm = "true";
				requiredSignableForm = "false";
			}
			// Flag 1 takes precedence over flag 0: a required signature implies signable.
			// markedToSign is set here but never cleared.
			if(this.formDefinition.getFlagValue(1)){
				signableForm = "true";
				requiredSignableForm = "true";
				this.markedToSign=true;
			}

			// After the first load, the closed flag follows property 29 only when that property
			// was changed through ajax. The dirty mark is cleared so later renders keep the value.
			// On first load the flag is only ever raised.
			if(!this.firstLoad){
				Iterator iterator = this.getFormDefinition().getFormProperties().iterator();
				while(iterator.hasNext()){
					FrmPropertyVo tempProperty = (FrmPropertyVo) iterator.next();
					if(tempProperty.getPrpId().equals(29) && tempProperty.getAjaxDirty()){
						if(hasProperty(29)){
							this.ajaxCheckedFlag = true;
						}else{
							this.ajaxCheckedFlag = false;
						}
						tempProperty.unsetAjaxDirty();
						break;
					}
				}
			}else{
				if(hasProperty(29)){
					this.ajaxCheckedFlag = true;
				}
			}

			// lets build the form input header.
			String langsAttribute = "";
			// Emitted only for a non-empty language list with flag 3 set. Two languages give
			// langs='{1: 'English', 2: 'Spanish'}', with the braces and quotes XML-escaped.
			if (langs!=null && langs.size()>0 && this.getFormDefinition().getFlagValue(3)) {
				String langsTmp = "";
				for (Iterator iter =  langs.iterator(); iter.hasNext();) {
					LanguageVo oLang = (LanguageVo)iter.next();
					if (langsTmp.length()>0) {
						langsTmp += ", ";
					}
					langsTmp += oLang.getLangId() + ": '" + oLang.getLangName() + "'";
				}
				langsAttribute = "langs='" + StringUtil.escapeXML3( "{" + langsTmp + "}" ) + "'";
			}
			StringBuilder formData = new StringBuilder();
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

			formData.append("</apiaForm>");
			// Set only after the XML is fully built, so an exception leaves the previous value.
			formLoaded = true;

			Log.perfDebug(System.currentTimeMillis()-perfTime0 , "FRM," + getFormDefinition().getFrmName());
			Log.debug("<--END EXECUTE FORM : "+getFormDefinition().getFrmName()+"---->");
			return formData.toString();
		} finally {
			Log.stopTimer(301005, perfKey);
		}
	}

	/**
	 * Modal variant: modalIndex is the start row for every field, and fields keep definition order
	 * without sorting.
	 */
	public String getFullXMLforModal(HttpServletRequest request,
			HttpServletResponse response, int modalIndex) {

		String perfKey = Log.startTimer(301005,getFormDefinition().getFrmName(), getFormDefinition().getFrmName());
		try {
			UserData usrData = getUserData(request,response);
			formScripting = new StringBuilder();
			scriptIncludes = new StringBuilder();
			includedScripts = new ArrayList<String>();

			// se ejecutan los eventos on load...
			if (!hasProperty(71) || !hasProperty(3) ) {
				handleFormEvents(request, response);
			}

			//Translate the form
			getFormDefinition().setLanguage(usrData.getLangId());

			//translate the form to the actual language
			TranslationManager.setTranslationByNumber( getFormDefinition());

			String unescapedTitle = this.getFormDefinition().getFrmTitle();
			String formName = this.getFormDefinition().getFrmName();
			String frmTitle = StringUtil.escapeXML3( unescapedTitle );
			for(FrmPropertyVo property : this.getFormDefinition().getFormProperties()){

				// column numbers
				if(property.getPrpId().equals( 79 )){

					this.columns=Integer.parseInt(property.getValue());
				}
			}

			// let's create the basic field columns.
			StringBuilder fields = new StringBuilder();
			for(FrmFieldVo field : this.getFormDefinition().getFormFields()){
				int fldType = field.getFldTypId().intValue();

				// field types that cannot be shown in a multiplied task
				if(fldType == 6
						|| fldType == 16
						|| fldType == 14
						|| fldType == 10) {
					fields = new StringBuilder();
					addMessage("ATENTION: \n The form " + frmTitle + " contains fields that can not be used in multiplied tasks and will not be displayed. Contact an administrator");
					break;
				}else{
					fields.append(this.buildFieldXml(new HttpServletRequestResponse(request, response), field, false, modalIndex, 0, true, usrData));
				}
			}

			String signableForm = "false";
			String requiredSignableForm = "false";
			if(this.formDefinition.getFlagValue(0)){
				signableForm = "true";
				requiredSignableForm = "false";
			}
			if(this.formDefinition.getFlagValue(1)){
				signableForm = "true";
				requiredSignableForm = "true";
				this.markedToSign=true;
			}

			if(!this.firstLoad){
				Iterator iterator = this.getFormDefinition().getFormProperties().iterator();
				while(iterator.hasNext()){
					FrmPropertyVo tempProperty = (FrmPropertyVo) iterator.next();
					if(tempProperty.getPrpId().equals(29) && tempProperty.getAjaxDirty()){
						if(hasProperty(29)){
							this.ajaxCheckedFlag = true;
						}else{
							this.ajaxCheckedFlag = false;
						}
						tempProperty.unsetAjaxDirty();
						break;
					}
				}
			}else{
				if(hasProperty(29)){
					this.ajaxCheckedFlag = true;
				}
			}
			StringBuilder formData = new StringBuilder();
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
			formLoaded = true;
			return formData.toString();
		} finally {
			Log.stopTimer(301005,perfKey);
		}
	}
	

}
