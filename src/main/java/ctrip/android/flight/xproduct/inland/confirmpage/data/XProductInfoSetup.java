/*
 * Applies an x product setting response to the confirm page. It first sets confirmCache.isXValid
 * from whether the response holds any price item or package detail. It then hands the response and
 * both cache beans to a ConfirmPageDataAdapter bound to the confirm cache's x model. Nothing
 * happens unless the response and both caches are non-null.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.data;

import ctrip.android.flight.business.common.FlightXProductSetingV2Response;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPageItemInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPagePriceItemInfomationModel;
import ctrip.android.flight.business.inland.model.FlightInlandNewPackageDetailInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageNewInformationModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXServiceDataInterface;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.inland.bean.FlightOrderConfirmCacheBean;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmXModel;

/**
 * Deal with x product model setting: marks whether x product is valid, and sets x product info to
 * the x product confirm model.
 */
public class XProductInfoSetup implements FlightInlandXServiceDataInterface {

    FlightXProductSetingV2Response setting;
    FlightDetailBaseCacheBean detailCache;
    FlightOrderConfirmCacheBean confirmCache;

    public XProductInfoSetup(FlightXProductSetingV2Response response, FlightDetailBaseCacheBean detailBaseCacheBean, FlightOrderConfirmCacheBean orderConfirmCacheBean) {
        setting = response;
        detailCache = detailBaseCacheBean;
        confirmCache = orderConfirmCacheBean;
    }

    @Override
    public void setupXProductInfo() {
        if (setting != null && detailCache != null && confirmCache != null) {
            // Validity is written before the adapter fills the model, so the flag is already set
            // when the adapter runs.
            markXValidity();

            buildConfirmPage();
        }
    }

    /**
     * When insurance is empty and package is empty, mark x product invalid. Otherwise mark x as valid
     */
    private void markXValidity() {
        boolean isXValid;

        // insurance empty
        int insuranceNum = 0;
        // Counts non-null price items across all setting items, skipping null setting items and
        // null price entries. For example, two items holding one and two price entries plus a null
        // item give 3.
        for (FlightXProductConfirmPageItemInformationModel itemModel : setting.flightXProductSetingList) {
            if (itemModel == null) {
                continue;
            }
            for (FlightXProductConfirmPagePriceItemInfomationModel priceItemModel : itemModel.xProductPriceList) {
                if (priceItemModel == null) {
                    continue;
                }
                insuranceNum++;
            }
        }

        // Package details are counted only when there are no price items, so a single price item
        // makes x valid without scanning packages.
        if (insuranceNum > 0) {
            isXValid = true;
        } else {
            // package empty
            int packageNum = 0;
            for (FlightInlandPackageNewInformationModel packageModel : setting.packageNewList) {
                if (packageModel == null) {
                    continue;
                }
                for (FlightInlandNewPackageDetailInformationModel packageDetailModel : packageModel.packageDetailInfoList) {
                    if (packageDetailModel == null) {
                        continue;
                    }
                    packageNum++;
                }
            }
            // With no price items and one package whose detail list holds only a null, packageNum
            // stays 0 and x is marked invalid.
            isXValid = packageNum > 0;
        }

        confirmCache.isXValid = isXValid;
    }

    /**
     * Set x product data to confirm model.
     */
    private void buildConfirmPage() {
        ConfirmPageDataAdapter adapter = new ConfirmPageDataAdapter();
        // The cast expects xModel to be a FlightInlandConfirmXModel; any other non-null type
        // throws ClassCastException here.
        adapter.setConfirmModel((FlightInlandConfirmXModel)confirmCache.xModel);

        adapter.fillConfirmModel(setting, detailCache, confirmCache);
    }
}
