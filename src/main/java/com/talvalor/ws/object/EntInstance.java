/*
 * Carries one entity instance between the client and the service as a plain bean, with no logic of
 * its own: the Axis bean serializer reads and writes each property through its getter and setter,
 * so every field needs a public pair.
 */
package com.talvalor.ws.object;

/**
 * An entity instance: entity, identifier, creator, creation date (dd/mm/yyyy hh:mm:ss) and attributes.
 * Bean of the ApiaWS SOAP service (Axis 1 bean serializer).
 */
public class EntInstance implements java.io.Serializable {

    /**
     * Kept fixed so Java serialization stays compatible while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private Entity entity;

    private Identifier identifier;

    private Creator creator;

    /**
     * The creation date stays a string here; nothing in this bean parses or checks its format.
     */
    private java.lang.String createDate;

    private Attributes attributes;

    public EntInstance() {
    }

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public Identifier getIdentifier() {
        return identifier;
    }

    public void setIdentifier(Identifier identifier) {
        this.identifier = identifier;
    }

    public Creator getCreator() {
        return creator;
    }

    public void setCreator(Creator creator) {
        this.creator = creator;
    }

    public java.lang.String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(java.lang.String createDate) {
        this.createDate = createDate;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

}
