package com.tortezo.core;

import biz.lanrevik.apia.vo.DeleteResultVo;
import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.CalendarFreeDaysVo;
import com.talvalor.vo.CalendarLaboralDaysVo;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.ClaTreeVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.filter.CalendarFilterVo;
import com.talvalor.vo.filter.ClaTreeFilterVo;
import com.talvalor.vo.filter.ProjectFilterVo;
import com.talvalor.vo.filter.RolFilterVo;
import com.talvalor.vo.filter.TaskFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.Collection;
import java.util.Date;

/**
 * Every method here borrows its own Apia connection, hands it to the DesignFacade singleton and
 * closes it before returning. Each call is therefore its own transaction, and two calls made one
 * after the other are not atomic together.
 */
public class CoreFacade {
	////// Processes
	
	public NavigationVo getTasksList(Integer page, Integer pageSize,TaskFilterVo filter) throws DogmaException{
		// This is the read pattern: no commit and no rollback, only a close in finally. The
		// connection is obtained before the try, so if obtaining it fails there is nothing to
		// close and close is not called.
		DBConnection cn=DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getTasksList(cn,page,pageSize, filter);			
			} finally {
				DBManagerUtil.close(cn);
			}
		
	}
	
	////// Businees Entity Status
	
		public String getStatusXML(String filter,int enviroment) throws DogmaException{
				// The environment is a primitive int here, unlike the Integer used elsewhere, so a
				// null cannot reach the delegate through this method. A caller holding a null
				// Integer fails while unboxing, before any connection is taken.
				DBConnection cn=DBManagerUtil.getApiaConnection();
				try {
					String out=DesignFacade.getInstance().getStatusXML(cn,filter, enviroment);
					return out;
				} finally {
					DBManagerUtil.close(cn);
				}
			
		}
		public void insertStatus(BusEntStatusVo BE,
				Collection<ObjAccessVo> acceslist, UserData ud)
				throws DogmaException {
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				DesignFacade.getInstance().insertStatus(cn,BE,acceslist,ud);
				// The commit runs only after the delegate returns normally. All of the delegate's
				// writes share this one uncommitted connection, so an insert of the status and its
				// access list is applied all or nothing.
				DBManagerUtil.commit(cn);
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
			
		}
		public void updateStatus(BusEntStatusVo BE, Collection<ObjAccessVo> acceslist, UserData ud)
				throws DogmaException {
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				DesignFacade.getInstance().updateStatus(cn,BE,acceslist,ud);
				DBManagerUtil.commit(cn);
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
			
		}
		
		public DeleteResultVo removeStatus(Collection<BusEntStatusVo> statuses, String x) throws DogmaException {
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				// The delete result is built before the commit but returned only after the commit
				// succeeds. A caller never receives a result for a delete that was rolled back.
				DeleteResultVo out=DesignFacade.getInstance().removeStatus(cn,statuses,x);
				DBManagerUtil.commit(cn);
				return out;
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
		}
		
		
		
	////// Roles
		public Collection<BasicVo> getRoleDependencies(Integer environment, Integer idRole) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				Collection<BasicVo> out=DesignFacade.getInstance().getRoleDependencies(cn,environment,idRole);
				return out;
			} finally {
				DBManagerUtil.close(cn);
			}
		}
		public RoleVo getRole(Integer idrole,Integer organization) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try{
			return DesignFacade.getInstance().getRole(cn,idrole,organization);
			} finally {
				DBManagerUtil.close(cn);
			}
		}
			
		public NavigationVo getRoleList(Integer page, Integer pageSize, RolFilterVo filter) throws DogmaException{
				DBConnection cn=DBManagerUtil.getApiaConnection();
				try {
					return DesignFacade.getInstance().getRoleList(cn,page,pageSize,filter);			
					} finally {
						DBManagerUtil.close(cn);
					}
			}
		public void insertRole(RoleVo RC,Collection<ObjAccessVo> dogmaMiscAccess,UserData ud)	throws DogmaException {
				DBConnection cn=DBManagerUtil.getApiaConnection();
				try {
					DesignFacade.getInstance().insertRole(cn,RC,dogmaMiscAccess,ud);
					DBManagerUtil.commit(cn);
				} catch (DAOException e) {
					DBManagerUtil.rollback(cn);
					throw new DogmaException(e);
				} catch (DogmaException e) {
					DBManagerUtil.rollback(cn);
					throw new DogmaException(e);
				} finally {
					DBManagerUtil.close(cn);
				}
				
			}
		public void updateRole(RoleVo RC,Collection<ObjAccessVo> dogmaMiscAccess, UserData ud)	throws DogmaException {
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				DesignFacade.getInstance().updateRole(cn,RC,dogmaMiscAccess,ud);
				DBManagerUtil.commit(cn);
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
			
		}
		
		public DeleteResultVo removeRole(Collection<RoleVo> roles, String x) throws DogmaException {
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				DeleteResultVo out=DesignFacade.getInstance().removeRole(cn,roles,x);
				DBManagerUtil.commit(cn);
				return out;
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
		}
		public Collection<RoleVo> getAllEnvironmentRoles(Integer environmentId) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try{
				return DesignFacade.getInstance().getAllEnvironmentRoles(cn,environmentId);
			}catch(DogmaException e){
				// This rethrows the same exception unchanged. The calendar-day readers below wrap
				// theirs instead, so the cause chain differs between the two kinds of reader.
				throw e;
			}finally{
				DBManagerUtil.close(cn);
			}
		}
	
	
	////// Project
		public String getProjectsEnvXML(String filter,Integer environment) throws DogmaException{
				DBConnection cn=DBManagerUtil.getApiaConnection();
				try {
					String out=DesignFacade.getInstance().getProjectsEnvXML(cn,filter, environment);
					return out;
				} finally {
					DBManagerUtil.close(cn);
				}
			
		}
		public Collection<ProjectVo> getAllProjects(Integer environment) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				Collection<ProjectVo> out=DesignFacade.getInstance().getAllProjects(cn,environment);
				return out;
			} finally {
				DBManagerUtil.close(cn);
			}
		}
		public Collection<BasicVo> getProjectDependencies(Integer environment, Integer idProject) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				Collection<BasicVo> out=DesignFacade.getInstance().getProjectDependencies(cn,environment, idProject);
				return out;
			} finally {
				DBManagerUtil.close(cn);
			}
		}
		public NavigationVo getProjectsList(Integer page, Integer pageSize,ProjectFilterVo filter) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				return DesignFacade.getInstance().getProjectsList(cn,page,pageSize, filter);			
				} finally {
					DBManagerUtil.close(cn);
				}
			
		}
		
		public ProjectVo getProject(Integer id, Integer enviroment) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try{
				return DesignFacade.getInstance().getProject(cn,id,enviroment);
			} finally {
				DBManagerUtil.close(cn);
			}

		}
		public ProjectVo getProjectByName(String name,Integer enviroment) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try{
			// The order flips here: this method takes name then environment, but the delegate gets
			// environment then name. Keep that order if either signature changes, or both Integer
			// and String lookups will quietly mismatch.
			return DesignFacade.getInstance().getProjectByName(cn,enviroment,name);
			} finally {
				DBManagerUtil.close(cn);
			}
		}
		
		public void insertProject(ProjectVo PC,String aut,Collection<ObjAccessVo> acceslist,Integer organization) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				DesignFacade.getInstance().insertProject(cn,PC,aut,acceslist,organization);
				DBManagerUtil.commit(cn);
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
			
		}
		public void updateProject(ProjectVo PC,String aut,Collection<ObjAccessVo> acceslist,Integer organization) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				DesignFacade.getInstance().updateProject(cn,PC,aut,acceslist,organization);
				DBManagerUtil.commit(cn);
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
			
		}
		
		/**
		 * Unlike the status, role and classification removals, this returns a collection of
		 * strings rather than a DeleteResultVo. Callers of the different remove methods have to
		 * handle the two result shapes separately.
		 */
		public Collection<String> removeProjects(Collection<ProjectVo> projects, String x, Integer enviroment) throws DogmaException{
			Collection<String> out=null;
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				out=DesignFacade.getInstance().removeProjects(cn,projects, x, enviroment);
				DBManagerUtil.commit(cn);
				return out;
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
		}
		
		
		////// Clasification Tree
		public String getClasificationXML(Integer clasification, Integer enviroment, boolean showNullElements, UserData aut) throws DogmaException{
				DBConnection cn=DBManagerUtil.getApiaConnection();
				try {
					String out=DesignFacade.getInstance().getClasificationXML(cn,clasification, enviroment, showNullElements, aut);
					return out;
				} finally {
					DBManagerUtil.close(cn);
				}
			
		}
		public Collection<BasicVo> getClasificationDependencies(Integer clasification, Integer enviroment) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {				
				return DesignFacade.getInstance().getClasificationDependencies(cn,clasification, enviroment);
			} finally {
				DBManagerUtil.close(cn);
			}
			
		}
		public NavigationVo getClasificationsList(Integer page, Integer pageSize, ClaTreeFilterVo filter) throws DogmaException{
				DBConnection cn=DBManagerUtil.getApiaConnection();
				try {
					return DesignFacade.getInstance().getClasificationsList(cn,page,pageSize, filter);			
					} finally {
						DBManagerUtil.close(cn);
					}
			}
		
		public Collection<ClaTreeVo> getEnvClasifications(Integer enviroment) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try{
				return DesignFacade.getInstance().getEnvClasifications(cn,enviroment);
			}finally{
				DBManagerUtil.close(cn);
			}
		}
		
		public ClaTreeVo getClasification(Integer id, Integer enviroment) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try{
			return DesignFacade.getInstance().getClasification(cn,id,enviroment);
			} finally {
				DBManagerUtil.close(cn);
			}
		}
		
		public void insertClasification(ClaTreeVo CC,Collection<ObjAccessVo> acceslist,UserData ud) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				DesignFacade.getInstance().insertClasification(cn,CC,acceslist,ud);
				DBManagerUtil.commit(cn);
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
			
		}
		
		public void updateClasification(ClaTreeVo CC,Collection<ObjAccessVo> acceslist,UserData ud) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				DesignFacade.getInstance().updateClasification(cn,CC,acceslist,ud);
				DBManagerUtil.commit(cn);
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}			
		}
		
		public void cloneClasification(Integer cloneId,ClaTreeVo newClasification,UserData ud) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				// The clone and its commit share one connection, so a failure partway through the
				// clone rolls back everything it wrote in this call.
				DesignFacade.getInstance().cloneClasification(cn,cloneId, newClasification,ud);
				DBManagerUtil.commit(cn);
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
		}
		
		public DeleteResultVo removeClasification(Collection<ClaTreeVo> clasification, String x) throws DogmaException {
			DBConnection cn=DBManagerUtil.getApiaConnection();
			// out is assigned only inside the try. When an exception is caught, the method throws
			// and out is never returned.
			DeleteResultVo out=null;
			try {
				out=DesignFacade.getInstance().removeClasification(cn,clasification,x);
				DBManagerUtil.commit(cn);
				return out;
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
		}
		
		
		/////////// CALENDARS 
		public Date calculateTotalTime(CalendarVo CC,Date inicio,Date fin) throws DogmaException {
			// No connection is opened for the calendar calculations. The delegate receives only
			// the calendar and the dates, so these five calls do no database work through this
			// facade and need no commit or close.
			return DesignFacade.getInstance().calculateTotalTime(CC, inicio, fin);
		}
		
		public Date calculateNextDate(CalendarVo CC,Date inicio,Date cant) throws DogmaException {
			return DesignFacade.getInstance().calculateNextDate(CC, inicio,cant);
		}
		
		public Collection<Date[]> calculateTotalPeriods(CalendarVo CC,Date inicio,Date fin) throws DogmaException {
			return DesignFacade.getInstance().calculateTotalPeriods(CC, inicio, fin);
		}
		public int checkCalendarDay(CalendarVo CC,Date d) throws DogmaException {
			return DesignFacade.getInstance().checkCalendarDay(CC, d);
		}
		public Date getNextCalendarDay(CalendarVo CC,Date d) throws DogmaException {
			return DesignFacade.getInstance().getNextCalendarDay(CC, d);
		}
		
		//// CALENDAR
		public Collection<CalendarVo> getAllCalendars() throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				Collection<CalendarVo> out=DesignFacade.getInstance().getAllCalendars(cn);
				return out;
			} finally {
				DBManagerUtil.close(cn);
			}
		}
		
		public CalendarVo getCalendar(Integer idCalendar) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try{
				return DesignFacade.getInstance().getCalendar(cn,idCalendar);
			}finally{
				DBManagerUtil.close(cn);
			}
			
		}
		
		public Collection<BasicVo> getCalendarDependencies(Integer enviroment) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				Collection<BasicVo> out=DesignFacade.getInstance().getCalendarDependencies(cn,enviroment);
				return out;
			} finally {
				DBManagerUtil.close(cn);
			}			
		}
		
		
		public NavigationVo getCalendarList(Integer page, Integer pageSize,CalendarFilterVo filter) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try{
				return DesignFacade.getInstance().getCalendarList(cn,page,pageSize,filter);
			}finally{
				DBManagerUtil.close(cn);			
			}			
		}
		
		/**
		 * This looks up the calendar by process id and organization, not by calendar id. It is a
		 * separate lookup path from getCalendar.
		 */
		public CalendarVo getCalendarForProcess(Integer procId,Integer organization) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try{
				return DesignFacade.getInstance().getCalendarForProcess(cn,procId, organization);
			}finally{
				DBManagerUtil.close(cn);			
			}
			
		}
		
		public void insertCalendar(CalendarVo CC, Collection<CalendarFreeDaysVo> cfdays, Collection<CalendarLaboralDaysVo> laboral, String aut) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				DesignFacade.getInstance().insertCalendar(cn, CC, cfdays, laboral, aut);
				DBManagerUtil.commit(cn);
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
			
		}
		
		public void updateCalendar(CalendarVo CC, Collection<CalendarFreeDaysVo> cfdays, Collection<CalendarLaboralDaysVo> laboral, String aut) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				DesignFacade.getInstance().updateCalendar(cn,CC,cfdays,laboral,aut);
				DBManagerUtil.commit(cn);
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
			
		}
		
		public Collection<String> removeCalendar(Collection<CalendarVo> calendars, String x) throws DogmaException{
			Collection<String> out=null;
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				out=DesignFacade.getInstance().removeCalendar(cn, calendars,x);
				DBManagerUtil.commit(cn);
				return out;
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
		}
		
		public void cloneCalendar(Integer cloneId,CalendarVo newCalendar,UserData ud) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try {
				DesignFacade.getInstance().cloneCalendar(cn,cloneId,newCalendar,ud);
				DBManagerUtil.commit(cn);
			} catch (DAOException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} catch (DogmaException e) {
				DBManagerUtil.rollback(cn);
				throw new DogmaException(e);
			} finally {
				DBManagerUtil.close(cn);
			}
		}
			//// CALENDAR FREE DAYS
		public Collection<CalendarFreeDaysVo> getCalendarFreeDays(Integer enviromentcalendar) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try{
				return DesignFacade.getInstance().getCalendarFreeDays(cn, enviromentcalendar);
			} catch (DogmaException e){
				// Wrapping here means callers get a DogmaException whose cause is the delegate's
				// DogmaException, one level deeper than in the other readers.
				throw new DogmaException(e);
			} finally{
				DBManagerUtil.close(cn);
			}
		}

			//// CALENDAR LABORAL DAYS
		public Collection<CalendarLaboralDaysVo> getCalendarLaboralDays(Integer enviromentcalendar ) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try{
				return DesignFacade.getInstance().getCalendarLaboralDays(cn, enviromentcalendar);
			} catch (DogmaException e){
				throw new DogmaException(e);
			} finally{
				DBManagerUtil.close(cn);
			}
		}
		
		/**
		 * This is a plain read that uses its own connection, so it does not see writes made by
		 * another call of this facade until that call has committed.
		 */
		public AttributeVo getAttributeByIdForBI(Integer id, Integer organization) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try{
				return DesignFacade.getInstance().getAttributeByIdForBI(cn, id, organization);
			}finally{
				DBManagerUtil.close(cn);
			}			
		}
		
		/**
		 * orgID and ShowClasification are primitives, so neither can be null when passed through.
		 * Category and filters go to the delegate unchanged, including null or empty values.
		 */
		public String getDataDictionarysXML(String category,String filters,boolean ShowClasification, int orgID) throws DogmaException{
			DBConnection cn=DBManagerUtil.getApiaConnection();
			try{
				return DesignFacade.getInstance().getDataDictionarysXML(cn, category, filters, ShowClasification, orgID);
			}finally{
				DBManagerUtil.close(cn);
			}			
		}
		
		
	}
