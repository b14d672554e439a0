/*
 * Orders FunctionalityVo items by level, then by order value, then by lowercased title or name.
 * The sortByTitle flag, false unless set by the constructor, chooses between title and name. Every
 * item compared needs a non-null level and order value.
 */
package biz.lanrevik.apia.vo.comparators;

import com.talvalor.vo.FunctionalityVo;

import java.util.Comparator;

public class FunctionalityLevelComparator implements Comparator<FunctionalityVo>{
	private static final long serialVersionUID = 3L;

	private boolean sortByTitle = false;
	
	
	public FunctionalityLevelComparator() {}

	public FunctionalityLevelComparator(boolean sortByTitle) {
		this.sortByTitle = sortByTitle;
	}
	
	@Override
	public int compare(FunctionalityVo first, FunctionalityVo second) {
		int result = first.getLevel().compareTo(second.getLevel());
		if (result == 0) {
			result = compareOrderThenName(first, second);
		}
		return result;
	}

	/**
	 * Tie-breaker for equal levels: titles or names are lowercased before compareTo, so "Reports"
	 * and "reports" stay tied.
	 */
	private int compareOrderThenName(FunctionalityVo first, FunctionalityVo second){
		int result = first.getFncOrder().compareTo(second.getFncOrder());
		if (result == 0) {
			if (sortByTitle) {
				result = first.getFncTitle().
							toLowerCase().compareTo(second.getFncTitle().toLowerCase());
			} else {
				result = first.getFncName().
							toLowerCase().compareTo(second.getFncName().toLowerCase());
			}
		}
		return result;
	}
}
