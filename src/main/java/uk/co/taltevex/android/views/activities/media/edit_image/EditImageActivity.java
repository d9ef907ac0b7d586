/*
 * Lets the user draw on an image and add stickers to it, then returns the result. onCreate loads
 * the bitmap named by the "DATA" extra, sizes the editor to that bitmap's aspect ratio, and builds
 * the editor. It then shows a palette of brush colors, with stickers appended once the network
 * call returns. The palette reports taps back through EditImageListener: a color changes the
 * brush, and a sticker is downloaded and placed on the image. The finish action draws the editor
 * view into a bitmap and saves it on a background thread. The saved path or encoded string is
 * returned as "DATA" with RESULT_OK.
 */
package uk.co.taltevex.android.views.activities.media.edit_image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.reactivex.Observable;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import java.io.IOException;
import java.util.ArrayList;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.data.repository.cloud.media.StickerService;
import uk.co.taltevex.android.data.repository.model.media.StickerData;
import uk.co.taltevex.android.data.repository.model.media.StickerResponse;
import uk.co.taltevex.android.utils.BitmapUtils;
import uk.co.taltevex.android.utils.Helpers;
import uk.co.taltevex.android.utils.PicassoProvider;
import uk.co.taltevex.android.views.BaseActivity;

public class EditImageActivity extends BaseActivity implements EditImageListener {

	@BindView(R.id.photoEditorView)
	protected PhotoEditorView photoEditorView;
	@BindView(R.id.palette_recycler_view)
	protected RecyclerView paletteRecyclerView;

