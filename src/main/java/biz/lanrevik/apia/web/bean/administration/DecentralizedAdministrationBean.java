package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.web.action.administration.DecentralizedAdministrationAction;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.UserFilterVo;

/**
 * Bean para gestionar la administraci√≥n descentralizada
 * (decora el objeto UsersBean).
 * 
 */
public class DecentralizedAdministrationBean extends UsersBean {

	/** Serial ID */
	private static final long serialVersionUID = 8852806115473279993L;


	/**
	 * Constructores.
	 */
	public DecentralizedAdministrationBean(final String dataLabel) {
		super(dataLabel);
	}
	public DecentralizedAdministrationBean(final Class<DecentralizedAdministrationAction> action) {
		super(action.getCanonicalName());
	}

	/**
	 * Devuelve, paginados, los usuarios visibles en la administraci√≥n descentralizada
	 * para el usuario actual.
	 */
	@Override
	public NavigationVo getDataList(final HttpServletRequestResponse request) {
		try {
			final UserData user = getUserData(request);
			// Se calculan cu√°l ser√° la primera y √∫ltima fila de la p√°gina a mostrar
			if (currentPage <= 0)
				currentPage = 1;
			//
			final int RPP = Parameters.ROWS_PER_PAGE;
			// Rows are numbered from 1 and both ends are inclusive. With currentPage 3 and 20 rows
			// per page, ultimo is 60 and primero is 41.
			final Integer ultimo = currentPage * RPP;
			final Integer primero = ultimo - RPP + 1;
			//
			// Se obtiene el n√∫mero de registros que traer√°
			((UserFilterVo) filter).setEnvId(user.getEnvironmentId());
			// The environment is written into the shared filter before every query, so the list is
			// always limited to the caller's environment and user.
			return CoreFacade.getInstance().getUsersListInDecAdm(primero, ultimo, (UserFilterVo) filter, user.getUserId());
		} catch (DogmaException e) {
			processException(request, e);
			// After processException has recorded the error, an empty page is returned so the list
			// still renders.
			return new NavigationVo();
		}
	}

	public AjaxXml checkUserPermits(final HttpServletRequestResponse request){
		AjaxXml xml;
		UserData user = getUserData(request);
		boolean canContinue = false;
		try {
			// Access is allowed only when the returned collection has at least one entry.
			if (CoreFacade.getInstance().checkUserPermits(user.getEnvironmentId(), user.getUserId()).size()>0){
				canContinue = true;
			}

		} catch (DogmaException e) {
			// The error is only printed, so the response reports canContinue as false with no
			// message to the user.
			e.printStackTrace();
		}
		xml = new AjaxXml();
		xml.addProperty("canContinue", String.valueOf(canContinue));
		return xml;
	}
}
