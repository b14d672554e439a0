/*
 * Holds only a column name and serves as one entry in the column lists of BDIndexVo and
 * BDConstraintVo.
 */
package com.talvalor.vo.tablesGen;

import java.io.Serializable;

public class BDRefColumnVo implements Serializable {
	
	private static final long serialVersionUID = 8950496351754140188L;
	
	private String name;
	
	public BDRefColumnVo(){

	}
	public BDRefColumnVo(String name){
	
		this.name = name;
		
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

}
