/*
 * Turns a process definition XML string into a ProDefinitionVo by streaming it through a SAX
 * parser whose callbacks land in the inner DefinitionHandler. The handler keeps the element,
 * dependency, form, pool, state, binding and event that are currently open in fields. Each nested
 * tag attaches its VO both to the definition's flat collections and to the owning element's own
 * collections. Text bodies are buffered between start and end tags and stored on close as
 * evaluation conditions or bound values. Task scheduler tags expand into generated events,
 * bindings and an entity form. After parsing, parseDefinition strips scheduler events when no
 * element is a scheduler, and rejects the result if any date binding failed to convert.
 */
package com.talvalor.workflow;

import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.util.DogmaUtil;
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
import com.st.util.log.Log;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
* ProcessDefinitionParser that takes a XML file and transforms it into a ProDefinitionVo.
*/
public class ProcessDefinitionParser extends DefaultHandler implements
		ContentHandler, ErrorHandler {

	/**
	 * Parses the process definition (XML file) into a ProDefinitionVo.
	 * The ProDefinitionVo contains all the information of the XML.
	 * @param proDefinition Process VO that receives the parsed definition
	 * @param definitionString XML file
	 * @param currUserData Session information
	 * @return ProDefinitionVo created from the XML file
	 * @throws DogmaException Exception that interrupts the execution of the method
	 */
	public ProDefinitionVo parseDefinition(ProcessVo proDefinition,
			String definitionString, UserData currUserData)
		throws DogmaException {
		// The handler constructor casts proDefinition to ProDefinitionVo, so callers must pass a
		// ProDefinitionVo or null. This cast runs before the try block, so a wrong type is not
		// wrapped in DogmaException. A null argument is replaced with a fresh VO in startDocument.
		DefinitionHandler dp = new DefinitionHandler(proDefinition);
		// The environment id is copied onto every VO the handler builds and is passed to the date
		// and number conversions of value bindings, so it is set before parsing starts.
		dp.setEnvId(currUserData.getEnvironmentId());
		dp.setUserId(currUserData.getUserId());

		// Any failure inside this block is wrapped into a DogmaException with the msgSysErr key,
		// and the partly built definition is discarded. This includes the SAXParseException
		// rethrown by the handler's error and fatalError callbacks and any NumberFormatException
		// from a read method.
		try {
			// Create XML parser.
			XMLReader parser = ParserFactory.createParser();

			// Set error handler.
			parser.setErrorHandler(dp);

			// Set content handler.
			if (parser instanceof XMLReader) {
				// The same handler object receives both content and error callbacks, so a
				// recoverable parse error still stops parsing, because error() rethrows it.
				parser.setContentHandler(dp);

				// Instantiate input source.
				StringReader strc = new StringReader(definitionString);
				InputSource is = new InputSource(strc);

				// Parse document.
				parser.parse(is);
			}
		} catch (Exception e) {
			// The caught exception is kept as the cause, while msgSysErr is the message key shown
			// to callers.
			throw new DogmaException(e, "msgSysErr");
		}

		// getDefinition returns the VO that startDocument prepared and the tag readers filled.
		// When the caller passed a ProDefinitionVo, this is that same object.
		ProDefinitionVo proDefVo = dp.getDefinition();
		// Runs after the whole document is read so it sees every element. When no element has a
		// scheduler id, it drops all scheduler save, work and clean events, such as clean events
		// that readEvent copies straight from the XML.
		this.removeSchedulerEvents(proDefVo);

		// A date value binding whose text could not be converted only clears dateBindsOk in
		// endElement, without stopping the parse. The failure surfaces here as the msgForDteBndAtt
		// error, after scheduler events have already been filtered.
		if( !proDefVo.isDateBindsOk() )
			throw new DogmaException( "msgForDteBndAtt" );
		
		return proDefVo;
	}

	/**
	 * Removes the task scheduler events when no element of the process is a task scheduler.
	 * @param proDefVo Process definition VO.
	 */
	private void removeSchedulerEvents(ProDefinitionVo proDefVo) {
		// isScheduler becomes true when at least one parsed element carries a task scheduler id,
		// which only readTaskScheduler sets. The loop keeps scanning after the first match.
		boolean isScheduler = false;
		for(ProElementVo eleVo : proDefVo.getElements()) {
			if (eleVo.getTskSchId() != null)
				isScheduler = true;
		}

		// When a scheduler element exists, the event list is left untouched, including the save,
		// clean and work events generated for it.
		if (!isScheduler && proDefVo.getEleEvents() != null) {
			// A new list replaces the old one instead of removing events in place, and it keeps
			// every other event in parse order. Example: events with class ids A, SAVE, B, CLEAN
			// become A, B.
			Collection newEvents = new ArrayList();
			for(ProEleEvtBusClassVo evtVo : proDefVo.getEleEvents()) {
				// Comparison goes through intValue, so each event needs a class id. Events built
				// by this handler take it from the class_id attribute or from the BusClassVo
				// constants.
				if (evtVo.getBusClaId().intValue() != BusClassVo.TASK_SCHEDULER_SAVE_BUS_CLA_ID.intValue() &&
					evtVo.getBusClaId().intValue() != BusClassVo.TASK_SCHEDULER_WORK_BUS_CLA_ID.intValue() &&
					evtVo.getBusClaId().intValue() != BusClassVo.TASK_SCHEDULER_CLEAN_BUS_CLA_ID.intValue())
					newEvents.add(evtVo);
			}
			// Only the definition-wide list is replaced here; the per-element lists returned by
			// getEleEvents keep whatever readEvent put in them.
			proDefVo.setEleEvents(newEvents);
		}
	}
	
	// <p>SAX event handler that handles definition processing.</p>
	class DefinitionHandler extends DefaultHandler implements ContentHandler,
			ErrorHandler {
		// Session variables
		private Integer envId;
		/**
		 * Set from the session by parseDefinition alongside envId and exposed through getUserId.
		 */
		private String userId;
		
		// Handler counters
		private int defaultOrder;
		/**
		 * stepId numbers the form steps. It is reset to 0 at FORMS, advanced by each STEP tag, and
		 * lifted to 1 by readForm when a form appears before any STEP.
		 */
		private int stepId;
		/**
		 * entityFormOrder and formOrder count entity forms and process forms separately within one
		 * FORMS block, so each kind gets its own orders starting at 1.
		 */
		private int entityFormOrder;
		private int formOrder;

		// The definition being parsed into a process vo
		private ProDefinitionVo definition;
		/**
		 * element is the ELEMENT currently open. endElement sets it back to null, and readEvent
		 * relies on that to tell element events from process-level events.
		 */
		private ProEleDefinitionVo element;
		/**
		 * binding, state, pool and dependency are the VOs that receive the buffered text when
		 * their own tags close.
		 */
		private BusClaParBindingVo binding;
		private ProEleBusEntStatusVo state;

		private HashMap processMap;
		private Collection elements;
		/**
		 * Holds either a ProEleEvtBusClassVo or a ProEvtBusClassVo; readBinding checks which one
		 * it is before attaching bindings.
		 */
		private Object currentEvent;
		/**
		 * Holds the ProEleFormVo or ProEleBusEntFormVo that readForm created last, so endElement
		 * knows which setter receives the form condition.
		 */
		private Object currentForm;
		/**
		 * Collects character data across several characters() calls. Null means nothing is
		 * buffered, and every consumer sets it back to null after storing the text.
		 */
		private StringBuffer textBuffer;
		/**
		 * The processMap key of the open element: addDependency uses it as the source of its
		 * dependencies, and readIterate uses it as the target of iterate links.
		 */
		private String currentReference;
		private ProEleDependencyVo dependency;
		private ProElePoolVo pool;
		/**
		 * The in* flags decide whether characters() buffers text and which endElement branch
		 * stores it. Each reader that expects a text body sets its flag, and endElement clears it.
		 */
		private boolean inPool = false;
		private boolean inDependency = false;
		private boolean inForm = false;
		private boolean inBinding = false;
		private boolean inState = false;
		private boolean inSkipCondition = false;

		// WebService
		private WsPublicationVo webServicePublication;

		/**
		 * Keeping the caller's VO means that every read method takes getProId and getProVerId from
		 * it.
		 */
		public DefinitionHandler(ProcessVo procVo) {
			definition = (ProDefinitionVo) procVo;
		}

		/**
		 * If the caller supplied no definition, a new empty one is created. Either way, a new
		 * elements list and process map replace any existing ones, so reusing a definition drops
		 * its previous elements.
		 */
		public void startDocument() throws SAXException {
			if (definition == null)
				definition = new ProDefinitionVo();
			elements = new ArrayList();
			definition.setElements(elements);
			processMap = new HashMap();
			definition.setProcessMap(processMap);
		}

		/**
		 * SAX may deliver one text node in several chunks, so chunks are appended rather than
		 * replaced. Only the slice of start plus length characters belongs to this call.
		 */
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			String text = new String(ch);

			if ( text != null ) {
				text = text.substring(start, start + length);

				if (
						inDependency // Dependency
					||
						inPool // Pool - V
					||
						inForm // Form - V
					||
						inBinding // Binding - V
					||
						inState // State - V
					||
						inSkipCondition // Skip condition - V
				) {
					// The buffer is created lazily, so a tag with no text leaves textBuffer null
					// and its end tag stores nothing.
					if (textBuffer == null)
						textBuffer = new StringBuffer();
					textBuffer.append(text);
				}
			}
		}

		/**
		 * elements is the same list installed in startDocument, so this reassignment leaves its
		 * contents unchanged.
		 */
		public void endDocument() throws SAXException {
			definition.setElements(elements);
		}

		/**
		 * Dispatch compares localName only; qName and uri are not consulted, and tags that match
		 * no branch are ignored.
		 */
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			if ((localName.equals("PROCESS_DEFINITION"))) {
				// root tag, nothing to read
			} else if (localName.equals("ELEMENT")) {
				readElement(attributes);
			} else if (localName.equals("DEPENDENCY")) {
				readDependency(attributes);
			} else if (localName.equals("INIT_MARK")) {
				readInitMark(attributes);
			} else if (localName.equals("END_MARK")) {
				readEndMark(attributes);
			} else if (localName.equals("TASK")) {
				readTask(attributes);
			} else if (localName.equals("ROL")) {
				readRol(attributes);
			} else if (localName.equals("STATE")) {
				readState(attributes);
			} else if (localName.equals("FORM")) {
				// inForm is set before readForm so that text following the FORM start tag is
				// buffered as its evaluation condition.
				inForm = true;
				readForm(attributes);
			} else if (localName.equals("FORMS")) {
				// FORMS starts a new form section: both order counters and the step number restart
				// from 0.
				formOrder = 0;
				entityFormOrder = 0;
				stepId = 0;
			} else if (localName.equals("EVENT")) {
				readEvent(attributes);
			} else if ((localName.equals("EVENTS"))
					|| (localName.equals("STATES"))) {
				// EVENTS and STATES share defaultOrder, so each such section restarts it at 0.
				defaultOrder = 0;
			} else if (localName.equals("POOL")) {
				readPool(attributes);
			} else if (localName.equals("PROCESS")) {
				readProcess(attributes);
			} else if (localName.equals("OPERATOR")) {
				readOperator(attributes);
			} else if (localName.equals("DESIGN")) {
				readDesign(attributes);
			} else if (localName.equals("STEP")) {
				// Forms read after a STEP tag carry the new stepId.
				stepId++;
			} else if (localName.equals("BINDING")) {
				readBinding(attributes);
			} else if (localName.equals("ITERATE")) {
				readIterate(attributes);
			} else if (localName.equals("WEBSERVICE_TSK")) {
				readWebServiceTask(attributes);
			} else if ( localName.equals( ProDefinitionVo.TAG_WS_ATTRIBUTE_TSK ) ) {
				readWsAttributeTask( attributes );
			} else if (localName.equals("WEBSERVICE_PRO")) {
				readWebServicePro(attributes);
			} else if ( localName.equals( ProDefinitionVo.TAG_WS_ATTRIBUTE_PRO ) ) {
				readWsAttributePro( attributes );
			} else if ( localName.equals( "TASK_SCHEDULER" ) ) {
				readTaskScheduler( attributes );
			} else if ( localName.equals( "SKIP_CONDITION" ) ) {
				readSkipCondition( attributes );
			}
			// else ignore
		}

		/**
		 * Branches are tested in order. Each fires either on its own closing tag or, while its
		 * flag is still set, on whatever tag closes first. So an earlier flag takes precedence,
		 * and its branch clears that flag.
		 */
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			// Stores the buffered text of the tag being closed
			 if ( ( localName.equals("DEPENDENCY") ) || ( inDependency ) ) {
				if (textBuffer != null) {
					// The dependency's text body becomes its evaluation condition.
					dependency.setProEleDepEvalCond(textBuffer.toString());
					textBuffer = null;
				}
				inDependency = false;
			} else if ( ( localName.equals("SKIP_CONDITION") ) || ( inSkipCondition ) ) {
				if (textBuffer != null) {
					// The skip condition text is stored on the open element, not on any event.
					element.setProEleSkipCondition(textBuffer.toString());
					textBuffer = null;
				}
				inSkipCondition = false;
			} else if ( ( localName.equals("POOL") ) || ( inPool ) ) {
				if (textBuffer != null) {
					pool.setProElePoolEvalCond(textBuffer.toString());
					textBuffer = null;
				}
				inPool = false;
			} else if ( ( localName.equals("STATE") ) || ( inState ) ) {
				if (textBuffer != null) {
					state.setProEleBusEntStaEvalCond(textBuffer.toString());
					textBuffer = null;
				}
				inState = false;
			} else if ( ( localName.equals("FORM") ) || ( inForm ) ) {
				if (textBuffer != null) {
					// The text goes to whichever form kind readForm created last.
					if (currentForm instanceof ProEleFormVo ) {
						((ProEleFormVo)currentForm).setProEleFrmEvalCond(textBuffer.toString());
					} else {
						((ProEleBusEntFormVo)currentForm).setProEleBusEntFrmEvalCond(textBuffer.toString());
					}
					textBuffer = null;
				}
				inForm = false;
			} else if ( ( localName.equals("BINDING") ) || ( inBinding ) ) {
				// Unlike the other branches, this one ignores an empty buffer as well as a null
				// one, and inBinding is cleared either way.
				if (textBuffer != null && textBuffer.length() > 0 ) {
					// V marks a value binding, and the stored value depends on the parameter type.
					// A type other than S, D or N gets V with no value.
					binding.setBusClaParBndType("V");
					// S stores the text unchanged; for example "abc" stays "abc".
					if ("S".equals(binding.getBusClaParType())) {
						binding.setBusClaParBndValue(textBuffer.toString());
					} else if ("D".equals(binding.getBusClaParType())) {
						try {
							// D text is parsed as a date for the environment, and the value is
							// stored as epoch milliseconds written in decimal.
							long dateInMillis = DogmaUtil.stringToDateWithException(envId, textBuffer.toString()).getTime();
							binding.setBusClaParBndValue(String.valueOf(dateInMillis));
						} catch (Exception e) {
							// Parsing continues and this binding keeps no value; parseDefinition
							// later throws because dateBindsOk is false.
							definition.setDateBindsOk( false );
						}
					}
					else if ("N".equals(binding.getBusClaParType())) {
						// N text is converted through DogmaUtil.stringToDouble using the
						// environment id.
						binding.setBusClaParBndValue(DogmaUtil.stringToDouble(envId, textBuffer.toString()));
					}
					textBuffer = null;
				}
				inBinding = false;
			} else if (localName.equals("ELEMENT")) {
				if (textBuffer != null) {
					// Any text still buffered when ELEMENT closes becomes the element's design
					// XML, replacing what readDesign built.
					element.setProEleDesignXml(textBuffer.toString());
					textBuffer = null;
				}
				// Clearing element ends the element's scope, so EVENT tags after this point are
				// read as process events.
				element = null;
			} else if ((localName.equals("WEBSERVICE_PRO"))
					|| ((localName.equals("WEBSERVICE_TSK")))) {
				// nothing to do
			}
		}

		public void skippedEntity(String name) throws SAXException {
			// skip it
		}

		/**
		 * Starts a new element VO with the environment, process and version ids, registers it in
		 * both the list and the map, and makes it the target of the nested tags that follow.
		 */
		private void readElement(Attributes attributes) {
			element = new ProEleDefinitionVo();
			element.setEnvId(envId);
			element.setProId(definition.getProId());
			element.setProVerId(definition.getProVerId());

			/*
			 * Definition of the process. It is a process if and only if
			 * type=I.
			 */
			String type = attributes.getValue("type");

			/*
			 * This attribute exists only if the element is part of process. If
			 * it is an occurrence exists the DB.
			 */
			if (attributes.getValue("pro_ele_id") != null) {
				// pro_ele_id is present only for elements that already have an id. New elements
				// keep a null id, and every VO built under them copies that null through
				// getProEleId.
				element
						.setProEleId(Integer.valueOf(attributes
								.getValue("pro_ele_id")));
			}

			elements.add(element);
			// type is read without a null check, so every ELEMENT tag needs a type attribute.
			if (type.equals("I")) {
				processMap.put("I", element);
				currentReference = "I";
			} else {
				processMap.put(attributes.getValue("id"), element);
				currentReference = attributes.getValue("id");
			}

			// Both flags start false and are raised by the event, scheduler and state readers.
			// highlight_comments counts as true only for the exact string "true".
			element.setFlagValue(ProElementVo.POS_HAS_CLASES, false);
			element.setFlagValue(ProElementVo.POS_HAS_STATES, false);
			element.setFlagValue(ProElementVo.POS_HIGHLIGT_COMMENTS,
					"true".equals(attributes.getValue("highlight_comments")));

		}

		// Initial mark.
		private void readInitMark(Attributes attributes) {
			// The open element is dereferenced, so INIT_MARK and END_MARK must be nested in an
			// ELEMENT.
			element.setProEleStart(DogmaConstants.DB_TRUE_INT);
		}

		// End mark.
		private void readEndMark(Attributes attributes) {
			element.setProEleEnd(DogmaConstants.DB_TRUE_INT);
		}

		/**
		 * Only sets the flag; the text is collected by characters() and stored on the open element
		 * when the tag closes.
		 */
		private void readSkipCondition(Attributes attributes) {
			inSkipCondition = true;
		}

		/**
		 * Regular DEPENDENCY tags always pass false for the loop flag; only readIterate passes
		 * true.
		 */
		private void readDependency(Attributes attributes) {
			addDependency(attributes, false);
		}

		/**
		 * Builds a dependency from the open element to the element referenced by the id attribute.
		 * The source is known as an object, while the target is recorded only by its reference.
		 */
		private void addDependency(Attributes attributes, boolean isLoop) {
			dependency = new ProEleDependencyVo();
			dependency.setEnvId(envId);
			dependency.setProId(definition.getProId());
			dependency.setProVerId(definition.getProVerId());

			dependency.setFromProElement(element);
			// The source id may be null for new elements, so currentReference also records the
			// source by its map key.
			dependency.setProEleIdFrom(element.getProEleId());
			dependency.setFromProEleReference(currentReference);
			dependency.setToProEleReference(attributes.getValue("id"));

			// Dependency names longer than 50 characters are truncated.
			if (attributes.getValue("name") != null && attributes.getValue("name").length() > 50) {
				// Example: a 60-character name keeps its first 50 characters, and a null name
				// stays null.
				dependency.setProEleDepName(attributes.getValue("name").substring(0, 50));
			} else {
				dependency.setProEleDepName(attributes.getValue("name"));
			}

			// Condition documentation
			dependency.setProEleDepDoc(attributes.getValue("conditionDoc"));

			dependency.setProEleDepVert(attributes.getValue("vertexes"));

			/*
			 * According with the parameter the dependency is loop back or take
			 * next. If none, then is normal.
			 */
			if ("true".equals(attributes.getValue("loop_back"))) {
				// loop_back="true" wins even when take_next is also "true". Only the exact string
				// "true" counts for either attribute.
				dependency.setProEleDepType(ProEleDependencyVo.DEP_TYPE_LOOP_BACK);
			} else if ("true".equals(attributes.getValue("take_next"))) {
				dependency.setProEleDepType(ProEleDependencyVo.DEP_TYPE_TAKE_NEXT);
			} else {
				// isLoop applies only when neither attribute is "true", and only this path sets
				// the loop flag.
				if (isLoop) {
					dependency.setProEleDepType(ProEleDependencyVo.DEP_TYPE_LOOP_BACK);
					dependency.setLoop(true);
				} else {
					dependency.setProEleDepType(ProEleDependencyVo.DEP_TYPE_NORMAL);
				}
			}

			/*
			 * Adds the dependency to the VO
			 */
			if (definition.getEleDependencies() == null) {
				definition.setEleDependencies(new ArrayList());
			}
			// The same dependency object is recorded in the definition-wide list and in the
			// element's own list.
			definition.getEleDependencies().add(dependency);

			/*
			 * Adds the dependency to the PROELEMENTVO
			 */
			if (element.getDependencies() == null)
				element.setDependencies(new ArrayList());
			element.getDependencies().add(dependency);

			// The flag makes the text inside DEPENDENCY become its evaluation condition when the
			// tag closes.
			inDependency = true;

		}

		private void readTask(Attributes attributes) {
			// task_id goes through Integer.valueOf, so a missing or non-numeric value raises
			// NumberFormatException, which parseDefinition wraps.
			element.setTskId(Integer.valueOf(attributes.getValue("task_id")));
			element.setTskName(attributes.getValue("name"));
			// mult_id is optional, while mult_name is copied even when absent.
			if (attributes.getValue("mult_id") != null) {
				element.setProEleMultiplier(Integer.valueOf(attributes
						.getValue("mult_id")));
			}
			element.setMultiplierName(attributes.getValue("mult_name"));
		}

		/**
		 * Reports a match when the class ids and event ids are equal and either the stored event
		 * has no element id or both element ids are equal. Example: a stored event with a null
		 * element id matches any candidate with the same class and event ids. An empty collection
		 * gives false.
		 */
		private boolean containsEvent(Collection<ProEleEvtBusClassVo> events, ProEleEvtBusClassVo evtVo) {
			for(ProEleEvtBusClassVo curVo : events) {
				if (
						(curVo.getBusClaId().intValue() == evtVo.getBusClaId().intValue())
						&&
						(curVo.getEvtId().intValue() == evtVo.getEvtId().intValue())
						&&
						(
								(curVo.getProEleId() == null)
								||
								( curVo.getProEleId() != null && evtVo.getProEleId() != null && curVo.getProEleId().intValue() == evtVo.getProEleId().intValue())
						)
					)
					return true;
			}

			return false;
		}
		// Task scheduler parse.
		private void readTaskScheduler(Attributes attributes) {
			// Read scheduler task properties.
			element.setTskSchId( new Integer(attributes.getValue("tsk_sch_id")) );
			// Expands one TASK_SCHEDULER tag into up to four events, five value bindings on the
			// work event and a fixed entity form. tsk_sch_id and active_tsk_id must be numeric,
			// while asgn_type is copied as is.
			element.setAsgnType( attributes.getValue("asgn_type") );
			element.setActiveTskId( new Integer(attributes.getValue("active_tsk_id")) );

			// Sub-process id, only set when a valid value is given.
			if ( attributes.getValue("active_prc_id") != null && ! "".equals(attributes.getValue("active_prc_id")) &&
					! "undefined".equals(attributes.getValue("active_prc_id")) ) {
				// active_prc_id is skipped when it is null, empty or "undefined", leaving the
				// sub-process id unset. The binding further down still copies the raw attribute.
				element.setActiveProId( new Integer(attributes.getValue("active_prc_id")) );
			}

			// Create save event to synchronize task scheduler with process instance datastore.
			ProEleEvtBusClassVo eventVo = new ProEleEvtBusClassVo();
			// The first generated event is a save on task completion with order -1, below the 0
			// that defaultOrder starts from.
			eventVo.setEnvId(envId);
			eventVo.setProId(definition.getProId());
			eventVo.setProVerId(definition.getProVerId());
			eventVo.setProEleId(element.getProEleId());
			eventVo.setEvtId(new Integer(IEvent.EVENT_TSK_COMPLETE));
			eventVo.setBusClaId(BusClassVo.TASK_SCHEDULER_SAVE_BUS_CLA_ID);

			// Save events are executed first.
			eventVo.setProEleEvtBusClaExeOrder(new Integer(-1));

			// Add the save event only if it was not added yet for the element.
			if ( ( definition.getEleEvents() == null ) || ( element.getProEleId() == null ) ||
					! containsEvent(definition.getEleEvents(), eventVo) ) {
				// Add the buffered event to the catalog
				if (definition.getEleEvents() == null)
					definition.setEleEvents(new ArrayList());
				// This save event is added when the list is missing, when the element has no id
				// yet, or when containsEvent finds no match. Unlike the later checks, a duplicate
				// here only skips this one event.
				definition.getEleEvents().add(eventVo);
				// Add the buffered event to the element events collection.
				if (element.getEleEvents() == null) {
					element.setEleEvents(new ArrayList());
				}
				element.getEleEvents().add(eventVo);

				// Mark the element as having events.
				element.setFlagValue(ProElementVo.POS_HAS_CLASES, true);

				// currentEvent moves to each generated event in turn, so after the method it
				// points at the work event and any following BINDING tag is routed there.
				currentEvent = eventVo;
			}

			// Create cleaner event to reset task scheduler.
			eventVo = new ProEleEvtBusClassVo();
			// The clean event is also keyed on task completion, but with order 1000.
			eventVo.setEnvId(envId);
			eventVo.setProId(definition.getProId());
			eventVo.setProVerId(definition.getProVerId());
			eventVo.setProEleId(element.getProEleId());
			eventVo.setEvtId(new Integer(IEvent.EVENT_TSK_COMPLETE));
			eventVo.setBusClaId(BusClassVo.TASK_SCHEDULER_CLEAN_BUS_CLA_ID);

			eventVo.setProEleEvtBusClaExeOrder(new Integer(1000));

			// Stop if the element already has this event.
			if ( ( definition.getEleEvents() != null ) && ( element.getProEleId() != null ) &&
					containsEvent(definition.getEleEvents(), eventVo) ) {
				// A match returns from the whole method, so the second save event, the work event,
				// its bindings and the scheduler form are not created. This can happen only for
				// elements that already have an id.
				return;
			}
			// Add the buffered event to the catalog
			if (definition.getEleEvents() == null)
				definition.setEleEvents(new ArrayList());
			definition.getEleEvents().add(eventVo);
			// Add the buffered event to the element events collection.
			if (element.getEleEvents() == null) {
				element.setEleEvents(new ArrayList());
			}
			element.getEleEvents().add(eventVo);

			// Mark the element as having events.
			element.setFlagValue(ProElementVo.POS_HAS_CLASES, true);

			currentEvent = eventVo;

			// Create save event to synchronize task scheduler with process instance datastore.
			eventVo = new ProEleEvtBusClassVo();
			eventVo.setEnvId(envId);
			eventVo.setProId(definition.getProId());
			eventVo.setProVerId(definition.getProVerId());
			eventVo.setProEleId(element.getProEleId());
			// This save event uses EVENT_TSK_SAVE instead of EVENT_TSK_COMPLETE, so containsEvent
			// treats it as a different key from the first one.
			eventVo.setEvtId(new Integer(IEvent.EVENT_TSK_SAVE));
			eventVo.setBusClaId(BusClassVo.TASK_SCHEDULER_SAVE_BUS_CLA_ID);
			// Save events are executed first.
			eventVo.setProEleEvtBusClaExeOrder(new Integer(-1));

			// Stop if the element already has this event.
			if ( ( definition.getEleEvents() != null ) && ( element.getProEleId() != null ) &&
					containsEvent(definition.getEleEvents(), eventVo) ) {
				// Same early return as for the clean event: nothing after this point is built.
				return;
			}
			// Add the buffered event to the catalog
			if (definition.getEleEvents() == null)
				definition.setEleEvents(new ArrayList());
			definition.getEleEvents().add(eventVo);
			// Add the buffered event to the element events collection.
			if (element.getEleEvents() == null) {
				element.setEleEvents(new ArrayList());
			}
			element.getEleEvents().add(eventVo);

			// Mark the element as having events.
			element.setFlagValue(ProElementVo.POS_HAS_CLASES, true);

			currentEvent = eventVo;

			// Create work event to update scheduler parameters.
			eventVo = new ProEleEvtBusClassVo();
			eventVo.setEnvId(envId);
			eventVo.setProId(definition.getProId());
			eventVo.setProVerId(definition.getProVerId());
			eventVo.setProEleId(element.getProEleId());
			// The work event is added without any duplicate check.
			eventVo.setEvtId(new Integer(IEvent.EVENT_TSK_WORK));
			eventVo.setBusClaId(BusClassVo.TASK_SCHEDULER_WORK_BUS_CLA_ID);
			eventVo.setProEleEvtBusClaExeOrder(new Integer(1000));

			// Add the buffered event to the catalog
			if (definition.getEleEvents() == null)
				definition.setEleEvents(new ArrayList());
			definition.getEleEvents().add(eventVo);
			// Add the buffered event to the element events collection.
			if (element.getEleEvents() == null) {
				element.setEleEvents(new ArrayList());
			}
			element.getEleEvents().add(eventVo);

			// Mark the element as having events.
			element.setFlagValue(ProElementVo.POS_HAS_CLASES, true);

			currentEvent = eventVo;

			// Synchronize the corresponding event binds.
			BusClaParBindingVo bindVo = null;

			// Synchronize scheduler id bind.
			bindVo = new BusClaParBindingVo();
			// Each binding is attached to the work event before its fields are filled. Parameter
			// ids 1 to 5 are fixed positions paired with fixed names.
			bindVo.setEntitySyncType(1);
			// Add the bind to the work event.
			if (eventVo.getBindings() == null)
				eventVo.setBindings(new ArrayList());
			eventVo.getBindings().add(bindVo);
			bindVo.setBusClaParBndId(eventVo.getBusClaParBndId());

			bindVo.setEnvId( envId );
			bindVo.setBusClaId(eventVo.getBusClaId());

			// The raw attribute text is stored directly, without the type conversions endElement
			// applies to value bindings.
			bindVo.setBusClaParId(1);
			bindVo.setBusClaParName( "TaskSchId" );
			bindVo.setBusClaParType( "N" );
			bindVo.setBusClaParBndType("V");
			bindVo.setBusClaParBndValue(attributes.getValue("tsk_sch_id"));

			// Synchronize assignment type bind.
			bindVo = new BusClaParBindingVo();
			bindVo.setEntitySyncType(1);
			// Add the bind to the work event.
			if (eventVo.getBindings() == null)
				eventVo.setBindings(new ArrayList());
			eventVo.getBindings().add(bindVo);
			bindVo.setBusClaParBndId(eventVo.getBusClaParBndId());

			bindVo.setEnvId( envId );
			bindVo.setBusClaId(eventVo.getBusClaId());

			bindVo.setBusClaParId(2);
			bindVo.setBusClaParName("TaskSchAsgType");
			bindVo.setBusClaParType( "S" );
			bindVo.setBusClaParBndType("V");
			bindVo.setBusClaParBndValue(attributes.getValue("asgn_type"));

			// Synchronize active task id bind.
			bindVo = new BusClaParBindingVo();
			bindVo.setEntitySyncType(1);
			// Add the bind to the work event.
			if (eventVo.getBindings() == null)
				eventVo.setBindings(new ArrayList());
			eventVo.getBindings().add(bindVo);
			bindVo.setBusClaParBndId(eventVo.getBusClaParBndId());

			bindVo.setEnvId( envId );
			bindVo.setBusClaId(eventVo.getBusClaId());

			bindVo.setBusClaParId(3);
			bindVo.setBusClaParName( "TaskSchTaskId" );
			bindVo.setBusClaParType( "N" );
			bindVo.setBusClaParBndType("V");
			bindVo.setBusClaParBndValue(attributes.getValue("active_tsk_id"));

			// Synchronize active process id bind.
			bindVo = new BusClaParBindingVo();
			bindVo.setEntitySyncType(1);
			// Add the bind to the work event.
			if (eventVo.getBindings() == null)
				eventVo.setBindings(new ArrayList());
			eventVo.getBindings().add(bindVo);
			bindVo.setBusClaParBndId(eventVo.getBusClaParBndId());

			bindVo.setEnvId( envId );
			bindVo.setBusClaId(eventVo.getBusClaId());

			bindVo.setBusClaParId(4);
			bindVo.setBusClaParName("TaskSchSubProId");
			bindVo.setBusClaParType( "N" );
			bindVo.setBusClaParBndType("V");
			// Parameter 4 receives the raw active_prc_id, which may be empty or "undefined" even
			// when the element's sub-process id was left unset above.
			bindVo.setBusClaParBndValue(attributes.getValue("active_prc_id"));

			// Synchronize active process name bind.
			bindVo = new BusClaParBindingVo();
			bindVo.setEntitySyncType(1);
			// Add the bind to the work event.
			if (eventVo.getBindings() == null)
				eventVo.setBindings(new ArrayList());
			eventVo.getBindings().add(bindVo);
			bindVo.setBusClaParBndId(eventVo.getBusClaParBndId());

			bindVo.setEnvId( envId );
			bindVo.setBusClaId(eventVo.getBusClaId());

			bindVo.setBusClaParId(5);
			bindVo.setBusClaParName( "TaskSchSubProName" );
			bindVo.setBusClaParType( "S" );
			bindVo.setBusClaParBndType("V");
			bindVo.setBusClaParBndValue(attributes.getValue("active_prc_name"));

			// The scheduler task has an associated entity form in the current process.
			ProEleBusEntFormVo entFormVo = new ProEleBusEntFormVo();
			// The scheduler form sits on step 1 with TSK_SCH_FORM_ID and is editable. busEntId is
			// copied only when the definition has an entity process.
			entFormVo.setEnvId( envId );
			entFormVo.setProId( definition.getProId() );
			entFormVo.setProVerId( definition.getProVerId() );
			entFormVo.setProEleBusEntFrmStepId( 1 );
			if ( definition.getEntityProcessVo() != null ) {
				entFormVo.setBusEntId( definition.getEntityProcessVo().getBusEntId() );
			}
			entFormVo.setProEleId( element.getProEleId() );
			entFormVo.setFrmId( FormVo.TSK_SCH_FORM_ID );

			// Entity form is not readonly.
			entFormVo.setProEleBusEntFrmReadonly( 0 );
			// Fixed high order that keeps the scheduler form after the other forms.
			entFormVo.setProEleBusEntFrmOrder(new Integer(99));
			entFormVo.setProEleBusEntFrmDoc( null );

			if (definition.getEntForms() == null) {
				definition.setEntForms(new ArrayList());
			}
			// The form goes into both the definition and element lists, and it does not advance
			// entityFormOrder.
			definition.getEntForms().add(entFormVo);
			if (element.getEleEntForms() == null) {
				element.setEleEntForms(new ArrayList());
			}
			element.getEleEntForms().add(entFormVo);
		}

		private void readRol(Attributes attributes) {
			// rol_id must be numeric, since it is parsed with Integer.valueOf.
			element.setRolId(Integer.valueOf(attributes.getValue("rol_id")));
			element.setRolName(attributes.getValue("name"));
		}

		/**
		 * Adds one binding to the current event. Attribute bindings are complete from the tag
		 * alone, while value bindings wait for their text body.
		 */
		private void readBinding(Attributes attributes) {
			BusClaParBindingVo bindVo = new BusClaParBindingVo();
			Collection bindings = null;

			// The binding can carry a value to an event or to a process
			// call.
			if (currentEvent instanceof ProEleEvtBusClassVo) {
				ProEleEvtBusClassVo eventVo = (ProEleEvtBusClassVo) currentEvent;
				// Bindings of scheduler save and work events are dropped, because
				// readTaskScheduler builds them; clean events still accept bindings. inBinding
				// stays false, so the text of dropped bindings is not buffered.
				if ( BusClassVo.TASK_SCHEDULER_SAVE_BUS_CLA_ID.intValue() == eventVo.getBusClaId().intValue() ||
						BusClassVo.TASK_SCHEDULER_WORK_BUS_CLA_ID.intValue() == eventVo.getBusClaId().intValue() )
					// Don't load scheduler binds!
					return;

				// Bindings of the event
				if (eventVo.getBindings() == null)
					eventVo.setBindings(new ArrayList());
				bindings = eventVo.getBindings();
				// The event's bnd_id is copied onto each of its bindings.
				bindVo.setBusClaParBndId(eventVo.getBusClaParBndId());

				bindVo.setEnvId( envId );
				bindVo.setBusClaId(eventVo.getBusClaId());
			} else {
				ProEvtBusClassVo eventVo = (ProEvtBusClassVo) currentEvent;

				// Bindings of the event
				if (eventVo.getBindings() == null)
					eventVo.setBindings(new ArrayList());
				bindings = eventVo.getBindings();
				bindVo.setBusClaParBndId(eventVo.getBusClaParBndId());

				bindVo.setEnvId( envId );
				bindVo.setBusClaId(eventVo.getBusClaId());
			}

			// Add the bind to the bind collection.
			bindings.add(bindVo);

			// param_id must be numeric; param_name and param_type are copied as given.
			bindVo.setBusClaParId(Integer.valueOf(attributes
					.getValue("param_id")));
			bindVo.setBusClaParName(attributes.getValue("param_name"));
			bindVo.setBusClaParType(attributes.getValue("param_type"));
			// When att_id is present, this is an attribute binding whose type comes from att_type,
			// and no text body is read.
			if (attributes.getValue("att_id") != null) {
				bindVo.setAttId(Integer.valueOf(attributes
						.getValue("att_id")));
				// Mark the binding as attribute.
				bindVo.setBusClaParBndType(attributes.getValue("att_type"));
				bindVo.setAttName(attributes.getValue("att_name"));
			} else {
				// For V we should load values.
				binding = bindVo;
				// A value binding sets binding and inBinding, so that endElement converts the tag
				// text according to param_type.
				inBinding = true;
			}
		}

		/**
		 * type is read without a null check. E creates an entity form, and any other value creates
		 * a process form.
		 */
		private void readForm(Attributes attributes) {
			String type = attributes.getValue("type");

			// Example: FORMS resets stepId to 0, a FORM then lifts it to 1, STEP moves it to 2,
			// and the next FORM gets step 2. If STEP comes first, the form gets step 1 directly.
			if (stepId == 0)
				stepId++;

			if (type.equals("E")) {
				// Entity form orders start at 1 in each FORMS block: the first E form gets 1, the
				// next gets 2.
				entityFormOrder++;
				
				ProEleBusEntFormVo busEntFormVo = new ProEleBusEntFormVo();
				currentForm = busEntFormVo;
				
				busEntFormVo.setEnvId(envId);
				busEntFormVo.setProId(definition.getProId());
				busEntFormVo.setProVerId(definition.getProVerId());
				busEntFormVo.setProEleBusEntFrmStepId(stepId);
				// multiply is set to Y only for the exact string "true"; otherwise it is left
				// unset.
				if ( "true".equals( attributes.getValue("multiply") ) ) {
					busEntFormVo.setProEleBusEntFrmMultiply( "Y" );
				}
				if (definition.getEntityProcessVo() != null) {
					busEntFormVo.setBusEntId(definition.getEntityProcessVo()
							.getBusEntId());
				}
				busEntFormVo.setProEleId(element.getProEleId());
				busEntFormVo.setFrmId(Integer.valueOf(attributes
						.getValue("form_id")));
				// read_only "true" gives 1, and any other value, including absence, gives 0.
				busEntFormVo.setProEleBusEntFrmReadonly("true"
						.equals(attributes.getValue("read_only")) ? Integer.valueOf(1)
						: Integer.valueOf(0));
				busEntFormVo.setProEleBusEntFrmOrder(entityFormOrder);

				// Condition documentation
				busEntFormVo.setProEleBusEntFrmDoc(attributes.getValue("conditionDoc"));

				if (definition.getEntForms() == null)
					definition.setEntForms(new ArrayList());
				definition.getEntForms().add(busEntFormVo);
				if (element.getEleEntForms() == null)
					element.setEleEntForms(new ArrayList());
				element.getEleEntForms().add(busEntFormVo);
			} else {
				ProEleFormVo proEleFormVo = new ProEleFormVo();
				currentForm = proEleFormVo;
				
				// Process forms have their own counter, so E forms and other forms are numbered
				// independently.
				formOrder++;
				proEleFormVo.setEnvId(envId);
				proEleFormVo.setFrmId(Integer.valueOf(attributes
						.getValue("form_id")));
				proEleFormVo.setProId(definition.getProId());
				proEleFormVo.setProVerId(definition.getProVerId());
				proEleFormVo.setProEleId(element.getProEleId());
				proEleFormVo.setProEleFrmStepId(stepId);
				proEleFormVo.setProEleFrmReadonly("true".equals(attributes
						.getValue("read_only")) ? Integer.valueOf(1) : Integer.valueOf(0));
				proEleFormVo.setProEleFrmOrder(formOrder);
				if ( "true".equals( attributes.getValue("multiply") ) ) {
					proEleFormVo.setProEleFrmMultiply( "Y" );
				}

				// Condition documentation
				proEleFormVo.setProEleFrmDoc(attributes.getValue("conditionDoc"));

				if (definition.getEleForms() == null)
					definition.setEleForms(new ArrayList());
				definition.getEleForms().add(proEleFormVo);
				if (element.getEleProForms() == null)
					element.setEleProForms(new ArrayList());
				element.getEleProForms().add(proEleFormVo);
			}
		}

		private void readState(Attributes attributes) {
			// Records a business entity status for the open element. The definition must have an
			// entity process, because its getBusEntId is read without a null check.
			ProEleBusEntStatusVo busEntStatusVo = new ProEleBusEntStatusVo();
			busEntStatusVo.setEnvId(envId);
			busEntStatusVo.setProId(definition.getProId());
			busEntStatusVo.setProVerId(definition.getProVerId());
			busEntStatusVo.setProEleId(element.getProEleId());
			busEntStatusVo.setEvtId(Integer.valueOf(attributes
					.getValue("event_id")));
			busEntStatusVo.setEntStaId(Integer.valueOf(attributes
					.getValue("sta_id")));
			busEntStatusVo.setBusEntId(definition.getEntityProcessVo()
					.getBusEntId());

			// Condition documentation
			busEntStatusVo.setProEleBusEntStaDoc(attributes.getValue("conditionDoc"));

			// An explicit order wins and does not advance the counter. Otherwise defaultOrder is
			// used and advanced; for example, three unordered states after STATES get 0, 1 and 2.
			if (attributes.getValue("order") != null) {
				busEntStatusVo.setProEleBusEntStaOrder(Integer.valueOf(attributes.getValue("order")));
			} else {
				busEntStatusVo.setProEleBusEntStaOrder(defaultOrder);
				defaultOrder++;
			}

			if (definition.getEleStates() == null)
				definition.setEleStates(new ArrayList());
			definition.getEleStates().add(busEntStatusVo);
			if (element.getEleStates() == null)
				element.setEleStates(new ArrayList());
			element.getEleStates().add(busEntStatusVo);
			state = busEntStatusVo;
			element.setFlagValue(ProElementVo.POS_HAS_STATES, true);
			// The text inside STATE becomes its evaluation condition when the tag closes.
			inState = true;
		}

		private void readEvent(Attributes attributes) {
			// While an ELEMENT is open, an element event is built; otherwise a process-level event
			// is built.
			if (element != null) {
				ProEleEvtBusClassVo eventVo = new ProEleEvtBusClassVo();
				eventVo.setEnvId(envId);
				eventVo.setProId(definition.getProId());
				eventVo.setProVerId(definition.getProVerId());
				eventVo.setProEleId(element.getProEleId());
				eventVo.setEvtId(Integer
						.valueOf(attributes.getValue("event_id")));
				eventVo
						.setBusClaId(Integer.valueOf(attributes
								.getValue("class_id")));
				if (attributes.getValue("bnd_id") != null) {
					eventVo.setBusClaParBndId(Integer.valueOf(attributes
							.getValue("bnd_id")));
				}
				if (attributes.getValue("order") != null) {
					eventVo.setProEleEvtBusClaExeOrder(Integer
							.valueOf(attributes.getValue("order")));
				} else {
					// Without an explicit order, the current defaultOrder is used but not
					// advanced, so unordered events in one EVENTS block share the same value.
					eventVo.setProEleEvtBusClaExeOrder(defaultOrder);
				}

				eventVo.setProEleEvtBusClaSkipCondition(
						attributes.getValue("skip_cond"));

				// Task scheduler save and work events are not added to the
				// element events because they are added in readTaskScheduler method.
				if (
						( attributes.getValue("class_id") != null ) &&
						( (BusClassVo.TASK_SCHEDULER_SAVE_BUS_CLA_ID.intValue() == Integer.valueOf( attributes
							.getValue("class_id") ).intValue()) ||
								(BusClassVo.TASK_SCHEDULER_WORK_BUS_CLA_ID.intValue() == Integer.valueOf( attributes
									.getValue("class_id") ).intValue()))
				) {
					// Scheduler save and work events from the XML are kept only as currentEvent,
					// so their BINDING tags are routed here and then dropped by readBinding. Clean
					// events fall through and are added.
					currentEvent = eventVo;
					return;
				}

				// Add the buffered event to the catalog
				if (definition.getEleEvents() == null)
					definition.setEleEvents(new ArrayList());
				definition.getEleEvents().add(eventVo);
				// Add the buffered event to the element events collection.
				if (element.getEleEvents() == null) {
					element.setEleEvents(new ArrayList());
				}
				// The same event object is recorded in the definition catalog and in the element's
				// list.
				element.getEleEvents().add(eventVo);

				// Mark the element as having events.
				element.setFlagValue(ProElementVo.POS_HAS_CLASES, true);

				currentEvent = eventVo;
			} else {
				// Process events go only into getProEvents and carry no element id.
				ProEvtBusClassVo eventVo = new ProEvtBusClassVo();
				eventVo.setEnvId(envId);
				eventVo.setProId(definition.getProId());
				eventVo.setProVerId(definition.getProVerId());
				eventVo.setEvtId(Integer
						.valueOf(attributes.getValue("event_id")));
				eventVo
						.setBusClaId(Integer.valueOf(attributes
								.getValue("class_id")));
				if (attributes.getValue("bnd_id") != null) {
					eventVo.setBusClaParBndId(Integer.valueOf(attributes
							.getValue("bnd_id")));
				}
				if (attributes.getValue("order") != null) {
					eventVo.setProEvtBusClaExeOrder(Integer
							.valueOf(attributes.getValue("order")));
				} else {
					eventVo.setProEvtBusClaExeOrder(defaultOrder);
				}
				
				// Skip condition
				eventVo.setProEvtBusClaSkipCondition(attributes.getValue("skip_cond"));

				// Add the buffered event to the catalog
				if (definition.getProEvents() == null)
					definition.setProEvents(new ArrayList());
				definition.getProEvents().add(eventVo);

				currentEvent = eventVo;
			}

		}

		private void readPool(Attributes attributes) {
			// pool_id must be numeric; the pool's text body becomes its evaluation condition.
			ProElePoolVo proElePool = new ProElePoolVo();
			proElePool.setEnvId(envId);
			proElePool.setProId(definition.getProId());
			proElePool.setProVerId(definition.getProVerId());
			proElePool.setProEleId(element.getProEleId());
			proElePool.setPoolId(Integer.valueOf(attributes
					.getValue("pool_id")));

			// Condition documentation
			proElePool.setProElePoolDoc(attributes.getValue("conditionDoc"));

			pool = proElePool;
			if (definition.getElePools() == null) {
				definition.setElePools(new ArrayList());
			}
			definition.getElePools().add(proElePool);
			if (element.getElePools() == null) {
				element.setElePools(new ArrayList());
			}
			element.getElePools().add(proElePool);

			// The flag routes the text inside POOL to this pool when the tag closes.
			inPool = true;
		}

		/**
		 * Marks the open element as calling a sub-process. Because iteration is reset to false
		 * here, an ITERATE tag must come after PROCESS for its flag to survive.
		 */
		private void readProcess(Attributes attributes) {
			element.setProEleProId(Integer.valueOf(attributes
					.getValue("pro_id")));
			element.setProEleProName(attributes.getValue("name"));

			element.setProEleIteration(DogmaConstants.DB_FALSE_INT);

			if (attributes.getValue("type") != null) {
				// The type is upper-cased, so "j" becomes "J", and a missing type gives "M".
				// readIterate checks for J and S.
				element.setProEleProType(attributes.getValue("type")
						.toUpperCase());
			} else
				element.setProEleProType("M");

			if (attributes.getValue("mult_id") != null) {
				element.setProEleMultiplier(Integer.valueOf(attributes
						.getValue("mult_id")));
			}
			element.setMultiplierName(attributes.getValue("mult_name"));

			// ent_id is optional, while ent_name is copied even when absent.
			if (attributes.getValue("ent_id") != null)
				element.setProEleAttBusEnt(Integer.valueOf(attributes
						.getValue("ent_id")));
			element.setAttBusEntName(attributes.getValue("ent_name"));

		}

		private void readIterate(Attributes attributes) {
			// Flags the element as iterating and records the iteration as a dependency that loops
			// onto the element itself.
			element.setProEleIteration(DogmaConstants.DB_TRUE_INT);

			// For J or S sub-processes the link becomes a loop back unless take_next="true"
			// overrides it. Other types, including M, go through readDependency and get a normal
			// link unless loop_back or take_next says otherwise.
			if ("J".equals(element.getProEleProType())
					|| "S".equals(element.getProEleProType())) {
				// In this case the iterate tag is actually a loop back.
				addDependency(attributes, true);
			} else {
				// In this case the iterate tag is actually a normal link.
				readDependency(attributes);
			}

			/*
			 * The iterate is also read as a dependency, without a name and
			 * pointing back to the current element.
			 */
			dependency.setProEleDepName(null);
			// The dependency just created is redirected to the open element itself, by id, by
			// reference and as an object, and its name is cleared. Example: element "A" iterating
			// yields a dependency from A to A.
			dependency.setProEleIdTo(element.getProEleId());
			dependency.setToProEleReference(currentReference);
			dependency.setToProElement(element);

		}

		private void readWebServiceTask(Attributes attributes) {
			// Publishes the open element as a web service task and makes the publication the
			// target of the attribute tags that follow.
			WsPublicationVo webService = new WsPublicationVo();
			webService.setEnvId(envId);
			webService.setWsName(attributes.getValue("ws_method_name"));
			webService.setWsPublicationAttributes(new ArrayList());
			webService.setWsPubType(WsPublicationVo.TYPE_TASK);
			webService.setRefId( element.getProEleId() );

			if (attributes.getValue("ws_publication_id") != null && !attributes.getValue("ws_publication_id").equals(""))
			{
				// A non-empty id is parsed as an integer. Example: ws_method_name "getX" with id 7
				// gives the design text <WEBSERVICE_TSK ws_method_name="getX"
				// ws_publication_id="7" > followed by a newline.
				webService.setWsPubId(Integer.valueOf(attributes
						.getValue("ws_publication_id")));
				webService.setWsXmlDesign("<WEBSERVICE_TSK ws_method_name=\"" +
										  webService.getWsName() +
						                  "\" " +
						                  "ws_publication_id" + "=\"" + webService.getWsPubId() +
						                  "\" >" + "\n");
			}
			else
			{
				// Without an id, the literal text TOKEN_PUB_ID is written into the id attribute
				// instead of a number.
				webService.setWsXmlDesign("<WEBSERVICE_TSK ws_method_name=\"" +
						                  webService.getWsName() +
		                		          "\" " +
	                		              "ws_publication_id" + "=\""+ "TOKEN_PUB_ID" +
                		              	  "\" >" + "\n");
			}


			element.setWsPublicationVo( webService );
			// Attribute tags that follow attach to this publication until another WEBSERVICE tag
			// replaces it.
			this.webServicePublication = webService;

			if (definition.getProWsPublications() == null)
				definition.setProWsPublications(new ArrayList());
			definition.getProWsPublications().add(webService);
		}

		private void readWsAttributeTask( Attributes attributes ) {
			// Needs a preceding WEBSERVICE_TSK or WEBSERVICE_PRO tag. The publication id is copied
			// at this moment, so it is null when the publication had no id.
			WsPubAttributeVo wsAttributeVo = new WsPubAttributeVo();
			wsAttributeVo.setEnvId( envId );
			wsAttributeVo.setWsPubId( this.webServicePublication.getWsPubId() );
			wsAttributeVo.setAttId( Integer.valueOf (attributes.getValue( "attribute_id" )) );

			// multivalued must be present; "T" in either case gives M, and any other value gives
			// N.
			if (  attributes.getValue( "multivalued" ).equalsIgnoreCase( "T" ) ) {
				wsAttributeVo.setMultivaluated( "M" );
			} else {
				wsAttributeVo.setMultivaluated( "N" );
			}
			wsAttributeVo.setWsAttType( attributes.getValue( "attribute_type" ) );
			wsAttributeVo.setWsAttUk( attributes.getValue( "attribute_uk" ) );
			wsAttributeVo.setProEleId( element.getProEleId() );
			wsAttributeVo.setAttName( attributes.getValue( "name" ) );

			this.webServicePublication.getWsPublicationAttributes().add( wsAttributeVo );
			if ( definition.getProWsAttributes() == null )
				definition.setProWsAttributes( new ArrayList() );
			definition.getProWsAttributes().add( wsAttributeVo );
		}

		private void readWebServicePro(Attributes attributes) {
			// Same as the task variant, but the reference is the process id and the publication is
			// set on the definition rather than on an element.
			WsPublicationVo webService = new WsPublicationVo();
			webService.setEnvId(envId);
			webService.setWsName(attributes.getValue("ws_method_name"));
			webService.setWsPublicationAttributes(new ArrayList());
			webService.setWsPubType(WsPublicationVo.TYPE_PROCESS);
			webService.setRefId( definition.getProId() );

			if (attributes.getValue("ws_publication_id") != null && !attributes.getValue("ws_publication_id").equals(""))
			{
				webService.setWsPubId(Integer.valueOf(attributes
						.getValue("ws_publication_id")));
				webService.setWsXmlDesign("<WEBSERVICE_PRO ws_method_name=\"" +
										  webService.getWsName() +
						                  "\" " +
						                  "ws_publication_id" + "=\"" + webService.getWsPubId() +
						                  "\" >" + "\n");
			}
			else
			{
				webService.setWsXmlDesign("<WEBSERVICE_PRO ws_method_name=\"" +
						                  webService.getWsName() +
		                		          "\" " +
	                		              "ws_publication_id" + "=\""+ "TOKEN_PUB_ID" +
                		              	  "\" >" + "\n");
			}

			definition.setWsPublicationVo( webService );
			this.webServicePublication = webService;

			if ( definition.getProWsPublications() == null )
				definition.setProWsPublications(new ArrayList());
			definition.getProWsPublications().add(webService);
		}

		private void readWsAttributePro( Attributes attributes ) {
			// Same as the task variant except that no element id is recorded on the attribute.
			WsPubAttributeVo wsAttributeVo = new WsPubAttributeVo();
			wsAttributeVo.setEnvId( envId );
			wsAttributeVo.setWsPubId( this.webServicePublication.getWsPubId() );
			wsAttributeVo.setAttId( Integer.valueOf (attributes.getValue( "attribute_id" )) );
			if (  attributes.getValue( "multivalued" ).equalsIgnoreCase( "T" ) ) {
				wsAttributeVo.setMultivaluated( "M" );
			} else {
				wsAttributeVo.setMultivaluated( "N" );
			}
			wsAttributeVo.setWsAttType( attributes.getValue( "attribute_type" ) );
			wsAttributeVo.setWsAttUk( attributes.getValue( "attribute_uk" ) );
			wsAttributeVo.setAttName( attributes.getValue( "name" ) );

			this.webServicePublication.getWsPublicationAttributes().add( wsAttributeVo );
			if ( definition.getProWsAttributes() == null )
				definition.setProWsAttributes( new ArrayList() );
			definition.getProWsAttributes().add( wsAttributeVo );
		}

		private void readOperator(Attributes attributes) {
			element.setOpeId(Integer.valueOf(attributes.getValue("ope_id")));
		}

		private void readDesign(Attributes attributes) {
			// Rebuilds a self-closing DESIGN tag from the attribute local names and values.
			// Example: x="1" y="2" becomes <DESIGN x="1" y="2"/>.
			StringBuffer htmlDesign = new StringBuffer("<DESIGN");

			for (int i = 0; i < attributes.getLength(); i++) {
				htmlDesign.append(" " + attributes.getLocalName(i) + "=\"");
				htmlDesign.append(attributes.getValue(i) + "\"");
			}

			htmlDesign.append("/>");
			// This replaces any earlier design text and is itself replaced if text is still
			// buffered when the ELEMENT closes.
			element.setProEleDesignXml(htmlDesign.toString());
		}

		public void warning(SAXParseException exception) throws SAXException {
			// Warnings are only logged, and parsing continues.
			Log.warning(exception.getMessage());
		}

		public void error(SAXParseException exception) throws SAXException {
			Log.error(exception.getMessage());
			// Rethrowing stops the parse, and parseDefinition wraps the exception as msgSysErr.
			throw exception;
		}

		public void fatalError(SAXParseException exception) throws SAXException {
			Log.panic(exception.getMessage());
			// Logged at panic level and rethrown, so parsing stops just as it does for error().
			throw exception;
		}

		public Integer getEnvId() {
			return envId;
		}

		public String getUserId() {
			return userId;
		}

		public void setEnvId(Integer envId) {
			this.envId = envId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		/**
		 * @return the definition
		 */
		public ProDefinitionVo getDefinition() {
			// Returns null only when no definition was passed in and startDocument never ran.
			return definition;
		}

	}

}
