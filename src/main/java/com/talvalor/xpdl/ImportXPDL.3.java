package com.talvalor.xpdl;
import biz.lanrevik.x2009.apiaXPDL21.AdvancedSettingsDocument;
import biz.lanrevik.x2009.apiaXPDL21.ArtifactsDocument;
import biz.lanrevik.x2009.apiaXPDL21.FormDocEventDocument;
import biz.lanrevik.x2009.apiaXPDL21.FormDocument;
import biz.lanrevik.x2009.apiaXPDL21.FormDocumentationDocument;
import biz.lanrevik.x2009.apiaXPDL21.FormLayoutDocument;
import biz.lanrevik.x2009.apiaXPDL21.FormsDocument;
import biz.lanrevik.x2009.apiaXPDL21.PackageDocument;
import biz.lanrevik.x2009.apiaXPDL21.PackageType;
import biz.lanrevik.x2009.apiaXPDL21.ParticipantsDocument;
import biz.lanrevik.x2009.apiaXPDL21.ProcessType;
import biz.lanrevik.x2009.apiaXPDL21.WorkflowProcessesDocument;
import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmDocEventsVo;
import com.talvalor.vo.MonProFormVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.db.dataAccess.DBConnection;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.xmlbeans.XmlException;
import org.wfmc.x2008.xpdl21.CoordinatesDocument;
import org.wfmc.x2008.xpdl21.NodeGraphicsInfoDocument;
import org.wfmc.x2008.xpdl21.NodeGraphicsInfosDocument;
import org.wfmc.x2008.xpdl21.PoolDocument;
import org.wfmc.x2008.xpdl21.PoolsDocument;

public class ImportXPDL {
	private HashMap<String,ArrayList<FormXPDL>> cachedForms = new HashMap<String,ArrayList<FormXPDL>>();
	private HashMap<String,ArrayList<AttributeXPDL>> xpdlAttributesByProcess = new HashMap<String,ArrayList<AttributeXPDL>>();
	private HashMap<String,Integer> apiaProcessIds = new HashMap<String,Integer>();
	private HashMap<String,String> generatedIds = new HashMap<String,String>();
	/**
	 * Holds every id generateUniqueId has returned on this instance. It is never cleared, so
	 * repeated imports through one instance keep avoiding earlier ids.
	 */
	private HashSet<Integer> assignedIds = new HashSet<Integer>();
	/**
	 * This is static and shared by all instances. readXPDL replaces it with the directory of the
	 * last file location it was given.
	 */
	private static String defaultDirectory =
		"C:\\Users\\user\\Desktop\\XPDL\\XPDL ACTUAL\\";
	private boolean loaded = false;
	
