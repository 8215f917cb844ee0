package ModelReader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the selected features of a feature configuration XML.
 */
public class FeatureParser {

    /**
     * @param featureFile Feature configuration XML.
     * @return Names of the feature elements selected manually or automatically, or the ones found
     *         before an error.
     */
    public List<String> parse(File featureFile) {
        List<String> selectedFeatures = new ArrayList<>();
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(featureFile);

            NodeList featureNodeList = doc.getElementsByTagName("feature");
            for (int i = 0; i < featureNodeList.getLength(); i++) {
                Element featureElement = (Element) featureNodeList.item(i);
                if (featureElement.getAttribute("manual").equals("selected")
                        || featureElement.getAttribute("automatic").equals("selected")) {
                    selectedFeatures.add(featureElement.getAttribute("name"));
                }
            }
        } catch (Exception e) {
            System.err.println("Error reading feature file: " + featureFile);
            e.printStackTrace();
        }
        return selectedFeatures;
    }
}
