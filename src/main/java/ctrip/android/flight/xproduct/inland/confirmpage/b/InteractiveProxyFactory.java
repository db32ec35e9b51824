/*
 * Wraps a freshly initialized ConfirmPageInteractor in a JDK dynamic proxy that exposes only the
 * confirm page interactive interface. setParams must be called before createProxy, because its
 * arguments go straight to initialize.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.b;

import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXConfirmPageInteractiveInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class InteractiveProxyFactory {
    private Object[] params;

    public void setParams(Object... paramList) {
        this.params = paramList;
    }

    public FlightInlandXConfirmPageInteractiveInterface createProxy() {
        ConfirmPageInteractor interactor = new ConfirmPageInteractor();
        // If setParams was never called, params is null and initialize fails when it indexes the
        // array.
        interactor.initialize(params);
        return (FlightInlandXConfirmPageInteractiveInterface) new ProxyHandler().bind(interactor);
    }

    // Dynamic proxy that forwards every interface call to the wrapped interactor.
    private class ProxyHandler implements InvocationHandler {
        private Object target;

        public Object bind(Object realObj) {
            this.target = realObj;
            return Proxy.newProxyInstance(realObj.getClass().getClassLoader(),
                    new Class[] {FlightInlandXConfirmPageInteractiveInterface.class}, this);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // The empty hooks around the call run on each method call made through the proxy.
            beforeInvoke();
            Object result;
            try {
                result = method.invoke(target, args);
            } catch (InvocationTargetException e) {
                // Rethrows the interactor's own exception, so callers never see the reflection
                // wrapper.
                throw e.getCause();
            }
            afterInvoke();
            return result;
        }

        private void beforeInvoke() {

        }

        private void afterInvoke() {

        }
    }
}