	public String readXPDL(DBConnection connection, String fileLocation, String fileStr, Integer prjId, String childProcessSuffix, String controllerProcessSuffix, UserData data, boolean overrideXpdl, String reference, boolean importBpms, boolean replaceBusinessObjects, Collection errorFlow, Collection<MonProFormVo> listSelectedForms, Collection<ObjAccessVo> objAccessList, Boolean serviceProcess, String suffix, ProDefinitionVo poDefinition, boolean instantiableEvents, Collection<DocTypePermittedVo> docTypes) throws DogmaException {
		String processId = null;
		PackageDocument packageDocument = null;
		File xpdl = null;
		
		if((fileLocation != null) || (fileStr != null)){
			try {
				if (fileLocation != null)
				{
					xpdl = validateXPDLFile(fileLocation);
				
					// defaultDirectory is static, so each call overwrites it for every instance.
					// fileLocation must contain File.separator, or substring(0, -1) throws.
					defaultDirectory = fileLocation.substring(0, fileLocation.lastIndexOf(File.separator));
				}
				if((xpdl != null) || (fileStr != null)) {
					if (importBpms) {
						PackageType pckType = null;
						try {
							// A file location takes precedence; the string content is parsed only
							// when no location is given.
							if (fileStr != null && fileLocation == null)
								packageDocument = PackageDocument.Factory.parse(fileStr);
							else
								packageDocument = PackageDocument.Factory.parse(xpdl);
						} catch (XmlException e) {
							throw new DogmaException(e);
						} catch (IOException e) {
			 				e.printStackTrace();
			 				throw new DogmaException(e);
						}
						
						if (packageDocument != null)
							pckType = packageDocument.getPackage();
						
						if (pckType != null)
						{
							nameUnnamedProcess(childProcessSuffix, pckType);
							if((pckType.isSetDataFields()) && (pckType.getDataFields().getDataFieldList() != null) && (pckType.getDataFields().getDataFieldList().size() > 0)) {
								// Here too the project comes from poDefinition, which must be
								// non-null when the package has data fields.
								importApiaDataFields(connection, pckType.getDataFields(), data, null, null, null, poDefinition.getPrjId());
							}
							if((pckType.isSetAssociations()) && (pckType.getAssociations().getAssociationList() != null) && (pckType.getAssociations().getAssociationList().size() > 0)) {
				    			importAssociations(connection, pckType.getAssociations(), data, pckType);
				    		}
							if((pckType.isSetArtifacts()) && (pckType.getArtifacts().getArtifactList() != null) && (pckType.getArtifacts().getArtifactList().size() > 0)) {
				    			ArtifactsDocument.Artifacts artifacts = pckType.getArtifacts();
				    			if (artifacts != null)
				    				registerArtifacts(connection, artifacts, data);
				    		}
							if((pckType.isSetForms()) && (pckType.getForms().getFormList() != null) && (pckType.getForms().getFormList().size() > 0)) {
								importForms(connection, pckType.getForms(), data, null);
							}
							if((pckType.isSetParticipants()) && (pckType.getParticipants().getParticipantList() != null) && (pckType.getParticipants().getParticipantList().size() > 0)) {
								ParticipantsDocument.Participants participants = pckType.getParticipants();
								if (participants != null)
									storeParticipants(connection, participants, data, null);
							}
							if((pckType.isSetBusinessClasses()) && (pckType.getBusinessClasses().getBusinessClassList() != null) && (pckType.getBusinessClasses().getBusinessClassList().size() > 0)){
				    			importBusinessClasses(connection, pckType.getBusinessClasses(), data);
				    		}
							// Processes are imported last, after the package-level data fields,
							// associations, artifacts, forms, participants and business classes.
							if((pckType.isSetWorkflowProcesses()) && (pckType.getWorkflowProcesses().getWorkflowProcessList() != null) && (pckType.getWorkflowProcesses().getWorkflowProcessList().size() > 0)) {
								WorkflowProcessesDocument.WorkflowProcesses workflowProcesses = pckType.getWorkflowProcesses();
								if (workflowProcesses != null)
									importProcesses(connection, workflowProcesses, data, fileLocation, overrideXpdl, reference, packageDocument, importBpms, replaceBusinessObjects, prjId, controllerProcessSuffix, errorFlow, listSelectedForms, objAccessList,serviceProcess, suffix, poDefinition, instantiableEvents, docTypes);
							}
						}
					} else {
						org.wfmc.x2008.xpdl21.PackageDocument oldPackageDoc = null;
						org.wfmc.x2008.xpdl21.PackageType oldPackageType = null;
						PackageDocument newPackageDocument = null;
						PackageType newPackageType = null;
						try {
							// This branch reads only from the file, never from fileStr.
							oldPackageDoc = org.wfmc.x2008.xpdl21.PackageDocument.Factory.parse(xpdl);
						} catch (XmlException e) {
							throw new DogmaException(e);
						} catch (IOException e) {
			 				e.printStackTrace();
			 				throw new DogmaException(e);
						}
						
						if (oldPackageDoc != null)
						{
							oldPackageType = oldPackageDoc.getPackage();
		
							if (oldPackageType != null)
							{
								newPackageDocument = PackageDocument.Factory.newInstance(); 
								newPackageType = newPackageDocument.addNewPackage();
								newPackageType.setId(oldPackageType.getId());
								if((oldPackageType.getName() != null) && (oldPackageType.getName().length() > 0))
									newPackageType.setName(oldPackageType.getName());
								
								org.wfmc.x2008.xpdl21.PackageHeaderDocument.PackageHeader oldPackageHeader = oldPackageType.getPackageHeader();
								org.wfmc.x2008.xpdl21.PackageHeaderDocument.PackageHeader newPackageHeader = newPackageType.addNewPackageHeader();
								// The old package must carry a header with XPDLVersion, Vendor and
								// Created. Each is dereferenced without a null check.
								newPackageHeader.addNewXPDLVersion().setStringValue(oldPackageHeader.getXPDLVersion().getStringValue());
								newPackageHeader.addNewVendor().setStringValue(oldPackageHeader.getVendor().getStringValue());
								newPackageHeader.addNewCreated().setStringValue(oldPackageHeader.getCreated().getStringValue());
								
								if((oldPackageType.isSetDataFields()) && (oldPackageType.getDataFields().getDataFieldList() != null)) {
									org.wfmc.x2008.xpdl21.DataFieldsDocument.DataFields oldDataFields = oldPackageType.getDataFields();
									copyDataFields(oldDataFields, newPackageType.addNewDataFields(), data);
									// Data fields are both copied into the new package and
									// imported, using poDefinition's project rather than the prjId
									// argument. poDefinition must therefore be non-null whenever
									// data fields exist.
									importApiaDataFields(connection, oldDataFields, data, null, null, null, poDefinition.getPrjId());
								}
								
								PoolsDocument.Pools newPools = null;
								// Pools are converted before associations and artifacts are
								// imported into newPackageType, so those run with the rewritten
								// numeric ids.
								if (oldPackageType.isSetPools())
								{
									convertPools(newPackageType, oldPackageType);
								}
								
								if((oldPackageType.isSetAssociations()) && (oldPackageType.getAssociations().getAssociationList() != null) && (oldPackageType.getAssociations().getAssociationList().size() > 0)) {
					    			importAssociations(connection, oldPackageType.getAssociations(), data, newPackageType);
					    		}
								
								if((oldPackageType.isSetArtifacts()) && (oldPackageType.getArtifacts().getArtifactList() != null) && (oldPackageType.getArtifacts().getArtifactList().size() > 0)) {
					    			org.wfmc.x2008.xpdl21.ArtifactsDocument.Artifacts artifacts = oldPackageType.getArtifacts();
					    			if (artifacts != null)
					    				importArtifacts(connection, artifacts, data, newPackageType);
					    		}
								
								if((oldPackageType.isSetParticipants()) && (oldPackageType.getParticipants().getParticipantList() != null) && (oldPackageType.getParticipants().getParticipantList().size() > 0)) {
									org.wfmc.x2008.xpdl21.ParticipantsDocument.Participants participants = oldPackageType.getParticipants();
									if (participants != null)
									{
										// Participants are stored first, then copied into the new
										// package.
										storeParticipants(connection, participants, data, null);
										copyParticipants(participants, newPackageType.addNewParticipants(), data);
									}
								}
								
								if((oldPackageType.isSetWorkflowProcesses()) && (oldPackageType.getWorkflowProcesses().getWorkflowProcessList() != null) && (oldPackageType.getWorkflowProcesses().getWorkflowProcessList().size() > 0)) {
									org.wfmc.x2008.xpdl21.WorkflowProcessesDocument.WorkflowProcesses workflowProcesses = oldPackageType.getWorkflowProcesses();
									if (workflowProcesses != null)
										processId = importProcesses(connection, workflowProcesses, data, fileLocation, overrideXpdl, reference, newPackageDocument, importBpms, replaceBusinessObjects, newPools, prjId, oldPackageType, serviceProcess, suffix, poDefinition, instantiableEvents);
								}
							}
						}
					}
				}
			} catch (DogmaException e) {
				throw new DogmaException(e);
			}
		}
		// Only the conversion branch assigns processId; the importBpms branch always returns null.
		return processId;
	}

