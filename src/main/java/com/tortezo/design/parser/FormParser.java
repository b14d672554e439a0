/*
 * Turns a form-layout XML string into a FormVo by SAX parsing. parseFormLayout creates a
 * FormContentHandler and passes it the environment, user and form ids, then runs the reader over
 * the string. As elements arrive, the handler fills the FormVo's lists of fields, properties,
 * entity bindings, events and parameter bindings. Shared cursor fields track the current field,
 * event and binding, so the XML must open a FORM_FIELD before its properties, children and events,
 * an ENTITY_BINDING before its MAPPINGs, and an EVENT before its BINDINGs. After the parse, two
 * flags on the FormVo decide whether bad date or number bindings become a DogmaException.
 */
package com.tortezo.design.parser;

import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.util.DogmaUtil;
import com.talvalor.util.ParserFactory;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmEvtBusClassVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldEntBindingVo;
import com.talvalor.vo.FrmFldEvtBusClassVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.FrmPropertyVo;
import com.talvalor.vo.IProperty;
import com.st.util.DateUtil;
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
 * Only the inner FormContentHandler receives SAX callbacks; the outer class supplies the
 * parseFormLayout entry point.
 */
public class FormParser extends DefaultHandler implements ContentHandler, ErrorHandler {

	/**
	 * Builds the FormVo as a stream of start and end callbacks, keeping cursor state between them
	 * instead of a tree of nodes.
	 */
	class FormContentHandler extends DefaultHandler implements ContentHandler, ErrorHandler {

		/**
		 * Copied onto every value object created, and used to parse date bindings in endElement.
		 */
		private Integer envId;

		private String user;

		/**
		 * Stays null when parseFormLayout gets a null FormVo, so every created object then has a
		 * null form id.
		 */
		private Integer frmId;

		private FormVo formVo;

		/**
		 * Saved when a top-level field opens so that closing a FORM_FIELD_CHILD can restore
		 * fieldId.
		 */
		private Integer lastFieldId = null;
		private Integer fieldId = null;
		private FrmFieldVo lastTopField = null;
		/**
		 * Target for PROPERTY, EVENT and MAPPING elements; it points at a child field while one is
		 * open and goes back to lastTopField when it closes.
		 */
		private FrmFieldVo currentField = null;

		/**
		 * Set by ENTITY_BINDING and read by every following MAPPING until the next ENTITY_BINDING.
		 */
		private Integer entityId = null;
		/**
		 * Always the id of the last top-level field, so every child field gets that field as its
		 * father.
		 */
		private Integer parentFieldId = null;

		private boolean inFormField = false;
		private boolean inChildField = false;

		/**
		 * Holds either a FrmFldEvtBusClassVo or a FrmEvtBusClassVo; addBinding checks which type
		 * it is to choose the bindings list.
		 */
		private Object currentEvent = null;

		private StringBuffer textBuffer;
		private BusClaParBindingVo currentBinding = null;
		/**
		 * Starts true, so text can be gathered before the first BINDING; endElement clears it and
		 * a value binding sets it again.
		 */
		private boolean collectingText = true;

		private static final String FORM_LAYOUT_TAG = "FORM_LAYOUT";
		private static final String FORM_FIELD_TAG = "FORM_FIELD";
		private static final String FORM_FIELD_CHILD_TAG = "FORM_FIELD_CHILD";
		private static final String PROPERTY_TAG = "PROPERTY";
		private static final String EVENT_TAG = "EVENT";
		private static final String BINDING_TAG = "BINDING";
		private static final String FORM_PROPERTY_TAG = "FORM_PROPERTY";
		private static final String ENTITY_BINDING_TAG = "ENTITY_BINDING";
		private static final String MAPPING_TAG = "MAPPING";

