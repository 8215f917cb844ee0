package ModelReader;

import java.io.BufferedReader;
import java.io.FileReader;

import org.json.JSONObject;

/**
 * Loads and parses a JSON configuration file.
 * Falls back to an empty configuration if the file cannot be read or parsed.
 */
public class JsonConfigLoader {
    private final JSONObject jsonConfig;

    /**
     * Constructor to load a JSON configuration file.
     *
     * @param jsonFilePath Path to the JSON configuration file.
     */
    public JsonConfigLoader(String jsonFilePath) {
        this.jsonConfig = loadJson(jsonFilePath);
    }

    /**
     * Loads and parses a JSON file.
     *
     * @param filePath Path to the JSON file.
     * @return JSONObject representation of the JSON file, or an empty JSONObject if an error occurs.
     */
    private JSONObject loadJson(String filePath) {
        StringBuilder jsonContent = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(filePath))) {
            String line;
            while ((line = br.readLine()) != null) {
                jsonContent.append(line);
            }
            System.out.println("Loaded JSON configuration: " + filePath);
            return new JSONObject(jsonContent.toString());
        } catch (Exception e) {
            System.err.println("Error reading JSON file: " + filePath);
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * @return The parsed JSON configuration.
     */
    public JSONObject getJsonConfig() {
        return jsonConfig;
    }
}
