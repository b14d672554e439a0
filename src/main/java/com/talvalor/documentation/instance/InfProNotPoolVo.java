package com.talvalor.documentation.instance;

import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.xml.ColumnVo;
import com.talvalor.vo.ProNotPoolVo;
import com.itextpdf.text.BadElementException;

import java.util.Collection;

/**
 * Presents the information for a pool that should be notified when some event
 * is fired. A pool association will be represented by a {@link ProNotPoolVo}
 * in most occasions.
 * <p>
 * All labels with relation to the pool association information should reffer
 * to the constants defined in this class.
 */
public class InfProNotPoolVo extends InfBasicVo {

	/**
	 * Column keys compared with ColumnVo names. The event key has the same text as in
	 * InfProNotMessageVo, so one layout column name serves both tables.
	 */
	public final String PRO_NOT_EVENT = "proNotEvent";
	public final String PRO_NOT_POOL = "proNotPool";

	/** Pool association information to be rendered into the document. */
	private ProNotPoolVo poolVo;

	/**
	 * Default empty constructor.
	 */
	public InfProNotPoolVo() {

		super();
	}

	/**
	 * Constructor with initialization parameter.
	 * 
	 * @param poolVo
	 *            Pool association information.
	 */
	public InfProNotPoolVo(ProNotPoolVo poolVo) {

		super();
		this.poolVo = poolVo;
	}

	/**
	 * Write a cell in the Pool notification table.
	 * 
	 * @param cell
	 *            Table information group column (notification pool association
	 *            information field that should be rendered).
	 * @param table
	 *            Table that represents the PDF document.
	 */
	private void writeNotPoolCell(String cell, DocumentWrapper table) {

		// Stays null when no branch matches. One content cell is still written, so the row stays
		// aligned.
		String cellText = null;

		if (this.poolVo != null) {

			if (PRO_NOT_EVENT.equals(cell)) {

				// The event is compared with the four ProNotPoolVo event constants, using the same
				// labels as the message table. An event matching none of them leaves the text
				// null.
				if (ProNotPoolVo.NOTIFICATION_EVENT_ALERT.equals(this.poolVo.getProNotEvent())) {
					cellText = getLabel("lblEveProAlert");
				} else if (ProNotPoolVo.NOTIFICATION_EVENT_CREATE.equals(this.poolVo.getProNotEvent())) {
					cellText = getLabel("lblEveProCre");
				} else if (ProNotPoolVo.NOTIFICATION_EVENT_END.equals(this.poolVo.getProNotEvent())) {
					cellText = getLabel("lblEveProEnd");
				} else if (ProNotPoolVo.NOTIFICATION_EVENT_OVERDUE.equals(this.poolVo.getProNotEvent())) {
					cellText = getLabel("lblEveProOver");
				}

			} else if (PRO_NOT_POOL.equals(cell)) {
				// The pool is shown by name.
				cellText = this.poolVo.getPoolName();
			}
		}

		table.createContentCell(cellText);
	}

	/**
	 * Write the cells of a column group in the Pool notification table.
	 * 
	 * @param cells
	 *            Table cells (information group of columns).
	 * @param table
	 *            Table that represents the PDF document.
	 */
	private void writeNotPoolCells(Collection<String> cells, DocumentWrapper table) {

		for (String cell : cells) {
			
			table.createCell();
			this.writeNotPoolCell(cell, table);
		}
	}

	/**
	 * Write this {@link IInformation} into a PDF file.
	 * 
	 * @param columns
	 *            Information columns.
	 * @param table
	 *            The information on the previous document groups.
	 */
	@Override
	public void getInformation(Collection<ColumnVo> columns, DocumentWrapper table) {

		// One row per pool association. Plain columns and groups are written in layout order.
		table.createRow();
		for (ColumnVo column : columns) {

			if (!column.isGroup()) {
				table.createCell();
				this.writeNotPoolCell(column.getName(), table);
			} else {
				this.writeNotPoolCells(column.getColumns(), table);
			}
		}
	}

	/**
	 * Nothing. Pro Pool Notification details is childless.
	 */
	@Override
	public void getInformation(IDocumentationHelper papers, DocumentWrapper table) throws BadElementException {
		/* Pool notification is childless. */
	}

	/**
	 * Return the name of the details information.
	 * 
	 * @return The name of the details information.
	 */
	@Override
	public String getDetailsName() {

		// A null name means a pool notification has no details section.
		return null;
	}
}
