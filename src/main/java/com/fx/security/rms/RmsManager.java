/*
 * Runs the rights-management email sign-in. authenticateForEmail shows the SDK's email screen;
 * with the address it returns, the code fetches the user's templates and, if there are any,
 * creates a user policy from the first one to learn the id the policy is issued to. Tokens for
 * these SDK calls come from an inline AuthenticationRequestCallback that reuses one ADAL context
 * per authority. The silentLogin field makes it prompt every time during the template fetch and
 * only as needed during the policy step. An activity listener registered at the start forwards
 * activity results to ADAL and EmailActivity and is removed again in the finishing callbacks,
 * while a progress dialog tagged TAG_RMS_USER_PROGRESS covers the network steps.
 */
package com.fx.security.rms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.event.ActivityListener;
import com.fx.app.plat.FxDialogFragmentV4;
import com.fx.uicontrol.dialog.UIProgressDialogFragment;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;
import com.microsoft.aad.adal.AuthenticationCallback;
import com.microsoft.aad.adal.AuthenticationCancelError;
import com.microsoft.aad.adal.AuthenticationContext;
import com.microsoft.aad.adal.AuthenticationResult;
import com.microsoft.aad.adal.AuthenticationSettings;
import com.microsoft.aad.adal.CacheKey;
import com.microsoft.aad.adal.PromptBehavior;
import com.microsoft.aad.adal.TokenCacheItem;
import com.microsoft.rightsmanagement.AuthenticationCompletionCallback;
import com.microsoft.rightsmanagement.AuthenticationRequestCallback;
import com.microsoft.rightsmanagement.CreationCallback;
import com.microsoft.rightsmanagement.TemplateDescriptor;
import com.microsoft.rightsmanagement.UserPolicy;
import com.microsoft.rightsmanagement.exceptions.ProtectionException;
import com.microsoft.rightsmanagement.ui.CompletionCallback;
import com.microsoft.rightsmanagement.ui.EmailActivity;

