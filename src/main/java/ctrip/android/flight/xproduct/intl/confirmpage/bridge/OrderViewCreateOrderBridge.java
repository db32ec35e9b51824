/*
 * Fills the X-product part of an international modify-order request, starting from an existing
 * order view. parseXModifyOrderInfo copies four lists from the order view's original create
 * request, then appends the lists parsed from the confirm page's xModel. It also overrides the
 * contact email when xModel has a non-empty one. The other interface methods have no body. Unlike
 * ConfirmCreateOrderBridge, this bridge has no full or partial mode, no hotel handling and no
 * logging.
 */
package ctrip.android.flight.xproduct.intl.confirmpage.bridge;

import ctrip.android.flight.business.common.FlightXProductSetingV2Request;
import ctrip.android.flight.business.global.IntlFlightOrderCreateRequest;
import ctrip.android.flight.business.global.model.FlightBasicPackageSettingModel;
import ctrip.android.flight.business.global.model.FlightCreatOrderExtendInformationModel;
import ctrip.android.flight.business.global.model.FlightIntlPackageUnselectInformationModel;
import ctrip.android.flight.business.global.model.FlightIntlSaveAddValuePurchaseInfoModel;
import ctrip.android.flight.business.global.model.FlightIntlValetDriverInformationModel;
import ctrip.android.flight.business.global.model.FlightPackageSettingModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXCreateOrderInterface;
import ctrip.android.flight.order.intl.bean.FlightIntlOrderConfirmCacheBean;
import ctrip.android.flight.order.intl.model.FlightIntlOrderViewModel;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlConfirmXModel;
import ctrip.business.CtripBusinessBean;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class OrderViewCreateOrderBridge implements FlightIntlXCreateOrderInterface {

    private FlightIntlOrderViewModel orderViewModel;

    private FlightIntlOrderConfirmCacheBean confirmCacheBean;

    /**
     * Set only when the cached xModel is a FlightIntlConfirmXModel. Otherwise it stays null, every
     * helper returns null, and only the order-view lists reach the request.
     */
    private FlightIntlConfirmXModel xModel;

    public OrderViewCreateOrderBridge(FlightIntlOrderViewModel orderViewModel, FlightIntlOrderConfirmCacheBean confirmCacheBean) {
        this.orderViewModel = orderViewModel;
        this.confirmCacheBean = confirmCacheBean;
        if (this.confirmCacheBean != null
                && this.confirmCacheBean.xModel != null
                && this.confirmCacheBean.xModel instanceof FlightIntlConfirmXModel) {
            xModel = (FlightIntlConfirmXModel) this.confirmCacheBean.xModel;
        }
    }

    @Override
    public void parseXCreateOrderInfo(IntlFlightOrderCreateRequest requestModel) {

    }

    @Override
    public void parseXProductSettingInfo(FlightXProductSetingV2Request requestModel) {

    }

    @Override
    public void parseXCouponInfo(CtripBusinessBean businessModel) {

    }

    @Override
    public void parseXModifyOrderInfo(IntlFlightOrderCreateRequest requestModel) {
        // The request, the order view and the confirm cache bean must be non-null; xModel itself
        // is optional here.
        if (requestModel != null && orderViewModel != null && confirmCacheBean != null) {
            // The order-view lists are appended first, so in each list they come before xModel
            // entries. For example, two packages from the order view plus one parsed package leave
            // three entries in that order. Valet drivers and unselected packages are not copied
            // from the order view; only xModel supplies them.
            requestModel.packageList.addAll(orderViewModel.createOrderRequest.packageList);
            requestModel.packageSettingList.addAll(orderViewModel.createOrderRequest.packageSettingList);
            requestModel.addValuePurchaseList.addAll(orderViewModel.createOrderRequest.addValuePurchaseList);
            requestModel.extendInfoList.addAll(orderViewModel.createOrderRequest.extendInfoList);
            //填充X新增的商品
            ArrayList<FlightIntlValetDriverInformationModel> valetDriverInforList = parseValetDriverList();
            if (valetDriverInforList != null) {
                requestModel.valetDriverInforList.addAll(valetDriverInforList);
            }
            ArrayList<FlightBasicPackageSettingModel> packageList = parsePackageList();
            if (packageList != null) {
                requestModel.packageList.addAll(packageList);
            }
            ArrayList<FlightPackageSettingModel> packageSettingList = parsePackageSettingList();
            if (packageSettingList != null) {
                requestModel.packageSettingList.addAll(packageSettingList);
            }
            ArrayList<FlightIntlSaveAddValuePurchaseInfoModel> addValuePurchaseList = parseAddValuePurchaseList();
            if (addValuePurchaseList != null) {
                requestModel.addValuePurchaseList.addAll(addValuePurchaseList);
            }
            ArrayList<FlightIntlPackageUnselectInformationModel> packageUnselectList = parsePackageUnselectList();
            if (packageUnselectList != null) {
                requestModel.packageUnselectList.addAll(packageUnselectList);
            }
            ArrayList<FlightCreatOrderExtendInformationModel> extendInfoList = parseExtendInfoList();
            if (extendInfoList != null) {
                requestModel.extendInfoList.addAll(extendInfoList);
            }
            // The email is replaced only by a non-empty xModel value. A null or empty value keeps
            // whatever the request already holds.
            if (xModel != null && StringUtil.isNotEmpty(xModel.mEmail)) {
                requestModel.contactInfoModel.email = xModel.mEmail;
            }
        }
    }

    /**
     * Same conversions as in ConfirmCreateOrderBridge, but no before/after log maps are kept. Each
     * helper returns null when xModel is null.
     */
    private ArrayList<FlightIntlValetDriverInformationModel> parseValetDriverList() {
        if (xModel == null) {
            return null;
        }
        return FlightJsonParser.parseCollection(xModel.mValetDriverInforList.getJSONArray(), ArrayList.class, FlightIntlValetDriverInformationModel.class);
    }

    private ArrayList<FlightBasicPackageSettingModel> parsePackageList() {
        if (xModel == null) {
            return null;
        }
        return FlightJsonParser.parseCollection(xModel.mPackageList.getJSONArray(), ArrayList.class, FlightBasicPackageSettingModel.class);
    }

    private ArrayList<FlightPackageSettingModel> parsePackageSettingList() {
        if (xModel == null) {
            return null;
        }
        return FlightJsonParser.parseCollection(xModel.mPackageSettingList.getJSONArray(), ArrayList.class, FlightPackageSettingModel.class);
    }

    private ArrayList<FlightIntlSaveAddValuePurchaseInfoModel> parseAddValuePurchaseList() {
        if (xModel == null) {
            return null;
        }
        return FlightJsonParser.parseCollection(xModel.mAddValuePurchaseList.getJSONArray(), ArrayList.class, FlightIntlSaveAddValuePurchaseInfoModel.class);
    }

    private ArrayList<FlightIntlPackageUnselectInformationModel> parsePackageUnselectList() {
        if (xModel == null) {
            return null;
        }
        return FlightJsonParser.parseCollection(xModel.mPackageUnSelectList.getJSONArray(), ArrayList.class, FlightIntlPackageUnselectInformationModel.class);
    }

    private ArrayList<FlightCreatOrderExtendInformationModel> parseExtendInfoList() {
        if (xModel == null) {
            return null;
        }
        return FlightJsonParser.parseCollection(xModel.mExtendInfoList.getJSONArray(), ArrayList.class,
                FlightCreatOrderExtendInformationModel.class);
    }
}
