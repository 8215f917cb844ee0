/*
 * Abstract base for the constraints kept in a Field's constraintsMap.
 */
package DatabaseState.StateObjects.Constraint;

public abstract class FieldConstraint {
}
