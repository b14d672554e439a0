/*
 * Orders DocTypeVo values by document type title, ignoring case, so "Invoice" and "invoice"
 * compare equal.
 */
package biz.lanrevik.apia.vo.comparators;

import com.talvalor.vo.DocTypeVo;

import java.util.Comparator;

public class CmpDocTypeVoComparator implements Comparator<DocTypeVo>{
	public CmpDocTypeVoComparator() {
	}

	public int compare(DocTypeVo cmpTree1, DocTypeVo cmpTree2) {
		return cmpTree1.getDocTypeTitle().compareToIgnoreCase(cmpTree2.getDocTypeTitle());
	}
}
