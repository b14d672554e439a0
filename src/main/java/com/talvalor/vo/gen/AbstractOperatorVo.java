/*
 * Holds an operator record with an id, a name and a description. Each field has a plain setter and
 * a Cmp setter, and the Cmp setter calls the inherited setEntitySyncType(3) only when the value
 * really changes. equals matches on opeId alone, while isSame compares all three fields.
 */
package com.talvalor.vo.gen;

public abstract class AbstractOperatorVo extends com.talvalor.vo.gen.BasicVo {

	private Integer opeId;
	private String opeName;
	private String opeDesc;

	public Integer getOpeId() {return opeId;}
	public void setOpeId(Integer value) {opeId=value; }
	/**
	 * A change is a null/non-null switch or two non-null values that are not equal; for example, 4
	 * to 4 sets nothing, and 4 to null sets sync type 3.
	 */
	public void setOpeIdCmp(Integer value) {
		if(opeId != null) {
			if(!opeId.equals(value)) {
				opeId=value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null) {
				opeId=value;
				setEntitySyncType(3);
			}
		}
	}

	public String getOpeName() {return opeName;}
	public void setOpeName(String value) {opeName=value; }
	public void setOpeNameCmp(String value) {
		if(opeName != null) {
			if(!opeName.equals(value)) {
				opeName=value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null) {
				opeName=value;
				setEntitySyncType(3);
			}
		}
	}

	public String getOpeDesc() {return opeDesc;}
	public void setOpeDesc(String value) {opeDesc=value; }
	public void setOpeDescCmp(String value) {
		if(opeDesc != null) {
			if(!opeDesc.equals(value)) {
				opeDesc=value;
				setEntitySyncType(3);
			}
		} else {
			if(value != null) {
				opeDesc=value;
				setEntitySyncType(3);
			}
		}
	}

	@Override
	public boolean equals(Object obj) {
		// Only opeId decides equality, so operators with the same id but different names or
		// descriptions are equal.
		if(obj instanceof AbstractOperatorVo) {
			AbstractOperatorVo c = (AbstractOperatorVo)obj;
			if(!(getOpeId() == c.getOpeId()||(getOpeId()!=null&&getOpeId().equals(c.getOpeId())))) return false;
			return true;
		}
		return false;
	}
	@Override
	public boolean isSame(Object obj) {
		// Every field must match, with null matching null, so a renamed operator is equal but not
		// same.
		if(obj instanceof AbstractOperatorVo) {
			AbstractOperatorVo c = (AbstractOperatorVo)obj;
			if(!(getOpeId() == c.getOpeId()||(getOpeId()!=null&&getOpeId().equals(c.getOpeId())))) return false;
			if(!(getOpeName() == c.getOpeName()||(getOpeName()!=null&&getOpeName().equals(c.getOpeName())))) return false;
			if(!(getOpeDesc() == c.getOpeDesc()||(getOpeDesc()!=null&&getOpeDesc().equals(c.getOpeDesc())))) return false;
			return true;
		}
		return false;
	}

}
