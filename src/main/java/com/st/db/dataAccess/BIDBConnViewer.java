/*
 * Reports the names and pool figures of the managers cached in BIDBAdmin, reading its shared map
 * directly.
 */
package com.st.db.dataAccess;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.dbcp.BasicDataSource;

public class BIDBConnViewer {
    /**
     * Returns the map's live key view, so it changes as managers are cached.
     */
    public Collection<String> getDBConnNames() {
        return BIDBAdmin.managersMap.keySet();
    }

    /**
     * Every cached manager is cast to BIDBManagerDBCP, so this holds only when the pool setting is
     * neither APIABI nor NONE; otherwise it throws ClassCastException.
     */
    public Collection<com.st.db.dataAccess.BIDBConnViewer.BIPoolInfo> getAllPoolInfo() {
        Collection<String> keys = BIDBAdmin.managersMap.keySet();
        Collection<com.st.db.dataAccess.BIDBConnViewer.BIPoolInfo> r =
                new ArrayList<com.st.db.dataAccess.BIDBConnViewer.BIPoolInfo>();
        for (String k : keys) {
            r.add(new com.st.db.dataAccess.BIDBConnViewer.BIPoolInfo(k,
                    (BIDBManagerDBCP) BIDBAdmin.managersMap.get(k)));
        }
        return r;
    }


    /**
     * Inner non-static class, so each instance needs an enclosing BIDBConnViewer.
     */
    public class BIPoolInfo {
        public String name;
        public String type;
        public int maxCon;
        public int minCon;
        public int actCon;
        public int vectorSize1;
        public int vectorSize2;
        public long timeout;

        public BIPoolInfo(String name, BIDBManagerDBCP x) {
            // cpds is null until the manager has served a connection. The pool figures are then
            // left at zero.
            BasicDataSource d = x.cpds;

            this.name = name;

            // type is the runtime class name; the two vector sizes are always -1.
            this.type = x.getClass().getName();
            if (d != null) {
                maxCon = d.getMaxActive();
                minCon = d.getMinIdle();

                timeout = d.getMaxWait();
                actCon = d.getNumActive();
            }
            vectorSize1 = -1;
            vectorSize2 = -1;

        }

        public class ConnInfo {
            public long startTime;
            public String name;
            public String conName;

            /**
             * Assumes the shared connection's DBConnection wraps a ConnectionWrapper; conName
             * comes from that wrapper.
             */
            public ConnInfo(SharedConnection sc) {
                this.startTime = sc.startTime;
                this.name = sc.getDbConn().toString();
                this.conName = ((ConnectionWrapper) sc.getDbConn().
                        getDBConnection()).getConName();

            }
        }
    }

}
