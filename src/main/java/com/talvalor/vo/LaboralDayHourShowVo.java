/*
 * Serializable pair of an hour held as an int and its display text, both set by the constructor.
 * getvHour and setvHour read and replace the number, gettHour and settHour the text, each on its
 * own and with no check on the hour's range.
 */
package com.talvalor.vo;

import java.io.Serializable;

public class LaboralDayHourShowVo implements Serializable {
    private static final long serialVersionUID = 7770544315547161055L;
    
    private int valueHour;
    private String textHour;

    public LaboralDayHourShowVo(int valueHour, String textHour) {
        this.valueHour = valueHour;
        this.textHour = textHour;
    }

    public int getvHour() {
        return valueHour;
    }

    public void setvHour(int valueHour) {
        this.valueHour = valueHour;
    }

    public String gettHour() {
        return textHour;
    }

    public void settHour(String textHour) {
        this.textHour = textHour;
    }
    
}
