/*
 * Wraps a form value object and answers questions about its form-level properties, field-level
 * properties and fields by linear scans over the collections that value object holds, changing
 * them in place. Field lookups walk the form fields and then each field's property list, matching
 * numeric ids. Name and attribute lookups also go one level down into child fields, and they pass
 * a match to the factory together with the entity and process the form was built with. getChildren
 * lays top-level fields into a grid of rows by four columns so they come out in row-then-column
 * order. cleanData resets attribute values on either the process or the entity, chosen by the
 * parent bean descriptor that the constructor fills in.
 */
package com.talvalor.busClass.object;

import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.FrmPropertyVo;
import com.talvalor.vo.IProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Esta clase representa un formulario.
 *
 */
public class Form extends BusClaObject {

	private static final long serialVersionUID = 4765132004832509527L;

	/**
	 * The backing value object is assigned once, and the constructor dereferences it, so it is
	 * non-null for any constructed Form; every getter and mutator reads or edits its collections
	 * directly.
	 */
	private FormVo formVo;
	/**
	 * Entity and process are handed to every Field this form creates, and cleanData uses them to
	 * reset attribute values.
	 */
	private Entity entity;
	private Process process;

	/**
	 * The four fire flags are copied from the value object at construction; after that they live
	 * only here, so the setters do not write back to formVo.
	 */
	private boolean fireBySave;
	private boolean fireByConfirm;
	private boolean fireByNextStep;
	private boolean fireByPrevStep;

	/**
	 * Devuelve el valor de una propiedad de un campo del formulario.
	 *
	 * @param propertyId
	 * @param fieldId
	 * @return
	 * @throws BusClassException
	 */
	public String getFieldProperty(int propertyId, Integer fieldId) throws BusClassException{
		// Scans every field whose id equals fieldId; if a matching field lacks the property, the
		// scan goes on to later fields, so a second field with the same id can still supply the
		// value. A null fieldId fails on unboxing.
		if (formVo != null) {
			Collection formFields = this.formVo.getFormFields();
			if (formFields != null) {
				Iterator fldIter = formFields.iterator();
				while (fldIter.hasNext()) {
					FrmFieldVo formField = (FrmFieldVo)fldIter.next();
					if (formField.getFrmFldId().intValue() == fieldId.intValue()) {
						Collection fieldProperties = formField.getFormFieldsProperties();
						if (fieldProperties != null) {
							Iterator fieldPropsIter = fieldProperties.iterator();
							while (fieldPropsIter.hasNext()) {
								FrmFldPropertyVo fieldProp = (FrmFldPropertyVo)fieldPropsIter.next();
								if (fieldProp.getPrpId().intValue() == propertyId) {
									return fieldProp.getValue();
								}
							}
						}
					}
				}
				// Returning null here means no field/property pair matched, which differs from the
				// exception thrown when there is no field collection at all.
				return null;
			}
		}
		// Error code 61 is thrown only when the form value object or its field collection is null.
		throw new BusClassException(61);
	}

	/**
	 * Asigna el valor de una propiedad de un campo del formulario.
	 *
	 * @param propertyId
	 * @param fieldId
	 * @param value
	 * @throws BusClassException
	 */
	public void setFieldProperty(int propertyId, Integer fieldId, Object value) throws BusClassException {
		// Unlike getFieldProperty, a missing field or property is also an error here, because
		// falling out of the loops reaches the throw below.
		if (formVo != null) {
			Collection formFields = this.formVo.getFormFields();
			if (formFields != null) {
				Iterator fldIter = formFields.iterator();
				while (fldIter.hasNext()) {
					FrmFieldVo formField = (FrmFieldVo)fldIter.next();
					if (formField.getFrmFldId().intValue() == fieldId.intValue()) {
						Collection fieldProperties = formField.getFormFieldsProperties();
						if (fieldProperties != null) {
							Iterator fieldPropsIter = fieldProperties.iterator();
							while (fieldPropsIter.hasNext()) {
								FrmFldPropertyVo fieldProp = (FrmFldPropertyVo)fieldPropsIter.next();
								if (fieldProp.getPrpId().intValue() == propertyId) {
									// The value is stored by its runtime type: a Long goes to the
									// numeric slot, a String to the string slot, and a Date to the
									// date slot. Any other type, such as Integer 5, matches the
									// property but stores nothing and still returns normally.
									if (value instanceof Long) {
										fieldProp.setFrmFldPrpNumValue((Long)value);
									}
									if (value instanceof String) {
										fieldProp.setFrmFldPrpStrValue((String)value);
									}
									if (value instanceof Date) {
										fieldProp.setFrmFldPrpDteValue((Date)value);
									}
									return;
								}
							}
						}

					}
				}
			}
		}
		throw new BusClassException(61);
	}

