package Seeding.Writer;

import DatabaseState.DatabaseState;
import DatabaseState.StateObjects.Field.Field;
import DatabaseState.StateObjects.Module.CoreModule;
import DatabaseState.StateObjects.Module.DeltaModule;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class SeedingWriterXml {

    /**
     * Writes an XML seeding template for all modules into a timestamped file
     */
    public void writeXmlSeedingFile(DatabaseState databaseState, String seedingBasePath) throws Exception {
        StringWriter stringWriter = new StringWriter();
        XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();
        XMLStreamWriter writer = outputFactory.createXMLStreamWriter(stringWriter);

        // Starting the document
        writer.writeStartDocument("UTF-8", "1.0");

        // The root element
        writer.writeStartElement("Seeding");

        // Writing seedings to Root element
        for (CoreModule coreModule : databaseState.coreModulesMap.values()) {
            writeCoreModule(writer, coreModule);
        }

        // Closing the root element
        writer.writeEndElement();
        // Finsihing the document
        writer.writeEndDocument();
        writer.flush();
        writer.close();

        String rawXmlString = stringWriter.toString();
        // The tranformer will help us to make the xml string look better
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

        StreamSource streamSource = new StreamSource(new StringReader(rawXmlString));

        // Create a string to contain the timestamp
        // Create a formatter instance
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");
        String timeStamp = LocalDateTime.now().format(formatter);

        // Create xml file path
        String xmlFilePath = seedingBasePath + "/" + "seeding_" + timeStamp + ".xml";
        StreamResult result = new StreamResult(new File(xmlFilePath));
        // Write the string into the xml file
        transformer.transform(streamSource, result);
    }

    /**
     * Write the Core element with its fields and the delta modules that have fields
     */
    private void writeCoreModule(XMLStreamWriter writer, CoreModule coreModule) throws XMLStreamException {
        // Writing the coreModule element
        writer.writeStartElement("Core");

        // Writing core element name attribute
        writer.writeAttribute("name", coreModule.name);

        for (Field field : coreModule.fieldsMap.values()) {
            writeFields(writer, field);
        }

        // Writing the delta modules of this core
        for (DeltaModule deltaModule : coreModule.deltaModulesMap.values()) {
            if (deltaModule.fieldsMap.size() > 0) {
                writeDeltaModule(writer, deltaModule);
            }
        }

        writer.writeEndElement();
    }

    /**
     * Write deltaElementName based on the deltaModule
     */
    private void writeDeltaModule(XMLStreamWriter writer, DeltaModule deltaModule) throws XMLStreamException {
        // Delta Element
        writer.writeStartElement("Delta");
        // Writing deltaName as attribute
        writer.writeAttribute("name", deltaModule.name);

        // Writing the seedings
        for (Field field : deltaModule.fieldsMap.values()) {
            writeFields(writer, field);
        }

        writer.writeEndElement();
    }

    /**
     * Writes an empty Field element with a placeholder comment for its value
     */
    private void writeFields(XMLStreamWriter writer, Field field) throws XMLStreamException {
        writer.writeStartElement("Field");

        writer.writeAttribute("name", field.name);
        writer.writeAttribute("type", field.type);

        writer.writeComment("Insert value here");
        writer.writeEndElement();
    }

}
