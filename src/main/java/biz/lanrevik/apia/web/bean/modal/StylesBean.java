/*
 * Serves a paged modal list of style names. getDataList turns the current page into an inclusive
 * one-based row range and calls getStylesPage. getStylesPage takes the user's styles, keeps the
 * names the filter's contains check accepts, optionally reverses their order, and wraps the names
 * in that range as StyleVo entries. getStylesPage also stores the filtered total in styleCount,
 * and getDataList reads it only after the call returns, so the count always matches the page just
 * built. getListColumns renders each StyleVo as a single-cell row keyed by its name.
 */
package biz.lanrevik.apia.web.bean.modal;

import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.Parameters;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.StyleVo;
import com.talvalor.vo.UsrStylesVo;
import com.talvalor.vo.filter.StyleFilterVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class StylesBean extends BasicListBean<UsrStylesVo> {
	private static final long serialVersionUID = 6855339229818435952L;
	/**
	 * Holds the filtered count from the most recent getStylesPage call; it stays zero until the
	 * first page is built.
	 */
	private int styleCount = 0;

	public StylesBean(String className) {
		super(className);
	}

	@Override
	public int returnRowsPerPage() {
		return Parameters.MAX_RESULT_MODAL;
	}

	@Override
	public NavigationVo getDataList(HttpServletRequestResponse httpRequest) {
		// Pages are one-based, so a zero or negative page is treated as the first and the row
		// range never starts below 1.
		if (currentPage <= 0) {
			currentPage = 1;
		}
		int rowsPerPage = returnRowsPerPage();
		// Example: with 10 rows per page and page 3, finalRow is 30 and startRow is 21.
		Integer finalRow = currentPage * rowsPerPage;
		Integer startRow = (finalRow - rowsPerPage + 1);
		Collection<BasicVo> bulksList = getStylesPage(httpRequest, startRow, finalRow, (StyleFilterVo) filter);

		return new NavigationVo(styleCount, bulksList);
	}

	private Collection<BasicVo> getStylesPage(HttpServletRequestResponse httpRequest, Integer startRow, Integer finalRow, StyleFilterVo filter) {
		Collection<BasicVo> bulkVoList = new ArrayList<BasicVo>();
		Collection<UsrStylesVo> bulkList = getStyles(httpRequest);
		String[] bulksName = null;
		if (bulkVoList != null) {
			// styleCount is the number of styles that pass the name filter, and it is reported
			// as the navigation max count.
			bulksName = new String[bulkList.size()];
			int i = 0;
			for (UsrStylesVo usrStylesVo : bulkList) {
				if (getFilter().contains(usrStylesVo.getStyleName())) {
					bulksName[i] = usrStylesVo.getStyleName();
					i++;
				}
			}
			styleCount = i;
			// Trims the array to the i accepted names, so no trailing null slots reach the sort or
			// the paging loop.
			bulksName = Arrays.copyOf(bulksName, i);
		}
		// Any non-empty order type reverses the natural string order. Otherwise the names keep the
		// order in which getStyles returned them.
		if (StringUtil.notEmpty(filter.getOrderType())) {
			Arrays.sort(bulksName, Collections.reverseOrder());
		}
		if (StringUtil.notEmpty(bulksName)) {
			boolean salir = true;
			try {
				// The zero-based index runs from startRow - 1 through finalRow - 1. Names were
				// already filtered before paging. A short last page ends through
				// the caught exception below.
				for (int i = startRow - 1; (salir) && (i < finalRow); i++) {

					if (getFilter().contains(bulksName[i])) {
						bulkVoList.add(new StyleVo(bulksName[i]));
					}

				}
			}
			catch (ArrayIndexOutOfBoundsException e) {
				salir = false;
			}
		}
		return bulkVoList;
	}

	@Override
	public void initFilter(HttpServletRequestResponse httpRequest) {
		StyleFilterVo filter = new StyleFilterVo();
		filter.init(httpRequest.getRequest());
		this.filter = filter;
	}

	@Override
	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse request) {

		StyleVo styVo = (StyleVo) vo;
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		// The style name is both the only visible cell and the row id.
		cells.add(new AjaxCell(styVo.getStyName()));
		AjaxRow result = new AjaxRow(cells);
		result.addProperty("id", (Object) styVo.getStyName());
		return result;

	}

	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse request) {
		return null;
	}

	@Override
	public String getPrefix() {
		return "Sty";
	}

	@Override
	public StyleFilterVo getFilter() {
		return (StyleFilterVo) filter;
	}

}
