package ch.dorvovex.common.tracking.firebase;

/**
 * How a share ended.
 */
public enum ShareType {
    /** The share reached its target. */
    Finished,
    /** The share was handed on, but the target app could not be told. */
    FinishedWithoutReceiver
}
