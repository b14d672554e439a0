/*
 * Starts an interactive console with a fixed session for user admin in environment 1 and publishes
 * that session on the thread. It loads the dispatcher's commands, then reads lines from standard
 * input. Each line runs through the dispatcher and its response lines are printed, until "." or
 * end of input.
 */
package biz.lanrevik.shell;

import biz.lanrevik.apia.xml.Xml;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ApiaShell {

    /**
     * Console start (README). run ends the JVM itself; when it fails, the start-up's threads would
     * keep the JVM alive, so the failure ends it here.
     */
    public static void main(final String[] args) {
        try {
            run(args);
        } catch (final Throwable e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    public static void run(final String[] args) throws DogmaException {
        // The session values are fixed. Functionalities, allowed actions and favorites are then
        // loaded for that user before any command runs.
        final UserData userData = new UserData();
        userData.setUserId("admin");
        userData.setEnvironmentId(1);
        userData.setEnvironmentName("DEFAULT");
        userData.setLabelSetId(1);
        userData.setLangId(1);
        userData.setFunctionalities(CoreFacade.getInstance().getAllFunctionalitiesAllow(userData));
        userData.setActionsAllow(CoreFacade.getInstance().getActionsAllow(userData));
        userData.loadFavoriteFunctionalities(CoreFacade.getInstance().getUserFavorites(userData.getUserId()));
        // The engine's business-class objects read the user from the thread, as a login leaves it.
        ThreadData.setUserData(userData);

        final CommandDispatcher dispatcher = new CommandDispatcher();
        dispatcher.loadCommands(userData);

        System.out.println("##################  APIA SHELL  ##################");
        System.out.println();
        System.out.println("Ingrese comandos...Para finalizar ingrese . (punto)");
        System.out.println();

        try {
            String line;
            final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            // A line of "." ends the loop without being executed. At end of input the null line is
            // still passed to the dispatcher once before the loop stops.
            do {
                System.out.print(">");
                line = in.readLine();
                if (!".".equals(line)) {
                    printResult(dispatcher.execute(line));
                }
            } while (line != null && !".".equals(line));

        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("FIN");
        System.exit(0);

    }

    /**
     * Reads the shape that AbstractCommand.buildResponse gives each command response: its unnamed
     * children are Command, Open (which may carry "title" and "url" properties) and ShowLines, whose
     * Line children are printed.
     */
    private static void printResult(final Xml xml) {
        if (xml == null)
            return;
        // Each value is a collection of child elements, and each element is one command's
        // response.
        final HashMap childs = xml.getChilds();
        if (childs == null)
            return;
        final Iterator ite = childs.values().iterator();
        while (ite.hasNext()) {
            final Collection<Xml> value = (Collection<Xml>) ite.next();
            final Iterator<Xml> iteXml = value.iterator();
            while (iteXml.hasNext()) {
                final Xml xml2 = iteXml.next();
                // Unnamed children are stored under the null key. The last one is ShowLines and
                // index 1 is Open, following the order given above.
                final List<Xml> value2 = (List<Xml>) xml2.getChilds().get(null);
                final Xml xmlData = value2.get(value2.size() - 1);
                final Iterator<Xml> data = ((Collection<Xml>) xmlData.getChilds().get(null)).iterator();
                while (data.hasNext()) {
                    final Xml datos = data.next();
                    System.out.println(datos.getContent());

                }
                final Xml openData = value2.get(1);
                // The Open details are printed only when that element carries properties.
                if (openData != null && !openData.getProperties().isEmpty()) {
                    System.out.println();
                    System.out.println("Open Title: " + openData.getProperties().get("title"));
                    System.out.println("Open URL: " + openData.getProperties().get("url"));

                }
            }
        }

    }
}
