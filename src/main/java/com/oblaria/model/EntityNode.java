/*
 * Carries an entity type name, an instance number and its ATTRIBUTE list, serving both as request
 * input and as response output. executeEntity creates the entity when the action is
 * CREAR_INSTANCIA_ENTIDAD and none was passed in, and applies every attribute not flagged out. For
 * creation actions it then persists the entity and calls fillOutput. fillOutput builds a fresh
 * EntityNode named after the entity's type and numbered by its identifier, attaches it to the
 * response or to a ProcessNode, and fills it with the current values of the out attributes. The
 * IElementMessage methods resolve ids against the attributes array.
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
import com.dranenor.log.LogMT;
import com.dranenor.object.Document;
import com.dranenor.persistance.ref.e.AXMLElementNode;
import com.dranenor.persistance.ref.e.AXMLElementNode.TypeElementNode;
import com.dranenor.persistance.ref.e.AXMLNode;

import java.util.ArrayList;

/**
 * representa una entidad en el input y en el output
 */
@AXMLNode(label = "ENTITY")
public class EntityNode extends MessageNode implements IElementMessage {

    @AXMLElementNode(name = "name", type = TypeElementNode.ATTRIBUTE)
    private String name4;
    
    /**
     * Text form of the identifier number; fillOutput fills it with String.valueOf of that number.
     */
    @AXMLElementNode(name = "bus_ent_inst_name_num", type = TypeElementNode.ATTRIBUTE)
    private String instanceNumber;//nombre de la instancia, lo que lo identifica.. bus_ent_inst_name_num

    @AXMLElementNode(name = "ATTRIBUTE", type = TypeElementNode.XMLNODE, isMV = true)
    private AttributeNode[] attributes;

    public EntityNode() {

    }

    public EntityNode(String name, String instanceNumber) {
        this.name4 = name;
        this.instanceNumber = instanceNumber;
    }

    public String getName() {
        return name4;
    }

    public void setName(String name) {
        this.name4 = name;
    }

    public void setAttributeList(ArrayList<AttributeNode> newAttributes) {
        this.attributes = new AttributeNode[newAttributes.size()];
        for (int i = 0; i < newAttributes.size(); i++) {
            this.attributes[i] = newAttributes.get(i);
        }
    }

    public String getInstanceNumber() {
        return instanceNumber;
    }

    public void setInstanceNumber(String instanceNumber) {
        this.instanceNumber = instanceNumber;
    }

    public AttributeNode[] getAttributes() {
        return attributes;
    }

    /**
     * setea los atributos de entrada en la entidad; si la accion es de creacion
     * de entidad, la crea si hace falta, la persiste y carga la salida
     *
     * @param expert
     * @param action
     * @param process
     * @param entity2
     * @param documents
     * @param response
     */
    public void executeEntity(ApiaAbstractClass expert, ActionNode action, Process process, Entity entity2, ArrayList<Document> documents, ActionMessage response) throws WorkflowException {
        //se verifica si la accion es de creacion de entidad
        boolean isCreationEntity = action.getActionType().equals(ActionNode.ActionType.CREAR_INSTANCIA_ENTIDAD);
        // A given entity, such as the process's own entity passed by ProcessNode, is used as is; a
        // new one is created only when none is given and the action creates entities. With a null
        // entity and any other action, applyAttribute finds no target and sets nothing.
        if (entity2 == null && isCreationEntity) {
            try {
                //aqui se crea la entidad
                entity2 = expert.createEntity(name4);

            } catch (BusClassException ex) {
                // The failure is logged before being rethrown as WorkflowException.
                LogMT.logGeneralError("error creating entity executeAction", ex);
                throw new WorkflowException(ex);
            }
        }
        //se setean sus atributos de entrada
        for (int i = 0; i < attributes.length; i++) {
            AttributeNode attrNode = attributes[i];
            // Out attributes are skipped here because fillOutput reads them back afterwards
            // instead of writing them.
            if (!attrNode.isOut()) {
                attrNode.applyAttribute(expert, null, entity2, documents);
            }
        }

        // Only the entity-creation action persists and reports output; under a process-creation
        // action this step is skipped and ProcessNode calls fillOutput itself after persisting the
        // process.
        if (isCreationEntity) {
            try {
                entity2.persist();
            } catch (BusClassException ex) {
                LogMT.logGeneralError("error creating entity executeAction", ex);
                throw new WorkflowException(ex);
            }
            // pn is null, so the output node goes to response.
            this.fillOutput(expert, response, null, entity2);
        }
    }

    public void fillOutput(ApiaAbstractClass expert, ActionMessage response, ProcessNode pn, Entity entity2) throws WorkflowException {
        try {
            //debemos recuperar en la lista de output los attributes out del entity
            EntityNode output = new EntityNode(entity2.getEntityType().getName(), String.valueOf(entity2.getIdentifierObject().getNumber()));

            // response takes precedence over pn; with both null the node is built but attached
            // nowhere.
            if (response != null) {
                // The node is attached before its attributes are filled; because it is the same
                // object, the filled attributes still show up where it was attached.
                response.setEntityElement(output);
            } else if (pn != null) {
                pn.setEntity(output);
            }

            ArrayList<AttributeNode> outAttributes = new ArrayList<AttributeNode>();
            for (int i = 0; i < attributes.length; i++) {
                AttributeNode attrNode = attributes[i];
                if (attrNode.isOut()) {
                    //recuperar de aqui los values
                    Attribute a = entity2.getAttribute(attrNode.getTitle());
                    // Values come back in list order, and the AttributeNode constructor indexes
                    // them 0, 1, 2 and so on; the type string is copied from the request
                    // attribute.
                    ArrayList<Object> values = (ArrayList<Object>) a.getValues();

                    outAttributes.add(new AttributeNode(attrNode.getTitle(), attrNode.getIdentifier(), values));

                }
            }

            // The collected out attributes are copied into the output node's array in request
            // order.
            output.attributes = new AttributeNode[outAttributes.size()];
            int i = 0;
            for (AttributeNode n : outAttributes) {
                output.attributes[i] = n;
                i++;
            }

        } catch (BusClassException ex) {
            throw new WorkflowException(ex);
        }
    }

    @Override
    public ArrayList<String> getIdParams() {
        ArrayList<String> result = new ArrayList<>();

        // A null attributes array yields an empty list, and null slots are skipped.
        for (int i = 0; this.attributes != null && i < attributes.length; i++) {
            if (attributes[i] != null) {
                result.add(attributes[i].getTitle());
            }
        }

        return result;
    }

    @Override
    public String getValue(String id) {
        return ParameterLookup.getParameterString(attributes, id);
    }

    @Override
    public ArrayList<String> getValues(String id) {
        return ParameterLookup.getParameterStrings(attributes, id);
    }

    @Override
    public Document getDocumentValue(String id) {
        return ParameterLookup.getParameterDocument(attributes, id);
    }

    @Override
    public ArrayList<Document> getDocumentValues(String id) {
        return ParameterLookup.getParameterDocuments(attributes, id);
    }
}
