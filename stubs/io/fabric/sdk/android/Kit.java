package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's kit base: a kit names its id and version and initialises itself.
 */
public abstract class Kit<Result> {
    /** The kit's id. */
    public abstract String q();

    /** The kit's version. */
    public abstract String s();

    /** Initialises the kit. */
    protected abstract Result e();
}
