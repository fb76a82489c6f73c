/*
 * Backs a list of friends to pick from: each row shows a friend's picture, full name and a
 * checkbox, and tapping the row flips both the checkbox and the selected flag on the matching
 * FacebookSocialUser. The selection lives on the list's own objects, not in the row views, so
 * getView sets the checkbox from that flag every time it binds a row. getSelectedUsers then walks
 * the same list and collects the wrapped SocialUser of each selected entry.
 */
package com.dalsavia.games.util;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsavia.games.social.SocialUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FacebookFriendPickListAdapter extends ArrayAdapter<FacebookSocialUser> {

    /**
     * Replaced by the caller's list in the constructor. getCount, getItem, getView and
     * getSelectedUsers all index into that same list object.
     */
    private List<FacebookSocialUser> users = new ArrayList<>();

    private Activity activity;

    public FacebookFriendPickListAdapter(Activity context, List<FacebookSocialUser> values) {
        super(context,
                    Utils.getResourceIdByName(context, "layout", "friends_pick_item"), values
        );
        this.users = values;
        this.activity = context;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public FacebookSocialUser getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id only keeps pointing at the same friend while the
        // list order is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup parent) {

        // reuse views
        final FacebookSocialUser friend = users.get(position);
        // Only a newly inflated row gets a ViewHolder stored as its tag. A recycled row already
        // carries one, so the lookups by resource name run once per row view.
        if (rowView == null) {

            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(Utils.getResourceIdByName(activity, "layout", "friends_pick_item"),
                                       null
            );

            // configure view holder
            final FacebookFriendPickListAdapter.ViewHolder viewHolder = new FacebookFriendPickListAdapter.ViewHolder();
            viewHolder.layout = (RelativeLayout) rowView
                    .findViewById(Utils.getResourceIdByName(activity, "id", "friends_pick_item_layout"));
            viewHolder.picture = (ImageView) rowView
                    .findViewById(Utils.getResourceIdByName(activity, "id", "friends_prof_pic"));
            viewHolder.name = (TextView) rowView
                    .findViewById(Utils.getResourceIdByName(activity, "id", "friends_name"));
            viewHolder.checkbox = (CheckBox) rowView
                    .findViewById(Utils.getResourceIdByName(activity, "id", "friends_checkbox"));
            rowView.setTag(viewHolder);
        }


        // fill data
        final FacebookFriendPickListAdapter.ViewHolder holder = (FacebookFriendPickListAdapter.ViewHolder) rowView.getTag();
        // The listener is set again on every bind so it captures this row's position and holder.
        // For example, tapping an unchecked row at position 3 checks the box and sets users.get(3)
        // selected to true.
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (holder.checkbox.isChecked()) {
                    holder.checkbox.setChecked(false);
                    users.get(position).setSelected(false);
                }
                else {
                    holder.checkbox.setChecked(true);
                    users.get(position).setSelected(true);
                }
            }
        });
        // A recycled view may still show the previous row's check state, so it is reset from the
        // model here.
        holder.checkbox.setChecked(friend.isSelected());
        //load the picture
        Picasso.with(this.activity).load(StringUtils.trimToNull(friend.getFriend().getImageUrl())).into(holder.picture);
        holder.name.setText(friend.getFriend().getFirstName() + " " + friend.getFriend().getLastName());

        return rowView;
    }

    /**
     * Caches the row's child views so that rebinding a recycled row skips findViewById.
     */
    static class ViewHolder {

        public boolean isChecked = false;

        public RelativeLayout layout;
        public ImageView picture;
        public TextView name;
        public CheckBox checkbox;
    }

    /**
     * Builds a new list in adapter order; it is empty when no entry is selected.
     */
    public List<SocialUser> getSelectedUsers() {
        List<SocialUser> friends = new ArrayList<>();
        for (FacebookSocialUser u : users) {
            if (u.isSelected()) {
                friends.add(u.getFriend());
            }
        }

        return friends;
    }
}
