package com.tortezo.security;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.LanguageDAO;
import com.talvalor.dao.LblSetDAO;
import com.talvalor.dao.MessagesTemplatesDAO;
import com.talvalor.dao.SchBusClaActivityDAO;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.filter.LanguageFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Servicio de lenguajes para la capa de segruidad
 *
 */
class LanguageService
{
   
    /**
     * The constructor is private, so the only instance is the static field initialized when the
     * class loads.
     */
    private LanguageService() {
    }

    /**
     * Metodo de accesso a la instancia
     * 
     * @return
     */
    public static LanguageService getInstance()
    {
        // This always returns the same shared instance, which holds no per-call state.
        return instance;
    }
    /**
     * Indica si el lenguaje puede ser eliminado
     * 
     * @param conn
     * @param vo
     * @return
     * @throws DogmaException
     * @throws DAOException 
     */
    private DogmaException checkDependencies(DBConnection conn, LanguageVo vo) throws DogmaException, DAOException
    {
        // A null result means the language may be deleted. A non-null result is returned rather
        // than thrown, so the caller can record the refusal and move on to the next language.
        DogmaException theException = null;
        LanguageVo langVo = LanguageDAO.getInstance().getLanguageVo(conn, vo.getLangId());

        // A language id with no stored row gets no dependency check and counts as deletable.
        if(langVo == null)
            return theException;

        // The checks run in a fixed order: environments, then label sets, then message templates.
        // Only the first kind found is reported. The message gets the name from the caller's vo,
        // not from the stored row.
        Collection deps;
        deps = EnvironmentDAO.getInstance().getLanguageDependencies(conn, vo.getLangId());
        if (deps != null && deps.size() > 0) {
            Collection entityParam = new ArrayList();
            entityParam.add(vo.getLangName());
            theException = new DogmaException("msgEnvUsaLen", entityParam);
            return theException;
        }
        deps = LblSetDAO.getInstance().getLanguageDependencies(conn, vo.getLangId());
        if (deps != null && deps.size() > 0) {
            Collection entityParam = new ArrayList();
            entityParam.add(vo.getLangName());
            theException = new DogmaException("msgLblUsaLen", entityParam);
            return theException;
        }
        deps = MessagesTemplatesDAO.getInstance().getLanguageDependencies(conn, vo.getLangId());
        if (deps != null && deps.size() > 0) {
            Collection entityParam = new ArrayList();
            entityParam.add(vo.getLangName());
            theException = new DogmaException("msgMesTemUsaLen", entityParam);
            return theException;
        }
        
        return theException;
    }

    /**
     * Recupera las dependencias de un lenguaje
     * 
     * @return
     * @throws DAOException
     */
    public Collection<BasicVo> getLanguageDependencies(DBConnection conn, Integer langId)
        throws DAOException
    {
        // The result is never null. Dependencies are appended in the order label sets,
        // environments, message templates, and an empty list means the language has no
        // dependencies.
        Collection<BasicVo> theResults = new ArrayList<BasicVo>();
        Collection deps;
        deps = LblSetDAO.getInstance().getLanguageDependencies(conn, langId);
        if (deps != null)
            theResults.addAll(deps);
        deps = EnvironmentDAO.getInstance().getLanguageDependencies(conn, langId);
        if (deps != null)
            theResults.addAll(deps);
        deps = MessagesTemplatesDAO.getInstance().getLanguageDependencies(conn, langId);
        if (CollectionUtil.notEmpty(deps))
            theResults.addAll(deps);
        return theResults;
    }

