// Stand-in for ML Kit's DigitalInkRecognitionModelIdentifier (Google's handwriting service, not
// served by Maven Central): the language tags of the handwriting models.
package com.google.mlkit.vision.digitalink;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class DigitalInkRecognitionModelIdentifier {
    public static final DigitalInkRecognitionModelIdentifier DE_DE = new DigitalInkRecognitionModelIdentifier("de-DE");
    public static final DigitalInkRecognitionModelIdentifier EN_US = new DigitalInkRecognitionModelIdentifier("en-US");
    public static final DigitalInkRecognitionModelIdentifier ES = new DigitalInkRecognitionModelIdentifier("es");
    public static final DigitalInkRecognitionModelIdentifier FR_FR = new DigitalInkRecognitionModelIdentifier("fr-FR");
    public static final DigitalInkRecognitionModelIdentifier IT_IT = new DigitalInkRecognitionModelIdentifier("it-IT");
    public static final DigitalInkRecognitionModelIdentifier JA = new DigitalInkRecognitionModelIdentifier("ja");
    public static final DigitalInkRecognitionModelIdentifier KO = new DigitalInkRecognitionModelIdentifier("ko");
    public static final DigitalInkRecognitionModelIdentifier NL_NL = new DigitalInkRecognitionModelIdentifier("nl-NL");
    public static final DigitalInkRecognitionModelIdentifier PT_BR = new DigitalInkRecognitionModelIdentifier("pt-BR");
    public static final DigitalInkRecognitionModelIdentifier RU = new DigitalInkRecognitionModelIdentifier("ru");
    public static final DigitalInkRecognitionModelIdentifier ZH_HANI_CN = new DigitalInkRecognitionModelIdentifier("zh-Hani-CN");
    public static final DigitalInkRecognitionModelIdentifier ZH_HANI_TW = new DigitalInkRecognitionModelIdentifier("zh-Hani-TW");

    private final String mLanguageTag;

    private DigitalInkRecognitionModelIdentifier(String languageTag) {
        mLanguageTag = languageTag;
    }

    public String getLanguageTag() {
        return mLanguageTag;
    }

    public static Set<DigitalInkRecognitionModelIdentifier> allModelIdentifiers() {
        // Only these twelve identifiers exist in this stub, while ML Kit lists many more
        // handwriting models.
        return Collections.unmodifiableSet(new HashSet<>(Arrays.asList(DE_DE, EN_US, ES, FR_FR, IT_IT, JA, KO, NL_NL,
                PT_BR, RU, ZH_HANI_CN, ZH_HANI_TW)));
    }

    public static DigitalInkRecognitionModelIdentifier fromLanguageTag(String languageTag) {
        for (DigitalInkRecognitionModelIdentifier id : allModelIdentifiers()) {
            if (id.mLanguageTag.equals(languageTag)) return id;
        }
        // Any other tag, malformed or not, gives null here; ML Kit throws MlKitException for a tag
        // it cannot parse.
        return null;
    }
}
