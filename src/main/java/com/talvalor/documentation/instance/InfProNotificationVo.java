package com.talvalor.documentation.instance;

import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.xml.ColumnVo;
import com.talvalor.vo.ProNotificationVo;
import com.itextpdf.text.BadElementException;

import java.util.Collection;

/**
 * Presents the information for a task notification according to the process
 * state. A Task notification will be represented by a
 * {@link ProNotificationVo} in most occasions.
 * <p>
 * All labels with relation to the task notification information should reffer
 * to the constants defined in this class.
 */
public class InfProNotificationVo extends InfBasicVo {

	/**
	 * Column keys compared with ColumnVo names. Each of the four event keys selects one pool-level
	 * value of the notification.
	 */
	public final String PRO_NOT_DEST = "proNotDest";
	public final String PRO_EVT_CRE = "proNotCre";
	public final String PRO_EVT_END = "proNotEnd";
	public final String PRO_EVT_ALE = "proNotAle";
	public final String PRO_EVT_OVE = "proNotOve";

	/** Task notification information to be rendered into the document. */
	private ProNotificationVo notificationVo;

	/**
	 * Default empty constructor.
	 */
	public InfProNotificationVo() {

		super();
	}

	/**
	 * Constructor with initialization parameter.
	 * 
	 * @param notificationVo
	 *            Task notification information.
	 */
	public InfProNotificationVo(ProNotificationVo notificationVo) {

		super();
		this.notificationVo = notificationVo;
	}

	/**
	 * Return a description for a Pool Level condition.
	 * 
	 * @param poolLevel
	 *            Pool level as defined in {@link ProNotificationVo}.
	 * @return Description according to the Pool level condition.
	 */
	private String describePoolLevel(Integer poolLevel) {

		// Values -2 to -4 select fixed labels, and any value of 0 or more is a level number. For
		// example, 2 renders "<lblNotPoolLevel>: 2". The values -1, null and anything below -4 all
		// render "".
		if (poolLevel != null) {

			if (poolLevel.intValue() == -1) {
				return "";
			} else if (poolLevel.intValue() == -2) {
				return getLabel("lblNotPoolYes");
			} else if (poolLevel.intValue() == -3) {
				return getLabel("lblNotPoolFat");
			} else if (poolLevel.intValue() == -4) {
				return getLabel("lblNotPoolAnc");
			} else if (poolLevel.intValue() >= 0) {
				return getLabel("lblNotPoolLevel") + ": " + poolLevel.intValue();
			}
		}

		return "";

	}

	/**
	 * Write a cell in the Task notification table.
	 * 
	 * @param cell
	 *            Table information group column (notification condition
	 *            information field that should be rendered).
	 * @param table
	 *            Table that represents the PDF document.
	 */
	private void writeNotificationCell(String cell, DocumentWrapper table) {

		// Stays null when no branch matches. One content cell is still written, so the row stays
		// aligned.
		String cellText = null;

		if (this.notificationVo != null) {

			if (PRO_NOT_DEST.equals(cell)) {
				// The label key is built from the destination code, so destination X looks up
				// "lblProNotX". A null destination is concatenated as "null".
				cellText = getLabel("lblProNot" + this.notificationVo.getProNotTo());
			} else if (PRO_EVT_CRE.equals(cell)) {

				// All four event columns share the same pool-level encoding through
				// describePoolLevel.
				cellText = describePoolLevel(this.notificationVo.getProNotOnCreate());
			} else if (PRO_EVT_END.equals(cell)) {

				cellText = describePoolLevel(this.notificationVo.getProNotOnEnd());
			} else if (PRO_EVT_ALE.equals(cell)) {

				cellText = describePoolLevel(this.notificationVo.getProNotOnAlert());
			} else if (PRO_EVT_OVE.equals(cell)) {

				cellText = describePoolLevel(this.notificationVo.getProNotOnOverdue());
			}
		}

		table.createContentCell(cellText);
	}

	/**
	 * Write the cells of a column group in the Task notification table.
	 * 
	 * @param cells
	 *            Table cells (information group of columns).
	 * @param table
	 *            Table that represents the PDF document.
	 */
	private void writeNotificationCells(Collection<String> cells, DocumentWrapper table) {

		for (String cell : cells) {
			
			table.createCell();
			this.writeNotificationCell(cell, table);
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

		// One row per task notification. Plain columns and groups are written in layout order.
		table.createRow();
		for (ColumnVo column : columns) {

			if (!column.isGroup()) {
				table.createCell();
				this.writeNotificationCell(column.getName(), table);
			} else {
				this.writeNotificationCells(column.getColumns(), table);
			}
		}
	}

	/**
	 * Nothing. Pro Notification details is childless.
	 */
	@Override
	public void getInformation(IDocumentationHelper papers, DocumentWrapper table) throws BadElementException {
		/* Task notification is childless. */
	}

	/**
	 * Return the name of the details information.
	 * 
	 * @return The name of the details information.
	 */
	@Override
	public String getDetailsName() {

		// A null name means a task notification has no details section.
		return null;
	}
}
