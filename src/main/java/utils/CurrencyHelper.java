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
     * A currency format for the ISO code, else for the app-wide currency.
     */
    public NumberFormat getCurrencyFormat(String code) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        try {
            format.setCurrency(Currency.getInstance(code != null ? code : currencyCode));
        } catch (RuntimeException notACurrency) {
            AppLog.logDebug("CurrencyHelper", "no currency " + code);
        }
        return format;
    }
}
