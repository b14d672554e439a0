/*
 * Serves a paged, per-page-labelled list of notifications to an ajax list view, plus detail,
 * delete and mark-as-read actions on its rows. initFilter builds a fresh NotificationFilterVo and
 * captures the user's label set, getDataList pages through NotificationService with that filter,
 * and getListColumns turns each NotificationVo into a row keyed by a composite id of notification
 * id and user login joined by a middle dot. That composite id comes back from the client to
 * getAdditionalInfoColumns and processDelete, which parse the part before the dot as the
 * notification id. labelSetId stays null until initFilter runs, so every label lookup depends on
 * that call coming first.
 */
package biz.lanrevik.apia.web.bean.monitor;

import biz.lanrevik.apia.web.action.monitor.NotificationsAction;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.execution.NotificationService;
import com.talvalor.business.execution.UsrNotificationReadService;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.NotPoolVo;
import com.talvalor.vo.NotificationVo;
import com.talvalor.vo.UsrNotReadVo;
import com.talvalor.vo.filter.NotificationFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

public class NotificationsBean extends BasicListBean<NotificationVo> {
	
	private static final long serialVersionUID180 = -3565536536684373092L;
	/**
	 * Name of both the request parameter and the row property that carry the composite
	 * "notId·login" id.
	 */
	private static final String PARAM_ID = "id";
	
	/**
	 * Set only by initFilter and read by getEventLabel, getSourceLabel and getIsRead.
	 */
	private String labelSetId = null; // Label set Id
	/**
	 * When false, both initFilter and getDataList narrow the filter to the logged-in user's login;
	 * when true the filter is left unscoped.
	 */
	private boolean global = true;
	
	public NotificationsBean(final String name) {
		super(name);
	}

	public NotificationsBean(
			final Class<NotificationsAction> classType) {
		super(classType);
	}		
	
	/**
	 * Picks a label key by comparing the event code against each known constant in turn; any code
	 * that matches none falls back to lblEveBusClaGen. getListColumns calls it only when
	 * getNotEvent is non-null, since equals is invoked on that value.
	 */
	private String getEventLabel(NotificationVo vo){
		
		String label = "lblEveBusClaGen";
		
		if (vo.getNotEvent().equals(NotificationVo.EVENT_PROCESS_CREATE)){
			label = "lblEveProCre";
		}
		else if (vo.getNotEvent().equals(NotificationVo.EVENT_PROCESS_END)){
			label = "lblEveProEnd";
		}else if (vo.getNotEvent().equals(NotificationVo.EVENT_PROCESS_ALERT)){
			label = "lblEveProAlert";
		}
		else if (vo.getNotEvent().equals(NotificationVo.EVENT_PROCESS_OVERDUE)){
			label = "lblEveProOver";
		}
		else if (vo.getNotEvent().equals(NotificationVo.EVENT_TASK_ASIGNED)){
			label = "lblEveTskAsi";
		}
		else if (vo.getNotEvent().equals(NotificationVo.EVENT_TASK_COMPLEAT)){
			label = "lblEveTskCom";
		}else if (vo.getNotEvent().equals(NotificationVo.EVENT_TASK_ACQUIRED)){
			label = "lblEveTskAcq";
		}else if (vo.getNotEvent().equals(NotificationVo.EVENT_TASK_RELEASE)){
			label = "lblEveTskRel";
		}else if (vo.getNotEvent().equals(NotificationVo.EVENT_TASK_ALARM)){
			label = "lblEveTskAla";
		}else if (vo.getNotEvent().equals(NotificationVo.EVENT_TASK_OVERDUE)){
			label = "lblEveTskOver";
		}else if (vo.getNotEvent().equals(NotificationVo.EVENT_TASK_REASIGN)){
			label = "lblEveTskRea";
		}else if (vo.getNotEvent().equals(NotificationVo.EVENT_TASK_ELEVATE)){
			label = "lblEveTskEle";
		}else if (vo.getNotEvent().equals(NotificationVo.EVENT_TASK_DELEGATE)){
			label = "lblEveTskDel";
		}else if (vo.getNotEvent().equals(NotificationVo.EVENT_SCHEDULER_ERROR)){
			label = "lblEveSchError";
		}
		
		return LabelManager.getName(labelSetId, label);
	}
	
