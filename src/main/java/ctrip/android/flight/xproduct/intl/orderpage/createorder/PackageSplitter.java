/*
 * Splits an international order's service packages into three groups (free-zone, hybrid and
 * regular) and hands each group to its own consumer. The constructor reads the service models, the
 * native package list and the H5, free and travel-ticket view models from the order cache.
 * setupXProductInfo then runs three steps in order: set the RN display flags, route every package
 * detail into one of the groups, and dispatch. Dispatch fills the free-zone and hybrid products
 * through helper classes, builds native view models for regular details, updates baggage views and
 * copies the baggage allowance add-value back onto the cache.
 */
package ctrip.android.flight.xproduct.intl.orderpage.createorder;

import ctrip.android.flight.order.inland.model.FlightPackageTypeEnum;
import ctrip.android.flight.business.global.model.FlightFreeZoneInformationModel;
import ctrip.android.flight.business.global.model.FlightMultPriceAddValueInformationModel;
import ctrip.android.flight.business.global.model.FlightPackageNoteInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageDetailInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageInformationModel;
import ctrip.android.flight.business.global.model.FlightPolicyPackageSaleInformationModel;
import ctrip.android.flight.order.common.model.FlightPackageViewModel;
import ctrip.android.flight.order.intl.bean.IntFlightOrderCacheBean;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightIntlXServiceDataInterface;
import ctrip.android.flight.order.common.subbundle.xproduct.util.FlightIntlXLoadUtil;
import ctrip.android.flight.order.intl.model.FlightIntlXMidServiceProtoModel;
import ctrip.android.flight.order.intl.model.FlightIntlXOrderServiceProtoModel;
import ctrip.android.flight.xproduct.intl.orderpage.addvalue.model.FlightTravelTicketViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlCheckInViewModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlFreeXProductModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlH5XProductModel;
import ctrip.android.flight.xproduct.intl.orderpage.model.FlightIntlMultiLoungeItemViewModel;

import java.util.ArrayList;

public class PackageSplitter implements FlightIntlXServiceDataInterface {
    private IntFlightOrderCacheBean orderCache;
    /**
     * Defaults to empty so the fillers still get a non-null token when the cache has no action
     * trace model.
     */
    private String messageToken = "";

    private FlightIntlXMidServiceProtoModel midServiceModel;
    private FlightIntlXOrderServiceProtoModel orderServiceModel;

    /**
     * Each of the three lists holds clones of source packages, and each clone keeps only the
     * details routed to that group. A package with no detail for a group is left out of that
     * group's list.
     */
    private ArrayList<FlightPolicyPackageInformationModel> freeZonePackages = new ArrayList<>();
    private ArrayList<FlightPolicyPackageInformationModel> hybridPackages = new ArrayList<>();
    private ArrayList<FlightPolicyPackageInformationModel> regularPackages = new ArrayList<>();

    // 页面容器
    private ArrayList<FlightPackageViewModel> packageViewModels;

    private FlightIntlH5XProductModel h5ProductModel;
    private FlightIntlFreeXProductModel freeProductModel;

    private FlightTravelTicketViewModel travelTicketViewModel;


    /**
     * With a null cache every model field stays null and the three lists stay empty.
     */
    public PackageSplitter(IntFlightOrderCacheBean cache) {
        if (null != cache) {
            orderCache = cache;

            if (null != orderCache.actionTraceModel) {
                messageToken = orderCache.actionTraceModel.messageToken;
            }

            if (null != orderCache.policyInfoViewModel) {
                midServiceModel = orderCache.policyInfoViewModel.flightIntlXMidServiceProtoModel;
                orderServiceModel = orderCache.policyInfoViewModel.flightIntlXOrderServiceProtoModel;
            }

            // This is the cache's own list, so clearing it drops view models from an earlier run,
            // and the view models added in dispatchPackages show up directly on the cache.
            packageViewModels = cache.flightNativePackageList;
            packageViewModels.clear();

            // The instanceof check rejects both null and any other type, leaving the field null in
            // either case.
            if (cache.flightIntlH5XProductModel instanceof FlightIntlH5XProductModel) {
                h5ProductModel = (FlightIntlH5XProductModel) cache.flightIntlH5XProductModel;
            }

            if (cache.flightIntlFreeXProductModel instanceof FlightIntlFreeXProductModel) {
                freeProductModel = (FlightIntlFreeXProductModel) cache.flightIntlFreeXProductModel;
            }

            if (cache.travelTicketModel instanceof FlightTravelTicketViewModel) {
                travelTicketViewModel = (FlightTravelTicketViewModel) cache.travelTicketModel;
            }
        }
    }

