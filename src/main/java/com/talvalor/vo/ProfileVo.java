package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProfileVo;

import java.util.Collection;
import java.util.HashMap;

/**
 * Profile value object carrying its global functionalities, environments and dashboard lists
 * alongside the generated fields.
 */
public class ProfileVo extends AbstractProfileVo {

	public static final int ALL_ENVIRONMENTS = 1;

	private static final long serialVersionUID = 153672811120105776L;

	/**
     * Contiene las funcionalidades globales del perfil.
     */
    private Collection<PrfFuncionalityVo> globalFunctionalities;

    /**
     * Contiene los environments del perfil en caso de que esté asociado a
     * algun usuario.
     */
    private Collection<EnvProfileVo> environments;

    /**
     * Contiene la lista de dashboards con los dashboards aplicados en cada uno de los environments del perfil.
     */
    private Collection<EnvPrfDashboardVo> allDashboards;

    /**
     * La llave es la org_id del environment y el valor es una coleccion de dashboards que se pueden aplicar.	
	 */

    private HashMap<Integer, Collection<DashboardVo>> dashboards;
    
  
    /**
     * Chooses which dependency label getLblDeps returns. False gives the plain profile label.
     */
    private boolean fromDshDeps = false;    
    
		public Collection<EnvProfileVo> getEnvironments() {
				return environments;
		}
		
		public void setEnvironments(Collection<EnvProfileVo> environments) {
				this.environments = environments;
		}
		
		public Collection<PrfFuncionalityVo> getGlobalFunctionalities() {
				return globalFunctionalities;
		}
		
		public void setGlobalFunctionalities(Collection<PrfFuncionalityVo> globalFunctinoalities) {
				this.globalFunctionalities = globalFunctinoalities;
		}	
		
		public HashMap<Integer, Collection<DashboardVo>> getDashboards() {
			return dashboards;
		}
		
		public void setDashboards(HashMap<Integer, Collection<DashboardVo>> dashboards) {
			this.dashboards = dashboards;
		}
		
		@Override
		public String toString() {
			return this.getPrfName();
		}
		
		@Override
		public String getLblDeps() {
			if(fromDshDeps){
				return "sbtDepDshPrf";
			}else {				
				return "sbtDepPrf";
			}
		}
		/**
		 * Separate from compareTo and passed explicitly by callers. A profile whose name is
		 * null sorts before named profiles; two unnamed profiles compare equal.
		 */
		public int compareToSort(ProfileVo a)
		{
			if(this.getPrfName()!=null && a.getPrfName()!=null)
				return this.getPrfName().compareTo(a.getPrfName());
			else if(this.getPrfName()!=null)
				return 1;
			else
				return a.getPrfName()==null ? 0 : -1;
		}

		public void setFromDshDeps(boolean fromDshDeps) {
			this.fromDshDeps = fromDshDeps;
		}

		public Collection<EnvPrfDashboardVo> getAllDashboards() {
			return allDashboards;
		}

		public void setAllDashboards(
				Collection<EnvPrfDashboardVo> allDashboards) {
			this.allDashboards = allDashboards;
		}
}
