// Stand-in for the rights-management SDK (not on Maven Central): the rights of an editable document.
package com.microsoft.rightsmanagement;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class EditableDocumentRights {
    public static final List<String> ALL = Collections.unmodifiableList(Arrays.asList(
            "VIEW", "EDIT", "EXTRACT", "PRINT", "COMMENT", "FILLFORM", "ASSEMBLE", "MODIFY", "EXPORT", "OWNER"));

    private EditableDocumentRights() {
    }
}
