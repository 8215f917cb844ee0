package Seeding.Loader;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is responsible for loading the seeding from xml file and generating the insert sql statement
 */
public class SeedingLoaderXml extends SeedingLoader {

    public String loadXmlSeedingToSql(String filename) throws Exception {
        String command = "";
        File seedingFile = new File(filename);

        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities or DTDs
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        dbFactory.setExpandEntityReferences(false);
        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
        Document doc = dBuilder.parse(seedingFile);
        doc.getDocumentElement().normalize();

        // Get the Seeding element from the XML document
        Element seedingElement = (Element) doc.getElementsByTagName("Seeding").item(0);
        NodeList coreNodeList = seedingElement.getElementsByTagName("Core");
        // For each core get all the seedings that belong to it
        for (int i = 0; i < coreNodeList.getLength(); i++) {
            command = command.concat(getCoreInsert((Element) coreNodeList.item(i)));
        }
        return command;
    }

    /**
     * It generates the insert sql of the coreModuleElement
     */
    private String getCoreInsert(Element coreElement) throws XPathExpressionException {
        String coreName = coreElement.getAttribute("name").toUpperCase();
        String[][] fieldList = getAllModuleField(coreElement);
        String command = getModuleInsertSql(coreName, "COMP", fieldList[0], fieldList[1]);

        // Iterate over its delta modules
        NodeList deltaNodeList = coreElement.getElementsByTagName("Delta");
        for (int i = 0; i < deltaNodeList.getLength(); i++) {
            Element deltaElement = (Element) deltaNodeList.item(i);
            command = command.concat(getDeltaInsert(coreName, deltaElement));
        }
        return command;
    }

    private String getDeltaInsert(String coreName, Element deltaElement) throws XPathExpressionException {
        String deltaName = deltaElement.getAttribute("name").toUpperCase();
        String[][] fieldList = getAllModuleField(deltaElement);
        return getModuleInsertSql(coreName, deltaName, fieldList[0], fieldList[1]);
    }

    /**
     * Return the command used to insert into the table
     */
    private String getModuleInsertSql(String coreName, String deltaName, String[] fieldList, String[] valueList) {
        return "INSERT INTO " + coreName + "_" + deltaName + " (" + String.join(", ", fieldList) + ") VALUES (" + String.join(", ", valueList) + ");\n";
    }

    /**
     * It returns the fields directly under this element, not those of its deltas: one row holds the field names, the other the cast values
     */
    private String[][] getAllModuleField(Element moduleElement) throws XPathExpressionException {
        NodeList fieldNodeList = (NodeList) XPathFactory.newInstance().newXPath().evaluate("Field", moduleElement, XPathConstants.NODESET);
        String[][] fieldList = new String[2][fieldNodeList.getLength()];
        for (int i = 0; i < fieldNodeList.getLength(); i++) {

            Element fieldElement = (Element) fieldNodeList.item(i);

            // Get the field name and value using the getAttribute and getTextContent methods
            fieldList[0][i] = fieldElement.getAttribute("name");

            // Must cast the value by calling castValueBasedOnType which can be found in SeedingLoader.java
            fieldList[1][i] = castValueBasedOnType(fieldElement.getTextContent().trim(), fieldElement.getAttribute("type"));
        }
        return fieldList;
    }
}
