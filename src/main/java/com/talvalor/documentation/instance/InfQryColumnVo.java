/*
 * Renders a query column definition as one table row, with cells chosen by the column names in the
 * layout. getInformation opens a row, creates a cell per plain column or per nested name of a
 * group, and createQryColumnPropertyCell fills it. Data-type and filter codes become localized
 * labels, numbers are converted with toString, and flags are written as "true" or "false". The
 * detail-sheet overload writes nothing, and getDetailsName returns null.
 */
package com.talvalor.documentation.instance;

import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.xml.ColumnVo;
import com.talvalor.vo.QryColumnVo;
import com.itextpdf.text.BadElementException;

import java.util.Collection;

public class InfQryColumnVo extends InfBasicVo {

	/**
	 * Keys compared with ColumnVo names to choose which query-column property a cell shows.
	 */
	public final String COL_NAME = "colName";
	public final String COL_TYPE = "colType";
	public final String COL_SHOW = "colShow";
	public final String COL_ORDER = "colOrder";
	public final String COL_WIDTH = "colWidth";
	public final String COL_HIDE = "colHide";
	public final String COL_CONDITION = "colCond";
	public final String COL_VALUE = "colValue";
	public final String COL_DEF_VALUE = "colDefValue";
	public final String COL_REQUIRED = "colRequired";
	public final String COL_COMBOBOX = "colCombobox";
	public final String COL_ON_CHANGE = "colOnChange";

	private QryColumnVo qryColumnVo;

	public InfQryColumnVo() {
		super();
	}

	public InfQryColumnVo(final QryColumnVo qryColumnVo) {
		super();
		this.qryColumnVo = qryColumnVo;
	}

	/**
	 * Writes exactly one content cell per call. An unknown name or a missing qryColumnVo leaves
	 * colValue null, and the content call still happens so the row keeps one cell per column.
	 */
	private void createQryColumnPropertyCell(final String colName, final DocumentWrapper docWrap) {
		String colValue = null;
		if (this.qryColumnVo != null) {
			if (this.COL_NAME.equals(colName)) {
				colValue = this.qryColumnVo.getQryColName();

			} else if (this.COL_TYPE.equals(colName)) {
				// The data type is compared with the three QryColumnVo constants; any other type
				// leaves the cell null.
				if (QryColumnVo.COLUMN_DATA_DATE.equals(this.qryColumnVo.getQryColDataType())) {
					colValue = this.getLabel("lblFec");
				} else if (QryColumnVo.COLUMN_DATA_NUMBER.equals(this.qryColumnVo.getQryColDataType())) {
					colValue = this.getLabel("lblNum");
				} else if (QryColumnVo.COLUMN_DATA_STRING.equals(this.qryColumnVo.getQryColDataType())) {
					colValue = this.getLabel("lblStr");
				}

			} else if (this.COL_SHOW.equals(colName)) {
				colValue = this.qryColumnVo.getQryColHeadName();

			} else if (this.COL_ORDER.equals(colName)) {
				// A null order or width becomes "" rather than null, so it differs from the
				// unknown-name case.
				colValue = this.qryColumnVo.getQryColOrder() != null ? this.qryColumnVo.getQryColOrder().toString() : "";

			} else if (this.COL_WIDTH.equals(colName)) {
				colValue = this.qryColumnVo.getQryColWidth() != null ? this.qryColumnVo.getQryColWidth().toString() : "";

			} else if (this.COL_HIDE.equals(colName)) {
				colValue = Boolean.toString(this.qryColumnVo.getFlagValue(QryColumnVo.FLAG_IS_HIDDEN));

			} else if (this.COL_CONDITION.equals(colName)) {
				// Eleven single-letter filter codes each select a label key, for example "I" gives
				// lblQryFilLike and "T" gives lblQryFilNotLike. Any other code leaves colValue
				// null.
				if ("L".equals(this.qryColumnVo.getQryColTypeFilter())) {
					colValue = this.getLabel("lblQryFilLess");
				} else if ("M".equals(this.qryColumnVo.getQryColTypeFilter())) {
					colValue = this.getLabel("lblQryFilMore");
				} else if ("E".equals(this.qryColumnVo.getQryColTypeFilter())) {
					colValue = this.getLabel("lblQryFilEqual");
				} else if ("D".equals(this.qryColumnVo.getQryColTypeFilter())) {
					colValue = this.getLabel("lblQryFilDis");
				} else if ("S".equals(this.qryColumnVo.getQryColTypeFilter())) {
					colValue = this.getLabel("lblQryFilLessE");
				} else if ("O".equals(this.qryColumnVo.getQryColTypeFilter())) {
					colValue = this.getLabel("lblQryFilMoreE");
				} else if ("I".equals(this.qryColumnVo.getQryColTypeFilter())) {
					colValue = this.getLabel("lblQryFilLike");
				} else if ("K".equals(this.qryColumnVo.getQryColTypeFilter())) {
					colValue = this.getLabel("lblQryFilNotLike");
				} else if ("W".equals(this.qryColumnVo.getQryColTypeFilter())) {
					colValue = this.getLabel("lblQryFilStartWith");
				} else if ("N".equals(this.qryColumnVo.getQryColTypeFilter())) {
					colValue = this.getLabel("lblQryFilNull");
				} else if ("T".equals(this.qryColumnVo.getQryColTypeFilter())) {
					colValue = this.getLabel("lblQryFilNotNull");
				}

			} else if (this.COL_VALUE.equals(colName)) {
				colValue = this.qryColumnVo.getQryColValue();

			} else if (this.COL_DEF_VALUE.equals(colName)) {
				colValue = this.qryColumnVo.getQryColValue();

			} else if (this.COL_REQUIRED.equals(colName)) {
				colValue = Boolean.toString(this.qryColumnVo.getFlagValue(QryColumnVo.FLAG_IS_REQUIERED));

			} else if (this.COL_COMBOBOX.equals(colName)) {
				colValue = Boolean.toString(this.qryColumnVo.getFlagValue(QryColumnVo.FLAG_IS_REQUIERED));

			} else if (this.COL_ON_CHANGE.equals(colName)) {
				colValue = Boolean.toString(this.qryColumnVo.getFlagValue(4));

			}
		}

		docWrap.createContentCell(colValue);
	}

	private void addParagraphCells(final Collection<String> sectionVos, final DocumentWrapper docWrap) {
		for (final String docValue : sectionVos) {
			docWrap.createCell();
			this.createQryColumnPropertyCell(docValue, docWrap);
		}
	}

	@Override
	public void getInformation(final Collection<ColumnVo> columnVos, final DocumentWrapper docWrap) {
		docWrap.createRow();
		for (final ColumnVo columnVo : columnVos) {
			if (!columnVo.isGroup()) {
				docWrap.createCell();
				this.createQryColumnPropertyCell(columnVo.getName(), docWrap);
			} else {
				this.addParagraphCells(columnVo.getColumns(), docWrap);
			}
		}
	}

	@Override
	public void getInformation(final IDocumentationHelper docHelper, final DocumentWrapper docWrap) throws BadElementException {
		return;
	}

	@Override
	public String getDetailsName() {
		return null;
	}

}
