package com.tortezo.core;

import biz.lanrevik.apia.vo.DeleteResultVo;

import com.tortezo.bi.BIFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DshWidCommentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.UsrDashboardVo;
import com.talvalor.vo.WidInformationVo;
import com.talvalor.vo.WidKpiZoneVo;
import com.talvalor.vo.WidPropertiesVo;
import com.talvalor.vo.WidQryFilterVo;
import com.talvalor.vo.WidSqlVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.WidgetParBindingsVo;
import com.talvalor.vo.filter.DashboardFilterVo;
import com.talvalor.vo.filter.WidgetFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.labels.LabelManager;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * Entry point for dashboard and widget operations. Each method opens its own connection, hands it
 * to BIFacade and always closes it in finally, so BIFacade never owns or closes these connections.
 * Methods that write commit here, after the BIFacade call returns, and methods that only read
 * never commit.
 */
public class CoreFacade {
	
	/**
	 * This is a read-only call, so the connection is closed without a commit.
	 */
	public Collection<UsrDashboardVo> getUsrDashboards(Integer userId, String context) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getUsrDashboards(conn, userId, context);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}
	
	/**
	 * This is the pattern for writes: commit on success, roll back on either checked exception
	 * type, then close. A DAOException is wrapped in a DogmaException so callers see one exception
	 * type, and a DogmaException is rethrown unchanged.
	 */
	public void updateUsrDashboard(UsrDashboardVo usrDashboardVo, String context) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			BIFacade.getInstance().updateUsrDashboard(conn, usrDashboardVo, context);
			DBManagerUtil.commit(conn);
		} catch (DAOException e1) {
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e1);
		} catch (DogmaException e1) {
			DBManagerUtil.rollback(conn);
			throw e1;
		}finally{
			DBManagerUtil.close(conn);	
		}
	}	

	public DashboardVo getPredeterminedDashboard(Integer userId) throws DogmaException {
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getPredeterminedDashboard(conn, userId);
		} finally{
			DBManagerUtil.close(conn);	
		}
	}

	public DashboardVo getPredeterminedLandingPageDashboard(Integer userId) throws DogmaException {
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getPredeterminedLandingPageDashboard(conn, userId);
		} finally{
			DBManagerUtil.close(conn);	
		}
	
	}

	/**
	 * This builds the periodicity combo options without touching the database. It always returns
	 * the same eight entries in this order, from every minute up to every year. The value is the
	 * fixed key, and only the text is localized through the user's labels.
	 */
	public Collection<CmbDataVo> getAllPeriodicity(UserData userData) {
		Collection<CmbDataVo> periodicity = new ArrayList<CmbDataVo>();
		userData.getLabelSetId();
		CmbDataVo dataVo = null;
		
		//every_minute
		dataVo = new CmbDataVo();
		// The stored key stays the same whatever the language, while the label text varies with
		// userData.
		dataVo.setValue("every_minute");
		dataVo.setText(LabelManager.getName(userData, "lblPerEveMin"));
		periodicity.add(dataVo);
		
		//every_quarter
		dataVo = new CmbDataVo();
		dataVo.setValue("every_quarter");
		dataVo.setText(LabelManager.getName(userData, "lblPerEveQua"));
		periodicity.add(dataVo);
		
		//every_half_hour
		dataVo = new CmbDataVo();
		dataVo.setValue("every_half_hour");
		dataVo.setText(LabelManager.getName(userData, "lblPerEveHal"));
		periodicity.add(dataVo);
		
		//every_hour
		dataVo = new CmbDataVo();
		dataVo.setValue("every_hour");
		dataVo.setText(LabelManager.getName(userData, "lblPerEveHou"));
		periodicity.add(dataVo);
		
		//every_day
		dataVo = new CmbDataVo();
		dataVo.setValue("every_day");
		dataVo.setText(LabelManager.getName(userData, "lblPerEveDay"));
		periodicity.add(dataVo);
		
		//every_week
		dataVo = new CmbDataVo();
		dataVo.setValue("every_week");
		dataVo.setText(LabelManager.getName(userData, "lblPerEveWee"));
		periodicity.add(dataVo);
		
		//every_month
		dataVo = new CmbDataVo();
		dataVo.setValue("every_month");
		dataVo.setText(LabelManager.getName(userData, "lblPerEveMon"));
		periodicity.add(dataVo);
		
		//every_year
		dataVo = new CmbDataVo();
		dataVo.setValue("every_year");
		dataVo.setText(LabelManager.getName(userData, "lblPerEveYea"));
		periodicity.add(dataVo);
		
		return periodicity;
	}

	/**
	 * This runs on its own connection with no commit here, so any write it makes is not committed
	 * by this method.
	 */
	public void widgetErrorNotification(WidgetVo widgetVo, String reportName,
			String scheduleName, UserData userData) throws DogmaException {
		
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			BIFacade.getInstance().widgetErrorNotification(conn, widgetVo, reportName, scheduleName, userData);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	/**
	 * This opens two connections at once. Index 0 is the Apia connection and index 1 the BI
	 * connection, and both are passed in that order. The whole array is closed together in
	 * finally.
	 */
	public String getWidgetsXML(String contextVal) throws DogmaException{
		DBConnection[] conn = DBManagerUtil.getBothConnection();
		DBConnection apiaConn = conn[0];
		DBConnection biConn = conn[1];
		try{
			return BIFacade.getInstance().getWidgetsXML(apiaConn, biConn, contextVal);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	/**
	 * This reads on the Apia connection only, unlike getWidgetsXML, which needs both.
	 */
	public String getWidgetsEnvXML(String contextVal, Integer dashboardId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetEnvironmentXML(conn, contextVal, dashboardId);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}
	
	public Collection<WidgetVo> getWidgetsUsingCube(Integer cubeId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetsUsingCube(conn, cubeId);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	public String getWidgetPropValue(Integer widget_id, String propertyName) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetPropertyValue(conn, widget_id, propertyName);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}
	
	public HashMap<Integer, Collection<CmbDataVo>> getWidChiHistValues(Integer widgetId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetChildHistoryValues(conn, widgetId);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	/**
	 * When filterUser is false, userId is passed through to BIFacade along with the flag, and
	 * BIFacade decides how to use them.
	 */
	public Collection<WidgetVo> getDashboardWidgets(Integer dashBoardId, Integer userId, boolean filterUser) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getDsahboardWidgets(conn, dashBoardId, userId, filterUser);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	/**
	 * This reads widget properties on the Apia connection. The result map is keyed by property
	 * name, as given by BIFacade.
	 */
	public HashMap<String, WidPropertiesVo> getWidgetsProps(Integer widgetId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetProperties(conn, widgetId);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	/**
	 * The page number and page size are passed straight through, and the paging is applied by
	 * BIFacade.
	 */
	public NavigationVo getWidgetList(Integer pageNumber, Integer pageSize, WidgetFilterVo filter) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetList(conn, pageNumber, pageSize, filter);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	public Collection<WidQryFilterVo> getWidgetQryFilters(Integer widgetId, Integer userId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetQueryFilters(conn, widgetId, userId);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	/**
	 * This is read-only. The SQL text comes from BIFacade for this widget and user.
	 */
	public String getWidgetSQL(Integer widgetId, Integer userId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetSQL(conn, widgetId, userId);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	public WidSqlVo getWidSqlVo(Integer widgetId, Integer userId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidSqlVo(conn, widgetId, userId);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	public String getWidHtmlCode(Integer widgetId, Integer userId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetHtmlCode(conn, widgetId, userId);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	public HashMap<Integer, String> getBDHistory(WidgetVo widgetVo) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetBDHistory(conn, widgetVo);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	public Date getWidgetLastUpdate(Integer widgetId, Integer userId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetLastUpdate(conn, widgetId, userId);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	/**
	 * The minimum and maximum values are forwarded unchanged, and the zone is computed by
	 * BIFacade.
	 */
	public WidKpiZoneVo getWidKpiZone(Integer widgetId, Integer userId, Double minVal, Double maxVal) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetKpiZone(conn, widgetId, userId, minVal, maxVal);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	/**
	 * This commits even though the name reads like a query. Anything the next-value computation
	 * writes through this connection is kept only because of this commit, and both checked
	 * exception types roll it back.
	 */
	public Collection<Object> getNextValue(HashMap<Integer, WidgetVo> widgetsById, WidgetVo widgetVo, boolean onlyImpacted, UserData userData) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			Collection<Object> resultCol = BIFacade.getInstance().getWidgetNextValue(conn, widgetsById, widgetVo, onlyImpacted, userData);
			
			// The commit has to happen before returning, because the connection is closed in
			// finally right after.
			DBManagerUtil.commit(conn);
			
			return resultCol;
		}catch (DAOException e1) {
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e1);
		} catch (DogmaException e1) {
			DBManagerUtil.rollback(conn);
			throw e1;
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	/**
	 * This is a read-only check on the Apia connection.
	 */
	public boolean isFather(Integer widgetId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().isWigetFather(conn, widgetId);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	/**
	 * This is shorthand for the two-argument overload with a null userId.
	 */
	public Collection<? extends BasicVo> getWidgetDependencies(Integer widgetId) throws DogmaException{
		return getWidgetDependencies(widgetId, null);
	}
	
	public Collection<? extends BasicVo> getWidgetDependencies(Integer widgetId, Integer userId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetDependencies(conn, widgetId, userId);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	public Collection<WidgetVo> getWidgetChilds(Integer widgetId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetChilds(conn, widgetId);
		}finally{
			DBManagerUtil.close(conn);	
		}		
	}
	
	public Collection<DshWidCommentVo> getWidgetComments(Integer widgetId, Integer dashboardId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetComments(conn, widgetId, dashboardId);
		}finally{
			DBManagerUtil.close(conn);	
		}		
	}

	/**
	 * A false result from BIFacade commits nothing. A DAOException is rolled back and reported as
	 * false instead of being thrown, so callers must check the return value rather than catch. A
	 * DogmaException still propagates, with no explicit rollback.
	 */
	public boolean saveWidgetComment(DshWidCommentVo commentVo) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			boolean result = BIFacade.getInstance().saveWidgetComment(conn, commentVo);
			
			// Committing only on a true result leaves a false outcome uncommitted when the
			// connection is closed.
			if(result){
				DBManagerUtil.commit(conn);
			}
			
			return result; 
		}catch (DAOException e1) {
			DBManagerUtil.rollback(conn);
			// Returning false from the catch means this DAOException never reaches the caller.
			return false;
		}finally{
			DBManagerUtil.close(conn);	
		}		
	}
	
	/**
	 * Same contract as saveWidgetComment: commit only on true, and a DAOException becomes false
	 * after rollback.
	 */
	public boolean removeAllComments(Integer widgetId, Integer dashboardId, Integer userId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			boolean result = BIFacade.getInstance().removeAllComments(conn, widgetId, dashboardId, userId);
			
			if(result){
				DBManagerUtil.commit(conn);
			}
			
			return result; 
		}catch (DAOException e1) {
			DBManagerUtil.rollback(conn);
			return false;
		}finally{
			DBManagerUtil.close(conn);	
		}		
	}
	
	
	/**
	 * Same contract as saveWidgetComment: commit only on true, and a DAOException becomes false
	 * after rollback.
	 */
	public boolean removeAllDshPanelComments(Integer dshBoardVoId, Integer dshPaneldId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			boolean result = BIFacade.getInstance().removeAllDshPanelComments(conn, dshBoardVoId, dshPaneldId);
			
			if(result){
				DBManagerUtil.commit(conn);
			}
			
			return result; 
		}catch (DAOException e1) {
			DBManagerUtil.rollback(conn);
			return false;
		}finally{
			DBManagerUtil.close(conn);	
		}		
	}
	
	/**
	 * A DAOException is rolled back and swallowed, so a failed delete returns normally and the
	 * caller cannot tell it apart from success. A DogmaException propagates without explicit
	 * rollback.
	 */
	public void removeComments(Collection<Integer> commentIds) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			 BIFacade.getInstance().removeComments(conn, commentIds);
			 DBManagerUtil.commit(conn);
		}catch (DAOException e1) {
			// The rollback is the only handling, and execution then continues to finally and
			// returns normally.
			DBManagerUtil.rollback(conn);
		}finally{
			DBManagerUtil.close(conn);	
		}		
		
	}
	
	/**
	 * Same as removeComments: a DAOException is rolled back and not rethrown.
	 */
	public void removeComment(Integer commentId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			 BIFacade.getInstance().removeComment(conn, commentId);
			 DBManagerUtil.commit(conn);
		}catch (DAOException e1) {
			// The rollback is the only handling, and execution then continues to finally and
			// returns normally.
			DBManagerUtil.rollback(conn);
		}finally{
			DBManagerUtil.close(conn);	
		}		
		

	}
	
	/**
	 * This is read-only and returns BIFacade's value unchanged.
	 */
	public String getLastHistValue(Integer widId, Integer hisId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetLastHistValue(conn, widId, hisId);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}
	
	public String getWidgetFilters(WidgetVo widgetVo, UserData userData) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetFilters(conn, widgetVo, userData);
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

	/**
	 * This is the only single-connection method here that uses the BI connection instead of the
	 * Apia one.
	 */
	public String getWidgetUsingView(Integer viewId, Integer userId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getBiConnection();
		try{
			return BIFacade.getInstance().getWidgetUsingView(conn, viewId, userId);
		}finally{
			DBManagerUtil.close(conn);
		}		
	}
	
	public BusClaParameterVo getWidgetBusClaParValue(WidgetVo widgetVo) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetBusClaParValue(conn, widgetVo);
		}finally{
			DBManagerUtil.close(conn);
		}		
	}
	
	/**
	 * The widget and its bindings, accesses and reports are all written in a single transaction
	 * and commit or roll back together.
	 */
	public void updateWidget(WidgetVo widgetVo,
							 WidgetParBindingsVo parBinVo,
							 HashMap<String, Collection<Collection<BusClaParBindingVo>>> busClaParBin, 
							 Collection<ObjAccessVo> accesos, 
							 Collection<WidInformationVo> informes, UserData userData) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{				
			BIFacade.getInstance().updateWidget(conn, widgetVo, parBinVo, busClaParBin, accesos, informes, userData);
			DBManagerUtil.commit(conn);
		} catch (DAOException e1) {
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e1);
		}catch (DogmaException e1) {
			DBManagerUtil.rollback(conn);
			throw e1;
		}finally{
			DBManagerUtil.close(conn);
		}		
	}
	
	/**
	 * The widget and its bindings, accesses and reports are all inserted in a single transaction
	 * and commit or roll back together.
	 */
	public void insertWidget(WidgetVo widgetVo, 
			  				 WidgetParBindingsVo parBinVo, 
			  				 HashMap<String, Collection<Collection<BusClaParBindingVo>>> busClaParBin, 
			  				 Collection<ObjAccessVo> accesos, 
			  				 Collection<WidInformationVo> informes, UserData userData) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{		
			BIFacade.getInstance().insertWidget(conn, widgetVo, parBinVo, busClaParBin, accesos, informes, userData);
			DBManagerUtil.commit(conn);
		} catch (DAOException e1) {
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e1);
		}catch (DogmaException e1) {
			DBManagerUtil.rollback(conn);
			throw e1;
		}finally{
			DBManagerUtil.close(conn);
		}		
	}

	/**
	 * The whole collection is removed in one transaction, so a failure on any widget rolls back
	 * the removal of all of them.
	 */
	public Collection<Object> removeWidget(Collection<WidgetVo> widgetVoCol, UserData userData) throws DogmaException{		
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			Collection<Object> deleteWidget = BIFacade.getInstance().removeWidget(conn,widgetVoCol, userData);
			DBManagerUtil.commit(conn);
			// The result is returned only after the commit.
			return deleteWidget;
		} catch (DAOException e1) {
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e1);
		}catch (DogmaException e1) {
			DBManagerUtil.rollback(conn);
			throw e1;
		}finally{
			DBManagerUtil.close(conn);
		}
	}

	/**
	 * Like removeWidget, this uses one transaction for the whole collection, but it returns
	 * BIFacade's DeleteResultVo instead of a collection.
	 */
	public DeleteResultVo removeWidgets(Collection<WidgetVo> widgetVoCol, UserData userData) throws DogmaException{		
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			DeleteResultVo deleteWidget = BIFacade.getInstance().removeWidgets(conn,widgetVoCol, userData);
			DBManagerUtil.commit(conn);
			// The result is returned only after the commit.
			return deleteWidget;
		} catch (DAOException e1) {
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e1);
		}catch (DogmaException e1) {
			DBManagerUtil.rollback(conn);
			throw e1;
		}finally{
			DBManagerUtil.close(conn);
		}
	}

	/**
	 * The clone is committed as one unit, and if it fails it is rolled back.
	 */
	public void cloneWidget(Integer dashBoardPanelId, Integer panelId, WidgetVo widgetVo, UserData userData) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			BIFacade.getInstance().cloneWidget(conn, dashBoardPanelId, panelId, widgetVo, userData);
			DBManagerUtil.commit(conn);
		} catch (DAOException e1) {
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e1);
		}catch (DogmaException e1) {
			DBManagerUtil.rollback(conn);
			throw e1;
		}finally{
			DBManagerUtil.close(conn);
		}		
	}
	
	/**
	 * The catch only rethrows, and the finally still closes the connection.
	 */
	public WidgetVo getWidget(Integer widgetId, Integer userId, boolean fullFill) throws DogmaException{		
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidget(conn, widgetId, userId, fullFill);
		}catch (DogmaException e1) {
			throw e1;
		}finally{
			DBManagerUtil.close(conn);
		}	
	}

	/**
	 * The catch only rethrows, and the finally still closes the connection.
	 */
	public WidgetVo getWidgetBySchedulerId(Integer schId, Integer userId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getWidgetBySchedulerId(conn, schId, userId);
		}catch (DogmaException e1) {
			throw e1;
		}finally{
			DBManagerUtil.close(conn);
		}
	}

	/**
	 * This is read-only. onlyPrv and fullFill are passed unchanged to BIFacade.
	 */
	public DashboardVo getDashboard(Integer dashboardId, Integer userId, boolean onlyPrv, boolean fullFill) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getDashboard(conn, dashboardId, userId, onlyPrv, fullFill);
		}finally{
			DBManagerUtil.close(conn);
		}		
	}

	/**
	 * The page number and page size are passed straight through, and the paging is applied by
	 * BIFacade.
	 */
	public NavigationVo getDashboardList(Integer pageNumber, Integer pageSize, DashboardFilterVo filterObj) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getDashboardList(conn, pageNumber, pageSize, filterObj);
		}finally{
			DBManagerUtil.close(conn);
		}
	}

	/**
	 * This reads dashboard properties on the Apia connection. The result map is keyed by property
	 * name, as given by BIFacade.
	 */
	public HashMap<String, WidPropertiesVo> getDshProps(Integer dashboardId) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			return BIFacade.getInstance().getDashboardProperties(conn, dashboardId);
		}finally{
			DBManagerUtil.close(conn);
		}
	}

	/**
	 * The new id is returned only after the commit succeeds. If the commit or the creation throws,
	 * no id reaches the caller.
	 */
	public Integer createNewDashboardFunctionality(DashboardVo dashboardVo, String context) throws DogmaException{
		DBConnection conn = DBManagerUtil.getApiaConnection();
		try{
			Integer newDashId = BIFacade.getInstance().createDashboardNewFunctionality(conn, dashboardVo, context);
			DBManagerUtil.commit(conn);
			
			return newDashId;
		} catch (DAOException e1) {
			DBManagerUtil.rollback(conn);
			throw new DogmaException(e1);
		} catch (DogmaException e1) {
			DBManagerUtil.rollback(conn);
			throw e1;
		}finally{
			DBManagerUtil.close(conn);	
		}
	}

}
