/*
 * Build identity constants for one release flavor, an encrypted configuration string kept as
 * opaque text, and a debug switch fixed off; each is a compile-time constant, so using code gets
 * the values inlined.
 */
package app.config3;

public final class AppConstants {
  public static final String APPLICATION_ID = "com.mg.gsd";
  public static final String FLAVOR = "oppo";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.3";
  public static final int VERSION_CODE = 3;
  public static final String ENCRYPTED_CONFIG = "wm4bsOoMDYCrwF7U/l36LI/mX/0xVmhuxuODjZTUnDHR6E5JtqrjkgbN2MLWdLTpTPd9xWSdO52HVKmzOviwBLKMlV+lzds9sZOv3BIe6yyMco8NIuMLBSq1ifsjobf1xInHU66ukRyhYz6ve2C0e5DeUq3v1hivAN+FZCGAAYAN7NDWJcZUKvQ5uNa6Pb0nh+5yfMsDAye9RKIHRXYN1v2eZv0OAXODS6C4w+VJ+hUrOA5tT9U6Hs+DX2hGMD+PRNemcx5XCBAby9rM6fcpsKe2nHSusLV0Nok1DILqFNc=";
  public static final boolean DEBUG = false;
}
