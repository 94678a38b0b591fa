/*
 * An empty base class that makes its subclasses Serializable.
 */
package d.t.a.model;

import java.io.Serializable;

public class SerializableModel implements Serializable {
}
