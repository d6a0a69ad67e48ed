/*
 * Feeds an expandable list of transport routes. Each group row shows a vehicle number and route,
 * and its children are the stops from getPointsOrdering with their pickup and drop times.
 * getGroupCount, getChildrenCount, getChild and getChildView all index the same transports list
 * and its per-route stop list, so their positions line up. Times are not stored on the stops but
 * looked up by stop name in the route's pickup and drop maps. Both row kinds are recycled through
 * holders stored as the view tag.
 */
package com.telvifen.parent.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.model.Transport;
import com.telvifen.visionscienceschool.parent.R;

import java.util.ArrayList;
import java.util.List;

public class TransportListAdapter extends BaseExpandableListAdapter {

    /**
     * Kept as given; group positions index straight into it.
     */
    List<Transport> transports;
    private Activity activity;
    ArrayList<String> names;
    FontManager typefaces;

    public TransportListAdapter(Activity activity, List<Transport> transports) {
        this.activity = activity;
        // assigns the field to itself, so names stays null
        this.names = names;
        this.transports = transports;
        this.typefaces = new FontManager(activity);
    }

    @Override
    public int getGroupCount() {
        return transports.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A route with an empty stop list has no children, so expanding it shows nothing below the
        // group row.
        return transports.get(groupPosition).getPointsOrdering().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return transports.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // The same list that getChildrenCount counts and getChildView shows.
        return transports.get(groupPosition).getPointsOrdering().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only the index within a group, so the same id repeats across routes.
        // hasStableIds returning false tells the list not to rely on ids across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Goes through getGroup, which reads the same list that getGroupCount counts.
        Transport transport = (Transport) getGroup(groupPosition);

        LayoutInflater inflater = LayoutInflater.from(activity);

        TransportGroupHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.listitem_transport_parent, parent, false);
            holder = new TransportGroupHolder(convertView);

            convertView.setTag(holder);

        } else {
            holder = (TransportGroupHolder) convertView.getTag();
        }

        holder.busNo.setTypeface(typefaces.getBoldTypeface());
        holder.routeName.setTypeface(typefaces.getBoldTypeface());

        holder.busNo.setText(transport.getVehicleNumber());
        holder.routeName.setText(transport.getRoute());

        // Set in both branches because a recycled group view may carry the other icon: minus while
        // expanded, plus while collapsed.
        if (isExpanded) {
            holder.plusIcon.setImageResource(R.drawable.ic_minus);
        } else {
            holder.plusIcon.setImageResource(R.drawable.ic_plus);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {

        Transport transport = transports.get(groupPosition);

        LayoutInflater inflater = LayoutInflater.from(activity);

        TransportChildHolder holder;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.listitem_transport_child, parent, false);
            holder = new TransportChildHolder(convertView);

            convertView.setTag(holder);

        } else {
            holder = (TransportChildHolder) convertView.getTag();
        }


        // Only a route's first stop shows the column-title block, giving one heading per expanded
        // route. Every other child hides it so recycled views do not repeat it. The title
        // typefaces are set only in this branch, where the block is visible.
        if (childPosition == 0) {
            holder.topLayout.setVisibility(View.VISIBLE);
            holder.pointTitle.setTypeface(typefaces.getBoldTypeface());
            holder.pickupTimeTitle.setTypeface(typefaces.getBoldTypeface());
            holder.dropTimeTitle.setTypeface(typefaces.getBoldTypeface());
        } else {
            holder.topLayout.setVisibility(View.GONE);
        }

        // The stop name is the key into both time maps, so two stops with the same name show the
        // same times.
        String pointName = transport.getPointsOrdering().get(childPosition).getPointName();

        holder.pointName.setText(pointName);

        // A stop absent from a map shows "-" for that time. For example, a stop only in the pickup
        // map gets its pickup time and a drop time of "-".
        if (transport.getHashMapPickup().containsKey(pointName)) {
            holder.pickupTime.setText(transport.getHashMapPickup().get(pointName));
        } else {
            holder.pickupTime.setText("-");
        }

        if (transport.getHashMapDrop().containsKey(pointName)) {
            holder.dropTime.setText(transport.getHashMapDrop().get(pointName));
        } else {
            holder.dropTime.setText("-");
        }

        holder.pointName.setTypeface(typefaces.getRegularTypeface());
        holder.pickupTime.setTypeface(typefaces.getRegularTypeface());
        holder.dropTime.setTypeface(typefaces.getRegularTypeface());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows take clicks.
        return true;
    }

    private class TransportGroupHolder {

        TextView routeName;
        TextView busNo;
        ImageView plusIcon;

        public TransportGroupHolder(View view) {

            this.routeName = (TextView) view.findViewById(R.id.textViewRouteName);
            this.busNo = (TextView) view.findViewById(R.id.textViewTransportBusNo);
            this.plusIcon = (ImageView) view.findViewById(R.id.imagePlus);
        }
    }

    private class TransportChildHolder {

        LinearLayout topLayout;

        TextView pointTitle;
        TextView pickupTimeTitle;
        TextView dropTimeTitle;

        TextView pointName;
        TextView pickupTime;
        TextView dropTime;

        public TransportChildHolder(View view) {

            this.topLayout = (LinearLayout) view.findViewById(R.id.layoutTop);

            this.pointTitle = (TextView) view.findViewById(R.id.textViewTransportPointTitle);
            this.pickupTimeTitle = (TextView) view.findViewById(R.id.textViewTransportPickupTimeTitle);
            this.dropTimeTitle = (TextView) view.findViewById(R.id.textViewTransportDropTimeTitle);

            this.pointName = (TextView) view.findViewById(R.id.textViewTransportPoint);
            this.pickupTime = (TextView) view.findViewById(R.id.textViewTransportPickupTime);
            this.dropTime = (TextView) view.findViewById(R.id.textViewTransportDropTime);

        }
    }
}
