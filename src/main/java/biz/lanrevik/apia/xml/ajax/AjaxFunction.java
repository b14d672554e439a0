/*
 * Builds a "function" XML node that carries a name and an ordered list of message children. The
 * addMessage overloads collect messages in a lazily created list, wrapping primitive values in
 * Message nodes. The messages are only attached, under the "messages" header, when
 * prepareToGenerate runs. Each Message node holds text content, optionally with a "name" property,
 * or a nested XML child.
 */
package biz.lanrevik.apia.xml.ajax;

import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import java.util.ArrayList;
import java.util.Collection;

public class AjaxFunction extends Xml {
    private static final String TAG_NAME = "function";
    
    private static final String PRP_NAME = "name";
    
    public static final String PRP_MESSAGES = "messages";
    
    private String name;
    
    /**
     * Stays null until the first addMessage call, which is why every reader checks it through
     * CollectionUtil.notEmpty.
     */
    private Collection<Message> messages;
    
    public AjaxFunction(String name) {
        super(TAG_NAME);
        this.name = name;
    }

    @Override
    public void prepareToGenerate() {
        addProperty(PRP_NAME, name);
        // The name property is added first, then each message in insertion order.
        if(CollectionUtil.notEmpty(messages)) for(Message message: messages) addChild(PRP_MESSAGES, message);
    }
    
    public void addMessage(Message message){
        if(messages == null) messages = new ArrayList<Message>();
        
        messages.add(message);
    }
    
    /**
     * Does nothing when the list was never created, so calling it before any addMessage is
     * harmless.
     */
    public void clearMessages(){
        if(CollectionUtil.notEmpty(messages)) messages.clear();
    }

    public void addMessage(String message) {
        addMessage(new Message(message));
    }

    public void addMessage(boolean value) {
        addMessage(new Message(value));
    }

    /**
     * Converted to a string first because Message has no single-argument long constructor; a raw
     * long would otherwise be widened to a floating-point constructor.
     */
    public void addMessage(long value) {
        addMessage(new Message(Long.toString(value)));
    }

    public void addMessage(double value) {
        addMessage(new Message(value));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Every Message constructor fixes the content, the name or the child at creation, because the
     * class declares no setters of its own.
     */
    public static class Message extends Xml {
        private final static String TAG_NAME = "message";
        
        private static final String PRP_NAME = "name";
        
        public Message(String content){
            super(TAG_NAME);
            
            setContent(content);
        }
        
        public Message(boolean value){
            super(TAG_NAME);
            
            setContent(Boolean.toString(value));
        }
        
        public Message(double value){
            super(TAG_NAME);
            
            setContent(Double.toString(value));
        }
        
        public Message(float value){
            super(TAG_NAME);
            
            setContent(Float.toString(value));
        }
        
        public Message(String name, String content){
            super(TAG_NAME);
            
            addProperty(PRP_NAME, name);
            setContent(content);
        }
        
        /**
         * contentAsXml is passed straight to setContentAsXml; what that changes in the output is
         * decided by the parent class.
         */
        public Message(String name, String content, boolean contentAsXml){
            super(TAG_NAME);
            
            addProperty(PRP_NAME, name);
            setContent(content);
            setContentAsXml(contentAsXml);
        }
        
        public Message(String name, boolean value){
            super(TAG_NAME);
            
            addProperty(PRP_NAME, name);
            setContent(Boolean.toString(value));
        }
        
        public Message(String name, double value){
            super(TAG_NAME);
            
            addProperty(PRP_NAME, name);
            setContent(Double.toString(value));
        }
        
        public Message(String name, float value){
            super(TAG_NAME);
            
            addProperty(PRP_NAME, name);
            setContent(Float.toString(value));
        }
        
        public Message(String name, long value){
            super(TAG_NAME);
            
            addProperty(PRP_NAME, name);
            setContent(Long.toString(value));
        }
        
        /**
         * Puts the given node in as a headerless child instead of setting text content.
         */
        public Message(String name, BaseXml xml){
            super(TAG_NAME);
            
            addProperty(PRP_NAME, name);
            addChild(null, xml);
        }
    }
}
