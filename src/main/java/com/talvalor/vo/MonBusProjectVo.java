/*
 * Links a project id to the parent record's id and keeps a display name in its own field, outside
 * the inherited state. The two-argument constructor leaves that name null.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractMonBusProjectVo;

public class MonBusProjectVo extends AbstractMonBusProjectVo
{
		private static final long serialVersionUID = -3020487148094360061L;

		/**
		 * Set only by the three-argument constructor or by setPrjName.
		 */
		private String prjName;

		public MonBusProjectVo()
		{
			super();

		}

		public MonBusProjectVo(Integer monBusId, Integer prjId, String name)
		{
			super();
			this.setMonBusId(monBusId);
			this.setPrjId(prjId);
			this.prjName = name;
		}

		public MonBusProjectVo(Integer monBusId, Integer prjId)
		{
			super();
			this.setMonBusId(monBusId);
			this.setPrjId(prjId);
		}

		/**
		 * @return Returns the prjName.
		 */
		public String getPrjName()
		{
			return prjName;
		}
		/**
		 * @param name The prjName to set.
		 */
		public void setPrjName(String name)
		{
			this.prjName = name;
		}
}
