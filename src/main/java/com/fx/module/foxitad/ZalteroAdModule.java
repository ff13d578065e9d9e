/*
 * Registers a CreateAdItem action that builds the V2 ad strip and returns it through the caller's
 * callback. It also shows a dialog that hosts a web page when the strip's SDK card asks for one.
 * The action returns 10 when the callback or the type argument is missing, and 0 after calling
 * back. The callback's first value holds the strip only for type 2 with at least one card;
 * otherwise it is null or unset. The most recently created strip is kept in adItemView.
 */
package com.fx.module.foxitad;

import android.content.DialogInterface;
import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.actions.ActionHandler;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.iab.zaltero.UpgradeWebView;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.util.res.FmResource;

import app.download.UrlConfig;

public class ZalteroAdModule extends AppModule.ModuleAdapter {

    private ButtonDialog dialog;
    private ActionHandler.ClosablePanel adItemView;

    private void reset() {

    }

    void prepare() {

    }

    /**
     * Any nonzero type loads the developers page into a web view used as the dialog content, with
     * a title bar whose close button dismisses the dialog. Type 0 shows the dialog without that
     * content.
     */
    public void showAdDialog(int ActionType) {
        reset();
        prepare();

        dialog = new ButtonDialog(AppManager.getInstance().getActivity());
        dialog.applyWindowFlags();

        dialog.setTitleView(null);

        if (ActionType != 0) {
            UpgradeWebView upgradeWebView = new UpgradeWebView();
            dialog.setContentView(upgradeWebView.getView());
            upgradeWebView.loadUrl(UrlConfig.developersUrl, dialog);
            upgradeWebView.setProgressHandler();
            upgradeWebView.setTitleBar(FmResource.getString(R.string.nui_sdk), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
            }
        });
        dialog.showDialog();
        // The dismiss listener is attached after showing and clears the content view once the
        // dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialog.setContentView(null);
            }
        });
    }

    @Override
    public String getName() {
        // Must stay "ZalteroAD": the ad view looks this module up by that name.
        return "ZalteroAD";
    }

    @Override
    public boolean loadModule() {
        AppManager.getInstance().getResourceManager().registerAction("CreateAdItem", new ActionHandler() {
            @Override
            public int execute(FmParams params, ResultCallback<FmParams, Void, Void> callback) {

                if (callback == null) {
                    return 10;
                }
                final Integer AdType = (Integer) params.getValue(0);
                if (AdType == null) {
                    return 10;
                }

                FmParams fmParams = new FmParams();

                // Type 2 requests the V2 ad banner; it is only handed out when it has items
                if (AdType.intValue() == 2) {
                    adItemView = new ZalteroAdItemViewV2(AppManager.getInstance().getContext());
                    int adItemViewSize = ((ZalteroAdItemViewV2) adItemView).getAdItemSize();
                    if (adItemViewSize > 0) {
                        fmParams.setValue(0, adItemView);
                    } else {
                        fmParams.setValue(0, null);
                    }
                }
                // Types other than 2 still report success, with no value stored at index 0.
                callback.onResult(true, fmParams, null, null);
                return 0;
            }
        });
        return true;
    }

    @Override
    public void updateTheme() {
    }
}
