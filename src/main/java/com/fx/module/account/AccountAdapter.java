/*
 * Shows a list of accounts, each with a name and a check icon, and lets the user pick one by
 * tapping it. All selection state lives in the remember flags of the shared account list: binding
 * reads them and the click handler rewrites them, then redraws every row.
 */
package com.fx.module.account;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.uicontrol.theme.UIThemeImageView;
import com.fx.uicontrol.theme.UIThemeTextView;
import com.fx.util.res.FmResource;

import app.util.AppCommonUtil;

import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter{

    /**
     * The caller's list is kept by reference, so the remember flags set here are visible to
     * whoever holds it.
     */
    List<AccountState> accounts;

    public AccountAdapter(List<AccountState> accounts) {
        this.accounts = accounts;
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AccountViewHolder accountHolder = ((AccountViewHolder)holder);
        AccountState account = accounts.get(position);
        // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether or not
        // a row is selected.
        accountHolder.selectIcon.setVisibility(account.remember?View.VISIBLE:View.INVISIBLE);
        // An account without a token shows the generic personal label instead of an email.
        if(AppCommonUtil.isEmpty(account.token)){
            accountHolder.nameText.setText(FmResource.getString(R.string.personal_account));
        }else{
            accountHolder.nameText.setText(account.email);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AppCommonUtil.isFastDoubleClick()){
                    return;
                }
                // Tapping the row that is already selected changes nothing, so it skips the
                // redraw.
                if(account.remember){
                    return;
                }
                // Mark only the tapped account as selected.
                for(AccountState item:accounts){
                    if(account.token.equals(item.token)){
                        item.remember = true;
                    }else{
                        item.remember = false;
                    }
                }
                // A full redraw is needed because two rows change: tapping row 2 while row 0 is
                // selected clears row 0's icon and shows row 2's.
                AccountAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated from the application context with no parent view.
        View view = View.inflate(AppManager.getInstance().getContext(), R.layout.nui_account_select_item, null);
        AccountViewHolder accountHolder = new AccountViewHolder(view);
        accountHolder.selectIcon = view.findViewById(R.id.account_select_iv);
        accountHolder.nameText = view.findViewById(R.id.account_name_tv);
        return accountHolder;
    }

    class AccountViewHolder extends RecyclerView.ViewHolder{

        UIThemeImageView selectIcon;
        UIThemeTextView nameText;

        public AccountViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
