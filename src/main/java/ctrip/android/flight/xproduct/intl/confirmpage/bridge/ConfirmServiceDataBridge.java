/*
 * Applies an X-product setting response to the international confirm page. setupXProductInfo first
 * checks that the response and both cache beans are non-null. It then decides whether the response
 * offers any X product and stores that in confirmCacheBean.isXValid. Finally it passes the
 * response and both beans to a new ConfirmPageDataBridge, which fills the confirm page's xModel.
 * isXValid is therefore already set when fillXModel runs.
 */
package ctrip.android.flight.xproduct.intl.confirmpage.bridge;

import ctrip.android.flight.business.common.FlightXProductSetingV2Response;
import ctrip.android.flight.business.common.model.FlightRecommendHotelInformationModel;
import ctrip.android.flight.business.common.model.FlightRecommendHotelRoomInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPageItemInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPagePriceItemInfomationModel;
import ctrip.android.flight.business.global.model.FlightCarShipSalePolicyInformationModel;
import ctrip.android.flight.business.global.model.FlightMultPriceAddValueInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandNewPackageDetailInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageNewInformationModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXServiceDataInterface;
import ctrip.android.flight.order.intl.bean.FlightIntlOrderConfirmCacheBean;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.xproduct.intl.confirmpage.model.FlightIntlConfirmXModel;

public class ConfirmServiceDataBridge implements FlightIntlXServiceDataInterface {

    private FlightXProductSetingV2Response productSetting;

    private FlightIntlOrderConfirmCacheBean confirmCacheBean;

    private IntFlightOrderCacheBean orderCacheBean;

    /**
     * Only stores the references. Null inputs are checked later, in setupXProductInfo, which then
     * does nothing.
     */
    public ConfirmServiceDataBridge(FlightXProductSetingV2Response productSetting, IntFlightOrderCacheBean orderCacheBean, FlightIntlOrderConfirmCacheBean confirmCacheBean) {
        this.productSetting = productSetting;
        this.orderCacheBean = orderCacheBean;
        this.confirmCacheBean = confirmCacheBean;
    }

    @Override
    public void setupXProductInfo() {
        if (productSetting == null || orderCacheBean == null || confirmCacheBean == null) {
            return;
        }
        computeXValid();
        applyXProductInfo();
    }

    /**
     * X是否有商品
     */
    private void computeXValid() {
        // The result is true as soon as one category has a non-null entry. Categories are checked
        // in this order: price items, new-package details, multi-price packages, car/ship sale
        // policies, hotel rooms. A category is scanned only when all earlier ones counted zero.
        // For example, with no price items and one new package holding two non-null details,
        // newPkgCount is 2, the result is true, and the last three categories are never visited.
        int priceCount = 0;
        // The for-each loops require every list in the response, and carShipInfoModel, to be
        // non-null.
        for (FlightXProductConfirmPageItemInformationModel productItem : productSetting.flightXProductSetingList) {
            if (productItem != null) {
                // Only non-null price items count, so a product item with an empty price list adds
                // nothing.
                for (FlightXProductConfirmPagePriceItemInfomationModel priceItem : productItem.xProductPriceList) {
                    if (priceItem != null) {
                        priceCount++;
                    }
                }
            }
        }
        boolean isXvalid = false;
        if (priceCount > 0) {
            isXvalid = true;
        } else {
            int newPkgCount = 0;
            for (FlightInlandPackageNewInformationModel packageInfo : productSetting.packageNewList) {
                // Null entries are skipped at both levels, so a list holding only nulls counts as
                // zero.
                if (packageInfo != null) {
                    for (FlightInlandNewPackageDetailInformationModel detailInfo : packageInfo.packageDetailInfoList) {
                        if (detailInfo != null) {
                            newPkgCount++;
                        }
                    }
                }
            }
            if (newPkgCount > 0) {
                isXvalid = true;
            } else {
                int multCount = 0;
                for (FlightMultPriceAddValueInformationModel multPrice : productSetting.multPricePackageList) {
                    if (multPrice != null) {
                        multCount++;
                    }
                }
                if (multCount > 0) {
                    isXvalid = true;
                } else {
                    int saleCount = 0;
                    // Reached only when the price, new-package and multi-price counts were all
                    // zero.
                    for (FlightCarShipSalePolicyInformationModel salePolicy : productSetting.carShipInfoModel.salePolicyInfoList) {
                        if (salePolicy != null) {
                            saleCount++;
                        }
                    }
                    if (saleCount > 0) {
                        isXvalid = true;
                    } else {
                        int roomCount = 0;
                        // Hotels count only through their non-null rooms; a hotel with an empty
                        // roomInfoList adds nothing.
                        for (FlightRecommendHotelInformationModel hotelInfo : productSetting.hotelInfoList) {
                            if (hotelInfo != null) {
                                for (FlightRecommendHotelRoomInformationModel roomInfo : hotelInfo.roomInfoList) {
                                    if (roomInfo != null) {
                                        roomCount++;
                                    }
                                }
                            }
                        }
                        if (roomCount > 0) {
                            isXvalid = true;
                        }
                    }
                }
            }
        }
        // Always assigned, so a true value from an earlier call is reset to false when nothing is
        // found.
        confirmCacheBean.isXValid = isXvalid;
    }

    /**
     * 赋值X商品信息
     */
    private void applyXProductInfo() {
        // A new bridge is created per call. setXModel is called only when the cached xModel is a
        // FlightIntlConfirmXModel; otherwise fillXModel runs without one being set.
        ConfirmPageDataBridge dataBridge = new ConfirmPageDataBridge();
        if (confirmCacheBean.xModel instanceof FlightIntlConfirmXModel) {
            dataBridge.setXModel((FlightIntlConfirmXModel) confirmCacheBean.xModel);
        }
        dataBridge.fillXModel(productSetting, orderCacheBean, confirmCacheBean);
    }
}
