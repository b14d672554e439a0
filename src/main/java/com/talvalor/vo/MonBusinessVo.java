/*
 * Aggregates a monitored business record with four child collections: projects, business entities,
 * processes and filters. The add methods create each collection on first use. getAllFor picks
 * children for a category by reading each child's own flags. setChildsId copies this record's
 * environment id and id down to every child, and hasQuerysDefined asks each entity and process
 * whether any query is set. This record's own flags can be reached through the IFlags
 * getFlags/setFlags pair or through index-based getFlagValue/setFlagValue, and both work on the
 * same inherited flag field.
 */
package com.talvalor.vo;

import biz.lanrevik.sdk.util.interfaces.IFlags;

import com.talvalor.vo.gen.AbstractMonBusinessVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.FlagUtil;

import java.util.ArrayList;
import java.util.Collection;

public class MonBusinessVo extends AbstractMonBusinessVo implements IFlags
{
		private static final long serialVersionUID = 7670889111224276047L;

		/**
		 * Category selectors for getAllFor; any other value yields an empty list.
		 */
		public static final int FOR_ELEMENTS = 0;
		public static final int FOR_ENT_INSTANCES = 1;
		public static final int FOR_PRO_INSTANCES = 2;
		public static final int FOR_VIEW = 3;

		public static final String TYPE_PROJECT = "J";
		public static final String TYPE_BUS_ENTITY = "E";
		public static final String TYPE_PROCESS = "P";

		/**
		 * Indexes into this record's own flags, for use with getFlagValue and setFlagValue.
		 */
		public static final int FLAG_ALLOW_ELEMENTS = 0;
		public static final int FLAG_ALLOW_ENT_INSTANCES = 1;
		public static final int FLAG_ALLOW_PRO_INSTANCE = 2;
		public static final int FLAG_SHOW_AS_TREE = 3;
		public static final int FLAG_NOT_CHECKED_SHOW_ENT_RELATED = 4;
		public static final int FLAG_NOT_CHECKED_SHOW_PRO_RELATED = 5;
		public static final int FLAG_NOT_CHECKED_SHOW_TSK_RELATED = 6;
		public static final int FLAG_NOT_CHECKED_GROUP_ENT_INST = 7;
		public static final int FLAG_NOT_CHECKED_GROUP_PRO_INST = 8;
		public static final int FLAG_DONT_SHOW_VISUALIZATION = 9;
		public static final int FLAG_DONT_SHOW_HISTORY = 10;
		public static final int FLAG_DONT_SHOW_INSTANCES = 11;


		/**
		 * Each collection stays null until the first add or setter call, so readers must check for
		 * null. The getters hand out these same collections, not copies.
		 */
		private Collection<MonBusProjectVo> projects;
		private Collection<MonBusBusEntityVo> busEntities;
		private Collection<MonBusProcessVo> processes;
		private Collection<MonBusFilterVo> filters;

		public MonBusinessVo()
		{
			super();
		}

		@Override
		public String toString()
		{
			// Returns the business name, so toString gives null when no name is set.
			return getMonBusName();
		}

		@Override
		public String getLblDeps()
		{
			return "sbtDepMonBus";
		}

		/**
		 * getFlags and setFlags use the same inherited field as getFlagValue and setFlagValue, so
		 * both views always agree.
		 */
		public String getFlags()
		{
			return getMonBusFlags();
		}

		public void setFlags(String flags)
		{
			setMonBusFlags(flags);
		}

