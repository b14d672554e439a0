/*
 * Holds one row linking a pool to a versioned element within an environment, as a value object
 * built on BasicVo. Each field has a plain getter and setter, plus a setXxxCmp variant that
 * assigns only when the value really changes and then calls setEntitySyncType(3). equals and
 * hashCode use only the five id fields, so two objects with the same ids count as one entry in
 * hash-based collections. isSame goes further: it also compares the evaluation condition, the SQL
 * text and the doc text. Neither comparison looks at the registration fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;
import java.util.Objects;

public abstract class AbstractProElePoolVo extends BasicVo{
   
    /**
     * envId, proId, proVerId, proEleId and poolId together form the identity that equals and
     * hashCode compare.
     */
    private Integer    envId;    
    private Integer    proId;    
    private Integer    proVerId;    
    private Integer    proEleId;    
    private Integer    poolId;    
    /**
     * proElePoolEvalCond, proElePoolEvalSql and proElePoolDoc are compared by isSame but not by
     * equals, so changing them keeps an object equal to its old copy.
     */
    private String    proElePoolEvalCond;    
    private String    proElePoolEvalSql;    
    /**
     * regUser, regStatus and regDate are left out of both equals and isSame.
     */
    private String    regUser;    
    private Integer    regStatus;    
    private Date    regDate;    
    private String    proElePoolDoc;    

    public Integer getEnvId() {
        return envId;
	  }

    /**
     * Plain setter: it assigns without comparing and never calls setEntitySyncType, so it suits
     * initial loading where no change should be recorded.
     */
    public void setEnvId(Integer value) {
        this.envId = value;
	  }
    
    
    /**
     * Null-safe change check; setEntitySyncType(3) runs only after a real change. Traces: stored
     * 5, new 5 returns early; stored 5, new null assigns null and marks; stored null, new null
     * returns; stored null, new 7 assigns and marks.
     */
    public void setEnvIdCmp(Integer value){
        if(this.envId!=null){
            if(this.envId.equals(value)){
                return;
            }else{
                this.envId = value;
            }
        }else if(value == null){
            return ;
        }else{
            this.envId = value;
        }
        setEntitySyncType(3);
    }
    
    public Integer getProId() {
        return proId;
	  }

    public void setProId(Integer value) {
        this.proId = value;
	  }
    
    
    public void setProIdCmp(Integer value){
        if(this.proId!=null){
            if(this.proId.equals(value)){
                return;
            }else{
                this.proId = value;
            }
        }else if(value == null){
            return ;
        }else{
            this.proId = value;
        }
        setEntitySyncType(3);
    }
    
    public Integer getProVerId() {
        return proVerId;
	  }

    public void setProVerId(Integer value) {
        this.proVerId = value;
	  }
    
    
    public void setProVerIdCmp(Integer value){
        if(this.proVerId!=null){
            if(this.proVerId.equals(value)){
                return;
            }else{
                this.proVerId = value;
            }
        }else if(value == null){
            return ;
        }else{
            this.proVerId = value;
        }
        setEntitySyncType(3);
    }
    
    public Integer getProEleId() {
        return proEleId;
	  }

    public void setProEleId(Integer value) {
        this.proEleId = value;
	  }
    
    
    public void setProEleIdCmp(Integer value){
        if(this.proEleId!=null){
            if(this.proEleId.equals(value)){
                return;
            }else{
                this.proEleId = value;
            }
        }else if(value == null){
            return ;
        }else{
            this.proEleId = value;
        }
        setEntitySyncType(3);
    }
    
    public Integer getPoolId() {
        return poolId;
	  }

    public void setPoolId(Integer value) {
        this.poolId = value;
	  }
    
    
    public void setPoolIdCmp(Integer value){
        if(this.poolId!=null){
            if(this.poolId.equals(value)){
                return;
            }else{
                this.poolId = value;
            }
        }else if(value == null){
            return ;
        }else{
            this.poolId = value;
        }
        setEntitySyncType(3);
    }
    
    public String getProElePoolEvalCond() {
        return proElePoolEvalCond;
	  }

    public void setProElePoolEvalCond(String value) {
        this.proElePoolEvalCond = value;
	  }
    
    
    public void setProElePoolEvalCondCmp(String value){
        if(this.proElePoolEvalCond!=null){
            if(this.proElePoolEvalCond.equals(value)){
                return;
            }else{
                this.proElePoolEvalCond = value;
            }
        }else if(value == null){
            return ;
        }else{
            this.proElePoolEvalCond = value;
        }
        setEntitySyncType(3);
    }
    
    public String getProElePoolEvalSql() {
        return proElePoolEvalSql;
	  }

    public void setProElePoolEvalSql(String value) {
        this.proElePoolEvalSql = value;
	  }
    
    
    public void setProElePoolEvalSqlCmp(String value){
        if(this.proElePoolEvalSql!=null){
            if(this.proElePoolEvalSql.equals(value)){
                return;
            }else{
                this.proElePoolEvalSql = value;
            }
        }else if(value == null){
            return ;
        }else{
            this.proElePoolEvalSql = value;
        }
        setEntitySyncType(3);
    }
    
    public String getRegUser() {
        return regUser;
	  }

    public void setRegUser(String value) {
        this.regUser = value;
	  }
    
    
    public void setRegUserCmp(String value){
        if(this.regUser!=null){
            if(this.regUser.equals(value)){
                return;
            }else{
                this.regUser = value;
            }
        }else if(value == null){
            return ;
        }else{
            this.regUser = value;
        }
        setEntitySyncType(3);
    }
    
    /**
     * Overrides a getRegStatus declared in a supertype, so code that holds a BasicVo reads this
     * field.
     */
    @Override
	public Integer getRegStatus() {
        return regStatus;
	  }

    public void setRegStatus(Integer value) {
        this.regStatus = value;
	  }
    
    
    public void setRegStatusCmp(Integer value){
        if(this.regStatus!=null){
            if(this.regStatus.equals(value)){
                return;
            }else{
                this.regStatus = value;
            }
        }else if(value == null){
            return ;
        }else{
            this.regStatus = value;
        }
        setEntitySyncType(3);
    }
    
    public Date getRegDate() {
        return regDate;
	  }

    public void setRegDate(Date value) {
        this.regDate = value;
	  }
    
    
    public void setRegDateCmp(Date value){
        if(this.regDate!=null){
            if(this.regDate.equals(value)){
                return;
            }else{
                this.regDate = value;
            }
        }else if(value == null){
            return ;
        }else{
            this.regDate = value;
        }
        setEntitySyncType(3);
    }
    
    public String getProElePoolDoc() {
        return proElePoolDoc;
	  }

    public void setProElePoolDoc(String value) {
        this.proElePoolDoc = value;
	  }
    
    
    public void setProElePoolDocCmp(String value){
        if(this.proElePoolDoc!=null){
            if(this.proElePoolDoc.equals(value)){
                return;
            }else{
                this.proElePoolDoc = value;
            }
        }else if(value == null){
            return ;
        }else{
            this.proElePoolDoc = value;
        }
        setEntitySyncType(3);
    }
    
    /**
     * A null argument, or an object that is not this type, fails the instanceof test and gives
     * false. Any subclass with the same five ids is equal.
     */
    @Override
    public boolean equals(Object obj) {
       if(!(obj instanceof AbstractProElePoolVo)){
			return false;
		}
		AbstractProElePoolVo other=(AbstractProElePoolVo)obj;
		// A field matches when both references are identical, which includes both being null, or
		// when Integer.equals says so. Example: this 4 and other null gives different references
		// and 4.equals(null) is false, so the result is false. Two separately boxed 200s may be
		// different references, but equals returns true, so the check passes.
		if(getEnvId()!=other.getEnvId()&&(getEnvId()==null||(getEnvId()!=null&&!getEnvId().equals(other.getEnvId())))){
			return false;
		}
		if(getProId()!=other.getProId()&&(getProId()==null||(getProId()!=null&&!getProId().equals(other.getProId())))){
			return false;
		}
		if(getProVerId()!=other.getProVerId()&&(getProVerId()==null||(getProVerId()!=null&&!getProVerId().equals(other.getProVerId())))){
			return false;
		}
		if(getProEleId()!=other.getProEleId()&&(getProEleId()==null||(getProEleId()!=null&&!getProEleId().equals(other.getProEleId())))){
			return false;
		}
		if(getPoolId()!=other.getPoolId()&&(getPoolId()==null||(getPoolId()!=null&&!getPoolId().equals(other.getPoolId())))){
			return false;
		}
        return true;
    }
    
    /**
     * Hashes the same five fields that equals compares, so equal objects always produce the same
     * hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getEnvId(), getProId(), getProVerId(), getProEleId(), getPoolId());
    }
    
    /**
     * Stricter than equals: a false result here with equals true means the ids match but the
     * stored content differs.
     */
    @Override
    public boolean isSame(Object obj) {
       if(!(obj instanceof AbstractProElePoolVo)){
			return false;
		}
		AbstractProElePoolVo other=(AbstractProElePoolVo)obj;
		if(getEnvId()!=other.getEnvId()&&(getEnvId()==null||(getEnvId()!=null&&!getEnvId().equals(other.getEnvId())))){
			return false;
		}
		if(getProId()!=other.getProId()&&(getProId()==null||(getProId()!=null&&!getProId().equals(other.getProId())))){
			return false;
		}
		if(getProVerId()!=other.getProVerId()&&(getProVerId()==null||(getProVerId()!=null&&!getProVerId().equals(other.getProVerId())))){
			return false;
		}
		if(getProEleId()!=other.getProEleId()&&(getProEleId()==null||(getProEleId()!=null&&!getProEleId().equals(other.getProEleId())))){
			return false;
		}
		if(getPoolId()!=other.getPoolId()&&(getPoolId()==null||(getPoolId()!=null&&!getPoolId().equals(other.getPoolId())))){
			return false;
		}
		// Same null-safe pattern as the id checks, applied to the String fields. String.equals is
		// case-sensitive, so an evaluation condition that differs only in letter case counts as
		// different.
		if(getProElePoolEvalCond()!=other.getProElePoolEvalCond()&&(getProElePoolEvalCond()==null||(getProElePoolEvalCond()!=null&&!getProElePoolEvalCond().equals(other.getProElePoolEvalCond())))){
			return false;
		}
		if(getProElePoolEvalSql()!=other.getProElePoolEvalSql()&&(getProElePoolEvalSql()==null||(getProElePoolEvalSql()!=null&&!getProElePoolEvalSql().equals(other.getProElePoolEvalSql())))){
			return false;
		}
		if(getProElePoolDoc()!=other.getProElePoolDoc()&&(getProElePoolDoc()==null||(getProElePoolDoc()!=null&&!getProElePoolDoc().equals(other.getProElePoolDoc())))){
			return false;
		}
        return true;
    }
}
