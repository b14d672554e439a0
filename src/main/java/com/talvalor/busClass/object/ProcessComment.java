package com.talvalor.busClass.object;

import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.def.BusClaObjDefFactory;
import com.talvalor.busClass.object.def.TaskDef;
import com.talvalor.dao.ProEleInstanceDAO;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProInstCommentVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.Date;

/**
 * @stereotype represents a comment made over the process. 
 * It is created every time a comment finder returns any information. 
 */
public class ProcessComment extends BusClaObject
{
	private static final long serialVersionUID = 5027672003955379184L;
	private ProInstCommentVo commentVo;
    private DBConnection     connection;
    private DBConnection     secondaryConnection;
    
    /**
     * Package-private constructor. connection serves the task and element-instance lookups;
     * secondaryConnection is only passed on when building the pool group.
     */
    ProcessComment ( DBConnection connection, DBConnection secondaryConnection, ProInstCommentVo commentVo, UserData ud)
    {
    	super( ud );
        this.commentVo = commentVo;
        this.connection = connection;
        this.secondaryConnection = secondaryConnection;
    }
    
    /**
	 * Retrieves the comment itself
	 */
	
    public String getComment()
    {
    	return commentVo.getProInstComment();
    }
    
    /**
     * Retrieves the pool where the comment was made over
     */
    public String getPoolName()
    {
    	return commentVo.getPoolName();
    }

    /**
     * Retrieves the task name where the comment was made
     */
    
    public String getTaskName()
    {
    	return commentVo.getTskName();
    }
    
    /**
     * Retrieves the comment date
     */
    
    public Date getCommentDate()
    {
    	return commentVo.getRegDate();
    }
    
    /**
     * retrieves the user Id
     */

    public String getCommentUser()
    {
    	return commentVo.getRegUser();
    }
    
    /**
     * Marks a comment
     *
     */
    public void markComment() 
    {
    	// Flag 1 marks and 0 unmarks. Only the in-memory comment value object changes here.
    	commentVo.setProInstCommFlag( 1 );
    }

    /**
     * Unmarks a comment
     *
     */
    public void unMarkComment()
    {
    	commentVo.setProInstCommFlag( 0 ); 
    }
    
    /**
     * Retrieves the task where the comment was made
     */
    
    public TaskDef getTask()
    throws BusClassException
    {
    	// The task definition is looked up by the comment's task name within the comment's
    	// environment.
    	return BusClaObjDefFactory.getTaskDef( connection, commentVo.getEnvId(), commentVo.getTskName() );
    }
    
    /**
     * Retrieves the pool where the comment was made.
     * 
     */

    public Group getPool()
    throws BusClassException
    {
        try{
    		// The pool id is not on the comment. It comes from loading the process element
    		// instance by environment, process instance and element instance ids. DAO failures
    		// surface as BusClassException.
    		ProEleInstanceVo proEleInstanceVo = ProEleInstanceDAO.getInstance().getProEleInstanceVo( connection, commentVo.getEnvId(), commentVo.getProInstId(), commentVo.getProEleInstId() );
    		return BusClaObjFactory.getGroup( connection, secondaryConnection, proEleInstanceVo.getPoolId());
      	}
      	catch(DAOException e){
      		throw new BusClassException(e);
      	}
    }
}
