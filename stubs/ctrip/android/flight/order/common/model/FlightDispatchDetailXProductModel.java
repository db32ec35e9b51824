// Stand-in for the app's dispatch (invoice) row of an X product, made by its builder.
package ctrip.android.flight.order.common.model;

import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

public class FlightDispatchDetailXProductModel extends ViewModel {
    public int packageCategory = -1;
    public int packageType = 0;
    public String packageName = "";
    public String invoiceName4Intl = "";
    public PriceType price = new PriceType();

    public static class FlightInlandDispatchDetailXProductModelBuilder {
        private final FlightDispatchDetailXProductModel model = new FlightDispatchDetailXProductModel();

        public FlightInlandDispatchDetailXProductModelBuilder setPackageCategory(int packageCategory) {
            model.packageCategory = packageCategory;
            return this;
        }

        public FlightInlandDispatchDetailXProductModelBuilder setPackageType(int packageType) {
            model.packageType = packageType;
            return this;
        }

        public FlightInlandDispatchDetailXProductModelBuilder setPackageName(String packageName) {
            model.packageName = packageName;
            return this;
        }

        public FlightInlandDispatchDetailXProductModelBuilder setInvoiceName4Intl(String invoiceName) {
            model.invoiceName4Intl = invoiceName;
            return this;
        }

        public FlightInlandDispatchDetailXProductModelBuilder setPrice(PriceType price) {
            model.price = price;
            return this;
        }

        public FlightDispatchDetailXProductModel create() {
            return model;
        }
    }
}
