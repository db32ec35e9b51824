/*
 * Fills the inland order confirm page's add-on data from the product setting response, the detail
 * cache and the order confirm cache. setupXProductInfo runs only when all three are present. It
 * first writes the isXValid flag into the order confirm cache, then passes the cache's xModel,
 * cast to FlightInlandConfirmXModel, and all three inputs to a new ConfirmPageDataHelper. That
 * cast requires the order confirm cache to hold that model type, or it throws ClassCastException.
 * The validity check looks at priced items first and falls back to package details only when no
 * priced item is found.
 */
package ctrip.android.flight.xproduct.inland.confirmpage.cache;

import ctrip.android.flight.business.common.FlightXProductSetingV2Response;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPageItemInformationModel;
import ctrip.android.flight.business.common.model.FlightXProductConfirmPagePriceItemInfomationModel;
import ctrip.android.flight.business.inland.model.FlightInlandNewPackageDetailInformationModel;
import ctrip.android.flight.business.inland.model.FlightInlandPackageNewInformationModel;
import ctrip.android.flight.order.inland.bean.FlightOrderConfirmCacheBean;
import ctrip.android.flight.order.inland.bean.FlightDetailBaseCacheBean;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.inland.FlightInlandXServiceDataInterface;
import ctrip.android.flight.xproduct.inland.confirmpage.model.FlightInlandConfirmXModel;

import java.util.ArrayList;

/*
   Classes that implement the interface FlightInlandXServiceDataInterface to process data
   处理国内订单填写页X产品数据
 */
public class FlightInlandConfirmXProductService implements FlightInlandXServiceDataInterface {
    FlightXProductSetingV2Response productSetting;
    FlightDetailBaseCacheBean cache;
    FlightOrderConfirmCacheBean orderConfirmCache;

    /**
     * Stores the three inputs as given; none is checked until setupXProductInfo runs.
     */
    public FlightInlandConfirmXProductService(FlightXProductSetingV2Response productSetting,
                                              FlightDetailBaseCacheBean cache,
                                              FlightOrderConfirmCacheBean orderConfirmCache) {
        this.productSetting = productSetting;
        this.cache = cache;
        this.orderConfirmCache = orderConfirmCache;
    }

    /**
     * 组装 X 产品数据
     */
    @Override
    public void setupXProductInfo() {
        // 检查数据是否可用
        if (productSetting == null || cache == null || orderConfirmCache == null) {
            // When any input is missing, isXValid keeps its previous value and nothing is filled.
            return;
        }
        // 更新 X 产品有效性标志
        updateXValidFlag();
        // 准备订单确认页面所需的 X 产品数据
        processXConfirmData();
    }

    /**
     * 更新 X 产品有效性标志
     */
    private void updateXValidFlag() {
        // 初始化有效标志为 false
        boolean isValid = false;
        // 初始化有效项计数器为 0
        int validItems = 0;
        // 遍历 productSetting 中的 flightXProductSetingList
        for (FlightXProductConfirmPageItemInformationModel itemModel : (ArrayList<FlightXProductConfirmPageItemInformationModel>) (ArrayList) productSetting.flightXProductSetingList) {
            // 检查 itemModel 是否存在且 xProductPriceList 中是否有可用项
            if (itemModel != null) {
                // Only non-null price entries count, so a setting item whose price list holds only
                // nulls adds nothing.
                for (FlightXProductConfirmPagePriceItemInfomationModel priceItemModel : (ArrayList<FlightXProductConfirmPagePriceItemInfomationModel>) (ArrayList) itemModel.xProductPriceList) {
                    if (priceItemModel != null) {
                        // 增加有效项计数器
                        validItems++;
                    }
                }
            }
        }
        // 如果有有效的 X 产品项
        if (validItems > 0) {
            // 设置有效标志为 true
            isValid = true;
        } else {
            // 统计 packageNewList 中的有效套餐项
            int packageItems = 0;
            // Reached only when no priced item was found. Example: two setting items with empty
            // price lists give 0, then one package with one non-null detail gives 1, so isXValid
            // becomes true. With no details either, it stays false.
            for (FlightInlandPackageNewInformationModel packageModel : (ArrayList<FlightInlandPackageNewInformationModel>) (ArrayList) productSetting.packageNewList) {
                if (packageModel != null) {
                    // Null packages and null details are skipped here as well.
                    for (FlightInlandNewPackageDetailInformationModel detailModel : (ArrayList<FlightInlandNewPackageDetailInformationModel>) (ArrayList) packageModel.packageDetailInfoList) {
                        if (detailModel != null) {
                            // 增加有效套餐项计数器
                            packageItems++;
                        }
                    }
                }
            }
            // 如果有有效的套餐项
            if (packageItems > 0) {
                // 设置有效标志为 true
                isValid = true;
            }
        }
        // 将 X 产品有效性标志存储在 订单确认 缓存中
        orderConfirmCache.isXValid = isValid;
    }


    /**
     * 准备订单确认页面所需的 X 产品数据
     */
    private void processXConfirmData() {
        // 创建确认页面数据助手对象，用于处理确认页面数据
        ConfirmPageDataHelper confirmPageDataHelper = new ConfirmPageDataHelper();
        // 设置确认页面模型
        confirmPageDataHelper.setConfirmModel((FlightInlandConfirmXModel) orderConfirmCache.xModel);
        // 将数据填充到确认页面模型中
        confirmPageDataHelper.fillConfirmModel(productSetting, cache, orderConfirmCache);

    }
}
