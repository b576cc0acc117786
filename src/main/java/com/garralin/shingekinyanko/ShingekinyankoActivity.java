/*
 * Game entry activity; all its behavior comes from UraUnityPlayerActivity.
 */
package com.garralin.shingekinyanko;

import com.jaltenia.unity.uraunityplayeractivity.UraUnityPlayerActivity;

public class ShingekinyankoActivity extends UraUnityPlayerActivity {}
