package utils;

import java.text.NumberFormat;
import java.util.Currency;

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

    /**
     * Amounts in the given currency (e.g. "USD" gives "$12.50"); an unknown or empty code falls
     * back to the app-wide currency, then to the device's.
     */
    public NumberFormat getCurrencyFormat(String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        for (String code : new String[]{this.currencyCode, currencyCode}) {
            try {
                format.setCurrency(Currency.getInstance(code));
            } catch (RuntimeException unknownCode) {
                // keeps the currency set so far
            }
        }
        return format;
    }
}
