/*
 * Serves the attribute type of a listing command. It answers only to the key attribute in any
 * letter case, lists the names of all attributes in the user's environment after a total line, and
 * describes one attribute by name. Both queries go through the CoreFacade singleton with the
 * environment id from userData. Each result is a list of text lines handed to
 * AbstractCommand.buildResponse, and a DogmaException from the facade is wrapped in
 * CommandException2.
 */
package biz.lanrevik.command;

import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.shell.command.AbstractCommand;
import biz.lanrevik.shell.command.CommandException2;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.AttributeVo;
import com.rc.retroweaver.runtime.Collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Implementación del comando attribute para obtener la lista de atributos o la definición de uno en particular.
 *
 */
public class AttributeCommand extends ListCommand implements Command {

    public static final String TYPE_NAME = "attribute";

    public AttributeCommand(UserData userData) {
        super(userData, false);
    }

    @Override
    public boolean accepts(String key) {

        return TYPE_NAME.equalsIgnoreCase(key);
    }

    @Override
    public Xml listAll() throws CommandException2 {
        try {

            Collection<String> info = new ArrayList<String>();

            Collection<AttributeVo> attributes = CoreFacade.getInstance().getAttributes(userData.getEnvironmentId());

            // The total is built before the null check, so a null result still yields a line
            // ending in 0.
            info.add(getLabel("lblTot") + ": " + (attributes != null ? attributes.size() : "0" ));

            if(CollectionUtil.notEmpty(attributes)) {
                // Sorting in place needs the facade to return a List; any other Collection makes
                // this cast throw ClassCastException.
                Collections.sort((List<AttributeVo>) attributes, new AttributeComparator());

                for(AttributeVo attribute:attributes)
                    info.add(attribute.getAttName());
            }

            return AbstractCommand.buildResponse(this, info);


        } catch (DogmaException e) {
            throw new CommandException2(e);
        }
    }

    @Override
    public Xml describe(String n) throws CommandException2 {
        try {

            Collection<String> info = new ArrayList<String>();

            AttributeVo attribute = CoreFacade.getInstance().getAttribute(userData.getEnvironmentId(), n);

            if(attribute != null) {
                info.add(getLabel("lblName") + ": " + attribute.getAttName());
                info.add(getLabel("lblDesc") + ": " + attribute.getAttDesc());
                info.add(getLabel("lblLab") + ": " + attribute.getAttLabel());
                info.add(getLabel("lblTip") + ": " + attribute.getAttType());
            } else {
                // An unknown name is not an error: the reply is a single formatted message with
                // the requested name filled in.
                info.add(getFormattedLabel("msgCndAttNotExi", new Object[] {n}));
            }

            return AbstractCommand.buildResponse(this, info);


        } catch (DogmaException e) {
            throw new CommandException2(e);
        }
    }

    /**
     * Clase interna utilizada para ordenar los nombres de atributos
     *
     */
    class AttributeComparator implements Comparator<AttributeVo> {

        public int compare(AttributeVo attribute1, AttributeVo attribute2) {

            int res = 0;

            if (attribute1 != null && attribute2 != null) {

                // Names are uppercased before compareTo, so abc and ABD sort as ABC before ABD
                // whatever their case.
                res = attribute1.getAttName().toUpperCase().compareTo(attribute2.getAttName().toUpperCase());
            }
            return res;
        }
    }
}
