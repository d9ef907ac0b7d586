/*
 * Screen for one or more tags, received as a string list in the "DATA" extra and shown as a
 * comma-joined title. It inflates the layout, binds views with ButterKnife, fills a ViewPager with
 * TagTabsAdapter pages using custom tab views, and creates a FollowPresenter. The presenter drives
 * the follow menu through showLoading and hideLoading, which flip the following flag and the
 * item's title. That flag decides whether the next menu tap follows or unfollows. Media and
 * community results arrive through showMedia and showCommunities; the latter is forwarded to the
 * followers fragment at pager position 1. startWithTag and startWithTags build the launching
 * intent.
 */
package uk.co.taltevex.android.views.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.presenters.follow.FollowActions;
import uk.co.taltevex.android.presenters.follow.FollowPresenter;
import uk.co.taltevex.android.data.repository.model.post.Reference;
import uk.co.taltevex.android.data.repository.model.post.components.Media;
import uk.co.taltevex.android.data.repository.model.search.CommunitySearch;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.BaseActivity;
import uk.co.taltevex.android.views.activities.admin.LoginRegisterActivity;
import uk.co.taltevex.android.views.activities.post.MediaAdapter;
import uk.co.taltevex.android.views.activities.post.PostActivity;
import uk.co.taltevex.android.views.fragments.tags.FollowersFragment;
import uk.co.taltevex.android.views.fragments.tags.TagTabsAdapter;
import uk.co.taltevex.android.views.fragments.tags.TagView;

public class TagActivity extends BaseActivity implements MediaAdapter.OnMediaClickListener, TagView {

