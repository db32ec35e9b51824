// Stand-in for the app's order-page package view model: one package of the service, filled by
// setViewModelFromServiceModel; the module's lounge and check-in models come through the bus.
package ctrip.android.flight.order.common.model;

import ctrip.android.bus.Bus;
import ctrip.android.flight.business.global.model.FlightPackageNoteInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageDetailInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackagePriceItemInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageSaleInformationModel;
import ctrip.android.flight.order.common.subbundle.passenger.util.FlightPersonUtil;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlCheckInInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlLoungeInterface;
import ctrip.android.flight.order.common.util.FlightCommonBizUtil;
import ctrip.android.personinfo.passenger.model.BasicPassengerTypeEnum;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class FlightPackageViewModel extends ViewModel {
    public enum PkgAmountCalcType {
        ByPassenger, ByOrder, ByDay
    }

    public static final int adultPersonType = 0;
    public static final int childPersonType = 1;
    public static final int babyPersonType = 2;

    public int pageType = 0;
    public boolean isSelectBuy = false;
    public boolean isSale = false;
    public int packageCategory = -1;
    public int packageBigCategory = -1;
    public int packageType = -1;
    public int packageSubType = 0;
    public String packageName = "";
    public String packageShortName = "";
    public String packageID = "";
    public String packageCode = "";
    public String packageClauseKey = "";
    public boolean isUseNativeDesc = false;
    public boolean isFreePackage = false;
    public String mExtendParams = "";

    public boolean isShowInvoiceTitle = false;
    public boolean isShowEmail = false;
    public boolean isShowAddress = false;
    public String invoiceName = "";
    public int packageSwitch = 0;

    public boolean isUseDefaultSwitch = false;
    public String switchOffTips = "";
    public String switchOnTips = "";
    public String switchAlwaysOnTips = "";
    public String switchAlwaysOffTips = "";
    public String packageIntroTitle_switchOn = "";
    public String packageIntro_switchOn = "";
    public String packageIntroTitle_switchOff = "";
    public String packageIntro_switchOff = "";
    public String packageIconUrl = "";
    public String airlineUnit = "";
    public String babyInsurance = "";
    public String freePackageUrl = "";
    public String preposeNonDiscountAlert = "";
    public String preposeShortName = "";
    public String remark = "";
    public String packageDescriptionURL = "";
    public String shoppingSwitchOffTips = "";
    public String shoppingSwitchOnTips = "";
    public ArrayList<FlightPackageLimitModel> limitList = new ArrayList<>();
    public PkgAmountCalcType pkgAmountCalcType = PkgAmountCalcType.ByPassenger;

    public boolean isContainAdultPrice = false;
    public boolean isContainChildPrice = false;
    public boolean isContainBabyPrice = false;
    public FlightPackagePriceModel adultPrice = new FlightPackagePriceModel();
    public FlightPackagePriceModel childPrice = new FlightPackagePriceModel();
    public FlightPackagePriceModel babyPrice = new FlightPackagePriceModel();

    public boolean isGlobalWifi = false;
    public boolean isGlobalShoppingCoupon = false;
    public boolean isShoppingCouponSupportFree = false;
    public boolean isGlobalUseCarCoupon = false;
    public boolean isGlobalCheckIn = false;
    public boolean isGlobalLounge = false;

    /** Mid-page packages the host passes on (baggage among them). */
    public boolean isMidPageBaggagePackage = false;
    public boolean isBaggagePackageType = false;
    public boolean isThreeSelectOnePackage = false;

    public FlightIntlCheckInInterface flightIntlCheckInModel;
    public FlightIntlLoungeInterface flightIntlMultiLoungeModel;
    public int switchClickTimes = 0;
    public boolean isCustomerOperateSwitch = false;
    public int floatLayerClickTimes = 0;

    /** The package's signed string the service wants back with the order. */
    public String packageString = "";
    public int packageFlag = 0;
    public String ruleID = "";
    public String insuranceRefundRate = "";
    public boolean isSupportMemberPrice = false;
    public String memberExtendString = "";
    public PriceType memberAdultPrice;

    public FlightPackageViewModel() {
        // The module puts its lounge and check-in models on each new package.
        Bus.callData(null, "flightXProduct/setIntlXModel", this);
    }

    public void setViewModelFromServiceModel(int packageCategory, FlightPolicyPackageDetailInformationModel serviceModel) {
        if (serviceModel == null) {
            return;
        }
        this.packageCategory = packageCategory;
        packageType = serviceModel.packageSubType;
        packageSubType = serviceModel.packageSubType;
        packageName = serviceModel.packageShortName;
        packageShortName = serviceModel.packageShortName;
        isSale = true;
        isUseNativeDesc = packageType == 11 || packageType == 12;
        packageClauseKey = serviceModel.packageClauseKey;
        isFreePackage = (serviceModel.packageFlagMap & 1) == 1;
        if (!serviceModel.packageInvoiceInfoList.isEmpty()) {
            isShowInvoiceTitle = serviceModel.packageInvoiceInfoList.get(0).isShowInvoiceTitle;
            int invoiceType = serviceModel.packageInvoiceInfoList.get(0).invoiceType;
            isShowEmail = invoiceType == 3;
            isShowAddress = invoiceType != 3;
            invoiceName = serviceModel.packageInvoiceInfoList.get(0).invoiceName;
        }
        isGlobalWifi = packageType == 5;
        isGlobalShoppingCoupon = packageType == 15;
        isGlobalUseCarCoupon = packageType == 18;
        isGlobalCheckIn = packageType == 21;
        isGlobalLounge = packageType == 12;

        // one price per passenger type: the only price item, or the default one of several
        for (FlightPolicyPackageSaleInformationModel saleModel : serviceModel.packageSalePolicyInfoList) {
            if (saleModel == null) {
                continue;
            }
            FlightPackagePriceModel priceModel = new FlightPackagePriceModel();
            boolean containValidPrice = false;
            if (saleModel.priceList != null && saleModel.priceList.size() == 1) {
                priceModel.setPriceModelWithPackageModel(saleModel, saleModel.priceList.get(0));
                containValidPrice = true;
            } else if (saleModel.priceList != null) {
                for (FlightPolicyPackagePriceItemInformationModel itemPrice : saleModel.priceList) {
                    if (itemPrice.isDefaultPrice) {
                        priceModel.setPriceModelWithPackageModel(saleModel, itemPrice);
                        containValidPrice = true;
                        break;
                    }
                }
            }
            if (saleModel.passengerType == BasicPassengerTypeEnum.Adult) {
                if (!StringUtil.emptyOrNull(saleModel.packageName)) {
                    packageName = saleModel.packageName;
                }
                packageID = saleModel.packageID;
                packageCode = saleModel.packageCode;
                if (saleModel.unitType == 3) {
                    pkgAmountCalcType = PkgAmountCalcType.ByOrder;
                } else if (saleModel.unitType == 4) {
                    pkgAmountCalcType = PkgAmountCalcType.ByDay;
                } else {
                    pkgAmountCalcType = PkgAmountCalcType.ByPassenger;
                }
                if (containValidPrice) {
                    isContainAdultPrice = true;
                    adultPrice = priceModel;
                }
            } else if (saleModel.passengerType == BasicPassengerTypeEnum.Child) {
                if (containValidPrice) {
                    isContainChildPrice = true;
                    childPrice = priceModel;
                }
            } else if (saleModel.passengerType == BasicPassengerTypeEnum.Baby) {
                if (containValidPrice) {
                    isContainBabyPrice = true;
                    babyPrice = priceModel;
                }
            }
        }
        packageSwitch = serviceModel.packageSwitchType;
        isUseDefaultSwitch = serviceModel.isUseDefaultSwitch;
        for (FlightPackageNoteInformationModel note : serviceModel.packageNoteList) {
            switch (note.noteType) {
                case 1: switchOffTips = note.noteContent; break;
                case 2: switchOnTips = note.noteContent; break;
                case 3: switchAlwaysOnTips = note.noteContent; break;
                case 4: switchAlwaysOffTips = note.noteContent; break;
                case 5:
                    packageIntroTitle_switchOn = note.noteTitle;
                    packageIntro_switchOn = note.noteContent;
                    break;
                case 6: packageIconUrl = note.noteContent; break;
                case 7: airlineUnit = note.noteContent; break;
                case 8:
                    packageIntroTitle_switchOff = note.noteTitle;
                    packageIntro_switchOff = note.noteContent;
                    break;
                case 9: babyInsurance = note.noteContent; break;
                case 14: freePackageUrl = note.noteContent; break;
                case 17: preposeNonDiscountAlert = note.noteContent; break;
                case 18: preposeShortName = note.noteContent; break;
                case 25: remark = note.noteContent; break;
                case 26: packageDescriptionURL = note.noteContent; break;
                case 27:
                    if (!StringUtil.emptyOrNull(note.noteContent)) {
                        FlightPackageLimitModel limit = new FlightPackageLimitModel();
                        limit.setModelFromJsonString(note.noteContent);
                        limitList.add(limit);
                    }
                    break;
                case 29: shoppingSwitchOffTips = note.noteContent; break;
                case 30: shoppingSwitchOnTips = note.noteContent; break;
                default: break;
            }
        }
        if (isGlobalCheckIn && flightIntlCheckInModel != null) {
            flightIntlCheckInModel.setup(serviceModel);
        }
        if (isGlobalLounge && flightIntlMultiLoungeModel != null) {
            flightIntlMultiLoungeModel.setup(serviceModel);
        }
    }

    /** Units of the person type (0 adult, 1 child, 2 baby) among the passengers: each counts its price's minCount. */
    public int getValidCount(ArrayList<CtripPassengerModel> passengerList, int personType, String departDateTime) {
        int total = 0;
        for (CtripPassengerModel passenger : passengerList) {
            boolean adult = FlightPersonUtil.isAdultPerson(passenger, departDateTime) || FlightPersonUtil.getAge(passenger, departDateTime) == -1;
            if (adult && isContainAdultPrice && personType == adultPersonType) {
                total += adultPrice.minCount;
            }
            if (FlightPersonUtil.isChildPerson(passenger, departDateTime) && isContainChildPrice && personType == childPersonType) {
                total += childPrice.minCount;
            }
            if (FlightPersonUtil.isBabyPerson(passenger, departDateTime) && isContainBabyPrice && personType == babyPersonType) {
                total += babyPrice.minCount;
            }
        }
        return total;
    }

    /** Passengers per ticket type (adult, child, baby): the units each price is ordered for. */
    public int[] getCreateOrderPackageCount(ArrayList<CtripPassengerModel> passengerList) {
        int[] counts = new int[3];
        for (CtripPassengerModel passenger : passengerList) {
            int ticketType = passenger.passengerExtendModel.flightTicketType;
            counts[ticketType >= 0 && ticketType <= 2 ? ticketType : 0]++;
        }
        return counts;
    }

    public long getTotalAdultPrice() {
        return adultPrice.price.priceValue;
    }

    public long getTotalChildPrice() {
        return childPrice.price.priceValue;
    }

    public long getTotalBabyPrice() {
        return babyPrice.price.priceValue;
    }

    /** Unit price to units over the passengers. */
    public HashMap<Long, Integer> getPriceWithCountMap(ArrayList<CtripPassengerModel> passengerList, String departDateTime) {
        HashMap<Long, Integer> result = new HashMap<>();
        addCount(result, getTotalAdultPrice(), getValidCount(passengerList, adultPersonType, departDateTime));
        addCount(result, getTotalChildPrice(), getValidCount(passengerList, childPersonType, departDateTime));
        addCount(result, getTotalBabyPrice(), getValidCount(passengerList, babyPersonType, departDateTime));
        return result;
    }

    private static void addCount(HashMap<Long, Integer> map, long price, int count) {
        if (count > 0) {
            Integer old = map.get(price);
            map.put(price, (old == null ? 0 : old) + count);
        }
    }

    /** The unit price of the person type when the package is bought and its type needs an invoice; else 0. */
    public long getNeedInvoiceTotalPrice(int personType, ArrayList<String> pkgTypeIdList) {
        if (!isSelectBuy || !FlightCommonBizUtil.ispackageTypeNeedInvoice(packageType, pkgTypeIdList)) {
            return 0;
        }
        if (personType == adultPersonType) {
            return getTotalAdultPrice();
        } else if (personType == childPersonType) {
            return getTotalChildPrice();
        } else if (personType == babyPersonType) {
            return getTotalBabyPrice();
        }
        return 0;
    }

    /** The package name, with the passenger types of this price when the types have different prices. */
    public String getOrderDetailName(long detailPrice) {
        HashSet<Long> prices = new HashSet<>();
        if (isContainAdultPrice) prices.add(getTotalAdultPrice());
        if (isContainChildPrice) prices.add(getTotalChildPrice());
        if (isContainBabyPrice) prices.add(getTotalBabyPrice());
        if (prices.size() > 1) {
            StringBuilder types = new StringBuilder();
            if (isContainAdultPrice && getTotalAdultPrice() == detailPrice) types.append("成人");
            if (isContainChildPrice && getTotalChildPrice() == detailPrice) types.append(types.length() > 0 ? "/" : "").append("儿童");
            if (isContainBabyPrice && getTotalBabyPrice() == detailPrice) types.append(types.length() > 0 ? "/" : "").append("婴儿");
            if (types.length() > 0) {
                return packageName + "(" + types + ")";
            }
        }
        return packageName;
    }

    /** By order: one share for each passenger whose type the package prices, instead of one for the order. */
    public boolean validPackageFlag = false;
    public String travelInsuranceTips = "";
    public ArrayList<CraftImageViewModel> XpackageList = new ArrayList<>();
    public String XpackageTitle = "";

    /** Whether the package prices the passenger's type (judged at the date); a passenger of unknown age counts as adult. */
    public boolean isPkgCanBuy(CtripPassengerModel passenger, String departDateTime) {
        if (FlightPersonUtil.isChildPerson(passenger, departDateTime)) {
            return isContainChildPrice;
        }
        if (FlightPersonUtil.isBabyPerson(passenger, departDateTime)) {
            return isContainBabyPrice;
        }
        return isContainAdultPrice;
    }

    /** The price of the passenger's ticket type (0 adult, 1 child, 2 baby), or null when the package has none. */
    private FlightPackagePriceModel getPriceOfTicketType(CtripPassengerModel passenger) {
        int ticketType = passenger.passengerExtendModel.flightTicketType;
        if (ticketType == childPersonType) {
            return isContainChildPrice ? childPrice : null;
        }
        if (ticketType == babyPersonType) {
            return isContainBabyPrice ? babyPrice : null;
        }
        return isContainAdultPrice ? adultPrice : null;
    }

    /** The shares of a by-order package with validPackageFlag: the passengers whose ticket type it prices. */
    public int getValidCount4ByOrderAndValidPackageFlag(ArrayList<CtripPassengerModel> passengerList) {
        int count = 0;
        for (CtripPassengerModel passenger : passengerList) {
            if (getPriceOfTicketType(passenger) != null) {
                count++;
            }
        }
        return count;
    }

    /** The amount of a by-order package with validPackageFlag: each such passenger's price times its minCount. */
    public long getPrice4ByOrderAndValidPackageFlag(ArrayList<CtripPassengerModel> passengerList) {
        long amount = 0;
        for (CtripPassengerModel passenger : passengerList) {
            FlightPackagePriceModel price = getPriceOfTicketType(passenger);
            if (price != null) {
                amount += price.price.priceValue * price.minCount;
            }
        }
        return amount;
    }
}
