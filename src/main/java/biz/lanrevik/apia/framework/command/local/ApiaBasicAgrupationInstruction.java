/*
 * Base for grouping instructions that hold the entity, the process and the entity value object
 * that nested Apia instructions reach through ApiaBasicInstruction.getParent, plus a URL string
 * that can be extended piece by piece. Subclasses fill the protected fields, and this class only
 * exposes them. The two static helpers turn an id and an attribute map into set-attribute command
 * text for a process or an entity.
 */
package biz.lanrevik.apia.framework.command.local;

import biz.lanrevik.apia.framework.command.BasicAgrupationInstruction;
import biz.lanrevik.apia.framework.command.BasicInstruction;

import com.talvalor.busClass.object.Entity;
import com.talvalor.vo.BusEntityVo;

import java.util.Collection;
import java.util.HashMap;

public abstract class ApiaBasicAgrupationInstruction extends BasicAgrupationInstruction implements IApiaInstruction {
    private String url;
    protected Entity entity;
    protected com.talvalor.busClass.object.Process process;
    protected BusEntityVo busEntVo;

    public Entity getEntity() {
        return this.entity;
    }

    public com.talvalor.busClass.object.Process getProcess() {
        return this.process;
    }

    public BusEntityVo getBusEntVo() {
        return this.busEntVo;
    }

    public ApiaBasicAgrupationInstruction(String commandName, String commandLabel, String msgKey, boolean isValid, String exampleString) {
        super(commandName, commandLabel, msgKey, isValid, exampleString);
        // Fields already default to null, so these explicit assignments and their absence in the
        // last two constructors give the same starting state.
        this.entity = null;
        this.process = null;
        this.busEntVo = null;
    }

    public ApiaBasicAgrupationInstruction(String classname, String validPages, String name, boolean isAgrupation) {
        super(classname, validPages, name, isAgrupation);
        this.entity = null;
        this.process = null;
        this.busEntVo = null;
    }

    public ApiaBasicAgrupationInstruction(String commandName, String commandLabel, String msgKey, boolean isValid, boolean isAgrupation) {
        super(commandName, commandLabel, msgKey, isValid, isAgrupation);
    }

    public ApiaBasicAgrupationInstruction(String tagNme, String valueTag, Collection<BasicInstruction> tags, boolean isAgrupation) {
        super(tagNme, valueTag, tags, isAgrupation);
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Appends by plain string concatenation; if the URL was never set, the result starts with
     * "null", for example "null?a=1" for param "?a=1".
     */
    public void addUrlParameter(String param) {
        this.setUrl(this.getUrl() + param);
    }

    /**
     * Returns the runtime class's fully qualified name, so a BusClassExecute instance yields
     * "biz.lanrevik.apia.framework.command.local.BusClassExecute".
     */
    protected String getName() {
        return this.getClass().getName();
    }

    /**
     * Both helpers put the id under "envId"; the process helper puts the map under
     * "proAttributes", and the entity helper below uses "entAttributes" with
     * EntitySetAttributeValue.
     */
    public static String processAddAttributesLog(Integer processId, HashMap<String, Object> attributes) {
        HashMap<String, Object> parameters = new HashMap();
        parameters.put("envId", processId);
        parameters.put("proAttributes", attributes);
        return ProcessSetAttributeValue.createStringCommand(parameters);
    }

    public static String entityAddAttributesLog(Integer entityId, HashMap<String, Object> attributes) {
        HashMap<String, Object> parameters = new HashMap();
        parameters.put("envId", entityId);
        parameters.put("entAttributes", attributes);
        return EntitySetAttributeValue.createStringCommand(parameters);
    }
}
