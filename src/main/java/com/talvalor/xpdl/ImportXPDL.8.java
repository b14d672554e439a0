package com.talvalor.xpdl;
import biz.lanrevik.x2009.apiaXPDL21.AssignmentsDocument;
import biz.lanrevik.x2009.apiaXPDL21.TaskDocument;
import biz.lanrevik.x2009.apiaXPDL21.TaskSendDocument;
import biz.lanrevik.x2009.apiaXPDL21.TaskUserDocument;
import biz.lanrevik.x2009.apiaXPDL21.TransitionDocument;
import biz.lanrevik.x2009.apiaXPDL21.TransitionsDocument;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.custom.TskDefinitionVo;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import org.wfmc.x2008.xpdl21.AssignmentDocument;
import org.wfmc.x2008.xpdl21.ConditionDocument;
import org.wfmc.x2008.xpdl21.ExpressionType;
import org.wfmc.x2008.xpdl21.NoDocument;
import org.wfmc.x2008.xpdl21.PartnerLinkDocument;
import org.wfmc.x2008.xpdl21.PartnerLinksDocument;
import org.wfmc.x2008.xpdl21.TaskManualDocument;

public class ImportXPDL {

	private HashMap<String, ArrayList<AttributeVo>> attributeVos = new HashMap<String, ArrayList<AttributeVo>>();
	private ArrayList<TskDefinitionVo> taskDefinitions = new ArrayList<TskDefinitionVo>();
	private HashMap<String, ArrayList<PartnerLink>> partnerLinks = new HashMap<String, ArrayList<PartnerLink>>();
	/**
	 * Keys are uppercase attribute names, and values are the type codes S, D or N.
	 */
	private HashMap<String, String> attributeTypes = new HashMap<String, String>();
	private HashMap<String, ArrayList<ActivityXPDL>> activitiesByProcess = new HashMap<String, ArrayList<ActivityXPDL>>();
	private HashMap<String, ArrayList<Dependency>> dependenciesByProcess = new HashMap<String, ArrayList<Dependency>>();
	private HashMap<String, ArrayList<AttributeXPDL>> xpdlAttributesByProcess = new HashMap<String, ArrayList<AttributeXPDL>>();
	private HashMap<String, ArrayList<String>> activityIds = new HashMap<String, ArrayList<String>>();
	private HashMap<String, String> generatedIds = new HashMap<String, String>();
	
	private HashSet<String> visitedNames = new HashSet<String>();
	
	private HashSet<Integer> assignedIds = new HashSet<Integer>();
	private static String XPDL21_DEFAULT_NS = "xmlns=\"http://www.wfmc.org/2008/XPDL2.1\"";
	private boolean loaded = false;
	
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
				importTaskService(originalTask.getTaskService(), task);
			else if (originalTask.isSetTaskReceive())
				importTaskReceive(originalTask.getTaskReceive(), task);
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
					if (((AttributeXPDL)xpdlAttributesByProcess.get(processId).get(i)).getName().equalsIgnoreCase(name)){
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
			finishAssignments(db, userData, targetId, transition, processId, attributeId);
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
			finishAssignments(db, userData, targetId, transition, processId, attributeId);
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
							attData.setAttType("S");
						else if (attType.equalsIgnoreCase("DATE"))
							attData.setAttType("D");
						else if (attType.equalsIgnoreCase("NUMBER"))
							attData.setAttType("N");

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
			ArrayList<AttributeVo> l = (ArrayList<AttributeVo>)attributeVos.get(processId);
			if (l != null && l.size() > 0)
				l.addAll(attributeVoList);
			else {
				attributeVos.put(processId, attributeVoList);
			}
		}
		
		if (attributesXPDL.size() > 0){
			ArrayList<AttributeXPDL> xpdlList = (ArrayList<AttributeXPDL>)xpdlAttributesByProcess.get(processId);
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
				finishTransitions(db, userData, targetId, errorTaskId);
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
			Dependency d = (Dependency)dependencies.get(i);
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
			ActivityXPDL ax = (ActivityXPDL)activities.get(k);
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
		ArrayList<Dependency> dependencies = (ArrayList<Dependency>)dependenciesByProcess.get(processId);
		HashSet<String> visitedSet = new HashSet<String>();
		HashMap<String, HashMap<String, String>> loops = new HashMap<String, HashMap<String, String>>();
		for (int i=0; i<dependencies.size(); i++){
			Dependency d = (Dependency)dependencies.get(i);
			if (!d.isMarked()){
				String from = resolveEventTarget(d.getFrom(), processId);
				if (from == null)
					from = d.getFrom();
				markDependencies(visitedSet, from, dependencies, d, processId, loops);
			}
		}
	}
}
