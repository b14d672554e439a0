/*
 * Class loader for instruction components whose parent defaults to the system class loader and
 * whose addURL is public, so jars can be added after construction. findClass, reached only after
 * the parent fails, first asks the context loader a new Thread inherits from the calling thread,
 * then searches its own URLs.
 */
package biz.lanrevik.apia.framework.command.engine.loader;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Date;

public class LoaderInstructionComponent extends URLClassLoader {

    private Date dateCreated = new Date();

    public LoaderInstructionComponent() {
        this(new URL[0]);
    }

    public LoaderInstructionComponent(URL[] urls) {
        this(urls, ClassLoader.getSystemClassLoader());
    }

    public LoaderInstructionComponent(ClassLoader parent) {
        this(new URL[0], parent);
    }

    public LoaderInstructionComponent(URL[] urls, ClassLoader parent) {
        super(urls, parent);
    }

    @Override
    public void addURL(URL url) {
        super.addURL(url);
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        try {
            return (new Thread()).getContextClassLoader().loadClass(name);
        } catch (Exception e) {
            return super.findClass(name);
        }
    }

    public Date getDateCreated() {
        return dateCreated;
    }
}
