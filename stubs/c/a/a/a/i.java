package c.a.a.a;

/**
 * Stand-in for Fabric's kit base: a kit names its id and version and initialises itself.
 */
public abstract class i<Result> {
    /** The kit's id. */
    public abstract String q();

    /** The kit's version. */
    public abstract String s();

    /** Initialises the kit. */
    protected abstract Result e();
}
