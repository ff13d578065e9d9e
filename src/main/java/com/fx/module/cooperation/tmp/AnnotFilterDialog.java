/*
 * A full-screen dialog with a centred title and a close button. It hosts a vertical RecyclerView
 * that shows AnnotFilterAdapter. The adapter is filled once, in the constructor, from the app's
 * annotation config, and callers read the user's choices through getSelectedTags.
 */
package com.fx.module.cooperation.tmp;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.config.modules.annotations.AnnotationsConfig;
import com.zaltero.uiextensions.controls.dialog.UIMatchDialog;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.thread.AppThreadManager;
import com.fx.app.AppManager;
import com.fx.uicontrol.filelist.FmLinearLayoutManager;

import java.util.List;

class AnnotFilterDialog extends UIMatchDialog {

    private AnnotFilterAdapter adapter;

    public AnnotFilterDialog(Context context) {
        super(context);
        // The title bar is styled before the content is inflated and set.
        initStyle();
        initView();
    }

    private void initStyle() {
        setTitle(AppResource.getString(mContext, R.string.fx_search_filter_comment));
        setBackButtonVisible(View.VISIBLE);
        setBackButtonStyle(0);
        setBackButtonText(AppResource.getString(mContext, R.string.fx_string_close));
        setTitlePosition(BaseBar.TB_Position.Position_CENTER);
        setStyle(1);
    }

    private void initView() {
        View view = View.inflate(mContext, R.layout.rd_recyclerview_layout, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rd_recyclerview_list);
        recyclerView.setLayoutManager(new FmLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new AnnotFilterAdapter(mContext);
        recyclerView.setAdapter(adapter);


        // The config is read once, at construction, so later config changes do not reach this
        // dialog.
        AnnotationsConfig config = AppManager.getInstance().getReadManager().getUIExtensionsManager().getConfig().modules.annotations;
        adapter.loadItems(config);
        // loadItems only fills the list, so a full refresh is needed before the rows appear.
        adapter.notifyUpdateData();
        setContentView(view);
    }

    List<String> getSelectedTags() {
        return adapter.getSelectedTags();
    }

    void notifyDataSetChanged() {
        // Posts to the main-thread handler, so this can be called from any thread while the
        // RecyclerView still updates on the UI thread.
        AppThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }
}
