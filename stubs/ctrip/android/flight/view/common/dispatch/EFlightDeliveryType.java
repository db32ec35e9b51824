// Stand-in for the app's ways of sending the invoice (reimbursement voucher).
package ctrip.android.flight.view.common.dispatch;

public enum EFlightDeliveryType {
    eNotNeedExpenseAccount, eExpress, eSFExpress
}
