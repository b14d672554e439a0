package com.talvalor.busClass.object.def;

import com.talvalor.UserData;
import com.talvalor.busClass.object.BusClaObject;

/**
 * This abstract class represents the definition object.
 */
public abstract class BusClaObjectDef extends BusClaObject {

    private static final long serialVersionUID = -3574870370456933794L;

    /*
     * Attribute for the envId of the object.
     */
    private Integer envId;

    public BusClaObjectDef(UserData userData) {
        super(userData);
    }

    @Override
    protected UserData getUserData(){
        return super.getUserData();
    }
    
    /**
     * Definitions keep their own envId and override these accessors instead of using the
     * superclass ones.
     */
    @Override
    protected Integer getEnvId() {
        return this.envId;
    }

    @Override
    protected void setEnvId(Integer envId) {
        this.envId = envId;
    }
}
