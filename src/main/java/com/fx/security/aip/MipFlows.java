/*
 * Coordinates MIP requests and the user-email and token steps they depend on. Label and protection
 * requests that need an email go through fetchUserEmail, which resolves the address and then calls
 * a flow object's onResult to issue the MIP call. Results reach each FlowCallback via
 * notifySuccess and notifyFailure, which post to the main thread. Progress goes to the
 * StatusListener through reportStatus. The fields userEmail and asyncControl are shared by all
 * flows, and each new request overwrites them.
 */
package com.fx.security.aip;

import android.content.Intent;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.utils.thread.AppThreadManager;
import com.fx.app.AppManager;
import com.fx.data.ResultCallback;
import com.fx.security.aip.flow.FlowCallback;
import com.fx.security.aip.flow.FlowResult;
import com.fx.security.aip.flow.LabelDescriptorHolder;
import com.fx.security.aip.flow.ProtectionHandlerHolder;
import com.fx.security.rms.AdalAuthenticator;
import com.fx.security.rms.RmsUtils;
import com.microsoft.mip.IMIP_AsyncControl;
import com.microsoft.mip.IMIP_CreationCallback;
import com.microsoft.mip.MIPException;
import com.microsoft.mip.MIP_Action;
import com.microsoft.mip.MIP_LabelDescriptor;
import com.microsoft.mip.MIP_ProtectionHandler;
import com.microsoft.rightsmanagement.ui.CompletionCallback;
import com.microsoft.rightsmanagement.ui.EmailActivity;

import app.util.AppCommonUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;

class MipFlows {
    private AdalAuthenticator rightsManager;
    /**
     * Email used by every MIP request; set by fetchUserEmail, startAuthentication or the email
     * dialog before a request reads it.
     */
    String userEmail;
    /**
     * Control of the most recently started MIP request; cancel acts on this one only.
     */
    IMIP_AsyncControl asyncControl;
    private StatusListener statusListener;

    /**
     * Only request code 8 is forwarded to EmailActivity, matching the code authenticateWithEmail
     * uses. Any other code is ignored.
     */
    public static void handleActivityResult(int reqCode, int resultCode, Intent data) {
        switch (reqCode) {
            case 8:
                EmailActivity.onActivityResult(resultCode, data);
                break;
        }
    }

