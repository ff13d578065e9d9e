/*
 * Plain record of one share member: identity fields, avatar links, role and comment permission.
 */
package com.fx.module.cooperation;

class ShareParticipant
    {
        String name;
        String email;
        int role;
        String avatarUrl;
        String userId;
        String userName;
        String avatar;
        int prohibitComment;
    }
