// Stand-in for the app's passenger helper: ages from the birthday, names and ids by the passenger's fields.
package ctrip.android.flight.order.common.subbundle.passenger.util;

import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.login.CtripLoginManager;

import java.util.List;

public class FlightPersonUtil {
    /** Full years from the birthday to the date ("yyyyMMdd..."); -1 when either is unknown. */
    public static int getAge(CtripPassengerModel passenger, String date) {
        String birthday = passenger == null ? null : digits(passenger.birthday);
        String day = digits(date);
        if (birthday == null || day == null) {
            return -1;
        }
        int age = Integer.parseInt(day.substring(0, 4)) - Integer.parseInt(birthday.substring(0, 4));
        if (day.substring(4, 8).compareTo(birthday.substring(4, 8)) < 0) {
            age--;
        }
        return age;
    }

    /** Full months from the birthday to the date; -1 when either is unknown. */
    public static int getAgeForMonth(CtripPassengerModel passenger, String date) {
        String birthday = passenger == null ? null : digits(passenger.birthday);
        String day = digits(date);
        if (birthday == null || day == null) {
            return -1;
        }
        int months = (Integer.parseInt(day.substring(0, 4)) - Integer.parseInt(birthday.substring(0, 4))) * 12
                + Integer.parseInt(day.substring(4, 6)) - Integer.parseInt(birthday.substring(4, 6));
        if (day.substring(6, 8).compareTo(birthday.substring(6, 8)) < 0) {
            months--;
        }
        return months;
    }

    /** Days from the birthday to the date; -1 when either is unknown. */
    public static int getAgeForDay(CtripPassengerModel passenger, String date) {
        String birthday = passenger == null ? null : digits(passenger.birthday);
        String day = digits(date);
        if (birthday == null || day == null) {
            return -1;
        }
        java.time.format.DateTimeFormatter format = java.time.format.DateTimeFormatter.BASIC_ISO_DATE;
        return (int) java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(birthday.substring(0, 8), format),
                java.time.LocalDate.parse(day.substring(0, 8), format));
    }

    /** 12 years and older. */
    public static boolean isAdultPerson(CtripPassengerModel passenger, String date) {
        return getAge(passenger, date) >= 12;
    }

    /** From 2 to 11 years. */
    public static boolean isChildPerson(CtripPassengerModel passenger, String date) {
        int age = getAge(passenger, date);
        return age >= 2 && age < 12;
    }

    /** Under 2 years. */
    public static boolean isBabyPerson(CtripPassengerModel passenger, String date) {
        int age = getAge(passenger, date);
        return age >= 0 && age < 2;
    }

    /** The given name the ticket is booked under. */
    public static String getUseFirstName(CtripPassengerModel passenger) {
        return passenger.firstName == null ? "" : passenger.firstName;
    }

    /** The name an inland ticket is booked under: the Chinese name, else "last/first"; "" without a name. */
    public static String getPassengerUseNameForInland(CtripPassengerModel passenger) {
        if (passenger.nameCN != null && !passenger.nameCN.isEmpty()) {
            return passenger.nameCN;
        }
        if ((passenger.lastName == null || passenger.lastName.isEmpty()) && (passenger.firstName == null || passenger.firstName.isEmpty())) {
            return "";
        }
        return passenger.lastName + "/" + passenger.firstName;
    }

    /** The passenger's id in the order: the position in the list when signed in as a non-member, else inforID. */
    public static String getPassengerId(List<CtripPassengerModel> passengers, CtripPassengerModel passenger) {
        if (CtripLoginManager.isNonMemberLogin()) {
            return String.valueOf(passengers.indexOf(passenger));
        }
        return String.valueOf(passenger.inforID);
    }

    private static String digits(String date) {
        if (date == null) {
            return null;
        }
        String d = date.replaceAll("[^0-9]", "");
        return d.length() < 8 ? null : d;
    }
}
