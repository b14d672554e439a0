/*
 * Service layer for document types and their metadata; each method delegates to one or more DAO
 * singletons over the caller's DBConnection and wraps DAOException in DogmaException. Writes mark
 * the value object with an entity sync type and pass it to synchronizeDB with the user id.
 * Deleting a type removes its metadata rows first, while inserting one writes the type before its
 * metadata so the rows can take its id. Dependency reporting gathers documents, monitoring
 * documents, business entities and processes that refer to a type. Removal refuses a type used by
 * documents, monitoring documents or permitted-type rows.
 */
package com.tortezo.security;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.DocFreeMetadataDAO;
import com.talvalor.dao.DocMetadataDAO;
import com.talvalor.dao.DocTypeDAO;
import com.talvalor.dao.DocTypeMetadataDAO;
import com.talvalor.dao.DocTypePermittedDAO;
import com.talvalor.dao.DocumentDAO;
import com.talvalor.dao.MonDocumentDAO;
import com.talvalor.dao.MonDocumentDocMetadataDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.DocFreeMetadataVo;
import com.talvalor.vo.DocMetadataVo;
import com.talvalor.vo.DocTypeMetadataVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.DocTypeVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.DocTypeFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;

public class DocumentTypeService {

    /**
     * Eagerly created single instance, reached only through getInstance.
     */
    private static DocumentTypeService instance = new DocumentTypeService();
    
    private DocumentTypeService() {
     
    }
    
    public static DocumentTypeService getInstance(){
        return instance;
    }
    
    /**
     * This method return a Collection with the documents count followed by a DocumentVo, and the
     * MonDocumentVo, BusEntityVo and ProcessVo dependencies
     * 
     * @param docTypeId
     * @return dependencies
     * @throws DogmaException
     */
    public Collection<? extends BasicVo> getDocumentTypeDependencies(DBConnection conn, Integer docTypeId) 
    throws DogmaException{
        try {
            // The result is a raw, mixed list. When documents use the type, it starts with the
            // Integer count, followed by an empty DocumentVo that only marks what the count refers
            // to. Then come all monitoring, business entity and process dependencies, in that
            // order. For example, 3 documents and one process dependency give [3, DocumentVo,
            // process vo].
            Collection docTypeDependencies = new ArrayList();
            
            Integer documentsCount = DocumentDAO.getInstance().getDocTypeDependenciesCount(conn, docTypeId);
            if(documentsCount != null && documentsCount > 0){
                Collection dependencies = new ArrayList();
                dependencies.add(documentsCount);
                dependencies.add(new DocumentVo());
                docTypeDependencies.addAll(dependencies);
            }
            
            Collection monDocTypeDependencies = MonDocumentDAO.getInstance().getDocumentTypeDependencies(conn, docTypeId);
            docTypeDependencies.addAll(monDocTypeDependencies);
                        
            Collection busDocTypeDependencies = BusEntityDAO.getInstance().getDocumentTypeDependencies(conn, docTypeId);
            docTypeDependencies.addAll(busDocTypeDependencies);
            
            Collection processDocTypeDependencies = ProcessDAO.getInstance().getDocumentTypeDependencies(conn, docTypeId);
            docTypeDependencies.addAll(processDocTypeDependencies);

            return docTypeDependencies;
        } catch (DAOException e) {
            throw new DogmaException(e);
        }       
    }

