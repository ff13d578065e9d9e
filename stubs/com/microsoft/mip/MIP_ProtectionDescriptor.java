// Stand-in for the MIP wrapper (not served by any registry): how content is protected.
package com.microsoft.mip;

import java.util.ArrayList;
import java.util.List;

public class MIP_ProtectionDescriptor {
    /** 0 template based, 1 ad hoc. */
    public int protectionType;
    public String labelId;
    public String templateId;
    public String name;
    public String description;
    public String owner;
    public boolean doesContentExpire;
    public long contentValidUntil;
    public ArrayList<UserRights> userRights = new ArrayList<>();

    public static class UserRights {
        public List<String> users;
        public List<String> rights;

        public UserRights(List<String> users, List<String> rights) {
            this.users = users;
            this.rights = rights;
        }
    }
}
