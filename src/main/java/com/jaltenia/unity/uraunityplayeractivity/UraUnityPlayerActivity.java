/*
 * Makes the Unity player activity report its resume, pause and destroy steps, as string constants,
 * to java.util.Observer objects held by one static Observable. The activity also publishes itself
 * in currentActivity while it is alive. addObserver needs onCreate to have created the Observable
 * first. Observers are removed after they hear onDestroy, so a plugin must register again with the
 * next activity.
 */
package com.jaltenia.unity.uraunityplayeractivity;

import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import java.util.Observable;
import java.util.Observer;

/**
 * UnityPlayerActivityを継承し、ライフサイクルイベントをObserverへ通知するラッパーUnityPlayerActivity
 * 各プラグインは addObserver で登録し、onPause / onResume / onDestroy のタイミングを受け取る。
 */
public class UraUnityPlayerActivity extends UnityPlayerActivity {

	private static final String TAG = "UraUnityPlayerActivity";
	
	public static final String EVENT_ONCREATE = "onCreate";
	// after super.onResume
	public static final String EVENT_ONRESUME = "onResume";
	// before super.onPause
	public static final String EVENT_ONPAUSE = "onPause";
	// before super.onDestroy
	public static final String EVENT_ONDESTROY = "onDestroy";
	
	/**
	 * Set in onCreate and cleared after super.onDestroy, so it is null between one activity's
	 * destroy and the next one's create.
	 */
	public static UraUnityPlayerActivity currentActivity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		
		currentActivity = this;

		
		initObservable();
	}
	
	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		
		_observable.notifyEvent(EVENT_ONRESUME);
	}
	
	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		
		_observable.notifyEvent(EVENT_ONPAUSE);
		
		super.onPause();
		
	}
	
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy");
		
		_observable.notifyEvent(EVENT_ONDESTROY);
		_observable.deleteObservers();
		
		super.onDestroy();
		currentActivity = null;
	}
	
	
	
	private static LifecycleNotificationCenter _observable = null;
	
	private void initObservable() {
		// The field is static, so one Observable is created per process and reused by later
		// activity instances.
		if (_observable == null) {
			_observable = new LifecycleNotificationCenter();
		}
	}
	
	public void addObserver(Observer o) {
		_observable.addObserver(o);
	}
	
	private static class LifecycleNotificationCenter extends Observable {

		private String lastEvent = null;

		public void notifyEvent(String event) {
			// Observable notifies only after setChanged, and notifyObservers clears that flag. An
			// event equal to the previous one, such as two onPause calls in a row, therefore
			// reaches no observer.
			if (!event.equals(lastEvent)) {
				lastEvent = event;
				setChanged();
			}
			notifyObservers(event);
		}
	}

}
