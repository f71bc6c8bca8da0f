package com.calsalio.share.model;

/**
 * A share of text with a picture.
 */
public class CommonShareTextOnly extends CommonShareBaseBean {
}
