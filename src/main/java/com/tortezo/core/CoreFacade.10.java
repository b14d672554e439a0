package com.tortezo.core;

import com.tortezo.bi.BIFacade;
import com.tortezo.bi.VwPropertiesService;
import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.ArtifactVo;
import com.talvalor.vo.BpmnTimerProcessVo;
import com.talvalor.vo.BpmnTimerVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.VwDirectoryVo;
import com.talvalor.vo.VwPropertiesVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.filter.ArtifactFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.Collection;

/**
 * Facade that gives each call its own database connection. Each method passes it to a singleton
 * service and always closes it in a finally block. Methods that write commit on success. They roll
 * back and rethrow only on DAOException or DogmaException; any other exception goes straight to
 * the finally block, which only closes. Read methods never commit or roll back.
 */
public class CoreFacade {
	/**
	 * Removes the given dashboards on the Apia connection in one transaction and returns whatever
	 * BIFacade reports for them.
	 */
	public Collection<Object> removeDashboard( Collection<DashboardVo> dashboards, String user )
	throws DogmaException {
		// The connection is taken before the try, so if getting it fails there is nothing to roll
		// back or close.
		DBConnection con_ = DBManagerUtil.getApiaConnection();
		Collection<Object> resultList_ = null;
		
		
		// Remove the dashboards and commit
		try {
			resultList_ = BIFacade.getInstance().removeDashboard(con_,dashboards,user);
			DBManagerUtil.commit(con_);
		}catch (DAOException e) {
			DBManagerUtil.rollback(con_);
			throw new DogmaException(e);
		}catch( DogmaException de ) {
			DBManagerUtil.rollback(con_);
			throw de;
		}finally {
			DBManagerUtil.close(con_);
		}
		
		return resultList_;
	}
	
	
	/**
	 * This overload reads on the BI connection, while the DashboardVo overload below reads on the
	 * Apia connection. Keep each on its own database when changing either one.
	 */
	public Collection<? extends BasicVo> getDashboardDependencies( Integer id )
	throws DogmaException {
		// Stays null only when the call throws, and then the exception propagates, so the null is
		// never returned.
		Collection<? extends BasicVo> result = null;
		DBConnection con_ = DBManagerUtil.getBiConnection();
		try {
			result = BIFacade.getInstance().getDashboardDependencies(con_,id);
		}finally {
			DBManagerUtil.close(con_);
		}
		
		return result;
	}
	
	
	/**
	 * Same question as the id overload, but keyed by a DashboardVo and answered from the Apia
	 * connection.
	 */
	public Collection<? extends BasicVo> getDashboardDependencies( DashboardVo dashboard )
	throws DogmaException {
		Collection<? extends BasicVo> result = null;
		DBConnection con_ = DBManagerUtil.getApiaConnection();
		try {
			result = BIFacade.getInstance().getDashboardDependencies(con_,dashboard);
		}finally {
			DBManagerUtil.close(con_);
		}
		
		return result;
	}
	
	
	/**
	 * Looks up one dashboard by environment and numeric id. The overload below does the same by
	 * name.
	 */
	public DashboardVo getDashboard( Integer envId, Integer id )
	throws DogmaException {
		DBConnection con_ = DBManagerUtil.getApiaConnection();
		DashboardVo result = null;
		try {
			result = BIFacade.getInstance().getDashboard(con_, envId, id);
		}finally {
			DBManagerUtil.close(con_);
		}
		
		return result;
	}
	
	
	public DashboardVo getDashboard( Integer envId, String name )
	throws DogmaException {
		DBConnection con_ = DBManagerUtil.getApiaConnection();
		DashboardVo result = null;
		try {
			result = BIFacade.getInstance().getDashboard(con_, envId, name);
		}finally {
			DBManagerUtil.close(con_);
		}
		
		return result;
	}
	
	
	/**
	 * Lists view properties for a process from the BI database.
	 */
	public Collection<VwPropertiesVo> getVwProperties( Integer process )
	throws DogmaException {
		DBConnection con_ = DBManagerUtil.getBiConnection();
		Collection<VwPropertiesVo> result = null;
		try {
			result = BIFacade.getInstance().getVwProperties(con_,process);
		}finally {
			DBManagerUtil.close(con_);
		}
		
		return result;
	}
	
	
	/**
	 * Single property lookup, served by VwPropertiesService rather than BIFacade but still on the
	 * BI connection.
	 */
	public VwPropertiesVo getVwProperty( Integer process, Integer aProperty)
	throws DogmaException {
		DBConnection con_ = DBManagerUtil.getBiConnection();
		VwPropertiesVo result = null;
		try {
			result = VwPropertiesService.getInstance().getVwProperty(con_,process,aProperty);
		}finally {
			DBManagerUtil.close(con_);
		}
		
		return result;
	}
	
	
	/**
	 * Needs both databases. Read only, so the pair is closed without a commit or rollback.
	 */
	public String getVwDirectoryViews( Integer cloneId, String user )
	throws DogmaException {
		DBConnection[] cons = DBManagerUtil.getBothConnection();
		// getBothConnection returns the BI connection at index 0 and the Apia connection at index
		// 1. Swapping them would send each query to the wrong database.
		DBConnection biCon_ = cons[0], apiaCon_ = cons[1];
		String result = null;
		
		
		try {
			result = BIFacade.getInstance().getVwDirectoryViews(biCon_, apiaCon_, cloneId, user);
		}catch( DogmaException d ) {
			throw new DogmaException(d);
		}finally {
			DBManagerUtil.close(cons);
		}
		
		return result;
	}
	
	
	/**
	 * Inserts a view directory on the BI connection and commits it on its own. A failure rolls
	 * back only this insert.
	 */
	public void insertVwDirectory( VwDirectoryVo directory )
	throws DogmaException {
		DBConnection con_ = DBManagerUtil.getBiConnection();
		
		// Insert the directory and commit
		try {
			BIFacade.getInstance().insertVwDirectory(con_,directory);
			DBManagerUtil.commit(con_);
		}catch (DAOException e) {
			DBManagerUtil.rollback(con_);
			throw new DogmaException(e);
		}catch( DogmaException de ) {
			DBManagerUtil.rollback(con_);
			throw new DogmaException(de);
		}finally {
			DBManagerUtil.close(con_);
		}
	}
	
	
	/**
	 * Renames or updates a view directory identified by environment and id, in a single BI
	 * transaction.
	 */
	public void updateVwDirectory( Integer environment, Integer id, String name, String user )
	throws DogmaException {
		DBConnection con_ = DBManagerUtil.getBiConnection();
		
		// Update the directory and commit
		try {
			BIFacade.getInstance().updateVwDirectory(con_,environment,id,name,user);
			DBManagerUtil.commit(con_);
		}catch (DAOException e) {
			DBManagerUtil.rollback(con_);
			throw new DogmaException(e);
		}catch( DogmaException de ) {
			DBManagerUtil.rollback(con_);
			throw new DogmaException(de);
		}finally {
			DBManagerUtil.close(con_);
		}
	}
	
	
	/**
	 * Removes a workspace directory using both databases. The array overloads of commit, rollback
	 * and close act on both connections together.
	 */
	public void removeWsDirectory( Integer workspace, String views )
	throws DogmaException {
		
		DBConnection[] cons = DBManagerUtil.getBothConnection();
		DBConnection biCon_ = cons[0], apiaCon_ = cons[1];

		
		try {
			BIFacade.getInstance().removeWsDirectory(biCon_,apiaCon_,workspace,views);
			// Commit runs only after removeWsDirectory returns normally, so a failure in either
			// database leaves both uncommitted before the rollback.
			DBManagerUtil.commit(cons);
		}catch (DAOException e) {
			DBManagerUtil.rollback(cons);
			throw new DogmaException(e);
		}catch( DogmaException de ) {
			DBManagerUtil.rollback(cons);
			throw new DogmaException(de);
		}finally {
			DBManagerUtil.close(cons);
		}
	}
	
	
	/**
	 * Read-only check on the BI database. The primitive result is only assigned inside the try,
	 * and any exception propagates, so no default is needed.
	 */
	public boolean isDwProcessLoaded() throws DogmaException {
		DBConnection con_ = DBManagerUtil.getBiConnection();
		boolean result;
		
		try {
			result = BIFacade.getInstance().isDwProcessLoaded(con_);
		}finally {
			DBManagerUtil.close(con_);
		}
		
		return result;
	}
	
	
	/**
	 * Same check scoped to one environment.
	 */
	public boolean isEnvDwProcessLoaded( Integer environment ) throws DogmaException {
		DBConnection con_ = DBManagerUtil.getBiConnection();
		boolean result;
		
		try {
			result = BIFacade.getInstance().isEnvDwProcessLoaded(con_,environment);
		}finally {
			DBManagerUtil.close(con_);
		}
		
		return result;
	}
	
	
	/**
	 * Clones a cube across both databases and returns BIFacade's result. Both connections are
	 * committed together or rolled back together.
	 */
	public boolean cloneCube( CubeVo cube, String user, UserData userData )
	throws DogmaException {
		DBConnection connections_[] = DBManagerUtil.getBothConnection();
		// Here con is the BI connection (index 0) and con_ is the Apia connection (index 1). The
		// argument order to cloneCube relies on this.
		DBConnection con = connections_[0], con_ = connections_[1];
		boolean result = false;
		
		try {
			result = BIFacade.getInstance().cloneCube(con,con_,cube,user,userData);
			
			// Commit comes after cloneCube so that a partial clone in either database is never
			// committed.
			DBManagerUtil.commit(connections_);
		}catch( DAOException e ) {
			DBManagerUtil.rollback(connections_);
			throw new DogmaException(e);
		}catch( DogmaException de ) {
			DBManagerUtil.rollback(connections_);
			throw new DogmaException(de);
		}finally {
			DBManagerUtil.close(connections_);
		}
		
		return result;
	}
	
