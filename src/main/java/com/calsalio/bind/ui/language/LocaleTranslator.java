/*
 * Converts the default locale's language code into the value getLocaleName returns.
 */
package com.calsalio.bind.ui.language;

public interface LocaleTranslator {

    String translateLocale(String lanName);
}