    /**
     * Recupera todos los lenguajes usados en este momento
     * 
     * @param conn
     * @return
     * @throws DAOException
     */
    public Collection<String> getUsedLanguageCodes(DBConnection conn)
        throws DAOException
    {
        // When no languages exist this returns null, not an empty collection, so callers must
        // check for null. Codes keep the DAO's order, and duplicates are not removed.
        Collection<String> theUsedLang = null;
        Collection<LanguageVo> theUsedLanguages = LanguageDAO.getInstance().getAllLanguages(conn);

        if (!CollectionUtil.isEmpty(theUsedLanguages))
        {
            theUsedLang = new ArrayList<String>();
            for (LanguageVo languageVo : theUsedLanguages)
                theUsedLang.add(languageVo.getLangCode());
        }
        return theUsedLang;
    }

    /**
     * Metodo de busqueda por nombre de lenguaje
     * 
     * @param langName
     * @return
     * @throws DogmaException 
     */
    public LanguageVo getLanguageByName(DBConnection conn, String langName) throws DogmaException
    {
        try
        {
            // The DAOException is wrapped, so callers only handle DogmaException.
            return LanguageDAO.getInstance().getLanguageVoByName(conn, langName);
        } catch (DAOException e)
        {
            throw new DogmaException(e);
        }
    }
    
    /**
     * Metodo de busqueda por codigo de lenguaje
     * 
     * @param code
     * @return
     * @throws DogmaException 
     */
    public LanguageVo getLanguageByCode(DBConnection conn, String code) throws DogmaException
    {
        try
        {
            return LanguageDAO.getInstance().getLanguageVoByCode(conn, code);
        } catch (DAOException e)
        {
            throw new DogmaException(e);
        }
    }
    
    /**
     * Recupera todos los lenguajes
     * 
     * @return
     * @throws DAOException
     */
    public Collection<LanguageVo> getAllLanguages(DBConnection conn)
        throws DAOException
    {
        return LanguageDAO.getInstance().getAllLanguages(conn);
    }
    
    /**
     * Recupera los lenguajes seleccionados por default
     * 
     * @return
     * @throws DAOException
     */
    public Collection<LanguageVo> getDefaultLanguages(DBConnection conn)
        throws DAOException
    {
        return LanguageDAO.getInstance().getDefaultLanguages(conn);
    }

    /**
     * Recupera los lenguajes de un ambiente especifico
     * 
     * @param conn
     * @param envId
     * @return
     * @throws DAOException
     */
    public Collection<LanguageVo> getEnvLanguages(DBConnection conn, Integer envId) throws DAOException
    {
        return LanguageDAO.getInstance().getEnvLanguages(conn, envId);
    }
    
    /**
     * Metodo de conveniencia para obtener solo el codigo del idioma
     * 
     * @param conn
     * @param langId
     * @return
     * @throws DAOException
     */
    public String getLanguageCode(DBConnection conn, Integer langId) throws DAOException
    {
        // This returns null when the id matches no language.
        String theCode = null;
        LanguageVo theLang = getLanguage(conn, langId);
        if(theLang != null)
            theCode = theLang.getLangCode();
        
        return theCode;
    }

    /**
     * Accede a un idioma por su id
     * 
     * @param conn
     * @param langId
     * @return
     * @throws DAOException
     */
    public LanguageVo getLanguage(DBConnection conn, Integer langId) throws DAOException
    {
        return LanguageDAO.getInstance().getLanguageVo(conn, langId);
    }
    
    /**
     * Metodo de insercion de lenguajes
     * 
     * @param conn
     * @param lang
     * @param userId
     * @throws DAOException 
     * @throws DogmaException
     */
    public void insertLanguage(DBConnection conn, LanguageVo lang, String userId) throws DAOException, DogmaException
    {
        boolean lenghtName;
        boolean lengthCode;
        // The name check excludes the vo's own id, but the code check passes null and so matches
        // any existing language. When both the name and the code are taken, only the name error is
        // thrown.
        lenghtName = LanguageDAO.getInstance().existLanguageName(conn, lang.getLangName(), lang.getLangId());
        lengthCode = LanguageDAO.getInstance().existLanguageCode(conn, lang.getLangCode(), null);

        if (!lenghtName && !lengthCode) {
            lang.setEntitySyncType(1);
            LanguageDAO.getInstance().synchronizeDB(conn, lang, userId);
            // The id pair is registered only after the insert succeeds, so a failed insert leaves
            // no registration behind.
            EntityFormService.registerIdPair(lang.getLangId(), lang.getTransColumn());
        } else {
            if(lenghtName)
            {
                ArrayList param = new ArrayList();
                param.add(lang.getLangName());
                throw new DogmaException("msgLenExi", param);
            }
            else
            {
                ArrayList param = new ArrayList();
                param.add(lang.getLangCode());
                throw new DogmaException("msgLenExiCo", param);
            }
        }        
    }

