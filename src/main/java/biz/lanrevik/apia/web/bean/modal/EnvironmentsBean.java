/*
 * Backs a paged modal list of environments. initFilter builds the filter from the request and
 * getDataList fetches one page of environments through CoreFacade. getListColumns renders each
 * environment as three cells: its name, a translated title and its description, with the
 * environment id as the row id.
 */
package biz.lanrevik.apia.web.bean.modal;

import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.EnvironmentFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;

@SuppressWarnings("serial")
public class EnvironmentsBean  extends BasicListBean<EnvironmentVo>{

	private static final long environmentsSerialVersionUID = 6855339229818435952L;

	public EnvironmentsBean(String context) {
		super(context);
	}

	public int returnRowsPerPage() {
		return Parameters.MAX_RESULT_MODAL;
	}

	public NavigationVo getDataList(HttpServletRequestResponse prr) {

		try {
			//pages start at 1
			if (currentPage <= 0)
				currentPage = 1;
			
			// Row range example: page 1 with 10 rows per page gives rows 1 to 10; page 0 or below
			// was already raised to page 1.
			Integer endRow = (Integer)(currentPage * returnRowsPerPage());

			Integer startRow = (endRow - returnRowsPerPage()) + 1;

			return CoreFacade.getInstance().getEnvironmentsList(startRow, endRow, getFilter());
		} catch (DogmaException ex) {
			this.processException(prr, ex);
		}
			
		// Reached only after processException has handled the failure, so the caller gets null.
		return null;
	}

	//inizializza il filtro andando a prendere la stringa da cercare dal form
	public void initFilter(HttpServletRequestResponse prr) {
		EnvironmentFilterVo filter = new EnvironmentFilterVo();
		filter.init(prr.getRequest());
		
		this.filter = filter;
	}

	//inserisce nella lista i vari valori delle colonne
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse prr) {
		EnvironmentVo envVo = (EnvironmentVo)vo;
		Collection<AjaxCell> collCells = new ArrayList<AjaxCell>();
		
		//nome ambiente
		collCells.add(new AjaxCell(envVo.getEnvName()));

		//titolo tradotto se prevista traduzione
		Integer langId = getUserData(prr).getLangId();
		// TranslationManager receives the environment name, the stored title and the user's
		// language id. Its result is HTML-escaped before it becomes the second cell. The
		// description cell is escaped the same way, while the name cell is added as it is.
		collCells.add(new AjaxCell(StringUtil.escapeHTML(TranslationManager.getEnvTitle(envVo.getEnvName(), envVo.getEnvTitle(), langId))));
		
		//descrizione
		collCells.add(new AjaxCell(StringUtil.escapeHTML(envVo.getEnvDesc())));
		
		AjaxRow row = new AjaxRow(collCells);
		// The environment id is attached as the row's id property rather than shown.
		row.addProperty("id", (Object) envVo.getEnvId().toString());
		return row;
	}

	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse prr) {
		return null;
	}

	public String getPrefix() {
		return "Env";
	}
	
	public EnvironmentFilterVo getFilter() {
		return (EnvironmentFilterVo) filter;
	}
}
