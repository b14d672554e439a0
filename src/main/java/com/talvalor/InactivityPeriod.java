/*
 * Decides whether the current moment lies inside an inactive window. It uses one shared instance
 * holding per-weekday windows, plus static fields for a forced window. isActive loads from
 * Parameters.INACTIVITY_PERIOD itself while the map is empty. It returns false inside the forced
 * window if one is set, otherwise inside today's window, and true elsewhere.
 */
package com.talvalor;

import biz.lanrevik.sdk.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class InactivityPeriod {

    /**
     * The key is the day number from each entry, compared with Calendar.DAY_OF_WEEK. The value is
     * "begin-length" in hours, or null for a day with no window.
     */
    private HashMap<Integer, String> dayWindows = new HashMap<Integer, String>();
    
    public static java.util.Date FORCE_START = null;
    public static java.util.Date FORCE_END = null;
    
    
    /**
     * Starts a forced inactive window now, ending at DateUtil.addUnit(FORCE_START, 10, hour). The
     * fields are static, so every caller sees it.
     */
    public static void forceInactive(int hour) {
    	FORCE_START = new java.util.Date();
    	FORCE_END = DateUtil.addUnit(FORCE_START, 10, hour);
    }
    
    public static void clearForceInactive() {
    	FORCE_START = null;
    	FORCE_END = null;
    }
    
    
	private static InactivityPeriod instance = new InactivityPeriod();

    public static InactivityPeriod getInstance() {
        return instance;
    }

    public HashMap<Integer, String> getData() {
        return this.dayWindows;
    }
    
	public static void main(String[] args) {
		InactivityPeriod.getInstance().load();
		long begin = System.currentTimeMillis();
		InactivityPeriod.getInstance().isActive();
		long end = System.currentTimeMillis();
		System.out.println((end-begin));
	}

	public void load() {
		load(Parameters.INACTIVITY_PERIOD);
	}
    
	/**
	 * Entries split on ";" and then on "_" as day_begin_length, so "2_8_4" stores 2 → "8-4". An
	 * empty, "null" or non-positive length skips the entry, and a non-numeric field throws
	 * NumberFormatException. Existing entries are not cleared.
	 */
	public void load(String def){		
		if (dayWindows==null){
			dayWindows = new HashMap<Integer, String>();
		}			
		
		if (def == null || def.equals("")) {
			return;
		} 
		String[] dayWindows_ = def.split(";");
		
		// A definition made only of separators, such as ";;", splits to an empty array.
		if (dayWindows_.length == 0){
			return;
		}
		
		if(dayWindows_.length==1 && dayWindows_[0].equals(""))
		{
			return;
		}
		
		for (int i = 0; i < dayWindows_.length; i++) {		
			String[] dwset = dayWindows_[i].split("_");	
			if(dwset.length == 3)
			{
				if(dwset[2].equals("") || dwset[2].equals("null") || Integer.parseInt(dwset[2])<= 0)
				{
					continue;
				}
				String begin = "0";
				if(Integer.parseInt(dwset[2]) >= 0 || Integer.parseInt(dwset[2]) <= 23)
				{
					begin = dwset[1];
				}
				
				dayWindows.put(Integer.valueOf(dwset[0]), begin + "-" + dwset[2]);
			}
			else {
				// An entry such as "3" stores a null window, which isActive treats as always
				// active.
				dayWindows.put(Integer.valueOf(dwset[0]), null);
			}
		}
	}
    
	
	public boolean isActive(){		
        if (dayWindows==null){
            dayWindows = new HashMap<Integer, String>();
        }
        if (dayWindows.isEmpty()) {
            load();
        }
                
                boolean liberar = false;
                java.util.Date currentDate = new java.util.Date();
                if (FORCE_START != null) {
                	liberar = true;
                }
                java.util.Date beginHour = null;
                java.util.Date endHour = null;
                
                if (liberar) {
                	beginHour = FORCE_START;
                	endHour = FORCE_END;
                } else {
                
				Calendar currentDateWB = GregorianCalendar.getInstance();
				currentDateWB.setTime(currentDate);
		
				// The window is anchored to today, so a start of 22 with length 4 runs to 02:00.
				// After midnight, though, the next weekday's entry applies.
				int day = currentDateWB.get(GregorianCalendar.DAY_OF_WEEK);
				String valuesDayWindow = dayWindows.get(day);
				if (valuesDayWindow == null && !liberar) {
					return true;
				}
		
				String[] periodOfDayTxt = valuesDayWindow.split("-");
				int beginHr = Integer.parseInt(periodOfDayTxt[0]);
				int lengthPeriod = Integer.parseInt(periodOfDayTxt[1]);
		
				GregorianCalendar d = new GregorianCalendar();
				d.setTime(new java.util.Date());
				d.set(Calendar.HOUR_OF_DAY, beginHr);
				d.set(Calendar.MINUTE, 0);
				d.set(Calendar.SECOND, 0);
				d.set(Calendar.MILLISECOND, 0);
				beginHour = d.getTime();
				endHour = DateUtil.addUnit(beginHour,10,lengthPeriod);
                }
		
                // Both bounds are strict. A check in the same millisecond as forceInactive
                // therefore falls outside and clears the force.
                if (beginHour.before(currentDate) && endHour.after(currentDate)) {
                    return false;
                } else {
                	if (liberar) {
                		clearForceInactive();
                	}
                }

        return true;
	}
}
