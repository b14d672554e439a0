package com.talvalor.bean.query;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.bean.execution.FormBean;
import com.talvalor.bean.execution.ProStartBean;
import com.talvalor.bean.query.geniric.GenericQueryExportBean;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.util.QueryUtil;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Takes care of the Query for the process cancel form
 * 
 */
public class QryProCancelBean extends GenericQueryExportBean implements EventExecuter {
	/**The process start bean**/
	private ProStartBean proStartBean;
	ExecutionVo executionVo = null; 
	
	/**
	 * Keeps the process start bean; the no-argument constructor below leaves it null, so the
	 * getters at the end return null.
	 */
	public QryProCancelBean(ProStartBean proStartBean) {
		super();
		this.proStartBean = proStartBean;		
	}
	public QryProCancelBean() {}
	
	/**
	 * Dispatch loads and excecute de event source
	 */
	@Override
	public void fireEvent(EventVo eventSource,UserData userData ) throws DogmaException{
		// The execution vo is created once and reused, but its query vo is replaced on every call
		// so the event always sees the current query.
		if (this.executionVo== null)
			this.executionVo = new ExecutionVo();
		this.executionVo.setQueryVo( this.getQueryVo() );
		//Set the query Vo in the execution Vo and send it to the event executor
		EventExecutor.getInstance().executeWithTransaction(eventSource, this.executionVo, userData);		
	}
	
	/**
	 * Dispatch loads and excecute the event source Vo with an Entity
	 */
	@Override
	public void fireEvent(EventVo eventSource, UserData userData/*token transaccion*/, HashMap hash) throws DogmaException{
		// The map is ignored; this behaves exactly like the two-argument form.
		fireEvent( eventSource,  userData );		
	}
	
	
	/**
	 * @return always null, this bean keeps no event data
	 */
	@Override
	public BasicVo getEventData() {
		return null;
	}
	
	/**
	 * Does nothing, this bean keeps no event data.
	 */
	@Override
	public void setEventData(BasicVo formVoData) {}
	
	
	/*------------------------------------*/
	/*
	 *Methods for process cancel
	 */
	
	/**Go to page*/
	@Override
	@SuppressWarnings("unchecked")
	public Collection gotoPage(int pageNum,HttpServletRequest request) {
		try {		
			// Cleared first so that a failed query leaves the flag false.
			this.setQueryHasBeenExecuted( false );
			this.rowsPerPage = Parameters.ROWS_PER_PAGE;
			// Both ends are included: page 3 with 20 rows per page gives rows 41 to 60.
			Integer upperValue = (pageNum*rowsPerPage);
			Integer lowerValue = upperValue - rowsPerPage + 1;
			NavigationVo data = null;
			data = CoreFacade.getInstance().getQueryExecutionData(null,getQueryVo().getFilters(),this.getQueryVo(),lowerValue,upperValue,getUserData( request ),false, pageNum, this.rowsPerPage);
			// callGotoPage reads the page count right after this call to check the requested page,
			// so this total must be updated here.
			this.totalRecords = data.getMaxCount();
			this.fakedPage = false;
			Collection col = data.getData();
			this.setQueryHasBeenExecuted( true );
			return col;
		} 
		catch (DogmaException e) {
			// On failure the error becomes a message and an empty list is returned, not null.
			addMessage(e);
			return new ArrayList();
		}
	}
	
	/**
	 * Method for executeOnChange QryPro
	 */
	public void executeOnChange(HttpServletRequest request){
		EventVo eVo  =  new EventVo();
		// Fires event 29 with the filter named by the "filter" request parameter as its source;
		// failures become messages.
		eVo.setEvtId(EventVo.EVENT_QRY_FILTER_CHANGE);
		eVo.setEvtSource( QueryUtil.getFilterById( getQueryVo()/*actual*/, getParStr(request, "filter") ));
		try {			
			this.fireEvent(eVo,getUserData(request));
		} 
		catch (DogmaException e) {
			addMessage(e);
		}
	}
	
	
	
