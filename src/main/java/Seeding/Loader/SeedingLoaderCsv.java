package Seeding.Loader;

import DatabaseState.DatabaseState;
import DatabaseState.StateObjects.Field.Field;
import DatabaseState.StateObjects.Module.CoreModule;
import DatabaseState.StateObjects.Module.DeltaModule;
import DatabaseState.StateObjects.Module.SpleModule;

import Exceptions.VmjMigrationException;

import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class SeedingLoaderCsv extends SeedingLoader {

    /**
     * Builds the insert sql for every row of the CSV seeding file
     */
    public String loadCsvSeedingToSql(String fileName, DatabaseState currentDatabaseState) throws IOException, VmjMigrationException {
        StringBuilder command = new StringBuilder();
        // Create a filereader and CSV parser
        try (FileReader reader = new FileReader(fileName);
             CSVParser parser = new CSVParser(reader, CSVFormat.DEFAULT.builder()
                     .setHeader()
                     .setSkipHeaderRecord(true)
                     .setNullString("")
                     .build())) {

            for (CSVRecord record : parser) {

                // Declare a CoreModule varibale and set it if core module is present in the currentDatabaseState
                CoreModule coreModule = null;

                // Declare a DeltaModule varibale and set it if delta module is present in the currentDatabaseState
                DeltaModule deltaModule = null;
                String coreModuleName = record.get("coreModule");
                coreModule = currentDatabaseState.getCoreModule(coreModuleName);

                // If the deltaModule cell is empty (read as null) then the seeding belongs to the coreModule,
                // otherwise it belongs to the deltaModule of that coreModule
                String deltaModuleName = record.get("deltaModule");
                boolean isCoreModuleSeeding = deltaModuleName == null;
                if (isCoreModuleSeeding) {
                    deltaModuleName = "COMP";
                } else {
                    deltaModule = coreModule.getDeltaModule(deltaModuleName);
                }

                String valueInsertSql = getInsertValueSql(record, isCoreModuleSeeding ? coreModule : deltaModule, isCoreModuleSeeding);

                // Append coreModuleName and deltaModuleName to valueInsertSql
                command.append("\nINSERT INTO " + coreModuleName.toUpperCase() + "_" + deltaModuleName.toUpperCase() + valueInsertSql);
            }
        }

        return command.toString();
    }

    /**
     * Returns the insert sql for the coreModule or the deltaModule
     */
    private String getInsertValueSql(CSVRecord record, SpleModule module, boolean isCoreModuleSeeding) {
        String[][] headerValueList = getHeaderValueList(record, module, isCoreModuleSeeding);
        StringBuilder command = new StringBuilder();

        // Append the header and values to the command
        command.append(" (" + String.join(", ", headerValueList[0]) + ") VALUES (" + String.join(", ", headerValueList[1]) + ");");

        // If the seeding belongs to CoreModule then we must create valueSql for the impl table
        if (isCoreModuleSeeding) {
            String pkFieldValue = getPkValue(headerValueList, module);
            command.append("\nINSERT INTO " + module.name + "_IMPL VALUES (" + pkFieldValue + ");");
        }

        return command.toString();
    }

    /**
     * Returns the column names in the first row and the cast values in the second row
     */
    private String[][] getHeaderValueList(CSVRecord record, SpleModule module, boolean isCoreModuleSeeding) {
        String[][] headerValueList = new String[2][module.fieldsMap.size() + (isCoreModuleSeeding ? 2 : 0)];
        int index = 0;
        for (Field field : module.fieldsMap.values()) {
            String value = record.get(field.name);

            // An empty cell is written as an SQL null
            if (value == null) {
                value = "null";
            } else {
                // Cast the value based on its type. This method can be found in SeedingLoader.java
                value = castValueBasedOnType(value, field.type);
            }
            headerValueList[0][index] = field.name.toLowerCase();
            headerValueList[1][index] = value;
            index++;
        }

        // If this is a coreModuleSeeding then we need to add two more columns
        if (isCoreModuleSeeding) {
            headerValueList[0][index] = "modulesequence";
            headerValueList[1][index] = castValueBasedOnType(record.get("modulesequence"), "text");

            index++;
            headerValueList[0][index] = "objectname";
            headerValueList[1][index] = castValueBasedOnType(record.get("objectname"), "string");
        }
        return headerValueList;
    }

    private String getPkValue(String[][] headerValueList, SpleModule module) {
        for (int i = 0; i < headerValueList[0].length; i++) {
            if (headerValueList[0][i].toLowerCase().equals((module.name + "id").toLowerCase())) {
                return headerValueList[1][i];
            }
        }
        return "";
    }
}
