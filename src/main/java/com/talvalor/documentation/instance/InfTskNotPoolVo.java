/*
 * Renders one task notification pool entry as a table row. For each column, or each member of a
 * group column, getInformation opens a cell and writePoolField fills it. The event column shows a
 * localized label chosen by comparing the pool's event with the TskNotPoolVo event constants, and
 * the pool column shows the pool name. The helper-driven getInformation writes nothing and
 * getDetailsName returns null.
 */
package com.talvalor.documentation.instance;

import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.xml.ColumnVo;
import com.talvalor.vo.TskNotPoolVo;
import com.itextpdf.text.BadElementException;

import java.util.Collection;

/**
 * Wraps a task notification pool vo for the documentation
 */
public class InfTskNotPoolVo extends InfBasicVo {

	/** Nombres de las columnas */
	public final String TSK_NOT_EVENT = "tskNotEvent";
	public final String TSK_NOT_POOL = "tskNotPool";

	/**Pool de tareas a notificar */
	private TskNotPoolVo pool;
	
	/**
	 * Constructor
	 * */
	public InfTskNotPoolVo() {
		super();
	}

	/**
	 * Constructor
	 */
	public InfTskNotPoolVo(TskNotPoolVo pool) {
		super();
		// The pool may be null; every field cell is then written with null content.
		this.pool = pool;
	}

	/***************************************
	 * Metodos
	 ***************************************/

	private void writePoolField(String fieldName, DocumentWrapper doc) {

		// Stays null with no pool, an unknown column name, or an event matching none of the nine
		// constants.
		String val = null;

		if (pool != null) {

			if (TSK_NOT_EVENT.equals(fieldName)) {
				// The first constant equal to the event picks the label key; later branches are
				// skipped.
				if (TskNotPoolVo.NOTIFICATION_EVENT_ACQUIRED.equals(pool.getTskNotEvent()))
					 val = getLabel("lblEveTskAcq");
				else if (TskNotPoolVo.NOTIFICATION_EVENT_ALERT.equals(pool.getTskNotEvent()))
					val = getLabel("lblEveTskAla");
				else if (TskNotPoolVo.NOTIFICATION_EVENT_ASIGN.equals(pool.getTskNotEvent()))
					val = getLabel("lblEveTskAsi");
				else if (TskNotPoolVo.NOTIFICATION_EVENT_COMPLEAT.equals(pool.getTskNotEvent()))
					val = getLabel("lblEveTskCom");
				else if (TskNotPoolVo.NOTIFICATION_EVENT_DELEGATE.equals(pool.getTskNotEvent()))
					val = getLabel("lblEveTskDel");
				else if (TskNotPoolVo.NOTIFICATION_EVENT_ELEVATE.equals(pool.getTskNotEvent()))
					val = getLabel("lblEveTskEle");
				else if (TskNotPoolVo.NOTIFICATION_EVENT_OVERDUE.equals(pool.getTskNotEvent()))
					val = getLabel("lblEveTskOver");
				else if (TskNotPoolVo.NOTIFICATION_EVENT_REASIGN.equals(pool.getTskNotEvent()
						))
					val = getLabel("lblEveTskRea");
				else if (TskNotPoolVo.NOTIFICATION_EVENT_RELEASE.equals(pool.getTskNotEvent()))
					val = getLabel("lblEveTskRel");

			} else if (TSK_NOT_POOL.equals(fieldName)) {
				val = pool.getPoolName();
			}
		}

		// Runs for every call, so each column yields exactly one content cell.
		doc.createContentCell(val);
	}

	/**
	 * Escribe cada elemento de la colleccion en una celda distinta
	 * 
	 * @param strs
	 * @param doc
	 */
	private void writeParagraphs(Collection<String> strs, DocumentWrapper doc) {

		// Writes the pool's value for each column of the group, one new cell each.
		for (String str : strs) {
			doc.createCell();
			writePoolField(str, doc);
		}
	}

	/***************************************
	 * Metodos Heredados
	 ***************************************/
	@Override
	public void getInformation(Collection<ColumnVo> columns,
			DocumentWrapper doc) {

		// One row per pool entry; a group column contributes one cell per member name.
		doc.createRow();
		for (ColumnVo c : columns) {

			if (!c.isGroup()) {
				doc.createCell();
				writePoolField(c.getName(), doc);

			} else {
				writeParagraphs(c.getColumns(), doc);
			}
		}
	}

	/**
	 * Produces no detail output for a pool entry.
	 */
	@Override
	public void getInformation(IDocumentationHelper helper, DocumentWrapper doc)
			throws BadElementException {
	}

	@Override
	public String getDetailsName() {
		// No detail heading for a pool entry.
		return null;
	}

}