	/**
	 * Returns null for an absent property or an empty property list and never actually throws,
	 * despite its signature.
	 */
	public String getFormProperty(int propertyId) throws BusClassException {
		String value = null;
		if (formVo != null) {
			Collection formProperties = this.formVo.getFormProperties();
			if (formProperties != null) {
				Iterator formProper = formProperties.iterator();
				while (formProper.hasNext()) {
					FrmPropertyVo prop = (FrmPropertyVo)formProper.next();
					if (prop.getPrpId().intValue() == propertyId) {
						value = prop.getValue();
						return value;
					}
				}

			}
		}
		return value;
	}

	/**
	 * Works as an upsert: the first property with a matching id has its value replaced; otherwise
	 * a new property with only its id and value is appended. If formVo is null the call does
	 * nothing.
	 */
	public void setFormProperty(int propertyId, Object value) throws BusClassException {
		if (formVo != null) {
			Collection formProperties = this.formVo.getFormProperties();
			if (formProperties != null) {
				Iterator formProper = formProperties.iterator();
				while (formProper.hasNext()) {
					FrmPropertyVo prop = (FrmPropertyVo)formProper.next();
					if (prop.getPrpId().intValue() == propertyId) {
						prop.setValue(value);
						return;
					}
				}
			}
			FrmPropertyVo prop = new FrmPropertyVo();
			prop.setPrpId(propertyId);
			prop.setValue(value);
			// The property list is created lazily, so a form that had no properties gains a fresh
			// ArrayList on the first set.
			if (this.formVo.getFormProperties() == null) this.formVo.setFormProperties(new ArrayList());
			this.formVo.getFormProperties().add(prop);
		}
	}

	public void setFormProperty(int propertyId, boolean value) throws BusClassException {
		// The boolean is stored as the string "true" or "false", so getFormProperty returns it as
		// that text.
		setFormProperty(propertyId, Boolean.toString(value));
	}

	/**
	 * Only the first property with the id is removed; later duplicates remain.
	 */
	public void removeFormProperty(int propertyId) throws BusClassException {
		if (formVo != null) {
			Collection formProperties = this.formVo.getFormProperties();
			if (formProperties != null) {
				Iterator formProper = formProperties.iterator();
				while (formProper.hasNext()) {
					FrmPropertyVo prop = (FrmPropertyVo)formProper.next();
					if (prop.getPrpId().intValue() == propertyId) {
						// The element is removed through the collection rather than the iterator,
						// so the method must return at once; touching the iterator again could
						// throw ConcurrentModificationException.
						formProperties.remove(prop);
						return;
					}
				}
			}
		}
	}

	/**
	 * The same upsert as setFormProperty, except that a newly added property also carries the
	 * form's environment and form ids.
	 */
	public void addFormProperty(int propertyId, Object value) throws BusClassException {
		if (formVo != null) {
			boolean updated = false;
			Collection formProperties = this.formVo.getFormProperties();
			if (formProperties != null) {
				Iterator formProper = formProperties.iterator();
				while (formProper.hasNext()) {
					FrmPropertyVo prop = (FrmPropertyVo)formProper.next();
					if (prop.getPrpId().intValue() == propertyId) {
						prop.setValue(value);
						updated = true;
						break;
					}
				}
			}
			if (!updated) {
				if (formProperties == null) {
					this.formVo.setFormProperties(new ArrayList());
					formProperties = this.formVo.getFormProperties();
				}
				FrmPropertyVo prop = new FrmPropertyVo();
				prop.setEnvId(this.formVo.getEnvId());
				prop.setFrmId(this.formVo.getFrmId());
				prop.setPrpId(propertyId);
				prop.setValue(value);
				formProperties.add(prop);
			}
		}
	}