	/**
	 * Does nothing when childProcessSuffix is null.
	 */
	private void nameUnnamedProcess(String childProcessSuffix, PackageType pckType) {
		if(childProcessSuffix!=null){
			if(pckType.isSetWorkflowProcesses()){
				List wkflowProcessList = pckType.getWorkflowProcesses().getWorkflowProcessList();
				if(wkflowProcessList!=null){
					for(int i=0; i < wkflowProcessList.size(); i++){
		    			ProcessType proType = (ProcessType)wkflowProcessList.get(i);
		    			// Only the first process without a name receives the suffix; the loop
		    			// stops there.
		    			if(!proType.isSetName()){
		    				proType.setName(childProcessSuffix);
		    				break;
		    			}
		    		}
				}
			}
		}
	}
	
	// Builds a numeric id from the current time and random factors, retrying until it was not handed out before
	private Integer generateUniqueId(){
		String idString = String.valueOf(System.currentTimeMillis());
		// This drops the first four digits of the millisecond clock. With a 13-digit value it
		// keeps the last nine as a string.
		String rigthStr = idString.substring(4);
		if (Integer.valueOf(rigthStr).toString().length()<9){
			while (rigthStr.length()<9) {
				rigthStr = rigthStr+rigthStr+"1";
			}
		}
		// The first two clock digits act as the divisor below.
		String tStr = idString.substring(0,2);
		double n1 = Math.random();
		while (n1<.1){
			n1 = Math.random();
		}
		// Integer.valueOf on up to nine digits always fits in an int. Both factors n1 and n2 lie
		// in [0.1, 1), so the result stays below rigthStr divided by the two leading digits. For
		// example, with millis 1234567890123, rigthStr is 567890123 and tint is 12. With n1 = n2 =
		// 0.5, the result is 567890123 * 0.5 / 12 * 0.5, which truncates to 11831044.
		double intermediateResult = Integer.valueOf(rigthStr)*n1;
		double n2 = Math.random();
		while (n2<.1){
			n2 = Math.random();
		}
		int tint = Integer.valueOf(tStr);
		Integer result = Double.valueOf((intermediateResult/tint)*n2).intValue();
		
		// Uniqueness is only checked against assignedIds, so ids are distinct only among those
		// this instance has generated. On a collision it simply recurses and draws new random
		// factors.
		if (this.assignedIds.add(result))
			return result;
		else
			return generateUniqueId();
	}

