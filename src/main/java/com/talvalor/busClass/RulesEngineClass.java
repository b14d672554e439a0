/*
 * Runs a rule on a rule engine through two adapter classes named in the bus-class configuration.
 * The input adapter builds the fact list from this class's parameters. The engine caller runs the
 * rule file found under the application path. The output adapter then writes the returned list
 * back.
 */
package com.talvalor.busClass;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.busClass.jsr94.RuleEngineCaller;

import java.io.File;
import java.util.List;

/**
 * 
 * This bus class executes a rule on a JSR 94 rule engine.
 * 
 */
public class RulesEngineClass extends ApiaAbstractClass {


	@Override
	protected void executeClass() throws BusClassException {
		RuleEngineCaller ruleEngineCaller = new RuleEngineCaller();

		try {
			RulesEngineSetInput input = (RulesEngineSetInput) BusClassFactory.loadClass(busClaVo.getBusClaRulesInput()).newInstance();
			// This must come before createInputList, because the adapter's getParameter calls go
			// through the instance stored here.
			input.setApiaAbstractClass(this);

			List inputList = input.createInputList();
			String rulePath = Parameters.APP_PATH + File.separator + busClaVo.getBusClaRulesRulePath();

			List outputList = ruleEngineCaller.callRule(busClaVo.getBusClaRulesEngine(), rulePath, inputList);

			RulesEngineGetOutput output = (RulesEngineGetOutput) BusClassFactory.loadClass(busClaVo.getBusClaRulesOutput()).newInstance();
			output.setApiaAbstractClass(this);
			output.getOutput(outputList);
		} catch (DogmaException e) {
			throw new BusClassException(e);
		} catch (Exception e) {
			throw new BusClassException(e);
		}
	}

}
