package com.talvalor.xpdl;
import biz.lanrevik.x2009.apiaXPDL21.ActivityDocument;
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
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.MonProFormVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProEleEvtBusClassVo;
import com.talvalor.vo.ProEleFormVo;
import com.talvalor.vo.ProElePoolVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProEvtBusClassVo;
import com.talvalor.vo.WsPublicationVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.db.dataAccess.DBConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.apache.xmlbeans.XmlException;

/**
 * Maps from ids, as strings, to names taken from the process definition, used to overwrite names
 * in the XPDL. reloadXPDL only adds to them, so a second call on the same instance still sees the
 * first call's entries.
 */
public class ImportXPDL {
	private HashMap<String, Integer> apiaProcessIds = new HashMap<String, Integer>();
	private HashMap<String, String> participantNames = new HashMap<String, String>();
	private HashMap<String, String> busClassNames = new HashMap<String, String>();
	private HashMap<String, String> formNames = new HashMap<String, String>();
	private HashMap<String, String> elementTitles = new HashMap<String, String>();
	private HashMap<String, String> roleNames = new HashMap<String, String>();
	private HashMap<String, String> taskTitles = new HashMap<String, String>();
	private HashMap<String, String> busClassParamNames = new HashMap<String, String>();
	private HashMap<String, String> attributeLabels = new HashMap<String, String>();
	private boolean loaded = false;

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
							procType = (ProcessType) workflowProcesses.getWorkflowProcessList().get(0);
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
											if(vo.getWsPubType().equals("P")) {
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
	
}
