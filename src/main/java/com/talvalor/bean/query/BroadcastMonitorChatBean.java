/*
 * Lists, pages, deletes and opens broadcast messages taken from the communicator bean's history.
 * initEnv must run first, since it fetches comunicatorBean and initialises filter from the
 * request. setFilter and setOrderBy then change that same filter, which gotoPage uses both to
 * select messages and as the sort comparator. view keeps the opened message in broadcastMessageVo
 * for getBroadcastMessageVo.
 */
package com.talvalor.bean.query;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.Parameters;
import com.talvalor.bean.ComunicatorBean;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.bean.UrlParser;
import com.talvalor.vo.custom.BroadcastMessageVo;
import com.talvalor.vo.filter.BroadcastMessageFilterVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Administrador de mensajes del broadcast
 */
public class BroadcastMonitorChatBean extends DogmaAbstractNavigationBean{

	private static final long serialVersionUID = -3148798055577570109L;
	
	private ComunicatorBean comunicatorBean;
	private ArrayList<BroadcastMessageVo> page;
	private BroadcastMessageFilterVo filter = new BroadcastMessageFilterVo();
	private BroadcastMessageVo broadcastMessageVo;
	protected Collection<? extends BasicVo> list;
	
	public void initEnv(HttpServletRequest request, HttpServletResponse response){
		super.initEnv(request);
		comunicatorBean = UrlParser.getBeanComunicator(request, response, true);
		filter.init(request);
	}
	
	@Override
	public Collection<BroadcastMessageVo> gotoPage(int pageNumber, HttpServletRequest request) {	
	    rowsPerPage = Parameters.ROWS_PER_PAGE;
	    // Example: page 2 with 20 rows per page gives range 40 and initialRow 21, so the slice is
	    // requested from index 20 to index 39.
	    int range = pageNumber * rowsPerPage;
	    int initialRow = range - rowsPerPage + 1;
	    
	    page = CollectionUtil.filter(comunicatorBean.getBroadcastHistory(), filter);
	    // Counted after filtering but before slicing, so totalRecords covers every matching
	    // message, not just this page.
	    totalRecords = CollectionUtil.size(page);
	    Collections.sort(page, filter);		
	    page = CollectionUtil.subCollection(page, initialRow - 1, range - 1);
	    
		return page;
	}
	
	public void setFilter(HttpServletRequest request) {
	    filter.set(request);
	}

	public void setOrderBy(HttpServletRequest request) {
	    filter.orderBy(request);
	}
	
	public void remove(HttpServletRequest request){
		String[] values = request.getParameterValues("id");
		Collection<Integer> pId = new ArrayList<Integer>(CollectionUtil.size(values));
		// When no id parameter is sent, values is null and the loop is skipped; a non-numeric id
		// throws NumberFormatException before remove is reached.
		if (values != null){
			for (String value : values){
				pId.add(Integer.valueOf(value));
			}
		}
		comunicatorBean.remove(pId);
	}
	
	public boolean view(HttpServletRequest req){
		broadcastMessageVo = comunicatorBean.view(getParInt(req, "id"));
		// The message is marked as seen only when the lookup found one, and the return value tells
		// the caller whether there is anything to show.
		if(broadcastMessageVo!=null){
			broadcastMessageVo.markAsSeen();
		}
		
		return broadcastMessageVo!=null;	
	}

	public BroadcastMessageVo getBroadcastMessageVo() {
		return broadcastMessageVo;
	}

	public BroadcastMessageFilterVo getFilter() {
		return filter;
	}

	public Collection<BroadcastMessageVo> getPage() {
		return page;
	}
}
