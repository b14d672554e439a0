package com.talvalor.xpdl;
import biz.lanrevik.x2009.apiaXPDL21.ActivityDocument;
import biz.lanrevik.x2009.apiaXPDL21.ApiaEventDocument;
import biz.lanrevik.x2009.apiaXPDL21.ApiaEventsDocument;
import biz.lanrevik.x2009.apiaXPDL21.ApiaProEventDocument;
import biz.lanrevik.x2009.apiaXPDL21.ApiaProEventsDocument;
import biz.lanrevik.x2009.apiaXPDL21.FormRefDocument;
import biz.lanrevik.x2009.apiaXPDL21.FormsRefDocument;
import biz.lanrevik.x2009.apiaXPDL21.ProcessType;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmEvtBusClassVo;
import com.talvalor.vo.ProEleEvtBusClassVo;
import com.talvalor.vo.ProEvtBusClassVo;
import com.talvalor.vo.filter.BusClassFilterVo;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Classe que executara a importacao de um arquivo XPDL
 */
public class ImportXPDL {

    private HashMap<String, ArrayList<ArrayList<String>>> attributeNameLists = new HashMap<String, ArrayList<ArrayList<String>>>();

    private HashMap<String, String> generatedIds = new HashMap<String, String>();

    private HashMap<String, String> participantNames = new HashMap<String, String> ();

    private boolean loaded = false;

