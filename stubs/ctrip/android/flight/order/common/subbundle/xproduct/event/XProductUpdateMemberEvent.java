// Stand-in for the app's EventBus event telling the order page that the member rights changed, and how.
package ctrip.android.flight.order.common.subbundle.xproduct.event;

public class XProductUpdateMemberEvent {
    public enum SubType {
        SelectProductChange,
        MemberPageClose,
        MemberServiceFinish
    }

    public SubType subType;
}
