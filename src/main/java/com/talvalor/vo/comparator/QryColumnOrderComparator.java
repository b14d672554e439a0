/*
 * Sorts query columns by their order value. Columns with no order go first, and two unordered
 * columns count as equal; the columns themselves must be non-null.
 */
package com.talvalor.vo.comparator;

import com.talvalor.vo.QryColumnVo;

import java.io.Serializable;
import java.util.Comparator;

public class QryColumnOrderComparator implements Comparator<QryColumnVo>, Serializable {
	private static final long serialVersionUID = 4411013855158631206L;

	@Override
	public int compare(QryColumnVo qryColumn1, QryColumnVo qryColumn2) {
		if(qryColumn1.getQryColOrder() == null && qryColumn2.getQryColOrder() != null)
			return -1;
		if(qryColumn1.getQryColOrder() != null && qryColumn2.getQryColOrder() == null)
			return 1;
		if(qryColumn1.getQryColOrder() == null && qryColumn2.getQryColOrder() == null)
			return 0;
		// Reached only when both orders are non-null; for example, 2 against 5 gives a negative
		// result.
		return qryColumn1.getQryColOrder().compareTo(qryColumn2.getQryColOrder());
	}
}
