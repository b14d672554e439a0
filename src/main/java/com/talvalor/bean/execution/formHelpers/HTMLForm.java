/*
 * Turns one form bean's field grid into HTML with its client scripts, into a portlet variant of
 * that HTML, or into iText PDF tables. A caller first runs init to copy the form's properties and
 * events from the bean's form definition. Then getForm, getFormPortlet or getFormForPrint fires
 * the form's server-side load or reload events, lays out the bean's HTMLTag rows and gathers
 * generated JavaScript into scriptBody and script includes into includedScripts. getScript joins
 * those two buffers, so it must follow a render call. The formLoaded flag is set by each completed
 * render and switches later renders from load handling to reload handling.
 */
package com.talvalor.bean.execution.formHelpers;

import com.talvalor.DogmaException;
import com.talvalor.bean.execution.FormBean;
import com.talvalor.business.SignServices;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.FrmPropertyVo;
import com.talvalor.vo.IProperty;
import com.talvalor.vo.custom.EvtBusClassVo;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Helps the formbean in the rendiring of the form design as a HTML TABLE
 */
public class HTMLForm implements Serializable {
    /**
     * Set of properties for the form
     */
    private Collection formProperties;

    /**
     * Set of events for the java business objects
     */
    private Collection formEvents;

    /**
     * Array of the scripts that have been aready added to the html document
     */
    private ArrayList addedScripts = new ArrayList();

    /**
     * JavaScript script body for the event scripts of the document
     */
    private StringBuffer scriptBody;

    /**
     * Javascript scripts (usefull for business classes) to be loaded
     */
    private StringBuffer includedScripts;

    /**
     * Form Bean to which the helper belongs
     */
    private FormBean bean;

    /**
     * False until a render call completes. Afterwards getForm and getFormPortlet refresh field
     * properties instead of loading fields, fireFormEvents fires reload events instead of load
     * events, and getForm takes the collapsed state from the bean alone.
     */
    private boolean formLoaded = false;

    /**
     * Constructor
     *
     * @param startingBean Form Bean to which the helper belongs
     */
    public HTMLForm(FormBean startingBean) {
            // The bean is kept for the helper's whole life; every render reads its form
            // definition, user data and field grid through it.
            bean = startingBean;
    }

    /**
     * Sets the form helper ready to use
     */
    public void init() {
            // init must run before rendering; otherwise formProperties and formEvents stay null
            // (unless setProperty was called), so no form events fire and hasProperty answers
            // false for every id.
            loadFormProperties();
            // loadFormEvents appends to formEvents without clearing it, so each call to init adds
            // the definition's events again.
            loadFormEvents();
    }

