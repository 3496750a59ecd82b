/*
 * Home screen activity; it adds nothing to BaseActivity here.
 */
package net.dorlevik.etrip.activity;

public class HomepageActivity extends BaseActivity {
}
