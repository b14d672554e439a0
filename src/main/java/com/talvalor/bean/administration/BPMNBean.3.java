package com.talvalor.bean.administration;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.MonProFormVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProDocEventsVo;
import com.talvalor.vo.ProDocFieldsVo;
import com.talvalor.vo.ProNotMessageVo;
import com.talvalor.vo.ProNotificationVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
 * CLASE BPMNBEAN <br>
 * <b>Descripci&oacute;n:</b><br>
 * Version bpmn del bean
 */

public class BPMNBean extends DogmaAbstractNavigationBean{

	/** Definici&oacute;n del proceso */
	private ProDefinitionVo processDefinition;
	/** Colecci&oacute;n de Pools de creaci&oacute;n */
	private Collection createEventPools = new ArrayList<>();
	/** Colecci&oacute;n de Pools de finalizaci&oacute;n */
	private Collection endEventPools = new ArrayList<>();
	/** Colecci&oacute;n de Pools de Alerta */
	private Collection alertEventPools = new ArrayList<>();
	/** Colecci&oacute;n de Pools de vencimiento */
	private Collection attributeList = new ArrayList<>();
	/** Mensajes de creaci&oacute;n */
	private ProNotMessageVo createMessage = null;
	/** Mensajes de finalizaci&oacute;n */
	private ProNotMessageVo endMessage = null;
	/** Mensajes de alertas */
	private ProNotMessageVo alertMessage = null;
	/** Mensajes de vencimiento */
	private ProNotMessageVo notMessageFour = null;
	/** Formularios de monitoreo asociados al proceso */
	private Collection<MonProFormVo> monProForms;
	/** Accesos de los pools al proceso */
	private Collection<ObjAccessVo> objAccesses;
	
	/** Cubo del proceso **/
	private CubeVo cube = null;
	/** Esquema que requiere BAM **/
	private SchemaVo schema = null;
	/** Actividad que requiere BAM **/
	private SchBusClaActivityVo busClaActivity = null;
	/**
	 * Set on every request from the firstConf parameter.
	 */
	private boolean cubeLoaded;
	private boolean bpmnFlagEnabled = false;
	