    /**
     * Generates HTML Table that represents the whole form
     *
     * @return Generated HTML for the whole form
     */
    public String getForm() {
        // The buffers are rebuilt on each render, so a getScript call after this render returns
        // only the scripts written by this render.
        scriptBody = new StringBuffer();
        includedScripts = new StringBuffer();
        addedScripts = new ArrayList();

        //Se ejecutan los eventos del formulario de tipo BeforeForm(2) y despues load(19), a menos que
        // el formulario haya sido cerrado (71) a traves del evento BeforeForm(2 y 19)
        if (!(hasProperty(IProperty.PROPERTY_DONT_FIRE_EVENTS_WHEN_INVISIBLE) && hasProperty(IProperty.PROPERTY_FORM_INVISIBLE))) {
            // Events are skipped only when both the don't-fire-when-invisible and the invisible
            // properties are on; an invisible form without the first property still fires. The
            // invisible check below runs after the events, so it sees the properties as they stand
            // once the events are done.
            this.fireFormEvents();
        }
        //El formulario fue cerrado
        if (hasProperty(IProperty.PROPERTY_FORM_INVISIBLE)) {
            // An invisible form yields an empty string but still counts as loaded, and the bean's
            // firstLoad flag is set.
            formLoaded = true;
            bean.firstLoad = true;
            return "";
        } else {
            //Si ya fue cargado y ya se tiene el arreglo de HTMLTags de visualizacion, solo se hace reload a las propiedades
            if ((formLoaded) && (bean.getFormFields() != null)) {
                // Reloading only the properties keeps the HTMLTag objects built on the earlier
                // render; loadFormFields builds them anew.
                bean.reloadFormFieldsProperties();
            } else {
                bean.loadFormFields();
            }

            // Each row of lets2 is read at columns 0 to 3 here, so every row needs at least four
            // slots.
            HTMLTag[][] lets2 = bean.getFormFields();

            //Se inicializan los HTMLTags de visualizacion y se verifica que no haya campos que no pueden usarse en multiplicados,
            //por ejemplo: Grid, Area, MultiSelect
            HTMLTag HTMLTagAux = null;
            // Every non-null tag is initialised before layout. On a multiplied bean, the first
            // grid, area or multiple-select found ends the whole render with a plain warning text
            // in place of markup; tags after it are not initialised and formLoaded stays as it
            // was.
            for (int i = 0; i < lets2.length; i++) {
                for (int j = 0; j < 4; j++) {
                    HTMLTagAux = lets2[i][j];
                    if (HTMLTagAux != null) {
                        HTMLTagAux.initTag();
                        if (bean.hasBeenMultiplied()) {
                            if ((HTMLTagAux instanceof HTMLGrid) || (HTMLTagAux instanceof HTMLArea) || (HTMLTagAux instanceof HTMLMultipleSelect)) {
                                return "ATENTION: \n The form " + bean.getFormDef().getFrmName() + " contains fields that can not be used in multiplied tasks and will not be displayed. Contact an administrator";
                            }
                        }
                    }
                }
            }

            // Are the properties "hiden" and "readonly" enabled ?
            boolean frmReadonly = bean.getFormDef().isReadOnly(); // primero se toma el valor de la definicion del formulario
            // Readonly starts from the form definition, while the other four flags start false and
            // can only be turned on by the properties below.
            boolean frmHidden = false;
            boolean frmCollapsed = false;
            boolean frmTabSheet = false;
            boolean frmTabHighlight = false;
            // A property counts as on only when its string value is exactly T or true. A readonly
            // entry with any other value turns readonly off even when the definition set it, and
            // pushes its state to the bean. If several entries share the readonly id, the last one
            // wins; for the other ids any entry that is on wins.
            if (formProperties != null) {
                FrmPropertyVo property = null;
                for (Iterator it = formProperties.iterator(); it.hasNext(); ) {
                    property = (FrmPropertyVo) it.next();
                    if (property.getPrpId().intValue() == IProperty.PROPERTY_FORM_HIDDEN) {
                        if ("T".equals(property.getFrmPrpStrValue()) || "true".equals(property.getFrmPrpStrValue()))
                            frmHidden = true;
                    }
                    if (property.getPrpId().intValue() == IProperty.PROPERTY_READONLY) {
                        if ("T".equals(property.getFrmPrpStrValue()) || "true".equals(property.getFrmPrpStrValue())) {
                            frmReadonly = true;
                            bean.setFormReadonly(true);//set to bean level to method in fields level 
                        } else {
                            frmReadonly = false;
                            bean.setFormReadonly(false);
                        }
                    }
                    // The form-closed property only sets the starting collapse state; after the
                    // first render the block below overrides it.
                    if (property.getPrpId().intValue() == IProperty.PROPERTY_FORM_CLOSED) {
                        if ("T".equals(property.getFrmPrpStrValue()) || "true".equals(property.getFrmPrpStrValue()))
                            frmCollapsed = true;
                    }

                    if (property.getPrpId().intValue() == IProperty.PROPERTY_FORM_TAB) {
                        if ("T".equals(property.getFrmPrpStrValue()) || "true".equals(property.getFrmPrpStrValue()))
                            frmTabSheet = true;
                    }
                    if (property.getPrpId().intValue() == IProperty.PROPERTY_HIGHLIGHT_FORM)
                    {
                    	if("T".equals(property.getFrmPrpStrValue()) || "true".equals(property.getFrmPrpStrValue()))
                    		frmTabHighlight=true;
                    }
                }
            }


            // Once the form has been rendered, the collapsed state comes only from the bean, so
            // the form-closed property affects the first render alone.
            if (formLoaded) {
                if (bean.isClosed()) {
                    frmCollapsed = true;
                } else {
                    frmCollapsed = false;
                }
            }
            // The language is set before translation so that getFrmTitle below returns the title
            // in the user's language.
            bean.getFormDef().setLanguage(bean.getUserData().getLangId());
            TranslationManager.setTranslationByNumber(bean.getFormDef());
            String frmname = bean.getFormDef().getFrmTitle();
            String frmtiptip = frmname;
            
            // Only for definitions with an id below 1000 whose title starts with titTab is the
            // title treated as a label key: name and tooltip are then looked up in the user's
            // label set. Otherwise both stay the translated title.
            if(bean.getFormDef().getFrmId().intValue()<1000 && frmtiptip.startsWith("titTab")){
                frmname = LabelManager.getName(bean.getUserData().getLabelSetId(),bean.getUserData().getLangId(),frmtiptip);
                frmtiptip = LabelManager.getToolTip(bean.getUserData().getLabelSetId(),bean.getUserData().getLangId(),frmtiptip);
            	}
            StringBuffer frmText = new StringBuffer();
            //Si es tab-sheet se hace reset a los js scripts adicionales, para enlazar al DIV por separado
            if (frmTabSheet) {
                //Se cierra el </div> anterior y se abre un <div> para separar el TAB
                frmText.append("</div>") ;
                // A tab-sheet form emits only a tab marker: it closes the previous div and opens a
                // tab div that the following forms fall into, and it returns without rendering its
                // own fields or firing field scripts. Title and tooltip are HTML-escaped because
                // they sit in single-quoted attributes.
                frmText.append("\t<div type=\"tab\" tabTitle='"+escapeHtml(frmtiptip)+"' tabText='"+escapeHtml(frmname)+"'>") ;
                if(frmTabHighlight)
                	frmText.append("<highlight/>");
                // The include list is cleared here as on the normal path, so the next form starts
                // with an empty list of added scripts.
                addedScripts = new ArrayList();
                formLoaded = true;
                return frmText.toString();
            }

            // Three cases follow. A hidden form gets display:none on the outer container and a
            // blank content style. A visible form that is collapsed gets an empty outer style and
            // display:none on the content. A visible open form gets display:block on both. Hidden
            // takes priority, so a hidden form never touches the bean's closed flag.
            String frmstyle = " display:block;";
            String contdiv = " ";
            boolean grpclosed = false;
            if (frmHidden) {
                frmstyle = "display:none;";				    
            } else {
                contdiv = "display:block; ";

                // Is the group collapsed?
                if ((bean.isClosed() || frmCollapsed)) {
                    // Example: not hidden, bean not closed, frmCollapsed true gives contdiv
                    // display:none, frmstyle empty, grpclosed true, so the title bar shows the
                    // minus icon and the Closed input below carries true.
                    contdiv = "display:none;";
                    frmstyle = "";
                    // Storing closed on the bean keeps the group collapsed on later renders, since
                    // isClosed is checked first and, once loaded, decides frmCollapsed.
                    bean.setClosed(true);
                    grpclosed = true;
                }
            }

            String divHtml="";

            // The signature icon cell is built only for signable forms that are neither in a modal
            // nor populating a grid; divHtml stays empty otherwise.
            if(bean.getFormDef().getFlagValue(FormVo.FLAG_SIGNABLE) && !bean.inModal && !bean.isPopulateGrid()){

                // cert1 is the default icon. When verification is always on, the result picks
                // another icon: 1 gives cert2, 3 gives cert4 and any other result gives cert3. A
                // DogmaException leaves cert1.
                String imgdiv = "cert1.gif";
                
                if(com.talvalor.Parameters.ALWAYS_VERIFY_DIGITAL_SIGNATURES){
                    Collection signs = bean.getFormSignaturesId();
                    String dataToSign = bean.prepareFormDataToSign();
                    try {
                    int resultSign = SignServices.getInstance().verifyAllSignatures(bean.getEnvironmentId(), signs, dataToSign);
                    if(resultSign==1){
                    	imgdiv = "cert2.gif";
                    }else if(resultSign==3){
                    	imgdiv = "cert4.gif";
                    }else {
                    	imgdiv = "cert3.gif";
                    }
					} catch (DogmaException e) {
						// if the verification fails the default icon is kept
					}

                }
                String reqsign="";
                // A required signature adds the lblReq label as the asterisk cell's tooltip and
                // marks the bean to sign, unless the bean only verifies signatures.
                if(bean.getFormDef().getFlagValue(FormVo.FLAG_SIGNABLE_REQ) && !bean.onlyVerifySignature()) {
                    reqsign = LabelManager.getName(bean.getUserData().getLabelSetId(),bean.getUserData().getLangId(),"lblReq");
                    bean.setMarkedToSign(true);
                }
                // An unverified, unsigned form shows cert1_unsigned when signing is not required,
                // or when signing is not done in the client. cert1 therefore stays only for signed
                // forms, or for unsigned forms whose signature is required and signed in the
                // client.
                if(!bean.getFormDef().getFlagValue(FormVo.FLAG_SIGNABLE_REQ) && imgdiv.equals("cert1.gif") && !bean.isSigned()) {
                	imgdiv = "cert1_unsigned.gif";
                } else if(!com.talvalor.Parameters.DIGITAL_SIGN_IN_CLIENT && imgdiv.equals("cert1.gif") && !bean.isSigned()){
                	imgdiv = "cert1_unsigned.gif";
                }

                // Clicking the icon opens the panel whose id divSign<parent>_<formId> matches the
                // signature DIV written further down. The form name is escaped for JavaScript
                // first and for HTML second. The asterisk cell repeats the
                // required-and-not-verify-only condition.
                divHtml = "<td style='cursor:hand'>"+
                		"\t<table width='100%'>"+ 
                		"\t\t<tr>"+ 
                		"\t\t\t<td>"+   
                		"\t\t\t\t<img align='right' onclick=\"openSignModal('divSign"+bean.getParentBeanDesc()+"_"+bean.getFormId()+"',event,'"+bean.getFormId()+"','"+bean.getParentBeanDesc()+"','"+escapeHtml(escapeJs(bean.getFormDef().getFrmName()))+"');\" id='img"+bean.getParentBeanDesc()+"_"+bean.getFormId()+"_marked' style='cursor:pointer;cursor:hand;width:34px;height:19px;position:relative;' src ='"+com.talvalor.Parameters.ROOT_PATH+"/images/"+imgdiv+"'>" +
                		"\t\t\t\t\t\t\t\t&nbsp;&nbsp;&nbsp;&nbsp;" +
                		"\t\t\t</td>"+ 
                		"\t\t\t<td width='1%' title='" + reqsign + "'>" +(bean.getFormDef().getFlagValue(FormVo.FLAG_SIGNABLE_REQ) && !bean.onlyVerifySignature() ? "*" : "")+
                		"\t\t\t</td>" +
                		"\t\t</tr>" +
                		"\t</table>" +
                		"</td>";
            }

            // Outer wrapper. Together with the two DIVs opened below, it is closed by the three
            // closing DIVs at the end of the method.
            frmText.append("<DIV class='divFrm' type=\"form\" formorder=\""+bean.getFormDef().getFrmOrder()+"\">" + "\n");
            String frmtitclass = "frmSubTit";
            // Title bar: clicking it toggles divFrm<name> and records the state in
            // hidFrm<id>Closed. The icon shown is minus when collapsed and plus otherwise, and the
            // opposite image is kept in auxSrc for the toggle script.
            frmText.append("<DIV id=\"divTitFrm" + escapeHtml(bean.getFormDef().getFrmName()) + "\" style=\"padding:0px;border:0px;margin:0px;" + frmstyle + "\" class=\"subTit\"><table class=\""+frmtitclass+"\"><tr><td onclick=\"hideShowDiv(\'divFrm"+escapeHtml(escapeJs(bean.getFormDef().getFrmName()))+"\',this,'hidFrm"+bean.getFormDef().getFrmId()+"Closed');\"><img src=\""+com.talvalor.Parameters.ROOT_PATH+"/styles/"+com.talvalor.EnvParameters.getEnvParameter(bean.getEnvironmentId(), "prmtEnvStyle") +"/images/"+(grpclosed?"minus.gif":"plus.gif")+" \" auxSrc=\""+com.talvalor.Parameters.ROOT_PATH+"/styles/"+com.talvalor.EnvParameters.getEnvParameter(bean.getEnvironmentId(), "prmtEnvStyle") +"/images/"+(grpclosed?"plus.gif":"minus.gif")+"\"> " + escapeHtml(frmname) + "</td>"+divHtml+"</tr></table></DIV>" + "\n");
            // Hidden inputs carry the closed, hidden and readonly states with the posted form. The
            // readonly value is true when either the bean or the properties say so.
            frmText.append("<input type=hidden name='hidFrm"+bean.getFormId()+"Closed' id='hidFrm"+bean.getFormId()+"Closed' value=\""+grpclosed+"\">");
            frmText.append("<input type=hidden name='hidFrm"+bean.getFormId()+"Hidden' id='hidFrm"+escapeHtml(bean.getFormDef().getFrmName())+"Hidden' value=\""+frmHidden+"\">");
            frmText.append("<input type=hidden name='hidFrm"+bean.getFormId()+"Readonly' id='hidFrm"+escapeHtml(bean.getFormDef().getFrmName())+"Readonly' value=\""+(bean.isFormReadonly() || frmReadonly)+"\">");

            // ajaxRefreshable is true when the definition marks the form as updated by ajax. It is
            // cleared again when the bean is readonly and the ajax-readonly setting is 1. Example:
            // updatedByAjax 1, readonly bean, ajaxReadonly 1 gives an empty attribute.
            String fullReload = "";
            if(bean.getFormDef().getFrmUpdatedByAjax()!=null && bean.getFormDef().getFrmUpdatedByAjax().intValue()==1){
                fullReload = "true";
            }

            if(bean.isFormReadonly()){
                if(bean.getFormDef().getFrmAjaxReadonly()!=null && bean.getFormDef().getFrmAjaxReadonly().intValue()==1){
                    fullReload = "";
                }
            }
            
            // The outer container is keyed by form id and parent description, and
            // submitFormReloadFrm in the field scripts targets this id. It takes the hidden style.
            frmText.append("<DIV id='divFrm" + bean.getFormId() + "_" + bean.getParentBeanDesc() + "' style='" + frmstyle.trim() + "'>");
            // The inner container is keyed by form name, takes the collapse style and is the DIV
            // that the title bar toggles.
            frmText.append("<DIV style='" + contdiv.trim() + "' id=\"divFrm" + escapeHtml(bean.getFormDef().getFrmName()) + "\"  ajaxRefreshable='"+fullReload+"'  titleId=\"divTitFrm" + escapeHtml(bean.getFormDef().getFrmName()) + "\" >" + "\n");

            // The signature panel starts hidden and is written for every signable form, even in
            // the modal and grid cases where no icon was built to open it.
            if(bean.getFormDef().getFlagValue(FormVo.FLAG_SIGNABLE)){
                frmText.append("<DIV id='divSign"+bean.getParentBeanDesc()+"_"+bean.getFormId()+"'    isvisible=\"false\" style='display:none' >") ;
                frmText.append("<TABLE align='right' style='position: relative; background-color: rgb(207, 207, 207); border: 1px solid black; margin-right: 15px;'><TR> " + "\n");
                frmText.append("<TD align=\"center\">");
                // The Signed input sends the bean's current signature state with the post.
                frmText.append("<input type='hidden' id='hid"+bean.getParentBeanDesc()+"_"+bean.getFormId()+"_Signed' name='hid_"+bean.getParentBeanDesc()+"_"+bean.getFormId()+"_Signed' value='"+bean.isSigned()+"'>");
                // Sign buttons appear only outside monitor and verify-only views.
                if(!bean.isFromMonitor() && !bean.onlyVerifySignature()){
                    // With client signing, the button only sets DigitalSign to true and switches
                    // the icon to cert1. The actual signing then happens when the page submits.
                    if(com.talvalor.Parameters.DIGITAL_SIGN_IN_CLIENT){
                        frmText.append("<input type='hidden' id='hid"+bean.getParentBeanDesc()+"_"+bean.getFormId()+"_DigitalSign' name='hid_"+bean.getParentBeanDesc()+"_"+bean.getFormId()+"_DigitalSign' value='"+bean.isMarkedToSign()+"'>");
                        frmText.append("<button type='button' style='font-size:9px' accesskey='"+LabelManager.getAccessKey(bean.getUserData().getLabelSetId(),bean.getUserData().getLangId(),"btnSign")+"' onclick=\" document.getElementById('hid"+bean.getParentBeanDesc()+"_"+bean.getFormId()+"_DigitalSign').value='true';document.getElementById('img"+bean.getParentBeanDesc()+"_"+bean.getFormId()+"_marked').src='"+com.talvalor.Parameters.ROOT_PATH+"/images/cert1.gif';\">"+LabelManager.getName(bean.getUserData().getLabelSetId(),bean.getUserData().getLangId(),"btnSign")+"</button>") ;                    
                    } else {
                        // Without client signing, the button opens a secret-phrase modal. On
                        // close, a non-null return value is posted to signForm together with the
                        // phrase and the index of the selected samples tab.
                        frmText.append("<button type='button' style='font-size:9px' accesskey='"+LabelManager.getAccessKey(bean.getUserData().getLabelSetId(),bean.getUserData().getLangId(),"btnSign")+"' onclick=\"var rets = openModal('/execution.FormAction.do?action=secretPhrase&frmId="+bean.getFormId()+"&frmParent="+bean.getParentBeanDesc()+"'+windowId,"+com.talvalor.Parameters.FORM_QRY_MODAL_WIDTH+","+com.talvalor.Parameters.FORM_QRY_MODAL_HEIGHT+"); \n var doAfter=function(rets){  \n if (rets != null) {  \n var samplesTabName = 'samplesTab'; document.getElementById('frmMain').target='_self'; document.getElementById('frmMain').action = 'execution.FormAction.do?action=signForm&frmId="+bean.getFormId()+"&frmParent="+bean.getParentBeanDesc()+"&usrPhrase=' + rets + '&selTab=' + document.getElementById(samplesTabName).getSelectedTabIndex();  \n submitForm(document.getElementById('frmMain'));  \n  }  \n }  \n rets.onclose=function(){  \n doAfter(this.returnValue);  \n }   \n \">"+LabelManager.getName(bean.getUserData().getLabelSetId(),bean.getUserData().getLangId(),"btnSign")+"</button>") ;
                    }
                } 
                // The verify button first runs manualSubmitByOne for this form, then opens the
                // viewSigns modal.
                frmText.append("<button type='button' style='font-size:9px' accesskey='"+LabelManager.getAccessKey(bean.getUserData().getLabelSetId(),bean.getUserData().getLangId(),"titVerSignatures")+"' onclick=\"manualSubmitByOne('"+escapeHtml(escapeJs(bean.getFormDef().getFrmName()))+"'); var rets = openModal('/execution.FormAction.do?action=viewSigns&frmId="+bean.getFormId()+"&frmParent="+bean.getParentBeanDesc()+"'+windowId,"+com.talvalor.Parameters.FORM_QRY_MODAL_WIDTH+","+com.talvalor.Parameters.FORM_QRY_MODAL_HEIGHT+");\">"+LabelManager.getName(bean.getUserData().getLabelSetId(),bean.getUserData().getLangId(),"titVerSignatures")+"</button>") ;
                frmText.append("</TD>") ;
                frmText.append("</TR></TABLE> "  + "\n");
                frmText.append("</DIV>");
            }
        	frmText.append("<!---------------------------- START FORM ----------------------------> "  + "\n");	       
            // The field layout is a four-column table. The empty first row gives each column a
            // cell before any field is placed.
            frmText.append("<TABLE  class='tblFormLayout' border=0 > "  + "\n");		       
            frmText.append("<COL class='col1'><COL class='col2'><COL class='col3'><COL class='col4'> "  + "\n");
            frmText.append("<TR><TD></TD><TD></TD><TD></TD><TD></TD></TR> "  + "\n");
            HTMLTag  currHtmlTag;            
			// Each slot is written once per tag: an empty slot gets a non-breaking-space cell,
			// while a tag whose printed flag is already set adds nothing. Event scripts are
			// generated only for tags printed during this pass.
			for (int k = 0; k < lets2.length; k++) {
                frmText.append("<TR> "  + "\n");
				for (int c = 0; c < 4; c++) {
					currHtmlTag = lets2[k][c];
					if(currHtmlTag == null){
						frmText.append("<TD>&nbsp;</TD>");
					}else{					
						// Tags receive the readonly value from the properties and definition, not
						// the bean's readonly flag.
						currHtmlTag.setFormReadOnly(frmReadonly);

						if(!currHtmlTag.isHtmlPrinted()){
							frmText.append(currHtmlTag.getHtml());
							currHtmlTag.setHtmlPrinted(true);				
							this.writeTagEventScripts(currHtmlTag);
						}
					}
				}
                frmText.append("</TR> "  + "\n");
			}
            frmText.append("</TABLE> "  + "\n");
            // The bean's readonly state is exposed under an id combining parent and form, separate
            // from the Readonly input above.
            frmText.append("<input type='hidden' id='frm_"+bean.getParentBeanDesc()+"_"+ bean.getFormId()+"_readonly' value=\""+ bean.isFormReadonly() +"\">\n");
            frmText.append("<!---------------------------- END FORM ----------------------------> "  + "\n");
            frmText.append("</DIV>");
            frmText.append("</DIV>");
            frmText.append("</DIV>");
            // Only the include list is cleared; includedScripts and scriptBody keep their text for
            // getScript.
            addedScripts = new ArrayList();
            formLoaded = true;
            return frmText.toString();

        }
    }
    
