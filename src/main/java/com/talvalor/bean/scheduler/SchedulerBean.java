/*
 * Backs a web screen for scheduled business-class runs: it reads servlet request parameters into
 * one SchBusClaActivityVo kept between requests and passes it to CoreFacade to insert, update,
 * load, enable or disable, remove or run. confirm chooses include or update by whether the held
 * record already has an id, and both run setRequestData before setRequestDataParams so the
 * bindings use the class id just read from the form. List actions read checked rows named chkSelN
 * with hidSchIdN and hidEnvIdN, for N from zero up to rowsPerPage, which gotoPage sets each time
 * it fetches a page through the shared filter. Static helpers build and resolve the periodicity
 * combo labels, and CoreFacade failures become screen messages through addMessage instead of
 * propagating.
 */
package com.talvalor.bean.scheduler;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchErrNotificationVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.filter.SchedulerFilterVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class SchedulerBean extends DogmaAbstractNavigationBean{

    /**
     * Paging and sorting criteria used by gotoPage; initialised per request environment in initEnv
     * and changed through setFilter and setOrderBy.
     */
    private SchedulerFilterVo filter = new SchedulerFilterVo();
    /**
     * Record being created or edited; whether its SchBusClaId is null is what makes confirm insert
     * rather than update.
     */
    private SchBusClaActivityVo schedulerVo = new SchBusClaActivityVo();
    private BusClassVo qryBusClass = null;
    /**
     * Business class of the current record, refreshed by reload and getScheduler and cleared with
     * the record in clearSchedulerVo.
     */
    private BusClassVo busClass = null;
    /**
     * Result of the last calculateDependencies call, kept for the screen to read through
     * getDependencies.
     */
    private Collection dependencies;

    public SchedulerBean(){
        super();
    }

    public SchBusClaActivityVo getSchedulerVo() {
        return schedulerVo;
    }

    public BusClassVo getBusClass() {
        return busClass;
    }

    /**
     * Leaves an empty record with no id, so the next confirm goes to include.
     */
    public void clearSchedulerVo() {
        schedulerVo = new SchBusClaActivityVo();
        busClass=null;
    }

    public boolean confirm(HttpServletRequest req) {
        if(schedulerVo!=null && schedulerVo.getSchBusClaId()!=null)
            return update(req);
        else
            return include(req);
    }

    /**
     * Re-reads the form and fetches the class chosen in cmbClass without saving; on failure the id
     * is cleared, so a later confirm treats the record as new.
     */
    public boolean reload(HttpServletRequest request) {
        try {
            setRequestData(request);
            busClass = CoreFacade.getInstance().getBusinessClass(getEnvironmentId(), schedulerVo.getBusClaId());
            return true;
        } catch (DogmaException e) {
            schedulerVo.setSchBusClaId(null);
            addMessage(e);
            return false;
        }
    }


    /**
     * Copies the form into schedulerVo field by field; SchBusClaId is never set here, so an edited
     * record keeps its id across submits.
     */
    @Override
    public void setRequestData(HttpServletRequest request) {
        schedulerVo.setBusClaId(getParInt(request,"cmbClass"));
        schedulerVo.setSchName(getParameter(request, "txtSchName"));
        schedulerVo.setEnvId(getEnvId(request));

        // An absent radExeNode or the value "1" stores no node; any other value takes the node
        // name from txtExeNode.
        if (getParameter(request, "radExeNode")!=null && !"1".equals(getParameter(request, "radExeNode")))
            schedulerVo.setNodeName(getParameter(request, "txtExeNode"));
        else
            schedulerVo.setNodeName(null);

        schedulerVo.setPeriodicity(request.getParameter("cmbPeri"));

        // The predecessor scheduler is kept only for the after-scheduler periodicity; for every
        // other choice it is cleared so an old value is not saved.
        if (SchBusClaActivityVo.PERIODICITY_AFTER_SCHEDULER.equals(schedulerVo.getPeriodicity())) {
            schedulerVo.setSchAfterSchId(getParInt(request,"cmbSchAfterSchId"));
        } else
            schedulerVo.setSchAfterSchId(null);
        
        // A new list on each call, so repeated submits replace the notifications instead of
        // appending to them.
        schedulerVo.setNotifications(new ArrayList<>());

        // flags: 0 = disable on error, 2 = e-mail on error, 1 = message on error
        schedulerVo.setFlag(SchBusClaActivityVo.FLAG_ON_ERROR_DISABLED, "true".equals(getParameter(request, "chkOnErrorDis")));
        schedulerVo.setFlag(SchBusClaActivityVo.FLAG_ON_ERROR_SEND_EMAIL, "true".equals(getParameter(request, "chkOnErrorEmail")));
        schedulerVo.setFlag(SchBusClaActivityVo.FLAG_ON_ERROR_CREATE_MSG, "true".equals(getParameter(request, "chkOnErrorMsg")));


        /*
         *  Procesamiento de los pools a los que se
         *  quiere notificar un error
         */

        String[] poolIds = request.getParameterValues("chkPool");
        String[] poolNames = request.getParameterValues("poolName");
        String[] poolDescs = request.getParameterValues("poolDesc");
        String[] poolTypes = request.getParameterValues("poolNotType");

        // chkPool, poolName, poolDesc and poolNotType are parallel arrays matched by index i; for
        // example, pool ids {3, 7} with types {"E","M"} give pool 3 an e-mail entry and pool 7 a
        // message entry.
        if(poolIds!=null && poolIds.length > 0){
            for(int i=0; i < poolIds.length; i++){
                SchErrNotificationVo sen;
                Integer poolId = null;
                String type = poolTypes[i];
                try{
                    // An id that does not parse stays null, and the check below then skips that
                    // row without failing the request.
                    poolId = Integer.valueOf(poolIds[i]);
                }catch(Exception ex){

                }
               
                // A pool is kept only when its type's flag is on: a type "E" row with
                // chkOnErrorEmail unchecked, or a type "M" row with chkOnErrorMsg unchecked, is
                // dropped.
                if(poolId != null && (("E".equals(type) &&  schedulerVo.getFlag(SchBusClaActivityVo.FLAG_ON_ERROR_SEND_EMAIL)) ||
                                      ("M".equals(type) &&  schedulerVo.getFlag(SchBusClaActivityVo.FLAG_ON_ERROR_CREATE_MSG)))) {
                  sen = new SchErrNotificationVo();
                  sen.setEnvId(schedulerVo.getEnvId());
                  // On a new record this id is still null at this point, because nothing in this
                  // class assigns it before insertScheduler.
                  sen.setSchBusClaId(schedulerVo.getSchBusClaId());
                  sen.setPoolId(poolId);
                  sen.setSchErrNotType(type);
                  // A PoolVo built from the submitted name and description, so the screen can show
                  // the pool again without another lookup.
                  sen.setPoolVo(new PoolVo());
                  sen.getPoolVo().setPoolId(sen.getPoolId());
                  sen.getPoolVo().setPoolName(poolNames[i]);
                  sen.getPoolVo().setPoolDesc(poolDescs[i]);
                  schedulerVo.getNotifications().add(sen);
              }
            }
        }
         /*
         *  Procesamiento de la fecha de inicio y fin
         */
        String txtFchIni = getParStr(request,"txtFchIni");
        String txtHorIni = getParStr(request,"txtHorIni");



        String txtFchFin = getParStr(request,"txtFchFin");
        String txtHorFin = getParStr(request,"txtHorFin");



        // The start instant is assembled from two fields: day, month and year come from the date
        // text parsed in the environment's format, and hour and minute come from splitting the
        // time text on Parameters.TIME_SEPARATOR.
        if(txtFchIni!=null && txtHorIni!=null){
            String horIniSplit[] = txtHorIni.split(String.valueOf(Parameters.TIME_SEPARATOR));
            Date dtInicio = DogmaUtil.stringToDate(getEnvId(request),txtFchIni);
            // A date that does not parse clears both the first and the next execution.
            if(dtInicio==null){
                schedulerVo.setFirstExecution(null);
                schedulerVo.setNextExecution(null);
            }else{
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTime(dtInicio);
                int day = gc.get(GregorianCalendar.DAY_OF_MONTH);
                int month = gc.get(GregorianCalendar.MONTH);
                int year = gc.get(GregorianCalendar.YEAR);

                int hora = 0;
                int minutos = 0;
                // A time containing "_" is not split into numbers, so the start falls at 00:00 of
                // the parsed day.
                if(txtHorIni.indexOf("_") == -1){
                    hora = Integer.parseInt(horIniSplit[0]);
                    minutos = Integer.parseInt(horIniSplit[1]);
                }
                gc = new GregorianCalendar();
                // Seconds are forced to zero, so a date of the 5th with a time of 14 and 30
                // becomes 14:30:00 on the 5th in the default time zone.
                gc.set(year,month,day,hora,minutos,0);
                schedulerVo.setFirstExecution(gc.getTime());
                // First and next execution get the same instant, so the next run of a newly
                // entered schedule is its start.
                schedulerVo.setNextExecution(gc.getTime());
            }
       }
        // The end instant is built the same way as the start, but only the end execution is set,
        // and it is cleared when the date does not parse.
        if(txtFchFin!=null && txtHorFin!=null){
            String horFinSplit[] = txtHorFin.split(String.valueOf(Parameters.TIME_SEPARATOR));
            Date dtFin = DogmaUtil.stringToDate(getEnvId(request),txtFchFin);
            if(dtFin==null){
                schedulerVo.setEndExecution(null);
            }else{
                GregorianCalendar gc = new GregorianCalendar();
                gc.setTime(dtFin);
                int day = gc.get(GregorianCalendar.DAY_OF_MONTH);
                int month = gc.get(GregorianCalendar.MONTH);
                int year = gc.get(GregorianCalendar.YEAR);

                int hora = 0;
                int minutos = 0;
                // As for the start, a time containing "_" leaves the end at 00:00 of the parsed
                // day.
                if(txtHorFin.indexOf("_") == -1){
                    hora = Integer.parseInt(horFinSplit[0]);
                    minutos = Integer.parseInt(horFinSplit[1]);
                }
                gc = new GregorianCalendar();
                gc.set(year,month,day,hora,minutos,0);
                schedulerVo.setEndExecution(gc.getTime());
            }
        }
    }

    /**
     * Builds one value binding (type "V") for each non-empty txtParId, indexed in parallel with
     * txtParVal and txtParTyp, all sharing the record's BusClaParBndId; the list is then merged by
     * DogmaUtil.compareCollections with the bindings already on schedulerVo, which update reloads
     * first.
     */
    public void setRequestDataParams(HttpServletRequest request){
         /*
         *  Binds de parametros
         */

        String[] parameterIds = request.getParameterValues("txtParId");
        String[] parameterValues = request.getParameterValues("txtParVal");
        String[] parameterTypes = request.getParameterValues("txtParTyp");


        BusClaParBindingVo busClaParBindingVo;
        Integer busClaParBndId = schedulerVo.getBusClaParBndId();
        Collection busClaParamsBinds = new ArrayList();
            if(parameterIds != null){
                for(int i = 0; i < parameterIds.length; i++){
                    // Rows with an empty parameter id produce no binding, while a row with an id
                    // but an empty value still adds a binding with no value.
                    if(parameterIds[i] != null && !parameterIds[i].equals("")){
                        busClaParBindingVo = new BusClaParBindingVo();
                        busClaParBindingVo.setEnvId((getEnvironmentId()));
                        busClaParBindingVo.setBusClaId(schedulerVo.getBusClaId());
                        busClaParBindingVo.setBusClaParId(Integer.valueOf(parameterIds[i]));
                        busClaParBindingVo.setBusClaParBndId(busClaParBndId);
                        busClaParBindingVo.setBusClaParBndType("V");
                        if(parameterValues[i] != null && !parameterValues[i].equals("")){
                            // Date-typed values ("D") are stored as the epoch milliseconds of the
                            // parsed date, written as a decimal string; a date that does not parse
                            // leaves the value unset.
                            if("D".equals(parameterTypes[i])){
                                if(DogmaUtil.stringToDate(getEnvironmentId(),parameterValues[i]) != null)
                                busClaParBindingVo.setBusClaParBndValue(Long.toString(DogmaUtil.stringToDate(getEnvironmentId(),parameterValues[i]).getTime()));
                            }else{
                                busClaParBindingVo.setBusClaParBndValue(parameterValues[i]);
                            }
                        }
                        busClaParamsBinds.add(busClaParBindingVo);
                    }
                }
            }

        // The merged result replaces the record's params, so this must run after the existing
        // bindings are on schedulerVo.
        schedulerVo.setParams(DogmaUtil.compareCollections(busClaParamsBinds,schedulerVo.getParams()));

    }

    /**
     * The form is read before the parameters so each binding picks up the class id just chosen; on
     * failure the id is cleared so confirm keeps treating the record as new.
     */
    public boolean include(HttpServletRequest request) {
        try {
            setRequestData(request);
            setRequestDataParams(request);
            CoreFacade.getInstance().insertScheduler(schedulerVo, getUserData(request));
            setOperationComplete();
            return true;
        } catch (DogmaException e) {
            schedulerVo.setSchBusClaId(null);
            addMessage(e);
            return false;
        }
    }

    public boolean update(HttpServletRequest request) {
        try {
            // The stored bindings are loaded using the env, class and binding ids the record holds
            // before setRequestData overwrites them, giving setRequestDataParams the saved state
            // to compare against.
            schedulerVo.setParams(CoreFacade.getInstance().getSchedulerExecutionBindings(schedulerVo.getEnvId(),schedulerVo.getBusClaId(),schedulerVo.getBusClaParBndId()));
            setRequestData(request);
            setRequestDataParams(request);
            CoreFacade.getInstance().updateScheduler(schedulerVo, getUserData(request));
            setOperationComplete();
            return true;
        } catch (DogmaException e) {
            addMessage(e);
            return false;
        }
    }

    /**
     * For each checked row, the matching record is looked up by id in the current page list,
     * stopping at the first match; the collected records are passed to CoreFacade in one call.
     */
    public void enableDisableSelected(HttpServletRequest request){
        try {
            Collection collection = new ArrayList();
            String par=null;
            String parNam=null;
            String parDes=null;
            String parTyp=null;
            String parDat=null;
            Integer parInt=null;
            SchBusClaActivityVo schBusClaActivityVo = null;

            for (int i=0;i<rowsPerPage;i++){
                par = request.getParameter("chkSel"+i);
                if (par!=null && par.equals("on"))
                {
                    parInt =  getParInt(request,"hidSchId"+i);
                    // Reset for each row so a row with no match in the list does not reuse the
                    // record found for the previous row.
                    schBusClaActivityVo = null;
                    Collection lista = getList();
                    if(lista!=null){
                        Iterator it = lista.iterator();
                        while(it.hasNext() && schBusClaActivityVo ==null){
                            SchBusClaActivityVo temp = (SchBusClaActivityVo)it.next();
                            if(temp.getSchBusClaId().equals(parInt)){
                                schBusClaActivityVo = temp;
                            }
                        }
                    }
                    collection.add(schBusClaActivityVo);
                }
            }
            CoreFacade.getInstance().enableDisableScheduler(collection,getUserData(request));
        } catch (DogmaException e) {
           addMessage(e);
        }
    }

    /**
     * Each checked row starts as a record holding only its id and is replaced by the full record
     * from the page list when one matches.
     */
    public void remove(HttpServletRequest request) {
        try {
            Collection collection = new ArrayList();
            String par;
            for (int i=0;i<rowsPerPage;i++){
               par = request.getParameter("chkSel" + i);
               if (par!=null && par.equals("on")){
                  SchBusClaActivityVo scheduler = new SchBusClaActivityVo();
                  scheduler.setSchBusClaId(Integer.valueOf(request.getParameter("hidSchId"+i)));
                  Collection lista = getList();
                  if(lista!=null){
                      Iterator it = lista.iterator();
                      while(it.hasNext()){
                          SchBusClaActivityVo temp = (SchBusClaActivityVo)it.next();
                          if(temp.getSchBusClaId().equals(scheduler.getSchBusClaId())){
                              scheduler=temp;
                          }
                      }
                  }
                  collection.add(scheduler);
              }
            }
            // The returned collection holds the names of schedulers that depend on the selected
            // ones; when it is not empty, the operation is not marked complete.
            Collection dependencies = CoreFacade.getInstance().removeScheduler(collection,getUserId(request));
            if(dependencies!=null && dependencies.size()>0){
                Iterator it = dependencies.iterator();
                // The names are joined with ", " into a single message parameter, so {"A","B"}
                // becomes "A, B" in msgSchListNoBor.
                String allDependencies = (String)it.next();
                while(it.hasNext()){
                    allDependencies += ", " + ((String)it.next());
                }
                Collection params = new ArrayList();
                params.add(allDependencies);
                addMessage(new DogmaException("msgSchListNoBor",params));
            }else{
                setOperationComplete();
            }
        } catch (DogmaException e) {
            addMessage(e);
        }
    }

    /**
     * Loads the checked row's record and its business class into the edit state; when several rows
     * are checked, the last one in row order is the one loaded.
     */
    public void getScheduler(HttpServletRequest request) {
        try {
            SchBusClaActivityVo scheduler = new SchBusClaActivityVo();
            String par;
            for (int i=0;i<rowsPerPage;i++){
                par = request.getParameter("chkSel" + i);
                if (par!=null && par.equals("on")){
                    scheduler.setEnvId(Integer.valueOf(request.getParameter("hidEnvId"+i)));
                    scheduler.setSchBusClaId(Integer.valueOf(request.getParameter("hidSchId"+i)));
                }
            }
            // Replaces schedulerVo entirely, so any unsaved form state is discarded and confirm
            // will update this record.
            schedulerVo = CoreFacade.getInstance().getScheduler(scheduler.getEnvId(), scheduler.getSchBusClaId());
            busClass = CoreFacade.getInstance().getBusinessClass(getEnvironmentId(), schedulerVo.getBusClaId());
        } catch (DogmaException e) {
            addMessage(e);
        }
    }

     /**
      * Uses the same checked-row selection as getScheduler, with the last checked row winning, and
      * starts that scheduler immediately without changing the edit state.
      */
     public void runNow(HttpServletRequest request) {
        try {
            SchBusClaActivityVo scheduler = new SchBusClaActivityVo();
            String par;
            for (int i=0;i<rowsPerPage;i++){
                par = request.getParameter("chkSel" + i);
                if (par!=null && par.equals("on")){
                    scheduler.setEnvId(Integer.valueOf(request.getParameter("hidEnvId"+i)));
                    scheduler.setSchBusClaId(Integer.valueOf(request.getParameter("hidSchId"+i)));
                }
            }
            CoreFacade.getInstance().runSchedulerNow(scheduler.getEnvId(), scheduler.getSchBusClaId());
        } catch (DogmaException e) {
            addMessage(e);
        }
    }



    /**
     * Runs the base environment setup before the filter is initialised, then loads the class of
     * type "Q" for the environment.
     */
    @Override
    public void initEnv(HttpServletRequest request) {
        super.initEnv(request);
        filter.init(request);

        try {
            // Cleared first so a failed lookup leaves null rather than the previous environment's
            // class.
            qryBusClass = null;
            qryBusClass = CoreFacade.getInstance().getBusinessClassByType(getEnvironmentId(), "Q");
        } catch (DogmaException e) {
            addMessage(e);
        }
    }

    public void setFilter(HttpServletRequest req) {
        filter.setFilter(req);
    }

    public void setOrderBy(HttpServletRequest req) {
        filter.setOrderBy(req);
    }

    /**
     * Converts a 1-based page number into an inclusive 1-based row range, and also sets
     * rowsPerPage, which the checked-row loops in the list actions use as their bound.
     */
    @Override
    public Collection gotoPage(int pag,HttpServletRequest request) {
        try {
            this.rowsPerPage = Parameters.ROWS_PER_PAGE;
            // With 10 rows per page, page 3 gives toIndex 30 and fromIndex 21, so rows 21 through
            // 30.
            Integer toIndex = pag * rowsPerPage;
            Integer fromIndex = (toIndex - rowsPerPage) + 1;

            NavigationVo ranking;
            ranking = CoreFacade.getInstance().getSchedulersList(fromIndex, toIndex, this.filter);
            // The total count across all pages, stored for the navigation base class.
            this.totalRecords = ranking.getMaxCount();
            fakedPage = false;

            return ranking.getData();
        } catch (DogmaException e) {
            addMessage(e);
            // On failure an empty list is shown and the error is added as a message.
            return new ArrayList();
        }
    }

    /**
     * Selects the checked row as the other list actions do, but queries with the request's
     * environment rather than the row's hidEnvId, storing the result in the dependencies field.
     */
    public void calculateDependencies(HttpServletRequest request) {
        try {
            SchBusClaActivityVo scheduler = new SchBusClaActivityVo();
            String par;
            for (int i=0;i<rowsPerPage;i++){
                par = request.getParameter("chkSel" + i);
                if (par!=null && par.equals("on")){
                    scheduler.setEnvId(Integer.valueOf(request.getParameter("hidEnvId"+i)));
                    scheduler.setSchBusClaId(Integer.valueOf(request.getParameter("hidSchId"+i)));
                }
            }
            dependencies = CoreFacade.getInstance().getSchedulerDependencies(getEnvId(request),scheduler.getSchBusClaId());
        } catch (DogmaException e) {
            addMessage(e);
        }
    }

    //Metodo estatico para llenar el combo de los tipos de periodicidad de una busClass
    public static Collection getPeriodicity(HttpServletRequest request, Integer usrId, Integer envId){
        // Resolves the label set from the environment and user ids, then builds the same list as
        // the overload below.
        return getPeriodicity(request, UserData.getStrLablSetId(envId, usrId));
    }

    //Metodo estatico para llenar el combo de los tipos de periodicidad de una busClass
    public static Collection<CmbDataVo> getPeriodicity(HttpServletRequest request, String strLablSetId) {

        // Twelve entries in a fixed order, each pairing a stored periodicity code with its
        // localised label; the codes are the values that setRequestData later reads back from
        // cmbPeri.
        Collection col = new ArrayList();
        CmbDataVo data = null;
        data = new CmbDataVo();
        data.setValue("at_start");
        data.setText(LabelManager.getName(strLablSetId, "lblPerAtStart"));
        col.add(data);
        data = new CmbDataVo();
        data.setValue("once");
        data.setText(LabelManager.getName(strLablSetId, "lblPerOnc"));
        col.add(data);
        data = new CmbDataVo();
        data.setValue("every_minute");
        data.setText(LabelManager.getName(strLablSetId, "lblPerEveMin"));
        col.add(data);
        data = new CmbDataVo();
        data.setValue("every_quarter");
        data.setText(LabelManager.getName(strLablSetId, "lblPerEveQua"));
        col.add(data);
        data = new CmbDataVo();
        data.setValue("every_half_hour");
        data.setText(LabelManager.getName(strLablSetId, "lblPerEveHal"));
        col.add(data);
        data = new CmbDataVo();
        data.setValue("every_hour");
        data.setText(LabelManager.getName(strLablSetId, "lblPerEveHou"));
        col.add(data);
        data = new CmbDataVo();
        data.setValue("every_day");
        data.setText(LabelManager.getName(strLablSetId, "lblPerEveDay"));
        col.add(data);
        data = new CmbDataVo();
        data.setValue("every_week");
        data.setText(LabelManager.getName(strLablSetId, "lblPerEveWee"));
        col.add(data);
        data = new CmbDataVo();
        data.setValue("every_month");
        data.setText(LabelManager.getName(strLablSetId, "lblPerEveMon"));
        col.add(data);
        data = new CmbDataVo();
        data.setValue("every_year");
        data.setText(LabelManager.getName(strLablSetId, "lblPerEveYea"));
        col.add(data);
        data = new CmbDataVo();
        data.setValue("always_active");
        data.setText(LabelManager.getName(strLablSetId, "lblPerAllways"));
        col.add(data);
        data = new CmbDataVo();
        data.setValue("after_scheduler");
        data.setText(LabelManager.getName(strLablSetId, "lblSchAfterSch"));
        col.add(data);
        return col;
    }

    public static String getPeriodicityName(HttpServletRequest request,String value){
        // Reverse of the combo list: maps a stored code to its label in the user's label set and
        // language, returning "" for null or any unknown code.
        Integer labelSet = getStaticUserData(request).getLabelSetId();
        Integer langid = getStaticUserData(request).getLangId();
        if("at_start".equals(value))
            return LabelManager.getName(labelSet,langid,"lblPerAtStart");
        else if("once".equals(value))
            return LabelManager.getName(labelSet,langid,"lblPerOnc");
        else if ("every_minute".equals(value))
            return LabelManager.getName(labelSet,langid,"lblPerEveMin");
        else if ("every_quarter".equals(value))
            return LabelManager.getName(labelSet,langid,"lblPerEveQua");
        else if ("every_half_hour".equals(value))
            return LabelManager.getName(labelSet,langid,"lblPerEveHal");
        else if ("every_hour".equals(value))
            return LabelManager.getName(labelSet,langid,"lblPerEveHou");
        else if ("every_day".equals(value))
            return LabelManager.getName(labelSet,langid,"lblPerEveDay");
        else if ("every_week".equals(value))
            return LabelManager.getName(labelSet,langid,"lblPerEveWee");
        else if ("every_month".equals(value))
            return LabelManager.getName(labelSet,langid,"lblPerEveMon");
        else if ("every_year".equals(value))
            return LabelManager.getName(labelSet,langid,"lblPerEveYea");
        else if ("always_active".equals(value))
            return LabelManager.getName(labelSet,langid,"lblPerAllways");
        else if("after_scheduler".equals(value))
            return LabelManager.getName(labelSet,langid,"lblPerAfterSch");
        else
            return "";
    }

    /**
     * Returns the environment's classes minus ids 501 to 505; returns an empty list when the
     * facade returns null, but null when the lookup fails.
     */
    public Collection<BusClassVo> getClasses(HttpServletRequest request) {
        try {
            Collection<BusClassVo> col = CoreFacade.getInstance().getBusinessClasses(getEnvId(request));
            
            Collection<BusClassVo> ret = new ArrayList();
            
            if (col!=null)
                for (BusClassVo vo:col)
                    if (vo.getBusClaId()!=501 && 
                        vo.getBusClaId()!=502 && 
                        vo.getBusClaId()!=503 && 
                        vo.getBusClaId()!=504 &&
                        vo.getBusClaId()!=505)
                        ret.add(vo);
            return ret;
        } catch (DogmaException e) {
            return null;
        }
    }
    
   /**
    * Same exclusion of ids 501 to 505 as getClasses, applied to the facade's scheduler-specific
    * class list, with the same null on failure.
    */
   public Collection<BusClassVo> getClassesScheduler(HttpServletRequest request) {
        try {
            Collection<BusClassVo> col = CoreFacade.getInstance().getBusinessClassesScheduler(getEnvId(request));

            Collection<BusClassVo> ret = new ArrayList();

            if (col!=null)
                for (BusClassVo vo:col)
                    if (vo.getBusClaId()!=501 &&
                        vo.getBusClaId()!=502 &&
                        vo.getBusClaId()!=503 &&
                        vo.getBusClaId()!=504 &&
                        vo.getBusClaId()!=505  )
                        ret.add(vo);
            return ret;
        } catch (DogmaException e) {
            return null;
        }
    }

    /**
     * Passes the current record's id, or null when there is none, to the facade query; returns
     * null on failure.
     */
    public Collection<SchBusClaActivityVo> getSchedulers(HttpServletRequest request) {
        try {
            Integer schId = null;
            if (schedulerVo!=null)
                schId=schedulerVo.getSchBusClaId();
            return CoreFacade.getInstance().getSchedulersException(getEnvId(request), schId);
        } catch (DogmaException e) {
            return null;
        }
    }

    public SchedulerFilterVo getFilter() {
        return filter;
    }

    public BusClassVo getQryBusClass() {
        return qryBusClass;
    }
    
    public Collection getDependencies(){
        return dependencies;
    }

    public void setDependencies(Collection dependencies){
        this.dependencies = dependencies;
    }
}
