package com.welveria.barr.codee.base;

/**
 * Constants only; the private constructor stops instances.
 */
public final class AppConfig {
    /** The support contact that the policy pages show. A placeholder: the real number is not known. */
    public static final String QQ = "000000";

    private AppConfig() {
    }
}
