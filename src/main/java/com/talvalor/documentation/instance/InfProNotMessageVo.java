package com.talvalor.documentation.instance;

import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.xml.ColumnVo;
import com.talvalor.vo.ProNotMessageVo;
import com.itextpdf.text.BadElementException;

import java.util.Collection;

/**
 * Presents the information for a message that should be send when some event is
 * fired. A Message will be represented by a {@link ProNotMessageVo} in most
 * occasions.
 * <p>
 * All labels with relation to the message information should reffer to the
 * constants defined in this class.
 */
public class InfProNotMessageVo extends InfBasicVo {

	/**
	 * Column keys compared with ColumnVo names. The event key has the same text as in
	 * InfProNotPoolVo, so one layout column name serves both tables.
	 */
	public final String PRO_NOT_EVENT = "proNotEvent";
	public final String PRO_NOT_MESSAGE = "proNotMessage";

	/** Message information to be rendered into the document. */
	private ProNotMessageVo messageVo;

	/**
	 * Default empty constructor.
	 */
	public InfProNotMessageVo() {

		super();
	}

	/**
	 * Constructor with initialization parameter.
	 * 
	 * @param messageVo
	 *            Message information.
	 */
	public InfProNotMessageVo(ProNotMessageVo messageVo) {

		super();
		this.messageVo = messageVo;
	}

	/**
	 * Write a cell in the Message table.
	 * 
	 * @param cell
	 *            Table information group column (notification message
	 *            information field that should be rendered).
	 * @param table
	 *            Table that represents the PDF document.
	 */
	private void writeNotMessageCell(String cell, DocumentWrapper table) {

		// Stays null when no branch matches. One content cell is still written, so the row stays
		// aligned.
		String cellText = null;

		if (this.messageVo != null) {

			if (PRO_NOT_EVENT.equals(cell)) {

				// The event is compared with the four ProNotMessageVo event constants. An event
				// matching none of them leaves the text null.
				if (ProNotMessageVo.NOTIFICATION_EVENT_ALERT.equals(this.messageVo.getProNotEvent())) {
					cellText = getLabel("lblEveProAlert");
				} else if (ProNotMessageVo.NOTIFICATION_EVENT_CREATE.equals(this.messageVo.getProNotEvent())) {
					cellText = getLabel("lblEveProCre");
				} else if (ProNotMessageVo.NOTIFICATION_EVENT_END.equals(this.messageVo.getProNotEvent())) {
					cellText = getLabel("lblEveProEnd");
				} else if (ProNotMessageVo.NOTIFICATION_EVENT_OVERDUE.equals(this.messageVo.getProNotEvent())) {
					cellText = getLabel("lblEveProOver");
				}

			} else if (PRO_NOT_MESSAGE.equals(cell)) {
				// The message text is written exactly as stored.
				cellText = this.messageVo.getProNotMessage();
			}
		}

		table.createContentCell(cellText);
	}

	/**
	 * Write the cells of a column group in the Message table.
	 * 
	 * @param cells
	 *            Table cells (information group of columns).
	 * @param table
	 *            Table that represents the PDF document.
	 */
	private void writeNotMessageCells(Collection<String> cells, DocumentWrapper table) {

		for (String cell : cells) {
			
			table.createCell();
			this.writeNotMessageCell(cell, table);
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

		// One row per message. Plain columns and groups are written in layout order.
		table.createRow();
		for (ColumnVo column : columns) {

			if (!column.isGroup()) {
				table.createCell();
				this.writeNotMessageCell(column.getName(), table);
			} else {
				this.writeNotMessageCells(column.getColumns(), table);
			}
		}
	}

	/**
	 * Nothing. Pro Notification details is childless.
	 */
	@Override
	public void getInformation(IDocumentationHelper papers, DocumentWrapper table) throws BadElementException {
		/* Message is childless. */
	}

	/**
	 * Return the name of the details information.
	 * 
	 * @return The name of the details information.
	 */
	@Override
	public String getDetailsName() {

		// A null name means a message has no details section.
		return null;
	}
}
