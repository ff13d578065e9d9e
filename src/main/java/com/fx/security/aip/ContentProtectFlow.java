/*
 * Second step of label-based content protection. MipFlows.protectContent builds this object with
 * all request parameters and passes it to fetchUserEmail. Once an email is available, onResult
 * issues the MIP protection-handler request with those parameters, and ContentProtectCallback
 * delivers the outcome. Failures before the MIP call, either from the email step or a synchronous
 * MIPException, reach the caller as a failure with a null exception.
 */
package com.fx.security.aip;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.data.ResultCallback;
import com.fx.security.aip.flow.FlowCallback;
import com.microsoft.mip.IMIP_CreationCallback;
import com.microsoft.mip.MIPException;
import com.microsoft.mip.MIP_Action;
import com.microsoft.mip.MIP_ProtectionHandler;

import java.util.List;

class ContentProtectFlow implements ResultCallback<String, Void, Void> {
    final FlowCallback callback;

    private final String label;
    private final String filePath;
    private final String mimeTypeOverrideFlag;
    private final long contentValidUntil;
    /**
     * The constructor takes raw Lists and assigns them here unchecked; each element is expected to
     * be a List of Strings.
     */
    private final List<List<String>> siRoles;
    private final List<List<String>> siRights;
    final MipFlows flows;
    final MIP_Action action;

    /**
     * Stores the arguments unchanged in the order they are received; nothing is validated until
     * the MIP call in onResult.
     */
    ContentProtectFlow(
            MipFlows flow
            , FlowCallback main
            , MIP_Action get
            , String label
            , String filePath
            , String mimeTypeOverrideFlag
            , long contentValidUntil
            , List siRoles
            , List siRights
    ) {
        flows = flow;
        callback = main;
        action = get;

        this.label = label;
        this.filePath = filePath;
        this.mimeTypeOverrideFlag = mimeTypeOverrideFlag;
        this.contentValidUntil = contentValidUntil;
        this.siRoles = siRoles;
        this.siRights = siRights;
    }

    @Override
    public void onResult(boolean success, String value, Void aVoid, Void aVoid2) {
        // An unsuccessful or cancelled email step ends the flow here without contacting MIP.
        if (!success) {
            flows.notifyFailure(callback, null);
            return;
        }

        try {
            IMIP_CreationCallback<MIP_ProtectionHandler> emailCallback = new ContentProtectCallback(this);

            flows.reportStatus(new MipFlows.FlowStatus(MipFlows.TaskState.Starting, AppManager.getInstance().getContext().getString(R.string.fm_processing), false));
            // The email comes from flows.userEmail, not from the value parameter; fetchUserEmail
            // sets the field before calling onResult, so both hold the same address. The returned
            // control is kept so MipFlows.cancel can abort the request.
            flows.asyncControl = action.getProtectionHandler(flows.userEmail
                    , label
                    , filePath
                    , mimeTypeOverrideFlag
                    , contentValidUntil
                    , siRoles
                    , siRights
                    , emailCallback);
        } catch (MIPException e) {
            // The exception is only reflected in the Faulted status, which has notifyUser true.
            // The caller receives null.
            flows.notifyFailure(callback, null);
            flows.reportStatus(new MipFlows.FlowStatus(MipFlows.TaskState.Faulted, e.getMessage(), true));
        }
    }
}
