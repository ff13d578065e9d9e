/*
 * Mutable bundle of everything shown about one shared file: identity and size, owner and sharer,
 * member list, tags, counters, access settings and timestamps. Fields are package-private and set
 * directly by code in this package. copyFrom lets one instance take on another's values while
 * keeping its own list objects.
 */
package com.fx.module.cooperation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareDetails
    {
        String sessionId;
        String fileName;
        long fileSize;
        String filePath;
        String fileId;
        String owner;
        int state;
        int type;
        int priority;

        /**
         * Created here so copyFrom can clear and refill it without a null check.
         */
        List<ShareParticipant> members = new ArrayList<>();

        String remark;
        int count;
        int pageCount;
        String author;
        String location;
        String thumbnail;
        int revision;
        String color;
        List<String> tags = new ArrayList<>();
        Date updateTime;

        int unreadCount;

        int version;

        String createTime;
        int delFlag;
        String id;
        String sharedBy;
        int isAnonymous;
        int accessMode;
        int prohibitComment;
        int viewCount;

        /**
         * Copies every field from d. Scalars, strings and the Date are assigned, so updateTime
         * refers to the same Date object as d's. The two lists are cleared and refilled, so this
         * object keeps its own list instances while the ShareParticipant elements are shared with
         * d.
         */
        public void copyFrom( ShareDetails d )
        {
            sessionId = d.sessionId;
            fileName = d.fileName;
            fileSize = d.fileSize;
            filePath = d.filePath;
            fileId = d.fileId;
            owner = d.owner;
            state = d.state;
            type = d.type;
            priority = d.priority;
            members.clear();
            members.addAll(d.members);
            remark = d.remark;
            count = d.count;
            pageCount = d.pageCount;
            author = d.author;
            location = d.location;
            thumbnail = d.thumbnail;
            revision = d.revision;
            color = d.color;
            tags.clear();
            tags.addAll( d.tags );
            updateTime = d.updateTime;
            unreadCount = d.unreadCount;
            version = d.version;
            createTime = d.createTime;
            delFlag = d.delFlag;
            id = d.id;
            sharedBy = d.sharedBy;
            isAnonymous = d.isAnonymous;
            accessMode = d.accessMode;
            prohibitComment = d.prohibitComment;
            viewCount = d.viewCount;
        }
    }
