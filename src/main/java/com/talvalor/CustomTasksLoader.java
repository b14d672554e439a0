package com.talvalor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class CustomTasksLoader {
	
	public static HashMap<String, Collection<CustomTask>> loadedTasks = new HashMap<String, Collection<CustomTask>>();
	
	public static void load() {
	}
	
	public static void main(String[] args) {
		load();
	}
	
	/**
	 * Inner, non-static classes: an enclosing CustomTasksLoader instance is needed to create one.
	 */
	public class CustomTask {
		
		private String environment;
		private String tskName;
		private String imgName;
		private Collection<CustomTaskEvent> events;
		
		/**
		 * @return the environment
		 */
		public String getEnvironment() {
			return environment;
		}
		/**
		 * @param environment the environment to set
		 */
		public void setEnvironment(String environment) {
			this.environment = environment;
		}
		/**
		 * @return the tskName
		 */
		public String getTskName() {
			return tskName;
		}
		/**
		 * @param tskName the tskName to set
		 */
		public void setTskName(String tskName) {
			this.tskName = tskName;
		}
		/**
		 * @return the imgName
		 */
		public String getImgName() {
			return imgName;
		}
		/**
		 * @param imgName the imgName to set
		 */
		public void setImgName(String imgName) {
			this.imgName = imgName;
		}
		/**
		 * @return the events
		 */
		public Collection<CustomTaskEvent> getEvents() {
			return events;
		}
		/**
		 * @param events the events to set
		 */
		public void setEvents(Collection<CustomTaskEvent> events) {
			this.events = events;
		}
		
		/**
		 * Creates the list on first use. An event equal to one already present (same business
		 * class and event name) is not added again, whatever its order.
		 */
		public void addEvent(CustomTaskEvent cste) {
			if (this.events == null)
				this.events = new ArrayList<CustomTaskEvent>();
			
			if (!this.events.contains(cste))
				this.events.add(cste);
		}
	}
	
	public class CustomTaskEvent {
		
		private String busClaName;
		private String evtName;
		private String order;
		/**
		 * @return the busClaName
		 */
		public String getBusClaName() {
			return busClaName;
		}
		/**
		 * @param busClaName the busClaName to set
		 */
		public void setBusClaName(String busClaName) {
			this.busClaName = busClaName;
		}
		/**
		 * @return the evtName
		 */
		public String getEvtName() {
			return evtName;
		}
		/**
		 * @param evtName the evtName to set
		 */
		public void setEvtName(String evtName) {
			this.evtName = evtName;
		}
		/**
		 * @return the order
		 */
		public String getOrder() {
			return order;
		}
		/**
		 * @param order the order to set
		 */
		public void setOrder(String order) {
			this.order = order;
		}
		
		/**
		 * Equal when business class name and event name match; order is ignored. This instance's
		 * two names must be non-null, or NullPointerException is thrown.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof CustomTaskEvent) {
				CustomTaskEvent this_ = (CustomTaskEvent) obj;
				if (this.getBusClaName().equals(this_.getBusClaName())) {
					if (this.evtName.equals(this_.evtName))
						return true;
				}
				return false;
			} else {
				return false;
			}
		}
	}
}
