/*
 * Maps each query type code to a fixed list of buttons, built once in a static block when the
 * class loads. getQueryButtons looks up the list by the query's type. canShowButton leaves the
 * per-query decision to the query itself. Each button pairs a numeric id with a label key.
 */
package com.talvalor.business.querys.factory;

import com.talvalor.vo.QueryVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Clase para tener una equivalencia entre el tipo de query y sus botones
 * posibles
 */
public class QueryButtons {

	/**
	 * Keys are one-letter query type codes. get returns the stored list itself, so a change a
	 * caller makes to it is seen by every later caller.
	 */
	private static HashMap<String, Collection<QueryShowButtonVo>> buttonsByQueryType = new HashMap<String, Collection<QueryShowButtonVo>>();
	static {

		Collection<QueryShowButtonVo> buttons = new ArrayList<QueryShowButtonVo>();
		buttons.add(new QueryShowButtonVo(0, "btnExport"));
		buttons.add(new QueryShowButtonVo(1, "btnStaPri"));
		buttonsByQueryType.put("Q", buttons);

		// Types with no buttons map to an empty list rather than being left out, so they return
		// empty and not null.
		buttons = new ArrayList<QueryShowButtonVo>();
		buttonsByQueryType.put("M", buttons);

		buttons = new ArrayList<QueryShowButtonVo>();
		buttons.add(new QueryShowButtonVo(2, "btnCre"));
		buttons.add(new QueryShowButtonVo(3, "btnMod"));
		buttons.add(new QueryShowButtonVo(4, "btnEli"));
		buttons.add(new QueryShowButtonVo(5, "btnDep"));
		buttons.add(new QueryShowButtonVo(0, "btnExport"));
		buttons.add(new QueryShowButtonVo(21, "btnClo"));
		buttonsByQueryType.put("E", buttons);

		buttons = new ArrayList<QueryShowButtonVo>();
		buttons.add(new QueryShowButtonVo(2, "btnCre"));
		buttons.add(new QueryShowButtonVo(3, "btnMod"));
		buttons.add(new QueryShowButtonVo(4, "btnEli"));
		buttons.add(new QueryShowButtonVo(5, "btnDep"));
		buttons.add(new QueryShowButtonVo(0, "btnExport"));
		buttons.add(new QueryShowButtonVo(21, "btnClo"));
		buttonsByQueryType.put("Y", buttons);

		buttons = new ArrayList<QueryShowButtonVo>();
		// The "T" list is split in two by entries with id -1. Label keys recur with different ids
		// (btnRef is 14 and then 15, btnExport is 0 and then 20), so only the id tells the two
		// entries apart.
		buttons.add(new QueryShowButtonVo(-1, "titEjeMisTar"));
		buttons.add(new QueryShowButtonVo(6, "btnEjeFil"));
		buttons.add(new QueryShowButtonVo(7, "btnEjeCol"));
		buttons.add(new QueryShowButtonVo(14, "btnRef"));
		buttons.add(new QueryShowButtonVo(8, "btnEjeLib"));
		buttons.add(new QueryShowButtonVo(12, "btnEjeTra"));
		buttons.add(new QueryShowButtonVo(0, "btnExport"));
		buttons.add(new QueryShowButtonVo(22, "btnOnlyMyTasks"));

		buttons.add(new QueryShowButtonVo(-1, "titEjeTarLib"));
		buttons.add(new QueryShowButtonVo(10, "btnEjeFil"));
		buttons.add(new QueryShowButtonVo(11, "btnEjeCol"));
		buttons.add(new QueryShowButtonVo(15, "btnRef"));
		buttons.add(new QueryShowButtonVo(9, "btnEjeCap"));
		buttons.add(new QueryShowButtonVo(13, "btnEjeTra"));
		buttons.add(new QueryShowButtonVo(20, "btnExport"));
		buttonsByQueryType.put("T", buttons);

		buttons = new ArrayList<QueryShowButtonVo>();
		buttonsByQueryType.put("A", buttons);

		buttons = new ArrayList<QueryShowButtonVo>();
		buttonsByQueryType.put("O", buttons);

		buttons = new ArrayList<QueryShowButtonVo>();
		buttons.add(new QueryShowButtonVo(0, "btnExport"));
		buttons.add(new QueryShowButtonVo(18, "btnMonDet"));
		buttons.add(new QueryShowButtonVo(17, "btnMonTsk"));
		buttonsByQueryType.put("P", buttons);

		buttons = new ArrayList<QueryShowButtonVo>();
		buttons.add(new QueryShowButtonVo(0, "btnExport"));
		buttons.add(new QueryShowButtonVo(18, "btnMonDet"));
		buttons.add(new QueryShowButtonVo(19, "btnMonHis"));
		buttons.add(new QueryShowButtonVo(17, "btnMonTsk"));
		buttonsByQueryType.put("N", buttons);

		buttons = new ArrayList<QueryShowButtonVo>();
		buttons.add(new QueryShowButtonVo(16, "btnCanPro"));
		buttons.add(new QueryShowButtonVo(0, "btnExport"));
		buttonsByQueryType.put("C", buttons);
		
		buttons = new ArrayList<QueryShowButtonVo>();
		// Id 3 is also used by btnMod in "E" and "Y", so ids are unique only within one list.
		buttons.add(new QueryShowButtonVo(3, "btnAlt"));
		buttons.add(new QueryShowButtonVo(0, "btnExport"));
		buttonsByQueryType.put("L", buttons);

	}

	/**
	 * A type code with no entry, such as "Z", returns null, and a null query throws
	 * NullPointerException.
	 */
	public static Collection<QueryShowButtonVo> getQueryButtons(QueryVo query) {
		return buttonsByQueryType.get(query.getQryType());
	}
	
	/**
	 * This is an instance method, unlike the static lookup, so it needs an object of this class.
	 * It returns whatever the query reports for the given id.
	 */
	public boolean canShowButton(QueryVo query, int buttonId){
		return query.getButtonValue(buttonId);
	}

}
