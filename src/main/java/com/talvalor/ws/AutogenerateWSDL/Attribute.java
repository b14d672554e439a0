/*
 * A serializable Axis simple type that pairs an arbitrary value with a name. Axis-style equals and
 * hashCode compare both fields, with guards against re-entrant comparison. A static type
 * descriptor maps name to an XML attribute and the value to string element content, and the static
 * factories give Axis serializers built on that descriptor.
 */
package com.talvalor.ws.AutogenerateWSDL;


public class Attribute  implements java.io.Serializable, org.apache.axis.encoding.SimpleType {

    
	private java.lang.Object value;
	
	private java.lang.String name;
	
	public Attribute(){}
	
	/**
	 * Leaves name null; it can be set later through setName.
	 */
	public Attribute(Object value)
	{
		this.value = value;

	}

	/**
	 * Throws NullPointerException when value is null, for example after the no-argument
	 * constructor.
	 */
	public String toString(){
	
		return value.toString();
	}
	
	public java.lang.Object getValue() {
        return value;
   }


    public void setValue(java.lang.Object _value) {
        this.value = _value;
    }


    public java.lang.String getName() {
        return name;
    }


    public void setName(java.lang.String name) {
        this.name = name;
    }

    /**
     * Records the object under comparison. If a nested comparison re-enters equals while one is in
     * progress, it answers by reference identity instead of recursing again.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof Attribute)) return false;
        Attribute other = (Attribute) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;

        // Both fields must match, with two nulls counting as equal; a null value on only one side
        // makes the pair unequal.
        _equals = ((this.value==null && other.getValue()==null) || 
             (this.value!=null &&
              this.value.equals(other.getValue()))
        ) && 
        ((this.name==null && other.getName()==null) ||
             (this.name!=null &&
              this.name.equals(other.getName())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while a hash is being computed, so a re-entrant call returns 0 instead of recursing.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        
        __hashCodeCalc = true;
		// Starts at 1 and adds each non-null field's hash. With both fields null the result is 1;
		// with only a name whose hash is 5 it is 6.
		int _hashCode = 1;
        if (getValue() != null) {
            _hashCode += getValue().hashCode();
        }
        if (getName() != null) {
            _hashCode += getName().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(Attribute.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://www.vendor.example/WebServices/Data", "Attribute"));
        // name is written as an XML attribute of type xsd:string.
        org.apache.axis.description.AttributeDesc attrField = new org.apache.axis.description.AttributeDesc();
        attrField.setFieldName("name");
        attrField.setXmlName(new javax.xml.namespace.QName("", "name"));
        attrField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(attrField);
        // The value is mapped as an element named "_value" of type xsd:string.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("_value");
        elemField.setXmlName(new javax.xml.namespace.QName("", "_value"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is not consulted; the serializer is built from the given Java and XML types plus
     * this class's descriptor.
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new  org.apache.axis.encoding.ser.SimpleSerializer(
            _javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType, 
           java.lang.Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new  org.apache.axis.encoding.ser.SimpleDeserializer(
            _javaType, _xmlType, typeDesc);
    }

}
