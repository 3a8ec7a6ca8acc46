/*
 * Formats with the default locale, so a locale with a decimal comma turns 12.5 into "12,50 €".
 */
package sk.selsavo.framework_sde.helpers;

import java.util.Locale;

/**
 * Formats amounts of money in the application's currency.
 */
public class Formatter {

	/**
	 * Public and not final, so callers may replace the symbol for all later calls.
	 */
	public static String currency = "\u20ac";

	/**
	 * Two decimals and the currency symbol, e.g. 12.5 gives "12.50 €".
	 */
	public static String getValueAsMoney(double value) {
		return String.format(Locale.getDefault(), "%.2f %s", value, currency);
	}
}
