/*
 * Lists CooperationFlag entries as editable rows, each with its label, a switch tied to the
 * entry's checked flag and a delete icon. The switch is drawn as the inverse of checked and writes
 * the inverse back, so checked is true while the switch is off. A delete removes the entry from
 * the caller's own list in place, redraws the list and then tells the optional AddressListener.
 * The caller and the adapter therefore always see the same list.
 */
package com.fx.module.cooperation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.uicontrol.theme.UIThemeSwitch;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<CooperationFlag> addresses;

    public AddressAdapter(Context context, List<CooperationFlag> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    /**
     * Optional; while it is null, removals happen without any notice.
     */
    AddressListener listener;
    public void setListener(AddressListener listener) {
        this.listener = listener;
    }
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        AddressViewHolder viewHolder = (AddressViewHolder) holder;
        viewHolder.nameText.setText(addresses.get(position).label);
        // Clearing the old listener first stops setChecked below, and any listener left on a
        // recycled holder, from writing into an entry while the row is only being drawn.
        viewHolder.commentSwitch.setOnCheckedChangeListener(null);
        // Inverted: an entry whose checked is false shows the switch on.
        viewHolder.commentSwitch.setChecked(!addresses.get(position).checked);

        viewHolder.deleteImage.setFocusable(false);
        viewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes by the holder's current position and redraws the whole list. The
                // listener, if set, is told only after the removal.
                int pos = viewHolder.getAdapterPosition();
                // NO_POSITION means the row is no longer bound to an item, so there is nothing to
                // delete.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                addresses.remove(pos);
                // A full refresh re-binds every row, so the positions the listeners read stay in
                // step after the indices shift.
                notifyDataSetChanged();
                if (null != listener) {
                    listener.onAddressRemoved();
                }
            }
        });
        viewHolder.commentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The position is read when the switch changes, so the entry updated is the one
                // the row shows at that moment.
                int pos = viewHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // Stored inverted, matching the inversion in the setChecked call in
                // onBindViewHolder.
                addresses.get(pos).checked = !checked;
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = View.inflate(context, R.layout.nui_share_address_item2, null);
        return new AddressViewHolder(v);
    }

    /**
     * Holds the label, delete icon and switch, each looked up once per inflated row.
     */
    class AddressViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public ImageView deleteImage;
        public UIThemeSwitch commentSwitch;

        public AddressViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.address_name);
            deleteImage = view.findViewById(R.id.address_del);
            commentSwitch = view.findViewById(R.id.email_allow_comment);
        }
    }
}
