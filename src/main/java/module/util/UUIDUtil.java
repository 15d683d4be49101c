package module.util;

import java.util.UUID;

public class UUIDUtil {

    /**
     * A random UUID without dashes, 32 hex digits, safe in file names.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * prefix, an underscore, then a random UUID as in getUUID: "PetShared_3f2a...".
     */
    public static String getNamedUUID(String prefix) {
        return prefix + "_" + getUUID();
    }
}
