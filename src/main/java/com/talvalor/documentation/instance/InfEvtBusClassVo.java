package com.talvalor.documentation.instance;

import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.common.vo.BusClaParRelationVo;
import com.talvalor.documentation.xml.ColumnVo;
import com.talvalor.vo.BusClassVo;
import com.itextpdf.text.BadElementException;

import java.util.Collection;

/**
 * Parameter value for {@link BusClaParRelationVo}.
 */
public class InfEvtBusClassVo extends InfBasicVo {

	/**
	 * These keys are matched against the column names in the layout. Each key selects one field of
	 * the relation, and a key that matches nothing still produces one content cell with null text.
	 */
	private final String fldIdKey = "fldId";
	private final String evtNameKey = "evtName";
	private final String busClaNameKey = "busClaName";
	private final String busClaTypeKey = "busClaType";
	private final String parNameKey = "parName";
	private final String parTypeKey = "parType";
	private final String parInOutKey = "parInOut";
	private final String attNameKey = "attName";
	private final String bndTypeKey = "bndType";
	private final String bndValueKey = "bndValue";
	private final String parBndKey = "parBnd";

	private BusClaParRelationVo relationVo;

	public InfEvtBusClassVo() {

		super();
	}

	public InfEvtBusClassVo(BusClaParRelationVo relationVo) {

		super();
		this.relationVo = relationVo;
	}

	/**
	 * Render a column in the table of parameters values for an event.
	 * 
	 * @param key
	 *            Key that identifies which information is tu be displayed on
	 *            the cell.
	 * @param table
	 *            Table that represents the PDF document.
	 */
	private void writeRelationCell(String key, DocumentWrapper table) {

		// Stays null when no branch matches or a type code is unknown. The cell is still written
		// below, so the row keeps its column count.
		String cellText = null;

		if (evtNameKey.equals(key) && this.relationVo != null) {
			cellText = this.relationVo.getEvtName();
		} else if (busClaNameKey.equals(key)) {
			cellText = this.relationVo.getBusClaName();
		} else if (busClaTypeKey.equals(key)) {
			// Each business class type code is mapped to a localized label. Any other code, or
			// null, leaves the text null.
			if (BusClassVo.TYPE_DATA_BASE.equals(this.relationVo.getBusClaType())) {
				cellText = getLabel("lblTipClaDB");
			} else if (BusClassVo.TYPE_DATA_BASE_PROC.equals(this.relationVo.getBusClaType())) {
				cellText = getLabel("lblTipClaDBProc");
			} else if (BusClassVo.TYPE_JAVA_PROGRAMMING.equals(this.relationVo.getBusClaType())) {
				cellText = getLabel("lblTipClaJav");
			} else if (BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(this.relationVo.getBusClaType())) {
				cellText = getLabel("lblTipClaScr");
			} else if (BusClassVo.TYPE_WEB_SERVICE.equals(this.relationVo.getBusClaType())) {
				cellText = getLabel("lblTipClaWS");
			} else if (BusClassVo.TYPE_QRY_FILTER.equals(this.relationVo.getBusClaType())) {

				cellText = getLabel("lblTipClaQryFil");
			}
		} else if (parNameKey.equals(key)) {
			cellText = this.relationVo.getParName();
		} else if (parTypeKey.equals(key)) {
			// Parameter types D, N and S use the same labels as attribute types in InfFrmFieldVo.
			if ("D".equals(this.relationVo.getParType())) {
				cellText = getLabel("lblFec");
			} else if ("N".equals(this.relationVo.getParType())) {
				cellText = getLabel("lblNum");
			} else if ("S".equals(this.relationVo.getParType())) {
				cellText = getLabel("lblStr");
			}
		} else if (parInOutKey.equals(key)) {
			if ("I".equals(this.relationVo.getParInOut())) {
				cellText = getLabel("lblIn");
			} else if ("Z".equals(this.relationVo.getParInOut())) {
				cellText = getLabel("lblInOut");
			} else if ("O".equals(this.relationVo.getParInOut())) {
				cellText = getLabel("lblOut");
			}
		} else if (attNameKey.equals(key)) {
			cellText = this.relationVo.getAttName();
		} else if (bndTypeKey.equals(key)) {
			if ("E".equals(this.relationVo.getBndType())) {
				cellText = getLabel("lblBusEnt");
			} else if ("P".equals(this.relationVo.getBndType())) {
				cellText = getLabel("lblEjeNomPro");
			} else if ("V".equals(this.relationVo.getBndType())) {
				cellText = getLabel("lblVal");
			}
		} else if (bndValueKey.equals(key)) {
			cellText = this.relationVo.getBndValue();
		} else if (fldIdKey.equals(key)) {
			// The id is shown only when this row's parent is an InfFormVo and the id is set.
			// Otherwise the cell is empty.
			if (this.getParent() instanceof InfFormVo && this.relationVo.getId() != null) {
				cellText = this.relationVo.getId().toString();
			}
		} else if (parBndKey.equals(key)) {
			// The three labels are passed in the same order as the E, P and V bind-type labels
			// above.
			cellText = this.relationVo.getParBnd(
				getLabel("lblBusEnt"),
				getLabel("lblEjeNomPro"),
				getLabel("lblVal"));
		}

		// Exactly one content cell is written per call. This matches the single createCell the
		// caller opens before it.
		table.createContentCell(cellText);
	}

	/**
	 * Write the cells of a column group in the table of parameters values for
	 * an event.
	 * 
	 * @param cells
	 *            Table cells (information group of columns).
	 * @param table
	 *            Table that represents the PDF document.
	 */
	private void writeRelationCells(Collection<String> cells, DocumentWrapper table) {

		// One cell is opened per key, in collection order, so a group expands into adjacent
		// columns.
		for (String key : cells) {
			table.createCell();
			this.writeRelationCell(key, table);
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

		// One row per relation. Plain columns and group members are written left to right in
		// layout order.
		table.createRow();
		for (ColumnVo column : columns) {

			if (column.isGroup() == false) {
				table.createCell();
				this.writeRelationCell(column.getName(), table);
			} else {
				this.writeRelationCells(column.getColumns(), table);
			}
		}
	}

	/**
	 * Nothing. Event is childless. Parameter values and linked attributes are
	 * added into the same grid for each event.
	 */
	@Override
	public void getInformation(IDocumentationHelper papers, DocumentWrapper table) throws BadElementException {
	}

	/**
	 * Nothing. Event is childless. Parameter values and linked attributes are
	 * added into the same grid for each event.
	 */
	@Override
	public String getDetailsName() {

		// A null name means an event has no details section.
		return null;
	}
}
