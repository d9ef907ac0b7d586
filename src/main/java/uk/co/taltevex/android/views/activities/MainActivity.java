/*
 * Builds the home screen and sends each drawer, toolbar and floating-button action to another
 * screen. onCreate wires the toolbar, drawer toggle, tabs and floating menu, creates the
 * notification and chat badge presenters, and then handles any pending notification or link.
 * onResume redraws the drawer for the current roles and refreshes the chat badge, and onDestroy
 * stops both presenters. Roles are read through Helpers each time rather than kept here, so a
 * login or logout done on another screen shows once this screen resumes. Both badges write into
 * the notification_badge action views set on their drawer items.
 */
package uk.co.taltevex.android.views.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.profile.Public;
import uk.co.taltevex.android.presenter.splash.LogoutHelper;
import uk.co.taltevex.android.presenters.notifications.ChatBadgePresenter;
import uk.co.taltevex.android.presenters.notifications.ChatBadgePresenterImpl;
import uk.co.taltevex.android.presenters.notifications.NotificationCentrePresenter;
import uk.co.taltevex.android.presenters.notifications.NotificationCentrePresenterImpl;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.PicassoProvider;
import uk.co.taltevex.android.views.BaseActivity;
import uk.co.taltevex.android.views.ErrorView;
import uk.co.taltevex.android.views.NotificationOpenHandler;
import uk.co.taltevex.android.views.activities.admin.LoginRegisterActivity;
import uk.co.taltevex.android.views.activities.chat.chatgrouplist.ChatGroupListActivity;
import uk.co.taltevex.android.views.activities.create_listing.CreateListingEventAndDateActivity;
import uk.co.taltevex.android.views.activities.create_listing.CreateWantedListingActivity;
import uk.co.taltevex.android.views.activities.listing.ListingActivity;
import uk.co.taltevex.android.views.activities.myvibe.MyVibeAlertActivity;
import uk.co.taltevex.android.views.activities.myvibe.MyVibeForSaleActivity;
import uk.co.taltevex.android.views.activities.myvibe.MyVibeHaveOfferedActivity;
import uk.co.taltevex.android.views.activities.myvibe.MyVibeLikedListingsActivity;
import uk.co.taltevex.android.views.activities.myvibe.MyVibePurchasedTicketsActivity;
import uk.co.taltevex.android.views.activities.notifications.NotificationCentreView;
import uk.co.taltevex.android.views.activities.notifications.NotificationsActivity;
import uk.co.taltevex.android.views.activities.post.create.CreatePostActivity;
import uk.co.taltevex.android.views.activities.profile.EditMyProfileActivity;
import uk.co.taltevex.android.views.activities.profile.ProfileActivity;
import uk.co.taltevex.android.views.activities.search.SearchActivity;
import uk.co.taltevex.android.views.activities.search.UserSearchActivity;
import uk.co.taltevex.android.views.activities.settings.FeedbackActivity;
import uk.co.taltevex.android.views.activities.settings.SettingsPageActivity;
import uk.co.taltevex.android.views.fragments.FilterPagerAdapter;

