/*
 * Shows ImageGridAdapter's stock images in a grid and returns the tapped one to the caller as a
 * URI. The click handler builds the URI for the tapped position with
 * ImageGridAdapter.buildImageUri. It then sets that URI as the data of a result intent whose
 * action is "DATA" and finishes with RESULT_OK.
 */
package uk.co.taltevex.android.views.activities.listing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.views.BaseActivity;

/**
 * Displays a grid of stock images and returns the selected one
 */
public class VibeStockImageSelectorActivity extends BaseActivity {

    @BindView(R.id.gridview) protected GridView gridView;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stock_image_selector_layout);
        ButterKnife.bind(this);

        setupToolbar(getString(R.string.select_image));

        gridView.setAdapter(new ImageGridAdapter(this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String imageUri = ImageGridAdapter.buildImageUri(getSelectorContext(), position);
                // The URI is the intent's data rather than an extra, so the caller reads it with
                // getData().
                Intent data = new Intent("DATA", Uri.parse(imageUri));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Gives the anonymous listener the activity as a Context, because this inside the listener
     * refers to the listener itself.
     */
    public Context getSelectorContext() {
        return this;
    }
}
