/*
 * Carries a process name, an instance number, an optional ENTITY child and an ATTRIBUTE list, and
 * drives the creation of a process instance. executeCreation creates the process and lets the
 * nested EntityNode set input attributes on the process's own entity. It then applies the
 * process's own input attributes, persists, reloads the entity attributes, and builds a response
 * ProcessNode holding the entity output and the out attributes. Inputs are applied before persist,
 * and outputs are read only after persist and reload. The lookup methods search the process
 * attributes first and fall back to the entity.
 */
package com.oblaria.model;

import com.ixvono.error.WorkflowException;
import com.app.message.ActionMessage;
import com.app.message.MessageNode;
import com.app.message.json.ParameterLookup;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Attribute;
import com.talvalor.busClass.object.Entity;
import com.talvalor.busClass.object.IElementMessage;
import com.talvalor.busClass.object.Process;
import com.dranenor.object.Document;
import com.dranenor.persistance.ref.e.AXMLElementNode;
import com.dranenor.persistance.ref.e.AXMLElementNode.TypeElementNode;
import com.dranenor.persistance.ref.e.AXMLNode;

import java.util.ArrayList;

/**
 * representa un proceso
 */
@AXMLNode(label = "PROCESS")
public class ProcessNode extends MessageNode implements IElementMessage{

    @AXMLElementNode(name = "name", type = TypeElementNode.ATTRIBUTE)
    private String name3;
    
    @AXMLElementNode(name = "pro_inst_name_num", type = TypeElementNode.ATTRIBUTE)
    private String instanceNumber;
    
    @AXMLElementNode(name = "ENTITY", type = TypeElementNode.XMLNODE)
    private EntityNode entity;
    
    @AXMLElementNode(name = "ATTRIBUTE", type = TypeElementNode.XMLNODE, isMV = true)
    private AttributeNode[] attributes;

    public ProcessNode() {

    }

    public ProcessNode(String name, String instanceNumber, EntityNode entity) {
        this.name3 = name;
        this.instanceNumber = instanceNumber;
        this.entity = entity;
    }

    public ProcessNode(String name, String instanceNumber) {
        this.name3 = name;
        this.instanceNumber = instanceNumber;
    }

    public String getName() {
        return name3;
    }

    public void setName3(String name) {
        this.name3 = name;
    }

    public String getInstanceNumber() {
        return instanceNumber;
    }

    public void setInstanceNumber(String instanceNumber) {
        this.instanceNumber = instanceNumber;
    }

    public EntityNode getEntity() {
        return entity;
    }

    public void setEntity(EntityNode entity) {
        this.entity = entity;
    }

    public AttributeNode[] getAttributes() {
        return attributes;
    }

    /**
     * Stores the given array itself, while setAttributeList copies from a list into a new array.
     */
    public void setAttributes(AttributeNode [] attrs){
        this.attributes = attrs;
    }
    
    public void setAttributeList(ArrayList<AttributeNode> newAttributes) {
        this.attributes = new AttributeNode[newAttributes.size()];
        for (int i = 0; i < newAttributes.size(); i++) {
            this.attributes[i] = newAttributes.get(i);
        }
    }
    
    public void executeCreation(ApiaAbstractClass expert, ActionNode action, 
			ArrayList<Document> documents, ActionMessage response)
            throws WorkflowException {
        try {
			//aqui se crea el process
            Process process = expert.createCreationProcess(name3);
            //aqui se obtiene la entidad del proceso...
			Entity entity2 = process.getEntity();
			//y setear sus atributos
			if (this.entity != null){
				// null is passed as response, so nothing is attached to a response there; the
				// entity output is filled after the process is persisted.
				this.entity.executeEntity(expert, action, process, entity2, documents, null);
			}
			//y setear los atributos del proceso
			for (int i = 0; attributes != null && i < attributes.length; i++) {
                AttributeNode attrNode = attributes[i];
                if (!attrNode.isOut()) {
                    attrNode.applyAttribute(expert, process, null, documents);
                }
            }
			//persist
			process.persist();
			
			// Reloaded after persist so that fillOutput and the out-attribute loop below read the
			// entity's values after saving.
			entity2.reloadAttributes();
			
			//debemos recuperar en la lista de output los attributes out del entity
			ProcessNode output = new ProcessNode(name3, String.valueOf(process.getIdentifierObject().getNumber()) );
			
			if (this.entity != null) {
				// fillOutput receives null for response, so it attaches its EntityNode to output
				// through setEntity.
				this.entity.fillOutput(expert, null, output, entity2);
			}
			
			ArrayList<AttributeNode> outAttributes = new ArrayList<>();
			for (int i = 0; attributes != null && i < attributes.length; i++) {
                AttributeNode attrNode = attributes[i];
                // Each out attribute is looked up by title through entity2.getAttribute and copied
                // with its values and type string.
                if (attrNode.isOut()) {
					//recuperar de aqui los values
					Attribute a = entity2.getAttribute(attrNode.getTitle());
                    ArrayList<Object> values = (ArrayList<Object>) a.getValues();
					outAttributes.add(new AttributeNode(attrNode.getTitle(), attrNode.getIdentifier(), values));
                }
            }
			
			output.attributes = new AttributeNode[outAttributes.size()];
            int i = 0;
            for (AttributeNode n : outAttributes) {
                output.attributes[i] = n;
                i++;
            }
			
			// The finished ProcessNode becomes the response's process element; response must be
			// non-null here.
			response.setProcessElement(output);
        } catch (BusClassException ex) {
            throw new WorkflowException(ex);
        }
    }

	@Override
	public ArrayList<String> getIdParams() {
		ArrayList<String> result = new ArrayList<String>();
		
		// Process attribute titles come first and the entity's follow, so a name present in both
		// appears twice.
		for(int i = 0; this.attributes != null && i < attributes.length; i++){
			if(attributes[i] != null){
				result.add( attributes[i].getTitle() );
			}
		}
		if(getEntity() != null){
			result.addAll( getEntity().getIdParams() );
		}
		return result;
	}

	@Override
	public String getValue(String id) {
		// Falls back to the entity only on null, so a process attribute shadows an entity
		// attribute with the same id.
		String result = ParameterLookup.getParameterString(attributes, id);
		if(result == null && getEntity() != null){
			result = getEntity().getValue(id);
		}
		return result;
	}
	@Override
	public ArrayList<String> getValues(String id) {
		ArrayList<String> result = ParameterLookup.getParameterStrings(attributes, id);
		// The fallback happens only when the process list is empty; a non-empty process list hides
		// any entity values for the same id.
		if( result.size() == 0 &&  getEntity() != null){
			result = getEntity().getValues(id);
		}
		return result;
	}

	@Override
	public Document getDocumentValue(String id) {
		Document result = ParameterLookup.getParameterDocument(attributes, id);
		if(result == null && getEntity() != null){
			result = getEntity().getDocumentValue(id);
		}
		return result;
	}

	@Override
	public ArrayList<Document> getDocumentValues(String id) {
		ArrayList<Document> result = ParameterLookup.getParameterDocuments(attributes, id);
		if( result.size() == 0 &&  getEntity() != null){
			result = getEntity().getDocumentValues(id);
		}
		return result;
	}
    
}
