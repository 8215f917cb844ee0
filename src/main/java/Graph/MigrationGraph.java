/*
 * Holds the loaded migrations as a list of nodes. It links each node to the node it depends on by
 * name, marks the nodes already applied, and finds the highest-numbered migration name.
 */
package Graph;

import java.util.ArrayList;

public class MigrationGraph {
	public ArrayList<GraphNode> nodes = new ArrayList<GraphNode>();
	
	public void addNode(GraphNode node) {
		nodes.add(node);
	}
	
	public void resolveDependency() {
		for (GraphNode node : nodes) {
			// An empty name means no dependency. A name that matches no node leaves dependency
			// untouched.
			if ("".equals(node.dependencyName)) {
				node.dependency = null;
				continue;
			}
			
			for (GraphNode parentNode : nodes) {
				if (node == parentNode) {
					continue;
				}
				
				// Every other node with a matching name is passed to setDependency, in list order.
				if (parentNode.name.equals(node.dependencyName)) {
					node.setDependency(parentNode);
				}
			}
		}
	}
	
	public String getLatestMigrationName() {
		String currentHighestMigration = "";
		int currentHighestNumber = 0;
		
		for (GraphNode node : nodes) {
			// Characters 10 to 13 hold the number, so migrations0007.xml gives 0007, which is 7. A
			// name shorter than 14 characters makes substring throw.
			String migrationNumberString = node.name.substring(10, 14);
			int migrationNumber = Integer.parseInt(migrationNumberString);
			if (migrationNumber > currentHighestNumber) {
				currentHighestNumber = migrationNumber;
				currentHighestMigration = node.name;
			}
		}
		
		// With no nodes, or only number 0, the result falls back to migrations0000.xml.
		if (currentHighestNumber == 0) {
			currentHighestMigration = "migrations0000.xml";
		}
		
		return currentHighestMigration;
	}
	
	public void checkAppliedMigrations(ArrayList<String> appliedMigrations) {
		for (String appliedMigrationName : appliedMigrations) {
			for (GraphNode node : nodes) {
				if (node.name.equals(appliedMigrationName)) {
					node.applied = true;
					break;
				}
			}
		}
	}
	
	public ArrayList<GraphNode> getNodesByAppliedState(Boolean appliedState) {
		ArrayList<GraphNode> nodeList = new ArrayList<GraphNode>();
		
		for (GraphNode node : nodes) {
			// This is XNOR: it is true when applied equals the requested state. A null
			// appliedState throws NullPointerException on unboxing.
			if (!(node.applied ^ appliedState)) {
				nodeList.add(node);
			}
		}
		
		return nodeList;
	}
}
