/*
 * Holds one user's placement of a dashboard panel. Its own usrDshPnlFlags string answers
 * visibility and mobile hiding. Edit and remove permissions come from the linked DshPanelVo, and
 * the refresh settings come from that panel's PanelVo. A map of the user's panel parameters is
 * filled by addNewPnlParameter and checked by hasPnlParmaeter, both keyed through
 * getPnlParamUniqueId. canRefresh and mustRefreshOnTabFocus call dshPanelVo.getPanelVo() directly,
 * so setDshPanelVo must be called before them.
 */
package com.talvalor.vo;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.FlagUtil;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.util.interfaces.IFlags;

import com.talvalor.vo.gen.AbstractUsrDshPanelVo;

import java.util.HashMap;

public class UsrDshPanelVo extends AbstractUsrDshPanelVo implements IFlags {

	private static final long serialVersionUID = 6125698314519653848L;

	public static int FLAG_IS_VISIBLE =2;
	/**
	 * Hides the panel on mobile
	 */
	public static int FLAG_IS_MOBILE_HIDDEN =5;


	/**
	 * Shared definition of the panel on the dashboard; the permission and refresh checks below
	 * read their flags from it.
	 */
	private DshPanelVo dshPanelVo;
	private PanelExecutionClass panelExecutionClass;
	//key is unique constructed for UsrDshPnlParameterVo by getPnlParamUniqueId
	private HashMap<String , UsrDshPnlParameterVo> params = new HashMap<String, UsrDshPnlParameterVo>();

	public DshPanelVo getDshPanelVo() {
		return dshPanelVo;
	}

	public void setDshPanelVo(DshPanelVo dshPanelVo) {
		this.dshPanelVo = dshPanelVo;
	}

	/**
	 * Joins environment id, dashboard id and dashboard-panel id with "_" through StringUtil.join,
	 * so it identifies this panel within one dashboard of one environment.
	 */
	public String getPnlUniqueId(){
		return StringUtil.join("_", this.getEnvId(), this.getDshId(), this.getDshPnlId());
	}
	/**
	 * The key leaves out the dashboard id and the login, so the same parameter name on the same
	 * dashboard-panel id and environment always gives the same key.
	 */
	public String getPnlParamUniqueId(String paramName){
		return StringUtil.join("_", paramName, this.getEnvId(), this.getDshPnlId());
	}

	public boolean canEdit() {
		return FlagUtil.getFlagValue(dshPanelVo, DshPanelVo.FLAG_CAN_EDIT);
	}

	public boolean canRefresh() {
		// flag 1 of the underlying panel
		return FlagUtil.getFlagValue(dshPanelVo.getPanelVo(), PanelVo.FLAG_CAN_REFRESH);
	}

	public boolean isVisible() {
		return FlagUtil.getFlagValue(this, FLAG_IS_VISIBLE);
	}

	public boolean isMobileHidden() {
		return FlagUtil.getFlagValue(this, FLAG_IS_MOBILE_HIDDEN);
	}

	public boolean mustRefreshOnTabFocus() {
		// flag 2 of the underlying panel
		return FlagUtil.getFlagValue(dshPanelVo.getPanelVo(), PanelVo.FLAG_REFRESH_ON_TAB_FOCUS);
	}


	public boolean canBeRemoved() {
		return FlagUtil.getFlagValue(dshPanelVo, DshPanelVo.FLAG_CAN_BE_REMOVED);
	}

	/**
	 * Crea un nuevo parametro del panel y lo registra en params.
	 * @param pnlParId
	 * @param paramName
	 * @return el parametro creado
	 */
	public UsrDshPnlParameterVo addNewPnlParameter(Integer pnlParId, String paramName){
		// The new parameter copies login, environment, dashboard, panel and dashboard-panel ids
		// from this object, which ties it to this user's panel.
		UsrDshPnlParameterVo vo = new UsrDshPnlParameterVo();
		vo.setUsrLogin(this.getUsrLogin());
		vo.setEnvId(this.getEnvId());
		vo.setDshId(this.getDshId());
		vo.setPnlId(this.getPnlId());
		vo.setPnlParId(pnlParId);
		vo.setDshPnlId(this.getDshPnlId());

		// All three value holders start empty; none is filled here.
		vo.setUsrDshPnlParValue(null);
		vo.setUsrDshPnlParValueDte(null);
		vo.setUsrDshPnlVarValueNum(null);
		vo.setEntitySyncType(2);
		// put replaces any parameter already stored under the same key, so adding one name twice
		// keeps only the second object.
		params .put(this.getPnlParamUniqueId(paramName), vo);
		return vo;
	}
	public boolean hasPnlParmaeter(String paramName){
		// When CollectionUtil reports the map as empty, the method returns false without building
		// a key.
		if(CollectionUtil.isEmpty(params))return false;
		return params.containsKey(this.getPnlParamUniqueId(paramName));

	}


	@Override
	public String getFlags() {
		return this.getUsrDshPnlFlags();
	}

	@Override
	public void setFlags(String flags) {
		this.setUsrDshPnlFlags(flags);
	}


	public PanelExecutionClass getPanelExecutionClass() {
		return panelExecutionClass;
	}

	public void setPanelExecutionClass(PanelExecutionClass panelExecutionClass) {
		this.panelExecutionClass = panelExecutionClass;
	}

	public HashMap<String , UsrDshPnlParameterVo> getParams() {
		return params;
	}

	/**
	 * Replacing the map drops every parameter registered so far; later adds and lookups work on
	 * the new map.
	 */
	public void setParams(HashMap<String , UsrDshPnlParameterVo> params) {
		this.params = params;
	}

}
