/*
 * Foreign-key constraint on a field, holding the target module name that toString prints.
 */
package DatabaseState.StateObjects.Constraint;

public class ForeignKey extends FieldConstraint {
	public String target;
	
	public ForeignKey(String target) {
		this.target = target;
	}
}