	// Replaces non-numeric pool and lane ids with generated numeric ones and moves the pools to the new package
	private void convertPools(PackageType newPckType, org.wfmc.x2008.xpdl21.PackageType oldPckType){
		PoolsDocument.Pools oldPools = oldPckType.getPools();
		List poolsList = oldPools.getPoolList();
		HashSet<String> poolNames = new HashSet<String>();
		oldPckType.getWorkflowProcesses().getWorkflowProcessList();
		
		if((poolsList != null) && (poolsList.size() > 0))
		{
			for(int i=0; i<poolsList.size(); i++)
	    	{
				PoolDocument.Pool oldPool = (PoolDocument.Pool)poolsList.get(i);
				poolNames.add(oldPool.getName());
				
				Integer poolId = null;
				try {
					poolId = Integer.valueOf(oldPool.getId());
				} catch (NumberFormatException e) {
					poolId = generateUniqueId();
					// Records each old non-numeric id against its new numeric id, so later
					// references to that id can be rewritten to match.
					generatedIds.put(oldPool.getId(), poolId.intValue()+"");
				}
				if (poolId != null)
					oldPool.setId(poolId.intValue()+"");
				if(oldPool.isSetLanes())
				{
					List laneList = oldPool.getLanes().getLaneList();
					if((laneList != null) && (laneList.size() > 0))
					{
						for(int j=0; j<laneList.size(); j++)
				    	{
							org.wfmc.x2008.xpdl21.LaneDocument.Lane oldLane = 
								(org.wfmc.x2008.xpdl21.LaneDocument.Lane)laneList.get(j);
							
							// poolId is reused as a scratch variable for the lane id. The pool's
							// own id was already written back above.
							poolId = null;
							try {
								poolId = Integer.valueOf(oldLane.getId());
							} catch (NumberFormatException e) {
								poolId = generateUniqueId();
								generatedIds.put(oldLane.getId(), poolId.intValue()+"");
							}
							if (poolId != null)
								oldLane.setId(poolId.intValue()+"");
							
						}
					}
				}
				
				// The lane loop above must run before this block. A non-numeric lane id in a
				// NodeGraphicsInfo is resolved through generatedIds, which holds only lanes of
				// this pool and of pools already visited.
				if(oldPool.isSetNodeGraphicsInfos())
				{
					List oldNGIList = oldPool.getNodeGraphicsInfos().getNodeGraphicsInfoList();
					if((oldNGIList != null) && (oldNGIList.size() > 0))
					{
						for(int k=0; k<oldNGIList.size(); k++)
						{
							NodeGraphicsInfoDocument.NodeGraphicsInfo oldNodeGraphicsInfo = (NodeGraphicsInfoDocument.NodeGraphicsInfo)oldNGIList.get(k);
							
							if(oldNodeGraphicsInfo.isSetLaneId())
							{
								Integer laneId = null;
								if (oldNodeGraphicsInfo.getLaneId() != null) {
									try {
										laneId = Integer.valueOf(oldNodeGraphicsInfo.getLaneId());
									} catch (NumberFormatException e) {
										// A lane id that is neither numeric nor found in
										// generatedIds reaches Integer.valueOf(null) here, which
										// throws NumberFormatException.
										laneId = Integer.valueOf(generatedIds.get(oldNodeGraphicsInfo.getLaneId()));
									}
								}
								if (laneId != null)
									oldNodeGraphicsInfo.setLaneId(laneId.intValue()+"");
							}
						}
					}
				}
	    	}
		} else {
			// With an empty pool list, a single invisible main pool at 0,0 with a fresh id is
			// added. This gives the new package at least one pool.
			PoolDocument.Pool newPool = oldPools.addNewPool();
			Integer poolId = null;
			poolId = generateUniqueId();
			if (poolId != null)
				newPool.setId(poolId.intValue()+"");
			newPool.setBoundaryVisible(false);
			newPool.setMainPool(true);
			NodeGraphicsInfosDocument.NodeGraphicsInfos ngis = 
				NodeGraphicsInfosDocument.NodeGraphicsInfos.Factory.newInstance();
			NodeGraphicsInfoDocument.NodeGraphicsInfo ngi = 
				ngis.addNewNodeGraphicsInfo();
			CoordinatesDocument.Coordinates coords = ngi.addNewCoordinates();
			coords.setXCoordinate(0D);
			coords.setYCoordinate(0D);
			newPool.setNodeGraphicsInfos(ngis);
		}
		// The ids were rewritten in place on the old package's pools before they were set on the
		// new package.
		newPckType.setPools(oldPools);
	}
	
