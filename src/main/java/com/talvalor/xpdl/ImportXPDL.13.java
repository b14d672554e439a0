package com.talvalor.xpdl;

import biz.lanrevik.x2009.apiaXPDL21.PackageDocument;
import biz.lanrevik.x2009.apiaXPDL21.ProcessType;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.MonProFormVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProNotMessageVo;
import com.talvalor.vo.ProNotificationVo;
import com.talvalor.vo.WsPublicationVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.db.dataAccess.DBConnection;
import com.st.util.labels.LabelManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ImportXPDL {

	/**
	 * XPDL attributes per process id. A new definition gives a slot only to the first five string,
	 * three number and three date attributes.
	 */
	private HashMap<String, ArrayList<AttributeXPDL>> xpdlAttributesByProcess = new HashMap<String, ArrayList<AttributeXPDL>>();

	private HashMap<String, ArrayList<ArrayList<String>>> attributeNameLists = new HashMap<String, ArrayList<ArrayList<String>>>();

	/**
	 * Per document name, the mapping entries of its processes. An entry holds the process name at
	 * 0, the process id at 1, its ProcessChildren at 2, a created flag at 3, the title at 5 and
	 * the execution action at 6. Inner keys are checked against sub-process activity names in
	 * containsProcess.
	 */
	private HashMap<String, HashMap<String, ArrayList>> processesByDocument = new HashMap<String, HashMap<String,ArrayList>>();
	/**
	 * Looked up by process name. The value is used as the name of the parent whose child entry
	 * gets marked created.
	 */
	private HashMap<String, String> descriptionsByProcess = new HashMap<String, String>();
	private HashMap<String, String> generatedIds = new HashMap<String, String>();
	/**
	 * Web service publication per process id, attached to the definition when present.
	 */
	private HashMap<String, WsPublicationVo> wsPublications = new HashMap<String, WsPublicationVo>();
	private boolean loaded = false;  

	
	/**
	 * Builds a new definition for one XPDL process with default settings, or copies from the
	 * template when pdtv is given. Throws DogmaException when sProCmp is null or empty.
	 */
	private ProDefinitionVo createProDefinition(DBConnection oConn, UserData oUserData, String sProCmp
				, String sProTitle, String sPath, String sProId, String docName, PackageDocument doc
				, Integer idProgramacion, String sActExecution, ProDefinitionVo pdtv, String sDescription) throws DogmaException
	{
		
		if(sProCmp != null && sProCmp.length() > 0) {
			
			if(pdtv != null) {
				// On this path sDescription is not used; the description comes from the template.
				return createProDefinitionFrom(true, oConn, oUserData, sProCmp, sProTitle, sPath, sProId, docName, doc, idProgramacion, sActExecution, pdtv);
			}
			
			ProDefinitionVo procDef = new ProDefinitionVo();
			
			procDef.generateProDefinitionXml();
			// Notificaciones por Defecto
			procDef.setProNotGeneric(null, oUserData.getEnvironmentId());
			procDef.setProNotMessages(null, oUserData.getEnvironmentId(), oUserData.getLabelSetId(), oUserData.getLangId());
			
			//<--	Comienzo: Datos Basicos	-->//
			procDef.setEntitySyncType(1);
			/*!!--GLOBAL_EDIT--!!*/procDef.setEnvId(oUserData.getEnvironmentId());
			procDef.setProNameCmp(toDbName(sProCmp));
			// The title falls back to the raw sProCmp, not the toDbName form used for the name.
			if(sProTitle!=null && sProTitle.trim().length()>0)
				procDef.setProTitleCmp(sProTitle);
			else
				procDef.setProTitleCmp(sProCmp);
			procDef.setProDescCmp(sDescription);
			procDef.setImgPathCmp(null);
			// A null or empty action defaults to "C".
			if(sActExecution!=null && sActExecution.length()>0)
				procDef.setProActionCmp(sActExecution);
			else
				procDef.setProActionCmp("C");
			procDef.setProTypeCmp("A");
			procDef.setClaTreIdCmp(null);
			
			// Flags de estado
			procDef.setFlagValueCmp(3, false);
			// Of these status flags only 9 is turned on. Flags 13 and 18 are not set here, while
			// the template path copies them.
			procDef.setFlagValueCmp(12, false);
			procDef.setFlagValueCmp(4, false);
			procDef.setFlagValueCmp(9, true);
			procDef.setFlagValueCmp(10, false);
			procDef.setFlagValueCmp(11, false);
			procDef.setFlagValueCmp(14, false);
			procDef.setFlagValueCmp(15, false);
			procDef.setFlagValueCmp(16, false);
			
			procDef.setCustomMsgCmp(null);
			
			if(idProgramacion != null){
				BusEntProcessVo bep = new BusEntProcessVo();
				bep.setEntitySyncType(1);
				/*!!--GLOBAL_EDIT--!!*/bep.setEnvId(oUserData.getEnvironmentId());
				bep.setBusEntId(idProgramacion);
				procDef.setEntityProcessVo(bep);
			}
			
			//<--	Fin: Datos Basicos	-->//

			//<-- Comienza: Identificador Unico de Proceso	--!>
			procDef.setQryIdCmp(null);
			procDef.setProExeTemplateCmp(null);

			procDef.setProIdeNumCmp("A");
			procDef.setProIdePreCmp("N");							//Existe Prefijo
			procDef.setProIdePreFixCmp(null);						//Prefijo fijo
			procDef.setProIdePosCmp("N");							//Existe Sufijo
			procDef.setProIdePosFixCmp(null);						//Sufijo fijo
			//<-- Fin: Identificador Unico de Proceso	--!>

			//<--	Comienzo: Solo Planes	-->//
			procDef.setProMaxDurationCmp(0);						//Tiempo de vida
			procDef.setProAlertDurationCmp(0);						//Tiempo alerta
			//<--	Fin: Solo Planes	-->//
			
			//<--	Comienzo: Notificaciones	-->//
			ProNotificationVo defaultPronot = null;
			// Clears the event settings on every generic notification that setProNotGeneric
			// produced for this environment.
			for(Iterator itProNot = procDef.getProNotGeneric().keySet().iterator(); itProNot.hasNext();){
	 			defaultPronot = (ProNotificationVo) procDef.getProNotGeneric().get(itProNot.next());
	 			defaultPronot.setEnvId(oUserData.getEnvironmentId());
	 			defaultPronot.setProNotOnCreateCmp(null);
	 			defaultPronot.setProNotOnEndCmp(null);
	 			defaultPronot.setProNotOnAlertCmp(null);
	 			defaultPronot.setProNotOnOverdueCmp(null);
			}
			
			procDef.setProAlertTypeCmp(null);

			procDef.setFlagValueCmp(5, false);

			procDef.setProNotPoolCreate(new ArrayList());
			procDef.setProNotPoolEnd(new ArrayList());
			procDef.setProNotPoolAlert(new ArrayList());
			procDef.setProNotPoolOverdue(new ArrayList());

			// One default message per event (create, end, alert, overdue), taken from labels in
			// the user's label set and language.
			ProNotMessageVo proNotVo = new ProNotMessageVo();
			proNotVo.setProNotEvent(ProNotMessageVo.NOTIFICATION_EVENT_CREATE);
			proNotVo.setProNotMessage(LabelManager.getName(oUserData.getLabelSetId(), oUserData.getLangId(), "lblProNotMesTxtC"));
			procDef.setProNotMessage(proNotVo);

			proNotVo = new ProNotMessageVo();
			proNotVo.setProNotEvent(ProNotMessageVo.NOTIFICATION_EVENT_END);
			proNotVo.setProNotMessage(LabelManager.getName(oUserData.getLabelSetId(), oUserData.getLangId(), "lblProNotMesTxtE"));
			procDef.setProNotMessage(proNotVo);

			proNotVo = new ProNotMessageVo();
			proNotVo.setProNotEvent(ProNotMessageVo.NOTIFICATION_EVENT_ALERT);
			proNotVo.setProNotMessage(LabelManager.getName(oUserData.getLabelSetId(), oUserData.getLangId(), "lblProNotMesTxtA"));
			procDef.setProNotMessage(proNotVo);

			proNotVo = new ProNotMessageVo();
			proNotVo.setProNotEvent(ProNotMessageVo.NOTIFICATION_EVENT_OVERDUE);
			proNotVo.setProNotMessage(LabelManager.getName(oUserData.getLabelSetId(), oUserData.getLangId(), "lblProNotMesTxtO"));
			procDef.setProNotMessage(proNotVo);
			
			//<--	Fin: Notificaciones	-->//

			//<--	Comienzo: XML del proceso	-->//
			
			ArrayList simpleXML = collectProcessXml(oUserData, sProId, doc);
			
			/*!!--XML_PD--!!*/procDef.setProDefinitionXml((String) simpleXML.get(1));
			/*!!--XML_PD_FULL--!!*/procDef.setProDefinitionXmlFull((String) simpleXML.get(0));
			
			//<--	Comienzo: Caracteristicas BPMN	-->//
			procDef.setCompleteXPDL((String) simpleXML.get(0));// Toda la definicion del XPDL
			
			procDef.setSimpleXPDL((String) simpleXML.get(1)); // El XML con algunas modificaciones hechas para Apia
			
			//<--	Fin: Caracteristicas BPMN	-->//
			
			//<--	Fin: XML del proceso	-->//
			
			//<--Comienzo Atributos del proceso
			Collection attributeVos = new ArrayList();
			AttributeVo attributeVo = null;
			
			int cantStrAtt = 0;
			int cantNumAtt = 0;
			int cantDteAtt = 0;
			
			// Slots are filled in XPDL order within each type. Type letters compare ignoring case,
			// and any other type gets no slot.
			if(xpdlAttributesByProcess.get(sProId) != null)
			for(int i = 0; i < xpdlAttributesByProcess.get(sProId).size(); i++) {
				AttributeXPDL xpdlAttribute = xpdlAttributesByProcess.get(sProId).get(i);
				attributeVo = new AttributeVo();
				
				if(xpdlAttribute.getType().equalsIgnoreCase("S")) {
					// Cases 0 to 4 fill the five string slots. Once they are used, each further
					// string attribute only prints the message and gets no slot.
					if(cantStrAtt < 6) {
						switch(cantStrAtt) {
							case 0 :
								procDef.setAttId1Cmp(xpdlAttribute.getId());
								attributeVo.setAttId(procDef.getAttId1());
								cantStrAtt++;
							break;
							case 1 :
								procDef.setAttId2Cmp(xpdlAttribute.getId());
								attributeVo.setAttId(procDef.getAttId2());
								cantStrAtt++;
							break;
							case 2 :
								procDef.setAttId3Cmp(xpdlAttribute.getId());
								attributeVo.setAttId(procDef.getAttId3());
								cantStrAtt++;
							break;
							case 3 :
								procDef.setAttId4Cmp(xpdlAttribute.getId());
								attributeVo.setAttId(procDef.getAttId4());
								cantStrAtt++;
							break;
							case 4 :
								procDef.setAttId5Cmp(xpdlAttribute.getId());
								attributeVo.setAttId(procDef.getAttId5());
								cantStrAtt++;
							break;
							default:
								System.out.println("Se excedió la cantidad posible de atributos de tipo String.");
							break;
						}
					}
				} else if(xpdlAttribute.getType().equalsIgnoreCase("N")) {
					// Number slots stop at three; a fourth or later number attribute only prints
					// the message.
					if(cantNumAtt < 4) {
						switch(cantNumAtt) {
							case 0 :
								procDef.setAttIdNum1Cmp(xpdlAttribute.getId());
								attributeVo.setAttId(procDef.getAttIdNum1());
								cantNumAtt++;
							break;
							case 1 :
								procDef.setAttIdNum2Cmp(xpdlAttribute.getId());
								attributeVo.setAttId(procDef.getAttIdNum2());
								cantNumAtt++;
							break;
							case 2 :
								procDef.setAttIdNum3Cmp(xpdlAttribute.getId());
								attributeVo.setAttId(procDef.getAttIdNum3());
								cantNumAtt++;
							break;
							default:
								System.out.println("Se excedió la cantidad posible de atributos de tipo Numérico.");
							break;
						}
					}
				} else if(xpdlAttribute.getType().equalsIgnoreCase("D")) {
					// Date slots stop at three; a fourth or later date attribute only prints the
					// message.
					if(cantDteAtt < 4) {
						switch(cantDteAtt) {
							case 0 :
								procDef.setAttIdDte1Cmp(xpdlAttribute.getId());
								attributeVo.setAttId(procDef.getAttIdDte1());
								cantDteAtt++;
							break;
							case 1 :
								procDef.setAttIdDte2Cmp(xpdlAttribute.getId());
								attributeVo.setAttId(procDef.getAttIdDte2());
								cantDteAtt++;
							break;
							case 2 :
								procDef.setAttIdDte3Cmp(xpdlAttribute.getId());
								attributeVo.setAttId(procDef.getAttIdDte3());
								cantDteAtt++;
							break;
							default:
								System.out.println("Se excedió la cantidad posible de atributos de tipo Fecha.");
							break;
						}
					}
				}
				
				// Only attributes that received a slot id are added to the definition's attribute
				// list.
				if(attributeVo.getAttId() != null) {
					attributeVo.setAttName(xpdlAttribute.getName());
					attributeVos.add(attributeVo);
				}
			}
			
				//Insertando todos los Atributos
				procDef.setProAttributes(attributeVos);
			//Fin Atributos del Proceso --!>
			
				
			procDef.setCalendarIdCmp(null);

			procDef.setPrjIdCmp(null);

			procDef.setCusDocMonId(null);
			procDef.setFlagValueCmp(6, false);
			procDef.setProGruReasignCmp(null);
			
			//Asigno proceso a BPMN y realizo publicacion en caso de existir
			procDef.setIsBpmn(1);
			// The publication lookup uses the XPDL process id, not the mapped name.
			WsPublicationVo wspublication = wsPublications.get(sProId);
			if(wspublication != null) 
				procDef.setWsPublicationVo(wspublication);

			return procDef;
		}
		
		// Reached only when sProCmp is null or empty.
		throw new DogmaException("No se pudo hacer el mapeo al proceso de Apia, el proceso no tiene nombre.");
	}

	/**
	 * Copies the template's settings, flags, notifications, numbering, durations and attribute
	 * slot ids onto a new definition. Only the name, title, action, business entity link, XPDL and
	 * publication come from the import. Attribute slots are copied rather than derived from the
	 * XPDL attributes, and no attribute list is set. pdtv must not be null.
	 */
	private ProDefinitionVo createProDefinitionFrom(boolean checkAttributes, DBConnection oConn, UserData oUserData, String sProCmp
			, String sProTitle, String sPath, String sProId, String docName, PackageDocument doc
			, Integer idProgramacion, String sActExecution, ProDefinitionVo pdtv) throws DogmaException
	{
		ProDefinitionVo procDef = new ProDefinitionVo();
		
		if(sProCmp != null && sProCmp.length() > 0) {
			
			procDef.generateProDefinitionXml();
			// Notificaciones por Defecto
			procDef.setProNotGeneric(pdtv.getProNotGeneric().values(), oUserData.getEnvironmentId());
			procDef.setProNotMessages(pdtv.getProNotMessages().values(), oUserData.getEnvironmentId(), oUserData.getLabelSetId(), oUserData.getLangId());
			
			//<--	Comienzo: Datos Basicos	-->//
			procDef.setEntitySyncType(1);
			/*!!--GLOBAL_EDIT--!!*/procDef.setEnvId(oUserData.getEnvironmentId());
			procDef.setProNameCmp(toDbName(sProCmp));
			if(sProTitle!=null && sProTitle.trim().length()>0)
				procDef.setProTitleCmp(sProTitle);
			else
				procDef.setProTitleCmp(sProCmp);
			procDef.setImgPathCmp(pdtv.getImgPath());
			procDef.setProDescCmp(pdtv.getProDesc());
			if(sActExecution!=null && sActExecution.length()>0)
				procDef.setProActionCmp(sActExecution);
			else
				procDef.setProActionCmp("C");
			procDef.setProTypeCmp("A");
			procDef.setClaTreIdCmp(pdtv.getClaTreId());
			
			// Flags de estado
			procDef.setFlagValueCmp(3, pdtv.getFlagValue(3));
			procDef.setFlagValueCmp(12, pdtv.getFlagValue(12));
			procDef.setFlagValueCmp(4, pdtv.getFlagValue(4));
			procDef.setFlagValueCmp(9, pdtv.getFlagValue(9));
			procDef.setFlagValueCmp(10, pdtv.getFlagValue(10));
			procDef.setFlagValueCmp(11, pdtv.getFlagValue(11));
			procDef.setFlagValueCmp(13, pdtv.getFlagValue(13));
			procDef.setFlagValueCmp(14, pdtv.getFlagValue(14));
			procDef.setFlagValueCmp(15, pdtv.getFlagValue(15));
			procDef.setFlagValueCmp(16, pdtv.getFlagValue(16));
			procDef.setFlagValueCmp(6, pdtv.getFlagValue(6));
			procDef.setFlagValueCmp(18, pdtv.getFlagValue(18));

			procDef.setCustomMsgCmp(pdtv.getCustomMsg());
			
			if(idProgramacion != null){
				BusEntProcessVo bep = new BusEntProcessVo();
				bep.setEntitySyncType(1);
				/*!!--GLOBAL_EDIT--!!*/bep.setEnvId(oUserData.getEnvironmentId());
				bep.setBusEntId(idProgramacion);
				procDef.setEntityProcessVo(bep);
			}
			
			//<--	Fin: Datos Basicos	-->//

			//<-- Comienza: Identificador Unico de Proceso	--!>
			procDef.setQryIdCmp(pdtv.getQryId());
			procDef.setProExeTemplateCmp(pdtv.getProExeTemplate());

			procDef.setProIdeNumCmp(pdtv.getProIdeNum());
			procDef.setProIdePreCmp(pdtv.getProIdePre());							//Existe Prefijo
			procDef.setProIdePreFixCmp(pdtv.getProIdePreFix());						//Prefijo fijo
			procDef.setProIdePosCmp(pdtv.getProIdePos());							//Existe Sufijo
			procDef.setProIdePosFixCmp(pdtv.getProIdePosFix());						//Sufijo fijo
			//<-- Fin: Identificador Unico de Proceso	--!>

			//<--	Comienzo: Solo Planes	-->//
			procDef.setProMaxDurationCmp(pdtv.getProMaxDuration());						//Tiempo de vida
			procDef.setProAlertDurationCmp(pdtv.getProAlertDuration());						//Tiempo alerta
			//<--	Fin: Solo Planes	-->//
			
			procDef.setProAlertTypeCmp(pdtv.getProAlertType());

			procDef.setFlagValueCmp(5, pdtv.getFlagValue(5));

			procDef.setProNotPools(pdtv.getProNotPools());
			
			//<--	Comienzo: XML del proceso	-->//
			
			ArrayList simpleXML = collectProcessXml(oUserData, sProId, doc);
			
			/*!!--XML_PD--!!*/procDef.setProDefinitionXml((String) simpleXML.get(1));
			/*!!--XML_PD_FULL--!!*/procDef.setProDefinitionXmlFull((String) simpleXML.get(0));
			
			//<--	Comienzo: Caracteristicas BPMN	-->//
			procDef.setCompleteXPDL((String) simpleXML.get(0));// Toda la definicion del XPDL
			
			procDef.setSimpleXPDL((String) simpleXML.get(1)); // El XML con algunas modificaciones hechas para Apia
			
			//<--	Fin: Caracteristicas BPMN	-->//
			
			//<--	Fin: XML del proceso	-->//
			
			//<--Comienzo Atributos del proceso
			procDef.setAttId1Cmp(pdtv.getAttId1());
			procDef.setAttId2Cmp(pdtv.getAttId2());
			procDef.setAttId3Cmp(pdtv.getAttId3());
			procDef.setAttId4Cmp(pdtv.getAttId4());
			procDef.setAttId5Cmp(pdtv.getAttId5());
		
			procDef.setAttIdDte1Cmp(pdtv.getAttIdDte1());
			procDef.setAttIdDte2Cmp(pdtv.getAttIdDte2());
			procDef.setAttIdDte3Cmp(pdtv.getAttIdDte3());
		
			procDef.setAttIdNum1Cmp(pdtv.getAttIdNum1());
			procDef.setAttIdNum2Cmp(pdtv.getAttIdNum2());
			procDef.setAttIdNum3Cmp(pdtv.getAttIdNum3());
			//Fin Atributos del Proceso --!>
			
				
			procDef.setCalendarIdCmp(pdtv.getCalendarId());

			procDef.setPrjIdCmp(pdtv.getPrjId());

			procDef.setCusDocMonId(pdtv.getCusDocMonId());
			procDef.setProGruReasignCmp(pdtv.getProGruReasign());
			
			//Asigno proceso a BPMN y realizo publicacion en caso de existir
			procDef.setIsBpmn(1);
			WsPublicationVo wspublication = wsPublications.get(sProId);
			if(wspublication != null)
				procDef.setWsPublicationVo(wspublication);
		} else 
			throw new DogmaException("No se pudo hacer el mapeo al proceso de Apia, el proceso no tiene nombre.");
		
		return procDef;
	}
	
	/**
	 * docName must already have an entry in processesByDocument. This is an exact key lookup,
	 * unlike the case-insensitive matching in markChildCreated.
	 */
	private boolean containsProcess(String sName, String docName) {
		return processesByDocument.get(docName).containsKey(sName);
	}
	
	/**
	 * In the parent's entry, marks the first child whose activity name or package reference equals
	 * the created process's name, ignoring case. Does nothing when the parent entry or its child
	 * list is missing.
	 */
	private void markChildCreated(String docName, String parentName, ArrayList processData) {
		ArrayList parentEntry = findProcessEntryByName(parentName);
		if(parentEntry != null) {
			ArrayList childs = ((ProcessChildren) parentEntry.get(2)).getChilds();
			if(childs != null)
			for(int i = 0; i < childs.size(); i++) {
				ProcessChild child = (ProcessChild) childs.get(i);
				
				if((child.getActName() != null && child.getActName().equalsIgnoreCase((String) processData.get(0)))
					|| (child.getPackRef() != null && child.getPackRef().equalsIgnoreCase((String) processData.get(0)))) {
					
					child.setCreated(true);
					return;
				}
			}
		}
	}

	/**
	 * Creates processes from the document's mapping entries so that sub-processes exist before the
	 * processes that call them. With bAll every entry is handled. Otherwise only the entry whose
	 * id is sProId is handled, and it must exist or a DogmaException is thrown. Any failed insert
	 * throws.
	 */
	private void createProcesses(DBConnection oConn, UserData oUserData, String docName, boolean bAll, String sProId, List<ProcessType> xmlProcess, String sEnv, boolean bOver, boolean chkAsoProd,  PackageDocument packageDoc,Integer idProgramacion, Collection subProcessList, Collection<MonProFormVo> monProForms, Collection<ObjAccessVo> oaVos, Boolean checkProcessType, String desc, ProDefinitionVo pdtv, boolean bObjAccess, Collection<DocTypePermittedVo> dtpVos) throws DogmaException {

		if(bAll == true) {
			Collection values = (Collection) processesByDocument.get(docName).values();
			// Once a pending sub-process is found, the flag stays false for the rest of this pass
			boolean flag = true;
			for(Iterator it = values.iterator(); it.hasNext();) {
				ArrayList xpdlMapping = (ArrayList) it.next();
				ProcessChildren childs = (ProcessChildren) xpdlMapping.get(2);
				
				
				// Si el proceso no tiene subprocesos y aun no fue creado se inserta
				if(childs.getHasSubFlow() == false && (Boolean) xpdlMapping.get(3) == false) {
					String apiaProcessXML = getXMLProcessMap(oUserData, (String) xpdlMapping.get(1), sEnv);

					// The description is passed empty; with a template, the template's description
					// is used instead.
					ProDefinitionVo pdVo = createProDefinition(oConn, oUserData, (String) xpdlMapping.get(0), (String) xpdlMapping.get(5), apiaProcessXML, (String) xpdlMapping.get(1), sEnv, packageDoc,idProgramacion, (String)xpdlMapping.get(6),pdtv, "");
					
					if(insertProcess(oConn, oUserData, pdVo, (String) xpdlMapping.get(1), bOver, subProcessList, monProForms, oaVos, bObjAccess, dtpVos)) {
						
						xpdlMapping.set(3, (Object) true);
						
						// After a leaf is created, its parent's matching child is marked so the
						// parent can be created on a later visit.
						String desc2 = descriptionsByProcess.get(xpdlMapping.get(0));
						if(desc2 != null) {
							markChildCreated(docName, desc2, xpdlMapping);
						}
					} else {
						throw new DogmaException("No se pudo crear el proceso " + xpdlMapping.get(0) + " en Apia.");
					}
				} else {
					
					if(childs.getHasSubFlow()) {
						ArrayList childProcesses = childs.getChilds(); 
						for(int d = 0; d < childProcesses.size(); d++) {
							ProcessChild child = (ProcessChild) childProcesses.get(d);
							
							if(child.getCreated() == false) {
								if(!containsProcess(child.getActName(), docName)) {
									try {
										 
										// A child from another package is loaded through readXPDL.
										// The parent does not wait for it and is created in this
										// same visit if nothing else is pending.
										if(child.getFullPackRef() != null && child.getFullPackRef().length() > 0) {
											readXPDL(oConn, child.getFullPackRef(), null, null, null, null, oUserData, false, child.getSubFlowId(), bOver, chkAsoProd, subProcessList,  monProForms, oaVos, checkProcessType,desc, pdtv, bObjAccess, dtpVos);
										}
									} catch (DogmaException e) {
										// The rethrown exception names the child activity and the
										// referenced document.
										throw new DogmaException("Error al leer la definición del proceso " + child.getActName() + " en el documento: " + child.getFullPackRef() + ".");
									}
								} else if(child.getActName().equalsIgnoreCase(child.getParentName())) {
									// A child with the same name as its parent has no separate
									// process to wait for, so it counts as created.
									child.setCreated(true);
								} else {
									// A child defined in this document and not yet created holds
									// back this parent. It also holds back every parent entry
									// visited after it in this pass, until a later pass.
									flag = false;
								}
							}
						}
						
						if(flag == false) {
							xpdlMapping.set(3, (Object) false);
						} else {
							String apiaProcessXML = getXMLProcessMap(oUserData, (String) xpdlMapping.get(1), sEnv);
							
							ProDefinitionVo pdVo = createProDefinition(oConn, oUserData, (String) xpdlMapping.get(0), (String) xpdlMapping.get(5), apiaProcessXML, (String) xpdlMapping.get(1), sEnv, packageDoc,idProgramacion, (String)xpdlMapping.get(6),pdtv, "");
							
							if(insertProcess(oConn, oUserData, pdVo, (String) xpdlMapping.get(1), bOver, subProcessList, monProForms, oaVos, bObjAccess,dtpVos)) {
								xpdlMapping.set(3, (Object) true);
							} else {
								throw new DogmaException("No se pudo crear el proceso " + xpdlMapping.get(0) + " en Apia.");
							}
						}
					}
				}
			}
			
			flag = true;
			// Checks whether any entry of the document is still uncreated.
			for(Iterator it = values.iterator(); it.hasNext();) {
				ArrayList xpdlMapping = (ArrayList) it.next();				
				if((Boolean) xpdlMapping.get(3) == false) {
					flag = false;
					break;
				}
			}
			
			// Si no se pudieron crear todos los procesos se sigue iterando
			if(flag == false) {
				// Passes repeat until every entry is created. Each pass must create at least one
				// entry; otherwise the next pass starts from the same state and the recursion does
				// not end.
				createProcesses(oConn, oUserData, docName, true, null, xmlProcess, sEnv, bOver, chkAsoProd, packageDoc, idProgramacion, subProcessList,  monProForms, oaVos, checkProcessType,desc, pdtv, bObjAccess, dtpVos);
			}
		} else {
			boolean flag = true;

			// Looks up the entry by exact process id among this document's entries only.
			ArrayList xpdlMapping = findProcessEntry(processesByDocument.get(docName).values(), sProId);
			
			if(xpdlMapping != null) {
				ProcessChildren childs = (ProcessChildren) xpdlMapping.get(2);
				
				// Si el proceso no tiene subprocesos y aun no fue creado se inserta
				if(childs.getHasSubFlow() == false && (Boolean) xpdlMapping.get(3) == false) {
					String apiaProcessXML = getXMLProcessMap(oUserData, (String) xpdlMapping.get(1), sEnv);

					ProDefinitionVo pdVo = createProDefinition(oConn, oUserData, (String) xpdlMapping.get(0), (String) xpdlMapping.get(5), apiaProcessXML, (String) xpdlMapping.get(1), sEnv, packageDoc,idProgramacion, (String)xpdlMapping.get(6),pdtv, "");
					
					if(insertProcess(oConn, oUserData, pdVo, (String) xpdlMapping.get(1), bOver, subProcessList, monProForms, oaVos, bObjAccess, dtpVos)) {
						
						xpdlMapping.set(3, (Object) true);
						
						String desc2 = descriptionsByProcess.get(xpdlMapping.get(0));
						if(desc2 != null) {
							markChildCreated(docName, desc2, xpdlMapping);
						}
					} else {
						throw new DogmaException("No se pudo crear el proceso " + xpdlMapping.get(0) + " en Apia.");
					}
				} else {
					
					if(childs.getHasSubFlow()) {
						ArrayList childProcesses = childs.getChilds(); 
						for(int d = 0; d < childProcesses.size(); d++) {
							ProcessChild child = (ProcessChild) childProcesses.get(d);
							
							if(child.getCreated() == false) {
								if(containsProcess(child.getActName(), docName)) {
									flag = false;
									// The in-document child is created first, but this parent
									// stays uncreated in this call even if the child succeeds. The
									// parent is created on a later call, once its children are
									// marked created.
									createProcesses(oConn, oUserData, docName, false, child.getSubFlowId(), xmlProcess, sEnv, bOver, chkAsoProd, packageDoc, idProgramacion, subProcessList,  monProForms, oaVos, checkProcessType,desc, pdtv, bObjAccess, dtpVos);
								} else {
									try {
										if(child.getFullPackRef() != null && child.getFullPackRef().length() > 0) {
											readXPDL(oConn, child.getFullPackRef(), null, null, null, null, oUserData, false, child.getSubFlowId(), bOver, chkAsoProd, subProcessList, monProForms, oaVos, checkProcessType,desc, pdtv, bObjAccess, dtpVos);
										} else {
											// With no package reference the child is only reported
											// on standard output, and the parent is still created
											// below.
											System.out.println("Ha ocurrido un error: El nombre de la tarea correspondiente al subproceso, no tiene el mismo nombre que el proceso " + xpdlMapping.get(0) + ".");
										}
									} catch (DogmaException e) {
										throw new DogmaException("Error al leer la definición del proceso " + child.getActName() + " en el documento: " + child.getFullPackRef());
									}
								}
							}
						}
						
						if(flag == false) {
							xpdlMapping.set(3, (Object) false);
						} else {							
							String apiaProcessXML = getXMLProcessMap(oUserData, (String) xpdlMapping.get(1), sEnv);
							
							ProDefinitionVo pdVo = createProDefinition(oConn, oUserData, (String) xpdlMapping.get(0), (String) xpdlMapping.get(5), apiaProcessXML, (String) xpdlMapping.get(1), sEnv, packageDoc,idProgramacion, (String)xpdlMapping.get(6),pdtv, "");
							
							if(insertProcess(oConn, oUserData, pdVo, (String) xpdlMapping.get(1), bOver, subProcessList, monProForms, oaVos, bObjAccess, dtpVos)) {
								xpdlMapping.set(3, (Object) true);
							} else {
								throw new DogmaException("No se pudo crear el proceso " + xpdlMapping.get(0) + " en Apia.");
							}
						}
					}					
				}
			} else {
				throw new DogmaException("No se encontró el proceso con id: " + sProId + " en el documento: " + docName + ".");
			}
		}
	}
}
