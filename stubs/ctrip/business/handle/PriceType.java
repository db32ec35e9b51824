// Stand-in for the app's price type: an amount in fen (1/100 yuan).
package ctrip.business.handle;

public class PriceType implements Cloneable {
    public long priceValue;

    public PriceType() {
    }

    public PriceType(long priceValue) {
        this.priceValue = priceValue;
    }

    public long getPriceValue() {
        return priceValue;
    }

    public void setPriceValue(long priceValue) {
        this.priceValue = priceValue;
    }

    /** Adds the other amount to this one. */
    public void add(PriceType other) {
        if (other != null) {
            priceValue += other.priceValue;
        }
    }

    /** The amount in yuan, without a fraction when it is whole. */
    public String getPriceValueForDisplay() {
        return getPriceValueForDisplay(priceValue);
    }

    public static String getPriceValueForDisplay(long fen) {
        return fen % 100 == 0 ? String.valueOf(fen / 100) : java.math.BigDecimal.valueOf(fen, 2).stripTrailingZeros().toPlainString();
    }
}
