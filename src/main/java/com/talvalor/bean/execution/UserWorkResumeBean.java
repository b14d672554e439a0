/*
 * Gives the current user's task summaries from TasksListService: ready tasks, acquired tasks, and
 * a map of task lists. Each call uses the bean's environment and the user id from the request, and
 * on a DogmaException records the message and returns an empty collection or map.
 */
package com.talvalor.bean.execution;

import com.talvalor.DogmaException;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.business.execution.TasksListService;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

public class UserWorkResumeBean extends DogmaAbstractBean {

	private static final long serialVersionUID = -7138701507450656270L;

	
	public Collection getUserResumeReady(HttpServletRequest request){
		try {
			return TasksListService.getInstance().getUserResumeReady(this.getEnvironmentId(), getUserData(request).getUserId());
	    } catch (DogmaException e) {
	    	this.addMessage(e);
	        return new ArrayList();
	    }
	}
	
	public Collection getUserResumeAcquired(HttpServletRequest request){
		try {
			return TasksListService.getInstance().getUserResumeAcquired(this.getEnvironmentId(), getUserData(request).getUserId());
	    } catch (DogmaException e) {
	    	this.addMessage(e);
	        return new ArrayList();
	    }
	}
	
	public HashMap getTaskListForUser(HttpServletRequest request){
		try {
			HashMap hash = TasksListService.getInstance().getTaskListForUser(this.getEnvironmentId(), getUserData(request).getUserId());			
			// Key 0 holds a label key instead of display text; it is swapped for the text from
			// LabelManager in the user's label set and language. containsKey(0) autoboxes to
			// Integer, so only an Integer key 0 matches.
			if ( hash.containsKey(0)){
				String noRequiredKey =(String)hash.get(0);
				hash.put(0, LabelManager.getName(getUserData(request).getLabelSetId(), getUserData(request).getLangId(), noRequiredKey));
			} 
			return hash;
	    } catch (DogmaException e) {
	    	this.addMessage(e);
	    	return new HashMap();
	    }
	}
		
}
