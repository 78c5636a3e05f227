/*
 * Drives the SoundSetting activity through its choice dialog and checks the rows it writes to the
 * SQLite table, which storedRows reads back directly.
 */
package com.live.lord.krishna.wallpaper.lightening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SoundSettingTest {

	private static SoundSetting start() {
		return Robolectric.buildActivity(SoundSetting.class).setup().get();
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Joins the SOUND column in ID order, so "10" means a row holding 1 followed by a row holding
	 * 0; closing in finally lets later calls reopen the database.
	 */
	private static String storedRows() {
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("Squirreldata", 0, null);
		StringBuilder rows = new StringBuilder();
		try (Cursor cr = db.rawQuery("SELECT SOUND FROM squirrelsound ORDER BY ID", null)) {
			while (cr.moveToNext()) rows.append(cr.getInt(0));
		} finally {
			db.close();
		}
		return rows.toString();
	}

	@Test
	public void emptyTablePreselectsSoundOn() {
		start();
		AlertDialog dialog = dialog();
		assertTrue(dialog.isShowing());
		assertEquals("Sound Setting", shadowOf(dialog).getTitle().toString());
		// With no stored row, the first item, sound on, is checked.
		assertEquals(0, dialog.getListView().getCheckedItemPosition());
	}

	@Test
	public void pickingAppendsItsIndexAndClosesAndIsPreselectedNextTime() {
		SoundSetting first = start();
		// Each pick adds a row rather than replacing one, and the next start preselects the latest
		// row.
		shadowOf(dialog()).clickOnItem(1);
		assertTrue(first.isFinishing());
		assertFalse(dialog().isShowing());
		assertEquals("1", storedRows());

		start();
		assertEquals(1, dialog().getListView().getCheckedItemPosition());
		shadowOf(dialog()).clickOnItem(0);
		assertEquals("10", storedRows());
	}

	@Test
	public void backKeyClosesWithoutStoring() {
		SoundSetting activity = start();
		// Back closes the activity without writing any row.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals("", storedRows());
	}
}
