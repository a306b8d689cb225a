/*
 * Service exception that, besides the message handed to AmazonServiceException, keeps a language
 * code in a public field that the getter returns and the setter replaces, starting null.
 */
package com.amazonaws.services.translate.model;

import com.amazonaws.AmazonServiceException;

public class DetectedLanguageLowConfidenceException extends AmazonServiceException {

    public static final long serialVersionUID = 1L;
    public String detectedLanguageCode;

    public DetectedLanguageLowConfidenceException(String string) {
        super(string);
    }

    public String getDetectedLanguageCode() {
        return this.detectedLanguageCode;
    }

    public void setDetectedLanguageCode(final String dominantLanguageCode) {
        this.detectedLanguageCode = dominantLanguageCode;
    }

}