    /**
     * Metodo de actualizacion de lenguajes
     * 
     * @param conn
     * @param lang
     * @param user 
     * @param isChangeTranslationColumn
     * @param startDate
     * @throws DAOException 
     * @throws DogmaException
     */
    public void updateLanguage(
        DBConnection conn,
        LanguageVo lang,
        UserData user, boolean isChangeTranslationColumn, Date startDate) throws DAOException, DogmaException
    {
        // Verificar nombre
        boolean lengthName = LanguageDAO.getInstance().existLanguageName(conn, lang.getLangName(), lang.getLangId());
        // Both checks exclude the language's own id, so saving a language with its unchanged name
        // and code does not count as a duplicate.
        boolean lengthCode = LanguageDAO.getInstance().existLanguageCode(conn, lang.getLangCode(), lang.getLangId());

        if (!lengthName && !lengthCode) {
            boolean norelationGravar = true;
            // tratar os  bloques de tradações
            if (isChangeTranslationColumn) 
            {
                
                // With a start date, the column change is deferred to a scheduler. The vo's
                // translation column is set back to the previous one, so the stored row keeps the
                // old column until the scheduler runs.
                if(startDate != null){
                   String name = lang.getLangName().toUpperCase();
                   
                   // procuro se ja existe um scheduler para esse lenguajen
                   Integer envId = EnvironmentVo.DEFAULT_ENV;
                   // For a name like "Español" this builds "UPDATE TRANSLATION COLUMN - ESPAÑOL".
                   // Upper-casing uses the default locale, so the lookup only finds schedulers
                   // created with the same casing.
                   String schedulerName = "UPDATE TRANSLATION COLUMN - " + name.toUpperCase();
                   SchBusClaActivityVo scheduler = SecurityFacade.getInstance().getScheduler(conn, envId, schedulerName); 
                   // Any scheduler already queued for this language is removed before a new one is
                   // created, so at most one pending column change exists per name.
                   if (scheduler != null) {
                       scheduler.setEntitySyncType(5);
                       SchBusClaActivityDAO.getInstance().synchronizeDB(conn, scheduler, user.getUserId());
                   }
                   
                   // se borro el scheduler anterior de update ahora creo uno nuevo para este lenguaje
                   SecurityFacade.getInstance().createSchedulerForUpdateAttributeTranslationColumn(conn, lang, startDate, user);
                   // Clearing this flag skips the re-registration below, because the column has
                   // not changed yet.
                   norelationGravar = false;
                   lang.setTransColumn(lang.getPrevTransCol());
                }
                else
                {
                    // copia o area de traducoes
                    if (lang.isCopyPrevTrans())
                        EntityInstanceService.getInstance().copyTranslationColumn(conn, lang.getPrevTransCol(), lang.getTransColumn());
                        
                    // limpa o area de traducoes se for necessário
                    if (lang.isClearPrevTrans())
                        EntityInstanceService.getInstance().clearTranslationColumn(conn, lang.getPrevTransCol());
                }
            }

            // Actualizamos
            lang.setEntitySyncType(4);
            LanguageDAO.getInstance().synchronizeDB(conn, lang, user.getUserId());
                
            // The old column's mapping is unregistered before the new pair is added, so the
            // previous column no longer resolves to this language.
            if (norelationGravar) {
                EntityFormService.unregisterByReverseId(lang.getPrevTransCol());
                EntityFormService.replaceIdPair(lang.getLangId(), lang.getTransColumn());
            }

        } else {
            if(lengthName)
            {
                ArrayList param = new ArrayList();
                param.add(lang.getLangName());
                throw new DogmaException("msgLenExi", param);
            }
            else
            {
                ArrayList param = new ArrayList();
                param.add(lang.getLangCode());
                throw new DogmaException("msgLenExiCo", param);                    
            }
        }
    }

