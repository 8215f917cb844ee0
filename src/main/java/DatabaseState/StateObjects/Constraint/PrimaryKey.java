/*
 * Primary-key marker, which Field.addConstraint creates for every operation that is not
 * AddForeignKey.
 */
package DatabaseState.StateObjects.Constraint;

public class PrimaryKey extends FieldConstraint {
}
