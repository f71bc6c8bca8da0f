package com.calsalio.basic.constact;

/**
 * Base of the event-tag holders. Subclasses (for example UiMessage) add their tags as nested
 * classes of String constants.
 */
public class ECode {
}
