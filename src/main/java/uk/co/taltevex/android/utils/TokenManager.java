package uk.co.taltevex.android.utils;

import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.functions.Function;

import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.Cookie;

import retrofit2.HttpException;
import retrofit2.Response;

import uk.co.taltevex.android.data.repository.local.TokenStore;
import uk.co.taltevex.android.data.repository.model.TokenRequestService;
import uk.co.taltevex.android.data.repository.model.token.LocalToken;
import uk.co.taltevex.android.data.repository.model.token.VibeToken;
import uk.co.taltevex.android.data.repository.model.user.UserCredentials;

/**
 * Keeps the session token fresh. The token's issue and expiry times (epoch seconds) are kept in
 * TokenStore; a new token is requested with the saved credentials once 75% of its life has
 * passed, or whenever a refresh is forced. Without saved credentials (a guest) nothing is
 * requested.
 */
public class TokenManager {

  private static final double REFRESH_POINT = 0.75;

  /**
   * Completes once the token is fresh enough for the request chained after it. A failed refresh
   * still completes, so that request goes ahead with the current token.
   */
  public static Completable refreshToken(Context context) {
    return fetchToken(context, false).onErrorComplete();
  }

  public static Completable fetchToken(final Context context, final boolean force) {
    return Completable.defer(new Callable<CompletableSource>() {
      @Override
      public CompletableSource call() {
        final UserCredentials credentials = Helpers.getSavedCredentials(context);
        if (credentials == null || credentials.getEmail() == null || credentials.getPassword() == null) {
          return Completable.complete();
        }
        if (!force && !isRefreshDue(context)) {
          return Completable.complete();
        }
        return new TokenRequestService().getTokenRequestAPI()
          .getTokenRequest(Helpers.buildLoginParams(credentials.getEmail(), credentials.getPassword(), context))
          .flatMapCompletable(new Function<Response<VibeToken>, CompletableSource>() {
            @Override
            public CompletableSource apply(Response<VibeToken> response) {
              if (response.isSuccessful() && response.body() != null) {
                storeTokenFromResponse(response, context);
                Helpers.saveToken(context, new Gson().toJson(response.body()));
                return Completable.complete();
              }
              return Completable.error(new HttpException(response));
            }
          });
      }
    });
  }

  public static boolean isTokenMissing(Context context) {
    return new TokenStore(context).getToken() == null;
  }

  /**
   * Seconds until the stored token expires; 0 when none is stored.
   */
  public static long getTokenExpiry(Context context) {
    return new TokenStore(context).getRemainingSeconds();
  }

  /**
   * Reads the session cookie set by the token response. Its JWT claims give the issue (iat) and
   * expiry (exp) times; a cookie that is not a JWT gives its own expiry, issued now.
   */
  public static void storeTokenFromResponse(Response<VibeToken> response, Context context) {
    List<Cookie> cookies = Cookie.parseAll(response.raw().request().url(), response.headers());
    LocalToken token = null;
    for (Cookie cookie : cookies) {
      token = fromJwt(cookie.value());
      if (token != null) {
        break;
      }
    }
    if (token == null && !cookies.isEmpty()) {
      token = new LocalToken();
      token.setIssuedAt(nowSeconds());
      token.setExpiry(cookies.get(0).expiresAt() / 1000);
    }
    if (token != null) {
      new TokenStore(context).saveToken(token);
    }
  }

  private static boolean isRefreshDue(Context context) {
    LocalToken token = new TokenStore(context).getToken();
    if (token == null) {
      return true;
    }
    long life = token.getExpiry() - token.getIssuedAt();
    return nowSeconds() >= token.getIssuedAt() + (long) (life * REFRESH_POINT);
  }

  private static LocalToken fromJwt(String value) {
    String[] parts = value.split("\\.");
    if (parts.length < 2) {
      return null;
    }
    try {
      byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
      JsonObject claims = new JsonParser().parse(new String(payload, Charset.forName("UTF-8"))).getAsJsonObject();
      if (!claims.has("exp")) {
        return null;
      }
      LocalToken token = new LocalToken();
      token.setExpiry(claims.get("exp").getAsLong());
      token.setIssuedAt(claims.has("iat") ? claims.get("iat").getAsLong() : nowSeconds());
      return token;
    } catch (RuntimeException e) {
      return null;
    }
  }

  private static long nowSeconds() {
    return System.currentTimeMillis() / 1000;
  }
}
