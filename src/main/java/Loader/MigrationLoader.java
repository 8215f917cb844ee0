/*
 * Reads every XML migration file in one product folder and turns each into a graph node. The file
 * name becomes the node name, and the Dependency element names its parent. Operations children
 * become core or delta module operations with nested field and constraint operations. An optional
 * Special block becomes AlterFieldToModule operations, and Seeding lists the seed file names to
 * run before and after. Set the path and product before calling loadMigrationsIntoGraph, which
 * builds a new graph on each call; unknown attribute values are skipped.
 */
package Loader;

import Graph.GraphNode;
import Graph.MigrationGraph;
import Graph.SeedingCommands;

import MigrationOperations.ConstraintOperations.AddForeignKey;
import MigrationOperations.ConstraintOperations.AddPrimaryKey;
import MigrationOperations.ConstraintOperations.DeleteForeignKey;
import MigrationOperations.ConstraintOperations.DeletePrimaryKey;
import MigrationOperations.FieldOperations.AddField;
import MigrationOperations.FieldOperations.DeleteField;
import MigrationOperations.FieldOperations.FieldOperation;
import MigrationOperations.FieldOperations.ModifyField;
import MigrationOperations.ModuleOperations.AddCore;
import MigrationOperations.ModuleOperations.AddDelta;
import MigrationOperations.ModuleOperations.DeleteCore;
import MigrationOperations.ModuleOperations.DeleteDelta;
import MigrationOperations.ModuleOperations.ModifyCoreField;
import MigrationOperations.ModuleOperations.ModifyDeltaField;
import MigrationOperations.ModuleOperations.ModuleOperation;
import MigrationOperations.SpecialOperations.AlterFieldToModule;
import MigrationOperations.SpecialOperations.SpecialOperation;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MigrationLoader {
	/**
	 * Used until setMigrationPath is called. That setter appends Migrations itself, so it takes
	 * the parent folder.
	 */
	private String migrationPath = "src\\main\\resources\\Migrations";
	private String productName = "";
	
	/**
	 * Replaced with a new graph at the start of each load.
	 */
	private MigrationGraph graph;
	
	public void setMigrationPath(String path)
	{
		migrationPath = path + File.separator + "Migrations";
	}
	
	public void setProductName(String productName)
	{
		this.productName = productName;
	}
	
	/**
	 * A missing folder yields an empty graph. Any exception while reading a file is thrown to the
	 * caller. Node order follows listFiles, which gives no ordering guarantee.
	 */
	public MigrationGraph loadMigrationsIntoGraph() throws Exception
	{
		graph = new MigrationGraph();
		
		// Files are read from migrationPath/productName; for example, setMigrationPath(base) and
		// setProductName(shop) give base/Migrations/shop.
		File migrationSource = new File(migrationPath + File.separator + productName);
		if (!migrationSource.exists() || !migrationSource.isDirectory()) 
		{
			System.err.println("Migration folder not found: " + migrationSource.getAbsolutePath());
			return graph; // return empty graph
		}

		// listFiles returns null if the folder cannot be listed. Every entry it returns, including
		// any subfolder, is handed to the parser.
		File[] migrationFiles = migrationSource.listFiles();
		if (migrationFiles == null) 
		{
			System.err.println("No files found in migration folder: " + migrationSource.getAbsolutePath());
			return graph;
		}

		for (File migrationFile : migrationFiles) 
		{
			// Init the document
	    		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
	    		// Do not resolve external entities
	    		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    		// setFeature throws ParserConfigurationException if the parser does not support a
	    		// feature, and that exception reaches the caller.
	    		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
	    		Document doc = dBuilder.parse(migrationFile);
	    		// normalize merges adjacent text nodes; the code below reads only element names
	    		// and attributes.
	    		doc.getDocumentElement().normalize();
	    		
	    		// === Migration
	    		// Get the migration name
	    			String migrationName = migrationFile.getName();
	    		
	    		// Get the dependency
	    			// A Dependency element is required. Without it the cast value is null,
	    			// getAttribute throws, and loading fails. A missing name
	    			// attribute gives "", which resolveDependency treats as no dependency.
	    			Element dependencyElement = (Element)doc.getElementsByTagName("Dependency").item(0);
	    			String dependencyName = dependencyElement.getAttribute("name");
	    		
	    		// Get the operations
	    			Element operationParentElement = (Element)doc.getElementsByTagName("Operations").item(0);
	    			// Only the first Operations element is read. getElementsByTagName returns
	    			// every Operation descendant in document order, which becomes the order of
	    			// application. A missing Operations element makes this line throw
	    			// NullPointerException.
	    			NodeList operationNodeList = operationParentElement.getElementsByTagName("Operation");
	    		
	    		
	    		ArrayList<ModuleOperation> operationsList = new ArrayList<ModuleOperation>();
	    		for (int operationIndex = 0; operationIndex < operationNodeList.getLength(); operationIndex++) {
	    			Element operationElement = (Element)operationNodeList.item(operationIndex);
	    			
	    			// getAttribute returns an empty string for a missing attribute, so an
	    			// Operation lacking type or operation matches no branch and is dropped.
	    			String operationType = operationElement.getAttribute("type");
	    			String moduleName = operationElement.getAttribute("name");
	    			String operationImplementation = operationElement.getAttribute("operation");
	    			
	    			// Add and modify operations collect their Field children, while drop takes
	    			// only the module name.
	    			if (operationType.equals("core")) {
	    				if (operationImplementation.equals("add")) {
	    					ModuleOperation operation = new AddCore(moduleName);
	    					loadFieldOperations(operation, operationElement.getElementsByTagName("Field"));
	    					operationsList.add(operation);
	    				}
	    				else if (operationImplementation.equals("drop")) {
	    					operationsList.add(new DeleteCore(moduleName));
	    				}
	    				else if (operationImplementation.equals("modify")) {
	    					ModuleOperation operation = new ModifyCoreField(moduleName);
	    					loadFieldOperations(operation, operationElement.getElementsByTagName("Field"));
	    					operationsList.add(operation);
	    				}
	    			}
	    			else if (operationType.equals("delta")) {
	    				// Delta operations also read the core attribute, which DatabaseState uses
	    				// to find the owning core.
	    				String coreName = operationElement.getAttribute("core");
	    				
	    				if (operationImplementation.equals("add")) {
	    					ModuleOperation operation = new AddDelta(coreName, moduleName);
	    					loadFieldOperations(operation, operationElement.getElementsByTagName("Field"));
	    					operationsList.add(operation);
	    				}
	    				else if (operationImplementation.equals("drop")) {
	    					operationsList.add(new DeleteDelta(coreName, moduleName));
	    				}
	    				else if (operationImplementation.equals("modify")) {
	    					ModuleOperation operation = new ModifyDeltaField(coreName, moduleName);
	    					loadFieldOperations(operation, operationElement.getElementsByTagName("Field"));
	    					operationsList.add(operation);
	    				}
	    			}
	    		}
	    		
	    		// Get the special operations
	    		ArrayList<SpecialOperation> specialOperations = new ArrayList<SpecialOperation>();
	    		// The Special block is optional; without it the node gets an empty special list.
	    		Element specialOperationParentElement = (Element)doc.getElementsByTagName("Special").item(0);
	    		NodeList specialOperationNodeList;
			if (specialOperationParentElement != null) {
	    			specialOperationNodeList = specialOperationParentElement.getElementsByTagName("Operation");
		    		for (int specialOperationIndex = 0; specialOperationIndex < specialOperationNodeList.getLength(); specialOperationIndex++) {
		    			Element operationElement = (Element)specialOperationNodeList.item(specialOperationIndex);
		    			
		    			String operationType = operationElement.getAttribute("type");
		    			
		    			// Only the AlterFieldToModule type is recognised, and other special types
		    			// are skipped.
		    			if (operationType.equals("AlterFieldToModule")) {
		    				String originModule = operationElement.getAttribute("originModule");
		    				String originField = operationElement.getAttribute("originField");
		    				String targetModule = operationElement.getAttribute("targetModule");
		    				String targetField = operationElement.getAttribute("targetField");
		    				
		    				AlterFieldToModule newOperation = new AlterFieldToModule(originModule, originField, targetModule, targetField);
		    				// Only Field elements whose operation is add are kept for the new
		    				// module.
		    				loadFieldForAlterFieldToModule(newOperation, operationElement.getElementsByTagName("Field"));
		    				
		    				// Add the special operation to the list
		    				specialOperations.add(newOperation);
		    			}
		    		}
			}
	    		
	    		// === Seeding
	    		SeedingCommands seeding = new SeedingCommands();
	    		// A Seeding element with both PreOperation and PostOperation children is
	    		// required. If any is missing, loading fails.
	    		loadSeeding(seeding, doc.getElementsByTagName("Seeding").item(0));
	    		
	    		// The node holds the file name, the raw dependency name and the three lists. Links
	    		// between nodes are set later by resolveDependency.
	    		graph.addNode(new GraphNode(migrationName, dependencyName, operationsList, specialOperations, seeding));
		}
		
	    return graph; // Return the populated graph
	}
	
	/**
	 * Sorts each Field into the add, delete or modify map of the operation, keyed by field name,
	 * so a later Field with the same name and kind replaces the earlier one. A delete keeps only
	 * name and type, and its Constraint children are not read. Any other operation value is
	 * ignored.
	 */
	private void loadFieldOperations(ModuleOperation operation, NodeList fieldsList) {
		for (int i = 0; i < fieldsList.getLength(); i++) {
			Element fieldElement = (Element)fieldsList.item(i);
			
			String fieldName = fieldElement.getAttribute("name");
			String fieldType = fieldElement.getAttribute("type");
			String fieldOperationType = fieldElement.getAttribute("operation");
			
			if (fieldOperationType.equals("add")) {
				AddField fieldOperation = new AddField(fieldName, fieldType);
				
				loadConstraints(fieldOperation, fieldElement.getElementsByTagName("Constraint"));
				
				operation.addFieldOperations.put(fieldName, fieldOperation);
			}
			else if (fieldOperationType.equals("delete")) {
				operation.deleteFieldOperations.put(fieldName, new DeleteField(fieldName, fieldType));
			}
			else if (fieldOperationType.equals("modify")) {
				ModifyField fieldOperation = new ModifyField(fieldName, fieldType);
				
				loadConstraints(fieldOperation, fieldElement.getElementsByTagName("Constraint"));
				
				operation.modifyFieldOperations.put(fieldName, fieldOperation);
			}
		}
	}
	
	private void loadFieldForAlterFieldToModule(AlterFieldToModule operation, NodeList fieldsList) {
		for (int i = 0; i < fieldsList.getLength(); i++) {
			Element fieldElement = (Element)fieldsList.item(i);
			String fieldName = fieldElement.getAttribute("name");
			String fieldType = fieldElement.getAttribute("type");
			String fieldOperationType = fieldElement.getAttribute("operation");
			
			if (fieldOperationType.equals("add")) {
				AddField fieldOperation = new AddField(fieldName, fieldType);
				
				loadConstraints(fieldOperation, fieldElement.getElementsByTagName("Constraint"));
				
				operation.addFieldOperations.put(fieldName, fieldOperation);
			}
		}
	}
	
	/**
	 * A pk constraint is always stored under the key pk, so a later pk entry on the same field
	 * replaces the earlier one. An fk constraint is keyed by its target, so target customer gives
	 * fk - customer, and one foreign key is kept per target. Constraints with other names, or with
	 * types other than add and delete, are ignored.
	 */
	private void loadConstraints(FieldOperation operation, NodeList constraintsList) {
		for (int i = 0; i < constraintsList.getLength(); i++) {
			Element constraintElement = (Element)constraintsList.item(i);
			
			String constraintName = constraintElement.getAttribute("name");
			String constraintType = constraintElement.getAttribute("type");
			
			if (constraintName.equals("pk")) {
				if (constraintType.equals("add")) {
					operation.constraintsMap.put("pk", new AddPrimaryKey("pk"));
				}
				else if (constraintType.equals("delete")) {
					operation.constraintsMap.put("pk", new DeletePrimaryKey("pk"));
				}
			}
			else if (constraintName.equals("fk")) {
				String fkTarget = constraintElement.getAttribute("target");
				String fkName = "fk - " + fkTarget;
				
				if (constraintType.equals("add")) {
					operation.constraintsMap.put(fkName, new AddForeignKey(fkName, fkTarget));
				}
				else if (constraintType.equals("delete")) {
					operation.constraintsMap.put(fkName, new DeleteForeignKey(fkName, fkTarget));
				}
			}
		}
	}

	private void loadSeeding(SeedingCommands seeding, Node seedingNode) {
		// Only the first PreOperation and the first PostOperation are read.
		Element seedingElement = (Element)seedingNode;
		
		Element preOperationElement = (Element)seedingElement.getElementsByTagName("PreOperation").item(0);
		Element postOperationElement = (Element)seedingElement.getElementsByTagName("PostOperation").item(0);
		
		seeding.preOperation = getSeedingFileNames(preOperationElement.getElementsByTagName("Seed"));
		seeding.postOperation = getSeedingFileNames(postOperationElement.getElementsByTagName("Seed"));
	}
	
	/**
	 * Keeps the Seed elements in document order. A Seed without a filename attribute adds an empty
	 * string to the list.
	 */
	private ArrayList<String> getSeedingFileNames(NodeList operationNodeList) {
		ArrayList<String> fileNames = new ArrayList<String>();
		
		for (int i = 0; i < operationNodeList.getLength(); i++) {
			Element operationElement = (Element)operationNodeList.item(i);
			
			String fileName = operationElement.getAttribute("filename");
			
			fileNames.add(fileName);
		}
		
		return fileNames;
	}
}