		// Attributes for tags
		private static final String FIELD_ID_ATTR = "fieldId";
		private static final String FIELD_TYPE_ATTR = "fieldType";
		private static final String ATT_ID_ATTR = "attId";
		private static final String PRP_ID_ATTR = "prpId";
		private static final String TYPE_ATTR = "type";
		private static final String VALUE_ATTR = "value";
		private static final String DATA_ID_ATTR = "dataId";
		private static final String X_ATTR = "x";
		private static final String Y_ATTR = "y";
		private static final String ENTITY_ID_ATTR = "entityId";
		private static final String ENT_ATT_ATTR = "ent_att";
		private static final String FRM_ATT_ATTR = "frm_att";
		private static final String PARAM_ID_ATTR = "param_id";
		private static final String PARAM_NAME_ATTR = "param_name";
		private static final String PARAM_TYPE_ATTR = "param_type";
		private static final String BIND_ATT_ID_ATTR = "att_id";
		private static final String BIND_ATT_NAME_ATTR = "att_name";
		private static final String BIND_ATT_TYPE_ATTR = "att_type";
		private static final String EVENT_ID_ATTR = "event_id";
		private static final String ORDER_ATTR = "order";
		private static final String CLASS_ID_ATTR = "class_id";
		private static final String BND_ID_ATTR = "bnd_id";
		private static final String SKIP_COND_ATTR = "skip_cond";
		private static final String AJAX_ATTR = "ajax";

		/**
		 * Both bind flags start true and are cleared only by conversion failures in endElement. A
		 * FormVo passed in also has its flags reset here.
		 */
		public FormContentHandler(FormVo formVo) {
			super();
			this.formVo = formVo != null ? formVo : new FormVo();
			this.formVo.setDateBindsOk(true);
			this.formVo.setNumBindsOk(true);
		}

		public void startDocument() throws SAXException {
			if (this.formVo == null)
				this.formVo = new FormVo();
		}

		/**
		 * Each chunk is appended as is; the collected text is trimmed as a whole in endElement.
		 */
		public void characters(char[] ch, int start, int length) throws SAXException {
				// The whole array becomes a String and only the start..start+length slice is kept.
				// SAX may split one text node across several calls, so the slices are appended to
				// the buffer.
				String value = new String(ch);
				if (value != null)
					value = value.substring(start, start + length);

				if (collectingText) {
					if (textBuffer == null)
						textBuffer = new StringBuffer();
					textBuffer.append(value);
				}
		}

		public void endDocument() throws SAXException {
		}

		/**
		 * Elements whose names are not listed here, including FORM_LAYOUT, add nothing. The match
		 * is on localName.
		 */
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			if (localName.equals(FORM_LAYOUT_TAG)) {
				// no attributes
			} // end if
			else if (localName.equals(FORM_FIELD_TAG)) {
				addFormField(attributes);
				this.inFormField = true;
			} // end else if
			else if (localName.equals(FORM_FIELD_CHILD_TAG)) {
				addChildField(attributes);
				this.inChildField = true;
			} // end else if
			else if (localName.equals(PROPERTY_TAG)) {
				addFieldProperty(attributes);
			} // end else if
			else if (localName.equals(FORM_PROPERTY_TAG)) {
				addFormProperty(attributes);
			} // end else if
			else if (localName.equals(ENTITY_BINDING_TAG)) {
				readEntityId(attributes);
			} // end else if
			else if (localName.equals(MAPPING_TAG)) {
				addFieldEntityBinding(attributes);
			} // end else if
			else if (localName.equals(EVENT_TAG)) {
				handleEvent(attributes);
			} // end else if
			else if (localName.equals(BINDING_TAG)) {
				addBinding(attributes);
			} // end else if
		}

