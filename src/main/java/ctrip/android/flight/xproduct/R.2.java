package ctrip.android.flight.xproduct;

public final class R {
}