    /**
     * Portlet variant of getForm. suff is appended to element ids and JavaScript function names.
     * Unlike getForm, it fires events unconditionally and takes readonly only from the properties,
     * never setting it on the bean. It has no formLoaded override of the collapse state, writes no
     * signature block and skips the two rows that follow any row containing a grid.
     */
    public String getFormPortlet(String suff) {
        scriptBody = new StringBuffer();
        includedScripts = new StringBuffer();
        addedScripts = new ArrayList();

        //Se ejecutan los eventos del formulario de tipo BeforeForm(2) y despues load(19)
        this.fireFormEvents();
        //El formulario fue cerrado
        if (hasProperty(IProperty.PROPERTY_FORM_INVISIBLE)) {
            // As in getForm, an invisible form yields an empty string but still counts as loaded.
            formLoaded = true;
            bean.firstLoad = true;
            return "";
        } else {
            //Si ya fue cargado y ya se tiene el arreglo de HTMLTags de visualizacion, solo se hace reload a las propiedades
            if ((formLoaded) && (bean.getFormFields() != null)) {
                // Reload versus load follows the same rule as in getForm.
                bean.reloadFormFieldsProperties();
            } else {
                bean.loadFormFields();
            }

            HTMLTag[][] lets2 = bean.getFormFields();

            //Se inicializan los HTMLTags de visualizacion y se verifica que no haya campos que no pueden usarse en multiplicados,
            //por ejemplo: Grid, Area, MultiSelect
            HTMLTag HTMLTagAux = null;
            // The same four-column initialisation and multiplied-form check as getForm, with the
            // same warning text returned.
            for (int i = 0; i < lets2.length; i++) {
                for (int j = 0; j < 4; j++) {
                    HTMLTagAux = lets2[i][j];
                    if (HTMLTagAux != null) {
                        HTMLTagAux.initTag();
                        if (bean.hasBeenMultiplied()) {
                            if ((HTMLTagAux instanceof HTMLGrid) || (HTMLTagAux instanceof HTMLArea) || (HTMLTagAux instanceof HTMLMultipleSelect)) {
                                return "ATENTION: \n The form " + bean.getFormDef().getFrmName() + " contains fields that can not be used in multiplied tasks and will not be displayed. Contact an administrator";
                            }
                        }
                    }
                }
            }

            // Are the properties "hiden" and "readonly" enabled ?
            boolean frmReadonly = false;
            // Readonly starts false here, and only a readonly property that is T or true turns it
            // on.
            boolean frmHidden = false;
            boolean frmCollapsed = false;
            boolean frmTabSheet = false;
            if (formProperties != null) {
                FrmPropertyVo property = null;
                for (Iterator it = formProperties.iterator(); it.hasNext(); ) {
                    property = (FrmPropertyVo) it.next();
                    if (property.getPrpId().intValue() == IProperty.PROPERTY_FORM_HIDDEN) {
                        if ("T".equals(property.getFrmPrpStrValue()) || "true".equals(property.getFrmPrpStrValue()))
                            frmHidden = true;
                    }
                    if (property.getPrpId().intValue() == IProperty.PROPERTY_READONLY) {
                        if ("T".equals(property.getFrmPrpStrValue()) || "true".equals(property.getFrmPrpStrValue()))
                            frmReadonly = true;
                    }
                    if (property.getPrpId().intValue() == IProperty.PROPERTY_FORM_CLOSED) {
                        if ("T".equals(property.getFrmPrpStrValue()) || "true".equals(property.getFrmPrpStrValue()))
                            frmCollapsed = true;
                    }

                    if (property.getPrpId().intValue() == IProperty.PROPERTY_FORM_TAB) {
                        if ("T".equals(property.getFrmPrpStrValue()) || "true".equals(property.getFrmPrpStrValue()))
                            frmTabSheet = true;
                    }
                }
            }

            // The language is set before translation so the title used below is translated.
            bean.getFormDef().setLanguage(bean.getUserData().getLangId());
            TranslationManager.setTranslationByNumber(bean.getFormDef());
            StringBuffer frmText = new StringBuffer();
            //Si es tab-sheet se hace reset a los js scripts adicionales, para enlazar al DIV por separado
            if (frmTabSheet) {
                //Se cierra el </div> anterior y se abre un <div> para separar el TAB
                frmText.append("</div>") ;
                // The tab marker closes the previous div and opens a tab div headed by the escaped
                // title; the form's fields are not rendered.
                frmText.append("\t<div class=\"apiaTab\"><b>"+escapeHtml(bean.getFormDef().getFrmTitle())+"</b>") ;
                addedScripts = new ArrayList();
                formLoaded = true;
                return frmText.toString();
            }

            String frmstyle = " display:block;";
            String contdiv = " ";
            boolean grpclosed = false;
            // The same hidden and collapse rules as getForm, including storing the closed state on
            // the bean.
            if (frmHidden) {
                frmstyle = "display:none;";				    
            } else {
                contdiv = "display:block; ";

                // Is the group collapsed?
                if ((bean.isClosed() || frmCollapsed)) {
                    contdiv = "display:none;";
                    frmstyle = "";
                    bean.setClosed(true);
                    grpclosed = true;
                }
            }
            
            String divHtml="";

            // The title container carries the hidden style. Unlike getForm, it has no toggle
            // handler and no hidden state inputs.
            frmText.append("<DIV style=\""+frmstyle+"\" class=\"apiaFormMainContainer\"><div class=\"apiaFormTitle\">"+escapeHtml(bean.getFormDef().getFrmTitle())+"</div></DIV>" + "\n");

            String fullReload = "";
            
            // The content container carries the collapse style and is closed by the single DIV at
            // the end.
            frmText.append("<DIV style='" + contdiv.trim() + "' class=\"apiaFromContainer\" >" + "\n");

        	frmText.append("<!---------------------------- START FORM ----------------------------> "  + "\n");	       
            frmText.append("<TABLE  class='apiaFormContentTable'> "  + "\n");		       
            frmText.append("<COL class='col1'><COL class='col2'><COL class='col3'><COL class='col4'> "  + "\n");
            frmText.append("<TR><TD></TD><TD></TD><TD></TD><TD></TD></TR> "  + "\n");
            HTMLTag  currHtmlTag;
            // skipRow counts the rows still to drop. A grid anywhere in a row sets it to 2, and
            // the next two rows are skipped whole, with any other tags in them. Example: a grid in
            // row 3 drops rows 4 and 5, and output resumes at row 6.
            int skipRow = 0;
            for (int k = 0; k < lets2.length; k++) {
            	if(skipRow>0) {
            		skipRow--;
            		continue;
            	}
                frmText.append("<TR> "  + "\n");
				for (int c = 0; c < 4; c++) {
					currHtmlTag = lets2[k][c];
					if(currHtmlTag == null){
						frmText.append("<TD>&nbsp;</TD>");
					}else{					
						// a grid skips the next two rows
						if(currHtmlTag instanceof HTMLGrid) {
							skipRow = 2;
						}							
						// Tags receive the readonly value taken from the properties.
						currHtmlTag.setFormReadOnly(frmReadonly);							

						if(!currHtmlTag.isHtmlPrinted()){
							// Portlet HTML and scripts receive the suffix so their ids match the
							// suffixed functions.
							frmText.append(currHtmlTag.getHtmlPortlet(suff));
							currHtmlTag.setHtmlPrinted(true);				
							this.writeTagEventScriptsPortlet(currHtmlTag,suff);
						}
					}
				}
                frmText.append("</TR> "  + "\n");
			}
            frmText.append("</TABLE> "  + "\n");
            // The suffix follows the form id in this id, keeping each portlet's readonly input
            // distinct.
            frmText.append("<input type='hidden' id='frm_"+bean.getParentBeanDesc()+"_"+ bean.getFormId()+suff+"_readonly' value=\""+ bean.isFormReadonly() +"\">\n");
            frmText.append("<!---------------------------- END FORM ----------------------------> "  + "\n");
            frmText.append("</DIV>");

            addedScripts = new ArrayList();
            formLoaded = true;
            return frmText.toString();

        }
    }

