/*
 * Splash screen that decides when to move on to MainActivity and plays a date-based seasonal
 * animation meanwhile. onCreate either closes at once, when an earlier splash exists and this
 * launch was reordered to front, or inflates the layout, creates a SplashPresenter and subscribes
 * to internet connectivity. A false value opens MainActivity directly. A true value starts the
 * icon animation, whose start triggers presenter.loadChatGroups, and the seasonal effect. The
 * presenter's callbacks showProgress and navigateToNextScreen both end in openMain, which disposes
 * the subscription and starts MainActivity, two seconds late when a seasonal effect is playing.
 * onStart records the incoming URI in the static pendingUri.
 */
package uk.co.taltevex.android.views.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luolc.emojirain.EmojiRainLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.model.push_notifications.VibeNotificationOpenedResult;
import uk.co.taltevex.android.presenter.splash.ProgressView;
import uk.co.taltevex.android.presenter.splash.SplashPresenter;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.views.ErrorView;
import uk.co.taltevex.android.views.NotificationOpenHandler;

public class SplashActivity extends AppCompatActivity implements SplashView, ErrorView {

  /**
   * Static, so it outlives this activity; rewritten on every onStart from the current intent.
   */
  public static Uri pendingUri;
  /**
   * Shared by all instances: set when a splash lays out its screen, cleared when a later
   * reordered-to-front launch closes itself.
   */
  private static boolean splashShown = false;
  private ProgressView presenter;
  private TextView errorMessageView;
  private Disposable subscription;
  /**
   * Lets openMain keep its delay for an effect already started, without running showSeasonalEffect
   * a second time.
   */
  private boolean seasonalEffectStarted;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (splashShown && getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
      // splash already shown and reordered to front: close it and open any pending notification
      splashShown = false;
      finish();
      // finish() only schedules the close, so this code still runs and hands the pending
      // notification result to NotificationOpenHandler.
      VibeNotificationOpenedResult result = NotificationOpenHandler.pendingResult;
      if (result != null) {
        new NotificationOpenHandler(this).handleOpenedResult(result);
      }
      // Returning before setContentView leaves presenter and subscription null; onDestroy's null
      // check covers that path.
      return;
    }
    splashShown = true;

    setContentView(R.layout.splash_screen);
    bindViews();

    presenter = new SplashPresenter(this);

