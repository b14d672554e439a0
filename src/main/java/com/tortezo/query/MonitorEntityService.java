/*
 * Loads one page of business-entity instances for the monitor through BusEntInstanceDAO in two
 * steps: first a count, then the page itself only when the count allows it.
 */
package com.tortezo.query;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.MonitorEntityFilterVo;
import com.st.db.dataAccess.DBConnection;

public class MonitorEntityService {

	private static MonitorEntityService instance = new MonitorEntityService();

	protected MonitorEntityService() {
	}

	public static MonitorEntityService getInstance() {
		return instance;
	}

	/**
	 * Any exception from the DAO or from NavigationVo is wrapped in DogmaException.
	 */
	public NavigationVo getList(DBConnection con, Integer orgId,
			Integer eleInstId, MonitorEntityFilterVo filterVo)
			throws DogmaException {

		try {
			NavigationVo response = new NavigationVo();

			response.setMaxCount(BusEntInstanceDAO.getInstance()
					.getPagedListCount(con, orgId, eleInstId, null, filterVo));

			response.setReachedMax();

			// With REQ_FILTER_ON_MAX on and the count at the maximum, the count is reset to 0 and
			// no page query runs.
			if (Parameters.REQ_FILTER_ON_MAX && response.hasReachedMax()) {
				response.setMaxCount(0);
			} else {
				response.setData(BusEntInstanceDAO.getInstance()
						.getPagedList(con, orgId, eleInstId, null, filterVo));
			}

			return response;
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}

}