import com.fx.app.toast.ToastUtil;
import app.util.AppCommonUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class RmsManager {

    /**
     * The last dialog showProgress added. dismissProgress falls back to it when the fragment
     * manager no longer finds a fragment under the tag.
     */
    private FxDialogFragmentV4 progressDialog;
    /**
     * Built on the first token request and replaced when a request names another authority; the
     * match here is exact and case-sensitive. It also receives forwarded activity results and is
     * used by migrateTokenCache.
     */
    private AuthenticationContext authContext;
    /**
     * The resource from the last token request's headers; migrateTokenCache builds its cache keys
     * with it.
     */
    private String resourceId;

    /**
     * Passes every activity result to the current ADAL context, which needs it to finish an
     * interactive login, and passes results for request code 1 to EmailActivity.
     */
    ActivityListener activityResultListener = new ActivityListener.ActivityAdapter() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            super.onActivityResult(activity, requestCode, resultCode, data);
            if (authContext != null) {
                authContext.onActivityResult(requestCode, resultCode, data);
            }

            // request code passed to EmailActivity.show
            if (requestCode == 1) {
                EmailActivity.onActivityResult(resultCode, data);
            }

        }
    };

    /**
     * Creates the CookieSyncManager first, because getInstance below needs it, and then clears
     * WebView session cookies. It is called only just before a new authentication context is
     * built.
     */
    private void clearSessionCookies() {
        CookieSyncManager.createInstance(AppManager.getInstance().getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Below Android 4.3 it sets ADAL's process-wide secret key, but only if none is set yet, from
     * a fixed password and salt (PBE, 100 iterations, 256 bits, used as AES). Newer versions skip
     * the whole step.
     */
    private void ensureSecretKey() throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            AuthenticationSettings settings = AuthenticationSettings.INSTANCE;
            String secretKey = "YOUR_PBE_PASSWORD";
            byte[] salt = "YOUR_PBE_SALT".getBytes("UTF-8");
            if (settings.getSecretKeyData() == null) {
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBCQohuQJA076Ddo992UnhNDE-GGL-SY");
                SecretKey tempKey = keyFactory.generateSecret(new PBEKeySpec(secretKey.toCharArray(), salt, 100, 256));
                SecretKey result = new SecretKeySpec(tempKey.getEncoded(), "AES");
                settings.setSecretKey(result.getEncoded());
            }
        }
    }


    /**
     * Prefers the fragment found by tag, so the dialog attached to this activity is the one
     * dismissed, and falls back to the held reference. progressDialog is cleared either way; a
     * null activity returns without changing anything.
     */
    public void dismissProgress(FragmentActivity activity) {
        if (activity == null)
            return;
        Fragment dialogFragment = activity.getSupportFragmentManager().findFragmentByTag("TAG_RMS_USER_PROGRESS");
        if (dialogFragment != null) {
            AppManager.getInstance().getDataStore().dismissFragment((UIProgressDialogFragment) dialogFragment);
        } else if (progressDialog != null) {
            AppManager.getInstance().getDataStore().dismissFragment(progressDialog);
        }

        progressDialog = null;
    }

    /**
     * Removes any earlier dialog under the same tag in the same transaction, so this tag never
     * holds two progress dialogs. commitAllowingStateLoss lets the commit go through even after
     * the activity has saved its state.
     */
    public void showProgress(FragmentActivity activity, String message) {
        if (activity == null)
            return;
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment prev = fm.findFragmentByTag("TAG_RMS_USER_PROGRESS");
        if (prev != null)
            ft.remove(prev);

        final UIProgressDialogFragment progressDialogFragment = UIProgressDialogFragment.newInstance(message, false);
        ft.add(progressDialogFragment, "TAG_RMS_USER_PROGRESS");
        ft.commitAllowingStateLoss();

        progressDialog = progressDialogFragment;
    }

    /**
     * false gives PromptBehavior.Always, so every token request shows the login UI; true gives
     * Auto. It is set to false before the template fetch and to true before policy creation.
     */
    boolean silentLogin;

    /**
     * Returns at once; results arrive later through userIdCallback, and a null activity does
     * nothing. The listener is added before EmailActivity is shown so that its activity result can
     * be routed back.
     */
    public void authenticateForEmail(final FragmentActivity activity, final UserIdCallback userIdCallback) {
        if (activity == null)
            return;

        AppManager.getInstance().getEventManager().addActivityListener(activityResultListener);

        AuthenticationRequestCallback requestCallback = new AuthenticationRequestCallback() {

            @Override
            public void getToken(Map<String, String> headers, final AuthenticationCompletionCallback callback) {
                String authority = headers.get("oauth2.authority");
                // Stored on the manager so that migrateTokenCache can build keys for the same
                // resource.
                resourceId = headers.get("oauth2.resource");
                String userId = headers.get("userId");
                // A new context is built only on first use or when the authority changes. Cookie
                // clearing and key setup happen only here, so a reused context keeps its login
                // state.
                if (authContext == null || !authority.equals(authContext.getAuthority())) {
                    try {
                        clearSessionCookies();
                        ensureSecretKey();
                        authContext = new AuthenticationContext(activity, authority, false);
                        AuthenticationSettings.INSTANCE.setSkipBroker(true);
                        // The correlation id is set only when a context is built, so later
                        // requests on a reused context share it.
                        authContext.setRequestCorrelationId(UUID.randomUUID());
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure();
                        AppManager.getInstance().getEventManager().removeActivityListener(activityResultListener);
                        return;
                    }
                }
                String clientId = "YOUR_CLIENT_ID";
                String redirect = "com.example.pdfreader://authorize";
                // The userId header goes in as the login hint, and silentLogin picks the prompt
                // behavior for this request.
                authContext.acquireToken(
                          activity,
                          resourceId,
                          clientId,
                          redirect,
                          userId,
                          silentLogin ? PromptBehavior.Auto : PromptBehavior.Always,
                          "",
                          new AuthenticationCallback<AuthenticationResult>() {
                              @Override
                              public void onSuccess(AuthenticationResult result) {
                                  // A null result or an empty token reports failure to the SDK;
                                  // otherwise the SDK gets only the token string.
                                  if (result == null) {
                                      callback.onFailure();
                                      return;
                                  }
                                  if (AppCommonUtil.isEmpty(result.getAccessToken())) {
                                      callback.onFailure();
                                  } else
                                      callback.onSuccess(result.getAccessToken());

                              }

                              @Override
                              public void onError(Exception exc) {
                                  // A cancel only forwards onCancel. Other errors also unregister
                                  // the activity listener.
                                  if (exc instanceof AuthenticationCancelError) {
                                      callback.onCancel();
                                      return;
                                  }
                                  callback.onFailure();
                                  AppManager.getInstance().getEventManager().removeActivityListener(activityResultListener);
                              }
                          }
                );
            }
        };

        // EmailActivity gets request code 1, which matches the check in activityResultListener.
        // The completion callback carries the manager, activity and token callback through the
        // later steps.
        ProtectionCompletionCallback completionCallback = new ProtectionCompletionCallback(this,
                userIdCallback, activity, requestCallback);
        EmailActivity.show(1, activity, completionCallback, null);
    }

    /**
     * Re-keys the cached token from oldUserId to newUserId under the current authority and
     * resourceId. Null, empty or equal ids, or no cached entry, leave the cache as it is, and a
     * context from an earlier request is needed; for example, the entry at key("a") moves to
     * key("b").
     */
    public void migrateTokenCache(String oldUserId, String newUserId) {
        if (AppCommonUtil.isEmpty(oldUserId) || AppCommonUtil.isEmpty(newUserId))
            return;
        if (oldUserId.equals(newUserId))
            return;

        final String clientId = "YOUR_CLIENT_ID";

        String oldKey = CacheKey.createCacheKey(authContext.getAuthority(), resourceId, clientId, false, oldUserId, "1");
        TokenCacheItem tempItem = authContext.getCache().getItem(oldKey);
        if (tempItem == null)
            return;
        // Removed before it is written again, so the token ends up under only one key.
        authContext.getCache().removeItem(oldKey);

        String newKey = CacheKey.createCacheKey(authContext.getAuthority(), resourceId, clientId, false, newUserId, "1");
        authContext.getCache().setItem(newKey, tempItem);
    }

    /**
     * Holds the state that the static nested callbacks reach through their completion reference:
     * the manager, the UserIdCallback, the activity and the token callback.
     */
    static class ProtectionCompletionCallback implements CompletionCallback<String> {
        final RmsManager manager;
        final UserIdCallback callback;
        final FragmentActivity activity;
        final AuthenticationRequestCallback requestCallback;

        ProtectionCompletionCallback(RmsManager manager, UserIdCallback userIdCallback, FragmentActivity activity,
                                     AuthenticationRequestCallback requestCallback) {
            this.manager = manager;
            this.callback = userIdCallback;
            this.activity = activity;
            this.requestCallback = requestCallback;
        }

        @Override
        public void onSuccess(final String userId) {
            CreationCallback<List<TemplateDescriptor>> templatesCreationCallback
                    = new TemplateListCallback(this, userId);
            try {
                String message = FmResource.getString("rv_sign_waiting", R.string.fm_processing);
                manager.showProgress(activity, message);
                manager.silentLogin = false;
                TemplateDescriptor.getTemplates(userId,
                        requestCallback, templatesCreationCallback);

            } catch (Exception e) {
                manager.dismissProgress(activity);
                AppManager.getInstance().getEventManager().removeActivityListener(manager.activityResultListener);
                e.printStackTrace();
            }
        }

        @Override
        public void onCancel() {
            AppManager.getInstance().getMainHandler().getHandler().post(new DismissProgressRunnable(this));
        }

        static class DismissProgressRunnable implements Runnable{
            final ProtectionCompletionCallback completion;

            DismissProgressRunnable(ProtectionCompletionCallback completion) {
                this.completion = completion;
            }

            @Override
            public void run() {
                AppManager.getInstance().getEventManager().removeActivityListener(completion.manager.activityResultListener);
            }
        }

        /**
         * With no templates, the entered address is taken as the user id at once. Otherwise a
         * policy is created from the first template to find out which id it is issued to.
         */
        static class TemplateListCallback implements CreationCallback<List<TemplateDescriptor>> {

            final ProtectionCompletionCallback completion;
            final String userId;


            TemplateListCallback(ProtectionCompletionCallback completion, String userId) {
                this.completion = completion;
                this.userId = userId;
            }

            public void onSuccess(List<TemplateDescriptor> list) {
                // An empty list ends the flow here: the dialog is closed, the address is reported
                // and saved as the current RMS user, and the listener is removed.
                if (list.size() == 0){
                    completion.manager.dismissProgress(completion.activity);
                    if (completion.callback != null)
                        completion.callback.onUserIdReceived(userId);
                    AppManager.getInstance().getPreferenceKeys().setRmsCurUser(userId);
                    AppManager.getInstance().getEventManager().removeActivityListener(completion.manager.activityResultListener);
                    return;
                }
                try {
                    CreationCallback<UserPolicy> userPolicyCreationCallback = new UserPolicyCallback(this);
                    // Set before policy creation so the token request may use the login just made
                    // instead of prompting again.
                    completion.manager.silentLogin = true;
                    UserPolicy.create(list.get(0),
                            userId,
                            completion.requestCallback,
                            0,
                            null,
                            null,
                            userPolicyCreationCallback);

                } catch (Exception e) {
                    // If policy creation throws, the result is the same as for an empty list: the
                    // entered address is reported and saved.
                    e.printStackTrace();
                    completion.manager.dismissProgress(completion.activity);
                    if (completion.callback != null)
                        completion.callback.onUserIdReceived(userId);
                    AppManager.getInstance().getPreferenceKeys().setRmsCurUser(userId);
                    AppManager.getInstance().getEventManager().removeActivityListener(completion.manager.activityResultListener);
                }
            }

            @Override
            public Context getContext() {
                return completion.activity;
            }

            public void onCancel() {
                AndroidLogger.debug("RMS_USER", "getTemplatesCreationCallback OnCancel");
                completion.manager.dismissProgress(completion.activity);
                AppManager.getInstance().getEventManager().removeActivityListener(completion.manager.activityResultListener);
            }

            /**
             * The exception message is shown as a toast for 6000 ms, and no user id is reported.
             */
            public void onFailure(ProtectionException paramProtectionException) {
                AndroidLogger.debug("RMS_USER",
                          "getTemplatesCreationCallback onFailure:"
                          + paramProtectionException.getMessage());
                completion.manager.dismissProgress(completion.activity);
                AppManager.getInstance().getStatistics();
                String message = paramProtectionException.getMessage();
                ToastUtil.showTimed(message, 6000L);
                AppManager.getInstance().getEventManager().removeActivityListener(completion.manager.activityResultListener);
            }

            /**
             * The last step: the id the policy is issued to becomes the id that is reported and
             * saved.
             */
            static class UserPolicyCallback implements CreationCallback<UserPolicy> {
                final TemplateListCallback templateCallback;

                UserPolicyCallback(TemplateListCallback templateCallback) {
                    this.templateCallback = templateCallback;
                }

                @Override
                public Context getContext() {
                    return AppManager.getInstance().getContext();
                }

                @Override
                public void onSuccess(UserPolicy userPolicy) {
                    // The dialog is closed first whatever the outcome. A null policy falls back to
                    // reporting the entered address.
                    templateCallback.completion.manager.dismissProgress(templateCallback.completion.activity);
                    if (userPolicy == null) {
                        if (templateCallback.completion.callback != null)
                            templateCallback.completion.callback.onUserIdReceived(templateCallback.userId);
                        return;
                    }

                    if (templateCallback.completion.callback != null)
                        templateCallback.completion.callback.onUserIdReceived(userPolicy.getIssuedTo());
                    // If the entered address is "x" but the policy is issued to "y", the cached
                    // token moves from key(x) to key(y) so it is filed under the id that is saved.
                    if (!templateCallback.userId.equals(userPolicy.getIssuedTo()))
                        templateCallback.completion.manager.migrateTokenCache(templateCallback.userId, userPolicy.getIssuedTo());
                    AppManager.getInstance().getPreferenceKeys().setRmsCurUser(userPolicy.getIssuedTo());
                    AppManager.getInstance().getEventManager().removeActivityListener(templateCallback.completion.manager.activityResultListener);
                }

                @Override
                public void onCancel() {
                    templateCallback.completion.manager.dismissProgress(templateCallback.completion.activity);
                    AppManager.getInstance().getEventManager().removeActivityListener(templateCallback.completion.manager.activityResultListener);
                }

                @Override
                public void onFailure(ProtectionException e) {
                    // A failure closes the dialog and unregisters the listener; there is no
                    // message and no user id.
                    templateCallback.completion.manager.dismissProgress(templateCallback.completion.activity);
                    AppManager.getInstance().getEventManager().removeActivityListener(templateCallback.completion.manager.activityResultListener);
                }
            }
        }
    }

    /**
     * Gets the user id the flow settles on: the id the policy is issued to, or the entered address
     * when there are no templates, policy creation throws, or the policy is null.
     */
    public interface UserIdCallback {
        void onUserIdReceived(String userId);
    }
}
