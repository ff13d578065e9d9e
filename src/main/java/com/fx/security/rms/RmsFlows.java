/*
 * Runs rights-management flows for documents: choosing protection for the current user, protecting
 * and consuming files, encrypting and decrypting byte arrays, and acquiring a policy from
 * protected data. Protection selection is a callback chain: resolveUserEmail or protectFile enters
 * ensureUserEmail, then prepareTemplates, loadTemplatesForPolicy, fetchTemplates, pickPolicy and
 * finally createPolicy, each step continuing from the previous step's success callback. The flows
 * share the fields userEmail, userPolicy, pendingControl and protectionEngine, so a policy created
 * or read by one flow is used by the next. Progress goes to postStatus, which forwards notifiable
 * statuses to the listener on the main handler. The byte, file and acquire methods block their
 * caller on a SyncLatch until a callback signals it.
 */
package com.fx.security.rms;

import android.content.Context;
import android.content.Intent;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.ui.AppActivity;
import com.fx.data.ResultCallback;
import com.fx.security.rms.template.RMS_PolicyPickerResult;
import com.fx.security.rms.template.TemplateCallback;
import com.fx.security.rms.template.TemplateManager;
import com.fx.security.rms.template.TemplatePickerDialog;
import com.fx.security.rms.watermark.WatermarkSettings;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;
import app.util.AppCommonUtil;
import com.microsoft.rightsmanagement.Consent;
import com.microsoft.rightsmanagement.ConsentCallback;
import com.microsoft.rightsmanagement.ConsentCompletionCallback;
import com.microsoft.rightsmanagement.CreationCallback;
import com.microsoft.rightsmanagement.CustomProtectedInputStream;
import com.microsoft.rightsmanagement.CustomProtectedOutputStream;
import com.microsoft.rightsmanagement.IAsyncControl;
import com.microsoft.rightsmanagement.PolicyDescriptor;
import com.microsoft.rightsmanagement.ProtectedFileInputStream;
import com.microsoft.rightsmanagement.ProtectedFileOutputStream;
import com.microsoft.rightsmanagement.TemplateDescriptor;
import com.microsoft.rightsmanagement.UserPolicy;
import com.microsoft.rightsmanagement.UserPolicyType;
import com.microsoft.rightsmanagement.exceptions.ProtectionException;
import com.microsoft.rightsmanagement.policies.InternalUserPolicy;
import com.microsoft.rightsmanagement.ui.CompletionCallback;
import com.microsoft.rightsmanagement.ui.ConsentActivity;
import com.microsoft.rightsmanagement.ui.EmailActivity;
import com.microsoft.rightsmanagement.ui.PolicyPickerActivity;
import com.microsoft.rightsmanagement.ui.UserPolicyViewerActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Manages different flows with context information
 */
class RmsFlows {
    /**
     * Reused for every viewer display: both viewer methods clear it and refill it from the
     * policy's rights, so the five initial names are only its starting content and never reach the
     * viewer unchanged.
     */
    private LinkedHashSet<String> userRights = new LinkedHashSet<String>(Arrays.asList(new String[]{"OWNER", "VIEW", "EDIT", "EXTRACT", "PRINT"}));
    /**
     * Set through setStatusListener; postStatus reads it when its posted runnable runs, not when
     * the status is posted.
     */
    private StatusListener statusListener;
    /**
     * Holds the most recent notifiable status that arrived while no listener was set; each newer
     * one overwrites it, and delivery to a listener clears it.
     */
    private TaskStatus pendingStatus;

    /**
     * Shared result flag for encryptBytes and decryptBytes: reset to false before each request and
     * set true by the success callback only after the stream work completes, then read once the
     * latch is released.
     */
    private boolean operationSucceeded;

    /**
     * Enumeration of task states
     */
    public static enum TaskState {
        NotStarted,
        Starting,
        Running,
        Completed,
        Cancelled,
        Faulted,
    }
    /**
     * Enumeration of signals
     */

    public static enum Signal {
        Encrypted,
        Decrypted,
        None,
    }

    /*
     * Status of a task, posted to the listener on the main thread
     */
    public static class TaskStatus {
        /**
         * Read directly by postStatus; a status built with false is neither delivered nor kept in
         * pendingStatus.
         */
        private boolean notifyListener;
        private TaskState state;
        private Signal signal;
        private String message;

        /**
         * Convenience form that tags the status with Signal.None.
         */
        TaskStatus(TaskState state, String message, boolean notifyListener) {
            this(state, message, notifyListener, Signal.None);
        }

        TaskStatus(TaskState state, String message, boolean notifyListener, Signal signal) {
            this.message = message;
            this.state = state;
            this.notifyListener = notifyListener;
            this.signal = signal;
        }

        public String getMessage() {
            return message;
        }

        public Signal getSignal() {
            return signal;
        }

        public TaskState getState() {
            return state;
        }
    }

    /**
     * Listener for notification of status
     */
    public interface StatusListener {
        /**
         * Listener method
         *
         * @param status posted TaskStatus
         */
        void onStatus(TaskStatus status);
    }

    /**
     * Identity passed to the RMS calls. It starts from RmsUtils.getCurrentPath() and is replaced
     * by the policy's issuedTo after a policy is created, acquired or read from a file; that value
     * is also written back through setCurrentPath so later flows find it and skip the email
     * dialog.
     */
    String userEmail;

    /**
     * Policy used by protectStream. It is set by createPolicy, acquirePolicyForBytes, consumeFile
     * and setUserPolicy, and set to null when the picker returns no protection or acquisition is
     * cancelled or fails.
     */
    UserPolicy userPolicy;

    /**
     * Handle of the latest RMS request that stores one; each such request overwrites it, and
     * cancelPending cancels only this one.
     */
    private IAsyncControl pendingControl;