	/**
	 * Besides storing its arguments, this fills in a missing parent bean descriptor from the form
	 * bean, or else from the new form bean. It writes that value onto the passed value object,
	 * where getField, getFieldByAttributeName and cleanData later read it.
	 */
	Form(FormVo formVo, Entity entity, Process process, UserData userData) {
		super(userData);
		this.formVo = formVo;
		this.entity = entity;
		this.process = process;
		setFireBySave(formVo.isFireBySave());
		setFireByConfirm(formVo.isFireByConfirm());
		setFireByNextStep(formVo.isFireByNextStep());
		setFireByPrevStep(formVo.isFireByPrevStep());
		if (formVo.getParentBeanDesc() == null) {
			if (formVo.getFormBean() !=  null) {
				formVo.setParentBeanDesc(formVo.getFormBean().getParentBeanDesc());
			} else if (formVo.getNewFormBean() !=  null) {
				formVo.setParentBeanDesc(formVo.getNewFormBean().getParentBeanDesc());
			}
		}
	}
	/**
	 * Devuelve el nombre del formulario. Es una propiedad de solo lectura.
	 *
	 * @return El nombre del formulario.
	 */
	public String getName(){
		return formVo.getFrmName();
	}

	public boolean isReadOnly(){
		return formVo.isReadOnly();
	}

	/**
	 * Devuelve los nombres de los campos que estan en el formulario.
	 *
	 * @return Coleccion de {@link String}.
	 * @throws BusClassException
	 */
	public Collection getFieldNames() throws BusClassException{
		// Only top-level fields are read, and every name property found adds an entry. When
		// nothing matches, or the field collection is null, the result is null rather than an
		// empty collection.
		Collection names = null;
		if (formVo != null) {
			Collection formFields = this.formVo.getFormFields();
			if (formFields != null) {
				Iterator formIter = formFields.iterator();
				while (formIter.hasNext()) {
					FrmFieldVo formField = (FrmFieldVo)formIter.next();
					Collection formFieldProperties = formField.getFormFieldsProperties();
					if (formFieldProperties != null) {
						Iterator formFieldIter = formFieldProperties.iterator();
						while (formFieldIter.hasNext()) {
							FrmFldPropertyVo formFieldProperty = (FrmFldPropertyVo)formFieldIter.next();
							if (formFieldProperty.getPrpId().intValue() == IProperty.PROPERTY_NAME) {
								if (names == null) names = new ArrayList();
								names.add(formFieldProperty.getValue());
							}
						}
					}
				}
			}
			return names;
		}
		throw new BusClassException(61);
	}

	/**
	 * Devuelve los fields del formulario.
	 *
	 * @return Coleccion de {@link Field}.
	 */
	public Collection<Field> getFields(){
		// Builds a new Field for every value object in the field collection on each call, directly
		// through the constructor and without setting a field owner; the result is never null.
		ArrayList c = new ArrayList<Field>();
		if (formVo != null) {
			Collection formFields = this.formVo.getFormFields();
			if (formFields != null) {
				Iterator formIter = formFields.iterator();
				while (formIter.hasNext()) {
					FrmFieldVo formField = (FrmFieldVo)formIter.next();
					Field field = new Field(formField, entity,process, getUserData());
					c.add(field);
				}
			}
		}
		return c;
	}

	/**
	 * Devuelve los fields de primer nivel del formulario ordenados de acuerdo
	 * al layout: por fila (PosY) y dentro de cada fila por columna (PosX).
	 *
	 * @return Coleccion de {@link Field}.
	 */
	public Collection getChildren() {
		// Rows come from the largest PosY over all fields, children included, or 1 when there are
		// none. PosX must be 0 to 3 and PosY non-negative, or the grid store fails. Example:
		// top-level fields at (y0,x2), (y1,x0) and (y0,x0) give rows 2 and the output order (0,0),
		// (0,2), (1,0).
		ArrayList c = new ArrayList<Field>();
		if (formVo != null) {
			int rows = formVo.getFormFields() != null ? getRowCount(formVo.getFormFields()) : 1;
			FrmFieldVo[][] grid = new FrmFieldVo[rows][4];
			Collection formFields = this.formVo.getFormFields();
			if (formFields != null) {
				Iterator formIter = formFields.iterator();
				while (formIter.hasNext()) {
					FrmFieldVo formField = (FrmFieldVo)formIter.next();
					// Fields with a father id are children and are left out of the grid; two
					// top-level fields in the same cell leave only the later one.
					if (formField.getFrmFldIdFather() != null) continue;
					grid[formField.getFrmFldPosY().intValue()][formField.getFrmFldPosX().intValue()] = formField;
				}
			}

			for (int i = 0; i < rows; ++i){
				for (int j = 0; j < 4; ++j){
					FrmFieldVo formField = grid[i][j];
					if (formField != null) {
						Field field = new Field(formField, entity,process, getUserData());
						c.add(field);
					}
				}
			}
		}
		return c;
	}

