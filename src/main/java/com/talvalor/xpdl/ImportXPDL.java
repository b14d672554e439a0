package com.talvalor.xpdl;
import biz.lanrevik.x2009.apiaXPDL21.ActivityDocument;
import com.talvalor.DogmaException;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.WsPublicationVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.custom.TskDefinitionVo;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import biz.lanrevik.x2009.apiaXPDL21.ActivitySetDocument;
import biz.lanrevik.x2009.apiaXPDL21.ApiaEventDocument;
import biz.lanrevik.x2009.apiaXPDL21.ApiaProEventDocument;
import biz.lanrevik.x2009.apiaXPDL21.BusClaParBindingDocument;
import biz.lanrevik.x2009.apiaXPDL21.EventDocument;
import biz.lanrevik.x2009.apiaXPDL21.FormRefDocument;
import biz.lanrevik.x2009.apiaXPDL21.ImplementationDocument;
import biz.lanrevik.x2009.apiaXPDL21.MonProFormDocument;
import biz.lanrevik.x2009.apiaXPDL21.PackageDocument;
import biz.lanrevik.x2009.apiaXPDL21.PackageType;
import biz.lanrevik.x2009.apiaXPDL21.ParticipantDocument;
import biz.lanrevik.x2009.apiaXPDL21.PerformerDocument;
import biz.lanrevik.x2009.apiaXPDL21.ProcessType;
import biz.lanrevik.x2009.apiaXPDL21.RoleRefDocument;
import biz.lanrevik.x2009.apiaXPDL21.SubFlowDocument;
import biz.lanrevik.x2009.apiaXPDL21.TaskDocument;
import biz.lanrevik.x2009.apiaXPDL21.TaskReceiveDocument;
import biz.lanrevik.x2009.apiaXPDL21.TaskSendDocument;
import biz.lanrevik.x2009.apiaXPDL21.TaskServiceDocument;
import biz.lanrevik.x2009.apiaXPDL21.TaskUserDocument;
import biz.lanrevik.x2009.apiaXPDL21.TriggerResultMessageDocument;
import biz.lanrevik.x2009.apiaXPDL21.WorkflowProcessesDocument;
import com.talvalor.UserData;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.MonProFormVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProEleEvtBusClassVo;
import com.talvalor.vo.ProEleFormVo;
import com.talvalor.vo.ProElePoolVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProEvtBusClassVo;
import com.st.db.dataAccess.DBConnection;
import java.util.Collection;
import java.util.List;
import org.apache.xmlbeans.XmlException;
import biz.lanrevik.x2009.apiaXPDL21.AdvancedSettingsDocument;
import biz.lanrevik.x2009.apiaXPDL21.ArtifactsDocument;
import biz.lanrevik.x2009.apiaXPDL21.FormDocEventDocument;
import biz.lanrevik.x2009.apiaXPDL21.FormDocument;
import biz.lanrevik.x2009.apiaXPDL21.FormDocumentationDocument;
import biz.lanrevik.x2009.apiaXPDL21.FormLayoutDocument;
import biz.lanrevik.x2009.apiaXPDL21.FormsDocument;
import biz.lanrevik.x2009.apiaXPDL21.ParticipantsDocument;
import com.tortezo.design.DesignFacade;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmDocEventsVo;
import com.talvalor.vo.ObjAccessVo;
import java.util.Calendar;
import java.util.Date;
import org.wfmc.x2008.xpdl21.CoordinatesDocument;
import org.wfmc.x2008.xpdl21.NodeGraphicsInfoDocument;
import org.wfmc.x2008.xpdl21.NodeGraphicsInfosDocument;
import org.wfmc.x2008.xpdl21.PoolDocument;
import org.wfmc.x2008.xpdl21.PoolsDocument;
import biz.lanrevik.x2009.apiaXPDL21.ActivitiesDocument;
import biz.lanrevik.x2009.apiaXPDL21.ActivitySetsDocument;
import biz.lanrevik.x2009.apiaXPDL21.AssignmentsDocument;
import biz.lanrevik.x2009.apiaXPDL21.BusClaParamDocument;
import biz.lanrevik.x2009.apiaXPDL21.BusEntProcessDocument;
import biz.lanrevik.x2009.apiaXPDL21.BusinessClassDocument;
import biz.lanrevik.x2009.apiaXPDL21.BusinessClassesDocument;
import biz.lanrevik.x2009.apiaXPDL21.TransitionsDocument;
import com.tortezo.core.CoreFacade;
import com.talvalor.XMLTags;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.ArtifactVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusEntityVo;
import com.st.util.StringUtil;
import org.wfmc.x2008.xpdl21.ArtifactDocument;
import org.wfmc.x2008.xpdl21.AssociationDocument;
import org.wfmc.x2008.xpdl21.AssociationsDocument;
import org.wfmc.x2008.xpdl21.DataObjectDocument;
import biz.lanrevik.x2009.apiaXPDL21.IntermediateEventDocument;
import biz.lanrevik.x2009.apiaXPDL21.TransitionDocument;
import java.math.BigInteger;
import org.wfmc.x2008.xpdl21.DataFieldsDocument;
import org.wfmc.x2008.xpdl21.LaneDocument;
import biz.lanrevik.x2009.apiaXPDL21.TransitionRefsDocument;
import biz.lanrevik.x2009.apiaXPDL21.TriggerMultipleDocument;
import biz.lanrevik.x2009.apiaXPDL21.TriggerTimerDocument;
import com.talvalor.vo.ProcessVo;
import org.apache.xmlbeans.XmlString;
import org.wfmc.x2008.xpdl21.AssignmentDocument;
import org.wfmc.x2008.xpdl21.ConditionDocument;
import org.wfmc.x2008.xpdl21.EndEventDocument;
import org.wfmc.x2008.xpdl21.ExpressionType;
import org.wfmc.x2008.xpdl21.ResultMultipleDocument;
import org.wfmc.x2008.xpdl21.SplitDocument;
import org.wfmc.x2008.xpdl21.StartEventDocument;
import org.wfmc.x2008.xpdl21.TransitionRefDocument;
import org.wfmc.x2008.xpdl21.TransitionRestrictionDocument;
import org.wfmc.x2008.xpdl21.TransitionRestrictionsDocument;
import org.wfmc.x2008.xpdl21.TriggerIntermediateMultipleDocument;
import biz.lanrevik.x2009.apiaXPDL21.PerformersDocument;
import com.talvalor.dao.PoolDAO;
import com.st.db.dataAccess.DAOException;
import org.wfmc.x2008.xpdl21.BlockActivityDocument;
import org.wfmc.x2008.xpdl21.LoopDocument;
import org.wfmc.x2008.xpdl21.LoopMultiInstanceDocument;
import org.wfmc.x2008.xpdl21.LoopStandardDocument;
import org.wfmc.x2008.xpdl21.RouteDocument;
import org.wfmc.x2008.xpdl21.NoDocument;
import org.wfmc.x2008.xpdl21.PartnerLinkDocument;
import org.wfmc.x2008.xpdl21.PartnerLinksDocument;
import org.wfmc.x2008.xpdl21.TaskManualDocument;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import org.wfmc.x2008.xpdl21.TriggerConditionalDocument;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.x2009.apiaXPDL21.ApiaEventsDocument;
import biz.lanrevik.x2009.apiaXPDL21.AttachedEvtsDocument;
import biz.lanrevik.x2009.apiaXPDL21.DataFieldDocument;
import biz.lanrevik.x2009.apiaXPDL21.WebServiceMappingDocument;
import java.util.Iterator;
import org.wfmc.x2008.xpdl21.BasicTypeDocument;
import org.wfmc.x2008.xpdl21.DataMappingDocument;
import org.wfmc.x2008.xpdl21.DataTypeDocument;
import com.talvalor.EnvParameters;
import com.st.util.ApiaTranslator;
import org.apache.xmlbeans.impl.values.XmlValueOutOfRangeException;
import org.wfmc.x2008.xpdl21.LanesDocument;
import com.talvalor.Parameters;
import com.talvalor.vo.TskNotMessageVo;
import com.talvalor.vo.TskNotificationVo;
import com.st.util.labels.LabelManager;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.ProNotMessageVo;
import com.talvalor.vo.ProNotificationVo;
import biz.lanrevik.x2009.apiaXPDL21.ApiaProEventsDocument;
import biz.lanrevik.x2009.apiaXPDL21.FormsRefDocument;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.FrmEvtBusClassVo;
import com.talvalor.vo.filter.BusClassFilterVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.IEvent;


public class ImportXPDL {	
	private HashMap<String, ArrayList<RoleVo>> rolesByPool = new HashMap<String, ArrayList<RoleVo>>();
	private HashMap<String, ArrayList<PoolVo>> poolsByProcess = new HashMap<String, ArrayList<PoolVo>>();
	private HashMap<String, ArrayList<AttributeVo>> attributeVos = new HashMap<String, ArrayList<AttributeVo>>();
	private HashMap<String, ArrayList<TskDefinitionVo>> taskDefinitions2 = new HashMap<String, ArrayList<TskDefinitionVo>>();
	private ArrayList<TskDefinitionVo> taskDefinitions = new ArrayList<TskDefinitionVo>();
	private HashMap<String, ArrayList<FormXPDL>> formsByProcess = new HashMap<String, ArrayList<FormXPDL>>();
	private HashMap<String, String> activitySetIdMap = new HashMap<String, String>();
	private HashMap<String, ArrayList<PartnerLink>> partnerLinks = new HashMap<String, ArrayList<PartnerLink>>();
	private HashMap<String, String> valueByKey = new HashMap<String, String>();
	private HashMap<String, ArrayList> listsByProcess = new HashMap<String, ArrayList>();
	private HashMap<String, ArrayList> busClassesByProcess = new HashMap<String, ArrayList>();
	private HashMap<String, ArrayList<String[]>> assignmentPairs = new HashMap<String, ArrayList<String[]>>();
	private HashMap<String, HashMap<String, ArrayList>> nestedListsByProcess = new HashMap<String, HashMap<String, ArrayList>>();
	private HashMap<String, HashMap<String, ArrayList>> nestedListsByName = new HashMap<String, HashMap<String, ArrayList>>();
	private HashMap<String, ArrayList<ActivityXPDL>> activitiesByProcess = new HashMap<String, ArrayList<ActivityXPDL>>();
	private HashMap<String, ArrayList<Dependency>> dependenciesByProcess = new HashMap<String, ArrayList<Dependency>>();
	private HashMap<String, ArrayList<AttributeXPDL>> xpdlAttributesByProcess = new HashMap<String, ArrayList<AttributeXPDL>>();
	private HashMap<String, ArrayList<ArrayList<String>>> nameListsByProcess = new HashMap<String, ArrayList<ArrayList<String>>>();
	private HashMap<String, ProDefinitionVo> processDefinitions = new HashMap<String , ProDefinitionVo>();
	private HashMap<String, HashMap<String, ArrayList>> processesByDocument = new HashMap<String , HashMap<String, ArrayList>>();
	private HashMap<String, String> descriptionsByProcess = new HashMap<String , String>();
	private HashMap<String, String> nameByProcess = new HashMap<String , String>();
	private HashMap<String, ArrayList<String>> idsByProcess = new HashMap<String, ArrayList<String>>();
	private HashMap<String, HashMap<String, String>> mappingsByProcess = new HashMap<String, HashMap<String, String>>();
	private int busClassCounter = 1;
	private HashMap<String, Integer> apiaProcessIds = new HashMap<String, Integer>();
	private HashMap<String, ArrayList<ActivityDocument.Activity>> activityNodesByProcess = new HashMap<String, ArrayList<ActivityDocument.Activity>>();
	private HashMap<String, String> generatedIds = new HashMap<String, String>();
	private HashMap<Integer, HashMap<String,Integer>> countsByIdAndName = new HashMap<Integer, HashMap<String,Integer>>();
	private HashMap<String,BusClassVo> busClassesByName = new HashMap<String,BusClassVo>();
	private HashMap<Integer,Integer> mappedIds = new HashMap<Integer,Integer>();
	private HashSet<String> visitedNames = new HashSet<String>();
	private HashMap<String, String> activitySubFlows = new HashMap<String, String>();
	private HashMap<String, String> originalPerformerNames = new HashMap<String,String>();
	private HashMap<String,HashMap<String,String>> nestedIdMap = new HashMap<String,HashMap<String,String>>();
	private HashMap<String, String> valuesByKeyM = new HashMap<String,String>();
	private HashMap<String, String> participantNames = new HashMap<String, String>();
	private HashMap<String,String> busClassNames = new HashMap<String,String>();
	private HashMap<String, String> formNames = new HashMap<String, String>();
	private HashMap<String, String> elementTitles = new HashMap<String, String>();
	private HashMap<String, String> roleNames = new HashMap<String, String>();
	private HashMap<String, String> taskTitles = new HashMap<String, String>();
	private HashMap<String, String> busClassParamNames = new HashMap<String, String>();
	private HashMap<String, String> attributeLabels = new HashMap<String, String>();
	private HashSet<Integer> assignedIds = new HashSet<Integer>();
	private HashMap<String, WsPublicationVo> wsPublications = new HashMap<String, WsPublicationVo>();
	private static String XPDL_NS_PREFIX = "xmlns:xpdl";
	private static String XPD_NS_PREFIX = "xmlns:xpd";
	private static String WFMC_URI_PREFIX = "=\"http://www.wfmc.org/";
	private static String DEFAULT_NS_PREFIX = "xmlns=\"http://www.wfmc.org/";
	private static String XPDL21_DEFAULT_NS = "xmlns=\"http://www.wfmc.org/2008/XPDL2.1\"";
	private static String XPDL21_NS_ATTRIBUTE = "=\"http://www.wfmc.org/2008/XPDL2.1\"";
	private static String DEFAULT_DIRECTORY = "C:\\Users\\user\\Desktop\\XPDL\\XPDL ACTUAL\\";
	private StringBuffer xpdlContent = null;
	private boolean loaded = false;
	
	/**
	 * Returns the text between the first '>' and the next "</xml-fragment>", or null if either is
	 * absent; "<xml-fragment a=\"1\">abc</xml-fragment>" gives "abc".
	 */
	private String extractFragment(String fragment) {
		int start = fragment.indexOf(">");
		// Searching from the first '>' keeps the closing tag from being matched before the opening
		// tag ends.
		int end = fragment.indexOf("</xml-fragment>", start);
		if (start != -1 && end != -1) {
			return  fragment.substring(start + 1, end);
		} else {
			return null;
		}
	}

	
	/**
	 * Returns null when the path is not a regular file, which includes a missing path or a
	 * directory; xpdlContent is then left as it was.
	 */
	public File validateXPDLFile(String filePath) throws DogmaException {
		String line;
		BufferedReader br = null;
		try {
			File f = new File(filePath);
			if(f.isFile())
			{
				// Read the XPDL 
				br = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
				// Read the file and store its content in xpdlContent
				int namespaceBegin = -1, namespaceEnd = -1;
				String namespaceUri = null;
				xpdlContent = new StringBuffer();
				while ((line = br.readLine()) != null) {
					// Line breaks are normalized to "\n", so xpdlContent can differ byte-wise from
					// the file.
					xpdlContent.append(line + "\n");
					// A line is checked if it has a default wfmc namespace, or an xpdl/xpd prefix
					// together with a wfmc URI. Lines already holding the exact XPDL 2.1 default
					// declaration are skipped entirely.
					if ((line.contains(DEFAULT_NS_PREFIX) || (line.contains(XPDL_NS_PREFIX) || line.contains(XPD_NS_PREFIX)) && line.contains(WFMC_URI_PREFIX)) && ! line.contains(XPDL21_DEFAULT_NS)) {
						// Only the first declaration on a line is checked: the default one first,
						// then xmlns:xpdl, then xmlns:xpd. "xmlns:xpd" is also a prefix of
						// "xmlns:xpdl".
						namespaceBegin = line.indexOf(DEFAULT_NS_PREFIX);
						if (namespaceBegin == -1) {
							if (line.indexOf(XPDL_NS_PREFIX) != -1) {
								namespaceBegin = line.indexOf(XPDL_NS_PREFIX);
							} else {
								namespaceBegin = line.indexOf(XPD_NS_PREFIX);
							}
						}
						int quoteBegin = line.indexOf("\"", namespaceBegin);
						// Reset so a value from an earlier line cannot pass the check below.
						namespaceEnd = -1;
						if (quoteBegin != -1) {
							namespaceEnd = line.indexOf("\"", quoteBegin + 1);
						}
						if (namespaceBegin == -1 || namespaceEnd == -1) {
							throw new DogmaException("Error en el documento XPDL, namespaceUri incorrecto.\n"
									+ "Reemplazar el namespaceUri por: " + XPDL21_DEFAULT_NS);
						}
						namespaceUri = line.substring(namespaceBegin, namespaceEnd + 1);
						// Any declared prefix is accepted as long as its URI is exactly the XPDL
						// 2.1 one.
						if (! namespaceUri.contains(XPDL21_NS_ATTRIBUTE)) {
							throw new DogmaException("Error en el documento XPDL, namespaceUri incorrecto.\n" + 
									"Agregar o modificar la línea que contiene: " + namespaceUri + ".\n" + 
									"Reemplazar el namespaceUri por: " + XPDL21_DEFAULT_NS);
						}
					}
				}
				return f;
			}
			return null;
		} catch (IOException e) {
			throw new DogmaException(e);
		} catch (Exception e) {
			// The DogmaException thrown above is also caught here and wrapped in a new
			// DogmaException.
			throw new DogmaException(e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					// An exception thrown from here replaces any exception already propagating
					// from the try block.
					throw new DogmaException(e);
				}
			}
		}
	}

	/**
	 * Actualiza los nombres del XPDL con los de la definicion del proceso y devuelve un mensaje
	 * si hay sub-procesos que no han sido mapeados en Apia.
	 */
	public String reloadXPDL(DBConnection con, UserData userData, String xpdl, ProDefinitionVo proDefinitionVo) throws DogmaException {
		PackageDocument packDoc = null;
		boolean xmlMustBeUpdated = false;
		StringBuffer sbMensaje = null;
		
		try {
			if(xpdl != null) {
				packDoc = PackageDocument.Factory.parse(xpdl);
				if(packDoc != null) {
					PackageType packageType = packDoc.getPackage();
					// Nothing is rewritten unless at least one workflow process exists. Even then
					// the document is still serialized below.
					if(packageType != null && packageType.isSetWorkflowProcesses() && packageType.getWorkflowProcesses().getWorkflowProcessList() != null && packageType.getWorkflowProcesses().getWorkflowProcessList().size() > 0) {
						ProcessType procType = null;
						//Revisar participantes
						if(packageType.getParticipants() != null) {
							// XPDL participant ids are compared with pool ids as text.
							Collection<ProElePoolVo> col = proDefinitionVo.getElePools();
							if (col != null) {
								for (ProElePoolVo proEleVo: col) {
									participantNames.put(proEleVo.getPoolId().toString(), proEleVo.getPoolName());
								}
							}
							
							List<ParticipantDocument.Participant> lstPa = packageType.getParticipants().getParticipantList();
							if (lstPa != null && lstPa.size()>0)  {
								for(ParticipantDocument.Participant worPalParticipant : lstPa) {
									// Unknown participants keep their XPDL name, and a name is
									// written only when it differs.
									String participantName = participantNames.get(worPalParticipant.getId());
									if (participantName != null && !participantName.equals(worPalParticipant.getName())) {
										worPalParticipant.setName(participantName);
									}									
								}
							}
						}
						WorkflowProcessesDocument.WorkflowProcesses workflowProcesses = packageType.getWorkflowProcesses();
						if(workflowProcesses != null) {
							// Only the first workflow process is handled, and any others are left
							// as they are.
							procType = workflowProcesses.getWorkflowProcessList().get(0);
							if (procType.isSetApiaProEvents()) {
								Collection<ProEvtBusClassVo> col = proDefinitionVo.getProEvents();
								if (col!=null) {
									for (ProEvtBusClassVo proEvt: col) {
										busClassNames.put(proEvt.getBusClaId().toString(), proEvt.getBusClaName());
										//Para los atributos de la clase de evento
										Collection<BusClaParBindingVo> vos = proEvt.getBindings();
										if (vos != null) {
											for (BusClaParBindingVo vo: vos) {
												busClassParamNames.put(vo.getBusClaParId().toString(), vo.getBusClaParName());
												if (vo.getAttId() != null) {
													attributeLabels.put(vo.getAttId().toString(), vo.getAttLabel());
												}
											}
										}
									}
								}
								List<ApiaProEventDocument.ApiaProEvent> lstProEvents = procType.getApiaProEvents().getApiaProEventList();
								if(lstProEvents != null && lstProEvents.size() > 0) {
									for (ApiaProEventDocument.ApiaProEvent proEvent: lstProEvents) {
										String busClassName = busClassNames.get(proEvent.getBusClaId().toString());
										if (busClassName != null && !busClassName.equals(proEvent.getBusClaName())) {
											proEvent.setBusClaName(busClassName);
										}										
										//Revisar los nombres para los atributos
										if (proEvent.isSetBusClaParBindings()) {
											List<BusClaParBindingDocument.BusClaParBinding> lstBindings = proEvent.getBusClaParBindings().getBusClaParBindingList();											
											if(lstBindings != null && lstBindings.size() > 0) {
												String bcpName;
												for (BusClaParBindingDocument.BusClaParBinding busClaParBinding: lstBindings) {
													bcpName = busClassParamNames.get(busClaParBinding.getBusClaParId().toString());
													if (bcpName != null && !bcpName.equals(busClaParBinding.getBusClaParName())) {
														busClaParBinding.setBusClaParName(bcpName);
													}
													if (busClaParBinding.getAttId() != null) {
														String attLabel = attributeLabels.get(busClaParBinding.getAttId().toString());
														if (attLabel != null && !attLabel.equals(busClaParBinding.getAttName())) {
															busClaParBinding.setAttName(attLabel);
														}
													}													
												}
											}
										}
									}
								}
							}
							
							//Ver si hay eventos de elementos
							Collection<ProEleEvtBusClassVo> proEleEvtBusClassVo = proDefinitionVo.getEleEvents(); 
							if (proEleEvtBusClassVo != null) {
								for (ProEleEvtBusClassVo vo: proEleEvtBusClassVo) {
									busClassNames.put(vo.getBusClaId().toString(), vo.getBusClaName());
								}
							}
							
							//Recuperar los formularios
							Collection<MonProFormVo> forms = proDefinitionVo.getMonProForms();
							if(forms != null) {
								for(MonProFormVo form : forms) {
									formNames.put(form.getFrmId().toString(), form.getFrmName());
								}
							}
							
							if(procType.isSetMonProForms()) {
								List<MonProFormDocument.MonProForm> monPro = procType.getMonProForms().getMonProFormList();
								if(monPro != null && monPro.size() > 0) {
									for(MonProFormDocument.MonProForm monForm : monPro) {
										String nom = formNames.get(monForm.getFrmId().toString());
										if(nom != null && !nom.equals(monForm.getFrmName())) {
											monForm.setFrmName(nom);
										}
									}
								}
							}
							
							//Existen formularios de tipo entidad para este proceso?
							boolean existEntityForm = false;
							if (proDefinitionVo.getEntityProcessVo() == null) {
								//No existe formularios de tipo entidad para el proceso
								existEntityForm = true;
							}
							// getActivities is assumed to be present whenever there are workflow
							// processes.
							List<ActivityDocument.Activity> lstActivities = procType.getActivities().getActivityList();
							if(lstActivities != null && lstActivities.size() > 0) {
								// sbMensaje exists only when the process has activities, which the
								// appends for sets and sub-flows rely on. With no activities the
								// method returns null.
								sbMensaje = new StringBuffer();
								sbMensaje.append("El proceso " + proDefinitionVo.getProName() + " contiene sub-procesos que no han sido mapeados con sub-procesos en Apia, " +
										"verificar la creación de los siguientes procesos: ");
								//Cargar todas las tareas del XDPL
								Collection<ProElementVo> col = proDefinitionVo.getElements();
								if(col != null) {
									for(ProElementVo proEleVo : col) {
										boolean modif = false;
										// An activity matches the element by equal id text and by
										// task name ignoring case. Activities without a task
										// implementation never match.
										for(ActivityDocument.Activity activity : lstActivities) {
											if (activity.getImplementation() != null && activity.getImplementation().isSetTask()) {
												TaskDocument.Task task = activity.getImplementation().getTask();
												if (activity.getId().equals(proEleVo.getProEleId().toString())) {
													if (task.getTskName() != null && task.getTskName().equalsIgnoreCase(proEleVo.getTskName())) {
														//La tarea del elemento encontrado coincide con la tarea del xpdl
														//evaluar el tipo de tarea del xpdl para ver si esta mapeada a un ws
														if(task.isSetTaskUser()) {
															TaskUserDocument.TaskUser tu = task.getTaskUser();
															// Para todas las tareas, hay que verificar que no esté mapeada a un ws
															if(proEleVo.getWsPublicationVo() == null && tu.isSetWebServiceMapping()) {
																// Se borran las etiquetas WebServiceMapping, MessageIn, MessageOut y WebServiceOperation
																tu.unsetWebServiceMapping();
																if(tu.isSetMessageIn()) {
																	tu.unsetMessageIn();
																}
																if(tu.isSetMessageOut()) {
																	tu.unsetMessageOut();
																}
																if(tu.isSetWebServiceOperation()) {
																	tu.unsetWebServiceOperation();
																}
																modif = true;
															}
															
															//PARTICIPANTS...
															//Los participantes de la tarea deben estar entre los pools del elemento
															if (activity.isSetPerformers()) {
																Collection<ProElePoolVo> pools = proDefinitionVo.getElePools();
																Collection<PerformerDocument.Performer> notFoundPerformer = new ArrayList<PerformerDocument.Performer> ();
																List<PerformerDocument.Performer> plist = activity.getPerformers().getPerformerList();
																if(plist!=null && plist.size()>0) {																	
																	for(PerformerDocument.Performer perf : plist) {
																		// Ver si esta en el concepto participants del XPDL
																		String perfName = perf.getPerfName();
																		// The performer's name resolves from perfId first,
																		// then from its text value, and only then from
																		// perfName. A perfId that is absent from
																		// participantNames gives null, which matches no
																		// pool, so that performer is removed.
																		if (perf.getPerfId() != null) {
																			perfName = participantNames.get(String.valueOf(perf.getPerfId()));
																		} else if (perf.getStringValue() != null) {
																			//Buscar por el value del xpdl
																			perfName = participantNames.get(perf.getStringValue());
																		}																		
																		boolean found = false;
																		if (pools != null) {
																			for (ProElePoolVo pool: pools) {
																				// Only pools belonging to this same element count,
																				// compared case-insensitively.
																				if (pool.getProEleId().equals(proEleVo.getProEleId())) {
																					if (pool.getPoolName().equalsIgnoreCase(perfName)) {
																						found = true;
																						break;
																					}
																				}
																			}
																		}
																		if (!found)  {																			
																			//No existe sacarlo del xpdl
																			notFoundPerformer.add(perf);																			
																		}
																	}
																	//Quitar tambien de participants (ParticipantDocument)
																	if (notFoundPerformer.size()>0) {
																		if (packageType.isSetParticipants()) {
																			Collection<ParticipantDocument.Participant> participantsEliminar = new  ArrayList<ParticipantDocument.Participant>();
																			List<ParticipantDocument.Participant>	participants = packageType.getParticipants().getParticipantList();
																			// Participants are matched against the performer's
																			// perfName from the XPDL, not the name resolved
																			// above. Only the first participant with that name
																			// is removed for each performer, and performers
																			// without perfName remove none.
																			for (PerformerDocument.Performer perf: notFoundPerformer) {
																				for (ParticipantDocument.Participant partV: participants) {
																					String pNameXdpl = partV.getName();
																					if (perf.isSetPerfName() && pNameXdpl.equalsIgnoreCase(perf.getPerfName())) {
																						//Lo quito de los participantes
																						participantsEliminar.add(partV);
																						break;
																					}																					
																				}
																			}
																			if (participantsEliminar.size()>0) {
																				participants.removeAll(participantsEliminar);
																			}
																		}
																		//Quitarlo de la lista
																		plist.removeAll(notFoundPerformer);
																	}
																}
															}
														} else if (task.isSetTaskService()) {
															TaskServiceDocument.TaskService ts = task.getTaskService();
															if(proEleVo.getWsPublicationVo() == null &&
																		ts.isSetWebServiceMapping()) {
															  ts.unsetWebServiceMapping();
															  if(ts.isSetMessageIn()) {
																ts.unsetMessageIn();
															  }
															  if(ts.isSetMessageOut()) { 
																ts.unsetMessageOut();
															  }
															  if(ts.isSetWebServiceOperation()) {
																ts.unsetWebServiceOperation();
															  }
															  List lstWsfc = ts.getWebServiceFaultCatchList();
															  if(lstWsfc != null && lstWsfc.size() > 0) {
																  // se recorre desde el final para que al quitar no se salteen elementos
																  for(int i = lstWsfc.size() - 1; i >= 0; i--) {
																	  ts.removeWebServiceFaultCatch(i);
																  }
															  }
															  modif = true;
															}
														} else if(task.isSetTaskSend()) {
															TaskSendDocument.TaskSend ts = task.getTaskSend();
															if(proEleVo.getWsPublicationVo() == null &&
																		ts.isSetWebServiceMapping()) {
															  // Se borran las etiquetas WebServiceMapping, Message y WebServiceOperation
															  ts.unsetWebServiceMapping();
															  if(ts.isSetMessage()) {
																ts.unsetMessage();
															  }
															  if(ts.isSetWebServiceOperation()) {
																ts.unsetWebServiceOperation();
															  }
															  List lstWsfc = ts.getWebServiceFaultCatchList();
															  if(lstWsfc != null && lstWsfc.size() > 0) {
																  // se recorre desde el final para que al quitar no se salteen elementos
																  for(int i = lstWsfc.size() - 1; i >= 0; i--) {
																	  ts.removeWebServiceFaultCatch(i);
																  }
															  }
															  modif = true;
															}
														} else if (task.isSetTaskReceive()) {
															TaskReceiveDocument.TaskReceive tr = task.getTaskReceive();
															if(tr.isSetWebServiceMapping() && tr.getWebServiceMapping() != null &&
																		   tr.getWebServiceMapping().getWEBSERVICEPRO() != null && 
																		   tr.getWebServiceMapping().getWEBSERVICEPRO().getWsMethodName() != null) {
															  // A receive task whose mapping names a WEBSERVICEPRO
															  // method keeps it only if the process-level
															  // publication has that name, ignoring case. The
															  // element's own publication is not consulted on this
															  // path.
															  if(proDefinitionVo.getWsPublicationVo() == null ||
																	 ! proDefinitionVo.getWsPublicationVo().getWsName().equalsIgnoreCase(tr.getWebServiceMapping().getWEBSERVICEPRO().getWsMethodName())) {
																// Se borran las etiquetas WebServiceMapping, Message y WebServiceOperation
																tr.unsetWebServiceMapping();
																if(tr.isSetMessage()) {
																  tr.unsetMessage();
																}
																if(tr.isSetWebServiceOperation()) {
																  tr.unsetWebServiceOperation();
																}
																modif = true;
															  }
															} else {
															  if(proEleVo.getWsPublicationVo() == null &&
																		tr.isSetWebServiceMapping()) {
																// Se borran las etiquetas WebServiceMapping, Message y WebServiceOperation
																tr.unsetWebServiceMapping();
																if(tr.isSetMessage()) {
																  tr.unsetMessage();
																}
																if(tr.isSetWebServiceOperation()) {
																  tr.unsetWebServiceOperation();
																}
																modif = true;
															  }
															}
														}
														
														// Once any mapping was stripped, Apia events flagged
														// WS are dropped too. Events with the flag unset or
														// false are kept.
														if(modif) {
															// Se quitan los eventos de WS de la actividad
															Collection<ApiaEventDocument.ApiaEvent> toDelete = new ArrayList<ApiaEventDocument.ApiaEvent>();													
															if (activity.isSetApiaEvents()) {
																List<ApiaEventDocument.ApiaEvent> lstEvents = activity.getApiaEvents().getApiaEventList();
																for(ApiaEventDocument.ApiaEvent event : lstEvents) {
																	if(event.isSetWS() && event.getWS()) {
																		toDelete.add(event);
																	}
																}
																lstEvents.removeAll(toDelete);
																
															}
														}
														// Only the first activity matching the element's id
														// and task name is processed.
														break;
													}
												}
											}
										}
										// The title maps are filled for every element, matched or
										// not, and a null title falls back to the name.
										// elementTitles is keyed by both the sub-process id and
										// the element id, so set and sub-flow ids of either kind
										// resolve.
										if(proEleVo.getRolId() != null) {
											roleNames.put(proEleVo.getRolId().toString(), proEleVo.getRolName());
										}
										if(proEleVo.getTskId() != null) {
											taskTitles.put(proEleVo.getTskId().toString(), proEleVo.getTskTitle() != null ? proEleVo.getTskTitle() : proEleVo.getTskName());
											elementTitles.put(proEleVo.getProEleId().toString(), proEleVo.getTskTitle() != null ? proEleVo.getTskTitle() : proEleVo.getTskName());											
										} else if(proEleVo.getProEleProId() != null) {
											elementTitles.put(proEleVo.getProEleProId().toString(), proEleVo.getProEleProTitle() != null ? proEleVo.getProEleProTitle() : proEleVo.getProEleProName());
											elementTitles.put(proEleVo.getProEleId().toString(), proEleVo.getProEleProTitle() != null ? proEleVo.getProEleProTitle() : proEleVo.getProEleProName());											
										}
									}
								}
								
								if(procType.getActivitySets() != null) {
									List<ActivitySetDocument.ActivitySet> sets = procType.getActivitySets().getActivitySetList();
									if(sets != null && sets.size() > 0) {
										for(ActivitySetDocument.ActivitySet set : sets) {
											String nombre = elementTitles.get(set.getId());
											if(nombre != null && !nombre.equals(set.getName())) {
												set.setName(nombre);
											}
			
											// Set ids are read as integers, so a non-numeric id
											// throws NumberFormatException, which neither catch
											// clause handles. An id of 1000 or less adds the set's
											// name, taken after the rename above, to the message
											// and makes the method return it.
											if (Integer.valueOf(set.getId()).intValue() <=1000) {	
												xmlMustBeUpdated = true;
												sbMensaje.append(set.getName() + ", ");
											}
										}
									}
								}
								// Element and entity forms join formNames only after MonProForms
								// were rewritten. The monitoring forms use only getMonProForms
								// names, while the task and sub-flow form refs use all three sets.
								Collection<ProEleFormVo> eleFrms = proDefinitionVo.getEleForms();
								if(eleFrms != null) {
									for(ProEleFormVo vo : eleFrms) {
										formNames.put(vo.getFrmId().toString(), vo.getFrmName());
									}
								} 
								
								Collection<ProEleBusEntFormVo> eleEntFrms = proDefinitionVo.getEntForms();
								if(eleEntFrms != null) {
									for(ProEleBusEntFormVo vo : eleEntFrms) {
										formNames.put(vo.getFrmId().toString(), vo.getFrmName());
									}
								}								
								
								boolean wsProcess = false;
								
								// wsProcess is true when the process has no publication VO and no
								// entry in getProWsPublications has type "P". Only then are WS
								// parts stripped from the events of activities that have no
								// implementation.
								if(proDefinitionVo.getProWsPublications() == null && proDefinitionVo.getWsPublicationVo() == null) {
									wsProcess = true;
								} else {
									if(proDefinitionVo.getWsPublicationVo() == null && proDefinitionVo.getProWsPublications() != null) {
										boolean result = false;
										Collection<WsPublicationVo> colWsps = proDefinitionVo.getProWsPublications();
										for(WsPublicationVo vo : colWsps) {
											if(vo.getWsPubType().equals(WsPublicationVo.TYPE_PROCESS)) {
												result = true;
											}
										}
										
										if(!result) {
											wsProcess = true;
										}
									}
								}
								
								for(ActivityDocument.Activity activity : lstActivities) {	
									//Verificar si tiene participante asignado y si existe en la definicion del proceso (para las tareas)
									if (activity.getPerformers() != null) {
										 List<PerformerDocument.Performer> lstPerformers = activity.getPerformers().getPerformerList();
										 if (lstPerformers != null && lstPerformers.size()>0) {
											 for (PerformerDocument.Performer performer: lstPerformers) {
												 // Here a performer is renamed only through perfId.
												 // Performers without an id keep their name.
												 if (performer.getPerfId() != null) {
													 String participantName = participantNames.get(performer.getPerfId().toString());
													 if (participantName != null && !participantName.equals(performer.getPerfName())) {
														 performer.setPerfName(participantName);
													 }
												 }
											 }
										 }
									}
									//Verificar si tiene eventos y si existe la clase en la definicion del proceso
									if (activity.getApiaEvents() != null) {
										List<ApiaEventDocument.ApiaEvent> lstAEvents = activity.getApiaEvents().getApiaEventList();
										if (lstAEvents != null && lstAEvents.size()>0) {
											for (ApiaEventDocument.ApiaEvent aEvent: lstAEvents) {
												String busClassName = busClassNames.get(aEvent.getBusClaId().toString());
												if (busClassName != null && !busClassName.equals(aEvent.getBusClaName())) {
													aEvent.setBusClaName(busClassName);
												}												
												//Verificar si tiene atributos y si existen en la definicion del proceso
												if (aEvent.isSetBusClaParBindings()) {													 
													 List<BusClaParBindingDocument.BusClaParBinding> bindings = aEvent.getBusClaParBindings().getBusClaParBindingList();
													 if (bindings != null && bindings.size()>0) {
														 String bcpName;
														 for (BusClaParBindingDocument.BusClaParBinding binding: bindings) {
															 bcpName = busClassParamNames.get(binding.getBusClaParId().toString());
															 if (bcpName != null && !bcpName.equals(binding.getBusClaParName())) {
																 binding.setBusClaParName(bcpName);
															 }
															 if (binding.getAttId() != null) {
																String attLabel = attributeLabels.get(binding.getAttId().toString());
																if (attLabel != null && !attLabel.equals(binding.getAttName())) {
																	binding.setAttName(attLabel);
																}
															 }															 
														 }
													 }
												}
											}
										}
									}
									
									// si es una tarea de tipo Bloque, se actualiza el nombre del bloque para que sea igual al nombre del SubProceso
									// que lo define
									if(activity.isSetBlockActivity()) {
										// A block activity takes the title of its activity set.
										// Null or empty titles leave the name as it is.
										String nombreAs = elementTitles.get(activity.getBlockActivity().getActivitySetId());
										if(nombreAs != null && nombreAs.length() > 0) {
											activity.setName(nombreAs); 
										}
									}
									
									if(activity.getImplementation() != null) {
						                ImplementationDocument.Implementation implementation = activity.getImplementation();
									
					                    if(implementation.isSetTask()) {
						                    TaskDocument.Task task = implementation.getTask();
					                    	
					                    	String tskTitle = taskTitles.get(task.getTskId().toString());
					                    	if(tskTitle != null && !tskTitle.equals(task.getTskTitle())) {
					                    		task.setTskTitle(tskTitle);
					                    	}
					                    	
					                        // revisar si las referencias de los formularios hacia las entidades sobreviven (podría no haber formularios de tipo Entidad)
					                    	if(task.isSetFormsRef()) {
					                    		List<FormRefDocument.FormRef> lstFrms = task.getFormsRef().getFormRefList();
				                    			if(lstFrms != null && lstFrms.size() > 0) {
				                    				Collection<FormRefDocument.FormRef> frmEliminar = new ArrayList<FormRefDocument.FormRef> ();
				                    				for(FormRefDocument.FormRef frm : lstFrms) {
				                    					// Entity refs are dropped before any name lookup.
				                    					// continue skips renaming a ref that will be
				                    					// removed.
				                    					if(existEntityForm && frm.getFrmType().toString().equals("E")) {
				                          					frmEliminar.add(frm);
				                          					continue;
				                          				}
				                          				String nomForm = formNames.get(frm.getFrmId().toString());
				                          				if(nomForm != null && !nomForm.equals(frm.getFrmName())) {
				                          					frm.setFrmName(nomForm);
				                          				}
				                    				}
				                    				lstFrms.removeAll(frmEliminar);
				                    			}
					                    	}
					                    	
					                    	if (task.isSetRoleRef()) {
												RoleRefDocument.RoleRef roleRef = task.getRoleRef();
												if (roleRef.getRoleId() != null) {
													String roleName = roleNames.get(roleRef.getRoleId().toString());
													if (roleName != null && !roleName.equals(roleRef.getRoleName())) {
														roleRef.setRoleName(roleName);
													}
												}
											}
					                    	
					                    	// si no hay formularios de entidades, las relaciones entre los estados del caso y las acciones (saltos) se borran
											if(task.isSetApiaTskStates()) { 
												List lstTstates = task.getApiaTskStates().getApiaTskStateList();
												// Task states are removed as a whole, and only when
												// the list is non-empty.
												if(lstTstates != null && lstTstates.size() > 0 && existEntityForm) {
													task.unsetApiaTskStates();
												}
											}
					                    } else {
						                    if(implementation.isSetSubFlow()) {
					                    	  // revisar si las referencias de los formularios hacia las entidades sobreviven (podría no haber formularios de tipo Entidad)					                    	  
						                	  if(implementation.getSubFlow().isSetFormsRef()) {
						                		  List<FormRefDocument.FormRef> lstFrms = implementation.getSubFlow().getFormsRef().getFormRefList();
						                		  if(lstFrms != null && lstFrms.size() > 0) {
						                			  Collection<FormRefDocument.FormRef> frmEliminar = new ArrayList<FormRefDocument.FormRef> ();
						                			  for(FormRefDocument.FormRef frm : lstFrms) {
						                          			if(existEntityForm && frm.getFrmType().toString().equals("E")) {
						                          			  frmEliminar.add(frm);
						                          			  continue;
						                          			}
						                          			String nomForm = formNames.get(frm.getFrmId().toString());
						                          			if(nomForm != null && !nomForm.equals(frm.getFrmName())) {
						                          			  frm.setFrmName(nomForm);
						                          			}
						                          		}
						                			  lstFrms.removeAll(frmEliminar);
						                          }
						           			  }
						           			  
						           			  SubFlowDocument.SubFlow subF = implementation.getSubFlow();
						           			  String nomSubF = elementTitles.get(subF.getId());
						           			  // The sub-flow and its activity are renamed together
						           			  // so that both carry the same title.
						           			  if(nomSubF != null && !nomSubF.equals(subF.getName())) {
						           				subF.setName(nomSubF);
						           				activity.setName(nomSubF);
						           			  }
						           			  
						           			  // The same 1000 rule as for activity sets applies
						           			  // here. The name is appended after the rename, so
						           			  // the message shows the Apia title rather than the
						           			  // XPDL name.
						           			  if (Integer.valueOf(subF.getId()).intValue()<=1000) {	
							           			 sbMensaje.append(subF.getName()+", ");
						           				 xmlMustBeUpdated = true;
						           			  } 
						                    }
					                    }
									} else if(wsProcess && activity.isSetEvent()) {
				                		EventDocument.Event event  = activity.getEvent();
				                		TriggerResultMessageDocument.TriggerResultMessage trgrmsg = null;
				               		  	// Only the first of start, end and intermediate that is
				               		  	// set is examined. Its message trigger is taken directly
				               		  	// or from inside its multiple trigger.
				               		  	if(event.isSetStartEvent()) {
				               		  	  if(event.getStartEvent().isSetTriggerResultMessage()) {
				               		  		trgrmsg = event.getStartEvent().getTriggerResultMessage();
				               		  	  } else if(event.getStartEvent().isSetTriggerMultiple()) {
				               		  	    if(event.getStartEvent().getTriggerMultiple().isSetTriggerResultMessage()) {
				               		  	      trgrmsg = event.getStartEvent().getTriggerMultiple().getTriggerResultMessage();
				               		  	    }
				               		  	  }
				              		  	} else if(event.isSetEndEvent()) {
				              		  	  if(event.getEndEvent().isSetTriggerResultMessage()) {
				              		  	     trgrmsg = event.getEndEvent().getTriggerResultMessage();
				              		  	  } else if(event.getEndEvent().isSetResultMultiple()) {
				              		  	    if(event.getEndEvent().getResultMultiple().isSetTriggerResultMessage()) {
				              		  	      trgrmsg = event.getEndEvent().getResultMultiple().getTriggerResultMessage();
				              		  	    }
				              		  	  }
				              		  	} else if(event.isSetIntermediateEvent()) {
				              		  	  if(event.getIntermediateEvent().isSetTriggerResultMessage()) {
				              		  	     trgrmsg = event.getIntermediateEvent().getTriggerResultMessage();
				              		  	  } else if(event.getIntermediateEvent().isSetTriggerIntermediateMultiple()) {
				              		  		  if(event.getIntermediateEvent().getTriggerIntermediateMultiple().isSetTriggerResultMessage()) {
				              		  			trgrmsg = event.getIntermediateEvent().getTriggerIntermediateMultiple().getTriggerResultMessage();
				              		  		  }
				              		  	  }
				              		  	}
				              		  	// si el evento tiene scripts de WS, los saco
				              		  	if(trgrmsg != null) {
				              		  	  if(trgrmsg.isSetWebServiceMapping()) {
				              		  		trgrmsg.unsetWebServiceMapping();
				              		  	  }
				              		  	  if(trgrmsg.isSetMessage()) {
				              		  		trgrmsg.unsetMessage();
				              		  	  }
				              		  	  if(trgrmsg.isSetWebServiceOperation()) {
				              		  		trgrmsg.unsetWebServiceOperation();
				              		  	  }
				              		  	  
				              		  	  // se quitan tambien los eventos de WS de la actividad
				                		  if (activity.isSetApiaEvents())	{	
				                			 Collection<ApiaEventDocument.ApiaEvent> toDelete = new ArrayList<ApiaEventDocument.ApiaEvent>();									
									   		 List<ApiaEventDocument.ApiaEvent> lstEvents = activity.getApiaEvents().getApiaEventList();
									   		 for(ApiaEventDocument.ApiaEvent evt : lstEvents) {
									   			if(evt.isSetWS() && evt.getWS()) {
								   				  toDelete.add(evt);
								   				}
									   		 }
									   		 lstEvents.removeAll(toDelete);
				                		  }		                			  
				              		  	}		                			 
									}
								}
								// The closing sentence is always added, so a returned message
								// lists names each followed by ", " and then this sentence. For
								// example, sub-flows with ids 5 and 2001 list only the first.
								sbMensaje.append("luego de la creación de los procesos mencionados, seleccionar nuevamente en este diagrama los sub-procesos correspondientes para que queden mapeados.");
							}
						}
					}
				}
				// The edited document is serialized and passed on for every non-null xpdl, even
				// when nothing matched or changed.
				xpdl = packDoc.toString();
				this.updateProcessMap(con, proDefinitionVo, xpdl, this.getXMLProcessMap(userData, proDefinitionVo.getProId().toString(), xpdl));
			}
		} catch (XmlException e1) {
			// Parse failures are wrapped, and DogmaException passes through unchanged.
			throw new DogmaException(e1);
		} catch (DogmaException e2) {
			throw e2;
		}		
		// A message with no id of 1000 or less is discarded and null is returned.
		return xmlMustBeUpdated && sbMensaje!=null ? sbMensaje.toString() : null;
	}
	private HashMap<String,ArrayList<FormXPDL>> cachedForms = new HashMap<String,ArrayList<FormXPDL>>();
	/**
	 * This is static and shared by all instances. readXPDL replaces it with the directory of the
	 * last file location it was given.
	 */
	private static String defaultDirectory =
		"C:\\Users\\user\\Desktop\\XPDL\\XPDL ACTUAL\\";
	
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
									importXpdlDataFields(connection, oldDataFields, data, null, null, null, poDefinition.getPrjId());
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
										storeXpdlParticipants(connection, participants, data, null);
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
    private HashMap<String, ArrayList<ArrayList<String>>> attributeNameLists = new HashMap<String, ArrayList<ArrayList<String>>>();
    /**
     * Keyed by process id. The null key holds the ids of package-level associations.
     */
    private HashMap<String, ArrayList<String>> activityIds = new HashMap<String, ArrayList<String>>();

    /**
     * Envía una petición al motor para recuperar las clases de negocio y las
     * almacena en memoria para ser usadas luego a la hora de guardar los
     * procesos

     * @param busClasses BusClases a procesar y registrar
     * @throws com.talvalor.DogmaException
     */
    private void importBusinessClasses(DBConnection connection,
            BusinessClassesDocument.BusinessClasses busClasses, UserData data) throws DogmaException {

        List xpdlBusClasses = busClasses.getBusinessClassList();
        if (xpdlBusClasses != null) {
            for (int i = 0; i < xpdlBusClasses.size(); i++) {
                BusinessClassDocument.BusinessClass busClass = (BusinessClassDocument.BusinessClass) xpdlBusClasses.get(i);
                BusClassVo busClassVo = new BusClassVo();
                busClassVo.setBusClaDesc(busClass.getBusClaDesc());
                busClassVo.setBusClaExecutable(busClass.getBusClaExec());
                busClassVo.setBusClaName(busClass.getBusClaName());
                busClassVo.setBusClaType(busClass.getBusClaType());
                busClassVo.setBusClaUrl(busClass.getBusClaUrl());
                busClassVo.setBusClaView(busClass.getBusClaView());
                if (busClass.isSetBusClaParams()) {
                    List busClaParams = busClass.getBusClaParams().getBusClaParamList();
                    Collection busClaParamVos = new ArrayList();
                    if (busClaParams != null) {
                        for (int j = 0; j < busClaParams.size(); j++) {
                            BusClaParamDocument.BusClaParam busClaParam = (BusClaParamDocument.BusClaParam) busClaParams.get(j);
                            BusClaParameterVo vo = new BusClaParameterVo();
                            // Numeric fields are set only when present in the XPDL. Absent ones
                            // keep the value object's defaults.
                            if (busClaParam.getBusClaId() != null) {
                                vo.setBusClaId(busClaParam.getBusClaId().intValue());
                            }
                            vo.setBusClaParDesc(busClaParam.getBusClaParDesc());
                            if (busClaParam.getBusClaParId() != null) {
                                vo.setBusClaParId(busClaParam.getBusClaParId().intValue());
                            }
                            if (busClaParam.getBusClaParIndex() != null) {
                                vo.setBusClaParIndex(busClaParam.getBusClaParIndex().intValue());
                            }
                            vo.setBusClaParInOut(busClaParam.getBusClaParInOut());
                            if (busClaParam.getBusClaParLength() != null) {
                                vo.setBusClaParLength(busClaParam.getBusClaParLength().intValue());
                            }
                            vo.setBusClaParName(busClaParam.getBusClaParName());
                            vo.setBusClaParType(busClaParam.getBusClaParType());
                            vo.setReadOnly(busClaParam.getReadOnly());
                            vo.setParInOutReadOnly(busClaParam.getParInOutReadOnly());
                            vo.setBinding(busClaParam.getBinding());

                            if (busClaParam.isSetBusClaParBinding()) {
                                BusClaParBindingDocument.BusClaParBinding busClaParamBinding = busClaParam.getBusClaParBinding();
                                BusClaParBindingVo busClaPbinding = new BusClaParBindingVo();
                                if (busClaParamBinding.getAttId() != null) {
                                    busClaPbinding.setAttId(busClaParamBinding.getAttId().intValue());
                                }
                                busClaPbinding.setAttLabel(busClaParamBinding.getAttLabel());
                                busClaPbinding.setAttName(busClaParamBinding.getAttName());
                                if (busClaParamBinding.getBusClaParBndId() != null) {
                                    busClaPbinding.setBusClaParBndId(busClaParamBinding.getBusClaParBndId().intValue());
                                }
                                busClaPbinding.setBusClaParBndType(busClaParamBinding.getBusClaParBndType());
                                // When the binding value attribute is absent, the element's text
                                // content is used instead.
                                if (busClaParamBinding.getBusClaParBndValue() != null) {
                                    busClaPbinding.setBusClaParBndValue(busClaParamBinding.getBusClaParBndValue());
                                } else {
                                    busClaPbinding.setBusClaParBndValue(busClaParamBinding.getStringValue());
                                }
                                if (busClaParamBinding.getBusClaParId() != null) {
                                    busClaPbinding.setBusClaParId(busClaParamBinding.getBusClaParId().intValue());
                                }
                                busClaPbinding.setBusClaParName(busClaParamBinding.getBusClaParName());
                                busClaPbinding.setBusClaParType(busClaParamBinding.getBusClaParType());
                                vo.setBusClaParBinding(busClaPbinding);
                            }
                            busClaParamVos.add(vo);
                        }
                    }
                    busClassVo.setBusClaParams(busClaParamVos);
                }

                try {
                    BusClassVo bpmnBusClass = DesignFacade.getInstance().getBpmnBusClassID(connection, data.getEnvironmentId(), busClassVo, data);
                    // Keys are upper-cased, so lookups must upper-case the name too. The engine's
                    // returned value object is stored, not the one built here.
                    busClassesByName.put(busClassVo.getBusClaName().toUpperCase(), bpmnBusClass);
                } catch (DogmaException de) {
                    throw new DogmaException(de);
                }
            }
        }
    }

    /**
     * Copies the source artifacts into a new Artifacts element of the package, rewriting ids to
     * numbers. Every call adds another Artifacts element.
     */
    private void addArtifacts(List<ArtifactDocument.Artifact> artifactList, UserData data, PackageType pkgType) {
        ArtifactsDocument.Artifacts artifacts2 = pkgType.addNewArtifacts();
        for (int i = 0; i < artifactList.size(); i++) {
            ArtifactDocument.Artifact artifact = artifactList.get(i);
            biz.lanrevik.x2009.apiaXPDL21.ArtifactDocument.Artifact artifact2 = artifacts2.addNewArtifact();
            if (artifact.getId() != null) {
                Integer id = null;
                String nId = null;
                try {
                    // A numeric id is kept as is, and a non-numeric one is replaced by the id
                    // already generated for it. If there is no mapping, the copied artifact is
                    // left without an id.
                    id = Integer.valueOf(artifact.getId());
                } catch (NumberFormatException e) {
                    nId = generatedIds.get(artifact.getId());
                    if (nId != null) {
                        id = Integer.valueOf(nId);
                    }
                }
                if (id != null) {
                    artifact2.setId(id.toString());
                }
            }
            artifact2.setName(artifact.getName());
            if (artifact.getArtifactType() != null) {
                artifact2.setArtifactType(biz.lanrevik.x2009.apiaXPDL21.ArtifactDocument.Artifact.ArtifactType.Enum.forString(artifact.getArtifactType().toString()));
            }

            // Only one of these is copied, checked in this order: text annotation, Group2, Group,
            // data object.
            if (artifact.isSetTextAnnotation()) {
                artifact2.setTextAnnotation(artifact.getTextAnnotation());
            } else if (artifact.isSetGroup2()) {
                artifact2.setGroup2(artifact.getGroup2());
            } else if (artifact.isSetGroup()) {
                artifact2.setGroup(artifact.getGroup());
            } else if (artifact.isSetDataObject()) {
                DataObjectDocument.DataObject dataObject = artifact.getDataObject();
                DataObjectDocument.DataObject dataObject2 = artifact2.addNewDataObject();
                if (dataObject.getId() != null) {
                    Integer id = null;
                    try {
                        id = Integer.valueOf(dataObject.getId());
                    } catch (NumberFormatException e) {
                        // This generated id is not stored in generatedIds, so other elements that
                        // refer to this data object by its original id are not remapped. The same
                        // applies to data field ids below.
                        id = generateUniqueId().intValue();
                    }
                    if (id != null) {
                        dataObject2.setId(id.toString());
                    }
                }
                dataObject2.setName(dataObject.getName());
                dataObject2.setState(dataObject.getState());
                List dataFields = dataObject.getDataFieldList();
                if (dataFields != null && dataFields.size() > 0) {
                    for (int j = 0; j < dataFields.size(); j++) {
                        DataObjectDocument.DataObject.DataField dataField = (DataObjectDocument.DataObject.DataField) dataFields.get(j);
                        DataObjectDocument.DataObject.DataField dataField2 = dataObject2.addNewDataField();
                        if (dataField.getId() != null) {
                            Integer id = null;
                            try {
                                id = Integer.valueOf(dataField.getId());
                            } catch (NumberFormatException e) {
                                id = generateUniqueId().intValue();
                            }
                            if (id != null) {
                                dataField2.setId(id.toString());
                            }
                        }
                    }
                }
            }

            if (artifact.isSetObject()) {
                artifact2.setObject(artifact.getObject());
            }
            if (artifact.isSetNodeGraphicsInfos()) {
                List nodeGrInfos = artifact.getNodeGraphicsInfos().getNodeGraphicsInfoList();
                if (nodeGrInfos != null && nodeGrInfos.size() > 0) {
                    for (int j = 0; j < nodeGrInfos.size(); j++) {
                        NodeGraphicsInfoDocument.NodeGraphicsInfo nodeGrInfo = (NodeGraphicsInfoDocument.NodeGraphicsInfo) nodeGrInfos.get(j);
                        if (nodeGrInfo.isSetLaneId()
                                && nodeGrInfo.getLaneId() != null) {
                            Integer id = null;
                            try {
                                id = Integer.valueOf(nodeGrInfo.getLaneId());
                            } catch (NumberFormatException e) {
                                // The lookup result is parsed directly, so the generated id must
                                // exist for this lane.
                                id = Integer.valueOf(generatedIds.get(nodeGrInfo.getLaneId()));
                            }
                            if (id != null) {
                                // This rewrites the lane id on the source document's own
                                // NodeGraphicsInfo, and it must happen before the copy below,
                                // because the whole NodeGraphicsInfos element is copied as it
                                // stands. A non-numeric lane id is expected to already have an
                                // entry in generatedIds.
                                nodeGrInfo.setLaneId(id.toString());
                            }
                        }
                    }
                }
                artifact2.setNodeGraphicsInfos(artifact.getNodeGraphicsInfos());
            }
        }
    }

    /**
     * Registers each artifact of the package document with the engine. The first failure is logged
     * and rethrown, so the remaining artifacts are not registered.
     */
    private void registerArtifacts(DBConnection connection, ArtifactsDocument.Artifacts artifacts, UserData data) throws DogmaException {
        List listArtifacts = artifacts.getArtifactList();
        if (listArtifacts != null && listArtifacts.size() > 0) {
            ArrayList<biz.lanrevik.x2009.apiaXPDL21.ArtifactDocument.Artifact> executedA = new ArrayList<biz.lanrevik.x2009.apiaXPDL21.ArtifactDocument.Artifact>();
            for (int i = 0; i < listArtifacts.size(); i++) {
                biz.lanrevik.x2009.apiaXPDL21.ArtifactDocument.Artifact artifact = (biz.lanrevik.x2009.apiaXPDL21.ArtifactDocument.Artifact) listArtifacts.get(i);
                executedA.add(artifact);
                ArtifactVo vo = new ArtifactVo();
                vo.setArtName(artifact.getName());
                // Every artifact must carry a type here.
                vo.setArtType(artifact.getArtifactType().toString());

                if (artifact.isSetDataObject()) {
                    DataObjectDocument.DataObject dataObject = artifact.getDataObject();
                    vo.setDataObjId(dataObject.getId());
                    vo.setDataObjName(dataObject.getName());
                    vo.setDataObjState(dataObject.getState());
                }
                if (artifact.isSetTextAnnotation()) {
                    vo.setTextAnnotation(artifact.getTextAnnotation());
                }
                if (artifact.isSetGroup()) {
                    vo.setGroupName(artifact.getGroup().getName());
                } else if (artifact.isSetGroup2()) {
                    vo.setGroupName(artifact.getGroup2());
                }
                try {
                    DesignFacade.getInstance().getBpmnArtifactID(connection, data.getEnvironmentId(), vo, data);
                    vo.getArtId();
                } catch (DogmaException de) {
                    System.out.println("El artefacto " + vo.getArtName() + " ya existe en Apia.");
                    throw de;
                }
            }
        }
    }

    /**
     * Adds numeric-id copies of the artifacts to the package, then registers each source artifact
     * with the engine. The first failure stops the loop and is rethrown.
     */
    private void importArtifacts(DBConnection connection, org.wfmc.x2008.xpdl21.ArtifactsDocument.Artifacts artifacts,
            UserData data, PackageType pkgType) throws DogmaException {
        List listArtifacts = artifacts.getArtifactList();
        if (listArtifacts != null && listArtifacts.size() > 0) {
            addArtifacts(listArtifacts, data, pkgType);
            ArrayList<ArtifactDocument.Artifact> executedA = new ArrayList<ArtifactDocument.Artifact>();
            for (int i = 0; i < listArtifacts.size(); i++) {
                ArtifactDocument.Artifact artifact = (ArtifactDocument.Artifact) listArtifacts.get(i);
                executedA.add(artifact);
                ArtifactVo vo = new ArtifactVo();
                vo.setArtName(artifact.getName());
                vo.setArtType(artifact.getArtifactType().toString());

                if (artifact.isSetDataObject()) {
                    DataObjectDocument.DataObject dataObject = artifact.getDataObject();
                    // The data object id is passed as it appears in the source XPDL, not the
                    // rewritten numeric id.
                    vo.setDataObjId(dataObject.getId());
                    vo.setDataObjName(dataObject.getName());
                    vo.setDataObjState(dataObject.getState());
                }
                if (artifact.isSetTextAnnotation()) {
                    vo.setTextAnnotation(artifact.getTextAnnotation());
                }
                if (artifact.isSetGroup()) {
                    vo.setGroupName(artifact.getGroup().getName());
                } else if (artifact.isSetGroup2()) {
                    vo.setGroupName(artifact.getGroup2());
                }
                try {
                    DesignFacade.getInstance().getBpmnArtifactID(connection, data.getEnvironmentId(), vo, data);
                    vo.getArtId();
                } catch (DogmaException de) {
                    System.out.println("El artefacto " + vo.getArtName() + " ya existe en Apia.");
                    throw de;
                }
            }
        }
    }

    /**
     * Turns package-level associations into dependencies and records their ids, copying them into
     * the package only once.
     */
    private void importAssociations(DBConnection connection, AssociationsDocument.Associations associations, UserData data, PackageType pkgType) {

        List listAssoc = associations.getAssociationList();
        if (listAssoc != null && listAssoc.size() > 0) {

            // The package receives a copy only when it has no Associations element yet, so
            // repeated calls do not add a second one. Dependencies and ids are still collected on
            // every call.
            if (!pkgType.isSetAssociations()) {
                this.addAssociations(listAssoc, data, pkgType);
            }
            ArrayList<String> listAssocIds = new ArrayList<String>();
            ArrayList<Dependency> listDependencies = new ArrayList<Dependency>();
            for (int i = 0; i < listAssoc.size(); i++) {
                AssociationDocument.Association assoc = (AssociationDocument.Association) listAssoc.get(i);
                listAssocIds.add(assoc.getId());
                assoc.getConnectorGraphicsInfos();

                Dependency dep = new Dependency();
                dep.setDepId(assoc.getId());
                // Source, target and id keep the original XPDL values, not the numeric ids that
                // addAssociations writes into the package copy.
                dep.setFrom(assoc.getSource());
                dep.setTo(assoc.getTarget());
                dep.setName(StringUtil.escapeXML(assoc.getName()));
                dep.setLoopback(false);
                dep.setWizard(false);
                // The association direction must be present here. addAssociations copies it only
                // when it is set.
                dep.setDirection(assoc.getAssociationDirection().toString());
                dep.setIsAssociation(true);
                listDependencies.add(dep);
            }

            // Associations belong to the package, not to a process, so they are collected under
            // the null key. A missing or empty list is replaced, and a non-empty one is extended.
            ArrayList<Dependency> deps2 = this.dependenciesByProcess.get(null);
            if (deps2 != null && deps2.size() > 0) {
                deps2.addAll(listDependencies);
            } else {
                dependenciesByProcess.put(null, listDependencies);
            }

            // Association ids are kept under the null key next to the activity ids, using the same
            // merge rule as the dependencies.
            ArrayList<String> actIds = this.activityIds.get(null);
            if (actIds != null && actIds.size() > 0) {
                actIds.addAll(listAssocIds);
            } else {
                activityIds.put(null, listAssocIds);
            }
        }

    }

    /**
     * Copies associations into a new Associations element of the package. The id, source and
     * target are made numeric and each new number is recorded in generatedIds.
     */
    private void addAssociations(List<AssociationDocument.Association> associationList, UserData data, PackageType pkgType) {
        AssociationsDocument.Associations associations = pkgType.addNewAssociations();
        for (int i = 0; i < associationList.size(); i++) {
            AssociationDocument.Association association = associationList.get(i);
            AssociationDocument.Association association2 = associations.addNewAssociation();
            Integer id = null;
            try {
                id = Integer.valueOf(association.getId());
            } catch (NumberFormatException e) {
                // The new numeric id is recorded under the original id, so addArtifacts and later
                // source and target lookups resolve the same element to the same number.
                id = generateUniqueId().intValue();
                generatedIds.put(association.getId(), id.toString());
            }
            if (id != null) {
                association2.setId(id.toString());
            }
            // A non-numeric source is looked up in generatedIds first. Only when there is no entry
            // is a new number generated and recorded, so every association pointing at the same
            // element gets the same number. For example, the first "StartEvent_1" might get 1001,
            // and a later association with that source also gets "1001".
            String sId = association.getSource();
            try {
                id = Integer.valueOf(sId);
            } catch (NumberFormatException e) {
                String pName = generatedIds.get(sId);
                if (pName != null) {
                    sId = pName;
                } else {
                    id = generateUniqueId().intValue();
                    generatedIds.put(sId, id.toString());
                    sId = id.toString();
                }
            }
            association2.setSource(sId);

            String tId = association.getTarget();
            try {
                id = Integer.valueOf(tId);
            } catch (NumberFormatException e) {
                String pName = generatedIds.get(tId);
                if (pName != null) {
                    tId = pName;
                } else {
                    id = generateUniqueId().intValue();
                    generatedIds.put(tId, id.toString());
                    tId = id.toString();
                }
            }
            association2.setTarget(tId);

            association2.setName(association.getName());
            if (association.isSetAssociationDirection()) {
                association2.setAssociationDirection(AssociationDocument.Association.AssociationDirection.Enum.forString(association.getAssociationDirection().toString()));
            }

            if (association.isSetObject()) {
                association2.setObject(association.getObject());
            }
            if (association.isSetConnectorGraphicsInfos()) {
                association2.setConnectorGraphicsInfos(association.getConnectorGraphicsInfos());
            }

        }
    }

    /**
     * Recorre la lista de procesos y crea las variables asociadas y los pcss
     * dentro del paquete
     *
     * @throws com.talvalor.DogmaException
     */
    private void importProcesses(DBConnection connection, WorkflowProcessesDocument.WorkflowProcesses processes, UserData data,
            String filename, boolean importAll, String proName, PackageDocument pkg, boolean includePro, boolean makeProPublic,
            Integer busEntId, String appFolderId, Collection busClapars, Collection<MonProFormVo> forms, Collection<ObjAccessVo> objAccess, Boolean pActive,
            String pNote, ProDefinitionVo pDefinition, boolean useBuzEntity, Collection<DocTypePermittedVo> docTypes) throws DogmaException {

        List listPro = processes.getWorkflowProcessList();
        if (listPro != null && listPro.size() > 0) {
            // For an XMLBeans document, toString yields its XML text, so this holds the serialized
            // package rather than a name.
            String pkgName = pkg.toString();
            HashMap<String, ArrayList> processList = new HashMap<String, ArrayList>();
            for (int i = 0; i < listPro.size(); i++) {
                boolean execute = false;

                ProcessType process = (ProcessType) listPro.get(i);
                // The converted name is written back into the process before its children are
                // imported, so everything below sees the database form.
                String pName = toDbName(process.getName());

                process.setName(pName);
                process.getProDesc();

                ParticipantsDocument.Participants participants = process.getParticipants();
                if (participants != null) {
                    // Participants are stored before data fields, assignments and activities are
                    // imported.
                    storeParticipants(connection, participants, data, process.getId());
                }

                biz.lanrevik.x2009.apiaXPDL21.DataFieldsDocument.DataFields dataFields = process.getDataFields();
                if (dataFields != null) {
                    // pDefinition must not be null, because its project id is read for data fields
                    // and activities.
                    importApiaDataFields(connection, dataFields, data, null, process.getId(), pName, pDefinition.getPrjId());
                }

                AssignmentsDocument.Assignments assignments = process.getAssignments();
                if (assignments != null) {
                    importAssignments(connection, assignments, data, null, false, process.getId(), pName);
                }
                // A single ProcessChildren is shared by the activities of every activity set and
                // by the top-level activities of this process.
                ProcessChildren prlEval = new ProcessChildren();
                ArrayList listActivities = new ArrayList();
                ArrayList listActDeps = new ArrayList();
                ActivitySetsDocument.ActivitySets actSets = process.getActivitySets();
                if (actSets != null && actSets.getActivitySetList() != null && actSets.getActivitySetList().size() > 0) {
                    List activitySets = actSets.getActivitySetList();
                    for (int j = 0; j < activitySets.size(); j++) {
                        ActivitySetDocument.ActivitySet actSet = (ActivitySetDocument.ActivitySet) activitySets.get(j);
                        actSet.setName(toDbName(actSet.getName()));
                        if (actSet.isSetActivities() && actSet.getActivities().getActivityList() != null) {
                            ArrayList log = importActivities(connection, actSet.getActivities(), data, process.getId(), pName, prlEval, listActDeps, pDefinition.getPrjId());
                            listActivities.addAll(log);
                        }

                        if (actSet.isSetTransitions() && actSet.getTransitions().getTransitionList() != null) {
                            // Each activity set's result replaces execute, so among the sets only
                            // the last one with transitions decides the value.
                            execute = importTransitions(connection, actSet.getTransitions(), data, process.getId(), pName);
                        }
                    }
                }

                ActivitiesDocument.Activities activities = process.getActivities();
                if (activities != null) {
                    ArrayList log = importActivities(connection, activities, data, process.getId(), pName, prlEval, listActDeps, pDefinition.getPrjId());
                    listActivities.addAll(log);
                }

                TransitionsDocument.Transitions transitions = process.getTransitions();
                if (transitions != null) {
                    if (transitions.getTransitionList() != null && transitions.getTransitionList().size() > 0) {
                        boolean execute2 = importTransitions(connection, transitions, data, process.getId(), pName);
                        // Top-level transitions can only switch execute on. They never clear a
                        // true value that came from the activity sets.
                        if (!execute) {
                            execute = execute2;
                        }
                    }
                }
                if (execute) {
                    // Readers of processesByDocument depend on this order of elements: 0 the
                    // converted process name, 1 the XPDL process id, 2 the ProcessChildren, 3
                    // Boolean false, 4 the status, 5 appFolderId, 6 the process action.
                    ArrayList merge = new ArrayList();
                    merge.add(pName);
                    merge.add(process.getId());
                    prlEval.setChilds(listActivities);

                    merge.add(prlEval);
                    merge.add(new Boolean(false));
                    merge.add(process.getStatus());

                    merge.add(appFolderId);
                    merge.add(process.getProAction());
                    processList.put(pName, merge);
                    // A caller-supplied business entity id takes precedence. Otherwise the id
                    // comes from the registered process's BusEntProcess, if it has one.
                    if (busEntId == null) {
                        BusEntProcessDocument.BusEntProcess busEnt = process.getBusEntProcess();
                        if (busEnt != null && busEnt.getBusEntId() != null) {
                            busEntId = Integer.valueOf(busEnt.getBusEntId().intValue());
                        }
                    }
                    // only the first process with transitions is registered
                    break;
                }

            }
            // The first import of a given file name wins. Later calls with the same name keep the
            // earlier map.
            if (!processesByDocument.containsKey(filename)) {
                processesByDocument.put(filename, processList);
            }

            // createProcesses receives the full process list, and references are remapped only
            // after creation has finished.
            createProcesses(connection, data, filename, importAll, proName, listPro, pkgName, includePro, makeProPublic, pkg, busEntId, busClapars, forms, objAccess, pActive, pNote, pDefinition, useBuzEntity, docTypes);
            remapProcessReferences(connection, pkg, data);

        }

    }

    /**
     * Looks up a business entity by name in the user's environment. An existing entity is returned
     * unchanged and prjId is ignored. Otherwise a new one is inserted in that project.
     */
    private Integer findOrCreateBusEntity(String busEntName, UserData data, Integer prjId) throws DogmaException {
        BusEntityVo vo = new BusEntityVo();
        BusEntityVo tmp = CoreFacade.getInstance().getBusEntityByName(busEntName, data.getEnvironmentId());
        if (tmp != null) {
            vo = tmp;
        } else {
            vo.setBusEntName(busEntName);
            vo.setBusEntTitle(busEntName);
            vo.setBusEntIdeNum("A");
            vo.setBusEntIdePre("N");
            vo.setBusEntIdePos("N");
            vo.setBusEntAdminType("P");
            vo.setPrjId(prjId);
            // Both definitions are the same document, an empty ENTITY_DEFINITION holding an empty
            // EVENTS element.
            String xmlEuml = XMLTags.XML_HEAD + "<" + "ENTITY_DEFINITION" + "><" + "EVENTS" + "/></" + "ENTITY_DEFINITION" + ">";
            String xmlXsnr = XMLTags.XML_HEAD + "<" + "ENTITY_DEFINITION" + "><" + "EVENTS" + "/></" + "ENTITY_DEFINITION" + ">";
            CoreFacade.getInstance().insertBusEntity(vo, null, null, null, null, null, null, null, xmlEuml, xmlXsnr, null, null, null, null, null, false, false, null, null, null, data);
            // When the current thread carries a permsProjVo collection, the new entity is added to
            // it. Existing entities are never added.
            Collection permsProjVo = (Collection) ThreadData.get("permsProjVo");
            if (permsProjVo != null) {
                permsProjVo.add(vo);
            }
        }
        // For a new entity, this is the id carried by vo after insertion.
        return vo.getBusEntId();
    }
  
  /**
   * Imports the package's workflow processes in list order. For each one it handles participants,
   * data fields, assignments, activities (activity sets first, then top-level), then transitions.
   * Returns null when the list is empty.
   */
  private String importProcesses(DBConnection connection, org.wfmc.x2008.xpdl21.WorkflowProcessesDocument.WorkflowProcesses processes, UserData data, String packageId, boolean a, String packageName, PackageDocument document, boolean documentForm, boolean performerStoredProcessIds, PoolsDocument.Pools pools, Integer busEntityId, org.wfmc.x2008.xpdl21.PackageType xmlOptions, Boolean unused, String busClassName, ProDefinitionVo previousVersion, boolean replaceLatest)
    throws DogmaException
  {
    String message = null;
    List workflowProcesses = processes.getWorkflowProcessList();
    if ((workflowProcesses != null) && (workflowProcesses.size() > 0))
    {
      String vendor = xmlOptions.getPackageHeader().getVendor().getStringValue();
      boolean isLanrevik = false;
      if (vendor.equalsIgnoreCase("LANREVIK")) {
        isLanrevik = true;
      }
      String processDocument = "";
      
      importProcesses(connection, document, workflowProcesses, data, pools, isLanrevik);
      
      HashMap existingRequestProcess = new HashMap();
      int idx = 0;
      while (idx < workflowProcesses.size())
      {
        boolean hasTransitions = false;
        org.wfmc.x2008.xpdl21.ProcessType packageProcess = (org.wfmc.x2008.xpdl21.ProcessType)workflowProcesses.get(idx);
        
        // Processes are matched to the local package by name, or by proTitle, ignoring case. The
        // first match wins.
        List localProcesses = document.getPackage().getWorkflowProcesses().getWorkflowProcessList();
        ProcessType localProcess = null;
        
        int localProcDefId = 0;
        while (localProcDefId < localProcesses.size())
        {
          localProcess = (ProcessType)localProcesses.get(localProcDefId);
          if ((localProcess.getName().equalsIgnoreCase(packageProcess.getName())) || (
          
            (localProcess.getProTitle() != null) && (localProcess.getProTitle().equalsIgnoreCase(packageProcess.getName())))) {
            // The bus entity is resolved at most once. After the first match busEntityId is
            // non-null, so later processes reuse it. previousVersion is dereferenced for every
            // process and must not be null.
            if ((unused != null) && (unused.booleanValue()) && (busEntityId == null) && 
                    (busClassName != null))
            {
              busClassName = toDbName(busClassName);
              busEntityId = findOrCreateBusEntity(busClassName, data, previousVersion.getPrjId());
            }
            break;
          }
                // Reset on each miss, so that localProcess is null, not the last process examined,
                // when no name or title matches.
                localProcess = null;
                localProcDefId++;
        }
        
        org.wfmc.x2008.xpdl21.ParticipantsDocument.Participants participantsDoc = packageProcess.getParticipants();
        String originalProcessName = packageProcess.getName();
        
        if ((participantsDoc != null) && (participantsDoc.getParticipantList() != null) && (participantsDoc.getParticipantList().size() > 0))
        {
          storeXpdlParticipantsInPackage(connection, participantsDoc, data, packageProcess.getId(), originalProcessName, document);
        }
        
        DataFieldsDocument.DataFields dataFieldsDoc = packageProcess.getDataFields();
        if ((dataFieldsDoc != null) && (dataFieldsDoc.getDataFieldList() != null) && (dataFieldsDoc.getDataFieldList().size() > 0))
        {
          importXpdlDataFields(connection, dataFieldsDoc, data, null, packageProcess.getId(), originalProcessName, previousVersion.getPrjId());
        }
        
        org.wfmc.x2008.xpdl21.AssignmentsDocument.Assignments assignmentsDoc = packageProcess.getAssignments();
        if ((assignmentsDoc != null) && (assignmentsDoc.getAssignmentList() != null) && (assignmentsDoc.getAssignmentList().size() > 0))
        {
          importAssignments(connection, assignmentsDoc, data, null, false, packageProcess.getId(), originalProcessName);
        }
        
        ProcessChildren processChildren = new ProcessChildren();
        ArrayList childActivities = new ArrayList();
        ArrayList subFlowActivities = new ArrayList();
        
        org.wfmc.x2008.xpdl21.ActivitySetsDocument.ActivitySets activitySets = packageProcess.getActivitySets();
        if ((activitySets != null) && (activitySets.getActivitySetList() != null) && (activitySets.getActivitySetList().size() > 0))
        {
          List activitySetList = activitySets.getActivitySetList();
          
          for (int j = 0; j < activitySetList.size(); j++)
          {
            org.wfmc.x2008.xpdl21.ActivitySetDocument.ActivitySet activitySet = (org.wfmc.x2008.xpdl21.ActivitySetDocument.ActivitySet)activitySetList.get(j);
            if ((activitySet.isSetActivities()) && (activitySet.getActivities().getActivityList() != null))
            {
              childActivities.addAll(importXpdlActivities(
                connection, activitySet
                .getActivities(), data, packageProcess
                .getId(), 
                originalProcessName, processChildren, subFlowActivities, documentForm, localProcess, unused, busEntityId, previousVersion.getPrjId()));
            }
            
            // Each activity set overwrites hasTransitions, so after the loop the flag holds the
            // result for the last set that has transitions.
            if ((activitySet.isSetTransitions()) && (activitySet.getTransitions().getTransitionList() != null))
            {
              hasTransitions = importTransitionsWithConditions(
                connection, activitySet
                .getTransitions(), data, packageProcess
                .getId(), originalProcessName, isLanrevik, previousVersion.getPrjId());
            }
          }
        }
        
        org.wfmc.x2008.xpdl21.ActivitiesDocument.Activities packageActivities = packageProcess.getActivities();
        if ((packageActivities != null) && (packageActivities.getActivityList() != null)) {
          if (packageActivities.getActivityList().size() > 0)
          {
            childActivities.addAll(
              importXpdlActivities(connection, packageActivities, data, packageProcess.getId(), originalProcessName, processChildren, subFlowActivities, documentForm, localProcess, unused, busEntityId, previousVersion.getPrjId()));
          }
        }
        
        org.wfmc.x2008.xpdl21.TransitionsDocument.Transitions tempActivityList = packageProcess.getTransitions();
        if ((tempActivityList != null) && (tempActivityList.getTransitionList() != null))
        {
          if (tempActivityList.getTransitionList().size() > 0)
          {
            // Top-level transitions are always imported. Their result sets the flag only when the
            // activity sets left it false.
            boolean processTransitions = importTransitionsWithConditions(
              connection, tempActivityList, data, packageProcess
              .getId(), originalProcessName, isLanrevik, previousVersion.getPrjId());
            if (!hasTransitions) {
              hasTransitions = processTransitions;
            }
          }
        }
        
        // A process without transitions is skipped and the next one is tried. idx advances only
        // here, since the other branch leaves the loop.
        if (!hasTransitions) {
          idx++;
        }
        else
        {
          // This entry is positional: name, XPDL id, children, a false flag, then status. Readers
          // take the values by index, so the order must not change.
          ArrayList processEntry = new ArrayList();
          processEntry.add(originalProcessName);
          processEntry.add(packageProcess.getId());
          processChildren.setChilds(childActivities);
          processEntry.add(processChildren);
          processEntry.add(Boolean.valueOf(false));
          processEntry.add(packageProcess.getStatus());
          existingRequestProcess.put(originalProcessName, processEntry);
          
          if ((performerStoredProcessIds) && (packageProcess.getObject() != null) && (packageProcess.getObject().getDocumentation() != null))
          {
            String performer = packageProcess.getObject().getDocumentation().getStringValue();
            if ((performer.length() > 0) && (localProcess.getName().equalsIgnoreCase(packageProcess.getName())))
            {
              // This takes the text after the last "<documentation>" up to the first
              // "</documentation>" that follows. For example, "a<documentation>x</documentation>"
              // gives "x". The closing tag must be present, because indexOf's result goes straight
              // to substring.
              String[] tempDocument = performer.split("<documentation>");
              if ((tempDocument != null) && (tempDocument.length > 1))
              {
                String tempProcessDocument = tempDocument[(tempDocument.length - 1)];
                int fin = tempProcessDocument.indexOf("</documentation>");
                processDocument = tempProcessDocument.substring(0, fin);
              }
              
              // Events are read from the text after the last "<events". They are imported only
              // when that tail holds no "</forms>".
              tempDocument = performer.split("<events");
              if ((tempDocument != null) && (tempDocument.length > 1))
              {
                String tempProcessDocument = tempDocument[(tempDocument.length - 1)];
                if (!tempProcessDocument.contains("</forms>")) {
                  importEvents(tempProcessDocument, data, false, localProcess, null, previousVersion.getPrjId());
                }
              }
            }
          }
          // only the first process that has transitions is imported
          break;
        }
      }
      // Serialized after all imports, so the XML carries every change made to the document. Only
      // the first import of a package id is recorded in processesByDocument.
      String packageXml = document.toString();
      if (!processesByDocument.containsKey(packageId)) {
        processesByDocument.put(packageId, existingRequestProcess);
      }
      createDocumentProcesses(connection, data, packageId, a, packageName, workflowProcesses, packageXml, documentForm, performerStoredProcessIds, document, busEntityId, unused, busClassName, previousVersion, replaceLatest, processDocument);
      
      // Remapping runs last and returns either its message or null, which becomes this method's
      // result.
      message = remapProcessReferences(connection, document, data);
    }
    
    return message;
  }
  
  /**
   * Writes database ids into the XML activities in place. Bus classes are looked up by upper-cased
   * name, their parameters by name ignoring case, and tasks by activity id and then upper-cased
   * task name. Names with no match leave their ids unchanged.
   */
  private void bindActivities(List<ActivityDocument.Activity> activities)
  {
    for (int i = 0; i < activities.size(); i++)
    {
      ActivityDocument.Activity currentActivity = activities.get(i);
      if ((currentActivity.isSetApiaEvents()) && (currentActivity.getApiaEvents().getApiaEventList() != null))
      {
        List events = currentActivity.getApiaEvents().getApiaEventList();
        for (int j = 0; j < events.size(); j++)
        {
          ApiaEventDocument.ApiaEvent event = (ApiaEventDocument.ApiaEvent)events.get(j);
          if ((event.getBusClaName() != null) && 
            (busClassesByName.containsKey(event.getBusClaName().toUpperCase())))
          {
            BusClassVo busClass = busClassesByName.get(event
              .getBusClaName().toUpperCase());
            event.setBusClaId(BigInteger.valueOf(busClass.getBusClaId().intValue()));
            Collection busClassParams = busClass.getBusClaParams();
            if ((busClassParams != null) && (busClassParams.size() > 0))
            {
              List binds = event.getBusClaParBindings().getBusClaParBindingList();
              if ((binds != null) && (binds.size() > 0)) {
                for (int k = 0; k < binds.size(); k++)
                {
                  BusClaParBindingDocument.BusClaParBinding bindedParam = (BusClaParBindingDocument.BusClaParBinding)binds.get(k);
                  for (BusClaParameterVo busClassParam : (Collection<BusClaParameterVo>)busClassParams)
                  {
                    // There is no break, so when several parameter names match ignoring case, the
                    // last one wins.
                    if (bindedParam.getBusClaParName().equalsIgnoreCase(busClassParam.getBusClaParName())) {
                      bindedParam.setBusClaParId(BigInteger.valueOf(busClassParam
                        .getBusClaParId().intValue()));
                    }
                  }
                }
              }
            }
          }
        }
      }
      if ((currentActivity.isSetImplementation()) && 
        (currentActivity.getImplementation().isSetTask()))
      {
        TaskDocument.Task task = currentActivity.getImplementation().getTask();
        Integer taskId = null;
        // Activity ids must parse as integers, and every activity carrying a task needs an entry
        // in countsByIdAndName.
        HashMap<String, Integer> tasksByName = (HashMap)countsByIdAndName
          .get(Integer.valueOf(currentActivity.getId()));
        if (task.getTskName() != null)
        {
          taskId = tasksByName.get(task
            .getTskName().toUpperCase());
        }
        else if (currentActivity.getName() != null)
        {
          taskId = tasksByName.get(currentActivity
            .getName().toUpperCase());
          // A task without a name takes the activity's name, so the XML keeps it afterwards.
          task.setTskName(currentActivity.getName());
        }
        
        if (taskId != null) {
          task.setTskId(BigInteger.valueOf(taskId.intValue()));
        }
      }
    }
  }
  
  /**
   * Binds every process whose id matches directly or through generatedIds. Returns the whole
   * package XML followed by its activity map, or an empty list when there is no process list.
   */
  private ArrayList<String> collectProcessXml(UserData data, String processId, PackageDocument document)
    throws DogmaException
  {
    WorkflowProcessesDocument.WorkflowProcesses process = document
      .getPackage().getWorkflowProcesses();
    ArrayList<String> processXml = new ArrayList();
    if (process != null)
    {
      List processList = process.getWorkflowProcessList();
      if (processList != null)
      {
        ProcessType processType = null;
        for (int i = 0; i < processList.size(); i++) {
          if ((processId.equalsIgnoreCase(String.valueOf(((ProcessType)processList.get(i))
            .getId()))) || ((generatedIds.get(processId) != null) && (generatedIds.get(processId)
            .equals(String.valueOf(((ProcessType)processList.get(i)).getId())))))
          {
            processType = (ProcessType)processList.get(i);
            
            ActivitiesDocument.Activities activities = processType.getActivities();
            if (activities != null) {
              bindActivities((List)activities.getActivityList());
            }
            
            if (processType.isSetActivitySets())
            {
              ActivitySetsDocument.ActivitySets activitySets = processType.getActivitySets();
              if ((activitySets != null) && (activitySets.getActivitySetList() != null) && (activitySets.getActivitySetList().size() > 0))
              {
                List activitySetList = activitySets.getActivitySetList();
                for (int a = 0; a < activitySetList.size(); a++)
                {
                  ActivitySetDocument.ActivitySet activitySet = (ActivitySetDocument.ActivitySet)activitySetList.get(a);
                  if (activitySet.isSetActivities())
                  {
                    List activityList = activitySet.getActivities().getActivityList();
                    if (activityList != null) {
                      bindActivities(activityList);
                    }
                  }
                }
              }
            }
          }
        }
        
        // Serialized after binding, so the returned XML includes the ids just written.
        String packageXml = document.toString();
        
        String xmlActivityMap = getXMLProcessMap(data, processId, packageXml);
        
        processXml.add(packageXml);
        processXml.add(xmlActivityMap);
      }
    }
    return processXml;
  }
  
  /**
   * Rewrites the XPDL ids of each process that has a persisted definition, looked up by
   * upper-cased name, to database ids. It then fixes pools and lanes and stores each process map.
   * Throws when the package has not been loaded.
   */
  private String remapProcessReferences(DBConnection connection, PackageDocument document, UserData data)
    throws DogmaException
  {
    String message = null;
    boolean missingSystemProcessWarning = false;
    if (loaded)
    {
      PackageType xpdlContent = document.getPackage();
      
      WorkflowProcessesDocument.WorkflowProcesses workflowProcesses = xpdlContent.getWorkflowProcesses();
      if (workflowProcesses == null) {
        return null;
      }
      List xpdlProcessList = workflowProcesses.getWorkflowProcessList();
      if (xpdlProcessList != null)
      {
        boolean missingProc = false;
        StringBuffer separatedProcNames = new StringBuffer();
        for (int i = 0; i < xpdlProcessList.size(); i++)
        {
          ProcessType processInstance = (ProcessType)xpdlProcessList.get(i);
          if (processInstance.getName() != null)
          {
            ProDefinitionVo persistedProcessDefinition = 
              processDefinitions.get(processInstance.getName().toUpperCase());
            if (persistedProcessDefinition != null)
            {
              // The header and, further down, the closing sentence are appended once per persisted
              // process. Because the buffer is never cleared, the message holds the text for all
              // of them.
              separatedProcNames.append("El proceso " + processInstance.getName() + 
                " contiene sub-procesos que no han sido mapeados con sub-procesos en Apia, verificar la creaci\u00f3n de los siguientes procesos: ");
              
              processInstance.setId(persistedProcessDefinition
                .getProId().toString());
              processInstance.setProId(BigInteger
                .valueOf(persistedProcessDefinition.getProId().intValue()));
              processInstance.setProVerId(BigInteger
                .valueOf(persistedProcessDefinition.getProVerId()
                .intValue()));
              
              // A persisted process must have activities and transitions, because both lists are
              // read without a null check.
              List cleanActivities = processInstance.getActivities().getActivityList();
              for (int h = 0; h < cleanActivities.size(); h++)
              {
                ActivityDocument.Activity actividad = (ActivityDocument.Activity)cleanActivities.get(h);
                actividad.setProId(BigInteger.valueOf(persistedProcessDefinition.getProId()
                  .intValue()));
                actividad.setProVerId(BigInteger
                  .valueOf(persistedProcessDefinition.getProVerId()
                  .intValue()));
                if ((actividad.isSetImplementation()) && (actividad.getImplementation().isSetSubFlow()))
                {
                  SubFlowDocument.SubFlow subflow = actividad.getImplementation().getSubFlow();
                  if (subflow.getName() != null)
                  {
                    // A subflow with a numeric id of 1000 or less is listed as unmapped, but it is
                    // still looked up by name below. Ids must be numeric here, because
                    // Integer.valueOf is applied directly.
                    if ((subflow.getId() != null) && (Integer.valueOf(subflow.getId()).intValue() <= 1000))
                    {
                      separatedProcNames.append(subflow.getName() + ", ");
                      missingProc = true;
                    }
                    ProDefinitionVo subProcess = 
                      processDefinitions.get(subflow.getName().toUpperCase());
                    if (subProcess != null)
                    {
                      subflow.setId(subProcess.getProId().toString());
                      subflow.setProVerId(BigInteger.valueOf(subProcess
                        .getProVerId().intValue()));
                    }
                    else if (subflow.getName().equalsIgnoreCase("DEFAULT_PROCESS"))
                    {
                      subflow.setId("1");
                      subflow.setProVerId(BigInteger.valueOf(1L));
                    }
                  }
                }
              }
              

              ActivitySetsDocument.ActivitySets activitySets = processInstance.getActivitySets();
              if (activitySets != null)
              {
                List activitySetList = activitySets.getActivitySetList();
                for (int s = 0; s < activitySetList.size(); s++)
                {
                  ActivitySetDocument.ActivitySet activitySet = (ActivitySetDocument.ActivitySet)activitySetList.get(s);
                  // Activity set names must be non-null. DEFAULT_PROCESS gets id "1"; any other
                  // set with a numeric id of 1000 or less is reported as unmapped.
                  if (activitySet.getName().equalsIgnoreCase("DEFAULT_PROCESS"))
                  {
                    activitySet.setId("1");
                  }
                  else if ((activitySet.getId() != null) && (Integer.valueOf(activitySet.getId()).intValue() <= 1000))
                  {
                    separatedProcNames.append(activitySet.getName() + ", ");
                    missingProc = true;
                  }
                }
              }
              
              Collection processElements = persistedProcessDefinition.getElements();
              if ((processElements != null) && (processElements.size() > 0))
              {
                for (ProElementVo element : (Collection<ProElementVo>)processElements)
                {
                  Integer activityId = element.getProEleId();
                  // An activity is keyed by its proEleId when set, otherwise by its XML id, and
                  // the key is compared with the element's bpmnId case-sensitively. For example,
                  // bpmnId "T5" with proEleId 42 turns activity "T5", event targets "T5" and
                  // transitions from or to "T5" into "42".
                  String elementId = element.getBpmnId();
                  
                  List activities = processInstance.getActivities().getActivityList();
                  if ((activities != null) && (activities.size() > 0))
                  {
                    for (int j = 0; j < activities.size(); j++)
                    {
                      ActivityDocument.Activity activity = (ActivityDocument.Activity)activities.get(j);
                      String activityProEleId = activity.getProEleId() != null ? activity
                        .getProEleId().toString() : 
                        activity.getId();
                      if (activityProEleId.equals(elementId))
                      {
                        activity.setProEleId(BigInteger.valueOf(activityId.intValue()));
                        activity.setId(activityId.toString());
                      }
                      if ((activity.isSetEvent()) && (activity.getEvent().isSetIntermediateEvent()))
                      {
                        IntermediateEventDocument.IntermediateEvent event = activity.getEvent().getIntermediateEvent();
                        if ((event.isSetTarget()) && (event.getTarget().equalsIgnoreCase(elementId)))
                        {
                          event.setTarget(activityId.toString());
                          activity.setTarget(activityId.toString());
                        }
                      }
                    }
                  }
                  
                  List transitions = processInstance.getTransitions().getTransitionList();
                  if ((transitions != null) && (transitions.size() > 0))
                  {
                    for (int j = 0; j < transitions.size(); j++)
                    {
                      TransitionDocument.Transition transition = (TransitionDocument.Transition)transitions.get(j);
                      if (elementId.equals(transition.getFrom())) {
                        transition.setFrom(activityId.toString());
                      }
                      if (elementId.equals(transition.getTo())) {
                        transition.setTo(activityId.toString());
                      }
                    }
                  }
                  
                  // Associations sit on the package, not the process, and unlike transitions they
                  // are matched ignoring case. Source and target must both be non-null.
                  if ((xpdlContent.isSetAssociations()) && (xpdlContent.getAssociations().getAssociationList() != null) && 
                    (xpdlContent.getAssociations().getAssociationList().size() > 0))
                  {
                    List associations = xpdlContent.getAssociations().getAssociationList();
                    for (int e = 0; e < associations.size(); e++)
                    {
                      AssociationDocument.Association association = (AssociationDocument.Association)associations.get(e);
                      if (association.getSource().equalsIgnoreCase(elementId)) {
                        association.setSource(activityId.toString());
                      }
                      if (association.getTarget().equalsIgnoreCase(elementId)) {
                        association.setTarget(activityId.toString());
                      }
                    }
                  }
                }
              }
              
              if ((processInstance.isSetParticipants()) && 
                (processInstance.getParticipants().getParticipantList() != null) && (processInstance.getParticipants().getParticipantList().size() > 0))
              {
                List originalParticipants = processInstance.getParticipants().getParticipantList();
                for (int j = 0; j < originalParticipants.size(); j++)
                {
                  ParticipantDocument.Participant participant = (ParticipantDocument.Participant)originalParticipants.get(j);
                  String originalId = participant.getId();
                  
                  // A participant is renamed only when its original id has a stored performer
                  // name. The nested map is tried with the upper-cased name first, then with the
                  // name exactly as stored.
                  String performerName = originalPerformerNames.get(originalId);
                  if (performerName != null)
                  {
                    HashMap<String, String> nestedPerformer = (HashMap)nestedIdMap.get(performerName.toUpperCase());
                    if ((nestedPerformer != null) && (nestedPerformer.size() > 0)) {
                      participant.setId(nestedPerformer
                        .get(performerName.toUpperCase()));
                    } else {
                      nestedPerformer = (HashMap)nestedIdMap.get(performerName);
                      if ((nestedPerformer != null) && (nestedPerformer.size() > 0)) {
                        participant.setId(nestedPerformer.get(performerName));
                      }
                    }
                  }
                }
              }
              
              // A lone pool with no process is bound to this definition. Setting the flag also
              // skips the whole pool and lane pass below, so pool ids and lane ids are then left
              // as they are.
              if ((xpdlContent.isSetPools()) && 
                (xpdlContent.getPools().getPoolList() != null) && (xpdlContent.getPools().getPoolList().size() == 1) && 
                (!xpdlContent.getPools().getPoolList().get(0).isSetProcess()))
              {
                xpdlContent.getPools().getPoolList().get(0).setProcess(persistedProcessDefinition.getProId().toString());
                missingSystemProcessWarning = true;
              }
              separatedProcNames.append("luego de la creaci\u00f3n de los procesos mencionados, seleccionar nuevamente en este diagrama los sub-procesos correspondientes para que queden mapeados.");
              message = separatedProcNames.toString();
            }
          }
        }
        
        // A pool process id is used as an integer when it parses; otherwise it is translated
        // through generatedIds. The result is then mapped through mappedIds. Ids with no entry
        // keep their current value.
        if ((xpdlContent.isSetPools()) && (!missingSystemProcessWarning))
        {
          List poolList = xpdlContent.getPools().getPoolList();
          for (int i = 0; i < poolList.size(); i++)
          {
            PoolDocument.Pool pool = (PoolDocument.Pool)poolList.get(i);
            if (pool.isSetProcess())
            {
              Integer id = null;
              try
              {
                id = Integer.valueOf(pool.getProcess());
              }
              catch (NumberFormatException e)
              {
                String magicProcess = generatedIds.get(pool.getProcess());
                if (magicProcess != null) {
                  id = Integer.valueOf(magicProcess);
                }
              }
              Integer processId = mappedIds.get(id);
              if (processId != null) {
                pool.setProcess(processId.toString());
              }
            }
            if (pool.isSetLanes())
            {
              List lanes = pool.getLanes().getLaneList();
              if (lanes != null) {
                for (int j = 0; j < lanes.size(); j++)
                {
                  LaneDocument.Lane lane = (LaneDocument.Lane)lanes.get(j);
                  String laneId = lane.getId();
                  
                  // Every node in a lane gets that lane's id stamped on it. A lane with pool-level
                  // graphics only still needs a NodeGraphicsInfos element.
                  List nodeGraphicsInfos = lane.getNodeGraphicsInfos().getNodeGraphicsInfoList();
                  for (int k = 0; k < nodeGraphicsInfos.size(); k++)
                  {
                    NodeGraphicsInfoDocument.NodeGraphicsInfo nodeInfo = (NodeGraphicsInfoDocument.NodeGraphicsInfo)nodeGraphicsInfos.get(k);
                    nodeInfo.setLaneId(laneId);
                  }
                }
              }
            }
          }
        }
        // This pass runs only after every id, pool and participant rewrite above, so each stored
        // map reflects all of them. The package is serialized again for each persisted process,
        // and each map is keyed by that process's new proId.
        for (int i = 0; i < xpdlProcessList.size(); i++)
        {
          ProcessType processInstance = (ProcessType)xpdlProcessList.get(i);
          if (processInstance.getName() != null)
          {
            ProDefinitionVo persistedProcessDefinition = 
              processDefinitions.get(processInstance.getName().toUpperCase());
            if (persistedProcessDefinition != null)
            {
              String packageXml = document.toString();
              
              String xmlActivityMap = getXMLProcessMap(data, persistedProcessDefinition.getProId().toString(), packageXml);
              
              updateProcessMap(connection, persistedProcessDefinition, packageXml, xmlActivityMap);
            }
          }
        }
        // The message text is built for every persisted process, but it is returned only when an
        // unmapped sub-process or activity set was found. Otherwise the result is null.
        if (missingProc) {
          return message;
        }
        return null;
      }
    }
    else
    {
      throw new DogmaException("msgBpmnProcInvalid");
    }
    return null;
  }

    /**
     * Logs the process name in upper case and rethrows, so the caller still sees the failure.
     */
    private void updateProcessMap(DBConnection con, ProDefinitionVo proDef, String path, String apiaVersion) throws DogmaException
    {
        try
        {
            DesignFacade.getInstance().updateBpmnXPDLProcessMap(con, path, apiaVersion, proDef);
        } catch (DogmaException de)
        {
            System.out.println("No se pudo actualizar el proceso " + proDef.getProName().toUpperCase() + " en Apia.");
            throw de;
        }
    }

    /**
     * Importa los procesos de un documento XPDL
     *
     * @param con Conexion a la base de datos.
     * @param xmlXPDL Documento XPDL destino
     * @param processes Procesos a importar
     * @param usrDat UsuarioDTO importador
     * @param pools Pools del paquete
     * @param isBPM Boolean: importación desde BPM
     * @return el documento XPDL resultante como texto
     * @throws DogmaException
     */
    private String importProcesses(DBConnection con, PackageDocument xmlXPDL, List<org.wfmc.x2008.xpdl21.ProcessType> processes, UserData usrDat, PoolsDocument.Pools pools, boolean isBPM) throws DogmaException
    {
        PackageType xpdlPackage = xmlXPDL.getPackage();
        WorkflowProcessesDocument.WorkflowProcesses workflowProcesses = xpdlPackage.addNewWorkflowProcesses();

        // Recorre los procesos importando sus datos
        for (int k = 0; k < processes.size(); k++)
        {
            // Determina si el proceso tiene transiciones, sino no lo importa
            org.wfmc.x2008.xpdl21.ProcessType currentProcess = processes.get(k);
            // A process with no transitions is skipped before anything is added to the package, so
            // it gets no WorkflowProcess and no generated id.
            if (currentProcess.isSetTransitions())
            {
                org.wfmc.x2008.xpdl21.TransitionsDocument.Transitions transitions = currentProcess.getTransitions();
                if (transitions.getTransitionList() == null || transitions.getTransitionList().size() <= 0)
                {
                    // No importa un proceso sin transiciones
                    continue;
                }
            } else
            {
                // No importa un proceso sin transiciones
                continue;
            }

            // Crea el proceso en el paquete
            ProcessType newProcess = workflowProcesses.addNewWorkflowProcess();

            // Id (requerido)
            Integer proID = null;
            boolean changedPools = false;
            try
            {
                // Numeric ids are reused. Any other id, including an empty one, is replaced by a
                // generated number.
                proID = Integer.valueOf(currentProcess.getId());
            } catch (NumberFormatException nfe)
            {
                // Si el Id no es numérico
                proID = this.generateUniqueId();
                // The original id is kept as the key so that later transitions and pools that
                // still name it can be rewritten to the generated number.
                generatedIds.put(currentProcess.getId(), proID.toString());
                changedPools = true;
            }
            if (proID != null)
            {
                newProcess.setId(proID.toString());
                // Pools are rewritten only when the process id was replaced; a numeric id is
                // reused as is and the pools already match it.
                if (changedPools && pools != null)
                {
                    List<PoolDocument.Pool> poollist = pools.getPoolList();
                    if (poollist != null && poollist.size() > 0)
                    {
                        for (int i = 0; i < poollist.size(); i++)
                        {
                            PoolDocument.Pool pool = poollist.get(i);
                            if (pool.isSetProcess())
                            {
                                // The match ignores case. Pools that name a different process are
                                // left untouched.
                                if (pool.getProcess().equalsIgnoreCase(currentProcess.getId()))
                                {
                                    pool.setProcess(proID.toString());
                                }
                            } else
                            {
                                // A pool with no process is given this process's id. After that it
                                // counts as set, so only the first process whose id is replaced
                                // claims such pools.
                                pool.setProcess(proID.toString());
                            }
                        }
                        // This replaces the package's pools with the edited list, so the rewritten
                        // references reach the resulting document.
                        xpdlPackage.setPools(pools);
                    }
                }
            }

            // Nombre (requerido)
            String name = "MAIN_PROCESS_" + (new Date()).getTime();
            // Without a name the default is "MAIN_PROCESS_" followed by the current time in
            // milliseconds.
            if (currentProcess.getName() != null && currentProcess.getName().length() > 0)
            {
                name = toDbName(currentProcess.getName());
            }
            // The title keeps the source name as it was, even when it is null or empty, while the
            // name is normalized.
            newProcess.setProTitle(currentProcess.getName());
            newProcess.setName(name);

            // Participants
            if (currentProcess.isSetParticipants())
            {
                org.wfmc.x2008.xpdl21.ParticipantsDocument.Participants parts = currentProcess.getParticipants();
                // Each container element is added only when the source has at least one entry, so
                // empty lists leave no empty element behind.
                if (parts.getParticipantList() != null && parts.getParticipantList().size() > 0)
                {
                    copyParticipants(currentProcess.getParticipants(), newProcess.addNewParticipants(), usrDat);
                }
            }

            // DataFields
            if (currentProcess.isSetDataFields())
            {
                org.wfmc.x2008.xpdl21.DataFieldsDocument.DataFields dataFields = currentProcess.getDataFields();
                if (dataFields.getDataFieldList() != null && dataFields.getDataFieldList().size() > 0)
                {
                    copyDataFields(currentProcess.getDataFields(), newProcess.addNewDataFields(), usrDat);
                }
            }
            // Activity Sets
            if (currentProcess.isSetActivitySets())
            {
                org.wfmc.x2008.xpdl21.ActivitySetsDocument.ActivitySets actSets = currentProcess.getActivitySets();
                if (actSets.getActivitySetList() != null && actSets.getActivitySetList().size() > 0)
                {
                    // Activity sets are imported before the process's own activities and
                    // transitions. This way the ids they replace are registered first.
                    importActivitySets(con, actSets, newProcess.addNewActivitySets(), usrDat, newProcess, currentProcess, xmlXPDL, isBPM);
                }
            }
            // Activities
            if (currentProcess.isSetActivities() && currentProcess.getActivities().getActivityList() != null && currentProcess.getActivities().getActivityList().size() > 0)
            {
                org.wfmc.x2008.xpdl21.ActivitiesDocument.Activities oldActivities = currentProcess.getActivities();
                ActivitiesDocument.Activities newActivities = newProcess.addNewActivities();
                List<org.wfmc.x2008.xpdl21.ActivityDocument.Activity> activities = oldActivities.getActivityList();
                if (activities != null && activities.size() > 0)
                {
                    importActivities(con, activities, newActivities, usrDat, newProcess, currentProcess, xmlXPDL);
                }
            }
            // Transitions
            if (currentProcess.isSetTransitions() && currentProcess.getTransitions().getTransitionList() != null && currentProcess.getTransitions().getTransitionList().size() > 0)
            {
                org.wfmc.x2008.xpdl21.TransitionsDocument.Transitions oldTransitions = currentProcess.getTransitions();
                TransitionsDocument.Transitions newTransitions = newProcess.addNewTransitions();
                List<org.wfmc.x2008.xpdl21.TransitionDocument.Transition> transitions = oldTransitions.getTransitionList();
                if (transitions != null && transitions.size() > 0)
                {
                    // Transitions are imported after activity sets and activities so that the ids
                    // those steps replaced are already in generatedIds when importTransitions
                    // resolves From and To.
                    importTransitions(transitions, newTransitions, usrDat, isBPM);
                }
            }
            // Assignments
            if (currentProcess.isSetAssignments())
            {
                org.wfmc.x2008.xpdl21.AssignmentsDocument.Assignments oldAssignments = currentProcess.getAssignments();
                if (oldAssignments.getAssignmentList() != null && oldAssignments.getAssignmentList().size() > 0)
                {
                    importAssignments(oldAssignments, newProcess.addNewAssignments());
                }
            }
            // Objects
            if (currentProcess.isSetObject())
            {
                newProcess.setObject(currentProcess.getObject());
            }
        }

        // The whole package is serialized, including anything it already held before these
        // processes were added.
        return xmlXPDL.toString();
    }

    private void importActivitySets(DBConnection con, org.wfmc.x2008.xpdl21.ActivitySetsDocument.ActivitySets oldActivitySets, ActivitySetsDocument.ActivitySets newActivitySets, UserData usrDat, ProcessType newProcess, org.wfmc.x2008.xpdl21.ProcessType currentProcess, PackageDocument xmlXPDL, boolean isBPM) throws DogmaException
    {
        List<org.wfmc.x2008.xpdl21.ActivitySetDocument.ActivitySet> activitySets = oldActivitySets.getActivitySetList();
        if (activitySets != null && activitySets.size() > 0)
        {
            for (int k = 0; k < activitySets.size(); k++)
            {
                org.wfmc.x2008.xpdl21.ActivitySetDocument.ActivitySet actSet = activitySets.get(k);

                ActivitySetDocument.ActivitySet newActSet = newActivitySets.addNewActivitySet();

                // Id (requerido)
                Integer actSetId = null;
                try
                {
                    actSetId = Integer.valueOf(actSet.getId());
                } catch (NumberFormatException nfe)
                {
                    // Si el Id no es numérico
                    actSetId = this.generateUniqueId();
                    // The generated value stays in generatedIds even when an existing process with
                    // the same name replaces the id below. Transitions that name the original id
                    // therefore resolve to the generated number.
                    generatedIds.put(actSet.getId(), actSetId.toString());
                }
                String name = toDbName(actSet.getName());
                // The normalized name is also written back into the source activity set, because
                // the lookup below reads the name from it.
                actSet.setName(name);
                newActSet.setName(name);

                // An activity set whose name matches a process already in the user's environment
                // takes that process's id instead of its own.
                ProcessVo existentPro = CoreFacade.getInstance().getProcess(usrDat.getEnvironmentId(), actSet.getName());
                if (existentPro != null)
                {
                    // The key is the activity set's id before it is overwritten on the next line.
                    activitySetIdMap.put(actSet.getId(), existentPro.getProId().toString());
                    actSet.setId(existentPro.getProId().toString());
                    newActSet.setId(existentPro.getProId().toString());
                } else if (actSetId != null)
                {
                    newActSet.setId(actSetId.toString());
                }
                // Activities
                if (actSet.isSetActivities() && actSet.getActivities().getActivityList() != null && actSet.getActivities().getActivityList().size() > 0)
                {
                    org.wfmc.x2008.xpdl21.ActivitiesDocument.Activities oldActivities = actSet.getActivities();
                    ActivitiesDocument.Activities newActivities = newActSet.addNewActivities();
                    List<org.wfmc.x2008.xpdl21.ActivityDocument.Activity> activities = oldActivities.getActivityList();
                    importActivities(con, activities, newActivities, usrDat, newProcess, currentProcess, xmlXPDL);
                }

                // Transitions
                if (actSet.isSetTransitions() && actSet.getTransitions().getTransitionList() != null && actSet.getTransitions().getTransitionList().size() > 0)
                {
                    org.wfmc.x2008.xpdl21.TransitionsDocument.Transitions oldTransitions = actSet.getTransitions();
                    TransitionsDocument.Transitions newTransitions = newActSet.addNewTransitions();
                    List<org.wfmc.x2008.xpdl21.TransitionDocument.Transition> transitions = oldTransitions.getTransitionList();
                    if (transitions != null && transitions.size() > 0)
                    {
                        importTransitions(transitions, newTransitions, usrDat, isBPM);
                    }
                }
            }
        }
    }

    /**
     * Ids that are not numeric are replaced here but not recorded in generatedIds, so nothing else
     * can map back to them.
     */
    private void importTransitions(List<org.wfmc.x2008.xpdl21.TransitionDocument.Transition> oldTransitions, TransitionsDocument.Transitions newTransitions, UserData usrDat, boolean isBPM)
    {
        // usrDat nuca se ocupa
        for (int k = 0; k < oldTransitions.size(); k++)
        {
            // Agrega una transición al proceso
            org.wfmc.x2008.xpdl21.TransitionDocument.Transition oldTransition = oldTransitions.get(k);

            TransitionDocument.Transition newTransition = newTransitions.addNewTransition();

            // Id (requerido)
            Integer id = null;
            try
            {
                id = Integer.valueOf(oldTransition.getId());
            } catch (NumberFormatException nfe)
            {
                // Si el Id no es numérico
                id = this.generateUniqueId();
            }
            // After the catch the id always holds a value, either parsed or generated.
            if (id != null)
            {
                newTransition.setId(id.toString());
            }

            // Name (opcional)
            String name = oldTransition.getName();
            if (name != null)
            {
                // The name is unescaped with the same replacements as the condition. For example,
                // "Yes &amp; No" becomes "Yes & No". A null name is passed through as null.
                name = name.replaceAll("&amp;", "&").replaceAll("&apos;", "'").replaceAll("&lt;", "<").replaceAll("&gt;", ">");
            }
            newTransition.setName(name);

            // From (opcional)
            String from = oldTransition.getFrom();
            try
            {
                Integer.valueOf(from);
            } catch (NumberFormatException nfe)
            {
                // A reference that is not numeric is looked up in generatedIds, which holds only
                // the ids replaced so far in this import, for example activity set ids recorded
                // before this call. A reference with no entry there, or a missing one, is written
                // as null.
                from = generatedIds.get(from);
            }
            newTransition.setFrom(from);

            // To (opcional)
            String to = oldTransition.getTo();
            try
            {
                Integer.valueOf(to);
            } catch (NumberFormatException nfe)
            {
                to = generatedIds.get(to);
            }
            newTransition.setTo(to);

            // Condition (opcional)
            if (oldTransition.isSetCondition() && oldTransition.getCondition().isSetExpression())
            {
                ConditionDocument.Condition oldCondition = oldTransition.getCondition();
                String expression = oldCondition.getExpression().toString();
                expression = extractFragment(expression);
                // When the import comes from BPM the expression skips translateCondition and only
                // has its fragment extracted, trimmed and unescaped.
                if (!isBPM)
                {
                    expression = translateCondition(expression);
                }
                // The entities are replaced in this order. For example, "a &lt; b" becomes "a < b"
                // and "x &amp; y" becomes "x & y".
                expression = expression.trim().replaceAll("&amp;", "&").replaceAll("&apos;", "'").replaceAll("&lt;", "<").replaceAll("&gt;", ">");
                XmlString xStr = XmlString.Factory.newInstance();
                xStr.setStringValue(expression);
                // The source condition is changed in place and then set on the new transition, so
                // the input document also ends up holding the processed expression.
                oldCondition.getExpression().set(xStr);
                newTransition.setCondition(oldCondition);
            }

            // Assignments (opcional)
            if (oldTransition.isSetAssignments())
            {
                org.wfmc.x2008.xpdl21.AssignmentsDocument.Assignments oldAssignments = oldTransition.getAssignments();
                AssignmentsDocument.Assignments newAssignments = newTransition.addNewAssignments();
                importAssignments(oldAssignments, newAssignments);
            }
            // Object (opcional)
            if (oldTransition.isSetObject())
            {
                newTransition.setObject(oldTransition.getObject());
            }
            // ConnectorGraphics (opcional)
            if (oldTransition.isSetConnectorGraphicsInfos())
            {
                newTransition.setConnectorGraphicsInfos(oldTransition.getConnectorGraphicsInfos());
            }
        }
    }

    /**
     * Join, Split and the transition refs are copied only when present in the source, even the
     * parts marked as required.
     */
    private void importTransitionRestrictions(TransitionRestrictionsDocument.TransitionRestrictions oldTransitionRestrictions, biz.lanrevik.x2009.apiaXPDL21.TransitionRestrictionsDocument.TransitionRestrictions newTransitionRestrictions)
    {
        List<TransitionRestrictionDocument.TransitionRestriction> transitionRestrictions = oldTransitionRestrictions.getTransitionRestrictionList();
        if (transitionRestrictions != null && transitionRestrictions.size() > 0)
        {
            for (int k = 0; k < transitionRestrictions.size(); k++)
            {
                // Agrega una restricción de transición al proceso
                TransitionRestrictionDocument.TransitionRestriction restriction = transitionRestrictions.get(k);

                biz.lanrevik.x2009.apiaXPDL21.TransitionRestrictionDocument.TransitionRestriction newRestriction = newTransitionRestrictions.addNewTransitionRestriction();

                // Join (opcional)
                if (restriction.isSetJoin())
                {
                    newRestriction.setJoin(restriction.getJoin());
                }

                // Split (opcional)
                if (restriction.isSetSplit())
                {
                    SplitDocument.Split oldSplit = restriction.getSplit();
                    biz.lanrevik.x2009.apiaXPDL21.SplitDocument.Split newSplit = newRestriction.addNewSplit();

                    // ExclusiveType (opcional)
                    if (oldSplit.isSetExclusiveType())
                    {
                        // The split type and exclusive type are carried across by their text, so
                        // they must exist in the Apia enumeration.
                        newSplit.setExclusiveType(biz.lanrevik.x2009.apiaXPDL21.SplitDocument.Split.ExclusiveType.Enum.forString(oldSplit.getExclusiveType().toString()));
                    }

                    // OutgoingCondition (opcional)
                    if (oldSplit.isSetOutgoingCondition())
                    {
                        newSplit.setOutgoingCondition(oldSplit.getOutgoingCondition());
                    }

                    // Type (requerido)
                    if (oldSplit.isSetType())
                    {
                        newSplit.setType(biz.lanrevik.x2009.apiaXPDL21.SplitDocument.Split.Type.Enum.forString(oldSplit.getType().toString()));
                    }

                    // TransitionRef (requerido)
                    if (oldSplit.isSetTransitionRefs())
                    {
                        org.wfmc.x2008.xpdl21.TransitionRefsDocument.TransitionRefs oldTransitionRefs = oldSplit.getTransitionRefs();
                        List<TransitionRefDocument.TransitionRef> transitionRefs = oldTransitionRefs.getTransitionRefList();
                        TransitionRefsDocument.TransitionRefs newTransitionRefs = newSplit.addNewTransitionRefs();
                        if (transitionRefs != null && transitionRefs.size() > 0)
                        {
                            for (int l = 0; l < transitionRefs.size(); l++)
                            {
                                // Agrega una referencia de transición a la restricción
                                TransitionRefDocument.TransitionRef transitionRef = transitionRefs.get(l);

                                biz.lanrevik.x2009.apiaXPDL21.TransitionRefDocument.TransitionRef newTransitionRef = newTransitionRefs.addNewTransitionRef();

                                // Name (opcional)
                                if (transitionRef.isSetName())
                                {
                                    newTransitionRef.setName(transitionRef.getName());
                                }

                                // Id (requerido)
                                if (transitionRef.getId() != null)
                                {
                                    newTransitionRef.setId(transitionRef.getId());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each assignment is added even when its target or expression is missing; those parts are
     * simply left unset.
     */
    private void importAssignments(org.wfmc.x2008.xpdl21.AssignmentsDocument.Assignments oldAssignments, AssignmentsDocument.Assignments newAssignments)
    {
        List<AssignmentDocument.Assignment> assignments = oldAssignments.getAssignmentList();
        if (assignments != null && assignments.size() > 0)
        {
            for (int k = 0; k < assignments.size(); k++)
            {
                // Agrega una asignación al proceso
                AssignmentDocument.Assignment oldAssignment = assignments.get(k);

                biz.lanrevik.x2009.apiaXPDL21.AssignmentDocument.Assignment newAssignment = newAssignments.addNewAssignment();

                // AssignTime (opcional)
                if (oldAssignment.isSetAssignTime())
                {
                    // AssignTime is mapped by its text into the Apia enumeration.
                    newAssignment.setAssignTime(biz.lanrevik.x2009.apiaXPDL21.AssignmentDocument.Assignment.AssignTime.Enum.forString(oldAssignment.getAssignTime().toString()));
                }

                // Target (requerido)
                ExpressionType targetET = oldAssignment.getTarget();
                if (targetET != null)
                {
                    newAssignment.setTarget(targetET);
                }

                // Expression (requerido)
                ExpressionType expressionET = oldAssignment.getExpression();
                if (expressionET != null)
                {
                    newAssignment.setExpression(expressionET);
                }
            }
        }
    }

    /**
     * Builds a new trigger with only catch/throw, message and web service operation, each copied
     * when the source has it set.
     */
    private TriggerResultMessageDocument.TriggerResultMessage convertTriggerResultMessage(org.wfmc.x2008.xpdl21.TriggerResultMessageDocument.TriggerResultMessage oldTrigger)
    {
        TriggerResultMessageDocument.TriggerResultMessage newTrigger = TriggerResultMessageDocument.TriggerResultMessage.Factory.newInstance();
        if (oldTrigger.isSetCatchThrow())
        {
            // The enum value is carried across schemas by its text, so the literal must exist in
            // the Apia enumeration as well.
            newTrigger.setCatchThrow(TriggerResultMessageDocument.TriggerResultMessage.CatchThrow.Enum.forString(oldTrigger.getCatchThrow().toString()));
        }
        if (oldTrigger.isSetMessage())
        {
            newTrigger.setMessage(oldTrigger.getMessage());
        }
        if (oldTrigger.isSetWebServiceOperation())
        {
            newTrigger.setWebServiceOperation(oldTrigger.getWebServiceOperation());
        }
        return newTrigger;
    }

    /**
     * Builds a new timer that copies one cycle and one date value from the source.
     */
    private TriggerTimerDocument.TriggerTimer convertTriggerTimer(org.wfmc.x2008.xpdl21.TriggerTimerDocument.TriggerTimer oldTrigger)
    {
        TriggerTimerDocument.TriggerTimer newTrigger = TriggerTimerDocument.TriggerTimer.Factory.newInstance();
        // Only one of TimeCycle and TimeCycle2 is copied, and TimeCycle wins when both are set.
        // TimeDate and TimeDate2 follow the same rule below.
        if (oldTrigger.isSetTimeCycle())
        {
            newTrigger.setTimeCycle(oldTrigger.getTimeCycle());
        } else if (oldTrigger.isSetTimeCycle2())
        {
            newTrigger.setTimeCycle2(oldTrigger.getTimeCycle2());
        }
        if (oldTrigger.isSetTimeDate())
        {
            newTrigger.setTimeDate(oldTrigger.getTimeDate());
        } else if (oldTrigger.isSetTimeDate2())
        {
            newTrigger.setTimeDate2(oldTrigger.getTimeDate2());
        }
        return newTrigger;
    }

    /**
     * Builds an Apia event from the start, intermediate or end part of the source event.
     */
    private EventDocument.Event convertEvent(org.wfmc.x2008.xpdl21.EventDocument.Event oldEvent)
    {
        EventDocument.Event newEvent = EventDocument.Event.Factory.newInstance();

        // Only one kind is converted: start, then intermediate, then end. An event with none of
        // them yields an empty Event.
        if (oldEvent.isSetStartEvent())
        {
            StartEventDocument.StartEvent se = oldEvent.getStartEvent();
            biz.lanrevik.x2009.apiaXPDL21.StartEventDocument.StartEvent ev = biz.lanrevik.x2009.apiaXPDL21.StartEventDocument.StartEvent.Factory.newInstance();
            // The start trigger is read without checking that it is set.
            ev.setTrigger(biz.lanrevik.x2009.apiaXPDL21.StartEventDocument.StartEvent.Trigger.Enum.forString(se.getTrigger().toString()));
            if (se.isSetImplementation())
            {
                ev.setImplementation(biz.lanrevik.x2009.apiaXPDL21.StartEventDocument.StartEvent.Implementation.Enum.forString(se.getImplementation().toString()));
            }
            // Only one trigger is kept: a timer first, then a result message, then a multiple
            // trigger.
            if (se.isSetTriggerTimer())
            {
                ev.setTriggerTimer(convertTriggerTimer(se.getTriggerTimer()));
            } else if (se.isSetTriggerResultMessage())
            {
                // This builds the same fields as convertTriggerResultMessage, copying the message,
                // the web service operation and catch/throw.
                org.wfmc.x2008.xpdl21.TriggerResultMessageDocument.TriggerResultMessage oldTrigger = se.getTriggerResultMessage();
                TriggerResultMessageDocument.TriggerResultMessage newTrigger = TriggerResultMessageDocument.TriggerResultMessage.Factory.newInstance();
                if (oldTrigger.isSetMessage())
                {
                    newTrigger.setMessage(oldTrigger.getMessage());
                }
                if (oldTrigger.isSetWebServiceOperation())
                {
                    newTrigger.setWebServiceOperation(oldTrigger.getWebServiceOperation());
                }
                if (oldTrigger.isSetCatchThrow())
                {
                    newTrigger.setCatchThrow(TriggerResultMessageDocument.TriggerResultMessage.CatchThrow.Enum.forString(oldTrigger.getCatchThrow().toString()));
                }
                ev.setTriggerResultMessage(newTrigger);
            } else if (se.isSetTriggerMultiple())
            {
                // The source's multiple trigger is read but its contents are not carried over.
                se.getTriggerMultiple();
                // El disparador múltiple se crea vacío
                TriggerMultipleDocument.TriggerMultiple newTrigger = TriggerMultipleDocument.TriggerMultiple.Factory.newInstance();
                ev.setTriggerMultiple(newTrigger);
            }
            newEvent.setStartEvent(ev);
        } else if (oldEvent.isSetIntermediateEvent())
        {
            org.wfmc.x2008.xpdl21.IntermediateEventDocument.IntermediateEvent ie = oldEvent.getIntermediateEvent();
            IntermediateEventDocument.IntermediateEvent ev = IntermediateEventDocument.IntermediateEvent.Factory.newInstance();
            // The intermediate trigger is read without checking that it is set.
            ev.setTrigger(IntermediateEventDocument.IntermediateEvent.Trigger.Enum.forString(ie.getTrigger().toString()));
            if (ie.isSetImplementation())
            {
                ev.setImplementation(IntermediateEventDocument.IntermediateEvent.Implementation.Enum.forString(ie.getImplementation().toString()));
            }
            if (ie.isSetTarget())
            {
                ev.setTarget(ie.getTarget());
            }
            // Only the first trigger found is kept, in this order: result message, timer,
            // multiple.
            if (ie.isSetTriggerResultMessage())
            {
                ev.setTriggerResultMessage(convertTriggerResultMessage(ie.getTriggerResultMessage()));
            } else if (ie.isSetTriggerTimer())
            {
                ev.setTriggerTimer(convertTriggerTimer(ie.getTriggerTimer()));
            } else if (ie.isSetTriggerIntermediateMultiple())
            {
                TriggerIntermediateMultipleDocument.TriggerIntermediateMultiple oldTrigger = ie.getTriggerIntermediateMultiple();
                biz.lanrevik.x2009.apiaXPDL21.TriggerIntermediateMultipleDocument.TriggerIntermediateMultiple newTrigger = biz.lanrevik.x2009.apiaXPDL21.TriggerIntermediateMultipleDocument.TriggerIntermediateMultiple.Factory.newInstance();
                if (oldTrigger.isSetTriggerResultMessage())
                {
                    newTrigger.setTriggerResultMessage(convertTriggerResultMessage(oldTrigger.getTriggerResultMessage()));
                } else if (oldTrigger.isSetTriggerTimer())
                {
                    newTrigger.setTriggerTimer(convertTriggerTimer(oldTrigger.getTriggerTimer()));
                }
            }

            newEvent.setIntermediateEvent(ev);
        } else if (oldEvent.isSetEndEvent())
        {
            EndEventDocument.EndEvent ee = oldEvent.getEndEvent();
            biz.lanrevik.x2009.apiaXPDL21.EndEventDocument.EndEvent ev = biz.lanrevik.x2009.apiaXPDL21.EndEventDocument.EndEvent.Factory.newInstance();
            // Implementation and Result are each copied only when set, mapped by their text.
            if (ee.isSetImplementation())
            {
                ev.setImplementation(biz.lanrevik.x2009.apiaXPDL21.EndEventDocument.EndEvent.Implementation.Enum.forString(ee.getImplementation().toString()));
            }
            if (ee.isSetResult())
            {
                ev.setResult(biz.lanrevik.x2009.apiaXPDL21.EndEventDocument.EndEvent.Result.Enum.forString(ee.getResult().toString()));
            }
            // A result message takes precedence over a multiple result. The multiple result keeps
            // only its result message.
            if (ee.isSetTriggerResultMessage())
            {
                ev.setTriggerResultMessage(convertTriggerResultMessage(ee.getTriggerResultMessage()));
            } else if (ee.isSetResultMultiple())
            {
                ResultMultipleDocument.ResultMultiple oldTrigger = ee.getResultMultiple();
                biz.lanrevik.x2009.apiaXPDL21.ResultMultipleDocument.ResultMultiple newTrigger = biz.lanrevik.x2009.apiaXPDL21.ResultMultipleDocument.ResultMultiple.Factory.newInstance();
                if (oldTrigger.isSetTriggerResultMessage())
                {
                    newTrigger.setTriggerResultMessage(convertTriggerResultMessage(oldTrigger.getTriggerResultMessage()));
                }
                ev.setResultMultiple(newTrigger);
            }
            newEvent.setEndEvent(ev);
        }

        return newEvent;
    }
	private HashMap<String, ArrayList<ArrayList<String>>> listsByName = new HashMap<>();
	private HashMap<Integer, HashMap<String, Integer>> idMapsById = new HashMap<>();
	private boolean processed = false;

	/**
	 * Only the string value is carried over to the new performer; nothing else on the source
	 * performer is copied.
	 */
	private PerformerDocument.Performer copyPerformer(org.wfmc.x2008.xpdl21.PerformerDocument.Performer src) {
		PerformerDocument.Performer perfi = PerformerDocument.Performer.Factory
				.newInstance();
		perfi.setStringValue(src.getStringValue());
		return perfi;
	}

	/**
	 * The name match is case-insensitive and the first match wins. The process list is searched
	 * when it is non-empty, and the package list is searched only when it is null or empty.
	 * Returns null when no participant matches.
	 */
	private String findParticipantId(String name,
			List<org.wfmc.x2008.xpdl21.ParticipantDocument.Participant> list,
			PackageDocument doc) {
		String id = null;
		// If the participant list is not empty, search there
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				org.wfmc.x2008.xpdl21.ParticipantDocument.Participant part = list
						.get(i);
				if (part.getName() != null
						&& part.getName().equalsIgnoreCase(name)) {
					return part.getId();
				}
			}
		} else {
			// If no participant list is defined, search in the package
			// participant list
			ParticipantsDocument.Participants participants = doc.getPackage()
					.getParticipants();
			if (participants != null && participants.getParticipantList() != null) {
				List list2 = participants.getParticipantList();
				for (int i = 0; i < list2.size(); i++) {
					ParticipantDocument.Participant part = (ParticipantDocument.Participant) list2.get(i);
					if (part.getName() != null
							&& part.getName().equalsIgnoreCase(name)) {
						return part.getId();
					}
				}
			}
		}
		return id;
	}

	/**
	 * Converts each source activity into a new destination activity. Source activities and their
	 * routes, blocks, performers and lane ids are rewritten in place along the way, and the id
	 * maps held in the fields are read and extended for every activity.
	 */
	private void importActivities(
			DBConnection dbConnection,
			List<org.wfmc.x2008.xpdl21.ActivityDocument.Activity> src,
			ActivitiesDocument.Activities destin, UserData userData,
			ProcessType processType,
			org.wfmc.x2008.xpdl21.ProcessType proDefXPDL,
			PackageDocument docXPDL) throws DogmaException {
		// The same textual id always maps to the same number within one import. For example, the
		// first activity with id "T1" gets a generated number stored in generatedIds, and any
		// later "T1" reuses that number. Numeric ids are kept as they are.
		for (int i = 0; i < src.size(); i++) {
			org.wfmc.x2008.xpdl21.ActivityDocument.Activity actSrc = src
					.get(i);
			ActivityDocument.Activity actDestin = destin.addNewActivity();
			// Apia does not admit nodes with a textual id, so we must create a
			// new one, adding it to the generatedIds collection
			Integer id = null;
			try {
				id = Integer.valueOf(actSrc.getId());
			} catch (NumberFormatException e) {
				String oldId = actSrc.getId() ;
				String txtId = generatedIds
						.get(oldId);
				if (txtId != null) {
					id = Integer.valueOf(txtId);
				} else {
					id = generateUniqueId().intValue();
					generatedIds.put(oldId , id.toString());
				}
			}
			if (id != null)
				actDestin.setId(id.toString());
			String name = actSrc.getName();
			actDestin.setName(toDbName(actSrc.getName()));
			// The original name is kept as the task title
			actDestin.setTskTitle(name);
			if (actSrc.isSetDescription())
				actDestin.setDescription(actSrc.getDescription());
			actDestin.setIsForCompensation(false);
			actDestin.setIsATransaction(false);
			Boolean isTaskHuman = null;
			String gatewayType = null;
			String subProInstDefId = null;
			String ubProName = null;
			boolean isEvent = false;
			if (actSrc.isSetRoute()) {
				// Gateways keep their raw name, overriding the normalized name set above. The
				// source activity is updated too, so later readers of the source see the same
				// name.
				actDestin.setName(name);
				actSrc.setName(name);
				RouteDocument.Route route = actSrc.getRoute();
				if (!route.isSetMarkerVisible()) {
					route.setMarkerVisible(true);
				}
				// Translate the old gateway type names
				if (route.getGatewayType().equals(RouteDocument.Route.GatewayType.XOR))
					route.setGatewayType(RouteDocument.Route.GatewayType.EXCLUSIVE);
				else if (route.getGatewayType().equals(RouteDocument.Route.GatewayType.AND))
					route.setGatewayType(RouteDocument.Route.GatewayType.PARALLEL);
				else if (route.getGatewayType().equals(RouteDocument.Route.GatewayType.OR))
					route.setGatewayType(RouteDocument.Route.GatewayType.INCLUSIVE);
				// Complex gateways are imported as INCLUSIVE
				else if (route.getGatewayType().equals(RouteDocument.Route.GatewayType.COMPLEX))
					route.setGatewayType(RouteDocument.Route.GatewayType.INCLUSIVE);
				// Exclusive type, execution type, instantiate and marker visibility are fixed for
				// every imported gateway; only the gateway type comes from the source.
				biz.lanrevik.x2009.apiaXPDL21.RouteDocument.Route rd = biz.lanrevik.x2009.apiaXPDL21.RouteDocument.Route.Factory
						.newInstance();
				rd.setGatewayType(biz.lanrevik.x2009.apiaXPDL21.RouteDocument.Route.GatewayType.Enum.forString(route
						.getGatewayType().toString()));
				rd.setExclusiveType(biz.lanrevik.x2009.apiaXPDL21.RouteDocument.Route.ExclusiveType.DATA);
				rd.setExecutionType(biz.lanrevik.x2009.apiaXPDL21.RouteDocument.Route.ExecutionType.AUTOMATIC);
				rd.setInstantiate(false);
				rd.setMarkerVisible(true);
				actDestin.setRoute(rd);
			} else if (actSrc.isSetImplementation()) {
				org.wfmc.x2008.xpdl21.ImplementationDocument.Implementation implSrc = actSrc
						.getImplementation();
				ImplementationDocument.Implementation implDestin = actDestin
						.addNewImplementation();
				// Both Task and No become a task element. The result of copyTask decides which
				// default performer is assigned when the activity names none.
				if (implSrc.isSetTask() || implSrc.isSetNo()) {
					actDestin.setElementType(ActivityDocument.Activity.ElementType.T);
					isTaskHuman = copyTask(implSrc.getTask(), implSrc.getNo(),
							implDestin.addNewTask(), userData);
				} else if (implSrc.isSetSubFlow()) {
					actDestin.setElementType(ActivityDocument.Activity.ElementType.S);
					importSubFlow(implSrc.getSubFlow(), implDestin.addNewSubFlow(),
							userData, actSrc.getName());
				}
			} else if (actSrc.isSetBlockActivity2()) {
				actDestin.setElementType(ActivityDocument.Activity.ElementType.B);
				BlockActivityDocument.BlockActivity srcBlock = actSrc
						.getBlockActivity2();
				// The activity set id is remapped through activitySetIdMap first, then
				// generatedIds. If neither has an entry, the source id is kept.
				String newId = activitySetIdMap.get(srcBlock
						.getActivitySetId());
				if (newId != null)
					srcBlock.setActivitySetId(newId);
				else {
					newId = generatedIds.get(srcBlock.getActivitySetId());
					if (newId != null)
						srcBlock.setActivitySetId(newId);
				}
				actDestin.setBlockActivity(srcBlock);
			} else if (actSrc.isSetEvent()) {
				actDestin.setName(name);
				actSrc.setName(name);
				actDestin.setElementType(ActivityDocument.Activity.ElementType.E);
				org.wfmc.x2008.xpdl21.EventDocument.Event srcEvent = actSrc.getEvent();
				if (srcEvent.isSetIntermediateEvent()) {
					// A call activity is defined as an intermediate event with a
					// target
					if (srcEvent.getIntermediateEvent().isSetTarget()) {
						String process = srcEvent.getIntermediateEvent().getTarget();
						if (process != null && process.trim().length() > 0) {
							isEvent = true;
						}
					}
					if (srcEvent.getIntermediateEvent().isSetTriggerTimer()) {
						srcEvent.getIntermediateEvent().getTriggerTimer() ;
					} else if (srcEvent.getIntermediateEvent().isSetTriggerResultMessage()) {
						convertTriggerResultMessage(srcEvent.getIntermediateEvent().getTriggerResultMessage()) ;
					}
				}
				actDestin.setEvent(convertEvent(srcEvent));
			}
			// The participant containers are created on demand in both documents, and new
			// participants are always added to both so that the two lists stay in step.
			ParticipantsDocument.Participants participants = (processType
					.isSetParticipants()) ? processType
					.getParticipants()
					: processType
							.addNewParticipants();
			org.wfmc.x2008.xpdl21.ParticipantsDocument.Participants participantsXPDL = (proDefXPDL
					.isSetParticipants()) ? proDefXPDL
					.getParticipants()
					: proDefXPDL
							.addNewParticipants();
			List<org.wfmc.x2008.xpdl21.ParticipantDocument.Participant> list = participantsXPDL
					.getParticipantList();
			// Each non-numeric performer is resolved in order: generatedIds, then the normalized
			// name in nestedIdMap, then the pool list for this process id, with the entry under
			// the null key as a fallback. Numeric performers pass through unchanged.
			if (actSrc.isSetPerformers()
					&& actSrc.getPerformers().getPerformerList() != null && actSrc.getPerformers().getPerformerList().size() > 0) {
				List listPerformers = actSrc.getPerformers().getPerformerList();
				PerformersDocument.Performers destPerformers = PerformersDocument.Performers.Factory
						.newInstance();
				PerformerDocument.Performer[] dest = new PerformerDocument.Performer[listPerformers.size()];
				for (int j = 0; j < listPerformers.size(); j++) {
					org.wfmc.x2008.xpdl21.PerformerDocument.Performer p = (org.wfmc.x2008.xpdl21.PerformerDocument.Performer) listPerformers.get(j);
					String newPerStr = p.getStringValue();
					try {
						Integer.valueOf(newPerStr);
					} catch(NumberFormatException nfe) {
						// A non-numeric participant is looked up among the generated ids
						newPerStr = generatedIds.get(newPerStr);
						// Otherwise normalize its name and look it up in the nested pools
						if (newPerStr == null) {
							// The performer's value is normalized in place before the nested
							// lookups, so every lookup and every later use sees the normalized
							// name.
							p.setStringValue(toDbName(p.getStringValue())) ;
							// If we have nested pools we use the nestedIdMap to translate the original names to the generated Ids
							HashMap lookup = (HashMap) nestedIdMap.get(p.getStringValue());
							if (lookup != null) {
								newPerStr = (String) lookup.get(p.getStringValue());
								// Try also the Pool list 
								if (newPerStr == null) {
									lookup = (HashMap) nestedListsByName.get(proDefXPDL.getId());
									if (lookup == null)
										lookup = (HashMap) nestedListsByName.get(null);
									if (lookup != null) {
										ArrayList poolList = (ArrayList) lookup.get(p.getStringValue());
										if (poolList != null) 
											newPerStr = poolList.get(1).toString() ;
									}
								}
							}
						} 
					}
					if (newPerStr != null) {
						// Maps the resolved id back to the performer name as it stood before being
						// replaced by the id.
						originalPerformerNames.put(newPerStr, p.getStringValue());
						p.setStringValue(newPerStr);
					} else { 
						// Participant not identified, assign a new one
						String part = p.getStringValue().toUpperCase();
						Integer partId = generateUniqueId().intValue();
						String lookupId = findParticipantId(p.getStringValue(),
								list, docXPDL);
						// Generate a new participant
						if (lookupId == null) {
							ParticipantDocument.Participant partCopy = participants
									.addNewParticipant();
							partCopy.setId(partId.toString());
							part = toDbName(part);
							partCopy.setName(part);
							org.wfmc.x2008.xpdl21.ParticipantDocument.Participant partXPDLCopy = participantsXPDL
									.addNewParticipant();
							partXPDLCopy.setId(partId.toString());
							partXPDLCopy.setName(part);
						} 
						p.setStringValue(p.getStringValue().toUpperCase()); 						
						generatedIds.put(part, partId.toString());
					}
					dest[j] = copyPerformer(p);
				}
				destPerformers.setPerformerArray(dest);
				actDestin.setPerformers(destPerformers);
			} else if (actSrc.isSetPerformer()) {
				// A resolved performer id is replaced by the upper-cased participant name when
				// participantNames knows it. Otherwise the value is left as it was.
				org.wfmc.x2008.xpdl21.PerformerDocument.Performer perfi = actSrc.getPerformer();
				// A non-numeric performer is looked up among the generated ids,
				// otherwise a new participant is assigned
				String newPerStr = perfi.getStringValue();
				try {
					Integer.valueOf(newPerStr);
				} catch (NumberFormatException nfe) {
					newPerStr = generatedIds.get(newPerStr);
				}
				if (newPerStr != null) {
					originalPerformerNames.put(newPerStr, perfi.getStringValue());
					String name1 = participantNames
							.get(newPerStr);
					if (name1 != null)
						perfi.setStringValue(name1.toUpperCase());
				} else {
					// Participant not identified, assign a new one
					String part = perfi.getStringValue().toUpperCase();
					Integer partId = generateUniqueId().intValue();
					String lookupId = findParticipantId(perfi.getStringValue(),
							list, docXPDL);
					if (lookupId == null) {
						ParticipantDocument.Participant partCopy = participants
								.addNewParticipant();
						partCopy.setId(partId.toString());
						part = toDbName(part);
						partCopy.setName(part);
						org.wfmc.x2008.xpdl21.ParticipantDocument.Participant partXPDLCopy = participantsXPDL
								.addNewParticipant();
						partXPDLCopy.setId(partId.toString());
						partXPDLCopy.setName(part);
					} 
					perfi.setStringValue(part);
					generatedIds.put(part, partId.toString());
				}
				PerformersDocument.Performers destPerformers = actDestin
						.addNewPerformers();
				PerformerDocument.Performer dest[] = new PerformerDocument.Performer[1];
				dest[0] = copyPerformer(perfi);
				destPerformers.setPerformerArray(dest);
			} else if (isTaskHuman != null && isTaskHuman.booleanValue()) {
				PerformersDocument.Performers destPerformers = actDestin
						.addNewPerformers();
				PerformerDocument.Performer destPerformer = destPerformers
						.addNewPerformer();
				// If we have not participants or no 'admin' for the default one, then create it
				boolean addAdmin = true ;
				participantNames.values() ;
				String admin = userData.getUserId() ;
				String lookupAdminId = findParticipantId(admin, list,
						docXPDL);
				if (lookupAdminId == null) {
					Integer poolId = null;
					try {
						PoolDAO poolDAO = PoolDAO.getInstance();
						poolId = poolDAO.getPoolIdByName(dbConnection, userData.getEnvironmentId(), admin) ;
					} catch (DAOException ex) {
						// Left null when the pool cannot be looked up
					}
					// Skips adding the participant when participantNames already records the
					// matching id and name.
					if (poolId == null && participantNames.containsKey("1") && participantNames.containsValue("admin")) 
						addAdmin = false ;
					else if (poolId != null && participantNames.containsKey(poolId.toString()) && participantNames.containsValue(admin))
						addAdmin = false ;
					if (addAdmin) {
						ParticipantDocument.Participant participant = participants
								.addNewParticipant();
						if (poolId == null) {
							poolId = 1;
							admin = "admin" ;
						}
						participant.setId(poolId.toString());
						participant.setName(admin);
						org.wfmc.x2008.xpdl21.ParticipantDocument.Participant partCopy = participantsXPDL
							.addNewParticipant();
						partCopy.setId(poolId.toString());
						partCopy.setName(admin);
						destPerformer.setStringValue(poolId.toString());
					}
				} else {
					destPerformer.setStringValue(lookupAdminId);
				}
			} else if (isTaskHuman != null && !isTaskHuman.booleanValue()) {
				PerformersDocument.Performers destPerformers = actDestin
						.addNewPerformers();
				PerformerDocument.Performer destPerformer = destPerformers
						.addNewPerformer();
				destPerformer.setStringValue("busClass");
				// If we have not participants or no 'busClass' for the default one, then create it
				if (!participantNames.containsKey("2") || !participantNames.containsValue("busClass")) {
					ParticipantDocument.Participant participant = participants
							.addNewParticipant();
					participant.setId("2");
					participant.setName("busClass");
					participantNames.put("2", "busClass") ;
					org.wfmc.x2008.xpdl21.ParticipantDocument.Participant partCopy = participantsXPDL
						.addNewParticipant();
					partCopy.setId("2");
					partCopy.setName("busClass");
				}
			}
			// Only non-empty lists are copied, so no empty containers are created in the
			// destination.
			if (actSrc.isSetTransitionRestrictions()
					&& actSrc.getTransitionRestrictions()
							.getTransitionRestrictionList() != null && actSrc.getTransitionRestrictions().getTransitionRestrictionList().size() > 0) {
				importTransitionRestrictions(actSrc.getTransitionRestrictions(),
						actDestin.addNewTransitionRestrictions());
			}
			if (actSrc.isSetDataFields() && actSrc.getDataFields().getDataFieldList() != null && actSrc.getDataFields().getDataFieldList().size() > 0) {
				copyDataFields(actSrc.getDataFields(),
						actDestin.addNewDataFields(), userData);
			}
			if (actSrc.isSetLoop()) {
				convertLoop(actSrc.getLoop(), actDestin.addNewLoop());
			}
			if (actSrc.isSetAssignments()
					&& actSrc.getAssignments().getAssignmentList() != null && actSrc.getAssignments().getAssignmentList().size() > 0) {
				importAssignments(actSrc.getAssignments(),
						actDestin.addNewAssignments());
			}
			// When both are set, documentation takes precedence and the object is not copied.
			if (actSrc.isSetDocumentation()) {
				actDestin.setDocumentation(actSrc.getDocumentation());
			} else if (actSrc.isSetObject()) {
				actDestin.setObject(actSrc.getObject());
			}
			if (actSrc.isSetNodeGraphicsInfos()) {
				NodeGraphicsInfosDocument.NodeGraphicsInfos ngi = actSrc
						.getNodeGraphicsInfos();
				List listNGI = ngi.getNodeGraphicsInfoList();
				if (listNGI != null && listNGI.size() > 0) {
					// Replace textual lane ids with their generated numeric ids
					for (int h = 0; h < listNGI.size(); h++) {
						NodeGraphicsInfoDocument.NodeGraphicsInfo nGI = (NodeGraphicsInfoDocument.NodeGraphicsInfo) listNGI
								.get(h);
						if (nGI.isSetLaneId() && nGI.getLaneId() != null) { 
							Integer newLaneId = null ;
							try {
								newLaneId = Integer.valueOf(nGI.getLaneId()) ;
							} catch (NumberFormatException e) {
								// Use the id generated for the textual lane id
								newLaneId = Integer.valueOf(generatedIds.get(nGI.getLaneId()));
							}
							if (newLaneId != null)
								nGI.setLaneId(newLaneId .toString());
						}
					}
				}
				actDestin.setNodeGraphicsInfos(ngi);
			}
		}
	}

	/**
	 * Returns "10" for a standard loop, "01" for a multi-instance loop, and null when neither is
	 * set. The loop type is copied in every case.
	 */
	private String convertLoop(LoopDocument.Loop src,
			biz.lanrevik.x2009.apiaXPDL21.LoopDocument.Loop dest) {
		String loopKind = null;
		if (src.isSetLoopStandard()) {
			loopKind = "10";
			LoopStandardDocument.LoopStandard srcStandard = src.getLoopStandard();
			biz.lanrevik.x2009.apiaXPDL21.LoopStandardDocument.LoopStandard destStandard = biz.lanrevik.x2009.apiaXPDL21.LoopStandardDocument.LoopStandard.Factory
					.newInstance();
			// Only one of the two condition forms is copied, and the first form wins when both are
			// set.
			if (srcStandard.isSetLoopCondition())
				destStandard.setLoopCondition(srcStandard.getLoopCondition());
			else if (srcStandard.isSetLoopCondition2())
				destStandard.setLoopCondition2(srcStandard.getLoopCondition2());
			if (srcStandard.isSetLoopCounter())
				destStandard.setLoopCounter(srcStandard.getLoopCounter());
			if (srcStandard.isSetLoopMaximum())
				destStandard.setLoopMaximum(srcStandard.getLoopMaximum());
			destStandard.setTestTime(biz.lanrevik.x2009.apiaXPDL21.LoopStandardDocument.LoopStandard.TestTime.Enum
					.forString(srcStandard.getTestTime().toString()));
			dest.setLoopStandard(destStandard);
		} else if (src.isSetLoopMultiInstance()) {
			loopKind = "01";
			LoopMultiInstanceDocument.LoopMultiInstance srcMulti = src.getLoopMultiInstance();
			biz.lanrevik.x2009.apiaXPDL21.LoopMultiInstanceDocument.LoopMultiInstance destMulti = biz.lanrevik.x2009.apiaXPDL21.LoopMultiInstanceDocument.LoopMultiInstance.Factory
					.newInstance();
			if (srcMulti.isSetMICondition())
				destMulti.setMICondition(srcMulti.getMICondition());
			else if (srcMulti.isSetMICondition2())
				destMulti.setMICondition2(srcMulti.getMICondition2());
			// Flow condition and ordering are always ALL and PARALLEL, whatever the source says.
			destMulti.setMIFlowCondition(biz.lanrevik.x2009.apiaXPDL21.LoopMultiInstanceDocument.LoopMultiInstance.MIFlowCondition.ALL);
			destMulti.setMIOrdering(biz.lanrevik.x2009.apiaXPDL21.LoopMultiInstanceDocument.LoopMultiInstance.MIOrdering.PARALLEL);
			dest.setLoopMultiInstance(destMulti);
		}
		if (src.getLoopType() != null)
			dest.setLoopType(biz.lanrevik.x2009.apiaXPDL21.LoopDocument.Loop.LoopType.Enum
					.forString(src.getLoopType().toString()));
		return loopKind;
	}

	/**
	 * A non-numeric sub-flow id is recorded in generatedIds even when an existing process is then
	 * matched by name. An existing process id overrides the id on both the source and the
	 * destination.
	 */
	private void importSubFlow(
			org.wfmc.x2008.xpdl21.SubFlowDocument.SubFlow src,
			SubFlowDocument.SubFlow dest, UserData userData, String actName)
			throws DogmaException {
		// Non-numeric ids are replaced by generated ones
		Integer id = null;
		try {
			id = Integer.valueOf(src.getId());
		} catch (NumberFormatException e) {
			id = generateUniqueId().intValue();
			generatedIds.put(src.getId(), id.toString());
		}
		// An existing process with the same name keeps its own id
		ProcessVo proContext = CoreFacade.getInstance().getProcess(
				userData.getEnvironmentId(), src.getName());
		if (proContext != null) {
			src.setId(proContext.getProId().toString());
			dest.setId(proContext.getProId().toString());
		} else if (id != null)
			dest.setId(id.toString());
		// The activity name is used when the sub-flow has no name of its own.
		if (src.isSetName())
			dest.setName(src.getName());
		else
			dest.setName(actName);
		if (src.isSetExecution())
			dest.setExecution(SubFlowDocument.SubFlow.Execution.Enum
					.forString(src.getExecution().toString()));
		if (src.isSetView())
			dest.setView(SubFlowDocument.SubFlow.View.Enum.forString(src
					.getView().toString()));
		if (src.isSetEndPoint())
			dest.setEndPoint(src.getEndPoint());
	}

	/**
	 * Only fields present in the source are copied. The implementation enum is matched by its
	 * string form.
	 */
	private void copyTaskService(
			org.wfmc.x2008.xpdl21.TaskServiceDocument.TaskService src,
			TaskDocument.Task task) {
		TaskServiceDocument.TaskService dest = TaskServiceDocument.TaskService.Factory
				.newInstance();
		if (src.isSetImplementation())
			dest.setImplementation(TaskServiceDocument.TaskService.Implementation.Enum
					.forString(src.getImplementation().toString()));
		if (src.isSetMessageIn())
			dest.setMessageIn(src.getMessageIn());
		if (src.isSetMessageOut())
			dest.setMessageOut(src.getMessageOut());
		if (src.isSetWebServiceOperation())
			dest.setWebServiceOperation(src.getWebServiceOperation());
		if (src.getWebServiceFaultCatchArray() != null)
			dest.setWebServiceFaultCatchArray(src.getWebServiceFaultCatchArray());
		task.setTaskService(dest);
	}

	private void copyTaskReceive(
			org.wfmc.x2008.xpdl21.TaskReceiveDocument.TaskReceive src,
			TaskDocument.Task task) {
		TaskReceiveDocument.TaskReceive dest = TaskReceiveDocument.TaskReceive.Factory
				.newInstance();
		if (src.isSetImplementation())
			dest.setImplementation(TaskReceiveDocument.TaskReceive.Implementation.Enum
					.forString(src.getImplementation().toString()));
		if (src.isSetMessage())
			dest.setMessage(src.getMessage());
		if (src.isSetWebServiceOperation())
			dest.setWebServiceOperation(src.getWebServiceOperation());
		// Instantiate is always false for imported receive tasks.
		dest.setInstantiate(false);
		task.setTaskReceive(dest);
	}
	/**
	 * Keys are uppercase attribute names, and values are the type codes S, D or N.
	 */
	private HashMap<String, String> attributeTypes = new HashMap<String, String>();
	
	private void copyTaskSend(org.wfmc.x2008.xpdl21.TaskSendDocument.TaskSend original, TaskDocument.Task task){
		TaskSendDocument.TaskSend taskSend = TaskSendDocument.TaskSend.Factory.newInstance();
		if (original.isSetImplementation())
			taskSend.setImplementation(TaskSendDocument.TaskSend.Implementation.Enum.forString(original.getImplementation().toString()));
		if (original.isSetMessage())
			taskSend.setMessage(original.getMessage());
		if (original.isSetWebServiceOperation())
			taskSend.setWebServiceOperation(original.getWebServiceOperation());
		if (original.getWebServiceFaultCatchArray() != null)
			taskSend.setWebServiceFaultCatchArray(original.getWebServiceFaultCatchArray());
		task.setTaskSend(taskSend);
	}
	
	
	/**
	 * Returns true for user and manual tasks and for a task of no recognized kind. It also returns
	 * true for a No element without a task, which gets an empty TaskUser. Service, receive and
	 * send tasks need no lane.
	 */
	private Boolean copyTask(org.wfmc.x2008.xpdl21.TaskDocument.Task originalTask, NoDocument.No no, TaskDocument.Task task, UserData userData){
		Boolean requiresLane = false;
		if (originalTask != null){
			if (originalTask.isSetTaskService())
				copyTaskService(originalTask.getTaskService(), task);
			else if (originalTask.isSetTaskReceive())
				copyTaskReceive(originalTask.getTaskReceive(), task);
			else if (originalTask.isSetTaskSend())
				copyTaskSend(originalTask.getTaskSend(), task);
			else if (originalTask.isSetTaskUser()){
				requiresLane = true;
				copyTaskUser(originalTask.getTaskUser(), task.addNewTaskUser());
			} else if (originalTask.isSetTaskManual()){
				requiresLane = true;
				copyTaskManual(originalTask.getTaskManual(), task.addNewTaskManual());
			} else {
				requiresLane = true;
			}
		} else if (no != null){
			task.addNewTaskUser();
			requiresLane = true;
		}
		return requiresLane;
	}
	
	
	private void copyTaskManual(TaskManualDocument.TaskManual originalTaskManual, biz.lanrevik.x2009.apiaXPDL21.TaskManualDocument.TaskManual taskManual) {
	}

	private void copyTaskUser(
		org.wfmc.x2008.xpdl21.TaskUserDocument.TaskUser originalTaskUser,
		TaskUserDocument.TaskUser taskUser) {
		if (originalTaskUser.isSetImplementation())
			taskUser.setImplementation(TaskUserDocument.TaskUser.Implementation.Enum.forString(originalTaskUser.getImplementation().toString()));
		if (originalTaskUser.isSetMessageIn())
			taskUser.setMessageIn(originalTaskUser.getMessageIn());
		if (originalTaskUser.isSetMessageOut())
			taskUser.setMessageOut(originalTaskUser.getMessageOut());
		if (originalTaskUser.isSetWebServiceOperation())
			taskUser.setWebServiceOperation(originalTaskUser.getWebServiceOperation());
	}

	private void importPartnerLinks(PartnerLinksDocument.PartnerLinks partnerLinksList, String processId){
		List<PartnerLinkDocument.PartnerLink> list = partnerLinksList.getPartnerLinkList();
		if (list != null && list.size() > 0){
			ArrayList<PartnerLink> processPartnerLinks = new ArrayList<PartnerLink>();
			for (int i=0; i<list.size(); i++){
				PartnerLink partnerLink = new PartnerLink();
				partnerLink.setId(list.get(i).getId());
				partnerLink.setName(list.get(i).getName());
				partnerLink.setTypeId(list.get(i).getPartnerLinkTypeId());
				partnerLink.setMyRole(list.get(i).getMyRole());
				partnerLink.setPartnerRole(list.get(i).getPartnerRole());
				processPartnerLinks.add(partnerLink);
			}
			// An existing non-empty list is extended; an empty or missing one is replaced.
			ArrayList<PartnerLink> l = partnerLinks.get(processId);
			if (l != null && l.size() > 0)
				l.addAll(processPartnerLinks);
			else partnerLinks.put(processId, processPartnerLinks);
		}
	}
	
	/**
	 * Matches names ignoring case and returns the first index. Returns -1 when the process has no
	 * attributes or none matches.
	 */
	private int indexOfAttribute(String name, String processId){
		if (xpdlAttributesByProcess != null){
			if (xpdlAttributesByProcess.get(processId) != null){
				for (int i=0; i<xpdlAttributesByProcess.get(processId).size(); i++){
					if (xpdlAttributesByProcess.get(processId).get(i).getName().equalsIgnoreCase(name)){
						return i;
					}
				}
			}
		}
		return -1;
	}
	
	/**
	 * For each assignment whose target names a known attribute of the process, the expression
	 * becomes that attribute's value. A later assignment to the same attribute overwrites an
	 * earlier one, and unmatched targets are ignored. finishAssignments runs once, and only for a
	 * non-empty list.
	 */
	private void importAssignments(DBConnection db, org.wfmc.x2008.xpdl21.AssignmentsDocument.Assignments assignmentsList, UserData userData,
		String targetId, boolean transition, String processId, String attributeId) throws DogmaException {	
		List<AssignmentDocument.Assignment> list = assignmentsList.getAssignmentList();
		if (list != null && list.size() > 0){
			for (int i=0; i<list.size(); i++){
				String associationTarget = null;
				int tmpIndex = -1;
				if (list.get(i).getTarget() != null){
					associationTarget = extractFragment(list.get(i).getTarget().toString());
					if (associationTarget != null){
						tmpIndex = indexOfAttribute(associationTarget, processId);
					}
				}
				String associationSource = null;
				if (list.get(i).getExpression() != null){
					associationSource = extractFragment(list.get(i).getExpression().toString());
					if (associationSource != null){
						if (tmpIndex != -1){
							xpdlAttributesByProcess.get(processId).get(tmpIndex).setValue(associationSource);
						}
					}
				}
			}
			createBusinessClass(db, userData, targetId, transition, processId, attributeId);
		}
	}
	
	/**
	 * Same behaviour as the overload above, for the other Assignments type.
	 */
	private void importAssignments(DBConnection db, AssignmentsDocument.Assignments assignmentsList, UserData userData,
		String targetId, boolean transition, String processId, String attributeId) throws DogmaException {	
		List<biz.lanrevik.x2009.apiaXPDL21.AssignmentDocument.Assignment> list = assignmentsList.getAssignmentList();
		if (list != null && list.size() > 0){
			for (int i=0; i<list.size(); i++){
				String associationTarget = null;
				int tmpIndex = -1;
				if (list.get(i).getTarget() != null){
					associationTarget = extractFragment(list.get(i).getTarget().toString());
					if (associationTarget != null){
						tmpIndex = indexOfAttribute(associationTarget, processId);
					}
				}
				String associationSource = null;
				if (list.get(i).getExpression() != null){
					associationSource = extractFragment(list.get(i).getExpression().toString());
					if (associationSource != null){
						if (tmpIndex != -1){
							xpdlAttributesByProcess.get(processId).get(tmpIndex).setValue(associationSource);
						}
					}
				}
			}
			createBusinessClass(db, userData, targetId, transition, processId, attributeId);
		}
	}

	private boolean importTransitions(DBConnection db, TransitionsDocument.Transitions transitionsList,
		UserData userData, String processId, String attributeId) throws DogmaException{
		boolean importedOne = false;
		List<TransitionDocument.Transition> list = transitionsList.getTransitionList();
		
		// Reports true whenever the list is non-empty, before anything is stored.
		if (list != null && list.size() > 0)
			importedOne = true;
		
		if (list != null && list.size() > 0){
			ArrayList<String> ids = new ArrayList<String>();
			ArrayList<Dependency> dependencies = new ArrayList<Dependency>();
			for (int i=0; i<list.size(); i++){
				// Transition ids are also appended to the process's activityIds list.
				ids.add(list.get(i).getId());
				list.get(i).getConnectorGraphicsInfos();
				String s = null;
				ConditionDocument.Condition condition = list.get(i).getCondition();
				if (condition != null){
					ExpressionType conditionExpression = condition.getExpression();
					if (conditionExpression != null){
						s = extractFragment(conditionExpression.toString());						
					}
				}
				Dependency d = new Dependency();
				d.setDepId(list.get(i).getId());
				d.setFrom(list.get(i).getFrom());
				d.setTo(list.get(i).getTo());
				d.setName(StringUtil.escapeXML(list.get(i).getName()));
				// Type "L" marks a loopback transition and "W" a wizard transition; any other type
				// sets neither flag.
				if (list.get(i).getType().equals("L"))
					d.setLoopback(true);
				else d.setLoopback(false);
				if (list.get(i).getType().equals("W"))
					d.setWizard(true);
				else d.setWizard(false);
				d.setCondition(translateCondition(s));
				d.setIsAssociation(false);
				dependencies.add(d);
			}
			
			ArrayList<Dependency> l = dependenciesByProcess.get(processId);
			if (l != null && l.size() > 0)
				l.addAll(dependencies);
			else dependenciesByProcess.put(processId, dependencies);
			
			ArrayList<String> activityIdsList = activityIds.get(processId);
			if (activityIdsList != null && activityIdsList.size() > 0)
				activityIdsList.addAll(ids);
			else activityIds.put(processId, ids);
			
			// Assignments are imported only after the dependencies and ids of every transition are
			// stored. Each one is keyed by its transition id.
			for (int i=0; i<list.size(); i++){
				AssignmentsDocument.Assignments assignments = list.get(i).getAssignments();
				if (assignments != null)
					importAssignments(db, assignments, userData, list.get(i).getId(), true, processId, attributeId);
			}
		}
		return importedOne;
	}
	
	private void extractConditionAttributes(String conditionStr, String processId){
		ArrayList<AttributeXPDL> attributesXPDL = new ArrayList<AttributeXPDL>();
		ArrayList<AttributeVo> attributeVoList = new ArrayList<AttributeVo>();
		// The condition is uppercased before parsing, so names and labels come out uppercase and
		// the null check ignores case. For example, "ENT_ATT('AMOUNT') >= 100 AND PRO_ATT('CODE')
		// = 'X'" yields AMOUNT of type N and CODE of type S.
		conditionStr = conditionStr.toUpperCase();
		conditionStr = conditionStr.replaceAll("NOT","");
		conditionStr = conditionStr.replaceAll("\\(","");
		conditionStr = conditionStr.replaceAll("\\)","");
		String[] s = conditionStr.split("(\\sAND\\s)|(\\sOR\\s)");
		if (s != null && s.length > 0){
			for (int i=0; i<s.length; i++){
				// Longer operators come first in the alternation, so ">=", "<=", "!=" and "<>" are
				// not split at their first character.
				String[] t = s[i].split("((\\s)*>=(\\s)*)|((\\s)*<=(\\s)*)|((\\s)*!=(\\s)*)|((\\s)*<>(\\s)*)|((\\s)*>(\\s)*)|((\\s)*<(\\s)*)|((\\s)*=(\\s)*)");
				if (t != null && t.length > 0){
					boolean match = false;
					String attName = "";
					String attType = "";
					for (int j=0; j<t.length; j++){
						String str = t[j].trim();
						if (str.contains("ENT_ATT") || str.contains("PRO_ATT")){
							int index = str.indexOf("'");
							if (index != -1){
								int index2 = str.indexOf("'", index+1);
								if (index2 != -1){
									attName = str.substring(index+1, index2).trim();
									// attributeTypes spans every call, so a name is registered
									// only once. When a clause names a known attribute, the scan
									// of that clause stops and nothing is added for it.
									if (!attributeTypes.containsKey(attName.toUpperCase())){
										match = true;
									} else {
										break;
									}
								}
							}

						} else {
							// The type comes from the last non-attribute operand of the clause. A
							// bracketed operand means a date, a quoted one or null means a string,
							// and anything else means a number.
							if (str.startsWith("[") && str.endsWith("]"))
								attType = "DATE";
							else if (str.startsWith("'") && str.endsWith("'"))
								attType = "STRING";
							else if (str.equalsIgnoreCase("null"))
								attType = "STRING";
							else attType = "NUMBER";
						}
					}
					if (match){
						AttributeVo attData = new AttributeVo();
						attData.setAttName(attName.toUpperCase());
						attData.setAttLabel(attName);
						if (attType.equalsIgnoreCase("STRING"))
							attData.setAttType(AttributeVo.TYPE_STRING);
						else if (attType.equalsIgnoreCase("DATE"))
							attData.setAttType(AttributeVo.TYPE_DATE);
						else if (attType.equalsIgnoreCase("NUMBER"))
							attData.setAttType(AttributeVo.TYPE_NUMERIC);

						attributeVoList.add(attData);
						attributeTypes.put(attName.toUpperCase(), attData.getAttType());
						
						AttributeXPDL xpdlAttribute = new AttributeXPDL();
						xpdlAttribute.setName(attName);
						xpdlAttribute.setType(attData.getAttType());
						attributesXPDL.add(xpdlAttribute);
					}
				}
			}
		}
		
		if (attributeVoList.size() > 0){
			ArrayList<AttributeVo> l = attributeVos.get(processId);
			if (l != null && l.size() > 0)
				l.addAll(attributeVoList);
			else {
				attributeVos.put(processId, attributeVoList);
			}
		}
		
		if (attributesXPDL.size() > 0){
			ArrayList<AttributeXPDL> xpdlList = xpdlAttributesByProcess.get(processId);
			if (xpdlList != null && xpdlList.size() > 0)
				xpdlList.addAll(attributesXPDL);
			else {
				xpdlAttributesByProcess.put(processId, attributesXPDL);
			}
		}
	}
	
	private void collectConditionAttributes(DBConnection db, String targetId, UserData userData, String s) throws DogmaException{
		extractConditionAttributes(s, targetId);
	}
	
	private boolean importTransitionsWithConditions(DBConnection db, org.wfmc.x2008.xpdl21.TransitionsDocument.Transitions transitionsList,
		UserData userData, String targetId, String actId, boolean target, Integer errorTaskId) throws DogmaException{
		boolean importedOne = false;
		List<org.wfmc.x2008.xpdl21.TransitionDocument.Transition> list = transitionsList.getTransitionList();
		
		if (list != null && list.size() > 0)
			importedOne = true;
		
		if (list != null && list.size() > 0){
			ArrayList<String> ids = new ArrayList<String>();
			ArrayList<Dependency> dependencies = new ArrayList<Dependency>();
			// The attribute maps are emptied before and after finishTransitions. During that call
			// they hold only the attributes found in this transition set's conditions.
			attributeVos.clear();
			xpdlAttributesByProcess.clear();
			boolean clearTask = false;
			for (int i=0; i<list.size(); i++){
				ids.add(list.get(i).getId());
				list.get(i).getConnectorGraphicsInfos();
				String s = null;
				ConditionDocument.Condition condition = list.get(i).getCondition();
				if (condition != null){
					ExpressionType conditionExpression = condition.getExpression();
					if (conditionExpression != null){
						String fragment = extractFragment(conditionExpression.toString());
						// If no fragment can be extracted, the raw expression text is used
						// instead.
						if (fragment != null)
							s = fragment;
						else s = conditionExpression.toString();
						s = s.replaceAll("&amp;", "&");
						s = s.replaceAll("&apos;", "'");
						s = s.replaceAll("&lt;", "<");
						s = s.replaceAll("&gt;", ">");
						// Attributes are stored under targetId here, not under a process id.
						collectConditionAttributes(db, targetId, userData, s);
						clearTask = true;
					}
				}
				Dependency d = new Dependency();
				d.setDepId(list.get(i).getId());
				d.setFrom(list.get(i).getFrom());
				d.setTo(list.get(i).getTo());
				d.setName(StringUtil.escapeXML(list.get(i).getName()));
				// Target-side conditions keep their text as written; all others are translated.
				if (!target)
					d.setCondition(translateCondition(s));
				else d.setCondition(s);
				d.setIsAssociation(false);
				dependencies.add(d);
			}
			
			if (clearTask){
				mapAttributes(db, userData, targetId, errorTaskId);
				attributeVos.clear();
				xpdlAttributesByProcess.clear();
			}
			
			ArrayList<Dependency> l = dependenciesByProcess.get(targetId);
			if (l != null && l.size() > 0)
				l.addAll(dependencies);
			else dependenciesByProcess.put(targetId, dependencies);
			
			ArrayList<String> activityIdsList = activityIds.get(targetId);
			if (activityIdsList != null && activityIdsList.size() > 0)
				activityIdsList.addAll(ids);
			else activityIds.put(targetId, ids);
			
			for (int i=0; i<list.size(); i++){
				org.wfmc.x2008.xpdl21.AssignmentsDocument.Assignments assignments = list.get(i).getAssignments();
				if (assignments != null)
					importAssignments(db, assignments, userData, list.get(i).getId(), true, targetId, actId);
			}
		}
		return importedOne;
	}
	
	//Marks every unmarked dependency leaving a visited node; one reaching an already visited node becomes a loopback.
	private void markDependencies(HashSet<String> visitedSet, String from, 
			ArrayList<Dependency> dependencies, Dependency loopDependency, String processId, 
			HashMap<String, HashMap<String, String>> loops){
		visitedSet.add(from);
		HashMap<String, String> dependenciesMap = new HashMap<String, String>();
		// A source seen in an earlier pass gets a fresh map here, which replaces what that pass
		// recorded.
		loops.put(from, dependenciesMap);
		// The list is scanned once, in order. A dependency whose source becomes visited only later
		// in this scan stays unmarked and is handled by a later pass.
		for (int i=0; i<dependencies.size(); i++){
			Dependency d = dependencies.get(i);
			String dependencyFrom = d.getFrom();
			// An edge leaving an intermediate event attached to an activity counts as leaving that
			// activity.
			String s = resolveEventTarget(d.getFrom(), processId);
			if (s != null)
				dependencyFrom = s;
			if (!d.isMarked() && visitedSet.contains(dependencyFrom)){
				d.setMarked(true);
				dependenciesMap.put(d.getDepId(), d.getTo());
				// add returns false when the target was already visited, and that is what makes
				// the edge a loopback.
				boolean notVisited = visitedSet.add(d.getTo());
				if (!notVisited){
					d.setLoopback(true);
				}
			}
		}
	}
	
	/**
	 * Returns the target activity id only when the first activity with this XPDL id, compared
	 * ignoring case, is of type E_I with a non-blank target. Otherwise it returns null. The
	 * process must already have an activity list, or get returns null and size throws
	 * NullPointerException.
	 */
	private String resolveEventTarget(String from, String processId){
		ArrayList<ActivityXPDL> activities = activitiesByProcess.get(processId);
		for (int k=0; k<activities.size(); k++){
			ActivityXPDL ax = activities.get(k);
			if (ax.getXpdlId().equalsIgnoreCase(from)){
				if (ax.getType().equalsIgnoreCase("E_I")){
					String activityId = ax.getTargetId();
					if (activityId != null && activityId.trim().length() > 0){
						return activityId;
					}
				}
				break;
			}
		}
		return null;
	}
	
	/**
	 * Each unmarked dependency starts a marking pass from its resolved source, and the visited set
	 * is shared by all passes. With A->B, B->C, C->A listed in that order, the first pass marks
	 * all three, and C->A becomes a loopback because A was already visited.
	 */
	private void markDependencyLoops(String processId){
		ArrayList<Dependency> dependencies = dependenciesByProcess.get(processId);
		HashSet<String> visitedSet = new HashSet<String>();
		HashMap<String, HashMap<String, String>> loops = new HashMap<String, HashMap<String, String>>();
		for (int i=0; i<dependencies.size(); i++){
			Dependency d = dependencies.get(i);
			if (!d.isMarked()){
				String from = resolveEventTarget(d.getFrom(), processId);
				if (from == null)
					from = d.getFrom();
				markDependencies(visitedSet, from, dependencies, d, processId, loops);
			}
		}
	}

      /**
       * Upper-case process name to the upper-case package reference of its subflow. A later
       * subflow in the same process replaces an earlier one.
       */
      private HashMap<String, String> processPackages = new HashMap<String, String>();

      /**
       * Rewrites a condition into the target expression syntax. Attribute names become
       * pro_att('name'). Literals are quoted, bracketed or left bare by the type of the attribute
       * they are compared with. Returns null for a null condition and "" when every token is
       * empty.
       */
      private String translateCondition(String condition)
      {
            String translation = null;

            if (condition != null)
            {
                  condition = StringUtil.unEscapeXML(condition);

                  // obtengo cada uno de los atributos
                  List<String> attributos = new ArrayList<String>();

                  // Splits on logical, comparison and arithmetic operators, which the split
                  // discards. Word, logical and arithmetic operators must have whitespace on both
                  // sides, so "a-b" stays one token. Comparison operators take any surrounding
                  // spaces with them. Two-character forms come before one-character forms (>=
                  // before >, && before &), so "A >= 5" splits into "A" and "5", not around ">".
                  String[] propiedades = condition
                              .split("(\\sand\\s)|(\\sor\\s)|((\\s)*>=(\\s)*)|((\\s)*<=(\\s)*)|((\\s)*!=(\\s)*)|((\\s)*<>(\\s)*)|((\\s)*==(\\s)*)|((\\s)*>(\\s)*)|((\\s)*<(\\s)*)|((\\s)*=(\\s)*)|(\\s\\*\\s)|(\\s\\+\\s)|(\\s\\-\\s)|(\\s/\\s)|(\\s&&\\s)|(\\s&\\s)|(\\s\\|\\|\\s)|(\\s\\|\\s)");

                  // Offset in the unescaped condition where the current token starts. The operator
                  // text is recovered by looking between the end of one token and the start of the
                  // next.
                  int acum = 0;

                  translation = "";

                  for (int i = 0; i < propiedades.length; i++)
                  {
                        // Empty tokens come from a separator match at the very start of the text.
                        // They add nothing, and acum is not advanced for them.
                        if (propiedades[i].length() > 0)
                        {
                              // si es un atributo del proceso
                              if (attributeTypes.containsKey(propiedades[i].toUpperCase()))
                              {
                                    translation += "pro_att('" + propiedades[i] + "')";
                                    attributos.add(propiedades[i]);
                              }
                              else
                              {
                                    boolean string = false;
                                    boolean date = false;
                                    boolean number = false;

                                    String compareAttr = "";

                                    // con este trago me fijo a que atributo voy a comparar
                                    if (attributos.size() > 0)
                                          compareAttr = attributos.get(attributos.size() - 1) != null ? attributos.get(attributos.size() - 1).toString().toUpperCase()
                                                      : "";
                                    // si esta al comieno entonces miro el proximo atributo
                                    else if (i + 1 < propiedades.length)
                                          compareAttr = propiedades[i + 1].toUpperCase();

                                    // Type codes are S (string), D (date) and N (number), compared
                                    // ignoring case. An unknown or missing type falls through to
                                    // the integer test below.
                                    if (attributeTypes.get(compareAttr) != null && attributeTypes.get(compareAttr).equalsIgnoreCase(AttributeVo.TYPE_STRING))
                                          string = true;
                                    else if (attributeTypes.get(compareAttr) != null && attributeTypes.get(compareAttr).equalsIgnoreCase(AttributeVo.TYPE_DATE))
                                          date = true;
                                    else if (attributeTypes.get(compareAttr) != null && attributeTypes.get(compareAttr).equalsIgnoreCase(AttributeVo.TYPE_NUMERIC))
                                          number = true;

                                    // al valor le pongo apostrofo
                                    if (string)
                                    {
                                          // A value that already holds a pro_att( or ent_att(
                                          // reference is copied unquoted, so it is not turned into
                                          // a string literal.
                                          if (propiedades[i].contains("pro_att(") || propiedades[i].contains("ent_att("))
                                                translation += propiedades[i];
                                          else
                                                translation += "'" + propiedades[i] + "'";
                                    }
                                    // al valor le pongo corchete
                                    else if (date)
                                    {
                                          try
                                          {
                                                // Parsed with the default-locale short format and
                                                // rewritten as dd/MM/yyyy inside brackets. Text that
                                                // cannot be parsed is bracketed unchanged after a
                                                // console message.
                                                Date a = DateFormat.getInstance().parse(propiedades[i]);

                                                DateFormat style = new SimpleDateFormat("dd/MM/yyyy");
                                                String formattedDate = style.format(a);

                                                translation += "[" + formattedDate + "]";
                                          }
                                          catch (ParseException e)
                                          {
                                                System.out
                                                            .println("Error en atributo " + propiedades[i] + " de tipo fecha, el mismo no pudo ser convertido en un formato de fecha válido.");
                                                translation += "[" + propiedades[i] + "]";
                                          }
                                    }
                                    else if (number)
                                          translation += propiedades[i];
                                    else
                                    {
                                          // pruebo convertir en entero
                                          try
                                          {
                                                // Only values Integer.parseInt accepts stay bare
                                                // here. "3.5" or a value beyond int range becomes
                                                // "'3.5'" unless its attribute is typed N.
                                                Integer.parseInt(propiedades[i]);
                                                translation += propiedades[i];
                                          }
                                          catch (NumberFormatException e)
                                          {
                                                // si no le puedo hacer un parseo entonces le pongo apostrofo solo si el
                                                // valor no es un atributo
                                                if (propiedades[i].contains("pro_att(") || propiedades[i].contains("ent_att("))
                                                      translation += propiedades[i];
                                                else
                                                      translation += "'" + propiedades[i] + "'";
                                          }
                                    }
                              }

                              // The last token has no operator after it, so the operator is
                              // recovered only between a token and the one that follows it.
                              if (i + 1 < propiedades.length)
                              {
                                    // Searching from the end of the current token keeps an earlier
                                    // occurrence of the next token's text from being matched. With
                                    // "A >= 5", token "A" ends at 1 and "5" is found at 5, giving
                                    // " >= ".
                                    String operator = condition.substring(acum + propiedades[i].length(), condition.indexOf(propiedades[i + 1], acum + propiedades[i].length()));

                                    // These are exact comparisons. An operator captured with its
                                    // surrounding spaces, such as " == ", matches none of them and
                                    // is copied as written.
                                    if (operator.equals("=="))
                                          translation += "=";
                                    else if (operator.equals("&") || operator.equals("&&"))
                                          translation += " and ";
                                    else if (operator.equals("|") || operator.equals("||"))
                                          translation += " or ";
                                    else
                                          translation += operator;

                                    // Moves past the token and its operator so the next search
                                    // starts at the following token.
                                    acum += propiedades[i].length() + operator.length();
                              }
                        }
                  }

            }

            return translation;
      }

      private void processTriggerConditional(TriggerConditionalDocument.TriggerConditional triggerConditional)
      {
            if (triggerConditional.getExpression() != null)
            {
                  String expression = extractFragment(triggerConditional.getExpression().toString());

                  if (expression != null)
                  {
                        // TODO ver si se crea algun evento especial
                  }
            }
      }

      /**
       * Returns {type, target, recurrent}. The type is E_S, E_I or E_E, or null when the event has
       * none of these. The target is set only for an intermediate event with a non-blank target.
       * Recurrent is "T" for a timer intermediate event and "F" otherwise. Start is checked first,
       * and intermediate and end are checked only when no earlier kind is present.
       */
      private String[] classifyApiaEvent(EventDocument.Event event, ActivityDocument.Activity activity, UserData data, String processDefinition, List<ActivityDocument.Activity> activities)
      {
            // el primero indica el tipo q puede ser E_S, E_I, E_E
            // el segundo indica el target q puede ser un nombre de un actividad

            String[] result = new String[3];
            result[2] = "F"; // por defecto se ponen los eventos como no recurrentes


            biz.lanrevik.x2009.apiaXPDL21.StartEventDocument.StartEvent start = event.getStartEvent();

            if (start != null)
            {
                  result[0] = "E_S";

                  if (start.isSetTriggerResultMessage())
                  {
                        TriggerResultMessageDocument.TriggerResultMessage result_message = start.getTriggerResultMessage();

                        processResultMessage(result_message, data, true, processDefinition);
                  }
                  else if (start.isSetTriggerTimer())
                  {
                        start.getTriggerTimer();
                  }
            }
            else
            {
                  IntermediateEventDocument.IntermediateEvent intermediate = event.getIntermediateEvent();
                  if (intermediate != null)
                  {
                        result[0] = "E_I";

                        // el nombre de la actividad a la cual actualiza el evento
                        String target = intermediate.getTarget();

                        ActivityDocument.Activity target_activity = activity;

                        boolean target_fined = false;

                        // A blank target is treated as absent and is neither recorded nor
                        // returned.
                        if (target != null && target.trim().length() > 0)
                        {
                              target_fined = true;
                              visitedNames.add(target);
                              result[1] = target;
                        }

                        // The Trigger attribute here is of a different schema type than the
                        // standard TIMER constant, so the two are compared by text, ignoring case.
                        if (intermediate.isSetTriggerTimer() ||
                                    (intermediate.getTrigger() != null && intermediate.getTrigger().toString().equalsIgnoreCase(org.wfmc.x2008.xpdl21.IntermediateEventDocument.IntermediateEvent.Trigger.TIMER.toString())))
                        {
                              intermediate.getTriggerTimer();
                              result[2] = "T";
                              // si la actividad se declaro se ve el target sino no es necesario
                              if (target_fined)
                                    target_activity = findActivity(target, activities);

                              // veo el caso si el target es un subfluo o una actividad
                              if (target_activity != null && target_activity.isSetImplementation()
                                          && target_activity.getImplementation().isSetSubFlow())
                              {

                              }
                        }

                        if (intermediate.isSetTriggerResultMessage())
                        {
                              intermediate.getTriggerResultMessage();
                        }

                        // TODO el event_target_id esta muerto, si se implementa se usa
                        intermediate.getTrigger();

                        TriggerConditionalDocument.TriggerConditional conditional = intermediate.getTriggerConditional();

                        if (conditional != null)
                              processTriggerConditional(conditional);
                  }
                  else
                  {
                        biz.lanrevik.x2009.apiaXPDL21.EndEventDocument.EndEvent end = event.getEndEvent();

                        if (end != null)
                        {
                              result[0] = "E_E";

                              end.getResult();
                              end.getResultError();
                              end.getTriggerResultMessage();
                        }
                  }
            }

            return result;
      }

      /**
       * Linear search by activity id using equals, so matching is case-sensitive and the first
       * match wins. Returns null when nothing matches.
       */
      private ActivityDocument.Activity findActivity(String target, List<ActivityDocument.Activity> activities)
      {
            for (int i = 0; i < activities.size(); i++)
            {
                  ActivityDocument.Activity activity = activities.get(i);

                  if (activity.getId().equals(target))
                        return activity;
            }
            return null;
      }

      private void processResultMessage(TriggerResultMessageDocument.TriggerResultMessage trigger, UserData data, boolean start_event, String dialect)
      {
      }

      private ApiaEventDocument.ApiaEvent[] buildTimerEvents(org.wfmc.x2008.xpdl21.TriggerTimerDocument.TriggerTimer trigger)
      {
            // TODO que pasa cuando hay cycle y fecha juntos?????

            ApiaEventDocument.ApiaEvent[] result = new ApiaEventDocument.ApiaEvent[1];
            // TODO construir y ver el caso de creacion

            String cycle = null;

            if (trigger.isSetTimeCycle() || trigger.isSetTimeCycle2())
            {
                  cycle = trigger.isSetTimeCycle() ? trigger.getTimeCycle().toString() : trigger.getTimeCycle2();

                  // TODO tener en cuenta el caso en el cual sea un loop cn condick timer

            }

            if (trigger.isSetTimeDate() || trigger.isSetTimeDate2())
            {
                  String date = trigger.isSetTimeDate() ? trigger.getTimeDate().toString() : trigger.getTimeDate2();

            }

            return result;
      }

      /**
       * Same result layout as classifyApiaEvent, but start, intermediate and end are tested
       * independently. When several are present, end overrides intermediate and intermediate
       * overrides start in result[0].
       */
      private String[] classifyXpdlEvent(org.wfmc.x2008.xpdl21.EventDocument.Event event, org.wfmc.x2008.xpdl21.ActivityDocument.Activity activity)
      {
            // el primero indica el tipo q puede ser E_S, E_I, E_E
            // el segundo indica el target q puede ser un nombre de un actividad

            String[] result = new String[3];
            result[2] = "F"; // por defecto se ponen los eventos como no recurrentes


            StartEventDocument.StartEvent start = event.getStartEvent();

            if (start != null)
            {
                  result[0] = "E_S";

                  // TODO agarro cualquiera de los tres casos en los cuales se crea un eveento

                  if (start.isSetTriggerTimer())
                  {
                        start.getTriggerTimer();
                  }
                  else if (start.isSetTriggerResultMessage())
                  {

                  }
            }


            org.wfmc.x2008.xpdl21.IntermediateEventDocument.IntermediateEvent intermediate = event.getIntermediateEvent();
            if (intermediate != null)
            {
                  result[0] = "E_I";

                  // el nombre de la actividad a la cual actualiza el evento
                  String target = intermediate.getTarget();

                  if (target != null && target.trim().length() > 0)
                  {
                        visitedNames.add(target);
                        result[1] = target;
                  }

                  if (intermediate.isSetTriggerTimer() ||
                              (intermediate.getTrigger().equals(org.wfmc.x2008.xpdl21.IntermediateEventDocument.IntermediateEvent.Trigger.TIMER)))
                  {
                        intermediate.getTriggerTimer();
                        result[2] = "T";
                  }

                  if (intermediate.isSetTriggerResultMessage())
                  {
                        intermediate.getTriggerResultMessage();
                  }

                  // TODO el event_target_id esta muerto, si se implementa se usa
                  intermediate.getTrigger();
            }

            EndEventDocument.EndEvent end = event.getEndEvent();

            if (end != null)
            {
                  result[0] = "E_E";

                  end.getResult();
                  end.getResultError();
                  end.getTriggerResultMessage();
            }


            return result;
      }

      /**
       * Returns "T" for a No or Task implementation, "S" for a SubFlow, and null when none is set.
       * SubFlow is checked last, so it wins when several are set. For a subflow outside
       * DEFAULT_PROCESS, it appends a ProcessChild marked as not yet created to allChilds.
       */
      private String processImplementation(String processName,
            ImplementationDocument.Implementation imp,
            String actId,
            String parentId,
            String parentName,
            ArrayList<ProcessChild> allChilds)
      {
            String implementation_type = null;

            NoDocument.No no = imp.getNo();
            if (no != null)
            {
                  implementation_type = "T";

                  String guardheader = extractFragment(no.toString());

                  if (guardheader != null)
                  {
                  }
            }

            TaskDocument.Task task = imp.getTask();
            if (task != null)
            {
                  implementation_type = "T";

                  String guardheader = extractFragment(task.toString());

                  if (guardheader != null)
                  {
                  }
            }

            SubFlowDocument.SubFlow subflow = imp.getSubFlow();
            if (subflow != null)
            {
                  activitySubFlows.put(actId, subflow.getId());

                  implementation_type = "S";

                  Object parameters = null;
                  String packRef = null;
                  String fullPackRef = null;
                  String subFlowId = null;

                  // el id del paquete donde esta el sub flujo
                  if (subflow.getPackageRef() != null && subflow.getPackageRef().length() > 0)
                  {
                        // A package reference "Orders" resolves to DEFAULT_DIRECTORY +
                        // "Orders.xpdl".
                        fullPackRef = DEFAULT_DIRECTORY + subflow.getPackageRef() + ".xpdl";
                        packRef = subflow.getPackageRef();
                        subFlowId = subflow.getId();

                        // obtengo el proceso en que esta definido el sub flujo
                        processPackages.put(processName.toUpperCase(), packRef.toUpperCase());
                  }

                  Boolean do_commit = null;

                  if (subflow.getExecution() != null)
                  {
                        // Any execution value other than ASYNCHR (ignoring case) counts as
                        // synchronous.
                        if (!subflow.getExecution().toString().equalsIgnoreCase("ASYNCHR"))
                              do_commit = new Boolean(true);
                        else
                              do_commit = new Boolean(false);
                  }

                  // la actividad ppal se modela con el nombre del proceso de la default
                  if (!processName.equalsIgnoreCase("DEFAULT_PROCESS"))
                  {
                        ProcessChild process_child = new ProcessChild();
                        process_child.setActId(actId);
                        process_child.setActName(processName);
                        process_child.setFullPackRef(fullPackRef);
                        process_child.setPackRef(packRef);
                        process_child.setSubFlowId(subFlowId);
                        process_child.setCreated(false);
                        process_child.setParentId(parentId);
                        process_child.setParentName(parentName);

                        // subFlowId is set only together with a package reference. The parent name
                        // is keyed by package when one is given, otherwise by process name.
                        if (subFlowId != null)
                              descriptionsByProcess.put(packRef, parentName);
                        else
                              descriptionsByProcess.put(processName, parentName);


                        allChilds.add(process_child);
                  }
            }

            return implementation_type;
      }

      /**
       * Same rules as the other processImplementation overload, applied to the standard XPDL
       * schema types.
       */
      private String processImplementation(String processDefinition,
            org.wfmc.x2008.xpdl21.ImplementationDocument.Implementation imp,
            String actId,
            String parentId,
            String parentName,
            ArrayList<ProcessChild> allChilds)
      {
            String implementation_type = null;

            NoDocument.No no = imp.getNo();
            if (no != null)
            {
                  implementation_type = "T";

                  String guardheader = extractFragment(no.toString());

                  if (guardheader != null)
                  {
                  }
            }

            org.wfmc.x2008.xpdl21.TaskDocument.Task task = imp.getTask();
            if (task != null)
            {
                  implementation_type = "T";

                  String guardheader = extractFragment(task.toString());

                  if (guardheader != null)
                  {
                  }
            }

            org.wfmc.x2008.xpdl21.SubFlowDocument.SubFlow subflow = imp.getSubFlow();
            if (subflow != null)
            {
                  activitySubFlows.put(actId, subflow.getId());

                  implementation_type = "S";

                  Object parameters = null;
                  String packRef = null;
                  String fullPackRef = null;
                  String subFlowId = null;

                  // el id del paquete donde esta el sub flujo
                  if (subflow.getPackageRef() != null && subflow.getPackageRef().length() > 0)
                  {
                        fullPackRef = DEFAULT_DIRECTORY + subflow.getPackageRef() + ".xpdl";
                        packRef = subflow.getPackageRef();
                        subFlowId = subflow.getId();

                        // obtengo el proceso en que esta definido el sub flujo
                        processPackages.put(processDefinition.toUpperCase(), packRef.toUpperCase());
                  }

                  Boolean do_commit = null;

                  if (subflow.getExecution() != null)
                  {
                        if (!subflow.getExecution().toString().equalsIgnoreCase("ASYNCHR"))
                              do_commit = true;
                        else
                              do_commit = false;
                  }

                  // la actividad ppal se modela con el nombre del proceso de la default
                  if (!processDefinition.equalsIgnoreCase("DEFAULT_PROCESS"))
                  {
                        ProcessChild process_child = new ProcessChild();
                        process_child.setActId(actId);
                        process_child.setActName(processDefinition);
                        process_child.setFullPackRef(fullPackRef);
                        process_child.setPackRef(packRef);
                        process_child.setSubFlowId(subFlowId);
                        process_child.setCreated(false);
                        process_child.setParentId(parentId);
                        process_child.setParentName(parentName);

                        if (subFlowId != null)
                              descriptionsByProcess.put(packRef, parentName);
                        else
                              descriptionsByProcess.put(processDefinition, parentName);


                        allChilds.add(process_child);
                  }
            }

            return implementation_type;
      }

      /**
       * Appends one list per looped activity. The first element is the activity id, followed by at
       * most one condition. A standard loop is used in preference to a multi-instance loop. The
       * embedded condition element is preferred over the attribute form, and an empty attribute is
       * ignored. The list is added even when no condition is found.
       */
      private void collectLegacyLoopConditions(
            biz.lanrevik.x2009.apiaXPDL21.LoopDocument.Loop loop,
            ActivityDocument.Activity activity,
            String activityId,
            ArrayList<ArrayList<String>> allLoops)
      {
            ArrayList<String> actLoop = new ArrayList<String>();
            actLoop.add(activity.getId());

            // veo si la actividad es de tipo loop standart


            biz.lanrevik.x2009.apiaXPDL21.LoopStandardDocument.LoopStandard standard = loop.getLoopStandard();
            if (standard != null)
            {
                  // veo si la condicion de terminacion del loop esta embebido o es en forma de referencia
                  if (standard.getLoopCondition() != null)
                  {
                        String guardheader = extractFragment(standard.getLoopCondition().toString());

                        if (guardheader != null)
                        {
                              actLoop.add(guardheader);
                        }
                  }
                  else
                  {
                        // aca en el loop condition debe haber una csria de expresiones separadas por espacios
                        if (standard.getLoopCondition2() != null && standard.getLoopCondition2().length() > 0)
                              actLoop.add(standard.getLoopCondition2());

                  }

            }
            else
            {
                  // veo si la actividad es de tipo loop multiple instance

                  biz.lanrevik.x2009.apiaXPDL21.LoopMultiInstanceDocument.LoopMultiInstance MI = loop.getLoopMultiInstance();


                  if (MI != null)
                  {
                        if (MI.getMICondition() != null)
                        {
                              String guardheader = extractFragment(MI.getMICondition().toString());

                              if (guardheader != null)
                              {
                                    actLoop.add(guardheader);
                              }
                        }
                        else
                        {
                              // aca en el loop condition debe haber una csria de expresiones separadas por
                              // espacios
                              if (MI.getMICondition2() != null && MI.getMICondition2().length() > 0)
                                    actLoop.add(MI.getMICondition2());

                        }
                  }


            }

            allLoops.add(actLoop);
      }

      /**
       * Same rules as the overload above, for the standard XPDL loop types.
       */
      private void collectLegacyLoopConditions(LoopDocument.Loop loop, org.wfmc.x2008.xpdl21.ActivityDocument.Activity activity, String activityId, ArrayList<ArrayList<String>> allLoops)
      {
            ArrayList<String> actLoop = new ArrayList<String>();
            actLoop.add(activity.getId());

            // veo si la actividad es de tipo loop standart
            LoopStandardDocument.LoopStandard standard = loop.getLoopStandard();
            if (standard != null)
            {
                  // veo si la condicion de terminacion del loop esta embebido o es en forma de referencia
                  if (standard.getLoopCondition() != null)
                  {
                        String guardheader = extractFragment(standard.getLoopCondition().toString());

                        if (guardheader != null)
                        {
                              actLoop.add(guardheader);
                        }
                  }
                  else
                  {
                        // aca en el loop condition debe haber una csria de expresiones separadas por espacios
                        if (standard.getLoopCondition2() != null && standard.getLoopCondition2().length() > 0)
                              actLoop.add(standard.getLoopCondition2());

                  }

                  if (standard.getLoopCounter() != null)
                  {
                        // TODO ver como se cuentan los loops para poder poner un limite a la corrida de
                        // las
                        // instancias

                  }

            }
            else
            {
                  // veo si la actividad es de tipo loop multiple instance

                  LoopMultiInstanceDocument.LoopMultiInstance MI = loop.getLoopMultiInstance();


                  if (MI != null)
                  {
                        if (MI.getLoopCounter() != null)
                        {

                        }

                        if (MI.getMIOrdering() != null)
                        {

                        }

                        if (MI.getMICondition() != null)
                        {
                              String guardheader = extractFragment(MI.getMICondition().toString());

                              if (guardheader != null)
                              {
                                    actLoop.add(guardheader);
                              }
                        }
                        else
                        {
                              // aca en el loop condition debe haber una csria de expresiones separadas por
                              // espacios
                              if (MI.getMICondition2() != null && MI.getMICondition2().length() > 0)
                                    actLoop.add(MI.getMICondition2());

                        }

                        if (MI.getMIFlowCondition() != null)
                        {

                        }
                  }


            }

            allLoops.add(actLoop);
      }

      /**
       * Returns "B" for a block activity, "G" for a route, and "" otherwise. Route is checked
       * after block, so it wins when both are present. Loop conditions are collected whatever the
       * type.
       */
      private String processActivity(ActivityDocument.Activity activity, String activityId, ArrayList<ArrayList<String>> allLoops)
      {
            String activityType = "";

            if (activity.getBlockActivity() != null)
            {
                  activityType = "B";

            }

            // me fijo si la actividad tiene un ciclo

            biz.lanrevik.x2009.apiaXPDL21.LoopDocument.Loop loop = activity.getLoop();
            if (loop != null)
            {
                  collectLegacyLoopConditions(loop, activity, activityId, allLoops);
            }

            if (activity.getRoute() != null)
            {
                  activityType = "G";

                  // TODO ver lo mas normal es que las actividades sean tasks
                  // TODO ver el caso del tipo de la gateway si es exclusive, paralelo
            }


            return activityType;
      }

      /**
       * Same classification as the other processActivity overload, for standard XPDL activities.
       */
      private String processActivity(org.wfmc.x2008.xpdl21.ActivityDocument.Activity activity, String activityId, ArrayList<ArrayList<String>> allLoops)
      {
            String activityType = "";

            if (activity.getBlockActivity2() != null)
            {
                  activityType = "B";

            }

            // me fijo si la actividad tiene un ciclo

            LoopDocument.Loop loop = activity.getLoop();
            if (loop != null)
            {
                  collectLegacyLoopConditions(loop, activity, activityId, allLoops);
            }

            if (activity.getRoute() != null)
            {
                  activityType = "G";

                  // TODO ver lo mas normal es que las actividades sean tasks
                  // TODO ver el caso del tipo de la gateway si es exclusive, paralelo
            }


            return activityType;
      }

	/**
	 * Imports the activities of one process written with the Apia extensions. It adds tasks,
	 * attribute names, assignment pairs, activity ids and ActivityXPDL entries to the per-process
	 * maps under processIndex. A null or empty activity list records nothing, and the given
	 * processChildren list is returned as passed in.
	 */
	private ArrayList<ProcessChild> importActivities(DBConnection dbc,ActivitiesDocument.Activities activities,UserData userData,String processIndex,String processVer,ProcessChildren childrenElt,ArrayList<ProcessChild> processChildren,Integer prjId)throws DogmaException{

		List<ActivityDocument.Activity> xpdlActivities = activities.getActivityList();
		if(xpdlActivities!=null){

			if(xpdlActivities.size()>0){
				ArrayList<TskDefinitionVo> newTaskDefinitions = new ArrayList<TskDefinitionVo>();
				ArrayList<ArrayList<String>> attributeNames = new ArrayList<ArrayList<String>>();
				ArrayList<ActivityXPDL> activityXpdls = new ArrayList<ActivityXPDL>();
				ArrayList<String[]> assignmentPairs = new ArrayList<String[]>();
				ArrayList<String> newActivityIds = new ArrayList<String>();
				for(int i=0;i<xpdlActivities.size();i++){
					ActivityDocument.Activity activity = xpdlActivities.get(i);
					String actName = activity.getName();
					actName = toDbName(actName);
					// The converted name is written back onto the XML node, so later readers of
					// getName see the same value used for the task and ActivityXPDL.
					activity.setName(actName);
					newActivityIds.add(activity.getId());
					String actDesc = "";
					// Description stays empty when the activity has none.
					if(activity.getDescription()!=null) actDesc = activity.getDescription().getStringValue();
					String actType = null;
					String subFlowId=null;
					String subProcessName=null;
					ImplementationDocument.Implementation implemnt = activity.getImplementation();
					Boolean is_sub = null;
					String target=null;
					if(implemnt!=null){
						// Type precedence is implementation first, then the event's type, then
						// processActivity. Each later source only fills actType while it is still
						// null. processImplementation must return non-null, since equalsIgnoreCase
						// is called on it directly.
						actType = processImplementation(actName,implemnt,activity.getId(),processIndex,processVer,processChildren);


						if(actType.equalsIgnoreCase("S")){
							childrenElt.setHasSubFlow(true);
						}

					}

					biz.lanrevik.x2009.apiaXPDL21.DataFieldsDocument.DataFields flowDataFields = activity.getDataFields();
					if(flowDataFields!=null){
						importApiaDataFields(dbc,flowDataFields,userData, activity.getId(),processIndex, processVer,prjId);
					}

					AssignmentsDocument.Assignments assignmentsElt = activity.getAssignments();
					if(assignmentsElt!=null){
						importAssignments(dbc,assignmentsElt,userData, activity.getId(),false,processIndex, processVer);
					}


					EventDocument.Event activityEvent =  activity.getEvent();
					if(activityEvent!=null){
						// The result holds type, target and a flag in slots 0, 1 and 2. Slot 2 is
						// compared directly and must be non-null.
						String [] eventResult = classifyApiaEvent(activityEvent,activity,userData,processIndex,xpdlActivities);
						if(actType==null){
							actType=eventResult[0];
						}
						if(eventResult[1]!=null){
							target = eventResult[1];
							// A found target is stored on the activity node itself as well as
							// locally.
							activity.setTarget(target);
							if(eventResult[2].equals("T")){
							}
						} else if(eventResult[2].equals("T")){
						}

					}// end of activity event



					NodeGraphicsInfosDocument.NodeGraphicsInfos activityGraphicsInfos =  activity.getNodeGraphicsInfos();
					GraphicsInfo activityCoordinates = null;
					if(activityGraphicsInfos!=null){
						activityCoordinates = readGraphicsInfo(activityGraphicsInfos,userData);
					}



					String newType = processActivity(activity,processIndex, attributeNames);
					if(actType==null) actType = newType;



					// actType must be non-null by here. When neither implementation nor event set
					// it, processActivity's result is used.
					if(actType.equalsIgnoreCase("T")){
						createTask(userData, activity.getId(), actName, activity.getTskTitle(), actDesc,newTaskDefinitions);
					}


					ActivityXPDL newActivity =  new ActivityXPDL();
					newActivity.setType(actType);
					newActivity.setName(actName);
					newActivity.setXpdlId(activity.getId());
					newActivity.setApiaId(null);
					newActivity.setCoordinates(activityCoordinates);
					// elementId is the 1-based position within this call's activity list, e.g. the
					// third activity gets "3". It restarts at 1 on every call.
					newActivity.setElementId(Integer.valueOf(i+1).toString());
					// Sync type is only set for S and B. is_sub picks S (true) or A (false).
					// Without it, B gets M and S stays null.
					if(actType.equalsIgnoreCase("S") || actType.equalsIgnoreCase("B")){
						if(is_sub!=null){
							if(is_sub)
								newActivity.setSyncType("S");
							else
								newActivity.setSyncType("A");
						} else if(actType.equalsIgnoreCase("B")){
							newActivity.setSyncType("M");
						} else {
							newActivity.setSyncType(null);
						}
					}
					activityXpdls.add(newActivity);
				}//end
				// Runs after the loop so every activity has been classified first. The map is
				// looked up by activity id here.
				attachEvents(xpdlActivities);

				// Merge rule shared by every per-process map: a non-empty existing list is
				// appended to. A missing or empty one is replaced by this call's list, so later
				// calls for the same processIndex keep adding to a single list.
				ArrayList<String> existingIds2 =  this.activityIds.get(processIndex);
				if(existingIds2!= null){
					if(existingIds2.size()>0){
						existingIds2.addAll(newActivityIds);
					} else{
						this.activityIds.put(processIndex,newActivityIds);
					}
				} else {
					this.activityIds.put(processIndex,newActivityIds);
				}


				ArrayList<String[]> existingAssignments = this.assignmentPairs.get(processIndex);
				if(existingAssignments!=null){
					if(existingAssignments.size()>0){
						existingAssignments.addAll(assignmentPairs);
					} else{
						this.assignmentPairs.put(processIndex,assignmentPairs);
					}
				} else{
					this.assignmentPairs.put(processIndex,assignmentPairs);
				}

				ArrayList<ActivityXPDL> existingActivities = this.activitiesByProcess.get(processIndex);
				if(existingActivities!=null && existingActivities.size()>0){
					existingActivities.addAll(activityXpdls);
				}else
					this.activitiesByProcess.put(processIndex,activityXpdls);

				ArrayList<ArrayList<String>> existingAttNamesLists = this.attributeNameLists.get(processIndex);
				if(existingAttNamesLists!= null){
					if(existingAttNamesLists.size()>0){
						existingAttNamesLists.addAll(attributeNames);
					} else{
						this.attributeNameLists.put(processIndex,attributeNames);
					}
				} else {
					this.attributeNameLists.put(processIndex,attributeNames);
				}

				// Tasks already tied to a project keep it; only those without one get prjId.
				if(CollectionUtil.notEmpty(newTaskDefinitions)) {
					for(TskDefinitionVo task : newTaskDefinitions){
						if(task.getPrjId() == null) task.setPrjId(prjId);
					}
				}
				ArrayList<TskDefinitionVo> existingTaskDefinitions = this.taskDefinitions2.get(processIndex);
				if(existingTaskDefinitions != null && existingTaskDefinitions.size()>0){
					existingTaskDefinitions.addAll(newTaskDefinitions);
				} else {
					this.taskDefinitions2.put(processIndex,newTaskDefinitions);
				}



				// Called after the task list is merged, so it works on every task gathered so far
				// for this process.
				mapTasks(dbc,userData,processIndex);


			}
		}//end of null check

		return processChildren;
	}




	/**
	 * Standard XPDL 2.1 counterpart of importActivities. Names are used as read, without toDbName.
	 * The description falls back to the object's documentation, forms can be imported from the
	 * parent process, and the task title is the activity name. Attached events are not linked
	 * here.
	 */
	private ArrayList<ProcessChild> importXpdlActivities(DBConnection dbc, org.wfmc.x2008.xpdl21.ActivitiesDocument.Activities activities,UserData userData,String processIndex,String processVer,ProcessChildren childrenElt,ArrayList<ProcessChild> processChildren,boolean importForms,ProcessType parentProcess,Boolean is_start,Integer parentProjectId, Integer prjId)throws DogmaException{
		List<org.wfmc.x2008.xpdl21.ActivityDocument.Activity> xpdlActivities = activities.getActivityList();
		if(xpdlActivities!=null){

			if(xpdlActivities.size()>0){
				ArrayList<TskDefinitionVo> newTaskDefinitions = new ArrayList<TskDefinitionVo>();
				ArrayList<ArrayList<String>> attributeNames = new ArrayList<ArrayList<String>>();
				ArrayList<ActivityXPDL> activityXpdls = new ArrayList<ActivityXPDL>();
				ArrayList<String[]> assignmentPairs = new ArrayList<String[]>();
				ArrayList<String> newActivityIds = new ArrayList<String>();
				for(int i=0;i<xpdlActivities.size();i++){
					org.wfmc.x2008.xpdl21.ActivityDocument.Activity activity = xpdlActivities.get(i);
					String actName = activity.getName();
					newActivityIds.add(activity.getId());
					String actDesc = "";
					if(activity.getDescription()!=null) {
						actDesc = activity.getDescription().getStringValue();
					} else if (activity.isSetObject() && activity.getObject().isSetDocumentation()){
						String descStr = activity.getObject().getDocumentation().getStringValue();
						// Takes the text after the last opening documentation tag, up to the
						// closing tag. For "a<documentation>Hi</documentation>" this gives "Hi".
						// With no opening tag the split yields one piece and actDesc stays empty.
						// A closing tag is expected after the last opening tag.
						String[] tmpArray = descStr.split("<documentation>");
						if(tmpArray!=null && tmpArray.length>1) {
							descStr = tmpArray[tmpArray.length-1];
							descStr = descStr.substring(0, descStr.indexOf("</documentation>"));
							actDesc = descStr;
						}
					}




					String actType = null;
					String subFlowId=null;
					String subProcessName=null;
					org.wfmc.x2008.xpdl21.ImplementationDocument.Implementation implemnt = activity.getImplementation();
					Boolean is_sub = null;
					String target = null;
					if(implemnt!=null){
						actType = processImplementation(actName,implemnt,activity.getId(),processIndex,processVer,processChildren);
						if(actType.equalsIgnoreCase("S")){
							childrenElt.setHasSubFlow(true);
						}else if(importForms && activity.getObject()!=null && activity.getObject().getDocumentation()!=null){
							String jsonFormStr  = activity.getObject().getDocumentation().getStringValue();
							if(jsonFormStr.length()>0 && parentProcess!=null){
								Iterator<ActivityDocument.Activity> parentIterator = parentProcess.getActivities().getActivityList().iterator();
								while(parentIterator.hasNext()){
									ActivityDocument.Activity parentActivity = parentIterator.next();
									if(parentActivity.getId()!=null && parentActivity.getId().equalsIgnoreCase(activity.getId())){
										importForms(jsonFormStr,userData,parentActivity,is_start,parentProjectId,parentProcess,prjId);
										break;
									}
								}

							}

						}

					}

					org.wfmc.x2008.xpdl21.DataFieldsDocument.DataFields flowDataFields = activity.getDataFields();
					if(flowDataFields!=null){
						importXpdlDataFields(dbc,flowDataFields,userData, activity.getId(),processIndex, processVer,prjId);
					}

					org.wfmc.x2008.xpdl21.AssignmentsDocument.Assignments assignmentsElt = activity.getAssignments();
					if(assignmentsElt!=null){
						importAssignments(dbc,assignmentsElt,userData, activity.getId(),false,processIndex, processVer);
					}


					org.wfmc.x2008.xpdl21.EventDocument.Event activityEvent =  activity.getEvent();
					if(activityEvent!=null){
						String [] eventResult = classifyXpdlEvent(activityEvent,activity);
						if(actType==null){
							actType=eventResult[0];
						}
						if(eventResult[1]!=null){
							target = eventResult[1];
							if(eventResult[2].equals("T")){
							}
						}
					}



					NodeGraphicsInfosDocument.NodeGraphicsInfos activityGraphicsInfos =  activity.getNodeGraphicsInfos();
					GraphicsInfo activityCoordinates = null;
					if(activityGraphicsInfos!=null){
						activityCoordinates = readGraphicsInfo(activityGraphicsInfos,userData);
					}


					String newType = processActivity(activity,processIndex, attributeNames);
					if(actType==null) actType = newType;


					if(actType.equalsIgnoreCase("T")){
						// Title and name are both the activity name here.
						createTask(userData, activity.getId(), actName, actName, actDesc,newTaskDefinitions);
					}


					ActivityXPDL newActivity =  new ActivityXPDL();
					newActivity.setType(actType);
					newActivity.setName(actName);
					newActivity.setXpdlId(activity.getId());
					newActivity.setApiaId(null);
					newActivity.setCoordinates(activityCoordinates);
					newActivity.setElementId(Integer.valueOf(i+1).toString());
					if(actType.equalsIgnoreCase("S") || actType.equalsIgnoreCase("B")){
						if(is_sub!=null){
							if(is_sub)
								newActivity.setSyncType("S");
							else
								newActivity.setSyncType("A");
						} else if(actType.equalsIgnoreCase("B")){
							newActivity.setSyncType("M");
						} else {
							newActivity.setSyncType(null);
						}
					}
					activityXpdls.add(newActivity);
				}//end

				ArrayList<String> existingIds2 =  this.activityIds.get(processIndex);
				if(existingIds2!= null){
					if(existingIds2.size()>0){
						existingIds2.addAll(newActivityIds);
					} else{
						this.activityIds.put(processIndex,newActivityIds);
					}
				} else {
					this.activityIds.put(processIndex,newActivityIds);
				}


				ArrayList<String[]> existingAssignments = this.assignmentPairs.get(processIndex);
				if(existingAssignments!=null){
					if(existingAssignments.size()>0){
						existingAssignments.addAll(assignmentPairs);
					} else{
						this.assignmentPairs.put(processIndex,assignmentPairs);
					}
				} else{
					this.assignmentPairs.put(processIndex,assignmentPairs);
				}

				ArrayList<ActivityXPDL> existingActivities = this.activitiesByProcess.get(processIndex);
				if(existingActivities!=null && existingActivities.size()>0){
					existingActivities.addAll(activityXpdls);
				}else
					this.activitiesByProcess.put(processIndex,activityXpdls);

				ArrayList<ArrayList<String>> existingAttNamesLists = this.attributeNameLists.get(processIndex);
				if(existingAttNamesLists!= null){
					if(existingAttNamesLists.size()>0){
						existingAttNamesLists.addAll(attributeNames);
					} else{
						this.attributeNameLists.put(processIndex,attributeNames);
					}
				} else {
					this.attributeNameLists.put(processIndex,attributeNames);
				}

				if(CollectionUtil.notEmpty(newTaskDefinitions)) {
					for(TskDefinitionVo task : newTaskDefinitions){
						if(task.getPrjId() == null) task.setPrjId(prjId);
					}
				}
				ArrayList<TskDefinitionVo> existingTaskDefinitions = this.taskDefinitions2.get(processIndex);
				if(existingTaskDefinitions != null && existingTaskDefinitions.size()>0){
					existingTaskDefinitions.addAll(newTaskDefinitions);
				} else {
					this.taskDefinitions2.put(processIndex,newTaskDefinitions);
				}


				mapTasks(dbc,userData,processIndex);


			}
		}//end of null check

		return processChildren;
	}




	/**
	 * Builds a web service mapping from the trigger's operation name and its data mappings or
	 * actual parameters. Each entry becomes one string attribute named by its extracted value.
	 */
	private void addWebServiceMappings(ActivityDocument.Activity newActivity,TriggerResultMessageDocument.TriggerResultMessage resultMessage,boolean hasNewMapping){
		//<WebServiceMapping>
		ApiaEventsDocument.ApiaEvents events=null;
		// A mapping is only built when one is requested and none exists yet; an existing mapping
		// is left as it is.
		if(hasNewMapping && !resultMessage.isSetWebServiceMapping()){
			WebServiceMappingDocument.WebServiceMapping newMapping = resultMessage.addNewWebServiceMapping();
			if(resultMessage.isSetWebServiceOperation()){
				if(resultMessage.getWebServiceOperation().getOperationName()!=null){

					//<WEBSERVICETSK wsMethodName="string">
					WebServiceMappingDocument.WebServiceMapping.WEBSERVICETSK newTask = newMapping.addNewWEBSERVICETSK();
					newTask.setWsMethodName(resultMessage.getWebServiceOperation().getOperationName());
					if(resultMessage.isSetMessage()){
						// This brace-less if governs the whole if/else below. Nothing is added
						// unless DataMappings or ActualParameters is set, and DataMappings wins
						// when both are present.
						if(resultMessage.getMessage().isSetDataMappings()
								|| resultMessage.getMessage().isSetActualParameters())

							if(resultMessage.getMessage().isSetDataMappings()) {
								//<DataMappings>
								List<DataMappingDocument.DataMapping> dataMappings = resultMessage.getMessage().getDataMappings().getDataMappingList();
								if(dataMappings!=null){
									for(int i=0;i<dataMappings.size();i++){
										//<DataMapping Id="string">
										DataMappingDocument.DataMapping dMapping = dataMappings.get(i);
										if(dMapping.getActual()!=null){
											String fieldValue = dMapping.getActual().toString();
											fieldValue = extractFragment(fieldValue);

											//<WSATTRIBUTETSK attributeType="S" attributeUk="false" multivalued="false">
											WebServiceMappingDocument.WebServiceMapping.WEBSERVICETSK.WSATTRIBUTETSK newAttribute = newTask.addNewWSATTRIBUTETSK();
											newAttribute.setName(fieldValue);
											// Every generated web service attribute is a string,
											// not unique and single-valued, whatever the source
											// mapping holds.
											newAttribute.setAttributeType("S");
											newAttribute.setAttributeUk(false);
											newAttribute.setMultivalued(false);
										} // end of actual
									} //end of iteration
								}
							} else {
								List<ExpressionType> expList = resultMessage.getMessage().getActualParameters().getActualParameterList();
								if(expList!=null){
									for(int i=0;i<expList.size();i++){
										ExpressionType param = expList.get(i);
										String paramVal = param.toString();
										paramVal = extractFragment(paramVal);

										//<WSATTRIBUTETSK attributeType="S" attributeUk="false" multivalued="false">
										WebServiceMappingDocument.WebServiceMapping.WEBSERVICETSK.WSATTRIBUTETSK newAttribute = newTask.addNewWSATTRIBUTETSK();
										newAttribute.setName(paramVal);
										newAttribute.setAttributeType("S");
										newAttribute.setAttributeUk(false);
										newAttribute.setMultivalued(false);
									} // end of msg iteration
								}
							}
					}
				}

			}

		}
		// An events container is created if missing, and one new empty event is appended on every
		// call, whether or not a mapping was built.
		if(newActivity.isSetApiaEvents()){
			events = newActivity.getApiaEvents();
		} else {
			events = newActivity.addNewApiaEvents();
		}
		events.addNewApiaEvent();

	}

	private void addTimerTrigger(ActivityDocument.Activity newActivity,org.wfmc.x2008.xpdl21.TriggerTimerDocument.TriggerTimer timerEvent){
	}
	/**
	 * Links each activity to the nodes indexed under its id; activities with no entry are
	 * untouched.
	 */
	private void attachEvents(List<ActivityDocument.Activity>activities){
		for(int a=0;a<activities.size();a++){
			ActivityDocument.Activity activity = activities.get(a);
			if(this.activityNodesByProcess.containsKey(activity.getId())){
				ArrayList<ActivityDocument.Activity> activityArray = this.activityNodesByProcess.get(activity.getId());
				AttachedEvtsDocument.AttachedEvts attachedEvents = null;
				if(!activity.isSetAttachedEvts()){
					attachedEvents = activity.addNewAttachedEvts();
				} else {
					attachedEvents = activity.getAttachedEvts();
				}
				// Replaces whatever activities the attached-events element held with the full
				// indexed list for this id.
				attachedEvents.setActivityArray(activityArray.toArray(new ActivityDocument.Activity[activityArray.toArray().length]));
			}

		}

	}



	/**
	 * Turns one data field into an AttributeVo definition and an AttributeXPDL value. Both are
	 * appended to the given lists, and the type is recorded in attributeTypes.
	 */
	private void addAttributeDefinition(DataTypeDocument.DataType dataType,String name,String description,String isArray,String initialValue,ArrayList<AttributeXPDL> newAttributes,ArrayList<AttributeVo> newAttributeDefinitions){

		BasicTypeDocument.BasicType basicType = dataType.getBasicType();
		if(basicType!=null){
			if(basicType.getType()!=null){
				// Only single-valued fields become attributes: isArray absent, empty or anything
				// but "TRUE" (any case) counts as single-valued. Of the basic types only STRING,
				// FLOAT, INTEGER and DATETIME are kept; any other type or an array field is
				// dropped without a record.
				if(((isArray!=null &&  !isArray.equalsIgnoreCase("TRUE")) || isArray==null) && (basicType.getType().toString().equalsIgnoreCase("STRING") || basicType.getType().toString().equalsIgnoreCase("FLOAT") || basicType.getType().toString().equalsIgnoreCase("INTEGER") || basicType.getType().toString().equalsIgnoreCase("DATETIME"))){
					if(name!=null && name.length()>0){
						AttributeVo newAttribute =  new AttributeVo();
						// The upper-cased name is the attribute name and the attributeTypes key;
						// label and XPDL attribute keep the original case.
						newAttribute.setAttName(name.toUpperCase());
						newAttribute.setAttDesc(description);
						newAttribute.setAttLabel(name);
						if(basicType.getType().toString().equalsIgnoreCase("STRING")){
							newAttribute.setAttType(AttributeVo.TYPE_STRING);
						} else if(basicType.getType().toString().equalsIgnoreCase("DATETIME")){
							newAttribute.setAttType(AttributeVo.TYPE_DATE);//isString dateTime
						} else if(basicType.getType().toString().equalsIgnoreCase("INTEGER") || basicType.getType().toString().equalsIgnoreCase("FLOAT")){
							// INTEGER and FLOAT both become N.
							newAttribute.setAttType(AttributeVo.TYPE_NUMERIC);//isNumber
						}
						newAttributeDefinitions.add(newAttribute);
						// attributeTypes is shared across processes, so a later field whose name
						// matches, ignoring case, overwrites the stored type.
						this.attributeTypes.put(name.toUpperCase(), newAttribute.getAttType());
						AttributeXPDL attributeValue =  new AttributeXPDL();
						attributeValue.setName(name);
						attributeValue.setType(newAttribute.getAttType());
						attributeValue.setValue(initialValue);
						newAttributes.add(attributeValue);

					}


				}

			}

		}
	}


	/**
	 * Reads the Apia-extended data fields of one activity into attribute definitions for
	 * processIndex and maps them. It then attaches data-field assignments. An empty or null field
	 * list does nothing.
	 */
	private void importApiaDataFields(DBConnection dbc, biz.lanrevik.x2009.apiaXPDL21.DataFieldsDocument.DataFields dataFields,UserData userData,String activityId,String processIndex,String processVer,Integer prjId)throws DogmaException{
		List<DataFieldDocument.DataField> fieldList = dataFields.getDataFieldList();
		String initialValue = null;
		if(fieldList!=null){
			if(fieldList.size()>0){
				ArrayList<AttributeXPDL> newAttributes = new ArrayList<AttributeXPDL>();
				ArrayList<AttributeVo> newAttributeDefinitions = new ArrayList<AttributeVo>();
				for(int a=0;a<fieldList.size();a++){
					// Trims and turns each whitespace run into one underscore, e.g. " Order  Total
					// " becomes "Order_Total". Every data field must have a name.
					String name = fieldList.get(a).getName().trim().replaceAll("(\\s)+", "_");
					String isArray= "";
					if(fieldList.get(a).isSetIsArray1()){
						isArray=fieldList.get(a).xgetIsArray1().toString();
						isArray = extractFragment(isArray);
					}
					ExpressionType initialXpression = fieldList.get(a).getInitialValue();
					if(initialXpression!=null){
						String tmpInitVal = initialXpression.toString();
						tmpInitVal = extractFragment(tmpInitVal);
						if(tmpInitVal!=null){
							initialValue = tmpInitVal;
						}
					}

					DataTypeDocument.DataType dataType = fieldList.get(a).getDataType();
					if(dataType!=null){
						String description = "";
						if(fieldList.get(a).getDescription()!=null) description = fieldList.get(a).getDescription().getStringValue();
							addAttributeDefinition(dataType,name,description,isArray,initialValue,newAttributes,newAttributeDefinitions);

					}


				}
				ArrayList<AttributeVo> existingAttributeDefinitions = this.attributeVos.get(processIndex);
				if(existingAttributeDefinitions != null && existingAttributeDefinitions.size()>0){
					existingAttributeDefinitions.addAll(newAttributeDefinitions);
				} else {
					this.attributeVos.put(processIndex,newAttributeDefinitions);
				}
				ArrayList<AttributeXPDL> existingXpdlAttributes = this.xpdlAttributesByProcess.get(processIndex);
				if(existingXpdlAttributes!=null && existingXpdlAttributes.size()>0){
					existingXpdlAttributes.addAll(newAttributes);
				}else
					this.xpdlAttributesByProcess.put(processIndex,newAttributes);
				// Runs after both merges so it sees every attribute gathered so far for the
				// process.
				mapAttributes(dbc,userData,processIndex,prjId);

				// HashMap accepts a null processIndex in the merges above, but assignment
				// attachment is skipped when it is null.
				if(processIndex!=null){
					createBusinessClass(dbc, userData, activityId,false,processIndex, processVer);
				}
			}//end of size check


		}
	}

	/**
	 * Standard XPDL 2.1 version of importApiaDataFields with the same merge and mapping steps.
	 */
	private void importXpdlDataFields(DBConnection dbc, org.wfmc.x2008.xpdl21.DataFieldsDocument.DataFields dataFields,UserData userData,String activityId,String processIndex,String processVer,Integer prjId)throws DogmaException{
		List<org.wfmc.x2008.xpdl21.DataFieldDocument.DataField> fieldList = dataFields.getDataFieldList();
		String initialValue = null;
		if(fieldList!=null){
			if(fieldList.size()>0){

				ArrayList<AttributeXPDL> newAttributes = new ArrayList<AttributeXPDL>();
				ArrayList<AttributeVo> newAttributeDefinitions = new ArrayList<AttributeVo>();
				for(int a=0;a<fieldList.size();a++){
					String name = fieldList.get(a).getName().trim().replaceAll("(\\s)+", "_");
					String isArray= "";
					if(fieldList.get(a).isSetIsArray1()){
						isArray=fieldList.get(a).xgetIsArray1().toString() ;
						isArray = extractFragment(isArray);
					}

					ExpressionType initialXpression = fieldList.get(a).getInitialValue();
					if(initialXpression!=null){
						String tmpInitVal = initialXpression.toString();
						tmpInitVal = extractFragment(tmpInitVal);
						if(tmpInitVal!=null){
							initialValue = tmpInitVal;
						}
					}

					DataTypeDocument.DataType dataType = fieldList.get(a).getDataType();
					if(dataType!=null){
						String description = "";
						if(fieldList.get(a).getDescription()!=null) description = fieldList.get(a).getDescription().getStringValue();
						addAttributeDefinition(dataType,name,description,isArray,initialValue,newAttributes,newAttributeDefinitions);

					}
				}
				ArrayList<AttributeVo> existingAttributeDefinitions = this.attributeVos.get(processIndex);
				if(existingAttributeDefinitions != null && existingAttributeDefinitions.size()>0){
					existingAttributeDefinitions.addAll(newAttributeDefinitions);
				} else {
					this.attributeVos.put(processIndex,newAttributeDefinitions);
				}
				ArrayList<AttributeXPDL> existingAttributes = this.xpdlAttributesByProcess.get(processIndex);
				if(existingAttributes!=null && existingAttributes.size()>0){
					existingAttributes.addAll(newAttributes);
				}else
					this.xpdlAttributesByProcess.put(processIndex,newAttributes);
				mapAttributes(dbc,userData,processIndex,prjId);

				if(processIndex!=null){
					createBusinessClass(dbc, userData, activityId, false,processIndex, processVer);
				}

			}//end of size check


		}
	}
	private HashMap<String, String> dataFieldTypes = new HashMap<String, String>();

	private void copyDataFields(DataFieldsDocument.DataFields source, biz.lanrevik.x2009.apiaXPDL21.DataFieldsDocument.DataFields target, UserData data) {
		List dataFieldList = source.getDataFieldList();
		if (dataFieldList != null && dataFieldList.size() > 0) {
			for (int i = 0; i < dataFieldList.size(); i++) {
				copyDataField((org.wfmc.x2008.xpdl21.DataFieldDocument.DataField) dataFieldList.get(i), target.addNewDataField(), data);
			}
		}
	}

	private void copyDataField(org.wfmc.x2008.xpdl21.DataFieldDocument.DataField source, DataFieldDocument.DataField target, UserData data) {
		Integer newId = null;
		try {
			// Same id rule as for participants, but a generated data field id is not recorded in
			// generatedIds.
			newId = Integer.valueOf(source.getId());
		} catch (NumberFormatException nfe) {
			newId = generateUniqueId().intValue();
		}
		if (newId != null) {
			target.setId(newId.toString());
		}
		target.setName(source.getName());
		if (source.isSetDescription()) {
			target.setDescription(source.getDescription());
		}
		if (source.isSetLength()) {
			target.setLength(source.getLength());
		}
		if (source.getDataType() != null) {
			DataTypeDocument.DataType dataType = source.getDataType();
			if (dataType.isSetBasicType()) {
				if (dataType.getBasicType().getType() != null) {
					target.setDataType(source.getDataType());
					BasicTypeDocument.BasicType.Type.Enum basicType = dataType.getBasicType().getType();
					String dataTypeValue = "";
					// STRING maps to S, DATETIME to D, and INTEGER and FLOAT to N. Any other basic
					// type is stored as an empty string.
					if (basicType.toString().equalsIgnoreCase("STRING")) dataTypeValue = "S";
					else if (basicType.toString().equalsIgnoreCase("DATETIME")) dataTypeValue = "D";
					else if (basicType.toString().equalsIgnoreCase("INTEGER") || basicType.toString().equalsIgnoreCase("FLOAT")) dataTypeValue = "N";
					// Types are keyed by upper-cased field name. The first field registered under
					// a name keeps its type, and later duplicates are ignored.
					if (source.isSetName() && !dataFieldTypes.containsKey(source.getName().toUpperCase())) {
						dataFieldTypes.put(source.getName().toUpperCase(), dataTypeValue);
					}
				}
			}
		}
	}

	/**
	 * Only the first NodeGraphicsInfo is read. Returns null when the list is empty, and X and Y
	 * stay unset when there are no Coordinates.
	 */
	private GraphicsInfo readGraphicsInfo(NodeGraphicsInfosDocument.NodeGraphicsInfos graphicsInfo, UserData data) {
		List nodeGraphicsInfoList = graphicsInfo.getNodeGraphicsInfoList();
		GraphicsInfo nodeGraphicsInfo = null;
		if (nodeGraphicsInfoList != null && nodeGraphicsInfoList.size() > 0) {
			nodeGraphicsInfo = new GraphicsInfo();
			Double width = null;
			Double height = null;
			// The text is captured before the getters run because the catch blocks need it. It
			// includes the nested Coordinates element, so the coordinate fallback searches the
			// same string.
			String dims = ((NodeGraphicsInfoDocument.NodeGraphicsInfo) nodeGraphicsInfoList.get(0)).xmlText();
			try {
				width  = ((NodeGraphicsInfoDocument.NodeGraphicsInfo) nodeGraphicsInfoList.get(0)).getWidth();
				height = ((NodeGraphicsInfoDocument.NodeGraphicsInfo) nodeGraphicsInfoList.get(0)).getHeight();
			} catch (XmlValueOutOfRangeException xmlValueOutOfRangeException) {
				// Read the raw attribute values from the XML text and parse them with the environment's number format
				String widthText = dims.substring(dims.indexOf("\"", dims.indexOf("Width")) + 1, dims.indexOf("\"", dims.indexOf("\"", dims.indexOf("Width")) + 1));
				String heightText = dims.substring(dims.indexOf("\"", dims.indexOf("Height")) + 1, dims.indexOf("\"", dims.indexOf("\"", dims.indexOf("Height")) + 1));
				String fmtNumeric = EnvParameters.getEnvParameter(data.getEnvironmentId(), "prmtEnvFmtNumeric");
				// A missing separator parameter is passed as '\0'. Only the first character of a
				// configured value is used.
				char decimalSep = (EnvParameters.getEnvParameter(data.getEnvironmentId(), "prmtEnvFmtDeimalSep") == null) ? '\0' : EnvParameters.getEnvParameter(data.getEnvironmentId(), "prmtEnvFmtDeimalSep").charAt(0);
				char thousSep = (EnvParameters.getEnvParameter(data.getEnvironmentId(), "prmtEnvFmtThousSep") == null) ? '\0' : EnvParameters.getEnvParameter(data.getEnvironmentId(), "prmtEnvFmtThousSep").charAt(0);
				width  = ApiaTranslator.strToDouble(widthText, fmtNumeric, decimalSep, thousSep);
				height = ApiaTranslator.strToDouble(heightText, fmtNumeric, decimalSep, thousSep);
			}
			nodeGraphicsInfo.setWidth(width);
			nodeGraphicsInfo.setHeight(height);
			nodeGraphicsInfo.setBorderColor(((NodeGraphicsInfoDocument.NodeGraphicsInfo) nodeGraphicsInfoList.get(0)).getBorderColor());
			nodeGraphicsInfo.setFillColor(((NodeGraphicsInfoDocument.NodeGraphicsInfo) nodeGraphicsInfoList.get(0)).getFillColor());
			nodeGraphicsInfo.setLaneId(((NodeGraphicsInfoDocument.NodeGraphicsInfo) nodeGraphicsInfoList.get(0)).getLaneId());
			CoordinatesDocument.Coordinates coords = ((NodeGraphicsInfoDocument.NodeGraphicsInfo) nodeGraphicsInfoList.get(0)).getCoordinates();
			if (coords != null) {
				Double x = null;
				Double y = null;
				try {
					x = coords.getXCoordinate();
					y = coords.getYCoordinate();
				} catch (XmlValueOutOfRangeException xmlValueOutOfRangeException) {
					// This uses the same quote scan as for width, keyed on the first "XCoordinate"
					// and "YCoordinate" in the first graphics info's text.
					String xText = dims.substring(dims.indexOf("\"", dims.indexOf("XCoordinate")) + 1, dims.indexOf("\"", dims.indexOf("\"", dims.indexOf("XCoordinate")) + 1));
					String yText = dims.substring(dims.indexOf("\"", dims.indexOf("YCoordinate")) + 1, dims.indexOf("\"", dims.indexOf("\"", dims.indexOf("YCoordinate")) + 1));
					String fmtNumeric = EnvParameters.getEnvParameter(data.getEnvironmentId(), "prmtEnvFmtNumeric");
					char decimalSep = (EnvParameters.getEnvParameter(data.getEnvironmentId(), "prmtEnvFmtDeimalSep") == null) ? '\0' : EnvParameters.getEnvParameter(data.getEnvironmentId(), "prmtEnvFmtDeimalSep").charAt(0);
					char thousSep = (EnvParameters.getEnvParameter(data.getEnvironmentId(), "prmtEnvFmtThousSep") == null) ? '\0' : EnvParameters.getEnvParameter(data.getEnvironmentId(), "prmtEnvFmtThousSep").charAt(0);
					x = ApiaTranslator.strToDouble(xText, fmtNumeric, decimalSep, thousSep);
					y = ApiaTranslator.strToDouble(yText, fmtNumeric, decimalSep, thousSep);
				}
				nodeGraphicsInfo.setX(x);
				nodeGraphicsInfo.setY(y);
			}
		}
		return nodeGraphicsInfo;
	}

	/**
	 * Lanes without graphics info are skipped.
	 */
	private void applyLaneGraphics(LanesDocument.Lanes lanesList, UserData data) {
		List laneList = lanesList.getLaneList();
		if (laneList != null && laneList.size() > 0) {
			for (int i = 0; i < laneList.size(); i++) {
				NodeGraphicsInfosDocument.NodeGraphicsInfos graphicsInfo = ((LaneDocument.Lane) laneList.get(i)).getNodeGraphicsInfos();
				if (graphicsInfo != null) {
					readGraphicsInfo(graphicsInfo, data);
				}
			}
		}
	}

	/**
	 * Copies participants into the target and also rewrites the source participants: their ids
	 * become the numeric ids and nameless ones get a name. participantNames maps each new id to
	 * the upper-cased DB-style name.
	 */
	private void copyParticipants(org.wfmc.x2008.xpdl21.ParticipantsDocument.Participants source, ParticipantsDocument.Participants target, UserData data) {
		List participantList = source.getParticipantList();
		if (participantList != null && participantList.size() > 0) {
			for (int i = 0; i < participantList.size(); i++) {
				org.wfmc.x2008.xpdl21.ParticipantDocument.Participant pSource = (org.wfmc.x2008.xpdl21.ParticipantDocument.Participant) participantList.get(i);
				ParticipantDocument.Participant pTarget = target.addNewParticipant();
				Integer newId = null;
				// Numeric ids are kept. Anything else, including a null id (Integer.valueOf throws
				// NumberFormatException for null), gets a generated id, and the original-to-new
				// pair is recorded in generatedIds.
				try {
					newId = Integer.valueOf(pSource.getId());
				} catch (NumberFormatException nfe) {
					newId = generateUniqueId().intValue();
					generatedIds.put(pSource.getId(), newId.toString());
				}
				String participantName = toDbName(pSource.getName());
				// This runs before the id is overwritten below, so a nameless participant is named
				// after its original id, upper-cased.
				if (pSource.getName() == null && pSource.getId() != null) {
					participantName = pSource.getId().toUpperCase();
					pSource.setName(participantName);
				}
				if (newId != null) {
					pSource.setId(newId.toString());
					pTarget.setId(newId.toString());
					participantNames.put(newId.toString(), participantName);
				}
				if (participantName != null) {
					pTarget.setName(participantName.toUpperCase());
				}
				if (pSource.isSetDescription()) {
					pTarget.setDescription(pSource.getDescription());
				}
				if (pSource.getParticipantType() != null) {
					pTarget.setParticipantType(pSource.getParticipantType());
				}
			}
		}
	}

	private void storeParticipants(DBConnection connection, ParticipantsDocument.Participants participants, UserData data, String processId) throws DogmaException {
		List participantList = participants.getParticipantList();
		if (participantList != null && participantList.size() > 0) {
			ArrayList pools = new ArrayList<PoolVo>();
			HashMap<String, ArrayList> relationsByPartName = new HashMap<String, ArrayList>();
			for (int i = 0; i < participantList.size(); i++) {
				String name = null;
				if (((ParticipantDocument.Participant) participantList.get(i)).getName() == null) {
					name = ((ParticipantDocument.Participant) participantList.get(i)).getId();
				} else {
					// Case is kept here, unlike the XPDL variants, which upper-case through
					// toDbName. A missing name falls back to the raw id, not normalized.
					name = normalizeName(((ParticipantDocument.Participant) participantList.get(i)).getName(), false);
				}
				((ParticipantDocument.Participant) participantList.get(i)).setName(name);
				String description = ((ParticipantDocument.Participant) participantList.get(i)).getDescription() != null ? ((ParticipantDocument.Participant) participantList.get(i)).getDescription().getStringValue() : null;
				// Participants sharing a name yield a single pool, and the first one's id and
				// description win. Slot 0 of the relation holds that id. Slot 1 starts null and is
				// what mapParticipants later uses as the participant's id.
				if (!relationsByPartName.containsKey(name)) {
					PoolVo pool = new PoolVo();
					pool.setPoolName(name);
					pool.setPoolDesc(description);
					pool.setPoolAllEnvs(0);
					pool.setPoolGenerated("0");
					pools.add(pool);
					ArrayList relation = new ArrayList();
					relation.add(((ParticipantDocument.Participant) participantList.get(i)).getId());
					relation.add(null);
					relationsByPartName.put(name, relation);
				}
			}
			// A non-empty existing list for the process is extended. A missing or empty one is
			// replaced by this call's list.
			ArrayList poolsByProcess = this.poolsByProcess.get(processId);
			if (poolsByProcess != null && poolsByProcess.size() > 0) {
				poolsByProcess.addAll(pools);
			} else {
				this.poolsByProcess.put(processId, pools);
			}
			HashMap poolRelationsByProcess = nestedListsByName.get(processId);
			if (poolRelationsByProcess != null && poolRelationsByProcess.size() > 0) {
				// putAll lets a later call overwrite the relations of names already registered for
				// this process.
				poolRelationsByProcess.putAll(relationsByPartName);
			} else {
				nestedListsByName.put(processId, relationsByPartName);
			}
			// This runs only after this process's pools and relations are registered.
			mapPoolGroups(connection, data, processId);
		}
	}

	private String toDbName(String partName) {
		return normalizeName(partName, true);
	}

	// Joins whitespace-separated words with '_', strips accents and replaces special characters with '_'
	private String normalizeName(String partName, boolean toUpperCase) {
		String processedName = null;
		String[] nameParts = null;
		if (partName != null) {
			// Runs of whitespace collapse to one '_' and the ends are trimmed. For example, "
			// Área  de ventas" becomes "AREA_DE_VENTAS" when upper-casing and "Area_de_ventas"
			// otherwise. A null input gives a null result.
			nameParts = partName.trim().split("(\\s)+");
			processedName = partName.trim();
			if (toUpperCase) {
				processedName = partName.toUpperCase().trim();
				nameParts = partName.toUpperCase().trim().split("(\\s)+");
			}
			if (nameParts != null && nameParts.length > 1) {
				String nameBuffer = "";
				for (int i = 0; i < nameParts.length; i++) {
					nameBuffer += nameParts[i] + "_";
				}
				processedName = nameBuffer.substring(0, nameBuffer.length() - 1);
			}
			// replaceAll takes regular expressions, so metacharacters such as *, |, {, $ and ? are
			// escaped, and the backslash needs four in source.
			processedName = processedName
					.replaceAll("\u00c1", "A").replaceAll("\u00c9", "E")
					.replaceAll("\u00cd", "I").replaceAll("\u00d3", "O")
					.replaceAll("\u00da", "U").replaceAll("\u00c4", "A")
					.replaceAll("\u00cb", "E").replaceAll("\u00cf", "I")
					.replaceAll("\u00d6", "O").replaceAll("\u00dc", "U")
					.replaceAll("\u00c0", "A").replaceAll("\u00c8", "E")
					.replaceAll("\u00cc", "I").replaceAll("\u00d2", "O")
					.replaceAll("\u00d9", "U").replaceAll("\u00d1", "N")
					.replaceAll("\\\\", "_").replaceAll("\\*", "_").replaceAll("\"", "_").replaceAll("<", "_")
					.replaceAll(">", "_").replaceAll("\\|", "_").replaceAll("#", "_").replaceAll(";", "_").replaceAll("/", "_")
					.replaceAll(":", "_").replaceAll("@", "_").replaceAll("=", "_").replaceAll("&", "_").replaceAll("%", "_")
					.replaceAll("\\{", "_").replaceAll("\\}", "_").replaceAll("\\^", "_").replaceAll("~", "_")
					.replaceAll("\\[", "_").replaceAll("\\]", "_").replaceAll("\u00b0", "_").replaceAll("\u00ac", "_").replaceAll("\\$", "_")
					.replaceAll("\\(", "_").replaceAll("\\)", "_").replaceAll("'", "_").replaceAll("\\+", "_")
					.replaceAll(",", "_").replaceAll("\u00a8", "_").replaceAll("\u00a1", "_").replaceAll("!", "_")
					.replaceAll("\u00bf", "_").replaceAll("\\?", "_").replaceAll("`", "_").replaceAll("\u00b4", "_");
			// Lower-case accents only need their own table when case is kept. In upper-case mode
			// they were already upper-cased and handled by the first table. Characters not listed,
			// such as '.' or '-', pass through.
			if (!toUpperCase) {
				processedName = processedName
						.replaceAll("\u00e1", "a").replaceAll("\u00e9", "e")
						.replaceAll("\u00ed", "i").replaceAll("\u00f3", "o")
						.replaceAll("\u00fa", "u").replaceAll("\u00e4", "a")
						.replaceAll("\u00eb", "e").replaceAll("\u00ef", "i")
						.replaceAll("\u00f6", "o").replaceAll("\u00fc", "u")
						.replaceAll("\u00e0", "a").replaceAll("\u00e8", "e")
						.replaceAll("\u00ec", "i").replaceAll("\u00f2", "o")
						.replaceAll("\u00f9", "u").replaceAll("\u00f1", "n");
			} else {
				processedName = processedName.toUpperCase();
			}
		}
		return processedName;
	}

	private void storeXpdlParticipants(DBConnection connection, org.wfmc.x2008.xpdl21.ParticipantsDocument.Participants participants, UserData data, String processId) throws DogmaException {
		List participantList = participants.getParticipantList();
		if (participantList != null && participantList.size() > 0) {
			ArrayList poolsByProcess = new ArrayList();
			HashMap<String, ArrayList> relationsByPartName = new HashMap<String, ArrayList>();
			for (int i = 0; i < participantList.size(); i++) {
				String name = null;
				if (((org.wfmc.x2008.xpdl21.ParticipantDocument.Participant) participantList.get(i)).getName() == null) {
					name = toDbName(((org.wfmc.x2008.xpdl21.ParticipantDocument.Participant) participantList.get(i)).getId());
				} else {
					name = toDbName(((org.wfmc.x2008.xpdl21.ParticipantDocument.Participant) participantList.get(i)).getName());
				}
				((org.wfmc.x2008.xpdl21.ParticipantDocument.Participant) participantList.get(i)).setName(name);
				String description = ((org.wfmc.x2008.xpdl21.ParticipantDocument.Participant) participantList.get(i)).getDescription() != null ? ((org.wfmc.x2008.xpdl21.ParticipantDocument.Participant) participantList.get(i)).getDescription().getStringValue() : null;
				if (!relationsByPartName.containsKey(name)) {
					PoolVo pool = new PoolVo();
					pool.setPoolName(name);
					pool.setPoolDesc(description);
					pool.setPoolAllEnvs(0);
					pool.setPoolGenerated("0");
					poolsByProcess.add(pool);
					ArrayList relation = new ArrayList();
					// The relation keeps the normalized id, while the pool and key use the
					// normalized name.
					relation.add(toDbName(((org.wfmc.x2008.xpdl21.ParticipantDocument.Participant) participantList.get(i)).getId()));
					relation.add(null);
					relationsByPartName.put(name, relation);
				}
			}
			ArrayList pools = this.poolsByProcess.get(processId);
			if (pools != null && pools.size() > 0) {
				pools.addAll(poolsByProcess);
			} else {
				this.poolsByProcess.put(processId, poolsByProcess);
			}
			HashMap poolRelationsByProcess = nestedListsByName.get(processId);
			if (poolRelationsByProcess != null && poolRelationsByProcess.size() > 0) {
				poolRelationsByProcess.putAll(relationsByPartName);
			} else {
				nestedListsByName.put(processId, relationsByPartName);
			}
			mapPoolGroups(connection, data, processId);
			// This second pass runs after mapPoolGroups. It looks up nestedIdMap by upper-cased
			// name first, then by upper-cased id. Within a map found by name, the name key is
			// tried before the id key. The id changes only when a mapping is found.
			for (int i = 0; i < participantList.size(); i++) {
				org.wfmc.x2008.xpdl21.ParticipantDocument.Participant participant = (org.wfmc.x2008.xpdl21.ParticipantDocument.Participant) participantList.get(i);
				HashMap idMap = null;
				if (participant.getName() != null) {
					idMap = nestedIdMap.get(participant.getName().toUpperCase());
				}
				String newId = null;
				if (idMap == null) {
					if (participant.getId() != null) {
						idMap = nestedIdMap.get(participant.getId().toUpperCase());
						if (idMap != null) {
							newId = (String) idMap.get(participant.getId().toUpperCase());
						}
					}
				} else {
					newId = (String) idMap.get(participant.getName().toUpperCase());
					if (newId == null) {
						newId = (String) idMap.get(participant.getId().toUpperCase());
					}
				}
				if (participant.getName() != null) {
					participant.setName(participant.getName().toUpperCase());
				}
				if (newId != null) {
					participant.setId(newId);
				}
			}
		}
	}

	private void storeXpdlParticipantsInPackage(DBConnection connection, org.wfmc.x2008.xpdl21.ParticipantsDocument.Participants participants, UserData data, String processId, String processName, PackageDocument xpdlSchema) throws DogmaException {
		List participantList = participants.getParticipantList();
		if (participantList != null && participantList.size() > 0) {
			ArrayList poolsByProcess = new ArrayList();
			HashMap<String, ArrayList> relationsByPartName = new HashMap<String, ArrayList>();
			for (int i = 0; i < participantList.size(); i++) {
				org.wfmc.x2008.xpdl21.ParticipantDocument.Participant participant = (org.wfmc.x2008.xpdl21.ParticipantDocument.Participant) participantList.get(i);
				String name = null;
				if (participant.getName() == null) {
					// A nameless participant is named after its id, upper-cased but not
					// normalized. Pools and relations are keyed by upper-cased name so
					// mapParticipants can match them after it upper-cases names.
					name = participant.getId().toUpperCase();
				} else {
					name = toDbName(participant.getName());
				}
				participant.setName(name);
				String description = participant.getDescription() != null ? participant.getDescription().getStringValue() : null;
				if (!relationsByPartName.containsKey(name.toUpperCase())) {
					PoolVo pool = new PoolVo();
					pool.setPoolName(name.toUpperCase());
					pool.setPoolDesc(description);
					pool.setPoolAllEnvs(0);
					pool.setPoolGenerated("0");
					poolsByProcess.add(pool);
					ArrayList relation = new ArrayList();
					relation.add(participant.getId().toUpperCase());
					relation.add(null);
					relationsByPartName.put(name.toUpperCase(), relation);
				}
			}
			ArrayList pools = this.poolsByProcess.get(processId);
			if (pools != null && pools.size() > 0) {
				pools.addAll(poolsByProcess);
			} else {
				this.poolsByProcess.put(processId, poolsByProcess);
			}
			HashMap poolRelationsByProcess = nestedListsByName.get(processId);
			if (poolRelationsByProcess != null && poolRelationsByProcess.size() > 0) {
				poolRelationsByProcess.putAll(relationsByPartName);
			} else {
				nestedListsByName.put(processId, relationsByPartName);
			}
			mapPoolGroups(connection, data, processId);
			mapParticipants(participants, processId, processName, xpdlSchema, data);
		}
	}

	/**
	 * Replaces participant ids from slot 1 of the process's relations. It then syncs the first
	 * workflow process whose name matches processName, ignoring case. A process without
	 * participants receives copies; otherwise its participants' ids are replaced by name lookup.
	 * Relations must already be registered for processId.
	 */
	public void mapParticipants(org.wfmc.x2008.xpdl21.ParticipantsDocument.Participants participants, String processId, String processName, PackageDocument xpdlSchema, UserData data) {
		List participantList = participants.getParticipantList();
		if (participantList != null) {
			for (int i = 0; i < participantList.size(); i++) {
				org.wfmc.x2008.xpdl21.ParticipantDocument.Participant participant = (org.wfmc.x2008.xpdl21.ParticipantDocument.Participant) participantList.get(i);
				// Upper-casing makes the name match the relation keys.
				if (participant.getName() != null) {
					participant.setName(participant.getName().toUpperCase());
				}
				ArrayList relation = nestedListsByName.get(processId).get(participant.getName());
				if (relation != null && relation.size() > 1) {
					participant.setId(relation.get(1).toString());
				}
			}
		}
		PackageType packageElement = xpdlSchema.getPackage();
		if (packageElement.isSetWorkflowProcesses()) {
			if (packageElement.getWorkflowProcesses().getWorkflowProcessList() != null) {
				List processList = packageElement.getWorkflowProcesses().getWorkflowProcessList();
				for (int j = 0; j < processList.size(); j++) {
					ProcessType process = (ProcessType) processList.get(j);
					if (process.getName().equalsIgnoreCase(processName)) {
						if (!process.isSetParticipants()) {
							ParticipantsDocument.Participants pcTarget = process.addNewParticipants();
							process.setParticipants(pcTarget);
							// copyParticipants rewrites ids again: numeric ids are kept and others
							// are replaced by generated ones.
							copyParticipants(participants, process.getParticipants(), data);
							break;
						} else {
							List pcList = process.getParticipants().getParticipantList();
							if (pcList != null) {
								for (int k = 0; k < pcList.size(); k++) {
									ParticipantDocument.Participant participant = (ParticipantDocument.Participant) pcList.get(k);
									ArrayList relation = nestedListsByName.get(processId).get(participant.getName());
									if (relation != null && relation.size() > 1) {
										participant.setId(relation.get(1).toString());
									}
								}
							}
						}
						break;
					}
				}
			}
		}
	}

	private void mapPoolGroups(DBConnection connectionCore, UserData userData,
			String processId) throws DogmaException {
		ArrayList pools = poolsByProcess.get(processId);
		if (pools != null && pools.size() > 0) {
			ArrayList listaIds = new ArrayList();
			listaIds.add(userData.getEnvironmentId());
			for (int i = 0; i < pools.size(); i++) {
				try {
					Integer bpmnGroupId = null;
					if (((PoolVo) pools.get(i)).getPoolName() != null) {
						bpmnGroupId = DesignFacade.getInstance()
								.getBpmnGroupID(connectionCore,
										userData.getEnvironmentId(), (PoolVo)pools.get(i),
										userData);
						if (bpmnGroupId == null)
							throw new DogmaException(
									"No se pudo mapear el Id del Grupo "
											+ rolesByPool.get(processId).get(i)
													.getRolName()
											+ " de XPDL al de Apia.");
						String groupName = ((PoolVo) pools.get(i)).getPoolName();
						if (groupName.equals("admin"))
							bpmnGroupId = 1;
						else if (groupName.equals("busClass"))
							bpmnGroupId = 2;
						if (nestedListsByName.get(processId).containsKey(groupName)) {
							ArrayList temp = nestedListsByName.get(processId)
									.get(groupName);
							if (temp.size() > 1) {
								temp.set(1, bpmnGroupId.toString());
								HashMap<String, String> idMap = new HashMap<String, String>();
								idMap.put(temp.get(0).toString(), bpmnGroupId.toString());
								this.nestedIdMap.put(groupName, idMap);
							}
						}
					}
				} catch (DogmaException e) {
					System.out.println("El grupo "
							+ rolesByPool.get(processId).get(i).getRolName()
							+ " ya existe en Apia.");
					throw e;
				}
			}
		}
	}

	private void setAttributeId(String attName, String attType, Integer value,
			String processId) {
		for (int i = 0; i < xpdlAttributesByProcess.get(processId).size(); i++) {
			AttributeXPDL xpdlAtt = xpdlAttributesByProcess.get(processId).get(i);
			if (xpdlAtt.getName().equalsIgnoreCase(attName)
					&& xpdlAtt.getType().equalsIgnoreCase(attType)) {
				xpdlAtt.setId(value);
				break;
			}
		}
	}

	private void mapAttributes(DBConnection connectionCore, UserData userData,
			String processId, Integer idPrj) throws DogmaException {
		ArrayList<AttributeVo> attributes = attributeVos.get(processId);
		if (attributes != null && attributes.size() > 0) {
			for (int i = 0; i < attributes.size();) {
				AttributeVo tempAtt = attributes.get(i);
				try {
					if (tempAtt != null)
						tempAtt.setPrjId(idPrj);
					AttributeVo att = DesignFacade.getInstance()
							.getBpmnAttribute(connectionCore,
									userData.getEnvironmentId(), tempAtt, userData);
					if (att.getAttId() == null)
						throw new DogmaException(
								"No se pudo mapear el Id del Atributo "
										+ tempAtt.getAttName() + " de XPDL al de Apia.");
					if (tempAtt.getAttType() == null) {
						tempAtt.setAttType(att.getAttType());
						int pos = indexOfAttribute(tempAtt.getAttName(), processId);
						if (pos != -1) {
							AttributeXPDL xpdlAtt = xpdlAttributesByProcess
									.get(processId).get(pos);
							xpdlAtt.setType(tempAtt.getAttType());
						}
					}
					setAttributeId(tempAtt.getAttName(), tempAtt.getAttType(),
							att.getAttId(), processId);
					i++;
				} catch (DogmaException e) {
					System.out.println("El atributo " + tempAtt.getAttName()
							+ " ya existe en Apia.");
					throw e;
				}
			}
		}
	}

	private Dependency findDependency(String id, String processId) {
		ArrayList dependencies = dependenciesByProcess.get(processId);
		for (int i = 0; i < dependencies.size(); i++) {
			Dependency tempDep = (Dependency) dependencies.get(i);
			if (tempDep.getDepId().equalsIgnoreCase(id))
				return tempDep;
		}
		return null;
	}

	private void createBusinessClass(DBConnection connectionCore,
			UserData userData, String newName, boolean nested, String processId,
			String processName) throws DogmaException {
		// Crear Clase de Negocio
		String busClassName = "AutoGenerated_Bus_Class_" + processName + "_"
				+ busClassCounter;
		String path = Parameters.APP_PATH + File.separator + "WEB-INF" + File.separator
				+ "classes" + File.separator + "com" + File.separator
				+ "xpdlGeneratedClasses" + File.separator + busClassName + ".java";
		String packageName = "com.xpdlGeneratedClasses";
		if (writeBusClassSource(path, busClassName, packageName,
				xpdlAttributesByProcess.get(processId), nested)) {
			// Compilar Clase de Negocio
			String cmd = "";
			try {
				cmd = "javac -classpath " + Parameters.APP_PATH + File.separator
						+ "WEB-INF" + File.separator + "classes " + path;
				Runtime.getRuntime().exec(cmd);
			} catch (SecurityException e) {
				System.out.println("Error al Compilar Clase de Negocio Autogenerada. "
						+ e.getMessage());
			} catch (IOException e) {
				System.out.println("Error al Compilar Clase de Negocio Autogenerada. "
						+ e.getMessage());
			} catch (Exception e) {
				System.out.println("Error al Compilar Clase de Negocio Autogenerada. "
						+ e.getMessage());
			}
			// Agregar Clase de Negocio a Apia
			Integer idClass = registerBusinessClass(connectionCore, userData,
					busClassName, packageName + "." + busClassName);
			if (idClass != null) {
				// Registrar la clase en la lista
				ArrayList temp = new ArrayList();
				if (nested)
					newName = findDependency(newName, processId).getTo();
				temp.add(newName);
				temp.add(busClassName.toUpperCase());
				temp.add(idClass.toString());
				if (nested)
					temp.add(false);
				else
					temp.add(true);
				if (busClassesByProcess.get(processId) != null
						&& busClassesByProcess.get(processId).size() > 0)
					busClassesByProcess.get(processId).add(temp);
				else {
					ArrayList classesList = new ArrayList();
					classesList.add(temp);
					busClassesByProcess.put(processId, classesList);
				}
				if (newName == null) {
					if (listsByProcess.get(processId) != null
							&& listsByProcess.get(processId).size() > 0)
						listsByProcess.get(processId).add(temp);
					else {
						ArrayList list = new ArrayList();
						list.add(temp);
						listsByProcess.put(processId, list);
					}
				}
				busClassCounter++;
			} else
				throw new DogmaException(
						"No se pudo obtener el id de la clase de negocio "
								+ busClassName.toUpperCase() + ".");
		}
	}

	private boolean writeBusClassSource(String path, String busClassName,
			String packageName, ArrayList xpdlAttributes, boolean nested) {
		boolean codeGenerated = false;
		try {
			// Crear carpeta para las clases de negocio creadas automaticamente
			// si no existe
			String rutaCarpeta = path.substring(0,
					path.indexOf(busClassName) - 1);
			File rutaCarpetaFile = new File(rutaCarpeta);
			if (!rutaCarpetaFile.exists())
				rutaCarpetaFile.mkdirs();
			// Crear el archivo de codigo
			OutputStreamWriter out = new OutputStreamWriter(
					new FileOutputStream(new File(path)), Parameters.APP_ENCODING);
			BufferedWriter bufferedWriter = new BufferedWriter(out);
			// Imprimir la definicion del paquete
			bufferedWriter.write("package " + packageName + ";\n\n");
			// Imprimir los import de la clase
			bufferedWriter.write("import java.util.Date;\n");
			bufferedWriter.write("import com.talvalor.busClass.ApiaAbstractClass;\n");
			bufferedWriter.write("import com.talvalor.busClass.BusClassException;\n");
			bufferedWriter.write("import com.talvalor.busClass.object.Attribute;\n");
			bufferedWriter.write("import com.talvalor.busClass.object.Process;\n\n");
			// Imprimir la definicion de la clase
			bufferedWriter.write("public class " + busClassName
					+ " extends ApiaAbstractClass {\n\n");
			// Imprimir codigo del metodo principal
			bufferedWriter.write("\tprotected void executeClass() "
					+ "throws BusClassException {\n");
			bufferedWriter.write("\t\tProcess p = this.getCurrentProcess();\n");
			for (int i = 0; i < xpdlAttributes.size(); i++) {
				bufferedWriter.write("\t\tAttribute att_" + i
						+ " = p.getAttribute(\""
						+ toJavaStringContent(((AttributeXPDL) xpdlAttributes.get(i)).getName().toUpperCase())
						+ "\");\n");
				Object value = ((AttributeXPDL) xpdlAttributes.get(i)).getValue();
				if (value == null)
					bufferedWriter.write("\t\tatt_" + i + ".setValue(" + value + ");\n");
				else {
					// Se prueba el valor como fecha, entero, long, double y por ultimo texto
					try {
						Date dateValue = DateFormat.getInstance().parse((String) value);
						bufferedWriter.write("\t\tatt_" + i + ".setValue(new Date(" + dateValue.getTime() + "L));\n");
					} catch (ParseException e1) {
						try {
							Integer.parseInt((String) value);
							bufferedWriter.write("\t\tatt_" + i + ".setValue(Integer.valueOf(" + value + "));\n");
						} catch (NumberFormatException e2) {
							try {
								Long.parseLong((String) value);
								bufferedWriter.write("\t\tLong dateValue_" + i + " = new Long(\"" + ((String)value) + "\");\n");
								bufferedWriter.write("\t\tatt_" + i + ".setValue(new Date(dateValue_" + i + ".longValue()));\n");
							} catch (NumberFormatException e3) {
								try {
									Double.parseDouble((String) value);
									bufferedWriter.write("\t\tatt_" + i + ".setValue(Double.valueOf(" + value + "));\n");
								} catch (NumberFormatException e4) {
									if (value instanceof String) {
										String escaped = toJavaStringContent(value.toString());
										bufferedWriter.write("\t\tatt_" + i + ".setValue(\"" + escaped + "\");\n");
									}
								}
							}
						}
					}
				}
			}
			if (nested)
				bufferedWriter.write("\t\tp.persist();\n");
			bufferedWriter.write("\t}\n");// Close main()
			bufferedWriter.write("}\n");// Close Class
			bufferedWriter.flush();
			bufferedWriter.close();
			out.close();
			codeGenerated = true;
		} catch (FileNotFoundException e) {
			System.out.println("Error al crear el archivo destino.");
		} catch (SecurityException e) {
			System.out.println("Error con los permisos del archivo destino.");
		} catch (UnsupportedEncodingException e) {
			System.out.println("Excepción de encoding no soportado.");
		} catch (IOException e) {
			System.out.println("Excepción de E/S al escribir el archivo.");
		} catch (Exception e) {
			System.out.println("Error genérico.");
		}
		return codeGenerated;
	}

	private static String toJavaStringContent(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	private Integer registerBusinessClass(DBConnection connectionCore,
			UserData userData, String name, String executable)
			throws DogmaException {
		// Crear el vo
		BusClassVo busClassVo = new BusClassVo();
		busClassVo.setBusClaNameCmp(name.toUpperCase());
		busClassVo
				.setBusClaDescCmp("Clase de Negocio Autogenerada Por Importación de Documento XPDL.");
		busClassVo.setBusClaTypeCmp(BusClassVo.TYPE_JAVA_PROGRAMMING);
		busClassVo.setBusClaExecutableCmp(executable);
		busClassVo.setBusClaUrlCmp(null);
		busClassVo.setBusClaViewCmp(null);
		busClassVo.setDbConId(null);
		busClassVo.setPrjIdCmp(null);
		busClassVo.setBusClaParams(null);
		try {
			return DesignFacade.getInstance()
					.getBpmnBusClassID(connectionCore,
							userData.getEnvironmentId(), busClassVo, userData)
					.getBusClaId();
		} catch (DogmaException e) {
			System.out.println("No se pudo crear la clase de negocio "
					+ name.toUpperCase() + " para realizar el mapeo con atributos de Apia.");
			throw e;
		}
	}

	private Integer createEntity(DBConnection connectionCore,
			DBConnection connectionMeta, UserData userData, String name)
			throws DogmaException {
		// 1. Validar que la entidad tenga un nombre
		if (name != null && name.length() > 0) {
			// 2. Crear el vo
			BusEntityVo busEntVo = new BusEntityVo();
			busEntVo.setBusEntNameCmp("ENT_" + name.toUpperCase());
			busEntVo.setBusEntTitleCmp("ENT_" + name);
			busEntVo.setBusEntDescCmp("Entidad Autogenerada Por Importación de Proceso XPDL.");
			busEntVo.setBusEntAdminTypeCmp("P");
			if (busEntVo.getBusEntAllowUpdInst() == null)
				busEntVo.setBusEntAllowUpdInstCmp("N");
			busEntVo.setBusEntIdeNumCmp("A");
			busEntVo.setBusEntIdePreCmp("N");
			busEntVo.setBusEntIdePosCmp("N");
			busEntVo.setFlagValue(0, false);
			busEntVo.setFlagValue(3, false);
			StringBuffer emptyDataBuffer = new StringBuffer();
			emptyDataBuffer.append(XMLTags.XML_HEAD);
			emptyDataBuffer.append("<").append("ENTITY_DEFINITION")
					.append(">");
			emptyDataBuffer.append("<").append("EVENTS")
					.append("/>");
			emptyDataBuffer.append("</")
					.append("ENTITY_DEFINITION").append(">");
			// 3. Ingresar la nueva entidad en Apia o retornar la existente
			try {
				Integer idEnt = DesignFacade.getInstance().getBpmnEntityID(
						connectionCore, connectionMeta, userData.getEnvironmentId(),
						busEntVo, userData);
				if (idEnt == null)
					throw new DogmaException("No se pudo mapear el Id de la Entidad "
							+ name + " de XPDL al de Apia.");
				return idEnt;
			} catch (DogmaException e) {
				System.out
						.println("No se pudo ingresar la entidad ENT_" + name
								+ " correspondiente a la importación XPDL.");
				throw e;
			}
		}
		// No existe nombre suficiente para ingresar la nueva entidad
		return null;
	}

	private void setActivityApiaId(Integer taskId,
			ArrayList<ActivityXPDL> actList, String taskName) {
		for (int i = 0; i < actList.size(); i++) {
			ActivityXPDL tempAct = actList.get(i);
			if (tempAct.getType().equals("T") && tempAct.getName() != null
					&& tempAct.getName().equalsIgnoreCase(taskName)) {
				tempAct.setApiaId(taskId.toString());
			}
		}
	}

	private Integer findTaskIdByName(String taskName) {
		Collection<ArrayList<TskDefinitionVo>> allTasks = taskDefinitions2
				.values();
		Iterator<ArrayList<TskDefinitionVo>> i = allTasks.iterator();
		while (i.hasNext()) {
			ArrayList<TskDefinitionVo> tasks = i.next();
			for (int j = 0; j < tasks.size(); j++) {
				TskDefinitionVo tempTask = tasks.get(j);
				if (tempTask.getTskName().equalsIgnoreCase(taskName)
						&& tempTask.getTskId() != null)
					return tempTask.getTskId();
			}
		}
		return null;
	}

	private void mapTasks(DBConnection connectionCore, UserData userData,
			String processId) throws DogmaException {
		ArrayList<TskDefinitionVo> tasks = taskDefinitions2.get(processId);
		if (tasks != null) {
			for (int i = 0; i < tasks.size();) {
				try {
					Integer originalId = tasks.get(i).getTskId();
					Integer id = DesignFacade.getInstance().getBpmnTaskID(
							connectionCore, userData.getEnvironmentId(), tasks.get(i),
							userData);
					if (id == null)
						id = findTaskIdByName(tasks.get(i).getTskName());
					if (id != null) {
						mappedIds.put(originalId, id);
						HashMap<String, Integer> taskMap = new HashMap<String, Integer>();
						taskMap.put(tasks.get(i).getTskName().toUpperCase(), id);
						countsByIdAndName.put(originalId, taskMap);
						setActivityApiaId(id, activitiesByProcess.get(processId),
								tasks.get(i).getTskName());
						i++;
					} else
						throw new DogmaException("No se pudo mapear el Id de la Tarea "
								+ tasks.get(i).getTskName() + " de XPDL al de Apia.");
				} catch (DogmaException e) {
					System.out.println("No se pudo crear la tarea "
							+ tasks.get(i).getTskName() + " en Apia.");
					throw e;
				}
			}
		}
	}

	private void createTask(UserData userData, String originalId, String name,
			String task_resume, String description, ArrayList<TskDefinitionVo> tsksList) {
		if (name != null && name.length() > 0) {
			TskDefinitionVo tempTaskVo = new TskDefinitionVo();
			tempTaskVo.setTskNotGeneric(null, userData.getEnvironmentId());
			tempTaskVo.setTskNotMessages(null, userData.getEnvironmentId(),
					userData.getLabelSetId(), userData.getLangId());
			HashMap notGeneric = null;
			Integer tskId = null;
			try {
				tskId = Integer.valueOf(originalId);
			} catch (NumberFormatException e) {
				tskId = Integer.valueOf(generatedIds.get(originalId));
			}
			tempTaskVo.setTskId(tskId);
			tempTaskVo.setTskName(toDbName(name));
			tempTaskVo.setTskTitle(name);
			tempTaskVo.setTskDesc(description);
			tempTaskVo.setImgPath(null);
			tempTaskVo.setFlagValue(3, false);
			tempTaskVo.setTskExeTemplateCmp(null);
			tempTaskVo.setTskMaxDurationCmp(0);
			tempTaskVo.setTskAlertDurationCmp(0);
			tempTaskVo.setTskAlertTypeCmp(null);
			HashMap notMessages = null;
			Iterator iterator1 = tempTaskVo.getTskNotGeneric().keySet().iterator();
			while (iterator1.hasNext()) {
				Object key = iterator1.next();
				TskNotificationVo tempNot = tempTaskVo
						.getTskNotGeneric().get(key);
				tempNot.setEnvId(userData.getEnvironmentId());
				tempNot.setTskNotOnAcquiredCmp(null);
				tempNot.setTskNotOnAlarmCmp(null);
				tempNot.setTskNotOnAsignedCmp(null);
				tempNot.setTskNotOnCompleteCmp(null);
				tempNot.setTskNotOnOverdueCmp(null);
				tempNot.setTskNotOnReleaseCmp(null);
				tempNot.setTskNotOnReasignCmp(null);
				tempNot.setTskNotOnElevateCmp(null);
				tempNot.setTskNotOnDelegateCmp(null);
			}
			tempTaskVo.setTskNotPoolAsign(new ArrayList());
			tempTaskVo.setTskNotPoolCompleat(new ArrayList());
			tempTaskVo.setTskNotPoolAlert(new ArrayList());
			tempTaskVo.setTskNotPoolOverdue(new ArrayList());
			tempTaskVo.setTskNotPoolRelease(new ArrayList());
			tempTaskVo.setTskNotPoolAcquired(new ArrayList());
			tempTaskVo.setTskNotPoolReasign(new ArrayList());
			tempTaskVo.setTskNotPoolElevate(new ArrayList());
			tempTaskVo.setTskNotPoolDelegate(new ArrayList());
			TskNotMessageVo tempMessage = null;
			tempMessage = new TskNotMessageVo();
			tempMessage.setTskNotEvent(TskNotMessageVo.NOTIFICATION_EVENT_ASIGN);
			tempMessage.setTskNotMessage(LabelManager.getName(
					userData.getLabelSetId(), userData.getLangId(), "lblTskNotMesTxtC"));
			tempTaskVo.setTskNotMessage(tempMessage);
			tempMessage = new TskNotMessageVo();
			tempMessage.setTskNotEvent(TskNotMessageVo.NOTIFICATION_EVENT_COMPLEAT);
			tempMessage.setTskNotMessage(LabelManager.getName(
					userData.getLabelSetId(), userData.getLangId(), "lblTskNotMesTxtE"));
			tempTaskVo.setTskNotMessage(tempMessage);
			tempMessage = new TskNotMessageVo();
			tempMessage.setTskNotEvent(TskNotMessageVo.NOTIFICATION_EVENT_ALERT);
			tempMessage.setTskNotMessage(LabelManager.getName(
					userData.getLabelSetId(), userData.getLangId(), "lblTskNotMesTxtA"));
			tempTaskVo.setTskNotMessage(tempMessage);
			tempMessage = new TskNotMessageVo();
			tempMessage.setTskNotEvent(TskNotMessageVo.NOTIFICATION_EVENT_OVERDUE);
			tempMessage.setTskNotMessage(LabelManager.getName(
					userData.getLabelSetId(), userData.getLangId(), "lblTskNotMesTxtO"));
			tempTaskVo.setTskNotMessage(tempMessage);
			tempMessage = new TskNotMessageVo();
			tempMessage.setTskNotEvent(TskNotMessageVo.NOTIFICATION_EVENT_RELEASE);
			tempMessage.setTskNotMessage(LabelManager.getName(
					userData.getLabelSetId(), userData.getLangId(), "lblTskNotMesTxtR"));
			tempTaskVo.setTskNotMessage(tempMessage);
			tempMessage = new TskNotMessageVo();
			tempMessage.setTskNotEvent(TskNotMessageVo.NOTIFICATION_EVENT_ACQUIRED);
			tempMessage.setTskNotMessage(LabelManager.getName(
					userData.getLabelSetId(), userData.getLangId(), "lblTskNotMesTxtQ"));
			tempTaskVo.setTskNotMessage(tempMessage);
			tempMessage = new TskNotMessageVo();
			tempMessage.setTskNotEvent(TskNotMessageVo.NOTIFICATION_EVENT_REASIGN);
			tempMessage.setTskNotMessage(LabelManager.getName(
					userData.getLabelSetId(), userData.getLangId(), "lblTskNotMesTxtS"));
			tempTaskVo.setTskNotMessage(tempMessage);
			tempMessage = new TskNotMessageVo();
			tempMessage.setTskNotEvent(TskNotMessageVo.NOTIFICATION_EVENT_ELEVATE);
			tempMessage.setTskNotMessage(LabelManager.getName(
					userData.getLabelSetId(), userData.getLangId(), "lblTskNotMesTxtV"));
			tempTaskVo.setTskNotMessage(tempMessage);
			tempMessage = new TskNotMessageVo();
			tempMessage.setTskNotEvent(TskNotMessageVo.NOTIFICATION_EVENT_DELEGATE);
			tempMessage.setTskNotMessage(LabelManager.getName(
					userData.getLabelSetId(), userData.getLangId(), "lblTskNotMesTxtD"));
			tempTaskVo.setTskNotMessage(tempMessage);
			tempTaskVo.setPrjIdCmp(null);
			tempTaskVo.setFlagValue(5, false);
			tempTaskVo.setTskGruReasignCmp(null);
			tsksList.add(tempTaskVo);
			taskDefinitions.add(tempTaskVo);
		} else
			System.out
					.println("No se pudo hacer el mapeo a la tarea de Apia, la actividad no tiene nombre.");
	}  

	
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
			procDef.setFlagValueCmp(ProcessVo.FLAG_HIDDE_FUNCTIONALITY, false);
			// Of these status flags only 9 is turned on. Flags 13 and 18 are not set here, while
			// the template path copies them.
			procDef.setFlagValueCmp(ProcessVo.FLAG_CREATE_FUNCTIONALITY, false);
			procDef.setFlagValueCmp(ProcessVo.FLAG_DELEGATE, false);
			procDef.setFlagValueCmp(ProcessVo.FLAG_MSG_PROCESS_CREATED, true);
			procDef.setFlagValueCmp(ProcessVo.FLAG_MSG_ENTITY_CREATED, false);
			procDef.setFlagValueCmp(ProcessVo.FLAG_MSG_CUSTOM_CREATED, false);
			procDef.setFlagValueCmp(ProcessVo.FLAG_PUBLISH_RSS, false);
			procDef.setFlagValueCmp(ProcessVo.FLAG_FORCE_EMBED_SIGNATURE, false);
			procDef.setFlagValueCmp(ProcessVo.FLAG_EMBED_SIGNATURE, false);
			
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
	 			defaultPronot = procDef.getProNotGeneric().get(itProNot.next());
	 			defaultPronot.setEnvId(oUserData.getEnvironmentId());
	 			defaultPronot.setProNotOnCreateCmp(null);
	 			defaultPronot.setProNotOnEndCmp(null);
	 			defaultPronot.setProNotOnAlertCmp(null);
	 			defaultPronot.setProNotOnOverdueCmp(null);
			}
			
			procDef.setProAlertTypeCmp(null);

			procDef.setFlagValueCmp(ProcessVo.FLAG_HAS_NOTIFICATIONS, false);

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
				
				if(xpdlAttribute.getType().equalsIgnoreCase(AttributeVo.TYPE_STRING)) {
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
				} else if(xpdlAttribute.getType().equalsIgnoreCase(AttributeVo.TYPE_NUMERIC)) {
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
				} else if(xpdlAttribute.getType().equalsIgnoreCase(AttributeVo.TYPE_DATE)) {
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
			procDef.setFlagValueCmp(ProcessVo.FLAG_LIB_TASKS, false);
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
			procDef.setFlagValueCmp(ProcessVo.FLAG_HIDDE_FUNCTIONALITY, pdtv.getFlagValue(ProcessVo.FLAG_HIDDE_FUNCTIONALITY));
			procDef.setFlagValueCmp(ProcessVo.FLAG_CREATE_FUNCTIONALITY, pdtv.getFlagValue(ProcessVo.FLAG_CREATE_FUNCTIONALITY));
			procDef.setFlagValueCmp(ProcessVo.FLAG_DELEGATE, pdtv.getFlagValue(ProcessVo.FLAG_DELEGATE));
			procDef.setFlagValueCmp(ProcessVo.FLAG_MSG_PROCESS_CREATED, pdtv.getFlagValue(ProcessVo.FLAG_MSG_PROCESS_CREATED));
			procDef.setFlagValueCmp(ProcessVo.FLAG_MSG_ENTITY_CREATED, pdtv.getFlagValue(ProcessVo.FLAG_MSG_ENTITY_CREATED));
			procDef.setFlagValueCmp(ProcessVo.FLAG_MSG_CUSTOM_CREATED, pdtv.getFlagValue(ProcessVo.FLAG_MSG_CUSTOM_CREATED));
			procDef.setFlagValueCmp(ProcessVo.FLAG_DONT_ALLOW_CALENDAR_CHANGE, pdtv.getFlagValue(ProcessVo.FLAG_DONT_ALLOW_CALENDAR_CHANGE));
			procDef.setFlagValueCmp(ProcessVo.FLAG_PUBLISH_RSS, pdtv.getFlagValue(ProcessVo.FLAG_PUBLISH_RSS));
			procDef.setFlagValueCmp(ProcessVo.FLAG_FORCE_EMBED_SIGNATURE, pdtv.getFlagValue(ProcessVo.FLAG_FORCE_EMBED_SIGNATURE));
			procDef.setFlagValueCmp(ProcessVo.FLAG_EMBED_SIGNATURE, pdtv.getFlagValue(ProcessVo.FLAG_EMBED_SIGNATURE));
			procDef.setFlagValueCmp(ProcessVo.FLAG_LIB_TASKS, pdtv.getFlagValue(ProcessVo.FLAG_LIB_TASKS));
			procDef.setFlagValueCmp(ProcessVo.FLAG_ALLOW_MONITOR_DOCUMENT, pdtv.getFlagValue(ProcessVo.FLAG_ALLOW_MONITOR_DOCUMENT));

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

			procDef.setFlagValueCmp(ProcessVo.FLAG_HAS_NOTIFICATIONS, pdtv.getFlagValue(ProcessVo.FLAG_HAS_NOTIFICATIONS));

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
	}                                                                 //Indica si alguna vez se ha creado un proceso en Apia.

    //Método que recibe la colección de HashMaps con la información de los procesos de cada documento cargado.
    private void createDocumentProcesses(DBConnection con, UserData ud, String pack, boolean all, String proId, List<org.wfmc.x2008.xpdl21.ProcessType> xpdlProcesses, 
            String xmlBpmnPackage, boolean override, boolean update, PackageDocument packageDoc, Integer mdlId,
            Boolean isTemplate, String folderPath, ProDefinitionVo tempProDef, boolean addPermits, String curPath) throws DogmaException {
        // Every entry in processesByDocument is a list of name (0), process id (1),
        // ProcessChildren (2) and a Boolean created flag (3). With all set, every process of the
        // document pack is handled; otherwise only proId and the in-package subprocesses it
        // reaches.
        boolean allChildsOk = true;
        
        if (all) {
            Collection pred = this.processesByDocument.get(pack).values();
            
            Iterator it = pred.iterator();
 
            while (it.hasNext()) {
                
                ArrayList p = (ArrayList) it.next();
                
                ProcessChildren children = (ProcessChildren) p.get(2);
                
                // Index 3 must hold a non-null Boolean; unboxing a null flag throws
                // NullPointerException.
                if (!children.getHasSubFlow() && (Boolean) p.get(3) == false) { //Proceso sin subprocesos
                    
                    // The definition is built from an XPDL that keeps only this process, while the
                    // full package text is still passed alongside it.
                    String newXmlBpmnPackage = getXMLProcessMap(ud, (String) p.get(1), xmlBpmnPackage);
                    
                    ProDefinitionVo pdVo = createProDefinition(con, ud, (String) p.get(0), null, newXmlBpmnPackage, (String) p.get(1), 
                            xmlBpmnPackage, packageDoc, mdlId, null, tempProDef, curPath);
                    
                    //Crear el subproceso...
                    boolean res = insertProcess(con, ud, pdVo, (String) p.get(1), override, null, null, null, addPermits, null);
                    
                    if (res) {
                        p.set(3, true); //Actualizar el status.
                        
                        // descriptionsByProcess is keyed by process name (index 0), so an entry is
                        // found only when that name matches exactly.
                        String processDescription = this.descriptionsByProcess.get(p.get(0));
                        if (processDescription != null) { //Actualizar los hijos del padre relacionado si es que existe el valor de la descripción.
                            // Marks this process as a created child of the related parent, so the
                            // parent's children can pass the created check in a later pass.
                            markChildCreated(pack, processDescription, p);
                        }
                    }                        
                    else
                        throw new DogmaException("No se pudo crear el proceso " + p.get(0) + " en Apia.");
                    
                }
                else { //Proceso tiene subprocesos o ya fue creado (no debe ocurrir).
                    
                    if (children.getHasSubFlow()) {
                        ArrayList<ProcessChild> childs = (ArrayList<ProcessChild>) children.getChilds();
                        
                        for (int i = 0; i < childs.size(); i++) {

                            ProcessChild curChild = childs.get(i);

                            if (!curChild.getCreated()) {

                                if (!containsProcess(curChild.getActName(), pack)) {

                                    //Manda llamar el método para leer el contenido XPDL de cada proceso...
                                    try {
                                        
                                        // A child without a package reference is skipped in this
                                        // mode and stays uncreated.
                                        if (curChild.getFullPackRef()!=null && curChild.getFullPackRef().length() > 0) {
                                            
                                            readXPDL(con, curChild.getFullPackRef(), null, null, null, null, ud, false, 
                                                curChild.getSubFlowId(), override, update, null, null, null, isTemplate, 
                                                    folderPath, tempProDef, addPermits, null);
                                        }
                                        
                                    } catch (DogmaException ex) {
                                        
                                        throw new DogmaException("Error al leer la definición del proceso " + 
                                            curChild.getActName() + " en el documento: " + 
                                                curChild.getFullPackRef() + ".");
                                    }
                                }
                                else {  //Validar que no sea él mismo...
                                    
                                    // A subflow that names its own parent counts as created, so a
                                    // self-referencing process does not wait for itself.
                                    if (curChild.getActName().equalsIgnoreCase(curChild.getParentName())) {
                                        curChild.setCreated(true);
                                    }
                                    else {
                                        allChildsOk = false;
                                    }
                                }
                            }
                        }

                        if (allChildsOk == false) {
                            p.set(3, false);
                        }
                        else {
                            String newXmlBpmnPackage = getXMLProcessMap(ud, (String) p.get(1), xmlBpmnPackage);
                            
                            ProDefinitionVo pdVo = createProDefinition(con, ud, (String) p.get(0), null, newXmlBpmnPackage, (String) p.get(1), 
                                    xmlBpmnPackage, packageDoc, mdlId, null, tempProDef, curPath);
                            
                            boolean res = insertProcess(con, ud, pdVo, (String) p.get(1), override, null, null, null, addPermits, null);

                            if (res) {
                                p.set(3, true); //Se actualiza el status.
                            }                        
                            else
                                throw new DogmaException("No se pudo crear el proceso " + p.get(0) + " en Apia.");
                        }
                    }
                }
            }
            
            // Second walk over the same entries: any false flag at index 3 triggers another full
            // pass.
            Iterator iter = pred.iterator();
 
            boolean allCreated = true;
 
            while (iter.hasNext()) {
                
                ArrayList proc = (ArrayList) iter.next();
                
                if ((Boolean) proc.get(3) == false) {
                    allCreated = false;
                    break;
                }
            }
            
            // Passes repeat until every flag is true. Each pass must turn at least one flag true,
            // or the recursion does not end.
            if (!allCreated) {
                createDocumentProcesses(con, ud, pack, true, null, xpdlProcesses, xmlBpmnPackage, override, update, 
                        packageDoc, mdlId, isTemplate, folderPath, tempProDef, addPermits, curPath);
            }

        }
        else {

            boolean allCreated = true;
            
            HashMap<String,ArrayList> processes = this.processesByDocument.get(pack);
            
            // The lookup is by process id (index 1), ignoring case.
            ArrayList proc = findProcessEntry(processes.values(), proId);
            
            if (proc != null) {

                ProcessChildren children = (ProcessChildren) proc.get(2);
                
                if (!children.getHasSubFlow() && (Boolean) proc.get(3) == false) { //Proceso sin subprocesos

                    String newXmlBpmnPackage = getXMLProcessMap(ud, (String) proc.get(1), xmlBpmnPackage);

                    ProDefinitionVo pdVo = createProDefinition(con, ud, (String) proc.get(0), null, newXmlBpmnPackage, (String) proc.get(1), 
                            xmlBpmnPackage, packageDoc, mdlId, null, tempProDef, curPath);

                    //Crear el subproceso...
                    boolean res = insertProcess(con, ud, pdVo, (String) proc.get(1), override, null, null, null, addPermits, null);

                    if (res) {
                        proc.set(3, true); //Actualizar el status.
                        
                        String processDescription = this.descriptionsByProcess.get(proc.get(0));
                        if (processDescription != null) { //Actualizar los hijos del padre relacionado si es que existe el valor de la descripción.
                            markChildCreated(pack, processDescription, proc);
                        }
                    }                    
                    else
                        throw new DogmaException("No se pudo crear el proceso " + proc.get(0) + " en Apia.");

                }
                else { //Proceso tiene subprocesos o ya fue creado (no debe ocurrir).

                    if (children.getHasSubFlow()) {

                        ArrayList<ProcessChild> childs = (ArrayList<ProcessChild>) children.getChilds();
                        
                        for (int i = 0; i < childs.size(); i++) {

                            ProcessChild curChild = childs.get(i);

                            if (!curChild.getCreated()) {

                                // The child is defined in another package, so that package is read
                                // before this parent can be built.
                                if (!containsProcess(curChild.getActName(), pack)) {

                                    //Manda llamar el método para leer el contenido XPDL de cada proceso...
                                    try {
                                        
                                        if (curChild.getFullPackRef()!=null && curChild.getFullPackRef().length() > 0) {
                                            
                                            readXPDL(con, curChild.getFullPackRef(), null, null, null, null, ud, false,
                                                curChild.getSubFlowId(), override, update, null, null, null, isTemplate, 
                                                    folderPath, tempProDef, addPermits, null);
                                        }
                                        else {
                                            // Unlike the all mode, a missing package reference is
                                            // reported on standard output, and the loop moves on.
                                            System.out.println("Ha ocurrido un error: El nombre de la tarea correspondiente al subproceso, no tiene el mismo nombre que el proceso " +
                                                proc.get(0) + ".");
                                        }
                                        
                                    } catch (DogmaException ex) {
                                        
                                        throw new DogmaException("Error al leer la definición del proceso " + 
                                            curChild.getActName() + " en el documento: " + 
                                                curChild.getFullPackRef());
                                    }
                                } 
                                else { //El subproceso ya existe... volver a llamar el análisis para los hijos de este proceso.
                                    // The subprocess lives in this package. It is built
                                    // depth-first, and the parent stays pending until a call in
                                    // which no child needed work.
                                    allCreated = false;

                                    createDocumentProcesses(con, ud, pack, false, curChild.getSubFlowId(), 
                                            xpdlProcesses, xmlBpmnPackage, override, update, packageDoc, mdlId, 
                                                isTemplate, folderPath, tempProDef, addPermits, "");
                                }
                            }                        
                        }
                        
                        // The parent is inserted only when every child was already created before
                        // this call.
                        if (allCreated == false) {
                            proc.set(3, false);
                        }
                        else { //Todos los subprocesos de éste, han sido creados.
                            
                            String newXmlBpmnPackage = getXMLProcessMap(ud, (String) proc.get(1), xmlBpmnPackage);
                            
                            ProDefinitionVo pdVo = createProDefinition(con, ud, (String) proc.get(0), null, newXmlBpmnPackage, (String) proc.get(1), 
                                    xmlBpmnPackage, packageDoc, mdlId, null, tempProDef, curPath);
                            
                            boolean res = insertProcess(con, ud, pdVo, (String) proc.get(1), override, null, null, null, addPermits, null);

                            if (res) {
                                //Se actualiza el status.
                                proc.set(3, true);
                            } 
                            else
                                throw new DogmaException("No se pudo crear el proceso " + proc.get(0) + " en Apia.");
                        }
                    }
                }
            }
            else //El subproceso no existe en el documento.
                throw new DogmaException("No se encontró el proceso con id: " + proId + " en el documento: " + pack + ".");
        }
    }
    
/************************************************************************/
    
    //Método para encontrar dentro de todos los procesos cargados, el proceso a mapear.
    private ArrayList findProcessEntry(Collection processes, String proId) {
        
        // Returns the first entry whose id at index 1 equals proId, ignoring case, or null when
        // none matches. Index 1 must be a non-null String.
        Iterator iter = processes.iterator();
 
        while (iter.hasNext()) {
            ArrayList proc = (ArrayList) iter.next();
            if (((String)proc.get(1)).equalsIgnoreCase(proId)){
                return proc;
            }
        }
                
        return null;
    }
    
    //Método para encontrar dentro de todos los procesos cargados, el proceso por nombre.
    private ArrayList findProcessEntryByName(String proName) {
 
        Iterator it  = this.processesByDocument.values().iterator();
        
        while (it.hasNext()) {
           
            HashMap values = (HashMap) it.next();
            
            // The key lookup is exact. The case-insensitive check of index 0 only confirms a key
            // that already matched.
            if (values.containsKey(proName)) {
                
                ArrayList proc = (ArrayList) values.get(proName);
                
                if (((String)proc.get(0)).equalsIgnoreCase(proName))
                    return proc;
            }
        }
                
        return null;
    }
    
    //Método para cargar una definición de proceso a Apia.
    private boolean insertProcess(DBConnection con, UserData ud, ProDefinitionVo pdVo, String proId,
            boolean override, Collection docTypeVos, Collection<MonProFormVo> monProFormVos, 
            Collection<ObjAccessVo> lstObjAccessVos, boolean addPermits, Collection<DocTypePermittedVo> userDocTypeVos) 
            throws DogmaException {

        int sid = 0;
        boolean res = false;
        Object sess = null;
        
        try {
            
            Integer iProId;
            
            //Determinar si el proId es númerico o cadena.
            try {
                // The XPDL id is stored as given, before any replacement by a generated id.
                pdVo.setProXpdlId(proId);
                iProId = Integer.valueOf(proId);
            } catch (NumberFormatException ex) {
                // A non-numeric id must have a numeric entry in generatedIds. Otherwise the parse
                // below throws NumberFormatException, which this method does not catch.
                proId = this.generatedIds.get(proId);
            }
            
            iProId = Integer.valueOf(proId);
            
            // Holds only the result of the latest insertion; each call replaces it.
            this.apiaProcessIds = DesignFacade.getInstance().insertBpmnProcess(con, null, pdVo, docTypeVos, monProFormVos, 
                    lstObjAccessVos, true, null, null, null, null, null, false, false, null, ud, !override, addPermits, userDocTypeVos);
            
            // When the thread carries a "permsProjVo" collection, every inserted definition is
            // added to it.
            Collection permsProjVos = (Collection) ThreadData.get("permsProjVo");
            
            if (permsProjVos != null)
                permsProjVos.add(pdVo);
            
            //Obtener el Id de proceso de Apia...
            Integer apiaProcessId = pdVo.getProId();
            
            // The Apia id is read from pdVo after insertion, so the insert call has to fill it in.
            if (apiaProcessId == null)
                throw new DogmaException("No se pudo realizar el mapeo entre el Process Id de Xpdl y el de Apia.");
            
            // Later lookups key definitions by upper-case name; a second process with the same
            // name replaces the first.
            this.processDefinitions.put(pdVo.getProName().toUpperCase(), pdVo);
            // Maps the numeric XPDL id, or its generated id, to the Apia id. A repeated id
            // overwrites the earlier mapping.
            this.mappedIds.put(iProId, apiaProcessId); //Agregar el Id de mapeo de XPDL a Apia.
            
            res = true;
            this.loaded = true;
        } catch (DogmaException ex) {
            
            // Whenever this method returns, the result is true; failures reach the caller as
            // DogmaException after this message.
            System.out.println("No se pudo crear el proceso " + pdVo.getProName().toUpperCase() + " en Apia.");
            throw ex;
        }

        return res;
    }
    
    /**
     * Changes the given dependencies in place and returns the same list.
     */
    private ArrayList setDependenciesFrom(ArrayList dependencies, String fromId) {
        
        for (int i = 0; i < dependencies.size(); i++) {
            ((Dependency)dependencies.get(i)).setFrom(fromId);
        }
        
        return dependencies;
    }
    
    /**
     * Returns null when the process has no id list or an empty one. For ids "3", "12" and "7" it
     * returns 12. Every id must parse as an int, and the result is never below 0.
     */
    private Integer findMaxUsedId(String processId) {
        int maxId = 0;
        
        ArrayList proActivityIds = this.activityIds.get(processId);
        
        if (proActivityIds != null) {
            if (proActivityIds.size() > 0) {
                for (int i = 0; i < proActivityIds.size(); i++) {
                    String currentId = (String) proActivityIds.get(i);
                    int num = Integer.parseInt(currentId);
                    if (num > maxId)
                        maxId = num;
                }
            }
            else
                return null;
        }
        else
            return null;
        
        return maxId;
    }
    
    private String findElementIdByXpdlId(String xpdlId, String processId) {
        
        // The process must have an entry in activitiesByProcess. The XPDL id is matched ignoring
        // case, and null means no activity matched.
        for (int i = 0; i < this.activitiesByProcess.get(processId).size(); i++) {
            ActivityXPDL act = this.activitiesByProcess.get(processId).get(i);
            if (act.getXpdlId().equalsIgnoreCase(xpdlId))
                return act.getElementId();
        }
        
        return null;
    }
    
    private ArrayList findDependenciesFrom(String elementId, String processId) {
        ArrayList selDeps = new ArrayList();
        
        // The process must have a dependency list. Sources are compared to elementId ignoring
        // case, and a new list is returned.
        for (int i = 0; i < this.dependenciesByProcess.get(processId).size(); i++) {
            Dependency dep = this.dependenciesByProcess.get(processId).get(i);
            if (dep.getFrom().equalsIgnoreCase(elementId))
                selDeps.add(dep);
        }
        
        return selDeps;
    }
    
    private ArrayList findEntryByName(String entityName, String processId) {
        
        if (this.busClassesByProcess.get(processId) != null) {
            
            for (int i = 0; i < this.busClassesByProcess.get(processId).size(); i++) {
                // Entries that are null or have a null name at position 0 are skipped. The name is
                // matched ignoring case.
                ArrayList curEntry = (ArrayList) this.busClassesByProcess.get(processId).get(i);
                if (curEntry != null) {
                    if (curEntry.get(0) != null) {
                        if (((String)curEntry.get(0)).equalsIgnoreCase(entityName))
                            return curEntry;
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Puts an AND gateway in front of a group of dependencies. A new dependency runs from the
     * group's source to the gateway, and the group is then repointed to start at the gateway.
     * Returns only the new dependency, or an empty list when the group is empty or null, or when
     * the process has no used ids.
     */
    private ArrayList addAndGateway(ArrayList dependencies, String processId, double x, double y) {
        ArrayList newDependencies = new ArrayList();
        Dependency resDep;
        
        if (dependencies != null) {
           
            if (dependencies.size() > 0) {
                Integer _maxId = findMaxUsedId(processId);

                if (_maxId != null) {
                    
                    // Only the first dependency's source is read, so the group must share one
                    // source.
                    Dependency curDep = (Dependency)dependencies.get(0);
                    
                    //Crear una dependencia, que se debe agregar al inicio de las mismas...
                    resDep = new Dependency();
                    resDep.setFrom(curDep.getFrom());
                    
                    // With a highest used id of 14, the new dependency gets id "15" and the
                    // gateway XPDL id "16"; both are recorded as used.
                    String newId = String.valueOf(_maxId + 1);
                    
                    ArrayList proActivityIds = this.activityIds.get(processId);
                    
                    proActivityIds.add(newId);
                    
                    resDep.setDepId(newId);
                    
                    newId = String.valueOf(_maxId + 2);
                    proActivityIds.add(newId);
                    resDep.setTo(newId);
                    
                    resDep.setLoopback(false);
                    resDep.setCondition("");
                    resDep.setName("");
                    
                    newDependencies.add(resDep);
                    this.dependenciesByProcess.get(processId).add(resDep);
                    
                    //Crear la activityXpdl de tipo gateway...
                    ArrayList allActivities = this.activitiesByProcess.get(processId);
                    ActivityXPDL actXpdl = new ActivityXPDL();
                    
                    
                    // When no numeric element id exists, the new dependency and both ids stay
                    // registered, but no gateway is added and the group keeps its source.
                    Integer maxElementId = findMaxActivityElementId(this.activitiesByProcess.get(processId));
                    
                    if (maxElementId != null) {
                        
                        String newElementId = String.valueOf(maxElementId + 1);
                        
                        actXpdl.setType("O");
                        actXpdl.setName("And_" + newElementId);
                        actXpdl.setXpdlId(newId);
                        actXpdl.setApiaId(null);
                        
                        GraphicsInfo coord = new GraphicsInfo();
                        // The gateway is drawn 50 units right of the given point.
                        coord.setX(x + 50);
                        coord.setY(y);
                        
                        actXpdl.setCoordinates(coord);
                        actXpdl.setElementId(newElementId);
                        
                        allActivities.add(actXpdl);
                        
                        // newId now holds the gateway's XPDL id (max + 2), not the dependency id.
                        setDependenciesFrom(dependencies, newId);
                    }
                }
            }
        }
        
        return newDependencies;
    }
    
    private Integer findMaxActivityElementId(ArrayList activities) {
        
        // Starts at -1 so that an element id of 0 still counts. For ids "2", "start" and "9" the
        // result is 9. Null means a missing list, an empty list, or no numeric id at all.
        int maxId = -1;
        
        if (activities != null) {
           
            if (activities.size() > 0) {
                
                for (int i = 0; i < activities.size(); i++) {
                    ActivityXPDL actXpdl = (ActivityXPDL) activities.get(i);
                    
                    try {
                        int num = Integer.parseInt(actXpdl.getElementId());
                        if (num > maxId)
                            maxId = num;
                    } catch (NumberFormatException ex) {
                        //Se ignoran los ids no numéricos.
                    }
                }
                
                if (maxId != -1)
                    return maxId;
                else
                    return null;
            }
            else
                return null;
        }
        else
            return null;
    }
    
    private Integer findMaxDependencyDepId(ArrayList dependencies) {
        
        // An empty list gives 0. Unlike the element-id search, a non-numeric dependency id throws
        // NumberFormatException here.
        int maxId = 0;
        
        for (int i = 0; i < dependencies.size(); i++) {
            Dependency dep = (Dependency) dependencies.get(i);
            
            int num = Integer.parseInt(dep.getDepId());
            
            if (num > maxId) {
                maxId = num;
            }
        }
        
        return maxId;
    }
    
    private String findMappedValue(String varName, String processId) {
        
        // Each inner list holds an attribute name at 0 and its mapped value at 1. The process must
        // have an entry, and names are compared case-sensitively.
        for (int i = 0; i < this.attributeNameLists.get(processId).size(); i++) {
            ArrayList currentNameList = (ArrayList) this.attributeNameLists.get(processId).get(i);
            if (currentNameList.get(0).equals(varName)) {
                return currentNameList.get(1).toString();
            }
        }
        
        return null;
    }
    
    /**
     * Returns the package text with only one WorkflowProcess kept inside WorkflowProcesses. Tags
     * are found by plain text search, either unprefixed or with the "apia:" prefix, and unprefixed
     * tags are tried first.
     */
    public String getXMLProcessMap(UserData ud, String processId, String content) {
        
        int activityRef = -1;
        String insertContent = "";
        
        //Crear un nuevo XPDL.
        String auxGeneralContent = content;
        
        int indexWPst = auxGeneralContent.indexOf("<WorkflowProcesses>");
        if (indexWPst == -1) {
            indexWPst = auxGeneralContent.indexOf("<apia:WorkflowProcesses>");
        }
        
        // Everything up to and including the '>' of the opening WorkflowProcesses tag is kept as
        // is.
        int firstCorFromWPs = auxGeneralContent.indexOf(">", indexWPst);
        
        //Localizar el proceso buscado y descartar los demás.
        int currentElem = auxGeneralContent.indexOf("<WorkflowProcess ");
        if (currentElem == -1) {
            currentElem = auxGeneralContent.indexOf("<apia:WorkflowProcess ");
        }
        
        // A non-numeric id is replaced by its generated id, because the text holds the generated
        // one.
        try {
            Integer iProcessId = Integer.valueOf(processId);
        } catch (NumberFormatException ex) {
            processId = this.generatedIds.get(processId);
        }
        
        // This fast path matches only when Id is the first attribute, right after the tag name,
        // with the exact case of the id.
        if (auxGeneralContent.contains("<WorkflowProcess Id=\"" + processId + "\"") ||
            auxGeneralContent.contains("<apia:WorkflowProcess Id=\"" + processId + "\"")) {
            activityRef = auxGeneralContent.indexOf("<WorkflowProcess Id=\"" + processId + "\"");
            if (activityRef == -1) {
                activityRef = auxGeneralContent.indexOf("<apia:WorkflowProcess Id=\"" + processId + "\"");
            }
            
            // Walks the process start tags until the walk reaches the matched one, so that
            // currentElem ends equal to activityRef.
            while (currentElem != activityRef && currentElem != -1) {
                int nextElem = auxGeneralContent.indexOf("<WorkflowProcess ", currentElem + 1);
                if (nextElem == -1) {
                    //Buscar la nomenclatura de apia.
                    currentElem = auxGeneralContent.indexOf("<apia:WorkflowProcess ", currentElem + 1);
                }
                else {
                    currentElem = nextElem;
                }
            }
        }
        else {
            int i1 = -1, i2 = 0, i3 = -1, i4 = -1;
            String idValue = "-1";

            // Fallback: reads the Id attribute wherever it sits in the tag, and compares it
            // ignoring case.
            while (!idValue.equalsIgnoreCase(processId)) {
                
                i1 = auxGeneralContent.indexOf("<WorkflowProcess ", i2);
                
                if (i1 == -1) {
                    i2 = auxGeneralContent.indexOf("<apia:WorkflowProcess ", i2); 
                }
                else {
                    i2 = i1;
                }
                
                i3 = auxGeneralContent.indexOf(" Id=\"", i2);

                //Posición de las comillas que abren el valor del Id.
                i4 = auxGeneralContent.indexOf("\"", i3 + 1);

                idValue = auxGeneralContent.substring(i4 + 1, auxGeneralContent.indexOf("\"", i4 + 1));

            }

            //Si llego a este punto, entonces se encontró la sección de definición del proceso buscado,
            //ya sea por su verdadero Id o por su generado.
            if (i2 > 0 && i4 != -1) {
                currentElem = i2;
                activityRef = i2;                
            }
        }
        
        // They differ only when no process was located, and then the content comes back unchanged.
        if (currentElem == activityRef) {
            // The process ends at the first closing WorkflowProcess tag after its start, and the
            // cut includes that tag's '>'.
            int firstCorFromActEleById = auxGeneralContent.indexOf("</WorkflowProcess>", currentElem);
            if (firstCorFromActEleById == -1) {
                firstCorFromActEleById = auxGeneralContent.indexOf("</apia:WorkflowProcess>", currentElem);
            }

            int fLpCont = auxGeneralContent.indexOf(">", firstCorFromActEleById);
            String fLProcess = auxGeneralContent.substring(currentElem, fLpCont + 1);

            // For processes with Id "4" and "7", asking for "7" yields the header, process 7
            // alone, and everything from the closing WorkflowProcesses tag on.
            insertContent = auxGeneralContent.substring(0, firstCorFromWPs + 1);
            insertContent = insertContent.concat("\n    " + fLProcess);

            int firstCorFromWPe = auxGeneralContent.indexOf("</WorkflowProcesses>");
            if (firstCorFromWPe == -1){
                firstCorFromWPe = auxGeneralContent.indexOf("</apia:WorkflowProcesses>");
            }

            String endContent = auxGeneralContent.substring(firstCorFromWPe, auxGeneralContent.length());

            insertContent = insertContent.concat("\n  " + endContent);            
        } else {
            insertContent = auxGeneralContent;
        }
        
        return insertContent;
    }

    /**
     * Metodo responsavel por fazer a importacao das definicoes de conjunto de eventos para um determinado processo.
     * 
     * @param evtDoc
     * @param data
     * @param isActEvent
     * @param proc
     * @param act
     * @param projId
     * @throws DogmaException 
     */
    private void importEvents(String evtDoc, 
                              UserData data, 
                              boolean isActEvent, 
                              ProcessType proc, 
                              ActivityDocument.Activity act, 
                              Integer projId)
              throws DogmaException {
        // Prepara chunks a serem analisados
        String[] events = evtDoc.split("<event ");
        // Checa se temos eventos a serem analizados
        if (events!=null && events.length>1) {
            // Variavel para temporarios
            String parseLoc = "";
            boolean hasName = false,
                    hasDefName = false;
            Integer evtId = null;
            // Variaveis para anlise do evento dentro do XPDL
            ApiaProEventsDocument.ApiaProEvents proEvents = null;
            ApiaEventsDocument.ApiaEvents      actEvents = null;
            // Evento recem criado que sera adicionado ao ProcessNode (Activity ou ROOT (PROCESSO))
            ApiaProEventDocument.ApiaProEvent   proEventDoc = null;
            ApiaEventDocument.ApiaEvent         actEventDoc = null;
            // Evento correspondente para a tabela ProEleEvtBusCla
            // ou ProEvtBusCla
            ProEleEvtBusClassVo eventVo = null;
            ProEvtBusClassVo    procEventVo = null;

            // Verifica se vamos anexar os eventos ao ApiaEvents do ROOT (PROCESS)
            if (proc!=null && !isActEvent){
                // Cria a tag extensions dentro das configuracoe do Processo
                proc.addNewApiaExtensions();
                // Cria um ApiaEvents dentro de Extensions
                proEvents = proc.addNewApiaProEvents();
            } else if (act!=null && isActEvent) {
                // Cria a tag extensions dentro das configuracoes do Activity
                act.addNewApiaExtensions();
                // Only one of proEvents and actEvents is ever set, chosen by isActEvent. If the
                // matching proc or act is null, both stay null and no XPDL event nodes are
                // written. Business classes are still looked up or created below for every named
                // event.
                actEvents = act.addNewApiaEvents();
            }

            // events[0] is the text before the first "<event " tag, so the loop starts at 1.
            for (int i = 1; i < events.length; i++) {
                // Reseta variaveis temporarias
                proEventDoc = null;
                actEventDoc = null;
                eventVo = null;
                procEventVo = null;
                hasName = false;
                hasDefName = false;
                // Procura informacoes do atributo que deve conter o
                // nome da classe definida no evento
                String temp = events[i];
                // Tenta localizar o nome
                String[] evtInfo = temp.split("busClaName=\"");
                // Checa se encontrou no XPDL as informacoes
                if (evtInfo.length > 1) {
                    // Checa o nome
                    parseLoc = evtInfo[1];
                    // The value runs up to the next double quote. For example, busClaName="Calc
                    // Tax" yields "Calc Tax" before toDbName.
                    int loc = parseLoc.indexOf("\"");
                    String evtName = toDbName(parseLoc.substring(0, loc));
                    if (evtName.length() > 0) hasName = true;
                    // Checa o nome BusClaDesc
                    evtInfo = temp.split("busClaDesc=\"");
                    parseLoc = evtInfo[1];
                    loc = parseLoc.indexOf("\"");
                    String evtDesc = parseLoc.substring(0, loc);
                    // The description is kept as written, without toDbName. It serves as the class
                    // description and, when the name is empty, as the source of the name.
                    if (evtDesc.length() > 0) hasDefName = true;
                    // Precisa ter uma forma de identificar a classe de negocio
                    // Ou pelo BusClaName ou pelo BusClaDesc
                    if (!hasName && hasDefName) {
                        // If busClaName is empty, the name is taken from busClaDesc. With both
                        // empty, the event is skipped.
                        evtName = toDbName(evtDesc);
                        hasName = true;
                    }
                    // Caso tenha a informacoes prossegue
                    if (hasName) {
                        // Cria a classe de negocio do evento
                        BusClassVo clavo = new BusClassVo();
                        // This object is inserted only when no class with this name is found
                        // below. An existing class replaces it whole, description included.
                        clavo.setBusClaType(BusClassVo.TYPE_JAVA_PROGRAMMING);
                        clavo.setFlagValue(BusClassVo.FLAG_DISABLED, true);
                        clavo.setBusClaName(evtName);
                        clavo.setBusClaDesc(evtDesc);
                        clavo.setPrjId(projId);
                        // Agora procura o tipo do evento
                        evtInfo = temp.split("evtName=\"");
                        parseLoc = evtInfo[1];
                        loc = parseLoc.indexOf("\"");
                        String tmpName = parseLoc.substring(0, loc);

                        // Seta os valores dentro da informacoes do evento que sera
                        // adicionado ao processo
                        if (isActEvent) {
                            // Identifica a evento que ira associar para o process node
                            if (tmpName.equalsIgnoreCase("ONWARNING")) {
                                // Event ids are fixed numbers per event name, and the same name
                                // maps to a different id on an activity than on a process. For
                                // example ONCOMPLETE is 10 here but 13 in the process branch, and
                                // ONROLLBACK is 36 here but 35 there. Names are compared ignoring
                                // case, so "onSave" and "ONSAVE" give the same id.
                                evtId = IEvent.EVENT_TSK_ONWARNING;
                            } else if (tmpName.equalsIgnoreCase("ONACQUIRE")) {
                                evtId = IEvent.EVENT_TSK_ACQUIRE;
                            } else if (tmpName.equalsIgnoreCase("ONCOMPLETE") ) {
                                evtId = IEvent.EVENT_TSK_COMPLETE;
                            } else if (tmpName.equalsIgnoreCase("ONDELEGATE")) {
                                evtId = IEvent.EVENT_TSK_DELEGATE;
                            } else if (tmpName.equalsIgnoreCase("ONELEVATE")) {
                                evtId = IEvent.EVENT_TSK_ELEVATE;
                            } else if (tmpName.equalsIgnoreCase("ONOVERDUE")) {
                                evtId = IEvent.EVENT_TSK_ONOVERDUE;
                            } else if (tmpName.equalsIgnoreCase("ONREADY")) {
                                evtId = IEvent.EVENT_TSK_READY;
                            } else if (tmpName.equalsIgnoreCase("ONREASIGN")) {
                                evtId = IEvent.EVENT_TSK_REASIGN;
                            } else if (tmpName.equalsIgnoreCase("ONRELEASE")) {
                                evtId = IEvent.EVENT_TSK_RELEASE;
                            } else if (tmpName.equalsIgnoreCase("ONROLLBACK")) {
                                evtId = IEvent.EVENT_TSK_ROLLBACK;
                            } else if (tmpName.equalsIgnoreCase("ONSAVE")) {
                                evtId = IEvent.EVENT_TSK_SAVE;
                            } else if (tmpName.equalsIgnoreCase("ONSTEPCHG")) {
                                evtId = IEvent.EVENT_TSK_STEPCHG;
                            } else if (tmpName.equalsIgnoreCase("ONWORK")) {
                                evtId = IEvent.EVENT_TSK_WORK;
                            } else if (tmpName.equalsIgnoreCase("ONDETAIL")){
                            	evtId = IEvent.EVENT_MONITOR_TASK_VIEW_DETAILS;
                            }
                            if (actEvents != null) {
                                // Cria o evento que sera associado ao no
                                actEventDoc = actEvents.addNewApiaEvent();
                                // Seta valores para inicializacao do objeto
                                actEventDoc.setBusClaName(evtName);
                                actEventDoc.setEvtName(tmpName);
                                actEventDoc.setEvtId(BigInteger.valueOf(evtId.intValue()));
                                // The execution order is the event's position among the chunks,
                                // counting from 0, and skipped chunks still use up a position. For
                                // example, if the second event has no name, the third one gets
                                // order 2 and order 1 is never written.
                                actEventDoc.setProEleEvtBusClaExecOrder(BigInteger.valueOf(i - 1));
                                // Monta o VO do evento da atividade
                                eventVo = new ProEleEvtBusClassVo();
                                eventVo.setBusClaName(evtName);
                                eventVo.setEvtId(evtId);
                                eventVo.setEvtName(tmpName);
                                eventVo.setProEleEvtBusClaExeOrder(i - 1);
                                eventVo.setEnvId(data.getEnvironmentId());
                                // The activity id must be numeric text, or Integer.valueOf throws
                                // NumberFormatException.
                                eventVo.setProEleId(Integer.valueOf(act.getId()));
                            }
                        } else {
                            if (tmpName.equalsIgnoreCase("ONCREATE")) {
                                evtId = IEvent.EVENT_PRO_CREATE;
                            } else if (tmpName.equalsIgnoreCase("ONCANCEL")) {
                                evtId = IEvent.EVENT_PRO_CANCEL;
                            } else if (tmpName.equalsIgnoreCase("ONCOMPLETE")) {
                                evtId = IEvent.EVENT_PRO_COMPLETE;
                            } else if (tmpName.equalsIgnoreCase("ONFINALIZE")) {
                                evtId = IEvent.EVENT_PRO_FINALIZE;
                            } else if (tmpName.equalsIgnoreCase("ONWARNING")) {
                                evtId = IEvent.EVENT_PRO_ONWARNING;
                            } else if (tmpName.equalsIgnoreCase("ONOVERDUE") ) {
                                evtId = IEvent.EVENT_PRO_ONOVERDUE;
                            } else if (tmpName.equalsIgnoreCase("ONRESUME")) {
                                evtId = IEvent.EVENT_PRO_RESUME;
                            } else if (tmpName.equalsIgnoreCase("ONROLLBACK")) {
                                evtId = IEvent.EVENT_PRO_ROLLBACK;
                            } else if (tmpName.equalsIgnoreCase("ONSUSPEND")) {
                                evtId = IEvent.EVENT_PRO_SUSPEND;
                            } else if (tmpName.equalsIgnoreCase("ONDETAIL")) {
                                evtId = IEvent.EVENT_MONITOR_PROCESS_VIEW_DETAILS;
                            }
                            // Cria evento que sera associado ao processo
                            if (proEvents != null) {
                                // Cria o evento que sera associado ao no associado com o ROOT
                                proEventDoc = proEvents.addNewApiaProEvent();
                                // Seta valores para inicializacao do objeto
                                proEventDoc.setBusClaName(evtName);
                                proEventDoc.setEvtName(tmpName);
                                proEventDoc.setEvtId(BigInteger.valueOf(evtId.intValue()));
                                proEventDoc.setProEvtBusClaExecOrder(BigInteger.valueOf(i - 1));
                                // Monta o VO do evento do processo
                                procEventVo = new ProEvtBusClassVo();
                                procEventVo.setBusClaName(evtName);
                                procEventVo.setEvtId(evtId);
                                procEventVo.setEvtName(tmpName);
                                procEventVo.setProEvtBusClaExeOrder(i - 1);
                                procEventVo.setEnvId(data.getEnvironmentId());
                                procEventVo.setProId(Integer.valueOf(proc.getId()));
                            }
                        }

                        // *************************************************************
                        // Cria Bussiness Class e relaciona ao evento o BusClaId o qual
                        // identifica univocamente a classe de negocio que seria utilizada
                        // *************************************************************
                        // Procura pela definicao da Business Class
                        BusClassVo clacol;
                        // The lookup uses only the environment and the name. A class found there
                        // is reused as it is, and projId applies only to classes created here.
                        clacol = CoreFacade.getInstance().getBusinessClassByName(data.getEnvironmentId(), evtName);
                        if (clacol!=null) {
                            // Usa a classe ja existente
                            clavo = clacol;
                        } else {
                            // Cria a classe de neocio no BD
                            CoreFacade.getInstance().insertBusinessClass(clavo,
                                                                         null,
                                                                         null,
                                                                         data);
                            // If ThreadData holds a "permsProjVo" collection, the newly inserted
                            // class is added to it. Classes found by the lookup are not added.
                            Collection permsProjVo = (Collection) ThreadData.get("permsProjVo");
                            // Atualiza cache se necessario
                            if(permsProjVo != null) {
                                permsProjVo.add(clavo);
                            }
                        }
                        // Atualiza os eventos com o id da classe de negocio
                        if (proEventDoc != null) {
                            // At most one of the two event documents is non-null here, so the
                            // class id goes to the matching document and VO pair.
                            proEventDoc.setBusClaId(BigInteger.valueOf(clavo.getBusClaId().intValue()));
                            procEventVo.setBusClaId(clavo.getBusClaId());
                        } else if (actEventDoc != null) {
                            actEventDoc.setBusClaId(BigInteger.valueOf(clavo.getBusClaId().intValue()));
                            eventVo.setBusClaId(clavo.getBusClaId());
                        }
                    }
                }
            }
        }
    }

    /**
     * Executa a importacao dos eventos que podem se relacionar com um formulario
     * @param form
     * @param evtDoc
     * @param atualXML
     * @param data
     * @param act
     * @param isConsolidate
     * @param projId
     * @return o xml do formulario complementado com os eventos
     * @throws DogmaException 
     */
    private String importFormEvents(FormVo form, String evtDoc, String atualXML, UserData data, ActivityDocument.Activity act, boolean isConsolidate, Integer projId)
                   throws DogmaException {
        // Tenta parsear para verificar se existem eventos
        String[] evtData = null;
        String[] eventsStr;
        String temp;
        String firstParse;
        String parseLoc;
        // Splitting on "<events" puts the text before the first block in index 0, the first events
        // block in index 1 and, if present, a second block in index 2.
        eventsStr = evtDoc.split("<events");
        // Checa pela TAG <events>
        if (eventsStr!=null && eventsStr.length>1) {
            // Checa se nao estamos tentando importar eventos de <forms>
            if (!eventsStr[0].contains("</forms>")){
                // Chega no eventos criados na aplicacao GUI
                firstParse = eventsStr[1];
                // Cria o buffer da string dos atributos do formulario
                evtData = firstParse.split("<event ");
                if(evtData!=null && evtData.length>1) {
                    int loc = 0;
                    Integer evtId = null;
                    boolean hasName = false,
                            hasDefName = false;
                    String evtName = null,
                           evtDesc = null,
                           tmpName = null;
                    FrmEvtBusClassVo frmEvtVo;
                    // Cria classe de negocio que podera ser utilizada
                    // entra cada definicao de eventos
                    BusClassVo busClaVo = new BusClassVo();
                    // One BusClassVo object serves every event in the loop. Name and description
                    // are set again on each pass, and after a lookup the variable refers to the
                    // stored class.
                    busClaVo.setBusClaType(BusClassVo.TYPE_JAVA_PROGRAMMING);
                    busClaVo.setFlagValue(BusClassVo.FLAG_DISABLED, true);
                    // Lista de eventos de formularios
                    Collection evtColl = new java.util.ArrayList();
                    // Inicia o AtualXML que sera inserido na tabela FormLayout
                    // com as informacoes referentes aos EVENTS
                    atualXML = atualXML + "<EVENTS>";
                    // Realiza a identificacao dos eventos do formulario
                    // e criacao de sua referencia no xml do formulario
                    for (int i = 1; i<evtData.length; i++) {
                        // Reseta flags de controle
                        hasName = false;
                        hasDefName = false;
                        // Cria o componente de eventos para o formulario
                        frmEvtVo = new FrmEvtBusClassVo();
                        // Procura informacoes do atributo que deve conter o
                        // nome da classe definida no evento
                        temp = evtData[i];
                        // Tenta localizar o nome
                        String[] evtInfo =  temp.split("busClaName=\"");

                        // Procura o nome BusClaName
                        parseLoc = evtInfo[1];
                        loc = parseLoc.indexOf("\"");
                        evtName = toDbName(parseLoc.substring(0, loc));
                        if (evtName.length() > 0) hasName = true;
                        // Procura informacoes do atributo que deve conter o
                        // nome Default para classe definida no evento
                        temp = evtData[i];
                        // Tenta localizar o nome
                        evtInfo =  temp.split("busClaDesc=\"");
                        parseLoc = evtInfo[1];
                        loc = parseLoc.indexOf("\"");
                        evtDesc = parseLoc.substring(0, loc);
                        if (evtDesc.length() > 0) hasDefName = true;
                        // Precisa ter uma forma de identificar a classe de negocio
                        // Ou pelo BusClaName ou pelo BusClaDesc
                        if (!hasName && hasDefName) {
                            evtName = toDbName(evtDesc);
                            hasName = true;
                        }

                        if (hasName) {
                            // Seta valores para a classe de negocios
                            busClaVo.setBusClaName(evtName);
                            busClaVo.setBusClaDesc(evtDesc);
                            // Busca identificador do tipo do evento
                            evtInfo =  temp.split("evtName=\"");
                            // Procura o evento
                            parseLoc = evtInfo[1];
                            loc = parseLoc.indexOf("\"");
                            tmpName = parseLoc.substring(0, loc);
                            // Valida qual o evento utilizado
                            if (tmpName.equalsIgnoreCase("ONLOAD")) {
                                // Only these five names get an event id.
                                evtId = IEvent.EVENT_FRM_ONLOAD;
                            } else if (tmpName.equalsIgnoreCase("ONRELOAD")) {
                                evtId = IEvent.EVENT_FRM_ONRELOAD;
                            } else if (tmpName.equalsIgnoreCase("ONSUBMIT")) {
                                evtId = IEvent.EVENT_FRM_ONSUBMIT;
                            } else if (tmpName.equalsIgnoreCase("ONBEFOREPRINT")){
                            	evtId = IEvent.EVENT_FRM_ONBEFORE_PRINT;
                            } else if (tmpName.equalsIgnoreCase("ONAFTERPRINT")) {
                            	evtId = IEvent.EVENT_FRM_ONAFTER_PRINT;
                            }

                            // Procura pela definicao da Business Class
                            BusClassFilterVo clafil = new BusClassFilterVo();
                            clafil.setEnvId(data.getEnvironmentId());
                            clafil.setName(evtName);
                            Collection clacol;
                            // The filter uses the environment and the class name. When several
                            // classes match, the first one returned is used.
                            clacol = CoreFacade.getInstance().getBusinessClasses(clafil );
                            // Colecao retorna um resultado
                            if (clacol!=null && clacol.size()>0) {
                                // Usa o BusCla encontrado na base
                                busClaVo = (BusClassVo) clacol.iterator().next();
                            } else {
                                CoreFacade.getInstance().insertBusinessClass(busClaVo, null, null, data);
                            }
                            // Seta valores para inicializacao do objeto
                            frmEvtVo.setEvtName(tmpName);
                            frmEvtVo.setEvtId(evtId);
                            frmEvtVo.setBusClaName(evtName);
                            frmEvtVo.setBusClaId(busClaVo.getBusClaId());
                            frmEvtVo.setEnvId(data.getEnvironmentId());
                            // The order in the VO and in the XML is i - 1, a position that still
                            // counts entries skipped for lack of a name.
                            frmEvtVo.setFrmEvtBusClaExecOrder(i-1);
                            // Adiciona evento na colecao que sera adicionada ao formulario
                            evtColl.add(frmEvtVo);
                            // Complementa o xml temporario que pode virar o xml do formulario
                            atualXML = atualXML + "<EVENT "+
                                                        "class_name=\"" + evtName + "\" "+
                                                        "class_id=\""   + busClaVo.getBusClaId() + "\" " +
                                                        "order=\""      + (i - 1) + "\" "+
                                                        "event_name=\"" + tmpName + "\" "+
                                                        "event_id=\""   + evtId + "\" >";
                            // Each kept event yields one empty element. For example, the first
                            // event with class Calc and id 7 on ONLOAD gives <EVENT
                            // class_name="Calc" class_id="7" order="0" event_name="ONLOAD"
                            // event_id="2" ></EVENT>.
                            atualXML = atualXML + "</EVENT>";
                        }
                    }
                    // Finaliza a Tag de eventos
                    atualXML = atualXML + "</EVENTS>";

                    // Adiciona a lista de eventos a definicao do formulario
                    form.setFormEvents(evtColl);
                }

                // Caso o Array possua 3 sera porque existe a definicao de
                // 2 conjuntos de EVENTS no arquivo o segundo sera o que
                // pode conter eventos ligados ao processo como um todo
                if (eventsStr.length == 3) {
                    // Chega no eventos criados na aplicacao GUI
                    String eventsDoc = eventsStr[2];
                    // Passa o tratamento para outro metodo de processamento
                    // de eventos
                    if (!isConsolidate) {
                        // Only exactly two events blocks trigger this; with more, the extra blocks
                        // are ignored. The second block is imported as activity events with no
                        // process, and a consolidating import skips it.
                        importEvents(eventsDoc,
                                     data,
                                     true,
                                     null,
                                     act,
                                     projId );
                    }
                }
            } else {
                // Os eventos encontrados sao importados como eventos da atividade
                if (!isConsolidate) {
                    // When the text before the first "<events" contains "</forms>", the block
                    // belongs to the activity rather than the form. It goes to importEvents, and
                    // no <EVENTS> part is added to atualXML.
                    importEvents(eventsStr[1],
                                 data,
                                 true,
                                 null,
                                 act,
                                 projId );
                }
            }
        }

        // atualXML is returned unchanged when no events block or no "<event " entry is found, or
        // when the events went to the activity. Otherwise it has an <EVENTS>...</EVENTS> part
        // appended.
        return atualXML;
    }

    /**
     * Importa os formularios definidos na documentacao do processo e
     * cria suas referencias dentro da atividade
     * @param formDefs
     * @param proc
     * @param data
     * @param act
     * @param isEntity
     * @param busEntId
     * @param projId
     * @throws DogmaException
     */
    private void importForms(String[] formDefs,
                             ProcessType proc,
                             UserData data,
                             ActivityDocument.Activity act,
                             Boolean isEntity,
                             Integer busEntId,
                             Integer projId)
              throws DogmaException {
        // Form definitions come from the process documentation text, not from formDefs. formDefs
        // only drives the references added to the activity further down.
        if (proc.isSetObject() && proc.getObject().isSetDocumentation()) {
            String procDoc = proc.getObject().getDocumentation().getStringValue();
            if (procDoc != null && procDoc.length() > 0) {
                String[] forms = procDoc.split("<form ");
                if (forms != null && forms.length > 0) {
                    // Formularios importados, indexados pelo frmId do XPDL
                    HashMap formMap = new HashMap();
                    for (int i = 1; i < forms.length; i++) {
                        String temp = forms[i];
                        String[] frmInfo = temp.split("frmId=\"");
                        // Chunks with no frmId attribute, or an empty one, never enter formMap.
                        if (frmInfo.length > 1) {
                            int loc = frmInfo[1].indexOf("\"");
                            String frmId = frmInfo[1].substring(0, loc);
                            if (frmId.length() > 0) {
                                FormVo form = new FormVo();
                                String[] nameInfo = temp.split("frmName=\"");
                                if (nameInfo.length > 1) {
                                    boolean hasName = false,
                                            hasTitle = false;
                                    loc = nameInfo[1].indexOf("\"");
                                    String frmName = toDbName(nameInfo[1].substring(0, loc));
                                    if (frmName.length() > 0) hasName = true;
                                    String frmTitle = "";
                                    String[] titleInfo = temp.split("frmTitle=\"");
                                    if (titleInfo.length > 1) {
                                        loc = titleInfo[1].indexOf("\"");
                                        frmTitle = titleInfo[1].substring(0, loc);
                                        if (frmTitle.length() > 0) hasTitle = true;
                                        // O formulario pode ser identificado pelo titulo
                                        if (!hasName && hasTitle) {
                                            frmName = toDbName(frmTitle);
                                            hasName = true;
                                        }
                                    }
                                    if (hasName) {
                                        if (!hasTitle) {
                                            // If only a name was found, the title copies it, so a
                                            // kept form always has both. A title alone supplies
                                            // the name through toDbName.
                                            frmTitle = frmName;
                                        }
                                        // The form XML is built in three parts: header and
                                        // <FORM_LAYOUT>, then the layout and events added by the
                                        // two calls, then the closing tag.
                                        String atualXML = XMLTags.XML_HEAD + "<FORM_LAYOUT>";
                                        form.setFrmName(frmName);
                                        form.setFrmTitle(frmTitle);
                                        String layoutXML = buildAttributeFields(temp, data, atualXML, form, null, projId);
                                        // frmInfo's last piece is the text after the last frmId="
                                        // in this chunk, so form events are searched only from
                                        // there on. isConsolidate is true, so any activity events
                                        // found in that text are not imported from here; the form
                                        // references below handle them.
                                        String eventsXML = importFormEvents(form, frmInfo[frmInfo.length - 1], layoutXML, data, act, true, projId);
                                        String formXML = eventsXML + "</FORM_LAYOUT>";
                                        form.setGeneratedXML(formXML);
                                        // An existing form with the same name in the environment
                                        // wins, and the XML generated above is not stored for it.
                                        // The layout and event import above has still run,
                                        // including any business classes it created.
                                        FormVo dbForm = CoreFacade.getInstance().getForm(data.getEnvironmentId(), frmName);
                                        if (dbForm == null) {
                                            form.setPrjId(projId);
                                            CoreFacade.getInstance().includeForm(form, formXML, null, null, data);
                                            Collection permsProjVo = (Collection) ThreadData.get("permsProjVo");
                                            // Atualiza cache se necessario
                                            if (permsProjVo != null) {
                                                permsProjVo.add(form);
                                            }
                                        } else {
                                            // Usa o formulario ja existente
                                            form = dbForm;
                                        }
                                    }
                                }
                                // The map is keyed by the XPDL frmId, so the references below
                                // resolve to the stored or newly included form.
                                formMap.put(frmId, form);
                            }
                        }
                    }
                    FormsRefDocument.FormsRef formsRef = null;
                    // References are added only when the activity has a task implementation with a
                    // FormsRef element. No FormsRef is created here, so otherwise formRef stays
                    // null for every entry.
                    if (formDefs.length > 0 && act.getImplementation() != null
                            && act.getImplementation().getTask() != null) {
                        formsRef = act.getImplementation().getTask().getFormsRef();
                    }
                    // formDefs[0] is the text before the first reference, so the loop starts at 1.
                    for (int i = 1; i < formDefs.length; i++) {
                        String temp = formDefs[i];
                        FormRefDocument.FormRef formRef = formsRef != null ? formsRef.addNewFormRef() : null;
                        if (formRef != null) {
                            String[] frmInfo = temp.split("frmId=\"");
                            if (frmInfo.length > 1) {
                                int loc = frmInfo[1].indexOf("\"");
                                String frmId = frmInfo[1].substring(0, loc);
                                if (frmId.length() > 0) {
                                    FormVo form = (FormVo) formMap.get(frmId);
                                    formRef.setFrmId(BigInteger.valueOf(form.getFrmId().intValue()));
                                    formRef.setFrmName(form.getFrmName());
                                    // Passo do formulario, 1 por defeito
                                    String[] stepInfo = temp.split("frmStepId=\"");
                                    // Defaults are step 1, order equal to the position and type
                                    // "E". For example, the third reference without frmOrder gets
                                    // order 2.
                                    Integer stepId = 1;
                                    if (stepInfo.length > 1) {
                                        loc = stepInfo[1].indexOf("\"");
                                        String stepValue = stepInfo[1].substring(0, loc);
                                        if (stepValue.length() > 0) {
                                            // A non-numeric frmStepId or frmOrder makes
                                            // Integer.valueOf throw NumberFormatException.
                                            stepId = Integer.valueOf(stepValue);
                                        }
                                    }
                                    formRef.setProEleFrmStepId(BigInteger.valueOf(stepId.intValue()));
                                    // Ordem do formulario, a posicao por defeito
                                    String[] orderInfo = temp.split("frmOrder=\"");
                                    Integer frmOrder = i - 1;
                                    if (orderInfo.length > 1) {
                                        loc = orderInfo[1].indexOf("\"");
                                        String orderValue = orderInfo[1].substring(0, loc);
                                        if (orderValue.length() > 0) {
                                            frmOrder = Integer.valueOf(orderValue);
                                        }
                                    }
                                    formRef.setProEleFrmOrder(BigInteger.valueOf(frmOrder.intValue()));
                                    // Tipo do formulario, entidade por defeito
                                    String[] typeInfo = temp.split("frmType=\"");
                                    String frmType = "E";
                                    if (typeInfo.length > 1) {
                                        loc = typeInfo[1].indexOf("\"");
                                        String typeValue = typeInfo[1].substring(0, loc);
                                        if (typeValue.length() > 0) {
                                            frmType = typeValue;
                                        }
                                    }
                                    // This is an entity form only when isEntity is TRUE and the
                                    // type is anything other than "P", so a value such as "X"
                                    // still counts as entity. busEntId must be non-null on this
                                    // path.
                                    if (isEntity != null && isEntity && !frmType.equals("P")) {
                                        formRef.setFrmType(FormRefDocument.FormRef.FrmType.E);
                                        formRef.setBusEntId(BigInteger.valueOf(busEntId.intValue()));
                                        BusEntFormVo entFormVo = new BusEntFormVo();
                                        entFormVo.setEntitySyncType(2);
                                        entFormVo.setEnvId(data.getEnvironmentId());
                                        entFormVo.setBusEntId(busEntId);
                                        entFormVo.setFrmId(form.getFrmId());
                                        // The entity form order is the reference's position, not
                                        // the frmOrder value read above.
                                        entFormVo.setBusEntFrmOrder(i - 1);
                                        // Associa o formulario a entidade somente se ainda nao estiver associado
                                        boolean insertEntForm = true;
                                        // The entity's current forms are scanned by frmId, so
                                        // importing again does not link the same form to the
                                        // entity twice.
                                        Collection busEntityForms = CoreFacade.getInstance()
                                                .getBusEntityForms(data.getEnvironmentId(), busEntId);
                                        if (busEntityForms != null && busEntityForms.size() > 0) {
                                            Iterator iterator = busEntityForms.iterator();
                                            while (iterator.hasNext()) {
                                                if (((BusEntFormVo) iterator.next()).getFrmId().equals(form.getFrmId())) {
                                                    insertEntForm = false;
                                                    break;
                                                }
                                            }
                                        }
                                        if (insertEntForm) {
                                            CoreFacade.getInstance().insertBusEntForm(entFormVo, data);
                                        }
                                    } else {
                                        formRef.setFrmType(FormRefDocument.FormRef.FrmType.P);
                                    }
                                }
                            }
                        }
                        // Importa os eventos da atividade que vierem junto ao formulario
                        String[] evtStr = temp.split("<events");
                        // Events inside a form reference are imported even when no formRef was
                        // added. The whole chunk is passed in, and importEvents only reads its
                        // "<event " entries.
                        if (evtStr != null && evtStr.length > 1) {
                            importEvents(temp, data, true, null, act, projId);
                        }
                    }
                }
            }
        }
    }

	/**
	 * Builds one FORM_FIELD per non-grid attribute into xmlPart, plus one group field per grid,
	 * and stores the plain field list on vo. Field ids are the zero-based attribute ordinal t-1.
	 */
	private String buildAttributeFields(String activityXML, UserData userdata, String xmlPart, FormVo vo, ActivityDocument.Activity activity, Integer environmentId) throws DogmaException {
		String[] attributesContent = activityXML.split("<attribute ");
		if (attributesContent == null || attributesContent.length <= 0) {
			return xmlPart;
		}

		int fieldPosX = 0;
		int fieldPosY = 0;
		HashMap<Integer, Integer> gridHor = new HashMap<Integer, Integer>();
		// For each grid attribute keep its FORM_FIELD, by attribute id
		HashMap<Integer, FrmFieldVo> grp2FrmFld = new HashMap<Integer, FrmFieldVo>();
		// Up to 10 groups for Text grid
		ArrayList<ArrayList<AttributeVo>> grps = new ArrayList<ArrayList<AttributeVo>>();
		for (int it=0; it<10; it++) {
			grps.add(new ArrayList<AttributeVo>());
		}
		Collection<FrmFieldVo> listFrmField = new ArrayList<FrmFieldVo>();
		// Element 0 is the text before the first attribute tag, so attributes start at index 1.
		for (int t=1; t<attributesContent.length; t++) {
			boolean hasName = false;
			boolean hasLabel = false;
			AttributeVo attVo = new AttributeVo();
			String attribute = attributesContent[t];
			FrmFieldVo frmField = new FrmFieldVo();
			String attName = null;
			String attLabel = null;

			// Each attribute must carry attName, attLabel, regExp, datatype and fieldtype; index 1
			// of each split is read unchecked. Only attTooltip and grid are optional.
			String[] attNameSplit = attribute.split("attName=\"");
			int comillas = attNameSplit[1].indexOf("\"");
			attName = attNameSplit[1].substring(0, comillas);
			attName = toDbName(attName);
			if (attName.length() > 0) {
				hasName = true;
			}
			String[] attLabelSplit = attribute.split("attLabel=\"");
			comillas = attLabelSplit[1].indexOf("\"");
			attLabel = attLabelSplit[1].substring(0, comillas);
			if (attLabel.length() > 0) {
				hasLabel = true;
			}

			// An empty name falls back to the label, and an empty label to the name. An attribute
			// with neither is skipped, but t still advances, so field ids keep gaps.
			if (!hasName && hasLabel) {
				attName = toDbName(attLabel);
				hasName = true;
			}
			if (!hasName) {
				continue;
			}
			if (!hasLabel) {
				attLabel = attName;
			}
			attVo.setAttName(attName);
			attVo.setAttLabel(attLabel);

			String[] attRegExpSplit = attribute.split("regExp=\"");
			comillas = attRegExpSplit[1].indexOf("\"");
			attVo.setAttRegExp(attRegExpSplit[1].substring(0, comillas));

			String[] attTooltipSplit = attribute.split("attTooltip=\"");
			if (attTooltipSplit.length > 1) {
				comillas = attTooltipSplit[1].indexOf("\"");
				attVo.setAttDesc(attTooltipSplit[1].substring(0, comillas));
			}

			String[] attTypeSplit = attribute.split("datatype=\"");
			comillas = attTypeSplit[1].indexOf("\"");
			String attType = attTypeSplit[1].substring(0, comillas);
			// Datatypes other than String, Number or Date are stored unchanged.
			if (attType.equalsIgnoreCase("String")) {
				attType = AttributeVo.TYPE_STRING;
			} else if (attType.equalsIgnoreCase("Number")) {
				attType = AttributeVo.TYPE_NUMERIC;
			} else if (attType.equalsIgnoreCase("Date")) {
				attType = AttributeVo.TYPE_DATE;
			}
			attVo.setAttType(attType);

			// A stored attribute with the same name wins. Its id, label and name replace the
			// parsed ones from here on.
			AttributeVo existingAtt = CoreFacade.getInstance().getAttribute(userdata.getEnvironmentId(), attName);
			if (existingAtt == null) {
				attVo.setPrjId(environmentId);
				CoreFacade.getInstance().insertAttribute(attVo, null, userdata);
				// Newly inserted attributes are also added to the thread's permsProjVo collection
				// when one is set.
				@SuppressWarnings("unchecked") Collection<Object> list = (Collection<Object>)ThreadData.get("permsProjVo");
				if (list != null) {
					list.add(attVo);
				}
			} else {
				attVo = existingAtt;
			}
			String[] fieldTypeIdSplit = attribute.split("fieldtype=\"");
			comillas = fieldTypeIdSplit[1].indexOf("\"");
			String fieldTypeName = fieldTypeIdSplit[1].substring(0, comillas);
			Integer fieldTypeId = toFieldTypeId(fieldTypeName);

			boolean addField = true;
			String grpName = "";
			String[] grpSplit = attribute.split("grid=\"");
			if (grpSplit.length > 1) {
				comillas = grpSplit[1].indexOf("\"");
				grpName = grpSplit[1].substring(0, comillas);
			}
			if (grpName.length() > 0) {
				// The grid value must be 1 to 10 to index the ten prepared groups.
				int grp = Integer.valueOf(grpName);
				ArrayList<AttributeVo> attrs = grps.get(grp-1);
				attrs.add(attVo);
				FrmFieldVo frmFld = new FrmFieldVo();
				// Only the first attribute of a grid takes a row, as a type-14 group placeholder.
				// Later members only record their id and type for the grid children.
				if (gridHor.get(grp) == null) {
					frmFld.setFrmFldPosY(fieldPosY);
					frmFld.setFldTypId(fieldTypeId);
					frmFld.setFrmFldId(t-1);
					gridHor.put(grp, fieldPosY);
					fieldTypeId = 14;
					frmField.setAttName("");
					frmField.setLabel("");
					frmField.setFldTypId(fieldTypeId);
					frmField.setFrmFldId(t-1);
					frmField.setFrmFldPosX(fieldPosX);
					frmField.setFrmFldPosY(fieldPosY);
				} else {
					addField = false;
					frmFld.setFrmFldPosY(fieldPosY);
					frmFld.setFldTypId(fieldTypeId);
					frmFld.setFrmFldId(t-1);
				}
				// Keyed by attribute id, so the same attribute in two grids keeps only its last
				// entry.
				grp2FrmFld.put(attVo.getAttId(), frmFld);
			} else {
				frmField.setAttName(attName);
				frmField.setLabel(attLabel);
				frmField.setAttType(attType);
				frmField.setAttId(attVo.getAttId());
				frmField.setFldTypId(fieldTypeId);
				frmField.setFrmFldId(t-1);
				frmField.setFrmFldPosX(fieldPosX);
				frmField.setFrmFldPosY(fieldPosY);

				String generatedXML =
					xmlPart +
					"<FORM_FIELD " +
					"fieldId=\"" + (t-1) + "\" " +
					"fieldLabel=\"" + attLabel + "\" " +
					"fieldType=\"" + fieldTypeId + "\" " +
					"attId=\"" + attVo.getAttId() + "\" " +
					"attName=\"" + attName + "\" " +
					"x=\"" + fieldPosX + "\" " +
					"y=\"" + fieldPosY + "\" " +
					">";
				generatedXML += "</FORM_FIELD>";
				xmlPart = generatedXML;
			}

			if (addField) {
				listFrmField.add(frmField);
				// Rows consumed per field: Editor 5, Text Area, ListBox and group 3, others 1. For
				// example, Input, Text Area, Input get y = 0, 1, 4.
				if (fieldTypeId.intValue() == 16) { // Editor
					fieldPosY+=5;
				} else if (fieldTypeId.intValue() == 6 || fieldTypeId.intValue() == 10 || fieldTypeId.intValue() == 14) { // Text Area, ListBox, Group
					fieldPosY += 3;
				} else {
					fieldPosY++;
				}
			}
		}

		// The attribute count is passed as the first grid field id, so grid ids follow the
		// attribute ids. With 4 attributes, ids 0 to 3 are attributes and the first grid is 4.
		xmlPart = buildFormLayout(grps, gridHor, xmlPart, attributesContent.length-1, grp2FrmFld);

		vo.setFormFields(listFrmField);
		return xmlPart;
	}

	/**
	 * Text with no form tag is handled as an event handler instead.
	 */
	private void importForms(String activityXML, UserData userdata, ActivityDocument.Activity activity, Boolean busEntForm, Integer busEntityId, ProcessType process, Integer environmentId) throws DogmaException {
		if (activityXML == null || activityXML.length() <=0) {
			return;
		}
		String[] formsSplit = activityXML.split("<form ");
		if (formsSplit != null && formsSplit.length > 1) {
			FormsRefDocument.FormsRef formsRef = null;
			TaskDocument.Task task = null;
			FormRefDocument.FormRef formRef = null;
			// Form references are only attached when the activity is implemented as a task.
			if (activity.getImplementation() != null && activity.getImplementation().getTask() != null) {
				task = activity.getImplementation().getTask();
				task.addNewApiaExtensions();
				formsRef = task.addNewFormsRef();
			}
			for (int it=1;it<formsSplit.length;it++) {
				String formSplit = formsSplit[it];
				String[] formIdSplit = formSplit.split("frmId=\"");
				if (formIdSplit.length > 1 ) {
					int comillas = formIdSplit[1].indexOf("\"");
					String formId = formIdSplit[1].substring(0, comillas);
					// Once a form carries a non-empty frmId, the whole list goes to the id-based
					// overload and this method returns. Forms before it have already been imported
					// here.
					if (formId.length() > 0) {
						importForms(formsSplit, process, userdata, activity, busEntForm, busEntityId, environmentId);
						return;
					}
				}
				String[] formNameSplit = formSplit.split("frmName=\"");
				String frmName = null;
				String frmTitle = null;
				boolean hasName = false;
				boolean hasTitle = false;
				int comillas = -1;
				if (formNameSplit.length > 1) {
					comillas = formNameSplit[1].indexOf("\"");
					frmName = formNameSplit[1].substring(0, comillas);
					frmName = toDbName(frmName);
					if (frmName.length() > 0) {
						hasName = true;
					}
					String[] frmTitleSplit = formSplit.split("frmTitle=\"");
					comillas = frmTitleSplit[1].indexOf("\"");
					frmTitle = frmTitleSplit[1].substring(0, comillas);
					if (frmTitle.length() > 0) {
						hasTitle = true;
					}
					
					if (!hasName && hasTitle) {
						frmName = toDbName(frmTitle);
						hasName = true;
					}
					if (!hasName) {
						continue;
					}
					if (!hasTitle) {
						frmTitle = frmName;
					}
					// The layout is assembled as header, FORM_LAYOUT, fields, optional events,
					// then the closing tag.
					formRef = formsRef.addNewFormRef();
					String generatedXML =
						XMLTags.XML_HEAD + 
						"<FORM_LAYOUT>";
	
					FormVo formVo = new FormVo();
					formVo.setFrmName(frmName);
					formVo.setFrmTitle(frmTitle);
					generatedXML = buildAttributeFields(formSplit, userdata, generatedXML, formVo, activity, environmentId);
					String[] formEvtsSplit = formSplit.split("<events");
					if (formEvtsSplit != null && formEvtsSplit.length > 1) {
						generatedXML = importFormEvents(formVo, formSplit, generatedXML, userdata, activity, false, environmentId);					
					}
	
					generatedXML += "</FORM_LAYOUT>";
					formVo.setGeneratedXML(generatedXML);
	
					// An existing form with the same name is reused, and its id goes into the
					// reference.
					FormVo existingForm = CoreFacade.getInstance().getForm(userdata.getEnvironmentId(), frmName);
					if (existingForm == null) {
						formVo.setPrjId(environmentId);
						CoreFacade.getInstance().includeForm(formVo, generatedXML, null, null, userdata);
						@SuppressWarnings("unchecked") Collection<Object> list = (Collection<Object>)ThreadData.get("permsProjVo");
						if (list != null) {
							list.add(formVo);
						}
					} else {
						formVo = existingForm;
					}
	
					if (formRef != null) {
						formRef.setFrmId(BigInteger.valueOf(formVo.getFrmId().intValue()));
						formRef.setFrmName(frmName);
	
						String[] frmStepIdSplit = formSplit.split("frmStepId=\"");
						// Defaults: step 1, order equal to the zero-based position among the
						// forms, type E.
						Integer frmStepId = 1;
						if (frmStepIdSplit.length > 1) {
							comillas = frmStepIdSplit[1].indexOf("\"");
							String stepSplit = frmStepIdSplit[1].substring(0, comillas);
							if (stepSplit.length() > 0) {
								frmStepId = Integer.valueOf(stepSplit);
							}
						}
						formRef.setProEleFrmStepId(BigInteger.valueOf(frmStepId.intValue()));
						String[] frmOrderSplit = formSplit.split("frmOrder=\"");
						Integer frmOrder = it - 1;
						if (frmOrderSplit.length > 1) {
							comillas = frmOrderSplit[1].indexOf("\"");
							String stepSplit = frmOrderSplit[1].substring(0, comillas);
							if (stepSplit.length() > 0) {
								frmOrder = Integer.valueOf(stepSplit);
							}
						}
						formRef.setProEleFrmOrder(BigInteger.valueOf(frmOrder.intValue()));
						String[] frmTypeSplit = formSplit.split("frmType=\"");
						String frmType = "E";
						if (frmTypeSplit.length > 1) {
							comillas = frmTypeSplit[1].indexOf("\"");
							String stepSplit = frmTypeSplit[1].substring(0, comillas);
							if (stepSplit.length() > 0) {
								frmType = stepSplit;
							}
						}
						// Forms become entity forms unless typed P. busEntityId must then be
						// non-null, since it is unboxed.
						if (busEntForm != null && busEntForm && !frmType.equals("P")) {
							formRef.setFrmType(FormRefDocument.FormRef.FrmType.E);
							formRef.setBusEntId(BigInteger.valueOf(busEntityId.intValue()));
							// Only forms with id 1000 or above are linked to the business entity,
							// and never twice.
							if (formVo.getFrmId().intValue() >= 1000) {
								BusEntFormVo busEntFormVo = new BusEntFormVo();
								busEntFormVo.setEntitySyncType(1);
								busEntFormVo.setEnvId(userdata.getEnvironmentId());
								busEntFormVo.setBusEntId(busEntityId);
								busEntFormVo.setFrmId(formVo.getFrmId());
								busEntFormVo.setBusEntFrmOrder(it-1);
								boolean includeForm = true;
								@SuppressWarnings("unchecked") Collection<BusEntFormVo> forms = CoreFacade.getInstance().getBusEntityForms(userdata.getEnvironmentId(), busEntityId);
								if (forms != null && forms.size() > 0) {
									for (BusEntFormVo form : forms) {
										if (form.getFrmId().equals(formVo.getFrmId())) {
											includeForm = false;
											break;
										}
									}
								}
								if (includeForm) {
									CoreFacade.getInstance().insertBusEntForm(busEntFormVo, userdata);
								}
							}
						} else {
							formRef.setFrmType(FormRefDocument.FormRef.FrmType.P);
						}
					}
				}
			}
		} else {
			// EventHandler
			importEvents(activityXML, userdata, true, null, activity, environmentId);
		}
		
	}

	/**
	 * Matching is case-insensitive. Unknown names map to 1, the Input type.
	 */
	private int toFieldTypeId(String fieldTypeName) {
		int fieldTypeId = 1;
		if (fieldTypeName.equalsIgnoreCase("Input")) {
			fieldTypeId = 1;
		} else if (fieldTypeName.equalsIgnoreCase("ComboBox")) {
			fieldTypeId = 2;
		} else if (fieldTypeName.equalsIgnoreCase("CheckBox")) {
			fieldTypeId = 3;
		} else if (fieldTypeName.equalsIgnoreCase("Radio Button")) {
			fieldTypeId = 4;
		} else if (fieldTypeName.equalsIgnoreCase("Text Area")) {
			fieldTypeId = 6;
		} else if (fieldTypeName.equalsIgnoreCase("File Input")) {
			fieldTypeId = 9;
		} else if (fieldTypeName.equalsIgnoreCase("ListBox")) {
			fieldTypeId = 10;
		} else if (fieldTypeName.equalsIgnoreCase("Password")) {
			fieldTypeId = 12;
		} else if (fieldTypeName.equalsIgnoreCase("Editor")) {
			fieldTypeId = 16;
		}
		return fieldTypeId;
	}

	/**
	 * Emits one type-14 FORM_FIELD per used grid, in grid order 1 to 10, holding its attributes as
	 * FORM_FIELD_CHILD entries.
	 */
	private String buildFormLayout(ArrayList<ArrayList<AttributeVo>> grps, HashMap<Integer, Integer> gridHor, String xmlPart, int fieldIndex, HashMap<Integer, FrmFieldVo> grp2FrmFld) {
		// x is not reset between grids, so children are numbered 1, 2, 3 and onward across all
		// grids together.
		int x = 1;
		// For each horizontal create a Field GRID with the proper elements
		for (int h=1;h<=10;h++) {
			Integer posY = gridHor.get(h);
			if (posY != null) {
				// Create a FORM_FIELD
				String generatedXML =
					xmlPart +
					"<FORM_FIELD " +
					"fieldId=\"" + fieldIndex + "\" " +
					"fieldLabel=\"\" " +
					"fieldType=\"14\" " +
					"attName=\"\" " +
					"x=\"0\" " +
					"y=\"" + posY + "\" " +
					">";
				ArrayList<AttributeVo> list = grps.get(h-1);
				if(list != null) {
					for (AttributeVo vo : list) {
						FrmFieldVo frmField = grp2FrmFld.get(vo.getAttId());
						int fieldId = frmField.getFrmFldId();
						int fieldType = frmField.getFldTypId();
						generatedXML +=
							"<FORM_FIELD_CHILD " +
							"fieldId=\"" + fieldId + "\" " +
							"fieldLabel=\"" + vo.getAttLabel() + "\" " +
							"fieldType=\"" + fieldType + "\" " +
							"attId=\"" + vo.getAttId() + "\" " +
							"attName=\"" + vo.getAttName() + "\" " +
							"x=\"" + x + "\" " +
							"y=\"0\" " +
							"/>";
						x++;
					}
				}
				generatedXML += "</FORM_FIELD>";
				xmlPart = generatedXML;
				// Each grid takes the next free field id.
				fieldIndex ++;
			}
		}
		return xmlPart;
	}
}
