/*
 * Chooses between acknowledged writes and faster unacknowledged writes for firmware data.
 */
package com.calsalio.hetbleotasdk.model;

/** NORMAL sends firmware with write responses; FAST writes data packets without them. */
public enum SpeedType {
    NORMAL,
    FAST
}