	/**
	 * Realiza obtenci&oacute;n de datos a partir de la vista (request).
	 *
	 * @param request El objeto de tipo HttpServletRequest que contiene la petici&oacute;n realizada por el cliente.
	 */	
	@Override
	public void getRequestData( HttpServletRequest request ){
		// processDefinition must already be set before this runs. The method only overwrites
		// fields on it and never creates it, so a null definition fails on the first call.
		processDefinition.setEnvId( getEnvId( request ) ) ;
		// txtName is required. A missing parameter throws NullPointerException. The name is stored
		// upper-cased.
		processDefinition.setProNameCmp(request.getParameter("txtName").toUpperCase());
		processDefinition.setProTitleCmp(request.getParameter("txtTitle"));
		processDefinition.setProDescCmp(request.getParameter("txtDesc"));
		// An empty path is stored as null. A missing parameter also ends up as null.
		processDefinition.setImgPathCmp("".equals( request.getParameter("txtProjImg") )?null:request.getParameter("txtProjImg") );
		if (request.getParameter("txtProAction") != null && request.getParameter("txtProAction").length() > 0)
			processDefinition.setProActionCmp(request.getParameter("txtProAction"));
		else
			processDefinition.setProActionCmp(null);
		if (request.getParameter("txtProType") != null && request.getParameter("txtProType").length() > 0)
			processDefinition.setProTypeCmp(request.getParameter("txtProType"));
		else
			processDefinition.setProTypeCmp(null);
		// When present and non-empty, chkCat must be an integer, or Integer.valueOf throws
		// NumberFormatException.
		if (request.getParameter("chkCat") != null && request.getParameter("chkCat").length() > 0)
			processDefinition.setClaTreIdCmp(Integer.valueOf(request.getParameter("chkCat")));
		else
			processDefinition.setClaTreIdCmp(null);
		// Checkbox flags depend only on whether the parameter is present, not on its value. An
		// unchecked box is not submitted, so it clears its flag on every save.
		processDefinition.setFlagValueCmp(3, request.getParameter("chkHidFun") != null ? true : false);
		processDefinition.setFlagValueCmp(12, request.getParameter("chkCreateFun") != null ? true : false );
		processDefinition.setFlagValueCmp(4, request.getParameter("txtPerDel") != null ? true : false);
		processDefinition.setFlagValueCmp(9,request.getParameter("chkMsgProc") != null ? true : false );
		processDefinition.setFlagValueCmp(10 , request.getParameter("chkMsgEnt") != null ? true : false);
		processDefinition.setFlagValueCmp(11,request.getParameter("chkMsgCustom") != null ? true : false);
		processDefinition.setFlagValueCmp(13,request.getParameter("chkDontAllowCalChange") != null ? true : false);
		String cusMsg = request.getParameter("txtCustomMsg");

		processDefinition.setCustomMsgCmp(cusMsg != null && cusMsg.length() > 0 ?request.getParameter("txtCustomMsg"):null);

		BusEntProcessVo busEntProcessVo;
		// A missing or empty txtBusEnt leaves the current entity link untouched rather than
		// clearing it.
		if (request.getParameter("txtBusEnt") != null &&  request.getParameter("txtBusEnt").length() > 0)
		{
			busEntProcessVo = processDefinition.getEntityProcessVo();
			if (busEntProcessVo != null )
			{
				// The stored link is updated only when the submitted id matches its current entity
				// id. In that case the begin and end states are reset to null. A different id
				// leaves the existing link exactly as it was.
				if (busEntProcessVo.getBusEntId().toString().equals(request.getParameter("txtBusEnt")) )
				{
					busEntProcessVo.setBusEntIdCmp(Integer.valueOf(request.getParameter("txtBusEnt")));
					busEntProcessVo.setBusEntProBeginEntStaId(null);
					busEntProcessVo.setBusEntProEndEntStaId(null);
				}
			}
			else
			{
				// With no existing link, a new one is created with sync type 1 and the submitted
				// entity id.
				busEntProcessVo = new BusEntProcessVo();
				busEntProcessVo.setEntitySyncType(1);
				busEntProcessVo.setEnvId( getEnvId( request ) );
				busEntProcessVo.setBusEntId(Integer.valueOf(request.getParameter("txtBusEnt")));
				processDefinition.setEntityProcessVo(busEntProcessVo);
			}
		}
		
		processDefinition.setQryIdCmp(getParInt(request, "qryId"));	
		
		// A non-null custom template takes priority over the selected one.
		if (getParStr(request, "txtCusTemplate") != null)
			processDefinition.setProExeTemplateCmp(getParStr(request, "txtCusTemplate"));
		else
			processDefinition.setProExeTemplateCmp(getParStr(request, "txtTemplate"));
		
		// A value equal to the text "null" leaves the stored setting unchanged. Any other value
		// overwrites it. The same rule holds for the prefix and suffix fields below.
		if (!"null".equals(getParStr(request, "radIdeNum")))
			processDefinition.setProIdeNumCmp(getParStr(request, "radIdeNum"));
		if (!"null".equals(getParStr(request, "radIdePre")))
			processDefinition.setProIdePreCmp(getParStr(request, "radIdePre"));
		// This reads the prefix type after the update above, so it sees the choice just submitted.
		// The prefix text is written when that type is "F", or whenever the text field is not the
		// text "null".
		if ("F".equals(processDefinition.getProIdePre()) || !"null".equals(getParStr(request, "txtIdePre")))
			processDefinition.setProIdePreFixCmp(getParStr(request, "txtIdePre"));
		if (!"null".equals(getParStr(request, "radIdePos")))
			processDefinition.setProIdePosCmp(getParStr(request, "radIdePos"));
		if ("F".equals(processDefinition.getProIdePos()) || !"null".equals(getParStr(request, "txtIdePos")))
			processDefinition.setProIdePosFixCmp(getParStr(request, "txtIdePos"));
		
		int maxDays = 0;
		int maxHours = 0;
		
		
		if(request.getParameter("txtProDurMaxD") != null && request.getParameter("txtProDurMaxD").length() > 0)
		{
			maxDays = getParInt(request, "txtProDurMaxD");
		}
		
		if(request.getParameter("txtProDurMaxH") != null && request.getParameter("txtProDurMaxH").length() > 0)
		{
			maxHours = getParInt(request, "txtProDurMaxH");
		}
		
		// The duration is stored in hours. For example, 2 days and 5 hours give 2 * 24 + 5 = 53. A
		// missing or empty field counts as 0.
		processDefinition.setProMaxDurationCmp( (maxDays *24) + maxHours);
		
		int alertDays = 0;
		int alertHours = 0;
		
		if(request.getParameter("txtProDurAleD") != null && request.getParameter("txtProDurAleD").length() > 0)
		{
			alertDays = getParInt(request, "txtProDurAleD");
		}
		
		if(request.getParameter("txtProDurAleH") != null && request.getParameter("txtProDurAleH").length() > 0)
		{
			alertHours = getParInt(request, "txtProDurAleH");
		}
		
		// The alert duration uses the same conversion to hours. For example, 1 day and 6 hours
		// give 24 + 6 = 30.
		processDefinition.setProAlertDurationCmp( (alertDays *24) + alertHours);
		
		
		ProNotificationVo proNotification = null;
		boolean remindersFlag = false;
		// Only the notifications already held in the generic map are updated. This loop never adds
		// or removes entries.
		Iterator iterator = processDefinition.getProNotGeneric().keySet().iterator();
		
		while(iterator.hasNext())
		{
			proNotification = (ProNotificationVo) processDefinition.getProNotGeneric().get(iterator.next());
			proNotification.setEnvId( getEnvId(request) );
			proNotification.setProNotOnCreateCmp(getParInt(request, "proCre" + proNotification.getProNotTo()));
			// If the main control gives 0, the companion field with the suffix "L" is used
			// instead. A null result is kept as it is. The same fallback applies to end, alert and
			// overdue below.
			if(proNotification.getProNotOnCreate() != null && proNotification.getProNotOnCreate() == 0  )
			{
				proNotification.setProNotOnCreateCmp(getParInt(request, "proCre" + proNotification.getProNotTo()  +"L"));
				
			}
			
			proNotification.setProNotOnEndCmp(getParInt(request, "proEnd" + proNotification.getProNotTo()));
			if(proNotification.getProNotOnEnd() != null && proNotification.getProNotOnEnd() == 0  )
			{
				proNotification.setProNotOnEndCmp(getParInt(request, "proEnd" + proNotification.getProNotTo() +"L"));
				
			}
			
			proNotification.setProNotOnAlertCmp(getParInt(request, "proAle" + proNotification.getProNotTo()));
			if(proNotification.getProNotOnAlert() != null && proNotification.getProNotOnAlert() == 0  )
			{
				proNotification.setProNotOnAlertCmp(getParInt(request, "proAle" + proNotification.getProNotTo() +"L"));
				
			}
			proNotification.setProNotOnOverdueCmp(getParInt(request, "proOve" + proNotification.getProNotTo()));
			if(proNotification.getProNotOnOverdue() != null && proNotification.getProNotOnOverdue() == 0  )
			{
				proNotification.setProNotOnOverdueCmp(getParInt(request, "proOve" + proNotification.getProNotTo() +"L"));
				
			}
			
			// This records whether any notification holds a setting. The value feeds the flag
			// computed after the loop.
			if(!remindersFlag && !proNotification.isEmpty())
			{
				remindersFlag = true;
			}
			
		}
		
		processDefinition.calculateProAlertType(request.getParameter("chkNotEma") != null, request.getParameter("chkNotMes") != null, request.getParameter("chkNotChat") != null );
		 
		// Pools de notificación
		boolean poolSelection = (createEventPools.size() > 0 || endEventPools.size() > 0 || alertEventPools.size() > 0 || attributeList.size() > 0 );
		// This flag is set only when an alert type exists and at least one pool list or reminder
		// is non-empty. It reads getProAlertType, so it must stay after calculateProAlertType
		// above.
		processDefinition.setFlagValueCmp(5, processDefinition.getProAlertType() != null && (poolSelection || remindersFlag) );
		// These pool collections and messages are not filled in this method. They carry whatever
		// was placed in the bean's fields before this call.
		processDefinition.setProNotPoolCreate(createEventPools);
		processDefinition.setProNotPoolEnd(endEventPools);
		processDefinition.setProNotPoolAlert(alertEventPools);
		processDefinition.setProNotPoolOverdue(attributeList);
		processDefinition.setProNotMessage(createMessage);
		processDefinition.setProNotMessage(endMessage);
		processDefinition.setProNotMessage(alertMessage);
		processDefinition.setProNotMessage(notMessageFour);
		processDefinition.setProDefinitionXml(request.getParameter("txtMap"));
		
		// Recepción de atributos valor
		processDefinition.setAttId1Cmp(getParInt(request, "hidAttId1"));
		processDefinition.setAttId2Cmp(getParInt(request, "hidAttId2"));
		processDefinition.setAttId3Cmp(getParInt(request, "hidAttId3"));
		processDefinition.setAttId4Cmp(getParInt(request, "hidAttId4"));
		processDefinition.setAttId5Cmp(getParInt(request, "hidAttId5"));
		// Recepción de atributos numéricos
		processDefinition.setAttIdNum1Cmp(getParInt(request, "hidAttIdNum1"));
		processDefinition.setAttIdNum2Cmp(getParInt(request, "hidAttIdNum2"));
		processDefinition.setAttIdNum3Cmp(getParInt(request, "hidAttIdNum3"));
		// Recepción de atributos fecha
		processDefinition.setAttIdDte1Cmp(getParInt(request, "hidAttIdDte1"));
		processDefinition.setAttIdDte2Cmp(getParInt(request, "hidAttIdDte2"));
		processDefinition.setAttIdDte3Cmp(getParInt(request, "hidAttIdDte3"));
		
		// generación de la colección de atributos
		Collection proAttributes = new ArrayList();
		AttributeVo attributeVo = null;
		
		// Atributos tipo valor
		if(processDefinition.getAttId1() != null)
		{
			attributeVo = new AttributeVo();
			attributeVo.setAttId(processDefinition.getAttId1());
			attributeVo.setAttName(getParStr(request, "txtAttName1"));
			proAttributes.add(attributeVo);
		}
		
		if(processDefinition.getAttId2() != null)
		{
			attributeVo = new AttributeVo();
			attributeVo.setAttId(processDefinition.getAttId2());
			attributeVo.setAttName(getParStr(request, "txtAttName2"));
			proAttributes.add(attributeVo);
		}

		if(processDefinition.getAttId3() != null)
		{
			attributeVo = new AttributeVo();
			attributeVo.setAttId(processDefinition.getAttId3());
			attributeVo.setAttName(getParStr(request, "txtAttName3"));
			proAttributes.add(attributeVo);
		}
		
		if(processDefinition.getAttId4() != null)
		{
			attributeVo = new AttributeVo();
			attributeVo.setAttId(processDefinition.getAttId4());
			attributeVo.setAttName(getParStr(request, "txtAttName4"));
			proAttributes.add(attributeVo);
		}
		
		if(processDefinition.getAttId5() != null)
		{
			attributeVo = new AttributeVo();
			attributeVo.setAttId(processDefinition.getAttId5());
			attributeVo.setAttName(getParStr(request, "txtAttName5"));
			proAttributes.add(attributeVo);
		}
		// Atributos tipo numérico
		
		if(processDefinition.getAttIdNum1() != null)
		{
			attributeVo = new AttributeVo();
			attributeVo.setAttId(processDefinition.getAttIdNum1());
			attributeVo.setAttName(getParStr(request, "txtAttNameNum1"));
			proAttributes.add(attributeVo);
		}
		
		if(processDefinition.getAttIdNum2() != null)
		{
			attributeVo = new AttributeVo();
			attributeVo.setAttId(processDefinition.getAttIdNum2());
			attributeVo.setAttName(getParStr(request, "txtAttNameNum2"));
			proAttributes.add(attributeVo);
		}
		
		if(processDefinition.getAttIdNum3() != null)
		{
			attributeVo = new AttributeVo();
			attributeVo.setAttId(processDefinition.getAttIdNum3());
			attributeVo.setAttName(getParStr(request, "txtAttNameNum3"));
			proAttributes.add(attributeVo);
		}
		// atributos tipo fecha

		if(processDefinition.getAttIdDte1() != null)
		{
			attributeVo = new AttributeVo();
			attributeVo.setAttId(processDefinition.getAttIdDte1());
			attributeVo.setAttName(getParStr(request, "txtAttNameDte1"));
			proAttributes.add(attributeVo);
		}
		
		if(processDefinition.getAttIdDte2() != null)
		{
			attributeVo = new AttributeVo();
			attributeVo.setAttId(processDefinition.getAttIdDte2());
			attributeVo.setAttName(getParStr(request, "txtAttNameDte2"));
			proAttributes.add(attributeVo);
		}		
		
		if(processDefinition.getAttIdDte3() != null)
		{
			attributeVo = new AttributeVo();
			attributeVo.setAttId(processDefinition.getAttIdDte3());
			attributeVo.setAttName(getParStr(request, "txtAttNameDte3"));
			proAttributes.add(attributeVo);
		}
		// seteo de la colección en el vo
		processDefinition.setProAttributes(proAttributes);
		
		// "0" stands for no calendar and stores null. Any other value must be numeric.
		if(request.getParameter("selCal") != null && !request.getParameter("selCal").equals("0"))
		{
			processDefinition.setCalendarIdCmp(Integer.valueOf(request.getParameter("selCal")));
		}else
			processDefinition.setCalendarIdCmp(null);
		
		if(request.getParameter("selPrj") != null && !request.getParameter("selPrj").equals("0"))
		{
			processDefinition.setPrjIdCmp(Integer.valueOf(request.getParameter("selPrj")));
		}
		else
		{
			processDefinition.setPrjIdCmp(null);
		}
		
		processDefinition.setFlagValueCmp(6, getParStr(request, "chkLibTas") != null);
		
		// Once chkReaGru is present, reaGroups must hold an integer. A missing or non-numeric
		// value throws NumberFormatException.
		if(request.getParameter("chkReaGru") != null  )
		{
			processDefinition.setProGruReasignCmp(Integer.valueOf(request.getParameter("reaGroups")));
		}
		else
		{
			processDefinition.setProGruReasignCmp(null);
		}
		
		// Formularios de monitoreo
		monProForms = new ArrayList<>();
		String[] chkMonForm = request.getParameterValues("chkMonForm");
		String[] ordMonForm = request.getParameterValues("ordMonForm");
		// The order follows the position of the checked forms in the request: 1, 2, 3 and so on.
		int itemOrd = 1;
		MonProFormVo monProForm;
		if(chkMonForm != null)
		{
			for(int itemChk = 0; itemChk < chkMonForm.length; itemChk++)
			{
				monProForm = new MonProFormVo();
				monProForm.setEnvId(getEnvId(request));
				monProForm.setFrmId(Integer.valueOf(chkMonForm[itemChk]));
				monProForm.setProId(processDefinition.getProId());
				monProForm.setProVerId(processDefinition.getProVerId());
				monProForm.setProFrmOrder(itemOrd++);
				monProForms.add(monProForm);
			}
		}
		
		boolean usePrjPerms = "on".equals(request.getParameter("usePrjPerms"));
		ObjAccessVo access;
		// The access list is rebuilt on every call, so previous rows are discarded.
		objAccesses = new ArrayList<>();
		
		if(!usePrjPerms)
		{
			String[] hidRep = request.getParameterValues("hidPoolId");
			String[] hidRead = request.getParameterValues("hidRead");
			String[] hidMod = request.getParameterValues("hidMod");
			
			if(hidRep != null)
			{
				// hidPoolId, hidRead and hidMod are parallel arrays read by the same index. The
				// read and modify arrays need at least as many entries as the pool ids, or the
				// loop throws.
				for(int itemChk = 0; itemChk < hidRep.length; itemChk++)
				{
					access = new ObjAccessVo();
					access.setEnvId(getEnvId(request));
					access.setObjAccId(processDefinition.getProId());
					access.setFlagValue(10, true);
					access.setEntitySyncType(2);
					access.setPoolId(Integer.valueOf(hidRep[itemChk]));
					access.setObjAccUsePrj(0);
					access.setObjAccReadOnly(Integer.valueOf(hidRead[itemChk]));
					access.setObjAccReadWrite(Integer.valueOf(hidMod[itemChk]));
					objAccesses.add(access);
				}
			}
		}
		else
		{
			// With project permissions there is a single row: pool id -1 and use-project 1. Any
			// per-pool rows submitted in the request are ignored.
			access = new ObjAccessVo();
			access.setEnvId(getEnvId(request));
			access.setObjAccId(processDefinition.getProId());
			access.setFlagValue(10, true);
			access.setEntitySyncType(2);
			access.setPoolId(-1);
			access.setObjAccUsePrj(1);
			objAccesses.add(access);
		}
		
	    // An empty document id is stored as null, the same as the image paths below.
	    processDefinition.setProUniqueId("".equals( request.getParameter("txtDocID") )?null:request.getParameter("txtDocID") );
	    processDefinition.setFlagValueCmp(7 , request.getParameter("txtDocIncFront") != null);
	    processDefinition.setFlagValueCmp(8 , request.getParameter("txtDocIncHead") != null);
	    processDefinition.setProHeaderImage("".equals( request.getParameter("txtProjHeadImg") )?null:request.getParameter("txtProjHeadImg"));
	    processDefinition.setProFrontImage("".equals( request.getParameter("txtProjFrontImg") )?null:request.getParameter("txtProjFrontImg"));
	    // The document fields object is created on the first save so the setters below have a
	    // target.
	    if(processDefinition.getProDocFields() == null )
	    {
	    	processDefinition.setProDocFields(new ProDocFieldsVo());	    	
	    }
	    processDefinition.getProDocFields().setEnvId( getEnvId(request)); 
	    processDefinition.getProDocFields().setProDocObjCmp(truncate(request.getParameter("areaObj")));  
	    processDefinition.getProDocFields().setProDocField1( truncate(request.getParameter("areaDoc1")) );  
	    processDefinition.getProDocFields().setProDocField2( truncate(request.getParameter("areaDoc2")) );  
	    processDefinition.getProDocFields().setProDocField3( truncate(request.getParameter("areaDoc3")) );  
	    processDefinition.getProDocFields().setProDocField4( truncate(request.getParameter("areaDoc4")) );  
	    processDefinition.getProDocFields().setProDocField5( truncate(request.getParameter("areaDoc5")) );  
	    processDefinition.getProDocFields().setProDocField6( truncate(request.getParameter("areaDoc6")) );  
	    processDefinition.getProDocFields().setProDocField7( truncate(request.getParameter("areaDoc7")) );  
	    processDefinition.getProDocFields().setProDocField8( truncate(request.getParameter("areaDoc8")) );  
	    processDefinition.getProDocFields().setProDocField9( truncate(request.getParameter("areaDoc9")) );  
	    processDefinition.getProDocFields().setProDocField10( truncate(request.getParameter("areaDoc10")) );  
	    processDefinition.getProDocFields().setProDocField11( truncate(request.getParameter("areaDoc11")) );  
	    processDefinition.getProDocFields().setProDocField12( truncate(request.getParameter("areaDoc12")) );  
	    processDefinition.getProDocFields().setProDocField13( truncate(request.getParameter("areaDoc13")) );  
	    processDefinition.getProDocFields().setProDocField14( truncate(request.getParameter("areaDoc14")) );  
	    processDefinition.getProDocFields().setProDocField15( truncate(request.getParameter("areaDoc15")) );
	    // aqui se almacenan los labels
	    processDefinition.getProDocFields().setProDocField1Desc( request.getParameter("txtDoc1") );  
	    processDefinition.getProDocFields().setProDocField2Desc( request.getParameter("txtDoc2") );  
	    processDefinition.getProDocFields().setProDocField3Desc( request.getParameter("txtDoc3") );  
	    processDefinition.getProDocFields().setProDocField4Desc( request.getParameter("txtDoc4") );  
	    processDefinition.getProDocFields().setProDocField5Desc( request.getParameter("txtDoc5") );  
	    processDefinition.getProDocFields().setProDocField6Desc( request.getParameter("txtDoc6") );  
	    processDefinition.getProDocFields().setProDocField7Desc( request.getParameter("txtDoc7") );  
	    processDefinition.getProDocFields().setProDocField8Desc( request.getParameter("txtDoc8") );  
	    processDefinition.getProDocFields().setProDocField9Desc( request.getParameter("txtDoc9") );  
	    processDefinition.getProDocFields().setProDocField10Desc( request.getParameter("txtDoc10") );
	    processDefinition.getProDocFields().setProDocField11Desc( request.getParameter("txtDoc11") );  
	    processDefinition.getProDocFields().setProDocField12Desc( request.getParameter("txtDoc12") );  
	    processDefinition.getProDocFields().setProDocField13Desc( request.getParameter("txtDoc13") );  
	    processDefinition.getProDocFields().setProDocField14Desc( request.getParameter("txtDoc14") );  
	    processDefinition.getProDocFields().setProDocField15Desc( request.getParameter("txtDoc15") );    
	    
	    ProDocEventsVo proDocnVo = null; 
    	// The event list is replaced on every call. Only fields with non-empty text this time add
    	// an event, each under its own fixed event id.
    	processDefinition.setProDocEvents(new ArrayList());    	
    	if (request.getParameter("txtEvtCre") != null && request.getParameter("txtEvtCre").length() > 0)
    	{
    		proDocnVo = new ProDocEventsVo();
    		proDocnVo.setEnvId( getEnvId(request) );
    		proDocnVo.setEvtId(12);
    		proDocnVo.setEvtDoc(request.getParameter("txtEvtCre"));
    		processDefinition.getProDocEvents().add(proDocnVo); 
    		
    	}
    	
    	if (request.getParameter("txtEvtFin") != null && request.getParameter("txtEvtFin").length() > 0)
    	{
    		proDocnVo = new ProDocEventsVo();
    		proDocnVo.setEnvId( getEnvId(request) );
    		proDocnVo.setEvtId(13);
    		proDocnVo.setEvtDoc(request.getParameter("txtEvtFin"));
    		processDefinition.getProDocEvents().add(proDocnVo); 
    		
    	}
    	
    	if (request.getParameter("txtEvtCan") != null && request.getParameter("txtEvtCan").length() > 0)
    	{
    		proDocnVo = new ProDocEventsVo();
    		proDocnVo.setEnvId( getEnvId(request) );
    		proDocnVo.setEvtId(14);
    		proDocnVo.setEvtDoc(request.getParameter("txtEvtCan"));
    		processDefinition.getProDocEvents().add(proDocnVo);   		
    	}
    	
    	if (request.getParameter("txtEvtSus") != null && request.getParameter("txtEvtSus").length() > 0)
    	{
    		proDocnVo = new ProDocEventsVo();
    		proDocnVo.setEnvId( getEnvId(request) );
    		proDocnVo.setEvtId(33);
    		proDocnVo.setEvtDoc(request.getParameter("txtEvtSus"));
    		processDefinition.getProDocEvents().add(proDocnVo);    		
    	}
    	
    	if (request.getParameter("txtEvtRea") != null && request.getParameter("txtEvtRea").length() > 0)
    	{
    		proDocnVo = new ProDocEventsVo();
    		proDocnVo.setEnvId( getEnvId(request) );
    		proDocnVo.setEvtId(34);
    		proDocnVo.setEvtDoc(request.getParameter("txtEvtRea"));
    		processDefinition.getProDocEvents().add(proDocnVo);    		
    	}
    	
    	if (request.getParameter("txtEvtAtr") != null && request.getParameter("txtEvtAtr").length() > 0)
    	{
    		proDocnVo = new ProDocEventsVo();
    		proDocnVo.setEnvId( getEnvId(request) );
    		proDocnVo.setEvtId(15);
    		proDocnVo.setEvtDoc(request.getParameter("txtEvtAtr"));
    		processDefinition.getProDocEvents().add(proDocnVo);    		
    	}
    	
    	if (request.getParameter("txtEvtVen") != null && request.getParameter("txtEvtVen").length() > 0)
    	{
    		proDocnVo = new ProDocEventsVo();
    		proDocnVo.setEnvId( getEnvId(request) );
    		proDocnVo.setEvtId(16);
    		proDocnVo.setEvtDoc(request.getParameter("txtEvtVen"));
    		processDefinition.getProDocEvents().add(proDocnVo);    		
    	}
    	
    	if (request.getParameter("txtEvtRol") != null && request.getParameter("txtEvtRol").length() > 0)
    	{
    		proDocnVo = new ProDocEventsVo();
    		proDocnVo.setEnvId( getEnvId(request) );
    		proDocnVo.setEvtId(35);
    		proDocnVo.setEvtDoc(request.getParameter("txtEvtRol"));
    		processDefinition.getProDocEvents().add(proDocnVo);    		
    	}
    	
    	if (request.getParameter("txtEvtDet") != null && request.getParameter("txtEvtDet").length() > 0)
    	{
    		proDocnVo = new ProDocEventsVo();
    		proDocnVo.setEnvId( getEnvId(request) );
    		proDocnVo.setEvtId(31);
    		proDocnVo.setEvtDoc(request.getParameter("txtEvtDet"));
    		processDefinition.getProDocEvents().add(proDocnVo);    		
    	}
    	
        // cubeLoaded is true only when firstConf is exactly "true". Any other value, or none,
        // gives false.
        if(request.getParameter("firstConf") != null && "true".equals(request.getParameter("firstConf")) ){
        	cubeLoaded = true;
        }else{
        	cubeLoaded = false;
        }
        
        // bam        
        if(request.getParameter("chkCreateCbe") != null && "on".equals(request.getParameter("chkCreateCbe")) )
        {
        	buildSchemaFromRequest(request);
        }
        else if(cube != null)
        {
        	processDefinition.setCubeUpdate(true);
        	// The cube id and the BAM fields are cleared only when the delete succeeds. On failure
        	// they stay set and an error message is queued, so the next save without the checkbox
        	// tries the delete again.
        	if(deleteProcessCubeData(getUserData(request).getUserId())) // elimina registros 
        	{
        		processDefinition.setCubeId(null);
        		schema = null;
        		cube = null;
                busClaActivity = null;
        	}
        	else
        		addMessage("Error al eliminar el cubo");        	
        }
        
        // This is true only when delScenarios is exactly "true". It is reset on every call.
        bpmnFlagEnabled = "true".equals( request.getParameter("delScenarios") );
        
	}
	
	
}
