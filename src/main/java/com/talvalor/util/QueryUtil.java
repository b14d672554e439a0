/*
 * Helpers that read and update a QueryVo: they find columns by id or name, build the SQL filter
 * for a modal lookup and set view and source flags. They also track where the modal value and text
 * columns sit among the shown columns, and grow the row data list. Modal column references are
 * strings of the form "<column id>·<number>", split on the middle dot. determinateModalValues
 * writes defaults of that form, and determinateQryColIdModal, getModalColPos and
 * getQryColumnModalText parse them. determinateViewType and determinateSource translate between
 * the source code and flags 2, 3 and 8, and setFilterModalText stores its result with setFilter.
 */
package com.talvalor.util;

import com.talvalor.DogmaException;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.st.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class QueryUtil {

	/**
	 * Only the text before the first middle dot is parsed as the column id, so "12·-1" looks up id
	 * 12. A non-numeric prefix makes Integer.valueOf throw, and the first column with that id is
	 * returned, or null when none has it.
	 */
	public static QryColumnVo getColumn(Collection<QryColumnVo> listColumns, String lastFunction) {
		Integer qryColId = Integer.valueOf(lastFunction.split("\u00b7")[0]);
		for (QryColumnVo col : listColumns) {
			if (col.getQryColId().equals(qryColId)) {
				return col;
			}
		}
		return null;
	}

	/**
	 * Repeats one parenthesis count times, for example 3 and true give "(((". A null or
	 * non-positive count gives an empty string.
	 */
	public static String getParentesis(Integer count, boolean isApertura) {
		StringBuffer pos = new StringBuffer();
		if (count != null) {
			for (int i = 0; i < count; i++) {
				pos.append(isApertura ? "(" : ")");
			}
		}
		return pos.toString();
	}

	/**
	 * In modal grid verification the value column is matched against the value, and otherwise the
	 * text column is. When the value is null, no column reference is set or the column is not
	 * among the shown columns, the existing filter is left as it is.
	 */
	public static void setFilterModalText(QueryVo qryVo, Object value) throws DogmaException {
		String filter = null;
		String qryColIdMod = qryVo.isModalGridVerification() ? qryVo.getQryColIdModValue() : qryVo.getQryColIdModText();
		if (value != null && qryColIdMod != null) {
			QryColumnVo col = getColumn(qryVo.getShowColumns(), qryColIdMod);
			if (col != null) {
				if (QryColumnVo.COLUMN_DATA_DATE.equals(col.getQryColDataType())) {
					// Date columns compare the column passed through timeStampToDate against a
					// date literal, both from the configured SQL dialect helper.
					filter = " " + SQLUtil.getInstance().timeStampToDate(col.getQryColName())
							+ " = " + SQLUtil.getInstance().getSQLDate((Date) value) + " ";
				} else if (QryColumnVo.COLUMN_DATA_NUMBER.equals(col.getQryColDataType())) {
					if (value instanceof Double) {
						// A Double is truncated, not rounded, so 12.9 becomes "col = 12".
						filter = " " + col.getQryColName() + " = " + ((Double) value).intValue() + " ";
					} else if (value instanceof Integer) {
						filter = " " + col.getQryColName() + " = " + ((Integer) value).intValue() + " ";
					} else {
						try {
							// Any other value must parse as an Integer through its text, or the
							// lookup fails with the message key msgQryModDataTypeError.
							Integer id = Integer.valueOf(value.toString());
							filter = " " + col.getQryColName() + " = " + id + " ";
						} catch (Exception ex) {
							throw new DogmaException("msgQryModDataTypeError");
						}
					}
				} else if (QryColumnVo.COLUMN_DATA_STRING.equals(col.getQryColDataType())) {
					// A column with no attribute id filters on its own name with a prefix LIKE.
					// The value is XML-unescaped first and then passed through
					// StringUtil.escapeSQL.
					if (col.getAttId() == null) {
						String val = (String) value;
						filter = " " + col.getQryColName() + " like '" + StringUtil.escapeSQL(StringUtil.unEscapeXML(val)) + "%' ";
					} else {
						// Attribute columns restrict the rows to that attribute under the beia
						// alias. The value column compared then depends on the attribute type:
						// string, numeric or, for any other type, date.
						String aux = " beia.att_id = " + col.getAttId() + " AND ";
						if (AttributeVo.TYPE_STRING.equals(col.getAttributeVo().getAttType())) {
							filter = aux + " beia.ENT_inst_att_str_value like '" + StringUtil.escapeSQL((String) value) + "%' ";
						} else if (AttributeVo.TYPE_NUMERIC.equals(col.getAttributeVo().getAttType())) {
							try {
								// BigDecimal.toPlainString keeps numbers such as 1E+3 out of the
								// SQL as "1000". Text that does not parse raises
								// msgQryModDataTypeError.
								filter = aux + " beia.ENT_inst_att_num_value = " + new BigDecimal(value.toString()).toPlainString();
							} catch (Exception ex) {
								throw new DogmaException("msgQryModDataTypeError");
							}
						} else {
							filter = aux + " beia.ENT_inst_att_dte_value = " + (value instanceof Date
									? SQLUtil.getInstance().getSQLDate((Date) value)
									: "'" + StringUtil.escapeSQL(value.toString()) + "'");
						}
					}
				} else {
					// An unrecognised column data type still replaces the filter, with a single
					// blank.
					filter = " ";
				}
			}
		}
		if (filter != null) {
			qryVo.setFilter(filter);
		}
	}


	/**
	 * Exactly one of flags 2 and 3 ends up true for a source other than "B", depending on whether
	 * the view name starts with "SP_QRY_", ignoring case. Flag 5 is only touched for source "B".
	 */
	public static void determinateViewType(QueryVo qryVo) {
		if ("B".equals(qryVo.getSource())) {
			qryVo.setFlagValue(8, true);
			qryVo.setFlagValue(2, false);
			qryVo.setFlagValue(3, false);
			qryVo.setFlagValue(5, false);
		} else {
			qryVo.setFlagValue(8, false);
			qryVo.setFlagValue(2, !qryVo.getQryViewName().toUpperCase().startsWith("SP_QRY_"));
			qryVo.setFlagValue(3, qryVo.getQryViewName().toUpperCase().startsWith("SP_QRY_"));
		}
	}

	/**
	 * Defaults apply only to query types "M" and "A". Each missing reference becomes the first
	 * shown column's id with "-1" after the dot, and an existing reference is kept.
	 */
	public static void determinateModalValues(QueryVo qryVo) {
		if ("M".equals(qryVo.getQryType()) || "A".equals(qryVo.getQryType())) {
			if (qryVo.getShowColumns().size() > 0) {
				QryColumnVo qryColumn = qryVo.getShowColumns().iterator().next();
				if (qryVo.getQryColIdModText() == null) {
					qryVo.setQryColIdModText(qryColumn.getQryColId().toString() + "\u00b7-1");
				}
				if (qryVo.getQryColIdModValue() == null) {
					qryVo.setQryColIdModValue(qryColumn.getQryColId().toString() + "\u00b7-1");
				}
			} else {
				// With no shown columns, both references are overwritten with column id 0, even if
				// they were already set.
				qryVo.setQryColIdModText("0\u00b7-1");
				qryVo.setQryColIdModValue("0\u00b7-1");
			}
		}
	}

	/**
	 * Returns two parallel comma-separated strings: quoted attribute ids, and how many sorted,
	 * where or user-where columns use each id. Counting starts from getAttColumnIds, whose first
	 * character is dropped before parsing, so "A12" becomes key 12.
	 */
	public static String[] getAttIdsString(QueryVo qryVo) {
		StringBuffer attIds = new StringBuffer();
		StringBuffer attIdsCant = new StringBuffer();
		HashMap<Integer,Integer> cantById = new HashMap<Integer,Integer>();
		for (String aux : qryVo.getAttColumnIds()) {
			cantById.put(Integer.valueOf(aux.substring(1, aux.length())), 0);
		}
		Collection<QryColumnVo> cols = new ArrayList<QryColumnVo>(); 
		for (QryColumnVo col : qryVo.getShowColumns()) {
			if (col.getAttId() != null) {
				// Shown attribute columns count only when sorted ascending ("A") or descending
				// ("D"), while every where and user-where column is counted.
				if (("A".equals(col.getQryColSort())) || ("D".equals(col.getQryColSort())))
					cols.add(col);
			}
		}
		cols.addAll(qryVo.getWhereColumns());
		cols.addAll(qryVo.getWhereUserColumns());
		for (QryColumnVo col : cols) {
			if (col.getAttId() != null) {
				Integer cant = cantById.get(col.getAttId());
				cantById.put(col.getAttId(), cant + 1);
			}
		}
		Set<Integer> keys = cantById.keySet();
		// Both strings are appended in the same pass over the keys, so position n in one matches
		// position n in the other. For example, id 12 used by one sort column and one where column
		// gives "'12'" and "2". Ids with a zero count are left out.
		for (Integer key : keys) {
			Integer cant = cantById.get(key);
			if (cant.intValue() > 0) {
				if (attIds.length() > 0) {
					attIds.append(",");
					attIdsCant.append(",");
				}
				attIds.append("'" + key.toString() + "'");
				attIdsCant.append(cant.toString());
			}
		}
		String[] resp = new String[2];
		resp[0] = attIds.toString();
		resp[1] = attIdsCant.toString();
		return resp;
	}

	/**
	 * For query types "M" and "A" with both references set, this records the zero-based position
	 * of each referenced column among the shown columns. For example, shown ids [7, 9, 4] and
	 * value "9·2" give value position 1. A referenced id that is not shown leaves its position
	 * unchanged, and a repeated id keeps its last index.
	 */
	public static void determinateQryColIdModal(QueryVo qryVo) {
		if (("M".equals(qryVo.getQryType())) || ("A".equals(qryVo.getQryType()))) {
			if ((qryVo.getQryColIdModValue() != null) && (qryVo.getQryColIdModText() != null)) {
				String[] valueId = qryVo.getQryColIdModValue().split("\u00b7");
				String[] textId = qryVo.getQryColIdModText().split("\u00b7");
				Integer valColId = Integer.valueOf(valueId[0]);
				Integer textColId = Integer.valueOf(textId[0]);
				// Only when flag 3 is set is the number after the dot stored as the parameter
				// position; 2 in the example above.
				if (qryVo.getFlagValue(3)) {
					qryVo.setPosColIdModValueParam(Integer.parseInt(valueId[1]));
					qryVo.setPosColIdModTextParam(Integer.parseInt(textId[1]));
				}
				int indexCol = 0;
				for (Iterator<QryColumnVo> it = qryVo.getShowColumns().iterator(); it.hasNext();) {
					QryColumnVo col = it.next();
					if (valColId.equals(col.getQryColId())) {
						qryVo.setPosColIdModValue(indexCol);
					}
					if (textColId.equals(col.getQryColId())) {
						qryVo.setPosColIdModText(indexCol);
					}
					indexCol++;
				}
			}
		}
	}

	/**
	 * Unlike determinateQryColIdModal, both references are split before the query type is checked,
	 * so they must be set and numeric for every query type. Positions stay -1 when the type is not
	 * "M" or "A" or when the column is not shown.
	 */
	public static int[] getModalColPos(QueryVo qryVo) {
		Integer valColId = Integer.valueOf(qryVo.getQryColIdModValue().split("\u00b7")[0]);
		Integer textColId = Integer.valueOf(qryVo.getQryColIdModText().split("\u00b7")[0]);
		int[] pos = new int[2];
		pos[0] = -1;
		pos[1] = -1;
		if ("M".equals(qryVo.getQryType()) || "A".equals(qryVo.getQryType())) {
			int indexCol = 0;
			for (Iterator<QryColumnVo> it = qryVo.getShowColumns().iterator(); it.hasNext();) {
				QryColumnVo col = it.next();
				if (col.getQryColId().equals(valColId)) {
					pos[0] = indexCol;
				}
				if (col.getQryColId().equals(textColId)) {
					pos[1] = indexCol;
				}
				indexCol++;
			}
		}
		return pos;
	}

	public static QryColumnVo getQryColumnModalText(QueryVo qryVo) {
		QryColumnVo qryCol = null;
		Integer textColId = Integer.valueOf(qryVo.getQryColIdModText().split("\u00b7")[0]);
		if ("M".equals(qryVo.getQryType())||"A".equals(qryVo.getQryType())) {
			// The loop condition stops at the first shown column whose id matches the text
			// reference, and the result stays null for other query types.
			for (Iterator<QryColumnVo> it = qryVo.getShowColumns().iterator(); it.hasNext() && qryCol == null;) {
				qryCol = it.next();
				if (!qryCol.getQryColId().equals(textColId)) {
					qryCol = null;
				}
			}
		}
		return qryCol;
	}

	public static int getAttColumnsCount(Collection<QryColumnVo> viewColumns, boolean isQryBus) {
		int col = 0;
		for (QryColumnVo column : viewColumns) {
			// Counts the columns whose entity-attribute flag equals isQryBus, so passing false
			// counts the columns that are not entity attributes.
			if (column.getFlagValue(QryColumnVo.FLAG_IS_ENT_ATTRIBUTE) == isQryBus) {
				col++;
			}
		}
		return col;
	}

	public static int getIndexShowColumn(QueryVo qryVo, String colName) {
		if (qryVo.getShowColumns() != null) {
			int col = 0;
			for (QryColumnVo column : qryVo.getShowColumns()) {
				// The match is an exact, case-sensitive name comparison, returning the zero-based
				// index or -1.
				if (column.getQryColName().equals(colName)) {
					return col;
				}
				col++;
			}
		}
		return -1;
	}

	/**
	 * Pads the data list with rows of nulls, one per shown column, until the requested index
	 * exists, then returns the row there. When getHasIncrement is true the index is shifted up by
	 * one. For example, with 2 rows and index 3, rows 2 and 3 are added and row 3 is returned;
	 * with the increment, index 4 and three added rows.
	 */
	public static QryRowShowVo createEmptyRowShowVo(QueryVo qryVo, int valueRowData) {
		QryRowShowVo row = null;
		if (qryVo.getData() == null) {
			qryVo.setData(new ArrayList<QryRowShowVo>());
		}
		if (qryVo.getHasIncrement()) {
			valueRowData++;
		}
		while (valueRowData >= qryVo.getData().size()) {
			row = new QryRowShowVo();
			row.setColumnas(new ArrayList<Object>(qryVo.getShowColumns().size()));
			for (int i = 0; i < qryVo.getShowColumns().size(); i++) {
				row.getColumnas().add(null);
			}
			qryVo.getData().add(row);
		}
		return (QryRowShowVo) ((ArrayList<?>) qryVo.getData()).get(valueRowData);
	}

	/**
	 * Always appends a new row, sized to getAllShowColumns rather than getShowColumns, creating
	 * the data list if needed.
	 */
	public static QryRowShowVo createEmptyRowShowVo(QueryVo qryVo) {
		QryRowShowVo row = new QryRowShowVo();
		row.setColumnas(new ArrayList<Object>());
		ArrayList<QryColumnVo> columns = qryVo.getAllShowColumns();
		for(int c = 0; c < columns.size(); c++)
			row.getColumnas().add(null);
		if(qryVo.getData() == null)
			qryVo.setData(new ArrayList<QryRowShowVo>());
		qryVo.getData().add(row);
		return row;
	}
	
	public static void determinateSource(QueryVo qryVo) {
		// Flag 8 takes precedence and gives "B". Flag 2 or 3 gives "C", and with none of the three
		// set the source is left unchanged.
		if (qryVo.getFlagValue(8)) {
			qryVo.setSource("B");
		} else if (qryVo.getFlagValue(3) || qryVo.getFlagValue(2)) {
			qryVo.setSource("C");
		}
	}

	public static QryColumnFilterVo getFilterById(QueryVo qryVo, String idFilter) {
		QryColumnFilterVo filterAux = null;
		if (qryVo.getFilters() != null && qryVo.getFilters().size() > 0) {
			// The loop condition ends the scan at the first filter whose id equals idFilter. With
			// no filters or no match, null is returned.
			for (Iterator<QryColumnFilterVo> it = qryVo.getFilters().iterator(); it.hasNext() && filterAux == null;) {
				filterAux = it.next();
				if (!filterAux.getFilterId().equals(idFilter)) {
					filterAux = null;
				}
			}
		}
		return filterAux;
	}

	public static QryColumnVo findShowColumn(QueryVo qryVo, String colName, Integer attId, Integer busClaParId) {
		if (qryVo.getShowColumns() != null) {
			for (QryColumnVo column : qryVo.getShowColumns()) {
				// A column matches on the attribute id, the busClaParId or the name, whichever
				// holds first, so an earlier column matching only by name wins over a later one
				// matching by attribute id.
				if ((attId != null && attId.equals(column.getAttId())) || (busClaParId != null && busClaParId.equals(column.getBusClaParId())) || (colName.equals(column.getQryColName()))) {
					return column;
				}
			}
		}
		return null;
	}

	public static QryColumnVo findShowColumn(QueryVo qryVo, Integer colId) {
		if (qryVo.getShowColumns() != null) {
			for (QryColumnVo column : qryVo.getShowColumns()) {
				if (colId.equals(column.getQryColId())) {
					return column;
				}
			}
		}
		return null;
	}
}
