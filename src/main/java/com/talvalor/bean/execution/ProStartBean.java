package com.talvalor.bean.execution;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.business.execution.ProcessInstanceService;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.filter.ProStartFilterVo;

import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

/**
 * Bean behind the cancel-process page. It keeps the chosen business entity, the process and the
 * filter between initProToCancel and later paging calls.
 */
public class ProStartBean extends DogmaAbstractNavigationBean{
	
	private ProStartFilterVo filter;

	private Integer busEntId;
	private String txtProId;
	private Integer proId;
	
	private ProcessVo processVo;
	private BusEntityVo busEntityVo;
	
	
	
	
	 //    **********************************
    //         INITIALIZATION METHODS
    //    **********************************
    
    
    /**
     *Inicializa la venta para cancelar el proceso, buscando los datos del proceso como de las entidades comunicadas con el.
     * @param request 
     * @return boolean
     */
    public boolean initProToCancel(HttpServletRequest request) {
    	try {
    		this.busEntId = this.getParInt(request, "txtBusEntId");
    		this.txtProId = this.getParStr(request, "txtProId");
    		// The same request parameter is kept twice: as text for getTxtProId and as an Integer
    		// for the process lookup.
    		this.proId = this.getParInt(request, "txtProId");
	    	this.filter = new ProStartFilterVo();
	    	this.filter.init(request);
	    	this.filter.setBusEntId(busEntId);
	    	
	    	// When no process is found, init returns false before busEntityVo is read, so
	    	// busEntityVo keeps whatever value it had before.
	    	this.processVo = CoreFacade.getInstance().getProcess(this.getEnvId(request), proId, null);
	    	if(this.processVo == null){	
	    		return false;
	    	}
	    	this.busEntityVo = CoreFacade.getInstance().getBusEntity(this.getEnvId(request), busEntId);
			return true;
		} catch (DogmaException e) {
			this.addMessage(e);
			return false;
		}    	
    }
    
    
    /**
     * Establece el filtro de datos a partir de los datos provenientes de un HttpServletRequest.
     * @param request Objeto no nulo con los parámetros de entrada.
     */
    public void setFilter(HttpServletRequest request){
		// The filter is created only in initProToCancel, so calling this first throws
		// NullPointerException.
		filter.setFilter(request);
    }
	
    
    //    **********************************
    //            OPERATION METHODS
    //    **********************************
    
	
    /**
     * Sets the page to show.
     * @param pageToShow 
     * @param request 
     * @return Collection
     */
	@Override
	public Collection gotoPage(int pageToShow, HttpServletRequest request) {
		try{     
            rowsPerPage = Parameters.ROWS_PER_PAGE;
            // Pages count from 1 and the row window is inclusive. For example, page 3 with 20 rows
            // per page gives from 41 and offSet 60.
            Integer offSet = pageToShow * rowsPerPage ;
            Integer from = offSet.intValue() - rowsPerPage + 1;
            NavigationVo navVo = null;
            // busEntId is passed here and was also copied into the filter during init, so both
            // must stay in step.
            navVo = ProcessInstanceService.getInstance().getPagedProToCancel2(from, offSet, this.getEnvId(request), this.busEntId, this.filter);
            
            this.setReachedMax(navVo.hasReachedMax());
            this.totalRecords = navVo.getMaxCount();
            
            fakedPage = false;
            return (Collection)navVo.getData();
        } catch (DogmaException ex) {
        	this.addMessage(ex);
            return new ArrayList();
        }
    }


	/**
	 * Returns the busEntId.
	 * @return Integer
	 */
	public Integer getBusEntId() {
		return busEntId;
	}

	/**
	 * Sets the busEntId.
	 * @param busEntId The busEntId to set
	 */
	public void setBusEntId(Integer busEntId) {
		this.busEntId = busEntId;
	}

	
	
	/**
	 * Returns the txtProId.
	 * @return String
	 */
	public String getTxtProId() {
		return txtProId;
	}

	/**
	 * Sets the txtProId.
	 * @param txtProId The txtProId to set
	 */
	public void setTxtProId(String txtProId) {
		this.txtProId = txtProId;
	}

	
	/**
	 * Returns the processVo.
	 * @return ProcessVo
	 */
	public ProcessVo getProcessVo() {
		return processVo;
	}

	
	/**
	 * Returns the filter.
	 * @return ProStartFilterVo
	 */
	public ProStartFilterVo getFilter() {
		return filter;
	}
	
	/**
	 * Sets the filter.
	 * @param filter The filter to set.
	 */
	public void setFilter(ProStartFilterVo filter) {
		this.filter = filter;
	}


	
	/**
	 * Returns the busEntityVo.
	 * @return BusEntityVo
	 */
	public BusEntityVo getBusEntityVo() {
		return busEntityVo;
	}

		
	
	
}
