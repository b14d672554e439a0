/*
 * Adds display names for an event and a business class, plus a collection of parameter bindings,
 * on top of the generated base. Every method is a plain getter or setter with no logic.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProEvtBusClassVo;

import java.util.Collection;

public class ProEvtBusClassVo extends AbstractProEvtBusClassVo {
  
  private static final long serialVersionUID = -5387420107341628320L;

  private String evtName;
  private String busClaName;
  /**
   * The setter stores the caller's collection reference as given, so later changes made through it
   * show here.
   */
  private Collection<BusClaParBindingVo> bindings;
  

  public String getBusClaName() {
    return busClaName;
  }
  
  
  public String getEvtName() {
    return evtName;
  }
  

  public void setBusClaName(String busClaName) {
    this.busClaName = busClaName;
  }
  

  public void setEvtName(String evtName) {
    this.evtName = evtName;
  }


  
  public Collection<BusClaParBindingVo> getBindings() {
    return bindings;
  }


  
  public void setBindings(Collection<BusClaParBindingVo> bindings) {
    this.bindings = bindings;
  }

}
