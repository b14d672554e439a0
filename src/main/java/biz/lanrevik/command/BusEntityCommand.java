/*
 * Implements the entity command for the user's environment, following the same scheme as the
 * busClass command. listAll returns the total and the entity names sorted without regard to case,
 * and describe returns the name, description and title of one entity. Lookups go through the
 * CoreFacade singleton, and a DogmaException is rethrown wrapped in CommandException2.
 */
package biz.lanrevik.command;

import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.shell.command.AbstractCommand;
import biz.lanrevik.shell.command.CommandException2;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.BusEntityVo;
import com.rc.retroweaver.runtime.Collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * This class is responsible for the executing the entity command
 * 
 * @see biz.lanrevik.shell.command.Command
 * @see biz.lanrevik.shell.command.AbstractCommand
 */
public class BusEntityCommand extends ListCommand implements Command {

	/**
	 * Matched by accepts ignoring case, so ENTITY or Entity also select this command.
	 */
	public static final String ENTITY_TYPE = "entity";

	public BusEntityCommand(UserData userData) {
		super(userData, false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see biz.lanrevik.command.ListCommand#accepts(java.lang.String)
	 */
	@Override
	public boolean accepts(String str) {
		return ENTITY_TYPE.equalsIgnoreCase(str);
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
			Collection<BusEntityVo> result = CoreFacade.getInstance().getBusEntityAll(userData.getEnvironmentId());
			// A null collection is reported as a total of 0 and produces no name lines.
			msgs.add(getLabel("lblTot") + ": " + (result != null ? Integer.valueOf(result.size()) : "0"));
			if(CollectionUtil.notEmpty(result)){
				// Requires the facade to return a List, or the cast throws ClassCastException.
				Collections.sort((List<BusEntityVo>)result, new BusEntityNameComparator());
				for(BusEntityVo busClass : result){
					msgs.add(busClass.getBusEntName());	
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
			BusEntityVo defVo = CoreFacade.getInstance().getBusEntity(userData.getEnvironmentId(), name);
			if(defVo != null){
				msgs.add(getLabel("lblName") + ": " + defVo.getBusEntName());
				msgs.add(getLabel("lblDesc") + ": " + defVo.getBusEntDesc());
				// Unlike the busClass command, the third line is the entity title, not a type.
				msgs.add(getLabel("lblTit") + ": " + defVo.getBusEntTitle());
			}else{
				// An unknown entity yields the ApiaWS5 message formatted with the requested name,
				// not an exception.
				msgs.add(getFormattedLabel("ApiaWS5", new Object[] { name }));
			}
			return AbstractCommand.buildResponse(this, msgs);
		} catch (DogmaException de) {
			throw new CommandException2(de);
		}
	}
	
	/**
	 * Nulls count as equal, and names are compared upper-cased, so every entity name must be
	 * non-null.
	 */
	class BusEntityNameComparator implements Comparator<BusEntityVo> {
		@Override
		public int compare(BusEntityVo o1, BusEntityVo o2) {
			if (o1 == null || o2 == null) {
				return 0;
			} else {
				return o1.getBusEntName().toUpperCase().compareTo(o2.getBusEntName().toUpperCase());
			}
		}
	}

}