/**
 * Home screen: the All / For sale / Wanted tabs, the drawer with the user's header and the screens
 * of My Vibe, settings and support, and the buttons to sell, want and post. Screens for users send
 * a guest to log in. A push notification or link that opened the app is handled once it is up.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, ErrorView, ContextHost {

  ViewPager viewPager;
  DrawerLayout drawer;
  FrameLayout userBannerOverlay;
  ImageView userBanner;
  TextView userName;
  ImageView userAdmin;
  FloatingActionButton floatingActionButton;
  FloatingActionsMenu floatingActionsMenu;
  FrameLayout overlay;

  /**
   * Kept because showCount and showUser read its menu on every badge update and every resume.
   */
  private NavigationView navigationView;
  /**
   * Its count arrives through this activity's setBadgeCount; it is refreshed on each resume and
   * stopped in onDestroy.
   */
  private ChatBadgePresenter chatBadgePresenter;
  /**
   * Started from showUser only while a user is logged in; its counts arrive through the anonymous
   * NotificationCentreView built in onCreate.
   */
  private NotificationCentrePresenter notificationCentrePresenter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    ButterKnife.bind(this);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    // The app name goes into the custom title view on the next line, so the default title is
    // hidden to avoid showing it twice.
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    ((TextView) findViewById(R.id.toolbar_custom_title)).setText(R.string.app_name);
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
    drawer.addDrawerListener(toggle);
    // syncState draws the drawer icon to match the drawer's current state; addDrawerListener above
    // keeps it in step as the drawer moves.
    toggle.syncState();

    navigationView = (NavigationView) findViewById(R.id.nav_view);
    navigationView.setNavigationItemSelectedListener(this);
    // The badge view must be attached before the presenter below can report a count, because
    // showCount fetches this action view and casts it to a TextView.
    navigationView.getMenu().findItem(R.id.nav_notifications).setActionView(R.layout.notification_badge);
    // An anonymous view lets this presenter send counts to the notifications item, while the chat
    // presenter reports through the activity's own setBadgeCount.
    notificationCentrePresenter = new NotificationCentrePresenterImpl(new NotificationCentreView() {
      @Override
      public Context getContext() {
        return MainActivity.this;
      }

      @Override
      public void setBadgeCount(int badgeCount) {
        showCount(R.id.nav_notifications, badgeCount);
      }
    });

    // setupWithViewPager takes the tab titles from FilterPagerAdapter and keeps the selected tab
    // and the swiped page in step.
    viewPager.setAdapter(new FilterPagerAdapter(getSupportFragmentManager(), this));
    ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

    // The overlay dims the screen while the buttons are open; tapping it closes them.
    floatingActionsMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
      @Override
      public void onMenuExpanded() {
        overlay.setVisibility(View.VISIBLE);
      }

      @Override
      public void onMenuCollapsed() {
        overlay.setVisibility(View.GONE);
      }
    });
    overlay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        floatingActionsMenu.collapse();
      }
    });

    // Attached before the chat presenter is created, so the view exists whenever setBadgeCount
    // writes into it.
    navigationView.getMenu().findItem(R.id.nav_chats).setActionView(R.layout.notification_badge);
    chatBadgePresenter = new ChatBadgePresenterImpl(this);
    // Runs last, once the drawer, tabs and presenters are set up, so any screen it starts opens
    // over the finished home screen.
    openPending();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Roles may have changed on another screen, so the drawer is redrawn on every resume, not only
    // in onCreate.
    showUser();
    chatBadgePresenter.refreshBadge();
  }

  /**
   * The unread chats are counted on the drawer's chat entry.
   */
  @Override
  public void setBadgeCount(int badgeCount) {
    showCount(R.id.nav_chats, badgeCount);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Both presenters are stopped whether or not showUser ever started the notification one.
    notificationCentrePresenter.stop();
    chatBadgePresenter.stop();
  }

  /**
   * The count beside the drawer item (unacked notifications, unread chats); none when 0.
   */
  private void showCount(int itemId, int count) {
    TextView badge = (TextView) navigationView.getMenu().findItem(itemId).getActionView();
    // For example a count of 3 shows "3", while 0 or a negative count leaves the text empty.
    badge.setText(count > 0 ? String.valueOf(count) : "");
  }

  /**
   * A push notification opened while the app was closed, else the link the app was opened with.
   */
  private void openPending() {
    // A pending notification wins: when both are pending, only the notification is handled here
    // and the link stays in SplashActivity.pendingUri.
    if (NotificationOpenHandler.pendingResult != null) {
      new NotificationOpenHandler(this).handleOpenedResult(NotificationOpenHandler.pendingResult);
    } else if (SplashActivity.pendingUri != null) {
      Uri uri = SplashActivity.pendingUri;
      // Cleared before the screen starts, so the link is acted on once and not again when this
      // activity is recreated and onCreate runs anew.
      SplashActivity.pendingUri = null;
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      // For example a link whose text contains listing/ is sent to ListingActivity with the URI as
      // its data; any other link goes to whichever app resolves ACTION_VIEW for it.
      if (uri.toString().contains("listing/")) {
        intent.setClass(this, ListingActivity.class);
      }
      // resolveActivity returns null when nothing can handle the intent; skipping then avoids the
      // ActivityNotFoundException that startActivity would throw.
      if (intent.resolveActivity(getPackageManager()) != null) {
        startActivity(intent);
      }
    }
  }

  private void showUser() {
    boolean loggedIn = Helpers.hasUserRole(this);
    Menu menu = navigationView.getMenu();
    // Guests see Login and none of the My Vibe group; users see Logout and the whole group.
    menu.setGroupVisible(R.id.nav_group_my_vibe, loggedIn);
    menu.findItem(R.id.nav_login).setVisible(!loggedIn);
    menu.findItem(R.id.nav_logout).setVisible(loggedIn);
    // The admin mark needs both roles, so an admin role without the user role keeps it hidden.
    userAdmin.setVisibility(loggedIn && Helpers.hasAdminRole(this) ? View.VISIBLE : View.GONE);
    if (loggedIn) {
      // The saved count shows at once; the started presenter can then update it through
      // setBadgeCount.
      showCount(R.id.nav_notifications, Helpers.getNotificationCount(this));
      notificationCentrePresenter.start();
      // Expects a saved token with profile data whenever the user role is present; the name and
      // avatar come from its public part.
      Public user = Helpers.getToken(this).getData().getProfile().getPublic();
      userName.setText(user.getFullName());
      // The avatar URL is built for size 400, and fit with centerCrop scales the image to fill the
      // banner, cropping what overflows.
      PicassoProvider.getInstance(this)
          .load(Helpers.buildAvatarUrlWithSize(user.getUserId(), 400))
          .fit()
          .centerCrop()
          .into(userBanner);
    } else {
      userName.setText(R.string.drawer_logged_out_name);
      // Cleared so a guest does not keep the previous user's picture after logging out.
      userBanner.setImageDrawable(null);
    }
  }

  /**
   * Starts the screen if the user is logged in, else sends them to log in.
   */
  private void startForUser(Intent intent) {
    if (Helpers.hasUserRole(this)) {
      startActivity(intent);
    } else {
      LoginRegisterActivity.launch(this);
    }
  }

  void startMyProfileActivity() {
    // Closed first so the drawer is shut on return; the profile screen takes the saved user id
    // through ProfileActivity.start, hence its own role check instead of startForUser.
    drawer.closeDrawer(GravityCompat.START);
    if (Helpers.hasUserRole(this)) {
      ProfileActivity.start(this, Helpers.getUserId(this));
    } else {
      LoginRegisterActivity.launch(this);
    }
  }

  void onFabClickSell() {
    // Collapsing also hides the dim overlay through onMenuCollapsed, so it is gone on return or
    // when a guest is sent to log in instead.
    floatingActionsMenu.collapse();
    startForUser(new Intent(this, CreateListingEventAndDateActivity.class));
  }

  void onFabClickWant() {
    floatingActionsMenu.collapse();
    startForUser(new Intent(this, CreateWantedListingActivity.class));
  }

  void onFabClickPost() {
    floatingActionsMenu.collapse();
    startForUser(new Intent(this, CreatePostActivity.class));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_main, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Search opens without a role check, so guests can use it.
    if (item.getItemId() == R.id.action_search) {
      startActivity(new Intent(this, SearchActivity.class));
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onNavigationItemSelected(MenuItem item) {
    drawer.closeDrawer(GravityCompat.START);
    switch (item.getItemId()) {
      case R.id.nav_notifications:
        startForUser(new Intent(this, NotificationsActivity.class));
        break;
      case R.id.nav_chats:
        startForUser(new Intent(this, ChatGroupListActivity.class));
        break;
      case R.id.nav_user_search:
        startForUser(new Intent(this, UserSearchActivity.class));
        break;
      case R.id.nav_my_tickets_for_sale:
        // One screen serves both lists; the ForSale extra picks listings for sale (true) or wanted
        // ads (false).
        startForUser(new Intent(this, MyVibeForSaleActivity.class).putExtra("ForSale", true));
        break;
      case R.id.nav_my_wanted_ads:
        startForUser(new Intent(this, MyVibeForSaleActivity.class).putExtra("ForSale", false));
        break;
      case R.id.nav_my_offers:
        startForUser(new Intent(this, MyVibeHaveOfferedActivity.class));
        break;
      case R.id.nav_purchased_tickets:
        startForUser(new Intent(this, MyVibePurchasedTicketsActivity.class));
        break;
      case R.id.nav_liked:
        startForUser(new Intent(this, MyVibeLikedListingsActivity.class));
        break;
      case R.id.nav_my_alerts:
        startForUser(new Intent(this, MyVibeAlertActivity.class));
        break;
      case R.id.nav_edit_profile:
        startForUser(new Intent(this, EditMyProfileActivity.class));
        break;
      case R.id.nav_feedback:
        startForUser(new Intent(this, FeedbackActivity.class));
        break;
      case R.id.settings_faqs:
      case R.id.settings_t_and_cs:
      case R.id.settings_privacy:
      case R.id.settings_about:
        // The four info pages share SettingsPageActivity and open for guests too; it receives the
        // tapped item's id under DATA.
        startActivity(new Intent(this, SettingsPageActivity.class).putExtra("DATA", item.getItemId()));
        break;
      case R.id.nav_login:
        LoginRegisterActivity.launch(this);
        break;
      case R.id.nav_logout:
        LogoutHelper.logout(this, this);
        break;
    }
    // Returning false tells NavigationView not to show the tapped item as selected, so no entry
    // stays highlighted.
    return false;
  }

  @Override
  public void showProgress() {
    // Progress is shown by redrawing the drawer header and items from the current roles.
    showUser();
  }

  @Override
  public void showError(String message) {
    // Errors appear as a snackbar anchored to the drawer layout.
    showSnackbar(message, drawer);
  }

  @Override
  public Context getContext() {
    return this;
  }
}
