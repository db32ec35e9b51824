// Stand-in for the app's booking modes of a policy chosen on the middle page.
package ctrip.android.flight.order.inland.model;

public enum FlightTransitionNewBookingModeE {
    Booking_Mode_Common,
    Booking_Mode_XPackage,
    Booking_Mode_Layer_Confirm,
    Booking_Mode_Layer_Advert,
    Booking_Mode_Member_Price
}
