/*
 * Told when a constraint's tracked state changes.
 */
package constraints;

public interface ConstraintListener {
    void onConstraintChanged(Object state);
}
