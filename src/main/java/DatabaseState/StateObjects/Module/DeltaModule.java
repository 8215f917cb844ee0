/*
 * Delta module of a core, holding only the inherited name and fields.
 */
package DatabaseState.StateObjects.Module;

public class DeltaModule extends SpleModule {
	public DeltaModule(String name) {
		super(name);
	}
}
