/*
 * Pluggable mapping from a product name to its display name.
 */
package com.calsalio.bind.ui.language;

public interface NameTranslator {
    /**
     * 返回结果为转换的名称
     */
    String translateName(String name);

}
