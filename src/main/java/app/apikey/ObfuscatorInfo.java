package app.apikey;

public class ObfuscatorInfo {
    private final Obfuscator obfuscator;
    private final String label;

    public ObfuscatorInfo(final Obfuscator obfuscator, final String label) {
        this.obfuscator = obfuscator;
        this.label = label;
    }

    public Obfuscator getObfuscator() {
        return obfuscator;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Each constant carries a display string that getName returns, separate from the enum's own
     * name().
     */
    public enum Obfuscator {
        PROGUARD("proguard"),
        DEXGUARD("dexguard"),
        /**
         * Unlike the other two, this display string is not lowercase, so getName gives "R8", not a
         * lowercased constant name.
         */
        R8("R8");

        private final String name;

        Obfuscator(final String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
