/*
 * Models one departure run of a port: its departure time, seat classes and chosen class.
 * setViewModel builds the classes and picks the last class marked default, or the first class when
 * none is marked.
 */
package ctrip.android.flight.xproduct.intl.orderpage.addvalue.model;

import ctrip.android.flight.business.global.model.FlightCarShipSeatInformationModel;
import ctrip.android.flight.business.global.model.FlightCarshipDepartInformationModel;
import ctrip.business.ViewModel;

import java.util.ArrayList;

public class FlightTravelTicketRunViewModel extends ViewModel {

    public String departTime="";
    public ArrayList<FlightTravelTicketClassViewModel> seatList=new ArrayList<>();
    private FlightTravelTicketClassViewModel selectedClass = null;

    public FlightTravelTicketClassViewModel getSelectedClass() {
        return selectedClass;
    }

    public void setSelectedClass(FlightTravelTicketClassViewModel selectedClass) {
        this.selectedClass = selectedClass;
    }

    /**
     * Appends to seatList, so a repeat call adds duplicate classes and keeps the earlier selection
     * unless a new default appears.
     */
    public void setViewModel(FlightCarshipDepartInformationModel runModel)
    {
        departTime = runModel.depTime;
        for(FlightCarShipSeatInformationModel seatModel : runModel.seatInfoList)
        {
            FlightTravelTicketClassViewModel model = new FlightTravelTicketClassViewModel();
            model.setViewModel(seatModel);
            seatList.add(model);
            if(seatModel.isDefault) {
                selectedClass = model;
            }
        }
        if(selectedClass==null && seatList.size()>0) {
            selectedClass = seatList.get(0);
        }
    }

    /**
     * Compares class names with equals on each stored name, so a null argument never matches.
     */
    public boolean isClassContained(String className) {
        for(FlightTravelTicketClassViewModel item : seatList) {
            if(item.className.equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every class is checked, so the last class with that name becomes selected; no match keeps
     * the current selection.
     */
    public void setSelectedClass(String className){
        for (FlightTravelTicketClassViewModel item : seatList) {
            if (item.className.equals(className)) {
                setSelectedClass(item);
            }
        }
    }
}
