/*
 * Holds one named, typed attribute with its indexed values, bound through field annotations to an
 * ATTRIBUTE node, and pushes those values onto a process or entity attribute. applyAttribute looks
 * the attribute up by name and hands each ValueNode to applyToTarget along with the type string,
 * which decides how the text is converted. The out flag marks attributes that callers read back
 * after persisting instead of setting them.
 */
package com.oblaria.model;

import com.ixvono.error.WorkflowException;
import com.app.message.MessageNode;
import com.app.message.document.DocumentGroup;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Attribute;
import com.talvalor.busClass.object.Entity;
import com.talvalor.busClass.object.Process;
import com.dranenor.object.Document;
import com.dranenor.persistance.ref.e.AXMLElementNode;
import com.dranenor.persistance.ref.e.AXMLElementNode.TypeElementNode;
import com.dranenor.persistance.ref.e.AXMLNode;

import java.util.ArrayList;

/**
 * representa un atributo a ser setteado en un entity o en un process
 */
@AXMLNode(label = "ATTRIBUTE")
public class AttributeNode extends MessageNode implements DocumentGroup{
	@AXMLElementNode(name = "name", type = TypeElementNode.ATTRIBUTE)
	private String name2;
	@AXMLElementNode(name = "type", type = TypeElementNode.ATTRIBUTE)
	private String type;
	@AXMLElementNode(name = "out", type = TypeElementNode.ATTRIBUTE)
	private String out = null;
	
	@AXMLElementNode(name = "VALUE", type = TypeElementNode.XMLNODE, isMV = true)
	private ValueNode [] values;

	public AttributeNode() {

	}

	public AttributeNode(String name, String type) {
		this.name2 = name;
		this.type = type;
		this.values = null;
	}

	public AttributeNode(String name, String type, String out) {
		this.name2 = name;
		this.type = type;
		this.values = null;
		this.out = out;
	}

	public AttributeNode(String name, String type, ArrayList<Object> values) {
		this.name2 = name;
		this.type = type;
		if (values != null) {
			this.values = new ValueNode[values.size()];
			int i = 0;
			for (Object o : values) {
				// Each value is stored as its String.valueOf text, with its list position as the
				// index, so a list of 5 and 7 becomes "5" at index "0" and "7" at index "1"; a
				// null list leaves values null.
				this.values[i] = new ValueNode(String.valueOf(o), i + "");
				i++;
			}
		}
	}
	
	@Override
	public ValueNode[] getItems() {
		return values;
	}

	/**
	 * Copies the list into a new array in the same order; a null list keeps the current array.
	 */
	public void setValues(ArrayList<ValueNode> values2) {
		if (values2 != null) {
			this.values = new ValueNode[values2.size()];
			int i = 0;
			for (ValueNode value : values2) {
				this.values[i] = value;
				i++;
			}
		}
	}

	@Override
	public String getTitle() {
		return name2;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getIdentifier() {
		// The type string serves as the identifier, and EntityNode and ProcessNode copy it as the
		// type of the output attributes they build.
		return type;
	}

	public void setName2(String name) {
		this.name2 = name;
	}

	public void setOut(String out) {
		this.out = out;
	}

	public void setOutFlag(Boolean out) {
		this.out = out.toString();
	}

	/**
	 * Only a case-insensitive "true" counts as out; null or any other text means the attribute is
	 * an input.
	 */
	public Boolean isOut() {
		return (this.out != null && this.out.equalsIgnoreCase("true"));
	}

	public void applyAttribute(ApiaAbstractClass expert, Process process, Entity entity, ArrayList<Document> documents)
			throws WorkflowException {
		Attribute a = null;
		try {
			// A process takes precedence over an entity; with neither given, a stays null and
			// nothing is applied.
			if (process != null) {
				a = process.getAttribute(name2);
			} else {
				if (entity != null) {
					a = entity.getAttribute(name2);
				}
			}
		} catch (BusClassException ex) {
			throw new WorkflowException(ex);
		}
		// Nothing is applied when the attribute is not found or this node has no values.
		if (a != null && values != null) {
			for( ValueNode v:values){
				// param is passed as null, so applyToTarget uses its attribute branch.
				v.applyToTarget(expert, null, a, type, documents);
			}
		}
	}
}
