// Stand-in for the use-car service: prices and pick-up addresses from small tables, by the
// request's airport (and, for addresses, the key word).
package ctrip.business.sotp;

import ctrip.android.flight.business.common.FlightUseCarAddressSearchRequest;
import ctrip.android.flight.business.common.FlightUseCarAddressSearchResponse;
import ctrip.android.flight.business.common.FlightUseCarPriceSearchRequest;
import ctrip.android.flight.business.common.FlightUseCarPriceSearchResponse;
import ctrip.android.flight.business.common.model.CarPriceDefaultSearchItemInformationModel;
import ctrip.android.flight.business.common.model.FlightSuperBusInformationModel;
import ctrip.android.flight.business.common.model.FlightUseCarAddressInformationModel;
import ctrip.android.flight.business.common.model.VehicleInformationModel;
import ctrip.business.handle.PriceType;

/**
 * Answers use-car price and address searches from fixed tables keyed by airport code. searchPrice
 * reads only the first trip of the request and lists every vehicle row of that airport. It
 * attaches that airport's bus lines only to vehicles of type 8, and its priceMark joins airport,
 * extend type and date with "|". searchAddress keeps the rows of the request's airport whose title
 * or detail contains the key word; a null key word matches every row of that airport. ServiceTable
 * reaches both methods only through register.
 */
class FlightUseCarServiceTable {

    /** airport code, vehicle type, vehicle name, price in fen, seats. */
    private static final Object[][] VEHICLES = {
            {"PEK", 1, "经济型", 9900L, 4},
            {"PEK", 2, "舒适型", 14900L, 4},
            {"SHA", 1, "经济型", 8800L, 4},
            {"SHA", 2, "舒适型", 12800L, 4},
            {"SHA", 8, "机场大巴", 3000L, 1},
            {"PVG", 1, "经济型", 13800L, 4},
            {"PVG", 8, "机场大巴", 3400L, 1},
            {"NRT", 1, "经济型", 42000L, 4},
            {"NRT", 2, "舒适型", 58000L, 4},
            {"NRT", 4, "商务型", 76000L, 6},
            {"HKG", 1, "经济型", 32000L, 4},
    };

    /** airport code, line SKU code, begin time, default line. */
    private static final Object[][] BUS_LINES = {
            {"SHA", "SHA-L1", "0800", true},
            {"SHA", "SHA-L2", "1000", false},
            {"PVG", "PVG-L1", "0900", true},
    };

    /** airport code, title, detail, latitude, longitude. */
    private static final String[][] ADDRESSES = {
            {"PEK", "国贸", "北京市朝阳区建国门外大街1号", "39.9087", "116.4600"},
            {"SHA", "人民广场", "上海市黄浦区人民大道", "31.2304", "121.4737"},
            {"PVG", "陆家嘴", "上海市浦东新区陆家嘴环路", "31.2397", "121.4998"},
            {"NRT", "新宿站", "东京都新宿区新宿三丁目", "35.6909", "139.7003"},
            {"NRT", "银座", "东京都中央区银座四丁目", "35.6717", "139.7650"},
            {"HKG", "尖沙咀", "香港九龙尖沙咀弥敦道", "22.2988", "114.1722"},
    };

    static void register() {
        ServiceTable.register(FlightUseCarPriceSearchRequest.class, FlightUseCarServiceTable::searchPrice);
        ServiceTable.register(FlightUseCarAddressSearchRequest.class, FlightUseCarServiceTable::searchAddress);
    }

    /** Every vehicle of the trip's airport; an unknown airport has none, a request without one is refused. */
    static FlightUseCarPriceSearchResponse searchPrice(FlightUseCarPriceSearchRequest request) throws ServiceTable.ServiceError {
        if (request.carPriceDefaultSearchInfoList.isEmpty()
                || request.carPriceDefaultSearchInfoList.get(0).airportCode == null
                || request.carPriceDefaultSearchInfoList.get(0).airportCode.isEmpty()) {
            throw new ServiceTable.ServiceError("缺少用车机场");
        }
        CarPriceDefaultSearchItemInformationModel trip = request.carPriceDefaultSearchInfoList.get(0);
        FlightUseCarPriceSearchResponse response = new FlightUseCarPriceSearchResponse();
        response.queryResultModel.priceMark = trip.airportCode + "|" + trip.extendType + "|" + trip.useCarDate;
        for (Object[] row : VEHICLES) {
            if (!row[0].equals(trip.airportCode)) {
                continue;
            }
            VehicleInformationModel vehicle = new VehicleInformationModel();
            vehicle.vehicleType = (Integer) row[1];
            vehicle.vehicleName = (String) row[2];
            vehicle.salePrice = new PriceType((Long) row[3]);
            vehicle.seatCount = (Integer) row[4];
            vehicle.paramJsonString = "{\"airportCode\":\"" + trip.airportCode + "\",\"vehicleType\":" + row[1] + "}";
            for (Object[] line : BUS_LINES) {
                if (vehicle.vehicleType == 8 && line[0].equals(trip.airportCode)) {
                    FlightSuperBusInformationModel busLine = new FlightSuperBusInformationModel();
                    busLine.lineSkuCode = (String) line[1];
                    busLine.beginTime = (String) line[2];
                    busLine.isDefault = (Boolean) line[3];
                    vehicle.superBusInfoList.add(busLine);
                }
            }
            response.queryResultModel.vehicleInfoList.add(vehicle);
        }
        return response;
    }

    /** The addresses of the airport whose title or detail holds the key word. */
    static FlightUseCarAddressSearchResponse searchAddress(FlightUseCarAddressSearchRequest request) {
        FlightUseCarAddressSearchResponse response = new FlightUseCarAddressSearchResponse();
        for (String[] row : ADDRESSES) {
            String keyWord = request.keyWord == null ? "" : request.keyWord;
            if (row[0].equals(request.airportCode) && (row[1].contains(keyWord) || row[2].contains(keyWord))) {
                FlightUseCarAddressInformationModel address = new FlightUseCarAddressInformationModel();
                address.addressTitle = row[1];
                address.addressDetail = row[2];
                address.latitude = row[3];
                address.longitude = row[4];
                response.addressList.add(address);
            }
        }
        return response;
    }
}
