package ModelReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Manages the overall migration process.
 * Finds the feature-specific XML file, extracts features, and maps modules
 * based on the feature model and JSON configuration.
 */
public class MigrationManager {
    private final File rootFolder;
    private final List<String> selectedFeatures;
    private final JsonConfigLoader configLoader;
    private final ModelMapper modelMapper;

    /**
     * Constructor that initializes the migration manager.
     *
     * @param rootFolderName  Root directory containing XML feature files.
     * @param jsonFilePath    Path to the JSON configuration file.
     * @param targetFeature   The feature whose XML file should be processed.
     */
    public MigrationManager(String rootFolderName, String jsonFilePath, String targetFeature) {
        this.rootFolder = new File(rootFolderName);
        if (!rootFolder.isDirectory()) {
            throw new IllegalArgumentException("Error: Folder '" + rootFolderName + "' not found.");
        }

        this.selectedFeatures = new ArrayList<>();

        // Locate and process the specific XML file corresponding to the feature
        File featureFile = findXmlFile(targetFeature);
        if (featureFile != null) {
            FeatureParser parser = new FeatureParser();
            selectedFeatures.addAll(parser.parse(featureFile));
        } else {
            throw new IllegalArgumentException("No XML file found for feature: " + targetFeature);
        }

        this.configLoader = new JsonConfigLoader(jsonFilePath);
        this.modelMapper = new ModelMapper(selectedFeatures, configLoader.getJsonConfig());
    }

    private File findXmlFile(String feature) {
        for (File file : Objects.requireNonNull(rootFolder.listFiles((dir, name) -> name.endsWith(".xml")))) {
            if (file.getName().contains(feature)) { // Locate XML file with matching feature name
                return file;
            }
        }
        return null; // Return null if no matching file is found
    }


    /**
     * Retrieves the core modules identified and mapped from the selected features.
     *
     * @return A map of core module names to their paths
     */
    public Map<String, String> getCoreModules() {
        return modelMapper.getCoreModules();
    }

    /**
     * Retrieves the product modules associated with the selected features.
     *
     * @return A map of product module identifiers to their corresponding paths (via core modules).
     */
    public Map<String, String> getProductModules() {
        return modelMapper.getProductModules();
    }

    /**
     * Retrieves the feature additions defined in the JSON configuration that match the selected features.
     *
     * @return A map where each key represents a feature addition's unique identifier,
     *         and the value is a list of script paths/identifiers for that addition.
     */
    public Map<String, List<String>> getAdditions() {
        return modelMapper.getAdditions();
    }


    /**
     * Returns the list of selected features.
     * @return List of extracted features.
     */
    public List<String> getSelectedFeatures() {
        return selectedFeatures;
    }

    /**
     * Returns the JSON configuration object.
     * @return JSONObject representation of the configuration.
     */
    public JSONObject getJsonConfig() {
        return configLoader.getJsonConfig();
    }
}