	/**
	 * readXPDL passes a null key. HashMap accepts null, so those forms are cached under the null
	 * entry.
	 */
	private void importForms(DBConnection conn, FormsDocument.Forms forms, UserData envData, String customKey) throws DogmaException{
		cacheFormsByKey(conn, forms.getFormList(), envData, customKey); 
	}
	private void mapFormsToApia(DBConnection conn, UserData envData, String customKey) throws DogmaException{
		
		ArrayList arrAux = this.cachedForms.get(customKey);
		
		if (arrAux!=null && arrAux.size() > 0) 
		{
			for (int i=0; i<arrAux.size();i++) {
				
				FormXPDL formXpdl = (FormXPDL) arrAux.get(i);
				FormVo formToProcess =  formXpdl.getFrmVo();
				Collection formDocuments  = formXpdl.getDocuments();
				try{
					// A null id from the facade counts as failure and is turned into a
					// DogmaException.
					if (DesignFacade.getInstance().getBpmnFormID(conn, envData.getEnvironmentId(), formToProcess, formDocuments, envData)==null){
						throw new DogmaException("No se pudo mapear el Id del Formulario "+ formToProcess.getFrmName()+ " de XPDL al de Apia.");
					}
				}catch (DogmaException e) {
					// This message prints for any DogmaException from the lookup, including the
					// null-id case above. Rethrowing means the first unmapped form ends the loop.
					System.out.println("El formulario "+ formToProcess.getFrmName()+ " ya existe en Apia.");
					throw e;
				}
			}
		}
	}
	
