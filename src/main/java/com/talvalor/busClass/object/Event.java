/*
 * Empty implementation of IEvent with no members of its own.
 */
package com.talvalor.busClass.object;

import com.talvalor.vo.IEvent;

public class Event implements IEvent {

}
