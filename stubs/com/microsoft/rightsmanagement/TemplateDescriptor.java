// Stand-in for the rights-management SDK (not on Maven Central): a protection template. The
// templates come from StandInService, which makes them itself.
package com.microsoft.rightsmanagement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TemplateDescriptor {
    private final String templateId;
    private final String name;
    private final String description;
    final List<String> rights;

    TemplateDescriptor(String templateId, String name, String description, List<String> rights) {
        this.templateId = templateId;
        this.name = name;
        this.description = description;
        this.rights = Collections.unmodifiableList(new ArrayList<>(rights));
    }

    public static IAsyncControl getTemplates(String userId, AuthenticationRequestCallback authenticationCallback,
                                             CreationCallback<List<TemplateDescriptor>> callback) {
        // This stub ignores the user id and the authentication callback and calls back with its
        // own templates before it returns, while the SDK fetches templates from the service and
        // authenticates through that callback first.
        callback.onSuccess(new ArrayList<>(StandInService.templates()));
        return StandInService.DONE;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
