/*
 * Sorts an international flight order's policy packages into free-zone, hybrid and native groups
 * and hands each group to its own builder when the order page is set up. The constructor captures
 * the order cache, its two service protos, the trace token and optional product models. It also
 * empties the native output, either the cache's package list or the Kotlin parser's packages.
 * setupXProductInfo then resets static display flags in FlightIntlXLoadUtil, splits every detail
 * into the three package lists and assembles the products. Results land in the shared cache:
 * native package view models, the insurance URL and the baggage allowance.
 */
package ctrip.android.flight.xproduct.intl.orderpage.data;

import ctrip.android.flight.business.global.model.FlightFreeZoneInformationModel;
import ctrip.android.flight.business.global.model.FlightMultPriceAddValueInformationModel;
import ctrip.android.flight.business.global.model.FlightPackageNoteInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageDetailInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageSaleInformationModel;
import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXServiceDataInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightIntlXLoadUtil;
import ctrip.android.flight.order.inland.model.FlightPackageTypeEnum;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.order.intl.model.FlightIntlXMidServiceProtoModel;
import ctrip.android.flight.order.intl.model.FlightIntlXOrderServiceProtoModel;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.model.FlightTravelTicketViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlCheckInViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlFreeXProductModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlH5XProductModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlMultiLoungeItemViewModel;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The three package lists are only appended to and never cleared, so calling setupXProductInfo
 * twice on one instance re-adds every split package.
 */
public class OrderXProductAssembler implements FlightIntlXServiceDataInterface {
    private FlightIntlFreeXProductModel freeProductModel;
    private FlightIntlH5XProductModel h5ProductModel;
    private IntFlightOrderCacheBean orderCache;
    /**
     * Holds the cache's own flightNativePackageList, so adding here fills the cache directly; it
     * stays null on the Kotlin path, where kotlinParser collects packages instead.
     */
    private ArrayList<FlightPackageViewModel> packageViewModels;
    private PackageListInitializer kotlinParser;
    /**
     * Stays empty when the cache has no action trace model; it is passed unchanged to both the
     * free-zone and hybrid builders.
     */
    private String traceToken = "";
    /**
     * These three lists are filled by splitPackagesByType with clones of each source package, each
     * clone keeping only the details routed to that group, and are read by assembleXProducts.
     */
    private ArrayList<FlightPolicyPackageInformationModel> mainPackages = new ArrayList<>();
    private ArrayList<FlightPolicyPackageInformationModel> hybridPackages = new ArrayList<>();
    private ArrayList<FlightPolicyPackageInformationModel> standardPackages = new ArrayList<>();
    private FlightIntlXOrderServiceProtoModel orderServiceProto;
    private FlightIntlXMidServiceProtoModel midServiceProto;
    private FlightTravelTicketViewModel travelTicketViewModel;

    /**
     * A null cache leaves every reference field null; both protos are read only from the cache, so
     * the later steps then find no packages to process.
     */
    public OrderXProductAssembler(IntFlightOrderCacheBean intFlightOrderCacheBean) {
        if (intFlightOrderCacheBean != null) {
            this.orderCache = intFlightOrderCacheBean;
            if (this.orderCache.actionTraceModel != null) {
                this.traceToken = this.orderCache.actionTraceModel.messageToken;
            }
            if (this.orderCache.policyInfoViewModel != null) {
                this.midServiceProto = this.orderCache.policyInfoViewModel.flightIntlXMidServiceProtoModel;
                this.orderServiceProto = this.orderCache.policyInfoViewModel.flightIntlXOrderServiceProtoModel;
            }
            // Only one native output is prepared and emptied, matching the isKotlinVer branch that
            // assembleXProducts takes per native detail.
            if (!this.orderCache.isKotlinVer) {
                this.packageViewModels = intFlightOrderCacheBean.flightNativePackageList;
                this.packageViewModels.clear();
            } else {
                this.kotlinParser = new PackageListInitializer(this.orderCache);
                this.kotlinParser.clearPackages();
            }
            // The instanceof checks leave a field null when the cache holds nothing or another
            // type, and that null is what the later builders receive.
            if (intFlightOrderCacheBean.flightIntlH5XProductModel instanceof FlightIntlH5XProductModel) {
                this.h5ProductModel = (FlightIntlH5XProductModel) intFlightOrderCacheBean.flightIntlH5XProductModel;
            }
            if (intFlightOrderCacheBean.flightIntlFreeXProductModel instanceof FlightIntlFreeXProductModel) {
                this.freeProductModel = (FlightIntlFreeXProductModel) intFlightOrderCacheBean.flightIntlFreeXProductModel;
            }
            if (intFlightOrderCacheBean.travelTicketModel instanceof FlightTravelTicketViewModel) {
                this.travelTicketViewModel = (FlightTravelTicketViewModel) intFlightOrderCacheBean.travelTicketModel;
            }
        }
    }

