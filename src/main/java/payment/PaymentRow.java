package payment;

/**
 * One month of a bill's history: the month, the amount paid and the amount billed.
 */
public class PaymentRow {

    /**
     * The amounts stay as received; nothing here parses or totals them.
     */
    public final String month, payment, billed;

    public PaymentRow(String month, String payment, String billed) {
        this.month = month;
        this.payment = payment;
        this.billed = billed;
    }
}
