/*
 * Places a panel on a dashboard, joining the generated placement record with the panel definition,
 * its execution class, its parameters and the pools allowed to view it. Placement flags live in
 * the dshPnlFlags string, exposed through the IFlags pair. canRefresh and mustRefreshOnTabFocus
 * read the flags of the attached PanelVo instead, so panelVo must be set before either is called.
 */
package com.talvalor.vo;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.sdk.util.FlagUtil;
import biz.lanrevik.sdk.util.interfaces.IFlags;

import com.talvalor.vo.gen.AbstractDshPanelVo;

import java.util.Collection;

public class DshPanelVo extends AbstractDshPanelVo implements IFlags {

	private static final long serialVersionUID = 8814374528866448222L;

	//FLAGS
    public static int FLAG_CAN_EDIT = 0;
    /**
     * Character positions in dshPnlFlags. FIRST_POSITION_IN_SECTION uses position 1, and positions
     * 0, 1, 2, 4, 5 and 6 are named here.
     */
    public static int FLAG_IS_VISIBLE = 2;
    public static int FLAG_CAN_BE_REMOVED = 4;
    public static int FIRST_POSITION_IN_SECTION = 1;
    public static int FLAG_IS_MOBILE_HIDDEN = 5;
    
    public static int FLAG_IS_VISIBLE_IN_SITEMAP = 6;
	
	private PanelVo panelVo;
	private PanelExecutionClass panelExecutionClass;
	private Collection<DshPnlParameterVo> parameters;
	private Collection<DshPnlPoolsVo> poolsCanView;

	public String getPnlUniqueId(){
		// Joins environment, dashboard and panel-placement ids with underscores: 2, 7 and 15 give
		// "2_7_15".
		return (getEnvId() + "_" + getDshId() + "_" + getDshPnlId() );
	}
	
	public boolean canEdit(){
		return FlagUtil.getFlagValue(this, FLAG_CAN_EDIT);
	}
	
	public boolean canRefresh(){
		// panel flag 1: can refresh
		return FlagUtil.getFlagValue(panelVo, PanelVo.FLAG_CAN_REFRESH);
	}
	
	public boolean isVisible(){
		return FlagUtil.getFlagValue(this, FLAG_IS_VISIBLE);
	}
	
	public boolean isVisibleInSitemap(){
		return FlagUtil.getFlagValue(this, FLAG_IS_VISIBLE_IN_SITEMAP);
	}
	

	public boolean mustRefreshOnTabFocus(){
		// panel flag 2: refresh on tab focus
		return FlagUtil.getFlagValue(panelVo, PanelVo.FLAG_REFRESH_ON_TAB_FOCUS);
	}
	
	public boolean canBeRemoved(){
		return FlagUtil.getFlagValue(this, FLAG_CAN_BE_REMOVED);
	}	

	public boolean isMobileHidden(){
		return FlagUtil.getFlagValue(this, FLAG_IS_MOBILE_HIDDEN);
	}

	public void setFlagValue(int bit, boolean value){
		// Same rewrite steps as DocumentVo's flag writer. A null string becomes bit+1 zeros, a
		// shorter string is padded to length bit, and the character at bit is replaced or
		// appended. For example, null with bit 2 set true gives "001".
		String f = super.getDshPnlFlags();
		String flag = (value) ? "1" : "0";
		
		if (f == null) {
		    StringBuffer zeros = new StringBuffer();
		    for(int i=0; i<=bit; i++){
		        zeros.append("0");
		    }
		    f = zeros.toString();
		} else {
    		for(;f.length() < bit;)
    			f = f+"0";
		}
			
		f = f.substring(0, bit) + flag + 
				((bit >= f.length()) ? "" : 
						f.substring(bit+1));
		
		setDshPnlFlags(f);
	}
	
	
	@Override
	public String getFlags() {
		return getDshPnlFlags();
	}

	@Override
	public void setFlags(String f) {
		this.setDshPnlFlags(f);
	}

	public PanelVo getPanelVo() {
		return panelVo;
	}

	public void setPanelVo(PanelVo panelVo) {
		this.panelVo = panelVo;
	}

	public PanelExecutionClass getPanelExecutionClass() {
		return panelExecutionClass;
	}

	public void setPanelExecutionClass(PanelExecutionClass panelExecutionClass) {
		this.panelExecutionClass = panelExecutionClass;
	}

	public Collection<DshPnlParameterVo> getParameters() {
		return parameters;
	}

	public void setParameters(Collection<DshPnlParameterVo> parameters) {
		this.parameters = parameters;
	}

	public Collection<DshPnlPoolsVo> getPoolsCanView() {
		return poolsCanView;
	}

	public void setPoolsCanView(Collection<DshPnlPoolsVo> poolsCanView) {
		this.poolsCanView = poolsCanView;
	}
}