    /**
     * Remove a los lenguajes con sus traducciones 
     * 
     * @param conn
     * @param languages
     * @param userId
     * @return
     * @throws DogmaException 
     */
    public DeleteResultVo removeLanguage(DBConnection conn, Collection<LanguageVo> languages, String userId) throws DogmaException
    {
        DeleteResultVo retVal = new DeleteResultVo();
        DogmaException cantDeleteDep = null;

        try
        {
            // A null collection yields an empty result that is still marked done.
            if (languages != null)
            {
                for (LanguageVo langVO : languages)
                {
                    // validación de la existencia de dependencias
                    cantDeleteDep = checkDependencies(conn, langVO);
                    // Languages with dependencies are not deleted; only their names are collected.
                    // The translations and the column are cleared before the language row is
                    // removed.
                    if (cantDeleteDep == null)
                    {
                        // Remover las traducciones del idioma
                        TranslationService.getInstance().removeTranslationsByLanguage(conn, langVO.getLangId());
                        //remover columna de traducciones
                        EntityInstanceService.getInstance().clearTranslationColumn(conn, langVO.getTransColumn());

                        // Borrar el idioma
                        langVO.setEntitySyncType(5);
                        LanguageDAO.getInstance().synchronizeDB(conn, langVO, userId);
                        retVal.incDeleted();
                        // The form mapping is dropped only after the row delete succeeds.
                        EntityFormService.unregisterByForwardId(langVO.getLangId());
                    }
                    else
                    {
                        retVal.addCantDeleteDeps(langVO.getLangName());
                    }
                }
            }
            // This is set even when some languages were refused. A DAOException stops the loop,
            // and any deletions already issued on this connection stay issued.
            retVal.setDoneOk(true);
        }
        catch (DAOException ex)
        {
            throw new DogmaException(ex);
        }
        return retVal;
    }    
    /**
     * Indica si el lenguaje tiene traducciones
     * 
     * @param conn
     * @param langVO
     * @return
     * @throws DogmaException 
     */
    public boolean haveTranslations(DBConnection conn, LanguageVo langVO) throws DogmaException
    {
        // The column count is checked first, and the per-language translation count is queried
        // only when the column is empty.
        if(EntityInstanceService.getInstance().getTranslationColumnCount(conn, langVO.getTransColumn()) > 0) 
            return true; 
        
        if (TranslationService.getInstance().getTranslationsCountByLanguage(conn, langVO.getLangId()) > 0)
            return true;
   
        return false;
    }

    /** Instancia unica */
    private static final LanguageService instance = new LanguageService();
    
    /**
     * traer la lista 
     * 
     * @param conn
     * @param offset
     * @param total
     * @param filter
     * @return
     * @throws DAOException 
     */
    
    public NavigationVo getLanguageList(
        DBConnection conn,
        Integer offset,
        Integer total,
        LanguageFilterVo filter)
        throws DAOException
    {
        // Rows are fetched only when the count reports data, so an empty result costs a single
        // count query.
        NavigationVo navigator = new NavigationVo();

        // Recuperar el numero total de registros
        navigator.setMaxCount(LanguageDAO.getInstance().getPagedListCount(conn, offset, total, filter));
        
        if (navigator.hasDataInCount())
            navigator.setData(LanguageDAO.getInstance().getPagedList(conn, offset, total, filter));
            
        return navigator;
    }

    

}
