/*
 * Holds the task list's column layout as ColumnVo entries, each a name plus a visibility flag,
 * ordered by integer position. The layout can be turned into one text value for a cookie and read
 * back from it. The constructor loads a default layout. getCookieValue writes the current entries
 * in position order. setFromCookieValue cuts such text into entries and passes each to
 * addColumn(String), which parses it and calls the positional addColumn overloads. Every method
 * works on the one sorted columns map, so iteration always runs in ascending position.
 */
package com.talvalor.vo;

import com.talvalor.vo.custom.ColumnVo;

import java.io.Serializable;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

public class TaskListColumnsVo implements Serializable{

	private static final long serialVersionUID = 4821347512453615162L;

	/**
	 * Column ids stored as ColumnVo names and written before '=' in the cookie text. A name with
	 * '=', '-' or '^' would not survive the round trip through getCookieValue and
	 * addColumn(String).
	 */
	public static String COL_PRIORIDAD = "colPri";
	
	public static String COL_PRO_STATUS = "colProSta";			// STATUS DEL PROCESO
	public static String COL_TSK_STATUS = "colTskSta";			// STATUS DE LA TAREA
	
	public static String COL_NOMBRE = "colNom";
	public static String COL_TSK_TITLE = "colTskTit";    		// TITULO TAREA
	public static String COL_NUMERO_ENTIDAD = "colNumEnt";
	public static String COL_NUMERO_PROCESO = "colNumPro";
	public static String COL_GRUPO = "colGru";
	public static String COL_PROCESO = "colPro";
	public static String COL_PRO_TITLE = "colProTit";
	public static String COL_TIPO_PROCESO = "colTipPro";		
	public static String COL_CREACION_TAREA = "colCreTar";		//FECHA DE CREACION
	public static String COL_CREACION_PROCESO = "colCrePro";	//FECHA DE CREACION
	public static String COL_CREADOR_PROCESO = "colCrerPro";
	public static String COL_STATUS = "colSta";
	public static String COL_USER_LOGIN = "colUseAdq";
	
	public static String COL_PRO_INST_ATT_1 = "colProInstAtt1";
	public static String COL_PRO_INST_ATT_2 = "colProInstAtt2";
	public static String COL_PRO_INST_ATT_3 = "colProInstAtt3";
	public static String COL_PRO_INST_ATT_4 = "colProInstAtt4";
	public static String COL_PRO_INST_ATT_5 = "colProInstAtt5";
	
	public static String COL_PRO_INST_ATT_NUM_1 = "colProInstAttNum1";
	public static String COL_PRO_INST_ATT_NUM_2 = "colProInstAttNum2";
	public static String COL_PRO_INST_ATT_NUM_3 = "colProInstAttNum3";
	
	public static String COL_PRO_INST_ATT_DTE_1 = "colProInstAttDte1";
	public static String COL_PRO_INST_ATT_DTE_2 = "colProInstAttDte2";
	public static String COL_PRO_INST_ATT_DTE_3 = "colProInstAttDte3";
	
	public static String COL_ENT_INST_ATT_1 = "colEntInstAtt1";
	public static String COL_ENT_INST_ATT_2 = "colEntInstAtt2";
	public static String COL_ENT_INST_ATT_3 = "colEntInstAtt3";
	public static String COL_ENT_INST_ATT_4 = "colEntInstAtt4";
	public static String COL_ENT_INST_ATT_5 = "colEntInstAtt5";
	public static String COL_ENT_INST_ATT_6 = "colEntInstAtt6";
	public static String COL_ENT_INST_ATT_7 = "colEntInstAtt7";
	public static String COL_ENT_INST_ATT_8 = "colEntInstAtt8";
	public static String COL_ENT_INST_ATT_9 = "colEntInstAtt9";
	public static String COL_ENT_INST_ATT_10 = "colEntInstAtt10";
	
	public static String COL_ENT_INST_ATT_NUM_1 = "colEntInstAttNum1";
	public static String COL_ENT_INST_ATT_NUM_2 = "colEntInstAttNum2";
	public static String COL_ENT_INST_ATT_NUM_3 = "colEntInstAttNum3";
	public static String COL_ENT_INST_ATT_NUM_4 = "colEntInstAttNum4";
	public static String COL_ENT_INST_ATT_NUM_5 = "colEntInstAttNum5";
	public static String COL_ENT_INST_ATT_NUM_6 = "colEntInstAttNum6";
	public static String COL_ENT_INST_ATT_NUM_7 = "colEntInstAttNum7";
	public static String COL_ENT_INST_ATT_NUM_8 = "colEntInstAttNum8";
	