    /**
     * Metodo responsavel por fazer a importacao das definicoes de conjunto de eventos para um determinado processo.
     * 
     * @param evtDoc
     * @param data
     * @param isActEvent
     * @param proc
     * @param act
     * @param projId
     * @throws DogmaException 
     */
    private void importEvents(String evtDoc, 
                              UserData data, 
                              boolean isActEvent, 
                              ProcessType proc, 
                              ActivityDocument.Activity act, 
                              Integer projId)
              throws DogmaException {
        // Prepara chunks a serem analisados
        String[] events = evtDoc.split("<event ");
        // Checa se temos eventos a serem analizados
        if (events!=null && events.length>1) {
            // Variavel para temporarios
            String parseLoc = "";
            boolean hasName = false,
                    hasDefName = false;
            Integer evtId = null;
            // Variaveis para anlise do evento dentro do XPDL
            ApiaProEventsDocument.ApiaProEvents proEvents = null;
            ApiaEventsDocument.ApiaEvents      actEvents = null;
            // Evento recem criado que sera adicionado ao ProcessNode (Activity ou ROOT (PROCESSO))
            ApiaProEventDocument.ApiaProEvent   proEventDoc = null;
            ApiaEventDocument.ApiaEvent         actEventDoc = null;
            // Evento correspondente para a tabela ProEleEvtBusCla
            // ou ProEvtBusCla
            ProEleEvtBusClassVo eventVo = null;
            ProEvtBusClassVo    procEventVo = null;

            // Verifica se vamos anexar os eventos ao ApiaEvents do ROOT (PROCESS)
            if (proc!=null && !isActEvent){
                // Cria a tag extensions dentro das configuracoe do Processo
                proc.addNewApiaExtensions();
                // Cria um ApiaEvents dentro de Extensions
                proEvents = proc.addNewApiaProEvents();
            } else if (act!=null && isActEvent) {
                // Cria a tag extensions dentro das configuracoes do Activity
                act.addNewApiaExtensions();
                // Only one of proEvents and actEvents is ever set, chosen by isActEvent. If the
                // matching proc or act is null, both stay null and no XPDL event nodes are
                // written. Business classes are still looked up or created below for every named
                // event.
                actEvents = act.addNewApiaEvents();
            }

            // events[0] is the text before the first "<event " tag, so the loop starts at 1.
            for (int i = 1; i < events.length; i++) {
                // Reseta variaveis temporarias
                proEventDoc = null;
                actEventDoc = null;
                eventVo = null;
                procEventVo = null;
                hasName = false;
                hasDefName = false;
                // Procura informacoes do atributo que deve conter o
                // nome da classe definida no evento
                String temp = events[i];
                // Tenta localizar o nome
                String[] evtInfo = temp.split("busClaName=\"");
                // Checa se encontrou no XPDL as informacoes
                if (evtInfo.length > 1) {
                    // Checa o nome
                    parseLoc = evtInfo[1];
                    // The value runs up to the next double quote. For example, busClaName="Calc
                    // Tax" yields "Calc Tax" before toDbName.
                    int loc = parseLoc.indexOf("\"");
                    String evtName = toDbName(parseLoc.substring(0, loc));
                    if (evtName.length() > 0) hasName = true;
                    // Checa o nome BusClaDesc
                    evtInfo = temp.split("busClaDesc=\"");
                    parseLoc = evtInfo[1];
                    loc = parseLoc.indexOf("\"");
                    String evtDesc = parseLoc.substring(0, loc);
                    // The description is kept as written, without toDbName. It serves as the class
                    // description and, when the name is empty, as the source of the name.
                    if (evtDesc.length() > 0) hasDefName = true;
                    // Precisa ter uma forma de identificar a classe de negocio
                    // Ou pelo BusClaName ou pelo BusClaDesc
                    if (!hasName && hasDefName) {
                        // If busClaName is empty, the name is taken from busClaDesc. With both
                        // empty, the event is skipped.
                        evtName = toDbName(evtDesc);
                        hasName = true;
                    }
                    // Caso tenha a informacoes prossegue
                    if (hasName) {
                        // Cria a classe de negocio do evento
                        BusClassVo clavo = new BusClassVo();
                        // This object is inserted only when no class with this name is found
                        // below. An existing class replaces it whole, description included.
                        clavo.setBusClaType("P");
                        clavo.setFlagValue(0, true);
                        clavo.setBusClaName(evtName);
                        clavo.setBusClaDesc(evtDesc);
                        clavo.setPrjId(projId);
                        // Agora procura o tipo do evento
                        evtInfo = temp.split("evtName=\"");
                        parseLoc = evtInfo[1];
                        loc = parseLoc.indexOf("\"");
                        String tmpName = parseLoc.substring(0, loc);

                        // Seta os valores dentro da informacoes do evento que sera
                        // adicionado ao processo
                        if (isActEvent) {
                            // Identifica a evento que ira associar para o process node
                            if (tmpName.equalsIgnoreCase("ONWARNING")) {
                                // Event ids are fixed numbers per event name, and the same name
                                // maps to a different id on an activity than on a process. For
                                // example ONCOMPLETE is 10 here but 13 in the process branch, and
                                // ONROLLBACK is 36 here but 35 there. Names are compared ignoring
                                // case, so "onSave" and "ONSAVE" give the same id.
                                evtId = 6;
                            } else if (tmpName.equalsIgnoreCase("ONACQUIRE")) {
                                evtId = 8;
                            } else if (tmpName.equalsIgnoreCase("ONCOMPLETE") ) {
                                evtId = 10;
                            } else if (tmpName.equalsIgnoreCase("ONDELEGATE")) {
                                evtId = 25;
                            } else if (tmpName.equalsIgnoreCase("ONELEVATE")) {
                                evtId = 24;
                            } else if (tmpName.equalsIgnoreCase("ONOVERDUE")) {
                                evtId = 7;
                            } else if (tmpName.equalsIgnoreCase("ONREADY")) {
                                evtId = 11;
                            } else if (tmpName.equalsIgnoreCase("ONREASIGN")) {
                                evtId = 23;
                            } else if (tmpName.equalsIgnoreCase("ONRELEASE")) {
                                evtId = 9;
                            } else if (tmpName.equalsIgnoreCase("ONROLLBACK")) {
                                evtId = 36;
                            } else if (tmpName.equalsIgnoreCase("ONSAVE")) {
                                evtId = 18;
                            } else if (tmpName.equalsIgnoreCase("ONSTEPCHG")) {
                                evtId = 20;
                            } else if (tmpName.equalsIgnoreCase("ONWORK")) {
                                evtId = 30;
                            } else if (tmpName.equalsIgnoreCase("ONDETAIL")){
                            	evtId = 32;
                            }
                            if (actEvents != null) {
                                // Cria o evento que sera associado ao no
                                actEventDoc = actEvents.addNewApiaEvent();
                                // Seta valores para inicializacao do objeto
                                actEventDoc.setBusClaName(evtName);
                                actEventDoc.setEvtName(tmpName);
                                actEventDoc.setEvtId(BigInteger.valueOf(evtId.intValue()));
                                // The execution order is the event's position among the chunks,
                                // counting from 0, and skipped chunks still use up a position. For
                                // example, if the second event has no name, the third one gets
                                // order 2 and order 1 is never written.
                                actEventDoc.setProEleEvtBusClaExecOrder(BigInteger.valueOf(i - 1));
                                // Monta o VO do evento da atividade
                                eventVo = new ProEleEvtBusClassVo();
                                eventVo.setBusClaName(evtName);
                                eventVo.setEvtId(evtId);
                                eventVo.setEvtName(tmpName);
                                eventVo.setProEleEvtBusClaExeOrder(i - 1);
                                eventVo.setEnvId(data.getEnvironmentId());
                                // The activity id must be numeric text, or Integer.valueOf throws
                                // NumberFormatException.
                                eventVo.setProEleId(Integer.valueOf(act.getId()));
                            }
                        } else {
                            if (tmpName.equalsIgnoreCase("ONCREATE")) {
                                evtId = 12;
                            } else if (tmpName.equalsIgnoreCase("ONCANCEL")) {
                                evtId = 14;
                            } else if (tmpName.equalsIgnoreCase("ONCOMPLETE")) {
                                evtId = 13;
                            } else if (tmpName.equalsIgnoreCase("ONFINALIZE")) {
                                evtId = 42;
                            } else if (tmpName.equalsIgnoreCase("ONWARNING")) {
                                evtId = 15;
                            } else if (tmpName.equalsIgnoreCase("ONOVERDUE") ) {
                                evtId = 16;
                            } else if (tmpName.equalsIgnoreCase("ONRESUME")) {
                                evtId = 34;
                            } else if (tmpName.equalsIgnoreCase("ONROLLBACK")) {
                                evtId = 35;
                            } else if (tmpName.equalsIgnoreCase("ONSUSPEND")) {
                                evtId = 33;
                            } else if (tmpName.equalsIgnoreCase("ONDETAIL")) {
                                evtId = 31;
                            }
                            // Cria evento que sera associado ao processo
                            if (proEvents != null) {
                                // Cria o evento que sera associado ao no associado com o ROOT
                                proEventDoc = proEvents.addNewApiaProEvent();
                                // Seta valores para inicializacao do objeto
                                proEventDoc.setBusClaName(evtName);
                                proEventDoc.setEvtName(tmpName);
                                proEventDoc.setEvtId(BigInteger.valueOf(evtId.intValue()));
                                proEventDoc.setProEvtBusClaExecOrder(BigInteger.valueOf(i - 1));
                                // Monta o VO do evento do processo
                                procEventVo = new ProEvtBusClassVo();
                                procEventVo.setBusClaName(evtName);
                                procEventVo.setEvtId(evtId);
                                procEventVo.setEvtName(tmpName);
                                procEventVo.setProEvtBusClaExeOrder(i - 1);
                                procEventVo.setEnvId(data.getEnvironmentId());
                                procEventVo.setProId(Integer.valueOf(proc.getId()));
                            }
                        }

                        // *************************************************************
                        // Cria Bussiness Class e relaciona ao evento o BusClaId o qual
                        // identifica univocamente a classe de negocio que seria utilizada
                        // *************************************************************
                        // Procura pela definicao da Business Class
                        BusClassVo clacol;
                        // The lookup uses only the environment and the name. A class found there
                        // is reused as it is, and projId applies only to classes created here.
                        clacol = CoreFacade.getInstance().getBusinessClassByName(data.getEnvironmentId(), evtName);
                        if (clacol!=null) {
                            // Usa a classe ja existente
                            clavo = clacol;
                        } else {
                            // Cria a classe de neocio no BD
                            CoreFacade.getInstance().insertBusinessClass(clavo,
                                                                         null,
                                                                         null,
                                                                         data);
                            // If ThreadData holds a "permsProjVo" collection, the newly inserted
                            // class is added to it. Classes found by the lookup are not added.
                            Collection permsProjVo = (Collection) ThreadData.get("permsProjVo");
                            // Atualiza cache se necessario
                            if(permsProjVo != null) {
                                permsProjVo.add(clavo);
                            }
                        }
                        // Atualiza os eventos com o id da classe de negocio
                        if (proEventDoc != null) {
                            // At most one of the two event documents is non-null here, so the
                            // class id goes to the matching document and VO pair.
                            proEventDoc.setBusClaId(BigInteger.valueOf(clavo.getBusClaId().intValue()));
                            procEventVo.setBusClaId(clavo.getBusClaId());
                        } else if (actEventDoc != null) {
                            actEventDoc.setBusClaId(BigInteger.valueOf(clavo.getBusClaId().intValue()));
                            eventVo.setBusClaId(clavo.getBusClaId());
                        }
                    }
                }
            }
        }
    }

