/*
 * Ringtone preference that keeps the chosen URI in memory instead of storing it itself, and
 * reports each new choice to an optional listener.
 */
package com.gmail.fenyeer.alarm;

import android.content.Context;
import android.net.Uri;
import android.preference.RingtonePreference;
import android.util.AttributeSet;

public class RingSelectPreference extends RingtonePreference {
	
	public static interface IRingSelectPriferenceListener{
		public void onRingChanged(Uri ringUri);
	}

	private Uri ringUri;
	
	private IRingSelectPriferenceListener listener; 
	public RingSelectPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	
	
	
	public void setListener(IRingSelectPriferenceListener listener) {
		this.listener = listener;
	}




	@Override
	protected void onSaveRingtone(Uri ringtoneUri) {
		// A null URI, as when silent is chosen, is ignored, so the previous choice and the
		// listener stay unchanged.
		if(ringtoneUri!=null){
			ringUri=ringtoneUri;
			if(listener!=null)
				listener.onRingChanged(ringtoneUri);
		}
	}

	@Override
	protected Uri onRestoreRingtone() {
		return this.ringUri;
	}
	
	public void setRingUri(Uri ringUri){
		this.ringUri=ringUri;
	}

}
