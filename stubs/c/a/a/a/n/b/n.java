package c.a.a.a.n.b;

import java.util.Map;

/**
 * Stand-in for Fabric's device identifier provider: the identifiers a kit gives, by kind.
 */
public interface n {
    Map<s.a_2, String> d();
}
