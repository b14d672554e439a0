/*
 * Sorts FunctionalityVo items by the field that the held FunctionalityFilterVo selects through
 * getSortByField. It reverses the result when the filter carries an order type. The filter is read
 * on every compare call, so replacing it through setFilter between sorts changes the next
 * ordering.
 */
package biz.lanrevik.apia.vo.comparators;

import biz.lanrevik.apia.vo.filter.FunctionalityFilterVo;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.vo.FunctionalityVo;

import java.io.Serializable;
import java.util.Comparator;

public class FunctionalityComparator implements Comparator<FunctionalityVo>, Serializable {

	private static final long serialVersionUID = -8851408910740991822L;
	
	private FunctionalityFilterVo filter = null;
	
	public FunctionalityComparator(FunctionalityFilterVo vo) {
		filter = vo;
	}

	@Override
	public int compare(FunctionalityVo vo1, FunctionalityVo vo2) {
		
		int result = 0;
		switch (filter.getSortByField()) {
		
		case FunctionalityFilterVo.FILTER_FOLDER:
			result = (vo1.getFatherVo().getFncTitle().compareToIgnoreCase(vo2.getFatherVo().getFncTitle()));
			break;
			
		case FunctionalityFilterVo.FILTER_NAME:
			result = (vo1.getFncTitle().compareToIgnoreCase(vo2.getFncTitle()));
			break;
			
		case FunctionalityFilterVo.ORDER_POSITION:
			// Position ordering puts items without an order value first: orders (null, 5) give -1
			// before any reversal, and two missing orders tie.
			if (vo1.getFncOrder()!=null){
				if (vo2.getFncOrder()==null){
					result = 1;
				}
				else{
					result = (vo1.getFncOrder().compareTo(vo2.getFncOrder()));
				}
			}
			else{
				if (vo2.getFncOrder()==null){
					result = 0;
				}
				else{
					result = -1;
				}
			}
			break;
			
		// Unknown sort fields leave every pair equal, so a stable sort keeps the input order.
		default:
			//Do not order
			break;
		}
		
		// Any order type that StringUtil.notEmpty accepts flips the sign, turning ascending into
		// descending; the nulls-first rule for positions flips with it.
		if (StringUtil.notEmpty(new String[]{filter.getOrderType()})) {
			result = result * -1;
		}
		
		return result;
	}

    /**
     * @return the filter
     */
    public FunctionalityFilterVo getFilter() {
        return filter;
    }

    /**
     * @param filter the filter to set
     */
    public void setFilter(FunctionalityFilterVo filter) {
        this.filter = filter;
    }
}