    /**
     * Split reads the package lists that the constructor left empty, and assemble reads the lists
     * that split filled, so the steps must run in this order.
     */
    public void setupXProductInfo() {
        updateRnDisplayFlags();
        splitPackagesByType();
        assembleXProducts();
    }

    private void updateRnDisplayFlags() {
        // Both flags are static and are cleared first, so a value set for an earlier order does
        // not survive when this order has no free zones or matching packages.
        FlightIntlXLoadUtil.setUseRNShowFreeZone(false);
        if (this.orderCache != null && this.orderCache.policyInfoViewModel != null && this.orderCache.policyInfoViewModel.freeZoneList != null && this.orderCache.policyInfoViewModel.freeZoneList.size() > 0) {
            FlightIntlXLoadUtil.setUseRNShowFreeZone(true);
        }
        FlightIntlXLoadUtil.setUseRNShowInsurance(false);
        if (this.orderCache != null && this.orderCache.policyInfoViewModel != null && this.orderCache.policyInfoViewModel.flightIntlXOrderServiceProtoModel != null && this.orderCache.policyInfoViewModel.flightIntlXOrderServiceProtoModel.packageList != null && this.orderCache.policyInfoViewModel.flightIntlXOrderServiceProtoModel.packageList.size() > 0) {
            // The first matching package sets the flag and ends the scan; for example
            // packageFlagMap 0x81 gives 0x81 & 128 = 128, which matches.
            Iterator it = this.orderCache.policyInfoViewModel.flightIntlXOrderServiceProtoModel.packageList.iterator();
            while (it.hasNext()) {
                FlightPolicyPackageInformationModel next = (FlightPolicyPackageInformationModel) it.next();
                // category 1 with flag bit 0x80 is shown by RN
                if (next.packageCategory == 1 && (next.packageFlagMap & 128) == 128) {
                    FlightIntlXLoadUtil.setUseRNShowInsurance(true);
                    return;
                }
            }
        }
    }

