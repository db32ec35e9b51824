// Stand-in for the app's common business helper.
package ctrip.android.flight.order.common.util;

import ctrip.android.flight.order.inland.model.FlightOrderViewModel;
import ctrip.android.flight.viewmodel.FlightOperationCodeEnum;

import java.util.List;

public class FlightCommonBizUtil {
    /** Whether the package type is one of the types (as strings) that need an invoice. */
    public static boolean ispackageTypeNeedInvoice(int packageType, List<String> needInvoiceTypes) {
        return needInvoiceTypes != null && needInvoiceTypes.contains(String.valueOf(packageType));
    }

    /**
     * Whether the invoice of a package type can go with the delivery type: the package's setting lists the
     * delivery types it takes; a package type without a setting takes any.
     */
    public static boolean isPackageDispatchCompatible(int packageType, int dispatchType, List<?> packageSettings) {
        if (packageSettings != null) {
            for (Object item : packageSettings) {
                FlightOrderViewModel.DispatchPackageSettingModel setting = (FlightOrderViewModel.DispatchPackageSettingModel) item;
                if (setting.packageType == packageType) {
                    return setting.dispatchTypeList.contains(dispatchType);
                }
            }
        }
        return true;
    }

    /** What the inland page does on a failed pay, by the pay page's request code. */
    public static FlightOperationCodeEnum getFlightOperationCode4InlandPayment(int requestCode) {
        for (FlightOperationCodeEnum code : FlightOperationCodeEnum.values()) {
            if (code.getValue() == requestCode) {
                return code;
            }
        }
        return FlightOperationCodeEnum.none;
    }

    /** Whether the intl baggage add-on (type 999) is one of the types that need an invoice. */
    public static boolean isIntlBaggageNeedInvoice(List<String> needInvoiceTypes) {
        return ispackageTypeNeedInvoice(999, needInvoiceTypes);
    }
}
