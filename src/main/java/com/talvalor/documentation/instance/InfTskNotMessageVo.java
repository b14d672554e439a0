/*
 * Renders one task notification message as a table row. For each column, or each member of a group
 * column, getInformation opens a cell and writeNotMessageField fills it. The event column shows a
 * localized label chosen by comparing the message's event with the TskNotMessageVo event
 * constants, and the message column shows the message text. The helper-driven getInformation
 * writes nothing and getDetailsName returns null.
 */
package com.talvalor.documentation.instance;

import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.xml.ColumnVo;
import com.talvalor.vo.TskNotMessageVo;
import com.itextpdf.text.BadElementException;

import java.util.Collection;

/**
 * Wraps a task notification message vo for the documentation
 */
public class InfTskNotMessageVo extends InfBasicVo {

	/** Nombres de las columnas */
	public final String TSK_NOT_EVENT = "tskNotEvent";
	public final String TSK_NOT_MESSAGE = "tskNotMessage";

	/** Mensaje de notificacion de la tarea */
	private TskNotMessageVo notMessage;
	
	/**
	 * Constructor
	 * */
	public InfTskNotMessageVo() {
		super();
	}

	/**
	 * Constructor
	 */
	public InfTskNotMessageVo(TskNotMessageVo notMessage) {
		super();
		// The message may be null; every field cell is then written with null content.
		this.notMessage = notMessage;
	}

	/***************************************
	 * Metodos
	 ***************************************/

	private void writeNotMessageField(String fieldName, DocumentWrapper doc) {

		// Stays null with no message, an unknown column name, or an event matching none of the
		// nine constants.
		String val = null;

		if (notMessage != null) {

			if (TSK_NOT_EVENT.equals(fieldName)) {
				// The first constant equal to the event picks the label key; later branches are
				// skipped.
				if (TskNotMessageVo.NOTIFICATION_EVENT_ACQUIRED.equals(notMessage.getTskNotEvent()))
					 val = getLabel("lblEveTskAcq");
				else if (TskNotMessageVo.NOTIFICATION_EVENT_ALERT.equals(notMessage.getTskNotEvent()))
					val = getLabel("lblEveTskAla");
				else if (TskNotMessageVo.NOTIFICATION_EVENT_ASIGN.equals(notMessage.getTskNotEvent()))
					val = getLabel("lblEveTskAsi");
				else if (TskNotMessageVo.NOTIFICATION_EVENT_COMPLEAT.equals(notMessage.getTskNotEvent()))
					val = getLabel("lblEveTskCom");
				else if (TskNotMessageVo.NOTIFICATION_EVENT_DELEGATE.equals(notMessage.getTskNotEvent()))
					val = getLabel("lblEveTskDel");
				else if (TskNotMessageVo.NOTIFICATION_EVENT_ELEVATE.equals(notMessage.getTskNotEvent()))
					val = getLabel("lblEveTskEle");
				else if (TskNotMessageVo.NOTIFICATION_EVENT_OVERDUE.equals(notMessage.getTskNotEvent()))
					val = getLabel("lblEveTskOver");
				else if (TskNotMessageVo.NOTIFICATION_EVENT_REASIGN.equals(notMessage.getTskNotEvent()
						))
					val = getLabel("lblEveTskRea");
				else if (TskNotMessageVo.NOTIFICATION_EVENT_RELEASE.equals(notMessage.getTskNotEvent()))
					val = getLabel("lblEveTskRel");

			} else if (TSK_NOT_MESSAGE.equals(fieldName)) {
				val = notMessage.getTskNotMessage();
			}
		}

		// Runs for every call, so each column yields exactly one content cell and the row keeps
		// one cell per column.
		doc.createContentCell(val);
	}

	/**
	 * Escribe cada elemento de la colleccion en una celda distinta
	 * 
	 * @param strs
	 * @param doc
	 */
	private void writeParagraphs(Collection<String> strs, DocumentWrapper doc) {

		// Writes the message's value for each column of the group, one new cell each.
		for (String str : strs) {
			doc.createCell();
			writeNotMessageField(str, doc);
		}
	}

	/***************************************
	 * Metodos Heredados
	 ***************************************/
	@Override
	public void getInformation(Collection<ColumnVo> columns,
			DocumentWrapper doc) {

		// One row per message; a group column contributes one cell per member name.
		doc.createRow();
		for (ColumnVo c : columns) {

			if (!c.isGroup()) {
				doc.createCell();
				writeNotMessageField(c.getName(), doc);

			} else {
				writeParagraphs(c.getColumns(), doc);
			}
		}
	}

	/**
	 * Produces no detail output for a message.
	 */
	@Override
	public void getInformation(IDocumentationHelper helper, DocumentWrapper doc)
			throws BadElementException {}

	@Override
	public String getDetailsName() {
		// No detail heading for a message.
		return null;
	}

}
