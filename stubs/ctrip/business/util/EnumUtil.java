// Stand-in for the app's enum helper: finds a valued enum's constant by its value.
package ctrip.business.util;

import ctrip.business.enumclass.IEnum;

public class EnumUtil {
    /** The constant of type whose value is value; null when none has it. */
    public static <T extends Enum<T>> T getEnumByValue(int value, Class<T> type) {
        for (T constant : type.getEnumConstants()) {
            if (constant instanceof IEnum && ((IEnum) constant).getValue() == value) {
                return constant;
            }
        }
        return null;
    }
}
