/*
 * Holds a name/value pair and renders it as a self-closing CalculatedMemberProperty element, which
 * CalculatedMemberInfoVo.toXml nests inside its CalculatedMember element. Equality depends on the
 * name only.
 */
package com.talvalor.vo.biSchemaDef;

import java.io.Serializable;

public class CalculatedMemberPropertyInfoVo implements Serializable {

   	private static final long serialVersionUID = -2796249277526692722L;
   	
    private String name;
    private String value;
    
    public CalculatedMemberPropertyInfoVo() {
		
	}
	
	public CalculatedMemberPropertyInfoVo(String name , String value) {
		this.name = name;
		this.value = value;
	}
	
	/**
	 * Both attributes are written every time without escaping, so a null shows up as the text
	 * null. Name "a" and value "b" give <CalculatedMemberProperty name="a" value="b"/>.
	 */
	public String toXml(){
		String xml = "";
		xml = "<CalculatedMemberProperty " + "name"+"=\"" + this.getName()+"\"";
		xml = xml + " " + "value"+"=\"" + this.getValue()+"\"/>";
		
		return xml;
	}
	
    public String getName() {
        return this.name;
    }
    
    public void setName(String name) {
        this.name = name;
    }    
    
    public String getValue() {
    	return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * The result is true when both names are null or the names are equal; the value is ignored.
	 */
	public boolean equals(Object o) {
		
		if (o instanceof CalculatedMemberPropertyInfoVo) {
			
			CalculatedMemberPropertyInfoVo aux = (CalculatedMemberPropertyInfoVo)o;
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
