/*
 * Backs a modal user picker that works in two modes. In external mode getDataList looks up
 * external users by the txtLogin parameter and returns them all, unpaged. Otherwise it asks
 * CoreFacade for one page of users under the bean's UserFilterVo, first adding the environment's
 * child pool ids when the filter asks for a hierarchy. getListColumns renders login, name and
 * email, with the login as the row id.
 */
package biz.lanrevik.apia.web.bean.modal;

import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolHierarchyVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.filter.UserFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;

public class UsersBean extends BasicListBean<UserVo> {
	private static final long serialVersionUID = 6855339229818435952L;
	/**
	 * Once a request's externalUser parameter sets this flag, nothing in this class sets it back
	 * to false, so later calls on the same bean stay in external mode.
	 */
	private boolean externalUser = false;

	public UsersBean(String classname) {
		super(classname);
	}

	@Override
	public int returnRowsPerPage() {
		return Parameters.MAX_RESULT_MODAL;
	}

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse httpRequest) {
		try {
			if (getParameterAsBoolean(httpRequest, "externalUser")){
				externalUser = true;
			}
			if(externalUser){
				 // A missing or empty txtLogin raises a DogmaException carrying a label key. The
				 // catch below sends it to processException and the method returns null.
				 if ((getParameterAsString(httpRequest, "txtLogin") == null) || "".equals(getParameterAsString(httpRequest, "txtLogin"))){
					 throw new DogmaException ("msgSelAtLeastOne");
				 }
				Collection<UserVo>result = CoreFacade.getInstance().getExternalUsers(getParameterAsString(httpRequest, "txtLogin"));
				NavigationVo rslt = new NavigationVo();
				// If the facade returns null, an empty NavigationVo with no data is returned.
				// Otherwise the total is the full result size, because external lookups are not
				// paged.
				if (result!=null){
					rslt.setData(result);
					rslt.setMaxCount(result.size());
				}
				return rslt;
			}else{
			Integer finalRow = currentPage * returnRowsPerPage();
			Integer startRow = (finalRow - returnRowsPerPage() + 1);
			// In hierarchy mode the child pool id of every node in the user's environment tree is
			// added to the filter before the paged query runs.
			if(((UserFilterVo)filter).isHierarchy()){
				Collection<PoolHierarchyVo> coll = CoreFacade.getInstance().getEnvTree(getUserData(httpRequest).getEnvironmentId());
				for(PoolHierarchyVo it : coll){
					((UserFilterVo)filter).addPoolsHierarchyId(it.getPoolIdChild().toString());
				}
				
			}
			return CoreFacade.getInstance().getUsersList(startRow, finalRow, getFilter());
			}
		}
		catch (DogmaException e) {
			e.printStackTrace();
			processException(httpRequest, e);
			return null;
		}
	}

	@Override
	public void initFilter(HttpServletRequestResponse httpRequest) {
		// The filter is not read from the request here, so it starts as a default UserFilterVo.
		UserFilterVo filter = new UserFilterVo();
		this.filter = filter;
	}

	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse request) {

		UserVo usr = (UserVo) vo;
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		cells.add(new AjaxCell(StringUtil.escapeHTML(usr.getUsrLogin())));
		// Login, name and email are HTML-escaped.
		cells.add(new AjaxCell(StringUtil.escapeHTML(usr.getUsrName())));
		cells.add(new AjaxCell(StringUtil.escapeHTML(usr.getUsrEmail())));
		AjaxRow result = new AjaxRow(cells);
		result.addProperty("id", (Object) usr.getUsrLogin());
		return result;
	}

	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
		return null;

	}

	@Override
	public String getPrefix() {
		return "User";
	}

	@Override
	public UserFilterVo getFilter() {
		return (UserFilterVo) filter;
	}

}