	public static String COL_ENT_INST_ATT_DTE_1 = "colEntInstAttDte1";
	public static String COL_ENT_INST_ATT_DTE_2 = "colEntInstAttDte2";
	public static String COL_ENT_INST_ATT_DTE_3 = "colEntInstAttDte3";
	public static String COL_ENT_INST_ATT_DTE_4 = "colEntInstAttDte4";
	public static String COL_ENT_INST_ATT_DTE_5 = "colEntInstAttDte5";
	public static String COL_ENT_INST_ATT_DTE_6 = "colEntInstAttDte6";

	
	/**
	 * Cookie grammar: entries are joined by '^', and each entry is name '=' position '-'
	 * visibility. For example, "colPri=1-true^colNom=2-false".
	 */
	private static String entrySeparator = "^";
	private static String keySeparator = "=";
	private static String fieldSeparator = "-"; 
	
	/**
	 * Keyed by position, so values come out in ascending position order. Adding at a position
	 * already in use replaces that column rather than adding a second one.
	 */
	private SortedMap<Integer, ColumnVo> columns = new TreeMap<Integer, ColumnVo>();
	
	/**
	 * Default layout: i runs from 1, so the 51 columns get positions 1 to 51 in the order listed.
	 * Only 18 of them are visible: every column up to and including COL_PRO_INST_ATT_1, plus
	 * COL_ENT_INST_ATT_1.
	 */
	public TaskListColumnsVo(){
		int i=1;
		
		addColumn(Integer.valueOf(i++), COL_PRIORIDAD, true);
		
		addColumn(Integer.valueOf(i++), COL_PRO_STATUS, true);			// STATUS DEL PROCESO
		addColumn(Integer.valueOf(i++), COL_TSK_STATUS, true);			// STATUS DE LA TAREA
		
		addColumn(Integer.valueOf(i++), COL_NOMBRE, true);
		addColumn(Integer.valueOf(i++), COL_TSK_TITLE, true);
		addColumn(Integer.valueOf(i++), COL_NUMERO_ENTIDAD, true);
		addColumn(Integer.valueOf(i++), COL_NUMERO_PROCESO, true);
		addColumn(Integer.valueOf(i++), COL_GRUPO, true);
		addColumn(Integer.valueOf(i++), COL_PROCESO, true);
		addColumn(Integer.valueOf(i++), COL_PRO_TITLE, true);
		addColumn(Integer.valueOf(i++), COL_TIPO_PROCESO, true);
		addColumn(Integer.valueOf(i++), COL_CREACION_TAREA, true);
		
		addColumn(Integer.valueOf(i++), COL_CREACION_PROCESO, true);
		
		addColumn(Integer.valueOf(i++), COL_CREADOR_PROCESO, true);
		
		addColumn(Integer.valueOf(i++), COL_STATUS, true);
		addColumn(Integer.valueOf(i++), COL_USER_LOGIN, true);
		addColumn(Integer.valueOf(i++), COL_PRO_INST_ATT_1, true);
		addColumn(Integer.valueOf(i++), COL_PRO_INST_ATT_2, false);
		addColumn(Integer.valueOf(i++), COL_PRO_INST_ATT_3, false);
		addColumn(Integer.valueOf(i++), COL_PRO_INST_ATT_4, false);
		addColumn(Integer.valueOf(i++), COL_PRO_INST_ATT_5, false);
		addColumn(Integer.valueOf(i++), COL_PRO_INST_ATT_NUM_1, false);
		addColumn(Integer.valueOf(i++), COL_PRO_INST_ATT_NUM_2, false);
		addColumn(Integer.valueOf(i++), COL_PRO_INST_ATT_NUM_3, false);
		addColumn(Integer.valueOf(i++), COL_PRO_INST_ATT_DTE_1, false);
		addColumn(Integer.valueOf(i++), COL_PRO_INST_ATT_DTE_2, false);
		addColumn(Integer.valueOf(i++), COL_PRO_INST_ATT_DTE_3, false);
		
		
		addColumn(Integer.valueOf(i++), COL_ENT_INST_ATT_1, true);
		addColumn(Integer.valueOf(i++), COL_ENT_INST_ATT_2, false);
		addColumn(Integer.valueOf(i++), COL_ENT_INST_ATT_3, false);
		addColumn(Integer.valueOf(i++), COL_ENT_INST_ATT_4, false);
		addColumn(Integer.valueOf(i++), COL_ENT_INST_ATT_5, false);
		addColumn(Integer.valueOf(i++), COL_ENT_INST_ATT_6, false);
		addColumn(Integer.valueOf(i++), COL_ENT_INST_ATT_7, false);
		addColumn(Integer.valueOf(i++), COL_ENT_INST_ATT_8, false);
		addColumn(Integer.valueOf(i++), COL_ENT_INST_ATT_9, false);
		addColumn(Integer.valueOf(i++), COL_ENT_INST_ATT_10, false);
		addColumn(Integer.valueOf(i++), COL_ENT_INST_ATT_NUM_1, false);
		addColumn(Integer.valueOf(i++), COL_ENT_INST_ATT_NUM_2, false);
		addColumn(Integer.valueOf(i++), COL_ENT_INST_ATT_NUM_3, false);
		addColumn(Integer.valueOf(i++), COL_ENT_INST_ATT_NUM_4, false);
		addColumn(Integer.valueOf(i++), COL_ENT_INST_ATT_NUM_5, false);
		addColumn(Integer.valueOf(i++), COL_ENT_INST_ATT_NUM_6, false);
		addColumn(Integer.valueOf(i++), COL_ENT_INST_ATT_NUM_7, false);
		addColumn(Integer.valueOf(i++), COL_ENT_INST_ATT_NUM_8, false);
		
		addColumn(Integer.valueOf(i++), COL_ENT_INST_ATT_DTE_1, false);
		addColumn(Integer.valueOf(i++), COL_ENT_INST_ATT_DTE_2, false);
		addColumn(Integer.valueOf(i++), COL_ENT_INST_ATT_DTE_3, false);
		addColumn(Integer.valueOf(i++), COL_ENT_INST_ATT_DTE_4, false);
		addColumn(Integer.valueOf(i++), COL_ENT_INST_ATT_DTE_5, false);
		addColumn(Integer.valueOf(i++), COL_ENT_INST_ATT_DTE_6, false);
	}
	
