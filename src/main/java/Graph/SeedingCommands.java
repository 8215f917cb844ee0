package Graph;

import java.util.ArrayList;

/**
 * The seed file names a migration runs before (preOperation) and after (postOperation) its
 * operations.
 */
public class SeedingCommands {
	public ArrayList<String> preOperation = new ArrayList<String>();
	public ArrayList<String> postOperation = new ArrayList<String>();
}