    /**
     * Fires the initialization events (LAttfrmOnBeforeFrm, LAttfrmOnFrmLoad) for the form
     * and writes the scripts necesary for the java classes related to the form events
     */
    private void fireFormEvents() {
        // Walks formEvents in list order. Load and reload events that have Java classes fire on
        // the server through the bean: load only before the first completed render, reload only
        // after it. A DogmaException is added to the bean's messages and the loop goes on. Client
        // functions are written for load and reload whether or not they fired on the server, and
        // also for submit, before-print and after-print.
        if (formEvents != null) {
            EvtBusClassVo event = null;
            for (Iterator it = formEvents.iterator(); it.hasNext(); ) {
                event = (EvtBusClassVo) it.next();
                //Se ejecuta el evento de tipo java en el servidor
                if ((event.getEvtId().intValue() == EventVo.EVENT_FRM_ONLOAD) || (event.getEvtId().intValue() == EventVo.EVENT_FRM_ONRELOAD)) {
                    if (event.getBusClassesJava() != null) { //si se debe ejecutar una rutina del lado del servidor
                        // The event source is the form definition, stamped first with a zero-based
                        // fire index (the bean's multiplied index minus one, so index 1 gives 0),
                        // the parent description and the bean itself.
                        EventVo eventSource = new EventVo();
                        eventSource.setEvtId(event.getEvtId());
                        bean.getFormDef().setFireIndex(bean.getMultipliedIndex() - 1);
                        bean.getFormDef().setParentBeanDesc(bean.getParentBeanDesc());
                        bean.getFormDef().setFormBean(bean);
                        eventSource.setEvtSource(bean.getFormDef());
                        // Load fires on the server only while the form has not completed a render,
                        // so it runs once per helper unless every render so far was cut short.
                        if ((!formLoaded) && (event.getEvtId().intValue() == EventVo.EVENT_FRM_ONLOAD)) {
                        	try {
								bean.fireEvent(eventSource, bean.getUserData());
							} catch (DogmaException e) {
								bean.addMessage(e);
							}
                        }
                        // Reload fires on the server on every render after the first one.
                        if ((formLoaded) && (event.getEvtId().intValue() == EventVo.EVENT_FRM_ONRELOAD)) {
                        	try {
								bean.fireEvent(eventSource, bean.getUserData());
							} catch (DogmaException e) {
								bean.addMessage(e);
							}
                        }

                        if ((event.getEvtId().intValue() == EventVo.EVENT_FRM_ONSUBMIT)) {
                        	try {
								bean.fireEvent(eventSource, bean.getUserData());
							} catch (DogmaException e) {
								bean.addMessage(e);
							}
                        }
                    }
                    // Writing the function on every render keeps the client function defined even
                    // when nothing fired on the server.
                    if (event.getEvtId().intValue() == EventVo.EVENT_FRM_ONLOAD) {
                        this.writeFormEventScript(EventVo.EVENT_FRM_ONLOAD, event.getBusClassesJS());
                    }
                    if (event.getEvtId().intValue() == EventVo.EVENT_FRM_ONRELOAD) {
                        this.writeFormEventScript(EventVo.EVENT_FRM_ONRELOAD, event.getBusClassesJS());
                    }
                }
                if (event.getEvtId().intValue() == EventVo.EVENT_FRM_ONSUBMIT) {
                    this.writeFormEventScript(EventVo.EVENT_FRM_ONSUBMIT, event.getBusClassesJS());
                }
                if (event.getEvtId().intValue() == EventVo.EVENT_FRM_ONBEFORE_PRINT) {
                    this.writeFormEventScript(EventVo.EVENT_FRM_ONBEFORE_PRINT, event.getBusClassesJS());
                }
                if (event.getEvtId().intValue() == EventVo.EVENT_FRM_ONAFTER_PRINT) {
                    this.writeFormEventScript(EventVo.EVENT_FRM_ONAFTER_PRINT, event.getBusClassesJS());
                }
            }
        }
    }

