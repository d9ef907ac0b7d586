/*
 * Lazily builds one shared Picasso on the application context that downloads through the client
 * from OKHTTPClient.getClient(). The method is synchronized, so calls that arrive together on
 * first use build only one instance.
 */
package uk.co.taltevex.android.utils;

import android.content.Context;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import uk.co.taltevex.android.data.repository.model.OKHTTPClient;

public class PicassoProvider {

  private static Picasso instance;

  public static synchronized Picasso getInstance(Context context) {
    if (instance == null) {
      instance = new Picasso.Builder(context.getApplicationContext())
        .downloader(new OkHttp3Downloader(OKHTTPClient.getClient()))
        .build();
    }
    return instance;
  }
}