    public DocTypeVo getDocTypeVo(DBConnection conn, Integer docTypeId) throws DogmaException {
        try {
            return DocTypeDAO.getInstance().getDocTypeVo(conn, docTypeId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }
    
    /**
     * Looks the type up by name instead of id and returns whatever the DAO gives for that name.
     */
    public DocTypeVo getDocTypeVoName(DBConnection conn, String docTypeName) throws DogmaException {
        try {
            return DocTypeDAO.getInstance().getDocTypeVoByName(conn, docTypeName);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    public Collection<DocTypeMetadataVo> getDocTypeMetadataForDocType(DBConnection conn, Integer docTypeId) throws DogmaException{
        try {
            return DocTypeMetadataDAO.getInstance().getDocTypeMetadataForDocType(conn, docTypeId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

	/**
	 * Each type is checked in a fixed order and skipped at the first failing check. Its name is
	 * recorded as not deletable for permission reasons (default type, last enabled type) or for
	 * dependencies (documents, monitoring documents, permitted-type rows).
	 */
	public DeleteResultVo removeDocTypeVo(DBConnection conn, Collection<DocTypeVo> docTypeVoList, UserData user)
	throws DogmaException{
		
		DeleteResultVo deleteResult = new DeleteResultVo();

        try {
            
            if(CollectionUtil.notEmpty(docTypeVoList)){
            
                for(DocTypeVo docTypeVo : docTypeVoList){
                    // Types no longer in the database are skipped without being counted or
                    // reported, so the deleted count plus the two refusal lists can add up to
                    // fewer than the input.
                    if(DocTypeDAO.getInstance().getDocTypeVo(conn, docTypeVo.getDocTypeId()) != null){
                    	//Tipo de documento genérico APIA. No se puede borrar
	    				if ( docTypeVo.isApiaDefaultDocType() ) {
	    					deleteResult.addCantDeletePerm(docTypeVo.getDocTypeName());	
	    					continue;
                        }
                        //Tipo de docuemtno compartido con otros. Debe avisar que no se ha podido borrar a causa de otras dependencias
	    				if(DocumentDAO.getInstance().getDocTypeDependenciesCount(conn, docTypeVo.getDocTypeId()) > 0){
	                        // Any document of this type blocks removal; the count comes from the
	                        // same DAO call that supplies the leading Integer in
	                        // getDocumentTypeDependencies.
	                        deleteResult.addCantDeleteDeps(docTypeVo.getDocTypeName());
	                        continue;
	                    } 
                        //el tipo de documento tiene monitoreos y tiene que borrarse se debe avisar por qué no se eliminó
	    				Collection monDocTypeDependencies = MonDocumentDAO.getInstance().getDocumentTypeDependencies(conn, docTypeVo.getDocTypeId());
	    				// Unlike the document-count check, this check accepts a null collection
	    				// from the DAO.
	    				if ( monDocTypeDependencies != null && monDocTypeDependencies.size() > 0 ) {
                            deleteResult.addCantDeleteDeps(docTypeVo.getDocTypeName());
                            continue;
                        }
	    				Collection docTypePermittedCol = DocTypePermittedDAO.getInstance().getDocTypePermittedByDocType(conn, docTypeVo.getDocTypeId(), null);
                        if ( docTypePermittedCol != null && docTypePermittedCol.size() > 0) {
                            deleteResult.addCantDeleteDeps(docTypeVo.getDocTypeName());
                            continue;
                        }
                        //Siempre debe quedar al menos un tipo de documento habilitado
                        if ( !docTypeVo.isDocTypeDisabled() && !DocTypeDAO.getInstance().existDocTypeEnabled(conn, docTypeVo.getDocTypeId())) {
                            // Applies only to a type that is enabled according to
                            // isDocTypeDisabled on the object passed in, not on the copy loaded
                            // above, when existDocTypeEnabled for its id returns false.
                            deleteResult.addCantDeletePerm(docTypeVo.getDocTypeName());
                            continue;
                        } 

						//Antes de borrar el tipo de documentos primero tengo que borrar los metadatos del tipo
						Collection<DocTypeMetadataVo> docTypeMetadataCol = 
							DocTypeMetadataDAO.getInstance().getDocTypeMetadataForDocType(conn, docTypeVo.getDocTypeId());
						// Metadata rows are deleted before the type itself, each marked with the
						// same sync type 5 used for the type below.
						if (CollectionUtil.notEmpty(docTypeMetadataCol)) {
							for (DocTypeMetadataVo docTypeMetadataVo : docTypeMetadataCol) {
								docTypeMetadataVo.setEntitySyncType(5);
								DocTypeMetadataDAO.getInstance().synchronizeDB(conn, docTypeMetadataVo,user.getUserId());
							}
						}
						
						docTypeVo.setEntitySyncType(5);
						DocTypeDAO.getInstance().synchronizeDB(conn, docTypeVo ,user.getUserId());
						// incDeleted runs only after both deletes succeed. A DAOException midway
						// aborts the whole batch as a DogmaException, after the synchronizeDB
						// calls for earlier types have already been made.
						deleteResult.incDeleted();
                    }
                }
            }
            // doneOk is true whenever no DAOException occurred, even if every type was refused.
            deleteResult.setDoneOk(true);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
        return deleteResult;
	}

	public NavigationVo getDocTypeListList(DBConnection conn, Integer start, Integer end, DocTypeFilterVo filterVo) throws DogmaException{
	    try {
	    	NavigationVo navigationVo = new NavigationVo();
	        // The page is queried only when hasDataInCount reports rows for the counted total, so
	        // an empty result costs one query.
	        int maxCount = DocTypeDAO.getInstance().getPagedListCount( conn,start, end, filterVo );
	        
	        navigationVo.setMaxCount(maxCount);
	        if(navigationVo.hasDataInCount()){
	        	Collection<DocTypeVo> pagedList = DocTypeDAO.getInstance().getPagedList(conn, start, end, filterVo);
	        	
	        	navigationVo.setData(pagedList);
	        }
	        return navigationVo;
	    } catch (DAOException e) {
	        throw new DogmaException(e);
	    }
	}

	public void insertDocType(DBConnection conn, DocTypeVo docTypeVo, UserData user)
	throws DogmaException {
	    try {
	        // existDocType receives the id along with the name; a match fails the insert with
	        // message key msgDocTypeExi before anything is written.
	        if(DocTypeDAO.getInstance().existDocType(conn, docTypeVo.getDocTypeName(), docTypeVo.getDocTypeId())){
	             throw new DogmaException("msgDocTypeExi");
	        }        
	        
	        docTypeVo.setEntitySyncType(1);
			DocTypeDAO.getInstance().synchronizeDB(conn, docTypeVo ,user.getUserId());
			
			// Metadata is optional; a type without any is inserted on its own.
			if(CollectionUtil.notEmpty(docTypeVo.getDocTypeMetadata())){
			    for(DocTypeMetadataVo metadataVo : docTypeVo.getDocTypeMetadata()){
			        // Each metadata row takes the type's id as it stands after the type has been
			        // synchronized, so this must run after the type write.
			        metadataVo.setDocTypeId(docTypeVo.getDocTypeId());
			        metadataVo.setEntitySyncType(1);
					DocTypeMetadataDAO.getInstance().synchronizeDB(conn, metadataVo, user.getUserId());
			    }
			}
			
		} catch (DAOException e) {
		    throw new DogmaException(e);
		}
	}

	public void updateDocType(DBConnection conn, DocTypeVo docTypeVo, UserData user)
	throws DogmaException{
	    try {
	        if(DocTypeDAO.getInstance().existDocType(conn, docTypeVo.getDocTypeName(), docTypeVo.getDocTypeId())){
	             throw new DogmaException("msgDocTypeExi");
	        }
            // Disabling is refused with msgDocTypeMustBeOneEna when existDocTypeEnabled reports no
            // enabled type for this id, matching the last-enabled check in removeDocTypeVo.
            if(docTypeVo.isDocTypeDisabled() && !DocTypeDAO.getInstance().existDocTypeEnabled(conn, docTypeVo.getDocTypeId())){
				throw new DogmaException("msgDocTypeMustBeOneEna");
            }
			docTypeVo.setEntitySyncType(3);
			DocTypeDAO.getInstance().synchronizeDB(conn, docTypeVo ,user.getUserId());
			
			Collection<DocTypeMetadataVo> oldDocMetadataCollection = DocTypeMetadataDAO.getInstance().getDocTypeMetadataForDocType(conn, docTypeVo.getDocTypeId());
			Collection<DocTypeMetadataVo> diferences = null;
            // Compares the submitted metadata with the stored rows using the codes 2 and 5. Rows
            // flagged 5 are synchronized as returned, while every other difference is first tied
            // to this type's id.
            diferences = DogmaUtil.compareCollections(docTypeVo.getDocTypeMetadata(), oldDocMetadataCollection, 2, 5);
			// When the comparison yields nothing, the type row is still updated but no metadata is
			// touched.
			if(CollectionUtil.notEmpty(diferences)){
			    for(DocTypeMetadataVo metadataVo : diferences){
			        if(metadataVo.getEntitySyncType() == 5){
						DocTypeMetadataDAO.getInstance().synchronizeDB(conn, metadataVo, user.getUserId());
			        }
			        else{
			           metadataVo.setDocTypeId(docTypeVo.getDocTypeId());
			           DocTypeMetadataDAO.getInstance().synchronizeDB(conn, metadataVo, user.getUserId());
			        }
			    }
			}
			
		} catch (DAOException e) {
		    throw new DogmaException(e);
		}
	}

    /**
     * You will get back all doctype enable
     * 
     * @return Collection<DocTypeVo>
     * @throws DogmaException
     */
    public Collection<DocTypeVo> getAllDocTypeEnabled(DBConnection conn)
			throws DogmaException{
		try {
			// Shares getAllDocTypeEnabled with getDefaultDocType; passing false here and true
			// there is the only difference between the two methods.
			return DocTypeDAO.getInstance().getAllDocTypeEnabled(conn,
					false);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
    
    public Collection<DocTypeVo> getDefaultDocType(DBConnection conn) throws DogmaException{
        try {
            return DocTypeDAO.getInstance().getAllDocTypeEnabled(conn, true);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }
	
    /**
     * This method return all DocType, without taking into account if they are enables or disabled
     * 
     * @return Collection<DocTypeVo>
     * @throws DogmaException
     */
    public Collection<DocTypeVo> getAllDocType(DBConnection conn)
            throws DogmaException{
        try {
            return DocTypeDAO.getInstance().getAllDocType(conn);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

	public boolean isUsedDocTypeMetadata(DBConnection conn, Integer docTypeId,
			Integer metaId, Integer autocompleteId) throws DogmaException {
		try {
			// Metadata counts as used if DocMetadataDAO reports it or monitoring documents depend
			// on it; the || skips the monitoring query when the first check is already true.
			return (DocMetadataDAO.getInstance().isUsedDocMetadata(conn,
					docTypeId, metaId, autocompleteId) 
					||
					(MonDocumentDocMetadataDAO.getInstance().getDocTypeMetadataDependencies(conn, docTypeId, metaId, autocompleteId).size() > 0)
					);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public Collection<DocMetadataVo> getDocMetadataForDocument( DBConnection conn, DocumentVo documentVo )
			throws DogmaException {
		try {
			return DocMetadataDAO.getInstance().getAllDocMetadataForDocument( conn, documentVo );
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public Collection<DocFreeMetadataVo> getDocFreeMetadataForDocument( DBConnection conn, DocumentVo documentVo )
			throws DogmaException {
		try {
			return DocFreeMetadataDAO.getInstance().getAllDocFreeMetadataForDocument( conn, documentVo );
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public DocTypeMetadataVo getDocTypeMetadatVo(DBConnection conn, Integer docTypeId,
			Integer metadataId) throws DogmaException {
		try {
			return DocTypeMetadataDAO.getInstance().getDocTypeMetadataVo(conn, docTypeId, metadataId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * <b>getCommonDocTypeMetadata</b>
	 * <br>
	 * @see DocTypeMetadataDAO#getCommonDocTypeMetadata(DBConnection, Collection)
	 */
	public Collection<DocTypeMetadataVo> getCommonDocTypeMetadata(
			DBConnection conn, Collection<Integer> docTypesIdsList) throws DogmaException {
		try {
			// Delegates unchanged; which metadata count as common is decided entirely by the DAO.
			return DocTypeMetadataDAO.getInstance().getCommonDocTypeMetadata(conn, docTypesIdsList);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public Collection<DocTypeVo> getDocTypeInIdsList(DBConnection conn, Collection<Integer> docTypesIdsList) 
	throws DogmaException {
		try {
			return DocTypeDAO.getInstance().getDocTypeInIdsList(conn, docTypesIdsList);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
    public Collection<DocTypePermittedVo> getDocTypePermitted(DBConnection conn, Integer sourceEnvId, Integer targetEnvId,
    		 String login) throws DogmaException  {
    	try {
			// Passes source environment, target environment and login straight to
			// DocTypePermittedDAO; rows from that DAO's getDocTypePermittedByDocType also block
			// removal in removeDocTypeVo.
			return DocTypePermittedDAO.getInstance().getDocTypePermitted(conn,sourceEnvId, targetEnvId, login);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
    }
}
