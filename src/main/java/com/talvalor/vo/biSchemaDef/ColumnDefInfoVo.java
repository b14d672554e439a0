/*
 * Describes one column as a name and type and renders it as a self-closing ColumnDef element for
 * ColumnsDefInfoVo to wrap. The name is lowercased when the target is POSTGRES. The target comes
 * either from the global BIParameters.BIDB_IMPLEMENTATION or from an explicit format argument.
 * Equality depends on the name only.
 */
package com.talvalor.vo.biSchemaDef;

import com.talvalor.BIParameters;

import java.io.Serializable;

public class ColumnDefInfoVo implements Serializable {
   	
	private static final long serialVersionUID = -7036481923953104984L;
	
	String name;
    String type;
       
	public ColumnDefInfoVo() {
	}

	public ColumnDefInfoVo(String name, String type) {
		this.name = name;
		this.type = type;
	}
	
	/**
	 * Takes the target from the global setting. With "POSTGRES", name "OrderId" and type "Integer"
	 * give <ColumnDef name="orderid" type="Integer"/>. A null name then throws
	 * NullPointerException from toLowerCase; in any other case it is written as null.
	 */
	public String toXml(){
		String result = "";
		String xml="";
		if("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION))
			xml = "<ColumnDef name=\"" + this.getName().toLowerCase()+"\"";
		else
			xml = "<ColumnDef name=\"" + this.getName()+"\"";
		xml = xml + " " + "type"+"=\"" + this.getType()+"\"/>";
		return xml;
	}
	
	/**
	 * A non-null format overrides the global setting: "POSTGRES" lowercases the name, and any
	 * other string, such as "ORACLE", keeps it as given even when the global value is POSTGRES. A
	 * null format falls back to the global value, the same as toXml().
	 */
	public String toXml(String format){
		String result = "";
		String xml="";
		
		if(format==null){
			if("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION))
				xml = "<ColumnDef name=\"" + this.getName().toLowerCase()+"\"";
			else
				xml = "<ColumnDef name=\"" + this.getName()+"\"";
		}else{
			if(format.equals("POSTGRES"))
				xml = "<ColumnDef name=\"" + this.getName().toLowerCase()+"\"";
			else
				xml = "<ColumnDef name=\"" + this.getName()+"\"";
		}

		xml = xml + " " + "type"+"=\"" + this.getType()+"\"/>";
		return xml;
	}
	
    public String getName() {
        return this.name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getType() {
        return this.type;
    }
    
    public void setType(String type) {
        this.type = type;
    }

	/**
	 * The result is true when both names are null or the names are equal; the type is not
	 * compared.
	 */
	public boolean equals(Object o) {
		
		if (o instanceof ColumnDefInfoVo) {
			
			ColumnDefInfoVo aux = (ColumnDefInfoVo)o;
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
