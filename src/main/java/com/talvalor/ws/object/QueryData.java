package com.talvalor.ws.object;

/**
 * The rows of a query: header, rows and whether more rows than the ones sent exist.
 * Bean of the ApiaWS SOAP service (Axis 1 bean serializer).
 */
public class QueryData implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private RowHeader header;

    private Row[] row;

    private boolean hasMoreResults;

    public QueryData() {
    }

    public RowHeader getHeader() {
        return header;
    }

    public void setHeader(RowHeader header) {
        this.header = header;
    }

    public Row[] getRow() {
        return row;
    }

    public void setRow(Row[] row) {
        this.row = row;
    }

    public Row getRow(int i) {
        return this.row[i];
    }

    public void setRow(int i, Row _value) {
        this.row[i] = _value;
    }

    public boolean isHasMoreResults() {
        return hasMoreResults;
    }

    public void setHasMoreResults(boolean hasMoreResults) {
        this.hasMoreResults = hasMoreResults;
    }

}
