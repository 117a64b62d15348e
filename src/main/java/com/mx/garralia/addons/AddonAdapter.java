/*
 * Feeds the add-on list: each row before the last binds one entry of the client view's addons
 * list, and the last row is a footer. Rows are recycled through a ViewHolder stored as the view's
 * tag. Each row is reset and then filled with the addon's icon, name and version. The open and
 * install buttons follow isInstalled, and the update badge comes from matching the addon id
 * against the client view's serverAddons by package name. The click listeners built for each row
 * carry this adapter and the addon, so they reach the same client view state.
 */
package com.mx.garralia.addons;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.garralia.R;

/**
 * Holds no list of its own. The count, the items and the rows are read from the client view's
 * addons and serverAddons on each call.
 */
final class AddonAdapter extends BaseAdapter {
	/**
	 * Source of the addon and server lists, and of the activity and resources used to inflate and
	 * style rows.
	 */
	final MxExistsAddonsClientView clientView;

	public AddonAdapter(MxExistsAddonsClientView view)
    {
        clientView = view;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        RelativeLayout view;
        // getCount adds one to addons.size(), so only the last position is the footer. With 3
        // add-ons, getCount is 4, positions 0 to 2 bind add-ons and position 3 gets the footer.
        if (position < getCount() - 1)
        {
            // The footer row is built without a tag, so a recycled footer is never reused as an
            // add-on row, and a fresh layout is inflated instead.
            if (convertView == null || convertView.getTag() == null)
            {
                view = inflateItemLayout();
                viewHolder = new ViewHolder(this);
                view.setTag(viewHolder);
                viewHolder.icon = (ImageView)view.findViewById(R.id.addon_icon);
                viewHolder.title = (TextView)view.findViewById(R.id.addon_name);
                viewHolder.version = (TextView)view.findViewById(R.id.addon_description);
                viewHolder.updateBadge = (ImageView)view.findViewById(R.id.addon_status_icon);
                viewHolder.actionsLayout = (LinearLayout)view.findViewById(R.id.addon_info_layout);
                viewHolder.infoLayout = (RelativeLayout)view.findViewById(R.id.addon_action_layout);
                viewHolder.installButton = (ImageButton)view.findViewById(R.id.addon_button_launch);
                viewHolder.openButton = (ImageButton)view.findViewById(R.id.addon_button_update);
                viewHolder.removeButton = (ImageButton)view.findViewById(R.id.addon_button_uninstall);
            } else
            {
                view = (RelativeLayout)convertView;
            }
            // Read back from the tag so that the new and the recycled branch both end with the
            // same holder.
            viewHolder = (ViewHolder)view.getTag();
            // A recycled row keeps the previous addon's visibility and listeners, so everything is
            // reset before binding. The update badge starts hidden.
            viewHolder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            viewHolder.updateBadge.setVisibility(View.GONE);
            viewHolder.infoLayout.setVisibility(View.VISIBLE);
            viewHolder.openButton.setVisibility(View.VISIBLE);
            viewHolder.installButton.setVisibility(View.VISIBLE);
            viewHolder.removeButton.setVisibility(View.VISIBLE);
            viewHolder.version.setVisibility(View.VISIBLE);
            viewHolder.icon.setVisibility(View.VISIBLE);
            view.setOnClickListener(null);
            viewHolder.icon.setOnClickListener(null);
            viewHolder.installButton.setOnClickListener(null);
            viewHolder.removeButton.setOnClickListener(null);
            Addon addon = clientView.addons.get(position);
            viewHolder.icon.setImageDrawable(addon.getIcon());
            viewHolder.title.setText(addon.getName());
            viewHolder.version.setText("v" + addon.getVersion());
            if (addon.isInstalled())
            {
                viewHolder.openButton.setVisibility(View.VISIBLE);
                viewHolder.installButton.setVisibility(View.GONE);
            } else
            {
                viewHolder.openButton.setVisibility(View.GONE);
                viewHolder.installButton.setVisibility(View.VISIBLE);
            }
            // Show the update badge when the server offers a newer version of this addon
            int versionCode = addon.getVersionCode();
            int serverCount = clientView.serverAddons.size();
            String addonId = addon.getId();
            int index = 0;
            // Linear scan for the first server entry whose packageName equals the addon id,
            // ignoring case. The loop stops at that entry whether or not it is newer, so a later
            // duplicate is never checked. Local code 5 with server code 6 shows the badge; server
            // code 5 leaves it hidden.
            do
            {
                if (index >= serverCount)
                {
                    break;
                }
                if (addonId.equalsIgnoreCase(clientView.serverAddons.get(index).packageName))
                {
                    if (clientView.serverAddons.get(index).versionCode > versionCode)
                    {
                        viewHolder.updateBadge.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                index++;
            } while (true);
            // New listeners are made on each bind, so each one holds the addon of the current
            // position and not one from an earlier use of the row.
            viewHolder.icon.setOnClickListener(new AddonClickListener(this, addon));
            viewHolder.openButton.setOnClickListener(new OpenClickListener(this, addon));
            viewHolder.installButton.setOnClickListener(new InstallClickListener(this, addon));
            viewHolder.removeButton.setOnClickListener(new RemoveClickListener(this, addon));
            viewHolder.actionsLayout.setOnClickListener(new ActionsClickListener(this, addon));
            return view;
        }
        // The footer empties the row layout and fills it with one text view sized 20sp. Its height
        // comes from a separate dimension.
        TextView footerText = new TextView(clientView.getActivity());
        footerText.setText(R.string.addon_list_footer);
        footerText.setTextColor(clientView.getResources().getColor(R.color.addon_title));
        footerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F);
        // The item layout is reused only as a container. Its row-height params are replaced below
        // with the footer height.
        view = inflateItemLayout();
        view.removeAllViews();
        int i = clientView.getResources().getDimensionPixelSize(R.dimen.addon_footer_height);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, i));
        view.addView(footerText);
        view.setOnClickListener(new FooterClickListener(this));
        return view;
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver dataSetObserver)
    {
        // A null observer is ignored and is not passed to the base class.
        if (dataSetObserver != null)
        {
            super.unregisterDataSetObserver(dataSetObserver);
        }
    }

    /**
     * Inflates with a null parent, so the XML root's layout params are not applied. Explicit list
     * params with full width and the row height dimension are set instead.
     */
    private RelativeLayout inflateItemLayout()
    {
        LayoutInflater layoutinflater = (LayoutInflater)clientView.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout relativelayout = (RelativeLayout)layoutinflater.inflate(R.layout.addon_list_item, null);
        int i = clientView.getResources().getDimensionPixelSize(R.dimen.addon_row_height);
        relativelayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, i));
        return relativelayout;
    }

    @Override
    public final int getCount()
    {
        // The add-ons and the footer row.
        return clientView.addons.size() + 1;
    }

    @Override
    public final Object getItem(int i)
    {
        // Returns null for the footer position or any index past the add-ons.
        return i < clientView.addons.size() ? clientView.addons.get(i) : null;
    }

    @Override
    public final long getItemId(int i)
    {
        // The position doubles as the id.
        return i;
    }

    
}