	/**
	 * maxY starts at 0 and is incremented on return, so an empty collection yields 1 and PosY
	 * values 0 and 3 yield 4. A null PosY fails on unboxing.
	 */
	private int getRowCount(Collection coll) {
		int maxY = 0;
		Iterator iter = null;
		iter = coll.iterator();
		while (iter.hasNext()) {
			FrmFieldVo formField = (FrmFieldVo)iter.next();
			if (formField.getFrmFldPosY().intValue() > maxY) maxY = formField.getFrmFldPosY().intValue();
		}
		return ++maxY;
	}

	/**
	 * Search order is depth-first per field: a top-level field's name, then its children's names,
	 * before the next top-level field. A child of an earlier field therefore wins over a later
	 * top-level field with the same name. A miss throws code 1 with the name as its parameter.
	 */
	public Field getField(String name) throws BusClassException {
		if (formVo != null) {
			Collection formFields = this.formVo.getFormFields();
			if (formFields != null) {
				Iterator formIter = formFields.iterator();
				while (formIter.hasNext()) {
					FrmFieldVo formField = (FrmFieldVo)formIter.next();
					Collection formFieldProperties = formField.getFormFieldsProperties();
					if (formFieldProperties != null) {
						Iterator formFieldIter = formFieldProperties.iterator();
						while (formFieldIter.hasNext()) {
							FrmFldPropertyVo formFieldProperty = (FrmFldPropertyVo)formFieldIter.next();
							if (formFieldProperty.getPrpId().intValue() == IProperty.PROPERTY_NAME) {
								if (name.equals(formFieldProperty.getValue())) {
									// The owner is written onto the value object itself, so it
									// remains set after this call returns.
									formField.setFieldOwner(formVo.getParentBeanDesc());
									return BusClaObjFactory.getField(formField,entity, process);
								}
							}
						}
					}
					Collection childs = formField.getFormFieldChilds();
					if (childs != null) {
						if (childs != null) {
							Iterator childsIter = childs.iterator();
							while (childsIter.hasNext()) {
								FrmFieldVo childField = (FrmFieldVo)childsIter.next();
								Collection formFieldProperties1 = childField.getFormFieldsProperties();
								if (formFieldProperties1 != null) {
									Iterator formFieldIter1 = formFieldProperties1.iterator();
									while (formFieldIter1.hasNext()) {
										FrmFldPropertyVo formFieldProperty1 = (FrmFldPropertyVo)formFieldIter1.next();
										if (formFieldProperty1.getPrpId().intValue() == IProperty.PROPERTY_NAME) {
											if (name.equals(formFieldProperty1.getValue())) {
												childField.setFieldOwner(formVo.getParentBeanDesc());
												return BusClaObjFactory.getField(childField,entity, process);
											}
										}
									}
								}
							}
						}
					}

				}
			}
		}

		Collection params = new ArrayList();
		params.add(name);
		throw new BusClassException(1, params);
	}

	/**
	 * Devuelve el field asociado al atributo especificado por su nombre.
	 *
	 * @param attrName El nombre del atributo.
	 * @return El field (no puede ser <code>null</code>).
	 * @throws BusClassException Si no existe un Field.
	 */
	public Field getFieldByAttributeName(String attrName) throws BusClassException{
		// Attribute names are compared case-insensitively. Every field visited before the match
		// also has its owner set as a side effect: a top-level field takes the parent bean
		// descriptor only if its owner is unset, while a child always takes its parent field's
		// owner, falling back to the descriptor. A miss throws code 1 with attrName.
		if (formVo != null) {
			Collection formFields = this.formVo.getFormFields();
			FrmFieldVo foundField = null;
			Field field = null;
			if (formFields != null) {
				Iterator formIter = formFields.iterator();
				while (formIter.hasNext()) {
					FrmFieldVo formField = (FrmFieldVo)formIter.next();
					if (formField.getFieldOwner() == null)
						formField.setFieldOwner(formVo.getParentBeanDesc());

					if (formField.getAttName() != null) {
						if (formField.getAttName().equalsIgnoreCase(attrName))
							return BusClaObjFactory.getField(formField,entity, process);
					}
					Collection childs = formField.getFormFieldChilds();
					if (childs != null) {
						Iterator childsIter = childs.iterator();
						while (childsIter.hasNext()) {
							FrmFieldVo chield = (FrmFieldVo)childsIter.next();
							// The child's own owner is overwritten unconditionally by the parent
							// field's owner.
							chield.setFieldOwner(formField.getFieldOwner());
							if (chield.getFieldOwner() == null)
								chield.setFieldOwner(formVo.getParentBeanDesc());
							if (chield.getAttName() != null) {
								if (chield.getAttName().equalsIgnoreCase(attrName))
									return BusClaObjFactory.getField(chield,entity, process);
							}
						}
					}
				}
			}
		}
		Collection params = new ArrayList();
		params.add(attrName);
		throw new BusClassException(1, params);
	}

