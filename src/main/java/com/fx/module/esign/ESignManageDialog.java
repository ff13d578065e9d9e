/*
 * Shows the saved signatures in a full-screen dialog with a vertical RecyclerView, and swaps to an
 * empty placeholder when there are none. Its add button opens the signature creator. Adding,
 * updating or removing an item sets needsRefresh, and both showDialog variants clear it, so the
 * flag reports whether the list changed since the dialog was last shown. The constructor runs
 * setStyle before initView; the add listener reads adapter only when clicked, after initView has
 * created it.
 */
package com.fx.module.esign;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.dialog.MatchDialog;
import com.zaltero.uiextensions.controls.dialog.UIMatchDialog;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;
import com.fx.module.esign.adapter.ESignManageAdapter;
import com.fx.module.esign.model.SignatureData;

import java.util.List;

public class ESignManageDialog extends UIMatchDialog {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ESignManageAdapter adapter;
    private final UIExtensionsManager uiExtensionsManager;

    /**
     * True once an add, update or removal has happened since the last showDialog call; false right
     * after showing.
     */
    boolean isNeedsRefresh() {
        return needsRefresh;
    }

    private boolean needsRefresh;
    private LinearLayout emptyLayout;
    private LinearLayout tabTitleLayout;

    public ESignManageDialog(Context context, UIExtensionsManager uiExtensionsManager) {
        super(context);
        this.uiExtensionsManager = uiExtensionsManager;
        setStyle();
        initView();
    }

    private void setStyle() {
        setBackButtonStyle(0);
        setRightButtonVisible(View.VISIBLE);
        setRightButtonText(AppResource.getString(mContext, R.string.fx_string_add));
        setBackButtonText(AppResource.getString(mContext, com.zaltero.sdk.R.string.close_string));
        setTitle(AppResource.getString(mContext, R.string.esign_manage_title));
        setTitlePosition(BaseBar.TB_Position.Position_CENTER);
        setStyle(1);
        setListener(new MatchDialog.DialogListener() {
            @Override
            public void onResult(long btnType) {

            }

            @Override
            public void onBackClick() {

            }

            @Override
            public void onTitleRightButtonClick() {
                // Both callbacks handle the returned signature the same way: they mark a change,
                // pass it to the adapter and re-evaluate the empty view.
                ESignCreateFragment.show2(1, true, null, new ESignCreateFragment.SignatureCallback2() {
                    @Override
                    public void onSaved(SignatureData signatureData) {
                        // A new signature goes to the adapter, and the empty state is
                        // recomputed here, as in onUpdated.
                        setNeedsRefresh(true);
                        adapter.updateItem(signatureData);
                        updateEmptyState(adapter.getItems());
                    }

                    @Override
                    public void onUpdated(SignatureData signatureData) {
                        // Re-evaluating after the update lets a first signature hide the
                        // placeholder and reveal the list and its tab header.
                        setNeedsRefresh(true);
                        adapter.updateItem(signatureData);
                        updateEmptyState(adapter.getItems());
                    }
                });
            }
        });
    }

    /**
     * Null and an empty list both count as empty: the placeholder shows and both the list and its
     * tab header are hidden; any entry reverses all three.
     */
    private void updateEmptyState(List<SignatureData> signatureDataList) {
        if (signatureDataList == null || signatureDataList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            tabTitleLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            tabTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        // Inflated without a parent; setContentView attaches it at the end with match-parent width
        // and height.
        View contentView = View.inflate(mContext, R.layout.esign_manage_signatures_layout, null);
        tabTitleLayout = (LinearLayout) contentView.findViewById(R.id.esign_manage_tab_title);
        emptyLayout = (LinearLayout) contentView.findViewById(R.id.esign_manage_empty_ll);
        // Tints the compound drawables of the empty-state text with the p2 color resource.
        ColorStateList stateList = ColorStateList.valueOf(AppResource.getColor(mContext, R.color.p2));
        TextViewCompat.setCompoundDrawableTintList((TextView) contentView.findViewById(R.id.esign_manage_empty_tv), stateList);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.esign_manage_signatures_rv);
        layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is given this dialog and the UI extensions manager along with the context.
        adapter = new ESignManageAdapter(mContext, this, uiExtensionsManager);
        // Only removals are observed. Any removal marks a change, and since a removal can only
        // shrink the list, the view switch is needed just when the count reaches zero.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                setNeedsRefresh(true);
                if (adapter.getItemCount() == 0) {
                    updateEmptyState(adapter.getItems());
                }
            }
        });
        // On tablets every scroll event asks the adapter to restore its item menu against the
        // layout manager's current positions.
        if (AppDisplay.isPad()) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    adapter.restoreMenu(layoutManager);
                }
            });
        }
        recyclerView.setAdapter(adapter);
        setContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setBackgroundColor(AppResource.getColor(mContext, R.color.b2));
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Does nothing while hidden. When visible it recomputes the dialog size and shows it again,
     * which also clears needsRefresh, then lets the adapter reopen its menu after a delay.
     */
    void reloadIfShowing() {
        if (isShowing()) {
            resetWH();
            showDialog();
            if (adapter != null) {
                adapter.showMenuDelayed();
            }
        }
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    /**
     * The empty state is set from the incoming list before the adapter takes it, so a null or
     * empty list shows the placeholder.
     */
    void refreshSignatures(List<SignatureData> signatureDataList) {
        updateEmptyState(signatureDataList);
        adapter.setItems(signatureDataList);
        adapter.notifyUpdateData();
    }

    /**
     * Both show paths reset the flag after the base class has shown the dialog, so changes count
     * from this point.
     */
    @Override
    public void showDialog(boolean cutoffStatusBar) {
        super.showDialog(cutoffStatusBar);
        setNeedsRefresh(false);
    }

    /**
     * The adapter is re-themed and then the dialog is dismissed instead of being redrawn in place.
     */
    public void updateTheme() {
        if (adapter != null) {
            adapter.updateTheme();
        }
        dismiss();
    }

    @Override
    public void showDialog() {
        super.showDialog();
        setNeedsRefresh(false);
    }
}
