/*
 * Records and removes which notifications the user has read, through UsrNotificationReadService.
 * Each call builds a UsrNotReadVo per notification with its id, the user login and the environment
 * id from the request. addReadNots stores only notifications not yet read and delReadNots removes
 * only those already read. Success marks the operation complete and returns true; a DogmaException
 * is recorded and returns false. The bean does no paging: gotoPage returns null.
 */
package com.talvalor.bean.execution;

import com.talvalor.DogmaException;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.business.execution.UsrNotificationReadService;
import com.talvalor.vo.NotificationVo;
import com.talvalor.vo.UsrNotReadVo;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public class UsrNotificationReadBean extends DogmaAbstractNavigationBean{
	
	private UsrNotReadVo notReadVo;

	public UsrNotificationReadBean() {
    }
    
    @Override
    public Collection gotoPage(int i, HttpServletRequest request) {
        return null;
    }

	public boolean addReadNot(HttpServletRequest request, Integer notId) {
	       try {
	    	   UsrNotReadVo notification = new UsrNotReadVo();
	    	   // With no id given, it is read from the "messageId" parameter; a missing or
	    	   // non-numeric value throws NumberFormatException, which is not caught here.
	    	   if (notId==null) {
	    		   notification.setNotId((Integer.valueOf(request.getParameter("messageId"))));
	    	   }else {
	    		   notification.setNotId((notId));
	    	   }
	    	   notification.setUsrLogin(this.getUserId(request));
	    	   notification.setEnvId(this.getEnvId(request));
	    	   UsrNotificationReadService.getInstance().addUsrNotRead(notification, getUserId(request));	    	   
	           setOperationComplete();
	           return true;
	       } catch (DogmaException ex) { this.addMessage(ex);
	       	   return false;
	       }
	}	

	public boolean addReadNots(HttpServletRequest request, Collection notifications) {
	       try {
	    	   
				// A DogmaException stops the loop, so notifications handled before it keep their
				// new state.
				for (NotificationVo not: (Collection<NotificationVo>)notifications) {
				  UsrNotReadVo notification = new UsrNotReadVo();		
				  notification.setNotId(not.getNotId());
				  notification.setUsrLogin(this.getUserId(request));
				  notification.setEnvId(this.getEnvId(request));
				  // The read flag is checked, so notifications already marked read are not sent
				  // again.
				  if (!not.isAlreadyRead()) {
					  UsrNotificationReadService.getInstance().addUsrNotRead(notification, getUserId(request));
				  }
				}  	    	   
	          setOperationComplete();
	          return true;
	       } catch (DogmaException ex) { 
	    	   this.addMessage(ex);
	    	   return false;
	       }
	}

	public boolean delReadNots(HttpServletRequest request, Collection notifications) {
	       try {
	    	   
				for (NotificationVo not: (Collection<NotificationVo>)notifications) {
				  UsrNotReadVo notification = new UsrNotReadVo();		
				  notification.setNotId(not.getNotId());
				  notification.setUsrLogin(this.getUserId(request));
				  notification.setEnvId(this.getEnvId(request));
				  // Only notifications flagged as read are removed; the others are skipped.
				  if (not.isAlreadyRead()) {
					  UsrNotificationReadService.getInstance().removeUsrNotRead(notification, getUserId(request));
				  }
				}  	    	   
	          setOperationComplete();
	          return true;
	       } catch (DogmaException ex) { 
	    	   this.addMessage(ex);
	    	   return false;
	       }
	}	
	

}