    // Splits each package's details into free-zone, hybrid and native lists
    private void splitPackagesByType() {
        if (this.orderServiceProto != null && this.orderServiceProto.packageList != null) {
            Iterator it = this.orderServiceProto.packageList.iterator();
            while (it.hasNext()) {
                FlightPolicyPackageInformationModel flightPolicyPackageInformationModel = (FlightPolicyPackageInformationModel) it.next();
                if (flightPolicyPackageInformationModel != null && flightPolicyPackageInformationModel.packageDetailInfoList != null) {
                    // The details are read from the original package after the clones' lists are
                    // cleared, so each clone must have its own detail list; every clone keeps the
                    // package's other fields.
                    FlightPolicyPackageInformationModel freeZonePackage = flightPolicyPackageInformationModel.clone();
                    FlightPolicyPackageInformationModel hybridPackage = flightPolicyPackageInformationModel.clone();
                    FlightPolicyPackageInformationModel nativePackage = flightPolicyPackageInformationModel.clone();
                    freeZonePackage.packageDetailInfoList.clear();
                    hybridPackage.packageDetailInfoList.clear();
                    nativePackage.packageDetailInfoList.clear();
                    Iterator it2 = flightPolicyPackageInformationModel.packageDetailInfoList.iterator();
                    while (it2.hasNext()) {
                        FlightPolicyPackageDetailInformationModel flightPolicyPackageDetailInformationModel = (FlightPolicyPackageDetailInformationModel) it2.next();
                        if (flightPolicyPackageDetailInformationModel != null) {
                            // This runs for every non-null detail before routing, so a detail that
                            // is later dropped can still set the cache's insurance URL.
                            extractInsuranceUrl(flightPolicyPackageDetailInformationModel);
                            // The free-zone path is tried only when the RN free product flag is
                            // on, a free list exists, and the detail has flag bit 1 or subtype 21;
                            // a detail that fails this test goes straight to hybrid or native
                            // routing.
                            if (FlightIntlXLoadUtil.useRNShowFreeXProduct() && this.orderServiceProto.freeList != null && ((flightPolicyPackageDetailInformationModel.packageFlagMap & 1) == 1 || flightPolicyPackageDetailInformationModel.packageSubType == 21)) {
                                boolean matchedFreeZone = false;
                                Iterator it3 = this.orderServiceProto.freeList.iterator();
                                while (it3.hasNext()) {
                                    FlightFreeZoneInformationModel flightFreeZoneInformationModel = (FlightFreeZoneInformationModel) it3.next();
                                    // Only the first free-zone entry with the same type id counts,
                                    // and its segment number is used for type 21.
                                    if (flightFreeZoneInformationModel.packageTypeId == flightPolicyPackageDetailInformationModel.packageSubType) {
                                        matchedFreeZone = true;
                                        if (flightFreeZoneInformationModel.packageTypeId == 21) {
                                            // A type 21 detail can end up in both the free-zone
                                            // clone and the native clone; the native clone keeps
                                            // it only if it covers segments beyond this free one.
                                            addDetailForSegment(nativePackage, flightPolicyPackageDetailInformationModel, flightFreeZoneInformationModel.segmentNo);
                                        }
                                        break;
                                    }
                                }
                                // A matched detail skips hybrid and native routing; an unmatched
                                // one falls through to it.
                                if (matchedFreeZone) {
                                    freeZonePackage.packageDetailInfoList.add(flightPolicyPackageDetailInformationModel);
                                    continue;
                                }
                            }
                            // With the hybrid flag on, every category-1 detail goes to hybrid.
                            // With it off, non-category-1 details go native, and category-1
                            // details go native only with flag bit 2. For example, flagMap 3 goes
                            // native and flagMap 1 is dropped.
                            if (FlightIntlXLoadUtil.useHybridXProduct() && isMainCategory(flightPolicyPackageInformationModel)) {
                                hybridPackage.packageDetailInfoList.add(flightPolicyPackageDetailInformationModel);
                            } else if (!isMainCategory(flightPolicyPackageInformationModel) || isHybridDetail(flightPolicyPackageInformationModel, flightPolicyPackageDetailInformationModel)) {
                                nativePackage.packageDetailInfoList.add(flightPolicyPackageDetailInformationModel);
                            }
                        }
                    }
                    // Empty clones are discarded, so each list holds at most one clone per source
                    // package, in source order.
                    if (freeZonePackage.packageDetailInfoList.size() > 0) {
                        this.mainPackages.add(freeZonePackage);
                    }
                    if (hybridPackage.packageDetailInfoList.size() > 0) {
                        this.hybridPackages.add(hybridPackage);
                    }
                    if (nativePackage.packageDetailInfoList.size() > 0) {
                        this.standardPackages.add(nativePackage);
                    }
                }
            }
        }
    }

