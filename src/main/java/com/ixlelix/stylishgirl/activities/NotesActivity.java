/*
 * Loads a note's text from a file under the notes folder, lets the user edit it, and writes the
 * whole text back as UTF-8 both when Save is pressed and whenever the screen pauses. The file is
 * built once from the "fileName" extra and kept in a field, so loading, saving and onPause all use
 * the same path.
 */
package com.ixlelix.stylishgirl.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlelix.stylishgirl.R;
import com.ixlelix.stylishgirl.settings.Settings;
import com.ixlelix.stylishgirl.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A text note kept as the file Settings.notesFolder + the extra "fileName", under the extra
 * "title"; it is written back on save and on leaving.
 */
public class NotesActivity extends Activity {
	EditText notes;
	File file;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notes);
		file = new File(Settings.notesFolder + getIntent().getStringExtra("fileName"));
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		notes = (EditText) findViewById(R.id.notes);
		// A missing file leaves the box empty; the first save creates it.
		if (file.isFile()) {
			try {
				FileInputStream in = new FileInputStream(file);
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				// Copies file.length() bytes, then decodes them as UTF-8 to match the encoding
				// save writes.
				FileUtils.copy(in, text, file.length());
				in.close();
				notes.setText(text.toString("UTF-8"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Button save = (Button) findViewById(R.id.saveButton);
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
				Toast.makeText(NotesActivity.this, R.string.notesSaved, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void save() {
		try {
			// Opening for output truncates the file, so the note is replaced, not appended to.
			FileOutputStream out = new FileOutputStream(file);
			out.write(notes.getText().toString().getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		// Saving on pause keeps edits even when the user leaves without pressing Save; the button
		// only adds the confirmation toast.
		save();
		super.onPause();
	}
}