	public void addColumn(Integer pos, final String name, boolean show) {
		addColumn(pos, new ColumnVo(name, show));
	}

	/**
	 * TreeMap.put overwrites, so a column already at pos is dropped silently.
	 */
	public void addColumn(Integer pos, final ColumnVo columnVo) {
		columns.put(pos, columnVo);
	}
	
	/**
	 * Walks the columns in ascending position. Calling remove on this iterator also removes the
	 * column from the map.
	 */
	public Iterator<ColumnVo> iterator() {
		return columns.values().iterator();  
	}
	
	/**
	 * Number of distinct positions held, visible or not. For the default layout this is 51.
	 */
	public int getSize(){
		return columns.values().size();
	}
	
	/**
	 * Counts the columns whose isShow() is true, in one pass over the iterator. For the default
	 * layout this gives 18.
	 */
	public int getVisibleColumnsCount() {
		ColumnVo actual;
		int count =0;
		
		for (Iterator<ColumnVo> t = iterator(); t.hasNext();) {
			actual = t.next(); 
			if (actual.isShow())
				count++;
		}
		return count;
	}
	
	/**
	 * Swaps in a new empty map instead of emptying the old one. An iterator taken before the call
	 * keeps walking the old columns.
	 */
	public void clear(){
		columns = new TreeMap<Integer, ColumnVo>();
	}
	
	/**
	 * Builds the cookie text from the columns in position order. Positions are renumbered from 1
	 * instead of copying the map keys. For example, columns held at keys 2 and 5 are written as
	 * "colPri=1-true^colNom=2-false", so gaps close after a save and reload. An empty map gives
	 * "".
	 */
	public String getCookieValue(){
		StringBuffer retVal = new StringBuffer();
		Iterator<ColumnVo> i = columns.values().iterator();
		
		// Fresh 1-based counter. It follows iteration order, not the stored key.
		int index=1;
		while (i.hasNext()){
			ColumnVo column = i.next();
			retVal.append(column.getNombre());
			retVal.append(keySeparator);
			retVal.append(Integer.valueOf(index).toString());
			retVal.append(fieldSeparator);
			retVal.append(Boolean.valueOf(column.isShow()).toString());
			// The separator goes only between entries, so there is no trailing '^'.
			if (i.hasNext())
				retVal.append(entrySeparator);
			
			index++;
		}
		return retVal.toString();
	}
	
	/**
	 * Parses one "name=pos-visible" entry and stores it. For "colNom=4-false", i is 6 and j is 8,
	 * which gives name colNom, position 4, hidden. A null string, or one lacking either separator,
	 * is ignored without error. A non-numeric position throws NumberFormatException.
	 */
	public void addColumn(String s){
		if (s != null){
			int i = s.indexOf(keySeparator);
			int j = s.indexOf(fieldSeparator);
			if (i != -1 && j != -1){
				String name = s.substring(0, i);
				
				// The text between the first '=' and the first '-' must be a decimal integer.
				Integer pos = Integer.valueOf(s.substring(i + 1, j));
				// Boolean.valueOf yields true only for "true" in any letter case. Any other text
				// makes the column hidden.
				Boolean visible = Boolean.valueOf(s.substring(j + 1));
				
				addColumn(pos, name, visible.booleanValue());
			}
		}
	}
	
	/**
	 * Consumes the text one '^'-separated entry at a time until no separator is left, then adds
	 * the rest. The map is not cleared first, so columns at positions the text lacks remain. Call
	 * clear() beforehand to hold only the cookie's columns. A null argument throws
	 * NullPointerException from trim(). Blank text changes nothing.
	 */
	public void setFromCookieValue(String cookie){
		
		if (!cookie.trim().equals("")){
			boolean next = true;
			while (next) {
				int pos = cookie.indexOf(entrySeparator);
				if (pos == -1) {
					addColumn(cookie);
					next = false;
				} else {
					addColumn(cookie.substring(0, pos));
					cookie = cookie.substring(pos + 1);
				} 
			}
				
		}
	}
	
}