		/**
		 * Closing a field only updates cursor state. Any other end tag finishes a pending value
		 * binding when it is BINDING or when text collection is still on.
		 */
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (localName.equals(FORM_FIELD_TAG) || localName.equals(FORM_FIELD_CHILD_TAG)) {
				if (localName.equals(FORM_FIELD_TAG))
					this.inFormField = false;
				if (localName.equals(FORM_FIELD_CHILD_TAG))
					this.inChildField = false;

				if (localName.equals(FORM_FIELD_CHILD_TAG)) {
					// Restores the enclosing top field, so that PROPERTY or EVENT elements after a
					// child's end tag attach to the parent again.
					this.currentField = this.lastTopField;
					this.fieldId = this.lastFieldId;
				} // end if
			} // end if
			else if (localName.equals(BINDING_TAG) || collectingText) {
				// Whitespace-only text is skipped and left in the buffer; the trim on a later call
				// removes it.
				if (textBuffer != null && textBuffer.toString().trim().length() > 0) {
					textBuffer = new StringBuffer(textBuffer.toString().trim());
					currentBinding.setBusClaParBndType("V");

					if ("S".equals(currentBinding.getBusClaParType())) {

						currentBinding.setBusClaParBndValue(textBuffer.toString());

					} else if ("D".equals(currentBinding.getBusClaParType())) {
						try {

							// The environment's date parsing is used; any failure only clears
							// dateBindsOk, so the parse goes on and parseFormLayout reports it at
							// the end.
							long milis = DogmaUtil.stringToDateWithException(this.envId, textBuffer.toString()).getTime();
							currentBinding.setBusClaParBndValue(String.valueOf(milis));
						} catch (Exception e) {
							formVo.setDateBindsOk(false);
						}
					} else if ("N".equals(currentBinding.getBusClaParType())) {
						try {
							// A decimal comma is accepted: "3,5" becomes "3.5" and is stored as
							// 3.5. A parse failure clears numBindsOk instead of stopping.
							String dbl = StringUtil.replaceAll(textBuffer.toString(), ",", ".");
							currentBinding.setBusClaParBndValue(Double.valueOf(dbl));
						} catch (Exception e) {
							formVo.setNumBindsOk(false);
						}
					} else if ("I".equals(currentBinding.getBusClaParType())) {
						// Same conversion as N, but with no catch, so a bad value ends the parse
						// and parseFormLayout wraps it as a msgSysErr DogmaException.
						String dbl = StringUtil.replaceAll(textBuffer.toString(), ",", ".");
						currentBinding.setBusClaParBndValue(Double.valueOf(dbl));
					}

					textBuffer = null;
				}
				// Turns collection off so text in later elements is ignored until addBinding
				// starts a new value binding.
				collectingText = false;
			}
		}

		public void skippedEntity(String name) throws SAXException {

		}

		/**
		 * fieldId, fieldType, x and y must be numeric; a missing or bad value throws
		 * NumberFormatException, which stops the parse.
		 */
		private void addFormField(Attributes attributes) {

			FrmFieldVo field = new FrmFieldVo();

			field.setEnvId(this.envId);
			field.setFrmId(this.frmId);

			this.fieldId = Integer.valueOf(attributes.getValue(FIELD_ID_ATTR));
			field.setFrmFldId(Integer.valueOf(attributes.getValue(FIELD_ID_ATTR)));
			field.setFldTypId(Integer.valueOf(attributes.getValue(FIELD_TYPE_ATTR)));

			// An attribute id is set only if the value is non-empty and is none of "null", "NaN",
			// "0" or "undefined"; otherwise attId stays unset.
			if (StringUtil.notEmpty(attributes.getValue(ATT_ID_ATTR)) && !"null".equals(attributes.getValue(ATT_ID_ATTR)) && !"NaN".equals(attributes.getValue(ATT_ID_ATTR)) && !"0".equals(attributes.getValue(ATT_ID_ATTR))
					&& !"undefined".equals(attributes.getValue(ATT_ID_ATTR)))
				field.setAttId(Integer.valueOf(attributes.getValue(ATT_ID_ATTR)));

			field.setFrmFldPosX(Integer.valueOf(attributes.getValue(X_ATTR)));
			field.setFrmFldPosY(Integer.valueOf(attributes.getValue(Y_ATTR)));
			field.setEnvId(this.envId);

			this.currentField = field;
			this.lastTopField = field;
			this.lastFieldId = fieldId;

			// Becomes the father id of every FORM_FIELD_CHILD that follows, until the next
			// top-level field.
			this.parentFieldId = field.getFrmFldId();

			formVo.getFormFields().add(field);

		}

		/**
		 * Child fields go into the same flat form field list as top-level fields; only
		 * frmFldIdFather links them to their parent.
		 */
		private void addChildField(Attributes attributes) {

			FrmFieldVo field = new FrmFieldVo();

			field.setEnvId(this.envId);
			field.setFrmId(this.frmId);

			this.fieldId = Integer.valueOf(attributes.getValue(FIELD_ID_ATTR));
			this.currentField = field;

			field.setFrmFldId(Integer.valueOf(attributes.getValue(FIELD_ID_ATTR)));
			field.setFldTypId(Integer.valueOf(attributes.getValue(FIELD_TYPE_ATTR)));

			// Filters only empty, "null" and "0", so an id such as "NaN" reaches Integer.valueOf
			// and ends the parse.
			if (StringUtil.notEmpty(attributes.getValue(ATT_ID_ATTR)) && !"null".equals(attributes.getValue(ATT_ID_ATTR)) && !"0".equals(attributes.getValue(ATT_ID_ATTR)))
				field.setAttId(Integer.valueOf(attributes.getValue(ATT_ID_ATTR)));

			field.setFrmFldIdFather(this.parentFieldId);

			field.setFrmFldPosX(Integer.valueOf(attributes.getValue(X_ATTR)));
			field.setFrmFldPosY(Integer.valueOf(attributes.getValue(Y_ATTR)));
			field.setEnvId(this.envId);

			formVo.getFormFields().add(field);
		}

		/**
		 * class_id, event_id and order must be numeric. skip_cond is copied as given, including
		 * null.
		 */
		private void addFieldEvent(Attributes attributes) {

			FrmFldEvtBusClassVo evt = new FrmFldEvtBusClassVo();
			evt.setEnvId(this.envId);
			evt.setFrmId(this.frmId);
			evt.setBusClaId(Integer.valueOf(attributes.getValue(CLASS_ID_ATTR)));
			evt.setEvtId(Integer.valueOf(attributes.getValue(EVENT_ID_ATTR)));
			evt.setFrmFldEvtBusClaExecOrder(Integer.valueOf(attributes.getValue(ORDER_ATTR)));
			evt.setFrmFldEvtBcSkipCond(attributes.getValue(SKIP_COND_ATTR));

			// A missing bnd_id or the literal "null" leaves the binding id unset.
			if (attributes.getValue(BND_ID_ATTR) != null && !"null".equals(attributes.getValue(BND_ID_ATTR)))
				evt.setBusClaParBndId(Integer.valueOf(attributes.getValue(BND_ID_ATTR)));

			// Flag index 0 is set only for the exact text "true".
			if ("true".equals(attributes.getValue(AJAX_ATTR))) {
				evt.setFlagValue(0, true);
			}

			evt.setFrmFldId(this.fieldId);
			// The event goes into both the current field's list and the form-wide list, and
			// becomes the target of the BINDING elements that follow.
			this.currentField.getFormFieldsEvents().add(evt);
			this.formVo.getFormFieldsEvents().add(evt);
			currentEvent = evt;
		}

		/**
		 * An EVENT opened outside any FORM_FIELD or FORM_FIELD_CHILD belongs to the form itself.
		 */
		private void handleEvent(Attributes attributes) {

			if (!this.inFormField && !this.inChildField)
				addFormEvent(attributes);
			else
				addFieldEvent(attributes);
		}

		/**
		 * Each binding is attached to the current event and takes that event's binding id and
		 * class id along with the environment id.
		 */
		private void addBinding(Attributes attributes) {

			BusClaParBindingVo binding = new BusClaParBindingVo();

			Collection bindings = null;

			// Any event that is not a field event is cast as a form event, so a BINDING must
			// follow an EVENT.
			if (this.currentEvent instanceof FrmFldEvtBusClassVo) {

				FrmFldEvtBusClassVo sb = (FrmFldEvtBusClassVo) this.currentEvent;
				if (sb.getBindings() == null)
					sb.setBindings(new ArrayList());
				bindings = sb.getBindings();
				binding.setBusClaParBndId(sb.getBusClaParBndId());
				binding.setEnvId(this.envId);
				binding.setBusClaId(sb.getBusClaId());
			} // end if
			else {

				FrmEvtBusClassVo fb = (FrmEvtBusClassVo) this.currentEvent;
				if (fb.getBindings() == null)
					fb.setBindings(new ArrayList());
				bindings = fb.getBindings();
				binding.setBusClaParBndId(fb.getBusClaParBndId());
				binding.setEnvId(this.envId);
				binding.setBusClaId(fb.getBusClaId());
			} // end else

			bindings.add(binding);

			binding.setBusClaParId(Integer.valueOf(attributes.getValue(PARAM_ID_ATTR)));
			binding.setBusClaParName(attributes.getValue(PARAM_NAME_ATTR));
			binding.setBusClaParType(attributes.getValue(PARAM_TYPE_ATTR));

			// With att_id present and not "null", the parameter is bound to an attribute;
			// otherwise its value comes from the element text.
			if (attributes.getValue(BIND_ATT_ID_ATTR) != null && !"null".equals(attributes.getValue(BIND_ATT_ID_ATTR))) {
				binding.setAttId(Integer.valueOf(attributes.getValue(BIND_ATT_ID_ATTR)));
				binding.setBusClaParBndType(attributes.getValue(BIND_ATT_TYPE_ATTR));
				binding.setAttName(attributes.getValue(BIND_ATT_NAME_ATTR));
			} else {
				// value binding: the element text is read in endElement
				currentBinding = binding;
				collectingText = true;
			}

		}

		/**
		 * Attaches to fieldId and currentField, so a PROPERTY must sit inside a field.
		 */
		private void addFieldProperty(Attributes attributes) {

			FrmFldPropertyVo prop = new FrmFldPropertyVo();
			prop.setEnvId(this.envId);
			prop.setFrmId(this.frmId);
			prop.setFrmFldId(this.fieldId);
			prop.setPrpId(Integer.valueOf(attributes.getValue(PRP_ID_ATTR)));
			// For property ids 91, 110 and 111, the type and value are ignored and the trimmed
			// dataId is stored as the numeric value.
			if (!Integer.valueOf(91).equals(prop.getPrpId()) && (!Integer.valueOf(111).equals(prop.getPrpId())) && (!Integer.valueOf(110).equals(prop.getPrpId()))) {

				if ("N".equals(attributes.getValue(TYPE_ATTR))) {

					// A blank numeric value leaves the number unset; a non-numeric one throws and
					// ends the parse.
					String value = (attributes.getValue(VALUE_ATTR)).trim();
					if (StringUtil.notEmpty(value))
						prop.setFrmFldPrpNumValue(new Long(value));
				} // end if
				else if ("S".equals(attributes.getValue(TYPE_ATTR))) {
					// Only the value of IProperty.PROPERTY_VALUE keeps its surrounding whitespace;
					// every other string property is trimmed.
					if (prop.getPrpId() != null && prop.getPrpId().equals(IProperty.PROPERTY_VALUE)) {
						prop.setFrmFldPrpStrValue((attributes.getValue(VALUE_ATTR)));
					} else {
						prop.setFrmFldPrpStrValue((attributes.getValue(VALUE_ATTR)).trim());
					}
				} // end else if
				else if ("D".equals(attributes.getValue(TYPE_ATTR).trim())) {

					try {
						// Dates are read with '/' and ' ' as separators. On failure the trace is
						// printed and the property is still added, with no date.
						prop.setFrmFldPrpDteValue(DateUtil.stringToDate(attributes.getValue(VALUE_ATTR), '/', ' ', false));
					} // end try
					catch (Exception e) {
						e.printStackTrace();
					} // end catch
				} // end else if
			} else {

				prop.setFrmFldPrpNumValue(new Long(attributes.getValue(DATA_ID_ATTR).trim()));

			} // end if
			currentField.getFormFieldsProperties().add(prop);
			formVo.getFormFieldsProperties().add(prop);
		}

		/**
		 * Same type handling as field properties, except that N values are not checked for blank
		 * and S values are stored untrimmed.
		 */
		private void addFormProperty(Attributes attributes) {

			FrmPropertyVo prp = new FrmPropertyVo();

			prp.setEnvId(this.envId);
			prp.setFrmId(this.frmId);
			prp.setPrpId(Integer.valueOf(attributes.getValue(PRP_ID_ATTR)));
			if ("N".equals(attributes.getValue(TYPE_ATTR))) {
				prp.setFrmPrpNumValue(new Long(attributes.getValue(VALUE_ATTR).trim()));
			} // end if
			else if ("S".equals(attributes.getValue(TYPE_ATTR))) {
				prp.setFrmPrpStrValue(attributes.getValue(VALUE_ATTR));
			} // end else if
			else if ("D".equals(attributes.getValue(TYPE_ATTR).trim())) {
				try {
					prp.setFrmPrpDteValue(DateUtil.stringToDate(attributes.getValue(VALUE_ATTR), '/', ' ', false));
				} // end try
				catch (Exception e) {
					e.printStackTrace();
				} // end catch
			} // end else if

			formVo.getFormProperties().add(prp);

		}

		/**
		 * Becomes currentEvent, so BINDING elements that follow attach to this form event.
		 */
		private void addFormEvent(Attributes attributes) {
			FrmEvtBusClassVo evt = new FrmEvtBusClassVo();

			evt.setEnvId(this.envId);
			evt.setFrmId(this.frmId);
			evt.setBusClaId(Integer.valueOf(attributes.getValue(CLASS_ID_ATTR)));
			evt.setEvtId(Integer.valueOf(attributes.getValue(EVENT_ID_ATTR)));
			evt.setFrmEvtBusClaExecOrder(Integer.valueOf(attributes.getValue(ORDER_ATTR)));
			evt.setFrmEvtBusClaSkipCond((attributes.getValue(SKIP_COND_ATTR)));
			if (attributes.getValue(BND_ID_ATTR) != null && !"null".equals(attributes.getValue(BND_ID_ATTR)))
				evt.setBusClaParBndId(Integer.valueOf(attributes.getValue(BND_ID_ATTR)));

			formVo.getFormEvents().add(evt);
			this.currentEvent = evt;
		}

		private void readEntityId(Attributes attributes) {

			entityId = Integer.valueOf(attributes.getValue(ENTITY_ID_ATTR));
		}

		/**
		 * The bound attribute comes from the current field's attId, and the entity from the last
		 * ENTITY_BINDING seen.
		 */
		private void addFieldEntityBinding(Attributes attributes) {

			FrmFldEntBindingVo binding = new FrmFldEntBindingVo();

			binding.setEnvId(this.envId);
			binding.setFrmId(this.frmId);
			binding.setAttIdBnd(this.currentField.getAttId());

			binding.setBusEntId(this.entityId);
			binding.setAttIdEnt(Integer.valueOf(attributes.getValue(ENT_ATT_ATTR)));
			binding.setAttIdFrm(Integer.valueOf(attributes.getValue(FRM_ATT_ATTR)));

			formVo.getFormFieldBinds().add(binding);

		}

		/**
		 * Warnings are logged only and do not stop the parse.
		 */
		public void warning(SAXParseException e) throws SAXException {

			Log.warning(e.getMessage());
		}

		/**
		 * Rethrowing stops the parse; parseFormLayout turns the exception into a msgSysErr
		 * DogmaException.
		 */
		public void error(SAXParseException e) throws SAXException {

			Log.error(e.getMessage());
			throw e;
		}

		public void fatalError(SAXParseException e) throws SAXException {
			Log.panic(e.getMessage());
			throw e;
		}

		public Integer getEnvId() {
			return envId;
		}

		public FormVo getFormVo() {
			return formVo;
		}

		public String getUser() {
			return user;
		}

		public void setEnvId(Integer integer) {
			envId = integer;
		}

		public void setFormVo(FormVo vo) {
			formVo = vo;
		}

		public void setUser(String string) {
			user = string;
		}

		public Integer getFrmId() {
			return frmId;
		}

		public void setFrmId(Integer integer) {
			frmId = integer;
		}

	}

	/**
	 * Parses the form layout XML into the given form.
	 *
	 * @param formVo
	 * @param xml
	 * @return FormVo
	 */
	public FormVo parseFormLayout(FormVo formVo, String xml, UserData userData) throws DogmaException {

		// With a null formVo the handler makes a new FormVo, and the form id is left unset.
		FormContentHandler handler = new FormContentHandler(formVo);
		handler.setEnvId(userData.getEnvironmentId());
		handler.setUser(userData.getUserId());
		if (formVo != null)
			handler.setFrmId(formVo.getFrmId());

		try {

			XMLReader reader = ParserFactory.createParser();

			reader.setErrorHandler(handler);

			if (reader instanceof XMLReader) {
				reader.setContentHandler(handler);
				StringReader buf = new StringReader(xml);
				// The handler fills its FormVo during this call; any exception raised in it is
				// caught below.
				reader.parse(new InputSource(buf));
			} // end if
		} // end try
		catch (Exception e) {
			// Every failure in reading or handling the XML leaves as one generic msgSysErr
			// DogmaException.
			throw new DogmaException(e, "msgSysErr");
		} // end catch
		FormVo fvo = handler.getFormVo();

		// The date check runs before the number check, so the date error wins when both fail. The
		// environment's date format is passed as the message parameter.
		if (!fvo.isDateBindsOk()) {
			ArrayList params = new ArrayList(1);
			params.add(EnvParameters.getEnvParameter(formVo.getEnvId(), "prmtEnvFmtDate"));
			throw new DogmaException("msgForDteBndAtt", params);
		}

		// Reached only when all date bindings converted but at least one N binding did not.
		if (!fvo.isNumBindsOk())
			throw new DogmaException("msgForNumBndAtt");

		return fvo;
	}
}