    /**
     * Writes the JavaScript function for the given form event, which calls the
     * client side functions of the associated business classes
     *
     * @param eventId         Identifier of the event
     * @param busClassesScripts Javascript functions that will be used in the event to execute the associated java classes
     */
        private void writeFormEventScript(int eventId, Collection busClassesScripts) {
        // Builds one JavaScript function for a form event and appends it to scriptBody. The
        // function name comes from the bean for each of the five event ids; fireFormEvents passes
        // only those five.
        Integer envId = bean.getFormDef().getEnvId();
        boolean isSubmit = false;
        boolean isLoadModal = false;
        boolean isLtAttfrmOnReload = false;
        boolean isBeforePrintDlg= false;
        boolean isAfterPrintDlg= false;
        StringBuffer scriptText = new StringBuffer();

        // The function name depends on the event
        if (eventId == EventVo.EVENT_FRM_ONLOAD) {
            scriptText.append("\nfunction " + bean.getOnLoadName() + " {" + "\n");
            isLoadModal = true;
        } else if (eventId == EventVo.EVENT_FRM_ONSUBMIT) {
            scriptText.append("\nfunction "+ bean.getOnSubmitName() + " {" + "\n");
            isSubmit = true;
        } else if (eventId == EventVo.EVENT_FRM_ONRELOAD){
            scriptText.append("\nfunction " + bean.getOnReloadName() + " {" + "\n");
            isLtAttfrmOnReload = true;
        } else if (eventId == EventVo.EVENT_FRM_ONBEFORE_PRINT){
            scriptText.append("\nfunction " + bean.getOnBeforePrintName() + " {" + "\n");
            isBeforePrintDlg = true;
        } else if (eventId == EventVo.EVENT_FRM_ONAFTER_PRINT){
            scriptText.append("\nfunction " + bean.getOnAfterPrintName() + " {" + "\n");
            isAfterPrintDlg = true;
        }

        // When the class list is null or empty, or the form is invisible, the function body is
        // just return true.
        if (busClassesScripts!=null && busClassesScripts.size() > 0 && !this.hasProperty(IProperty.PROPERTY_FORM_INVISIBLE)) {
            BusClassVo busclass = null;
            Iterator busClasses = busClassesScripts.iterator();

            // currentClass<parent> is reset, then set to each class name just before that class's
            // call, so the page variable names the class being run.
            scriptText.append("\tvar blnReturn = true;" + "\n");
            scriptText.append("currentClass"+bean.getParentBeanDesc()+"=\"\";\n");

            while (busClasses.hasNext()) {
                busclass = (BusClassVo) busClasses.next();
                if(!busclass.getFlagValue(BusClassVo.FLAG_DISABLED)){
                	scriptText.append("currentClass"+bean.getParentBeanDesc()+"=\""+busclass.getBusClaName()+"\";\n");
	                // For the five named events the class receives getForm('<name>') as its
	                // source. The this form is reached only for any other eventId.
	                if (isSubmit || isLoadModal || isLtAttfrmOnReload || isBeforePrintDlg || isAfterPrintDlg) {
	                    // blnReturn is combined with a bitwise &, so every class is called even
	                    // after one returns false, and the result is truthy only when all of them
	                    // return true.
	                    scriptText.append("\tblnReturn = blnReturn & " + busclass.getBusClaScriptFncHeader(bean.getParentBeanDesc(),"getForm('"+escapeJs(bean.getFormDef().getFrmName())+"')"));
	                } else {
	                    scriptText.append("\tblnReturn = blnReturn & " + busclass.getBusClaScriptFncHeader(bean.getParentBeanDesc(),"this"));
	                }
	                // Each enabled class also needs its executable's script included in the page;
	                // addScriptOnce keeps one tag per distinct script string.
	                this.addScriptOnce("<script scriptId=\""+bean.getFormDef().getFrmId()+"\" DEFER language=\"javascript\" src='" + com.talvalor.Parameters.ROOT_PATH + "/customScripts/" + busclass.getBusClaExecutable()+ ".js'></script>");
                }
            }
            scriptText.append("\treturn blnReturn;" + "\n");
        } else {
            // Disabled classes are skipped entirely, so a list holding only disabled classes still
            // returns blnReturn, which stays true.
            scriptText.append("\treturn true;" + "\n");
        }

        scriptText.append("}" + "\n");
        // Functions accumulate in scriptBody in the order the events are walked; getScript wraps
        // them in one block.
        scriptBody.append(scriptText.toString());
    }

