/*
 * Runs a select over the business class view, filtered by the input parameters, and writes the
 * rows back into the class. For a field-populate event the rows become the field attribute's
 * possible values. Otherwise each output parameter tied to an attribute receives one value per
 * row; with no event, output parameters without an attribute take the last non-null value.
 * createStatement builds the SQL and binds values in a single parameter order, and readColumn
 * turns Integer columns into Double.
 */
package com.talvalor.busClass;

import com.talvalor.busClass.object.Attribute;
import com.talvalor.busClass.object.Field;
import com.talvalor.busClass.object.Parameter;
import com.talvalor.busClass.object.PossibleValue;
import com.st.db.dataAccess.StatementFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import com.talvalor.vo.IEvent;
import com.talvalor.vo.IProperty;

public class DatabaseClass extends ApiaAbstractClass {

	@Override
	protected void executeClass() throws BusClassException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Connection conn = null;
		boolean attributeMode = false;
		try {
			// fireIndex selects which value of a multi-valued attribute the input parameters bind;
			// only populate events take it from the source field.
			int fireIndex = 0;
			if (this.getEvent() != null)
				fireIndex = (this.getEvent().getEvtId().intValue() == IEvent.EVENT_FLD_POPULATE) ? ((Field) this.getEvtSource()).getFireIndex() : 0;
			else
				attributeMode = true;

			// With no connection id the current connection is used; either way it is closed in the
			// finally block.
			if (busClaVo.getDbConId() == null)
				conn = this.getCurrentConnection();
			else
				conn = this.getDBConnection(busClaVo.getDbConId());

			ps = this.createStatement(conn, fireIndex);
			rs = ps.executeQuery();

			if (this.getEvent() != null && this.getEvent().getEvtId().intValue() == IEvent.EVENT_FLD_POPULATE) {
				Field f = (Field) this.getEvtSource();
				Attribute att = f.getAttribute();

				String colValue = f.getProperty(IProperty.PROPERTY_POP_VALUE);
				String colText = f.getProperty(IProperty.PROPERTY_POP_TEXT);
				String insEmpty = f.getProperty(IProperty.PROPERTY_CMB_NO_NULL_VALUE);

				// If both column properties are missing, the column names "value" and "text" are
				// used; if only one is missing, the method returns and leaves the possible values
				// untouched.
				if (colValue == null && colText == null) {
					colValue = "value";
					colText = "text";
				}

				PossibleValue pv = null;
				if (colValue == null || colText == null)
					return;

				att.setPossibleValues(null);
				// A leading ("", "") option is added unless the no-null property is present,
				// whatever its value.
				if (insEmpty == null)
					att.addPossibleValues(new PossibleValue("", ""));

				while (rs.next()) {
					att.addPossibleValues(new PossibleValue(this.readColumn(rs, colValue), this.readColumn(rs, colText)));
				}
			}
			else {
				Parameter p;
				Double dv;
				String sv;
				Date dt;
				Integer it;
				int i = 0;
				while (rs.next()) {
					for (int parmCnt = 0; parmCnt < this.getParameterCount(); parmCnt++) {
						p = this.getParameter(parmCnt);
						if (p.isOutput() && p.getAttribute() != null) {
							// On the first row the attribute's values are replaced by an empty
							// list, then row i is stored at index i, so three rows fill indexes 0,
							// 1 and 2.
							if (i == 0)
								p.getAttribute().setValues(new ArrayList<Object>());
							p.getAttribute().setValue(this.readColumn(rs, p.getName()), i);
						}
						if (attributeMode && p.isOutput() && p.getAttribute() == null) {
							// The casts depend on readColumn: Integer columns arrive as Double, so
							// "N" accepts them, and "I" accepts any Number and truncates it, for
							// example 2.7 to 2.
							if (p.getType().equals("N")) {
								dv = (Double) this.readColumn(rs, p.getName());
								if (dv != null)
									p.setValue(dv);
							}
							else if (p.getType().equals("S")) {
								sv = (String) this.readColumn(rs, p.getName());
								if (sv != null)
									p.setValue(sv);
							}
							else if (p.getType().equals("D")) {
								dt = (Date) this.readColumn(rs, p.getName());
								if (dt != null)
									p.setValue(dt);
							}
							else if (p.getType().equals("I")) {
								Number in = (Number) this.readColumn(rs, p.getName());
								it = (in == null) ? null : Integer.valueOf(in.intValue());
								if (it != null)
									p.setValue(it);
							}
						}
					}

					i++;
				}
				// With no rows the in-loop reset never ran, so attribute-bound outputs are emptied
				// here instead of keeping older values.
				if (i == 0) {
					for (int parmCnt = 0; parmCnt < this.getParameterCount(); parmCnt++) {
						p = this.getParameter(parmCnt);
						if (p.isOutput() && p.getAttribute() != null) 
							p.getAttribute().setValues(new ArrayList<Object>());
					}

				}				
			}

		}
		catch (SQLException sqlEx) {
			throw new BusClassException(sqlEx);
		}
		catch (BusClassException classEx) {
			throw classEx;
		}
		finally {
			// Close errors are only printed, so they never replace an exception already thrown
			// from the try block.
			try {
				if (ps != null)
					ps.close();
				if (conn != null)
					conn.close();
			}
			catch (SQLException sqlEx) {
				sqlEx.printStackTrace();
			}
		}
	}

	private PreparedStatement createStatement(Connection conn, int fireIndex) throws BusClassException, SQLException {
		StringBuffer sb = new StringBuffer();
		Parameter parm = null;
		boolean hasFrstWhereTerm = true;

		// Example: input A with a value and input B with neither value nor attribute give "select
		// * from V where A = ?".
		sb.append("select * from " + busClaVo.getBusClaView());
		if (this.getParameterCount() > 0) {
			parm = null;
			for (int parmCnt = 0; parmCnt < this.getParameterCount(); parmCnt++) {
				parm = this.getParameter(parmCnt);
				if (parm.isInput() && (parm.getValue() != null || parm.getAttribute() != null)) {
					if (hasFrstWhereTerm) {
						sb.append(" where ");
						hasFrstWhereTerm = false;
					}
					else
						sb.append(" and ");
					sb.append(parm.getName() + " = ?");
				}
			}
		}

		PreparedStatement ps = StatementFactory.getStatement(conn, sb.toString(), true);
		if (this.getParameterCount() > 0) {
			parm = null;
			Object value = null;
			Attribute att = null;
			// colPos advances only for parameters that pass the same test as the WHERE loop, so
			// both conditions must stay identical or the placeholders shift.
			int colPos = 1;
			for (int parmCnt = 0; parmCnt < this.getParameterCount(); parmCnt++) {
				parm = this.getParameter(parmCnt);
				if (parm.isInput() && (parm.getValue() != null || parm.getAttribute() != null)) {
					// A literal parameter value takes precedence over the attribute's value at
					// fireIndex.
					if (parm.getValue() != null)
						value = parm.getValue();
					else
						value = parm.getAttribute().getValue(fireIndex);

					// A null value is bound as a typed SQL null for the S, N, D and I types.
					if (value == null) {
						if ("S".equals(parm.getType()))
							ps.setNull(colPos, Types.VARCHAR);
						else if ("N".equals(parm.getType()))
							ps.setNull(colPos, Types.DOUBLE);
						else if ("D".equals(parm.getType()))
							ps.setNull(colPos, Types.TIMESTAMP);
						else if ("I".equals(parm.getType()))
							ps.setNull(colPos, Types.INTEGER);
						else
							ps.setNull(colPos, Types.NULL);
					}
					else {
						// Types "S", "N", "D" and "I" use typed setters, with "D" bound as
						// java.sql.Date from the date's milliseconds; any other type falls back to
						// setObject.
						if ("S".equals(parm.getType()))
							ps.setString(colPos, (String) value);
						else if ("N".equals(parm.getType()))
							ps.setDouble(colPos, ((Double) value).doubleValue());
						else if ("D".equals(parm.getType()))
							ps.setDate(colPos, new java.sql.Date(((Date) value).getTime()));
						else if ("I".equals(parm.getType()))
							ps.setInt(colPos, ((Number) value).intValue());
						else
							ps.setObject(colPos, value);
					}
					colPos++;
				}
			}

		}

		return ps;
	}

	private Object readColumn(ResultSet rs, String colName) throws SQLException {
		// Only Integer is converted; Long, BigDecimal and other types pass through unchanged.
		Object colObj = rs.getObject(colName);
		if (colObj instanceof Integer)
			return Double.valueOf(((Integer) colObj).intValue());
		return colObj;
	}

}