    /**
     * 初始化
     */
    public void setupXProductInfo() {
        // dispatchPackages consumes the lists that splitPackages fills, so it must run after it.
        initRnFlags();
        splitPackages();
        dispatchPackages();
    }

    private void initRnFlags() {
        // FreeZone
        FlightIntlXLoadUtil.setUseRNShowFreeZone(false);
        // The flag is reset to false first, so a true value from an earlier order does not carry
        // over. It becomes true only for a non-empty free-zone list.
        if (null != orderCache
                && null != orderCache.policyInfoViewModel
                && null != orderCache.policyInfoViewModel.freeZoneList
                && orderCache.policyInfoViewModel.freeZoneList.size() > 0) {
            FlightIntlXLoadUtil.setUseRNShowFreeZone(true);
        }

        // Insurance
        FlightIntlXLoadUtil.setUseRNShowInsurance(false);
        if (null != orderCache
                && null != orderCache.policyInfoViewModel
                && null != orderCache.policyInfoViewModel.flightIntlXOrderServiceProtoModel
                && null != orderCache.policyInfoViewModel.flightIntlXOrderServiceProtoModel.packageList
                && orderCache.policyInfoViewModel.flightIntlXOrderServiceProtoModel.packageList.size() > 0) {

            // Turns insurance display on when any category-1 package has bit 0x80 set in
            // packageFlagMap, and stops at the first match. For example, a flag map of 0x81 gives
            // 0x81 & 0x80 = 0x80, which is a match, while 0x01 gives 0, which is not.
            for (FlightPolicyPackageInformationModel model : orderCache.policyInfoViewModel.flightIntlXOrderServiceProtoModel.packageList) {
                if (1 == model.packageCategory
                        && (model.packageFlagMap & 0x0000000080) == 0x0000000080) {
                    FlightIntlXLoadUtil.setUseRNShowInsurance(true);
                    return;
                }
            }
        }
    }


