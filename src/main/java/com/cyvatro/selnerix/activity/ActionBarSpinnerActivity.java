/*
 * Base activity that finishes itself on the action bar home button, writes string preferences and
 * moves the selection of the action bar's tab spinner by reflection. Subclasses call
 * updatePreference and selectInSpinnerIfPresent, and onOptionsItemSelected passes every item other
 * than home to the superclass.
 */
package com.cyvatro.selnerix.activity;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.cyvatro.selnerix.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ActionBarSpinnerActivity extends ThemedBaseActivity {

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final boolean handled;
		// Handle item selection
		switch (item.getItemId()) {
		// The home/up button simply finishes this activity.
		case android.R.id.home:
			this.finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	protected void updatePreference(String key, String value) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit writes synchronously and returns only once the value is stored, so a read made
		// right after sees it.
		editor.commit();
	}

	protected void selectInSpinnerIfPresent(int position, boolean animate) {
		try {
			// The ActionBarSherlock bar view is tried first; when that id finds nothing, the
			// platform's own "action_bar" id is looked up by name.
			final View mActionBar = findViewById(R.id.abs__action_bar);
			final View unknownBar = (mActionBar != null) ? mActionBar : findViewById(getResources()
					.getIdentifier("action_bar", "id", "android"));

			// Both private fields are read by reflection; a null tab scroll view or a null spinner
			// means there is nothing to select, and the call ends quietly.
			final Field tabScroll = unknownBar.getClass().getDeclaredField("mTabScrollView");
			tabScroll.setAccessible(true);
			final Object mTabScrollView = tabScroll.get(unknownBar);
			if (mTabScrollView != null) {
				final Field tabSpinner = mTabScrollView.getClass().getDeclaredField("mTabSpinner");
				tabSpinner.setAccessible(true);
				final Object mTabSpinner = tabSpinner.get(mTabScrollView);
				if (mTabSpinner != null) {
					// setSelection is looked up on the spinner's superclass.
					final Method setSelection = mTabSpinner.getClass().getSuperclass()
							.getDeclaredMethod("setSelection", int.class, boolean.class);
					setSelection.invoke(mTabSpinner, position, animate);
				}
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
}