    /**
     * Executa a importacao dos eventos que podem se relacionar com um formulario
     * @param form
     * @param evtDoc
     * @param atualXML
     * @param data
     * @param act
     * @param isConsolidate
     * @param projId
     * @return o xml do formulario complementado com os eventos
     * @throws DogmaException 
     */
    private String importFormEvents(FormVo form, String evtDoc, String atualXML, UserData data, ActivityDocument.Activity act, boolean isConsolidate, Integer projId)
                   throws DogmaException {
        // Tenta parsear para verificar se existem eventos
        String[] evtData = null;
        String[] eventsStr;
        String temp;
        String firstParse;
        String parseLoc;
        // Splitting on "<events" puts the text before the first block in index 0, the first events
        // block in index 1 and, if present, a second block in index 2.
        eventsStr = evtDoc.split("<events");
        // Checa pela TAG <events>
        if (eventsStr!=null && eventsStr.length>1) {
            // Checa se nao estamos tentando importar eventos de <forms>
            if (!eventsStr[0].contains("</forms>")){
                // Chega no eventos criados na aplicacao GUI
                firstParse = eventsStr[1];
                // Cria o buffer da string dos atributos do formulario
                evtData = firstParse.split("<event ");
                if(evtData!=null && evtData.length>1) {
                    int loc = 0;
                    Integer evtId = null;
                    boolean hasName = false,
                            hasDefName = false;
                    String evtName = null,
                           evtDesc = null,
                           tmpName = null;
                    FrmEvtBusClassVo frmEvtVo;
                    // Cria classe de negocio que podera ser utilizada
                    // entra cada definicao de eventos
                    BusClassVo busClaVo = new BusClassVo();
                    // One BusClassVo object serves every event in the loop. Name and description
                    // are set again on each pass, and after a lookup the variable refers to the
                    // stored class.
                    busClaVo.setBusClaType("P");
                    busClaVo.setFlagValue(0, true);
                    // Lista de eventos de formularios
                    Collection evtColl = new java.util.ArrayList();
                    // Inicia o AtualXML que sera inserido na tabela FormLayout
                    // com as informacoes referentes aos EVENTS
                    atualXML = atualXML + "<EVENTS>";
                    // Realiza a identificacao dos eventos do formulario
                    // e criacao de sua referencia no xml do formulario
                    for (int i = 1; i<evtData.length; i++) {
                        // Reseta flags de controle
                        hasName = false;
                        hasDefName = false;
                        // Cria o componente de eventos para o formulario
                        frmEvtVo = new FrmEvtBusClassVo();
                        // Procura informacoes do atributo que deve conter o
                        // nome da classe definida no evento
                        temp = evtData[i];
                        // Tenta localizar o nome
                        String[] evtInfo =  temp.split("busClaName=\"");

                        // Procura o nome BusClaName
                        parseLoc = evtInfo[1];
                        loc = parseLoc.indexOf("\"");
                        evtName = toDbName(parseLoc.substring(0, loc));
                        if (evtName.length() > 0) hasName = true;
                        // Procura informacoes do atributo que deve conter o
                        // nome Default para classe definida no evento
                        temp = evtData[i];
                        // Tenta localizar o nome
                        evtInfo =  temp.split("busClaDesc=\"");
                        parseLoc = evtInfo[1];
                        loc = parseLoc.indexOf("\"");
                        evtDesc = parseLoc.substring(0, loc);
                        if (evtDesc.length() > 0) hasDefName = true;
                        // Precisa ter uma forma de identificar a classe de negocio
                        // Ou pelo BusClaName ou pelo BusClaDesc
                        if (!hasName && hasDefName) {
                            evtName = toDbName(evtDesc);
                            hasName = true;
                        }

                        if (hasName) {
                            // Seta valores para a classe de negocios
                            busClaVo.setBusClaName(evtName);
                            busClaVo.setBusClaDesc(evtDesc);
                            // Busca identificador do tipo do evento
                            evtInfo =  temp.split("evtName=\"");
                            // Procura o evento
                            parseLoc = evtInfo[1];
                            loc = parseLoc.indexOf("\"");
                            tmpName = parseLoc.substring(0, loc);
                            // Valida qual o evento utilizado
                            if (tmpName.equalsIgnoreCase("ONLOAD")) {
                                // Only these five names get an event id.
                                evtId = 2;
                            } else if (tmpName.equalsIgnoreCase("ONRELOAD")) {
                                evtId = 19;
                            } else if (tmpName.equalsIgnoreCase("ONSUBMIT")) {
                                evtId = 3;
                            } else if (tmpName.equalsIgnoreCase("ONBEFOREPRINT")){
                            	evtId = 63;
                            } else if (tmpName.equalsIgnoreCase("ONAFTERPRINT")) {
                            	evtId = 64;
                            }

                            // Procura pela definicao da Business Class
                            BusClassFilterVo clafil = new BusClassFilterVo();
                            clafil.setEnvId(data.getEnvironmentId());
                            clafil.setName(evtName);
                            Collection clacol;
                            // The filter uses the environment and the class name. When several
                            // classes match, the first one returned is used.
                            clacol = CoreFacade.getInstance().getBusinessClasses(clafil );
                            // Colecao retorna um resultado
                            if (clacol!=null && clacol.size()>0) {
                                // Usa o BusCla encontrado na base
                                busClaVo = (BusClassVo) clacol.iterator().next();
                            } else {
                                CoreFacade.getInstance().insertBusinessClass(busClaVo, null, null, data);
                            }
                            // Seta valores para inicializacao do objeto
                            frmEvtVo.setEvtName(tmpName);
                            frmEvtVo.setEvtId(evtId);
                            frmEvtVo.setBusClaName(evtName);
                            frmEvtVo.setBusClaId(busClaVo.getBusClaId());
                            frmEvtVo.setEnvId(data.getEnvironmentId());
                            // The order in the VO and in the XML is i - 1, a position that still
                            // counts entries skipped for lack of a name.
                            frmEvtVo.setFrmEvtBusClaExecOrder(i-1);
                            // Adiciona evento na colecao que sera adicionada ao formulario
                            evtColl.add(frmEvtVo);
                            // Complementa o xml temporario que pode virar o xml do formulario
                            atualXML = atualXML + "<EVENT "+
                                                        "class_name=\"" + evtName + "\" "+
                                                        "class_id=\""   + busClaVo.getBusClaId() + "\" " +
                                                        "order=\""      + (i - 1) + "\" "+
                                                        "event_name=\"" + tmpName + "\" "+
                                                        "event_id=\""   + evtId + "\" >";
                            // Each kept event yields one empty element. For example, the first
                            // event with class Calc and id 7 on ONLOAD gives <EVENT
                            // class_name="Calc" class_id="7" order="0" event_name="ONLOAD"
                            // event_id="2" ></EVENT>.
                            atualXML = atualXML + "</EVENT>";
                        }
                    }
                    // Finaliza a Tag de eventos
                    atualXML = atualXML + "</EVENTS>";

                    // Adiciona a lista de eventos a definicao do formulario
                    form.setFormEvents(evtColl);
                }

                // Caso o Array possua 3 sera porque existe a definicao de
                // 2 conjuntos de EVENTS no arquivo o segundo sera o que
                // pode conter eventos ligados ao processo como um todo
                if (eventsStr.length == 3) {
                    // Chega no eventos criados na aplicacao GUI
                    String eventsDoc = eventsStr[2];
                    // Passa o tratamento para outro metodo de processamento
                    // de eventos
                    if (!isConsolidate) {
                        // Only exactly two events blocks trigger this; with more, the extra blocks
                        // are ignored. The second block is imported as activity events with no
                        // process, and a consolidating import skips it.
                        importEvents(eventsDoc,
                                     data,
                                     true,
                                     null,
                                     act,
                                     projId );
                    }
                }
            } else {
                // Os eventos encontrados sao importados como eventos da atividade
                if (!isConsolidate) {
                    // When the text before the first "<events" contains "</forms>", the block
                    // belongs to the activity rather than the form. It goes to importEvents, and
                    // no <EVENTS> part is added to atualXML.
                    importEvents(eventsStr[1],
                                 data,
                                 true,
                                 null,
                                 act,
                                 projId );
                }
            }
        }

        // atualXML is returned unchanged when no events block or no "<event " entry is found, or
        // when the events went to the activity. Otherwise it has an <EVENTS>...</EVENTS> part
        // appended.
        return atualXML;
    }

