/*
 * Times workflow tasks from DEBUG marker lines. "Get Initial Task" or "Get Task To Work" lines
 * store a start time per task and user real key. A "Close Initial Task" or "Close Task" line with
 * the same real key subtracts that start and adds the elapsed time to the task's DataTimeVo. The
 * inherited processExceded also receives it. The pending map is shared across calls, so lines must
 * arrive in log order.
 */
package com.talvalor.analyzer.impl;

import com.talvalor.analyzer.BasicAnalyzer;
import com.talvalor.vo.analyzer.DataTimeVo;
import com.st.util.StringUtil;

import java.util.HashMap;

public class TaskUserCompleteAnalyzer extends BasicAnalyzer {

	/**
	 * Maps each real key (task plus user fields) to the start time from the latest get line
	 * counted for it.
	 */
	private HashMap<String, Double> pendingTimes = new HashMap<String, Double>();

	private static TaskUserCompleteAnalyzer instance = new TaskUserCompleteAnalyzer();

	private TaskUserCompleteAnalyzer() {
	}

	public static TaskUserCompleteAnalyzer getInstance() {
		return instance;
	}

	@Override
	public boolean isValidLine(String line) {
		return (isGetInitialTask(line)
				|| isCloseInitialTask(line)
				|| isGetTaskToWork(line)
				|| isCloseTask(line)
			);

	}

	@Override
	protected String getKey(String line) {

		String k = null;

		// Splits the text between "<--" and "--->" on "-" and uses the trimmed second field as the
		// key.
		String dataTxt = StringUtil.split(line.substring(line.indexOf("<--") + 3, line.indexOf("--->")), "-")[1];
		k = dataTxt.trim();

		return k;
	}

	@Override
	protected String getRealKey(String line) {

		String k = null;

		String[] data = StringUtil.split(line.substring(line.indexOf("<--") + 3, line.indexOf("--->")), "-");

		k = data[1].trim() + "-" + data[2].trim();

		return k;
	}

	@Override
	protected double getTime(String line) {

		String[] data = StringUtil.split(line.substring(line.indexOf("<--") + 3, line.indexOf("--->")), "-");

		// Exactly four fields are required; otherwise -1 marks the time as missing.
		if (data != null && data.length == 4) {
			return Double.parseDouble(data[3].trim());
		} else {
			return -1;
		}
	}

	@Override
	public void initValues() {
		super.initValues();
		pendingTimes = null;
	}

	@Override
	public void processLine(String line) {
		if (this.isValidLine(line)) {

			if (pendingTimes == null) {
				pendingTimes = new HashMap<String, Double>();
			}

			String realKey = getRealKey(line);
			// An initial-task get records a start only if none is pending for that real key. A
			// task-to-work get always overwrites it.
			if (isGetInitialTask(line) || isGetTaskToWork(line)) {
				if ( (isGetInitialTask(line) && !pendingTimes.containsKey(realKey) ) || isGetTaskToWork(line)) {
					double time = getTime(line);
					// Lines with no parsable time field store nothing.
					if (time != -1) {
						pendingTimes.put(realKey, time);
					}
				}
			} else {
				String key = getKey(line);
				Double from = pendingTimes.get(realKey);
				// a close without a preceding get cannot be timed
				if (from != null) {
					// For example, a start of 1000 and a close at 1250 add 250 to the task key's
					// statistics.
					double t = getTime(line) - from;
					
					DataTimeVo col = getFromData(key);

					col.process(t);

					processExceded(line, t, col);
				}
			}
		}
	}

	/**
	 * The marker counts only when "DEBUG", then "<-- WF,<name> - ", then "--->" appear in that
	 * order.
	 */
	private boolean matchesTaskMarker(String line, String taskName) {
	    int from = line.indexOf("DEBUG");
	    int pos1 = line.indexOf("<-- WF," + taskName + " - ");
	    int pos2 = line.indexOf("--->");
	    return from != -1 && pos1 != -1 && pos2 != -1 && from < pos1 && pos1 < pos2;
	}

	private boolean isGetInitialTask(String line) {
	    return matchesTaskMarker(line, "Get Initial Task");
	}

	private boolean isCloseInitialTask(String line) {
	    return matchesTaskMarker(line, "Close Initial Task");
	}

	private boolean isGetTaskToWork(String line) {
	    return matchesTaskMarker(line, "Get Task To Work");
	}
	
	private boolean isCloseTask(String line) {
	    return matchesTaskMarker(line, "Close Task");
	}
	
}
