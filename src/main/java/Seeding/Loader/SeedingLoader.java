package Seeding.Loader;

import java.util.List;

/**
 * The common part of the seeding loaders
 */
public class SeedingLoader {

    private static final List<String> UNQUOTED_TYPES = List.of("int", "integer", "smallint", "bigint",
            "decimal", "numeric", "real", "float", "double", "boolean");

    /**
     * Returns the value as an SQL literal: bare for numeric and boolean types, in single quotes otherwise
     */
    public String castValueBasedOnType(String value, String type) {
        if (UNQUOTED_TYPES.contains(type.toLowerCase())) {
            return value;
        }
        return "'" + value + "'";
    }
}
