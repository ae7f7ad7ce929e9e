/*
 * Stand-in for the Crashlytics kit, which no registry here serves: a kit for Fabric.with that
 * reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
