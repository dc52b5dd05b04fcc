/*
 * Stand-in for the Baidu Frontia SDK's com.baidu.frontia.FrontiaApplication (not served by Maven
 * Central): the Application the app's own application class extends. Nothing to set up.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
