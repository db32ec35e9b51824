/*
 * Builds the confirm-page interactive proxies by passing all caller arguments into a new factory
 * and then asking that factory to create the proxy.
 */
package ctrip.android.flight.xproduct.common.bus;

import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXConfirmPageInteractiveInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXConfirmPageInteractiveInterface;
import ctrip.android.flight.xproduct.intl.confirmpage.interactive.InteractiveProxyFactory;

public class FlightXProductProcessor {
    public FlightIntlXConfirmPageInteractiveInterface getIntlConfirmPageProxy(Object... object) {
        InteractiveProxyFactory factory = new InteractiveProxyFactory();
        factory.setArgs(object);
        return factory.createInteractive();
    }

    /**
     * The inland path uses a different factory class, calling setParams before createProxy, so the
     * arguments are in place when the proxy is built.
     */
    public FlightInlandXConfirmPageInteractiveInterface getInlandConfirmPageProxy(Object... object) {
        ctrip.android.flight.xproduct.inland.confirmpage.b.InteractiveProxyFactory factory = new ctrip.android.flight.xproduct.inland.confirmpage.b.InteractiveProxyFactory();
        factory.setParams(object);
        return factory.createProxy();
    }
}