	/**
	 * Same chained lookup for the notification's origin, falling back to lblSch when no constant
	 * matches.
	 */
	private String getSourceLabel(NotificationVo vo){
		
		String label = "lblSch";
		
		if (vo.getNotFrom().equals(NotificationVo.NOTIFICATION_FROM_PROCESS ) ){
			label = "lblPro";
		}else if (vo.getNotFrom().equals(NotificationVo.NOTIFICATION_FROM_TASK)){
			label = "lblTask";
		}
		else if (vo.getNotFrom().equals(NotificationVo.NOTIFICATION_FROM_BUSCLASS)){
			label = "lblBusClass";
		}
		
		return LabelManager.getName(labelSetId, label);
	}
	
	@Override
	public NavigationVo getDataList(final HttpServletRequestResponse response) {
		
		try {
			
			// A page of zero or below is treated as the first page.
			if (currentPage <= 0) {currentPage = 1;}
			
			int rowsPerPage = Parameters.ROWS_PER_PAGE; 
			
			// Computes an inclusive 1-based row range, e.g. page 3 with 20 rows per page gives
			// endRow 60 and startRow 41.
			Integer endRow = (currentPage * rowsPerPage);
			Integer startRow = endRow - rowsPerPage + 1;
			
			// The user restriction is re-applied on every call, so it holds even for a filter set
			// after initFilter.
			if (!this.global){
				((NotificationFilterVo)filter).setUsrLogin(
						getUserData(response).getUserId());
			}
			
			return NotificationService.getInstance().getNotificationList(startRow,
					endRow, (NotificationFilterVo)filter);
		
		} catch (DogmaException e) {
			
			// On a service error the exception is reported and an empty NavigationVo is returned,
			// so the list shows no rows.
			processException(response, e);
			return new NavigationVo();
			
		}
		
	}
	
	
	/*
	 * Da valor al filtro para cargar la primera pantalla
	 */
	@Override
	public void initFilter(final HttpServletRequestResponse response) {
		
		UserData userData = getUserData(response); 
		
		// A new filter replaces any previous one on each initialisation.
		NotificationFilterVo vo = new NotificationFilterVo();
		
		if (!this.global){
			vo.setUsrLogin(getUserData(response).getUserId());
		}
	
		filter = vo;
		labelSetId = userData.getStrLabelSetId();
	}

