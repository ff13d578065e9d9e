/*
 * Runs in the background to turn a requester id into a display name, then posts a
 * UserNameDisplayTask to the main handler to queue the change notice. The name comes from the
 * first entry of the users service reply.
 */
package com.fx.module.cpdf;

import app.download.HttpHelper;
import app.util.AppCommonUtil;
import com.fx.app.AppManager;
import com.fx.data.StringAppender;
import com.fx.module.account.AppZalteroAccount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class UserNameFetcher implements Runnable {
    final CpdfUpdateManager manager;
    final String userId;
    final int changeType;
    final String docName;
    final int flag;
    final String fileLink;

    UserNameFetcher(CpdfUpdateManager manager, String userID, int changeType,
                    String docName, int flag, String fileLink) {
        this.manager = manager;
        this.userId = userID;
        this.changeType = changeType;
        this.docName = docName;
        this.flag = flag;
        this.fileLink = fileLink;
    }

    @Override
    public void run() {
        // Stays empty when ret is nonzero or parsing fails early; the notice is then still posted,
        // with an empty name.
        String processedMessage = "";
        StringAppender strAppender = new StringAppender();
        // The query string is built first and the service base address is prefixed afterwards, so
        // base B gives B?cUserID=<id>&access-token=<token>.
        strAppender.appendString("?cUserID=");
        strAppender.appendString(userId);
        strAppender.appendString("&access-token=");
        strAppender.appendString(
                AppZalteroAccount.fromModuleManager().waitForAccessToken());

        ServiceConfigManager configMgr = ServiceConfigManager.getInstance();
        String url = strAppender.toString();
        url = configMgr.getServiceUrl("fcp_users") + url;

        String contentJson = HttpHelper.get(
                "fcp_users", url, null);
        // An empty reply ends the task without posting, so that notice is never queued.
        if (AppCommonUtil.isEmpty(contentJson)) {
            return;
        }
        JSONTokener tokner = new JSONTokener(contentJson);
        try {
            JSONObject obj = (JSONObject) tokner.nextValue();
            int error = obj.getInt("ret");
            if (error == 0) {
                JSONArray dataArr = obj.getJSONArray("data");
                // Name priority: firstname plus lastname when both are strings, then firstname
                // alone, lastname alone, then fullname. Values that are not strings, such as JSON
                // null, are skipped. A key missing outright throws and keeps whatever was built so
                // far; for example, firstname Ann with lastname null gives Ann.
                if (dataArr.getJSONObject(0).get("firstname") instanceof String) {
                    processedMessage = dataArr.getJSONObject(0).getString("firstname");
                    if (dataArr.getJSONObject(0).get("lastname") instanceof String) {
                        processedMessage = processedMessage + " " + dataArr.getJSONObject(0).getString("lastname");
                    }
                } else if (dataArr.getJSONObject(0).get("lastname") instanceof String) {
                    processedMessage = dataArr.getJSONObject(0).getString("lastname");
                } else if (dataArr.getJSONObject(0).get("fullname") instanceof String) {
                    processedMessage = dataArr.getJSONObject(0).getString("fullname");
                }

                processedMessage = processedMessage.trim();
                // The email is appended in parentheses after a name, or used alone when no name
                // was found; for example, Ann and a@b give Ann(a@b).
                if (!AppCommonUtil.isEmpty(processedMessage)) {
                    processedMessage = processedMessage + "("
                            + dataArr.getJSONObject(0).getString("userEmail") + ")";
                } else {
                    processedMessage = dataArr.getJSONObject(0).getString("userEmail");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Trimmed again because a JSONException can leave a partial, untrimmed name.
        final String message = processedMessage.trim();

        AppManager.getInstance().getMainHandler().getHandler().post(
                new UserNameDisplayTask(this, message));
    }
}
