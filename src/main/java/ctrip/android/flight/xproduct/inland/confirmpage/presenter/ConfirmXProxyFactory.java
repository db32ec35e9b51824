/*
 * Creates a ConfirmPageView as a JDK dynamic proxy that forwards every call to its own
 * ConfirmXPresenter. setArgs must run before createProxy, because the presenter's init reads the
 * cache bean and the fragment from the first two arguments. Each createProxy call builds and
 * initialises a new presenter.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.presenter;

import ctrip.android.flight.xproduct.inland.confirmpage.contract.ConfirmPageView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * ConfirmXPresenter代理类
 *
 */

public class ConfirmXProxyFactory {
    private Object[] args;

    public void setArgs(Object... args) {
        this.args = args;
    }

    public ConfirmPageView createProxy() {
        ConfirmXPresenter proxyTarget = new ConfirmXPresenter();
        proxyTarget.init(args);
        ProxyHandler handler = new ProxyHandler();
        return (ConfirmPageView) handler.bind(proxyTarget);
    }

    private class ProxyHandler implements InvocationHandler {

        private Object target;

        public Object bind(Object target) {
            this.target = target;
            // The proxy implements only ConfirmPageView, so it can be cast only to that interface.
            // Every call on it passes through invoke, with the before and after hooks around it.
            return Proxy.newProxyInstance(target.getClass().getClassLoader(), new Class[]{ConfirmPageView.class}, this);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            beforeInvoke();
            // A presenter exception is unwrapped and rethrown, and afterInvoke is then skipped.
            Object result;
            try {
                result = method.invoke(target, args);
            } catch (InvocationTargetException e) {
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
