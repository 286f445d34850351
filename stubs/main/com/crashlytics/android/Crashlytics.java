/*
 * Stand-in for Crashlytics, which no registry serves: a Fabric kit that reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
