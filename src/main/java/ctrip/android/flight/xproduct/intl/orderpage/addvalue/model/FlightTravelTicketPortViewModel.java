/*
 * Models one departure or arrival port of a package: its name, driving time, description, runs and
 * the chosen run. setViewModel builds the runs and sets the first choice from the runs' default
 * marks and a flag bit. setSelectedRun can later move the choice by date. How the chosen run is
 * read depends on ticket type: ship tickets use the stored choice, and bus tickets use the first
 * run.
 */
package ctrip.android.flight.xproduct.intl.orderpage.addvalue.model;

import android.support.annotation.Nullable;

import ctrip.android.flight.business.global.model.FlightCarShipBasicInformationModel;
import ctrip.android.flight.business.global.model.FlightCarshipDepartInformationModel;
import ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl.FlightTravelTicketInterface.FlightTravelTicketType;
import ctrip.business.ViewModel;
import ctrip.foundation.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;

public class FlightTravelTicketPortViewModel extends ViewModel {

    public String portName="";
    public String portDrivingTime="";
    public String portDesc="";
    public ArrayList<FlightTravelTicketRunViewModel> runList=new ArrayList<>();
    /**
     * Read only for ship tickets; stays null when no run matched a date or the flag bit was clear.
     */
    private FlightTravelTicketRunViewModel selectedRun=null;


    @Nullable
    public FlightTravelTicketRunViewModel getSelectedRun(FlightTravelTicketType travelType) {
        if(travelType== FlightTravelTicketType.TravelShipTicket) {
            return selectedRun;
        } else if(travelType==FlightTravelTicketType.TravelBusTicket) {
            if(runList.size()>0)
                return runList.get(0);
        }
        return null;
    }

    @Nullable
    public FlightTravelTicketRunViewModel getSelectedDefaultRun(FlightTravelTicketType travelType) {
        if(travelType== FlightTravelTicketType.TravelShipTicket) {
            if(runList.size()>0)
                return runList.get(0);
        } else if(travelType==FlightTravelTicketType.TravelBusTicket) {
            if(runList.size()>0)
                return runList.get(0);
        }
        return null;
    }

    /**
     * Exact string match against each run's departTime; runDate must be non-null because equals is
     * called on it.
     */
    public boolean isRunContained(String runDate ) {
        for(FlightTravelTicketRunViewModel item : runList) {
            if(runDate.equals( item.departTime )) {
                return true;
            }
        }
        return false;
    }

    public void setSelectedRun(Calendar calendar){
        // The calendar is formatted to text and compared with each departTime. The first matching
        // run is chosen, and no match clears the choice.
        String dateStr = DateUtil.getCalendarStrBySimpleDateFormat(calendar, 1);
        for (FlightTravelTicketRunViewModel item : runList) {
            if (dateStr.equals(item.departTime)) {
                selectedRun = item;
                return;
            }
        }
        selectedRun = null;
    }

    public void setViewModel(FlightCarShipBasicInformationModel basicModel, int segmentNO, long flags) {
        // A segment number other than 1 or 2 leaves portName unchanged.
        if(segmentNO==1)
            portName=basicModel.depPort;
        else if(segmentNO==2)
            portName=basicModel.arrPort;
        portDrivingTime=basicModel.drivingTime;
        portDesc="单航程约"+basicModel.drivingTime+"分钟";
        for (FlightCarshipDepartInformationModel runModel : basicModel.departInfoList) {
            FlightTravelTicketRunViewModel model = new FlightTravelTicketRunViewModel();
            model.setViewModel(runModel);
            runList.add(model);
            // When several runs are marked default, the last one wins.
            if(runModel.isDefault){
                selectedRun=model;
            }
        }
        // With bit 0x100 set, a run stays selected, falling back to the first run. With the bit
        // clear, any default mark is dropped and nothing is selected.
        boolean isDefaultPackage = (flags & 0x100L) == 0x100L;
        if (isDefaultPackage) {
            if (selectedRun == null && runList.size() > 0) {
                selectedRun = runList.get(0);
            }
        } else {
            selectedRun = null;
        }

    }
}
