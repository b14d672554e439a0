/*
 * Renders a task-pool value object as one row of a column-driven table through the
 * DocumentWrapper. getInformation opens a row and walks the ColumnVo list: a plain column gets one
 * cell, and a group column expands into one cell per nested name. createPoolPropertyCell then
 * writes each cell's content, resolving the column name to a pool property. The detail-sheet
 * overload writes nothing, and getDetailsName returns null.
 */
package com.talvalor.documentation.instance;

import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.xml.ColumnVo;
import com.talvalor.vo.custom.ProTskPoolVo;
import com.itextpdf.text.BadElementException;

import java.util.Collection;

public class InfProTskPoolVo extends InfBasicVo {

	/**
	 * Keys matched against ColumnVo names; a name matching none of them still produces a cell.
	 */
	public final String POOL_NAME = "poolName";
	public final String POOL_DESC = "poolDesc";
	public final String PRO_TSK_POOL_COND = "proTskPoolCond";

	private ProTskPoolVo poolVo;

	public InfProTskPoolVo() {
		super();
	}

	public InfProTskPoolVo(final ProTskPoolVo poolVo) {
		super();
		this.poolVo = poolVo;
	}

	/**
	 * colValue stays null when there is no poolVo or the name is unknown, yet createContentCell is
	 * still called, so each column name yields exactly one cell and the row stays aligned with the
	 * layout.
	 */
	private void createPoolPropertyCell(final String colName, final DocumentWrapper docWrap) {
		String colValue = null;
		if (this.poolVo != null) {
			if (this.POOL_NAME.equals(colName)) {
				colValue = this.poolVo.getPoolName();
			} else if (this.POOL_DESC.equals(colName)) {
				colValue = this.poolVo.getPoolDesc();
			} else if (this.PRO_TSK_POOL_COND.equals(colName)) {
				colValue = this.poolVo.getProTskPoolCond();
			}
		}

		docWrap.createContentCell(colValue);
	}

	private void addParagraphCells(final Collection<String> sectionVos, final DocumentWrapper docWrap) {
		for (final String docValue : sectionVos) {
			docWrap.createCell();
			this.createPoolPropertyCell(docValue, docWrap);
		}
	}

	@Override
	public void getInformation(final Collection<ColumnVo> columnVos, final DocumentWrapper docWrap) {
		// One call produces one row; every cell created in the loop below lands in it.
		docWrap.createRow();
		for (final ColumnVo columnVo : columnVos) {
			if (!columnVo.isGroup()) {
				docWrap.createCell();
				this.createPoolPropertyCell(columnVo.getName(), docWrap);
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