    private void assembleXProducts() {
        // Free-zone and hybrid data are built before native parsing. The local free-zone object is
        // kept because it may later receive the car and ship info.
        FreeZoneOrderData freeZoneOrderData = new FreeZoneOrderData(this.freeProductModel);
        freeZoneOrderData.fillOrderData(this.midServiceProto, this.orderServiceProto, this.mainPackages, this.traceToken);
        new OrderPageDataManager(this.h5ProductModel).fillOrderData(this.midServiceProto, this.orderServiceProto, this.hybridPackages, this.traceToken);
        // Stand time info is parsed from the cache whether or not any native package exists.
        FlightIntlMultiLoungeItemViewModel.parseStandTimeInfo(this.orderCache);
        Iterator<FlightPolicyPackageInformationModel> it = this.standardPackages.iterator();
        while (it.hasNext()) {
            FlightPolicyPackageInformationModel next = it.next();
            if (next != null && next.packageDetailInfoList != null) {
                Iterator it2 = next.packageDetailInfoList.iterator();
                while (it2.hasNext()) {
                    FlightPolicyPackageDetailInformationModel flightPolicyPackageDetailInformationModel = (FlightPolicyPackageDetailInformationModel) it2.next();
                    if (flightPolicyPackageDetailInformationModel != null) {
                        // Native packages exist only when orderServiceProto was set, which comes
                        // only from a non-null cache, so orderCache is never null here. A trace is
                        // logged for each detail parsed.
                        if (this.orderCache.isKotlinVer) {
                            CtripActionLogUtil.logTrace("dev_xn_native_x_kotlin_parse_data", "Kotlin");
                            parseWithKotlinParser(next.packageCategory, flightPolicyPackageDetailInformationModel);
                        } else {
                            CtripActionLogUtil.logTrace("dev_xn_native_x_java_parse_data", "Java");
                            addPackageViewModel(next.packageCategory, flightPolicyPackageDetailInformationModel);
                        }
                    }
                }
            }
        }
        // The car and ship model goes to the free-zone data when a 997 free entry exists;
        // otherwise it sets up the travel ticket model, if one was provided.
        if (hasFreeProductEntry()) {
            if (this.orderServiceProto != null) {
                freeZoneOrderData.setSpecPassInfo(this.orderServiceProto.carShipModel);
            }
        } else if (this.orderServiceProto != null && this.travelTicketViewModel != null) {
            this.travelTicketViewModel.setup(this.orderServiceProto.carShipModel, this.orderCache, this.orderServiceProto.flagMap);
        }
        if (this.orderCache != null && this.orderServiceProto != null && this.orderServiceProto.addValueList != null) {
            Iterator it3 = this.orderServiceProto.addValueList.iterator();
            while (it3.hasNext()) {
                FlightMultPriceAddValueInformationModel flightMultPriceAddValueInformationModel = (FlightMultPriceAddValueInformationModel) it3.next();
                // There is no break, so when several entries have type 999 the last one becomes
                // the baggage allowance model.
                if (flightMultPriceAddValueInformationModel != null && flightMultPriceAddValueInformationModel.xProductTypeID == 999) {
                    this.orderCache.hasBaggageAllowance = true;
                    this.orderCache.baggageAllowanceModel = flightMultPriceAddValueInformationModel;
                }
            }
        }
    }

    /**
     * Builds one view model per native detail on the Java path and keeps it only when it carries
     * at least one passenger price.
     */
    private void addPackageViewModel(int i, FlightPolicyPackageDetailInformationModel flightPolicyPackageDetailInformationModel) {
        FlightPackageViewModel flightPackageViewModel = new FlightPackageViewModel();
        // Free-zone and trip setup run only when the new view model already holds a check-in model
        // of the intl type. Setup happens before setViewModelFromServiceModel fills it from the
        // detail.
        if (this.orderServiceProto != null && flightPolicyPackageDetailInformationModel.packageSubType == 21 && flightPackageViewModel.flightIntlCheckInModel != null && (flightPackageViewModel.flightIntlCheckInModel instanceof FlightIntlCheckInViewModel)) {
            ((FlightIntlCheckInViewModel) flightPackageViewModel.flightIntlCheckInModel).setupFreeZoneServiceList(this.orderServiceProto.freeList);
            ((FlightIntlCheckInViewModel) flightPackageViewModel.flightIntlCheckInModel).parseTripTypeInfo(this.orderCache);
        }
        flightPackageViewModel.setViewModelFromServiceModel(i, flightPolicyPackageDetailInformationModel);
        // A detail with no adult, child or infant price yields no entry.
        if ((flightPackageViewModel.isContainAdultPrice || flightPackageViewModel.isContainChildPrice || flightPackageViewModel.isContainBabyPrice) && this.packageViewModels != null) {
            this.packageViewModels.add(flightPackageViewModel);
        }
    }

