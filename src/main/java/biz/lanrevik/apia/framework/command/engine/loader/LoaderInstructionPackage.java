/*
 * Same lookup order as the component loader, but the default parent is the calling thread's
 * context class loader, taken from a newly created Thread that inherits it. close discards any
 * exception, so callers can release the loader's URLs without handling IOException.
 */
package biz.lanrevik.apia.framework.command.engine.loader;

import java.net.URL;
import java.net.URLClassLoader;

public class LoaderInstructionPackage extends URLClassLoader {

    public LoaderInstructionPackage() {
        this(new URL[0]);
    }

    public LoaderInstructionPackage(URL[] urls) {
        this(urls, new Thread().getContextClassLoader());
    }

    public LoaderInstructionPackage(ClassLoader parent) {
        this(new URL[0], parent);
    }

    public LoaderInstructionPackage(URL[] urls, ClassLoader parent) {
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

    @Override
    public void close() {
        try {
            super.close();
        } catch (Exception e) {
            
        }
    }
}