	/**
	 * The getFlashXml methods below are read only. Each builds an XML string through DesignFacade
	 * on a short-lived Apia connection that is closed before returning.
	 */
	public String getFlashXmlAttributes(Integer environment, String pool, Integer language, Integer process, final String user) throws DogmaException {
		DBConnection con_ = DBManagerUtil.getApiaConnection();
		String result_ = null;
		
		try {
			result_ = DesignFacade.getInstance().getFlashXmlAttributes(con_, environment, pool, language, process, user);
		}
		finally {
			DBManagerUtil.close(con_);
		}
		
		return result_;
	}
	
	public String getFlashXmlWSAttributes(Integer environment, String pool, Integer language, Integer process) throws DogmaException {
		DBConnection con_ = DBManagerUtil.getApiaConnection();
		String result_ = null;
		
		try {
			result_ = DesignFacade.getInstance().getFlashXmlWSAttributes(con_, environment, pool, language, process);
		}
		finally {
			DBManagerUtil.close(con_);
		}
		
		return result_;
	}

	public String getFlashXmlForms(Integer environment, String pool) throws DogmaException {
		DBConnection con_ = DBManagerUtil.getApiaConnection();
		String result_ = null;
		
		try {
			result_ = DesignFacade.getInstance().getFlashXmlForms(con_, environment, pool);
		}
		finally {
			DBManagerUtil.close(con_);
		}
		
		return result_;
	}
	
