/*
 * Shows saved alert search criteria from a Realm query as RecyclerView rows, each with its query
 * text and how long ago it was added. onCreateViewHolder and onBindViewHolder hand off to
 * createHolder and bindHolder, which inflate the row layout and fill it from the shared results.
 * Tapping a row, or the search entry in its options menu, opens search results for that query. The
 * menu's delete entry passes the row position, alert id and query to the AlertsView listener,
 * which handles confirmation and the delete itself.
 */
package uk.co.taltevex.android.views.activities.myvibe;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.realm.RealmRecyclerViewAdapter;
import io.realm.RealmResults;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.profile.AlertCriteria;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.activities.search.SearchResultsActivity;

/**
 * Alerts Adapter
 */
public class AlertsAdapter extends RealmRecyclerViewAdapter {

    /**
     * The same results given to the Realm base adapter; getItemCount and bindHolder both read from
     * it, so the rows follow the live query.
     */
    private RealmResults<AlertCriteria> alerts;
    /**
     * Receives delete requests from each row's options menu.
     */
    private AlertsView              listener;
    private Context                 context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds AlertViewHolder instances
        // through createHolder.
        this.bindHolder((AlertViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    /**
     * Adapter Constructor
     *
     * @param data the alert criteria for the RecyclerView
     */
    public AlertsAdapter(RealmResults<AlertCriteria> data, AlertsView listener, Context context) {
        // The true flags switch on the Realm adapter's automatic update handling, so changes to
        // the results reach the RecyclerView without manual notify calls here.
        super(data, true, true);
        this.alerts = data;
        this.listener = listener;
        this.context = context;
    }

    /*
     * Create View Holder
     */
    public AlertViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved.
        View view = inflater.inflate(R.layout.my_vibe_alert_item, parent, false);

        return new AlertViewHolder(view);
    }

    /*
     * Bind Holder with the relative index
     */
    public void bindHolder(final AlertViewHolder holder, final int position) {

        // Populate fields using the position index
        final AlertCriteria alertCriteria = alerts.get(holder.getAdapterPosition());
        // A deleted or invalidated Realm object can't be read, so binding stops and the row keeps
        // whatever it showed before.
        if (alertCriteria == null || !alertCriteria.isValid()) {
            return;
        }

        holder.queryText.setText(alertCriteria.getSearchQuery());

        // The added string is a format pattern that receives the relative time text built from the
        // alert's creation time.
        holder.addedText.setText(
                String.format(context.getString(R.string.added)
                , Helpers.formatRelativeTimeLong(context, alertCriteria.getCreatedAt())));

        // Holder View Option
        holder.optionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the options view and is built fresh on each tap.
                PopupMenu popup = new PopupMenu(context, holder.optionsView);
                popup.inflate(R.menu.alert_options_menu);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {

                            case R.id.alert_search:
                                // Launch Search
                                SearchResultsActivity.startSearch(context, alertCriteria.getSearchQuery());
                                break;

                            case R.id.alert_delete:
                                // The position is read when the item is clicked, not captured at
                                // bind time, so it matches the row's current place in the adapter.
                                listener.confirmDelete(holder.getAdapterPosition(),
                                        alertCriteria.getId(), alertCriteria.getSearchQuery());
                                break;
                        }
                        // Returning false reports the menu click as not consumed by this listener.
                        return false;
                    }
                });

                popup.show();
            }
        });

        // A tap anywhere on the row starts the same search as the menu's search entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchResultsActivity.startSearch(context, alertCriteria.getSearchQuery());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is the current size of the live Realm results.
        return alerts.size();
    }

    /**
     * Looks up the row's query text, added text and options container once per inflated row, so
     * binding needs no further view lookups.
     */
    protected static class AlertViewHolder extends RecyclerView.ViewHolder {

        protected final TextView          queryText;
        protected final TextView          addedText;
        protected final LinearLayout optionsView;

        public AlertViewHolder(View itemView) {
            super(itemView);

            this.queryText = (TextView) itemView.findViewById(R.id.alert);
            this.addedText = (TextView) itemView.findViewById(R.id.alert_added);
            this.optionsView = (LinearLayout) itemView.findViewById(R.id.buttonViewOption);
        }
    }
}
