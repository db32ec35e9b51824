// Stand-in for the host's travel-ticket interface and its ticket types.
package ctrip.android.flight.order.common.subbundle.xproduct.interfaces.intl;

public interface FlightTravelTicketInterface {
    enum FlightTravelTicketType {
        Null(""), TravelBusTicket("通港车票"), TravelShipTicket("通港船票");

        private final String name;

        FlightTravelTicketType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** Told when the travel-ticket card changes the choice. */
    interface TravelTicketStateChangeListener {
        void onTravelTicketStateChanged();
    }
}