	/**
	* Checks if this query has filters that should be filled but they are not 
	*/
	public boolean queryHasEmptyRequieredFilters(){
		// A null or empty filter list means nothing required is missing; the scan stops at the
		// first required filter that is empty.
		if (this.getQueryVo().getFilters()!=null  && this.getQueryVo().getFilters().size()>0){
			Collection filterCol = null;
			filterCol = this.getQueryVo().getFilters();
			for (Iterator iterator = filterCol.iterator(); iterator.hasNext();) {
				QryColumnFilterVo filter = (QryColumnFilterVo) iterator.next();
				if(filter.isRequiered() && filter.isEmpty() )
					return true;
			}//for
		}//if
		return false;
	};
	
	
	/**
	 * Gets the query Vo for the process cancel Bean
	 * @param request
	 * @return true if the query was found, false otherwise 
	 */
	public boolean getQueryForProCancel (HttpServletRequest request )
	{
		// The environment is set up before the env id is read from the request.
		try {
			//env id
			this.initEnv( request );
			QueryVo proselectQryVo = new QueryVo();
			proselectQryVo.setEnvId(getEnvId(request));
			proselectQryVo.setQryId( getParInt( request, "qryId"));
			HashMap hashMap = FormBean.generateModalEventSourceHashMap(request, null);

			this.setQueryVo(CoreFacade.getInstance().getQueryFor(13,
				null,hashMap,
				proselectQryVo.getEnvId(), proselectQryVo.getQryId(), this.getUserData( request )));
			// A missing query is reported as "msgQryNotFound" instead of an exception.
			if(this.getQueryVo()!=null)
				return true;
			else{ 
				addMessage("msgQryNotFound");
				return false;
			}
		} 
		catch (DogmaException e) {
			addMessage(e);
			return false;
		}
	}
	
	/**
	 * Saves the filter values in cookies
	 */
	public void saveCookieFilters(HttpServletRequest request, HttpServletResponse response ) {
		super.saveCookieFilters( request, response, this.getQueryVo() );
	}
	
	public void setQueryFilter(HttpServletRequest request) {
		super.setQueryFilter( request, this.getQueryVo() );
	}
	
	/**llama al metodo gotoPage*/
	@Override
	public Collection callGotoPage(int pagenum,HttpServletRequest request) {
		EventVo eVo  =  new EventVo();
		eVo.setEvtId(EventVo.EVENT_QRY_FILTER);
		eVo.setEvtSource( getQueryVo() );
		ExecutionVo exeVo = new ExecutionVo();
		exeVo.setQueryVo( this.getQueryVo() );
		try {
			// Event 27 runs before any page is read; if it fails, no page is read and null is
			// returned.
			EventExecutor.getInstance().executeWithTransaction(eVo, exeVo, this.getUserData( request ));				
			boolean pageByRestriction = false;
			int currentPageNum = pagenum;
			int currentPageNumTemp = pagenum;
			Collection resultado = null;
			// A requested page past the last page is read again as the last page. Page 5 with 3
			// total pages reads page 5, then page 3. The loop ends once page 1 is read.
			do{
				if(pageByRestriction) 
					currentPageNum = currentPageNumTemp;
				resultado = this.gotoPage(currentPageNum,request);
				currentPageNumTemp = this.getTotalPages();
				//Si la página actual es mayor a las total de páginas entonces voy a la ultima
				pageByRestriction = (currentPageNum > currentPageNumTemp )? true:false;				
			}while(currentPageNum!=1 && pageByRestriction);
			// Stores the page actually shown, which may be lower than the one requested.
			this.pageNum = currentPageNum;
		return resultado;
		} 
		catch (DogmaException e) {
			this.addMessage(e);
			return null;
		}	
	}
	public String getTxtProId() {
		// Null when the bean was built without a process start bean.
		if(proStartBean!=null)
			return proStartBean.getTxtProId();
		return null;
	}
	public Integer getBusEntId() {
		// Null when the bean was built without a process start bean.
		if(proStartBean!=null)
			return proStartBean.getBusEntId();
		return null;
	}
}