	private void cacheFormsByKey(DBConnection conn, List<FormDocument.Form> lstForms, UserData envData, String customKey) throws DogmaException{

		ArrayList arrFrmsXpdl = new ArrayList();
		
		for(int i=0; i<lstForms.size(); i++)
    	{
    		FormVo newForm = new FormVo();
    		Collection frmDocuments = null;
    		FormDocument.Form oldForm = lstForms.get(i);

    		newForm.setFrmName(oldForm.getFrmName());
    		newForm.setFrmTitle(oldForm.getFrmTitle());
    		newForm.setFrmDesc(oldForm.getFrmDesc());
    		newForm.setFrmFlags(oldForm.getFrmFlags());
    		if (oldForm.getFrmFather() != null)
    			newForm.setFrmFather(oldForm.getFrmFather().intValue());
    		
    		if (oldForm.getPrjId() != null)
    			newForm.setPrjId(oldForm.getPrjId().intValue());
    		
    		// Environment, user, status and date fall back to the caller's environment, the
    		// caller's user, status 0 and the current time when the XML omits them.
    		if (oldForm.getEnvId() != null)
    			newForm.setEnvId(oldForm.getEnvId().intValue());
    		else
    			newForm.setEnvId(envData.getEnvironmentId());
    		
    		if (oldForm.getRegUser() != null)
    			newForm.setRegUser(oldForm.getRegUser());
    		else
    			newForm.setRegUser(envData.getUserId());
    		
    		if (oldForm.getRegStatus() != null)
    			newForm.setRegStatus(oldForm.getRegStatus().intValue());
    		else
    			newForm.setRegStatus(0);
    		
    		if (oldForm.getRegDate() != null)
    			newForm.setRegDate(oldForm.getRegDate().getTime());
    		else
    		{
	            Calendar hoy = Calendar.getInstance();
	            Date hoyDate = new Date();
	            hoy.setTime(hoyDate);
    			newForm.setRegDate(hoyDate);
    		}
    		
    		if (oldForm.getFormLayout() != null) {
	    		FormLayoutDocument.FormLayout formLayouts = oldForm.getFormLayout();			
				if (formLayouts != null)
					newForm.setGeneratedXML(formLayouts.getFormLayoutXml());
    		}
			AdvancedSettingsDocument.AdvancedSettings advSettings = oldForm.getAdvancedSettings();			
			if (advSettings != null) {
				// Each ajax flag is stored as 1 or 0 only when present in the XML; otherwise the
				// FormVo keeps its own default.
				if (advSettings.isSetTriggerAjax())
					newForm.setFrmFiresAjax(advSettings.getTriggerAjax() ? Integer.valueOf(1) : Integer.valueOf(0));
				if (advSettings.isSetRefreshAjax())
					newForm.setFrmUpdatedByAjax(advSettings.getRefreshAjax() ? Integer.valueOf(1) : Integer.valueOf(0));
				if (advSettings.isSetNotRefreshAjaxRO())
					newForm.setFrmAjaxReadonly(advSettings.getNotRefreshAjaxRO() ? Integer.valueOf(1) : Integer.valueOf(0));
			}
			FormDocumentationDocument.FormDocumentation docSettings = oldForm.getFormDocumentation();
			if (docSettings != null) {
				newForm.setFrmUniqueId(docSettings.getFrmUniqueId());
				if(docSettings.isSetFrmDocEvents()){
	    			List wkflowFormList = docSettings.getFrmDocEvents().getFormDocEventList();
	    			if((wkflowFormList != null) && (wkflowFormList.size() > 0)){
	    				Collection frmDocEvents = new ArrayList();
	    				for(int j=0; j < wkflowFormList.size(); j++){
	    					FrmDocEventsVo frmDocEvent = new FrmDocEventsVo();
	    					FormDocEventDocument.FormDocEvent oldFormDocEvent = (FormDocEventDocument.FormDocEvent)wkflowFormList.get(j);
	    					
	    					if (oldFormDocEvent.getFrmId() != null)
	    						frmDocEvent.setFrmId(oldFormDocEvent.getFrmId().intValue());
	    					
	    					frmDocEvent.setObjId(oldFormDocEvent.getObjId());
	    					
	    					if (oldFormDocEvent.getEvtId() != null)
	    						frmDocEvent.setEvtId(oldFormDocEvent.getEvtId().intValue());
	    					frmDocEvent.setEvtDoc(oldFormDocEvent.getEvtDoc());
	    					if (oldFormDocEvent.getEnvId() != null)
	    						frmDocEvent.setEnvId(oldFormDocEvent.getEnvId().intValue());
	    					else
	    						frmDocEvent.setEnvId(envData.getEnvironmentId());
	    					if (oldFormDocEvent.getRegUser() != null)
	    						frmDocEvent.setRegUser(oldFormDocEvent.getRegUser());
	    					else
	    						frmDocEvent.setRegUser(envData.getUserId());
	    					if (oldFormDocEvent.getRegStatus() != null)
	    						frmDocEvent.setRegStatus(oldFormDocEvent.getRegStatus().intValue());
	    					else
	    						frmDocEvent.setRegStatus(0);
	    					if (oldFormDocEvent.getRegDate() != null)
	    						frmDocEvent.setRegDate(oldFormDocEvent.getRegDate().getTime());
	    					else
	    						frmDocEvent.setRegDate(new Date());
	    					frmDocEvents.add(frmDocEvent);
	    				}
	    				newForm.setFrmDocEvents(frmDocEvents);
	    			}
	    		}
	    		// Field document events are read through the same FormDocEvent list type and get
	    		// the same defaults as form document events.
	    		if(docSettings.isSetFldDocEvents()){
	    			List wkflowFormList = docSettings.getFldDocEvents().getFormDocEventList();
	    			if((wkflowFormList != null) && (wkflowFormList.size() > 0)){
	    				Collection frmDocEvents = new ArrayList();
	    				for(int j=0; j < wkflowFormList.size(); j++){
	    					FrmDocEventsVo frmDocEvent = new FrmDocEventsVo();
	    					FormDocEventDocument.FormDocEvent oldFormDocEvent = (FormDocEventDocument.FormDocEvent)wkflowFormList.get(j);
	    					
	    					if (oldFormDocEvent.getFrmId() != null)
	    						frmDocEvent.setFrmId(oldFormDocEvent.getFrmId().intValue());
	    					
	    					frmDocEvent.setObjId(oldFormDocEvent.getObjId());
	    					
	    					if (oldFormDocEvent.getEvtId() != null)
	    						frmDocEvent.setEvtId(oldFormDocEvent.getEvtId().intValue());
	    					frmDocEvent.setEvtDoc(oldFormDocEvent.getEvtDoc());
	    					if (oldFormDocEvent.getEnvId() != null)
	    						frmDocEvent.setEnvId(oldFormDocEvent.getEnvId().intValue());
	    					else
	    						frmDocEvent.setEnvId(envData.getEnvironmentId());
	    					if (oldFormDocEvent.getRegUser() != null)
	    						frmDocEvent.setRegUser(oldFormDocEvent.getRegUser());
	    					else
	    						frmDocEvent.setRegUser(envData.getUserId());
	    					if (oldFormDocEvent.getRegStatus() != null)
	    						frmDocEvent.setRegStatus(oldFormDocEvent.getRegStatus().intValue());
	    					else
	    						frmDocEvent.setRegStatus(0);
	    					if (oldFormDocEvent.getRegDate() != null)
	    						frmDocEvent.setRegDate(oldFormDocEvent.getRegDate().getTime());
	    					else
	    						frmDocEvent.setRegDate(new Date());
	    					frmDocEvents.add(frmDocEvent);
	    				}
	    				newForm.setFldDocEvents(frmDocEvents);
	    			}
	    		}
				
			}

	    	arrFrmsXpdl.add(new FormXPDL(newForm, frmDocuments));
    	}
		// Forms from repeated calls with the same key are appended, not replaced.
		ArrayList arrAux = this.cachedForms.get(customKey);
		if (arrAux != null && arrAux.size() > 0){
			arrAux.addAll(arrFrmsXpdl);
		}else{
			this.cachedForms.put(customKey, arrFrmsXpdl);
		}
		// This maps every form cached under the key, including those cached by earlier calls, not
		// just the ones added now.
		mapFormsToApia(conn, envData, customKey);
	}
}