    /**
     * Posts the failure to the main thread, so the callback runs later and never inside the MIP
     * callback. ex is null for cancellation and for errors raised before MIP answered.
     */
    final void notifyFailure(final FlowCallback callback,
                             final MIPException ex) {
        AppThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(ex);
            }
        });
    }

    /**
     * Also posted to the main thread, so FlowCallback.onSuccess always runs there regardless of
     * which thread MIP used.
     */
    final void notifySuccess(final FlowCallback callback, final FlowResult result) {
        AppThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Uses the stored email when present and calls back synchronously. Otherwise it shows
     * EmailActivity, and on success stores the entered email in preferences before resuming the
     * flow. userEmail is assigned before onResult so flows reading the field see the new value.
     */
    private void fetchUserEmail(final ResultCallback<String, Void, Void> callback) {
        userEmail = RmsUtils.getCurrentPath();

        if (AppCommonUtil.isEmpty(userEmail)) {
            CompletionCallback<String> completionCallback = new CompletionCallback<String>() {
                @Override
                public void onSuccess(String value) {
                    userEmail = value;
                    AppManager.getInstance().getPreferenceKeys().setRmsEmail(userEmail);
                    callback.onResult(true, userEmail, null, null);
                    reportStatus(new FlowStatus(TaskState.Completed, "Email id was recieved", false));
                }

                @Override
                public void onCancel() {
                    callback.onResult(false, null, null, null);
                    reportStatus(new FlowStatus(TaskState.Cancelled, "Email Activity was cancelled", false));
                }
            };

            reportStatus(new FlowStatus(TaskState.Starting, "Getting user's email id", false));
            try {
                // Request code 1 is used here; the entered value arrives through
                // completionCallback.
                EmailActivity.show(1, AppManager.getInstance().getActivity(), completionCallback, RmsUtils.getCurrentPath());
            } catch (Exception e) {
                callback.onResult(false, null, null, null);
                reportStatus(new FlowStatus(TaskState.Faulted, e.getMessage(), true));
            }
        } else {
            callback.onResult(true, userEmail, null, null);
        }
    }

    public void startAuthentication(final String authorityUrl, final String resourceUrl, final AuthCallback callback) {
        // Starts from the stored email. That always equals RmsUtils.getCurrentPath(), so the
        // prompt in authenticateWithEmail appears only when it is empty.
        userEmail = RmsUtils.getCurrentPath();
        authenticateWithEmail(authorityUrl, resourceUrl, userEmail, callback);
    }

    public void authenticateWithEmail(final String authorityUrl, final String resourceUrl, String email, final AuthCallback callback) {

        // The user is prompted when the email is empty or differs from the stored one. For
        // example, stored "a" with argument "b" opens the dialog prefilled with "b"; only a
        // matching value skips straight to the token request.
        if (AppCommonUtil.isEmpty(email) || !email.equals(RmsUtils.getCurrentPath())) {
            CompletionCallback<String> completionCallback = new CompletionCallback<String>() {
                @Override
                public void onSuccess(String value) {
                    userEmail = value;
                    AppManager.getInstance().getPreferenceKeys().setRmsEmail(userEmail);
                    reportStatus(new MipFlows.FlowStatus(MipFlows.TaskState.Completed, "Email id was recieved", false));

                    // The token is requested only after the confirmed email is saved.
                    requestToken(authorityUrl, resourceUrl, userEmail, callback);
                }

                @Override
                public void onCancel() {
                    // callback may be null; cancel and launch failure are then reported only as
                    // status.
                    if (callback != null) callback.onCancel();
                    reportStatus(new MipFlows.FlowStatus(MipFlows.TaskState.Cancelled, "Email Activity was cancelled", false));
                }
            };

            reportStatus(new MipFlows.FlowStatus(MipFlows.TaskState.Starting, "Getting user's email id", false));
            try {
                EmailActivity.show(8, AppManager.getInstance().getActivity(), completionCallback, email);
            } catch (Exception e) {
                if (callback != null) callback.onFailure();
                reportStatus(new MipFlows.FlowStatus(MipFlows.TaskState.Faulted, e.getMessage(), true));
            }
        } else {
            requestToken(authorityUrl, resourceUrl, email, callback);
        }
    }

    /**
     * An authority not ending in "token" gets "/oauth2/token" appended, so ".../common" becomes
     * ".../common/oauth2/token", while an authority already ending in "token" is used unchanged.
     */
    private void requestToken(final String authorityUrl, final String resourceUrl, String email, final AuthCallback callback) {
        String authorityURL = authorityUrl;

        try {
            if (!authorityUrl.endsWith("token")) {
                authorityURL = authorityUrl + "/oauth2/token";
            }
            getRightsManager().acquireToken(authorityURL, resourceUrl, email, callback);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if no MIP request has been started.
     */
    public void cancel() {
        if (asyncControl != null) {
            asyncControl.cancel();
        }

    }

    /**
     * Reads userEmail directly, so an email must already have been resolved by another flow or by
     * authentication. A synchronous MIPException from computeActions propagates to the caller and
     * no callback fires. None of its statuses notify the user.
     */
    public void computeLabelActions(MIP_Action action, String sensitivityLabelId, final FlowCallback callback) throws MIPException {
        IMIP_CreationCallback<MIP_LabelDescriptor> computeActionsCallback = new IMIP_CreationCallback<MIP_LabelDescriptor>() {
            @Override
            public void onSuccess(MIP_LabelDescriptor describedLabel) {
                LabelDescriptorHolder result = new LabelDescriptorHolder(describedLabel);
                notifySuccess(callback, result);
                reportStatus(new MipFlows.FlowStatus(MipFlows.TaskState.Completed, "Compute Label actions was completed", false));
            }

            @Override
            public void onCancel() {
                notifyFailure(callback, null);
                reportStatus(new MipFlows.FlowStatus(MipFlows.TaskState.Cancelled, "Compute Label actions was cancelled", false));
            }

            @Override
            public void onFailure(MIPException exception) {
                notifyFailure(callback, exception);
                reportStatus(new MipFlows.FlowStatus(MipFlows.TaskState.Faulted, exception.getMessage(), false));
            }
        };

        reportStatus(new MipFlows.FlowStatus(MipFlows.TaskState.Starting, AppManager.getInstance().getContext().getString(R.string.fm_processing), false));
        asyncControl = action.computeActions(userEmail, sensitivityLabelId, computeActionsCallback);

    }

    /**
     * Like computeLabelActions, this uses the current userEmail without resolving it first and
     * lets a synchronous MIPException escape to the caller.
     */
    public void createProtectionHandler(MIP_Action action, String sensitivityLabel, final FlowCallback callback) throws MIPException {
        IMIP_CreationCallback<MIP_ProtectionHandler> createProtectionHandlerCallback = new IMIP_CreationCallback<MIP_ProtectionHandler>() {
            @Override
            public void onSuccess(MIP_ProtectionHandler mipProtectionHandler) {
                ProtectionHandlerHolder result = new ProtectionHandlerHolder(mipProtectionHandler);
                notifySuccess(callback, result);
                reportStatus(new MipFlows.FlowStatus(MipFlows.TaskState.Completed, "Create protection handler was completed", false));
            }

            @Override
            public void onCancel() {
                notifyFailure(callback, null);
                reportStatus(new MipFlows.FlowStatus(MipFlows.TaskState.Cancelled, "Create protection handler was cancelled", false));
            }

            @Override
            public void onFailure(MIPException exception) {
                notifyFailure(callback, exception);
                reportStatus(new MipFlows.FlowStatus(MipFlows.TaskState.Faulted, exception.getMessage(), false));
            }
        };

        reportStatus(new MipFlows.FlowStatus(MipFlows.TaskState.Starting, AppManager.getInstance().getContext().getString(R.string.fm_processing), false));
        asyncControl = action.getProtectionHandler(userEmail, sensitivityLabel, createProtectionHandlerCallback);
    }

    /**
     * Defers the MIP call until fetchUserEmail has an email; ContentProtectFlow then performs it.
     */
    public void protectContent(final MIP_Action action
            , final String label
            , final String userHint
            , final String mimeInfoOverride
            , final long mimeTypeOverrideFlag
            , final List<List<String>> rights
            , final List<List<String>> roles
            , final FlowCallback callback
    ) throws MIPException {

        fetchUserEmail(new ContentProtectFlow(this, callback, action, label, userHint, mimeInfoOverride, mimeTypeOverrideFlag, rights, roles));
    }


    /**
     * The byte array is held by reference in ByteProtectFlow until the email step completes.
     */
    public void protectBytes(final MIP_Action action, final byte[] bytesArray, final FlowCallback callback) throws MIPException {
        fetchUserEmail(new ByteProtectFlow(this, callback, action, bytesArray));
    }

    /**
     * Creates one AdalAuthenticator on first use and returns the same instance afterward; a
     * constructor exception leaves the field null, so the next call tries again.
     */
    public AdalAuthenticator getRightsManager() throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException {
        if (rightsManager == null) {
            rightsManager = new AdalAuthenticator();
        }

        return rightsManager;
    }

    void getDefaultLabel(final MIP_Action action, final FlowCallback callback) {
        fetchUserEmail(new DefaultLabelFlow(this, callback, action));
    }

    void getLabelList(final MIP_Action action, final FlowCallback callback) {
        fetchUserEmail(new LabelListFlow(this, callback, action));
    }

    /**
     * The listener is read when the posted status runs, so a listener set before then still
     * receives it. A null listener drops the status.
     */
    public void setStatusListener(StatusListener listener) {
        this.statusListener = listener;
    }

    /**
     * Statuses with notifyUser false are discarded here, so only notifyUser-true statuses ever
     * reach the listener, on the main handler.
     */
    public void reportStatus(final FlowStatus status) {
        if (status.notifyUser) {
            AppManager.getInstance().getMainHandler().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (statusListener != null) {
                        statusListener.onStatus(status);
                    }
                }
            });
        }
    }

    public enum TaskState {
        NotStarted,
        Starting,
        Running,
        Completed,
        Cancelled,
        Faulted
    }

    public interface StatusListener {
        void onStatus(FlowStatus status);
    }

    /**
     * Immutable progress report; notifyUser decides whether reportStatus delivers it at all.
     */
    public static class FlowStatus {
        private TaskState state;
        private String message;
        private boolean notifyUser;

        public String getMessage() {
            return message;
        }

        public TaskState getState() {
            return state;
        }

        FlowStatus(TaskState state, String message, boolean notifyUser) {
            this(state, message, notifyUser, Signal.None);
        }

        /**
         * The signal argument is accepted but not stored.
         */
        FlowStatus(TaskState state, String message, boolean notifyUser, Signal signal) {
            this.message = message;
            this.state = state;
            this.notifyUser = notifyUser;
        }
    }

    public enum Signal {
        Encrypted,
        Decrypted,
        None
    }
}
