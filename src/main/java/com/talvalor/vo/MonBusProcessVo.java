package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractMonBusProcessVo;
import com.st.util.FlagUtil;

/**
 * Process entry of a MonBusinessVo. Query names are held only here, beside the parent's query ids.
 */
public class MonBusProcessVo extends AbstractMonBusProcessVo
{
		private static final long serialVersionUID = 7848803507842500002L;

		/**
		 * Flag positions read by MonBusinessVo.getAllFor. Element exception selects for
		 * FOR_ELEMENTS, instance exception for FOR_PRO_INSTANCES and view for FOR_VIEW.
		 */
		public static final  int FLAG_IS_ELEMENT_EXCEPTION = 0;
		public static final  int FLAG_IS_INSTANCE_EXCEPTION = 1;
		public static final  int FLAG_IS_VIEW = 2;

		private String proName;
		private String qryNameEleRelated;
		private String qryNameEleProperties;
		private String qryNameEleInstances;
		private String qryNameInstRelated;
		private String qryNameInstProperties;
		private String qryNameDepProperties;

		public MonBusProcessVo()
		{
			super();

		}

		/**
		 * proName is kept only in this object; the two-argument constructor leaves it null.
		 */
		public MonBusProcessVo(Integer monBusId, Integer proId, String name)
		{
			super();
			this.setMonBusId(monBusId);
			this.setProId(proId);
			this.proName = name;
		}

		public MonBusProcessVo(Integer monBusId, Integer proId)
		{
			super();
			this.setMonBusId(monBusId);
			this.setProId(proId);
		}

		public boolean getFlagValue(int flag)
		{
			return FlagUtil.getFlagValue(getMonBusProFlags(), flag);
		}

		/**
		 * Establece el valor de una bandera en particular.
		 *
		 * @param flag
		 * @param value
		 */
		public void setFlagValue(int flag, boolean value)
		{
			this.setMonBusProFlags(FlagUtil.setFlagValue(this.getMonBusProFlags(), flag, value));
		}

		/**
		 * True as soon as any of the six query ids is non-null, and false only when all six are
		 * null. The qryName fields are never checked.
		 */
		public boolean hasQueryDefined()
		{
			if(getQryIdDepProperties()!=null) return true;
			else if(getQryIdEleInstances()!=null) return true;
			else if(getQryIdEleProperties()!=null) return true;
			else if(getQryIdEleRelated()!=null) return true;
			else if(getQryIdInstProperties()!=null) return true;
			else if(getQryIdInstRelated()!=null) return true;

			return false;
		}

		/**
		 * @return Returns the proName.
		 */
		public String getProName()
		{
			return proName;
		}
		/**
		 * @param name The proName to set.
		 */
		public void setProName(String name)
		{
			this.proName = name;
		}

		/**
		 * @return Returns the qryNameDepProperties.
		 */
		public String getQryNameDepProperties()
		{
			return qryNameDepProperties;
		}
		/**
		 * @param qryName The qryNameDepProperties to set.
		 */
		public void setQryNameDepProperties(String qryName)
		{
			this.qryNameDepProperties = qryName;
		}
		/**
		 * @return Returns the qryNameEleInstances.
		 */
		public String getQryNameEleInstances()
		{
			return qryNameEleInstances;
		}
		/**
		 * @param qryName The qryNameEleInstances to set.
		 */
		public void setQryNameEleInstances(String qryName)
		{
			this.qryNameEleInstances = qryName;
		}
		/**
		 * @return Returns the qryNameEleProperties.
		 */
		public String getQryNameEleProperties()
		{
			return qryNameEleProperties;
		}
		/**
		 * @param qryName The qryNameEleProperties to set.
		 */
		public void setQryNameEleProperties(String qryName)
		{
			this.qryNameEleProperties = qryName;
		}
		/**
		 * @return Returns the qryNameEleRelated.
		 */
		public String getQryNameEleRelated()
		{
			return qryNameEleRelated;
		}
		/**
		 * @param qryName The qryNameEleRelated to set.
		 */
		public void setQryNameEleRelated(String qryName)
		{
			this.qryNameEleRelated = qryName;
		}
		/**
		 * @return Returns the qryNameInstProperties.
		 */
		public String getQryNameInstProperties()
		{
			return qryNameInstProperties;
		}
		/**
		 * @param qryName The qryNameInstProperties to set.
		 */
		public void setQryNameInstProperties(String qryName)
		{
			this.qryNameInstProperties = qryName;
		}
		/**
		 * @return Returns the qryNameInstRelated.
		 */
		public String getQryNameInstRelated()
		{
			return qryNameInstRelated;
		}
		/**
		 * @param qryName The qryNameInstRelated to set.
		 */
		public void setQryNameInstRelated(String qryName)
		{
			this.qryNameInstRelated = qryName;
		}
}
