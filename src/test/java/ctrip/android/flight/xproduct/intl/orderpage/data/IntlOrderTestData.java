/*
 * Static builders for the intl order-page tests. sale, detail and pkg nest a sale policy with one
 * price item into a package detail, and details into a package. freeZone and passenger make single
 * records. orderBean makes a bean with two passengers and empty H5, free, Kotlin native and
 * travel-ticket models. The assembler tests add packages to this bean's proto model and then run
 * the assembler on it.
 */
package ctrip.android.flight.xproduct.intl.orderpage.data;

import ctrip.android.flight.business.global.model.FlightFreeZoneInformationModel;
import ctrip.android.flight.business.global.model.FlightPackagePriceBasicNoteInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageDetailInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackagePriceItemInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageSaleInformationModel;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.model.FlightTravelTicketViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlFreeXProductModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlH5XProductModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlNativeXProductModelKT;
import ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.handle.PriceType;

/** Service packages and an order cache bean as the host hands them to the intl order-page connectors. */
public final class IntlOrderTestData {
    private IntlOrderTestData() {
    }

    /** A sale policy with one price item (note 2 = extend params, note 4 = seats). */
    public static FlightPolicyPackageSaleInformationModel sale(BasicPassengerTypeEnum type, int segmentNo, long price, String title, boolean isDefault) {
        // Every sale has minCount 1, and its name, id and code all come from title: wifi gives
        // name-wifi, id-wifi and code-wifi.
        FlightPolicyPackageSaleInformationModel sale = new FlightPolicyPackageSaleInformationModel();
        sale.passengerType = type;
        sale.segmentNo = segmentNo;
        sale.minCount = 1;
        sale.packageName = "name-" + title;
        sale.packageID = "id-" + title;
        sale.packageCode = "code-" + title;
        FlightPolicyPackagePriceItemInformationModel item = new FlightPolicyPackagePriceItemInformationModel();
        item.salePrice = new PriceType(price);
        item.priceItemTitle = title;
        item.isDefaultPrice = isDefault;
        // Each price item gets two notes: type 2 holds ext- plus the title, and type 4 holds a
        // fixed seat list of code|label pairs separated by semicolons.
        item.priceNoteList.add(note(2, "ext-" + title));
        item.priceNoteList.add(note(4, "W|window;A|aisle"));
        sale.priceList.add(item);
        return sale;
    }

    private static FlightPackagePriceBasicNoteInformationModel note(int type, String content) {
        FlightPackagePriceBasicNoteInformationModel note = new FlightPackagePriceBasicNoteInformationModel();
        note.noteType = type;
        note.noteContent = content;
        return note;
    }

    /**
     * sales may be empty, which gives a detail with no sale policy; the assembler test uses
     * detail(7, 0) this way as its price-less package.
     */
    public static FlightPolicyPackageDetailInformationModel detail(int subType, long flags, FlightPolicyPackageSaleInformationModel... sales) {
        FlightPolicyPackageDetailInformationModel detail = new FlightPolicyPackageDetailInformationModel();
        detail.packageSubType = subType;
        detail.packageFlagMap = flags;
        // The short name is short- plus the subtype, for example short-21.
        detail.packageShortName = "short-" + subType;
        for (FlightPolicyPackageSaleInformationModel sale : sales) {
            detail.packageSalePolicyInfoList.add(sale);
        }
        return detail;
    }

    /**
     * Details are added in argument order, and the tests depend on that order when they read types
     * back.
     */
    public static FlightPolicyPackageInformationModel pkg(int category, long flags, FlightPolicyPackageDetailInformationModel... details) {
        FlightPolicyPackageInformationModel pkg = new FlightPolicyPackageInformationModel();
        pkg.packageCategory = category;
        pkg.packageFlagMap = flags;
        for (FlightPolicyPackageDetailInformationModel detail : details) {
            pkg.packageDetailInfoList.add(detail);
        }
        return pkg;
    }

    /**
     * Package-private; the assembler test in this package reaches it through a static import.
     */
    static FlightFreeZoneInformationModel freeZone(int packageTypeId, int segmentNo) {
        FlightFreeZoneInformationModel zone = new FlightFreeZoneInformationModel();
        zone.packageTypeId = packageTypeId;
        zone.segmentNo = segmentNo;
        return zone;
    }

    static CtripPassengerModel passenger(int inforID, String birthday) {
        CtripPassengerModel passenger = new CtripPassengerModel();
        passenger.inforID = inforID;
        passenger.lastName = "Li";
        // The id is appended to the first name, so passengers 11 and 12 become Lei11 and Lei12.
        passenger.firstName = "Lei" + inforID;
        passenger.birthday = birthday;
        return passenger;
    }

    /** A bean after the bus job setIntlXModel, with an adult (11) and a baby (12) flying on 2030-01-01. */
    public static IntFlightOrderCacheBean orderBean(boolean kotlin) {
        IntFlightOrderCacheBean bean = new IntFlightOrderCacheBean();
        // kotlin sets isKotlinVer, which the assembler tests flip to choose between the Kotlin and
        // Java package lists.
        bean.isKotlinVer = kotlin;
        bean.departDate = "20300101";
        bean.lastSegmentDepartDate = "20300101";
        bean.passengerList.add(passenger(11, "19900101"));
        // The baby, born 20290601, is under one year old on the 20300101 departure.
        bean.passengerList.add(passenger(12, "20290601"));
        bean.flightIntlH5XProductModel = new FlightIntlH5XProductModel();
        bean.flightIntlFreeXProductModel = new FlightIntlFreeXProductModel();
        bean.flightIntlNativeXProductModelKT = new FlightIntlNativeXProductModelKT();
        // Each bean gets a fresh travel-ticket model, which the car/ship test inspects through
        // hasProduct.
        bean.travelTicketModel = new FlightTravelTicketViewModel();
        return bean;
    }
}