    /**
     * Importa os formularios definidos na documentacao do processo e
     * cria suas referencias dentro da atividade
     * @param formDefs
     * @param proc
     * @param data
     * @param act
     * @param isEntity
     * @param busEntId
     * @param projId
     * @throws DogmaException
     */
    private void importForms(String[] formDefs,
                             ProcessType proc,
                             UserData data,
                             ActivityDocument.Activity act,
                             Boolean isEntity,
                             Integer busEntId,
                             Integer projId)
              throws DogmaException {
        // Form definitions come from the process documentation text, not from formDefs. formDefs
        // only drives the references added to the activity further down.
        if (proc.isSetObject() && proc.getObject().isSetDocumentation()) {
            String procDoc = proc.getObject().getDocumentation().getStringValue();
            if (procDoc != null && procDoc.length() > 0) {
                String[] forms = procDoc.split("<form ");
                if (forms != null && forms.length > 0) {
                    // Formularios importados, indexados pelo frmId do XPDL
                    HashMap formMap = new HashMap();
                    for (int i = 1; i < forms.length; i++) {
                        String temp = forms[i];
                        String[] frmInfo = temp.split("frmId=\"");
                        // Chunks with no frmId attribute, or an empty one, never enter formMap.
                        if (frmInfo.length > 1) {
                            int loc = frmInfo[1].indexOf("\"");
                            String frmId = frmInfo[1].substring(0, loc);
                            if (frmId.length() > 0) {
                                FormVo form = new FormVo();
                                String[] nameInfo = temp.split("frmName=\"");
                                if (nameInfo.length > 1) {
                                    boolean hasName = false,
                                            hasTitle = false;
                                    loc = nameInfo[1].indexOf("\"");
                                    String frmName = toDbName(nameInfo[1].substring(0, loc));
                                    if (frmName.length() > 0) hasName = true;
                                    String frmTitle = "";
                                    String[] titleInfo = temp.split("frmTitle=\"");
                                    if (titleInfo.length > 1) {
                                        loc = titleInfo[1].indexOf("\"");
                                        frmTitle = titleInfo[1].substring(0, loc);
                                        if (frmTitle.length() > 0) hasTitle = true;
                                        // O formulario pode ser identificado pelo titulo
                                        if (!hasName && hasTitle) {
                                            frmName = toDbName(frmTitle);
                                            hasName = true;
                                        }
                                    }
                                    if (hasName) {
                                        if (!hasTitle) {
                                            // If only a name was found, the title copies it, so a
                                            // kept form always has both. A title alone supplies
                                            // the name through toDbName.
                                            frmTitle = frmName;
                                        }
                                        // The form XML is built in three parts: header and
                                        // <FORM_LAYOUT>, then the layout and events added by the
                                        // two calls, then the closing tag.
                                        String atualXML = XMLTags.XML_HEAD + "<FORM_LAYOUT>";
                                        form.setFrmName(frmName);
                                        form.setFrmTitle(frmTitle);
                                        String layoutXML = importFormLayout(temp, data, atualXML, form, null, projId);
                                        // frmInfo's last piece is the text after the last frmId="
                                        // in this chunk, so form events are searched only from
                                        // there on. isConsolidate is true, so any activity events
                                        // found in that text are not imported from here; the form
                                        // references below handle them.
                                        String eventsXML = importFormEvents(form, frmInfo[frmInfo.length - 1], layoutXML, data, act, true, projId);
                                        String formXML = eventsXML + "</FORM_LAYOUT>";
                                        form.setGeneratedXML(formXML);
                                        // An existing form with the same name in the environment
                                        // wins, and the XML generated above is not stored for it.
                                        // The layout and event import above has still run,
                                        // including any business classes it created.
                                        FormVo dbForm = CoreFacade.getInstance().getForm(data.getEnvironmentId(), frmName);
                                        if (dbForm == null) {
                                            form.setPrjId(projId);
                                            CoreFacade.getInstance().includeForm(form, formXML, null, null, data);
                                            Collection permsProjVo = (Collection) ThreadData.get("permsProjVo");
                                            // Atualiza cache se necessario
                                            if (permsProjVo != null) {
                                                permsProjVo.add(form);
                                            }
                                        } else {
                                            // Usa o formulario ja existente
                                            form = dbForm;
                                        }
                                    }
                                }
                                // The map is keyed by the XPDL frmId, so the references below
                                // resolve to the stored or newly included form.
                                formMap.put(frmId, form);
                            }
                        }
                    }
                    FormsRefDocument.FormsRef formsRef = null;
                    // References are added only when the activity has a task implementation with a
                    // FormsRef element. No FormsRef is created here, so otherwise formRef stays
                    // null for every entry.
                    if (formDefs.length > 0 && act.getImplementation() != null
                            && act.getImplementation().getTask() != null) {
                        formsRef = act.getImplementation().getTask().getFormsRef();
                    }
                    // formDefs[0] is the text before the first reference, so the loop starts at 1.
                    for (int i = 1; i < formDefs.length; i++) {
                        String temp = formDefs[i];
                        FormRefDocument.FormRef formRef = formsRef != null ? formsRef.addNewFormRef() : null;
                        if (formRef != null) {
                            String[] frmInfo = temp.split("frmId=\"");
                            if (frmInfo.length > 1) {
                                int loc = frmInfo[1].indexOf("\"");
                                String frmId = frmInfo[1].substring(0, loc);
                                if (frmId.length() > 0) {
                                    FormVo form = (FormVo) formMap.get(frmId);
                                    formRef.setFrmId(BigInteger.valueOf(form.getFrmId().intValue()));
                                    formRef.setFrmName(form.getFrmName());
                                    // Passo do formulario, 1 por defeito
                                    String[] stepInfo = temp.split("frmStepId=\"");
                                    // Defaults are step 1, order equal to the position and type
                                    // "E". For example, the third reference without frmOrder gets
                                    // order 2.
                                    Integer stepId = 1;
                                    if (stepInfo.length > 1) {
                                        loc = stepInfo[1].indexOf("\"");
                                        String stepValue = stepInfo[1].substring(0, loc);
                                        if (stepValue.length() > 0) {
                                            // A non-numeric frmStepId or frmOrder makes
                                            // Integer.valueOf throw NumberFormatException.
                                            stepId = Integer.valueOf(stepValue);
                                        }
                                    }
                                    formRef.setProEleFrmStepId(BigInteger.valueOf(stepId.intValue()));
                                    // Ordem do formulario, a posicao por defeito
                                    String[] orderInfo = temp.split("frmOrder=\"");
                                    Integer frmOrder = i - 1;
                                    if (orderInfo.length > 1) {
                                        loc = orderInfo[1].indexOf("\"");
                                        String orderValue = orderInfo[1].substring(0, loc);
                                        if (orderValue.length() > 0) {
                                            frmOrder = Integer.valueOf(orderValue);
                                        }
                                    }
                                    formRef.setProEleFrmOrder(BigInteger.valueOf(frmOrder.intValue()));
                                    // Tipo do formulario, entidade por defeito
                                    String[] typeInfo = temp.split("frmType=\"");
                                    String frmType = "E";
                                    if (typeInfo.length > 1) {
                                        loc = typeInfo[1].indexOf("\"");
                                        String typeValue = typeInfo[1].substring(0, loc);
                                        if (typeValue.length() > 0) {
                                            frmType = typeValue;
                                        }
                                    }
                                    // This is an entity form only when isEntity is TRUE and the
                                    // type is anything other than "P", so a value such as "X"
                                    // still counts as entity. busEntId must be non-null on this
                                    // path.
                                    if (isEntity != null && isEntity && !frmType.equals("P")) {
                                        formRef.setFrmType(FormRefDocument.FormRef.FrmType.E);
                                        formRef.setBusEntId(BigInteger.valueOf(busEntId.intValue()));
                                        BusEntFormVo entFormVo = new BusEntFormVo();
                                        entFormVo.setEntitySyncType(2);
                                        entFormVo.setEnvId(data.getEnvironmentId());
                                        entFormVo.setBusEntId(busEntId);
                                        entFormVo.setFrmId(form.getFrmId());
                                        // The entity form order is the reference's position, not
                                        // the frmOrder value read above.
                                        entFormVo.setBusEntFrmOrder(i - 1);
                                        // Associa o formulario a entidade somente se ainda nao estiver associado
                                        boolean insertEntForm = true;
                                        // The entity's current forms are scanned by frmId, so
                                        // importing again does not link the same form to the
                                        // entity twice.
                                        Collection busEntityForms = CoreFacade.getInstance()
                                                .getBusEntityForms(data.getEnvironmentId(), busEntId);
                                        if (busEntityForms != null && busEntityForms.size() > 0) {
                                            Iterator iterator = busEntityForms.iterator();
                                            while (iterator.hasNext()) {
                                                if (((BusEntFormVo) iterator.next()).getFrmId().equals(form.getFrmId())) {
                                                    insertEntForm = false;
                                                    break;
                                                }
                                            }
                                        }
                                        if (insertEntForm) {
                                            CoreFacade.getInstance().insertBusEntForm(entFormVo, data);
                                        }
                                    } else {
                                        formRef.setFrmType(FormRefDocument.FormRef.FrmType.P);
                                    }
                                }
                            }
                        }
                        // Importa os eventos da atividade que vierem junto ao formulario
                        String[] evtStr = temp.split("<events");
                        // Events inside a form reference are imported even when no formRef was
                        // added. The whole chunk is passed in, and importEvents only reads its
                        // "<event " entries.
                        if (evtStr != null && evtStr.length > 1) {
                            importEvents(temp, data, true, null, act, projId);
                        }
                    }
                }
            }
        }
    }
}
