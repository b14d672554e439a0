/*
 * Holds one filter definition and a run-time value for it. setExecutionValue converts an input
 * string according to the filter's type code, and getExecutionFilterValue returns the result. The
 * flag bits are read and written through FlagUtil on the inherited flag field.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractMonBusFilterVo;
import com.st.util.FlagUtil;

import java.util.Date;

public class MonBusFilterVo extends AbstractMonBusFilterVo
{
		/**
		 * Flag indexes to pass to getFlagValue and setFlagValue.
		 */
		public static final int FLAG_REQUIRED = 0;
		public static final int FLAG_HIDDEN = 1;

		/**
		 * Type codes that setExecutionValue compares with getMonBusFilType().
		 */
		public static final String TYPE_STRING = "S";
		public static final String TYPE_NUMERIC = "N";
		public static final String TYPE_DATE = "D";

		private static final long serialVersionUID = 4690386124994014482L;

		/**
		 * Holds a Date, a Double or a String, depending on the type code when setExecutionValue
		 * last ran.
		 */
		private Object executionFilterValue;

		public MonBusFilterVo()
		{
			super();
		}

		public boolean getFlagValue(int flag)
		{
			return FlagUtil.getFlagValue(getMonBusFilFlags(), flag);
		}

		/**
		 * Establece el valor de una bandera en particular.
		 *
		 * @param flag
		 * @param value
		 */
		public void setFlagValue(int flag, boolean value)
		{
			this.setMonBusFilFlags(FlagUtil.setFlagValue(this.getMonBusFilFlags(), flag, value));
		}

		/**
		 * Type "D" parses a date and "N" parses a Double; any other code, including a null type,
		 * keeps the raw string. For "D" and "N", null or empty input stores null.
		 */
		public void setExecutionValue(String value)
		{
			if(MonBusFilterVo.TYPE_DATE.equals(getMonBusFilType()))
			{
				try
				{
					// The Date(String) constructor throws on unparseable text, and the catch turns
					// that into null.
					executionFilterValue = (value==null || value.length()==0)?null:new Date(value);
				}
				catch(Exception e)
				{
					executionFilterValue = null;
				}
			}
			else if(MonBusFilterVo.TYPE_NUMERIC.equals(getMonBusFilType()))
			{
				// A parse failure is not caught here, so NumberFormatException reaches the caller.
				executionFilterValue = (value==null || value.length()==0)?null:Double.valueOf(value);
			}
			else executionFilterValue = value;
		}

		public Object getExecutionFilterValue()
		{
			return executionFilterValue;
		}

		public void setExecutionFilterValue(Object value)
		{
			executionFilterValue = value;
		}
}
