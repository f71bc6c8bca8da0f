/*
 * Numeric codes carried by BindException for bind-flow failures.
 */
package com.calsalio.bind.ui.exception;

public class ErrorCodes {
    /**二维码对应的规则编码错误******/
    public static final int INVALID_RULE_CODE = 1000001;



}
