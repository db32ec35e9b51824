/*
 * Wires the inland order page's controller to its bridge managers. initManagers takes the shared
 * argument bundle and pulls the hybrid, RN and member managers out of it by key.
 * createPageController then builds either a MemberRightsHandler or a PackageOrderPresenter, passes
 * it that same bundle, and registers it as the data provider of the matching managers.
 * initManagers must run first: until then the bundle is a fresh, empty one and all three managers
 * are null, so every manager binding step is skipped.
 */
package ctrip.android.flight.xproduct.inland.orderpage.bridge2;

import android.support.annotation.NonNull;

import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightXArgumentBundle;
import ctrip.android.flight.xproduct.inland.orderpage.log.LogInterface;
import ctrip.android.flight.xproduct.inland.orderpage.manager.FlightInlandHybridManager;
import ctrip.android.flight.xproduct.inland.orderpage.manager.FlightInlandRnXManager;
import ctrip.android.flight.xproduct.inland.orderpage.manager.MemberPageRnBridge;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责对象组装互连装配的类
 */

public class InlandPageControllerFactory {
    /**
     * Starts as an empty bundle, so a controller created before initManagers still gets a non-null
     * bundle.
     */
    private FlightXArgumentBundle argumentBundle = new FlightXArgumentBundle();

    private FlightInlandHybridManager hybridManager;
    private FlightInlandRnXManager rnXManager;
    private MemberPageRnBridge memberManager;

    public void initManagers(@NonNull FlightXArgumentBundle argumentBundle) {
        this.argumentBundle = argumentBundle;
        // Each cast throws ClassCastException if its key holds another type. The RN manager is
        // read under "rnManager", the same key InlandXProductPresenter.initArguments uses.
        this.hybridManager = (FlightInlandHybridManager) argumentBundle.getArgument("hybridManager");
        this.rnXManager = (FlightInlandRnXManager) argumentBundle.getArgument("rnManager");
        this.memberManager = (MemberPageRnBridge) argumentBundle.getArgument("memberManager");
    }

    /**
     * 创建处理主要逻辑的对象,可能是handler,presenter等
     *
     * @return handler/presenter
     */
    public BaseOrderPageInteractive createPageController(boolean isMemberPage) {
        BaseOrderPageInteractive controller;
        if (isMemberPage) {
            controller = new MemberRightsHandler();
        } else {
            controller = new PackageOrderPresenter();
        }
        // The controller gets its arguments before any manager is pointed at it, so its own fields
        // are set by the time a manager calls back into it.
        controller.initArguments(argumentBundle);

        // 将处理对象设为控制管理者responder
        if (controller instanceof PackageOrderPresenter) {
            bindHybridManager((PackageOrderPresenter) controller);
        } else if (controller instanceof MemberRightsHandler) {
            // MemberRightsHandler is passed as an InlandXProductPresenter, so it must be a
            // subclass of it. bindRnXManager casts it back to MemberRightsHandler for the member
            // manager.
            bindRnXManager((InlandXProductPresenter) controller);
        }

        return controller;
    }

    private void bindHybridManager(PackageOrderPresenter presenter) {
        if (hybridManager != null) {
            hybridManager.bindArguments(argumentBundle);
            hybridManager.setDataProvider(presenter);
            // Native methods are registered only after the bundle and data provider are set, so a
            // call arriving through them finds the presenter in place.
            hybridManager.registerNativeMethods();
        }
    }

    private void bindRnXManager(InlandXProductPresenter presenter) {
        // The coordinator is built even when rnXManager is null, but it is only handed on when
        // rnXManager exists.
        LogInterface logInterface = createCoordinator();
        if (rnXManager != null) {
            rnXManager.readArguments(argumentBundle);
            rnXManager.setDataProvider(presenter);
            rnXManager.setNativeBridge(logInterface);
        }
        if (memberManager != null) {
            memberManager.bindArguments(argumentBundle);
            memberManager.setMemberPresenter((MemberRightsHandler) presenter);
        }
    }

    private LogInterface createCoordinator() {

        PackageInterceptorChain chain = new PackageInterceptorChain();
        InlandRnEventSender packageOperations = new InlandRnEventSender(rnXManager, memberManager);
        chain.setPackageOperations(packageOperations);

        // 日志过滤器
        List<ctrip.android.flight.xproduct.inland.orderpage.log.LogInterceptor> interceptors = new ArrayList<>();
        // The list's element type is the fully qualified log-package interceptor. The unqualified
        // LogInterceptor here resolves to the class in this package. Interceptors are kept in the
        // order they are added: the log one first, then the timestamp one.
        interceptors.add(new LogInterceptor(rnXManager));
        interceptors.add(new TimeStampInterceptor(rnXManager));

        chain.setInterceptors(interceptors);
        LogInterface coordinator = chain.buildOperations();
        return coordinator;
    }
}