    /**
     * Writes the JavaScript code for the events of the business classes associated to the
     * events of the tags
     *
     * @param Tag Tag for the script
     */
    private void writeTagEventScripts(HTMLTag Tag){
        // tagEvents maps an event id to a two-slot list: slot 0 is a header buffer that stays
        // empty, slot 1 is the body. Several entries with the same id share one function, and
        // their bodies are appended in order.
        HashMap tagEvents = new HashMap();
        Iterator busClasses = null;
        boolean isDefaultPresent=false;

        if(Tag.getEvents()!=null){
            ArrayList scriptObjs = null;
            StringBuffer scriptFnc = null;
            StringBuffer scriptFncBody = null;
            BusClassVo busClass = null;
            EvtBusClassVo event = null;

            //Se arma el js con las llamadas a los formularios
            for (Iterator i=Tag.getEvents().iterator();i.hasNext();){
                event =(EvtBusClassVo)i.next();
                // Grid add, delete and sort events get no function here.
                if (event.getEvtId().intValue() != EventVo.EVENT_FLD_GRID_ADD &&
                    event.getEvtId().intValue() != EventVo.EVENT_FLD_GRID_DEL &&
                    event.getEvtId().intValue() != EventVo.EVENT_FLD_GRID_SORT) {

                    scriptObjs = (ArrayList)tagEvents.get(event.getEvtId());// Tamanio maximo de 2
                    if (scriptObjs == null) {//el tamanio es maximo 2, porque se cuenta con el elemento 0.- header de la funcion y 1 el body
                        scriptObjs = new ArrayList(2);
                        scriptObjs.add(null);
                        scriptObjs.add(null);
                    }

                    scriptFnc = null;
                    scriptFncBody = null;

                    if(scriptObjs.size() == 2){ // En el elemento 0.- debe estar el header de la funcion y el elemento 1 el body
                        scriptFnc = (StringBuffer)scriptObjs.get(0);
                        scriptFncBody = (StringBuffer)scriptObjs.get(1);
                    }

                    if (scriptFnc == null) {
                        scriptFnc = new StringBuffer();
                    }

                    if (scriptFncBody == null) {
                        scriptFncBody = new StringBuffer();
                    }

                    scriptObjs.set(0, scriptFnc);
                    scriptObjs.set(1, scriptFncBody);

                    tagEvents.put(event.getEvtId(), scriptObjs);
                    // An onchange entry marks the default function further down as unnecessary.
                    if(EventVo.EVENT_FLD_ONCHANGE == event.getEvtId().intValue()){
                        isDefaultPresent=true;
                    }

                    //Se agrega la inicializacion de blnOk
                    scriptFncBody.append("var blnOk = true;" + "\n");

                    //Se escribe el codigo para las clases como javascript
                    if (event.getBusClassesJS() != null && event.getBusClassesJS().size() > 0) {
                        // Enabled client classes are chained with &&, so once one returns false
                        // the later ones are not called, unlike the form event scripts, which use
                        // &.
                        busClasses = event.getBusClassesJS().iterator();
                        while (busClasses.hasNext()) {
                            busClass = (BusClassVo) busClasses.next();
                            if(!busClass.getFlagValue(BusClassVo.FLAG_DISABLED)){
                                scriptFncBody.append("blnOk = blnOk && ");
                                scriptFncBody.append(busClass.getBusClaScriptFncHeader(bean.getParentBeanDesc(),"evtSource"));
                                this.addScriptOnce("<script scriptId=\""+bean.getFormDef().getFrmId()+"\" DEFER language=\"javascript\" src='" + com.talvalor.Parameters.ROOT_PATH + "/customScripts/" + busClass.getBusClaExecutable()+ ".js'></script>");
                            }
                        }
                    }

                    //Se escribe el codigo para las clases que se ejecutan en el servidor
                    if (event.getBusClassesJava() != null && event.getBusClassesJava().size() > 0) {
                        // Server classes run only when the client checks passed. The block sets
                        // frmMain's action to fire the field event, then submits the form.
                        scriptFncBody.append("if(blnOk){" + "\n");
                        String jsFunctionName = "";
                        String input;
                    // For a button, the input id comes from its name property if one is set,
                    // otherwise from its value property, otherwise from an empty string.
                    if(Tag instanceof HTMLButton){
                        String attName = "";
                        FrmFldPropertyVo fldProp = Tag.getProperty(IProperty.PROPERTY_VALUE);
                        if (fldProp != null) {
                            attName = fldProp.getValue();
                        }
                        fldProp = Tag.getProperty(IProperty.PROPERTY_NAME);
                            if (fldProp != null) {
                                attName = fldProp.getValue();
                            }
                        input = ((HTMLButton)Tag).getInputId(attName);
                    } else {
                        input = Tag.getInputId();
                    }
                    // getFieldEventAction leaves its string literal open; the &evtId part and the
                    // closing quote finish the action URL.
                    scriptFncBody.append(getFieldEventAction(Tag.getFrmId(),Tag.getFldId(),Tag.getAttId(), input) + "&evtId="+ event.getEvtId() + "\"; \n");
                    // The submit is left out only for a tag of type 14 that has server events
                    // together with a grid add, delete or sort event.
                    if(!(Tag.getTagType() ==14 && Tag.hasServerEvents() && (Tag.hasEvent(EventVo.EVENT_FLD_GRID_ADD) || Tag.hasEvent(EventVo.EVENT_FLD_GRID_DEL) ||  Tag.hasEvent(EventVo.EVENT_FLD_GRID_SORT)))){
                                     // When the form's fires-ajax setting is 1, only this form's
                                     // outer container divFrm<formId>_<parent> is reloaded;
                                     // otherwise all of frmMain is submitted.
                                     if(bean.getFormDef().getFrmFiresAjax()!=null && bean.getFormDef().getFrmFiresAjax().intValue()==1){
                                         scriptFncBody.append("   submitFormReloadFrm(document.getElementById(\"frmMain\"),\"divFrm"+ bean.getFormId() + "_" + bean.getParentBeanDesc() + "\"); \n");
                                     } else {                                
                                         scriptFncBody.append("   submitFormReload(document.getElementById(\"frmMain\")); \n");
                                     }
                           }
                        scriptFncBody.append("}" + "\n");
                    }
                }
            }
        }

        StringBuffer fnScript = new StringBuffer();

        //Se arma el js con las llamadas a los formularios
        for (Iterator i = tagEvents.entrySet().iterator(); i.hasNext(); ) {
            // Each event id yields one function named fnc_<frmId>_<fldId>_<evtId>(evtSource).
            // Example: form 12, field 5, event 3 gives fnc_12_5_3. HashMap iteration order decides
            // the order of the functions.
            Map.Entry link = (Map.Entry) i.next();
            fnScript.append("\nfunction fnc_");
            fnScript.append(Tag.getFrmId());
            fnScript.append("_");
            fnScript.append(Tag.getFldId());
            fnScript.append("_");
            fnScript.append(link.getKey());
            fnScript.append("(evtSource){ \n ");
            ArrayList data = (ArrayList)link.getValue();
            fnScript.append(data.get(0));
            fnScript.append(data.get(1));
            fnScript.append("} \n ");
        }
        // A field bound to an entity that has no onchange entry gets a default function, named
        // with event id 1, that always fires the server event and submits.
        if(!isDefaultPresent && Tag.hasEntityBind){
            /***********************************Agregar el evento On default*****************************************/
            fnScript.append("\nfunction fnc_");
            fnScript.append(Tag.getFrmId());
            fnScript.append("_");
            fnScript.append(Tag.getFldId());
            fnScript.append("_");
            fnScript.append(1);
            fnScript.append("(evtSource){ \n ");
            // The default uses the tag's plain input id, even for buttons.
            fnScript.append(getFieldEventAction(Tag.getFrmId(),Tag.getFldId(),Tag.getAttId(),Tag.getInputId())+ "&evtId="+ 1 + "\"; \n");
            if(bean.getFormDef().getFrmFiresAjax()!=null && bean.getFormDef().getFrmFiresAjax().intValue()==1){
                fnScript.append("   submitFormReloadFrm(document.getElementById(\"frmMain\"),\"divFrm"+ bean.getFormId() + "_" + bean.getParentBeanDesc() + "\"); \n");
            } else {                                
                fnScript.append("   submitFormReload(document.getElementById(\"frmMain\")); \n");
            }
            fnScript.append("}" + "\n");
            /***********************************Agregar el evento On default*****************************************/
        }
        // The functions go straight into scriptBody, so rendering the same tag twice in one render
        // would write them twice.
        scriptBody.append(fnScript.toString());

        // Child fields are processed recursively, and each adds its own functions to scriptBody.
        if(Tag.getChildFields()!=null){
            HTMLTag childField = null;
            Iterator it = Tag.getChildFields().iterator();
            while(it.hasNext()){
                childField = (HTMLTag)it.next();
                this.writeTagEventScripts(childField);
            }
        }
    }
    
    
    /**
     * Portlet form of writeTagEventScripts. Events are grouped per id in the same way, but client
     * classes are not written at all. Function names and input ids end with suff, and server
     * events submit through submitForm(null, suff).
     */
    private void writeTagEventScriptsPortlet(HTMLTag Tag, String suff) {
        HashMap tagEvents = new HashMap();
        boolean isDefaultPresent=false;

        if(Tag.getEvents()!=null){
            ArrayList scriptObjs = null;
            StringBuffer scriptFnc = null;
            StringBuffer scriptFncBody = null;
            EvtBusClassVo event = null;

            //Se arma el js con las llamadas a los formularios
            for (Iterator i=Tag.getEvents().iterator();i.hasNext();){
                event =(EvtBusClassVo)i.next();
                if (event.getEvtId().intValue() != EventVo.EVENT_FLD_GRID_ADD &&
                    event.getEvtId().intValue() != EventVo.EVENT_FLD_GRID_DEL &&
                    event.getEvtId().intValue() != EventVo.EVENT_FLD_GRID_SORT) {

                    scriptObjs = (ArrayList)tagEvents.get(event.getEvtId());// Tamanio maximo de 2
                    if (scriptObjs == null) {//el tamanio es maximo 2, porque se cuenta con el elemento 0.- header de la funcion y 1 el body
                        scriptObjs = new ArrayList(2);
                        scriptObjs.add(null);
                        scriptObjs.add(null);
                    }

                    scriptFnc = null;
                    scriptFncBody = null;

                    if(scriptObjs.size() == 2){ // En el elemento 0.- debe estar el header de la funcion y el elemento 1 el body
                        scriptFnc = (StringBuffer)scriptObjs.get(0);
                        scriptFncBody = (StringBuffer)scriptObjs.get(1);
                    }

                    if (scriptFnc == null) {
                        scriptFnc = new StringBuffer();
                    }

                    if (scriptFncBody == null) {
                        scriptFncBody = new StringBuffer();
                    }

                    scriptObjs.set(0, scriptFnc);
                    scriptObjs.set(1, scriptFncBody);

                    tagEvents.put(event.getEvtId(), scriptObjs);
                    if(EventVo.EVENT_FLD_ONCHANGE == event.getEvtId().intValue()){
                        isDefaultPresent=true;
                    }

                    //Se agrega la inicializacion de blnOk
                    scriptFncBody.append("var blnOk = true;" + "\n");

                    //Se escribe el codigo para las clases que se ejecutan en el servidor
                    if (event.getBusClassesJava() != null && event.getBusClassesJava().size() > 0) {
                        // Since no client classes run here, blnOk is still true and the server
                        // block always runs.
                        scriptFncBody.append("if(blnOk){" + "\n");
                        String jsFunctionName = "";
                        String input;
                    if(Tag instanceof HTMLButton){
                        String attName = "";
                        FrmFldPropertyVo fldProp = Tag.getProperty(IProperty.PROPERTY_VALUE);
                        if (fldProp != null) {
                            attName = fldProp.getValue();
                        }
                        fldProp = Tag.getProperty(IProperty.PROPERTY_NAME);
                            if (fldProp != null) {
                                attName = fldProp.getValue();
                            }
                        input = ((HTMLButton)Tag).getInputId(attName);
                    } else {
                        input = Tag.getInputId();
                    }
                    scriptFncBody.append(getFieldEventActionPortlet(Tag.getFrmId(),Tag.getFldId(),Tag.getAttId(), input,suff) + "&evtId="+ event.getEvtId() + "\"; \n");
                    if(!(Tag.getTagType() ==14 && Tag.hasServerEvents() && (Tag.hasEvent(EventVo.EVENT_FLD_GRID_ADD) || Tag.hasEvent(EventVo.EVENT_FLD_GRID_DEL) ||  Tag.hasEvent(EventVo.EVENT_FLD_GRID_SORT)))){
                                         // The same type-14 grid exception as the non-portlet
                                         // method decides whether a submit is written.
                                         scriptFncBody.append("   submitForm(null,'"+suff+"'); \n");       
                           }
                        scriptFncBody.append("}" + "\n");
                    }
                }
            }
        }

        StringBuffer fnScript = new StringBuffer();

        //Se arma el js con las llamadas a los formularios
        for (Iterator i = tagEvents.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry link = (Map.Entry) i.next();
            fnScript.append("\nfunction fnc_");
            fnScript.append(Tag.getFrmId());
            fnScript.append("_");
            fnScript.append(Tag.getFldId());
            fnScript.append("_");
            fnScript.append(link.getKey());
            // The suffix follows the event id: form 12, field 5, event 3 with suffix _p2 gives
            // fnc_12_5_3_p2.
            fnScript.append(suff);
            fnScript.append("(evtSource){ \n ");
            ArrayList data = (ArrayList)link.getValue();
            fnScript.append(data.get(0));
            fnScript.append(data.get(1));
            fnScript.append("} \n ");
        }
        // The default function for entity-bound fields without onchange, suffixed like the others.
        if(!isDefaultPresent && Tag.hasEntityBind){
            /***********************************Agregar el evento On default*****************************************/
            fnScript.append("\nfunction fnc_");
            fnScript.append(Tag.getFrmId());
            fnScript.append("_");
            fnScript.append(Tag.getFldId());
            fnScript.append("_");
            fnScript.append(1);
            fnScript.append(suff);
            fnScript.append("(evtSource){ \n ");
            fnScript.append(getFieldEventActionPortlet(Tag.getFrmId(),Tag.getFldId(),Tag.getAttId(),Tag.getInputId(),suff)+ "&evtId="+ 1 + "\"; \n");
            fnScript.append("   submitForm(null,'"+suff+"'); \n");
            fnScript.append("}" + "\n");
            /***********************************Agregar el evento On default*****************************************/
        }
        scriptBody.append(fnScript.toString());

        // Child fields recurse with the same suffix.
        if(Tag.getChildFields()!=null){
            HTMLTag childField = null;
            Iterator it = Tag.getChildFields().iterator();
            while(it.hasNext()){
                childField = (HTMLTag)it.next();
                this.writeTagEventScriptsPortlet(childField,suff);
            }
        }
    }

