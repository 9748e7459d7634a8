/*
 * Preference screen for the nickname shown in the alarm alert. The nickname gets a default value
 * when empty, its current value is shown as the summary, and input is limited to 15 characters.
 */
package com.gmail.fenyeer.alarm;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.InputFilter;
import android.widget.EditText;

import com.mobclick.android.MobclickAgent;

public class ConfigActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {
	EditTextPreference nickname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.setting);
		
		nickname = (EditTextPreference) findPreference("nickname");
		// An unset or empty nickname is replaced with default_nickname, so both the summary and
		// the alert show a value.
		if (nickname.getText() == null || nickname.getText().equals("")) {
			nickname.setText(this.getText(R.string.default_nickname)
					.toString());
		}
		nickname.setSummary(nickname.getText());
		nickname.setOnPreferenceChangeListener(this);
		EditText ed = nickname.getEditText();
		// Typing stops at 15 characters; longer pasted text is cut to that length.
		InputFilter.LengthFilter filter = new InputFilter.LengthFilter(15);
		InputFilter[] filterArr = { filter };
		ed.setFilters(filterArr);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The summary is updated before the value is saved. Returning true accepts every change,
		// including an empty one.
		if (preference.getKey().equals("nickname") && newValue != null) {
			nickname.setSummary(newValue.toString());
		}
		return true;
	}

	
	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
