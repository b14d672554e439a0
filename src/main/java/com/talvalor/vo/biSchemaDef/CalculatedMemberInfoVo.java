/*
 * Holds one calculated member (name, formula, dimension, visibility and an optional single
 * property) and renders it as a CalculatedMember XML element. toXml always writes the name and
 * adds the formula, dimension and visible attributes only when they are non-null. Any property is
 * nested through the property's own toXml. Instances compare equal by name alone.
 */
package com.talvalor.vo.biSchemaDef;

import java.io.Serializable;

public class CalculatedMemberInfoVo implements Serializable {
   
	private static final long serialVersionUID = 3317591830198516591L;

	private String name;
    private String formula;
    /**
     * Both this initializer and the no-arg constructor give "Measures" and "true". The
     * five-argument constructor replaces them with whatever is passed, and a null there drops that
     * attribute from the XML.
     */
    private String dimension = "Measures";
    private String visible = "true";
    private CalculatedMemberPropertyInfoVo calculatedMemberProperty;
       
	public CalculatedMemberInfoVo() {
		
		this.setDimension("Measures");
		this.setVisible("true");
		
	}
	
	public CalculatedMemberInfoVo(String name , String formula , String dimension , String visible , CalculatedMemberPropertyInfoVo calculatedMemberProperty) {
		this.name = name;
		this.formula = formula;
		this.dimension = dimension;
		this.visible = visible;
		this.calculatedMemberProperty = calculatedMemberProperty;
	}
	
	/**
	 * For example, name "Margin", formula a<b, dimension "Measures", visible "true" and no
	 * property produce <CalculatedMember name="Margin" formula="a&lt;b" dimension="Measures"
	 * visible="true"></CalculatedMember>. Only the formula goes through escapeAttr; the other
	 * values are written as they are.
	 */
	public String toXml(){
		String xml = "";
		xml = "<CalculatedMember name=\"" + this.getName()+"\"";
		if(this.getFormula()!=null)
			xml = xml + " " + "formula"+"=\"" + escapeAttr(this.getFormula())+"\"";
		if(this.getDimension()!=null)
			xml = xml + " " + "dimension"+"=\"" + this.getDimension()+"\"";
		if(this.getVisible()!=null)
			xml = xml + " " + "visible"+"=\"" + this.getVisible()+"\"";
		xml = xml +">";
		if(this.getCalculatedMemberProperty()!=null)
			xml += this.getCalculatedMemberProperty().toXml();
		
		xml = xml + "</" + "CalculatedMember" + ">";
		return xml;
	}

	/**
	 * The ampersand is replaced first so that the entities added by the later replacements are not
	 * escaped a second time; a quote becomes &quot; rather than &amp;quot;.
	 */
	private static String escapeAttr(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}
	
    public String getName() {
        return this.name;
    }
    
    public void setName(String name) {
        this.name = name;
    }    
    
    public CalculatedMemberPropertyInfoVo getCalculatedMemberProperty() {
    	return calculatedMemberProperty;
	}	    
	
	public void setCalculatedMemberProperty(CalculatedMemberPropertyInfoVo calculatedMemberProperty) {
		this.calculatedMemberProperty = calculatedMemberProperty;
	}
	
	public String getDimension() {
		return dimension;
	}	
    
	public void setDimension(String dimension) {
		this.dimension = dimension;
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}	 
	
	public String getVisible() {
		return visible;
	}

	public void setVisible(String visible) {
		this.visible = visible;
	}

	/**
	 * The result is true when both names are null or the names are equal; formula, dimension,
	 * visible and property are not compared. The inner test holds whenever the outer one does, so
	 * any name mismatch returns false.
	 */
	public boolean equals(Object o) {
		
		if (o instanceof CalculatedMemberInfoVo) {
			
			CalculatedMemberInfoVo aux = (CalculatedMemberInfoVo)o;
			if(this.getName()==null ? aux.getName()!=null : !this.getName().equals(aux.getName())){
				if(this.getName()==null || this.getName()!=null && !this.getName().equals(aux.getName()))
					return false;
			}
			
			
			return true;
			
		} else {
			return false;
		}
	}	
    
}
