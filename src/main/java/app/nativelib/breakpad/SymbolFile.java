package app.nativelib.breakpad;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The identifying records at the top of a Breakpad symbol file:
 * "MODULE os arch id name" and, when present, "INFO CODE_ID id ...".
 */
public class SymbolFile {

    private final String moduleId;
    private final String infoId;

    private SymbolFile(String moduleId, String infoId) {
        this.moduleId = moduleId;
        this.infoId = infoId;
    }

    /**
     * Reads the MODULE and INFO records that open the file; the first other record ends them.
     */
    public static SymbolFile fromFile(File file) throws IOException {
        String moduleId = null;
        String infoId = null;
        try (BufferedReader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] fields = line.trim().split("\\s+");
                if (fields[0].equals("MODULE") && fields.length >= 4) {
                    moduleId = fields[3];
                } else if (fields[0].equals("INFO")) {
                    if (fields.length >= 3 && fields[1].equals("CODE_ID")) {
                        infoId = fields[2];
                    }
                } else {
                    break;
                }
            }
        }
        return new SymbolFile(moduleId, infoId);
    }

    public String getModuleId() {
        return moduleId;
    }

    /**
     * Null when the file has no INFO CODE_ID record.
     */
    public String getInfoId() {
        return infoId;
    }
}
