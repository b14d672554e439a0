/*
 * Builds snapshots of the registered connection pools. getAllPoolInfo walks the DBAdmin manager
 * map and then the BIDBAdmin map, and copies each manager's BasicDataSource limits and active
 * count into a PoolInfo.
 */
package com.st.db.dataAccess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.dbcp.BasicDataSource;

public class DBConnViewer {
	
	public Collection<String> getDBConnNames(){
		return DBAdmin.managersMap.keySet();
	}
	
	public Collection<PoolInfo> getAllPoolInfo(){
		Collection managersUit = DBAdmin.managersMap.keySet();
		Collection<PoolInfo> result = new ArrayList<PoolInfo>();
		for(Iterator<String> it = managersUit.iterator(); it.hasNext();){
			String pn = it.next();
			// Any BI_MANAGER key in DBAdmin is skipped, and BI pools are reported from BIDBAdmin
			// instead. Every other DBAdmin entry must be a DBManagerDBCP, or the cast throws
			// ClassCastException.
			if("BI_MANAGER".equals(pn)) continue;
			result.add(new PoolInfo(pn, (DBManagerDBCP)DBAdmin.managersMap.get(pn)));
		}
		for(Iterator<String> it = BIDBAdmin.managersMap.keySet().iterator(); it.hasNext();){
			String pn = it.next();
			result.add(new PoolInfo(pn, (BIDBManagerDBCP)BIDBAdmin.managersMap.get(pn)));
		}
		return result;
	}
	
	public class PoolInfo{
		public String name;
		public String type;
		public int maxCon;
		public int minCon;
		public int actCon;
		public int vectorSize1;
		public int vectorSize2;
		public long timeout;
		
		public PoolInfo(String name, DBManagerDBCP manager){
			BasicDataSource  ds = manager.cpds;
			this.name = name;
			this.type = manager.getClass().getName();
			// The data source is created lazily on the first getConnection, so until then maxCon,
			// minCon, timeout and actCon stay 0.
			if (ds != null) {
			maxCon = ds.getMaxActive();
			minCon = ds.getMinIdle();
			timeout = ds.getMaxWait();
			actCon = ds.getNumActive();
			}
			// Both vector sizes are always -1 for these managers.
			vectorSize1 = -1;
			vectorSize2 = -1;
		}
		
		public PoolInfo(String name, BIDBManagerDBCP manager){
			BasicDataSource  ds = manager.cpds;
			this.name = name;
			this.type = manager.getClass().getName();
			if (ds != null) {
			maxCon = ds.getMaxActive();
			minCon = ds.getMinIdle();
			timeout = ds.getMaxWait();
			actCon = ds.getNumActive();
			}
			vectorSize1 = -1;
			vectorSize2 = -1;
		}
		
		public class ConnInfo{
			public long startTime;
			public String name;
			public String conName;
			public ConnInfo(SharedConnection con){
				startTime = con.startTime;
				name = con.getDbConn().toString();
				// The cast requires the wrapped connection to be a ConnectionWrapper.
				conName = ((ConnectionWrapper)(con.getDbConn().getDBConnection())).getConName();
			}
		}
	}

}
