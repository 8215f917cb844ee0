/*
 * Checked exception the state code throws when a named core or delta is missing.
 */
package Exceptions;

public class VmjMigrationException extends Exception {
	public VmjMigrationException(String message) {
		super(message);
	}
}
