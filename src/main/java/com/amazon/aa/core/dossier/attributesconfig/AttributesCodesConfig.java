/*
 * Builds, once at class load, a read-only two-level lookup table: outer keys are lowercase
 * attribute types (browser, operatingsystem, device, installationlocale, modes), and each inner
 * map takes a lowercase attribute key to a short code. AttributesCodes lowercases both arguments
 * before looking up each level, then pads or truncates the result to five characters.
 */
package com.amazon.aa.core.dossier.attributesconfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Static codes defined for Attributes in the dossier.
 * These values are used to map: Attribute Name(ie. Browser) with key(Chrome) to the Attribute code.
 */
public final class AttributesCodesConfig {

    /**
     * Every level is wrapped with Collections.unmodifiableMap, and the HashMaps behind the
     * wrappers are referenced only inside the static block, so consumers cannot change the table.
     */
    public static final Map<String, Map<String, String>> ATTRIBUTES_CODES_MAP;
    static {
        Map<String, Map<String, String>> map = new HashMap<>();

        Map<String, String> browsers = new HashMap<>();
        browsers.put("", "non");
        // formatAttributeCode pads codes shorter than five characters with '0', so "chr" comes out
        // as "chr00" and "mx" as "mx000".
        browsers.put("chrome", "chr");
        browsers.put("firefox", "fox");
        browsers.put("360", "360");
        browsers.put("opera", "opr");
        browsers.put("maxthon", "mx");
        browsers.put("ie", "ie");
        browsers.put("sogou", "sog");
        browsers.put("sleipnir", "slp");
        browsers.put("safari", "saf");
        browsers.put("edge", "edg");
        map.put("browser", Collections.unmodifiableMap(browsers));

        Map<String, String> operatingSystems = new HashMap<>();
        operatingSystems.put("windows", "win");
        operatingSystems.put("linux", "linux");
        operatingSystems.put("ios", "ios");
        operatingSystems.put("ubuntu", "ubntu");
        operatingSystems.put("macos", "mac");
        // "macos" and "mac" share one code, so both produce "mac00"; a code does not identify a
        // single key.
        operatingSystems.put("mac", "mac");
        // "chrome" is also a key under browser, with a different code, so the outer type decides
        // the result: ("operatingsystem", "Chrome") gives "chrm0".
        operatingSystems.put("chrome", "chrm");
        operatingSystems.put("android", "andr");
        operatingSystems.put("windows 7", "win7");
        // The stored code has an uppercase letter, but formatAttributeCode lowercases it, giving
        // "winvs".
        operatingSystems.put("windows vista", "winVs");
        operatingSystems.put("windows xp", "winxp");
        operatingSystems.put("windows 98", "win98");
        operatingSystems.put("windows me", "winme");
        operatingSystems.put("windows 95", "win95");
        operatingSystems.put("windows ce", "wince");
        // Keys with spaces and dots must match exactly after lowercasing: "Windows NT 4.0" finds
        // "win4", but "windows nt 4" falls back to the default code.
        operatingSystems.put("windows nt 4.0", "win4");
        operatingSystems.put("windows 2000", "win2k");
        operatingSystems.put("windows 8", "win8");
        operatingSystems.put("windows 8.1", "win81");
        map.put("operatingsystem", Collections.unmodifiableMap(operatingSystems));

        Map<String, String> devices = new HashMap<>();
        devices.put("mobile", "mob");
        devices.put("desktop", "dsk");
        devices.put("tablet", "tab");
        devices.put("other", "other");
        map.put("device", Collections.unmodifiableMap(devices));

        Map<String, String> locales = new HashMap<>();
        locales.put("us", "us");
        locales.put("ca", "ca");
        locales.put("fr", "fr");
        locales.put("uk", "uk");
        locales.put("de", "de");
        locales.put("it", "it");
        locales.put("es", "es");
        locales.put("cn", "cn");
        locales.put("jp", "jp");
        locales.put("in", "in");
        locales.put("mx", "mx");
        locales.put("au", "au");
        locales.put("br", "br");
        map.put("installationlocale", Collections.unmodifiableMap(locales));

        Map<String, String> modes = new HashMap<>();
        modes.put("smile", "smile");
        modes.put("nomode", "nomod");
        map.put("modes", Collections.unmodifiableMap(modes));

        ATTRIBUTES_CODES_MAP = Collections.unmodifiableMap(map);
    }
}
