package com.mg.gsd.ui.main.personal;

/**
 * Whether the user has accepted the privacy statement in this run (set by SplashActivity).
 */
public class PrivacyUtil {
    public static boolean isAgreePrivacy = false;
}
