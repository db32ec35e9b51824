// Stand-in for the service (server side): each request type is answered by a handler that reads
// the request's fields against a small table in stubs/; a handler throws ServiceError to refuse.
package ctrip.business.sotp;

import ctrip.business.CtripBusinessBean;

import java.util.HashMap;
import java.util.Map;

public class ServiceTable {

    public interface Handler<T extends CtripBusinessBean> {
        CtripBusinessBean answer(T request) throws ServiceError;
    }

    public static class ServiceError extends Exception {
        /** The service's error code, 0 when it gives none. */
        public final int errorCode;

        public ServiceError(String errorInfo) {
            this(errorInfo, 0);
        }

        public ServiceError(String errorInfo, int errorCode) {
            super(errorInfo);
            this.errorCode = errorCode;
        }
    }

    private static final Map<Class<?>, Handler<?>> handlers = new HashMap<>();

    static {
        FlightUseCarServiceTable.register();
        FlightCouponServiceTable.register();
        FlightOrderServiceTable.register();
    }

    public static <T extends CtripBusinessBean> void register(Class<T> requestType, Handler<T> handler) {
        handlers.put(requestType, handler);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static CtripBusinessBean answer(CtripBusinessBean request) throws ServiceError {
        Handler handler = request == null ? null : handlers.get(request.getClass());
        if (handler == null) {
            throw new ServiceError("no service for " + (request == null ? "null" : request.getClass().getSimpleName()));
        }
        return handler.answer(request);
    }
}