	public int getFireIndex(){
		return formVo.getFireIndex();
	}

	public String getTitle(){
		return formVo.getFrmTitle();
	}

	public void setTitle(String title){
		formVo.setFrmTitle(title);
	}

	/**
	 * Borra todos los valores de los campos del formulario.
	 *
	 * @throws BusClassException
	 */
	public void cleanData() throws BusClassException{
		// Documents are cleared first, by giving the form bean a new empty map or by calling the
		// new form bean's clear method. Then every top-level field and child that has an attribute
		// id gets its attribute values set to null, looked up by attribute name.
		if (formVo != null) {
			Collection formFields = this.formVo.getFormFields();
			
			if (formVo.getFormBean()!=null)
				formVo.getFormBean().setDocuments(new HashMap());
			else if (formVo.getNewFormBean()!=null)
				formVo.getNewFormBean().clearDocuments();
			
			FrmFieldVo attField = null;
			Field field = null;
			if (formFields != null) {
				Iterator formIter = formFields.iterator();
				while (formIter.hasNext()) {
					FrmFieldVo formField = (FrmFieldVo)formIter.next();
					if (formField.getAttId() != null) {
						// A descriptor of "P" sends the reset to the process; any other value,
						// including null, sends it to the entity.
						if ("P".equals(formVo.getParentBeanDesc())){
							process.getAttribute(formField.getAttName()).setValues(null);
						} else{
							entity.getAttribute(formField.getAttName()).setValues(null);
						}
					}
					Collection childs = formField.getFormFieldChilds();
					if (childs != null) {
						Iterator childsIter = childs.iterator();
						while (childsIter.hasNext()) {
							FrmFieldVo chield = (FrmFieldVo)childsIter.next();
							// Child owners are synced to the parent field here as well, but the
							// process or entity choice below goes by the form's descriptor, not by
							// this owner.
							chield.setFieldOwner(formField.getFieldOwner());
							if (chield.getAttId() != null) {
								if ("P".equals(formVo.getParentBeanDesc())){
									process.getAttribute(chield.getAttName()).setValues(null);
								} else{
									entity.getAttribute(chield.getAttName()).setValues(null);
								}
							}
						}
					}
				}
			}
		}
	}

	public boolean isFireByConfirm(){
		return fireByConfirm;
	}

	public boolean isFireBySave(){
		return fireBySave;
	}

	/**
	 * The save and confirm setters are private, so only the constructor sets those two flags,
	 * while the step flags can be changed by callers.
	 */
	private void setFireByConfirm(boolean b){
		fireByConfirm = b;
	}

	private void setFireBySave(boolean b){
		fireBySave = b;
	}

	public boolean isFireByNextStep(){
		return fireByNextStep;
	}

	public void setFireByNextStep(boolean b){
		fireByNextStep = b;
	}

	public boolean isFireByPrevStep(){
		return fireByPrevStep;
	}

	public void setFireByPrevStep(boolean b){
		fireByPrevStep = b;
	}

	public int getOrder() {
		return formVo.getFrmOrder();
	}

	/* (non-Javadoc)
	 * @see com.talvalor.busClass.object.BusClaObject#getTitle(java.lang.String)
	 */
	public String getTitle(String langCode) throws BusClassException {
		// Passes the type code "F", the form name and the stored title to the superclass's
		// language lookup.
		return super.getTitle(langCode,"F",this.getName(),this.getTitle());
	}

	/* (non-Javadoc)
	 * @see com.talvalor.busClass.object.BusClaObject#getDescription(java.lang.String)
	 */
	public String getDescription(String langCode) throws BusClassException {
		// Passes the same "F" code and the form name as the title lookup, with the stored form
		// description as the final argument.
		return super.getDescription(langCode,"F",this.getName(),this.formVo.getFrmDesc());
	}


}
