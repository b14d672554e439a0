package com.talvalor.bean;

import biz.lanrevik.apia.exception.ApiaException;
import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.DogmaException;
import com.talvalor.bi.BIEngine;
import com.talvalor.vo.gen.BasicVo;
import com.st.mvc.bean.NavigationBean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/**
* Abstract parent class for navigation beans (that show a list of entity
* instances). Implements methods to navigate.
*/

public abstract class DogmaAbstractNavigationBean 
    extends DogmaAbstractBean 
    implements NavigationBean {
    
    /**
    *Page held within navigation.
    */
    public int pageNum = 0;

    /**
     * getTotalPages divides this by rowsPerPage, so the page counts used by next() and
     * callGotoPage depend on whatever value is in place when they run.
     */
    public int totalRecords = 0;
        
    /**
    *Amount of rows displayed per page.
    */
    public int rowsPerPage = 0;

    public boolean fakedPage = false;
        
    /**
    *Entity collection to be displayed in page.
    */
    protected Collection<? extends BasicVo> list;

    /**
    *Flag for indicating max number of rows is reached.
    */
    public boolean reachedMax = false;
    
    /**
    *Returns the entity collection to be displayed in page.
    */    
    public Collection<? extends BasicVo> getList() {
        return this.list;
    }
    
    /**
    *Sets amount of rows per page.<br>
    *Takes the value from request parameter showRegs.<br>
    *If there's no parameter in request, default value is leaved.
    */
    public void setShowRegs(HttpServletRequest request) {
        // Any failure, including a missing parameter (parseInt(null) throws
        // NumberFormatException), leaves rowsPerPage unchanged.
        try {
            rowsPerPage = Integer.parseInt(request.getParameter("showRegs"));
        } catch (Exception e) { }
    }

    /**
    *   Shows first page
    */
    @Override
    public void first(HttpServletRequest request) {
        this.pageNum = 1;
        list = callGotoPage(this.pageNum, request);
    }

    /**
    *   Shows last page
    */
    @Override
    public void last(HttpServletRequest request) {
        // The total comes from the hidTotalRecords request parameter, and a missing or non-numeric
        // value throws. Example: 45 records at 10 rows gives 4 full pages plus a remainder, so the
        // last page is 5.
        totalRecords = Integer.parseInt(request.getParameter("hidTotalRecords"));
        int lastPageNum = totalRecords / rowsPerPage;
        if (totalRecords % rowsPerPage != 0)
            lastPageNum += 1;
		
        this.pageNum = lastPageNum;
        list = callGotoPage(this.pageNum, request);
    }

    /**
    *   Shows next page in navigation.
    */    
    @Override
    public void next(HttpServletRequest request, int numOfPages) {
        // totalRecords is refreshed from the request before getTotalPages is called, so the upper
        // bound uses that count. numOfPages is the current page, and the result stays on the last
        // page rather than moving past it.
        totalRecords = Integer.parseInt(request.getParameter("hidTotalRecords"));
        this.pageNum = numOfPages;
        if (this.pageNum < this.getTotalPages())
            this.pageNum += 1;
			
        list = callGotoPage(this.pageNum, request);
    }

    /**
    *   Shows prev page in navigation.
    */
    @Override
    public void prev(HttpServletRequest request, int numOfPages) {
        // Stops at page 1. totalRecords is not reread here.
        this.pageNum = numOfPages;		
        if (this.pageNum > 1)
            this.pageNum--;
			
        list = callGotoPage(this.pageNum, request);
    }

    /**
    *   Resets values and go to page.
    */
    public void refresh(HttpServletRequest request, int numOfPages) {
        this.pageNum = numOfPages;        
        // A page below 1, such as 0 or a negative number, restarts from the first page.
        if (this.pageNum < 1)
            this.first(request);
        else
            list = callGotoPage(this.pageNum, request);
	   }
    
    /**
    *Implementation for navigating to a particular page.
    */
    public abstract Collection gotoPage(int numberPage, HttpServletRequest request);

    /**
    *Goes to requested page and if is empty page, reduces to maximum page
    *containing data.
    */    
    public Collection callGotoPage(int numberPageReq, HttpServletRequest request) {
        // Fetches the requested page and, if the page count read after the fetch is smaller,
        // fetches again at that count. Example: asking for page 5 when there are 3 pages loads
        // page 5, then page 3. The loop stops once the page is in range or is page 1.
        Collection l = null;
        int numPage = numberPageReq;
        int maxTotalPages = numberPageReq;
        boolean goesBeyond = false;
        do {
            if (goesBeyond)
                numPage = maxTotalPages;
            l = this.gotoPage(numPage, request);
            maxTotalPages = this.getTotalPages();
            // Uses the total read after gotoPage returned, not the one in place before the call.
            goesBeyond = (numPage > maxTotalPages);
        } while ((numPage != 1) && goesBeyond);
        // only updated with the page actually shown
        pageNum = numPage;
        return l;
    }

    /**
    *   Refresh data and go to page.
    */
    public void refresh(HttpServletRequest request) {
        // Unlike gotoPageNumber, this clamps pages below 1 to 1 before fetching.
        if (pageNum < 1)
            pageNum = 1;
        list = callGotoPage(pageNum, request);
    }

    /**
    *   Goes to the given page number.
    */
    public void gotoPageNumber(int numberPage, HttpServletRequest request) {
        // No lower bound is applied here; callGotoPage only reduces pages that exceed the total.
        this.pageNum = numberPage;
        list = callGotoPage(this.pageNum, request);
	}

    /**
    *Returns pageNum.
    */
    @Override
    public int getPageNumber() {
        return pageNum;
    }

    /**
    *Returns total pages in navigation.
    */
    @Override
    public int getTotalPages() {
        // Ceiling division, so rowsPerPage must be non-zero. Examples: 45 records at 10 rows gives
        // 5 pages, 40 gives 4, and 0 records gives 0.
        int totalPages = totalRecords / rowsPerPage;
        if (totalRecords % rowsPerPage != 0) totalPages += 1;
        return totalPages;
    }

    /**
    *Returns total rows in navigation.
    */
    @Override
    public int getTotalRows() {
        return totalRecords;
    }

    /**
    *Returns flag for indicating max number of rows is reached.
    */
    public boolean hasReachedMax() {
        return reachedMax;
    }

    /**
    *Sets flag for indicating max number of rows is reached.
    */
    public void setReachedMax(boolean reachedMax) {
        this.reachedMax = reachedMax;
    }

    /**
    *Gets the number of rows per page selected.
    */
    public int getRowsPerPage() {
        return this.rowsPerPage;
    }
        
    //maps the BI configuration error number to a message key
	public String getBIErrMsg() {
        int biConfErrNum = BIEngine.getBIConfErrorNumber();
        // Fallback key for any error number not listed below.
        String keyName = "msgDwNoSpecError";
        if (biConfErrNum == 1) 
            keyName = "msgBIImplNotFound";
        else if (biConfErrNum == 2)
            keyName = "msgBIWrngImpl";
        else if (biConfErrNum == 3)
            keyName = "msgBIUrlNotFound";
        else if (biConfErrNum == 4)
            keyName = "msgBIPwdNotFound";
        else if (biConfErrNum == 5)
            keyName = "msgBIUsrNotFound";	
        else if (biConfErrNum == 15)
            keyName = "msgBIUrlNotCorWithImpl";
        else if (biConfErrNum == 16)
            keyName = "msgErrSchNotExist";
        else if (biConfErrNum == 17)
            keyName = "msgErrCbeNotExist";
        else if (biConfErrNum == 19)
            keyName = "msgBiErrConBiDbWithPar";		
            
        return keyName;
    }
	
    /**
    *Processes all messages to be exposed to the View
    * @param msgs a Collection of messages which are to be sorted and displayed
    * @param okMsgKey the key of the message to be shown if everything went OK
    * @param numTrxDoneKey the key of the number of transactions done
    * @param notOKFirstGroupKey the key of the first group of messages which couldn't be successful
    * @param notOKSecondGroupKey the key of the second group of messages which couldn't be successful
    * @throws DogmaException 
    */
	public void processMessages(Collection<Object> msgs, String okMsgKey, String numTrxDoneKey, String notOKFirstGroupKey, String notOKSecondGroupKey) throws com.talvalor.DogmaException {
		
		// Expected layout of msgs: element 0 and element 1 are collections of Strings and
		// DogmaExceptions, and every later element is an Integer. Any other type there throws
		// ClassCastException. When several later elements exist, the last one sets the count.
		Iterator<Object> it = null;
		Collection<Object> auxColObj = null;
		Iterator<Object> aux1ColObj = null;

		String firstGroupStr = "";
		String secondGroupStr = "";
		Integer numTrxDone = 0;
		
		boolean hasErrors = false;
		
		/*
		 groups:
		 0 -> first group of items (strings or errors)
		 1 -> second group of items (strings or errors)
		 2 and later -> amount of transactions done
		*/
		int currGroup = 0; 		
		
		if ((msgs != null) && (msgs.size() > 0)) {
			it = msgs.iterator();
			Object currElemInGroup = null;
			boolean firstElementInGroup = false;
			
			while (it.hasNext()) {
				// Reset for each outer element, so each group starts its own comma list.
				firstElementInGroup = true;
								
				if (currGroup < 2) {
					//only must process data from first and second group							
					auxColObj = (Collection<Object>) it.next();
					
						aux1ColObj = auxColObj.iterator();

						while (aux1ColObj.hasNext()) {
							currElemInGroup = aux1ColObj.next();						
							
							if (currGroup == 0) { 
								// Strings in a group are joined with ", ". For example, "3" and
								// "7" become "3, 7". Elements that are neither String nor
								// DogmaException are ignored.
								if ((currElemInGroup instanceof String) && firstElementInGroup){
									//first element of the group
									firstGroupStr = (String) currElemInGroup;
									firstElementInGroup = false;
								} else if ((currElemInGroup instanceof String) && !firstElementInGroup) {
									//add the rest of the list
									//add comma to current list of numbers:						
									firstGroupStr = firstGroupStr + ", " + currElemInGroup;
								}
								else if (currElemInGroup instanceof DogmaException) {									
									// A single DogmaException in either group suppresses the whole
									// summary below, so only the errors are added.
									hasErrors = true;
									this.addMessage((DogmaException) currElemInGroup);
								}
							} else { //second group
								if ((currElemInGroup instanceof String) && firstElementInGroup){
									//first element of the group
									secondGroupStr = (String) currElemInGroup;
									firstElementInGroup = false;									
								} else if ((currElemInGroup instanceof String) && !firstElementInGroup) {
									//add the rest of the list
									//add comma to current list of numbers:						
									secondGroupStr = secondGroupStr + ", " + currElemInGroup;									
								}
								else if (currElemInGroup instanceof DogmaException) {
									hasErrors = true;												
									// is an error message, put it;									
									this.addMessage((DogmaException) currElemInGroup);
								}	
							}
						}
				} else { //last group
					
					//has only number element
					 numTrxDone = (Integer) it.next();
				}
				currGroup += 1;
			}
			
			// Messages are added in this order: OK message, transaction count, first group list,
			// second group list. A list is added only when its group has at least one String.
			if (!hasErrors) {

				Collection<Object> trxDoneParam = new ArrayList<Object>();
				trxDoneParam.add(numTrxDone);
				
				this.addMessage(okMsgKey);
				this.addMessage(new DogmaException(numTrxDoneKey, trxDoneParam)); 
				
				if ((firstGroupStr != null) && (!"".equals(firstGroupStr))) {
					//at least one item could not be successful:

					Collection<Object> firstGroupParam = new ArrayList<Object>();
					firstGroupParam.add(firstGroupStr);					
					
					this.addMessage(new DogmaException(notOKFirstGroupKey, firstGroupParam)); 
				}

				if ((secondGroupStr != null) && (!"".equals(secondGroupStr))) {
					//at least one item could not be successful:

					Collection<Object> secondGroupParam = new ArrayList<Object>();
					secondGroupParam.add(secondGroupStr);					
					
					this.addMessage(new DogmaException(notOKSecondGroupKey, secondGroupParam));
				}
			}
			
		} else {
			// Only a null or empty msgs marks the operation complete here. The success path above
			// does not call setOperationComplete.
			this.setOperationComplete();
		}
	}//processMessages

    /**
    * Convierte el resultado de la eliminaci&oacute;n en una colecci&oacute;n de mensajes.
    * @param results VO que describe los resultados de la eliminaci&oacute;n.
    */
	public Collection<Object> convertDeleteResult(DeleteResultVo results) {
		// Slot order (dependency results, permission results, amount deleted) matches the
		// three-slot layout processMessages reads.
		Collection<Object> msgs = new ArrayList<Object>();
		msgs.add(results.getCantDeleteDeps());
		msgs.add(results.getCantDeletePerm());
		msgs.add(results.getAmountDeleted());
		return msgs;
	}	
	
    /**
    * Procesa el resultado de la eliminaci&oacute;n colocando en el Bean los mensajes de respuesta para la vista.<br>
    * En base al resultado se invoca a <code>setOperationComplete</code> de ser correspondiente.<br>
    * @param results VO que describe los resultados de la eliminaci&oacute;n.
    */
	public void processDeleteResult(DeleteResultVo results) {
        Collection<Object> msgs = convertDeleteResult(results);
        if (CollectionUtil.notEmpty(msgs)) {  	
        	String auxStr = "";
        	boolean firstTime = true;
        	Collection<Object> flatMsgs = new ArrayList<Object>();
        	for (Object topElem : msgs) {
        		if (topElem instanceof Collection)
        			flatMsgs.addAll((Collection<?>) topElem);
        		else
        			flatMsgs.add(topElem);
        	}
        	Iterator<Object> it = flatMsgs.iterator();
        	Object currElemInGroup = null;
			while (it.hasNext()) {
				currElemInGroup = it.next();
				// Elements inside the top-level collections are inspected. Strings are joined with ", ",
				// DogmaExceptions are added directly, and anything else is skipped.
				if ((currElemInGroup instanceof String) && firstTime){
					//get first element
					auxStr = (String) currElemInGroup;
					firstTime = false;									
				} else if ((currElemInGroup instanceof String) && !firstTime) {
					//add the rest of the list
					//add comma to current list of numbers:						
					auxStr = auxStr + ", " + currElemInGroup;
				}
				else if (currElemInGroup instanceof DogmaException) {									
					this.addMessage((DogmaException) currElemInGroup);
				}
			}

			//add the group collection to the list
			if (!auxStr.equals("")) {							
				Collection<Object> applyNoDeletedParam = new ArrayList<Object>();
				applyNoDeletedParam.add(auxStr);
				// The joined strings are passed as the single parameter of this message key.
				this.addMessage(new DogmaException("msgAmbLisNoPueBorIni", applyNoDeletedParam));							
			}
        }
		
		//add messages to bean
		if (!results.isDoneOk()) {			
           // This is added after any messages listed above. The operation is marked complete only
           // when the delete reports done OK.
           this.addMessage(new ApiaException("MSG_CANT_DEL_DUE_TO_DEPS", true));
		} else												
			this.setOperationComplete();		
	}//processDeleteResult
}
