// Stand-in for the rights-management SDK (not on Maven Central).
package com.microsoft.rightsmanagement;

public enum UserPolicyType {
    TemplateBased,
    Custom
}