    // Connectivity is checked on the io scheduler and delivered on the main thread, since both
    // branches touch views; emissions keep arriving until openMain or onDestroy disposes the
    // subscription.
    subscription = com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork.observeInternetConnectivity()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Boolean>() {
          @Override
          public void accept(Boolean updateRequired) throws Exception {
            // False goes straight to openMain; true starts the animation and records whether a
            // seasonal effect began.
            if (!updateRequired) {
              openMain();
            } else {
              startIconAnimation();
              seasonalEffectStarted = showSeasonalEffect();
            }
          }
        });

  }

  @Override protected void onStart() {
    super.onStart();
    // A plain launch keeps the intent's data URI; a Marketing Cloud message, if present, overrides
    // it.
    pendingUri = getIntent().getData();

    // a Marketing Cloud notification's url replaces the intent data
    com.salesforce.marketingcloud.notifications.NotificationMessage message =
        com.salesforce.marketingcloud.notifications.NotificationManager.extractMessage(getIntent());
    if (message != null) {
      // Any exception from reading or parsing the message url is swallowed, leaving pendingUri as
      // the intent data.
      try {
        pendingUri = Uri.parse(message.url());
      } catch (Exception ignore) {}
    }
  }

  private void bindViews() {
    errorMessageView = (TextView) findViewById(R.id.error_message);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Null when onCreate took the early-finish path.
    if (presenter != null) {
      presenter.disposeAll();
      presenter.onFinished();
    }
    Helpers.disposeQuietly(subscription);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Presenter work is dropped whenever the screen leaves the foreground; the connectivity
    // subscription is not.
    presenter.disposeAll();
  }

  private void startIconAnimation() {
    View lConIcon = findViewById(R.id.icon);
    Animation showAnimation = AnimationUtils.loadAnimation(this, R.anim.scale);
    lConIcon.startAnimation(showAnimation);
    // The listener is attached after startAnimation but before the next frame is drawn, which is
    // when onAnimationStart fires, so chat groups start loading as the scale animation begins.
    showAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {
        presenter.loadChatGroups();
      }

      @Override public void onAnimationEnd(Animation animation) {}

      @Override public void onAnimationRepeat(Animation animation) {}
    });
  }

  @Override
  public void openMain() {
    // Disposed first so later connectivity emissions cannot call openMain again.
    Helpers.disposeQuietly(subscription);
    // Short-circuit: if an effect already runs, showSeasonalEffect is skipped; otherwise it is
    // tried now, and either case delays the switch by 2000 ms so the effect can be seen.
    if (seasonalEffectStarted || showSeasonalEffect()) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          Intent i = new Intent(getContext(), MainActivity.class);
          startActivity(i);
          finish();
        }
      }, 2000);
    } else {
      Intent i = new Intent(SplashActivity.this, MainActivity.class);
      startActivity(i);
      finish();
    }
  }

  @Override
  public void showError(final String error) {
    errorMessageView.setVisibility(View.VISIBLE);
    errorMessageView.setText(error);
  }

  @Override
  public void showUpdateRequired() {
    showError(getContext().getString(R.string.update_required));
    Button updateButton = (Button) findViewById(R.id.update_button);
    updateButton.setVisibility(View.VISIBLE);
    updateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The activity itself is passed here, not the application context that getContext returns.
        Helpers.openPlayStore(getActivityContext());
      }
    });
  }

  /**
   * Starts at most one effect, chosen by today's date, and returns whether it did; for example on
   * 25 December only the present-drop branch runs and true is returned.
   */
  public boolean showSeasonalEffect() {
    // GregorianCalendar months are zero-based, so 9 is October, 11 December and 0 January; each
    // date is midnight in the default time zone of the current year.
    Date halloween = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR), 9, 31).getTime();
    Date christmasEve = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR), 11, 24).getTime();
    Date christmas = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR), 11, 25).getTime();
    Date newYear = new GregorianCalendar(Calendar.getInstance().get(Calendar.YEAR), 0, 1).getTime();

    if (DateUtils.isToday(halloween.getTime())) {
      EmojiRainLayout emojiContainer = (EmojiRainLayout) findViewById(R.id.group_emoji_container);
      emojiContainer.addEmoji(R.drawable.pumpkin);
      emojiContainer.startDropping();
      return true;
    } else if (DateUtils.isToday(christmasEve.getTime())) {
      EmojiRainLayout emojiContainer = (EmojiRainLayout) findViewById(R.id.group_emoji_container);
      emojiContainer.addEmoji(R.drawable.snowflake);
      emojiContainer.startDropping();
      return true;
    } else if (DateUtils.isToday(christmas.getTime())) {
      EmojiRainLayout emojiContainer = (EmojiRainLayout) findViewById(R.id.group_emoji_container);
      emojiContainer.addEmoji(R.drawable.present);
      // Only the Christmas effect sets its own drop frequency and per-drop count.
      emojiContainer.setDropFrequency(200);
      emojiContainer.setPer(1);
      emojiContainer.startDropping();
      return true;
    } else if (DateUtils.isToday(newYear.getTime())) {
      final int[] colors = new int[]{
          ContextCompat.getColor(getContext(), R.color.vibeTiger),
          ContextCompat.getColor(getContext(), R.color.vibeBlueBird),
          ContextCompat.getColor(getContext(), R.color.vibeIguana),
          ContextCompat.getColor(getContext(), R.color.vibeOrange5),
      };
      final RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
      // Two explosions fire 200 ms later and a third 200 ms after that, 250 px in from the right
      // and 400 px up from the bottom; on a 1080 by 1920 container that is at (830, 1520).
      container.postDelayed(new Runnable() {
        @Override
        public void run() {
          com.github.jinatonic.confetti.CommonConfetti.explosion(container, 250, 600, colors).oneShot().animate();
          com.github.jinatonic.confetti.CommonConfetti.explosion(container, 800, 400, colors).getConfettiManager().setNumInitialCount(200).setEmissionDuration(1000L).animate();
          container.postDelayed(new Runnable() {
            @Override
            public void run() {
              com.github.jinatonic.confetti.CommonConfetti.explosion(container, container.getWidth() - 250, container.getHeight() - 400, colors).oneShot().animate();
            }
          }, 200);
        }
      }, 200);
      return true;
    }
    return false;
  }

  @Override
  public Context getContext() {
    // Returns the application context, not this activity.
    return getApplicationContext();
  }

  @Override
  public void showProgress() {
    // Both progress and navigation callbacks lead to the same switch to MainActivity.
    openMain();
  }

  @Override
  public void navigateToNextScreen() {
    openMain();
  }

  @Override
  public void showAccountGone() {
    showError(getString(R.string.account_gone));
  }

  public Context getActivityContext() {
    return this;
  }
}