	/*
	 * Método que retorna cuantas columnas tendrá la lista y el orden
	 * en el que aparecerán en el tag ajaxList.
	 */
	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse response) {
		
		// Cell order is read flag, message, date, source, event; the list's column layout depends
		// on this order.
		NotificationVo notificationVo = (NotificationVo) vo;
		Collection<AjaxCell> c = new ArrayList<AjaxCell>();
		
		c.add(new AjaxCell(getIsRead(notificationVo)));
		c.add(new AjaxCell(notificationVo.getNotMessage()));
		c.add(new AjaxCell(getDateAsString(response, notificationVo.getNotDate())));
		
		// Both the source and event cells are guarded on getNotEvent being non-null and are left
		// empty otherwise.
		c.add(new AjaxCell(notificationVo.getNotEvent() != null ? getSourceLabel(notificationVo) : ""));
		c.add(new AjaxCell(notificationVo.getNotEvent() != null ? getEventLabel(notificationVo) : ""));
		
		
		AjaxRow row =  new AjaxRow(c);
		// Builds the row key, e.g. notification 42 for login admin gives "42·admin"; the middle
		// dot is the separator the other methods split on.
		String identificador = notificationVo.getNotId() + "\u00b7" + notificationVo.getUsrLogin();
		
		row.addProperty(PARAM_ID, identificador);
		// Marks the row as selected when its key is in the bean's selection set, which
		// processDelete refills.
		row.addProperty("selected", BooleanUtils.toString(this.isSelected(identificador)));
			
		return row;
	}	
	
	/**
	 * Obtiene una fila de información adicional para el grid
	 * 
	 * @param response
	 * @return la fila con la información y el usuario, o null si hubo error
	 */
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse response) {
		
		UserData userData = getUserData(response);
		String id = getParameterAsString(response, PARAM_ID);
		
		try {
			NotPoolVo notPoolVo = new NotPoolVo();
			// Takes the text before the middle dot as the notification id; only DogmaException is
			// caught, so a non-numeric prefix propagates as NumberFormatException.
			notPoolVo.setNotId(Integer.parseInt(id.split("\u00b7")[0]));
			notPoolVo.setEnvId(userData.getEnvironmentId());
			
			NotificationVo notificationVo = NotificationService.getInstance().
											getNotificationMessageVo(notPoolVo);
			
			Collection<AjaxCell> c = new ArrayList<AjaxCell>();
			
			// The information text is HTML-escaped and wrapped in pre so markup shows as text and
			// line breaks are kept; String.valueOf turns a null value into "null".
			AjaxCell info = new AjaxCell("<pre>" + escapeHtml(String.valueOf(notificationVo.getNotInformation())) + "</pre>");
			info.addAProperty("name", LabelManager.getName(userData, "lblInfo"));
			info.addAProperty("class", "titleTop"); 
			c.add(info);
			
			// The user shown is the login carried in the composite id, not a field of the fetched
			// notification.
			String user = id.split("\u00b7")[1];
			AjaxCell usuario = new AjaxCell(escapeHtml(user));
			usuario.addAProperty("name", LabelManager.getName(userData, "lblUsu"));
		
			c.add(usuario);
						
			return new AjaxRow(c);
			
		} catch (DogmaException e) {
			processException(response, e);
		}
		// Reached only after a DogmaException, matching the documented null-on-error result.
		return null;
	}
	
	/**
	 * Takes semicolon-separated composite ids, re-marks each as selected after clearing the
	 * selection, fetches every notification by id and environment, then removes them all in one
	 * service call on behalf of the current user. Returns true on success and false after
	 * reporting a DogmaException.
	 */
	public boolean processDelete(final HttpServletRequestResponse response) {
		
		try {
			UserData userData = getUserData(response);
			String[] listIds = StringUtil.split(getParameterAsString(response, 
					PARAM_ID), ";");
			NotPoolVo notPoolVo = null;
			Collection<NotificationVo> notifications = new ArrayList<>();
			NotificationVo notificationVo;
			
			// Resetting first makes the selection contain exactly the ids sent in this request.
			resetSelected();
			
			for (int index = 0; index < listIds.length; index++) {
				notPoolVo = new NotPoolVo();
				addSelected(listIds[index]);
				
				notPoolVo.setNotId(Integer.parseInt(listIds[index].split("\u00b7")[0]));
				notPoolVo.setEnvId(userData.getEnvironmentId());
				
				notificationVo = NotificationService.getInstance().
										getNotificationMessageVo(notPoolVo);
				notifications.add(notificationVo);
			}
			
			userData = getUserData(response);
			NotificationService.getInstance().removeNotifications(
					notifications, userData.getUserId());
			
			return true;
		} catch (DogmaException e) {
			processException(response, e);
		}
		return false;
	}
	
	
	/**
	 * Determina si la notificación ha sido ya leída
	 * @param vo
	 * @return
	 */
	public String getIsRead(NotificationVo vo){
		// Renders the read flag as the localized yes or no label from the bean's label set.
		return LabelManager.getName(labelSetId, vo.isAlreadyRead() ? "lblYes" : "lblNo");
	}
	
	
	/**
	 * Marca la notificación como leída para el usuario que ve el mensaje
	 * @param response
	 * @param notId
	 * @return
	 */
	public boolean setAsRead(HttpServletRequestResponse response, Integer notId){
		UserData userData = getUserData(response);
		try {
				UsrNotReadVo vo = new UsrNotReadVo();
				
				// Si hemos recibido el identificador como parámetro lo usamos,
				// en caso contrario usamos el ID obtenido de la petición
				vo.setNotId(notId != null? notId : getParameterAsInteger(response, PARAM_ID));
				vo.setUsrLogin(userData.getUserId());
				vo.setEnvId(userData.getEnvironmentId());
				// Records the read mark for the current user in the current environment; a failure
				// is added as a message and yields false.
				UsrNotificationReadService.getInstance().addUsrNotRead(vo, userData.getUserId());
		}catch (DogmaException e) {
			addMessage(e);
			return false;
		}
		return true;
	}

	
	
	public void setGlobal(boolean global) {
		this.global = global;
	}

	/**
	 * Replaces the five characters & < > " ' with entities and copies all others, e.g. a<b & "c"
	 * becomes a&lt;b &amp; &quot;c&quot;. Calls text.length(), so text must not be null.
	 */
	private static String escapeHtml(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			switch (ch) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}

	public boolean getGlobal() {
		return this.global;
	}

}
