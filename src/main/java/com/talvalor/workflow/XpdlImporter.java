/*
 * Turns XPDL process text into a ProDefinitionVo. importDefinition runs a SAX parse with the inner
 * XpdlHandler, which fills the definition as start and end tags arrive. Afterwards it strips
 * task-scheduler events when no element uses a scheduler, then checks the date bindings. The
 * handler keeps a cursor on the current activity, so tags such as Task, Performer, FormRef or
 * TriggerTimer update whichever Activity started last, and bindings attach to the last event
 * parsed. Events attached to an activity are gathered while activities are read, linked to their
 * target when Transitions opens, and dropped as elements when it closes. Only the first
 * WorkflowProcess is read.
 */
package com.talvalor.workflow;

import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.util.ParserFactory;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProEleBusEntStatusVo;
import com.talvalor.vo.ProEleDependencyVo;
import com.talvalor.vo.ProEleEvtBusClassVo;
import com.talvalor.vo.ProEleFormVo;
import com.talvalor.vo.ProElePoolVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProEvtBusClassVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.WsPubAttributeVo;
import com.talvalor.vo.WsPublicationVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.custom.ProEleDefinitionVo;
import com.talvalor.vo.IEvent;
import com.talvalor.xpdl.ApiaIntermediateEvent;
import com.talvalor.xpdl.ApiaTriggerMessage;
import com.talvalor.xpdl.ApiaTriggerTimer;
import com.st.util.log.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Callers use importDefinition. The SAX callbacks come from a fresh inner XpdlHandler on each
 * call, so each import starts with new collections.
 */
