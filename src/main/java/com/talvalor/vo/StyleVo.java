/*
 * Named UI style made of area flags, colors, opacities, a font size and a header image. Every
 * constructor calls resetDefaults last, so each new instance starts with all change flags false
 * and the built-in colors filled in. That call leaves styName, styDate and regUser untouched, so
 * the values the constructor has just set survive it. Identity rests on styName alone: equals,
 * isSame and hashCode all read only that field. isStyleDefault checks a name against the built-in
 * style names held in defaultStyles.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.BasicVo;

import java.util.Date;

public class StyleVo extends BasicVo implements Comparable<StyleVo> {
	
	
	
	
	private static final long serialVersionUID = -9031642987782605573L;
	
	
	/**
	 * Names matched by isStyleDefault. The match is exact and case-sensitive.
	 */
	public static String defaultStyles[] = {"default", "grey", "Kzes", "Kzes_Next", "LightWeight", "slim"};
	
	
	//Clave del estilo
	private String styName;
	/**
	 * Stays null unless the two-argument constructor or the setter provides it.
	 */
	private Date styDate;
	private String regUser;
	
	//Boolean para saber si hay diferencias en algun area en relacion a default
	private boolean changeFont;
	/**
	 * Together with changeFont above, these eleven flags all start false in resetDefaults.
	 */
	private boolean changeHeader;  
	private boolean changeFooter;  
	private boolean changeMenu;  
	private boolean changeUserMenu;  
	private boolean changeFunc;
	private boolean changeTables;  
	private boolean changeButtons;  
	private boolean changeLogInButtons;  
	private boolean changeSplash;
	private boolean changeModals;  
	
	//Font
	private Integer newFontSize;  
	
	//Header
	private boolean headerUseDegrade;
	/**
	 * Six-digit hex color strings, all assigned in resetDefaults. headerUseDegrade starts true
	 * beside this From/To pair.
	 */
	private String headerColorFrom;
	private String headerColorTo;
	private String headerTabBackColor;
	private String headerTabFontColor;
	private String headerImage;
	
	//Footer
	private String footerBackColor;
	private String footerFontColor;
	private String footerLogInFontColor;
	
	//Menu
	private String menuBackColor;
	private String menuFontColor;
	/**
	 * Both opacities start null in resetDefaults, unlike the color fields, which all get values.
	 */
	private Double menuOpacity;
	
	//UserMenu
	private String userMenuBackColor;
	private String userMenuFontColor;
	private Double userMenuOpacity;
	
	//Funcionalidades
	private String funcTabsFuncColor;
	private String funcTitlesColor;
	
	
	//Tablas
	private String tablesColumnFontColor;
	
	//LogInButtons
	private boolean lgInBttnUseDegrade;
	/**
	 * Login button normal and hover pairs. In the defaults the hover pair repeats the normal pair.
	 */
	private String lgInBttnColorFrom;
	private String lgInBttnColorTo;
	private String lgInBttnHoverFrom;
	private String lgInBttnHoverTo;
	private String lgInBttnEdgeColor;
	private String lgInBttnFontColor;
	
	//Splash
	private String splashMarkedRowsColor;
	
	//Modals
	private String modalsHeaderColor;
	private String modalsHeaderWarningColor;
	private String modalsHeaderErrorColor;
	private String modalsHeaderFontColor;

	/**
	 * Starts true in resetDefaults, beside the normal and suggested From/To color pairs below.
	 */
	private boolean buttonsUseDegrade;
	//ButtonsNormal
	private String buttonsColorFrom;
	private String buttonsColorTo;
	private String buttonsHoverFrom;
	private String buttonsHoverTo;
	private String buttonsEdgeColor;
	private String buttonsFontColor;
	
	//ButtonsSugerido
	private String buttonsSugColorFrom;
	/**
	 * Suggested-button colors, reset independently of the normal button set.
	 */
	private String buttonsSugColorTo;
	private String buttonsHoverSugColorFrom;
	private String buttonsHoverSugColorTo;
	private String buttonsEdgeSugColor;
	private String buttonsFontSugColor;
	
	
	
	
	
	
	public StyleVo(){
		// Runs the base constructor before resetDefaults, so the defaults set here are the final
		// values.
		super();
		
		resetDefaults();
		
	}
	
	/**
	 * styDate stays null with this constructor.
	 */
	public StyleVo(String styName){
		super();
		this.styName = styName;
		
		resetDefaults();
		
	}
	
	/**
	 * The name and date are assigned before resetDefaults, which does not overwrite them.
	 */
	public StyleVo(String styName, Date styDate){
		super();
		this.styName = styName;
		this.styDate = styDate;
		
		resetDefaults();
		
	}
	
	
	
	
	
	/**
	 * Returns true only on an exact match. A null name returns false because no entry equals null.
	 */
	public static boolean isStyleDefault(String styName){
		
		for (String defStyle : defaultStyles) {
			if(defStyle.equals(styName)){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Same rule as equals: any object other than a StyleVo, or a null name on this side, gives
	 * false.
	 */
	@Override
	public boolean isSame(Object obj) {
		
		if(obj instanceof StyleVo){
			return (styName != null && styName.equals(((StyleVo)obj).getStyName()));
		}else{
			return false;
		}
		
	}
	
	/**
	 * Two styles with the same name are equal whatever their colors or flags. A null styName makes
	 * the result false for every argument.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof StyleVo){
			return (styName != null && styName.equals(((StyleVo)obj).getStyName()));
		}else{
			return false;
		}
	}
	
	
	/**
	 * Consistent with equals because it uses only styName. A null name hashes to 0.
	 */
	@Override
	public int hashCode() {
		return (styName != null ? styName.hashCode() : 0);
	}
	
	/**
	 * Sets only the flags, colors, opacities, font size and header image. The name, date and
	 * registering user keep their values.
	 */
	private void resetDefaults(){
		
		changeFont = false;
		changeHeader = false;  
		changeFooter = false;  
		changeMenu = false;  
		changeUserMenu = false;  
		changeFunc = false;
		changeTables = false;  
		changeButtons = false;  
		changeLogInButtons = false;  
		changeSplash = false;
		changeModals = false;  
		
		// A font size of 0 together with changeFont false is the starting state.
		newFontSize = 0;  
		headerUseDegrade = true;
		headerColorFrom = "#00549D";
		headerColorTo = "#2A467A";
		headerTabBackColor = "#464646";
		headerTabFontColor = "#FFFFFF";
		// No header image by default.
		headerImage = null;
			
		footerBackColor = "#2A467A";
		footerFontColor = "#FFFFFF";
		// This footer color uses lowercase hex digits while the others use uppercase, so the
		// defaults do not share one letter case.
		footerLogInFontColor = "#0679b8";
			
		menuBackColor = "#464646";
		menuFontColor = "#FFFFFF";
		// Left null, in contrast to the menu colors set just above.
		menuOpacity = null;
		
		
		userMenuBackColor = "#464646";
		userMenuFontColor = "#FFFFFF";
		userMenuOpacity = null;
		
		funcTabsFuncColor = "#00549D";
		funcTitlesColor = "#464646";
		// This column font color has the same hex digits as footerLogInFontColor, differing only
		// in letter case.
		tablesColumnFontColor = "#0679B8";
		
		lgInBttnUseDegrade = true;
		lgInBttnColorFrom = "#247AB3";
		lgInBttnColorTo = "#2B85C3";
		// The hover pair repeats the normal pair.
		lgInBttnHoverFrom = "#247AB3";
		lgInBttnHoverTo = "#2B85C3";
		lgInBttnEdgeColor = "#2b85c3";
		lgInBttnFontColor = "#ffffff";
		
		splashMarkedRowsColor = "#052E9F";
		
		modalsHeaderColor = "#5A89A2";
		modalsHeaderWarningColor = "#EBB34D";
		modalsHeaderErrorColor = "#C93737";
		// Header font color for modals, shared by the normal, warning and error headers above.
		modalsHeaderFontColor = "#ffffff";

		
		buttonsUseDegrade = true;
		// Defaults for ordinary buttons. The suggested set follows.
		buttonsColorFrom = "#ffffff";
		buttonsColorTo = "#EFEFEF";
		buttonsHoverFrom = "#dfdfdf";
		buttonsHoverTo = "#EFEFEF";
		buttonsEdgeColor = "#c0c0c0";
		buttonsFontColor = "#606060";
		
		
		buttonsSugColorFrom = "#0063b6";
		buttonsSugColorTo = "#315390";
		buttonsHoverSugColorFrom = "#315390";
		buttonsHoverSugColorTo = "#2b497e";
		buttonsEdgeSugColor = "#244f9d";
		buttonsFontSugColor = "#ffffff";
		
		
	}
	
	
	
	
	
	/**
	 * Returns the single field used by equals and hashCode.
	 */
	public String getStyName() {
		return styName;
	}

	/**
	 * Null unless the two-argument constructor or setStyDate set it.
	 */
	public Date getStyDate() {
		return styDate;
	}

	/**
	 * Changing the name changes equals and hashCode. Do not change it while the object sits in a
	 * hash-based set or map, or later lookups will miss it.
	 */
	public void setStyName(String styName) {
		this.styName = styName;
	}

	public void setStyDate(Date styDate) {
		this.styDate = styDate;
	}

	/**
	 * Each change flag is a primitive boolean, so it is never null and starts false.
	 */
	public boolean isChangeFont() {
		return changeFont;
	}

	public void setChangeFont(boolean changeFont) {
		this.changeFont = changeFont;
	}

	public boolean isChangeHeader() {
		return changeHeader;
	}

	public void setChangeHeader(boolean changeHeader) {
		this.changeHeader = changeHeader;
	}

	public boolean isChangeFooter() {
		return changeFooter;
	}

	public void setChangeFooter(boolean changeFooter) {
		this.changeFooter = changeFooter;
	}

	public boolean isChangeMenu() {
		return changeMenu;
	}

	public void setChangeMenu(boolean changeMenu) {
		this.changeMenu = changeMenu;
	}

	public boolean isChangeUserMenu() {
		return changeUserMenu;
	}

	public void setChangeUserMenu(boolean changeUserMenu) {
		this.changeUserMenu = changeUserMenu;
	}

	public boolean isChangeFunc() {
		return changeFunc;
	}

	public void setChangeFunc(boolean changeFunc) {
		this.changeFunc = changeFunc;
	}

	public boolean isChangeTables() {
		return changeTables;
	}

	public void setChangeTables(boolean changeTables) {
		this.changeTables = changeTables;
	}

	public boolean isChangeButtons() {
		return changeButtons;
	}

	public void setChangeButtons(boolean changeButtons) {
		this.changeButtons = changeButtons;
	}

	public boolean isChangeLogInButtons() {
		return changeLogInButtons;
	}

	public void setChangeLogInButtons(boolean changeLogInButtons) {
		this.changeLogInButtons = changeLogInButtons;
	}

	public boolean isChangeSplash() {
		return changeSplash;
	}

	public void setChangeSplash(boolean changeSplash) {
		this.changeSplash = changeSplash;
	}

	public boolean isChangeModals() {
		return changeModals;
	}

	public void setChangeModals(boolean changeModals) {
		this.changeModals = changeModals;
	}

	/**
	 * Starts at 0 after construction, and the setter also accepts null.
	 */
	public Integer getNewFontSize() {
		return newFontSize;
	}

	public void setNewFontSize(Integer newFontSize) {
		this.newFontSize = newFontSize;
	}

	/**
	 * True after construction. The matching From/To getters supply the two colors.
	 */
	public boolean isHeaderUseDegrade() {
		return headerUseDegrade;
	}

	public void setHeaderUseDegrade(boolean headerUseDegrade) {
		this.headerUseDegrade = headerUseDegrade;
	}

	public String getHeaderTabBackColor() {
		return headerTabBackColor;
	}

	public void setHeaderTabBackColor(String headerTabBackColor) {
		this.headerTabBackColor = headerTabBackColor;
	}

	public String getHeaderTabFontColor() {
		return headerTabFontColor;
	}

	public void setHeaderTabFontColor(String headerTabFontColor) {
		this.headerTabFontColor = headerTabFontColor;
	}

	public String getFooterBackColor() {
		return footerBackColor;
	}

	public void setFooterBackColor(String footerBackColor) {
		this.footerBackColor = footerBackColor;
	}

	public String getFooterFontColor() {
		return footerFontColor;
	}

	public void setFooterFontColor(String footerFontColor) {
		this.footerFontColor = footerFontColor;
	}

	public String getFooterLogInFontColor() {
		return footerLogInFontColor;
	}

	public void setFooterLogInFontColor(String footerLogInFontColor) {
		this.footerLogInFontColor = footerLogInFontColor;
	}

	public String getMenuBackColor() {
		return menuBackColor;
	}

	public void setMenuBackColor(String menuBackColor) {
		this.menuBackColor = menuBackColor;
	}

	public String getMenuFontColor() {
		return menuFontColor;
	}

	public void setMenuFontColor(String menuFontColor) {
		this.menuFontColor = menuFontColor;
	}

	/**
	 * Null after construction, so callers must handle a missing opacity.
	 */
	public Double getMenuOpacity() {
		return menuOpacity;
	}

	public void setMenuOpacity(Double menuOpacity) {
		this.menuOpacity = menuOpacity;
	}

	public String getUserMenuBackColor() {
		return userMenuBackColor;
	}

	public void setUserMenuBackColor(String userMenuBackColor) {
		this.userMenuBackColor = userMenuBackColor;
	}

	public String getUserMenuFontColor() {
		return userMenuFontColor;
	}

	public void setUserMenuFontColor(String userMenuFontColor) {
		this.userMenuFontColor = userMenuFontColor;
	}

	/**
	 * Null after construction, like the main menu opacity.
	 */
	public Double getUserMenuOpacity() {
		return userMenuOpacity;
	}

	public void setUserMenuOpacity(Double userMenuOpacity) {
		this.userMenuOpacity = userMenuOpacity;
	}

	public String getFuncTabsFuncColor() {
		return funcTabsFuncColor;
	}

	public void setFuncTabsFuncColor(String funcTabsFuncColor) {
		this.funcTabsFuncColor = funcTabsFuncColor;
	}

	public String getFuncTitlesColor() {
		return funcTitlesColor;
	}

	public void setFuncTitlesColor(String funcTitlesColor) {
		this.funcTitlesColor = funcTitlesColor;
	}

	public String getTablesColumnFontColor() {
		return tablesColumnFontColor;
	}

	public void setTablesColumnFontColor(String tablesColumnFontColor) {
		this.tablesColumnFontColor = tablesColumnFontColor;
	}

	/**
	 * True after construction, alongside the login button From/To and hover pairs.
	 */
	public boolean isLgInBttnUseDegrade() {
		return lgInBttnUseDegrade;
	}

	public void setLgInBttnUseDegrade(boolean lgInBttnUseDegrade) {
		this.lgInBttnUseDegrade = lgInBttnUseDegrade;
	}

	public String getLgInBttnEdgeColor() {
		return lgInBttnEdgeColor;
	}

	public void setLgInBttnEdgeColor(String lgInBttnEdgeColor) {
		this.lgInBttnEdgeColor = lgInBttnEdgeColor;
	}

	public String getLgInBttnFontColor() {
		return lgInBttnFontColor;
	}

	public void setLgInBttnFontColor(String lgInBttnFontColor) {
		this.lgInBttnFontColor = lgInBttnFontColor;
	}

	public String getSplashMarkedRowsColor() {
		return splashMarkedRowsColor;
	}

	public void setSplashMarkedRowsColor(String splashMarkedRowsColor) {
		this.splashMarkedRowsColor = splashMarkedRowsColor;
	}

	public String getModalsHeaderColor() {
		return modalsHeaderColor;
	}

	public void setModalsHeaderColor(String modalsHeaderColor) {
		this.modalsHeaderColor = modalsHeaderColor;
	}

	public String getModalsHeaderWarningColor() {
		return modalsHeaderWarningColor;
	}

	public void setModalsHeaderWarningColor(String modalsHeaderWarningColor) {
		this.modalsHeaderWarningColor = modalsHeaderWarningColor;
	}

	public String getModalsHeaderErrorColor() {
		return modalsHeaderErrorColor;
	}

	public void setModalsHeaderErrorColor(String modalsHeaderErrorColor) {
		this.modalsHeaderErrorColor = modalsHeaderErrorColor;
	}

	public String getModalsHeaderFontColor() {
		return modalsHeaderFontColor;
	}

	public void setModalsHeaderFontColor(String modalsHeaderFontColor) {
		this.modalsHeaderFontColor = modalsHeaderFontColor;
	}

	/**
	 * True after construction, and applies next to both the normal and suggested button colors.
	 */
	public boolean isButtonsUseDegrade() {
		return buttonsUseDegrade;
	}

	public void setButtonsUseDegrade(boolean buttonsUseDegrade) {
		this.buttonsUseDegrade = buttonsUseDegrade;
	}

	public String getButtonsEdgeColor() {
		return buttonsEdgeColor;
	}

	public void setButtonsEdgeColor(String buttonsEdgeColor) {
		this.buttonsEdgeColor = buttonsEdgeColor;
	}

	public String getButtonsFontColor() {
		return buttonsFontColor;
	}

	public void setButtonsFontColor(String buttonsFontColor) {
		this.buttonsFontColor = buttonsFontColor;
	}

	/**
	 * Edge color for suggested buttons, separate from the normal buttons' edge color.
	 */
	public String getButtonsEdgeSugColor() {
		return buttonsEdgeSugColor;
	}

	public void setButtonsEdgeSugColor(String buttonsEdgeSugColor) {
		this.buttonsEdgeSugColor = buttonsEdgeSugColor;
	}

	public String getButtonsFontSugColor() {
		return buttonsFontSugColor;
	}

	public void setButtonsFontSugColor(String buttonsFontSugColor) {
		this.buttonsFontSugColor = buttonsFontSugColor;
	}

	public String getHeaderColorFrom() {
		return headerColorFrom;
	}

	public void setHeaderColorFrom(String headerColorFrom) {
		this.headerColorFrom = headerColorFrom;
	}

	public String getHeaderColorTo() {
		return headerColorTo;
	}

	public void setHeaderColorTo(String headerColorTo) {
		this.headerColorTo = headerColorTo;
	}

	public String getLgInBttnColorFrom() {
		return lgInBttnColorFrom;
	}

	public void setLgInBttnColorFrom(String lgInBttnColorFrom) {
		this.lgInBttnColorFrom = lgInBttnColorFrom;
	}

	public String getLgInBttnColorTo() {
		return lgInBttnColorTo;
	}

	public void setLgInBttnColorTo(String lgInBttnColorTo) {
		this.lgInBttnColorTo = lgInBttnColorTo;
	}

	public String getLgInBttnHoverFrom() {
		return lgInBttnHoverFrom;
	}

	public void setLgInBttnHoverFrom(String lgInBttnHoverFrom) {
		this.lgInBttnHoverFrom = lgInBttnHoverFrom;
	}

	public String getLgInBttnHoverTo() {
		return lgInBttnHoverTo;
	}

	public void setLgInBttnHoverTo(String lgInBttnHoverTo) {
		this.lgInBttnHoverTo = lgInBttnHoverTo;
	}

	public String getButtonsColorFrom() {
		return buttonsColorFrom;
	}

	public void setButtonsColorFrom(String buttonsColorFrom) {
		this.buttonsColorFrom = buttonsColorFrom;
	}

	public String getButtonsColorTo() {
		return buttonsColorTo;
	}

	public void setButtonsColorTo(String buttonsColorTo) {
		this.buttonsColorTo = buttonsColorTo;
	}

	public String getButtonsHoverFrom() {
		return buttonsHoverFrom;
	}

	public void setButtonsHoverFrom(String buttonsHoverFrom) {
		this.buttonsHoverFrom = buttonsHoverFrom;
	}

	public String getButtonsHoverTo() {
		return buttonsHoverTo;
	}

	public void setButtonsHoverTo(String buttonsHoverTo) {
		this.buttonsHoverTo = buttonsHoverTo;
	}

	public String getButtonsSugColorFrom() {
		return buttonsSugColorFrom;
	}

	public void setButtonsSugColorFrom(String buttonsSugColorFrom) {
		this.buttonsSugColorFrom = buttonsSugColorFrom;
	}

	public String getButtonsSugColorTo() {
		return buttonsSugColorTo;
	}

	public void setButtonsSugColorTo(String buttonsSugColorTo) {
		this.buttonsSugColorTo = buttonsSugColorTo;
	}

	public String getButtonsHoverSugColorFrom() {
		return buttonsHoverSugColorFrom;
	}

	public void setButtonsHoverSugColorFrom(String buttonsHoverSugColorFrom) {
		this.buttonsHoverSugColorFrom = buttonsHoverSugColorFrom;
	}

	public String getButtonsHoverSugColorTo() {
		return buttonsHoverSugColorTo;
	}

	public void setButtonsHoverSugColorTo(String buttonsHoverSugColorTo) {
		this.buttonsHoverSugColorTo = buttonsHoverSugColorTo;
	}

	/**
	 * Null after construction until a value is set.
	 */
	public String getHeaderImage() {
		return headerImage;
	}

	public void setHeaderImage(String headerImage) {
		this.headerImage = headerImage;
	}


	/**
	 * Every pair compares as 0, so a stable sort such as Collections.sort leaves styles in their
	 * input order.
	 */
	@Override
	public int compareTo(StyleVo o) {
		return 0;
	}

	/**
	 * Neither a constructor nor resetDefaults sets this, so it is null until the setter runs.
	 */
	public String getRegUser() {
		return regUser;
	}

	public void setRegUser(String regUser) {
		this.regUser = regUser;
	}



	
	
	
	
	
	
	
	

	
}//CLASS
