/*
 * Pages the process list for a modal picker and builds one AJAX row per process, carrying its id,
 * its version id and the ids of its father processes. getDataList sets the BPMN condition in the
 * filter from the scenario parameter before each query. For every row, getListColumns calls
 * getProFatherIds, which opens a database connection, asks ProcessDAO for the fathers and closes
 * the connection again, so a page of N rows makes N separate lookups.
 */
package biz.lanrevik.apia.web.bean.modal;

import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.filter.ProcessFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;

public class ProcessBean extends BasicListBean<ProcessVo> {
	private static final long serialVersionUID = 6855339229818435952L;

	private static final String scenarioParam = "isScenario";

	/**
	 * The connection is opened for a row's father lookup and closed once that lookup ends.
	 */
	private DBConnection connection = null;

	public ProcessBean(String name) {
		super(name);
	}

	/**
	 * Returns the father ids as a comma-separated string, so fathers 4 and 9 give "4,9"; with no
	 * fathers, or after an error, it returns whatever it has built so far, often the empty string.
	 */
	private String getProFatherIds(Integer proId, HttpServletRequestResponse request) {
		UserData userData = getUserData(request);
		String fatherIds = "";
		try {
			if (this.connection == null)
				this.connection = DBManagerUtil.getApiaConnection();
			try {
				Collection<Integer> fathers = ProcessDAO.getInstance().getProFathers(connection, userData.getEnvironmentId(), proId);

				if (fathers != null && fathers.size() > 0) {
					// Comma-separated list of the father process ids
					for (Integer fatherId : fathers) {
						// The empty string marks the first id, so no leading comma is written.
						if ("".equals(fatherIds))
							fatherIds = fatherId + "";
						else
							fatherIds += ("," + fatherId + "");
					}
				}
			} catch (DAOException e) {
				processException(request, e);
			} finally {
				// Closing the connection and nulling the field here means each call opens a fresh
				// connection and none is held between rows.
				DBManagerUtil.close(this.connection);
				this.connection = null;
			}
		} catch (DogmaException e) {
			processException(request, e);
		}

		return fatherIds;
	}

	@Override
	public int returnRowsPerPage() {
		return Parameters.MAX_RESULT_MODAL;
	}

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse request) {
		try {
			// Evaluated again on every request so that an earlier scenario choice does not stay in
			// the filter: true limits results with isBpmn 1, and otherwise the condition is
			// cleared to null.
			if (getParameterAsBoolean(request, scenarioParam))
				getFilter().setIsBpmn(1);
			else
				getFilter().setIsBpmn(null);
			Integer maxIndex = currentPage * returnRowsPerPage();
			Integer minIndex = maxIndex - returnRowsPerPage() + 1;
			return CoreFacade.getInstance().getProcessList(minIndex, maxIndex, getFilter());
		} catch (DogmaException e) {
			processException(request, e);
			return null;
		}
	}

	@Override
	public void initFilter(HttpServletRequestResponse request) {
		ProcessFilterVo filter = new ProcessFilterVo();
		filter.init(request.getRequest());
		this.filter = filter;
	}

	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse request) {
		ProcessVo proc = (ProcessVo) vo;
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		cells.add(new AjaxCell(proc.getProName()));
		AjaxRow row = new AjaxRow(cells);
		row.addProperty("id", (Object) proc.getProId().toString());
		row.addProperty("proVerId", (Object) proc.getProVerId().toString());
		row.addProperty("proFathers", (Object) getProFatherIds(proc.getProId(), request));
		return row;
	}

	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
		return null;
	}

	@Override
	public String getPrefix() {
		return "Proc";
	}

	@Override
	public ProcessFilterVo getFilter() {
		return (ProcessFilterVo) filter;
	}

}