    /**
     * Created on first use by getProtectionEngine. createPolicy's success callback reads the field
     * directly, which works because the create call that led there already went through
     * getProtectionEngine.
     */
    private AdalAuthenticator protectionEngine;

    /**
     * Lists saved policies and then chooses the next step. With no current policy, or a
     * template-based one, the flow goes to fetchTemplates. A Custom policy also goes to
     * fetchTemplates after a name scan. Any other policy type opens the read-only policy viewer
     * and the chain stops there, so completionRunnable is not run on that path.
     */
    private void loadTemplatesForPolicy(final String fileId, final UserPolicy userPolicy, final boolean switchContext, final Runnable completionRunnable) {
        TemplateManager.getInstance().listPolicies(new TemplateCallback<ArrayList<PolicyDescriptor>>() {
            @Override
            public void onSuccess(ArrayList<PolicyDescriptor> item) {
                // Reports the listing as completed before branching, so the listener sees it
                // whichever path follows.
                postStatus(new TaskStatus(TaskState.Completed, FmResource.getString("rms_template_load_saved_templates", R.string.rms_template_load_saved_templates), true));
                if (userPolicy != null && userPolicy.getType() != UserPolicyType.TemplateBased) {
                    if (userPolicy.getType() == UserPolicyType.Custom) {
                        RmsUtils.log("custom policy");
                        boolean exists = false;
                        // Compares the current policy's descriptor name with each saved
                        // descriptor's name using equals, stopping at the first match.
                        for (PolicyDescriptor descriptor : item) {
                            if (descriptor.getName().equals(userPolicy.getPolicyDescriptor().getName())) {
                                exists = true;
                                break;
                            }
                        }
                        if (exists) {
                            fetchTemplates(fileId, userPolicy, switchContext, completionRunnable);
                            return;
                        }
                        fetchTemplates(fileId, userPolicy, switchContext, completionRunnable);

                    } else {
                        // Policy types other than template-based and Custom end the flow in the
                        // viewer instead of the template picker.
                        showPolicyViewer(userPolicy);
                    }
                } else {
                    fetchTemplates(fileId, userPolicy, switchContext, completionRunnable);
                }
            }

            @Override
            public void onCancel() {
                // Even when the listing is cancelled the flow goes on; unlike onSuccess, here a
                // Custom policy also goes to the viewer rather than to fetchTemplates.
                postStatus(new TaskStatus(TaskState.Cancelled, FmResource.getString("rms_template_load_saved_templates", R.string.rms_template_load_saved_templates), true));
                if (userPolicy != null && userPolicy.getType() != UserPolicyType.TemplateBased) {
                    showPolicyViewer(userPolicy);
                } else {
                    fetchTemplates(fileId, userPolicy, switchContext, completionRunnable);
                }
            }
        });
    }

    /**
     * Builds and shows the dialog inside a runnable posted to the main handler, so the dialog is
     * created on that handler's thread whatever thread calls this method; the given policy is
     * handed to the dialog as its selection.
     */
    private void showPolicyPicker(final List<TemplateDescriptor> templates, final PolicyDescriptor selectedPolicy, final TemplateCallback<RMS_PolicyPickerResult> callback) {
        AppManager.getInstance().getMainHandler().getHandler().post(new Runnable() {
            @Override
            public void run() {
                TemplatePickerDialog templatePickerDialog = new TemplatePickerDialog(AppManager.getInstance().getActivity());
                templatePickerDialog.showWithPolicies(templates, selectedPolicy, callback);

            }
        });
    }

    /**
     * Same as showPolicyPicker, but the dialog is shown with a template as its selection;
     * pickPolicy passes null here when there is no existing policy.
     */
    private void showTemplatePicker(final List<TemplateDescriptor> templates, final TemplateDescriptor selectedTemplate, final TemplateCallback<RMS_PolicyPickerResult> callback) {
        AppManager.getInstance().getMainHandler().getHandler().post(new Runnable() {
            @Override
            public void run() {
                TemplatePickerDialog templatePickerDialog = new TemplatePickerDialog(AppManager.getInstance().getActivity());
                templatePickerDialog.showWithTemplates(templates, selectedTemplate, callback);

            }
        });
    }

