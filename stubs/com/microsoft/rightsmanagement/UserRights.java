// Stand-in for the rights-management SDK (not on Maven Central): users and the rights they get.
package com.microsoft.rightsmanagement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UserRights {
    private final List<String> users;
    private final List<String> rights;

    public UserRights(Collection<String> users, Collection<String> rights) {
        this.users = new ArrayList<>(users);
        this.rights = new ArrayList<>(rights);
    }

    public List<String> getUsers() {
        return users;
    }

    public List<String> getRights() {
        return rights;
    }
}
