/*
 * Returns a page of a collection as a new ArrayList: skip offset elements, then take up to numReg
 * of them (all the rest when numReg is null). A null collection, a null offset or an offset past
 * the end gives an empty list.
 */
package com.talvalor.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class CollectionUtil {

	public static <T> Collection<T> subCollection(Collection<T> vos,
			Integer offset, Integer numReg) {
		if (vos instanceof ArrayList<?>) {
			// The cast picks the index-based overload at compile time; without it this call would
			// resolve back to this method.
			return subCollection((ArrayList<T>) vos, offset, numReg);
		} else {
			if (vos == null || offset == null || vos.size() < offset) {
				return new ArrayList<T>();
			}
			int count = 0;
			int countTot = (numReg == null ? vos.size() : numReg);
			Collection<T> colj = new ArrayList<T>();
			Iterator<T> it = vos.iterator();
			while (it.hasNext() && countTot > 0) {
				T vo = it.next();
				if (count >= offset) {
					colj.add(vo);
					countTot--;
				}
				count++;
			}
			return colj;
		}
	}

	public static <T> ArrayList<T> subCollection(ArrayList<T> vos,
			Integer offset, Integer numReg) {
		if (vos == null || offset == null || vos.size() < offset) {
			return new ArrayList<T>();
		}
		int countTot = (numReg == null ? vos.size() : numReg);
		ArrayList<T> vosList = new ArrayList<T>();
		// Example: size 10, offset 8, numReg 5 copies indexes 8 and 9 only.
		for (int i = offset; i < vos.size() && countTot > 0; i++, countTot--) {
			vosList.add(vos.get(i));
		}
		return vosList;
	}

}
