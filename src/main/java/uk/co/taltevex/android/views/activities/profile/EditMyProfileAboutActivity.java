/*
 * Lets the user edit one piece of text: the incoming "DATA" string fills the field, and the save
 * menu item returns the trimmed text and closes. Leaving any other way sets no result.
 */
package uk.co.taltevex.android.views.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import uk.co.taltevex.android.R;
import uk.co.taltevex.android.views.BaseActivity;

/**
 * Edits the "about" text of my profile: the text comes in and goes back under "DATA".
 */
public class EditMyProfileAboutActivity extends BaseActivity {

	private EditText aboutText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_my_profile_about_layout);
		setupToolbar(getString(R.string.edit_my_profile_title));
		aboutText = (EditText) findViewById(R.id.edit_my_profile_about_text);
		// A missing extra gives null, which leaves the field empty.
		aboutText.setText(getIntent().getStringExtra("DATA"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_save, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_save) {
			// The text is trimmed before it is returned, so "  hello \n" comes back as "hello".
			setResult(RESULT_OK, new Intent().putExtra("DATA", aboutText.getText().toString().trim()));
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
