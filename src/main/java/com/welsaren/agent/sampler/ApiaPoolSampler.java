/*
 * Reports the sizes of database connection pools as sampling events. takeSamples uses the inner
 * reader, which reads pool info from DBConnViewer. The DOGMA_MANAGER pool is logged under the
 * fixed label "Apia Pool" and other pools under their own names, while BI_MANAGER is never logged.
 * Any failure is logged and not rethrown.
 */
package com.welsaren.agent.sampler;

import com.welsaren.events.ISamplingEvtTypes;
import com.talvalor.Parameters;
import com.st.db.dataAccess.DBAdmin;
import com.st.db.dataAccess.DBConnViewer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

public class ApiaPoolSampler extends SamplerSkeleton implements ISamplingEvtTypes.IApiaEvtType {

	@Override
	public void init(Properties props) {
		
	}

	@Override
	public void takeSamples() {
		try {
			PoolStatsReader reader = new PoolStatsReader();
			
			// log the main pool
			PoolStats mainPool = reader.getPoolStats("DOGMA_MANAGER");
			// If no pool matches, the getters return null and doubleValue throws. The catch below
			// handles that, so no other pools are logged in that run.
			logEvent(101001, "Apia Pool", mainPool.getMaxConnections().doubleValue());
			logEvent(101002, "Apia Pool", mainPool.getMinConnections().doubleValue());
			logEvent(101003, "Apia Pool", mainPool.getActiveConnections().doubleValue());
			
			// log all the other pools
			Collection<PoolStats> otherPools = reader.listOtherPoolStats();
			for (PoolStats stats : otherPools) {
				// This check is case-sensitive, while the reader already drops these names
				// ignoring case.
				if (!stats.getPoolName().equals("DOGMA_MANAGER") && !stats.getPoolName().equals("BI_MANAGER")) {
					logEvent(101001, stats.getPoolName(), stats.getMaxConnections().doubleValue());
					logEvent(101002, stats.getPoolName(), stats.getMinConnections().doubleValue());
					logEvent(101003, stats.getPoolName(), stats.getActiveConnections().doubleValue());
				}
			}
		} catch (Exception e) {
			logger.error("Apia Pool Sampler Error", e);
		}
	}

	
	// utility class to report pool statistics
	private class PoolStats {
		private Double maxConnections;
		private Double minConnections;
		private Double activeConnections;
		private String poolName;

		public Double getActiveConnections() {
			return activeConnections;
		}

		public void setActiveConnections(Double activeConnections) {
			this.activeConnections = activeConnections;
		}

		public Double getMaxConnections() {
			return maxConnections;
		}

		public void setMaxConnections(Double maxConnections) {
			this.maxConnections = maxConnections;
		}

		public Double getMinConnections() {
			return minConnections;
		}

		public void setMinConnections(Double minConnections) {
			this.minConnections = minConnections;
		}

		public String getPoolName() {
			return poolName;
		}

		public void setPoolName(String poolName) {
			this.poolName = poolName;
		}
	}
	
	private class PoolStatsReader extends DBAdmin {
		
		/**
		 * A null or empty name returns empty stats. "all" matches every pool, and each match
		 * overwrites the previous one, so the last pool wins.
		 */
		public PoolStats getPoolStats(String poolName) {
			PoolStats stats = new PoolStats();
			
			if (poolName==null || "".equals(poolName))
				return stats;
			
			Collection<DBConnViewer.PoolInfo> poolsInfo = new DBConnViewer().getAllPoolInfo();
			if (poolsInfo==null)
				return stats;
			
			for (DBConnViewer.PoolInfo info : poolsInfo) {
				if (!"all".equals(poolName) && !poolName.equals(info.name))
					continue;
				
				stats.setMinConnections(Double.valueOf(info.minCon));
				stats.setMaxConnections(Double.valueOf(info.maxCon));
				stats.setActiveConnections(Double.valueOf(info.actCon));
				stats.setPoolName(info.name);
			}
			
			return stats;
		}
		
		public Collection listOtherPoolStats() {
			Collection<DBConnViewer.PoolInfo> poolsInfo = new DBConnViewer().getAllPoolInfo();
			Collection<PoolStats> stats = new ArrayList<PoolStats>();
			
			if (poolsInfo==null)
				return stats;
			
			for (DBConnViewer.PoolInfo info : poolsInfo) {
				
				// The main and BI pools are skipped, ignoring case, so only the remaining pools
				// get fresh stats objects.
				if ("DOGMA_MANAGER".equalsIgnoreCase(info.name) || "BI_MANAGER".equalsIgnoreCase(info.name))
					continue;
				
				PoolStats poolStats = new PoolStats();
				poolStats.setMinConnections(Double.valueOf(info.minCon));
				poolStats.setMaxConnections(Double.valueOf(info.maxCon));
				poolStats.setActiveConnections(Double.valueOf(info.actCon));
				
				if (Parameters.dbConnectionsNames==null)
					Parameters.loadDbConnectionsNames();
				
				poolStats.setPoolName(info.name);
				stats.add(poolStats);
			}
			
			
			return stats;
		}
		
	}

}
