/*
 * Implements "list process" on top of ListCommand. listAll reports the environment's process count
 * followed by every process name in case-insensitive order. describe shows one process's name,
 * description, title, version and type, or a not-found message. Both read through CoreFacade using
 * the environment from the shared UserData, and both rethrow DogmaException as CommandException2.
 */
package biz.lanrevik.command;

import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.shell.command.AbstractCommand;
import biz.lanrevik.shell.command.CommandException2;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.ProcessVo;
import com.rc.retroweaver.runtime.Collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class ProcessListCommand extends ListCommand implements Command {

    public static final String PROCESS = "process";

    public ProcessListCommand(UserData userData) {
        // Passing false keeps this sub-command from building a sub-command list of its own.
        super(userData, false);
    }


    @Override
    public boolean accepts(String cmd) {
        return PROCESS.equalsIgnoreCase(cmd);
    }


    @Override
    public Xml listAll() throws CommandException2 {
        Collection subCommands = null;
        Collection<ProcessVo> procsVos = null;
        try {
            subCommands = new ArrayList();
            procsVos = CoreFacade.getInstance().getAllProcesses(this.userData.getEnvironmentId());
            // The total line comes first and reads 0 when the facade returns null; the names
            // follow it after the list is sorted in place.
            subCommands.add(getLabel("lblTot") + ": " + (procsVos != null ? procsVos.size() : "0"));
            if (CollectionUtil.notEmpty(procsVos)) {
                Collections.sort((List) procsVos, new ProcessNameComparator());
                for (ProcessVo appVo : procsVos) {
                    subCommands.add(appVo.getProName());
                }
            }
            return AbstractCommand.buildResponse(this, subCommands);
        } catch (DogmaException ex) {
            throw new CommandException2(ex);
        }
    }


    @Override
    public Xml describe(String processName) throws CommandException2 {
        Collection subCommands = null;
        ProcessVo procsVo = null;
        try {
            subCommands = new ArrayList();
            procsVo = CoreFacade.getInstance().getProcess(this.userData.getEnvironmentId(), processName);
            if (procsVo != null) {
                subCommands.add(getLabel("lblName") + ": " + procsVo.getProName());
                subCommands.add(getLabel("lblDesc") + ": " + procsVo.getProDesc());
                subCommands.add(getLabel("lblTit") + ": " + procsVo.getProTitle());
                subCommands.add(getLabel("lblVersion") + ": " + procsVo.getProVerId().toString());
                subCommands.add(getLabel("lblTip") + ": " + procsVo.getProType());
            } else {
                // A null result from the facade gives a single line: the ApiaWS4 label with the
                // requested name filled in.
                subCommands.add(getFormattedLabel("ApiaWS4", new Object[]{processName}));
            }
            return AbstractCommand.buildResponse(this, subCommands);
        } catch (DogmaException ex) {
            throw new CommandException2(ex);
        }
    }


    // Ordena los procesos por nombre sin distinguir mayúsculas.
    class ProcessNameComparator implements Comparator<ProcessVo> {

        /**
         * Compares upper-cased process names, so "abc" and "ABC" sort as equal; a null element
         * compares equal to anything.
         */
        @Override
        public int compare(ProcessVo item1, ProcessVo item2) {
            if (item1 != null && item2 != null) {
                return item1.getProName().toUpperCase().compareTo(item2.getProName().toUpperCase());
            } else {
                return 0;
            }
        }
    }
}
