package uk.co.taltevex.android.views.activities.chat.chatgrouplist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.chat.presenter.ChatGroupListPresenter;
import uk.co.taltevex.android.chat.presenter.ChatGroupListPresenterImpl;
import uk.co.taltevex.android.data.repository.model.realm.RealmChatGroup;
import uk.co.taltevex.android.data.repository.model.websocket.receive.Presence;
import uk.co.taltevex.android.views.BaseActivity;
import uk.co.taltevex.android.views.activities.chat.ChatActivity;

/**
 * The chat inbox: the user's open chat groups, newest first. A tap opens the chat, a long press
 * offers to hide it, and pulling down loads the groups again.
 */
public class ChatGroupListActivity extends BaseActivity implements ChatGroupListView {

    private ChatGroupListPresenter presenter;
    private ChatGroupListAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_group_list_layout);
        setupToolbar(getString(R.string.chats_screen_title));

        recyclerView = (RecyclerView) findViewById(R.id.chat_groups_recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        emptyView = findViewById(R.id.chat_groups_empty);

        presenter = new ChatGroupListPresenterImpl(this);
        adapter = new ChatGroupListAdapter(this, presenter.getChatGroups());
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyState();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                bindRow(view);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadChatGroups();
            }
        });
        updateEmptyState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.loadOnce();
    }

    @Override
    protected void onDestroy() {
        presenter.detach();
        super.onDestroy();
    }

    /**
     * The row's group is looked up when it is tapped, as rows move while messages arrive.
     */
    private void bindRow(View row) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RealmChatGroup chatGroup = groupAt(view);
                if (chatGroup != null) {
                    Intent intent = new Intent(ChatGroupListActivity.this, ChatActivity.class);
                    intent.putExtra("chatGroupId", chatGroup.getChatGroupId());
                    startActivity(intent);
                }
            }
        });
        row.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                RealmChatGroup chatGroup = groupAt(view);
                if (chatGroup != null) {
                    confirmHide(chatGroup.getChatGroupId(), chatGroup.getChatName());
                }
                return true;
            }
        });
    }

    private RealmChatGroup groupAt(View row) {
        int position = recyclerView.getChildAdapterPosition(row);
        if (position == RecyclerView.NO_POSITION || position >= adapter.getItemCount()) {
            return null;
        }
        return (RealmChatGroup) adapter.getItem(position);
    }

    private void confirmHide(final String chatGroupId, String chatName) {
        new AlertDialog.Builder(this)
                .setTitle(chatName)
                .setMessage(R.string.chat_hide)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.hideChatGroup(chatGroupId);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void updateEmptyState() {
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onChatGroupsCleared() {
        swipeRefreshLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * A message was saved for this group, so its row shows a new preview.
     */
    @Override
    public void onChatGroupRemoved(String chatGroupId) {
        adapter.notifyChatGroupChanged(chatGroupId);
    }

    /**
     * The presenter passes the error text of a failed load or hide.
     */
    @Override
    public void onChatGroupUpdated(String message) {
        swipeRefreshLayout.setRefreshing(false);
        showSnackbar(message, recyclerView);
    }

    @Override
    public void onPresenceChanged(Presence presence) {
        adapter.notifyDataSetChanged();
    }
}