    /**
     * 服务包整理
     */
    private void splitPackages() {
        if (null != orderServiceModel && null != orderServiceModel.packageList) {
            // Only non-null packages that have a detail list are split. Each one gets three clones
            // whose detail lists start empty, and the source's details are then routed into them.
            for (FlightPolicyPackageInformationModel pack : orderServiceModel.packageList) {
                if (null != pack && null != pack.packageDetailInfoList) {
                    FlightPolicyPackageInformationModel freeZonePack = pack.clone();
                    FlightPolicyPackageInformationModel hybridPack = pack.clone();
                    FlightPolicyPackageInformationModel regularPack = pack.clone();

                    freeZonePack.packageDetailInfoList.clear();
                    hybridPack.packageDetailInfoList.clear();
                    regularPack.packageDetailInfoList.clear();

                    // Routing goes by first match in the order free-zone, hybrid, regular, and
                    // each continue skips the later groups for that detail.
                    for (FlightPolicyPackageDetailInformationModel detail : pack.packageDetailInfoList) {
                        if (null != detail) {
                            // 从packageNoteList中解析保险Url
                            extractInsuranceUrl(detail);

                            /*************************** FreeZone Package Splitter *********************************/
                            if (FlightIntlXLoadUtil.useRNShowFreeXProduct() && (detail.packageFlagMap & 1) == 1) {
                                // A detail counts as free-zone only when free-zone display is on,
                                // bit 1 of its flag map is set, and a freeList entry's
                                // packageTypeId equals its packageSubType. The loop uses only the
                                // first matching entry.
                                boolean isFreeZone = false;

                                for (FlightFreeZoneInformationModel freeModel : orderServiceModel.freeList) {
                                    if (freeModel.packageTypeId == detail.packageSubType) {
                                        isFreeZone = true;
                                        // A subtype-21 detail is also offered to the regular clone
                                        // for the matched entry's segment, so it can land in both
                                        // the free-zone and regular groups.
                                        if (freeModel.packageTypeId == 21) {
                                            addDetailForSegment(regularPack, detail, freeModel.segmentNo);
                                            isFreeZone = true;
                                        }
                                        break;
                                    }
                                }

                                // A flagged detail with no matching free-list entry falls through
                                // to the hybrid and regular checks.
                                if (isFreeZone) {
                                    freeZonePack.packageDetailInfoList.add(detail);
                                    continue;
                                }
                            }
                            /*****************************************************************************/

                            /**************************** Hybrid Package Splitter *********************************/
                            if (FlightIntlXLoadUtil.useHybridXProduct()) {
                                // With hybrid display on, every detail of a category-1 package
                                // goes to hybrid, whatever its flags.
                                if (isCategoryOnePackage(pack)) {
                                    hybridPack.packageDetailInfoList.add(detail);
                                    continue;
                                }
                            }
                            /*****************************************************************************/

                            /*************************** Regular Package Splitter ********************************/
                            if (isCategoryOnePackage(pack) && !isFlaggedCategoryOneDetail(pack, detail)) {
                                // Category-1 details without bit 2 are dropped. Flagged category-1
                                // details and details of all other categories go to regular. For
                                // example, in category 1 a flag map of 0x3 gives 3 & 2 = 2, so the
                                // detail is kept, while 0x1 is dropped.
                                continue;
                            }

                            regularPack.packageDetailInfoList.add(detail);
                            /*****************************************************************************/
                        }
                    }

                    // Empty clones are discarded, so every grouped package has at least one
                    // detail.
                    if (freeZonePack.packageDetailInfoList.size() > 0) {
                        freeZonePackages.add(freeZonePack);
                    }

                    if (hybridPack.packageDetailInfoList.size() > 0) {
                        hybridPackages.add(hybridPack);
                    }

                    if (regularPack.packageDetailInfoList.size() > 0) {
                        regularPackages.add(regularPack);
                    }
                }
            }
        }
    }


    /**
     * 服务包分发
     */
    private void dispatchPackages() {
        // Both fillers get the same service models and token, but each receives only its own
        // group's packages.
        FreeZoneOrderFiller freeOrderHandler = new FreeZoneOrderFiller(freeProductModel);
        freeOrderHandler.fillOrderData(midServiceModel, orderServiceModel, freeZonePackages, messageToken);

        OrderPageProductHelper productHelper = new OrderPageProductHelper(h5ProductModel);
        productHelper.updateFromServiceModels(midServiceModel, orderServiceModel, hybridPackages, messageToken);

        FlightIntlMultiLoungeItemViewModel.parseStandTimeInfo(orderCache);

        // Each regular detail becomes a new view model built from the package category and the
        // detail.
        for (FlightPolicyPackageInformationModel pack : regularPackages) {
            if (null != pack && null != pack.packageDetailInfoList) {
                for (FlightPolicyPackageDetailInformationModel detail : pack.packageDetailInfoList) {
                    if (null != detail) {
                        FlightPackageViewModel packageViewModel = new FlightPackageViewModel();
                        // 子类型21的服务包带入自由区服务列表
                        if (null != orderServiceModel && detail.packageSubType == 21) {
                            // The free list is passed only for subtype-21 details, and only when
                            // the new view model already holds a check-in model of the expected
                            // type.
                            if (null != packageViewModel.flightIntlCheckInModel && packageViewModel.flightIntlCheckInModel instanceof FlightIntlCheckInViewModel) {
                                ((FlightIntlCheckInViewModel) packageViewModel.flightIntlCheckInModel).setupFreeZoneServiceList(orderServiceModel.freeList);
                            }
                        }
                        packageViewModel.setViewModelFromServiceModel(pack.packageCategory, detail);
                        // A view model is kept only if it carries at least one of the adult, child
                        // or baby prices.
                        if (packageViewModel.isContainAdultPrice || packageViewModel.isContainChildPrice || packageViewModel.isContainBabyPrice) {
                            // The list is null only when the splitter was built with a null cache.
                            if (null != packageViewModels) {
                                packageViewModels.add(packageViewModel);
                            }
                        }
                    }
                }
            }
        }

        // 托运和行李额
        if (hasSpecialFreeZone()) {
            // 更新机票列表的托运行李
            if (null != orderServiceModel) {
                // When a 997 free-zone entry exists, carShipModel goes to the free-zone filler
                // instead of the travel-ticket view model, so only one of the two receives it.
                freeOrderHandler.setSpecPassInfo(orderServiceModel.carShipModel);
            }
        } else {
            // 更新机票列表的行李额
            if (null != orderServiceModel && null != travelTicketViewModel) {
                travelTicketViewModel.setup(orderServiceModel.carShipModel, orderCache, orderServiceModel.flagMap);
            }
        }

        // 行李额备份
        if (null != orderCache
                && null != orderServiceModel
                && null != orderServiceModel.addValueList) {
            // Every add-value of type 999 is stored, so if several match, the last one stays on
            // the cache. hasBaggageAllowance is only ever set to true here, never reset.
            for (FlightMultPriceAddValueInformationModel addValue : orderServiceModel.addValueList) {
                if (null != addValue && addValue.xProductTypeID == 999) {
                    orderCache.hasBaggageAllowance = true;
                    orderCache.baggageAllowanceModel = addValue;
                }
            }
        }
    }


