package ModelReader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Maps the selected features to core modules, product modules and additions
 * as the JSON configuration's "coreModules", "features" and "additions" sections describe them.
 * Features that are not selected, or that the configuration does not list, contribute nothing.
 */
public class ModelMapper {
    private final List<String> selectedFeatures;
    private final JSONObject coreModules;
    private final JSONObject features;
    private final JSONObject additions;

    public ModelMapper(List<String> selectedFeatures, JSONObject jsonConfig) {
        this.selectedFeatures = selectedFeatures;
        this.coreModules = jsonConfig.optJSONObject("coreModules", new JSONObject());
        this.features = jsonConfig.optJSONObject("features", new JSONObject());
        this.additions = jsonConfig.optJSONObject("additions", new JSONObject());
    }

    /**
     * @return The core module of each selected feature, mapped to that core's path.
     */
    public Map<String, String> getCoreModules() {
        Map<String, String> coreModuleMap = new LinkedHashMap<>();
        for (JSONObject feature : getSelectedFeatureConfigs()) {
            String core = feature.getString("core");
            coreModuleMap.put(core, coreModules.getString(core));
        }
        return coreModuleMap;
    }

    /**
     * @return The product module of each selected feature that has one, mapped to its core's path.
     */
    public Map<String, String> getProductModules() {
        Map<String, String> productModuleMap = new LinkedHashMap<>();
        for (JSONObject feature : getSelectedFeatureConfigs()) {
            if (feature.has("product")) {
                productModuleMap.put(feature.getString("product"), coreModules.getString(feature.getString("core")));
            }
        }
        return productModuleMap;
    }

    /**
     * @return Each addition whose feature is selected, mapped to its scripts.
     */
    public Map<String, List<String>> getAdditions() {
        Map<String, List<String>> additionMap = new LinkedHashMap<>();
        for (String additionId : additions.keySet()) {
            JSONObject addition = additions.getJSONObject(additionId);
            if (selectedFeatures.contains(addition.getString("feature"))) {
                List<String> scripts = new ArrayList<>();
                JSONArray scriptArray = addition.getJSONArray("scripts");
                for (int i = 0; i < scriptArray.length(); i++) {
                    scripts.add(scriptArray.getString(i));
                }
                additionMap.put(additionId, scripts);
            }
        }
        return additionMap;
    }

    private List<JSONObject> getSelectedFeatureConfigs() {
        List<JSONObject> selectedConfigs = new ArrayList<>();
        for (String feature : selectedFeatures) {
            if (features.has(feature)) {
                selectedConfigs.add(features.getJSONObject(feature));
            }
        }
        return selectedConfigs;
    }
}
