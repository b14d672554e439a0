package com.talvalor.ws.object;

/**
 * The header of a query: its column names.
 * Bean of the ApiaWS SOAP service (Axis 1 bean serializer).
 */
public class RowHeader implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private java.lang.String[] col;

    public RowHeader() {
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
