/*
 * Holds one value text with its position index and an optional Document, read from a VALUE node.
 * applyToTarget and applyToFilter convert the text according to the type string, which accepts
 * either a word or its digit code (string/1, double/2, date/3, document/4). They then write the
 * result to an attribute, a bus class parameter or a filter at the given index. Document values
 * are first resolved by name against the supplied document list.
 */
package com.oblaria.model;

import com.ixvono.error.WorkflowException;
import com.app.message.document.DocumentRef;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Attribute;
import com.talvalor.busClass.object.Filter;
import com.talvalor.busClass.object.Parameter;
import com.dranenor.object.Document;
import com.dranenor.persistance.ref.e.AXMLElementNode;
import com.dranenor.persistance.ref.e.AXMLElementNode.TypeElementNode;
import com.dranenor.persistance.ref.e.AXMLNode;

import java.util.ArrayList;

/**
 * representa un valor de un atributo en un entity o en un process o un parametro en bus class
 */
@AXMLNode(label = "VALUE")
public class ValueNode implements DocumentRef {

	@AXMLElementNode(name = "", type = TypeElementNode.VALUE)
	private String value = null;

	@AXMLElementNode(name = "index", type = TypeElementNode.ATTRIBUTE)
	private String index;

	@AXMLElementNode(name = "", type = TypeElementNode.DOCUMENT)
	private Document document;

	public ValueNode() {

	}

	public ValueNode(String value, String index) {
		this.value = value;
		this.index = index;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String getCode() {
		return value;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	@Override
	public String getDescription() {
		// The index is returned as the DocumentRef description.
		return this.index;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	@Override
	public Document getDocument() {
		return document;
	}

	/**
	 * Takes the first document whose name equals value ignoring case, then stops; with no match
	 * the current document field is left unchanged.
	 */
	public void resolveDocument(ArrayList<Document> docs) {
		boolean found = false;
		for (int i = 0; !found && docs.size() > i; i++) {
			found = docs.get(i).getName().equalsIgnoreCase(value);
			if (found) {
				this.document = docs.get(i);
			}
		}
	}

	public void applyToFilter(Filter target, String type, ArrayList<Document> documents) throws WorkflowException {
		if (target != null) {
			try {
                // Document values are resolved first, but filters reject them with a
                // WorkflowException.
                if (type.equalsIgnoreCase("document") || type.equalsIgnoreCase("4")) {
                    this.resolveDocument(documents);
                    throw new WorkflowException("NOT SUPPORTED DOCS iN FILTERS");
                } else if (type.equalsIgnoreCase("string") || type.equalsIgnoreCase("1")) {
					// index must hold an integer: "2" writes at position 2, and non-numeric text
					// throws NumberFormatException.
					target.setValue(value, Integer.valueOf(index).intValue());
				} else if (type.equalsIgnoreCase("double") || type.equalsIgnoreCase("2")) {
					target.setValue(Double.valueOf(value), Integer.valueOf(index).intValue());
				} else if (type.equalsIgnoreCase("date") || type.equalsIgnoreCase("3")) {

				}
			} catch (BusClassException ex) {
				throw new WorkflowException(ex);
			}
		}
	}

	public void applyToTarget(ApiaAbstractClass expert, Parameter param, Attribute a, String type, ArrayList<Document> documents) throws WorkflowException {
		try {
			// An attribute takes precedence over a parameter; when both are null, nothing is
			// written.
			if (a != null) {
				if (type.equalsIgnoreCase("document") || type.equalsIgnoreCase("4")) {
					this.resolveDocument(documents);
					// Adds the resolved document at the given index, passing its path, its name
					// twice and false as the last argument.
					a.addDocument(Integer.valueOf(index).intValue(), this.document.getPath(), this.document.getName(), this.document.getName(), false);
				} else if (value != null) {
					if (type.equalsIgnoreCase("string") || type.equalsIgnoreCase("1")) {
						a.setValue(value, Integer.valueOf(index).intValue());
					} else if (type.equalsIgnoreCase("double") || type.equalsIgnoreCase("2")) {
						// Double.valueOf parses the text, so "3.5" is stored as 3.5; text that
						// does not parse throws NumberFormatException.
						a.setValue(Double.valueOf(value), Integer.valueOf(index).intValue());
					} else if (type.equalsIgnoreCase("date") || type.equalsIgnoreCase("3")) {

					}
				}
			} else if (param != null) {
				if (type.equalsIgnoreCase("document") || type.equalsIgnoreCase("4")) {
					this.resolveDocument(documents);
					// Parameters take no index; only the path of the resolved document is passed.
					param.setValueForBusClass(document.getPath());
				} else if (value != null) {
					if (type.equalsIgnoreCase("string") || type.equalsIgnoreCase("1")) {
						// For parameters the index is ignored, and the value is set as a whole.
						param.setValueForBusClass(value);
					} else if (type.equalsIgnoreCase("double") || type.equalsIgnoreCase("2")) {
						param.setValueForBusClass(Double.valueOf(value));
					} else if (type.equalsIgnoreCase("date") || type.equalsIgnoreCase("3")) {

					}
				}
			}

		} catch (BusClassException ex) {
			throw new WorkflowException(ex);
		}
	}

	public void applyPlaceholder(ApiaAbstractClass expert, AttributeNode item, String itemType, Object[] item2) {
		
	}

}
