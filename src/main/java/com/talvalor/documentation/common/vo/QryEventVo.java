/*
 * Bundles the business class, the query-event-to-class link and the event that
 * QryEventDAO.createQryEvent reads from one query row into a single object. The three fields are
 * plain references with no checks, and each stays null until its setter is called.
 */
package com.talvalor.documentation.common.vo;

import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.QryEvtBusClassVo;

public class QryEventVo{

    /**
     * This field is read through getEvtVo, while the EventVo field below is read through
     * getEventVo.
     */
    private QryEvtBusClassVo evtVo;
    private BusClassVo busClaVo;
    private EventVo eventVo;

    /**
     * @return com.talvalor.vo.BusClassVo
     */
    public BusClassVo getBusClaVo() {
        return busClaVo;
    }

    /**
     * @param busClaVo com.talvalor.vo.BusClassVo
     */
    public void setBusClaVo(BusClassVo busClaVo) {
        this.busClaVo = busClaVo;
    }

    /**
     * @return com.talvalor.vo.EventVo
     */
    public EventVo getEventVo() {
        return eventVo;
    }

    /**
     * @param eventVo com.talvalor.vo.EventVo
     */
    public void setEventVo(EventVo eventVo) {
        this.eventVo = eventVo;
    }

    /**
     * @return com.talvalor.vo.QryEvtBusClassVo
     */
    public QryEvtBusClassVo getEvtVo() {
        return evtVo;
    }

    /**
     * @param evtVo com.talvalor.vo.QryEvtBusClassVo
     */
    public void setEvtVo(QryEvtBusClassVo evtVo) {
        this.evtVo = evtVo;
    }

}
