/*
 * Parses XML entity definitions with SAX into a BusEntityVo. parseEntityDefinition fills its event
 * list with class invocations and their parameter bindings, and parseEntityStatusDefinition fills
 * its event-to-status list. Each call builds a fresh inner handler primed with the caller's
 * environment and user, gives it to a reader from ParserFactory as both content and error handler,
 * and returns the handler's VO. Within the bindings handler, EVENT and BINDING elements share
 * state: a BINDING attaches to the latest EVENT, and a binding without an attribute takes its
 * value from element text. Any failure surfaces as DogmaException with key msgSysErr.
 */
package com.tortezo.design.parser;

import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.util.DogmaUtil;
import com.talvalor.util.ParserFactory;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusEntEvtBusClassVo;
import com.talvalor.vo.BusEntEvtEntStatusVo;
import com.talvalor.vo.BusEntityVo;
import com.st.util.log.Log;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The outer class holds no fields, so one instance can be reused for any number of parse calls.
 * Each call keeps its state in its own inner handler.
 */
public class BusEntityParser extends DefaultHandler implements
		ContentHandler, ErrorHandler {
	
	
	//TAGS Y ATRIBUTOS
	public static final String TAG_DEFINITION = "ENTITY_DEFINITION";
	
	/**
	 * Elements are matched against localName with case-sensitive equals, so the reader must report
	 * local names for any of these tags to be recognized.
	 */
	public static final String TAG_EVENTS = "EVENTS";
	public static final String TAG_EVENT = "EVENT";
	public static final String TAG_BINDING = "BINDING";
	
	public static final String ATT_EVENT_ID = "event_id";
	public static final String ATT_EVENT_NAME = "event_name";//no requerido
	
	public static final String ATT_CLASS_ID = "class_id";
	public static final String ATT_CLASS_NAME = "class_name";//no requerido
	
	public static final String ATT_STATUS_ID = "status_id";
	public static final String ATT_STATUS_NAME = "status_name";//no requerido

	public static final String ATT_BND_ID = "bnd_id";
	public static final String ATT_ORDER = "order";
	public static final String ATT_SKIP_COND = "skip_cond";
	
	public static final String ATT_PARAM_ID = "param_id";
	public static final String ATT_PARAM_NAME = "param_name";
	public static final String ATT_PARAM_TYPE = "param_type";
	public static final String ATT_ATT_ID = "att_id";
	public static final String ATT_ATT_NAME = "att_name";//no requerido
	public static final String ATT_ATT_TYPE = "att_type";
	
	
	

	public BusEntityParser() {
	}
	
	class BusEntityContentHandler  extends DefaultHandler implements ContentHandler,ErrorHandler
	{
		/**
		 * Set by the parse methods before parsing. It is copied into every event and binding VO
		 * and passed to the date and number conversions.
		 */
		private Integer envId;
		private String user;
		private Integer busEntId;
		/**
		 * Used as the order for any EVENT without an order attribute. EVENTS resets it to 0, and
		 * nothing here changes it afterwards, so such events all get 0.
		 */
		private int execOrder;
		private BusEntityVo busEntityVo; 
		/**
		 * The last EVENT added. A BINDING is attached to it, so a BINDING before any EVENT fails
		 * when cast and dereferenced as null.
		 */
		private Object currentEvent;
		/**
		 * A binding with no att_id waits here while collectingText is on, until endElement turns
		 * the collected text into its value.
		 */
		private BusClaParBindingVo pendingBinding;
		private StringBuffer text;
		private boolean collectingText = false;
				
		public BusEntityContentHandler(BusEntityVo beVo) {
			busEntityVo = beVo;
		}
		
		public void startDocument () throws SAXException
		{
			// A caller-supplied VO is kept, but its event list is always replaced. Events it
			// already held are dropped, and only the parsed ones remain.
			if (busEntityVo == null) 
			{
				busEntityVo = new BusEntityVo();
			}
			
			busEntityVo.setBusEntEvents(new ArrayList<BusEntEvtBusClassVo>());
		}
		
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// Each chunk is appended as is and the whole text is trimmed in endElement. Text is
			// kept only while a value binding is open.
			String text = new String(ch);
			if (text!=null) {
				text = text.substring(start, start+length);
			}
			

			// Chunks outside an open value binding are dropped, so whitespace between elements
			// never reaches a binding.
			if (collectingText)
			{
				if (this.text==null) this.text= new StringBuffer();
				this.text.append(text);
			}
		}

		@Override
		public void endDocument() throws SAXException {
		}
		
		public void startElement (String uri, String localName, String qName, Attributes attributes) throws SAXException 	
		{	

			
			
			// The root element and any unknown element are ignored; only EVENTS, EVENT and BINDING
			// change state.
			if (! localName.equals(TAG_DEFINITION)) 
			{
				
				
				//Tag events
				if (localName.equals(TAG_EVENTS)) {
					execOrder = 0;
				} else if (localName.equals(TAG_EVENT)) {
					//Agrego el evento
					addEventBusClass(attributes);
				} else if (localName.equals(TAG_BINDING)) {
					//Agrego el binding
					addParamBinding(attributes);
				}
				
			}
			
			
		}
		
		public void endElement (String uri, String localName, String qName) throws SAXException
		{
			// Runs at a BINDING end tag, or at any end tag while text is being collected. Empty or
			// whitespace-only text leaves the binding without a value. Otherwise the bind type
			// becomes "V" and the value is stored by parameter type: S as is, D as the parsed
			// date's millisecond time in text form, and N through stringToDouble; other types get
			// no value. Example: type N with text " 42 \n" trims to "42" and stores
			// stringToDouble's result for it.
			if ((localName.equals(TAG_BINDING)) || (collectingText)) 
			{
				// The joined chunks are trimmed as a whole, so spaces inside a value survive.
				if (text!=null) text = new StringBuffer(text.toString().trim());
				if ((text!=null) && (text.length()>0))
				{
					pendingBinding.setBusClaParBndType("V");
					if ("S".equals(pendingBinding.getBusClaParType()))
					{
						pendingBinding.setBusClaParBndValue(text.toString());
					}
					else if ("D".equals(pendingBinding.getBusClaParType()))
					{
						try
						{
							long time = DogmaUtil.stringToDateWithException(this.envId,text.toString()).getTime();
							pendingBinding.setBusClaParBndValue(String.valueOf(time));
						}
						catch (Exception e) 
						{
						
						}
					}
					else if ("N".equals(pendingBinding.getBusClaParType()))
					{
						pendingBinding.setBusClaParBndValue(DogmaUtil.stringToDouble(this.envId, text.toString()));
					}
					
					// Cleared so that the next text-valued binding starts from empty text.
					text = null;
				}
				// Collection stops at the first end tag, so the text of one binding never carries
				// into the next.
				collectingText = false;
			}
			
			
		}
		public void skippedEntity(String name) throws SAXException 
		{
		
		}
		
		
		
		
		/**
		 * event_id and class_id must be numeric; a missing or non-numeric one throws
		 * NumberFormatException out of the parse. bnd_id is kept only when it is non-empty and not
		 * the literal text null or undefined.
		 */
		private void addEventBusClass(Attributes attributes) {
			BusEntEvtBusClassVo entVo = new BusEntEvtBusClassVo();
			entVo.setEnvId(this.envId);
			entVo.setBusEntId(this.busEntityVo.getBusEntId());
			entVo.setEvtId(Integer.valueOf(attributes.getValue(ATT_EVENT_ID)));
			entVo.setBusClaId(Integer.valueOf(attributes.getValue(ATT_CLASS_ID)));
			if (StringUtil.notEmpty(attributes.getValue(ATT_BND_ID)) &&
					!"null".equals(attributes.getValue(ATT_BND_ID)) &&
					!"null".equals(attributes.getValue(ATT_BND_ID)) &&
					!"undefined".equals(attributes.getValue(ATT_BND_ID) ) ) {
				entVo.setBusClaParBndId(Integer.valueOf(attributes.getValue(ATT_BND_ID)));
			}
			
			// An explicit order attribute wins; otherwise execOrder is used.
			if( attributes.getValue(ATT_ORDER)!=null) {
				entVo.setBusEntEvtBusClaExecOrder(Integer.valueOf(attributes.getValue(ATT_ORDER)));

			} else {
				entVo.setBusEntEvtBusClaExecOrder(execOrder);
			}
			entVo.setBusEntEvtBusClaSkipCondition(attributes.getValue(ATT_SKIP_COND));
			if (busEntityVo.getBusEntEvents() == null) {
				busEntityVo.setBusEntEvents(new ArrayList<BusEntEvtBusClassVo>());
			}
			busEntityVo.getBusEntEvents().add(entVo);
			// Remembered so that the BINDING elements that follow attach to this event.
			currentEvent = entVo;
		}
		
		/**
		 * Builds a binding that takes the event's bnd_id and class id. With a usable att_id the
		 * binding refers to that attribute, with bind type att_type, or "E" when att_type is
		 * absent. Without one it becomes the pending binding whose value comes from element text.
		 * It is stored only when param_id was present and not the literal null. Storing it now
		 * still works for text-valued bindings, because endElement fills this same object through
		 * pendingBinding.
		 */
		private void addParamBinding(Attributes attributes) {
			BusClaParBindingVo binding = new BusClaParBindingVo();
			BusClaParBindingVo res = null;
			BusEntEvtBusClassVo vo= (BusEntEvtBusClassVo) currentEvent;
			if (vo.getBindings() == null) {
				vo.setBindings(new ArrayList<BusClaParBindingVo>());
			}
			Collection<BusClaParBindingVo> coll = vo.getBindings();
			binding.setBusClaParBndId(vo.getBusClaParBndId());
			binding.setEnvId(envId);
			binding.setBusClaId(vo.getBusClaId());
			String paramId = attributes.getValue(ATT_PARAM_ID);
			if ((paramId!=null) && (!"null".equals(paramId)))
			binding.setBusClaParId(Integer.valueOf(paramId));
			binding.setBusClaParName(attributes.getValue(ATT_PARAM_NAME));
			binding.setBusClaParType(attributes.getValue(ATT_PARAM_TYPE));

			// att_id counts only when it is non-null, non-empty and not the literal text null.
			if (attributes.getValue(ATT_ATT_ID)!=null && (attributes.getValue(ATT_ATT_ID).length()>0) && (!"null".equals(attributes.getValue(ATT_ATT_ID)))) 
			{
				binding.setAttId(Integer.valueOf(attributes.getValue(ATT_ATT_ID)));
				//si no viene el tipo, se usa "E"
				if (attributes.getValue(ATT_ATT_TYPE)==null) 
				{
					binding.setBusClaParBndType("E");
				}
				else
				{
					binding.setBusClaParBndType(attributes.getValue(ATT_ATT_TYPE));
				}
				
				binding.setAttName(attributes.getValue(ATT_ATT_NAME));	
			} 
			else 
			{
				pendingBinding = binding;
				collectingText = true;
			}
			if (binding.getBusClaParId()!=null) 
			{
				coll.add(binding);
			}
			 
		}
		
		/**
		 * Warnings are only logged and parsing continues. error and fatalError log and then
		 * rethrow, which ends the parse and reaches the caller as DogmaException.
		 */
		public void warning (SAXParseException exception) throws SAXException
		{
			Log.warning(exception.getMessage());
		}
		
		public void error (SAXParseException exception) throws SAXException
		{
			Log.error(exception.getMessage());
			throw exception;
		}

		public void fatalError (SAXParseException exception) throws SAXException
		{
			Log.panic(exception.getMessage());
			throw exception;
		}

		/**
		 * @return the envId
		 */
		public Integer getEnvId() {
			return envId;
		}

		/**
		 * @return the busEntityVo
		 */
		public BusEntityVo getBusEntityVo() {
			return busEntityVo;
		}

		/**
		 * @return the user
		 */
		public String getUser() {
			return user;
		}

		/**
		 * @param envId the envId to set
		 */
		public void setEnvId(Integer envId) {
			this.envId = envId;
		}

		/**
		 * @param busEntityVo the busEntityVo to set
		 */
		public void setBusEntityVo(BusEntityVo busEntityVo) {
			this.busEntityVo = busEntityVo;
		}

		/**
		 * @param user the user to set
		 */
		public void setUser(String user) {
			this.user = user;
		}

		/**
		 * @return the busEntId
		 */
		public Integer getBusEntId() {
			return busEntId;
		}

		/**
		 * @param busEntId the busEntId to set
		 */
		public void setBusEntId(Integer busEntId) {
			this.busEntId = busEntId;
		}
	}
	
	
	
	/**
	 * Status-definition handler: each EVENT becomes a BusEntEvtEntStatusVo, while BINDING elements
	 * and end tags change nothing.
	 */
	class BusEntStatusContentHandler  extends DefaultHandler implements ContentHandler,ErrorHandler
	{
		private Integer envId;
		private String user;
		private Integer busEntId;
		private int execOrder;
		private BusEntityVo busEntityVo; 
		private StringBuffer text;
		
		public BusEntStatusContentHandler(BusEntityVo beVo) {
			busEntityVo = beVo;
		}
		
		public void startDocument () throws SAXException
		{
			if (busEntityVo == null) 
			{
				busEntityVo = new BusEntityVo();
			}
			// As in the bindings handler, the caller's VO is kept but its event-to-status list is
			// replaced.
			busEntityVo.setBusEntEvtEntStatus(new ArrayList<BusEntEvtEntStatusVo>());
		}
		
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
	        String text = new String(ch);
	        if (text!=null) {
	        	text = text.substring(start, start+length).trim();
	        }

	        if (this.text==null) this.text= new StringBuffer();
	        this.text.append(text);
		}

		@Override
		public void endDocument() throws SAXException {
		}
		
		public void startElement (String uri, String localName, String qName, Attributes attributes) throws SAXException 	
		{	
			
			if (! localName.equals(TAG_DEFINITION)) 
			{
				
				//Tag events
				if (localName.equals(TAG_EVENTS)) {
					execOrder = 0;
				} else if (localName.equals(TAG_EVENT)) {
					//Agrego el evento
					addEntityStatusEvent(attributes);
				}
				
			}
			
		}
		
		public void endElement (String uri, String localName, String qName) throws SAXException
		{
		}
		public void skippedEntity(String name) throws SAXException 
		{
		}
		
		/**
		 * event_id and status_id must both be numeric, or NumberFormatException ends the parse.
		 * Order and skip condition follow the same rules as in addEventBusClass.
		 */
		private void addEntityStatusEvent(Attributes atts) {
			BusEntEvtEntStatusVo entVo = new BusEntEvtEntStatusVo();
			entVo.setEnvId(this.envId);
			entVo.setBusEntId(this.busEntityVo.getBusEntId());
			entVo.setEvtId(Integer.valueOf(atts.getValue(ATT_EVENT_ID)));
			entVo.setEntStaId(Integer.valueOf(atts.getValue(ATT_STATUS_ID)));
			if( atts.getValue(ATT_ORDER)!=null) {
				entVo.setExecOrder(Integer.valueOf(atts.getValue(ATT_ORDER)));

			} else {
				entVo.setExecOrder(execOrder);
			}
			entVo.setSkipCond(atts.getValue(ATT_SKIP_COND));
			if (busEntityVo.getBusEntEvtEntStatus() == null) {
				busEntityVo.setBusEntEvtEntStatus(new ArrayList<BusEntEvtEntStatusVo>());
			}
			busEntityVo.getBusEntEvtEntStatus().add(entVo);
			
		}

		public void warning (SAXParseException exception) throws SAXException
		{
			Log.warning(exception.getMessage());
		}
		
		public void error (SAXParseException exception) throws SAXException
		{
			Log.error(exception.getMessage());
			throw exception;
		}

		public void fatalError (SAXParseException exception) throws SAXException
		{
			Log.panic(exception.getMessage());
			throw exception;
		}

		/**
		 * @return the envId
		 */
		public Integer getEnvId() {
			return envId;
		}

		/**
		 * @return the busEntityVo
		 */
		public BusEntityVo getBusEntityVo() {
			return busEntityVo;
		}

		/**
		 * @return the user
		 */
		public String getUser() {
			return user;
		}

		/**
		 * @param envId the envId to set
		 */
		public void setEnvId(Integer envId) {
			this.envId = envId;
		}

		/**
		 * @param busEntityVo the busEntityVo to set
		 */
		public void setBusEntityVo(BusEntityVo busEntityVo) {
			this.busEntityVo = busEntityVo;
		}

		/**
		 * @param user the user to set
		 */
		public void setUser(String user) {
			this.user = user;
		}

		/**
		 * @return the busEntId
		 */
		public Integer getBusEntId() {
			return busEntId;
		}

		/**
		 * @param busEntId the busEntId to set
		 */
		public void setBusEntId(Integer busEntId) {
			this.busEntId = busEntId;
		}
		
	}
	
	
	
	

	/**
	 * Primes the handler with ud's environment and user, and with the entity id when a VO is
	 * given. Events still take their busEntId from the VO the handler holds. Returns the passed VO
	 * filled in place, or a new VO when null is passed.
	 */
	public BusEntityVo parseEntityDefinition (BusEntityVo busEntityVo,String xmlCadena,UserData ud) throws DogmaException
	{
		BusEntityContentHandler cHandler = new BusEntityContentHandler(busEntityVo); 
		cHandler.setEnvId(ud.getEnvironmentId());
		cHandler.setUser(ud.getUserId());
		if (busEntityVo!=null) cHandler.setBusEntId(busEntityVo.getBusEntId());
		
		try
		{
            XMLReader parser = ParserFactory.createParser();

            parser.setErrorHandler(cHandler);

            if (parser instanceof XMLReader)
            {
                parser.setContentHandler(cHandler);

                StringReader sr = new StringReader(xmlCadena);


                parser.parse(new InputSource(sr));
            }
		}
		catch (Exception e)
		{
			// Every exception, including a NumberFormatException from a bad numeric attribute,
			// becomes DogmaException with msgSysErr. A passed VO may already hold the events added
			// before the failure.
			throw new DogmaException (e,"msgSysErr");
		}
		return cHandler.getBusEntityVo();
	}
	/**
	 * Same flow as parseEntityDefinition, but with the status handler, so only the VO's
	 * event-to-status list is replaced.
	 */
	public BusEntityVo parseEntityStatusDefinition (BusEntityVo busEntityVo,String xmlCadena,UserData ud) throws DogmaException
	{
		BusEntStatusContentHandler cHandler = new BusEntStatusContentHandler(busEntityVo); 
		cHandler.setEnvId(ud.getEnvironmentId());
		cHandler.setUser(ud.getUserId());
		if (busEntityVo!=null) cHandler.setBusEntId(busEntityVo.getBusEntId());
		
		try
		{
            XMLReader parser = ParserFactory.createParser();
            parser.setErrorHandler(cHandler);
            if (parser instanceof XMLReader)
            {
                parser.setContentHandler(cHandler);
                StringReader sr = new StringReader(xmlCadena);

                parser.parse(new InputSource(sr));
            }
		}
		catch (Exception e)
		{
			throw new DogmaException (e,"msgSysErr");
		}
		return cHandler.getBusEntityVo();
	}

}
