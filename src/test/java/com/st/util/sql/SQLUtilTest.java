/*
 * Checks the PostgreSQL flavour of the SQL helper through its singleton: day and timestamp
 * expressions for dates, string conditions whose single quotes are doubled, and the mapping of
 * JDBC or native column types onto the three codes passed in.
 */
package com.st.util.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Types;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class SQLUtilTest {

	private final SQLUtil pg = SQLPostgreUtil.getInstance();

	@Test
	void dateFiltersCompareDaysOnPostgres() {
		assertEquals(" date(reg_date) ", SQLUtil.filterSQLDate("reg_date", "POSTGRES"));
		// GregorianCalendar counts months from zero, so month 2 is March and the date renders as
		// 20200305. The time of day is dropped unless the second argument is true.
		assertEquals("TO_DATE('20200305','YYYYMMDD')", pg.getSQLDate(new GregorianCalendar(2020, 2, 5, 14, 7, 9).getTime()));
		assertEquals("TO_TIMESTAMP('20200305140709','YYYYMMDDHH24MISS')",
				pg.getSQLDate(new GregorianCalendar(2020, 2, 5, 14, 7, 9).getTime(), true));
	}

	@Test
	void valuesInConditionsHaveTheirQuotesDoubled() {
		assertEquals(" like '%O''Brien%' ", pg.addLike("O'Brien"));
		assertEquals(" = 'O''Brien' ", pg.addStrEquals("O'Brien"));
		assertEquals("'O''Brien'", pg.addSQLString("O'Brien"));
		assertEquals(" pro_inst_end_date is not null ", pg.addIsNotNull("pro_inst_end_date"));
	}

	@Test
	void columnTypesMapToGenericTypes() {
		assertEquals("N", pg.convertDbType(Types.NUMERIC, "N", "S", "D"));
		assertEquals("D", pg.convertDbType(Types.TIMESTAMP, "N", "S", "D"));
		assertEquals("S", pg.convertDbType(Types.VARCHAR, "N", "S", "D"));
		assertEquals("N", pg.convertDbType("int4", "N", "S", "D"));
	}
}
