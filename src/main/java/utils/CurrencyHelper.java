/*
 * A process-wide singleton that remembers one currency code. It builds locale money formats using
 * the first valid code among the one passed in and the remembered one.
 */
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
     * A money format in the given currency, else in the app-wide one, else in the locale's.
     */
    public NumberFormat getCurrencyFormat(String code) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        // Currency.getInstance throws for a null or unknown code, and the catch moves on to the
        // next candidate. If both fail, the format keeps the locale's currency. Example: code null
        // with "EUR" remembered gives EUR.
        for (String c : new String[] {code, currencyCode}) {
            try {
                format.setCurrency(Currency.getInstance(c));
                break;
            } catch (RuntimeException unknownCode) {
                // the next one
            }
        }
        return format;
    }
}
