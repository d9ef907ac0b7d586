/*
 * Static helpers for the app's screens and data layer. They build string-keyed request parameter
 * maps, read and write local stores (credentials, user details, a secure string, the notification
 * count), and inspect the stored VibeToken for the user id, roles and disabled API features. They
 * also format dates, relative times and prices, turn failures into user-facing messages, and build
 * Gson instances, text spans and intents. Each store is constructed from the Context on every
 * call, so state is shared only through what those stores persist. The id and role checks all go
 * through getToken, and getErrorMessage posts an UnAuthEvent on the default EventBus for 401 and
 * 403 responses.
 */
package uk.co.taltevex.android.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import io.reactivex.disposables.Disposable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Seconds;
import org.joda.time.Years;

import retrofit2.HttpException;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.local.NotificationCountStore;
import uk.co.taltevex.android.data.repository.local.TokenStorage;
import uk.co.taltevex.android.data.repository.local.UserCredentialsStore;
import uk.co.taltevex.android.data.repository.local.UserDetailsStore;
import uk.co.taltevex.android.data.repository.model.error.VibeApiErrorV2;
import uk.co.taltevex.android.data.repository.model.error.VibeApiErrorV2Body;
import uk.co.taltevex.android.data.repository.model.events.UnAuthEvent;
import uk.co.taltevex.android.data.repository.model.feed.FeedDeserializer;
import uk.co.taltevex.android.data.repository.model.feed.FeedItemInterface;
import uk.co.taltevex.android.data.repository.model.listings.ListingType;
import uk.co.taltevex.android.data.repository.model.post.Component;
import uk.co.taltevex.android.data.repository.model.post.components.ComponentSerializerDeserializer;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTag;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTagDeserializer;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartText;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTextDeserializer;
import uk.co.taltevex.android.data.repository.model.smarttext.SmartTextSerializerDeserializer;
import uk.co.taltevex.android.data.repository.model.token.MetaData;
import uk.co.taltevex.android.data.repository.model.token.VibeApiError;
import uk.co.taltevex.android.data.repository.model.token.VibeToken;
import uk.co.taltevex.android.data.repository.model.user.User;
import uk.co.taltevex.android.data.repository.model.user.UserCredentials;

/**
 * Every member is static; the only class-level state is the string resource-id fields near the
 * end, which the relative-time formatters read.
 */
public class Helpers {

  /**
   * The color argument is a color resource id, resolved through ContextCompat. Below API 21 the
   * window is not touched and false is returned, so a caller can fall back to its own tinting.
   */
  public static boolean tintStatusBar(Activity activity, int color) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = activity.getWindow();
      // clear FLAG_TRANSLUCENT_STATUS flag:
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

