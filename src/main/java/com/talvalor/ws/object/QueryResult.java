package com.talvalor.ws.object;

/**
 * Answer of executeQuery: the result and the data.
 * Bean of the ApiaWS SOAP service (Axis 1 bean serializer).
 */
public class QueryResult implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private Result result;

    private QueryData queryData;

    public QueryResult() {
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public QueryData getQueryData() {
        return queryData;
    }

    public void setQueryData(QueryData queryData) {
        this.queryData = queryData;
    }

}
