package billing;

/**
 * STAND-IN for the app store's billing service, which is not rebuilt here: no purchase is ever
 * made or charged, and every plan answers unpaid.
 */
public class BillingStandIn {

    public static final String LIFETIME = "lifetime";
    public static final String YEARLY = "yearly";
    public static final String MONTHLY = "monthly";

    /**
     * Asks to buy a plan; returns whether it is paid.
     */
    public boolean purchase(String plan) {
        return false;
    }
}
