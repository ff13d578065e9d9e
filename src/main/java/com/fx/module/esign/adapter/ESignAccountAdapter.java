/*
 * Binds a list of signing accounts (SignInfo) into RecyclerView rows, each with a theme-matched
 * avatar, a numbered account title, a detail line and a selection tag. Row taps go to an
 * AccountClickListener, which also decides whether an unselected account may be chosen. The
 * adapter only reads the list and never changes the selection itself.
 */
package com.fx.module.esign.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.theme.ThemeUtil2;
import com.fx.module.esign.model.SignInfo;
import com.fx.util.res.FmResource;

import java.util.List;
import java.util.Locale;

public class ESignAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SignInfo> accounts;
    private ESignAccountAdapter.AccountClickListener listener;

    public ESignAccountAdapter(List<SignInfo> accounts, ESignAccountAdapter.AccountClickListener accountListener) {
        this.accounts = accounts;
        listener = accountListener;
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ESignAccountAdapter.AccountViewHolder accountViewHolder = (ESignAccountAdapter.AccountViewHolder) holder;
        SignInfo accountInfo = accounts.get(position);
        // Light backgrounds get the dark avatar drawable and other themes the light one, keeping
        // the icon in contrast.
        if (ThemeUtil2.isWhiteBackground()) {
            accountViewHolder.avatarIcon.setImageResource(R.drawable.esign_account_dark);
        } else {
            accountViewHolder.avatarIcon.setImageResource(R.drawable.esign_account_light);
        }
        accountViewHolder.nameText.setText(FmResource.getString(R.string.fx_string_account) + " #" + accountInfo.label);
        // Example: content "abc" and summary "pfx" give the info text "abc(PFX)". Locale.ROOT
        // keeps the uppercasing the same whatever the device language.
        String upperCase = accountInfo.summary.toUpperCase(Locale.ROOT);
        String format = String.format("%s(%s)", accountInfo.content, upperCase);
        accountViewHolder.infoText.setText(format);
        // INVISIBLE rather than GONE keeps the tag's space, so rows line up whether or not they
        // are selected.
        accountViewHolder.tagIcon.setVisibility(accountInfo.selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the already selected account is always forwarded. A tap on an
                // unselected one is forwarded only if canSelect() allows it. The position passed
                // is the one captured at bind time.
                if (!accountInfo.selected && !listener.canSelect()) {
                    return;
                }
                listener.onItemClick(position);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = View.inflate(AppManager.getInstance().getContext(), R.layout.nui_esign_account_item, null);
        return new ESignAccountAdapter.AccountViewHolder(item);
    }

    class AccountViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView infoText;
        public ImageView tagIcon;
        public ImageView avatarIcon;

        public AccountViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.account_tv);
            infoText = itemView.findViewById(R.id.account_info_tv);
            tagIcon = itemView.findViewById(R.id.account_tag_iv);
            avatarIcon = itemView.findViewById(R.id.account_avatar_iv);
        }
    }

    /**
     * onItemClick receives the adapter position of the tapped row; canSelect() is consulted only
     * for taps on unselected rows.
     */
    public interface AccountClickListener {
        void onItemClick(int position);

        boolean canSelect();
    }
}
