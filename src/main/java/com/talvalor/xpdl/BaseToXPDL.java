/*
 * Exports one version of a stored process definition as an XPDL 2.1 package file. generateXPDLFile
 * calls buildPackageDocument, which creates the package header, the main pool and the workflow
 * process, then fills them in a fixed order: buildTransitions first, then getActivityNames, then
 * fillActivities. After that it adds process documentation and process events as escaped markup
 * text inside an Object element. The finished document is validated with XMLBeans and written as
 * UTF-8 only when it is valid. Object ids come from generateUniqueId, which records every id it
 * returns in generatedIds for the life of the instance.
 */
package com.talvalor.xpdl;

import biz.lanrevik.x2009.apiaXPDL21.ActivityDocument;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.dao.ProDocFieldsDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.TskDocFieldsDAO;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.IFldType;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProDocFieldsVo;
import com.talvalor.vo.ProEleDependencyVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TskDocFieldsVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;
import org.wfmc.x2008.xpdl21.ActivitiesDocument;
import org.wfmc.x2008.xpdl21.ActivitySetDocument;
import org.wfmc.x2008.xpdl21.ActivitySetsDocument;
import org.wfmc.x2008.xpdl21.ConnectorGraphicsInfoDocument;
import org.wfmc.x2008.xpdl21.CoordinatesDocument;
import org.wfmc.x2008.xpdl21.EndEventDocument;
import org.wfmc.x2008.xpdl21.EventDocument;
import org.wfmc.x2008.xpdl21.ImplementationDocument;
import org.wfmc.x2008.xpdl21.LoopDocument;
import org.wfmc.x2008.xpdl21.LoopMultiInstanceDocument;
import org.wfmc.x2008.xpdl21.LoopStandardDocument;
import org.wfmc.x2008.xpdl21.ObjectDocument;
import org.wfmc.x2008.xpdl21.PackageDocument;
import org.wfmc.x2008.xpdl21.PackageHeaderDocument;
import org.wfmc.x2008.xpdl21.PackageType;
import org.wfmc.x2008.xpdl21.ParticipantDocument;
import org.wfmc.x2008.xpdl21.ParticipantTypeDocument;
import org.wfmc.x2008.xpdl21.ParticipantsDocument;
import org.wfmc.x2008.xpdl21.PerformersDocument;
import org.wfmc.x2008.xpdl21.PoolDocument;
import org.wfmc.x2008.xpdl21.ProcessType;
import org.wfmc.x2008.xpdl21.RouteDocument;
import org.wfmc.x2008.xpdl21.StartEventDocument;
import org.wfmc.x2008.xpdl21.SubFlowDocument;
import org.wfmc.x2008.xpdl21.TransitionDocument;
import org.wfmc.x2008.xpdl21.TransitionsDocument;
import org.wfmc.x2008.xpdl21.WorkflowProcessesDocument;

/**
 * Inherits from ConnectionDAO; the only per-instance state is generatedIds, so ids stay distinct
 * across every document built with the same instance.
 */
public class BaseToXPDL extends ConnectionDAO{

	/**
	 * All SQL text is looked up by key in this bundle once, when the class loads, so changed
	 * queries take effect only after a reload.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.ProcessDAO");
	/**
	 * buildTransitions appends a parenthesized, comma-separated id list such as "( 7, 9 )" to the
	 * end of this text, so the stored query must accept that list as its final part.
	 */
	private static String sqlTransitions = i18n.getString("SQL_XPDL_TRANSITIONS_2");
	private static String sqlActivities = i18n.getString("SQL_XPDL_ACTIVITIES");
	/**
	 * Bound with eight parameters, the company, process, version and element values given twice
	 * over positions 1 to 8.
	 */
	private static String sqlActivityForms = i18n.getString("SQL_XPDL_ACT_FORMS");
	/**
	 * Bound with the company id and the form id; returns the rows that become attribute tags of
	 * one form.
	 */
	private static String sqlActivityFormAttributes = i18n.getString("SQL_XPDL_ACT_FORMS_ATTS");
	/**
	 * Bound with the company id and the form id; each row becomes one event tag inside that form.
	 */
	private static String sqlActivityFormEvents = i18n.getString("SQL_XPDL_ACT_FORMS_EVTS");
	/**
	 * Bound with company, process and version; each row becomes one process-level event tag.
	 */
	private static String sqlProcessEvents = i18n.getString("SQL_XPDL_PRO_EVTS");
	/**
	 * Bound with company, process, version and element id; each row becomes an event tag for that
	 * one task.
	 */
	private static String sqlProcessElementEvents = i18n.getString("SQL_XPDL_PRO_ELE_EVTS");
	/**
	 * Bound with company, process, version and element id; each row names one pool that performs
	 * the task.
	 */
	private static String sqlPerformers = i18n.getString("SQL_XPDL_PERFORMERS");
	/**
	 * Bound with the same four values as the performers query; only the first row's
	 * pro_ele_dep_eval_cond is read.
	 */
	private static String sqlTransitionCondition = i18n.getString("SQL_XPDL_TRAN_CONDITION");

	/**
	 * Used by getAllProcessesToGen(Connection, Integer), bound with the company id only.
	 */
	private static String sqlProcsToGenEnvId = i18n.getString("SQL_PROCS_TO_GEN_ENV_ID");
	private static String sqlProcsBpmnToGenEnvId = i18n.getString("SQL_PROCS_BPMN_TO_GEN_ENV_ID");

	/**
	 * Used by the name-based getAllProcessesToGen overload, bound with the process name and then
	 * the company id.
	 */
	private static String sqlProcsToGenProName = i18n.getString("SQL_PROCS_TO_GEN_PRO_NAME");
	
	/**
	 * Holds every id generateUniqueId has returned. It is never cleared, so it only grows while
	 * the instance lives.
	 */
	private HashSet<Integer> generatedIds;
	
	/**
	 * Each new instance starts with an empty id set, so ids are kept unique only within one
	 * instance.
	 */
	public BaseToXPDL(){
		generatedIds = new HashSet<Integer>();
	}
	
