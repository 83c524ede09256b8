/*
 * Forwards each call made on a dynamic proxy to a wrapped feature-flag holder, finding the target
 * method again by name and parameter types in the holder's class loader. Equality and hashing
 * defer to the holder, so handlers over equal holders compare equal.
 */
package app.featureflag;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.chromium.support_lib_boundary.FeatureFlagHolderBoundaryInterface;

public final class ReflectiveInvocationHandler implements InvocationHandler {
    public final FeatureFlagHolderBoundaryInterface delegate;

    public ReflectiveInvocationHandler(FeatureFlagHolderBoundaryInterface featureFlagHolderBoundaryInterface) {
        this.delegate = featureFlagHolderBoundaryInterface;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        return obj instanceof ReflectiveInvocationHandler ? delegate.equals(((ReflectiveInvocationHandler) obj).delegate) : delegate.equals(obj);
    }

    @Override
    public final int hashCode() {
        return this.delegate.hashCode();
    }

    // Calls the method of the same name on the delegate, resolved through the delegate's class loader
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        ClassLoader classLoader = delegate.getClass().getClassLoader();
        try {
            // forName with true runs the interface's static initialisation if needed;
            // getDeclaredMethod sees only methods declared on that interface itself, not inherited
            // ones.
            return Class.forName(method.getDeclaringClass().getName(), true, classLoader).getDeclaredMethod(method.getName(), method.getParameterTypes()).invoke(delegate, args);
        } catch (InvocationTargetException e) {
            // Rethrows what the delegate itself threw, so callers of the proxy see the original
            // exception.
            throw e.getTargetException();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Reflection failed for method " + method, e);
        }
    }
}
