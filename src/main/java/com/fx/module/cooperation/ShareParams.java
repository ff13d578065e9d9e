package com.fx.module.cooperation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * What ReviewManager needs to create a shared review or invite to one. createReview fills
 * reviewId and link; sessionId is the document's cDocID.
 */
class ShareParams {
    String sessionId;
    String reviewId;
    String link;
    String docKey;
    String filePath;
    String password;
    String token;
    String userId;
    Date deadline;
    boolean linkMode;
    List<CooperationFlag> participants = new ArrayList<>();
}