	/**
	 * Builds the package and validates it before any file is created, so an invalid document never
	 * leaves a file behind. Every exception from building, validating or writing reaches the
	 * caller as a DogmaException.
	 */
	public void generateXPDLFile(Connection con, DBConnection session, Integer empId, ProDefinitionVo proDefVo, String newXPDLFileName, Integer rootUnitId, Integer unitId) throws DogmaException{

		PrintWriter out = null;
		
		try {
			// Runs all the database queries and returns the fully assembled package tree.
			PackageDocument document = buildPackageDocument(session, con, empId, proDefVo);
			
			// The error listener receives each XmlError found while validate runs, so all problems
			// can be reported together instead of only the first.
			XmlOptions validateOptions = new XmlOptions();
	        ArrayList errorList = new ArrayList();
	        validateOptions.setErrorListener(errorList);

	        // Validate the XML.
	        boolean isValid = document.validate(validateOptions);

	        // If the XML isn't valid, loop through the listener's contents,
	        //  collecting contained messages.
	        StringBuffer errores = new StringBuffer();
	        // Each error adds its message and the XML text at the error's cursor position, and the
	        // combined report becomes the exception message.
	        if (!isValid) {
	            for (int i = 0; i < errorList.size(); i++) {
	                XmlError error = (XmlError)errorList.get(i);
	                errores.append("\n");
	                errores.append("Message: " + error.getMessage() + "\n");
	                errores.append("Location of invalid XML: " +
	                    error.getCursorLocation().xmlText() + "\n");
	            }
				throw new DogmaException(errores.toString());
	        }
	        else{
				// Creates the file, or truncates an existing one. The XML declaration is printed
				// by hand because the document is written through its plain string form.
				out = new PrintWriter(new File(newXPDLFileName),"UTF-8");
				out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				// println writes the document's toString form, which is the XMLBeans text of the
				// whole package.
				out.println(document);
				
		        // PrintWriter never throws on write failures; checkError flushes the stream and
		        // returns true if any earlier write failed, which is the only way to detect a
		        // failed export here.
		        if (out.checkError()) {
		            throw new DogmaException("Ocurrió un error escribiendo el archivo XPDL de exportación.");
		        }
	        }		
		} catch (FileNotFoundException e) {
			throw new DogmaException(e);
		} catch (UnsupportedEncodingException e) {
			throw new DogmaException(e);
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally{
			if (out != null){
				out.close();
			}
		}

	}
	
	/**
	 * Creates the package skeleton, then calls the helpers in a required order. Transitions come
	 * first because their source id list is passed on to fillActivities. The BPMN name map must
	 * exist before activities are filled. The process Object comes last.
	 */
	private PackageDocument buildPackageDocument(DBConnection session, Connection con, Integer empId, ProDefinitionVo proDefVo) throws DAOException, DogmaException{

		PreparedStatement pstmt = null;

		try {
			PackageDocument packDoc = PackageDocument.Factory.newInstance();
			PackageType packType = packDoc.addNewPackage();
			Date now = new Date();
			// The package id joins process id, version id and the current time in milliseconds;
			// for process 12, version 3 at time 1000 it is 12_3_1000, so repeated exports of the
			// same version get different ids.
			packType.setId(proDefVo.getProId()+"_"+proDefVo.getProVerId()+"_"+now.getTime());
			
			PackageHeaderDocument.PackageHeader packHeader = packType.addNewPackageHeader();
			packHeader.addNewXPDLVersion().setStringValue(ExportXPDL.VAL_XPDL_VERSION);
			packHeader.addNewVendor().setStringValue("LANREVIK");
			// The Created value is Date.toString output in the default locale and time zone, not
			// an ISO timestamp.
			packHeader.addNewCreated().setStringValue(now.toString());
			
			// A single main pool with its boundary hidden; its Process reference is the bare
			// process id, which matches the workflow process id set below, and its own id carries
			// the version as proId_proVerId.
			PoolDocument.Pool poolHeader = packType.addNewPools().addNewPool();
			poolHeader.setBoundaryVisible(false);
			poolHeader.setMainPool(true);
			poolHeader.setProcess(proDefVo.getProId().toString());
			poolHeader.setId(proDefVo.getProId()+"_"+proDefVo.getProVerId());
			
			// The pool is placed at the origin; only activities and transitions get coordinates
			// from stored design data.
			CoordinatesDocument.Coordinates coordinates = poolHeader.addNewNodeGraphicsInfos().addNewNodeGraphicsInfo().addNewCoordinates();
			coordinates.setXCoordinate(0.0);
			coordinates.setYCoordinate(0.0);
			
			WorkflowProcessesDocument.WorkflowProcesses wrkProcsDoc = packType.addNewWorkflowProcesses();
			ProcessType wrkProcType = wrkProcsDoc.addNewWorkflowProcess();
			// The main workflow process id is only the process id, without the version, which is
			// what the pool's Process attribute points at.
			wrkProcType.setId(proDefVo.getProId().toString());
			wrkProcType.setName(proDefVo.getProName());
			wrkProcType.addNewProcessHeader();
			
			// Besides adding the transitions to the process, this returns the source element ids
			// formatted as "( a, b )".
			String transitions = buildTransitions(con, empId, proDefVo, wrkProcType);
			// Maps subprocess ids to the names found in the stored BPMN XML, so fillActivities can
			// name subprocess elements whose own pro_name is null.
			HashMap<String,String> actNames = getActivityNames(proDefVo);
			// Adds the activities, performers, extra workflow processes for subflows, activity
			// sets and package participants.
			fillActivities(session, con, empId, proDefVo, wrkProcType, wrkProcsDoc, packType, transitions, actNames);
			
			// The Object text is assembled as entity text (&lt; ... &gt;) inside an ordinary
			// string rather than as child elements, so readers of the file see markup only after
			// unescaping the Documentation value.
			boolean agregarObjectDocument=false;
			String strObjectDocument="";
			String strProDoc = buildProcessDocumentation(session, empId, proDefVo.getProId()); 
			if (strProDoc.length() > 0){
				strObjectDocument += "&lt;documentation&gt;";
				strObjectDocument += strProDoc;
				strObjectDocument += "&lt;/documentation&gt;";
				agregarObjectDocument = true;
			}
			
			// Bound with company, process and version; each returned row becomes one event tag in
			// the process Object.
			pstmt = StatementFactory.getStatement(con, sqlProcessEvents, true);
			pstmt.setInt(1, empId);
			pstmt.setInt(2, proDefVo.getProId());
			pstmt.setInt(3, proDefVo.getProVerId());

			ResultSet rs = pstmt.executeQuery();
			// Each tag carries evtName, busClaName and busClaDesc, with values inserted as they
			// come from the row.
			String strEventos = "&lt;events&gt;";
			boolean agregaEventosAlProceso = false;
			while (rs.next()){
				
				strEventos += "&lt;event ";
				
				String stEvtName = rs.getString("evt_name");
				strEventos += "evtName=&quot;"+stEvtName+"&quot; ";
				
				String stBusClaName = rs.getString("bus_cla_name");
				strEventos += "busClaName=&quot;"+stBusClaName+"&quot; ";
				
				String stBusClaDesc = rs.getString("bus_cla_desc");
				// A null description becomes an empty attribute value, while a null name or class
				// name is concatenated and so appears as the text null.
				if (stBusClaDesc == null){
					stBusClaDesc = "";
				}
				strEventos += "busClaDesc=&quot;"+stBusClaDesc+"&quot; ";

				strEventos += "/&gt;";//cierra la definicion de evento
				
				agregaEventosAlProceso = true;
				agregarObjectDocument = true;
			}

			strEventos += "&lt;/events&gt;";
			
			// The events block is appended only when at least one row came back, so an empty
			// events wrapper never reaches the output.
			if (agregaEventosAlProceso){
				strObjectDocument += strEventos;
			}

			// The Object is added only when there is documentation text or at least one event; a
			// process with neither gets no Object element.
			if (agregarObjectDocument){
				ObjectDocument.Object objDoc = wrkProcType.addNewObject();
				objDoc.setId(generateUniqueId().toString());
				objDoc.addNewDocumentation().setStringValue(strObjectDocument);
			}
			
			return packDoc;
		} catch (SQLException e) {
			// The statement text is attached to the DAOException to show which query failed.
			throw new DAOException(e,pstmt.toString());
		} finally{
			try {
				pstmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	
	}
	
	/**
	 * Parses the stored BPMN package and maps activity ids to activity names from its first
	 * workflow process. Block activities are keyed by their activity set id and subflows by their
	 * subflow id, matching the pro_ele_pro_id values that fillActivities uses as lookup keys.
	 */
	private HashMap<String,String> getActivityNames(ProDefinitionVo proDefVo) throws DogmaException{
		// Only the first XML string returned for this definition is read.
		String strBpmn = CoreFacade.getInstance().getBpmnXML(proDefVo).get(0);
		HashMap<String,String> actIdAndName = new HashMap<String,String>();

		// With no stored XML the map stays empty, so subprocess elements without pro_name end up
		// with a null name.
		if (strBpmn != null){
			biz.lanrevik.x2009.apiaXPDL21.PackageDocument doc = null;
			try {
				doc = biz.lanrevik.x2009.apiaXPDL21.PackageDocument.Factory.parse(strBpmn);
			} catch (XmlException e) {
				throw new DogmaException(e);
			}
	
			if (doc != null){
				// Only the first workflow process in the parsed package is scanned.
				biz.lanrevik.x2009.apiaXPDL21.ProcessType proc = doc.getPackage().getWorkflowProcesses().getWorkflowProcessList().get(0);
				
				List<ActivityDocument.Activity> lstActs = proc.getActivities().getActivityList();
	
				String actName = "";
				for (ActivityDocument.Activity act : lstActs) {
					actName = act.getName();
					// Activities without a name are skipped entirely, so they have no entry in the
					// map.
					if (actName != null){
						String actId = act.getId();
						// A block activity is keyed by its activity set id and a subflow by its
						// subflow id; any other activity keeps its own id as the key.
						if (act.isSetBlockActivity()){
							actId = act.getBlockActivity().getActivitySetId();
						} else if (act.isSetImplementation() && act.getImplementation().isSetSubFlow()){
							actId = act.getImplementation().getSubFlow().getId();
						}
						// When two activities yield the same key, the one that comes later in the
						// list overwrites the earlier name.
						actIdAndName.put(actId, actName);
					}
				}
			}
		}

		return actIdAndName;
	}

	/**
	 * Builds plain text with one "label: value" line per filled field. The objective comes first,
	 * then field pairs 1 to 15 in order. The result is an empty string when no record exists or
	 * every field is empty, and the caller then leaves documentation out.
	 */
	private String buildProcessDocumentation(DBConnection session, Integer empId, Integer proId) throws DAOException{

		String strProDoc = "";

		try {
			ProDocFieldsVo proDocFldsVo = ProDocFieldsDAO.getInstance().getProDocFieldsVo(session, empId, proId);

			// No record for this company and process gives an empty result.
			if (proDocFldsVo != null){
				String proDocObj = proDocFldsVo.getProDocObj();
				// The objective line is written only when the text is non-empty.
				if (proDocObj != null && proDocObj.length() > 0){
					strProDoc += "Objetivo del proceso: "+proDocObj+" \n";
				}
				String proDocField1 = proDocFldsVo.getProDocField1();
				String proDocField1Desc = proDocFldsVo.getProDocField1Desc();
				// A pair is written when either its label or its description is non-empty; Java
				// string concatenation renders the missing half as null.
				if ((proDocField1 != null && proDocField1.length() > 0) || 
						(proDocField1Desc != null && proDocField1Desc.length() > 0)){
					strProDoc += proDocField1+": "+proDocField1Desc+" \n";
				}
				String proDocField2 = proDocFldsVo.getProDocField2();
				String proDocField2Desc = proDocFldsVo.getProDocField2Desc();
				if ((proDocField2 != null && proDocField2.length() > 0) || 
						(proDocField2Desc != null && proDocField2Desc.length() > 0)){
					strProDoc += proDocField2+": "+proDocField2Desc+" \n";
				}
				String proDocField3 = proDocFldsVo.getProDocField3();
				String proDocField3Desc = proDocFldsVo.getProDocField3Desc();
				if ((proDocField3 != null && proDocField3.length() > 0) || 
						(proDocField3Desc != null && proDocField3Desc.length() > 0)){
					strProDoc += proDocField3+": "+proDocField3Desc+" \n";
				}
				String proDocField4 = proDocFldsVo.getProDocField4();
				String proDocField4Desc = proDocFldsVo.getProDocField4Desc();
				if ((proDocField4 != null && proDocField4.length() > 0) || 
						(proDocField4Desc != null && proDocField4Desc.length() > 0)){
					strProDoc += proDocField4+": "+proDocField4Desc+" \n";
				}
				String proDocField5 = proDocFldsVo.getProDocField5();
				String proDocField5Desc = proDocFldsVo.getProDocField5Desc();
				if ((proDocField5 != null && proDocField5.length() > 0) || 
						(proDocField5Desc != null && proDocField5Desc.length() > 0)){
					strProDoc += proDocField5+": "+proDocField5Desc+" \n";
				}
				String proDocField6 = proDocFldsVo.getProDocField6();
				String proDocField6Desc = proDocFldsVo.getProDocField6Desc();
				if ((proDocField6 != null && proDocField6.length() > 0) || 
						(proDocField6Desc != null && proDocField6Desc.length() > 0)){
					strProDoc += proDocField6+": "+proDocField6Desc+" \n";
				}
				String proDocField7 = proDocFldsVo.getProDocField7();
				String proDocField7Desc = proDocFldsVo.getProDocField7Desc();
				if ((proDocField7 != null && proDocField7.length() > 0) || 
						(proDocField7Desc != null && proDocField7Desc.length() > 0)){
					strProDoc += proDocField7+": "+proDocField7Desc+" \n";
				}
				String proDocField8 = proDocFldsVo.getProDocField8();
				String proDocField8Desc = proDocFldsVo.getProDocField8Desc();
				if ((proDocField8 != null && proDocField8.length() > 0) || 
						(proDocField8Desc != null && proDocField8Desc.length() > 0)){
					strProDoc += proDocField8+": "+proDocField8Desc+" \n";
				}
				String proDocField9 = proDocFldsVo.getProDocField9();
				String proDocField9Desc = proDocFldsVo.getProDocField9Desc();
				if ((proDocField9 != null && proDocField9.length() > 0) || 
						(proDocField9Desc != null && proDocField9Desc.length() > 0)){
					strProDoc += proDocField9+": "+proDocField9Desc+" \n";
				}
				String proDocField10 = proDocFldsVo.getProDocField10();
				String proDocField10Desc = proDocFldsVo.getProDocField10Desc();
				if ((proDocField10 != null && proDocField10.length() > 0) || 
						(proDocField10Desc != null && proDocField10Desc.length() > 0)){
					strProDoc += proDocField10+": "+proDocField10Desc+" \n";
				}
				String proDocField11 = proDocFldsVo.getProDocField11();
				String proDocField11Desc = proDocFldsVo.getProDocField11Desc();
				if ((proDocField11 != null && proDocField11.length() > 0) || 
						(proDocField11Desc != null && proDocField11Desc.length() > 0)){
					strProDoc += proDocField11+": "+proDocField11Desc+" \n";
				}
				String proDocField12 = proDocFldsVo.getProDocField12();
				String proDocField12Desc = proDocFldsVo.getProDocField12Desc();
				if ((proDocField12 != null && proDocField12.length() > 0) || 
						(proDocField12Desc != null && proDocField12Desc.length() > 0)){
					strProDoc += proDocField12+": "+proDocField12Desc+" \n";
				}
				String proDocField13 = proDocFldsVo.getProDocField13();
				String proDocField13Desc = proDocFldsVo.getProDocField13Desc();
				if ((proDocField13 != null && proDocField13.length() > 0) || 
						(proDocField13Desc != null && proDocField13Desc.length() > 0)){
					strProDoc += proDocField13+": "+proDocField13Desc+" \n";
				}
				String proDocField14 = proDocFldsVo.getProDocField14();
				String proDocField14Desc = proDocFldsVo.getProDocField14Desc();
				if ((proDocField14 != null && proDocField14.length() > 0) || 
						(proDocField14Desc != null && proDocField14Desc.length() > 0)){
					strProDoc += proDocField14+": "+proDocField14Desc+" \n";
				}
				String proDocField15 = proDocFldsVo.getProDocField15();
				String proDocField15Desc = proDocFldsVo.getProDocField15Desc();
				if ((proDocField15 != null && proDocField15.length() > 0) || 
						(proDocField15Desc != null && proDocField15Desc.length() > 0)){
					strProDoc += proDocField15+": "+proDocField15Desc+" \n";
				}
			}

			// Each line ends with a space and a newline; for label Scope with description Sales
			// only, the text is "Scope: Sales \n".
			return strProDoc;
		} catch (DAOException e) {
			throw e;
		}

	}

	/**
	 * Builds a task's documentation text with a generic description line, then a basic section and
	 * an alternative section. Each section header is written only when at least one of its three
	 * fields is non-empty.
	 */
	private String buildTaskDocumentation(DBConnection session, Integer empId, Integer proTskId) throws DAOException{

		String strProDoc = "";

		try {
			TskDocFieldsVo tskDocFldsVo = TskDocFieldsDAO.getInstance().getTskDocFieldsVo(session, empId, proTskId);

			// With no record the result stays empty, and fillActivities then adds no documentation
			// block for the task.
			if (tskDocFldsVo != null){
				String tskDocDesc = tskDocFldsVo.getTskDocDesc();
				if (tskDocDesc != null && tskDocDesc.length() > 0){
					strProDoc += "Descripción genérica: "+tskDocDesc+" \n";
				}
				
				String tskDocActMan = tskDocFldsVo.getTskDocActMan();
				String tskDocActTar = tskDocFldsVo.getTskDocActTar();
				String tskDocActManPos = tskDocFldsVo.getTskDocActManPos();

				// Example: only the task actions filled gives "\nCurso básico \nAcciones de la
				// tarea: X \n", with no lines for the two empty fields.
				if ((tskDocActMan != null && tskDocActMan.length() > 0) || 
						(tskDocActTar != null && tskDocActTar.length() > 0) || 
						(tskDocActManPos != null && tskDocActManPos.length() > 0)){
					strProDoc += "\nCurso básico \n";
					if (tskDocActMan != null && tskDocActMan.length() > 0){
						strProDoc += "Acciones manuales anteriores: "+tskDocActMan+" \n";
					}
					if (tskDocActTar != null && tskDocActTar.length() > 0){
						strProDoc += "Acciones de la tarea: "+tskDocActTar+" \n";
					}
					if (tskDocActManPos != null && tskDocActManPos.length() > 0){
						strProDoc += "Acciones manuales posteriores: "+tskDocActManPos+" \n";
					}
				}
				
				String tskDocActManAnt = tskDocFldsVo.getTskDocActManAnt();
				String tskDocActTarAlt = tskDocFldsVo.getTskDocActTarAlt();
				String tskDocActManPosAlt = tskDocFldsVo.getTskDocActManPosAlt();

				// The alternative section reads its own three fields and reuses the same line
				// labels as the basic section.
				if ((tskDocActManAnt != null && tskDocActManAnt.length() > 0) || 
						(tskDocActTarAlt != null && tskDocActTarAlt.length() > 0) || 
						(tskDocActManPosAlt != null && tskDocActManPosAlt.length() > 0)){
					strProDoc += "\nCurso alternativo \n";
					if (tskDocActManAnt != null && tskDocActManAnt.length() > 0){
						strProDoc += "Acciones manuales anteriores: "+tskDocActManAnt+" \n";
					}
					if (tskDocActTarAlt != null && tskDocActTarAlt.length() > 0){
						strProDoc += "Acciones de la tarea: "+tskDocActTarAlt+" \n";
					}
					if (tskDocActManPosAlt != null && tskDocActManPosAlt.length() > 0){
						strProDoc += "Acciones manuales posteriores: "+tskDocActManPosAlt+" \n";
					}
				}
			}

			return strProDoc;
		} catch (DAOException e) {
			throw e;
		}
	}
	
	/**
	 * Runs in three passes. First, each element row becomes an activity typed by which column is
	 * set, in the order start or end event, gateway, task, subprocess. Second, performer pools are
	 * fetched for the elements flagged in imprimirPerformers. Third, the built activities are
	 * walked to attach performers, add one workflow process per distinct subflow, add one activity
	 * set per distinct block activity and set standard-loop conditions. Participants and the
	 * activity list are attached at the end.
	 */
	private void fillActivities(DBConnection session, Connection con, Integer empId, ProDefinitionVo proDefVo, ProcessType wrkProcType, WorkflowProcessesDocument.WorkflowProcesses wrkProcsDoc, PackageType packType, String listaIdsInicio, HashMap<String, String> actNames) throws DAOException{

		PreparedStatement pstmt = null;
		PreparedStatement pstmtForms = null;
		PreparedStatement pstmtFormsAtts = null;

		PreparedStatement pstmtEvents = null;
		
		// Activities are collected in a detached container and attached to the process only at the
		// end, so the third pass walks this container.
		ActivitiesDocument.Activities activitiesDoc = ActivitiesDocument.Activities.Factory.newInstance();
		// Every element id gets an empty list here; lists are filled only for elements whose
		// performer flag is true.
		HashMap<Integer, ArrayList> idTarPools = new HashMap<Integer, ArrayList>();
		// Set to true for tasks and false for events, gateways and subprocesses; the performer
		// pass queries only the ids flagged true.
		HashMap<Integer, Boolean> imprimirPerformers = new HashMap<Integer, Boolean>();
		
		// idPools keeps the first PoolVo seen for each pool id, and idsTmpPools holds the distinct
		// pool ids used both to spot a first sighting and to list participants.
		HashMap<Integer, PoolVo> idPools = new HashMap<Integer, PoolVo>();
		HashSet<Integer> idsTmpPools = new HashSet<Integer>();
		
		try {
			// Bound with company, process and version; each row is one process element with its
			// type columns and design XML.
			pstmt = StatementFactory.getStatement(con, sqlActivities, true);
			pstmt.setInt(1, empId);
			pstmt.setInt(2, proDefVo.getProId());
			pstmt.setInt(3, proDefVo.getProVerId());

			ResultSet rs = pstmt.executeQuery();
			while (rs.next()){
				org.wfmc.x2008.xpdl21.ActivityDocument.Activity actDoc = activitiesDoc.addNewActivity();
				Integer actId = rs.getInt("pro_ele_id_auto");
				actDoc.setId(actId.toString());
				idTarPools.put(actId, new ArrayList<PoolVo>());
				
				//si es un evento 
				if (rs.getObject("pro_ele_start") != null || rs.getObject("pro_ele_end") != null){
					// An element is an event when either flag column is non-null; a value of 1 in
					// pro_ele_start makes it a start event, otherwise a 1 in pro_ele_end makes it
					// an end event, and any other values leave an empty Event element.
					EventDocument.Event eventDoc = actDoc.addNewEvent();
					
					if (rs.getInt("pro_ele_start") == 1){
						StartEventDocument.StartEvent startEvtDoc = eventDoc.addNewStartEvent();
						startEvtDoc.setImplementation(StartEventDocument.StartEvent.Implementation.OTHER);
						if (true){
							startEvtDoc.setTrigger(StartEventDocument.StartEvent.Trigger.NONE);
						}
					} else if (rs.getInt("pro_ele_end") == 1){
						EndEventDocument.EndEvent endEvtDoc = eventDoc.addNewEndEvent();
						endEvtDoc.setImplementation(EndEventDocument.EndEvent.Implementation.OTHER);
						endEvtDoc.setResult(EndEventDocument.EndEvent.Result.NONE);
					}

					// Events carry no performers and get neither a name nor an Object.
					imprimirPerformers.put(actId,false);
				} else if (rs.getObject("ope_id") != null){
					// ope_id 1 or 4 becomes a data-based exclusive gateway, 2 a parallel gateway,
					// 3 or 5 an inclusive gateway; any other value leaves the Route without a
					// gateway type.
					RouteDocument.Route routeDoc = actDoc.addNewRoute();
					if (rs.getInt("ope_id") == 1 || rs.getInt("ope_id") == 4){
						routeDoc.setGatewayType(RouteDocument.Route.GatewayType.EXCLUSIVE);
						routeDoc.setExclusiveType(RouteDocument.Route.ExclusiveType.DATA);
					} else if (rs.getInt("ope_id") == 2){
						routeDoc.setGatewayType(RouteDocument.Route.GatewayType.PARALLEL);
					} else if (rs.getInt("ope_id") == 3 || rs.getInt("ope_id") == 5){
						routeDoc.setGatewayType(RouteDocument.Route.GatewayType.INCLUSIVE);
					}
					imprimirPerformers.put(actId,false);
				} else if (rs.getObject("tsk_id") != null){

					// Only task elements are flagged for the performer query.
					imprimirPerformers.put(actId,true);					
					
					// The task implementation holds an empty TaskUser element; the activity name
					// comes from tsk_name.
					ImplementationDocument.Implementation implDoc = actDoc.addNewImplementation();
					org.wfmc.x2008.xpdl21.TaskDocument.Task taskDoc = implDoc.addNewTask();
					taskDoc.addNewTaskUser();
					actDoc.setName(rs.getString("tsk_name"));

					// A multiplier of 1 makes a parallel multi-instance loop in which all
					// instances must finish; getInt returns 0 for SQL NULL, so the null check and
					// the value check together admit only a stored 1.
					if (rs.getObject("pro_ele_multiplier") != null && rs.getInt("pro_ele_multiplier") == 1){
						LoopDocument.Loop loopDoc = actDoc.addNewLoop();
						loopDoc.setLoopType(LoopDocument.Loop.LoopType.MULTI_INSTANCE);
						LoopMultiInstanceDocument.LoopMultiInstance loopMIDoc = loopDoc.addNewLoopMultiInstance();
						loopMIDoc.setMIOrdering(LoopMultiInstanceDocument.LoopMultiInstance.MIOrdering.PARALLEL);

						loopMIDoc.setMIFlowCondition(LoopMultiInstanceDocument.LoopMultiInstance.MIFlowCondition.ALL);

						// The loop counter is written only when a multiplier value is stored.
						if (rs.getObject("pro_ele_mult_value") != null){
							loopMIDoc.setLoopCounter(BigInteger.valueOf(rs.getInt("pro_ele_mult_value")));
						}
					}
					
					boolean agregarObjectDocument=false;
					String strObjectDocument="";

					// tsk_id is read as an object and parsed from its string form, so any numeric
					// type the driver returns gives the same Integer.
					String strTskDoc = buildTaskDocumentation(session, empId, Integer.valueOf(rs.getObject("tsk_id").toString()));
					if (strTskDoc.length() > 0){
						strObjectDocument += "&lt;documentation&gt;";
						strObjectDocument += strTskDoc;
						strObjectDocument += "&lt;/documentation&gt;";
						agregarObjectDocument = true;
					}
					
					//inicia el object activity con las definiciones de los formularios ////
					pstmtForms = StatementFactory.getStatement(con, sqlActivityForms, true);
					// A new statement is prepared for each task; the same four values fill
					// positions 1 to 4 and again 5 to 8.
					pstmtForms.setInt(1, empId);
					pstmtForms.setInt(2, proDefVo.getProId());
					pstmtForms.setInt(3, proDefVo.getProVerId());
					pstmtForms.setInt(4, actId);
					pstmtForms.setInt(5, empId);
					pstmtForms.setInt(6, proDefVo.getProId());
					pstmtForms.setInt(7, proDefVo.getProVerId());
					pstmtForms.setInt(8, actId);
					
					ResultSet rsForms = pstmtForms.executeQuery();
					String strForms = "&lt;forms&gt;";
					boolean agregaFormsAlElemento = false;
					// Each form row opens a form tag; the tag is closed further down in one of
					// three ways depending on whether attributes or events were found.
					while (rsForms.next()){
						strForms += "&lt;form ";
						
						String stFrmType = rsForms.getString("frm_type");
						// The frmType attribute is written only for E or P, in either case; any
						// other value leaves it out.
						if (stFrmType.equalsIgnoreCase("E")){
							strForms += "frmType=&quot;E&quot; ";
						} else if (stFrmType.equalsIgnoreCase("P")){
							strForms += "frmType=&quot;P&quot; ";
						}
						
						String stFrmName = rsForms.getString("frm_name");
						strForms += "frmName=&quot;"+stFrmName+"&quot; ";
						
						String stFrmTitle = rsForms.getString("frm_title");
						if (stFrmTitle == null){
							stFrmTitle = "";
						}
						strForms += "frmTitle=&quot;"+stFrmTitle+"&quot; ";
						
						// getInt returns 0 for a NULL step or order, so those forms show frmStepId
						// or frmOrder as 0.
						Integer frmStepId = rsForms.getInt("pro_ele_frm_step_id");
						Integer frmOrder = rsForms.getInt("pro_ele_frm_order");
						
						strForms += "frmStepId=&quot;"+frmStepId+"&quot; ";
						strForms += "frmOrder=&quot;"+frmOrder+"&quot; ";
						
						// One attribute query per form; the statement variable is reassigned for
						// each form and closed after its rows are read.
						pstmtFormsAtts = StatementFactory.getStatement(con, sqlActivityFormAttributes, true);
						pstmtFormsAtts.setInt(1, empId);
						pstmtFormsAtts.setInt(2, rsForms.getInt("frm_id"));
						Integer frmId = rsForms.getInt("frm_id");
						
						ResultSet rsFormsAtt = pstmtFormsAtts.executeQuery();
						// Grid numbers restart at 0 for each form. Each new nonzero father id
						// takes the next number in the order it first appears; for father ids 40,
						// 40, 0, 55 the attributes get grid 1, 1, empty and 2.
						HashSet<Integer> idFatherSet = new HashSet<Integer>();
						HashMap<Integer, Integer> idFatherGridNum = new HashMap<Integer, Integer>();
						Integer gridNum = 0;
						String strAtributos = "";
						boolean agregaAtributosAlFormulario = false;
						while (rsFormsAtt.next()){
							strAtributos += "&lt;attribute ";
							
							String stAttName = rsFormsAtt.getString("att_name");
							strAtributos += "attName=&quot;"+stAttName+"&quot; ";

							String stAttLabel = rsFormsAtt.getString("att_label");
							strAtributos += "attLabel=&quot;"+stAttLabel+"&quot; ";

							String stAttDesc = rsFormsAtt.getString("att_desc");
							if (stAttDesc == null){
								stAttDesc = "";
							}
							strAtributos += "attTooltip=&quot;"+stAttDesc+"&quot; ";

							String stAttType = rsFormsAtt.getString("att_type");
							// Known attribute type codes become String, Number or Date; any other
							// code is written unchanged as the datatype.
							if (stAttType.equals(AttributeVo.TYPE_STRING)){
								stAttType = "String";
							} else if (stAttType.equals(AttributeVo.TYPE_NUMERIC)){
								stAttType = "Number";
							} else if (stAttType.equals(AttributeVo.TYPE_DATE)){
								stAttType = "Date";
							}
							strAtributos += "datatype=&quot;"+stAttType+"&quot; ";

							String stAttRegExp = rsFormsAtt.getString("att_reg_exp");
							if (stAttRegExp == null){
								stAttRegExp = "";
							}
							strAtributos += "regExp=&quot;"+stAttRegExp+"&quot; ";

							// An unknown field type falls back to Input, the same as TYPE_INPUT.
							Integer fldTypId = rsFormsAtt.getInt("fld_typ_id");
							if (fldTypId.intValue() == IFldType.TYPE_INPUT){
								strAtributos += "fieldtype=&quot;Input&quot; ";
							} else if (fldTypId.intValue() == IFldType.TYPE_SELECT){
								strAtributos += "fieldtype=&quot;ComboBox&quot; ";
							} else if (fldTypId.intValue() == IFldType.TYPE_CHECK){
								strAtributos += "fieldtype=&quot;CheckBox&quot; ";
							} else if (fldTypId.intValue() == IFldType.TYPE_RADIO){
								strAtributos += "fieldtype=&quot;Radio Button&quot; ";
							} else if (fldTypId.intValue() == IFldType.TYPE_MULIPLE){
								strAtributos += "fieldtype=&quot;ListBox&quot; ";
							} else if (fldTypId.intValue() == IFldType.TYPE_AREA){
								strAtributos += "fieldtype=&quot;Text Area&quot; ";
							} else if (fldTypId.intValue() == IFldType.TYPE_FILE){
								strAtributos += "fieldtype=&quot;File Input&quot; ";
							} else if (fldTypId.intValue() == IFldType.TYPE_EDITOR){
								strAtributos += "fieldtype=&quot;Editor&quot; ";
							} else if (fldTypId.intValue() == IFldType.TYPE_PASSWORD){//password
								strAtributos += "fieldtype=&quot;Password&quot; ";
							} else {
								strAtributos += "fieldtype=&quot;Input&quot; ";
							}
							
							/**
							 * Para poder construir el XML de xform, necesito saber qué atributos van dentro de qué grid.
							 * Si el hijo no tiene una relación directa con su padre, el campo frm_fld_id_father
							 * viene vacío.
							 * 
							 * Cuando sí tiene una relación de padre, los hijos se agregan como un atributo
							 * cualquiera, pero con el número de grid al que pertenece este atributo.
							 */
							Integer frm_fld_id_father = rsFormsAtt.getInt("frm_fld_id_father");
							// getInt returns 0 for NULL, so a missing father and a father id of 0
							// both produce an empty grid value.
							if (frm_fld_id_father != null && frm_fld_id_father != 0){
								// HashSet.add returns true only on the first sighting, so the
								// counter advances once per distinct father.
								if (idFatherSet.add(frm_fld_id_father)){
									gridNum++;
									idFatherGridNum.put(frm_fld_id_father, gridNum);
								}
								
								// Repeated fathers reuse the number stored on their first
								// sighting.
								Integer numerito = idFatherGridNum.get(frm_fld_id_father);
								strAtributos += "grid=&quot;"+numerito+"&quot; ";
								
							} else {
								// The grid attribute is always present, holding an empty value for
								// attributes outside any grid.
								strAtributos += "grid=&quot;&quot; ";
							}
							
							strAtributos += "/&gt;";
							
							agregaAtributosAlFormulario = true;
						}
						// The attribute statement is closed per form; the finally block closes it
						// again, which JDBC allows as a no-op.
						pstmtFormsAtts.close();
						
						/**
						 * Se agregan los nodos XML con los eventos que se ejecutan al momento en el que
						 * se crea el formulario de tareas.
						 */
						PreparedStatement pstmtFormFlds = StatementFactory.getStatement(con, sqlActivityFormEvents, true);
						pstmtFormFlds.setInt(1, empId);
						pstmtFormFlds.setInt(2, frmId);
						ResultSet rsFormFlds = pstmtFormFlds.executeQuery();

						String stEventosFormulario = "&lt;events&gt;";
						boolean agregaEventosAlFormulario = false;
						// An events wrapper is kept even when no rows are found, but it is used
						// only when agregaEventosAlFormulario is set.
						if (rsFormFlds != null){
							while (rsFormFlds.next()){
								
								stEventosFormulario += "&lt;event ";
								
								String stEvtName = rsFormFlds.getString("evt_name");
								stEventosFormulario += "evtName=&quot;"+stEvtName+"&quot; ";
								
								String stBusClaName = rsFormFlds.getString("bus_cla_name");
								stEventosFormulario += "busClaName=&quot;"+stBusClaName+"&quot; ";
								
								String stBusClaDesc = rsFormFlds.getString("bus_cla_desc");
								if (stBusClaDesc == null){
									stBusClaDesc = "";
								}
								stEventosFormulario += "busClaDesc=&quot;"+stBusClaDesc+"&quot; ";

								stEventosFormulario += "/&gt;";//cierra la definicion de evento
								
								agregaEventosAlFormulario = true;
							}
						}
						pstmtFormFlds.close();
						
						stEventosFormulario += "&lt;/events&gt;";
						
						// A form without attributes or events is written self-closing.
						if (agregaAtributosAlFormulario == false && agregaEventosAlFormulario == false){
							strForms += "/&gt;";//cierra la definicion del formulario
						} else if (agregaEventosAlFormulario == false){//aquí hay atributos pero no hay eventos
							// Attributes without events become child tags of an open form.
							strForms += "&gt;";//cierra la definicion de formulario
							strForms += strAtributos;
							strForms += "&lt;/form&gt;";//cierra la definicion de formulario
						} else {//aquí hay eventos (los atributos pueden o no estar)
							// When events exist they follow any attribute tags inside the form.
							strForms += "&gt;";//cierra la definicion de formulario
							if (agregaAtributosAlFormulario){
								strForms += strAtributos;
							}
							strForms += stEventosFormulario;
							strForms += "&lt;/form&gt;";//cierra la definicion de formulario
						}
						
						// Any form, even an empty one, makes the task get an Object element.
						agregaFormsAlElemento = true;
						agregarObjectDocument = true;
					}
					pstmtForms.close();
					
					strForms += "&lt;/forms&gt;";
					////termina la definición de todos los formularios ////
					
					pstmtEvents = StatementFactory.getStatement(con, sqlProcessElementEvents, true);
					// Bound with company, process, version and element id; these events belong to
					// the task itself, not to a form.
					pstmtEvents.setInt(1, empId);
					pstmtEvents.setInt(2, proDefVo.getProId());
					pstmtEvents.setInt(3, proDefVo.getProVerId());
					pstmtEvents.setInt(4, actId);
					
					ResultSet rsEvents = pstmtEvents.executeQuery();
					String strEventos = "&lt;events&gt;";
					boolean agregaEventosAlElemento = false;
					// The null check on the result set lets the loop simply not run when the
					// driver returns no set.
					while (rsEvents != null && rsEvents.next()){
						
						strEventos += "&lt;event ";
						
						String stEvtName = rsEvents.getString("evt_name");
						strEventos += "evtName=&quot;"+stEvtName+"&quot; ";
						
						String stBusClaName = rsEvents.getString("bus_cla_name");
						strEventos += "busClaName=&quot;"+stBusClaName+"&quot; ";
						
						String stBusClaDesc = rsEvents.getString("bus_cla_desc");
						if (stBusClaDesc == null){
							stBusClaDesc = "";
						}
						strEventos += "busClaDesc=&quot;"+stBusClaDesc+"&quot; ";

						strEventos += "/&gt;";//cierra la definicion de evento
						
						agregaEventosAlElemento = true;
						agregarObjectDocument = true;
					}
					pstmtEvents.close();

					strEventos += "&lt;/events&gt;";
					
					// Element events follow the closing forms tag within the same string, so they
					// are written only if the next check passes.
					if (agregaEventosAlElemento){
						strForms += strEventos;
					}

					// The forms block, including a possibly empty forms wrapper, is added when
					// there is at least one form or one element event.
					if (agregaFormsAlElemento || agregaEventosAlElemento){
						strObjectDocument += strForms;
					}

					// The Object text is documentation, then forms, then events, each part present
					// only when it has content.
					if (agregarObjectDocument){
						ObjectDocument.Object objDoc = actDoc.addNewObject();
						objDoc.setId(generateUniqueId().toString());
						objDoc.addNewDocumentation().setStringValue(strObjectDocument);
					}

				} else if (rs.getObject("pro_ele_pro_id") != null){
					
					// pro_name is preferred; when it is null the name is taken from the BPMN map
					// keyed by the subprocess id and may still be null.
					String proName = rs.getString("pro_name");
					if (proName == null){
						Object sub = rs.getObject("pro_ele_pro_id");
						proName = actNames.get(sub.toString());
					}
					actDoc.setName(proName);
					imprimirPerformers.put(actId,false);	
					
					// Type M becomes a block activity pointing at an activity set whose id is the
					// subprocess id; any other type becomes a SubFlow implementation with the same
					// id and the name.
					if (rs.getString("pro_ele_pro_type").equals("M")){
						actDoc.addNewBlockActivity2().setActivitySetId(String.valueOf(rs.getInt("pro_ele_pro_id")));
					} else {
						// Every other type, including a null one, is exported as a SubFlow; the
						// third pass adds a workflow process for each distinct subflow.
						ImplementationDocument.Implementation implDoc = actDoc.addNewImplementation();
						SubFlowDocument.SubFlow subFlowDoc = implDoc.addNewSubFlow();
						subFlowDoc.setId(String.valueOf(rs.getInt("pro_ele_pro_id")));
						subFlowDoc.setName(proName);
					}
					// loop es el tipo de subproceso
					
					if (rs.getObject("pro_ele_multiplier") != null && rs.getInt("pro_ele_multiplier") == 1){
						// Multi-instance subprocesses are handled like multi-instance tasks, so
						// the iteration flag is not checked once the multiplier is 1.
						LoopDocument.Loop loopDoc = actDoc.addNewLoop();
						loopDoc.setLoopType(LoopDocument.Loop.LoopType.MULTI_INSTANCE);
						LoopMultiInstanceDocument.LoopMultiInstance loopMIDoc = loopDoc.addNewLoopMultiInstance();
						loopMIDoc.setMIOrdering(LoopMultiInstanceDocument.LoopMultiInstance.MIOrdering.PARALLEL);
						loopMIDoc.setMIFlowCondition(LoopMultiInstanceDocument.LoopMultiInstance.MIFlowCondition.ALL);
						if (rs.getObject("pro_ele_mult_value") != null){
							loopMIDoc.setLoopCounter(BigInteger.valueOf(rs.getInt("pro_ele_mult_value")));
						}
					} else if (rs.getObject("pro_ele_iteration") != null && rs.getInt("pro_ele_iteration") == 1){
						// An iterated subprocess gets a standard loop tested after each run; its
						// condition is set in the third pass from the dependency query.
						LoopDocument.Loop loopDoc = actDoc.addNewLoop();
						loopDoc.setLoopType(LoopDocument.Loop.LoopType.STANDARD);
						LoopStandardDocument.LoopStandard loopStdDoc = loopDoc.addNewLoopStandard();
						loopStdDoc.setTestTime(LoopStandardDocument.LoopStandard.TestTime.AFTER);
					}
				}
				
				// Every activity gets the x and y read from its design XML, with no size offset,
				// unlike transition endpoints.
				ArrayList<Double> list = parseCoordinates(rs.getString("pro_ele_design_xml"));
				CoordinatesDocument.Coordinates coordinates = actDoc.addNewNodeGraphicsInfos().addNewNodeGraphicsInfo().addNewCoordinates();
				coordinates.setXCoordinate(list.get(0));
				coordinates.setYCoordinate(list.get(1));
			}
			// The activity statement is closed here because the same variable is reused for the
			// performer queries.
			pstmt.close();

			PoolVo poolVo = null;
			for (Integer tarId : idTarPools.keySet()){
				// Only ids flagged true are queried; each returns the pools that perform the task.
				if (imprimirPerformers.get(tarId)){
					pstmt = StatementFactory.getStatement(con, sqlPerformers, true);
					pstmt.setInt(1, empId);
					pstmt.setInt(2, proDefVo.getProId());
					pstmt.setInt(3, proDefVo.getProVerId());
					pstmt.setInt(4, tarId);
	
					rs = pstmt.executeQuery();
					 
					ArrayList performers = new ArrayList();
					while (rs.next()){
						
						Integer poolId = rs.getInt("pool_id_auto");
						String stPoolName = rs.getString("pool_name");
						
						poolVo = new PoolVo();
						poolVo.setPoolId(poolId);
	      				poolVo.setPoolName(stPoolName);
	      				performers.add(poolVo);
	      				// A pool used by several tasks gets one idPools entry, keeping the first
	      				// PoolVo seen.
	      				if (idsTmpPools.add(poolId)){
	      					idPools.put(poolId, poolVo);
	      				}
	      			}

					// Each task's list keeps its pools in query order, duplicates included if the
					// query returns them.
					idTarPools.get(tarId).addAll(performers);
				}
			}
			pstmt.close();
			
			// Both sets remove duplicates by upper-cased name, or by id when the name is null, so
			// elements named Review and REVIEW add only one workflow process or activity set.
			HashSet<String> transitionSubProcords = new HashSet<String>();
			HashSet<String> transitionActivitySets = new HashSet<String>();
			
			// Walks the detached container filled in the first pass, in the order the activity
			// rows were read.
			List<org.wfmc.x2008.xpdl21.ActivityDocument.Activity> lstActs = activitiesDoc.getActivityList();
			for (org.wfmc.x2008.xpdl21.ActivityDocument.Activity actDoc : lstActs) {
				
				String strTmpActId = actDoc.getId();
				
				ImplementationDocument.Implementation implDoc = null;
				if (actDoc.isSetImplementation()){
					implDoc = actDoc.getImplementation();

					if (implDoc.isSetTask()){
						ArrayList<PoolVo> lstpools = idTarPools.get(Integer.valueOf(strTmpActId));

						// Tasks with no pools get no Performers element at all; the performer
						// values are pool names, not ids.
						if (lstpools != null && lstpools.size() > 0){
							PerformersDocument.Performers performers = actDoc.addNewPerformers();
							for (PoolVo pool : lstpools) {
								performers.addNewPerformer().setStringValue(pool.getPoolName());
							}
						}
					} else if (implDoc.isSetSubFlow()){
						
						// The first subflow with a given name adds a workflow process with the
						// subflow id and name; later ones with the same name only reference it.
						if (transitionSubProcords.add(implDoc.getSubFlow().getName() != null ? implDoc.getSubFlow().getName().toUpperCase() : implDoc.getSubFlow().getId())){
							ProcessType procWfType = wrkProcsDoc.addNewWorkflowProcess();
							procWfType.addNewProcessHeader();
							procWfType.setId(implDoc.getSubFlow().getId());
							procWfType.setName(implDoc.getSubFlow().getName());
						}
					}
				} else if (actDoc.isSetBlockActivity2()){
					ActivitySetsDocument.ActivitySets activitySets;
					// The ActivitySets container is created lazily on the first block activity, so
					// processes without block activities have none.
					if (!wrkProcType.isSetActivitySets()){
						activitySets = wrkProcType.addNewActivitySets();
					} else {
						activitySets = wrkProcType.getActivitySets();				
					}
					
					if (transitionActivitySets.add(actDoc.getName() != null ? actDoc.getName().toUpperCase() : actDoc.getBlockActivity2().getActivitySetId())){
						ActivitySetDocument.ActivitySet asType = activitySets.addNewActivitySet();
						asType.setId(actDoc.getBlockActivity2().getActivitySetId());
						asType.setName(actDoc.getName());				
					}
					
				}
				
				/**
				 * Condición de la dependencia del elemento; se usa como condición
				 * del ciclo estándar cuando la actividad lo tiene.
				 */
				pstmt = StatementFactory.getStatement(con, sqlTransitionCondition, true);
				// One condition query runs for every activity, whatever its type, keyed by the
				// activity id.
				pstmt.setInt(1, empId);
				pstmt.setInt(2, proDefVo.getProId());
				pstmt.setInt(3, proDefVo.getProVerId());
				pstmt.setInt(4, Integer.valueOf(actDoc.getId()));
				
				ResultSet rsCondiciones = pstmt.executeQuery();
				
				// Only the first row is read, and only when its condition column is non-null.
				if(rsCondiciones != null && rsCondiciones.next() && rsCondiciones.getString("pro_ele_dep_eval_cond")!= null) {
					String cond = rsCondiciones.getString("pro_ele_dep_eval_cond").trim();

					// The trimmed condition is applied only to activities with a standard loop,
					// which only iterated subprocesses receive; a blank condition is dropped.
					if (actDoc.isSetLoop() && actDoc.getLoop().isSetLoopStandard()&& cond != null && cond.length() > 0)
						actDoc.getLoop().getLoopStandard().setLoopCondition2(cond);				
				}
				pstmt.close();				
			}
			
			// Participants are written once per distinct pool, in the HashSet's iteration order,
			// with the pool id as participant id and the ROLE type.
			if (idPools != null && idPools.size() > 0){
				ParticipantsDocument.Participants parts = packType.addNewParticipants();
				PoolVo poolVo2 = null;
				for (Integer poolId : idsTmpPools){
					ParticipantDocument.Participant participant = parts.addNewParticipant();
					poolVo2 = idPools.get(poolId);
					participant.setId(poolVo2.getPoolId().toString());
					participant.setName(poolVo2.getPoolName());
					participant.addNewParticipantType().setType(ParticipantTypeDocument.ParticipantType.Type.ROLE);
				}
			}
			
			// Setting the activities last means everything added in the passes above is part of
			// the process.
			wrkProcType.setActivities(activitiesDoc);
		} catch (SQLException e) {
			// The message carries whichever statement pstmt held at the time, which may not be the
			// one that failed.
			throw new DAOException(e,pstmt.toString());
		} finally{
			// All four statement variables are closed when non-null; some were already closed in
			// the loops, which JDBC allows as a no-op.
			try {
				if (pstmtEvents != null){
					pstmtEvents.close();
				}
				if (pstmtFormsAtts != null){
					pstmtFormsAtts.close();
				}
				if (pstmtForms != null){
					pstmtForms.close();
				}
				if (pstmt != null){
					pstmt.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
	}

	/**
	 * Makes a pseudo-random int from the current time and two random factors, and retries
	 * recursively until the value is not yet in generatedIds.
	 */
	private Integer generateUniqueId(){
		// The millisecond clock as a decimal string, normally 13 digits.
		String stTime = String.valueOf(System.currentTimeMillis());
		// Drops the first four digits; a 13-digit time leaves nine digits.
		String subTime = stTime.substring(4);
		Integer numMed = Integer.valueOf(subTime);
		
		// When the remainder parsed as a number has fewer than nine digits, the string is doubled
		// and a 1 appended until it is at least nine characters long; a nine-character remainder
		// with a leading zero passes the first check but does not enter the loop.
		if (numMed.toString().length() < 9){
			while (subTime.length() < 9){
				subTime += subTime+"1";
			}
		}
		
		// The first two digits of the time become the divisor.
		String subTime2 = stTime.substring(0,2);
		// Both random factors are redrawn until they are at least 0.1, so each lies between 0.1
		// and 1.
		double decRand = Math.random();
		while (decRand < 0.1){
			decRand = Math.random();
		}
		
		// Example: remainder 567890123 times a factor of 0.5 gives 283945061.5.
		double cuenta1 = Integer.valueOf(subTime) * decRand;
		
		int subTimeInt = Integer.valueOf(subTime2).intValue();

		decRand = Math.random();
		while (decRand < 0.1){
			decRand = Math.random();
		}
		
		// Continuing the example with divisor 12 and a second factor of 0.5: 283945061.5 divided
		// by 12 is about 23662088.46, halved is about 11831044.23, truncated to 11831044.
		numMed = Double.valueOf((cuenta1/subTimeInt) * decRand).intValue();

		// add returns false on a repeat, and the method then calls itself with new random draws.
		if (generatedIds.add(numMed)){
			return numMed;
		} else {
			return generateUniqueId();
		}
	}
	
	/**
	 * Builds one transition per dependency between two distinct elements, then reads the endpoint
	 * elements' stored positions to draw each connector from source to target. It sets the
	 * transitions on the process and returns the source ids as "( a, b )".
	 */
	private String buildTransitions(Connection con, Integer empId, ProDefinitionVo proDefVo, ProcessType wrkProcType) throws DAOException{

		PreparedStatement pstmt = null;
		
		TransitionsDocument.Transitions transitionsDoc = TransitionsDocument.Transitions.Factory.newInstance();
		
		// Holds both ends of every kept dependency; these ids form the list for the coordinate
		// query.
		HashSet<Integer> idWithLimitsSet = new HashSet<Integer>();
		// Holds only the source ids; their formatted list is the return value.
		HashSet<Integer> traIdsFrom = new HashSet<Integer>();

		TransitionDocument.Transition trarsitionDoc = null;
		
		Integer bfrmActIdFrom = null;
		Integer bfrmActIdTo = null;
		String bfrmName = null;
		String proEleDepEvalCond = null;
		
		HashMap<String, ArrayList<Double>> idAndCoords = new HashMap<String, ArrayList<Double>>();
		
		// The collection is raw, so each element is cast to ProEleDependencyVo.
		Collection eleDep = proDefVo.getEleDependencies();
		if (eleDep != null){
			Iterator eleDepIt = eleDep.iterator();
			ProEleDependencyVo proEleDependencyVo = null;
			while (eleDepIt.hasNext()){
				proEleDependencyVo = (ProEleDependencyVo) eleDepIt.next();
				bfrmActIdFrom = proEleDependencyVo.getProEleIdFrom();
				bfrmActIdTo = proEleDependencyVo.getProEleIdTo();
				
				// Integer.equals compares values, so a self-dependency is skipped and its id is
				// not collected unless another dependency uses it.
				if (bfrmActIdFrom.equals(bfrmActIdTo)){
					continue;
				}

				bfrmName = proEleDependencyVo.getProEleDepName();
				
				// Transition id is from_to, for example 7_9 for a dependency from 7 to 9; a name
				// is set only when it is not blank after trimming.
				idWithLimitsSet.add(bfrmActIdFrom);
				traIdsFrom.add(bfrmActIdFrom);
				idWithLimitsSet.add(bfrmActIdTo);
				
				trarsitionDoc = transitionsDoc.addNewTransition();
				trarsitionDoc.setId(bfrmActIdFrom+"_"+bfrmActIdTo);
				if (bfrmName != null && bfrmName.trim().length() > 0){
					trarsitionDoc.setName(bfrmName.trim());
				}
				trarsitionDoc.setFrom(bfrmActIdFrom.toString());
				trarsitionDoc.setTo(bfrmActIdTo.toString());

				proEleDepEvalCond = proEleDependencyVo.getProEleDepEvalCond();
				// A non-null condition becomes the transition's condition expression text, stored
				// untrimmed.
				if(proEleDepEvalCond!=null){
					trarsitionDoc.addNewCondition().addNewExpression().set(XmlString.Factory.newValue(proEleDepEvalCond));
				}
			}
		}

		try {
			// Each id is followed by ", "; the last two characters are cut off before the closing
			// " )" is added, so ids 7 and 9 give "( 7, 9 )" in HashSet order.
			String listIds = "( ";
			Iterator<Integer> itIds = idWithLimitsSet.iterator();
			while (itIds.hasNext()){
				listIds += itIds.next().toString()+", ";
			}
			// For an empty set the cut leaves an empty string, so the result is " )"; the query
			// below runs only when the set is not empty.
			listIds = listIds.substring(0, listIds.length()-2) + " )";
			
			String listIdsFrom = "( ";
			itIds = traIdsFrom.iterator();
			while (itIds.hasNext()){
				listIdsFrom += itIds.next().toString()+", ";
			}
			listIdsFrom = listIdsFrom.substring(0, listIdsFrom.length()-2) + " )";
			
			ResultSet rs = null;
			// With no dependencies no query runs, rs stays null, and the loop below does not run.
			if (!idWithLimitsSet.isEmpty()){
				pstmt = StatementFactory.getStatement(con, sqlTransitions+listIds, true);
				pstmt.setInt(1, empId);
				pstmt.setInt(2, proDefVo.getProId());
				pstmt.setInt(3, proDefVo.getProVerId());
				rs = pstmt.executeQuery();
			}

			Integer proEleIdAuto = null;
			ArrayList<Double> list = null;
			// Each endpoint element's design XML is parsed and stored by its id in string form,
			// the same form the transitions use for From and To.
			while (rs != null && rs.next()){
				proEleIdAuto = rs.getInt("pro_ele_id_auto");
				
				list = parseCoordinates(rs.getString("pro_ele_design_xml"));

				/**
				 * El ancho de los eventos, compuertas y tareas no siempre es igual, por eso
				 * en esta área, calculo el ancho de estos eventos para poder obtener
				 * las coordenadas que necesito para el inicio y fin de las flechas o transiciones.
				 * Se calcula a partir de las coordenadas obtenidas anteriormente. 
				 */
				if (rs.getObject("pro_ele_start") != null || rs.getObject("pro_ele_end") != null || rs.getObject("ope_id") != null){
					// Events and gateways are shifted by 15 on both axes; tasks and subprocesses
					// by 45 in x and 30 in y; for example a task at (100, 200) connects at (145,
					// 230).
					list.set(0, list.get(0)+15);
					list.set(1, list.get(1)+15);	
				} else if (rs.getObject("pro_ele_pro_id") != null || rs.getObject("tsk_id") != null){
					list.set(0, list.get(0)+45);
					list.set(1, list.get(1)+30);	
				}
				
				// Elements matching none of the kinds keep their unshifted coordinates.
				idAndCoords.put(proEleIdAuto.toString(), list);
			}
			
			ArrayList<Double> coordsFrom = null;
			ArrayList<Double> coordsTo = null;
			ConnectorGraphicsInfoDocument.ConnectorGraphicsInfo connGraphInfoDoc = null;
			List<TransitionDocument.Transition> list2 = transitionsDoc.getTransitionList();

			// Each transition gets two coordinate points, source first and target second, looked
			// up by its From and To ids.
			for (TransitionDocument.Transition transition : list2) {
				coordsFrom = idAndCoords.get(transition.getFrom());
				coordsTo = idAndCoords.get(transition.getTo());

				connGraphInfoDoc = transition.addNewConnectorGraphicsInfos().addNewConnectorGraphicsInfo();
				CoordinatesDocument.Coordinates coordinates = connGraphInfoDoc.addNewCoordinates();
				coordinates.setXCoordinate(coordsFrom.get(0));
				coordinates.setYCoordinate(coordsFrom.get(1));
				
				coordinates = connGraphInfoDoc.addNewCoordinates();
				coordinates.setXCoordinate(coordsTo.get(0));
				coordinates.setYCoordinate(coordsTo.get(1));
			}
			
			// The finished transitions replace any already set on the process.
			wrkProcType.setTransitions(transitionsDoc);
			
			// The full endpoint list is used only for the query; only the source list leaves this
			// method.
			return listIdsFrom;
		} catch (SQLException e) {
			throw new DAOException(e,pstmt.toString());
		} finally{
			try {
				if (pstmt != null){
					pstmt.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		
	}

	/**
	 * Reads x and y from a design XML string by plain text search and returns them in the order x,
	 * y.
	 */
	private ArrayList<Double> parseCoordinates(String proEleDesignXml) {

		ArrayList<Double> coordinates = new ArrayList<Double>();

		// Finds the first "y=" and skips three characters, the two of y= and the opening quote,
		// then reads up to the next quote; for x="120" y="80" that gives 80.
		int indexOf = proEleDesignXml.indexOf("y=")+3;
		String stYcorr = proEleDesignXml.substring(indexOf, proEleDesignXml.indexOf("\"",indexOf));
		
		// The first "x=" anywhere in the string is used, whatever attribute it belongs to.
		indexOf = proEleDesignXml.indexOf("x=")+3;
		double xCorr = Double.valueOf(proEleDesignXml.substring(indexOf, proEleDesignXml.indexOf("\"",indexOf)));
		double yCorr = Double.valueOf(stYcorr);
		
		// x is added first and y second, which is the order callers read with get(0) and get(1).
		coordinates.add(xCorr);
		coordinates.add(yCorr);
		
		return coordinates;
	}

	/**
	 * Runs the company-id query and turns each row into a ProcessVo through ProcessDAO.createVo,
	 * returning them in row order; an empty result gives an empty list.
	 */
	public Collection<ProcessVo> getAllProcessesToGen(Connection con, Integer empId) throws DAOException{
			Collection coll = new ArrayList();
			PreparedStatement pstmt = null;
			try {
				pstmt = StatementFactory.getStatement(con, sqlProcsToGenEnvId, true);
				pstmt.setInt(1, empId);
				ResultSet rs = pstmt.executeQuery();
				while(rs.next()){
					// The row layout must match what ProcessDAO.createVo expects.
					coll.add(ProcessDAO.getInstance().createVo(rs));
				}
			} catch (SQLException e) {
				throw new DAOException(e,pstmt.toString());
			} finally{
				try {
					pstmt.close();
				} catch (SQLException e) {
					throw new DAOException(e);
				}
			}
			// The raw collection is always an ArrayList, so this cast holds.
			return (ArrayList) coll;
	}

	/**
	 * Same as the other overload, except that the query also filters by process name.
	 */
	public Collection<ProcessVo> getAllProcessesToGen(Connection con, String parProcessName, Integer empId) throws DAOException{
			Collection coll = new ArrayList();
			PreparedStatement pstmt = null;
			try {
				pstmt = StatementFactory.getStatement(con, sqlProcsToGenProName, true);
				// The name is bound first and the company id second, so the stored query must use
				// its parameters in that order.
				pstmt.setString(1, parProcessName);
				pstmt.setInt(2, empId);
				ResultSet rs = pstmt.executeQuery();
				while(rs.next()){
					coll.add(ProcessDAO.getInstance().createVo(rs));
				}
			} catch (SQLException e) {
				throw new DAOException(e,pstmt.toString());
			} finally{
				try {
					pstmt.close();
				} catch (SQLException e) {
					throw new DAOException(e);
				}
			}
			return (ArrayList) coll;
	}
	
}