public class XpdlImporter extends DefaultHandler implements ContentHandler, org.xml.sax.ErrorHandler{

	
	/**
	 * Command-line run: imports a file from a fixed local path in import mode, with an empty
	 * definition, a new UserData and no known subflows. Any failure's stack trace is printed
	 * instead of rethrown.
	 */
	public static void main(String[] args) {
		try{
			String xpdlText = readFile("c:/XpdlExportResult_v5.xpdl");
			new XpdlImporter().importDefinition(new ProDefinitionVo(), xpdlText, new UserData(), new HashMap<String,Integer>(), true);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the whole file with FileReader, so the platform default charset decodes it. Each read
	 * fills up to 1024 chars and only the numRead filled ones are appended, so a 2500-char file
	 * takes reads of 1024, 1024 and 452 before read returns -1.
	 */
	private static String readFile(String pathname)  throws IOException {
		StringBuffer fileContent = new StringBuffer(1000);
		BufferedReader reader = new BufferedReader(new FileReader(pathname));
		char[] buf = new char[1024];
		int numRead = 0;
		while((numRead = reader.read(buf)) != -1) {
			String readData = String.valueOf(buf, 0, numRead);
			fileContent.append(readData);
			buf = new char[1024];
		}
		reader.close();
		return fileContent.toString();
	}
	

	/**
	 * @param importMode true to ignore the apia-specific attributes of the file
	 */
	public ProDefinitionVo importDefinition(ProcessVo process, String xpdlText, UserData userData, HashMap<String,Integer> subflowIdsByName, boolean importMode) throws DogmaException{
		
		// The handler casts process to ProDefinitionVo in its constructor, and that runs outside
		// the try below. A process of another class therefore fails with a ClassCastException
		// rather than a DogmaException.
		XpdlHandler xhandler = new XpdlHandler(process, subflowIdsByName, importMode, userData);
		try{
			
			XMLReader parser = ParserFactory.createParser();
			// error and fatalError in the handler log and rethrow, so a parse error ends parse
			// here and is wrapped by the catch below. Warnings only log, and parsing goes on.
			parser.setErrorHandler(xhandler);
			if (parser instanceof XMLReader){
				parser.setContentHandler(xhandler);
				StringReader sreader = new StringReader(xpdlText);
				// Parses from the in-memory string. The handler builds the definition through its
				// callbacks, and endDocument has run by the time parse returns normally.
				parser.parse(new InputSource(sreader));
			}
			
		}catch(Exception e){
			e.printStackTrace();
		
			// Every exception from the parse lands here and surfaces as the msgSysErr key. That
			// includes SAX errors rethrown by the handler and runtime errors such as a
			// NumberFormatException from a required numeric attribute that is missing or not a
			// number.
			throw new DogmaException(e,"msgSysErr");			
		}  
		
		// This is the process object passed in, filled in place, or a new one if process was null.
		ProDefinitionVo definition = xhandler.getDefinition();
		// Scheduler cleanup happens before the date check, so the check runs on the already-pruned
		// definition.
		removeTaskSchedulerEvents(definition);
		// A failed date-binding check rejects the whole import after a successful parse; nothing
		// parsed is returned.
		if (!definition.isDateBindsOk()) {
			throw new DogmaException("msgForDteBndAtt");
		}

		return definition;
		
	}
	
	/**
	 * Drops the definition-level scheduler events (save, work and clean bus classes) when no
	 * element carries a TskSchId; per-element event lists are left untouched. If even one element
	 * has a scheduler, every scheduler event stays, including those on other elements. Each
	 * event's BusClaId must be non-null, since it is unboxed in the comparison.
	 */
	private void removeTaskSchedulerEvents(ProDefinitionVo definition) {
		boolean hasTaskScheduler = false;
		ProElementVo setTask;
		Iterator<ProElementVo> setTasksIt = definition.getElements().iterator();
		while (setTasksIt.hasNext()) {
			setTask = setTasksIt.next();
			// The scan does not stop at the first hit; only whether any element matches affects
			// the result.
			if (setTask.getTskSchId() != null) {
				hasTaskScheduler = true;
			}
		}
		
		if (!hasTaskScheduler && definition.getEleEvents() != null) {
			// A new list replaces the old one, so the kept events keep their relative order: for
			// bus classes [save, X, clean, Y] the result is [X, Y].
			Collection<ProEleEvtBusClassVo> setEvents = new ArrayList();
			ProEleEvtBusClassVo setEvent;
			Iterator<ProEleEvtBusClassVo> setEventsIt = definition.getEleEvents().iterator();
			while (setEventsIt.hasNext()) {
				setEvent = setEventsIt.next();
				if (setEvent.getBusClaId().intValue() != BusClassVo.TASK_SCHEDULER_SAVE_BUS_CLA_ID.intValue() &&
					setEvent.getBusClaId().intValue() != BusClassVo.TASK_SCHEDULER_WORK_BUS_CLA_ID.intValue() &&
					setEvent.getBusClaId().intValue() != BusClassVo.TASK_SCHEDULER_CLEAN_BUS_CLA_ID.intValue()) {
					setEvents.add(setEvent);
				}
			}
			definition.setEleEvents(setEvents);
		}
	}
	
	/**
	 * SAX handler that builds the definition from callbacks. startElement dispatches each tag to a
	 * parse method that reads its attributes. characters collects text only while inPool,
	 * inExpression or inDocumentation is set. endElement turns the collected text into pool ids,
	 * conditions or documentation, and finishes the attached-event bookkeeping. Most parse methods
	 * write to the shared element, dependency, lastEvent or wsPublication fields, so each relies
	 * on the tag that set them appearing earlier in the document.
	 */
	class XpdlHandler  extends DefaultHandler implements ContentHandler, org.xml.sax.ErrorHandler{

		/**
		 * Set by parsePerformer. While true, character data goes into poolText, and the next end
		 * tag resolves it into the current pool.
		 */
		private boolean inPool = false;	
		private StringBuffer poolText = null;
		/**
		 * Condition text of the current transition, gathered across characters calls and stored on
		 * dependency when the Expression closes.
		 */
		private StringBuffer expressionText = null;
		/**
		 * Documentation text of the current transition, collected only when Documentation opened
		 * while inState was set.
		 */
		private StringBuffer docText;
		/**
		 * Both form counters reset to 0 at FormsRef and are incremented before use, so the first
		 * entity form and the first element form of an activity each get order 1.
		 */
		private int entFormOrder;
		private int eleFormOrder;
		/**
		 * Set when the first WorkflowProcess closes. From then on startElement ignores every tag,
		 * so later processes in the same file are not imported.
		 */
		private boolean processEnded = false;
		private boolean importMode = false; //to ignore the apia-specific attributes
		/**
		 * True only while parseStandardLoop builds its self-dependency, so parseDependency leaves
		 * an unresolved From alone instead of falling back to the start element.
		 */
		private boolean inLoop = false;
		
		/**
		 * Set by any intermediate event with a Target; it tells the Transitions end tag to remove
		 * attached-event elements from the maps.
		 */
		private boolean hasAttachedEvents;
		private int unusedCount;
		/**
		 * inCondition is set at Condition and turned into inExpression by the next Expression
		 * start, so only the first Expression after a Condition collects text.
		 */
		private boolean inExpression = false;
		private boolean inCondition = false;
		/**
		 * Armed by a StartEvent or a non-attached IntermediateEvent with a Timer trigger, and
		 * reset by parseTimer once used; they pick which kind of timer the next TriggerTimer
		 * builds.
		 */
		private boolean startTimer = false;
		private boolean intermediateTimer = false;
		/**
		 * Timer values shared with parseTimer; cycle is in milliseconds. TriggerTimer resets all
		 * three and the Transitions start resets cycle and startDate, so a timer does not inherit
		 * another timer's dates.
		 */
		private Date startDate = null;
		private Date endDate = null;
		private Long cycle = 0L;		
		/**
		 * Target activity id of the latest attached intermediate event. Later TriggerTimer and
		 * WEBSERVICE_TSK tags of that event add their triggers under this key in triggersByTarget.
		 */
		private String currentTarget;
		/**
		 * Running order for events and states that have no explicit order. It resets to 0 at
		 * ApiaProEvents, ApiaEvents and ApiaTskStates, and only parseTaskState advances it.
		 */
		private int exeOrder;
		private boolean inDocumentation = false;
		/**
		 * Set by parseDependency and cleared by the next end tag of any kind, so a Documentation
		 * tag counts for a transition only if no element has closed since the transition opened.
		 */
		private boolean inState = false;

		/**
		 * The process being filled; startDocument installs new element lists and maps into it.
		 */
		private ProDefinitionVo definition;
		/**
		 * The activity currently being built. parseActivity sets it and nearly every other parser
		 * reads it, so those tags need an Activity to have started first.
		 */
		private ProEleDefinitionVo element;
		/**
		 * The latest transition or loop dependency; Expression text and Documentation text are
		 * stored on it when their tags close.
		 */
		private ProEleDependencyVo dependency;
		/**
		 * Same list object the definition holds. Activities are added in document order, and
		 * endDocument replaces its contents with the values of allElements.
		 */
		private Collection<ProElementVo> elements;
		/**
		 * Activities keyed by Id, with the start element re-keyed to "I". It is also installed as
		 * the definition's process map and used to resolve each transition's From.
		 */
		private HashMap<String, ProEleDefinitionVo> elementsById;	
		/**
		 * Uppercased Participant names mapped to their Id strings. It is created on the first
		 * Participant and used to resolve performer text into pool ids.
		 */
		private HashMap<String, String> poolIdsByName;
		/**
		 * Caller-supplied subflow ids. parseSubFlow looks names up uppercased, so keys must be
		 * uppercase to match.
		 */
		private HashMap<String, Integer> subflowIdsByName;
		
		
		/**
		 * Every activity by Id, including the start element under its own Id; endDocument builds
		 * the final element list from it.
		 */
		private HashMap<String, ProEleDefinitionVo> allElements;
		/**
		 * Maps each target activity id to the timer and message triggers attached to it; consumed
		 * by linkAttachedTriggers.
		 */
		private HashMap<String,ArrayList<ApiaIntermediateEvent>> triggersByTarget;
		/**
		 * Maps each attached event Id to its target activity Id; used to redirect transitions
		 * leaving an attached event.
		 */
		private HashMap<String,String> attachedTargets;
		/**
		 * Pool created by the latest Performer; its closing tag completes it.
		 */
		private ProElePoolVo pool;	
		/**
		 * Latest ProEleEvtBusClassVo or ProEvtBusClassVo created; each BusClaParBinding tag adds
		 * its binding to this event.
		 */
		private Object lastEvent;
		
	    private UserData userData;
		/**
		 * Latest web-service publication. WS attribute tags append to its attribute list, and for
		 * attached events it becomes a message trigger when WEBSERVICE_TSK closes.
		 */
		private WsPublicationVo wsPublication;
	
		
	
		/**
		 * Only stores its arguments; the collections are created in startDocument.
		 */
		public XpdlHandler(ProcessVo process, HashMap<String, Integer> subflowIdsByName2, boolean importMode, UserData userData2) {
			definition = (ProDefinitionVo)process;
			subflowIdsByName = subflowIdsByName2;
			this.importMode = importMode;
			userData = userData2;
		}
		
		/**
		 * Builds a fresh element list and maps for each document and hands them to the definition
		 * by reference, so later additions show up there without further setter calls. The two
		 * trigger maps stay private to the handler.
		 */
		public void startDocument () throws SAXException {
			if (definition == null) {
				definition = new ProDefinitionVo();				
			}	
			elements = new ArrayList<ProElementVo>();
			definition.setElements(elements);
			allElements = new HashMap<String,ProEleDefinitionVo>();
			elementsById = new HashMap<String,ProEleDefinitionVo>();
			definition.setProcessMap(elementsById);
			triggersByTarget = new HashMap<String, ArrayList<ApiaIntermediateEvent>>();
			attachedTargets = new HashMap<String, String>();
		}

		/**
		 * The chunk is the slice [start, start+length) of ch; a parser may split one text node
		 * over several calls, hence the appends. The flags are checked in the order pool,
		 * expression, documentation, and text outside all three is dropped.
		 */
		public void characters (char[] ch, int start, int length) throws SAXException {
			String s = new String (ch);
			if (s != null) {
				s = s.substring(start, start+length);		
			}
			if (inPool){
				if (poolText == null){
					poolText = new StringBuffer();
				}
				poolText.append(s);
			}else if (inExpression){
				if (expressionText == null){
					expressionText = new StringBuffer();
				}
				expressionText.append(s);
			}else if (inDocumentation){
				if (docText == null){
					docText = new StringBuffer();
				}
				docText.append(s);
			}

		}

		/**
		 * The final element list comes from allElements, so attached events removed at the
		 * Transitions end are gone. The order is the HashMap's iteration order rather than
		 * document order.
		 */
		public void endDocument () throws SAXException {
			Collection<ProEleDefinitionVo> col = allElements.values();		
			Collection<ProEleDefinitionVo> ordCol = new ArrayList<ProEleDefinitionVo>();
			for (ProEleDefinitionVo p:col){
				ordCol.add(p);
				
			}
			elements.clear();
			elements.addAll(ordCol);
			definition.setElements(elements);
		}
		
		/**
		 * Dispatches on the local name sName, ignoring case. Tags not named below are skipped,
		 * though their children are still dispatched.
		 */
		public void startElement (String namespaceURI, String sName, String qName, Attributes attrs) throws SAXException {
			String eName = sName; // element name
			if (processEnded) return;
			if (eName.equalsIgnoreCase("Activity")) {
				parseActivity(attrs);
			}else if (eName.equalsIgnoreCase("Transitions")) {
				// In XPDL, Activities precede Transitions, so by now every activity and its
				// attached events have been read and triggers can be linked to their targets.
				// Timer state is cleared first so it does not leak into later timers.
				cycle = 0L;
				startDate = null;
				linkAttachedTriggers();

			}else if (eName.equalsIgnoreCase("Transition")) {
				parseTransition(attrs);
			}else if (eName.equalsIgnoreCase("Route")) {
				parseRoute(attrs);
			}else if (eName.equalsIgnoreCase("StartEvent")) {
				parseStartEvent(attrs);
			}else if (eName.equalsIgnoreCase("EndEvent")) {
				parseEndEvent(attrs);
			}else if (eName.equalsIgnoreCase("IntermediateEvent")) {
				parseIntermediateEvent(attrs);
			}else if (eName.equalsIgnoreCase("ApiaProEvents") || eName.equalsIgnoreCase("ApiaEvents") || eName.equalsIgnoreCase("ApiaTskStates")) {
				exeOrder = 0;
			}else if (eName.equalsIgnoreCase("ApiaProEvent")) {
				parseProEvent(attrs);				
			}else if (eName.equalsIgnoreCase("ApiaEvent")) {
				parseEvent(attrs);
			}else if (eName.equalsIgnoreCase("ApiaTskState")) {
				parseTaskState(attrs);
			}else if (eName.equalsIgnoreCase("BusClaParBinding")) {
				parseBinding(attrs);				
			}else if (eName.equalsIgnoreCase("Task")) {
				parseTask(attrs);				
			}else if (eName.equalsIgnoreCase("RoleRef")) {
				parseRole(attrs);				
			}else if (eName.equalsIgnoreCase("FormsRef")) {
				// A new FormsRef restarts both form orders for the activity.
				eleFormOrder = 0;
				entFormOrder = 0;				
			}else if (eName.equalsIgnoreCase("FormRef")) {
				parseForm(attrs);				
			}else if (eName.equalsIgnoreCase("SubFlow")) {
				parseSubFlow(attrs);
			}else if (eName.equalsIgnoreCase("BlockActivity")) {
				parseBlockActivity(attrs);
			}else if (eName.equalsIgnoreCase("Performer")) {
				parsePerformer(attrs);
			}else if (eName.equalsIgnoreCase("Participant")) {
				parseParticipant(attrs);
			}else if (eName.equalsIgnoreCase("WorkflowProcess")) {
				parseWorkflowProcess(attrs);
			}else if (eName.equalsIgnoreCase("Coordinates")) {
				parseCoordinates(attrs);
			}else if (eName.equalsIgnoreCase("Condition")) {
				parseCondition(attrs);
			}else if (eName.equalsIgnoreCase("Expression")) {
				parseExpression(attrs);
			}else if(eName.equalsIgnoreCase("TriggerTimer")) {
				cycle = 0L;
				startDate = null;
				endDate = null;
				parseTimer(attrs);
			}else if (eName.equalsIgnoreCase("LoopMultiInstance")) {
				parseMultiInstanceLoop(attrs);
			}else if (eName.equalsIgnoreCase("LoopStandard")) {
				parseStandardLoop(attrs);
			}else if (eName.equalsIgnoreCase("Documentation") && inState) {
				inDocumentation = true;
			}else if (eName.equalsIgnoreCase("WEBSERVICE_TSK")) {
				parseWebServiceTask(attrs);
			}else if (eName.equalsIgnoreCase(ProDefinitionVo.TAG_WS_ATTRIBUTE_TSK.toString())) {
				parseWsTaskAttribute(attrs);
			}else if (eName.equalsIgnoreCase("WEBSERVICE_PRO")) {
				parseWebServiceProcess(attrs);
			}else if (eName.equalsIgnoreCase(ProDefinitionVo.TAG_WS_ATTRIBUTE_PRO.toString())) {
				parseWsProcessAttribute(attrs);
			}else{
				// unknown element, do nothing
			}

		}

		/**
		 * For each activity that is a key in triggersByTarget, turns its triggers into process
		 * data. A timer trigger adds two events to both the activity and the definition: a
		 * BPMNTimerAdd on ready with three value bindings (DateTime, AttName, AttType), and a
		 * BPMNTimerRemove on complete at the next execution order. A message trigger sets its
		 * publication on the activity and adds the publication and its attributes to the
		 * definition's lists. Returns early when either map is empty.
		 */
		private void linkAttachedTriggers() {
			if (elementsById == null || elementsById.isEmpty() || triggersByTarget == null	|| triggersByTarget.isEmpty()) {
				return;
			}
			Collection<ProEleDefinitionVo> processEls = elementsById.values();
			Set<String> targets= triggersByTarget.keySet();
			ArrayList<ApiaIntermediateEvent> triggerEls;
			// Only parsed activities are visited, so triggers whose target id names no activity
			// are not linked.
			for (ProEleDefinitionVo processEl : processEls) {
				if (targets.contains(processEl.getBpmnId())) {					
					triggerEls = triggersByTarget.get(processEl.getBpmnId());
					if (triggerEls != null) {
						for (int i = 0; i < triggerEls.size(); i++) {
							ApiaIntermediateEvent triggerEl = triggerEls.get(i);
							if (triggerEl.isTimerEvt()) {
								//activate timer								
								ProEleEvtBusClassVo timerEvent = new ProEleEvtBusClassVo();
								// The environment id is read from the handler's current element,
								// the most recently parsed activity, not from processEl.
								timerEvent.setEnvId(element.getEnvId());
								timerEvent.setEvtId(IEvent.EVENT_TSK_READY);
								timerEvent.setEvtName("ONREADY");
								timerEvent.setBusClaId(100);
								timerEvent.setBusClaName("BPMNTimerAdd");
								// Uses the running exeOrder at link time; the remove event below
								// takes exeOrder+1.
								timerEvent.setProEleEvtBusClaExeOrder(exeOrder);
								if (processEl.getEleEvents() == null) {
									processEl.setEleEvents(new ArrayList());
								}
								processEl.getEleEvents().add(timerEvent);
								processEl.setFlagValue(ProElementVo.POS_HAS_CLASES,true);
								if (definition.getEleEvents() == null) {
									definition.setEleEvents(new ArrayList());
								}
								definition.getEleEvents().add(timerEvent);								
								
								if (timerEvent.getBindings() == null) {
									timerEvent.setBindings(new ArrayList());
								}
								Collection<BusClaParBindingVo> bindings = timerEvent.getBindings();
								BusClaParBindingVo binding = new BusClaParBindingVo();
								binding.setBusClaParBndId(timerEvent.getBusClaParBndId());
								binding.setEnvId(timerEvent.getEnvId());
								binding.setBusClaId(timerEvent.getBusClaId());										
								binding.setBusClaParId(1);
								binding.setBusClaParName("DateTime");
								binding.setBusClaParType("S");
								binding.setBusClaParBndType("V");	
								String dateTime = "";
								// parseTimer sets the cycle only when no TimeDate was parsed. So
								// DateTime is the cycle in milliseconds, else the TimeDate text,
								// else "0": TimeCycle 5 with unit Minutes and no TimeDate gives
								// "300000".
								if (((ApiaTriggerTimer)triggerEl).getCycle()!=null) {
									dateTime = ((ApiaTriggerTimer)triggerEl).getCycle().toString();
								}
								else {
									if (((ApiaTriggerTimer)triggerEl).getStartDate() != null) {
										dateTime = ((ApiaTriggerTimer)triggerEl).getStartDate().toString();
									}
									else {
										dateTime = "0";
									}
								}
								
								
								binding.setBusClaParBndValue(dateTime);
								bindings.add(binding);												
								
								binding = new BusClaParBindingVo();
								binding.setBusClaParBndId(timerEvent.getBusClaParBndId());
								binding.setEnvId(timerEvent.getEnvId());
								binding.setBusClaId(timerEvent.getBusClaId());										
								binding.setBusClaParId(2);
								binding.setBusClaParName("AttName");
								binding.setBusClaParType("S");
								binding.setBusClaParBndType("V");												
								String attName = ((ApiaTriggerTimer)triggerEl).getAttName();
								binding.setBusClaParBndValue(attName);
								bindings.add(binding);																							
								
								binding = new BusClaParBindingVo();
								binding.setBusClaParBndId(timerEvent.getBusClaParBndId());
								binding.setEnvId(timerEvent.getEnvId());
								binding.setBusClaId(timerEvent.getBusClaId());										
								binding.setBusClaParId(3);
								binding.setBusClaParName("AttType");
								binding.setBusClaParType("S");
								binding.setBusClaParBndType("V");	
								String typeAtt = ((ApiaTriggerTimer)triggerEl).getAttType();
								binding.setBusClaParBndValue(typeAtt);
								bindings.add(binding);											
								
								// The paired remove event is added to both lists with no bindings;
								// processEl's event list already exists from the add event above.
								ProEleEvtBusClassVo triggersEvent = new ProEleEvtBusClassVo();
								triggersEvent.setEnvId(element.getEnvId());
								triggersEvent.setEvtId(IEvent.EVENT_TSK_COMPLETE);
								triggersEvent.setEvtName("ONCOMPLETE");
								triggersEvent.setBusClaId(101);
								triggersEvent.setBusClaName("BPMNTimerRemove");
								triggersEvent.setProEleEvtBusClaExeOrder(exeOrder+1);
								processEl.getEleEvents().add(triggersEvent);
								definition.getEleEvents().add(triggersEvent);
							} else if (triggerEl.isMsgEvt()) {
								// The publication and its attributes were built while the attached
								// event was parsed but kept out of the definition then; they enter
								// it only here.
								WsPublicationVo wsPubVo = ((ApiaTriggerMessage)triggerEl).getWsPubVo();
								processEl.setWsPublicationVo(wsPubVo);
								if (definition.getProWsPublications() == null) {
									definition.setProWsPublications(new ArrayList<WsPublicationVo>());
								}
								if (definition.getProWsAttributes() == null) {
									// The definition keeps its own attribute list; the
									// publication's attributes are copied into it.
									definition.setProWsAttributes(new ArrayList<WsPubAttributeVo>());
								}
								definition.getProWsAttributes().addAll(wsPubVo.getWsPublicationAttributes());
								definition.getProWsPublications().add(wsPubVo);								
							}
						}
					}
				}
			}
		}

		/**
		 * Branch order matters: an open pool or expression takes the first matching branch
		 * whatever tag closes, then documentation, then the tag-specific cases. At most one branch
		 * runs, and inState is cleared after any end tag.
		 */
		@Override
		public void endElement(String namespaceURI, String sName, String qName) throws SAXException {
			String eName = sName; // element name
			if (eName.equals("Performer") || inPool) {
				if (poolText != null) {
					String poolName = null;
					try{
						poolName = poolText.toString();
					}catch(NumberFormatException e){
						//do nothing

					}
					// Resolves performer text only when the pool has no id yet, as in import mode
					// or when apia:PerfId was absent, and only once a Participant has filled
					// poolIdsByName.
					if (poolName != null && pool.getPoolId() == null) {			
						// Trimmed multi-word names are joined with underscores and uppercased: "
						// Sales Team " becomes "SALES_TEAM". Single words keep their case until
						// the lookup.
						String[] poolArray = poolName.trim().split(" ");
						poolName = poolName.trim();
						if (poolArray != null && poolArray.length > 1) {
							String pName = "";
							for(int i=0;i<poolArray.length;i++){
								pName += poolArray[i]+"_";
							}
							poolName = pName.substring(0, pName.length()-1).toUpperCase();
						}
						if (poolIdsByName != null) {
							// A matching Participant supplies the name and id; a non-numeric
							// Participant Id leaves the id unset.
							if (poolIdsByName.containsKey(poolName.toUpperCase())) {  //use the Participants section to get the ids		
								pool.setPoolName(poolName.toUpperCase());
								String id = poolIdsByName.get(poolName.toUpperCase());
								try{
									if (id != null) {
										pool.setPoolId(Integer.valueOf(id));
									}
								}catch(NumberFormatException e){
									//do nothing
								}	
							}else {
								// Without a matching Participant the text itself must be the
								// numeric pool id. Other text throws NumberFormatException, which
								// ends the parse.
								pool.setPoolId(Integer.valueOf(poolName));
							}
						}
					}
					poolText = null;
				}
				inPool = false;
			}else if (eName.equals("Expression") || inExpression) {
				if (expressionText != null) {							
					String cond = expressionText.toString();
					if (cond != null) {
						// Literal TRUE or FALSE, in any case, become the always-true "1 = 1" and
						// always-false "1 != 1" conditions.
						if (cond.equalsIgnoreCase("TRUE")) {
							cond = "1 = 1";
						}
						else if (cond.equalsIgnoreCase("FALSE")) {
							cond = "1 != 1";
						}
						// SAX has already decoded entities once, so these replacements decode a
						// second, escaped layer. "&amp;" goes first; "&amp;lt;" therefore ends as
						// "<". Reordering them changes the result.
						String replaceAll = cond.replaceAll("&amp;", "&");
						replaceAll = replaceAll.replaceAll("&apos;", "'");
						replaceAll = replaceAll.replaceAll("&lt;", "<");
						replaceAll = replaceAll.replaceAll("&gt;", ">");
						dependency.setProEleDepEvalCond(replaceAll);
					}
					expressionText = null; 
				}				
				inExpression = false;
			}else if (inDocumentation) {
				// Stores the collected text on the latest dependency and clears both documentation
				// flags.
				if (docText != null) {
					String doc = docText.toString();
					dependency.setProEleDepDoc(doc);
					docText = null;
				}
				inDocumentation = false;
				inState = false;

			}else if (!eName.equals("WEBSERVICE_PRO") && eName.equals("WEBSERVICE_TSK")) {
				// For an attached event, the publication built at WEBSERVICE_TSK start, with its
				// attributes, becomes a message trigger under currentTarget, a key
				// parseIntermediateEvent registered.
				if (element.isAttachedEvt()) {
					ApiaTriggerMessage wsPubVo = new ApiaTriggerMessage();
					wsPubVo.setMsgEvt(true);
					wsPubVo.setWsPubVo(wsPublication);
					triggersByTarget.get(currentTarget).add(wsPubVo);
				}								
			}else if (eName.equalsIgnoreCase("Transitions") && hasAttachedEvents) {
				// At the end of Transitions, attached-event elements are dropped from both maps.
				// linkAttachedTriggers and the From redirection in parseDependency have already
				// used them, and after this they do not reach the final element list.
				Collection<ProEleDefinitionVo> processEls = elementsById.values();
				ArrayList<String> triggersIds = new ArrayList<String>();
				if (processEls != null) {
					for (ProEleDefinitionVo processEl:processEls) {						
						if (processEl.isAttachedEvt()) {
							triggersIds.add(processEl.getBpmnId());
						}
					}
					for (int i=0; i<triggersIds.size();i++) {
						elementsById.remove(triggersIds.get(i));
						allElements.remove(triggersIds.get(i));
					}
					hasAttachedEvents = false;
				}
			}else if (eName.equalsIgnoreCase("WorkflowProcess")) {
				// Marks the first process as finished, so startElement ignores the rest.
				processEnded = true;
			}
			// Any closing tag ends the window in which Documentation belongs to the current
			// dependency.
			if (inState) {
				inState = false;
			}
		}

		public void skippedEntity (String name) throws SAXException {

		}

		private void parseWorkflowProcess(Attributes attrs){
			//to handle the attributes of the process
		}

		private void parseTransition(Attributes attrs){
			parseDependency(attrs, false);
		}

		/**
		 * Builds a dependency from a Transition or loop tag, resolves its From to an element, and
		 * adds it to that element's and the definition's lists; To stays a string reference. Names
		 * over 50 chars keep their first 50. The apia: fields and the dependency type are read
		 * only outside import mode; in import mode every dependency is normal.
		 */
		private void parseDependency (Attributes attrs, boolean isLoop) {
			inState = true;
			dependency  = new ProEleDependencyVo();
			dependency.setFromProEleReference(attrs.getValue("From"));
			dependency.setToProEleReference(attrs.getValue("To"));									
			if (attrs.getValue("Name") != null && attrs.getValue("Name").length() > 50) {
				dependency.setProEleDepName(attrs.getValue("Name").substring(0, 50));		
			}else {
				dependency.setProEleDepName(attrs.getValue("Name"));	
			}
			if (!importMode) {
				dependency.setProEleDepDoc(attrs.getValue("apia:ConditionDoc"));
				try{
					// A missing or non-numeric apia:ExecutionOrder throws NumberFormatException,
					// caught here, and the order stays unset.
					dependency.setProEleDepExecOrder(Integer.valueOf(attrs.getValue("apia:ExecutionOrder")));
				}catch(NumberFormatException e){
					//do nothing
				}
			}
			Integer environment = userData.getEnvironmentId();
			try{
				// Integer.parseInt also rejects a missing EnvId, so the user's environment is kept
				// unless EnvId holds a number.
				environment = Integer.parseInt(attrs.getValue("EnvId"));
			}catch(NumberFormatException e){
				//do nothing
			}
			dependency.setEnvId(environment);
			dependency.setRegUser(attrs.getValue("RegUser"));
			// A missing or bad RegStatus gives status 0.
			Integer status = 0;
			try{
				status = Integer.parseInt(attrs.getValue("RegStatus"));
			}catch(NumberFormatException e){
				//do nothing
			}
			dependency.setRegStatus(status);
			Date date = new Date();
			try{
				if (attrs.getValue("RegDate") != null) {
					// getInstance parses the locale's short date-time pattern; an absent or
					// unparseable RegDate leaves the current time.
					date = SimpleDateFormat.getInstance().parse(attrs.getValue("RegDate"));
				}
			}catch(ParseException e){
				//do nothing
			}
			dependency.setRegDate(date);
			if (!importMode) {
				// Type L is loop back and W is take next. A standard loop with neither is loop
				// back and flagged as a loop.
				if ("L".equals(attrs.getValue("apia:Type"))) {  
					dependency.setProEleDepType(ProEleDependencyVo.DEP_TYPE_LOOP_BACK);
				}else if ("W".equals(attrs.getValue("apia:Type"))) {  
					dependency.setProEleDepType(ProEleDependencyVo.DEP_TYPE_TAKE_NEXT);						
				}else if (isLoop) {  
					dependency.setProEleDepType(ProEleDependencyVo.DEP_TYPE_LOOP_BACK);
					dependency.setLoop(true);
				}else {
					dependency.setProEleDepType(ProEleDependencyVo.DEP_TYPE_NORMAL);
				}
			}else {
				dependency.setProEleDepType(ProEleDependencyVo.DEP_TYPE_NORMAL);
			}
			
			ProEleDefinitionVo eleFrom = elementsById.get(dependency.getFromProEleReference());
			// An unresolved From is left null inside a standard loop, which then sets the element
			// itself as the source.
			if ((eleFrom != null) || (!inLoop)){
				// A From that names no known element falls back to the start element, registered
				// as "I", and the reference is rewritten to match. This also catches the start
				// element's own Id after re-keying. With no start element, eleFrom stays null.
				if ((eleFrom == null) && (!isLoop)) {
					eleFrom = elementsById.get("I");
					if (eleFrom != null) {
						dependency.setFromProEleReference("I");
					}
				}else if (eleFrom != null && eleFrom.isAttachedEvt()) {
					// A transition leaving an attached event moves onto the event's target and is
					// taken when pro_att('A_EVENT') is 1. Each dependency already on the target
					// gets the negated test: "x > 1" becomes "x > 1 and pro_att('A_EVENT') != 1",
					// and an empty one becomes "pro_att('A_EVENT') != 1". Dependencies added later
					// are not amended, and an unknown target leaves eleFrom null.
					String target = attachedTargets.get(eleFrom.getBpmnId());
					if (target != null) {
						eleFrom = elementsById.get(target);
						if (eleFrom != null) {
							dependency.setFromProEleReference(target);
							dependency.setProEleDepEvalCond("pro_att('A_EVENT') = 1");
							Collection<ProEleDependencyVo> deps = eleFrom.getDependencies();
							if (deps != null) {
								for (ProEleDependencyVo dep:deps) {
									String cond = dep.getProEleDepEvalCond();
									if (cond != null && cond.length()>0) {
										cond += " and pro_att('A_EVENT') != 1";
									}else {
										cond = "pro_att('A_EVENT') != 1";
									}
									dep.setProEleDepEvalCond(cond);	
								}
							}
						}
					}
				}
			}

			dependency.setFromProElement(eleFrom);
			if (eleFrom != null) {
				if (eleFrom.getDependencies() == null) {
					eleFrom.setDependencies(new ArrayList());
				}			
				eleFrom.getDependencies().add(dependency);
			}
			// Every dependency enters the definition's list, even one whose From was not resolved.
			if (definition.getEleDependencies() == null) {
				definition.setEleDependencies(new ArrayList());
			}
			definition.getEleDependencies().add(dependency);			
		}
		
		/**
		 * Maps the gateway type, in BPMN names or XOR/AND/OR in any case, to an opeId. Exclusive
		 * and inclusive gateways are manual only when the execution type says Manual, so both
		 * import mode (forced to Automatic) and a missing apia:ExecutionType give the automatic
		 * ids. An unknown or missing GatewayType leaves opeId unset.
		 */
		private void parseRoute(Attributes attrs){
			String execType = "Automatic";
			if (!importMode) {
				execType = attrs.getValue("apia:ExecutionType");
			}
			String gtwType = attrs.getValue("GatewayType");

			if (gtwType != null){
				if (gtwType.equalsIgnoreCase("Exclusive") || gtwType.equalsIgnoreCase("XOR")) {
					if (execType != null && execType.equalsIgnoreCase("Manual")) {
						element.setOpeId(1);  //Exclusive Decision Manual	
					}else {
						element.setOpeId(4); //Exclusive Decision Automatic case		
					}									
				}else if (gtwType.equalsIgnoreCase("Parallel") || gtwType.equalsIgnoreCase("AND")) {
					element.setOpeId(2);  //Parallel
				}else if (gtwType.equalsIgnoreCase("Inclusive") || gtwType.equalsIgnoreCase("OR")) {
					if (execType != null && execType.equalsIgnoreCase("Manual")) {
						element.setOpeId(3);  //Inclusive Manual
					}else {
						element.setOpeId(5);  //Inclusive Automatic
					}
				}						
			}	
		}

		/**
		 * Starts a new current element and registers it in elementsById, allElements and the
		 * element list. Its event and state flags start false for later tags to set.
		 */
		private void parseActivity(Attributes attrs){
			element = new ProEleDefinitionVo();
			element.setBpmnId(attrs.getValue("Id"));
			if (!importMode) {
				element.setTarget(attrs.getValue("apia:Target"));
				if (attrs.getValue("apia:ProEleDesignXML") != null) {
					// Rebuilds design XML from space-separated tokens: "TAG x=10 y=20" becomes
					// <TAG x="10" y="20"/>. It needs at least three tokens and an '=' in the
					// second and third; otherwise an index error ends the parse.
					String[] designText = attrs.getValue("apia:ProEleDesignXML").trim().split(" ");
					String ds = "<"+designText[0]+" ";
					String[] dx = designText[1].split("=");
					ds += dx[0]+"=\""+dx[1]+"\" ";
					String[] dy = designText[2].split("=");
					ds += dy[0]+"=\""+dy[1]+"\"/>";					
					element.setProEleDesignXml(ds);
				}
			}
			Integer environment = userData.getEnvironmentId();						
			try{
				// apia:EnvId overrides the user's environment only when it is a number. The
				// apia:RegStatus and apia:RegDate below fall back the same way parseDependency's
				// fields do.
				environment = Integer.parseInt(attrs.getValue("apia:EnvId"));
			}catch(NumberFormatException e){
				//do nothing
			}
			element.setEnvId(environment);
			element.setRegUser(attrs.getValue("apia:RegUser"));
			Integer status = 0;
			try{
				status = Integer.parseInt(attrs.getValue("apia:RegStatus"));
			}catch(NumberFormatException e){
				//do nothing
			}
			element.setRegStatus(status);
			Date date = new Date();
			try{
				if (attrs.getValue("apia:RegDate") != null) {
					date = SimpleDateFormat.getInstance().parse(attrs.getValue("apia:RegDate"));
				}
			}catch(ParseException e){
				//do nothing
			}
			element.setRegDate(date);
			if (element.getBpmnId() != null) {
				elementsById.put(element.getBpmnId(), element);	
				allElements.put(element.getBpmnId(), element);	
			}else {		
				elementsById.put(element.getTskId().toString(), element);
				allElements.put(element.getTskId().toString(), element);
			}
			elements.add(element);
			// Later ApiaEvent, scheduler, timer and ApiaTskState tags switch these flags on.
			element.setFlagValue(ProElementVo.POS_HAS_CLASES,false); //no events
			element.setFlagValue(ProElementVo.POS_HAS_STATES,false); //no states
		}

		private void parseStartEvent(Attributes attrs) {
			// The start element is re-keyed to "I" in elementsById only; allElements keeps its Id.
			// Transitions naming the old Id then miss the map and take parseDependency's fallback
			// to "I".
			elementsById.remove(element.getBpmnId());
			elementsById.put("I", element);
			element.setProEleStart(DogmaConstants.DB_TRUE_INT);
			// A Timer trigger arms startTimer, so the TriggerTimer inside this event sets the
			// process start timer.
			if (attrs.getValue("Trigger") != null) {
				if (attrs.getValue("Trigger").equalsIgnoreCase("Timer")) {
					startTimer = true;
				}
			}
		}

		private void parseEndEvent(Attributes attrs) {
			// Terminate also sets the terminate flag; any other result only marks the end.
			element.setProEleEnd(DogmaConstants.DB_TRUE_INT);
			if (attrs.getValue("Result") != null) {
				if (attrs.getValue("Result").equalsIgnoreCase("Terminate")) {
					element.setFlagValue(ProElementVo.POS_END_EVT_TERMINATE,true);
				}
			}
		}

		private void parseIntermediateEvent(Attributes attrs) {
			// The apia:IsAttached and Target checks are independent. An event not flagged as
			// attached becomes a pseudo-task named INTERMEDIATE_EVENT with TskId 1 and may arm an
			// intermediate timer. Any event with a Target is also recorded as attached to it.
			element.setIntermediateEvent(true);
			if (attrs.getValue("apia:IsAttached") == null || !attrs.getValue("apia:IsAttached").equalsIgnoreCase("true")) {
				element.setTskName("INTERMEDIATE_EVENT");
				element.setTskId(1);
				if (attrs.getValue("Trigger") != null) {
					if (attrs.getValue("Trigger").equalsIgnoreCase("Timer")) {
						intermediateTimer = true;
					}
				}
			}
			if (attrs.getValue("Target") != null) {
				element.setAttachedEvt(true);
				hasAttachedEvents = true;
				element.setTarget(attrs.getValue("Target"));
				currentTarget = attrs.getValue("Target");
				attachedTargets.put(element.getBpmnId(), attrs.getValue("Target"));

				// The list is created once per target, so several events attached to one activity
				// share it.
				if (triggersByTarget.get(attrs.getValue("Target")) == null) {
					triggersByTarget.put(attrs.getValue("Target"), new ArrayList<ApiaIntermediateEvent>());	
				}
			}
			String triggerType = attrs.getValue("Trigger");
			// All four trigger flags are cleared and the matching one set. An unknown Trigger
			// leaves all four false; no Trigger leaves them as they were.
			if (triggerType != null) {
				element.setFlagValue(ProElementVo.POS_INTER_EVT_NONE,false);
				element.setFlagValue(ProElementVo.POS_INTER_EVT_MSG,false);
				element.setFlagValue(ProElementVo.POS_INTER_EVT_TIMER,false);
				element.setFlagValue(ProElementVo.POS_INTER_EVT_MULT,false);
				if (triggerType.equalsIgnoreCase("None")) {
					element.setFlagValue(ProElementVo.POS_INTER_EVT_NONE,true);
				}else if (triggerType.equalsIgnoreCase("Message")) {
					element.setFlagValue(ProElementVo.POS_INTER_EVT_MSG,true);
				}else if (triggerType.equalsIgnoreCase("Timer")) {
					element.setFlagValue(ProElementVo.POS_INTER_EVT_TIMER,true);
				}else if (triggerType.equalsIgnoreCase("Multiple")) {
					element.setFlagValue(ProElementVo.POS_INTER_EVT_MULT,true);
				}
			}
		}

		/**
		 * Fills the current element from a Task tag; a non-numeric apia:TskId throws and ends the
		 * parse. Scheduler events are built only when apia:TskSchId, apia:AsignType and
		 * apia:ActiveTskId are all present, and an empty skip condition is ignored.
		 */
		private void parseTask(Attributes attrs){
			if (attrs.getValue("apia:TskName") != null) {
				element.setTskName(attrs.getValue("apia:TskName"));
			}
			if (attrs.getValue("apia:TskId") != null) {
				element.setTskId(Integer.valueOf(attrs.getValue("apia:TskId")));
			}
			element.setFlagValue(ProElementVo.POS_HIGHLIGT_COMMENTS,"true".equals(attrs.getValue("apia:highlight_comments")));
			element.setIsSetTask(true);
			if (attrs.getValue("apia:TskSchId") != null) {
				if ((attrs.getValue("apia:AsignType") != null) && (attrs.getValue("apia:ActiveTskId") != null)) {
					parseTaskScheduler(attrs);
				}				
			}
			if ((attrs.getValue("apia:SkipTskCond") != null) && attrs.getValue("apia:SkipTskCond").length() > 0){
				element.setProEleSkipCondition(attrs.getValue("apia:SkipTskCond"));
			}
		}

		/**
		 * An existing event matches when bus class and event id agree and either it has no
		 * ProEleId or both ids are equal. So an existing (class 5, event 2, no element) matches
		 * any candidate with class 5 and event 2, while a candidate without ProEleId matches only
		 * existing events without one. BusClaId and EvtId must be non-null on both.
		 */
		private boolean hasEvent(Collection<ProEleEvtBusClassVo> events, ProEleEvtBusClassVo event) {
			Iterator<ProEleEvtBusClassVo> eventsIt = events.iterator();
			while (eventsIt.hasNext()) {
				ProEleEvtBusClassVo eleEvent = eventsIt.next();
				if ((eleEvent.getBusClaId().intValue() == event.getBusClaId().intValue()) &&
					(eleEvent.getEvtId().intValue() == event.getEvtId().intValue()) &&
					((eleEvent.getProEleId() == null) ||
					 (eleEvent.getProEleId() != null && event.getProEleId() != null &&
					  (eleEvent.getProEleId().intValue() == event.getProEleId().intValue())))) {

					return true;
				}				
			}
			return false;
		}
		/**
		 * Adds three scheduler events to both the element and the definition, plus a default form:
		 * a saver on complete at order -1, a cleaner on complete at order 1000, and an activator
		 * on work at order 1000 with five value bindings. The duplicate check runs only when the
		 * element has a ProEleId. An existing saver is not added again, and an existing cleaner
		 * ends the method before the activator and form, so a definition already holding these
		 * events gets no second set.
		 */
		private void parseTaskScheduler(Attributes attrs) {

			// Non-numeric scheduler ids throw NumberFormatException and end the parse.
			element.setTskSchId(new Integer (attrs.getValue("apia:TskSchId")));
			element.setAsgnType(attrs.getValue("apia:AsignType"));
			element.setActiveTskId(new Integer(attrs.getValue("apia:ActiveTskId")));
			// An absent, empty or "undefined" active_prc_id leaves the active process unset.
			if (attrs.getValue("active_prc_id") != null && !"".equals(attrs.getValue("active_prc_id")) && !"undefined".equals(attrs.getValue("active_prc_id"))) {
				element.setActiveProId(new Integer(attrs.getValue("active_prc_id")));
			}
			//activate Saver
			ProEleEvtBusClassVo scheduler = new ProEleEvtBusClassVo();
			scheduler.setEnvId(definition.getEnvId());
			scheduler.setProId(definition.getProId());
			scheduler.setProVerId(definition.getProVerId());
			scheduler.setProEleId(element.getProEleId());
			scheduler.setEvtId(new Integer(IEvent.EVENT_TSK_COMPLETE));
			scheduler.setBusClaId(BusClassVo.TASK_SCHEDULER_SAVE_BUS_CLA_ID);
			scheduler.setProEleEvtBusClaExeOrder(new Integer(-1));
			if (definition.getEleEvents() != null && element.getProEleId() != null && hasEvent(definition.getEleEvents(), scheduler)) {
				//do not add the event
			}
			else {
				if (definition.getEleEvents() == null) {
					definition.setEleEvents(new ArrayList<ProEleEvtBusClassVo>());
				}
				definition.getEleEvents().add(scheduler);
				if (element.getEleEvents() == null) {
					element.setEleEvents(new ArrayList<ProEleEvtBusClassVo>());
				}
				element.getEleEvents().add(scheduler);
				element.setFlagValue(ProElementVo.POS_HAS_CLASES, true);
				lastEvent = scheduler;
			}
			ProEleEvtBusClassVo schedReleaser = new ProEleEvtBusClassVo();
			schedReleaser.setEnvId(definition.getEnvId());
			schedReleaser.setProId(definition.getProId());
			schedReleaser.setProVerId(definition.getProVerId());
			schedReleaser.setProEleId(element.getProEleId());
			schedReleaser.setEvtId(new Integer(IEvent.EVENT_TSK_COMPLETE));
			schedReleaser.setBusClaId(BusClassVo.TASK_SCHEDULER_CLEAN_BUS_CLA_ID);
			schedReleaser.setProEleEvtBusClaExeOrder(new Integer(1000));
			if (definition.getEleEvents() != null && element.getProEleId() != null && hasEvent(definition.getEleEvents(), schedReleaser)) {
				//the scheduler events are already defined
				return;
			}
			if (definition.getEleEvents() == null) {
				definition.setEleEvents(new ArrayList<ProEleEvtBusClassVo>());
			}
			definition.getEleEvents().add(schedReleaser);
			if (element.getEleEvents() == null) {
				element.setEleEvents(new ArrayList<ProEleEvtBusClassVo>());
			}
			element.getEleEvents().add(schedReleaser);
			element.setFlagValue(ProElementVo.POS_HAS_CLASES, true);
			lastEvent = schedReleaser;
			//activate Scheduler
			ProEleEvtBusClassVo activator = new ProEleEvtBusClassVo();
			activator.setEnvId(definition.getEnvId());
			activator.setProId(definition.getProId());
			activator.setProVerId(definition.getProVerId());
			activator.setProEleId(element.getProEleId());
			activator.setEvtId(new Integer(IEvent.EVENT_TSK_WORK));
			activator.setBusClaId(BusClassVo.TASK_SCHEDULER_WORK_BUS_CLA_ID);
			activator.setProEleEvtBusClaExeOrder(new Integer(1000));
			if (definition.getEleEvents() == null) {
				definition.setEleEvents(new ArrayList<ProEleEvtBusClassVo>());
			}
			definition.getEleEvents().add(activator);
			if (element.getEleEvents() == null) {
				element.setEleEvents(new ArrayList<ProEleEvtBusClassVo>());
			}
			element.getEleEvents().add(activator);
			element.setFlagValue(ProElementVo.POS_HAS_CLASES, true);
			// The activator ends as lastEvent; parseBinding skips save and work classes, so
			// bindings from the file do not join the ones built below.
			lastEvent = activator;

			//activator bindings
			BusClaParBindingVo binding = new BusClaParBindingVo();
			// Each binding is added to the activator's list before its fields are set. The list
			// holds the same object, so the values set afterwards are what it carries.
			binding.setEntitySyncType(1);

			Object lastAddedObject = null;

			if (lastAddedObject == null && activator != null) {
				if (activator.getBindings() == null) {
					activator.setBindings(new ArrayList<BusClaParBindingVo>());
				}												
				Collection<BusClaParBindingVo> bindingList = activator.getBindings();
				binding.setBusClaParBndId(activator.getBusClaParBndId());
				binding.setEnvId(definition.getEnvId());
				binding.setBusClaId(activator.getBusClaId());										
				bindingList.add(binding);																
			}

			binding.setBusClaParId(1);
			binding.setBusClaParName("TaskSchId");
			binding.setBusClaParType("N");
			binding.setBusClaParBndType("V");
			binding.setBusClaParBndValue(attrs.getValue("apia:TskSchId"));

			binding = new BusClaParBindingVo();
			binding.setEntitySyncType(1);

			lastAddedObject = null;

			if (lastAddedObject == null && activator != null) {
				if (activator.getBindings() == null) {
					activator.setBindings(new ArrayList<BusClaParBindingVo>());
				}												
				Collection<BusClaParBindingVo> bindingList = activator.getBindings();
				binding.setBusClaParBndId(activator.getBusClaParBndId());
				binding.setEnvId(definition.getEnvId());
				binding.setBusClaId(activator.getBusClaId());										
				bindingList.add(binding);																
			}
			binding.setBusClaParId(2);
			binding.setBusClaParName("TaskSchAsgType");
			binding.setBusClaParType("S");
			binding.setBusClaParBndType("V");		
			binding.setBusClaParBndValue(attrs.getValue("apia:AsignType"));

			binding = new BusClaParBindingVo();
			binding.setEntitySyncType(1);

			lastAddedObject = null;

			if (lastAddedObject == null && activator != null) {
				if (activator.getBindings() == null) {
					activator.setBindings(new ArrayList<BusClaParBindingVo>());
				}												
				Collection<BusClaParBindingVo> bindingList = activator.getBindings();
				binding.setBusClaParBndId(activator.getBusClaParBndId());
				binding.setEnvId(definition.getEnvId());
				binding.setBusClaId(activator.getBusClaId());										
				bindingList.add(binding);																
			}

			binding.setBusClaParId(3);
			binding.setBusClaParName("TaskSchTaskId");								
			binding.setBusClaParType("N");
			binding.setBusClaParBndType("V");													
			binding.setBusClaParBndValue(attrs.getValue("apia:ActiveTskId"));

			binding = new BusClaParBindingVo();
			binding.setEntitySyncType(1);

			lastAddedObject = null;

			if (lastAddedObject == null && activator != null) {
				if (activator.getBindings() == null) {
					activator.setBindings(new ArrayList<BusClaParBindingVo>());
				}												
				Collection<BusClaParBindingVo> bindingList = activator.getBindings();
				binding.setBusClaParBndId(activator.getBusClaParBndId());
				binding.setEnvId(definition.getEnvId());
				binding.setBusClaId(activator.getBusClaId());										
				bindingList.add(binding);																
			}

			binding.setBusClaParId(4);
			binding.setBusClaParName("TaskSchSubProId");
			binding.setBusClaParType("N");
			binding.setBusClaParBndType("V");
			binding.setBusClaParBndValue(attrs.getValue("apia:ActivePrcId"));	

			binding = new BusClaParBindingVo();
			binding.setEntitySyncType(1);

			lastAddedObject = null;

			if (lastAddedObject == null && activator != null) {
				if (activator.getBindings() == null) {
					activator.setBindings(new ArrayList<BusClaParBindingVo>());
				}												
				Collection<BusClaParBindingVo> bindingList = activator.getBindings();
				binding.setBusClaParBndId(activator.getBusClaParBndId());
				binding.setEnvId(definition.getEnvId());
				binding.setBusClaId(activator.getBusClaId());										
				bindingList.add(binding);																
			}

			binding.setBusClaParId(5);
			binding.setBusClaParName("TaskSchSubProName");
			binding.setBusClaParType("S");
			binding.setBusClaParBndType("V");
			binding.setBusClaParBndValue(attrs.getValue("apia:ActivePrcName"));

			//add the default form
			ProEleBusEntFormVo entForm = new ProEleBusEntFormVo();
			// The default scheduler form goes into both the definition's and the element's
			// entity-form lists; without an entity process its entity id stays unset.
			entForm.setEnvId(definition.getEnvId());
			entForm.setProId(definition.getProId());
			entForm.setProVerId(definition.getProVerId());
			entForm.setProEleBusEntFrmStepId(1);
			if (definition.getEntityProcessVo() != null){
				entForm.setBusEntId(definition.getEntityProcessVo().getBusEntId());
			}
			entForm.setProEleId(element.getProEleId());
			entForm.setFrmId(FormVo.TSK_SCH_FORM_ID);
			entForm.setProEleBusEntFrmReadonly(0);
			entForm.setProEleBusEntFrmOrder(new Integer(99));
			entForm.setProEleBusEntFrmDoc(null);
			if (definition.getEntForms() == null) {
				definition.setEntForms (new ArrayList<ProEleBusEntFormVo>());
			}
			definition.getEntForms().add(entForm);
			if (element.getEleEntForms() == null) {
				element.setEleEntForms (new ArrayList<ProEleBusEntFormVo>());
			}
			element.getEleEntForms().add(entForm);
		}

		private void parseRole(Attributes attrs){
			element.setRolName(attrs.getValue("apia:RoleName"));
			// A non-numeric apia:RoleId throws and ends the parse.
			if (attrs.getValue("apia:RoleId") != null) {
				element.setRolId(Integer.valueOf(attrs.getValue("apia:RoleId")));
			}
		}

		/**
		 * Builds an entity-state rule for the current element and adds it to both element and
		 * definition. Without ProEleBusEntStaOrder it takes the running exeOrder and advances it,
		 * so three unordered states after ApiaTskStates get 0, 1 and 2. An explicit order leaves
		 * the counter unchanged.
		 */
		private void parseTaskState(Attributes attrs){
			ProEleBusEntStatusVo state = new ProEleBusEntStatusVo();
			state.setEnvId(definition.getEnvId());
			if (attrs.getValue("EvtId") != null) {
				state.setEvtId(Integer.valueOf(attrs.getValue("EvtId")));
			}
			if (attrs.getValue("EntStaId") != null) {
				state.setEntStaId(Integer.valueOf(attrs.getValue("EntStaId")));
			}
			state.setProEleBusEntStaEvalCond(attrs.getValue("ProEleBusEntStaEvalCond"));
			if (definition.getEntityProcessVo() != null) { 
				state.setBusEntId(definition.getEntityProcessVo().getBusEntId());
			}
			if (attrs.getValue("ConditionDoc") != null) {
				state.setProEleBusEntStaDoc(attrs.getValue("ConditionDoc"));
			}
			if (attrs.getValue("ProEleBusEntStaOrder") != null) {
				state.setProEleBusEntStaOrder(Integer.valueOf(attrs.getValue("ProEleBusEntStaOrder")));
			}else {
				state.setProEleBusEntStaOrder(exeOrder);
				exeOrder++;
			}
			if (element.getEleStates() == null) {
				element.setEleStates(new ArrayList<ProEleBusEntStatusVo>());
			}
			element.getEleStates().add(state);
			if (definition.getEleStates() == null) {
				definition.setEleStates(new ArrayList<ProEleBusEntStatusVo>());
			}
			definition.getEleStates().add(state);
			element.setFlagValue(ProElementVo.POS_HAS_STATES,true);
		}

		/**
		 * Builds a process-level event and makes it lastEvent; EvtId and BusClaId are required,
		 * and a missing one throws and ends the parse. Unordered events take the current exeOrder
		 * without advancing it, so all of them in one ApiaProEvents list share order 0.
		 */
		private void parseProEvent(Attributes attrs){
			ProEvtBusClassVo event = new ProEvtBusClassVo();
			event.setEnvId(definition.getEnvId());
			event.setEvtId(Integer.valueOf(attrs.getValue("EvtId")));
			event.setBusClaId(Integer.valueOf(attrs.getValue("BusClaId")));
			if (attrs.getValue("BusClaParBndId") != null) {
				event.setBusClaParBndId(Integer.valueOf(attrs.getValue("BusClaParBndId")));
			}
			if (attrs.getValue("ProEvtBusClaExecOrder") != null) {
				event.setProEvtBusClaExeOrder(Integer.valueOf(attrs.getValue("ProEvtBusClaExecOrder")));
			}else {
				event.setProEvtBusClaExeOrder(exeOrder);
			}
			event.setProEvtBusClaSkipCondition(attrs.getValue("SkipCond"));
			if (definition.getProEvents() == null) {
				definition.setProEvents(new ArrayList<ProEvtBusClassVo>());
			}
			definition.getProEvents().add(event);
			lastEvent = event;
		}

		/**
		 * Builds an event for the current element. EvtId defaults to the task-ready event, and
		 * unordered events share the current exeOrder as process events do.
		 */
		private void parseEvent(Attributes attrs){		
			ProEleEvtBusClassVo event = new ProEleEvtBusClassVo();
			event.setEnvId(element.getEnvId());
			if (attrs.getValue("EvtId") != null) {
				event.setEvtId(Integer.valueOf(attrs.getValue("EvtId")));
			}else {
				event.setEvtId(IEvent.EVENT_TSK_READY);
			}
			event.setEvtName(attrs.getValue("EvtName"));
			if (attrs.getValue("BusClaId") != null) {
				event.setBusClaId(Integer.valueOf(attrs.getValue("BusClaId")));
			}
			event.setBusClaName(attrs.getValue("BusClaName"));
			if (attrs.getValue("BusClaParBndId") != null) {
				event.setBusClaParBndId(Integer.valueOf(attrs.getValue("BusClaParBndId")));
			}
			if (attrs.getValue("ProEleEvtBusClaExecOrder") != null) {
				event.setProEleEvtBusClaExeOrder(Integer.valueOf(attrs.getValue("ProEleEvtBusClaExecOrder")));
			}else {
				event.setProEleEvtBusClaExeOrder(exeOrder);
			}
			event.setProEleEvtBusClaSkipCondition(attrs.getValue("SkipCond"));
			event.setProEleId(element.getProEleId());
			// A class_id of the scheduler save or work class marks a reference only. The event
			// becomes lastEvent, so the bindings that follow go to it and not to the previous
			// event, but it enters no list; parseTaskScheduler builds those events instead.
			if (attrs.getValue("class_id") != null) {
				if (BusClassVo.TASK_SCHEDULER_SAVE_BUS_CLA_ID.intValue() == Integer.valueOf(attrs.getValue("class_id")).intValue() ||
						BusClassVo.TASK_SCHEDULER_WORK_BUS_CLA_ID.intValue() == Integer.valueOf(attrs.getValue("class_id")).intValue()) {
					//avoid saver and scheduler activators this is used only for references
					lastEvent = event;
					return;
				}
			}
			if (element.getEleEvents() == null) {
				element.setEleEvents(new ArrayList<ProEleEvtBusClassVo>());
			}
			element.getEleEvents().add(event);
			element.setFlagValue(ProElementVo.POS_HAS_CLASES,true);
			if (definition.getEleEvents() == null) {
				definition.setEleEvents(new ArrayList<ProEleEvtBusClassVo>());
			}
			definition.getEleEvents().add(event);
			lastEvent = event;

		}

		/**
		 * Adds a binding to lastEvent, choosing the element-event or process-event form by its
		 * class. Bindings for scheduler save and work events are skipped, and with no event parsed
		 * yet the tag is ignored. The reference ids come from the event, the parameter fields from
		 * the tag.
		 */
		private void parseBinding(Attributes attrs){
			BusClaParBindingVo binding = new BusClaParBindingVo();
			boolean createBinding = true;
			Collection<BusClaParBindingVo> target = null;
			if (lastEvent instanceof ProEleEvtBusClassVo) {
				ProEleEvtBusClassVo lastAddedObject = (ProEleEvtBusClassVo)lastEvent;
				// lastEvent's BusClaId must be non-null here, since it is unboxed.
				if (BusClassVo.TASK_SCHEDULER_SAVE_BUS_CLA_ID.intValue() == lastAddedObject.getBusClaId().intValue()
						|| BusClassVo.TASK_SCHEDULER_WORK_BUS_CLA_ID.intValue() == lastAddedObject.getBusClaId().intValue()) {
					return;
				}
				if (lastAddedObject.getBindings() == null) {
					lastAddedObject.setBindings(new ArrayList<BusClaParBindingVo>());
				}
				target = lastAddedObject.getBindings();
				binding.setBusClaParBndId(lastAddedObject.getBusClaParBndId());
				binding.setEnvId(lastAddedObject.getEnvId());
				binding.setBusClaId(lastAddedObject.getBusClaId());	

			}else {
				Object lastAddedObject = (ProEvtBusClassVo)lastEvent;
				if (lastAddedObject != null) {
					if (((ProEvtBusClassVo)lastAddedObject).getBindings() == null) {
						((ProEvtBusClassVo)lastAddedObject).setBindings(new ArrayList<BusClaParBindingVo>());
					}
					target = ((ProEvtBusClassVo)lastAddedObject).getBindings();
					binding.setBusClaParBndId(((ProEvtBusClassVo)lastAddedObject).getBusClaParBndId());
					binding.setEnvId(((ProEvtBusClassVo)lastAddedObject).getEnvId());
					binding.setBusClaId(((ProEvtBusClassVo)lastAddedObject).getBusClaId());	
				}else {
					createBinding = false;
				}
			}
			if (createBinding) {
				// BusClaParId is required; a missing or non-numeric value ends the parse.
				binding.setBusClaParId(Integer.valueOf(attrs.getValue("BusClaParId")));
				binding.setBusClaParName(attrs.getValue("BusClaParName"));
				binding.setBusClaParType(attrs.getValue("BusClaParType"));
				binding.setBusClaParBndType(attrs.getValue("BusClaParBndType"));
				binding.setBusClaParBndValue(attrs.getValue("BusClaParBndValue"));
				// Attribute name, label and id are read only for binding types other than V.
				if (!"V".equals(binding.getBusClaParBndType())) {
					binding.setAttName(attrs.getValue("AttName"));
					binding.setAttLabel(attrs.getValue("AttLabel"));
					if (attrs.getValue("AttId") != null) {
						binding.setAttId(Integer.valueOf(attrs.getValue("AttId")));
					}
				}		
				target.add(binding);
			}
		}

		/**
		 * Adds a form reference to the current element and the definition. FrmType E makes an
		 * entity form numbered by entFormOrder, any other type an element form numbered by
		 * eleFormOrder, and a missing FrmType is skipped without touching either counter. So E, P,
		 * E under one FormsRef give entity orders 1 and 2 and element order 1.
		 */
		private void parseForm(Attributes attrs){
			String formType = attrs.getValue("FrmType");
			if (formType != null) {
				if (formType.equals("E")) {
					entFormOrder++;
					ProEleBusEntFormVo form = new ProEleBusEntFormVo();							
					// Only the exact text "true" sets the multiply and read-only flags. FrmId must
					// be numeric or the parse ends.
					if ("true".equals(attrs.getValue("ProEleFrmMultiply"))) {
						form.setProEleBusEntFrmMultiply("Y");
					}else {
						form.setProEleBusEntFrmMultiply("N");
					}
					if (attrs.getValue("ProEleFrmEvalCond") != null) {
						form.setProEleBusEntFrmEvalCond(attrs.getValue("ProEleFrmEvalCond"));
					}	
					if ("true".equals(attrs.getValue("ProEleFrmReadOnly"))) {
						form.setProEleBusEntFrmReadonly(DogmaConstants.DB_TRUE_INT);															
					}else {
						form.setProEleBusEntFrmReadonly(DogmaConstants.DB_FALSE_INT);
					}
					form.setFrmId(Integer.valueOf(attrs.getValue("FrmId")));
					form.setFrmName(attrs.getValue("FrmName"));
					Integer environment = userData.getEnvironmentId();
					try{
						environment = Integer.parseInt(attrs.getValue("EnvId"));
					}catch(NumberFormatException e){
						//do nothing
					}
					form.setEnvId(environment);
					if (attrs.getValue("ProEleFrmStepId") != null) {
						form.setProEleBusEntFrmStepId(Integer.valueOf(attrs.getValue("ProEleFrmStepId")));				
					}
					form.setProEleBusEntFrmOrder(entFormOrder);
					if (attrs.getValue("ConditionDoc") != null) {
						form.setProEleBusEntFrmDoc(attrs.getValue("ConditionDoc"));
					}
					if (definition.getEntityProcessVo() != null) {
						form.setBusEntId(definition.getEntityProcessVo().getBusEntId());
					}
					form.setProEleId(element.getProEleId());									
					if (definition.getEntForms() == null) {
						definition.setEntForms (new ArrayList<ProEleBusEntFormVo>());
					}
					definition.getEntForms().add(form);
					if (element.getEleEntForms() == null) {
						element.setEleEntForms (new ArrayList<ProEleBusEntFormVo>());
					}
					element.getEleEntForms().add(form);
				}else {
					eleFormOrder++;
					ProEleFormVo form = new ProEleFormVo();
					if ("true".equals(attrs.getValue("ProEleFrmMultiply"))) {
						form.setProEleFrmMultiply("Y");
					}else {
						form.setProEleFrmMultiply("N");
					}
					if (attrs.getValue("ProEleFrmEvalCond") != null) {
						form.setProEleFrmEvalCond(attrs.getValue("ProEleFrmEvalCond"));
					}	
					if ("true".equals(attrs.getValue("ProEleFrmReadOnly"))) {
						form.setProEleFrmReadonly(DogmaConstants.DB_TRUE_INT);															
					}else {
						form.setProEleFrmReadonly(DogmaConstants.DB_FALSE_INT);
					}
					form.setFrmId(Integer.valueOf(attrs.getValue("FrmId")));
					form.setFrmName(attrs.getValue("FrmName"));
					Integer environment = userData.getEnvironmentId();
					try{
						environment = Integer.parseInt(attrs.getValue("EnvId"));
					}catch(NumberFormatException e){
						//do nothing
					}
					form.setEnvId(environment);
					if (attrs.getValue("ProEleFrmStepId") != null) {
						form.setProEleFrmStepId(Integer.valueOf(attrs.getValue("ProEleFrmStepId")));				
					}
					form.setProEleFrmOrder(eleFormOrder);
					if (attrs.getValue("ConditionDoc") != null) {
						form.setProEleFrmDoc(attrs.getValue("ConditionDoc"));
					}

					form.setProEleId(element.getProEleId());									
					if (definition.getEleForms() == null) {
						definition.setEleForms (new ArrayList<ProEleFormVo>());
					}
					definition.getEleForms().add(form);
					if (element.getEleProForms() == null) {
						element.setEleProForms (new ArrayList<ProEleFormVo>());
					}
					element.getEleProForms().add(form);
				}
			}
		}

		/**
		 * An ActivitySetId makes the element refer to that activity set by id, with process type
		 * M.
		 */
		public void parseBlockActivity(Attributes attrs) {		
			if (attrs.getValue("ActivitySetId") != null) {
				element.setProEleProId(Integer.valueOf(attrs.getValue("ActivitySetId")));
				element.setProEleProType("M");
			}
		}

		/**
		 * Takes the sub-process id from Id, or else looks up the uppercased Name in
		 * subflowIdsByName, which gives null for an unknown name. The execution type comes from
		 * apia:ApiaExecution: ASYNCHR gives A, ASYNCHR_SKIP K, SYNCHR S, SYNCHR_SKIP J and
		 * anything else S. Without it, import mode reads the standard Execution attribute, where
		 * only ASYNCHR gives A; otherwise the type is S.
		 */
		public void parseSubFlow(Attributes attrs) {
			if (attrs.getValue("Id")== null) {
				String procName = attrs.getValue("Name");
				if (procName != null) {
					Integer id  = subflowIdsByName.get(procName.toUpperCase());
					element.setProEleProId(id);
				}
			}else {
				element.setProEleProId(Integer.valueOf(attrs.getValue("Id")));
			}
			String exType = attrs.getValue("apia:ApiaExecution");
			if (exType != null && exType.length() > 0) {
				if ("ASYNCHR".equals(exType)) {
					element.setProEleProType("A");						
				}else if ("ASYNCHR_SKIP".equals(exType)) {
					element.setProEleProType("K");						
				}else if ("SYNCHR".equals(exType)) {
					element.setProEleProType("S");						
				}else if ("SYNCHR_SKIP".equals(exType)) {
					element.setProEleProType("J");						
				}else {
					element.setProEleProType("S");						
				}
			}else if (importMode) {
				String execType = attrs.getValue("Execution");
				if (execType != null) {
					if ("ASYNCHR".equals(execType)) {
						element.setProEleProType("A");						
					}else {
						element.setProEleProType("S");						
					}
				}else {
					element.setProEleProType("S");						
				}
			}else {
				element.setProEleProType("S");
			}
			// parseStandardLoop reads the type set above, so a SubFlow must precede its
			// LoopStandard for the loop to become a loop-back dependency.
			element.setIsSetSubflow(true);
			if (attrs.getValue("apia:ProEleAttBusEntId") != null) {
				element.setProEleAttBusEnt(Integer.valueOf(attrs.getValue("apia:ProEleAttBusEntId")));
				element.setAttBusEntName(attrs.getValue("apia:ProEleAttBusEntName"));
			}
			
		}
		/**
		 * Starts a pool for the current element and adds it to both element and definition lists
		 * at once. inPool makes the following text the performer name, resolved into an id when
		 * the tag closes if no apia:PerfId gave one. apia: fields are read only outside import
		 * mode.
		 */
		public void parsePerformer(Attributes attrs) {
			inPool = true;
			if (element.getElePools() == null) {
				element.setElePools(new ArrayList());
			}
			ProElePoolVo pool = new ProElePoolVo();
			this.pool = pool;
			pool.setProEleId(element.getProEleId());
			if (!importMode) {
				if (attrs.getValue("apia:PerfId") != null) {
					pool.setPoolId(Integer.valueOf(attrs.getValue("apia:PerfId")));
				}
				if (attrs.getValue("apia:PerfName") != null) {
					pool.setPoolName(attrs.getValue("apia:PerfName"));
				}
				if (attrs.getValue("apia:ProElePerfEvalCond") != null) {
					pool.setProElePoolEvalCond(attrs.getValue("apia:ProElePerfEvalCond"));
				}
				if (attrs.getValue("apia:ConditionDoc") != null) {
					pool.setProElePoolDoc(attrs.getValue("apia:ConditionDoc"));
				}
			}
			Integer environment = userData.getEnvironmentId();
			try{
				environment = Integer.parseInt(attrs.getValue("EnvId"));
			}catch(NumberFormatException e){
				//do nothing
			}
			pool.setEnvId(environment);
			element.getElePools().add(pool);
			if (definition.getElePools() == null) {
				definition.setElePools(new ArrayList());
			}
			definition.getElePools().add(pool);			

		}
		/**
		 * Records Participant names for resolving performer text, so Participants must come before
		 * the Performers that name them. A later Participant with the same uppercased name
		 * replaces the earlier id.
		 */
		public void parseParticipant(Attributes attrs) {
			if (poolIdsByName == null) {
				poolIdsByName = new HashMap<String, String>();
			}
			if (attrs.getValue("Name")!= null) {
				poolIdsByName.put(attrs.getValue("Name").toUpperCase(), attrs.getValue("Id"));
			}
		}

		/**
		 * Builds a task publication whose design XML carries the given ws_publication_id, or the
		 * literal TOKEN_PUB_ID when none is given. For a normal element it is attached to the
		 * element and the definition at once. For an attached event it only becomes wsPublication,
		 * handed to the trigger list when the tag closes.
		 */
		private void parseWebServiceTask(Attributes attrs) {
			WsPublicationVo wsPub = new WsPublicationVo();		
			Integer environment = userData.getEnvironmentId();				
			if (attrs.getValue("env_id") != null) {
				try{
					environment = Integer.valueOf(attrs.getValue("env_id"));
				}catch(NumberFormatException e){
					//do nothing
				}
			}
			wsPub.setEnvId(environment);
			wsPub.setWsName(attrs.getValue("ws_method_name"));
			wsPub.setWsPublicationAttributes(new ArrayList<WsPubAttributeVo>());		
			wsPub.setWsPubType(WsPublicationVo.TYPE_TASK);
			if (!element.isAttachedEvt()) {
				wsPub.setRefId(element.getProEleId());
			}
			// A non-numeric ws_publication_id throws and ends the parse.
			if (attrs.getValue("ws_publication_id") != null && !attrs.getValue("ws_publication_id").equals("")) {
				wsPub.setWsPubId(Integer.valueOf(attrs.getValue("ws_publication_id")));
				wsPub.setWsXmlDesign("<WEBSERVICE_TSK ws_method_name=\""+wsPub.getWsName()+"\" "+"ws_publication_id"+"=\""+wsPub.getWsPubId()+"\" >"+"\n");
			}else {
				wsPub.setWsXmlDesign("<WEBSERVICE_TSK ws_method_name=\""+wsPub.getWsName()+"\" "+"ws_publication_id"
						+"=\""+"TOKEN_PUB_ID"+"\" >"+"\n");
			}
			wsPublication = wsPub;
		    if (!element.isAttachedEvt()) {
		    	element.setWsPublicationVo(wsPublication);
				if (definition.getProWsPublications() == null) {
					definition.setProWsPublications(new ArrayList<WsPublicationVo>());
				}
				definition.getProWsPublications().add(wsPub);
		    }


		}

		/**
		 * Adds an attribute to the latest publication, so a WEBSERVICE_TSK or WEBSERVICE_PRO tag
		 * must precede it; attribute_id is required. multivalued T gives M, anything else N. For a
		 * normal element the attribute also enters the definition's list with the element id; for
		 * an attached event it stays in the publication until linkAttachedTriggers copies it.
		 */
		private void parseWsTaskAttribute(Attributes attrs) {
			WsPubAttributeVo att = new WsPubAttributeVo();				
			Integer environment = userData.getEnvironmentId();						
			if (attrs.getValue("env_id") != null) {
				try{
					environment = Integer.valueOf(attrs.getValue("env_id"));
				}catch(NumberFormatException e){
					//do nothing
				}
			}
			att.setEnvId(environment);
			att.setWsPubId(wsPublication.getWsPubId());
			att.setAttId(Integer.valueOf(attrs.getValue("attribute_id")));			
			if (attrs.getValue("multivalued") != null && attrs.getValue("multivalued").equalsIgnoreCase("T")) {
				att.setMultivaluated("M");
			}else {
				att.setMultivaluated("N");
			}
			att.setWsAttType(attrs.getValue("attribute_type"));
			att.setWsAttUk(attrs.getValue("attribute_uk"));
			if (!element.isAttachedEvt()) {
				att.setProEleId(element.getProEleId());
			}
			att.setAttName(attrs.getValue("name"));
			wsPublication.getWsPublicationAttributes().add(att);

			if (!element.isAttachedEvt()) {
				if (definition.getProWsAttributes() == null) {
					definition.setProWsAttributes(new ArrayList<WsPubAttributeVo>());
				}
				definition.getProWsAttributes().add(att);
			}
		}

		/**
		 * Builds the process-level publication referring to the process id, sets it on the
		 * definition and adds it to the definition's list. Its design XML follows the task form
		 * but uses a WEBSERVICE_PRO tag.
		 */
		private void parseWebServiceProcess(Attributes attrs) {
			WsPublicationVo wsPub = new WsPublicationVo();		
			Integer environment = userData.getEnvironmentId();
			if (attrs.getValue("env_id") != null) {
				try{
					environment = Integer.valueOf(attrs.getValue("env_id"));
				}catch(NumberFormatException e){
					//do nothing
				}
			}
			wsPub.setEnvId(environment);
			wsPub.setWsName(attrs.getValue("ws_method_name"));
			wsPub.setWsPublicationAttributes(new ArrayList<WsPubAttributeVo>());				
			wsPub.setWsPubType(WsPublicationVo.TYPE_PROCESS);
			wsPub.setRefId(definition.getProId());
			if (attrs.getValue("ws_publication_id") != null && !attrs.getValue("ws_publication_id").equals("")) {
				wsPub.setWsPubId(Integer.valueOf(attrs.getValue("ws_publication_id")));
				wsPub.setWsXmlDesign("<WEBSERVICE_PRO ws_method_name=\""+wsPub.getWsName()+"\" "+"ws_publication_id"+"=\""+wsPub.getWsPubId()+"\" >"+"\n");
			}else {
				wsPub.setWsXmlDesign("<WEBSERVICE_PRO ws_method_name=\""+wsPub.getWsName()+"\" "+"ws_publication_id"
						+"=\""+"TOKEN_PUB_ID"+"\" >"+"\n");
			}
			definition.setWsPublicationVo(wsPub);
			wsPublication = wsPub;
			if (definition.getProWsPublications() == null) {
				definition.setProWsPublications(new ArrayList<WsPublicationVo>());
			}
			definition.getProWsPublications().add(wsPub);
		}
		/**
		 * Works like the task attribute, but the attribute is always added to the definition and
		 * carries no element id.
		 */
		private void parseWsProcessAttribute(Attributes attrs){					

			WsPubAttributeVo att = new WsPubAttributeVo();		
			Integer environment = userData.getEnvironmentId();		
			if (attrs.getValue("env_id") != null) {
				try{
					environment = Integer.valueOf(attrs.getValue("env_id"));
				}catch(NumberFormatException e){
					//do nothing
				}
			}
			att.setEnvId(environment);
			att.setWsPubId(wsPublication.getWsPubId());
			att.setAttId(Integer.valueOf(attrs.getValue("attribute_id")));			
			if (attrs.getValue("multivalued") != null && attrs.getValue("multivalued").equalsIgnoreCase("T")) {
				att.setMultivaluated("M");
			}else {
				att.setMultivaluated("N");
			}
			att.setWsAttType(attrs.getValue("attribute_type"));
			att.setWsAttUk(attrs.getValue("attribute_uk"));	
			att.setAttName(attrs.getValue("name"));
			wsPublication.getWsPublicationAttributes().add(att);				

			if (definition.getProWsAttributes() == null) {
				definition.setProWsAttributes(new ArrayList<WsPubAttributeVo>());
			}
			definition.getProWsAttributes().add(att);
		}

		/**
		 * Builds a self-dependency for a looping activity. A synchronous subflow (type S or J)
		 * goes through parseDependency as a loop, others as a plain transition, and inLoop keeps
		 * the missing From from falling back to the start element. parseDependency has already put
		 * the dependency in the definition's list, so here it joins only the element's own list,
		 * with From and To both set to the element and no name.
		 */
		private void parseStandardLoop(Attributes attrs) {
			inLoop = true;
			element.setProEleIteration(DogmaConstants.DB_TRUE_INT);
			if ("J".equals(element.getProEleProType()) || "S".equals(element.getProEleProType())) {  //synchronous subprocess
				parseDependency(attrs, true);
			}else {
				parseTransition(attrs);
			}
			dependency.setProEleDepName(null);
			dependency.setToProEleReference(element.getBpmnId());
			dependency.setFromProEleReference(element.getBpmnId());
			dependency.setToProElement(element);
			dependency.setFromProElement(element);						
			String cond = attrs.getValue("LoopCondition");
			// LoopCondition TRUE or FALSE, in any case, becomes "1 = 1" or "1 != 1". Other text is
			// kept as it stands, and a missing one leaves no condition.
			if (cond != null) {
				if (cond.equalsIgnoreCase("TRUE")) {
					cond = "1 = 1";
				}
				else if (cond.equalsIgnoreCase("FALSE")) {
					cond = "1 != 1";
				}																				
			}
			dependency.setProEleDepEvalCond(cond);
			ProEleDefinitionVo eleFrom = element;
			if (eleFrom != null) {
				if (eleFrom.getDependencies() == null) {
					eleFrom.setDependencies(new ArrayList());
				}
				eleFrom.getDependencies().add(dependency);
			}
			inLoop = false;
		}

		/**
		 * MI_Condition sets a fixed instance count of at least 1: "4" gives 4, "0" gives 1, and
		 * non-numeric text also gives 1. Outside import mode an apia:MultiplierAttId takes
		 * priority, setting the multiplier attribute and suppressing the fixed count.
		 */
		private void parseMultiInstanceLoop(Attributes attrs) {
			Integer mult = 1;

			boolean cond = false;
			if (attrs.getValue("MI_Condition")!=null) {
				cond = true;
				try{
					mult = Integer.valueOf(attrs.getValue("MI_Condition"));
					if (mult < 1) {
						mult = 1;
					}
				}catch(NumberFormatException e){
					//do nothing
				}
			}
			if (!importMode) {
				if (attrs.getValue("apia:MultiplierAttId") != null) {
					element.setProEleMultiplier(Integer.valueOf(attrs.getValue("apia:MultiplierAttId")));
					element.setMultiplierName(attrs.getValue("apia:MultiplierAttName"));	
					cond = false;
				}
			}
			if (cond) {
				element.setProEleMultValue(mult);
			}
		}

		/**
		 * Builds a timer trigger and applies it in one of three ways. A timer attached to another
		 * activity goes into triggersByTarget for linkAttachedTriggers. A start timer is stored as
		 * the definition's cycle and first and last run. A non-attached intermediate timer becomes
		 * add and remove events on the current element. Dates use yyyy/MM/dd HH:mm:ss, and
		 * TimeCycle is scaled to milliseconds by apia:TimeUnit, so 2 with Hours gives 7200000.
		 */
		private void parseTimer(Attributes attrs) {
			ApiaTriggerTimer triggerEl = new ApiaTriggerTimer();
			triggerEl.setTimerEvt(true);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			int timeUnit = 1;
			boolean attTimer = false;
			if (attrs.getValue("apia:TimerAttId") != null) {
				String attId = attrs.getValue("apia:TimerAttId");
				String attName = attrs.getValue("apia:TimerAttName");					
				String attType = attrs.getValue("apia:TimerAttType");
				triggerEl.setAttId(attId);
				triggerEl.setAttName(attName);
				triggerEl.setAttType(attType);
				attTimer = true;
			}
			
			if (attrs.getValue("apia:TimeUnit") != null) {
				String unit = attrs.getValue("apia:TimeUnit");
				// Unit factors are milliseconds per unit. An unknown unit keeps factor 1, but its
				// name is still stored.
				if (unit.equals("Milliseconds")) {
					timeUnit = 1;
				}else if (unit.equals("Seconds")) {
					timeUnit = 1000;
				}else if (unit.equals("Minutes")) {
					timeUnit = 60000;
				}else if (unit.equals("Hours")) {
					timeUnit = 3600000;
				}else if (unit.equals("Days")) {
					timeUnit = 86400000;
				}else if (unit.equals("Weeks")) {
					timeUnit = 604800000;
				}				
				triggerEl.setTimeUnit(attrs.getValue("apia:TimeUnit"));
			}
			Date sDate;
			Date eDate;
			if (attrs.getValue("TimeDate") != null) {
				try{
					// startDate changes only on a successful parse. It was cleared at TriggerTimer
					// start, so a bad TimeDate leaves it null.
					sDate = simpleDateFormat.parse(attrs.getValue("TimeDate"));
					startDate = sDate;
					triggerEl.setStartDate(attrs.getValue("TimeDate"));
				}catch(ParseException e){
					//do nothing
				}
			}

			if (attrs.getValue("apia:EndDate") != null) {
				try{
					eDate = simpleDateFormat.parse(attrs.getValue("apia:EndDate"));
					endDate = eDate;
				}catch(ParseException e){
					//do nothing
				}
			}
			if (attrs.getValue("TimeCycle")!= null) {
				try{
					// cycle is a Long, so the int factor is applied in long arithmetic and a weeks
					// value does not overflow int. A non-numeric TimeCycle keeps the cycle at 0
					// from the TriggerTimer reset, and negatives become 0.
					cycle = Long.valueOf(attrs.getValue("TimeCycle"));
					cycle = cycle * timeUnit; 
				}catch(NumberFormatException e){
					//do nothing
				}
				if (cycle == null || cycle < 0) {
					cycle = 0L;
				}
				// The cycle goes on the trigger only when no TimeDate was parsed, so the trigger
				// carries at most one of a start date or a cycle.
				if (triggerEl.getStartDate() == null) {
					triggerEl.setCycle(cycle);
				}
			}
			if (element.isAttachedEvt()) {
				triggersByTarget.get(currentTarget).add(triggerEl);
			}else {
				if (startTimer) {
					// A start timer without TimeCycle stores cycle -1.
					if ((attrs.getValue("TimeCycle") != null)) {
						definition.setCycle(cycle);
					}else {
						definition.setCycle(-1L);
					}
					Date date = new Date();
					// If TimeDate was absent or did not parse, the first start is now, truncated
					// to whole seconds by the format and parse round trip.
					if ((attrs.getValue("TimeDate") != null && startDate == null) || attrs.getValue("TimeDate") == null) {
						String sdate = simpleDateFormat.format(date);
						try{
							date = simpleDateFormat.parse(sdate);
						}catch(ParseException e){
							//do nothing
						}					
						startDate = date;
					}
					definition.setFirstStart(startDate);
					definition.setLastExec(endDate);
					definition.setHasInitTimer(true);
					startTimer = false;		//activate timer, different implementation to the intermediate timer			
				}else if (intermediateTimer) {
					//activate timer											
					ProEleEvtBusClassVo timerEvent = new ProEleEvtBusClassVo();
					// Builds the same pair of events as linkAttachedTriggers, but DateTime prefers
					// the formatted start date over the cycle. AttName and AttType bindings are
					// added only when apia:TimerAttId was present. The add event becomes
					// lastEvent, so later BusClaParBinding tags attach to it.
					timerEvent.setEnvId(element.getEnvId());
					timerEvent.setEvtId(IEvent.EVENT_TSK_READY);
					timerEvent.setEvtName("ONREADY");
					timerEvent.setBusClaId(100);
					timerEvent.setBusClaName("BPMNTimerAdd");
					timerEvent.setProEleEvtBusClaExeOrder(exeOrder);
					if (element.getEleEvents() == null) {
						element.setEleEvents(new ArrayList());
					}
					element.getEleEvents().add(timerEvent);
					element.setFlagValue(ProElementVo.POS_HAS_CLASES,true);
					if (definition.getEleEvents() == null) {
						definition.setEleEvents(new ArrayList());
					}
					definition.getEleEvents().add(timerEvent);								
					lastEvent = timerEvent;
					Object lastAddedObject = null;
					if (lastAddedObject == null && timerEvent != null) {
						if (timerEvent.getBindings() == null) {
							timerEvent.setBindings(new ArrayList<BusClaParBindingVo>());
						}												
						Collection<BusClaParBindingVo> bindingList = timerEvent.getBindings();
						BusClaParBindingVo binding = new BusClaParBindingVo();
						binding.setBusClaParBndId(timerEvent.getBusClaParBndId());
						binding.setEnvId(timerEvent.getEnvId());
						binding.setBusClaId(timerEvent.getBusClaId());										
						binding.setBusClaParId(1);
						binding.setBusClaParName("DateTime");
						binding.setBusClaParType("S");
						binding.setBusClaParBndType("V");	
						String dateTime = "";
						if (startDate != null) {
							dateTime = simpleDateFormat.format(startDate);
						}else if (cycle != null){
							dateTime = cycle.toString();
						}
						binding.setBusClaParBndValue(dateTime);
						bindingList.add(binding);																							

						if (attTimer){
							binding = new BusClaParBindingVo();
							binding.setBusClaParBndId(timerEvent.getBusClaParBndId());
							binding.setEnvId(timerEvent.getEnvId());
							binding.setBusClaId(timerEvent.getBusClaId());										
							binding.setBusClaParId(2);
							binding.setBusClaParName("AttName");
							binding.setBusClaParType("S");
							binding.setBusClaParBndType("V");												
							String attName = triggerEl.getAttName();
							binding.setBusClaParBndValue(attName);
							bindingList.add(binding);																							

							binding = new BusClaParBindingVo();
							binding.setBusClaParBndId(timerEvent.getBusClaParBndId());
							binding.setEnvId(timerEvent.getEnvId());
							binding.setBusClaId(timerEvent.getBusClaId());										
							binding.setBusClaParId(3);
							binding.setBusClaParName("AttType");
							binding.setBusClaParType("S");
							binding.setBusClaParBndType("V");	
							String attType = triggerEl.getAttType();
							binding.setBusClaParBndValue(attType);
							bindingList.add(binding);	
						}
					}
					ProEleEvtBusClassVo triggersEvent = new ProEleEvtBusClassVo();
					triggersEvent.setEnvId(element.getEnvId());
					triggersEvent.setEvtId(IEvent.EVENT_TSK_COMPLETE);
					triggersEvent.setEvtName("ONCOMPLETE");
					triggersEvent.setBusClaId(101);
					triggersEvent.setBusClaName("BPMNTimerRemove");
					triggersEvent.setProEleEvtBusClaExeOrder(exeOrder+1);
					element.getEleEvents().add(triggersEvent);
					definition.getEleEvents().add(triggersEvent);
					intermediateTimer = false;
				}
			}
		}

		/**
		 * Only the first Expression after a Condition opens collects text; a Condition with no
		 * Expression leaves inCondition set until some later Expression.
		 */
		private void parseExpression(Attributes attrs) {
			if (inCondition) {
				inExpression = true;
				inCondition = false;
			}
		}
		private void parseCondition(Attributes attrs) {
			inCondition = true;
		}

		/**
		 * Runs only in import mode, where apia:ProEleDesignXML is not read. It builds <DESIGN
		 * y=".." x=".."/> for the current element, writing the text null for a missing coordinate,
		 * and ignores Coordinates before any Activity.
		 */
		private void parseCoordinates(Attributes attrs) {
			if (!importMode  || element == null) return;
			String x = attrs.getValue("XCoordinate");					
			String y = attrs.getValue("YCoordinate");
			String designXml = "<DESIGN y=\""+y+"\" x=\""+x+"\"/>";
			element.setProEleDesignXml(designXml);

		}

		/**
		 * Logs the warning and lets parsing continue.
		 */
		public void warning(SAXParseException e) throws SAXException {
			Log.warning(e.getMessage());
		}

		/**
		 * Logs the error and stops parsing by rethrowing it.
		 */
		public void error(SAXParseException e) throws SAXException {
			Log.error(e.getMessage());
			// The rethrown exception ends the parse and reaches importDefinition, which reports it
			// as msgSysErr.
			throw e;  
		}

		/**
		 * Logs the fatal error and rethrows it.
		 */
		public void fatalError(SAXParseException e) throws SAXException {
			Log.panic(e.getMessage());
			throw e;
		}
		
		/**
		 * Holds the finished definition once parse has returned; importDefinition reads it only
		 * after that.
		 */
		public ProDefinitionVo getDefinition() {
			return definition;
		}
		
	}
}