	private ja.burhanrashid52.photoeditor.PhotoEditor photoEditor;
	private Bitmap originalBitmap;
	private int screenWidth;
	private int editorHeight;
	private PaletteAdapter paletteAdapter;
	private io.reactivex.disposables.Disposable stickerSubscription;
	private io.reactivex.disposables.Disposable saveSubscription;
	/**
	 * True from the start of a save until it fails, so repeated finish taps cannot start a second
	 * save.
	 */
	private boolean saving = false;
	/**
	 * Kept in a field because Picasso holds its targets only weakly. Without this reference the
	 * target could be collected before the sticker bitmap arrives.
	 */
	private Target stickerTarget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_image);
		ButterKnife.bind(this);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
		}
		setupStatusBar();

		// loadImage must run before setupEditorSize, which reads originalBitmap. If loading failed
		// and finish() was called, onCreate still continues, but the sizing step is skipped
		// because the bitmap is null.
		loadImage();
		setupEditorSize();

		photoEditor = new ja.burhanrashid52.photoeditor.PhotoEditor.Builder(this, photoEditorView)
				.setPinchTextScalable(true)
				.build();

		setupPalette();
		loadStickers();

	}

	@Override
	protected void onDestroy() {
		// Cancels any sticker request or save still running, so their callbacks do not touch a
		// destroyed activity.
		Helpers.disposeQuietly(stickerSubscription);
		Helpers.disposeQuietly(saveSubscription);
		super.onDestroy();
	}

	private void setupPalette() {
		paletteAdapter = new PaletteAdapter(this);
		paletteRecyclerView.setAdapter(paletteAdapter);
	}

	private void setupStatusBar() {
		// The status bar color API exists only from Lollipop on. Older devices keep their default
		// status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(android.support.v4.content.ContextCompat.getColor(getActivityContext(), R.color.black));
		}
	}

	private void loadStickers() {
		StickerService stickerService = new StickerService();
		// The request runs on the io scheduler and the result is delivered on the main thread,
		// where the adapter may be changed. On error the failure is only logged, and the palette
		// keeps only its colors.
		stickerSubscription = stickerService.getApi()
				.getStickers()
				.subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new io.reactivex.functions.Consumer<StickerResponse>() {
					@Override
					public void accept(final StickerResponse stickerResponse) throws Exception {
						onStickersLoaded(stickerResponse.getData());
					}
				}, new io.reactivex.functions.Consumer<Throwable>() {
					@Override
					public void accept(final Throwable throwable) throws Exception {
						throwable.printStackTrace();
						Log.e("EditImage", "Couldn't load stickers");
					}
				});
	}

	private void onStickersLoaded(final ArrayList<StickerData> stickerData) {
		paletteAdapter.addStickers(stickerData);
	}

	private void loadImage() {
		Intent imageIntent = getIntent();
		if (imageIntent != null) {
			// Read or out-of-memory failures close the screen without a result.
			String img = imageIntent.getStringExtra("DATA");

			try {
				// The "DATA" extra is parsed as a Uri string and read through the content
				// resolver.
				originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(img));
				photoEditorView.getSource().setImageBitmap(originalBitmap);
			} catch (OutOfMemoryError | IOException e) {
				e.printStackTrace();
				finish();
			}
		}
	}

	private void setupEditorSize() {
		if (originalBitmap != null) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			screenWidth = displayMetrics.widthPixels;
			// The height keeps the bitmap's aspect ratio at full screen width. For example, a 1080
			// px screen and a 4000×3000 image give 1080 × 3000 / 4000 = 810.
			editorHeight = (screenWidth * originalBitmap.getHeight()) / originalBitmap.getWidth();
			photoEditorView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, editorHeight));

		}
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The erase action steps back through the editor's history instead of clearing everything.
		if (id == R.id.action_erase) {
			undo();
			return true;
		} else if (id == R.id.action_finish_edit && !saving) {
			saveImage();
			return true;
		} else if (id == android.R.id.home) {
			// Up navigation closes the screen without setting a result.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_edit_image, menu);
		return true;
	}

	private void undo() {
		photoEditor.undo();
	}

	@Override
	public void onBrushSelected(final BrushColor brushColor) {
		//if already selected don't do anything
		if (brushColor.isSelected()) {
			return;
		}

		//now find already selected and unselect it
		ArrayList<BrushColor> brushColors = paletteAdapter.getColors();
		for (int i = 0; i < brushColors.size(); i++) {
			// Null for rows not currently laid out; for those only the flag changes.
			RecyclerView.ViewHolder holder = paletteRecyclerView.findViewHolderForAdapterPosition(i);
			ColorViewHolder viewHolder = holder instanceof ColorViewHolder ? (ColorViewHolder) holder : null;
			BrushColor color = paletteAdapter.getColors().get(i);

			//only colors other than the newly selected one get unselected here
			if (!brushColor.equals(color)) {

				//if this is the existing selected brush color, unselect it
				if (color.isSelected()) {
					if (viewHolder != null) {
						viewHolder.hide();
					}
					color.setSelected(false);
				}

			} else {
				//select the newly chosen color and show its dot
				if (brushColor.equals(color) && !brushColor.isSelected()) {
					if (viewHolder != null) {
						viewHolder.show();
					}
					brushColor.setSelected(true);
				}

			}
		}

		// The resource id is resolved to an ARGB int because the editor takes a color value, not a
		// resource.
		photoEditor.setBrushColor(android.support.v4.content.ContextCompat.getColor(getActivityContext(), brushColor.getColorRes()));

	}

	@Override
	public void onStickerSelected(final StickerData sticker) {
		// Only a successful load does anything: the downloaded bitmap is added to the editor as an
		// image. Load failures and the placeholder callback are ignored.
		stickerTarget = new Target() {
			@Override
			public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom from) {
				photoEditor.addImage(bitmap);
			}

			@Override
			public void onBitmapFailed(final Exception e, final Drawable errorDrawable) {

			}

			@Override
			public void onPrepareLoad(final Drawable placeHolderDrawable) {

			}
		};

		PicassoProvider.getInstance(this).load(sticker.getUrl()).into(stickerTarget);

	}

	private Context getActivityContext() {
		return this;
	}

	/**
	 * Runs right before capture so that the selection frames and close buttons of added text and
	 * images do not appear in the saved bitmap. Children that lack either view are skipped.
	 */
	private void hideEditorControls() {
		// remove the border and close button of every added view before capturing
		for (int i = 0; i < photoEditorView.getChildCount(); i++) {
			View child = photoEditorView.getChildAt(i);
			FrameLayout frameLayout = (FrameLayout) child.findViewById(R.id.frmBorder);
			if (frameLayout != null) {
				frameLayout.setBackground(null);
			}
			ImageView imageView = (ImageView) child.findViewById(R.id.imgPhotoEditorClose);
			if (imageView != null) {
				imageView.setVisibility(View.GONE);
			}

		}
	}


	/**
	 * Draws the editor view at its on-screen size into a new ARGB_8888 bitmap, which uses 4 bytes
	 * per pixel. For example, 1080×810 takes about 3.5 MB. The method returns null if the
	 * allocation runs out of memory or a NullPointerException occurs.
	 */
	public Bitmap getEditedBitmap() {
		hideEditorControls();

		photoEditorView.setDrawingCacheEnabled(false);
		photoEditorView.setDrawingCacheEnabled(true);
		Bitmap scaledBitmap = null;
		try {
			scaledBitmap = Bitmap.createBitmap(photoEditorView.getWidth(),
					photoEditorView.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(scaledBitmap);
			photoEditorView.draw(canvas);

			return scaledBitmap;
		} catch (NullPointerException | OutOfMemoryError e) {
			return null;
		}


	}

	private void saveImage() {
		// Set before capturing so the menu guard holds for the whole save. It is reset only on
		// failure; a successful save finishes the activity instead.
		saving = true;
		final Bitmap edited = getEditedBitmap();
		if (edited == null) {
			saving = false;
		} else {
			// saveScaled runs on the io scheduler when the stream is subscribed; only its
			// result passes through the chain. Defaults: TARGETSIZE 5 * 1024 * 1024 = 5,242,880,
			// BASE64 true, SAVE_IN_EXTERNAL_CACHE false.
			saveSubscription = Observable.fromCallable(new java.util.concurrent.Callable<String>() {
						@Override
						public String call() throws Exception {
							return BitmapUtils.saveScaled(getActivityContext(), edited, 1000, getIntent().getIntExtra("TARGETSIZE", 5 * 1024 * 1024), getIntent().getBooleanExtra("BASE64", true), getIntent().getBooleanExtra("SAVE_IN_EXTERNAL_CACHE", false));
						}
					})
					.subscribeOn(io.reactivex.schedulers.Schedulers.io())
					.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
					.subscribe(new io.reactivex.functions.Consumer<String>() {
						@Override
						public void accept(final String s) throws Exception {
							// The caller reads the saved result from the same "DATA" key that
							// carried the input image.
							Intent result = new Intent();
							result.putExtra("DATA", s);
							setResult(Activity.RESULT_OK, result);
							finish();
						}
					}, new io.reactivex.functions.Consumer<Throwable>() {
						@Override
						public void accept(final Throwable throwable) throws Exception {
							throwable.printStackTrace();
							// Clearing the flag after a failed save lets the user tap finish
							// again.
							saving = false;
						}
					});
		}
	}


}