    /**
     * Opens the read-only rights viewer for a policy. The cast to InternalUserPolicy throws
     * ClassCastException for any other policy class, and this method does not catch it. It passes
     * 0 where showUserRights passes 1 for an owner, and its callback ignores the viewer's result.
     */
    private void showPolicyViewer(UserPolicy policy) {
        CompletionCallback<Integer> completionCallback = new CompletionCallback<Integer>() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess(Integer item) {

            }
        };
        AppActivity activity = AppManager.getInstance().getActivity();
        userRights.clear();
        userRights.addAll(((InternalUserPolicy) policy).getUserRights());
        UserPolicyViewerActivity.show(UserPolicyViewerActivity_ShowDialog, activity, policy, userRights, 0, completionCallback);
    }

    /**
     * Resolves the identity and then starts the selection chain. If RmsUtils.getCurrentPath()
     * returns an empty value the email dialog is shown and prepareTemplates runs from its success
     * callback; otherwise prepareTemplates runs at once with the stored value.
     */
    private void ensureUserEmail(final boolean switchContext, final Runnable completionRunnable) {
        final String currentFilePath = RmsUtils.getCurrentPath();
        // Copies the field into a local at call time, so the whole chain works with the policy
        // current at this moment even if the field changes meanwhile.
        UserPolicy userPolicy = this.userPolicy;
        userEmail = currentFilePath;
        if (AppCommonUtil.isEmpty(userEmail)) {
            final CompletionCallback<String> emailActivityCompletionCallback = new CompletionCallback<String>() {
                @Override
                public void onCancel() {
                    // This status has notifyListener false, so it is dropped, and
                    // completionRunnable is not run; for protectFile that means neither
                    // protectStream nor its callback is reached.
                    postStatus(new TaskStatus(TaskState.Cancelled, "Email Activity was cancelled", false));
                }

                @Override
                public void onSuccess(String email) {
                    RmsUtils.log("emailActivityCompletionCallback item:" + email);
                    postStatus(new TaskStatus(TaskState.Completed, "Email id was recieved", false));
                    prepareTemplates(email, userPolicy, switchContext, completionRunnable);
                }
            };

            postStatus(new TaskStatus(TaskState.Starting, "Getting user's email id", false));
            try {
                // Opens the library email dialog under request code 1; its result comes back
                // through onActivityResult. The same current-path value, empty here, is passed
                // again as the last argument.
                EmailActivity.show(EmailActivity_ShowDialog, AppManager.getInstance().getActivity(), emailActivityCompletionCallback, RmsUtils.getCurrentPath());
            } catch (Exception e) {
                e.printStackTrace();
                postStatus(new TaskStatus(TaskState.Faulted, e.getMessage(), true));
            }
        } else {
            prepareTemplates(userEmail, userPolicy, switchContext, completionRunnable);
        }
    }

    /**
     * Creates a UserPolicy from the descriptor chosen in the picker. The branch is chosen by exact
     * class, so a subclass of either descriptor type only logs "invalid selectedDescriptor". A
     * null descriptor throws at getClass(), which the outer catch reports as Faulted.
     */
    private void createPolicy(final Object selectedDescriptor, final boolean switchContext, final Runnable completionRunnable) {
        try {
            // On success this callback stores the policy, moves the token cache from the old
            // identity to issuedTo, adopts issuedTo as userEmail and persists it. Migration must
            // come first because it needs both the old and the new identity. It then reopens the
            // viewer when asked and finally runs completionRunnable, which is where protectFile's
            // deferred protectStream starts, with userPolicy already set.
            final CreationCallback<UserPolicy> createPolicyCallback = new CreationCallback<UserPolicy>() {
                @Override
                public Context getContext() {
                    return AppManager.getInstance().getContext();
                }

                @Override
                public void onCancel() {
                    postStatus(new TaskStatus(TaskState.Cancelled, "User Policy creation was cancelled", true));
                }

                @Override
                public void onFailure(ProtectionException error) {
                    postStatus(new TaskStatus(TaskState.Faulted, error.getMessage(), true));
                }

                @Override
                public void onSuccess(UserPolicy item) {
                    postStatus(new TaskStatus(TaskState.Completed, "User Policy Created", true));
                    userPolicy = item;
                    if (AppManager.getInstance().getReadManager().getDocViewer().getDoc() != null) {
                        logFileId(AppManager.getInstance().getReadManager().getDocViewer().getFilePath());
                    }
                    RmsUtils.log("---- issuedTo " + userPolicy.getIssuedTo());
                    try {
                        // A migration failure is only printed; the new identity is adopted anyway.
                        protectionEngine.migrateTokenCache(userEmail, userPolicy.getIssuedTo());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    userEmail = userPolicy.getIssuedTo();
                    RmsUtils.setCurrentPath(userEmail);
                    // switchContext is true when the owner asked from the viewer to change
                    // protection, so the viewer is shown again for the new policy.
                    if (switchContext) {
                        showUserRights();
                    }
                    if (completionRunnable != null) {
                        completionRunnable.run();
                    }

                }
            };
            if (selectedDescriptor.getClass().equals(TemplateDescriptor.class)) {
                postStatus(new TaskStatus(TaskState.Starting, FmResource.getString("rv_sign_waiting", R.string.fm_processing), true));
                // For a template, an empty userEmail is filled from the current path and kept in
                // the field.
                if (AppCommonUtil.isEmpty(userEmail)) {
                    userEmail = RmsUtils.getCurrentPath();
                }
                pendingControl = UserPolicy.create((TemplateDescriptor) selectedDescriptor, userEmail, getProtectionEngine(), 0, null, null, createPolicyCallback);
            } else if (selectedDescriptor.getClass().equals(PolicyDescriptor.class)) {
                postStatus(new TaskStatus(TaskState.Starting, FmResource.getString("rv_sign_waiting", R.string.fm_processing), true));
                // For a custom descriptor, the current path is used for this call only; userEmail
                // stays empty until the success callback sets it to issuedTo.
                if (AppCommonUtil.isEmpty(userEmail)) {
                    pendingControl = UserPolicy.create((PolicyDescriptor) selectedDescriptor, RmsUtils.getCurrentPath(), getProtectionEngine(), 0, createPolicyCallback);
                } else {
                    pendingControl = UserPolicy.create((PolicyDescriptor) selectedDescriptor, userEmail, getProtectionEngine(), 0, createPolicyCallback);
                }
            } else {
                RmsUtils.log("invalid selectedDescriptor");
            }

        } catch (Exception e) {
            e.printStackTrace();
            postStatus(new TaskStatus(TaskState.Faulted, e.getMessage(), true));
        }
    }

    /**
     * Shows the picker and routes its result. With no existing policy or a template, the template
     * picker opens with that selection; with a PolicyDescriptor, the policy picker opens; any
     * other object shows nothing. A chosen descriptor goes to createPolicy, while a null choice
     * clears userPolicy.
     */
    private void pickPolicy(final List<TemplateDescriptor> item, final Object policy, final boolean switchContext, final Runnable completionRunnable) {
        try {
            final TemplateCallback<RMS_PolicyPickerResult> policyPickerCallback = new TemplateCallback<RMS_PolicyPickerResult>() {
                @Override
                public void onCancel() {
                    postStatus(new TaskStatus(TaskState.Cancelled, "Template Descriptor Picker Activity was cancelled", false));

                }

                @Override
                public void onSuccess(RMS_PolicyPickerResult item) {
                    // The Template branch runs completionRunnable after clearing the policy; the
                    // Custom branch clears it without running completionRunnable.
                    switch (item.type) {
                        case Template:
                            if (item.templateDescriptor == null) {
                                postStatus(new TaskStatus(TaskState.Completed, "No protection was chosen", false));
                                // With the policy cleared, a later protectFile call starts the
                                // selection chain again.
                                userPolicy = null;
                                logFileId(null);
                                if (completionRunnable != null) {
                                    completionRunnable.run();
                                }

                            } else {
                                postStatus(new TaskStatus(TaskState.Completed, "A template was chosen", false));
                                createPolicy(item.templateDescriptor, switchContext, completionRunnable);
                            }
                            break;
                        case Custom:
                            if (item.policyDescriptor == null) {
                                postStatus(new TaskStatus(TaskState.Completed, "No protection was chosen", false));
                                userPolicy = null;
                                logFileId(null);

                            } else {
                                postStatus(new TaskStatus(TaskState.Completed, "Custom Permission was chosen", false));
                                createPolicy(item.policyDescriptor, switchContext, completionRunnable);
                            }
                            break;
                        default:
                            break;
                    }

                }
            };
            if (policy == null) {
                showTemplatePicker(item, null, policyPickerCallback);
            } else if (policy instanceof TemplateDescriptor) {

                showTemplatePicker(item, (TemplateDescriptor) policy, policyPickerCallback);
            } else if (policy instanceof PolicyDescriptor) {
                showPolicyPicker(item, (PolicyDescriptor) policy, policyPickerCallback);
            }

        } catch (Exception e) {
            e.printStackTrace();
            postStatus(new TaskStatus(TaskState.Faulted, e.getMessage(), true));
        }
    }

    /**
     * Writes the current user, owner and content id into preference keys before the templates
     * load. With an existing policy they come from it; without one, the identity passed as fileId
     * is stored as both user and owner and the content id is set to an empty string. The refresh
     * continues to loadTemplatesForPolicy on both success and cancel, so a failed refresh never
     * stops the chain.
     */
    private void prepareTemplates(final String fileId, final UserPolicy userPolicy, final boolean switchContext, final Runnable completionRunnable) {
        postStatus(new TaskStatus(TaskState.Starting, FmResource.getString("rms_template_load_saved_templates", R.string.rms_template_load_saved_templates), true));
        if (userPolicy != null) {
            AppManager.getInstance().getPreferenceKeys().setRmsCurUser(userPolicy.getIssuedTo());
            AppManager.getInstance().getPreferenceKeys().setRmsOwner(userPolicy.getOwner());
            AppManager.getInstance().getPreferenceKeys().setRmsContentId(userPolicy.getContentId());
        } else {
            AppManager.getInstance().getPreferenceKeys().setRmsCurUser(fileId);
            AppManager.getInstance().getPreferenceKeys().setRmsOwner(fileId);
            AppManager.getInstance().getPreferenceKeys().setRmsContentId("");
        }
        TemplateManager.getInstance().refreshPolicies(new TemplateCallback<ArrayList<WatermarkSettings>>() {
            @Override
            public void onSuccess(ArrayList<WatermarkSettings> item) {
                loadTemplatesForPolicy(fileId, userPolicy, switchContext, completionRunnable);

            }

            @Override
            public void onCancel() {
                loadTemplatesForPolicy(fileId, userPolicy, switchContext, completionRunnable);
            }
        });

    }

    /**
     * Asks the RMS service for the templates available to the identity in fileId, then opens the
     * picker. The existing policy picks the selection: a template-based policy passes its
     * template, a Custom policy passes its policy descriptor, and anything else, or no policy,
     * passes null.
     */
    private void fetchTemplates(final String fileId, final UserPolicy userPolicy, final boolean switchContext, final Runnable completionRunnable) {
        try {
            CreationCallback<List<TemplateDescriptor>> cb = new CreationCallback<List<TemplateDescriptor>>() {
                @Override
                public Context getContext() {
                    return AppManager.getInstance().getContext();
                }

                @Override
                public void onCancel() {
                    postStatus(new TaskStatus(TaskState.Cancelled, "Get Templates was cancelled", true));
                }

                @Override
                public void onFailure(ProtectionException error) {
                    postStatus(new TaskStatus(TaskState.Faulted, error.getMessage(), true));
                }

                @Override
                public void onSuccess(List<TemplateDescriptor> item) {
                    // Stores the identity once templates arrive, so later flows start with a
                    // non-empty current path.
                    RmsUtils.setCurrentPath(fileId);
                    postStatus(new TaskStatus(TaskState.Completed, "Templates were recieved", true));
                    TemplateDescriptor templateDescriptor = null;
                    if (userPolicy != null && userPolicy.getType() == UserPolicyType.TemplateBased) {
                        templateDescriptor = userPolicy.getTemplateDescriptor();
                    }
                    PolicyDescriptor policyDescriptor = null;
                    if (userPolicy != null && userPolicy.getType() == UserPolicyType.Custom) {
                        policyDescriptor = userPolicy.getPolicyDescriptor();
                    }
                    if (templateDescriptor != null) {
                        pickPolicy(item, templateDescriptor, switchContext, completionRunnable);
                    } else if (policyDescriptor != null) {
                        pickPolicy(item, policyDescriptor, switchContext, completionRunnable);
                    } else {
                        pickPolicy(item, null, switchContext, completionRunnable);
                    }
                }
            };
            postStatus(new TaskStatus(TaskState.Starting, FmResource.getString("rv_sign_waiting", R.string.fm_processing), true));
            // The handle is stored so cancelPending can stop the template request.
            pendingControl = TemplateDescriptor.getTemplates(fileId, getProtectionEngine(), cb);

        } catch (Exception e) {
            e.printStackTrace();
            postStatus(new TaskStatus(TaskState.Faulted, e.getMessage(), true));
        }
    }

    /**
     * Encrypts the whole input into os under the current userPolicy with the ".pdf" extension and
     * blocks the caller until a callback signals the latch. On success the callback gets true
     * after the data is copied and the streams closed. A copy error, cancellation or creation
     * failure gives false. On success the result callback runs before the latch is signalled; on
     * cancel or failure the latch is signalled first.
     */
    private void protectStream(final InputStream bin, final OutputStream os, final ResultCallback<Void, Void, Void> callback) {
        final SyncLatch latch = new SyncLatch();
        latch.reset();
        final CreationCallback<ProtectedFileOutputStream> cb = new CreationCallback<ProtectedFileOutputStream>() {
            @Override
            public Context getContext() {
                return AppManager.getInstance().getContext();
            }

            @Override
            public void onCancel() {
                postStatus(new TaskStatus(TaskState.Cancelled, "ProtectedFileOutputStream creation was cancelled", true));
                latch.signal();
                if (callback != null) {
                    callback.onResult(false, null, null, null);
                }
            }

            @Override
            public void onFailure(ProtectionException error) {
                postStatus(new TaskStatus(TaskState.Faulted, error.getMessage(), true));
                latch.signal();
                if (callback != null) {
                    callback.onResult(false, null, null, null);
                }
            }

            @Override
            public void onSuccess(ProtectedFileOutputStream protectedOutputStream) {
                // Copies in 16384-byte chunks until read returns -1; for example, 40000 input
                // bytes go out as 16384, 16384 and 7232 bytes.
                byte[] buf = new byte[16384];
                try {
                    int bytesRead;
                    while ((bytesRead = bin.read(buf, 0, 16384)) != -1) {
                        protectedOutputStream.write(buf, 0, bytesRead);
                    }
                    bin.close();
                    // The protected stream is flushed and closed only after all input is written,
                    // and the Completed status is posted after the close returns.
                    protectedOutputStream.flush();
                    protectedOutputStream.close();
                    postStatus(new TaskStatus(TaskState.Completed, "Content protected", true, Signal.Decrypted));
                    if (callback != null) {
                        callback.onResult(true, null, null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(false, null, null, null);
                    }
                }
                latch.signal();
            }
        };
        try {
            // If create throws, the catch runs before latch.await is reached, so the caller is
            // never left waiting on a latch that no callback will signal.
            pendingControl = ProtectedFileOutputStream.create(os, userPolicy, ".pdf", cb);
            latch.await();

        } catch (Exception e) {
            postStatus(new TaskStatus(TaskState.Faulted, e.getMessage(), true));
            if (callback != null) {
                callback.onResult(false, null, null, null);
            }
        }

    }

    /**
     * Encrypts a byte array in memory under the given policy and blocks until the RMS callback
     * finishes. It returns null for a null policy, cancellation, creation failure, a null stream,
     * a write error or any thrown exception; otherwise it returns the buffered protected bytes.
     */
    public byte[] encryptBytes(final UserPolicy rmsUserPolicy, final byte[] bytesToEncrypt) {
        if (rmsUserPolicy == null) {
            return null;
        }
        final SyncLatch latch = new SyncLatch();
        latch.reset();
        final ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
        // Cleared before the request so a true left over from an earlier call cannot make a failed
        // run look successful.
        operationSucceeded = false;
        try {
            pendingControl = CustomProtectedOutputStream.create(bufferStream, rmsUserPolicy, new CreationCallback<CustomProtectedOutputStream>() {

                @Override
                public Context getContext() {
                    return AppManager.getInstance().getContext();
                }

                @Override
                public void onCancel() {
                    postStatus(new TaskStatus(TaskState.Cancelled, "CustomProtectedOutputStream creation was cancelled", true));
                    latch.signal();
                }

                @Override
                public void onFailure(ProtectionException error) {
                    error.printStackTrace();
                    postStatus(new TaskStatus(TaskState.Faulted, error.getMessage(), true));
                    latch.signal();
                }

                @Override
                public void onSuccess(CustomProtectedOutputStream protectedOutputStream) {
                    try {
                        if (protectedOutputStream != null) {
                            protectedOutputStream.write(bytesToEncrypt);
                            protectedOutputStream.flush();
                            protectedOutputStream.close();
                            // Set only after write, flush and close all succeed, so a partial
                            // write still returns null.
                            operationSucceeded = true;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    latch.signal();
                }
            });
            // Released by whichever of onCancel, onFailure or onSuccess runs.
            latch.await();
            if (!operationSucceeded) {
                return null;
            }
            RmsUtils.log("syncEncryptStream length:" + bufferStream.size());
            try {
                bufferStream.flush();
                return bufferStream.toByteArray();
            } finally {
                bufferStream.close();
            }
        } catch (Exception e) {
            // Signals in case the exception came from inside the request, then reports Faulted and
            // falls through to return null.
            latch.signal();
            e.printStackTrace();
            postStatus(new TaskStatus(TaskState.Faulted, e.getMessage(), true));
        }
        return null;
    }

    /**
     * Creates the authenticator on first use and returns the same instance afterwards; every RMS
     * call in this class obtains its engine through this method.
     */
    public AdalAuthenticator getProtectionEngine() throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException {
        if (protectionEngine == null) {
            protectionEngine = new AdalAuthenticator();
        }
        return protectionEngine;
    }

    public UserPolicy getUserPolicy() {
        return userPolicy;
    }

    /**
     * Only writes an info log line; a null fileId is logged as "null".
     */
    public void logFileId(String fileId) {
        AndroidLogger.info("RMS_FileId", "RMS FiledId set:" + fileId);
    }

    public void setStatusListener(StatusListener listener) {
        this.statusListener = listener;
    }

    ;

    /**
     * Replaces the current policy directly without running the selection chain, and logs the path
     * of the open document if one is loaded.
     */
    public void setUserPolicy(UserPolicy rmsUserPolicy) {
        this.userPolicy = rmsUserPolicy;
        if (AppManager.getInstance().getReadManager().getDocViewer().getDoc() != null) {
            logFileId(AppManager.getInstance().getReadManager().getDocViewer().getFilePath());
        }
    }

    /**
     * Shows the rights of the current policy and does nothing when there is none. It passes 1 when
     * the policy is issued to its owner and 0 otherwise. A ClassCastException from the
     * InternalUserPolicy cast, or any other exception, is reported as Faulted.
     */
    public void showUserRights() {
        CompletionCallback<Integer> completionCallback = new CompletionCallback<Integer>() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess(Integer item) {
                // result 1: the owner asked to change the protection
                if (item.intValue() == 1) {
                    // Restarting with true makes createPolicy reopen the viewer once the new
                    // policy exists; no completion action is needed here.
                    resolveUserEmail(true, null);
                }
            }
        };
        try {
            if (userPolicy != null) {
                AppActivity activity = AppManager.getInstance().getActivity();
                userRights.clear();
                userRights.addAll(((InternalUserPolicy) userPolicy).getUserRights());
                UserPolicyViewerActivity.show(UserPolicyViewerActivity_ShowDialog, activity, userPolicy, userRights, userPolicy.isIssuedToOwner() ? 1 : 0, completionCallback);
            }

        } catch (Exception e) {
            e.printStackTrace();
            postStatus(new TaskStatus(TaskState.Faulted, e.getMessage(), true));
        }
    }

    /**
     * Public entry to the selection chain; showRightsAfterResolve becomes the switchContext flag
     * passed down to createPolicy.
     */
    public void resolveUserEmail(final boolean showRightsAfterResolve, final Runnable completionRunnable) {
        ensureUserEmail(showRightsAfterResolve, completionRunnable);
    }

    /**
     * Statuses with notifyListener false are dropped right away. The others are posted to the main
     * handler; when the runnable runs, a present listener receives the status and pendingStatus is
     * cleared, otherwise the status replaces whatever was kept in pendingStatus.
     */
    public void postStatus(final TaskStatus status) {
        if (status.notifyListener) {
            AppManager.getInstance().getMainHandler().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (statusListener != null) {
                        pendingStatus = null;
                        statusListener.onStatus(status);
                    } else {
                        pendingStatus = status;
                    }
                }
            });
        }
    }

    /**
     * Gets the UserPolicy for protected data and blocks until the attempt ends. No result is
     * returned: on success userPolicy, userEmail and the current path hold the acquired policy and
     * its issuedTo, and on cancel or failure userPolicy is null. If RMS asks for consent, the
     * consent dialog is shown and its answers are submitted.
     */
    public void acquirePolicyForBytes(final byte[] data) {

        final SyncLatch latch = new SyncLatch();
        latch.reset();
        final CompletionCallback<String> emailActivityCompletionCallback = new CompletionCallback<String>() {
            @Override
            public void onCancel() {
                RmsUtils.log("emailActivityCompletionCallback onCancel");
                latch.signal();
                postStatus(new TaskStatus(TaskState.Cancelled, "Email Activity was cancelled", false));

            }

            @Override
            public void onSuccess(final String email) {
                RmsUtils.log("emailActivityCompletionCallback item:" + email);
                postStatus(new TaskStatus(TaskState.Completed, "Email id was recieved", false));

                try {
                    ConsentCallback consentCallback = new ConsentCallback() {
                        @Override
                        public void consents(final Collection<Consent> item, final ConsentCompletionCallback callback2) {
                            // Adapts the library consent request to the consent dialog; the
                            // answers go back through callback2, after which the creation callback
                            // finishes the flow.
                            final CompletionCallback<Collection<Consent>> consentCallback = new CompletionCallback<Collection<Consent>>() {
                                @Override
                                public void onCancel() {
                                    RmsUtils.log("consentCallback onCancel");
                                    latch.signal();
                                    postStatus(new TaskStatus(TaskState.Cancelled, "Consent Activity was cancelled", false));
                                }

                                @Override
                                public void onSuccess(Collection<Consent> item) {
                                    try {
                                        // A successful submission does not signal the latch; the
                                        // creation callback signals it later.
                                        callback2.submitConsentsWithConsentResults(item);
                                    } catch (ProtectionException e) {
                                        // A failed submission signals the latch so the waiting
                                        // caller is released.
                                        latch.signal();
                                        postStatus(new TaskStatus(TaskState.Faulted, e.getMessage(), true));
                                    }
                                }
                            };
                            ConsentActivity.show(ConsentActivity_ShowDialog, AppManager.getInstance().getActivity(), item, consentCallback);

                        }

                    };
                    CreationCallback<UserPolicy> creationCallback = new CreationCallback<UserPolicy>() {
                        @Override
                        public Context getContext() {
                            return AppManager.getInstance().getContext();
                        }

                        @Override
                        public void onCancel() {
                            userPolicy = null;
                            latch.signal();
                            postStatus(new TaskStatus(TaskState.Cancelled, "Acquire userPolicy cancelled", true));

                        }

                        @Override
                        public void onFailure(ProtectionException error) {
                            userPolicy = null;
                            latch.signal();
                            error.printStackTrace();
                            postStatus(new TaskStatus(TaskState.Faulted, error.getMessage(), true));
                        }

                        @Override
                        public void onSuccess(UserPolicy item) {
                            // Same order as in createPolicy: the token cache is migrated from the
                            // entered email to issuedTo before the new identity is persisted.
                            userEmail = item.getIssuedTo();
                            try {
                                getProtectionEngine().migrateTokenCache(email, userEmail);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            RmsUtils.setCurrentPath(userEmail);
                            userPolicy = item;
                            if (AppManager.getInstance().getReadManager().getDocViewer().getDoc() != null) {
                                logFileId(AppManager.getInstance().getReadManager().getDocViewer().getFilePath());
                            }
                            RmsUtils.log("---- userId:" + userEmail);
                            RmsUtils.log("---- issuedTo:" + item.getIssuedTo());
                            latch.signal();
                        }
                    };
                    // The handle is stored so cancelPending can abort the acquisition.
                    pendingControl = UserPolicy.acquire(data, email, getProtectionEngine(), consentCallback, 0, creationCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                    latch.signal();
                    postStatus(new TaskStatus(TaskState.Faulted, e.getMessage(), true));
                }
            }
        };
        // An identity stored by an earlier flow skips the email dialog.
        userEmail = RmsUtils.getCurrentPath();
        if (AppCommonUtil.isEmpty(userEmail)) {
            postStatus(new TaskStatus(TaskState.Starting, "Getting user's email id", false));
            try {
                EmailActivity.show(EmailActivity_ShowDialog, AppManager.getInstance().getActivity(), emailActivityCompletionCallback, RmsUtils.getCurrentPath());
                latch.await();
            } catch (Exception e) {
                e.printStackTrace();
                postStatus(new TaskStatus(TaskState.Faulted, e.getMessage(), true));
            }
        } else {
            // A known identity is fed straight into the same success callback, so both branches
            // follow one path; here it runs on the calling thread before the wait.
            emailActivityCompletionCallback.onSuccess(userEmail);
            latch.await();
        }

    }

    /**
     * Cancels the last stored RMS request and does nothing when no handle was stored;
     * consumeFile's ProtectedFileInputStream.create result is not stored in pendingControl.
     */
    public void cancelPending() {
        if (pendingControl != null) {
            pendingControl.cancel();
        }
    }

    /**
     * Decrypts a protected file into outputStream and blocks until the attempt ends. On success
     * the file's policy becomes userPolicy, its issuedTo becomes the identity, and the callback
     * gets true with RmsUtils.getPermissionFlags of that policy. Cancel, failure or a copy error
     * gives false with 0. If the email or consent dialog is cancelled, the callback is not
     * invoked.
     */
    public void consumeFile(final FileInputStream inputStream, final FileOutputStream outputStream, final String fileId, final ResultCallback<Integer, Void, Void> callback) {
        logFileId(fileId);
        final SyncLatch latch = new SyncLatch();
        latch.reset();
        final CompletionCallback<String> emailActivityCompletionCallback = new CompletionCallback<String>() {
            @Override
            public void onCancel() {
                postStatus(new TaskStatus(TaskState.Cancelled, "Email Activity was cancelled", false));
                latch.signal();
            }

            @Override
            public void onSuccess(final String email) {
                RmsUtils.log("emailActivityCompletionCallback item:" + email);
                postStatus(new TaskStatus(TaskState.Completed, "Email id was recieved", false));

                try {
                    ConsentCallback consentCallback = new ConsentCallback() {

                        @Override
                        public void consents(final Collection<Consent> item, final ConsentCompletionCallback callback2) {
                            final CompletionCallback<Collection<Consent>> consentCallback = new CompletionCallback<Collection<Consent>>() {
                                @Override
                                public void onCancel() {
                                    latch.signal();
                                    postStatus(new TaskStatus(TaskState.Cancelled, "Consent Activity was cancelled", false));
                                }

                                @Override
                                public void onSuccess(Collection<Consent> item) {
                                    try {
                                        callback2.submitConsentsWithConsentResults(item);
                                    } catch (ProtectionException e) {
                                        latch.signal();
                                        postStatus(new TaskStatus(TaskState.Faulted, e.getMessage(), true));
                                    }
                                }
                            };
                            ConsentActivity.show(ConsentActivity_ShowDialog, AppManager.getInstance().getActivity(), item, consentCallback);


                        }

                    };
                    CreationCallback<ProtectedFileInputStream> cb = new CreationCallback<ProtectedFileInputStream>() {

                        @Override
                        public Context getContext() {
                            return AppManager.getInstance().getContext();
                        }

                        @Override
                        public void onCancel() {
                            postStatus(new TaskStatus(TaskState.Cancelled, "ProtectedFileInputStream creation was cancelled", true));
                            if (callback != null) {
                                callback.onResult(false, 0, null, null);
                            }
                            latch.signal();
                        }

                        @Override
                        public void onFailure(ProtectionException error) {
                            postStatus(new TaskStatus(TaskState.Faulted, error.getMessage(), true));
                            if (callback != null) {
                                callback.onResult(false, 0, null, null);
                            }
                            latch.signal();
                        }

                        @Override
                        public void onSuccess(ProtectedFileInputStream protectedInputStream) {
                            try {
                                logFileId(fileId);
                                // The policy embedded in the file replaces the current one, so a
                                // later protectFile reuses it without running the picker.
                                userPolicy = protectedInputStream.getUserPolicy();
                                RmsUtils.log("---- userId" + email);
                                RmsUtils.log("---- issuedTo" + userPolicy.getIssuedTo());
                                userEmail = userPolicy.getIssuedTo();
                                try {
                                    getProtectionEngine().migrateTokenCache(email, userEmail);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                RmsUtils.setCurrentPath(userEmail);
                                byte[] buf = new byte[16384];
                                int bytesRead;
                                // Same 16384-byte chunked copy as protectStream, running until the
                                // protected stream returns -1.
                                while ((bytesRead = protectedInputStream.read(buf, 0, 16384)) != -1) {
                                    outputStream.write(buf, 0, bytesRead);
                                }
                                outputStream.flush();
                                // Closes outputStream itself, so the caller cannot write to it
                                // after this method.
                                outputStream.close();
                                protectedInputStream.close();
                                postStatus(new TaskStatus(TaskState.Completed, "Content was consumed", true, Signal.Decrypted));
                                if (callback != null) {
                                    callback.onResult(true, RmsUtils.getPermissionFlags(userPolicy), null, null);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                                postStatus(new TaskStatus(TaskState.Faulted, e.getMessage(), true));
                                if (callback != null) {
                                    callback.onResult(false, 0, null, null);
                                }
                            }
                            // Signalled after the result callback in both the success and the
                            // error path of onSuccess.
                            latch.signal();
                        }
                    };
                    postStatus(new TaskStatus(TaskState.Starting, FmResource.getString("rv_sign_waiting", R.string.fm_processing), true));
                    ProtectedFileInputStream.create(
                            inputStream,
                            email,
                            getProtectionEngine(),
                            consentCallback,
                            0,
                            cb);
                } catch (Exception e) {
                    e.printStackTrace();
                    postStatus(new TaskStatus(TaskState.Faulted, e.getMessage(), true));
                    latch.signal();
                }

            }
        };
        // Same identity seeding as acquirePolicyForBytes: a stored identity skips the email
        // dialog.
        userEmail = RmsUtils.getCurrentPath();
        if (AppCommonUtil.isEmpty(userEmail)) {
            postStatus(new TaskStatus(TaskState.Starting, "Getting user's email id", false));
            try {
                EmailActivity.show(EmailActivity_ShowDialog, AppManager.getInstance().getActivity(), emailActivityCompletionCallback, RmsUtils.getCurrentPath());
                latch.await();
            } catch (Exception e) {
                e.printStackTrace();
                postStatus(new TaskStatus(TaskState.Faulted, e.getMessage(), true));
            }
        } else {
            emailActivityCompletionCallback.onSuccess(userEmail);
            latch.await();
        }
    }

    /**
     * Decrypts a byte array in memory under the given policy and blocks until the callback
     * finishes. It returns null for a null policy, cancellation, failure, a null stream or a read
     * error. A null array throws when the input stream is built, which the catch reports as
     * Faulted before returning null.
     */
    public byte[] decryptBytes(final UserPolicy rmsUserPolicy, final byte[] bytesToDecrypt) {
        if (rmsUserPolicy == null) {
            return null;
        }
        RmsUtils.log("### decrypt start");
        final SyncLatch latch = new SyncLatch();
        latch.reset();
        operationSucceeded = false;
        try {
            final ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
            CreationCallback<CustomProtectedInputStream> cb = new CreationCallback<CustomProtectedInputStream>() {

                @Override
                public Context getContext() {
                    return AppManager.getInstance().getContext();
                }

                @Override
                public void onCancel() {
                    postStatus(new TaskStatus(TaskState.Cancelled, "CustomProtectedOutputStream creation was cancelled", true));
                    latch.signal();
                }

                @Override
                public void onFailure(ProtectionException error) {
                    error.printStackTrace();

                    postStatus(new TaskStatus(TaskState.Faulted, error.getMessage(), true));
                    latch.signal();

                }

                @Override
                public void onSuccess(CustomProtectedInputStream item) {
                    // A null stream leaves operationSucceeded false, so the method returns null.
                    if (item != null) {
                        try {
                            {
                                byte[] buf = new byte[8192];
                                int bytesRead;
                                // Reads 8192-byte chunks until read returns -1, appending each
                                // chunk to the in-memory buffer.
                                while (-1 != (bytesRead = item.read(buf))) {
                                    bufferStream.write(buf, 0, bytesRead);
                                }
                                operationSucceeded = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Closes the protected stream in finally so it is released even after
                            // a read error.
                            try {
                                if (item != null) {
                                    item.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    latch.signal();
                }
            };
            // The handle is stored so cancelPending can abort creation of the stream.
            pendingControl = CustomProtectedInputStream.create(rmsUserPolicy, new ByteArrayInputStream(bytesToDecrypt), bytesToDecrypt.length, cb);
            latch.await();
            if (!operationSucceeded) {
                return null;
            }
            RmsUtils.log("syncDecryptStream length:" + bufferStream.size());
            try {
                bufferStream.flush();
                return bufferStream.toByteArray();
            } finally {
                bufferStream.close();
            }
        } catch (Exception e) {
            latch.signal();
            e.printStackTrace();
            postStatus(new TaskStatus(TaskState.Faulted, e.getMessage(), true));
        }
        return null;

    }

    /**
     * With no current policy, runs the selection chain first and protects from its completion
     * action once a template choice has been made; the method then returns before protection
     * happens. With a policy, it protects at once and returns after protectStream's wait.
     * Cancelling in the email dialog, template loading, the picker or policy creation ends the
     * chain without calling protectStream or callback.
     */
    public void protectFile(final FileInputStream inputStream, final FileOutputStream outputStream, final ResultCallback<Void, Void, Void> callback) {

        if (userPolicy == null) {
            ensureUserEmail(false, new Runnable() {
                @Override
                public void run() {
                    protectStream(inputStream, outputStream, callback);
                }
            });
        } else {
            protectStream(inputStream, outputStream, callback);
        }
    }

    ;

    /**
     * The host activity must forward its results here; each request code is routed to the static
     * handler of the library activity that was opened with it, and any other code is ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case UserPolicyViewerActivity_ShowDialog:
                UserPolicyViewerActivity.onActivityResult(resultCode, data);
                break;
            case PolicyPickerActivity_ShowDialog:
                PolicyPickerActivity.onActivityResult(resultCode, data);
                break;
            case EmailActivity_ShowDialog:
                EmailActivity.onActivityResult(resultCode, data);
                break;
            case ConsentActivity_ShowDialog:
                ConsentActivity.onActivityResult(resultCode, data);
                break;
        }

    }

    /**
     * Request codes handed to the library activities' show calls; they must stay distinct from
     * each other, since onActivityResult chooses the handler by them.
     */
    private static final int UserPolicyViewerActivity_ShowDialog = 3;
    private static final int PolicyPickerActivity_ShowDialog = 2;
    private static final int EmailActivity_ShowDialog = 1;
    private static final int ConsentActivity_ShowDialog = 4;


}
