package com.fx.module.cooperation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.pdf.cnedu.R;

import app.util.AppCommonUtil;

import java.util.List;

/**
 * Binds each ShareParticipant to a row with a name, an info line and a head image. Both context and
 * people must be set before the list is shown, because getItemCount reads people with no null
 * check.
 */
public class PeopleAdapter extends RecyclerView.Adapter{
    Context context;
    List<ShareParticipant>  people;

    @Override
    public int getItemCount() {
        return people.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates PersonViewHolder, so this cast holds for every row.
        PersonViewHolder  namedHolder = (PersonViewHolder)holder;
        // Prefer the display name, fall back to the plain name
        if(AppCommonUtil.isEmpty(people.get(position).userName)){
            namedHolder.name.setText(people.get(position).name);
        }else {
            namedHolder.name.setText(people.get(position).userName);
        }

        namedHolder.info.setText(people.get(position).email);
        final ImageView head = namedHolder.head;
        // The head image is loaded with an empty second argument for every row, whatever the
        // person.
        CooperationUtil.loadAvatar(head,"");

    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = View.inflate(context, R.layout.nui_people_item,null);
        return new PersonViewHolder(view);
    }


    class PersonViewHolder extends RecyclerView.ViewHolder {
        public TextView info;
        public TextView name;
        public ImageView head;
        public PersonViewHolder(View view){
            super(view);
            name = view.findViewById(R.id.nui_people_item_name);
            head = view.findViewById(R.id.nui_people_item_head);
            info = view.findViewById(R.id.nui_people_item_info);
        }

    }

}