  /**
   * Filled by ButterKnife.bind in onCreate through TagActivity_ViewBinding.
   */
  @BindView(R.id.tabs) protected TabLayout tabLayout;
  @BindView(R.id.container) protected ViewPager viewPager;
  @BindView(R.id.media_recycler_view) protected RecyclerView mediaRecyclerView;
  @BindView(R.id.scrim) protected View scrim;
  private TagTabsAdapter tagTabsAdapter;
  private boolean tabSelectionHandled = false;
  /**
   * Read from the "DATA" extra before any view setup, since the title, tab adapter and follow
   * reference all use it.
   */
  private ArrayList<String> tagNames;
  private FollowActions followPresenter;
  private MenuItem followMenuItem;
  /**
   * True after showLoading and false after hideLoading; picks whether the menu tap follows or
   * unfollows.
   */
  private boolean following = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.tag_layout);
    // Must run before getTagTitle and setupTabs, which both read tagNames.
    readTagsFromIntent();
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(getTagTitle());
    }

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    TextView customTitle = (TextView) findViewById(R.id.toolbar_custom_title);
    customTitle.setText(getTagTitle());

    // Binding happens after setContentView and before setupTabs, which needs viewPager and
    // tabLayout.
    ButterKnife.bind(this);
    setupTabs();
    followPresenter = new FollowPresenter(this);
  }

  private void readTagsFromIntent() {
    tagNames = getIntent().getStringArrayListExtra("DATA");
  }

  /**
   * Left empty so the base brand color is not applied at creation; showMedia applies it through
   * super only when there is no media.
   */
  @Override protected void applyBrandColor() {

  }

  public void showMedia(ArrayList<Media> mediaItems) {
    // Non-empty media dims a black scrim to 0.2 alpha and shows the enlarged media list; null or
    // empty media makes the scrim opaque, applies the brand color and hides the list.
    if (mediaItems != null && mediaItems.size() > 0) {
      scrim.setAlpha(0.2f);
      scrim.setBackgroundColor(ContextCompat.getColor(getViewContext(), R.color.black));
      mediaRecyclerView.setVisibility(View.VISIBLE);
      MediaAdapter mediaAdapter = new MediaAdapter(mediaItems, this, Helpers.getScreenWidth(getViewContext()));
      mediaAdapter.enlargeMedia();
      mediaAdapter.setOnMediaClickListener(this);
      mediaRecyclerView.setAdapter(mediaAdapter);
    } else {
      scrim.setBackgroundColor(ContextCompat.getColor(getViewContext(), R.color.vibeTiger));
      scrim.setAlpha(1);
      super.applyBrandColor();
      mediaRecyclerView.setVisibility(View.GONE);
    }
  }

  public void showCommunities(CommunitySearch communities) {
    if (tagTabsAdapter != null) {
      // pager fragments are tagged "android:switcher:<pager id>:<position>"
      Fragment savedFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + 1);
      // If the followers page has not been created yet, the results are dropped.
      if (savedFragment != null && savedFragment instanceof FollowersFragment) {
        FollowersFragment followersFragment = (FollowersFragment) savedFragment;
        // A null result, null list or empty list hides the fragment's content instead.
        if (communities != null && communities.getCommunities() != null && !communities.getCommunities().isEmpty()) {
          followersFragment.showCommunities(communities.getCommunities());
        } else {
          followersFragment.hideContent();
        }
      }
    }
  }

  private void setupTabs() {
    tagTabsAdapter = new TagTabsAdapter(getSupportFragmentManager(), this, tagNames);
    viewPager.setAdapter(tagTabsAdapter);
    // Pages up to four either side of the current one stay alive, so the followers fragment stays
    // findable by its tag while other tabs are shown.
    viewPager.setOffscreenPageLimit(4);
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override public void onTabSelected(TabLayout.Tab tab) {
        tagTabsAdapter.selectTab(tab);
      }

      @Override public void onTabUnselected(TabLayout.Tab tab) {
        tagTabsAdapter.deselectTab(tab);
      }

      @Override public void onTabReselected(TabLayout.Tab tab) {
        // Only the first reselect of tab 0 is treated as a selection, guarded by
        // tabSelectionHandled; later reselects do nothing.
        if (tab.getPosition() == 0 && !tabSelectionHandled) {
          tabSelectionHandled = true;
          onTabSelected(tab);
        }
      }
    });

    // Tabs are created from the adapter here, so the custom views can only be set in the loop that
    // follows.
    tabLayout.setupWithViewPager(viewPager);
    tabLayout.setSelectedTabIndicatorHeight(0);
    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    for (int i = 0; i < tabLayout.getTabCount(); i++) {
      TabLayout.Tab tab = tabLayout.getTabAt(i);
      if (tab != null) {
        tab.setCustomView(tagTabsAdapter.createTabView(i));
      }
    }
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.menu_tag, menu);
    // Kept so showLoading and hideLoading can retitle it; until the menu exists
    // updateFollowMenuTitle does nothing.
    followMenuItem = menu.findItem(R.id.follow_community);
    updateFollowMenuTitle();
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // The item is still passed to super after the follow action.
    if (item.getItemId() == R.id.follow_community) {
      if (!following) {
        followTag();
      } else {
        unfollowTag();
      }
    }

    return super.onOptionsItemSelected(item);
  }

  private void followTag() {
    // Users without a user role are sent to login or register instead of following or
    // unfollowing.
    if (Helpers.hasUserRole(getViewContext())) {
      followPresenter.follow(buildReference());
    } else {
      LoginRegisterActivity.launch(getViewContext());
    }
  }

  /**
   * Same role check as followTag: users without a user role go to login or register.
   */
  private void unfollowTag() {
    if (Helpers.hasUserRole(getViewContext())) {
      followPresenter.unFollow(buildReference());
    } else {
      LoginRegisterActivity.launch(getViewContext());
    }
  }

  /**
   * The reference covers the full tag list, not just the first tag.
   */
  private Reference buildReference() {
    return new Reference(getTagNames());
  }

  public ArrayList<String> getTagNames() {
    return tagNames;
  }

  /**
   * Example: ["music", "live"] gives "music, live"; one tag gives no comma and an empty list gives
   * "".
   */
  public String getTagTitle() {
    StringBuilder tagTitle = new StringBuilder();
    ArrayList<String> tags = getTagNames();
    for (int i = 0; i < tags.size(); i++) {
      tagTitle.append(tags.get(i));
      if (i != tags.size() - 1) {
        tagTitle.append(", ");
      }
    }
    return tagTitle.toString();
  }

  @Override public void showLoading() {
    // Here loading means followed: the flag turns on and the title becomes "Following".
    following = true;
    updateFollowMenuTitle();
  }

  @Override public void hideLoading() {
    following = false;
    updateFollowMenuTitle();
  }

  private void updateFollowMenuTitle() {
    if (followMenuItem != null) {
      if (following) {
        followMenuItem.setTitle("Following");
      } else {
        followMenuItem.setTitle("Follow");
      }
    }
  }

  /**
   * Errors are ignored on this screen.
   */
  @Override
  public void showError(String error) {

  }

  @Override public void onMediaClick(Media media) {
    // The media list view is passed along with the clicked item's post reference.
    PostActivity.launch(this, media.getPostReference(), mediaRecyclerView);
  }

  /**
   * Wraps a single tag in a one-element list so both entry points share startWithTags.
   */
  public static void startWithTag(Context context, String tag) {
    ArrayList<String> tags = new ArrayList<>();
    tags.add(tag);
    startWithTags(context, tags);
  }

  public static void startWithTags(Context context, ArrayList<String> tags) {
    Intent intent = new Intent(context, TagActivity.class);
    // The "DATA" key must match the one readTagsFromIntent reads.
    intent.putExtra("DATA", tags);
    context.startActivity(intent);
  }

  @Override
  public Context getViewContext() {
    // Returns the activity itself, which the role checks, login launch and colour lookups use.
    return this;
  }

}