	public String getFlashXmlPools( Integer environment, String user ) throws DogmaException {
		DBConnection con_ = DBManagerUtil.getApiaConnection();
		String result_ = null;
		
		try {
			result_ = DesignFacade.getInstance().getFlashXmlPools(con_, environment, user);
		}
		finally {
			DBManagerUtil.close(con_);
		}
		
		return result_;
	}
	
	public String getFlashXmlProcesses( Integer environment, String pool ) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getFlashXmlProcesses( con_, environment, pool );            
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public String getFlashXmlRoles(Integer environment, String pool) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getFlashXmlRoles( con_, environment, pool );            
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public String getFlashXmlTasks(Integer environment, String user) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getFlashXmlTasks( con_, environment, user );            
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public String getFlashXmlBusEntForms(Integer environment, Integer language, String user) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getFlashXmlBusEntForms( con_, environment, language, user );            
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	/**
	 * getBCLA is passed through unchanged to DesignFacade.getBusClass. The XML variant below takes
	 * the same flag.
	 */
	public Collection<BusClassVo> getBusClass(Integer environment, String busEntity, boolean getBCLA) throws DogmaException {
        Collection<BusClassVo> result_ = null;
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        
        try {
            result_ = DesignFacade.getInstance().getBusClass(con_, environment, busEntity, getBCLA);
        }
        finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public String getFlashXmlBusClass(Integer environment, String busEntity, boolean getBCLA) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String ret_ = null;
        
        try {
            ret_ = DesignFacade.getInstance().getFlashXmlBusClass(con_,environment, busEntity, getBCLA);
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return ret_;
    }
	
	public String getFlashXmlEventsXML(String category, String user) throws DogmaException {
		DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String ret_ = null;
        
        try {
            ret_ = DesignFacade.getInstance().getFlashXmlEventsXML(con_, category, user);
        } finally {
            DBManagerUtil.close( con_ );
        }
        
		return ret_;
	}
	
	/**
	 * Returns the bindings for one entity as value objects. getFlashXmlBindingsXML returns the
	 * same kind of data as XML.
	 */
	public Collection<BusClaParameterVo> getBindings( Integer environment, Integer entityId ) throws DogmaException {
		Collection<BusClaParameterVo> result_ = null;
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        
        try {
            result_ = DesignFacade.getInstance().getBindings(con_, environment, entityId);
        }
        finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
	}
		
	public String getFlashXmlBindingsXML(Integer environment, Integer entityId, String user) throws DogmaException {
		DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String ret_ = null;
        
        try {
        	  ret_ = DesignFacade.getInstance().getFlashXmlBindings(con_, environment, entityId, user);
        } finally {
            DBManagerUtil.close( con_ );
        }
        
		return ret_;
	}

	public String getFlashXmlProperties(UserData userData, boolean isManager) throws DogmaException {
		DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getFlashXmlProperties(con_, userData, isManager);
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;	
	}
	
	public String getFlashXmlForm( Integer id, Integer language ) throws DogmaException {
	    DBConnection  con_ = DBManagerUtil.getApiaConnection();
	    String result_ = null;
	    
	    try {
	        result_ = DesignFacade.getInstance().getFlashXmlForm(con_, id, language);
	    }
	    finally {
	        DBManagerUtil.close( con_ );
	    }
	    
	    return result_;
	}
	
	public Collection<CmbDataVo> getEntityAtts(Integer id, Integer language) throws DogmaException {
        Collection<CmbDataVo> result_ = null;
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        
        try {
            result_ = DesignFacade.getInstance().getEntityAtts( con_, id, language );
        }
        finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public String getFlashXmlEntityAtts(Integer id, Integer language) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getFlashXmlEntityAtts(con_, id, language);
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public String getFlashXmlEntities(Integer id) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getFlashXmlEntities(con_, id);
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	/**
	 * xmlToAdd is handed to DesignFacade unchanged. getEvents below takes the same three arguments
	 * but returns value objects.
	 */
	public String getFlashXmlEvents(String type, String user, String xmlToAdd) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getFlashXmlEvents(con_, type, user, xmlToAdd);
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public Collection<EventVo> getEvents(String type, String user, String xmlToAdd) throws DogmaException {
		Collection<EventVo> result_ = null;
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        
        try {
            result_ = DesignFacade.getInstance().getEvents(con_, type, user, xmlToAdd);
        }
        finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public String getFlashXmlModalQuery(Integer entityId, String user) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getFlashXmlModalQuery( con_, entityId, user );
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public Collection<? extends BasicVo> getModalData( Integer entityId, final String user, final String filterStr ) throws DogmaException {
        Collection<? extends BasicVo> result_ = null;
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        
        try {
            result_ = DesignFacade.getInstance().getModalData( con_, entityId, user, filterStr);
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
	}
	
	/**
	 * Two lookups share this entry point. A non-null filter selects the filtered query, and a null
	 * filter falls back to the containing-text query for the entity.
	 */
	public Collection<? extends BasicVo> getModalDataContaining( Integer entityId, final String user, final String filterStr, final Object filter ) throws DogmaException {
        Collection<? extends BasicVo> result_ = null;
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        
        try {
            // When filter is non-null, entityId is not passed on, so the filter object alone
            // decides what is searched.
            if (filter !=null) {
            	result_ = DesignFacade.getInstance().getModalDataFiltered( con_, user, filter, filterStr);
            } else {
            	result_ = DesignFacade.getInstance().getModalDataContaining( con_, entityId, user, filterStr);
            }
            
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public String getFlashXmlModalData( Integer entityId, final String user, final String filterStr) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getFlashXmlModalData( con_, entityId, user, filterStr);
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public String getFlashXmlStatus( Integer entityId, Integer attributeId ) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getFlashXmlStatus( con_, entityId, attributeId );
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public String getFlashXmlCustomTasks( Integer envId, final String user ) throws DogmaException {
		DBConnection  con_ = DBManagerUtil.getApiaConnection();
        String result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getFlashXmlCustomTasks( con_, envId, user);
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
	}
	
	/**
	 * start is passed through to DesignFacade as the paging position for the NavigationVo result.
	 */
	public NavigationVo getArtifactList( Integer envId, Integer start, ArtifactFilterVo filter ) throws DogmaException {
		DBConnection  con_ = DBManagerUtil.getApiaConnection();
        NavigationVo  result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getArtifactList( con_, envId, start, filter );
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
	}
	
	public Collection<? extends BasicVo> getArtifactDependencies( Integer envId, Integer artifact ) throws DogmaException {
        Collection<? extends BasicVo> result_ = null;
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        
        try {
            result_ = DesignFacade.getInstance().getArtifactDependencies( con_, envId, artifact );
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public ArtifactVo getArtifact( Integer envId, Integer artifactId ) throws DogmaException {
		DBConnection  con_ = DBManagerUtil.getApiaConnection();
        ArtifactVo  result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().getArtifact( con_, envId, artifactId );
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
	}
	
	/**
	 * Inserts an artifact on the Apia connection and commits it as a single transaction. userData
	 * goes to DesignFacade along with it.
	 */
	public void insertArtifact( ArtifactVo artifact, UserData userData  ) throws DogmaException {
		DBConnection  con_ = DBManagerUtil.getApiaConnection();
		
		try {
            DesignFacade.getInstance().insertArtifact( con_, artifact, userData );
            DBManagerUtil.commit( con_ );
        } catch( DAOException daoEx ) {
            DBManagerUtil.rollback( con_ );
            throw new DogmaException( daoEx );
        } catch( DogmaException de ) {
            DBManagerUtil.rollback( con_ );
            throw new DogmaException( de );
        } finally {
            DBManagerUtil.close( con_ );
        }
	}
	
	/**
	 * Updates an artifact, following the same commit and rollback rules as insertArtifact.
	 */
	public void updateArtifact( ArtifactVo artifact, UserData userData  ) throws DogmaException {
		DBConnection  con_ = DBManagerUtil.getApiaConnection();
		
		try {
            DesignFacade.getInstance().updateArtifact( con_, artifact, userData );
            DBManagerUtil.commit( con_ );
        } catch( DAOException daoEx ) {
            DBManagerUtil.rollback( con_ );
            throw new DogmaException( daoEx );
        } catch( DogmaException de ) {
            DBManagerUtil.rollback( con_ );
            throw new DogmaException( de );
        } finally {
            DBManagerUtil.close( con_ );
        }
	}
	
	/**
	 * Removes all given artifacts in one transaction. If any removal throws, the rollback undoes
	 * the whole batch.
	 */
	public Collection<String> removeArtifact( final Collection<ArtifactVo> artifacts, final String user ) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        Collection<String> result_ = null;
        
        try {
            result_ = DesignFacade.getInstance().removeArtifact( con_, artifacts, user );
            DBManagerUtil.commit( con_ );
        } catch( DAOException daoEx ) {
            DBManagerUtil.rollback( con_ );
            throw new DogmaException( daoEx );
        } catch( DogmaException de ) {
            DBManagerUtil.rollback( con_ );
            throw new DogmaException( de );
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return result_;
    }
	
	public Collection<BpmnTimerVo> getBpmnTimerEndingTasks() throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        Collection<BpmnTimerVo> ret_ = null;
        
        try {
            ret_ = DesignFacade.getInstance().getBpmnTimerEndingTasks( con_ );
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return ret_;
	}
	
	public BpmnTimerVo getBpmnTimerTasks( final BpmnTimerVo thisTimer ) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        BpmnTimerVo   ret_   = null;
        
        try {
            ret_ = DesignFacade.getInstance().getBpmnTimerTasks( con_, thisTimer );
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return ret_;
	}
	
	public Collection<BpmnTimerProcessVo> getBpmnTimerProcesses()
	throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        Collection<BpmnTimerProcessVo> ret_ = null;
        
        try {
            ret_ = DesignFacade.getInstance().getBpmnTimerProcesses( con_ );
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return ret_;
	}
	
	/**
	 * Validation runs without a commit or rollback, so any writes DesignFacade makes on this
	 * connection are left uncommitted when it is closed.
	 */
	public void validateBpmnProcess( final ProDefinitionVo thisProcess, final UserData       userData, boolean checkLinks ) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        
        try {
        	DesignFacade.getInstance().validateBpmnProcess( con_, thisProcess, userData, checkLinks );
        } finally {
            DBManagerUtil.close( con_ );
        }
	}
	
	/**
	 * Takes the same keys as getBpmnProcessDefinition but calls DesignFacade's empty-definition
	 * variant.
	 */
	public ProDefinitionVo getBpmnEmptyProcessDefinition( final Integer id, final Integer environment, final Integer process, final Integer version, final Integer fmGenProId ) throws DogmaException {
		DBConnection		connection	= DBManagerUtil.getApiaConnection();
		ProDefinitionVo	ret				= null;
		
		try {
			ret = DesignFacade.getInstance().getBpmnEmptyProcessDefinition( connection, id, environment, process, version, fmGenProId );
		} finally {
			DBManagerUtil.close( connection );
		}
		return ret;
	}
	
	public ProDefinitionVo getBpmnProcessDefinition( final Integer id, final Integer environment, final Integer process, final Integer version, final Integer fmGenProId ) throws DogmaException {
		DBConnection		connection	= DBManagerUtil.getApiaConnection();
		ProDefinitionVo	ret				= null;
		
		try {
			ret = DesignFacade.getInstance().getBpmnProcessDefinition( connection, id, environment, process, version, fmGenProId );
		} finally {
			DBManagerUtil.close( connection );
		}
		return ret;
	}
	
	/**
	 * Adds createNew, which is passed straight through to DesignFacade. The five-argument overload
	 * above calls the variant without it.
	 */
	public ProDefinitionVo getBpmnProcessDefinition( final Integer id, final Integer environment, final Integer process, final Integer version, final Integer fmGenProId, boolean createNew ) throws DogmaException {
		DBConnection		connection	= DBManagerUtil.getApiaConnection();
		ProDefinitionVo	ret				= null;
		
		try {
			ret = DesignFacade.getInstance().getBpmnProcessDefinition( connection, id, environment, process, version, fmGenProId, createNew );
		} finally {
			DBManagerUtil.close( connection );
		}
		return ret;
	}
	
	/**
	 * Reads the documents of a process definition on a connection opened just for this call.
	 */
	public Collection<DocumentVo> getBpmnProcessDocs( final ProDefinitionVo thisProcess ) throws DogmaException {
        DBConnection  con_ = DBManagerUtil.getApiaConnection();
        Collection<DocumentVo> ret_ = null;
        
        try {
            ret_ = DesignFacade.getInstance().getBpmnProcessDocs( con_, thisProcess );
        } finally {
            DBManagerUtil.close( con_ );
        }
        
        return ret_;
	}
}