      // finally change the color
      window.setStatusBarColor(ContextCompat.getColor(activity, color));
      return true;
    }
    return false;
  }

  /**
   * The "key" entry is a fixed literal sent with every login, and deviceId comes from
   * InstallationId through getDeviceId.
   */
  public static HashMap<String, String> buildLoginParams(String email, String password, Context context) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("key", "key");
    params.put("email", email);
    params.put("password", password);
    params.put("deviceId", getDeviceId(context));
    return params;
  }

  public static String getDeviceId(Context context) {
    return InstallationId.getInstallationId(context);
  }

  /**
   * User fields are put as they are; HashMap accepts null values, so a missing field becomes a key
   * mapped to null rather than an absent key.
   */
  public static HashMap<String, String> buildUserParams(User user, Context context) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("password", user.getPassword());
    params.put("email", user.getEmail());
    params.put("firstName", user.getFirstName());
    params.put("lastName", user.getLastName());
    params.put("deviceId", getDeviceId(context));
    return params;
  }


  public static HashMap<String, String> buildReasonParams(String reason) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("reason", reason);
    return params;
  }

  public static HashMap<String, String> buildStateParams(String state) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("state", state);
    return params;
  }

  /**
   * The first argument wins: if counts[0] is non-null only unackedCount is sent, otherwise
   * decrementBy is taken from counts[1]. For example ("5") gives {unackedCount=5} and (null, "1")
   * gives {decrementBy=1}. Calling with no arguments, or with a single null, throws
   * ArrayIndexOutOfBoundsException.
   */
  public static HashMap<String, String> buildUnackedParams(String ... counts) {
    HashMap<String, String> params = new HashMap<String, String>();
    if(counts[0] != null) {
      params.put("unackedCount", counts[0]);
    } else {
      params.put("decrementBy", counts[1]);
    }
    return params;
  }

  public static HashMap<String, String> buildSearchParams(String userId, String searchQuery) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("userId", userId);
    params.put("searchQuery", searchQuery);
    return params;
  }


  /**
   * A new UserCredentials is built on each call and handed to the store; getSavedCredentials reads
   * from the same store type and logout clears it.
   */
  public static void saveCredentials(Context context, String email, String password) {
    UserCredentialsStore storage = new UserCredentialsStore(context);
    UserCredentials credentials = new UserCredentials();
    credentials.setEmail(email);
    credentials.setPassword(password);
    storage.saveCredentials(credentials);
  }


  public static UserCredentials getSavedCredentials(Context context) {
    UserCredentialsStore storage = new UserCredentialsStore(context);
    return storage.getCredentials();
  }

  public static HashMap<String, String> buildEmailParams(String email) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("email", email);
    return params;
  }


  /**
   * The raw token string goes into UserDetailsStore; getToken reads that store back as a
   * VibeToken.
   */
  public static void saveToken(Context context, String token) {
    UserDetailsStore storage = new UserDetailsStore(context);
    storage.saveUserDetails(token);
  }

  /**
   * Every caller below treats the result as possibly null before walking
   * token.getData().getProfile().
   */
  public static VibeToken getToken(Context context) {
    UserDetailsStore storage = new UserDetailsStore(context);
    if(storage != null) {
      return storage.getUserDetails();
    } else {
      return new VibeToken();
    }
  }


  /**
   * Returns false as soon as any link in token, data, profile or private profile is null; true
   * only when the verified account field on the private profile is non-null.
   */
  public static boolean hasPayPalAccount(Context context) {
    VibeToken token = getToken(context);
    if(token==null||token.getData()==null||token.getData().getProfile()==null||token.getData().getProfile().getPrivate()==null) {
      return false;
    }
    return token.getData().getProfile().getPrivate().getVerifiedPayPalAccount()!=null;
  }

  /**
   * Walks the public profile one link at a time, so any missing link gives null instead of an
   * exception.
   */
  public static String getUserId(Context context) {
    VibeToken token = getToken(context);
    if(token!=null&&token.getData()!=null&&token.getData().getProfile()!=null&&token.getData().getProfile().getPublic()!=null&&token.getData().getProfile().getPublic().getUserId()!=null) {
      return token.getData().getProfile().getPublic().getUserId();
    } else {
      return null;
    }
  }

  /**
   * Same checks as getUserId; a missing stored id, or a null userId argument, gives false.
   */
  public static boolean isCurrentUser(Context context, String userId) {
    VibeToken token = getToken(context);
    if(token!=null&&token.getData()!=null&&token.getData().getProfile()!=null&&token.getData().getProfile().getPublic()!=null&&token.getData().getProfile().getPublic().getUserId()!=null) {
      return token.getData().getProfile().getPublic().getUserId().equals(userId);
    } else {
      return false;
    }
  }

  /**
   * Roles come from the private profile and are compared case-insensitively with
   * AppConstants.ROLE_VERIFIED_USER; the first match returns true.
   */
  public static boolean hasVerifiedUserRole(Context context) {
    VibeToken token = getToken(context);
    if(token!=null) {
      String[] roles = token.getData().getProfile().getPrivate().getRoles();
      if(roles!=null&&roles.length!=0) {
        for (String role : roles) {
          if (role.equalsIgnoreCase(AppConstants.ROLE_VERIFIED_USER.toString())) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Takes the token directly instead of reading it from storage, and checks the roles on the
   * token's claim (a List) rather than the profile's role array, looking for ROLE_GUEST
   * case-insensitively.
   */
  public static boolean hasClaimRole(VibeToken token) {
    if(token!=null) {
      List<String> roles = token.getData().getToken().getClaim().getRoles();
      if (roles != null && roles.size()>0) {
        for (String role : roles) {
          if (role.equalsIgnoreCase(AppConstants.ROLE_GUEST.toString())) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Same profile-role scan as hasVerifiedUserRole, matching AppConstants.ROLE_ADMIN.
   */
  public static boolean hasAdminRole(Context context) {
    VibeToken token = getToken(context);
    if(token!=null) {
      String[] roles = token.getData().getProfile().getPrivate().getRoles();
      if (roles != null && roles.length != 0) {
        for (String role : roles) {
          if (role.equalsIgnoreCase(AppConstants.ROLE_ADMIN.toString())) {
            return true;
          }
        }
      }
    }
    return false;
  }

  public static boolean hasUserRole(Context context) {
    // Starting from an empty array means a null token skips the loop and yields false. Either the
    // unverified or the verified role counts as a user role.
    String[] roles = new String[]{};
    if(getToken(context)!=null){
      roles = getToken(context).getData().getProfile().getPrivate().getRoles();
    }
    if(roles != null && roles.length != 0) {
      for (String role : roles) {
        if (role.equalsIgnoreCase(AppConstants.ROLE_UNVERIFIED_USER.toString()) || role.equalsIgnoreCase(AppConstants.ROLE_VERIFIED_USER.toString())) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Uses an exact, case-sensitive contains on the metadata list; a missing token, missing metadata
   * or an empty list all report the feature as enabled.
   */
  public static boolean isApiFeatureDisabled(Context context, String feature) {
    VibeToken token = getToken(context);
    if(token!=null) {
      MetaData data = token.getMetaData();
      if(data != null) {
        ArrayList<String> disabled = data.getApiFeaturesDisabled();
        if(disabled != null && !disabled.isEmpty()) {
          return disabled.contains(feature);
        }
      }
    }
    return false;
  }


  /**
   * Only the credentials store is cleared; the UserDetailsStore token and the TokenStorage value
   * are left as they are by this method.
   */
  public static void logout(Context context) {
    UserCredentialsStore storage = new UserCredentialsStore(context);
    storage.clearCredentials();
  }

  /**
   * The ratio is width over height. Example: a 2000x1000 bitmap gives 2.0, so with maxSize 1000
   * the result is 1000 wide and (int)(1000 / 2.0) = 500 high.
   */
  public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
    float aspectRatio = bitmap.getWidth() /
      (float) bitmap.getHeight();
    int width = 0;
    int height = 0;
    if(aspectRatio  > 0.0f) {
      width = maxSize;
      height = (int) (maxSize / aspectRatio);
    } else {
      height = maxSize;
      width = (int) (maxSize * aspectRatio);
    }
    return Bitmap.createScaledBitmap(bitmap, width, height, true);
  }

  /**
   * The timestamp uses the device's default time zone and second precision, so two calls within
   * the same second produce the same name and the later save overwrites the earlier file.
   */
  public static String createImageFileName() {
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    return "TALTEVEX_IMG_" + timeStamp;
  }

  /**
   * Scales the bitmap, compresses it to JPEG at quality 100 in memory, and writes it to a private
   * file under a generated name. The bytes that end up in the file are Base64 encoded and passed
   * to saveSecureString. The file name is returned even if an IOException was logged and nothing
   * was written.
   */
  public static String saveImageAndBase64(Context context, Bitmap bitmap) {
    String imageFileName = createImageFileName();
    bitmap = scaleBitmap(bitmap, 1000);
    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

    FileOutputStream file = null;
    try {
      file = context.openFileOutput(imageFileName, Context.MODE_PRIVATE);
      baos.writeTo(file);
      file.close();

      File newFile = new File(context.getFilesDir() + File.separator + imageFileName);
      // The limit is 5 * 1024 * 1024 = 5,242,880 bytes. Opening the same name again in
      // MODE_PRIVATE truncates the file, so the quality-70 output replaces the first write instead
      // of being appended.
      if (newFile.length() > 5 * 1024 * 1024) {
        // Delete image and try recompressing.
        baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        file = context.openFileOutput(imageFileName, Context.MODE_PRIVATE);
        baos.writeTo(file);
        file.close();
      }
      // baos now holds the last compression that was written, so the stored Base64 matches the
      // file's contents.
      byte[] b = baos.toByteArray();
      baos.close();
      saveSecureString(context, Base64.encodeToString(b, Base64.DEFAULT));
    } catch (IOException e) {
      Log.e("saveImageAndBase64()", "IOException: " + e.getMessage());
    } finally {
      // The second close of each stream is harmless, and NullPointerException is caught for the
      // case where openFileOutput threw before file was assigned.
      try {
        file.close();
        baos.close();
      } catch (IOException | NullPointerException e) {
        Log.e("saveImageAndBase64()", "IOException: " + e.getMessage());
      }
    }
    return imageFileName;
  }

  /**
   * saveImageAndBase64 writes its image data through here, into the TokenStorage that
   * getSecureString reads.
   */
  public static void saveSecureString(Context context, String stringToSave) {
    TokenStorage storage = new TokenStorage(context);
    storage.saveToken(stringToSave);
  }

  public static String getSecureString(Context context) {
    TokenStorage storage = new TokenStorage(context);
    return storage.getToken();
  }

  /**
   * Stops at the first permission in AppConstants.REQUIRED_PERMISSIONS that is denied; an empty
   * list counts as all granted.
   */
  public static boolean hasAllPermissions(Activity activity) {
    for (String permission : AppConstants.REQUIRED_PERMISSIONS) {
      if (activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
        return false;
      }

    }
    return true;
  }

  /**
   * The view is hidden first and shown again only for non-null text. The text itself is not set
   * here: the caller receives the string, which is "" for null input, and sets it.
   */
  public static String setTextOrHide(TextView view, String text) {
    view.setVisibility(View.GONE);
    String newText = "";
    if(text != null) {
      view.setVisibility(View.VISIBLE);
      newText = text;
    }
    return newText;
  }

  /**
   * All five counts are whole units between the date and now, each measured as a total rather than
   * a remainder. Each later if overwrites the string, so the largest non-zero unit wins. Example:
   * 3 days 5 hours ago gives minutes 4620, hours 77, days 3, months 0, years 0, so the result is
   * "3" + day_short + " " + ago. A date in the future makes every count negative, which lands in
   * the just_now branch.
   */
  public static String formatRelativeTimeLong(Context ctx, Date date) {

    DateTime start = new DateTime(date, DateTimeZone.forID("GMT"));
    DateTime end = new DateTime(DateTimeZone.forID("GMT"));

    final int months = Months.monthsBetween(start, end).getMonths();
    final int years = Years.yearsBetween(start, end).getYears();
    final int days = Days.daysBetween(start, end).getDays();
    final int hours = Hours.hoursBetween(start, end).getHours();
    final int minutes = Minutes.minutesBetween(start, end).getMinutes();

    String timeString = "";
    if (minutes > 0 || hours > 0 || days > 0 || months > 0 || years > 0) {
      // Only the largest non-zero unit is shown
      if(minutes != 0) {
        timeString = minutes + ctx.getString(R.string.min_short);
      }
      if(hours != 0) {
        timeString = hours + ctx.getString(R.string.hr_short);
      }
      if(days != 0) {
        timeString = days + ctx.getString(R.string.day_short);
      }
      if(months != 0) {
        timeString = months + ctx.getString(R.string.month_short);
      }
      if(years != 0) {
        timeString = years + ctx.getString(R.string.year_short);
      }
      timeString += " " +ctx.getString(Helpers.AGO);
    } else {
      timeString += ctx.getString(R.string.just_now) + pluralSuffix(minutes);
    }
    return timeString;
  }

  /**
   * Six or more whole days returns the plain date. Otherwise the largest non-zero unit from
   * seconds to days is shown, with "s" added for values above 1. Example: 90 seconds gives seconds
   * 90 and minutes 1, so the result is "1 " + min + " " + ago, with no suffix.
   */
  public static String formatRelativeTime(Context ctx, Date date) {
    DateTime start = new DateTime(date, DateTimeZone.forID("GMT"));
    DateTime end = new DateTime(DateTimeZone.forID("GMT"));
    final int days = Days.daysBetween(start, end).getDays();
    final int hours = Hours.hoursBetween(start, end).getHours();
    final int minutes = Minutes.minutesBetween(start, end).getMinutes();
    final int seconds = Seconds.secondsBetween(start, end).getSeconds();
    if(days >= 6) {
      return formatDateShort(date);
    }
    String timeString = "";

    // Only the largest non-zero unit is shown
    if(seconds != 0) {
      timeString = seconds + " " + ctx.getString(Helpers.SEC) + pluralSuffix(seconds);
    }
    if(minutes != 0) {
      timeString = minutes + " " +ctx.getString(Helpers.MIN) + pluralSuffix(minutes);
    }
    if(hours != 0) {
      timeString = hours + " " +ctx.getString(Helpers.HR) + pluralSuffix(hours);
    }
    if(days != 0) {
      timeString = days + " " +ctx.getString(Helpers.DAY)+pluralSuffix(days);
    }

    timeString += " " + ctx.getString(Helpers.AGO);

    return timeString;

  }

  /**
   * Works at minute granularity: anything under one whole minute in either direction shows
   * just_now. The six-day cutoff is checked only once some count is non-zero. Example: 2 hours 10
   * minutes ago gives minutes 130 and hours 2, so the result is "2 " + hr + "s " + ago.
   */
  public static String formatRelativeTimeShort(Context ctx, Date date) {
    DateTime start = new DateTime(date, DateTimeZone.forID("GMT"));
    DateTime end = new DateTime(DateTimeZone.forID("GMT"));

    final int months = Months.monthsBetween(start, end).getMonths();
    final int years = Years.yearsBetween(start, end).getYears();
    final int days = Days.daysBetween(start, end).getDays();
    final int hours = Hours.hoursBetween(start, end).getHours();
    final int minutes = Minutes.minutesBetween(start, end).getMinutes();

    String timeString = "";
    if (minutes != 0 || hours != 0 || days != 0 || months != 0 || years != 0) {

      if(days >= 6) {
        return formatDateShort(date);
      }

      // Only the largest non-zero unit is shown
      if(minutes != 0) {
        timeString = minutes + " " + ctx.getString(Helpers.MIN) + pluralSuffix(minutes);
      }
      if(hours != 0) {
        timeString = hours + " " +ctx.getString(Helpers.HR) + pluralSuffix(hours);
      }
      if(days != 0) {
        timeString = days + " " +ctx.getString(Helpers.DAY)+pluralSuffix(days);
      }

      timeString += " " + ctx.getString(Helpers.AGO);
    } else {
      timeString += ctx.getString(R.string.just_now) + pluralSuffix(minutes);
    }
    return timeString;
  }

  /**
   * Calendar.getInstance uses the device's default time zone, the month is the full name in the
   * default locale, and the two parts are joined with the R.string.space resource. A null date
   * yields "".
   */
  public static String formatMonthYear(Context ctx, Date date) {
    if (date != null) {
      Calendar cal = Calendar.getInstance();
      cal.setTimeInMillis(date.getTime());
      String month = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
      String year = Integer.toString(cal.get(Calendar.YEAR));
      return month + ctx.getString(R.string.space) + year;
    } else {
      return "";
    }
  }

  /**
   * Two-digit day, abbreviated month in the default locale, four-digit year, all in the device's
   * time zone, unlike the GMT used by parseIsoDate and formatIsoDate.
   */
  public static String formatDateShort(Date date) {
    SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    return format.format(date);
  }

  /**
   * 12-hour clock with the AM/PM marker directly after the minutes, in the default locale and time
   * zone.
   */
  public static String formatTime(Date date) {
    SimpleDateFormat format = new SimpleDateFormat("hh:mma", Locale.getDefault());
      return format.format(date);
  }

  /**
   * No separators and no zero padding, with the month name always in US English. For example, day
   * 7 of March gives "#7Mar" followed by the four-digit year.
   */
  public static String formatOrdinalDate(Date date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    String month = cal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US);
    int day = cal.get(Calendar.DATE);
    int year = cal.get(Calendar.YEAR);
    return "#" + String.valueOf(day) + month + year;
  }

  /**
   * Uses the locale's DateFormat.SHORT style, so the layout and order of the fields vary by
   * locale.
   */
  public static String formatLongDate(Date date) {
    DateFormat format = SimpleDateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
    return format.format(date);
  }

  /**
   * The text is read in GMT, matching formatIsoDate. Trailing text
   * after the milliseconds is ignored, and unparseable input returns null.
   */
  public static Date parseIsoDate(String date) {
    // The pattern requires the ".SSS" milliseconds part, so input without it fails to parse and
    // null is returned.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("GMT"));
    try {
      return format.parse(date);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Makes the view visible but does not set its text; the caller applies the returned string.
   */
  public static String setPriceText(Double price, Currency currency, TextView view) {
    String priceSuccess = formatPrice(price, currency);
    view.setVisibility(View.VISIBLE);
    return priceSuccess;
  }

  /**
   * Currency.getInstance throws IllegalArgumentException for a code that is not a known ISO 4217
   * code, and NullPointerException for null.
   */
  public static String formatPriceByCode(Double price, String currencyCode) {
    return formatPrice(price, Currency.getInstance(currencyCode));
  }

  /**
   * The symbol comes from Currency.getSymbol() for the default locale and may be the bare currency
   * code in some locales. The amount always has two decimals with the locale's decimal separator;
   * for example, 12.5 becomes "12.50" with a dot separator.
   */
  public static String formatPrice(Double price, Currency currency) {
    return currency.getSymbol() + String.format(Locale.getDefault(), "%.2f", price);
  }


  public static String formatPriceString(String price, String currencyCode) {
    // Double.parseDouble throws NumberFormatException for non-numeric text and
    // NullPointerException for null; neither is caught here.
    Double priceDoubled = Double.parseDouble(price);
    Currency eventCurrency = Currency.getInstance(currencyCode);
    return formatPrice(priceDoubled, eventCurrency);
  }


  /**
   * Both parts are trimmed and exactly one space is always inserted, so a null first name gives a
   * leading space, a null last name gives a trailing space, and both null give " ".
   */
  public static String joinNames(String firstName, String lastName){
    String finalName = "";
    finalName += firstName != null ? firstName.trim() : "";
    finalName += " " + (lastName != null ? lastName.trim() : "");
    return finalName;
  }


  public static HashMap<String, String> buildCategoryMessageParams(String category, String message) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("category", category);
    params.put("message", message);
    return params;
  }

  /**
   * A new store is constructed on each call; setNotificationCount writes through the same store
   * type.
   */
  public static int getNotificationCount(Context context) {
    NotificationCountStore storage = new NotificationCountStore(context);
    return storage.getNotificationCount();
  }

  public static void setNotificationCount(Context context, int count) {
    NotificationCountStore storage = new NotificationCountStore(context);
    storage.setNotificationCount(count);
  }

  /**
   * Parses the body with a plain Gson into VibeApiError and returns its message, or the generic
   * message when the body is null, the message is missing or the JSON is malformed. An OkHttp
   * ResponseBody stream can be read only once, so the body is consumed here.
   */
  public static String getApiErrorMessage(Context context, ResponseBody body){
    if(body != null) {
      InputStreamReader reader = new InputStreamReader(body.byteStream());
      Gson gson = new Gson();
      try {
        VibeApiError error = gson.fromJson(reader, VibeApiError.class);
        if(error == null || error.getMessage() == null) {
          return getGenericErrorMessage(context);
        }
        Log.e("ApiError", error.getMessage());
        return error.getMessage();
      } catch (JsonSyntaxException e) {
        Log.e("Helpers", "Error getting error string " + e.getMessage());
        return getGenericErrorMessage(context);
      }
    }
    return getGenericErrorMessage(context);
  }

  /**
   * Checks run in a fixed order. UnknownHostException gives the no-internet text. HttpException
   * 404 gives the not-found text, and 401 or 403 posts UnAuthEvent. Any other HTTP code parses
   * errorBody as VibeApiErrorV2. Other throwables prefer the cause's message, then their own.
   * Everything else falls to the generic message, and a null context switches each resource string
   * to its English literal.
   */
  public static String getErrorMessage(Context context, Throwable e) {
    e.printStackTrace();
    if(e instanceof UnknownHostException) {
      if(context != null) {
        return context.getResources().getString(R.string.no_internet_error_message);
      } else {
        return "Ooops, no internet connection :(";
      }
    }
    if(e instanceof HttpException) {
      HttpException error = (HttpException)e;
      if(error.code() == 404) {

        if(context != null) {
          return context.getString(R.string.error_404);
        } else {
          return "404 not found. This may have been deleted.";
        }

      } else if(error.code() == 401 || error.code() == 403) {
        // Not authorized
        EventBus.getDefault().post(new UnAuthEvent());
      } else {
        if(error.response() != null) {
          ResponseBody body = error.response().errorBody();
          if(body != null) {
            try {
              InputStreamReader reader = new InputStreamReader(body.byteStream());
              Gson gson = new Gson();
              return formatApiError(context, gson.fromJson(reader, VibeApiErrorV2.class));
            } catch (Exception ex) {
              return getGenericErrorMessage(context);
            }

          }
        }
      }
    } else {
      if(e.getCause() != null && e.getCause().getMessage() != null) {
        return e.getCause().getMessage();
      } else if(e.getMessage() != null) {
        return e.getMessage();
      }
    }
    return getGenericErrorMessage(context);
  }

  /**
   * Both message and reference must be present. For example, message "Not allowed" with reference
   * "R1" gives "Not allowed\nReference: R1"; if either is missing the generic text is used.
   */
  private static String formatApiError(Context context, VibeApiErrorV2 error) {
    if(error != null) {
      VibeApiErrorV2Body body = error.getError();
      if(body != null &&body.getMessage() != null && body.getReference() != null) {
        return String.format("%s\nReference: %s", body.getMessage(), body.getReference());
      }
    }
    return getGenericErrorMessage(context);
  }

  private static String getGenericErrorMessage(Context context) {
    if(context != null) {
      return context.getResources().getString(R.string.generic_error_message);
    } else {
      return "Ooops, something went wrong. Please try again later!";
    }
  }

  public static LinkedHashMap<String, String> buildPartyParams(String partyA, String partyB) {
    // LinkedHashMap keeps insertion order, so partyA always iterates before partyB.
    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
    params.put("partyA", partyA);
    params.put("partyB", partyB);
    return params;
  }



  // Returns a copy of the date without its milliseconds.
  public static Date truncateMillis(Date date){
    long dateMillis = date.getTime();
    // For 1234567 ms the remainder is 567, giving 1234000. For a pre-epoch time such as -1500, the
    // remainder is -500, giving -1000, so the value moves toward zero.
    long millisLost = dateMillis%1000;
    dateMillis = dateMillis - millisLost;
    return new Date(dateMillis);
  }

  /**
   * A Date holds only an instant, so the GMT zone does not change the value; the result matches
   * the current system time.
   */
  public static Date nowGmt(){
    DateTime now = new DateTime(DateTimeZone.forID("GMT"));
    return now.toDate();
  }

  /**
   * A null or empty list returns null, not "". A single element is returned as it is, and ["a",
   * "b"] becomes "a\n\nb".
   */
  public static String joinWithBlankLines(List<String> lines){
    if(lines != null && lines.size() > 0) {
      String output = lines.get(0);
      for (int i = 1; i < lines.size(); i++){
        output += "\n\n" + lines.get(i);
      }
      return output;
    }
    return null;
  }

  /**
   * Each tag keeps its '#'. A space ends the current tag, and the last character ends one that is
   * still open. A second '#' restarts the tag, so "#a#b " yields only "#b". Example: "hi #foo
   * #bar" yields "#foo" (from index 3 up to the space at 7) and "#bar" (from index 8 to the end).
   */
  public static ArrayList<String> extractHashtags(String str){
    ArrayList<String> hashtags = new ArrayList<>();
    int hashtagStart = -1;
    for(int i = 0; i < str.length(); i++){
      if(str.charAt(i) == '#'){
        hashtagStart = i;
      } else if(str.charAt(i) == ' ' || (i == str.length()-1 && hashtagStart != -1)){
        if(hashtagStart != -1){
          if(i == str.length()-1){
            // End of string
            i++;
          }
          hashtags.add(str.substring(hashtagStart, i));
          hashtagStart = -1;
        }
      }
    }
    return hashtags;
  }

  /**
   * Tags are joined with no separator, for example "#foo#bar"; text with no tags gives "".
   */
  public static String concatHashtags(String text){
    ArrayList<String> hashtags = extractHashtags(text);
    StringBuilder builder = new StringBuilder();
    for(String hashtag : hashtags){
      builder.append(hashtag);
    }
    return builder.toString();
  }


  /**
   * The intent is started only if some activity resolves it; otherwise nothing happens and no
   * error is shown. The optional text goes in EXTRA_TEXT.
   */
  public static void sendSupportEmail(Context context, String text) {
    Intent intent = new Intent(Intent.ACTION_SENDTO);
    intent.setData(Uri.parse("mailto:help@support.example"));
    intent.putExtra(Intent.EXTRA_EMAIL, "help@support.example");
    if(text != null) {
      intent.putExtra(Intent.EXTRA_TEXT, text);
    }
    if(intent.resolveActivity(context.getPackageManager()) != null) {
      context.startActivity(intent);
    }
  }

  /**
   * On API 24 and above the first entry of the configuration's locale list is used; older versions
   * read the single configuration locale field.
   */
  @TargetApi(Build.VERSION_CODES.N)
  public static Locale getLocale(Context context) {
    Locale locale;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      locale = context.getResources().getConfiguration().getLocales().get(0);
    } else{
      locale = context.getResources().getConfiguration().locale;
    }
    return locale;
  }

  /**
   * Get the total memory of the device this application is running on, in bytes
   */
  public static long getTotalMemory(Context context) {
    ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
    actManager.getMemoryInfo(memInfo);
    return memInfo.totalMem;
  }

  /**
   * An exact, case-sensitive membership test against AppConstants.ALLOWED_IMAGE_TYPES.
   */
  public static boolean isAllowedValue(String key) {
    return AppConstants.ALLOWED_IMAGE_TYPES.contains(key);
  }

  /**
   * Tries the store app's market: scheme first, and if no activity handles it, opens the web page
   * for the same package. An ActivityNotFoundException from that fallback propagates to the
   * caller.
   */
  public static void openPlayStore(Context context) {
    final String appPackageName = context.getPackageName();
    try {
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
    } catch (ActivityNotFoundException anfe) {
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
    }
  }

  /**
   * Uses the same pattern and GMT zone as parseIsoDate, so a formatted value parses back to the
   * same millisecond. No zone suffix is written.
   */
  public static  String formatIsoDate(Date date) {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("GMT"));
    return format.format(date);
  }

  /**
   * The doubles are concatenated with Double.toString, so 51.5 and -0.12 end as "loc:51.5+-0.12",
   * and a null value appears as "null".
   */
  public static String buildMapUrl(Double lattitude, Double longitude) {
    return "http://maps.google.com/maps?z=12&t=m&q=loc:" + lattitude + "+" + longitude;
  }

  /**
   * There is no resolveActivity check, so startActivity throws ActivityNotFoundException when no
   * app handles the view intent.
   */
  public static void openMap(Context context, Double latitude, Double longitude) {
    String mapUrl = buildMapUrl(latitude, longitude);
    context.startActivity(new Intent(Intent.ACTION_VIEW,
      Uri.parse(mapUrl)));
  }

  /**
   * Returns a resolved color int. Null and Wanted map to vibeBlueBird, and every other type maps
   * to vibeTiger; getListingColorRes applies the same mapping but returns the resource id.
   */
  public static int getListingColor(Context context, ListingType type) {
    if(type == null) {
      return ContextCompat.getColor(context, R.color.vibeBlueBird);
    }
    switch (type) {
      case Wanted:
        return ContextCompat.getColor(context, R.color.vibeBlueBird);
      default:
        return ContextCompat.getColor(context, R.color.vibeTiger);
    }
  }

  public static int getListingColorRes(ListingType type) {
    if(type == null) {
      return R.color.vibeBlueBird;
    }
    switch (type) {
      case Wanted:
        return R.color.vibeBlueBird;
      default:
        return R.color.vibeTiger;
    }
  }

  /**
   * String resource ids read by formatRelativeTime, formatRelativeTimeShort and
   * formatRelativeTimeLong.
   */
  private static int SEC = R.string.sec;
  private static int HR = R.string.hr;
  private static int DAY = R.string.day;
  private static int AGO = R.string.ago;
  private static int MIN = R.string.min;

  /**
   * "s" is added only above 1, so 0, 1 and negative values all get no suffix.
   */
  public static String pluralSuffix(int relTime) {
    return relTime > 1 ? "s" : "";
  }

  /**
   * String.replace is literal rather than a regex and replaces every "{query}"; the value is
   * inserted without URL encoding.
   */
  public static String replaceQuery(String url, String query) {
    return url.replace("{query}", query);
  }

  /**
   * Any size of 0 or more appends equal width and height; for example ("/u/{query}/a", "42", 64)
   * gives "/u/42/a?width=64&height=64". A size of -1 or less leaves the query off.
   */
  public static String buildAvatarUrlForSize(String endpointUrl, String userId, int size) {
    if (size > -1) {
      return replaceQuery(endpointUrl, userId) + "?width=" + String.valueOf(size) + "&height=" + String.valueOf(size);
    } else {
      return replaceQuery(endpointUrl, userId);
    }
  }

  /**
   * Prefixes the fixed API host to the avatar path; buildAvatarUrl below passes -1 so that no size
   * parameters are added.
   */
  public static String buildAvatarUrlWithSize(String userId, int size) {
    String endpointUrl = "/api/v1/users/{query}/avatarImage";
    return "https://api.service.example" + buildAvatarUrlForSize(endpointUrl, userId, size);
  }

  public static String buildAvatarUrl(String userId) {
    String endpointUrl = "/api/v1/users/{query}/avatarImage";
    return "https://api.service.example" + buildAvatarUrlForSize(endpointUrl, userId, -1);
  }

  /**
   * Bold only, with no color change.
   */
  public static SpannableStringBuilder highlightMatches(String fullText, String... searchTerms) {
    return highlightMatchesOptionalColor(fullText, false, searchTerms);
  }

  /**
   * For each non-blank term, only the first case-insensitive occurrence (compared in US-lowercase)
   * is spanned. Example: "Red Bike" with term "bike" finds begin 4 and end 8, so "Bike" becomes
   * bold. The Boolean is unboxed, so passing null throws NullPointerException. Blank terms are
   * skipped.
   */
  public static SpannableStringBuilder highlightMatchesOptionalColor(String fullText, Boolean textColourBlack, String... searchTerms) {
    SpannableStringBuilder str = new SpannableStringBuilder(fullText);
    for (String s : searchTerms) {
      if (s.length() == 0 || s.trim().equals("")) {
        continue;
      }
      String fullTextLower = fullText.toLowerCase(Locale.US);
      String searchTermLower = s.toLowerCase(Locale.US);

      int begin = fullTextLower.indexOf(searchTermLower);
      int end = begin + searchTermLower.length();
      if (begin >= 0 && end >= 0) {
        str.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), begin, end, 0);
        if (textColourBlack) {
          str.setSpan(new ForegroundColorSpan(Color.BLACK), begin, end, 0);
        }
      }
    }
    return str;
  }

  /**
   * Colors matches with the vibeTiger resource.
   */
  public static SpannableStringBuilder highlightMatchesDefaultColor(String fullText, Context context, String... searchTerms) {
    int color = R.color.vibeTiger;
    return highlightMatchesWithColor(fullText, context, color, searchTerms);
  }

  /**
   * Matching works as in highlightMatchesOptionalColor, but instead of bold a foreground color is
   * applied. The color argument is a resource id resolved through ContextCompat, not a color int.
   */
  public static SpannableStringBuilder highlightMatchesWithColor(String fullText, Context context, int color, String... searchTerms) {
    SpannableStringBuilder str = new SpannableStringBuilder(fullText);
    for (String s : searchTerms) {
      if (s.length() == 0 || s.trim().equals("")) {
        continue;
      }
      String fullTextLower = fullText.toLowerCase(Locale.US);
      String searchTermLower = s.toLowerCase(Locale.US);

      int begin = fullTextLower.indexOf(searchTermLower);
      int end = begin + searchTermLower.length();
      if (begin >= 0 && end >= 0) {
        str.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)), begin, end, 0);
      }
    }
    return str;
  }



  /**
   * A null or already-disposed subscription is ignored, so this can be called repeatedly, for
   * example from several teardown paths.
   */
  public static void disposeQuietly(Disposable subscription) {
    if(subscription != null && !subscription.isDisposed()) {
      subscription.dispose();
    }
  }



  /**
   * Matches the whole string against Android's Patterns.EMAIL_ADDRESS; a null address throws
   * NullPointerException from matcher.
   */
  public static boolean isValidEmail(String emailAddress) {
    return Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches();
  }

  /**
   * After trimming, the password must be 8 to 100 characters of any kind except line terminators,
   * which '.' does not match. Example: "  abcdefg  " trims to 7 characters and fails.
   */
  public static boolean isValidPassword(String passwordAddress) {

    String regex;
    String password;

    if (passwordAddress == null){
      return false;
    } else {
      password = passwordAddress.trim();
      regex = "^.{8,100}$";
      return Pattern.compile(regex).matcher(password).matches();
    }
  }

  /**
   * Only the array's last element is examined. The result is true only when that element is a JSON
   * primitive whose string form is non-empty and ends with a space; objects, arrays and JsonNull
   * give false.
   */
  public static boolean isLastCharSpace(JsonArray node) {
    if(node != null && node.size() > 0 && node.get(node.size()-1) != null && !node.isJsonNull()) {
      JsonElement child = node.get(node.size()-1);
      if(child.isJsonPrimitive()) {
          try {
            String text = child.getAsString();
            return !text.isEmpty() && text.charAt(text.length()-1)==' ';
          } catch (UnsupportedOperationException e) {
            Log.e("isLastCharSpace", "This isn't a string");
            return false;
          }
        } else {
          return false;
        }
    }
    return false;
  }

  /**
   * Registers only SmartTextSerializerDeserializer, for SmartText.
   */
  public static Gson buildSmartTextGson() {
    GsonBuilder builder = new GsonBuilder();
    builder.registerTypeAdapter(SmartText.class, new SmartTextSerializerDeserializer());
    return builder.create();
  }

  /**
   * Registers SmartTextDeserializer for SmartText, plus adapters for SmartTag, FeedItemInterface
   * and Component, in one Gson.
   */
  public static Gson buildFeedGson() {
    GsonBuilder builder = new GsonBuilder();
    builder.registerTypeAdapter(SmartText.class, new SmartTextDeserializer());
    builder.registerTypeAdapter(SmartTag.class, new SmartTagDeserializer());
    builder.registerTypeAdapter(FeedItemInterface.class, new FeedDeserializer());
    builder.registerTypeAdapter(Component.class, new ComponentSerializerDeserializer());
    return builder.create();
  }

  /**
   * The classes are compared exactly, so a subclass counts as different and goes through
   * setAdapter. Only when the class matches is swapAdapter used, with true so that existing views
   * are removed and recycled.
   */
  public static void setAdapterOrSwap(RecyclerView view, RecyclerView.Adapter<?> adapter) {
    if(view.getAdapter() == null || !(view.getAdapter().getClass() == adapter.getClass())) {
      view.setAdapter(adapter);
    } else {
      view.swapAdapter(adapter, true);
    }
  }

  /**
   * Elements are separated by single spaces with none at the end; a null or empty array gives "".
   */
  public static String joinWithSpaces(String[] lines){
    if(lines != null && lines.length > 0) {
      SpannableStringBuilder builder = new SpannableStringBuilder();
      for (int i = 0; i < lines.length; i++){
        builder.append(lines[i]);
        if(i<lines.length-1){
          builder.append(" ");
        }
      }
      return builder.toString();
    }
    return "";
  }

  /**
   * If no WindowManager is returned, the metrics are never filled and the default widthPixels of 0
   * is returned.
   */
  public static int getScreenWidth(Context c) {
    DisplayMetrics displaymetrics = new DisplayMetrics();
    WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
    if(wm != null) {
      wm.getDefaultDisplay().getMetrics(displaymetrics);
    }
    return displaymetrics.widthPixels;
  }

  /**
   * The dialog is cancelable, and the OK button calls cancel, so tapping OK and pressing back both
   * dismiss it the same way.
   */
  public static void showDeprecatedDialog(Context context) {
    new AlertDialog.Builder(context)
      .setTitle(R.string.deprecated_title)
      .setMessage(R.string.deprecated_message)
      .setCancelable(true)
      .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.cancel();
        }
      })
      .show();

  }


}
