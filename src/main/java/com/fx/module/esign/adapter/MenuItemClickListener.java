/*
 * Acts on the item chosen in a manage row's sheet menu, using that row's holder, position and data
 * from when the menu was opened. Item 17 runs performSetDefault and reports through
 * DeleteResultCallback. Item 14 opens ESignCreateFragment to edit the signature with
 * SignatureEditListener. Item 4 asks for confirmation in the shared delete dialog, whose OK button
 * goes to DeleteConfirmListener.
 */
package com.fx.module.esign.adapter;

import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.controls.dialog.UITextEditDialog;
import com.zaltero.uiextensions.controls.dialog.sheetmenu.ISheetMenu;
import com.fx.app.AppManager;
import com.fx.module.esign.ESignCreateFragment;
import com.fx.module.esign.SignatureManager;
import com.fx.module.esign.model.SignatureData;
import com.fx.util.res.FmResource;

class MenuItemClickListener implements ISheetMenu.OnSheetItemClickListener {

    final ESignManageAdapter.ManageViewHolder holder;
    final int position;
    final SignatureData data;

    MenuItemClickListener(ESignManageAdapter.ManageViewHolder holder, int position, SignatureData data) {
        this.holder = holder;
        this.position = position;
        this.data = data;
    }

    @Override
    public void onItemClick(int itemId) {
        // The menu closes first for every item id.
        holder.adapter.dismissMenu();
        if (itemId == 17) {
            holder.adapter.performSetDefault(position, data, new DeleteResultCallback(this));
        } else if (itemId == 14) {
            long envelopeId = SignatureManager.getInstance().getEnvelopeId();
            // Edit and delete are refused with status dialog 0 when the signature's createdTime
            // equals SignatureManager's non-zero envelope id; a zero id never blocks.
            if (envelopeId != 0 && envelopeId == data.createdTime) {
                holder.adapter.showStatusDialog(0);
                return;
            }
            ESignCreateFragment.show2(data.pageCount, true, data,
                    new SignatureEditListener(this));
        } else if (itemId == 4) {
            long envelopeId = SignatureManager.getInstance().getEnvelopeId();
            if (envelopeId != 0 && envelopeId == data.createdTime) {
                holder.adapter.showStatusDialog(0);
                return;
            }
            // The dialog is built once and reused; its title and texts are set only on creation.
            if (holder.adapter.deleteDialog == null) {
                holder.adapter.deleteDialog = new UITextEditDialog(AppManager.getInstance().getActivity(), 2);
                holder.adapter.deleteDialog.setTitle(FmResource.getString(R.string.fx_string_delete));
                holder.adapter.deleteDialog.getPromptTextView().setText(FmResource.getString(R.string.esign_delete_signature_tips));
                holder.adapter.deleteDialog.getCheckTextView().setText(FmResource.getString(R.string.esign_delete_cloud_signature_tips));
            }
            // Each showing resets the per-row parts. The cloud checkbox row is visible only for
            // pageIndex 1, the checkbox starts unchecked and cancel is visible. A new OK listener
            // bound to this row replaces the old one.
            holder.adapter.deleteDialog.getCheckLayout().setVisibility(data.pageIndex == 1 ? View.VISIBLE : View.GONE);
            holder.adapter.deleteDialog.getCancelButton().setVisibility(View.VISIBLE);
            holder.adapter.deleteDialog.getCheckBox().setChecked(false);
            holder.adapter.deleteDialog.getOKButton().setOnClickListener(new DeleteConfirmListener(this));
            holder.adapter.deleteDialog.show();
        }
    }
}
