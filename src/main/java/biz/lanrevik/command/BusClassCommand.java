/*
 * Implements the busClass command for the user's environment. accepts picks the command by its
 * type word, ignoring case. listAll reports a total followed by the business class names sorted
 * without regard to case, and describe reports one class with its input and output parameters.
 * Both use the CoreFacade singleton with the environment id from userData, and any DogmaException
 * it throws is rethrown wrapped in CommandException2.
 */
package biz.lanrevik.command;

import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.shell.command.AbstractCommand;
import biz.lanrevik.shell.command.CommandException2;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.rc.retroweaver.runtime.Collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * This class is responsible for the executing the busClass command
 * 
 * @see biz.lanrevik.shell.command.Command
 * @see biz.lanrevik.shell.command.AbstractCommand
 */
public class BusClassCommand extends ListCommand implements Command {
	
	/**
	 * Type word checked by accepts with equalsIgnoreCase, so busclass and BUSCLASS also select
	 * this command.
	 */
	public static final String BUS_CLASS_TYPE = "busClass";
	
	public BusClassCommand(UserData userData) {
		super(userData, false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see biz.lanrevik.command.ListCommand#accepts(java.lang.String)
	 */
	@Override
	public boolean accepts(String str) {
		return BUS_CLASS_TYPE.equalsIgnoreCase(str);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see biz.lanrevik.command.ListCommand#listAll()
	 */
	@Override
	public Xml listAll() throws CommandException2 {
		try {
			Collection<String> msgs = new ArrayList<String>();
			Collection<BusClassVo> result = CoreFacade.getInstance().getBusinessClasses(userData.getEnvironmentId());
			// The total is always the first line; a null result from the facade is shown as 0
			// instead of failing on size().
			msgs.add(getLabel("lblTot") + ": " + (result != null ? Integer.valueOf(result.size()) : "0"));
			if(CollectionUtil.notEmpty(result)){
				// The cast needs the facade to return a List, otherwise it throws
				// ClassCastException; the list is ordered by BusClassNameComparator before the
				// names are added.
				Collections.sort((List<BusClassVo>)result, new BusClassNameComparator());
				for(BusClassVo busClass : result){
					msgs.add(busClass.getBusClaName());	
				}
			}
			return AbstractCommand.buildResponse(this, msgs);
		} catch (DogmaException de) {
			throw new CommandException2(de);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see biz.lanrevik.command.ListCommand#describe(java.lang.String)
	 */
	@Override
	public Xml describe(String name) throws CommandException2 {
		try {
			Collection<String> msgs = new ArrayList<String>();
			
			BusClassVo bcVo = CoreFacade.getInstance().getBusinessClassByName(userData.getEnvironmentId(), name);
			if(bcVo != null){
				msgs.add(getLabel("lblName") + ": " + bcVo.getBusClaName());
				msgs.add(getLabel("lblDesc") + ": " + bcVo.getBusClaDesc());
				msgs.add(getLabel("lblTip") + ": " + bcVo.getBusClaType());
				
				// Each input parameter becomes one tab-indented line with name, description and
				// type separated by |. With no parameters a single line pairs the lblParIn label
				// with lblNotHave; output parameters below follow the same scheme.
				if(CollectionUtil.notEmpty(bcVo.getBusClaInParams())){
					msgs.add(getLabel("lblParIn") + ":");
					for(BusClaParameterVo input : bcVo.getBusClaInParams()){
						msgs.add("\t" + getLabel("lblName") + ": " + input.getBusClaParName() + " | "+ getLabel("lblDesc") + ": " + input.getBusClaParDesc() + " | " + getLabel("lblTip") + ": " + input.getBusClaParType());
					}
				}else{
					msgs.add(getLabel("lblParIn") + ":" + getLabel("lblNotHave"));
				}
				
				if(CollectionUtil.notEmpty(bcVo.getBusClaOutParams())){
					msgs.add(getLabel("lblParOut") + ":");
					for(BusClaParameterVo output : bcVo.getBusClaOutParams()){
						msgs.add("\t" + getLabel("lblName") + ": " + output.getBusClaParName() + " | "+ getLabel("lblDesc") + ": " + output.getBusClaParDesc() + " | " + getLabel("lblTip") + ": " + output.getBusClaParType());
					}
				}else{
					msgs.add(getLabel("lblParOut") + ":" + getLabel("lblNotHave"));
				}
			}else{
				// An unknown name is not an error: the reply is the ApiaWS8 message formatted with
				// the requested name.
				msgs.add(getFormattedLabel("ApiaWS8", new Object[] { name }));
			}
			return AbstractCommand.buildResponse(this, msgs);
		} catch (DogmaException de) {
			throw new CommandException2(de);
		}
	}
	
	/**
	 * Treats a null on either side as equal; otherwise compares names after upper-casing, so alpha
	 * and Beta sort as ALPHA before BETA, where a plain compareTo would put Beta first. Every name
	 * must be non-null or compare throws NullPointerException.
	 */
	class BusClassNameComparator implements Comparator<BusClassVo> {
		@Override
		public int compare(BusClassVo o1, BusClassVo o2) {
			if (o1 == null || o2 == null) {
				return 0;
			} else {
				return o1.getBusClaName().toUpperCase().compareTo(o2.getBusClaName().toUpperCase());
			}
		}
	}

}
