/*
 * Builds the confirm-page interactive and hands callers a dynamic proxy for it instead of the
 * object itself. setArgs must run before createInteractive, because init indexes into the stored
 * array and fails on null or a short array. Each interface call goes through invoke, which runs
 * the before and after hooks around the real method.
 */
package ctrip.android.flight.xproduct.intl.confirmpage.interactive;

import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXConfirmPageInteractiveInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

// 通过动态代理包装确认页交互实现
public class InteractiveProxyFactory {

    private Object[] args;

    public void setArgs(Object... args) {
        this.args = args;
    }

    public FlightIntlXConfirmPageInteractiveInterface createInteractive() {
        ConfirmPageInteractive confirmPageInteractive = new ConfirmPageInteractive();
        confirmPageInteractive.init(args);
        // The proxy implements only the interface, so it cannot be cast back to
        // ConfirmPageInteractive.
        return (FlightIntlXConfirmPageInteractiveInterface) new ProxyHandler().newProxy(confirmPageInteractive);
    }

    private class ProxyHandler implements InvocationHandler {

        private Object target;

        /**
         * Uses the target's class loader and exposes exactly one interface. equals, hashCode and
         * toString calls are also routed through invoke.
         */
        public Object newProxy(Object target) {
            this.target = target;
            return Proxy.newProxyInstance(target.getClass().getClassLoader(), new Class[] {FlightIntlXConfirmPageInteractiveInterface.class}, this);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            beforeInvoke();
            // An exception from the target is unwrapped from InvocationTargetException and
            // rethrown, and afterInvoke is then skipped.
            Object result;
            try {
                result = method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            afterInvoke();
            return result;
        }

        /**
         * Empty hook bodies, so a call through the proxy behaves like a direct call.
         */
        private void beforeInvoke() {

        }

        private void afterInvoke() {

        }
    }
}
