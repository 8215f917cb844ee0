package MigrationOperations.ModuleOperations;

/**
 * An operation on a delta module, which also names its owning core.
 */
public abstract class DeltaOperation extends ModuleOperation {
	public String coreName;
	
	public DeltaOperation(String coreName, String moduleName) {
		super(moduleName);
		this.coreName = coreName;
	}
	
	public String getCoreName() {
		return coreName;
	}
}
