package com.talvalor.ws.object;

/**
 * A row of a query: its column values.
 * Bean of the ApiaWS SOAP service (Axis 1 bean serializer).
 */
public class Row implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private java.lang.String[] col;

    public Row() {
    }

    public java.lang.String[] getCol() {
        return col;
    }

    public void setCol(java.lang.String[] col) {
        this.col = col;
    }

    public java.lang.String getCol(int i) {
        return this.col[i];
    }

    public void setCol(int i, java.lang.String _value) {
        this.col[i] = _value;
    }

}
