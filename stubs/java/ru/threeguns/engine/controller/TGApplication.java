/*
 * Stand-in for the 3Guns SDK's application class: a plain Application, the SDK is not rebuilt.
 */
package ru.threeguns.engine.controller;

import android.app.Application;

public class TGApplication extends Application {
}
