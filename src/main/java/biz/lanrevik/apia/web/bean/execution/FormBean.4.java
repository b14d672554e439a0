package biz.lanrevik.apia.web.bean.execution;

import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentWebDavBean;
import biz.lanrevik.sdk.util.StringUtil;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldEvtBusClassVo;
import com.talvalor.vo.comparator.EventExecutionOrderComparator;
import com.talvalor.vo.custom.BusEntInstCmbVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.EvtBusClassVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.custom.TreeDataVo;
import com.st.util.labels.LabelManager;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FormBean extends BasicBean implements EventExecuter, Comparable<FormBean>, IDocumentBean, IDocumentWebDavBean, Serializable{

	
	//<attId, frmFldValueVO>
	HashMap<Integer, FrmFldValueVo> attributes;
	/**
	 * Collects the generated event functions for every field of the form.
	 */
	StringBuilder formScripting = new StringBuilder();
	StringBuilder scriptIncludes = new StringBuilder();
	private boolean fromEntQueryFlag = false;
	private boolean fromWorkEntity = false;
	private ArrayList<String> includedScripts = new ArrayList<String>();
	
	/**
	 * Orders combo entries by instance number.
	 */
	class BusEntInstCmbVoNumComparator implements Comparator<BusEntInstCmbVo>{
		@Override
		public int compare(BusEntInstCmbVo o1, BusEntInstCmbVo o2) {
			return o1.compareToSortByNum(o2);
		}	
	}
	
	/**
	 * Orders combo entries by their text in the given language.
	 */
	class BusEntInstCmbVoLangComparator implements Comparator<BusEntInstCmbVo>{
		private int langId;
		public BusEntInstCmbVoLangComparator(int langId){
			this.langId = langId;
		}
		@Override
		public int compare(BusEntInstCmbVo o1, BusEntInstCmbVo o2) {
			return o1.compareToSort(o2,this.langId);
		}	
	}
	
	private void buildFieldEventScripts(FrmFieldVo field, UserData u) {
		
		Integer evtId;
		StringBuilder init;
		StringBuilder execs;
		HashMap<Integer, ArrayList<StringBuilder>> scriptsByEvent = new HashMap<Integer, ArrayList<StringBuilder>>();
		
		StringBuilder jsEvt;
		StringBuilder jsBus;
		
		if(field.getEventsBusClasses()!=null){
			ArrayList<EvtBusClassVo> evts = (ArrayList<EvtBusClassVo>)field.getEventsBusClasses();
			// Sorts the field's own list in place into execution order; the generated calls follow
			// this order.
			Collections.sort(evts,EventExecutionOrderComparator.getInstance());
			BusClassVo busClass;
			String jsErrorMsg = "";
			Collection<String> msgParms;
			Collection<BusClassVo> evtBusClaJS;
			Collection<BusClassVo> evtBusClaJAVA;
			boolean flagExec = true;
			for(EvtBusClassVo evtSolved: evts){
				evtId = evtSolved.getEvtId();
				// Events that share an id share one pair of builders, so their code ends up in the
				// same generated function.
				ArrayList<StringBuilder> scriptParms = (ArrayList<StringBuilder>)scriptsByEvent.get(evtId);
				if(scriptParms==null) {
					scriptParms = new ArrayList<StringBuilder>(2);
					scriptParms.add(null);
					scriptParms.add(null);
				}
				init = null;
				execs = null;
				if(scriptParms.size()==2){
					init = scriptParms.get(0);
					execs = scriptParms.get(1);
				}
				if(init==null) init = new StringBuilder();
				if(execs==null) execs = new StringBuilder();
				scriptParms.set(0,init);
				scriptParms.set(1,execs);
				scriptsByEvent.put(evtId,scriptParms);
				
				execs.append("\tvar blnOk = true;\n");
				//Lanzamos los javascript
				evtBusClaJS = evtSolved.getBusClassesJS();
				if(evtBusClaJS!=null && evtBusClaJS.size()>0){
					String jsFieldId = getParentBeanDesc()+"_"+field.getFrmId()+"_"+field.getFrmFldId();
					execs.append("\tblnOk = SynchronizeFields.checkBeforeSync('"+jsFieldId+"');\n");
					execs.append("\tif(!blnOk) return;\n");
					execs.append("\tSynchronizeFields.preJSexec('"+jsFieldId+"');\n");
					
					Iterator<BusClassVo> itBus = evtBusClaJS.iterator();
					while (itBus.hasNext()) {
						busClass = (BusClassVo) itBus.next();
						// JS classes with flag 0 set are skipped and get no script include.
						if(busClass.getFlagValue(0)) continue;
						execs.append("\ttry {\n");
						execs.append("\t\tblnOk = blnOk && ");
						execs.append(busClass.getBusClaScriptFncHeader(getParentBeanDesc(),"evtSource"));
						execs.append("\t} catch(error) {\n");
						msgParms = new ArrayList<String>();
						msgParms.add(busClass.getBusClaName());
						// In the browser the error label is split on '<TOK2>', and the JS error
						// message is placed between the two halves.
						jsErrorMsg = StringUtil.parseMessage(LabelManager.getName(u, "msgErrWidUsrBusCla"), msgParms); 
						execs.append("\t\tvar msg = '" + jsErrorMsg + "';\n");
						execs.append("\t\tvar split_msg = msg.split('<TOK2>');\n");
						execs.append("\t\talert(split_msg[0] + error.message + split_msg[1]);\n");
						execs.append("\t\tif(console) console.log(error.stack);\n");
						execs.append("\t}\n");
						jsBus = new StringBuilder();
						jsBus.append("<script defer src='").append(Parameters.ROOT_PATH).append("/customScripts/").append(busClass.getBusClaExecutable()).append(".js'></script>");
						// Each custom script tag is added once per bean, even when several fields
						// or events use the same class.
						addScriptInclude(jsBus.toString());//vemos si exite para no meterlo dos veces
					}	
					execs.append("\tSynchronizeFields.posJSexec('"+jsFieldId+"');\n");
				}
				else{
					String jsFieldId = getParentBeanDesc()+"_"+field.getFrmId()+"_"+field.getFrmFldId();
					execs.append("\tblnOk = SynchronizeFields.checkBeforeSync('"+jsFieldId+"');\n");
					execs.append("\tif(!blnOk) return;\n");
					execs.append("\tSynchronizeFields.preJAVAexec('"+jsFieldId+"');\n");
				}
				
				//lanzamos las clases custom
				evtBusClaJAVA = (Collection<BusClassVo>)evtSolved.getBusClassesJava();
				if(evtBusClaJAVA!=null && evtBusClaJAVA.size()>0){
					// Events 60, 61 and 62 return a result object instead of calling the Java
					// classes. submit is true when Java classes exist and false otherwise, as in
					// the branch below.
					if(evtSolved.getEvtId().intValue()==60 || evtSolved.getEvtId().intValue()==61 || evtSolved.getEvtId().intValue()==62){
						execs.append("return {submit: true, result: blnOk};\n");
					}else{
						execs.append("if(blnOk){\n");
						execs.append("SynchronizeFields.syncJAVAexec(function() {\n");
						Iterator<BusClassVo> itBus = evtBusClaJAVA.iterator();
						// flagExec ends true only if every Java class has flag 7 set and no
						// matching per-field override for this event and class has flag 0 cleared.
						// The first failure stops the scan and selects the full form submit below
						// instead of the AJAX request.
						flagExec = true;
						while (itBus.hasNext()) {
							busClass = (BusClassVo) itBus.next();
							flagExec = busClass.getFlagValue(7);
							if(!flagExec) break;
							//buscamos si este evt_bus no excluye la ejecuin de esta clase para este campo
							for(FrmFldEvtBusClassVo frm_evtBusCust:field.getFormFieldsEvents()){
								if(!frm_evtBusCust.getEvtId().equals(evtSolved.getEvtId())) continue;
								if(!frm_evtBusCust.getBusClaId().equals(busClass.getBusClaId())) continue;
								flagExec = frm_evtBusCust.getFlagValue(0);
								if(!flagExec) break;
							}
							if(!flagExec) break;
						}
						if(flagExec){
							if(evtSolved.getEvtId().intValue()==65){
								String fields = "";
								Collection<FrmFieldVo> childFields = (Collection<FrmFieldVo>)field.getFormFieldChilds();
								if(childFields!= null && childFields.size()>0){
									for (FrmFieldVo frmFieldVo : childFields) {
										fields = fields + frmFieldVo.getFrmFldId() + ", ";
									}
									// Drops the trailing ", ". This is only reached with at least
									// one child, so the string has at least two characters.
									fields = fields.substring(0, fields.length()-2);
								}
								// For event 65 the child field ids become a JS array, e.g.
								// children 3 and 7 give [3, 7], and the selected column index
								// picks the firing field. With no children the array is empty.
								execs.append("var fldIds = ["+fields+"];\n");									
								execs.append("var firingField = '&firingField=' + fldIds[evtSource.selected_col_index]\n");
							}
							
							execs.append("new Request({\n");
							jsEvt = new StringBuilder();
							jsEvt.append("\turl: 'apia.execution.FormAction.run?action=fireFieldEvent&isAjax=true&frmParent=");
							jsEvt.append(getParentBeanDesc());
							jsEvt.append("&frmId=");
							jsEvt.append(field.getFrmId());
							jsEvt.append("&fldId=");
							jsEvt.append(field.getFrmFldId());
							jsEvt.append((isEditionForm()?"&editionMode=true":""));
							jsEvt.append("&evtId=");
							jsEvt.append(evtSolved.getEvtId().toString());
							// Closes the JS string literal, appends firingField and reopens the
							// literal, so the firing field is put into the URL at run time.
							if(evtSolved.getEvtId().intValue()==65){ jsEvt.append("' + firingField + '"); } 
							jsEvt.append("&attId=");
							jsEvt.append(field.getAttId());								
							jsEvt.append("&index=");
							jsEvt.append("' + ((evtSource && evtSource.index) ? evtSource.index : 0) + TAB_ID_REQUEST,\n");
							jsEvt.append("\tonSuccess: function(responseText, responseXML) {\n");
							jsEvt.append("\t\tif(responseXML && responseXML.childNodes && responseXML.childNodes.length) {\n");
							jsEvt.append("\t\t\tcheckErrors(responseXML);\n");
							// A single child node is taken as the response; otherwise the second
							// child node is used.
							jsEvt.append("\t\t\tvar response = responseXML.childNodes.length == 1 ? responseXML.childNodes[0] : responseXML.childNodes[1];\n");
							jsEvt.append("\t\t\tif(response.tagName == 'result' && response.getAttribute('success'))\n");
							jsEvt.append("\t\t\t\tSynchronizeFields.updateClientValues(response);\n");
							jsEvt.append("\t\t\telse\n");
							jsEvt.append("\t\t\t\tshowMessage('").append(LabelManager.getName(u, "errExecBusClass")).append("');\n");
							jsEvt.append("\t\t} else {\n");
							jsEvt.append("\t\t\tshowMessage('").append(LabelManager.getName(u, "errExecBusClass")).append("');\n");
							jsEvt.append("\t\t}\n");
							jsEvt.append("\t\tSYS_PANELS.closeLoading();\n");
							jsEvt.append("\t\t},\n");
							jsEvt.append("\tonFailure: function(xhr) { ");
							jsEvt.append("showMessage('").append(LabelManager.getName(u, "errExecBusClass")).append("'); ");
							jsEvt.append("}\n"); //FIN DE FAILURE
							jsEvt.append("}).send();");
						}else{
							jsEvt = new StringBuilder();
							jsEvt.append(buildEventActionScript(field, evtSolved.getEvtId()));
							jsEvt.append("$('frmData').set('data-disabledCheck', 'true');\n");
							jsEvt.append("$('frmData').fireEvent('submit');\n");					
						}			
						
						execs.append(jsEvt);
						execs.append("});\n");
						execs.append("}\n");
					}					
				}else if(evtSolved.getEvtId().intValue()==60 || evtSolved.getEvtId().intValue()==61 || evtSolved.getEvtId().intValue()==62){
					execs.append("return {submit: false, result: blnOk};\n");
				}
			}
		}
		
		StringBuilder script = new StringBuilder();

		StringBuilder fncHeader = null;

		Iterator<Map.Entry<Integer, ArrayList<StringBuilder>>> it = scriptsByEvent.entrySet().iterator();
		// Emits one function per event id, named fnc_<frmId>_<fldId>_<evtId>_<parentBeanDesc>,
		// with the init part before the exec part. HashMap order means the functions are written
		// in no fixed order.
		while(it.hasNext()){
			Map.Entry<Integer, ArrayList<StringBuilder>> evtScript = it.next();
			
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
			fncHeader.append(parms.get(0));
			fncHeader.append(parms.get(1));
			fncHeader.append("} \n ");
			script.append(fncHeader.toString());
		}
		
		formScripting.append(script.toString());
	}

	
	/**
	 * Builds the script that points the form's action to the field event
	 * and is followed by the form submission.
	 * 
	 * @return the event script
	 */	
	private String buildEventActionScript(FrmFieldVo fld, Integer evtId){
		
		StringBuilder functScript = new StringBuilder();

		String index = "0";
				
		if(isEditionForm()){
			// The multiplied index is 1-based, e.g. the third copy gives index 2. A client-side
			// evtSource.absoluteIndex takes precedence.
			index = String.valueOf(getMultipliedIndex() - 1);
		}
		functScript.append("var index = ((evtSource && evtSource.absoluteIndex) ? evtSource.absoluteIndex : " + index + ");\n");
		
		if(evtId.equals(65)){//gridField's Event
			String fields = "";
			Collection<FrmFieldVo> childFields = (Collection<FrmFieldVo>)fld.getFormFieldChilds();
			if(childFields!= null && childFields.size()>0){
				for (FrmFieldVo frmFieldVo : childFields) {
					fields = fields + frmFieldVo.getFrmFldId() + ", ";
				}
				fields = fields.substring(0, fields.length()-2);
			}
			functScript.append("var fldIds = ["+fields+"];\n");									
			functScript.append("index += '&firingField=' + fldIds[evtSource.selected_col_index]\n");
		}
		
		functScript.append("$('frmData').setProperty('action', 'apia.execution.FormAction.run?action=fireFieldEvent&frmParent=");
		functScript.append(getParentBeanDesc());
		functScript.append("&frmId=");
		functScript.append(fld.getFrmId());
		functScript.append("&fldId=");
		functScript.append(fld.getFrmFldId());
		// Edition forms send editionMode; other forms send the active tab id, read at run time.
		functScript.append((isEditionForm()?"&editionMode=true":"&currentTab=' + $('tabComponent').getActiveTabId() + '"));
		functScript.append("&evtId=");
		functScript.append(evtId.toString());
		functScript.append("&attId=");
		functScript.append(fld.getAttId());
		functScript.append((this.fromEntQueryFlag?"&fromEntQuery=true":""));
		functScript.append((this.fromWorkEntity?"&fromWorkEntity=true":""));
		functScript.append("&index=");
		functScript.append("' + index  + TAB_ID_REQUEST);\n");
		
		return functScript.toString();
	}
	
	/**
	 * Removes duplicates by the exact tag string and keeps the first-insertion order in
	 * scriptIncludes.
	 */
	private void addScriptInclude(String jsInclude){
		if(!includedScripts.contains(jsInclude)){
			includedScripts.add(jsInclude);
			this.scriptIncludes.append(jsInclude);
		}
	}
	
	protected void populateEntity(FrmFieldVo field, String entRef, boolean clearCombo, boolean notAdd, int index, UserData u){
		FrmFldValueVo attributeValue = attributes.get(field.getAttId());
		// The value holder for an attribute is created on first use and shared by later calls for
		// the same attId; flag 33 marks it transient.
		if(attributeValue==null){
			attributeValue = new FrmFldValueVo();
			attributeValue.setAttId(field.getAttId());
			attributeValue.setAttLabel(field.getLabel());
			attributeValue.setAttMask(field.getMask());
			attributeValue.setAttType(field.getAttType());
			attributeValue.setAttName(field.getAttName());
			attributeValue.setAttTransient(isFieldFlagSet(field, 33));
			attributeValue.setValues(new ArrayList<>());
			attributes.put(field.getAttId(), attributeValue);
		}

		Collection<BusEntInstCmbVo> elems = getTranslatedEntityCmbValue(u.getEnvironmentId(), entRef);
		// With notAdd only the row at index is reset. Otherwise the whole list is replaced and the
		// current row is reset: the multiplied index minus one, or 0.
		if(notAdd){
			attributeValue.setPossibleValues(index, new ArrayList<CmbDataVo>());
		}else{
			attributeValue.setPossibleValues(new ArrayList<CmbDataVo>());
			if(this.hasBeenMultiplied())
				attributeValue.setPossibleValues(this.getMultipliedIndex() - 1, new ArrayList<CmbDataVo>());
			else
				attributeValue.setPossibleValues(0, new ArrayList<CmbDataVo>());
		}
		attributeValue.unsetPossibleValueAjaxDirty();
		if(elems!=null)
		{
			CmbDataVo elem;
			Integer entId = null;

			// Puts an empty entry first so that the combo can be left blank.
			if(clearCombo){
				elem = new CmbDataVo();
				elem.setText("");
				elem.setValue("");
				if(notAdd){
					attributeValue.addGridPossibleValue(index, elem);
				}else{
					attributeValue.addGridPossibleValue(getMultipliedIndex() - 1, elem);
				}
				attributeValue.unsetPossibleValueAjaxDirty();
			}
			
			// Flag 18 sorts by text in the user's language; otherwise entries are sorted by
			// instance number. The sort reorders elems itself.
			if(isFieldFlagSet(field, 18))
				Collections.sort((ArrayList<BusEntInstCmbVo>)elems, new BusEntInstCmbVoLangComparator(u.getLangId()));
			else
				Collections.sort((ArrayList<BusEntInstCmbVo>)elems, new BusEntInstCmbVoNumComparator());

			for (BusEntInstCmbVo entCmbVo : elems) {
				elem = new CmbDataVo();
				elem.setValue(entCmbVo.getValue());
				// The text falls back from the translation to the plain text, then to the
				// prefix-number-postfix identification.
				String txt = entCmbVo.getTextTranslation(u.getLangId());
				if(txt==null || "".equals(txt)){
					txt = entCmbVo.getText();
				}
				
				if(txt!=null && !"".equals(txt)){
					elem.setText(txt);
				}
				
				if(txt==null || "".equals(txt)){
					elem.setText(BusEntInstanceVo.getEntityIdentification(entCmbVo.getPrefix(), entCmbVo.getNumber(), entCmbVo.getPostfix()));
				}
				elem.setFromEntity(true);
				if(notAdd){
					attributeValue.addGridPossibleValue(index, elem);
					attributeValue.unsetPossibleValueAjaxDirty();
				}else{
					attributeValue.addGridPossibleValue(getMultipliedIndex() - 1, elem);
					attributeValue.unsetPossibleValueAjaxDirty();
				}
				// The entity id is taken from the first instance; an empty list leaves it null.
				if(entId==null) entId = entCmbVo.getBusEntId();
			}
			
			attributeValue.setEntityRelated(entId);
		}
	}
	
	
	protected void treePopulateEntity(Integer environment, FrmFieldVo field, String entRef){
		FrmFldValueVo attributeValue = attributes.get(field.getAttId());
		if(attributeValue==null){
			attributeValue = new FrmFldValueVo();
			attributeValue.setAttId(field.getAttId());
			attributeValue.setAttLabel(field.getLabel());
			attributeValue.setAttMask(field.getMask());
			attributeValue.setAttType(field.getAttType());
			attributeValue.setAttName(field.getAttName());
			attributeValue.setAttTransient(isFieldFlagSet(field, 33));
			attributeValue.setValues(new ArrayList<>());
			attributes.put(field.getAttId(), attributeValue);
		}

		Collection<BusEntInstCmbVo> elems = null;
		try{
			// A numeric entRef is looked up by id; any other value falls back to the string
			// overload.
			elems = getEntityInstances(environment, Integer.valueOf(entRef));
		}catch(NumberFormatException c){
			elems = getEntityInstances(environment, entRef);
		}
		if(elems!=null)
		{
			Collections.sort((ArrayList<BusEntInstCmbVo>)elems, new BusEntInstCmbVoNumComparator());
			
			Integer entId = null;
			TreeDataVo itN;
			
			HashMap<String, TreeDataVo> alone = new HashMap<String, TreeDataVo>();
			HashMap<String, TreeDataVo> master = new HashMap<String, TreeDataVo>();
			for (BusEntInstCmbVo entCmbVo : elems) {
				
				if(entCmbVo.getText()!=null && !"".equals(entCmbVo.getText())){
					
					itN = new TreeDataVo(entCmbVo.getValue(), entCmbVo.getText());
				}else {
					itN = new TreeDataVo(entCmbVo.getValue(), BusEntInstanceVo.getEntityIdentification(entCmbVo.getPrefix(), entCmbVo.getNumber(), entCmbVo.getPostfix()));
				}
				String prnt = entCmbVo.getTreeValue();
				itN.setParentValue(prnt);
				// Nodes without a parent value become roots in master. A node whose parent has not
				// appeared yet waits in alone until the parent arrives. Nodes whose parent never
				// appears stay in alone and are left out of the result.
				if(prnt==null || prnt.equals("")){
					//a dependiente nadie lo espera,se queda quieto
					master.put(entCmbVo.getValue(), itN);
				} else if(master.containsKey(prnt)){
					//ya estoy en info masters
					TreeDataVo mas = master.get(prnt);
					mas.addNode(itN);
				} else if(!alone.containsKey(prnt)){
					//no le siendo ningun master mi padre estar en el solitario? (alone)
					boolean addedToMaster = false;
					// The parent may sit below the top of a pending or root subtree, so each
					// subtree is searched with contains before the node is left pending.
					for (TreeDataVo it_alone : alone.values()) {
						TreeDataVo mastr = it_alone.contains(prnt);
						if(mastr!=null){
							//mi papa estaba solo y ahora vamos a agregarlo como hijo de un master
							mastr.addNode(itN);
							addedToMaster = true;
							break;
						}
					}
					if(!addedToMaster){
						//buscamos si algun master me contiene, estonces agregarme a ese master
						boolean foundInParent = false;
						for (TreeDataVo def : master.values()) {
							TreeDataVo tmp = def.contains(prnt);
							if(tmp!=null){
								tmp.addNode(itN);
								foundInParent = true;
								break;
							}
						}
						if(!foundInParent){
							//estoy solo, agrego solo
							alone.put(entCmbVo.getValue(), itN);
						}
					}
				}else if(alone.containsKey(prnt)){
					//ya lo conozco pero le soy dependiente se lo agrego
					TreeDataVo mas = alone.get(prnt);
					mas.addNode(itN);
				}
				
				// The alone values are copied to an array first so that nodes can be removed from
				// the map during the scan. Any pending node whose parent is this element is moved
				// under it.
				Object parentColection[] = alone.values().toArray();
				for (int i = parentColection.length-1; i >= 0; i--) {
					TreeDataVo element = (TreeDataVo)parentColection[i]; 
					if(entCmbVo.getValue().equals(element.getParentValue())){
						itN.addNode(element);
						alone.remove(element.getValue());
					}
				}
				if(entId==null) entId = entCmbVo.getBusEntId();
			}
			//master tiene solo valores que realmente son maters
			Collection<TreeDataVo> col = master.values();

			attributeValue.setTreePossibleValues(new ArrayList<TreeDataVo>(col));
			
			attributeValue.setEntityRelated(entId);
		}
	}

	private String buildFieldScript(FrmFieldVo field, int fncType, boolean gridField, UserData u){
		return renderFieldScript(field, fncType, gridField, u, false);
	}
}
