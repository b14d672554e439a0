package com.talvalor.busClass;

/**
 * executeClass is final, so subclasses supply only getWidgetValue.
 */
public abstract class WidgetAbstractClass extends ApiaAbstractClass {
	
	/**
	 * This method is called when the widget class is executed.
	 */
	protected abstract void getWidgetValue() throws BusClassException;
	
	@Override
	protected final void executeClass() throws BusClassException {
		getWidgetValue();
	}

}