    /**
     * Agrega el script asegurando que no se repita
     * @param script El script como cadena lista para agregar
     */
    private void addScriptOnce(String script){
        // Duplicates are found by exact string match against addedScripts. Render calls clear that
        // list after each render, while includedScripts keeps the text.
        if(!addedScripts.contains(script)){
            addedScripts.add(script);
            this.includedScripts.append(script);
        }
    }

    /**
     * Encodes a text value to be written in HTML content or attributes
     * @param value Text to encode
     * @return Encoded text
     */
    private static String escapeHtml(String value){
        // Null stays null, and string concatenation then writes it as the text null. Example:
        // O'Neil & <b> becomes O&#39;Neil &amp; &lt;b&gt;.
        if(value == null){
            return null;
        }
        // Only the five markup characters change; every other character, non-ASCII included,
        // passes through unchanged.
        StringBuffer out = new StringBuffer(value.length());
        for(int i = 0; i < value.length(); i++){
            char c = value.charAt(i);
            switch(c){
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Encodes a text value to be written inside a javascript string literal
     * @param value Text to encode
     * @return Encoded text
     */
    private static String escapeJs(String value){
        // Null in, null out, as with escapeHtml.
        if(value == null){
            return null;
        }
        StringBuffer out = new StringBuffer(value.length());
        for(int i = 0; i < value.length(); i++){
            char c = value.charAt(i);
            switch(c){
                case '\\': out.append("\\\\"); break;
                case '\'': out.append("\\'"); break;
                case '"': out.append("\\\""); break;
                case '<': out.append("\\u003C"); break;
                case '>': out.append("\\u003E"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Obtains HTML code needed to execute an UpdateFieldValue to the associated
     * business classes
     *
     * @param frmId  Identifier of the form
     * @param fldId  Identifier of the field
     * @param attId  Identifier of the field's attribute
     * @param input  Id of the html input for the cas of the det tab table
     * @return HTML for the event of the field
     */
    protected String getFieldEventAction(Integer frmId,Integer fldId,Integer attId, String input){
        // Returns script that works out a row index and sets frmMain's action. The action string
        // is left open after inModal=..., so callers must append more query text, the closing
        // quote and the semicolon.
        StringBuffer action = new StringBuffer();
        action.append("var index = 0;\n");
        // For a source marked grid='true', the script climbs to its TR; index is rowIndex minus
        // one, so rowIndex 3 gives index 2. Any other source keeps index 0.
        action.append(" if(evtSource.getAttribute('grid') == 'true'){var tr=evtSource;while(tr.tagName!=\"TR\"){tr=tr.parentNode;}index=tr.rowIndex - 1;\n}\n");
        action.append("setDispatcherId(evtSource);\n");
        action.append("setDispatcherIndex(index);\n");
        // A field found by attribute and flagged modal switches the action to fireModal with its
        // query id; a null field falls back to fireFieldEvent.
        FrmFieldVo fld = bean.getFormFieldByAttribute(attId);
        String inModal = "";
        String manualFire = "true";
        if(fld!=null && fld.isModal()){
            inModal = "fireModal&qryId="+fld.getModalQryId();
        } else {
            inModal = "fireFieldEvent";
        }
        // With an attribute id, manualFire is read at run time from the input's manualFire
        // attribute by splicing a JavaScript expression into the string. Example: input txt7 gives
        // manualFire=" + document.getElementById("txt7").getAttribute('manualFire') + ". Without
        // an attribute id it is the literal true.
        if(attId != null){
            manualFire = "\" + document.getElementById(\""+input+"\").getAttribute('manualFire') + \"";
		}
        // inModal is true when the bean populates a grid or is shown in a modal.
        action.append("document.getElementById(\"frmMain\").action = \"execution.FormAction.do?action="+inModal+"&manualFire=" + manualFire + "&frmId="+frmId +"&fldId="+fldId+"&attId="+attId+"&frmParent="+bean.getParentBeanDesc()+"&index=\" + index + \"&inModal="+ (bean.isPopulateGrid()||bean.inModal));
        return action.toString();
    }
    
    
    /**
     * Obtains HTML code needed to execute an UpdateFieldValue to the associated
     * business classes
     *
     * @param frmId  Identifier of the form
     * @param fldId  Identifier of the field
     * @param attId  Identifier of the field's attribute
     * @param input  Id of the html input for the cas of the det tab table
     * @param suff   Suffix of the portlet
     * @return HTML for the event of the field
     */
    protected String getFieldEventActionPortlet(Integer frmId,Integer fldId,Integer attId, String input, String suff){
        // Same script as getFieldEventAction, except that the input id gets the suffix and the
        // target is frmApia<suff>. Its action is appended to with += rather than replaced.
        StringBuffer action = new StringBuffer();
        action.append("var index = 0;\n");
        action.append(" if(evtSource.getAttribute('grid') == 'true'){var tr=evtSource;while(tr.tagName!=\"TR\"){tr=tr.parentNode;}index=tr.rowIndex - 1;\n}\n");
        action.append("setDispatcherId(evtSource);\n");
        action.append("setDispatcherIndex(index);\n");
        FrmFieldVo fld = bean.getFormFieldByAttribute(attId);
        String inModal = "";
        String manualFire = "true";
        if(fld!=null && fld.isModal()){
            inModal = "fireModal&qryId="+fld.getModalQryId();
        } else {
            inModal = "fireFieldEvent";
        }
        if(attId != null){
            manualFire = "\" + document.getElementById(\""+input+suff+"\").getAttribute('manualFire') + \"";
		}
        // The appended text starts with ?action, so it expects the form's existing action to carry
        // no query string.
        action.append("document.getElementById(\"frmApia"+suff+"\").action += \"?action="+inModal+"&manualFire=" + manualFire + "&frmId="+frmId +"&fldId="+fldId+"&attId="+attId+"&frmParent="+bean.getParentBeanDesc()+"&index=\" + index + \"&inModal="+ (bean.isPopulateGrid()||bean.inModal));
        return action.toString();
    }

    /**
     * Obtains HTML code needed to execute a @FORM tag
     *
     * @param frmId  Identifier of the form
     * @return HTML for the @FORM tag
     */
    protected String getFormEventAction(Integer frmId){
        // Like the field version, this leaves the string literal open after inModal for the caller
        // to close.
        return "   document.getElementById(\"frmMain\").action = \"execution.FormAction.do?action=fireFormEvent&frmId="+frmId +"&frmParent="+bean.getParentBeanDesc()+"&inModal="+(bean.isPopulateGrid()||bean.inModal);
    }

    /**
     * Obtains the scripts useful for the form
     *
     * @return Elements <script> to be included in the header of the document
     */
    public String getScript() {
        // Both buffers are created by a render call, so getScript must follow getForm,
        // getFormPortlet or getFormForPrint. Script include tags come first, then a single
        // deferred block holding every generated function.
        StringBuffer scripts = new StringBuffer();
        scripts.append(includedScripts);
        scripts.append("\n<SCRIPT scriptId=\""+bean.getFormDef().getFrmId()+"\" language='javascript' DEFER>");
        scripts.append(this.scriptBody.toString());
        scripts.append("</SCRIPT>");
        return scripts.toString();
    }

    /**
     * Loads the properties of the form from its definition
     */
    private void loadFormProperties() {
        // If the bean or its definition is missing, formProperties keeps whatever value it held
        // before.
        if (bean != null && bean.getFormDef() != null) {
            formProperties = bean.getFormDef().getFormProperties();
        }
    }

    /**
     * Loads the events and their business classes from the form definition
     */
    private void loadFormEvents() {
        // Events are added in the definition's order, which is the order fireFormEvents walks
        // them.
        if (bean != null && bean.getFormDef() != null) {
            Collection events = bean.getFormDef().getFormEventsClasses();
            EvtBusClassVo myEvent;
            if (events != null) {
                for (Iterator it = events.iterator(); it.hasNext(); ) {
                    myEvent = (EvtBusClassVo) it.next();
                    addFormEvent(myEvent);
               }
            }
        }
    }

    /**
     * Verifies if the form has the indicated property
     *
     * @param id form property identifier
     * @return true if the form has the property enabled
     */
    public boolean hasProperty(int id){
        // Returns true at the first entry with the id whose value is T or true. An entry with the
        // id but another value does not stop the search, so a later matching entry can still
        // answer true.
        if(formProperties!=null){
            FrmPropertyVo property = null;
            for (Iterator it = formProperties.iterator(); it.hasNext(); ) {
                property = (FrmPropertyVo)it.next();
                if ((property.getPrpId().intValue() == id) && ("T".equals(property.getFrmPrpStrValue()) || "true".equals(property.getFrmPrpStrValue()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets the form property
     *
     * @param id    form property identifier
     * @param value value
     */
    public void setProperty(int id, String value){
        // Updates the first entry with the id, or appends a new one for the bean's form. Other
        // entries with the same id keep their values, and hasProperty may still find them.
        if (formProperties == null) {
            formProperties = new ArrayList();
        }

        boolean found = false;
        FrmPropertyVo property = null;

        Iterator it = formProperties.iterator();
        while(it.hasNext() && !found){
            property = (FrmPropertyVo)it.next();
            if(property.getPrpId().intValue()==id){
                found = true;
            } else {
                property = null;
            }
        }

        // property is null here only when nothing matched, because each non-matching entry resets
        // it to null.
        if (property == null) {
            property = new FrmPropertyVo();
            property.setFrmId(bean.getFormId());
            property.setPrpId(id);
            property.setFrmPrpStrValue(value);
            formProperties.add(property);
        } else {
            property.setFrmPrpStrValue(value);
        }
    }
    /**
     * Adds the provided form event the event list
     *
     * @param evt Form event to be added
     */
    private void addFormEvent(EvtBusClassVo evt){
        // The list is created lazily, so formEvents stays null for a form that has no events.
        if (formEvents == null) {
            formEvents = new ArrayList();
        }

        formEvents.add(evt);
    }

    /**
     * Writes the form into the given PDF document as a table
     *
     * @param document PDF document to write into
     * @throws DocumentException if the document can not be written
     */
    public void getFormForPrint(Document document) throws DocumentException{
        // The form whose id equals TSK_SCH_FORM_ID prints nothing.
        if(bean.getFormDef().getFrmId().intValue()==FormVo.TSK_SCH_FORM_ID.intValue()){
            return;
        }
        // The script buffers are rebuilt because fireFormEvents writes functions; the printed
        // document does not use them.
        scriptBody = new StringBuffer();
        includedScripts = new StringBuffer();

        // Events fire with the current formLoaded value, so printing a form that was never
        // rendered fires load, and printing one already rendered fires reload.
        this.fireFormEvents();

        // Fields always load afresh here, unlike the reload path of getForm, and every row must
        // have eight slots for the loops below.
        this.bean.loadFormFields();
        HTMLTag[][] lets2 = bean.getFormFields();

        //Se inicializan los HTMLTags de visualizacion y se verifica que no haya campos que no pueden usarse en multiplicados,
        //por ejemplo: Grid, Area, MultiSelect
        HTMLTag HTMLTagAux = null;
        // The same multiplied-form check as the HTML renders, but the warning is added to the
        // document as a paragraph before returning.
        for (int i = 0; i < lets2.length; i++) {
            for (int j = 0; j < 8; j++) {
                HTMLTagAux = lets2[i][j];
                if (HTMLTagAux != null) {
                    HTMLTagAux.initTag();
                    if (bean.hasBeenMultiplied()) {
                        if ((HTMLTagAux instanceof HTMLGrid) || (HTMLTagAux instanceof HTMLArea) || (HTMLTagAux instanceof HTMLMultipleSelect)) {
                            Paragraph paragraph = new Paragraph();
                            paragraph.add("ATENTION: \n The form " + bean.getFormDef().getFrmName() + " contains fields that can not be used in multiplied tasks and will not be displayed. Contact an administrator");
                            document.add(paragraph);
                            return;
                        }
                    }
                }
            }
        }

        PdfPTable layout = null;
        PdfPCell pdfPCell = null;
        Paragraph renglon = null;

        // The title table has a single cell with a bottom border, the title and two line breaks.
        layout = new PdfPTable(1);
        layout.setTotalWidth(100.0f);
        renglon = new Paragraph("",RTFFormConstants.FORM_TITLE);
        renglon.add(bean.getFormDef().getFrmTitle());
        renglon.add(Chunk.NEWLINE);
        renglon.add(Chunk.NEWLINE);
        pdfPCell = new PdfPCell(renglon);
        pdfPCell.setBorder(2); // bottom border
        layout.addCell(pdfPCell);
        document.add(layout);
        
		
		layout = new PdfPTable(1);
		layout.setTotalWidth(100.0f);
		
		// The spacer word is printed in white bold, so it reserves a line's height without visible
		// text.
		Font currfont = FontFactory.getFont("Times New Roman", 10.0f, Font.BOLD);
		currfont.setColor(255, 255, 255);
        renglon = new Paragraph("espaciador",currfont);
		pdfPCell = new PdfPCell(renglon);
		pdfPCell.setBorder( 0);
        layout.addCell(pdfPCell);
		document.add(layout);

        // The eight-column table holds the field grid; its column weights are worked out below.
        layout = new PdfPTable(8);
        layout.setTotalWidth(100.0f);
        
        //Se determina el ancho de cada columna segun la ultima columna usada en la forma
        int[] widths = new int[8];
        // Every column up to the last one used gets weight 100, later columns 0. Example: tags
        // only in columns 0 to 2 give 100,100,100,0,0,0,0,0, so three equal columns share the
        // width. A grid sets maxColUsed to 8, giving all eight columns weight.
        int colspan = 0;
        int maxColUsed = 0;
		for (int k = 0; k < lets2.length; k++){
			for (int h = 0; h < 8; h++){
				if(lets2[k][h] != null){
					if(h>maxColUsed){
						maxColUsed = h;
					}
					if(lets2[k][h] instanceof HTMLGrid){
						maxColUsed=8;
					}
				}
			}
		}
		for (int i= 0; i < 8; i++){
			if(i<=maxColUsed)
				colspan=100;
			else 
				colspan=0;
			widths[i] = colspan;
		}
        layout.setWidths(widths);
        // Changing the default cell affects every cell the table creates itself, such as cells
        // that field renderers add as text.
        PdfPCell pdfPCell2 = layout.getDefaultCell();
        pdfPCell2.setBorder(0);
        pdfPCell2.setVerticalAlignment(4); // top
        pdfPCell2.setHorizontalAlignment(0); // left

		for (int k = 0; k < lets2.length; k++){
			hasFieldsInRow(lets2, k);
			// seColAux counts the columns filled so far in the row, and seRowAux holds the row
			// span taken from the last multi-cell field.
			int seColAux = 0;
			int seRowAux = 0;
			for (int i= 0; i < 8; i++){
				HTMLTag currfield = lets2[k][i];
				if(currfield == null){
					// Blank cells are added only while fewer than eight columns are filled.
					// Example: a three-column field in slot 0 sets seColAux to 3, so the seven
					// empty slots after it add five blank cells.
					if(seColAux<8){
						pdfPCell = new PdfPCell();
						pdfPCell.setBorder(0);
						// Blank cells after a multi-cell field span as many rows as that field.
						if(seRowAux!=0)
							pdfPCell.setRowspan(seRowAux);
						layout.addCell(pdfPCell);
						seColAux++;
					}
				}else{
					// Every field prints read-only, whatever the form's own readonly state.
					currfield.setFormReadOnly(true);
					if(!currfield.isHtmlPrinted()){
						currfield.getHtmlPrint(layout);
						currfield.setHtmlPrinted(true);

						//Grids y areas ocupan todo el ancho; los demas campos avanzan una columna o su ancho definido
						if(currfield instanceof HTMLGrid || currfield instanceof HTMLArea){
							// A grid or area takes the whole row, so no blank cells follow it.
							seColAux=8;
						}else if(currfield instanceof HTMLInput || currfield instanceof HTMLCheck || currfield instanceof HTMLRadio || currfield instanceof HTMLSelect || currfield instanceof HTMLFile || currfield instanceof HTMLImage || currfield instanceof HTMLMultipleSelect){
							// Single-cell field types advance by one column.
							seColAux++;
						}else{
							// Any other tag advances by its own column count and sets the row span
							// for later blank cells.
							seColAux=seColAux+currfield.getCols();
							seRowAux=currfield.getRows();
						}
					}
				}
			}
		}
        
        // formLoaded is set before the table is added, so later renders treat the form as loaded
        // even if adding the table throws.
        this.formLoaded = true;
        document.add(layout);
        
        //Espacio final de la forma
        layout = new PdfPTable(1);
        // The final one-cell table with two line breaks leaves space after the form.
        layout.setTotalWidth(100.0f);
        renglon = new Paragraph("",RTFFormConstants.FORM_TITLE);
        renglon.add("");
        renglon.add(Chunk.NEWLINE);
        renglon.add(Chunk.NEWLINE);
        pdfPCell = new PdfPCell(renglon);
        pdfPCell.setBorder(0);
        layout.addCell(pdfPCell);
        document.add(layout);

    }
    
    /**
     * True when any of the row's first eight slots holds a tag other than a button; a row holding
     * only buttons counts as empty.
     */
    private boolean hasFieldsInRow(HTMLTag[][] fields, int row){
    	boolean hasfilled=false;
    	for(int h=0; h<8; h++){
    		if(fields[row][h] != null){
    			if(!(fields[row][h] instanceof HTMLButton)){
    				hasfilled=true;
    			}
    		}
    	}
    	return hasfilled;
    }



}
