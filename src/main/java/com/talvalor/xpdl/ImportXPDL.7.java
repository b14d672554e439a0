package com.talvalor.xpdl;
import biz.lanrevik.x2009.apiaXPDL21.ActivitiesDocument;
import biz.lanrevik.x2009.apiaXPDL21.ActivityDocument;
import biz.lanrevik.x2009.apiaXPDL21.ImplementationDocument;
import biz.lanrevik.x2009.apiaXPDL21.PackageDocument;
import biz.lanrevik.x2009.apiaXPDL21.ParticipantDocument;
import biz.lanrevik.x2009.apiaXPDL21.ParticipantsDocument;
import biz.lanrevik.x2009.apiaXPDL21.PerformerDocument;
import biz.lanrevik.x2009.apiaXPDL21.PerformersDocument;
import biz.lanrevik.x2009.apiaXPDL21.ProcessType;
import biz.lanrevik.x2009.apiaXPDL21.SubFlowDocument;
import biz.lanrevik.x2009.apiaXPDL21.TaskDocument;
import biz.lanrevik.x2009.apiaXPDL21.TaskReceiveDocument;
import biz.lanrevik.x2009.apiaXPDL21.TaskServiceDocument;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dao.PoolDAO;
import com.talvalor.vo.ProcessVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.wfmc.x2008.xpdl21.BlockActivityDocument;
import org.wfmc.x2008.xpdl21.LoopDocument;
import org.wfmc.x2008.xpdl21.LoopMultiInstanceDocument;
import org.wfmc.x2008.xpdl21.LoopStandardDocument;
import org.wfmc.x2008.xpdl21.NodeGraphicsInfoDocument;
import org.wfmc.x2008.xpdl21.NodeGraphicsInfosDocument;
import org.wfmc.x2008.xpdl21.RouteDocument;

/**
 * Holds the id and name maps for one import. They are instance fields, so ids generated while
 * handling one activity are reused by later activities handled by the same instance.
 */
public class ImportXPDL {
	private HashMap<String, String> activitySetIdMap = new HashMap<>();
	private HashMap<String, HashMap<String, ArrayList>> nestedListsByName = new HashMap<>();
	private HashMap<String, ArrayList<ArrayList<String>>> listsByName = new HashMap<>();
	private HashMap<String, String> generatedIds = new HashMap<>();
	private HashMap<Integer, HashMap<String, Integer>> idMapsById = new HashMap<>();
	private HashMap<String, String> originalPerformerNames = new HashMap<>();
	private HashMap<String, HashMap<String, String>> nestedIdMap = new HashMap<>();
	private HashMap<String, String> participantNames = new HashMap<>();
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
				org.wfmc.x2008.xpdl21.ParticipantDocument.Participant part = (org.wfmc.x2008.xpdl21.ParticipantDocument.Participant) list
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
			org.wfmc.x2008.xpdl21.ActivityDocument.Activity actSrc = (org.wfmc.x2008.xpdl21.ActivityDocument.Activity) src
					.get(i);
			ActivityDocument.Activity actDestin = destin.addNewActivity();
			// Apia does not admit nodes with a textual id, so we must create a
			// new one, adding it to the generatedIds collection
			Integer id = null;
			try {
				id = Integer.valueOf(actSrc.getId());
			} catch (NumberFormatException e) {
				String oldId = actSrc.getId() ;
				String txtId = (String) generatedIds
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
				String newId = (String) activitySetIdMap.get(srcBlock
						.getActivitySetId());
				if (newId != null)
					srcBlock.setActivitySetId(newId);
				else {
					newId = (String) generatedIds.get(srcBlock.getActivitySetId());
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
					.isSetParticipants()) ? (ParticipantsDocument.Participants) processType
					.getParticipants()
					: (ParticipantsDocument.Participants) processType
							.addNewParticipants();
			org.wfmc.x2008.xpdl21.ParticipantsDocument.Participants participantsXPDL = (proDefXPDL
					.isSetParticipants()) ? (org.wfmc.x2008.xpdl21.ParticipantsDocument.Participants) proDefXPDL
					.getParticipants()
					: (org.wfmc.x2008.xpdl21.ParticipantsDocument.Participants) proDefXPDL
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
						newPerStr = (String) generatedIds.get(newPerStr);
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
				String newPerStr = (String) perfi.getStringValue();
				try {
					Integer.valueOf(newPerStr);
				} catch (NumberFormatException nfe) {
					newPerStr = (String) generatedIds.get(newPerStr);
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
}