		/**
		 * Builds a new list on each call. FOR_ELEMENTS gives all projects plus the entities and
		 * processes flagged FLAG_IS_ELEMENT_EXCEPTION. FOR_ENT_INSTANCES and FOR_PRO_INSTANCES
		 * give the entities or processes flagged FLAG_IS_INSTANCE_EXCEPTION. FOR_VIEW gives
		 * entities and processes flagged FLAG_IS_VIEW. Example: with 2 projects and 3 processes,
		 * one of them flagged as an element exception, FOR_ELEMENTS returns 3 items.
		 */
		public Collection<? extends BasicVo> getAllFor(int forType)
		{
			// The list is a raw type because it mixes project, entity and process objects. It is
			// filled in order: projects, then entities, then processes.
			Collection col = new ArrayList();

			// Projects go in without any flag check.
			if( forType == FOR_ELEMENTS && projects != null )
				col.addAll(projects);

			if(forType == FOR_ELEMENTS && busEntities !=null)
			{
				for(MonBusBusEntityVo vo: busEntities) if(vo.getFlagValue(MonBusBusEntityVo.FLAG_IS_ELEMENT_EXCEPTION)) col.add(vo);
			}
			if(forType == FOR_ELEMENTS && processes !=null)
			{
				for(MonBusProcessVo vo: processes) if(vo.getFlagValue(MonBusProcessVo.FLAG_IS_ELEMENT_EXCEPTION)) col.add(vo);
			}

			if(forType == FOR_ENT_INSTANCES && busEntities !=null)
			{
				for(MonBusBusEntityVo vo: busEntities) if(vo.getFlagValue(MonBusBusEntityVo.FLAG_IS_INSTANCE_EXCEPTION)) col.add(vo);
			}

			if(forType == FOR_PRO_INSTANCES && processes !=null)
			{
				for(MonBusProcessVo vo: processes) if(vo.getFlagValue(MonBusProcessVo.FLAG_IS_INSTANCE_EXCEPTION)) col.add(vo);
			}

			if(forType == FOR_VIEW && busEntities !=null)
			{
				for(MonBusBusEntityVo vo: busEntities) if(vo.getFlagValue(MonBusBusEntityVo.FLAG_IS_VIEW)) col.add(vo);
			}

			if(forType == FOR_VIEW && processes !=null)
			{
				for(MonBusProcessVo vo: processes) if(vo.getFlagValue(MonBusProcessVo.FLAG_IS_VIEW)) col.add(vo);
			}

			return col;
		}

		public boolean getFlagValue(int flag)
		{
			return FlagUtil.getFlagValue(getMonBusFlags(), flag);
		}

		/**
		 * Establece el valor de una bandera en particular.
		 *
		 * @param flag
		 * @param value
		 */
		public void setFlagValue(int flag, boolean value)
		{
			// Stores the flags value returned by FlagUtil through the setter, so the inherited
			// field is replaced, not edited in place.
			this.setMonBusFlags(FlagUtil.setFlagValue(this.getMonBusFlags(), flag, value));
		}

		/**
		 * Empties the existing collection in place and leaves a null one as null. Anyone holding
		 * it from getProjects or who passed it to setProjects sees it emptied too.
		 */
		public void clearProjects()
		{
			if(projects!=null) projects.clear();
		}

		public void clearEntities()
		{
			if(busEntities!=null) busEntities.clear();
		}

		public void clearProcesses()
		{
			if(processes!=null) processes.clear();
		}

		public void clearFilters()
		{
			if(filters!=null) filters.clear();
		}

		/**
		 * Ignores null and creates the list on first use. Duplicates are not checked, so adding
		 * the same child twice stores it twice.
		 */
		public void addProject(MonBusProjectVo vo)
		{
			if(vo==null) return;
			if(projects==null) projects = new ArrayList(1);
			projects.add(vo);
		}

		public void addBusEntity(MonBusBusEntityVo vo)
		{
			if(vo==null) return;
			if(busEntities==null) busEntities = new ArrayList(1);
			busEntities.add(vo);
		}

		public void addProcess(MonBusProcessVo vo)
		{
			if(vo==null) return;
			if(processes==null) processes = new ArrayList(1);
			processes.add(vo);
		}