    /**
     * Null-safe check for packageCategory 1.
     */
    private boolean isCategoryOnePackage(FlightPolicyPackageInformationModel pack) {
       return null != pack && pack.packageCategory == 1;
    }


    /**
     * Requires category 1 and also bit 2 in the detail's flag map, with both arguments checked for
     * null.
     */
    private boolean isFlaggedCategoryOneDetail(FlightPolicyPackageInformationModel pack, FlightPolicyPackageDetailInformationModel detail) {
        return null != pack && pack.packageCategory == 1
                && null != detail && (detail.packageFlagMap & 2) == 2;
    }


    /**
     * True only when free display is on and freeList holds an entry whose packageTypeId is 997.
     */
    public boolean hasSpecialFreeZone() {
        if (FlightIntlXLoadUtil.useRNShowFreeXProduct() && null != orderServiceModel && null != orderServiceModel.freeList) {
            for (FlightFreeZoneInformationModel info : orderServiceModel.freeList) {
                if (info.packageTypeId == 997) {
                    return true;
                }
            }
        }
        return false;
    }


    /**************************** Utils *********************************/

    @Deprecated
    private void extractInsuranceUrl(FlightPolicyPackageDetailInformationModel detail) {
        // For insurance-subtype details, the first note with noteType 26 sets the cache's
        // insuranceUrl. This runs for every detail, so a later insurance detail overwrites a URL
        // from an earlier one.
        if (null != orderCache && FlightPackageTypeEnum.FLIGHT_PACKAGE_INSURANCE.getValue() == detail.packageSubType) {
            for (FlightPackageNoteInformationModel note : detail.packageNoteList) {
                if (26 == note.noteType) {
                    orderCache.insuranceUrl = note.noteContent;
                    return;
                }
            }
        }
    }

    private void addDetailForSegment(FlightPolicyPackageInformationModel pack, FlightPolicyPackageDetailInformationModel detail, int segNo) {
        // A zero segment number or a null package or detail adds nothing.
        if (null == pack || null == detail || 0 == segNo) {
            return;
        }

        boolean canFind = false;

        // The detail is added when at least one non-null sale policy has a segment number
        // different from segNo. For example, with segNo 1, segments [1, 2] match on 2 and the
        // detail is added, while [1] alone adds nothing.
        for (FlightPolicyPackageSaleInformationModel saleModel : detail.packageSalePolicyInfoList) {
            if (null != saleModel && saleModel.segmentNo != segNo) {
                canFind = true;
                break;
            }
        }

        if (!canFind) {
            return;
        }

        pack.packageDetailInfoList.add(detail);
    }

    /**************************** Utils *********************************/
}
