package com.talvalor.bean.administration;

import biz.lanrevik.apia.web.bean.BasicBean;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProNotMessageVo;
import com.talvalor.vo.ProNotPoolVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.filter.ProcessFilterVo;
import com.st.util.StringUtil;
import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public class ProcessBean extends DogmaAbstractNavigationBean {
	
	private ProcessFilterVo processFilter = new ProcessFilterVo();
    private ProDefinitionVo proDefinition;
	
    
    private Collection createPools = new ArrayList();
    private Collection auxItems = new ArrayList();
    private Collection alertPools = new ArrayList();
    private Collection extraItems = new ArrayList();
    
    private Collection nullableItems = null;
    

    private ProNotMessageVo createMessage = null;
    private ProNotMessageVo endMessage = null;
    private ProNotMessageVo alertMessage = null;
    private ProNotMessageVo notMessageView = null;
    
    private CalendarVo calendar = new CalendarVo();
    private Collection laboralDays = new ArrayList();
    private Collection freeDays = new ArrayList();
    private Collection<ObjAccessVo> objAccesses;
	
    public void setNotificationPools(HttpServletRequest request) {
        Collection col = new ArrayList();
        String event = getParStr(request, "event");
        if (request.getParameter("txtPool") != null) {
            String[] txtPool = request.getParameterValues("txtPool");
            String[] idPool = request.getParameterValues("idPool");

            ProNotPoolVo item = null;
            for (int i=0; i<txtPool.length; i++) {
                item = new ProNotPoolVo();
                item.setEnvId(getEnvId(request));
                item.setProId(proDefinition.getProId());
                item.setProVerId(proDefinition.getProVerId());
                item.setPoolId(Integer.valueOf(idPool[i]));
                item.setProNotEvent(event);
                item.setPoolName(txtPool[i]);
                item.setEntitySyncType(2);
                col.add(item);
            }
        }
        if (ProNotPoolVo.NOTIFICATION_EVENT_ALERT.equals(event)) {
            alertPools = col;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_CREATE.equals(event)) {
            createPools = col;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_END.equals(event)) {
            auxItems = col;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_OVERDUE.equals(event)) {
            extraItems = col;
        }
    }
    // Cuts texts longer than 3000 characters
    private String truncateText(String paramString) {
		if ((paramString != null) && (paramString.length() > 3000))
			paramString = paramString.substring(0, 2999);
		return paramString;
	}
    public void setNotificationMessage(HttpServletRequest request) {
        if (request.getParameter("txtMes") != null) {
            String event = getParStr(request, "event");
            String mes = getParStr(request, "txtMes");
            String sub = getParStr(request, "txtSub");
            if (sub == null) sub = "";
            if (ProNotMessageVo.NOTIFICATION_EVENT_ALERT.equals(event)) {
                alertMessage.setProNotSubject(sub);
                alertMessage.setProNotMessageCmp(mes);
            } else if (ProNotMessageVo.NOTIFICATION_EVENT_CREATE.equals(event)) {
                createMessage.setProNotSubject(sub);
                createMessage.setProNotMessageCmp(mes);
            } else if (ProNotMessageVo.NOTIFICATION_EVENT_END.equals(event)) {
                endMessage.setProNotSubject(sub);
                endMessage.setProNotMessageCmp(mes);
            } else if (ProNotMessageVo.NOTIFICATION_EVENT_OVERDUE.equals(event)) {
                notMessageView.setProNotSubject(sub);
            notMessageView.setProNotMessageCmp(mes);
            }
        }
    }
    
    public void clearProNotPools() {
        createPools = new ArrayList();
        auxItems = new ArrayList();
        alertPools = new ArrayList();
        extraItems = new ArrayList();
    }
    
    public void clearProNotMessages(HttpServletRequest request) {
        createMessage = new ProNotMessageVo(ProNotMessageVo.NOTIFICATION_EVENT_CREATE, getEnvId(request), getUserData(request).getLabelSetId(), getUserData(request).getLangId());
        endMessage = new ProNotMessageVo(ProNotMessageVo.NOTIFICATION_EVENT_END, getEnvId(request), getUserData(request).getLabelSetId(), getUserData(request).getLangId());
        alertMessage = new ProNotMessageVo(ProNotMessageVo.NOTIFICATION_EVENT_ALERT, getEnvId(request), getUserData(request).getLabelSetId(), getUserData(request).getLangId());
        notMessageView = new ProNotMessageVo(ProNotMessageVo.NOTIFICATION_EVENT_OVERDUE, getEnvId(request), getUserData(request).getLabelSetId(), getUserData(request).getLangId());
    }
    
    public Collection getProNotPools(String event) {
        if (ProNotPoolVo.NOTIFICATION_EVENT_ALERT.equals(event)) {
            return alertPools;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_CREATE.equals(event)) {
            return createPools;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_END.equals(event)) {
            return auxItems;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_OVERDUE.equals(event)) {
            return extraItems;
        }
        return null;
    }
    
    public ProNotMessageVo getProNotMessage(String event) {
        if (ProNotPoolVo.NOTIFICATION_EVENT_ALERT.equals(event)) {
            return alertMessage;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_CREATE.equals(event)) {
            return createMessage;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_END.equals(event)) {
            return endMessage;
        } else if (ProNotPoolVo.NOTIFICATION_EVENT_OVERDUE.equals(event)) {
            return notMessageView;
        }
        return null;
        
    }
    
    public Collection getProcDependencies(HttpServletRequest request) {
        return nullableItems;
    }
    
    public boolean calculateDependencies(HttpServletRequest request){
        try {
            CoreFacade facade = CoreFacade.getInstance();
            String selId = null;
            for (int i = 0; i < rowsPerPage; i++) {
                String action = request.getParameter("chkSel" + i);
                if (action != null && action.equals("on")) {                    
                    String decodeString = "hidProId"+i;
                    String[] ids = StringUtil.decodeString(request.getParameter(decodeString));
                    nullableItems = facade.getProcessDependencies(getUserData(request).getEnvironmentId(),Integer.valueOf(ids[0]));
                    selId = request.getParameter(decodeString);
                    setId(selId);
                }
            }
            return true;
        } catch (DogmaException e) {
            addMessage(e);
            return false;
        }
    }
    
	@Override
	public void initEnv(HttpServletRequest request) {
		super.initEnv(request);
		processFilter.init(request);
		processFilter.setIsBpmn(0);
	}
        
        public void setFilter(HttpServletRequest request) {
        	processFilter.setFilter(request);
    	}
    	
        public void setOrderBy(HttpServletRequest request) {
        	processFilter.setOrderBy(request);
    	}
        
        @Override
        public Collection gotoPage(int page, HttpServletRequest request) {
        	try {
    			Integer fromRow;
    			Integer toRow;
    			
    			rowsPerPage = Parameters.ROWS_PER_PAGE;
    			fromRow = (page * rowsPerPage - rowsPerPage) + 1;
    			toRow = ((page*rowsPerPage));
    			NavigationVo nv = null;
    			CoreFacade facade = CoreFacade.getInstance();
    			nv = facade.getProcessList(fromRow, toRow, processFilter);
    			totalRecords = nv.getMaxCount();
    			fakedPage = false;
    			return (nv.getData());
    			
    		} catch (DogmaException e) {
    			addMessage(e);
    			return new ArrayList();
    		}
        }
             
        public Collection getVersions(HttpServletRequest request) {
        	try {
    			CoreFacade facade = CoreFacade.getInstance();
    			return facade.getProcessVersions(proDefinition.getEnvId(), proDefinition.getProId(), getUserData(request));
    		} catch (DogmaException e) {
    			addMessage(e);
    		}
    		return null;

        }
        
        public boolean loadProcessForClone(HttpServletRequest request) {
            try {
                CoreFacade facade = CoreFacade.getInstance();
                String action;
                String check;
                String selId = null;
                String[] ids = null;
                for (int i = 0; i < rowsPerPage; i++) {
                    action = "chkSel" + i;
                    check = request.getParameter(action);
                    if (check != null && check.equals("on")) {
                        String decodeString = "hidProId"+i;
                        ids = StringUtil.decodeString(request.getParameter(decodeString));
                        selId = request.getParameter(decodeString);
                        setId(selId);
                    }
                }
                
                Integer labelSetId = getUserData(request).getLabelSetId();
                Integer langId = getUserData(request).getLangId();
                proDefinition = facade.getProcessDefinition(getUserData(request).getEnvironmentId(), Integer.valueOf(ids[0]), Integer.valueOf(ids[1]), labelSetId, langId, true);
                return true;
            } catch (DogmaException e) {
                addMessage(e);
                return false;
            }

        }

        public boolean loadProcess(HttpServletRequest request) {
            try {
                CoreFacade facade = CoreFacade.getInstance();
                String action;
                String check;
                String selId = null;
                String[] ids = null;
                for (int i = 0; i < rowsPerPage; i++) {
                    action = "chkSel" + i;
                    check = request.getParameter(action);
                    if (check != null && check.equals("on")) {
                        String decodeString = "hidProId"+i;
                        ids = StringUtil.decodeString(request.getParameter(decodeString));
                        selId = request.getParameter(decodeString);
                        setId(selId);
                    }
                }
                
                Integer labelSetId = getUserData(request).getLabelSetId();
                Integer langId = getUserData(request).getLangId();
                proDefinition = facade.getProcessDefinition(getUserData(request).getEnvironmentId(), Integer.valueOf(ids[0]), Integer.valueOf(ids[1]), labelSetId, langId, true);
                if (proDefinition != null) {
                    proDefinition.generateProDefinitionXml();
                    
                    alertPools = proDefinition.getProNotPoolAlert();
                    createPools = proDefinition.getProNotPoolCreate();
                    auxItems = proDefinition.getProNotPoolEnd();
                    extraItems = proDefinition.getProNotPoolOverdue();
                    
                    alertMessage = (ProNotMessageVo)proDefinition.getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_ALERT);
                    createMessage = (ProNotMessageVo)proDefinition.getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_CREATE);
                    endMessage = (ProNotMessageVo)proDefinition.getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_END);
                    notMessageView = (ProNotMessageVo)proDefinition.getProNotMessages().get(ProNotMessageVo.NOTIFICATION_EVENT_OVERDUE);
                    
    		        objAccesses = facade.getPermissions(getUserData(request).getEnvironmentId(), Integer.valueOf(ids[0]), 10);
                    
                    // When the process uses its project's permissions, load those instead
                    if(proDefinition.getPrjId() != null && objAccesses.iterator().hasNext()){
                    	ObjAccessVo accessVo = objAccesses.iterator().next(); 
                    	
                    	if(accessVo.getObjAccUsePrj() == null || accessVo.getObjAccUsePrj().intValue() == 1){
                        	objAccesses = facade.getPermissions(getUserData(request).getEnvironmentId(), proDefinition.getPrjId(), 19);
                    	}
                    }
                    loadCubeData(request);
        		}
    		
                if (proDefinition == null) {
                        setOperationNotAllow();
        		}
                return (proDefinition != null);
            } catch (DogmaException e) {
                addMessage(e);
                return false;
            }

        }
        
        public static ProcessVo getProcessInfo(HttpServletRequest request) {
            try {
                UserData ud = BasicBean.getUserDataStatic(request);
                Integer envId = ud.getEnvironmentId();
                if (request.getParameter("objId3") != null) {
                    try {
                        envId = Integer.valueOf(request.getParameter("objId3"));
                    } catch (NumberFormatException e) {
                    }
                }
                Integer proId = Integer.valueOf(request.getParameter("objId"));
                Integer proVerId = Integer.valueOf(request.getParameter("objId2"));
                Integer labelSetId = ud.getLabelSetId();
                Integer langId = ud.getLangId();
                
                CoreFacade facade = CoreFacade.getInstance();
                return facade.getProcessDefinition(envId, proId, proVerId, labelSetId, langId);
            } catch (Exception e) {
                return new ProcessVo();
            }
        }
        
        private void loadEmptyDefinition(HttpServletRequest request) {
            try {
                Integer labelSetId = getUserData(request).getLabelSetId();
                Integer langId = getUserData(request).getLangId();
                proDefinition = CoreFacade.getInstance().getProcessEmptyDefinition(proDefinition.getEnvId(), proDefinition.getProId(), proDefinition.getProVerId(), labelSetId, langId);
    		} catch (DogmaException e) {
    			addMessage(e);
    		}
        }
        
        public Collection getBusEntities(HttpServletRequest request) {
            try {
                CoreFacade facade = CoreFacade.getInstance();
                return facade.getBusEntityForProcess(getUserData(request).getEnvironmentId());
            } catch (DogmaException e) {
                addMessage(e);
            }
            return null;
        }
        
        public Collection<ProjectVo> getProjects(HttpServletRequest request){
            try {
                CoreFacade facade = CoreFacade.getInstance();
                return facade.getAllProjects(getUserData(request).getEnvironmentId());
            } catch (DogmaException e) {
                addMessage(e);
            }
            return null;
            
        }
        
        public Collection<PoolVo> getEnvPools(HttpServletRequest request){
            Collection<PoolVo> col = null;
            try {
                col = CoreFacade.getInstance().getGlobalPools(null);
                Collection<PoolVo> col1 = CoreFacade.getInstance().getAllEnvPools(getEnvironmentId()); 
                for (PoolVo vo : col1) {
                	if(!col.contains(vo))
                		col.add(vo);
				}
            } catch (DogmaException e) {
                addMessage(e);
                return null;
            }
            return col;
        }
        public Collection<CalendarVo> getCalendars() {
            try {
                CoreFacade facade = CoreFacade.getInstance();
                return facade.getAllCalendars();
            } catch (DogmaException e) {
                addMessage(e);
            }
            return null;
        }
        
        public CalendarVo getCalendar(Integer calId) {
            try {
                CoreFacade facade = CoreFacade.getInstance();
                calendar = facade.getCalendar(calId);
                
                freeDays = calendar.getFreeDaysCol();
                laboralDays = calendar.getLabDaysCol();
                return calendar;
            } catch (DogmaException e) {
                addMessage(e);
            }
            return null;
        }
       
        public Collection getFreeDays(){
            return freeDays;
        }
        
        public Collection getLaboralDays(){
            return laboralDays;
        }
                
        public Collection getQuerys(HttpServletRequest request) {
            String action = null;
            Integer classId = null;
            if (proDefinition != null) {
                action = proDefinition.getProAction();
                if (proDefinition.getEntityProcessVo() != null) {
                    classId = proDefinition.getEntityProcessVo().getBusEntId();
                }
            }
            return getQuerys(request, action, classId);
        }
        
        public Collection getQuerys(HttpServletRequest request, String action, Integer classId) {
            try {
                CoreFacade facade = CoreFacade.getInstance();
                if (action == null || classId == null) 
                    return null;
                return facade.getProcessQuerys(getEnvId(request), action, classId);
            } catch (DogmaException e) {
                addMessage(e);
            }
            return null;
        }      
        
        public String getQuerysXML(HttpServletRequest request, String action, String classId) {
            try {
                Integer classIdInt = null;
                if (classId != null && classId.length() > 0) {
                    classIdInt = Integer.valueOf(classId);
                }
                CoreFacade facade = CoreFacade.getInstance();
                return facade.getProcessQuerysXML(getEnvId(request), action, classIdInt);
            } catch (DogmaException e) {
                addMessage(e);
            }
            return "";
        }
	        
        public String getBusClassXML(HttpServletRequest request) {
            try {
                CoreFacade facade = CoreFacade.getInstance();
                return facade.getFlashXmlBusClass(getEnvId(request), getParStr(request, "name"), false);
            } catch (DogmaException e) {
                addMessage(e);
            }
            return null;
        }
        
        public String getBusEntFormsXML(HttpServletRequest request) {
            try {
                CoreFacade facade = CoreFacade.getInstance();
                return facade.getFlashXmlBusEntForms(getEnvId(request), getParInt(request, "entId"), getParStr(request, "name"));
            } catch (DogmaException e) {
                addMessage(e);
            }
            return null;
        }
        
        public String getEventsXML(HttpServletRequest request) {
            try {
                CoreFacade facade = CoreFacade.getInstance();
                if ("1".equals(request.getParameter("type")))
                    return facade.getFlashXmlEventsXML("P", getParStr(request, "name"));
                return facade.getFlashXmlEventsXML("T", getParStr(request, "name"));
            } catch (DogmaException e) {
                addMessage(e);
            }
            return null;
        }
                
        public String getBindingsXML(HttpServletRequest request) {
            try {
                UserData ud = getUserData(request);
                CoreFacade facade = CoreFacade.getInstance();
                return facade.getFlashXmlBindingsXML(getEnvId(request), getParInt(request, "claId"), ud.getStrLabelSetId());
            } catch (DogmaException e) {
                addMessage(e);
            }
            return null;
        }

        
        public String getAttributesXML(HttpServletRequest request) {
            try {
                UserData ud = getUserData(request);
                CoreFacade facade = CoreFacade.getInstance();
                return facade.getFlashXmlAttributes(getEnvId(request), getParStr(request, "name"), ud.getLabelSetId(), ud.getLangId(), getParStr(request, "attType"));
            } catch (DogmaException e) {
                addMessage(e);
            }
            return null;
        }
}
