package utils;

/**
 * The app-wide currency, set from the rider's wallet currency.
 */
public final class CurrencyHelper {

    private static final CurrencyHelper instance = new CurrencyHelper();
    private String currencyCode;

    private CurrencyHelper() {
    }

    public static CurrencyHelper getInstance() {
        return instance;
    }

    public void setCurrency(String currencyCode) {
        this.currencyCode = currencyCode;
    }
}