    /**
     * Does nothing when the parser or the order proto is missing, so details are then silently
     * skipped.
     */
    private void parseWithKotlinParser(int i, FlightPolicyPackageDetailInformationModel flightPolicyPackageDetailInformationModel) {
        if (this.kotlinParser != null && this.orderServiceProto != null) {
            this.kotlinParser.addPackage(i, this.orderServiceProto, flightPolicyPackageDetailInformationModel);
        }
    }

    private boolean isMainCategory(FlightPolicyPackageInformationModel flightPolicyPackageInformationModel) {
        return flightPolicyPackageInformationModel != null && flightPolicyPackageInformationModel.packageCategory == 1;
    }

    /**
     * Requires a category-1 package and flag bit 2 on the detail; for example flagMap 6 gives 6 &
     * 2 = 2, which passes.
     */
    private boolean isHybridDetail(FlightPolicyPackageInformationModel flightPolicyPackageInformationModel, FlightPolicyPackageDetailInformationModel flightPolicyPackageDetailInformationModel) {
        return flightPolicyPackageInformationModel != null && flightPolicyPackageInformationModel.packageCategory == 1 && flightPolicyPackageDetailInformationModel != null && (flightPolicyPackageDetailInformationModel.packageFlagMap & 2) == 2;
    }

    /**
     * True only when the RN free product flag is on and a free-list entry has type id 997; it
     * reads the shared static flag each time it is called.
     */
    public boolean hasFreeProductEntry() {
        if (FlightIntlXLoadUtil.useRNShowFreeXProduct() && this.orderServiceProto != null && this.orderServiceProto.freeList != null) {
            Iterator it = this.orderServiceProto.freeList.iterator();
            while (it.hasNext()) {
                if (((FlightFreeZoneInformationModel) it.next()).packageTypeId == 997) {
                    return true;
                }
            }
        }
        return false;
    }

    @Deprecated
    private void extractInsuranceUrl(FlightPolicyPackageDetailInformationModel flightPolicyPackageDetailInformationModel) {
        // Within one insurance detail the first note of type 26 wins. Across details each call
        // overwrites the URL, so the last insurance detail with such a note sets it.
        if (this.orderCache != null && FlightPackageTypeEnum.FLIGHT_PACKAGE_INSURANCE.getValue() == flightPolicyPackageDetailInformationModel.packageSubType) {
            Iterator it = flightPolicyPackageDetailInformationModel.packageNoteList.iterator();
            while (it.hasNext()) {
                FlightPackageNoteInformationModel flightPackageNoteInformationModel = (FlightPackageNoteInformationModel) it.next();
                if (flightPackageNoteInformationModel.noteType == 26) {
                    this.orderCache.insuranceUrl = flightPackageNoteInformationModel.noteContent;
                    return;
                }
            }
        }
    }

    // Adds the detail when any of its sale policies belongs to a segment other than the given one
    private void addDetailForSegment(FlightPolicyPackageInformationModel flightPolicyPackageInformationModel, FlightPolicyPackageDetailInformationModel flightPolicyPackageDetailInformationModel, int i) {
        // A segment number of 0 adds nothing, just like a null package or detail.
        if (flightPolicyPackageInformationModel == null || flightPolicyPackageDetailInformationModel == null || i == 0) {
            return;
        }
        boolean hasOtherSegment = false;
        // Null sale entries are ignored. For example, with free segment 1, sale segments [1, 2]
        // add the detail because 2 differs, while [1, 1] do not.
        Iterator it = flightPolicyPackageDetailInformationModel.packageSalePolicyInfoList.iterator();
        while (it.hasNext()) {
            FlightPolicyPackageSaleInformationModel flightPolicyPackageSaleInformationModel = (FlightPolicyPackageSaleInformationModel) it.next();
            if (flightPolicyPackageSaleInformationModel != null && flightPolicyPackageSaleInformationModel.segmentNo != i) {
                hasOtherSegment = true;
                break;
            }
        }
        if (hasOtherSegment) {
            flightPolicyPackageInformationModel.packageDetailInfoList.add(flightPolicyPackageDetailInformationModel);
        }
    }
}
