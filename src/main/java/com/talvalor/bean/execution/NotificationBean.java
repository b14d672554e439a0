/*
 * Serves paged, filtered notification lists and the actions on rows the user ticked. gotoPage
 * fetches one page through NotificationService using the filter, which initEnv prepares and
 * setFilter or setOrderBy update from the request. The rowsPerPage value set in gotoPage also
 * bounds how many "chkSel" checkboxes the selection methods read. getNotification loads the
 * message of a ticked row into notificationVo, and remove deletes a given collection for the
 * current user.
 */
package com.talvalor.bean.execution;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.business.execution.NotificationService;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.NotPoolVo;
import com.talvalor.vo.NotificationVo;
import com.talvalor.vo.filter.NotificationFilterVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

/** Bean de navegación para el listado de notificaciones
 */
public class NotificationBean extends DogmaAbstractNavigationBean {

	private NotificationFilterVo filter;
	private NotificationVo notificationVo;
	/**
	 * Passed to the filter's init in initEnv, so it must be set before initEnv to take effect.
	 */
	private boolean general;

	/** Constructor
	 */
	public NotificationBean() {
		filter = new NotificationFilterVo();
	}

	/**
	 * @see com.talvalor.bean.DogmaAbstractNavigationBean#gotoPage(int, HttpServletRequest)
	 */
	@Override
	public Collection gotoPage(int pageTo, HttpServletRequest request) {
		int start, end;
		Collection list = null;
		try {
			rowsPerPage = Parameters.ROWS_PER_PAGE;
			// Rows are numbered from 1 and both ends are inclusive; page 3 with 20 rows per page
			// asks for rows 41 to 60.
			end = pageTo * rowsPerPage;
			start = end - rowsPerPage + 1;

			NavigationVo navVo = NotificationService.getInstance().getNotificationList(Integer.valueOf(start), Integer.valueOf(end), this.filter);
			totalRecords = navVo.getMaxCount();
			list = navVo.getData();
			fakedPage = false;
		} catch (DogmaException de) {
			addMessage(de);
			// On error an empty list is returned and totalRecords keeps its previous value.
			return new ArrayList();
		}

		return list;
	}

	@Override
	public void initEnv(HttpServletRequest request) {
		super.initEnv(request);
		this.filter.init(request, general);
	}

	/**
	 * @param request HttpServletRequest
	 */
	public void setFilter(HttpServletRequest request) {
		filter.setFilter(request);
	}

	/** 
	 * 
	 * @param request HttpServletRequest
	 */
	public void setOrderBy(HttpServletRequest request) {
		filter.setOrderBy(request);
	}

	/**
	 * 
	 * @param request HttpServletRequest
	 */
	public Collection getUserNotifications(HttpServletRequest request) {
		try {
			// Returns the user's splash notifications for the request's environment, or null after
			// recording an error.
			return NotificationService.getInstance().getSplashUserNotifications(this.getEnvId(request), this.getUserData(request).getUserId());
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}

	/**
	 * 
	 * @param request HttpServletRequest
	 * @return true si correcto, false si error
	 * */
	public boolean getNotification(HttpServletRequest request) {

		String chkSel;
		int i;
		NotPoolVo notPoolVo = new NotPoolVo();

		try {
			// When several rows are ticked, each one overwrites the ids, so the last ticked row is
			// the one loaded. With none ticked, the empty NotPoolVo is sent as is.
			for (i = 0; i < rowsPerPage; i++) {
				chkSel = request.getParameter("chkSel" + i);
				if (chkSel != null && chkSel.equals("on")) {
					notPoolVo.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + i)));
					notPoolVo.setNotId(Integer.valueOf(request.getParameter("hidNotId" + i)));
				}
			}
			notificationVo = NotificationService.getInstance().getNotificationMessageVo(notPoolVo);
		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}

		return true;
	}

	/**Obtiene la información de las notificaciones seleccionadas para mantener
	 * los checkbox marcados entre páginas
	 * @param request HttpServletRequest
	 * @return Colección de NotificationVo
	 */
	public Collection getNotifications(HttpServletRequest request) {
		//Recupero del request la información de las notificaciones seleccionadas actualmente
		Collection res = new ArrayList();
		int i;
		String chkSel;
		NotificationVo notificationVo;
		for (i = 0; i < rowsPerPage; i++) {
			chkSel = request.getParameter("chkSel" + i);
			if (chkSel != null && chkSel.equals("on")) {
				notificationVo = new NotificationVo();
				notificationVo.setEnvId(Integer.valueOf(request.getParameter("hidEnvId" + i)));
				notificationVo.setNotId(Integer.valueOf(request.getParameter("hidNotId" + i)));
				//Recupero de la lista la información del resto de propiedades
				Collection list = getList();
				if (list != null) {
					Iterator it = list.iterator();
					while (it.hasNext()) {
						NotificationVo temp = (NotificationVo) it.next();
						// Rows are matched on notId only. A match from the current page replaces
						// the bare VO; otherwise the VO carrying just the two ids is kept.
						if (temp.getNotId().equals(notificationVo.getNotId())) {
							notificationVo = temp;
						}
					}
				}
				res.add(notificationVo);
			}
		}
		return res;
	}

	public NotificationFilterVo getFilter() {
		return filter;
	}

	public void setFilter(NotificationFilterVo vo) {
		filter = vo;
	}

	public NotificationVo getNotificationVo() {
		return notificationVo;
	}

	public void setNotificationVo(NotificationVo vo) {
		notificationVo = vo;
	}

	public boolean isGeneral() {
		return general;
	}

	public void setGeneral(boolean general) {
		this.general = general;
	}

	/**Borra las notificaciones almacenadas en la colección notifications */
	public void remove(HttpServletRequest request, Collection<NotificationVo> notifications) {
		try {
			NotificationService.getInstance().removeNotifications(notifications, this.getUserId(request));
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

}
