/*
 * Backs a paged modal list of document types. getDataList turns the current page into an inclusive
 * row range and asks CoreFacade for that slice, using the filter built by initFilter.
 * getListColumns turns each returned DocTypeVo into an Ajax row with a name cell and a title cell,
 * keyed by the type id. initFilter must run before getDataList, because getFilter only casts and
 * returns the filter field that initFilter fills.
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
import com.talvalor.vo.DocTypeVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.DocTypeFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;

@SuppressWarnings("serial")
public class DocumentTypeBean extends BasicListBean<DocTypeVo>{

	private static final long documentTypeSerialVersionUID = -8278615620644085591L;

	public DocumentTypeBean(String context) {
		super(context);
	}

	public int returnRowsPerPage() {
		return Parameters.MAX_RESULT_MODAL;
	}

	public NavigationVo getDataList(HttpServletRequestResponse prr) {

		try {
			// Row numbers are 1-based and inclusive: with 10 rows per page, page 3 gives endRow 30
			// and startRow 21.
			Integer endRow = (Integer)(currentPage * returnRowsPerPage());

			Integer startRow = endRow - returnRowsPerPage() + 1;

			return CoreFacade.getInstance().getDocTypeListList(startRow, endRow, getFilter());
		} catch (DogmaException ex) {
			processException(prr, ex);
		}
			
		// Reached only after processException has handled a DogmaException, so the caller gets
		// null instead of a list.
		return null;
	}

	public void initFilter(HttpServletRequestResponse prr) {
		DocTypeFilterVo filter = new DocTypeFilterVo();
		filter.init(prr.getRequest());
		// Set after init has read the request, so this option is false whatever the request
		// carried.
		filter.setOnlyUsersDocType(false);
		
		this.filter = filter;
	}

	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse prr) {
		DocTypeVo docTypeVo = (DocTypeVo)vo;
		Collection<AjaxCell> collCells = new ArrayList<AjaxCell>();
		
		collCells.add(new AjaxCell(docTypeVo.getDocTypeName()));
		
		// For default types, the title on the vo itself is replaced by the label found for it in
		// the user's label set and language, so the vo keeps the translated title afterwards.
		if(docTypeVo.isApiaDefaultDocType()){
			UserData ud = getUserData(prr);
			
			docTypeVo.setDocTypeTitle(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(),
					docTypeVo.getDocTypeTitle()));
		}
		
		// The title is HTML-escaped before it goes into the cell; the name cell above is added as
		// it is.
		collCells.add(new AjaxCell(StringUtil.escapeHTML(docTypeVo.getDocTypeTitle())));
		
		AjaxRow row = new AjaxRow(collCells);
		// The type id is attached as the row's id property rather than shown as a cell.
		row.addProperty("id", (Object) docTypeVo.getDocTypeId().toString());
		return row;
	}

	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse prr) {
		return null;
	}

	public String getPrefix() {
		return "DocType";
	}
	
	public DocTypeFilterVo getFilter() {
		return (DocTypeFilterVo) filter;
	}

}