		public void addFilter(MonBusFilterVo vo)
		{
			if(vo==null) return;
			if(filters==null) filters = new ArrayList(1);
			filters.add(vo);
		}

		/**
		 * Linear scan that returns the first entity whose id matches. A null id or an empty
		 * collection returns null, and with duplicate ids the earliest added wins.
		 */
		public MonBusBusEntityVo getBusEntity(Integer busEntityId)
		{
			if(busEntityId==null) return null;
			if(busEntities==null || busEntities.size()==0) return null;
			for(MonBusBusEntityVo vo : busEntities)
			{
				if(busEntityId.equals(vo.getBusEntId())) return vo;
			}
			return null;
		}

		/**
		 * Same lookup as getBusEntity, matching on getProId() within processes.
		 */
		public MonBusProcessVo getProcess(Integer proId)
		{
			if(proId==null) return null;
			if(processes==null || processes.size()==0) return null;
			for(MonBusProcessVo vo : processes)
			{
				if(proId.equals(vo.getProId())) return vo;
			}
			return null;
		}

		/**
		 * Overwrites each child's environment id and parent id with this record's current values.
		 * Children added after the call keep their old values until it runs again.
		 */
		public void setChildsId()
		{
			if(projects!=null)
			{
				for(MonBusProjectVo vo : projects)
				{
					vo.setEnvId(getEnvId());
					vo.setMonBusId(getMonBusId());
				}
			}

			if(busEntities!=null)
			{
				for(MonBusBusEntityVo vo : busEntities)
				{
					vo.setEnvId(getEnvId());
					vo.setMonBusId(getMonBusId());
				}
			}

			if(processes!=null)
			{
				for(MonBusProcessVo vo : processes)
				{
					vo.setEnvId(getEnvId());
					vo.setMonBusId(getMonBusId());
				}
			}

			if(filters!=null)
			{
				for(MonBusFilterVo vo : filters)
				{
					vo.setEnvId(getEnvId());
					vo.setMonBusId(getMonBusId());
				}
			}
		}

		/**
		 * Stops at the first entity or process that reports a query. Projects and filters are
		 * never checked.
		 */
		public boolean hasQuerysDefined()
		{
			if(busEntities!=null)
			{
				for(MonBusBusEntityVo vo : busEntities)
				{
					if(vo.hasQueryDefined()) return true;
				}
			}

			if(processes!=null)
			{
				for(MonBusProcessVo vo : processes)
				{
					if(vo.hasQueryDefined()) return true;
				}
			}

			return false;
		}

		/**
		 * True only when the filter collection exists and holds at least one element.
		 */
		public boolean hasInitFilters()
		{
			return (filters!=null && filters.size()>0);
		}

		/**
		 * @return Returns the busEntities.
		 */
		public Collection<MonBusBusEntityVo> getBusEntities()
		{
			return busEntities;
		}
		/**
		 * @param entities The busEntities to set.
		 */
		public void setBusEntities(Collection<MonBusBusEntityVo> entities)
		{
			this.busEntities = entities;
		}
		/**
		 * @return Returns the processes.
		 */
		public Collection<MonBusProcessVo> getProcesses()
		{
			return processes;
		}
		/**
		 * @param processList The processes to set.
		 */
		public void setProcesses(Collection<MonBusProcessVo> processList)
		{
			this.processes = processList;
		}
		/**
		 * @return Returns the projects.
		 */
		public Collection<MonBusProjectVo> getProjects()
		{
			return projects;
		}
		/**
		 * @param projectList The projects to set.
		 */
		public void setProjects(Collection<MonBusProjectVo> projectList)
		{
			this.projects = projectList;
		}
		/**
		 * @return Returns the filters.
		 */
		public Collection<MonBusFilterVo> getFilters()
		{
			return filters;
		}
		/**
		 * @param filterList The filters to set.
		 */
		public void setFilters(Collection<MonBusFilterVo> filterList)
		{
			this.filters = filterList;
		}
}
