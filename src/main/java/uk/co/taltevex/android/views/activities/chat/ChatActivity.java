/*
 * Chat screen that shows a conversation's Realm messages and sends text, images, locations and
 * listing references through a ChatPresenter. onCreate reads either a user id or a chat group id
 * from the intent and binds the views. onResume then builds the presenter, which opens a known
 * group or loads one for the user; the presenter reports back through showChatGroup and
 * onChatGroupLoaded. Android delivers onActivityResult before onResume, so returning from a picker
 * sets reloadOnResume false and the presenter is only re-attached, not rebuilt. The message
 * results are watched by a change listener that is removed in onDestroy.
 */
package uk.co.taltevex.android.views.activities.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.luolc.emojirain.EmojiRainLayout;
import com.theartofdev.edmodo.cropper.CropImageView;

import io.realm.RealmResults;
import io.realm.RealmChangeListener;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.chat.presenter.ChatPresenter;
import uk.co.taltevex.android.chat.presenter.ChatPresenterImpl;
import uk.co.taltevex.android.data.repository.model.chat.ChatGroupResponse;
import uk.co.taltevex.android.data.repository.model.chat.messages.Referent;
import uk.co.taltevex.android.data.repository.model.listings.Data;
import uk.co.taltevex.android.data.repository.model.notifications.Reference;
import uk.co.taltevex.android.data.repository.model.notifications.ReferenceType;
import uk.co.taltevex.android.data.repository.model.profile.Public;
import uk.co.taltevex.android.data.repository.model.realm.RealmChatGroup;
import uk.co.taltevex.android.data.repository.model.realm.RealmMessage;
import uk.co.taltevex.android.data.repository.model.realm.RealmProfile;
import uk.co.taltevex.android.utils.ChatConstants;
import uk.co.taltevex.android.utils.CircleTransform;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.PicassoProvider;
import uk.co.taltevex.android.views.BaseActivity;
import uk.co.taltevex.android.views.activities.chat.select_listing.SelectListingActivity;
import uk.co.taltevex.android.views.activities.media.edit_image.EditImageActivity;
import uk.co.taltevex.android.views.activities.profile.ProfileActivity;

public class ChatActivity extends BaseActivity implements ChatView {

    /**
     * Created in initPresenter, from onResume or onActivityResult, and null before that, so the
     * lifecycle callbacks check it.
     */
    private ChatPresenter presenter;

    /**
     * Set only when the intent carries USER_ID; used to find or load a chat group when chatGroupId
     * is unknown.
     */
    private String userId = null;
    /**
     * Comes from the chatGroupId extra, from presenter.resolveChatGroupId, or from the response in
     * onChatGroupLoaded.
     */
    private String chatGroupId;

    /**
     * Live results handed over in showChatGroup; openLocation indexes into them and
     * messagesListener watches them.
     */
    private RealmResults<RealmMessage> messages;

    private EditText messageInput;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    protected ImageView actionsButton;

    private ChatMessagesAdapter adapter;
    private ImageView presenceIcon;
    private android.support.design.widget.BottomSheetDialog actionsSheet;
    /**
     * True for 20 seconds after a typing notice is sent, so keystrokes in that window send nothing
     * more.
     */
    private boolean typingThrottled = false;

    private ImageView sendButton;

    private ImageView avatarView;
    /**
     * Built in loadAvatar and reused by openLocation as the other party's avatar; null if no
     * avatar was loaded.
     */
    private String avatarUrl;

    private RelativeLayout profileContainer;
    /**
     * Last known presence of the other party; animatePresence compares against it so the fade only
     * runs when presence changes.
     */
    private boolean online;

