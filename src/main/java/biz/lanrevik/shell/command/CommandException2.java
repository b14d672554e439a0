/*
 * Shell-command failure type, a DogmaException subclass whose constructors pass a message or a
 * cause straight to it.
 */
package biz.lanrevik.shell.command;

import com.talvalor.DogmaException;

public class CommandException2 extends DogmaException {


    private static final long serialVersionUID = -3260734708422315829L;


    public CommandException2() {
        super();
    }


    public CommandException2(String msg) {
        super(msg);
    }


    public CommandException2(Throwable ex) {
        super(ex);
    }


}
