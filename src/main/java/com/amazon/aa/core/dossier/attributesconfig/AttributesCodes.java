package com.amazon.aa.core.dossier.attributesconfig;

import android.util.Log;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

/**
 * This class provides consumers access to formatted attribute codes of the Attributes available
 * in the dossier.
 */
public class AttributesCodes {
    private static final int ATTRIBUTE_CODE_FIXED_LENGTH = 5;
    private static final String TAG = "AttributesCodes";

    /**
     * This is the shared, unmodifiable config map, not a copy. Writes through it throw
     * UnsupportedOperationException.
     */
    public final Map<String, Map<String, String>> mAttributesCodesMap;

    public AttributesCodes() {
        mAttributesCodesMap = AttributesCodesConfig.ATTRIBUTES_CODES_MAP;
    }

    /**
     *
     * @param attributeName  need to format and map
     * @return formatted the attribute code value with lower case and padding 0 at the end if
     * length is less than ATTRIBUTE_CODE_FIXED_LENGTH. if attribute exceeds
     * the ATTRIBUTE_CODE_FIXED_LENGTH length it will be truncated thus the getAttributeCode
     * may not return unique code for such long attributes.
     */
    public String formatAttributeCode(String attributeName){
        if(attributeName==null){
            throw new IllegalArgumentException("Invalid argument: attributeCode cannot" +
                    " be null");
        }
        // Lower-casing with Locale.US keeps the result stable on devices whose default locale
        // changes case mapping, e.g. Turkish dotless i.
        String attributeCode = attributeName.toLowerCase(Locale.US);
        if (attributeCode.length()>ATTRIBUTE_CODE_FIXED_LENGTH){
            Log.e(TAG,"Attribute exceeds allowed length: "+attributeCode);
            // Anything past five characters is dropped, so "linux" stays "linux" but "ubuntu"
            // would become "ubunt". Distinct long names can collide.
            attributeCode=attributeCode.substring(0,ATTRIBUTE_CODE_FIXED_LENGTH);
        }
        else if(attributeCode.length()<ATTRIBUTE_CODE_FIXED_LENGTH){
            // Short codes are right-padded with '0' to exactly five characters, e.g. "chr" becomes
            // "chr00" and "" becomes "00000".
            char[] c = new char[ATTRIBUTE_CODE_FIXED_LENGTH-attributeCode.length()];
            Arrays.fill(c, '0');
            attributeCode = attributeCode + new String(c);
        }
        return attributeCode;
    }

    /**
     * @param attributeType    attribute type ie. EFSType
     * @param attributeKey  attribute key ie. EFS
     * @return a formatted, 5-character code equivalent for an attribute key
     */
    public String getAttributeCode(String attributeType, String attributeKey) {
        // Every failure path returns this fallback formatted as "catch", which is already five
        // characters. Callers get a code, never null.
        String attributeCode = "catch";
        if (attributeType == null || attributeKey == null){
            Log.d(TAG,"Invalid arguments sent, type : " +attributeType+
                    " ,key : "+attributeKey);
            return formatAttributeCode(attributeCode);
        }

        // Type and key are lower-cased before lookup, so the config maps must use lower-case keys
        // only.
        attributeType = attributeType.toLowerCase(Locale.US);
        attributeKey = attributeKey.toLowerCase(Locale.US);
        // An unknown type yields the fallback code, not an exception.
        if (!mAttributesCodesMap.containsKey(attributeType)) {
            Log.d(TAG, "Unrecognized attribute type : "+attributeType);
            return formatAttributeCode(attributeCode);
        }

        Map<String, String> typeCodesMap = mAttributesCodesMap.get(attributeType);
        // A key that is present but maps to null, or is absent, is treated the same way and falls
        // back to "catch".
        String code = typeCodesMap.get(attributeKey);
        if (code != null) {
            attributeCode = code;
        } else {
            Log.d(TAG, "Mapping not present for requested attribute key : "+attributeKey
                    +",  attribute type : "+attributeType);
            return formatAttributeCode(attributeCode);
        }

        // Configured codes such as "winVs" keep their stored case here. Only the formatting step
        // lower-cases them, giving "winvs".
        return formatAttributeCode(attributeCode);
    }

}