    /**
     * True means the next onResume rebuilds the presenter. onActivityResult sets it false, and an
     * image send sets it true again.
     */
    private boolean reloadOnResume = true;
    private RealmChatGroup chatGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.chat_layout);

        // Must run before onResume reaches initPresenter, which picks its path from userId and
        // chatGroupId.
        readIntentExtras();

        bindViews();
        setupListeners();
        setupInput();
        attachScrollListener();
    }

    /**
     * Created while the activity is being constructed, so it posts to the main thread, where
     * typingThrottled is read and written.
     */
    private Handler handler = new Handler();

    @Override
    protected void onPause() {

        // Dropping the pending reset and clearing the flag lets the first keystroke after resuming
        // send a typing notice at once.
        handler.removeCallbacks(typingResetTask);
        typingThrottled = false;

        super.onPause();
    }

    private Runnable typingResetTask = new Runnable() {
        @Override
        public void run() {
            typingThrottled = false;
        }
    };

    private void attachScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Forwards every scroll to onListScrolled, an empty hook in this class.
                onListScrolled();
            }
        });
    }

    private void bindViews() {

        recyclerView = (RecyclerView) findViewById(R.id.chat_recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // adapter is still null here. The real adapter is set in showChatGroup.
        recyclerView.setAdapter(adapter);

        sendButton = (ImageView) findViewById(R.id.send_message_button);
        messageInput = (EditText) findViewById(R.id.send_message_edit_text);

        presenceIcon = (ImageView) findViewById(R.id.presence_status);
        avatarView = (ImageView) findViewById(R.id.chat_profile_avatar);
        profileContainer = (RelativeLayout) findViewById(R.id.clickable_chat_profile);
        actionsButton = (ImageView) findViewById(R.id.chat_actions);
    }

    /**
     * Updates the header from a group. A null group falls back to the generic chats title. The
     * isValid checks keep a deleted or closed Realm object from being read.
     */
    public void showChatGroup(RealmChatGroup chatGroup) {

        if (chatGroup != null) {

            if (chatGroup.getChatName() != null) {
                setupToolbar(chatGroup.getChatName());
            }

            if (chatGroup.isValid() && chatGroup.getPartyB() != null && chatGroup.getPartyB().isValid()) {

                RealmProfile user = chatGroup.getPartyB();

                profileContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openProfile(user);
                    }
                });

                // The avatar URL only decides whether to load; the image itself is fetched from a
                // URL built from the user id.
                if (user.getAvatarUrl() != null) {
                    loadAvatar(user.getUserId());
                }

                // Setting online here without animation means a later setPartyBOnline only
                // animates when the state really changes.
                if (user.isOnline()) {
                    online = true;
                    presenceIcon.setVisibility(View.VISIBLE);
                } else {
                    online = false;
                    presenceIcon.setVisibility(View.GONE);
                }
            }
        } else {
            setupToolbar(getString(R.string.chats_screen_title));
        }
    }

    private void loadAvatar(String userId) {

        // Loaded at 400x400, centre-cropped and drawn as a circle, with default_avatar shown if
        // the load fails.
        avatarUrl = Helpers.buildAvatarUrl(userId);

        PicassoProvider.getInstance(this)
                .load(avatarUrl)
                .resize(400, 400)
                .centerCrop()
                .error(R.drawable.default_avatar)
                .transform(new CircleTransform()).into(avatarView);
    }

    private void openProfile(final RealmProfile user) {
        openProfileWithPublic(user.convertToPublicProfile());
    }

    /**
     * The Public profile goes inside a Bundle stored under the DATA extra, not on the intent
     * directly; openProfileByUserId uses the same key with a String instead.
     */
    private void openProfileWithPublic(Public publicProfile) {

        try {
            Intent intent = new Intent(this, ProfileActivity.class);

            Bundle extras = new Bundle();
            extras.putParcelable("DATA", publicProfile);
            intent.putExtra("DATA", extras);
            // Request code 10 has no case in onActivityResult, but returning still sets
            // reloadOnResume false.
            startActivityForResult(intent, 10);
        } catch (Exception e) {
            Log.e("ChatActivity", "failed to open profile");
        }
    }

    public void openProfileByUserId(String userId) {

        try {
            Intent intent = new Intent(this, ProfileActivity.class);

            Bundle extras = new Bundle();
            extras.putString("DATA", userId);
            intent.putExtra("DATA", extras);
            startActivityForResult(intent, 10);
        } catch (Exception e) {
            Log.e("ChatActivity", "failed to open profile");
        }
    }

    public void openListing(String listingId) {

        try {
            Uri uri = Uri.parse("vibe://listing/" + listingId);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra("listingId", listingId);
            startActivityForResult(intent, 99);
        } catch (Exception e) {
            Log.e("ChatActivity", "failed to open listing");
        }
    }

    /**
     * Presenter callback. messages is stored even when the group is invalid, but the adapter is
     * rebuilt only for a valid group; scrollToBottom does nothing while the adapter is still null.
     */
    @Override
    public void showChatGroup(RealmChatGroup chatGroup, RealmResults<RealmMessage> messages) {

        this.messages = messages;
        if (chatGroup != null && chatGroup.isValid()) {

            showChatGroup(chatGroup);

            this.chatGroup = chatGroup;

            // The adapter is given the other party's profile from the group, which showChatGroup
            // has already checked for validity.
            adapter = new ChatMessagesAdapter(getContext(), messages, this.chatGroup.getPartyB(), true, true);
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(null);
        }

        scrollToBottom();

        messages.addChangeListener(messagesListener);

    }

    @Override
    public void onMessageReceived(RealmMessage message) {

        if (presenter != null) {
            // Hands the incoming message to presenter.resendMessage, only once a presenter exists.
            presenter.resendMessage(message);
        }
    }


    public void setupInput() {

        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Any non-empty text counts as typing. For example, a keystroke at 0 s sends a
                // notice, keystrokes up to 20 s send nothing, and the next one after the reset
                // sends again.
                if (charSequence.length() >= 1) {

                    if (!typingThrottled && presenter != null) {

                        typingThrottled = true;

                        presenter.sendTyping();

                        // The reset task is removed in onPause, so a throttle window never
                        // outlives the paused screen.
                        handler.postDelayed(typingResetTask, 20000);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        messageInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
        messageInput.setRawInputType(InputType.TYPE_CLASS_TEXT);
        messageInput.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // The keyboard's send action and a hardware Enter key-down both send.
                        // Checking only ACTION_DOWN keeps the key-up from sending a second time,
                        // and returning true consumes the event.
                        if ((actionId == EditorInfo.IME_ACTION_SEND)
                                || (event != null
                                && event.getAction() == KeyEvent.ACTION_DOWN
                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                            sendMessage();
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * Scrolls to the end only when the newest entry is a typing message. Other changes scroll
     * through addMessage, updateMessage or sendMessage, and empty results are ignored.
     */
    RealmChangeListener<RealmResults<RealmMessage>> messagesListener = new RealmChangeListener<RealmResults<RealmMessage>>() {

        @Override
        public void onChange(RealmResults<RealmMessage> realmMessages) {

            if (realmMessages.size() == 0) {
                return;
            }

            // Treats the last element of the results as the newest message.
            RealmMessage lastMessage = realmMessages.get(realmMessages.size() - 1);

            if (lastMessage != null) {

                int typingType = ChatConstants.MessageType.TypingMessage.getValue();

                if (lastMessage.getType() == typingType) {
                    scrollToBottom();
                }
            }
        }
    };


    private void setupListeners() {

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage();
            }
        });

        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs only when the list's bottom edge moves up, for example from 1800 to 1100.
                // The 100 ms delay lets the layout settle before the scroll to the end.
                if (bottom < oldBottom) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToBottom();
                        }
                    }, 100);
                }
            }
        });

        actionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showActions();
            }
        });
    }

    /**
     * Whitespace-only input is ignored, but the untrimmed text is sent, so "  hi " is sent as "
     * hi ". The input is cleared after the send.
     */
    public void sendMessage() {

        if (messageInput.getText().toString().trim().length() > 0) {
            presenter.sendText(messageInput.getText().toString());
            scrollToBottom();
            messageInput.setText("");
        }
    }

    private void showActions() {

        // A new sheet is built on each tap and replaces the field, so dismiss always acts on the
        // sheet now shown.
        actionsSheet = new android.support.design.widget.BottomSheetDialog(getContext());
        View view = getLayoutInflater().inflate(R.layout.chat_actions_bottom_sheet, null);

        view.findViewById(R.id.chat_actions_send_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionsSheet.dismiss();
                pickImage();
            }
        });

        view.findViewById(R.id.chat_actions_send_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionsSheet.dismiss();

                Intent intent = new Intent(ChatActivity.this, SendLocationActivity.class);
                startActivityForResult(intent, 91);
            }
        });

        view.findViewById(R.id.chat_actions_send_listing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                actionsSheet.dismiss();

                // Looks the group up again by chatGroupId. Without a valid other party, the sheet
                // simply closes and nothing starts.
                RealmChatGroup chatGroup = presenter.findChatGroup(chatGroupId);

                if (chatGroup != null && chatGroup.isValid() && chatGroup.getPartyB() != null && chatGroup.getPartyB().isValid()) {

                    RealmProfile userExtras = chatGroup.getPartyB();

                    Intent intent = new Intent(ChatActivity.this, SelectListingActivity.class);
                    intent.putExtra("DATA", userExtras.getUserId());
                    intent.putExtra("firstName", userExtras.getFirstName());
                    startActivityForResult(intent, 50);
                }
            }
        });

        actionsSheet.setContentView(view);
        actionsSheet.show();
    }

    /**
     * Sends the image, then scrolls 500 ms later. The TimerTask runs on the Timer's own thread, so
     * the scroll is posted to the UI thread, and timer.cancel ends that thread after its single
     * run.
     */
    protected void sendImage(final String uri) {

        presenter.sendMedia(uri);

        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {

                timer.cancel();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("ChatActivity", "SCROLL TO BOTTOM CALLED");
                        scrollToBottom();
                    }
                });
            }
        };

        timer.schedule(task, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any returning result, including codes 10 and 99, keeps the next onResume from rebuilding
        // the presenter.
        reloadOnResume = false;

        // Covers a recreated activity whose presenter was never built before the result arrived.
        if (presenter == null) {
            initPresenter();
        }

        if (requestCode == 8) {

            // The edited image path is sent whatever the result code. reloadOnResume goes back to
            // true so onResume rebuilds the presenter afterwards.
            if (data != null && data.getStringExtra("DATA") != null) {
                sendImage(data.getStringExtra("DATA"));
                reloadOnResume = true;
            }

        } else if (requestCode == 91 && resultCode == RESULT_OK) {

            if (data != null && data.getParcelableExtra("DATA") != null) {

                // The location and listing branches re-attach the presenter before sending, since
                // onStop detached it while the picker was open.
                presenter.attach();

                Location location = data.getParcelableExtra("DATA");

                presenter.sendLocation(location);
            }

        } else if (requestCode == 50 && resultCode == RESULT_OK) {

            if (data != null && data.getParcelableExtra("DATA") != null) {

                presenter.attach();

                Data listing = data.getParcelableExtra("DATA");

                // The listing becomes a reference made from its id, plus a referent carrying its
                // type and description for display.
                Reference reference = new Reference(ReferenceType.ListingReference, listing.getId());
                Referent referent = new Referent(listing.getType(), listing.getDescription());
                presenter.sendReference(reference, referent);
            }
        }
    }

    @Override
    protected void onImageReady(Uri uri, boolean imageUploaded) {

        // Forwards the cropped image to EditImageActivity with BASE64 false and TARGETSIZE
        // 1000000. Its result returns under request code 8, where the path is sent.
        Intent intent = new Intent(this, EditImageActivity.class);
        intent.putExtra("DATA", uri.toString());
        intent.putExtra("BASE64", false);
        intent.putExtra("TARGETSIZE", 1000000);
        startActivityForResult(intent, 8);
    }

    @Override
    protected void onImagePicked(Uri uri) {

        // A free-form crop with a 10% initial padding.
        com.theartofdev.edmodo.cropper.CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setInitialCropWindowPaddingRatio(0.1f)
                .start(this);
    }

    /**
     * Chooses one of three ways in: a known group id opens directly; a user who already has a
     * group gets its id resolved and opened; otherwise startChatFlow loads a group for the user.
     */
    private void initPresenter() {

        presenter = new ChatPresenterImpl(this);

        if (chatGroupId != null) {
            openChat(chatGroupId);
        } else if (!presenter.isChatGroupMissing(userId)) {
            chatGroupId = presenter.resolveChatGroupId(userId);
            openChat(chatGroupId);
        } else {
            startChatFlow();
        }
    }

    private void startChatFlow() {

        // The profile extras are applied first, so the header and avatar show before the group
        // arrives, even when offline.
        applyChatProfileExtras();

        if (updateConnectivity()) {
            // LISTING may be absent, in which case a null listing is passed to loadChatGroup.
            Data listing = getIntent().getParcelableExtra("LISTING");
            presenter.loadChatGroup(userId, listing);
        } else {
            // Without a connection, the dialog's OK button finishes the activity.
            showNoInternetDialog();
        }
    }

    private void openChat(String chatGroup) {

        this.chatGroup = presenter.findChatGroup(chatGroup);
        showChatGroup(this.chatGroup);

        // Reselection is skipped while earlier message results are still valid, so a rebuilt
        // presenter does not fetch again.
        if (messages == null || !messages.isValid()) {
            presenter.selectChatGroup(chatGroup);
        }

        markChatRead();
    }

    private void markChatRead() {
        // Uses the chatGroupId field, not the argument, and subscribes only when
        // updateConnectivity returns true.
        if (updateConnectivity()) {
            presenter.subscribeToChatGroup(chatGroupId);
        }
    }


    private void applyChatProfileExtras() {

        // CHAT_TITLE is read only when CHAT_PROFILE is also present. The avatar and profile click
        // are set only when that profile has an avatar URL.
        if (getIntent().hasExtra("CHAT_PROFILE")) {

            Bundle bundle = getIntent().getExtras();
            final Public publicProfile = bundle.getParcelable("CHAT_PROFILE");

            if (publicProfile != null && publicProfile.getAvatarUrl() != null) {

                profileContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openProfileWithPublic(publicProfile);
                    }
                });

                loadAvatar(publicProfile.getUserId());
            }


            if (this.getIntent().hasExtra("CHAT_TITLE")) {
                String title = this.getIntent().getStringExtra("CHAT_TITLE");
                setupToolbar(title);
            }
        }
    }

    public void onListScrolled() {
    }

    @Override
    public void finish() {
        // The keyboard is hidden before the window goes away.
        hideKeyboard();
        super.finish();
    }

    private void showNoInternetDialog() {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.error_dialog_title))
                .setMessage(R.string.no_internet_error_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    private void scrollToBottom() {
        // Does nothing until showChatGroup has created the adapter.
        if (adapter != null) {
            recyclerView.scrollToPosition(this.adapter.getBottomPosition());
        }
    }

    private void readIntentExtras() {

        // USER_ID is checked first, so if both extras are present, chatGroupId is ignored and the
        // group is resolved from the user.
        if (getIntent().hasExtra("USER_ID")) {

            Bundle bundle = getIntent().getExtras();
            userId = bundle.getString("USER_ID");

        } else if (getIntent().hasExtra("chatGroupId")) {
            Bundle bundle = getIntent().getExtras();
            chatGroupId = bundle.getString("chatGroupId");
        }
    }

    @Override
    protected void onStop() {

        // Detached on every stop; onResume either re-attaches it or builds a new one.
        if (presenter != null) {
            presenter.detach();
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {

        if (presenter != null) {
            presenter.detach();
        }

        if (messages != null) {
            messages.removeChangeListener(messagesListener);
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds the presenter on a normal resume. After an activity result, it only resets the
        // flag and re-attaches.
        if (reloadOnResume) {
            initPresenter();
        } else {
            reloadOnResume = true;
            if (presenter != null) {
                presenter.attach();
            }
        }
    }

    @Override
    public void onChatGroupLoaded(ChatGroupResponse response) {
        // Stores the new id so that markChatRead, the listing action and a rebuilt presenter use
        // it.
        chatGroupId = response.getData().getId();
        presenter.selectChatGroup(chatGroupId);
    }

    @Override
    public void showError(String error) {
        showErrorDialog(error);
    }

    @Override
    public void updateMessage(String listingId) {
        if (adapter != null) {
            recyclerView.scrollToPosition(this.adapter.getBottomPosition());
        }
    }

    @Override
    public void addMessage(String locationId) {
        if (adapter != null) {
            recyclerView.scrollToPosition(this.adapter.getBottomPosition());
        }
    }

    @Override
    public void updateMessageStatuses(ArrayList<String> read) {
        if (adapter != null) {
            // The read ids go to the adapter, which uses them to show message status.
            adapter.setReadMessageIds(read);
        }
    }

    @Override
    public void setPartyBOnline(boolean isOnline) {

        if (presenceIcon != null) {
            animatePresence(isOnline);
        }
    }

    /**
     * Fades the icon out over 250 ms, sets its visibility for the new state, then fades it in over
     * 250 ms. For example, going from false to true fades out the hidden icon, makes it visible
     * and fades it in.
     */
    public void animatePresence(final boolean isOnline) {

        if (online != isOnline) {

            online = isOnline;

            final Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(250);

            final Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(250);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    if (isOnline) {
                        presenceIcon.setVisibility(View.VISIBLE);
                    } else {
                        presenceIcon.setVisibility(View.GONE);
                    }

                    presenceIcon.startAnimation(fadeIn);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            presenceIcon.startAnimation(fadeOut);
        }
    }

    public void openLocation(LatLng latLng, int position) {

        // position must index the current messages results, and messages must already be set.
        RealmMessage message = messages.get(position);
        Intent intent = new Intent(this, ViewLocationActivity.class);
        intent.putExtra("DATA", latLng);
        if (message != null) {

            if (message.getMsg() != null) {
                intent.putExtra("TITLE", message.getMsg());
            }

            // Messages sent by the current user show their own avatar from the stored token; any
            // other sender shows the other party's avatarUrl.
            if (Helpers.isCurrentUser(getContext(), message.getSenderId())) {

                String url = Helpers.getToken(getContext()).getData().getProfile().getPublic().getAvatarUrl();
                intent.putExtra("CHAT_AVATAR", url);
            } else {
                intent.putExtra("CHAT_AVATAR", avatarUrl);
            }
        }
        startActivity(intent);
    }

    @Override
    public void showSticker(int img) {
        // img is a drawable resource id. The emoji rain drops 10 copies per add, with a drop
        // frequency of 500.
        EmojiRainLayout mRainLayout = (EmojiRainLayout) findViewById(R.id.group_emoji_container);

        Drawable drawable = android.support.v4.content.ContextCompat.getDrawable(this, img);
        mRainLayout.addEmoji(drawable);

        final int drops_per_add = 10;
        mRainLayout.setPer(drops_per_add);

        final int drop_frequency = 500;
        mRainLayout.setDropFrequency(drop_frequency);
        mRainLayout.startDropping();
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the Context for the presenter and the adapter.
        return this;
    }
}
