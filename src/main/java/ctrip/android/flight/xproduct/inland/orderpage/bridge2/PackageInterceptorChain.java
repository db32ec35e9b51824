/*
 * Wraps a LogInterface target in a stack of dynamic proxies, one per LogInterceptor, so that every
 * interface call passes through each interceptor's beforeInvoke and afterInvoke around the real
 * call. Set the target with setPackageOperations and the list with setInterceptors, then call
 * buildOperations. Each interceptor wraps the result of the one before it, so the last interceptor
 * in the list is the outermost proxy and its beforeInvoke runs first.
 */
package ctrip.android.flight.xproduct.inland.orderpage.bridge2;

import ctrip.android.flight.xproduct.inland.orderpage.log.LogInterceptor;
import ctrip.android.flight.xproduct.inland.orderpage.log.LogInterface;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建Filter链的工具类
 */
public class PackageInterceptorChain {
    private LogInterface packageOperations;
    private List<LogInterceptor> interceptors;

    public PackageInterceptorChain() {
        interceptors = new ArrayList<>();
    }

    public void setPackageOperations(LogInterface packageOperations) {
        this.packageOperations = packageOperations;
    }

    public void setInterceptors(List<LogInterceptor> interceptors) {
        this.interceptors = interceptors;
    }

    /**
     * 获取依次套上所有拦截器的代理实例
     * @return 包装后的实例
     */
    public LogInterface buildOperations() {
        // Each call re-wraps the current packageOperations in place, so calling this twice nests
        // the interceptors a second time. A null or empty list returns the target unwrapped.
        if (interceptors != null && interceptors.size() > 0) {
            for (LogInterceptor interceptor : interceptors) {
                addInterceptor(interceptor);
            }
        }
        return packageOperations;
    }

    private void addInterceptor(LogInterceptor interceptor) {
        ProxyHandler handler = new ProxyHandler();
        // packageOperations must be set before building, because createProxy reads
        // target.getClass() and a null target fails there.
        packageOperations = (LogInterface) handler.createProxy(packageOperations, interceptor);
    }

    private static class ProxyHandler implements InvocationHandler {
        private LogInterface target;
        private LogInterceptor interceptor;

        public ProxyHandler() {
        }

        public Object createProxy(LogInterface target, LogInterceptor interceptor) {
            this.target = target;
            this.interceptor = interceptor;
            // The proxy implements only LogInterface, so callers can cast the result to that
            // interface and to no concrete class.
            return Proxy.newProxyInstance(target.getClass().getClassLoader(), new Class[]{LogInterface.class}, this);
        }

        /**
         * When beforeInvoke returns false, neither the target nor afterInvoke runs and null is
         * returned. An exception from the target is unwrapped from InvocationTargetException and
         * rethrown, and afterInvoke is skipped. equals, hashCode and toString also pass through here.
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

            Object ret = null;

            if (interceptor.beforeInvoke(method, args)) {
                try {
                    ret = method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                interceptor.afterInvoke(method, args, ret);
            }

            return ret;
        }
    }
}
